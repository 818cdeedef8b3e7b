/*
 * Sample event gateway: start runs a background thread that queues up to five events for the CFC
 * method onIncomingMessage through GatewayServices, each with a MESSAGE entry, and outgoingMessage
 * prints an event's MESSAGE value and returns OK. status moves through STARTING, RUNNING, STOPPING
 * and STOPPED. stop sets the shutdown flag, and the generator loop on the other thread reads it.
 */
package coldfusion.eventgateway.test;

import coldfusion.eventgateway.CFEvent;
import coldfusion.eventgateway.Gateway;
import coldfusion.eventgateway.GatewayHelper;
import coldfusion.eventgateway.GatewayServices;

import java.util.Hashtable;
import java.util.Map;

public class TestGateway implements Gateway {

	private GatewayServices gatewayService = null;
	private String gatewayID = "";
	private String listeners[] = null;
	private boolean shutdown = false;

	private String cfcEntryPoint = "onIncomingMessage";

	private int status = Gateway.STOPPED;
	private Thread listener = null;

	public TestGateway(String id) {
		this.gatewayID = id;
		gatewayService = GatewayServices.getGatewayServices();
	}
	
	/** Outgoing Message **/
	public String outgoingMessage(CFEvent cfmsg) {
	    Map data = cfmsg.getData();
            String message = (String) data.get("MESSAGE");
            System.out.println("Output Message: " + message);
	    return "OK";
	}
	
	/** CFC listeners **/
	public void setCFCListeners(String flist[]) {
	    listeners = flist;
	}
	
	/** Helper - Not implemented **/
	public GatewayHelper getHelper() {
	    return null;
	}
	
	/** GatewayID **/
	public void setGatewayID(String gid) {
	    this.gatewayID = gid;
	}
	
	public String getGatewayID() {
	    return gatewayID;
	}
	
	/**
	 * shutdown is cleared before the thread starts so that restart runs the generator again.
	 * status reads RUNNING as soon as the thread is launched, not when events are queued.
	 */
	public void start() {
	    status = Gateway.STARTING;
	    Runnable r = new Runnable() {
		public void run() {
		    eventGenerator();
		}
	    };
	    listener = new Thread(r);
	    shutdown = false;
	    listener.start();
	    status = Gateway.RUNNING;
	}
	
	/**
	 * Waits at most 10 seconds for the generator thread, and status becomes STOPPED even if that
	 * thread is still running.
	 */
	public void stop() {
	    status = Gateway.STOPPING;
	    shutdown = true;
	    if(listener != null && listener.isAlive()) {
	        try {
	            listener.join(10000);
	        }catch(InterruptedException e) {
	    
	        }
	    }
	    status = Gateway.STOPPED;
	}
	
	public void restart() {
	    stop();
	    start();
	}
	
	public int getStatus() {
	    return status;
	}
	
	protected void eventGenerator() {
	    
	    CFEvent event;
	    Hashtable mydata;
	    
	    // count goes into the data and the originator id: count 2 gives "Here is the event data 2"
	    // and message2.
	    for (int count=0; shutdown == false && count <5; count++) {
	        event = new CFEvent(gatewayID);
	        event.setCfcMethod(cfcEntryPoint);
	        event.setCfcTimeOut(10);
	        mydata = new Hashtable();
	        mydata.put("MESSAGE","Here is the event data " + count);
	        event.setData(mydata);
	        event.setGatewayType("TestGateway");
	        event.setOriginatorID("message"+count);
	        gatewayService.addEvent(event);
	    }
	}
	    
	
	
}
