package coldfusion.flex;

import coldfusion.eventgateway.flex.FlexGatewayLocalProxy;

import flex.messaging.messages.AsyncMessage;
import flex.messaging.messages.Message;
import flex.messaging.services.MessageService;
import flex.messaging.services.messaging.adapters.MessagingAdapter;

/**
 * Adapter of a Flex messaging destination served by a ColdFusion Flex messaging gateway in the
 * same JVM. Messages Flex clients send to the destination go to the gateway named by their
 * "gatewayid" header; messages the gateway sends go out to the destination's subscribers.
 */
public class CFEventGatewayAdapter extends MessagingAdapter
{
	public Object invoke(Message message)
	{
		// A message that is not an AsyncMessage fails the cast; a new proxy is made for each call.
		new FlexGatewayLocalProxy().sendToCFGateway((AsyncMessage) message);
		// No reply goes back to the sending client.
		return null;
	}

	/** Delivers a message of the gateway to the subscribers of this destination. */
	public void send(AsyncMessage message)
	{
		MessageService service = (MessageService) getDestination().getService();
		// Delivered to this server's subscribers, then passed on to peer servers.
		service.pushMessageToClients(message, true);
		service.sendPushMessageFromPeer(message, true);
	}
}
