/*
 * Base for tag validation errors. Subclasses set tagName, which is reported as the feature name
 * under category "Tag".
 */
package coldfusion.compiler.validation;

public abstract class TagValidationException extends CFMLValidationException
{

    public String tagName;

    public TagValidationException()
    {
    }

    public String getFeatureName()
    {
        return tagName;
    }

    public String getCategory()
    {
        return "Tag";
    }
}
