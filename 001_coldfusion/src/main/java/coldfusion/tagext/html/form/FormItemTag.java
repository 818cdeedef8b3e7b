/*
 * Processes a form item tag in three steps. The start step finds the nearest enclosing FormParent,
 * snapshots this tag into a FormItemData and registers it with that parent. The after-body step
 * either streams the buffered body out in HTML format, or stores the trimmed body on the snapshot
 * and in the form tag's cache under a generated ID. The end step resets every field. setAncestor
 * must run before setType, because setType reads the parent form tag's format.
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

import org.w3c.dom.Element;

/** 
 * CFFORMITEM processor
 */
public class FormItemTag extends ChildTag implements BodyTag {

    /** Bean members */
    protected String type;
    protected String body;
    protected String width;
    protected String height;
    protected String formCacheID;
  
    protected int startrow;
    protected int maxrows;
    protected FormParent _parent;
    protected FormTag _parentFormTag;
    protected Vector children = new Vector();
    protected Map props = new HashMap();
    protected FormParent ancestor;

    private FormItemData formDataCopy;

    /**
     * Upper-case item types permitted in FLASH forms; setType checks against these.
     */
    private static ArrayList layoutTypes;

    static {
        layoutTypes = new ArrayList(13);
        layoutTypes.add("HRULE");
        layoutTypes.add("HTML");
        layoutTypes.add("TEXT");
        layoutTypes.add("VRULE");
        layoutTypes.add("SPACER");
        layoutTypes.add("SCRIPT");
    }
    
    public FormItemTag() { 
	super(FormTag.class); 
    }

    // produces no output
    public void generateMxml(Object mxml, Element parent) {	
    }
    
    /**
     * Sets the parent tag 
     */
    protected void setAncestor(Tag ancestor) {
	_parentFormTag = (FormTag) ancestor;
    }        

    // in FLASH forms only the layout types are allowed
    public void setType(String s) { 
	// The lookup upper-cases the input, so "Text" is found as TEXT and stored as "text", while
	// "button" in a FLASH form throws.
	if (_parentFormTag.format.equalsIgnoreCase("FLASH") &&
	    layoutTypes.indexOf(s.toUpperCase()) == -1)
	    throw new IllegalSwitchValueException("CFFormItem", "Type", s, layoutTypes);	
	type = s.toLowerCase(); 
    }  

    public void setWidth(String w) { width = w; }
    public void setHeight(String h) { height = h; }
    public void setAttributecollection(Map o) { 
	props = o; 
    }
    public Map getProps() { return props; }    
    
    //adds child to the children list
    public void addChild(Object tag) {
	children.add(tag);
    }

    /**
     * Finds the first FormParent in the Tag hierarchy
     */
    public FormParent findFormParent() {	
	Object parent = null;
	// Walks upward, casting each ancestor to GenericTag, and returns the FormParent's
	// getThisParentObject rather than the tag itself; null when no FormParent ancestor exists.
	for(parent = getParent(); parent!= null; parent=((GenericTag)parent).getParent()){
	    if(parent instanceof FormParent)	
		return ((FormParent)parent).getThisParentObject();
	}
	return null;
    }

    public Vector getChildren() {
	return children;
    }

    public int doStartTag() throws JspException {
	onTagStart();
	_parent = findFormParent();
	// The snapshot is taken before the body runs, so doAfterBody must write body and formCacheID
	// onto it separately.
	formDataCopy = new FormItemData(this);
	_parent.addChild(formDataCopy);
	// Buffered evaluation lets doAfterBody read or forward the whole body.
	return EVAL_BODY_BUFFERED;
    }

    public int doAfterBody() throws JspException {	
	// if the format is "HTML", we stream this output
	if (_parentFormTag.format.equalsIgnoreCase("HTML")) {
	    try {
		JspWriter enc = bodyContent.getEnclosingWriter();
		// Forwards the buffered body unchanged to the enclosing writer; a write failure is
		// silently ignored.
		bodyContent.writeOut(enc);		
	    }
	    catch (IOException e) {}
	}
	else {
	    body = bodyContent.getString().trim();
	    formDataCopy.body = body;
	    // Post-increment uses the form tag's current counter and then advances it, giving each
	    // item in that form a distinct ID.
	    formCacheID = "CFFORMITEM_" + _parentFormTag.formItemCounter++;
	    formDataCopy.formCacheID = formCacheID;
	    // Strips carriage returns, newlines and tabs before caching, so "a\n\tb" is cached as
	    // "ab".
	    _parentFormTag.addFormCacheItem(formCacheID, CFPage.REReplace(body, "[\\r\\n\\t]*", "", "ALL"));
	}
	return SKIP_BODY;
    }
        
    public int doEndTag() throws JspException {
	// Clears all state for a fresh run; fresh children and props containers leave the registered
	// snapshot's map and list untouched.
	type = null;
	body = null;
	width = null;
	height = null;
	formCacheID = null;
  
	startrow = 0;
	maxrows = 0;
	_parent = null;
	_parentFormTag = null;
	children = new Vector();
	props = new HashMap();
	ancestor = null;
	formDataCopy = null;

	onTagEnd();
	return EVAL_PAGE;
    }

    public void doRelease() { 
	super.release();
    }
        
}
