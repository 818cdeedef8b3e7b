/*
 * Stores request-scope variables as attributes on the servlet request. It uses the request given
 * to the constructor, or the current FusionContext's request when none is set or after
 * clearRequest. The binding, lookup and naming methods all choose the request the same way. Names
 * are listed without the container and runtime attributes, and size is computed from that same
 * filtered list.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public final class RequestScope extends AbstractScope
{

	private HttpServletRequest request;

	public RequestScope()
	{
		super();
	}

	public RequestScope(HttpServletRequest request)
	{
		super();
		this.request = request;
	}

	public void clearRequest()
	{
		this.request = null;
	}
	protected void bind(String name, Object value)
	{
		// With no bound request, the call goes to whatever request the current FusionContext holds
		// at the time of the call.
		if(request == null)
		{
			HttpServletRequest r = FusionContext.getCurrent().getRequest();
			r.setAttribute(name, value);
		}
		else
		{
		request.setAttribute(name, value);
		}
	}

	protected void unbind(String name)
	{
		if(request == null)
		{
			HttpServletRequest r = FusionContext.getCurrent().getRequest();
			r.removeAttribute(name);
		}
		else
		{
		request.removeAttribute(name);
		}
	}

	protected Object resolve(String name)
	{
		if(request == null)
		{
			HttpServletRequest r = FusionContext.getCurrent().getRequest();
			return r.getAttribute(name);
		}
		return request.getAttribute(name);
	}


	/**
	 * Counts by walking getNames, so the count leaves out the same filtered attributes.
	 */
	public int size()
	{
		Enumeration e = getNames();
		int x = 0;
		while (e.hasMoreElements())
		{
			e.nextElement();
			x++;
		}
		return x;
	}

	protected Enumeration getNames()
	{
		Vector v = new Vector();

		HttpServletRequest requestTemp = null;

		if(request == null)
		{
			requestTemp = FusionContext.getCurrent().getRequest();
		}
		else
		{
			requestTemp = request;
		}


		for (Enumeration e = requestTemp.getAttributeNames(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			// Skips attributes whose value is null and names starting with "javax.servlet." or
			// "coldfusion.", so internal attributes stay hidden from the scope.
			if (requestTemp.getAttribute(name) != null &&
					!name.startsWith("javax.servlet.") && ! name.startsWith("coldfusion."))
				v.addElement(name);
		}
		return v.elements();
	}

	// clones the scope as a struct
	public Object clone() throws CloneNotSupportedException
	{
		// Returns a struct copy of the scope rather than a RequestScope tied to a servlet request.
		return cloneAsStruct();
	}


}
