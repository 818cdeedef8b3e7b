/*
 * Exposes a report's sort-field collection to Java through the ISortFields interface by forwarding
 * each call to a COM object via J-Integra's Dispatch base class. Each typed method packs its
 * arguments and a one-element result array into an Object array, calls vtblInvoke with a fixed
 * vtable index, and reads the answer back from that array. The by-name methods instead resolve a
 * dispatch id at run time and call invoke with Variant arguments. The static initializer runs once
 * per class load and registers the member descriptions under the interface IID, so the library can
 * marshal the typed calls.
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

public class ISortFieldsProxy extends Dispatch implements ISortFields, Serializable
{

    protected String getJintegraVersion()
    {
        return "2.2";
    }

    /**
     * Creates or connects to the component named by CLSID on host, always binding it under this
     * collection's fixed IID, the same string that keys the descriptor registered in the static
     * block.
     */
    public ISortFieldsProxy(String CLSID, String host, AuthInfo authInfo)
            throws UnknownHostException, IOException
    {
        super(CLSID, "af376831-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    public ISortFieldsProxy()
    {
    }

    /**
     * Wraps an existing object reference rather than creating a new one, again under the fixed
     * IID.
     */
    public ISortFieldsProxy(Object ptr)
            throws IOException
    {
        super(ptr, "af376831-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Lets a subclass bind a reference under an IID of its own choosing instead of the fixed one.
     */
    protected ISortFieldsProxy(Object ptr, String iid)
            throws IOException
    {
        super(ptr, iid);
    }

    protected ISortFieldsProxy(String CLSID, String iid, String host, AuthInfo authInfo)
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
     * Resolves the dispatch id from the name on every call, sends no arguments and unwraps the
     * returned Variant into a plain Java object; an unknown name surfaces as NoSuchFieldException
     * from the lookup.
     */
    public Object getPropertyByName(String strPropName)
            throws NoSuchFieldException, IOException, AutomationException
    {
        Variant args[] = new Variant[0];
        return super.invoke(strPropName, super.getDispatchIdOfName(strPropName), 2L, args).getVARIANT();
    }

    /**
     * Sends newValue as a single argument named rhs, with the same invoke flag as the one-argument
     * overload.
     */
    public Object getPropertyByName(String strPropName, Object newValue)
            throws NoSuchFieldException, IOException, AutomationException
    {
        // a null value is passed as VT_ERROR / DISP_E_PARAMNOTFOUND, i.e. an omitted argument
        Variant args[] = {
                newValue != null ? new Variant("rhs", 12, newValue) : new Variant("rhs", 10, 0x80020004L)
        };
        return super.invoke(strPropName, super.getDispatchIdOfName(strPropName), 2L, args).getVARIANT();
    }

    /**
     * Arguments are named by position, so {"x", null} sends p0 holding "x" and p1 marked as
     * omitted, while an empty array sends no arguments at all.
     */
    public Object invokeMethodByName(String methodName, Object params[])
            throws NoSuchMethodException, IOException, AutomationException
    {
        Variant methodArgs[] = new Variant[params.length];
        for(int i = 0; i < params.length; i++)
            methodArgs[i] = params[i] != null ? new Variant((new StringBuffer()).append("p").append(i).toString(), 12, params[i]) : new Variant((new StringBuffer()).append("p").append(i).toString(), 10, 0x80020004L);

        try
        {
            return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, methodArgs).getVARIANT();
        }
        catch(NoSuchFieldException nsfe)
        {
            // The name lookup signals an unknown name with NoSuchFieldException, which is rethrown
            // here as NoSuchMethodException carrying the method name.
            throw new NoSuchMethodException((new StringBuffer()).append("There is no method called ").append(methodName).toString());
        }
    }

    public Enumeration get_NewEnum()
            throws IOException, AutomationException
    {
        // The one-element array is the out slot: it goes last in the parameter array and the
        // result is read back from index 0, so a slot the call leaves unset yields the initial
        // null.
        Enumeration zz_retVal[] = {
                null
        };
        Object zz_parameters[] = {
                zz_retVal
        };
        vtblInvoke("get_NewEnum", 7, zz_parameters);
        return zz_retVal[0];
    }

    public ISortField getItem(int index)
            throws IOException, AutomationException
    {
        ISortField zz_retVal[] = {
                null
        };
        // The index is boxed and forwarded unchanged; this proxy checks no range, so the accepted
        // indexes are whatever the collection itself allows.
        Object zz_parameters[] = {
                new Integer(index), zz_retVal
        };
        vtblInvoke("getItem", 8, zz_parameters);
        return zz_retVal[0];
    }

    public int getCount()
            throws IOException, AutomationException
    {
        int zz_retVal[] = {
                0
        };
        Object zz_parameters[] = {
                zz_retVal
        };
        vtblInvoke("getCount", 9, zz_parameters);
        return zz_retVal[0];
    }

    public IReport getParent()
            throws IOException, AutomationException
    {
        IReport zz_retVal[] = {
                null
        };
        Object zz_parameters[] = {
                zz_retVal
        };
        vtblInvoke("getParent", 10, zz_parameters);
        return zz_retVal[0];
    }

    public void add(IFieldDefinition pFieldDefinition, int sortDirection)
            throws IOException, AutomationException
    {
        // Nothing is returned, yet a null slot still closes the parameter array, lining up with
        // the unnamed last Param in the description of add.
        Object zz_retVal[] = {
                null
        };
        Object zz_parameters[] = {
                pFieldDefinition, new Integer(sortDirection), zz_retVal
        };
        vtblInvoke("add", 11, zz_parameters);
    }

    public void delete(int index)
            throws IOException, AutomationException
    {
        Object zz_retVal[] = {
                null
        };
        Object zz_parameters[] = {
                new Integer(index), zz_retVal
        };
        vtblInvoke("delete", 12, zz_parameters);
    }

    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Class caches filled by the ternaries in the static block, each looked up through
     * classForName the first time it is needed.
     */
    static Class class$coldfusion$crystal9$ISortFields;
    static Class class$coldfusion$crystal9$ISortFieldsProxy;
    static Class class$coldfusion$crystal9$ISortFieldProxy;
    static Class class$coldfusion$crystal9$IReportProxy;
    static Class class$coldfusion$crystal9$IFieldDefinition;
    static Class class$coldfusion$crystal9$IFieldDefinitionProxy;

    static
    {
        JIntegraInit.init();
        targetClass = class$coldfusion$crystal9$ISortFields != null ? class$coldfusion$crystal9$ISortFields : (class$coldfusion$crystal9$ISortFields = classForName("coldfusion.crystal9.ISortFields"));
        // Registers this proxy class under the IID with one MemberDesc per typed method, listed in
        // the same order as the vtable indexes 7 to 12 used above and starting from the 7 passed
        // here, so adding or reordering a method means changing both places together.
        InterfaceDesc.add("af376831-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$ISortFieldsProxy != null ? class$coldfusion$crystal9$ISortFieldsProxy : (class$coldfusion$crystal9$ISortFieldsProxy = classForName("coldfusion.crystal9.ISortFieldsProxy")), null, 7, new MemberDesc[] {
                new MemberDesc("get_NewEnum", new Class[0], new Param[] {
                        new Param("ppNewEnum", 13, 20, 8, null, null)
                }),
                new MemberDesc("getItem", new Class[] {
                        Integer.TYPE
                }, new Param[] {
                        new Param("index", 3, 2, 8, null, null), new Param("ppSortField", 29, 20, 4, "af376832-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$ISortFieldProxy != null ? class$coldfusion$crystal9$ISortFieldProxy : (class$coldfusion$crystal9$ISortFieldProxy = classForName("coldfusion.crystal9.ISortFieldProxy")))
                }),
                new MemberDesc("getCount", new Class[0], new Param[] {
                        new Param("pCount", 3, 20, 8, null, null)
                }),
                new MemberDesc("getParent", new Class[0], new Param[] {
                        new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$IReportProxy != null ? class$coldfusion$crystal9$IReportProxy : (class$coldfusion$crystal9$IReportProxy = classForName("coldfusion.crystal9.IReportProxy")))
                }),
                new MemberDesc("add", new Class[] {
                        class$coldfusion$crystal9$IFieldDefinition != null ? class$coldfusion$crystal9$IFieldDefinition : (class$coldfusion$crystal9$IFieldDefinition = classForName("coldfusion.crystal9.IFieldDefinition")), Integer.TYPE
                }, new Param[] {
                        new Param("pFieldDefinition", 29, 2, 4, "af37680d-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$IFieldDefinitionProxy != null ? class$coldfusion$crystal9$IFieldDefinitionProxy : (class$coldfusion$crystal9$IFieldDefinitionProxy = classForName("coldfusion.crystal9.IFieldDefinitionProxy"))), new Param("sortDirection", 3, 2, 0, "af376780-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null)
                }),
                new MemberDesc("delete", new Class[] {
                        Integer.TYPE
                }, new Param[] {
                        new Param("index", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
                })
        });
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error, because a static
     * initializer cannot throw a checked exception; a failed lookup therefore aborts class
     * initialization.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
