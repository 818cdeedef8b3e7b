package coldfusion.jsp;

import java.util.Enumeration;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;

/**
 * TagInfo built from a TLD entry by JRunTagLibraryInfo (and, as JSTTagInfo, for a tag written in
 * CFML). isValid checks a use of the tag against the attributes the TLD declares: every required
 * attribute must be given (names compared without case, as tag attributes are). Attributes the TLD
 * does not declare pass: a CFML tag declares none and takes any. A failure is thrown as an
 * AttributeException naming the attribute; a use that passes is then handed to the tag's
 * TagExtraInfo, if any.
 */
public class ValidatingTagInfo extends TagInfo {

    public ValidatingTagInfo(String tagName, String tagClassName, String bodycontent, String infoString,
                             TagLibraryInfo taglib, TagExtraInfo tagExtraInfo, TagAttributeInfo[] attributeInfo) {
        super(tagName, tagClassName, bodycontent, infoString, taglib, tagExtraInfo, attributeInfo);
    }

    @Override
    public boolean isValid(TagData data) {
        TagAttributeInfo[] attrs = getAttributes();
        // Without declared attributes nothing is required, and only the TagExtraInfo check
        // applies.
        if (attrs == null) attrs = new TagAttributeInfo[0];

        for (int i = 0; i < attrs.length; i++) {
            // A required attribute given with a null value counts as missing.
            if (attrs[i].isRequired() && findValue(data, attrs[i].getName()) == null) {
                throw new AttributeException(attrs[i], data, this);
            }
        }

        // TagInfo passes the data to its TagExtraInfo, and returns true when there is none.
        return super.isValid(data);
    }

    private static Object findValue(TagData data, String name) {
        for (Enumeration e = data.getAttributes(); e.hasMoreElements(); ) {
            String given = (String) e.nextElement();
            // When the same name is given twice in different case, the first one enumerated is
            // used.
            if (given.equalsIgnoreCase(name)) return data.getAttribute(given);
        }
        return null;
    }
}
