/*
 * Lets Java send the section format event to a COM listener through J-Integra's Dispatch. The
 * static block registers the event interface with zero member descriptions, so format is sent
 * through invoke with dispatch ID 1 rather than through a described vtable slot. Constructors
 * either bind to a class ID on a host or wrap an existing object. The by-name helpers resolve
 * names to dispatch IDs at runtime in the same way as the SQL expression collection proxy.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class ISectionEventProxy extends Dispatch implements ISectionEvent, Serializable
{

    static final int xxDummy = 0;

    static Class iSectionEventClass;
    static Class iSectionEventProxyClass;

    static 
    {
	JIntegraInit.init();
        targetClass = iSectionEventClass == null ? (iSectionEventClass = loadClass("coldfusion.crystal9.ISectionEvent"))
            : iSectionEventClass;
        // Registered under the IID embedded in ISectionEvent's marker constant, while the
        // constructors below request the different string in ISectionEvent.IID.
        InterfaceDesc.add("af37684b-6120-4e28-96dd-63fd2dc27b7a", iSectionEventProxyClass == null ? (iSectionEventProxyClass = loadClass("coldfusion.crystal9.ISectionEventProxy"))
            : iSectionEventProxyClass, null, 0, null); 
    }

    protected String getJintegraVersion()
    {
	return "2.2";
    }

    public static final Class targetClass;

    /**
     * Binds to a new object on the host, requesting ISectionEvent.IID rather than the IID
     * registered above.
     */
    public ISectionEventProxy(String CLSID, String host, AuthInfo authInfo)
        throws UnknownHostException, IOException
    {
	super(CLSID, "00020400-0000-0000-C000-000000000046", host, authInfo);
    }

    public ISectionEventProxy()
    {
	super();
    }

    /**
     * Wraps an existing object, again requesting ISectionEvent.IID.
     */
    public ISectionEventProxy(Object obj)
	throws IOException
    {
	super(obj, "00020400-0000-0000-C000-000000000046");
    }

    protected ISectionEventProxy(Object obj, String iid)
	throws IOException
    {
	super(obj, iid);
    }

    protected ISectionEventProxy(String CLSID, String iid, String host, AuthInfo authInfo)
	throws IOException
    {
	super(CLSID, iid, host, authInfo);
    }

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
     * Property reads by name use invoke kind 2 with no arguments, the same as in the SQL
     * expression collection proxy.
     */
    public Object getPropertyByName(String name)
        throws NoSuchFieldException, IOException, AutomationException
    {
        Variant parameters[] = new Variant[0];
        int dispid = super.getDispatchIdOfName(name);
        Variant results = super.invoke(name, dispid, 2, parameters);
        return results.getVARIANT();
    }

    public Object getPropertyByName(String name, Object rhs)
        throws NoSuchFieldException, IOException, AutomationException
    {
        Variant parameters[] = new Variant[1];
        parameters[0] = rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs);
        int dispid = super.getDispatchIdOfName(name);
        Variant results = super.invoke(name, dispid, 2, parameters);
        return results.getVARIANT();
    }

    /**
     * Null arguments become the placeholder Variant used for a null rhs, and a failed lookup is
     * rethrown as NoSuchMethodException.
     */
    public Object invokeMethodByName(String name, Object parameters[])
            throws NoSuchMethodException, IOException, AutomationException
    {
        Variant variantParameters[] = new Variant[parameters.length];
        for (int i=0; i<parameters.length; i++)
            variantParameters[i] = parameters[i] == null ? new Variant ("p"+i, 10, 2147614724L)
                                                         : new Variant ("p"+i, 12, parameters[i]);
        try
        {
              int dispid = super.getDispatchIdOfName(name);
              Variant results = super.invoke(name, dispid, 1, variantParameters);
              return results.getVARIANT();
        }
        catch (NoSuchFieldException nsfe)
            { throw new NoSuchMethodException("There is no method called "+name);}
    }

    /**
     * Sends only the event's formatting info, read straight from the package-private field, as the
     * single argument; the event source is not sent. Dispatch ID 1 matches DISPID_1_NAME in
     * ISectionEvent. A null theEvent throws NullPointerException before any call.
     */
    public void format(ISectionEventFormatEvent theEvent)
        throws IOException, AutomationException
    {
        Variant variantParameters[] = new Variant[1];
        variantParameters[0] = new Variant("theEvent.pFormattingInfo", 9, theEvent.pFormattingInfo);
        invoke("format", 1, 1L, variantParameters);
    }

    /**
     * A missing class becomes an Error, which the static initializer can throw where a checked
     * ClassNotFoundException could not be thrown.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
