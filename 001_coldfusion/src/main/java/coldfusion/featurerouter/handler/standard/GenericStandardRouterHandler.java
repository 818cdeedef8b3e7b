/*
 * Router handler whose handleRouterRequest does nothing, so any feature code and parameter maps
 * passed to it are ignored.
 */
package coldfusion.featurerouter.handler.standard;

import coldfusion.featurerouter.handler.FeatureRouterHandler;

import java.util.Map;

public class GenericStandardRouterHandler implements FeatureRouterHandler {

	@Override
	public void handleRouterRequest(int featureCode, Map configParams, Map runtimeParams) {
	}

}
