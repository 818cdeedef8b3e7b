/*
 * Extends the RTMPT handler so that each read runs inside ColdFusion request state. Before the
 * base read, the shared RemotingContext is made current and a FusionContext is set up. Afterwards
 * the ORM session is closed, the FusionContext is finalized and the previous one restored, and the
 * RemotingContext is removed.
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
import flex.messaging.endpoints.RTMPTProtocolHandler;
import flex.messaging.socketserver.Connection;

import java.nio.ByteBuffer;

public class CFRTMPTProtocolHandler extends RTMPTProtocolHandler {

    /**
     * The RemotingContext that the creating CFRTMPProtocolHandler passed on.
     */
    private RemotingContext rContext;

    public CFRTMPTProtocolHandler(Connection conn, RTMPEndpoint endpoint,
            HttpProtocolSettings httpProtocolSettings,
            RemotingContext rContext) {
        super(conn, endpoint, httpProtocolSettings);
        this.rContext = rContext;
    }

    @Override
    public void doRead(ByteBuffer input) {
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
            // The finally block runs whether or not this read throws, so per-read state is always
            // released.
            super.doRead(input);
        } finally {
            ORMUtils.closeSession();
            ColdFusionPropertyProxy.finalizeSymbolTableAndPageContextForRequest(fusionContext);
            FusionContext.setCurrent(oldFusionContext);
            RemotingContext.removeCurrent();
        }
    }
}
