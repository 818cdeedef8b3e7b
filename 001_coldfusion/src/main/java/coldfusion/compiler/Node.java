package coldfusion.compiler;

import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public abstract class Node implements cfml40TreeConstants, NamedAttributeNode {

	//added for factoring logic.  These are NOT JavaCC node types.
	static final int FACTOREDNODE = 100;
	static final int TAGBODY = 101;

	/**
	 * @return the defaultVal
	 */
	public Node getDefaultVal() {
		return defaultVal;
	}



	/**
	 * @param defaultVal the defaultVal to set
	 */
	public void setDefaultVal(Node defaultVal) {
		this.defaultVal = defaultVal;
	}


	/**
	 * default value node associated with this node
	 */
	private Node defaultVal;
	private Node parent;

	CFMLParserBase parser;
	Node[] children;
	int id;
	int siblingSequence;
	boolean insertedNode = false;
	int insertedNodeCount = 0;
	private Hashtable namedChildren;    // named attribute children


    private Token startToken, endToken; //tokens that mark the start and end of this node

	private boolean escapeSingleQuotes;

	/**
	 * Mark whether single quotes are escaped within this node's subtree.
	 */
	void setEscapeSingleQuotes(boolean b) {
		this.escapeSingleQuotes = b;
	}

	/**
	 * Is an ancestor marked for escaping single quotes, before reaching
	 * an enclosing tag attribute or function definition
	 */
	boolean isEscapeSingleQuotes() {
		// The walk stops at tag attributes and function definitions, so marks set outside them do
		// not apply inside.
		Node parent = jjtGetParent();
		while(parent != null) {
		    if(parent instanceof ASTtagAttribute)
		        return false;
		    if(parent instanceof ASTfunctionDefinition)
		        return false;
			if(parent.escapeSingleQuotes)
				return true;
			parent = parent.jjtGetParent();
		}
		return false;
	}


	private Object label = null;

    protected boolean isStatic = false;
    private boolean async = false;

	/**
	 * self-approximated Java codesize of the expression subtree rooted
	 * by this node, in bytecode instructions.
	 */
	protected int codeSizeWeight = -1;

	/**
	 * The 'parent block' which this node can only be factored into as a whole
	 * or not factored at all.
	 * 'Self-contained' refers to any node that is its own factoring target.
	 */
	protected Node selfFactoringTarget;

	/**
	 * The aggregate 'parent block' of this subtree, taking the factoring
	 * targets of children and named attributes into account.
	 */
	private Node aggregateFactoringTarget;

	/** the code weight beyond which to hoist self-contained blocks
	 */
	private static final int FACTORING_DEFAULT_THRESHOLD = 6000;

	/**
	 * Lower bound for the per-child factoring thresholds.
	 */
	private static final int FACTORING_MINIMUM_THRESHOLD = 600;

	/**
	 * Factoring threshold used within a case statement of a switch.
	 */
	private static final int FACTORING_CASE_THRESHOLD = 200; //an entire case

	private static final int FACTORING_CASE_MIN_THRESHOLD = 100; //a case block

    protected Node(int i) {
        id = i;
    }

    void jjtOpen() {
    }

    void jjtClose() {
    }

    void jjtSetParent(Node n) {
        parent = n;
		// A child picks up the parser from its new parent unless it already has one.
		if (parser == null && n != null && n.parser != null)
			parser = parent.parser;
    }

    public Node jjtGetParent() { return parent; }

    /**
     * Grows the array to fit index i; slots skipped over stay null, which walkChildren tolerates.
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
        if (n != null) {
            n.jjtSetParent(this);
            n.siblingSequence = i;
        }
    }

	void jjtRemoveChild(int i) {
		if (children == null) {
			return;
		}
		// Removing the last child needs no sequence renumbering; an index past the end is ignored.
		if (i == children.length - 1) {
			Node c[] = new Node[children.length - 1];
			System.arraycopy(children, 0, c, 0, children.length - 1);
			children = c;
		}
		else if (i < children.length - 1) {
			Node[] c = new Node[children.length - 1];
			System.arraycopy(children, 0, c, 0,	i);
			System.arraycopy(children, i + 1, c, i, children.length - i - 1);
			for (int j = i; j < c.length; ++j) {
				// Later siblings shift left, so their sequence numbers drop by one to match their
				// new index.
				c[j].siblingSequence--;
			}
			children = c;
		}
	}

	/**
	 * Reset children's sibling sequence to match the children array.
	 */
	void resetSiblingSequence() {
		if (children == null) {
			return;
		}
		for (int i = 0; i < children.length; i++) {
			children[i].siblingSequence = i;
		}
	}

	/**
	 * Insert a child node at the given position.
	 * Note that if the child node is to be inserted between existing nodes, all nodes after the insert position
	 * will have their sibling sequence incremented.
	 */
	void jjtInsertChild(Node n, int i) {
		if (children == null) {
			// The array is created with length i so that the branch below grows it to i + 1; for i
			// == 0 it makes an empty array, and the insert then adds the single slot.
			children = new Node[i];
		}
		if(i >= children.length) {
			Node c[] = new Node[i + 1];
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
		}
		else {
			Node[] c = new Node[children.length + 1];
			System.arraycopy(children, 0, c, 0, i);
			System.arraycopy(children, i, c, i + 1, children.length - i);
			for(int j = i + 1; j < c.length; ++j) {
				// Nodes that move right by one get their sequence number increased to match.
				c[j].siblingSequence++;
			}
			children = c;
		}
		children[i] = n;
		if (n != null) {
			n.jjtSetParent(this);
			n.siblingSequence = i;
		}
	}


    public Node jjtGetChild(int i) {
        return children[i];
    }

    public int jjtGetNumChildren() {
        return (children == null) ? 0 : children.length;
    }

	protected boolean isValidChildIndex(int i) {
		return children != null && i < children.length;
	}

    void setParser(CFMLParserBase p) {
	    parser = p;
    }

    void setStartToken(Token t) {
	    startToken = t;
    }

    void setEndToken(Token t) {
	    endToken = t;
    }

	/**
	 * Directly check (w/o side effects) the token at the start of this node segment.
	 * @return true if no start token is set.
	 */
	boolean isStartTokenNull() {
		return startToken == null;
	}

    /**
	 * throws CompilerInternalException if token not found
	 */
    public Token getStartToken() {
        // A node with no token of its own inherits the nearest ancestor's token and caches it;
        // with no such ancestor this throws.
        if (startToken == null) {
            Node parent = jjtGetParent();
            while (parent != null && parent.startToken == null) {
                parent = parent.jjtGetParent();
            }
            if (parent != null)
                startToken = parent.startToken;
			else
				throw new CompilerInternalException(this);
        }
        return startToken;
    }


    /**
        returns -1 if no line could be found, or if the start token
        is empty or whitespace
    */
    int getLine() {
      if (startToken != null) {
	if (startToken.image != null && 
		(ASTpcdata.isWhitespace (startToken.image) || 
		 startToken.image.length () == 0))
	  return -1;
	return startToken.beginLine;
      }
      else if (endToken != null)
        return endToken.beginLine;
      else
        return -1;
    }

    /**
	 * throws IllegalStateException if token not found
	 */
    public Token getEndToken() {
        // Same inheritance rule as getStartToken, but this throws IllegalStateException instead.
        if (endToken == null) {
            Node parent = jjtGetParent();
            while (parent != null && parent.endToken == null) {
                parent = parent.jjtGetParent();
            }
            if (parent != null)
                endToken = parent.endToken;
			else
                throw new IllegalStateException("no token or parent associated with this node: " + getClass());
        }

        return endToken;
    }

    public void accept(JJTreeVisitor cfml) throws ParseException {
        walkChildren(cfml);
    }

    void walkChildren(JJTreeVisitor cfml) throws ParseException {

		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				Node n = children[i];
				if (n != null)
					n.accept(cfml);
			}
        }
    }

    /**
       Returns the translation context of the parser.
       throws IllegalStateException if no parser or no translation context is set
    */
    NeoTranslationContext getTranslationContext(){        
        if (parser==null){
            throw new IllegalStateException("parser not set on " + getClass().getName() + " " + id);
        }
        if (parser.translationContext==null){
            throw new IllegalStateException("translation context not set on " + getClass().getName() + " " + id);
        }
        return  parser.translationContext;
    }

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

    public class AncestorNotFoundException extends ParseException {
        public String childTagName, parentTagName;
        AncestorNotFoundException(int aId, int kidId, Token tok){
            super(tok);
            parentTagName = cfml40TreeConstants.jjtNodeName[aId];
            childTagName = cfml40TreeConstants.jjtNodeName[kidId];
        }
    }

    Node findAncestor(int kidId, final int aId){
        Node parent = this.jjtGetParent();
        while (parent != null){
            if (parent.id == aId){
                return parent;
            }
            else {
                parent = parent.jjtGetParent();
            }
        }
        // The exception carries this node's own start token, which may be null.
        throw new AncestorNotFoundException(aId, kidId, startToken);
    }


    protected boolean isCFScript() {
        Node node = jjtGetParent();
        while(node != null) {
            if(node instanceof ASTcfscript) {
                return true;
            }
            else if(node instanceof ASTcftag && ((ASTcftag) node).getCalledName() != null) {
                return true;
            }
            node = node.jjtGetParent();
        }
        return false;
    }


    /** Returns the closest enclosing function definition, or null if the root node
     *  (ASTstart) is reached first.
     *  <p>
     *  An IllegalStateException is thrown if the parent chain ends without reaching the root node.
     */
    public ASTfunctionDefinition getFunctionDef() {
        Node node = jjtGetParent();

        while(node != null){
			if (node instanceof ASTfunctionDefinition) {
				return (ASTfunctionDefinition) node;
			} else if (node instanceof ASTstart){
				return null;
            }

			node = node.jjtGetParent();
        }

        throw new IllegalStateException("no parent");
    }

    public ASTcfscriptStatement getLoopDef() {
        Node node = this;

        // Starts at this node, so a loop statement returns itself.
        while(node != null){
            if (node instanceof ASTcfscriptStatement &&
					((((ASTcfscriptStatement) node).stmtType == ASTcfscriptStatement.FOR) ||
                    (((ASTcfscriptStatement) node).stmtType == ASTcfscriptStatement.WHILE) ||
					(((ASTcfscriptStatement) node).stmtType == ASTcfscriptStatement.DO))) 
			{
                return (ASTcfscriptStatement) node;
            } else if (node instanceof ASTstart){
				return null;
            }

            node = node.jjtGetParent();
        }

        throw new IllegalStateException("no parent");
    }

    public List<Node> getAllChildren() {
        List<Node> children = new ArrayList<Node>();

        if(this.children != null) {             // add any unnamed children (i.e., children specified in the grammar)
            children.addAll(Arrays.asList(this.children));
        }
        if(this instanceof NamedAttributeNode) {         // add any named children
            Enumeration attrNames = ((NamedAttributeNode)this).getAttrNames();
            while(attrNames != null && attrNames.hasMoreElements()) {
                String key = attrNames.nextElement().toString();
                Node oldAttr = ((NamedAttributeNode)this).getNamedAttribute(key);
                if(oldAttr != null) {
                    children.add(oldAttr);
                }
            }
        }
        return children;
    }

    public List<Node> getDirectChildren() {
        List<Node> children = new ArrayList<Node>();
        if(this.children != null) {             // add any unnamed children (i.e., children specified in the grammar)
            children.addAll(Arrays.asList(this.children));
        }
        return children;
    }

    public ASTcftag getClientScriptParent() {
        Node node = jjtGetParent();

        while(node != null){
            if (node instanceof ASTcftag && "cfclient".equalsIgnoreCase(((ASTcftag) node).getTagName())) {
                return (ASTcftag) node;
            } else if (node instanceof ASTstart){
                Node clientNode = ((ASTstart) node).getAttrNode("client");
                // A page-level client attribute whose value is "true" or "yes" makes the root
                // count as the client-script parent; it is returned cast to ASTcftag.
                if(clientNode != null && clientNode.id == JJTLITERAL) {
                    String value = StatementNode.extractToken((ASTliteral)clientNode, (String) null, "client").image;
                    if("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value)) {
                        return (ASTcftag)node;
                    }
                }
                return null;
            }

            node = node.jjtGetParent();
        }

        return null;
    }

	public File getPageFile() {
		return getTranslationContext().getPageFile();
	}

	/**
	 * Returns whichever of the two nodes is an ancestor of the other, or null if neither is, for
	 * example when both are the same node or on separate branches.
	 */
	protected Node sortOutParent(Node n1, Node n2) {
		Node n1Parent = n1.jjtGetParent();
		while(n1Parent != null && n1Parent != n2) {
			n1Parent = n1Parent.jjtGetParent();
		}
		Node n2Parent = n2.jjtGetParent();
		while(n2Parent != null && n2Parent != n1) {
			n2Parent = n2Parent.jjtGetParent();
		}
		if(n1Parent != null && n2Parent == null) {
			return n2;
		}
		if(n2Parent != null && n1Parent == null) {
			return n1;
		}
		return null;
	}

	/**
	 * Compute rough Java bytecode length approximation for this individual node,
	 * excluding any subtrees.
	 */
	private int getSelfCodeSizeWeight() {
		int result = 0;
		// The weights are rough per-node bytecode costs; a switch adds the weight of its switch
		// expression.
		switch(id) {
			case JJTCFTAG:
				result = 100;
				break;
			case JJTCFSCRIPT:
			case JJTCFIMPORT:
			case JJTCFFUNCTION:
			case JJTCFPROPERTY:
			case ASTfunctionDefinition.GENFUNCTIONDEFINITION:
				result = 0;
				break;
			case JJTCFCATCH:
				result = 20;
				break;
			case JJTCFSWITCH:
				result = 10 + ((ASTcfswitch) this).getSwitchexpression().getCodeSizeWeight();
				break;
			case JJTCFCASE:
				result = 10;
				break;

			case ASToperator.AND:
			case ASToperator.OR:
				result = 10;
				break;

			default:
				// every other node is roughly 5 bytes
				result = 5;
				break;
		}
		return result;
	}

	/**
	 * Get an approximation of this node's contribution to Java bytecode length.
	 * @return Approximate size of ByteCode-weighted length of the subtree rooted
	 * by this expression.  @see getSelfCodeSizeWeight()
	 */
	protected int getCodeSizeWeight() {
		// -1 means not yet computed; the value is cached, so later tree edits must adjust
		// codeSizeWeight directly, as factorNodes does.
		if(codeSizeWeight == -1){
			int accum = getSelfCodeSizeWeight();

			// iterate over attributes
			if (this instanceof NamedAttributeNode) {
				NamedAttributeNode tn = (NamedAttributeNode) this;
				Enumeration eAttrs = tn.getAttrNames();
				while (eAttrs!=null && eAttrs.hasMoreElements()) {
                    try {
						accum += tn.getNamedAttribute(eAttrs.nextElement().toString()).getCodeSizeWeight();
                    }
                    catch(Exception ex) {
						// A missing or failing attribute weight is reported and skipped, so the
						// total may come out low rather than the call failing.
						unexpected(ex);
					}
				}
			}
			// iterate over children
			for (int i=0; isValidChildIndex(i); i++) {
				accum += children[i].getCodeSizeWeight();
			}

            codeSizeWeight = accum;
		}
		return codeSizeWeight;
	}

	/**
	 * Find the node that determines factoring propagation from this node's subtree
	 * to its ancestors, for statements and expressions.
	 * @return null if there is no constraint on factoring, this if this node
	 * itself is constrained, or some ancestor node if this node is not a factoring
	 * target but is a descendent of a factoring target.
	 */
	protected Node getSelfFactoringTarget() {
		// Cached on first use, so changes to ancestors made after this call are not seen here.
		if(selfFactoringTarget == null){
			Node result = null;
			switch(id) {
				case JJTCFSCRIPTSTATEMENT:
					switch(((ASTcfscriptStatement) this).getStatementType()) {
						case ASTcfscriptStatement.ARRAY_STRUCT_IMPLICIT_INITIALIZER:
							ASTfunctionDefinition functionDef = getFunctionDef();
							if(functionDef == null) {
								result = this;
							}
							else {
								result = functionDef;
							}
							break;
						case ASTcfscriptStatement.CONTINUE:
							result = findScriptBreakTarget();
							break;
						default:
							result = this;
							break;
					}
					break;
				case JJTRETURNSTATEMENT:
					result = getFunctionDef();
					if(result == null) {
						result = findAncestor(5, 25);
					}
					break;
				case JJTVARIABLEDEFINITION:
				case JJTPARAMETERDEFINITION:
				case JJTCFARGUMENT:
					result = getFunctionDef();
					break;
				case JJTCFBREAK:
					if(isCFScript()) {
						result = findScriptBreakTarget();
					} else {
						try{
							result = ((StatementNode) this).getEnclosingStatement();
						} catch(IllegalStateException ex) {
							// A break or continue outside CFScript with no enclosing statement is
							// turned into a parse error naming the missing ancestor.
							throw new AncestorNotFoundException(11, id, startToken);
						}
					}
					break;
				case JJTCFCONTINUE:
					if(!isCFScript()) {
						try{
							result = ((StatementNode) this).getEnclosingStatement();
						} catch(IllegalStateException ex) {
							throw new AncestorNotFoundException(11, id, startToken);
						}
					}
					break;
				case JJTCFCATCH:
					result = findAncestor(id, 12);
					break;
				case JJTCFRETHROW:
					result = findAncestor(id, 14);
					break;
				case JJTCFCASE:
					result = findAncestor(id, 17);
					break;
				case TAGBODY:
					result = jjtGetParent();
					break;
				case VariableReference.VARIABLE_REFERENCE:
					ASTfunctionDefinition functionDef = getFunctionDef();
					String varName = ((ASTsimpleVariableReference) this).getCodegenVariableName();
					if(functionDef != null && functionDef.isLocalReference(varName)) {
						result = functionDef;
					} else if(this.parent instanceof ASTevalcfoutput) {
						result = this.parent; // this is more constraint on factoring
					} else {
						result = this;
					}
					break;
				default:
					if(this instanceof ExprNode && this.parent instanceof ASTevalcfoutput) {
						result = this.parent; // this is more constraint on factoring
					} else {
						result = this;
					}
					break;
			}
			selfFactoringTarget = result;
		}
		return selfFactoringTarget;
	}

	/**
	 * Find target for script break or continue statements.
	 * Constraint is:  go up to first switch, loop or function definition.
	 * @return A loop statement, the enclosing switch or function definition.
	 */
	private Node findScriptBreakTarget() {
		Node result = null;
		// Continue skips past switches to reach a loop, while break may stop at the nearest
		// switch.
		boolean isContinue = id == JJTCFSCRIPTSTATEMENT
									&& ((ASTcfscriptStatement) this).getStatementType()
										== ASTcfscriptStatement.CONTINUE;
		result = jjtGetParent();
		while(result != null) {
			if(result instanceof ASTcfscriptStatement) {
				int type = ((ASTcfscriptStatement) result).getStatementType();
				if(type == ASTcfscriptStatement.DO
						|| type == ASTcfscriptStatement.FOR
						|| type == ASTcfscriptStatement.WHILE
						|| type == ASTcfscriptStatement.STRUCT_LOOP
				) {
					break;
				}
			} else if(result instanceof ASTfunctionDefinition || (result instanceof ASTcfswitch && !isContinue)) {
				break;
			}
			result = result.jjtGetParent();
		}
		return result;
	}

	/**
	 * Find the node that determines factoring propagation from this node's subtree
	 * to its ancestors, taking into account factoring constraints in its children
	 * as well as itself.
	 * @return null if there is no constraint on factoring, this if this node
	 * itself is constrained, or some ancestor node if this node is not a factoring
	 * target but accumulates constraints from subtree children.
	 */
	protected Node getFactoringTarget() {
		if(aggregateFactoringTarget == null){
			aggregateFactoringTarget = getSelfFactoringTarget();

			// iterate over children
			for (int i=0; aggregateFactoringTarget != null && isValidChildIndex(i); i++) {
				updateAggregateFactoringTarget(children[i]);
			}

			//iterate over attributes
			Enumeration attrNames = getAttrNames();
            while(aggregateFactoringTarget != null && attrNames != null && attrNames.hasMoreElements()) {
                String key = attrNames.nextElement().toString();
                Node attr = getNamedAttribute(key);
                if(attr != null) {
					updateAggregateFactoringTarget(attr);
                }
            }
		}

		return aggregateFactoringTarget;
	}


	/**
	 * Folds one child's factoring target into this node's aggregate target.
	 */
	private void updateAggregateFactoringTarget(Node child) {
		Node nextFactoringTarget = child.getFactoringTarget();
		// A null target from a statement child blocks factoring of the whole subtree; a null
		// target from an expression does not.
		if(nextFactoringTarget == null) { //no factoring at all due to self-contained nodes
			if (child instanceof StatementNode) {
				//don't need to worry about expressions here
				//since expressions are guaranteed to evaluate on entry into block
				//therefore a self-contained expression has no re-entry problems
				aggregateFactoringTarget = null;
			}
		} else if(nextFactoringTarget != this && nextFactoringTarget != child) { //push factoring level out
			// When two different outer targets meet, the one that encloses the other wins;
			// sortOutParent returns null if neither encloses the other, which also blocks
			// factoring.
			if (aggregateFactoringTarget != null && nextFactoringTarget != aggregateFactoringTarget) {
				// favor parent over child here.
				// relies on non-overlapping of target nodes.
				aggregateFactoringTarget = sortOutParent(aggregateFactoringTarget, nextFactoringTarget);
			} else {
				aggregateFactoringTarget = nextFactoringTarget;
			}
		}
	}

	/**
	 * Veto propagation to ancestors of non-factoring of subtree underneath this (safe) node.
	 * @return true only if factoring ends at this node, i.e., no propagation of
	 * factoring specification to ancestors.
	 */
	protected boolean isSelfContained() {
		return getFactoringTarget() == this;
	}


	/**
	 * Handle call-level interface to statement factoring.
	 * @param factoredNodes Table (of type String -> FactoredNodeAggregation
	 * objects) for caching of non-(re)entrant blocks.
	 * @see #factorNodes(Map, int, int) for details.
	 */
	final void factorNodes(Map factoredNodes) {
		factorNodes(factoredNodes, FACTORING_DEFAULT_THRESHOLD, FACTORING_MINIMUM_THRESHOLD);
	}

	/**
	* Traverse the parse tree & starting from leaf-level nodes, bunch together self-contained
	* runs of statements into FactoredNodeAggregations.
	* @param factoredNodes Cache used for non-(re)entrant block aggregation
	* @param threshold Target code size, which if present splits this block.
	*/
	private void factorNodes(Map factoredNodes, int threshold, int minThreshold) {
		// A leaf or a subtree lighter than its threshold is left whole, so factoring only ever
		// descends into heavy branches.
		if (children == null || getCodeSizeWeight() < threshold)
			return;
		int subThreshold = threshold;
		if (children!= null)
			subThreshold = Math.max(threshold / children.length, minThreshold); //cut child thresholds down to size to minimize waste
		// recurse
		for (int i=0; isValidChildIndex(i); i++) {
			children[i].factorNodes(factoredNodes, subThreshold, minThreshold);
		}

		// factor out non-local, self-contained runs of children into aggregates.
		// ensure that analysis anchored *after* this position.
		int nextNodeToFactor = 0;
		// codeSizeWeight is lowered by hand below as runs are factored out, so this loop ends on
		// the decremented cached value, not a recomputed one.
		while(getCodeSizeWeight() > threshold) {
			//check for case blocks first
			while(isValidChildIndex(nextNodeToFactor) && !children[nextNodeToFactor].isSelfContained()) {
				//only case block children can be hoisted--no factoring for them.
				if(canHoist(children[nextNodeToFactor], this)) {
					int hoistableWeight = children[nextNodeToFactor].getCodeSizeWeight();
					// The hoisted case's weight is dropped from this block's total, so it no
					// longer counts toward the threshold.
					this.codeSizeWeight -= hoistableWeight;
					children[nextNodeToFactor] = children[nextNodeToFactor].hoistControlFlow(factoredNodes);
				}
				nextNodeToFactor++;
			}

			//no child cases left.  factor out common code in gaps
			if(isValidChildIndex(nextNodeToFactor)) { //self contained
				// extend self-contained runs of nodes
				int accumWeight = children[nextNodeToFactor].getCodeSizeWeight();
				int j = nextNodeToFactor + 1;

				// A run grows only across consecutive self-contained siblings and stops once it
				// reaches the threshold, so a single aggregate stays near the budget.
				while(isValidChildIndex(j) && children[j].isSelfContained() && accumWeight < threshold) {
					accumWeight += children[j].getCodeSizeWeight();
					j++;
				}

				// Runs lighter than minThreshold are skipped, because the extra call would cost
				// more than it saves.
				if(accumWeight >= minThreshold) {
					factorChildren(factoredNodes, nextNodeToFactor, j - 1);

					// discount each node; if we haven't reached the target yet,
					// the block count will be bumped back up
					this.codeSizeWeight -= accumWeight;
					// After factorChildren the whole run is one aggregate at nextNodeToFactor, so
					// moving one index skips past the entire run.
					nextNodeToFactor++;
				} else {
					nextNodeToFactor = j;
				}
			} else if(getCodeSizeWeight() > threshold){
				unexpected(new IllegalStateException("Unable to factor " + this.toString()));
				break;
			} else {
				//ok, we've reached everything
				break;
			}
		}

		// factor out any named children that are not simple expressions.
		factorNamedChildren(factoredNodes, threshold, minThreshold);
	}

	/**
	 * Recurse to factor out extracted named children.
	 * Here, issues of aggregation don't apply, so the individual children
	 * should factor themselves out as they see fit.
	 */
	private void factorNamedChildren(Map factoredNodes, int threshold, int minThreshold) {

		Enumeration attrNames = getAttrNames();
		while(attrNames != null && attrNames.hasMoreElements()) {
			String key = attrNames.nextElement().toString();
			Node attr = getNamedAttribute(key);
			if(attr != null && !(attr instanceof ExprNode)) {
				attr.factorNodes(factoredNodes, threshold, minThreshold);
			}
		}
	}

	/**
	 * Factor out non-self-referential nodes.  Replace originals from startIndex
	 * to endIndex with a FactoredNodeAggregation, which can be used to replace
	 * all the original nodes subsequently.
	 */
	private void factorChildren(Map factoredNodesTable, int startIndex, int endIndex) {
		//build up array
        int nFactored = endIndex + 1 -startIndex;
		Node[] factoredChildren = new Node[nFactored];
		System.arraycopy(children, startIndex, factoredChildren, 0, nFactored);

        //replace children/reparent
		FactoredNodeAggregation aggr = new FactoredNodeAggregation(this, factoredChildren);
		// The call-site name comes from the table size, so the names run "_factor0", "_factor1"
		// and so on; this assumes entries are only ever added to the table.
		String callSite = "_factor" + factoredNodesTable.size();
		aggr.setCallSite(callSite);
		factoredNodesTable.put(callSite, aggr);

		// n children replaced by one aggregate: for example 10 children with indexes 2..4 factored
		// leaves 10 + 1 - 3 = 8 slots.
		Node[] compactedChildren = new Node[children.length + 1 - nFactored];
		if(startIndex > 0) {
			System.arraycopy(children, 0, compactedChildren, 0, startIndex);
		}

		compactedChildren[startIndex] = aggr;
		// The tail after endIndex is copied only when something follows the aggregate.
		if(startIndex + 1 < compactedChildren.length) {
			System.arraycopy(children, endIndex + 1, compactedChildren, startIndex + 1, compactedChildren.length - startIndex - 1);
		}
	    children = compactedChildren;
	}

	/**
	 * Wrapper on Throwables in factoring code.
	 */
	public static void unexpected(Throwable t) {
		try {
			DebuggingService dbgService = ServiceFactory.getDebuggingService();
			if(dbgService != null) {
				dbgService.getDebugger().unexpected(t);
			}
		} catch(Throwable ex) {
			//smother any fatal exceptions
		}
	}

	private boolean canHoist(Node n, Node parent) {
		// Only case children whose factoring target is exactly the parent can have their own
		// bodies factored in place.
		return n.getFactoringTarget() == parent && n instanceof ASTcfcase;
	}

	private Node hoistControlFlow(Map factoredNodesTable) {


		// Valid only for ASTcfcase nodes; canHoist makes sure of this before the call.
		ASTcfcase caseNode = (ASTcfcase) this;
		if(caseNode.children != null) {
			factorNodes(factoredNodesTable, FACTORING_CASE_THRESHOLD, FACTORING_CASE_MIN_THRESHOLD);
		}
		//just return this here
		return this;
	}

	private static Enumeration emptyEnumeration = new Enumeration() {
		public boolean hasMoreElements() {
			return false;
		}

		public Object nextElement() {
			throw new NoSuchElementException();
		}
	};

    public Enumeration getAttrNames() {
        // An empty table returns a shared empty enumeration rather than a fresh one.
        if(namedChildren == null || namedChildren.isEmpty())
            return emptyEnumeration;
		return namedChildren.keys();
    }

    public Node getNamedAttribute(String key) {
        if(namedChildren == null) return null;
		return (Node)namedChildren.get(key);
    }

    public void setNamedAttribute(String key, Node value) {
        if(namedChildren == null)
            namedChildren = new Hashtable();
		// Null removes the entry; a non-null value is adopted by this node as its parent.
		if(value != null) {
    		namedChildren.put(key, value);
            value.jjtSetParent(this);
        }
		else {
    		namedChildren.remove(key);
		}
    }


    public Object getLabel() {
        return label;
    }
    public void setLabel(Object label) {
        this.label = label;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public Node getParentOfType(Class parentClass) {
        return getParentNodeOfType(this, parentClass);
    }

    public static Node getParentNodeOfType(Node node, Class type) {
        return getParentNodeOfType(node, type, null);
    }

    public static Node getParentNodeOfType(Node node, Class type, Class[] exclude) {
        if (node == null) {
			return null;
		}
		Node parentNode = node.jjtGetParent();

		if (parentNode == null) {
			return null;
		}
		Class parentClass = parentNode.getClass();
        boolean skip = false;
        if (exclude != null) {
            for (int i = 0; i < exclude.length; i ++) {
                if (parentClass.equals(exclude[i])) {
                    skip = true;
                    break;
                }
            }
        }
        if (!skip && type.isAssignableFrom(parentClass)) {
			return parentNode;
		}
		// The recursion drops the exclude list, so exclusions apply only to the immediate parent.
		parentNode = getParentNodeOfType(parentNode, type);
		if (parentNode != null) {
			return parentNode;
		}
		return null;
    }

    /**
     * call this method to mark a node static
     */
    protected void markStatic() {
        isStatic = true;
    }

	/**
	 * Returns true if a parser is set and it does not support static,
	 * else false.
	 */
	public boolean staticSupportDisabled() {
		if (parser == null) {
			return false;
		}
		if (!parser.supportStatic()) {
			return true;
		}
		return false;
	}

    /**
     * Returns true if this node is marked static, or is nested in a static node
     * or statement, and static is supported by the parser.
     */
    public boolean isStatic() {
		// When the parser disables static support, nothing counts as static, even nodes marked
		// static.
		if (parser != null && !parser.supportStatic()) {
			return false;
		}
        if(this.isStatic) {
            return true;
        }
        else {
            Node parent = jjtGetParent();
            if(parent != null) {
	            // A node nested directly in a static block statement counts as static.
	            if (parent instanceof ASTcfscriptStatement && ((ASTcfscriptStatement) parent).stmtType == ASTcfscriptStatement.STATIC_BLOCK) {
		            return true;
	            }
                return parent.isStatic();
            }
            else {
                return false;
            }
        }
    }
}
