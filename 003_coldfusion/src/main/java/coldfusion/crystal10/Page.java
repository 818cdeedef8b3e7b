/*
 * Wraps a COM page object behind the IPage interface and forwards every call to one IPageProxy,
 * which the constructor builds from whatever object it is given. The static factories find a
 * running object by class id or bind through a moniker and wrap the result; equality, hashing and
 * release all use the same proxy. Apart from the by-name calls, the page offers only reads and two
 * render calls, with no setters. Every method except invokeMethodByName refreshes an
 * AutomationException's stack trace before rethrowing it.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

public class Page implements RemoteObjRef, coldfusion.crystal10.IPage
{
    private static final String CLSID = "4739bc2c-8a08-4b1e-a3e6-63c45dab8cca";
    protected String getJintegraVersion()
    {
        return "2.2";
    }
    
    /**
     * The constructor assigns this field once and nothing reassigns it; both accessors and every
     * delegating method use it.
     */
    private IPageProxy d_IPageProxy = null;
  /**
   * Returns a proxy for this interface
   */
  public IPage getAsIPage()
  {
        return d_IPageProxy;
  }
  
// Wrapper class is inheriting from Object so equals and hashcode methods
// may be overriden to provide value comparison of com objects.
  public boolean equals(Object o)
  {
	  // Identity comparison applies in design-time bean tools; otherwise the proxy's equals
	  // decides, with o passed as given.
	  if (java.beans.Beans.isDesignTime())
	    return super.equals(o);
	  else
	    return ((getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(o));
  }
  public int hashCode()
  {
	  return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
  }
  
  static public Page getActiveObject()
  throws AutomationException, java.io.IOException
  {
      return new Page(Dispatch.getActiveObject(Page.CLSID));
  }
  
  static public Page bindUsingMoniker(String moniker)
  throws AutomationException, java.io.IOException
  {
      return new Page(Dispatch.bindUsingMoniker(moniker));
  }

  public Dispatch getJintegraDispatch()
  {
      return d_IPageProxy;
  }

  public Page(java.lang.Object obj) throws java.io.IOException
  {
      d_IPageProxy = new IPageProxy(obj);
  }
  
  public void release()
  {
      // The field still points at the released proxy, so later calls through this wrapper go to
      // it.
      Cleaner.release(d_IPageProxy);
  }
  
public Object getPropertyByName(String name)
		throws java.lang.NoSuchFieldException,
		java.io.IOException, AutomationException
{
	Object retval = null;
	try
	{
		retval= d_IPageProxy.getPropertyByName(
			name);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	catch(NoSuchFieldException noSuchFieldException)
	{
		noSuchFieldException.fillInStackTrace();
		throw noSuchFieldException;
	}
	return retval;
}


public Object getPropertyByName(String name, Object rhs)
		throws java.lang.NoSuchFieldException,
		java.io.IOException, AutomationException
{
	Object retval = null;
	try
	{
		retval= d_IPageProxy.getPropertyByName(
			name,
			rhs);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	catch(NoSuchFieldException noSuchFieldException)
	{
		noSuchFieldException.fillInStackTrace();
		throw noSuchFieldException;
	}
	return retval;
}


public Object invokeMethodByName(String name, Object[] parameters)
		throws java.lang.NoSuchMethodException,
		java.io.IOException, AutomationException
{
	Object retval = null;
	// No catch here, unlike the other delegating methods, so exceptions keep the proxy's traces.
	retval= d_IPageProxy.invokeMethodByName(
		name,
		parameters);
	return retval;
}

/**
 * The parent is returned as the proxy's IPageGenerator, not wrapped in another class.
 */
public IPageGenerator getParent()
		throws java.io.IOException, AutomationException
{
	IPageGenerator retval = null;
	try
	{
		retval= d_IPageProxy.getParent(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public int getPageNumber()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_IPageProxy.getPageNumber(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public boolean isLastPage()
		throws java.io.IOException, AutomationException
{
	boolean retval = false;
	try
	{
		retval= d_IPageProxy.isLastPage(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


/**
 * resultType is forwarded as an int, and the rendered output comes back as an untyped Object for
 * the caller to cast.
 */
public Object renderEPF(int resultType)
		throws java.io.IOException, AutomationException
{
	Object retval = null;
	try
	{
		retval= d_IPageProxy.renderEPF(
			resultType);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public Object renderHTML(boolean includeDrillDownLinks, int pageStyle, int toolbarStyle, String baseURL, int resultType)
		throws java.io.IOException, AutomationException
{
	Object retval = null;
	try
	{
		// Arguments are forwarded in declaration order; baseURL is not checked, so a null or empty
		// string reaches the proxy.
		retval= d_IPageProxy.renderHTML(
			includeDrillDownLinks,
			pageStyle,
			toolbarStyle,
			baseURL,
			resultType);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public boolean isMissingTotalPageCount()
		throws java.io.IOException, AutomationException
{
	boolean retval = false;
	try
	{
		retval= d_IPageProxy.isMissingTotalPageCount(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


}
