/*
 * Handles one CFTREEITEM tag: the setters collect its attributes, and doStartTag settles the query
 * name, snapshots the item into a TreeItemData and hands it to the enclosing TreeTag through
 * addChild. doEndTag then puts every field back to its declared default, so the same instance can
 * serve the next item. The constructor passes the TreeTag class to FormChildTag, and setAncestor
 * casts the tag it receives to TreeTag, so the enclosing tag must be a CFTREE.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.InvalidTagAttributeException;

import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * The CFTREEITEM tag is used within CFTREE tag pairs. It defines an element of
 * the tree control and registers it with the enclosing tree.
 */
public class TreeItemTag extends FormChildTag {

	protected String value = "";
	protected String display;
	protected String parent;
	protected String expand = "true";
	protected String img = "";
	protected String imgOpen = "";
	protected String href = "";
	protected String target = "";
	protected String queryName;
	private String tempQueryName;
	protected QueryTable query;
	protected boolean queryAsRoot = true;
	protected TreeTag _parent;
	protected Vector children;
	protected Struct stChildren;
	/**
	 * Caches the TreeTag Class; loadClass runs only while this is still null.
	 */
	static Class treeTagClass;

	public TreeItemTag() {
		super(treeTagClass == null ? (treeTagClass = loadClass("coldfusion.tagext.html.form.TreeTag"))
				: treeTagClass);
	}

	protected void setAncestor(Tag ancestor) {
		_parent = (TreeTag) ancestor;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	/**
	 * 
	 * @param expandValue whether the node is expanded; yes/1 and no/0 are
	 * normalised to true and false
	 */
	public void setExpand(String expandValue)

	{
		this.expand = expandValue;
		// Replacements match substrings and ignore case, so "YES" becomes "true" and "No" becomes
		// "false"; text containing none of these substrings passes through unchanged.
		expand = CFPage.ReplaceNoCase(expand, "yes", "true", "ALL");
		expand = CFPage.ReplaceNoCase(expand, "1", "true", "ALL");

		expand = CFPage.ReplaceNoCase(expand, "no", "false", "ALL");
		expand = CFPage.ReplaceNoCase(expand, "0", "false", "ALL");

	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setImgOpen(String imgOpen) {
		this.imgOpen = imgOpen;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setQuery(String queryVarName) {
		// The name is kept only as a fallback: doStartTag copies it to queryName unless
		// queryAsRoot already supplied a name.
		tempQueryName = queryVarName;
		// Searches the page's scopes for the name; a missing name yields null, which also fails
		// the instanceof check and raises InvalidTagAttributeException.
		Object found = pageContext.findAttribute(queryVarName);
		if (found instanceof QueryTable) {
			this.query = (QueryTable) found;
		} else {
			throw new InvalidTagAttributeException("CFTreeItem", "Query", queryVarName);
		}
	}

	/**
	 * Set queryAsRoot attribute. A boolean-like value sets the flag; any other
	 * value is taken as the query name and the flag is set to true.
	 */
	public void setQueryAsRoot(String asRoot) {
		// Matching ignores case, so "Yes" and "TRUE" both set the flag; a value such as "myQuery"
		// sets the flag and becomes queryName, which then takes precedence over the name given to
		// setQuery.
		if (asRoot.equalsIgnoreCase("true") || asRoot.equalsIgnoreCase("yes") || asRoot.equalsIgnoreCase("1")) {
			queryAsRoot = true;
		} else if (asRoot.equalsIgnoreCase("false") || asRoot.equalsIgnoreCase("no") || asRoot.equalsIgnoreCase("0")) {
			queryAsRoot = false;
		} else {
			queryAsRoot = true;
			queryName = asRoot;
		}
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setValue(String value) {
		this.value = value;
		// display follows value only if setDisplay has not run yet; a later setDisplay call still
		// overrides it.
		if (display == null)
			setDisplay(value);
	}

	public int doStartTag() throws JspException {
		if (queryName == null && tempQueryName != null) {
			queryName = tempQueryName;
		}
		// Fresh collections at each start, so a reused instance never carries items from the
		// previous tag.
		children = new Vector();
		stChildren = new Struct();
		// TreeItemData is built from this tag's current fields, so all attributes and the query
		// name must be settled before this call.
		_parent.addChild(new TreeItemData(this));
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		// Restores each field to its declared default so a pooled instance starts the next item
		// with no leftover attributes or parent reference.
		value = "";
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

		return EVAL_PAGE;
	}

	public void release() {
		super.release();
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns a missing class into an Error, which surfaces from the constructor's static
			// lookup.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
