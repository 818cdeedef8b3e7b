/*
 * Lets Java code call the extended printer-port COM interface through J-Integra's Dispatch, in the
 * same way as the export proxy. The static block registers the IID and a six-entry member table
 * whose order matches the vtbl slots 3 to 8 used by the typed methods. print packs its arguments,
 * boxing the short, and ignores the trailing return slot. Each getter passes a one-element array
 * and returns its first element. The ...ByName methods give late-bound access by looking up
 * dispatch ids from names.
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

public class ICrystalReportPrinterPortExProxy extends Dispatch implements ICrystalReportPrinterPortEx, Serializable
{
	/**
	 * Resolved to the ICrystalReportPrinterPortEx interface during static initialisation.
	 */
	public static final java.lang.Class targetClass;

	static final int xxDummy = 0;

	/**
	 * Class caches filled on first need during the static block; stringClass serves both string
	 * arguments of print.
	 */
	static Class printerPortExClass = null;
	static Class printerPortExProxyClass = null;
	static Class stringClass = null;

	static
	{
		JIntegraInit.init();
  		targetClass = (printerPortExClass == null) ? printerPortExClass = loadClass("coldfusion.crystal9.ICrystalReportPrinterPortEx") : printerPortExClass;
		// Member order must stay in step with the slot numbers in the methods below: print takes
		// slot 3, and the five getters take slots 4 to 8 in the order listed here.
		InterfaceDesc.add("b4742143-45a6-11d1-abec-00a0c9274b91", (printerPortExProxyClass == null) ? printerPortExProxyClass = loadClass("coldfusion.crystal9.ICrystalReportPrinterPortExProxy") : printerPortExProxyClass, null, 3, 
		new MemberDesc[]
		{
			new MemberDesc("print",  new Class[]{(stringClass == null) ? stringClass = loadClass("java.lang.String") : stringClass, short.class, (stringClass == null) ? stringClass = loadClass("java.lang.String") : stringClass}, new Param[]{new Param("pBstrBranch", 8, 2, 8, null, null), new Param("drillDownLevel", 2, 2, 8, null, null), new Param("bstrSubreportContext", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}),
			new MemberDesc("getPrinterName",  new Class[]{}, new Param[]{new Param("ppPrinterName", 8, 20, 8, null, null)}),
			new MemberDesc("getDriverName",  new Class[]{}, new Param[]{new Param("ppDriverName", 8, 20, 8, null, null)}),
			new MemberDesc("getPortName",  new Class[]{}, new Param[]{new Param("ppPortName", 8, 20, 8, null, null)}),
			new MemberDesc("getPaperOrientation",  new Class[]{}, new Param[]{new Param("pPaperOrientation", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null)}),
			new MemberDesc("getPaperSize",  new Class[]{}, new Param[]{new Param("pPaperSize", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null)})
		}
);
	}

	protected String getJintegraVersion(){return "2.2";}

	/**
	 * Connects to an object of class CLSID on host under this interface's fixed IID.
	 */
	public  ICrystalReportPrinterPortExProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException
	{
		super(CLSID, "b4742143-45a6-11d1-abec-00a0c9274b91", host, authInfo);
	}

	public ICrystalReportPrinterPortExProxy()
	{
	}

	/**
	 * Wraps an existing object under the fixed IID; the protected overloads accept another IID for
	 * subclasses.
	 */
	public ICrystalReportPrinterPortExProxy(Object obj) throws IOException
	{
		super(obj, "b4742143-45a6-11d1-abec-00a0c9274b91");
	}

	protected ICrystalReportPrinterPortExProxy(Object obj, String iid) throws IOException
	{
		super(obj, iid);
	}

	protected ICrystalReportPrinterPortExProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException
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
		Variant[] parameters = new Variant[0];
		return super.invoke(name, getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}

	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException
	{
		// A null rhs is replaced by a placeholder Variant rather than passed as null.
		Variant[] parameters = new Variant[]{rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs)};
		return super.invoke(name, getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}

	public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException
	{
		// Arguments are named by position as p0, p1 and so on; a null parameters array throws
		// NullPointerException here.
		Variant[] variantParameters = new Variant[parameters.length];
		for(int i = 0; i < parameters.length; i++)
			variantParameters[i] = parameters[i] == null ? new Variant("p"+i, 10, 2147614724L) : new Variant("p"+i, 12, parameters[i]);
		// A failed name lookup is reported as NoSuchMethodException, and the original exception is
		// dropped.
		try{ return super.invoke(name, getDispatchIdOfName(name), 1L, variantParameters).getVARIANT(); }
		catch(NoSuchFieldException nsfe){throw new NoSuchMethodException("There is no method called "+name);}
	}

	public void print( String pBstrBranch,  short drillDownLevel,  String bstrSubreportContext) throws IOException,AutomationException
	{
		Object[] zz_retVal = new Object[]{null};
		// drillDownLevel is boxed to Short so it fits the Object array; null branch or context
		// strings are passed along unchanged.
		Object[] zz_parameters = new Object[]{pBstrBranch, new Short(drillDownLevel), bstrSubreportContext, zz_retVal};
		vtblInvoke("print", 3, zz_parameters);
	}

	public String getPrinterName() throws IOException, AutomationException
	{
		// The result is read from element 0, which stays null if the call writes nothing there.
		String[] zz_retVal = new String[]{null};
		Object[] zz_parameters = new Object[]{zz_retVal};
		vtblInvoke("getPrinterName", 4, zz_parameters);
		return zz_retVal[0];
	}

	public String getDriverName() throws IOException, AutomationException
	{
		String[] zz_retVal = new String[]{null};
		Object[] zz_parameters = new Object[]{zz_retVal};
		vtblInvoke("getDriverName", 5, zz_parameters);
		return zz_retVal[0];
	}

	public String getPortName() throws IOException, AutomationException
	{
		String[] zz_retVal = new String[]{null};
		Object[] zz_parameters = new Object[]{zz_retVal};
		vtblInvoke("getPortName", 6, zz_parameters);
		return zz_retVal[0];
	}

	public int getPaperOrientation() throws IOException, AutomationException
	{
		// Element 0 starts at 0, so 0 is returned if the call leaves it untouched.
		int[] zz_retVal = new int[]{0};
		Object[] zz_parameters = new Object[]{zz_retVal};
		vtblInvoke("getPaperOrientation", 7, zz_parameters);
		return zz_retVal[0];
	}

	public int getPaperSize() throws IOException, AutomationException
	{
		int[] zz_retVal = new int[]{0};
		Object[] zz_parameters = new Object[]{zz_retVal};
		vtblInvoke("getPaperSize", 8, zz_parameters);
		return zz_retVal[0];
	}

    /**
     * As in the export proxy, a missing class becomes NoClassDefFoundError, so a failure in the
     * static block aborts class initialisation.
     */
    static java.lang.Class loadClass(String className)
	{
		try{return Class.forName(className);}
		catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
	}
}
