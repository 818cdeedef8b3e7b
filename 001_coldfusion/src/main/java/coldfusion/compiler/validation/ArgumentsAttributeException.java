/*
 * A parse error that names the tag whose arguments attribute is at fault and reports that
 * attribute by its name.
 */
package coldfusion.compiler.validation;

import coldfusion.compiler.AbstractParseException;

public class ArgumentsAttributeException extends AbstractParseException {

    public String tagName;
    /**
     * Starts as CFMLCodeValidator.ARGUMENTS, "attributecollection", but is public and not final.
     */
    public String argumentsAttribute = CFMLCodeValidator.ARGUMENTS;

    public ArgumentsAttributeException(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

}
