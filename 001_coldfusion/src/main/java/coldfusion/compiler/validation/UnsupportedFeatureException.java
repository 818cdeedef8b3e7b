/*
 * Reports a tag or function found in CFMLCodeValidator's unsupported lists. The category, "Tag" or
 * "Function", and the name come from the caller and are returned unchanged.
 */
package coldfusion.compiler.validation;

public class UnsupportedFeatureException extends CFMLValidationException
{

    public String featureName;
    public String category;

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
}
