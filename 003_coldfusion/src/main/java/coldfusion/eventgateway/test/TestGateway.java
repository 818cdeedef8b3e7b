package coldfusion.eventgateway.test;

import coldfusion.eventgateway.CFEvent;
import coldfusion.eventgateway.Gateway;
import coldfusion.eventgateway.GatewayHelper;
import coldfusion.eventgateway.GatewayServices;

import java.util.Hashtable;
import java.util.Map;

/**
 * Sample gateway that queues five test events on its own thread when started and prints any
 * outgoing message to standard output.
 */
public class TestGateway
		implements Gateway
{

	private GatewayServices gatewayService = null;
	private String gatewayID = "";
	private String[] listeners = null;
	private boolean shutdown = false;
	private String cfcEntryPoint = "onIncomingMessage";
	// 1 = starting, 2 = running, 3 = stopping, 4 = stopped
	private int status = 4;
	private Thread listener = null;

	public TestGateway(String id)
	{
		gatewayID = id;
		gatewayService = GatewayServices.getGatewayServices();
	}

	/**
	 * This is the inbound message interface. Message sent from ColdFusion
	 * applications are sent to the gateway through this single interface.  If
	 * the message cannot be sent or the gateway does not have a valid
	 * destination, it should throw an exception. The GatewayServices will
	 * return the message to the caller as a CFML exception or call an error
	 * handler
	 */
	public String outgoingMessage(CFEvent cfmsg)
	{
		Map data = cfmsg.getData();
		// The cast throws ClassCastException if MESSAGE holds a non-String value; a missing key
		// prints "null".
		String message = (String) data.get("MESSAGE");
		System.out.println("Output Message: " + message);
		return "OK";
	}

	/**
	 * This interface specifies the CFCs to which the Gateway sends messages. A
	 * gateway may have zero to many CFC listeners.  Every Gateway must provide
	 * this method. It is the responsibility of the Gateway to maintain a queue
	 * of incoming messages and a pool of threads to consume them.
	 */
	public void setCFCListeners(String[] listeners)
	{
		this.listeners = listeners;
	}

	/**
	 * This interface is called to return a helper agent for the gateway. The
	 * agent is a class that provides additional control or services for the
	 * gateway. It is acquired via a call to getHelper().  Not all gateways will
	 * return a helper class.
	 */
	public GatewayHelper getHelper()
	{
		return null;
	}

	/**
	 * This interface is called at initialization time, to provide the Gateway
	 * with a reference to its ID as defined in the ColdFusion Administrator The
	 * gatewayID is used to:
	 * <ul>
	 * <li>Identify the incoming CFML request that contains the message</li>
	 * <li>Referred to within the CFC that processes incoming messages</li>
	 * <li>Reference the gateway in OnError methods</li></ul>
	 */
	public void setGatewayID(String id)
	{
		gatewayID = id;
	}

	/**
	 * All Gateways should return their ID as defined here that is set when the
	 * gateway is added to the ColdFusion Administrator.
	 */
	public String getGatewayID()
	{ return gatewayID; }

	/**
	 * This interface is called when a user requests that the Gateway start
	 * processing messages
	 */
	public void start()
	{
		status = 1;
		Runnable r = new Runnable()
		{
			public void run()
			{
				eventGenerator();
			}
		};
		// A new thread is created on every start, so restart() never reuses a finished thread.
		listener = new Thread(r);
		// Cleared before the thread starts, or the loop could see a stale true left by stop() and
		// exit at once.
		shutdown = false;
		listener.start();
		status = 2;
	}

	/**
	 * This interface is called when a user requests that the Gateway stop
	 * processing messages
	 */
	public void stop()
	{
		status = 3;
		shutdown = true;
		// Throws NullPointerException if stop() is called before any start(), since listener is
		// still null.
		if (listener.isAlive())
		{
			try
			{
				// Waits at most 10 seconds; after that the status is set to stopped even if the
				// thread is still running.
				listener.join(10000);
			}
			catch (InterruptedException ie)
			{
			}
		}
		status = 4;
	}

	/**
	 * This interface is called when a user requests that the Gateway stop
	 * processing messages, then start. There is probably no need to modify
	 * this.
	 */
	public void restart()
	{
		// Stop must finish first so that start() does not see shutdown left true by stop().
		stop();
		start();
	}

	/**
	 * This interface is called to determine the status of the gateway.  Status
	 * codes are:<ul> <li>STARTING</li> <li>RUNNING</li> <li>STOPPING</li>
	 * <li>STOPPED</li> This method is normally called from within the
	 * administrator
	 */
	public int getStatus()
	{ return status; }

	/**
	 * This is a method used to send messages to the CFC listeners. Things to
	 * consider:
	 * <ul><li> In this case, the method is called "eventGenerator". Any method
	 * name can be used.  Make sure the Thread constructors references the
	 * proper method. (see start() method)</li> <li> The Events placed in the
	 * ColdFusion queue reference the CFC method called when the event is
	 * processed. The name of the CFCMethod is set in the cfcMethod property of
	 * the CFEvent class.</li></ul>
	 */
	protected void eventGenerator()
	{
		int count = 0;

		// Ends after five events, or earlier if stop() sets shutdown; count runs 0 to 4, giving
		// originator IDs message0 to message4.
		while (!shutdown)
		{
			if (count < 5)
			{
				CFEvent event = new CFEvent(gatewayID);
				event.setCfcMethod(cfcEntryPoint);
				// Timeout handed to the CFC call for this event.
				event.setCfcTimeOut(10);
				Hashtable mydata = new Hashtable();
				mydata.put("MESSAGE", "Here is the event data " + count);
				event.setData(mydata);
				event.setGatewayType("TestGateway");
				event.setOriginatorID("message" + count);
				gatewayService.addEvent(event);
				count++;
			}
			else
			{ break; }
		}
	}

}
