package coldfusion.monitor.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Some tags, such as cffunction, carry more than one attribute, so the attributes are kept as a list.
 *
 */
public class TagAttributeList {
	/**
	 * The private copy constructor shares the TagAttribute objects and does not copy them, so only
	 * the list itself is separate.
	 */
	List<TagAttribute> tagAttributes = new ArrayList();

	public List<TagAttribute> getTagAttributes() {
		return tagAttributes;
	}
	
	private TagAttributeList(TagAttributeList tagAttributeList){
		this.tagAttributes.addAll(tagAttributeList.getTagAttributes());
	}
	
	public TagAttributeList(String key,Object value){
		this.tagAttributes.add(new TagAttribute(key,value));
	}
	
	/**
	 * Returns this so that calls can be chained.
	 */
	public TagAttributeList addTagAttribute(String key,Object value){
		tagAttributes.add(new TagAttribute(key,value));
		return this;
	}
	
	public static TagAttributeList getInstance(TagAttributeList tagAttributeList) {
		return new TagAttributeList(tagAttributeList);
	}
	
	public static TagAttributeList getInstance(String key,Object value) {
		return new TagAttributeList(key,value);
	}
}
