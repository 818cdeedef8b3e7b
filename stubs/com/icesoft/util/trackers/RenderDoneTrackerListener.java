// Stand-in for com.icesoft.util.trackers.RenderDoneTrackerListener of the ICEbrowser utilities (not
// served by any registry): told by a RenderDoneTracker when a viewport has finished loading and
// rendering (resolution 0) or has failed (1, 2), with a message.
package com.icesoft.util.trackers;

public interface RenderDoneTrackerListener extends TrackerListener {

    void renderingDone(String viewportId, int resolutionType, String msg);
}
