/*
 * Static hooks for the start and end of a request, with an integer request type; start does
 * nothing, and end notifies the feature router and then the debugging service if one exists.
 */
package coldfusion.runtime;

import coldfusion.featurerouter.FeatureRouter;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;

import java.util.Map;

public class RequestLifecycleListener {

    public static final int CFML_RequestType = 1;
    public static final int CFC_RequestType = 2;
    public static final int Gateway_RequestType = 3;
    public static final int LCDS_RequestType = 4;
    public static final int FLASH_RequestType = 5;

    public static void onRequestStart(int requestType, Map eventInfo) {
    }

    /**
     * eventInfo is passed only to the router, and requestType is never read.
     */
    public static void onRequestEnd(int requestType, Map eventInfo) {
        FeatureRouter.getInstance().onRequestEnd(eventInfo);

        DebuggingService debuggingService = 
        	ServiceFactory.getDebuggingService();
        if (debuggingService != null) {
            debuggingService.onCFRequestEnd();
        }
    }

}
