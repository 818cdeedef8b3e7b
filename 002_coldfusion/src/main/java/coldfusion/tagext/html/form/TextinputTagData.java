/*
 * Snapshot of a text-input tag's display settings, taken when the tag registers itself with its
 * form so the form keeps those values after the tag handler moves on. getName rebuilds the same
 * "__CFTEXT__<form>__<name>" field name that the tag uses.
 */
package coldfusion.tagext.html.form;

public class TextinputTagData extends FormFieldData
{
	// Tag attributes.
	protected String tag = "CFTEXTINPUT";
	protected int size;
	protected String font;
	protected String fontSize;
	protected String fontWeight;
	protected boolean italic=false;
	protected boolean bold=false;
	protected int vSpace;
	protected int hSpace;
	protected String align;
	protected String bgColor;
	protected String textColor;
	protected String notSupported="<B>The text input applet could not be displayed because this browser does not suppport Java2.</B><BR>";
	
	public TextinputTagData(TextinputTag tag)
	{
		super(tag);
		// The settings are copied field by field at construction time, so later changes to the tag
		// do not reach this object.
		this.size = tag.size;
		this.font = tag.font;
		this.fontSize = tag.fontSize;
		this.fontWeight = tag.fontWeight;
		this.italic = tag.italic;
		this.bold = tag.bold;
		this.vSpace = tag.vSpace;
		this.hSpace = tag.hSpace;
		this.align = tag.align;
		this.bgColor = tag.bgColor;
				
		this.textColor = tag.textColor;
		// maxLength is stored in the inherited field rather than in one declared here.
		this.maxLength = tag.maxLength;
		this.notSupported = tag.notSupported;
	}
	
	public String getTag()
	{
		return tag;
	}
	
	public String getName()
	{
		return "__CFTEXT__" + this._parentFormTag.name + "__" + name;
	}
}
