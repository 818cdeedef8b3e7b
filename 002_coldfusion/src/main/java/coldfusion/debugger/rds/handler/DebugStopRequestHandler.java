/*
 * Closes a debug session for the thread named in meta string 2 and always returns a DBG_STOP
 * packet. A failed close sets the response error, but the packet with status RDS_OK is still
 * added.
 */
package coldfusion.debugger.rds.handler;

import coldfusion.debugger.CFJVMDebugManager;
import coldfusion.rds.RdsRequest;
import coldfusion.rds.RdsResponse;
import coldfusion.rds.WddxUtils;

import java.util.HashMap;
import java.util.Vector;

public class DebugStopRequestHandler
{
	public static int handleRequest(RdsRequest req, RdsResponse resp, CFJVMDebugManager dbgMgr)
	{
		String sessionId = req.getMetaString(1);
		String threadName = req.getMetaString(2);
		try
		{
			dbgMgr.closeDebugSession(sessionId, threadName);
		}
		catch (Exception e)
		{
			// No return here, so the DBG_STOP struct below is still sent after the error is
			// recorded.
			resp.setError("Error stopping debug session '" + sessionId + "'", e);
		}
		Vector vec = new Vector();
		HashMap map = new HashMap();
		vec.add(map);
		map.put("COMMAND", "DBG_STOP");
		map.put("SESSION", sessionId);
		map.put("STATUS", "RDS_OK");
		try
		{
			String wddxStr = WddxUtils.writeObject(vec);
			resp.addMetaData(wddxStr);
		}
		catch (Exception ex)
		{
			resp.setError(ex);
		}
		// Returns 1 in all cases; a failure shows only in the response error.
		return 1;
	}

}
