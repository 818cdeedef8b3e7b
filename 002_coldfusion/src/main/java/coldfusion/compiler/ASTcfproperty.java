/*
 * Node for a property tag. setAttrList requires a non-blank name, keeps its token and registers
 * the property with the translation context. accept does nothing.
 */
package coldfusion.compiler;

import coldfusion.tagext.validation.IllegalAttributeValueException;

/**
 * This class represents a cfproperty tag
 */
class ASTcfproperty extends ASTcftag {
	
	Token nameToken;
	
	ASTcfproperty(int id) {
		super(id);
	}

	/**
	 * To prevent the default behaviour
	 * @see coldfusion.compiler.TagNode#accept(coldfusion.compiler.JJTreeVisitor)
	 */
	public void accept(JJTreeVisitor visitor) {
	}
	
	void setAttrList (ASTexprlist attrList)
	{
	  super.setAttrList (attrList);
	  ExprNode node = getAttrNode("name");
	  if(node == null) {
		// A missing name reports the tag token and the called name.
		throw new ReqdAttributeException (tagName, "name", getCalledName());
	  }
	  String strTag = tagName != null ? tagName.image : "cfproperty";
	  nameToken = extractToken(node, strTag, "name");
	  // A name made only of whitespace is rejected.
	  if ("".equals(nameToken.image.trim()))
	  {
		throw new IllegalAttributeValueException("property","name"," ");
	  }
	  getTranslationContext().registerProperty(this);
	}	
	
	String getCodeGenName() {
	  // Code generation uses the upper-cased name, so names differing only in case map to the same
	  // value.
	  return nameToken.image.toUpperCase();
	}
	
	public class ReqdAttributeException
		extends AbstractParseException
	{
		public String attribute;
		/**
		 * Default label kept when no called name is passed in.
		 */
		public String name = "cfproperty tag";

		ReqdAttributeException(Token tag, String attribute, String name)
		{
	  super(tag);
	  this.attribute = attribute;
	  if(name != null) {
		this.name = name;
	  }
		}
	}			
}
