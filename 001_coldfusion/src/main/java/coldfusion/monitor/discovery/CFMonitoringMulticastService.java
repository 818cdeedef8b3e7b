package coldfusion.monitor.discovery;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.datastore.JSONConverter;
import coldfusion.server.MonitoringService;
import coldfusion.util.RB;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Responsible for starting MultiCast service to send and receive broadcast messages.
 * Caller gets a handle to MulticastSocket, which can used to send or receive messages. e.g Node Up messages.
 *
 */
public class CFMonitoringMulticastService {
	
	private InetAddress multicastGroup;
	private MulticastSocket mcSocket; 
	private String multiCastGroupIp;
	private int multiCastPort;
	ExecutorService newSingleThreadExecutor;
	public static byte CF_MAGIC_BYTE = 0x00;
	private String CFUPMESSAGE = "CF_UP";
	private Logger LOG = CFLogs.MONITOR_LOG;
	private MonitoringService monitoringService;	
	private  CFMultiCastMessageReciever cfMultiCastMessageReciever;
    
	public CFMonitoringMulticastService(String multiCastGroupIp,int multiCastPort, MonitoringService monitoringService) {
		this.multiCastGroupIp = multiCastGroupIp;
		this.multiCastPort = multiCastPort;
		this.monitoringService = monitoringService;		
	}
	
	
	/**
	 * Starts the MulticastService
	 * @return true if multicast socket was started , false if it fails to open.
	 */
	public boolean startMulticastService() {
		
		boolean multicastStarted = false;
		try {
			// If the lookup fails, the method returns false without opening the socket.
			multicastGroup = InetAddress.getByName(multiCastGroupIp);
		} catch (IOException e) {
			LOG.error(RB.getString(CFMonitoringMulticastService.class, "MulticastGroupNametNotFree", multiCastGroupIp), e);
			return multicastStarted;
		}
		try {
			// Order matters: the socket must exist before the listener is created, because the
			// receiver copies it from getMcSocket() in its constructor.
			mcSocket = new MulticastSocket(multiCastPort);		
			mcSocket.joinGroup(multicastGroup);
			// Set before the listener and broadcast start, so a failed first broadcast still
			// reports the service as started.
			multicastStarted = true;			
			startListeningForMessages();	
			// Announces this node once at startup; later announcements are sent only in answer to
			// APS_UP messages.
			broadcastNodeUpMessage();
		} catch (IOException e) {
			LOG.error(RB.getString(CFMonitoringMulticastService.class, "MulticastPortNotFree", multiCastPort), e);
		}
		return multicastStarted;
	}
	
	/**
	 * Stops the listener flag, then the executor, then leaves the group and closes the socket;
	 * closing the socket ends the receive() call that is blocking the listener thread.
	 */
	public void stopMulticastService(){
		try {
			if (cfMultiCastMessageReciever != null) { 
				cfMultiCastMessageReciever.stopListening();
			}
			
			if (newSingleThreadExecutor != null){
				newSingleThreadExecutor.shutdown();
			}
		    
			// Skips the leave when startup failed before the group was joined or the socket was
			// already closed, so a second call does nothing.
			if (multicastGroup!=null && mcSocket != null && !mcSocket.isClosed()) {
				mcSocket.leaveGroup(multicastGroup);
				multicastGroup = null;
			    mcSocket.close();
			}
			
		} catch (Exception e) {
			LOG.error(RB.getString(CFMonitoringMulticastService.class, "MulticastSocketStopError"), e);
		}
		
	}
	
	
	/**
	 * Node broadcasts join the cluster call using the multicast socket. This is first message
	 */
	public void broadcastNodeUpMessage(){
		DatagramPacket dp = null;
		String data = CFUPMESSAGE;
		
		// The heartbeat JSON always replaces the CF_UP default, so the payload is the magic byte
		// followed by the heartbeat.
		data= JSONConverter.toJson(monitoringService.getHeartBeat());
	   
	   LOG.debug("CF message: "+data);
	   // This is needed to differentiate these messages from messages sent by other process. CF JVM sends CF_MAGIC_BYTE and Passive JVM sends APS_MAGIC_BYTE
	   ByteArrayOutputStream bout = new ByteArrayOutputStream();
	   // The first byte marks the sender type; the receiver reads only packets whose first byte is
	   // APS_MAGIC_BYTE and drops the rest.
	   bout.write(CF_MAGIC_BYTE);

	   
	   try {
		   bout.write( data.getBytes());
		   bout.flush();
		   // bout.size() counts the magic byte, so a 40-byte JSON string gives a 41-byte packet.
		   dp = new DatagramPacket(bout.toByteArray(), bout.size(), multicastGroup, multiCastPort);
		   bout.close();
		   
		} catch (IOException e1) {
			LOG.error(RB.getString(CFMonitoringMulticastService.class, "MulticastNodeUpBroadcastError"), e1);
		}
	    
	    try {
			 // If building the packet failed, dp is null here and the send error is logged by the
			 // catch below.
			 mcSocket.send(dp);
			 dp = null;  
		} catch (Exception e) {
			 LOG.error(RB.getString(CFMonitoringMulticastService.class, "MulticastNodeUpBroadcastError"), e);
			 dp = null;
		}
	}
	
	public MulticastSocket getMcSocket() {
		return mcSocket;
	}
	
	
	/**
	 * Listen Execute and wait for messages..
	 */
	public void startListeningForMessages() {
		
		// A new single-thread executor per call; calling this twice leaves the first listener
		// thread running.
		newSingleThreadExecutor = Executors.newSingleThreadExecutor();
		cfMultiCastMessageReciever = new CFMultiCastMessageReciever(this);
		newSingleThreadExecutor.submit(cfMultiCastMessageReciever);
		
	}	

}
