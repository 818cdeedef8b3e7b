/*
 * Lets Java code read and change one sort field of a report through the J-Integra Dispatch base
 * class. When the class loads, the static initializer initializes J-Integra and registers five
 * member descriptors under the ISortField IID. The typed methods then call vtblInvoke with slots 7
 * to 11, in the same order as those descriptors. Getters receive their result through a
 * one-element array, and setters pass the value plus the extra slot their descriptor declares. The
 * by-name methods use the dispatch path instead.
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

public class ISortFieldProxy extends Dispatch implements ISortField, Serializable {
    public static final Class targetClass;
 
    final static int xxDummy = 0;

    /**
     * Each cache is null until a ternary in the static block first loads it, and later uses reuse
     * the loaded class.
     */
    static Class iSortFieldClass;
    static Class iSortFieldProxyClass;
    static Class iReportProxyClass;
    static Class objectClass;

    static {
        JIntegraInit.init();

        targetClass = (iSortFieldClass == null)
            ? (iSortFieldClass = classForName("coldfusion.crystal9.ISortField"))
            : iSortFieldClass;

        // The descriptor order must match the vtblInvoke slots below, from getParent at 7 to
        // setField at 11, and the 7 passed here equals that first slot.
        InterfaceDesc.add
            ("af376832-6120-4e28-96dd-63fd2dc27b7a",
            (iSortFieldProxyClass == null)
            ? (iSortFieldProxyClass = classForName("coldfusion.crystal9.ISortFieldProxy"))
            : iSortFieldProxyClass,
            null,
            7, new MemberDesc[] {
                new MemberDesc
                    ("getParent",
                    new Class[] {
                    },
                    new Param[] {
                        new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", (iReportProxyClass == null)
                            ? (iReportProxyClass = classForName("coldfusion.crystal9.IReportProxy"))
                            : iReportProxyClass)
                    }
                    ),
                new MemberDesc
                    ("getSortDirection",
                    new Class[] {
                    },
                    new Param[] {
                        new Param("pSortDirection", 3, 20, 0, "af376780-6120-4e28-96dd-63fd2dc27b7a", null)
                    }
                    ),
                new MemberDesc
                    ("setSortDirection",
                    new Class[] {
                        int.class
                    },
                    new Param[] {
                        new Param("pSortDirection", 3, 2, 0, "af376780-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                    }
                    ),
                new MemberDesc
                    ("getField",
                    new Class[] {
                    },
                    new Param[] {
                        new Param("ppField", 9, 20, 8, null, null)
                    }
                    ),
                new MemberDesc
                    ("setField",
                    new Class[] {
                        (objectClass == null)
                            ? (objectClass = classForName("java.lang.Object"))
                            : objectClass
                    },
                    new Param[] {
                        new Param("ppField", 9, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                    }
                    )
            });

    }

    protected String getJintegraVersion()  {
        return "2.2";
    }

    /**
     * Connects to the COM class named by CLSID on host with authInfo, under the fixed ISortField
     * IID.
     */
    public ISortFieldProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
        super(CLSID, "af376832-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    public ISortFieldProxy() {
    }

    /**
     * Wraps an existing object reference under the fixed IID.
     */
    public ISortFieldProxy(Object obj) throws IOException {
        super(obj, "af376832-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * These protected forms let a subclass choose another IID.
     */
    protected ISortFieldProxy(Object obj, String iid) throws IOException {
        super(obj, iid);
    }

    protected ISortFieldProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
        super(CLSID, iid, host, authInfo);
    }

    public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(String iidStr, Object theListener) throws IOException {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Resolves the name to a dispatch ID, throwing NoSuchFieldException if it is unknown, then
     * reads the property with no arguments and unwraps the Variant.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
        Variant[] parameters = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Works like the no-argument form, but sends rhs as one argument, with null turned into the
     * marker described below.
     */
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
        // a null argument is passed as VT_ERROR with DISP_E_PARAMNOTFOUND (0x80020004)
        Variant[] parameters = new Variant[] {
                            rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs)
        };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Sends each element as p0, p1 and so on, with null elements sent as the not-found marker. A
     * null array fails on its length before any call, and an unknown name is rethrown as
     * NoSuchMethodException.
     */
    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            variantParameters[i] = parameters[i] == null
                ? new Variant("p" + i, 10, 2147614724L)
                : new Variant("p" + i, 12, parameters[i]);
        }
        try {
            return this.invoke(name, this.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }


    /**
     * Typed as IReport because the descriptor names IReportProxy as the class for ppParent;
     * returns null if the call writes nothing.
     */
    public IReport getParent() throws IOException, AutomationException {
        IReport[] retVal = new IReport[] { null };
        Object[] parameters = new Object[] { retVal };
        super.vtblInvoke("getParent", 7, parameters);
        return retVal[0];
    }

    /**
     * Returns 0 if vtblInvoke leaves retVal untouched.
     */
    public int getSortDirection() throws IOException, AutomationException {
        int[] retVal = new int[] { 0 };
        Object[] parameters = new Object[] { retVal };
        super.vtblInvoke("getSortDirection", 8, parameters);
        return retVal[0];
    }

    /**
     * The int is boxed into the Object array, matching int.class in the descriptor. retVal fills
     * the declared second slot, and nothing is returned.
     */
    public void setSortDirection(final int pSortDirection) throws IOException, AutomationException {
        Object[] retVal = new Object[] { null };
        Object[] parameters = new Object[] { pSortDirection, retVal };
        super.vtblInvoke("setSortDirection", 9, parameters);
    }

    /**
     * Untyped because the descriptor names no class for ppField.
     */
    public Object getField() throws IOException, AutomationException {
        Object[] retVal = new Object[] { null };
        Object[] parameters = new Object[] { retVal };
        super.vtblInvoke("getField", 10, parameters);
        return retVal[0];
    }

    /**
     * Uses the same two-slot layout as setSortDirection, at slot 11.
     */
    public void setField(final Object ppField) throws IOException, AutomationException {
        Object[] retVal = new Object[] { null };
        Object[] parameters = new Object[] { ppField, retVal };
        super.vtblInvoke("setField", 11, parameters);
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, which the static initializer may
     * throw, so a missing class stops this proxy from loading.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
