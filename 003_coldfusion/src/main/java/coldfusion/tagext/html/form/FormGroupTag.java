/*
 * Implements a form group tag that, at its start, finds the nearest enclosing FormParent, wraps
 * itself in a FormGroupData and adds that object to the parent as a child. The FormTag ancestor
 * stored by setAncestor supplies the output format. That format decides whether setType checks the
 * type, and whether the buffered body is copied to the page. Nested tags that find this tag
 * through findFormParent get formDataCopy from getThisParentObject, so their data joins the
 * group's data object rather than the tag. At the end, a bound query is put in the form's cache
 * and every instance field is reset.
 */
package coldfusion.tagext.html.form;

import coldfusion.sql.QueryTable;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.tagext.validation.IllegalSwitchValueException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class FormGroupTag extends ChildTag implements FormParent, BodyTag {
String type ;
String label ;
String width ;
String height ;
String startrow ;
String maxrows ;
/**
 * Data object of the nearest FormParent ancestor, found in doStartTag; it receives formDataCopy.
 */
FormParent _parent ; 
FormTag _parentFormTag ;
Vector children = new Vector();
String queryName ; 
QueryTable query ;
Map props = new HashMap () ;
FormParent ancestor ;


/**
 * Data object created in doStartTag and handed to nested tags as their parent; null again after
 * doEndTag.
 */
FormGroupData formDataCopy ;


/**
 * Allowed type values when the form format is FLASH; the list is also passed to the exception to
 * show the valid choices.
 */
private static ArrayList layoutTypes = new ArrayList(13) ;
static {
	layoutTypes.add("ACCORDION") ;
	layoutTypes.add("HBOX") ;
	layoutTypes.add("HDIVIDEDBOX") ;
	layoutTypes.add("HORIZONTAL") ;
	layoutTypes.add("PANEL") ;
	layoutTypes.add("PAGE") ;
	layoutTypes.add("TABNAVIGATOR") ;
	layoutTypes.add("TILE") ;
	layoutTypes.add("VBOX") ;
	layoutTypes.add("VDIVIDEDBOX") ;
	layoutTypes.add("VERTICAL") ;	
	layoutTypes.add("REPEATER") ;	
}
public FormGroupTag () {
	// The first construction loads FormTag and caches it in formTagClass; later constructions
	// reuse the cached class.
	super ( (formTagClass==null) ? (formTagClass=loadClass("coldfusion.tagext.html.form.FormTag")) : formTagClass );
}

public void generateMxml (MxmlObject mxml, org.w3c.dom.Element rootElement) {
	
}

protected void setAncestor (Tag parent) {

	_parentFormTag = (FormTag) parent ;

}

public void setType ( String Type ) {
	// Reads _parentFormTag.format, so setAncestor must have stored the form tag before this setter
	// runs. The match ignores case: "tile" upper-cases to "TILE" and passes, and is stored as
	// "tile".
	if (_parentFormTag.format.equalsIgnoreCase("FLASH") && layoutTypes.indexOf(Type.toUpperCase()) == -1)
	    throw new IllegalSwitchValueException("CFFormGroup", "Type", Type, layoutTypes) ;
	type = Type.toLowerCase() ;
}

public void setLabel ( String Label ) {
	label = Label ;
}

public void setWidth ( String Width) {
	width = Width ;
}

public void setStartrow ( String startRow ) {
	startrow = startRow ;
}

public void setMaxrows ( String maxRows ) {
	maxrows = maxRows ;
}

public void setHeight ( String Height ) {
	height = Height ;
}

public void setQuery( String qName) {
    // findAttribute searches the page, request, session and application scopes. An unknown name
    // yields null, which fails the instanceof test and throws.
    Object theQuery = pageContext.findAttribute(qName);
    if (theQuery instanceof QueryTable)  {
    	queryName = qName;
    	query = (QueryTable) theQuery;
    }
    else
    	throw new InvalidTagAttributeException("CFFormGroup", "Query", qName);
}

public void setAttributecollection (Map Attributecollection ) {
	// Replaces the props map with the caller's map rather than merging into it.
	props =  Attributecollection ;
}

public Map getProps() {
	return props ;
}

public FormParent getThisParentObject() {
	return formDataCopy ;		
}

public void addChild ( Object child ) {
	children.add ( child ) ;
}

/**
 * Walks up the tag tree and returns the data object of the first FormParent ancestor, not the tag
 * itself. Each ancestor passed over is cast to GenericTag. Returns null when no ancestor
 * implements FormParent.
 */
public FormParent findFormParent ()
{
	Object parent = getParent() ;	
	while (parent != null)
	{		
		if (parent instanceof FormParent)
		return ((FormParent) parent).getThisParentObject() ;
		else
		parent = ((GenericTag) parent).getParent() ;
	}	
	return null ;
}

public Vector getChildren() {
	return children;
}

public int doStartTag() throws JspException {
	// type was lower-cased by setType; a repeater needs the query bound by setQuery.
	if ( type.equalsIgnoreCase("repeater") && query == null )  {
		throw new IllegalAttributeValueException("CFFORMGROUP", "query", "The 'Query' attribute must be defined if the type is 'repeater'.") ;
	}
	_parent = findFormParent() ;
	formDataCopy = new FormGroupData(this) ;
	_parent.addChild(formDataCopy) ;	
    // Buffering the body lets doAfterBody decide whether it reaches the page at all.
    return  EVAL_BODY_BUFFERED;
}

public int doAfterBody() throws JspException {
	// Only the HTML format copies the buffered body to the enclosing writer; other formats leave
	// it out of the output. SKIP_BODY means the body runs once.
	if (_parentFormTag.format.equalsIgnoreCase("HTML")) {
		try {
			JspWriter finalOut = bodyContent.getEnclosingWriter();
			bodyContent.writeOut(finalOut);
		} catch ( IOException e ) {}			
	} 
    return SKIP_BODY;	
}

public int doEndTag() throws JspException {
	// The query is cached on the form under the name given to setQuery.
	if ( query != null )
		_parentFormTag.addFormCacheItem(queryName, query) ;
	//For memory management, null out variables, and return
	type = null  ;
	label = null ;
	width = null  ;
	height = null  ;
	startrow = null ;
	maxrows  = null ;
	_parent = null ;
	_parentFormTag = null  ;
	// New collections are assigned instead of clearing the old ones, so any object still holding
	// the earlier references keeps their contents.
	children = new Vector() ;
	queryName = null ; 
	query = null ;
	props = new HashMap () ;
	ancestor = null ;
	formDataCopy = null ;
	return EVAL_PAGE;
}


public void release() {
	super.release() ;
}
//Lazily loaded FormTag class handed to ChildTag as the required ancestor type
static Class formTagClass ; 
static Class loadClass( String classname ) {
	try {
		return Class.forName( classname );
	} catch( ClassNotFoundException e ) {
		throw new NoClassDefFoundError( e.getMessage() );
	}
}

}
