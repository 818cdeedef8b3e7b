/*
 * Expression node holding the start, end and step expressions of a slice, any of which may be
 * null. initializeSliceMetadataNode stores all three and links each non-null one back to this node
 * as its parent. It then records SliceMetadataNode as the node type.
 */
package coldfusion.compiler;

public final class SliceMetadataNode extends ExprNode {

    //---------------------------------------------------------------------------------
    // Variables
    //---------------------------------------------------------------------------------
    private ExprNode startIndex;
    private ExprNode endIndex;
    private ExprNode step;

    //---------------------------------------------------------------------------------
    // Constructor
    //---------------------------------------------------------------------------------
    public SliceMetadataNode() {
        // 28 is passed unchanged to ExprNode as this node's id.
        super(28);
    }

    //---------------------------------------------------------------------------------
    // Functions
    //---------------------------------------------------------------------------------
    public void initializeSliceMetadataNode(ExprNode startIndex, ExprNode endIndex, ExprNode step) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.step = step;
        setParent();

        setType(SliceMetadataNode.class);
    }

    /**
     * Null parts are skipped, so a slice with only a start index gets a single parent link.
     */
    public void setParent() {
        if (startIndex != null) {
            startIndex.jjtSetParent(this);
        }
        if(endIndex != null) {
            endIndex.jjtSetParent(this);
        }
        if(step != null) {
            step.jjtSetParent(this);
        }
    }

    //---------------------------------------------------------------------------------
    // Getters and setters
    //---------------------------------------------------------------------------------
    public ExprNode getStartIndex() {
        return startIndex;
    }

    public ExprNode getEndIndex() {
        return endIndex;
    }

    public ExprNode getStep() {
        return step;
    }

    /**
     * These setters only replace the field; unlike initializeSliceMetadataNode, they leave the new
     * node's parent link as it was, so call setParent afterward if the link is needed.
     */
    public void setStartIndex(ExprNode startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(ExprNode endIndex) {
        this.endIndex = endIndex;
    }

    public void setStep(ExprNode step) {
        this.step = step;
    }
}
