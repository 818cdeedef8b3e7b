/*
 * Builds the HTML and script for a slider control from a SliderTag. The constructor checks the
 * tag's min, max and value and derives the slider and div ids. generate then registers the Ext,
 * YUI and slider scripts and writes a ColdFusion.Slider.init call with the tag's settings inside
 * Ext.onReady. It finishes by writing head and body content to the writer and releasing the tag.
 * The two-argument constructor must run before generate, because generate reads the fields it
 * sets.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.tagext.OutputException;
import coldfusion.tagext.html.form.SliderTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class AjaxSliderHelper implements AjaxImport {

    private SliderTag sliderTag;
    private HtmlAssembler htmlAssembler;
    private PageContext pageContext;
    private String sliderId;
    private String divId;

    public static final String IMPORT_TAGNAME = "CFSLIDER";
    private static final String SLIDER = "slider";
    private static final String CF_SLIDER = "cf_slider";
    private static final String SLIDER_INIT = "ColdFusion.Slider.init(";

    public AjaxSliderHelper(SliderTag sliderTag, PageContext context) {
        this.sliderTag = sliderTag;
        this.pageContext = context;

        // The assembler's id also seeds the default slider id below.
        this.htmlAssembler = HtmlAssembler.getInstance(context, true);

        if (sliderTag.getName() != null) {
            this.sliderId = sliderTag.getName();
        } else {
            // The htmlAssembler field is assigned before this block, so an unnamed slider takes
            // its id from it.
            this.sliderId = CF_SLIDER + htmlAssembler.getId();
        }

        // Example: a slider named volume gets divId _cfslider_volume. An unnamed slider gets
        // cf_slider followed by the assembler id, and _cfslider_ is prefixed to that for the div.
        this.divId = "_cfslider_" + sliderId;

        // Equal bounds are rejected too: min 10 with max 10 throws InvalidMinMaxAttribException.
        if (sliderTag.getMin() >= sliderTag.getMax()) {
            throw new InvalidMinMaxAttribException(sliderTag.getMin(),
                    sliderTag.getMax());
        }

        // This is a content comparison, so any empty string counts as empty and takes the
        // default value.
        if ((!"".equals(sliderTag.getValue()))) {

            // The range is inclusive: with min 0 and max 100, value 100 passes and 100.5 throws. A
            // non-numeric value makes parseDouble throw NumberFormatException.
            if (sliderTag.getMin() > Double.parseDouble(sliderTag.getValue())
                    || Double.parseDouble(sliderTag.getValue()) > sliderTag
                            .getMax()) {
                throw new InvalidValueAttribException(sliderTag.getValue(),
                        sliderTag.getMin(), sliderTag.getMax());
            }
        } else {
            sliderTag.setDefValue();
        }
    }

    /**
     * Leaves every field null; on such an instance only generateImports, which uses just its
     * arguments, has what it needs.
     */
    public AjaxSliderHelper() {}

    /**
     * Emits script inside Ext.onReady that defines an init function through openFunction; its body
     * assigns the result of ColdFusion.Slider.init to _cf_slider. The function is registered for
     * page load only when openFunction returns a name.
     */
    public void generate(JspWriter out) throws IOException, JspException {
        AjaxImportTag.generateImports(IMPORT_TAGNAME, htmlAssembler);
        htmlAssembler.openScriptTag();
        htmlAssembler.appendContent("Ext.onReady(function(){");
        htmlAssembler.appendContent("var ");
        String functionName = htmlAssembler.openFunction(SLIDER, "init", true,
                true, null);
        htmlAssembler.appendContent("var ").appendContent("_cf_").appendContent(
                SLIDER);
        htmlAssembler.appendContent("=");
        // Argument order: div id, slider id, vertical, width, height, value, min, max,
        // click-to-change, increment, tip, onchange, ondrag. Absent settings are written as the
        // literal null and flags as true or false. Only the two ids use the two-argument
        // appendContent form.
        htmlAssembler
                .appendContent(SLIDER_INIT, false)
                .appendContent(divId, true)
                .appendContent(',')
                .appendContent(sliderId, true)
                .appendContent(',')
                .appendContent(
                        (sliderTag.isVertical()) ? "true" : "false")
                .appendContent(',').appendContent(
                        sliderTag.getWidth() == null ? "null" : sliderTag
                                .getWidth()).appendContent(',').appendContent(
                        sliderTag.getHeight() == null ? "null" : sliderTag
                                .getHeight()).appendContent(',').appendContent(
                        sliderTag.getValue() == null ? "null" : sliderTag
                                .getValue()).appendContent(',').appendContent(
                        sliderTag.getMin() == null ? "null" : sliderTag
                                .getMin()
                                + "").appendContent(',').appendContent(
                        sliderTag.getMax() == null ? "null" : sliderTag
                                .getMax()
                                + "").appendContent(',').appendContent(
                        (sliderTag.getClickToChange()) ? "true" : "false")
                .appendContent(',').appendContent(
                        sliderTag.getIncrement() == null ? "null" : sliderTag
                                .getIncrement()
                                + "").appendContent(',').appendContent(
                        (sliderTag.getTip()) ? "true" : "false")
                .appendContent(',').appendContent(
                        sliderTag.getOnChange() == null ? "null" : sliderTag
                                .getOnChange()).appendContent(',').appendContent(
                        sliderTag.getOnDrag() == null ? "null" : sliderTag
                                .getOnDrag()).appendContent(");");
        htmlAssembler.closeFunction();
        if (functionName != null)
            htmlAssembler.setEventOnLoad(functionName);
        htmlAssembler.appendContent("});");
        htmlAssembler.closeScriptTag();
        // Head content is written before the HTML content. The tag is released in finally so it is
        // cleared even when writing fails, and write errors surface as OutputException.
        try {
            htmlAssembler.writeHead(out);
            htmlAssembler.writeHtml(out);
        } catch (IOException e) {
            throw new OutputException(e);
        } finally {
            sliderTag.release();
        }
    }

    public String getSliderId() {
        return sliderId;
    }

    public String getDivId() {
        return divId;
    }

    /**
     * Marks the assembler as holding an Ajax component. It then registers, in order, the Ext and
     * cf stylesheets and the YUI, Ext, cfajax and cfslider scripts.
     */
    public void generateImports(String tagName, HtmlAssembler htmlAssembler) {
        // mark it as an AJAX component
        htmlAssembler.setAjaxComponent(true);

        // import the necessary stylesheets and javascripts
        htmlAssembler.importStylesheet("/resources/ext/css/ext-all.css");
        htmlAssembler.importStylesheet("/resources/cf/cf.css");
        htmlAssembler.importJS("/yui/yahoo-dom-event/yahoo-dom-event.js");
        htmlAssembler.importJS("/yui/animation/animation-min.js");
        htmlAssembler.importJS("/ext/ext-all.js");
        htmlAssembler.importJS("/package/cfajax.js");
        htmlAssembler.importJS("/package/cfslider.js");

    }

    public String getStyle() {

        return null;
    }

    private void addSliderStyleProperty(String cssClass, String property,
            String value) {}

    /**
     * Inner (non-static) exception classes that carry the rejected values, so they are created
     * through an enclosing helper instance, as the constructor does.
     */
    public class InvalidMinMaxAttribException extends
            TagValidationException {

        public Double min;
        public Double max;

        public InvalidMinMaxAttribException(Double min, Double max) {
            this.min = min;
            this.max = max;
        }
    }

    public class InvalidValueAttribException extends
            TagValidationException {

        public String value;
        public Double min;
        public Double max;

        public InvalidValueAttribException(String value, Double min,
                Double max) {
            this.value = value;
            this.min = min;
            this.max = max;
        }

    }
}
