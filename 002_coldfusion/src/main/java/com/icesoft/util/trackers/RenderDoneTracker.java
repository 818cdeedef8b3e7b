package com.icesoft.util.trackers;

import ice.pilots.html4.ThePilot;
import ice.storm.ContentLoader;
import ice.storm.Viewport;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class implements the PropertyChangeListener interface.  Its purpose
 * is to keep track of rendering state on a StormBase object by observing
 * which viewports have completed rendering.  When this object detects that
 * the rendering of content for which it is tracking is done, it notifies any
 * registered listeners of this. 
 * <p>
 * In addition to the PropertyChangeListener methods, this class also provides the
 * methods to register different TrackerListeners.
 * </p>
 */

public class RenderDoneTracker extends AbstractTracker{

	/**
	 * Constructs a new RenderDoneTracker that waits briefly for repaint before
	 * notifying listeners.  A RenderDoneTracker acts as a PropertyChangeListener
	 * for a StormBase object and uses the received PropertyChangeEvent objects to
	 * determine if rendering has completed for a specified viewport.
	 * 
	 * @param viewportID An ID string representing the viewport for which to track rendering
	 *                   completion
	 */
	public RenderDoneTracker(String viewportID)
	{
		this(viewportID , true);
	}

	/**
	 * Constructs a new RenderDoneTracker.  A RenderDoneTracker acts as a
	 * PropertyChangeListener for a StormBase object and uses the received
	 * PropertyChangeEvent objects to determine if rendering has completed for a
	 * specified viewport.
	 * 
	 * @param viewportID An ID string representing the viewport for which to track rendering
	 *                   completion
	 * @param sleepForPaint <code>true</code> if RenderDoneTracker will wait a bit
	 *                   for repaint after a render done event is detected and before notifying
	 *                   listeners
	 */
	public RenderDoneTracker(String viewportID, boolean sleepForPaint )
	{
		this.viewportId = viewportID;
		vps = new Hashtable();
		this.sleepForPaint = sleepForPaint;
	}
	
	private synchronized void reset(){
		startTime = 0;
		vps.clear();
	}

	/**
	 * Resets this object's state and then calls <code>notifyListeners</code>,
	 * on a separate thread after a short pause if sleepForPaint is set.
	 * 
	 * @param resolutionType An integer code indicating the nature of the reset occuring
	 * @param msg A String describing the reset action that is passed along in the 
	 *            call to <code>notifyListeners</code>
	 */
	public void forceReset(int resolutionType, String msg){
		// The state is cleared before notifying, so a new load sequence starts fresh even if a
		// listener triggers one.
		reset();

		if (sleepForPaint){
			PaintNap nap = new PaintNap(this, resolutionType, msg);
			// Notifies on a new thread, so the pause does not block the event thread that is
			// holding this lock.
			Thread monitorThread = new Thread(nap, "Paint nap");
			monitorThread.start();
		} else notifyListeners(resolutionType, msg);
	}

	public void propertyChange (PropertyChangeEvent e) {
		synchronized (this){
			Viewport v = (Viewport) e.getSource();
			String location = v.getLocation();

			String vid = v.getId();

			String name = e.getPropertyName();
			String val = "";
		
			if (e.getNewValue() instanceof String)
				val = (String)e.getNewValue();

			ViewportStatus status = (ViewportStatus)vps.get(vid);

			if (name.equals( "contentLoading" )){
				if( val.equals( "begin" ) ) {
					// Only a begin from the tracked viewport restarts the timing and clears every
					// viewport status. Other viewports are only added.
					if (viewportId.equals(vid)){
						//reset the start time as this is the beginning of a new load sequence
						//from the viewport being tracked
						reset();
						startTime = System.currentTimeMillis();
					}

					//only track viewports that have a pilot
					if (!(v.getPilot() == null))
					{
						status = createViewportStatus(v);
						vps.put(vid, status);
					} //end if pilot != null
				}

				if( val.equals( "error" ) ){
					if (viewportId.equals(vid)){
						// For error events the old value is expected to be the failed
						// ContentLoader.
						ContentLoader cl = (ContentLoader) e.getOldValue();
						String errString = "ERROR encountered loading " + location + ": ";
						if (cl != null) errString += cl.getException().toString();
						else errString += "Unknown error.";
						
						forceReset(1, errString);
						return;
					}
				}
			}

			//Make sure that pilot versions are set for all viewports
			if (name.equals("pilotLoading")) if (val.equals("end")) {
				// A new status object replaces the old one, losing its progress, so that the
				// status type matches the newly loaded pilot.
				if (vps.containsKey(vid)){ //only for viewports already being tracked
					//make sure the pilot reference is updated 
					status = createViewportStatus(v);
					vps.put(vid, status);
				}
			}
			
			if (status != null){
				status.processEvent(e);

			// Runs after every event that has a status, so completion fires once every registered
			// viewport reports done. The reset then empties the map.
			if (allViewportsDone()){
				long endTime = System.currentTimeMillis();
				//call PaintNap render done
				String msg = "Load and render of " + location + " complete in " +
				   	(endTime - startTime) + " ms.";
				
				forceReset(0, msg);
			}
			}
		}
	}

	private ViewportStatus createViewportStatus(Viewport v){
		ViewportStatus status;
		if (v.getPilot() instanceof ThePilot)
			status = new HTML4ViewportStatus();
		else
			status = new DefaultViewportStatus();

		return status;
	}
	
	private boolean allViewportsDone(){
		boolean allDone = true;
	
		// An empty map is treated as not done, so nothing fires before the first viewport
		// registers.
		if (vps.size() > 0){
			Enumeration items = vps.elements();
			while( items.hasMoreElements() ){
				ViewportStatus item = (ViewportStatus) items.nextElement();
				if (!item.isDone()){
					allDone = false;
					break;
				}
			}
		} else allDone = false; //no viewports have been registered for to become done yet
		
		return allDone;
	}

	protected void paintNapDone(){
	}

	@Override
	public synchronized void notifyListeners (int resolutionType , String msg) {
		Enumeration crowd = trackerListeners.elements();
		while (crowd.hasMoreElements()) {
			Object next = crowd.nextElement();
			if (!(next instanceof RenderDoneTrackerListener)) continue;
			RenderDoneTrackerListener listener = (RenderDoneTrackerListener)next;
			listener.renderingDone(viewportId, resolutionType, msg);
		}
	}

	private String viewportId;
	private boolean sleepForPaint;
	private long startTime;

	//status of the tracked viewports, keyed by viewport id
	protected Hashtable vps;
}
