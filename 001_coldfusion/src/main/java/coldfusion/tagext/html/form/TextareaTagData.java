/*
 * Holds a copy of a TextareaTag's attributes, made in its doStartTag and added to the parent
 * form's children. For FLASH forms (case ignored), the tooltip is also put into props. For XForm
 * output, generateXForm passes itself to XFormObject.addTextArea. getTag returns "TEXTAREA" and
 * getName returns the field name.
 */
package coldfusion.tagext.html.form;

import org.w3c.dom.Element;

public class TextareaTagData extends FormFieldData
  implements MxmlElement, XFormElement
{
  protected String tag = "TEXTAREA";
  protected String onBlur;
  protected String onKeyPress;
  protected String tooltip;
  protected String sourcefortooltip;
  protected String fontnames;
  protected String fontformats;
  protected String fontsizes;
  protected boolean richtext = false;
  protected String skin;
  protected String stylesxml;
  protected String templatesxml;
  protected String toolbar;
  protected boolean toolbaronfocus = false;
  protected String basepath;

  public TextareaTagData(TextareaTag tag) {
    super(tag);
    this.onBlur = tag.onBlur;

    this.onKeyPress = tag.onKeyPress;

    this.tooltip = tag.tooltip;

    // Only Flash forms get the tooltip as a prop; in other formats it stays in the tooltip field
    // alone.
    if ((tag.tooltip != null) && (tag._parentFormTag.format.equalsIgnoreCase("FLASH"))) {
      this.props.put("tooltip", tag.tooltip);
    }

    this.sourcefortooltip = tag.sourcefortooltip;

    this.fontnames = tag.fontnames;
    this.fontformats = tag.fontformats;
    this.fontsizes = tag.fontsizes;
    this.richtext = tag.richtext;
    this.skin = tag.skin;
    this.stylesxml = tag.stylesxml;
    this.templatesxml = tag.templatesxml;
    this.toolbar = tag.toolbar;
    this.toolbaronfocus = tag.toolbaronfocus;
    this.basepath = tag.basepath;
  }

  public void generateMxml(Object xml, Element parent)
  {
  }

  public void generateXForm(XFormObject xml, Element parent)
  {
    xml.addTextArea(this, parent);
  }

  public String getTag()
  {
    return this.tag;
  }

  public String getName()
  {
    return this.name;
  }
}
