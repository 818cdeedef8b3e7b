/*
 * Base node of the CFML parse tree: it holds a parent link, an indexed child array and a table of
 * named attribute children, plus start and end tokens that fall back to the nearest ancestor's
 * when unset. Ancestor walks over parent links answer context questions such as the enclosing
 * function definition, script block or loop. Its main job is factoring: getCodeSizeWeight sums
 * per-id weights over a subtree, getFactoringTarget finds where return, break or continue inside a
 * subtree leads, and factorNodes replaces runs of heavy self-contained children with
 * FactoredNodeAggregation nodes registered in a shared table under generated call-site names.
 * Weights and targets are cached on first use, so later changes to the tree are not reflected in
 * them.
 */
package coldfusion.compiler;

import coldfusion.server.ServiceFactory;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.NoSuchElementException;

public abstract class Node implements cfml40TreeConstants, NamedAttributeNode {

  static final int FACTOREDNODE = 100;
  /**
   * getSelfFactoringTarget matches id 101 (TAGBODY) and gives such a node its parent as target.
   */
  static final int TAGBODY = 101;
  
  private Node parent;
  CFMLParserBase parser;
  Node[] children;
  int id;
  /**
   * Index of this node in its parent's children array, set by jjtAddChild and shifted by
   * jjtInsertChild.
   */
  int siblingSequence;
  void setEscapeSingleQuotes(boolean b) { escapeSingleQuotes = b; }
  /**
   * Walks ancestors, not this node: an enclosing tag attribute gives false, a function definition
   * ends the search with false, and otherwise the nearest ancestor whose flag is set gives true.
   */
  boolean isEscapeSingleQuotes() {
    Node parent = jjtGetParent();
    while(parent != null) {
      if( parent instanceof ASTtagAttribute )return false;
      if( parent instanceof ASTfunctionDefinition) break;
      if(parent.escapeSingleQuotes)return true;
      parent = parent.jjtGetParent();
    }
    return false;
  }
  private boolean escapeSingleQuotes;
  boolean insertedNode = false;
  int insertedNodeCount = 0;
  /**
   * Maps attribute name to child node; it is created lazily by setNamedAttribute, and null or
   * empty both read as no attributes.
   */
  private Hashtable namedChildren;
  private Token startToken;
  private Token endToken;
  private Object label = null;

   /**
    * Cached subtree weight, where -1 means not yet computed; factorNodes subtracts the weight of
    * factored or hoisted children from it directly.
    */
   protected int codeSizeWeight = -1;
   /**
    * Cached result of getSelfFactoringTarget; null doubles as the unset marker, so a null result
    * is computed again on each call.
    */
   protected Node selfFactoringTarget;

  /**
   * Aggregate factoring target of this node's subtree.
   */
  private Node aggregateFactoringTarget;
  /**
   * factorNodes starts from 6000 and never splits a child threshold below 600; case bodies handled
   * by hoistControlFlow use 200 and 100.
   */
  private static final int FACTORING_DEFAULT_THRESHOLD = 6000;
  private static final int FACTORING_MINIMUM_THRESHOLD = 600;
  private static final int FACTORING_CASE_THRESHOLD = 200;
  private static final int FACTORING_CASE_MIN_THRESHOLD = 100;
 
  protected Node(int id) {
    this.id = id;
  }

  void jjtOpen(){
  }

  void jjtClose(){
  }

  /**
   * Also copies the parent's parser when this node has none, so that getTranslationContext works
   * on nodes attached later.
   */
  void jjtSetParent(Node n) { parent = n; if (parser == null && n != null && n.parser != null) parser = parent.parser; }
  Node jjtGetParent() { return parent; }


  /**
   * Replaces whatever is at slot i; past the end the array grows to exactly i + 1, leaving any gap
   * null, e.g. length 2 plus an add at 4 gives length 5 with slots 2 and 3 null.
   */
  void jjtAddChild(Node n, int i) {
    if (children == null) {
      children = new Node[i + 1];
    } else if (i >= children.length) {
    Node c[] = new Node[i + 1];
    System.arraycopy(children, 0, c, 0, children.length);
    children = c;
    }
    children[i] = n;
    if( n != null )
    {  
        n.jjtSetParent(this);
        n.siblingSequence = i;
    }
  }

  /**
   * Inside the array the nodes from i on move right by one and their siblingSequence goes up by
   * one, e.g. [a,b,c] with x inserted at 1 gives [a,x,b,c] with b at 2 and c at 3; at or past the
   * end the array just grows to i + 1.
   */
  void jjtInsertChild(Node n, int i) {
    
        // An empty node starts with i slots, so the check below grows it to i + 1.
        if (children == null) {
            children = new Node[i];
        } 
        if ( i >= children.length) {
            Node c[] = new Node[i + 1];
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
        }
        else {
            Node c[] = new Node[children.length + 1];
            System.arraycopy(children, 0, c, 0, i);
            System.arraycopy(children, i, c, i + 1, children.length - i);
            for(int j = i + 1; j < c.length; j++)
                c[j].siblingSequence++;
            children = c;
        }
        children[i] = n;
        if( n != null )
        {  
            n.jjtSetParent(this);
            n.siblingSequence = i;
        }
    }

  public Node jjtGetChild(int i) {
    return children[i];
  }

  public int jjtGetNumChildren() { return (children == null) ? 0 : children.length; }

  /**
   * Only checks the upper bound; callers count up from 0 and use it as the stop condition.
   */
  protected boolean isValidChildIndex(int i)
  {
      return (children != null && i < children.length);
  }
        
  void setParser(CFMLParserBase p) { parser = p; }
  void setStartToken(Token t) { startToken = t; }
  void setEndToken(Token t) { endToken = t; }
  
  /**
   * Borrows and caches the nearest ancestor's start token when this node has none;
   * CompilerInternalException if no ancestor has one.
   */
  public Token getStartToken() {
    if (startToken == null) {      
      Node parent = jjtGetParent();
      while (parent != null && parent.startToken == null)
    	parent = parent.jjtGetParent();
      if (parent == null)
        throw new CompilerInternalException(this);
      startToken = parent.startToken;
    }
    return startToken;
  }

  /**
   * Unlike getStartToken it never looks at ancestors: a start token with an empty or whitespace
   * image gives -1, otherwise its line; with no start token it uses the end token's line, or -1.
   */
  int getLine() {
    if (startToken != null) {
      if ((startToken.image != null) && (ASTpcdata.isWhitespace(startToken.image) || (startToken.image.length() == 0))) {
        return -1;
      } else {
        return startToken.beginLine;
      }
    }
    if (endToken != null) {
      return endToken.beginLine;
    }
    return -1;
  }

  /**
   * Same fallback as getStartToken, but fails with IllegalStateException naming the class.
   */
  public Token getEndToken() {
    if (endToken == null) {
      Node parent = jjtGetParent();
      while (parent != null && parent.endToken == null)
      	parent = parent.jjtGetParent();
      if (parent == null)
        throw new IllegalStateException("no token or parent associated with this node: " + getClass());

      endToken = parent.endToken;
    }
    return endToken;
  }

  /**
   * Default visit descends into the children in index order and skips null slots.
   */
  public void accept(JJTreeVisitor cfml) throws ParseException {
    walkChildren(cfml);
  }

  void walkChildren(JJTreeVisitor cfml) throws ParseException {
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
	Node n = children[i];
	if (n != null) {
	  n.accept(cfml);
	}
      }
    }
  }

  /**
   * The context is reached through the parser, and each missing link fails with the class name and
   * id in the message.
   */
  NeoTranslationContext getTranslationContext() {
      if (parser == null)
          throw new IllegalStateException("parser not set on " + getClass().getName() + " " + id);
      if (parser.translationContext == null)
          throw new IllegalStateException("translation context not set on " + getClass().getName() + " " + id);
      return parser.translationContext;
  }

  /**
   * Matches tag names of TagNode ancestors ignoring case; this node itself is not checked.
   */
  public boolean hasAncestor(String ancestor) {
    Node node = jjtGetParent();
    while (node != null) {
      if (node instanceof TagNode) {
        TagNode tagNode = (TagNode) node;
        if (ancestor.equalsIgnoreCase(tagNode.getTagName()))
          return true;
      }
      node = node.jjtGetParent();
    }
    return false;
  }


  /**
   * Walks up the parent chain until it finds a parent with a parse id that matches aId.
   */
    Node findAncestor(int kidId, int aId)
    {
        Node parent = jjtGetParent();
        while (parent != null) {
            if (parent.id == aId)
                return parent;
            parent = parent.jjtGetParent();
        }
        // kidId and aId only feed the exception, which names both nodes.
        throw new AncestorNotFoundException(aId, kidId, startToken);
    }
    /**
     * Carries the node names of the missing ancestor and of the
     * node whose ancestor could not be resolved.
     */

    public class AncestorNotFoundException extends ParseException {
        public String childTagName;
        public String parentTagName;
        AncestorNotFoundException(int aId, int kidId, Token tok)
        {
            super(tok);
            parentTagName = jjtNodeName[aId];
            childTagName = jjtNodeName[kidId];
        }
    }
  /**
   * Return true if this node is inside a cfscript block
   * or a script-style tag call.
   */
  protected boolean isCFScript() {
	  Node node = jjtGetParent();
	    while (node != null) {
	      if (node instanceof ASTcfscript) {
	        return true;
	      } else if (node instanceof ASTcftag 
	    		  && ((ASTcftag) node).getCalledName() != null) {
	    	  // script block
	    	  return true;
	      }
	      node = node.jjtGetParent();
	    }
	    return false;
  }


  /**
   * Find the function definition node which contains this one.
   * Returns null if this node is at global scope.
   */
  public ASTfunctionDefinition getFunctionDef()
  {
    Node node = jjtGetParent();
    while (true) {
      // Reaching the root without meeting an ASTstart node is treated as an error, not as global
      // scope.
      if (node == null) {
	throw new IllegalStateException("no parent");
      } else if (node instanceof ASTfunctionDefinition) {
	return (ASTfunctionDefinition) node;
      } else if (node instanceof ASTstart) {
	return null;
      } else {
	node = node.jjtGetParent();
      }
    }
  }

  public File getPageFile() {
    return getTranslationContext().getPageFile();
  }

  /**
   * Determine which of two nodes contains the other,
   * returning the containing node.
   * If the nodes are unrelated, return null.
   */
    protected Node sortOutParent(Node n1, Node n2)
    {
	// If n1 has n2 as its parent, return n2, etc.
	Node parent = n1.jjtGetParent();
	while (parent != null && parent != n2) {
	    parent = parent.jjtGetParent();
	}
	Node parent2 = n2.jjtGetParent();
	while (parent2 != null && parent2 != n1) {
	    parent2 = parent2.jjtGetParent();
	}
	// Only a one-way ancestry gives a result, e.g. if n2 is above n1 the first walk stops at n2,
	// the second runs to null, and n2 is returned; the same node twice or unrelated nodes give
	// null.
	if (parent != null && parent2 == null)
	    return n2;
	else if (parent2 != null && parent == null)
	    return n1;
	else return null;
    }

    /**
     * Weight chosen by id, 5 for unlisted ids; an id 17 node is an ASTcfswitch and weighs 10 plus
     * its switch expression's subtree weight.
     */
    private int getSelfCodeSizeWeight()
    {
	int result = 0;
	switch (id) {
	case 1:
	    result = 100;
	    break;
	case 4:
	case 16:
	case 21:
	case 25:
	case 43334:
	    result = 0;
	    break;
	case 14:
	    result = 20;
	    break;
	case 17:
	    result = 10 + ((ASTcfswitch)this).getSwitchexpression().getCodeSizeWeight();
	    break;
	case 18:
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
     * Own weight plus the subtree weight of each named attribute and each child, cached in
     * codeSizeWeight; e.g. a default-weight node with two default-weight leaf children weighs 5 +
     * 5 + 5 = 15.
     */
    protected int getCodeSizeWeight()
    {
	if (codeSizeWeight == -1) {
	    int accum = getSelfCodeSizeWeight();
	    if (this instanceof NamedAttributeNode) {
	        NamedAttributeNode tn = (NamedAttributeNode)this;
		Enumeration eAttrs = tn.getAttrNames();
		while (eAttrs != null && eAttrs.hasMoreElements()) {
		    try {
			accum += tn.getNamedAttribute(eAttrs.nextElement().toString()).getCodeSizeWeight();
		    } catch (Exception ex) {
                                // A failed attribute lookup is reported and that attribute adds
                                // nothing.
                                unexpected(ex);
		    }
		}
	    }
	    for (int i = 0; isValidChildIndex(i); ++i) {
		accum += children[i].getCodeSizeWeight();
	    }
	    codeSizeWeight = accum;
	}
	return codeSizeWeight;
    }

    /**
     * Get any return, break, or continue code happening lexically in this node.
     */
    protected Node getSelfFactoringTarget()
    {
	if (selfFactoringTarget == null) {
	    Node result = null;
	    // The result is this node when control stays inside it, an ancestor where a jump leads, or
	    // null where no target was found.
	    switch (id) {
	    case 3:
		// Statement type 9 uses the script break search, and type 11 targets the enclosing
		// function definition.
		switch (((ASTcfscriptStatement)this).getStatementType()) {
		case 9:
		    result = findScriptBreakTarget();
		    break;
		case 11:
		    ASTfunctionDefinition functionDef = getFunctionDef();
		    if (functionDef != null) {
			result = functionDef;
			break;
		    }
		// Type 11 outside any function falls through here and targets itself.
		default:
		    result = this;
		    break;
		}
		break;
	    case 5:
		result = getFunctionDef();
		if (result == null) {
		    // Outside a function the target is the nearest ancestor with id 26.
		    result = findAncestor(5, 26);
		}
		break;
	    case 9:
		if (isCFScript())
		{
		    result = findScriptBreakTarget();
		    break;
		}
		try {
		    result = ((StatementNode)this).getEnclosingStatement();
		} catch (IllegalStateException ex) {
		    // A missing enclosing statement is reported as a missing ancestor with id 11.
		    throw new AncestorNotFoundException(11, id, startToken);
		}
		break;
	    case 10:
		// Inside script this id keeps a null target.
		if (!isCFScript())
		{
		    try {
			result = ((StatementNode)this).getEnclosingStatement();
		    } catch (IllegalStateException ex) {
			throw new AncestorNotFoundException(11, id, startToken);
		    }
		}
		break;
	    case 14:
		result = findAncestor(id, 12);
		break;
	    case 15:
		result = findAncestor(id, 14);
		break;
	    case 18:
		result = findAncestor(id, 17);
		break;
	    case 22:
	    case 23:
	    case 24:
		result = getFunctionDef();
		break;
	    case 101:
	    {
		result = jjtGetParent();
		break;
	    }
	    case 10002:
	    {
		ASTfunctionDefinition functionDef = getFunctionDef();
		if (functionDef != null
		    && functionDef.isLocalReference(((ASTsimpleVariableReference)this).getCodegenVariableName())) {
		    result = functionDef;
		    break;
		}
		if (parent instanceof ASTevalcfoutput) {
		    result = parent;
		    break;
		}
	    }
	    default:
		// Expressions directly under an ASTevalcfoutput also count as leaving to that parent.
		if (this instanceof ExprNode && parent instanceof ASTevalcfoutput) {
		    result = parent;
		    break;
		}
		result = this;
		break;
	    }
	    selfFactoringTarget = result;
	}
	return selfFactoringTarget;
    }

    /**
     * Find the innermost enclosing loop, switch (unless continuing),
     * script block or function definition.
     */
    private Node findScriptBreakTarget()
    {
    	// True only for a type 9 script statement, which lets the search pass over switch nodes.
    	boolean isContinue = (id == 3 && ((ASTcfscriptStatement) this).getStatementType() == 9); 
    	Node parent = jjtGetParent();
        while (parent != null) {
	     if (parent instanceof ASTcfscriptStatement) {
	         int type = ((ASTcfscriptStatement)parent).getStatementType();
	         // Script statements of types 7, 5, 6 or 10 stop the search.
	         if (type == 7
	             || type == 5
	             || type == 6
	             || type == 10) {
	    	   return parent;
	         }
	     } else if (parent instanceof ASTcfscript
	    		 || parent instanceof ASTfunctionDefinition
	    		 || (parent instanceof ASTcfswitch) && !isContinue) {
	             return parent;
	     }
	     parent = parent.jjtGetParent();
        }
        // Reached only when the root is passed, so the result is null.
        return parent;
    }
			 
    /**
     * Get the target for non-local control flow (return, break, continue)
     * from within this node and its children.
     */
    protected Node getFactoringTarget()
    {
	if (aggregateFactoringTarget == null) {
	    // Starts from this node's own target and merges in each child's, then each named
	    // attribute's, stopping once the aggregate turns null.
	    aggregateFactoringTarget = getSelfFactoringTarget();
	    for (int i = 0; aggregateFactoringTarget != null && isValidChildIndex(i); ++i) {	
	        updateAggregateFactoringTarget(children[i]);
	    }
	    Enumeration attrNames = getAttrNames();
	    while (aggregateFactoringTarget != null && attrNames != null && attrNames.hasMoreElements()) {
	        String key = attrNames.nextElement().toString();
	        Node attr =     getNamedAttribute(key);
	        if (attr != null) {
	            updateAggregateFactoringTarget(attr);
	        }
	    }
	}
	return aggregateFactoringTarget;
    }

    /**
     * A child with no target cancels the aggregate only if it is a statement; a target equal to
     * this node or the child stays local; otherwise two different outer targets are resolved by
     * sortOutParent, e.g. aggregate this and a child break to loop L above gives L.
     */
    private void updateAggregateFactoringTarget(Node child)
    {
	Node nextFactoringTarget = child.getFactoringTarget();
	if (nextFactoringTarget == null) {
	    if (child instanceof StatementNode) {
		// If it's a statement and no factoring, forget factoring everything.
		aggregateFactoringTarget = null;
	    }
	} else if (nextFactoringTarget != this && nextFactoringTarget != child) {
	    if (aggregateFactoringTarget != null && nextFactoringTarget != aggregateFactoringTarget) {
		aggregateFactoringTarget = sortOutParent(aggregateFactoringTarget, nextFactoringTarget);
	    } else {
		aggregateFactoringTarget = nextFactoringTarget;
	    }
	}
    }

    protected boolean isSelfContained()
    {
	// Self contained means no return, break, or continue node within this node's subtree
	// which leads outside this node's subtree.
	return getFactoringTarget() == this;
    }

    /**
     * Do the work of factoring out common subtrees.
     * A node is factored if it is a subtree not containing any
     * return, break, or continue statements which reference
     * this current node's
     * subtree.
     * @param factoredNodes  The factored nodes table
     */
    final void factorNodes(Map factoredNodes)
    {
	factorNodes(factoredNodes, FACTORING_DEFAULT_THRESHOLD, FACTORING_MINIMUM_THRESHOLD);
    }

    private void factorNodes(Map factoredNodes, int threshold, int minThreshold)
    {
	// Only nodes with children and weight at least threshold are factored; children are handled
	// first so their weights shrink before this node's own runs are chosen.
	if (children != null && getCodeSizeWeight() >= threshold) {
	    int subThreshold = threshold;
	    if (children != null) {
		// Splits the budget evenly with a floor, e.g. 6000 over 4 children gives 1500, while 6000
		// over 20 gives 300, raised to 600.
		subThreshold = Math.max(threshold / children.length, minThreshold);
	    }
	    for (int i = 0; isValidChildIndex(i); ++i) {
		children[i].factorNodes(factoredNodes, subThreshold, minThreshold);
	    }
	    int nextNodeToFactor = 0;
	    while (getCodeSizeWeight() > threshold) {
		// Children whose control flow leaves them cannot start a run; case children targeting this
		// node get their bodies factored in place instead.
		while (isValidChildIndex(nextNodeToFactor) && !children[nextNodeToFactor].isSelfContained()) {
		    // Children whose control flow leaves them can't be factored as a whole;
		    // case nodes are factored within themselves instead.
		    if (canHoist(children[nextNodeToFactor], this)) {
			int hoistableWeight = children[nextNodeToFactor].getCodeSizeWeight();
			// The case's whole weight comes off this node, since its body is factored inside the
			// case itself.
			codeSizeWeight -= hoistableWeight;
			children[nextNodeToFactor] = children[nextNodeToFactor].hoistControlFlow(factoredNodes);
		    }
		    ++nextNodeToFactor;
		}
		if (isValidChildIndex(nextNodeToFactor)) {
		    int accumWeight = children[nextNodeToFactor].getCodeSizeWeight();
		    int j = nextNodeToFactor + 1;
		    // Grows the run while children are self-contained and the sum is under threshold, e.g.
		    // weights 4000, 2500, 300 with threshold 6000 stop at 6500, so children 0 and 1 are
		    // factored together.
		    while (isValidChildIndex(j) && children[j].isSelfContained() && accumWeight < threshold) {
			accumWeight += children[j].getCodeSizeWeight();
			++j;
		    }
		    if (accumWeight >= minThreshold) {
			// factorChildren shrinks the array and leaves the aggregation at nextNodeToFactor, so
			// the increment moves past it.
			factorChildren(factoredNodes, nextNodeToFactor, j - 1);
			codeSizeWeight -= accumWeight;
			// Since we just factored child nextNodeToFactor, start looking at the next guy.
			++nextNodeToFactor;
		    } else {
			// Too small to factor; continue after the scanned run.
			nextNodeToFactor = j;
		    }
		} else {
		    if (getCodeSizeWeight() > threshold) {
			// Running out of children while still too heavy is reported, not thrown, and factoring
			// of this level stops.
			unexpected(new IllegalStateException("Unable to factor " + toString()));
		    }
		    break;
		}
	    }
	    // Non-expression named attributes are factored with this node's thresholds, not the split
	    // ones.
	    factorNamedChildren(factoredNodes, threshold, minThreshold);
	}
    }

    private void factorNamedChildren(Map factoredNodes, int threshold, int minThreshold)
    {
	Enumeration attrNames = getAttrNames();
	while (attrNames != null && attrNames.hasMoreElements()) {
	    String key = attrNames.nextElement().toString();
	    Node attr =     getNamedAttribute(key);
	    if (attr != null && !(attr instanceof ExprNode)) {
		attr.factorNodes(factoredNodes, threshold, minThreshold);
	    }
	}
    }

    /**
     * Replaces children startIndex to endIndex inclusive with one aggregation node, e.g. 5
     * children factoring 1..3 gives [c0, aggr, c4].
     */
    private void factorChildren(Map factoredNodesTable, int startIndex, int endIndex)
    {
	int nFactored = endIndex + 1 - startIndex;
	Node[] factoredChildren = new Node[nFactored];
	System.arraycopy(children, startIndex, factoredChildren, 0, nFactored);
	FactoredNodeAggregation aggr = new FactoredNodeAggregation(this, factoredChildren);
	// The call-site name comes from the table's current size, so names stay unique only while
	// entries are only added.
	String callSite = "_factor" + factoredNodesTable.size();
	aggr.setCallSite(callSite);
	factoredNodesTable.put(callSite, aggr);
	Node[] compactedChildren = new Node[children.length + 1 - nFactored];
	if (startIndex > 0) {
	    System.arraycopy(children, 0, compactedChildren, 0, startIndex);
	}
	compactedChildren[startIndex] = aggr;
	if (startIndex + 1 < compactedChildren.length) {
	    System.arraycopy(children, endIndex + 1, compactedChildren, startIndex + 1, compactedChildren.length - startIndex - 1);
	}
	children = compactedChildren;
    }

    /**
     * Report an unexpected exception to the debugger, ignoring any failure to do so.
     */
    public static void unexpected(Throwable t)
    {
	try {
	    ServiceFactory.getDebuggingService().getDebugger().unexpected(t);
	} catch (Throwable ignored) {
	}
    }

    /**
     * Can n be hoisted to control flow target.
     * Up to caller to check that n is a child of target at child offset j, etc...
     */
    private boolean canHoist(Node n, Node target)
    {
	return n.getFactoringTarget() == target
	    && n instanceof ASTcfcase;
    }

    private Node hoistControlFlow(Map factoredNodesTable)
    {
	// The cast holds because canHoist admits only ASTcfcase; the same node goes back into the
	// caller's slot.
	ASTcfcase caseNode = (ASTcfcase)this;
	if (children != null) {
	    factorNodes(factoredNodesTable, FACTORING_CASE_THRESHOLD, FACTORING_CASE_MIN_THRESHOLD);
	}
	return this;
    }
	
    /**
     * One shared stateless enumeration used whenever there are no named attributes.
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
     * Hashtable keys come back in no fixed order.
     */
    public Enumeration getAttrNames()
    {
	if (namedChildren == null || namedChildren.isEmpty()) {
	    return emptyEnumeration;
	} else {
	    return namedChildren.keys();
	}
    }
	

    public Node getNamedAttribute(String key)
    {
	if (namedChildren == null) return null;
	return (Node)namedChildren.get(key);
    }

    /**
     * A null value removes the key; a non-null value is reparented to this node.
     */
    public void setNamedAttribute(String key, Node value)
    {
	if (namedChildren == null) {
	    namedChildren = new Hashtable();
	}
	if (value != null) {
	    namedChildren.put(key, value);
	    value.jjtSetParent(this);
	} else {
	    namedChildren.remove(key);
	}
    }

    public Object getLabel() { return label; }
    public void setLabel(Object label) { this.label = label; }
}
