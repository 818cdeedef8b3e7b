/*
 * Holds a snapshot of one CFTREE tag that TreeTag registers with its enclosing form. The
 * constructor copies the tag's attribute values and children; TreeTag assigns body or object
 * afterwards. Rendering goes through generateMxml or generateXForm, each handing this object to
 * the addTree method of the given MxmlObject or XFormObject.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.Struct;

import java.util.Vector;

import org.w3c.dom.Element;

public class TreeTagData extends FormFieldData implements MxmlElement, XFormElement {

	Element xml;
    String tag = "CFTREE";
    String format = "applet";
    String type;
    public String font;
    String fontWeight = "";
    String align = "";
    String lookAndFeel = "windows";
    public String delimiter = "\\";
    public boolean cache = true;
    public boolean completePath = false;
    boolean border = true;
    boolean hScroll = true;
    boolean vScroll = true;
    public boolean appendKey = true;
    boolean highlightHref = true;
    public boolean italic = false;
    public boolean bold = false;
    /**
     * Replaced by the tag's value in the constructor.
     */
    String notSupported = "<B>Browser must support Java to <BR> view ColdFusion Java Applets!</B>";
    Vector children = new Vector();
    String body;
    Struct object;
    /**
     * Children are copied into this object's own vector, so TreeTag swapping in a fresh vector at
     * doEndTag does not empty this one.
     */
    public TreeTagData(TreeTag tag) {

		 super(tag);
                 body = tag.body;
                 format = tag.format;
                 type = tag.type;
                 font = tag.font;
                 fontWeight = tag.fontWeight;
                 align = tag.align;
                 lookAndFeel = tag.lookAndFeel;
                 delimiter = tag.delimiter;
                 cache = tag.cache;
                 completePath = tag.completePath;
                 border = tag.border;
                 hScroll = tag.hScroll;
                 vScroll = tag.vScroll;
                 appendKey = tag.appendKey;
                 highlightHref = tag.highlightHref;
                 italic = tag.italic;
                 bold = tag.bold;
                 notSupported = tag.notSupported;
                 children.addAll(tag.children);
	}

     public void generateMxml(MxmlObject xml,Element parent){
         xml.addTree(this, parent);
     }
     public void generateXForm(XFormObject xml,Element parent){
         xml.addTree(this, parent);
     }
     public String getTag() {
    	 return tag;
	}
         /**
          * Same "__CFTREE__<form>__<tree>" form as TreeTag.getName, built from fields inherited
          * from FormFieldData.
          */
         public String getName() {
    	return  "__CFTREE__" + this._parentFormTag.name + "__" + this.name;
	}
}
