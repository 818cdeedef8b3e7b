/*
 * Groups statements under one statement node placed beneath a given parent and re-parents each
 * child to it. Its factoring target is that parent, and tagParentVarName takes its parent variable
 * name from getParentVar.
 */
package coldfusion.compiler;

/**
 * encompass any statements that should be factored out.
 */
public class FactoredNodeAggregation extends StatementNode
{
	String callSite;
	String parentVarParameter = "__factorParent";

	/**
	 * Both the parent and the children array are dereferenced, so neither may be null.
	 */
	public FactoredNodeAggregation(Node parent, Node[] children)
	{
		super(100);
		jjtSetParent(parent);
		setParser(parent.parser);
		this.children = children;
		for (int i=0; i<children.length; i++)
			children[i].jjtSetParent(this);
	}

	protected Node getFactoringTarget()
	{
		return jjtGetParent();
	}
	
	protected String getParentVar()
	{
		return parentVarParameter;
	}
	
	public void setCallSite(String site)
	{
		this.callSite = site;
	}
}
