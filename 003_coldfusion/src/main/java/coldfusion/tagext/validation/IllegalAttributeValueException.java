/*
 * Tag validation error for an attribute value, storing the attribute and tag names upper-cased
 * along with free-text detail. The three-argument constructor leaves value null. The no-argument
 * constructor leaves every field null so subclasses such as IllegalSwitchValueException can set
 * them.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;

public class IllegalAttributeValueException extends TagValidationException
{
	public String attribute;
	public String value;
	public String detailMessage;
        
        public IllegalAttributeValueException(){
        
        }

        public IllegalAttributeValueException(String tagName, String attribute, String detailMessage)
        {
                this.attribute = attribute.toUpperCase();
                this.tagName = tagName.toUpperCase();
                this.detailMessage = detailMessage;
        }
}
