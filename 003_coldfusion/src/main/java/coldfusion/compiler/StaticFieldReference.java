/*
 * Expression node with id 10005 naming a static field by its class name and field name.
 */
package coldfusion.compiler;

public class StaticFieldReference
    extends VariableReference
{
    String name; // name of the field
    String className;

    public StaticFieldReference(String className, String name)
    {
        super(10005);
        this.className = className;
        this.name = name;
    }

}
