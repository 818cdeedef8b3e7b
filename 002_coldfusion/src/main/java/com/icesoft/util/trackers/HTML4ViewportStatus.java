/*
 * Tracks the load, render and image state of a viewport with an HTML pilot from its property
 * change events, and reports done when all three have finished or when loading has failed.
 */
package com.icesoft.util.trackers;

import java.beans.PropertyChangeEvent;

/**
 * Implements the ViewportStatus inteface for a Viewport using an HTML pilot.  
 */

 class HTML4ViewportStatus implements ViewportStatus{

	public HTML4ViewportStatus(boolean contentLoaded, boolean contentRendered, boolean imagesLoaded){
		this.contentLoaded = contentLoaded;
		this.contentLoaded = contentLoaded;
		this.contentRendered = contentRendered;
		this.imagesLoaded = imagesLoaded;
	}

	public HTML4ViewportStatus(){}

	public void initProperties(boolean initStatus){
		contentLoaded = initStatus;
		contentRendered = initStatus;
		imagesLoaded = initStatus;
		loadingError = initStatus;
	}

	
	public void processEvent(PropertyChangeEvent e){
		String name = e.getPropertyName();
		String val = "";

		if (e.getNewValue() instanceof String)
			val = (String)e.getNewValue();

		if (name.equals("contentLoading")){
			if ( val.equals("end") ) contentLoaded = true;
			if ( val.equals("error") ) loadingError = true;

		} else if (name.equals("contentRendering")){
			if ( val.equals("finished") ) contentRendered = true;

		} else if (name.equals("outstandingImages")){
			// A "0" that arrives before the "finished" render event is ignored, so images count as
			// loaded only after rendering is done.
			if (contentRendered && val.equals("0")) imagesLoaded = true;
    }
			
	}


   public boolean isDone(){
           // A loading error makes the viewport done at once, whatever the other three flags hold.
           return loadingError || (contentLoaded && contentRendered && imagesLoaded);
   }
	private boolean contentLoaded;
	private boolean contentRendered;
	private boolean imagesLoaded;
	private boolean loadingError;
}
