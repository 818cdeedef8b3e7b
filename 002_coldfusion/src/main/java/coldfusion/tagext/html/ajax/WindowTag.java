/*
 * Renders a draggable dialog window as a JSP body tag and emits the script that creates it on the
 * client. doStartTag gets the page's HtmlAssembler, derives the window and div ids, registers the
 * scripts and stylesheets, and rejects enclosing form or layout tags and bad attribute
 * combinations. It then writes the hidden outer div, the header div and an open body div, and lets
 * the tag body print straight into it. doEndTag closes both divs and builds an init function that
 * calls ColdFusion.Window.create with the name, title, source and a config object literal, then
 * flushes the output and resets every field through release. The htmlAssembler field and the
 * derived ids carry state from doStartTag to doEndTag, so doStartTag must run first.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.OutputException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * Generates a dialog box window that can be opened and closed. 
 * The window can contain plain text or can display the page at a URL, depending on parameter values.
 */
public class WindowTag extends GenericTag implements BodyTag,AjaxContainer,AjaxImport {
	/**
	 * Tag name passed both to import generation and to the parent-tag exceptions thrown by
	 * checkIfChild.
	 */
	public static final String IMPORT_TAGNAME = "CFWINDOW";
	private String name; 
	/**
	 * Defaults of 300 high and 500 wide are restored by release, and validateAttributes compares
	 * the minimum sizes against them when no size is given.
	 */
	private int height = 300; 
	private int width = 500; 
	private boolean initshow = false; 
	private int minheight = 0; 
	private int minwidth = 0; 
	private String source; 
	private String onBindError; 
	private String bodystyle; 
	private String headerstyle; 
	private String title; 
	private boolean modal = false; 
	private boolean closable = true; 
	private boolean draggable = true; 
	private boolean resizable = true; 
	private boolean center = false; 
	/**
	 * -1 means unset; x and y are emitted only when both are non-negative and center is false.
	 */
	private int x = -1; 
	private int y = -1; 
	private boolean refreshOnShow = false; 
	/**
	 * Built in doStartTag from the "cf_window" prefix plus the assembler id, for example
	 * "cf_window3", and used as the outer div id, the divid config entry and the default name.
	 */
	private String windowId;
	/**
	 * These flags tell an explicit minimum of 0 apart from the default 0, since only an explicit
	 * minimum is validated.
	 */
	private boolean minwidthpresent = false;
	private boolean minheightpresent = false;
	/**
	 * Set to name plus "_body" in doStartTag; it is the bind target in doEndTag and the value of
	 * getBodyId.
	 */
	private String bodyname;
	/**
	 * Set only through its setter, and cleared in doEndTag when a source bind is present.
	 */
	private boolean childLayoutPresent = false;
	private String childLayoutId;
	private boolean destroyOnClose = false;
	
	/**
	 * Obtained in doStartTag, used again in doEndTag and nulled by release.
	 */
	HtmlAssembler htmlAssembler;
	
	public static final String CFYUIDLGCLASS = "x-hidden";
    public static final String CFYUIDLGHEADER = "x-window-header";
    public static final String CFYUIDLGBODY = "x-window-body";
	public static final String WINDOW = "window"; 
	public static final String TITLE_SUFFIX = "_title";
	public static final String BODY_SUFFIX = "_body";
	
	private static final String WINDOWCREATEFUNC = "ColdFusion.Window.create(";
	private static final String WINDOWNAME_PREFIX = "cf_window";
	/**
	 * Appended verbatim into the config object when a child layout is present.
	 */
	private static final String CENTERLAYOUTDLG = ", center:{ autoscroll:true }";
	private static final String REFRESHONSHOW = "_cf_refreshOnShow";
	
    public void setName(String name) { this.name = name; }
    
    public void setHeight(int height) { this.height = height; }
    
    public void setInitshow(boolean initshow) { this.initshow = initshow; }
    
    /**
     * Calling the setter marks the minimum as given, even when the value is 0.
     */
    public void setMinheight(int minheight) { this.minheight = minheight; minheightpresent = true; }
    
    public void setMinwidth(int minwidth) { this.minwidth = minwidth; minwidthpresent = true; }
    
    public void setSource(String source) { this.source = source; }
    
    public void setOnBindError(String onBindError) { this.onBindError = onBindError; }
    
    public void setTitle(String title) { this.title = title; }
    
    public void setWidth(int width) { this.width = width; }
    
    public void setCenter(boolean center) { this.center = center; }
    
    public void setClosable(boolean closable) { this.closable = closable; }
    
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    
    public void setModal(boolean modal) { this.modal = modal; }
    
    public void setResizable(boolean resizable) { this.resizable = resizable; }
    
    public void setX(int x) { this.x = x; }
    
    public void setY(int y) { this.y = y; }
    
    public void setBodystyle(String bodystyle) { this.bodystyle = bodystyle; }
    
    public void setHeaderstyle(String headerstyle) { this.headerstyle = headerstyle; }
    
    public void setRefreshOnShow(boolean refreshOnShow){ this.refreshOnShow = refreshOnShow; }
    
    public boolean isDestroyOnClose(){ return this.destroyOnClose; }
    
    public void setDestroyOnClose(boolean destroyOnClose){ this.destroyOnClose = destroyOnClose; }
    
    public void setChildLayoutId(String childLayoutId){ this.childLayoutId = childLayoutId; }
    
    public void setChildLayoutPresent(boolean childLayoutPresent){ this.childLayoutPresent = childLayoutPresent; }
    
    /**
     * Walks every ancestor, not only the direct parent, so the window is rejected at any nesting
     * depth inside a form, layout area or layout; the first matching ancestor decides which
     * exception is thrown.
     */
    private void checkIfChild(){
   		for(Tag t = getParent(); t != null; t = t.getParent()){
   			if(t instanceof coldfusion.tagext.html.form.FormTag) {
   				throw new LayoutTag.InvalidParentTagException(IMPORT_TAGNAME, "CFFORM");
   			} else if(t instanceof coldfusion.tagext.html.ajax.LayoutAreaTag) {
   				throw new LayoutTag.InvalidParentTagException(IMPORT_TAGNAME, "CFLAYOUTAREA");
   			} else if(t instanceof coldfusion.tagext.html.ajax.LayoutTag){
   				throw new LayoutTag.InvalidParentTagException(IMPORT_TAGNAME, "CFLAYOUT");
   			}
   		}
    }
    
    /**
     * Checks run in order and the first failure throws; for example, height 300 with minheight 400
     * fails the height check, while minheight equal to height passes.
     */
    private void validateAttributes() {
    	if (!resizable && (minheightpresent || minwidthpresent))
    		throw new WindowTagInvalidAttributesException();
    	if( minheightpresent && minheight > height )
    		throw new WindowTagInvalidHeightException();
    	if( minwidthpresent && minwidth > width )
    		throw new WindowTagInvalidWidthException();
    	if( refreshOnShow 
    			&& source == null )
    		throw new WindowTagInvalidRefreshOnShowException();
    }

    /**
     * Marks the page as using Ajax and queues the stylesheets and scripts with the assembler.
     */
    public void generateImports(String tagName, HtmlAssembler htmlAssembler) {
        htmlAssembler.setAjaxComponent(true);
        htmlAssembler.importStylesheet("/resources/ext/css/ext-all.css");
        htmlAssembler.importStylesheet("/resources/cf/cf.css");
        htmlAssembler.importJS("/yui/yahoo-dom-event/yahoo-dom-event.js");
        htmlAssembler.importJS("/package/cfajax.js");
        htmlAssembler.importJS("/yui/animation/animation-min.js");
        htmlAssembler.importJS("/ext/adapter/yui/ext-yui-adapter.js");
        htmlAssembler.importJS("/ext/ext-all.js");
        htmlAssembler.importJS("/package/cfwindow.js");
    }

    
    public int doStartTag() 
    	throws JspException {
    	
    	super.onTagStart();

    	// Per the inline label, the true argument requests a string buffer.
    	this.htmlAssembler = HtmlAssembler.getInstance(pageContext, true /*sbNeeded*/);
    	windowId = WINDOWNAME_PREFIX + this.htmlAssembler.getId();
    	// With no name given, the ids fall back to the generated ones, for example
    	// cf_window3_title and cf_window3_body.
    	if( name == null )
    		name = windowId;
    	// The container id stays set while the body runs and is cleared in the finally block of
    	// doEndTag.
    	htmlAssembler.setContainerId(name+BODY_SUFFIX);
        AjaxImportTag.generateImports(IMPORT_TAGNAME, htmlAssembler);

        // Parent and attribute checks happen after the id and imports are set up but before any
        // markup is written.
        checkIfChild();
        validateAttributes();
    	
		String classname = null;

        classname = CFYUIDLGCLASS;
        // The outer div carries the hidden class.
        htmlAssembler.openDivTag(windowId, classname, null);
        htmlAssembler.newLine();
        //header
        classname = CFYUIDLGHEADER;
        
        // The header div is written even with no title; "&nbsp;" keeps it from being empty.
        htmlAssembler.openDivTag(name+TITLE_SUFFIX, classname, headerstyle);
        // The title is appended as given, with no escaping done here.
        if (title != null )
        	htmlAssembler.appendContent(title);
        else
        	htmlAssembler.appendContent("&nbsp;");
        htmlAssembler.closeDivTag();

        //body
        bodyname =  name+BODY_SUFFIX;
        htmlAssembler.newLine();
        classname = CFYUIDLGBODY;
        
        // The body div is left open so the tag body lands inside it; doEndTag closes it.
        htmlAssembler.openDivTag(bodyname, classname, bodystyle);
        htmlAssembler.newLine();
        // The markup is flushed now so it precedes the body output; an IOException here is
        // swallowed.
        JspWriter out = pageContext.getOut();
        try{
            htmlAssembler.writeHtml(out);
        }catch(java.io.IOException e){
			//should never happen
		}
        
        // The body is written straight to the page output without buffering, and doAfterBody
        // returns SKIP_BODY so it is evaluated only once.
        return EVAL_BODY_INCLUDE;
    }

    public int doAfterBody() 
        throws JspException {

        return SKIP_BODY;
    }

    public int doEndTag() 
        throws JspException {
    	
        // The first close ends the body div; the next ends the outer window div.
        htmlAssembler.closeDivTag();
        //end of window
        htmlAssembler.closeDivTag();
        htmlAssembler.openScriptTag();
        //beginning of global JavaScript object
        htmlAssembler.appendContent("var ");
        // The name returned here is registered for onload later, and "var " is written just before
        // it.
        String functionName = htmlAssembler.openFunction(WINDOW, "init", true, true, null);
        
        // A source bind takes precedence over a child layout, so the layout config is dropped.
        if (childLayoutPresent) {
        	//a source bind replaces the child layout
        	if (source != null) 
        		childLayoutPresent = false;
        }
        if ( source != null ) {
        	BindProcessor bp = new BindProcessor();
        	bp.setErrorHandler(onBindError);
        	// The bind targets the body div and uses onBindError as its error handler.
        	bp.processBind(bodyname, null, null, source, false, htmlAssembler, 3, pageContext);
        }
        //function init instantiates a dialog box
        htmlAssembler.appendContent("var ").appendContent("_cf_").appendContent(WINDOW);
        htmlAssembler.appendContent("=");
        // The create call takes the single-quoted name, title and source, followed by the config
        // object.
        htmlAssembler.appendContent(WINDOWCREATEFUNC).appendContent(HtmlAssembler.singleQuote(name)).appendContent(',').
		appendContent(HtmlAssembler.singleQuote(title)).appendContent(',').appendContent(HtmlAssembler.singleQuote(source));
        htmlAssembler.appendContent(',');
        //append configuration parameters to the JS object literal
        htmlAssembler.appendContent('{');
        // Each later entry begins with ", ", so the order of appends forms valid object syntax.
        htmlAssembler.appendContent(" ").appendContent("modal").appendContent(":").appendContent(new Boolean(modal).toString());
        htmlAssembler.appendContent(',').appendContent(" ").appendContent("closable").appendContent(":").appendContent(new Boolean(closable).toString());
        htmlAssembler.appendContent(',').appendContent(" ").appendContent("divid").appendContent(":").appendContent(HtmlAssembler.singleQuote(windowId));
        htmlAssembler.appendContent(',').appendContent(" ").appendContent("draggable").appendContent(":").appendContent(new Boolean(draggable).toString());
        htmlAssembler.appendContent(',').appendContent(" ").appendContent("resizable").appendContent(":").appendContent(new Boolean(resizable).toString());
        // The center attribute is emitted under the key fixedcenter.
        htmlAssembler.appendContent(',').appendContent(" ").appendContent("fixedcenter").appendContent(":").appendContent(new Boolean(center).toString());
        htmlAssembler.appendContent(',').appendContent(" ").appendContent("width").appendContent(":").appendContent(new Integer(width).toString());
        htmlAssembler.appendContent(',').appendContent(" ").appendContent("height").appendContent(":").appendContent(new Integer(height).toString());
        //always draw a shadow
        htmlAssembler.appendContent(',').appendContent(" ").appendContent("shadow").appendContent(":").appendContent("true");
        if (bodystyle != null)
            htmlAssembler.appendContent(',').appendContent(" ").appendContent("bodystyle").appendContent(":").appendContent(HtmlAssembler.singleQuote(bodystyle));
        if (headerstyle != null)
            htmlAssembler.appendContent(',').appendContent(" ").appendContent("headerstyle").appendContent(":").appendContent(HtmlAssembler.singleQuote(headerstyle));
         htmlAssembler.appendContent(',').appendContent(" ").appendContent("callfromtag").appendContent(":").appendContent(true);
        //resizable parameters are applicable only if resizable property is true
        if (resizable) {
            htmlAssembler.appendContent(',').appendContent(" ").appendContent("minwidth").appendContent(":").appendContent(new Integer(minwidth).toString());
            htmlAssembler.appendContent(',').appendContent(" ").appendContent("minheight").appendContent(":").appendContent(new Integer(minheight).toString());
        }
        // initshow is always emitted, as either true or false.
        if (initshow)
            htmlAssembler.appendContent(',').appendContent(" ").appendContent("initshow").appendContent(":").appendContent(true);
        else
        	htmlAssembler.appendContent(',').appendContent(" ").appendContent("initshow").appendContent(":").appendContent(false);
        htmlAssembler.appendContent(',').appendContent(" ").appendContent("destroyonclose").appendContent(":").appendContent(destroyOnClose ? "true" : "false");
    // For example, x=100 with y=-1 omits both coordinates.
    if (!center) {
        	if ((x >= 0) && (y >= 0)) {
        		htmlAssembler.appendContent(',').appendContent(" ").appendContent("x").appendContent(":").appendContent(new Integer(x).toString());
        		htmlAssembler.appendContent(',').appendContent(" ").appendContent("y").appendContent(":").appendContent(new Integer(y).toString());
        	}
        }
        // A child layout adds a center section with autoscroll and the id of that layout.
        if (childLayoutPresent) {
        	htmlAssembler.appendContent(CENTERLAYOUTDLG);
        	htmlAssembler.appendContent(',').appendContent(" ").appendContent("childlayoutid").appendContent(":").appendContent(HtmlAssembler.singleQuote(childLayoutId));
        }
      //if refreshOnShow has been specified then the window will refresh whenever it is shown
        if (refreshOnShow)
            htmlAssembler.appendContent(',').appendContent(" ").appendContent(REFRESHONSHOW).appendContent(':').appendContent(true);
        
        // Closes the config object, then the create call.
        htmlAssembler.appendContent('}');
        htmlAssembler.appendContent(");");
        htmlAssembler.closeFunction();
        // The init function is registered to run on page load only when openFunction returned a
        // name.
        if (functionName != null)
        	htmlAssembler.setEventOnLoad(functionName);
        htmlAssembler.closeScriptTag();
        
        JspWriter out = pageContext.getOut();
        try {
            // Head content is written before the body markup.
            htmlAssembler.writeHead(out);
            htmlAssembler.writeHtml(out);
        } catch(java.io.IOException e){
            // Unlike in doStartTag, an IOException here is rethrown, wrapped in OutputException.
            throw new OutputException(e);
        }
        finally
        {
        	// Runs even when writing fails, so the container id is cleared and the fields return
        	// to their defaults before the tag instance is reused.
        	htmlAssembler.resetContainerId();
            release();
        }
        
        // onTagEnd runs after release has already cleared the fields.
        super.onTagEnd();
        
        return EVAL_PAGE;
    }

    /**
     * Restores every field to its declared initial value and drops the assembler reference;
     * doEndTag calls it, as well as the container.
     */
    public void release() {
    	name=null;
    	height=300;
    	width=500;
    	initshow=false;
    	minheight=0;
    	minwidth=0;
    	source=null;
    	onBindError=null;
    	bodystyle=null;
    	headerstyle=null;
    	title=null;
    	modal=false;
    	closable=true;
    	draggable=true;
    	resizable=true;
    	center=false;
    	x=-1;
    	y=-1;
    	refreshOnShow=false;
    	windowId = null;
    	minwidthpresent = false;
    	minheightpresent = false;
    	bodyname=null;
    	childLayoutPresent=false;
    	childLayoutId=null;
    	destroyOnClose = false;
    	htmlAssembler=null;
    	super.release();
    }
    /**
     * Returns null before doStartTag has run and after release.
     */
    public String getBodyId(){
    	return bodyname;
    }

    /**
     * These four exceptions are non-static inner classes thrown by validateAttributes, so each
     * instance holds a reference to its enclosing tag.
     */
    public class WindowTagInvalidAttributesException extends TagValidationException{
    	WindowTagInvalidAttributesException() {}
    }

    public class WindowTagInvalidWidthException extends TagValidationException{
    	WindowTagInvalidWidthException() {}
    }

    public class WindowTagInvalidHeightException extends TagValidationException{
    	WindowTagInvalidHeightException() {}
    }

    public class WindowTagInvalidRefreshOnShowException extends TagValidationException{
    	WindowTagInvalidRefreshOnShowException() {}
    }

}
