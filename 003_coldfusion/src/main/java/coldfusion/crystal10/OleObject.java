/*
 * Wraps a COM object behind the ICROleObject interface, passing every call to the one
 * ICROleObjectProxy that the constructor builds from whatever object it is given. Instances come
 * from that constructor or from two static factories, which find a running object by class id or
 * bind through a moniker string and then wrap the result. Equality, hashing and release all go
 * through the same proxy. Most delegating methods catch AutomationException, refresh its stack
 * trace with fillInStackTrace and rethrow it, so the trace starts in this class; IOException
 * always passes through untouched.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

/**
 * Holds no state besides the proxy field, so all property values live on the COM side and each
 * getter makes a fresh call through the proxy.
 */
public class OleObject implements RemoteObjRef, coldfusion.crystal10.ICROleObject
{
    /**
     * Class id handed to Dispatch.getActiveObject; it is private and read nowhere else in this
     * class.
     */
    private static final String CLSID = "6b59794f-26e5-4738-ba8d-4dcc1a635dea";
    /**
     * Returns a constant string; its protected access leaves it open to subclasses and
     * same-package code, and nothing in this class calls it.
     */
    protected String getJintegraVersion()
    {
        return "2.2";
    }
    
    /**
     * The single proxy every method delegates to; the constructor assigns it and nothing later
     * reassigns it, so getAsICROleObject and getJintegraDispatch hand out this same instance.
     */
    private ICROleObjectProxy d_ICROleObjectProxy = null;
  /**
   * Returns a proxy for this interface
   */
  public ICROleObject getAsICROleObject()
  {
        // Callers who use this raw proxy skip this wrapper, so their AutomationExceptions keep the
        // proxy's stack trace instead of a refreshed one.
        return d_ICROleObjectProxy;
  }
  
// Wrapper class is inheriting from Object so equals and hashcode methods
// may be overriden to provide value comparison of com objects.
  public boolean equals(Object o)
  {
	  // Design-time bean tools get plain identity comparison; otherwise the proxy's equals
	  // decides, with o passed exactly as given rather than unwrapped first.
	  if (java.beans.Beans.isDesignTime())
	    return super.equals(o);
	  else
	    return ((getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(o));
  }
  public int hashCode()
  {
	  // Outside design time the hash is the proxy's own; the null branch yields 0, though the
	  // constructor always assigns a new proxy.
	  return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
  }
  
  static public OleObject getActiveObject()
  throws AutomationException, java.io.IOException
  {
      // Looks up the running object registered under CLSID and wraps it; lookup failures and the
      // proxy constructor's IOException both reach the caller.
      return new OleObject(Dispatch.getActiveObject(OleObject.CLSID));
  }
  
  static public OleObject bindUsingMoniker(String moniker)
  throws AutomationException, java.io.IOException
  {
      // Binds to the object the moniker string names and wraps it the same way; the string reaches
      // Dispatch unchanged.
      return new OleObject(Dispatch.bindUsingMoniker(moniker));
  }

  public Dispatch getJintegraDispatch()
  {
      // Same object as getAsICROleObject, typed as Dispatch; equals and hashCode read the proxy
      // through this method.
      return d_ICROleObjectProxy;
  }

  public OleObject(java.lang.Object obj) throws java.io.IOException
  {
      // Any object is accepted here and the proxy constructor alone decides whether it can be
      // used; if that throws IOException, no wrapper is created.
      d_ICROleObjectProxy = new ICROleObjectProxy(obj);
  }
  
  public void release()
  {
      // Hands the proxy to Cleaner.release but leaves the field set, so later calls on this
      // wrapper still go to that same proxy object.
      Cleaner.release(d_ICROleObjectProxy);
  }
  
public Object getPropertyByName(String name)
		throws java.lang.NoSuchFieldException,
		java.io.IOException, AutomationException
{
	// The null default is only returned if the proxy returns null, because both catch blocks
	// rethrow instead of falling through.
	Object retval = null;
	try
	{
		retval= d_ICROleObjectProxy.getPropertyByName(
			name);
	}
	catch(AutomationException automationException)
	{
		// fillInStackTrace replaces the recorded trace with the current stack, so it starts at
		// this method instead of inside the proxy; the same exception object is then rethrown.
		automationException.fillInStackTrace();
		throw automationException;
	}
	catch(NoSuchFieldException noSuchFieldException)
	{
		// NoSuchFieldException from the proxy gets the same refresh; IOException is not caught and
		// keeps its original trace.
		noSuchFieldException.fillInStackTrace();
		throw noSuchFieldException;
	}
	return retval;
}


/**
 * Two-argument form: rhs goes to the proxy alongside the name, and the result and exception
 * handling match the one-argument form.
 */
public Object getPropertyByName(String name, Object rhs)
		throws java.lang.NoSuchFieldException,
		java.io.IOException, AutomationException
{
	Object retval = null;
	try
	{
		retval= d_ICROleObjectProxy.getPropertyByName(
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


/**
 * The only delegating method with no catch block, so NoSuchMethodException, IOException and
 * AutomationException reach the caller with the traces the proxy gave them; parameters is passed
 * as the same array reference.
 */
public Object invokeMethodByName(String name, Object[] parameters)
		throws java.lang.NoSuchMethodException,
		java.io.IOException, AutomationException
{
	Object retval = null;
	retval= d_ICROleObjectProxy.invokeMethodByName(
		name,
		parameters);
	return retval;
}

/**
 * Every property accessor from here down has the same shape: delegate to the proxy, refresh and
 * rethrow AutomationException, and let IOException pass.
 */
public String getName()
		throws java.io.IOException, AutomationException
{
	String retval = null;
	try
	{
		retval= d_ICROleObjectProxy.getName(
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
 * No argument check happens in this class, so a null or empty name reaches the proxy as it is.
 */
public void setName(String ppName)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setName(
			ppName);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


/**
 * The int comes straight from the proxy; this class attaches no meaning to its values.
 */
public int getKind()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getKind(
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
 * Position and size travel as plain ints in both directions, with no range check or unit
 * conversion here.
 */
public int getLeft()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getLeft(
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
 * A setter returns nothing, so the only sign that it failed is an exception.
 */
public void setLeft(int pLeft)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setLeft(
			pLeft);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


public int getTop()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getTop(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setTop(int pTop)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setTop(
			pTop);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


/**
 * Width and height are set independently; changing one leaves the other unchanged as far as this
 * class is concerned.
 */
public int getWidth()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getWidth(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setWidth(int pWidth)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setWidth(
			pWidth);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


public int getHeight()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getHeight(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setHeight(int pHeight)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setHeight(
			pHeight);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


/**
 * Each of the four border sides has its own getter and setter pair, and each style code is
 * forwarded as a raw int.
 */
public int getLeftLineStyle()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getLeftLineStyle(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setLeftLineStyle(int pLeftLineStyle)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setLeftLineStyle(
			pLeftLineStyle);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


public int getRightLineStyle()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getRightLineStyle(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setRightLineStyle(int pRightLineStyle)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setRightLineStyle(
			pRightLineStyle);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


public int getTopLineStyle()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getTopLineStyle(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setTopLineStyle(int pTopLineStyle)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setTopLineStyle(
			pTopLineStyle);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


public int getBottomLineStyle()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getBottomLineStyle(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setBottomLineStyle(int pBottomLineStyle)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setBottomLineStyle(
			pBottomLineStyle);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


/**
 * Boolean properties use an is-prefixed getter, and each matching setter passes pBool straight
 * through.
 */
public boolean isHasDropShadow()
		throws java.io.IOException, AutomationException
{
	boolean retval = false;
	try
	{
		retval= d_ICROleObjectProxy.isHasDropShadow(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setHasDropShadow(boolean pBool)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setHasDropShadow(
			pBool);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


/**
 * Each color is a single int in both directions; this class does no packing or unpacking.
 */
public int getBackColor()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getBackColor(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setBackColor(int pBackColor)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setBackColor(
			pBackColor);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


public int getBorderColor()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getBorderColor(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setBorderColor(int pBorderColor)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setBorderColor(
			pBorderColor);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


/**
 * The proxy's ISection is returned as it is, without being wrapped in another class here; this
 * property has no setter.
 */
public ISection getParent()
		throws java.io.IOException, AutomationException
{
	ISection retval = null;
	try
	{
		retval= d_ICROleObjectProxy.getParent(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public boolean isSuppress()
		throws java.io.IOException, AutomationException
{
	boolean retval = false;
	try
	{
		retval= d_ICROleObjectProxy.isSuppress(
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
 * Like the other flags, the value is sent on each call; nothing is cached in this wrapper.
 */
public void setSuppress(boolean pBool)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setSuppress(
			pBool);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


public boolean isCloseAtPageBreak()
		throws java.io.IOException, AutomationException
{
	boolean retval = false;
	try
	{
		retval= d_ICROleObjectProxy.isCloseAtPageBreak(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setCloseAtPageBreak(boolean pBool)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setCloseAtPageBreak(
			pBool);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


public boolean isKeepTogether()
		throws java.io.IOException, AutomationException
{
	boolean retval = false;
	try
	{
		retval= d_ICROleObjectProxy.isKeepTogether(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setKeepTogether(boolean pBool)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setKeepTogether(
			pBool);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


/**
 * Cropping values, like position values, go through unchecked, so negative or oversized numbers
 * reach the proxy.
 */
public int getLeftCropping()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getLeftCropping(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setLeftCropping(int pLeftCropping)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setLeftCropping(
			pLeftCropping);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


public int getRightCropping()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getRightCropping(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setRightCropping(int pRightCropping)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setRightCropping(
			pRightCropping);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


public int getTopCropping()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getTopCropping(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setTopCropping(int pTopCropping)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setTopCropping(
			pTopCropping);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


public int getBottomCropping()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getBottomCropping(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setBottomCropping(int pBottomCropping)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setBottomCropping(
			pBottomCropping);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


/**
 * Scaling uses double; the 0 default is returned only if the proxy itself returns 0.
 */
public double getXScaling()
		throws java.io.IOException, AutomationException
{
	double retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getXScaling(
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
 * The double is forwarded as given, so a zero or negative scale reaches the proxy without any
 * check here.
 */
public void setXScaling(double pXScaling)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setXScaling(
			pXScaling);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


public double getYScaling()
		throws java.io.IOException, AutomationException
{
	double retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getYScaling(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public void setYScaling(double pYScaling)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setYScaling(
			pYScaling);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


/**
 * The picture comes back as an untyped Object, so callers must cast or inspect it themselves.
 */
public Object getFormattedPicture()
		throws java.io.IOException, AutomationException
{
	Object retval = null;
	try
	{
		retval= d_ICROleObjectProxy.getFormattedPicture(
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
 * The only picture setter in this class; ppPicture is handed to the proxy's by-reference setter as
 * the same object.
 */
public void setFormattedPictureByRef(Object ppPicture)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setFormattedPictureByRef(
			ppPicture);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


/**
 * Write-only here, because this class has no matching getter for the location.
 */
public void setOleLocation(String pLocation)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setOleLocation(
			pLocation);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


/**
 * formulaType is an untyped Object passed unchanged and chooses which condition formula is read;
 * the formula text comes back as a String.
 */
public String getConditionFormula(Object formulaType)
		throws java.io.IOException, AutomationException
{
	String retval = null;
	try
	{
		retval= d_ICROleObjectProxy.getConditionFormula(
			formulaType);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


/**
 * Arguments go through in order: formulaType first, then the new formula text.
 */
public void setConditionFormula(Object formulaType, String pVal)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setConditionFormula(
			formulaType,
			pVal);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


/**
 * Read-only here, because this class has no setter for the link source.
 */
public String getLinkSource()
		throws java.io.IOException, AutomationException
{
	String retval = null;
	try
	{
		retval= d_ICROleObjectProxy.getLinkSource(
		);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
	return retval;
}


public String getCssClass()
		throws java.io.IOException, AutomationException
{
	String retval = null;
	try
	{
		retval= d_ICROleObjectProxy.getCssClass(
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
 * The class string goes to the proxy unchecked; null and empty values are left to the proxy and
 * the COM object.
 */
public void setCssClass(String ppCssClass)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setCssClass(
			ppCssClass);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


public int getHyperlinkType()
		throws java.io.IOException, AutomationException
{
	int retval = 0;
	try
	{
		retval= d_ICROleObjectProxy.getHyperlinkType(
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
 * The type is a raw int with no mapping to named values in this class.
 */
public void setHyperlinkType(int pType)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setHyperlinkType(
			pType);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


public String getHyperlinkText()
		throws java.io.IOException, AutomationException
{
	String retval = null;
	try
	{
		retval= d_ICROleObjectProxy.getHyperlinkText(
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
 * Hyperlink text and type are set by separate calls, and this class does not tie one to the other.
 */
public void setHyperlinkText(String pText)
		throws java.io.IOException, AutomationException
{
	try
	{
		d_ICROleObjectProxy.setHyperlinkText(
			pText);
	}
	catch(AutomationException automationException)
	{
		automationException.fillInStackTrace();
		throw automationException;
	}
}


}
