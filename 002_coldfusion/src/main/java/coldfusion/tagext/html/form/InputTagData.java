/*
 * Holds an InputTag's settings as a per-field record that the parent form keeps after the tag
 * handler has been reset. The constructor copies the input-specific fields from the tag, including
 * tagId as id; for FLASH forms it also puts the tooltip into props. generateMxml and generateXForm
 * select a builder method on the given object by comparing the type without case; each call adds
 * at most one element.
 */
package coldfusion.tagext.html.form;

import org.w3c.dom.Element;

public class InputTagData extends FormFieldData implements MxmlElement, XFormElement {
    
    /**
     * The tag name returned by getTag.
     */
    protected String tag = "CFINPUT";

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
    /**
     * Copied from the tag's tagId, which is its "id" attribute or, when that is absent, its name.
     */
    protected String id;

    public InputTagData(InputTag tag) {
        super(tag);
        this.onBlur = tag.onBlur; 
        this.mask = tag.mask; 
        this.tooltip = tag.tooltip; 
        // The tooltip is added to props only for FLASH forms, checked without case; other formats
        // keep it only in the tooltip field.
        if(tag.tooltip != null && tag._parentFormTag.format.equalsIgnoreCase("FLASH")) {
            this.props.put("tooltip", tag.tooltip);
        }
        this.sourcefortooltip = tag.sourcefortooltip; 
        this.autosuggest = tag.autosuggest; 
        this.delimiter = tag.delimiter; 
        this.autosuggestbinddelay = tag.autosuggestbinddelay; 
        this.autosuggestminlength = tag.autosuggestminlength; 
        this.showautosuggestloadingicon = tag.showautosuggestloadingicon; 
        this.maxresultsdisplayed = tag.maxresultsdisplayed; 
        this.typeahead = tag.typeahead; 
        this.id = tag.tagId;
    }

    /**
     * Types that match none of the branches, including FILE, add no MXML element. DATECHOOSER is
     * handled here although InputTag's type lists do not include it.
     */
    public void generateMxml(MxmlObject xml, Element parent) {
        if(this.type.equalsIgnoreCase("BUTTON"))            xml.addButton(this, parent);
        else if(this.type.equalsIgnoreCase("CHECKBOX"))     xml.addCheckBox(this, parent);
        else if(this.type.equalsIgnoreCase("DATECHOOSER"))  xml.addDateChooser(this, parent);
		else if(this.type.equalsIgnoreCase("DATEFIELD"))    xml.addDateField(this, parent);
        else if(this.type.equalsIgnoreCase("HIDDEN"))       xml.addHidden(this, parent);
        else if(this.type.equalsIgnoreCase("IMAGE"))        xml.addImageButton(this, parent);
        else if(this.type.equalsIgnoreCase("PASSWORD"))     xml.addPassword(this, parent);
        else if(this.type.equalsIgnoreCase("RADIO"))        xml.addRadio(this, parent);
        else if(this.type.equalsIgnoreCase("RESET"))        xml.addReset(this, parent);
        else if(this.type.equalsIgnoreCase("SUBMIT"))       xml.addSubmit(this, parent);
        else if(this.type.equalsIgnoreCase("TEXT"))         xml.addTextInput(this, parent);
    }

    /**
     * The final else sends every other type, including TEXT and DATEFIELD, to addTextInput. FILE
     * maps to an upload control.
     */
    public void generateXForm(XFormObject xml, Element parent) {
        if(this.type.equalsIgnoreCase("BUTTON"))            xml.addButton(this, parent);
        else if(this.type.equalsIgnoreCase("CHECKBOX"))     xml.addCheckBox(this, parent);
        else if(this.type.equalsIgnoreCase("HIDDEN"))       xml.addHidden(this, parent);
        else if(this.type.equalsIgnoreCase("IMAGE"))        xml.addImageButton(this, parent);
        else if(this.type.equalsIgnoreCase("PASSWORD"))     xml.addPassword(this, parent);
        else if(this.type.equalsIgnoreCase("RADIO"))        xml.addRadio(this, parent);
        else if(this.type.equalsIgnoreCase("RESET"))        xml.addReset(this, parent);
        else if(this.type.equalsIgnoreCase("SUBMIT"))       xml.addSubmit(this, parent);
        else if(this.type.equalsIgnoreCase("FILE"))         xml.addUpload(this, parent);
        else xml.addTextInput(this, parent);
    }

    public String getTag() { return tag; }

    public String getName() { return name; }

}
