/*
 * Exposes the servlet request's attributes as a scope. bind, unbind and resolve read and write
 * request attributes on the request given at construction, or on the current FusionContext's
 * request when none was given or it was cleared. Name listing skips attributes with null values
 * and names starting with "javax.servlet." or "coldfusion.", so size, clear and cloning see only
 * the remaining names. Each instance holds its own lock object obtained from the LockManager.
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

public final class RequestScope
		extends AbstractScope
		implements MemoryTrackableRoot, LockableScope {
	private HttpServletRequest request;
	private transient Object requestLock = LockManager.get().requestNewLock();

	public RequestScope() {
	}

	public RequestScope(HttpServletRequest request) {
		this.request = request;

		// Registers this scope with the current monitoring data, but only when such data exists.
		RequestMonitorData rmd = RequestMonitorData.getCurrent();

		if (rmd != null) {
			rmd.setRequestScope(this);
		}
	}

	public MemoryTracker getMemoryTracker() {
		MemoryTracker mt = null;

		MemoryTrackerProxy mtp = getMemoryTrackerProxy();
		if (mtp != null) {
			mt = getMemoryTrackerProxy().getBuiltInMemoryTracker();
		}
		return mt;
	}

	/**
	 * After this, every operation falls back to FusionContext.getCurrent(), so the calling thread
	 * must have a current context.
	 */
	public void clearRequest() {
		this.request = null;
		setMemoryTrackerProxy(null);
	}

	@Override
	protected void bind(String name, Object value) {
		if (this.request == null)
			FusionContext.getCurrent().getRequest().setAttribute(name, value);
		else
			this.request.setAttribute(name, value);
	}

	@Override
	protected void bind_Final(String name, Object value) {
		bind(name, value);
	}

	@Override
	protected void unbind(String name) {
		if (this.request == null)
			FusionContext.getCurrent().getRequest().removeAttribute(name);
		else {
			this.request.removeAttribute(name);
		}
	}

	@Override
	protected Object resolve(final String name) {
		if (this.request == null)
			return FusionContext.getCurrent().getRequest().getAttribute(name);

		return this.request.getAttribute(name);
	}

	public int size() {
		Iterator e = getNames();
		int x = 0;
		while (e.hasNext()) {
			e.next();
			++x;
		}
		return x;
	}

	protected Iterator getNames() {
		// Names are copied into a Vector first, so clear can remove attributes while iterating
		// without disturbing the request's own enumeration.
		Vector v = new Vector();
		HttpServletRequest requestTemp = getRequest();
		Enumeration e = requestTemp.getAttributeNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			// For example "javax.servlet.error" is always hidden, while "userId" is listed only
			// while its value is non-null.
			if ((requestTemp.getAttribute(name) != null) && (!(name.startsWith("javax.servlet."))) && ((!(name.startsWith("coldfusion.")))))
				v.addElement(name);
		}
		return v.iterator();
	}

	private HttpServletRequest getRequest() {
		HttpServletRequest requestTemp = null;
		if (this.request == null)
			requestTemp = FusionContext.getCurrent().getRequest();
		else requestTemp = this.request;
		return requestTemp;
	}

	public void clear() {
		Iterator itr = getNames();
		while (itr.hasNext()) {
			HttpServletRequest requestTemp = getRequest();
			requestTemp.removeAttribute((String) itr.next());
		}
	}

	/**
	 * Cloning yields a Struct snapshot, not another RequestScope.
	 */
	public Object clone() throws CloneNotSupportedException {
		return cloneAsStruct();
	}

	public Object getLock() {
		return this.requestLock;
	}
}
