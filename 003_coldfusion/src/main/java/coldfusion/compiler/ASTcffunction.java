/*
 * Builds the node for a tag-style function definition from its attribute list. setAttrList
 * requires a name, registers it through the base class, and then checks the output, access, roles
 * and returnType attributes. Conversion or parse failures become IllegalAttributeValueException
 * naming the attribute being read. When output is true it pushes a body tag on the parser, and
 * jjtClose pops it under the same flag, so the two stay paired. The filled attrMap stays on the
 * node.
 */
package coldfusion.compiler;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.tagext.validation.AttributeValueNotFromListException;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.tagext.validation.RequiredAttributesException;
import coldfusion.util.FastHashtable;

public class ASTcffunction
       extends ASTfunctionDefinition
{


    ASTcffunction(int id) {super(id);}
    FastHashtable attrMap;
    boolean output;

    final void setAttrList(Token cffunctionToken, ASTexprlist e)
    {
         this.attrList = e;
         e.jjtSetParent(this);
         attrMap = new FastHashtable();
         e.populateMap(attrMap);
         ExprNode node = (ExprNode)attrMap.get("name");

         if (node != null)
         {
	   // Name validation and registration happen in the base setName before any other attribute is
	   // read, so a bad name fails first.
	   super.setName(StatementNode.extractToken(node));
	   String attrName = "";
	   try
	   {

                // Assigning attrName inline keeps the catch blocks reporting whichever attribute
                // was being checked when a conversion failed.
                node = (ExprNode)attrMap.get(attrName = "output");
                if ( node != null)
                {
                        String outputValue = StatementNode.extractToken(node).image;
                        output = Cast._boolean(outputValue);
                        // The pushed body tag is popped in jjtClose only while output is still
                        // true, which keeps the parser's tag stack balanced.
                        if (output)
                                parser.pushBodyTag(cffunctionToken);
                }

			node = (ExprNode)attrMap.get(attrName = "access");
			if (node != null) 
			{
				String value = EvaluateEngine._String(node);

				// An empty access value is accepted. Otherwise the upper-cased token must be one
				// of four names, so Public passes and Internal is rejected with the allowed list.
				if (!"".equals(value)) {
					String accessValue = Cast._String(StatementNode.extractToken(node).image).toUpperCase();
					if (!(accessValue.equals("PRIVATE") || accessValue.equals("PACKAGE") 
							|| accessValue.equals("PUBLIC") || accessValue.equals("REMOTE")))
						throw new AttributeValueNotFromListException(
								"CFFUNCTION",
								attrName,
								accessValue,
								"private, package, public, remote");
				}
			}

			node = (ExprNode)attrMap.get(attrName = "roles");
			if (node != null) 
			{
				String value = EvaluateEngine._String(node);

				if (!"".equals(value)) {
					Token t = StatementNode.extractToken(node);
					// A non-empty value with no extractable token is reported as an illegal value
					// with an empty description.
					if (t == null) {
						throw new IllegalAttributeValueException(
								"CFFUNCTION",
								attrName,
								"");
					}
					//always first check if string. If not cast to string. Some token types get listed as cbr. Just cast and see.
				     	String roles = Cast._String(t.image);
				}
			}

			node = (ExprNode)attrMap.get(attrName = "returnType");
			if (node != null) 
			{
				String value = EvaluateEngine._String(node);

				if (!"".equals(value)) {
					Token t = StatementNode.extractToken(node);
					if (t == null) {
						throw new IllegalAttributeValueException(
								"CFFUNCTION",
								attrName,
								"");
					}
					String returnType = Cast._String(t.image);
				}
			}

	   }
	   catch (ExpressionException ex)
           {
                throw new IllegalAttributeValueException(
                                        "CFFUNCTION",
                                        attrName,
                                        ex.getMessage());
            }
	    catch (ParseException pe)
	    {
                // Parse errors from evaluating attribute values are also reported as illegal
                // values, carrying their detail text.
                throw new IllegalAttributeValueException(
                                        "CFFUNCTION",
                                        attrName,
                                        pe.getDetail());
	    }

         } else
         {
	   // A missing name fails before any other attribute is examined.
	   throw new RequiredAttributesException(
                                "CFFUNCTION",
                                "name");
         }

    }

	
    void jjtClose()
    {
	if (output)
	   parser.popBodyTag();
	super.jjtClose();
    }
}
