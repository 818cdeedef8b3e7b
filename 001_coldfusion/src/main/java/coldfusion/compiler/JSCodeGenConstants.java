/*
 * Holds the constants the JavaScript code generator builds its output from: single tokens and
 * punctuation, the internal runtime prefix and names built on it, placeholder markers, and three
 * prebuilt JavaScript bodies for async component construction. Compound constants are concatenated
 * from earlier ones when the interface is initialized, so changing a base such as
 * CF_INTERNAL_NAMESPACE, CALLBACK_STACK, SYNC_IF or LOCAL_DIV_STRUCT changes every string derived
 * from it. The interface declares no methods; implementing it, as JSAsyncLoopAdapter does, only
 * brings the names into scope, and that adapter prefixes CF_INTERNAL_NAMESPACE to "__loopCheck("
 * when it emits a tag index loop test.
 */
package coldfusion.compiler;

/**
 * This has all the constants used by JSAssembler.
 */
public interface JSCodeGenConstants {

/**
 * NEW_LINE is a bare line feed, and the templates below are joined with it only; CARRIAGE_NEWLINE
 * is the separate CR LF pair.
 */
public static final String NEW_LINE = "\n";
public static final String DOCUMENT_WRITE = "document.write";
public static final String EVAL = "eval";
public static final char SPACE_CHAR = ' ';
public static final String SPACE = " ";
public static final String CARRIAGE_NEWLINE = "\r\n";
/**
 * The trailing dot matters because names are appended directly: ARRAYSET becomes
 * "__$cf.__arraySet", a property access on the __$cf object, and the templates form
 * "__$cf.__return" and "__$cf.__invokeNextCallback" the same way.
 */
public static final String CF_INTERNAL_NAMESPACE = "__$cf.";
public static final String ARRAYSET = CF_INTERNAL_NAMESPACE+"__arraySet";
public static final String ARRAYGET = CF_INTERNAL_NAMESPACE+"__arrayGet";
public static final String DQUOTE = "\"";
public static final String SQUOTE = "'";
public static final String SBRACEOPEN = "(";
public static final String SBRACECLOSE = ")";
public static final String BBRACEOPEN = "[";
public static final String BBRACECLOSE = "]";
public static final String JCOMMA = ",";
public static final String JCOLON = ":";
public static final String JSEMICOLON = ";";
/**
 * VAR_DECLARE_PLACEHOLDER begins with six underscores and then VAR, while the CFC_ and CUSTOM_
 * variants put one underscore before VAR, so none of these markers is a substring of another.
 */
public static final String VAR_DECLARE_PLACEHOLDER = "______VAR_DECLARE_PLACEHOLDER_______";

/**
 * The value is the scope name "variables", not a spelling of the constant's own name.
 */
public static final String CFPROPERTIES = "variables";

public static final String CFC_VAR_DECLARE_PLACEHOLDER = "______CFC_VAR_DECLARE_PLACEHOLDER_______";

public static final String CFC_SUPER_FUNCTION_PLACEHOLDER = "______CFC_SUPER_FUNCTION_PLACEHOLDER_______";

public static final String RUNPAGE = "runpage";
/**
 * SYNC_LOOP and SYNC_IF are name prefixes; the templates append "1" to SYNC_IF to form __syncif1,
 * __syncif1Intern and __syncif1_ifBody.
 */
public static final String SYNC_LOOP = "__syncloop";
public static final String SYNC_IF = "__syncif";

public static final String RETVAL = "retVal";
public static final String CALLBACK_STACK = "__callbackStack";
/**
 * Evaluates to "__callbackStack.cb"; the CFC templates below name their stack __cfcCallbackStack
 * instead and push onto __cfcCallbackStack.cb.
 */
public static final String CALLBACK_STACK_CB = CALLBACK_STACK+".cb";
public static final String CALLNEXT = "callnext";
/**
 * Evaluates to "var callnext=false;". In __syncif1Intern it follows the if-body call, so when
 * _call is true the later typeof check sees false and passes false to __invokeNextCallback; when
 * _call is false the hoisted var is undefined and becomes true.
 */
public static final String CALLNEXT_FALSE = "var "+CALLNEXT+"=false;";

public static final String CONSTRUCTOR_NAME = "__init";
/**
 * Expands to "(__callbackStack, status, retVal)", the same three-parameter order every callback
 * function in the templates declares.
 */
public static final String CALLBACK_ARGS = "("+CALLBACK_STACK+", status, retVal)";

public static final String CALLNEXT_PLACEHOLDER="______CALLNEXT_PLACEHOLDER_______";
/**
 * LOCAL_DIV_STRUCT_BUFFER is written out literally rather than built from LOCAL_DIV_STRUCT and
 * BUFFER_NAME, so it must be edited by hand if either of those changes.
 */
public static final String LOCAL_DIV_STRUCT = "localdivstruct";
public static final String BUFFER_NAME = "outputvar";
public static final String LOCAL_DIV_STRUCT_BUFFER = "localdivstruct.outputvar";
public static final String GLOBAL_DIV_STRUCT = "globalDivStruct";
public static final String CLIENT_DIV_STRUCT = "clientDivStruct";
/**
 * Names the stack property each template fills once: if it is undefined it takes localdivstruct
 * when that is defined, otherwise globalDivStruct, and later pushes leave it unchanged.
 */
public static final String CALLBACK_CLIENT_DIV_STR = "clientDivStr";
public static final String GLOBAL_CALLER_VARIABLES = "globalCallerVariables";
public static final String CUSTOM_TAG_STACK = "customTags";
public static final String BODY = "Body";

public static final String AJAX_SCRIPT_SRC_PATH = "ajaxScriptSrcPath";

/**
 * CFLOOP, FROM and INDEX have the same values as the literal keys "cfloop", "from" and "index"
 * that JSAsyncLoopAdapter looks up in its tag attribute map.
 */
public static final String CFLOOP = "cfloop";
public static final String FROM = "from";
public static final String TO = "to";
public static final String INDEX = "index";

public static final String MARK_CALLBACK = "__mark_callback";

public static final String CUSTOM_VAR_DECLARE_PLACEHOLDER = "______CUSTOM_VAR_DECLARE_PLACEHOLDER_______";

public static final String DS_DEFAULT = "CF Datasource";
/**
 * DS_SIZE and DS_VERSION are strings, not numbers, so they are inserted into generated text as
 * written.
 */
public static final String DS_SIZE = "1000000";
public static final String DS_VERSION = "1.0";
public static final String WRITEOUTPUT_IN_CFQUERY = "____WRITEOUTPUT_____IN___CFQUERY___";
public static final String SQL_VAR = "__sql__";
public static final String RECORD_COUNT = "recordCount";
public static final String GENERATED_KEY = "generatedKey";
public static final String COLUMN_LIST = "columnList";
public static final String SQL = "sql";
/**
 * Concatenates SQL with a suffix, giving "sqlparameters" with no separator.
 */
public static final String SQL_PARAMETERS = SQL +"parameters";
public static final String QUERY_EXECUTE = "queryexecute";
/**
 * Saves the stack's current asyncReturnCallbackName as breakCallbackName, creates a stack with
 * catchStack, finallyStack, cb and __mark_callback if none exists, pushes cff_callback3 and calls
 * runpage. cff_callback3Intern then pushes cff_callback4 and runs __syncif1; when _call is true
 * its body pushes cff_callback5, prepends the stack to __$cfcargs and calls self.init.
 * cff_callback4Intern finally hands self to __return with breakCallbackName. Each cff_callbackN
 * wrapper returns early when __checkCallbackStack yields false, otherwise delegates to its Intern
 * function through invokeCallbackInternal.
 */
public static final String CODE_CFC_INIT_RUNPAGE_ASYNC =  
"var breakCallbackName = __cfcCallbackStack.asyncReturnCallbackName;"+NEW_LINE+
"var "+LOCAL_DIV_STRUCT+" = "+GLOBAL_DIV_STRUCT+";"+NEW_LINE +
"var __output_var = '';"+NEW_LINE +
"var tmpVarArray = {};"+NEW_LINE+
" if (typeof __cfcCallbackStack == 'undefined' || __cfcCallbackStack == null){"+NEW_LINE+
	"\tvar __cfcCallbackStack = {catchStack:[],finallyStack:[],cb:[],"+MARK_CALLBACK+":true};"+NEW_LINE+
"}"+NEW_LINE+"__cfcCallbackStack.cb.push(cff_callback3);"+NEW_LINE+
"__cfcCallbackStack.asyncReturnCallbackName = cff_callback3;"+NEW_LINE+
"if(__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" === undefined){if( typeof "+LOCAL_DIV_STRUCT+" !== 'undefined'){__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" = "+LOCAL_DIV_STRUCT+";}else{__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" = "+GLOBAL_DIV_STRUCT+";}}"+NEW_LINE +
"var callnext = false;" +NEW_LINE+
"runpage(__cfcCallbackStack);" +NEW_LINE+NEW_LINE+NEW_LINE+
"function cff_callback4(__cfcCallbackStack,status,retVal){"+NEW_LINE+
"\tif( false === "+CF_INTERNAL_NAMESPACE+"__checkCallbackStack(__cfcCallbackStack,status)){return;}"+NEW_LINE+
CF_INTERNAL_NAMESPACE+"invokeCallbackInternal(__cfcCallbackStack, status, retVal, cff_callback4Intern);}"+NEW_LINE+
"function cff_callback4Intern(__cfcCallbackStack,status,retVal){"+NEW_LINE+
"\t "+NEW_LINE+
"var callnext = false;"+NEW_LINE+
CF_INTERNAL_NAMESPACE+"__return(breakCallbackName,__cfcCallbackStack,(self));"+NEW_LINE +
" " +NEW_LINE+
"if (typeof callnext == 'undefined') var callnext = true; "+NEW_LINE +
CF_INTERNAL_NAMESPACE+"__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);"+NEW_LINE +
"}"+NEW_LINE+NEW_LINE+
"function cff_callback3(__cfcCallbackStack,status,retVal){"+NEW_LINE+
"\tif( false === "+CF_INTERNAL_NAMESPACE+"__checkCallbackStack(__cfcCallbackStack,status)){return;}"+NEW_LINE+
CF_INTERNAL_NAMESPACE+"invokeCallbackInternal(__cfcCallbackStack, status, retVal, cff_callback3Intern);}"+NEW_LINE+
"function cff_callback3Intern(__cfcCallbackStack,status,retVal){"+NEW_LINE+
"\t if (typeof __cfcCallbackStack == 'undefined' || __cfcCallbackStack == null){"+NEW_LINE+
	"\tvar __cfcCallbackStack = {catchStack:[],finallyStack:[],cb:[],"+MARK_CALLBACK+":true};"+NEW_LINE+
"}"+NEW_LINE+"__cfcCallbackStack.cb.push(cff_callback4);"+NEW_LINE+
"__cfcCallbackStack.asyncReturnCallbackName = cff_callback4;"+NEW_LINE+
"if(__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" === undefined){if( typeof "+LOCAL_DIV_STRUCT+" !== 'undefined'){__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" = "+LOCAL_DIV_STRUCT+";}else{__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" = "+GLOBAL_DIV_STRUCT+";}}"+NEW_LINE +
"var callnext = false;" +NEW_LINE+
SYNC_IF+"1.call(self,__cfcCallbackStack);" +NEW_LINE+
"if (typeof callnext == 'undefined') var callnext = true; "+NEW_LINE +
CF_INTERNAL_NAMESPACE+"__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);"+NEW_LINE +
"}"+NEW_LINE+NEW_LINE+
"function "+SYNC_IF+"1_ifBody(__cfcCallbackStack,status,retVal){"+NEW_LINE+
"\tif( false === "+CF_INTERNAL_NAMESPACE+"__checkCallbackStack(__cfcCallbackStack,status)){return;}"+NEW_LINE+
"  __cfcCallbackStack.cb.push(cff_callback5);"+NEW_LINE+
"__cfcCallbackStack.asyncReturnCallbackName = cff_callback5;"+NEW_LINE+
"if(__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" === undefined){if( typeof "+LOCAL_DIV_STRUCT+" !== 'undefined'){__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" = "+LOCAL_DIV_STRUCT+";}else{__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" = "+GLOBAL_DIV_STRUCT+";}}"+NEW_LINE +
"var callnext = false;" +NEW_LINE+
"Array.prototype.unshift.call(__$cfcargs,__cfcCallbackStack);" +NEW_LINE+
"self.init.apply(self,__$cfcargs);" +NEW_LINE+
"}"+NEW_LINE+NEW_LINE+
"function "+SYNC_IF+"1(__cfcCallbackStack,status,retVal){"+NEW_LINE+
"\tif( false === "+CF_INTERNAL_NAMESPACE+"__checkCallbackStack(__cfcCallbackStack,status)){return;}"+NEW_LINE+
CF_INTERNAL_NAMESPACE+"invokeCallbackInternal(__cfcCallbackStack, status, retVal, "+SYNC_IF+"1Intern);}"+NEW_LINE+
"function "+SYNC_IF+"1Intern(__cfcCallbackStack,status,retVal){"+NEW_LINE+
"\tif(_call) {"+SYNC_IF+"1_ifBody(__cfcCallbackStack, status, retVal);"+CALLNEXT_FALSE+"}"+NEW_LINE+"if (typeof callnext == 'undefined') var callnext = true; "+NEW_LINE +
CF_INTERNAL_NAMESPACE+"__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);"+NEW_LINE +
"}"+NEW_LINE+NEW_LINE+
"function cff_callback5(__cfcCallbackStack,status,retVal){"+NEW_LINE+
"\tif( false === "+CF_INTERNAL_NAMESPACE+"__checkCallbackStack(__cfcCallbackStack,status)){return;}"+NEW_LINE+
CF_INTERNAL_NAMESPACE+"invokeCallbackInternal(__cfcCallbackStack, status, retVal, cff_callback5Intern);}"+NEW_LINE+
"function cff_callback5Intern(__cfcCallbackStack,status,retVal){"+NEW_LINE+
"\t "+NEW_LINE+
"if (typeof callnext == 'undefined') var callnext = true; "+NEW_LINE +
CF_INTERNAL_NAMESPACE+"__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);"+NEW_LINE +
"}"+NEW_LINE+
"return '';"
;

/**
 * Has the same preamble as the previous template but only one callback: cff_callback3Intern calls
 * self.init with __$cfcargs directly when _call is true, without prepending the stack or pushing a
 * further callback, and then returns self through __return with breakCallbackName.
 */
public static final String CODE_CFC_ONLY_RUNPAGE_ASYNC =  
	"var breakCallbackName = __cfcCallbackStack.asyncReturnCallbackName;"+NEW_LINE+
	"var "+LOCAL_DIV_STRUCT+" = "+GLOBAL_DIV_STRUCT+";"+NEW_LINE +
	"var __output_var = '';"+NEW_LINE +
	"var tmpVarArray = {};"+NEW_LINE+
	" if (typeof __cfcCallbackStack == 'undefined' || __cfcCallbackStack == null){"+NEW_LINE+
	"\tvar __cfcCallbackStack = {catchStack:[],finallyStack:[],cb:[],"+MARK_CALLBACK+":true};"+NEW_LINE+
	"}"+NEW_LINE+
	"__cfcCallbackStack.cb.push(cff_callback3);"+NEW_LINE+
	"__cfcCallbackStack.asyncReturnCallbackName = cff_callback3;"+NEW_LINE+
	"if(__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" === undefined){if( typeof "+LOCAL_DIV_STRUCT+" !== 'undefined'){__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" = "+LOCAL_DIV_STRUCT+";}else{__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" = "+GLOBAL_DIV_STRUCT+";}}"+NEW_LINE +
	"var callnext = false;" +NEW_LINE+
	"runpage(__cfcCallbackStack);" +NEW_LINE+NEW_LINE+NEW_LINE+
	"function cff_callback3(__cfcCallbackStack,status,retVal){"+NEW_LINE+
	"\tif( false === "+CF_INTERNAL_NAMESPACE+"__checkCallbackStack(__cfcCallbackStack,status)){return;}"+NEW_LINE+
	CF_INTERNAL_NAMESPACE+"invokeCallbackInternal(__cfcCallbackStack, status, retVal, cff_callback3Intern);}"+NEW_LINE+
	"function cff_callback3Intern(__cfcCallbackStack,status,retVal){"+NEW_LINE+
	"\t if(_call)"+NEW_LINE+
	"{"+NEW_LINE+
	"  self.init.apply(self,__$cfcargs); "+NEW_LINE+
	"}"+NEW_LINE+
	" " +NEW_LINE+
	"var callnext = false;"+NEW_LINE+
	CF_INTERNAL_NAMESPACE+"__return(breakCallbackName,__cfcCallbackStack,(self));"+NEW_LINE +
	" " +NEW_LINE+
	"if (typeof callnext == 'undefined') var callnext = true; "+NEW_LINE +
	CF_INTERNAL_NAMESPACE+"__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);"+NEW_LINE +
	"}"+NEW_LINE+
	"return '';"
	;


/**
 * Calls runpage with no arguments before any stack setup, then pushes cff_callback3 and runs
 * __syncif1 directly. When _call is true the if-body pushes cff_callback4, prepends the stack to
 * __$cfcargs and calls self.init; cff_callback3Intern returns self through __return, and
 * cff_callback4Intern only passes control on through __invokeNextCallback.
 */
public static final String CODE_CFC_INIT_ONLY_ASYNC =  
		"var breakCallbackName = __cfcCallbackStack.asyncReturnCallbackName;"+NEW_LINE+
		"var "+LOCAL_DIV_STRUCT+" = "+GLOBAL_DIV_STRUCT+";"+NEW_LINE +
		"var __output_var = '';"+NEW_LINE +
		"var tmpVarArray = {};"+NEW_LINE+
		RUNPAGE+"();"+NEW_LINE+
		" if (typeof __cfcCallbackStack == 'undefined' || __cfcCallbackStack == null){"+NEW_LINE+
		"\tvar __cfcCallbackStack = {catchStack:[],finallyStack:[],cb:[],"+MARK_CALLBACK+":true};"+NEW_LINE+
		"}"+NEW_LINE+"if (typeof __cfcCallbackStack == 'undefined' || __cfcCallbackStack == null){"+NEW_LINE+
		"\tvar __cfcCallbackStack = {catchStack:[],finallyStack:[],cb:[],"+MARK_CALLBACK+":true};"+NEW_LINE+
		"}"+NEW_LINE+
		"__cfcCallbackStack.cb.push(cff_callback3);"+NEW_LINE+
		"__cfcCallbackStack.asyncReturnCallbackName = cff_callback3;"+NEW_LINE+
		"if(__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" === undefined){if( typeof "+LOCAL_DIV_STRUCT+" !== 'undefined'){__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" = "+LOCAL_DIV_STRUCT+";}else{__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" = "+GLOBAL_DIV_STRUCT+";}}"+NEW_LINE +
		"var callnext = false;" +NEW_LINE+
		SYNC_IF+"1.call(self,__cfcCallbackStack);" +NEW_LINE+NEW_LINE+
		"function cff_callback3(__cfcCallbackStack,status,retVal){"+NEW_LINE+
		"\tif( false === "+CF_INTERNAL_NAMESPACE+"__checkCallbackStack(__cfcCallbackStack,status)){return;}"+NEW_LINE+
		CF_INTERNAL_NAMESPACE+"invokeCallbackInternal(__cfcCallbackStack, status, retVal, cff_callback3Intern);}"+NEW_LINE+
		"function cff_callback3Intern(__cfcCallbackStack,status,retVal){"+NEW_LINE+
		"\t "+NEW_LINE+
		"var callnext = false;"+NEW_LINE+
		CF_INTERNAL_NAMESPACE+"__return(breakCallbackName,__cfcCallbackStack,(self));"+NEW_LINE +
		" " +NEW_LINE+
		"if (typeof callnext == 'undefined') var callnext = true; "+NEW_LINE +
		CF_INTERNAL_NAMESPACE+"__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);"+NEW_LINE +
		"}"+NEW_LINE+NEW_LINE+
		"function "+SYNC_IF+"1_ifBody(__cfcCallbackStack,status,retVal){"+NEW_LINE+
		"\tif( false === "+CF_INTERNAL_NAMESPACE+"__checkCallbackStack(__cfcCallbackStack,status)){return;}"+NEW_LINE+
		"  __cfcCallbackStack.cb.push(cff_callback4);"+NEW_LINE+
		"__cfcCallbackStack.asyncReturnCallbackName = cff_callback4;"+NEW_LINE+
		"if(__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" === undefined){if( typeof "+LOCAL_DIV_STRUCT+" !== 'undefined'){__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" = "+LOCAL_DIV_STRUCT+";}else{__cfcCallbackStack."+CALLBACK_CLIENT_DIV_STR+" = "+GLOBAL_DIV_STRUCT+";}}"+NEW_LINE +
		"var callnext = false;" +NEW_LINE+
		"Array.prototype.unshift.call(__$cfcargs,__cfcCallbackStack);" +NEW_LINE+
		"self.init.apply(self,__$cfcargs);" +NEW_LINE+
		"}"+NEW_LINE+NEW_LINE+
		"function "+SYNC_IF+"1(__cfcCallbackStack,status,retVal){"+NEW_LINE+
		"\tif( false === "+CF_INTERNAL_NAMESPACE+"__checkCallbackStack(__cfcCallbackStack,status)){return;}"+NEW_LINE+
		CF_INTERNAL_NAMESPACE+"invokeCallbackInternal(__cfcCallbackStack, status, retVal, "+SYNC_IF+"1Intern);}"+NEW_LINE+
		"function "+SYNC_IF+"1Intern(__cfcCallbackStack,status,retVal){"+NEW_LINE+
		"\tif(_call) {"+SYNC_IF+"1_ifBody(__cfcCallbackStack, status, retVal);"+CALLNEXT_FALSE+"}"+NEW_LINE+"if (typeof callnext == 'undefined') var callnext = true; "+NEW_LINE +
		CF_INTERNAL_NAMESPACE+"__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);"+NEW_LINE +
		"}"+NEW_LINE+NEW_LINE+
		"function cff_callback4(__cfcCallbackStack,status,retVal){"+NEW_LINE+
		"\tif( false === "+CF_INTERNAL_NAMESPACE+"__checkCallbackStack(__cfcCallbackStack,status)){return;}"+NEW_LINE+
		CF_INTERNAL_NAMESPACE+"invokeCallbackInternal(__cfcCallbackStack, status, retVal, cff_callback4Intern);}"+NEW_LINE+
		"function cff_callback4Intern(__cfcCallbackStack,status,retVal){"+NEW_LINE+
		"\t "+NEW_LINE+
		"if (typeof callnext == 'undefined') var callnext = true; "+NEW_LINE +
		CF_INTERNAL_NAMESPACE+"__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);"+NEW_LINE +
		"}"+NEW_LINE+
		"return '';"
		;
		

public static final String CFC_PARAM_DECLARE_PLACEHOLDER = "______CFC_PARAM_DECLARE_PLACEHOLDER_______";
/**
 * The async parameter list adds ___cfcCallbackStack, with three underscores, ahead of the three
 * parameters the sync list shares.
 */
public static final String CFC_PARAM_DECLARE_SYNC = "(__call,__protected,__variables)";
public static final String CFC_PARAM_DECLARE_ASYNC = "(___cfcCallbackStack,__call,__protected,__variables)";
public static final String CFC_PARAM_SPLICE_DECLARE_PLACEHOLDER = "______CFC_PARAM_SPLICE_DECLARE_PLACEHOLDER_______";
/**
 * Removes the first three arguments, matching the three parameters of CFC_PARAM_DECLARE_SYNC, so
 * arguments then holds only the values after them.
 */
public static final String CFC_PARAM_SPLICE_DECLARE_SYNC = "Array.prototype.splice.call(arguments,0,3);";
/**
 * Removes four arguments to match the async parameter list, copies the three-underscore parameter
 * into __cfcCallbackStack, the name the templates use, and keeps the trimmed arguments as
 * __$cfcargs, which the templates later pass to self.init.
 */
public static final String CFC_PARAM_SPLICE_DECLARE_ASYNC = "var __cfcCallbackStack = ___cfcCallbackStack;Array.prototype.splice.call(arguments,0,4); var __$cfcargs= arguments;";

}
