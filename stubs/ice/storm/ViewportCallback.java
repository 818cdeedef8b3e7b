// Stand-in for ice.storm.ViewportCallback of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// Told by a StormBase about its viewports: it makes the container each one is shown in.
package ice.storm;

import java.awt.Container;

public interface ViewportCallback {

    void init(StormBase base);

    Container createTopLevelContainer(Viewport viewport);

    void disposeTopLevelContainer(Viewport viewport);

    void processViewportMessage(Viewport viewport, String messageName, Object addArg, Object value);
}
