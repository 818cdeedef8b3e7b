// Stand-in for com.icesoft.util.trackers.PaintTrackerListener of the ICEbrowser utilities (not
// served by any registry): the listener kind for paint tracking, which nothing here registers.
package com.icesoft.util.trackers;

public interface PaintTrackerListener extends TrackerListener {
}
