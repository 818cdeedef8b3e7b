/*
 * Collects the markup, script and style text that page tags generate during one page run, and
 * writes it out in two places: body HTML through writeHtml and head content through writeHead.
 * getInstance keeps one assembler on the FusionContext, so every tag sharing that context appends
 * into the same buffers. Tags write through appendContent, which targets whichever of the HTML,
 * script or style buffers the open and close helpers last selected. Script files and stylesheets
 * are queued by importJS and importStylesheet and checked against what earlier writeHead calls
 * already emitted. writeHead then emits the one-time configuration script, the queued imports, the
 * stylesheet links and the buffered script, and moves the queued entries into history; pages
 * loaded with a request container id queue no script imports and link no stylesheets.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.locale.CFLocaleMgr;
import coldfusion.security.ESAPIUtils;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.WebSocketService;
import coldfusion.tagext.html.HtmlheadTag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Houses the global state for all AJAX tags Generated Javascript and CSS get appended here Also has common
 * life cycle methods for the tags to enable synchronization between them.
 */

public class HtmlAssembler {

	public static final char OPEN_TAG					= '<';
	public static final char CLOSE_TAG					= '>';
	public static final char SLASH						= '/';
	public static final char OPEN_BRACE					= '{';
	public static final char CLOSE_BRACE    			= '}';
	public static final char OPEN_SQUARE				= '[';
	public static final char CLOSE_SQUARE   			= ']';
	public static final char OPEN_BRACKET   			= '(';
	public static final char CLOSE_BRACKET  			= ')';
	
	public static final String DOT						= ".";	
	public static final String PERCENTAGE				= "%";
	public static final String HASH						= "#";
	
	public static final String EMPTY_STRING 			= "";
	
	/**
	 * Suffixes that turn a generated object name into a statement, e.g. "win" + SHOWFUNC gives
	 * "win.show();".
	 */
	public static final String SHOWFUNC					= ".show();";
	public static final String RENDERFUNC				= ".render();";
	
	public static final String OPENCALL				= "(";
	/**
	 * ENDCALL closes both the argument list and the statement; setEventOnLoad, setEvent and
	 * replaceHTML end their generated calls with it.
	 */
	public static final String ENDCALL					= ");";
	
	public static final String VAR						= "var ";
	
	public static final String EXT_READY_OPEN           = "Ext.onReady(function(){";
	public static final String EXT_READY_CLOSE          = "});";
	
	public static final String PROTOTYPE     			= ".prototype.";
	public static final String EQUALS				    = "=";
	
	public static final char COMMA						= ',';
	public static final char COLON						= ':';
	
	public static final String PLUS						= " + ";		
	public static final String UNDERSCORE				= "_";
	
	public static final String SPACE					= " ";
	public static final String HTML_SPACE				= "&nbsp;";
	
	// JS String constants
	public static final String INIT					= "init";
	public static final String NULL					="null";
	public static final String TRUE					= "true";
	public static final String FALSE				= "false";
	public static final String GET					= "GET";
	public static final String POST					= "POST";
	
	public static final String OPENSTYLE			= "<style>";
	public static final String CLOSESTYLE			= "</style>";
	
	public static final String CSS_COLOR				= "color";
	public static final String CSS_BACKGROUND_COLOR	    = "background-color";
	public static final String CSS_IMPORTANT			= "!important";
	public static final String CSS_OVERFLOW_HIDDEN		= "overflow:hidden;";
	
	public static final String FONT_SIZE				= "font-size";
	public static final String FONT_FAMILY				= "font-family";
	public static final String FONT_WEIGHT		        = "font-weight";
	public static final String FONT_BOLD				= "bold";
	public static final String FONT_STYLE		        = "font-style";
	public static final String FONT_ITALIC				= "italic";
	public static final String TEXT_DECORATION		    = "text-decoration";
	public static final String UNDERLINE			    = "underline";
	
	/**
	 * Request parameter that the constructor reads from the URL scope, then from the FORM scope;
	 * when it is present the page counts as loaded into a container and not as the top page.
	 */
	public static final String CFCONTAINERID		    = "_cf_containerid"; 
	public static final String TEXT_ALIGN			    = "text-align:";
	
	public static final String VISIBLE 					= "visible";
	public static final String HIDDEN 				    = "hidden";	
	public static final String AUTO 					= "auto";
	public static final String SCROLL 				    = "scroll";
	public static final String OVERFLOWPROP		        = "overflow:";
	
	public static final String DIV_OPEN		        	= "<div ";
	public static final String DIV_CLOSE	        	= " </div>";
	
	public static final String SPAN_OPEN		        = "<span ";
	public static final String SPAN_CLOSE	        	= " </span>";
	
	public static final String ID					    = " id=\"";
	public static final String CLASS					= " class=\"";
	public static final String DOUBLEQUOTE 			    = "\"";	
	public static final String SINGLEQUOTE 				= "'";
	public static final String JS_ESCAPE 				= "\\";	
	
	public static final String ANCHOROPEN                   = "<a ";
	public static final String ANCHORCLOSE                  = "</a>";
	public static final String HREFINIT                   = "href=\"";
	public static final String TARGET                     = "target=\"";
	public static final String IMGTAG			          = "<img src=\"";
	
	public static final String CF_PREFIX		          = "_cf_";
	
	public static final String GET_TOOLTIP			        = "ColdFusion.Tooltip.getToolTip";
	public static final String FUNC_REPLACEHTML             = "ColdFusion.Ajax.replaceHTML(";
	public static final String IMPORTED_JS_PUSH             = "ColdFusion.importedJSPaths.push(";
	public static final String JAVSCRIPTCOLON = "javascript:";
	public static final String CF_NAVIGATE_FUNC                  = "ColdFusion.navigate(";
	public static final String REQUEST_AJAXCALL				= "_cf_ajaxcall";
	
	public static final String EVENT_MOUSEOVER		        = "mouseover";
	
	//js paths
	public static final String YAHOO_DOM_EVENT_MIN_JS         = "/yui/yahoo-dom-event/yahoo-dom-event.js";
	/**
	 * When passed to the one-argument importJS, each of these relative paths is appended after
	 * importPath and "/ajax".
	 */
	public static final String CONTAINER_MIN_JS         	= "/yui/container/container-min.js";
	public static final String CONTAINER_MIN_CORE_JS        = "/yui/container/container_core-min.js";
	public static final String ANIMATION_MIN_JS         	= "/yui/animation/animation-min.js";
	public static final String MENU_MIN_JS         		= "/yui/menu/menu-min.js";
	public static final String DRAGDROP_MIN_JS         	= "/yui/dragdrop/dragdrop-min.js";
	public static final String TREEVIEW_MIN_JS         	= "/yui/treeview/treeview-min.js";
	public static final String LOGGER_MIN_JS			    = "/yui/logger/logger-min.js";
	public static final String DUMP_JS					    = "/dump/dump.js";
	
	//css paths
	public static final String LOGGER_CSS				    = "/yui/logger/assets/logger.css";
	/**
	 * writeHead links queued stylesheets after cssSrc when one was set, otherwise after importPath
	 * plus "/ajax", except LOGGER_CSS, which it always takes from the ajax path.
	 */
	public static final String CF_CSS				       	= "/resources/cf/cf.css";
	public static final String UPLOAD_FILE_CSS				= "/resources/cf/uploadfile.css";
	public static final String YUI_CSS				= "/resources/yui/yui.css";	
	public static final String EXT_ALL_CSS				= "/resources/ext/css/ext-all.css";
	public static final String LAYOUT_CSS                  = "/resources/ext/css/layout.css";
	public static final String FANCYBOX_CSS                  = "/fancybox/jquery.fancybox-1.3.4.css";
	
	public static final String JQUERY_CSS			        = "/resources/cf/smp/jquery-ui.css";
	public static final String SMP_DESK_CSS			        = "/resources/cf/smp/jquery.strobemediaplaybackhtml5-desk.css";
	public static final String SMP_MOBILE_CSS			    = "/resources/cf/smp/jquery.strobemediaplaybackhtml5.css";
	
	/**
	 * Importing any path that ends with this name also builds the configuration script and
	 * triggers the message bundle import, both at most once until resetHTMLAssembler.
	 */
	public static final String CFAJAX_JS = "/package/cfajax.js";
	public static final String CFTOOLTIP_JS = "/package/cftooltip.js";
	public static final String CFMENU_JS = "/package/cfmenu.js";
	public static final String CFLAYOUT_JS = "/package/cflayout.js";
	public static final String CFWINDOW_JS = "/package/cfwindow.js";
	public static final String CFTREE_JS = "/package/cftree.js";
	public static final String CFRICHTEXTEDITOR_JS = "/package/cfrichtexteditor.js";
	public static final String CFFILEUPLOAD_JS = "/package/cffileupload.js";
    public static final String CFFILEUPLOAD_SWF_JS = "/package/cffileupload_swf.js";
	public static final String CFPROGRESSBAR_JS = "/package/cfprogressbar.js";
	public static final String CFMESSAGEBOX_JS = "/package/cfmessagebox.js";
	public static final String CFMEDIAPLAYER_WRAPPER_JS = "/package/cfmediaplayer_wrapper.js";
	
	public static final String STROBEMEDIAPLAYER_JS = "/smp/StrobeMediaPlayer.js";
	public static final String STROBEMEDIAPLAYER_CUSTOM_JS = "/smp/jquery.strobemediaplaybackhtml5.js";
	public static final String STROBEMEDIAPLAYER_PROFILE_JS = "/smp/profiles.js";
	public static final String STROBEMEDIAPLAYER_PARSEQUERY_JS = "/smp/ParsedQueryString.js";
	public static final String STROBEMEDIAPLAYER_DEVICEDETECTION_JS = "/smp/devicedetection.js";
	
	public static final String STROBEMEDIAPLAYER_JQUERYUI_JS = "/smp/jquery-ui-1.8.14.custom.min.js";
    public static final String STROBEMEDIAPLAYER_JQUERYUI_CORE_JS = "/smp/jquery.ui.core.js";
    public static final String STROBEMEDIAPLAYER_JQUERYUI_MOUSE_JS = "/smp/jquery.ui.mouse.js";
    public static final String STROBEMEDIAPLAYER_JQUERYUI_WIDGET_JS = "/smp/jquery.ui.widget.js";
    public static final String STROBEMEDIAPLAYER_JQUERYUI_SLIDER_JS = "/smp/jquery.ui.slider.js";
    public static final String JQUERY_JS = "/jquery/jquery.js";
	public static final String STROBEMEDIAPLAYER_SWFOBJ_JS = "/smp/swfobject.js";
	
	public static final String CFMAP_JS = "/package/cfmap.js";
	public static final String CFSLIDER_JS = "/package/cfslider.js";
	public static final String CFBUTTON_JS = "/package/cfbutton.js";
	
	public static final String CKEDITOR_JS           		= "/ckeditor/ckeditor.js";
	public static final String FANCYBOX_JS           		= "/fancybox/jquery.fancybox-1.3.4.pack.js";
    public static final String FANCYBOX_JQUERY_EASING_JS = "/fancybox/jquery.easing-1.3.pack.js";
    public static final String FANCYBOX_JQUERY_MOUSEWHEEL_JS = "/fancybox/jquery.mousewheel-3.0.4.pack.js";

    
    public static final String EXT_YUI_ADAPTER_JS = "/ext/adapter/yui/ext-yui-adapter.js";
    public static final String EXT_CORE_JS = "/ext/ext-all.js";    
    public static final String EXT_ALL_JS = "/ext/ext-all.js";
    public static final String EXT_TASKMANAGER_MIN_JS = "/ext/source/util/core/TaskMgr.js";
    public static final String EXT_MENU_BUTTON_JS = "/ext/source/widgets/SplitButton.js";
    public static final String EXT_VIEW_JS = "/ext/source/widgets/DataView.js";
    
    public static final String PIXEL = "px";
    public static final String CSS_HEIGHT = "height:";
    public static final String CSS_WIDTH = "width:";
    
    public static final String OPEN_CF_APPLY_STYLES = "ColdFusion.DOM.applyStyles(";
       
    /**
     * A script import is written as IMPORTS_PREFIX + full path + IMPORTS_SUFFIX, one per line, in
     * writeHead.
     */
    private static final String IMPORTS_PREFIX = "<script type=\"text/javascript\" src=\"";
    /**
     * Default script source; the constructor appends it to the servlet context path before any
     * configured source is applied.
     */
    private static final String IMPORTS_PATH = "/cf_scripts/scripts";
    /**
     * A previously used script source equal to this path (ignoring case) is exempt from the check
     * in checkIfScriptSrcModified.
     */
    private static final String IMPORTS_PATH_CFCLIENT = "/cf_scripts/cfclient";
    private static final String IMPORTS_AJAX_PATH = "/ajax";
    private static final String IMPORTS_SUFFIX = "\"></script>";
    public static final String FUNCTION_OPEN = "function(";
    private static final String FUNCTION = "function ";
    private static final String FUNCTION_CLOSE = "};";
    private static final String OPEN_SCRIPT = "<script type=\"text/javascript\">";
    private static final String CLOSE_SCRIPT = "</script>";
    /**
     * The CDATA markers sit inside JavaScript block comments, so a script engine reads them as
     * comments while an XML parser still sees a CDATA section.
     */
    private static final String OPEN_CDATA  = "/* <![CDATA[ */";
    private static final String CLOSE_CDATA  = "/* ]]> */";
    private static final String LINK_STYLESHEET = "<link rel=\"stylesheet\" type=\"text/css\" href=\"";
    private static final String CLOSE_LINK_STYLESHEET = " />";
    public static final String STYLE = " style=\"";
    
    public static final char NEWLINE = '\n';
    private static final char TAB = '\t';
    public static final char SEMICOLON = ';';
    
    /**
     * Opens the on-load registration call that setEventOnLoad writes; ENDCALL closes it.
     */
    private static final String CF_REGISTER_ONLOAD = "ColdFusion.Event.registerOnLoad(";
    private static final String YAHOO_ADD_EVENT = "YAHOO.util.Event.addListener(";
    /**
     * Object key written by setEventOnLoad when the request carried a container id, giving e.g.
     * {_cf_containerId:'c1'}.
     */
    private static final String CONTAINERID = "_cf_containerId:";
    
    /**
     * Appended after importPath and "/ajax" to build the loading image in the configuration
     * script.
     */
    public static final String PATH_LOADING_GIF = "/resources/cf/images/loading.gif";
    
    /**
     * Static, so switching pretty print off affects every assembler in the JVM; newLine then
     * writes nothing, while the indent buffer is still kept.
     */
    private static boolean whiteSpaceEnabled = true;
    /**
     * Holds one tab per open nesting level; newLine writes it after each line break.
     */
    private StringBuffer currentIndentSpace;
    
    private StringBuffer htmlcontent = new StringBuffer();
	private StringBuffer jscontent = new StringBuffer();
	private StringBuffer styleBuffer = new StringBuffer();
	
	/**
	 * Current write target for appendContent: htmlcontent by default, jscontent between
	 * openScriptTag and closeScriptTag, styleBuffer between openStyle and closeStyle.
	 */
	private StringBuffer outputBuffer = htmlcontent; 
	
	/**
	 * Built by the first import of the main ajax script and written once by writeHead, which then
	 * sets it back to null.
	 */
	private StringBuffer configContent = null;
	/**
	 * Optional stylesheet base set by setCssSrc, already trimmed and without a trailing slash.
	 */
	private String cssSrc = null;
	
	/**
	 * Stylesheets queued since the last writeHead; stylesheetsHistory keeps those already linked,
	 * so a path is queued only if it is in neither list.
	 */
	private ArrayList stylesheets = new ArrayList();
	private ArrayList stylesheetsHistory = new ArrayList();
	private boolean debugProcessed = false;
	private boolean messagesImported = false;
	
	/**
	 * Full script paths queued since the last writeHead; importsHistory keeps those already
	 * written, and importJS checks both before queuing.
	 */
	private ArrayList imports = new ArrayList();
	private ArrayList importsHistory = new ArrayList();
	/**
	 * Current script source base; setScriptSrc pushes the previous value on scriptSrcStack so
	 * resetScriptSrc can restore it.
	 */
	private String importPath;
	
	/**
	 * Tag names recorded by markTagImported; duplicates may be added and lookups are
	 * case-sensitive.
	 */
	private ArrayList importedTags = new ArrayList();
	
	/**
	 * The constructor resets this to false after applying its defaults, so it becomes true only
	 * once setScriptSrc is called after construction.
	 */
	private boolean isScriptSrcSet;
	
	/**
	 * Set by writeHead after the configuration script is written and cleared by
	 * resetHTMLAssembler, so the script can be written again.
	 */
	private boolean configScriptWritten = false;
		
	/**
	 * Nesting depth of openScriptTag calls; only the outermost pair writes the script element
	 * tags.
	 */
	private int scriptCounter  = 0;
	
	private int indent = 0;
	
	private boolean isSpryInitGenerated = false;
	
	public static final String PAGECONTEXT_HTML_ASSEMBLER = "_cf_htmlassembler";
	/**
	 * Names of the JavaScript globals that the configuration script assigns.
	 */
	private static final String CFLOADING_TEXTHTML = "_cf_loadingtexthtml";
	private static final String CFCONTEXTPATH = "_cf_contextpath";
	private static final String CFAJAXSCRIPTSRC = "_cf_ajaxscriptsrc";
	private static final String CFJSONPREFIX = "_cf_jsonprefix";
	public static final String CFCLIENTID  = "_cf_clientid";
	
	/**
	 * Name of the ajax proxy token variable.
	 */
	public static final String CFENCRYPTED_APPNAME = "_cf_ajaxproxytoken";

    /**
	 * Name of the variable holding the port of the web socket service.
	 */
	public static final String CFWEBSOCKETPORT = "_cf_websocket_port";	
	public static final String CF_WEBSOCKET_SSL_PORT = "_cf_websocket_ssl_port";
	public static final String CF_FLASH_POLICY_PORT = "_cf_flash_policy_port";
	
	/**
	 * Static and assigned in getInstance before the constructor runs, because the constructor
	 * calls it to choose the locale.
	 */
	private static CFLocaleMgr cfLocaleMgr = null;
	private Locale locale;
	
	private static final String CFDEBUG = "cfdebug";
	private static final String LOGGER_DEBUG_STYLE = ".yui-log .debug {background-color:brown}";
	private static final String EXTDEFJS = "<script type=\"text/javascript\">if(!window.Ext){ Ext = {};}if(!Ext.util){Ext.util = {};}</script>"; 
	
	/**
	 * Counter for getId, seeded from System.nanoTime() in the constructor.
	 */
	private long randomId = -1;
	private String contextPath = null;
	private PageContext pageContext = null;
	private String jsonPrefix = null;
	private String clientId = null;
	
	private boolean isAjaxComponent = false;
	
	private boolean topPage = true; // true if this is the top page of the request.
	
	/**
	 * Container ids in push order; the first entry is the request's id when one came in, and the
	 * last is the innermost one set by a tag.
	 */
	private LinkedList containerIdStack = new LinkedList();
	private LinkedList scriptSrcStack = new LinkedList();
	
	/**
	 * Script source used by the latest recorded import, compared against importPath in
	 * checkIfScriptSrcModified.
	 */
	private String usedScriptSrc;
	
	/**
	 * Private; instances come from getInstance so that all tags sharing a FusionContext share one
	 * assembler.
	 */
	private HtmlAssembler(PageContext ctx)
	{
		this.pageContext = ctx;
		this.contextPath = ((HttpServletRequest)ctx.getRequest()).getContextPath();
		// importPath is still null here, so nothing is pushed; importPath becomes the context path
		// plus "/cf_scripts/scripts".
		setScriptSrc(contextPath + IMPORTS_PATH);
		
		String scriptSrc = ((coldfusion.runtime.RuntimeServiceImpl)ServiceFactory
				.getRuntimeService()).getCFFormScriptSrc();
		
		// An empty configured source returns early and leaves the default; a non-empty one pushes
		// the default on scriptSrcStack and replaces it.
		setScriptSrc(scriptSrc);
		this.isScriptSrcSet = false;		
	
		setIndentSpace();
		
		FusionContext fc = ((NeoPageContext)ctx).getFusionContext();
		Map urlScope = (Map) fc.hiddenScope.get("URL");
		Map formScope = (Map) fc.hiddenScope.get("FORM");
		
		// The URL scope map is read without a null check, so it must exist; the FORM scope is
		// consulted only when the URL lacks the parameter.
		String containerId = (String) urlScope.get(CFCONTAINERID);
		
		if(containerId == null && formScope != null) {
			containerId = (String) formScope.get(CFCONTAINERID);
		}
		
		// A missing secure JSON prefix becomes an empty string, so the configuration script never
		// receives null for it.
		jsonPrefix = (fc.getSecureJSONPrefix() == null ? "" : fc.getSecureJSONPrefix());
		
		// The client id helps making generated function names and other identifiers unique.
		clientId = AjaxUtils.constructClientId(fc);
		
		// The request's container id becomes the first stack entry, which getRequestContainerId
		// returns from then on.
		if(containerId != null) {
			// the current page is not top page.
			setContainerId(containerId);
			topPage = false;
		}
		
		randomId = System.nanoTime();
		
		 // The locale comes from the response when the locale manager reports one set for this
		 // page, otherwise from the request; it is later passed to the message bundle import.
		 boolean isResponseLocaleSet = cfLocaleMgr.isResponseLocaleSet(pageContext);
         if (isResponseLocaleSet) {
          HttpServletResponse response = 
           (HttpServletResponse) pageContext.getResponse(); 
          locale = response.getLocale();
         }
         else {
          HttpServletRequest request = 
           (HttpServletRequest) pageContext.getRequest();
          locale = request.getLocale();
         }
	}
	
	/**
	 * Returns the FusionContext's assembler, creating and storing it on first use; the locale
	 * manager is fetched before the constructor, which depends on it.
	 */
	public static HtmlAssembler getInstance(PageContext ctx, boolean isAjaxComponent)
	{
		FusionContext fusCtx = ((NeoPageContext)ctx).getFusionContext();
		
		HtmlAssembler instance = fusCtx.getHtmlAssembler();
		if (instance == null)
		{
		  cfLocaleMgr = CFLocaleMgr.getMgr();
		  instance = new HtmlAssembler(ctx);
		  fusCtx.setHtmlAssembler(instance);
		}
		
		// The flag can only move from false to true here, so one ajax tag keeps it set for every
		// later caller in the same context.
		if(isAjaxComponent && !instance.isAjaxComponent) {
			// keep the top most ajax component.
			instance.setAjaxComponent(isAjaxComponent);
		}
		return instance;
	}	
	
	/**
	 * Strips one trailing slash ("/x/scripts/" becomes "/x/scripts") and ignores an empty string
	 * entirely, without touching the stack. Otherwise the old importPath is pushed so that
	 * resetScriptSrc can restore it, and isScriptSrcSet becomes true.
	 */
	public void setScriptSrc(String scriptSrc)
	{
		if(scriptSrc != null) {
			if(scriptSrc.length() == 0) {
				return;
			}
			
			if(scriptSrc.endsWith("/")) {
				scriptSrc = scriptSrc.substring(0, scriptSrc.length() - 1);
			}
		}
		
		if(importPath != null) {
			scriptSrcStack.add(importPath);
		}
	
		importPath = scriptSrc;
		isScriptSrcSet = true;
	}
	
	/**
	 * Pops the value pushed by the matching setScriptSrc, so calls must pair with earlier
	 * setScriptSrc calls in stack order.
	 */
	public void resetScriptSrc() {		
		importPath = (String) scriptSrcStack.getLast();		
		scriptSrcStack.removeLast();
	}
	
	public boolean isScriptSrcSet()
	{
		return this.isScriptSrcSet;
	}
	
	/**
	 * E.g. importPath "/ctx/cf_scripts/scripts" gives "/ctx/cf_scripts/scripts/ajax".
	 */
	public String getImportAjaxPath()
	{
		return importPath + IMPORTS_AJAX_PATH;
	}
	
	public String getImportPath()
	{
		return importPath;
	}
	
	
	public void markTagImported(String tagName)
	{
		importedTags.add(tagName);
	}
	
	/**
	 * Clears histories and one-time flags so later writeHead calls can emit again the imports,
	 * stylesheets, configuration script and message bundle; pending queues and buffers are left as
	 * they are.
	 */
	public void resetHTMLAssembler() {
		importedTags.clear();
		stylesheetsHistory.clear();
		importsHistory.clear();
		messagesImported = false;
		configScriptWritten = false;
	}
	
	
	public boolean isTagImported(String tagName)
	{
		return importedTags.contains(tagName);
	}
	
	/**
	 * Trims and strips one trailing slash, e.g. " /css/ " becomes "/css"; writeHead then appends
	 * stylesheet paths directly after it.
	 */
	public void setCssSrc(String cssSrc) {
		cssSrc = cssSrc.trim();
		if (cssSrc.endsWith("/")) {
			cssSrc = cssSrc.substring(0, cssSrc.length() - 1);
		}
		this.cssSrc = cssSrc;
	}
	
	public void setAjaxComponent(boolean isAjaxComponent) {
		this.isAjaxComponent = isAjaxComponent;
	}
	
	/**
	 * get the container id of the current page.
	 * 
	 * @return
	 */
	public String getContainerId() {
		if(containerIdStack.isEmpty()) {
			return null;
		}
		// The last entry is the most recently pushed, i.e. the innermost container.
		return (String)containerIdStack.getLast();
	}
	
	/**
	 * Returns the container id that was received in the request, or null for the top page.
	 * @return
	 */
	public String getRequestContainerId() {
		if(topPage) {
			return null;
		}
		// For the top page the stack holds only ids pushed by tags, so null is returned rather
		// than the first of them.
		return (String)containerIdStack.getFirst();
	}
	public void setContainerId(String containerId) {
		// The id goes through ESAPIUtils.getValidateInput with the label "CFContainerID" and a
		// length limit of 100 before being pushed.
		String conId = ESAPIUtils.getValidateInput(containerId, "CFContainerID", 100);
		containerIdStack.addLast(conId);
	}
	
	/**
	 * Does nothing on an empty stack, so an extra call cannot throw.
	 */
	public void resetContainerId() {
		if(!containerIdStack.isEmpty()) {
			containerIdStack.removeLast();
		}
	}

	public boolean isTopPage() {
		return topPage;
	}

	public String getContextPath()
	{
		return contextPath;
	}
	
	/**
	 * Pre-increments under the instance lock, so concurrent callers get distinct values; e.g. a
	 * counter at 5000 returns "5001" and stays at 5001.
	 */
	public String getId()
	{
		synchronized(this)
		{
			randomId++;
			return new Long(randomId).toString();
		}
	}
	
	/**
	 * Resets the counter; ids from getId then continue from initVal + 1.
	 */
	public void setId(long initVal)
	{
		randomId = initVal;
	}
	
	/**
	 * Indicates whether pretty print is enabled
	 * @return true if pretty print is enabled
	 */
	public static boolean isEnableWhiteSpace() {
		return whiteSpaceEnabled;
	}
	
	/**
	 * @param enableWhiteSpace enable/disable pretty print
	 */
	public static void setWhiteSpaceEnabled(boolean enableWhiteSpace) {
		HtmlAssembler.whiteSpaceEnabled = enableWhiteSpace;
	}
	
	/**
	 * Generates tab spaces for pretty print
	 */
	public void incrementIndent() {
		// Paired with decrementIndent by the open and close helpers so that nested output lines
		// up.
		currentIndentSpace.append(TAB);
	}
	/**
	 * Deletes tab spaces for pretty print
	 */
	public void decrementIndent() {
		if(currentIndentSpace.length() > 0) {
			// Removes one tab and never goes below zero.
			currentIndentSpace.deleteCharAt(0);
		}
	}
	
	/**
	 * New line character for pretty print
	 */
	public void newLine() {
		// Writes a line break followed by the current indent into whichever buffer is active.
		if(whiteSpaceEnabled) {			
			appendContent(NEWLINE);
			appendContent(currentIndentSpace);	
		}
	}
	
	/**
	 * indent is 0 when the constructor calls this, so it creates an empty indent buffer.
	 */
	private void setIndentSpace() {
		int tempIndentCount = indent;		
		StringBuffer buf = new StringBuffer();
		while(tempIndentCount > 0) {
			buf.append(TAB);
			tempIndentCount--;
		}
		
		if(currentIndentSpace == null) {
			currentIndentSpace = new StringBuffer();
		}
		
		currentIndentSpace.append(buf.toString());
	}
		
	/* Util methods to generate tag starts and ends 
	 * */
	public void openDivTag(String id, String classname, String style)
	{
		openDivTag(id, classname, style, null);
	}
	
	/**
	 * Writes an opening div whose attributes appear only for non-null arguments, then indents and
	 * breaks the line so that nested content is indented until closeDivTag.
	 */
	public void openDivTag(String id, String classname, String style, Map additionalAttributes) {
		appendContent(DIV_OPEN);
		if(id != null) {
			appendContent(ID).appendContent(id).appendContent(DOUBLEQUOTE);
		}
		if(classname != null) {
			appendContent(CLASS).appendContent(classname).appendContent(DOUBLEQUOTE);
		}
		if(style != null) {			
			// Adds a closing semicolon when missing, e.g. "color:red" becomes "color:red;"; an
			// empty style gets none, because the length check fails.
			if(style.length() - 1 >= 0 && style.charAt(style.length() - 1) != HtmlAssembler.SEMICOLON) {
				style = style + SEMICOLON;
			}
			appendContent(STYLE).appendContent(style).appendContent(DOUBLEQUOTE);
		}
		if (additionalAttributes != null) {
			// Boolean values are written unquoted, e.g. hidden=true; every other value is cast to
			// String and double-quoted, so it must be a String.
			for (Iterator it = additionalAttributes.keySet().iterator();it.hasNext();) {
				String key = (String)it.next();
				appendContent(SPACE).appendContent(key).appendContent(EQUALS);
				if (additionalAttributes.get(key) instanceof Boolean) {
					appendContent(((Boolean)additionalAttributes.get(key)).toString());
				} else {
					appendContent(doubleQuote((String)additionalAttributes.get(key)));
				}
			}
		}
		appendContent(CLOSE_TAG);		
		incrementIndent();
		newLine();
	}
	
	/**
	 * Undoes the indent added by openDivTag before writing the close tag on a new line.
	 */
	public void closeDivTag()
	{
		decrementIndent();
		newLine();
		appendContent(DIV_CLOSE);
	}
	public void openSpanTag(String id, String classname, String style)
	{
		openSpanTag(id, classname, style, null);
	}
	
	/**
	 * Same attribute handling as openDivTag, for a span element; pair it with closeSpanTag.
	 */
	public void openSpanTag(String id, String classname, String style, Map additionalAttributes) {
		appendContent(SPAN_OPEN);
		if(id != null) {
			appendContent(ID).appendContent(id).appendContent(DOUBLEQUOTE);
		}
		if(classname != null) {
			appendContent(CLASS).appendContent(classname).appendContent(DOUBLEQUOTE);
		}
		if(style != null) {			
			if(style.length() - 1 >= 0 && style.charAt(style.length() - 1) != HtmlAssembler.SEMICOLON) {
				style = style + SEMICOLON;
			}
			appendContent(STYLE).appendContent(style).appendContent(DOUBLEQUOTE);
		}
		if (additionalAttributes != null) {
			for (Iterator it = additionalAttributes.keySet().iterator();it.hasNext();) {
				String key = (String)it.next();
				appendContent(SPACE).appendContent(key).appendContent(EQUALS);
				if (additionalAttributes.get(key) instanceof Boolean) {
					appendContent(((Boolean)additionalAttributes.get(key)).toString());
				} else {
					appendContent(doubleQuote((String)additionalAttributes.get(key)));
				}
			}
		}
		appendContent(CLOSE_TAG);	
		incrementIndent();
		newLine();
	}
	
	public void closeSpanTag()
	{
		decrementIndent();
		newLine();
		appendContent(SPAN_CLOSE);
	}
	
    /**
     * Imports from the current importPath under the "/ajax" directory.
     */
    public void importJS(String src)
	{		
		importJS(src, importPath, true);
	}
	
	/**
	 * Queues a stylesheet path at most once across writeHead calls; writeHead adds the base path
	 * when linking it.
	 */
	public void importStylesheet(String src)
	{
		if(!stylesheets.contains(src) && !stylesheetsHistory.contains(src)) {			
			stylesheets.add(src);
		}		
	}
	/**
	 * Throws InvalidAjaxTagUsageException when a recorded import used a different script source
	 * than the current importPath (compared ignoring case), unless that source was the cfclient
	 * path or the tag is CFFORM. E.g. used "/a/scripts", current "/b/scripts", tag "CFWINDOW"
	 * throws.
	 */
	public void checkIfScriptSrcModified(String tagName)
	{		
		if((usedScriptSrc != null && !usedScriptSrc.equalsIgnoreCase(importPath) && !usedScriptSrc.equalsIgnoreCase(IMPORTS_PATH_CFCLIENT)) && !tagName.equalsIgnoreCase("CFFORM")) {
			throw new InvalidAjaxTagUsageException();
		}
	}

	/**
	 * imports the JS files.
	 */
	public void importJS(String src, String scriptSrc, boolean ajaxImport) {
		// Keeps the script source for the path, as ignoreScriptSrc is false.
		importJS(src, scriptSrc, ajaxImport, false);
	}

	/**
	 * 
	 * @param src
	 * @param scriptSrc
	 * @param ajaxImport
	 *            - Whether the script(AJAX script) has to be imported from the
	 *            "/ajax" directory. AjaxImport assumes the script runs like a
	 *            component setting the scriptSrc to "/ajax"
	 * @param ignoreScriptSrc
	 *            - If the script source must be ignored and put as is
	 *            irrespective of the importPath of tags src is not an absolute
	 *            one like "http://" then the context path is appended
	 */
	public void importJS(String src, String scriptSrc, boolean ajaxImport, boolean ignoreScriptSrc) {
		
		// Pages loaded into a container queue nothing, and usedScriptSrc stays unchanged for them.
		if(!isTopPage()) {
			// only the top page needs to worry about js imports, since they are aggregated on the topmost page.
			return;
		}
		
		if(scriptSrc == null) {
			// use the script source that is set in the page.
			scriptSrc = importPath;
		}
		
		// Path forms: ajaxImport gives scriptSrc + "/ajax" + src; otherwise scriptSrc + src; with
		// ignoreScriptSrc, a src starting with "http" is kept as is and any other src gets the
		// context path in front. E.g. scriptSrc "/ctx/cf_scripts/scripts" and src
		// "/package/cfajax.js" with ajaxImport give
		// "/ctx/cf_scripts/scripts/ajax/package/cfajax.js".
		if(ajaxImport) {
			src = scriptSrc + IMPORTS_AJAX_PATH + src;
		} else if(!ignoreScriptSrc) {
			src = scriptSrc + src;
		}else if(!src.startsWith("http")) {			
			src = contextPath + src;			
		}

		// Deduplication compares full built paths, so the same file under two script sources is
		// queued twice.
		if (!imports.contains(src) && !importsHistory.contains(src)) {
			// The configuration script uses importPath, not the scriptSrc argument, for the
			// loading image and the ajax script source.
			if (!configScriptWritten && src.endsWith(CFAJAX_JS)) {
				configContent = new StringBuffer();
				configContent.append(OPEN_SCRIPT);
				configContent.append(OPEN_CDATA);				
				
				StringBuffer htmlText = new StringBuffer();				
				// Single quotes keep the img markup free of double quotes, so doubleQuote can wrap
				// it in the next step without escaping.
				htmlText.append("<img alt=' ' src=").append(SINGLEQUOTE).append(importPath).append(IMPORTS_AJAX_PATH).append(PATH_LOADING_GIF).append(SINGLEQUOTE).append("/>");
				
				configContent.append(CFLOADING_TEXTHTML).append(EQUALS).append(doubleQuote(htmlText.toString())).append(SEMICOLON);
				configContent.append(NEWLINE);
				
				configContent.append(CFCONTEXTPATH).append(EQUALS).append(doubleQuote(contextPath)).append(SEMICOLON);
				configContent.append(NEWLINE);
				
				configContent.append(CFAJAXSCRIPTSRC).append(EQUALS).append(doubleQuote(importPath + IMPORTS_AJAX_PATH)).append(SEMICOLON);
				configContent.append(NEWLINE);
				
				configContent.append(CFJSONPREFIX).append(EQUALS);
				singleQuote(jsonPrefix, false, configContent);
				configContent.append(SEMICOLON);
				configContent.append(NEWLINE);		
				
				// Port globals are written only when a WebSocket service exists, and the SSL port
				// only when SSL is enabled on it.
				if (ServiceFactory.getWebsocketService() != null){
					WebSocketService webSocketService = 
						ServiceFactory.getWebsocketService();
					configContent.append(CFWEBSOCKETPORT).append(EQUALS);
					configContent.append(webSocketService.getPort());
					configContent.append(SEMICOLON);
					configContent.append(NEWLINE);
					
					configContent.append(CF_FLASH_POLICY_PORT).append(EQUALS);
					configContent.append(webSocketService.getFlashPolicyPort());
					configContent.append(SEMICOLON);
					configContent.append(NEWLINE);
					
					if (webSocketService.isSSLEnabled()) {
						configContent.append(CF_WEBSOCKET_SSL_PORT).append(EQUALS);
						configContent.append(webSocketService.getSSLPort());
						configContent.append(SEMICOLON);
						configContent.append(NEWLINE);
					}
				}
				
				// The client id entry ends without a newline; the CDATA close follows directly on
				// the same line.
				if(clientId != null) {
					configContent.append(CFCLIENTID).append(EQUALS);
					singleQuote(clientId, false, configContent);
					configContent.append(SEMICOLON);
				}				
				
				
				configContent.append(CLOSE_CDATA);
				configContent.append(CLOSE_SCRIPT);
			}
			
			// Passes the locale and this assembler to the resource bundle import, once until
			// resetHTMLAssembler clears the flag.
			if (!messagesImported && src.endsWith(CFAJAX_JS)) {
			   AjaxRBFileMap.importResourceBundleJS(locale, this);
			   messagesImported = true;
			}			
			
			// Imports with ignoreScriptSrc do not change usedScriptSrc, so
			// checkIfScriptSrcModified does not consider them.
			imports.add(src);
			if (!ignoreScriptSrc) {
				usedScriptSrc = scriptSrc;
			}
		}
		
	}
	
	/**
	 * Same queuing as importJS without the ajax directory, but it always records usedScriptSrc and
	 * reports whether the path was newly queued.
	 */
	public boolean importJSForClient(String src, String scriptSrc) {
		
		if(!isTopPage()) {
			// only the top page needs to worry about js imports, since they are aggregated on the topmost page.
			return false;
		}
		
		if(scriptSrc == null) {
			// use the script source that is set in the page.
			scriptSrc = importPath;
		}
		
		// The path is always scriptSrc + src, with no ajax directory or context path handling.
		src = scriptSrc + src;
			

		if (!imports.contains(src) && !importsHistory.contains(src)) {
			if (!configScriptWritten && src.endsWith(CFAJAX_JS)) {
				configContent = new StringBuffer();
				configContent.append(OPEN_SCRIPT);
				configContent.append(OPEN_CDATA);				
				
				StringBuffer htmlText = new StringBuffer();				
				htmlText.append("<img alt=' ' src=").append(SINGLEQUOTE).append(importPath).append(IMPORTS_AJAX_PATH).append(PATH_LOADING_GIF).append(SINGLEQUOTE).append("/>");
				
				configContent.append(CFLOADING_TEXTHTML).append(EQUALS).append(doubleQuote(htmlText.toString())).append(SEMICOLON);
				configContent.append(NEWLINE);
				
				configContent.append(CFCONTEXTPATH).append(EQUALS).append(doubleQuote(contextPath)).append(SEMICOLON);
				configContent.append(NEWLINE);
				
				configContent.append(CFAJAXSCRIPTSRC).append(EQUALS).append(doubleQuote(importPath + IMPORTS_AJAX_PATH)).append(SEMICOLON);
				configContent.append(NEWLINE);
				
				configContent.append(CFJSONPREFIX).append(EQUALS);
				singleQuote(jsonPrefix, false, configContent);
				configContent.append(SEMICOLON);
				configContent.append(NEWLINE);	
				
				if (ServiceFactory.getWebsocketService() != null){
					WebSocketService webSocketService = 
						ServiceFactory.getWebsocketService();
					configContent.append(CFWEBSOCKETPORT).append(EQUALS);
					configContent.append(webSocketService.getPort());
					configContent.append(SEMICOLON);
					configContent.append(NEWLINE);
					
					configContent.append(CF_FLASH_POLICY_PORT).append(EQUALS);
					configContent.append(webSocketService.getFlashPolicyPort());
					configContent.append(SEMICOLON);
					configContent.append(NEWLINE);
					
					if (webSocketService.isSSLEnabled()) {
						configContent.append(CF_WEBSOCKET_SSL_PORT).append(EQUALS);
						configContent.append(webSocketService.getSSLPort());
						configContent.append(SEMICOLON);
						configContent.append(NEWLINE);
					}
				}
				
				if(clientId != null) {
					configContent.append(CFCLIENTID).append(EQUALS);
					singleQuote(clientId, false, configContent);
					configContent.append(SEMICOLON);
				}				
				
				
				configContent.append(CLOSE_CDATA);
				configContent.append(CLOSE_SCRIPT);
			}
			
			if (!messagesImported && src.endsWith(CFAJAX_JS)) {
			   AjaxRBFileMap.importResourceBundleJS(locale, this);
			   messagesImported = true;
			}			
			
			imports.add(src);
			usedScriptSrc = scriptSrc;
			
			// True only when the path was in neither the queue nor the history; false also for
			// pages that are not the top page.
			return true;
		}
		
		return false;
		
	}	
	
	public String getClientId() {
		return this.clientId;
	}
	
	/**
	 * Redirects output to jscontent; only the first level of nesting opens the script element, so
	 * nested calls share one script block.
	 */
	public void openScriptTag()
	{
		scriptCounter++;		
		outputBuffer = jscontent;
		if(scriptCounter == 1) {
			newLine();
			appendContent(OPEN_SCRIPT);				
			appendContent(OPEN_CDATA);
			incrementIndent();
			newLine();
		}
	}
	
	/**
	 * Closing the outermost level ends the script element and returns output to htmlcontent; inner
	 * levels only lower the counter.
	 */
	public void closeScriptTag()
	{
		if(scriptCounter == 1) {
			decrementIndent();
			newLine();
			appendContent(CLOSE_CDATA);
			appendContent(CLOSE_SCRIPT);
			newLine();
		}
		scriptCounter--;
		if(scriptCounter <= 0) {
			outputBuffer = htmlcontent;
		}
	}
	
	/**
	 * Builds the name as CF_PREFIX + tagName + "_" + functionName, plus "_" + getId() when
	 * randomized, e.g. "_cf_window_init_1001", writes the header, opens the body and returns that
	 * name. Object syntax writes "name=function(", otherwise "function name("; closeFunction ends
	 * both forms with "};".
	 */
	public String openFunction(String tagName, String functionName, boolean randomize, boolean objectSyntax, String[] parameters)
	{
		StringBuffer funcName = new StringBuffer();
		funcName.append(CF_PREFIX).append(tagName).append(UNDERSCORE).append(functionName);
		if(randomize) {
			funcName.append(UNDERSCORE).append(getId());
		}
		if(objectSyntax) {
			appendContent(funcName).appendContent(EQUALS).appendContent(FUNCTION_OPEN);
		} else {
			newLine();
			appendContent(FUNCTION).appendContent(funcName).appendContent(OPEN_BRACKET);
		}
		
		// Parameters except the last get a leading space and a trailing comma, e.g. a, b, c
		// becomes "( a, b,c)"; a null or empty array gives "()".
		if(parameters != null) {			
			for(int i=0; i < parameters.length; i++) {
				if(i < (parameters.length -1)) {
					appendContent(SPACE);
				}
				appendContent(parameters[i]);
				if(i < (parameters.length -1)) {
					appendContent(COMMA);
				}
			}
		}
		// Indents the body; closeFunction removes this indent level.
		appendContent(CLOSE_BRACKET);
		newLine();
		appendContent(OPEN_BRACE);
		incrementIndent();
		newLine();
		
		return funcName.toString();
	}
	/**
	 * Same as the other openFunction, but uses functionName exactly as given and returns it
	 * unchanged.
	 */
	public String openFunction(String functionName, boolean objectSyntax, String[] parameters)
	{	
		if(objectSyntax) {
			appendContent(functionName).appendContent(EQUALS).appendContent(FUNCTION_OPEN);
		} else {
			newLine();
			appendContent(FUNCTION).appendContent(functionName).appendContent(OPEN_BRACKET);;
		}
		
		if(parameters != null) {			
			for(int i=0; i < parameters.length; i++) {
				if(i < (parameters.length -1)) {
					appendContent(SPACE);
				}
				appendContent(parameters[i]);
				if(i < (parameters.length -1)) {
					appendContent(COMMA);
				}
			}
		}
		appendContent(CLOSE_BRACKET);
		newLine();
		appendContent(OPEN_BRACE);
		
		incrementIndent();
		newLine();		
		
		return functionName.toString();
	}
	
	public void closeFunction()
	{
		decrementIndent();
		newLine();
		appendContent(FUNCTION_CLOSE);
	}
	
	public void setEventOnLoad(String functionName)
	{
		setEventOnLoad(functionName, false);
	}
	
	/**
	 * Writes the register-on-load call with the function name; when the request had a container id
	 * it adds {_cf_containerId:'id'}. User functions get extra arguments ",false,true", with null
	 * holding the container slot on a top page, e.g. "(fn,null,false,true);".
	 */
	public void setEventOnLoad(String functionName, boolean isUserFn)
	{
		
		appendContent(CF_REGISTER_ONLOAD).appendContent(functionName);
		String containerId = getRequestContainerId();
		
		if(containerId != null) {
			appendContent(COMMA);
			appendContent(OPEN_BRACE).appendContent(CONTAINERID);
			appendContent(SINGLEQUOTE).appendContent(containerId);
			appendContent(SINGLEQUOTE).appendContent(CLOSE_BRACE);
		}
		
		if(isUserFn) {
			if(containerId == null) {
				appendContent(COMMA).appendContent(NULL);	
			}
			
			appendContent(COMMA).appendContent(FALSE);
			appendContent(COMMA).appendContent(TRUE);
		}
				
		appendContent(ENDCALL);
	}
	
	/**
	 * isTargetId wraps target in double quotes as an element id; otherwise target is written raw
	 * as a script expression. params, when non-null, is passed raw as a fourth argument.
	 */
	public void setEvent(String target, boolean isTargetId, String event, String functionName, String params)
	{
		newLine();
		appendContent(YAHOO_ADD_EVENT);
		if(isTargetId) {
			appendContent(DOUBLEQUOTE);
		}
		appendContent(target);
		if(isTargetId) {
			appendContent(DOUBLEQUOTE);
		}
		appendContent(COMMA).appendContent(DOUBLEQUOTE).appendContent(event).appendContent(DOUBLEQUOTE).appendContent(COMMA).appendContent(functionName);
		
		if(params != null) {
			appendContent(COMMA).appendContent(params);
		}
		appendContent(ENDCALL);
	}
	
	/**
	 * Builds a literal such as {"a":x,"b":y} from paired arrays, quoting names but not values;
	 * paramNames must be at least as long as params. When either array is null the parameter text
	 * is empty but still passed on as non-null.
	 */
	public void setEvent(String target, boolean isTargetId, String event, String functionName, String[] paramNames, String[] params)
	{
		StringBuffer paramBuf = new StringBuffer();
		if(params != null && paramNames != null) {
			paramBuf.append(OPEN_BRACE);
			
			for(int i=0; i<params.length; i++) {
				if(i !=0) {
					paramBuf.append(COMMA);
				}
				paramBuf.append(doubleQuote(paramNames[i])).append(COLON).append(params[i]);						
			}			
			paramBuf.append(CLOSE_BRACE);
		}
		
		setEvent(target, isTargetId, event, functionName, paramBuf.toString());
		
	}
	
	/**
	 * Writes an onAvailable call with the element id double-quoted and the function name raw.
	 */
	public void setEventOnAvailable(String name, String functionName)
	{
		newLine();
		appendContent("YAHOO.util.Event.onAvailable(\"").appendContent(name).appendContent("\"").appendContent(COMMA).appendContent(functionName)
		.appendContent(CLOSE_BRACKET).appendContent(SEMICOLON);		
	}
	
	//Util Sequences
	
	public void setAnchorTag(String href, String display, String target, String style)
	{		
		setAnchorTag(href, display, target, style, null);
	}
	
	/**
	 * Each attribute is written only when its argument is non-null; display is written raw between
	 * the tags.
	 */
	public void setAnchorTag(String href, String display, String target, String style, String cssclass)
	{		
		appendContent(ANCHOROPEN);
		if(href != null) {			
			appendContent(HREFINIT).appendContent(href).appendContent(DOUBLEQUOTE);
		}
		if(target != null) {
			appendContent(SPACE).appendContent(TARGET).appendContent(target).appendContent(DOUBLEQUOTE);
		}
		if(cssclass != null) {			
			appendContent(SPACE).appendContent(CLASS).appendContent(cssclass).appendContent(DOUBLEQUOTE);
		}
		if(style != null) {
			// The style is trimmed here before the semicolon check, unlike in the div and span
			// helpers.
			style = style.trim();
			if(style.length() - 1 >= 0 && style.charAt(style.length() - 1) != HtmlAssembler.SEMICOLON) {
				style = style + SEMICOLON;
			}
			appendContent(SPACE).appendContent(STYLE).appendContent(style).appendContent(DOUBLEQUOTE);
		}		
		appendContent(CLOSE_TAG);
		
		appendContent(display).appendContent(ANCHORCLOSE);	
	}
	
	/**
	 * Each appendContent overload writes to the currently selected buffer and returns this, so
	 * calls can chain.
	 */
	public HtmlAssembler appendContent(StringBuffer buf)
	{	
		outputBuffer.append(buf);
		return this;
	}
	
	public HtmlAssembler appendContent(String buf) 
	{
		
		outputBuffer.append(buf);
		return this;	
	}
	
	/**
	 * With singleQuote true the text goes through singleQuote, which escapes quotes and flattens
	 * line breaks; otherwise it is appended as is.
	 */
	public HtmlAssembler appendContent(String buf, boolean singleQuote) 
	{
		
		if(singleQuote) {
			singleQuote(buf,false, outputBuffer);			
		} else {
			appendContent(buf);
		}
		return this;	
	}
	
	public HtmlAssembler appendContent(char buf)
	{		
		outputBuffer.append(buf);
		return this;
	}
	
	public HtmlAssembler appendContent(boolean b)
	{		
		outputBuffer.append(b);
		return this;
	}
	public HtmlAssembler appendContent(long i)
	{	
		
		outputBuffer.append(i);
		return this;
	}	
	
	/**
	 * Writes a self-closing image element with src double-quoted and not escaped.
	 */
	public void imageTag(String src)
	{
		StringBuffer temp = new StringBuffer();		
		temp.append(IMGTAG).append(src).append("\"").append("/").append(CLOSE_TAG);
		appendContent(temp);
	}	
	
	public void openStyle()
	{
		openStyle(null);
	}
	
	/**
	 * Redirects output to styleBuffer, which writeHead later moves into the head together with the
	 * stylesheet links.
	 */
	public void openStyle(String stylecontent) 
	{
		outputBuffer = styleBuffer;
		newLine();
		outputBuffer.append(OPENSTYLE);
		incrementIndent();
		if(stylecontent != null) {
			outputBuffer.append(stylecontent);
		}
	}
	
	public void closeStyle() 
	{
		decrementIndent();
		newLine();
		outputBuffer.append(CLOSESTYLE);
		
		// Output returns to htmlcontent whatever buffer was active before openStyle.
		outputBuffer = htmlcontent;
	}
	
	/**
	 * Appends straight to jscontent, bypassing outputBuffer, so it works whichever buffer is
	 * selected.
	 */
	public HtmlAssembler appendHeadContent(String buf) 
	{
		jscontent.append(buf);
		return this;	
	}
	
	/**
	 * Flushes the body buffer and empties it, so repeated calls write each piece of content once.
	 */
	public void writeHtml(JspWriter out) throws IOException
	{
		// CFOutput writers have output switched on for the write and off again afterwards.
		if(out instanceof CFOutput) {
			((CFOutput)out).cfoutput(true);
		}
		out.write(htmlcontent.toString());
		if(out instanceof CFOutput) {
			((CFOutput)out).cfoutput(false);
		}
		htmlcontent.setLength(0);
		
	}
	
	public void writeHead(JspWriter out) { 
		writeHead(out, false);
	}
	
	/**
	 * Emits queued head content and clears the queues and buffers; prepend is used only for the
	 * buffered script, while the other parts are passed with true.
	 */
	public void writeHead(JspWriter out, boolean prepend) {
	
				
		// Runs first, because the debug imports and style it may add have to be emitted by this
		// same call.
		initialize();		
		
		StringBuffer jsImportBuffer = new StringBuffer();	
		StringBuffer allStylesBuffer = new StringBuffer();
		
		// Stylesheets are only linked when the request did not come with a container id
		if(getRequestContainerId() == null) {
			
			// The logger stylesheet is always linked from the ajax path and removed from the
			// queue, so the cssSrc base below never applies to it.
			if(stylesheets.contains(LOGGER_CSS)) {
				allStylesBuffer.append(LINK_STYLESHEET).append(importPath).append(IMPORTS_AJAX_PATH).append(LOGGER_CSS).append("\"").append(CLOSE_LINK_STYLESHEET).append(NEWLINE);
				
				stylesheets.remove(LOGGER_CSS);
			}
			
			// E.g. with no cssSrc and importPath "/ctx/cf_scripts/scripts", CF_CSS links
			// "/ctx/cf_scripts/scripts/ajax/resources/cf/cf.css".
			String cssImportPath = (cssSrc == null ? importPath + IMPORTS_AJAX_PATH : cssSrc);
			for(int i=0; i<stylesheets.size(); i++) {
				allStylesBuffer.append(LINK_STYLESHEET).append(cssImportPath).append(stylesheets.get(i)).append("\"").append(CLOSE_LINK_STYLESHEET).append(NEWLINE);
			}
			
			// Moving linked paths into history stops importStylesheet from queuing them again.
			stylesheetsHistory.addAll(stylesheets);
			stylesheets.clear();
		}
		
		// Inline styles are included and cleared even when stylesheet links were skipped for a
		// container request.
		allStylesBuffer.append(styleBuffer);
		styleBuffer.setLength(0);
		
		StringBuffer headBuffer = new StringBuffer();
		
		for(int i=0; i<imports.size(); i++) {			
			String importJS = (String)imports.get(i);
			jsImportBuffer.append(IMPORTS_PREFIX).append(importJS).append(IMPORTS_SUFFIX).append(NEWLINE);
		}
		
		headBuffer.append(jscontent);
		
		// Written imports move into history, so importJS skips them on later calls.
		importsHistory.addAll(imports);
		imports.clear();
		
		// The configuration script goes to the head separately and only once, before the imports
		// and styles.
		if (!configScriptWritten && configContent != null) {
			HtmlheadTag.writeToHead(configContent.toString(),out,true);
			configScriptWritten = true;
			configContent = null;
		}
		
		// If the head cannot be written, the three parts are written inline to out in the same
		// order, with output switched on for CFOutput writers.
		try {
			HtmlheadTag.writeToHead(jsImportBuffer.toString(),out,true);
			HtmlheadTag.writeToHead(allStylesBuffer.toString(),out,true);
			HtmlheadTag.writeToHead(headBuffer.toString(),out,prepend);
		}
		catch (HtmlheadTag.InvalidHtmlHeadException ex) {
			try {
				if(out instanceof CFOutput) {
					((CFOutput)out).cfoutput(true);
				}
				out.write(jsImportBuffer.toString());
				out.write(allStylesBuffer.toString());
				out.write(headBuffer.toString());	
				if(out instanceof CFOutput) {
					((CFOutput)out).cfoutput(false);
				}
			}
			catch (IOException ioEx) {
				// Write failures on the inline fallback surface as OutputWriterException.
				throw new OutputWriterException(ioEx);
			}
			
		}
		// Buffered script is cleared whichever way it was written.
		jscontent.setLength(0);		
	}

	/**
	 * Debug support runs at most once per assembler, and only when a debugging service exists,
	 * ajax debugging is on and the client address is accepted; otherwise it is checked again on
	 * each writeHead.
	 */
	private void initialize() {
		//add debugging support
		DebuggingService ds = ServiceFactory.getDebuggingService();
		if(ds != null && !debugProcessed && ds.isAjaxDebugEnabled() && ds.isValidIP(pageContext.getRequest().getRemoteAddr())) {
			FusionContext fc = ((NeoPageContext)pageContext).getFusionContext();
			Map urlScope = (Map) fc.hiddenScope.get("URL");
			Map formScope = (Map) fc.hiddenScope.get("FORM");
			// Any value of the cfdebug parameter, from the URL first and then the FORM scope,
			// turns debug imports on.
			String debug = (String) urlScope.get(CFDEBUG);
			
			if(formScope != null && debug == null) {
				debug = (String) formScope.get(CFDEBUG);
			}
			
			// Imports go through the one-argument importJS, so they are skipped on pages that are
			// not the top page.
			if(debug != null) {
				importJS(YAHOO_DOM_EVENT_MIN_JS);			
				importJS(DRAGDROP_MIN_JS);
				importJS(LOGGER_MIN_JS);
				importJS(DUMP_JS);					
				importJS(CFAJAX_JS);			
				
				// logger.css is linked explicitly, together with the debug style
				stylesheets.add(LOGGER_CSS);			
				// Puts the logger debug rule into styleBuffer; closeStyle leaves output on
				// htmlcontent.
				openStyle(LOGGER_DEBUG_STYLE);
				closeStyle();
			}
			// Set whenever the service checks pass, even without a cfdebug parameter, so they are
			// not repeated.
			debugProcessed = true;
		}
	}
	
	/**
	 * Wraps the text in double quotes without escaping; a null text becomes the word null between
	 * quotes.
	 */
	public static String doubleQuote(String text)
	{		
		return "\"" + text + "\"";
	}
	
	public static String singleQuote(String text)
	{		
		StringBuffer buffer = new StringBuffer();
		singleQuote(text, false, buffer);
		return buffer.toString();
	}
	
	/**
	 * Wraps s in single quotes after turning each line feed and carriage return into a space and
	 * putting a backslash before each single quote; null gives ''. E.g. "it's\nok" becomes 'it\'s
	 * ok'. A trailing comma is added when comma is true.
	 */
	public static void singleQuote(String s, boolean comma, StringBuffer buffer) {
		int idx = 0;		
		
		buffer.append("'");
		
		if(s != null) {
			s = s.replace('\n', ' ');
			s = s.replace('\r', ' ');
			
			int lastIdx = 0;
        
			// escape each single quote with a backslash
			while(true) {
				if(idx >= s.length()) {
					break;
				}
				
				// The search resumes after the last quote found, so adjacent quotes are each
				// escaped.
				idx = s.indexOf(SINGLEQUOTE, lastIdx);
				
				if(idx == -1) {
					break;
				}

				buffer.append(s.substring(lastIdx, idx));
				buffer.append(JS_ESCAPE).append(SINGLEQUOTE);
				lastIdx = idx + 1;
			}
			
			// Copies the text after the last quote, or the whole string when it held no quote.
			if(lastIdx < s.length()) {
				buffer.append(s.substring(lastIdx));
			}
		}
		
		buffer.append("'");
		
		if(comma) {
			buffer.append(COMMA);
		}
	}
	
	/**
	 * All four arguments are double-quoted, so each must be free of double quotes to keep the
	 * generated call valid.
	 */
	public void replaceHTML(String id, String url, String httpMethod, String query) {
		newLine();
		appendContent(FUNC_REPLACEHTML).appendContent(doubleQuote(id)).appendContent(COMMA).appendContent(doubleQuote(url)).appendContent(COMMA).appendContent(doubleQuote(httpMethod)).appendContent(COMMA).appendContent(doubleQuote(query)).appendContent(ENDCALL);		
	}	
	
	
	/**
	 * The key is quoted; value is written raw as a script expression.
	 */
	public void addToObjectCache(String key, String value) {
		appendContent("ColdFusion.objectCache[").appendContent(doubleQuote(key)).appendContent("] = ").appendContent(value).appendContent(SEMICOLON);
	}
	
	/**
	 * Declares a script variable named by value and loads it from the object cache under the
	 * quoted key.
	 */
	public void getFromObjectCache(String key, String value) {
		newLine();
		appendContent(VAR).appendContent(value).
		           appendContent(" = ColdFusion.objectCache[").
		           appendContent(doubleQuote(key)).appendContent("]").appendContent(SEMICOLON);
	}

	
	
	/**
	 * Flag with no reset; once set, it stays true for the life of the assembler.
	 */
	public boolean isSpryInitGenerated() {
		return isSpryInitGenerated;
	}
	public void setSpryInitGenerated() {
		isSpryInitGenerated = true;
	}
	
	/**
	 * Inner, non-static class, so it can only be created through an assembler instance, as
	 * writeHead does.
	 */
	public class OutputWriterException extends ApplicationException
	{
		public OutputWriterException(Throwable e)
		{
			super(e);
		}
	}
	
	/**
	 * Thrown by checkIfScriptSrcModified when a tag imports under a different script source than
	 * earlier imports used.
	 */
	public class InvalidAjaxTagUsageException extends TagValidationException
	{
		
	}
}
