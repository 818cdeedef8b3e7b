package coldfusion.compiler.validation;

/**
 * An attribute given to a tag through an attribute collection is not one the tag has: neither
 * the validation data (cfml_data.xml) nor the tag library knows it.
 */
public class TagAttributeInvalidExcpetion extends TagValidationException
{
    public String attributeName;

    public TagAttributeInvalidExcpetion(String tagName, String attributeName)
    {
        // tagName is the field inherited from TagValidationException.
        this.tagName = tagName;
        this.attributeName = attributeName;
    }
}
