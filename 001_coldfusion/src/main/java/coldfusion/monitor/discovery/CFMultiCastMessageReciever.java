package coldfusion.monitor.discovery;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.util.RB;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;

/**
 * This class continously listens to messages sent on multicast channel and answers APS up messages
 * with a node up broadcast.
 *
 */
public class CFMultiCastMessageReciever implements Runnable {
	/**
	 * Holds the socket captured at construction, so the service must open it before creating this
	 * receiver.
	 */
	private MulticastSocket multicastSocket;
    /**
     * Volatile so that stopListening() on another thread is seen by the loop in run().
     */
    private volatile boolean listen = true;
    public static byte APS_MAGIC_BYTE = 0x11;
    private Logger LOG = CFLogs.MONITOR_LOG;
    private String APSUPMESSAGE = "APS_UP"; 	
    private CFMonitoringMulticastService cfMonitoringMulticastService;
    public CFMultiCastMessageReciever(CFMonitoringMulticastService cfMonitoringMulticastService ) {
		this.cfMonitoringMulticastService = cfMonitoringMulticastService;
		multicastSocket = cfMonitoringMulticastService.getMcSocket();		
	}
	@Override
	public void run() {
		LOG.debug("Starting MultiCast socket listener.");
        // The flag is checked only between receives, so a thread blocked in receive() wakes only
        // when a packet arrives or the socket closes.
        while (listen) {             
            try {
            	// Any datagram longer than 1024 bytes is cut off at 1024.
            	byte[] inbuf = new byte[1024];
            	DatagramPacket packet = new DatagramPacket(inbuf, inbuf.length);
            	multicastSocket.receive(packet);
            	// call method to dispatch message received above
            	parseMessage(packet);
               	
            } catch (IOException e) {
            	// Receive errors are logged and the loop keeps going; after the socket closes,
            	// this repeats until listen is false.
            	LOG.debug(RB.getString(CFMultiCastMessageReciever.class, "MulticastNotificationReceiveError"), e);
            }  
        }		
	}
	
	private void parseMessage(DatagramPacket packet) {

		String data = null;

		byte[] dataInput = packet.getData();

		// getData() returns the whole buffer, so getLength() is used to read only the bytes
		// received; the text starts after the magic byte.
		if (dataInput != null && dataInput[0] == APS_MAGIC_BYTE) {
			data = new String(dataInput, 1, packet.getLength() - 1);
		}

		// Lets ignore the CF message for now and only process APS messages..
		if ((dataInput != null && dataInput[0] == APS_MAGIC_BYTE)) {

			// data has message receieved


			if (data != null && !data.isEmpty()) {
				// Only an exact, case-insensitive APS_UP reply triggers a broadcast; other APS
				// payloads are ignored.
				if (APSUPMESSAGE.equalsIgnoreCase(data)) {
					// call method to broadcast node UP message as response
					// on this channel so that passive node knows about node up events
					cfMonitoringMulticastService.broadcastNodeUpMessage();
				}
			}

		}

	}
	
	public void stopListening() { 
		listen = false;
    }
	
}
