/*
 * Variable reference node that carries a local name and is created already attached to a given
 * parent.
 */
package coldfusion.compiler;

public class LocalVariableReference extends VariableReference
{
    String name;
    public LocalVariableReference(Node parent, String name) {
        super(10004);
        this.name = name;
        jjtSetParent(parent);
    }
}
