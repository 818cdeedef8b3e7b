/*
 * Parse error for a tag that has no attribute of a given name. It keeps the tag's TagInfo so that
 * the message can name the tag and list the attributes the tag does accept.
 */
package coldfusion.compiler;

import coldfusion.util.RB;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagInfo;

public class TagAttributeNotFoundException extends AbstractParseException {	
	private TagInfo tagInfo;
	public String attribute;
	
	public TagAttributeNotFoundException(TagInfo tagInfo, String attribute) {
		this.tagInfo = tagInfo;
		this.attribute = attribute;
	}
	
	public String getTagName() {
		String tag = tagInfo.getTagName();
		if (tag != null) {
			tag = tag.trim();
			// For a loop tag, a resource string replaces the bare tag name; getTag switches its
			// label resource in the same case.
			if ( tag.equalsIgnoreCase("loop") ) {
				tag = RB.getString(this, "TagAttributeInfo.cfloop");
			}
		}
			
		return tag;
	}
	public String getTag() {
		String tag = RB.getString(this, "TagAttributeInfo.tag");
		String tag2 = tagInfo.getTagName();
		if ( tag2 != null ) {
			tag2 = tag2.trim();
			if ( tag2.equalsIgnoreCase("loop") ) {
				tag = RB.getString(this, "TagAttributeInfo.method");
			}
		}
		return tag;
	}
	/**
	 * Joins the declared attribute names with ", ", so attributes from and to give "from, to".
	 */
	public String getValidAttributes() {
		StringBuffer buf = new StringBuffer();
		TagAttributeInfo attrs[] = tagInfo.getAttributes();
		for (int i = 0; i < attrs.length; ++i) {
			if (i > 0) {
				buf.append(", ");
			}
			buf.append(attrs[i].getName());
		}
		return buf.toString();
	}
}
