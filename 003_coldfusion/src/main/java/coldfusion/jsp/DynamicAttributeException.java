/*
 * Subtype of AttributeException that adds no state and passes its three arguments to the parent
 * unchanged.
 */
package coldfusion.jsp;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagInfo;

class DynamicAttributeException extends AttributeException {
    DynamicAttributeException(TagAttributeInfo ti, TagData tagData, TagInfo tag) {
       super(ti,tagData,tag);
    }
}
