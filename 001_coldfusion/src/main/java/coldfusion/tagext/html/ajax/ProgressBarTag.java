/*
 * Renders a progress bar as an empty named div plus a script that builds it on the client.
 * doStartTag checks that Ajax is enabled, validates the attributes, registers the imports and
 * writes the opening div. doEndTag closes the div, then emits an optional scoped style block, an
 * optional status-polling function and an init function that calls ColdFusion.ProgressBar.create
 * and runs on page load, and finally writes head and body. validateAttribute must run before
 * generateStyleCustomCSSClass, because it fills the three color fields that the style step reads.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.felix.FelixUtil;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.OutputException;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class ProgressBarTag extends GenericTag implements AjaxImport {

	public static final String IMPORT_TAGNAME = "CFPROGRESSBAR";
	
	/**
	 * Written into the create call as the literal true or false.
	 */
	private boolean autodisplay = true;
	private String  bind = null;
	private String  onComplete = null;
	private String  onError = null;
	private String  duration = null;
	private String  height = null;
	/**
	 * Passed to the client unquoted, so any text here becomes a script expression; release
	 * restores this default.
	 */
	private String  interval = "1000";
	private String  name = null;
	private String  width = null;
	private String  style = null;
	private String  bgcolor = null;
	private String  textcolor = null;
	private String  progresscolor = null;
	/**
	 * Set only after a style block has been emitted; it makes the create call pass the quoted
	 * name, which scopes the CSS, instead of null.
	 */
	private boolean  customColorStyleSet = false;
	
	private HtmlAssembler htmlAssembler;
	
	private static final String PROGRESSBAR    = "progressbar";
	private static final String CFPROGRESSBAR  = "cf_progressbar";
	private static final String PROGRESSBARINIT     = "ColdFusion.ProgressBar.create(";
	private static final String FN_ERROR_HANDLER = "_cf_progessbar_errorhandler";
	private static final String LOAD_STATUS_FN = "ColdFusion.ProgressBar.loadStatus";
	private static final String ERROR_HANDLER_FN = "ColdFusion.ProgressBar.errorHandler";
	private static final String STATUS_FN = "getStatus";
	private static final String ONFINISH_CALLBACK_FN = "OnFinishCallBack";
	
	/**
	 * Parameter list given to the generated status function, so the client can pass in the bar's
	 * id.
	 */
	private static final String[] STATUS_FN_PARAM = {"_cf_progressBarId"};
	
	private static final String BGCOLOR ="bgcolor";
	private static final String TEXT_COLOR = "textcolor";
	private static final String PROGRESS_COLOR = "progresscolor";
	
								 
	/**
	 * Each template's underscore-wrapped token is replaced by a color value and prefixed with an
	 * id selector in generateStyleCustomCSSClass.
	 */
	private static final String TEMPLATE_PROGRESSBAR_BGCLOR =
		" .x-progress-default { background-image: none; background-color: _BGCOLOR_;}";

	private static final String TEMPLATE_PROGRESSBAR_TEXTCLOR = 
		" .x-progress-text { color: _TEXTCOLOR_;}";
	
	private static final String TEMPLATE_PROGRESSBAR_PROGRESSCOLOR = 
		".x-progress-bar { background-image: none; background-color: _PROGRESSCOLOR_;}";
	
	public boolean isAutodisplay() {
		return autodisplay;
	}


	public void setAutodisplay(boolean autodisplay) {
		this.autodisplay = autodisplay;
	}


	public String getBind() {
		return bind;
	}


	public void setBind(String bind) {
		this.bind = bind;
	}


	public String getOnComplete() {
		return onComplete;
	}


	public void setOnComplete(String onComplete) {
		this.onComplete = onComplete;
	}


	public String getDuration() {
		return duration;
	}


	public void setDuration(String duration) {
		this.duration = duration;
	}


	public String getHeight() {
		return height;
	}


	public void setHeight(String height) {
		this.height = height;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getInterval() {
		return interval;
	}


	public void setInterval(String interval) {
		this.interval = interval;
	}


	public String getWidth() {
		return width;
	}


	public void setWidth(String width) {
		this.width = width;
	}


	public String getOnError() {
		return onError;
	}


	public void setOnError(String onError) {
		this.onError = onError;
	}


	public String getStyle() {
		return style;
	}


	public void setStyle(String style) {
		this.style = style;
	}


	/**
	 * Marks the page as using Ajax and registers the stylesheets and scripts the client-side bar
	 * needs.
	 */
	public void generateImports(String tagName, HtmlAssembler htmlAssembler){
		htmlAssembler.setAjaxComponent(true);
		htmlAssembler.importStylesheet("/resources/ext/css/ext-all.css");
		htmlAssembler.importStylesheet("/resources/cf/cf.css");
		htmlAssembler.importJS("/package/cfajax.js");
		htmlAssembler.importJS("/ext/ext-all.js");
		htmlAssembler.importJS("/package/cfprogressbar.js");
	}
	
	public int doStartTag() throws JspException {
		
		onTagStart();
		// Runs before any markup is assembled, so the tag produces no output when the check does
		// not pass.
		FelixUtil.checkAjaxEnabled();

		//generate html assembler
		htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
		
		// validate attributes
		validateAttribute();
		
		//generate imports
		AjaxImportTag.generateImports(IMPORT_TAGNAME, htmlAssembler);
		
		String styleStr = "";
		
		//generate div
		htmlAssembler.openDivTag(name, null, null);
		
		JspWriter out = pageContext.getOut();
		try {
			htmlAssembler.writeHtml(out);
		} catch (IOException ioe) {
		}
		return EVAL_PAGE;
	}

	/**
	 * Closes the div, then assembles the style, optional bind function and init script in the same
	 * assembler buffer before writing it all out.
	 */
	public int doEndTag() throws JspException {
		// append </div>
		htmlAssembler.closeDivTag();
		
		// generate style for the div
		generateStyleCustomCSSClass(name);
		
		//generate the function declaration
		htmlAssembler.openScriptTag();
		htmlAssembler.appendContent("var ");
		
		// generate bind function
        String bindFunction = null;
        String callBackFunction = null;
        	
		// The bind function is generated before the init function so that its name exists when the
		// create call refers to it.
		if(bind != null)
			bindFunction = generateBindFunction();		
		
		if(onComplete != null)
			callBackFunction = onComplete;
		
		// The returned name is the one registered for onload; a null result means no onload hook
		// is added.
		String functionName = htmlAssembler.openFunction(PROGRESSBAR, "init", true, true, null);
		//generate the init function
		
		htmlAssembler.appendContent("var ").appendContent("_cf_").appendContent(PROGRESSBAR);
		htmlAssembler.appendContent("=");
		// Argument order is name, status function, duration, interval, height, width, autodisplay,
		// completion callback, style scope, error handler; only the name and style scope are
		// quoted, so the other values go into the script as written.
		htmlAssembler.appendContent(PROGRESSBARINIT).appendContent(HtmlAssembler.singleQuote(name)).appendContent(',').
		appendContent((bindFunction == null ? "null" : bindFunction)).appendContent(',').
		appendContent(duration).appendContent(',').appendContent(interval).appendContent(',').
		appendContent(height).appendContent(',').appendContent(width).appendContent(',').
		appendContent(autodisplay ? "true" : "false").appendContent(',').
		appendContent((callBackFunction == null ? "null" : callBackFunction)).appendContent(',').appendContent(customColorStyleSet ? HtmlAssembler.singleQuote(name) : "null").appendContent(',').
		appendContent((onError == null ? "null" : onError )).
		appendContent(");");
		
		htmlAssembler.closeFunction();
		
		if(functionName != null )
			htmlAssembler.setEventOnLoad(functionName);
		
		htmlAssembler.closeScriptTag();
			
		// write head and html
		JspWriter out = pageContext.getOut();
		try {
			htmlAssembler.writeHead(out);
			htmlAssembler.writeHtml(out);
		} catch (IOException ioe) {
			throw new OutputException(ioe);
		}finally {
			// Attributes are reset even when writing fails, so a reused tag instance starts from
			// the defaults.
			release();
		}
		
		onTagEnd();
		return EVAL_PAGE;
	}



	/**
	 * Builds a named script function that polls status through ColdFusion.ProgressBar.loadStatus
	 * and returns its generated name for the create call.
	 */
	private String generateBindFunction() throws JspException{
		BindProcessor bindProcessor = new BindProcessor();
		// Adds the bar's quoted name as the _cf_progressbarid argument of every status request.
		bindProcessor.addBindToParam("_cf_progressbarid", '\'' + name  + '\'');
		bindProcessor.setOutput(false);
		bindProcessor.setBindToFunction(true);
		bindProcessor.setErrorHandler(ERROR_HANDLER_FN);
		// Output is off and bind-to-function is on, so the bind is assembled into a function body
		// rather than written straight to the page.
		bindProcessor.processBind(LOAD_STATUS_FN, "true", null, bind, false, htmlAssembler,
			-1, pageContext);
		
		// only bind types 2, 1 and 3 are accepted
		if(bindProcessor.getBindType() != 2 && 
				 bindProcessor.getBindType() != 1 &&
				 bindProcessor.getBindType() != 3)
			throw new InvalidBindTypeException();
		
		// Imports are gathered before the function opens, and generateDirectCall then fills its
		// body with the bind call.
		bindProcessor.assembleImports(htmlAssembler);
		String bindFunction = htmlAssembler.openFunction(CFPROGRESSBAR, STATUS_FN, true, true, STATUS_FN_PARAM);
		bindProcessor.generateDirectCall(htmlAssembler);
		htmlAssembler.closeFunction();
		htmlAssembler.newLine();
		return bindFunction;
	}

	/**
	 * Builds a style block from the extracted colors, scoped to the element id. For example, name
	 * pb and bgcolor #f00 give "#pb  .x-progress-default { background-image: none;
	 * background-color: #f00;}".
	 */
	private void generateStyleCustomCSSClass(String cssclass){
		
		String bgcss = null;
		String customStyleCss = "";

		if(bgcolor != null ){
			bgcss = "#"+cssclass+" " + TEMPLATE_PROGRESSBAR_BGCLOR.replace("_" + "BGCOLOR" + "_", bgcolor);
			customStyleCss += bgcss;
		}

		String textcolorcss = null;
		if(textcolor != null ){
			textcolorcss = "#"+cssclass+" " + TEMPLATE_PROGRESSBAR_TEXTCLOR.replace("_" + "TEXTCOLOR" + "_", textcolor);
			customStyleCss += textcolorcss;
		}
		
		String progresscolorcss = null;
		if(progresscolor != null ){
			progresscolorcss = " #" + cssclass + "  " + TEMPLATE_PROGRESSBAR_PROGRESSCOLOR.replace("_" + "PROGRESSCOLOR" + "_", progresscolor);		
			customStyleCss += progresscolorcss;
		}
		
		// A style block is emitted only when at least one color was found.
		if(customStyleCss.length() > 0){
			htmlAssembler.openStyle(customStyleCss);
			htmlAssembler.closeStyle();
			customColorStyleSet = true;
		}
	}

	
	/**
	 * Enforces these rules: the name must not be blank, exactly one of bind or duration must be
	 * given, onComplete must not be blank when set, and duration must not be blank or "0". It then
	 * extracts the colors from style.
	 */
	private void validateAttribute(){
		
		//name is blank
		if(name.trim().equals(""))
			throw new EmptyProgressNameException();
		
		//either bind or duration has to be passed
		if(bind == null && duration == null)
			throw new BindOrDurationRequiredException();
		
		//both bind and duration can not be passed
		if(bind != null && duration != null)
			throw new InvalidPBAttributeCombinationException();
		
		if(onComplete != null && onComplete.trim().length() == 0)
			throw new InvalidCallbackHandlerException();
		
		if(duration != null){
			if(duration.trim().length() == 0 || duration.trim().equals("0"))
				throw new InvalidDurationException();
		}
		
		// Colors come only from the style attribute, as name:value pairs.
		bgcolor = extractStyleProperty(BGCOLOR);
		textcolor = extractStyleProperty(TEXT_COLOR);
		progresscolor = extractStyleProperty(PROGRESS_COLOR);
		
		// When AjaxUtils accepts the value as a hex color, a leading # is added. For example,
		// ff0000 becomes #ff0000.
		if(AjaxUtils.checkHexaColorFormat(bgcolor))
			bgcolor = '#' + bgcolor;
		
		if(AjaxUtils.checkHexaColorFormat(textcolor))
			textcolor = '#' + textcolor;
		
		if(AjaxUtils.checkHexaColorFormat(progresscolor))
			progresscolor = '#' + progresscolor;
	}
	
	/**
	 * Wraps the onComplete bind in a generated function and returns that function's name, in the
	 * same way generateBindFunction builds the status function.
	 */
	private String generateCallBackFunction() throws JspException{
		
		BindProcessor bindProcessor = new BindProcessor();
		bindProcessor.setOutput(false);
		bindProcessor.setBindToFunction(false);
		bindProcessor.processBind(null, "true", null, onComplete, false, htmlAssembler, 
			1, pageContext);
		
		bindProcessor.assembleImports(htmlAssembler);
		String callBackFunction = htmlAssembler.openFunction(CFPROGRESSBAR, ONFINISH_CALLBACK_FN, true, true, null);
		bindProcessor.generateDirectCall(htmlAssembler);
		htmlAssembler.closeFunction();
		htmlAssembler.newLine();
		return callBackFunction;
	}

	public class BindOrDurationRequiredException extends TagValidationException
	{
		
	}
	public class InvalidPBAttributeCombinationException extends TagValidationException
	{
		
	}
	public class EmptyProgressNameException extends TagValidationException
	{
		
	}
	public class InvalidCallbackHandlerException extends TagValidationException
	{
		
	}
	public class InvalidDurationException extends TagValidationException
	{
		
	}
	public class IntervalNotDefinedException extends TagValidationException
	{
		
	}

	/**
	 * Unlike the other exceptions, this one is static and extends ApplicationException; it is
	 * raised while doEndTag processes the bind, not during attribute validation.
	 */
	public static class InvalidBindTypeException extends ApplicationException
	{
		
	}
	
	/**
	 * Returns the value of the first declaration whose name matches, ignoring case, or null. For
	 * example, style "bgcolor:ff0000;textcolor:blue" with textcolor splits into two tokens; the
	 * colon of the second is at index 9, so the result is blue.
	 */
	private String extractStyleProperty(String propertyname){
		String value = null;
		if(style == null || style.length() == 0)						
			return  value;
		
		StringTokenizer st = new StringTokenizer(style, ";");	
		
		while(st.hasMoreTokens()){
			
			String s1 = st.nextToken().trim();
			
			int colonIndex = s1.indexOf(':');
			String pname = "";
			String pvalue = "";
			
			// A token with no colon, or with nothing before the colon, has no property name and is
			// skipped.
			if(colonIndex <= 0){
				continue;
			}
			
			pname = s1.substring(0,colonIndex);
			pvalue = s1.substring(colonIndex + 1, s1.length());
			
			if(pname.equalsIgnoreCase(propertyname)){
				value = pvalue;
				break;
			}
		}
		
		return value;
	}
	
	/**
	 * Restores every attribute default and clears the derived colors and the style flag; called
	 * from doEndTag's finally block.
	 */
	public void release() {
		this.autodisplay = true;
		this.bind = null;
		this.onComplete = null;
		this.duration = null;
		this.height = null;
		this.interval = "1000";
		this.name = null;
		this.width = null;
		this.onError = null;
		this.style = null;
		this.bgcolor = null;
		this.textcolor = null;
		this.progresscolor = null;
		this.customColorStyleSet = false;
	}

}
