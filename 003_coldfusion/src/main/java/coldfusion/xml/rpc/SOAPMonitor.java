/*
 * Axis handler that prints the SOAP request and response XML to standard output once the message
 * context is past the pivot, that is, on the response path. Before the pivot it does nothing, and
 * undo is empty, so nothing is rolled back on a fault.
 */
package coldfusion.xml.rpc;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

public class SOAPMonitor extends BasicHandler {

	public void invoke(MessageContext msgContext) throws AxisFault {

		if (msgContext.getPastPivot()) { // Response
			Message  inMsg   = msgContext.getRequestMessage();
			Message  outMsg  = msgContext.getResponseMessage();
	
			if (inMsg != null) {	
				System.out.println();
				System.out.println(":::SOAP Request:::");
				System.out.println();
				System.out.println(inMsg.getSOAPPartAsString());
			}
			
			if (outMsg != null) {
				System.out.println();
				System.out.println(":::SOAP Response:::");
				System.out.println();
				System.out.println(outMsg.getSOAPPartAsString());
				System.out.println();
			}
		}

	}

	public void undo(MessageContext msgContext) {
	}

}
