/*
 * Lets Java code drive a COM collection of report sections through the J-Integra Dispatch base
 * class. The static initializer runs once, when the class loads. It initializes J-Integra and
 * registers descriptors for the interface's six members under its IID. The typed methods then call
 * vtblInvoke with slots 7 to 12, in the same order as those descriptors, and each passes a
 * one-element array that receives the result. The by-name methods instead go through the dispatch
 * path, using Variant arguments and a dispatch ID looked up from the name.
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

public class ISectionsProxy extends Dispatch implements ISections, Serializable {
    /**
     * Holds the ISections interface class once the static initializer has run.
     */
    public static final Class targetClass;
 
    final static int xxDummy = 0;

    /**
     * These caches start out null and are filled by the ternaries in the static block, so a later
     * entry reuses a loaded class: objectClass is loaded for getItem and then reused for add and
     * delete.
     */
    static Class iSectionsClass;
    static Class iSectionsProxyClass;
    static Class objectClass;
    static Class iSectionProxyClass;

    static {
        // Runs before targetClass is set and before any descriptor is registered, and runs once
        // per class load because it sits in the static initializer.
        JIntegraInit.init();

        targetClass = (iSectionsClass == null)
            ? (iSectionsClass = classForName("coldfusion.crystal9.ISections"))
            : iSectionsClass;

        // Registers the descriptors under this interface's IID and maps them to this proxy class.
        // The order of the MemberDesc entries must follow the vtblInvoke slots used below, from
        // get_NewEnum at 7 to delete at 12, and the 7 passed here equals that first slot.
        InterfaceDesc.add
            ("af376804-6120-4e28-96dd-63fd2dc27b7a",
            (iSectionsProxyClass == null)
            ? (iSectionsProxyClass = classForName("coldfusion.crystal9.ISectionsProxy"))
            : iSectionsProxyClass,
            null,
            7, new MemberDesc[] {
                new MemberDesc
                    ("get_NewEnum",
                    new Class[] {
                    },
                    new Param[] {
                        new Param("ppNewEnum", 13, 20, 8, null, null)
                    }
                    ),
                new MemberDesc
                    ("getItem",
                    new Class[] {
                        (objectClass == null)
                            ? (objectClass = classForName("java.lang.Object"))
                            : objectClass
                    },
                    new Param[] {
                        new Param("index", 12, 2, 8, null, null),
                        new Param("ppSection", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", (iSectionProxyClass == null)
                            ? (iSectionProxyClass = classForName("coldfusion.crystal9.ISectionProxy"))
                            : iSectionProxyClass)
                    }
                    ),
                new MemberDesc
                    ("getCount",
                    new Class[] {
                    },
                    new Param[] {
                        new Param("pCount", 3, 20, 8, null, null)
                    }
                    ),
                new MemberDesc
                    ("getParent",
                    new Class[] {
                    },
                    new Param[] {
                        new Param("ppParent", 9, 20, 8, null, null)
                    }
                    ),
                new MemberDesc
                    ("add",
                    new Class[] {
                        (objectClass == null)
                            ? (objectClass = classForName("java.lang.Object"))
                            : objectClass
                    },
                    new Param[] {
                        new Param("index", 12, 10, 8, null, null),
                        new Param("ppSection", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", (iSectionProxyClass == null)
                            ? (iSectionProxyClass = classForName("coldfusion.crystal9.ISectionProxy"))
                            : iSectionProxyClass)
                    }
                    ),
                new MemberDesc
                    ("delete",
                    new Class[] {
                        (objectClass == null)
                            ? (objectClass = classForName("java.lang.Object"))
                            : objectClass
                    },
                    new Param[] {
                        new Param("index", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                    }
                    )
            });

    }

    /**
     * Overrides the Dispatch hook with a fixed version string.
     */
    protected String getJintegraVersion()  {
        return "2.2";
    }

    /**
     * Connects to the COM class named by CLSID on host with authInfo, always under this
     * interface's IID.
     */
    public ISectionsProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
        super(CLSID, "af376804-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * Unlike the other constructors, gives Dispatch no CLSID, IID or object.
     */
    public ISectionsProxy() {
    }

    /**
     * Wraps an existing object reference as this interface, using the fixed IID.
     */
    public ISectionsProxy(Object obj) throws IOException {
        super(obj, "af376804-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Lets a subclass wrap an object under a different interface ID.
     */
    protected ISectionsProxy(Object obj, String iid) throws IOException {
        super(obj, iid);
    }

    protected ISectionsProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
        super(CLSID, iid, host, authInfo);
    }

    /**
     * Delegates unchanged to Dispatch.
     */
    public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(String iidStr, Object theListener) throws IOException {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Reads a property by name with no arguments. The name is first resolved to a dispatch ID, and
     * getDispatchIdOfName throws NoSuchFieldException if the name is unknown; the Variant result
     * is then unwrapped to a plain object.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
        Variant[] parameters = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Uses the same lookup and flag as the no-argument form, but sends rhs as a single argument
     * named "rhs".
     */
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
        // a null argument is passed as VT_ERROR with DISP_E_PARAMNOTFOUND (0x80020004)
        Variant[] parameters = new Variant[] {
                            rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs)
        };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Calls a method by name with positional arguments named p0, p1 and so on. The array must not
     * be null, because its length is read before any call, and each null element is sent with the
     * same not-found marker as in getPropertyByName.
     */
    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            variantParameters[i] = parameters[i] == null
                ? new Variant("p" + i, 10, 2147614724L)
                : new Variant("p" + i, 12, parameters[i]);
        }
        try {
            // Passes flag 1L, where the property reads pass 2L.
            return this.invoke(name, this.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            // An unknown name surfaces as NoSuchMethodException, so the method-call signature
            // declares no NoSuchFieldException.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }


    /**
     * vtblInvoke writes the result into retVal[0]; if nothing is written, null is returned.
     */
    public Enumeration get_NewEnum() throws IOException, AutomationException {
        Enumeration[] retVal = new Enumeration[] { null };
        Object[] parameters = new Object[] { retVal };
        super.vtblInvoke("get_NewEnum", 7, parameters);
        return retVal[0];
    }

    /**
     * index goes in the first slot and the section comes back through retVal, matching the two
     * Params declared for getItem.
     */
    public ISection getItem(Object index) throws IOException, AutomationException {
        ISection[] retVal = new ISection[] { null };
        Object[] parameters = new Object[] { index, retVal };
        super.vtblInvoke("getItem", 8, parameters);
        return retVal[0];
    }

    /**
     * The array starts at 0, so 0 is returned if the call writes nothing.
     */
    public int getCount() throws IOException, AutomationException {
        int[] retVal = new int[] { 0 };
        Object[] parameters = new Object[] { retVal };
        super.vtblInvoke("getCount", 9, parameters);
        return retVal[0];
    }

    /**
     * Typed as Object because the descriptor names no proxy class for ppParent.
     */
    public Object getParent() throws IOException, AutomationException {
        Object[] retVal = new Object[] { null };
        Object[] parameters = new Object[] { retVal };
        super.vtblInvoke("getParent", 10, parameters);
        return retVal[0];
    }

    /**
     * Uses the same argument layout as getItem, at slot 11.
     */
    public ISection add(Object index) throws IOException, AutomationException {
        ISection[] retVal = new ISection[] { null };
        Object[] parameters = new Object[] { index, retVal };
        super.vtblInvoke("add", 11, parameters);
        return retVal[0];
    }

    /**
     * retVal fills the second slot declared in delete's descriptor, so the argument array lines up
     * with its two Params; nothing is returned to the caller.
     */
    public void delete(Object index) throws IOException, AutomationException {
        Object[] retVal = new Object[] { null };
        Object[] parameters = new Object[] { index, retVal };
        super.vtblInvoke("delete", 12, parameters);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, which a static
     * initializer is allowed to throw, so a missing class stops this proxy from loading.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
