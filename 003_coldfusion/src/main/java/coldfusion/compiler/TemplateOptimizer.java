/*
 * Rewrites one expression or tag node at a time. transform dispatches on the node id, and each
 * handler returns one of three things: the same node changed in place, a new literal node, or null
 * when the node should be dropped. The expression handlers look only at direct children, so a
 * nested operator is folded or flattened only if its own children were transformed first. The four
 * cached _compare methods are looked up once, when the class initialises, and every comparison
 * rewrite shares them.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.runtime.Cast;

import java.lang.reflect.Method;

/**
 * Prune and simplify the template tree.
 *
 * In particular, makes the following economies:
 * - pcdata that is reported as silent for its whitespace setting is removed.
 * - empty cftry and cfscript blocks are removed.
 * - operators whose operands are all literals are folded into a literal.
 * - chained expressions of the same operator are flattened.
 * - comparisons against a literal are turned into runtime compare calls.
 */

final class TemplateOptimizer implements TreeTransformer {

	/**
	 * These Class objects are cached on first use through classForName; the static method
	 * initialisers below fill them before any instance method runs.
	 */
	static Class cfJspPageClass;
	static Class objectClass;
	static Class stringClass;

	/**
	 * These are overloads of CfJspPage._compare, chosen by parameter types: D2O takes a double and
	 * then an Object, O2D the reverse, and S2O and O2S do the same with a String.
	 */
	static final Method compareD2O = JavaAssembler.getStaticMethod(cfJspPageClass == null ? (cfJspPageClass = classForName("coldfusion.runtime.CfJspPage")) : cfJspPageClass, "_compare", new Class[]{Double.TYPE, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass});
	static final Method compareO2D = JavaAssembler.getStaticMethod(cfJspPageClass == null ? (cfJspPageClass = classForName("coldfusion.runtime.CfJspPage")) : cfJspPageClass, "_compare", new Class[]{objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, Double.TYPE});
	static final Method compareS2O = JavaAssembler.getStaticMethod(cfJspPageClass == null ? (cfJspPageClass = classForName("coldfusion.runtime.CfJspPage")) : cfJspPageClass, "_compare", new Class[]{stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass});
	static final Method compareO2S = JavaAssembler.getStaticMethod(cfJspPageClass == null ? (cfJspPageClass = classForName("coldfusion.runtime.CfJspPage")) : cfJspPageClass, "_compare", new Class[]{objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass});

	public Node transform(Node n) {
		switch (n.id) {
			case 0:
				n = pcdata((ASTpcdata) n);
				break;

			case 4:
				n = cfscript(n);

				break;

			case 9:
				n = cftry((ASTcftry) n);

				break;

			case 202:
				// There is no break here, so control falls through to fold after the nested
				// operands are merged, and a flattened chain of all-literal operands still
				// collapses.
				n = flatten((ExprNode) n);

			case 200:
			case 201:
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
			case 224:
			case 225:
			case 226:
			case 10001:
				n = fold((ExprNode) n);

				break;

			case 218:
			case 219:
			case 220:
			case 221:
			case 222:
			case 223:
				n = fold((ExprNode) n);

				// When folding succeeded, fold returns a literal, whose id is 25; only an unfolded
				// comparison is rewritten, because the cast to ASToperator needs the original
				// node.
				if (n.id != 25) {
					transformCompare((ASToperator) n);
				}

				break;

			case 10002:
				n = variable((ASTsimpleVariableReference) n);

				break;
		}

		return n;
	}

	/**
	 * Translate comparison operators against a literal into runtime compare calls.
	 */
	private void transformCompare(ASToperator op) {
		ExprNode lhs;
		int childindex;

		// An operand qualifies only if it is a literal holding a plain value rather than an
		// embedded expression; when both operands qualify, the left one is taken.
		if ((op.subexpr(0).id == 25)
		    && !(((ASTliteral) op.subexpr(0)).tokens.elementAt(0) instanceof ExprNode)) {
			childindex = 0;
		}

		else if ((op.subexpr(1).id == 25)
		    && !(((ASTliteral) op.subexpr(1)).tokens.elementAt(0) instanceof ExprNode)) {
			childindex = 1;
		} else
			return;

		ASTliteral child = (ASTliteral) op.subexpr(childindex);

		// A string literal that parses as a number becomes a double literal: for x LT "5" the
		// literal turns into 5.0 and compareO2D is used. A string such as "abc" makes Cast._double
		// throw, and a string compare is chosen instead.
		if (child.getType() == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)) {
			String s = (String) child.tokens.get(0);

			try {
				double d = Cast._double(s);
				child.tokens.set(0, new Double(d));
				child.setType(Double.TYPE);
				lhs = new ASTruntimeCall(op.jjtGetParent(), (childindex == 0) ? compareD2O : compareO2D, op.children);
			} catch (Exception ex) {
				lhs = new ASTruntimeCall(op.jjtGetParent(), (childindex == 0) ? compareS2O : compareO2S, op.children);
			}
		} else {
			lhs = new ASTruntimeCall(op, (childindex == 0) ? compareD2O : compareO2D, op.children);
		}

		// The operator keeps its kind but now compares the _compare result with 0.0, so a LT b
		// becomes _compare(a,b) LT 0, and the old operands become the runtime call's children.
		op.jjtAddChild(lhs, 0);
		op.jjtAddChild(new ASTliteral(new Double(0.0), op), 1);
	}

	/**
	 * A folded string longer than this many characters is not turned into a literal; the original
	 * expression stays.
	 */
	static final int literalLimit = 16383;

	/**
	 * Fold operators.
	 */
	private Node fold(ExprNode n) {
		int count = n.jjtGetNumChildren();

		// Folding stops at the first operand that is not a literal (id 25).
		for (int i = 0; i < count; ++i) {
			if (n.jjtGetChild(i).id != 25)
				return n;
		}

		// Only primitive or String results are evaluated at compile time, and any evaluation error
		// leaves the node unchanged.
		if (n.getType().isPrimitive()
		    || (n.getType() == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass))) {
			try {
				Object value = EvaluateEngine.evaluateNode(n);

				if ((value instanceof String) && (((String) value).length() > literalLimit))
					return n;

				ASTliteral literal = new ASTliteral(value, n.jjtGetParent());
				// The source span is copied so that errors reported on the literal still point at
				// the original expression.
				literal.setStartToken(n.getStartToken());
				literal.setEndToken(n.getEndToken());

				return literal;
			} catch (Exception ex) {
				// ignore, leave node as it was
			}
		}

		return n;
	}

	/*
	* Declares the variable under its codegen name.
	*/
	private ExprNode variable(ASTsimpleVariableReference var) {
		var.declareVariable(var.getCodegenVariableName());

		return var;
	}

	/**
	 * Flatten chained expressions of the same operator
	 */
	private ExprNode flatten(ExprNode node) {
		int count = 0;

		// The first pass counts the final operands: a child with the same operator id adds its own
		// children, and any other child adds one. For A + (B + C) + D the count is 4.
		for (int i = 0; i < node.children.length; ++i)
			if (node.children[i].id == node.id)
				count += node.children[i].children.length;
			else
				++count;

		Node[] children = node.children;
		node.children = null;

		// The loop walks backwards and decrements count before each add, so D goes to slot 3, C to
		// 2, B to 1 and A to 0; each moved node is re-parented to this node. Only one level of
		// nesting is merged.
		for (int i = children.length - 1; i >= 0; --i) {
			if (children[i].id == node.id) {
				for (int j = children[i].children.length - 1; j >= 0; --j) {
					Node child = children[i].children[j];
					--count;
					node.jjtAddChild(child, count);
					child.jjtSetParent(node);
				}
			} else {
				Node child = children[i];
				--count;
				node.jjtAddChild(child, count);
				child.jjtSetParent(node);
			}
		}

		return node;
	}

	Node pcdata(ASTpcdata pcdata) {
		int wsSetting = pcdata.getWhitespaceManagementSetting();

		// A result of 2 marks the text as silent under the current whitespace setting, and
		// returning null tells the caller to remove it.
		if (pcdata.checkForSilentTag(wsSetting) == 2)
			return null;

		return pcdata;
	}

	Node cftry(ASTcftry cftry) {
		if (cftry.isEmptyTry())
			return null;

		return cftry;
	}

	Node cfscript(Node cfscript) {
		// A cfscript node with no children is removed by returning null.
		return (cfscript.jjtGetNumChildren() == 0) ? null : cfscript;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class becomes a NoClassDefFoundError, which is an Error, so the static
			// initialisers above fail class loading instead of having to declare a checked
			// exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
