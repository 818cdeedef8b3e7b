/*
 * Static hooks around a request: the start hook does nothing, while the end hook hands the event
 * map to the feature router and then signals the debug request handler. The constants tag request
 * kinds.
 */
package coldfusion.runtime;

import coldfusion.debug.DummyDeubgRequestHandler;
import coldfusion.featurerouter.FeatureRouter;

import java.util.Map;

public class RequestLifecycleListener {
    public static final int CFML_RequestType = 1;
    public static final int CFC_RequestType = 2;
    public static final int Gateway_RequestType = 3;
    public static final int LCDS_RequestType = 4;
    public static final int FLASH_RequestType = 5;

    public static void onRequestStart(int requestType,Map eventInfo ) {
     
    }
    public static void onRequestEnd(int requestType,Map eventInfo ){
        FeatureRouter.getInstance().onRequestEnd(eventInfo);
        DummyDeubgRequestHandler.onCFRequestEnd();
    }
}
