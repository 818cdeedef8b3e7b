package coldfusion.eventgateway.cfml;

import coldfusion.eventgateway.CFEvent;
import coldfusion.eventgateway.Gateway;
import coldfusion.eventgateway.GatewayHelper;
import coldfusion.eventgateway.GatewayServices;

import java.util.Map;

/**
 * Turns an outgoing CFML message back into an incoming event for this gateway's own listeners.
 */
public class CfmlGateway implements Gateway
{
	private GatewayServices gatewayService = null;
	private String gatewayID = "";
	private String[] listeners = null;
	// 2 running, 4 stopped
	private int status = 4;
	
	public CfmlGateway(String gatewayID)
	{
		this.gatewayID = gatewayID;
		this.gatewayService = GatewayServices.getGatewayServices();
	}
	
	public String outgoingMessage(CFEvent cfmsg)
	{
		Map data = cfmsg.getData();
		boolean status = true;
		
		if (data != null)
		{
			CFEvent event = new CFEvent(gatewayID);	
			event.setData(data);
			event.setGatewayType("CFMLGateway");
			
			//If there is a timeout specified in the CFML, then transfer to the CFEvent
			String timeout = (String)data.get("timeout");
			
			if (timeout != null)
			{
				try
				{
					int to = Integer.parseInt(timeout);
					event.setCfcTimeOut(to);
				}
				catch (NumberFormatException e)
				{}				
			}
			
			//If there is a path specified in the CFML, then transfer to the CFEvent
			String path = (String)data.get("cfcpath");
			if (path != null)
			{
				event.setCfcPath(path);
			}
			
			// if there is a specific method on the cfc to call, then pass that
			String method = (String)data.get("method");
			if (method != null)
			{
				event.setCfcMethod(method);
			}
			
			// check for the originator field (for reply)
			String originator = (String)data.get("originatorid");
			if (originator != null)
			{
				event.setOriginatorID(originator);
			}
			else
			{
				// Without "originatorid", replies go to "CFMLGateway", and all such events for
				// this gateway share one session.
				event.setOriginatorID("CFMLGateway");
			}
	
			// pass the data to the engine
			status = gatewayService.addEvent(event);
		}
		
		// Returns "true" when there is no data, because nothing was queued. It returns "false"
		// only when the queue rejects the event.
		return Boolean.toString(status);
	}

	public void setCFCListeners(String[] listeners) {
		this.listeners = listeners;
	}
	
	public GatewayHelper getHelper()
	{
		return null;
	}

	public void setGatewayID(String id) {
		this.gatewayID = id;
	}
	
	public String getGatewayID() {
		return this.gatewayID;
	}
	
	public void start() 
	{
		status = 2;
	}

	public void stop() 
	{
		status = 4;
	}

	public void restart() 
	{
		stop();
		start();
	}
	
	public int getStatus() 
	{
		return this.status;
	}
}
