/*
 * Node for a catch block holding the variable name (CFCATCH unless set from a token) and the
 * exception type; visiting skips the node itself and walks only its children.
 */
package coldfusion.compiler;

/**
 *  This representative node for cfcatch block
 */
final class ASTcfcatch extends TagNode
{
    String varName = "CFCATCH";
    String exceptionType = null;

    public ASTcfcatch(int id)
    {
      super(id);
    }

    public void setVarname(Token t)
    {
      varName = t.image;
    }
    public String getVarname()
    {
      return varName;
    }
    public void setCatchtype(String catchType) {
      exceptionType = catchType; 
    }
    
    public void accept(JJTreeVisitor cfml)  throws ParseException
    {
      walkChildren(cfml);
    }
}
