/*
 * Reports a CFML feature that validation rejects, returning the category and feature name passed
 * to the constructor.
 */
package coldfusion.compiler.validation;

public class UnsupportedFeatureException extends CFMLValidationException
{

	public UnsupportedFeatureException(String category, String featureName)
	{
		this.category = category;
		this.featureName = featureName;
	}

	public String getFeatureName()
	{
		return featureName;
	}

	public String getCategory()
	{
		return category;
	}

	public String category;
	public String featureName;
}
