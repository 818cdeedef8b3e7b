/*
 * Delivers a Flex message to the ColdFusion gateway named in its gatewayid header. It returns
 * false when the event gateway service is unavailable. It passes the message to the gateway when
 * that gateway is a running FlexMessagingGateway. It throws a MessageException when the gateway is
 * missing, is not running, or is of another kind.
 */
package coldfusion.eventgateway.flex;

import coldfusion.eventgateway.Gateway;
import coldfusion.eventgateway.flex.rmi.FlexToCFProxy;
import coldfusion.server.EventGatewayService;
import coldfusion.server.ServiceFactory;

import flex.messaging.MessageException;
import flex.messaging.messages.AsyncMessage;

public class FlexGatewayLocalProxy implements FlexToCFProxy
{
	public FlexGatewayLocalProxy() { }
	
	public boolean sendToCFGateway(AsyncMessage message) throws MessageException
	{
		String gwId    = (String) message.getHeader("gatewayid");
		EventGatewayService eventProcessorService = ServiceFactory.getEventProcessorService();
		if(eventProcessorService == null)
		{
			return false;
		}
		Gateway gateway = eventProcessorService.getGateway(gwId);

		// status 2 means the gateway is running
		if(gateway != null && gateway.getStatus() == 2)
		{
			// The gateway's own incomingMessage result is returned as is, so it decides whether
			// delivery counts as success.
			if(gateway instanceof FlexMessagingGateway)
				return ((FlexMessagingGateway) gateway).incomingMessage(message);
			else
				throw new MessageException("Gateway " + gwId + " is not a FlexMessagingGateway");
		}
		else
		{
			throw new MessageException("You have specified a gateway ID [" + gwId + "] that does not exist or is not currently running.");
		}
	}
}
