/*
 * Models a CFFUNCTION tag. setAttrList names the function and validates output, access, roles,
 * returnType, returnFormat, securejson and verifyclient, then evaluates any remaining attributes
 * as constants. ExpressionException and ParseException are rethrown as
 * IllegalAttributeValueException naming the attribute. When output is true, the parser gets a body
 * tag pushed here, and jjtClose pops it, so the two calls pair up. The closure overload makes a
 * synthetic name token and then delegates to the main overload.
 */
package coldfusion.compiler;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.tagext.validation.AttributeValueNotFromListException;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.tagext.validation.RequiredAttributesException;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;

import java.util.HashSet;
import java.util.Iterator;

public class ASTcffunction
	extends ASTfunctionDefinition
{

    public static final String PRIVATE = "PRIVATE";
    public static final String PUBLIC = "PUBLIC";
    public static final String PACKAGE = "PACKAGE";
    public static final String REMOTE = "REMOTE";
	/**
	 * Rebuilt by each setAttrList call.
	 */
	FastHashtable attrMap;
	/**
	 * False by default; jjtClose reads it to decide whether to pop the body tag.
	 */
	boolean output;

	//
	//	Constructor
	//
	ASTcffunction(int id)
	{
		super(id);
	}

    final void setAttrList(String cfClosureName, ASTexprlist e)
	{
		// Anonymous functions encoded as CFFUNCTION need to have a name token with image assigned as below.
		// This token will be used as the (dummy) name of the anon function declaration.
		Token anonymousClosureToken = Token.newToken(0);

		attrMap = new FastHashtable();
		e.populateMap(attrMap);
		// closureCount grows with each anonymous closure, so names stay distinct, for example
		// "_CF_ANONYMOUSCLOSURE_3" or "_CF_ANONYMOUSCLOSURE_ELVIS4".
		if ( attrMap.get("elvisClosure") != null )
			anonymousClosureToken.image = "_CF_ANONYMOUSCLOSURE_ELVIS" + closureCount++;
		else
			anonymousClosureToken.image = "_CF_ANONYMOUSCLOSURE_" + closureCount++;
		anonymousClosure = true;
		closure = true;
		// The delegate rebuilds attrMap and picks its naming branch from the elvisClosure or
		// anonymousClosure keys, not from these flags.
		setAttrList(anonymousClosureToken, e);
	}

	//
	// 	Validate the attributes; the name attribute is required unless this is a closure
	//
	final void setAttrList(Token cffunctionToken, ASTexprlist e)
	{
   		String tagName = "CFFUNCTION";
   		// calledName, when set, replaces "CFFUNCTION" in every error message.
   		if (calledName != null)
   			tagName = calledName;
	    this.attrList = e;
		e.jjtSetParent(this);
		attrMap = new FastHashtable();
		e.populateMap(attrMap);
		// Each handled attribute is removed from this copy; whatever remains is checked by the
		// loop at the end.
		HashSet keys = new HashSet(attrMap.keySet());

		ExprNode node = (ExprNode) attrMap.get("name");
		/* A named function */
		if (node != null)
		{
			// An explicit name wins over the closure markers, so a named closure keeps its given
			// name.
			super.setName(extractToken(node, cffunctionToken, "name"));
			keys.remove("name");
		}
		/* Else an anonymous function */
		else if (attrMap.get("elvisClosure") != null)
			super.setNameForElvisClosure(cffunctionToken);
		else if (attrMap.get("anonymousClosure") != null)
			super.setNameForClosure(cffunctionToken);
		/* Not a closure so throw missing name attribute exception */
		else
			throw new RequiredAttributesException(tagName, "name");

		//
		//	Save the output parameter's value.  Used in the jjtClose
		//	method
		//
		String attrName = "";
		try
		{
			attrName = "output";
			if ((node = (ExprNode) attrMap.get(attrName)) != null)
			{
				String outputValue;
				// A unary minus operator node is evaluated as an expression; anything else must be a
				// single token.
				if( node instanceof ASToperator && ((ASToperator)node).id==ASToperator.MINUS  )
					outputValue = EvaluateEngine._String(node);
				else
					outputValue = extractToken(node, cffunctionToken, attrName).image;
				output = Cast._boolean(outputValue);
				// A true output pushes a body tag that jjtClose pops later.
				if (output)
					parser.pushBodyTag(cffunctionToken);

				keys.remove(attrName);
			}

			attrName = "access";
			if ((node = (ExprNode) attrMap.get(attrName)) != null)
			{
				String value = EvaluateEngine._String(node);
				// An empty access value skips validation but is still removed from keys.
				if (!"".equals(value))
				{
					// The check is case-insensitive: "Public" becomes "PUBLIC" and is accepted,
					// while "global" throws AttributeValueNotFromListException. Inside an
					// interface, only PUBLIC passes.
					String accessValue = Cast._String(extractToken(node, cffunctionToken, attrName).image).toUpperCase();
					if (!accessValue.equals(PRIVATE) && !accessValue.equals(PACKAGE) && !accessValue.equals(PUBLIC) &&
                        !accessValue.equals(REMOTE))
					{
						throw new AttributeValueNotFromListException(tagName, attrName, accessValue,"private, package, public, remote");
					}
					if (parser.isInterface() && !accessValue.equals("PUBLIC"))
						InterfaceParseExceptions.throwInvalidInterfaceMethodAccess(accessValue);
				}
				keys.remove(attrName);
			}
			attrName = "roles";
			if ((node = (ExprNode) attrMap.get(attrName)) != null)
			{
				// In an interface, roles is rejected whatever its value, even an empty one.
				if (parser.isInterface())
					InterfaceParseExceptions.throwInterfaceRolesAttibException();

				String value = EvaluateEngine._String(node);
				if (!"".equals(value))
				{
					Token t = extractToken(node, cffunctionToken, attrName);
					if(t==null)
						throw new IllegalAttributeValueException(tagName, attrName, "" );

					Cast._String(t.image);
				}
				keys.remove(attrName);
			}

			// The return type is kept to check it against returnFormat 'plain'
			attrName = "returnType";
			String returnType = null;
			if ((node = (ExprNode) attrMap.get(attrName)) != null)
			{
				String value = EvaluateEngine._String(node);
				if (!"".equals(value))
				{
					Token t = extractToken(node, cffunctionToken, attrName);
					if(t==null)
						throw new IllegalAttributeValueException(tagName, attrName, "" );
					
					// returnType is read before returnFormat so the plain-format check below can
					// use it.
					returnType = Cast._String(t.image).trim().toUpperCase();
				}
				keys.remove(attrName);
			}

			attrName = "returnFormat";
			if ((node = (ExprNode) attrMap.get(attrName)) != null)
			{
				String value = EvaluateEngine._String(node);
				if (!"".equals(value))
				{
					String returnFormatValue = Cast._String(extractToken(node, cffunctionToken, attrName).image).toUpperCase();
					if (!returnFormatValue.equals("WDDX") && !returnFormatValue.equals("JSON") && !returnFormatValue.equals("PLAIN"))
					{
						throw new AttributeValueNotFromListException(tagName, attrName, returnFormatValue,"wddx, json, plain");
					}
					// For example, returnFormat "plain" with returnType "struct" (uppercased to
					// "STRUCT") is not in the list and throws, while "plain" with no returnType is
					// accepted.
					if ((returnFormatValue.equals("PLAIN")) && (returnType != null) &&
						(!returnType.equals("ANY") && !returnType.equals("BOOLEAN") && !returnType.equals("DATE")
						&& !returnType.equals("GUID") && !returnType.equals("NUMERIC")
						&& !returnType.equals("STRING") && !returnType.equals("UUID") && !returnType.equals("VARIABLENAME") && !returnType.equals("XML")))
					{
						throw new IllegalAttributeValueException(tagName, attrName,RB.getString(ASTcffunction.class, "ASTcffunction.invalidReturnFormatType"));
					}
				}
				keys.remove(attrName);
			}
			attrName = "securejson";
			if ((node = (ExprNode) attrMap.get(attrName)) != null)
			{
				String value = EvaluateEngine._String(node);
				if (!"".equals(value))
				{
					Token t = extractToken(node, cffunctionToken, attrName);
					if(t==null)
						throw new IllegalAttributeValueException(tagName, attrName, "" );
					// Any cast failure is reported as a list error showing the evaluated value.
					try {
						Cast._boolean(t.image);
					} catch (Exception ex) {
						throw new AttributeValueNotFromListException(tagName, attrName, value,"yes, no, true, false" );
					}
				}
				keys.remove(attrName);
			}
			attrName = "verifyclient";
			if ((node = (ExprNode) attrMap.get(attrName)) != null)
			{
				String value = EvaluateEngine._String(node);
				if (!"".equals(value))
				{
					Token t = extractToken(node, cffunctionToken, attrName);
					if(t==null)
						throw new IllegalAttributeValueException(tagName, attrName, "" );
					try {
						Cast._boolean(t.image);
					} catch (Exception ex) {
						throw new AttributeValueNotFromListException(tagName, attrName, value,"yes, no, true, false" );
					}
				}
				keys.remove(attrName);
			}

			// Attributes not handled above only need to evaluate to a constant string; the result
			// is discarded, and an ExpressionException names that attribute.
			for( Iterator it=keys.iterator(); it.hasNext(); )
			{
				attrName = it.next().toString();
				Object attrVal = attrMap.get(attrName);
				if (attrVal != null && attrVal instanceof ExprNode)
				{
					node = (ExprNode) attrVal;
					EvaluateEngine._String(node);
				}
			}
		} catch (ExpressionException ex)
		{
			throw new IllegalAttributeValueException(tagName, attrName, ex.getMessage());
		}catch (NonConstantExpressionException nce)
		{
			// This is rethrown as is, not wrapped as an attribute-value error.
			throw nce;
		}catch ( ParseException ex )
		{
			// Interface exceptions carry their text in the message, so it is prepended to the detail.
			String detail = ex.getDetail();
			if ( ex instanceof InterfaceParseExceptions.InterfaceExceptionType )
			{
				String message = ex.getMessage();
				detail = message + " " + detail;
			}
			throw new IllegalAttributeValueException(tagName, attrName, detail);
		}
	}

	void jjtClose()
	{
		// Pops only if setAttrList pushed, keeping the parser's body-tag stack balanced.
		if (output)
			parser.popBodyTag();

		super.jjtClose();
	}
}
