// Stand-in for ice.pilots.html4.ThePilot of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// The HTML pilot; its document is the parsed HTML.
package ice.pilots.html4;

import ice.storm.Pilot;
import ice.storm.Renderer;
import ice.storm.StormBase;

public class ThePilot extends Pilot {

    protected ThePilot(StormBase storm) {
        super(storm);
    }

    public Object getDocument() {
        throw Renderer.notAvailable("parse HTML");
    }
}
