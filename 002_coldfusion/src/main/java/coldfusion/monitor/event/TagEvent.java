/*
 * Request event tied to one tag; getTagName resolves the tag's called name, or else its public
 * name, once and caches it.
 */
package coldfusion.monitor.event;

import coldfusion.tagext.GenericTag;

public class TagEvent extends RequestEvent {
	private String tagName;
	private GenericTag tag;

	public TagEvent(GenericTag tag) {
		this.tag = tag;
	}

	public GenericTag getTag() {
		return tag;
	}

	public String getTagName() {
		if (tagName == null) {
			tagName = tag.getCalledName();
			tagName = (tagName != null) ? tagName : tag.getTagPublicName();
		}
		return tagName;
	}
}
