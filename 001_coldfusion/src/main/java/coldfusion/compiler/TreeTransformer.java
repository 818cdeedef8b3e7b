/*
 * Callback pair that Treewalker.postorder applies to each node, before and after its children.
 */
package coldfusion.compiler;

public abstract interface TreeTransformer
{
  public abstract Node preTransform(Node paramNode);

  public abstract Node transform(Node paramNode);
}
