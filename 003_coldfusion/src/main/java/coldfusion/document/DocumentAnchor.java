/*
 * Immutable record of an anchor: a logical name, a public name, and the left, top, right and
 * bottom edges of its rectangle, all set once in the constructor and read through getters.
 */
package coldfusion.document;

/**
 * DocumentAnchor is used to track anchors in a document.
 */
public final class DocumentAnchor {

    /**
     * Coordinates are stored as given; nothing checks that left is less than right or that top is
     * less than bottom.
     */
    public DocumentAnchor(String logicalName, String publicName, int left, int top, int right, int bottom) {
        _logicalName = logicalName;
        _publicName = publicName;
        _left = left;
        _top = top;
        _right = right;
        _bottom = bottom;
    }

    public String getLogicalName() {
        return _logicalName;
    }

    public String getPublicName() {
        return _publicName;
    }

    public int getLeft() {
        return _left;
    }

    public int getTop() {
        return _top;
    }

    public int getRight() {
        return _right;
    }

    public int getBottom() {
        return _bottom;
    }

    private String _logicalName;
    private String _publicName;
    private int _left;
    private int _top;
    private int _right;
    private int _bottom;
}
