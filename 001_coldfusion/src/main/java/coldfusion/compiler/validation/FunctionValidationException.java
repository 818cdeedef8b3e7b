/*
 * Base for function validation errors. Subclasses set functionName, which is reported as the
 * feature name, and optionally paramListString. The category is "Function".
 */
package coldfusion.compiler.validation;

public abstract class FunctionValidationException extends CFMLValidationException
{

    public String functionName;
    public String paramListString;

    public FunctionValidationException()
    {
    }

    public String getFeatureName()
    {
        return functionName;
    }

    public String getParamListString()
    {
        return paramListString;
    }

    public String getCategory()
    {
        return "Function";
    }
}
