/*
 * Wraps a COM collection of SQL expression field definitions so Java code can call it through the
 * J-Integra Dispatch base class. A static block loads the interface and its related proxy classes
 * by name. It then registers seven member descriptions under the collection's interface ID before
 * any instance is made. The typed methods call vtblInvoke with those same member names and slot
 * numbers 7 to 13, in the same order as the descriptions. Each passes a one-element array that the
 * call fills and returns its first element, while the generic by-name helpers resolve a dispatch
 * ID at runtime and go through invoke with Variants.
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

public class ISQLExpressionFieldDefinitionsProxy extends Dispatch implements ISQLExpressionFieldDefinitions, Serializable
{

    static final int xxDummy = 0;

    /**
     * Class objects cached on first use; the null-check-then-assign pattern in the static block
     * loads each at most once, so the repeated String references share one loaded Class.
     */
    static Class iSQLExpressionFieldDefinitionsClass;
    static Class iSQLExpressionFieldDefinitionsProxyClass;
    static Class iSQLExpressionFieldDefinitionProxyClass;
    static Class iReportProxyClass;
    static Class stringClass;
    static Class objectClass;

    static 
    {
	// Runs first in the static initializer, ahead of the targetClass assignment and the interface
	// registration below.
	JIntegraInit.init();
        // targetClass is a blank static final declared further down, so Java requires this block
        // to assign it exactly once; it ends up as the ISQLExpressionFieldDefinitions interface
        // class.
        targetClass = iSQLExpressionFieldDefinitionsClass == null ? (iSQLExpressionFieldDefinitionsClass = loadClass("coldfusion.crystal9.ISQLExpressionFieldDefinitions"))
            : iSQLExpressionFieldDefinitionsClass;
        // Each MemberDesc pairs a Java method name and its Java parameter classes with Param
        // entries for the COM side. Params that return another interface also name that
        // interface's IID and proxy class: the item IID for getItem, add and getItemByName, and
        // the report IID for getParent.
        InterfaceDesc.add("af376823-6120-4e28-96dd-63fd2dc27b7a", iSQLExpressionFieldDefinitionsProxyClass == null ? (iSQLExpressionFieldDefinitionsProxyClass = loadClass("coldfusion.crystal9.ISQLExpressionFieldDefinitionsProxy"))
            : iSQLExpressionFieldDefinitionsProxyClass, null, 7, new MemberDesc[] {
            new MemberDesc("get_NewEnum", new Class[0], new Param[] {
                new Param("ppNewEnum", 13, 20, 8, null, null)
            }), new MemberDesc("getItem", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("index", 3, 2, 8, null, null), new Param("ppSQLExpressionFieldDefinition", 29, 20, 4, "af376817-6120-4e28-96dd-63fd2dc27b7a", iSQLExpressionFieldDefinitionProxyClass == null ? (iSQLExpressionFieldDefinitionProxyClass = loadClass("coldfusion.crystal9.ISQLExpressionFieldDefinitionProxy"))
        : iSQLExpressionFieldDefinitionProxyClass)
            }), new MemberDesc("getCount", new Class[0], new Param[] {
                new Param("pCount", 3, 20, 8, null, null)
            }), new MemberDesc("getParent", new Class[0], new Param[] {
                new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", iReportProxyClass == null ? (iReportProxyClass = loadClass("coldfusion.crystal9.IReportProxy"))
        : iReportProxyClass)
            }), new MemberDesc("add", new Class[] {
                stringClass == null ? (stringClass = loadClass("java.lang.String"))
        : stringClass, stringClass == null ? (stringClass = loadClass("java.lang.String"))
        : stringClass
            }, new Param[] {
                new Param("sQLExpressionName", 8, 2, 8, null, null), new Param("text", 8, 2, 8, null, null), new Param("ppSQLExpression", 29, 20, 4, "af376817-6120-4e28-96dd-63fd2dc27b7a", iSQLExpressionFieldDefinitionProxyClass == null ? (iSQLExpressionFieldDefinitionProxyClass = loadClass("coldfusion.crystal9.ISQLExpressionFieldDefinitionProxy"))
        : iSQLExpressionFieldDefinitionProxyClass)
            }), new MemberDesc("delete", new Class[] {
                objectClass == null ? (objectClass = loadClass("java.lang.Object"))
        : objectClass
            }, new Param[] {
                new Param("index", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getItemByName", new Class[] {
                stringClass == null ? (stringClass = loadClass("java.lang.String"))
        : stringClass
            }, new Param[] {
                new Param("name", 8, 2, 8, null, null), new Param("ppSQLExpressionFieldDefinition", 29, 20, 4, "af376817-6120-4e28-96dd-63fd2dc27b7a", iSQLExpressionFieldDefinitionProxyClass == null ? (iSQLExpressionFieldDefinitionProxyClass = loadClass("coldfusion.crystal9.ISQLExpressionFieldDefinitionProxy"))
        : iSQLExpressionFieldDefinitionProxyClass)
            })
        }); 
    }

    protected String getJintegraVersion()
    {
	return "2.2";
    }

    public static final Class targetClass;

    /**
     * Binds to a new object of the given class ID on the given host, always requesting this
     * collection's IID; resolving the host can raise UnknownHostException.
     */
    public ISQLExpressionFieldDefinitionsProxy(String CLSID, String host, AuthInfo authInfo)
        throws UnknownHostException, IOException
    {
	super(CLSID, "af376823-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * Does nothing beyond the base no-argument constructor, so any binding to an object is left to
     * Dispatch.
     */
    public ISQLExpressionFieldDefinitionsProxy()
    {
	super();
    }

    /**
     * Wraps an existing object reference, requesting this collection's IID.
     */
    public ISQLExpressionFieldDefinitionsProxy(Object obj)
	throws IOException
    {
	super(obj, "af376823-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Protected form that lets a subclass supply a different IID instead of this collection's.
     */
    protected ISQLExpressionFieldDefinitionsProxy(Object obj, String iid)
	throws IOException
    {
	super(obj, iid);
    }

    protected ISQLExpressionFieldDefinitionsProxy(String CLSID, String iid, String host, AuthInfo authInfo)
	throws IOException
    {
	super(CLSID, iid, host, authInfo);
    }

    /**
     * Forwards unchanged to Dispatch's listener registration, as removeListener below does for
     * removal.
     */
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
     * Reads a property by its COM name: resolves the name to a dispatch ID, invokes with no
     * arguments and kind 2 (the by-name method call below uses 1), then unwraps the returned
     * Variant.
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
        // A null rhs becomes a fixed placeholder Variant instead of an object Variant; any other
        // value is wrapped as given.
        parameters[0] = rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs);
        int dispid = super.getDispatchIdOfName(name);
        Variant results = super.invoke(name, dispid, 2, parameters);
        return results.getVARIANT();
    }

    /**
     * Arguments are named p0, p1 and so on in array order, and nulls get the same placeholder
     * Variant as a null rhs. An empty array makes a call with no arguments, while a null array
     * throws NullPointerException at parameters.length before any remote call.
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
              // A NoSuchFieldException from either the lookup or the call is rethrown as
              // NoSuchMethodException; the original exception is not chained onto it.
              int dispid = super.getDispatchIdOfName(name);
              Variant results = super.invoke(name, dispid, 1, variantParameters);
              return results.getVARIANT();
        }
        catch (NoSuchFieldException nsfe)
            { throw new NoSuchMethodException("There is no method called "+name);}
    }

    /**
     * Every typed method below follows one pattern: allocate a one-element array, pass it last in
     * RPCargs, let vtblInvoke fill it and return element 0. This one uses slot 7, the first
     * registered member.
     */
    public Enumeration get_NewEnum()
        throws IOException, AutomationException
    {
        Enumeration retVal[] = new Enumeration[1];
        Object RPCargs[] = { retVal };
        vtblInvoke("get_NewEnum", 7, RPCargs);
        return retVal[0];
    }

    /**
     * index is boxed to Integer because RPCargs is an Object array; the valid range is decided by
     * the COM collection and is not checked here.
     */
    public ISQLExpressionFieldDefinition getItem(int index)
        throws IOException, AutomationException
    {
        ISQLExpressionFieldDefinition retVal[] = new ISQLExpressionFieldDefinition[1];
        Object RPCargs[] = { new Integer(index), retVal };
        vtblInvoke("getItem", 8, RPCargs);
        return retVal[0];
    }

    /**
     * The count comes back through an int array, the primitive form of the same one-element slot.
     */
    public int getCount()
        throws IOException, AutomationException
    {
        int retVal[] = new int[1];
        Object RPCargs[] = { retVal };
        vtblInvoke("getCount", 9, RPCargs);
        return retVal[0];
    }

    /**
     * Returns the owning report typed as IReport, matching the report IID and proxy class
     * registered for this member.
     */
    public IReport getParent()
        throws IOException, AutomationException
    {
        IReport retVal[] = new IReport[1];
        Object RPCargs[] = { retVal };
        vtblInvoke("getParent", 10, RPCargs);
        return retVal[0];
    }

    /**
     * Both strings are passed as given; how duplicate names, empty text or null are handled is
     * left to the COM object, and the created item is returned.
     */
    public ISQLExpressionFieldDefinition add(String sQLExpressionName, String text)
        throws IOException, AutomationException
    {
        ISQLExpressionFieldDefinition retVal[] = new ISQLExpressionFieldDefinition[1];
        Object RPCargs[] = { sQLExpressionName, text, retVal };
        vtblInvoke("add", 11, RPCargs);
        return retVal[0];
    }

    /**
     * index is typed Object and passed as is. The result slot is allocated for the call but never
     * read, so nothing is returned.
     */
    public void delete(Object index)
        throws IOException, AutomationException
    {
        Object retVal[] = new Object[1];
        Object RPCargs[] = { index, retVal };
        vtblInvoke("delete", 12, RPCargs);
    }

    /**
     * Looks up a definition by name instead of position, using slot 13, the last registered
     * member.
     */
    public ISQLExpressionFieldDefinition getItemByName(String name)
        throws IOException, AutomationException
    {
        ISQLExpressionFieldDefinition retVal[] = new ISQLExpressionFieldDefinition[1];
        Object RPCargs[] = { name, retVal };
        vtblInvoke("getItemByName", 13, RPCargs);
        return retVal[0];
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error rather than a checked exception,
     * so it can be thrown from the static initializer; a failure there leaves the proxy class
     * unusable for the rest of the run.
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
