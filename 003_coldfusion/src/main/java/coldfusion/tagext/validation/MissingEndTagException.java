/*
 * Tag validation error that records only the tag name, upper-cased; a null name throws
 * NullPointerException.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;

public class MissingEndTagException extends TagValidationException {

        public MissingEndTagException(String tagName)
        {
                this.tagName = tagName.toUpperCase();
        }
}
