package coldfusion.tagext.html.form;

import org.w3c.dom.Element;

/**
 * Snapshot of a SliderTag's settings held by the parent form, used to generate the XForms range
 * element.
 */
public class SliderTagData extends FormFieldData implements XFormElement
{

    protected String tag = "CFSLIDER";

    // added as parameter to java applet
    protected String labelPrefix = "";
    // min width for all sliders that are generated
    protected int MINIMUM_WIDTH = 50;
    // max width for all sliders that are generated
    protected int MAXIMUM_WIDTH = 100;
    // added as parameter to java applet
    protected String labelSuffix = "";
    protected boolean refreshLabel = true;
    /**
     * Overwritten in the constructor by the tag's scale; this initializer only sees the superclass
     * min during construction.
     */
    protected Double scale = super.min;
    protected double vSpace;
    protected double hSpace;
    protected String align;
    protected boolean tickMarkMajor = false;
    protected boolean tickMarkMinor = false;
    protected String tickMarkImages;
    protected String tickMarkLabels = "false";
    protected String lookAndFeel = "windows"; //"motif", "windows", "metal"
    protected boolean vertical = false;
    protected String image; //holds name of image file that will be used
    protected String grooveColor;
    protected String bgColor;
    protected String textColor;
    protected String font;
    protected String fontSize;
    protected String fontWeight = "";
    protected boolean italic = false;
    protected boolean bold = false;
    protected String notSupported = "<B>Browser must support Java to <BR> view ColdFusion Java Applets!</B>";

    protected String body;

    public SliderTagData(SliderTag tag)
    {
        super(tag);
        // Copies the tag's body field; when the tag's format is XML, SliderTag sets this object's
        // body to the generated markup right after construction.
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
        this.lookAndFeel = tag.lookAndFeel; //"motif", "windows", "metal"
        this.vertical = tag.vertical;
        this.image = tag.image; //holds name of image file that will be used
        this.grooveColor = tag.grooveColor;
        this.bgColor = tag.bgColor;
        this.textColor = tag.textColor;
        this.font = tag.font;
        this.fontSize = tag.fontSize;
        this.fontWeight = tag.fontWeight;
        this.italic = tag.italic;
        this.bold = tag.bold;
        this.notSupported = tag.notSupported;
    }

    public String getTag()
    {
        return this.tag;
    }
    //This overrided method makes sure that the values prefixing the parent tag name
    //and appended to the name are handled correctly.
    public String getName()
    {
        // Must produce the same name as SliderTag.getName, since both stand for the same form
        // field.
        return "__CFSLIDER__"+this._parentFormTag.name+"__"+super.name;
    }

    public void generateXForm(XFormObject xml, Element parent)
    {
        // Sliders are rendered in XForms as a range control.
        xml.addRange(this,parent);
    }

}
