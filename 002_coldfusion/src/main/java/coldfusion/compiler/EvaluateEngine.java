/*
 * Folds constant expressions at compile time by walking expression nodes and computing their
 * values with the runtime Cast and CfJspPage helpers. parse and parsePrecisionEvaluate lex and
 * parse a source string, parseCFMLExpr pulls out its expression, and evaluateNode dispatches on
 * the node id to evaluators for operators, literals, concatenation, casts and static calls, which
 * recurse back into evaluateNode for their operands. Variable-reference ids and non-static methods
 * throw NonConstantExpressionException.
 */
package coldfusion.compiler;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.util.RuntimeWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Allows evaluation of compile-time constant expressions.
 */
public final
class EvaluateEngine
{

    //~ Constructors

    private EvaluateEngine()
    {
    }

    //~ Methods

    static ASTcfscriptStatement parse(String expr,
                                               NeoTranslationContext tc)
    {
        // Both parse methods build a fresh lexer and parser over the string and differ only in the
        // grammar entry rule they call.
        cfml40TokenManager lexer = new cfml40TokenManager(
            new StringCharStream(expr), 2 );
        cfml40             parser = new cfml40(lexer);
        parser.setTranslationContext(tc);
        return(parser.startEvaluate());
    }

    static ASTcfscriptStatement parsePrecisionEvaluate(String expr,
                                               NeoTranslationContext tc) 
    {
        cfml40TokenManager lexer = new cfml40TokenManager(
            new StringCharStream(expr), 2 );
        cfml40 parser = new cfml40(lexer);
        parser.setTranslationContext(tc);
        return(parser.startPrecisionEvaluate());
    }

    static ExprNode parseCFMLExpr(String expr,
                                           NeoTranslationContext tc)
    {
        ASTcfscriptStatement statement =
            parse(expr, tc);
        // Only a statement of the type built by ASTtoolkit.statementLevelExpr is a bare
        // expression; anything else throws CompilerInternalException.
        if (statement.getStatementType() == 4)
            return(statement.getExpression("EXPR"));
        else
            throw new CompilerInternalException(statement);
    }

    public static String _String(ExprNode n)
                          throws AbstractParseException
    {
        // Evaluates the node and converts its value to a string; ASTstart uses this to require
        // constant extends and implements values.
        return(Cast._String(evaluateNode(n)));
    }

    static final Object evaluateNode(ExprNode n)
                      throws AbstractParseException
    {
        try{
	        // Dispatches on the node id and recurses for operands, so a non-constant node anywhere
	        // below aborts the whole evaluation with an exception.
	        switch (n.id)
    	    {
// Unary operators
        	case 214:
            	// The two unary cases negate the operand as a boolean and as a double, and box the
            	// result.
            	return(Cast._Object
                       (!Cast._boolean
                        (evaluateNode(n.subexpr(0)))));
	        case 215:
    	        return(Cast._Object
        	           (-Cast._double
            	        (evaluateNode(n.subexpr(0)))));



	        case 28:
    	        return(evaluatePrimary((ASTliteral)n));



// Binary arithmetic operators
      case 200:
      case 201:
      case 203:
      case 204:
      case 205:
      case 206:
      case 207:
              return(evaluateArithmeticOperator((ASToperator)n));


// Binary comparison operators
      case 218:
      case 219:
      case 220:
      case 221:
      case 222:
      case 223:
      case 224:
      case 225:
      case 227:
      case 228:
      case 229:
      case 230:
      case 235:
      case 236:
              return (evaluateCompare ((ASToperator)n));


// Binary logical operators
      case 209:
      case 210:
      case 213:
      case 216:
      case 217:
              return (evaluateLogicalOperator (n));

	        case 202:
    	        return(evaluateConcat(n));

	        case 10001:
    	        return(evaluateMethodCall((ASTruntimeCall)n));



// Cast
      case 226:
              // Converts the operand's value to the type recorded on the cast node, as
              // ASTtoolkit.cast sets it.
              return(Cast._cast(evaluateNode(n.subexpr(0)), n.getType()));

	        // 10002 and 10003 are the ids that ASTsimpleVariableReference and
	        // ASTstructureReference pass to their constructors, so variable and member references
	        // cannot be folded.
	        case 10000:
    	    case 10002:
    	    case 10003:
        	    throw (new NonConstantExpressionException(n));



    	    default:
	            throw(new UnsupportedOperationException
				      ("Unable to find an operator implementation for " +
	                   n.getClass().getName()));
    	    }
		}
		catch (IllegalAccessException ex)
		{
			// Reflection access failures from evaluateMethodCall surface as an unchecked
			// RuntimeWrapper.
			throw (new RuntimeWrapper(ex));
		}
    }

    private static final Object evaluateArithmeticOperator (ASToperator binop)
                                throws AbstractParseException {
	    Object result = evaluateNode (binop.subexpr(0));
        Token  operator = binop.getOperator();
        Object rhs = evaluateNode (binop.subexpr(1));

        switch (operator.kind)
        {
// Binary arithmetic operators
        case 96     : result = Cast._Object(Cast._double(result) + Cast._double(rhs)); break;
        case 97     : result = Cast._Object(Cast._double(result) - Cast._double(rhs)); break;
        case 98     : result = Cast._Object(Math.pow(Cast._double(result), Cast._double(rhs))); break;
        // Modulus and integer division convert both operands with Cast._int before calling the
        // runtime helper; the other cases work in doubles, so the power case with 2 and 10 gives
        // Math.pow(2.0, 10.0) = 1024.0.
        case 99     : result = Cast._Object(CfJspPage._mod (Cast._int(result), Cast._int(rhs))); break;
        case 100    : result = Cast._Object(CfJspPage._idiv (Cast._int(result), Cast._int(rhs))); break;
        case 101    : result = Cast._Object(Cast._double(result) * Cast._double(rhs)); break;
        case 102    : result = Cast._Object(CfJspPage._div(Cast._double(result), Cast._double(rhs))); break;
        default: throw(new UnsupportedOperationException ("Unable to decode operator " + operator));
        }

        return result;
    }

    private static final Object evaluateCompare(ASToperator comparison)
                                throws AbstractParseException
    {
        Object vlhs = evaluateNode(comparison.subexpr(0));
        Object vrhs = evaluateNode(comparison.subexpr(1));
        Token  operator = comparison.getOperator();
        boolean  result;

        switch (operator.kind)
        {
// Only applyable to strings
            case 93:
                // The contains cases compare both operands as strings; the second case negates the
                // first.
                result = CfJspPage._contains(Cast._String(vlhs), Cast._String(vrhs)); break;

            case 94:
                result = !CfJspPage._contains(Cast._String(vlhs), Cast._String(vrhs)); break;

// Binary comparison operators
            case 76:
            // Each ordering comparison accepts two token kinds mapped to the sign of
            // CfJspPage._compare, and every result is boxed through Cast._Object.
            case 90:          result = CfJspPage._compare(vlhs, vrhs) <= 0; break;
            case 78:
            case 92:          result = CfJspPage._compare(vlhs, vrhs) >= 0; break;
            case 75:
            case 89:          result = CfJspPage._compare(vlhs, vrhs) < 0; break;
            case 77:
            case 91:          result = CfJspPage._compare(vlhs, vrhs) > 0; break;
            case 79:
            case 87:          result = CfJspPage._compare(vlhs, vrhs) == 0; break;
            case 80:
            case 88:          result = CfJspPage._compare (vlhs, vrhs) != 0; break;
            default: throw new IllegalArgumentException("Cannot use comparison operator " + operator);
        }

        return Cast._Object(result);
    }

    // Logical operator evaluation - relies on short-circuit evaluation for the AND and OR operators
    private static final Object evaluateLogicalOperator(ExprNode n)
                                throws AbstractParseException
    {
        Object         result = evaluateNode(n.subexpr(0));
        ExprNode right = n.subexpr(1);

        // The left operand is always evaluated. The first three cases also always evaluate the
        // right one, computing boolean equivalence, implication (true unless left is true and
        // right false) and exclusive or.
        switch (n.id)
        {
// Only the last two operators skip the right side depending on the left value
            case 209:  result = Cast._Object(!(Cast._boolean(result) ^ Cast._boolean(evaluateNode(right)))); break;
            case 210:  result = Cast._Object(!Cast._boolean(result) | Cast._boolean(evaluateNode(right))); break;
            case 213:  result = Cast._Object(Cast._boolean(result) ^ Cast._boolean(evaluateNode(right))); break;
            // When the left value is true this returns the right operand's own value without
            // converting it to boolean; when false it returns the left value untouched and never
            // evaluates the right, so a non-constant right side does not throw.
            case 216:  result = Cast._boolean(result) ?  evaluateNode(right) : result; break;
            // The mirror case returns the left value itself when it is true and evaluates the
            // right side only otherwise.
            case 217:  result = Cast._boolean(result) ?  result : evaluateNode(right); break;
            default: throw (new UnsupportedOperationException("Unable to determine boolean value of logical operator " + n.getClass().getName()));
        }

        return result;

    }


    private static final Object evaluatePrimary(ASTliteral p)
                                throws AbstractParseException
    {
        // A one-token literal returns that token directly, evaluating it first if it is an
        // expression node, so its type is kept rather than turned into a string.
        if (p.tokens.size() == 1)
        {
            Object token = p.tokens.elementAt(0);

            if (token instanceof ExprNode)
            {
                return(evaluateNode((ExprNode)token));
            }
            return(token);
        }

        int           i;
        Object        token;
        StringBuffer    tempstr = new StringBuffer();
        int           count = p.tokens.size();


        // With several tokens, each part is stringified and appended in order; a token that is not
        // an ExprNode must be a String or the cast throws ClassCastException.
        for (i = 0; i < count; i++)
        {
            token = p.tokens.elementAt(i);


            if (token instanceof ExprNode)
            {
                ExprNode node = (ExprNode)token;
                tempstr.append(Cast._String(evaluateNode(node)));
            }
            else{
                tempstr.append((String)token);
            }
        }
        return(tempstr.toString());
    }

    private static final Object evaluateMethodCall(ASTruntimeCall cRef)
        throws IllegalAccessException, AbstractParseException
    {
        try{

            Class    pageClass = CFPage.class;
            // The call is resolved against CFPage, and only static methods qualify because the
            // method is invoked with a null receiver below.
            Method   method = cRef.getMethod(pageClass);

            if (!Modifier.isStatic(method.getModifiers()))
                throw (new NonConstantExpressionException(cRef));

            ASTfuncparams         parameters = cRef.getParameters();
            // The argument count comes from the call's parameters, and each value is cast to the
            // method's declared parameter type at the same position.
            Object[]              parray = new Object[parameters.getParamCount()];
            Class[]               parmTypes = method.getParameterTypes();


            for (int    i=0; i < parray.length; i++)
            {
                parray[i] = Cast._cast (evaluateNode(parameters.subexpr(i)),
                                        parmTypes[i]);
            }
            return(method.invoke(null, parray));
        }
        catch (InvocationTargetException ex)
        {
            // Exceptions thrown inside the invoked method are unwrapped: runtime exceptions and
            // errors propagate unchanged, and checked ones are wrapped in RuntimeWrapper.
            try {
                throw ex.getTargetException();
            }
            catch(RuntimeException rex) {
                throw rex;
            }
            catch(Error err) {
                throw err;
            }
            catch(Throwable t) {
                 throw (new RuntimeWrapper(t));
            }
        }
        catch (MethodNotFoundException ex)
        {
            throw ex;
        }
        catch (IllegalAccessException ex)
        {
            throw ex;
        }
    }

    private static final Object evaluateConcat(ExprNode n)
                                throws AbstractParseException
    {
        // Starts from the first child and appends each further child's string form in order, so
        // children a, b and c give abc.
        StringBuffer result = new StringBuffer(Cast._String(evaluateNode(n.subexpr(0))));
        int count = n.jjtGetNumChildren();

        for (int i = 1; i < count; i++){
            result.append(Cast._String (evaluateNode(n.subexpr(i))));
        }

        return(result.toString());
    }

}
