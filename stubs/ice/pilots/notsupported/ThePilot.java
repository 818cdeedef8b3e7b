// Stand-in for ice.pilots.notsupported.ThePilot of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// The pilot for content that no other pilot handles: it reads nothing, and exporters skip it.
package ice.pilots.notsupported;

import ice.storm.Pilot;
import ice.storm.StormBase;

public class ThePilot extends Pilot {

    public ThePilot(StormBase storm) {
        super(storm);
    }
}
