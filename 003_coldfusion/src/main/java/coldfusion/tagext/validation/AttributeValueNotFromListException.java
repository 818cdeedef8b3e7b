/*
 * Records that an attribute's value was not one of its permitted values; the tag and attribute
 * names are upper-cased for the message.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;

// Thrown by Tag Validator
//

public class AttributeValueNotFromListException extends TagValidationException
{
    public String tagName;
    public String attribute;
    public String value;
    public String valueList;

    public AttributeValueNotFromListException(String tagName, String attribute, String value, String valueList)
    {
        this.attribute = attribute.toUpperCase();
        this.tagName   = tagName.toUpperCase();
        // value and valueList keep the caller's case, unlike the two names above.
        this.value     = value;
        this.valueList = valueList;
    }
}
