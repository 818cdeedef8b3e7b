package coldfusion.tagext.html.form;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import javax.servlet.jsp.JspException;

/**
 * Cold Fusion form
 */
public class TextinputTag extends FormChildTag {

  // generic properties for both ECS and Java
  protected int                     size;

  // Java specific properties
  protected String                  font;
  protected String                  fontSize;
  protected String                  fontWeight;
  protected boolean                 italic = false;
  protected boolean                 bold = false;
  protected int                     vSpace;
  protected int                     hSpace;
  protected String                  align;
  protected String                  bgColor;
  protected String                  textColor;
  protected String                  notSupported = "<B>The text input applet could not be displayed because this browser does not suppport Java2.</B><BR>";
  static Class                      formTagClass;

  public TextinputTag() {
    super(formTagClass == null ? (formTagClass =
                                  classForName("coldfusion.tagext.html.form.FormTag")) :
          formTagClass);
    // Width 200 and height 40 are defaults; tag attributes set later replace them.
    super.setType("CFTEXTINPUT");
    this.setWidth("200");
    this.setHeight("40");
  }

  public java.lang.String getType() {
    return super.type;
  }

  public void setName(String name) {
    // Leading and trailing blanks are dropped so the FORM scope lookup matches; a null name
    // throws.
    super.setName(name.trim());
  }

  public java.lang.String getName() {
    // The applet posts under this combined name: for form "f" and field "t" it is
    // "__CFTEXT__f__t", so form and field names must not be null.
    return "__CFTEXT__" + super._parentFormTag.name + "__" + super.name;
  }

  public void setLabel(String label) {
    super.setLabel(label);
  }

  public void setMessage(String message) {
    super.setMessage(message);
  }

  public void setOnError(String onError) {
    super.setOnError(onError);
  }

  public void setOnValidate(String onValidate) {
    super.setOnValidate(onValidate);
  }

  public void setPattern(String pattern) {
    super.setPattern(pattern);
  }

  public void setRange(String range) {
    super.setRange(range);
  }

  public void setRequired(boolean required) {
    super.setRequired(required);
  }

  public void setValue(String value) {
    super.setValue(value);
  }

  public void setValidate(String validate) {
    super.setValidate(validate);
  }

  // Java specific properties
  public void setAlign(String align) {
    this.align = align;
  }

  public void setBgColor(String bgColor) {

    // We expect we have something of the form #RRGGBB and
    // we must get only the digits following the "#".
    this.bgColor = bgColor.substring(bgColor.lastIndexOf("#") + 1);
  }

  public void setBold(boolean bold) {
    this.bold = bold;
  }

  public void setFont(String font) {
    this.font = font;
  }

  public void setFontSize(String fontSize) {
    this.fontSize = fontSize;
  }

  public void setHeight(String height) {
    super.setHeight(height);
  }

  public void setHSpace(int hSpace) {
    this.hSpace = hSpace;
  }

  public void setItalic(boolean italic) {
    this.italic = italic;
  }

  public void setMaxLength(int maxLength) {
    super.setMaxLength(maxLength);
  }

  public void setNotSupported(String notSupported) {
    this.notSupported = notSupported;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public void setTextColor(String textColor) {

    // We expect we have something of the form #RRGGBB and
    // we must get only the digits following the "#".
    this.textColor = textColor.substring(textColor.lastIndexOf("#") + 1);
  }

  public void setVSpace(int vSpace) {
    this.vSpace = vSpace;
  }

  // width for both ECS and Java
  public void setWidth(String width) {
    super.setWidth(width);
  }

  public int doStartTag()
          throws JspException {
    this._parent = super.findFormParent();

    // A few Java specific initialization steps
    if (this.bold == true && this.italic == true)
      fontWeight = "bold,Italic";
    else if (this.bold == true && this.italic == false)
      fontWeight = "bold";
    else if (this.bold == false && this.italic == true)
      fontWeight = "italic";

    // by the way, we might pull data from the form scope as well.
    if (super._parentFormTag.preserveData == true) {

      // Are we supposed to preserve the data?
      // if the field name is in the form scope, use it's value
      // and this supersedes anything manually set.
      if (super._parentFormTag.preserveData) {
        // A FORM scope entry with the field's name overrides the value attribute before the applet
        // markup is written.
        Scope scope =
                ((Scope) ((NeoPageContext) pageContext).SymTab_findBuiltinScope("FORM"));
        if (scope.containsKey(super.name) == true) {
          String val = ((String) scope.get(super.name).toString());
          setValue(val);
        }
      }
    }
    // The data object copies fields at construction, so it is made once fontWeight and any
    // restored value are set.
    super._parent.addChild(new TextinputTagData(this));

    //
    // If the target is an HTML page generate Java code
    //
    if (super._parentFormTag.format.equals("HTML")) {

      // Write failures are swallowed, leaving a partial element without an exception.
      try {

    // The user agent must be present in the CGI scope; a missing entry would throw when searched
    // below.
    Scope scope =
            ((Scope) ((NeoPageContext) pageContext).SymTab_findBuiltinScope("CGI"));
    String userAgent = ((String) scope.get("HTTP_USER_AGENT"));

    //
    // Internet Explorer gets an object tag, other browsers an embed tag.
    if ( userAgent.indexOf("MSIE") != -1 )
    {
          ((Writer) out).write("<object \n");
          ((Writer) out).write("    classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"\n");
          ((Writer) out).write("    codebase=\"" + super._parentFormTag.codebase + "\"\n");
          // Each optional attribute is written only when set; zero spacing and null strings are
          // left out.
          if (super.width != null) ((Writer) out).write("    width=\"" + super.width + "\"\n");
          if (super.height != null) ((Writer) out).write("    height=\"" + super.height + "\"\n");
          if (this.align != null) ((Writer) out).write("    align=\"" + this.align + "\"\n");
          if (this.vSpace != 0) ((Writer) out).write("    vspace=\"" + this.vSpace + "\"\n");
          if (this.hSpace != 0) ((Writer) out).write("    hspace=\"" + this.hSpace + "\"\n");
          ((Writer) out).write(">\n");
          ((Writer) out).write("    <param name=\"code\" value=\"coldfusion.applets.CFTextApplet.class\">\n");
          ((Writer) out).write("    <param name=\"archive\" value=\"" + super._parentFormTag.archive + "\">\n");
          ((Writer) out).write("    <param name=\"mayscript\" value=\"true\">\n");
          ((Writer) out).write("    <param name=\"cf_form_name\" value=\"" + super._parentFormTag.name + "\">\n");
          ((Writer) out).write("    <param name=\"cf_param_name\" value=\"__CFTEXT__" + super._parentFormTag.name + "__" + super.name + "\">\n");
          ((Writer) out).write("    <param name=\"cf_text_param\" value=\"" + CFPage.HTMLEditFormat(super.value) + "\">\n");
          // The colour was already stripped of "#" by its setter.
          if (this.bgColor != null) ((Writer) out).write("    <param name=\"background\" value=\"" + this.bgColor + "\">\n");
          if (this.font != null) ((Writer) out).write("    <param name=\"font\" value=\"" + this.font + "\">\n");
          if (this.fontSize != null) ((Writer) out).write("    <param name=\"fontSize\" value=\"" + this.fontSize + "\">\n");
          if (this.fontWeight != null) ((Writer) out).write("    <param name=\"fontWeight\" value=\"" + this.fontWeight + "\">\n");
          // A maxLength of 0 means no limit, so no parameter is written.
          if (super.maxLength != 0) ((Writer) out).write("    <param name=\"maxLength\" value=\"" + super.maxLength + "\">\n");
          if (this.textColor != null) ((Writer) out).write("    <param name=\"textColor\" value=\"" + this.textColor + "\">\n");


          // Now the dynamic part.  Let's get all the values that were
          // set by the user.
          Iterator keys = super.props.keySet().iterator();
          // Extra attributes become applet parameters with lower-cased names; empty values are
          // skipped and values are not escaped.
          while (keys.hasNext() == true) {
            String thisKey = String.valueOf((keys.next()));
            String thisValue = String.valueOf((super.props.get(thisKey)));

            // If the property is set to somthing add it
            if (thisValue.length() > 0 )
              ((Writer) out).write("    <param name=\"" + thisKey.toLowerCase() + "\" value=\"" + thisValue + "\">\n");
          }

          ((Writer) out).write("    " + this.notSupported + "\n");
          ((Writer) out).write("</object>\n");

    }
        else {

          ((Writer) out).write("<embed ");
          ((Writer) out).write(" type=\"application/x-java-applet;version=1.3\"");
          ((Writer) out).write(" pluginspage=\"http://java.sun.com/j2se/1.3/jre/index.html\"");
          ((Writer) out).write(" code=\"coldfusion.applets.CFTextApplet.class\"");
          ((Writer) out).write(" archive=\"" + super._parentFormTag.archive + "\"");
          ((Writer) out).write(" mayscript=\"true\"");
          // Plugin browsers get the same settings as plain attributes on the embed element.
          if (super.width != null) ((Writer) out).write(" width=\"" + super.width + "\"");
          if (super.height != null) ((Writer) out).write(" height=\"" + super.height + "\"");
          if (this.align != null) ((Writer) out).write(" align=\"" + this.align + "\"");
          if (this.vSpace != 0) ((Writer) out).write(" vspace=\"" + this.vSpace + "\"");
          if (this.hSpace != 0) ((Writer) out).write(" hspace=\"" + this.hSpace + "\"");
          if (this.bgColor != null) ((Writer) out).write(" background=\"" + this.bgColor + "\"");
          if (this.font != null) ((Writer) out).write(" font=\"" + this.font + "\"");
          if (this.fontSize != null) ((Writer) out).write(" fontsize=\"" + this.fontSize + "\"");
          if (this.fontWeight != null) ((Writer) out).write(" fontWeight=\"" + this.fontWeight + "\"");
          if (super.maxLength != 0) ((Writer) out).write(" maxlength=\"" + super.maxLength + "\"");
          if (this.textColor != null) ((Writer) out).write(" textcolor=\"" + this.textColor + "\"");

          // Now the dynamic part.  Let's get all the values that were
          // set by the user.
          Iterator keys = super.props.keySet().iterator();
          // Extra attributes are added as lower-cased attributes, skipping those whose string form
          // is empty.
          while (keys.hasNext() == true) {
            String thisKey = String.valueOf((keys.next()));
            String thisValue = String.valueOf((super.props.get(thisKey)));

            // If the property is set to somthing add it
            if (thisValue.length() > 0 )
              ((Writer) out).write(" " + thisKey.toLowerCase() + "=\"" + thisValue + "\"");
          }

          ((Writer) out).write(" cf_form_name=\"" + super._parentFormTag.name + "\"");
          ((Writer) out).write(" cf_param_name=\"__CFTEXT__" + super._parentFormTag.name + "__" + super.name + "\"");
          ((Writer) out).write(" cf_text_param=\"" + CFPage.HTMLEditFormat(super.value) + "\"");
          ((Writer) out).write(">\n");
          ((Writer) out).write("    <noembed>" + this.notSupported + "</noembed>\n");
          ((Writer) out).write("</embed>\n");

        }

      }
      catch (IOException ex) {
      };  // ignore since we're in the middle of a nb write

    }

    // The tag has no body; all output was produced at the start tag.
    return SKIP_BODY;
  }

  /**
   * default algo for end tag.
   * @return				int flag to evaluate the rest of the page
   */
  public int doEndTag()
          throws JspException {

    // dump the message
    super.message = null;

    // Only the message is cleared; other attributes stay on the instance until release.
    return EVAL_PAGE;
  }

  public void release() {
    super.release();
  }

  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
