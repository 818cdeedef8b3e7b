/*
 * Describes a variable reference made of a stem plus numbered index expressions.
 */
package coldfusion.compiler;

public interface IndexedVariable
{
    VariableReference getStem();
    ExprNode getIndex(int n);
}
