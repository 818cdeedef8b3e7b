package coldfusion.compiler;

import coldfusion.tagext.validation.IllegalAttributeValueException;

import java.util.Enumeration;

/**A generic class for all those tags that use AttributeList and
 * TagList nodes
 */

public class ASTcftag extends TagNode {
	ASTcftag(int id) {
		super(id);
	}

	/*For handling the scenario when the same tag is
	 * called by different names
	 */
	String calledName = null;

	public void registerName(String name){
		calledName = name;
	}

	public String getCalledName(){
		return calledName;
	}


	/**
	 * Attributes are visited before children. An IllegalAttributeValueException is relabeled with
	 * the name the tag was called by, and every parse exception gets this tag's start location
	 * before being rethrown.
	 */
	public void accept(JJTreeVisitor cfml) throws ParseException {
		try{
			cfml.visit(this);
			Enumeration e = getAttrNames();
			ExprNode node = null;
			String name;
			while (e.hasMoreElements())
			{
				name = e.nextElement().toString();
				node = getAttrNode(name);
				if (node != null) {
					node.accept(cfml);
				}
			}

			walkChildren(cfml);
		}catch(ParseException pex){
			if(calledName != null && pex instanceof coldfusion.tagext.validation.IllegalAttributeValueException)
				((coldfusion.tagext.validation.IllegalAttributeValueException)pex).tagName = calledName;
			throw setStartLocation(pex);
		}
	}
}
