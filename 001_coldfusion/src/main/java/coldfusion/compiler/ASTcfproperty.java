/*
 * Parse-tree node for a property tag. When its attribute list is set, it requires a non-blank name
 * attribute, keeps the name token and registers itself with the translation context.
 * getCodeGenName later builds the generated name from that token. accept does nothing, so visitors
 * never reach this node or its attributes.
 */
package coldfusion.compiler;

import coldfusion.tagext.validation.IllegalAttributeValueException;

class ASTcfproperty extends ASTcftag {
	Token nameToken;
	ASTcfproperty(int id) {
		super(id);
	}

	public void accept(JJTreeVisitor cfml) {
		//no accept for this
	}

	void setAttrList(ASTexprlist e) {
		super.setAttrList(e);
		// This must run after super.setAttrList so that the name is looked up in the new attribute
		// list.
		ExprNode node = getAttrNode("name");
		if (node == null) {
			throw new ReqdAttributeException(tagName,"name", getCalledName());
		}
		String strTag = (tagName != null) ? tagName.image : "cfproperty";
		nameToken = extractToken(node, strTag, "name");

		// A name of only whitespace is rejected, so registerProperty never sees a blank name; for
		// example, "  " trims to "".
		if("".equals(nameToken.image.trim())) {
			throw new coldfusion.tagext.validation.IllegalAttributeValueException("property", "name", " ");
		}
		getTranslationContext().registerProperty(this);
	}

	String getCodeGenName() {
		return CompilerUtil.processPropertyName(nameToken.image, parser.isWithinCFClient());
	}

	public class ReqdAttributeException extends AbstractParseException{
		public String attribute;
		public String name = "cfproperty tag";

		ReqdAttributeException(Token tag,String attribute,String name) {
			super(tag);
			this.attribute = attribute;
			if(name != null)
				this.name = name;
		}
	}
}
