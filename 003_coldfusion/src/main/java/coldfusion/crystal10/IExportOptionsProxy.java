/*
 * Gives Java callers typed access to a COM export-options object through the J-Integra Dispatch
 * base class. Each property getter, property setter and method call is forwarded by vtblInvoke to
 * a fixed vtable slot, from 7 for getParent up to 135. Getters hand vtblInvoke a one-element array
 * and return whatever element 0 holds afterwards, while setters box their argument and place it
 * ahead of a second holder. Two name-based entry points, getPropertyByName and invokeMethodByName,
 * look names up through IDispatch instead of using slots. The static blocks run in textual order:
 * the runtime is initialised first, and the last block registers the interface ID with a
 * descriptor for each slot-based method.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

/**
*
* <p>Dispatch proxy for the <code>IExportOptions</code> COM interface.</p>
*
*/
public class IExportOptionsProxy extends Dispatch implements IExportOptions, Serializable
{
/**
	 * Returns the target class of the proxy.
	 */
    static public final Class targetClass;
    static final int xxDummy = 0;

    static {
        // The runtime must be initialised before any class lookup or interface registration.
        JIntegraInit.init();
        // Class.forName with one argument also initialises the named type. If the interface class
        // cannot be found, classForName turns that failure into NoClassDefFoundError, so this
        // class fails to initialise instead of leaving targetClass null.
        targetClass = classForName("coldfusion.crystal10.IExportOptions");
    }

	/**
	 * Returns the version of J-Integra for which this proxy class was generated.
	 */
	protected String getJintegraVersion() {
		// Nothing in this class reads this literal; it is only handed back to the Dispatch base
		// class on request. Editing it changes what is reported, not how the slot calls below are
		// made.
		return "2.2";
	}

    /**
	 * Constructs an instance for a given CLSID.
	 */
    public IExportOptionsProxy(String CLSID, String host, AuthInfo authInfo)
      throws UnknownHostException, IOException {
		// The second argument is the interface ID this proxy speaks. The identical string is the
		// key passed to InterfaceDesc.add at the end of the class, which is what ties connections
		// made here to the slot descriptors registered there. host and authInfo are passed on
		// unchanged.
		super(CLSID, "af37682f-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

	/**
	 * Constructs an unconnected instance.
	 */
    public IExportOptionsProxy() {
    }

	/**
	 * Constructs an instance from any other object.
	 */
    public IExportOptionsProxy(Object obj) throws IOException {
    	// Asks an object the caller already holds for the same fixed interface ID that the public
    	// CLSID constructor uses and that the static registration block describes.
    	super(obj, "af37682f-6120-4e28-96dd-63fd2dc27b7a");
    }

	/**
	 * Constructs an instance from any other object, whilst specifying the particular interface
	 * IID to connect to.
	 */
    protected IExportOptionsProxy(Object obj, String iid) throws IOException {
    	// Lets a subclass choose a different interface ID. The slot numbers hard-coded in the
    	// methods of this class are the ones described for the fixed ID in the registration block.
    	super(obj, iid);
    }

	/**
	 * Constructs an instance for a given CLSID or ProgID, whilst specifying
	 * the particular interface IID to connect to.
	 */
    protected IExportOptionsProxy(String CLSID, String iid, String host, AuthInfo authInfo)
    	throws IOException {
    	// Declares only IOException; UnknownHostException, which the public constructor lists
    	// separately, is a subclass of it, so it still reaches callers of this constructor.
    	super(CLSID, iid, host, authInfo);
    }

	/**
	 * Registers a listener object (e.g. IDispatch) for receiving callbacks.
	 */
    public void addListener(String iidStr, Object theListener, Object theSource)
    	throws IOException {
    	// Delegates unchanged to Dispatch, so the binding rules, including what happens on a
    	// repeated registration, are those of the base class.
    	super.addListener(iidStr, theListener, theSource);
    }
	/**
	 * Removes the binding created with an earlier call to AddListener.
	 */
    public void removeListener(String iidStr, Object theListener)
    	throws IOException {
    	// Also a straight delegation. Pass the same iidStr and listener object that were given to
    	// addListener, because those two values are all this call receives to identify the
    	// binding.
    	super.removeListener(iidStr, theListener);
    }

	/**
	 * Special method which returns the value of a property when passed
	 * its name.
	 */
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
		// A property read by name takes no arguments here, so an empty Variant array is built.
		Variant[] parameters = new Variant[0];

		// getDispatchIdOfName turns the name into a dispatch ID; Java evaluates arguments first,
		// so a NoSuchFieldException from that lookup stops the call before invoke runs. 2L is the
		// IDispatch property-get invoke kind, and getVARIANT unwraps the result into a plain Java
		// object.
		return super.invoke(name, getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}

	/**
	 * Special method which reads a property by name, passing one argument
	 * (a missing-argument marker when the argument is null).
	 */
	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
		// One slot for rhs, which is sent along with the property-get request. The invoke kind is
		// the same 2L as in the no-argument overload.
		Variant[] parameters = new Variant[1];
		// A null rhs becomes a type-10 Variant carrying 0x80020004, which the existing doc calls
		// the missing-argument marker. Any other value is wrapped as type 12, leaving its
		// conversion to the Variant class.
		parameters[0] = (rhs == null) ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, rhs);
		// Same lookup and unwrapping as the no-argument overload, so an unknown name again fails
		// with NoSuchFieldException.
		return super.invoke(name, getDispatchIdOfName(name), 2L, parameters).getVARIANT();

	}
	/**
	 * Calls a method on this object by name, wrapping each argument in a Variant
	 * (null arguments are passed as missing).
	 */
	public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {

		// One Variant per caller argument. A null parameters array fails here with
		// NullPointerException, and a zero-length array leads to a call with no arguments.
		Variant[] variantParameters = new Variant[parameters.length];

		for (int i = 0; i < parameters.length; i ++) {
			// Each argument gets a positional name p0, p1 and so on. For example, {"x", null}
			// yields p0 as a type-12 Variant of "x" and p1 as the missing-argument marker, the
			// same encoding getPropertyByName uses for a null rhs.
			variantParameters[i] = (parameters[i] == null) ? new Variant("p" + i, 10, 0x80020004L) : new Variant("p" + i, 12, parameters[i]);
		}
		try {
			// 1L is the IDispatch method-call invoke kind, in contrast to the 2L property get used
			// by getPropertyByName. The name is resolved to a dispatch ID on every call; nothing
			// here caches it.
			return super.invoke(name, getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
		} catch (NoSuchFieldException nsfe) {
			// Name lookup reports an unknown name as NoSuchFieldException, which is rethrown as
			// NoSuchMethodException to fit this method's signature. Only the name goes into the
			// new message; the original exception is not attached as the cause.
			throw new NoSuchMethodException("There is no method called " + name);
		}
	}
    /**
     *
     * <p>Automation Method <code>HRESULT getParent(IReport** ppParent)</code>.</p>
     *
     */
    public coldfusion.crystal10.IReport getParent() throws IOException, AutomationException {
    	// Out-parameter holder: vtblInvoke receives the array itself, so it can store the returned
    	// reference into element 0, which it could not do through a plain local variable.
    	coldfusion.crystal10.IReport[] zz_retVal = new coldfusion.crystal10.IReport[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 7 is this interface's first slot, the same number passed as the starting slot to
        // InterfaceDesc.add. Its descriptor names IReportProxy, so that class is loaded while this
        // one is being initialised.
        vtblInvoke("getParent",7,zz_parameters);
        // Returns element 0 as it stands after the call; if vtblInvoke did not store anything
        // there, the caller gets the null the holder started with.
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>int get_FormatType()</code>.</p>
     *
     */
    public int getFormatType() throws IOException, AutomationException {
    	// A primitive array needs a starting value, so it is seeded with 0. The result returned
    	// below is whatever vtblInvoke leaves in element 0.
    	int[] zz_retVal = new int[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 8 reads the format type. Its descriptor attaches a separate type ID to the value,
        // but on the Java side it is a plain int and no range check is made here.
        vtblInvoke("getFormatType",8,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_FormatType(int pFormatType)</code>.</p>
     *
     */
    public void setFormatType(int pFormatType) throws IOException, AutomationException {
        // Holder for the setter's trailing descriptor entry. Nothing reads it after the call,
        // because this method returns void.
        Object[] zz_retVal = new Object[] { null };
        // The int is boxed as Integer because the parameters travel in an Object array. The order
        // is fixed: value first and holder last, matching the two Params in this slot's
        // descriptor.
        Object[] zz_parameters = new Object[] {
            new Integer(pFormatType),
            zz_retVal
        };
        // Slot 9 comes directly after the getter's slot 8. The FormatType getter and setter
        // descriptors carry the same type ID and differ in the second Param number: 20 for the
        // read and 2 for the write.
        vtblInvoke("setFormatType",9,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>int get_DestinationType()</code>.</p>
     *
     */
    public int getDestinationType() throws IOException, AutomationException {
    	// Same seeded int holder as getFormatType. A 0 returned here can mean either that the
    	// property is 0 or that nothing was stored; the Java code cannot tell these apart.
    	int[] zz_retVal = new int[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 10. Like FormatType, the descriptor attaches its own type ID, yet the int is
        // returned as is, with no mapping to named constants in this class.
        vtblInvoke("getDestinationType",10,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_DestinationType(int pDestinationType)</code>.</p>
     *
     */
    public void setDestinationType(int pDestinationType) throws IOException, AutomationException {
        // The trailing null holder matches the unnamed type-24 entry that ends every setter
        // descriptor in the registration block.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Integer(pDestinationType),
            zz_retVal
        };
        // Slot 11, the write half of DestinationType. Any int the caller passes is boxed and sent
        // unchecked; for example, -1 goes through exactly as -1.
        vtblInvoke("setDestinationType",11,zz_parameters);
    }

    /**
     *
     * <p>Automation Method <code>HRESULT getExchangeProfile(String* ppExchangeProfile)</code>.</p>
     *
     */
    public String getExchangeProfile() throws IOException, AutomationException {
    	// String holder seeded with null. If the call stores nothing into it, the getter returns
    	// null rather than an empty string.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 12. Its descriptor gives the value type 8 with no extra type ID, which is the
        // pattern shared by the String properties in this class.
        vtblInvoke("getExchangeProfile",12,zz_parameters);
        // Returns the holder's element; any copying of the string between COM and Java happens
        // inside vtblInvoke, not here.
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void setExchangeProfile(String ppExchangeProfile)</code>.</p>
     *
     */
    public void setExchangeProfile(String ppExchangeProfile) throws IOException, AutomationException {
        // The holder sits in the second position; it is never read back, but it must occupy that
        // position because the descriptor lists two entries.
        Object[] zz_retVal = new Object[] { null };
        // A String needs no boxing, so the argument goes into the array as is; a null argument is
        // placed in the array unchanged.
        Object[] zz_parameters = new Object[] {
            ppExchangeProfile,
            zz_retVal
        };
        // Slot 13, one after its getter at 12. The getter/setter pairs from slot 8 onward follow
        // this even-read, odd-write pattern until the first write-only property at 30.
        vtblInvoke("setExchangeProfile",13,zz_parameters);
    }

    /**
     *
     * <p>Automation Method <code>HRESULT getDiskFileName(String* ppDiskFileName)</code>.</p>
     *
     */
    public String getDiskFileName() throws IOException, AutomationException {
    	// Same null-seeded String holder pattern as getExchangeProfile.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 14 reads the disk file name. Nothing here checks that the path exists or is well
        // formed; the string is returned exactly as the call left it.
        vtblInvoke("getDiskFileName",14,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void setDiskFileName(String ppDiskFileName)</code>.</p>
     *
     */
    public void setDiskFileName(String ppDiskFileName) throws IOException, AutomationException {
        // Unread holder that fills the second descriptor position for slot 15.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppDiskFileName,
            zz_retVal
        };
        // Slot 15. The caller's string is sent without trimming or validation, so an empty string
        // is sent as an empty string.
        vtblInvoke("setDiskFileName",15,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_UseReportDateFormat()</code>.</p>
     *
     */
    public boolean isUseReportDateFormat() throws IOException, AutomationException {
    	// Boolean holder seeded with false; the getter reports false whenever element 0 is left
    	// untouched.
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 16. Descriptor type 11 is the type shared by each boolean getter and setter in this
        // class.
        vtblInvoke("isUseReportDateFormat",16,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_UseReportDateFormat(boolean pBool)</code>.</p>
     *
     */
    public void setUseReportDateFormat(boolean pBool) throws IOException, AutomationException {
        // Unread holder that occupies the descriptor's trailing type-24 position.
        Object[] zz_retVal = new Object[] { null };
        // The boolean is boxed as Boolean so it can travel in the Object array alongside the
        // holder.
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 17, the write half of UseReportDateFormat at 16 and 17.
        vtblInvoke("setUseReportDateFormat",17,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_UseReportNumberFormat()</code>.</p>
     *
     */
    public boolean isUseReportNumberFormat() throws IOException, AutomationException {
    	// Boolean holder; its false seed is also what the caller sees if nothing is stored.
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 18, followed by its setter at 19.
        vtblInvoke("isUseReportNumberFormat",18,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_UseReportNumberFormat(boolean pBool)</code>.</p>
     *
     */
    public void setUseReportNumberFormat(boolean pBool) throws IOException, AutomationException {
        // Trailing holder for slot 19's second descriptor entry.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 19. The boxed Boolean created just above is the only argument the COM side
        // receives.
        vtblInvoke("setUseReportNumberFormat",19,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_CharFieldDelimiter()</code>.</p>
     *
     */
    public String getCharFieldDelimiter() throws IOException, AutomationException {
    	// String holder for the field delimiter. The Java signature does not limit the returned
    	// text to one character.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 20. A multi-character or empty delimiter is returned as is; no length is enforced
        // in this class.
        vtblInvoke("getCharFieldDelimiter",20,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_CharFieldDelimiter(String ppCharFieldDelimiter)</code>.</p>
     *
     */
    public void setCharFieldDelimiter(String ppCharFieldDelimiter) throws IOException, AutomationException {
        // Second-position holder for slot 21; never read back.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppCharFieldDelimiter,
            zz_retVal
        };
        // Slot 21. The delimiter string is sent unchanged, so "," and ", " arrive as different
        // values.
        vtblInvoke("setCharFieldDelimiter",21,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_CharStringDelimiter()</code>.</p>
     *
     */
    public String getCharStringDelimiter() throws IOException, AutomationException {
    	// Null-seeded holder for the string delimiter.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 22 reads the string delimiter; its write counterpart is slot 23.
        vtblInvoke("getCharStringDelimiter",22,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_CharStringDelimiter(String ppCharStringDelimiter)</code>.</p>
     *
     */
    public void setCharStringDelimiter(String ppCharStringDelimiter) throws IOException, AutomationException {
        // Holder that fills the second descriptor entry for slot 23.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppCharStringDelimiter,
            zz_retVal
        };
        // Slot 23. As with the field delimiter, nothing here checks the length of the text.
        vtblInvoke("setCharStringDelimiter",23,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>short get_NumberOfLinesPerPage()</code>.</p>
     *
     */
    public short getNumberOfLinesPerPage() throws IOException, AutomationException {
    	// The short holder is seeded with 0; the value comes back as a 16-bit short, so it cannot
    	// exceed 32767.
    	short[] zz_retVal = new short[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 24. Its descriptor uses type 2, the type shared by the two short properties in this
        // class; the other is ExcelAreaGroupNumber.
        vtblInvoke("getNumberOfLinesPerPage",24,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_NumberOfLinesPerPage(short pNumberOfLinesPerPage)</code>.</p>
     *
     */
    public void setNumberOfLinesPerPage(short pNumberOfLinesPerPage) throws IOException, AutomationException {
        // Unread holder for slot 25's trailing entry.
        Object[] zz_retVal = new Object[] { null };
        // Boxed as Short. Callers must cast int values themselves: for example, (short) 40000
        // becomes -25536 before it ever reaches this method.
        Object[] zz_parameters = new Object[] {
            new Short(pNumberOfLinesPerPage),
            zz_retVal
        };
        // Slot 25, the write half of NumberOfLinesPerPage. Zero or negative values are forwarded
        // unchecked.
        vtblInvoke("setNumberOfLinesPerPage",25,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_ODBCDataSourceName()</code>.</p>
     *
     */
    public String getODBCDataSourceName() throws IOException, AutomationException {
    	// Null-seeded String holder for the data source name.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 26; the read half of the data source name pair at 26 and 27.
        vtblInvoke("getODBCDataSourceName",26,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ODBCDataSourceName(String ppODBCDataSourceName)</code>.</p>
     *
     */
    public void setODBCDataSourceName(String ppODBCDataSourceName) throws IOException, AutomationException {
        // Holder in the second position for slot 27.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppODBCDataSourceName,
            zz_retVal
        };
        // Slot 27. The name is sent as given; this class does not look it up or resolve it.
        vtblInvoke("setODBCDataSourceName",27,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_ODBCDataSourceUserID()</code>.</p>
     *
     */
    public String getODBCDataSourceUserID() throws IOException, AutomationException {
    	// Null-seeded holder for the user ID string.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 28, paired with its setter at slot 29.
        vtblInvoke("getODBCDataSourceUserID",28,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ODBCDataSourceUserID(String ppODBCDataSourceUserID)</code>.</p>
     *
     */
    public void setODBCDataSourceUserID(String ppODBCDataSourceUserID) throws IOException, AutomationException {
        // Unread trailing holder for slot 29.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppODBCDataSourceUserID,
            zz_retVal
        };
        // Slot 29. Directly after it comes the password setter at slot 30, which has no getter in
        // this interface.
        vtblInvoke("setODBCDataSourceUserID",29,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>void put_ODBCDataSourcePassword(String rhs1)</code>.</p>
     *
     */
    public void setODBCDataSourcePassword(String rhs1) throws IOException, AutomationException {
        // The holder matches the type-24 entry that follows rhs1 in slot 30's descriptor.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            rhs1,
            zz_retVal
        };
        // Slot 30 sits between the user-ID setter at 29 and the table-name getter at 31. No read
        // slot exists for it, so the value can be written but not read back through this proxy.
        vtblInvoke("setODBCDataSourcePassword",30,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_ODBCExportTableName()</code>.</p>
     *
     */
    public String getODBCExportTableName() throws IOException, AutomationException {
    	// Null-seeded holder for the export table name.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 31. The write-only slot 30 just before it shifts the getter/setter pairs by one, so
        // from here on reads are odd and writes even until the next write-only slot at 35.
        vtblInvoke("getODBCExportTableName",31,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ODBCExportTableName(String ppODBCExportTableName)</code>.</p>
     *
     */
    public void setODBCExportTableName(String ppODBCExportTableName) throws IOException, AutomationException {
        // Unread holder for slot 32's trailing entry.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppODBCExportTableName,
            zz_retVal
        };
        // Slot 32, the write half of ODBCExportTableName.
        vtblInvoke("setODBCExportTableName",32,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_HTMLFileName()</code>.</p>
     *
     */
    public String getHTMLFileName() throws IOException, AutomationException {
    	// Null-seeded holder for the HTML file name.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 33, followed by its setter at 34.
        vtblInvoke("getHTMLFileName",33,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_HTMLFileName(String ppHTMLFileName)</code>.</p>
     *
     */
    public void setHTMLFileName(String ppHTMLFileName) throws IOException, AutomationException {
        // Trailing holder for slot 34's two-entry descriptor.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppHTMLFileName,
            zz_retVal
        };
        // Slot 34. The file name is forwarded unchanged; no directory or extension handling
        // happens here.
        vtblInvoke("setHTMLFileName",34,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>void put_ExchangePassword(String rhs1)</code>.</p>
     *
     */
    public void setExchangePassword(String rhs1) throws IOException, AutomationException {
        // Holder for slot 35's trailing entry; the descriptor lists rhs1 and then the unnamed
        // type-24 entry.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            rhs1,
            zz_retVal
        };
        // Slot 35 is a second write-only property: there is no getter for it here, unlike the mail
        // password, which has both halves at 120 and 121.
        vtblInvoke("setExchangePassword",35,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>int get_ExchangeDestinationType()</code>.</p>
     *
     */
    public int getExchangeDestinationType() throws IOException, AutomationException {
    	// Int holder seeded with 0 for the exchange destination type.
    	int[] zz_retVal = new int[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 36. Its descriptor carries its own type ID, distinct from those of FormatType and
        // DestinationType, but the Java value is still a plain int.
        vtblInvoke("getExchangeDestinationType",36,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExchangeDestinationType(int pExchangeDestinationType)</code>.</p>
     *
     */
    public void setExchangeDestinationType(int pExchangeDestinationType) throws IOException, AutomationException {
        // Unread holder that fills the setter's trailing descriptor position.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Integer(pExchangeDestinationType),
            zz_retVal
        };
        // Slot 37. The int is boxed and sent unchecked, exactly like setDestinationType.
        vtblInvoke("setExchangeDestinationType",37,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_ExchangeFolderPath()</code>.</p>
     *
     */
    public String getExchangeFolderPath() throws IOException, AutomationException {
    	// Null-seeded holder for the folder path.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 38 reads the folder path; its setter is slot 39.
        vtblInvoke("getExchangeFolderPath",38,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExchangeFolderPath(String ppExchangeFolderPath)</code>.</p>
     *
     */
    public void setExchangeFolderPath(String ppExchangeFolderPath) throws IOException, AutomationException {
        // Trailing holder for slot 39.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppExchangeFolderPath,
            zz_retVal
        };
        // Slot 39. Path separators and their format pass through untouched.
        vtblInvoke("setExchangeFolderPath",39,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_MailCcList()</code>.</p>
     *
     */
    public String getMailCcList() throws IOException, AutomationException {
    	// Null-seeded holder for the Cc list.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 40. The list comes back as one string; this class does not split it into separate
        // entries.
        vtblInvoke("getMailCcList",40,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_MailCcList(String ppMailCcList)</code>.</p>
     *
     */
    public void setMailCcList(String ppMailCcList) throws IOException, AutomationException {
        // Unread holder for slot 41's second descriptor entry.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppMailCcList,
            zz_retVal
        };
        // Slot 41. The whole list is one String argument, so joining several entries with a
        // separator is left to the caller.
        vtblInvoke("setMailCcList",41,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_MailToList()</code>.</p>
     *
     */
    public String getMailToList() throws IOException, AutomationException {
    	// Null-seeded holder for the To list.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 42, the read half of MailToList.
        vtblInvoke("getMailToList",42,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_MailToList(String ppMailToList)</code>.</p>
     *
     */
    public void setMailToList(String ppMailToList) throws IOException, AutomationException {
        // Holder for slot 43's trailing entry.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppMailToList,
            zz_retVal
        };
        // Slot 43. As with the Cc list, one string carries the whole list.
        vtblInvoke("setMailToList",43,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_MailSubject()</code>.</p>
     *
     */
    public String getMailSubject() throws IOException, AutomationException {
    	// Null-seeded holder for the mail subject.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 44, paired with the subject setter at 45.
        vtblInvoke("getMailSubject",44,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_MailSubject(String ppMailSubject)</code>.</p>
     *
     */
    public void setMailSubject(String ppMailSubject) throws IOException, AutomationException {
        // Unread holder that occupies slot 45's trailing position.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppMailSubject,
            zz_retVal
        };
        // Slot 45. The subject text is sent unchanged, including any line breaks it contains.
        vtblInvoke("setMailSubject",45,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_MailMessage()</code>.</p>
     *
     */
    public String getMailMessage() throws IOException, AutomationException {
    	// Null-seeded holder for the message body.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 46 reads the message body; its write slot is 47.
        vtblInvoke("getMailMessage",46,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_MailMessage(String ppMailMessage)</code>.</p>
     *
     */
    public void setMailMessage(String ppMailMessage) throws IOException, AutomationException {
        // Trailing holder for slot 47.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppMailMessage,
            zz_retVal
        };
        // Slot 47. The body is a single String of any length the caller supplies.
        vtblInvoke("setMailMessage",47,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_MailBccList()</code>.</p>
     *
     */
    public String getMailBccList() throws IOException, AutomationException {
    	// Null-seeded holder for the Bcc list.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 48, the read half of MailBccList.
        vtblInvoke("getMailBccList",48,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_MailBccList(String ppMailBccList)</code>.</p>
     *
     */
    public void setMailBccList(String ppMailBccList) throws IOException, AutomationException {
        // Unread holder for slot 49's second entry.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppMailBccList,
            zz_retVal
        };
        // Slot 49, the last of the four mail text pairs at 42 to 49, which begin with the To list.
        vtblInvoke("setMailBccList",49,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_FormatDllName()</code>.</p>
     *
     */
    public String getFormatDllName() throws IOException, AutomationException {
    	// Null-seeded holder; this property and the next are read-only, with no setter slots in
    	// this interface.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 50. No write slot follows it: the next slot, 51, is another getter.
        vtblInvoke("getFormatDllName",50,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>String get_DestinationDllName()</code>.</p>
     *
     */
    public String getDestinationDllName() throws IOException, AutomationException {
    	// Null-seeded holder for the second read-only name.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 51. After it, pairs resume at 52 and 53, and then two plain method slots follow at
        // 54 and 55.
        vtblInvoke("getDestinationDllName",51,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>boolean get_ExchangeTabHasColumnHeadings()</code>.</p>
     *
     */
    public boolean isExchangeTabHasColumnHeadings() throws IOException, AutomationException {
    	// Boolean holder seeded with false.
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 52 reads ExchangeTabHasColumnHeadings; its setter is at 53.
        vtblInvoke("isExchangeTabHasColumnHeadings",52,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExchangeTabHasColumnHeadings(boolean pBool)</code>.</p>
     *
     */
    public void setExchangeTabHasColumnHeadings(boolean pBool) throws IOException, AutomationException {
        // Unread holder for slot 53's trailing entry.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 53, the write half of ExchangeTabHasColumnHeadings.
        vtblInvoke("setExchangeTabHasColumnHeadings",53,zz_parameters);
    }

    /**
     *
     * <p>Automation Method <code>HRESULT reset()</code>.</p>
     *
     */
    public void reset() throws IOException, AutomationException {
        // Even a call with no arguments and no result gets a holder, because slot 54's descriptor
        // lists exactly one unnamed type-24 entry.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 54. Nothing is passed or returned; any failure comes back through the declared
        // IOException or AutomationException.
        vtblInvoke("reset",54,zz_parameters);
    }

    /**
     *
     * <p>Automation Method <code>HRESULT promptForExportOptions()</code>.</p>
     *
     */
    public void promptForExportOptions() throws IOException, AutomationException {
        // One-element parameter list matching the single type-24 entry in slot 55's descriptor.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 55. Like reset, it takes no input and returns nothing; what it does on the COM side
        // is not visible here.
        vtblInvoke("promptForExportOptions",55,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_ExcelTabHasColumnHeadings()</code>.</p>
     *
     */
    public boolean isExcelTabHasColumnHeadings() throws IOException, AutomationException {
    	// Boolean holder seeded with false.
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 56. From here the boolean pairs of the Excel* properties run up to slot 61.
        vtblInvoke("isExcelTabHasColumnHeadings",56,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelTabHasColumnHeadings(boolean pBool)</code>.</p>
     *
     */
    public void setExcelTabHasColumnHeadings(boolean pBool) throws IOException, AutomationException {
        // Unread holder for slot 57's trailing entry.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 57, the write half of ExcelTabHasColumnHeadings.
        vtblInvoke("setExcelTabHasColumnHeadings",57,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_ExcelUseWorksheetFunctions()</code>.</p>
     *
     */
    public boolean isExcelUseWorksheetFunctions() throws IOException, AutomationException {
    	// Boolean holder with a false seed.
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 58 reads ExcelUseWorksheetFunctions.
        vtblInvoke("isExcelUseWorksheetFunctions",58,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelUseWorksheetFunctions(boolean pBool)</code>.</p>
     *
     */
    public void setExcelUseWorksheetFunctions(boolean pBool) throws IOException, AutomationException {
        // Trailing holder for slot 59.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 59, the setter paired with slot 58.
        vtblInvoke("setExcelUseWorksheetFunctions",59,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_ExcelUseConstantColumnWidth()</code>.</p>
     *
     */
    public boolean isExcelUseConstantColumnWidth() throws IOException, AutomationException {
    	// Boolean holder with a false seed.
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 60 reads the flag that the width pair at 62 and 63 accompanies; this class does not
        // enforce any link between the flag and the width.
        vtblInvoke("isExcelUseConstantColumnWidth",60,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelUseConstantColumnWidth(boolean pBool)</code>.</p>
     *
     */
    public void setExcelUseConstantColumnWidth(boolean pBool) throws IOException, AutomationException {
        // Unread holder for slot 61.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 61. Setting this flag does not change the width property at slots 62 and 63 on the
        // Java side.
        vtblInvoke("setExcelUseConstantColumnWidth",61,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>double get_ExcelConstantColumnWidth()</code>.</p>
     *
     */
    public double getExcelConstantColumnWidth() throws IOException, AutomationException {
    	// Double holder seeded with 0.0; a 0.0 result cannot be told apart from a call that stored
    	// nothing.
    	double[] zz_retVal = new double[] { 0.000000 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 62. Descriptor type 5 is used only by this width pair, the only double property in
        // the class.
        vtblInvoke("getExcelConstantColumnWidth",62,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelConstantColumnWidth(double pColWidth)</code>.</p>
     *
     */
    public void setExcelConstantColumnWidth(double pColWidth) throws IOException, AutomationException {
        // Unread holder for slot 63's trailing entry.
        Object[] zz_retVal = new Object[] { null };
        // Boxed as Double. Negative, NaN or infinite widths are all forwarded as given, since
        // nothing here checks the value.
        Object[] zz_parameters = new Object[] {
            new Double(pColWidth),
            zz_retVal
        };
        // Slot 63, the write half of ExcelConstantColumnWidth.
        vtblInvoke("setExcelConstantColumnWidth",63,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>int get_ExcelAreaType()</code>.</p>
     *
     */
    public int getExcelAreaType() throws IOException, AutomationException {
    	// Int holder seeded with 0 for the area type.
    	int[] zz_retVal = new int[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 64. Its descriptor attaches a separate type ID, as for the other typed ints, but
        // the value is read as a plain int.
        vtblInvoke("getExcelAreaType",64,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelAreaType(int pAreaKind)</code>.</p>
     *
     */
    public void setExcelAreaType(int pAreaKind) throws IOException, AutomationException {
        // Unread holder for slot 65's trailing entry.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Integer(pAreaKind),
            zz_retVal
        };
        // Slot 65. pAreaKind is forwarded without any range check.
        vtblInvoke("setExcelAreaType",65,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>short get_ExcelAreaGroupNumber()</code>.</p>
     *
     */
    public short getExcelAreaGroupNumber() throws IOException, AutomationException {
    	// Short holder seeded with 0 for the group number.
    	short[] zz_retVal = new short[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 66, the second of the two short properties in this class.
        vtblInvoke("getExcelAreaGroupNumber",66,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelAreaGroupNumber(short pGroupNumber)</code>.</p>
     *
     */
    public void setExcelAreaGroupNumber(short pGroupNumber) throws IOException, AutomationException {
        // Unread holder for slot 67.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Short(pGroupNumber),
            zz_retVal
        };
        // Slot 67. As with setNumberOfLinesPerPage, any narrowing from int to short happens in the
        // caller's cast before this method is reached.
        vtblInvoke("setExcelAreaGroupNumber",67,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_ExcelUseTabularFormat()</code>.</p>
     *
     */
    public boolean isExcelUseTabularFormat() throws IOException, AutomationException {
    	// Boolean holder with a false seed.
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 68 reads ExcelUseTabularFormat.
        vtblInvoke("isExcelUseTabularFormat",68,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelUseTabularFormat(boolean pBool)</code>.</p>
     *
     */
    public void setExcelUseTabularFormat(boolean pBool) throws IOException, AutomationException {
        // Trailing holder for slot 69.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 69, the write half of ExcelUseTabularFormat.
        vtblInvoke("setExcelUseTabularFormat",69,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_ApplicationFileName()</code>.</p>
     *
     */
    public String getApplicationFileName() throws IOException, AutomationException {
    	// Null-seeded holder for the application file name.
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 70, paired with the setter at slot 71.
        vtblInvoke("getApplicationFileName",70,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ApplicationFileName(String ppAppFileName)</code>.</p>
     *
     */
    public void setApplicationFileName(String ppAppFileName) throws IOException, AutomationException {
        // Unread holder for slot 71's trailing entry.
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppAppFileName,
            zz_retVal
        };
        // Slot 71. The file name is forwarded unchanged, in the same way as the other file-name
        // setters in this class.
        vtblInvoke("setApplicationFileName",71,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_LotusDominoDatabaseName()</code>.</p>
     *
     */
    public String getLotusDominoDatabaseName() throws IOException, AutomationException {
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 72. Three string pairs follow back to back at 72 to 77, each in read-then-write
        // order.
        vtblInvoke("getLotusDominoDatabaseName",72,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_LotusDominoDatabaseName(String ppLotusDominoDatabaseName)</code>.</p>
     *
     */
    public void setLotusDominoDatabaseName(String ppLotusDominoDatabaseName) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppLotusDominoDatabaseName,
            zz_retVal
        };
        // Slot 73, the write half of the database name pair.
        vtblInvoke("setLotusDominoDatabaseName",73,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_LotusDominoFormName()</code>.</p>
     *
     */
    public String getLotusDominoFormName() throws IOException, AutomationException {
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 74 reads the form name.
        vtblInvoke("getLotusDominoFormName",74,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_LotusDominoFormName(String ppLotusDominoFormName)</code>.</p>
     *
     */
    public void setLotusDominoFormName(String ppLotusDominoFormName) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppLotusDominoFormName,
            zz_retVal
        };
        // Slot 75. The form name is sent exactly as given.
        vtblInvoke("setLotusDominoFormName",75,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_LotusDominoComments()</code>.</p>
     *
     */
    public String getLotusDominoComments() throws IOException, AutomationException {
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 76 reads the comments string.
        vtblInvoke("getLotusDominoComments",76,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_LotusDominoComments(String ppLotusDominoComments)</code>.</p>
     *
     */
    public void setLotusDominoComments(String ppLotusDominoComments) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppLotusDominoComments,
            zz_retVal
        };
        // Slot 77, the last of the three Lotus* string pairs.
        vtblInvoke("setLotusDominoComments",77,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_HTMLEnableSeparatedPages()</code>.</p>
     *
     */
    public boolean isHTMLEnableSeparatedPages() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 78 reads HTMLEnableSeparatedPages; the boolean holder above keeps its false seed if
        // nothing is stored.
        vtblInvoke("isHTMLEnableSeparatedPages",78,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_HTMLEnableSeparatedPages(boolean pBool)</code>.</p>
     *
     */
    public void setHTMLEnableSeparatedPages(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 79. The HTMLHasPageNavigator pair that follows at 80 and 81 is set independently;
        // nothing here links the two flags.
        vtblInvoke("setHTMLEnableSeparatedPages",79,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_HTMLHasPageNavigator()</code>.</p>
     *
     */
    public boolean isHTMLHasPageNavigator() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 80 reads HTMLHasPageNavigator.
        vtblInvoke("isHTMLHasPageNavigator",80,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_HTMLHasPageNavigator(boolean pBool)</code>.</p>
     *
     */
    public void setHTMLHasPageNavigator(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 81, the write half of HTMLHasPageNavigator.
        vtblInvoke("setHTMLHasPageNavigator",81,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_PDFExportAllPages()</code>.</p>
     *
     */
    public boolean isPDFExportAllPages() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 82 reads the all-pages flag that sits beside the first and last page numbers at 84
        // to 87.
        vtblInvoke("isPDFExportAllPages",82,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_PDFExportAllPages(boolean pBool)</code>.</p>
     *
     */
    public void setPDFExportAllPages(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 83. Setting this flag does not clear or change the page-number properties on the
        // Java side.
        vtblInvoke("setPDFExportAllPages",83,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>int get_PDFFirstPageNumber()</code>.</p>
     *
     */
    public int getPDFFirstPageNumber() throws IOException, AutomationException {
    	int[] zz_retVal = new int[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 84. Page numbers use plain type 3 with no extra type ID in their descriptors,
        // unlike the typed ints such as FormatType.
        vtblInvoke("getPDFFirstPageNumber",84,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_PDFFirstPageNumber(int pFirstPageNumber)</code>.</p>
     *
     */
    public void setPDFFirstPageNumber(int pFirstPageNumber) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Integer(pFirstPageNumber),
            zz_retVal
        };
        // Slot 85. No check against the last page number is made; for example, first 5 with last 2
        // are both sent as given.
        vtblInvoke("setPDFFirstPageNumber",85,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>int get_PDFLastPageNumber()</code>.</p>
     *
     */
    public int getPDFLastPageNumber() throws IOException, AutomationException {
    	int[] zz_retVal = new int[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 86 reads the last page number.
        vtblInvoke("getPDFLastPageNumber",86,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_PDFLastPageNumber(int pLastPageNumber)</code>.</p>
     *
     */
    public void setPDFLastPageNumber(int pLastPageNumber) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Integer(pLastPageNumber),
            zz_retVal
        };
        // Slot 87, the write half of PDFLastPageNumber.
        vtblInvoke("setPDFLastPageNumber",87,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_RTFExportAllPages()</code>.</p>
     *
     */
    public boolean isRTFExportAllPages() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 88. The RTF* block at 88 to 93 repeats the same flag-plus-range layout as the PDF*
        // block at 82 to 87.
        vtblInvoke("isRTFExportAllPages",88,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_RTFExportAllPages(boolean pBool)</code>.</p>
     *
     */
    public void setRTFExportAllPages(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 89, the write half of RTFExportAllPages.
        vtblInvoke("setRTFExportAllPages",89,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>int get_RTFFirstPageNumber()</code>.</p>
     *
     */
    public int getRTFFirstPageNumber() throws IOException, AutomationException {
    	int[] zz_retVal = new int[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 90 reads the first page number.
        vtblInvoke("getRTFFirstPageNumber",90,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_RTFFirstPageNumber(int pFirstPageNumber)</code>.</p>
     *
     */
    public void setRTFFirstPageNumber(int pFirstPageNumber) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Integer(pFirstPageNumber),
            zz_retVal
        };
        // Slot 91. Zero or negative page numbers are boxed and forwarded unchecked.
        vtblInvoke("setRTFFirstPageNumber",91,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>int get_RTFLastPageNumber()</code>.</p>
     *
     */
    public int getRTFLastPageNumber() throws IOException, AutomationException {
    	int[] zz_retVal = new int[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 92 reads the last page number.
        vtblInvoke("getRTFLastPageNumber",92,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_RTFLastPageNumber(int pLastPageNumber)</code>.</p>
     *
     */
    public void setRTFLastPageNumber(int pLastPageNumber) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Integer(pLastPageNumber),
            zz_retVal
        };
        // Slot 93, which closes the RTF* range pair.
        vtblInvoke("setRTFLastPageNumber",93,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_XMLFileName()</code>.</p>
     *
     */
    public String getXMLFileName() throws IOException, AutomationException {
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 94 reads the XML file name.
        vtblInvoke("getXMLFileName",94,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_XMLFileName(String ppXMLFileName)</code>.</p>
     *
     */
    public void setXMLFileName(String ppXMLFileName) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppXMLFileName,
            zz_retVal
        };
        // Slot 95. The file name is sent unchanged; the multiple-files flag at 96 and 97 is a
        // separate property.
        vtblInvoke("setXMLFileName",95,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_XMLAllowMultipleFiles()</code>.</p>
     *
     */
    public boolean isXMLAllowMultipleFiles() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 96 reads XMLAllowMultipleFiles.
        vtblInvoke("isXMLAllowMultipleFiles",96,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_XMLAllowMultipleFiles(boolean pBool)</code>.</p>
     *
     */
    public void setXMLAllowMultipleFiles(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 97, the write half of XMLAllowMultipleFiles.
        vtblInvoke("setXMLAllowMultipleFiles",97,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_WORDWExportAllPages()</code>.</p>
     *
     */
    public boolean isWORDWExportAllPages() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 98. The WORDW* block at 98 to 103 follows the same flag-plus-range layout as the
        // PDF* and RTF* blocks.
        vtblInvoke("isWORDWExportAllPages",98,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_WORDWExportAllPages(boolean pBool)</code>.</p>
     *
     */
    public void setWORDWExportAllPages(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 99, the write half of WORDWExportAllPages.
        vtblInvoke("setWORDWExportAllPages",99,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>int get_WORDWFirstPageNumber()</code>.</p>
     *
     */
    public int getWORDWFirstPageNumber() throws IOException, AutomationException {
    	int[] zz_retVal = new int[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 100 reads the first page number.
        vtblInvoke("getWORDWFirstPageNumber",100,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_WORDWFirstPageNumber(int pFirstPageNumber)</code>.</p>
     *
     */
    public void setWORDWFirstPageNumber(int pFirstPageNumber) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Integer(pFirstPageNumber),
            zz_retVal
        };
        // Slot 101. The first and last page numbers are not compared here.
        vtblInvoke("setWORDWFirstPageNumber",101,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>int get_WORDWLastPageNumber()</code>.</p>
     *
     */
    public int getWORDWLastPageNumber() throws IOException, AutomationException {
    	int[] zz_retVal = new int[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 102 reads the last page number.
        vtblInvoke("getWORDWLastPageNumber",102,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_WORDWLastPageNumber(int pLastPageNumber)</code>.</p>
     *
     */
    public void setWORDWLastPageNumber(int pLastPageNumber) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Integer(pLastPageNumber),
            zz_retVal
        };
        // Slot 103, the end of the WORDW* block.
        vtblInvoke("setWORDWLastPageNumber",103,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_UseDefaultCharactersPerInch()</code>.</p>
     *
     */
    public boolean isUseDefaultCharactersPerInch() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 104 reads UseDefaultCharactersPerInch, the flag that sits next to the user-defined
        // value at 106 and 107.
        vtblInvoke("isUseDefaultCharactersPerInch",104,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_UseDefaultCharactersPerInch(boolean pBool)</code>.</p>
     *
     */
    public void setUseDefaultCharactersPerInch(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 105. Nothing here keeps this flag consistent with the user-defined value.
        vtblInvoke("setUseDefaultCharactersPerInch",105,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>int get_UserDefinedCharactersPerInch()</code>.</p>
     *
     */
    public int getUserDefinedCharactersPerInch() throws IOException, AutomationException {
    	int[] zz_retVal = new int[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 106 reads pUserDefinedCPI as a plain int.
        vtblInvoke("getUserDefinedCharactersPerInch",106,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_UserDefinedCharactersPerInch(int pUserDefinedCPI)</code>.</p>
     *
     */
    public void setUserDefinedCharactersPerInch(int pUserDefinedCPI) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Integer(pUserDefinedCPI),
            zz_retVal
        };
        // Slot 107. The int is forwarded unchecked, so 0 or a negative number reaches the COM side
        // as given.
        vtblInvoke("setUserDefinedCharactersPerInch",107,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelPageBreaks(boolean pBool)</code>.</p>
     *
     */
    public void setExcelPageBreaks(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 108. Here the order flips: the setter comes before its getter, and the registration
        // block lists the two descriptors in that same flipped order.
        vtblInvoke("setExcelPageBreaks",108,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_ExcelPageBreaks()</code>.</p>
     *
     */
    public boolean isExcelPageBreaks() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 109, the getter that follows its setter at 108.
        vtblInvoke("isExcelPageBreaks",109,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelConvertDateToString(boolean pBool)</code>.</p>
     *
     */
    public void setExcelConvertDateToString(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 110. This is also write-before-read: set at 110, read at 111.
        vtblInvoke("setExcelConvertDateToString",110,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_ExcelConvertDateToString()</code>.</p>
     *
     */
    public boolean isExcelConvertDateToString() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 111, the read half of ExcelConvertDateToString.
        vtblInvoke("isExcelConvertDateToString",111,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>boolean get_ExcelExportAllPages()</code>.</p>
     *
     */
    public boolean isExcelExportAllPages() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 112. The read-then-write order resumes for the ExcelExportAllPages pair at 112 and
        // 113.
        vtblInvoke("isExcelExportAllPages",112,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelExportAllPages(boolean pBool)</code>.</p>
     *
     */
    public void setExcelExportAllPages(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 113, the write half of ExcelExportAllPages.
        vtblInvoke("setExcelExportAllPages",113,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>int get_ExcelFirstPageNumber()</code>.</p>
     *
     */
    public int getExcelFirstPageNumber() throws IOException, AutomationException {
    	int[] zz_retVal = new int[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 114 reads ExcelFirstPageNumber.
        vtblInvoke("getExcelFirstPageNumber",114,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelFirstPageNumber(int pFirstPageNumber)</code>.</p>
     *
     */
    public void setExcelFirstPageNumber(int pFirstPageNumber) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Integer(pFirstPageNumber),
            zz_retVal
        };
        // Slot 115. As in the other page ranges, there is no check against the last page number.
        vtblInvoke("setExcelFirstPageNumber",115,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>int get_ExcelLastPageNumber()</code>.</p>
     *
     */
    public int getExcelLastPageNumber() throws IOException, AutomationException {
    	int[] zz_retVal = new int[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 116 reads ExcelLastPageNumber.
        vtblInvoke("getExcelLastPageNumber",116,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelLastPageNumber(int pLastPageNumber)</code>.</p>
     *
     */
    public void setExcelLastPageNumber(int pLastPageNumber) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Integer(pLastPageNumber),
            zz_retVal
        };
        // Slot 117, the end of this page-range block.
        vtblInvoke("setExcelLastPageNumber",117,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_MailUserName()</code>.</p>
     *
     */
    public String getMailUserName() throws IOException, AutomationException {
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 118 reads the mail user name.
        vtblInvoke("getMailUserName",118,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_MailUserName(String ppUserName)</code>.</p>
     *
     */
    public void setMailUserName(String ppUserName) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppUserName,
            zz_retVal
        };
        // Slot 119, the write half of MailUserName.
        vtblInvoke("setMailUserName",119,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>String get_MailPassword()</code>.</p>
     *
     */
    public String getMailPassword() throws IOException, AutomationException {
    	String[] zz_retVal = new String[] { null };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 120. Unlike the write-only passwords at slots 30 and 35, this password has a read
        // slot, and the getter returns the stored string as is.
        vtblInvoke("getMailPassword",120,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_MailPassword(String ppPassword)</code>.</p>
     *
     */
    public void setMailPassword(String ppPassword) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            ppPassword,
            zz_retVal
        };
        // Slot 121, the write half of MailPassword.
        vtblInvoke("setMailPassword",121,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>int get_ExcelExportPageAreaPair()</code>.</p>
     *
     */
    public int getExcelExportPageAreaPair() throws IOException, AutomationException {
    	int[] zz_retVal = new int[] { 0 };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 122. Its descriptor attaches a type ID that differs in form from the shared suffix
        // used by the other typed ints, but in Java it is still a plain int.
        vtblInvoke("getExcelExportPageAreaPair",122,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelExportPageAreaPair(int exportPageAreaPair)</code>.</p>
     *
     */
    public void setExcelExportPageAreaPair(int exportPageAreaPair) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Integer(exportPageAreaPair),
            zz_retVal
        };
        // Slot 123. exportPageAreaPair is forwarded unchecked.
        vtblInvoke("setExcelExportPageAreaPair",123,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_ExcelMaintainRelativeObjectPosition()</code>.</p>
     *
     */
    public boolean isExcelMaintainRelativeObjectPosition() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 124 reads ExcelMaintainRelativeObjectPosition. From here, read-then-write boolean
        // pairs run unbroken to the final slot 135.
        vtblInvoke("isExcelMaintainRelativeObjectPosition",124,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelMaintainRelativeObjectPosition(boolean pBool)</code>.</p>
     *
     */
    public void setExcelMaintainRelativeObjectPosition(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 125, the write half of ExcelMaintainRelativeObjectPosition.
        vtblInvoke("setExcelMaintainRelativeObjectPosition",125,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_ExcelShowGridlines()</code>.</p>
     *
     */
    public boolean isExcelShowGridlines() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 126 reads ExcelShowGridlines.
        vtblInvoke("isExcelShowGridlines",126,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelShowGridlines(boolean pBool)</code>.</p>
     *
     */
    public void setExcelShowGridlines(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 127, the write half of ExcelShowGridlines.
        vtblInvoke("setExcelShowGridlines",127,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_ExcelChopPageHeader()</code>.</p>
     *
     */
    public boolean isExcelChopPageHeader() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 128 reads ExcelChopPageHeader.
        vtblInvoke("isExcelChopPageHeader",128,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelChopPageHeader(boolean pBool)</code>.</p>
     *
     */
    public void setExcelChopPageHeader(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 129, the write half of ExcelChopPageHeader.
        vtblInvoke("setExcelChopPageHeader",129,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_ExcelExportImagesInDataOnly()</code>.</p>
     *
     */
    public boolean isExcelExportImagesInDataOnly() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 130 reads ExcelExportImagesInDataOnly.
        vtblInvoke("isExcelExportImagesInDataOnly",130,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelExportImagesInDataOnly(boolean pBool)</code>.</p>
     *
     */
    public void setExcelExportImagesInDataOnly(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 131, the write half of ExcelExportImagesInDataOnly.
        vtblInvoke("setExcelExportImagesInDataOnly",131,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_ExcelUseFormatInDataOnly()</code>.</p>
     *
     */
    public boolean isExcelUseFormatInDataOnly() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 132 reads ExcelUseFormatInDataOnly.
        vtblInvoke("isExcelUseFormatInDataOnly",132,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelUseFormatInDataOnly(boolean pBool)</code>.</p>
     *
     */
    public void setExcelUseFormatInDataOnly(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 133, the write half of ExcelUseFormatInDataOnly.
        vtblInvoke("setExcelUseFormatInDataOnly",133,zz_parameters);
    }

    /**
     *
     * <p>Automation Property <code>boolean get_ExcelMaintainColumnAlignment()</code>.</p>
     *
     */
    public boolean isExcelMaintainColumnAlignment() throws IOException, AutomationException {
    	boolean[] zz_retVal = new boolean[] { false };
        Object[] zz_parameters = new Object[] {
            zz_retVal
        };
        // Slot 134 reads ExcelMaintainColumnAlignment.
        vtblInvoke("isExcelMaintainColumnAlignment",134,zz_parameters);
        return zz_retVal[0];
    }

    /**
     *
     * <p>Automation Property <code>void put_ExcelMaintainColumnAlignment(boolean pBool)</code>.</p>
     *
     */
    public void setExcelMaintainColumnAlignment(boolean pBool) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[] { null };
        Object[] zz_parameters = new Object[] {
            new Boolean(pBool),
            zz_retVal
        };
        // Slot 135 is the last slot. A new member would take slot 136 here and would also need a
        // descriptor added at the end of the registration list.
        vtblInvoke("setExcelMaintainColumnAlignment",135,zz_parameters);
    }

    
	/**
	 * Used internally to load a class at runtime.
	 */
	static Class classForName(String className) {
		// The one-argument Class.forName uses the caller's class loader and initialises the class
		// it finds.
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// Turned into NoClassDefFoundError, an unchecked Error, because the callers are static
			// initialisers, which cannot throw checked exceptions. The message is kept, but the
			// original exception is not chained.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    /**
     * Starts null and is filled lazily by the registration block through the pattern x != null ? x
     * : (x = classForName(...)). Resolving this class's own name while its initialiser is still
     * running returns the class already being initialised.
     */
    static Class iExportOptionsProxyClass;
    /**
     * Resolved once, inside getParent's descriptor, which is the only place it is used.
     */
    static Class iReportProxyClass;
    /**
     * Resolved when the first String setter descriptor is built (setExchangeProfile), then reused
     * by each later String setter descriptor in the same expression, so Class.forName is not
     * called again for it.
     */
    static Class stringClass;

    static {
        // Registers this interface ID with the proxy class, null, the starting slot 7 and one
        // MemberDesc per slot-based method, listed in the same order as the slot numbers passed to
        // vtblInvoke, so entry k sits beside slot 7 + k; for example, the seventh entry,
        // setExchangeProfile, pairs with slot 13. Getter entries hold one Param and setter entries
        // two, the second being the unnamed type-24 entry that mirrors each setter's holder. A new
        // method needs its descriptor inserted at the matching position.
        InterfaceDesc.add("af37682f-6120-4e28-96dd-63fd2dc27b7a", iExportOptionsProxyClass  != null ? iExportOptionsProxyClass :
           (iExportOptionsProxyClass = classForName("coldfusion.crystal10.IExportOptionsProxy")), null, 7, new MemberDesc[] {
            new MemberDesc("getParent", new Class[] {
                }, new Param[] {
                new Param("ppParent", 29,20,4,"af376800-6120-4e28-96dd-63fd2dc27b7a",iReportProxyClass != null ? iReportProxyClass :
                  (iReportProxyClass = classForName("coldfusion.crystal10.IReportProxy")))
                }),
            new MemberDesc("getFormatType", new Class[] {
                }, new Param[] {
                new Param("pFormatType", 3,20,0,"af37678a-6120-4e28-96dd-63fd2dc27b7a",null)
                }),
            new MemberDesc("setFormatType", new Class[] {
                int.class
                }, new Param[] {
                new Param("pFormatType", 3,2,0,"af37678a-6120-4e28-96dd-63fd2dc27b7a",null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getDestinationType", new Class[] {
                }, new Param[] {
                new Param("pDestinationType", 3,20,0,"af37678b-6120-4e28-96dd-63fd2dc27b7a",null)
                }),
            new MemberDesc("setDestinationType", new Class[] {
                int.class
                }, new Param[] {
                new Param("pDestinationType", 3,2,0,"af37678b-6120-4e28-96dd-63fd2dc27b7a",null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getExchangeProfile", new Class[] {
                }, new Param[] {
                new Param("ppExchangeProfile", 8,20,8,null,null)
                }),
            new MemberDesc("setExchangeProfile", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppExchangeProfile", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getDiskFileName", new Class[] {
                }, new Param[] {
                new Param("ppDiskFileName", 8,20,8,null,null)
                }),
            new MemberDesc("setDiskFileName", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppDiskFileName", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isUseReportDateFormat", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setUseReportDateFormat", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isUseReportNumberFormat", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setUseReportNumberFormat", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getCharFieldDelimiter", new Class[] {
                }, new Param[] {
                new Param("ppCharFieldDelimiter", 8,20,8,null,null)
                }),
            new MemberDesc("setCharFieldDelimiter", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppCharFieldDelimiter", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getCharStringDelimiter", new Class[] {
                }, new Param[] {
                new Param("ppCharStringDelimiter", 8,20,8,null,null)
                }),
            new MemberDesc("setCharStringDelimiter", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppCharStringDelimiter", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getNumberOfLinesPerPage", new Class[] {
                }, new Param[] {
                new Param("pNumberOfLinesPerPage", 2,20,8,null,null)
                }),
            new MemberDesc("setNumberOfLinesPerPage", new Class[] {
                short.class
                }, new Param[] {
                new Param("pNumberOfLinesPerPage", 2,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getODBCDataSourceName", new Class[] {
                }, new Param[] {
                new Param("ppODBCDataSourceName", 8,20,8,null,null)
                }),
            new MemberDesc("setODBCDataSourceName", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppODBCDataSourceName", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getODBCDataSourceUserID", new Class[] {
                }, new Param[] {
                new Param("ppODBCDataSourceUserID", 8,20,8,null,null)
                }),
            new MemberDesc("setODBCDataSourceUserID", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppODBCDataSourceUserID", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("setODBCDataSourcePassword", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("rhs1", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getODBCExportTableName", new Class[] {
                }, new Param[] {
                new Param("ppODBCExportTableName", 8,20,8,null,null)
                }),
            new MemberDesc("setODBCExportTableName", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppODBCExportTableName", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getHTMLFileName", new Class[] {
                }, new Param[] {
                new Param("ppHTMLFileName", 8,20,8,null,null)
                }),
            new MemberDesc("setHTMLFileName", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppHTMLFileName", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("setExchangePassword", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("rhs1", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getExchangeDestinationType", new Class[] {
                }, new Param[] {
                new Param("pExchangeDestinationType", 3,20,0,"af37678c-6120-4e28-96dd-63fd2dc27b7a",null)
                }),
            new MemberDesc("setExchangeDestinationType", new Class[] {
                int.class
                }, new Param[] {
                new Param("pExchangeDestinationType", 3,2,0,"af37678c-6120-4e28-96dd-63fd2dc27b7a",null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getExchangeFolderPath", new Class[] {
                }, new Param[] {
                new Param("ppExchangeFolderPath", 8,20,8,null,null)
                }),
            new MemberDesc("setExchangeFolderPath", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppExchangeFolderPath", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getMailCcList", new Class[] {
                }, new Param[] {
                new Param("ppMailCcList", 8,20,8,null,null)
                }),
            new MemberDesc("setMailCcList", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppMailCcList", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getMailToList", new Class[] {
                }, new Param[] {
                new Param("ppMailToList", 8,20,8,null,null)
                }),
            new MemberDesc("setMailToList", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppMailToList", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getMailSubject", new Class[] {
                }, new Param[] {
                new Param("ppMailSubject", 8,20,8,null,null)
                }),
            new MemberDesc("setMailSubject", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppMailSubject", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getMailMessage", new Class[] {
                }, new Param[] {
                new Param("ppMailMessage", 8,20,8,null,null)
                }),
            new MemberDesc("setMailMessage", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppMailMessage", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getMailBccList", new Class[] {
                }, new Param[] {
                new Param("ppMailBccList", 8,20,8,null,null)
                }),
            new MemberDesc("setMailBccList", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppMailBccList", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getFormatDllName", new Class[] {
                }, new Param[] {
                new Param("ppFormatDllName", 8,20,8,null,null)
                }),
            new MemberDesc("getDestinationDllName", new Class[] {
                }, new Param[] {
                new Param("ppDestinationDllName", 8,20,8,null,null)
                }),
            new MemberDesc("isExchangeTabHasColumnHeadings", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setExchangeTabHasColumnHeadings", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("reset", new Class[] {
                }, new Param[] {
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("promptForExportOptions", new Class[] {
                }, new Param[] {
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isExcelTabHasColumnHeadings", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setExcelTabHasColumnHeadings", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isExcelUseWorksheetFunctions", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setExcelUseWorksheetFunctions", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isExcelUseConstantColumnWidth", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setExcelUseConstantColumnWidth", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getExcelConstantColumnWidth", new Class[] {
                }, new Param[] {
                new Param("pColWidth", 5,20,8,null,null)
                }),
            new MemberDesc("setExcelConstantColumnWidth", new Class[] {
                double.class
                }, new Param[] {
                new Param("pColWidth", 5,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getExcelAreaType", new Class[] {
                }, new Param[] {
                new Param("pAreaKind", 3,20,0,"af376760-6120-4e28-96dd-63fd2dc27b7a",null)
                }),
            new MemberDesc("setExcelAreaType", new Class[] {
                int.class
                }, new Param[] {
                new Param("pAreaKind", 3,2,0,"af376760-6120-4e28-96dd-63fd2dc27b7a",null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getExcelAreaGroupNumber", new Class[] {
                }, new Param[] {
                new Param("pGroupNumber", 2,20,8,null,null)
                }),
            new MemberDesc("setExcelAreaGroupNumber", new Class[] {
                short.class
                }, new Param[] {
                new Param("pGroupNumber", 2,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isExcelUseTabularFormat", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setExcelUseTabularFormat", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getApplicationFileName", new Class[] {
                }, new Param[] {
                new Param("ppAppFileName", 8,20,8,null,null)
                }),
            new MemberDesc("setApplicationFileName", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppAppFileName", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getLotusDominoDatabaseName", new Class[] {
                }, new Param[] {
                new Param("ppLotusDominoDatabaseName", 8,20,8,null,null)
                }),
            new MemberDesc("setLotusDominoDatabaseName", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppLotusDominoDatabaseName", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getLotusDominoFormName", new Class[] {
                }, new Param[] {
                new Param("ppLotusDominoFormName", 8,20,8,null,null)
                }),
            new MemberDesc("setLotusDominoFormName", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppLotusDominoFormName", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getLotusDominoComments", new Class[] {
                }, new Param[] {
                new Param("ppLotusDominoComments", 8,20,8,null,null)
                }),
            new MemberDesc("setLotusDominoComments", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppLotusDominoComments", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isHTMLEnableSeparatedPages", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setHTMLEnableSeparatedPages", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isHTMLHasPageNavigator", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setHTMLHasPageNavigator", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isPDFExportAllPages", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setPDFExportAllPages", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getPDFFirstPageNumber", new Class[] {
                }, new Param[] {
                new Param("pFirstPageNumber", 3,20,8,null,null)
                }),
            new MemberDesc("setPDFFirstPageNumber", new Class[] {
                int.class
                }, new Param[] {
                new Param("pFirstPageNumber", 3,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getPDFLastPageNumber", new Class[] {
                }, new Param[] {
                new Param("pLastPageNumber", 3,20,8,null,null)
                }),
            new MemberDesc("setPDFLastPageNumber", new Class[] {
                int.class
                }, new Param[] {
                new Param("pLastPageNumber", 3,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isRTFExportAllPages", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setRTFExportAllPages", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getRTFFirstPageNumber", new Class[] {
                }, new Param[] {
                new Param("pFirstPageNumber", 3,20,8,null,null)
                }),
            new MemberDesc("setRTFFirstPageNumber", new Class[] {
                int.class
                }, new Param[] {
                new Param("pFirstPageNumber", 3,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getRTFLastPageNumber", new Class[] {
                }, new Param[] {
                new Param("pLastPageNumber", 3,20,8,null,null)
                }),
            new MemberDesc("setRTFLastPageNumber", new Class[] {
                int.class
                }, new Param[] {
                new Param("pLastPageNumber", 3,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getXMLFileName", new Class[] {
                }, new Param[] {
                new Param("ppXMLFileName", 8,20,8,null,null)
                }),
            new MemberDesc("setXMLFileName", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppXMLFileName", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isXMLAllowMultipleFiles", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setXMLAllowMultipleFiles", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isWORDWExportAllPages", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setWORDWExportAllPages", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getWORDWFirstPageNumber", new Class[] {
                }, new Param[] {
                new Param("pFirstPageNumber", 3,20,8,null,null)
                }),
            new MemberDesc("setWORDWFirstPageNumber", new Class[] {
                int.class
                }, new Param[] {
                new Param("pFirstPageNumber", 3,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getWORDWLastPageNumber", new Class[] {
                }, new Param[] {
                new Param("pLastPageNumber", 3,20,8,null,null)
                }),
            new MemberDesc("setWORDWLastPageNumber", new Class[] {
                int.class
                }, new Param[] {
                new Param("pLastPageNumber", 3,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isUseDefaultCharactersPerInch", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setUseDefaultCharactersPerInch", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getUserDefinedCharactersPerInch", new Class[] {
                }, new Param[] {
                new Param("pUserDefinedCPI", 3,20,8,null,null)
                }),
            new MemberDesc("setUserDefinedCharactersPerInch", new Class[] {
                int.class
                }, new Param[] {
                new Param("pUserDefinedCPI", 3,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("setExcelPageBreaks", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isExcelPageBreaks", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setExcelConvertDateToString", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isExcelConvertDateToString", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("isExcelExportAllPages", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setExcelExportAllPages", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getExcelFirstPageNumber", new Class[] {
                }, new Param[] {
                new Param("pFirstPageNumber", 3,20,8,null,null)
                }),
            new MemberDesc("setExcelFirstPageNumber", new Class[] {
                int.class
                }, new Param[] {
                new Param("pFirstPageNumber", 3,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getExcelLastPageNumber", new Class[] {
                }, new Param[] {
                new Param("pLastPageNumber", 3,20,8,null,null)
                }),
            new MemberDesc("setExcelLastPageNumber", new Class[] {
                int.class
                }, new Param[] {
                new Param("pLastPageNumber", 3,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getMailUserName", new Class[] {
                }, new Param[] {
                new Param("ppUserName", 8,20,8,null,null)
                }),
            new MemberDesc("setMailUserName", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppUserName", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getMailPassword", new Class[] {
                }, new Param[] {
                new Param("ppPassword", 8,20,8,null,null)
                }),
            new MemberDesc("setMailPassword", new Class[] {
                stringClass != null ? stringClass :
                  (stringClass = classForName("java.lang.String"))
                }, new Param[] {
                new Param("ppPassword", 8,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("getExcelExportPageAreaPair", new Class[] {
                }, new Param[] {
                new Param("exportPageAreaPair", 3,20,0,"1b21b7ed-2f90-46eb-b014-8562870abb6d",null)
                }),
            new MemberDesc("setExcelExportPageAreaPair", new Class[] {
                int.class
                }, new Param[] {
                new Param("exportPageAreaPair", 3,2,0,"1b21b7ed-2f90-46eb-b014-8562870abb6d",null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isExcelMaintainRelativeObjectPosition", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setExcelMaintainRelativeObjectPosition", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isExcelShowGridlines", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setExcelShowGridlines", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isExcelChopPageHeader", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setExcelChopPageHeader", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isExcelExportImagesInDataOnly", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setExcelExportImagesInDataOnly", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isExcelUseFormatInDataOnly", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setExcelUseFormatInDataOnly", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            new MemberDesc("isExcelMaintainColumnAlignment", new Class[] {
                }, new Param[] {
                new Param("pBool", 11,20,8,null,null)
                }),
            new MemberDesc("setExcelMaintainColumnAlignment", new Class[] {
                boolean.class
                }, new Param[] {
                new Param("pBool", 11,2,8,null,null),
                new Param("", 24, 0,8,null,null)
                }),
            });
    }
}
