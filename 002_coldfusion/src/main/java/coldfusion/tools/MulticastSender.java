/*
 * Discovers other servers on the local subnet and groups them by license. findServers opens a TCP
 * listener on the first free port near 134 or 60000 and multicasts "Send me info,<port>" from each
 * non-loopback local interface. It then accepts connections for about five seconds. parseInMessage
 * decodes each connection's full byte stream into a MachineInfo, which is tagged with the peer's
 * IP and stored in a SnifferResults keyed by license string. main drives this from the command
 * line and prints the groups through commandLineReport.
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
 ** This class provides methods for sending multicast messages to determine
 ** if there are other ColdFusion servers running on a local subnet.  All 
 ** methods should be static and synchronous.  
 **
 **/
public class MulticastSender {


    // message types
    public static byte MAGIC = (byte)0x00;
    /**
     * MAGIC and VERSION must be the first two bytes of a reply for parseInMessage to accept it,
     * and they open the outgoing request too.
     */
    public static byte VERSION = (byte)0x01;
    public static byte MESSAGE_COMMAND = (byte)0x02;
    
    // available commands
    public static byte IP_COMMAND = (byte)0x10;
    /**
     * Reply field tags, read by parseInMessage in exactly this order: IP (stored as the machine
     * name), LICENSE, EDITION, BUILD, then an optional VOLUME.
     */
    public static byte LICENSE_COMMAND = (byte)0x11;
    public static byte EDITION_COMMAND = (byte)0x12;
    public static byte BUILD_COMMAND = (byte)0x13;
    public static byte VOLUME_COMMAND = (byte)0x14;

    /*
     ******************************************************************************
     *
     * Open a ServerSocket on the first free port in [port, port + range], or return
     * null if there is none. The locator is then given this port to respond to.
     */
    private static ServerSocket startListener(int port, int range) {
        // The upper bound is inclusive, so range 5 tries six ports, e.g. 134 through 139.
        for (int i = port; i < port + range + 1; i++) {
            try {
                ServerSocket listener = new ServerSocket(i);
                return listener;
            } catch (IOException ex) {
                // port in use, try the next one
            }
        }
        return null;
    }
  
    /**
     * Charset used to decode reply fields; the outgoing request text is encoded by getBytes() with
     * the platform default charset.
     */
    private static final String DATA_ENCODING = "UTF-8";

    /**
     * Holds one responder's decoded reply. Equality and hashing use only machineName, so a HashSet
     * keeps one entry per machine name within a license group.
     */
    public static class MachineInfo {
        String machineName;
        String lic;
        String ed;
        String build;
        String ipAddrs;
        boolean isVolume;

        public int hashCode() {
            return machineName.hashCode();
        }

        public boolean equals(Object obj) {
            return obj instanceof MachineInfo && machineName.equals(((MachineInfo)obj).machineName);
        }

        public String getMachineName() {
            return machineName;
        }

        public String getEdition() {
            return ed;
        }

        public String getBuild() {
            return build;
        }

        public String getIpAddrs() {
            return ipAddrs;
        }

        public boolean isVolume()
        {
            return isVolume;
        }
        /**
         * The first address is stored alone and each later one is appended after ", ".
         */
        void addIpAddr(InetAddress addr) {
            if (ipAddrs == null) {
                ipAddrs = addr.getHostAddress();
            }
            else {
                ipAddrs += ", " + addr.getHostAddress();
            }
        }
    }
    
    /**
     * Decodes a reply laid out as MAGIC, VERSION, then records of one tag byte, one length byte
     * and that many UTF-8 bytes. Returns null on a wrong magic or version byte, or on any
     * Throwable while reading, such as an index past the end of input.
     */
    public static MachineInfo parseInMessage(byte[] input) {
        MachineInfo mi;

        try {
            if (input[0] != MAGIC) {
                CFLogs.SERVER_LOG.debug(RB.getString(MulticastSender.class, "MulticastSender.BadMagic"));
                return null;
            }

            if (input[1] != VERSION) {
                CFLogs.SERVER_LOG.debug(RB.getString(MulticastSender.class, "MulticastSender.BadVersion"));
                return null;
            }

            mi = new MachineInfo();

            // now we don't care about message types
            int nextCommand_locn = 2;
            // Each record's tag sits at nextCommand_locn and its length in the byte after; the
            // data starts one byte after the length.
            int nextCommand_length_locn = nextCommand_locn + 1;
            // A wrong tag stores a localized placeholder, but the length byte is still used to
            // skip the record, which keeps the following offsets aligned.
            if (input[nextCommand_locn] == IP_COMMAND)
                mi.machineName = new String(input, nextCommand_length_locn + 1, input[nextCommand_length_locn], DATA_ENCODING);
            else
                mi.machineName = RB.getString(MulticastSender.class, "MulitcastSender.UnkonwnWord");

            // Worked example: with a 5-byte machine name the tag is at 2, the length at 3 and the
            // data at 4..8, so the license tag is at 4 + 5 = 9 and its length at 10.
            nextCommand_locn = nextCommand_length_locn + 1 + input[nextCommand_length_locn];
            nextCommand_length_locn = nextCommand_locn + 1;
            if (input[nextCommand_locn] == LICENSE_COMMAND)
                mi.lic = new String(input, nextCommand_length_locn + 1, input[nextCommand_length_locn], DATA_ENCODING);
            else
                mi.lic = RB.getString(MulticastSender.class, "MulitcastSender.UnkonwnWord");

            nextCommand_locn = nextCommand_length_locn + 1 + input[nextCommand_length_locn];
            nextCommand_length_locn = nextCommand_locn + 1;
            if (input[nextCommand_locn] == EDITION_COMMAND)
                mi.ed = new String(input, nextCommand_length_locn + 1, input[nextCommand_length_locn], DATA_ENCODING);
            else
                mi.ed = RB.getString(MulticastSender.class, "MulitcastSender.UnkonwnWord");

            nextCommand_locn = nextCommand_length_locn + 1 + input[nextCommand_length_locn];
            nextCommand_length_locn = nextCommand_locn + 1;
                if (input[nextCommand_locn] == BUILD_COMMAND)
                    mi.build = new String(input, nextCommand_length_locn + 1, input[nextCommand_length_locn], DATA_ENCODING);
                else
                    mi.build = RB.getString(MulticastSender.class, "MulitcastSender.UnkonwnWord");

            nextCommand_locn = nextCommand_length_locn + 1 + input[nextCommand_length_locn];
            nextCommand_length_locn = nextCommand_locn + 1;
            // The volume record is optional; when input ends after the build record, isVolume
            // stays false. Boolean.valueOf sets it only for the text "true", in any letter case.
            if(nextCommand_locn < input.length)
            {
                if (input[nextCommand_locn] == VOLUME_COMMAND)
                    mi.isVolume = Boolean.valueOf(new String(input, nextCommand_length_locn + 1, input[nextCommand_length_locn],
                            DATA_ENCODING)).booleanValue();
            } else
            {
                mi.isVolume = false;
            }
  
       }
        catch (Throwable t) {
            CFLogs.SERVER_LOG.debug(RB.getString(MulticastSender.class, "MulticastSender.BadMessage"), t);
            return null;
        }
        
        return mi;
    }
    
    /**
     * Command-line entry taking a multicast group address, a UDP port and an optional
     * time-to-live, which defaults to 1 and so keeps the packets on the local subnet.
     */
    public static void main(String[] args) {
        String ia = null;
        int port = 0;
        byte ttl = 1;

        try {
            // Take the arguments
            ia = args[0];
            port = Integer.parseInt(args[1]);
            if (args.length > 2)
                ttl = (byte)Integer.parseInt(args[2]);
        }
        catch (Exception e) {
            System.out.println(RB.getString(MulticastSender.class, "MulticastSender.Usage"));
        }

        try {
            System.out.println(RB.getString(MulticastSender.class, "MulticastSender.ScanningMsg"));
            SnifferResults info = findServers(ia, port, ttl);
            // The writer wraps System.out; commandLineReport flushes it but does not close it.
            commandLineReport(info, new OutputStreamWriter(System.out));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     ** This method looks for existing ColdFusion servers.  It does this by
     ** sending a multi-cast message out to see who is listening, then it
     ** listens for a specific time and reports the machines that responded.
     **
     ** @return the collected responses, grouped by license
     **/
    public static SnifferResults findServers(String ia, int port, byte ttl) 
        throws IOException 
    {
        SnifferResults info = null;

        // setup a ServerSocket for the responders to connect to;
        // its port is sent out in the multicast message
        ServerSocket listener = null;
        try
        {
            // Tries ports 134 to 139, then 60000 to 60005.
            listener = startListener(134, 5);

            if(listener == null)
            {
                listener = startListener(60000, 5);
            }
               
            if(listener != null)
                {
                // Responders learn where to connect from this text; a listener on port 134, for
                // example, sends "Send me info,134".
                String data = "Send me info," + listener.getLocalPort();
                sendMulticastMsg(data, InetAddress.getByName(ia), port, ttl);
                // Replies are collected for five seconds while the listener is open; the finally
                // block closes it whichever way this ends.
                info = listenForResponses(listener, 5);
                }
            else
                {
                // Reached only when all twelve candidate ports are taken.
                throw new NoPortsAvailableException();
                }
        }
        finally {
            if (listener != null)
            {
                listener.close();
            }
        }

        return info;
    }

    public static class NoPortsAvailableException extends NeoException {
        NoPortsAvailableException() {
        }
    }
   
    private static String NEWLINE = "\r\n";

    /**
     * Prints one block per license group that has at least one machine, numbered from 1 in the
     * map's iteration order, then one line per machine with its name, IPs, edition and build. A
     * write failure is swallowed for that group, and the next group is still tried.
     */
    private static void commandLineReport(SnifferResults info, Writer writer)
    {
        Iterator it = info.keys();
        Iterator it2 = null;
        Object licO;
        HashSet machines = null;

        int i = 0;

        while(it.hasNext())
        {
            licO = it.next();

            String lic = (String)licO;
            machines = info.getMachinesForLicense(lic);

            if(machines == null || machines.size() <= 0)
                continue;
            
            i++;

            try
            {
                it2 = machines.iterator();

                writer.write(RB.getString(MulticastSender.class, "MulticastSender.SerialNumberHeader", new Integer(i), new Integer(machines.size())) + NEWLINE);

                MulticastSender.MachineInfo mi;
                while(it2.hasNext())
                {
                    mi = (MulticastSender.MachineInfo) it2.next();

                    writer.write("  " + RB.getString(MulticastSender.class, "MulticastSender.MachineWord"));
                    writer.write(": " + mi.machineName);

                    writer.write("  " + RB.getString(MulticastSender.class, "MulticastSender.IPWord"));
                    writer.write(": " + mi.ipAddrs);

                    writer.write("  " + RB.getString(MulticastSender.class, "MulticastSender.EditionWord"));
                    writer.write(": " + mi.ed);

                                        writer.write("  " + RB.getString(MulticastSender.class, "MulticastSender.BuildWord"));
                    writer.write(": " + mi.build);

                    writer.write(NEWLINE);
                }
                writer.flush();

            }
            catch (IOException ex)
            {
            }
        }

        // i counts only printed groups, so the no-instances line appears when the results are
        // empty or every group is empty.
        if(i == 0)
        {
            try
            {
                writer.write(RB.getString(MulticastSender.class, "MulticastSender.NoInstances") + NEWLINE);
                writer.flush();
            }
            catch (IOException ex)
            {
            }
        }
    }

    /**
     * Keeps two indexes over the replies: info maps a license string to the set of machines
     * reporting it, and ips maps a machine name to the licenses it reported.
     */
    public static class SnifferResults {
        // lic data is the primary key
        Map info;
        Map ips;

        SnifferResults() {
            info = new HashMap();
            ips = new HashMap();
        }

        /**
         * Both maps create their per-key container on first use. Repeated replies from one machine
         * under the same license leave one set entry but add another copy of the license to that
         * machine's Vector.
         */
        void addEntry(MachineInfo mi) {
            if (!info.containsKey(mi.lic)) {
                HashSet machines = new HashSet();
                info.put(mi.lic, machines);
            }

            HashSet machines = (HashSet)info.get(mi.lic);
            machines.add(mi);

            if (!ips.containsKey(mi.machineName)) {
                Vector licenses = new Vector();
                ips.put(mi.machineName, licenses);
            }

            Vector licenses = (Vector)ips.get(mi.machineName);
            licenses.add(mi.lic);
        }

        public HashSet getMachinesForLicense(String lic) {
            return (HashSet)info.get(lic);
        }

        Vector getLicensesForMachine(String machine) {
            return (Vector)ips.get(machine);
        }

        public Iterator keys() {
            return info.keySet().iterator();
        }
    }

    /**
     * Accepts connections until timeout seconds have passed since entry, reading each one to end
     * of stream before parsing, so a responder must close its side to be recorded. A null listener
     * gives empty results.
     */
    private static SnifferResults listenForResponses(ServerSocket listener, int timeout)
    {
        SnifferResults res = new SnifferResults();

        if (listener == null)
            return res;

        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        Socket sock = null;

        try {
            // accept waits at most timeout seconds; on expiry it throws SocketTimeoutException, an
            // InterruptedIOException, which only restarts the loop.
            listener.setSoTimeout(timeout * 1000);
        }
        catch (SocketException ex) {
            ex.printStackTrace();
        }

        // The deadline is checked only between accepts, so a connection arriving just before it
        // can start one more full accept wait: with timeout 5 the call can last close to 10
        // seconds.
        long startTime = System.currentTimeMillis();
        
        // an accept() timeout only ends this iteration; the time check ends the loop
        while (System.currentTimeMillis() < startTime + timeout * 1000) {
            try {
                sock = listener.accept();
                in = new BufferedInputStream(sock.getInputStream());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                out = new BufferedOutputStream(baos);

                int num;

                byte[] buffer = new byte[4096];
                while ((num = in.read(buffer, 0, 4096)) != -1)
                    out.write(buffer, 0, num);
                
                out.flush();
                MachineInfo result = parseInMessage(baos.toByteArray());

                if (result == null) {
                    CFLogs.SERVER_LOG.debug(
                        RB.getString(MulticastSender.class, "MulticastSender.BadMsgFrom") + " " + 
                            sock.getInetAddress().getHostAddress()
                    );
                }
                else if (!IPAddressUtils.isLocalHost(result.machineName)) {
                    // Replies whose machine name IPAddressUtils.isLocalHost accepts are dropped.
                    // Others get the peer's address from the TCP connection, not from the message.
                    result.addIpAddr(sock.getInetAddress());
                    res.addEntry(result);
                }

                sock.close();
            }
            catch(InterruptedIOException ex) {
                continue;
            }
            catch(Exception e) {
                CFLogs.SERVER_LOG.debug(e);
            }
            finally {
                try {
                    // The streams are closed only when a socket was accepted.
                    if (sock != null) {
                        in.close();
                        out.close();
                        sock.close();
                    }
                } catch (Exception e) {
                    CFLogs.SERVER_LOG.debug(e);
                }
            }
        }

        return(res);
    }


    /**
     **     Send out the (magic, version, command, length, data) message
     **/
    private static void sendMulticastMsg(String data, InetAddress ia, int port, byte ttl) 
        throws IOException 
    {        
        // Packet layout is MAGIC, VERSION, MESSAGE_COMMAND, one length byte, then the text bytes;
        // "Send me info,134" is 16 characters, which gives a 20-byte packet.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        bout.write(MAGIC);
        bout.write(VERSION);
        bout.write(MESSAGE_COMMAND);
        bout.write((byte)data.length());
        bout.write(data.getBytes());
        bout.flush();
        // The same packet object is sent from every interface.
        DatagramPacket dp = new DatagramPacket(bout.toByteArray(), bout.size(), ia, port);
        bout.close();
        
        // Send the Multicast Packet
        InetAddress[] addrs = IPUtils.getAllLocalIPs();

        for (int i = 0; i < addrs.length; i++) {
            if (addrs[i].isLoopbackAddress()) {
                continue;
            }

            // A new socket for each interface lets setInterface choose the outgoing address
            // without affecting the other sends.
            MulticastSocket ms = new MulticastSocket();
            ms.setInterface(addrs[i]);
            try {
                ms.joinGroup(ia);
                ms.setTimeToLive(ttl);
                ms.send(dp);
            }
            catch(Exception e) {
                CFLogs.SERVER_LOG.debug("Invalid Multicast Address specified");
                CFLogs.SERVER_LOG.debug(e);
            }
            finally {
                // leaveGroup runs even after a failed join; its exception is logged so the socket
                // is still closed and the remaining interfaces are tried.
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
