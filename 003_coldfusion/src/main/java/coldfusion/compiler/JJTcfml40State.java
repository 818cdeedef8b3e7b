package coldfusion.compiler;

import java.util.Stack;

/**
 * Tree-building stack. sp counts the nodes pushed, and mk is the value of sp when the current
 * scope was opened. Once the state is marked invalid, every operation does nothing and the pop and
 * peek calls return null.
 */
class JJTcfml40State
{
    /**
   * The nodes built but not yet attached to parent
   */
    private Stack nodes = new Stack();
    private IntegerStack marks = new IntegerStack();

    /** The number of pushed in nodes. */
    private int sp;              // number of nodes on stack
    private int mk;              // current mark
    private boolean node_created;
    private boolean valid = true;

    boolean nodeCreated() { return node_created; }

    void reset()
    { nodes.removeAllElements(); marks.removeAllElements(); sp = 0; mk = 0; valid = true; }

    void setValid(boolean valid) { this.valid = valid; }

    Node rootNode() { return (Node)(nodes.elementAt(0)); }

    void pushNode(Node n)
    { if (!valid) return; nodes.push(n); ++sp; }

    Node popNode() { return popNode(false); }

    /**
     * Popping below the current mark leaves the current scope. Normally that restores the
     * enclosing mark, but with cherishStackState it invalidates the state and throws instead.
     */
    Node popNode(boolean cherishStackState)
    {
        if (!valid)
            return null;
        if (--sp < mk) {
            if (cherishStackState) {
                setValid(false);
                throw new CompilerInternalException(this);
            }
            else {
                mk = marks.pop();
            }
        }
        return (Node)nodes.pop();
    }

    Node peekNode() { return (Node)nodes.peek(); }

    Node peekNode(int n)
    {
        if (!valid) return null;
        // n counts from the top of the stack, so n=0 gives the top node.
        return (Node)nodes.get(nodes.size() - (1 + n));
    }

    int nodeArity()
    { return sp - mk; }


    /**
     * Discards the nodes pushed since the scope was opened and restores the enclosing mark.
     */
    void clearNodeScope(Node n)
    {
        if (!valid) return;
        while (sp > mk) popNode();
        mk = marks.pop();
    }


    /**
     * Saves the enclosing mark so the matching close can restore it.
     */
    void openNodeScope(Node n)
    {
        if (!valid) return;
        marks.push(mk);
        mk = sp;
        n.jjtOpen();
    }


    /* A definite node is constructed from a specified number of
   * children.  That number of nodes are popped from the stack and
   * made the children of the definite node.  Then the definite node
   * is pushed on to the stack.
   */
    void closeNodeScope(Node n, int num)
    {
        if (!valid) return;
        mk = marks.pop();
        // Children come off the stack in reverse order, so each one is added at its decremented
        // index: with num=3, the top node goes to index 2.
        while (num-- > 0) {
            Node c = popNode();
            c.jjtSetParent(n);
            n.jjtAddChild(c, num);
        }
        n.jjtClose();
        pushNode(n);
        node_created = true;
    }


    /* A conditional node is constructed if its condition is true.  All
   * the nodes that have been pushed since the node was opened are
   * made children of the conditional node, which is then pushed
   * on to the stack.  If the condition is false the node is not
   * constructed and they are left on the stack.
   */
    void closeNodeScope(Node n, boolean condition)
    {
        if (!valid) return;
        if (condition) {
            // The arity must be read before the mark is restored, because restoring it changes sp
            // - mk.
            int a = nodeArity();
            mk = marks.pop();
            while (a-- > 0) {
                Node c = popNode();
                c.jjtSetParent(n);
                n.jjtAddChild(c, a);
            }
            n.jjtClose();
            pushNode(n);
            node_created = true;
        }
        else {
            mk = marks.pop();
            node_created = false;
        }
    }
}
