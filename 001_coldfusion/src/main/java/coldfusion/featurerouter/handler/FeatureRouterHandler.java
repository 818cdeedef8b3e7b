package coldfusion.featurerouter.handler;

import java.util.Map;

/**
 * 
 * All EFR Handler must implements this interface for the handler invocation
 * Each EFR feature will define and decide what parameters it will pass to the
 * handleRouterRequest method
 * 
 *
 */
public interface FeatureRouterHandler 
{
	/**
	 * Parameter maps are untyped; each feature decides which keys it places in configParams and
	 * runtimeParams.
	 */
	public void handleRouterRequest(int featureCode, Map configParams, Map runtimeParams);
}
