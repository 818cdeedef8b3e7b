/*
 * Tag handler for one tree item: it collects item attributes, sets the enclosing tree's load type
 * to dynamic or static depending on whether bind was given, checks the attributes against that
 * load type, and registers a TreeItemData snapshot with the parent tree. Setters run first, then
 * doStartTag validates and registers, and doEndTag resets every field. The presence flags record
 * which attributes were written explicitly, so validation can tell them apart from their defaults.
 */
package coldfusion.tagext.html.form;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class TreeItemTag extends FormChildTag {

    protected String value = "";
    protected String bind;
    protected String onBindError;
    protected String display;
    protected String parent;
    /**
     * Defaults to "true"; when the attribute is given, setExpand stores a rewritten form of it.
     */
    protected String expand = "true";
    protected String img = "";
    protected String imgOpen = "";
    protected String href = "";
    protected String target = "";
    protected String queryName;
    private String tempQueryName;
    protected QueryTable query ;
    protected boolean queryAsRoot = true;
    protected Vector children ;
    protected Struct stChildren;

    /**
     * Set only by the matching setters, because the defaults ("" or "true") look the same as
     * explicit values; validateAttributes reads these flags.
     */
    private boolean  valuePresent = false; 
    private boolean expandPresent = false;
    private boolean imgPresent = false;
    private boolean imgOpenPresent = false;
    private boolean hrefPresent = false;
    private boolean targetPresent = false;
    private boolean queryAsRootPresent = false;

    
    public TreeItemTag() {
        super(TreeTag.class);

    }

    protected TreeTag _parent;

    /**
     * The ancestor is cast to TreeTag, matching the TreeTag class passed to the superclass
     * constructor.
     */
    protected void setAncestor(Tag parent) {
        _parent = (TreeTag) parent;
    }

    public void setDisplay(String message) {
        display = message;
    }

    public void setExpand(String s) {
        expand = s;
        // Replacements run in turn, so an input of "Yes" becomes "true" and "0" becomes "false".
        expand = CFPage.ReplaceNoCase(expand, "yes", "true", "ALL");
        expand = CFPage.ReplaceNoCase(expand, "1", "true", "ALL");

        expand = CFPage.ReplaceNoCase(expand, "no", "false", "ALL");
        expand = CFPage.ReplaceNoCase(expand, "0", "false", "ALL");
        expandPresent = true;

    }

    public void setHref(String s) {
        href = s;
        hrefPresent = true;
    }

    public void setImg(String s) {
        img = s;
        imgPresent = true;
    }

    public void setImgOpen(String s) {
        imgOpen = s;
        imgOpenPresent = true; 

    }

    public void setParent(String s) {
        parent = s;
    }

    /**
     * Looks the name up across the page context scopes; anything that is not a QueryTable,
     * including a missing attribute, is rejected at once.
     */
    public void setQuery(String s) {
        tempQueryName = s;
        Object obj = pageContext.findAttribute(s);
        if (obj instanceof QueryTable) {
            query = (QueryTable) obj;
        } else {
            throw new InvalidTagAttributeException("CFTreeItem", "Query", s);
        }
    }

    public void setQueryAsRoot(String s) {
        queryAsRootPresent = true;
        // true/yes/1 gives true and false/no/0 gives false, ignoring case; any other string also
        // gives true and is kept as queryName, so "myQuery" both enables the root and names it.
        if (!s.equalsIgnoreCase("true") && !s.equalsIgnoreCase("yes") && !s.equalsIgnoreCase("1")) {
            if (!s.equalsIgnoreCase("false") && !s.equalsIgnoreCase("no") && !s.equalsIgnoreCase("0")) {
                queryAsRoot = true;
                queryName = s;
            } else {
                queryAsRoot = false;
            }
        } else {
            queryAsRoot = true;
        }
    }

    public void setTarget(String s) {
        target = s;
        targetPresent = true;
    }

    public void setValue(String s) {
        value = s;
        valuePresent = true;
        // Display falls back to value only if display was not set already, so the order in which
        // the setters run decides the result.
        if (display == null) {

            setDisplay(s);
        }
    }

    public void setBind(String s) {
        bind = s;
    }

    public void setOnBindError(String s) {
        onBindError = s;
    }

    public int doStartTag() throws JspException {

      
        onTagStart();
        // Must run before validateAttributes, which reads the load type set here.
        setLoadTypeOnTree();
        validateAttributes();
        // A name taken from queryAsRoot wins; otherwise the name passed to setQuery is used.
        if (queryName == (null) && tempQueryName != (null)) {
            queryName = tempQueryName;
        }
        children = new Vector();
        stChildren = new Struct();
        // Children are reset just before this, so the item data is built from fresh, empty
        // collections.
        _parent.addChild(new TreeItemData(this));
        // Zero is SKIP_BODY in the JSP Tag interface.
        return 0;
    }

    private void setLoadTypeOnTree() {
    	if (bind != (null)) {
        	_parent.setLoadtype("dynamic");
        } else {
        	_parent.setLoadtype("static");
        }
	}

	/**
	 * Every field goes back to its declared default so that a reused handler carries no attributes
	 * or presence flags into its next tag.
	 */
	public int doEndTag() throws JspException {
        value = "";
        bind = null;
        onBindError = null;
        display = null;
        parent = null;
        expand = "true";
        img = "";
        imgOpen = "";
        href = "";
        target = "";
        queryName = null;
        tempQueryName = null;
        query = null;
        queryAsRoot = true;
        _parent = null;
        children = null;
        stChildren = null;
        valuePresent = false;
        expandPresent = false;
        imgPresent = false;
        imgOpenPresent = false;
        hrefPresent = false;
        targetPresent = false;
        queryAsRootPresent = false;
        
        onTagEnd();
        // Six is EVAL_PAGE in the JSP Tag interface, so the rest of the page is processed.
        return 6;
    }

    public void release() {
        super.release();
    }
    
    private static List dynamicTreeNotAllowedAttributes = new ArrayList();
    
    static {
    	dynamicTreeNotAllowedAttributes.add("VALUE");
    	dynamicTreeNotAllowedAttributes.add("EXPAND");
    	dynamicTreeNotAllowedAttributes.add("IMG");
    	dynamicTreeNotAllowedAttributes.add("IMGOPEN");
    	dynamicTreeNotAllowedAttributes.add("HREF");
    	dynamicTreeNotAllowedAttributes.add("TARGET");
    	dynamicTreeNotAllowedAttributes.add("QUERYASROOT");
    	dynamicTreeNotAllowedAttributes.add("QUERY");
    	dynamicTreeNotAllowedAttributes.add("DISPLAY");
    	dynamicTreeNotAllowedAttributes.add("PARENT");
    }
    
    public class DynamicTreeNotAllowedAttributesException extends TagValidationException
	{
		public String notAllowed;

		public DynamicTreeNotAllowedAttributesException(Collection attributes)
		{
			// Joins the names with commas in upper case, for example "VALUE,EXPAND,IMG,...".
			notAllowed =  ArrayUtil.ArrayToList(new ArrayList(attributes),",").toUpperCase();
		}
	}
    
    public class BindNotAllowedException extends TagValidationException {
    	
    }

    private void validateAttributes() {
    	
    	// Bind is accepted only when the parent tree's format is html, ignoring case.
    	if(bind != null && !this._parent.format.equalsIgnoreCase("html"))
    	{
    		throw new BindNotAllowedException();
    	}
    		
    	// A static tree requires value; in a dynamic tree any of the listed attributes, whether
    	// marked by a flag or a non-null field, raises an exception naming all of them.
    	if(_parent.getLoadtype() == "static"){
    		if(!valuePresent){
    			throw new RequiredAttributesException("CFTREEITEM","VALUE");
    		}
    	}else{
    		if(valuePresent || expandPresent || imgPresent || imgOpenPresent || hrefPresent || targetPresent || queryAsRootPresent || query != null || display != null || parent != null){
    			throw new DynamicTreeNotAllowedAttributesException(dynamicTreeNotAllowedAttributes);
    		}
    	
    	}	
	}
}
