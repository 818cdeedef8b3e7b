/*
 * Tracks whether a viewport with a non-HTML pilot has finished loading, from its property change
 * events; a load that ends in error also counts as done, so waiting code is released either way.
 */
package com.icesoft.util.trackers;

import java.beans.PropertyChangeEvent;

/**
 * Implements the ViewportStatus inteface for a Viewport using a generic pilot.  
 */
 
 class DefaultViewportStatus implements ViewportStatus{
	private boolean contentLoaded;

	public void initProperties(boolean initStatus){
		contentLoaded = initStatus;
	}

	
	public void processEvent(PropertyChangeEvent e){
		String name = e.getPropertyName();
		String val = "";

		if (e.getNewValue() instanceof String)
			val = (String)e.getNewValue();

		if (name.equals("contentLoading")){
			if ( val.equals("end") ) contentLoaded = true;
			if ( val.equals("error") ) contentLoaded = true;
		}
			
	}

	public boolean isDone(){
		return contentLoaded;
	}
	
}
