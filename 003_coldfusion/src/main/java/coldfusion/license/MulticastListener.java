/*
 * Answers license-audit discovery requests sent over multicast. start opens one MulticastSocket
 * per non-loopback local address, joins the group on it, and starts one listener thread per
 * socket. Each thread loops receiving datagrams and decoding them with parseInMessage. When the
 * decoded text's first comma-separated field is "Send me info", the thread connects back over TCP
 * to the sender on the port named in the second field. It then writes a tagged record of host
 * name, hashed license key, edition, build and volume flag, using the tag bytes from
 * MulticastProtocol.
 */
package coldfusion.license;

import coldfusion.Version;
import coldfusion.log.CFLogs;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;

class MulticastListener extends Thread  implements MulticastProtocol {

   final static private String DATA_ENCODING = "UTF-8";
   /**
    * Socket, packet and group are kept per thread: run receives on them and its finally block uses
    * the socket and group to leave and close.
    */
   MulticastSocket ms1;
   DatagramPacket dp1;
   InetAddress grp;

   MulticastListener (MulticastSocket ms, DatagramPacket dp, InetAddress group) {
      setName("MulticastListener");
      ms1 = ms;
      dp1 = dp;
      grp = group;
   }
   
  
   
   /**
    * Expects byte 0 to be MAGIC, byte 1 VERSION, byte 2 MESSAGE_COMMAND and byte 3 a length,
    * followed by that many text bytes. For example, 0,1,2,5 followed by five ASCII bytes yields a
    * five-character string. Any mismatch or exception is logged at debug level and yields null.
    */
   public static  String parseInMessage (byte[] input) {
	 try {
	   byte magic = input[0];
	   if( magic == MAGIC) {
		 byte version = input[1];
		 if( version == VERSION) {
		    byte messageCommand = input[2];
		    if( messageCommand == MESSAGE_COMMAND) {
		       // The byte cast keeps its sign, so lengths 128 to 255 become negative; the String
		       // constructor then throws and the catch below returns null.
		       int messageSize = (int) input[3];
		       // Decoded with the platform default charset, unlike the reply, which is encoded as
		       // UTF-8.
		       String message = new String( input, 4, messageSize);
		       return message;
		    }
		    else {
		       CFLogs.SERVER_LOG.debug(RB.getString(coldfusion.license.MulticastListener.class, "LicenseAuditService.message.message-error"));
		       return null;
		    }
		 }
		 else {
			//Log invalid license request version
			CFLogs.SERVER_LOG.debug(RB.getString(coldfusion.license.MulticastListener.class, "LicenseAuditService.message.message-error"));
			return null;
		 }
	   }
	   else {
		  //Log invalid magic
		  CFLogs.SERVER_LOG.debug(RB.getString(coldfusion.license.MulticastListener.class, "LicenseAuditService.message.message-error"));
		  return null;
	   }
		
	 }catch(Throwable t) {
		 CFLogs.SERVER_LOG.debug(RB.getString(coldfusion.license.MulticastListener.class, "LicenseAuditService.message.message-error"));
		 return null;
	 }
   }
	 
   
   public void run(){

   try {
      while (true) {
       try {
	      ms1.receive(dp1);
		  // getData returns the whole 8912-byte backing buffer, not just the received bytes, so
		  // the length byte alone decides how much text is read.
		  String s = parseInMessage( dp1.getData());
		  if (s != null) {
		    // Only token 0 (command) and token 1 (reply port) are used; extra tokens are ignored.
		    // For example, "Send me info,5000" gives bMsg "Send me info" and replyPort 5000.
		    StringTokenizer st = new StringTokenizer(s, ",");
			int   i = 0;
			int   replyPort = 0;
			String bMsg = "";
			while (st.hasMoreTokens()){
				String tok = st.nextToken();
				if (i == 0)
					bMsg = tok;
				else if (i == 1)
					replyPort = Integer.parseInt (tok.trim());
				i++;
			}	
			if (bMsg.equalsIgnoreCase ("Send me info")) { 
				// The reply goes point-to-point over TCP to the datagram's source address, not
				// back to the multicast group.
				Socket sock = new Socket (dp1.getAddress(), replyPort);
				LicenseService ls = (LicenseService) ServiceFactory.getLicenseService();
				BufferedOutputStream out = new BufferedOutputStream (sock.getOutputStream());
                String IP_Address =  InetAddress.getLocalHost().getHostName();
				String license =  ls.getLicenseKey();
                // The key goes through CryptStrings with "MD5" before sending; that call is what
                // can throw NoSuchAlgorithmException.
                String license_md5_hash =  CryptStrings.encrypt(license, "MD5");
				String Edition = ls.getEdition();
				String isVolume = new Boolean(ls.isVolume()).toString();
                String Build_Number = Version.getBuild();
				// Reply framing is MAGIC and VERSION, then five fields, each written as tag byte,
				// one length byte and UTF-8 bytes. For example, the edition "Enterprise" becomes
				// 18, 10 and then ten bytes. write(int) keeps only the low 8 bits, so a length
				// above 255 is stored modulo 256.
				out.write(MAGIC);
			    out.write(VERSION);
			    out.write(IP_COMMAND);
                byte[] ip = IP_Address.getBytes(DATA_ENCODING);
			    out.write(ip.length);
                out.write(ip);
			    out.write(LICENSE_COMMAND);
                byte[] lichash = license_md5_hash.getBytes(DATA_ENCODING);
			    out.write(lichash.length);
                out.write(lichash);
			    out.write(EDITION_COMMAND);
                byte[] ed = Edition.getBytes(DATA_ENCODING);
			    out.write(ed.length);
                out.write(ed);
			    out.write(BUILD_COMMAND);
			    byte[] bld = Build_Number.getBytes(DATA_ENCODING);
			    out.write(bld.length);
                out.write(bld);
			    out.write(VOLUME_COMMAND);
                byte[] vol = isVolume.getBytes(DATA_ENCODING);
			    out.write(vol.length);
                out.write(vol);
			    out.flush();
                // Closing the socket's output stream also closes the socket, which ends the reply.
                out.close();
			}
		}
	} 
	catch (IOException e) {
	   CFLogs.SERVER_LOG.info(RB.getString(this,"LicenseAuditService.message.packet-error"));
	} catch (NoSuchAlgorithmException e) {
	   CFLogs.SERVER_LOG.info(RB.getString(this,"LicenseAuditService.message.md5-error"));
	}
  }// end while
 }//end try	
 finally {
	// Reached only when something escapes the inner catches; the socket then leaves the group and
	// closes.
	if (ms1 != null) 
	  try {
		ms1.leaveGroup(grp);
		ms1.close();
	  }
	  catch (IOException e) { 
		CFLogs.SERVER_LOG.info(RB.getString(this,"LicenseAuditService.message.socket-error"));
	  } 
  }

 }
  
   
   /**
    * Returns the last listener started, or null if none started. Threads started on earlier
    * addresses keep running but are not returned.
    */
   public static MulticastListener start (String maddress, String mport) {
	  MulticastListener tr = null;
	  MulticastSocket ms = null;
	  InetAddress group = null;
	  int port = 0;
	   
	  try{
		group = InetAddress.getByName(maddress);
		port = Integer.parseInt(mport);
		InetAddress[] addrs = IPUtils.getAllLocalIPs();
		for (int i=0; i< addrs.length; i++) {
		  try {
			  // Only the exact IPv4 loopback text is skipped; every other local address gets its
			  // own socket bound to the same port.
			  if (!addrs[i].getHostAddress().equals("127.0.0.1") ) {
	      		ms = new MulticastSocket( port);
		  		ms.setInterface(addrs[i]);
                ms.joinGroup(group);
				CFLogs.SERVER_LOG.debug("Starting listener with interface " + addrs[i]);
 	      		// Datagrams longer than this buffer are truncated on receive.
 	      		byte [] buffer = new byte [8912];
		  		DatagramPacket dp =
                    new DatagramPacket(buffer, buffer.length);
	      		tr = new MulticastListener(ms, dp, group);
	      		tr.start();
			}
		   }catch (UnknownHostException e) {
			CFLogs.SERVER_LOG.info(RB.getString(coldfusion.license.MulticastListener.class, "LicenseAuditService.message.host-error"));
	       }catch (IOException e) {
			CFLogs.SERVER_LOG.info(RB.getString(coldfusion.license.MulticastListener.class, "LicenseAuditService.message.packet-error"));
	       }
		}
      }
      catch (UnknownHostException e) {
        CFLogs.SERVER_LOG.info(RB.getString(coldfusion.license.MulticastListener.class,"LicenseAuditService.message.host-error"));
      }
      catch (IOException e) {
		e.printStackTrace();
        CFLogs.SERVER_LOG.info(RB.getString(coldfusion.license.MulticastListener.class,"LicenseAuditService.message.packet-error"));
	  }
	  return tr;
    }
	
 /**
  * Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError.
  */
 static Class class$(String s)
  {
      try
      {
          return Class.forName(s);
      }
      catch(ClassNotFoundException classnotfoundexception)
      {
          throw new NoClassDefFoundError(classnotfoundexception.getMessage());
      }
  }

}
