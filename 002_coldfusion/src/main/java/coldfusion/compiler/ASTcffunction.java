/*
 * Parse node for a function tag whose attributes are validated when the attribute list is set.
 * setAttrList requires name, then checks output, access, roles, returnType, returnFormat,
 * securejson and verifyclient in turn. Each handled key is removed from a working set, and every
 * leftover attribute is finally evaluated as a string. Cast and parse failures become
 * IllegalAttributeValueException naming the current attribute. A true output pushes the tag as a
 * body tag on the parser, and jjtClose pops it, so the two calls must pair.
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

public class ASTcffunction extends ASTfunctionDefinition
{
  /**
   * Allowed access values in upper case; the attribute value is upper-cased before comparison.
   */
  public static final String PRIVATE = "PRIVATE", PUBLIC = "PUBLIC",
      PACKAGE = "PACKAGE", REMOTE = "REMOTE"; 

  FastHashtable attrMap;
  /**
   * Set from the output attribute and false when it is absent; it decides whether jjtClose pops
   * the body tag.
   */
  boolean output;

   ASTcffunction(int id)
  {
    super(id);
  }
    
  final void setAttrList(Token cffunctionToken, ASTexprlist e)
  {
    String tagName = "CFFUNCTION";
    // The called name, when set, replaces the default tag name in error messages.
    if(calledName != null) {
		tagName = calledName;
    }
    attrList = e;
    e.jjtSetParent(this);
    attrMap = new FastHashtable();
    e.populateMap(attrMap);
    // A copy, so removing handled keys leaves attrMap intact; keys still here at the end get the
    // generic check.
    HashSet keys = new HashSet(attrMap.keySet());
    ExprNode node = (ExprNode)attrMap.get("name");
    if(node != null) {
		super.setName(extractToken(node, cffunctionToken, "name"));
		keys.remove("name");
		String attrName = "";
		try {
			attrName = "output";
			if((node = (ExprNode)attrMap.get(attrName)) != null) {
				String outputValue;
				// An operator node with the id tested here is evaluated to a string; any other
				// node must reduce to a single token.
				if(node instanceof ASToperator && ((ASToperator)node).id == 215) {
					outputValue = EvaluateEngine._String(node);
				}
				else {
					outputValue = extractToken(node, cffunctionToken, attrName).image;
				}
				output = Cast._boolean(outputValue);
				if(output) {
					// Pushed only when output is true; jjtClose pops it under the same condition.
					parser.pushBodyTag(cffunctionToken);
				}
				keys.remove(attrName);
			}
			attrName = "access";
			if((node = (ExprNode)attrMap.get(attrName)) != null) {
				String value = EvaluateEngine._String(node);
				// An empty access value is accepted without checks.
				if(!"".equals(value)) {
					String accessValue = Cast._String(extractToken(node, cffunctionToken, attrName).image).toUpperCase();
					if (
						!accessValue.equals(PRIVATE) 
						 &&
						!accessValue.equals(PACKAGE)
						 &&
						!accessValue.equals(PUBLIC)
					     &&
						!accessValue.equals(REMOTE)
					) {
						throw new AttributeValueNotFromListException(tagName, attrName, accessValue, "private, package, public, remote");
					}
					// Interface methods may only be public.
					if(parser.isInterface() && !accessValue.equals(PUBLIC)) {
						InterfaceParseExceptions.throwInvalidInterfaceMethodAccess(accessValue);
					}
				}
				keys.remove(attrName);
			}
			attrName = "roles";
			if((node = (ExprNode)attrMap.get(attrName)) != null) {
				// In an interface any roles attribute is rejected, even an empty one.
				if(parser.isInterface()) {
					InterfaceParseExceptions.throwInterfaceRolesAttibException();
				}
				String value = EvaluateEngine._String(node);
				if(!"".equals(value)) {
					Token t = extractToken(node, cffunctionToken, attrName);
					if(t == null) {
						throw new IllegalAttributeValueException(tagName, attrName, "");
					}
					Cast._String(t.image);
				}
				keys.remove(attrName);
			}
			attrName = "returnType";
			// returnType is read before returnFormat because the plain format check depends on it;
			// it stays null when absent or empty.
			String returnType = null;
			if((node = (ExprNode)attrMap.get(attrName)) != null) {
				String value = EvaluateEngine._String(node);
				if(!"".equals(value)) {
					Token t = extractToken(node, cffunctionToken, attrName);
					if(t == null) {
						throw new IllegalAttributeValueException(tagName, attrName, "");
					}
					returnType = Cast._String(t.image).trim().toUpperCase();
				}
				keys.remove(attrName);
			}

			attrName = "returnFormat";
			if((node = (ExprNode)attrMap.get(attrName)) != null) {
				String value = EvaluateEngine._String(node);
				if(!"".equals(value)) {
					String returnFormatValue = Cast._String(extractToken(node, cffunctionToken, attrName).image).toUpperCase();
					if (!returnFormatValue.equals("WDDX") && !returnFormatValue.equals("JSON") && !returnFormatValue.equals("PLAIN")) {
						throw new AttributeValueNotFromListException(tagName, attrName, returnFormatValue, "wddx, json, plain");
					}
					// Example: returnFormat="plain" with returnType="struct" gives STRUCT, which
					// is not in the list, so this throws; with no returnType there is no check.
					if (returnFormatValue.equals("PLAIN") && returnType != null && !returnType.equals("ANY") && !returnType.equals("BOOLEAN") && 
							!returnType.equals("DATE") && !returnType.equals("GUID") && !returnType.equals("NUMERIC") && !returnType.equals("STRING") && 
							!returnType.equals("UUID") && !returnType.equals("VARIABLENAME") && !returnType.equals("XML")) {
						throw new IllegalAttributeValueException(tagName, attrName, RB.getString(ASTcffunction.class, "ASTcffunction.invalidReturnFormatType"));
					}
				}
				keys.remove(attrName);
			}

			attrName = "securejson";
			if((node = (ExprNode)attrMap.get(attrName)) != null) {
				String value = EvaluateEngine._String(node);
				if(!"".equals(value)) {
					Token t = extractToken(node, cffunctionToken, attrName);
					if(t == null) {
						throw new IllegalAttributeValueException(tagName, attrName, "");
					}
					try { 
						Cast._boolean(t.image); 
					}
					catch(Exception ex) { 
						// The error reports the evaluated text, not the token.
						throw new AttributeValueNotFromListException(tagName, attrName, value, "yes, no, true, false"); 
					}
				}
				keys.remove(attrName);
			}
			attrName = "verifyclient";
			if((node = (ExprNode)attrMap.get(attrName)) != null) {
				String value = EvaluateEngine._String(node);
				if(!"".equals(value)) {
					Token t = extractToken(node, cffunctionToken, attrName);
					if(t == null) {
						throw new IllegalAttributeValueException(tagName, attrName, "");
					}
					try{
						Cast._boolean(t.image);
					}
					catch(Exception ex) {
						throw new AttributeValueNotFromListException(tagName, attrName, value, "yes, no, true, false");
					}
				}
				keys.remove(attrName);
			}
			// Remaining attributes are only evaluated, so an invalid expression is reported under
			// its own attribute name.
			Iterator it = keys.iterator();
			while(it.hasNext()) {
				attrName = it.next().toString();
				Object attrVal = attrMap.get(attrName);
				if(attrVal != null && attrVal instanceof ExprNode) {
					node = (ExprNode)attrVal;
					EvaluateEngine._String(node);
				}
			}
		}
		catch(ExpressionException ex) {
			throw new IllegalAttributeValueException(tagName, attrName, ex.getMessage());
		}
		catch (NonConstantExpressionException nce)
		{
			/* throw back to caller */
			throw nce;
		}
		catch (ParseException ex)
		{
		  String detail = ex.getDetail();
		  // Interface-specific errors put their message in front of the detail.
		  if(ex instanceof InterfaceParseExceptions.InterfaceExceptionType) {
			String message = ex.getMessage();
			detail = message + " " + detail;
		  }
			throw new IllegalAttributeValueException(tagName, attrName, detail);
		}
    }
    else {
	   // A function tag without a name attribute is rejected.
	   throw new RequiredAttributesException(tagName, "name");
    }
  }
  @Override 
  void jjtClose() {
    // Balances the pushBodyTag done in setAttrList when output was true.
    if(output) {
	  parser.popBodyTag();
    }
    super.jjtClose();
  }

}
