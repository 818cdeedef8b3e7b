/*
 * Validation error for an attribute given twice; the name is upper-cased and the tag name is left
 * empty.
 */
package coldfusion.compiler;

import coldfusion.compiler.validation.TagValidationException;

public class DuplicateAttributeException extends TagValidationException {

  public String dupAttr;

  public DuplicateAttributeException(String dupAttr) {
	super();
    tagName = "";
    this.dupAttr = dupAttr.toUpperCase();
  }
}
