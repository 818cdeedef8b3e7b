package coldfusion.compiler;

/** Groups factored child nodes under a single statement node. */
public class FactoredNodeAggregation extends StatementNode {
	String callSite;
	String parentVarParameter = "__factorParent";

	public FactoredNodeAggregation(Node parent, Node[] children) {
		// The children given are adopted in place and re-parented to this node, so each of them
		// must be non-null.
		super(100);
		jjtSetParent(parent);
		setParser(parent.parser);

		this.children = children;
		for(int i = 0; i < children.length; i++) {
			children[i].jjtSetParent(this);
		}
	}

	protected Node getFactoringTarget() {
		return jjtGetParent();
	}

	/**
	 * The name under which factored children refer to their parent; tagParentVarName returns it.
	 */
	protected String getParentVar() {
		return parentVarParameter;
	}

	/** Sets the call site. */
	public void setCallSite(String site) {
		this.callSite = site;
	}
}
