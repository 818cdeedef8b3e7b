package coldfusion.tagext.html.form;

/**
 * Cold Fusion form
 */
public class TextinputTagData extends FormFieldData {

  protected String tag = "CFTEXTINPUT";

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

  /**
   * Fields are copied once when the tag starts, so the copy holds whatever the tag had at that
   * moment.
   */
  public TextinputTagData(TextinputTag tag) {
    super(tag);

    // generic properties for both ECS and Java
    this.size = tag.size;

    // Java specific properties
    this.font = tag.font;
    this.fontSize = tag.fontSize;
    // fontWeight here is whatever the tag held before doStartTag computes it, so on a fresh tag it
    // is null.
    this.fontWeight = tag.fontWeight;
    this.italic = tag.italic;
    this.bold = tag.bold;
    this.vSpace = tag.vSpace;
    this.hSpace = tag.hSpace;
    this.align = tag.align;
    this.bgColor = tag.bgColor;
    this.textColor = tag.textColor;

    // max length
    this.maxLength = ((FormChildTag)tag).maxLength;

    // not supported text for Java
    this.notSupported = tag.notSupported;

  }

  // return the name of this tag
  public java.lang.String getTag() {
    return this.tag;
  }

  // Return the name of the parameter to pass to the applet
  public java.lang.String getName() {
    // This must match the name the applet parameter uses, "__CFTEXT__" plus the form name, "__"
    // and the field name.
    return "__CFTEXT__" + this._parentFormTag.name + "__" + this.name;
  }

}
