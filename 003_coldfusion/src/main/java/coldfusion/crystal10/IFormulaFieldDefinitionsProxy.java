/*
 * Gives Java code typed access to a COM collection of formula field definitions through the
 * J-Integra Dispatch bridge, so entries can be enumerated, counted, fetched by position or name,
 * added and deleted, and the parent report reached. Each typed method packs its arguments plus a
 * one-element result array into an Object array, hands that to vtblInvoke with a slot number, and
 * returns whatever the call left in the array. The static initializer registers a descriptor that
 * lists the same methods in slot order. getPropertyByName and invokeMethodByName give a late-bound
 * path that resolves names to dispatch ids at call time.
 */
package coldfusion.crystal10;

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

/**
 * The typed methods use slots 7 through 13, which follow the order of the MemberDesc list in the
 * static block, so moving or adding a member means changing both places.
 */
public class IFormulaFieldDefinitionsProxy extends Dispatch implements IFormulaFieldDefinitions, Serializable
{

    static final int xxDummy = 0;
    protected String getJintegraVersion()
    {
        return "2.2";
    }

    /**
     * Binds to the COM class CLSID on host with the given credentials, always under this
     * collection's interface id.
     */
    public IFormulaFieldDefinitionsProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException
    {
        super(CLSID, "af37681e-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * Does no binding of its own, unlike the other constructors.
     */
    public IFormulaFieldDefinitionsProxy()
    {
    }

    /**
     * Views an object already in hand, such as a value returned by another proxy, through this
     * collection's interface id.
     */
    public IFormulaFieldDefinitionsProxy(Object obj) throws IOException
    {
        super(obj, "af37681e-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Lets a subclass bind an object under a different interface id; the next constructor does the
     * same for a CLSID and host.
     */
    protected IFormulaFieldDefinitionsProxy(Object obj, String iid) throws IOException
    {
        super(obj, iid);
    }

    protected IFormulaFieldDefinitionsProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException
    {
        super(CLSID, iid, host, authInfo);
    }

    public void addListener(String iidStr, Object theListener, Object theSource) throws IOException
    {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(String iidStr, Object theListener) throws IOException
    {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Late-bound read: the name is resolved to a dispatch id on every call with no caching here,
     * no arguments are sent, and the returned Variant is unwrapped to a plain Java object.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException
    {
        Variant[] parameters = new Variant[0];
        return (super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters)).getVARIANT();
    }

    /**
     * Uses the same lookup and the same flag 2 as the no-argument form, but sends rhs as a single
     * Variant named "rhs".
     */
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException
    {
        Variant[] parameters = new Variant[1];
        // A null argument is passed as an error variant holding DISP_E_PARAMNOTFOUND
        if(rhs == null)
            parameters[0] = new Variant("rhs", 10, 0x80020004L);
        else
            parameters[0] = new Variant("rhs", 12, rhs);
        return (super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters)).getVARIANT();
    }

    /**
     * Each argument becomes a Variant named after its position, so {"a", null} becomes p0 holding
     * "a" and p1 holding the missing-parameter marker; an empty array sends no arguments, and a
     * null array throws NullPointerException at parameters.length.
     */
    public Object invokeMethodByName(String name, Object parameters[]) throws NoSuchMethodException, IOException, AutomationException
    {
        int length = parameters.length;
        Variant[] variantParameters = new Variant[length];
        for(int i = 0; i < length; i++)
            if(parameters[i] == null)
                variantParameters[i] = new Variant((new StringBuilder()).append("p").append(i).toString(), 10, 0x80020004L);
            else
                variantParameters[i] = new Variant((new StringBuilder()).append("p").append(i).toString(), 12, parameters[i]);

        try
        {
            // Flag 1 here differs from the 2 used by the property readers above.
            return (super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters)).getVARIANT();
        }
        catch(NoSuchFieldException nsfe)
        {
            // A failed name lookup is rethrown as NoSuchMethodException carrying the name; the
            // original exception is not attached as the cause.
            throw new NoSuchMethodException((new StringBuilder()).append("There is no method called ").append(name).toString());
        }
    }

    /**
     * Slot 7. vtblInvoke writes the enumeration into retVal[0]; if nothing is written, the method
     * returns null.
     */
    public Enumeration get_NewEnum()
            throws IOException, AutomationException
    {
        Enumeration retVal[] = {
            null
        };
        Object args[] = {
            retVal
        };
        vtblInvoke("get_NewEnum", 7, args);
        return retVal[0];
    }

    /**
     * Slot 8. The index is boxed into an Integer because args is an Object array, and the result
     * comes back in the second element as the IFormulaFieldDefinitionProxy type named in the
     * descriptor.
     */
    public IFormulaFieldDefinition getItem(int index)
            throws IOException, AutomationException
    {
        IFormulaFieldDefinition retVal[] = {
            null
        };
        Object args[] = {
            new Integer(index), retVal
        };
        vtblInvoke("getItem", 8, args);
        return retVal[0];
    }

    /**
     * Slot 9. The holder starts at 0, so 0 is returned if the call leaves it unchanged.
     */
    public int getCount()
            throws IOException, AutomationException
    {
        int retVal[] = {
            0
        };
        Object args[] = {
            retVal
        };
        vtblInvoke("getCount", 9, args);
        return retVal[0];
    }

    /**
     * Slot 10. The descriptor ties this result to IReportProxy.
     */
    public IReport getParent()
            throws IOException, AutomationException
    {
        IReport retVal[] = {
            null
        };
        Object args[] = {
            retVal
        };
        vtblInvoke("getParent", 10, args);
        return retVal[0];
    }

    /**
     * Slot 11. The order formulaName, text, holder matches the descriptor, so swapping the first
     * two would send the name as the formula text.
     */
    public IFormulaFieldDefinition add(String formulaName, String text)
            throws IOException, AutomationException
    {
        IFormulaFieldDefinition retVal[] = {
            null
        };
        Object args[] = {
            formulaName, text, retVal
        };
        vtblInvoke("add", 11, args);
        return retVal[0];
    }

    /**
     * Slot 12. index is typed Object, so any Java value is handed over without conversion here.
     * The holder fills the descriptor's unnamed trailing entry, and its content is discarded
     * because the method returns nothing.
     */
    public void delete(Object index)
            throws IOException, AutomationException
    {
        Object retVal[] = {
            null
        };
        Object args[] = {
            index, retVal
        };
        vtblInvoke("delete", 12, args);
    }

    /**
     * Slot 13. This looks an entry up by name, as opposed to getItem, which looks one up by its
     * int position.
     */
    public IFormulaFieldDefinition getItemByName(String name)
            throws IOException, AutomationException
    {
        IFormulaFieldDefinition retVal[] = {
            null
        };
        Object args[] = {
            name, retVal
        };
        vtblInvoke("getItemByName", 13, args);
        return retVal[0];
    }

    /**
     * The implemented interface, assigned once in the static block.
     */
    public static final Class targetClass;
    /**
     * Class objects cached on first use by the null-check-then-assign expressions below, so a
     * class named several times in the descriptor is loaded only once.
     */
    static Class formulaFieldDefinitionsClass;
    static Class formulaFieldDefinitionsProxyClass;
    static Class formulaFieldDefinitionProxyClass;
    static Class reportProxyClass;
    static Class stringClass;
    static Class objectClass;

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the method can be called
     * inside the static block; a missing class therefore makes initialization of this proxy fail.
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

    static 
    {
        // Runs before the descriptor is built and registered.
        JIntegraInit.init();
        targetClass = formulaFieldDefinitionsClass != null ? formulaFieldDefinitionsClass : (formulaFieldDefinitionsClass = loadClass("coldfusion.crystal10.IFormulaFieldDefinitions"));
        // Registers the interface id with this proxy class, first slot 7, and seven members in
        // slot order. Each MemberDesc holds the Java method name, its Java parameter types and its
        // COM parameter list. Entries that carry an interface id and a proxy class describe
        // results returned as that proxy, for example getItem yields an
        // IFormulaFieldDefinitionProxy.
        InterfaceDesc.add("af37681e-6120-4e28-96dd-63fd2dc27b7a", formulaFieldDefinitionsProxyClass != null ? formulaFieldDefinitionsProxyClass : (formulaFieldDefinitionsProxyClass = loadClass("coldfusion.crystal10.IFormulaFieldDefinitionsProxy")), null, 7, new MemberDesc[] {
            new MemberDesc("get_NewEnum", new Class[0], new Param[] {
                new Param("ppNewEnum", 13, 20, 8, null, null)
            }), new MemberDesc("getItem", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("index", 3, 2, 8, null, null), new Param("ppFormualFieldDefinition", 29, 20, 4, "af37680f-6120-4e28-96dd-63fd2dc27b7a", formulaFieldDefinitionProxyClass != null ? formulaFieldDefinitionProxyClass : (formulaFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.IFormulaFieldDefinitionProxy")))
            }), new MemberDesc("getCount", new Class[0], new Param[] {
                new Param("pCount", 3, 20, 8, null, null)
            }), new MemberDesc("getParent", new Class[0], new Param[] {
                new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", reportProxyClass != null ? reportProxyClass : (reportProxyClass = loadClass("coldfusion.crystal10.IReportProxy")))
            }), new MemberDesc("add", new Class[] {
                stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            }, new Param[] {
                new Param("formulaName", 8, 2, 8, null, null), new Param("text", 8, 2, 8, null, null), new Param("ppFormulaField", 29, 20, 4, "af37680f-6120-4e28-96dd-63fd2dc27b7a", formulaFieldDefinitionProxyClass != null ? formulaFieldDefinitionProxyClass : (formulaFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.IFormulaFieldDefinitionProxy")))
            }), new MemberDesc("delete", new Class[] {
                objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))
            }, new Param[] {
                new Param("index", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getItemByName", new Class[] {
                stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            }, new Param[] {
                new Param("name", 8, 2, 8, null, null), new Param("ppFormulaFieldDefinition", 29, 20, 4, "af37680f-6120-4e28-96dd-63fd2dc27b7a", formulaFieldDefinitionProxyClass != null ? formulaFieldDefinitionProxyClass : (formulaFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.IFormulaFieldDefinitionProxy")))
            })
        });
    }
}
