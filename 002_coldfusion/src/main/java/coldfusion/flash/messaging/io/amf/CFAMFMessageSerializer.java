/*
 * Builds the AMF message writer around a CFAMF0Output bound to the given stream, turning on AVM+
 * mode when the version is 3 or higher.
 */
package coldfusion.flash.messaging.io.amf;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.AmfMessageSerializer;
import flex.messaging.io.amf.AmfTrace;

import java.io.OutputStream;

/**
 * Extension of the AMFMessageSerialiser
 *
 *
 */
public class CFAMFMessageSerializer extends AmfMessageSerializer {

    @Override
    public void initialize(SerializationContext context, OutputStream out, AmfTrace trace) {
        amfOut = new CFAMF0Output(context);
        amfOut.setOutputStream(out);
        amfOut.setAvmPlus(version >= 3);
        debugTrace = trace;
        // A null trace turns debug output off, and the same trace goes to the writer.
        isDebug = (trace != null);
        amfOut.setDebugTrace(debugTrace);
    }
}
