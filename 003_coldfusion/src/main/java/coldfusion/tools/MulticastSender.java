/*
 * Discovers servers on the network by multicast and gathers what they report about themselves.
 * findServers opens a TCP listener on the first free port in one of two small ranges. It then
 * multicasts a request naming that port out of every non-loopback interface and accepts
 * connections for a fixed number of seconds. Each connection's bytes are decoded by parseInMessage
 * into a MachineInfo, tagged with the sender's address and grouped in SnifferResults by license
 * string. main runs this from the command line and prints the groups through commandLineReport.
 */
package coldfusion.tools;

import coldfusion.license.IPUtils;
import coldfusion.log.CFLogs;
import coldfusion.runtime.NeoException;
import coldfusion.util.RB;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class MulticastSender {

    /**
     * Byte codes of the wire format: each message starts with MAGIC and VERSION, then command
     * bytes, each followed by a one-byte length and that many data bytes.
     */
    public static byte MAGIC  = 0;
    public static byte VERSION = 1;
    public static byte MESSAGE_COMMAND = 2;
    public static byte IP_COMMAND = 16;
    public static byte LICENSE_COMMAND = 17;
    public static byte EDITION_COMMAND = 18;
    public static byte BUILD_COMMAND = 19;
    public static byte VOLUME_COMMAND = 20;
	/**
	 * Charset used to decode the text fields of incoming replies.
	 */
	private static final String DATA_ENCODING = "UTF-8";

    private static String NEWLINE = "\r\n";

    //Opens a server socket on the first free port in [port, port + range]
    private static ServerSocket startListener(int  port, int range) {
        ServerSocket listener=null;
        int i =port;        
        // The upper bound is inclusive: port 134 with range 5 tries 134 through 139, and the first
        // bind that does not throw IOException is returned.
        while (listener==null && i < port + range + 1)
        {
            try 
            {
                listener = new ServerSocket(i);                            
                return listener;            
            }
            catch (IOException ex)
            {
                i++;
            }
        }

        // Every port in the range failed to bind.
        return null;        
    }


    /**
     * Decodes a reply laid out as MAGIC, VERSION, then fields of command byte, length byte and
     * data, in the order machine name, license, edition, build and an optional volume flag. A
     * field whose command byte does not match gets the resource bundle's unknown word, but its
     * length byte is still used to skip ahead.
     */
    public static MachineInfo parseInMessage( byte[] input )
    {
        try
        {
            if( input[0] == MAGIC )
            {
                if( input[1] == VERSION )
                {
                    MachineInfo mi = new MachineInfo();                    
                    if( input[2] == IP_COMMAND )
                    {
                        mi.machineName = new String( input, 4, input[3], DATA_ENCODING );
                    }
                    else
                    {
                        mi.machineName=RB.getString(MulticastSender.class,"MulitcastSender.UnkonwnWord");
                    }                    
                    
                    // Offsets chain from the first field: for a name of length 4 its bytes sit at
                    // 4 to 7, so the license command is at 8, its length at 9 and its data from
                    // 10.
                    int nextCommand_locn=4+input[3];
                    int nextCommand_length_locn=nextCommand_locn+1;

                    if( input[nextCommand_locn] == LICENSE_COMMAND )
                    {
                        mi.lic = new String( input, nextCommand_locn+2, input[nextCommand_length_locn] , DATA_ENCODING );                        
                    }
                    else
                    {
                        mi.lic=RB.getString(MulticastSender.class,"MulitcastSender.UnkonwnWord");
                    }

                    // Skips the command byte, the length byte and the data just read to reach the
                    // next field.
                    nextCommand_locn=input[nextCommand_length_locn]+nextCommand_locn+2;
                    nextCommand_length_locn=nextCommand_locn+1;

                    if( input[nextCommand_locn] == EDITION_COMMAND )
                    {
                        mi.ed= new String( input, nextCommand_locn+2, input[nextCommand_length_locn] , DATA_ENCODING);                        
                    }
                    else
                    {
                        mi.ed=RB.getString(MulticastSender.class,"MulitcastSender.UnkonwnWord");
                    }

                    nextCommand_locn=input[nextCommand_length_locn]+nextCommand_locn+2;
                    nextCommand_length_locn=nextCommand_locn+1;

                    if( input[nextCommand_locn] == BUILD_COMMAND )
                    {
                        mi.build= new String( input, nextCommand_locn+2, input[nextCommand_length_locn] , DATA_ENCODING);                        
                    }
                    else
                    {
                        mi.build=RB.getString(MulticastSender.class,"MulitcastSender.UnkonwnWord");
                    }

                    nextCommand_locn=input[nextCommand_length_locn]+nextCommand_locn+2;
                    nextCommand_length_locn=nextCommand_locn+1;

                    // The volume field is optional, so the offset is checked against the array
                    // length before reading; without the field isVolume stays false.
                    if( (nextCommand_locn<input.length) && (input[nextCommand_locn] == VOLUME_COMMAND) )
                    {
                        // The data is parsed as a Boolean string, so only "true", in any letter
                        // case, gives true.
                        mi.isVolume=new Boolean(new String( input, nextCommand_locn+2, input[nextCommand_length_locn] ,DATA_ENCODING));                        
                    }
                    else
                    {
                        mi.isVolume=false;
                    }

                    return mi;                            
                }
                else
                {                
                    CFLogs.SERVER_LOG.debug(RB.getString(MulticastSender.class,"MulticastSender.BadVersion") );                                        
                    return null;
                }
            }
            else
            {
                CFLogs.SERVER_LOG.debug(RB.getString(MulticastSender.class,"MulticastSender.BadMagic") );                    
                return null;
            }
        }
        catch(Throwable t)
        {                        
                // Any malformed message, such as a length byte pointing past the end of the array,
                // ends here and yields null, just like a bad magic or version byte.
                CFLogs.SERVER_LOG.debug(RB.getString(MulticastSender.class,"MulticastSender.BadMessage"), t);                            
                return null;            
        }

    }

    public static void main( String[] args )
    {
        String ia=null;
        int port=0;
        // A one-hop TTL is used when no third argument is given.
        byte ttl=1;
        try      
        {
            ia = args[0];            
            port = Integer.parseInt(args[1]);
            if(args.length>2)
                ttl=(byte)(Integer.parseInt(args[2]));
        }
        catch (Exception e)
        {            
            // A missing or unparsable argument only prints usage; the scan below still runs with
            // whatever values were assigned before the failure.
            System.out.println(RB.getString(MulticastSender.class,"MulticastSender.Usage"));
        }
        
        try
        {
            System.out.println(RB.getString(MulticastSender.class,"MulticastSender.ScanningMsg"));
            SnifferResults info = findServers(ia, port, ttl);        
            // The report goes to standard output through a writer that commandLineReport flushes
            // itself.
            commandLineReport(info, new OutputStreamWriter(System.out));
        }
        catch(Exception e)
        {            
            e.printStackTrace();            
        }        
    }
    
    public static SnifferResults findServers(String ia, int port, byte ttl) throws IOException {
    	ServerSocket listener = null;
    	SnifferResults info = null;
    	try
    	{
           // Tries ports 134 to 139 first and then 60000 to 60005; if both ranges are busy, the
           // search stops with NoPortsAvailableException.
           listener = startListener( 134,5 );
           if (listener==null)
                listener = startListener( 60000,5 );
           if (listener==null)
               throw new NoPortsAvailableException();
           // The request tells responders which TCP port to connect back to, for example "Send me
           // info,135" when 134 was busy.
           String data = "Send me info," + listener.getLocalPort();
           sendMulticastMsg(data, InetAddress.getByName(ia), port, ttl);           
           // Collects replies for five seconds; the finally block closes the listener whether or
           // not collection succeeds.
           info = listenForResponses(listener, 5);
    	}
    	finally {
    		if (listener != null)
    			listener.close();
    	}
    	return info;
    }
    
    /**
     * Prints one numbered block per license that has machines, listing each machine's name,
     * addresses, edition and build. i counts the printed blocks, so zero means nothing was found.
     */
    private static void commandLineReport(SnifferResults info, Writer writer)
    {
        Iterator it = info.keys();        
        int i = 0;        
        while(it.hasNext())
        {
            String lic = (String) it.next();
            HashSet machines = info.getMachinesForLicense(lic);
            if(machines != null && machines.size() > 0)
            {
                i++;
                try
                {
                    Iterator it2=machines.iterator();
                    // The header carries the block number and how many machines share that
                    // license.
                    writer.write(RB.getString(MulticastSender.class,"MulticastSender.SerialNumberHeader", new Integer(i), new Integer(machines.size()  ))+NEWLINE);            
                    while(it2.hasNext())
                    {
                        MachineInfo mi = (MachineInfo) it2.next();
                        writer.write("  "+RB.getString(MulticastSender.class,"MulticastSender.MachineWord"));                
                        writer.write(": "+mi.machineName);                
                        writer.write("  "+RB.getString(MulticastSender.class,"MulticastSender.IPWord"));                
                        writer.write(": "+mi.ipAddrs);                
                        writer.write("  "+RB.getString(MulticastSender.class,"MulticastSender.EditionWord"));                
                        writer.write(": "+mi.ed);                
                        writer.write("  "+RB.getString(MulticastSender.class,"MulticastSender.BuildWord"));                
                        writer.write(": "+mi.build);                        
                        writer.write(NEWLINE);                            
                    }
                    writer.flush();
                }
                catch(IOException ex)
                {            
                }
            }
        }        
        if (i == 0)
        {
            try
            {
                writer.write(RB.getString(MulticastSender.class,"MulticastSender.NoInstances")+NEWLINE);   
                writer.flush();
            }
            catch(IOException ex)
            {                
            }
        }
    }

    /**
     * Accepts connections until timeout seconds have passed since the call, reading each one to
     * end of stream and parsing it as a single reply.
     */
    private static SnifferResults listenForResponses(ServerSocket listener, int timeout)
    {
        SnifferResults res = new SnifferResults();       
        if(listener==null)
            return res;

        ByteArrayOutputStream baos = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        Socket sock = null;
        try
        {
            // Bounds each accept so the loop can recheck the deadline even when nobody connects.
            listener.setSoTimeout(timeout * 1000);    
        }
        catch(SocketException ex)
        {            
            ex.printStackTrace();
            
        }
    	
        long startTime = System.currentTimeMillis();
        // The deadline is fixed once from startTime, so no new accept starts after timeout
        // seconds, though one begun just before it may still block for up to one more timeout.
        while (System.currentTimeMillis() < startTime + timeout * 1000) {
        
        try
        {
            
            sock = listener.accept();
            
            in = new BufferedInputStream(sock.getInputStream());
            baos = new ByteArrayOutputStream();
            out = new BufferedOutputStream(baos);
            byte [] buffer = new byte[4096];
            int read;
            // Reads until the peer closes its side, so a responder must close the connection to
            // end its reply.
            while( (read = in.read(buffer, 0, buffer.length)) != -1)
                out.write(buffer, 0, read);            
            out.flush();         
            
            MachineInfo result = parseInMessage(baos.toByteArray());
            
            if(result!=null)
            {

                // The sender's address comes from the socket, not the message, and is appended to
                // the machine's address list.
                result.addIpAddr(sock.getInetAddress());
                res.addEntry( result );                
            }
            else
            {
                CFLogs.SERVER_LOG.debug( RB.getString(MulticastSender.class,
                		        "MulticastSender.BadMsgFrom")+ " " + sock.getInetAddress().getHostAddress() );
            }

            baos = null;
            sock.close();
            
        }
        catch(InterruptedIOException ex)
        {
            // timed out; the loop condition checks the deadline
        }
        catch(Exception e)
        {
            CFLogs.SERVER_LOG.debug(e);            
        }

        finally
        {
        try
            {
                if( sock != null )
                {
                    in.close();
                    out.close();
                    sock.close();
                }
            }
            catch(Exception ex)
            {
                CFLogs.SERVER_LOG.debug(ex);
                
            }        
        
        }
        }

        return res;        
    }

    /**
     * Frames data as MAGIC, VERSION, MESSAGE_COMMAND, a one-byte length and the text's bytes. It
     * then sends the same datagram once through each local interface except 127.0.0.1.
     */
    private static void sendMulticastMsg(String data, InetAddress ia, int port, byte ttl) throws IOException
    {        
       
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        bout.write(MAGIC);
        bout.write(VERSION);
        bout.write(MESSAGE_COMMAND);
        bout.write((byte)data.length());
        bout.write(data.getBytes());
        bout.flush();

        DatagramPacket dp = new DatagramPacket(bout.toByteArray(), bout.size(), ia,  port);
        bout.close();
        MulticastSocket ms=new MulticastSocket();
        InetAddress[] addrs=IPUtils.getAllLocalIPs();
        for(int i=0;i<addrs.length;i++)
        {
            if(!addrs[i].getHostAddress().equals("127.0.0.1"))
            {
                // A fresh socket is used for each interface, so setInterface directs each send out
                // of that address.
                ms = new MulticastSocket();
                ms.setInterface(addrs[i]);            
                
                try {
                    ms.joinGroup(ia);
                    // The ttl limits how many router hops the datagram may cross; the default of 1
                    // keeps it on the local network.
                    ms.send(dp, ttl);
                        }
                catch (Exception e) {
                                    // A failure on one interface is logged, and the loop goes on
                                    // to the next.
                                    CFLogs.SERVER_LOG.debug("Invalid Multicast Address specified");
                                    CFLogs.SERVER_LOG.debug( e);
                        }
                finally {
                                try {
                                    ms.leaveGroup(ia);
                                } catch (IOException e) {
                                    CFLogs.SERVER_LOG.debug(e);
                                }
                                ms.close();    
                                }
            }
        }
    }
            
    /**
     * Groups parsed replies two ways: info maps each license to the set of machines reporting it,
     * and ips maps each machine name to the licenses it reported.
     */
    public static class SnifferResults
    {
        Map info = new HashMap();
        Map ips = new HashMap();

        SnifferResults()
        {
        }

        void addEntry( MachineInfo mi )
        {            
            HashSet machines;
            Vector licenses;
            if(!info.containsKey( mi.lic))
            {
                machines = new HashSet();                
                info.put(mi.lic, machines);
            }              
        
            machines = (HashSet) info.get(mi.lic );            
            // MachineInfo equality is by machine name, so a second reply with a name already under
            // this license is not added and its address is not recorded.
            machines.add(mi);

            if(!ips.containsKey(mi.machineName))
            {
                licenses = new Vector();
                ips.put(mi.machineName, licenses);
            }
            licenses = (Vector) ips.get( mi.machineName );
            // The Vector keeps duplicates, so a machine that replies twice lists its license
            // twice.
            licenses.add(mi.lic);
        }

        /**
         * Returns null for a license never seen.
         */
        public HashSet getMachinesForLicense( String lic )
        {
            return (HashSet) info.get( lic );
        }

        Vector getLicensesForMachine( String machine )
        {
            return (Vector) ips.get( machine );
        }

        public Iterator keys()
        {
            return info.keySet().iterator();
        }
    }


   public static class NoPortsAvailableException extends NeoException
    {
        NoPortsAvailableException()
        {
        }
    }
        
    /**
     * Holds one server's reply: the decoded text fields plus the addresses the reply arrived from.
     */
    public static class MachineInfo
    {
        String machineName; 
        String lic;
        String ed;
        String build;
        String ipAddrs;        
        boolean isVolume;

        /**
         * Hash and equality use only machineName, which parseInMessage sets on every successful
         * parse, so sets treat replies with the same name as one machine.
         */
        public int hashCode()
        {
            return machineName.hashCode(); 
        }

        public boolean equals(Object obj)
        {
            if(obj instanceof MachineInfo)
            {
                if(machineName.equals(((MachineInfo)obj).machineName))
                    return true;
            }

            return false;
        }
        
        public String getMachineName() { return machineName; }

        public String getEdition() { return ed; }

        public String getBuild() { return build; }
        
        public String getIpAddrs() { return ipAddrs; }

        public boolean isVolume() {return isVolume; }
        
        /**
         * The first address is stored as it is, and later ones are appended after ", ".
         */
        void addIpAddr(InetAddress addr)
        {
            if(ipAddrs == null)
            {
                ipAddrs = addr.getHostAddress();
            }
            else
            {
                ipAddrs += ", " + addr.getHostAddress();
            }
        }
    }
}
