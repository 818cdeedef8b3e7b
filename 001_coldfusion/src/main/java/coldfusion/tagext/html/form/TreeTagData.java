/*
 * Holds a copy of a TreeTag's settings so the enclosing form can render the tree after the tag has
 * been reset. The constructor copies the fields once; TreeTag later fills body or object directly,
 * and generateXForm hands the data to XFormObject.addTree.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.Struct;

import java.util.Vector;

import org.w3c.dom.Element;

public class TreeTagData extends FormFieldData implements MxmlElement, XFormElement
{
  Element xml;

  String tag = "CFTREE";
  String format = "applet";
  String type;

  public String font;
  String fontWeight = "";
  String align = "";
  String lookAndFeel = "windows";
  public String delimiter = "\\";
  public boolean cache = true;
  public boolean completePath = false;
  boolean border = true;
  boolean hScroll = true;
  boolean vScroll = true;
  public boolean appendKey = true;
  boolean highlightHref = true;
  public boolean italic = false;
  public boolean bold = false;
  /**
   * Like the other field defaults, this is replaced by the constructor's copy.
   */
  String notSupported = "<B>Browser must support Java to <BR> view ColdFusion Java Applets!</B>";



  Vector children = new Vector();
  String body;

  Struct object;

  public TreeTagData(TreeTag tag) {
    super(tag);
      body = tag.body;
      format = tag.format;
      type = tag.type;

      font = tag.font;
      fontWeight = tag.fontWeight;
      align = tag.align;
      lookAndFeel = tag.lookAndFeel;
      delimiter = tag.delimiter;
      cache = tag.cache;
      completePath = tag.completePath;
      border = tag.border;
      hScroll = tag.hScroll;
      vScroll = tag.vScroll;
      appendKey = tag.appendKey;
      highlightHref = tag.highlightHref;
      italic = tag.italic;
      bold = tag.bold;
      notSupported = tag.notSupported;
      // Only children present at construction are copied into this vector; later additions to the
      // tag are not seen here.
      children.addAll(tag.children);
  }

  public void generateMxml(Object xml, Element parent)
  {
  }

  public void generateXForm(XFormObject xml, Element parent)
  {
    xml.addTree(this, parent);
  }

  public String getTag()
  {
    return this.tag;
  }

  public String getName()
  {
    // Uses the same qualified format as TreeTag.getName, with the name fields held in the form
    // data.
    return "__CFTREE__" + this._parentFormTag.name + "__" + this.name;
  }
}
