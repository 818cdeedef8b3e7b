/*
 * Remote object through which Flex messages reach the messaging gateway over RMI. Each call first
 * checks the caller's host with the gateway, then hands the message over only while the gateway
 * reports status 2. In any other status it returns false.
 */
package coldfusion.eventgateway.flex.rmi;

import coldfusion.eventgateway.flex.FlexMessagingGateway;

import flex.messaging.MessageException;
import flex.messaging.messages.AsyncMessage;

import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;

public class FlexToCFProxyServer extends UnicastRemoteObject implements FlexToCFProxy {

	private FlexMessagingGateway gw;
	
	public FlexToCFProxyServer(FlexMessagingGateway gateway) throws RemoteException{
		gw = gateway;
	}
	
	public boolean sendToCFGateway(AsyncMessage msg){
		
		checkPermissions();
		
		boolean ret = false;
		
		int status = gw.getStatus();
		
		// 2 is the running status
		if(status == 2){
			ret = gw.incomingMessage(msg);
		}
		
		return ret;
	}
	
	private void checkPermissions() throws MessageException{
		try{
			String host = getClientHost();
			boolean b = gw.verifyHost(host);
			if(!b){
				throw new MessageException("Permission denied");
				}
			}catch(ServerNotActiveException e){
				// Outside an RMI call there is no client host, so the call is refused the same way
				// as an unverified host.
				throw new MessageException("Permission denied");
			}
	}
	
	
	
}
