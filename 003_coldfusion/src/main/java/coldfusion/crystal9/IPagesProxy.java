/*
 * Implements IPages by forwarding to a COM collection through the J-Integra Dispatch base. Class
 * loading registers the collection IID with four member descriptors, in the order of vtable slots
 * 7 to 10. The typed methods pass those slots to vtblInvoke together with a one-element array for
 * the result. The descriptors for getItem and getParent name IPageProxy and IPageGeneratorProxy as
 * the classes for their outputs, while the name-based helpers give late-bound access to other
 * members.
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

public class IPagesProxy extends Dispatch implements IPages, Serializable {
    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Each field is filled once by classForName in the static block and reused afterwards.
     */
    static Class iPagesClass;
    static Class iPagesProxyClass;
    static Class iPageProxyClass;
    static Class iPageGeneratorProxyClass;

    static {
        JIntegraInit.init();
        targetClass = (iPagesClass == null) ? (iPagesClass = classForName("coldfusion.crystal9.IPages")) : iPagesClass;
        // getItem is the one member with an input: its index (marked 2) precedes the ppPage output
        // (marked 20), which is why getItem below passes the boxed index first.
        InterfaceDesc.add("af37682d-6120-4e28-96dd-63fd2dc27b7a", (iPagesProxyClass == null) ? (iPagesProxyClass = classForName("coldfusion.crystal9.IPagesProxy")) : iPagesProxyClass, null, 7, new MemberDesc[] { new MemberDesc("get_NewEnum", new Class[0], new Param[] { new Param("ppNewEnum", 13, 20, 8, null, null) }), new MemberDesc("getItem", new Class[] { Integer.TYPE }, new Param[] { new Param("index", 3, 2, 8, null, null), new Param("ppPage", 29, 20, 4, "af37682e-6120-4e28-96dd-63fd2dc27b7a", (iPageProxyClass == null) ? (iPageProxyClass = classForName("coldfusion.crystal9.IPageProxy")) : iPageProxyClass) }), new MemberDesc("getCount", new Class[0], new Param[] { new Param("pCount", 3, 20, 8, null, null) }), new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppPageGenerator", 29, 20, 4, "af37682c-6120-4e28-96dd-63fd2dc27b7a", (iPageGeneratorProxyClass == null) ? (iPageGeneratorProxyClass = classForName("coldfusion.crystal9.IPageGeneratorProxy")) : iPageGeneratorProxyClass) }) });
    }

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Creates the COM object for CLSID on host and views it through the IPages IID.
     */
    public IPagesProxy(final String CLSID, final String host, final AuthInfo authInfo) throws UnknownHostException, IOException {
        super(CLSID, "af37682d-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    public IPagesProxy() {
    }

    /**
     * Attaches to an existing object reference under the IPages IID.
     */
    public IPagesProxy(final Object obj) throws IOException {
        super(obj, "af37682d-6120-4e28-96dd-63fd2dc27b7a");
    }

    protected IPagesProxy(final Object obj, final String iid) throws IOException {
        super(obj, iid);
    }

    protected IPagesProxy(final String CLSID, final String iid, final String host, final AuthInfo authInfo) throws IOException {
        super(CLSID, iid, host, authInfo);
    }

    public void addListener(final String iidStr, final Object theListener, final Object theSource) throws IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(final String iidStr, final Object theListener) throws IOException {
        super.removeListener(iidStr, theListener);
    }

    public Object getPropertyByName(final String name) throws NoSuchFieldException, IOException, AutomationException {
        // Property get (flag 2) with no arguments; unknown names fail in getDispatchIdOfName.
        return super.invoke(name, super.getDispatchIdOfName(name), 2, new Variant[0]).getVARIANT();
    }

    public Object getPropertyByName(final String name, final Object rhs) throws NoSuchFieldException, IOException, AutomationException {
        // a null argument is passed as VT_ERROR with DISP_E_PARAMNOTFOUND
        final Variant[] parameters = { (rhs == null) ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, rhs) };
        return super.invoke(name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();
    }

    public Object invokeMethodByName(final String name, final Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        final Variant[] variantParameters = new Variant[parameters.length];
        // Arguments are named p0, p1 and so on by position, and nulls turn into the
        // missing-argument marker; a null array throws NullPointerException at length.
        for (int i = 0; i < parameters.length; ++i) {
            variantParameters[i] = ((parameters[i] == null) ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 0x80020004L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]));
        }
        try {
            // Method call (flag 1); a failed name lookup surfaces as NoSuchMethodException instead
            // of NoSuchFieldException.
            return super.invoke(name, super.getDispatchIdOfName(name), 1, variantParameters).getVARIANT();
        } catch (final NoSuchFieldException ex) {
            throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
        }
    }

    public Enumeration get_NewEnum() throws IOException, AutomationException {
        // Slot 7 writes the enumeration into this array; null comes back if it writes nothing.
        final Enumeration[] retVal = { null };
        this.vtblInvoke("get_NewEnum", 7, new Object[] { retVal });
        return retVal[0];
    }

    public IPage getItem(final int index) throws IOException, AutomationException {
        final IPage[] retVal = { null };
        // No range check happens in Java; the index goes to slot 8 unchanged, ahead of the output
        // array.
        this.vtblInvoke("getItem", 8, new Object[] { new Integer(index), retVal });
        return retVal[0];
    }

    public int getCount() throws IOException, AutomationException {
        // Stays 0 if slot 9 does not write a count.
        final int[] retVal = { 0 };
        this.vtblInvoke("getCount", 9, new Object[] { retVal });
        return retVal[0];
    }

    public IPageGenerator getParent() throws IOException, AutomationException {
        final IPageGenerator[] retVal = { null };
        this.vtblInvoke("getParent", 10, new Object[] { retVal });
        return retVal[0];
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError so the static initializer needs no
     * checked-exception handling.
     */
    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        } catch (final ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
