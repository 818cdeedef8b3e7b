package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * This is a thin wrapper in which every property call is forwarded to a single IFieldElement
 * proxy. Equality and hashing are taken from that proxy, not from this Java object.
 */
public class FieldElement implements RemoteObjRef, IFieldElement {
	// The automation object's CLSID.
	private final static String CLSID = "26441751-50ae-460f-b842-a2393f7c35d0";

	/**
	 * Returns the Jintegra version on which this class is based.
	 * 
	 * @return Returns the Jintegra version.
	 */
	protected String getJintegraVersion() {
		// This value is a fixed string and is not read from the bridge at run time.
		return "2.2";
	}

	/**
	 * This is the single proxy behind every method of this class. It is assigned only in the
	 * constructor and never replaced, so all wrappers built from the same source object each hold
	 * their own proxy.
	 */
	private IFieldElementProxy d_IFieldElementProxy = null;

	/**
	 * Returns 'this' reference as interface so that there is no need to declare
	 * the %type when passing an object to a method.
	 */
	public IFieldElement getAsIFieldElement() {
		// The proxy itself is returned, not this wrapper, so the result is the same object that
		// getJintegraDispatch returns.
		return d_IFieldElementProxy;
	}

	/**
	 * Compares two Dispatch objects for equality.
	 * 
	 * @return true if the two Dispatch objects are equal.
	 */
	public boolean equals(Object object) {
		// When running under a bean builder this falls back to identity equality, so no call
		// reaches the dispatch object at design time.
		if (Beans.isDesignTime())
			return super.equals(object);
		// The argument is passed unchanged to the proxy's equals, so the result depends on how the
		// dispatch object compares itself to whatever is given. The false branch applies only
		// while the proxy field is null.
		return (this.getJintegraDispatch() == null) ? false
				: getJintegraDispatch().equals(object);
	}

	/**
	 * Returns a hash for this object. The hash code returned is the one for the
	 * underlying Jintegra DCOM Bridge dispatch object.
	 * 
	 * @return the hash code for this object.
	 */
	public int hashCode() {
		// Unlike equals, there is no design-time branch here. The hash comes from the proxy, and
		// is 0 only while the proxy field is null.
		return (this.getJintegraDispatch() == null) ? 0 : getJintegraDispatch()
				.hashCode();
	}

	/**
	 * Connects to an object that is already running.
	 * 
	 * @exception AutomationException
	 *                if the object cannot be found.
	 * @exception IOException
	 *                if an I/O error occurs.
	 */
	public static FieldElement getActiveObject() throws AutomationException,
			IOException {
		// Each call builds a new wrapper and proxy around the running object found by the CLSID,
		// so repeated calls do not return the same Java instance.
		return new FieldElement(Dispatch.getActiveObject(CLSID));
	}

	/**
	 * Returns an Automation server with the specified moniker. The server keeps
	 * running.
	 * 
	 * @exception AutomationException
	 *                if the object cannot be found, or if it is a file that is
	 *                unknown to any registered server.
	 * @exception IOException
	 *                if an I/O error occurs.
	 */
	public static FieldElement bindUsingMoniker(String moniker)
			throws AutomationException, IOException {
		// The moniker string is handed to the bridge as given; lookup failures surface as
		// AutomationException. Each call returns a fresh wrapper.
		return new FieldElement(Dispatch.bindUsingMoniker(moniker));
	}

	/**
	 * Gets the underying Jintegra Dispatch object.
	 * 
	 * @return the underying Jintegra Dispatch object.
	 */
	public Dispatch getJintegraDispatch() {
		// This returns the same proxy as getAsIFieldElement; the proxy serves both as the Dispatch
		// and as the typed interface.
		return d_IFieldElementProxy;
	}

	/**
	 * Wraps the given object in an IFieldElement proxy.
	 * 
	 * @param obj
	 *            the object to bind to.
	 * @exception IOException
	 *                if an I/O error occurs.
	 */
	public FieldElement(Object obj) throws IOException {
		// If creating the proxy throws IOException, the constructor fails and no wrapper exists,
		// so there is never a wrapper whose proxy creation failed.
		d_IFieldElementProxy = new IFieldElementProxy(obj);
	}

	/**
	 * Calls release on the interfaces that are referenced. By calling
	 * <tt>release(),</tt> the caller indicates that the object reference is no
	 * longer needed so that the object may be freed.
	 */
	public void release() {
		// The proxy is released through the bridge's Cleaner but the field keeps its reference.
		// Callers should not use this wrapper after release.
		Cleaner.release(d_IFieldElementProxy);
	}

	/**
	 * Get property on self by name.
	 * 
	 * @exception NoSuchFieldException
	 *                if non-existent property name is passed.
	 * @exception AutomationException
	 * @exception IOException
	 */
	public Object getPropertyByName(String name) throws NoSuchFieldException,
			IOException, AutomationException {
		try {
			// The one-argument form reads a property from the proxy itself by name. An unknown
			// name comes back as NoSuchFieldException, which is rethrown after its trace is reset.
			return d_IFieldElementProxy.getPropertyByName(name);
		} catch (com.linar.jintegra.AutomationException e) {
			// fillInStackTrace replaces the exception's recorded trace with the current stack, so
			// the rethrown exception points into this wrapper rather than into the bridge. The
			// bridge-side frames are lost. Every getter and setter below repeats this
			// catch-and-rethrow for AutomationException.
			e.fillInStackTrace();
			throw e;
		} catch (java.lang.NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Get property on object by name.
	 * 
	 * @exception NoSuchFieldException
	 *                if non-existent property name is passed.
	 * @exception AutomationException
	 * @exception IOException
	 */
	public Object getPropertyByName(String name, Object rhs)
			throws NoSuchFieldException, IOException, AutomationException {
		try {
			// The rhs argument is passed through unchanged alongside the name; this wrapper does
			// no checking or conversion of it.
			return d_IFieldElementProxy.getPropertyByName(name, rhs);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} catch (java.lang.NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Invoke method on self by name.
	 * 
	 * @exception NoSuchMethodException
	 * @exception AutomationException
	 * @exception IOException
	 */
	public Object invokeMethodByName(String name, Object[] parameters)
			throws NoSuchMethodException, IOException, AutomationException {
		// This call has no catch, so exceptions from the proxy keep the trace they were created
		// with. This differs from the property accessors.
		return d_IFieldElementProxy.invokeMethodByName(name, parameters);
	}

	/**
	 * Property getter: Font
	 * The the font used by the field.
	 * 
	 * /**
	 * Property getter: Font
	 * The the font used by the field.
	 * @propget
	 * @param The font used by the field.
	 */
	public Object getFont() throws IOException, AutomationException {
		try {
			// The font comes back untyped; callers must cast it themselves.
			return d_IFieldElementProxy.getFont();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: Font
	 * The the font used by the field.
	 * 
	 * @see getFont
	 * @propput
	 * @param ppFont The font used by the field.
	 */
	public void setFontByRef(Object ppFont) throws IOException,
			AutomationException {
		try {
			// The font is passed by reference as an untyped Object; this wrapper does not check
			// its type.
			d_IFieldElementProxy.setFontByRef(ppFont);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: Color
	 * The text color of the field.
	 * 
	 * /**
	 * Property getter: Color
	 * The text color of the field.
	 * @propget
	 * @param the color of the field
	 */
	public int getColor() throws IOException, AutomationException {
		try {
			// Color is a plain int here; this wrapper does not interpret it.
			return d_IFieldElementProxy.getColor();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: Color
	 * The text color of the field.
	 * 
	 * @see getColor
	 * @propput
	 * @param pTextColor the color of the field
	 */
	public void setColor(int pTextColor) throws IOException, AutomationException {
		try {
			d_IFieldElementProxy.setColor(pTextColor);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: FieldDefinition
	 * The field definition.
	 * 
	 * /**
	 * Property getter: FieldDefinition
	 * The field definition.
	 * @propget
	 * @param Reference to the Field defintion.
	 */
	public IFieldDefinition getFieldDefinition() throws IOException,
			AutomationException {
		try {
			// The returned object is cast to IFieldDefinition, so a value of another type from the
			// proxy would raise ClassCastException here instead of AutomationException.
			return d_IFieldElementProxy.getFieldDefinition();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: FieldDefinition
	 * The field definition.
	 * 
	 * @see getFieldDefinition
	 * @propput
	 * @param ppFieldDefinition Reference to the Field defintion.
	 */
	public void setFieldDefinition(IFieldDefinition ppFieldDefinition)
			throws IOException, AutomationException {
		try {
			// The definition object is handed to the proxy as given, including null.
			d_IFieldElementProxy.setFieldDefinition(ppFieldDefinition);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: Parent
	 * The parent text object of the field.
	 * 
	 * /**
	 * Property getter: Parent
	 * The parent text object of the field.
	 * @propget
	 * @param parent text object of the field.
	 */
	public ITextObject getParent() throws IOException, AutomationException {
		try {
			// Parent is read-only in this class; there is no setParent.
			return d_IFieldElementProxy.getParent();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: SuppressIfDuplicated
	 * Used for text fields only. If true, the field will be suppressed if it
	 * is duplicated on subsequent pages.
	 * 
	 * /**
	 * Property getter: SuppressIfDuplicated
	 * Used for text fields only. If true, the field will be suppressed if it
	 * is duplicated on subsequent pages.
	 * @propget
	 * @param if true, the field will be suppressed if it is duplicated on
	 * subsequent pages.
	 */
	public boolean isSuppressIfDuplicated() throws IOException,
			AutomationException {
		try {
			// Boolean properties map directly to the proxy; this wrapper adds no conversion.
			return d_IFieldElementProxy.isSuppressIfDuplicated();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: SuppressIfDuplicated
	 * Used for text fields only. If true, the field will be suppressed if it
	 * is duplicated on subsequent pages.
	 * 
	 * @see isSuppressIfDuplicated
	 * @propput
	 * @param pBool if true, the field will be suppressed if it is duplicated on
	 * subsequent pages.
	 */
	public void setSuppressIfDuplicated(boolean pBool) throws IOException,
			AutomationException {
		try {
			// The flag is forwarded as given; whether it applies only to text fields is decided by
			// the proxy.
			d_IFieldElementProxy.setSuppressIfDuplicated(pBool);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: UseSystemDefaults
	 * Used for text fields only. If true, the system defaults will be used.
	 * 
	 * /**
	 * Property getter: UseSystemDefaults
	 * Used for text fields only. If true, the system defaults will be used.
	 * @propget
	 * @param If true, the system defaults will be used.
	 */
	public boolean isUseSystemDefaults() throws IOException,
			AutomationException {
		try {
			return d_IFieldElementProxy.isUseSystemDefaults();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: UseSystemDefaults
	 * Used for text fields only. If true, the system defaults will be used.
	 * 
	 * @see isUseSystemDefaults
	 * @propput
	 * @param pBool If true, the system defaults will be used.
	 */
	public void setUseSystemDefaults(boolean pBool) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setUseSystemDefaults(pBool);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: SuppressIfZero
	 * Used for text fields only. If true, the field will be suppressed if it
	 * has a value of 0 or 0.00.
	 * 
	 * /**
	 * Property getter: SuppressIfZero
	 * Used for text fields only. If true, the field will be suppressed if it
	 * has a value of 0 or 0.00.
	 * @propget
	 * @param If true, the field will be suppressed if it has a value of 0 or
	 * 0.00.
	 */
	public boolean isSuppressIfZero() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.isSuppressIfZero();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: SuppressIfZero
	 * Used for text fields only. If true, the field will be suppressed if it
	 * has a value of 0 or 0.00.
	 * 
	 * @see isSuppressIfZero
	 * @propput
	 * @param pBool If true, the field will be suppressed if it has a value of 0
	 * or 0.00.
	 */
	public void setSuppressIfZero(boolean pBool) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setSuppressIfZero(pBool);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: NegativeType
	 * Determines the negative type of a number.
	 * 
	 * /**
	 * Property getter: NegativeType
	 * Determines the negative type of a number.
	 * @propget
	 * @param The negative type of a number.
	 */
	public int getNegativeType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getNegativeType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: NegativeType
	 * Determines the negative type of a number.
	 * 
	 * @see getNegativeType
	 * @propput
	 * @param pNegativeType The negative type of a number.
	 */
	public void setNegativeType(int pNegativeType) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setNegativeType(pNegativeType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: ThousandsSeparators
	 * If true, the thousands (i.e. hundreds, thousand, ten thousand, etc. ...)
	 * separator will displayed.
	 * 
	 * /**
	 * Property getter: ThousandsSeparators
	 * If true, the thousands (i.e. hundreds, thousand, ten thousand, etc. ...)
	 * separator will displayed.
	 * @propget
	 * @param If true, the thousands (i.e. hundreds, thousand, ten thousand,
	 * etc. ...) separator will displayed.
	 */
	public boolean isThousandsSeparators() throws IOException,
			AutomationException {
		try {
			return d_IFieldElementProxy.isThousandsSeparators();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: ThousandsSeparators
	 * If true, the thousands (i.e. hundreds, thousand, ten thousand, etc. ...)
	 * separator will displayed.
	 * 
	 * @see isThousandsSeparators
	 * @propput
	 * @param pBool If true, the thousands (i.e. hundreds, thousand, ten
	 * thousand, etc. ...) separator will displayed.
	 */
	public void setThousandsSeparators(boolean pBool) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setThousandsSeparators(pBool);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: UseLeadingZero
	 * If true, a leading zero will be used for numbers that have a value
	 * between 0 and 10.
	 * 
	 * /**
	 * Property getter: UseLeadingZero
	 * If true, a leading zero will be used for numbers that have a value
	 * between 0 and 10.
	 * @propget
	 * @param If true, a leading zero will be used for numbers that have a value
	 * between 0 and 10.
	 */
	public boolean isUseLeadingZero() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.isUseLeadingZero();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: UseLeadingZero
	 * If true, a leading zero will be used for numbers that have a value
	 * between 0 and 10.
	 * 
	 * @see isUseLeadingZero
	 * @propput
	 * @param pBool If true, a leading zero will be used for numbers that have a
	 * value between 0 and 10.
	 */
	public void setUseLeadingZero(boolean pBool) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setUseLeadingZero(pBool);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: DecimalPlaces
	 * Returns the number of significant digits after the decimal place.
	 * 
	 * /**
	 * Property getter: DecimalPlaces
	 * Returns the number of significant digits after the decimal place.
	 * @propget
	 * @param The number of significant digits after the decimal place.
	 */
	public short getDecimalPlaces() throws IOException, AutomationException {
		try {
			// Decimal places travel as a short in both directions, so values are limited to the
			// short range.
			return d_IFieldElementProxy.getDecimalPlaces();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: DecimalPlaces
	 * Returns the number of significant digits after the decimal place.
	 * 
	 * @see getDecimalPlaces
	 * @propput
	 * @param pDecimalPlaces The number of significant digits after the decimal
	 * place.
	 */
	public void setDecimalPlaces(short pDecimalPlaces) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setDecimalPlaces(pDecimalPlaces);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: RoundingType
	 * Sets or returns the method of rounding used.
	 * 
	 * /**
	 * Property getter: RoundingType
	 * Sets or returns the method of rounding used.
	 * @propget
	 * @param The method of rounding used.
	 */
	public int getRoundingType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getRoundingType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: RoundingType
	 * Sets or returns the method of rounding used.
	 * 
	 * @see getRoundingType
	 * @propput
	 * @param pRoundingType The method of rounding used.
	 */
	public void setRoundingType(int pRoundingType) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setRoundingType(pRoundingType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: ThousandSymbol
	 * The character to use when a thousands separator is being used.
	 * 
	 * /**
	 * Property getter: ThousandSymbol
	 * The character to use when a thousands separator is being used.
	 * @propget
	 * @param Character to use when a thousands separator is being used.
	 */
	public String getThousandSymbol() throws IOException, AutomationException {
		try {
			// String properties are returned exactly as the proxy gives them, null included.
			return d_IFieldElementProxy.getThousandSymbol();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: ThousandSymbol
	 * The character to use when a thousands separator is being used.
	 * 
	 * @see getThousandSymbol
	 * @propput
	 * @param ppThousandSymbol Character to use when a thousands separator is
	 * being used.
	 */
	public void setThousandSymbol(String ppThousandSymbol) throws IOException,
			AutomationException {
		try {
			// String setters forward the value unchanged, with no length or null check; the same
			// applies to every separator and symbol setter below.
			d_IFieldElementProxy.setThousandSymbol(ppThousandSymbol);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: DecimalSymbol
	 * The character to use for decimal place.
	 * 
	 * /**
	 * Property getter: DecimalSymbol
	 * The character to use for decimal place.
	 * @propget
	 * @param Character to use for decimal place
	 */
	public String getDecimalSymbol() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getDecimalSymbol();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: DecimalSymbol
	 * The character to use for decimal place.
	 * 
	 * @see getDecimalSymbol
	 * @propput
	 * @param ppDecimalSymbol Character to use for decimal place
	 */
	public void setDecimalSymbol(String ppDecimalSymbol) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setDecimalSymbol(ppDecimalSymbol);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: CurrencySymbolType
	 * The currency symbol display type used.
	 * 
	 * /**
	 * Property getter: CurrencySymbolType
	 * The currency symbol display type used.
	 * @propget
	 * @param The currency symbol display type used.
	 */
	public int getCurrencySymbolType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getCurrencySymbolType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: CurrencySymbolType
	 * The currency symbol display type used.
	 * 
	 * @see getCurrencySymbolType
	 * @propput
	 * @param pCurrencySymbolType The currency symbol display type used.
	 */
	public void setCurrencySymbolType(int pCurrencySymbolType)
			throws IOException, AutomationException {
		try {
			d_IFieldElementProxy.setCurrencySymbolType(pCurrencySymbolType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: UseOneSymbolPerPage
	 * If true, a currency symbol will only be displayed once per page.
	 * 
	 * /**
	 * Property getter: UseOneSymbolPerPage
	 * If true, a currency symbol will only be displayed once per page.
	 * @propget
	 * @param If true, a currency symbol will only be displayed once per page.
	 */
	public boolean isUseOneSymbolPerPage() throws IOException,
			AutomationException {
		try {
			return d_IFieldElementProxy.isUseOneSymbolPerPage();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: UseOneSymbolPerPage
	 * If true, a currency symbol will only be displayed once per page.
	 * 
	 * @see isUseOneSymbolPerPage
	 * @propput
	 * @param pBool If true, a currency symbol will only be displayed once per
	 * page.
	 */
	public void setUseOneSymbolPerPage(boolean pBool) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setUseOneSymbolPerPage(pBool);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: CurrencyPositionType
	 * Determines where the symbol will appear in relation to the number.
	 * 
	 * /**
	 * Property getter: CurrencyPositionType
	 * Determines where the symbol will appear in relation to the number.
	 * @propget
	 * @param Where the symbol will appear in relation to the number.
	 */
	public int getCurrencyPositionType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getCurrencyPositionType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: CurrencyPositionType
	 * Determines where the symbol will appear in relation to the number.
	 * 
	 * @see getCurrencyPositionType
	 * @propput
	 * @param pCurrencyPositionType Where the symbol will appear in relation to
	 * the number.
	 */
	public void setCurrencyPositionType(int pCurrencyPositionType)
			throws IOException, AutomationException {
		try {
			d_IFieldElementProxy.setCurrencyPositionType(pCurrencyPositionType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: CurrencySymbol
	 * The currency symbol to use in terms of field formatting.
	 * 
	 * /**
	 * Property getter: CurrencySymbol
	 * The currency symbol to use in terms of field formatting.
	 * @propget
	 * @param The currency symbol to use in terms of field formatting.
	 */
	public String getCurrencySymbol() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getCurrencySymbol();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: CurrencySymbol
	 * The currency symbol to use in terms of field formatting.
	 * 
	 * @see getCurrencySymbol
	 * @propput
	 * @param ppCurrencySymbol The currency symbol to use in terms of field
	 * formatting.
	 */
	public void setCurrencySymbol(String ppCurrencySymbol) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setCurrencySymbol(ppCurrencySymbol);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: BooleanOutputType
	 * The pBool output type.
	 * 
	 * /**
	 * Property getter: BooleanOutputType
	 * The pBool output type.
	 * @propget
	 * @param pBool output type.
	 */
	public int getBooleanOutputType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getBooleanOutputType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: BooleanOutputType
	 * The pBool output type.
	 * 
	 * @see getBooleanOutputType
	 * @propput
	 * @param pBooleanOutputType pBool output type.
	 */
	public void setBooleanOutputType(int pBooleanOutputType) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setBooleanOutputType(pBooleanOutputType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: DateWindowsDefaultType
	 * The default Windows date format type.
	 * 
	 * /**
	 * Property getter: DateWindowsDefaultType
	 * The default Windows date format type.
	 * @propget
	 * @param default Windows date format type
	 */
	public int getDateWindowsDefaultType() throws IOException,
			AutomationException {
		try {
			return d_IFieldElementProxy.getDateWindowsDefaultType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: DateWindowsDefaultType
	 * The default Windows date format type.
	 * 
	 * @see getDateWindowsDefaultType
	 * @propput
	 * @param pDateWindowsDefaultType default Windows date format type
	 */
	public void setDateWindowsDefaultType(int pDateWindowsDefaultType)
			throws IOException, AutomationException {
		try {
			d_IFieldElementProxy.setDateWindowsDefaultType(pDateWindowsDefaultType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: DateOrder
	 * The order in which the day, month and year part of the date are
	 * displayed.
	 * 
	 * /**
	 * Property getter: DateOrder
	 * The order in which the day, month and year part of the date are
	 * displayed.
	 * @propget
	 * @param order in which the day, month and year part of the date are
	 * displayed
	 */
	public int getDateOrder() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getDateOrder();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: DateOrder
	 * The order in which the day, month and year part of the date are
	 * displayed.
	 * 
	 * @see getDateOrder
	 * @propput
	 * @param pDateOrder order in which the day, month and year part of the date
	 * are displayed
	 */
	public void setDateOrder(int pDateOrder) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setDateOrder(pDateOrder);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: YearType
	 * The year type.
	 * 
	 * /**
	 * Property getter: YearType
	 * The year type.
	 * @propget
	 * @param year type
	 */
	public int getYearType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getYearType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: YearType
	 * The year type.
	 * 
	 * @see getYearType
	 * @propput
	 * @param pYearType year type
	 */
	public void setYearType(int pYearType) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setYearType(pYearType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: MonthType
	 * The month type.
	 * 
	 * /**
	 * Property getter: MonthType
	 * The month type.
	 * @propget
	 * @param The month type.
	 */
	public int getMonthType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getMonthType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: MonthType
	 * The month type.
	 * 
	 * @see getMonthType
	 * @propput
	 * @param pMonthType The month type.
	 */
	public void setMonthType(int pMonthType) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setMonthType(pMonthType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: DayType
	 * The day type.
	 * 
	 * /**
	 * Property getter: DayType
	 * The day type.
	 * @propget
	 * @param The day type.
	 */
	public int getDayType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getDayType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: DayType
	 * The day type.
	 * 
	 * @see getDayType
	 * @propput
	 * @param pDayType The day type.
	 */
	public void setDayType(int pDayType) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setDayType(pDayType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: LeadingDayType
	 * The type of leading zero to use for the day.
	 * 
	 * /**
	 * Property getter: LeadingDayType
	 * The type of leading zero to use for the day.
	 * @propget
	 * @param type of leading zero to use for the day.
	 */
	public int getLeadingDayType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getLeadingDayType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: LeadingDayType
	 * The type of leading zero to use for the day.
	 * 
	 * @see getLeadingDayType
	 * @propput
	 * @param pLeadingDayType type of leading zero to use for the day.
	 */
	public void setLeadingDayType(int pLeadingDayType) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setLeadingDayType(pLeadingDayType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: LeadingDaySeparator
	 * The character sequence to use for separating the day type. This character
	 * sequence will either occur on the left or right side depending on the Day
	 * position type set.
	 * 
	 * /**
	 * Property getter: LeadingDaySeparator
	 * The character sequence to use for separating the day type. This character
	 * sequence will either occur on the left or right side depending on the Day
	 * position type set.
	 * @propget
	 * @param character sequence to use for separating the day type. This
	 * character sequence will either occur on the left or right side depending
	 * on the Day position type set.
	 */
	public String getLeadingDaySeparator() throws IOException,
			AutomationException {
		try {
			return d_IFieldElementProxy.getLeadingDaySeparator();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: LeadingDaySeparator
	 * The character sequence to use for separating the day type. This character
	 * sequence will either occur on the left or right side depending on the Day
	 * position type set.
	 * 
	 * @see getLeadingDaySeparator
	 * @propput
	 * @param ppLeadingDaySeparator character sequence to use for separating the
	 * day type. This character sequence will either occur on the left or right
	 * side depending on the Day position type set.
	 */
	public void setLeadingDaySeparator(String ppLeadingDaySeparator)
			throws IOException, AutomationException {
		try {
			d_IFieldElementProxy.setLeadingDaySeparator(ppLeadingDaySeparator);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: DateFirstSeparator
	 * The character sequence to use for separating the first and second
	 * components of the date when CrEFieldFormatDateTypes is crEWindowsFormat
	 * or crEFormat.
	 * 
	 * /**
	 * Property getter: DateFirstSeparator
	 * The character sequence to use for separating the first and second
	 * components of the date when CrEFieldFormatDateTypes is crEWindowsFormat
	 * or crEFormat.
	 * @propget
	 * @param character sequence to use for separating the first and second
	 * components of the date
	 */
	public String getDateFirstSeparator() throws IOException,
			AutomationException {
		try {
			return d_IFieldElementProxy.getDateFirstSeparator();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: DateFirstSeparator
	 * The character sequence to use for separating the first and second
	 * components of the date when CrEFieldFormatDateTypes is crEWindowsFormat
	 * or crEFormat.
	 * 
	 * @see getDateFirstSeparator
	 * @propput
	 * @param ppDateFirstSeparator character sequence to use for separating the
	 * first and second components of the date
	 */
	public void setDateFirstSeparator(String ppDateFirstSeparator)
			throws IOException, AutomationException {
		try {
			d_IFieldElementProxy.setDateFirstSeparator(ppDateFirstSeparator);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: DateSecondSeparator
	 * The character sequence to use for separating the second and third
	 * components of the date when CrEFieldFormatDateTypes is crEWindowsFormat
	 * or crEFormat.
	 * 
	 * /**
	 * Property getter: DateSecondSeparator
	 * The character sequence to use for separating the second and third
	 * components of the date when CrEFieldFormatDateTypes is crEWindowsFormat
	 * or crEFormat.
	 * @propget
	 * @param character sequence to use for separating the second and thrid
	 * component of the date.
	 */
	public String getDateSecondSeparator() throws IOException,
			AutomationException {
		try {
			return d_IFieldElementProxy.getDateSecondSeparator();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: DateSecondSeparator
	 * The character sequence to use for separating the second and third
	 * components of the date when CrEFieldFormatDateTypes is crEWindowsFormat
	 * or crEFormat.
	 * 
	 * @see getDateSecondSeparator
	 * @propput
	 * @param ppDateSecondSeparator character sequence to use for separating the
	 * second and thrid component of the date.
	 */
	public void setDateSecondSeparator(String ppDateSecondSeparator)
			throws IOException, AutomationException {
		try {
			d_IFieldElementProxy.setDateSecondSeparator(ppDateSecondSeparator);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: TimeBase
	 * The base to use for the time, for example, a before noon or after noon
	 * relative clock , a 24-hour clock etc.
	 * 
	 * /**
	 * Property getter: TimeBase
	 * The base to use for the time, for example, a before noon or after noon
	 * relative clock , a 24-hour clock etc.
	 * @propget
	 * @param base to use for the time, for example, a before noon or after noon
	 * relative clock , a 24-hour clock etc.
	 */
	public int getTimeBase() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getTimeBase();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: TimeBase
	 * The base to use for the time, for example, a before noon or after noon
	 * relative clock , a 24-hour clock etc.
	 * 
	 * @see getTimeBase
	 * @propput
	 * @param pTimeBase base to use for the time, for example, a before noon or
	 * after noon relative clock , a 24-hour clock etc.
	 */
	public void setTimeBase(int pTimeBase) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setTimeBase(pTimeBase);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: AmPmType
	 * The AM/PM type.
	 * 
	 * /**
	 * Property getter: AmPmType
	 * The AM/PM type.
	 * @propget
	 * @param AM/PM type
	 */
	public int getAmPmType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getAmPmType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: AmPmType
	 * The AM/PM type.
	 * 
	 * @see getAmPmType
	 * @propput
	 * @param pAmPmType AM/PM type
	 */
	public void setAmPmType(int pAmPmType) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setAmPmType(pAmPmType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: HourType
	 * The type of hour to use.
	 * 
	 * /**
	 * Property getter: HourType
	 * The type of hour to use.
	 * @propget
	 * @param type of hour to use
	 */
	public int getHourType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getHourType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: HourType
	 * The type of hour to use.
	 * 
	 * @see getHourType
	 * @propput
	 * @param pHourType type of hour to use
	 */
	public void setHourType(int pHourType) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setHourType(pHourType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: MinuteType
	 * The type of minute to use.
	 * 
	 * /**
	 * Property getter: MinuteType
	 * The type of minute to use.
	 * @propget
	 * @param type of minute to use.
	 */
	public int getMinuteType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getMinuteType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: MinuteType
	 * The type of minute to use.
	 * 
	 * @see getMinuteType
	 * @propput
	 * @param pMinuteType type of minute to use.
	 */
	public void setMinuteType(int pMinuteType) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setMinuteType(pMinuteType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: SecondType
	 * The type of seconds.
	 * 
	 * /**
	 * Property getter: SecondType
	 * The type of seconds.
	 * @propget
	 * @param The type of seconds.
	 */
	public int getSecondType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getSecondType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: SecondType
	 * The type of seconds.
	 * 
	 * @see getSecondType
	 * @propput
	 * @param pSecondType The type of seconds.
	 */
	public void setSecondType(int pSecondType) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setSecondType(pSecondType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: PmString
	 * The PM string.
	 * 
	 * /**
	 * Property getter: PmString
	 * The PM string.
	 * @propget
	 * @param PM string
	 */
	public String getPmString() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getPmString();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: PmString
	 * The PM string.
	 * 
	 * @see getPmString
	 * @propput
	 * @param ppPmString PM string
	 */
	public void setPmString(String ppPmString) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setPmString(ppPmString);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: AmString
	 * The AM string.
	 * 
	 * /**
	 * Property getter: AmString
	 * The AM string.
	 * @propget
	 * @param AM string
	 */
	public String getAmString() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getAmString();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: AmString
	 * The AM string.
	 * 
	 * @see getAmString
	 * @propput
	 * @param ppAmString AM string
	 */
	public void setAmString(String ppAmString) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setAmString(ppAmString);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: MinuteSecondSeparator
	 * The character sequence used to separate the minute and second part of a
	 * time.
	 * 
	 * /**
	 * Property getter: MinuteSecondSeparator
	 * The character sequence used to separate the minute and second part of a
	 * time.
	 * @propget
	 * @param character sequence used to separate the minute and second part of
	 * a time.
	 */
	public String getMinuteSecondSeparator() throws IOException,
			AutomationException {
		try {
			return d_IFieldElementProxy.getMinuteSecondSeparator();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: MinuteSecondSeparator
	 * The character sequence used to separate the minute and second part of a
	 * time.
	 * 
	 * @see getMinuteSecondSeparator
	 * @propput
	 * @param ppMinuteSecondSeparator character sequence used to separate the
	 * minute and second part of a time.
	 */
	public void setMinuteSecondSeparator(String ppMinuteSecondSeparator)
			throws IOException, AutomationException {
		try {
			d_IFieldElementProxy.setMinuteSecondSeparator(ppMinuteSecondSeparator);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: HourMinuteSeparator
	 * The character sequence used to separate the hour and minute part of a
	 * time.
	 * 
	 * /**
	 * Property getter: HourMinuteSeparator
	 * The character sequence used to separate the hour and minute part of a
	 * time.
	 * @propget
	 * @param character sequence used to separate the hour and minute part of a
	 * time.
	 */
	public String getHourMinuteSeparator() throws IOException,
			AutomationException {
		try {
			return d_IFieldElementProxy.getHourMinuteSeparator();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: HourMinuteSeparator
	 * The character sequence used to separate the hour and minute part of a
	 * time.
	 * 
	 * @see getHourMinuteSeparator
	 * @propput
	 * @param ppHourMinuteSeparator character sequence used to separate the hour
	 * and minute part of a time.
	 */
	public void setHourMinuteSeparator(String ppHourMinuteSeparator)
			throws IOException, AutomationException {
		try {
			d_IFieldElementProxy.setHourMinuteSeparator(ppHourMinuteSeparator);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: MaxNumberOfLines
	 * Maximum number of lines.
	 * 
	 * /**
	 * Property getter: MaxNumberOfLines
	 * Maximum number of lines.
	 * @propget
	 * @param Maximum number of lines
	 */
	public short getMaxNumberOfLines() throws IOException, AutomationException {
		try {
			// The maximum line count is a short, as with decimal places.
			return d_IFieldElementProxy.getMaxNumberOfLines();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: MaxNumberOfLines
	 * Maximum number of lines.
	 * 
	 * @see getMaxNumberOfLines
	 * @propput
	 * @param pMaxNumberOfLines Maximum number of lines
	 */
	public void setMaxNumberOfLines(short pMaxNumberOfLines)
			throws IOException, AutomationException {
		try {
			d_IFieldElementProxy.setMaxNumberOfLines(pMaxNumberOfLines);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: LeadingDayPosition
	 * The position of the leading day.
	 * 
	 * /**
	 * Property getter: LeadingDayPosition
	 * The position of the leading day.
	 * @propget
	 * @param position of the leading day.
	 */
	public int getLeadingDayPosition() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getLeadingDayPosition();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: LeadingDayPosition
	 * The position of the leading day.
	 * 
	 * @see getLeadingDayPosition
	 * @propput
	 * @param pLeadingDayPosition position of the leading day.
	 */
	public void setLeadingDayPosition(int pLeadingDayPosition)
			throws IOException, AutomationException {
		try {
			d_IFieldElementProxy.setLeadingDayPosition(pLeadingDayPosition);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: DateEraType
	 * The era type to use for dates.
	 * 
	 * /**
	 * Property getter: DateEraType
	 * The era type to use for dates.
	 * @propget
	 * @param era type to use for dates.
	 */
	public int getDateEraType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getDateEraType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: DateEraType
	 * The era type to use for dates.
	 * 
	 * @see getDateEraType
	 * @propput
	 * @param pDateEraType era type to use for dates.
	 */
	public void setDateEraType(int pDateEraType) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setDateEraType(pDateEraType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: DateCalendarType
	 * The calendar type to use.
	 * 
	 * /**
	 * Property getter: DateCalendarType
	 * The calendar type to use.
	 * @propget
	 * @param calendar type to use.
	 */
	public int getDateCalendarType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getDateCalendarType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: DateCalendarType
	 * The calendar type to use.
	 * 
	 * @see getDateCalendarType
	 * @propput
	 * @param pDateCalendarType calendar type to use.
	 */
	public void setDateCalendarType(int pDateCalendarType) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setDateCalendarType(pDateCalendarType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: DatePrefixSeparator
	 * The character sequence to use for separating the prefix from the date.
	 * 
	 * /**
	 * Property getter: DatePrefixSeparator
	 * The character sequence to use for separating the prefix from the date.
	 * @propget
	 * @param character sequence to use for separating the prefix from the date.
	 */
	public String getDatePrefixSeparator() throws IOException,
			AutomationException {
		try {
			return d_IFieldElementProxy.getDatePrefixSeparator();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: DatePrefixSeparator
	 * The character sequence to use for separating the prefix from the date.
	 * 
	 * @see getDatePrefixSeparator
	 * @propput
	 * @param ppDatePrefixSeparator character sequence to use for separating the
	 * prefix from the date.
	 */
	public void setDatePrefixSeparator(String ppDatePrefixSeparator)
			throws IOException, AutomationException {
		try {
			d_IFieldElementProxy.setDatePrefixSeparator(ppDatePrefixSeparator);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: DateSuffixSeparator
	 * The character sequence to use for separating the suffix from the date.
	 * 
	 * /**
	 * Property getter: DateSuffixSeparator
	 * The character sequence to use for separating the suffix from the date.
	 * @propget
	 * @param character sequence to use for separating the suffix from the date.
	 */
	public String getDateSuffixSeparator() throws IOException,
			AutomationException {
		try {
			return d_IFieldElementProxy.getDateSuffixSeparator();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: DateSuffixSeparator
	 * The character sequence to use for separating the suffix from the date.
	 * 
	 * @see getDateSuffixSeparator
	 * @propput
	 * @param ppDateSuffixSeparator character sequence to use for separating the
	 * suffix from the date.
	 */
	public void setDateSuffixSeparator(String ppDateSuffixSeparator)
			throws IOException, AutomationException {
		try {
			d_IFieldElementProxy.setDateSuffixSeparator(ppDateSuffixSeparator);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: DisplayReverseSign
	 * If true, the sign for the number will be reversed.
	 * 
	 * /**
	 * Property getter: DisplayReverseSign
	 * If true, the sign for the number will be reversed.
	 * @propget
	 * @param If true, the sign for the number will be reversed.
	 */
	public boolean isDisplayReverseSign() throws IOException,
			AutomationException {
		try {
			return d_IFieldElementProxy.isDisplayReverseSign();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: DisplayReverseSign
	 * If true, the sign for the number will be reversed.
	 * 
	 * @see isDisplayReverseSign
	 * @propput
	 * @param pBool If true, the sign for the number will be reversed.
	 */
	public void setDisplayReverseSign(boolean pBool) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setDisplayReverseSign(pBool);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: ZeroValueString
	 * The ZeroValue method sets or returns the string to display in place of a
	 * field having a zero value.
	 * 
	 * /**
	 * Property getter: ZeroValueString
	 * The ZeroValue method sets or returns the string to display in place of a
	 * field having a zero value.
	 * @propget
	 * @param string to display in place of a field having a zero value.
	 */
	public String getZeroValueString() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getZeroValueString();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: ZeroValueString
	 * The ZeroValue method sets or returns the string to display in place of a
	 * field having a zero value.
	 * 
	 * @see getZeroValueString
	 * @propput
	 * @param ppZeroValue string to display in place of a field having a zero
	 * value.
	 */
	public void setZeroValueString(String ppZeroValue) throws IOException,
			AutomationException {
		try {
			// The zero-value string is forwarded as given; what an empty or null string does is up
			// to the proxy.
			d_IFieldElementProxy.setZeroValueString(ppZeroValue);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: CharacterSpacing
	 * Percentage of normal width when a field of type record is included in the
	 * template text and the field's data is being inserted.
	 * 
	 * /**
	 * Property getter: CharacterSpacing
	 * Percentage of normal width when a field of type record is included in the
	 * template text and the field's data is being inserted.
	 * @propget
	 * @param Percentage of normal width when a field of type record is included
	 * in the template text and the field's data is being inserted.
	 */
	public int getCharacterSpacing() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getCharacterSpacing();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: CharacterSpacing
	 * Percentage of normal width when a field of type record is included in the
	 * template text and the field's data is being inserted.
	 * 
	 * @see getCharacterSpacing
	 * @propput
	 * @param pCharacterSpacing Percentage of normal width when a field of type
	 * record is included in the template text and the field's data is being
	 * inserted.
	 */
	public void setCharacterSpacing(int pCharacterSpacing) throws IOException,
			AutomationException {
		try {
			// The spacing percentage is not range-checked here.
			d_IFieldElementProxy.setCharacterSpacing(pCharacterSpacing);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * LineSpacing
	 * Obtains the line spacing and spacing type.
	 * 
	 * @propget
	 * @param lineSpacing
	 * @param lineSpacingType
	 */
	public double getLineSpacing() throws IOException, AutomationException {
		try {
			// This value is read separately from getLineSpacingType, so the two reads are two
			// calls to the proxy rather than one paired result.
			return d_IFieldElementProxy.getLineSpacing();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * LineSpacingType
	 * Obtains the line spacing and spacing type.
	 * 
	 * @propget
	 * @param lineSpacing
	 * @param lineSpacingType
	 */
	public int getLineSpacingType() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getLineSpacingType();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * LineSpacing
	 * Sets the line spacing and spacing type.
	 * 
	 * @see LineSpacing
	 * @param LineSpacing
	 * @param LineSpacingType
	 */
	public void setLineSpacing(double lineSpacing, int lineSpacingType)
			throws IOException, AutomationException {
		try {
			// Spacing and spacing type are set together in one call. There is no setter for the
			// type alone, so changing the type requires passing a spacing value as well.
			d_IFieldElementProxy.setLineSpacing(lineSpacing, lineSpacingType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: FirstLineIndent
	 * The first line indentation.
	 * 
	 * /**
	 * Property getter: FirstLineIndent
	 * The first line indentation.
	 * @propget
	 * @param First line indentation
	 */
	public int getFirstLineIndent() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getFirstLineIndent();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: FirstLineIndent
	 * The first line indentation.
	 * 
	 * @see getFirstLineIndent
	 * @propput
	 * @param pFirstLineIndent First line indentation
	 */
	public void setFirstLineIndent(int pFirstLineIndent) throws IOException,
			AutomationException {
		try {
			// Indent values are forwarded as raw ints with no range check, and the same holds for
			// the left and right indents.
			d_IFieldElementProxy.setFirstLineIndent(pFirstLineIndent);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: LeftIndent
	 * The left line indentation.
	 * 
	 * /**
	 * Property getter: LeftIndent
	 * The left line indentation.
	 * @propget
	 * @param Left line indentation
	 */
	public int getLeftIndent() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getLeftIndent();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: LeftIndent
	 * The left line indentation.
	 * 
	 * @see getLeftIndent
	 * @propput
	 * @param pLeftIndent Left line indentation
	 */
	public void setLeftIndent(int pLeftIndent) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setLeftIndent(pLeftIndent);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: RightIndent
	 * The right line indentation.
	 * 
	 * /**
	 * Property getter: RightIndent
	 * The right line indentation.
	 * @propget
	 * @param Right line indentation
	 */
	public int getRightIndent() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getRightIndent();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: RightIndent
	 * The right line indentation.
	 * 
	 * @see getRightIndent
	 * @propput
	 * @param pRightIndent Right line indentation
	 */
	public void setRightIndent(int pRightIndent) throws IOException,
			AutomationException {
		try {
			d_IFieldElementProxy.setRightIndent(pRightIndent);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property getter: TextFormat
	 * The text format code for the specified text object if it is a candidate
	 * text object that is eligible for conditional formatting.
	 * 
	 * /**
	 * Property getter: TextFormat
	 * The text format code for the specified text object if it is a candidate
	 * text object that is eligible for conditional formatting.
	 * @propget
	 * @param text format code
	 */
	public int getTextFormat() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getTextFormat();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Property setter: TextFormat
	 * The text format code for the specified text object if it is a candidate
	 * text object that is eligible for conditional formatting.
	 * 
	 * @see getTextFormat
	 * @propput
	 * @param pTextFormat text format code
	 */
	public void setTextFormat(int pTextFormat) throws IOException,
			AutomationException {
		try {
			// The format code is passed through unchanged.
			d_IFieldElementProxy.setTextFormat(pTextFormat);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Returns a specific conditional formatting formula.
	 * @see setConditionFormula
	 * @param formulaType
	 * @propget
	 * @param pVal
	 */
	public String getConditionFormula(Object formulaType) throws IOException,
			AutomationException {
		try {
			// formulaType is forwarded as an untyped Object. Its accepted values are decided by
			// the proxy, not by this wrapper.
			return d_IFieldElementProxy.getConditionFormula(formulaType);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Set a specific condition formula.
	 * @see getConditionFormula
	 * @param formulaType
	 * @param pVal
	 * @propput
	 */
	public void setConditionFormula(Object formulaType, String pVal)
			throws IOException, AutomationException {
		try {
			// formulaType selects which formula pVal replaces; both are passed through without
			// checks.
			d_IFieldElementProxy.setConditionFormula(formulaType, pVal);
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Returns the start position of the field.
	 * 
	 * /**
	 * Returns the start position of the field.
	 * @propget
	 * @param pVal
	 */
	public int getBeginPosition() throws IOException, AutomationException {
		try {
			// This property is read-only here, together with getEndPosition; no setter exists in
			// this class.
			return d_IFieldElementProxy.getBeginPosition();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Returns the end position of the field.
	 * 
	 * /**
	 * Returns the end position of the field.
	 * @propget
	 * @param pVal
	 */
	public int getEndPosition() throws IOException, AutomationException {
		try {
			return d_IFieldElementProxy.getEndPosition();
		} catch (com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

}
