/*
 * Wraps one remote COM Automation object through the J-Integra library so Java code can read and
 * change the properties of a blob field in a report section. The only state is a single proxy,
 * built in the constructor from a COM reference. That reference comes either from a caller or from
 * one of two static factories: one finds a running instance by CLSID, the other binds a moniker.
 * Almost every accessor forwards to the proxy. On AutomationException it calls fillInStackTrace
 * and rethrows, so the trace starts in this wrapper. equals and hashCode delegate to the proxy
 * seen as a Dispatch, and release hands the proxy to Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class BlobFieldObject implements RemoteObjRef, IBlobFieldObject
{
	/**
	 * Returns a fixed library version string; nothing here asks the running library for its
	 * version.
	 */
	protected String getJintegraVersion() { return "2.2"; }
	// CLSID of default interface
	private static final String CLSID = "af3768ee-6120-4e28-96dd-63fd2dc27b7a";

	/**
	 * The wrapper's only state, assigned once in the constructor; every forwarding method
	 * dereferences it without a null check.
	 */
	private IBlobFieldObjectProxy	d_IBlobFieldObjectProxy = null;

	/**
	 * Hands out the internal proxy itself, typed as the interface, so callers get no
	 * fillInStackTrace rethrow handling on calls made through it.
	 */
	public IBlobFieldObject getAsIBlobFieldObject()
	{
		return (d_IBlobFieldObjectProxy);
	}

	public boolean equals (Object o)
	{
		// At design time equality falls back to Object identity, so no remote call is made while a
		// bean builder inspects the object.
		if (Beans.isDesignTime())
		{
			return (super.equals(o));
		}
		else
		{
			// Outside design time the answer comes from the proxy's Dispatch.equals, with o passed
			// exactly as given; a null proxy gives false.
			return ((getJintegraDispatch() == null)
					? false
					: getJintegraDispatch().equals(o));
		}
	}

	/**
	 * Mirrors the non-design-time branch of equals: 0 for a null proxy, otherwise the Dispatch
	 * hash, so equal objects hash alike whenever equals delegates.
	 */
	public int hashCode()	{ return ((getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode()); }

	/**
	* returns a reference to the object
	* if it is already running, will throw an exception if the object is not already running.
	* @return a new object the server represented by a remote object reference.
	*/
	public static BlobFieldObject getActiveObject() throws com.linar.jintegra.AutomationException, IOException
	{
		// Dispatch.getActiveObject resolves the CLSID to a running server object and throws rather
		// than starting one; the result is wrapped by the constructor.
		return new BlobFieldObject(Dispatch.getActiveObject(CLSID));
	}

	/**
	* Constructs a new local object representing a remote Automation Object.
	* @param moniker moniker naming the object to bind to
	* @return a new object the server represented by a remote object reference.
	*/
	public static BlobFieldObject bindUsingMoniker (String moniker) throws com.linar.jintegra.AutomationException, IOException
	{
		// The moniker string goes to Dispatch.bindUsingMoniker unchanged, and the bound reference
		// is wrapped by the constructor.
		return new BlobFieldObject(Dispatch.bindUsingMoniker(moniker));
	}

	/**
	 * Returns the same object as getAsIBlobFieldObject, typed as Dispatch to satisfy RemoteObjRef;
	 * equals and hashCode read it through this method.
	 */
	public Dispatch getJintegraDispatch() { return d_IBlobFieldObjectProxy; }

	/**
	 * Any IOException from building the proxy escapes, so no half-built wrapper is ever returned.
	 */
	public BlobFieldObject(Object comObject) throws IOException
	{
		d_IBlobFieldObjectProxy =	new IBlobFieldObjectProxy(comObject);
	}

	public void release()
	{
		// Gives the proxy to Cleaner but leaves the field set, so later calls on this wrapper
		// still reach the same proxy object.
		Cleaner.release(d_IBlobFieldObjectProxy);
	}

	/**
	 * Late-bound read of a property by its name, for properties without a typed accessor below.
	 */
	public java.lang.Object getPropertyByName(java.lang.String propertyName) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getPropertyByName(propertyName);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			// fillInStackTrace replaces the recorded trace with the stack at this point, dropping
			// the frames from inside the proxy; the same exception object is then rethrown.
			e.fillInStackTrace();
			throw e;
		}
		catch (java.lang.NoSuchFieldException e)
		{
			// A name the remote object does not expose surfaces as NoSuchFieldException and gets
			// the same trace reset.
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * Same late-bound lookup, but with one argument for properties that take a parameter.
	 */
	public java.lang.Object getPropertyByName(java.lang.String propertyName, java.lang.Object param1) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getPropertyByName(propertyName, param1);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		catch (java.lang.NoSuchFieldException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public java.lang.Object invokeMethodByName(java.lang.String methodName, java.lang.Object[] param1) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		// Unlike its neighbours this has no try block, so exceptions from the proxy keep their
		// original stack traces.
		return d_IBlobFieldObjectProxy.invokeMethodByName(methodName, param1);
	}

	public java.lang.String getName() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		// Only AutomationException is caught; an IOException from the proxy passes through with
		// its trace untouched, as in every accessor below.
		try
		{
			return d_IBlobFieldObjectProxy.getName();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * The new name is sent to the remote object at once; nothing is cached here, so a later
	 * getName asks the server again.
	 */
	public void setName(java.lang.String ppName) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setName(ppName);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * Returns the raw integer the remote object reports; this class does no mapping of its own.
	 */
	public int getKind() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getKind();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * Left, top, width and height are read and written one value at a time, so moving and resizing
	 * takes four separate remote calls.
	 */
	public int getLeft() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getLeft();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * The value is forwarded unchecked; range checks, if any, happen on the remote side and
	 * surface as AutomationException.
	 */
	public void setLeft(int pLeft) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setLeft(pLeft);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public int getTop() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getTop();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setTop(int pTop) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setTop(pTop);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public int getWidth() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getWidth();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setWidth(int pWidth) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setWidth(pWidth);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public int getHeight() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getHeight();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setHeight(int pHeight) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setHeight(pHeight);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * Each of the four border sides has its own line style integer, passed through as is.
	 */
	public int getLeftLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getLeftLineStyle();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setLeftLineStyle(int pLeftLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setLeftLineStyle(pLeftLineStyle);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public int getRightLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getRightLineStyle();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setRightLineStyle(int pRightLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setRightLineStyle(pRightLineStyle);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public int getTopLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getTopLineStyle();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setTopLineStyle(int pTopLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setTopLineStyle(pTopLineStyle);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public int getBottomLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getBottomLineStyle();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setBottomLineStyle(int pBottomLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setBottomLineStyle(pBottomLineStyle);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * Boolean flags such as this one, suppress, close-at-page-break and keep-together each make a
	 * round trip per get or set.
	 */
	public boolean isHasDropShadow() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.isHasDropShadow();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setHasDropShadow(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setHasDropShadow(pBool);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * Colours travel as plain ints; this wrapper does not split them into components.
	 */
	public int getBackColor() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getBackColor();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setBackColor(int pBackColor) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setBackColor(pBackColor);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public int getBorderColor() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getBorderColor();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setBorderColor(int pBorderColor) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setBorderColor(pBorderColor);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * The returned ISection comes straight from the proxy and is not wrapped in this class's
	 * rethrow handling.
	 */
	public ISection getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getParent();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public boolean isSuppress() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.isSuppress();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setSuppress(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setSuppress(pBool);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public boolean isCloseAtPageBreak() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.isCloseAtPageBreak();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setCloseAtPageBreak(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setCloseAtPageBreak(pBool);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public boolean isKeepTogether() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.isKeepTogether();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setKeepTogether(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setKeepTogether(pBool);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * The four cropping sides follow the same get and set forwarding pattern, one integer per
	 * side.
	 */
	public int getLeftCropping() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getLeftCropping();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setLeftCropping(int pLeftCropping) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setLeftCropping(pLeftCropping);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public int getRightCropping() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getRightCropping();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setRightCropping(int pRightCropping) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setRightCropping(pRightCropping);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public int getTopCropping() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getTopCropping();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setTopCropping(int pTopCropping) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setTopCropping(pTopCropping);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public int getBottomCropping() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getBottomCropping();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setBottomCropping(int pBottomCropping) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setBottomCropping(pBottomCropping);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * Scaling values are doubles, the only non-integer numeric properties here, forwarded without
	 * rounding.
	 */
	public double getXScaling() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getXScaling();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setXScaling(double pXScaling) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setXScaling(pXScaling);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public double getYScaling() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getYScaling();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	public void setYScaling(double pYScaling) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setYScaling(pYScaling);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * Gives access to the database field definition behind this blob field, as returned by the
	 * proxy.
	 */
	public IDatabaseFieldDefinition getField() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getField();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * formulaType is an untyped Object passed straight to the proxy, so a wrong kind of value is
	 * only rejected by the remote side.
	 */
	public java.lang.String getConditionFormula(java.lang.Object formulaType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getConditionFormula(formulaType);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * Writing a formula takes the same formulaType selector as reading one, so a round trip must
	 * pass matching selectors.
	 */
	public void setConditionFormula(java.lang.Object formulaType, java.lang.String pVal) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setConditionFormula(formulaType, pVal);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * Reads the style class name from the remote object; nothing here checks or caches it.
	 */
	public java.lang.String getCssClass() throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			return d_IBlobFieldObjectProxy.getCssClass();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

	/**
	 * The class name is forwarded unchanged, including null or empty values.
	 */
	public void setCssClass(java.lang.String ppCssClass) throws java.io.IOException, com.linar.jintegra.AutomationException
	{

		try
		{
			d_IBlobFieldObjectProxy.setCssClass(ppCssClass);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}

	}

}
