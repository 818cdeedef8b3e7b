package coldfusion.eventgateway.flex.rmi;

import flex.messaging.messages.AsyncMessage;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The way in for Flex messages bound for a ColdFusion Flex messaging gateway: the gateway binds
 * a FlexToCFProxyServer under "cfeventgateway/&lt;gatewayID&gt;" for a Flex server elsewhere, and
 * FlexGatewayLocalProxy serves a Flex server in the same JVM. True when the gateway took the
 * message.
 */
public interface FlexToCFProxy extends Remote {

    /**
     * False means the gateway refused the message. The message crosses JVMs over RMI unless the
     * local proxy serves it.
     */
    boolean sendToCFGateway(AsyncMessage msg) throws RemoteException;
}
