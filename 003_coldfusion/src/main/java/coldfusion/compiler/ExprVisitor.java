/*
 * Rewrites parsed tree nodes, one node per call to transform, which dispatches on the node's
 * numeric id and returns either the same node changed in place or a replacement node. It descends
 * only into a tag attribute's value node. Most branches wrap child expressions with
 * ASTtoolkit.cast so that operands, attributes and call arguments get the type their consumer
 * expects. Other branches check switch bodies and void-valued assignments, split over-long string
 * literals into a concatenation, and swap some import nodes for a runtime check call. Cast-target
 * classes are cached in static fields that classForName fills lazily.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.runtime.NeoException;

import java.lang.reflect.Method;
import java.util.Vector;

/**  
  *  Post-parse step. Inserts the casts required for CF language semantics,
  *  splits over-long string literals and checks switch and assignment structure.
  */
public final class ExprVisitor implements TreeTransformer {

	/**
	 * Only cfswitch reads this, so it must be non-null before a switch node is visited; the
	 * no-argument constructor leaves it null.
	 */
	private NeoTranslationContext tc;

	public ExprVisitor() {
		this(null);
	}

	public ExprVisitor(NeoTranslationContext tc) {
		this.tc = tc;
	}

	/**
	 * Callers must use the returned node, because the literal and cfimport branches can return a
	 * different node than the one passed in.
	 */
	public Node transform(Node n) {
		switch(n.id) {
			case 3: {
				ASTcfscriptStatement cfscript = (ASTcfscriptStatement)n;
				switch(cfscript.getStatementType()) {
					case 1:
						// Statement type 1 is relabelled in place by changing its id, so later
						// passes treat it as a node of id 4.
						n.id = 4;
						break;
					case 3:
						assignment(n);
						break;
					default:
						// nothing
						break;
				}
				return n;
			}
			case 5:
				// An RVAL that is present is cast to Object; a missing one is filled with a null
				// literal and is not cast.
				if(n.getNamedAttribute("RVAL") != null) {
					insertCast(n, "RVAL", objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass);
				} else {
					n.setNamedAttribute("RVAL", ASTtoolkit.literal(n, null));
				}
				return n;
			case 6:
				insertCast(n, 0, stringClass == null ? stringClass = classForName("java.lang.String") : stringClass);
				return n;
			case 7:
				return cfbreak((ASTcfbreak)n);
			case 12:
				return cfswitch((ASTcfswitch)n);
			case 17:
				return cfimport((ASTcfimport)n);
			case 23: {
				ASTtagAttribute tagAttr = (ASTtagAttribute)n;
				ExprNode attrValue = tagAttr.getValueNode();
				// The node is replaced only when the transform returned a different node;
				// otherwise the attribute is left untouched.
				ExprNode newVal = (ExprNode)transform(attrValue);
				if(newVal != attrValue) {
					tagAttr.setRuntimeValue(newVal);
				}
				return n;
			}
			case 25:
				return literal((ASTliteral)n);

			/*  Operands are cast to the operator's own type */
			case 200:
			case 201:
			case 202:
			case 203:
			case 204:
			case 205:
			case 206:
			case 207:
			case 209:
			case 210:
			case 213:
			case 214:
			case 215:
			case 216:
			case 217:
				insertCast(n, ((ExprNode)n).getType());
				return n;

			/*  Operands are cast to String */
			case 224:
			case 225:
				insertCast(n, stringClass == null ? stringClass = classForName("java.lang.String") : stringClass);
				return n;

			case 10001:
				return call((ASTruntimeCall)n);
		}
		return n;
	}

	/**
	 * The count is read once before the loop; this holds because each cast result is written back
	 * into its own slot, so the number of children does not change.
	 */
	public void insertCast(Node parent, Class type) {
		int count = parent.jjtGetNumChildren();
		for(int i = 0; i < count; i++) { 
			insertCast(parent, i, type);
		}
	}

	public void insertCast(Node parent, int i, Class type) {
		ExprNode child = (ExprNode) parent.jjtGetChild(i);
		child = ASTtoolkit.cast(child, type);
		// Whatever node ASTtoolkit.cast returns takes the original child's position.
		parent.jjtAddChild(child, i);
	}

	private void insertCast(Node parent, String attr, Class type) {
		ExprNode child = (ExprNode) parent.getNamedAttribute(attr);
		// A missing attribute becomes a null-valued literal before the cast, so the attribute is
		// set when this method returns.
		if(child == null) {
			child = new ASTliteral(null, parent);		
		}
		child = ASTtoolkit.cast(child, type);
		parent.setNamedAttribute(attr, child);
	}

	private void assignment(Node node) {

		ExprNode rval = (ExprNode) node.getNamedAttribute("RVAL");
		// Only a right-hand side that is a runtime call gets the void check; any other expression
		// goes straight to the Object cast.
		if(rval != null && rval.id == 10001) {
			ASTruntimeCall methCall = (ASTruntimeCall)rval;

			if (methCall.isBuiltin()) {
				Method m = null;
				if (methCall.isVaradic()) {
					m = methCall.getVaradicMethod();
				} else {
					m = methCall.getMethod(cfPageClass == null ? cfPageClass = classForName("coldfusion.runtime.CFPage") : cfPageClass);
				}
				// If the method cannot be resolved (null), the check is skipped; a void return
				// type stops translation and reports the function name at its name token.
				if (m != null && m.getReturnType() == void.class) {
					throw new VoidReturnAssignmentException(methCall.getFunctionName(), methCall.getNameToken());
				}
			}
		}

		insertCast(node, "RVAL", objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass);
	}

	/**
	 * Thrown by cfswitch; the flag chooses between the message key for the tag form and the one
	 * for the script form.
	 */
	public static class UnknownSwitchChildException extends ParseException {
		boolean isCfswitch;

		public UnknownSwitchChildException(Node invalidNode, boolean isCfswitch) {
			super(invalidNode.getStartToken());
			this.isCfswitch = isCfswitch;
		}
		public String getMessage() {
			if(isCfswitch) {
				return NeoException.getString(this, "messageCFSWITCH", locale);
			} else {
				return NeoException.getString(this, "messageScript", locale);
			}
		}
	}

	public static class VoidReturnAssignmentException extends ParseException {

		private String meth = null;

		VoidReturnAssignmentException(String methName, Token tok) {
			super(tok);
			meth = methName;
		}

		public String getMethodName() {
			return meth;
		}
	}

	public Node cfswitch(ASTcfswitch cfswitch) {
		cfswitch.lookupTableName = tc.createLookupTable();
		if(cfswitch.isCFSWITCH) {
			cfswitch.setWhitespaceSuppression(2);
		}
		Node [] children = cfswitch.children;
		boolean nonCaseOK = false;

		// A script switch whose only child is a type-1 statement is unwrapped, so that statement's
		// children are checked as the switch body.
		if(!cfswitch.isCFSWITCH &&
					children != null &&
					children.length == 1 &&
					children[0] instanceof ASTcfscriptStatement &&
					((ASTcfscriptStatement)children[0]).getStatementType() == 1) {
			children = children[0].children;
		}

		for(int i = 0; children != null &&  i < children.length; i++) {
			Node n = children[i];
			if(n == null || n instanceof ASTpcdata) {
				continue;
			}
			// In script form, a case allows other statements until a break ends it; for the
			// children case, x=1, break, y=2, the last one throws. In tag form nonCaseOK never
			// becomes true, so any child that is not null, pcdata or a case throws, and that
			// includes a break.
			if(n instanceof ASTcfcase) {
				if(!cfswitch.isCFSWITCH) {
					nonCaseOK = true;
				}
			} else if(n instanceof ASTcfbreak && nonCaseOK) {
				/*  a break closes the current case */
				nonCaseOK = false;
			} else if(!nonCaseOK) {
				throw new UnknownSwitchChildException(n, cfswitch.isCFSWITCH);
			}
		}
		return cfswitch;
	}

	public Node cfbreak(ASTcfbreak cfbreak) {
		if(!cfbreak.isCFScript()) {
			cfbreak.getSelfFactoringTarget();
		}
		return cfbreak;
	}

	/**
	 * Longest string piece kept as a single literal token.
	 */
	private static final int MAX_STRING = 8191;

	/**
	 * A 20000-character string becomes three pieces of 8191, 8191 and 3618 characters, in their
	 * original order.
	 */
	private static Vector breakUpLongLiteral(String literal) {
		Vector newElements = new Vector();
		int pos = 0;
		do {
			int len = literal.length() - pos;
			if(len > MAX_STRING) {
				len = MAX_STRING;
			}
			newElements.add(literal.substring(pos, pos + len));
			pos += len;
		} while(pos < literal.length());
		return newElements;
	}
				
	private Node literal(ASTliteral literal) {
		// String tokens longer than MAX_STRING are replaced by their pieces, in order; other
		// tokens, such as expression nodes, pass through unchanged.
		Vector newTokens = new Vector(literal.tokens.size());
		for(int t = 0; t < literal.tokens.size(); t++) {
			Object o = literal.tokens.get(t);
			String s;
			if(o instanceof String && (s = (String)o).length() > MAX_STRING) {
				newTokens.addAll(breakUpLongLiteral(s));
			} else {
				newTokens.add(o);
			}
		}
		literal.tokens = newTokens;
		
		// Several tokens become a string concatenation, one child per token, with each string
		// piece wrapped in a new literal; every child is then cast to String.
		if(literal.tokens.size() > 1) {
			ASToperator concat	=	new ASToperator(202);
		
			for(int i = literal.tokens.size() - 1; i >= 0; i--) {
				Object o = literal.tokens.get(i);
				if(o instanceof String) {
					concat.jjtAddChild(new ASTliteral(o, literal), i);
				} else {
					concat.jjtAddChild((ExprNode)o, i);
				}
				concat.setOperator(null, 202,
						stringClass == null? stringClass = classForName("java.lang.String") : stringClass);
			}	
			// The operator takes over the literal's start and end tokens and its parent, so it can
			// stand in the literal's place in the tree.
			concat.setStartToken(literal.getStartToken());
			concat.setEndToken(literal.getEndToken());
			concat.jjtSetParent(literal.jjtGetParent());
			concat.setType(stringClass == null ? stringClass = classForName("java.lang.String") : stringClass);
			insertCast(concat, concat.getType());
			return concat;
		} 
		/*  special case: literal of natural type */
		Object o = literal.tokens.get(0);
		if(o instanceof ExprNode) {
			ExprNode expr = (ExprNode)o;
			literal.setType(expr.getType());
		}

		return literal;
	}
	String tagParentVarName(Node node) {
		Node enclosingFunction = node.getFunctionDef();
		String result = null;
		// Walks up the ancestors until it reaches the enclosing function definition. It returns
		// the first TagNode tag variable or FactoredNodeAggregation parent variable it finds, and
		// otherwise "parent".
		for(Node n = node.jjtGetParent(); n != enclosingFunction && result == null; n = n.jjtGetParent()) {
			if(n instanceof TagNode  && ((TagNode)n).getTagVar() != null) {
				return ((TagNode)n).getTagVar();
			} else if(n instanceof FactoredNodeAggregation) {
				return ((FactoredNodeAggregation)n).getParentVar();
			}
		}
		return "parent";
	}

	private Node call(ASTruntimeCall call) {
		if(call.isBuiltin()) {
			call.setMethod();
			int childCount = call.arguments.jjtGetNumChildren();
			// A GetBaseTagList call with no arguments is retargeted to the overload that takes a
			// Tag. A reference to the nearest enclosing tag variable, typed Tag, becomes its
			// argument, and childCount is raised so that argument is cast as well.
			if(call.arguments.getMethod().equals(getBaseTagList) && childCount == 0) {
				call.arguments.setMethod(getBaseTagListParent);
				LocalVariableReference ref = new LocalVariableReference(call.arguments, tagParentVarName(call));
				call.arguments.jjtAddChild(ref, 0);
				childCount = 1;
				ref.setType(tagClass == null ? tagClass = classForName("javax.servlet.jsp.tagext.Tag") : tagClass);
			}
			for(int i = 0; i < childCount; i++) { 
				insertCast(call.arguments, i, call.arguments.getParamType(i));
			}
		} else {
            	// Calls that are not builtins take variadic arguments and have their result typed
            	// Object.
            	call.arguments.setVaradic(true);
            	call.setType(objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass);
		}
		return call;
	}	

	private static final Method checkCfimport = JavaAssembler.getInstanceMethod
		(ExprVisitor.cfJspPageClass == null ? 
			ExprVisitor.cfJspPageClass = classForName("coldfusion.runtime.CfJspPage") : ExprVisitor.cfJspPageClass, "_checkCFImport", new Class[0]);

		private Node cfimport(ASTcfimport cfimport) {
			// When shouldCheckLic is true, the import node is replaced by a statement-level call
			// to the no-argument _checkCFImport method, resolved once when the class is
			// initialized.
			if(cfimport.shouldCheckLic()) {
				return ASTtoolkit.statementLevelExpr(
					new ASTruntimeCall(cfimport.jjtGetParent(), checkCfimport, new Node[0]));
			} else {
				return cfimport;
			}
		}

	static final Method getBaseTagList = JavaAssembler.getInstanceMethod
		(ExprVisitor.cfPageClass == null ?
			ExprVisitor.cfPageClass = classForName("coldfusion.runtime.CFPage") : ExprVisitor.cfPageClass, "GetBaseTagList", new Class[0]);
	
	static final Method getBaseTagListParent = JavaAssembler.getInstanceMethod
		(ExprVisitor.cfPageClass == null ?
			ExprVisitor.cfPageClass = classForName("coldfusion.runtime.CFPage") : ExprVisitor.cfPageClass, "GetBaseTagList", new Class[]{ExprVisitor.tagClass == null ?
				ExprVisitor.tagClass  = classForName("javax.servlet.jsp.tagext.Tag") : ExprVisitor.tagClass});

	/**
	 * These fields have no initializers, so values stored by the earlier static Method
	 * initializers survive class initialization. The qualified ExprVisitor names are what allow
	 * those initializers to refer to the fields before they are declared.
	 */
	static Class cfJspPageClass;
	static Class stringClass;
	static Class objectClass;
	static Class cfPageClass;
	static Class tagClass;

	/**
	 * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so static initializers
	 * and transform can call this without declaring a checked exception.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	

}
