/*
 * A Java proxy for the title interface, built the same way as the printer-port proxy. The static
 * block initialises J-Integra and registers this interface ID with one member, getTitle, at slot
 * 3. getTitle calls vtblInvoke with that slot and a one-element array that receives the string.
 * The by-name helpers reach the same object through a dispatch ID lookup instead of slot numbers.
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

public class ICrystalReportPropertiesProxy extends Dispatch
    implements ICrystalReportProperties, Serializable {

    /**
     * Binds to a new object of the given class ID on the host, under this interface's ID.
     */
    public ICrystalReportPropertiesProxy(String CLSID, String host, AuthInfo authinfo)
        throws UnknownHostException, IOException {
        super(CLSID, "3dcc8fb5-c434-11d1-a817-00a0c92784cd", host, authinfo);
    }

    public ICrystalReportPropertiesProxy() {
    }

    public ICrystalReportPropertiesProxy(Object obj)
        throws IOException {
        super(obj, "3dcc8fb5-c434-11d1-a817-00a0c92784cd");
    }

    /**
     * Lets subclasses wrap an object under a different interface ID.
     */
    protected ICrystalReportPropertiesProxy(Object obj, String iid)
        throws IOException {
        super(obj, iid);
    }

    protected ICrystalReportPropertiesProxy(String CLSID, String iid, String host, AuthInfo authinfo)
        throws IOException {
        super(CLSID, iid, host, authinfo);
    }

    protected String getJintegraVersion() {
        return "2.2";
    }

    public void addListener(String iidStr, Object theListener, Object theSource)
        throws IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(String iidStr, Object theListener)
        throws IOException {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Sends no arguments and invokes the resolved dispatch ID with kind 2, then unwraps the result
     * Variant.
     */
    public Object getPropertyByName(String name)
        throws NoSuchFieldException, IOException, AutomationException {
        Variant parameters[] = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();
    }

    /**
     * A null rhs becomes the missing-value marker; any other value is wrapped as a Variant. Both
     * overloads use invoke kind 2, while invokeMethodByName uses kind 1.
     */
    public Object getPropertyByName(String name, Object rhs)
        throws NoSuchFieldException, IOException, AutomationException {
        // a missing value is passed as VT_ERROR / DISP_E_PARAMNOTFOUND
        Variant parameters[] = {
            rhs != null ? new Variant("rhs", 12, rhs) : new Variant("rhs", 10, 0x80020004L)
        };
        return super.invoke(name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();
    }

    public Object invokeMethodByName(String name, Object parameters[])
        throws NoSuchMethodException, IOException, AutomationException {
        Variant variantParameters[] = new Variant[parameters.length];
        // Each argument becomes a Variant named "p" plus its index, so three arguments become p0,
        // p1 and p2; null entries become the missing-value marker.
        for(int i = 0; i < parameters.length; i++)
            variantParameters[i] = parameters[i] != null ? new Variant((new StringBuffer("p")).append(i).toString(), 12, parameters[i]) : new Variant((new StringBuffer("p")).append(i).toString(), 10, 0x80020004L);

        try {
            return super.invoke(name, super.getDispatchIdOfName(name), 1, variantParameters).getVARIANT();
        }
        catch(NoSuchFieldException nosuchfieldexception) {
            // A failed name lookup is reported as a missing method rather than a missing field.
            throw new NoSuchMethodException((new StringBuffer("There is no method called ")).append(name).toString());
        }
    }

    /**
     * Calls slot 3, the only member registered below. The callee fills element 0 of retVal, and if
     * it doesn't, null is returned.
     */
    public String getTitle()
        throws IOException, AutomationException {
        String retVal[] = {
            null
        };
        Object parameters[] = {
            retVal
        };
        vtblInvoke("getTitle", 3, parameters);
        return retVal[0];
    }

    /**
     * Loads a class by name and turns the checked ClassNotFoundException into
     * NoClassDefFoundError, so the static initializer can call it.
     */
    static Class class$(String className) {
        Class result;
        try {
            result = Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return result;
    }

    public static final Class targetClass;
    /**
     * Caches for the interface class and the proxy class, filled on first use in the static block.
     */
    static Class propertiesClass;
    static Class propertiesProxyClass;

    static  {
        // Initialisation has to come before InterfaceDesc.add. The registered list has getTitle as
        // its only member, starting at slot 3, which matches the index getTitle passes to
        // vtblInvoke.
        JIntegraInit.init();
        // targetClass is final with no initializer, so it gets its single assignment here from the
        // cached interface class.
        targetClass = propertiesClass != null ? propertiesClass : (propertiesClass = class$("coldfusion.crystal9.ICrystalReportProperties"));
        InterfaceDesc.add("3dcc8fb5-c434-11d1-a817-00a0c92784cd",
                          propertiesProxyClass != null ? propertiesProxyClass : (propertiesProxyClass = class$("coldfusion.crystal9.ICrystalReportPropertiesProxy")),
                          null, 3, new MemberDesc[] { new MemberDesc("getTitle", new Class[0], new Param[] { new Param("pVal", 8, 20, 8, null, null) })});
    }

    static final int xxDummy = 0;
}
