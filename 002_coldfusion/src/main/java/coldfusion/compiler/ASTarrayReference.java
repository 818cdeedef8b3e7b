/*
 * Expression node for an indexed access such as a[i][j], made of a stem reference plus an ordered
 * list of index expressions. Each index is kept both in the Vector and as a named attribute
 * "INDEX<n>". The named-attribute overrides send INDEX keys to the Vector, so the two stay in
 * step. Visiting handles this node before walking the stem.
 */
package coldfusion.compiler;

import java.util.Vector;

/** Array reference */
public final class ASTarrayReference extends VariableReference
	implements IndexedVariable {

    protected Vector indices;

	ASTarrayReference(VariableReference stem) {
        super(10000);

		setStem(stem);
		// The stem is now an inner part of a longer reference, so it is no longer the leaf.
		stem.isLeafReference = false;
		stem.jjtSetParent(this);
	}

	ASTarrayReference (VariableReference stem, ExprNode index) {
		this(stem);
		addIndex(index);
	}
    
    ASTarrayReference (VariableReference stem, ExprNode index, CFMLParserBase parser) {
      this(stem, index);
      setParser(parser);
    }

	/** Add another index */
	public void addIndex(ExprNode nextIndex) {

		if (this.indices == null) {
			this.indices = new Vector();
		}

		this.indices.add(nextIndex);
		// Positions are zero-based: the first index is stored as INDEX0, the second as INDEX1.
		this.setNamedAttribute("INDEX" + 
			(this.indices.size() - 1), nextIndex);

		nextIndex.jjtSetParent(this);

		// The element type is unknown at compile time, so the node is typed as Object.
		setType(Object.class);
	}

	public void setNamedAttribute(String key, Node value) {
		if (key.startsWith("INDEX")) {
			// substring(5) drops the five-letter prefix, so INDEX2 gives slot 2; that slot must
			// already exist in indices.
			int i = Integer.parseInt(key.substring(5));
			this.indices.set(i, value);
		}
		super.setNamedAttribute(key, value);
	}

	public Node getNamedAttribute(String key) {
		if (key.startsWith("INDEX")) {
			int i = Integer.parseInt(key.substring(5));
			return (Node) this.indices.get(i);
		}
		return super.getNamedAttribute(key);
	}


	/** Return an index */
	public ExprNode getIndex(int i) {
        
		return (ExprNode) this.indices.elementAt(i);
	}

	void setParser(CFMLParserBase parser) {
		super.setParser(parser);
		// indices is null until addIndex runs, so this relies on at least one index having been
		// added, as the three-argument constructor does.
		int lim = indices.size();
		for (int i=0; i < lim; i++) {
			getIndex(i).setParser(parser);
		}
	}
        
    public void accept(JJTreeVisitor cfml)	throws ParseException {
        		
		// handle this node first, then let it's stem
		// VariableReference.accept() walk the rest of the stem...
        cfml.visit(this);
        this.getStem().accept(cfml);
	}    
}
