/*
 * Gives Java callers typed, read-only access to a COM field definition object through J-Integra's
 * Dispatch base class. The static block runs JIntegraInit.init() first. It then registers this
 * proxy with InterfaceDesc under the interface id, describing each getter's name and
 * out-parameter. Each getter hands vtblInvoke a one-element array and returns what the call stored
 * in it. Constructors pass either an existing object or a CLSID, host and credentials to the base
 * class. The by-name helpers reach members through dispatch-id lookup instead of vtable slots.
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

public class IFieldDefinitionProxy extends Dispatch implements IFieldDefinition, Serializable {
    /**
     * The Java interface this proxy stands for, resolved once while the class initializes.
     */
    public static final Class targetClass;
    
    static final int xxDummy = 0;
    
    /**
     * Class caches used by the null-check-and-assign expressions in the static block; because they
     * start null, each classForName lookup runs at most once per field.
     */
    static Class iFieldDefinitionClass;
    
    static Class iFieldDefinitionProxyClass;
    
    static Class iReportProxyClass;
    
    static {
        // Runs before InterfaceDesc.add, so the registration below comes after whatever setup it
        // performs.
        JIntegraInit.init();
        targetClass = (iFieldDefinitionClass == null) ? (iFieldDefinitionClass = classForName("coldfusion.crystal9.IFieldDefinition")) : iFieldDefinitionClass;
        // The entry order lines up with the slot numbers the getters pass to vtblInvoke: getKind
        // is the first entry and uses slot 7, getUseCount is the ninth and uses slot 15. Inserting
        // an entry would shift that pairing for every later getter. The getParent entry names
        // IReportProxy as the class for its out-parameter.
        InterfaceDesc.add("af37680d-6120-4e28-96dd-63fd2dc27b7a", (iFieldDefinitionProxyClass == null) ? (iFieldDefinitionProxyClass = classForName("coldfusion.crystal9.IFieldDefinitionProxy")) : iFieldDefinitionProxyClass, null, 7, new MemberDesc[] {
            new MemberDesc("getKind", new Class[] {
              
            }, new Param[] {
                new Param("pKind", 3, 20, 0, "af376764-6120-4e28-96dd-63fd2dc27b7a", null)
            }), new MemberDesc("getValueType", new Class[] {
              
            }, new Param[] {
                new Param("pValueType", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null)
            }), new MemberDesc("getNumberOfBytes", new Class[] {
              
            }, new Param[] {
                new Param("pNumberOfBytes", 2, 20, 8, null, null)
            }), new MemberDesc("getName", new Class[] {
              
            }, new Param[] {
                new Param("pName", 8, 20, 8, null, null)
            }), new MemberDesc("getValue", new Class[] {
              
            }, new Param[] {
                new Param("pValue", 12, 20, 8, null, null)
            }), new MemberDesc("getParent", new Class[] {
              
            }, new Param[] {
                new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", (iReportProxyClass == null) ? (iReportProxyClass = classForName("coldfusion.crystal9.IReportProxy")) : iReportProxyClass)
            }), new MemberDesc("getPreviousValue", new Class[] {
              
            }, new Param[] {
                new Param("pPreValue", 12, 20, 8, null, null)
            }), new MemberDesc("getNextValue", new Class[] {
              
            }, new Param[] {
                new Param("pNextValue", 12, 20, 8, null, null)
            }), new MemberDesc("getUseCount", new Class[] {
              
            }, new Param[] {
                new Param("pCount", 3, 20, 8, null, null)
            })
        });
    }
    
    /**
     * Overrides the base-class hook with a fixed version string.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }
    
    /**
     * Sends the same interface id string that the static block registers, together with the
     * caller's CLSID, host and credentials.
     */
    public IFieldDefinitionProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
        super(CLSID, "af37680d-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }
    
    public IFieldDefinitionProxy() {
    }
    
    /**
     * Wraps an existing object under this interface's fixed id.
     */
    public IFieldDefinitionProxy(Object obj) throws IOException {
        super(obj, "af37680d-6120-4e28-96dd-63fd2dc27b7a");
    }
    
    /**
     * The protected forms let a subclass supply a different interface id.
     */
    protected IFieldDefinitionProxy(Object obj, String iid) throws IOException {
        super(obj, iid);
    }
    
    protected IFieldDefinitionProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
        super(CLSID, iid, host, authInfo);
    }
    
    public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
        super.addListener(iidStr, theListener, theSource);
    }
    
    public void removeListener(String iidStr, Object theListener) throws IOException {
        super.removeListener(iidStr, theListener);
    }
    
    /**
     * Looks up the dispatch id for name on every call, then invokes with flag 2L and no arguments;
     * a name the object lacks surfaces as NoSuchFieldException.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
        Variant[] parameters = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
        // A null rhs is not wrapped as a value but becomes a placeholder variant of type 10.
        // Unlike the one-argument form, rhs is sent as the only argument, still with flag 2L.
        Variant[] parameters = new Variant[]{ (rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    
    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        // parameters must not be null; an empty array makes a call with no arguments. Arguments
        // are named p0, p1 and so on by position, and each null gets the same placeholder variant
        // used for a null rhs.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; ++i) {
          variantParameters[i] =
            (parameters[i] == null) ?
              new Variant("p" + i, 10, 2147614724L) :
              new Variant("p" + i, 12, parameters[i]);
        }
        try {
          // Uses flag 1L where the property helpers use 2L. A NoSuchFieldException from either the
          // lookup or the call is rethrown as NoSuchMethodException, and the original exception is
          // not kept as the cause.
          return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
          throw new NoSuchMethodException("There is no method called " + name);
        }
    }
    
    public int getKind() throws IOException, AutomationException {
        // Every getter uses this out-parameter shape: vtblInvoke writes the result into element 0
        // of the array passed last. If nothing is written, the initial 0 is returned.
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = new Object[] {zz_retVal};
        vtblInvoke("getKind", 7, zz_parameters);
        return zz_retVal[0];
    }
    
    public int getValueType() throws IOException, AutomationException {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = new Object[] {zz_retVal};
        vtblInvoke("getValueType", 8, zz_parameters);
        return zz_retVal[0];
    }
    
    public short getNumberOfBytes() throws IOException, AutomationException {
        // A short array, so the byte count comes back as a 16-bit value.
        short[] zz_retVal = { 0 };
        Object[] zz_parameters = new Object[] {zz_retVal};
        vtblInvoke("getNumberOfBytes", 9, zz_parameters);
        return zz_retVal[0];
    }
    
    public String getName() throws IOException, AutomationException {
        // Starts at null, so a call that writes nothing yields null rather than an empty string.
        String[] zz_retVal = { null };
        Object[] zz_parameters = new Object[] {zz_retVal};
        vtblInvoke("getName", 10, zz_parameters);
        return zz_retVal[0];
    }
    
    public Object getValue() throws IOException, AutomationException {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = new Object[] {zz_retVal};
        vtblInvoke("getValue", 11, zz_parameters);
        return zz_retVal[0];
    }
    
    public IReport getParent() throws IOException, AutomationException {
        // Typed as IReport, while the registered descriptor names IReportProxy as the class for
        // this result.
        IReport[] zz_retVal = { null };
        Object[] zz_parameters = new Object[] {zz_retVal};
        vtblInvoke("getParent", 12, zz_parameters);
        return zz_retVal[0];
    }
    
    public Object getPreviousValue() throws IOException, AutomationException {
        // Same Object out-parameter shape as getValue, on the next slot (13); getNextValue uses
        // 14.
        Object[] zz_retVal = { null };
        Object[] zz_parameters = new Object[] {zz_retVal};
        vtblInvoke("getPreviousValue", 13, zz_parameters);
        return zz_retVal[0];
    }
    
    public Object getNextValue() throws IOException, AutomationException {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = new Object[] {zz_retVal};
        vtblInvoke("getNextValue", 14, zz_parameters);
        return zz_retVal[0];
    }
    
    public int getUseCount() throws IOException, AutomationException {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = new Object[] {zz_retVal};
        vtblInvoke("getUseCount", 15, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, keeping the message, so
     * it can be called inside static-block expressions. A missing class then fails initialization
     * of the proxy.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
