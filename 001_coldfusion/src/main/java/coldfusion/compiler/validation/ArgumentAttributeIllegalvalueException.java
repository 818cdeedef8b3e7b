/*
 * An illegal-attribute-value error that records only which tag it concerns, set in the inherited
 * tagName field.
 */
package coldfusion.compiler.validation;

import coldfusion.tagext.validation.IllegalAttributeValueException;

public class ArgumentAttributeIllegalvalueException extends IllegalAttributeValueException{
    public ArgumentAttributeIllegalvalueException(String tagName) {
        this.tagName = tagName;
    }

}
