/*
 * Catch-block node holding a variable name, which defaults to CFCATCH, and an optional exception
 * type that can be set directly. Visiting walks only its children.
 */
package coldfusion.compiler;

final 
  class ASTcfcatch 
	extends TagNode 
{
	String varName = "CFCATCH";
	String exceptionType = null;

	public ASTcfcatch (int id) {super(id);}

	public void setVarname(Token t)
	{
		varName = t.image;
	}

	public String getVarname()
	{
		return varName;
	}

        public void setCatchtype(String catchType)
        {
           exceptionType = catchType;
        }

	public void accept(JJTreeVisitor cfml) throws ParseException 
	{
		walkChildren(cfml);
	}

}
