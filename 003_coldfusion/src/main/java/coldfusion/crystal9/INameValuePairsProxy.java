/*
 * Gives Java callers a typed view of a remote name/value collection through J-Integra's Dispatch
 * class. The static block registers the interface ID with one MemberDesc per member, and their
 * order sets each member's call slot. Each typed method packs its arguments and a one-element
 * output array into an Object array, then calls vtblInvoke with that slot. The name-based methods
 * go through getDispatchIdOfName and invoke instead.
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

public class INameValuePairsProxy extends Dispatch implements INameValuePairs, Serializable
{
	
	/**
	 * Interface class this proxy implements, resolved while the class initializes.
	 */
	public static final Class targetClass;
    /**
     * Cache fields filled on first use by the null-check-then-class$ expressions below, so each
     * name is looked up at most once.
     */
    static Class class$coldfusion$crystal9$INameValuePairs;
    static Class class$coldfusion$crystal9$INameValuePairsProxy;
    static Class class$java$lang$String;
    static Class class$java$lang$Object;
	
	static
	{
		// Called first in the static block, ahead of the registration.
		JIntegraInit.init();
		targetClass = class$coldfusion$crystal9$INameValuePairs == null ? (class$coldfusion$crystal9$INameValuePairs = class$("coldfusion.crystal9.INameValuePairs")) : class$coldfusion$crystal9$INameValuePairs;
		// The order of the MemberDesc entries fixes each member's slot, counting from 7:
		// get_NewEnum is 7, and getNameIDs, the seventh entry, is 13. The vtblInvoke calls below
		// rely on these numbers, so reordering entries without updating them sends calls to the
		// wrong member.
		InterfaceDesc.add("af376860-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$INameValuePairsProxy == null ? (class$coldfusion$crystal9$INameValuePairsProxy = class$("coldfusion.crystal9.INameValuePairsProxy")) : class$coldfusion$crystal9$INameValuePairsProxy, null, 7, new MemberDesc[] {
				new MemberDesc("get_NewEnum", new Class[0], new Param[] {
						new Param("ppNewEnum", 13, 20, 8, null, null)
				})
				, new MemberDesc("getItem", new Class[] {
					class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
				}, new Param[] {
						new Param("name", 8, 2, 8, null, null), new Param("pValue", 12, 20, 8, null, null)
				})
				, new MemberDesc("getCount", new Class[0], new Param[] {
						new Param("pCount", 3, 20, 8, null, null)
				})
				, new MemberDesc("add", new Class[] {
				class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object
		}, new Param[] {
			new Param("name", 8, 2, 8, null, null), new Param("value", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
		})
		, new MemberDesc("delete", new Class[] {
			class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object
	}, new Param[] {
		new Param("index", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
	})
	, new MemberDesc("deleteAll", new Class[0], new Param[] {
			new Param("", 24, 0, 8, null, null)
	})
	, new MemberDesc("getNameIDs", new Class[0], new Param[] {
			new Param("pIDs", 12, 20, 8, null, null)
	})
});
}

protected String getJintegraVersion()
{
return "2.2";
}

    /**
     * Connects to an object of the given CLSID on host using authInfo, bound to the same interface
     * ID registered above.
     */
    public INameValuePairsProxy(String CLSID, String host, AuthInfo authInfo)
        throws UnknownHostException, IOException
    {
        super(CLSID, "af376860-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    public INameValuePairsProxy()
    {
    }

    /**
     * Binds an existing object under this proxy's interface ID.
     */
    public INameValuePairsProxy(Object obj)
        throws IOException
    {
        super(obj, "af376860-6120-4e28-96dd-63fd2dc27b7a");
    }

    protected INameValuePairsProxy(Object obj, String iidStr)
        throws IOException
    {
        super(obj, iidStr);
    }

    protected INameValuePairsProxy(String CLSID, String iidStr, String host, AuthInfo authInfo)
        throws IOException
    {
        super(CLSID, iidStr, host, authInfo);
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

    public Object getPropertyByName(String name)
        throws NoSuchFieldException, IOException, AutomationException
    {
        Variant parameters[] = new Variant[0];
        // Looks up the dispatch ID for the name on every call and invokes with flag 2L, where
        // invokeMethodByName uses 1L. A name the object does not know surfaces as
        // NoSuchFieldException.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    public Object getPropertyByName(String name, Object rhs)
        throws NoSuchFieldException, IOException, AutomationException
    {
        // A null rhs becomes a marker Variant, type code 10 with a fixed error value, instead of
        // an object wrapped with type code 12.
        Variant parameters[] = {
            rhs == null ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, rhs)
        };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    public Object invokeMethodByName(String name, Object parameters[])
        throws NoSuchMethodException, IOException, AutomationException
    {
        Variant p[] = new Variant[parameters.length];
        // Arguments are named p0, p1 and so on by position, and each null becomes the same marker
        // used for a null rhs. For {"x", null}, the call gets p0 wrapping "x" and p1 as the
        // marker.
        for(int i = 0; i < parameters.length; i++)
            p[i] = parameters[i] == null ? new Variant((new StringBuffer()).append('p').append(i).toString(), 10, 0x80020004L) : new Variant((new StringBuffer()).append('p').append(i).toString(), 12, parameters[i]);

        try
        {
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, p).getVARIANT();
        }
        catch(NoSuchFieldException nsfe)
        {
            // An unknown name shows up as NoSuchFieldException and is rethrown as
            // NoSuchMethodException naming the method.
            throw new NoSuchMethodException((new StringBuffer()).append("There is no method called ").append(name).toString());
        }
    }

    public Enumeration get_NewEnum()
        throws IOException, AutomationException
    {
        Enumeration retVal[] = new Enumeration[1];
        Object p[] = {
            retVal
        };
        vtblInvoke("get_NewEnum", 7, p);
        return retVal[0];
    }

    public Object getItem(String name)
        throws IOException, AutomationException
    {
        Object retVal[] = new Object[1];
        Object p[] = {
            name, retVal
        };
        // Slot 8 is the second registered entry. The name goes in, and the value comes back in
        // retVal[0].
        vtblInvoke("getItem", 8, p);
        return retVal[0];
    }

    public int getCount()
        throws IOException, AutomationException
    {
        int retVal[] = new int[1];
        Object p[] = {
            retVal
        };
        vtblInvoke("getCount", 9, p);
        return retVal[0];
    }

    public void add(String name, Object value)
        throws IOException, AutomationException
    {
        // The extra slot lines up with the unnamed trailing Param registered for add. Its contents
        // are discarded, so add returns nothing.
        Object retVal[] = new Object[1];
        Object p[] = {
            name, value, retVal
        };
        vtblInvoke("add", 10, p);
    }

    public void delete(Object index)
        throws IOException, AutomationException
    {
        // The index is passed as any Object, matching the Object parameter registered for delete.
        // The trailing slot is discarded, as in add.
        Object retVal[] = new Object[1];
        Object p[] = {
            index, retVal
        };
        vtblInvoke("delete", 11, p);
    }

    public void deleteAll()
        throws IOException, AutomationException
    {
        Object retVal[] = new Object[1];
        Object p[] = {
            retVal
        };
        vtblInvoke("deleteAll", 12, p);
    }

    public Object getNameIDs()
        throws IOException, AutomationException
    {
        Object retVal[] = new Object[1];
        Object p[] = {
            retVal
        };
        vtblInvoke("getNameIDs", 13, p);
        return retVal[0];
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class fails class
     * initialization with an Error rather than a checked exception.
     */
    static Class class$(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static final int xxDummy = 0;
}
