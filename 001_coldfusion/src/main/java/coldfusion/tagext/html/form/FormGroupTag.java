package coldfusion.tagext.html.form;

import coldfusion.sql.QueryTable;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.tagext.validation.IllegalSwitchValueException;

import java.util.Vector;

/**
 * Implementation of the CFFORMGROUP tag -- This tag should have children.
 *
 */
public class FormGroupTag extends ChildTag implements FormParent, javax.servlet.jsp.tagext.BodyTag {
    String type;
    String label;
    String width;
    String height;
    String startrow;
    String maxrows;
    FormParent _parent;
    FormTag _parentFormTag;
    Vector children = new Vector();
    String queryName;
    QueryTable query;
    java.util.Map props = new java.util.HashMap();
    FormParent ancestor;
    FormGroupData formDataCopy; //data copy of this tag, added to the form parent at the start tag.

    /**
     * Compared upper case in setType, while the stored type is lower case.
     */
    private static java.util.ArrayList layoutTypes = new java.util.ArrayList(13);
    static {
        layoutTypes.add("ACCORDION");
        layoutTypes.add("HBOX");
        layoutTypes.add("HDIVIDEDBOX");
        layoutTypes.add("HORIZONTAL");
        layoutTypes.add("PANEL");
        layoutTypes.add("PAGE");
        layoutTypes.add("TABNAVIGATOR");
        layoutTypes.add("TILE");
        layoutTypes.add("VBOX");
        layoutTypes.add("VDIVIDEDBOX");
        layoutTypes.add("VERTICAL");
        layoutTypes.add("REPEATER");
    }

    public FormGroupTag() {
        super(FormTag.class);
    }

    public void generateMxml(Object mxml,  org.w3c.dom.Element parent) {
    }

    protected void setAncestor(javax.servlet.jsp.tagext.Tag ancestor) {
        _parentFormTag = (FormTag)ancestor;
    }

    /**
     * Sets the group type; in Flash forms it must be one of the layout types.
     * @param s
     */
    public void setType(String s){
        if( _parentFormTag.format.equalsIgnoreCase("FLASH") && layoutTypes.indexOf(s.toUpperCase()) == -1)
            throw new IllegalSwitchValueException("CFFormGroup", "Type", s, layoutTypes);
        // Stored lower case; later checks use equalsIgnoreCase anyway.
        this.type = s.toLowerCase();
    }

    /**
     * Just a label for the group.
     */
    public void setLabel(String s){
        this.label = s;
    }

    public void setWidth(String w){
        this.width = w;
    }

    /**
     * set the row that the repeater starts with.
     * @param s
     */
    public void setStartrow(String s){
        this.startrow = s;
    }

    /**
     * set the max numbers of rows displayed by the repeater.
     * @param s
     */
    public void setMaxrows(String s){
        this.maxrows = s;
    }

    public void setHeight(String h){
        this.height = h;
    }

    /**
     * set the query name associated with the repeater.  This is required if the type is 'repeater'
     * @param name
     */
    public void setQuery(String name){
        Object q = pageContext.findAttribute(name);
        if(q instanceof QueryTable){
            this.queryName = name;
            this.query = (QueryTable) q;
        } else
            throw(new coldfusion.tagext.InvalidTagAttributeException("CFFormGroup", "Query", name));
    }

    /**
     * Takes the given attribute collection as the extra properties of this tag.
     * @param attributes
     */

    public void setAttributecollection(java.util.Map attributes) {
        this.props = attributes;
    }

    public java.util.Map getProps(){
        return props;
    }

     public FormParent getThisParentObject(){
        return this.formDataCopy;
    }

    public void addChild(Object tag){
        this.children.add(tag);

    }

    /**
     * Finds the first FormParent up the tag hierarchy, not necessarily the
     * direct tag parent, and returns its parent object.
     *
     * @return null or the parent object
     */
    public FormParent findFormParent() {
        // Same upward walk as FormChildTag.findFormParent; every ancestor is assumed to be a
        // GenericTag.
        javax.servlet.jsp.tagext.Tag parent = getParent();
        while (parent != null) {
            if (parent instanceof FormParent) {
                return ((FormParent)parent).getThisParentObject();
            }
            parent = ((GenericTag)parent).getParent();
        }
        return null;
    }

    public Vector getChildren(){
        return this.children;
    }

    /**
     * The data copy is registered with the enclosing parent before the body runs, so child tags
     * find it through getThisParentObject and add themselves to it. An enclosing FormParent is
     * required here.
     */
    public int doStartTag()  throws javax.servlet.jsp.JspException {
        onTagStart();
        // A repeater has nothing to repeat without a query, so it is rejected before anything is
        // registered.
        if(type.equalsIgnoreCase("repeater") && this.query == null)
             throw new IllegalAttributeValueException("CFFORMGROUP", "query", "The 'Query' attribute must be defined if the type is 'repeater'.");
        this._parent = findFormParent();
        formDataCopy = new FormGroupData(this);
        _parent.addChild(formDataCopy);
        return javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED;
    }

    public int doAfterBody() throws javax.servlet.jsp.JspException {
        // The body is buffered. Only HTML forms write it through; other formats discard the
        // rendered markup.
        if(this._parentFormTag.format.equalsIgnoreCase("HTML")){
            try {
                javax.servlet.jsp.JspWriter enc = this.bodyContent.getEnclosingWriter();
                this.bodyContent.writeOut(enc);
            } catch (java.io.IOException ie) {}
        }
        // The body is evaluated once.
        return javax.servlet.jsp.tagext.Tag.SKIP_BODY;
    }

    public int doEndTag()  throws javax.servlet.jsp.JspException {
        //if a query is set, put it in the form cache.
        if(this.query != null){
            this._parentFormTag.addFormCacheItem(this.queryName, this.query);
        }

        // Every field is reset so a reused tag instance starts clean. onTagEnd runs last.
        this.type = null;
        this.label = null;
        this.width = null;
        this.height = null;
        this.startrow = null;
        this.maxrows = null;
        this._parent = null;
        this._parentFormTag = null;
        this.children = new Vector();
        this.queryName = null;
        this.query = null;
        this.props = new java.util.HashMap();
        this.ancestor = null;
        this.formDataCopy = null;
        onTagEnd();
        return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
    }

    public void release(){
        super.release();
    }
}
