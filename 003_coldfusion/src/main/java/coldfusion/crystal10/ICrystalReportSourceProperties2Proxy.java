/*
 * Extends the properties proxy with the two capability queries added by
 * ICrystalReportSourceProperties2, and calls them through fixed vtable slots on the wrapped COM
 * object. The constructors pass this interface's id up the chain, so the inherited plumbing binds
 * to the extended interface. The by-name methods repeat the same dispatch path as the other
 * proxies. The static block registers the interface with InterfaceDesc, names
 * ICrystalReportSourceProperties as its parent, and gives slot 5 as the first slot of the added
 * members.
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

public class ICrystalReportSourceProperties2Proxy extends ICrystalReportSourcePropertiesProxy implements ICrystalReportSourceProperties2, Serializable {
    
    
    public static final Class targetClass;
    
    static {
        // force init of package
        JIntegraInit.init();
    } // static init
    
    static final int xxDummy = 0;
    
    
    protected String getJintegraVersion() {
        return "2.2";
    }
    
    
	static Class cachedProperties2Class;
    static Class cachedProperties2ProxyClass;

    /**
     * Passes this interface's id, not the parent's, through the parent's four-argument
     * constructor.
     */
    public ICrystalReportSourceProperties2Proxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
        super(CLSID, "b25f55d1-2313-11d2-bf21-00a0c95a6a5c", host, authInfo);
    }
    
    public ICrystalReportSourceProperties2Proxy() {
        super();
    }
    
    
    public ICrystalReportSourceProperties2Proxy(Object obj) throws IOException {
        super(obj, "b25f55d1-2313-11d2-bf21-00a0c95a6a5c");
    }
    
    
    protected ICrystalReportSourceProperties2Proxy(Object obj, String iid) throws IOException {
        super(obj, iid);
    }
    
    
    protected ICrystalReportSourceProperties2Proxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
        super(CLSID, iid, host, authInfo);
    }
    
    public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
        super.addListener(iidStr, theListener, theSource);
    }
    
    public void removeListener(String iidStr, Object theListener) throws IOException {
        super.removeListener(iidStr, theListener);
    }
    
    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
        Variant[] parameters = new Variant[0];
        return super.invoke(name,super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    
    /**
     * A null rhs becomes a fixed substitute Variant; otherwise the value is wrapped under the name
     * rhs. The single argument is sent with the same flag as the plain getter.
     */
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
        Variant[] parameters = new Variant[1];
        parameters[0] = (rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs);
        return super.invoke(name,super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    
    /**
     * Wraps each argument as p0, p1 and so on with the same null substitution, and rethrows a
     * lookup failure as NoSuchMethodException.
     */
    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        Variant[] variantParameters = new Variant[parameters.length];
        for(int i=0; i<parameters.length; i++) {
            variantParameters[i] = (parameters[i] == null) ? new Variant("p"+i, 10, 2147614724L) : new Variant("p"+i, 12, parameters[i]);
        }
        
        try {
            return super.invoke(name,super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch(NoSuchFieldException nsfe) {
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    public boolean supportsExport() throws IOException, AutomationException {
        boolean[] zz_retVal = {false};
        // vtblInvoke fills this one-element out array, which starts as false, and its first
        // element is the value returned. Slot 5 is the first slot registered for this interface.
        Object[] zz_parameters = {zz_retVal};
        vtblInvoke("supportsExport", 5, zz_parameters);
        return zz_retVal[0];
    }

    public boolean supportsSearchExpert() throws IOException, AutomationException {
        boolean[] zz_retVal = {false};
        Object[] zz_parameters = {zz_retVal};
        // Slot 6 follows supportsExport, and both slots must match the order of the MemberDescs
        // below.
        vtblInvoke("supportsSearchExpert", 6, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Converts a missing class into NoClassDefFoundError, so static initialisation fails with an
     * Error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static {
        targetClass = (cachedProperties2Class != null) ? cachedProperties2Class : (cachedProperties2Class = loadClass("coldfusion.crystal10.ICrystalReportSourceProperties2"));
        // The third argument is the same id string that ICrystalReportSourceProperties declares,
        // and 5 is the first slot, matching supportsExport. Each member takes no Java arguments
        // and has a single Param for its returned value.
        InterfaceDesc.add("b25f55d1-2313-11d2-bf21-00a0c95a6a5c", (cachedProperties2ProxyClass != null) ? cachedProperties2ProxyClass : (cachedProperties2ProxyClass = loadClass("coldfusion.crystal10.ICrystalReportSourceProperties2Proxy")), "6876d971-f0f2-11d1-bedf-00a0c95a6a5c", 5, 
                          new MemberDesc[] {
                          new MemberDesc("supportsExport", new Class[] {}, new Param[] {new Param("pVal", 11, 20, 8, null, null), }),
                          new MemberDesc("supportsSearchExpert", new Class[] {}, new Param[] {new Param("pVal", 11, 20, 8, null, null), }),
                          }
                         );
    } // static init
    
   
}
