package coldfusion.compiler;

public class ASTcfbreak extends StatementNode
{
    public ASTcfbreak(int id)
    {
      super(id);
    }
    
    // to prevent the default behaviour
    public void accept(JJTreeVisitor cfml)  throws ParseException
    {
    }
}
