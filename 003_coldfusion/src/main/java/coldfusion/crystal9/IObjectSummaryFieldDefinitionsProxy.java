/*
 * Implements IObjectSummaryFieldDefinitions over J-Integra's Dispatch, so a remote collection of
 * summary field definitions can be called like a Java object. The static block registers six
 * members, and their order sets call slots 7 to 12. Each typed method passes its arguments and a
 * one-element output array to vtblInvoke, then reads the result back from that array. Members that
 * return other interfaces are registered with the IID and proxy class for the returned object. The
 * name-based methods take the getDispatchIdOfName and invoke path instead.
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

public class IObjectSummaryFieldDefinitionsProxy extends Dispatch implements IObjectSummaryFieldDefinitions, Serializable
{
	
	public static final Class targetClass;
    static Class class$coldfusion$crystal9$IObjectSummaryFieldDefinitions;
    static Class class$coldfusion$crystal9$IObjectSummaryFieldDefinitionsProxy;
    /**
     * Cache for the proxy class that the registration names for getItem's result; the next field
     * does the same for getParent's.
     */
    static Class class$coldfusion$crystal9$ISummaryFieldDefinitionProxy;
    static Class class$coldfusion$crystal9$IReportObjectProxy;
    static Class class$java$lang$Object;
	
	static
	{
		JIntegraInit.init();
		targetClass = class$coldfusion$crystal9$IObjectSummaryFieldDefinitions == null ? (class$coldfusion$crystal9$IObjectSummaryFieldDefinitions = class$("coldfusion.crystal9.IObjectSummaryFieldDefinitions")) : class$coldfusion$crystal9$IObjectSummaryFieldDefinitions;
		// Entry order fixes the slots: get_NewEnum 7, getItem 8, getCount 9, getParent 10, add 11,
		// delete 12. The vtblInvoke calls below use the same numbers, so both must change
		// together.
		InterfaceDesc.add("af376852-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$IObjectSummaryFieldDefinitionsProxy == null ? (class$coldfusion$crystal9$IObjectSummaryFieldDefinitionsProxy = class$("coldfusion.crystal9.IObjectSummaryFieldDefinitionsProxy")) : class$coldfusion$crystal9$IObjectSummaryFieldDefinitionsProxy, null, 7, new MemberDesc[] {
				new MemberDesc("get_NewEnum", new Class[0], new Param[] {
						new Param("ppNewEnum", 13, 20, 8, null, null)
				})
				, new MemberDesc("getItem", new Class[] {
					Integer.TYPE
				}, new Param[] {
						new Param("index", 3, 2, 8, null, null), new Param("ppSummaryField", 29, 20, 4, "af376815-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$ISummaryFieldDefinitionProxy == null ? (class$coldfusion$crystal9$ISummaryFieldDefinitionProxy = class$("coldfusion.crystal9.ISummaryFieldDefinitionProxy")) : class$coldfusion$crystal9$ISummaryFieldDefinitionProxy)
				})
				, new MemberDesc("getCount", new Class[0], new Param[] {
						new Param("pCount", 3, 20, 8, null, null)
				})
				, new MemberDesc("getParent", new Class[0], new Param[] {
						new Param("ppReportObject", 29, 20, 4, "af376808-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$IReportObjectProxy == null ? (class$coldfusion$crystal9$IReportObjectProxy = class$("coldfusion.crystal9.IReportObjectProxy")) : class$coldfusion$crystal9$IReportObjectProxy)
				})
				, new MemberDesc("add", new Class[] {
					class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object
	}, new Param[] {
		new Param("summaryField", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
	})
	, new MemberDesc("delete", new Class[] {
		Integer.TYPE
}, new Param[] {
	new Param("index", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
})
});
}

protected String getJintegraVersion()
{
return "2.2";
}

    /**
     * Connects to an object of the given CLSID on host using authInfo, bound to the interface ID
     * registered above.
     */
    public IObjectSummaryFieldDefinitionsProxy(String CLSID, String host, AuthInfo authInfo)
        throws UnknownHostException, IOException
    {
        super(CLSID, "af376852-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    public IObjectSummaryFieldDefinitionsProxy()
    {
    }

    /**
     * Binds an existing object under this proxy's interface ID.
     */
    public IObjectSummaryFieldDefinitionsProxy(Object obj)
        throws IOException
    {
        super(obj, "af376852-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Lets a subclass bind the object under a different interface ID.
     */
    protected IObjectSummaryFieldDefinitionsProxy(Object obj, String iidStr)
        throws IOException
    {
        super(obj, iidStr);
    }

    protected IObjectSummaryFieldDefinitionsProxy(String CLSID, String iidStr, String host, AuthInfo authInfo)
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
        // Looks up the dispatch ID by name on every call and invokes with flag 2L, where
        // invokeMethodByName uses 1L. An unknown name surfaces as NoSuchFieldException.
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
        // Arguments are named p0, p1 and so on by position, with null replaced by the marker. For
        // {"a", null}, the call gets p0 wrapping "a" and p1 as the marker.
        for(int i = 0; i < parameters.length; i++)
            p[i] = parameters[i] == null ? new Variant((new StringBuffer()).append('p').append(i).toString(), 10, 0x80020004L) : new Variant((new StringBuffer()).append('p').append(i).toString(), 12, parameters[i]);

        try
        {
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, p).getVARIANT();
        }
        catch(NoSuchFieldException nsfe)
        {
            // Rethrows the name-lookup failure as NoSuchMethodException naming the method.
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

    public coldfusion.crystal9.ISummaryFieldDefinition getItem(int index)
        throws IOException, AutomationException
    {
        // The output array is typed to the returned interface. An index of 3 is boxed as Integer 3
        // and sent to slot 8, and the result arrives in summaryField[0].
        coldfusion.crystal9.ISummaryFieldDefinition summaryField[] = new coldfusion.crystal9.ISummaryFieldDefinition[1];
        Object p[] = {
            new Integer(index), summaryField
        };
        vtblInvoke("getItem", 8, p);
        return summaryField[0];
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

    public coldfusion.crystal9.IReportObject getParent()
        throws IOException, AutomationException
    {
        // Slot 10 fills reportObject[0] with the collection's parent.
        coldfusion.crystal9.IReportObject reportObject[] = new coldfusion.crystal9.IReportObject[1];
        Object p[] = {
            reportObject
        };
        vtblInvoke("getParent", 10, p);
        return reportObject[0];
    }

    public void add(Object summaryField)
        throws IOException, AutomationException
    {
        // The extra slot matches the unnamed trailing Param registered for add. Whatever it
        // receives is discarded.
        Object retVal[] = new Object[1];
        Object p[] = {
            summaryField, retVal
        };
        vtblInvoke("add", 11, p);
    }

    public void delete(int index)
        throws IOException, AutomationException
    {
        Object retVal[] = new Object[1];
        // The index is boxed as in getItem, and the trailing slot is discarded as in add.
        Object p[] = {
            new Integer(index), retVal
        };
        vtblInvoke("delete", 12, p);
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
