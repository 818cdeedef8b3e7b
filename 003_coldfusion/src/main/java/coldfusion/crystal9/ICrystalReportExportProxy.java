/*
 * Lets Java code drive a COM report-export object through the ICrystalReportExport interface,
 * using the J-Integra Dispatch base class. The static block registers the interface IID with a
 * member table that gives each method's Java argument types and parameter descriptors. Each typed
 * method packs its arguments into an Object array and calls vtblInvoke with a fixed slot number
 * that matches its position in that table. Getter results are read back from a one-element array
 * passed as the last argument. The ...ByName methods give late-bound access instead: they look up
 * a dispatch id from a name and wrap the arguments in Variants.
 */
package coldfusion.crystal9;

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

public class ICrystalReportExportProxy extends Dispatch implements ICrystalReportExport, Serializable
{
	/**
	 * The interface class this proxy stands for, resolved through loadClass once during static
	 * initialisation.
	 */
	public static final java.lang.Class targetClass;

	static final int xxDummy = 0;

	/**
	 * Class caches for the static block: each is loaded on first need and then reused, so a type
	 * that appears several times in the member table goes through loadClass only once.
	 */
	static Class iCrystalReportExportClass = null;
	static Class iCrystalReportExportProxyClass = null;
	static Class objectClass = null;
	static Class stringClass = null;
	static Class objectArrayClass = null;

	static
	{
		// Called first, so it runs before any class loading or registration in this block.
		JIntegraInit.init();
  		targetClass = (iCrystalReportExportClass == null) ? iCrystalReportExportClass = loadClass("coldfusion.crystal9.ICrystalReportExport") : iCrystalReportExportClass;
		// Member order here must stay in step with the slot numbers passed to vtblInvoke below:
		// the first entry matches the 3 given here, and the rest follow as 4 through 8. Each
		// entry's trailing unnamed descriptor matches the extra return slot that every typed
		// method appends to its arguments.
		InterfaceDesc.add("bd10a9c0-07cc-11d2-beff-00a0c95a6a5c", (iCrystalReportExportProxyClass == null) ? iCrystalReportExportProxyClass = loadClass("coldfusion.crystal9.ICrystalReportExportProxy") : iCrystalReportExportProxyClass, null, 3, 
		new MemberDesc[]
		{
			new MemberDesc("setReportSource",  new Class[]{(objectClass == null) ? objectClass = loadClass("java.lang.Object") : objectClass}, new Param[]{new Param("pNewVal", 13, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}),
			new MemberDesc("export",  new Class[]{int.class, (stringClass == null) ? stringClass = loadClass("java.lang.String") : stringClass, (stringClass == null) ? stringClass = loadClass("java.lang.String") : stringClass, (stringClass == null) ? stringClass = loadClass("java.lang.String") : stringClass, (objectClass == null) ? objectClass = loadClass("java.lang.Object") : objectClass}, new Param[]{new Param("hWnd", 23, 2, 8, null, null), new Param("pBstrBranch", 8, 2, 8, null, null), new Param("bstrSubreportContext", 8, 2, 8, null, null), new Param("pBstrFormula", 8, 2, 8, null, null), new Param("vtPromptingInfo", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}),
			new MemberDesc("getFileName",  new Class[]{}, new Param[]{new Param("ppVal", 8, 20, 8, null, null)}),
			new MemberDesc("setFileName",  new Class[]{(stringClass == null) ? stringClass = loadClass("java.lang.String") : stringClass}, new Param[]{new Param("pNewVal", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}),
			new MemberDesc("getExportType",  new Class[]{(objectArrayClass == null) ? objectArrayClass = loadClass("[Ljava.lang.Object;") : objectArrayClass, (objectArrayClass == null) ? objectArrayClass = loadClass("[Ljava.lang.Object;") : objectArrayClass}, new Param[]{new Param("format", 16396, 4, 8, null, null), new Param("reserved", 16396, 4, 8, null, null), new Param("", 24, 0, 8, null, null)}),
			new MemberDesc("setExportType",  new Class[]{(objectClass == null) ? objectClass = loadClass("java.lang.Object") : objectClass, (objectClass == null) ? objectClass = loadClass("java.lang.Object") : objectClass}, new Param[]{new Param("format", 12, 2, 8, null, null), new Param("reserved", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null)})
		}
);
	}

	protected String getJintegraVersion(){return "2.2";}

	/**
	 * Connects to an object of class CLSID on host under this interface's fixed IID, passing
	 * authInfo through to Dispatch.
	 */
	public  ICrystalReportExportProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException
	{
		super(CLSID, "bd10a9c0-07cc-11d2-beff-00a0c95a6a5c", host, authInfo);
	}

	public ICrystalReportExportProxy()
	{
	}

	/**
	 * Wraps an existing object under this interface's fixed IID; the protected overloads let a
	 * subclass supply a different IID.
	 */
	public ICrystalReportExportProxy(Object obj) throws IOException
	{
		super(obj, "bd10a9c0-07cc-11d2-beff-00a0c95a6a5c");
	}

	protected ICrystalReportExportProxy(Object obj, String iid) throws IOException
	{
		super(obj, iid);
	}

	protected ICrystalReportExportProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException
	{
		super (CLSID, iid, host, authInfo);
	}

	public void addListener(String iidStr, Object theListener, Object theSource) throws IOException
	{
		super.addListener(iidStr, theListener, theSource);
	}

	public void removeListener(String iidStr, Object theListener) throws IOException
	{
		super.removeListener(iidStr, theListener);
	}

	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException
	{
		// An empty argument array gives a plain read by name; the dispatch id is looked up from
		// the name on every call.
		Variant[] parameters = new Variant[0];
		return super.invoke(name, getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}

	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException
	{
		// A null rhs becomes a fixed placeholder Variant rather than a null reference; any other
		// value is wrapped in a Variant named rhs.
		Variant[] parameters = new Variant[]{rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs)};
		return super.invoke(name, getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}

	public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException
	{
		// Each argument becomes a Variant named by its position, with nulls replaced by the same
		// placeholder as above. For {"a", null} this gives p0 holding "a" and p1 holding the
		// placeholder. A null array throws NullPointerException at parameters.length.
		Variant[] variantParameters = new Variant[parameters.length];
		for(int i = 0; i < parameters.length; i++)
			variantParameters[i] = parameters[i] == null ? new Variant("p"+i, 10, 2147614724L) : new Variant("p"+i, 12, parameters[i]);
		// An unknown name comes out of the id lookup as NoSuchFieldException and is rethrown as
		// NoSuchMethodException, without the original exception as its cause.
		try{ return super.invoke(name, getDispatchIdOfName(name), 1L, variantParameters).getVARIANT(); }
		catch(NoSuchFieldException nsfe){throw new NoSuchMethodException("There is no method called "+name);}
	}

	public void setReportSource( Object pNewVal) throws IOException,AutomationException
	{
		// The one-element array fills the unnamed last slot of the member table; nothing is read
		// back from it.
		Object[] zz_retVal = new Object[]{null};
		Object[] zz_parameters = new Object[]{pNewVal, zz_retVal};
		vtblInvoke("setReportSource", 3, zz_parameters);
	}

	public void export( int hWnd,  String pBstrBranch,  String bstrSubreportContext,  String pBstrFormula,  Object vtPromptingInfo) throws IOException,AutomationException
	{
		Object[] zz_retVal = new Object[]{null};
		// hWnd is boxed to Integer because the parameter array holds only objects.
		Object[] zz_parameters = new Object[]{new Integer(hWnd), pBstrBranch, bstrSubreportContext, pBstrFormula, vtPromptingInfo, zz_retVal};
		vtblInvoke("export", 4, zz_parameters);
	}

	public String getFileName() throws IOException, AutomationException
	{
		// The result comes back in element 0 of this array, which is passed as the only argument;
		// null is returned if the call writes nothing there.
		String[] zz_retVal = new String[]{null};
		Object[] zz_parameters = new Object[]{zz_retVal};
		vtblInvoke("getFileName", 5, zz_parameters);
		return zz_retVal[0];
	}

	public void setFileName( String pNewVal) throws IOException,AutomationException
	{
		Object[] zz_retVal = new Object[]{null};
		Object[] zz_parameters = new Object[]{pNewVal, zz_retVal};
		vtblInvoke("setFileName", 6, zz_parameters);
	}

	public void getExportType( Object[] format,  Object[] reserved) throws IOException,AutomationException
	{
		Object[] zz_retVal = new Object[]{null};
		Object[] zz_parameters = new Object[]{format, reserved, zz_retVal};
		// format and reserved are the caller's own arrays, passed on as they are; the method
		// returns nothing, so these arrays are the only way values reach the caller.
		vtblInvoke("getExportType", 7, zz_parameters);
	}

	public void setExportType( Object format,  Object reserved) throws IOException,AutomationException
	{
		Object[] zz_retVal = new Object[]{null};
		Object[] zz_parameters = new Object[]{format, reserved, zz_retVal};
		vtblInvoke("setExportType", 8, zz_parameters);
	}

    /**
     * Turns a missing class into NoClassDefFoundError, which is an Error, so a failed lookup in a
     * static block aborts class initialisation and needs no checked handler.
     */
    static java.lang.Class loadClass(String className)
	{
		try{return Class.forName(className);}
		catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
	}
}
