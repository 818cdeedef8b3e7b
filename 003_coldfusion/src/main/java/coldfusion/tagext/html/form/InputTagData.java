/*
 * Carries a CFINPUT field's data after the tag has run: the inherited field data plus the tag's
 * onBlur and mask. generateMxml and generateXForm choose the renderer method from the field type.
 * The two renderers differ: MXML types with no match produce nothing, while XForm falls back to a
 * text input.
 */
package coldfusion.tagext.html.form;

import org.w3c.dom.Element;

public class InputTagData extends FormFieldData implements MxmlElement, XFormElement
{
	protected String tag = "CFINPUT";

	/**
	 * Copied from the tag at construction, before InputTag prepends the mask handler, so it holds
	 * only the user's onblur code.
	 */
	protected String onBlur;
	protected String mask;

	public InputTagData(InputTag t)
	{
		super(t);
		this.onBlur = t.onBlur;
		this.mask = t.mask;
	}

	/**
	 * The match ignores case. A type with no branch, such as FILE, adds no element to the MXML
	 * output.
	 */
	public void generateMxml(MxmlObject mxml, Element parent)
	{
		if (type.equalsIgnoreCase("BUTTON"))
			mxml.addButton(this, parent);
		else if (type.equalsIgnoreCase("CHECKBOX"))
			mxml.addCheckBox(this, parent);
		else if (type.equalsIgnoreCase("DATECHOOSER"))
			mxml.addDateChooser(this, parent);
		else if (type.equalsIgnoreCase("DATEFIELD"))
			mxml.addDateField(this, parent);
		else if (type.equalsIgnoreCase("HIDDEN"))
			mxml.addHidden(this, parent);
		else if (type.equalsIgnoreCase("IMAGE"))
			mxml.addImageButton(this, parent);
		else if (type.equalsIgnoreCase("PASSWORD"))
			mxml.addPassword(this, parent);
		else if (type.equalsIgnoreCase("RADIO"))
			mxml.addRadio(this, parent);
		else if (type.equalsIgnoreCase("RESET"))
			mxml.addReset(this, parent);
		else if (type.equalsIgnoreCase("SUBMIT"))
			mxml.addSubmit(this, parent);
		else if (type.equalsIgnoreCase("TEXT"))
			mxml.addTextInput(this, parent);
	}

	/**
	 * Any type without a branch, including DATEFIELD and TEXT, is rendered as a text input.
	 */
	public void generateXForm(XFormObject xform, Element parent)
	{
		if (type.equalsIgnoreCase("BUTTON"))
			xform.addButton(this, parent);
		else if (type.equalsIgnoreCase("CHECKBOX"))
			xform.addCheckBox(this, parent);
		else if (type.equalsIgnoreCase("HIDDEN"))
			xform.addHidden(this, parent);
		else if (type.equalsIgnoreCase("IMAGE"))
			xform.addImageButton(this, parent);
		else if (type.equalsIgnoreCase("PASSWORD"))
			xform.addPassword(this, parent);
		else if (type.equalsIgnoreCase("RADIO"))
			xform.addRadio(this, parent);
		else if (type.equalsIgnoreCase("RESET"))
			xform.addReset(this, parent);
		else if (type.equalsIgnoreCase("SUBMIT"))
			xform.addSubmit(this, parent);
		else if (type.equalsIgnoreCase("FILE"))
			xform.addUpload(this, parent);
		else
			xform.addTextInput(this, parent);
	}

	public String getTag()
	{
		return tag;
	}

	/**
	 * Returns the plain field name, unlike GridTagData, which adds a form-specific prefix.
	 */
	public String getName()
	{
		return this.name;
	}
}
