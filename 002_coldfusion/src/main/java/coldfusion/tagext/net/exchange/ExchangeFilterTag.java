/*
 * Implements a child tag that records one filter (a required name plus optional value, from and
 * to) on the nearest enclosing Exchange tag. setParent runs first: it finds that ancestor and
 * keeps it as an ExchangeFilterable. doStartTag then packs the attributes that were set into a map
 * and calls addFilter with the name. release clears the attributes so a reused instance starts
 * empty.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.tagext.ChildTag;
import coldfusion.tagext.ParentTagNotFoundException;

import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class ExchangeFilterTag extends ChildTag {

	public String name = null;

	public Object value = null;

	public String from = null;

	public String to = null;

	ExchangeFilterable exchangeTag = null;

	public ExchangeFilterTag() {
		super(ExchangeTag.class);
	}

	protected void setAncestor(Tag parent) {
		exchangeTag =  (ExchangeFilterable)parent;
	}

	public void setParent(Tag parent) {
		Class ancestorClass = ExchangeTag.class;
		// Climbs the parent chain until it reaches a tag that is an ExchangeTag or a subclass of
		// it; if there is none, parent ends as null and the tag fails with a list of the four
		// Exchange tag names.
		for (; parent != null && !ancestorClass.isAssignableFrom(parent.getClass()); parent = parent.getParent());
		if (parent != null) {
			setAncestor(parent);
			return;
		} else {
			String ancestors = tagNameFromClass(ExchangeCalendarTag.class) + " OR " + tagNameFromClass(ExchangeTaskTag.class) + 
								" OR " + tagNameFromClass(ExchangeMailTag.class) + " OR " + tagNameFromClass(ExchangeContactTag.class);
			ParentTagNotFoundException exp = new ParentTagNotFoundException(ancestors, tagNameFromClass());
			throw exp;
		}
	}
	
	public String getFrom() {
		return from;
	}

	public String getName() {
		return name;
	}

	public String getTo() {
		return to;
	}

	public Object getValue() {
		return value;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setName(String name) {
		if(name == null || name.trim().length() == 0) {
			ExchangeExceptions.throwInvalidAttributeValueException("name");
		}
		this.name = name;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int doStartTag() throws JspException {

		HashMap map = new HashMap();
		// Only attributes that were set go into the map, so addFilter can use containsKey to tell
		// an absent from or to from a present one.
		if(value != null) {
			map.put("value", value);
		} 
		if(from != null) {
			map.put("from", from);
		}
		if(to != null) {
			map.put("to", to);
		}
		exchangeTag.addFilter(name, map);
		return EVAL_PAGE;

	}
	
	public void release() {
		super.release();
		from = null;
		name = null;
		to = null;
		value = null;
	}	

}
