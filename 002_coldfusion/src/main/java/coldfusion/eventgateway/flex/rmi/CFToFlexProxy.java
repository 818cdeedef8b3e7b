package coldfusion.eventgateway.flex.rmi;

import flex.messaging.messages.AsyncMessage;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The way out for messages of a ColdFusion Flex messaging gateway to a Flex server in another
 * JVM: the Flex side's event gateway adapter binds it under "cfeventadapter/&lt;destination&gt;".
 * True when the Flex adapter took the message.
 */
public interface CFToFlexProxy extends Remote {

    /**
     * False means the adapter refused the message; a RemoteException means the Flex JVM could not
     * be reached.
     */
    boolean sendToFlexAdapter(AsyncMessage msg) throws RemoteException;
}
