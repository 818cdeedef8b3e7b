package coldfusion.tagext.html.form;

import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;

import java.util.Vector;

/**
 * Data copied from a tree item tag
 */
public class TreeItemData {

  /** 
   * copied from treeItemTag
   */

  String value;
  String display;
  String parent;

  /** 
   * We have to store a reference here to make the
   * tree browseable
   */
  TreeItemData      parentObject;

  String expand;
  String img;
  String imgOpen;
  String href;
  String target;
  String queryName;
  QueryTable query;
  boolean queryAsRoot;
  TreeTag _parent;

  /** 
   * added from treeItemTag
   */
  Vector children = new Vector();

  /** 
   * added from treeItemTag
   */
  Struct stChildren;

  String delimiter;

  public TreeItemData() {
  }

  /**
   * Tag fields are copied so the item keeps its data after the tag instance is reused.
   */
  public TreeItemData(TreeItemTag tag) {

    /** 
     * Copy the info in the tag over
     */
    this.value = tag.value;
    this.display = tag.display;
    this.parent = tag.parent;
    this.expand = tag.expand;
    this.img = tag.img;
    this.imgOpen = tag.imgOpen;

    /** 
     * Now append the CFTREEITEMKEY to the href if needed
     */
    String urlKey = "";
    // The key is added only for static items with a non-empty href when the tree asks for it and
    // either the tree or its form uses Flash; an href of null throws here.
    if ((tag.query == null) && (tag.href.length() > 0) &&
        (tag._parent.appendKey) &&
        ((tag._parent.format.equalsIgnoreCase("FLASH")) ||
         (((FormChildTag) tag._parent)._parentFormTag.format.equalsIgnoreCase("FLASH")))) {

       // With value "a1" and href "page.cfm" the result is "page.cfm?CFTREEITEMKEY=a1"; an href
       // that already has a query string gets "&" instead.
       urlKey = (tag.href.indexOf('?') >= 0 ? "&" : "?") + "CFTREEITEMKEY=" + tag.value;
    }
    this.href = tag.href + urlKey;

    this.target = tag.target;
    this.queryName = tag.queryName;
    this.query = tag.query;
    this.queryAsRoot = tag.queryAsRoot;
    this._parent = tag._parent;
    // The children are copied into this item's own vector, so later additions to the tag's list
    // are not reflected.
    this.children.addAll(tag.children);
    this.delimiter = tag._parent.delimiter;
  }

}
