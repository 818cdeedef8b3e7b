/*
 * Tag validation error holding an attribute name and a tag name, both upper-cased, plus free-text
 * detail. Neither constructor sets value, and the no-argument constructor leaves every field null;
 * a null name passed to the other constructor throws NullPointerException.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;

public class IllegalDuplicateAttributeException extends TagValidationException
{
       public String attribute;
       public String value;
       public String detailMessage;
        
       public IllegalDuplicateAttributeException(){
        
       }

        public IllegalDuplicateAttributeException(String tagName, String attribute, String detailMessage)
        {
                this.attribute = attribute.toUpperCase();
                this.tagName = tagName.toUpperCase();
                this.detailMessage = detailMessage;
        }
}
