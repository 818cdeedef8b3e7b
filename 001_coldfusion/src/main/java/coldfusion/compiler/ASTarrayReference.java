/*
 * Holds an array-style reference: a stem variable reference followed by an ordered list of index
 * expressions, as in a["x"][2]. The constructors make this node the stem's parent, and addIndex
 * appends each index and mirrors it under an INDEXn named attribute. The named-attribute overrides
 * send INDEXn keys to the indices vector, so replacing an attribute also replaces the index.
 * checkForFinalArgumentOverride walks up the tree to find an enclosing plain assignment and throws
 * FunctionFinalParamMutationException when a literal index under ARGUMENTS names a final
 * parameter.
 */
package coldfusion.compiler;

import java.util.Vector;

public final  class ASTarrayReference extends VariableReference implements IndexedVariable {
	/**
	 * Positions match the INDEXn keys. This stays null until the first addIndex, so setParser,
	 * getIndex and removeIndex need at least one addIndex call first.
	 */
	protected Vector indices;
	/**
	 * Holds "true"/"false" strings. An entry is added only when the stem is a simple variable
	 * reference flagged as a safe pre-hook, so its positions need not line up with indices.
	 */
	protected Vector safeHooks;
	
	// A (variable) can be used in LHS like, a["aa"] = 1;
	private boolean usedInLHS = false;
	// Set to true for ASTelvisoperator
	protected boolean addedInElvisOperator = false;
	
	// A flag indicating whether go to spread operator part
	private boolean afterSpread;
	
	private Object rvalIndex;
	
	public Object getRvalIndex() {
		return rvalIndex;
	}

	public void setRvalIndex(Object rvalIndex) {
		this.rvalIndex = rvalIndex;
	}
	
	ASTarrayReference(VariableReference stem ) {
		super(10000);
		setStem(stem);
		// The stem is no longer a leaf once it is wrapped, and re-parenting it lets upward tree
		// walks from the stem reach this node.
		stem.isLeafReference = false;
		stem.jjtSetParent(this);
	}

	ASTarrayReference(VariableReference stem,
			ExprNode index) {
		this(stem);
		addIndex(index);
	}

	ASTarrayReference(VariableReference stem,
			ExprNode index, CFMLParserBase parser) {
		this(stem, index);
		setParser(parser);
	}
	
	// Set a flag indicating this variable is at LHS.
	public void setIsLHS() {
		usedInLHS = true;
	}
	
	public boolean isUsedInLHS() {
		return usedInLHS;
	}
	
	public boolean isAddedInElvisOperator() {
		return addedInElvisOperator;
	}
	
	public void setAddedInElvisOperator(boolean addedInElvisOperator) {
		this.addedInElvisOperator = addedInElvisOperator;
	}
	
	public void setAfterSpread(boolean spreadOperation) {
		afterSpread = spreadOperation;
	}
	
	public boolean isAfterSpread() {
		return afterSpread;
	}

	public void addIndex(ExprNode nextIndex) {
		if ( indices == null )
			indices = new Vector();

		if ( safeHooks == null )
			safeHooks = new Vector();
		
		indices.add(nextIndex);
		if(getStem() != null && getStem() instanceof ASTsimpleVariableReference && 
				((ASTsimpleVariableReference)getStem()).isSafePreHook()) {
			safeHooks.add(new Boolean(nextIndex.hasSafeHook()).toString());
		}
		// Keys are zero-based, so the third addIndex gives size 3 and key INDEX2. The overridden
		// setNamedAttribute then sets slot 2 of the vector to the same node before storing it in
		// the superclass map.
		setNamedAttribute("INDEX" + (indices.size()-1), nextIndex);
		nextIndex.jjtSetParent(this);
		setType(Object.class);
	}

	public void setNamedAttribute(String key, Node value) {
		// keys of the form INDEX23 -- where 23 is the index
		if ( key.startsWith("INDEX") ) {
			int i = Integer.parseInt(key.substring(5));
			indices.set(i, value);
		}
		super.setNamedAttribute(key, value);
	}
	
	public Node getNamedAttribute(String key) {
		// INDEXn keys are read from the vector, not from the superclass map, so they reflect the
		// latest setNamedAttribute.
		if(key.startsWith("INDEX")) {
			int i = Integer.parseInt( key.substring(5) );
			return (Node)indices.get(i);
		}
		return super.getNamedAttribute(key);
	}

	public ExprNode getIndex(int i) {
		return (ExprNode)indices.elementAt(i);
	}
	
	// Removes and returns the last index
	public ExprNode removeIndex() {
		// There is no empty check, so calling this with no indices throws
		// ArrayIndexOutOfBoundsException.
		return (ExprNode) indices.remove(this.indices.size() - 1);
	}

	void setParser(CFMLParserBase parser)
	{
		super.setParser(parser);
		for ( int i=0, count=indices.size(); i<count; i++ )
		{
			getIndex(i).setParser( parser );
		}
	}

	public void accept(JJTreeVisitor cfml) throws ParseException
   {
       // The visitor sees this node and then the stem; the index expressions are not visited here.
       cfml.visit(this);
       this.getStem().accept(cfml);
   }
	
	public boolean isFinal() {
		boolean isFinal = false;
		if (getNamedAttribute("IS_FINAL_VARIABLE") != null) {
			ASTliteral finalMarker = 
						(ASTliteral) getNamedAttribute("IS_FINAL_VARIABLE");
			if (finalMarker != null && finalMarker.tokens != null && 
						finalMarker.tokens.size() > 0) {
				// The result is true only when the first token of the IS_FINAL_VARIABLE literal is
				// exactly "TRUE" (case-sensitive); a missing or empty marker gives false.
				String finalYesNo = (String) finalMarker.tokens.get(0);
				if ("TRUE".equals(finalYesNo)) {
					isFinal = true;
				}
			}
		}
		return isFinal;
	}

	public boolean hasAssignment() {
		Node node = this.jjtGetParent();
		
		// The nearest enclosing script statement decides the answer: only a "=" operator counts,
		// so "+=" returns false. Reaching the start node or a function definition first also
		// returns false.
		while (node != null) {
			if (node instanceof ASTcfscriptStatement) {
				Token assignmentOp = ((ASTcfscriptStatement) node).assignmentOpToken;
				if (assignmentOp != null && assignmentOp.image.equals("=")) {
					return true;
				} else {
					return false;
				}
			} else if (node instanceof ASTstart || node instanceof ASTfunctionDefinition) {
				return false;
			} 
			node = node.jjtGetParent();
		}
		return false;
	}

	public void checkForFinalArgumentOverride() {
		ASTfunctionDefinition functionDef = this.getFunctionDef();
		String stemName = null;
		
		if (functionDef != null && this.hasAssignment() 
					&& this.getStem() != null && this.getStem() 
							instanceof ASTsimpleVariableReference) {
			ASTsimpleVariableReference varRef = (ASTsimpleVariableReference) this.getStem();
			if (varRef != null) {
				stemName = varRef.getCodegenVariableName();
				
				// ARGUMENTS is matched case-insensitively. Only literal indices whose first token
				// is a String are checked, so arguments["x"] = 1 throws when x is final, but
				// arguments[name] = 1 is not checked.
				if (stemName != null && stemName.equalsIgnoreCase("ARGUMENTS")) {
					Vector indices = this.indices;
					ASTparameterDefinition paramDef = functionDef.getParameterdefinition();
					
					if (paramDef != null && indices != null && indices.size() > 0) {
						for (int index = 0; index < indices.size(); index++) {
							if (indices.get(index) instanceof ASTliteral) {
								ASTliteral literal = (ASTliteral) indices.get(index);
								if (literal != null && literal.tokens != null && 
										literal.tokens.size() > 0  && literal.tokens.get(0) instanceof String) {
									String val = (String) literal.tokens.get(0);
									
									if (paramDef.hasFinalParameter(val)) {
										throw new ASTsimpleVariableReference.FunctionFinalParamMutationException(val, functionDef.functionName.image);
									}
								}
							}
						}
					}
				}
			}
		} 
	}
}
