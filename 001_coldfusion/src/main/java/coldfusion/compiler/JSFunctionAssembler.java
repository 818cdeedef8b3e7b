package coldfusion.compiler;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.JSONUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class JSFunctionAssembler implements JSCodeGenConstants
{
	/**
	 * Parent assembler. Every generated string depends on its translation context, its flags and
	 * its helper objects.
	 */
	private JSAssembler jsAssembler=null;
	/**
	 * Maps a processed function name to the local variable names registered through addLocalVars.
	 * processFunctionDefinition emits them as one var statement. Lookups are case-sensitive.
	 */
	private Map<String, List<String>> localVars = new HashMap<String, List<String>>();
	/**
	 * Numbers the cff_async and db names in startAsyncCall. It is incremented before use, so the
	 * first names are cff_async1 and db1, and it is never reset, so names stay unique across all
	 * functions this instance translates.
	 */
	private int asyncCount=0;
	/**
	 * Numbers the cff_callback names in startAsyncCall, starting at cff_callback1. It is never
	 * reset.
	 */
	private int callbackCount =0;
	
	//Sort this because binarySearch is used for searching the list of built-in functions
	public static final String[] jsBuiltInFunctions = {"eval","alert"};
	static{
		// Runs once at class load. Arrays.binarySearch matches case-sensitively, so "Alert" is not
		// found here and goes on to the later branches.
		Arrays.sort(jsBuiltInFunctions);
	}
	/**
	 * Binds to the parent assembler only, so localVars starts empty and both counters start at
	 * zero for each instance.
	 */
	public JSFunctionAssembler(JSAssembler parent)
	{
		jsAssembler=parent;
	}
	
	/**
	 * Returns the argument-map variable name of the function definition that node.getFunctionDef()
	 * reports, or null when there is none or the lookup throws. processFunctionDefinition stores
	 * such a name with setArgumentVariable only for async functions or functions in server CFCs.
	 * generateRuntimeCall passes the result to __callAsyncFunction, or "null" when there is none.
	 */
	private String getFunctionArgMap(Node node)
	{
		ASTfunctionDefinition def = null;
		try {
			def = node.getFunctionDef();
		} catch (Exception e) {
			def = null;
		}
		if(def != null) {
			return def.getArgumentVariable();
		}
		return null;
	}
	
	/**
	 * Package entry point for a call node. Async calls found in the arguments are handed to the
	 * async processor first, so their callback code is set up before the call itself is emitted.
	 */
	String processRuntimeCall(ASTruntimeCall node)
	{
		boolean shouldGenerateDebugCode = true;
		if (node.isAsync()) {
			shouldGenerateDebugCode = false;
		}		
		// Process all arguments with async calls first
		jsAssembler.asyncProcessor.processAsyncNode(node.arguments,null,node);
		
		// For an async call nothing is prepended. Otherwise the debug code from addDebugCode comes
		// directly before the translated call text.
		return (!shouldGenerateDebugCode?"":jsAssembler.addDebugCode(node))+processRuntimeCall(node,false);
	}
	
	/**
	 * Dispatches on the call's first token. The special names are tested before the generic path,
	 * so isDefined, eval, alert, queryExecute and the rest never reach generateRuntimeCall through
	 * the ordinary branch at the end.
	 */
	private String processRuntimeCall(ASTruntimeCall node, boolean forceAsync)
	{
		jsAssembler.checkSuperFunction(node);
		String startTokenStr = node.getStartToken().image;
		/* Handling of isdefined for triggered proxy*/
		if(startTokenStr.equalsIgnoreCase("isdefined") && !(node.getStem() instanceof ASTarrayReference)) {
			jsAssembler.debugInfoGenerator.addLineNumEntry(node);
			String args = processFunctionParams(node.arguments);
			return processIsDefined(args);
		/* Checking of javascript directly supported functions */
		}else if(Arrays.binarySearch(jsBuiltInFunctions, startTokenStr)>=0) {
			jsAssembler.debugInfoGenerator.addLineNumEntry(node);
			String args = processFunctionParams(node.arguments);
			return startTokenStr+"("+args+")";
		}
		// substring(4) keeps the dot, so "this.foo" becomes "self.foo". The generated code refers
		// to the current object as self.
		if(startTokenStr.startsWith("this.")) {
			startTokenStr = "self"+startTokenStr.substring(4);
		}
		//queryExecute
		if(startTokenStr!=null && startTokenStr.toLowerCase().equalsIgnoreCase("queryexecute")) {
			// Debug code is suppressed while the query is assembled and re-enabled just before the
			// successful return.
			jsAssembler.shouldNotAddDebugCode = true;
			String[] argsArray = new String[node.arguments.children.length];
			// setReturnProcessedContent returns the previous value. The finally block restores it,
			// so the caller's setting survives even if translating an argument throws.
			boolean oldReturnContent = jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true);
			boolean hasNamedParams = false;
			try{
				for(int i=0;i<node.arguments.children.length;i++)
				{
					Node tempNode = node.arguments.children[i];
					// A struct literal as the second argument marks named parameters. Any other
					// second argument is passed on as the positional qParams text.
					if(i==1 && tempNode instanceof ASTStructInitializer)
						hasNamedParams = true;
					argsArray[i]=processArgument(tempNode);				
				}
			}	
			finally{
				jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
			}
			int numArgs = argsArray.length ;
			if(numArgs == 0){
				throw new JSException("queryExecute must have minimum one argument");
			}
			String sql = argsArray[0];
			String qParams=null;
			//qParams is a arraylist OR struct
			if(numArgs>=2)
			  qParams = argsArray[1];
			//gather params which is struct
			String queryNamedParamsStr = null;
			Map<String,String> queryNamedParams = null;
			if(hasNamedParams && numArgs>=2)
			{	
				queryNamedParamsStr = argsArray[1];
				// The struct text loses its outer parentheses and has single quotes turned into
				// double quotes so it parses as JSON. For example "({'id':5})" becomes {"id":5}
				// and then the map id→"5", because each value is stored through toString().
				queryNamedParamsStr = JSUtils.removeParanthesis(queryNamedParamsStr);
				queryNamedParamsStr = queryNamedParamsStr.replace('\'','"');
				Object jsonObj = JSONUtils.deserializeJSON(queryNamedParamsStr);
				if(!(jsonObj instanceof Map))
					throw new JSException("Query params must be a array or struct");
				else {
					Map queryOptionsObj = (Map)jsonObj;
					queryNamedParams = new HashMap<String,String>();
					Iterator iterator = queryOptionsObj.entrySet().iterator();
					while(iterator.hasNext()){
						Map.Entry entry = (Map.Entry) iterator.next();
						String key = entry.getKey().toString();						
						queryNamedParams.put(key, entry.getValue().toString());
					}
				}
			}
			//gather queryoptions which is again struct
			String queryOptionsStr = null;
			Map<String,String> queryOptions = null;
			// A third argument must be a struct of query options.
			if(numArgs>=3)
			{	
				queryOptionsStr = argsArray[2];
				queryOptionsStr = JSUtils.removeParanthesis(queryOptionsStr);
				queryOptionsStr = queryOptionsStr.replace('\'','"');
				Object jsonObj = JSONUtils.deserializeJSON(queryOptionsStr);
				if(!(jsonObj instanceof Map))
					throw new JSException("Query Options must be a struct");
				else {
					Map queryOptionsObj = (Map)jsonObj;
					queryOptions = new HashMap<String,String>();
					Iterator iterator = queryOptionsObj.entrySet().iterator();
					while(iterator.hasNext()){
						Map.Entry entry = (Map.Entry) iterator.next();
						// Option keys are lower-cased so that "DataSource" or "DATASOURCE" is
						// found by the get("datasource") check below. Values are kept as strings.
						String key = entry.getKey().toString().toLowerCase();
						queryOptions.put(key,entry.getValue().toString());
					}
				}
			}
			// A datasource option is required. Without a third argument, or without that key, the
			// call fails at the else branch.
			if(queryOptionsStr != null && queryOptions.get("datasource")!=null)
			{
				JSQueryAdapter.QueryDetails qd = null;
				// Non-empty named parameters take precedence over the positional qParams text.
				if(queryNamedParams!=null && queryNamedParams.size() >0){
					qd = new JSQueryAdapter.QueryDetails(sql, queryNamedParams,queryOptions);
				}else
				{
					qd = new JSQueryAdapter.QueryDetails(sql, qParams,queryOptions);
				}
				// When the call is the right-hand side of an assignment, the assigned variable
				// becomes the query's name option.
				String qName = findQueryNameinScriptStyle(node);
				if(qName!=null && qName.trim().length()>0) {
					queryOptions.put("name", qName);
				}
				
				String returnedContent = jsAssembler.tagAssembler.jsQueryProcessor.processCFQuery(new JSQueryAdapter(jsAssembler,qd,node));
				returnedContent = returnedContent.trim();
				StringBuilder sb = new StringBuilder(returnedContent);
				// For a named query the processed text is reshaped. A trailing ");" is removed and
				// a quoted space ending a statement is prepended. Under an operator parent the
				// prefix also carries ")"; otherwise ")" is appended at the end instead.
				if(qName!=null && returnedContent.endsWith(");"))
					sb.delete(returnedContent.length()-2, returnedContent.length());
				
				Node parent = node.jjtGetParent();
				if(qName !=null)
				{
					if(parent!=null && parent instanceof ASToperator)
					{
						sb.insert(0,"\" \");\n");
					}else{
						sb.insert(0,"\" \";\n");
						sb.append(")");
					}
				}
				
				jsAssembler.shouldNotAddDebugCode = false;
				return sb.toString();				
			}else{
				throw new JSException("Datasource name must be specified");
			}
		}else if(startTokenStr != null && startTokenStr.toLowerCase().equals("createobject")) {
			// Only the exact spelling createObject is accepted. Any other casing raises an error
			// through throwException.
			if (!startTokenStr.equals("createObject")) {
				JSAssembler.throwException("Function " + startTokenStr + " not found. Use 'createObject' to create a component", node);
			}
			String args = processFunctionParams(node.arguments);
			// The translated arguments are split at commas. One token is taken as the CFC name;
			// with more than one, the first must be "component" and the second is the name. For
			// example "('component'),('app.Foo')" loses the "('" and "')" wrappers and then the
			// quotes, which yields app.Foo.
			StringTokenizer tokens = new StringTokenizer(args, ",");
			String cfcName = null;
			boolean processCFC = false;
			if(tokens.countTokens() == 1) {
				cfcName = tokens.nextToken();
				if(cfcName.startsWith("('") && cfcName.endsWith("')")) {
					cfcName = cfcName.substring(2, cfcName.length()-2);
				}
				cfcName = JSUtils.trimQuotes(cfcName);
				processCFC = true;
			} else {
				String arg1 = tokens.nextToken();
				if(arg1.startsWith("('") && arg1.endsWith("')")) {
					arg1 = arg1.substring(2, arg1.length()-2);
				}
				arg1 = JSUtils.trimQuotes(arg1);
				if(arg1.equalsIgnoreCase("component")) {
					cfcName = tokens.nextToken();
					if(cfcName.startsWith("('") && cfcName.endsWith("')")) {
						cfcName = cfcName.substring(2, cfcName.length()-2);
					}
					cfcName = JSUtils.trimQuotes(cfcName);
					processCFC = true;
				}
			}
			// When processCFC stays false, e.g. the first argument is not "component", the
			// if-chain is left and the call is translated by the generic path below.
			if(processCFC) {
				return jsAssembler.cfcAssembler.processCreateCFC(cfcName, null, node, false);
			}
		} else if (startTokenStr != null && startTokenStr.toLowerCase().equalsIgnoreCase("writeoutput")) {
			startTokenStr = "writeOutput"; //set as correct case
			if (!startTokenStr.equals("writeOutput")) {
				JSAssembler.throwException("Function "+startTokenStr+" not found. Use 'writeOutput' to output a value", node);
			}
			boolean hasFunctionCall = false;
			boolean hasServerFunctionCall = false;
			// The loop stops at the first argument that contains a function call.
			// hasServerFunctionCall becomes true only if that argument is itself a direct call to
			// a server-side function.
			for(Node arg : node.arguments.children) {
				hasFunctionCall = jsAssembler.hasFunctionCall(arg);
				if(hasFunctionCall) {
					if(arg instanceof ASTruntimeCall) {
						ASTruntimeCall func = (ASTruntimeCall) arg;
						if(JSServerTagProcessor.isServerSideFunction(func.getFunctionName())) {
							hasServerFunctionCall = true;
						}
					}
					break;
				}
			}
			Node cfquerytag = null;
			try
			{
			  // Inside an enclosing cfquery tag the call returns a marker string followed by its
			  // arguments instead of output code. A failed parent lookup counts as not being
			  // inside cfquery.
			  cfquerytag= JSUtils.getParentOfDesiredType(node, ASTcftag.class, "cfquery");
			}catch(Exception ex){
				cfquerytag =null;
			}
			if(cfquerytag != null) {//dummy writeoutput
				return "____WRITEOUTPUT_____IN___CFQUERY___"+processFunctionParams(node.arguments);
			}
			// With a function call in the arguments, the value is first stored in __output_var and
			// then appended: writeOutput(f()) becomes "__output_var = f();" followed by
			// "localdivstruct.outputvar += __output_var;". For a direct server-side call only the
			// call statement is emitted. Without calls the result is "localdivstruct.outputvar +=
			// x;".
			if (hasFunctionCall) {
				StringBuilder builder = new StringBuilder();
				if (!hasServerFunctionCall) {
					builder.append("__output_var = ");
				}
				builder.append(processFunctionParams(node.arguments));
				builder.append(";");
				builder.append(jsAssembler.debugInfoGenerator.addNewLine());
				if (!hasServerFunctionCall) {				
					builder.append("localdivstruct.outputvar += __output_var;");
				}
				return builder.toString();
			} else {
				return "localdivstruct.outputvar += "+processFunctionParams(node.arguments) + ";";
			}
		} else if("_isDefinedElvis".equals(node.getFunctionName())) {
			// Emits an immediately invoked function that evaluates LHS inside try. A defined value
			// is returned; an undefined value or a thrown reference error falls through to the RHS
			// expression.
			return "(function(){try{ var expr = " +  processArgument(node.getNamedAttribute("LHS")) + "; if(typeof expr !== 'undefined') return expr;}catch(e){}return "+processArgument(node.getNamedAttribute("RHS"))+";})()";
		} else if (shouldConvertToServerSideFunctionCall(node, startTokenStr)) {
			jsAssembler.shouldNotAddDebugCode = true;
			int argSize = 0;
			if (node.arguments.children != null) {
				argSize = node.arguments.children.length;
			}
			String[] argsArray = new String[argSize];
			if (argSize > 0) {
				boolean oldReturnContent = jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true);
				try {
					jsAssembler.tc.getJSTranslationContext().convertServerFunction = true;
					for(int i=0;i<node.arguments.children.length;i++)
					{
						Node tempNode = node.arguments.children[i];
						argsArray[i]=processArgument(tempNode);				
					}
					jsAssembler.tc.getJSTranslationContext().convertServerFunction = true;
				} finally {
					jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
				}
			}
			String vName = findQueryNameinScriptStyle(node);
			String returnedContent = jsAssembler.tagAssembler.jsServerTagProcessor.processServerFunctions(node, startTokenStr, argsArray, vName);
			returnedContent = returnedContent.trim();
			StringBuilder sb = new StringBuilder(returnedContent);
			node.jjtGetParent();
			jsAssembler.shouldNotAddDebugCode = false;
			return sb.toString();
		}
		//Check if the Method or Function Call is actually object creation
		//Then call the appropriate handler
		if(node.isNew())
		{
			String cfcName = JSUtils.trimQuotes(jsAssembler.getNodeText(node.getNewArgumentCfc()));
			
			Node[] argNodes = null;
			if (node.arguments != null && node.arguments.children != null) {
				argNodes = node.arguments.children;
			}
			return jsAssembler.cfcAssembler.processCreateCFC(cfcName, argNodes, node, true); 
			
		}
		else {
			/* In case we are in the middle of async calls, we simply use the async call */
			if(forceAsync || jsAssembler.asyncProcessor.isAsyncFunctionCall(node) ) {
				if (jsAssembler.tc.getJSTranslationContext().convertServerFunction) {
					return processAsyncFunctionCall(node,startTokenStr);
				}
			}

			String ret = "";
			jsAssembler.debugInfoGenerator.addLineNumEntry(node);
			// convertServerFunction is forced on while the arguments are translated and then put
			// back. Nested calls in the arguments therefore always see it on, whatever the outer
			// setting.
			boolean oldCtx = jsAssembler.tc.getJSTranslationContext().convertServerFunction;
			jsAssembler.tc.getJSTranslationContext().convertServerFunction = true;
			String args = processFunctionParams(node.arguments);
			// Matched case-insensitively. When the arguments start with a quote, the first and
			// last characters are dropped, so "'abc'" becomes abc.
			if(startTokenStr.toLowerCase().equals("preservesinglequotes") && args.startsWith("\'")) {
				args = args.substring(1, args.length()-1);
			}
			jsAssembler.tc.getJSTranslationContext().convertServerFunction = oldCtx;
			String stem = null;			
			ret = generateRuntimeCall(startTokenStr, args, node, false, stem);
			/* Special handling for server side functions in client side context */
			if(JSServerTagProcessor.isServerSideFunction(startTokenStr)
					&& !jsAssembler.tc.getJSTranslationContext().convertServerFunction) {
				String finalArgs="";
				int c=0;
				if(args!= null) {
					for(String arg : args.split(",")) {
						if(!arg.startsWith("'") && jsAssembler.tc.getJSTranslationContext().js != null) {
							jsAssembler.tc.getJSTranslationContext().js.append("data['"+arg+"'] = "+ arg+";\n");
						}
						finalArgs += arg;
						if(c<args.split(",").length-1) {
							finalArgs += " + ',' +";
						}
						c++;
					}
				}
				// With no arguments, "''" keeps the concatenation valid: "... + '' + ...".
				if(finalArgs.length() == 0) {
					finalArgs = "''";
				}
				ret = "'"+ "_cfmobile_server_function_prefix"+startTokenStr + "(' + "+finalArgs+" + ')"+"_cfmobile_server_function_suffix"+"'";
			}
			return ret;
		}		
	}
	
	/**
	 * Returns true only when the name is non-null, the context's convertServerFunction flag is on,
	 * and either the name is a server-side function or it names a CFPage method and some direct
	 * argument is a server-side call. Only direct argument nodes that are themselves calls are
	 * examined; deeper nesting is not. Under conversion, a call that is not a CFPage method but
	 * has a server-function argument throws instead.
	 */
	private boolean shouldConvertToServerSideFunctionCall(ASTruntimeCall node, String startTokenStr) {
		boolean isServerFunc = JSServerTagProcessor.isServerSideFunction(startTokenStr);
		boolean b = startTokenStr != null;
		boolean customFuncInArg = false;
		boolean isCFPageFunc = false;
		boolean isCFPageFuncInArgs = false;
		boolean isServerFuncInArgs = false;
		// CFPage methods are found by reflection on every call, matching names case-insensitively.
		// getDeclaredMethods lists the methods declared in CFPage itself, including non-public
		// ones, but not inherited ones.
		Method[] methods = CFPage.class.getDeclaredMethods();
		for(Method method : methods) {
			if(method.getName().equalsIgnoreCase(startTokenStr)) {
				isCFPageFunc = true;
				break;
			}
		}
		if (node.arguments != null && node.arguments.children != null) {
			Node[] childs = node.arguments.children;
			for (Node child : childs) {
				if (child instanceof ASTruntimeCall) {
					String func = ((ASTruntimeCall) child).getFunctionName();
					for(Method method : methods) {
						if(method.getName().equalsIgnoreCase(func)) {
							isCFPageFuncInArgs = true;
							break;
						}
					}
					if (JSServerTagProcessor.isServerSideFunction(func)) {
						isServerFuncInArgs = true;
					} else if(!isCFPageFuncInArgs) {
						customFuncInArg=true;
					}
				}
			}
		}
		b &= jsAssembler.tc.getJSTranslationContext().convertServerFunction;
		//If the method is CFPage's method, consider it to be server function
		//Currently, consider the functions to be server function if the argument is server function
		if(b && !isCFPageFunc && isServerFuncInArgs ) {
			throw new JSException(startTokenStr+" at line number "+node.getLine()+" of file "+node.getPageFile().getAbsolutePath()+
					" - Passing server function as argument to a user defined function is not supported. userFunc(serverFunc()) can be converted to x =serverFunc();userFunc(x)");
		}
		return b && (isServerFunc || (isCFPageFunc && isServerFuncInArgs));
	}
		
	/**
	 * Walks up to the enclosing cfscript statement. For statement type 3, which carries LVAL and
	 * RVAL attributes, it returns the name the call's result is assigned to. When RVAL is a
	 * server-side function that name is the first token of LVAL; otherwise it is LVAL translated
	 * by processNode. Any other case returns null.
	 */
	private String findQueryNameinScriptStyle(ASTruntimeCall node) {
		
		Node cfscriptstatment = JSUtils.getParentOfDesiredType(node, ASTcfscriptStatement.class, null);		
		if(cfscriptstatment instanceof ASTcfscriptStatement) {
			ASTcfscriptStatement scriptstmt = (ASTcfscriptStatement) cfscriptstatment;
			int type = scriptstmt.stmtType;
			if(type==3) {
				Node lval = scriptstmt.getNamedAttribute("LVAL");
				if(JSServerTagProcessor.isServerSideFunction(scriptstmt.getNamedAttribute("RVAL"))) {
					return lval.getStartToken().image;
				}
				if(lval == null) {
					return null;
				}
				String qName = jsAssembler.processNode(lval, true);
				return qName;
			}			
		}
		return null;
	}
	
	/**
	 * Builds a chain of typeof checks over each dotted prefix. "form.a.b" becomes "((typeof form
	 * != 'undefined')  && (typeof form.a != 'undefined')  && (typeof form.a.b != 'undefined') )".
	 * && stops at the first undefined prefix, so the deeper property reads never throw.
	 */
	private String processIsDefined(String args) {
		args = jsAssembler.trimString(args, '(', ')');
		args = jsAssembler.trimQuotes(args);
		// An argument containing "String(" gets a single typeof test wrapped in eval instead of
		// the prefix chain.
		if(args.indexOf("String(")!=-1)
			return "eval(typeof "+args+" != 'undefined')";
		StringTokenizer tknzr = new StringTokenizer(args, ".");
		boolean first = true;
		StringBuilder sb = new StringBuilder("(");
		String tkn;
		StringBuilder varName = new StringBuilder();
		while(tknzr.hasMoreTokens()) {
			tkn = tknzr.nextToken();
			if(first) {
				first = false;
			} else {
				varName.append(".");
				sb.append(" && ");
			}
			varName.append(tkn); /* Form the variable name cumulatively. for eg. form.__checkbox.xyz => 
			then form, form.__checkbox. etc. */
			sb.append("(typeof ").append(varName).append(" != 'undefined') ");
		}
		sb.append(")");
		return sb.toString();
	}
	
	private String processArgument(Node argNode)
	{
		return jsAssembler.processNode(argNode);
	}
	
	/**
	 * Returns null when there are no arguments; generateRuntimeCall and startAsyncCall turn null
	 * into an empty argument list. Otherwise it returns the translated arguments joined by commas
	 * with no spaces. Return-processed-content is forced on during translation and restored in
	 * finally.
	 */
	String processFunctionParams(ASTfuncparams params){
		if(params == null || params.children==null || params.children.length == 0){
			return null;
		}else{
			StringBuilder sb = new StringBuilder();
			boolean oldReturnContent = jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true);
			try{
				for(int i=0;i<params.children.length;i++){
					if(i>0) {
						sb.append(",");
					}				
					Node argNode = params.children[i];				
					sb.append(processArgument(argNode));
				}
			}
			finally
			{
				jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
			}
			return sb.toString();
		}
	}
	
	/**
	 * Emits one JS function for a CFML function or closure. For closures, return-processed-content
	 * is switched off for the whole body and restored in the finally block at the end.
	 */
	String processFunctionDefinition(ASTfunctionDefinition node){
		boolean isClosure = false;
		boolean oldReturnContent=false;
		
		if((node instanceof ASTfunctionDefinition) && node.isClosure()) {
			isClosure = true;
		}
		if(isClosure)
		{
			oldReturnContent = jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(false);
		}
		try
		{
			String jsCode="";
			
			// The processed name is removed from the closure or UDF table under its upper-case
			// form and registered as a declared function in the JS context.
			String functionName = JSUtils.processFunctionName(node.functionName.toString());
	
			boolean withinCFC;
			if(node.isClosure())
				node.getTranslationContext().getClosureTable().remove(functionName.toUpperCase());
			else
				node.getTranslationContext().getUdfTable().remove(functionName.toUpperCase());
			NeoTranslationContext.JSTranslationContext jsContext = node.getTranslationContext().getJSTranslationContext();
			jsContext.putDeclaredFunctions(functionName);
			// Reads only the access and client attributes. The loop stops once both have been
			// seen. Defaults are public and null.
			String accessType = "public";
			String clientStr = null;
			if(node.attrList!=null && node.attrList.children!=null) {
				Node[] attributes = node.attrList.children;
				int found = 0;
				for(int i=0;i<attributes.length;i++) {
					ASTtagAttribute attribute = ((ASTtagAttribute)attributes[i]);
					if(attribute.getName().equalsIgnoreCase("access")) {
						String val = jsAssembler.processNode(attribute.getValueNode());
						if(val != null) {
							accessType = JSUtils.trimQuotes(val);
						}
						found++;
					} else if(attribute.getName().equalsIgnoreCase("client")) {
						String val = jsAssembler.processNode(attribute.getValueNode());
						if(val != null) {
							clientStr = JSUtils.trimQuotes(val);
						}
						found++;
					}
					if(found >1) {
						break;
					}
				}
			}
			
			if(!jsContext.isParentReturnNode() && !node.isClosure()) {
				jsCode+= jsAssembler.debugInfoGenerator.addNewLine();
			}
			// Chooses how a non-closure is bound. runPage in a CFC becomes a local var, a private
			// function in a CFC goes on _protected, and everything else goes on self. For example,
			// private foo in a CFC produces " _protected.foo = function (".
			String functionStart = " self.";
			if(jsAssembler.isCFC() && "runpage".equalsIgnoreCase(functionName)) {
				functionStart = " var ";
			} else if(accessType.equalsIgnoreCase("private") && jsAssembler.isCFC()) {
				functionStart = " _protected.";
			}
	
			// Anonymous closures, named with the _CF_ANONYMOUSCLOSURE_ prefix, become "function
			// (". Named closures keep "function name(".
			if(node.isClosure()) {
				//For anonymus closures are not assigned to this (anonymious naming convention for closue name *_CF_ANONYMOUSCLOSURE_*)
				if(functionName!=null && functionName.startsWith("_CF_ANONYMOUSCLOSURE_"))
					jsCode+="function ";
				else // named closures keep their name: function simpleclosure_stmt()
					jsCode+="function "+functionName;
			} else
				jsCode+= functionStart+functionName+" = function ";
			ASTparameterDefinition pNode = node.getParameterdefinition();
			int pLen=0;
			jsCode += "(";
			StringBuilder argsSb = new StringBuilder();
			if(pNode!=null && pNode.children!=null) {
				pLen = pNode.children.length;
				for(int i=0;i<pLen;i++){
					ASTcfargument argNode = (ASTcfargument) pNode.children[i];
					// Parameter names are collected for the signature and added to funcArgNames,
					// which stays filled while the body is translated and is cleared after it.
					String argName = JSUtils.processArgumentName(argNode.paramName);
					if(i>0)
						argsSb.append(",");
					argsSb.append(argName);
					jsAssembler.funcArgNames.add(argName);
				}
			}
			
			// Async functions get __callbackStack as a new first parameter, so (a,b) becomes
			// (__callbackStack,a,b). In the excluded cases the node is marked not async, so every
			// later isAsync check in this method takes the synchronous path.
			if(node.isAsync()) {
				// Server CFCs get no __callbackStack parameter; __init methods only get it for client custom tags and includes
				if(!jsAssembler.getTopJSAssembler(null).isServerCFC(jsAssembler.cfcName) && (!functionName.startsWith("__init") 
						|| false != node.parser.translationContext.getJSTranslationContext().isClientCustomTag()
						|| false != node.parser.translationContext.getJSTranslationContext().isClientIncludeTag())) {
					StringBuilder newArgs = new StringBuilder();
					newArgs.append("__callbackStack");
					if(argsSb.length()>0) {
						newArgs.append(",");
						newArgs.append(argsSb);
					}
					argsSb = newArgs;
				} else {
					node.setAsync(false);
				}
			}
			
			jsCode+= argsSb.toString();
			jsCode += ")";
			
			jsCode+=jsAssembler.debugInfoGenerator.addNewLine()+"{"+jsAssembler.debugInfoGenerator.addNewLine();
			
			// Insert evaluation context for purpose of evaluating local variables
			  
			String fileForDebugging = node.parser.translationContext.getPageFile().getAbsolutePath();
			if(JSDebugLineInfoGenerator.isDeviceDebugEnabled(fileForDebugging)) {
				jsCode += JSDebugLineInfoGenerator.getEvaluationContextforLocalVarEvaluation();
			}
			
			withinCFC = jsContext.isWithinCFC();
			
			// Add debug code (only valid for non-init method calls)
			if(JSDebugLineInfoGenerator.isDeviceDebugEnabled(fileForDebugging) &&
					!functionName.startsWith("__init") 
					&& (!withinCFC || (withinCFC && jsAssembler.isClientCFC))) {
				jsCode += jsAssembler.addDebugCode(node, Integer.valueOf(0), null);
				jsCode += "\n";
			}

			// When a CFC's init function is found without a recorded init method, "init" is
			// recorded. The server branch below clears it again for a non-remote init.
			String initmethod = node.getTranslationContext().getJSTranslationContext().getInitmethod();
			//	To Handle <cffunction name="init"> without pseudo constructor
			if(withinCFC && "init".equalsIgnoreCase(functionName) && initmethod==null)
			{
       	NeoTranslationContext.JSTranslationContext jsTranslationContext = node.getTranslationContext().getJSTranslationContext();
       	initmethod = "init";
       	jsTranslationContext.setInitmethod("init");
			}
        // When called without a callback stack, create one and shift it in as the first argument
			if(node.isAsync()) {
				jsCode+="if(false === (typeof arguments[0] != 'undefined' && arguments[0] != null && typeof arguments[0]['__mark_callback'] != 'undefined')){"+jsAssembler.debugInfoGenerator.addNewLine();
				jsCode+="var tmpCbStack = {catchStack:[],finallyStack:[],cb:[],__mark_callback:true};"+jsAssembler.debugInfoGenerator.addNewLine();
				jsCode+="Array.prototype.unshift.call(arguments,tmpCbStack);"+jsAssembler.debugInfoGenerator.addNewLine();
				String argsString = argsSb.toString();
				// Let's make sure all arguments are used (even if missing ones are passed as undefined...).
				String[] individualArgs = argsString.split(",");
				for(int i = 0; i < individualArgs.length; i++) {
					jsCode+=individualArgs[i].trim() + " = arguments["+ i + "];"+jsAssembler.debugInfoGenerator.addNewLine();
				}
				jsCode+="}"+jsAssembler.debugInfoGenerator.addNewLine();
			}
			
			// Server-side functions of a CFC are forwarded to the server plugin
			if(withinCFC && ((clientStr != null && !Cast._boolean(clientStr))
					|| (clientStr == null && !jsAssembler.isClientCFC))) {
				if(FusionContext.getCurrent().topJSAssembler == null) {
					FusionContext.getCurrent().topJSAssembler = new JSAssembler();
				}
				JSAssembler topJSAssembler = FusionContext.getCurrent().topJSAssembler;
				topJSAssembler.loadServerPlugin = true;
				topJSAssembler.markServerCFC(jsAssembler.getCfcName());
				// A non-remote server function produces no JS at all. Only remote ones get a stub
				// body that forwards to callServerPlugin.
				if(!"remote".equalsIgnoreCase(accessType)) {
					if(initmethod != null && functionName.equalsIgnoreCase(initmethod)) {
						node.getTranslationContext().getJSTranslationContext().setInitmethod(null);
					}
					return "";
				}
				
				String argVarName = jsAssembler.createTempVarName();
				StringBuilder argsMapSb = new StringBuilder().append("var ").append(argVarName).append("={");
				if(pNode!=null && pNode.children!=null) {
					pLen = pNode.children.length;
					for(int i=0;i<pLen;i++){
						ASTcfargument argNode = (ASTcfargument) pNode.children[i];
						// The server stub keys its argument map by the lower-cased parameter name,
						// whereas the client branch below uses processArgumentName.
						String argName = argNode.paramName.toLowerCase();
						
						//Handle default values 
						if(argNode.getAttrNode("default")!=null) {
							// A default value emits "var x = typeof x!=='undefined'? x :
							// <default>;", so an omitted argument takes the translated default.
							jsCode+= "var "+argName+" = typeof "+argName+"!=='undefined'?" + argName + " : " + jsAssembler.processNode(argNode.getAttrNode("default"))+";"+jsAssembler.debugInfoGenerator.addNewLine();
						}
						
						if(i>0)
							argsMapSb.append(",");
						// For async functions arguments[0] holds the callback stack, so positions
						// shift by one: async (a,b) gives {a: arguments[1],b: arguments[2]}.
						if (node.isAsync()) {
							argsMapSb.append(argName).append(": arguments[").append(i+1).append("]");
						} else {
							argsMapSb.append(argName).append(": arguments[").append(i).append("]");
						}
					}
				}
				argsMapSb.append("};"+jsAssembler.debugInfoGenerator.addNewLine());
				jsCode += argsMapSb.toString();
				jsCode += "return callServerPlugin(self,'"+functionName+"',"+argVarName+",arguments);"+jsAssembler.debugInfoGenerator.addNewLine();
				jsCode+="}"+jsAssembler.debugInfoGenerator.addNewLine();
				return jsCode;
			}
			
			/* For every UDF, add function arguments to scope */
			
			
			if(!jsAssembler.isCFC()||!"runpage".equalsIgnoreCase(functionName))
			{	
				// The placeholder is replaced at the end with var declarations that are only known
				// after the body has been translated. The same runPage condition guards the
				// replacement, so the two must stay in step.
				jsCode+="______VAR_DECLARE_PLACEHOLDER_______"+jsAssembler.debugInfoGenerator.addNewLine();
			}
			if(pNode!=null && pNode.children!=null) {
				pLen = pNode.children.length;
				String argVarName = jsAssembler.createTempVarName();
				StringBuilder argsMapSb = new StringBuilder().append("var ").append(argVarName).append("={");
				for(int i=0;i<pLen;i++) {
					ASTcfargument argNode = (ASTcfargument) pNode.children[i];
					String argName = JSUtils.processArgumentName(argNode.paramName);
					
					//Handle default values 
					if(argNode.getAttrNode("default")!=null) {
						jsCode+= "var "+argName+" = typeof "+argName+"!=='undefined'?" +argName+" : " + jsAssembler.processNode(argNode.getAttrNode("default"))+";"+jsAssembler.debugInfoGenerator.addNewLine();
					}
					if(i>0) {
						argsMapSb.append(",");
					}
					if (node.isAsync()) {
						argsMapSb.append(argName).append(": arguments[").append(i+1).append("]");
					} else {
						argsMapSb.append(argName).append(": arguments[").append(i).append("]");
					}
				}
				argsMapSb.append("};"+jsAssembler.debugInfoGenerator.addNewLine());
				// The argument map is emitted only for async functions or server CFCs. Its name is
				// stored on the node, which is where getFunctionArgMap reads it.
				if(node.isAsync() || jsAssembler.isServerCFC(jsAssembler.cfcName)) {
					// if function is asnyc OR is being called in a Server CFC on the JAVA side, assign function argements to variable
					jsCode += argsMapSb.toString();
					node.setArgumentVariable(argVarName);
				}
			}
			if(node.isAsync()) {
				// asyncReturnCallbackName is set on the stack by the code startAsyncCall
				// generates.
				jsCode += "var breakCallbackName = __callbackStack.asyncReturnCallbackName;";
				jsCode+=jsAssembler.debugInfoGenerator.addNewLine();
			}

			if(node.getTranslationContext().getJSTranslationContext().isClientCustomTag()) {
				jsCode += "var attributes = self.attributes;";
				jsCode += jsAssembler.debugInfoGenerator.addNewLine();
				jsCode += "var caller = thisTag.__caller;";
				jsCode += jsAssembler.debugInfoGenerator.addNewLine();
			}
			
			// Every body aliases localdivstruct to globalDivStruct and starts __output_var empty;
			// the writeOutput translations append through these.
			jsCode +="var localdivstruct = globalDivStruct;";
			jsCode+=jsAssembler.debugInfoGenerator.addNewLine();
			jsCode +="var __output_var = '';";
			jsCode+=jsAssembler.debugInfoGenerator.addNewLine();
			if(node.isAsync() || functionName.startsWith("__init")) {
				jsCode +="var tmpVarArray = {};";
				jsCode+=jsAssembler.debugInfoGenerator.addNewLine();
			}

			// The stack size is noted before the body, so only callbacks pushed while translating
			// this body are popped afterwards, last pushed first. The function-end debug code goes
			// into the first callback popped and only into that one.
			int asyncCallbacks = jsAssembler.asyncInfoStack.size();
			jsCode += jsAssembler.processNodes(node.children);
			jsCode+=jsAssembler.debugInfoGenerator.addNewLine();
			jsAssembler.funcArgNames.clear();
			
			/* If not already done, add debug code for function end (we only do this when  current function has no return statement) */
			boolean debugFunctionEndCodeGenerated = false;
			while(jsAssembler.asyncInfoStack.size() > asyncCallbacks) {
				JSAsyncCallbackInfo callbackInfo = jsAssembler.asyncInfoStack.pop();
				if (!debugFunctionEndCodeGenerated && JSDebugLineInfoGenerator.isDeviceDebugEnabled(fileForDebugging) && !node.retStatementDebugCodeGenerated) {
					callbackInfo.callbackFuncCode.append(jsAssembler.addDebugCode(node, Integer.valueOf(-1), null));
					debugFunctionEndCodeGenerated = true;
				}
				callbackInfo.closeCallbackCode();
				jsCode+= jsAssembler.debugInfoGenerator.addNewLine() + callbackInfo.callbackFuncCode;
			}
			/* Add code to generate functions get generated at the end */
			List<JSAsyncCallbackInfo> pendingGeneratedCode = jsAssembler.asyncProcessor.getPendingGeneratedCodeList();
			Iterator<JSAsyncCallbackInfo> iterator = pendingGeneratedCode.iterator();
			while(iterator.hasNext()) {
				JSAsyncCallbackInfo code = iterator.next();
				ASTfunctionDefinition callbackParentFunc = code.getFunctionDefOfCallbackNode();
				/* Let's only generate code for the calling function or otherwise it could be inter-mixed code for multiple functions */
				if(callbackParentFunc != null &&
						callbackParentFunc.functionName.image.equalsIgnoreCase(functionName)) {
					jsCode+= jsAssembler.debugInfoGenerator.addNewLine() + code.callbackFuncCode.toString();
					iterator.remove();
				}
			}
			// Any pending entries left over for other functions are discarded, except inside a
			// closure, whose enclosing function still emits its own entries.
			if(!isClosure)
				pendingGeneratedCode.removeAll(pendingGeneratedCode);
			/* Add debug code for function end of non-init, non-async functions */
			if (JSDebugLineInfoGenerator.isDeviceDebugEnabled(fileForDebugging) && !functionName.startsWith("__init") 
					&& !node.isAsync()) {
				jsCode +=jsAssembler.addDebugCode(node, Integer.valueOf(-1), null);
			}

			// for init method of cfcs, need to add shouldDebug when init ends (outside outOfDebugZone). This makes sure the outOfDebugZone check is valid and   
			// shouldDebugging is set to false if it reaches the outOfDebugZone location
			if (JSDebugLineInfoGenerator.isDeviceDebugEnabled(fileForDebugging) && functionName.startsWith("__init") && !hasAsyncChildren(node) 
					&& jsAssembler.clientBlockNum+1 == jsAssembler.tc.getClientBlockCount()) {
				jsCode +=jsAssembler.addDebugCode(node, Integer.valueOf(-1), null);
			}
			// Every translated function ends by returning '', so falling off the end yields an
			// empty string rather than undefined.
			jsCode+="return '';";
			jsCode+=jsAssembler.debugInfoGenerator.addNewLine()+"}"+jsAssembler.debugInfoGenerator.addNewLine();
			// for components, set init function call for wrapper class
			if (jsAssembler.blockVarName != null) { 
				if(!functionName.startsWith("__init") && !node.isClosure() && !node.parser.translationContext.getJSTranslationContext().isClientCustomTag()) { 
					jsAssembler.wrapperLocalFunction.append(jsAssembler.debugInfoGenerator.addNewLine(false) + "function "+functionName+"("+argsSb.toString()+"){"+jsAssembler.debugInfoGenerator.addNewLine(false));
					jsAssembler.wrapperLocalFunction.append("return " + jsAssembler.blockVarName + "." + functionName + "(");
					jsAssembler.wrapperLocalFunction.append(argsSb.toString()+");"+jsAssembler.debugInfoGenerator.addNewLine(false) +"}"+jsAssembler.debugInfoGenerator.addNewLine(false));
				}
				// cfclient_ready is registered only when no initFunctionCall is set. The mobile
				// variants check mobileInitFunctionCall and also emit a call to their matching
				// cfclient.init_mobile* function.
				if(jsAssembler.initFunctionCall == null && "cfclient_ready".equalsIgnoreCase(functionName)) {
					jsAssembler.wrapperLocalFunction.append("cfclient.readyCallbackFunction = " + functionName +";"+jsAssembler.debugInfoGenerator.addNewLine(false));
				}
				if(jsAssembler.mobileInitFunctionCall == null && "cfclient_mobile_ready".equalsIgnoreCase(functionName)) {
					jsAssembler.wrapperLocalFunction.append("cfclient.mobileReadyCallbackFunction = " + functionName +";"+jsAssembler.debugInfoGenerator.addNewLine(false));
					jsAssembler.wrapperLocalFunction.append("cfclient.init_mobile();"+jsAssembler.debugInfoGenerator.addNewLine(false));
				}
				if(jsAssembler.mobileInitFunctionCall == null && "cfclient_mobile_ui_ready".equalsIgnoreCase(functionName)) {
					jsAssembler.wrapperLocalFunction.append("cfclient.mobileUIReadyCallbackFunction = " + functionName +";"+jsAssembler.debugInfoGenerator.addNewLine(false));
					jsAssembler.wrapperLocalFunction.append("cfclient.init_mobile_ui();"+jsAssembler.debugInfoGenerator.addNewLine(false));
				}
				if(jsAssembler.mobileInitFunctionCall == null && "cfclient_mobile_api_ready".equalsIgnoreCase(functionName)) {
					jsAssembler.wrapperLocalFunction.append("cfclient.mobileAPIReadyCallbackFunction = " + functionName +";"+jsAssembler.debugInfoGenerator.addNewLine(false));
					jsAssembler.wrapperLocalFunction.append("cfclient.init_mobile_api();"+jsAssembler.debugInfoGenerator.addNewLine(false));
				}
			}
			
			// Adding client variables at the end (js vars inserted over here. Be careful!)
			StringBuilder varSB = new StringBuilder();
	
			// Entries valued false become local "var k = [];". Entries valued true, except window,
			// are assigned only when k is undefined: from window["k"] when that exists, otherwise
			// [].
			Map<String, Boolean> jsVarDecl = node.getJsVarDecl();
			if(jsVarDecl != null) {
				for(Map.Entry<String, Boolean> entry : jsVarDecl.entrySet()) {
					Object key =  entry.getKey();
					boolean localDec = !entry.getValue();
					if(localDec) {
						varSB.append("var ").append(key).append(" = []").append(";");
					}else{
						//we should not reinitialize native objects
						if(!"window".equals(key)) {
							varSB.append("if(typeof "+key+" === 'undefined'){");
							varSB.append(key).append(" = ").append("(\"undefined\" == typeof window[\"").append(key).append("\"]) ?")
							.append("[]:").append("window[\"").append(key).append("\"];");
							varSB.append("}");
						}
					}
				}
			}
			// Declare the local variables registered for this function
			if (localVars != null && localVars.size() > 0) {
				boolean firstVar = true;
				List<String> lVars = localVars.get(functionName);
				if (lVars != null) {
					varSB.append("var ");
					for(String aVar : lVars) {
						if (!firstVar) {
							varSB.append(",");
						}
						varSB.append(aVar);
						firstVar = false;
					}
					varSB.append(";");
				}
			}
			if(!jsAssembler.isCFC()||!"runpage".equalsIgnoreCase(functionName)) {	
				jsCode = jsCode.replace("______VAR_DECLARE_PLACEHOLDER_______",varSB.toString());
			}
			return jsCode;
		}
		finally
		{
			if(isClosure)
			{
				jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
			}
		}
	}
	
	
	/**
	 * Translates the whole arguments node with one processNode call, then starts an async call
	 * with callNext false, no closure and a new callback.
	 */
	String processAsyncFunctionCall(ASTruntimeCall node, String functionName) {
		// Call/generate start of async function call
		String funcArgs = jsAssembler.processNode(node.arguments);
		return startAsyncCall(functionName,funcArgs,node);
	}
	
	/**
	 * Uses the try/catch wrapper form of the callback header.
	 */
	JSAsyncCallbackInfo startCallbackFunction(String functionName, Node forNode) {
		return startCallbackFunction(functionName,forNode, true);
	}

	/**
	 * Pushes the new callback onto asyncInfoStack and writes its header. Later code appends the
	 * body, and processFunctionDefinition pops and closes callbacks pushed during its body.
	 */
	JSAsyncCallbackInfo startCallbackFunction(String functionName, Node forNode, boolean generateTryCatchBlock) {
		JSAsyncCallbackInfo callbackInfo = new JSAsyncCallbackInfo(jsAssembler);
		jsAssembler.asyncInfoStack.push(callbackInfo);
		callbackInfo.callbackFunctionName =  functionName;
		callbackInfo.callbackNode = forNode;
		callbackInfo.callbackFuncCode.append(startCallBackFunctionDeclaration(functionName,callbackInfo,jsAssembler,generateTryCatchBlock));
		return callbackInfo;
	}

	JSAsyncCallbackInfo startSimpleCallbackFunction(String functionName, Node forNode) {
		JSAsyncCallbackInfo callbackInfo = new JSAsyncCallbackInfo(jsAssembler);
		jsAssembler.asyncInfoStack.push(callbackInfo);
		callbackInfo.callbackFunctionName =  functionName;
		callbackInfo.callbackNode = forNode;
		// Emits only a bare header, without the __checkCallbackStack guard or the internal wrapper
		// function.
		callbackInfo.callbackFuncCode.append("function ").append(functionName).append("(__callbackStack,status,retVal) {").append(jsAssembler.addDebugNewLine());
		return callbackInfo;
	}
	
	/**
	 * Uses callNext false, a non-closure call, a new callback and no stem.
	 */
	String startAsyncCall(String functionName, String funcArgs, Node forNode) {
		return startAsyncCall(functionName,funcArgs,forNode, Boolean.valueOf(false),false);
	}
	
	
	String startAsyncCall(String functionName,String funcArgs,Node forNode,Boolean callNext,boolean isClosure) {
		return startAsyncCall(functionName,funcArgs,forNode,callNext,isClosure,true);		
	}
	
	
	
	/**
	 * 
	 * @param functionName : Function Name to be called
	 * @param funcArgs : Function Args
	 * @param forNode : Node being processed
	 * @param callNext : call next or not
	 * @param isClosure : function is closure or UDF
	 * @param createCallback : ignored, a callback is always created
	 */
	String startAsyncCall(String functionName, String funcArgs, Node forNode,Boolean callNext, boolean isClosure, boolean createCallback) {
		// Always forwards createCallback as true and the stem as null.
		return startAsyncCall(functionName,funcArgs,forNode,callNext,isClosure,true,null);		
	}
	
	
	/**
	 * 
	 * @param functionName : Function Name to be called
	 * @param funcArgs : Function Args
	 * @param forNode : Node being processed
	 * @param callNext : call next or not
	 * @param isClosure : function is closure or UDF
	 * @param createCallback : create callback
	 * @param stem : stem(obj) for the function
	 */
	String startAsyncCall(String functionName,String funcArgs,Node forNode,Boolean callNext,boolean isClosure,boolean createCallback, String stem) {
		// Names come from the counters. The first call on an instance produces cff_async1,
		// cff_callback1 and db1.
		JSAsyncCallbackInfo callbackInfo = null;
		if (createCallback) {
			callbackInfo = new JSAsyncCallbackInfo (jsAssembler);
			jsAssembler.asyncInfoStack.push(callbackInfo);
			callbackInfo.asyncFunctionName="cff_async"+(++asyncCount);
			callbackInfo.callbackFunctionName="cff_callback"+(++callbackCount);
			callbackInfo.dbVarName="db"+(asyncCount);
			callbackInfo.callbackNode = forNode;
		}
		
		String oldFuncArgs = funcArgs;
		
		boolean callNextReplacable = false;
		
		// callNext is a Boolean so that null can mean "decide later". A null emits
		// ______CALLNEXT_PLACEHOLDER_______ for later replacement instead of true or false.
		if(callNext == null) {
			callNextReplacable=true;
			callNext=false;
		}
		
		// The callback stack always becomes the first argument: "a,b" becomes
		// "__callbackStack,a,b", and no arguments becomes just "__callbackStack".
		if(funcArgs==null || funcArgs.length()==0) {
			funcArgs="__callbackStack";
		} else {
			funcArgs="__callbackStack,"+funcArgs;
		}
		StringBuilder sb = new StringBuilder();
		if(functionName!=null) {
			if (createCallback) {
				// The JS callback stack is generated only when this is the outermost entry on
				// asyncInfoStack, which holds at most the callback just pushed.
				if (jsAssembler.asyncInfoStack.size() <= 1) {
					sb.append(jsAssembler.asyncProcessor.generateCallbackStackInJS());
				}
				// The callback is pushed and recorded as asyncReturnCallbackName only if it is
				// defined at runtime, hence the typeof guard.
				sb.append("if(typeof("+callbackInfo.callbackFunctionName+") !== 'undefined'){");
				sb.append("__callbackStack.cb.push("+callbackInfo.callbackFunctionName+");");
				sb.append(jsAssembler.debugInfoGenerator.addNewLine());
				sb.append("__callbackStack.asyncReturnCallbackName = "+callbackInfo.callbackFunctionName+";");
				sb.append("}");
				sb.append(jsAssembler.debugInfoGenerator.addNewLine());
			}
			// clientDivStr is set once per stack, preferring the caller's localdivstruct and
			// falling back to globalDivStruct.
			sb.append("if(__callbackStack.clientDivStr === undefined){if( typeof localdivstruct !== 'undefined'){__callbackStack.clientDivStr = localdivstruct;}else{__callbackStack.clientDivStr = globalDivStruct;}}");
			sb.append(jsAssembler.debugInfoGenerator.addNewLine());
			sb.append("var callnext = ");
			if(callNextReplacable){
				sb.append("______CALLNEXT_PLACEHOLDER_______;");
			}else
			if(callNext) {
				sb.append("true;");
			}else{
				sb.append("false;");
			}
			sb.append(jsAssembler.debugInfoGenerator.addNewLine());
			String lowerFuncName = functionName.toLowerCase(); // Runtime call to dnfi, with string as argument
			// Dotted cfclient names are rewritten to callDNFI. "cfclient.camera.getPicture" with
			// args "x" gives module "camera" (lower-cased) and
			// "cfclient.camera.callDNFI('getPicture',__callbackStack,[x])". A name with a single
			// dot such as "cfclient.foo" has index1 -1 and is left unchanged.
			if (lowerFuncName.startsWith("cfclient")) {
				int index = lowerFuncName.lastIndexOf('.');
				String dnfiFuncName = "'" + functionName.substring(index + 1) + "'";
				int index1 = lowerFuncName.lastIndexOf('.', index - 1);
				if (index1 > 0) {
					String moduleName = lowerFuncName.substring(index1 + 1, index);
					functionName = new StringBuilder().append("cfclient.").append(moduleName).append(".").append("callDNFI").toString();
					funcArgs = dnfiFuncName + ",__callbackStack";
					if (oldFuncArgs!=null)
						funcArgs += ",[" + oldFuncArgs + "]";
				}
			}
			// Closure names are lower-cased unless they start with cfclient. A name known in
			// funcDefs is called as self.name.call(this,...), and any other name as
			// name.call(self,...).
			if(isClosure) {
				if(false == lowerFuncName.startsWith("cfclient"))
					functionName = lowerFuncName;
				if(jsAssembler.funcDefs.containsKey(functionName)){
					sb.append("self."+functionName+".call(this,"+funcArgs+");");
				}else{
					sb.append(functionName+".call(self,"+funcArgs+");");
				}
			} else {
				sb.append(generateRuntimeCall(functionName, funcArgs, forNode, true, stem));
			}
		} else {
			if (createCallback) { // if only creating callback
				sb.append(callbackInfo.callbackFunctionName+"(__callbackStack, null, null)"+jsAssembler.debugInfoGenerator.addNewLine());
			}
		}
		// The callback header is written after the call text, so callbackFuncCode starts with the
		// header and the body is appended by the code that follows.
		if (createCallback)
			callbackInfo.callbackFuncCode.append(startCallBackFunctionDeclaration(callbackInfo.callbackFunctionName,callbackInfo,jsAssembler));
		return sb.toString();
	}
	
	/**
	 * Builds call text. Undotted names use the stem node or a given stem; dotted names split at
	 * the last dot into an object and a method.
	 */
	private String generateRuntimeCall(String functionName, String funcArgs, Node forNode, boolean isAsync, String stem) {
		VariableReference stemRef = null;
		if(forNode instanceof ASTruntimeCall) {
			stemRef = ((ASTruntimeCall)forNode).getStem();
		}
		
		if(functionName.indexOf('.')<0) {
			jsAssembler.debugInfoGenerator.addLineNumEntry(forNode);
			String argMap = getFunctionArgMap(forNode);
			// A stem that is not a simple variable is translated, and within a CFC a leading
			// "this" becomes "self".
			if(forNode instanceof ASTruntimeCall && stemRef !=null && !(stemRef instanceof ASTsimpleVariableReference)) {
				stem = jsAssembler.processNode(stemRef);
				if(jsAssembler.isCFC() && stem.startsWith("this")) {
					stem = "self"+stem.substring(4);
				}
			}

			// A protected or inherited-protected name is called through _protected, and any stem
			// is dropped: "_protected.foo(a)".
			if(jsAssembler.isProtected(forNode.getTranslationContext(), functionName) || jsAssembler.isInheritedAndProtected(forNode.getTranslationContext(), functionName)) {
				return "_protected."+functionName+"("+(funcArgs==null?"":funcArgs)+")";
			}

			// Async calls to createObject or `new` go to processCreateAsyncCFC, and server-side
			// functions are translated through the synchronous processRuntimeCall. Everything else
			// becomes __$cf.__callAsyncFunction.call(self,'foo',stem,argMap,args...). A null stem
			// is appended as the text null.
			if (isAsync) {
				if (forNode instanceof ASTruntimeCall && functionName.equalsIgnoreCase("createobject")) {
					String args = processFunctionParams(((ASTruntimeCall)forNode).arguments);
					StringTokenizer tokens = new StringTokenizer(args, ",");
					String cfcName = null;
					boolean processCFC = false;
					if(tokens.countTokens() == 1) {
						cfcName = tokens.nextToken();
						if(cfcName.startsWith("('") && cfcName.endsWith("')")) {
							cfcName = cfcName.substring(2, cfcName.length()-2);
						}
						cfcName = JSUtils.trimQuotes(cfcName);
						processCFC = true;
					} else {
						String arg1 = tokens.nextToken();
						if(arg1.startsWith("('") && arg1.endsWith("')")) {
							arg1 = arg1.substring(2, arg1.length()-2);
						}
						arg1 = JSUtils.trimQuotes(arg1);
						if(arg1.equalsIgnoreCase("component")) {
							cfcName = tokens.nextToken();
							if(cfcName.startsWith("('") && cfcName.endsWith("')")) {
								cfcName = cfcName.substring(2, cfcName.length()-2);
							}
							cfcName = JSUtils.trimQuotes(cfcName);
							processCFC = true;
						}
					}
					if(processCFC) {
						return jsAssembler.cfcAssembler.processCreateAsyncCFC(cfcName, null, forNode, false, stem, argMap);
					}
				} else if(forNode instanceof ASTruntimeCall && ((ASTruntimeCall)forNode).isNew()) {
					ASTruntimeCall newNode = (ASTruntimeCall)forNode;
					String cfcName = JSUtils.trimQuotes(jsAssembler.getNodeText(newNode.getNewArgumentCfc()));
					
					Node[] argNodes = null;
					if (newNode.arguments != null && newNode.arguments.children != null) {
						argNodes = newNode.arguments.children;
					}
					return jsAssembler.cfcAssembler.processCreateAsyncCFC(cfcName, argNodes, forNode, true, stem, argMap);
				} else if(forNode instanceof ASTruntimeCall && JSServerTagProcessor.isServerSideFunction(((ASTruntimeCall) forNode).getFunctionName())) {
					String returnedContent = processRuntimeCall((ASTruntimeCall)forNode, false);
					return returnedContent;
				}
				return new StringBuilder()
					.append(jsAssembler.addDebugCode(forNode))
					.append("__$cf.").append("__callAsyncFunction.call(self,'")
					.append(functionName).append("',").append(stem).append(",")
					.append((argMap == null)?"null":argMap)
					.append(funcArgs==null?"":","+funcArgs).append(");").toString();
			}
			
			// Inside a CFC or a client custom tag, a function found among the CFC's definitions
			// gets self as its stem.
			if(stem == null && (jsAssembler.isCFC() || forNode.parser.translationContext.getJSTranslationContext().isClientCustomTag()) && jsAssembler.getCFCFunctionDef(functionName, null) != null) {
				stem = "self";
			}
			// The stem becomes "" or "x.". The name is aligned to the spelling in
			// jsSupportedFunctions only when the stem is empty.
			stem = (stem == null) ? "" : stem+".";
			List<String> jsSupportedFunctions = JSServerTagProcessor.jsSupportedFunctions;
			if(!stem.endsWith(".")) {
				for(String func : jsSupportedFunctions) {
					if(func.equalsIgnoreCase(functionName)) {
						// Change case for server side functions 
						functionName = func;
						break;
					}
				}
			}
			return stem+functionName+"("+(funcArgs==null?"":funcArgs)+")";
		} else {
			String argMap = getFunctionArgMap(forNode);
			String thisName = null;
			// The object comes from the translated stem node, or else from the text before the
			// last dot, so "obj.foo" gives "obj" and "foo".
			if(stemRef !=null) {
				thisName = jsAssembler.processNode(((ASTruntimeCall)forNode).getStem());
			} else {
				thisName = functionName.substring(0, functionName.lastIndexOf('.'));
			}
			boolean callSuper = false;
			// A super call targets "<cfcName>_super", and the method is registered as a super
			// field in the JS context.
			if("super".equalsIgnoreCase(thisName)) {
				thisName = jsAssembler.getCfcName()+"_super";
				callSuper = true;
			}
			String funcName = functionName.substring(functionName.lastIndexOf('.')+1);
			// a.sort(comparator) case -> server side scope function for arrays.
			if(stemRef != null && funcName.equals("sort")) {
				funcName = "_cfsort";
			}
			if(callSuper) {
				forNode.getTranslationContext().getJSTranslationContext().addSuperFields(JSUtils.processFunctionName(funcName));
			}
			if(!callSuper && (jsAssembler.isProtected(forNode.getTranslationContext(), funcName) || jsAssembler.isInheritedAndProtected(forNode.getTranslationContext(), funcName))) {
				return "_protected."+funcName+"("+(funcArgs==null?"":funcArgs)+")";
			}
			if(isAsync) {
				return new StringBuilder()
					.append(jsAssembler.addDebugCode(forNode))
					.append("__$cf.").append("__callAsyncFunction.call(self,'")
					.append(funcName).append("',").append(thisName).append(",")
					.append((argMap == null)?"null":argMap)
					.append(funcArgs==null?"":","+funcArgs).append(");").toString();
			}
			// replaceFirst changes only the first "this", so in a CFC "this.a" becomes "self.a".
			if(jsAssembler.isCFC() && thisName.startsWith("this")) {
				thisName = thisName.replaceFirst("this", "self");
			}
			return thisName+"."+funcName+"("+(funcArgs==null?"":funcArgs)+")";
		}
	}
	
	/**
	 * Uses the try/catch wrapper form of the header.
	 */
	public static String startCallBackFunctionDeclaration(String funcName,JSAsyncCallbackInfo callbackInfo,JSAssembler jsAssembler) {
		return startCallBackFunctionDeclaration(funcName, callbackInfo, jsAssembler, true);
	}
	
	/**
	 * Every header starts with a guard that returns when __checkCallbackStack is false. With a
	 * callback node and the wrapper flag, the outer function delegates to
	 * __$cf.invokeCallbackInternal and closes, and a second function named callbackFunctionName +
	 * "Intern" (e.g. cff_callback1Intern) is opened for the body.
	 */
	public static String startCallBackFunctionDeclaration(String funcName,JSAsyncCallbackInfo callbackInfo,JSAssembler jsAssembler, boolean generateTryCatchBlock) {
		StringBuilder sb1 = new StringBuilder("function ");
		sb1.append(funcName+"(__callbackStack,status,retVal){")
		.append(jsAssembler.debugInfoGenerator.addNewLine()).append("\t")
		.append("if( false === __$cf.__checkCallbackStack(__callbackStack,status)){return;}")
		.append(jsAssembler.debugInfoGenerator.addNewLine());
		if (callbackInfo.callbackNode!=null && generateTryCatchBlock) {
			String callbackIntern = callbackInfo.callbackFunctionName+"Intern";
			sb1.append("__$cf.invokeCallbackInternal(__callbackStack, status, retVal, "+ callbackIntern+");}").append(jsAssembler.addDebugNewLine());
			sb1.append("function "+callbackIntern+"(__callbackStack,status,retVal){").append(jsAssembler.debugInfoGenerator.addNewLine()).append("\t");
		}
		return sb1.toString();
	}
	/**
	 * Creates each function's list on first use and keeps duplicates in insertion order.
	 */
	void addLocalVars(String func, String var) {
		List<String> varList = localVars.get(func);
		if(varList==null)
		{
			varList = new ArrayList<String>();
			localVars.put(func,varList);
		}
		varList.add(var);
	}

	/**
	 * Checks direct children only. Async nodes nested deeper do not count.
	 */
	public boolean hasAsyncChildren(Node node) {
		for(Node n : node.children) {
			if(n.isAsync()) {
				return true;
			}
		}
		return false;
	}
}
