package coldfusion.flash.messaging.io.amf;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.AmfMessageDeserializer;
import flex.messaging.io.amf.AmfTrace;

import java.io.InputStream;

/**
 * Extension of the AMFMessageDeserialiser: reads a request through CFAMF0Input, the counterpart of
 * CFAMFMessageSerializer (named by CFAMFEndPoint.getDeserializerClassName).
 */
public class CFAMFMessageDeserializer extends AmfMessageDeserializer {

    @Override
    public void initialize(SerializationContext context, InputStream in, AmfTrace trace) {
        // Sets every field a standard initialize would set, with CFAMF0Input as the reader. A null
        // trace turns debugging off.
        amfIn = new CFAMF0Input(context);
        amfIn.setInputStream(in);
        debugTrace = trace;
        isDebug = (trace != null);
        amfIn.setDebugTrace(debugTrace);
    }
}
