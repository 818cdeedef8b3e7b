package coldfusion.compiler;

/**
 * Generates the JavaScript for cftry, cfcatch and cffinally. A synchronous try becomes a native
 * try/catch/finally. An asynchronous try is split into named functions, and its catch and finally
 * handlers are kept on the catchStack and finallyStack fields of __callbackStack, so an error or
 * completion that arrives in a later callback still reaches the right handler.
 */
public class JSTryCatchAssembler implements JSCodeGenConstants {
	
	static final String CATCH_STACK_NAME_FIELD = "catchStack";
	static final String FINALLY_STACK_NAME_FIELD = "finallyStack";
	static final String CFCLIENT_EMPTY_FUNC_NAME = "__cfclient_empty_func";

	private JSAssembler jsAssembler = null;
	
	private static final String EXCEPTION_ARG_NAME = "__eArg"; 
	
	private static final String TRY_FUNCTION_NAME_PREFIX = "__cftry_func";
	
	private static final String CATCH_FUNC_NAME_PREFIX = "__cftry_catch_func_";
	private static final String FINALLY_FUNC_NAME_PREFIX = "__cftry_finally_func_";
	
	private static final String RETHROW_VAR_NAME = "__cfrethrow";
	
	private static final String ASYNC_CATCH_FUNC_NAME_PREFIX = "__async_cfcatch";
	private static final String ASYNC_FINALLY_FUNC_NAME_PREFIX = "__async_finally";
	private static final String SUCCESS_EXCEPTION = "\"$$$" + "cfclient_async_success" + "$$$\"";
	public static final String ABORT_EXCEPTION = "\"$$$" + "cfclient_abort" + "$$$\"";
		
	public JSTryCatchAssembler(JSAssembler jsAssembler) {
		this.jsAssembler = jsAssembler;
	}
	
	String createCatchBlockFunctionName(ASTcftry cftry) {
		// The name is keyed on the tag's start line. For example, a try starting on line 12 gives
		// "__cftry_catch_func_12".
		return CATCH_FUNC_NAME_PREFIX + cftry.getStartToken().beginLine;		
	}

	String createAsyncCatchFunctionName(ASTcfcatch cfCatch) {
		return ASYNC_CATCH_FUNC_NAME_PREFIX + cfCatch.getStartToken().beginLine;
	}
	
	String createAsyncFinallyFunctionName(Node node) {
		return ASYNC_FINALLY_FUNC_NAME_PREFIX + node.getStartToken().beginLine;
	}
	
	String processCatchBlocks(ASTcftry cftry) {		
		String varname = EXCEPTION_ARG_NAME;
		StringBuilder sb = new StringBuilder();
		
		final int count = cftry.catchBlocks.size();
		
		//Rethrow variable
		sb.append("var " + RETHROW_VAR_NAME + " = " + varname + ";" + jsAssembler.debugInfoGenerator.addNewLine());

		sb.append("var catchHandled = false;").append(jsAssembler.addDebugNewLine());
		// With no cfcatch blocks, the finally chain runs and then the error is rethrown.
		if(count == 0){	
			return sb.append(generateDefaultCatchCaseCode(varname,cftry)).toString();			
		}
		StringBuilder asycCatchFunctions = new StringBuilder();	
		boolean anyTypePresent = false;
		ASTcfcatch cfcatch;
		for(int i = 0; i < count; ++i) {
			cfcatch = (ASTcfcatch)cftry.catchBlocks.elementAt(i);
			if(0 == i) {
				jsAssembler.debugInfoGenerator.addLineNumEntry(cfcatch);
				// The abort sentinel is rethrown unchanged before any wrapping, so no cfcatch
				// handles it, not even one of type ANY.
				sb.append("if (").append(varname).append(" === ").append(ABORT_EXCEPTION).append(") {").append(jsAssembler.addDebugNewLine());
				sb.append("	throw "+varname+";").append(jsAssembler.addDebugNewLine());
				sb.append("}").append(jsAssembler.addDebugNewLine());
				
				// The success sentinel skips type dispatch entirely, and the else branch further
				// down marks it as handled.
				sb.append("if (").append(varname).append(" !== ").append(SUCCESS_EXCEPTION).append(") {").append(jsAssembler.addDebugNewLine());
				sb.append("try{").append(jsAssembler.addDebugNewLine());
				sb.append(varname).append("=").append("__$cf.__wrapError(" + varname + ");" + jsAssembler.debugInfoGenerator.addNewLine()+"	");
				sb.append("var " + cfcatch.getVarname().toLowerCase() + " = " + varname + ";" + jsAssembler.debugInfoGenerator.addNewLine()+"		");
				sb.append("if("+cfcatch.getVarname().toLowerCase()+".message == undefined)"+cfcatch.getVarname().toLowerCase()+".message="+cfcatch.getVarname().toLowerCase()+".statusText;	\n");
				// Dispatches on the lowercased type. The case labels are lowercased too, so a
				// catch of type "MyError" matches an error of type "myerror".
				sb.append("switch(")
				  .append(varname)
				  .append(".type.toLowerCase()){" + jsAssembler.debugInfoGenerator.addNewLine()+"		");
			}//:~ if(0 == i)

			String exceptionType = null;
			//add check for attribute-name="type"
			Object typeNode = cfcatch.getNamedAttribute("type");
			// An explicit type attribute takes precedence over the parsed exception type.
			if(typeNode != null)
				exceptionType = EvaluateEngine._String((ExprNode)typeNode);
			else exceptionType = cfcatch.exceptionType;
			
			//exception types can be CaSe SeNsItIvE
			if(null != exceptionType && !"ANY".equalsIgnoreCase(exceptionType) ) {
				// A typed catch becomes a switch case that sets catchHandled and breaks.
				sb.append("case \"").append(exceptionType.toLowerCase()).append("\":" + jsAssembler.debugInfoGenerator.addNewLine()+"			");
				// The first block's variable was already declared before the switch, and a
				// variable with the same name as the argument needs no alias.
				if( (i != 0) && !varname.equalsIgnoreCase(cfcatch.getVarname()))
					sb.append("var ").append(cfcatch.getVarname().toLowerCase()).append(" = ").append(varname).append(";" + jsAssembler.debugInfoGenerator.addNewLine()+"			");
				sb.append(generateAsyncCatchCase(cfcatch, varname, true, asycCatchFunctions, cftry));
				// In JavaScript a repeated var names the same function-scoped variable, so this
				// assigns the same catchHandled.
				sb.append("var catchHandled = true;").append(jsAssembler.addDebugNewLine());
				sb.append("break;" + jsAssembler.debugInfoGenerator.addNewLine()+"		");
			}else if (!anyTypePresent){ //only one "ANY" case becomes the default case
				// Only the first ANY (or untyped) block becomes the default case. Any later ANY
				// block produces no code.
				anyTypePresent = true;
				sb.append("default:" + jsAssembler.debugInfoGenerator.addNewLine()+"			");
				sb.append("catchHandled = true;").append(jsAssembler.addDebugNewLine());
				sb.append(generateAsyncCatchCase(cfcatch, varname, true, asycCatchFunctions, cftry));
				sb.append("break;" + jsAssembler.debugInfoGenerator.addNewLine()+"		");
			}//:~ if(null != exceptionType && !"ANY".equalsIgnoreCase(exceptionType))
			
			// The closing code is emitted once, after the last catch block has been processed.
			if(i == count - 1) { 
				// Without an ANY block, an unmatched type is marked unhandled, runs the finally
				// chain, and rethrows the original error.
				if(!anyTypePresent) {
					sb.append("default: " + jsAssembler.debugInfoGenerator.addNewLine()+"	");
					sb.append("catchHandled = false;").append(jsAssembler.addDebugNewLine());
					sb.append(generateDefaultCatchCaseCode(RETHROW_VAR_NAME,cftry));
				}
				
				sb.append("	}").append(jsAssembler.debugInfoGenerator.addNewLine());
				sb.append("}");						
				sb.append(jsAssembler.debugInfoGenerator.addNewLine());
				// An error thrown inside a catch body replaces the argument and is marked
				// unhandled, so it is rethrown after the finally call.
				sb.append("catch(e){");
				sb.append(jsAssembler.debugInfoGenerator.addNewLine());
				sb.append(varname + " = " + "__$cf." + "__wrapError(e);");
				sb.append(jsAssembler.debugInfoGenerator.addNewLine());
				sb.append("catchHandled = false;");
				sb.append(jsAssembler.debugInfoGenerator.addNewLine());
				sb.append("}");
				sb.append(jsAssembler.debugInfoGenerator.addNewLine());
				sb.append("	}").append(jsAssembler.debugInfoGenerator.addNewLine());
				sb.append("else catchHandled = true;").append(jsAssembler.addDebugNewLine());
				//Call finally stmts
				sb.append(genCodeFinallyCall(false, varname,true,cftry));
				sb.append("else{").append(jsAssembler.addDebugNewLine());
				sb.append("if(!catchHandled){throw "+EXCEPTION_ARG_NAME+"; }").append(jsAssembler.addDebugNewLine());
				sb.append("}").append(jsAssembler.addDebugNewLine());
				sb.append(asycCatchFunctions);
			}//:~ if(i = count-1)
		}//:~ for(int i = 0; i < count; ++i)
		return sb.toString();
	}
	
	private String generateAsyncCatchCase(ASTcfcatch cfcatch, String catchVarName, boolean processChildren, StringBuilder generatedFunctions, ASTcftry cftry) {
		StringBuilder sb = new StringBuilder();		
		// An async catch case calls a separate function and returns. The case body itself is
		// written into that function, which is appended to generatedFunctions.
		if(cfcatch.isAsync()) {
			String asyncCatchFuncName = createAsyncCatchFunctionName(cfcatch);
			//Call the async catch-block function
			sb.append(asyncCatchFuncName).append("(__callbackStack);").append(jsAssembler.addDebugNewLine())
			  .append("return;").append(jsAssembler.addDebugNewLine());
				
			//Push the function start string in function table
			JSAsyncCallbackInfo callBackInfo = jsAssembler.funcAssembler.startSimpleCallbackFunction(asyncCatchFuncName, cfcatch);
			
			String asyncFinallyFuncName = createAsyncFinallyFunctionName(cfcatch);
			JSAsyncCallbackInfo finallyCallbackInfo = jsAssembler.funcAssembler.startSimpleCallbackFunction(asyncFinallyFuncName, cfcatch);
			// Popping this info keeps the catch body's nodes from being emitted into the finally
			// callback. The finally callback only forwards to the next finally in the chain.
			jsAssembler.asyncInfoStack.pop();
			//Call next finally function in chain, if any
			finallyCallbackInfo.callbackFuncCode.append(genCodeFinallyCall(false, catchVarName,true,cftry));
			finallyCallbackInfo.closeCallbackCode();
			
			//Run the async finally function after the catch body
			callBackInfo.callbackFuncCode.append("__callbackStack.cb.push(" + asyncFinallyFuncName + ");").append(jsAssembler.addDebugNewLine());
			
			if(processChildren) {
				//The callback function will get called asynchronously. So just write next statement with line info
				//and the actual callback function will be called the next time this catch function is called back.
				jsAssembler.processNodes(cfcatch.children);
				//Add a new line since processNodes does not add a new line
				callBackInfo.callbackFuncCode.append(jsAssembler.addDebugNewLine());
			}//:~ if(processChildren)
			generatedFunctions.append(jsAssembler.asyncProcessor.popAsyncInfo(callBackInfo));
			
			generatedFunctions.append(jsAssembler.addDebugNewLine()).
							   append(finallyCallbackInfo.callbackFuncCode);
		}
		else {
			String catchBody = jsAssembler.processNodes(cfcatch.children, true);
			if(null != catchBody)
				sb.append(catchBody);
		}//:~ if(cfcatch.isAsync())
		return sb.toString();
	}
	
	private String generateDefaultCatchCaseCode(String catchArgName,ASTcftry cftry) {
		// The finally chain is called before the throw. When a callback stack exists, the
		// generated call returns, so the throw runs only without one.
		StringBuilder sb = new StringBuilder(genCodeFinallyCall(true, catchArgName,false,cftry))
								.append("throw ").append(catchArgName).append(";" + jsAssembler.debugInfoGenerator.addNewLine());
		return sb.toString();
	}	
		
	/**
	 * When a callback stack exists, the generated code calls the top finally function with
	 * popStack true, callNextCatch set to !catchHandled, and the error, then returns. If that call
	 * throws, this try's after-try callback is removed and the error goes to the next catch
	 * function, or is thrown when the catch stack is empty.
	 */
	private String genCodeFinallyCall(boolean callNextCatchfunction, String catchArgName,boolean callNextFinallyInChain,ASTcftry cftry) {
		String cftyCallbackFunc = "__cftryCallbackFunc" + cftry.getStartToken().beginLine;
		StringBuilder sb = new StringBuilder("if (typeof __callbackStack != 'undefined') {").append(jsAssembler.addDebugNewLine())
				   .append("var callbackStack = __callbackStack;").append(jsAssembler.addDebugNewLine())
				   .append("var catchStack = callbackStack." +CATCH_STACK_NAME_FIELD+ ";").append(jsAssembler.addDebugNewLine())
				   .append("var finallyStack = callbackStack." +FINALLY_STACK_NAME_FIELD+ ";").append(jsAssembler.addDebugNewLine())
				   .append("if (finallyStack.length > 0) {").append(jsAssembler.addDebugNewLine())
				   .append("var finallyFuc = finallyStack[finallyStack.length-1];").append(jsAssembler.addDebugNewLine())
				   .append("if (typeof catchHandled === 'undefined') var catchHandled = true;")
	      	   	   .append("try{").append(jsAssembler.addDebugNewLine())
	      	   	   .append("finallyFuc(true,!catchHandled").append(",").append(catchArgName).append(");").append(jsAssembler.addDebugNewLine())
	      	   	   .append("}catch(err){").append(jsAssembler.addDebugNewLine())
	      	   	   //We have to remove the callback that was pushed before finallyFunc was called. 
				   .append("__$cf.__removeCallback(__callbackStack, " + cftyCallbackFunc +");").append(jsAssembler.addDebugNewLine())
	      	   	   .append("if(catchStack.length > 0){catchStack.pop()(err, __callbackStack);}else{throw err;}").append(jsAssembler.addDebugNewLine())
		      	   .append("}").append(jsAssembler.addDebugNewLine())
			   	   .append("return;").append(jsAssembler.addDebugNewLine())
				   .append("}").append(jsAssembler.addDebugNewLine());
		sb.append("}").append(jsAssembler.addDebugNewLine());
		
		return sb.toString();
	}
	
	/**
	 * The catch function takes the single error argument, so async throws can call it directly.
	 */
	String createCatchFunction(ASTcftry cftry, String funcName) {
		StringBuilder sb = new StringBuilder("function ").append(funcName).append("(").append(EXCEPTION_ARG_NAME).append(") {").
								append(jsAssembler.debugInfoGenerator.addNewLine());
		sb.append(processCatchBlocks(cftry));
		sb.append("}" + jsAssembler.debugInfoGenerator.addNewLine());
		
		return sb.toString();		
	}
	
	String createFinallyBlockFunctionName(ASTcftry cftry) {
		return FINALLY_FUNC_NAME_PREFIX+ + cftry.getStartToken().beginLine;		
	}
	
	/**
	 * wrapInFinallyBlock is true for a native finally. It is false inside the generated finally
	 * function, where popStack, callNextCatch and errorObj are parameters.
	 */
	String processFinallyBlock(ASTcftry cftry, boolean wrapInFinallyBlock, String afterTryCallbackFunc){
		StringBuilder sb = new StringBuilder();		
		StringBuilder asycFinallyFunction = new StringBuilder();
		boolean finallyBlockProcessed = false;
		
		if(wrapInFinallyBlock) {
			sb.append("finally").append("{" + jsAssembler.debugInfoGenerator.addNewLine()+"	");
		}
		
		if( cftry.finallyStmt != null){ 
			jsAssembler.debugInfoGenerator.addLineNumEntry(cftry.finallyStmt);
			if(cftry.finallyStmt.isAsync()) {				
				// When an error is pending, a callback is queued that hands errorObj to the next
				// catch function once the async finally body completes.
				sb.append("if (callNextCatch) {").append(jsAssembler.addDebugNewLine());
				String asyncNextCatchFuncName = "cff_async_next_catch" + cftry.finallyStmt.getStartToken().beginLine;
				sb.append("__callbackStack.cb.push(").append(asyncNextCatchFuncName).append(");").append(jsAssembler.addDebugNewLine());				
				JSAsyncCallbackInfo nextCatchFunctionCall = jsAssembler.funcAssembler.startSimpleCallbackFunction(asyncNextCatchFuncName, cftry.finallyStmt);
				jsAssembler.asyncInfoStack.pop(); 
				
				//Callback that hands the error to the next catch function in the chain
				nextCatchFunctionCall.callbackFuncCode.append(genCodeCallNextCatch("errorObj"));
				nextCatchFunctionCall.closeCallbackCode();
				sb.append(nextCatchFunctionCall.callbackFuncCode)
				   .append(jsAssembler.addDebugNewLine());
				
				sb.append("}").append(jsAssembler.addDebugNewLine());
				
				//Call the async finally function
				String asyncFinallyFuncName = createAsyncFinallyFunctionName(cftry.finallyStmt);
				// The async finally body runs in its own function, so the generated code returns
				// right after calling it.
				sb.append(asyncFinallyFuncName).append("(__callbackStack);").append(jsAssembler.addDebugNewLine())
						.append("return;").append(jsAssembler.addDebugNewLine());

				//Setup the callback function
				JSAsyncCallbackInfo callBackInfo = jsAssembler.funcAssembler.startSimpleCallbackFunction(asyncFinallyFuncName, cftry.finallyStmt);
				
				//The finally block will get called asynchronously. So just write next statement with line info
				//and the actual finally function will be called the next time this function is called back.		
				jsAssembler.processNodes(cftry.finallyStmt.children);
				//Add a new line since processNodes does not add a new line
				callBackInfo.callbackFuncCode.append(jsAssembler.addDebugNewLine());
				
				asycFinallyFunction.append(jsAssembler.asyncProcessor.popAsyncInfo(callBackInfo));
				finallyBlockProcessed = true;
			}//:~ if(cftry.finallyStmt.isAsync()) 
		}//:~ if( cftry.finallyStmt != null);
		if(!finallyBlockProcessed) {
			if( cftry.finallyStmt != null){ 
				String finallyCode = jsAssembler.processNodes(cftry.finallyStmt.children, true);
				if(null != finallyCode)
					sb.append(finallyCode);
			}
			
			//Generate code for calling the callback function. 
			if(cftry.isAsync()) {
		   		//Next call callback, if there is an asynchronous call.  
				sb.append("if (typeof __callbackStack !== 'undefined') {");
				sb.append("if (callNextCatch) {").append(jsAssembler.addDebugNewLine())
				   .append(genCodeCallNextCatch("errorObj"))
				   .append("}").append(jsAssembler.addDebugNewLine())
				   .append("else {").append(jsAssembler.addDebugNewLine());

				// Callbacks pushed inside the try are discarded until this try's after-try
				// callback is on top. When it is already on top, it is called directly.
				if(afterTryCallbackFunc != null) {				   
					//if the callback on top of the stack is the after-try callback, call it;
					//otherwise pop callbacks until it is on top
					sb.append("if (__callbackStack.cb.length > 0 " +
							"&& __callbackStack.cb[__callbackStack.cb.length-1] === ")
							.append(afterTryCallbackFunc).append(") {").append(jsAssembler.addDebugNewLine())
							.append("__callbackStack.cb.pop().call(this,__callbackStack);return;")
																				  .append("}").append(jsAssembler.addDebugNewLine());
					
					sb.append("while(__callbackStack.cb.length > 0){ if(__callbackStack.cb[__callbackStack.cb.length - 1] === "+
								afterTryCallbackFunc + ") { break; } else { __callbackStack.cb.pop(); } }").append(jsAssembler.addDebugNewLine());
				
				}//:~ if(afterTryCallbackFunc != null) 
				// Control goes to the enclosing finally function if there is one, and otherwise to
				// the next queued callback.
				sb.append("var finallyStack = __callbackStack." + FINALLY_STACK_NAME_FIELD + ";").append(jsAssembler.addDebugNewLine())
				   .append("if (finallyStack.length > 0) {").append(jsAssembler.addDebugNewLine())
				   .append("var finallyFunc = finallyStack[finallyStack.length-1];").append(jsAssembler.addDebugNewLine())
				   .append("finallyFunc(popStack,callNextCatch); return;").append(jsAssembler.addDebugNewLine())
				   .append("} else if (__callbackStack.cb.length > 0){").append(jsAssembler.addDebugNewLine())
				   .append("var callback = __callbackStack.cb.pop();").append(jsAssembler.addDebugNewLine())
				   .append("callback(__callbackStack);return;").append(jsAssembler.addDebugNewLine())
				   .append("}}").append(jsAssembler.addDebugNewLine());
				sb.append("}").append(jsAssembler.addDebugNewLine());
		   }
			
		}
		if(wrapInFinallyBlock) {
			sb.append("}").append(jsAssembler.addDebugNewLine());
		}
		
		//Output the function definition next, just after the finally block.
		sb.append(asycFinallyFunction).append(jsAssembler.addDebugNewLine());
		
		return sb.toString();
	}
	
	/**
	 * The generated call always passes the variable named errorObj, so callers must emit it where
	 * errorObj is in scope.
	 */
	String genCodeCallNextCatch(String errorObjName) {
		StringBuilder sb = new StringBuilder("var catchStack = __callbackStack." +CATCH_STACK_NAME_FIELD+ ";").append(jsAssembler.addDebugNewLine())
		   .append("if (catchStack.length > 0) {").append(jsAssembler.addDebugNewLine())
		   .append("var catchFunc = catchStack.pop();").append(jsAssembler.addDebugNewLine())
		   .append("catchFunc(errorObj,__callbackStack);").append(jsAssembler.addDebugNewLine())
		   .append("return;").append(jsAssembler.addDebugNewLine())
		   .append("} else {").append(jsAssembler.addDebugNewLine())
		   .append("throw " + errorObjName + ";}").append(jsAssembler.addDebugNewLine());
		
		return sb.toString();
	}
	
	/**
	 * Creates a function named <code>funcName</code> with parameters popStack, callNextCatch and errorObj. 
	 * @param cftry
	 * @param funcName
	 * @param afterTryCallbackFunc 
	 * @return
	 */
	String createFinallyFunction(ASTcftry cftry, String funcName, String afterTryCallbackFunc) {
		StringBuilder sb = new StringBuilder("function ").append(funcName).append("(popStack,callNextCatch, errorObj) {")
														 .append(jsAssembler.debugInfoGenerator.addNewLine());
		
		// popStack removes only this try's finally entry. Its catch entry is popped where the
		// catch is invoked.
		sb.append("if (popStack){").append(jsAssembler.addDebugNewLine())
		  .append(genCode2PopFromCatchFinallyStacks())
		  .append("}").append(jsAssembler.addDebugNewLine());

		if (afterTryCallbackFunc != null) {							
			//On error, remove the callback added for this try block from the callback stack
			sb.append("if (errorObj && callNextCatch) {").append(jsAssembler.addDebugNewLine()); 
			// On an error, the after-try callback is removed so normal continuation does not run
			// as well as the catch chain.
			sb.append("__$cf.__removeCallback(__callbackStack, " + afterTryCallbackFunc +");").append(jsAssembler.addDebugNewLine());
			sb.append("}").append(jsAssembler.addDebugNewLine());
			
		}//:~  if (errorObj && callNextCatch) {
		sb.append(processFinallyBlock(cftry,false,afterTryCallbackFunc));
		sb.append("}").append(jsAssembler.addDebugNewLine());
		
		return sb.toString();
	}	

	/**
	 * Emits, in order: the callback stack helpers, the catch function, the finally function, the
	 * stack pushes, the after-try push, the try function, and the call to the try function.
	 */
	String processAsyncTryBlock(ASTcftry cftry) {
		jsAssembler.tryBlocksStack.push(cftry);
		StringBuilder sbtry = new StringBuilder();
		
		String asyncTryFuncName = TRY_FUNCTION_NAME_PREFIX + cftry.getStartToken().beginLine;
		JSAsyncCallbackInfo tryCallbackInfo = jsAssembler.funcAssembler.startSimpleCallbackFunction(asyncTryFuncName, cftry);
		tryCallbackInfo.generateCallbackCode = false; //We will be generating the call back code ourselves in this function

		StringBuilder sb = tryCallbackInfo.callbackFuncCode;
		sb.append("try").append("{" + jsAssembler.debugInfoGenerator.addNewLine()+"	");
		
		String catchFunctionName = null;
		String finallyFunctionName = null;
		
		catchFunctionName = createCatchBlockFunctionName(cftry);
		cftry.asyncCatchFunctionName = catchFunctionName;
		finallyFunctionName = createFinallyBlockFunctionName(cftry);
		cftry.asyncFinallyFunctionName = finallyFunctionName;
		
		//Store the finally function reference in a variable so that it can be called
		//as soon as needed (at the end of catch blocks/ normal flow). 
		sb.append("var finallyFuncRef = ").append(finallyFunctionName).append(";").append(jsAssembler.addDebugNewLine());

		//Check for cf script requires children property
		if(!cftry.isCFScript() || cftry.children[0].children != null) {
			sb.append(jsAssembler.processNodes(cftry.children));
		} 
		
		//If the after-try callback is on top of the stack, call this try block's finally function
		String cftyCallbackFunc = "__cftryCallbackFunc" + cftry.getStartToken().beginLine; 
		// If the try body finished synchronously and this try's after-try callback is still on
		// top, the finally function runs now with popStack true and no error. The check that the
		// top finally entry is this block's own keeps an inner try's finally from being run.
		sb.append("if (__callbackStack.cb.length > 0 && " + 
					"__callbackStack.cb[__callbackStack.cb.length-1] == "+cftyCallbackFunc+") {").append(jsAssembler.addDebugNewLine())	
		   .append("var finallyStack = __callbackStack." + FINALLY_STACK_NAME_FIELD + ";").append(jsAssembler.addDebugNewLine())
		   .append("var finallyFunc = finallyStack[finallyStack.length-1];").append(jsAssembler.addDebugNewLine())
		   .append("if (finallyFunc === " + finallyFunctionName + "){").append(jsAssembler.addDebugNewLine())
		   .append("finallyFunc(true,false,null);").append("}").append(jsAssembler.addDebugNewLine())
		   .append("}").append(jsAssembler.addDebugNewLine());
		sb.append("}").append(jsAssembler.debugInfoGenerator.addNewLine());
		
		//Code for catch function call
		sb.append(new StringBuilder().append( "catch(").append( EXCEPTION_ARG_NAME ).append( ") { __callbackStack.catchStack.pop();").append( catchFunctionName ).append( "(").
								append( EXCEPTION_ARG_NAME ).append( ");}" ).
								append( jsAssembler.debugInfoGenerator.addNewLine()).toString());
		
		//Call the callback stack function generator after the try statement is processed.
		jsAssembler.asyncProcessor.popAsyncInfo(tryCallbackInfo);
	
		// This is emitted before the catch and finally functions that rely on it.
		sbtry.append(jsAssembler.asyncProcessor.generateCallbackStackInJS());
		
		//Create catch function statement and function
		sbtry.append(createCatchFunction(cftry, catchFunctionName));
		
		//Create finally function statement and function
		sbtry.append(createFinallyFunction(cftry, finallyFunctionName, cftyCallbackFunc));
		
		
		// The stacks are filled before the try function is called, so a throw inside the try finds
		// this try's handlers on top.
		sbtry.append(this.genCode2PopulateCatchFinallyStacks(cftry));
		
		//Execute the try statement next
		JSAsyncCallbackInfo afterTryCallbackInfo = jsAssembler.funcAssembler.startCallbackFunction(cftyCallbackFunc, cftry);
		
		//Push the after-try callback so that it runs once the try block is done
		sbtry.append("__callbackStack.cb.push(" + cftyCallbackFunc + ");").append(jsAssembler.addDebugNewLine());
		sbtry.append(tryCallbackInfo.callbackFuncCode).append(jsAssembler.addDebugNewLine());
		//Now place a call to the try function at this place.
		sbtry.append(asyncTryFuncName + "(__callbackStack);return;").append(jsAssembler.addDebugNewLine());
		//Callback function would be treated as any other function and callback call will be inserted by the callback stack function generator

		//First check if there is a finally function to be executed
		afterTryCallbackInfo.callbackFuncCode
		   .append("var finallyStack = __callbackStack." + FINALLY_STACK_NAME_FIELD + ";").append(jsAssembler.addDebugNewLine())
		   .append("var finallyFuncRef = \"" + finallyFunctionName + "\";").append(jsAssembler.addDebugNewLine())
		   .append("if (finallyStack.length > 0 && finallyStack[finallyStack.length-1].name === finallyFuncRef) {").append(jsAssembler.addDebugNewLine())
		   	//Push the callback back so that post try remaining operations can be executed whenever this finallyFunction calls them
		   .append("__callbackStack.cb.push(").append(cftyCallbackFunc).append(");").append(jsAssembler.addDebugNewLine())
		   .append("finallyFuncRef = finallyStack[finallyStack.length-1];").append(jsAssembler.addDebugNewLine())
		   .append("finallyFuncRef(true,false,null);return;").append(jsAssembler.addDebugNewLine())
		   .append("}").append(jsAssembler.addDebugNewLine());
		
		// This pairs with the push at the start of the method.
		jsAssembler.tryBlocksStack.pop();
		return sbtry.toString();
	}
	
	String processTryBlock(ASTcftry cftry) {		
		if(cftry.isAsync()) 
			return processAsyncTryBlock(cftry);
		jsAssembler.tryBlocksStack.push(cftry);
		StringBuilder sb = new StringBuilder();
		sb.append("try").append("{" + jsAssembler.debugInfoGenerator.addNewLine()+"	");
		boolean hasFinally = (cftry.finallyStmt != null);
		
		//Check for cf script requires children
		if(!cftry.isCFScript() || cftry.children[0].children != null) {
			sb.append(jsAssembler.processNodes(cftry.children, true));
		} 
		sb.append("}").append(jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("catch(").append(EXCEPTION_ARG_NAME).append(") {").append(jsAssembler.debugInfoGenerator.addNewLine());
		
		sb.append(processCatchBlocks(cftry));
		
		sb.append("}" + jsAssembler.debugInfoGenerator.addNewLine());
		
		if(hasFinally) {			
			sb.append(processFinallyBlock(cftry,true, null));			
		}
		
		jsAssembler.tryBlocksStack.pop();
		
		return sb.toString();
	}	
	
	/**
	 * This method generates a throw with the name (variable name in the catch section) that was passed on in the generated
	 * code in the catch block. This should be used from within a catch block.  
	 * @param node rethrow node is node of type ASTcfrethrow which does not have any interesting information except what we know from
	 * its type. 
	 * @return the throw code, or an empty string if there is no catch block
	 */
	String processReThrow(ASTcfrethrow node) {
		// A rethrow throws the variable of the first catch block. When catchBlocks is null, it
		// emits nothing.
		ASTcftry cftry = node.getTryParent();
		if(cftry.catchBlocks != null){
			ASTcfcatch cfcatch = (ASTcfcatch)cftry.catchBlocks.elementAt(0);
			if(cfcatch != null){
				jsAssembler.debugInfoGenerator.addLineNumEntry(node);
				return processThrow(cfcatch.getVarname().toLowerCase());
			}
		}
		return "";
	}

	/**
	 * 
	 * @param errorObj the error object which is a map or a variable name which is given as argument to catch function being called. 
	 * @return the string representing code to throw the error
	 */
	String processThrow(String errorObj) {
		//Check callbackstack and its catchStack field to determine which catch handler to call with the parameters provided to throw.  
		StringBuilder sb = new StringBuilder("if (typeof __callbackStack != 'undefined' && typeof __callbackStack." +CATCH_STACK_NAME_FIELD+ " != 'undefined'){ ").append(jsAssembler.debugInfoGenerator.addNewLine());
		// The throw pops the top catch function and calls it, and the generated code
		// returns.
		sb.append("var catchStackLen = __callbackStack." + CATCH_STACK_NAME_FIELD + ".length;").append(jsAssembler.addDebugNewLine())
		   .append("var catchFunc = __callbackStack." + CATCH_STACK_NAME_FIELD + ".pop();").append(jsAssembler.addDebugNewLine())		   
		   .append("catchFunc(").append(errorObj).append(",__callbackStack);").append(jsAssembler.addDebugNewLine());
		sb.append("return;" + jsAssembler.addDebugNewLine());		
		sb.append("}else {" + jsAssembler.addDebugNewLine());
		sb.append("throw " + errorObj + ";" + jsAssembler.addDebugNewLine());		
		sb.append("}" + jsAssembler.addDebugNewLine());		
		return sb.toString();
	}
	
	
	public String processThrowTag(ASTcftag cfTag) {		
		jsAssembler.debugInfoGenerator.addLineNumEntry(cfTag);
		
		ASTtagAttribute attrNode = cfTag.getAttributeKeyNode("message");
		String errorObj = null;
		if(attrNode != null) {
			Token nameToken = attrNode.getNameToken();
			// A message attribute whose name token is on line 0 and line 0 is used as the whole
			// error expression.
			if(nameToken != null && nameToken.beginLine == 0 && nameToken.endLine == 0) {
				Node valueNode = attrNode.getValueNode();
				if(valueNode != null) {
					errorObj = jsAssembler.getNodeText(valueNode);
				}
			}
		}
		
		if(null == errorObj) {
			StringBuilder sb = new StringBuilder();		
			
			sb.append("{ ");
			attrNode = cfTag.getAttributeKeyNode("DETAIL");
			if(null != attrNode) {
				Node valueNode = attrNode.getValueNode();
				if(null != valueNode) {
					sb.append("detail : " + jsAssembler.getNodeText(valueNode) + ",");				
				}
			}
			
			attrNode = cfTag.getAttributeKeyNode("ERRORCODE");
			if(null != attrNode) {
				Node valueNode = attrNode.getValueNode();
				if(null != valueNode) {
					sb.append("errorCode : " + jsAssembler.getNodeText(valueNode) + ",");				
				}
			}
			
			attrNode = cfTag.getAttributeKeyNode("EXTENDEDINFO");
			if(null != attrNode) {
				Node valueNode = attrNode.getValueNode();
				if(null != valueNode) {
					sb.append("extendedInfo : " + jsAssembler.getNodeText(valueNode) + ",");				
				}
			}
			
			attrNode = cfTag.getAttributeKeyNode("MESSAGE");
			if(null != attrNode) {
				Node valueNode = attrNode.getValueNode();
				if(null != valueNode) {
					sb.append("message : " + jsAssembler.getNodeText(valueNode) + ",");				
				}
			}
			
			attrNode = cfTag.getAttributeKeyNode("OBJECT");
			if(null != attrNode) {
				Node valueNode = attrNode.getValueNode();
				if(null != valueNode) {
					// The object attribute is compiled as an expression, while the other
					// attributes use their source text.
					sb.append("object : " + jsAssembler.processNode(valueNode) + ",");				
				}
			}
			
			attrNode = cfTag.getAttributeKeyNode("TYPE");
			if(null != attrNode) {
				Node valueNode = attrNode.getValueNode();
				if(null != valueNode) {
					sb.append("type : " + jsAssembler.getNodeText(valueNode) + ",");				
				}
			}
			
			// Drops the trailing comma. With no attributes this drops the space instead, so "{ "
			// becomes "{ }".
			sb.deleteCharAt(sb.length() - 1);
			sb.append(" }");
			errorObj = sb.toString();
		}//:~ if(null == errorObj)
		
		return processThrow(errorObj);
	}
	
	private String genCode2PopulateCatchFinallyStacks(ASTcftry tryNode) {
		if(!tryNode.isAsync())
			return "";
		
		StringBuilder sb = new StringBuilder("__callbackStack." + CATCH_STACK_NAME_FIELD + ".push(");
		sb.append(tryNode.asyncCatchFunctionName);
		sb.append(");");
		sb.append(jsAssembler.debugInfoGenerator.addNewLine());
		
		sb.append("__callbackStack." + FINALLY_STACK_NAME_FIELD + ".push(");
		// A try without finally pushes the empty function, so catchStack and finallyStack always
		// grow together.
		if(tryNode.asyncFinallyFunctionName == null) { //If there is no finally stmt
			sb.append(CFCLIENT_EMPTY_FUNC_NAME);
		}
		else
			sb.append(tryNode.asyncFinallyFunctionName);
		sb.append(");");
		sb.append(jsAssembler.debugInfoGenerator.addNewLine());		
		
		return sb.toString();
	}
	
	/**
	 * Only the finally entry is popped here, because the catch entry is popped where the catch is
	 * invoked.
	 */
	private String genCode2PopFromCatchFinallyStacks() {
		StringBuilder sb =  new StringBuilder();	   	   
		sb.append("__callbackStack." + FINALLY_STACK_NAME_FIELD + ".pop();")
		  .append(jsAssembler.addDebugNewLine());
	
		return sb.toString();
	}
	
}//:~ class JSTryCatchAssembler
