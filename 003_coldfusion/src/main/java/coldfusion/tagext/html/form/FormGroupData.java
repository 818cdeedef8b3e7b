/*
 * Keeps a snapshot of a FormGroupTag: its layout type, label, size, paging values, query, props
 * and child list. When asked for MXML it picks an MxmlObject builder method from the type; for
 * XForms it always emits a group. getThisParentObject hands back formDataCopy rather than this
 * object, so findFormParent in child tags resolves to that copy.
 */
package coldfusion.tagext.html.form;

import coldfusion.sql.QueryTable;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;

public class FormGroupData implements FormParent, MxmlElement, XFormElement
{
  String type;
  String label;
  String width;
  String height;
  String startrow;
  String maxrows;
  FormParent _parent;
  FormTag _parentFormTag;
  Vector children = new Vector();
  Map props = new HashMap();
  String queryName;
  QueryTable query;
  FormParent formDataCopy;

  /**
   * The children are copied into this object's own Vector, so later changes to the tag's list do
   * not show here. The props map, however, is shared by reference.
   */
  public FormGroupData(FormGroupTag tag)
  {
    this.type = tag.type;
    this.label = tag.label;
    this.width = tag.width;
    this.height = tag.height;
    this.startrow = tag.startrow;
    this.maxrows = tag.maxrows;
    this.queryName = tag.queryName;
    this.query = tag.query;
    this._parent = tag._parent;
    this._parentFormTag = tag._parentFormTag;
    this.children.addAll(tag.children);
    this.props = tag.props;
    this.formDataCopy = tag.formDataCopy;
  }

  /**
   * Appends only to this snapshot's Vector, not to the tag's list.
   */
  public void addChild(Object tag) {
    this.children.add(tag);
  }

  /**
   * Returns the copy taken from the tag, which is null if the tag had none.
   */
  public FormParent getThisParentObject()
  {
    return this.formDataCopy;
  }

  /**
   * Matches the type ignoring case, so "vbox" calls addVBox. VERTICAL and HORIZONTAL both go to
   * addFormItem with a lower-case direction. A type matching no branch adds nothing, and a null
   * type throws a NullPointerException.
   */
  public void generateMxml(MxmlObject xml, Element parent)
  {
    if (this.type.equalsIgnoreCase("VBOX"))
      xml.addVBox(this, parent);
    else if (this.type.equalsIgnoreCase("HBOX"))
      xml.addHBox(this, parent);
    else if (this.type.equalsIgnoreCase("VERTICAL"))
      xml.addFormItem("vertical", this, parent);
    else if (this.type.equalsIgnoreCase("HORIZONTAL"))
      xml.addFormItem("horizontal", this, parent);
    else if (this.type.equalsIgnoreCase("VDIVIDEDBOX"))
      xml.addVDividedBox(this, parent);
    else if (this.type.equalsIgnoreCase("HDIVIDEDBOX"))
      xml.addHDividedBox(this, parent);
    else if (this.type.equalsIgnoreCase("TILE"))
      xml.addTile(this, parent);
    else if (this.type.equalsIgnoreCase("ACCORDION"))
      xml.addAccordion(this, parent);
    else if (this.type.equalsIgnoreCase("TABNAVIGATOR"))
      xml.addTabNavigator(this, parent);
    else if (this.type.equalsIgnoreCase("PAGE"))
      xml.addPage(this, parent);
    else if (this.type.equalsIgnoreCase("PANEL"))
      xml.addPanel(this, parent);
    else if (this.type.equalsIgnoreCase("REPEATER"))
      xml.addRepeater(this, parent);
  }

  /**
   * Emits a plain group whatever the type is.
   */
  public void generateXForm(XFormObject xml, Element parent) {
    xml.addGroup(this, parent);
  }

  public String getType() {
    return this.type;
  }

  public String getLabel() {
    return this.label;
  }

  public FormParent get_parent() {
    return this._parent;
  }

  public FormTag get_parentFormTag() {
    return this._parentFormTag;
  }

  public Vector getChildren() {
    return this.children;
  }

  public Map getProps() {
    return this.props;
  }

  public String getWidth() {
    return this.width;
  }

  public String getHeight() {
    return this.height;
  }
}
