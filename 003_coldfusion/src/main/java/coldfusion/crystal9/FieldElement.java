/*
 * Wraps one COM automation object for a report field element, so Java callers read and write its
 * display and formatting settings through ordinary getters and setters. An instance is built from
 * a raw COM object, either handed to the constructor or obtained through the two static factories.
 * Every call after that goes to the single IFieldElementProxy held in d_IFieldElementProxy. The
 * property accessors add no logic: arguments and results pass through unchanged, and an
 * AutomationException has its stack trace reset to this class before it is rethrown. IOException
 * is never caught here and reaches the caller exactly as the proxy threw it.
 */
package coldfusion.crystal9;

/**
 * Because it implements IFieldElement, this wrapper can be used wherever that interface is
 * expected, while getAsIFieldElement hands out the underlying proxy under the same interface.
 */
public class FieldElement implements com.linar.jintegra.RemoteObjRef, coldfusion.crystal9.IFieldElement {
	/**
	 * Returns a fixed string, and nothing in this class calls it; being protected, it is reachable
	 * only from this package and from subclasses.
	 */
	protected String getJintegraVersion() { return "2.2"; }
	/**
	 * Class identifier passed to Dispatch.getActiveObject so that the lookup targets a running
	 * instance of this COM class; no other line here uses it.
	 */
	private static final String CLSID = "af37690f-6120-4e28-96dd-63fd2dc27b7a";

	/**
	 * The one proxy every call delegates to. It starts as null and is assigned once, in the
	 * constructor, with the result of new, so it is non-null whenever construction completes; no
	 * other line assigns it, and release does not clear it.
	 */
	private coldfusion.crystal9.IFieldElementProxy d_IFieldElementProxy = null;

	/**
	 * Returns the proxy rather than this wrapper, so calls made on the result go straight to the
	 * proxy and skip the stack trace reset that the methods below apply.
	 */
	public coldfusion.crystal9.IFieldElement getAsIFieldElement() { return this.d_IFieldElementProxy ; }

	/**
	 * Equality is decided by the proxy, not by this wrapper's own fields. The argument o is passed
	 * along as is and is not unwrapped, so for another FieldElement the result depends on how the
	 * proxy's equals treats a wrapper object.
	 */
	public boolean equals(Object o) {
		// At design time fall back to identity comparison
		if (java.beans.Beans.isDesignTime())
		{
			// Beans.isDesignTime reads a process-wide flag, so inside a bean builder no proxy call
			// is made here and only this very instance compares equal.
			return super.equals(o) ;
		}
		// Outside design time the proxy's equals gives the answer, and a missing proxy makes every
		// comparison false, including a comparison with this same object.
		return (this.getJintegraDispatch() == null) ? false : this.getJintegraDispatch().equals(o);
	}

	/**
	 * Defers to the proxy just as equals does, so two wrappers that share one proxy get the same
	 * hash. This also keeps the design-time identity rule in equals consistent, because identical
	 * instances always share a proxy.
	 */
	public int hashCode()
	{
		// Gives 0 when there is no proxy, otherwise the proxy's own hash code.
		return (this.getJintegraDispatch() == null) ? 0 : this.getJintegraDispatch().hashCode() ;
	}

	/**
	 * Looks up a running object registered under CLSID through Dispatch.getActiveObject and wraps
	 * whatever comes back using the constructor. Errors come out as AutomationException or
	 * IOException, either from the lookup or from building the proxy.
	 */
	public static FieldElement getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new FieldElement (com.linar.jintegra.Dispatch.getActiveObject (CLSID));
	}
	
	/**
	 * Resolves a moniker string through Dispatch.bindUsingMoniker and wraps the bound object the
	 * same way getActiveObject does. This class performs no checks on the moniker text before
	 * handing it on.
	 */
	public static FieldElement bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new FieldElement (com.linar.jintegra.Dispatch
						.bindUsingMoniker(moniker));
	}
	
	/**
	 * Exposes the proxy typed as its Dispatch supertype. Both equals and hashCode read the proxy
	 * through this method, so a subclass that overrides it changes their results too.
	 */
	public com.linar.jintegra.Dispatch getJintegraDispatch() { return this.d_IFieldElementProxy; }
	
	/**
	 * Builds the proxy from the given COM object. If the IFieldElementProxy constructor throws
	 * IOException, no wrapper is produced, so any instance that exists has its proxy set.
	 */
	public FieldElement(Object comObject) throws java.io.IOException
	{
		this.d_IFieldElementProxy = new coldfusion.crystal9.IFieldElementProxy (comObject);
	}
	
	/**
	 * Hands the proxy to Cleaner.release but keeps the field's reference, so later method calls
	 * still reach the same proxy object. Calling release twice passes that proxy to the cleaner
	 * twice.
	 */
	public void release()
	{
		com.linar.jintegra.Cleaner.release(this.d_IFieldElementProxy);
	}
	
	/**
	 * Reads a property whose name is given at run time rather than through a typed getter. An
	 * unknown name ends in NoSuchFieldException, whose stack trace is reset before the rethrow,
	 * the same as for AutomationException.
	 */
	public Object getPropertyByName (String propertyName) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
    		return this.d_IFieldElementProxy.getPropertyByName (propertyName) ;
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			// fillInStackTrace replaces the recorded stack with the current one, so the trace then
			// starts at this method instead of inside the proxy. The proxy-side frames are lost,
			// but the message and cause are kept.
			e.fillInStackTrace() ;
			// Rethrowing the same instance keeps its exact type, so a caller catching
			// AutomationException sees no extra wrapping layer.
			throw e ;
		}
		catch(java.lang.NoSuchFieldException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
	}
	
	/**
	 * Same lookup as the one-argument form, except that pThis is also passed to the proxy; this
	 * class neither inspects nor checks it.
	 */
	public Object getPropertyByName (String propertyName, Object pThis) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
    		return this.d_IFieldElementProxy.getPropertyByName (propertyName, pThis) ;
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		catch(java.lang.NoSuchFieldException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
	}
	
	/**
	 * Calls a method by name with an array of arguments. Unlike the accessors, nothing is caught
	 * here, so NoSuchMethodException, AutomationException and IOException keep the trace the proxy
	 * gave them.
	 */
	public Object invokeMethodByName (String methodName, Object[] parameters) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		return this.d_IFieldElementProxy.invokeMethodByName(methodName, parameters) ;
	}
	
	/**
	 * The font comes back as a plain Object, so callers must cast or inspect it themselves; this
	 * method checks no type.
	 */
	public Object getFont() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getFont();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	/**
	 * Passes the font object to the proxy by reference, unchanged; a null or wrongly typed value
	 * is not rejected here.
	 */
	public void setFontByRef(Object ppFont) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setFontByRef(ppFont);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Color travels as a raw int in both directions; this class does no conversion to or from any
	 * Java color type.
	 */
	public int getColor() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getColor();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	/**
	 * The int goes to the proxy as is, with no range check in this class.
	 */
	public void setColor(int pTextColor) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setColor(pTextColor);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Returns the field definition exactly as the proxy gives it, without wrapping it in this
	 * class, so calls made on it do not get this class's stack trace reset.
	 */
	public IFieldDefinition getFieldDefinition() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getFieldDefinition();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	/**
	 * Passes the definition straight to the proxy; a null argument is not checked here.
	 */
	public void setFieldDefinition(IFieldDefinition ppFieldDefinition) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setFieldDefinition(ppFieldDefinition);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Read-only: there is no matching setter, so the containing text object can be read but not
	 * replaced through this class.
	 */
	public ITextObject getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getParent();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Boolean settings such as this one arrive from the proxy already as Java booleans; this
	 * method adds no conversion of its own.
	 */
	public boolean isSuppressIfDuplicated() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.isSuppressIfDuplicated();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	/**
	 * Each boolean setter in this class takes a parameter named pBool and forwards it unchanged,
	 * so a false value is sent just as a true one is.
	 */
	public void setSuppressIfDuplicated(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setSuppressIfDuplicated(pBool);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public boolean isUseSystemDefaults() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.isUseSystemDefaults();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setUseSystemDefaults(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setUseSystemDefaults(pBool);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * The flag is read alone; no other setting is read or changed by this call.
	 */
	public boolean isSuppressIfZero() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.isSuppressIfZero();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setSuppressIfZero(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setSuppressIfZero(pBool);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Numeric formatting choices like this one are plain int codes. This class maps them to no
	 * Java enum and checks no range, so the codes it accepts are whatever the proxy accepts.
	 */
	public int getNegativeType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getNegativeType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	/**
	 * The code is forwarded without validation; a caller that wants to keep the current value
	 * should read it first with getNegativeType.
	 */
	public void setNegativeType(int pNegativeType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setNegativeType(pNegativeType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public boolean isThousandsSeparators() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.isThousandsSeparators();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	/**
	 * Only this one flag is sent; other number format settings stay as they were before the call,
	 * as far as this class is concerned.
	 */
	public void setThousandsSeparators(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setThousandsSeparators(pBool);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public boolean isUseLeadingZero() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.isUseLeadingZero();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setUseLeadingZero(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setUseLeadingZero(pBool);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Decimal places use a short, unlike most numeric settings here, which use int; callers
	 * passing an int literal need a cast, for example setDecimalPlaces((short) 2).
	 */
	public short getDecimalPlaces() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getDecimalPlaces();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	/**
	 * A short holds -32768 to 32767, so a caller who casts 40000 to short actually sends -25536,
	 * since 40000 - 65536 = -25536.
	 */
	public void setDecimalPlaces(short pDecimalPlaces) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setDecimalPlaces(pDecimalPlaces);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Rounding is another int code and is independent of the decimal places count; reading one
	 * does not read the other.
	 */
	public int getRoundingType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getRoundingType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setRoundingType(int pRoundingType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setRoundingType(pRoundingType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * String settings such as this symbol come back as Java strings straight from the proxy.
	 */
	public String getThousandSymbol() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getThousandSymbol();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	/**
	 * The string is forwarded without any checks, and that includes null.
	 */
	public void setThousandSymbol(String ppThousandSymbol) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setThousandSymbol(ppThousandSymbol);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public String getDecimalSymbol() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getDecimalSymbol();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setDecimalSymbol(String ppDecimalSymbol) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setDecimalSymbol(ppDecimalSymbol);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * The currency symbol type, position type and symbol text are three separate settings, and
	 * each get or set call touches only one of them.
	 */
	public int getCurrencySymbolType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getCurrencySymbolType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setCurrencySymbolType(int pCurrencySymbolType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setCurrencySymbolType(pCurrencySymbolType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Reads the per-page currency symbol flag on its own, apart from the symbol's type and
	 * position.
	 */
	public boolean isUseOneSymbolPerPage() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.isUseOneSymbolPerPage();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setUseOneSymbolPerPage(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setUseOneSymbolPerPage(pBool);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public int getCurrencyPositionType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getCurrencyPositionType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setCurrencyPositionType(int pCurrencyPositionType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setCurrencyPositionType(pCurrencyPositionType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * The currency symbol text is separate from its type code at getCurrencySymbolType, so setting
	 * the text alone leaves the type code unchanged in this call.
	 */
	public String getCurrencySymbol() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getCurrencySymbol();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setCurrencySymbol(String ppCurrencySymbol) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setCurrencySymbol(ppCurrencySymbol);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Boolean values have an output style given as an int code, which is separate from the boolean
	 * setting flags above.
	 */
	public int getBooleanOutputType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getBooleanOutputType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setBooleanOutputType(int pBooleanOutputType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setBooleanOutputType(pBooleanOutputType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Date formatting is split into per-part int codes: the default type, the order, the year,
	 * month and day types, and later the leading day, era and calendar types. Each getter and
	 * setter pair handles just one part, so changing a whole date format takes several calls.
	 */
	public int getDateWindowsDefaultType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getDateWindowsDefaultType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setDateWindowsDefaultType(int pDateWindowsDefaultType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setDateWindowsDefaultType(pDateWindowsDefaultType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Returns the order code on its own; the separators between the parts are read through
	 * getDateFirstSeparator and getDateSecondSeparator.
	 */
	public int getDateOrder() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getDateOrder();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setDateOrder(int pDateOrder) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setDateOrder(pDateOrder);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Year, month and day types are separate codes, and each setter below sends only its own
	 * value.
	 */
	public int getYearType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getYearType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setYearType(int pYearType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setYearType(pYearType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public int getMonthType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getMonthType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setMonthType(int pMonthType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setMonthType(pMonthType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public int getDayType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getDayType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setDayType(int pDayType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setDayType(pDayType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * The leading day type, separator and position (at getLeadingDayPosition) are three separate
	 * settings.
	 */
	public int getLeadingDayType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getLeadingDayType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setLeadingDayType(int pLeadingDayType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setLeadingDayType(pLeadingDayType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Separator strings in this class are passed through as whole Java strings, with no length
	 * limit applied here.
	 */
	public String getLeadingDaySeparator() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getLeadingDaySeparator();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setLeadingDaySeparator(String ppLeadingDaySeparator) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setLeadingDaySeparator(ppLeadingDaySeparator);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Date separators come in a first and a second form, and the prefix and suffix forms come
	 * later; each has its own getter and setter.
	 */
	public String getDateFirstSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getDateFirstSeparator();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setDateFirstSeparator(String ppDateFirstSeparator) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setDateFirstSeparator(ppDateFirstSeparator);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public String getDateSecondSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getDateSecondSeparator();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setDateSecondSeparator(String ppDateSecondSeparator) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setDateSecondSeparator(ppDateSecondSeparator);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * The time base and the am/pm, hour, minute and second types are independent int codes; each
	 * call sends or reads only its own value.
	 */
	public int getTimeBase() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getTimeBase();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setTimeBase(int pTimeBase) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setTimeBase(pTimeBase);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public int getAmPmType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getAmPmType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setAmPmType(int pAmPmType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setAmPmType(pAmPmType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public int getHourType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getHourType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setHourType(int pHourType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setHourType(pHourType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public int getMinuteType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getMinuteType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setMinuteType(int pMinuteType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setMinuteType(pMinuteType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public int getSecondType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getSecondType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setSecondType(int pSecondType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setSecondType(pSecondType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * The pm and am marker strings are separate properties, so setting one does not change the
	 * other through this class.
	 */
	public String getPmString() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getPmString();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setPmString(String ppPmString) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setPmString(ppPmString);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public String getAmString() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getAmString();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setAmString(String ppAmString) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setAmString(ppAmString);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * The minute-second and hour-minute separators are distinct strings, each with its own getter
	 * and setter.
	 */
	public String getMinuteSecondSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getMinuteSecondSeparator();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setMinuteSecondSeparator(String ppMinuteSecondSeparator) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setMinuteSecondSeparator(ppMinuteSecondSeparator);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public String getHourMinuteSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getHourMinuteSeparator();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setHourMinuteSeparator(String ppHourMinuteSeparator) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setHourMinuteSeparator(ppHourMinuteSeparator);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * The maximum number of lines is a short, so values above 32767 cannot be passed without
	 * wrapping, as with setDecimalPlaces.
	 */
	public short getMaxNumberOfLines() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getMaxNumberOfLines();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	/**
	 * The short goes through unchanged; no check in this class rejects zero or negative values.
	 */
	public void setMaxNumberOfLines(short pMaxNumberOfLines) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setMaxNumberOfLines(pMaxNumberOfLines);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public int getLeadingDayPosition() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getLeadingDayPosition();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setLeadingDayPosition(int pLeadingDayPosition) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setLeadingDayPosition(pLeadingDayPosition);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * The era and calendar types are further int codes that sit beside the other date part codes.
	 */
	public int getDateEraType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getDateEraType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setDateEraType(int pDateEraType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setDateEraType(pDateEraType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public int getDateCalendarType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getDateCalendarType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setDateCalendarType(int pDateCalendarType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setDateCalendarType(pDateCalendarType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * The prefix and suffix separators work like the first and second separators: plain strings
	 * forwarded without checks.
	 */
	public String getDatePrefixSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getDatePrefixSeparator();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setDatePrefixSeparator(String ppDatePrefixSeparator) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setDatePrefixSeparator(ppDatePrefixSeparator);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public String getDateSuffixSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getDateSuffixSeparator();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setDateSuffixSeparator(String ppDateSuffixSeparator) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setDateSuffixSeparator(ppDateSuffixSeparator);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * A boolean flag read on its own, independent of the negative type code at getNegativeType.
	 */
	public boolean isDisplayReverseSign() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.isDisplayReverseSign();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setDisplayReverseSign(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setDisplayReverseSign(pBool);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * The zero value text is a string of its own, separate from the suppress-if-zero flag at
	 * isSuppressIfZero.
	 */
	public String getZeroValueString() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getZeroValueString();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	/**
	 * The parameter is named ppZeroValue but is forwarded as the zero value string, exactly as
	 * given.
	 */
	public void setZeroValueString(String ppZeroValue) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setZeroValueString(ppZeroValue);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Character spacing is an int, while line spacing below is a double, so the two use different
	 * numeric types.
	 */
	public int getCharacterSpacing() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getCharacterSpacing();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setCharacterSpacing(int pCharacterSpacing) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setCharacterSpacing(pCharacterSpacing);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Line spacing has one getter for the amount and another for its type, but a single setter
	 * that takes both. To change just one, read the other first, for example setLineSpacing(2.0,
	 * getLineSpacingType()).
	 */
	public double getLineSpacing() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getLineSpacing();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public int getLineSpacingType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getLineSpacingType();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Both values go to the proxy in one call; there is no setter that sends only the amount or
	 * only the type.
	 */
	public void setLineSpacing(double lineSpacing, int lineSpacingType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setLineSpacing(lineSpacing, lineSpacingType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * The first line, left and right indents are three separate int settings, each read and
	 * written on its own.
	 */
	public int getFirstLineIndent() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getFirstLineIndent();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setFirstLineIndent(int pFirstLineIndent) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setFirstLineIndent(pFirstLineIndent);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public int getLeftIndent() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getLeftIndent();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setLeftIndent(int pLeftIndent) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setLeftIndent(pLeftIndent);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	public int getRightIndent() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getRightIndent();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setRightIndent(int pRightIndent) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setRightIndent(pRightIndent);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Text format is another int code, forwarded without mapping or range checks.
	 */
	public int getTextFormat() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getTextFormat();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	public void setTextFormat(int pTextFormat) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setTextFormat(pTextFormat);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * The formula type is a plain Object that this class neither validates nor converts. The same
	 * value selects the formula in both getConditionFormula and setConditionFormula.
	 */
	public String getConditionFormula(Object formulaType) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getConditionFormula(formulaType);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Sends the selector and the formula text together in one call; a null formula string is not
	 * rejected here.
	 */
	public void setConditionFormula(Object formulaType, String pVal) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			this.d_IFieldElementProxy.setConditionFormula(formulaType, pVal);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * The begin and end positions have no setters in this class, so they can only be read, and
	 * they come back as ints straight from the proxy.
	 */
	public int getBeginPosition() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getBeginPosition();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
	/**
	 * Read together with getBeginPosition; the two values are fetched in separate proxy calls, not
	 * in one.
	 */
	public int getEndPosition() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		
		try
		{
			return this.d_IFieldElementProxy.getEndPosition();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace() ;
			throw e ;
		}
		
	}
	
}
