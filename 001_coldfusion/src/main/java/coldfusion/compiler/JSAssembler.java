package coldfusion.compiler;

import coldfusion.debugger.js.core.JSDebugInfoGenerator;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.html.form.JavascriptHelper;
import coldfusion.tagext.lang.ClientSettingsTag;
import coldfusion.tagext.lang.ClientTag;
import coldfusion.util.RB;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 *  CodeGen phase to generate JavaScript code.
 */
public class JSAssembler implements cfml40Constants, cfml40TreeConstants, JSCodeGenConstants {

	public static final String CFCLIENT_TAG_NAME = "cfclient";
	public static final String DOM_VAR_PREFIX = "dom";
	public static final String TRANSLATE_RESULT_KEY = "__JSCLASS__";
	/**
	 * Marker that initialize writes into the page header; generateJS replaces it with the
	 * generated script and link tags for includeList, or with nothing when there are none.
	 */
	private static final String INCLUDE_SRC_PLACE_HOLDER = "___INSERT_HERE___";
	static final String READY_FUNCTION_NAME = "cfclient_ready";
	static final String MOBILE_READY_FUNCTION_NAME = "cfclient_mobile_ready";
	static final String MOBILE_UI_READY_FUNCTION_NAME = "cfclient_mobile_ui_ready";
	static final String MOBILE_API_READY_FUNCTION_NAME = "cfclient_mobile_api_ready";
	static final String CUSTOM_TAG_RESULT_VAR_NAME = "tag_result";
	private static final String EMPTY_STR = "";
	/**
	 * Upper-case attribute names that handleClientSettings reads from a cfclientsettings tag and
	 * then removes from it.
	 */
	private static final String LOAD_CFCLIENT_API_PLUGIN = "ENABLEDEVICEAPI";
	private static final String LOAD_CFCLIENT_DEVICE_DETECTION_PLUGIN = "DETECTDEVICE";
	private static final String CFCLIENT_DEVICE_TIMEOUT = "DEVICETIMEOUT";
	private static final String CFCLIENT_DEBUG_LOG = "ENABLEDEBUGLOG";
	/**
	 * When true, every addDebugCode overload returns an empty string. Loop processing sets it for
	 * the duration of loop header parts and restores the earlier value afterwards.
	 */
	public boolean shouldNotAddDebugCode = false;
	NeoTranslationContext tc;
	/**
	 * Cache from processed variable name to SymbolInfo, filled by processVariable the first time a
	 * name is seen; reset leaves it alone, so it persists across blocks.
	 */
	Map symTable = JSUtils.getMap();
	/**
	 * The helper assemblers each receive this instance, so they share its stacks, counters and
	 * debugInfoGenerator with the code here.
	 */
	JSLoopAssembler loopAssembler = new JSLoopAssembler(this);
	JSCFCAssemembler cfcAssembler = new JSCFCAssemembler(this);
	JSTagAssembler tagAssembler = new JSTagAssembler(this);
	JSAsyncProcessor asyncProcessor = new JSAsyncProcessor(this);
	JSImportListHelper importHelper = new JSImportListHelper(this);
	JSFunctionAssembler funcAssembler = new JSFunctionAssembler(this);
	JSTryCatchAssembler tryCatchAssembler = new JSTryCatchAssembler(this);
	JSConditionStmtsAssembler condStmtsAssmebler = new JSConditionStmtsAssembler(this);
	/**
	 * Argument names that processVariable checks inside CFCs; a name found here is emitted bare
	 * rather than prefixed with variables.
	 */
	List<String> funcArgNames = new ArrayList<String>();
	/**
	 * Tracks the current emitted JS line. Every addNewLine call both returns a line break and
	 * advances the count, so all emitted newlines must go through it for the debug line map to
	 * stay correct.
	 */
	JSDebugInfoGenerator debugInfoGenerator = null;
	
	/**
	 * Prefix written before cf_scripts URLs and into window.cfclientPath; setTranslationContext
	 * sets it to a chain of "../" for PhoneGap builds, or to the request context path followed by
	 * "/".
	 */
	public String cfclient_path = null; 

	/**
	 * When true, processClientTag wraps the block in cfclient.init and also emits a call to
	 * initializeServerPlugin.
	 */
	public boolean loadServerPlugin = false;
	
	
	/**
	 * Relative paths of JS and CSS files to emit for the current block, in output order;
	 * generateIncludeSrcCode drains it and reset empties it.
	 */
	private ArrayList<String> includeList = new ArrayList<String>();

	/**
	 * Every include path ever added on this instance. It is never cleared, so addJSIncludeSrc
	 * accepts each path at most once during the assembler's lifetime.
	 */
	private ArrayList<String> allIncludes = new ArrayList<String>();

	/**
	 * Stack of scope maps keyed by lower-cased variable name; generateJS pushes one map per block
	 * after reset has emptied the stack.
	 */
	private Stack<Map<String, SymbolInfo>> currVarStack = new Stack();

	/**
	 * Counters behind the generated temp, loop, content and custom-tag names. They are never
	 * reset, so names stay unique across all blocks handled by one instance.
	 */
	private int tmpVarIndex = 0;

	private int tmpLoopIndex = 0;
	
	private int genContent = 0;
	
	private int customTag = 0;

	/**
	 * Becomes true once the first generateJS call has computed pageName and, for pages, the header
	 * code, so that work runs only once per instance.
	 */
	boolean initProcessed = false;
	
	/**
	 * Set by processComponent; when true, processNode skips named function definitions and
	 * processVariable resolves locals, arguments and properties.
	 */
	boolean isCFC = false;
	
	String cfcName = null;
	
	String pageName = null;
	
	/**
	 * Count of cfclient blocks already processed, incremented in processClientTag's finally block.
	 * It suffixes the generated names, for example block 0 gives "_$index" and block 2 gives
	 * "_$index_2".
	 */
	int clientBlockNum = 0;
	
	String initFunctionCall = null;
	
	String mobileInitFunctionCall = null;

	/**
	 * processClientTag pushes the block variable name here and pops it in finally, so the stack is
	 * balanced even when processing throws.
	 */
	Stack<String> parentFunctionNames = new Stack<String>();
	
	/**
	 * Full paths of files that still need translating, added through addJSIncludeSrc and
	 * addCFCFile and cleared by reset.
	 */
	private ArrayList<String> cfcFiles = new ArrayList<String>();
	
	/**
	 * Extra code collected while a block's body is processed; processClientTag starts a fresh
	 * builder before the body and appends its text after the start function.
	 */
	StringBuilder wrapperLocalFunction = new StringBuilder();
	
	String blockVarName = null;
	
	ArrayList<JSAsyncCallbackInfo> callbackFunctions = new ArrayList<JSAsyncCallbackInfo>();
	
	/**
	 * Stack of the asynchroneous nodes
	 */
	Stack<JSAsyncCallbackInfo> asyncInfoStack = new Stack<JSAsyncCallbackInfo>();
	
	/**
	 * Function definitions of the current page or CFC by name. processClientTag looks up the
	 * "__init" entry to decide whether to pass __callbackStack, and getCFCFunctionDef searches
	 * this map for the current CFC name.
	 */
	Map<String, Node> funcDefs = new HashMap<String, Node>();
	
	/**
	 * Used only on the top assembler, keyed by a CFC's absolute path;
	 * configureProtectedFunctionList fills it, and isProtected and isInheritedAndProtected read
	 * it.
	 */
	Map<String, JSProtectedFunctionWrapper> protectedFunctionsMap = new HashMap<String, JSProtectedFunctionWrapper>();
	
	Map<String, Boolean>  compiledCFCMap= new HashMap<String, Boolean>();
		
	/**
	 * Stack of enclosing cftry nodes; reset empties it before each block or component.
	 */
	Stack<ASTcftry> tryBlocksStack = new Stack<ASTcftry>();
	
	public boolean isClientCFC = false; 
	
	// Map to store the line no of the CFClient Tag.
	Map<String, String> debugLineMap = new HashMap<String,String>();
	
	/**
	 * Name of the JS variable that holds the URL-encoded page path. It is set when debugging is
	 * enabled so that addDebugCode can reference the variable instead of repeating the path
	 * literal.
	 */
	private String pagePathVariableName = null;
	
	/**
	 * Read and written only on the top assembler, through getResolvedFileNode,
	 * containsResolvedFileNode and addResolvedFileNode, so every file in a request shares one map.
	 */
	private Map<String, Node> resolvedCustomTags = new HashMap<String, Node>();

	// This map stores a mapping between CFC 'hash name' and CFC invocation path ( in case of a custom tag ) as mentioned in the code.
	private Map<String, String> cfcInvocationMap = new HashMap<String, String>();
	
	// Map to store process cfc type
	private Map<String, Map<String,Node>> typesFunctionDef = new HashMap<String, Map<String, Node>>();
	// Map to store global variables defined within methods inside CFCs
	private Map<String,Map<String, String>> cfcGlobalVariables = new HashMap<String, Map<String, String>>();
	
	/**
	 * CFC hash names recorded by markServerCFC; isServerCFC returns false for any name not
	 * present, and function-table lookups skip server CFCs.
	 */
	private Map<String, Boolean> isServerCFCMap = new HashMap<String, Boolean>();

	/**
	 * Nodes whose async flag depends on another file, mapped to that file. It is held on the top
	 * assembler, and markUnmarkedNodes resolves and removes entries once that file's block is
	 * processed.
	 */
	Map<Node,File> unmarkedNodes = new HashMap<Node,File>();
	
	/**
	 * Child CFC hash to parent CFC hash, read from the top assembler by getCFCFunctionDef to walk
	 * up the inheritance chain.
	 */
	Map<String,String> cfcExtendsMap = new HashMap<String,String>();
	
	/**
	 * Cached result of isPGBuild; null until the first call reads the init parameter.
	 */
	private Boolean pgBuild = null;
	
	/**
	 * Matches a line prefix that starts with "__dbg_", then letters, digits and at least one more
	 * character; isRelativeCFMPath uses it to leave path literals on debug-variable lines
	 * unchanged.
	 */
	private static final Pattern debugValriablePattern = Pattern.compile("__dbg_[a-zA-Z]+[0-9]+(.)+");


	/**
	 * Creates a new <code>JSAssembler</code> instance.
	 *
	 */
	public JSAssembler() {
		super();
		initProcessed = false;
	}
	
	/**
	 * Method to add the invocation path for the particular CFC hash name as mentioned in the code.
	 * @param hashName
	 * @param invPath
	 */
	public void addInvocationPath(String hashName, String invPath){
		// A later call with the same hash name replaces the earlier path.
		cfcInvocationMap.put(hashName, invPath);
	}

	/**
	 * Method to get the invocation path for the particular CFC hash name as mentioned in the code.
	 * @param hashName
	 */
	public String getInvocationPath(String hashName){
		return cfcInvocationMap.get(hashName);
	}

	
	/**
	 * Set translation context.
	 */
	void setTranslationContext(NeoTranslationContext tc) {
		// With no node, the PhoneGap page path is unknown, so no "../" segments are added and
		// cfclient_path becomes an empty string in that mode.
		setTranslationContext(tc, null);
	}

	
	/**
	 * If the runtime service is unavailable, the exception is swallowed so that pages without a
	 * cfclient block still compile, and debugInfoGenerator keeps its previous value; when that is
	 * none, generateJS makes the generator again and fails with the exception.
	 */
	void setTranslationContext(NeoTranslationContext tc, Node node) {
		this.tc = tc;
		try {
			debugInfoGenerator = new JSDebugInfoGenerator(tc.getPageFile());
			debugInfoGenerator.setCreateNewFile(true);
		} catch (ServiceFactory.ServiceNotAvailableException e) {

		}

		// Client CFC builds, client custom tags and client includes skip the path computation, so
		// cfclient_path keeps whatever value it already had, which is null on a new instance.
		NeoTranslationContext.JSTranslationContext jsTranslationContext = tc.getJSTranslationContext();
		if (!jsTranslationContext.isBuildClientCFC() && !jsTranslationContext.isClientCustomTag() && !jsTranslationContext.isClientIncludeTag()) {

			String pgbuild = tc.getApplication().getInitParameter("coldfusion.compiler.phonegapBuild");
			if (pgbuild != null && Boolean.valueOf(pgbuild)) {

				// Counts the directory levels of the page below the app root. For example, with
				// appRoot "/app" and pagePath "/app/sub/dir/page.cfm", the remainder
				// "sub/dir/page.cfm" has two separators, so ctx becomes "../../".
				String ctx = "";
				String appRoot = tc.getApplication().getInitParameter("coldfusion.compiler.appRootDir");
				if (appRoot != null) {
					String pagePath = (node != null && node.getTranslationContext() != null ? node.getTranslationContext()
							.getPagePath() : null);
					if (pagePath != null && pagePath.startsWith(appRoot)) {
						pagePath = pagePath.substring(appRoot.length());
						pagePath = pagePath.startsWith(File.separator) ? pagePath.substring(1) : pagePath;
						for (int i = 0; i < pagePath.length(); i++) {
							if (pagePath.charAt(i) == File.separatorChar) {
								ctx += "../";
							}
						}
					}
				}

				cfclient_path = ctx;
			} else {
				// Outside PhoneGap builds the path is the current request's context path plus "/",
				// for example "/myapp/", or just "/" when there is no current request or context
				// path.
				StringBuilder cfPath = new StringBuilder("");
				
				if(null != FusionContext.getCurrent() &&
				   null != FusionContext.getCurrent().getRequest()) {
					
					String contextPath = FusionContext.getCurrent().getRequest().getContextPath();
					if( contextPath != null ){
						cfPath.append(contextPath);
					}	
				}
			
				cfPath.append("/");

				cfclient_path = cfPath.toString();

			}
		}
	}
	
	/**
	 * Empties only per-block collections. symTable, allIncludes, funcDefs, the name counters,
	 * clientBlockNum and initProcessed survive, so numbering and de-duplication carry over from
	 * block to block.
	 */
	private void reset(){
		parentFunctionNames.removeAll(parentFunctionNames);		
		currVarStack.removeAll(currVarStack);		
		wrapperLocalFunction = new StringBuilder();
		blockVarName = null;		
		cfcFiles.removeAll(cfcFiles);
		callbackFunctions.removeAll(callbackFunctions);		
		asyncInfoStack.removeAll(asyncInfoStack);	
		includeList.removeAll(includeList);
		tryBlocksStack.removeAll(tryBlocksStack);
		debugLineMap.clear();
	}
	
	/**
	 * Compile tree into JS code.
	 *
	 * @param start the root node
	 *
	 * @return a byte array
	 */
	public byte[] compile(ASTstart start) {
		// String.getBytes here uses the platform default charset.
		return generateString(start).getBytes();
	}


	private String generateString(Node node) {
		StringBuilder result = new StringBuilder();
		if (node.children != null) {
			for (int i = 0; i < node.children.length; i++) {
				Node child = node.children[i];
				// isAssignableFrom is true when tagClass is ClientTag itself or one of its
				// supertypes.
				if (child instanceof TagNode && ((TagNode) child).tagClass.isAssignableFrom(ClientTag.class)) {
					result.append(generateJS((TagNode) child));
				} else if (child instanceof TagNode && ((TagNode) child).tagClass.isAssignableFrom(ClientSettingsTag.class)) {
					// cfclientsettings emits nothing. It only sets flags on tc that later blocks
					// read, so it takes effect only for cfclient blocks processed after it in
					// document order.
					handleClientSettings((TagNode) child, tc);
				} else if (child instanceof FactoredNodeAggregation) {
					// Nested aggregations are handled recursively, and the nested result also goes
					// through replaceCFMToHTML before it is appended.
					result.append(generateString(child));
				}else if (child instanceof ASTpcdata && (node.getTranslationContext().getJSTranslationContext().isClientIncludeTag() || node.getTranslationContext().getJSTranslationContext().isClientCustomTag())) {
					StringBuilder sb = new StringBuilder();
					sb.append("var localdivstruct = globalDivStruct;").append(debugInfoGenerator.addNewLine());
					sb.append("var __output_var = '';").append(debugInfoGenerator.addNewLine());
					sb.append(processPCData((ASTpcdata)child,true));
					sb.append(debugInfoGenerator.addNewLine());
					sb.append("__$cf.__flushScript(localdivstruct);").append(debugInfoGenerator.addNewLine());
					node.getTranslationContext().getJSTranslationContext().addIncludedFilePCData(sb.toString());
				} 
				else {
					// Anything else is copied verbatim as its source text.
					result.append(getNodeText(child));
				}
			}
		}
		
		// result has the compiled file with all the HTML and CFM parts. 
		return replaceCFMToHTML(result);
	}
	
	/**
	 * Replaces references to .cfm files inside script tags with .html.
	 * 
	 * @param result String to be replaced.
	 * @return Replaced string.
	 */
	private String replaceCFMToHTML(StringBuilder result) {
		
		// The string manipulation must be done only for the contents inside the script tag.  
		int indexOfScriptStartTag = result.indexOf("<script", 0);
		
		// Each pass rewrites one script element. The replacement can change the text's length, so
		// the next search starts just past the current start index rather than at the old end
		// index.
		while (-1 != indexOfScriptStartTag) {
			// Find the end index of the </script>.
			int endIndexOfScriptEndTag = result.indexOf("</script>", indexOfScriptStartTag) + "</script>".length();
			
			// Extract the inside the start and end script tag.
			String scriptBody = result.substring(indexOfScriptStartTag, endIndexOfScriptEndTag);
			StringBuilder scriptBodyBuilder = new StringBuilder(scriptBody);
			
			// Find all the string literals in the script body, which are enclosed in double quotes.
			List<String> substringsBetweenDoubleQuotes = JSUtils.subStringsBetweenQuotes(scriptBody, '"');
			
			if(null != substringsBetweenDoubleQuotes) {
				for (String subString : substringsBetweenDoubleQuotes) {
					modifyURL(scriptBodyBuilder, subString);
				}
			}
			
			// Find all the string literals in the script body, which are enclosed in single quotes.
			List<String> substringsBetweenSingleQuotes = JSUtils.subStringsBetweenQuotes(scriptBody, '\'');
			if( null != substringsBetweenSingleQuotes ) {
				for (String subString : substringsBetweenSingleQuotes) {
					modifyURL(scriptBodyBuilder, subString);
				}
			}
			
			// Replace the script body with the script having relative file paths and URLs replaced.
			String modifiedScriptBody = scriptBodyBuilder.toString();
			result.replace(indexOfScriptStartTag, endIndexOfScriptEndTag, modifiedScriptBody);
			
			// Go to the next script tag.
			indexOfScriptStartTag = result.indexOf("<script", indexOfScriptStartTag + 1);
		}
		return result.toString();		
	}
	
	/**
	 * if the string is a relative path or URL with .cfm in it.
	 * Replaces .cfm with .html.
	 * 
	 * @param subString string literal to be checked.
	 * @param scriptBodyBuilder 
	 */
	private void modifyURL(StringBuilder scriptBodyBuilder, String subString) {
		// Only the first occurrence of the literal in the script body is replaced, because both
		// positions come from indexOf. For example, "list.cfm" becomes "list.html".
		if(isRelativeCFMPath(subString, scriptBodyBuilder)) {
			// If the string is a relative path or URL with .cfm in it.
			// Replace .cfm with .html.
			String modifiedPath = subString.replaceAll("\\b\\.cfm\\b", ".html");
			scriptBodyBuilder.replace(scriptBodyBuilder.indexOf(subString), scriptBodyBuilder.indexOf(subString) + subString.length(), modifiedPath);
		}			
	}
	
	private boolean isRelativeCFMPath(String subString, StringBuilder scriptBodyBuilder) {
		if( subString.endsWith(".cfm")  ) {
			int startIndex = scriptBodyBuilder.indexOf(subString);
			int previousLineBreak = scriptBodyBuilder.substring(0, startIndex).lastIndexOf("\n");
			if( previousLineBreak > -1 ) {
				// Takes the text from the start of the literal's line up to just before its
				// opening quote. If that matches the debug-variable pattern, the literal is a page
				// path and is not rewritten. When no newline precedes the literal, this check is
				// skipped.
				String stringFromLineBreak = scriptBodyBuilder.substring(previousLineBreak + 1, startIndex - 1);
				Matcher matcher = debugValriablePattern.matcher(stringFromLineBreak);
				if( matcher.matches() ) {
					return false;
				}
			}
			return !subString.contains("://") && !subString.startsWith("www.");
		}
		return false;
	}
	
	
	/**
	 * Method to handle the cfclientsettings tag.
	 */	
	public static void handleClientSettings(TagNode cftag, NeoTranslationContext tc) {

		// Handle the enableDeviceAPI attribute.
		ExprNode attrNode = cftag.getAttrNode(LOAD_CFCLIENT_API_PLUGIN);
		// Each attribute is read as a string, converted, and stored on tc. A conversion failure
		// becomes InvalidCFClientAttributeException naming the attribute, and finally removes the
		// attribute in both cases so later tag processing never sees it.
		if (attrNode != null) {
			String strLoadAPIPlugin = EvaluateEngine._String(attrNode);

			try {

				tc.setLoadAPIPlugin(Cast._boolean(strLoadAPIPlugin));

			} catch (Exception e) {

				throw new InvalidCFClientAttributeException(LOAD_CFCLIENT_API_PLUGIN);

			} finally {

				cftag.removeAttrNode(LOAD_CFCLIENT_API_PLUGIN);

			}

		}

		// Handle the detectDevice attribute.
		attrNode = cftag.getAttrNode(LOAD_CFCLIENT_DEVICE_DETECTION_PLUGIN);
		if (attrNode != null) {

			String loadDeviceDetectionPlugin = EvaluateEngine._String(attrNode);

			try {

				tc.setLoadDeviceDetectionPlugin(Cast._boolean(loadDeviceDetectionPlugin));

			} catch (Exception e) {

				throw new InvalidCFClientAttributeException(LOAD_CFCLIENT_DEVICE_DETECTION_PLUGIN);

			} finally {

				cftag.removeAttrNode(LOAD_CFCLIENT_DEVICE_DETECTION_PLUGIN);

			}
		}

		// Handle the deviceTimeout attribute.
		attrNode = cftag.getAttrNode(CFCLIENT_DEVICE_TIMEOUT);
		if (attrNode != null) {

			String deviceTimeout = EvaluateEngine._String(attrNode);

			try {

				// The timeout is in seconds: processClientTag multiplies it by 1000 for
				// setTimeout, so "30" gives a 30000 ms watchdog.
				tc.setDeviceTimeout(Cast._int(deviceTimeout));

			} catch (Exception e) {

				throw new InvalidCFClientAttributeException(CFCLIENT_DEVICE_TIMEOUT);

			} finally {

				cftag.removeAttrNode(CFCLIENT_DEVICE_TIMEOUT);

			}
		}

		// Handle the enableDebugLog attribute.
		attrNode = cftag.getAttrNode(CFCLIENT_DEBUG_LOG);
		if (attrNode != null) {

			String debug = EvaluateEngine._String(attrNode);

			try {

				tc.setEnableDebugLog(Cast._boolean(debug));

			} catch (Exception e) {

				throw new InvalidCFClientAttributeException(CFCLIENT_DEBUG_LOG);

			} finally {

				cftag.removeAttrNode(CFCLIENT_DEBUG_LOG);

			}

		}
		
		// Handle the mobileServer attribute.
		attrNode = cftag.getAttrNode("mobileserver");
		if (attrNode != null) {

			String debug = EvaluateEngine._String(attrNode);

			try {

				tc.setMobileServer(Cast._String(debug));

			} catch (Exception e) {

				throw new InvalidCFClientAttributeException("mobileserver");

			} finally {

				cftag.removeAttrNode("mobileserver");

			}

		}
		
		// Handle the ValidationCFC attribute.
		attrNode = cftag.getAttrNode("validationcfc");
		if (attrNode != null) {

			String debug = EvaluateEngine._String(attrNode);

			try {

				tc.setValidationcfc(Cast._String(debug));

			} catch (Exception e) {

				throw new InvalidCFClientAttributeException("validationcfc");

			} finally {

				cftag.removeAttrNode("validationcfc");

			}

		}
		
	}
	

	/**
	 * Main Driver of JS Code Generation
	 * 
	 * @param cftag
	 * @return
	 */

	public String generateJS(TagNode cftag) {

		// A cfclient tag without an end tag fails before any state is reset.
		if (!cftag.hasEndTag()) {
			throw new UnmatchedStartTagException(cftag.getStartToken());
		}
		
		// Each call handles one tag, so per-block stacks and lists from the previous block are
		// cleared first.
		reset();
		
		try {
			String initCode = null;
			NeoTranslationContext.JSTranslationContext jsTranslatiionCtxt = cftag.parser.translationContext
					.getJSTranslationContext();
			boolean isCustomTag = jsTranslatiionCtxt.isClientCustomTag();
			boolean isIncludeTag = jsTranslatiionCtxt.isClientIncludeTag();
			// Recreated when setTranslationContext could not build it. Here a missing service is
			// not swallowed: it reaches the Throwable handler and becomes a ParseException.
			if (debugInfoGenerator == null)
				debugInfoGenerator = new JSDebugInfoGenerator(tc.getPageFile());
			// The JS line counter restarts at 1 for each page block. For includes it restarts only
			// at the first block, so later include blocks continue the numbering.
			if(!isIncludeTag || (isIncludeTag && clientBlockNum==0))
				debugInfoGenerator.setCurrentJSLine(1);
			// If the initProcessed is false, then this is the beginning of the
			// file
			if (!initProcessed) {
				// Header code is built only for top-level pages, and initialize returns null
				// unless this is a PhoneGap build.
				if (!isCustomTag && !isIncludeTag) {
					initCode = initialize();
				}

				if (isIncludeTag)
					debugInfoGenerator.addNewLine();

				// Generate the page name for the block.
				File pageFile = cftag.parser.translationContext.getPageFile();

				// Example: page "Index.cfm" gives "Index" after the extension is cut, and
				// getSafeJSVarName then makes it usable as part of a JS identifier.
				if (isIncludeTag)
					pageName = JSUtils.getJSFileName(pageFile);
				else
					pageName = pageFile.getName();
				// remove the extension from the page name.
				int indexOfDot = pageName.lastIndexOf('.');
				if (indexOfDot > -1) {
					pageName = pageName.substring(0, indexOfDot);
				}
				// remove the unwanted characters from the page name.
				pageName = JSUtils.getSafeJSVarName(pageName);

				initProcessed = true;
			}

			// For other than cfclient tag, return null.
			if (!cftag.getTagName().equalsIgnoreCase("cfclient")) {
				return null;
			}

			// A fresh scope map for this block; reset has already emptied the stack.
			currVarStack.push(new HashMap<String, SymbolInfo>());
			
			String customTagInit = null;
			if (isCustomTag) {
				customTagInit = tagAssembler.initCustomTag(cftag);
			}
			
			
			initFunctionCall = null;
			// Custom tags and includes both pass true, so their block function takes parameters
			// and no div or immediate start call is emitted.
			String ret = processClientTag(cftag, isCustomTag || isIncludeTag);
			if(customTagInit != null && ret != null) {
				ret = customTagInit + ret;
			}
            String indecludedFiles = null;
			// Include tags are written into the page only for non-custom-tag PhoneGap builds;
			// otherwise nothing is added.
			if (!isCustomTag && isPGBuild() ) {
				indecludedFiles = generateIncludeSrcCode();
            } else {
                indecludedFiles = "";
            }

			String result = null;
			// When the block produced no code, result stays null, and that null is also what gets
			// recorded for custom tags and includes.
			if (ret != null && ret.length() > 0) {
				// initCode is non-null only for the first block of a PhoneGap page. The
				// placeholder is swapped for the include tags, and because the header ends with an
				// opening script tag, only the closing tag is appended. Later page blocks instead
				// get the include tags followed by a complete script element of their own.
				if (initCode != null) {
                    if("".equals(indecludedFiles)) {
                        initCode = initCode.replace(INCLUDE_SRC_PLACE_HOLDER, "");
                    } else {
                        initCode = initCode.replace(INCLUDE_SRC_PLACE_HOLDER,
                                "\n" + indecludedFiles + "\n");
                    }
					result = initCode + ret;
					if (!isCustomTag)
						result += "\n</script>";
				} else if (!isCustomTag && !isIncludeTag)
					result = indecludedFiles + "<script type='text/javascript'>" + ret
							+ "\n</script>";
				else if (isIncludeTag) {
					result = ret;
				} else
					result = ret;
			}

			// Custom tag and include output is stored on the translation context as well as
			// returned.
			if (isCustomTag)
				tc.getJSTranslationContext().addIncludedFileContent(result);

			if (isIncludeTag)
				tc.getJSTranslationContext().addIncludedFileContent(result);
			
			// The debug line file is written after every block, not once per page.
			writeDebugFile();

			return result;

		} catch (JSException jse) {
			// A JSException tied to a node becomes a ParseException at that node's start line and
			// column. Its token text falls back to the message plus detail when the start token
			// has no image.
			if (jse.node != null ) {
				Token errorToken = new Token();
				Token startToken = jse.node.getStartToken();
				errorToken.beginLine = startToken.beginLine;
				errorToken.beginColumn = startToken.beginColumn;
				errorToken.image = (startToken.image != null) ? startToken.image : jse.getMessage()
						+ ((jse.getDetail() == null) ? "" : jse.getDetail());
				ParseException pe = new ParseException(errorToken);
				pe.setMessage(jse.getMessage());
				pe.initCause(jse);
				pe._setPageFile(jse.node.getTranslationContext().getPageFile());
				throw pe;
			} else {
				throw jse;
			}
		} catch (Throwable t) {
			Token errorToken = new Token();
			Token startToken = cftag.getStartToken();
			errorToken.beginLine = startToken.beginLine;
			errorToken.beginColumn = startToken.beginColumn;
			errorToken.image = t.getLocalizedMessage();
			ParseException pe = new ParseException(errorToken);
			pe.initCause(t);
			throw pe;
		}
	}
	
	public void writeDebugFile() {
		debugInfoGenerator.writeFile();
	}

	/**
	 * Example: pageName "index" gives "_index_custom_tag_mode", and createCustomDivIdVariableName
	 * gives "_index_clientid".
	 */
	String createCustomTagVariableName(String pageName) {
		return "_" + pageName + "_custom_tag_mode";
	}

	String createCustomDivIdVariableName(String pageName) {
		return "_" + pageName + "_clientid";
	}

	/**
	 * Example: for "index", block 0 gives "_$index_func" and block 2 gives "_$index_2_func"; the
	 * start function for block 2 is "__startPage__$index_2".
	 */
	String createBlockFunctionName(String pageName, int blockNum) {
		return createBlockVariableName(pageName, blockNum) + "_func";
	}

	String createStartFunctionName(String pageName, int blockNum) {
		return "__startPage_" + createBlockVariableName(pageName, blockNum);
	}
	
	/**
	 * Example: "__startPage__$index_2_wrapper" for block 2 of "index".
	 */
	String createIncludePageStartFunctionName(String pageName, int blockNum) {
		return "__startPage_" + createBlockVariableName(pageName, blockNum)+"_wrapper";		
	}

	/**
	 * Block 0 gets no numeric suffix, so the first block's names stay short.
	 */
	String createBlockVariableName(String pageName, int blockNum) {
		String varName = "_$" + pageName;
		if (blockNum > 0)
			varName += "_" + blockNum;
		return varName;
	}

	/***
	 * 
	 * @param cftag
	 * @return
	 */
	String processClientTag(TagNode cftag, boolean isCustomTag) {
		// Uses clientBlockNum before the finally block increments it, so every name built in this
		// call shares one block number.
		blockVarName = createBlockVariableName(pageName, clientBlockNum);
		parentFunctionNames.push(blockVarName);
		
		try {

			// The parser is flagged as being inside cfclient only while this block is translated;
			// finally clears the flag again.
			cftag.parser.setWithinCFClient(true);
			
			String startFuncName = createStartFunctionName(pageName,
					clientBlockNum);
			// Adding the startFuncName functions in the List.
			tc.getJSTranslationContext().addIncludedFileStartPageFunctions(
					startFuncName);
			String blockFuncName = createBlockFunctionName(pageName,
					clientBlockNum);
			StringBuilder sb = new StringBuilder(
					debugInfoGenerator.addNewLine());
			// globalDivStruct is reset once per page, at its first block, and never for custom
			// tags or includes.
			if (clientBlockNum == 0 && !(isCustomTag)) {
				sb.append("globalDivStruct = null;").append(debugInfoGenerator.addNewLine());
			}
			// With debugging on, the encoded absolute path is assigned once to a "__dbg_"
			// variable, and addDebugCode then references that variable in every statement.
			if (JSDebugLineInfoGenerator.isDebugEnabled(cftag)) {
				File pageFile = cftag.parser.translationContext.getPageFile();
				pagePathVariableName = "__dbg_" + JSUtils.getJSFileName(pageFile);
				sb.append(pagePathVariableName + " = '" + URLEncoder.encode(pageFile.getAbsolutePath()) + "';").append(addDebugNewLine());
			}
			// Order matters here. The body is first split into hoisted functions and a generated
			// init function, then imports are marked, then async flags are computed over the
			// restructured tree, and finally nodes waiting on this file receive this tag's async
			// flag.
			preProcessNode(cftag);
			createImportList(cftag);
			asyncProcessor.markAsyncNode(cftag);
			markUnmarkedNodes(cftag);
			String blockFuncAttributes = null;
			// Parameter list of the generated functions: none for a page block,
			// "attributes,thisTag" for a client custom tag, and "__variables" for an include,
			// which shares the caller's variables object.
			if (!isCustomTag)
				blockFuncAttributes = "";
			else {
				if (tc.getJSTranslationContext().isClientCustomTag())
					blockFuncAttributes = "attributes,thisTag";
				else
					blockFuncAttributes = "__variables";
			}
			
			// An async custom-tag init also receives the callback stack, for example
			// "__callbackStack,attributes,thisTag".
			if (isCustomTag) {
				ASTfunctionDefinition customInit = CustomTagUtils.getInitFuncDefFromTagNode(cftag);
				if(null != customInit && customInit.isAsync()) {
					blockFuncAttributes = "__callbackStack,"+blockFuncAttributes; 
				}
			}

			// Emits a constructor such as "var _$index_func = function(){ var self = this; var
			// variables = {}; ... };", with the translated body inside.
			sb.append(debugInfoGenerator.addNewLine())
					.append("var " + blockFuncName + " = function("
							+ blockFuncAttributes + "){");
			sb.append(debugInfoGenerator.addNewLine());
			sb.append("var self = this;");
			sb.append(debugInfoGenerator.addNewLine());
			if (!isCustomTag) {
				sb.append("var variables = {};");
				sb.append(debugInfoGenerator.addNewLine());
			} else {
				if (tc.getJSTranslationContext().isClientCustomTag()) {
					sb.append("this.attributes = attributes;");
					sb.append(debugInfoGenerator.addNewLine());
					sb.append("this.thisTag = thisTag;");
					sb.append(debugInfoGenerator.addNewLine());
					sb.append("var variables = {};");
					sb.append(debugInfoGenerator.addNewLine());
				} else {
					sb.append("var variables = __variables;");
					sb.append(debugInfoGenerator.addNewLine());
				}
			}
			// Cleared before the body so that only code collected for this block is appended after
			// its start function.
			wrapperLocalFunction = new StringBuilder();
			sb.append(debugInfoGenerator.addNewLine());
			// Async callbacks opened in the body are closed and appended to ret by
			// startProcessingNodes.
			String ret = startProcessingNodes(cftag.children);
			sb.append(ret);
			sb.append(debugInfoGenerator.addNewLine());
			sb.append("};");
			sb.append(debugInfoGenerator.addNewLine());
			// The start function, such as "function __startPage__$index()", creates the block
			// object and runs its init.
			sb.append("function "
					+ startFuncName + "(" + blockFuncAttributes + ")");
			sb.append(debugInfoGenerator.addNewLine());
			sb.append("{");
			sb.append(debugInfoGenerator.addNewLine());
			if (!isCustomTag) {
				sb.append(debugInfoGenerator.addNewLine());
				
				//Logic for creating a DIV tag for embedding JS based components.
				sb.append("document.write(\"<div id='" + getClientDivId() + "'></div>\");"); 

				sb.append(debugInfoGenerator.addNewLine());

				// Builds the options object, for example
				// {loadAPIPlugin:false,loadDeviceDetectionPlugin:true,loadServerPlugin:false,enableDebugLog:false,ajaxScriptSrcPath:'/cf_scripts/scripts/'}
				// for a PhoneGap build.
				StringBuilder flagsSB = new StringBuilder("{loadAPIPlugin:");
				flagsSB.append(tc.isLoadAPIPlugin()).append(",")
				.append("loadDeviceDetectionPlugin:")
				.append(tc.isLoadDeviceDetectionPlugin()).append(",")
				.append("loadServerPlugin:").append(loadServerPlugin).append(",")
				.append("enableDebugLog:").append(tc.isEnableDebugLog()).append(",")
				.append("ajaxScriptSrcPath:");
				
				String scriptSrc = null;
				// PhoneGap builds use a fixed path. Otherwise the configured script path is used
				// with its leading "/" removed.
				if (isPGBuild()) {
					scriptSrc = "/cf_scripts/scripts/";
				} else {
					scriptSrc = JavascriptHelper.getScriptSrc();
					if (scriptSrc.startsWith("/"))
						scriptSrc = scriptSrc.substring(1);
				}
				flagsSB.append("'" + scriptSrc + "'").append("}");

				// The client path is only set if the application is not
				// under the root context of the webserver.

				if (!cfclient_path.trim().equals("/")) {
					sb.append("window.cfclientPath = \"" + cfclient_path
							+ "\";");
					sb.append(debugInfoGenerator.addNewLine());
				}

				// Reads the same init parameter as isPGBuild, but without using the cached field.
				boolean isPGBuild = false;
				String phonegapBuild = tc.getApplication().getInitParameter(
						"coldfusion.compiler.phonegapBuild");
				if (null != phonegapBuild && Boolean.valueOf(phonegapBuild))
					isPGBuild = true;
				sb.append("window.ispgbuild = " + isPGBuild + ";");
				sb.append(debugInfoGenerator.addNewLine());

				// the init call should be only appended if user requests the
				// CFClient Plugin.
				// Also check in case the device detection plugin is requested.
				if (tc.isLoadAPIPlugin() || tc.isLoadDeviceDetectionPlugin()
						|| loadServerPlugin) {
					sb.append("setTimeout(function(){if(!cfclient.isCFClientReady()) throw \"Your client-side CFML code has encountered an initialization error. The required plugins cannot be loaded successfully within the timeout period.\";},"
							+ tc.getDeviceTimeout()
							* 1000
							+ ");");
					sb.append(debugInfoGenerator.addNewLine());
					sb.append("cfclient.init(")
							.append(flagsSB.toString())
							.append(", function(){");

					sb.append(debugInfoGenerator.addNewLine());
				}

				if (loadServerPlugin) {
					sb.append("	initializeServerPlugin();");
					sb.append(debugInfoGenerator.addNewLine());
				}
				
				

				// clientDivStruct pairs the div id with the output accumulated during the block;
				// globalDivStruct exposes it to other generated code.
				sb.append(new StringBuilder()
						.append("	var clientDivStruct = {divId:\"")
						.append(getClientDivId()).append("\",")
						.append("outputvar").append(":\"\"};").toString());
				
				sb.append(debugInfoGenerator.addNewLine());

				sb.append("	globalDivStruct = clientDivStruct;");// To be passed to Post Processor in order to flush the DIV.
				sb.append(debugInfoGenerator.addNewLine());
				sb.append("	try{");
				sb.append(debugInfoGenerator.addNewLine());
				// Creates the block object and then calls its init, "__init" for block 0 or
				// "__init_2" for block 2, matching preProcessNode. __callbackStack is passed only
				// when that init function is marked async.
				sb.append("		" + blockVarName + " = new " + blockFuncName
						+ "(" + blockFuncAttributes + ");");
				sb.append(debugInfoGenerator.addNewLine());
				
				String consName = "__init" + (clientBlockNum>0?"_"+clientBlockNum:"");
				String arg = "";
				Node node = funcDefs.get(consName);
				if(null != node && node.isAsync())
					arg = "__callbackStack";
				sb.append("		" + blockVarName + "."+consName+"("+arg+");");
				sb.append(debugInfoGenerator.addNewLine());
				// A thrown value equal to the abort marker string ends the block quietly. Anything
				// else gets the debug error code and is rethrown.
				sb.append("	} catch (__eArg) {");
				sb.append(debugInfoGenerator.addNewLine());
				sb.append("		if (__eArg !== \"$$$cfclient_abort$$$\"){");
				sb.append(debugInfoGenerator.addNewLine());
				sb.append(JSDebugLineInfoGenerator.addDebugErrorCode(cftag));
				sb.append("			throw __eArg;");
				sb.append(debugInfoGenerator.addNewLine());
				sb.append("		}");
				sb.append(debugInfoGenerator.addNewLine());
				sb.append("	}");
				sb.append(debugInfoGenerator.addNewLine());
				// The flush follows the try/catch, so output gathered before an abort is still
				// written to the div.
				sb.append("	__$cf.__flush(clientDivStruct);");
				sb.append(debugInfoGenerator.addNewLine());

				// the replaceLinks call should only be made if no API calls or
				// Device Detection API calls are there.
				// This is because if init is called, then the replace link
				// call is internally made by the init API call.
				if (!tc.isLoadAPIPlugin() && !tc.isLoadDeviceDetectionPlugin()
						&& !loadServerPlugin && isPGBuild) {
					sb.append("	cfclient.replaceLinks();");
					sb.append(debugInfoGenerator.addNewLine());
				}

				if (tc.isLoadAPIPlugin() || tc.isLoadDeviceDetectionPlugin()
						|| loadServerPlugin) {
					sb.append("}");
					sb.append(debugInfoGenerator.addNewLine());
					sb.append(");");
					sb.append(debugInfoGenerator.addNewLine());
				}

			} else {
				// Entries from attributeCollection are merged into attributes without overwriting
				// attributes that were passed explicitly, and the collection itself is removed.
				if (tc.getJSTranslationContext().isClientCustomTag()) {

					sb.append("	if( typeof attributes.attributeCollection != \"undefined\" ) {");
					sb.append(debugInfoGenerator.addNewLine());
					sb.append("		var attrCollection = attributes.attributeCollection;");
					sb.append(debugInfoGenerator.addNewLine());
					sb.append("		delete attributes.attributeCollection;");
					sb.append(debugInfoGenerator.addNewLine());
					sb.append("		for (var attr in attrCollection) {");
					sb.append(debugInfoGenerator.addNewLine());
					sb.append("			if(!(attr in attributes)){");
					sb.append(debugInfoGenerator.addNewLine());
					sb.append("				attributes[attr] = attrCollection[attr];");
					sb.append(debugInfoGenerator.addNewLine());
					sb.append("			}");
					sb.append(debugInfoGenerator.addNewLine());
					sb.append("		}");
					sb.append(debugInfoGenerator.addNewLine());
					sb.append("	}");
					sb.append(debugInfoGenerator.addNewLine());
					
				}
				
				sb.append("	" + blockVarName + " = new " + blockFuncName
						+ "(" + blockFuncAttributes + ");");
				sb.append(debugInfoGenerator.addNewLine());
				
				String consName = "__init" + (clientBlockNum>0?"_"+clientBlockNum:"");
				String arg = "";
				Node node = funcDefs.get(consName);
				if(null != node && node.isAsync())
					arg = "__callbackStack";
				sb.append("		" + blockVarName + "."+consName+"("+arg+");");
				sb.append(debugInfoGenerator.addNewLine());

			}
			sb.append("}");
			sb.append(debugInfoGenerator.addNewLine());
			// Only page blocks start immediately. Custom tags and includes expose the start
			// function, registered above with addIncludedFileStartPageFunctions, for the caller to
			// invoke.
			if (!isCustomTag) {
				sb.append(startFuncName + "();");
			}
			sb.append(debugInfoGenerator.addNewLine());
			String result = sb.toString() + debugInfoGenerator.addNewLine() + wrapperLocalFunction.toString();
			return result;
		} finally {
			// processing done for the cfclient tag.
			parentFunctionNames.pop();
			// Incremented even when processing fails, so a later block never reuses this block's
			// names.
			clientBlockNum++;
			cftag.parser.setWithinCFClient(false);
		}
	}

	private void markUnmarkedNodes(Node node) {
		// The map lives on the top assembler, so nodes from other files are resolved here once
		// this file's block is processed.
		Map<Node, File> unMarkednodes = getUnMarkednodes();
		if (!unMarkednodes.isEmpty()) {
			if (node.getTranslationContext().jsTranslationContext.isClientCustomTag()
					|| node.getTranslationContext().jsTranslationContext.isClientIncludeTag()) {
				Iterator iterator = unMarkednodes.keySet().iterator();
				while (iterator.hasNext() != false) {
					Node unmarkedNode = (Node) iterator.next();
					File referencedFile = unMarkednodes.get(unmarkedNode);
					// Every node waiting on this page takes the block's async flag.
					// iterator.remove drops it from the shared map without a
					// ConcurrentModificationException.
					if (referencedFile.equals(node.getTranslationContext().getPageFile())) {
						unmarkedNode.setAsync(node.isAsync());
						iterator.remove();
					}
				}
			}
		}
	}

	/*
	 * Method that marks the Import List properly.
	 */
	public void createImportList(TagNode cftag) {
		importHelper.processNode(cftag);
	}


	/**
	 * Ensures an included file's content sits inside one cfclient tag so it is translated as a
	 * single block. A tree whose first child is already cfclient is left unchanged, and any
	 * failure leaves the method silently.
	 */
	static void preProcessCfClientInclude(ASTstart startNode) {
		try {
			if (startNode.children == null) {
				return;
			}

			Node firstChild = startNode.children[0];
			if (firstChild instanceof ASTcftag && "cfclient".equalsIgnoreCase(((ASTcftag) firstChild).getTagName())) {
				return;
			}

			// The synthetic tag gets the parser, tag info, tag class and a tag variable name built
			// from the tag name plus the context's tag count, like a parsed cfclient tag.
			ASTcftag cfclientTag = new ASTcftag(1);
			cfclientTag.jjtSetParent(startNode);
			cfclientTag.setParser(startNode.parser);
			cfclientTag.setTagName("cfclient");
			NeoTranslationContext tc = startNode.getTranslationContext();
			cfclientTag.tagInfo = tc.getTagInfo("cfclient");
			cfclientTag.tagClass = cfclientTag.getTagClass(cfclientTag.tagInfo);
			int tagCount = tc.getTagCount();
			cfclientTag.tagVar = cfclientTag.tagInfo.getTagName() + tagCount;

			// Add it k th node. Both in Tree and Stack.
			Node[] children = startNode.children;
			// The start node keeps only the new tag, and every former top-level child becomes a
			// child of that tag in the same order.
			startNode.children = new Node[1];
			startNode.children[0] = cfclientTag;

			// Add existing nodes as childs of nodes.
			for (int i = 0; i < children.length; i++) {
				cfclientTag.jjtAddChild(children[i], i);
			}
		} catch (Throwable t) {
		}
	}

	
	/**
	 * Splits a cfclient body into hoisted named functions plus one generated init function holding
	 * every other statement. Example: [set a, function f, cfscript{x=1; function g}] becomes [f,
	 * g, __init{set a, cfscript{x=1}}].
	 */
	private void preProcessNode(Node cftag) {
		// Assumes the tag's first child is its body node; a body without children is left
		// unchanged.
		Node clientTagBodyNode = cftag.children[0];
		Node[] children = clientTagBodyNode.children;
		if(null == children)
			return;
		ArrayList<Node> functionUnderCfScript = new ArrayList<Node>();
		//Create a function definition of name init
		ASTfunctionDefinition initFunction = new ASTfunctionDefinition(18);
		initFunction.setParser(cftag.parser);
		
		// Same naming as in processClientTag, which looks this function up in funcDefs by this
		// exact name.
		String constructorName = "__init" + (clientBlockNum>0?"_"+clientBlockNum:""); 
		
		Token nameToken = new Token();
		nameToken.image = constructorName;
		initFunction.setName(nameToken);
		// Add a param def to it.
		ASTparameterDefinition paramDefn = new ASTparameterDefinition(22);
		initFunction.setParameterdefinition(paramDefn);
		
		//pull out functions from cfscript
		//push out non-function tags and cfscript tags inside init fn.
		for(int i=children.length-1;i>=0;i--){
			Node childNode =children[i];
			// Named functions directly in cfscript are pulled out, the rest of the cfscript moves
			// into init, and functions nested deeper in those statements are hoisted by
			// hoistFunctions.
			if(childNode.id == JJTCFSCRIPT){				
				Node[] cfscriptchildren = childNode.children;				
				for (int k=cfscriptchildren.length-1;k>=0;k--){
					// Only named functions are hoisted to the body level. Closures (JJTCFFUNCTION with
					// isClosure) stay where they are, because they are values inside the
					// statements that are moved into init.
					if(cfscriptchildren[k].id==JJTCFFUNCTION && !((ASTcffunction)cfscriptchildren[k]).isClosure()){
						functionUnderCfScript.add(cfscriptchildren[k]);
						childNode.jjtRemoveChild(k);
					}else{
						hoistFunctions(cfscriptchildren[k], initFunction, functionUnderCfScript);
					}
				}
				initFunction.jjtInsertChild(childNode, 0);
				clientTagBodyNode.jjtRemoveChild(i);
			}else if(childNode.id!=JJTCFFUNCTION){
				hoistFunctions(childNode, initFunction, functionUnderCfScript);
				initFunction.jjtInsertChild(childNode, 0);
				clientTagBodyNode.jjtRemoveChild(i);			
			}
		}
		// Functions were collected back to front, so adding them in reverse restores source order.
		// For example, cfscript {function h; function g} collects [g, h] and appends h and then g.
		for(int i=functionUnderCfScript.size()-1;i>=0;i--){
			clientTagBodyNode.jjtAddChild(functionUnderCfScript.get(i), clientTagBodyNode.jjtGetNumChildren());
		}
		initFunction.resetSiblingSequence();
		// The init function is placed last, after every hoisted function.
		clientTagBodyNode.jjtAddChild(initFunction, clientTagBodyNode.children.length);
	}
	
	private void hoistFunctions(Node node, ASTfunctionDefinition initFunction, ArrayList<Node> functionUnderCfScript) {
		// Recursion stops at JJTCFFUNCTION, so named functions nested inside another function or closure
		// stay local to it. Only functions reachable through non-function nodes are hoisted.
		if(node.id==JJTCFFUNCTION){
			return;
		}
		List<Node> childrenList = node.getAllChildren();
		if(childrenList==null || childrenList.size()==0) return;
		// Walks a copy backwards so that removing child i by index stays in step with the copy.
		// Recursing into a function that was just removed returns immediately because of the check
		// at the top.
		Node[] children = childrenList.toArray(new Node[0]);
		for(int i=children.length-1;i>=0;i--){
			Node childNode = children[i];
			if(childNode.id == JJTCFFUNCTION && !((ASTcffunction)childNode).isClosure()){
				functionUnderCfScript.add(childNode);
				node.jjtRemoveChild(i);
			}
			hoistFunctions(childNode,initFunction,functionUnderCfScript);
		}
		// Sibling links are recomputed after the removals.
		node.resetSiblingSequence();
		return;
	}


	/**
	 * Example: includeList ["a.css","lib.js"] produces a stylesheet link for a.css and a script
	 * tag for lib.js, in list order. The list is then cleared, so each entry is written only once.
	 */
	private String generateIncludeSrcCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < includeList.size(); i++) {
			String aIncludeFile = includeList.get(i);
			if (aIncludeFile.endsWith(".css")) {
                sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\""
                        + aIncludeFile + "\"/>\n");
			} else {
				sb.append("<script type=\"text/javascript\" src=\""
                        + aIncludeFile + "\"></script>\n");
			}
		}
		includeList.clear();
		return sb.toString();
	}

	/**
	 * Builds the PhoneGap page header: script tags for the cfclient runtime files under
	 * cfclient_path, an optional debug helper with its server IP, the include placeholder, a
	 * viewport meta tag and an opening script tag that generateJS later closes.
	 */
	private String initialize() {

		if (!isPGBuild())
			return null;

		// Add the reference to the cfclient_main.js file, 
		//so that the cfclient object is initialized.
		StringBuilder sb = new StringBuilder("<script type=\"text/javascript\" src=\""
				+ cfclient_path
				+ "cf_scripts/cfclient/cfclient_main.js\"></script>\n");

		// Next, add the reference to the CFFunctions.js file.
		sb.append("<script type=\"text/javascript\" src=\""
				+ cfclient_path
				+ "cf_scripts/cfclient/cffunctions.js\"></script>\n");

		// adding support for jquery.js library for CFClient
		sb.append("<script type=\"text/javascript\" src=\""
				+ cfclient_path
				+ "cf_scripts/cfclient/jquery.js\"></script>\n");

		// adding support to include the mobile_debug wrapper functions
		String pageFile = tc.getPageFile().getAbsolutePath();
		// When no debug server IP is known for the page, serverIP is emitted as an empty string.
		if(JSDebugLineInfoGenerator.isDeviceDebugEnabled(pageFile)) {

			String ipOfMachine = null;
			ipOfMachine = JSDebugLineInfoGenerator.getDebugJettyServerIpForFile(pageFile);

			if (ipOfMachine == null) {
				ipOfMachine = "";

			}
			sb.append("<script type=\"text/javascript\"> serverIP = \"" + ipOfMachine + "\";</script>\n");
			sb.append("<script type=\"text/javascript\" src=\""
					+ cfclient_path
					+ "cf_scripts/cfclient/mobile_debug_helper.js\"></script>\n");
		}
		
		sb.append(INCLUDE_SRC_PLACE_HOLDER);
		
		sb.append("<meta name=\"viewport\" content=\"width=device-width\">\n");
		sb.append("<script type='text/javascript'>");
		return sb.toString();
	}

	/**
	 * Process the body of CFClient block by using thr JSASssembler
	 * 
	 * @param nodes
	 *            The nodes to be processed
	 * @return String Javascript
	 */
	String startProcessingNodes(Node[] nodes) {
		// After the body is translated, every still-open async callback is popped (innermost
		// first), closed and appended after the body. The local list shadows the callbackFunctions
		// field, which this method does not touch.
		String ret = processNodes(nodes);
		ArrayList<JSAsyncCallbackInfo> callbackFunctions = new ArrayList<JSAsyncCallbackInfo>();
		while (!asyncInfoStack.isEmpty()) {
			JSAsyncCallbackInfo callbackInfo = asyncInfoStack.pop();
			callbackInfo.closeCallbackCode();
			callbackFunctions.add(callbackInfo);
		}

		for (int i = 0; i < callbackFunctions.size(); i++) {
			ret += debugInfoGenerator.addNewLine() + callbackFunctions.get(i).callbackFuncCode.toString();
		}
		return ret;
	}

	/**
	 * Finds the correct callback function for the node to be processed.
	 * 
	 * @param node
	 * @return
	 */
	private JSAsyncCallbackInfo getCallbackFunctionForNode(Node node) {
		// Searches from the most recently opened callback downwards and returns the first one that
		// accepts the node. It returns null when none does, and the caller then keeps the code
		// inline.
		JSAsyncCallbackInfo callbackInfo = null;
		for (int i = asyncInfoStack.size() - 1; i >= 0; i--) {
			callbackInfo = asyncInfoStack.get(i);
			//For async switch the switch statement needs to be added to the callback but 
			//sub statements like break/continue should be added to the parent's callback.
			// For that we must make sure that callback-parent relationship is in place.
			if((node instanceof ASTcfswitch) && node.isAsync()){
				//skip the anonymous function callback of cfswitch statement as that doesn't contain the cfswitch statement yet.
				continue;
			} else if (((isLoop(node) && isLoop(callbackInfo.callbackNode)
					&& null != callbackInfo.callbackFunctionName && callbackInfo.callbackFunctionName
					.endsWith("Body")) ||
					(callbackInfo.callbackNode != node &&
					!JSUtils.isParentOf(node, callbackInfo.callbackNode))) 
					&& appendToCallbackFunctionCode(node,callbackInfo)) {
				// A callback is chosen when either a loop node meets a loop callback whose name
				// ends in "Body", or the node is not the callback node and
				// JSUtils.isParentOf(node, callbackNode) is false. In both cases
				// appendToCallbackFunctionCode must also agree.
				return callbackInfo;
			}
		}

		return null;
	}
	
	/**
	 * Besides for, while, do and struct loops, an if statement also counts here.
	 */
	private boolean isLoop(Node node) {
		if(node instanceof ASTcfscriptStatement) {
			ASTcfscriptStatement stmt = (ASTcfscriptStatement) node;
			return stmt.getStatementType() == ASTcfscriptStatement.FOR || 
					stmt.getStatementType() == ASTcfscriptStatement.WHILE || 
					stmt.getStatementType() == ASTcfscriptStatement.IF ||
					stmt.getStatementType() == ASTcfscriptStatement.DO || 
					stmt.getStatementType() == ASTcfscriptStatement.STRUCT_LOOP;
		}
		return false;
	}
	
	/**
	 * Method to get the parent node to check for a node to be asynchronous or 
	 * synchronous
	 * @param node
	 * @return
	 */
	private Node getParentToCheckAsyncOp(Node node) {
		// Custom tags, includes and savecontent tags have no scope parent for async purposes, so
		// null is returned for them.
		if(isCustomTag(node))
			return null;
		if(isIncludedTag(node))
			return null;
		if(isSaveContentTag(node))
			return null;
		
		Node parent = node.jjtGetParent();
		if(parent == null)
			return null;		
		// Wrappers that do not open a scope of their own (cfscript, STATEMENT_LIST, cftry, tag
		// bodies) are skipped. The search stops at catch, finally, function definitions and
		// savecontent, because those bodies get separate callbacks.
		if(parent instanceof TagBodyNode)
			return parent.jjtGetParent();
		if(parent instanceof ASTcfscript)
			return getParentToCheckAsyncOp(parent);
		if(parent instanceof ASTcfscriptStatement && ((ASTcfscriptStatement)parent).getStatementType() == ASTcfscriptStatement.STATEMENT_LIST)
			return getParentToCheckAsyncOp(parent);
		if(parent instanceof ASTcftry)
			return getParentToCheckAsyncOp(parent);
		if(parent instanceof ASTcfcatch || parent instanceof ASTcffinally || parent instanceof ASTfunctionDefinition)
			return parent;
		if(isSaveContentTag(parent))
			return parent;
		
		return getParentToCheckAsyncOp(parent);
				
	}
	
	/**
	 * Compares the exact lower-case name "cfsavecontent".
	 */
	private boolean isSaveContentTag(Node node) {
		if(node instanceof ASTcftag){
			TagNode cfTag = (TagNode) node;
			String tagName = cfTag.getTagName();
			return ("cfsavecontent".equals(tagName));
		}
		return false;
	}
	
	private boolean isIncludedTag(Node node) {
		if(node instanceof ASTcftag) {
			ASTcftag tag = (ASTcftag)node;
			String tagName = tag.getTagName().toLowerCase();
			if(tagName.startsWith("cfinclude"))
				return true;
		}
		return false;
	}

	/**
	 * Matches "cf_" custom tags, cfmodule, and any tag name containing ":", such as prefixed
	 * imported tags.
	 */
	private boolean isCustomTag(Node node) {
		if(node instanceof ASTcftag) {
			ASTcftag tag = (ASTcftag)node;
			String tagName = tag.getTagName().toLowerCase();
			if(tagName.startsWith("cf_") || tagName.equals("cfmodule")
					||tagName.indexOf(":") > -1)
					return true;
		}
		return false;
	}

	/**
	 * Method to check if the given node and callback are valid i.e within the right
	 * scope for addition in the callback node.
	 * 	 
	 * @param node
	 * @param callbackInfo
	 * @return
	 */
	private boolean appendToCallbackFunctionCode(Node node,
			JSAsyncCallbackInfo callbackInfo) {
		// The generated init call and included cfscript (JJTCFSCRIPT) are never moved into a callback.
		if (node instanceof ASTruntimeCall && ((ASTruntimeCall)(node)).getStartToken().image
				.startsWith("__init"))
			return false;
		
		if(node.id == JJTCFSCRIPT )
			return false;
		
		//check if node is inside the cfoutput body containing query  
		if (node instanceof ASTcftag
				&& ((ASTcftag)node).tagName.toString().equalsIgnoreCase("cfoutput")) {
			// A cfoutput that contains the callback's node (or its dummy node) is never moved into
			// that callback.
			if(null!= callbackInfo.dummyCallbackNode) { 
				if(JSUtils.isParentOf(node, callbackInfo.dummyCallbackNode)) {
					return false;
				}
			} else if(JSUtils.isParentOf(node, callbackInfo.callbackNode)) {
				return false;
			}
		}
		
		// A node is moved only into a callback opened within the same enclosing function
		// definition.
		Node callbackParentFunc = callbackInfo.getFunctionDefOfCallbackNode();
		Node currFuncDef = node.getFunctionDef();
		if (callbackParentFunc != currFuncDef) {
			return false;
		}
		
		Node parent = getParentToCheckAsyncOp(node);
		Node callbackNodeAsyncParent = getParentToCheckAsyncOp(callbackInfo.callbackNode);
		// A callback node that has been detached from the tree has no usable ancestry, so the
		// scope parent is taken from its dummy node.
		if(callbackNodeAsyncParent == null && callbackInfo.callbackNode.jjtGetParent() == null && callbackInfo.dummyCallbackNode!=null ) {
			callbackNodeAsyncParent = getParentToCheckAsyncOp(callbackInfo.dummyCallbackNode);
		}
		
		//handling scenarios where node as well as callback node belong to the function itself
		//also handling ASTclientTag scenario because in this code parent hierarchy is broken
		if ((currFuncDef != null && parent == currFuncDef)
			|| parent == callbackInfo.callbackNode
			|| parent == callbackNodeAsyncParent
			|| ( parent instanceof ASTcftag && ((ASTcftag)parent).getTagName().equalsIgnoreCase(CFCLIENT_TAG_NAME))) {
			// Accepted when the node sits directly in its function, in the callback node itself,
			// in the same scope as the callback node, or at the cfclient tag level.
			return true;
		}
				
		// Direct children of cfoutput are always accepted.
		if (node.jjtGetParent() instanceof ASTcftag
				&& ((ASTcftag)(node.jjtGetParent())).tagName.toString().equalsIgnoreCase("cfoutput")) {
			return true;
		}

		// it may happen that parent of node is output tag and it's parent is loop or something.
		Node loopParent = getLoopOrConditionAsyncParent(node);
		if (loopParent != null) {
			Node loopCond = loopParent.getNamedAttribute("TEST");
			if( JSUtils.isParentOf(loopCond, node) ) {
				return false;
			}
			Node callbackLoopParentNode = null;
			if(callbackInfo.dummyCallbackNode != null) {
				callbackLoopParentNode = getLoopOrConditionAsyncParent(callbackInfo.dummyCallbackNode);
			} else {
				callbackLoopParentNode = getLoopOrConditionAsyncParent(callbackInfo.callbackNode);
			}
			if( loopParent == callbackLoopParentNode ) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Method to get the parent loop node.
	 * 
	 * @param node
	 * @return
	 */
	private Node getLoopParent(Node node, boolean asyncParent, boolean onlyLoop) {
		return getLoopParent(node, asyncParent, onlyLoop, false);
	}

	/**
	 * Method to get the parent (loop or switch statement) node.
	 * 
	 * @param node
	 * @return
	 */
	private Node getLoopParent(Node node, boolean asyncParent, boolean onlyLoop, boolean cfswitch) {
		// Walking up from null, or past the root, ends with null.
		if(node == null)
			return null;
		
		// The search starts at the parent, so the node itself is never returned. With onlyLoop,
		// an if statement is excluded. With cfswitch, a switch also stops the search, so break can
		// target it. With asyncParent, only async matches are returned.
		node = node.jjtGetParent();
		
		if (node instanceof ASTcfscriptStatement) {
			int stmtType = ((ASTcfscriptStatement) node).getStatementType();
			if (((stmtType == ASTcfscriptStatement.IF && !onlyLoop) || stmtType == ASTcfscriptStatement.FOR
					|| stmtType == ASTcfscriptStatement.WHILE || stmtType == ASTcfscriptStatement.DO
					|| stmtType == ASTcfscriptStatement.STRUCT_LOOP) ) {
				if (!asyncParent) {
					return node;
				} else if (node.isAsync()) {
					return node;
				}
			}
		} else if (node instanceof ASTcfloop) {
			if (!asyncParent) {
				return node;
			} else if (node.isAsync()) {
				return node;
			}
		} else if (cfswitch && node instanceof ASTcfswitch) {
			if (!asyncParent) {
				return node;
			} else if (node.isAsync()) {
				return node;
			}
		}
		
		return getLoopParent(node, asyncParent, onlyLoop, cfswitch);
	}
	
	private Node getLoopOrConditionAsyncParent(Node node) {
		return getLoopParent(node, true, false);
	}
	
	/**
	 * Returns the nearest ancestor that has a start token.
	 */
	Node getValidParent(Node node) {
		// Skips ancestors without a start token, for example generated wrapper nodes; returns null
		// at the root.
		Node parent = node.jjtGetParent();
		if(null == parent) {
			return null;
		}
		if(parent.isStartTokenNull()) {
			return getValidParent(parent);
		}
		return parent;
	}
	
	
	/**
	 * With true, the flag is set only for this call and the previous value is restored even if
	 * processing throws. With false, the current flag is left as it is.
	 */
	String processNodes(Node[] nodes, boolean returnProcessedContent) {
		if (returnProcessedContent) {
			boolean oldReturnProcessedContent = tc.getJSTranslationContext().setReturnProcessedContent(true);
			try {
				return processNodes(nodes);
			} finally {
				tc.getJSTranslationContext().setReturnProcessedContent(oldReturnProcessedContent);
			}
		}
		return processNodes(nodes);
	}

	/**
	 * Process the nodes by using the JSAssembler
	 * 
	 * @param nodes
	 * @return String
	 */
	String processNodes(Node[] nodes) {
		if (nodes == null || nodes.length == 0) {
			return "";
		}
		// When the flag is on, output is always returned to the caller, as an expression context
		// needs, and never routed into callbacks.
		boolean returnProcessedContent = tc.getJSTranslationContext().getReturnProcessedContent();
		StringBuilder sb = new StringBuilder();
		// Snapshot of the stack size, used to detect callbacks opened by nodes in this list.
		int beforeAsyncSize = asyncInfoStack.size();
		for (Node node : nodes) {
			// Incase one of the nodes is null, simply ignore that node.
			if (null != node) {
				String ret = processNode(node);
				boolean tempReturnProcessedContent = returnProcessedContent;
				/*
				 * if returnProcessed content is enabled but we encounter async
				 * cfqueryexecute inside nested block then we should override returnProcessedContent as false.
				 * If no new asyncinfo is added, then we should keep returnProcessedContent as true.
				 */
				if(returnProcessedContent){
					int newAsyncSize = asyncInfoStack.size();
					if(newAsyncSize > beforeAsyncSize){
						tempReturnProcessedContent = false;
					}	
				}
				if (ret != null) {
					// Routing needs an open callback, a node with a source position, a node that
					// is not a function definition, and the flag off; otherwise the code stays in
					// the returned text.
					if (!asyncInfoStack.isEmpty() && !node.isStartTokenNull() && node.id != JJTCFFUNCTION && !returnProcessedContent) {
						JSAsyncCallbackInfo callbackInfo = getCallbackFunctionForNode(node);
						if (callbackInfo != null) {
							callbackInfo.callbackFuncCode.append(ret);
						} else {
							sb.append(ret);
						}
					} else {
						sb.append(ret);
					}
				}
				returnProcessedContent  = 	tempReturnProcessedContent;
				
			}
		}
		return sb.toString();
	}

	/**
	 * Same flag handling as the processNodes overload, for a single node.
	 */
	String processNode(Node node, boolean returnProcessedContent) {
		if (returnProcessedContent) {
			boolean oldReturnProcessedContent = tc.getJSTranslationContext().setReturnProcessedContent(true);
			try {
				return processNode(node);
			} finally {
				tc.getJSTranslationContext().setReturnProcessedContent(oldReturnProcessedContent);
			}
		}
		return processNode(node);

	}

	/**
	 * Process the node by using the JSASssembler
	 * 
	 * @param node
	 * @return String
	 */
	String processNode(Node node) {

		// Central dispatcher: selects the JS fragment by node id, adds debug tracing code in front
		// of most statements, and falls back to translating the node's children.
		switch (node.id) {
		case JJTCFTAG:

			// cfqueryparam, async cfinclude and "cf_" custom tags get no debug prefix; every other
			// tag does.
			if (node instanceof ASTcfloop) {
				return processLoop((ASTcfloop) node);
			} else
				if (node instanceof ASTcftag && (((ASTcftag)node).getTagName().equals("cfqueryparam") ||
												((ASTcftag)node).getTagName().equals("cfinclude") && node.isAsync() ||
												((ASTcftag)node).getTagName().startsWith("cf_")))
				return processTag((ASTcftag) node);
			else {
				return addDebugCode(node) + processTag((ASTcftag) node);
			}

		case JJTCFSCRIPTSTATEMENT:
			return processScriptStatement((ASTcfscriptStatement) node);

		// Included Script.
		case JJTCFSCRIPT:			
			return processNodes(node.children);

		case JJTRETURNSTATEMENT:
			// A return placed directly in an async function definition flags that function so its
			// return debug code is known to be generated.
			if(node.jjtGetParent() instanceof ASTfunctionDefinition){
				if(node.jjtGetParent().isAsync()){
					((ASTfunctionDefinition)node.jjtGetParent()).retStatementDebugCodeGenerated = true;
				}
			}
			return addDebugCode(node, null, "true") + processReturn((ASTreturnStatement) node);

		case JJTVARIABLEDEFINITION:
			// Variable definitions directly under cfloop or a for statement get no debug
			// code, because they run inside the loop header.
			return ((!(node.jjtGetParent() instanceof ASTcfloop)
					&& (!(node.jjtGetParent() instanceof ASTcfscriptStatement)
					|| ((ASTcfscriptStatement) node.jjtGetParent()).stmtType != ASTcfscriptStatement.FOR)) ? addDebugCode(node) : "")
					+ processVariableDefinition((ASTvariableDefinition) node);

		case JJTEVALCFOUTPUT:
			{
				// Output evaluation gets no debug prefix when it is async or sits directly inside
				// cfquery.
				boolean shouldAddDebugCode = true;
				if(node.isAsync()){
					shouldAddDebugCode = false;
				}
				if(node.jjtGetParent() != null && node.jjtGetParent() instanceof ASTcftag)
				{
					String tagName = ((ASTcftag)node.jjtGetParent()).getTagName();
					if("cfquery".equals(tagName)){
						shouldAddDebugCode = false;
					}
				}
				return ((shouldAddDebugCode)?addDebugCode(node):"") + processEvalOutput((ASTevalcfoutput) node);
			}
		case JJTCFBREAK:
			return addDebugCode(node) + processBreak(node);
		case JJTCFCONTINUE:
			return addDebugCode(node) + processContinue(node);
		case JJTCFLOOP:
			return processLoop((ASTcfloop) node);
		case JJTCFTRY:
			return tryCatchAssembler.processTryBlock((ASTcftry)node);
		case JJTCFRETHROW:
			return addDebugCode(node) + tryCatchAssembler.processReThrow((ASTcfrethrow)node);
		case JJTCFIMPORT:
			return "";
		case JJTCFSWITCH:
			return addDebugCode(node) + processSwitch((ASTcfswitch) node);
		case JJTCFFUNCTION:
			// In CFCs named functions produce nothing here, while closures are still emitted
			// inline.
			if (isCFC && !((ASTfunctionDefinition)node).isClosure())
				return "";
			return processFunctionDefinition((ASTfunctionDefinition) node);
		case JJTCFCASE:
			return processCase((ASTcfcase) node);
		case JJTLITERAL:
			return processLiteral((ASTliteral) node);
		case JJTFUNCPARAMS:
			return funcAssembler.processFunctionParams((ASTfuncparams) node);
		case VariableReference.VARIABLE_REFERENCE:
			return processVariable((ASTsimpleVariableReference) node);
			
		default:
			if (node instanceof ASToperator) {
				return processOperator((ASToperator) node);
			}
			else if (node instanceof ASTruntimeCall) {
				return funcAssembler.processRuntimeCall((ASTruntimeCall) node);
			} else if (node instanceof ASTstructureReference) {

				return processStructureRef((ASTstructureReference) node);

			} else if (node instanceof ASTarrayReference) {
				return processArrayReference((ASTarrayReference) node);
			} else if (node instanceof ASTpcdata) {
				return processPCData((ASTpcdata) node);
			} else if (node instanceof ASTArrayInitializer) {
				return addDebugCode(node) + processArrayInitializer((ASTArrayInitializer) node);
			} else if (node instanceof ASTStructInitializer) {
				return addDebugCode(node) + processStructInitializer((ASTStructInitializer) node);
			} else if (node instanceof JSDummyASTNode) {
				return ((JSDummyASTNode) node).generateJSCode();
			} else if (node instanceof ASTcfproperty) {
				// cfproperty only registers its processed name on the JS translation context and
				// emits nothing.
				String propName = JSUtils.processProperty(((ASTcfproperty) node).getCodeGenName().trim());
				node.parser.translationContext.getJSTranslationContext().addCfprops(propName, node);
				return "";
			} else
				return processNodes(node.children);
		}
	}

	// for breaks in switch case as well as loops.
	private String processBreak(Node node) {
		// Searches for loops and switches (with if excluded), so break inside a switch targets the
		// switch. An async target emits "__$cf.__break(<loop name>,__callbackStack);return;", and
		// a sync one emits "break;".
		Node parent = getLoopParent(node, false, true, true);
		// parent can be loop or switch statement!
		if (parent == null) {
			throw new JSException("break can only be used inside a loop", node);
		}
		if (parent.isAsync()) {
			ASTcfscriptStatement loopStmt = (ASTcfscriptStatement) parent;
			StringBuilder sb = new StringBuilder();
			debugInfoGenerator.addLineNumEntry(node);
			sb.append("__$cf.__break(").append(loopStmt.asyncLoopName).append(",__callbackStack);").append(debugInfoGenerator.addNewLine()); 
			sb.append("return;").append(debugInfoGenerator.addNewLine());
			return sb.toString();
		} else {
			debugInfoGenerator.addLineNumEntry(node);
			return "break;";
		}
	}
	
	private String processContinue(Node node) {
		// The switch is not a target here, so continue inside a switch within a loop applies to
		// the loop.
		Node parent = getLoopParent(node, false, true);
		if (parent == null) {
			throw new JSException("continue can only be used inside a loop", node);
		}
		if (parent.isAsync()) {
			ASTcfscriptStatement loopStmt = (ASTcfscriptStatement) parent;
			StringBuilder sb = new StringBuilder();
			debugInfoGenerator.addLineNumEntry(node);
			sb.append("__$cf.__continue(").append(loopStmt.asyncLoopName).append(",__callbackStack);").append(debugInfoGenerator.addNewLine()); 
			sb.append("return;").append(debugInfoGenerator.addNewLine());
			return sb.toString();
		} else {
			debugInfoGenerator.addLineNumEntry(node);
			return "continue;" + debugInfoGenerator.addNewLine();
		}
	}

	/**
	 * Method to process the function definitions
	 * 
	 * @param node
	 * @return String
	 */
	public String processFunctionDefinition(ASTfunctionDefinition node) {
		return funcAssembler.processFunctionDefinition(node);
	}

	/**
	 * Method to handle properties of <cfproperty>
	 * 
	 * @param node
	 * @return
	 */
	public String processProperty(ASTcfproperty node) {
		// Emits "variables.<name> = <default>;" or "= null;". When accessors are enabled, it also
		// registers "get<name>" and "set<name>" for generation; getter and setter default to true
		// when the attributes are absent.
		debugInfoGenerator.addLineNumEntry(node);
		NeoTranslationContext.JSTranslationContext jsTransContext = node.parser.translationContext
				.getJSTranslationContext();

		StringBuilder sb = new StringBuilder();
		String propName = JSUtils.processProperty(node.getCodeGenName().trim());
		sb.append("variables").append(".").append(propName);

		if (node.getAttrNode("default") != null) {
			sb.append(" = ").append(
					this.processNode(node.getAttrNode("default")));
		} else {
			sb.append(" = null");
		}
		sb.append(";"+debugInfoGenerator.addNewLine());

		// Generate getters and setters

		ExprNode setNode = node.getAttrNode("setter");
        boolean setter = (setNode != null) ? Cast._boolean(EvaluateEngine._String(setNode)) : true;
        
        ExprNode getNode = node.getAttrNode("getter");
        boolean getter = (getNode != null) ? Cast._boolean(EvaluateEngine._String(getNode)) : true;

        if (jsTransContext.isGenerateAccessors()) {
		
        	if (getter) {
        	
        		genPropGetter(propName, jsTransContext);
        	
        	}

        	if (setter) {
        		
        		genPropSetter(propName, jsTransContext);

        	}

        }
		return sb.toString();
	}

	private void genPropSetter(String propName,
			NeoTranslationContext.JSTranslationContext jsTransContext) {
		jsTransContext.putToBeGenFunctions(("set" + propName),
				"set" + JSUtils.processGetterSetterName(propName));

	}

	private void genPropGetter(String propName,
			NeoTranslationContext.JSTranslationContext jsTransContext) {
		jsTransContext.putToBeGenFunctions(("get" + propName),
				"get" + JSUtils.processGetterSetterName(propName));

	}

	/**
	 * Method to process the case statements
	 * 
	 * @param cfcase
	 * @return
	 */
	private String processCase(ASTcfcase cfcase) {
		StringBuilder sb = new StringBuilder();
		ASTcfswitch cfswitch = cfcase.getSwitch();
		if (!cfcase.isDefaultcase()) {
			String casePrototype = cfcase.getCasespec();
			ExprNode delimNode = cfcase.getAttrNode("DELIMITERS");
			// Tokens of a cfcase value list are split on "," unless a DELIMITERS attribute gives
			// other characters.
			String delimiter = ",";
			if (delimNode != null) {
				delimiter = EvaluateEngine._String(delimNode);
			}
			String caseSpec = null;
			// A tag cfcase with a non-empty list emits one label per token. For example, value
			// "a,b" gives case "a": case "b": before the body.
			if (cfcase.isCfcase && casePrototype.length() > 0) {
				StringTokenizer cases = new StringTokenizer(casePrototype, delimiter);
				while (cases.hasMoreElements()) {
					try {
						caseSpec = cases.nextToken();

						cfcase.parser.translationContext.registerCase(cfswitch.getLookupTableName(), caseSpec, cfcase);
						debugInfoGenerator.addLineNumEntry(cfcase);
						// A numeric or boolean token gets an unquoted label as well as the quoted
						// lower-case one, so "1" gives case 1: case "1":, and "Yes" gives case
						// "yes":.
						if (CFPage.IsNumeric(caseSpec) || JSUtils.isBoolean(caseSpec))
							sb.append("case ").append(caseSpec).append(":"+debugInfoGenerator.addNewLine());
						if (caseSpec instanceof String) {
							caseSpec = caseSpec.toLowerCase();
						}
						sb.append("case \"").append(caseSpec).append("\":"+debugInfoGenerator.addNewLine()+"		");
					} catch (NoSuchElementException ex) {
						throw new CompilerInternalException(cases);
					}

				}
			} else {
				// Script cases and empty tag values emit one label from the whole value, and the
				// case is registered with the switch's lookup table just the same.
				caseSpec = casePrototype;
				// Note: It's important we register the case.
				cfcase.parser.translationContext.registerCase(cfswitch.getLookupTableName(), caseSpec, cfcase);
				debugInfoGenerator.addLineNumEntry(cfcase);
				if (CFPage.IsNumeric(caseSpec) || JSUtils.isBoolean(caseSpec))
					sb.append("case ").append(caseSpec).append(":"+debugInfoGenerator.addNewLine());
				if (caseSpec instanceof String) {
					caseSpec = caseSpec.toLowerCase();
				}
				sb.append("case \"").append(caseSpec).append("\":"+debugInfoGenerator.addNewLine()+"		");
			}

		} else {
			// emittedDefault lives on the switch node, so a second default in the same switch
			// throws.
			if (cfswitch.emittedDefault) {
				throw new ASTcfswitch.DuplicateDefaultCaseException();
			}
			sb.append("default:"+debugInfoGenerator.addNewLine()+"		");
			cfswitch.emittedDefault = true;
		}

		if (cfcase.children != null)
			sb.append(processNodes(cfcase.children));

		// Only tag cfcase gets an automatic break. Script-syntax cases fall through as written.
		if (cfcase.isCfcase)
			sb.append("break;"+debugInfoGenerator.addNewLine()+"	");
		return sb.toString();
	}
	
	

	/**
	 * Method to process switch statement
	 * 
	 * @param node
	 * @return
	 */
	private String processSwitch(ASTcfswitch node) {
		StringBuilder sb = new StringBuilder();
		if (node.isAsync()) {	
			sb.append(condStmtsAssmebler.processAsyncSwitch(node));
		} else {		
			debugInfoGenerator.addLineNumEntry(node);
			boolean oldReturnContent = tc.getJSTranslationContext().setReturnProcessedContent(true);
			try {
				// Sync switch: "switch(__$cf.__caseValue(expr)){ ... }". Both the expression and
				// the case bodies are translated with content returned, so async routing never
				// pulls them out of the switch.
				sb.append("switch(__$cf.__caseValue(").append(processNode(node.getSwitchexpression())).append(")){"+debugInfoGenerator.addNewLine()+"	");
			} finally {
				tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
			}
			sb.append(processNodes(node.children, true));
			sb.append("}").append(debugInfoGenerator.addNewLine());
		}
		return sb.toString();
	}

	
	private String processEvalOutput(ASTevalcfoutput node) {
		Node[] children = node.children;
		// Async children are prepared before the output text is generated.
		for (int i = 0; i < children.length; i++) {
			asyncProcessor.processAsyncNode(children[i], null, node);
		}

		boolean returnProcessedContent = tc.getJSTranslationContext().getReturnProcessedContent();
		String outputStr;
		try {
			tc.getJSTranslationContext().setReturnProcessedContent(true);
			outputStr = processNodes(children);
		} finally {
			tc.getJSTranslationContext().setReturnProcessedContent(returnProcessedContent);
		}
		// Empty output returns null, which processNodes skips.
		if (outputStr == null || outputStr.length() == 0) {
			return null;
		}

		debugInfoGenerator.addLineNumEntry(node);
		// Inside cfquery the text is returned raw so that it becomes part of the query.
		Node cfquerytag = JSUtils.getParentOfDesiredType(node, ASTcftag.class, "cfquery");
		if (cfquerytag != null) {
			return outputStr;
		}
		// Server calls are emitted as they are instead of being added to the
		// localdivstruct output.
		if (JSServerTagProcessor.isServerCall(outputStr))
			return outputStr;

		// Example: #name# gives "localdivstruct.outputvar += name;". An expression containing a
		// function call is first assigned to __output_var and then appended.
		if (hasFunctionCall(node)) {
			// Function call results are stored in a temporary variable before
			// being added to the output.
			StringBuilder builder = new StringBuilder();
			builder.append("__output_var = ");
			builder.append(outputStr+";");
			builder.append(debugInfoGenerator.addNewLine());
			builder.append("localdivstruct.outputvar += __output_var;").append(debugInfoGenerator.addNewLine());
			return builder.toString();
		}
		return "localdivstruct.outputvar += " + outputStr + ";" + debugInfoGenerator.addNewLine();
	}

	/**
	 * Searches the whole subtree, so a call at any depth counts.
	 */
	boolean hasFunctionCall(Node node) {
		if (node instanceof ASTruntimeCall)
			return true;
		if (null == node.children)
			return false;
		for (Node child : node.children) {
			if (child instanceof ASTruntimeCall)
				return true;
			if (hasFunctionCall(child))
				return true;
		}
		return false;
	}

	/**
	 * Example: initializers 1 and 2 give "[ 1, 2 ]"; an empty initializer gives "[  ]".
	 */
	private String processArrayInitializer(ASTArrayInitializer node) {
		StringBuilder sb = new StringBuilder();
		sb.append("[ ");
		boolean first = true;
		for (Iterator iter = node.getInitializers().iterator(); iter.hasNext();) {

			Node value = (Node) iter.next();

			if (!first) {
				sb.append(", ");
			}

			sb.append(processNode(value));

			first = false;
		}
		sb.append(" ]");
		return sb.toString();

	}

	private String processStructInitializer(ASTStructInitializer node) {
		boolean isQueryExecute = JSQueryAdapter.isQueryExecuteParams(node);
		return convertMapToJson(node.getInitializers(), isQueryExecute);
	}

	String convertMapToJson(Map map) {
		return convertMapToJson(map, false);
	}

	/**
	 * Builds an object literal such as "{ a : 1, b : x }". String and Token keys go through
	 * processStructKeys unquoted, while expression keys are evaluated to a constant string and
	 * quoted.
	 */
	String convertMapToJson(Map map, boolean isQueryExecute) {
		StringBuilder sb = new StringBuilder();
		sb.append("{ ");

		boolean first = true;

		for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();

			Object key = entry.getKey();
			Node value = (Node) entry.getValue();

			String keyStr = null;

			if (!first) {
				sb.append(", ");
			}

			if (key instanceof String) {
				keyStr = JSUtils.processStructKeys((String) key);
			} else if (key instanceof Token) {
				keyStr = JSUtils.processStructKeys(((Token) key).image);
			} else if (key instanceof ExprNode) {
				String keyLiteral = JSUtils.processStructKeys(EvaluateEngine._String((ExprNode) key));
				keyStr = "\"" + keyLiteral + "\"";
			} else {
				// no key. Can't be a structure.
				throwException(RB.getString(this,"JSAssembler.invalidSyntaxStr"), (Node) key);
			}
			// For queryExecute parameters, keys and values are decorated by JSQueryAdapter.
			if (isQueryExecute){
				keyStr = JSQueryAdapter.decorateKey(keyStr);
			}
			sb.append(keyStr);
			sb.append(" : ");
			// Values are translated with content returned so that an async value is never split
			// off from the literal.
			String processedValue = processNode(value, true);
			if (isQueryExecute){
				sb.append(JSQueryAdapter.decorateVariable(processedValue));
			}else {
				sb.append(processedValue);
			}
			first = false;
		}

		sb.append(" }");

		return sb.toString();

	}

	private String processPCData(ASTpcdata node) {
		return processPCData(node, true);
	}

	String processPCData(ASTpcdata node, boolean wrapInDocWrite) {
		String pcdataTxt = getNodeText(node);
		// Splits the text into lines. Text with no line content that is pure whitespace is emitted
		// once as a single space.
		StringTokenizer tokenizer = new StringTokenizer(pcdataTxt, "\r\n");
		boolean whiteSpace = false;
		if (tokenizer.countTokens() == 0 && ASTpcdata.isWhitespace(pcdataTxt) == true) {
			whiteSpace = true;
		}
		StringBuilder sb = new StringBuilder();

		while (whiteSpace || tokenizer.hasMoreTokens()) {
			String str = "";
			if (!whiteSpace) {
				str = tokenizer.nextToken();
				// A space is added to each line that is followed by another line. Example:
				// "Hello\n  World" yields "Hello " and " World", which become two outputvar
				// appends.
				if (!(str.endsWith(" ")) && tokenizer.hasMoreTokens()) {
					str = str + " ";
				}
			}
			// Whitespace-only lines become a single space, and in wrapped mode such lines are
			// dropped because their trimmed length is zero.
			if (whiteSpace || ASTpcdata.isWhitespace(str)) {
				str = " ";
			} else {
				str = str.replaceAll("\\s+", " ");
				str = StringEscapeUtils.escapeEcmaScript(str);
			}
			if (str.length() > 0) {
				if (wrapInDocWrite && str.trim().length() > 0) {
					sb.append("localdivstruct.outputvar += \"" + str + "\";");
					sb.append(debugInfoGenerator.addNewLine());
				} else {
					sb.append(str);
				}
			}
			if (whiteSpace)
				break;
		}
		return sb.toString();

	}

	/**
	 * Method to process array reference
	 * 
	 * @param node
	 * @return
	 */
	private String processArrayReference(ASTarrayReference node) {
		// Emits "__$cf.__arrayGet(stem, index..., isLeaf)"; for example a[i][2] gives
		// "__$cf.__arrayGet(a,i,2,<isLeafReference>)".
		VariableReference stm = node.getStem();

		/*
		 * The self pointer to be used only while making a reference to a
		 * variable in the JS file | since the JS file normally is within a
		 * function, hence the var self = this in the constructor of the
		 * corresponding page/cfc. Therefore if the stem is using 'this.varName'
		 * syntax, replace it with 'self.varName' syntax.
		 */
		Token startToken = stm.getStartToken();
		// The stem is replaced on the node itself, so later passes over this node also see "self".
		if ("this".equalsIgnoreCase(startToken.toString())) {
			Token selfTok = Token.copyToken(startToken);
			selfTok.image = "self";
			stm = new ASTsimpleVariableReference(selfTok);
			node.setStem(stm);
		}

		String stem = processNode(stm);
		StringBuilder sb = new StringBuilder("__$cf.__arrayGet").append("(").append(stem);
		for (int i = 0; i < node.indices.size(); i++) {
			String index = processNode((Node) node.indices.get(i));
			debugInfoGenerator.addLineNumEntry(node);
			// Index text containing "(" is passed as it is; other indices go through
			// processVariableName.
			if (index.contains("(")) {
				sb.append(",").append(index);
			} else
				sb.append(",").append(JSUtils.processVariableName(index));
		}
		sb.append(",").append(node.isLeafReference);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * * Method to process return statement
	 * 
	 * @param node
	 * @return
	 */
	private String processReturn(ASTreturnStatement node) {
		// A return with no value emits "return;" after a new line and a line-number entry.
		Node rValNode = node.getNamedAttribute("RVAL");
		if (rValNode == null) {
			// return null value if there is no val node for return statement
			StringBuilder sb = new StringBuilder(20);
			sb.append(debugInfoGenerator.addNewLine());
			debugInfoGenerator.addLineNumEntry(node);
			sb.append("return;").append(debugInfoGenerator.addNewLine());
			return sb.toString();
		}
		
		
		// Query executions inside the return expression are moved into
		// separate statements that run before the return statement.
		if(node.isContainsQE()) {
			// Each client queryExecute call in the return expression is replaced by a temp
			// reference such as "tmpVarArray.tmp3", and an async assignment to that temp is
			// created for it. The assignments and the return are then translated as one list, so
			// the return lands in the callback that follows the queries.
			List<Node> nodes = new ArrayList<Node>();
			List<ASTruntimeCall> qeCalls = new ArrayList<ASTruntimeCall>();
			getQueryExecuteStatements(node, qeCalls);

			for (ASTruntimeCall qeCall : qeCalls) { 
				
				String tmpVarName = createAsyncTempVarName();
				JSAsyncProcessor.replaceChildNodeWithVariableReference(qeCall.jjtGetParent(), qeCall, tmpVarName);
				
				ASTcfscriptStatement qeExecStmt = new ASTcfscriptStatement(3, 3);
				qeExecStmt.insertedNode = true;
				qeExecStmt.setNamedAttribute("LVAL", new JSDummyASTNode(null, tmpVarName));
				qeExecStmt.setNamedAttribute("RVAL", qeCall);
				qeCall.jjtSetParent(qeExecStmt);
				qeExecStmt.jjtSetParent(node.jjtGetParent());
				qeExecStmt.setAsync(true);
				nodes.add(qeExecStmt);
			}
			
			// Cleared first so that translating the return again inside the list takes the normal
			// path instead of re-entering this branch.
			node.setContainsQE(false);
			nodes.add(node);

			String processNodeResult =  processNodes(nodes.toArray(new Node[0]));
			// The calls were reparented onto the generated assignments, so they are attached back
			// to the return node.
			for (ASTruntimeCall qeCall : qeCalls) {
				qeCall.jjtSetParent(node);
			}
				
				return processNodeResult;
			
			
		}
		StringBuilder sb = new StringBuilder(20);
		sb.append(debugInfoGenerator.addNewLine());
		debugInfoGenerator.addLineNumEntry(node);
		asyncProcessor.processAsyncNode(rValNode, null, node);
		// Marks that a return value is being translated, for other code that reads this flag, and
		// clears it at the end.
		node.getTranslationContext().getJSTranslationContext().setParentReturnNode(true);
		// In an async function the value is passed to __$cf.__return with the callback stack,
		// output is flushed outside custom tags and buffers, and the function returns without a
		// value.
		if (isReturnInAsynFunctionDefinition(node)) {
			// Inside an async function the value is handed over to the callback stack.
			sb.append("var callnext = false;").append(debugInfoGenerator.addNewLine());
			sb.append("if (typeof breakCallbackName == \"undefined\") breakCallbackName = \"\"; ").append(debugInfoGenerator.addNewLine());
			sb.append("__$cf.__return(");
			sb.append("breakCallbackName");
			sb.append(",__callbackStack,");
			sb.append(processNode(rValNode));
			sb.append(");").append(debugInfoGenerator.addNewLine());
			
			//Add code to flush the output, only in case the return statement is not within a customtag or within a buffer.
			sb.append("if (cfclient.getLastCustomTag() === null && cfclient.getLastBuffer() === null) { __$cf.__flush(localdivstruct); }").append(debugInfoGenerator.addNewLine());			

			sb.append("return;");
			sb.append(debugInfoGenerator.addNewLine());
		} else {
			sb.append("return ").append(processNode(rValNode)).append(";").append(debugInfoGenerator.addNewLine());
		}
		node.getTranslationContext().getJSTranslationContext().setParentReturnNode(false);
		return sb.toString();
	}

	/**
	 * Collects client queryExecute calls among children and named attributes. It does not descend
	 * into a call once found, so calls nested in a collected call's arguments are not collected
	 * separately.
	 */
	private void getQueryExecuteStatements(Node node, List<ASTruntimeCall> qeCalls) {
		int numChildren = node.jjtGetNumChildren();
		
		for(int i=0;i<numChildren;i++){
			Node child = node.jjtGetChild(i);
			if(JSServerTagProcessor.isClientQueryExecute(child)) {
				qeCalls.add((ASTruntimeCall)child);
				//function call already done for this child do not get child nodes.
			}else {
				getQueryExecuteStatements(child, qeCalls);
			}
		}
		Enumeration<String> enm = node.getAttrNames();
		if(enm != null) {
			while(enm.hasMoreElements()){
				String key = enm.nextElement();
				Node child = node.getNamedAttribute(key);
				if(JSServerTagProcessor.isClientQueryExecute(child)) {
					qeCalls.add((ASTruntimeCall)child);
					//attribute value was function call ignore rest of the return tree
					continue;
				}
				getQueryExecuteStatements(child, qeCalls);
			}
		}
	}

	private boolean isReturnInAsynFunctionDefinition(ASTreturnStatement node) {
		// Finds the nearest enclosing function definition. A generated init function (codegen name
		// "__INIT") counts as async when any direct child or named attribute is async.
		Node parent = node.jjtGetParent();
		while (parent != null && parent.id != JJTCFFUNCTION) {
			parent = parent.jjtGetParent();
		}
		if (parent != null && parent.isAsync())
			return true;
		if (parent != null && ((ASTfunctionDefinition)parent).getCodeGenName().equals("__INIT")) {
			Node[] children = parent.children;
			for (Node child : children) {
				if (child.isAsync())
					return true;
			}
			Enumeration attrNames = parent.getAttrNames();
			while (attrNames.hasMoreElements()) {
				String attrName = attrNames.nextElement().toString();
				Node namedAttribute = parent.getNamedAttribute(attrName);
				if (namedAttribute.isAsync())
					return true;
			}
		}
		return false;
	}

	/**
	 * Method to process tag
	 * 
	 * @param node
	 * @return
	 */
	private String processTag(ASTcftag node) {
		return tagAssembler.processTag(node);
	}

	/**
	 * Method to process the structure references
	 * 
	 * @param node
	 * @return
	 */
	private String processStructureRef(ASTstructureReference node) {
		
		// A name known to the loop assembler as a query variable returns the loop's access code
		// instead of a structure lookup.
		String varName = JSUtils.processVariableName(node.getStartToken().image);
		
		
		//Added to handle the scenario in which the compiler is requested to get  the 
		//query var only.
		String ret = loopAssembler.genQueryVarAccess(varName);
		debugInfoGenerator.addLineNumEntry(node);
		
		
		if (ret != null)
			return ret;

		VariableReference stem = node.getStem();
		/*
		 * The self pointer to be used only while making a reference to a
		 * variable in the JS file | since the JS file normally is within a
		 * function, hence the var self = this in the constructor of the
		 * corresponding page/cfc. Therefore if the stem is using 'this.varName'
		 * syntax, replace it with 'self.varName' syntax.
		 */
		Token startToken = stem.getStartToken();
		if ("this".equalsIgnoreCase(startToken.toString())) {
			Token selfTok = Token.copyToken(startToken);
			selfTok.image = "self";
			// Replace the stem node of the structure reference.
			stem = new ASTsimpleVariableReference(selfTok);
			node.setStem(stem);
			
		}

		ret = (stem != null ? processNode(stem) : "");
		// Emits "__$cf.__arrayGet(stem,"key"...,isLeaf)"; for example a.b.c gives
		// "__$cf.__arrayGet(a,"b","c",<isLeafReference>)". Keys containing "(" are emitted
		// unquoted.
		StringBuilder sb = new StringBuilder("__$cf.__arrayGet").append("(").append(ret);
		String[] keys = node.getStructureKeys();
		for (int i = 0; i < keys.length; i++) {

			if (keys[i].contains("("))
				sb.append(",").append(keys[i]);
			else {
				sb.append(",\"").append(JSUtils.processStructKeys(keys[i])).append("\"");
			}
		}
		sb.append(",").append(node.isLeafReference);
		sb.append(")");
		return sb.toString();
	}

	private String processLoop(ASTcfloop node) {
		return loopAssembler.processLoop(node);
	}

	/**
	 * Method to process variable <cfset>
	 * 
	 * @param node
	 * @return
	 */
	private String processVariableDefinition(ASTvariableDefinition node) {
		// Inside user functions the defined name is recorded as a local of that function;
		// generated init functions, whose names start with "__init", are skipped.
		debugInfoGenerator.addLineNumEntry(node);
		ASTfunctionDefinition funcDef = node.getFunctionDef();
		
		String ret = processNodes(node.children);
		
		if(funcDef != null && !funcDef.functionName.image.startsWith("__init")) {
			funcAssembler.addLocalVars(JSUtils.processFunctionName(funcDef.functionName.toString()),node.variableNameToken.toString());
			if (ret.contains("__"))
				return ret;
			return ret; 
		}

		return ret;
	}

	/**
	 * Method to process the operators.
	 * 
	 * @param operator
	 * @return
	 */
	public String processOperator(ASToperator operator) {

		String result = null;
		
		debugInfoGenerator.addLineNumEntry(operator);
		
		// first check to see if it is a unary operator
		if (operator.children.length < 2) {
			// A single operand means a unary operator. Example: NOT x gives "__$cf._not(x)", and a
			// CAST of empty text gives "''" so the expression stays valid.
			Node subExpr = operator.jjtGetChild(0);
			switch (operator.id) {
			case ASToperator.NOT:
				boolean oldReturnContent = tc.getJSTranslationContext().setReturnProcessedContent(true);
				try {
					return "__$cf._not(" + processNodes(operator.children) + ")";
				} finally {
					tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
				}
			case ASToperator.MINUS:
				oldReturnContent = tc.getJSTranslationContext().setReturnProcessedContent(true);
				try {
					return "-" + processNodes(operator.children);
				} finally {
					tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
				}
			case ASToperator.CAST:
				String processedNode = processNode(subExpr);
				if ("".equals(processedNode)) {
					return "''";
				} else {
					return ("(" + processedNode + ")");
				}
			case ASToperator.PREDECREMENT:
				return "--" + processNode(subExpr);
			case ASToperator.POSTDECREMENT:
				return processNode(subExpr) + "--";
			case ASToperator.PREINCREMENT:
				return "++" + processNode(subExpr);
			case ASToperator.POSTINCREMENT:
				return (processNode(subExpr) + "++");
			default:
				return processNodes(operator.children);
			}

		}

		switch (operator.id) {

		// ternary operator
		case ASToperator.HOOK:
			// Ternary: condition plus a child holding both branches, emitted as "((c)?(a) : (b))".
			StringBuilder sb = new StringBuilder("((");
			Node condition = operator.children[0];
			Node expressions = operator.children[1];
			Node expression1 = expressions.children[0];
			Node expression2 = expressions.children[1];
			sb.append(processNode(condition)).append(")?(");
			sb.append(processNode(expression1)).append(") : (");
			sb.append(processNode(expression2)).append("))");
			return sb.toString();

		default:
			return processBinaryOperators(operator);
		}

	}

	private String processBinaryOperators(ASToperator operator) {
		// Example: a & b gives "(String(a) + String(b))", and a MOD b gives "__$cf.__mod(a,b)".
		// With three CONCAT operands, the right side becomes "String(b)+String(c)", which is then
		// wrapped again by the CONCAT case.
		String lVal = processNode(operator.children[0]);
		Node[] children = Arrays.copyOfRange(operator.children, 1, operator.children.length);
		String rVal = "";

		// With several right-hand operands that start with an operator, or for CONCAT, each
		// operand is converted with String() and joined with +. Otherwise the operands are
		// processed with content returned.
		if (children.length > 1 && (children[0] instanceof ASToperator || operator.id == ASToperator.CONCAT)) {
			for (int len = 0; len < children.length; len++) {
				if (len == 0) {
					rVal = "String(" + processNode(children[len]) + ")";
				} else {
					rVal = rVal + "+String(" + processNode(children[len]) + ")";
				}
			}
		} else {
			boolean oldReturnContent = tc.getJSTranslationContext().setReturnProcessedContent(true);
			try {
				rVal = processNodes(children);
			} finally {
				tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
			}
		}

		switch (operator.id) {

		// Arithmetic operators
		case ASToperator.ADD:
			return "(" + lVal + " + " + rVal + ")";
		case ASToperator.SUBTRACT:
			return "(" + lVal + " - " + rVal + ")";
		case ASToperator.CONCAT:
			return "(String(" + lVal + ") + String(" + rVal + "))";
			// The operator requires JS side modulus function
		case ASToperator.MOD:
			return "__$cf.__mod(" + lVal + "," + rVal + ")";
		case ASToperator.MULTIPLY:
			return "(" + lVal + " * " + rVal + ")";
		case ASToperator.DIVIDE:
			return "(" + lVal + " / " + rVal + ")";
			// The operator requires JS side integer division function
		case ASToperator.INTDIV:
			return "__$cf.__idiv(" + lVal + "," + rVal + ")";
		case ASToperator.EXP:
			return "Math.pow(" + lVal + "," + rVal + ")";

			// Logical operators
		case ASToperator.EQV:
			// This emits an equivalence test, which is true when both sides have the same
			// truthiness. XOR emits the negation (exclusive or), and IMP emits an implication.
			return "((" + lVal + ") ? (" + rVal + ") : !(" + rVal + "))";
		case ASToperator.IMP:
			return "( !(" + lVal + ") || (" + rVal + "))";
		case ASToperator.XOR:
			return "((" + lVal + ") ? !(" + rVal + ") : (" + rVal + "))";
		case ASToperator.AND:
			return "(" + lVal + " && " + rVal + ")";
		case ASToperator.OR:
			return "(" + lVal + " || " + rVal + ")";

			// Numeric operators
		case ASToperator.LT:
		case ASToperator.LT_OP:
			return "(" + lVal + " < " + rVal + ")";
		case ASToperator.LTE:
		case ASToperator.LTE_OP:
			return "(" + lVal + " <= " + rVal + ")";
		case ASToperator.GT:
		case ASToperator.GT_OP:
			return "(" + lVal + " > " + rVal + ")";
		case ASToperator.GTE:
		case ASToperator.GTE_OP:
			return "(" + lVal + " >= " + rVal + ")";

		case ASToperator.EQ:
		case ASToperator.EQ_OP:
			return "(" + lVal + " == " + rVal + ")";
		case ASToperator.NEQ:
		case ASToperator.NEQ_OP:
			return "(" + lVal + " != " + rVal + ")";
			
			//string operators
		case ASToperator.CONTAINS:
			// The containment operators compare string forms. CONTAINS is true when the right side
			// occurs in the left side, and NOTCONTAINS is true when it does not.
			return "( String(" + lVal + ").indexOf( String(" + rVal + ")) != -1)";
		case ASToperator.NOTCONTAINS:
			return "( String(" + lVal + ").indexOf( String(" + rVal + ")) == -1)";

			// strict comparison operators
		case ASToperator.EQ_STRICT:
			return "(" + lVal + " === " + rVal + ")";
		case ASToperator.NEQ_STRICT:
			return "(" + lVal + " !== " + rVal + ")";
		// Operator ids not listed produce an empty string.
		default:
			return "";
		}
	}

	private String processVariable(ASTsimpleVariableReference node) {
		String varName = JSUtils.processVariableName(node.getVariableName());

		//Added to handle the scenario in which the compiler is requested to get  the 
		//query var only.
		String ret = loopAssembler.genQueryVarAccess(varName);
		if (ret != null) {
			return ret;
		}
		// The first lookup of a name fixes its symbol type for all later uses. Type 2 is used when
		// the name is a function of the current CFC or client custom tag; type 1 otherwise.
		SymbolInfo info = (SymbolInfo) symTable.get(varName);
		if (info == null) {
			int type = 1;
			if ((isCFC || node.getTranslationContext().jsTranslationContext.isClientCustomTag())
					&& getCFCFunctionDef(varName, cfcName) != null) {
				type = 2;
			}
			info = new SymbolInfo(varName, type);
			symTable.put(varName, info);
		}

		debugInfoGenerator.addVarEntry(varName);

		if (isCFC) {
			ASTfunctionDefinition functionDef = null;
			try {
				functionDef = node.getFunctionDef();
			} catch (Exception e) {

			}

			// In a CFC, names declared as JS variables of the enclosing function, or listed in
			// funcArgNames, are emitted bare; declared properties without a stem get a
			// "variables." prefix.
			if (null != functionDef && ((null != functionDef.getJsVarDecl() && functionDef.getJsVarDecl().containsKey(info.name)) || (funcArgNames.contains(info.name)))) {
				return info.name;
			}

			if (tc.getPropertyTable().containsKey(info.name) && node.getStem() == null) {
				return "variables" + "." + info.name;
			}

		}

		return info.name;
	}

	/**
	 * Names are compared lower-cased, and the first definition in a scope is kept; getVariable
	 * searches from the innermost scope outwards.
	 */
	void addVariableToStack(SymbolInfo symInfo) {
		String varName = symInfo.name.toLowerCase();
		Map<String, SymbolInfo> top = currVarStack.peek();
		if (top.containsKey(varName))
			return;
		top.put(varName, symInfo);
	}

	SymbolInfo getVariable(String varName) {
		varName = varName.toLowerCase();
		for (int i = currVarStack.size() - 1; i >= 0; i--) {
			Map<String, SymbolInfo> vars = currVarStack.get(i);
			SymbolInfo info = vars.get(varName);
			if (info != null)
				return info;
		}
		return null;
	}

	/**
	 * Process the literals
	 * 
	 * @param node
	 * @return String
	 */

	private String processLiteral(ASTliteral node) {
		// No tokens means the value comes from the node's text; a literal with children is
		// translated from its children.
		if (node.tokens == null || node.tokens.size() <= 0) // value from
			// children.
			return getNodeText(node);

		if (node.children != null) {
			return processNodes(node.children);
		} else {
			String tokensStr = tokensToString(node.tokens);
			Token startToken = null;
			try {
				startToken = node.getStartToken();
			} catch (Exception e) {
				startToken = null;
			}
			if (startToken != null && startToken.image != null) {
				// Quoted source strings are escaped and single-quoted, so "it's" becomes 'it\'s'.
				// Blank unquoted text becomes '', numbers and booleans stay raw, and other text is
				// single-quoted without escaping.
				if (startToken.image.equals("\"") || startToken.image.equals("'")) {
					tokensStr = StringEscapeUtils.escapeEcmaScript(tokensStr);
					return ("'" + tokensStr + "'");
				} else {
					if (tokensStr.trim().length() == 0) {
						return "''";
					} else {
						if (CFPage.IsNumeric(tokensStr) || JSUtils.isBoolean(tokensStr)) {
							return tokensStr;
						} else
							return "'" + tokensStr + "'";
					}
				}
			} else
				return tokensStr;
		}
	}

	private String replaceCfmInUrl(String tokensStr) {
		String lowerCaseToken = tokensStr.toLowerCase();
		// not an absolute URL
		if (!lowerCaseToken.startsWith("http://") && !lowerCaseToken.startsWith("www.")) {
			// replace def.cfm?abc=1 with def.html?abc=1
			boolean endsWithCFM = false;
			if ((endsWithCFM = lowerCaseToken.endsWith(".cfm")) || lowerCaseToken.endsWith("cfml")) {
				int trimLen = (endsWithCFM ? 4 : 5);
				tokensStr = tokensStr.substring(0, tokensStr.length() - trimLen) + ".html";
			} else {
				// check if cfmstring ends with .cfm? then apply it else not..
				// this is taken to ensure that "#myvar#"/def.cfm is not
				// replaced.
				// it is applicable to to ensure rel url is matched.
				int replaceLen = 0;
				int index = lowerCaseToken.indexOf(".cfm?");
				if (index < 0) {
					index = lowerCaseToken.indexOf(".cfml?");
					if (index > 1) {
						replaceLen = 6;
					}
				} else {
					replaceLen = 5;
				}
				if(index > 1 && Character.isJavaIdentifierPart(tokensStr.charAt(index-1))){
					tokensStr = tokensStr.substring(0, index) + ".html?" + tokensStr.substring(index + replaceLen);
				}
			}
		}
		return tokensStr;
	}
	
	/**
	 * Requires tc to be set; the first call caches the answer in pgBuild for the rest of this
	 * instance's life.
	 */
	public boolean isPGBuild() {
		if(pgBuild != null) {
			return pgBuild;
		}
		String pgBuildParam = tc.getApplication().getInitParameter("coldfusion.compiler.phonegapBuild");
		pgBuild =  (null != pgBuildParam && Boolean.valueOf(pgBuildParam));
		return pgBuild;
	}

	private String processScriptStatement(ASTcfscriptStatement cfscript) {
		switch (cfscript.getStatementType()) {

		case ASTcfscriptStatement.IF:
			return condStmtsAssmebler.processIf(cfscript);

		case ASTcfscriptStatement.ASSIGNMENT:
			
			// Assignments that are async, or that sit in a for header (directly or under a
			// variable definition), get no debug code.
			boolean shouldAddDebugCode = true;
			if(cfscript.isAsync()){
				shouldAddDebugCode = false;
			}
			else if(cfscript.jjtGetParent() instanceof ASTcfscriptStatement)
			{
				if(((ASTcfscriptStatement)cfscript.jjtGetParent()).stmtType == ASTcfscriptStatement.FOR)
				{
					shouldAddDebugCode = false;
				}
			} else if (cfscript.jjtGetParent() instanceof ASTvariableDefinition
						&& cfscript.jjtGetParent().jjtGetParent() instanceof ASTcfscriptStatement
						&& ((ASTcfscriptStatement)cfscript.jjtGetParent().jjtGetParent()).stmtType == ASTcfscriptStatement.FOR) {
					shouldAddDebugCode = false;
			}
			return ( (shouldAddDebugCode)?addDebugCode(cfscript):"") + processAssignment(cfscript);

		case ASTcfscriptStatement.FOR:
			return processFor(cfscript);

		case ASTcfscriptStatement.STRUCT_LOOP:
			return processForin(cfscript);
		case ASTcfscriptStatement.WHILE:
			return processWhile(cfscript);
		case ASTcfscriptStatement.DO:
			return processDowhile(cfscript);
			
		case ASTcfscriptStatement.CONTINUE:
			return addDebugCode(cfscript) + processContinue(cfscript);

		case ASTcfscriptStatement.EXPRESSION:
			// process Function
			Node exprNode = cfscript.getNamedAttribute("EXPR");
			if (exprNode != null) {
				debugInfoGenerator.addLineNumEntry(cfscript);
				// An expression without a line number takes its statement's line so that debug
				// info points at the statement.
				if (exprNode.getStartToken().beginLine == 0 && cfscript.getStartToken().beginLine > 0) {
					exprNode.getStartToken().beginLine = cfscript.getStartToken().beginLine;
				}
				String processedContent = processNode(exprNode);
				
				boolean writeoutputInsideCFQuery = false;
				
				// That marker prefix is stripped, and the result then gets no trailing ";".
				if(processedContent!=null && processedContent.startsWith("____WRITEOUTPUT_____IN___CFQUERY___")) {
					writeoutputInsideCFQuery = true;
					processedContent = processedContent.replace("____WRITEOUTPUT_____IN___CFQUERY___","");
				}
				
				// if writeoutput is used inside cfquery
				if(writeoutputInsideCFQuery)
				{
					return processedContent + debugInfoGenerator.addNewLine();
				}
				else
				{
					return processedContent + ";" + debugInfoGenerator.addNewLine();
				}				

			}
			// An EXPRESSION without an EXPR attribute, like any unhandled type, is translated from
			// its children.
			break;

		}
		return processNodes(cfscript.children);
	}

	/**
	 * * Method to process a for in loop
	 * 
	 * @param statement
	 * @return
	 */
	private String processForin(ASTcfscriptStatement statement) {
		StringBuilder sb = new StringBuilder();
		if (statement.isAsync()) {
			sb.append(asyncProcessor.processAsyncLoop(this, statement));
		} else {
			// Sync for-in example with temp "tmp0": "var tmp0_val = __$cf.__wrapForVal(coll);
			// for(var tmp0_ind in tmp0_val){ it = __$cf.__wrapForInd(tmp0_ind,tmp0_val); ... }".
			String tmpVar = createTempVarName();
			String itrVar = tmpVar + "_ind";
			String colVar = tmpVar + "_val";
			sb.append("var ").append(colVar).append(" = __$cf.__wrapForVal(")
					.append(processNode(statement.getExpression("COLLECTION"))).append(");").append(
							debugInfoGenerator.addNewLine());
			debugInfoGenerator.addLineNumEntry(statement);
			sb.append("for(var ").append(itrVar).append(" in ").append(colVar).append("){"
					+ debugInfoGenerator.addNewLine() + "	");
			sb.append(processNode(statement.getNode("ITERATOR"))).append(" = __$cf.__wrapForInd(").append(itrVar).append(",").append(
					colVar).append(");" + debugInfoGenerator.addNewLine());
			if (statement.children != null) {
				boolean oldReturnContent = tc.getJSTranslationContext().setReturnProcessedContent(true);
				try {
					sb.append(processNodes(statement.children));
				} finally {
					tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
				}
			}
			sb.append("}" + debugInfoGenerator.addNewLine());
		}
		return sb.toString();

	}

	/**
	 * * Method to process a for loop
	 * 
	 * @param statement
	 * @return
	 */
	private String processFor(ASTcfscriptStatement statement) {
		StringBuilder sb = new StringBuilder();
		if (statement.isAsync()) {
			sb.append(asyncProcessor.processAsyncLoop(this, statement));
		} else {
			debugInfoGenerator.addLineNumEntry(statement);
			boolean oldReturnContent = tc.getJSTranslationContext().setReturnProcessedContent(true);
			try {
				sb.append("for(");

				// Debug code is turned off while the init part is translated, because it sits
				// inside the for header. The init's own output supplies the first ";", and a bare
				// ";" is written when there is no init.
				StatementNode initStmt = statement.getStatement("INIT");
				boolean prevValOfshouldNotAddDebugcode = this.shouldNotAddDebugCode;
				this.shouldNotAddDebugCode = true;
				if (initStmt != null) {
					String initNodeStr = processNode(initStmt);
					sb.append(initNodeStr);
				} else {
					sb.append(";");
				}

				String debugCode;
				
				ExprNode testExpr = statement.getExpression("TEST");
				this.shouldNotAddDebugCode = prevValOfshouldNotAddDebugcode;
				// Debug code with its trailing ";" trimmed is joined to the test, so it runs on
				// every iteration, for example "for(i=1; <debug> && (i < 10);i++){".
				debugCode = addDebugCode(statement,true);
				sb.append((debugCode != null && !debugCode.equals("")) ? debugCode : "");
				if (testExpr != null)
					sb.append((debugCode != null && !debugCode.equals("")) ? "&& ("
							: "").append(processNode(testExpr)).append(
							(debugCode != null && !debugCode.equals("")) ? ")" : "");
				sb.append(";");

				StatementNode finalStmt = statement.getStatement("FINAL");
				if (finalStmt != null) {
					// finalstatement within a cffor should not end with a ';'.
					// Removing the last ';\n' if present.
					String finalNodeStr = processNode(finalStmt);
					// A trailing ";\n" on the update part is replaced by "\n", so "i++;\n" becomes
					// "i++\n" inside the header.
					if (finalNodeStr.indexOf(";\n") == finalNodeStr.length() - 2) {
						sb.append(finalNodeStr.substring(0, finalNodeStr.length() - 2));
						sb.append("\n");
					} else {
						sb.append(finalNodeStr);
					}
				}
				sb.append("){" + debugInfoGenerator.addNewLine());
				sb.append(processNodes(statement.children, true));
				sb.append("}" + debugInfoGenerator.addNewLine());
			} finally {
				tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
			}
		}
		return sb.toString();
	}

	/**
	 * * Method to process a while loop
	 * 
	 * @param statement
	 * @return
	 */
	private String processWhile(ASTcfscriptStatement statement) {
		StringBuilder sb = new StringBuilder();
		if (statement.isAsync()) {
			sb.append(asyncProcessor.processAsyncLoop(this, statement));
		} else {
			debugInfoGenerator.addLineNumEntry(statement);
			// The debug code is computed first; debug generation is then switched off while the
			// test is translated so the condition gets no tracing of its own, and the previous
			// setting is restored afterwards.
			String debugCode = addDebugCode(statement,true);
			boolean prevValOfshouldNotAddDebugcode = this.shouldNotAddDebugCode;
			this.shouldNotAddDebugCode = true;
			sb.append("while(").append(
					(debugCode != null && !debugCode.equals("")) ? debugCode + "&& ("
							: "").append(processNode(statement.getExpression("TEST"))).append(
					(debugCode != null && !debugCode.equals("")) ? ")" : "").append("){"
					+ debugInfoGenerator.addNewLine() + "	");
			this.shouldNotAddDebugCode = prevValOfshouldNotAddDebugcode;
			sb.append(processNodes(statement.children, true));
			sb.append("}" + debugInfoGenerator.addNewLine());
		}
		return sb.toString();
	}

	/**
	 * * Method to process a do while loop
	 * 
	 * @param statement
	 * @return
	 */
	private String processDowhile(ASTcfscriptStatement statement) {
		StringBuilder sb = new StringBuilder();
		if (statement.isAsync()) {
			sb.append(asyncProcessor.processAsyncLoop(this, statement));
		} else {
			sb.append("do{" + debugInfoGenerator.addNewLine() + "	");
			sb.append(processNodes(statement.children, true));
			debugInfoGenerator.addLineNumEntry(statement);
			sb.append("}" + debugInfoGenerator.addNewLine());
			// Emits the body first and then "while(<debug> && (test));", with the debug code taken
			// from the test expression.
			String debugCode = addDebugCode(statement.getExpression("TEST"),true);
			boolean prevValOfshouldNotAddDebugcode = this.shouldNotAddDebugCode;
			this.shouldNotAddDebugCode = true;
			sb.append("while(").append(
					(debugCode != null && !debugCode.equals("")) ? debugCode + "&& ("
							: "").append(processNode(statement.getExpression("TEST"))).append(
					(debugCode != null && !debugCode.equals("")) ? ")" : "").append(");"
					+ debugInfoGenerator.addNewLine());
			this.shouldNotAddDebugCode = prevValOfshouldNotAddDebugcode;
		}
		return sb.toString();
	}

	/**
	 * Method to process a cfscript assign
	 * 
	 * @param cfscript
	 * @return
	 */
	private String processAssignment(ASTcfscriptStatement cfscript) {
		// block of code that doesnt let any function text to be part of parent debugcode
		boolean oldReturnContent = tc.getJSTranslationContext().setReturnProcessedContent(true);
		try {
			Node lValNode = cfscript.getNamedAttribute("LVAL");
			Node rValNode = cfscript.getNamedAttribute("RVAL");
			// to avoid backTrace of parent for assignment stmt otherwise
			// addDebugCode of parent node is being added twice
			if (rValNode.getStartToken().beginLine == 0 && cfscript.getStartToken().beginLine > 0) {
				rValNode.getStartToken().beginLine = cfscript.getStartToken().beginLine;
			}

			boolean withinCFC = cfscript.getTranslationContext().getJSTranslationContext().isWithinCFC();

			String lValStr = null;
			String rValStr = null;
			String operatorStr = "=";
			if (lValNode != null) {
				lValStr = processNode(lValNode);
			}
			if (rValNode != null) {
				// processAsyncNode returns replacement code for async right sides, or null; plain
				// translation is used only for null.
				rValStr = asyncProcessor.processAsyncNode(rValNode, lValStr, cfscript);
				rValStr = (null == rValStr) ? processNode(rValNode) : rValStr;
			}
			// A right side like "('/abs/file.txt')" is cut to "/abs/file.txt". If that file
			// exists, the path is recorded under the left side's text and the value becomes
			// "('')".
			if (rValStr.startsWith("('")) {
				String val = rValStr.substring(2, rValStr.length() - 2);
				if (new File(val).exists()) {// if absolute file then replacing the variable with constant name.
					tc.jsTranslationContext.constantPathVariablesMap.put(lValStr, val);

					rValStr = "('')";
				}
			}
			if(lValNode instanceof ASTarrayReference || lValNode instanceof ASTstructureReference)
			{
				// Example: a[1] = x gives "__$cf.__arraySet(a,x,1);". Stem, value and indices come
				// in that order.
				if (lValNode instanceof ASTarrayReference) {
					ASTarrayReference arrayRefNode = ((ASTarrayReference) lValNode);
					VariableReference stemRef = arrayRefNode.getStem();
					String stem = (stemRef != null ? processNode(stemRef) : "");
					StringBuilder sb = new StringBuilder("__$cf.__arraySet");
					sb.append("(" + stem+","+rValStr);
					for (int i = 0; i < arrayRefNode.indices.size(); i++) {
						String index = processNode((Node) arrayRefNode.indices.get(i));
						sb.append(",");
						if (index.contains("("))
							sb.append(index);
						else
							sb.append(JSUtils.processVariableName(index));
					}
					sb.append(");");
					debugInfoGenerator.addLineNumEntry(cfscript);
					sb.append(debugInfoGenerator.addNewLine());
					ASTfunctionDefinition functionDef;
					functionDef = lValNode.getFunctionDef();
					if (functionDef != null) {
						// The root variable is declared on the enclosing function's JS
						// declarations. It is global unless it resolves to a var definition, and
						// global names are also published for CFCs and client custom tags.
						VariableReference rootStem = getRootStemNode(arrayRefNode);
						if (rootStem != null) {
							boolean global = !isLocalVariable(rootStem);
							String jsVar = JSUtils.processVariableName(processNode(rootStem));
							if (validVarDec(jsVar)) {
								functionDef.addJsVarDecl(jsVar, global);
								if (global && (withinCFC || cfscript.getTranslationContext().getJSTranslationContext().isClientCustomTag())) {
									cfscript.getTranslationContext().getJSTranslationContext().putGlobalVarDecl(jsVar);
								}
							}
						}
					}
					return sb.toString();
				} else if (lValNode instanceof ASTstructureReference) {
					ASTstructureReference structRefNode = ((ASTstructureReference) lValNode);
					String varName = JSUtils.processVariableName(structRefNode.getStartToken().image);
					Node rval = rValNode;
					// A server-side function result emits the left side and the server call text
					// as they are, without an __arraySet.
					if(JSServerTagProcessor.isServerSideFunction(rValNode))
					{
						addVarDecl(lValNode, structRefNode, withinCFC, cfscript);
						return lValStr + ";\n\n\t" + rValStr;
					}
					// As for reads, a query variable name returns the loop's access code.
					String ret = loopAssembler.genQueryVarAccess(varName);
					if (ret != null)
						return ret;
					VariableReference stem = structRefNode.getStem();
					ret = (stem != null ? processNode(stem) : "");
					StringBuilder sb = new StringBuilder("__$cf.__arraySet");
					sb.append("(" + ret+","+rValStr);
					String[] keys = structRefNode.getStructureKeys();
					for (int i = 0; i < keys.length; i++) {
						sb.append(",");
						sb.append("\"").append(JSUtils.processStructKeys(keys[i])).append("\"");
					}
					sb.append(");");
					debugInfoGenerator.addLineNumEntry(cfscript);
					sb.append(debugInfoGenerator.addNewLine());
					addVarDecl(lValNode, structRefNode, withinCFC, cfscript);
					return sb.toString();
				}
			}
			if (rValNode instanceof ASTarrayReference) {
			} else if (rValNode instanceof ASTstructureReference) {
			}
			if (lValNode != null) {
				lValStr = processNode(lValNode);
			}
			// Assignments to "dom." or "dom[" targets become element updates.
			if (lValNode instanceof ASTstructureReference && isDOMManipulation(lValStr)) {
				return processDOMManipulation(lValStr, rValStr, cfscript);
			}
			//declare variables global defined only in a method inside a CFC
			if (lValNode instanceof ASTsimpleVariableReference && (withinCFC || cfscript.getTranslationContext().getJSTranslationContext().isClientCustomTag())) {
				// In CFCs and client custom tags, a simple variable with no var definition is
				// recorded as a global declaration.
				boolean global = !isLocalVariable(((ASTsimpleVariableReference) lValNode));
				if (global) {
					cfscript.getTranslationContext().getJSTranslationContext().putGlobalVarDecl(JSUtils.processVariableName(((ASTsimpleVariableReference) lValNode).getVariableName()));
				}
			}

			// Code containing "$.ajax" is returned as the whole statement, without the assignment.
			if (rValStr.contains("$.ajax")) {
				return rValStr;
			}
			if (lValStr == null || operatorStr == null || rValStr == null) {
				if (cfscript.getStatementType() != ASTcfscriptStatement.ASSIGNMENT) {
					return null;
				} else {
					StringBuilder sb = new StringBuilder(concatObjects(lValStr, "=", rValStr, ";"));
					debugInfoGenerator.addLineNumEntry(cfscript);
					sb.append(debugInfoGenerator.addNewLine());
					return sb.toString();
				}
			}
			// concatObjects puts a space before each part, so "x" and "1" give " x = 1 ;".
			StringBuilder sb = new StringBuilder(concatObjects(lValStr, operatorStr, rValStr, ";"));
			debugInfoGenerator.addLineNumEntry(cfscript);
			sb.append(debugInfoGenerator.addNewLine());
			return sb.toString();
		} finally {
			// restore the old value for content return
			tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
		}
	}
		
	private void addVarDecl(Node lValNode, ASTstructureReference structRefNode, boolean withinCFC, ASTcfscriptStatement cfscript) {
		ASTfunctionDefinition functionDef;
		functionDef = lValNode.getFunctionDef();
		if (functionDef != null) {
			VariableReference rootStem = getRootStemNode(structRefNode);
			if (rootStem != null) {
				boolean global = !isLocalVariable(rootStem);
				String jsVar = JSUtils.processVariableName(processNode(rootStem));
				if (validVarDec(jsVar)) {
					functionDef.addJsVarDecl(jsVar, global);
					if (global && (withinCFC || cfscript.getTranslationContext().getJSTranslationContext().isClientCustomTag())) {
						cfscript.getTranslationContext().getJSTranslationContext().putGlobalVarDecl(jsVar);
					}
				}
			}
		}
	}

	/**
	 * self and this are never declared as variables.
	 */
	private boolean validVarDec(String jsVar) {
		return !"self".equals(jsVar) && !"this".equals(jsVar);
	}

	/**
	 * Only simple references that resolve to a variable definition count as local.
	 */
	private boolean isLocalVariable(VariableReference varRef) {
		if (varRef instanceof ASTsimpleVariableReference) {
			ASTsimpleVariableReference simpleVarRef = (ASTsimpleVariableReference) varRef;
			if (simpleVarRef.getVariableDefinition() != null) {
				return true;
			}
		}
		return false;
	}
 
	/**
	 * Follows stems down to the base variable, so a.b[1] yields a; the result is null when no
	 * simple reference is found.
	 */
	private VariableReference getRootStemNode(VariableReference varRef) {
		while(varRef != null && !(varRef instanceof ASTsimpleVariableReference)){
			varRef = varRef.getStem();
		}
		return varRef;
	}

	String processDOMManipulation(String lValStr, String rValStr, Node node) {

		// Example: "dom.mydiv.innerHTML" with value v loses the "dom" prefix, yields element
		// "mydiv" and attribute "innerHTML", and becomes
		// "cfclient.callFunctionWithId('mydiv','innerHTML',v);".
		lValStr = lValStr.substring(DOM_VAR_PREFIX.length());
		String elementID = null;
		String attributeName = null;
		// either the lval will start with [ or with.
		// [muydivname]
		// .mydivname
		int index = -1;
		if (lValStr.startsWith("[")) {
			index = lValStr.indexOf("]");
			if (index < 0) {
				throwException(RB.getString(this,"JSAssembler.invalidSyntaxArr"), node);
			}
			elementID = lValStr.substring(1, index);
		} else if (lValStr.startsWith(".")) {
			index = lValStr.indexOf(".", 1);
			if (index < 0) {
				throwException(RB.getString(this,"JSAssembler.invalidSyntaxDOM"), node);
			}
			elementID = lValStr.substring(1, index);
		} else {
			throwException(RB.getString(this,"JSAssembler.invalidSyntaxDOM"), node);
		}

		attributeName = lValStr.substring(index + 1);
		if (attributeName == null || attributeName.length() == 0) {
			throwException(RB.getString(this,"JSAssembler.elementMissing"), node);
		}

		String nestedAttribs = null;
		StringTokenizer tokenizer = new StringTokenizer(attributeName, ".");
		// For deeper paths such as dom.div.style.color, the first segment is the attribute and the
		// rest are quoted and placed before the value: 'color',v.
		if (tokenizer.countTokens() > 1) {
			// cases like
			// <cfset dom.div.myAttr.abc = "123">
			nestedAttribs = "";
			attributeName = tokenizer.nextToken();
			boolean isFirst = true;
			while (tokenizer.hasMoreElements()) {
				String token = tokenizer.nextToken();
				if (!isFirst) {
					nestedAttribs += ",";
				} else
					isFirst = false;
				nestedAttribs += "'" + token + "'";
			}
		}

		if (rValStr == null) {
			rValStr = "";
		}
		if (nestedAttribs != null) {
			rValStr = nestedAttribs + "," + rValStr;
		}

		// To escape single quotes in string values of attributes
		if (rValStr.indexOf('\'') >= 0) {
			// When the value contains a single quote, each quote is escaped and the whole value is
			// wrapped in single quotes, so it is passed as one string literal.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < rValStr.length(); i++) {
				char ch = rValStr.charAt(i);
				if (ch == '\'')
					sb.append("\\'");
				else
					sb.append(ch);
			}
			rValStr = "'" + sb.toString() + "'";
		}

		debugInfoGenerator.addLineNumEntry(node);
		// An empty value omits the third argument.
		String functionCall = "cfclient.callFunctionWithId('"+elementID+"','"+attributeName;
		if (rValStr != null && rValStr.length() > 0)
			functionCall += "',"+rValStr;
		functionCall += ");\n";
		return functionCall;
	}
	
	/**
	 * Null and empty parts are skipped, and every remaining part is preceded by one space.
	 */
	private String concatObjects(Object... args) {
		StringBuilder sb = new StringBuilder();
		for (Object obj : args) {
			String str = null;
			if (obj == null || (str = obj.toString()).length() <= 0) {
				continue;
			}
			sb.append(" ").append(str);
		}
		return sb.toString();
	}

	String getNodeText(Node node) {
		// Check if the startToken of the node is null.
		if (node.isStartTokenNull()) {
			// Nodes without a start token yield their literal tokens joined together, or an empty
			// string.
			if (node.id == JJTLITERAL) {
				if (((ASTliteral) node).tokens != null && ((ASTliteral)node).tokens.size()>0) {
					return tokensToString(((ASTliteral) node).tokens);
				} else
					return "";
			} else
				return "";
		}

		// Character data is the overflow chunks in order, followed by the buffer.
		if (node instanceof ASTpcdata) {
			ASTpcdata asTpcdata = ((ASTpcdata) node);
			String retVal = "";
			if (asTpcdata.overflowData != null) {
				for (Object o : asTpcdata.overflowData) {
					retVal += (String) o;
				}
			}
			if (asTpcdata.buffer != null)
				retVal += asTpcdata.buffer.toString();
			return retVal;
		}
		Token startToken = node.getStartToken();
		if (startToken == null) {// if start id null
			return null;
		}
		// Otherwise the token images are joined from the start token through the end token by
		// following next links. A missing end token means only the start token is used, and the
		// walk also stops at a null link.
		Token endToken = node.getEndToken();
		if (endToken == null) {
			endToken = startToken;
		}
		StringBuilder sb = new StringBuilder();
		Token currToken = startToken;
		for (;;) {
			sb.append(currToken.image);
			if (currToken == endToken)
				break;
			currToken = currToken.next;
			if (currToken == null)
				break;
		}
		return sb.toString();
	}

	/**
	 * Null entries are skipped; every other entry contributes its toString.
	 */
	private String tokensToString(List<Object> tokens) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tokens.size(); i++) {
			if (tokens.get(i) != null) {
				sb.append(tokens.get(i).toString());
			}
		}
		return sb.toString();
	}

	/**
	 * Method to return parent of a particual node of the particular parent class type
	 * 
	 * @param node
	 * @param parentType
	 * @return
	 */
	public Node getParentOfType(Node node, Class parentType) {

		Node parent = node.jjtGetParent();

		while (parent != null && node != null) {
			if (parentType.isAssignableFrom(node.getClass())) {
				return node;
			}
			node = node.jjtGetParent();
		}
		return null;

	}

	protected void throwException(Throwable t, Node node) {
		if (t instanceof JSException) {
			throw (JSException) t;
		}
		throw new JSException(t, t.getLocalizedMessage());
	}

	public static void throwException(Throwable t) {
		throw new JSException(t);
	}

	protected static void throwException(String e, Node node) {
		throw new JSException(e, node);
	}

	public static void throwException(String e) {
		throw new JSException(e);
	}

	protected void throwException(Throwable t, String e, Node node) {
		throw new JSException(t, e);
	}

	// Unique temprary varaibles
	protected String createTempVarName() {
		// Post-increment, so the first name is "tmp0".
		return "tmp" + tmpVarIndex++;
	}
	
	/**
	 * Pre-increment, so the first name is "GENERATEDCONTENT_1" and the first custom tag index is
	 * 1.
	 */
	protected String createGenratedContentName() {
		return "GENERATEDCONTENT_" + (++genContent);
	}
	
	protected int createCustomTagVarIndex() {
		return ++customTag;
	}

	/**
	 * Example: "tmpVarArray.tmp3", drawn from the same counter as createTempVarName.
	 */
	protected String createAsyncTempVarName() {
		return "tmpVarArray." + createTempVarName();
	}

	// Snippet for loop name.
	protected String createLoopName() {
		// The first loop is "__syncloop1"; getLoopIndex returns the number in the most recently
		// created name.
		return "__syncloop" + (++tmpLoopIndex);
	}

	protected int getLoopIndex() {
		return tmpLoopIndex;
	}

	/**
	 * Conver the CFScript condition to javascript condition
	 * 
	 * @param cond
	 *            The CFScript condition
	 * 
	 * @return The equivalent javascript string
	 */

	String processConditionStr(String cond) {

		StringBuilder sb = new StringBuilder();

		// Delimiters are returned as tokens, so spacing is preserved; whole words lt, le/lte, gt,
		// gte and eq are replaced regardless of case. Example: "a LT b" gives "a < b". Every other
		// token is copied unchanged.
		StringTokenizer tokenizer = new StringTokenizer(cond, " \t\n\r", true);

		while (tokenizer.hasMoreTokens()) {

			String token = tokenizer.nextToken();

			if (token.equalsIgnoreCase("lt")) {
				sb.append("<");
			} else if (token.equalsIgnoreCase("le") || token.equalsIgnoreCase("lte")) {
				sb.append("<=");
			} else if (token.equalsIgnoreCase("gt")) {
				sb.append(">");
			} else if (token.equalsIgnoreCase("gte")) {
				sb.append(">=");
			} else if (token.equalsIgnoreCase("eq")) {
				sb.append("==");
			} else {
				sb.append(token);
			}
		}

		return sb.toString();

	}

	/**
	 * Check for the DOM exp.
	 * 
	 * @param varName
	 * @return boolean
	 */
	boolean isDOMManipulation(String varName) {
		// Case-insensitive: "DOM.x" and "dom[x]" match, while "domain" does not.
		String tmpVarName = varName.toLowerCase();
		return tmpVarName.startsWith(DOM_VAR_PREFIX + ".") || tmpVarName.startsWith(DOM_VAR_PREFIX + "[");
	}

	public void processComponent(ASTstart start) {
		
		
		// Component translation reuses the per-block reset, and isCFC then changes how functions
		// and variables are emitted.
		reset();
		createImportList(start);
		isCFC = true;
		
		setCfcName(JSUtils.cfcNameHash(start
				.getTranslationContext().getPageFile(), tc));
		
		// Async flags are set on the whole component before cfcAssembler emits it.
		asyncProcessor.markAsyncNode(start);
		
		try {
			// The within-cfclient flag is cleared in finally even when CFC processing throws.
			start.parser.setWithinCFClient(true);
			cfcAssembler.processCFC(start);
		} finally {
			start.parser.setWithinCFClient(false);
		}
	}

	public void processSourcelessComponent()
	{
		reset();
		setCfcName(JSUtils.cfcNameHash(tc
				.getPageFile(), tc));
		
		cfcAssembler.processSourcelessCFC();
	}

	boolean addJSIncludeSrc(String relativePath, String fullPath, boolean addToHead) {
		// A path already seen at any time is rejected and its file is not queued again; addToHead
		// puts a new path first in includeList.
		if (allIncludes.indexOf(relativePath) >= 0)
			return false;
		if (!addToHead) {
			includeList.add(relativePath);
		} else {
			includeList.add(0, relativePath);
		}
		allIncludes.add(relativePath);
		//files to be traslated.
		addCFCFile(fullPath);
		return true;
	}

	public boolean isCFC() {
		return isCFC;
	}

	public void setCFC(boolean isCFC) {
		this.isCFC = isCFC;
	}

	public String getCfcName() {
		return cfcName;
	}

	public void setCfcName(String cfcName) {
		this.cfcName = cfcName;
	}

	public void addCFCFile(String cfcFile) {
		cfcFiles.add(cfcFile);
	}

	public ArrayList<String> getCFCFiles() {
		return cfcFiles;
	}

	public ArrayList<String> getIncludeFiles() {
		return includeList;
	}

	public static void translateIfChanged(String file, ServletContext application) throws IOException {
		File cfcFile = new File(file);
		if (!cfcFile.exists())
			return;
		File jsFile = JSCFCAssemembler.referencedFileToJSFile(cfcFile, null);
		boolean translate = false;
		// Translates when the JS file is missing or older than the CFC, comparing lastModified
		// timestamps.
		if (!jsFile.exists()) {
			translate = true;
		} else if (cfcFile.lastModified() > jsFile.lastModified()) {
			translate = true;
		}
		if (!translate)
			return;
		NeoTranslator translator = new NeoTranslator(application);
		translator.setSaveClasses(false);
		translator.setBuildClientCFC(true);
		translator.translateJava(cfcFile.getCanonicalPath(), true/* don't care for return value */);
	}

	public String getComponentLiteralValue(TagNode node, String attributeName) {
		// Reads only the literal's first token: a simple variable gives its processed name, a
		// structure reference gives its raw start token image, and anything else gives null.
		Node attribNode = node.getAttrNode(attributeName);
		if (attribNode == null)
			return null;
		
		if (attribNode != null && attribNode.id == JJTLITERAL) {
			if (((ASTliteral) attribNode).tokens.get(0) instanceof ASTsimpleVariableReference) {
				String varName = ((ASTsimpleVariableReference) ((ASTliteral) attribNode).tokens.get(0)).getVariableName();

				return JSUtils.processVariableName(varName);
			} else if (((ASTliteral) attribNode).tokens.get(0) instanceof ASTstructureReference) {
				return ((ASTstructureReference) ((ASTliteral) attribNode).tokens.get(0)).getStartToken().image;
			}
		}
		return null;
	}

	public String getStringAttributeValue(TagNode node, String attributeName) {
		Node attribNode = node.getAttrNode(attributeName);
		if (attribNode == null)
			return null;
		
		// Literals come back single-quoted with their token text; every other node type is
		// translated as an expression.
		if (attribNode != null && attribNode.id == JJTLITERAL) {	
			return "'"+ StatementNode.extractToken(((ASTliteral) attribNode), node.getTagName(), attributeName).image + "'";
		} else if (attribNode.id == VariableReference.VARIABLE_REFERENCE) {
			return processNode(attribNode);
		} else {
			return processNode(attribNode);
		}
	}
	
	public String getConstantStringAttributeValue(TagNode node, String attributeName, String defaultValue) {
		Node attribNode = null;
		// A non-null default is handed to getAttrNode. A non-literal value throws a JSException
		// that names the attribute and its line.
		if(defaultValue == null)
			attribNode = node.getAttrNode(attributeName);
		else
			attribNode = node.getAttrNode(attributeName, defaultValue);
		if (attribNode == null)
			return null;
		
		if (attribNode != null && attribNode.id == JJTLITERAL) { 
			return StatementNode.extractToken(((ASTliteral) attribNode), node.getTagName(), attributeName).image;
		} else {
			throwException(attributeName + " " + RB.getString(this,"JSAssembler.atLine") + " " + node.getLine() + " " + RB.getString(this,"JSAssembler.cannotVariable"), node);
			return null;
		}
	}
	
	public void checkSuperFunction(VariableReference node) {
		// Only inside CFCs: super.f is recorded as a super field named f, and the stem is
		// rewritten to "<cfcName>_super". Longer stems are walked until the simple base variable
		// is reached.
		if(!node.getTranslationContext().getJSTranslationContext().isWithinCFC()) {
			return;
		}
		VariableReference varref = node.getStem();
		if (varref != null) {
			if(varref instanceof ASTsimpleVariableReference) {
					if( "SUPER".equalsIgnoreCase(((ASTsimpleVariableReference)varref).getVariableName()) ){
						String prev = null;
						if (node instanceof ASTruntimeCall)
							prev = ((ASTruntimeCall) node).getFunctionName();
						if (node instanceof ASTstructureReference)
							prev = ((ASTstructureReference) node).getStructureKeys()[0];
						if (prev != null)
							node.getTranslationContext().getJSTranslationContext().addSuperFields(JSUtils.processFunctionName(prev.trim()));
						Token selfTok = Token.copyToken(varref.getStartToken());
						selfTok.image = getCfcName() + "_super"; 
						node.setStem(new ASTsimpleVariableReference(selfTok));
				}
				return;
			} else if (varref instanceof VariableReference) {
					checkSuperFunction(varref);
			}
		}
	}
	
	public boolean isProtected(NeoTranslationContext tc, String functionName) {
		File cfcFile = tc.getPageFile();
		if (tc.jsTranslationContext.isWithinCFC()) {
			// The lists live on the top assembler under the CFC's absolute path; outside CFCs both
			// checks return false.
			Map<String, JSProtectedFunctionWrapper> protectedFunctionMap = FusionContext.getCurrent().topJSAssembler.protectedFunctionsMap;
			JSProtectedFunctionWrapper protectedFunctions = protectedFunctionMap.get(cfcFile.getAbsolutePath());
			if (protectedFunctions != null) {
				List<String> protectedFunctionList = protectedFunctions.getprotectedFunctionList();
				if (protectedFunctionList != null && protectedFunctionList.contains(JSUtils.processFunctionName(functionName))) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isInheritedAndProtected(NeoTranslationContext tc, String functionName) {
		File cfcFile = tc.getPageFile();
		if (tc.jsTranslationContext.isWithinCFC()) {
			Map<String, JSProtectedFunctionWrapper> protectedFunctionMap = FusionContext.getCurrent().topJSAssembler.protectedFunctionsMap;
			JSProtectedFunctionWrapper protectedFunctions = protectedFunctionMap.get(cfcFile.getAbsolutePath());
			if (protectedFunctions != null) {
				List<String> protectedFunctionList = protectedFunctions.getInheritedProtectedFunctionList();
				if (protectedFunctionList != null && protectedFunctionList.contains(JSUtils.processFunctionName(functionName))) {
					return true;
				}
			}
		}
		return false;
	}
	
	public String getClientDivVar() {
		return "__cfclient_div";	
	}
	
	public String getClientDivId() {
		// Matches the div written by processClientTag only while clientBlockNum has not yet been
		// incremented for the current block.
		return "__cfclient_" + clientBlockNum;
	}
	
	String addDebugNewLine() {
		return debugInfoGenerator.addNewLine();
	}

	public String addDebugCode(Node node, boolean trimSemicolon){
		// Without a path variable, the URL-encoded absolute page path is inlined as a quoted
		// literal. With trimSemicolon, the code is trimmed and cut at its last ";" so it can be
		// used inside an expression joined with &&.
		if(shouldNotAddDebugCode) {
			return "";
		}
		String path = pagePathVariableName;
		if(pagePathVariableName == null || "".equals(pagePathVariableName)){
			path = node.parser.translationContext.getPageFile().getAbsolutePath();
			path = URLEncoder.encode(path);
			path = "\"" + path + "\"";
		}
		String debugCode = JSDebugLineInfoGenerator.addDebugCode(node, path, debugLineMap, null, null);
		if(debugCode!=null && debugCode.contains(";") && trimSemicolon){
			debugCode = debugCode.trim();
			debugCode = debugCode.substring(0,debugCode.lastIndexOf(";"));
		}
		
		return debugCode;
	}
	
	/**
	 * Same path choice as above, with no line override and no trimming.
	 */
	public String addDebugCode(Node node) {
		if (shouldNotAddDebugCode) {
			return "";
		}
		String path = pagePathVariableName;
		if (pagePathVariableName == null || "".equals(pagePathVariableName)) {
			path = node.parser.translationContext.getPageFile().getAbsolutePath();
			path = URLEncoder.encode(path);
			path = "\"" + path + "\"";
		}
		return JSDebugLineInfoGenerator.addDebugCode(node, path, debugLineMap, null, null);
	}
	
	/**
	 * Passes an explicit line and an isLast flag through to the line-info generator.
	 */
	public String addDebugCode(Node node, Integer line, String isLast){
		if(shouldNotAddDebugCode) {
			return "";
		}
		String path = pagePathVariableName;
		if(pagePathVariableName == null || "".equals(pagePathVariableName)){
			path = node.parser.translationContext.getPageFile().getAbsolutePath();
			path = URLEncoder.encode(path);
			path = "\"" + path + "\"";
		}
		return JSDebugLineInfoGenerator.addDebugCode(node, path, debugLineMap, line, isLast);
	}
	
	public Node getResolvedFileNode(String jsFilePath) {
		return getTopJSAssembler(null).resolvedCustomTags.get(jsFilePath);
	}
	
	public boolean containsResolvedFileNode(String jsFilePath) {
		return getTopJSAssembler(null).resolvedCustomTags.containsKey(jsFilePath);
	}
	
	public void addResolvedFileNode(String jsTempFilePath, Node node) {
		getTopJSAssembler(null).resolvedCustomTags.put(jsTempFilePath, node);
	}
	/**
	 * Lazily installs the request-wide assembler in the current FusionContext. A given top is
	 * installed only when none exists yet; otherwise the existing one is returned.
	 */
	public JSAssembler getTopJSAssembler(JSAssembler top){
		if(FusionContext.getCurrent().topJSAssembler==null){
			if(top!=null){
				FusionContext.getCurrent().topJSAssembler = top;				
			}else{
				FusionContext.getCurrent().topJSAssembler = new JSAssembler();
			}
		}
		return FusionContext.getCurrent().topJSAssembler;
	}
	
	/**
	 * Returns the top assembler's map itself, so removals through it affect every file.
	 */
	public Map<Node, File> getUnMarkednodes(){
		JSAssembler topJSAssembler = getTopJSAssembler(null);
		return topJSAssembler.unmarkedNodes;
	}

	/**
	 * Publishes this CFC's funcDefs map object under its hash, so entries added later are also
	 * visible; server CFCs are skipped.
	 */
	public void updateAllFunctionTypeDef() {
		JSAssembler top = getTopJSAssembler(null);
		if(!top.isServerCFC(cfcName)){
			top.typesFunctionDef.put(cfcName, funcDefs);
		}
	}
	
	/**
	 * Per-CFC global variable map, created on the top assembler when first asked for. Outside a
	 * CFC a new, unshared map is returned.
	 */
	public Map<String, String> addGlobalVariables(){
		if(isCFC){
			JSAssembler top = getTopJSAssembler(null);
			Map<String, String> vars = top.cfcGlobalVariables.get(cfcName);
			if(vars == null){
				vars = new HashMap<String, String>();
				top.cfcGlobalVariables.put(cfcName, vars);
			}
			return vars;
		}
		return new HashMap<String, String>();		
	}
	
	public Map<String, String> getGlobalVariables(String cfcHash){
		JSAssembler top = getTopJSAssembler(null);
		return top.cfcGlobalVariables.get(cfcHash);
	}
	
	/**
	 * Registers into the named CFC's table on the top assembler, creating the table if needed;
	 * server CFCs are skipped.
	 */
	public void addFunctionTypeDef(String cfcName, String name, Node node) {
		JSAssembler top = getTopJSAssembler(null);
		if(!top.isServerCFC(cfcName)){
			Map<String, Node> types = top.typesFunctionDef.get(cfcName);
			if(types==null){
				types = new HashMap<String, Node>();
				top.typesFunctionDef.put(cfcName, types);
			}
			types.put(name, node);
		}
	}
	
	public void addFunctionTypeDef(String name, Node node) {
		JSAssembler top = getTopJSAssembler(null);
		if(!top.isServerCFC(cfcName)){
			Map<String, Node> types = top.typesFunctionDef.get(cfcName);
			if(types==null){
				types = new HashMap<String, Node>();
				top.typesFunctionDef.put(cfcName, types);
			}
			types.put(name, node);
		}
	}

	/**
	 * True for the CFC being translated or for any CFC whose function table is registered on the
	 * top assembler.
	 */
	public boolean isCFCProcessed(String cfctype) {
		if(cfcName!=null && cfcName.equalsIgnoreCase(cfctype))
			return true;
		return getTopJSAssembler(null).typesFunctionDef.get(cfctype)!=null;
	}
	
	public boolean isFunctionTypeAsync(String fname, String cfctype) {
		Node fDef = getCFCFunctionDef(fname, cfctype);
		return (fDef==null)?false:fDef.isAsync();
	}
	
	/**
	 * Async when either runpage or init is async.
	 */
	public boolean isCFCTypeAsync(String cfctype) {
		Node fDef = getCFCFunctionDef("runpage", cfctype);
		if(fDef!=null && fDef.isAsync())
			return true;
		fDef = getCFCFunctionDef("init", cfctype);
		return (fDef==null)?false:fDef.isAsync();
	}

	/**
	 * Names are matched lower-cased. A missing or current type uses this instance's funcDefs;
	 * other types use the top assembler's tables and walk cfcExtendsMap upwards, for example from
	 * a child to its base when f is defined only in the base.
	 */
	public Node getCFCFunctionDef(String fname, String cfctype) {
		JSAssembler topJSAssembler = getTopJSAssembler(null);
		if (topJSAssembler.isServerCFC(cfctype)) {
			return null;
		}
		fname = fname.toLowerCase();
		Map<String, Node> cfcFuncDef;
		// walks up the extends chain until the function is found
		while(true)
		{
			if(cfctype!=null && !cfctype.equalsIgnoreCase(cfcName)){
				cfcFuncDef = topJSAssembler.typesFunctionDef.get(cfctype);
			}else{
				cfcFuncDef = funcDefs;
				cfctype= cfcName;
			}
			if(cfcFuncDef == null || cfcFuncDef.get(fname) != null) {
				break;
			}
			String parent = topJSAssembler.cfcExtendsMap.get(cfctype);
			if(parent == null) {
					break;
			}
			cfctype = parent;
		}
		Node node = (cfcFuncDef == null)?null:cfcFuncDef.get(fname);
		// When the chain has no match, the top assembler's own funcDefs are tried last.
		if(node==null){
			node = (topJSAssembler.funcDefs==null)?null:topJSAssembler.funcDefs.get(fname);
		}
		return node;
	}
	
	public void translateCFC(File cfcFile, Node node, boolean addIncludes) {
		cfcAssembler.translateCFC(cfcFile, node, addIncludes);
	}

	public void addJSInclude(Node node, File cfcFile) {
		cfcAssembler.addJSInclude(node, cfcFile);
	}

	public void configureProtectedFunctionList(NeoTranslationContext tc, File currentCFC, File parentCFCFile) {
		// Only the first access attribute of each function is read, and functions marked "private"
		// are listed as protected.
		Hashtable UDFAndClosureTable = new Hashtable();
		UDFAndClosureTable.putAll(tc.getUdfTable());
		Enumeration UDFs = UDFAndClosureTable.elements();
		ASTfunctionDefinition nextFunction = null;
		JSProtectedFunctionWrapper protectedMethodWrapper = new JSProtectedFunctionWrapper();
		while (UDFs.hasMoreElements()) {
			nextFunction = (ASTfunctionDefinition) UDFs.nextElement();
			if (nextFunction.attrList != null && nextFunction.attrList.children != null) {
				Node[] attributes = nextFunction.attrList.children;
				for (int i = 0; i < attributes.length; i++) {
					ASTtagAttribute attribute = (ASTtagAttribute) attributes[i];
					if (attribute.getName().equalsIgnoreCase("access")) {
						String val = processNode(attribute.getValueNode());
						if (val != null) {
							val = JSUtils.trimQuotes(val);
							if (val.equalsIgnoreCase("private")) {
								protectedMethodWrapper.addToProtectedFunctionList(JSUtils.processFunctionName(nextFunction.getUserName()));
							}
						}
						break;
					}
				}
			}
		}

		Map<String, JSProtectedFunctionWrapper> protectedFunctionMap = FusionContext.getCurrent().topJSAssembler.protectedFunctionsMap;
		JSProtectedFunctionWrapper inheritedFunctions = null;
		if (parentCFCFile != null) {
			inheritedFunctions = protectedFunctionMap.get(parentCFCFile.getAbsolutePath());
		}
		// The parent's own and inherited protected lists are both inherited, so the parent must
		// have been configured first for its entries to carry over.
		if (inheritedFunctions != null) {
			protectedMethodWrapper.addToInheritedProtectedFunctionList(inheritedFunctions.getprotectedFunctionList());
			protectedMethodWrapper.addToInheritedProtectedFunctionList(inheritedFunctions.getInheritedProtectedFunctionList());
		}
		protectedFunctionMap.put(currentCFC.getAbsolutePath(), protectedMethodWrapper);
	}
	
	public boolean isServerCFC(String hashName) {
		Boolean isServ = isServerCFCMap.get(hashName);
		if(isServ!=null)
			return isServ;
		return false;
	}

	public void markServerCFC(String hashName) {
		isServerCFCMap.put(hashName, Boolean.TRUE);
	}
	
	/**
	 * Example: "'abc'" gives abc. Unmatched or mixed quotes such as "\"a'" return the original
	 * string, untrimmed.
	 */
	public String trimQuotes(String args) {
        if (args == null || args.length() == 0) { return args; }
        String trimmedArgs = args.trim();
        if (trimmedArgs.length() < 2) { return args; }
        char firstChar = trimmedArgs.charAt(0);
        int len = trimmedArgs.length();
        char lastChar = trimmedArgs.charAt(len-1);
        if ((firstChar == '\"' || firstChar == '\'') && firstChar == lastChar) { 
        	return trimmedArgs.substring(1, len-1);
        }
        return args;
    }
	
	/**
	 * Like trimQuotes, but with caller-chosen end characters; for example '(' and ')' turn "(x)"
	 * into x.
	 */
	public String trimString(String args, char matchingFirstChar, char matchingLastChar) {
        if (args == null || args.length() == 0) { return args; }
        String trimmedArgs = args.trim();
        if (trimmedArgs.length() < 2) { return args; }
        char ch1 = trimmedArgs.charAt(0);
        int len = trimmedArgs.length();
        char ch2 = trimmedArgs.charAt(len-1);
        if (matchingFirstChar == ch1 && matchingLastChar == ch2) {
        	return trimmedArgs.substring(1, len-1);
        }
        return args;
    }
}
