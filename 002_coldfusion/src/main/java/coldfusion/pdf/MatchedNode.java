/*
 * Pairs any node object with an integer depth; the depth is fixed at construction, while setNode
 * can replace the node.
 */
package coldfusion.pdf;

class MatchedNode
{

    private Object node;
    private int depth = -1;

    public MatchedNode(Object node, int depth)
    {
        this.node = node;
        this.depth = depth;
    }

    public String toString()
    {
        // A null node prints as null.
        return (node != null ? node.toString() : null) + " depth = " + depth;
    }

    public int getDepth()
    {
        return this.depth;
    }

    public Object getNode()
    {
        return this.node;
    }

    public void setNode(Object node)
    {
        this.node = node;
    }
}
