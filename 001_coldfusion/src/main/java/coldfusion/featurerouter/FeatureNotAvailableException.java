package coldfusion.featurerouter;

import coldfusion.runtime.ApplicationException;

/**
 * 
 * The exception which should be thrown for features which is not included in
 * the server
 */
public class FeatureNotAvailableException extends ApplicationException {

	public String featureName;
	
	public FeatureNotAvailableException(int featureCode) {
		// Unknown codes leave the name empty.
		featureName= EFRConstants.getFeatureName( featureCode );
	}	
}
