package coldfusion.compiler;

/**
 * Used by the tree walker to perform tree transforms.
 */

public interface TreeTransformer {
    
    /** 
     * Transform should either return the input node,
     * a transformed node, or null to delete the node.
     */
    public Node transform(Node n);
}
