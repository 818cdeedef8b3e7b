package com.icesoft.util.trackers;

/**
 * This class waits a few milliseconds and then notifies all listeners 
 * registered with the RenderDoneTracker object previously passed to its
 * constructor.
 */

class PaintNap implements Runnable{

	/**
	 * The tracker must not be null; it receives the notification after the pause.
	 */
	public PaintNap(RenderDoneTracker tracker, int resolution, String msg){
		this.tracker = tracker;
		this.resolution = resolution;
		this.msg = msg;
	}

	public void run(){
		try{
			// The pause gives the viewport time to repaint before listeners are told. If
			// interrupted, the notification is dropped.
			Thread.sleep(200);
			tracker.notifyListeners(resolution, msg);
		} catch (InterruptedException e) {}
	}


	private RenderDoneTracker tracker;
	private int resolution;
	private String msg;
}
