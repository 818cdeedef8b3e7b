/*
 * Starts the debugger through DebuggerLaunchHelper and returns the port it reports, as RDS_OK plus
 * DEBUG_SERVER_PORT in a WDDX array.
 */
package coldfusion.debugger.rds.handler;

import coldfusion.rds.RdsRequest;
import coldfusion.rds.RdsResponse;
import coldfusion.rds.WddxUtils;

import java.util.HashMap;
import java.util.Vector;

public class DebugServerHandler
{
	public static int handleServerInfoRequest(RdsRequest req, RdsResponse resp, int debuggerPort, String debuggerHost, String cfRoot, String ctxRoot, int maxSessionCount)
	{
		try
		{
			int serverPort = -1;
			DebuggerLaunchHelper helper = DebuggerLaunchHelper.getInstance();
			// The launch always uses "localhost" and 0 as given here; debuggerHost is not passed
			// on.
			serverPort = helper.launchDebugger(cfRoot, ctxRoot, debuggerPort, 0, "localhost", maxSessionCount);
			Vector respVec = new Vector();
			HashMap respMap = new HashMap();
			respMap.put("STATUS", "RDS_OK");
			respMap.put("DEBUG_SERVER_PORT", new Integer(serverPort));
			respVec.add(respMap);
			String wddxString = WddxUtils.writeObject(respVec);
			resp.addMetaData(wddxString);
		}
		catch (Exception e)
		{
			// Launch or serialization failures become the response error, and 1 is still returned.
			resp.setError(e);
		}
		return 1;
	}
}
