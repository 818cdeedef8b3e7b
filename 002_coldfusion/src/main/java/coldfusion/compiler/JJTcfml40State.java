package coldfusion.compiler;

import java.util.Stack;

class JJTcfml40State {
  private Stack nodes;
  private IntegerStack marks;
  /**
   * Invariant: sp equals nodes.size() while the state is valid, and mk is the sp value when the
   * current scope opened.
   */
  private int sp;        // number of nodes on stack
  private int mk;        // current mark.
  private boolean node_created;
  /**
   * Once invalid, most operations silently do nothing, so a failed parse leaves the stack as it
   * was until reset().
   */
  private boolean valid = true; // whether the state is valid or not. Most methods return immediately if state is invalid.

  JJTcfml40State() {
    nodes = new Stack();
    marks = new IntegerStack();
    sp = 0;
    mk = 0;
  }

  /*
    Returns whether the last closed node scope actually created a node.
  */
  boolean nodeCreated() {
    return node_created;
  }

  /*
    Call reset() to reinitialize a node stack that has been partially
    filled.  For example, if you call jjtree from a production with
    errors, you can reset the stack before calling jjtree from another
    production.
  */
  void reset() {
    nodes.removeAllElements();
    marks.removeAllElements();
    sp = 0;
    mk = 0;
    valid = true;
  }

  void setValid(boolean valid){
    this.valid = valid;
  }
  /*
    Returns the root node of the AST.  It only makes sense to call
    this after a successful parse.
  */
  Node rootNode() {
    // Index 0 is the bottom of the stack, the first node pushed.
    return (Node)nodes.elementAt(0);
  }

  /*
    Pushes a node on to the stack.
  */
  void pushNode(Node n) {
    if(!valid)return;
    nodes.push(n);
    ++sp;
  }

  /*
    Returns the node on the top of the stack, and remove it from the
    stack.
  */
  Node popNode() {
    return popNode(false);
  }
  /*
    If cherishStackState is set, popping below the current mark
    invalidates the state and throws instead of dropping the mark.
  */
  Node popNode(boolean cherishStackState) {
    if(!valid)return null;
    // Popping below the mark means the current scope is empty, so its mark is dropped and the
    // enclosing scope becomes current.
    if (--sp < mk) {
      // In strict mode this case is treated as corruption: the state is marked invalid before
      // throwing, so later calls are skipped.
      if(cherishStackState){
        setValid(false);
        throw new CompilerInternalException(this);
      }
      else mk = marks.pop();
    }
    return (Node)nodes.pop();
  }

  /*
    Returns the node currently on the top of the stack.
  */
  Node peekNode() {
    // This does not check validity, unlike peekNode(int).
    return (Node)nodes.peek();
  }

  /*
    Returns the node n positions below the top of the stack.
  */
  Node peekNode(int n) {
    if(!valid)return null;
    // n = 0 is the top node; n = 1 is the one beneath it.
    return (Node)nodes.get(nodes.size() - (1 + n));
  }

  /*
    Returns the number of children on the stack in the current node
    scope.
  */
  int nodeArity() {
    return sp - mk;
  }


  void clearNodeScope(Node n) {
    if(!valid)return;
    while (sp > mk) {
      popNode();
    }
    mk = marks.pop();
  }


  void openNodeScope(Node n) {
    if(!valid)return;
    marks.push(mk);
    mk = sp;
    n.jjtOpen();
  }


  /*
    A definite node is constructed from a specified number of
    children.  That number of nodes are popped from the stack and
    made the children of the definite node.  Then the definite node
    is pushed on to the stack.
  */
  void closeNodeScope(Node n, int num) {
    if(!valid)return;
    // The mark is popped before the children, so the pops below cannot cross into the outer scope
    // through this mark.
    mk = marks.pop();
    while (num-- > 0) {
      Node c = popNode();
      c.jjtSetParent(n);
      // Children are popped top first, so they are added from the highest index down to keep
      // source order.
      n.jjtAddChild(c, num);
    }
    n.jjtClose();
    pushNode(n);
    node_created = true;
  }


  /*
    A conditional node is constructed if its condition is true.  All
    the nodes that have been pushed since the node was opened are
    made children of the conditional node, which is then pushed
    on to the stack.  If the condition is false the node is not
    constructed and they are left on the stack.
  */
  void closeNodeScope(Node n, boolean condition) {
    if(!valid)return;
    if (condition) {
      // The arity is taken before the mark is popped, because nodeArity depends on mk.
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
    } else {
      // On a false condition the children remain on the stack and belong to the enclosing scope.
      mk = marks.pop();
      node_created = false;
    }
  }
}
