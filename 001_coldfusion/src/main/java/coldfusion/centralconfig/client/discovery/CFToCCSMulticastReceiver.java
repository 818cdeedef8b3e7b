/*
 * Listens on the multicast group and port defined by CFToCCSMulticastSender and turns node-up
 * announcements into discovered nodes. The constructor opens and joins the socket. run then loops,
 * receiving one datagram at a time, until stopListening clears the flag. Each packet that starts
 * with the CF_CCS_UP prefix has the rest of its text passed to
 * CentralConfigServerManager.addDiscoveredNode.
 */
package coldfusion.centralconfig.client.discovery;

import coldfusion.centralconfig.server.CentralConfigServerManager;
import coldfusion.log.CFLogs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class CFToCCSMulticastReceiver implements Runnable {
    private MulticastSocket mcSocket;
    /**
     * Volatile so a stopListening call from another thread is seen by the loop; the flag is only
     * checked between receives, so a blocked receive finishes first.
     */
    private volatile boolean listen = false;

    public CFToCCSMulticastReceiver() {
        InetAddress multicastGroup = null;

        try {
            this.mcSocket = new MulticastSocket(CFToCCSMulticastSender.multiCastPort);
            multicastGroup = InetAddress.getByName(CFToCCSMulticastSender.multiCastGroupIp);
            this.mcSocket.joinGroup(multicastGroup);
        } catch (Throwable e) {
            CFLogs.SERVER_LOG.error(e);
        }

    }

    public void run() {
        this.listen = true;

        while(this.listen && this.mcSocket != null) {
            try {
                // A fresh buffer each time means a short packet leaves zero bytes after its data,
                // so a too-short packet cannot match the prefix; datagrams longer than 1024 bytes
                // are cut off by receive.
                byte[] inbuf = new byte[1024];
                DatagramPacket packet = new DatagramPacket(inbuf, inbuf.length);
                this.mcSocket.receive(packet);
                this.parseMessage(packet);
            } catch (IOException e) {
                CFLogs.SERVER_LOG.error(e);
            }
        }

    }

    private void parseMessage(DatagramPacket packet) {
        String data = null;
        byte[] dataInput = packet.getData();
        String prefix = new String(dataInput, 0, CFToCCSMulticastSender.CF_CCS_UPMESSAGE.length());
        if (prefix.equals(CFToCCSMulticastSender.CF_CCS_UPMESSAGE)) {
            // Example: a 22-byte packet "CF_CCS_UPhost:8500:key" has a 9-byte prefix, so data is
            // the remaining 13 bytes, "host:8500:key".
            data = new String(dataInput, CFToCCSMulticastSender.CF_CCS_UPMESSAGE.length(), packet.getLength() - CFToCCSMulticastSender.CF_CCS_UPMESSAGE.length());
            CentralConfigServerManager.addDiscoveredNode(data);
        }

    }

    public void stopListening() {
        this.listen = false;
    }

    public boolean isOn() {
        return this.listen;
    }
}
