/*
 * Tag validation error naming a tag and its switch attribute, both upper-cased. CFMLTagValidator
 * raises it when the switch attribute is absent and no default exists.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;

public class IllegalSwitchedAttrConfigException extends TagValidationException
{
    public String switchAttr;

    public IllegalSwitchedAttrConfigException(String tagName, String switchAttr) {
        this.tagName = tagName.toUpperCase();
        this.switchAttr = switchAttr.toUpperCase();
    }
}
