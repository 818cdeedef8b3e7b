/*
 * Folds a parsed CFML expression tree into a Java value at compile time, without a page or
 * variables. evaluateNode dispatches on each node's id to a helper, and each helper calls
 * evaluateNode again for its child nodes, so evaluation recurses depth first. Any variable
 * reference throws NonConstantExpressionException, so only trees made of literals, operators and
 * static non-void CFPage functions can be folded. The parse methods build a lexer and a parser
 * bound to the given translation context, and differ only in the parser entry rule they call.
 * There is no shared state, and all members are static.
 */
package coldfusion.compiler;

import coldfusion.runtime.CFInteger;
import coldfusion.runtime.CFLong;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.util.RuntimeWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Evaluate() engine. This turns an expression string into a Java value.
 */
final public class EvaluateEngine {
    /**
     * The constructor is private, so the class cannot be instantiated and is used only through its
     * static methods.
     */
    private EvaluateEngine() {}

    /**
     * Parse a string into a statement node.
     */
    static ASTcfscriptStatement parse(String expr, NeoTranslationContext tc) {
        cfml40TokenManager lexer = new cfml40TokenManager(
            new StringCharStream(expr), 2
        );
        cfml40 parser = new cfml40(lexer);
        parser.setTranslationContext(tc);

        // startEvaluate returns a single statement node. Callers check its statement type before
        // reading its parts.
        return parser.startEvaluate();
    }
    static ASTcfscriptStatement parsePrecisionEvaluate(String expr, NeoTranslationContext tc) {        
        cfml40TokenManager lexer = new cfml40TokenManager(
            new StringCharStream(expr), 2
        );
        cfml40 parser = new cfml40(lexer);
        parser.setTranslationContext(tc);
        
        // The lexer and parser are set up exactly as in parse. Only the entry rule changes, to
        // startPrecisionEvaluate.
        return parser.startPrecisionEvaluate();
    }
    
    
    static ExprNode parseCFMLExpr(String expr, NeoTranslationContext tc){
    	ASTcfscriptStatement statement = parse(expr, tc);
    	
    	// Only a bare expression statement yields a node. An assignment or any other statement
    	// type throws CompilerInternalException carrying the statement.
    	if (statement.getStatementType() == ASTcfscriptStatement.EXPRESSION)
	        return statement.getExpression("EXPR");
	    else
	        throw new CompilerInternalException(statement);
    }
    
    /**
     * Evaluate a node and convert the result to a string.
     */
    public static String _String(ExprNode node)
        throws AbstractParseException
    {    
        // A NonConstantExpressionException from evaluating the tree propagates unchanged, and
        // nothing is converted.
        return Cast._String(evaluateNode(node));    
    }

    /**
     * Evaluate a constant expression node. Nodes that are not constant
     * raise a NonConstantExpressionException.
     */
    final static Object evaluateNode(ExprNode n)
        throws AbstractParseException
    {
        try {
            // Dispatch uses the node id. Every branch reads its children through subexpr, which
            // casts each child to ExprNode.
            switch (n.id) {
            case cfml40TreeConstants.JJTLITERAL:
                return evaluatePrimary((ASTliteral)n);
            case ASToperator.ADD:
            case ASToperator.SUBTRACT:
            case ASToperator.MOD:
            case ASToperator.MULTIPLY:
            case ASToperator.DIVIDE:
            case ASToperator.INTDIV:
            case ASToperator.EXP:
                return evaluateArithmeticOperator((ASToperator)n);
            case ASToperator.CONCAT:
                return evaluateConcat(n);
            case ASToperator.EQV:
            case ASToperator.IMP:
            case ASToperator.XOR:
            case ASToperator.AND:
            case ASToperator.OR:
                return evaluateLogicalOperator(n);
            case ASToperator.NOT:
                // The operand is converted to boolean with Cast._boolean, negated, then boxed
                // again.
                return Cast._Object(!Cast._boolean(evaluateNode(n.subexpr(0))));
            case ASToperator.MINUS:
            {
                // unary minus, keeping integer and long operands integral
                Object value = evaluateNode(n.subexpr(0));

                // An Integer 5 gives an int -5 rather than the double -5.0, so integral operands
                // keep their integral type.
                if (value instanceof Integer || value instanceof CFInteger)
                    return -Cast._int(value);

                if (value instanceof Long || value instanceof CFLong)
                    return -Cast._long(value);

                // Values that are not Integer, CFInteger, Long or CFLong are converted with
                // Cast._double and negated as doubles.
                return Cast._Object(-Cast._double(evaluateNode(n.subexpr(0))));
            }
            case ASToperator.LT:
            case ASToperator.LTE:
            case ASToperator.GT:
            case ASToperator.GTE:
            case ASToperator.EQ:
            case ASToperator.NEQ:
            case ASToperator.CONTAINS:
            case ASToperator.NOTCONTAINS:
            case ASToperator.LT_OP:
            case ASToperator.LTE_OP:
            case ASToperator.GT_OP:
            case ASToperator.GTE_OP:
            case ASToperator.EQ_OP:
            case ASToperator.NEQ_OP:
            case ASToperator.EQ_STRICT:
            case ASToperator.NEQ_STRICT:
                return evaluateCompare((ASToperator)n);
            case ASToperator.CAST:
                // The target type is the one stored on the node through setType.
                return Cast._cast(evaluateNode(n.subexpr(0)), n.getType());
            case ASToperator.HOOK:
                return evaluateHook((ASToperator)n);
            case VariableReference.ARRAY_REFERENCE:
            case VariableReference.VARIABLE_REFERENCE:
            case VariableReference.STRUCT_REFERENCE:
                // Variables cannot be resolved without a page, so any array, struct or simple
                // variable reference marks the whole expression as non-constant.
                throw new NonConstantExpressionException(n);
            case VariableReference.RUNTIME_CALL:
                return evaluateMethodCall((ASTruntimeCall)n);
            default:
                // Any other node id fails with the node's class name in the message.
                throw new UnsupportedOperationException(
                    "Unable to find an operator implementation for " + n.getClass().getName()
                );
            }
        } catch (IllegalAccessException ex) {
            // The only IllegalAccessException here comes from the reflective call in
            // evaluateMethodCall. It is wrapped in the unchecked RuntimeWrapper.
            throw new RuntimeWrapper(ex);
        }
    }

    /**
     * Evaluate an arithmetic calculation.
     */
    private final static Object evaluateArithmeticOperator(ASToperator binop)
        throws AbstractParseException
    {
        // The left operand is evaluated first, then the right. The operation is chosen by the
        // operator token's kind, not by the node id.
        Object result = evaluateNode(binop.subexpr(0));            
        Token operator = binop.getOperator();           
        Object rhs = evaluateNode(binop.subexpr(1));

        switch (operator.kind) {
        case 113:
            // The sum, difference, power, product and quotient cases convert both operands to
            // double, so 2 + 3 passes the double 5.0 to Cast._Object.
            result = Cast._Object(Cast._double(result) + Cast._double(rhs));
            break;
        case 114:
            result = Cast._Object(Cast._double(result) - Cast._double(rhs));
            break;
        case 115:
            result = Cast._Object(Math.pow(Cast._double(result), Cast._double(rhs)));
            break;
        case 116:
            // The mod and integer-division cases convert both operands with Cast._int and pass
            // ints to CfJspPage.
            result = Cast._Object(CfJspPage._mod(Cast._int(result), Cast._int(rhs)));
            break;
        case 117:
            result = Cast._Object(CfJspPage._idiv(Cast._int(result), Cast._int(rhs)));
            break;
        case 118:
            result = Cast._Object(Cast._double(result) * Cast._double(rhs));
            break;
        case 119:
            // Division goes through CfJspPage._div, so that method decides what a zero divisor
            // does.
            result = Cast._Object(CfJspPage._div(Cast._double(result), Cast._double(rhs)));
            break;
        default:
        	// A token kind with no case here throws, even when the node id was one of the
        	// arithmetic ids.
        	throw new UnsupportedOperationException(
                    "Unable to decode operator " + operator
             );
        }
        return result;
    }

    /**
     * Evaluate a comparison expression. First, evaluate the values they are
     * comparing. Then apply the comparison selected by the operator token.
     */
    private final static Object evaluateCompare(ASToperator comparison)
        throws AbstractParseException
    {
        Object vlhs = evaluateNode(comparison.subexpr(0));
        Object vrhs = evaluateNode(comparison.subexpr(1));
        Token operator = comparison.getOperator();
        boolean result;

        // Each non-strict comparison shares one branch between two token kinds. Both operands are
        // always evaluated before the switch.
        switch (operator.kind) {
        case 89:
        case 106:
            result = CfJspPage._compare(vlhs, vrhs) < 0;
            break;            
        case 90:
        case 107:
            result = CfJspPage._compare(vlhs, vrhs) <= 0;
            break;
        case 91:
        case 108:
            result = CfJspPage._compare(vlhs, vrhs) > 0;
            break;
        case 92:
        case 109:
            result = CfJspPage._compare(vlhs, vrhs) >= 0;
            break;            
        case 100:
        case 104:
            result = CfJspPage._compare(vlhs, vrhs) == 0.0;
            break;
        case 101:
        case 105:
            result = CfJspPage._compare(vlhs, vrhs) != 0.0;
            break;
        case 102:
            // The strict forms use _strictCompare instead of _compare.
            result = CfJspPage._strictCompare(vlhs, vrhs) == 0.0;
            break;
        case 103:
            result = CfJspPage._strictCompare(vlhs, vrhs) != 0.0;
            break;
        case 110:
            // Contains converts both sides to strings first. The not-contains case below negates
            // the same test.
            result = CfJspPage._contains(Cast._String(vlhs), Cast._String(vrhs));
            break;
        case 111:
            result = !CfJspPage._contains(Cast._String(vlhs), Cast._String(vrhs));
            break;
        default:
        	throw new IllegalArgumentException("Cannot use comparison operator " + operator);
        }

        // The boolean result is boxed through Cast._Object, the same as the other operators.
        return Cast._Object(result);
    }

    private final static Object evaluateHook(ASToperator comparison)
        throws AbstractParseException
    {
        // The second child holds both branches as its own two children. Only the chosen branch is
        // evaluated, so true ? 1 : x folds to 1 even though x is a variable.
        boolean compExpr = Cast._boolean(evaluateNode(comparison.subexpr(0)));
        if (compExpr)
            return evaluateNode(comparison.subexpr(1).subexpr(0));
        return evaluateNode(comparison.subexpr(1).subexpr(1));
    }
    
    /**
     * Evaluate a logical operator. The and/or forms short-circuit and
     * return the deciding operand.
     */
    private final static Object evaluateLogicalOperator(ExprNode n)
        throws AbstractParseException
    {
        Object result = evaluateNode(n.subexpr(0));
        ExprNode right = n.subexpr(1);

        // The operator is chosen by node id here, unlike the arithmetic and comparison helpers,
        // which use the token kind.
        switch (n.id) {
        case ASToperator.EQV:
            // Equivalence is true when both sides agree, so true eqv true and false eqv false
            // both give true.
            result = Cast._Object(!(Cast._boolean(result) ^ Cast._boolean(evaluateNode(right))));
            break;
        case ASToperator.IMP:
            // Implication is the same as not A or B; both sides are always evaluated because
            // | does not short-circuit.
            result = Cast._Object(!Cast._boolean(result) | Cast._boolean(evaluateNode(right)));
            break;
        case ASToperator.XOR:
            // Xor always evaluates both sides, because its result depends on each of them.
            result = Cast._Object(Cast._boolean(result) ^ Cast._boolean(evaluateNode(right)));
            break;
        case ASToperator.AND:
            // And: if the left side is false it is returned unconverted, and the right side
            // is never evaluated.
            result = Cast._boolean(result) ? evaluateNode(right) : result;
            break;
        case ASToperator.OR:
            // Or: if the left side is true it is returned as is, not converted to a
            // boolean.
            result = Cast._boolean(result) ? result : evaluateNode(right);
            break;
        default:
        	throw new UnsupportedOperationException(
                    "Unable to determine boolean value of logical operator " + n.getClass().getName()
            );
        }

        return result;
    }

    /**
     * Evaluate a literal. A single token is returned as is, or evaluated
     * if it is an ExprNode. With more than one token, the value is the
     * concatenation of the raw strings and the evaluated ExprNodes.
     */
    private final static Object evaluatePrimary(ASTliteral p)
        throws AbstractParseException
    {
        // With a single token the value keeps its type: a non-ExprNode token is returned as is,
        // not converted to a string.
        if ((p.tokens.size() == 1)) {
            Object token = p.tokens.elementAt(0);
            if (token instanceof ExprNode) {
                ExprNode n = (ExprNode)token;
                return evaluateNode(n);
            }
            else
            	return token;
        }
        else {
            StringBuilder tempstr = new StringBuilder();
            int count = p.tokens.size();
            for (int i = 0; i < count; i++) {
                Object token = p.tokens.elementAt(i);
                if (token instanceof ExprNode) {
                    ExprNode n = (ExprNode)token;
                    tempstr.append(Cast._String(evaluateNode(n)));
                }
                else {
                    // In a literal of several tokens, every token that is not an ExprNode is cast
                    // to String, so any other type throws ClassCastException.
                    tempstr.append((String)token);
                }
            }
            return tempstr.toString();
        }
    }

    /**
     * Evaluate a call to a static, non-void CFPage function.
     */
    private final static Object evaluateMethodCall(ASTruntimeCall cRef)
        throws IllegalAccessException, AbstractParseException
    {
        try {
        	Class c;
            // Functions are looked up only on CFPage.
            c = CFPage.class;
            
            Method method = cRef.getMethod(c);

            // The call is treated as non-constant if the method is an instance method or returns
            // void. It is also non-constant if the start token's image has a dot after its first
            // character, as in a dotted call.
            if (!Modifier.isStatic(method.getModifiers()) || 
                method.getReturnType().isAssignableFrom(void.class) ||
                cRef.getStartToken().image.indexOf(".") > 0
                )
                throw new NonConstantExpressionException(cRef);
            
            ASTfuncparams parameters = cRef.getParameters();
            // The argument count comes from the parse tree. Each argument is folded, then cast to
            // the parameter type declared at the same position.
            Object[] parray = new Object[parameters.getParamCount()];
            Class[] parmTypes = method.getParameterTypes();

            for (int i = 0; i < parray.length; i++) 
                parray[i] = Cast._cast(evaluateNode(parameters.subexpr(i)), parmTypes[i]);

            // The receiver is null because the method was checked to be static.
            return method.invoke(null, parray);
        } catch (InvocationTargetException ex) {
            try {
                // The real cause is rethrown. RuntimeExceptions and Errors pass through unchanged,
                // and checked throwables are wrapped in RuntimeWrapper.
                throw ex.getTargetException();
            } catch (RuntimeException ex2) {
                throw ex2;
            } catch (Error ex2) {
                throw ex2;
            } catch (Throwable ex2) {
                throw new RuntimeWrapper(ex2);
            }
        } catch (MethodNotFoundException ex) {
            // A MethodNotFoundException from getMethod propagates unchanged to the caller.
            throw ex;
        } catch (IllegalAccessException ex) {
            throw ex;
        }
    }
    
    /**
     * Concatenation operator, which builds up a StringBuilder out of all values of
     * the ExprNode children.
     */
    private final static Object evaluateConcat(ExprNode n)
        throws AbstractParseException
    {
    	// The first child seeds the builder, and the loop appends children 1 and above as strings.
    	// A node with three children a, b and c therefore yields the joined string abc.
    	StringBuilder result = new StringBuilder(Cast._String(evaluateNode(n.subexpr(0))));
        int count = n.jjtGetNumChildren();
        for (int i = 1; i < count; i++)
            result.append(Cast._String(evaluateNode(n.subexpr(i))));
        return result.toString();
    }
}
