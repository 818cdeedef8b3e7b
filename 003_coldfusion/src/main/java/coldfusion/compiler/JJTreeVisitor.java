/*
 * Visitor base whose visit overloads all do nothing, so subclasses override only the node types
 * they need. Java chooses among these overloads by the argument's static type.
 */
package coldfusion.compiler;

public class JJTreeVisitor
{
    public void visit(Node n) {}
    public void visit(ASTfuncparams n) { }
    public void visit(ASTsimpleVariableReference n) {}
    public void visit(TagNode n) {}
    public void visit(ASTruntimeCall n) {}
    public void visit(ASTstart n) {}
    public void visit(ASToperator n) {}
    public void visit(ASTliteral n) {}
    public void visit(ASTarrayReference n) {}
    public void visit(ASTstructureReference n) {}
    public void visit(ASTcfscriptStatement n) {}
}
