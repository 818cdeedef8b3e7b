package com.icesoft.util.trackers;

import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * This abstract class serves as a base class for different property change
 * trackers.  In addition to its PropertyChangeListener methods, this class
 * also provides the methods to register different TrackerListeners
 */

public abstract class AbstractTracker implements PropertyChangeListener{

	protected AbstractTracker(){}
	
	/**
	 * Adds a TrackerListener to this AbstractTracker object
	 * 
	 * @param trackerListener TrackerListener to add
	 */
	public void addTrackerListener ( TrackerListener trackerListener ) {
		// Every overload adds to the same list; notifyListeners in RenderDoneTracker skips the
		// elements that are not RenderDoneTrackerListeners.
		trackerListeners.addElement( trackerListener );
	}

	/**
	 * Adds a RenderDoneTrackerListener to this AbstractTracker object
	 * 
	 * @param trackerListener RenderDoneTrackerListener to add
	 */
	public void addTrackerListener ( RenderDoneTrackerListener trackerListener ) {
		trackerListeners.addElement( trackerListener );
	}

	/**
	 * Adds a PaintTrackerListener to this AbstractTracker object
	 * 
	 * @param trackerListener PaintTrackerListener to add
	 */
	public void addTrackerListener ( PaintTrackerListener trackerListener ) {
		trackerListeners.addElement( trackerListener );
	}

	/**
	 * Method all subclasses must implement.  The implementation will pass status
	 * messages to any registered TrackerListener objects to indicate different
	 * rendering states
	 * 
	 * @param resolutionType An int that describes the rendering state
	 * @param msg A String status message to be passed to the TrackerListeners
	 */
	public abstract void notifyListeners ( int resolutionType , String msg );
	
	/**
	 * A Vector, so adding and enumerating are synchronized for each call. Duplicate listeners are
	 * kept and are notified more than once.
	 */
	protected Vector trackerListeners = new Vector();
	
}
