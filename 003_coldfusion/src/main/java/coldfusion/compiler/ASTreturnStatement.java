/*
 * Statement node for a return; it only passes its id to the base class.
 */
package coldfusion.compiler;

class ASTreturnStatement extends StatementNode {
    ASTreturnStatement(int id) { super(id); }
}
