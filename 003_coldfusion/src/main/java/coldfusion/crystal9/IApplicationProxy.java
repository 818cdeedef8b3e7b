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

/**
 * Proxy that forwards every IApplication call to a COM object through J-Integra, in the form of the
 * other proxies of this package. Each typed method calls vtblInvoke with a fixed slot number; the
 * static block registers the member table that the runtime uses to marshal those calls, so the
 * methods, the table and the slot numbers must stay in step (the order is that of IApplication).
 */
public class IApplicationProxy extends Dispatch
  implements IApplication, Serializable
{
    protected String getJintegraVersion() {return "2.2";}
    /**
     * Set once in the static block to the IApplication interface, the type this proxy stands for.
     */
    public final static Class targetClass;
    static final int xxDummy = 0;

    static Class iApplicationClass;
    static Class iApplicationProxyClass;
    static Class iReportProxyClass;
    static Class objectArrayClass;
    static Class objectClass;
    static Class stringClass;

    static {
        // Called first, so whatever it prepares is in place before any class is loaded or the
        // member table is registered.
        JIntegraInit.init();
        // Each class$ result is cached in its static field on first use, so later lookups of the
        // same class in this block reuse it.
        targetClass =
          (iApplicationClass == null ?
              iApplicationClass = class$("coldfusion.crystal9.IApplication") :
              iApplicationClass);

        // Registers the member table under this interface id. Entries go to consecutive slots
        // from 7 (openReport) to 18 (setLicenseKeycode) in the order listed.
        InterfaceDesc.add("af376830-6120-4e28-96dd-63fd2dc27b7a",
          iApplicationProxyClass == null ? iApplicationProxyClass = class$("coldfusion.crystal9.IApplicationProxy") : iApplicationProxyClass, null, 7,
            new MemberDesc[] {
                new MemberDesc("openReport",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("filename", 8, 2, 8, null, null),
                        new Param("options", 12, 2, 8, null, null),
                        new Param("pVal", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", iReportProxyClass == null ? iReportProxyClass = class$("coldfusion.crystal9.IReportProxy") : iReportProxyClass) }),
                new MemberDesc("canClose",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("logOnServer",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("pdsnn", 8, 2, 8, null, null),
                        new Param("dbn", 8, 2, 8, null, null),
                        new Param("userID", 12, 2, 8, null, null),
                        new Param("uPwd", 12, 2, 8, null, null),
                        new Param("password", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("logOffServer",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("pdsnn", 8, 2, 8, null, null),
                        new Param("dbn", 8, 2, 8, null, null),
                        new Param("userID", 12, 2, 8, null, null),
                        new Param("uPwd", 12, 2, 8, null, null),
                        new Param("password", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("setMorePrintEngineErrorMessages",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("morePrintEngineErrors", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("setMatchLogOnInfo",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("matchLogOnInfo", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("newReport",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", iReportProxyClass == null ? iReportProxyClass = class$("coldfusion.crystal9.IReportProxy") : iReportProxyClass) }),
                new MemberDesc("getVersion",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 2, 20, 8, null, null) }),
                new MemberDesc("logOnServerEx",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("pdsnn", 8, 2, 8, null, null),
                        new Param("dbn", 8, 2, 8, null, null),
                        new Param("userID", 12, 2, 8, null, null),
                        new Param("uPwd", 12, 2, 8, null, null),
                        new Param("password", 12, 2, 8, null, null),
                        new Param("numberOfTables", 12, 2, 8, null, null),
                        new Param("tableIndexes", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("logOnServerWithPrivateInfo",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("dbn", 8, 2, 8, null, null),
                        new Param("privateData", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getLicenseStatus",
                    new Class[] { objectArrayClass == null ? objectArrayClass = class$("[Ljava.lang.Object;") : objectArrayClass, objectArrayClass == null ? objectArrayClass = class$("[Ljava.lang.Object;") : objectArrayClass },
                    new Param[] {
                        new Param("checkResult", 16396, 4, 8, null, null),
                        new Param("contactMessage", 16396, 4, 8, null, null),
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setLicenseKeycode",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("licenseKeycode", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) })
            }
        );
    }

    /**
     * Builds a new COM object from CLSID on the given host and binds it to this interface id.
     */
    public IApplicationProxy(String CLSID, String host, AuthInfo authInfo)
      throws UnknownHostException, IOException
    {
        // This interface id must be the same one the static block registers. Otherwise calls would
        // be marshalled against a different member table.
        super(CLSID, "af376830-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * No-argument constructor with no binding, for the runtime and serialization.
     */
    public IApplicationProxy() {}

    /**
     * Wraps an existing COM reference, such as one returned by another proxy, as an IApplication.
     */
    public IApplicationProxy(Object obj) throws IOException
    {
        // The same interface id as in the static block binds the wrapped reference to this proxy's
        // member table.
        super(obj, "af376830-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Lets a subclass bind the wrapped reference to a different interface id while reusing these
     * methods.
     */
    protected IApplicationProxy(Object obj, String iid) throws IOException
    {
        super(obj, iid);
    }

    /**
     * Lets a subclass create the COM object under a different interface id.
     */
    protected IApplicationProxy(String CLSID, String iid, String host, AuthInfo authInfo)
      throws IOException
    {
        super(CLSID, iid, host, authInfo);
    }

    /**
     * Exposes the inherited listener registration publicly, with no change in behaviour.
     */
    public void addListener(String iidStr, Object theListener, Object theSource)
      throws IOException
    {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(String iidStr, Object theListener)
      throws IOException
    {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Late-bound property read by name; 2L selects the property-read form of invoke.
     */
    public Object getPropertyByName(String name)
      throws NoSuchFieldException, IOException, AutomationException
    {
        Variant[] parameters = new Variant[0];
        // The dispatch id is looked up by name on every call and is not cached. An unknown name
        // surfaces as NoSuchFieldException from getDispatchIdOfName.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Late-bound property read with one argument; a null rhs is sent as an omitted argument.
     */
    public Object getPropertyByName(String name, Object rhs)
      throws NoSuchFieldException, IOException, AutomationException
    {
        Variant[] parameters = {
            rhs == null ?
            new Variant("rhs", 10, 2147614724L) :
            new Variant("rhs", 12, rhs)
        };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Late-bound method call by name; null elements are sent as omitted arguments.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
      throws NoSuchMethodException, IOException, AutomationException
    {
        // A null parameters array throws NullPointerException here. An empty array makes a call
        // with no arguments. Arguments are named p0, p1 and so on by position.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            // Each non-null argument is wrapped with the same variant type, 12, whatever its Java
            // class. The runtime converts it from there.
            variantParameters[i] = parameters[i] == null ?
                new Variant("p" + i, 10, 2147614724L) :
                new Variant("p" + i, 12, parameters[i]);
        }
        try {
            // A name lookup that fails raises NoSuchFieldException, which is rethrown as
            // NoSuchMethodException to fit this method's signature. Only the name is kept in the
            // message, and the original exception is not chained.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    public IReport openReport(String filename, Object options)
      throws IOException, AutomationException
    {
        IReport[] retVal = new IReport[1];
        Object[] parameters = {filename, options, retVal};
        // Slot 7 is the first slot registered in the static block, and the argument order must
        // match that entry's Param list. The result is not returned by vtblInvoke but written into
        // retVal[0], which must stay last to line up with the trailing pVal entry.
        vtblInvoke("openReport", 7, parameters);
        return retVal[0];
    }

    public boolean canClose()
      throws IOException, AutomationException
    {
        // The boolean result comes back through this one-element array, which is filled during
        // vtblInvoke.
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("canClose", 8, parameters);
        return retVal[0];
    }

    public void logOnServer(String pdsnn, String dbn, Object userID, Object uPwd, Object password)
      throws IOException, AutomationException
    {
        // Methods with no result still pass a one-element array last. It lines up with the unnamed
        // final Param of each table entry, and dropping it would leave the array one short of the
        // registered list.
        Object[] retVal = new Object[1];
        Object[] parameters = {pdsnn, dbn, userID, uPwd, password, retVal};
        vtblInvoke("logOnServer", 9, parameters);
    }

    public void logOffServer(String pdsnn, String dbn, Object userID, Object uPwd, Object password)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {pdsnn, dbn, userID, uPwd, password, retVal};
        vtblInvoke("logOffServer", 10, parameters);
    }

    public void setMorePrintEngineErrorMessages(boolean morePrintEngineErrors)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        // The primitive is boxed because parameters is an Object[]. A new Boolean is allocated on
        // every call.
        Object[] parameters = {new Boolean(morePrintEngineErrors), retVal};
        vtblInvoke("setMorePrintEngineErrorMessages", 11, parameters);
    }

    public void setMatchLogOnInfo(boolean matchLogOnInfo)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(matchLogOnInfo), retVal};
        vtblInvoke("setMatchLogOnInfo", 12, parameters);
    }

    public IReport newReport()
      throws IOException, AutomationException
    {
        IReport[] retVal = new IReport[1];
        Object[] parameters = {retVal};
        vtblInvoke("newReport", 13, parameters);
        return retVal[0];
    }

    public short getVersion()
      throws IOException, AutomationException
    {
        // The table marks this result with a different type code from the boolean results, so it
        // is read back as a short.
        short[] retVal = new short[1];
        Object[] parameters = {retVal};
        vtblInvoke("getVersion", 14, parameters);
        return retVal[0];
    }

    public void logOnServerEx(String pdsnn, String dbn, Object userID, Object uPwd, Object password, Object numberOfTables, Object tableIndexes)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        // Seven arguments plus retVal make eight entries, matching the eight Params registered for
        // logOnServerEx. Adding or reordering an argument here needs the same change in the table.
        Object[] parameters = {pdsnn, dbn, userID, uPwd, password, numberOfTables, tableIndexes, retVal};
        vtblInvoke("logOnServerEx", 15, parameters);
    }

    public void logOnServerWithPrivateInfo(String dbn, Object privateData)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {dbn, privateData, retVal};
        vtblInvoke("logOnServerWithPrivateInfo", 16, parameters);
    }

    public boolean getLicenseStatus(Object[] checkResult, Object[] contactMessage)
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        // checkResult and contactMessage go to the runtime as the caller's own arrays. The table
        // lists them with a different flag from the plain inputs, so the caller should read them
        // after the call rather than treat them as inputs only.
        Object[] parameters = {checkResult, contactMessage, retVal};
        vtblInvoke("getLicenseStatus", 17, parameters);
        return retVal[0];
    }

    public void setLicenseKeycode(String licenseKeycode)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {licenseKeycode, retVal};
        vtblInvoke("setLicenseKeycode", 18, parameters);
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class class$(String className) {
        try {
            // A missing class becomes an unchecked error. That lets class$ be used inside the
            // static block and field expressions without a try.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
