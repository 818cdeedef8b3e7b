package coldfusion.compiler;

/**
 * Expression node for an array or structure initializer,
 * which may be marked as synthetic.
 */
class ArrayStructInitializer extends ExprNode
{
    boolean synthetic=false;
    ArrayStructInitializer(int id)
    {
        super(id);
    }

    boolean isSynthetic()
    { return this.synthetic; }
    void setSynthetic(boolean synthetic)
    { this.synthetic = synthetic; }

}
