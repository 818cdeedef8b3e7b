// Stand-in for ice.pilots.html4.DocPaneXml of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// The component that shows a laid-out HTML document: a JDK editor pane with the HTML pilot's document.
package ice.pilots.html4;

import javax.swing.JEditorPane;

public class DocPaneXml extends JEditorPane {

    /** The height of the document laid out at the pane's width. */
    public int getBodyHeight() {
        return getPreferredSize().height;
    }
}
