package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;

import java.lang.reflect.Method;

/** Transform certain subtrees into a more efficient form.
 * The optimizations are for AST subtrees. Data-flow optimization
 * can't be done easily at this level of abstraction.
 */

final class TemplateOptimizer implements TreeTransformer
{
    public Node preTransform(Node n) { return n; }
    
    public Node transform(Node n)
    {
        switch (n.id)
        {
            case 0:
                n = pcdata((ASTpcdata)n);
                break;
            // Falls through to case 2 after removing an empty switch, where a null n fails.
            case 17:
                n = cfswitch((ASTcfswitch)n);
            case 2:
                if ( n instanceof ASTDestructring )
                    ((ASTDestructring) n).optimize();
                break;
            case 4:
                n = cfscript(n);
                break;
            case 12:
                n = cftry((ASTcftry)n);
                break;
            // Flattens nested operators of the same kind first, then falls through to folding.
            case 202:
                n = flatten((ExprNode)n);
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
            case 237:
            case 238:
            case 10001:
            n = fold((ExprNode)n);
            break;

		/* comparison expressions are handled slightly differently since
			we might knock the wrong operand leaf to convert to number */
        case 218:
        case 219:
        case 220:
        case 221:
        case 222:
        case 223:
        case 227:
        case 228:
        case 229:
        case 230:
        case 235:
        case 236:
        case 239:
        case 240:
            n = fold((ExprNode)n);
			// Comparison folding may yield a literal (id 27), which has no operands to rewrite;
			// ids 239 and 240 are also never rewritten.
			if (n.id != 27
								&& n.id != 239
								&& n.id != 240)
            	transformCompare((ASToperator)n);
            break;
			case 27:
				{
					// an #expr# in a string is no child of the literal, so it is walked here
					ASTliteral literal = (ASTliteral)n;
					for (int i = 0; i < literal.tokens.size(); i++)
						if (literal.tokens.get(i) instanceof ExprNode)
							literal.tokens.set(i, Treewalker.postorder((ExprNode)literal.tokens.get(i), this));
					break;
				}
			case 10002:
				{
					ASTsimpleVariableReference varRef = (ASTsimpleVariableReference)n;
					n = variable(varRef);
					break;
				}
       }
       return n;
    }

	static final Method
    compareD2O = JavaAssembler.getStaticMethod(CfJspPage.class, "_compare",
                                               new Class[] {double.class, Object.class}),
    compareO2D = JavaAssembler.getStaticMethod(CfJspPage.class, "_compare",
                                               new Class[] {Object.class, double.class}),
    compareS2O = JavaAssembler.getStaticMethod(CfJspPage.class, "_compare",
                                               new Class[] {String.class, Object.class}),
    compareO2S = JavaAssembler.getStaticMethod(CfJspPage.class, "_compare",
                                               new Class[] {Object.class, String.class});

	/**
	 * Folded strings longer than 16383 characters stay unfolded, keeping literals within that
	 * size.
	 */
	static final int literalLimit = 16*1024 - 1;
   /** A comparison with a literal operand is rewritten into a runtime
	* _compare call whose result is compared with 0. A string literal that
	* converts to a number is turned into a double literal and compared
	* numerically; otherwise it is compared as a string.
	*/
	private void transformCompare(ASToperator op) {
		if ( op.getClientScriptParent() != null ) {
			return;
		}
        int childindex;
        ASTliteral child;
        ExprNode expr;
        // Returns unless at least one operand is a plain literal, not one wrapping an expression.
        if ( (op.subexpr(0).id != 27 ||
			((ASTliteral) op.subexpr(0)).tokens.elementAt(0) instanceof ExprNode) &&
			(op.subexpr(1).id != 27 ||
			((ASTliteral) op.subexpr(1)).tokens.elementAt(0) instanceof ExprNode))
				return;
		/* Pick the literal operand */
        if (op.subexpr(0).id != 27 ||
			((ASTliteral) op.subexpr(0)).tokens.elementAt(0) instanceof ExprNode)
				childindex = 1;
		else
				childindex = 0;
        child = (ASTliteral)op.subexpr(childindex);
		if (child.getType() == String.class) {
			String s = (String)child.tokens.get(0);
			try {
				// try to convert to number and compare as double
    			double d = Cast._double(s);
				child.tokens.set(0, new Double(d));
                child.setType(double.class);
				expr = new ASTruntimeCall(op.jjtGetParent(),
                        childindex==0?compareD2O:compareO2D, op.children);
			} catch (Exception e) {
				// compare as string
				expr = new ASTruntimeCall(op.jjtGetParent(),
                        childindex==0?compareS2O:compareO2S, op.children);
			}
		}
		else
			expr = new ASTruntimeCall(op, childindex==0?compareD2O:compareO2D, op.children);
        // The operator now compares the _compare result with literal 0, e.g. a < "5" becomes
        // _compare(a, 5.0) < 0.
        op.jjtAddChild(expr, 0);
        op.jjtAddChild(new ASTliteral(new Double(0), op), 1);
	}

   /** If all children of an ExprNode are constants, fold it into a
    * constant.
   */
    private Node fold(ExprNode n)
    {
		// Leave the structure alone if it has already
		// been used for a clientscript.
		if ( n.getClientScriptParent() != null ) {
			return n;
		}
        // Folds only when every child is a literal.
        for (int i = 0, count = n.jjtGetNumChildren(); i < count; i++)
            if (n.jjtGetChild(i).id != 27)
                return n;
        
        Class type = n.getType();
        // long results and non-primitive types other than String are left as expressions.
        if (type==null || type==long.class || ! (type.isPrimitive() || type==String.class) )
    		return n;
    		
        try
        {
            Object value = EvaluateEngine.evaluateNode(n);
			if ( (value instanceof String)
					&& ((String) value).length() > literalLimit ) {
                return n;
			}
            ASTliteral literal = new ASTliteral(value, n.jjtGetParent()); 
			literal.setStartToken(n.getStartToken());
			try {
				if (n.getEndToken() != null) {
					literal.setEndToken(n.getEndToken());
				}
			} catch (Exception e) {
			}
            if (n.isSpreadOperationType()) {
                literal.setSpreadOperation(true); 
            }    
            return literal;
        }
        catch (Exception e) {   // evaluation failed; keep the node
            return n;
        }
    }

	private ExprNode variable(ASTsimpleVariableReference var) {
		var.declareVariable(var.getCodegenVariableName(), var.isFinalVariable() );
		return var;
	}
   /** Pulls the children of nested nodes of the same kind up into n. <br>
    * this works backward from n's last child
    */
    private ExprNode flatten(ExprNode n)
    {
        // Counts the final number of children, e.g. (a+b)+c with a nested node of the same kind
        // gives 3.
        int count = 0;
        for (int i = 0; i < n.children.length; i++)
        {
            if (n.children[i].id == n.id)
                count += n.children[i].children.length;
            else count++;
        }

        Node[] old = n.children;
        n.children = null; // so we can do same kind of addChild() as parser
        // Fills from the back so the first jjtAddChild at the highest index sizes the array once.
        for (int i = old.length - 1; i >= 0; i--)
            if (old[i].id == n.id)
            {
             	// try using a reversed loop on the subels so that the first one
                // will go in last, and all predecessors will have enough room.
                for (int e = old[i].children.length - 1; e >= 0; e--)
                {
                    Node child = old[i].children[e];
                    count--;
                    n.jjtAddChild(child, count);
                    child.jjtSetParent(n);
                }
            }
            else
            {
                Node child = old[i];
		        count--;
                n.jjtAddChild(child, count);
                child.jjtSetParent(n);
            }

        return n;
    }
    
    Node pcdata(ASTpcdata pcdata) {
        int wsSetting = pcdata.getWhitespaceManagementSetting();
        // Whitespace-only text suppressed by the silent setting (check result 2) is removed from
        // the tree.
        if (pcdata.checkForSilentTag(wsSetting) == 2) {
            return null;
        }
        return pcdata;
    }
    
    Node cftry(ASTcftry cftry) {
        if (cftry.isEmptyTry()) {
            return null;
        } else {
            return cftry;
        }
    }
    
    Node cfswitch(ASTcfswitch cfswitch) {
        
        if (cfswitch.children == null) {
            return null;
        } else {
            return cfswitch;
        }
    }
    
    Node cfscript(Node cfscript) {
        // A script inside a try that has a finally block is kept even when empty.
        if (cfscript.jjtGetParent() instanceof ASTcftry) {
            ASTcftry tryNode = (ASTcftry) cfscript.jjtGetParent();

            if (tryNode.finallyStmt != null) {
                return cfscript;
            }
        }

        if (cfscript.jjtGetNumChildren() == 0) {
            return null;
        } else {
            return cfscript;
        }
    }
}
