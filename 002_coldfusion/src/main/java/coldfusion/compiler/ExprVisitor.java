/*
 * Tree pass that rewrites parsed CFML nodes for bytecode generation. It inserts casts so each
 * child matches the static type its parent expects, turns call and shorthand script statements
 * into expression statements, and splits and concatenates string literals. It also binds builtin
 * calls to Java methods and checks switch bodies and void-returning assignments. preTransform runs
 * on the way down and only adds implicit initializers; transform runs on each node after its
 * children and may return a replacement. cfswitch nodes need a translation context, from which
 * they take a lookup table.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.CfJspPage;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.servlet.jsp.tagext.Tag;

/*
 * The expression visitor is applied to both tags and expressions.
 * It inserts the casts needed for static typing and normalizes some nodes.
 */
public final class ExprVisitor implements TreeTransformer {

    private NeoTranslationContext tc;

    public ExprVisitor() {
        this(null);
    }

    public ExprVisitor(NeoTranslationContext tc) {
        this.tc = tc;
    }

    /********
        The pre-transformer only adds implicit initializers
        and never goes deep
     ********/
    public Node preTransform(Node n) {
	// Only assignment statements, script statement type 3, get implicit initializers; every other
	// node passes through unchanged.
	switch (n.id) {
          case 3: {
              ASTcfscriptStatement cfscriptstmtNode = (ASTcfscriptStatement) n;
              if (cfscriptstmtNode.stmtType == 3) {
                  // adds in implicit var:
                  ImplicitInitializerTransformer.pretransformInitializer(cfscriptstmtNode);
              }
              break;
          }

	default:
	    break;
	}

	return n;
    }

    /**
     * Resolved once: the no-argument _checkCFImport method on CfJspPage, which cfimport nodes may
     * be replaced with a call to.
     */
    private static final Method checkCfimport =
        JavaAssembler.getInstanceMethod(CfJspPage.class, "_checkCFImport", new Class[0]);

    public Node transform(Node n) {
	switch (n.id) {

	// The returned node replaces the original, so each case either edits n in place and returns it
	// or returns a new node.
	case 10001:
	    return call((ASTruntimeCall) n);

	case 3: {
	    /*
	     * Call and shorthand statements become expression statements;
	     * assignments get their right-hand value cast.
	     */
            ASTcfscriptStatement cfscript = (ASTcfscriptStatement) n;
	    switch (cfscript.getStatementType()) {
	    case 1:
            case 11:
		// Statement types 1 and 11 are relabelled as node id 4, the expression-statement form.
		n.id = 4;
		break;

	    case 3:
		assignment(n);
		break;

	    default:
		break;
	    }
	    return n;
        }

	case 5:
	    // A present RVAL is cast to Object; a missing one is filled with a null literal so that
	    // later stages can rely on RVAL existing.
	    if (n.getNamedAttribute("RVAL") != null) {
	        insertCast(n, "RVAL", Object.class);
	    } else {
	        n.setNamedAttribute("RVAL", ASTtoolkit.literal(n, null));
	    }
	    return n;

	case 28:
	    return literal((ASTliteral) n);

	case 17:
	    return cfswitch((ASTcfswitch) n);

	case 9:
	    return cfbreak((ASTcfbreak) n);

	case 10:
	    return cfcontinue((ASTcfcontinue) n);

	case 20: {
	    ASTtagAttribute tagAttr = (ASTtagAttribute) n;
	    ExprNode attrValue = tagAttr.getValueNode();
	    // The attribute value is transformed here directly. The stored value is replaced only when
	    // a different node comes back, such as a concatenation built from a multi-token literal.
	    ExprNode newVal = (ExprNode) transform(attrValue);
            if (newVal != attrValue) {
	        tagAttr.setRuntimeValue(newVal);
            }
	}
	    return n;

        case 8: 
            // Only the first child is cast to String.
            insertCast(n, 0, String.class);
            return n;

        case 16:
            return cfimport((ASTcfimport) n);

        // Operators: children are cast to the operator's type.
        //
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
        case 231:
        case 232:
        case 233:
        case 234:
            // Operator nodes already carry their result type, and every child is cast to it. For
            // example, an operator typed double gets double operands.
            insertCast(n, ((ExprNode) n).getType());
            return n;

        case 224:
        case 225:
            // All children of ids 224 and 225 are cast to String.
            insertCast(n, String.class);
            return n;

	default:
	    return n;
	}
    }

    /**
     * The count is read once; this works because each cast puts its result back at the same index.
     */
    public void insertCast(Node parent, Class type) {
        int count = parent.jjtGetNumChildren();
        for (int i = 0; i < count; ++i) {
            insertCast(parent, i, type);
        }
    }

    public void insertCast(Node parent, int i, Class type) {
        ExprNode child = (ExprNode) parent.jjtGetChild(i);
        // ASTtoolkit.cast returns the node to store, which is placed back at index i in the
        // parent.
        child = ASTtoolkit.cast(child, type);
        parent.jjtAddChild(child, i);
    }

    private void insertCast(Node parent, String attr, Class type) {
        ExprNode child = (ExprNode) parent.getNamedAttribute(attr);
        // A missing attribute becomes a null literal before casting, so the attribute is set
        // afterwards in every case.
        if (child == null) {
            child = new ASTliteral(null, parent);
        }
        child = ASTtoolkit.cast(child, type);
        parent.setNamedAttribute(attr, child);
    }

    private void assignment(Node node) {

	ExprNode rval = (ExprNode) node.getNamedAttribute("RVAL");

        // Assigning the result of a void builtin is an error.
        if (rval != null && rval.id == 10001) {
            ASTruntimeCall methCall = (ASTruntimeCall) rval;
            if (methCall.isBuiltin() && !methCall.getFunctionName().equalsIgnoreCase("isNull")) {
                Method m = null;
                if (methCall.isVaradic()) {
                    m = methCall.getVaradicMethod();
                } else {
                    m = methCall.getMethod(CFPage.class);
                }
                if (m != null && m.getReturnType() == Void.TYPE) {
                    throw new VoidReturnAssignmentException(methCall.getFunctionName(), methCall.getNameToken());
                }
            }
        }
	insertCast(node, "RVAL", Object.class);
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
	// Needs a non-null translation context, so a visitor built with the no-argument constructor
	// cannot handle switch nodes.
	cfswitch.lookupTableName = tc.createLookupTable();
        if (cfswitch.isCFSWITCH) {
            cfswitch.setWhitespaceSuppression(2);
        }

        // Verify that all children are acceptable:
        //
        Node[] children = cfswitch.children;
        // nonCaseOK is set only in script form: after a case, any statements are accepted until a
        // break. In tag form, only text and cfcase children pass; anything else, including a
        // break, throws.
        boolean nonCaseOK = false;
        // A script switch body may arrive wrapped in a single type-1 statement; in that case its
        // children are checked instead.
        if (!cfswitch.isCFSWITCH && children != null
            && children.length == 1
            && children[0] instanceof ASTcfscriptStatement
            && ((ASTcfscriptStatement) children[0]).getStatementType() == 1) {
            // switch (expr) { ...
            children = children[0].children;
        }

        for (int i = 0; null != children && i < children.length; ++i) {
            Node n = children[i];
            if (null == n) {
                continue;
            } else if (n instanceof ASTpcdata) {
                // Text is OK
            } else if (n instanceof ASTcfcase) {
                if (!cfswitch.isCFSWITCH) {
                    nonCaseOK = true;
                }
            } else if (n instanceof ASTcfbreak && nonCaseOK) {
                nonCaseOK = false;
            } else if (nonCaseOK) {
                // Accept whatever falls through
            } else {
                throw new UnknownSwitchChildException(n, cfswitch.isCFSWITCH);
            }
        }
	return cfswitch;
    }

    public static class UnknownSwitchChildException extends ParseException {

        boolean isCfswitch;

        public UnknownSwitchChildException(Node invalidNode, boolean isCfswitch) {
            super(invalidNode.getStartToken());
            this.isCfswitch = isCfswitch;
        }

        public String getMessage() {
            if (isCfswitch) {
                // The message key depends on whether the rejected child was in the tag form or the
                // script form of switch.
                return getString(this, "messageCFSWITCH", locale);
            } else {
                return getString(this, "messageScript", locale);
            }
        }
    }

    /*
     * A tag-form cfbreak resolves its self-factoring target.
     */
    public Node cfbreak(ASTcfbreak cfbreak) {
        if (!cfbreak.isCFScript()) {
	    cfbreak.getSelfFactoringTarget();
        }
        return cfbreak;
    }

    /*
     * A tag-form cfcontinue resolves its self-factoring target.
     */
    public Node cfcontinue(ASTcfcontinue cfcontinue) {
        if (!cfcontinue.isCFScript()) {
	    cfcontinue.getSelfFactoringTarget();
        }
        return cfcontinue;
    }

    /**
     * Splits into consecutive chunks of at most 8191 chars. For example, 20000 chars give chunks
     * of 8191, 8191 and 3618. The do-while always yields at least one chunk.
     */
    private static Vector breakUpLongLiteral(String literal) {
        final int MAX_STRING = 8191;
        int pos = 0;
        final Vector newElements = new Vector();
        do {
            int len = literal.length() - pos;
            if (len > MAX_STRING) {
                len = MAX_STRING;
            }
            newElements.add(literal.substring(pos, pos += len));
        } while (pos < literal.length());
        return newElements;
    }

    private Node literal(ASTliteral literal) {

        final int MAX_STRING = 8191;

        // Long string tokens are split into chunks of at most MAX_STRING
        // characters, then multiple tokens are turned into a concatenation.
        //
        final Vector newTokens = new Vector(literal.tokens.size());
        for (int t = 0; t < literal.tokens.size(); ++ t) {
            final Object o = literal.tokens.get(t);
	    final String s;
            // Only String tokens longer than the limit are split; expression tokens are kept as
            // they are.
            if (o instanceof String && (s = (String) o).length() > MAX_STRING) {
                newTokens.addAll(breakUpLongLiteral(s));
            } else {
                newTokens.add(o);
            }
        }
        literal.tokens = newTokens;

	// With several tokens, such as text, expression, text, the result is a String-typed operator
	// 202 node with one child per token in order. Each child is then cast to String, and the new
	// node takes over the literal's tokens and parent.
	if (literal.tokens.size() > 1) {
	    ASToperator concat = new ASToperator(202);
	    // Children are added from the last index down, and each is added at its own index, so the
	    // token order is kept.
	    for (int i = literal.tokens.size()-1; i >= 0; --i) {
		Object o = literal.tokens.get(i);
		if (o instanceof String) {
		    concat.jjtAddChild(new ASTliteral(o, literal), i);
		} else {
		    concat.jjtAddChild((ExprNode) o, i);
		}
                concat.setOperator(null, 202, String.class);
	    }
	    concat.setStartToken(literal.getStartToken());
	    concat.setEndToken(literal.getEndToken());
	    concat.jjtSetParent(literal.jjtGetParent());

            concat.setType(String.class);
            insertCast(concat, concat.getType());

	    return concat;
	} else {
	    // A single expression token gives the literal that expression's type; a single string
	    // token leaves the literal's type as it was.
	    Object o = literal.tokens.get(0);
            if (o instanceof ExprNode) {
                ExprNode expr = (ExprNode) o;
                literal.setType(expr.getType());
            }
	    return literal;
	}
    }

    /**
     * Walks up from the node's parent, stopping at the enclosing function. It returns the first
     * tag variable found on a TagNode, or a factored aggregation's parent variable. If neither is
     * found, the name "parent" is used.
     */
    String tagParentVarName(Node node){
        final Node enclosingFunction = node.getFunctionDef();
        Node n = node.jjtGetParent();
        String result = null;
        while (n != enclosingFunction && result == null) {
            if (n instanceof TagNode && ((TagNode)n).getTagVar() != null) {
                return ((TagNode)n).getTagVar();
            } else if (n instanceof FactoredNodeAggregation) {
                return ((FactoredNodeAggregation)n).getParentVar();
            }
            n = n.jjtGetParent();
        }
        return "parent";
    }

    static final Method getBaseTagList =
	JavaAssembler.getInstanceMethod(CFPage.class, "GetBaseTagList", new Class[0]);
    static final Method getBaseTagListParent =
	JavaAssembler.getInstanceMethod(CFPage.class, "GetBaseTagList",
					new Class[] { Tag.class });

    private Node call(ASTruntimeCall call) {

        // An isNull call whose stem is a simple variable named ISNULL is typed boolean and
        // returned without method binding or argument casts.
        if (call.getFunctionName().equalsIgnoreCase("isNull")
            && call.getStem() instanceof ASTsimpleVariableReference) {

            ASTsimpleVariableReference m = (ASTsimpleVariableReference) call.getStem();
            if ("ISNULL".equalsIgnoreCase(m.getCodegenVariableName())) {
                call.setType(Boolean.TYPE);
                return call;
            }
        }

	if (call.isBuiltin()) {
	    call.setMethod();

	    int childCount = call.arguments.jjtGetNumChildren();

	    /// Special casing for GetBaseTagList with no parent...
	    if (call.arguments.getMethod().equals(getBaseTagList) &&
		childCount == 0) {

		// GetBaseTagList() with no arguments is switched to the overload taking a Tag. It is given
		// a local reference to the enclosing parent tag variable as its first argument, so the
		// later loop casts that one argument.
		call.arguments.setMethod(getBaseTagListParent);
		
		LocalVariableReference ref = new LocalVariableReference(call.arguments,
									tagParentVarName(call));
		call.arguments.jjtAddChild(ref, 0);
		childCount = 1;
		ref.setType(Tag.class);
	    }
	    
	    if (call.isNew()) {
		/*
		 * We've got a new X(y).
		 * A literal component name (X) is processed as a literal
		 * and the argument casting is skipped.
		 */
		ASTliteral newCfcName = null;
                // Only a literal component name is rewritten; any other name expression is left
                // for its own transform.
                if (call.getNewArgumentCfc() instanceof ASTliteral) {

		    newCfcName = (ASTliteral) call.getNewArgumentCfc();
                    call.setNewArgumentCfc((ExprNode) literal(newCfcName));
                }
	    } else {
                // Each argument is cast to the parameter type of the bound method at that
                // position.
                for (int i = 0; i < childCount; ++i) {
                    insertCast(call.arguments, i, call.arguments.getParamType(i));
                }
	    }
        } else {
	    // Non-builtin calls are dynamic: their arguments are passed as varargs and the result is
	    // typed Object.
	    call.arguments.setVaradic(true);
            call.setType(Object.class);
	}

	return call;
    }

    /********
     * <CFIMPORT TAGLIB=AS=PREFIX> --> _checkCFImport()
    ********/
    private Node cfimport(ASTcfimport cfimport) {
        // When the licence check applies, the tag is replaced by a statement that calls
        // _checkCFImport on the page; otherwise the node is kept.
        if (cfimport.shouldCheckLic()) {
            ASTruntimeCall call = new ASTruntimeCall(cfimport.jjtGetParent(), checkCfimport, new Node[] {});
            return ASTtoolkit.statementLevelExpr(call);
        } else {
            return cfimport;
        }
    }
}
