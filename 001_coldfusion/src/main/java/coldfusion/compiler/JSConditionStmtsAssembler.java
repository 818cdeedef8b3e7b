/*
 * Translates CFScript if/else-if/else statements and switch/case blocks into JavaScript source
 * text, handing each predicate and statement to the shared JSAssembler for translation. A
 * synchronous if is emitted inline. An async if is wrapped in a generated callback function that
 * sits on the assembler's asyncInfoStack, and any branch body holding async code is split into a
 * further callback that is queued as pending generated code. An async switch is rewritten as a
 * synthetic statement list of if nodes driven by two temporary flags, one carrying fallthrough and
 * one recording that some case matched, and that list is then translated like any other node.
 */
package coldfusion.compiler;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class JSConditionStmtsAssembler implements JSCodeGenConstants {
	/**
	 * Shared assembler whose debug flag, translation context and asyncInfoStack are read and
	 * temporarily changed by every method here; changed values are restored once the nested
	 * translation returns.
	 */
	private JSAssembler jsAssembler = null;
	/**
	 * Incremented before use by createIfName, so callback names start at __syncif1 and never
	 * repeat within one instance.
	 */
	private int tmpIfIndex = 0;

	public JSConditionStmtsAssembler(final JSAssembler jsAssembler) {
		super();
		this.jsAssembler = jsAssembler;
	}

	/**
	 * Builds everything after the leading "if" or "else if": the parenthesized predicate, the
	 * braced body, and then the whole else chain through recursion. The predicate is translated
	 * with debug code suppressed, so debug text appears only once, ahead of it. A missing
	 * PREDICATE yields "()".
	 */
	String processIfandElseifBody(final ASTcfscriptStatement cfscript) {
		String res = "(";
		final Node node_p = cfscript.getNamedAttribute("PREDICATE");
		String pred = "";
		if (node_p != null) {
			// The caller's setting is saved so that suppression lasts only for the predicate and
			// the debug code added just below is still produced.
			final boolean prevValOfshouldNotAddDebugcode = this.jsAssembler.shouldNotAddDebugCode;
			this.jsAssembler.shouldNotAddDebugCode = true;
			pred = this.jsAssembler.processNode(node_p);
			this.jsAssembler.shouldNotAddDebugCode = prevValOfshouldNotAddDebugcode;
		}
		final String debugCode = this.jsAssembler.addDebugCode(cfscript, true);
		// With debug text D and predicate p this yields "(D&& (p))", and with empty or null debug
		// text it yields "(p)". The debug text is evaluated first, and p is wrapped so that its
		// own operators cannot bind to the &&.
		res += (((debugCode != null) && (!debugCode.equals(""))) ? (debugCode + "&& (") : "") + pred + ((debugCode != null) && (!debugCode.equals("")) ? ")" : "") + ")" + this.jsAssembler.addDebugNewLine();
		res += "{" + this.jsAssembler.addDebugNewLine();
		String children = this.jsAssembler.processNodes(cfscript.children);
		children = ((children != null) ? children : "");
		res += children + this.jsAssembler.addDebugNewLine() + "}" + this.jsAssembler.addDebugNewLine();
		final Node node_e = cfscript.getNamedAttribute("ELSE");
		if (node_e != null) {
			// An ELSE node carrying its own PREDICATE is an else-if, and it goes through
			// processElseIf back into this method, so a chain of any length unrolls recursively.
			// An ELSE node without one becomes a plain else block.
			if (node_e.getNamedAttribute("PREDICATE") != null) {
				final String elseif = processElseIf((ASTcfscriptStatement) node_e);
				res += elseif;
			} else {
				final String elsestr = processElse((ASTcfscriptStatement) node_e);
				res += elsestr;
			}
		}
		return res;
	}
	
	
	/**
	 * Debug code for the statement always comes first. Async statements go to processAsyncIf
	 * together with the context's current nested-if state. Otherwise the statement's line is
	 * recorded and the body is built with returnProcessedContent forced on; the setter returns the
	 * old value, which the finally block puts back even if translation throws.
	 */
	String processIf(final ASTcfscriptStatement cfscript) {
		StringBuilder sb = new StringBuilder();
		sb.append(jsAssembler.addDebugCode(cfscript));
		if(cfscript.isAsync()) {
			boolean nestedIf = this.jsAssembler.tc.getJSTranslationContext().isNestedIf();
			sb.append(processAsyncIf(cfscript, nestedIf));
		} else {
			this.jsAssembler.debugInfoGenerator.addLineNumEntry(cfscript);
			boolean oldReturnContent =this.jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true) ;
			try {
				sb.append("if" + processIfandElseifBody(cfscript));
			} finally {
				this.jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
			}
		}
		return sb.toString();
	}

	private String processElseIf(final ASTcfscriptStatement cfscript) {
		// Each else-if branch gets its own line-number entry, because processIfandElseifBody
		// records none itself.
		this.jsAssembler.debugInfoGenerator.addLineNumEntry(cfscript);
		final String res = "else if" + processIfandElseifBody(cfscript);
		return res;
	}

	private String processElse(final ASTcfscriptStatement cfscript) {
		// The braces are always emitted, so an else with no statements still produces a valid
		// empty block.
		String res = "else" + this.jsAssembler.addDebugNewLine() + "{" + this.jsAssembler.addDebugNewLine();
		String children = this.jsAssembler.processNodes(cfscript.children);
		res += children + this.jsAssembler.addDebugNewLine() + "}" + this.jsAssembler.addDebugNewLine();
		return res;
	}
	
	
	/**
	 * Opens a uniquely named callback function for the if and returns only the code that starts
	 * the async call, or "" when there is none; the if logic itself goes into callback bodies.
	 * With a synchronous predicate, "if(p) {" plus the body is written into this callback. With an
	 * async predicate, the chain that evaluates it is started here, and the innermost callback
	 * assigns the result to retVal, tests it with __$cf._isTrue, clears retVal and then holds the
	 * body.
	 */
	String processAsyncIf(final ASTcfscriptStatement statement, boolean nestedIf) {
		StringBuilder sb = new StringBuilder();
		String syncIf = createIfName();
		// The call code is built before startCallbackFunction pushes the new callback. The last
		// argument is false when this if is an else-if nested in another async if.
		String funcCall = jsAssembler.asyncProcessor.generateCallbackStackInJS() + this.jsAssembler.funcAssembler.startAsyncCall(syncIf, null, statement, Boolean.valueOf(false), true, !nestedIf);
		this.jsAssembler.funcAssembler.startCallbackFunction(syncIf, statement);
		JSAsyncCallbackInfo syncIfFuncInfo = this.jsAssembler.asyncInfoStack.peek();
		Node predicate = statement.getNamedAttribute("PREDICATE");
		JSAsyncCallbackInfo predCallBackInfo = null;
		String predicatecallBackChainStartCode = null;
		String processedPredicate = null;
		boolean isPredicateAsync = false;
		if (predicate != null) {
			isPredicateAsync = predicate.isAsync();
			if(!isPredicateAsync) {
				// A predicate that is not itself marked async can still need the async path when
				// it is a runtime call with an async argument.
				isPredicateAsync = isPredicateAsync(predicate);
			}
			if(!isPredicateAsync) {
				sb.append("if(");
				boolean oldReturnContent =this.jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true) ;
				try {
					sb.append(this.jsAssembler.processNode(predicate));
				} finally {
					this.jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
				}
				sb.append(") {");
				sb.append(processAsyncIfandElseifBody(statement, syncIfFuncInfo, syncIf));
				// The local builder is copied into the callback body here and is not part of the
				// returned string.
				syncIfFuncInfo.callbackFuncCode.append(sb);
			} else {
				JSAsyncProcessor.ProcessedNodeResult result = this.jsAssembler.asyncProcessor.processAsyncNode(predicate, null, statement, true);
				if(result != null) {
					processedPredicate = result.processedExpr;
					// When processAsyncNode supplies no expression, the predicate node is
					// translated directly, with returnProcessedContent forced on just as in
					// processIf.
					if(processedPredicate == null) {
						boolean oldReturnContent =this.jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true) ;
						try {
							processedPredicate = this.jsAssembler.processNode(predicate);
						} finally {
							this.jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
						}
					}
					predicatecallBackChainStartCode = result.functionCallCode;
					syncIfFuncInfo.callbackFuncCode.append(predicatecallBackChainStartCode);
				}
			
				// After processAsyncNode, the top of the stack is the last callback it opened, the
				// one in which the predicate's value is available, so the test and body are
				// written there instead of into the if's own callback.
				predCallBackInfo = this.jsAssembler.asyncInfoStack.peek();
				predCallBackInfo.callbackFuncCode.append("retVal").append(" = ").append(processedPredicate).append(";");
				predCallBackInfo.callbackFuncCode.append("if(").append("__$cf._isTrue" + "(" + "retVal" + ")").append(") {");
			
				predCallBackInfo.callbackFuncCode.append("retVal").append(" = \"\";");
			
				predCallBackInfo.callbackFuncCode.append(processAsyncIfandElseifBody(statement, syncIfFuncInfo, syncIf));
			}
		}
		
		// An async predicate closes the if's callback through the overload taking null, while a
		// synchronous one uses the no-argument form.
		if(isPredicateAsync) {
			syncIfFuncInfo.closeCallbackCode(null);
		} else {
			syncIfFuncInfo.closeCallbackCode();
		}
		
		jsAssembler.asyncProcessor.addToPendingGeneratedCode(syncIfFuncInfo);
		// Unwinds the stack down to the if's callback. Every entry above it is closed and queued,
		// and it is removed itself (it was queued just above). Because remove(i) shifts later
		// entries down, entries are handled from bottom to top; for example [A, if, P1, P2] closes
		// P1 then P2 and leaves [A].
		for (int i = 0; i < jsAssembler.asyncInfoStack.size(); i++) {
			if(jsAssembler.asyncInfoStack.get(i) == syncIfFuncInfo) {
				while(jsAssembler.asyncInfoStack.size() > i) {
					JSAsyncCallbackInfo cbInfo = jsAssembler.asyncInfoStack.get(i);
					if(cbInfo != syncIfFuncInfo) {
						cbInfo.closeCallbackCode();
						jsAssembler.asyncProcessor.addToPendingGeneratedCode(cbInfo);
					}
					jsAssembler.asyncInfoStack.remove(i);
				}
				break;
			}
		}
		return funcCall == null ? "" : funcCall;
	}
	
	/**
	 * Recurses only through runtime-call arguments: it returns true as soon as an argument is
	 * marked async or is a runtime call containing one. Any other node type returns false.
	 */
	private boolean isPredicateAsync(Node predicate) {
		if(predicate instanceof ASTruntimeCall) {
			ASTfuncparams arguments = ((ASTruntimeCall)predicate).arguments;
			if(null != arguments) {
				for (int i = 0; i < arguments.jjtGetNumChildren(); i++) {
					Node child = arguments.jjtGetChild(i);
					if(child.isAsync()) {
						return true;
					} 
					if(isPredicateAsync(child)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Writes the branch body and everything after it, ending with "}" for the block the caller
	 * opened. A body containing async statements is moved into a separate callback named
	 * <syncif>_ifBody, and the branch just calls it and sets callnext to false. That callback's
	 * index is taken right after the push, because translating the body may push more entries
	 * above it.
	 */
	private String processAsyncIfandElseifBody(final ASTcfscriptStatement cfscript, JSAsyncCallbackInfo syncIfFuncInfo, String syncif) { 
		StringBuilder sb = new StringBuilder();
		boolean bodyAsync = this.jsAssembler.asyncProcessor.checkAsync(cfscript.children);
		if(bodyAsync) {
			String syncifBody = syncif + "_if" + "Body";
			jsAssembler.funcAssembler.startCallbackFunction(syncifBody, cfscript, false);
			JSAsyncCallbackInfo syncIfBodyInfo = this.jsAssembler.asyncInfoStack.peek();
			int indexOfSyncIfBodyInfo = this.jsAssembler.asyncInfoStack.size() -1;
			String children = this.jsAssembler.processNodes(cfscript.children);
			children = ((children != null) ? children : "");
			syncIfBodyInfo.callbackFuncCode.append(children);
			sb.append(syncIfBodyInfo.callbackFunctionName + "(__callbackStack, status, retVal)" + ";");
			sb.append("var callnext=false;");
			syncIfBodyInfo.callbackFuncCode.append("}").append(jsAssembler.debugInfoGenerator.addNewLine());
			jsAssembler.asyncProcessor.addToPendingGeneratedCode(syncIfBodyInfo);
			this.jsAssembler.asyncInfoStack.remove(indexOfSyncIfBodyInfo);
		} else {
			String children = this.jsAssembler.processNodes(cfscript.children, true);
			children = ((children != null) ? children : "");
			sb.append(children);
		}
		sb.append("}");
		// An async else-if becomes "else { retVal = ""; ... }" holding a fully separate async if.
		// Nested-if is forced on while it is built, so its call is generated in nested form.
		final Node node_e = cfscript.getNamedAttribute("ELSE");
		if (node_e != null) {
			if (node_e.getNamedAttribute("PREDICATE") != null) {
				sb.append("else ").append("{");
				sb.append("retVal").append(" = \"\";");
				String elseIfstr = null;
				boolean nestedIf = this.jsAssembler.tc.getJSTranslationContext().setNestedIf(true);
				try {
					elseIfstr = processAsyncIf((ASTcfscriptStatement) node_e, true);
				} finally {
					this.jsAssembler.tc.getJSTranslationContext().setNestedIf(nestedIf);
				}
				sb.append(elseIfstr);
				sb.append("}");
			} else {
				String elsestr = processAsyncElse((ASTcfscriptStatement) node_e, syncIfFuncInfo, syncif);
				sb.append(elsestr);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Mirrors the async if body for a plain else: the block is either inlined or moved into a
	 * <syncif>_elseBody callback that the else branch calls. Nested-if is forced on only while an
	 * async body is translated, and it is restored in finally.
	 */
	private String processAsyncElse(ASTcfscriptStatement cfscript, JSAsyncCallbackInfo syncIfFuncInfo, String syncif) {
		StringBuilder sb = new StringBuilder();
		boolean bodyAsync = this.jsAssembler.asyncProcessor.checkAsync(cfscript.children);
		sb.append("else ").append("{");
		String children = null;
		if(bodyAsync) {
			String syncElseBody = syncif + "_else" + "Body";
			// A block statement is given its first child as the reference node for the
			// callback.
			jsAssembler.funcAssembler.startCallbackFunction(syncElseBody, cfscript.getStatementType() == ASTcfscriptStatement.STATEMENT_LIST ? cfscript.children[0] : cfscript, false);
			JSAsyncCallbackInfo syncElseBodyInfo = this.jsAssembler.asyncInfoStack.peek();
			int indexOfSyncElseBodyInfo = this.jsAssembler.asyncInfoStack.size() -1;
			boolean nestedIf = this.jsAssembler.tc.getJSTranslationContext().setNestedIf(true);
			try {
				children = this.jsAssembler.processNodes(cfscript.children);
			} finally {
				this.jsAssembler.tc.getJSTranslationContext().setNestedIf(nestedIf);
			}
			sb.append(syncElseBodyInfo.callbackFunctionName + "(__callbackStack, status, retVal)" + ";");
			sb.append("var callnext=false;");
			syncElseBodyInfo.callbackFuncCode.append("}").append(jsAssembler.debugInfoGenerator.addNewLine());
			jsAssembler.asyncProcessor.addToPendingGeneratedCode(syncElseBodyInfo);
			this.jsAssembler.asyncInfoStack.remove(indexOfSyncElseBodyInfo);
		} else {
			children = this.jsAssembler.processNodes(cfscript.children, true);
		}
		// A null translation counts as an empty body, so the emitted block is still "else {}".
		children = ((children != null) ? children : "");
		sb.append(children);
		sb.append("}");
		return sb.toString();
	}
	
	protected String createIfName() {
		// For example, the first two calls on one instance return __syncif1 and __syncif2.
		return "__"+ "syncif" + (++tmpIfIndex);
	}
	
	/**
	 * Rewrites the switch as a synthetic statement list with one if per case and translates it. A
	 * dummy node emitting "flag = false;caseMatched = false;" is translated first, so both
	 * temporaries are reset before any case test runs. If any generated case is async, the switch
	 * is marked async.
	 */
	String processAsyncSwitch(final ASTcfswitch cfswitch) {
		StringBuilder sb = new StringBuilder();
		Node switchCondition = cfswitch.getSwitchexpression();
		final ASTcfscriptStatement cfscript = new ASTcfscriptStatement(3, 1);
		cfscript.jjtSetParent(cfswitch.jjtGetParent());
		cfscript.setStartToken(cfswitch.getStartToken());
		String flag = this.jsAssembler.createTempVarName();
		String caseMatched = this.jsAssembler.createTempVarName();
		StringBuilder flagsSB = new StringBuilder();
		flagsSB.append(flag + " = " + false + ";");
		flagsSB.append(caseMatched + " = " + false + ";");
		createAndProcessDummyNode(cfswitch, sb, flagsSB.toString());
		Node[] cases = cfswitch.children;
		// Children that are not cases leave null entries, and this array replaces the children
		// that processAsyncCase adds to the synthetic statement.
		Node[] newifNodes = new Node[cases.length];
		for (int i = 0; i < cases.length; i++) {
			Node node = cases[i];
			if(node instanceof ASTcfcase) {
				newifNodes[i] = processAsyncCase((ASTcfcase)node, cfscript, switchCondition, flag, caseMatched);
				if(newifNodes[i].isAsync()) {
					cfswitch.setAsync(true);
				}
			}
		}
		cfscript.children = newifNodes;
		sb.append(this.jsAssembler.processNode(cfscript));
		return sb.toString();
	}

	/**
	 * The dummy node takes the reference node's start token and parent, so the flag initialisation
	 * is translated as if it appeared at the reference node's position.
	 */
	private void createAndProcessDummyNode(final Node refNode, StringBuilder sb, String flags) {
		JSDummyASTNode node = new JSDummyASTNode(refNode, flags);
		Token t = refNode.getStartToken();
		node.setStartToken(t);
		node.jjtSetParent(refNode.jjtGetParent());
		sb.append(this.jsAssembler.processNodes(new Node[] {node}));
	}
	
	/**
	 * Turns one case into an if node and returns it. Its predicate joins the case-value tests with
	 * buildOrCond and then joins the result with "flag == true", so a case also runs when the case
	 * before it fell through. For example, a case list "a,b" yields buildOrCond(buildOrCond(s~a,
	 * s~b), flag~true).
	 */
	Node processAsyncCase(ASTcfcase cfcase, ASTcfscriptStatement cfscript, Node switchCondition, String flag, String caseMatched) {
		StringBuilder sb = new StringBuilder();
		ASTcfscriptStatement ifstmt = new ASTcfscriptStatement(3, 2);
		cfscript.jjtAddChild(ifstmt, cfscript.jjtGetNumChildren());
		ifstmt.setStartToken(cfcase.getStartToken());
		this.jsAssembler.asyncProcessor.markAsyncNode(cfcase);
		if(cfcase.isAsync()) {
			ifstmt.setAsync(true);
		}
		ASTcfswitch cfswitch = cfcase.getSwitch();
		if(!cfcase.isDefaultcase()) {
			String casePrototype = cfcase.getCasespec();
			ExprNode  delimNode = cfcase.getAttrNode("DELIMITERS");
			// With no DELIMITERS attribute, values are split on commas; the separator is evaluated
			// at compile time.
			String delimiter = (delimNode != null) ? EvaluateEngine._String(delimNode) : ",";
			ASToperator lastOp = null;
			if(cfcase.isCfcase && casePrototype.length() > 0) {
				for (final StringTokenizer cases = new StringTokenizer(casePrototype, delimiter); cases.hasMoreElements();) {
					try {
						Object caseSpec = cases.nextToken();
						ASToperator op = buildIfCondition(cfcase, switchCondition, ifstmt, caseSpec);
						if(lastOp != null) {
							ASToperator orCond = buildOrCond(cfcase, ifstmt, lastOp, op);
							lastOp = orCond;
							continue;
						}
						lastOp = op;
					} catch (final NoSuchElementException ex) {
						throw new CompilerInternalException(cases);
					}
				}
				ASToperator flagNode = buildFlagCondition(cfcase, flag, ifstmt, true);
				ASToperator finalORCond = buildOrCond(cfcase, ifstmt, lastOp, flagNode);
				ifstmt.setNamedAttribute("PREDICATE", finalORCond);
			} else {
				// Case specs that are not split are used whole as a single literal value.
				Object caseSpec = casePrototype;
				ASToperator op = buildIfCondition(cfcase, switchCondition, ifstmt, caseSpec);
				ASToperator flagNode = buildFlagCondition(cfcase, flag, ifstmt, true);
				ASToperator finalORCond = buildOrCond(cfcase, ifstmt, op, flagNode);
				ifstmt.setNamedAttribute("PREDICATE", finalORCond);
			}
		} else {
			// A second default case in the same switch throws, because emittedDefault is set the
			// first time one is built.
			if(cfswitch.emittedDefault) {
				throw new ASTcfswitch.DuplicateDefaultCaseException();
			}
			ASTcfscriptStatement defaultstmt = new ASTcfscriptStatement(3, 2);
			cfscript.jjtAddChild(ifstmt, cfscript.jjtGetNumChildren());
			// The default branch runs when no case set caseMatched or when the case before it fell
			// through.
			ASToperator defaultFlagNode = buildFlagCondition(cfcase, caseMatched, defaultstmt, false);
			ASToperator flagNode = buildFlagCondition(cfcase, flag, ifstmt, true);
			ASToperator finalORCond = buildOrCond(cfcase, ifstmt, defaultFlagNode, flagNode);
			ifstmt.setNamedAttribute("PREDICATE", finalORCond);
			cfswitch.emittedDefault = true;
		}
		boolean breakStmt  = false;
		if(cfcase.children != null) { 
			// Unwrap a single block statement so its statements become the case body
			try{
				if(cfcase.children[0] instanceof ASTcfscriptStatement && ((ASTcfscriptStatement)cfcase.children[0]).getStatementType() == ASTcfscriptStatement.STATEMENT_LIST && cfcase.children[0].children !=null)
					cfcase.children = cfcase.children[0].children;
			}catch(Throwable t){}

			List<Node> ifstmtChildList = new ArrayList<Node>(cfcase.children.length);
			for (int i = 0; i < cfcase.children.length; i++) {
				// Break statements are left out of the body and only recorded, since the flag
				// assignment below decides fallthrough. The remaining statements are reparented to
				// the new if.
				if(cfcase.children[i] instanceof ASTcfbreak) {
					breakStmt = true;
				} else {
					ifstmtChildList.add(cfcase.children[i]);
					cfcase.children[i].jjtSetParent(ifstmt);
				}
			}
			ifstmt.children = ifstmtChildList.toArray(new Node[0]);
		}
		// caseMatched is set for every case, even one with no body, so that default can tell
		// whether some other case already matched.
		ifstmt.jjtAddChild(generateAssignment(cfcase, ifstmt, caseMatched, true), ifstmt.jjtGetNumChildren());
		// Example: in a script switch, "case 1: x(); case 2: y(); break;" makes case 1 set flag to
		// true, so case 2's predicate holds through the flag. Case 2 then resets flag to false. A
		// case given as isCfcase always resets the flag.
		if (!cfcase.isCfcase && !breakStmt) {
			// No break: keep the flag set so the following case falls through
			ifstmt.jjtAddChild(generateAssignment(cfcase, ifstmt, flag, true), ifstmt.children.length);
		}else {
			ifstmt.jjtAddChild(generateAssignment(cfcase, ifstmt, flag, false), ifstmt.children.length);
		}
		return ifstmt;
	}

	/**
	 * The same switch expression node becomes the left child of the comparison for every case
	 * value, and the value is wrapped as a literal.
	 */
	private ASToperator buildIfCondition(ASTcfcase cfcase, Node switchCondition, ASTcfscriptStatement ifstmt, Object caseSpec) {
		ASToperator op = new ASToperator(222);
		op.jjtAddChild(switchCondition, 0);
		op.jjtAddChild(new ASTliteral(caseSpec), 1);
		op.setParser(cfcase.parser);
		op.jjtSetParent(ifstmt);
		return op;
	}

	/**
	 * Both operands are attached to the new node in order, and the node is parented to the case's
	 * if statement.
	 */
	private ASToperator buildOrCond(ASTcfcase cfcase, ASTcfscriptStatement ifstmt, ASToperator lastOp, ASToperator op1) {
		ASToperator orCond = new ASToperator(217);
		orCond.jjtAddChild(lastOp, 0);
		orCond.jjtAddChild(op1, 1);
		orCond.setParser(cfcase.parser);
		orCond.jjtSetParent(ifstmt);
		return orCond;
	}

	/**
	 * The variable token copies the case's start token and only swaps its image for the temporary
	 * name, so the reference keeps the case's position.
	 */
	private ASToperator buildFlagCondition(ASTcfcase cfcase, String flag, ASTcfscriptStatement ifstmt, boolean flagvalue) {
		ASToperator op = new ASToperator(222);
		Token varToken = Token.copyToken(cfcase.getStartToken());
		varToken.image = flag;
		VariableReference var = VariableReference.createSimpleReference(varToken, null, cfcase.parser);
		op.jjtAddChild(var, 0);
		op.jjtAddChild(new ASTliteral(Boolean.valueOf(flagvalue)), 1);
		op.setParser(cfcase.parser);
		op.jjtSetParent(ifstmt);
		return op;
	}

	/**
	 * Builds a statement that assigns a boolean literal to the named temporary. The token is
	 * copied, so the case's own start token is left unchanged.
	 */
	ASTcfscriptStatement generateAssignment(ASTcfcase cfcase, Node ifstmt, String flag, boolean flagValue) {
		ASTcfscriptStatement stmt;
		stmt = new ASTcfscriptStatement(3, 3);
		stmt.jjtSetParent(ifstmt);
		Token flagToken = Token.copyToken(cfcase.getStartToken());
		flagToken.image = flag;
		VariableReference var = VariableReference.createSimpleReference(flagToken, null, cfcase.parser);
		stmt.setNamedAttribute("LVAL", var);
		stmt.setNamedAttribute("RVAL", new ASTliteral(Boolean.valueOf(flagValue), stmt));
		return stmt;
	}
}
