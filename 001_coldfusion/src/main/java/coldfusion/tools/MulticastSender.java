/*
 * Broadcasts a UDP multicast query that asks servers to connect back over TCP, then collects and
 * parses their replies. findServers opens a local ServerSocket and puts its port into the datagram
 * that sendMulticastMsg sends out on each non-loopback local address. It then hands the listener
 * to listenForResponses, which accepts connections until a five-second window passes. Each reply's
 * bytes go through parseInMessage into a MachineInfo, and SnifferResults groups these by license
 * and by machine name. main runs one scan and prints it through commandLineReport, and findServers
 * closes the listener once listening ends.
 */
package coldfusion.tools;

import coldfusion.log.CFLogs;
import coldfusion.runtime.NeoException;
import coldfusion.util.IPAddressUtils;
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

/**
 * This class is responsible for sending multicast messages and waiting for
 * TCP connections.
 *
 */
public class MulticastSender {
    /**
     * The first two bytes of the outgoing datagram and of every reply are MAGIC then VERSION;
     * parseInMessage returns null on a mismatch.
     */
    public static byte MAGIC = (byte) 0;
    public static byte VERSION = (byte) 1;
    public static byte MESSAGE_COMMAND = (byte) 2;
    /**
     * Reply field tags: each field is a tag byte, a length byte, then that many bytes, in the
     * order IP, license, edition, build, with volume optional at the end.
     */
    public static byte IP_COMMAND = (byte) 0x10;
    public static byte LICENSE_COMMAND = (byte) 0x11;
    public static byte EDITION_COMMAND = (byte) 0x12;
    public static byte BUILD_COMMAND = (byte) 0x13;
    public static byte VOLUME_COMMAND = (byte) 0x14;

    private static final String DATA_ENCODING = "UTF-8";

    /**
     * Opens a server socket on the first free local port in the given range.
     * @param port Local port to start, end port is port + range inclusive
     * @param range number of further ports to try
     * @return the listening socket, or null if no port in the range was free
     */
    private static ServerSocket startListener(int port, int range)
    {
		// The upper bound is inclusive, so startListener(134, 5) tries ports 134 through 139. An
		// IOException (port taken or not permitted) just moves on to the next port.
		for (int i = port; i < (port + range + 1); i++)
		{
			try {
				return new ServerSocket(i);
			} catch (IOException ex)
			{
			}
		}
		return null;
	}

    /**
     * Stores information about a machine that can respond.
     */
    public static class MachineInfo
    {
        /**
         * Hashing and equality use only machineName, so a license's HashSet in SnifferResults
         * holds one entry per machine name and keeps the first one added.
         */
        public int hashCode()
        {
            return machineName.hashCode();
        }

        public boolean equals(Object obj)
        {

            return (obj instanceof MachineInfo) &&
                machineName.equals(((MachineInfo)obj).machineName);
        }
        public String getMachineName()
        {
            return machineName;
        }

        public String getEdition()
        {
            return ed;
        }

        public String getBuild()
        {
            return build;
        }

        public String getIpAddrs()
        {
            return ipAddrs;
        }

        public boolean isVolume()
        {
            return isVolume;
        }
        String machineName;
        String lic;
        String ed;
        String build;
        String ipAddrs;
        boolean isVolume;

        void addIpAddr(InetAddress addr)
        {
            if (ipAddrs == null)
                ipAddrs = addr.getHostAddress();
            else
                ipAddrs += ", " + addr.getHostAddress();
        }
    }

    /**
     * Parse a byte array into a MachineInfo.
     * @return the parsed info, or null if the message is not valid
     */
    public static MachineInfo parseInMessage(byte[] input)
    {
        // Offset of the next field's tag byte as parsing walks the reply.
        int remainingLicense_locn;
        try {
            if ((input.length == 0) || (input[0] != MAGIC))
            {
                CFLogs.SERVER_LOG.debug(RB.getString(MulticastSender.class, "MulticastSender.BadMagic"));
                return null;
            }
            if (input[1] != VERSION)
            {
                CFLogs.SERVER_LOG.debug(RB.getString(MulticastSender.class, "MulticastSender.BadVersion"));
                return null;
            }
            MachineInfo mi = new MachineInfo();
            if (input[2] == IP_COMMAND)
            {
                // Bytes 2 and 3 are the name tag and its length, so the name starts at offset 4.
                mi.machineName = new String(input, 4, input[3], DATA_ENCODING);
            } else
            {
                // A wrong tag still leaves input[3] treated as a length, so the later offsets are
                // computed the same way.
                mi.machineName = RB.getString(MulticastSender.class, "MulitcastSender.UnkonwnWord");
            }
            // Skips the header and the name, e.g. a 5-byte name puts the license tag at offset 9.
            remainingLicense_locn = 4 + input[3];

            //Automatic: char = 1 byte.
            if (input[remainingLicense_locn] == LICENSE_COMMAND)
            {
                mi.lic = new String(input, remainingLicense_locn+2, input[remainingLicense_locn+1], DATA_ENCODING);
            }
            else
            {
                mi.lic = RB.getString(MulticastSender.class, "MulitcastSender.UnkonwnWord");
            }
            // Advances past the tag, length byte and payload whether or not the tag matched, e.g.
            // from 9 with length 10 to 21.
            remainingLicense_locn += input[remainingLicense_locn+1] + 2;

            if (input[remainingLicense_locn] == EDITION_COMMAND)
            {
                mi.ed = new String(input, remainingLicense_locn+2, input[remainingLicense_locn+1], DATA_ENCODING);
            }
            else
            {
                mi.ed = RB.getString(MulticastSender.class, "MulitcastSender.UnkonwnWord");
            }
            remainingLicense_locn += input[remainingLicense_locn+1] + 2;
            if (input[remainingLicense_locn] == BUILD_COMMAND)
                mi.build = new String(input, remainingLicense_locn+2, input[remainingLicense_locn+1], DATA_ENCODING);
             else
                mi.build = RB.getString(MulticastSender.class, "MulitcastSender.UnkonwnWord");
            remainingLicense_locn += input[remainingLicense_locn+1] + 2;

            // The volume field is optional; a reply that ends after the build field gives isVolume
            // false.
            if (remainingLicense_locn < input.length)
            {
                if(input[remainingLicense_locn] == VOLUME_COMMAND)
                {
                    // Boolean.valueOf gives true only for "true" in any letter case; any other
                    // text gives false.
                    mi.isVolume = Boolean.valueOf(new String(input, remainingLicense_locn+2,
                            input[remainingLicense_locn+1], DATA_ENCODING));
                } else
                    mi.isVolume = false;
            } else
                mi.isVolume = false;

            return mi;
        } catch (Throwable t)
        {
            CFLogs.SERVER_LOG.debug(RB.getString(MulticastSender.class, "MulticastSender.BadMessage"), t);
            return null;
        }
    }

    public static void main(String[] args) {
		String ia = null;
		int port = 0;
		byte ttl = 1;
		try {
			// Expects a multicast address, a port and an optional TTL that is cast to a byte; a
			// parse failure prints the usage text and the scan below still runs.
			ia = args[0];
			port = Integer.parseInt(args[1]);
			if (args.length > 2)
				ttl = (byte) Integer.parseInt(args[2]);
		} catch (Exception e)
		{
			System.out.println(RB.getString(MulticastSender.class, "MulticastSender.Usage"));
		}
		try {
            System.out.println(RB.getString(MulticastSender.class, "MulticastSender.ScanningMsg") );
            SnifferResults info = findServers(ia, port, ttl);
            commandLineReport(info, new OutputStreamWriter(System.out));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Scan a multicast address for running neo servers.  Returns the
     * collected SnifferResults.
     */
	public static SnifferResults findServers(String ia, int port, byte ttl) throws IOException {
        SnifferResults info = null;
		ServerSocket listener = null;
		try {
			// Tries ports 134 to 139 first and then 60000 to 60005, and throws
			// NoPortsAvailableException if both ranges are taken.
			listener = startListener(134, 5);

			//Try more remote ports on failure.
			if (listener == null)
				listener = startListener(60000, 5);
            if (listener == null)
                throw new NoPortsAvailableException();
			//Form data string to send
			String data = "Send me info," + listener.getLocalPort();
			//Send out multicast. Magic and Version are added automatically
            sendMulticastMsg(data, InetAddress.getByName(ia), port, ttl);

			/*
			 * Listen for responses for a specified duration.
			 */
			info = listenForResponses(listener, 5);
        } finally
        {
            // Closes the listener even when sending or listening throws, so the port is freed for
            // the next scan.
            if (listener != null)
                listener.close();
        }
        return info;
	}

    public static class NoPortsAvailableException extends NeoException
    {
        NoPortsAvailableException()
        {
        }
    }

    private static String NEWLINE = "\r\n";

    /**
     * Prints one block per license that has machines, numbering the blocks. An IOException skips
     * the rest of that license's block, and the count i decides whether the no-instances line is
     * printed.
     */
    private static void commandLineReport(SnifferResults info, Writer writer)
    {
        Iterator it = info.keys();
        String lic;
        HashSet machines;
        Iterator it2;
        MachineInfo mi;
        int i = 0;

        while (it.hasNext())
        {
            lic = (String)it.next();
            machines = info.getMachinesForLicense(lic);
            // Licenses with an empty or missing machine set are skipped and not numbered.
            if ((machines == null) || (machines.size() <= 0))
                continue;

            i++;
            try {
                it2 = machines.iterator();
                writer.write(RB.getString(MulticastSender.class, "MulticastSender.SerialNumberHeader", new Integer(i),new Integer(machines.size())) + NEWLINE);
                while (it2.hasNext())
                {
                    mi = (MachineInfo)it2.next();
                    writer.write("  "  + RB.getString(MulticastSender.class, "MulticastSender.MachineWord"));
                    writer.write(": " + mi.machineName );

                    writer.write("  "  + RB.getString(MulticastSender.class, "MulticastSender.IPWord"));
                    writer.write(": " + mi.ipAddrs );

                    writer.write("  "  + RB.getString(MulticastSender.class, "MulticastSender.EditionWord"));
                    writer.write(": " + mi.ed );

                    writer.write("  "  + RB.getString(MulticastSender.class, "MulticastSender.BuildWord"));
                    writer.write(": " + mi.build );
                    writer.write(NEWLINE );
                }
                writer.flush();
            } catch (IOException e) {}
        }

        // i stays 0 only when no license had any machine, which includes an empty result.
        if (i == 0)
        {
            try {
                writer.write(RB.getString(MulticastSender.class, "MulticastSender.NoInstances") + NEWLINE);
                writer.flush();
            } catch (IOException e) {}
        }
    }

    /**
     * Holds the responding machines, grouped by license and by machine name.
     */
    public static class SnifferResults
    {
        /**
         * Maps a license string to a HashSet of MachineInfo.
         */
        Map info;
        /**
         * Maps a machine name to a Vector of its license strings, with one entry appended per
         * reply.
         */
        Map ips;

        SnifferResults()
        {
            info = new HashMap();
            ips = new HashMap();
        }

        /**
         * Creates the set or vector on first use, so getMachinesForLicense and
         * getLicensesForMachine return null for keys never added.
         */
        void addEntry(MachineInfo mi)
        {
            if (!info.containsKey(mi.lic))
            {
                HashSet machines = new HashSet();
                info.put(mi.lic, machines);
            }
            HashSet machines = (HashSet)info.get(mi.lic);
            machines.add(mi);

            if (!ips.containsKey(mi.machineName))
            {
                Vector licenses = new Vector();
                ips.put(mi.machineName, licenses);
            }
            Vector licenses = (Vector)ips.get(mi.machineName);
            licenses.add(mi.lic);
        }

        /**
         * Get all the machines for a given serial number.
         */
        public HashSet getMachinesForLicense(String lic)
        {
            return (HashSet)info.get(lic);
        }

        /**
         * Get all the licenses for a given machine name.
         */
        Vector getLicensesForMachine(String machine)
        {
            return (Vector)ips.get(machine);
        }

        public Iterator keys()
        {
            return info.keySet().iterator();
        }

    }

    /**
     * Waits on the TCP listener for replies until the timeout (in seconds) has passed.
     */
    private static SnifferResults listenForResponses(ServerSocket listener, int timeout)
    {
        SnifferResults res = new SnifferResults();
        if(listener != null)
        {
            BufferedOutputStream out = null;
            BufferedInputStream in = null;

            Socket sock = null;
            try {
                // With SO_TIMEOUT set, accept throws SocketTimeoutException, an
                // InterruptedIOException, once no connection arrives within the timeout, and that
                // ends the loop at 415.
                listener.setSoTimeout(timeout*1000);
            }catch(SocketException ex)
            {
                ex.printStackTrace();
            }

            long startTime = System.currentTimeMillis();

            //Keep checking for connections until the timeout has been reached.
            while (System.currentTimeMillis() < startTime + timeout*1000)
            {
                try {
                    sock = listener.accept();
                    in = new BufferedInputStream(sock.getInputStream());

                    // Need to setup the array so it could be converted into a String
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    out = new BufferedOutputStream(baos);
                    byte buffer[] = new byte[4096];
                    int num;
                    // Reading continues until the responder closes the connection (end of
                    // stream).
                    while((num = in.read(buffer, 0, 4096)) != -1)
                        out.write(buffer, 0, num);
                    out.flush();
                    MachineInfo result =  parseInMessage(baos.toByteArray());
                    if (result != null)
                    {
                        // Replies whose machine name IPAddressUtils.isLocalHost accepts are
                        // dropped, so the scanning machine is not listed.
                        if (!IPAddressUtils.isLocalHost(result.machineName))
                        {
                            // The address comes from the TCP peer, not from the reply payload.
                            result.addIpAddr(sock.getInetAddress());
                            res.addEntry(result);
                        }
                    } else
                        CFLogs.SERVER_LOG.debug(RB.getString(MulticastSender.class, "MulticastSender.BadMsgFrom") + " " + sock.getInetAddress().getHostAddress());

                    sock.close();
                }
                catch (InterruptedIOException e)
                {
                    break;
                }
                catch (Exception e)
                {
                    // Any other failure (an I/O error on one connection) is only logged, and the
                    // loop goes on to the next connection.
                    CFLogs.SERVER_LOG.debug( e );
                } finally {
                    try {
                        if(sock != null)
                        {
                            // in and out are set before accept can return only after a successful
                            // accept; when sock is non-null the streams exist too, since they are
                            // created right after accept.
                            in.close();
                            out.close();
                            sock.close();
                        }
                    } catch (Exception e1)
                    {
                        CFLogs.SERVER_LOG.debug(e1);
                    }
                }
            }
        }
        return res;
    }

    /**
     * Send a multicast message out on every non-loopback local interface.
     * @throws IOException
     */
	private static void sendMulticastMsg(String data, InetAddress ia, int port, byte ttl) throws IOException {
        // Builds MAGIC, VERSION, MESSAGE_COMMAND, a length byte, then the payload in the platform
        // default charset. For "Send me info,134" (16 chars), the length byte is 16 and the packet
        // is 20 bytes.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        bout.write(MAGIC); // First byte is magic code
        bout.write(VERSION); // Second byte is version
        //The third byte is the 'message command'
        bout.write(MESSAGE_COMMAND);
        // The length is the character count cast to a byte; it matches the byte count only when
        // each character encodes as one byte.
        bout.write( (byte)data.length());
        bout.write(data.getBytes());
        bout.flush();
        // One packet is built once and sent unchanged on each interface.
        DatagramPacket dp = new DatagramPacket(bout.toByteArray(), bout.size(), ia, port);
        bout.close();
        InetAddress[] addrs = IPUtils.getAllLocalIPs();

       	for( int i = 0; i < addrs.length; i++)
       	{
       		// Loopback addresses are skipped, so the query goes out only on real network
       		// interfaces.
       		if(!addrs[i].isLoopbackAddress())
       		{
       			// Each interface gets its own socket bound to that address, so one failing
       			// interface is logged and the others still send.
       			MulticastSocket ms = new MulticastSocket();
       			ms.setInterface(addrs[i]);
       			try {
       			    ms.joinGroup(ia);
					ms.setTimeToLive(ttl);
					ms.send(dp);
       			}catch(Exception e)
       			{
       			    CFLogs.SERVER_LOG.debug("Invalid Multicast Address specified");
       				CFLogs.SERVER_LOG.debug(e);
       			}finally
       			{
					try {
					    // Leaving the group runs in the finally block, so the socket leaves the
					    // group even if send failed; its own IOException is only logged before
					    // close.
					    ms.leaveGroup(ia);
					} catch (IOException e) {
					    CFLogs.SERVER_LOG.debug(e);
					}
					ms.close();
       			}
       		}
       	}
   	}
}
