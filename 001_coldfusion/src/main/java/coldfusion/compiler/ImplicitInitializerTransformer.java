/*
 * Rewrites a script assignment whose right side is a struct or array initializer into a block of
 * plain assignments. pretransformInitializer chooses the struct or array path, and each path
 * builds child statements. The first child creates the empty container with StructNew or ArrayNew.
 * One child follows per initializer entry, and then one per recorded function call. The original
 * statement then gets stmtType 11, the child array, and null LVAL and RVAL. For example, x = {a:
 * 1} becomes x = StructNew() then x.a = 1. A left side that is neither a variable reference nor a
 * non-constant literal raises one of the two line-tagged exceptions below.
 */
package coldfusion.compiler;

import coldfusion.runtime.ApplicationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class ImplicitInitializerTransformer {
	
	/**
	 * Raised when the target of a struct initializer is a literal that evaluates to a constant
	 * string; line holds the source line of that literal.
	 */
	public static class ImplicitArrayStructConstantVarException extends ApplicationException {
		
		public int line;
		
		public ImplicitArrayStructConstantVarException(int line) {
			this.line = line;
		}
	}
	
	/**
	 * Raised when the target of an initializer is not a variable reference, so no member
	 * assignments can be built for it; line holds the source line of the target.
	 */
	public static class ImplicitArrayStructDynamicVarException extends ApplicationException {
		
		public int line;
		
		public ImplicitArrayStructDynamicVarException(int line) {
			this.line = line;
		}
	}
	
	/**
	 * Expands a struct initializer assignment in place and returns the same node. StructNew must
	 * come first so that each later member assignment has a struct to write into. A literal target
	 * is passed on to the ASTliteral overload only when it does not evaluate to a constant string.
	 */
	static Node pretransformStructInitialzer(ASTcfscriptStatement n) {
		ASTStructInitializer initializerNode = (ASTStructInitializer)n.getNamedAttribute("RVAL");
		Node lval = n.getNamedAttribute("LVAL");
		VariableReference lvalVariableRef = null;
		
		// Only literals with tokens reach here; a literal with null tokens falls through to the
		// dynamic-variable exception.
		if (lval instanceof ASTliteral && ((ASTliteral)lval).tokens != null) {
			String litConst = null;
			try {
				litConst = EvaluateEngine._String((ExprNode)lval);
			} catch (Exception e) {
				litConst = null;
			}
			if (litConst == null){
				return pretransformStructInitialzer((ASTliteral)lval, n);
			}
			throw new ImplicitArrayStructConstantVarException(lval.getLine());
		}
		else if(lval instanceof VariableReference) {
			lvalVariableRef = (VariableReference)lval;
		}
		else {
			throw new ImplicitArrayStructDynamicVarException(lval.getLine());
		}

		ArrayList children = new ArrayList();
		ASTcfscriptStatement statement = new ASTcfscriptStatement(3, 3);
		statement.insertedNode = true;
		statement.setNamedAttribute("LVAL", lvalVariableRef);
		Node[] args = null;
		
		// Both flags together give "ordered-casesensitive"; one flag alone gives its own name;
		// neither gives a StructNew call with no arguments.
		if(initializerNode.isOrderedStruct() && initializerNode.isCaseSensitiveStruct()) {
			args = new Node[] { new ASTliteral("ordered-casesensitive") };
		}
		else if( initializerNode.isOrderedStruct() ) {
			args = new Node[] { new ASTliteral("ordered") };
		}
		else if(initializerNode.isCaseSensitiveStruct() ) {
			args = new Node[] { new ASTliteral("casesensitive")};
		}
		else {
			args = new Node[0];
		}
		statement.setNamedAttribute("RVAL", new ASTruntimeCall(n, "StructNew", args));
		statement.jjtSetParent(n);
		
		children.add(statement);
		children.addAll(createChildStatements(initializerNode, n));

		// Function calls are appended after all member assignments, so they run against the fully
		// populated struct.
		if ( initializerNode.getFunctions() != null  )
			children.addAll(Arrays.asList(getFunctionCalls(initializerNode, lvalVariableRef, n)));

		// A static declaration passes its static mark to every generated child, including the
		// StructNew line.
		if (n.isStatic()) {
			for (Object stmt : children) {
				((ASTcfscriptStatement)stmt).markStatic();
			}
		}
		n.children = (ASTcfscriptStatement[]) children.stream().toArray(ASTcfscriptStatement[]::new);
		n.setNamedAttribute("LVAL", (VariableReference)null);
		n.setNamedAttribute("RVAL", (ExprNode)null);
		n.stmtType = 11;
		return n;
	}

	/**
	 * Builds one assignment per recorded call, in list order. Each assignment stores the call's
	 * result back into the target, and the call's stem is set to that same target reference first.
	 */
	private static ASTcfscriptStatement[] getFunctionCalls(ArrayStructInitializer initializer, VariableReference lvalRef, Node parent) {
		ASTcfscriptStatement[] functionCallStatements = new ASTcfscriptStatement[initializer.functions.size()];
		int index = 0;
		ASTcfscriptStatement statement = null;
		for (ASTruntimeCall call : initializer.getFunctions()) {
			statement = new ASTcfscriptStatement(3, 3);
			statement.jjtSetParent(parent);
			statement.setNamedAttribute("LVAL", lvalRef);
			call.setStem(lvalRef);
			statement.setNamedAttribute("RVAL", call);
			functionCallStatements[index++] = statement;
		}
		return functionCallStatements;
	}
	
	/**
	 * Builds one assignment per initializer entry, in map iteration order. A Token key becomes a
	 * dotted member reference. The spread key inlines a nested initializer's assignments by
	 * recursion. Any other key is treated as an expression and becomes a bracket reference.
	 */
	private static ArrayList<ASTcfscriptStatement> createChildStatements(ASTStructInitializer initializerNode, ASTcfscriptStatement n) {
		Node lval = n.getNamedAttribute("LVAL");
		VariableReference lvalVariableRef = null;
		
		if (lval instanceof VariableReference){
			lvalVariableRef = (VariableReference)lval;
		}
		ArrayList children = new ArrayList();
		java.util.Iterator iter = initializerNode.getInitializers().entrySet().iterator();
		
		while(iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			Object key = entry.getKey();
			Node value = (Node)entry.getValue();
			ASTcfscriptStatement statement = new ASTcfscriptStatement(3, 3);
			
			statement.insertedNode = true;
			
			if (key instanceof Token) {
				VariableReference variableReference = VariableReference.createSimpleReference((Token)key, lvalVariableRef, lval.parser);
				// For case-sensitive structs the generated member reference is flagged so the key
				// keeps its case.
				if(initializerNode.isCaseSensitiveStruct() && variableReference instanceof ASTstructureReference) {
					((ASTstructureReference)variableReference).setCaseSensitive(true);
				}
				statement.setNamedAttribute("LVAL", variableReference);
			} else {
				// A spread entry adds only the nested initializer's own assignments to the list;
				// the statement made for the spread entry itself is not added.
				if (key instanceof String && key.equals("__SPREAD_Struct")) {
					ASTStructInitializer structInitializer = (ASTStructInitializer)value;
					ArrayList<ASTcfscriptStatement> spreadChildren = createChildStatements(structInitializer, n);
					children.addAll(spreadChildren);
					statement.setNamedAttribute("RVAL", value);
					statement.jjtSetParent(n);
					continue;
				}
				else {
					// With an array-reference target such as a[1], the bracket reference is built
					// on the whole target. Otherwise it is built from the target's start token.
					if (lvalVariableRef instanceof ASTarrayReference) {
						statement.setNamedAttribute("LVAL", VariableReference.createArrayReference((ExprNode)key, lvalVariableRef, lvalVariableRef.parser));
					} else {

						ASTarrayReference arrayRef = VariableReference.createArrayReference(lvalVariableRef.getStartToken(), (ExprNode)key, null, lval.parser);

						// A new stem built from the start token does not carry the target's
						// implicit-variable flag, so the flag is copied across here.
						if (arrayRef!=null && arrayRef.getStem() instanceof ASTsimpleVariableReference && lvalVariableRef instanceof ASTsimpleVariableReference) {
							if(((ASTsimpleVariableReference)lvalVariableRef).isImplicitVariable()) {
								((ASTsimpleVariableReference)arrayRef.getStem()).setImplicitVariable(true);
							}
						}
						statement.setNamedAttribute("LVAL", arrayRef);
					}
				}
			}
			statement.setNamedAttribute("RVAL", value );
			statement.jjtSetParent(n);
			children.add(statement);
		}
		return children;
	}

	/**
	 * Handles a target written as a non-constant literal. Each member target is a copy of the
	 * literal's token list with a key suffix, so a Token key named b adds ".b". Any other key adds
	 * "." and then the key itself. The child array holds exactly one slot for StructNew plus one
	 * slot per entry.
	 */
	static Node pretransformStructInitialzer(ASTliteral lval, ASTcfscriptStatement n) {
		ASTStructInitializer initializerNode = (ASTStructInitializer)n.getNamedAttribute("RVAL");
		int childrenLen = initializerNode.getInitializers().size();
		ASTcfscriptStatement[] children = new ASTcfscriptStatement[childrenLen + 1];
		ASTcfscriptStatement statement = new ASTcfscriptStatement(3, 3);
		statement.setNamedAttribute("LVAL", lval);
		Node[] args = null;
		
		// Here the ordered flag is checked first, so a struct that is both ordered and
		// case-sensitive gets only "ordered".
		if(initializerNode.isOrderedStruct() ) {
			args = new Node[] { new ASTliteral("ordered") };
		}
		else if(initializerNode.isCaseSensitiveStruct() ) {
			args = new Node[] { new ASTliteral("casesensitive")};
		}
		else {
			args = new Node[0];
		}
		statement.setNamedAttribute("RVAL", new ASTruntimeCall(n, "StructNew", args));
		statement.jjtSetParent(n);
		children[0] = statement;
		int i = 0;
		
		java.util.Iterator iter = initializerNode.getInitializers().entrySet().iterator();
		
		while(iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			Object key = entry.getKey();
			Node value = (Node)entry.getValue();
			statement = new ASTcfscriptStatement(3, 3);
			ASTliteral lit = new ASTliteral(27);
			// The tokens are copied into a new Vector so the suffix added for one key does not
			// show up in the targets of other keys; the children are shared, not copied.
			lit.tokens = new Vector(lval.tokens);
			lit.parser = lval.parser;
			lit.children = lval.children;
			
			if (key instanceof Token) {
				lit.tokens.add("." + ((Token)key).image);
			}
			else {
				lit.tokens.add(".");
				lit.tokens.add(key);
			}
			
			statement.setNamedAttribute("LVAL", lit);
			statement.setNamedAttribute("RVAL", value);
			statement.jjtSetParent(n);
			i++;
			children[i] = statement;
		}
		
		n.children = children;
		n.setNamedAttribute("LVAL", (VariableReference)null);
		n.setNamedAttribute("RVAL", (ExprNode)null);
		n.stmtType = 11;
		return n;
	}
	
	/**
	 * Expands an array initializer into ArrayNew(1) plus one indexed assignment per element. For
	 * [a, ...b, c] on x, this gives x = ArrayNew(1), then x[1] = a, x[2] = ...b and x[3] = c, with
	 * x[3] marked as after a spread.
	 */
	static Node pretransformArrayInitialzer(ASTcfscriptStatement n) {
		ASTArrayInitializer rvalInitializerNode = (ASTArrayInitializer) n.getNamedAttribute("RVAL");
		Node lval = n.getNamedAttribute("LVAL");
		VariableReference lvalVariableRef = null;
		ASTcfscriptStatement[] children = null;
		int functionCalls = rvalInitializerNode.getFunctions().size();
		int numChildren = rvalInitializerNode.getInitializers().size();
		ASTcfscriptStatement statement = new ASTcfscriptStatement(3, 3);
		
		if(lval instanceof VariableReference) {
			lvalVariableRef = (VariableReference)lval;
		}
		else {
			throw new ImplicitArrayStructDynamicVarException(lval.getLine());
		}
		
		// Array length is 1 for ArrayNew, plus one per element, plus one per function call. The
		// array is filled completely with no gaps.
		children = new ASTcfscriptStatement[numChildren + 1 + functionCalls ];
		statement.insertedNode = true;
		statement.setNamedAttribute("LVAL", lvalVariableRef);
		ASTruntimeCall runtimeCall = new ASTruntimeCall(n, "ArrayNew", new Node[] { new ASTliteral("1") });
		ASTfuncparams funcArgs = runtimeCall.getArguments();
		
		// A typed initializer passes its type declaration to the ArrayNew arguments, so the new
		// array is created with that type.
		if(rvalInitializerNode != null && rvalInitializerNode.getTypeDeclaration() != null) {
			if (funcArgs != null) {
				funcArgs.setIsTyped(true);
				funcArgs.setTypeDeclaration( rvalInitializerNode.getTypeDeclaration() );
			}
		}
		statement.setNamedAttribute("RVAL", runtimeCall);
		statement.jjtSetParent(n);
		children[0] = statement;
		int i = 0;
		boolean spreadOperation = false;
		Iterator iter = rvalInitializerNode.getInitializers().iterator();
		
		while(iter.hasNext()) {
			Node value = (Node)iter.next();
			statement = new ASTcfscriptStatement(3, 3);
			
			statement.insertedNode = true;
			
			// Indices start at 1 because slot 0 holds ArrayNew, so the child slot and the array
			// index are the same number.
			ASTarrayReference arrayRef = new ASTarrayReference(lvalVariableRef, new ASTliteral(Integer.valueOf(++i), statement), lval.parser);
			if ( spreadOperation ) arrayRef.setAfterSpread( true );
			statement.setNamedAttribute("LVAL", arrayRef);
			statement.setNamedAttribute("RVAL", value);
			statement.jjtSetParent(n);
			children[i] = statement;
			// The flag is set only after the spread element's own reference is built, so only
			// later elements are marked.
			if ( value instanceof ExprNode && ((ExprNode)value).isSpreadOperationType() )
				spreadOperation = true;
		}
		
		if ( functionCalls != 0) {
			for ( ASTcfscriptStatement funcStatement : getFunctionCalls(rvalInitializerNode, lvalVariableRef, n) ) {
				// Function-call statements continue from the last element index, filling the
				// remaining slots.
				children[++i] = funcStatement;
			}
		}
		n.stmtType = 11;
		if (n.isStatic()) {
			for (ASTcfscriptStatement stmt : children) {
				stmt.markStatic();
			}
		}
		n.children = children;
		n.setNamedAttribute("LVAL", (VariableReference)null);
		n.setNamedAttribute("RVAL", (ExprNode)null);
		return n;
	}

	/**
	 * Returns the rewritten node, or null when there is nothing to rewrite. That happens when the
	 * statement has a client-script parent or when RVAL is neither initializer type.
	 */
	static Node pretransformInitializer(ASTcfscriptStatement cfscriptstmtNode) {

		if ( cfscriptstmtNode.getClientScriptParent() != null ) {
			return null;
		}
		else if (cfscriptstmtNode.getNamedAttribute("RVAL") instanceof ASTStructInitializer) {
			return pretransformStructInitialzer(cfscriptstmtNode);
		}
		else if (cfscriptstmtNode.getNamedAttribute("RVAL") instanceof ASTArrayInitializer) {
			return pretransformArrayInitialzer(cfscriptstmtNode);
		}
		return null;
	}
	
	/**
	 * Checks only the RVAL type. Unlike pretransformInitializer, it ignores the client-script
	 * parent.
	 */
	static boolean isInitNodeReqd(ASTcfscriptStatement cfscriptstmtNode) {
		Node rvalNode = cfscriptstmtNode.getNamedAttribute("RVAL");
		return rvalNode instanceof ASTStructInitializer || rvalNode instanceof ASTArrayInitializer;
	}

}
