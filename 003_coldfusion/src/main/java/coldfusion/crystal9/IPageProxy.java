/*
 * Exposes a COM page object to Java by forwarding each IPage call through the J-Integra Dispatch
 * base. The static block registers this interface id with six member descriptors, listed in the
 * same order as vtable slots 7 to 12. The typed methods pass those slots to vtblInvoke, along with
 * a one-element array that receives the result. The name-based helpers instead look up a dispatch
 * id at run time and invoke it late-bound.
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

public class IPageProxy extends Dispatch implements IPage, Serializable {
    /**
     * The IPage interface this proxy implements, resolved once while the class loads.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Lazily cached Class objects: each ternary in the static block calls classForName only while
     * its field is still null, then reuses the stored value.
     */
    static Class iPageClass;
    static Class iPageProxyClass;
    static Class iPageGeneratorProxyClass;
    static Class stringClass;

    static {
        JIntegraInit.init();
        targetClass = (iPageClass == null) ? (iPageClass = classForName("coldfusion.crystal9.IPage")) : iPageClass;
        // Registers this IID with the proxy class. In each MemberDesc, parameters marked 20 are
        // outputs backed by the retVal arrays and those marked 2 are inputs. renderHTML lists its
        // five inputs in the same order as its Java arguments, so changing one side alone
        // misaligns the call.
        InterfaceDesc.add("af37682e-6120-4e28-96dd-63fd2dc27b7a", (iPageProxyClass == null) ? (iPageProxyClass = classForName("coldfusion.crystal9.IPageProxy")) : iPageProxyClass, null, 7, new MemberDesc[] { new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppPageGenerator", 29, 20, 4, "af37682c-6120-4e28-96dd-63fd2dc27b7a", (iPageGeneratorProxyClass == null) ? (iPageGeneratorProxyClass = classForName("coldfusion.crystal9.IPageGeneratorProxy")) : iPageGeneratorProxyClass) }), new MemberDesc("getPageNumber", new Class[0], new Param[] { new Param("pPageNumber", 3, 20, 8, null, null) }), new MemberDesc("isLastPage", new Class[0], new Param[] { new Param("pBool", 11, 20, 8, null, null) }), new MemberDesc("renderEPF", new Class[] { Integer.TYPE }, new Param[] { new Param("resultType", 3, 2, 0, "af376785-6120-4e28-96dd-63fd2dc27b7a", null), new Param("pEPFArray", 12, 20, 8, null, null) }), new MemberDesc("renderHTML", new Class[] { Boolean.TYPE, Integer.TYPE, Integer.TYPE, (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass, Integer.TYPE }, new Param[] { new Param("includeDrillDownLinks", 11, 2, 8, null, null), new Param("pageStyle", 3, 2, 0, "af376786-6120-4e28-96dd-63fd2dc27b7a", null), new Param("toolbarStyle", 3, 2, 0, "af376788-6120-4e28-96dd-63fd2dc27b7a", null), new Param("baseURL", 8, 2, 8, null, null), new Param("resultType", 3, 2, 0, "af376785-6120-4e28-96dd-63fd2dc27b7a", null), new Param("pHTMLArray", 12, 20, 8, null, null) }), new MemberDesc("isMissingTotalPageCount", new Class[0], new Param[] { new Param("pBool", 11, 20, 8, null, null) }) });
    }

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Binds to a new object of the given CLSID on the given host, viewed through this interface's
     * IID.
     */
    public IPageProxy(final String CLSID, final String host, final AuthInfo authInfo) throws UnknownHostException, IOException {
        super(CLSID, "af37682e-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    public IPageProxy() {
    }

    /**
     * Wraps an existing object reference, viewing it through this interface's IID.
     */
    public IPageProxy(final Object obj) throws IOException {
        super(obj, "af37682e-6120-4e28-96dd-63fd2dc27b7a");
    }

    protected IPageProxy(final Object obj, final String iid) throws IOException {
        super(obj, iid);
    }

    protected IPageProxy(final String CLSID, final String iid, final String host, final AuthInfo authInfo) throws IOException {
        super(CLSID, iid, host, authInfo);
    }

    public void addListener(final String iidStr, final Object theListener, final Object theSource) throws IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(final String iidStr, final Object theListener) throws IOException {
        super.removeListener(iidStr, theListener);
    }

    public Object getPropertyByName(final String name) throws NoSuchFieldException, IOException, AutomationException {
        // Flag 2 requests a property get with no arguments; an unknown name fails in
        // getDispatchIdOfName with NoSuchFieldException before anything is invoked.
        return super.invoke(name, super.getDispatchIdOfName(name), 2, new Variant[0]).getVARIANT();
    }

    public Object getPropertyByName(final String name, final Object rhs) throws NoSuchFieldException, IOException, AutomationException {
        // a null argument is passed as VT_ERROR with DISP_E_PARAMNOTFOUND
        final Variant[] parameters = { (rhs == null) ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, rhs) };
        // Still a property get (flag 2), with rhs sent as its single argument, wrapped as type 12
        // when present.
        return super.invoke(name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();
    }

    public Object invokeMethodByName(final String name, final Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        // A null parameters array fails here with NullPointerException, and an empty one sends a
        // call with no arguments. Arguments are named p0, p1 and so on by position, and nulls
        // become the same missing-argument marker used above.
        final Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; ++i) {
            variantParameters[i] = ((parameters[i] == null) ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 0x80020004L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]));
        }
        try {
            // Flag 1 makes this a method call; the lookup's NoSuchFieldException is rethrown as
            // NoSuchMethodException so callers see a method-style error.
            return super.invoke(name, super.getDispatchIdOfName(name), 1, variantParameters).getVARIANT();
        } catch (final NoSuchFieldException ex) {
            throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
        }
    }

    public IPageGenerator getParent() throws IOException, AutomationException {
        // The one-element array is the out slot that vtblInvoke fills from slot 7; if nothing is
        // written, null is returned.
        final IPageGenerator[] retVal = { null };
        this.vtblInvoke("getParent", 7, new Object[] { retVal });
        return retVal[0];
    }

    public int getPageNumber() throws IOException, AutomationException {
        // Starts at 0, which is what the caller gets if slot 8 writes nothing.
        final int[] retVal = { 0 };
        this.vtblInvoke("getPageNumber", 8, new Object[] { retVal });
        return retVal[0];
    }

    public boolean isLastPage() throws IOException, AutomationException {
        final boolean[] retVal = { false };
        this.vtblInvoke("isLastPage", 9, new Object[] { retVal });
        return retVal[0];
    }

    public Object renderEPF(final int resultType) throws IOException, AutomationException {
        final Object[] retVal = { null };
        // The int is boxed and placed before retVal, matching the input-then-output order of
        // renderEPF's descriptor.
        this.vtblInvoke("renderEPF", 10, new Object[] { new Integer(resultType), retVal });
        return retVal[0];
    }

    public Object renderHTML(final boolean includeDrillDownLinks, final int pageStyle, final int toolbarStyle, final String baseURL, final int resultType) throws IOException, AutomationException {
        final Object[] retVal = { null };
        // Arguments go in descriptor order (flag, page style, toolbar style, base URL, result
        // type), followed by the output array that slot 11 fills.
        this.vtblInvoke("renderHTML", 11, new Object[] { new Boolean(includeDrillDownLinks), new Integer(pageStyle), new Integer(toolbarStyle), baseURL, new Integer(resultType), retVal });
        return retVal[0];
    }

    public boolean isMissingTotalPageCount() throws IOException, AutomationException {
        final boolean[] retVal = { false };
        this.vtblInvoke("isMissingTotalPageCount", 12, new Object[] { retVal });
        return retVal[0];
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class fails the static
     * initializer without needing a checked catch there.
     */
    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        } catch (final ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
