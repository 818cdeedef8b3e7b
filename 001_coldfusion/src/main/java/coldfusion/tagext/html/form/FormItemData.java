/*
 * Captures a form item tag's type, body, size, parent links, children and properties in a
 * standalone object, and renders it into an XForm. The constructor copies the tag's fields at the
 * moment it runs. Later body and cache ID values are written onto this object's fields directly by
 * the tag. The children vector is its own copy, while props is the very map object the tag held.
 */
package coldfusion.tagext.html.form;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;

public class FormItemData implements MxmlElement, XFormElement
{
    // declare properties
    protected String type;
    protected String label;
    protected String body;
    protected String width;
    protected String height;
    protected String formCacheID;
    protected FormParent _parent;
    protected FormTag _parentFormTag;
    
    protected Vector children = new Vector();
    protected Map props = new HashMap();
    
    // constructor
    public FormItemData(FormItemTag tag) {
	this.type = tag.type;
	this.body = tag.body;
	this.width = tag.width;
	this.height = tag.height;
	this._parent = tag._parent;
	this.formCacheID = tag.formCacheID;
	this._parentFormTag = tag._parentFormTag;

	// Copies into this object's own vector, so the tag's later replacement of its list leaves
	// these children intact.
	this.children.addAll(tag.children);
	this.props = tag.props;
    }

    //adds child to the children list
    public void addChild(Object tag) {
	this.children.add(tag);
    }

    //Overrides MxmlElement.generateMxml(); produces no output
    public void generateMxml(Object xml, Element parent) {	
    }

    /**
     * The type comparison ignores case, so a type stored lowercased by the tag, such as "text",
     * still matches TEXT and is added escaped. Type must be non-null here.
     */
    public void generateXForm(XFormObject xml, Element parent) {
	//
	// TEXT and HTML formitems are added as text (TEXT escaped, HTML not);
	// any other type is added as a group.
	//
	if (type.equalsIgnoreCase("TEXT")) { 
	    xml.addText(this, parent, true);
	}
	else if (type.equalsIgnoreCase("HTML")) { 	    
	    xml.addText(this, parent, false);
	}
	else {
	    xml.addGroup(this, parent);
	}
    }

    public String getType() { return type; }

   public String getLabel() { return label; }

   public String getBody() { return body; }

   public FormParent get_parent() { return _parent; }

   public FormTag get_parentFormTag() { return _parentFormTag; }
    
   public Vector getChildren() { return children; }

   public Map getProps() { return props; }

   public String getWidth() { return width; }

   public String getHeight() { return height; }
    
}
