/*
 * Holds the settings that a SelectTag registers with its form, copied when the tag starts. XForm
 * output passes it to the form's XFormObject as a list, and MXML generation produces nothing.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.Array;
import coldfusion.sql.QueryTable;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public class SelectTagData
extends FormFieldData
implements MxmlElement,
XFormElement {
    protected String tag = "CFSELECT";
    protected List selected;
    protected boolean multiple = false;
    protected String display;
    protected String value;
    protected String group;
    protected String queryName;
    protected QueryTable query;
    protected String queryPosition = "ABOVE";
    protected Array htmlOptions = new Array(1);
    protected String tooltip;
    protected String sourcefortooltip;
    Vector mergedOptions;

    /**
     * Fields are copied by reference at construction. htmlOptions is the tag's own Array, which
     * fills as the body is parsed until doEndTag swaps in a new one. mergedOptions starts with
     * query rows only.
     */
    public SelectTagData(SelectTag tag) {
        super(tag);
        this.multiple = tag.multiple;
        this.display = tag.display;
        this.group = tag.group;
        this.queryName = tag.queryName;
        this.query = tag.query;
        this.queryPosition = tag.queryPosition;
        this.htmlOptions = tag.htmlOptions;
        this.mergedOptions = tag.getMergedOptions();
        this.tooltip = tag.tooltip;
        // In Flash format the tooltip is also added to the field properties.
        if (tag.tooltip != null && tag._parentFormTag.format.equalsIgnoreCase("FLASH")) {
            this.props.put("tooltip", tag.tooltip);
        }
        this.sourcefortooltip = tag.sourcefortooltip;
    }

    public void generateMxml(Object xml, Element parent) {
    }

    public void generateXForm(XFormObject xml, Element parent) {
        xml.addList(this, parent);
    }

    public String getTag() {
        return this.tag;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Called by SelectTag.doEndTag to replace the options computed at construction with the set
     * that includes the body options.
     */
    void setMergedOptions(Vector options) {
        this.mergedOptions = options;
    }
}
