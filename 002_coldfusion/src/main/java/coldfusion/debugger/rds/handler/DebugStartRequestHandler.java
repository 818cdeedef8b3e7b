/*
 * Starts a new debug session for an RDS client and returns its id both to the caller and in the
 * response. The request may hold a WDDX array of structs, which is scanned for a REMOTE_SESSION
 * flag. The manager then creates the session, and the response gets the raw id followed by a
 * hand-built WDDX packet with command DBG_START, the session id and RDS_OK.
 */
package coldfusion.debugger.rds.handler;

import coldfusion.debugger.CFJVMDebugManager;
import coldfusion.rds.RdsRequest;
import coldfusion.rds.RdsResponse;
import coldfusion.rds.WddxUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Handles the request that starts a debug session and returns the new session id.
 */
public class DebugStartRequestHandler {

    public DebugStartRequestHandler() {
    }

    public static String handleRequest(RdsRequest req, RdsResponse resp, CFJVMDebugManager dbgMgr) {
        // Read whether the client asked for a remote session.
        boolean isRemote = false;
        req.getMetaCount();
        // Request metadata is optional; with none, isRemote stays false.
        if (req.getMetaCount() > 0) {
            String wddxString = req.getMetaString(1);
            Object wddxObject = null;
            try {
                wddxObject = WddxUtils.readObject(wddxString);
                Vector objs = (Vector) wddxObject;
                for (Iterator it = objs.iterator(); it.hasNext();) {
                    Map commandStruct = (Map) it.next();
                    // When several structs carry REMOTE_SESSION, the last Boolean one decides;
                    // non-Boolean values are skipped.
                    Object obj = commandStruct.get("REMOTE_SESSION");
                    if (obj instanceof Boolean) {
                        isRemote = ((Boolean) obj).booleanValue();
                    }
                }

            } catch (Throwable e) {
                // ignore
            }
        }

        // Create a new session and send its id back in the response
        String sessionId = null;
        try {
            sessionId = dbgMgr.createNewDebugSession(true);
        } catch (Exception e) {
            resp.setError("Error creating a new session", e);
            // On failure the error is set and null returned, so callers must treat null as no
            // session.
            return null;
        }
        String wddxStr = createWDDXResponseStr(sessionId);
        // The bare id goes first and the WDDX packet second; clients read them in this order.
        resp.addMetaData(sessionId);
        resp.addMetaData(wddxStr);

        return sessionId;
    }


    /**
     * Builds the packet text directly instead of using WddxUtils, copying the session id verbatim
     * into the string element.
     */
    public static String createWDDXResponseStr(String sessionId) {
        StringBuffer buf = new StringBuffer("<wddxPacket version='1.0'>");
        buf.append("<header></header>");
        buf.append("<data><array length='1'><struct>");
        buf.append("<var name='COMMAND'><string>DBG_START</string></var>");
        buf.append("<var name='SESSION'><string>");
        buf.append(sessionId);
        buf.append("</string></var>");
        buf.append("<var name='STATUS'><string>RDS_OK</string></var>");
        buf.append("</struct></array></data></wddxPacket>");

        return buf.toString();
    }

}
