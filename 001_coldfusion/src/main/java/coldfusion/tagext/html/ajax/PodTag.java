package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.OutputException;
import coldfusion.tagext.html.form.FormTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * CFPOD tag. A rectangular div that has a title bar and a body.
 */

public class PodTag extends GenericTag implements BodyTag, AjaxContainer, AjaxImport {

	public static final String IMPORT_TAGNAME = "CFPOD";
	
	/**
	 * Name of this div element. If not provided, is auto generated
	 */
	private String name;

	/**
	 * Integer value specifying the height of the pod in pixels. Default: 100
	 */
	private int height = DEFAULT_HEIGHT;

	/**
	 * Integer value specifying the width of pod in pixels. Default: 500
	 */
	private int width = DEFAULT_WIDTH;

	/**
	 * Optional. Name of cf function or a valid URL which loads the result of the
	 * cf function at initialization.
	 */
	private String source;

	/**
	 * Optional. Specifies a title for the pod
	 */
	private String title;

	/**
	 * Optional. Css styling options for the Pod body.
	 */
	private String bodystyle;

	/**
	 * Optional. Css styling options for the Pod header.
	 */
	private String headerstyle;

	/**
	 * optional. Error handler for bind
	 */
	private String onBindError;

	/**
	 * Overflow hidden makes the window cut off any content outside the window
	 * scrolled indicates scroller will always show
	 */
	private String overflow = "auto";
	
	HtmlAssembler htmlAssembler;
	private String bodyName;

	private static final String PODNAME_PREFIX = "cf_pod";
	private static final String BODY_SUFFIX = "_body";
	private static final String TITLE_SUFFIX = "_title";
	private static final String POD = "pod";

	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private static final String PIXEL = "px";

	private static final String BACKGROUND_COLOR = "background-color";
	private static final String OPEN_BTAG = "<B ";
	private static final String CLOSE_BTAG = "</B>";

	private static final String SET_INNERHTML_INIT = "document.getElementById(";
	private static final String SET_INNERHTML_END = ").innerHTML = \"\";";
	private static final String INIT_PODFUNCTION = "ColdFusion.Pod.init(";

	// default attribute values
	private static final int DEFAULT_HEIGHT = 100;
	private static final int DEFAULT_WIDTH = 500;

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Integer value specifying the height of the pod in pixels. Default: 100
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Optional. Name of cf function or a valid URL which loads the result of the
	 * cf function at initialization.
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Optional. Specifies a title for the pod
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Integer value specifying the width of pod in pixels. Default: 500
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Optional. Css styling options for the Pod body.
	 */
	public void setBodystyle(String bodystyle) {
		this.bodystyle = bodystyle;
	}

	/**
	 * Optional. Css styling options for the Pod header.
	 */
	public void setHeaderstyle(String headerstyle) {
		this.headerstyle = headerstyle;
	}

	/**
	 * Overflow hidden makes the window cut off any content outside the window
	 * scrolled indicates scroller will always show
	 */
	public void setOverflow(String overflow) {
		this.overflow = overflow;
	}
	
	/**
	 * optional. Error handler for bind
	 */
	public void setOnBindError(String onBindError){
		this.onBindError = onBindError;
	}

	private void checkIfChild() {
		// check if cfpod is a child of a cfform
		for(Tag t = getParent(); t != null; t = t.getParent()){
			if (t instanceof FormTag) {
				throw new LayoutTag.InvalidParentTagException(IMPORT_TAGNAME, "CFFORM");
			}
		}
	}
	
	private void validateAttributes(){
		if(name != null) {       // if specified for this tag, then should not be blank. 
								// if not, then will be auto generated
			if(name.trim().equals(""))
				throw new PodTagAttributeEmptyException("NAME");
		}
		
		AjaxUtils.validateOverFlowValues(overflow, "cfpod");
	}

	public class PodTagAttributeEmptyException extends TagValidationException {
		public String attribute;

		PodTagAttributeEmptyException(String attribute) {
			this.attribute = attribute;
		}
	}
	
	public void generateImports(String tagName, HtmlAssembler htmlAssembler){
		htmlAssembler.setAjaxComponent(true);
		htmlAssembler.importStylesheet("/resources/cf/cf.css");
		htmlAssembler.importJS("/package/cfajax.js");
	}
	
	/**
	 * Writes the opening markup of the pod; the body is included after it
	 */
	public int doStartTag() throws JspException {
		
		onTagStart();
		htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
		
		validateAttributes();
		AjaxImportTag.generateImports(IMPORT_TAGNAME, htmlAssembler);

		// assign an id to the container and its body
		if (name == null) {
			name = PODNAME_PREFIX + htmlAssembler.getId();
		}
		
		// The body div id is registered as the current container before any body content runs, so
		// nested tags see this pod; doEndTag resets it in a finally block.
		htmlAssembler.setContainerId(name + BODY_SUFFIX);
		
		checkIfChild();    // check if cfpod is a child of a cfform
		
		StringBuffer style = new StringBuffer();
		String classname = null;
		style.append(WIDTH).append(':').append(" ").append(new Integer(width).toString())
			.append(PIXEL).append(';');
		style.append("overflow:").append(" ").append("visible");

		classname = "ypod";
		htmlAssembler.openDivTag(name, classname, style.toString());
		htmlAssembler.newLine();
				
		boolean backgroundColorPresent = false;
		 // The check is case-insensitive, so "Background-Color:red" also switches the header to
		 // the rounded-corner layout.
		 if(headerstyle != null){
			 String tempheaderstyle = headerstyle.toLowerCase();
			 int indexofBgColor = tempheaderstyle.indexOf(BACKGROUND_COLOR);
			 if(indexofBgColor >= 0){
				backgroundColorPresent = true;
			 }
		 }

		// generate a four tuple tag
		if(backgroundColorPresent){
			openBTag("corner", null);
			
			for(int i=1; i<=4; i++){
				openBTag("filler"+i, headerstyle);
				closeBTag();	
			}
			
			closeBTag();
			classname = "ypod-bgcolor-hd";
			htmlAssembler.openDivTag(name + TITLE_SUFFIX, classname, headerstyle);
		}else{
			classname = "ypod-hd-left";
			htmlAssembler.openDivTag(null, classname, null);	
			classname = "ypod-hd-right";
			htmlAssembler.openDivTag(null, classname, null);	
			classname = "ypod-hd";
			htmlAssembler.openDivTag(name + TITLE_SUFFIX, classname, headerstyle);			
		}
		
		if (title != null) {
			htmlAssembler.appendContent(title);
		} else {
			// An empty title still writes a non-breaking space so the title bar keeps its height.
			htmlAssembler.appendContent("&nbsp;");
		}
		
		htmlAssembler.closeDivTag();				

		// The two wrapper divs are opened only in the no-background branch, so they must be closed
		// only there; changing either branch alone leaves the markup unbalanced.
		if(!backgroundColorPresent){
			htmlAssembler.closeDivTag();
			htmlAssembler.closeDivTag();
		}

		htmlAssembler.newLine();
		
		bodyName = name + BODY_SUFFIX;		
		classname = "ypod-dlg-body";
		style = new StringBuffer();
		style.append(HEIGHT).append(':').append(" ").append(new Integer(height).toString())
			.append(PIXEL).append(';').append("overflow:").append(overflow).append(';');
		
		// The user body style is appended after height and overflow, so CSS later in the string
		// can override them.
		if(bodystyle != null)
			style.append(bodystyle);

		htmlAssembler.openDivTag(bodyName, classname, style.toString());
		htmlAssembler.newLine();
		
		
		JspWriter out = pageContext.getOut();
		try {
			htmlAssembler.writeHtml(out);
		} catch (IOException ioe) {
			throw new OutputException(ioe);
		}
		
		// Process the body of the pod generated by user
		return EVAL_BODY_INCLUDE;
	}
	
	private void openBTag(String classname, String style){
	    // OPEN_BTAG already ends in a space, so each B tag starts with extra spaces before its
	    // attributes.
	    htmlAssembler.appendContent(OPEN_BTAG).appendContent(" ");
	    
	    if(classname != null)
	    	htmlAssembler.appendContent(" class=\"").appendContent(classname).appendContent("\"");
	    
	    if(style != null)
	    	htmlAssembler.appendContent(" style=\"").appendContent( style ).appendContent("\"");
	    
	    htmlAssembler.appendContent('>');
	}
	
	private void closeBTag(){
		htmlAssembler.appendContent(CLOSE_BTAG);
	}
	
	/**
	 * The body is evaluated once, since doStartTag includes it and this returns SKIP_BODY.
	 */
	public int doAfterBody() throws JspException {
		return SKIP_BODY;
	}

	/**
	 * Evaluate the end of the body
	 */
	public int doEndTag() throws JspException {
		// Closes the body div and then the pod div opened in doStartTag; the header divs were
		// already closed there.
		htmlAssembler.closeDivTag();	// close body div
		htmlAssembler.closeDivTag();	// close the main div
		
		// Script to render pod after creation
		htmlAssembler.openScriptTag();
		htmlAssembler.appendContent("var ");
		String functionName = htmlAssembler.openFunction(POD, "init", true, true, null);		    
		
		htmlAssembler.newLine();
		htmlAssembler.appendContent(INIT_PODFUNCTION).appendContent(HtmlAssembler.singleQuote(name)).appendContent(");");
		
		htmlAssembler.newLine();
		
		// With a source, the init script clears the body and then loads it through a bind into the
		// body div; the tag body content is replaced on load.
		if(source != null){
			htmlAssembler.appendContent(SET_INNERHTML_INIT).appendContent(HtmlAssembler.singleQuote(bodyName)).appendContent(SET_INNERHTML_END);
			BindProcessor bp = new BindProcessor();
			bp.setErrorHandler(onBindError);
			bp.processBind(bodyName, null, null, source, true, htmlAssembler, 3, pageContext);
		}
		
		htmlAssembler.newLine();
		htmlAssembler.closeFunction();

		if(functionName != null )
			htmlAssembler.setEventOnLoad(functionName);
		
		htmlAssembler.closeScriptTag();
		
		JspWriter out = pageContext.getOut();
		try {
			htmlAssembler.writeHead(out);
			htmlAssembler.writeHtml(out);
		} catch (IOException ioe) {
			throw new OutputException(ioe);
		} finally {
			// remove POD from the stack when cfpod is done.
			htmlAssembler.resetContainerId();
			release();
		}
		
		onTagEnd();

		return EVAL_PAGE;
	}

	/**
	 * Restores every attribute to its default so a reused handler matches a new one, e.g. height
	 * back to 100 and overflow back to "auto".
	 */
	public void release() {
		name = null;
		height = DEFAULT_HEIGHT;
		width = DEFAULT_WIDTH;
		source = null;
		title = null;
		bodystyle = null;
		headerstyle = null;
		onBindError = null;
		overflow = "auto";
		htmlAssembler = null;
		bodyName = null;
		super.release();
	}

	/**
	 * Null before doStartTag and after release; set to name plus "_body".
	 */
	public String getBodyId() {
		return bodyName;
	}
}
