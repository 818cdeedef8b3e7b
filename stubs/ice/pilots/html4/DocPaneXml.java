// Stand-in for ice.pilots.html4.DocPaneXml of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// The component that shows a laid-out HTML document.
package ice.pilots.html4;

import ice.storm.Renderer;

public class DocPaneXml {

    public int getBodyHeight() {
        throw Renderer.notAvailable("lay out content");
    }
}
