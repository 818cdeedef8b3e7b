/*
 * Holds a snapshot of a CFTREE tag's attributes, which the enclosing form passes to
 * MxmlObject.addTree or XFormObject.addTree to emit the tree. The constructor copies the fields
 * from the TreeTag, and TreeTag later sets body or object directly on this instance.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.Struct;

import java.util.Vector;

import org.w3c.dom.Element;

public class TreeTagData extends FormFieldData implements MxmlElement, XFormElement {
	Element xml;
	/**
	 * Not copied from the tag; getTag returns this fixed name.
	 */
	String tag = "CFTREE";
	String format = "applet";
	String font;
	String fontWeight = "";
	String align = "";
	String lookAndFeel = "windows";
	String delimiter = "\\";
	boolean completePath = false;
	boolean border = true;
	boolean hScroll = true;
	boolean vScroll = true;
	boolean appendKey = true;
	boolean highlightHref = true;
	boolean italic = false;
	boolean bold = false;
	String notSupported = "<B>Browser must support Java to <BR> view ColdFusion Java Applets!</B>";
	Vector children = new Vector();
	String body;
	/**
	 * Set by TreeTag.doEndTag only in an XML form with an XML-format tree.
	 */
	Struct object;

	public TreeTagData(TreeTag tag) {
		super(tag);
		// The values are those set before TreeTag.doStartTag ran; children is a separate vector
		// holding the same item references.
		this.body = tag.body;
		this.format = tag.format;
		this.font = tag.font;
		this.fontWeight = tag.fontWeight;

		this.align = tag.align;
		this.lookAndFeel = tag.lookAndFeel;
		this.delimiter = tag.delimiter;
		this.completePath = tag.completePath;
		this.border = tag.border;
		this.hScroll = tag.hScroll;
		this.vScroll = tag.vScroll;
		this.appendKey = tag.appendKey;
		this.highlightHref = tag.highlightHref;
		this.italic = tag.italic;
		this.bold = tag.bold;
		this.notSupported = tag.notSupported;
		this.children.addAll(tag.children);
	}

	public void generateMxml(MxmlObject xml, Element parent) {
		xml.addTree(this, parent);
	}

	public void generateXForm(XFormObject xml, Element parent) {
		xml.addTree(this, parent);
	}

	public String getTag() {
		return tag;
	}

	public String getName() {
		return "__CFTREE__" + _parentFormTag.name + "__" + name;
	}
}
