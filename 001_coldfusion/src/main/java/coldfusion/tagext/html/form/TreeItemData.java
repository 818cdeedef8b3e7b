/*
 * Copies a tree item tag's attributes into plain fields that the owning tree can hold. The
 * constructor also copies the tag's children into its own Vector and takes the delimiter from the
 * parent tree.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;

import java.util.Vector;

public class TreeItemData
{
  public String value;
  public String bind;
  public String onBindError;
  public String display;
  String parent;
  TreeItemData parentObject;
  public String expand;
  public String img;
  public String imgOpen;
  public String href;
  public String target;
  String queryName;
  QueryTable query;
  boolean queryAsRoot;
  TreeTag _parent;
  public Vector children = new Vector();

  Struct stChildren;
  String delimiter;

  public TreeItemData() {
  }

  public TreeItemData(TreeItemTag tag) {
    this.value = tag.value;
    this.display = tag.display;
    this.parent = tag.parent;
    this.expand = tag.expand;
    this.img = tag.img;
    this.imgOpen = tag.imgOpen;

    String urlKey = "";
    // A key is added to href only when the item has no query and a non-empty href, and its tree
    // appends keys inside a Flash tree or Flash form.
    if ((tag.query == null) && (tag.href.length() > 0) && (tag._parent.appendKey) && (
      (tag._parent.format.equalsIgnoreCase("FLASH")) || 
      (tag._parent._parentFormTag.format.equalsIgnoreCase("FLASH"))))
    {
      // Uses "&" when href already has a query string, e.g. "page.cfm?x=1" with value "A" becomes
      // "page.cfm?x=1&CFTREEITEMKEY=A", while "page.cfm" becomes "page.cfm?CFTREEITEMKEY=A".
      urlKey = (tag.href.indexOf('?') >= 0 ? "&" : "?") + "CFTREEITEMKEY=" + tag.value;
    }

    this.href = (tag.href + urlKey);
    this.target = tag.target;
    this.queryName = tag.queryName;
    this.query = tag.query;
    this.queryAsRoot = tag.queryAsRoot;
    this._parent = tag._parent;
    this.children.addAll(tag.children);
    this.delimiter = tag._parent.delimiter;
    this.bind = tag.bind;
    this.onBindError = tag.onBindError;
  }
}
