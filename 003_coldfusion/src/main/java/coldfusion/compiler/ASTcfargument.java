/*
 * Builds and validates the node for a function-argument tag. setAttrList fills a map from the
 * attribute list, requires a name attribute and checks that it is a valid simple identifier. It
 * also converts the required and type values, so unreadable values are reported as
 * IllegalAttributeValueException. registerArgument later records the upper-cased name in a
 * parameter definition, rejecting a name already present, and keeps the slot index it returns. Two
 * nested exception types carry the offending argument name.
 */
package coldfusion.compiler;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.tagext.validation.RequiredAttributesException;
import coldfusion.util.FastHashtable;

class ASTcfargument
      extends TagNode
{
	int paramIndex;
	String paramName;

	ASTcfargument(int id) {super(id);}


	void registerArgument(ASTparameterDefinition paramDef)
	{
		// Relies on setAttrList having already confirmed that the name attribute exists.
		ExprNode node = getAttrNode("name");
		Token nameToken = StatementNode.extractToken(node);
		// Upper-casing makes the redefinition check case-insensitive, so arguments x and X
		// collide.
		paramName = nameToken.image.toUpperCase();
		if (paramDef.hasParameter(paramName))
		   throw new IllegalArgumentRedefinitionException(nameToken);
		paramIndex = paramDef.addParameter(nameToken);
	}

	public void accept(JJTreeVisitor visitor) {}


	final void setAttrList(ASTexprlist e) 
	{
		this.attrList = e;
		e.jjtSetParent(this);

		FastHashtable attrMap = new FastHashtable();

		e.populateMap(attrMap);

		ExprNode node = (ExprNode)attrMap.get("name");

		if (node == null)
		{
			throw new RequiredAttributesException(
                                       		"CFARGUMENT",
                	                        "name");
		}


		// attrName tracks the attribute being checked, so the catch block below can name it.
		String attrName = "";
		try
		{
			//Check Name
			attrName = "name";
			if ( (node = (ExprNode)attrMap.get(attrName)) != null)
			{
				Token nameToken = StatementNode.extractToken(node);
				String sName = Cast._String(nameToken.image);
				if (!CFMLParserBase.isValidSimpleIdentifier(sName))
				{
		      		       throw new IllegalArgumentNameException(nameToken);
				}
			}
		

			//Check required
			attrName = "required";
			if ( (node = (ExprNode)attrMap.get(attrName)) != null)
			{
				Token t = StatementNode.extractToken(node);

				boolean required = Cast._boolean(t.image);
				//@@TODO: Store in symbol table. 
			}

			//Check type
			attrName = "type";
			if ( (node = (ExprNode)attrMap.get(attrName)) != null)
			{
				Token t = StatementNode.extractToken(node);
				String type = Cast._String(t.image);
			}
		}
		catch (ExpressionException ex)
		{
			// Any ExpressionException raised while converting the values above becomes an
			// attribute-value error naming the tag and the attribute being checked.
			throw new IllegalAttributeValueException(
                                	"CFARGUMENT",
	                                attrName,
        	                      	ex.getMessage());
		}

	}

	public static final class IllegalArgumentRedefinitionException
	       extends AbstractParseException
	{
		String m_sName;
		IllegalArgumentRedefinitionException(Token name)
		{
			super(name);
			m_sName = name.image;
		}

		public String getArgName()
		{
			return (m_sName);
		}

	}

	public static final class IllegalArgumentNameException
	       extends AbstractParseException
	{
		String m_sName;
		IllegalArgumentNameException(Token name)
		{
			super(name);
			m_sName = name.image;
		}

		public String getArgName()
		{
			return (m_sName);
		}

	}


}
