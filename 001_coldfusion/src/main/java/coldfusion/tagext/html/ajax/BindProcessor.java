package coldfusion.tagext.html.ajax;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.html.form.GridTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * The BindProcessor class handles processing of coldfusion bind expressions.
 */
public class BindProcessor
{
	private boolean output = true;
	private boolean bindToFunction = false;
	// The bindType variable records the type of bind currently in use.
	private int bindType = -1;
	private Map bindToParams;
	
	private List reservedWords;
	private boolean[] reservedWordsMatched;
	private HtmlAssembler htmlAssembler;
	
	public static final String HTTP_METHOD_GET = "'GET'";
	public static final String HTTP_METHOD_POST = "'POST'";
	public static final String BIND_JAVASCRIPT = "javascript";
	public static final String BIND_CFC = "cfc";
	public static final String BIND_URL = "url";
	public static final int BIND_TYPE_EMBEDDED = -1;
	public static final int BIND_TYPE_PLAIN = 0;
	public static final int BIND_TYPE_JAVASCRIPT = 1;
	public static final int BIND_TYPE_CFC = 2;
	public static final int BIND_TYPE_URL = 3;
	public static final String BIND_URL_CALL = "ColdFusion.Bind.urlBindHandler(null, ";
	public static final String BIND_CFC_CALL = "ColdFusion.Bind.cfcBindHandler(null, ";
	public static final String BIND_JS_CALL = "ColdFusion.Bind.jsBindHandler(null, ";
	private final static String[] BIND_PREFIXES = { "", BIND_JAVASCRIPT, BIND_CFC, BIND_URL };
	private final static int[] BIND_PREFIX_LEN = { BIND_PREFIXES[BIND_TYPE_PLAIN].length(), BIND_PREFIXES[BIND_TYPE_JAVASCRIPT].length(), BIND_PREFIXES[BIND_TYPE_CFC].length(), BIND_PREFIXES[BIND_TYPE_URL].length() };

	private static final String[] BIND_CALLBACK_FN = {
		"ColdFusion.Bind.localBindHandler", "ColdFusion.Bind.jsBindHandler", "ColdFusion.Bind.cfcBindHandler",
		"ColdFusion.Bind.urlBindHandler"
	};
	private final static String BIND_PREFIX_SEP = ":";
	private final static String BIND_FN_PREFIX = "bind";
	private static final String  BIND_REGISTER =  "ColdFusion.Bind.register(";

	private static final char OPEN_BIND = '{';
	private static final char CLOSE_BIND = '}';
	private static final char COLON = ':';
	private static final char DOT = '.';
	private static final char AT = '@';
	private static final char SPACE = ' ';
	private static final char EQUALS = '=';
	private static final char OPEN_BRACKET = '(';
	private static final char CLOSE_BRACKET = ')';
	private static final char COMMA = ',';
	private final static char ESCAPE = '\\';

	private final static String EVENT_DEFAULT = "change";
	private final static String EVENT_NONE = "none";
	private final static String ATTRIBUTE_DEFAULT = "value";

	private final static String BIND_TO           =  "'bindTo':";
	private final static String BIND_TO_ATTR      =  "'bindToAttr':'";
	private final static String BIND_EXPR         =  "'bindExpr':[";
	private final static String BIND_CALL_FN      =  "'callFunction':";
	private final static String BIND_CFC_URL      =  "'cfc':'";
	private final static String BIND_CFC_FUNCTION =  "'cfcFunction':'";
	private final static String BIND_ENCRYPTED_APPNAME = "'_cf_ajaxproxytoken':'";
	private final static String BIND_TO_PARAMS = "'bindToParams': ";
	private final static String BIND_HTTP_METHOD  =  "'httpMethod': ";
	private final static String BIND_ERROR_HANDLER  =  "'errorHandler':";

	private String eventParams;
	private String callbackParams;
	private String callbackHandler;
	private String httpMethod;
	private String jsErrorHandler;

	
	/**
	 * Event Parameters of the bind.
	 */
	public String getEventParams() {
		return eventParams;
	}

	/**
	 * Callback parameters.
	 */
	public String getCallbackParams() {
		return callbackParams;
	}

	/**
	 * Handler function.
	 */
	public String getCallbackHandler() {
		return callbackHandler;
	}

	/**
	 * Type of Bind.
	 */
	public int getBindType() {
		return bindType;
	}

	/**
	 * Override the automatic callback handler.
	 * @param callbackHandler
	 */
	public void setCallbackHandler(String callbackHandler) {
		this.callbackHandler  = callbackHandler;
	}

	
	
	/**
	 * Determine if a bind expression is in the AJAX format (prefixed by javascript, cfc, or url).
	 * 
	 * @param bindExpression Bind expression to check.
	 * @return True if the bind expression is AJAX-enabled.
	 */
	public static boolean isAJAXBind(String bindExpression)
	{
		return bindExpression.startsWith(BIND_JAVASCRIPT)
				|| bindExpression.startsWith(BIND_CFC)
				|| bindExpression.startsWith(BIND_URL);
	}
	
	public void setOutput(boolean output)
	{
		this.output = output;
	}
	
	/**
	 * Tell the generator that the first argument represents a function instead of an id.
	 * 
	 * @param bindToFunction True if the first argument is a function.
	 */
	public void setBindToFunction(boolean bindToFunction)
	{
		this.bindToFunction = bindToFunction;
	}

	public void setHTTPMethod(String method){
		this.httpMethod = method;
	}
	public void setErrorHandler(String jsFunction){
		this.jsErrorHandler = jsFunction;
	}
	
	/**
	 * Tell the bind generator that {@code reservedWord} is a reserved word in bind expressions.  
	 * 
	 * @param reservedWord A word that describes the context of some {encapsulated} expression.
	 */
	public void addReservedWord(String reservedWord)
	{
		if (reservedWords == null)
			reservedWords = new ArrayList();
		reservedWords.add(reservedWord.toLowerCase());
	}
	
	public List getUnmatchedReservedWords()
	{
		List unmatched = new ArrayList();
		// Throws if no parse has run since reserved words were added, because reservedWordsMatched
		// is created in parseBind.
		for (int i = 0; i < reservedWordsMatched.length; i++)
		{
			if (!reservedWordsMatched[i])
			{
				unmatched.add(reservedWords.get(i));
			}
		}
		return unmatched;
	}

	// adds a bindToParam to the list
	public void addBindToParam(String name, String value){
		if(bindToParams == null){
			bindToParams = new HashMap();
		}
		bindToParams.put(name, value);
	}
	
	/**
	 * Entry point for code generation.
	 * 
	 * @param targetId The ID of the target.
	 * @param targetAttr If non-null, the target attribute name.
	 * @param targetContainerId The ColdFusion form field name of the target.
	 * @param bindExpression The raw bind expression in the tag.
	 * @param bindOnLoad Whether the bind happens initially on page load.
	 * @param htmlAssembler Assembler receiving the generated script.
	 */
	public void processBind(String targetId, String targetAttr, String targetContainerId, 
			String bindExpression, boolean bindOnLoad, HtmlAssembler htmlAssembler, int bindType, PageContext pageContext)
			throws JspException
	{
		this.htmlAssembler = htmlAssembler;
		// Parse the cfbind expression and build parameters for bind registration.
		parseBind(targetId, targetAttr, bindExpression, bindType, targetContainerId, pageContext);
		// Add JS necessary for bind processing.
		assembleImports(htmlAssembler);
		// With output off the parse results stay available through the getters, but no
		// registration script is written.
		if (!output)
		{
			return;
		}
		htmlAssembler.openScriptTag();
		String initFn = htmlAssembler.openFunction(BIND_FN_PREFIX, "init", true, true, null);
		htmlAssembler.appendContent(BIND_REGISTER);
		// Arguments follow the order register expects: event list, callback parameters, handler,
		// and whether to fire on load.
		htmlAssembler.appendContent(eventParams).appendContent(COMMA).appendContent(callbackParams).appendContent(COMMA).appendContent(callbackHandler).appendContent(
			COMMA).appendContent(bindOnLoad).appendContent(");");

		htmlAssembler.closeFunction();
		htmlAssembler.setEventOnLoad(initFn);
		htmlAssembler.closeScriptTag();
	}
	
	/**
	 *	Appends to the content a direct Bind callback handler call each time it is invoked.
	 */
	public void generateDirectCall(HtmlAssembler htmlAssembler) throws JspException{
		htmlAssembler.newLine();
		// For a plain bind no handler call is written, leaving only the parameters and ");".
		if(getBindType() == BIND_TYPE_CFC){
			htmlAssembler.appendContent(BIND_CFC_CALL);
		}else if(getBindType() == BIND_TYPE_JAVASCRIPT){
			htmlAssembler.appendContent(BIND_JS_CALL);
		}else if(getBindType() == BIND_TYPE_URL){
			htmlAssembler.appendContent(BIND_URL_CALL);
		}
		htmlAssembler.appendContent(callbackParams).appendContent(");");
	}
	
	/**
	 * Add JS necessary for bind processing.
	 */
	public void assembleImports(HtmlAssembler htmlAssembler)
	{
		htmlAssembler.importJS("/package/cfajax.js");
	}
	
	/**
	 * Find the bind type of a given bind expression.
	 * 
	 * @param bindExpression String containing the bind expression.
	 * @return The bind type ({@link #BIND_TYPE_PLAIN}, {@link #BIND_TYPE_JAVASCRIPT}, {@link #BIND_TYPE_CFC} or {@link #BIND_TYPE_URL}).
	 */
	public static int getBindType(String bindExpression)
	{
		int bindType = BIND_TYPE_PLAIN;
		// Starts at the JavaScript type because the plain prefix is empty and would match
		// everything; plain is the fallback.
		for (int i = BIND_TYPE_JAVASCRIPT; i < BIND_PREFIXES.length; i++)
		{
			// Skip prefixes longer than the expression, so substring cannot go out of range.
			if (bindExpression.length() < BIND_PREFIX_LEN[i])
				continue;
			
			String prefix = bindExpression.substring(0, BIND_PREFIX_LEN[i]);
			// Matched without regard to case, while isAJAXBind above is case sensitive.
			if (prefix.equalsIgnoreCase(BIND_PREFIXES[i]))
			{
				bindType = i;
				break;
			}
		}
		
		return bindType;
	}

	private void parseBind(String targetId, String targetAttr, String bindExpression, int bindType, String defaultContainer, PageContext pageContext) throws JspException
	{
		// Clean up input; trim whitespace, get the bind type.
		bindExpression = bindExpression.trim();
		// strip all newlines out of the bindExpression
		bindExpression = bindExpression.replace('\n',' ');
		bindExpression = bindExpression.replace('\r',' ');

		// Recreated on every parse so matches from an earlier expression are not carried over;
		// getUnmatchedReservedWords needs a parse to have run first.
		if(reservedWords !=  null)
			reservedWordsMatched = new boolean[reservedWords.size()];
		
		int pos = 0;
		if(bindType == BIND_TYPE_EMBEDDED){
			bindType = getBindType(bindExpression);
			// For plain binds this stays 0 since the plain prefix is empty.
			pos = BIND_PREFIX_LEN[bindType];
			if (bindType != BIND_TYPE_PLAIN)
			{
				// Text between the prefix word and the colon is skipped, so "cfc : x.y()" parses
				// the same as "cfc:x.y()".
				int bindPrefixSepIndex = bindExpression.indexOf(BIND_PREFIX_SEP, pos);
				if (bindPrefixSepIndex == -1)
				{
					throw new MissingBindPrefixSepException();
				}
				
				pos = bindPrefixSepIndex + 1;
			}
		}
		
		// An expression that holds only a prefix and its colon, such as "url:", has nothing to
		// bind.
		if (pos == bindExpression.length())
		{
			throw new EmptyBindException();
		}

		// Only a match after index 0 is rejected; a tag at the very start is not caught by this
		// test.
		if (bindType == BIND_TYPE_URL && (bindExpression.indexOf("<script") > 0 || bindExpression.indexOf("</script>") > 0))
			throw new InvalidSourceAttributeValueException(bindExpression);

		this.bindType = bindType;
		
		// Start the bind parameter.
		StringBuffer callbackArgs = new StringBuffer();
		callbackArgs.append(OPEN_BIND);
		
		// Write the bindTo element.
		callbackArgs.append(BIND_TO);
		if(bindToFunction)
			callbackArgs.append(targetId);
		else
			callbackArgs.append(HtmlAssembler.singleQuote(targetId));
		callbackArgs.append(COMMA);
		// Write the bindToAttr element.
		if (targetAttr != null)
		{
			callbackArgs.append(BIND_TO_ATTR).append(targetAttr).append("'").append(COMMA);
		}
		//Write HTTP method
		if(httpMethod != null){
			callbackArgs.append(BIND_HTTP_METHOD).append(httpMethod).append(COMMA);
		}
		//Write error handler
		if(jsErrorHandler != null){
			callbackArgs.append(BIND_ERROR_HANDLER).append(jsErrorHandler).append(COMMA);
		}
		
		StringBuffer eventArgs = new StringBuffer();
		eventArgs.append('[');
		
		// Write in the bindExpr element.
		int bindExprLen = bindExpression.length();
		Object[] cfcCallParams =  null;
		
		// For function binds the argument list is the text between the first '(' and the last ')';
		// bindExprLen is narrowed to that ')' so the loop below never reads past it.
		if (bindType == BIND_TYPE_JAVASCRIPT || bindType == BIND_TYPE_CFC)
		{
			int oldPos = pos;
			pos = bindExpression.indexOf(OPEN_BRACKET, pos);
			if (pos == -1)
				throw new FunctionNotFoundException(bindExpression, bindType);
		
			String call = bindExpression.substring(oldPos, pos).trim();
			if (bindType == BIND_TYPE_JAVASCRIPT)
			{
				callbackArgs.append(BIND_CALL_FN).append(call).append(COMMA);
			}
			else
			{
				// The last dot splits component path from method, e.g. "a.b.getData" gives
				// component "a.b" and method "getData".
				int functionIndex = call.lastIndexOf(DOT);
				if (functionIndex == -1)
					throw new FunctionNotFoundException(bindExpression, bindType);
				String cfc = call.substring(0, functionIndex);
				String function = call.substring(functionIndex+1);
				// Element 0 is the component URL; later elements are the declared argument names,
				// used for positional arguments.
				cfcCallParams = AjaxProxyTag.getCallParameters(cfc, function, pageContext);
				callbackArgs.append(BIND_CFC_URL).append(cfcCallParams[0]).append("'").append(COMMA);
				callbackArgs.append(BIND_CFC_FUNCTION).append(function).append("'").append(COMMA);
				// Add the encrypted application name.
				String appname = AjaxUtils.encryptAppName(FusionContext.getCurrent().getApplicationName(), htmlAssembler.getClientId());
				callbackArgs.append(BIND_ENCRYPTED_APPNAME).append(appname).append("'").append(COMMA);
			}
			
			// Get the limits on the function.
			pos++;
			bindExprLen = bindExpression.lastIndexOf(CLOSE_BRACKET);
			if (bindExprLen == -1 || bindExprLen < pos)
				throw new FunctionMissingCloseBracketException(bindExpression);
			// Only whitespace may follow the closing bracket.
			if (bindExprLen < bindExpression.length())
			{
				String extraChars = bindExpression.substring(bindExprLen+1);
				if (extraChars.trim().length() != 0)
				{
					throw new ExtraCharactersAfterBracketException(bindExpression);
				}
			}
		}
		
		callbackArgs.append(BIND_EXPR);
		
		int eventArgsIndex = 0;
		int callbackArgsIndex = 0;
		
		// Used for CFC records only.
		int cfcArgsIndex = 0;
		// Tracks argument style for CFC calls: 0 undecided, -1 positional, 1 name=value. Mixing
		// the two throws.
		int cfcEqualsSyntax = 0;
		
		// get all the params and the paramNames for the binds
		while (pos < bindExprLen)
		{
			int openBindIndex = -1;
			
			// Plain and URL binds are literal text with embedded {tokens}; each literal run
			// becomes a quoted constant in bindExpr.
			if (bindType == BIND_TYPE_PLAIN || bindType == BIND_TYPE_URL)
			{
				int oldPos = pos;
				pos = findUnescapedChar(bindExpression, OPEN_BIND, pos);
				if (pos == -1)
					pos = bindExprLen;
				else
					openBindIndex = pos;
	
				if (pos - oldPos > 0)
				{
					if (callbackArgsIndex != 0)			// Don't write out a comma if we're at the beginning.
						callbackArgs.append(COMMA);
					
					String constantToken = twiddle(bindExpression.substring(oldPos, pos), true);	
					callbackArgs.append("'").append(constantToken).append("'");
					callbackArgsIndex++;
				}
			}

			String argName = null;				// Used for CFC argument names.
			
			// Function binds are split at commas; each argument is either a single {token} or a
			// constant.
			if (bindType == BIND_TYPE_CFC || bindType == BIND_TYPE_JAVASCRIPT)
			{
				// Commas are found without regard to quotes or braces, so a comma inside a
				// constant argument splits it.
				int commaIndex = bindExpression.indexOf(COMMA, pos);
				if (commaIndex == -1)
					commaIndex = bindExprLen;		// Last argument runs to the closing bracket.
				
				if (commaIndex - pos > 0)			// Nothing is here if commaIndex-pos==0.
				{
					if (bindType == BIND_TYPE_CFC)
					{
						// Check that argName=val syntax is being used.
						int equalsIndex = bindExpression.indexOf(EQUALS, pos);
						
						// This argument does not have an argument name.
						if (equalsIndex == -1 || equalsIndex >= commaIndex)
						{
							switch (cfcEqualsSyntax)
							{
							case -1:
								// last one did not use name-value syntax
								break;
							case 1:
								throw new MixedCFCSyntaxException(bindExpression);
							default:
								cfcEqualsSyntax = -1;
							}
							// Get the appropriate argument name if the user's call is using positional syntax.
							if (cfcArgsIndex >= cfcCallParams.length-1)
								throw new TooManyCFCArgumentsException(bindExpression);
							argName = (String)cfcCallParams[cfcArgsIndex+1];
						}
						else
						{
							switch (cfcEqualsSyntax)
							{
							case -1:
								throw new MixedCFCSyntaxException(bindExpression);
							case 0:
								cfcEqualsSyntax = 1;
							}
							// Get the argument name if the user's call is using name-value syntax.
							argName = bindExpression.substring(pos, equalsIndex).trim().toUpperCase();
							// Update the parse pointer to point right after the =.
							pos = equalsIndex + 1;
						}
						cfcArgsIndex++;			// Move to the next argument name.
					}
					
					openBindIndex = findUnescapedChar(bindExpression, OPEN_BIND, pos);
					if (openBindIndex != -1 && openBindIndex < commaIndex)
					{
						// Open bind in this comma-range must be first, so check for whitespace first.
						String whitespace = bindExpression.substring(pos, openBindIndex);
						// Only whitespace may come before the brace inside one argument; "x{a}" is
						// rejected.
						if (whitespace.trim().length() != 0)
						{
							throw new InvalidOpenBindException(bindExpression, whitespace);
						}
						pos = openBindIndex;
					}
					else
					{
						// Deal with a constant argument.
						String constantToken = twiddle(bindExpression.substring(pos, commaIndex), false);
						if (callbackArgsIndex != 0)
							callbackArgs.append(COMMA);
						
						if (bindType == BIND_TYPE_CFC)
						{
							callbackArgs.append('[');
							HtmlAssembler.singleQuote(argName, true, callbackArgs);
							callbackArgs.append(constantToken);
							callbackArgs.append(']');
						}
						else
						{
							callbackArgs.append(constantToken);
						}
						callbackArgsIndex++;
						pos = commaIndex + 1;
						continue;
					}
				}
			}
			
			// Reached when the last literal run or argument used up the rest of the expression.
			if (pos >= bindExprLen)
				break;

			int tokenEnd = findUnescapedChar(bindExpression, CLOSE_BIND, pos);
			
			if (tokenEnd == -1)
				throw new MissingCloseBindException(bindExpression);
			
			// openBindIndex is the brace found in this pass, so val is the text inside the braces.
			String val = bindExpression.substring(openBindIndex+1, tokenEnd).trim();

			if (findUnescapedChar(val, OPEN_BIND, 0) != -1 || findUnescapedChar(val, CLOSE_BIND, 0) != -1)
				throw new IllegalCharacterInBindToken(val);
			
			int rWordIdx = -1;
			// Reserved words are matched in lower case, as addReservedWord stores them, and are
			// emitted bare rather than as element references.
			if (reservedWords != null && (rWordIdx = reservedWords.indexOf(val.toLowerCase())) != -1)
			{
				reservedWordsMatched[rWordIdx] = true;
				if (callbackArgsIndex != 0)
					callbackArgs.append(COMMA);
				if (bindType == BIND_TYPE_CFC)
				{
					callbackArgs.append('[');
					HtmlAssembler.singleQuote(argName, true, callbackArgs);
					callbackArgs.append(reservedWords.get(rWordIdx));
					callbackArgs.append(']');
				}				
				else
				{
					callbackArgs.append(reservedWords.get(rWordIdx));
				}
				callbackArgsIndex++;
				pos = tokenEnd + 1;
				if (bindType != BIND_TYPE_JAVASCRIPT && bindType != BIND_TYPE_CFC)
					continue;
				// For function binds skip to just past the next comma; indexOf returning -1 makes
				// pos 0, meaning this was the last argument.
				pos = bindExpression.indexOf(COMMA, pos) + 1;
				if (pos != 0)
					continue;
				break;
			}
			else
			{
				// At this point, only event or bindee can be left.
				int tokenStart = pos;
				String containerId = defaultContainer;
				String elementId = null;
				String attribute = ATTRIBUTE_DEFAULT;
				String event = EVENT_DEFAULT;
				
				int colonIndex = findChar(bindExpression, COLON, pos, tokenStart, tokenEnd);
				if (colonIndex != -1)
				{
					// pos still points at the opening brace here, hence the +1.
					containerId = bindExpression.substring(pos + 1, colonIndex).trim();
					pos = colonIndex;
				}	
				
				int dotIndex = findChar(bindExpression, DOT, pos, tokenStart, tokenEnd);
				int atInAttrNameIndex  = -1;
				if (dotIndex != -1) // looks like there's an attribute coming
				{
					elementId = bindExpression.substring(pos + 1, dotIndex).trim();
					pos = dotIndex;

					// check if there is an '@' right after the '.'
					if(bindExpression.charAt(dotIndex+1) == AT)
					{
						atInAttrNameIndex = dotIndex+1;
					}
					else
					{
						// check if there is an '@' after any numbers of ' ' after the '.' - this will also be valid: "bindTag.  @attr"
						int i=1;
						while(bindExpression.charAt(dotIndex+i) == SPACE)
						{
							i++;							
						}
						if(bindExpression.charAt(dotIndex+i) == AT)
						{
							atInAttrNameIndex = dotIndex+i;
						}
					}
				}

				// the event can exist without an attribute, so check for it whether the dotIndex was found or not
				int atIndex = -1;
				// When '@' starts the attribute part, the event search begins after it; otherwise
				// it searches the whole token.
				if (atInAttrNameIndex != -1) 
				{
					atIndex = findChar(bindExpression, AT, pos, atInAttrNameIndex+1, tokenEnd);
				}
				else
				{
					atIndex = findChar(bindExpression, AT, pos, tokenStart, tokenEnd);
				}
				if (atIndex != -1) // looks like we've found an event
				{
					String tokenEl = bindExpression.substring(pos + 1, atIndex);
					// Without a dot the text before '@' is the element id, otherwise it is the
					// attribute.
					if (elementId == null)
					{
						elementId = tokenEl;
					}
					else
					{
						attribute = tokenEl.trim();
					}
					event = bindExpression.substring(atIndex + 1, tokenEnd).trim();
				}
				else // looks like there was no event
				{
					if (dotIndex != -1)
						attribute = bindExpression.substring(dotIndex + 1, tokenEnd).trim();
				}
				
				if (elementId == null)
					elementId = bindExpression.substring(pos + 1, tokenEnd).trim();
				
				// An event of "none" registers no listener but the element is still read as a
				// callback argument.
				if (!event.equalsIgnoreCase(EVENT_NONE))
				{
					// If this is not the first event, start with a comma.
					if (eventArgsIndex != 0)
						eventArgs.append(COMMA);
					eventArgs.append('[');
					HtmlAssembler.singleQuote(elementId, true, eventArgs);
					HtmlAssembler.singleQuote(containerId, true, eventArgs);
					HtmlAssembler.singleQuote(event, false, eventArgs);
					eventArgs.append(']');
					eventArgsIndex++;
				}
				
				if (callbackArgsIndex != 0)
					callbackArgs.append(COMMA);
				callbackArgs.append('[');
				if (bindType == BIND_TYPE_CFC)
					HtmlAssembler.singleQuote(argName, true, callbackArgs);
				
				HtmlAssembler.singleQuote(elementId, true, callbackArgs);
				HtmlAssembler.singleQuote(containerId, true, callbackArgs);
				HtmlAssembler.singleQuote(attribute, false, callbackArgs);
				callbackArgs.append(']');
				
				callbackArgsIndex++;
				
				// Move past the ending bind token.
				pos = tokenEnd + 1;
				
				// See if we need to continue getting constants.
				if (bindType != BIND_TYPE_JAVASCRIPT && bindType != BIND_TYPE_CFC)
					continue;
					
				// Need to process arguments, jump to the next comma,
				// all commas have been used up.
				int endPos = pos;
				pos = bindExpression.indexOf(COMMA, pos) + 1;
				if (pos != 0)
					continue;
					
				// After the last argument only whitespace may remain before the closing bracket.
				if (endPos < bindExprLen)
				{
					String extraChars = bindExpression.substring(endPos, bindExprLen);
					if (extraChars.trim().length() != 0)
					{
						throw new ExtraCharactersBeforeBracketException(bindExpression);
					}
				}
				break;
			}
		}
		
		eventArgs.append(']');
		callbackArgs.append(']');
		// Must come after bindExpr is closed and before the outer brace, so bindToParams is a
		// sibling key.
		addBindToParams(callbackArgs);
		callbackArgs.append(CLOSE_BIND);
		
		eventParams = eventArgs.toString();
		callbackParams = callbackArgs.toString();
		
		// A handler set through setCallbackHandler is kept; otherwise it follows the bind type.
		if (callbackHandler == null)
			callbackHandler = BIND_CALLBACK_FN[bindType];
	}


	/**
	 * Parse Grid Bind for remote adaptor.
	 * @param targetId
	 * @param targetAttr
	 * @param bindExpression
	 * @param bindType
	 * @param defaultContainer
	 * @param pageContext
	 * @return The grid URL and the bind elements.
	 * @throws JspException
	 */
	public String [] parseBindForGrid(String targetId, String targetAttr, String bindExpression, int bindType, String defaultContainer, PageContext pageContext, GridTag gridTag,HtmlAssembler htmlAssembler) throws JspException
	{
		// Clean up input; trim whitespace, get the bind type.
		String finalurl="";
		String jsfunction="";
		this.htmlAssembler = htmlAssembler;
		String bindelems ="";
		bindExpression = bindExpression.trim();
		// strip all newlines out of the bindExpression
		bindExpression = bindExpression.replace('\n',' ');
		bindExpression = bindExpression.replace('\r',' ');

		if(reservedWords !=  null)
			reservedWordsMatched = new boolean[reservedWords.size()];
		
		int pos = 0;
		if(bindType == BIND_TYPE_EMBEDDED){
			bindType = getBindType(bindExpression);
			pos = BIND_PREFIX_LEN[bindType];
			if (bindType != BIND_TYPE_PLAIN)
			{
				int bindPrefixSepIndex = bindExpression.indexOf(BIND_PREFIX_SEP, pos);
				if (bindPrefixSepIndex == -1)
				{
					throw new MissingBindPrefixSepException();
				}
				
				pos = bindPrefixSepIndex + 1;
			}
		}
		
		if (pos == bindExpression.length())
		{
			throw new EmptyBindException();
		}

		if (bindType == BIND_TYPE_URL && (bindExpression.indexOf("<script") > 0 || bindExpression.indexOf("</script>") > 0))
			throw new InvalidSourceAttributeValueException(bindExpression);

		this.bindType = bindType;
		
		// Start the bind parameter.
		StringBuffer callbackArgs = new StringBuffer();
		callbackArgs.append(OPEN_BIND);
		
		// Write the bindTo element.
		callbackArgs.append(BIND_TO);
		if(bindToFunction)
			callbackArgs.append(targetId);
		else
			callbackArgs.append(HtmlAssembler.singleQuote(targetId));
		callbackArgs.append(COMMA);
		// Write the bindToAttr element.
		if (targetAttr != null)
		{
			callbackArgs.append(BIND_TO_ATTR).append(targetAttr).append("'").append(COMMA);
		}
		//Write HTTP method
		if(httpMethod != null){
			callbackArgs.append(BIND_HTTP_METHOD).append(httpMethod).append(COMMA);
		}
		//Write error handler
		if(jsErrorHandler != null){
			callbackArgs.append(BIND_ERROR_HANDLER).append(jsErrorHandler).append(COMMA);
		}
		
		StringBuffer eventArgs = new StringBuffer();
		eventArgs.append('[');
		
		// Write in the bindExpr element.
		int bindExprLen = bindExpression.length();
		Object[] cfcCallParams =  null;
		
		if (bindType == BIND_TYPE_JAVASCRIPT || bindType == BIND_TYPE_CFC)
		{
			int oldPos = pos;
			pos = bindExpression.indexOf(OPEN_BRACKET, pos);
			if (pos == -1)
				throw new FunctionNotFoundException(bindExpression, bindType);
		
			String call = bindExpression.substring(oldPos, pos).trim();
			if (bindType == BIND_TYPE_JAVASCRIPT)
			{
				callbackArgs.append(BIND_CALL_FN).append(call).append(COMMA);
				jsfunction = "window['"+call+"'](";
			}
			else
			{
				int functionIndex = call.lastIndexOf(DOT);
				if (functionIndex == -1)
					throw new FunctionNotFoundException(bindExpression, bindType);
				String cfc = call.substring(0, functionIndex);
				String function = call.substring(functionIndex+1);
				cfcCallParams = AjaxProxyTag.getCallParameters(cfc, function, pageContext);
				callbackArgs.append(BIND_CFC_URL).append(cfcCallParams[0]).append("'").append(COMMA);
				finalurl="";
				// The URL is built as script source: a quoted string that later pieces close and
				// reopen around expressions.
				finalurl+="'"+cfcCallParams[0]+"?";
				finalurl+="method="+function;
				callbackArgs.append(BIND_CFC_FUNCTION).append(function).append("'").append(COMMA);
			}
			
			// Get the limits on the function.
			pos++;
			bindExprLen = bindExpression.lastIndexOf(CLOSE_BRACKET);
			if (bindExprLen == -1 || bindExprLen < pos)
				throw new FunctionMissingCloseBracketException(bindExpression);
			if (bindExprLen < bindExpression.length())
			{
				String extraChars = bindExpression.substring(bindExprLen+1);
				if (extraChars.trim().length() != 0)
				{
					throw new ExtraCharactersAfterBracketException(bindExpression);
				}
			}
		}
		
		callbackArgs.append(BIND_EXPR);
		
		int eventArgsIndex = 0;
		int callbackArgsIndex = 0;
		
		// Used for CFC records only.
		int cfcArgsIndex = 0;
		int cfcEqualsSyntax = 0;	
		
		// for grid bind params
		boolean hasExtraParam = false;
		String pageparam="page";
		String sortparam="";
		String direactionparam="ASC";
		String constantToken="";
		
		// get all the params and the paramNames for the binds
		while (pos < bindExprLen)
		{
			int openBindIndex = -1;
			
			if (bindType == BIND_TYPE_PLAIN || bindType == BIND_TYPE_URL)
			{
				int oldPos = pos;
				pos = findUnescapedChar(bindExpression, OPEN_BIND, pos);
				if (pos == -1)
					pos = bindExprLen;
				else
					openBindIndex = pos;
	
				if (pos - oldPos > 0)
				{
					if (callbackArgsIndex != 0)			// Don't write out a comma if we're at the beginning.
						callbackArgs.append(COMMA);
					
					constantToken = twiddle(bindExpression.substring(oldPos, pos), true);	
					// Keeps only the base before '?' in the URL; query text is added again later
					// with each bound element.
					if(constantToken.contains("?")){
						finalurl+="'"+constantToken.split("\\?")[0]+"?";
					}
					callbackArgs.append("'").append(constantToken).append("'");
					callbackArgsIndex++;
				}
			}

			
			String argName = null;				// Used for CFC argument names.
			
			if (bindType == BIND_TYPE_CFC || bindType == BIND_TYPE_JAVASCRIPT)
			{
				int commaIndex = bindExpression.indexOf(COMMA, pos);
				if (commaIndex == -1)
					commaIndex = bindExprLen;		// Last argument runs to the closing bracket.
				
				if (commaIndex - pos > 0)			// Nothing is here if commaIndex-pos==0.
				{
					if (bindType == BIND_TYPE_CFC)
					{
						// Check that argName=val syntax is being used.
						int equalsIndex = bindExpression.indexOf(EQUALS, pos);
						
						// This argument does not have an argument name.
						if (equalsIndex == -1 || equalsIndex >= commaIndex)
						{
							switch (cfcEqualsSyntax)
							{
							case -1:
								// last one did not use name-value syntax
								break;
							case 1:
								throw new MixedCFCSyntaxException(bindExpression);
							default:
								cfcEqualsSyntax = -1;
							}
							// Get the appropriate argument name if the user's call is using positional syntax.
							if (cfcArgsIndex >= cfcCallParams.length-1)
								throw new TooManyCFCArgumentsException(bindExpression);
							argName = (String)cfcCallParams[cfcArgsIndex+1];
						}
						else
						{
							switch (cfcEqualsSyntax)
							{
							case -1:
								throw new MixedCFCSyntaxException(bindExpression);
							case 0:
								cfcEqualsSyntax = 1;
							}
							// Get the argument name if the user's call is using name-value syntax.
							argName = bindExpression.substring(pos, equalsIndex).trim().toUpperCase();
							// Update the parse pointer to point right after the =.
							pos = equalsIndex + 1;
						}
						cfcArgsIndex++;			// Move to the next argument name.
					}
					
					openBindIndex = findUnescapedChar(bindExpression, OPEN_BIND, pos);
					if (openBindIndex != -1 && openBindIndex < commaIndex)
					{
						// Open bind in this comma-range must be first, so check for whitespace first.
						String whitespace = bindExpression.substring(pos, openBindIndex);
						if (whitespace.trim().length() != 0)
						{
							throw new InvalidOpenBindException(bindExpression, whitespace);
						}
						pos = openBindIndex;
					}
					else
					{
						// Deal with a constant argument.
						constantToken = twiddle(bindExpression.substring(pos, commaIndex), false);
						if (callbackArgsIndex != 0)
							callbackArgs.append(COMMA);
						
						if (bindType == BIND_TYPE_CFC)
						{
							finalurl+="&"+argName+"='+"+constantToken+"+'";
							// This assignment replaces earlier text, so only the last constant CFC
							// argument stays in bindelems.
							bindelems="'"+argName+","+constantToken+";";
						}else{
							jsfunction+=constantToken+",";
							
						}
						callbackArgsIndex++;
						pos = commaIndex + 1;
						continue;
					}
				}
			}
			
			if (pos >= bindExprLen)
				break;

			int tokenEnd = findUnescapedChar(bindExpression, CLOSE_BIND, pos);
			
			if (tokenEnd == -1)
				throw new MissingCloseBindException(bindExpression);
			
			String val = bindExpression.substring(openBindIndex+1, tokenEnd).trim();

			if (findUnescapedChar(val, OPEN_BIND, 0) != -1 || findUnescapedChar(val, CLOSE_BIND, 0) != -1)
				throw new IllegalCharacterInBindToken(val);
			
			int rWordIdx = -1;
			if (reservedWords != null && (rWordIdx = reservedWords.indexOf(val.toLowerCase())) != -1)
			{
				reservedWordsMatched[rWordIdx] = true;
				if (callbackArgsIndex != 0)
					callbackArgs.append(COMMA);
				if (bindType == BIND_TYPE_CFC)
				{
					callbackArgs.append('[');
					HtmlAssembler.singleQuote(argName, true, callbackArgs);
					callbackArgs.append(reservedWords.get(rWordIdx));
					callbackArgs.append(']');
					// Grid reserved words map to the request parameter names the grid sends for
					// paging and sorting; the page size is written as a constant.
					if("cfgridpage".equalsIgnoreCase(val))
						pageparam=argName;
					if("cfgridpagesize".equalsIgnoreCase(val)){
						finalurl+="&"+argName+"=";
						finalurl+= gridTag.getPageSize();
					}
					if("cfgridsortdirection".equalsIgnoreCase(val))
						direactionparam=argName;
					if("cfgridsortcolumn".equalsIgnoreCase(val))
						sortparam=argName;
				}	
				else if(bindType == BIND_TYPE_URL){
					String argument="";
					// Takes the parameter name from the text before the token: after a leading '&'
					// or after '?', dropping the trailing '='.
					if(constantToken.startsWith("&")){
						argument = constantToken.substring(1,constantToken.length()-1);
					}else{
						argument=constantToken.split("\\?")[1];
						argument=argument.substring(0,argument.length()-1);
					}
					if(argument.contains("&")){
						finalurl+=argument.split("&")[0];
						argument=argument.substring(argument.indexOf("&")+1,argument.length());
					}
					if("cfgridpage".equalsIgnoreCase(val))
						pageparam=argument;
					if("cfgridpagesize".equalsIgnoreCase(val)){
						finalurl+="&"+argument+"=";
						finalurl+= gridTag.getPageSize();
					}
					if("cfgridsortdirection".equalsIgnoreCase(val))
						direactionparam=argument;
					if("cfgridsortcolumn".equalsIgnoreCase(val))
						sortparam=argument;
				}
				else{				
						callbackArgs.append(reservedWords.get(rWordIdx));
						if("cfgridpage".equalsIgnoreCase(val))
							jsfunction+="op.page,";
						if("cfgridpagesize".equalsIgnoreCase(val))
							jsfunction+=gridTag.getPageSize()+",";
						if("cfgridsortcolumn".equalsIgnoreCase(val))
							jsfunction+="sortcol,";						
						if("cfgridsortdirection".equalsIgnoreCase(val))
							jsfunction+="sortdir,";
				}	
				callbackArgsIndex++;
				pos = tokenEnd + 1;
				if (bindType != BIND_TYPE_JAVASCRIPT && bindType != BIND_TYPE_CFC)
					continue;
				pos = bindExpression.indexOf(COMMA, pos) + 1;
				if (pos != 0)
					continue;
				break;
			}
			else
			{
				// At this point, only event or bindee can be left.
				int tokenStart = pos;
				String containerId = defaultContainer;
				String elementId = null;
				String attribute = ATTRIBUTE_DEFAULT;
				String event = EVENT_DEFAULT;
				
				int colonIndex = findChar(bindExpression, COLON, pos, tokenStart, tokenEnd);
				if (colonIndex != -1)
				{
					containerId = bindExpression.substring(pos + 1, colonIndex).trim();
					pos = colonIndex;
				}	
				
				int dotIndex = findChar(bindExpression, DOT, pos, tokenStart, tokenEnd);
				int atInAttrNameIndex  = -1;
				if (dotIndex != -1) // looks like there's an attribute coming
				{
					elementId = bindExpression.substring(pos + 1, dotIndex).trim();
					pos = dotIndex;

					// check if there is an '@' right after the '.'
					if(bindExpression.charAt(dotIndex+1) == AT)
					{
						atInAttrNameIndex = dotIndex+1;
					}
					else
					{
						// check if there is an '@' after any numbers of ' ' after the '.' - this will also be valid: "bindTag.  @attr"
						int i=1;
						while(bindExpression.charAt(dotIndex+i) == SPACE)
						{
							i++;							
						}
						if(bindExpression.charAt(dotIndex+i) == AT)
						{
							atInAttrNameIndex = dotIndex+i;
						}
					}
				}

				// the event can exist without an attribute, so check for it whether the dotIndex was found or not
				int atIndex = -1;
				if (atInAttrNameIndex != -1) 
				{
					atIndex = findChar(bindExpression, AT, pos, atInAttrNameIndex+1, tokenEnd);
				}
				else
				{
					atIndex = findChar(bindExpression, AT, pos, tokenStart, tokenEnd);
				}
				if (atIndex != -1) // looks like we've found an event
				{
					String tokenEl = bindExpression.substring(pos + 1, atIndex);
					if (elementId == null)
					{
						elementId = tokenEl;
					}
					else
					{
						attribute = tokenEl.trim();
					}
					event = bindExpression.substring(atIndex + 1, tokenEnd).trim();
				}
				else // looks like there was no event
				{
					if (dotIndex != -1)
						attribute = bindExpression.substring(dotIndex + 1, tokenEnd).trim();
				}
				
				if (elementId == null)
					elementId = bindExpression.substring(pos + 1, tokenEnd).trim();
				
				if (!event.equalsIgnoreCase(EVENT_NONE))
				{
					// If this is not the first event, start with a comma.
					if (eventArgsIndex != 0)
						eventArgs.append(COMMA);
					eventArgs.append('[');
					HtmlAssembler.singleQuote(elementId, true, eventArgs);
					HtmlAssembler.singleQuote(containerId, true, eventArgs);
					HtmlAssembler.singleQuote(event, false, eventArgs);
					eventArgs.append(']');
					eventArgsIndex++;
				}
				
				if (callbackArgsIndex != 0)
					callbackArgs.append(COMMA);
				callbackArgs.append('[');
				if (bindType == BIND_TYPE_CFC)
					HtmlAssembler.singleQuote(argName, true, callbackArgs);
				
				HtmlAssembler.singleQuote(elementId, true, callbackArgs);
				HtmlAssembler.singleQuote(containerId, true, callbackArgs);
				HtmlAssembler.singleQuote(attribute, false, callbackArgs);	
				hasExtraParam=true;
				String bindelem="";
				if(bindType == BIND_TYPE_CFC)
					finalurl+="&"+argName+"=' + ColdFusion.Bind.getBindElementValue("+HtmlAssembler.singleQuote(elementId)+","+HtmlAssembler.singleQuote(containerId)+","+HtmlAssembler.singleQuote(attribute)+")+'";
				// The first element opens the quoted list with a single quote; later entries are
				// separated by ';'.
				if(bindelems.length()==0)
					bindelem="'";
				if(bindType == BIND_TYPE_URL){
					if(constantToken.contains("?"))
						constantToken="&"+constantToken.substring(constantToken.indexOf("?")+1,constantToken.length());
					bindelem+=constantToken.substring(1,constantToken.length()-1)+","+elementId+","+containerId+","+attribute+";";
					
					finalurl+=constantToken+"' + ColdFusion.Bind.getBindElementValue("+HtmlAssembler.singleQuote(elementId)+","+HtmlAssembler.singleQuote(containerId)+","+HtmlAssembler.singleQuote(attribute)+")+'";
				}
				else
					jsfunction+="ColdFusion.Bind.getBindElementValue("+HtmlAssembler.singleQuote(elementId)+","+HtmlAssembler.singleQuote(containerId)+","+HtmlAssembler.singleQuote(attribute)+"),";
				if(bindType == BIND_TYPE_CFC || bindType == BIND_TYPE_JAVASCRIPT)
					bindelem+=argName+","+elementId+","+containerId+","+attribute+";";
				bindelems+=bindelem;
				callbackArgs.append(']');
				
				callbackArgsIndex++;
				
				// Move past the ending bind token.
				pos = tokenEnd + 1;
				
				// See if we need to continue getting constants.
				if (bindType != BIND_TYPE_JAVASCRIPT && bindType != BIND_TYPE_CFC)
					continue;
					
				// Need to process arguments, jump to the next comma,
				// all commas have been used up.
				int endPos = pos;
				pos = bindExpression.indexOf(COMMA, pos) + 1;
				if (pos != 0)
					continue;
					
				if (endPos < bindExprLen)
				{
					String extraChars = bindExpression.substring(endPos, bindExprLen);
					if (extraChars.trim().length() != 0)
					{
						throw new ExtraCharactersBeforeBracketException(bindExpression);
					}
				}
				break;
			}
		}
		
		eventArgs.append(']');
		callbackArgs.append(']');
		addBindToParams(callbackArgs);
		callbackArgs.append(CLOSE_BIND);
		
		eventParams = eventArgs.toString();
		callbackParams = callbackArgs.toString();

		if (callbackHandler == null)
			callbackHandler = BIND_CALLBACK_FN[bindType];
		// Computed for every bind type but only used for CFC and URL grids.
		String appname = AjaxUtils.encryptAppName(FusionContext.getCurrent().getApplicationName(), htmlAssembler.getClientId());
		if(bindType == BIND_TYPE_CFC || bindType == BIND_TYPE_URL){
			finalurl += "&_cf_ajaxproxytoken="+appname;
			finalurl += "&_cf_clientid=' + window._cf_clientid + ";
			finalurl += "'&_cf_rc=' + ColdFusion.requestCounter++ +";
			finalurl += "'&_cf_nodebug=true&_cf_nocache=true&returnFormat=json'";
			finalurl += ",pageParam:'"+pageparam+"'";
			finalurl += ",sortParam:'"+sortparam+"'";
			finalurl += ",directionParam:'"+direactionparam+"'";
			finalurl += ",simpleSortMode:"+true;
			// Replaces the final ';' with a closing quote so the list is a complete script string.
			if (bindelems.endsWith(";")){
				bindelems = bindelems.substring(0, bindelems.length() - 1);
				bindelems += "';";
			}
		}
		if(bindType == BIND_TYPE_JAVASCRIPT){
			// Drops the trailing comma from the last argument and closes the call; with no
			// arguments this removes the '(' instead.
			jsfunction=jsfunction.substring(0,jsfunction.length()-1)+")";
			finalurl += ",jsfunction:\""+jsfunction+"\"";
			
		}
			
		return new String[]{ finalurl, bindelems };
	}
	/**
	 * Writes the bindToParams map as an object, e.g. {'a':1} becomes ", 'bindToParams': { 'a':1
	 * }". Values are appended unquoted, so each must already be a script expression. Order follows
	 * the HashMap.
	 */
	private void addBindToParams(StringBuffer callbackArgs){
		if(bindToParams != null){
			callbackArgs.append(COMMA).append(SPACE);
			callbackArgs.append(BIND_TO_PARAMS).append(OPEN_BIND);
			Iterator setIterator = bindToParams.entrySet().iterator();
			if(setIterator.hasNext()){
				Map.Entry entry = (Map.Entry) setIterator.next();
				callbackArgs.append(SPACE);
				callbackArgs.append(HtmlAssembler.singleQuote((String)entry.getKey())).append(COLON).append((String)entry.getValue());
			}
			while(setIterator.hasNext()){
				Map.Entry entry = (Map.Entry) setIterator.next();
				callbackArgs.append(COMMA);
				callbackArgs.append(SPACE);
				callbackArgs.append(HtmlAssembler.singleQuote((String)entry.getKey())).append(COLON).append((String)entry.getValue());
			}
			callbackArgs.append(SPACE).append(CLOSE_BIND);
		}
	}
	/**
	 * Finds c inside the token that ends at tokenEnd. Returns -1 when the first occurrence lies
	 * beyond the token, throws when it lies before pos (out of order), and throws when c appears
	 * twice within the token.
	 */
	private int findChar(String bindExpression, char c, int pos, int tokenStart, int tokenEnd)
	{
		int charIndex = bindExpression.indexOf(c, tokenStart);
		if (charIndex != -1)
		{
			if (charIndex > tokenEnd)
			{
				charIndex = -1;
			}
			else
			{
				if (charIndex < pos)
				{
					throw new OutOfOrderCharInBindException(bindExpression, c, charIndex);
				}
		
				if (charIndex < tokenEnd)
				{
					// A second occurrence before tokenEnd means the separator is repeated in one
					// token, for example two colons.
					int nextChar = bindExpression.indexOf(c, charIndex + 1);
					if (nextChar < tokenEnd && nextChar != -1)
						throw new InvalidBindException(bindExpression, pos);
				}
			}
		}
		
		return charIndex;
	}

	private int findUnescapedChar(String bindExpression, char c, int pos)
	{
		int charIndex = bindExpression.indexOf(c, pos);
		boolean escaped = true;
		// The loop only runs when the first match is past index 0, so a character at index 0 is
		// returned as is; escaping is judged by the single preceding backslash, so "\\{" still
		// counts as escaped.
		if (charIndex > 0 && bindExpression.length() > 0)
		{
			while (escaped && charIndex != -1)		// String.indexOf returns -1 if none found.
			{
				// A backslash just before the match means it is literal text, not a bind
				// delimiter; keep scanning from the next character.
				escaped = (bindExpression.charAt(charIndex-1) == '\\');
				if (escaped)		// If this one was escaped, keep looking.
					charIndex = bindExpression.indexOf(c, charIndex+1); 
			}
		}
		return charIndex;
	}
	
	/**
	 * Escapes text so it can sit inside a single-quoted script string. Example: the text it's
	 * becomes it\'s when escapeEdgeQuotes is true.
	 */
	private String twiddle(String bindExpression, boolean escapeEdgeQuotes)
	{
		StringBuffer twiddled = null;
		int from = 0;
		char[] chars = bindExpression.trim().toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			char c = chars[i];
			switch (c)
			{
				// Falls through on purpose: an inner single quote, or any single quote when
				// escapeEdgeQuotes is true, drops into the escaping branch below. Edge quotes of a
				// constant argument are kept bare so the value stays a quoted literal in the
				// generated script.
				case '\'':
					if (!escapeEdgeQuotes && (i == 0 || i == chars.length-1))
						break;
				// Also falls through to the escaping branch; a single quote at an edge that
				// reached here is stopped by this same test.
				case '"':
					if (!escapeEdgeQuotes && (i == 0 || i == chars.length-1))
						break;
				case '\n':
				case '\r':
				case '\f':
				case '\b':
					if (twiddled == null)
						twiddled = new StringBuffer();
					twiddled.append(chars, from, i - from);	// Copy the elements up to now to the twiddled string.
					twiddled.append('\\');
					// Maps the control character or quote to its two-character script escape, e.g.
					// a newline becomes backslash and 'n'.
					twiddled.append(c == '\n' ? 'n' : c == '\r' ? 'r' : c == '\f' ? 'f' : c == '\b' ? 'b' : c == '"' ? '"' : '\'');
					from = i + 1;
					break;
				case ESCAPE:
					if (twiddled == null)
						twiddled = new StringBuffer();
					// Sentinel for "no following character" when the backslash is last in the
					// string; it is never a brace, so a trailing backslash is doubled.
					char c2 = (char) -1;
					if (i < chars.length - 1)
					{
						c2 = chars[i+1];
						// Only copies the pending text when a next character exists; for a
						// trailing backslash the pending text is copied by the final append after
						// the loop.
						twiddled.append(chars, from, i - from);
					}
					// A backslash before a brace is dropped, leaving the bare brace as literal
					// text; any other backslash is doubled so it survives as one backslash in the
					// script string.
					if (c2 != '{' && c2 != '}')
						twiddled.append(ESCAPE).append(ESCAPE);
					from = i + 1;
					break;
				default:
			}
		}
		if (twiddled != null)
		{
			// Copies whatever follows the last escaped character; when nothing was escaped the
			// original string is returned untrimmed.
			if (from <= chars.length)
				twiddled.append(chars, from, chars.length - from);
			return twiddled.toString();
		}
		else
			return bindExpression;
	}
	
	static public class OutOfOrderCharInBindException extends ApplicationException
	{
		public String bindExpression;
		public char c;
		public int pos;
	
		public OutOfOrderCharInBindException(String bindExpression, char c, int pos)
		{
			this.bindExpression = bindExpression;
			this.c = c;
			this.pos = pos;
		}
	}
	
	static public class InvalidBindException extends ApplicationException
	{
		public String bindExpression;
		public char c;
		public int pos;
	
		public InvalidBindException(String bindExpression, int pos)
		{
			this.bindExpression = bindExpression;
			this.pos = pos;
			// pos must be a valid index of bindExpression, or charAt throws.
			this.c = bindExpression.charAt(pos);
		}
	}
	
	public static class MissingBindPrefixSepException extends ApplicationException
	{
	}
	
	static public class IllegalCharacterInBindToken extends ApplicationException
	{
		public String bindParameter;
	
		public IllegalCharacterInBindToken(String bindParameter)
		{
			this.bindParameter = bindParameter;
		}
	}
	
	static public class FunctionNotFoundException extends ApplicationException
	{
		public String bindExpression;
		public String type;
	
		public FunctionNotFoundException(String bindExpression, int bindType)
		{
			this.bindExpression = bindExpression;
			if (bindType == BIND_TYPE_CFC)
				type = "CFC";
			else
				type = "Javascript";
		}
	}
	
	static public class FunctionMissingCloseBracketException extends ApplicationException
	{
		public String bindExpression;

		public FunctionMissingCloseBracketException(String bindExpression)
		{
			this.bindExpression = bindExpression;
		}
	}
	
	static public class MixedCFCSyntaxException extends ApplicationException
	{
		public String bindExpression;
	
		public MixedCFCSyntaxException(String bindExpression)
		{
			this.bindExpression = bindExpression;
		}
	}
	
	static public class TooManyCFCArgumentsException extends ApplicationException
	{
		public String bindExpression;

		public TooManyCFCArgumentsException(String bindExpression)
		{
			this.bindExpression = bindExpression;
		}
	}
	
	static public class InvalidOpenBindException extends ApplicationException
	{
		public String bindExpression;
		public String whitespace;
	
		public InvalidOpenBindException(String bindExpression, String whitespace)
		{
			this.bindExpression = bindExpression;
			this.whitespace = whitespace;
		}
	}
	
	static public class MissingCloseBindException extends ApplicationException
	{
		public String bindExpression;
		
		public MissingCloseBindException(String bindExpression)
		{
			this.bindExpression = bindExpression;
		}
	}

	static public class ExtraCharactersAfterBracketException extends ApplicationException
	{
		public String bindExpression;
		
		public ExtraCharactersAfterBracketException(String bindExpression)
		{
			this.bindExpression = bindExpression;
		}
	}

	static public class ExtraCharactersBeforeBracketException extends ApplicationException
	{
		public String bindExpression;
	
		public ExtraCharactersBeforeBracketException(String bindExpression)
		{
			this.bindExpression = bindExpression;
		}
	}
	
	public class InvalidSourceAttributeValueException extends ApplicationException
	{
		public String bindExpression;
	
		InvalidSourceAttributeValueException(String bindExpression)
		{
			this.bindExpression = bindExpression;
		}
	}
	
	public class EmptyBindException extends ApplicationException {}
}
