/*
 * Variable reference node that carries a field name and is created already attached to a given
 * parent.
 */
package coldfusion.compiler;

public class InstanceFieldReference extends VariableReference
{
    String name;
    public InstanceFieldReference(Node parent, String name) {
        super(10006);
        this.name = name;
        jjtSetParent(parent);
    }
}
