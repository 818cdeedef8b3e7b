/*
 * Holds a copy of an applet slider's display attributes for XForm output. The constructor reads
 * every value from an AppletSliderTag once, after the superclass constructor has taken the tag, so
 * later changes to the tag's fields do not reach this object. generateXForm passes the object to
 * the XFormObject as a range element, and getName supplies a name prefixed with the form's name.
 */
package coldfusion.tagext.html.form;

import org.w3c.dom.Element;

public class SliderTagData extends FormFieldData implements XFormElement {

    protected String tag = "CFSLIDER";

    /**
     * Fields for Min/Max widths for the slider
     *
     */
    protected int MINIMUM_WIDTH = 50;

    protected int MAXIMUM_WIDTH = 100;

    /**
     * Attribute labelPrefix
     *
     */
    protected String labelPrefix = "";

    /**
     * Attribute labelSuffix
     *
     */
    protected String labelSuffix = "";

    /**
     * Attribute refreshLabel
     *
     */
    protected boolean refreshLabel = true;

    /**
     * Attribute scale
     *
     */
    protected Double scale = min;

    /**
     * Attribute vSpace
     *
     */
    protected double vSpace;

    /**
     * Attribute hSpace
     *
     */
    protected double hSpace;

    /**
     * Attribute align
     *
     */
    protected String align;

    /**
     * Attribute tickMarkMajor
     *
     */
    protected boolean tickMarkMajor = false;

    /**
     * Attribute tickMarkMinor
     *
     */
    protected boolean tickMarkMinor = false;

    /**
     * Attribute tickMarkImages
     *
     */
    protected String tickMarkImages;

    /**
     * Attribute tickMarkLabels
     *
     */
    protected String tickMarkLabels = "false";

    /**
     * Attribute lookAndFeel
     *
     */
    protected String lookAndFeel = "windows";

    /**
     * Attribute vertical
     *
     */
    protected boolean vertical = false;

    /**
     * Attribute image
     *
     */
    protected String image;

    /**
     * Attribute grooveColor
     *
     */
    protected String grooveColor;

    /**
     * Attribute bgColor
     *
     */
    protected String bgColor;

    /**
     * Attribute textColor
     *
     */
    protected String textColor;

    /**
     * Attribute font
     *
     */
    protected String font;

    /**
     * Attribute font size
     *
     */
    protected String fontSize;

    /**
     * Attribute font weight
     *
     */
    protected String fontWeight = "";

    /**
     * Attribute italic
     *
     */
    protected boolean italic = false;

    /**
     * Attribute bold
     *
     */
    protected boolean bold = false;

    /**
     * Attribute notsupported
     *
     */
    protected String notSupported = "<B>Browser must support Java to <BR> view ColdFusion Java Applets!</B>";

    /**
     * Attribute body
     *
     */
    protected String body;


    /**
     * Copies the tag's package-visible fields one by one. name is assigned after super(tag), so it
     * holds the tag's name whatever the superclass set. MINIMUM_WIDTH and MAXIMUM_WIDTH take the
     * tag's values in place of this class's initialisers.
     */
    public SliderTagData(AppletSliderTag tag) {
        super(tag);
        this.body = tag.body;

        this.MINIMUM_WIDTH = tag.MINIMUM_WIDTH;
        this.MAXIMUM_WIDTH = tag.MAXIMUM_WIDTH;

        this.labelPrefix = tag.labelPrefix;
        this.labelSuffix = tag.labelSuffix;
        this.refreshLabel = tag.refreshLabel;
        this.scale = tag.scale;
        this.vSpace = tag.vSpace;
        this.hSpace = tag.hSpace;
        this.align = tag.align;
        this.tickMarkMajor = tag.tickMarkMajor;
        this.tickMarkMinor = tag.tickMarkMinor;
        this.tickMarkImages = tag.tickMarkImages;
        this.tickMarkLabels = tag.tickMarkLabels;
        this.lookAndFeel = tag.lookAndFeel;
        this.vertical = tag.vertical;
        this.image = tag.image;
        this.grooveColor = tag.grooveColor;
        this.bgColor = tag.bgColor;
        this.textColor = tag.textColor;
        this.font = tag.font;
        this.fontSize = tag.fontSize;
        this.fontWeight = tag.fontWeight;
        this.italic = tag.italic;
        this.bold = tag.bold;
        this.notSupported = tag.notSupported;
        this.name = tag.name;

    }

    public String getTag() {
        return tag;
    }

    /**
     * Builds a composite name from the parent form's name and this slider's name; form "order"
     * with slider "qty" gives "__CFSLIDER__order__qty". _parentFormTag must be non-null at call
     * time, or a NullPointerException follows.
     */
    public String getName() {
        return "__CFSLIDER__" + _parentFormTag.name + "__" + this.name;
    }

    /**
     * Hands this object and the parent element to addRange, which adds the slider to the XForm
     * tree.
     */
    public void generateXForm(XFormObject xml, Element parent) {
        xml.addRange(this, parent);
    }
}
