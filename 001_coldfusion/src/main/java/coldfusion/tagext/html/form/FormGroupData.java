/*
 * Snapshot of a FormGroupTag that FormGroupTag.doStartTag creates and adds to its enclosing
 * parent. The group's nested fields find their parent through getThisParentObject and are added to
 * this object with addChild. The children Vector is its own, seeded from the tag at construction,
 * while props and query are shared with the tag. generateXForm hands the group to
 * XFormObject.addGroup, and generateMxml produces nothing.
 */
package coldfusion.tagext.html.form;

import coldfusion.sql.QueryTable;

import java.util.Vector;

/**
 * Data object holding a copy of a FormGroupTag's attributes and children.
 */

public class FormGroupData implements FormParent, MxmlElement, XFormElement {
    String type;
    String label;
    String width;
    String height;
    String startrow;
    String maxrows;
    FormParent _parent;
    FormTag _parentFormTag;
    /**
     * Independent of the tag's Vector, so the tag replacing its list in doEndTag leaves these
     * children in place.
     */
    Vector children = new Vector();
    java.util.Map props = new java.util.HashMap();
    String queryName;
    QueryTable query;
    FormParent formDataCopy;

    /**
     * Copies data from FormGroupTag.
     */
    public FormGroupData(FormGroupTag tag){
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
     * Called by nested fields and groups once they resolve this object as their parent.
     */
    public void addChild(Object tag){
        this.children.add(tag);
    }

    public FormParent getThisParentObject(){
        return this.formDataCopy;
    }

    public void generateMxml(Object xml,  org.w3c.dom.Element parent){
    // intentionally empty
    }

    public void generateXForm(XFormObject xml,  org.w3c.dom.Element parent){
        xml.addGroup(this, parent);
    }

    public String getType(){
        return this.type;
    }

    public String getLabel(){
        return this.label;
    }

    public FormParent get_parent(){
        return this._parent;
    }

    public FormTag get_parentFormTag(){
        return this._parentFormTag;
    }

    public Vector getChildren(){
        return this.children;
    }

    public java.util.Map getProps(){
        return this.props;
    }

    public String getWidth(){
        return this.width;
    }

    public String getHeight(){
        return this.height;
    }
}
