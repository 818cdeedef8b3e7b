/*
 * Statement node with id 101 that holds a tag's body children; its parent is set to the owning tag
 * on construction.
 */
package coldfusion.compiler;

final class TagBodyNode
    extends StatementNode
{
    TagBodyNode(TagNode parent)
    {
        super(101);
        jjtSetParent(parent);
    }
}
