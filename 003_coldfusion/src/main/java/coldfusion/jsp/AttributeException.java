/*
 * Validation failure tied to one tag attribute, carrying that attribute's info, the tag's data and
 * the tag's info as public fields.
 */
package coldfusion.jsp;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagInfo;

class AttributeException extends ValidationException {
    public TagAttributeInfo attribute;
    public TagData tagData;
    public TagInfo tag;

    AttributeException(TagAttributeInfo ti, TagData tagData, TagInfo tag) {
        this.tagData = tagData;
        this.attribute = ti;
        this.tag = tag;
    }
}
