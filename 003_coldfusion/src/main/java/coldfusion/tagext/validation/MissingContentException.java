/*
 * Tag validation error that records only the tag name, upper-cased; a null name throws
 * NullPointerException.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;

public class MissingContentException extends TagValidationException {

        public MissingContentException(String tagName)
        {
                this.tagName = tagName.toUpperCase();
        }
}
