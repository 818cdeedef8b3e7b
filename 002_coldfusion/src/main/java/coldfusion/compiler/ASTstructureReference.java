/*
 * Represents a dotted member reference as a node holding its key names, typed as Object, and
 * exposes each key as an index expression.
 */
package coldfusion.compiler;

/**
 * For references to members of a structure. for example,
 * <code>a.b;</code>.
 */
public final
class ASTstructureReference extends VariableReference implements IndexedVariable
{

    //~ Instance fields

    private String[] keys;

    boolean isLHS = false;

    //~ Constructors

    ASTstructureReference(String[] keys)
    {
        super(10003);
        setType(Object.class);

        this.keys = keys;
    }


    //~ Methods

    public String[] getStructureKeys()
    {
        return this.keys;
    }

    public void accept(JJTreeVisitor cfml) throws ParseException
    {
        cfml.visit (this);
        getStem().accept(cfml);
    }

    public String validatableName()
    {
        return getStartToken().image;
    }

    /**
     * Builds a new literal of keys[i] attached to this node's parent; i must lie within the keys
     * array.
     */
    public ExprNode getIndex(int i)
    {
        return ASTtoolkit.literal(jjtGetParent(), keys[i]);
    }

}
