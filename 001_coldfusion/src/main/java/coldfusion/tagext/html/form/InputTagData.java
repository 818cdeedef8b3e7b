/*
 * Holds a snapshot of an InputTag, taken in its doStartTag and saved as a child of the parent
 * form. It keeps the input-specific attributes alongside the state that FormFieldData copies.
 * generateXForm picks the XFormObject builder from the field type, while generateMxml adds
 * nothing.
 */
package coldfusion.tagext.html.form;

import org.w3c.dom.Element;

public class InputTagData extends FormFieldData implements MxmlElement,
		XFormElement {
	protected String tag;
	protected String onBlur;
	protected String mask;
	protected String tooltip;
	protected String sourcefortooltip;
	protected String autosuggest;
	protected String delimiter;
	protected int autosuggestminlength = -1;
	protected int autosuggestbinddelay = -1;
	protected int maxresultsdisplayed = 10;
	protected boolean typeahead = false;
	protected boolean showautosuggestloadingicon = true;
	protected String id;

	/**
	 * Copies the tag's input fields at construction; later changes to the tag do not reach this
	 * object.
	 */
	public InputTagData(InputTag tag) {
		super(tag);
		this.tag = "CFINPUT";
		this.onBlur = tag.onBlur;
		this.mask = tag.mask;
		this.tooltip = tag.tooltip;

		// For Flash forms the tooltip is also put into props, next to the other field attributes.
		if (tag.tooltip != null
				&& tag._parentFormTag.format.equalsIgnoreCase("FLASH"))
			this.props.put("tooltip", tag.tooltip);

		this.sourcefortooltip = tag.sourcefortooltip;
		this.autosuggest = tag.autosuggest;
		this.delimiter = tag.delimiter;
		this.autosuggestbinddelay = tag.autosuggestbinddelay;
		this.autosuggestminlength = tag.autosuggestminlength;
		this.showautosuggestloadingicon = tag.showautosuggestloadingicon;
		this.maxresultsdisplayed = tag.maxresultsdisplayed;
		this.typeahead = tag.typeahead;
		// Holds the tag's tagId: its id attribute, or its name when no id was given.
		this.id = tag.tagId;
	}

	public void generateMxml(Object xml, Element parent) {
	}

	/**
	 * Type names are matched ignoring case. TEXT, DATEFIELD and any unlisted type fall through to
	 * addTextInput.
	 */
	public void generateXForm(XFormObject xml, Element parent) {
		if (type.equalsIgnoreCase("BUTTON")) {
			xml.addButton(this, parent);
		} else if (type.equalsIgnoreCase("CHECKBOX")) {
			xml.addCheckBox(this, parent);
		} else if (type.equalsIgnoreCase("HIDDEN")) {
			xml.addHidden(this, parent);
		} else if (type.equalsIgnoreCase("IMAGE")) {
			xml.addImageButton(this, parent);
		} else if (type.equalsIgnoreCase("PASSWORD")) {
			xml.addPassword(this, parent);
		} else if (type.equalsIgnoreCase("RADIO")) {
			xml.addRadio(this, parent);
		} else if (type.equalsIgnoreCase("RESET")) {
			xml.addReset(this, parent);
		} else if (type.equalsIgnoreCase("SUBMIT")) {
			xml.addSubmit(this, parent);
		} else if (type.equalsIgnoreCase("FILE")) {
			xml.addUpload(this, parent);
		} else {
			xml.addTextInput(this, parent);
		}
	}

	public String getTag() {
		return tag;
	}

	
	public String getName() {
		return this.name;
	}

}
