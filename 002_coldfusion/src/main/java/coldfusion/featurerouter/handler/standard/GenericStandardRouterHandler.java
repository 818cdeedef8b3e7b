/*
 * Routing handler for feature codes with no configured entry. It ignores every argument and does
 * nothing.
 */
package coldfusion.featurerouter.handler.standard;

import coldfusion.featurerouter.handler.FeatureRouterHandler;

import java.util.Map;

public class GenericStandardRouterHandler implements FeatureRouterHandler {

    public void handleRouterRequest(int featureCode, Map configParams, Map runtimeParams) {

        //nop
    }
}
