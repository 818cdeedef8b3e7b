// Stand-in for com.icesoft.util.trackers.TrackerListener of the ICEbrowser utilities (not served by
// any registry): what an AbstractTracker reports rendering states to.
package com.icesoft.util.trackers;

public interface TrackerListener {
}
