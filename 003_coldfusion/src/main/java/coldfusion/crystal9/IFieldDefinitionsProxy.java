/*
 * Implements IFieldDefinitions over J-Integra's Dispatch by turning each Java call into a vtable
 * call. The static block runs JIntegraInit.init(). It then registers six member descriptions under
 * the IID that the public constructors also send to Dispatch, and their order lines up with
 * vtblInvoke slots 7 to 12. Getters return the value written into a one-element array. add and
 * delete send their argument and ignore the slot that is filled. The by-name helpers give
 * late-bound access through dispatch-id lookup.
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
import java.util.Enumeration;

public class IFieldDefinitionsProxy extends Dispatch implements IFieldDefinitions, Serializable {
    public static final Class targetClass;
    
    static final int xxDummy = 0;
    
    static Class iFieldDefinitionsClass;
    
    static Class iFieldDefinitionsProxyClass;
    
    static Class iFieldDefinitionProxyClass;
    
    static Class iReportObjectProxyClass;
    
    /**
     * Shared by the add and delete descriptors, so the second use finds it already set and skips
     * the lookup.
     */
    static Class objectClass;
    
    static {
        JIntegraInit.init();
        targetClass = (iFieldDefinitionsClass == null) ? (iFieldDefinitionsClass = classForName("coldfusion.crystal9.IFieldDefinitions")) : iFieldDefinitionsClass;
        // The slots pair as follows: get_NewEnum 7, getItem 8, getCount 9, getParent 10, add 11,
        // delete 12. getItem declares Integer.TYPE, which matches the boxed int the method sends,
        // and names IFieldDefinitionProxy as its result class. add and delete each declare one
        // Object argument but two Params, the second unnamed, so their methods send two values.
        InterfaceDesc.add("af376851-6120-4e28-96dd-63fd2dc27b7a", (iFieldDefinitionsProxyClass == null) ? (iFieldDefinitionsProxyClass = classForName("coldfusion.crystal9.IFieldDefinitionsProxy")) : iFieldDefinitionsProxyClass, null, 7, new MemberDesc[] {
            new MemberDesc("get_NewEnum", new Class[] {
              
            }, new Param[] {
                new Param("ppNewEnum", 13, 20, 8, null, null)
            }), new MemberDesc("getItem", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("index", 3, 2, 8, null, null), new Param("ppFieldDefinition", 29, 20, 4, "af37680d-6120-4e28-96dd-63fd2dc27b7a", (iFieldDefinitionProxyClass == null) ? (iFieldDefinitionProxyClass = classForName("coldfusion.crystal9.IFieldDefinitionProxy")) : iFieldDefinitionProxyClass)
            }), new MemberDesc("getCount", new Class[] {
              
            }, new Param[] {
                new Param("pCount", 3, 20, 8, null, null)
            }), new MemberDesc("getParent", new Class[] {
              
            }, new Param[] {
                new Param("ppReportObject", 29, 20, 4, "af376808-6120-4e28-96dd-63fd2dc27b7a", (iReportObjectProxyClass == null) ? (iReportObjectProxyClass = classForName("coldfusion.crystal9.IReportObjectProxy")) : iReportObjectProxyClass)
            }), new MemberDesc("add", new Class[] {
                (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass
            }, new Param[] {
                new Param("field", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("delete", new Class[] {
                (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass
            }, new Param[] {
                new Param("field", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            })
        });
    }
    
    protected String getJintegraVersion() {
        return "2.2";
    }
    
    /**
     * Uses the same IID string registered above, so vtable calls resolve against the descriptors
     * in the static block.
     */
    public IFieldDefinitionsProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
        super(CLSID, "af376851-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }
    
    public IFieldDefinitionsProxy() {
    }
    
    public IFieldDefinitionsProxy(Object obj) throws IOException {
        super(obj, "af376851-6120-4e28-96dd-63fd2dc27b7a");
    }
    
    /**
     * The protected forms let a subclass bind under another interface id.
     */
    protected IFieldDefinitionsProxy(Object obj, String iid) throws IOException {
        super(obj, iid);
    }
    
    protected IFieldDefinitionsProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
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
        // The name is looked up on every call, and an unknown name throws NoSuchFieldException
        // before anything is invoked.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
        // A null rhs becomes the type-10 placeholder variant instead of a wrapped value, and it is
        // sent as the only argument.
        Variant[] parameters = new Variant[]{ (rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    
    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        // A null parameters array fails at .length. Arguments are named p0, p1 and so on, and
        // nulls become the same placeholder as a null rhs.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; ++i) {
          variantParameters[i] =
            (parameters[i] == null) ?
              new Variant("p" + i, 10, 2147614724L) :
              new Variant("p" + i, 12, parameters[i]);
        }
        try {
          // Method calls use flag 1L. A NoSuchFieldException from the lookup or the call becomes
          // NoSuchMethodException carrying only the name.
          return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
          throw new NoSuchMethodException("There is no method called " + name);
        }
    }
    
    public Enumeration get_NewEnum() throws IOException, AutomationException {
        // Element 0 receives the enumeration; if the call stores nothing, null is returned.
        Enumeration[] zz_retVal = { null };
        Object[] zz_parameters = new Object[] {zz_retVal};
        vtblInvoke("get_NewEnum", 7, zz_parameters);
        return zz_retVal[0];
    }
    
    public IFieldDefinition getItem(int i) throws IOException, AutomationException {
        IFieldDefinition[] zz_retVal = { null };
        // The index is boxed as Integer and passed unchanged, with no range check in this method;
        // the result lands in zz_retVal, the second element.
        Object[] zz_parameters = new Object[] {new Integer(i), zz_retVal};
        vtblInvoke("getItem", 8, zz_parameters);
        return zz_retVal[0];
    }
    
    public int getCount() throws IOException, AutomationException {
        // Starts at 0, which is also what comes back if the call writes nothing.
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = new Object[] {zz_retVal};
        vtblInvoke("getCount", 9, zz_parameters);
        return zz_retVal[0];
    }
    
    public IReportObject getParent() throws IOException, AutomationException {
        // Typed as IReportObject, while the descriptor names IReportObjectProxy as the class for
        // this result.
        IReportObject[] zz_retVal = { null };
        Object[] zz_parameters = new Object[] {zz_retVal};
        vtblInvoke("getParent", 10, zz_parameters);
        return zz_retVal[0];
    }
    
    public void add(Object field) throws IOException, AutomationException {
        // Fills the descriptor's second, unnamed Param. Its contents are never read, so add
        // reports failure only by exception.
        Object[] zz_retVal = { null };
        Object[] zz_parameters = new Object[] {field, zz_retVal};
        vtblInvoke("add", 11, zz_parameters);
    }
    
    public void delete(Object field) throws IOException, AutomationException {
        Object[] zz_retVal = { null };
        // Same shape as add on slot 12; the filled slot is likewise discarded.
        Object[] zz_parameters = new Object[] {field, zz_retVal};
        vtblInvoke("delete", 12, zz_parameters);
    }
    
    /**
     * Converts ClassNotFoundException into NoClassDefFoundError with the same message, so it can
     * run inside static-block expressions and a missing class stops class initialization.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
