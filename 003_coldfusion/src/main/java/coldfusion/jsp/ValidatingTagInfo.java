package coldfusion.jsp;

import java.util.Enumeration;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;

/**
 * TagInfo built from a TLD entry by JRunTagLibraryInfo. isValid checks a use of the tag against
 * the attributes the TLD declares: every required attribute must be given, every given attribute
 * must be declared (names compared without case, as tag attributes are), and a request-time
 * value is only allowed where rtexprvalue says so. A failure is thrown as an AttributeException
 * naming the attribute; a use that passes is then handed to the tag's TagExtraInfo, if any.
 */
public class ValidatingTagInfo extends TagInfo {

    public ValidatingTagInfo(String tagName, String tagClassName, String bodycontent, String infoString,
                             TagLibraryInfo taglib, TagExtraInfo tagExtraInfo, TagAttributeInfo[] attributeInfo) {
        super(tagName, tagClassName, bodycontent, infoString, taglib, tagExtraInfo, attributeInfo);
    }

    @Override
    public boolean isValid(TagData data) {
        TagAttributeInfo[] attrs = getAttributes();
        if (attrs == null) attrs = new TagAttributeInfo[0];

        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i].isRequired() && findValue(data, attrs[i].getName()) == null) {
                throw new AttributeException(attrs[i], data, this);
            }
        }

        for (Enumeration e = data.getAttributes(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            TagAttributeInfo attr = findAttribute(attrs, name);
            if (attr == null) {
                throw new AttributeException(new TagAttributeInfo(name, false, null, false), data, this);
            }
            if (data.getAttribute(name) == TagData.REQUEST_TIME_VALUE && !attr.canBeRequestTime()) {
                throw new AttributeException(attr, data, this);
            }
        }

        return super.isValid(data);
    }

    private static TagAttributeInfo findAttribute(TagAttributeInfo[] attrs, String name) {
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i].getName().equalsIgnoreCase(name)) return attrs[i];
        }
        return null;
    }

    private static Object findValue(TagData data, String name) {
        for (Enumeration e = data.getAttributes(); e.hasMoreElements(); ) {
            String given = (String) e.nextElement();
            if (given.equalsIgnoreCase(name)) return data.getAttribute(given);
        }
        return null;
    }
}
