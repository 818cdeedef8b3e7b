// Stand-in for ice.pilots.html4.DNode of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// A node of a parsed HTML document.
package ice.pilots.html4;

public abstract class DNode {

    DNode firstChild;
    DNode nextSibling;

    public DNode getFirstChild() {
        return firstChild;
    }

    public DNode getNextSibling() {
        return nextSibling;
    }
}
