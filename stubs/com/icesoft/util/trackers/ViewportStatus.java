// Stand-in for com.icesoft.util.trackers.ViewportStatus of the ICEbrowser utilities (not served by
// any registry): the loading state of one viewport, fed with the viewport's property change events.
package com.icesoft.util.trackers;

import java.beans.PropertyChangeEvent;

interface ViewportStatus {

    void initProperties(boolean initStatus);

    void processEvent(PropertyChangeEvent e);

    boolean isDone();
}
