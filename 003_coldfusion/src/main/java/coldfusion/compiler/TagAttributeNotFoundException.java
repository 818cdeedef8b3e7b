/*
 * Parse error for an attribute a tag does not accept. It keeps the tag's TagInfo so the tag name
 * and its declared attribute names can be reported.
 */
package coldfusion.compiler;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagInfo;

public class TagAttributeNotFoundException
    extends AbstractParseException
{

    private TagInfo tagInfo;
    public String attribute;

    TagAttributeNotFoundException(TagInfo info, String attribute)
    {
        tagInfo = info;
        this.attribute = attribute;
    }

    public String getTagName()
    {
        return tagInfo.getTagName();
    }

    /**
     * Joins the declared attribute names with ", ", so attributes a and b give "a, b".
     */
    public String getValidAttributes () {
        StringBuffer buf = new StringBuffer();

        TagAttributeInfo[] attrs = tagInfo.getAttributes();
        for (int i = 0; i < attrs.length; i++) {
            if (i > 0) buf.append(", ");
            buf.append(attrs[i].getName());
        }
        return buf.toString();
    }

}
