/*
 * Rewrites a cfscript assignment whose right side is an implicit struct or array initializer into
 * a sequence of simpler assignments. The statement is first a plain assignment, then becomes a
 * parent of generated statements: the first creates the empty container, and each of the rest
 * stores one entry from the initializer. pretransformInitializer picks the struct or array path
 * from the RVAL node's type, and isInitNodeReqd applies the same test so callers can check before
 * transforming. Struct targets that are string literals take a separate path that builds dotted
 * literal names instead of variable references. Targets that fit neither path are rejected with
 * exceptions carrying the source line.
 */
package coldfusion.compiler;

import coldfusion.runtime.ApplicationException;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class ImplicitInitializerTransformer {

	/**
	 * To transform the AST of
	 * memInit = {
	 * 	name : "sample",
	 * 	age  : 10
	 * }
	 * into
	 * memInit = structNew();
	 * memInit.name = "sample";
	 * memInit.age = 10;
	 *
	 * If memInit is a variable reference. VariableReference can be simple variable, struct or array reference.
	 * There can also be pass by value semantics and ScopeSearch rules tagged with them. We evaluate exactly once
	 * 1. memInit
	 * 2. qualifier array for struct references
	 * 3. index array for array references
	 * 4. arguments to a function call ( not allowed in implicit initializer )
	 *
	 *
	 * If memInit is a literal, we dont have to evaluate it as there is no part of it thats in the initializer
	 */
	static Node pretransformStructInitialzer(ASTcfscriptStatement n){
		ASTStructInitializer initializerNode =  (ASTStructInitializer)n.getNamedAttribute("RVAL");
		Node lval = (Node)n.getNamedAttribute("LVAL");
		VariableReference lvalVariableRef = null;
		int childrenLen;
		// A literal with tokens is tried as a constant string. A non-null result means the target
		// is a fixed constant and is rejected. A null result, or any exception during evaluation,
		// means the literal has dynamic parts, so it is handled by the literal overload.
		if(lval instanceof ASTliteral && ((ASTliteral)lval).tokens != null){
			String litConst = null;
			try{
				litConst = EvaluateEngine._String((ExprNode)lval);
			}catch(Exception e){
				litConst = null;
			}
			if(litConst == null)
				return pretransformStructInitialzer((ASTliteral)lval, n);
			else
				throw new ImplicitArrayStructConstantVarException(lval.getLine());
		}else if(lval instanceof VariableReference){
			lvalVariableRef = (VariableReference)lval;
		}else
			throw new ImplicitArrayStructDynamicVarException(lval.getLine());

		// Slot 0 holds the StructNew assignment and slots 1..size hold one assignment per entry.
		// For example, two entries give an array of three.
		childrenLen = initializerNode.getInitializers().size();
		ASTcfscriptStatement[] children = new ASTcfscriptStatement[childrenLen+1];
		ASTcfscriptStatement statement = new ASTcfscriptStatement(3,3);
		statement.setNamedAttribute("LVAL", lvalVariableRef);
		statement.setNamedAttribute("RVAL", new ASTruntimeCall(n, "StructNew", new Node[0]));
		statement.jjtSetParent(n);
		children[0]=statement;
		int i = 0;
		Iterator iter = initializerNode.getInitializers().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			Object key = entry.getKey();
			Node value  = (Node)entry.getValue();
			statement = new ASTcfscriptStatement(3,3);
			// Token keys become dotted member references on the target. Any other key is an
			// expression and becomes a bracket reference, built on the target itself when it is
			// already an array reference and otherwise from its start token.
			if(key instanceof Token){
				statement.setNamedAttribute("LVAL", VariableReference.createSimpleReference((Token)key,lvalVariableRef, ((Node)lval).parser));
			}else{
				if(lvalVariableRef instanceof ASTarrayReference){
					statement.setNamedAttribute("LVAL", VariableReference.createArrayReference((ExprNode)key,lvalVariableRef,lvalVariableRef.parser));
				}else{
					statement.setNamedAttribute("LVAL",
							VariableReference.createArrayReference(lvalVariableRef.getStartToken(),(ExprNode)key,
									null, ((Node)lval).parser));
				}
			}
			statement.setNamedAttribute("RVAL", value);
			statement.jjtSetParent(n);
			// Pre-increment keeps slot 0 for the StructNew statement, so entries fill slots 1
			// onward in iteration order.
			children[++i]=statement;
		}

		// The statement stops being an assignment and becomes the parent of the generated
		// statements. LVAL and RVAL are cleared so the original initializer is not processed
		// again.
		n.children = children;
		n.setNamedAttribute("LVAL", null);
		n.setNamedAttribute("RVAL", null);
		n.stmtType = 11;
		return n;
	}

	static Node pretransformStructInitialzer(ASTliteral lval, ASTcfscriptStatement n){
		ASTStructInitializer initializerNode =  (ASTStructInitializer)n.getNamedAttribute("RVAL");

		int childrenLen = initializerNode.getInitializers().size();
		ASTcfscriptStatement[] children = new ASTcfscriptStatement[childrenLen+1];
		ASTcfscriptStatement statement = new ASTcfscriptStatement(3,3);
		statement.setNamedAttribute("LVAL", lval);
		statement.setNamedAttribute("RVAL", new ASTruntimeCall(n, "StructNew", new Node[0]));
		statement.jjtSetParent(n);
		children[0]=statement;
		int i = 0;
		Iterator iter = initializerNode.getInitializers().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			Object key = entry.getKey();
			Node value  = (Node)entry.getValue();
			statement = new ASTcfscriptStatement(3,3);
			// Each entry gets its own literal holding a copy of the target's token list, so
			// appending a key does not leak into later entries. The child nodes are shared, not
			// copied.
			ASTliteral lit = new ASTliteral(28);
			lit.tokens = new Vector<Object>(lval.tokens);
			lit.parser = lval.parser;
			lit.children = lval.children;
			// A Token key is appended as one ".name" piece. An expression key is appended as "."
			// followed by the key node itself.
			if(key instanceof Token){
				lit.tokens.add("."+((Token)key).image);
			}else{
				lit.tokens.add(".");
				lit.tokens.add(key);
			}
			statement.setNamedAttribute("LVAL", lit);
			statement.setNamedAttribute("RVAL", value);
			statement.jjtSetParent(n);
			children[++i]=statement;
		}

		n.children = children;
		n.setNamedAttribute("LVAL", null);
		n.setNamedAttribute("RVAL", null);
		n.stmtType = 11;
		return n;
	}

	static Node pretransformArrayInitialzer(ASTcfscriptStatement n){
		ASTArrayInitializer initializerNode =  (ASTArrayInitializer)n.getNamedAttribute("RVAL");
		Node lval = (Node)n.getNamedAttribute("LVAL");
		VariableReference lvalVariableRef = null;
		if(lval instanceof VariableReference){
			lvalVariableRef = (VariableReference)lval;
		}else
			throw new ImplicitArrayStructDynamicVarException(lval.getLine());
		int childrenLen = initializerNode.getInitializers().size();
		ASTcfscriptStatement[] children = new ASTcfscriptStatement[childrenLen+1];
		ASTcfscriptStatement statement = new ASTcfscriptStatement(3,3);
		statement.setNamedAttribute("LVAL", lvalVariableRef);
		// ArrayNew is called with the literal "1" as its single argument.
		statement.setNamedAttribute("RVAL", new ASTruntimeCall(n, "ArrayNew", new Node[]{new ASTliteral("1")}));
		statement.jjtSetParent(n);
		children[0]=statement;
		int i = 0;
		Iterator iter = initializerNode.getInitializers().iterator();
		while (iter.hasNext()) {
			Node value  = (Node)iter.next();
			statement = new ASTcfscriptStatement(3,3);
			// Indices start at 1 because i is incremented before use. For example, three values
			// get indices "1", "2" and "3", stored in children slots 1 to 3, with slot 0 holding
			// the ArrayNew statement.
			statement.setNamedAttribute("LVAL",
									    new ASTarrayReference(lvalVariableRef,
														 new ASTliteral(String.valueOf(++i), statement),
														 ((Node)lval).parser));
			statement.setNamedAttribute("RVAL", value);
			statement.jjtSetParent(n);
			children[i]=statement;
		}

		n.children = children;
		n.setNamedAttribute("LVAL", null);
		n.setNamedAttribute("RVAL", null);
		n.stmtType = 11;
		return n;
	}

	static Node pretransformInitializer(ASTcfscriptStatement cfscriptstmtNode){

		if (cfscriptstmtNode.getNamedAttribute("RVAL") instanceof ASTStructInitializer){
			return pretransformStructInitialzer( cfscriptstmtNode);
		} else if (cfscriptstmtNode.getNamedAttribute("RVAL") instanceof ASTArrayInitializer){
			return pretransformArrayInitialzer( cfscriptstmtNode);
		}
		// Any other RVAL type is left untouched, and null is returned.
		return null;
	}
	static boolean isInitNodeReqd(ASTcfscriptStatement cfscriptstmtNode){

		if (cfscriptstmtNode.getNamedAttribute("RVAL") instanceof ASTStructInitializer){
			return true;
		} else if (cfscriptstmtNode.getNamedAttribute("RVAL") instanceof ASTArrayInitializer){
			return true;
		}
		return false;

	}
	/**
	 * Thrown when the target is neither a literal nor a variable reference. It keeps the offending
	 * node's line for error reporting.
	 */
	public static class ImplicitArrayStructDynamicVarException extends ApplicationException{
		public int line;
		public ImplicitArrayStructDynamicVarException(int line){
			super();
			this.line = line;
		}

	}

	/**
	 * Thrown when a literal target evaluates to a constant string, which cannot receive the
	 * initializer's entries. It keeps the offending node's line.
	 */
	public static class ImplicitArrayStructConstantVarException extends ApplicationException{
		public int line;
		public ImplicitArrayStructConstantVarException(int line){
			super();
			this.line = line;
		}

	}

}
