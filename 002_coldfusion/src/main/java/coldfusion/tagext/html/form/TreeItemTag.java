/*
 * Handles one tree item inside a tree tag and registers a TreeItemData snapshot with that tree.
 * doStartTag first sets the tree's load type from whether bind was given. It then validates the
 * attributes, settles the query name, creates fresh child collections and adds the snapshot. A
 * static tree requires value, while a bound (dynamic) tree rejects the static-only attributes. The
 * presence flags record which setters ran for that check. doEndTag restores every field to its
 * default for the next item.
 */
package coldfusion.tagext.html.form;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.Array;
import coldfusion.runtime.CFPage;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class TreeItemTag extends FormChildTag 
{
	// Tag attributes.
	protected String value = "";//Not a dynamic attribute
	protected String bind;
	protected String onBindError;
	protected String display;
	protected String parent;
	protected String expand = "true";//Not a dynaic attribute
	protected String img = "";//Not a dynamic attribute 
	protected String imgOpen = "";//Not a dynamic attribute
	protected String href = "";//Not a dynamic attribute
	protected String target = "";//Not a dynamic attribute
	protected String queryName; //query wont be dynamic
	private String tempQueryName;
	protected QueryTable query;
	protected boolean queryAsRoot = true;
	protected TreeTag _parent;
	protected java.util.Vector children;
	protected coldfusion.runtime.Struct stChildren;
	
	private boolean valuePresent 		= false;
	private boolean expandPresent 		= false;
	private boolean imgPresent 			= false;
	private boolean imgOpenPresent 		= false;
	private boolean hrefPresent 		= false;
	private boolean targetPresent 		= false;
	private boolean queryAsRootPresent 	= false;
	/**
	 * Names listed in the exception thrown when a bound tree item carries static-only attributes.
	 */
	private static List dynamicTreeNotAllowedAttributes = new ArrayList();
	
	static 
	{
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
	 
	// Constructor.
	public TreeItemTag()
	{ super(TreeTag.class); }

	// Get the parent
	protected void setAncestor(Tag ancestor)
	{ _parent = (TreeTag) ancestor; }
	
    // Attribute get/set methods.
	public void setDisplay(String display) 					{ this.display = display; }
	public void setExpand(String s) 
	{ 
		expand = s; 
		// Replaces substrings case-insensitively in order, so "YES" becomes "true" and "0" becomes
		// "false".
		expand = CFPage.ReplaceNoCase(expand, "yes", "true", "ALL");
		expand = CFPage.ReplaceNoCase(expand, "1", "true", "ALL");
		expand = CFPage.ReplaceNoCase(expand, "no", "false", "ALL");
		expand = CFPage.ReplaceNoCase(expand, "0", "false", "ALL");
		expandPresent = true;
	}
	public void setHref(String href) 						{ this.href = href;	hrefPresent 		= true;	}
	public void setImg(String img) 							{ this.img = img; imgPresent			= true; }
	public void setImgOpen(String imgOpen) 					{ this.imgOpen = imgOpen; imgOpenPresent = true;}
	public void setParent(String parent) 					{ this.parent = parent;	}
	public void setQuery(String s) 
	{
		tempQueryName = s;
		// The name is resolved through pageContext.findAttribute; a missing attribute or anything
		// other than a QueryTable throws InvalidTagAttributeException.
		Object q = pageContext.findAttribute(s);
		if (q instanceof QueryTable)
			query = (QueryTable) q;
		else
			throw new InvalidTagAttributeException("CFTreeItem","Query",s);
	}
	
	public void setQueryAsRoot(String b) 					
	{ 
		queryAsRootPresent 	= true;
		if (b.equalsIgnoreCase("true") || b.equalsIgnoreCase("yes") || b.equalsIgnoreCase("1"))
			queryAsRoot = true;
		else if (b.equalsIgnoreCase("false") || b.equalsIgnoreCase("no") || b.equalsIgnoreCase("0"))
			queryAsRoot = false;
		else
		{
			// Any value other than a recognized boolean is treated as a query name, and
			// queryAsRoot stays true.
			queryAsRoot = true;
			queryName = b; // any other value is taken as the query name
		}
		
	}
	
	public void setTarget(String target) 					{ this.target = target; targetPresent = true;	}
	/**
	 * Value also fills display when display is still unset, so display only wins if it is set
	 * before value or value is never given.
	 */
	public void setValue(String value) 						{ this.value = value; valuePresent = true;	if (display == null) setDisplay(value); }
	public void setBind(String bind) 						{ this.bind = bind;	}
	public void setOnBindError(String onBindError) 			{ this.onBindError = onBindError;}

	public int doStartTag() throws JspException
	{
		// Must run before validateAttributes, which reads the load type set here.
		setLoadTypeOnTree(); //A bind makes the tree dynamic
		
		validateAttributes(); //Error if not proper attributes have been specified.
		
		// A query name supplied through queryAsRoot takes precedence over the name given to
		// setQuery.
		if (queryName == null && tempQueryName != null)
			queryName = tempQueryName;
		
		// Each item gets new, empty child containers before it is copied into TreeItemData.
		children = new java.util.Vector();
		stChildren = new coldfusion.runtime.Struct();
		
		_parent.addChild(new TreeItemData(this));
		// Returning 0 (SKIP_BODY) means the tag body is not evaluated.
		return 0;
	}
	
	private void setLoadTypeOnTree()
	{
		if (bind != null)
		{
			// if bind is specified then the tree is dynamic.
			_parent.setLoadtype("dynamic");
		}
		else
		{
			_parent.setLoadtype("static");			
		}
	}
	
	public int doEndTag() throws JspException
	{
		// Restores every field, including the presence flags, to its default; without this a
		// reused handler would validate the next item against stale attributes.
		value = "";
		bind = null;
		onBindError = null;
		display = null;
		parent = null;
		expand  = "true";
		img  = "";
		imgOpen = "";
		href  = "";
		target  = "";
		queryName  = null;
		tempQueryName = null;
		query  = null;
		queryAsRoot  = true;
		_parent  = null;
		children  = null;
		stChildren  = null;
		valuePresent = false ;
		expandPresent = false;
		imgPresent = false ;
		imgOpenPresent = false;
		hrefPresent = false ;
		targetPresent = false;
		queryAsRootPresent = false;
		return EVAL_PAGE;
	}
	
    public void release() { super.release(); }	
    
    private void validateAttributes()
    {
    	// A bind is accepted only when the parent tree's format is html.
    	if (bind != null && !_parent.format.equalsIgnoreCase("html"))
    		throw new BindNotAllowedException();
    	
   		// For a static tree the only requirement is that setValue was called.
   		if (_parent.getLoadtype() == "static")
    	{
    		if (!valuePresent)
    			throw new RequiredAttributesException("CFTREEITEM","VALUE");            
    	}
    	else
    	{
    		// For a dynamic tree, any static-only attribute that was supplied, or a resolved
    		// query, display or parent, rejects the item.
    		if (valuePresent || expandPresent || imgPresent || imgOpenPresent 
    			|| hrefPresent || targetPresent || queryAsRootPresent || query != null
    			|| display != null || parent != null)
    			throw new DynamicTreeNotAllowedAttributesException(dynamicTreeNotAllowedAttributes);
    	}
    }
    
    public class BindNotAllowedException extends TagValidationException 
    {
    }
    
    public class DynamicTreeNotAllowedAttributesException extends TagValidationException 
    {
    	public String notAllowed;
    	
    	public DynamicTreeNotAllowedAttributesException(Collection notAllowed)
    	{
			// Stores the names as one uppercase comma-separated string, such as
			// "VALUE,EXPAND,IMG,...".
			this.notAllowed = Array.ArrayToList(new ArrayList(notAllowed), ",").toUpperCase();
    	}
    }
}
