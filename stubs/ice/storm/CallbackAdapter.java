// Stand-in for ice.storm.CallbackAdapter of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// A ViewportCallback that does nothing, to extend.
package ice.storm;

import java.awt.Container;

public class CallbackAdapter implements ViewportCallback {

    /** Makes this the callback of the given StormBase. */
    public void registerWith(StormBase base) {
        base.setViewportCallback(this);
    }

    public void init(StormBase base) {
    }

    public Container createTopLevelContainer(Viewport viewport) {
        return null;
    }

    public void disposeTopLevelContainer(Viewport viewport) {
    }

    public void processViewportMessage(Viewport viewport, String messageName, Object addArg, Object value) {
    }
}
