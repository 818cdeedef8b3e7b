/*
 * Handles the slider form tag, rendering either a Java applet slider or an HTML slider depending
 * on the format attribute. The container calls a setter for each attribute; the setters for typed
 * values also raise has*Set flags. doStartTag then runs validateAttribute, which rejects
 * attributes the chosen format does not support before any output is written. For the default and
 * applet formats, the work goes to an AppletSliderTag built from this tag, and doEndTag forwards
 * to it. For html, doStartTag checks the size attributes and writes an empty div, and doEndTag has
 * an AjaxSliderHelper write the remaining output.
 */
package coldfusion.tagext.html.form;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.Array;
import coldfusion.runtime.Cast;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.html.ajax.AjaxSliderHelper;
import coldfusion.tagext.html.ajax.HtmlAssembler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class SliderTag extends GenericTag {

    /**
     * Fields for Min/Max widths for the slider
     *
     */
    protected int MINIMUM_WIDTH = 50;

    protected int MAXIMUM_WIDTH = 100;

    /**
     * Attribute min
     *
     */
    protected Double min;

    /**
     * Attribute max
     *
     */
    protected Double max;

    /**
     * Attribute name
     *
     */
    protected String name;

    /**
     * Attribute label
     *
     */
    protected String label;

    /**
     * Attribute value
     *
     */
    protected String value = "";

    /**
     * Attribute width
     *
     */

    protected String width;

    /**
     * Attribute height
     *
     */

    protected String height;

    /**
     * Attribute message
     *
     */
    protected String message;

    /**
     * Attribute validate
     *
     */
    protected String validate = "";

    /**
     * Attribute onvalidate
     *
     */
    protected String onValidate;

    /**
     * Attribute onerror
     *
     */
    protected String onError = "_CF_onError";

    protected FormParent _parent;

    protected FormTag _parentFormTag;

    private boolean isPartOfFormTag = false;

    /**
     * Format value handled like "applet"; it is compared case-sensitively, while "applet" and
     * "html" are matched ignoring case.
     */
    private static final String DEFAULT_FORMAT = "default";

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

    protected SliderTagData tagData;

    /**
     * Attribute body
     *
     */
    protected String body;

    /**
     * Attribute format
     *
     */
    protected String format = DEFAULT_FORMAT;

    /**
     * Attribute onChange
     *
     */
    protected String onChange;

    /**
     * Attribute onDrag
     *
     */
    protected String onDrag;

    /**
     * Attribute clickToChange
     *
     */

    private boolean clickToChange = false;

    /**
     * Attribute increment
     *
     */

    private String increment;

    /**
     * Attribute tip
     *
     */
    private boolean tip = true;

    /**
     * Attribute range
     *
     */
    protected String range = "";

    /**
      * Flags recording which attributes were set explicitly
     */
    private boolean hasBoldSet = false;
    /**
     * Typed attributes need these flags because a boolean or number field cannot show whether the
     * page supplied it: bold="false" leaves bold at its default, yet hasBoldSet still makes an
     * html slider reject it.
     */
    private boolean hasItalicSet = false;
    private boolean hasLookAndFeelSet = false;
    private boolean hasTickMarkLabelSet = false;
    private boolean hasTickMarkMinorSet = false;
    private boolean hasHSpaceSet = false;
    private boolean hasVSpaceSet = false;
    private boolean hasAlignSet = false;
    private boolean hasTickMarkMajorSet = false;
    private boolean hasScaleSet = false;
    private boolean hasRefreshLabelSet = false;
    private boolean hasNotSupportedSet = false;
    private boolean hasClickToChangeSet = false;
    private boolean hasTipSet = false;
    /**
     * hasMinSet and hasMaxSet alone make a default or applet slider fail validation, so even
     * min="0" given explicitly is rejected there.
     */
    private boolean hasMinSet = false;
    private boolean hasMaxSet = false;

    //for attribute validations
    private static List htmlSliderAllowedAttributes = new ArrayList();
    /**
     * These lists only feed the exception text; validateAttribute tests fields and flags directly,
     * so adding a name here does not change what is rejected.
     */
    private static List htmlSliderNotAllowedAttributes = new ArrayList();

    static {    // attributes allowed and not allowed for the html slider
        htmlSliderNotAllowedAttributes.add("ALIGN");
        htmlSliderNotAllowedAttributes.add("BGCOLOR");
        htmlSliderNotAllowedAttributes.add("BOLD");
        htmlSliderNotAllowedAttributes.add("FONT");
        htmlSliderNotAllowedAttributes.add("FONTSIZE");
        htmlSliderNotAllowedAttributes.add("GROOVECOLOR");
        htmlSliderNotAllowedAttributes.add("HSPACE");
        htmlSliderNotAllowedAttributes.add("IMG");
        htmlSliderNotAllowedAttributes.add("ITALIC");
        htmlSliderNotAllowedAttributes.add("LABEL");
        htmlSliderNotAllowedAttributes.add("LOOKANDFEEL");
        htmlSliderNotAllowedAttributes.add("MESSAGE");
        htmlSliderNotAllowedAttributes.add("NOTSUPPORTED");
        htmlSliderNotAllowedAttributes.add("ONVALIDATE");
        htmlSliderNotAllowedAttributes.add("RANGE");
        htmlSliderNotAllowedAttributes.add("REFRESHLABEL");
        htmlSliderNotAllowedAttributes.add("SCALE");
        htmlSliderNotAllowedAttributes.add("TEXTCOLOR");
        htmlSliderNotAllowedAttributes.add("TICKMARKIMAGES");
        htmlSliderNotAllowedAttributes.add("TICKMARKLABEL");
        htmlSliderNotAllowedAttributes.add("TICKMARKMAJOR");
        htmlSliderNotAllowedAttributes.add("TICKMARKMINOR");
        htmlSliderNotAllowedAttributes.add("VSPACE");

        htmlSliderAllowedAttributes.add("CLICKTOCHANGE");
        htmlSliderAllowedAttributes.add("FORMAT");
        htmlSliderAllowedAttributes.add("HEIGHT");
        htmlSliderAllowedAttributes.add("INCREMENT");
        htmlSliderAllowedAttributes.add("MAX");
        htmlSliderAllowedAttributes.add("MIN");
        htmlSliderAllowedAttributes.add("NAME");
        htmlSliderAllowedAttributes.add("ONCHANGE");
        htmlSliderAllowedAttributes.add("ONDRAG");
        htmlSliderAllowedAttributes.add("TIP");
        htmlSliderAllowedAttributes.add("VALUE");
        htmlSliderAllowedAttributes.add("VERTICAL");
        htmlSliderAllowedAttributes.add("WIDTH");
    }

    /**
     * Counterpart of the html lists for the default and applet formats, likewise used only to
     * build the exception message.
     */
    private static List appletSliderAllowedAttributes = new ArrayList();
    private static List appletSliderNotAllowedAttributes = new ArrayList();

    static {
        // attributes allowed and not allowed for the applet slider
        appletSliderAllowedAttributes.add("ALIGN");
        appletSliderAllowedAttributes.add("BGCOLOR");
        appletSliderAllowedAttributes.add("BOLD");
        appletSliderAllowedAttributes.add("FONT");
        appletSliderAllowedAttributes.add("FORMAT");
        appletSliderAllowedAttributes.add("FONTSIZE");
        appletSliderAllowedAttributes.add("GROOVECOLOR");
        appletSliderAllowedAttributes.add("HEIGHT");
        appletSliderAllowedAttributes.add("HSPACE");
        appletSliderAllowedAttributes.add("IMG");
        appletSliderAllowedAttributes.add("ITALIC");
        appletSliderAllowedAttributes.add("LABEL");
        appletSliderAllowedAttributes.add("LOOKANDFEEL");
        appletSliderAllowedAttributes.add("MESSAGE");
        appletSliderAllowedAttributes.add("NAME");
        appletSliderAllowedAttributes.add("NOTSUPPORTED");
        appletSliderAllowedAttributes.add("ONVALIDATE");
        appletSliderAllowedAttributes.add("RANGE");
        appletSliderAllowedAttributes.add("REFRESHLABEL");
        appletSliderAllowedAttributes.add("SCALE");
        appletSliderAllowedAttributes.add("TEXTCOLOR");
        appletSliderAllowedAttributes.add("TICKMARKIMAGES");
        appletSliderAllowedAttributes.add("TICKMARKLABEL");
        appletSliderAllowedAttributes.add("TICKMARKMAJOR");
        appletSliderAllowedAttributes.add("TICKMARKMINOR");
        appletSliderAllowedAttributes.add("VALUE");
        appletSliderAllowedAttributes.add("VERTICAL");
        appletSliderAllowedAttributes.add("VSPACE");
        appletSliderAllowedAttributes.add("WIDTH");

        appletSliderNotAllowedAttributes.add("CLICKTOCHANGE");
        appletSliderNotAllowedAttributes.add("INCREMENT");
        appletSliderNotAllowedAttributes.add("MAX");
        appletSliderNotAllowedAttributes.add("MIN");
        appletSliderNotAllowedAttributes.add("ONCHANGE");
        appletSliderNotAllowedAttributes.add("ONDRAG");
        appletSliderNotAllowedAttributes.add("TIP");
    }

    /**
     * Non-null only after the html path of doStartTag; doEndTag checks it first to choose the html
     * ending.
     */
    protected AjaxSliderHelper ajaxSliderHelper;

    /**
     * Built from this tag on the applet path; doEndTag forwards to it when no AjaxSliderHelper is
     * present.
     */
    protected AppletSliderTag appletSliderTag;

    // defaults for min/max do not count as explicitly set
    public SliderTag() {
        setMin(new Double("0"));
        setMax(new Double("100"));

        // Without clearing these, every default or applet slider would fail validateAttribute,
        // since setMin and setMax just raised both flags.
        hasMaxSet = false;
        hasMinSet = false;
    }

    /**
     * Copies min into value as text, so the slider starts at its minimum; a later setMin does not
     * update value, so call this once min is final.
     */
    public void setDefValue() {
        value = Cast._String(min);
    }


    /**
     * Trims surrounding whitespace; a null argument throws NullPointerException.
     */
    public void setName(String name) {
        this.name = name.trim();
    }

    public String getFormat() {
        return format;
    }

    public boolean isVertical() {
        return vertical;
    }

    /**
     * Trimming matters because doStartTag compares format exactly: " html " would otherwise match
     * no branch and produce no output.
     */
    public void setFormat(String format) {
        format = format.trim();
        this.format = format;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnerror(String onError) {
        this.onError = onError;
    }

    public void setOnvalidate(String onValidate) {
        this.onValidate = onValidate;
    }

    public void setOnChange(String onChange) {
        this.onChange = onChange;
    }

    public String getOnChange() {
        return onChange;
    }

    public void setOnDrag(String onDrag) {
        this.onDrag = onDrag;
    }

    public String getOnDrag() {
        return onDrag;
    }

    public String getAlign() {
        return align;
    }

    /**
     * Any explicit call raises the flag, even with the default value, which is what
     * validateAttribute uses to reject max on an applet slider.
     */
    public void setMax(Double max) {
        this.max = max;
        hasMaxSet = true;
    }

    public void setMin(Double min) {
        this.min = min;
        hasMinSet = true;
    }

    public boolean getClickToChange() {
        return this.clickToChange;
    }

    public void setClickToChange(boolean clickToChange) {
        this.clickToChange = clickToChange;
        hasClickToChangeSet = true;
    }

    public String getIncrement() {
        return this.increment;
    }

    /**
     * No flag is kept; validateAttribute treats a non-null increment as set.
     */
    public void setIncrement(String increment) {
        this.increment = increment;
    }

    public boolean getTip() {
        return this.tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
        hasTipSet = true;
    }


    public void setScale(Double scale) {
        this.scale = scale;
        hasScaleSet = true;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * The int argument is widened into the double field.
     */
    public void setVSpace(int vSpace) {
        this.vSpace = vSpace;
        hasVSpaceSet = true;
    }

    public void setHSpace(int hSpace) {
        this.hSpace = hSpace;
        hasHSpaceSet = true;
    }

    public void setAlign(String align) {
        this.align = align;
        hasAlignSet = true;
    }

    public void setTickmarkmajor(boolean tickMarkMajor) {
        this.tickMarkMajor = tickMarkMajor;
        hasTickMarkMajorSet = true;
    }

    public void setTickmarkminor(boolean tickMarkMinor) {
        this.tickMarkMinor = tickMarkMinor;
        hasTickMarkMinorSet = true;
    }

    public void setTickmarkimages(String tickMarkImages) {
        this.tickMarkImages = tickMarkImages;
    }

    /**
     * The flag, not the text, makes an html slider reject this attribute, so even "false" counts
     * as set.
     */
    public void setTickmarklabels(String tickMarkLabels) {
        this.tickMarkLabels = tickMarkLabels;
        hasTickMarkLabelSet = true;
    }

    public void setLookandfeel(String lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
        hasLookAndFeelSet = true;
    }

    /**
     * No flag is kept: vertical is accepted in every format and only decides which size attribute
     * the html path accepts.
     */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setImg(String image) {
        this.image = image;
    }

    public void setGroovecolor(String grooveColor) {
        this.grooveColor = grooveColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setTextcolor(String textColor) {
        this.textColor = textColor;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        hasItalicSet = true;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        hasBoldSet = true;
    }

    public void setNotsupported(String notSupported) {
        this.notSupported = notSupported;
        hasNotSupportedSet = true;
    }

    public String getRange() {
        return this.range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public boolean getRefreshLabel() {
        return this.refreshLabel;
    }

    public void setRefreshLabel(boolean refreshLabel) {
        this.refreshLabel = refreshLabel;
        hasRefreshLabelSet = true;
    }

    public Double getMin() {
        return this.min;
    }

    public Double getMax() {
        return this.max;
    }

    public String getHeight() {
        return this.height;
    }

    public String getLabel() {
        return this.label;
    }

    public String getValue() {
        return this.value;
    }

    public String getWidth() {
        return this.width;
    }

    public String getValidate() {
        return this.validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }


    /**
     * Validation runs first, so a rejected attribute throws before anything is written. "default"
     * or "applet" returns whatever the delegate's doStartTag returns. "html" writes the
     * placeholder div and returns EVAL_BODY_INCLUDE. Any other format writes nothing and also
     * returns EVAL_BODY_INCLUDE.
     */
    public int doStartTag() throws JspException {
        validateAttribute();
        if (format.equals(DEFAULT_FORMAT) || format.equalsIgnoreCase("applet")) // Java Applet
        {
            // Cleared so that doEndTag, which checks ajaxSliderHelper first, takes the applet
            // branch even if an earlier html use left a helper behind.
            ajaxSliderHelper = null;
            appletSliderTag = new AppletSliderTag(this);
            // The delegate writes through this tag's own output writer.
            appletSliderTag.setJspWriter(this.out);
            return (appletSliderTag.doStartTag());
        }
        else if (format.equalsIgnoreCase("html")) {

            ajaxSliderHelper = new AjaxSliderHelper(this, pageContext);

            // Markup is gathered in the assembler and only reaches the page through writeHtml
            // below.
            HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
            ajaxSliderHelper  = new AjaxSliderHelper(this, pageContext);
            htmlAssembler.newLine();
            // Stays null unless align is set, in which case openDivTag gets the one extra
            // attribute "align".
            Map attributeMap = null;

            if(align != null){
              attributeMap = new HashMap();
              attributeMap.put("align", align);
            }

            // Each orientation fixes its cross dimension at 20 and validates only the length along
            // the slider: a vertical slider must not be given width, and a horizontal one must not
            // be given height.
            if (vertical){
              if (width != null) {
                throw new InvalidVerticalAttribException("Width", this.isVertical());
              }

              // Assigned after the width check, so the check above only sees a width supplied by
              // the page.
              setWidth(String.valueOf(20));

              if (height != null){

                int ptIndex = 0;
                int pxIndex = 0;
                // Trimming and stripping write back into the height field, so it keeps the bare
                // number, e.g. "150".
                height = height.trim();
                ptIndex = height.indexOf("pt");
                pxIndex = height.indexOf("px");

                // strip a trailing unit suffix
                if (ptIndex > 0 || pxIndex > 0){
                  // A "pt" or "px" found after position 0 removes the last two characters: " 150px
                  // " trims to "150px" and becomes "150". A unit at position 0 is left in place
                  // and then fails parsing.
                  height = height.substring(0, height.length() - 2);
                }

                int h = 0; //height
                try {
                  // Only plain integers pass; "12.5" or "abc" throws NumberFormatException, which
                  // is reported as an invalid HEIGHT.
                  h = Integer.parseInt(height);
                }
                catch (NumberFormatException e){
                  throw new InvalidSliderSizeException("HEIGHT");
                }

                // Zero and negative numbers are rejected as well, so "0px" fails here after
                // stripping.
                if( h <= 0) {
                  throw new InvalidSliderSizeException("HEIGHT");
                }

              }
            }
            else {
              if (height != null) {
                throw new InvalidVerticalAttribException("Height", this.isVertical());
              }

              // Mirror of the vertical case: height is forced to 20 after its check, and width is
              // parsed and validated the same way.
              setHeight(String.valueOf(20));

               if (width != null){

                int ptIndex = 0;
                int pxIndex = 0;
                width = width.trim();
                ptIndex = width.indexOf("pt");
                pxIndex = width.indexOf("px");

                // strip a trailing unit suffix
                if (ptIndex > 0 || pxIndex > 0){
                  width = width.substring(0, width.length() - 2);
                }

                int w = 0; //width
                try {
                  w = Integer.parseInt(width);
                }
                catch (NumberFormatException e){
                  throw new InvalidSliderSizeException("WIDTH");
                }

                // For example, "-5" parses but is rejected here, while "300pt" becomes 300 and
                // passes.
                if( w <= 0){
                  throw new InvalidSliderSizeException("WIDTH");
                }

              }
            }

            // Writes an empty div whose id and style come from the helper; doEndTag then calls the
            // helper's generate for the remaining output.
            htmlAssembler.openDivTag(ajaxSliderHelper.getDivId(), null, ajaxSliderHelper.getStyle(), attributeMap);
            htmlAssembler.closeDivTag();
            try{
              // An IOException from writing is rethrown wrapped in JspException, the only checked
              // exception doStartTag declares.
              htmlAssembler.writeHtml(this.out);
            }
            catch (IOException ioEx){
              throw new JspException(ioEx);
            }
        }

        // Reached by the html path and by unrecognised format values.
        return EVAL_BODY_INCLUDE;
    }

    /**
     * message is cleared first. The html ending is chosen whenever ajaxSliderHelper is non-null;
     * otherwise an existing appletSliderTag gets doEndTag, and its return value is dropped. Either
     * way EVAL_PAGE is returned, and an IOException from generate is caught with no further
     * action.
     */
    public int doEndTag() throws JspException {
        message = null;
        if(ajaxSliderHelper != null){
          try {
            ajaxSliderHelper.generate(out);
          }
          catch (IOException ex) {

          }
        }
        else if (appletSliderTag != null) {
          appletSliderTag.doEndTag();
        }

        return EVAL_PAGE;
    }

    /**
     * Only the html, applet and default formats are checked; any other format value passes without
     * checks.
     */
    private void validateAttribute() {
        // reject attributes that the chosen format does not support

        boolean htmlSlider = false;

        // String attributes count as set when non-null, and range counts when non-blank after
        // trimming; typed attributes count through their has*Set flags. Any one of them throws the
        // html exception.
        if (format.equalsIgnoreCase("html")) {
            if ((label != null) || (message != null) || (onValidate != null) || (message != null) || (range.trim().length() > 0)
                 || (tickMarkImages != null) || (image != null) || (bgColor != null) || (grooveColor != null) || (textColor != null) ||
                 (font != null) || (fontSize != null) || hasBoldSet || hasItalicSet || hasLookAndFeelSet ||
                 hasTickMarkLabelSet || hasTickMarkMinorSet || hasHSpaceSet || hasVSpaceSet || hasAlignSet || hasTickMarkMajorSet ||
                 hasScaleSet || hasRefreshLabelSet || hasNotSupportedSet) {
                htmlSlider = true;
            }
            if (htmlSlider == true) {
                //list allowed and disallowed attributes
                throw new InvalidHtmlSliderAttributeException(htmlSliderAllowedAttributes, htmlSliderNotAllowedAttributes);
            }
        }

        boolean appletSlider = false;

        // increment, onChange and onDrag count when non-null; min, max, clickToChange and tip
        // count through their flags. For example, format="applet" with tip="true" still throws,
        // because the flag is raised regardless of value.
        if (format.equals(DEFAULT_FORMAT) || format.equalsIgnoreCase("applet")) {
            if (hasClickToChangeSet || (increment != null) || hasMaxSet || hasMinSet || (onChange != null) || (onDrag != null) || hasTipSet) {
                appletSlider = true;
            }
            if (appletSlider == true) {
                //list allowed and disallowed attributes
                throw new InvalidAppletSliderAttributeException(appletSliderAllowedAttributes, appletSliderNotAllowedAttributes);
            }
        }
    }

    /**
     * Resets state so a pooled handler can be reused. min and max become the constructor's 0 and
     * 100. align becomes "left", which differs from the field initialiser. A later html slider
     * would see that value unless the attribute is set again.
     */
    public void release() {
        super.release();
        // Assigned directly rather than through setMin and setMax, so the flags are not raised;
        // they are cleared below in any case.
        this.min = (double)0;
        this.max = (double)100;
        this.name = null;
        this.label = null;
        this.value = "";
        this.width = null;
        this.height = null;
        this.message = null;
        this.validate = "";
        this.onValidate = null;
        this.labelPrefix = "";
        this.labelSuffix = "";
        this.refreshLabel = true;
        // Taken after min is reset, so scale becomes 0.0 rather than the previous minimum.
        this.scale = min;
        this.vSpace = 0;
        this.hSpace = 0;
        this.align = "left";
        this.tickMarkMajor = false;
        this.tickMarkMinor = false;
        this.tickMarkImages = null;
        this.tickMarkLabels = "false";
        this.lookAndFeel = "windows";
        this.vertical = false;
        this.image = null;
        this.italic = false;
        this.bold = false;
        this.body = null;
        this.onChange = null;
        this.onDrag = null;
        this.clickToChange = false;
        this.increment = null;
        this.tip = true;
        this.range = "";
        this.hasBoldSet = false;
        this.hasItalicSet = false;
        this.hasLookAndFeelSet = false;
        this.hasTickMarkLabelSet = false;
        this.hasTickMarkMinorSet = false;
        this.hasHSpaceSet = false;
        this.hasVSpaceSet = false;
        this.hasAlignSet = false;
        this.hasTickMarkMajorSet = false;
        this.hasScaleSet = false;
        this.hasRefreshLabelSet = false;
        this.hasNotSupportedSet = false;
        this.hasClickToChangeSet = false;
        this.hasMinSet = false;
        this.hasMaxSet = false;
        this.hasTipSet = false;
    }

    /**
     * Thrown by doStartTag when width is given to a vertical html slider or height to a horizontal
     * one; vv records isVertical() at that moment.
     */
    public class InvalidVerticalAttribException
                    extends TagValidationException {

        public String attribName;
        public boolean vv;

        public InvalidVerticalAttribException(String attributeName, boolean vertical){
          attribName = attributeName;
          vv = vertical;

        }

    }

    /**
     * Carries "HEIGHT" or "WIDTH" when that value, after the unit is stripped, is not a positive
     * integer.
     */
    public class InvalidSliderSizeException
                    extends TagValidationException {

        public String attribName;

        public InvalidSliderSizeException(String attributeName){
          attribName = attributeName;
        }

    }


    /**
     * Joins both lists with commas and lowercases them, e.g. ["MAX","MIN"] becomes "max,min". As
     * an inner class, each instance is tied to the SliderTag that throws it.
     */
    public class InvalidHtmlSliderAttributeException
                    extends TagValidationException {
        public String allowed;
        public String notAllowed;
        public InvalidHtmlSliderAttributeException(List allowed, List notAllowed) {
            this.notAllowed = Array.ArrayToList(notAllowed, ",").toLowerCase();
            this.allowed = Array.ArrayToList(allowed, ",").toLowerCase();
        }
    }

    /**
     * Same conversion as the html exception, built from the applet lists when an html-only
     * attribute reaches a default or applet slider.
     */
    public class InvalidAppletSliderAttributeException
                    extends TagValidationException {
        public String allowed;
        public String notAllowed;
        public InvalidAppletSliderAttributeException(List allowed, List notAllowed) {
            this.notAllowed = Array.ArrayToList(notAllowed, ",").toLowerCase();
            this.allowed = Array.ArrayToList(allowed, ",").toLowerCase();
        }
    }

}
