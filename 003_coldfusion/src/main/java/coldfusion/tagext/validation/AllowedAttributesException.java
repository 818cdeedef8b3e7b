/*
 * Carries a tag-validation failure that names the tag and two comma-joined lists, all upper-cased:
 * the attributes given but not permitted, and the attributes that are permitted.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.Array;

import java.util.ArrayList;
import java.util.Collection;

// Thrown by Tag Validator
//

public class AllowedAttributesException extends TagValidationException
{
    public String allowed;
    public String notAllowed;

    public AllowedAttributesException(String tagName, Collection notAllowed, Collection allowed)
    {
        // tagName is not declared here, so this assigns the field inherited from
        // TagValidationException.
        this.tagName = tagName.toUpperCase();
        // The collection is copied into an ArrayList to feed Array.ArrayToList; for example [src,
        // name] becomes "SRC,NAME".
        this.notAllowed = Array.ArrayToList(new ArrayList(notAllowed), ",").toUpperCase();
        this.allowed = Array.ArrayToList(new ArrayList(allowed), ",").toUpperCase();
    }
}
