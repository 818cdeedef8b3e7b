/*
 * Implements a form item tag that, at its start, builds a FormItemData from its fields and adds it
 * to the data object of the nearest enclosing FormParent. The FormTag ancestor stored by
 * setAncestor supplies the output format. With HTML, the body is copied straight to the page. With
 * any other format, the body is trimmed, kept on the data object and stored in the form's cache
 * under a generated id. doEndTag then resets each instance field.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.CFPage;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.GenericTag;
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

public class FormItemTag extends ChildTag implements BodyTag {
	
protected String type  ;
protected String body  ;
protected String width  ;
protected String height  ;
protected String formCacheID ;
protected int startrow ;
protected int maxrows ;
protected FormParent _parent  ;
protected FormTag _parentFormTag ;
protected Vector children = new Vector() ;
protected Map props = new HashMap() ;
protected FormParent ancestor ;

private FormItemData formDataCopy ;

/**
 * Allowed type values when the form format is FLASH.
 */
private static ArrayList layoutTypes = new ArrayList(13) ;
static {
	layoutTypes.add("HRULE") ;
	layoutTypes.add("HTML") ;
	layoutTypes.add("TEXT") ;
	layoutTypes.add("VRULE") ;	
	layoutTypes.add("SPACER") ;	
}
public FormItemTag () {
	super ( (formTagClass==null) ? (formTagClass=loadClass("coldfusion.tagext.html.form.FormTag")) : formTagClass );
}

public void generateMxml (MxmlObject mxml, org.w3c.dom.Element rootElement) {

}

protected void setAncestor (Tag parent) {
	_parentFormTag = (FormTag) parent ;
}

public void setType ( String Type ) {
	// Needs setAncestor to have run first; "hrule" passes as "HRULE" and is stored lower-cased.
	if (_parentFormTag.format.equalsIgnoreCase("FLASH") && layoutTypes.indexOf(Type.toUpperCase()) == -1)
		throw new IllegalSwitchValueException("CFFormItem", "Type", Type, layoutTypes) ;
	type = Type.toLowerCase() ;
}

public void setWidth ( String Width) {
	width = Width ;
}

public void setHeight ( String Height ) {
	height = Height ;
}

public void setAttributecollection (Map Attributecollection ) {
	props =  Attributecollection ;
}

public Map getProps() {
	return props ;
}

public void addChild ( Object child ) {
	children.add ( child ) ;
}

/**
 * Same lookup as in FormGroupTag: returns the first FormParent ancestor's data object, or null if
 * there is none.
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
	_parent = findFormParent() ;
	formDataCopy = new FormItemData(this) ;
	// This tag is not a FormParent, so tags nested inside it attach to an outer container instead.
	_parent.addChild(formDataCopy) ;
    return  EVAL_BODY_BUFFERED;
}

public int doAfterBody() throws JspException {	
	if (_parentFormTag.format.equalsIgnoreCase("HTML")) {
		try {
			JspWriter finalOut = bodyContent.getEnclosingWriter();
			bodyContent.writeOut(finalOut);
		} catch ( IOException e ) {}			
	} else {
	// The data object was built in doStartTag before the body existed, so the body and cache id
	// are written into it here.
	body = bodyContent.getString().trim();
	formDataCopy.body = body ;
	//Store string in _parentFormTag formCache under a generated id
	formCacheID = "CFFORMITEM_" + _parentFormTag.formItemCounter++;
	formDataCopy.formCacheID = formCacheID ;	
    //Strip out line breaks and tabs
	_parentFormTag.addFormCacheItem(formCacheID, CFPage.REReplace(body,"[\\r\\n\\t]*","","ALL"));   
	}   
   return SKIP_BODY;	
}

public int doEndTag() throws JspException {
	//For memory management, null out variables, and return
	type = null  ;
	body = null  ;
	width = null  ;
	height = null  ;
	formCacheID = null  ;
	startrow  = 0 ;
	maxrows = 0  ;
	_parent = null  ;
	_parentFormTag = null ;
	children = new Vector() ;
	// A new map replaces the old one, so the FormItemData that shares the earlier props map keeps
	// its contents.
	props = new HashMap() ;
	ancestor = null ;
	formDataCopy = null  ;
	return EVAL_PAGE;
}

public void doRelease() {
	super.release() ;
}

//Lazily loaded FormTag class handed to ChildTag as the required ancestor type
static Class formTagClass ; 
/**
 * Turns a missing class into an unchecked NoClassDefFoundError, so the constructors need no throws
 * clause.
 */
static Class loadClass( String classname ) {
	try {
		return Class.forName( classname );
	} catch( ClassNotFoundException e ) {
		throw new NoClassDefFoundError( e.getMessage() );
	}
}

}
