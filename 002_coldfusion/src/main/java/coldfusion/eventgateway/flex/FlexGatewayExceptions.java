/*
 * Groups the exceptions raised when the Flex message broker, one of its services, a destination,
 * or a CF adapter on that destination cannot be found or does not match. Each exception carries
 * the names involved as public fields.
 */
package coldfusion.eventgateway.flex;

import coldfusion.runtime.ApplicationException;

public class FlexGatewayExceptions
{
	public static class CantFindFlexException extends ApplicationException
	{
	}

	public static class CantFindFlexService extends ApplicationException
	{
		public String serviceid;

		public CantFindFlexService(String id) { serviceid = id; }
	}

	public static class CantFindFlexDestination extends ApplicationException
	{
		public String type;
		public String destination;

		public CantFindFlexDestination(String t, String dest)
		{
			type           = t;
			destination    = dest;
		}
	}

	public static class NotCFDestination extends ApplicationException
	{
		public String type;
		public String destination;
		public String adapter;

		public NotCFDestination(String t, String dest)
		{
			type	      = t;
			destination	  = dest;

			// A type starting with Data, such as Data Management, names the data services adapter;
			// any other type names the event gateway adapter.
			if (type.startsWith("Data"))
				adapter = "coldfusion.flex.CFDataServicesAdapter";
			else
				adapter = "coldfusion.flex.CFEventGatewayAdapter";
		}
	}
}
