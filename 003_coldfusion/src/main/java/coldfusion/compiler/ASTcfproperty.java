/*
 * Property tag node. Once its attributes are set, it reads the name token and registers itself
 * with the translation context; getCodeGenName upper-cases that name.
 */
package coldfusion.compiler;

class ASTcfproperty
      extends TagNode
{
	Token nameToken;

	ASTcfproperty(int id) {super(id);}


	public void accept(JJTreeVisitor visitor) {}


	void setAttrList(ASTexprlist e) 
	{
		super.setAttrList(e);

		ExprNode node = getAttrNode("name");
		nameToken = StatementNode.extractToken(node);

		TranslationContext ctx = getTranslationContext();
		ctx.registerProperty(this);
	}


	String getCodeGenName()
	{
		return nameToken.image.toUpperCase();
	}



}
