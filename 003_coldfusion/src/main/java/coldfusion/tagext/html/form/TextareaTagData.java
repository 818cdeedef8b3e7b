package coldfusion.tagext.html.form;

import org.w3c.dom.Element;

/**
 * Cold Fusion form
 */

public class TextareaTagData
        extends coldfusion.tagext.html.form.FormFieldData
        implements MxmlElement, XFormElement {

  protected String tag = "TEXTAREA";
  protected String onBlur;
  protected String onKeyPress;

  /**
   * Script handlers are copied from the tag at construction; later changes to the tag are not seen
   * here.
   */
  public TextareaTagData(TextareaTag tag) {
    super(tag);
    this.onBlur = tag.onBlur;
    this.onKeyPress = tag.onKeyPress;
  }

  /**
    * Generate mxml specific items
    */
  public void generateMxml(MxmlObject xml, Element parent) {
    // The MXML builder decides the element layout; this only forwards itself as the source.
    xml.addTextArea(this, parent);
  }

  /**
    * Generate xform specific items
    */
  public void generateXForm(XFormObject xml, Element parent) {
    xml.addTextArea(this, parent);
  }

  /**
    * return the tag name
    */
  public String getTag() {
    return this.tag;
  }

  /**
    * return the name of this tag
    */
  public String getName() {
    return this.name;
  }

}
