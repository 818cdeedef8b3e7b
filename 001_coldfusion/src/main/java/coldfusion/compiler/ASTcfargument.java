/*
 * Models a CFARGUMENT tag. setAttrList validates the attribute list: name must be present and a
 * valid simple identifier, and required and type must cast, with cast failures reported as
 * IllegalAttributeValueException. registerArgument adds the normalized name to a function's
 * parameter definition, rejects duplicates and records the final marker. accept is empty, so
 * visitors never descend into this node.
 */
package coldfusion.compiler;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.tagext.validation.RequiredAttributesException;
import coldfusion.util.FastHashtable;

public class ASTcfargument
	extends TagNode
{
	int paramIndex;
	String paramName;

	ASTcfargument(int id)
	{
		super(id);
	}

	void registerArgument(ASTparameterDefinition paramDef)
	{
		ExprNode node = getAttrNode("name");
		Token nameToken = extractToken(node, "cfargument", "name");
		// make sure the arguments doesn't exist already
		paramName = CompilerUtil.processParamName(nameToken.image,
			parser.isWithinCFClient() );
		if (paramDef.hasParameter(paramName))
		{
			throw new IllegalArgumentRedefinitionException(nameToken);
		}
		// Keeps the position that addParameter returns for this argument.
		paramIndex = paramDef.addParameter(nameToken);
		
		ExprNode finalMarkerNode = getAttrNode("final");
		
		// Only the presence of a final attribute matters; its value is never read.
		if (finalMarkerNode != null) {
			paramDef.addFinalParameter(nameToken);
		}
	}
	
	public void accept( JJTreeVisitor v )
	{
		;
	}

	final void setAttrList(ASTexprlist e)
	{
		super.attrList = e;
		e.jjtSetParent(this);
		String attrName = "";
		ExprNode node;
		FastHashtable attrMap = new FastHashtable();

		e.populateMap(attrMap);

		Object tmpObj = null;

		// Check name
		tmpObj = attrMap.get("name");
		// A missing name, or one whose value is not an expression node, is reported as a missing
		// required attribute.
		if(tmpObj == null || !(tmpObj instanceof ExprNode)) {            
			throw new RequiredAttributesException("CFARGUMENT", "name");	
		}
		
		node = (ExprNode)tmpObj;	
		String argumentName = null;

		// attrName tracks the attribute being checked so the catch can name it; a cast failure on
		// name is reported with an empty attribute name.
		try {
			// set the attribute name properties.
			Token nameToken = extractToken(node, "CFARGUMENT", "name");
			argumentName = Cast._String(nameToken.image);

			if (!CFMLParserBase.isValidSimpleIdentifier(argumentName))
				throw new IllegalArgumentNameException(nameToken);

			// Check required
			attrName = "required";			
			tmpObj = attrMap.get(attrName);
			if(tmpObj instanceof ExprNode) {
				node = (ExprNode)tmpObj;
				// The result is discarded; the cast only validates. An ExpressionException from
				// Cast becomes IllegalAttributeValueException for "required".
				Cast._boolean(extractToken(node).image);
			}

			// Check type
			attrName = "type";
			tmpObj = attrMap.get(attrName);
			if(tmpObj instanceof ExprNode) {
				node = (ExprNode)tmpObj;
				Cast._String(extractToken(node).image);
			}
		} catch(ExpressionException ex) {
			throw new IllegalAttributeValueException( "CFARGUMENT", attrName, ex.getMessage() );			
		}
	}

	public static final class IllegalArgumentNameException extends AbstractParseException
	{
		String m_sName;

		IllegalArgumentNameException (Token name)
		{
			super (name);
			m_sName = name.image;
		}

		public String getArgName()
		{
			return m_sName;
		}
	}

	public static final class IllegalArgumentRedefinitionException extends AbstractParseException
	{
		String m_sName;

		IllegalArgumentRedefinitionException(Token name)
		{
			super(name);
			m_sName = name.image;
		}

		public String getArgName()
		{
			return m_sName;
		}
	}
}
