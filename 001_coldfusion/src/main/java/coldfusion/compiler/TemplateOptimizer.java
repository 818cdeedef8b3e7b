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
            case cfml40TreeConstants.JJTPCDATA:
                n = pcdata((ASTpcdata)n);
                break;
            // Falls through to the JJTVOID case after removing an empty switch, where a null n fails.
            case cfml40TreeConstants.JJTCFSWITCH:
                n = cfswitch((ASTcfswitch)n);
            case cfml40TreeConstants.JJTVOID:
                if ( n instanceof ASTDestructring )
                    ((ASTDestructring) n).optimize();
                break;
            case cfml40TreeConstants.JJTCFSCRIPT:
                n = cfscript(n);
                break;
            case cfml40TreeConstants.JJTCFTRY:
                n = cftry((ASTcftry)n);
                break;
            // Flattens nested operators of the same kind first, then falls through to folding.
            case ASToperator.CONCAT:
                n = flatten((ExprNode)n);
            case ASToperator.ADD:
            case ASToperator.SUBTRACT:
            case ASToperator.MOD:
            case ASToperator.MULTIPLY:
            case ASToperator.DIVIDE:
            case ASToperator.INTDIV:
            case ASToperator.EXP:
            case ASToperator.EQV:
            case ASToperator.IMP:
            case ASToperator.XOR:
            case ASToperator.NOT:
            case ASToperator.MINUS:
            case ASToperator.AND:
            case ASToperator.OR:
            case ASToperator.CONTAINS:
            case ASToperator.NOTCONTAINS:
            case ASToperator.CAST:
            case ASToperator.HOOK:
            case ASToperator.COLON:
            case VariableReference.RUNTIME_CALL:
            n = fold((ExprNode)n);
            break;

		/* comparison expressions are handled slightly differently since
			we might knock the wrong operand leaf to convert to number */
        case ASToperator.LT:
        case ASToperator.LTE:
        case ASToperator.GT:
        case ASToperator.GTE:
        case ASToperator.EQ:
        case ASToperator.NEQ:
        case ASToperator.LT_OP:
        case ASToperator.LTE_OP:
        case ASToperator.GT_OP:
        case ASToperator.GTE_OP:
        case ASToperator.EQ_OP:
        case ASToperator.NEQ_OP:
        case ASToperator.EQ_STRICT:
        case ASToperator.NEQ_STRICT:
            n = fold((ExprNode)n);
			// Comparison folding may yield a literal, which has no operands to rewrite;
			// strict equality and inequality are also never rewritten.
			if (n.id != cfml40TreeConstants.JJTLITERAL
								&& n.id != ASToperator.EQ_STRICT
								&& n.id != ASToperator.NEQ_STRICT)
            	transformCompare((ASToperator)n);
            break;
			case cfml40TreeConstants.JJTLITERAL:
				{
					// an #expr# in a string is no child of the literal, so it is walked here
					ASTliteral literal = (ASTliteral)n;
					for (int i = 0; i < literal.tokens.size(); i++)
						if (literal.tokens.get(i) instanceof ExprNode)
							literal.tokens.set(i, Treewalker.postorder((ExprNode)literal.tokens.get(i), this));
					break;
				}
			case VariableReference.VARIABLE_REFERENCE:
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
        if ( (op.subexpr(0).id != cfml40TreeConstants.JJTLITERAL ||
			((ASTliteral) op.subexpr(0)).tokens.elementAt(0) instanceof ExprNode) &&
			(op.subexpr(1).id != cfml40TreeConstants.JJTLITERAL ||
			((ASTliteral) op.subexpr(1)).tokens.elementAt(0) instanceof ExprNode))
				return;
		/* Pick the literal operand */
        if (op.subexpr(0).id != cfml40TreeConstants.JJTLITERAL ||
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
            if (n.jjtGetChild(i).id != cfml40TreeConstants.JJTLITERAL)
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
