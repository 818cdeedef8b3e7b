package coldfusion.compiler;

import coldfusion.server.ServiceFactory;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 *  The abstract baseclass for all AST nodes. Handles associating nodes
 *  with parsers and tokens. Defines static node IDs for special factoring
 *  nodes. Specifies a visitor API.
 *  Stubs out the tree constructor API used by JJTree.
 */
public abstract class Node implements cfml40TreeConstants, NamedAttributeNode {

  /** Root node of a factored subtree. */
  final static int FACTOREDNODE = 100;

  /** Dummy node for bodies of traditional custom tags */
  final static int TAGBODY = 101;

  /** link to parent AST node */
  private Node parent;

  /** parser used to build the AST */
  CFMLParserBase parser;

  /** children */
  Node[] children;

  /** The JJTree node id used for this node */
  int id;

  /** named children */
  private Hashtable namedChildren;

  /**
   * The first Token in the input stream for the construct represented by this node
   */
  private Token startToken;

  /**
   * The last Token in the input stream for the construct represented by this node
   */
  private Token endToken;

  /** whether single quotes should be escaped below this node */
  private boolean escapeSingleQuotes;

  void setEscapeSingleQuotes( boolean b ) {
    escapeSingleQuotes = b;
  }

  /**
   * The nearest enclosing tag attribute or function definition wins over any escaping flag set
   * further up, so escaping set above either of them never reaches nodes inside it.
   */
  boolean isEscapeSingleQuotes() {


    for( Node parent = jjtGetParent(); parent != null; parent = parent.jjtGetParent() ) {
      if( parent instanceof ASTtagAttribute ) {
        return false;

      } else if( parent instanceof ASTfunctionDefinition ) {
        return false;

      } else if ( parent.escapeSingleQuotes ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Cached value for getCodeSizeWeight. Lazy loaded.
   */
  protected int codeSizeWeight = -1;

  /**
   * Caches the part of the factoring target calculation that is
   * entirely based on this node
   */
  protected Node selfFactoringTarget;

  /**
   * Caches the factoring target; i.e. aggregate of
   * getSelfFactoringTarget for this node and all
   * of its descendents. Lazy loaded.
   */
  private Node aggregateFactoringTarget;

  /** Size thresholds used when factoring nodes and hoisted case nodes */
  private static final int FACTORING_DEFAULT_THRESHOLD = 6000;
  private static final int FACTORING_MINIMUM_THRESHOLD = 600;
  private static final int FACTORING_CASE_THRESHOLD = 200;
  private static final int FACTORING_CASE_MIN_THRESHOLD = 100;

  /* Create a Node with the given id. */
  protected Node(int id) {
    this.id = id;
  }

  void jjtOpen() {
  }

  void jjtClose() {
  }

  /** Weave a link to the parent node. */
  void jjtSetParent(Node n) {
    parent = n;
    // Inherits the parent's parser only when none is set, so a parser assigned earlier through
    // setParser is kept.
    if( parser == null && n != null && n.parser != null )
      parser = parent.parser;
  }

  /** Return our parent node   */
  Node jjtGetParent() {
    return parent;
  }

  /**
   *  Add a child node at the given index, growing the children array as needed
   */
  void jjtAddChild(Node n, int i) {
    // The array grows to exactly i + 1 slots; skipped indices stay null, which is why walkChildren
    // checks each child for null.
    if( children == null ) {
      children = new Node[i + 1];
    } else if( i >= children.length ) {
      Node c[] = new Node[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
    if( n != null )
      n.jjtSetParent(this);

  }

  /**
   *  Return the <code>i</code>th child.
   */
  public Node jjtGetChild(int i) {
    return children[i];
  }

  /**
   *  Return the number of children the node has.
   */
  public int jjtGetNumChildren() {
    return (children == null) ? 0 : children.length;
  }

  /* Return true if the supplied index points to an extant child node */
  protected boolean isValidChildIndex(int i) {
    // Only checks the upper bound; a negative index is not rejected here.
    return children != null && i < children.length;
  }

  /**
   * Tell AST nodes which parser instance was used to build them
   */
  void setParser(CFMLParserBase p) {
    parser = p;
  }

  /**
   * Associate a Token with this AST node. Indicates a lexically
   * contiguous region of the input file. Used for estimating the
   * region of source code addressed by this node.
   */
  void setStartToken(Token t) {
    this.startToken = t;
  }

  /**
   * Associate an ending Token with this Node. Indicates the lexically
   * last token in the region of the source code associated with this
   * AST node. Used for estimating source regions.
   */
  void setEndToken(Token t) {
    this.endToken = t;
  }

  /**
   * @return first Token associated with this AST node
   */
  public Token getStartToken() {
    // Falls back to the nearest ancestor that has a start token and caches it, so later changes to
    // ancestors are not seen.
    if( startToken == null ) {
      Node parent = jjtGetParent();
      while( parent != null && parent.startToken == null )
        parent = parent.jjtGetParent();
      if( parent == null )
        throw new CompilerInternalException(this);
      // else
      startToken = parent.startToken;
    }
    return startToken;
  }

  int getLine() {
    if( startToken != null )
      return startToken.beginLine;
    else if( endToken != null )
      return endToken.beginLine;
    else
      return -1;
  }

  /**
   * @return last Token associated with this AST node
   */
  public Token getEndToken() {
    // Same lookup as getStartToken, but a missing token raises IllegalStateException instead of
    // CompilerInternalException.
    if( endToken == null ) {
      Node parent = jjtGetParent();
      while( parent != null && parent.endToken == null )
        parent = parent.jjtGetParent();
      if( parent == null )
        throw new IllegalStateException("no token or parent associated with this node: " + getClass());
      // else
      endToken = parent.endToken;
    }
    return endToken;
  }

  /** Visitor entry point. By default only walks the children.
   *  @param cfml
   */
  public void accept(JJTreeVisitor cfml) throws ParseException {
    walkChildren(cfml);
  }

  /** Local convenience method: Walk all children. */
  void walkChildren(JJTreeVisitor cfml) throws ParseException {
    if( children != null )
      for( int i = 0; i < children.length; i++ ) {
        Node n = children[i];
        if( n != null )
          n.accept(cfml);
      }
  }

  /**
   * Find the translation context associated with this node.
   * @return NeoTranslationContext to be used for factoring & codegen
   */
  NeoTranslationContext getTranslationContext() {
    if( parser == null )
      throw new IllegalStateException("parser not set on " + getClass().getName() + " " + id);
    // else
    if( parser.translationContext == null )
      throw new IllegalStateException("translation context not set on " + getClass().getName() + " " + id);
    //else
    return parser.translationContext;
  }

  /**
   * Find out if node has specified tag as its ancestor
   * @param ancestor Name of a ColdFusion tag
   */
  public boolean hasAncestor(String ancestor) {
    for( Node node = jjtGetParent(); node != null; node = node.jjtGetParent() ) {
      if( node instanceof TagNode ) {
        TagNode tagNode = (TagNode)node;
        if( ancestor.equalsIgnoreCase(tagNode.getTagName()) ) return true;
      }
    }
    return false;
  }

  /**
   * Find the nearest ancestor with the given id or throw AncestorNotFoundException.
   * @param kidId JJTree node ID for this node
   * @param aId JJTree node ID for the type of ancestor requested
   */
  Node findAncestor(int kidId, int aId) {
    for( Node parent = jjtGetParent(); parent != null; parent = parent.jjtGetParent() ) {
      if( parent.id == aId )
        return parent;
    }
    // The start token may be null here, since this uses the field directly rather than
    // getStartToken.
    throw new AncestorNotFoundException(this, aId, kidId, startToken);
  }

  /** Exception indicating that a needed ancestor node is missing. */
  public static class AncestorNotFoundException extends ParseException {
    public String childTagName, parentTagName;

    private final Node node;

    AncestorNotFoundException(Node node, int aId, int kidId, Token tok) {
      super(tok);
      this.node = node;

      // Both ids index jjtNodeName, so each must be a valid node id or the constructor throws
      // ArrayIndexOutOfBoundsException.
      parentTagName = jjtNodeName[aId];
      childTagName  = jjtNodeName[kidId];
    }
  }
  /** Returns if node is within cfscript boundaries */
  protected boolean isCFScript() {
    for( Node node = jjtGetParent(); node != null; node = node.jjtGetParent() ) {
      if( node instanceof ASTcfscript )
        return true;
    }
    return false;
  }

  /**
   * Find the nearest enclosing function definition
   * @return ASTfunctionDefinition or null if the start node is reached first
   */
  protected ASTfunctionDefinition getFunctionDef() {
    // Stops at the page root and returns null there; a chain that ends without reaching the root
    // throws instead.
    Node node = jjtGetParent();
    while( true ) {
      if( node == null )
        throw new IllegalStateException("no parent");
      // else 
      if( node instanceof ASTfunctionDefinition )
        return (ASTfunctionDefinition)node;
      // else
      if( node instanceof ASTstart )
        return null;
      // else
      node = node.jjtGetParent();
    }
  }

  /**
   * Used to report compilation errors
   * @return File being compiled
   */
  public File getPageFile() {
    return getTranslationContext().getPageFile();
  }

  /**
   * Arbitrate between nodes that claim factoring targets.
   * @param n1
   * @param n2
   * @return whichever Node is a parent of the other, or null
   * if they have no relationship
   */
  protected Node sortOutParent(Node n1, Node n2) {
    // Each loop climbs from one node until it meets the other or runs out of ancestors; a non-null
    // result means the other node is an ancestor.
    Node parent1;
    for( parent1 = n1.jjtGetParent(); parent1 != null && parent1 != n2; parent1 = parent1.jjtGetParent() )
      ;
    Node parent2;
    for( parent2 = n2.jjtGetParent(); parent2 != null && parent2 != n1; parent2 = parent2.jjtGetParent() )
      ;

    // Returns the ancestor of the two, so the aggregate target widens to the enclosing node;
    // unrelated nodes give null.
    if( parent1 != null && parent2 == null )
      return n2;
    else if( parent2 != null && parent1 == null )
      return n1;

    return null;
  }

  /**
   * Calculate the code size weight of this node without consideration of its descendents nodes
   * @return estimate of bytecodes needed to translate this node to Java
   */
  private int getSelfCodeSizeWeight() {
    int result = 0;
    switch( id ) {
    case 1:
      result = 100;
      break;

    case 4:
    case 14:
    case 17:
    case 18:
    case 20:
      result = 0;
      break;

    case 10:
      result = 20;
      break;

    case 12:
      result = 10 + ((ASTcfswitch)this).getSwitchexpression().getCodeSizeWeight();
      break;

    case 13:
      result = 10;
      break;

    case 216:
    case 217:
      result = 10;
      break;

    default:
      result = 5;
      break;
    }

    return result;
  }

  /**
   * Calculate the code size weight of this node based on its descendents nodes
   * @return recursive estimate of bytecodes used to translate this node to Java.
   */
  protected int getCodeSizeWeight() {
    // -1 marks the cache as unset; factorNodes later lowers this cached value directly as children
    // are replaced.
    if( codeSizeWeight == -1 ) {
      int accum = getSelfCodeSizeWeight();
      if( this instanceof NamedAttributeNode ) {
        NamedAttributeNode tn = (NamedAttributeNode)this;
        for( Enumeration eAttrs = tn.getAttrNames();
             eAttrs != null && eAttrs.hasMoreElements();
             ) {
          try {
            // Attribute nodes count toward the weight; a failure on one attribute is logged and
            // that attribute is skipped.
            accum += tn.getNamedAttribute(eAttrs.nextElement().toString()).getCodeSizeWeight();
          } catch( Exception ex ) {
            unexpected(ex);
          }
        }
      }
      // Assumes no null children; a null slot would throw here.
      for( int i = 0; isValidChildIndex(i) ; i++)
        accum += children[i].getCodeSizeWeight();

      codeSizeWeight = accum;
    }
    return codeSizeWeight;
  }

  /**
   * Get the factoring target for this node itself, not including descendents
   */
  protected Node getSelfFactoringTarget() {
    if( selfFactoringTarget == null ) {
      Node result = null;
      switch( id ) {
      case 3:
        switch( ((ASTcfscriptStatement)this).getStatementType() ) {
        case 9:
          result = findScriptBreakTarget();
          break;
        default:
          result = this;
          break;
        }
        break;

      case 5:
        result = getFunctionDef();
        // Outside any function definition, the ancestor with id 21 becomes the target, or
        // AncestorNotFoundException is thrown.
        if( result == null ) {
          result = findAncestor(5, 21);
        }
        break;

      case 7:
        if( isCFScript() )
          result = findScriptBreakTarget();
        else
          try {
            result = ((StatementNode) this).getEnclosingStatement();
          } catch( IllegalStateException ex ) {
            // Reports the failure as a missing ancestor with id 8 instead of letting the
            // IllegalStateException escape.
            throw new AncestorNotFoundException(this, 8, id, startToken);
          }
        break;

      case 10:
        result = findAncestor(id, 9);
        break;

      case 11:
        result = findAncestor(id, 10);
        break;

      case 13:
        result = findAncestor(id, 12);
        break;

      case 15:
      case 16:
      case 19:
        result = getFunctionDef();
        break;

      case TAGBODY:
        result = jjtGetParent();
        break;

      case 10002:
        ASTfunctionDefinition functionDef = getFunctionDef();
        // A local variable of the enclosing function ties the node to that function; anything else
        // stays self-contained.
        if( functionDef != null &&
            functionDef.isLocalReference(((ASTsimpleVariableReference)this).getCodegenVariableName()) )
          result = functionDef;
        else
          result = this;
        break;

      default:
        result = this;
      }
      selfFactoringTarget = result;
    }
    return selfFactoringTarget;
  }

  /**
   * Used by various script statement forms to find their factoring targets
   * @return enclosing loop statement, cfscript, function definition or switch
   */
  private Node findScriptBreakTarget() {

    // statements of type 9 never target an enclosing switch
    boolean isContinue = (id == 3 && ((ASTcfscriptStatement)this).getStatementType() == 9 );
    Node parent;
    for( parent = jjtGetParent(); parent != null; parent = parent.jjtGetParent() ) {
      if( parent instanceof ASTcfscriptStatement ) {
        int type = ((ASTcfscriptStatement)parent).getStatementType();
        if( type == 7
            || type == 5
            || type == 6
            || type == 10 )
          return parent;
      } else if( parent instanceof ASTcfscript
                 || parent instanceof ASTfunctionDefinition
                 || (parent instanceof ASTcfswitch &&
                     !isContinue) )
        return parent;
    }
    // Reaching the root returns null here, meaning no break target was found.
    return parent;
  }

  /**
   * Find the best place to factor out this node or null if it is
   * not safe to factor it.
   * @return Node under which this node should be factored
   */
  protected Node getFactoringTarget() {

    // A null result is not cached, so a node that cannot be factored is recomputed on every call.
    if( aggregateFactoringTarget == null ) {
      aggregateFactoringTarget = getSelfFactoringTarget();
      // incorporate all the children's constraints on the factoring target
      for( int i = 0; aggregateFactoringTarget != null && isValidChildIndex(i) ; i++)
        updateAggregateFactoringTarget(children[i]);

      Enumeration attrNames = getAttrNames();
      while( aggregateFactoringTarget != null && attrNames != null && attrNames.hasMoreElements() ) {
        String key = attrNames.nextElement().toString();
        Node attr = getNamedAttribute(key);
        if( attr != null )
          updateAggregateFactoringTarget(attr);
      }
    }
    return aggregateFactoringTarget;
  }

  /**
   * Get stronger conditions on factoring from child & merge into accumulated factoring target
   * @param child
   */
  private void updateAggregateFactoringTarget(Node child) {
    // A null target from a non-statement child leaves the aggregate unchanged.
    Node nextFactoringTarget = child.getFactoringTarget();
    if( nextFactoringTarget == null ) {
      // a null target from a statement child means this node can't be factored
      if( child instanceof StatementNode )
        aggregateFactoringTarget = null;
    } else if( nextFactoringTarget == this || nextFactoringTarget == child ) {
      // containment in self or in the child is ignored
      return;
    } else if( aggregateFactoringTarget != null && nextFactoringTarget != aggregateFactoringTarget ) {
      aggregateFactoringTarget = sortOutParent(aggregateFactoringTarget, nextFactoringTarget);
    } else {
      aggregateFactoringTarget = nextFactoringTarget;
    }
  }

  /**
   *  Quick check to see if this Node can be factored without issues
   */
  protected boolean isSelfContained() {
    return getFactoringTarget() == this;
  }

  final void factorNodes(Map factoredNodes) {
    factorNodes(factoredNodes, FACTORING_DEFAULT_THRESHOLD, FACTORING_MINIMUM_THRESHOLD);
  }

  /*
   * Replace this nodes children with FactoredNodeAggregations if necessary to stay under size threshold
   * @param factoredNodes used to manage factored sub-nodes. keys are callSite
   * values are <code>FactoredNodeAggregation</code> instances
   * @param threshold max size for this method
   * @param minThreshold min size for factored methods
   */
  private void factorNodes(Map factoredNodes, int threshold, int minThreshold) {
    // Nodes lighter than the threshold, and leaf nodes, are left alone; named attributes are
    // factored only when this node is over the threshold too.
    if( children != null && getCodeSizeWeight() >= threshold ) {

      // divide the threshold among the children, but not below the minimum
      int subThreshold = threshold;
      if( children != null )
        subThreshold = Math.max(threshold / children.length, minThreshold);

      // recursively factor the children
      for( int i = 0; isValidChildIndex(i) ; i++)
        children[i].factorNodes(factoredNodes, subThreshold, minThreshold);
      
      int nextNodeToFactor = 0;
      // The loop relies on codeSizeWeight being lowered by hand after each hoist or factoring,
      // since the cached value is not recomputed.
      while( getCodeSizeWeight() > threshold ) {
        
        // advance over uncontained nodes as possible points to start a new factored method
        for( ; isValidChildIndex(nextNodeToFactor) && !children[nextNodeToFactor].isSelfContained() ; nextNodeToFactor++ ) {
          // however, move child nodes whose factoring target is this node into that child node
          if( canHoist(children[nextNodeToFactor], this) ) {
            int hoistableWeight = children[nextNodeToFactor].getCodeSizeWeight();
            codeSizeWeight -= hoistableWeight;
            // Hoisting factors the case body in place under the small case thresholds; its weight
            // is removed here and is not added back.
            children[nextNodeToFactor] = children[nextNodeToFactor].hoistControlFlow(factoredNodes);
          }
        }

        if( isValidChildIndex(nextNodeToFactor) ) {
          // now accumulate any more factorable nodes while under threshold
          int accumWeight = children[nextNodeToFactor].getCodeSizeWeight();
          int j;
          for(j = nextNodeToFactor+1;
              isValidChildIndex(j) &&
              children[j].isSelfContained() &&
              accumWeight < threshold;
              j++ ) {
            accumWeight += children[j].getCodeSizeWeight();
          }
          // now group under size range
          if( accumWeight >= minThreshold ) {
            factorChildren(factoredNodes, nextNodeToFactor, j - 1);
            codeSizeWeight -= accumWeight;
            // After compaction the new aggregation sits at nextNodeToFactor, so stepping by one
            // moves past it.
            nextNodeToFactor++;
          } else {
            nextNodeToFactor = j;
          }
        } else {
          // only check at end of all children
          if( getCodeSizeWeight() > threshold ) {
            // Reported and then abandoned instead of thrown, so compilation goes on with an
            // oversized node.
            unexpected(new IllegalStateException("Unable to factor " + this));
          }
          break;
        }
      }

      factorNamedChildren(factoredNodes, threshold, minThreshold);
      
    }
  }

  private void factorNamedChildren(Map factoredNodes, int threshold, int minThreshold) {
    for(Enumeration attrNames = getAttrNames(); attrNames != null && attrNames.hasMoreElements();) {
      String key = attrNames.nextElement().toString();
      Node attr = getNamedAttribute(key);
      // Expression attributes are never factored.
      if( attr != null && !(attr instanceof ExprNode) )
        attr.factorNodes(factoredNodes, threshold, minThreshold);
    }
  }

  /**
     Pulls out a range of child nodes and adds a new factored aggregation node in their place
     @param factoredNodesTable
     @param startIndex
     @param endIndex
  */
  private void factorChildren(Map factoredNodesTable, int startIndex, int endIndex) {
    // get the factored subarray
    int nFactored = endIndex + 1 - startIndex;
    Node[] factoredChildren = new Node[nFactored];
    System.arraycopy(children, startIndex, factoredChildren, 0, nFactored);
    FactoredNodeAggregation aggr = new FactoredNodeAggregation(this, factoredChildren);
    // The call-site name comes from the table size, so it stays unique only while entries are
    // never removed from the shared table.
    String callSite = "_factor" + factoredNodesTable.size();
    aggr.setCallSite(callSite);
    factoredNodesTable.put(callSite, aggr);

    // rebuild compacted array. replacing nodes from startIndex .. endIndex with 1 new factored node
    Node[] compactedChildren = new Node[children.length + 1 - nFactored];
    if( startIndex > 0 )
      System.arraycopy(children,
                       0,
                       compactedChildren,
                       0,
                       startIndex);
    compactedChildren[startIndex] = aggr;
    if( startIndex + 1 < compactedChildren.length )
      System.arraycopy(children,
                       endIndex + 1,
                       compactedChildren,
                       startIndex + 1,
                       compactedChildren.length - startIndex - 1);

    // set children
    children = compactedChildren;
  }

  /**
   * Log and swallow up an exception that indicates a break in expectations
   * @param t
   * @see coldfusion.server.ServiceFactory
   */
  public static void unexpected(Throwable t) {
    // Any failure in reporting is swallowed as well, so this call never throws.
    try {
      ServiceFactory.getDebuggingService().getDebugger().unexpected(t);
    } catch( Throwable tPrime ) {
      //swallow
    }
  }

  /**
   * Should this node be hoisted up the tree?
   * @param n node to hoist
   * @param parent parent to hoist under
   * @return true if n is a cfcase node whose factoring target is parent
   */
  private boolean canHoist(Node n, Node parent) {
    if( n.getFactoringTarget() == parent )
      return n instanceof ASTcfcase;

    return false;
  }

  /**
   * Factor the children of this case node with lower thresholds.
   * @param factoredNodesTable
   * @return this node
   */
  private Node hoistControlFlow(Map factoredNodesTable) {

    // The cast makes any non-case node fail with ClassCastException; canHoist only admits
    // ASTcfcase.
    ASTcfcase caseNode = (ASTcfcase)this;

    if( children != null ) {
      factorNodes(factoredNodesTable,
                  FACTORING_CASE_THRESHOLD,
                  FACTORING_CASE_MIN_THRESHOLD);
    }

    return this;
  }


  /**
   * Singleton Enumeration that returns no elements.
   * Used so that the returned value of getAttrNames()
   * can be enumerated without regard to whether namedChildren
   * contains a hash table with entries.
   */
  private static Enumeration emptyEnumeration = new Enumeration() {
      public boolean hasMoreElements() {
        return false;
      }
      public Object nextElement() {
        throw new NoSuchElementException();
      }
    };

  /**
   * @return AttrNames
   */
  public Enumeration  getAttrNames() {
    // Callers may enumerate the result without a null check.
    if( namedChildren != null &&  !namedChildren.isEmpty() ) {
      return namedChildren.keys();
    }
    return emptyEnumeration;
  }

  /**
   * @return NamedAttribute
   */
  public Node getNamedAttribute(String key) {
    if( namedChildren == null )
      return null;
    // else
    return (Node)namedChildren.get(key);
  }

  /**
   * Set or, for a null value, remove a named attribute
   */
  public void setNamedAttribute(String key, Node value) {
    if( namedChildren == null )
      namedChildren = new Hashtable();
    // A null value removes the key; a non-null value also becomes a child of this node.
    if( value != null ) {
      namedChildren.put(key, value);
      value.jjtSetParent(this);
    } else {
      namedChildren.remove(key);
    }
  }
}
