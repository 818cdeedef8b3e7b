/*
 * Renders a slider form control as Java applet markup, an `<object>` element with a nested
 * `<embed>`, and registers a snapshot of its settings with the enclosing form. The setters collect
 * tag attributes; align and look-and-feel are checked against static uppercase lists. doStartTag
 * works out the font weight, label prefix and suffix, and default width and height, and may
 * restore a posted value from the FORM scope. It then copies the tag's state into a SliderTagData
 * and adds that to the form parent. For an HTML form the markup from getObject is written to the
 * output; for an XML form it is stored on the data object instead.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.tagext.validation.IllegalSwitchValueException;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.jsp.JspException;

public class SliderTag extends FormChildTag {

    // min width for all sliders that are generated
    protected int MINIMUM_WIDTH = 50;
    // max width for all sliders that are generated
    protected int MAXIMUM_WIDTH = 100;
    // added as parameter to java applet
    protected String labelPrefix = "";
    // added as parameter to java applet
    protected String labelSuffix = "";
    /**
     * Not read by this class; SliderTagData's constructor copies it along with the other settings.
     */
    protected boolean refreshLabel = true;
    /**
     * Initialised from the superclass min as it stands when field initialisers run, before the
     * constructor's setMin call; getObject emits it as the scale parameter whenever it is
     * non-null.
     */
    protected Double scale = super.min;
    protected double vSpace;
    protected double hSpace;
    protected String align;
    protected boolean tickMarkMajor = false;
    protected boolean tickMarkMinor = false;
    protected String tickMarkImages;
    /**
     * Kept as a string, not a boolean, and emitted verbatim as the tickmarklabels parameter and
     * attribute.
     */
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
    /**
     * Placed inside `<noembed>` as markup exactly as given, without passing through
     * escapeAttribute.
     */
    protected String notSupported = "<B>Browser must support Java to <BR> view ColdFusion Java Applets!</B>";
    /**
     * Built in doStartTag after every derived value is set, because its constructor copies fields
     * from this tag at that moment.
     */
    protected SliderTagData tagData;
    /**
     * Never assigned in this class; SliderTagData's constructor copies it, while the XML path
     * writes the generated markup straight into tagData.body.
     */
    protected String body;
    /**
     * Holds uppercase entries only, because setAlign upper-cases its argument before the lookup,
     * which makes the check case-insensitive.
     */
    public static ArrayList alignValues = new ArrayList(9);
    public static ArrayList lookAndFeelValues;

    static {
        alignValues.add("TOP");
        alignValues.add("LEFT");
        alignValues.add("RIGHT");
        alignValues.add("BOTTOM");
        alignValues.add("BASELINE");
        alignValues.add("TEXTTOP");
        alignValues.add("ABSBOTTOM");
        alignValues.add("MIDDLE");
        alignValues.add("ABSMIDDLE");
        lookAndFeelValues = new ArrayList(3);
        lookAndFeelValues.add("MOTIF");
        lookAndFeelValues.add("WINDOWS");
        lookAndFeelValues.add("METAL");
    }

    /**
     * The form tag class is loaded once through loadClass and cached in the static formTagClass,
     * so later instances reuse it. The range then defaults to 0 to 100.
     */
    public SliderTag() {
        super(formTagClass == null ? (formTagClass =
            loadClass("coldfusion.tagext.html.form.FormTag")) : formTagClass);
        setType("CFSLIDER");
        setMin(new Double("0"));
        setMax(new Double("100"));
    }

    public String getType() {
        return super.type;
    }

    public void setName(String value) {
        super.setName(value.trim());
    }

    //This overrided method makes sure that the values prefixing the parent tag name
    //and appended to the name are handled correctly.
    public String getName() {
        // Yields the same composite name that getObject writes as cf_param_name; for example, form
        // "f1" and field "speed" give "__CFSLIDER__f1__speed".
        return "__CFSLIDER__" + super._parentFormTag.name + "__" + super.name;
    }

    public void setLabel(String value) {
        super.setLabel(value);
    };

    public void setValue(String value) {
        super.setValue(value);
    };

    /**
     * The superclass parses the range string; if that leaves max unset, it is forced to 100 so
     * that doStartTag's width arithmetic and the rangemax output always have a value.
     */
    public void setRange(String value) {
        super.setRange(value);
        if (super.max == null) {
            //Here we just want to set the max value, if necessary.
            //The min value defaults to 0, which we do in the ctor.
            super.setMax(new Double("100"));
        }
    }

    public void setMessage(String value) {
        super.setMessage(value);
    }

    public void setOnerror(String value) {
        super.setOnError(value);
    }

    public void setOnvalidate(String value) {
        super.setOnValidate(value);
    }

    public void setScale(Double scaleValue) {
        this.scale = scaleValue;
    }

    public void setHeight(String value) {
        super.setHeight(value);
    }

    public void setWidth(String value) {
        super.setWidth(value);
    }

    public void setVSpace(int space) {
        vSpace = space;
    }

    public void setHSpace(int space) {
        hSpace = space;
    }

    public void setAlign(String value) {
        // The value is trimmed and upper-cased only for the lookup, so " left" passes and is
        // stored as "left". An unknown value throws IllegalSwitchValueException, which lists the
        // allowed values.
        if (alignValues.indexOf(value.trim().toUpperCase()) == -1)
            throw new IllegalSwitchValueException("CFSlider",
                    "Align", value, alignValues);
        align = value.trim();
    }

    public void setTickmarkmajor(boolean enabled) {
        tickMarkMajor = enabled;
    }

    public void setTickmarkminor(boolean enabled) {
        tickMarkMinor = enabled;
    }

    public void setTickmarkimages(String value) {
        tickMarkImages = value;
    }

    public void setTickmarklabels(String value) {
        tickMarkLabels = value;
    }

    /**
     * Validated the same way as align: a trimmed, case-insensitive match against MOTIF, WINDOWS or
     * METAL, with the trimmed original text stored.
     */
    public void setLookandfeel(String value) {
        if (lookAndFeelValues.indexOf(value.trim().toUpperCase()) == -1)
            throw new IllegalSwitchValueException("CFSlider",
                    "LookAndFeel", value, lookAndFeelValues);

        lookAndFeel = value.trim();
    }

    public void setVertical(boolean enabled) {
        vertical = enabled;
    }

    public void setImg(String value) {
        image = value;
    }

    public void setGroovecolor(String value) {
        grooveColor = value;
    }
    public void setBgColor(String value) { bgColor = value; }
    public void setTextcolor(String value) { textColor = value; }

    public void setFont(String value) {
        font = value;
    }

    public void setFontSize(String value) {
        fontSize = value;
    }

    public void setItalic(boolean enabled) {
        italic = enabled;
    }

    public void setBold(boolean enabled) {
        bold = enabled;
    }

    public void setNotsupported(String value) {
        notSupported = value;
    }

    public int doStartTag() throws JspException {
        // When neither bold nor italic is set, fontWeight keeps its earlier value, initially the
        // empty string, so the fontweight parameter is still emitted.
        if (bold && italic)
            fontWeight = "bold,Italic";
        else if (bold && !italic)
            fontWeight = "bold";
        else if (!bold && italic)
            fontWeight = "italic";

        // Split the label around %value% into the applet's label prefix and suffix.
        int valPos;
        if (super.label != null) {
            // The text before %value% becomes labelPrefix and the text after it labelSuffix. For
            // example, "Speed: %value% mph" has valPos 7, giving prefix "Speed: " and suffix "
            // mph", taken from index 14. Without the marker, the whole label is the prefix and the
            // suffix stays "".
            valPos = super.label.indexOf("%value%");

            if (valPos == -1)
                labelPrefix = label;
            else {

                labelPrefix = super.label.substring(0, valPos);
                //only if val pos of label is < label's length (%value% not the last)...
                if (valPos + 7 <= super.label.length())
                labelSuffix = super.label.substring(valPos + 7, super.label.length());
            }
        }
        if (super.width == null) {
            // The default width is max minus three quarters of min, clamped to 50..100. For
            // example, min 0 and max 100 gives 100; min 20 and max 60 gives 45, which is raised to
            // 50; min 0 and max 80 gives 80.
            double w = super.max.doubleValue() - (super.min.doubleValue() * .75);
            if (w < MINIMUM_WIDTH) {
                setWidth(String.valueOf(MINIMUM_WIDTH));
            } else if (w > MAXIMUM_WIDTH) {
                setWidth(String.valueOf(MAXIMUM_WIDTH));
            } else {
                setWidth(String.valueOf((int) w));
            }
            // parseInt is safe here because width was just set from an integer. A label longer
            // than the computed width widens the applet to the label's character count; for
            // example, 120 characters gives width "120".
            if ((super.label != null) && (super.label.length() > Integer.parseInt(super.width))) {
                setWidth(String.valueOf(super.label.length()));
            }
        }
        if (super.height == null)
            super.height = "40";
        // When the form preserves data, a value posted under this field's plain name in the FORM
        // scope replaces the value attribute, so the slider shows what was submitted.
        if (super._parentFormTag.preserveData) {
            Scope scope = (Scope)((NeoPageContext)pageContext).
                    SymTab_findBuiltinScope("FORM");
            if (scope.containsKey(super.name)) {
                String val = scope.get(super.name).toString();
                setValue(val);
            }
        }
        super._parent = findFormParent();
        // The order matters: the parent must be found before the data object is built and added to
        // it, and the data object must be built after width, height, value and the label split,
        // since it copies them then.
        this.tagData = new SliderTagData(this);

        super._parent.addChild(this.tagData);
        // A format other than HTML or XML produces no markup from this tag.
        if (super._parentFormTag.format.equalsIgnoreCase("HTML"))
            try {
                this.out.write(getObject().toString());
            } catch (IOException ex) {
            }
        else if (super._parentFormTag.format.equalsIgnoreCase("XML"))
            tagData.body = getObject().toString();
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        // Clears the validation message at the end of each tag.
        super.message = null;
        return EVAL_PAGE;
    }

    // Escapes a value for use inside a double-quoted HTML attribute.
    private static String escapeAttribute(String s) {
        if (s == null)
            return null;
        // The ampersand is replaced first, so the ampersands in the entities added afterwards are
        // not escaped again; for example, `a"<b` becomes `a&quot;&lt;b`. A null input returns
        // null.
        return s.replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Builds one `<object>` element that carries the applet as `<param>` children, with an
     * `<embed>` inside it that repeats the same settings as attributes and holds a `<noembed>`
     * fallback. Each optional setting is written in both places only when it is non-null or
     * non-zero.
     */
    private StringBuffer getObject() {
        StringBuffer sb = new StringBuffer();
        sb.append("<object\n");//object
        sb.append(
                "    classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"\n");
        sb.append("    codebase=\"" + escapeAttribute(super._parentFormTag.codebase) + "\"\n");

        if (super.width != null)
            sb.append("    width=\"" + escapeAttribute(super.width) + "\"\n");
        if (super.height != null)
            sb.append("    height=\"" + escapeAttribute(super.height) + "\"\n");

        if (align != null)
            sb.append("    align=\"" + escapeAttribute(align) + "\"\n");
        // vSpace and hSpace are doubles, so a space of 5 is written as "5.0". A value of 0 leaves
        // the attribute out entirely.
        if (vSpace != 0)
            sb.append("    vSpace=\"" + vSpace + "\"\n");
        if (hSpace != 0)
            sb.append("    hSpace=\"" + hSpace + "\"\n");
        sb.append(">\n");//object

        sb.append(
                "    <param name=\"code\" value=\"coldfusion.applets.CFSliderApplet.class\">\n");
        sb.append("    <param name=\"archive\" value=\"" + escapeAttribute(super._parentFormTag.archive) + "\">\n");
        sb.append("    <param name=\"mayscript\" value=\"true\">\n");
        if (bgColor != null)
            sb.append("    <param name=\"background\" value=\"" + escapeAttribute(bgColor) + "\">\n");
        if (font != null)
            sb.append("    <param name=\"font\" value=\"" + escapeAttribute(font) + "\">\n");
        if (fontSize != null)
            sb.append("    <param name=\"fontsize\" value=\"" + escapeAttribute(fontSize) + "\">\n");
        if (fontWeight != null)
            sb.append("    <param name=\"fontweight\" value=\"" + escapeAttribute(fontWeight) + "\">\n");
        if (grooveColor != null)
            sb.append("    <param name=\"groovecolor\" value=\"" + escapeAttribute(grooveColor) + "\">\n");
        if (image != null)
            sb.append("    <param name=\"image\" value=\"" + escapeAttribute(image) + "\">\n");
        if (labelPrefix != null)
            sb.append("    <param name=\"labelprefix\" value=\"" + escapeAttribute(labelPrefix) + "\">\n");
        if (labelSuffix != null)
            sb.append("    <param name=\"labelsuffix\" value=\"" + escapeAttribute(labelSuffix) + "\">\n");
        if (lookAndFeel != null)
            sb.append("    <param name=\"lookandfeel\" value=\"" + escapeAttribute(lookAndFeel) + "\">\n");
        if (scale != null)
            sb.append("    <param name=\"scale\" value=\"" + scale + "\">\n");
        if (super.value != null)
            sb.append("    <param name=\"value\" value=\"" + escapeAttribute(super.value) + "\">\n");
        if (textColor != null)
            sb.append("    <param name=\"textcolor\" value=\"" + escapeAttribute(textColor) + "\">\n");
        if (tickMarkImages != null)
            sb.append("    <param name=\"tickmarkimages\" value=\"" + escapeAttribute(tickMarkImages) + "\">\n");
        if (tickMarkLabels != null)
            sb.append("    <param name=\"tickmarklabels\" value=\"" + escapeAttribute(tickMarkLabels) + "\">\n");
        // The three boolean settings are always written, as "true" or "false", whatever their
        // values.
        sb.append("    <param name=\"tickmarkmajor\" value=\"" + tickMarkMajor + "\">\n");
        sb.append("    <param name=\"tickmarkminor\" value=\"" + tickMarkMinor + "\">\n");
        sb.append("    <param name=\"vertical\" value=\"" + vertical + "\">\n");
        // The range bounds are truncated to whole numbers; for example, a min of 2.7 is written as
        // 2.
        if (super.min != null)
            sb.append("    <param name=\"rangemin\" value=\"" + super.min.intValue() + "\">\n");
        if (super.max != null)
            sb.append("    <param name=\"rangemax\" value=\"" + super.max.intValue() + "\">\n");
        sb.append("    <param name=\"cf_form_name\" value=\"" + escapeAttribute(super._parentFormTag.name) + "\">\n");
        // This name matches getName, which links the applet's value to the form field name used
        // elsewhere.
        sb.append("    <param name=\"cf_param_name\" value=\"__CFSLIDER__" + escapeAttribute(super._parentFormTag.name) + "__" + escapeAttribute(super.name) + "\">\n");
        sb.append("<embed");
        sb.append(" type=\"application/x-java-applet;version=1.3\"");
        sb.append(" pluginspage=\"http://java.sun.com/j2se/1.3/jre/index.html\"");
        sb.append(" code=\"coldfusion.applets.CFSliderApplet.class\"");
        sb.append(" archive=\"" + escapeAttribute(super._parentFormTag.archive) + "\"");
        sb.append(" mayscript=\"true\"");
        if (super.width != null)
            sb.append(" width=\"" + escapeAttribute(super.width) + "\"");
        if (super.height != null)
            sb.append(" height=\"" + escapeAttribute(super.height) + "\"");
        if (align != null)
            sb.append(" align=\"" + escapeAttribute(align) + "\"");
        if (vSpace != 0)
            sb.append(" vspace=\"" + vSpace + "\"");
        if (hSpace != 0)
            sb.append(" hspace=\"" + hSpace + "\"");
        if (grooveColor != null)
            sb.append(" groovecolor=\"" + escapeAttribute(grooveColor) + "\"");
        if (bgColor != null)
            sb.append(" background=\"" + escapeAttribute(bgColor) + "\"");
        if (font != null)
            sb.append(" font=\"" + escapeAttribute(font) + "\"");
        if (fontWeight != null)
            sb.append(" fontweight=\"" + escapeAttribute(fontWeight) + "\"");
        if (image != null)
            sb.append(" image=\"" + escapeAttribute(image) + "\"");
        if (labelPrefix != null)
            sb.append(" labelprefix=\"" + escapeAttribute(labelPrefix) + "\"");
        if (labelSuffix != null)
            sb.append(" labelsuffix=\"" + escapeAttribute(labelSuffix) + "\"");
        if (lookAndFeel != null)
            sb.append(" lookandfeel=\"" + escapeAttribute(lookAndFeel) + "\"");
        if (super.min != null)
            sb.append(" rangemin=\"" + super.min.intValue() + "\"");
        if (super.max != null)
            sb.append(" rangemax=\"" + super.max.intValue() + "\"");
        if (scale != null)
            sb.append(" scale=\"" + scale + "\"");
        if (textColor != null)
            sb.append(" textcolor=\"" + escapeAttribute(textColor) + "\"");
        if (tickMarkImages != null)
            sb.append(" tickmarkimages=\"" + escapeAttribute(tickMarkImages) + "\"");
        if (tickMarkLabels != null)
            sb.append(" tickmarklabels=\"" + escapeAttribute(tickMarkLabels) + "\"");
        sb.append(" tickmarkmajor=\"" + tickMarkMajor + "\"");
        sb.append(" tickmarkminor=\"" + tickMarkMinor + "\"");
        // Unlike the `<param>` section, value is written here without a null check.
        sb.append( " value=\"" + escapeAttribute(super.value) + "\"");
        sb.append( " vertical=\"" + vertical + "\"");
        sb.append(
                " cf_form_name=\"" + escapeAttribute(super._parentFormTag.name) + "\"");
        sb.append( " cf_param_name=\"__CFSLIDER__" + escapeAttribute(super._parentFormTag.name) + "__" + escapeAttribute(super.name) + "\">\n");
        sb.append( "    <noembed>" + notSupported + "</noembed>\n");
        sb.append("</embed>\n");
        sb.append("\n");
        sb.append("</object>");//object
        return sb;
    }

    public void release() {
        super.release();
    }
    
    static Class formTagClass = null;

    /**
     * A missing class becomes a NoClassDefFoundError carrying the original message, so the failure
     * shows up as an Error during construction rather than as a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
