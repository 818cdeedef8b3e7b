/*
 * Handles one RTMP socket connection. Each read is wrapped in the same RemotingContext and
 * FusionContext setup and teardown that the endpoints use. When the first byte of the input is not
 * 0 or 3, the connection is switched to a CFRTMPTProtocolHandler that carries the same context.
 */
package coldfusion.flash.messaging;

import coldfusion.filter.FusionContext;
import coldfusion.flash.messaging.io.ColdFusionPropertyProxy;
import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.orm.ORMUtils;
import coldfusion.runtime.NeoException;
import coldfusion.util.RuntimeWrapper;

import flex.messaging.endpoints.HttpProtocolSettings;
import flex.messaging.endpoints.RTMPEndpoint;
import flex.messaging.endpoints.RTMPProtocolHandler;
import flex.messaging.endpoints.RTMPTProtocolHandler;
import flex.messaging.socketserver.Connection;

import java.nio.ByteBuffer;

public class CFRTMPProtocolHandler extends RTMPProtocolHandler {

    /**
     * The RemotingContext of the endpoint that created this handler, not a copy.
     */
    private RemotingContext rContext;

    public CFRTMPProtocolHandler(Connection conn, RTMPEndpoint endpoint,
            RemotingContext rContext) {
        super(conn, endpoint);
        this.rContext = rContext;
    }

    @Override
    public void doRead(ByteBuffer input) {
        // Saves the current FusionContext so the finally block can restore it after the base read.
        RemotingContext.setCurrent(this.rContext);
        FusionContext oldFusionContext = FusionContext.getCurrent();
        FusionContext fusionContext = null;
        try {
            fusionContext = ColdFusionPropertyProxy
                    .setUpFusionContext("", this.rContext.isUseMappings(), this.rContext.isRemoteAccess());
        } catch (NeoException nex) {
            throw nex;
        } catch (Throwable ex) {
            throw new RuntimeWrapper(ex);
        }
        try {
            super.doRead(input);
        } finally {
            ORMUtils.closeSession();
            ColdFusionPropertyProxy.finalizeSymbolTableAndPageContextForRequest(fusionContext);
            FusionContext.setCurrent(oldFusionContext);
            RemotingContext.removeCurrent();
        }
    }

    @Override
    protected boolean sniffRTMPProtocol(ByteBuffer input) {
        // An absolute get does not move the position. position(0) then rewinds the buffer for
        // whichever handler reads it next. An empty buffer makes get(0) throw
        // IndexOutOfBoundsException.
        byte version = input.get(0);
        input.position(0);
        // A first byte of 3 goes to the base check. A byte such as 0x50 takes the RTMPT branch.
        if ((version != 0) && (version != 3)) {
            HttpProtocolSettings httpProtocolSettings = (HttpProtocolSettings) (Object) endpoint
                    .getSocketServer().getProtocolSettings("http");
            if (httpProtocolSettings == null) {
                httpProtocolSettings = new HttpProtocolSettings();
            }
            // The cap is set on the settings object whether it came from the socket server or was
            // newly created.
            httpProtocolSettings.setMaxRequestBodySize(10485760);
            RTMPTProtocolHandler rtmptProtocolHandler = new CFRTMPTProtocolHandler(
                    this.connection, this.endpoint, httpProtocolSettings,
                    this.rContext);
            // Later reads on this connection go to the new handler. The current buffer is passed
            // to it at once, and false tells the caller this handler did not take it as RTMP.
            this.connection.setProtocolHandler(rtmptProtocolHandler);
            rtmptProtocolHandler.doRead(input);

            return false;
        }
        return super.sniffRTMPProtocol(input);
    }
}
