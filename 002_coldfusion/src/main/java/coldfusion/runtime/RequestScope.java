/*
 * Exposes the servlet request's attributes as a CFML scope: bind, unbind and resolve map straight
 * onto setAttribute, removeAttribute and getAttribute. When no request is held, after clearRequest
 * or with the no-argument constructor, each call uses the current FusionContext's request instead.
 * A per-scope RWLock is handed out through getLock for scope locking.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.monitor.memory.MemoryTrackableRoot;
import coldfusion.monitor.memory.MemoryTracker;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.monitor.util.RequestMonitorData;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public final class RequestScope extends AbstractScope
implements MemoryTrackableRoot, LockableScope
{
	private HttpServletRequest request;
	private transient RWLock requestLock;
	public RequestScope() {
		requestLock = new RWLock();
	}

	public RequestScope(HttpServletRequest request) 
	{
        	requestLock = new RWLock();
		this.request = request;

        // Registers this scope with the current RequestMonitorData when one exists.
        RequestMonitorData rmd = RequestMonitorData.getCurrent();
        if(rmd != null){
        	rmd.setRequestScope(this);
        }
	}
	
	/**
	 * Get the MemoryTracker of the request scope
	 * @return the built-in memory tracker, or null if there is no tracker proxy
	 */
	public MemoryTracker getMemoryTracker(){
        MemoryTracker mt = null;
        MemoryTrackerProxy mtp = getMemoryTrackerProxy();
        if(mtp != null){
         	mt = getMemoryTrackerProxy().getBuiltInMemoryTracker();
        }
        return mt;
	}
	//drops the reference to the request so this instance is not kept around by the monitor
	public void clearRequest(){
		request = null;
		setMemoryTrackerProxy(null);
	}
	
	
	/**
	 * Storing a global variable
	 */
	protected void bind(String name, Object value)
	{
		if(request == null){
			FusionContext.getCurrent().getRequest().setAttribute(name, value);
		}
		else{
			request.setAttribute(name, value);
		}
	}

	protected void unbind(String name)
	{
		if(request == null){
			FusionContext.getCurrent().getRequest().removeAttribute(name);
		}
		else{
			request.removeAttribute(name);
		}
	}

	protected Object resolve(String name)
	{
		if(request == null){
			return FusionContext.getCurrent().getRequest().getAttribute(name);
		}
		else{
			return request.getAttribute(name);
		}
	}

	/**
	 * Counts by walking getNames, so it excludes the same filtered names and costs a full
	 * attribute scan on every call.
	 */
	public int size() {
		Iterator e = getNames();
		int x = 0;
		while (e.hasNext()) {
			e.next();
			x++;
		}

		return x;

	}

	/**
	 * Names of the non-null request attributes, excluding servlet and internal ones
	 */
	protected Iterator getNames()
	{
		// Names are copied into a Vector first, so the returned iterator does not read the live
		// attribute enumeration.
		Vector v = new Vector();
		HttpServletRequest requestTemp = null;
		if(request == null){
			requestTemp = FusionContext.getCurrent().getRequest();
		}
		else{
			requestTemp = request;
		}
		for(Enumeration e = requestTemp.getAttributeNames();
			e.hasMoreElements();
			)
		{
			String name = (String)e.nextElement();
			// Skips attributes with null values and names starting with javax.servlet. or
			// coldfusion.; for example coldfusion.foo is hidden while foo shows.
			if(
			requestTemp.getAttribute(name) != null &&
			(
				!name.startsWith("javax.servlet.") &&
				!name.startsWith("coldfusion.")
			))
				v.addElement(name);
		}

		return v.iterator();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return cloneAsStruct();
	}

        /**
         * Returns the same lock instance for the life of this scope; the field is transient, so it
         * is not serialized with the scope.
         */
        public RWLock getLock(){
            return requestLock;
        }
}
