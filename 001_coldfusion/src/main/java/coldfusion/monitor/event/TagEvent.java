/*
 * Event for a tag call. It holds the tag object and, when built with the second constructor, the
 * tag's attributes.
 */
package coldfusion.monitor.event;

import coldfusion.monitor.beans.TagAttribute;
import coldfusion.tagext.GenericTag;

import java.util.List;

public class TagEvent extends RequestEvent {

	private String tagName;
	private List<TagAttribute> tagAttributes;
	private GenericTag tag;

	public TagEvent(GenericTag tag) {
		this.tag = tag;
	}

	public TagEvent(List<TagAttribute> tagAttributes, GenericTag tag) {
		this.tagAttributes = tagAttributes;
		this.tag = tag;

	}

	public GenericTag getTag() {
		return tag;
	}

	/**
	 * The name is computed on the first call and cached: the called name if there is one,
	 * otherwise the tag's public name.
	 */
	public String getTagName() {
		if (tagName == null) {
			tagName = tag.getCalledName();
			tagName = (tagName != null) ? tagName : tag.getTagPublicName();
		}
		return tagName;
	}

	public List<TagAttribute> getTagAttributes() {
		return tagAttributes;
	}

}
