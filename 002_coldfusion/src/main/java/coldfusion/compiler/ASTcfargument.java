/*
 * Parse node for an argument tag that is checked at parse time. setAttrList requires a name that
 * is a simple identifier. It also requires required to cast to boolean and type to string. Inside
 * an interface, a non-empty default must also be a single token. registerArgument then records the
 * upper-cased name in the enclosing parameter definition, rejects duplicates and keeps the
 * returned position. accept is empty, so the default tag visiting does not run.
 */
package coldfusion.compiler;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.tagext.validation.RequiredAttributesException;
import coldfusion.util.FastHashtable;

class ASTcfargument extends TagNode 
{
  /**
   * Position returned by addParameter for this argument.
   */
  int paramIndex;
  String paramName;
  public static final class IllegalArgumentRedefinitionException extends AbstractParseException
  {
	String m_sName;
	IllegalArgumentRedefinitionException(Token name) {
	  super(name);
	  m_sName = name.image;
	}
	public String getArgName() {
	  return m_sName;
	}
  }
  
  public static final class IllegalArgumentNameException extends AbstractParseException
  {
	String m_sName;
	IllegalArgumentNameException(Token name) {
	  super(name);
	  m_sName = name.image;
	}
	public String getArgName() {
	  return m_sName;
	}
  }
  
  ASTcfargument(int id) {
    super(id);
  }

  void registerArgument(ASTparameterDefinition paramDef)
  {
	ExprNode node = getAttrNode("name");	
	Token nameToken = extractToken(node, "cfargument", "name");
    // Names are compared in upper case, so "id" and "ID" count as a redefinition.
    paramName = nameToken.image.toUpperCase();	
    if(paramDef.hasParameter(paramName)) {
		throw new IllegalArgumentRedefinitionException(nameToken);
    }	
    paramIndex = paramDef.addParameter(nameToken);
  }

  // to prevent the default TagNode behaviour
  public void accept(JJTreeVisitor visitor)
  {
  }
  @Override
  final void setAttrList(ASTexprlist e)
  {
    attrList = e;
    e.jjtSetParent(this);
    FastHashtable attrMap = new FastHashtable();
    e.populateMap(attrMap);
    Object tmpObj = null;
    tmpObj = attrMap.get("name");
    if(tmpObj != null && tmpObj instanceof ExprNode) {
		ExprNode node = (ExprNode) tmpObj;
		// attrName tracks the attribute being checked, so a cast failure is reported against that
		// attribute.
		String attrName = "";
		String argumentName = null;
		try {
			Token nameToken = extractToken(node, "CFARGUMENT", "name");
			argumentName = Cast._String(nameToken.image);
			if(!CFMLParserBase.isValidSimpleIdentifier(argumentName)) {
				throw new IllegalArgumentNameException(nameToken);
			}
			attrName = "required";
			tmpObj = attrMap.get(attrName);
			if(tmpObj instanceof ExprNode) {
				node = (ExprNode) tmpObj;
				// Results are discarded; the casts only validate, throwing ExpressionException for
				// a value such as required="maybe".
				Cast._boolean(extractToken(node).image);
			}
			attrName = "type";
			tmpObj = attrMap.get(attrName);
			if(tmpObj instanceof ExprNode) {
				node = (ExprNode) tmpObj;
				Cast._String(extractToken(node).image);
			}
		} 
		catch (ExpressionException ex) {
			throw new IllegalAttributeValueException("CFARGUMENT", attrName, ex.getMessage());
		}
		try {
			attrName = "default";
			tmpObj = attrMap.get(attrName);
			// Only interfaces check the default, and an empty default is skipped. An
			// IllegalAttributeValueException here becomes an invalid default argument error naming
			// the argument.
			if(parser != null && parser.isInterface() && tmpObj instanceof ExprNode  && !EvaluateEngine._String(node = (ExprNode) tmpObj).equals("")) {
				Cast._String(extractToken(node).image);
			}
		}
		catch(IllegalAttributeValueException ae) {
			InterfaceParseExceptions.throwInvalidDefaultArgumentAttribute(argumentName);
		}
    }
    else {
	   // Reached when name is absent or is not an expression node.
	   throw new RequiredAttributesException("CFARGUMENT", "name");
    }
  }
}
