/*
 * Implements the ICrystalReportSourceProperties2 queries for a COM object by extending the proxy
 * for the base interface. The two base queries are not defined here and so come from that parent.
 * The static initializer registers a descriptor for this interface's IID that names the base IID
 * and lists the two new members. supportsExport and supportsSearchExpert then call vtblInvoke at
 * slots 5 and 6 and read their answer from a one-element boolean array. The name-based helpers
 * resolve names on each call, as in the events proxy.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

public class ICrystalReportSourceProperties2Proxy extends ICrystalReportSourcePropertiesProxy implements ICrystalReportSourceProperties2, java.io.Serializable {
    
    protected String getJintegraVersion() { return "2.2"; }
    
    public static final Class targetClass;
    
    final static int xxDummy = 0;
    
    // cache of class instances
    static Class iCrystalReportSourceProperties2Class;
    static Class iCrystalReportSourceProperties2ProxyClass;
    
    static {
        
        JIntegraInit.init();
        
        targetClass = iCrystalReportSourceProperties2Class == null ? (iCrystalReportSourceProperties2Class = loadClass("coldfusion.crystal9.ICrystalReportSourceProperties2")) : iCrystalReportSourceProperties2Class;
        // The third argument is the base interface's IID. The 5 matches the slot supportsExport
        // uses, and supportsSearchExpert takes the next one, 6, so MemberDesc order and slot
        // numbers must move together. Each member's single Param, pVal, corresponds to the
        // boolean[] holder its method passes.
        InterfaceDesc.add("b25f55d1-2313-11d2-bf21-00a0c95a6a5c", iCrystalReportSourceProperties2ProxyClass == null ? (iCrystalReportSourceProperties2ProxyClass = loadClass("coldfusion.crystal9.ICrystalReportSourceProperties2Proxy")) : iCrystalReportSourceProperties2ProxyClass, "6876d971-f0f2-11d1-bedf-00a0c95a6a5c", 5, new MemberDesc[] {
            new MemberDesc("supportsExport", new Class[]{}, new Param[] { 
                new Param("pVal", 11, 20, 8, null, null)
            }),
            new MemberDesc("supportsSearchExpert", new Class[]{}, new Param[] { 
                new Param("pVal", 11, 20, 8, null, null)
            })
        });
        
    }
    
    
    public ICrystalReportSourceProperties2Proxy(String clsIdStr, String host, AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException {
        // The public constructors fix this interface's IID and pass everything else to the base
        // proxy's matching constructor; the protected ones forward an IID the caller chooses.
        super(clsIdStr, "b25f55d1-2313-11d2-bf21-00a0c95a6a5c", host, authInfo);
    }
    
    public ICrystalReportSourceProperties2Proxy() {
    }
    
    public ICrystalReportSourceProperties2Proxy(Object obj) throws java.io.IOException {
        super(obj, "b25f55d1-2313-11d2-bf21-00a0c95a6a5c");
    }
    
    
    protected ICrystalReportSourceProperties2Proxy(Object obj, String iidStr) throws java.io.IOException {
        super(obj, iidStr);
    }
    
    
    protected ICrystalReportSourceProperties2Proxy(String clsIdStr, String iidStr, String host, AuthInfo authInfo) throws java.io.IOException {
        super(clsIdStr, iidStr, host, authInfo);
    }
    
    
    public void addListener(String iidStr, Object theListener, Object theSource) throws java.io.IOException {
        super.addListener(iidStr, theListener, theSource);
    }
    
    public void removeListener(String iidStr, Object theListener) throws java.io.IOException {
        super.removeListener(iidStr, theListener);
    }
    
    
    public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException {
        final Variant zz_parameters[] = new Variant[0];
        
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, zz_parameters).getVARIANT();
    }
    
    
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, AutomationException {
        // A null rhs becomes a Variant built with 10 and a fixed constant, and anything else
        // becomes one built with 12 that wraps it.
        final Variant zz_parameters[] = new Variant[] { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
        
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, zz_parameters).getVARIANT();
    }
    
    
    /**
     * The arguments become Variants p0, p1 and so on, with the same null handling as rhs; a
     * NoSuchFieldException from the lookup or the call surfaces as NoSuchMethodException.
     */
    public Object invokeMethodByName(String name, Object[] list) throws NoSuchMethodException, java.io.IOException, AutomationException {
        final Variant zz_parameters[] = new Variant[list.length];
        
        for (int index = 0; index < list.length; index += 1) {
            zz_parameters[index] = list[index] == null ? new Variant("p" + index, 10, 2147614724L) : new Variant("p" + index, 12, list[index]);
        }
        
        try {
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, zz_parameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }
    

    public boolean supportsExport() throws java.io.IOException, AutomationException {
        // The holder starts false and is the only argument; whatever vtblInvoke at slot 5 leaves
        // in element 0 is returned, so the result stays false if the call writes nothing.
        boolean[] zz_retVal = new boolean[1];
        zz_retVal[0] = false;
        Object [] zz_parameters = { zz_retVal };
        vtblInvoke("supportsExport", 5, zz_parameters);
        return zz_retVal[0];
    }

    public boolean supportsSearchExpert() throws java.io.IOException, AutomationException {
        // Same pattern at slot 6, the slot after supportsExport in the registered member list.
        boolean[] zz_retVal = new boolean[1];
        zz_retVal[0] = false;
        Object [] zz_parameters = { zz_retVal };
        vtblInvoke("supportsSearchExpert", 6, zz_parameters);
        return zz_retVal[0];
    }


    // find the specified class
    static Class loadClass(String className) {
        // Turns a missing class into an unchecked NoClassDefFoundError so the static initializer
        // needs no catch; the error aborts initialization of this class.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
