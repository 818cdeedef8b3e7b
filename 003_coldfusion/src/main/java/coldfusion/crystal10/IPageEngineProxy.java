/*
 * Exposes a COM dispatch interface to Java as a typed proxy, keyed by one interface ID string. The
 * static block registers a descriptor for ten members, and each typed method packs its arguments
 * into an Object array and calls vtblInvoke with a slot number from 7 to 16. Results come back
 * through one-element arrays that the call fills, and each value-returning method reads index 0
 * afterwards. Name-based access goes through invoke instead: it first looks up a dispatch ID by
 * name and wraps each argument in a Variant. The constructors bind either from a class ID and host
 * or from an existing dispatch object.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.net.UnknownHostException;

/**
 * <p>This class implements the dispatch interface '{@link IPageEngine}' <br/><br/>For the COM interface 'IPageEngine'.</p>
 */
public class IPageEngineProxy extends Dispatch implements IPageEngine, java.io.Serializable
{
	/**
	 * Class object for the IPageEngine interface, resolved once while the class initializes.
	 */
	public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * These fields are lazy caches: the first expression that needs a class loads it through
     * loadClass and stores it here, and later expressions in the static block reuse the stored
     * Class instead of looking it up again.
     */
    static Class pageEngineClass;
    static Class pageEngineProxyClass;
    static Class objectClass;
    static Class pageGeneratorProxyClass;
    static Class stringClass;
    static Class reportProxyClass;

    static
    {
        // Kept first in the block, ahead of any class loading or descriptor registration.
        JIntegraInit.init();
        targetClass =  pageEngineClass != null ? pageEngineClass : (pageEngineClass = loadClass("coldfusion.crystal10.IPageEngine"));
        // Registers the member table under the same interface ID that the public constructors pass
        // to Dispatch. The entries appear in the same order as slots 7 to 16 used by the typed
        // methods below, so keep the two in step when adding or reordering members. For getters,
        // createPageGenerator and the render methods, the last Param is the value read back;
        // setters add a second, unnamed Param.
        InterfaceDesc.add("af37682b-6120-4e28-96dd-63fd2dc27b7a",  pageEngineProxyClass != null ? pageEngineProxyClass : (pageEngineProxyClass = loadClass("coldfusion.crystal10.IPageEngineProxy")), null, 7, new MemberDesc[]
        {
            new MemberDesc("getImageOptions", new Class[]
            {
            }, new Param[]
            {
                new Param("pImageOptions", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null)
            }
            ), new MemberDesc("setImageOptions", new Class[]
            {
                Integer.TYPE
            }, new Param[]
            {
                new Param("pImageOptions", 3, 2, 0, "00000000-0000-0000-0000-000000000000", null), new Param("", 24, 0, 8, null, null)
            }
            ), new MemberDesc("createPageGenerator", new Class[]
            {
                objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")), objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))
            }, new Param[]
            {
                new Param("groupPath", 12, 2, 8, null, null), new Param("drillDownLevel", 12, 10, 8, null, null), new Param("ppPageGenerator", 29, 20, 4, "af37682c-6120-4e28-96dd-63fd2dc27b7a", pageGeneratorProxyClass != null ? pageGeneratorProxyClass : (pageGeneratorProxyClass = loadClass("coldfusion.crystal10.IPageGeneratorProxy")))
            }
            ), new MemberDesc("renderTotallerETF", new Class[]
            {
                objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")), Integer.TYPE, Short.TYPE, objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")), Integer.TYPE
            }, new Param[]
            {
                new Param("rootGroupPath", 12, 2, 8, null, null), new Param("startingChildNumber", 3, 2, 8, null, null), new Param("pastRootLevels", 2, 2, 8, null, null), new Param("maxNodeCount", 12, 2, 8, null, null), new Param("resultType", 3, 2, 0, "af376785-6120-4e28-96dd-63fd2dc27b7a", null), new Param("pETFArray", 12, 20, 8, null, null)
            }
            ), new MemberDesc("renderTotallerHTML", new Class[]
            {
                objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")), Integer.TYPE, Short.TYPE, objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")), objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")), Boolean.TYPE, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), Integer.TYPE
            }, new Param[]
            {
                new Param("rootGroupPath", 12, 2, 8, null, null), new Param("startingChildNumber", 3, 2, 8, null, null), new Param("pastRootLevels", 2, 2, 8, null, null), new Param("maxNodeCount", 12, 2, 8, null, null), new Param("openGroupPath", 12, 2, 8, null, null), new Param("includeDrillDownLinks", 11, 2, 8, null, null), new Param("baseURL", 8, 2, 8, null, null), new Param("resultType", 3, 2, 0, "af376785-6120-4e28-96dd-63fd2dc27b7a", null), new Param("pHTMLArray", 12, 20, 8, null, null)
            }
            ), new MemberDesc("getParent", new Class[]
            {
            }, new Param[]
            {
                new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", reportProxyClass != null ? reportProxyClass : (reportProxyClass = loadClass("coldfusion.crystal10.IReportProxy")))
            }
            ), new MemberDesc("getPlaceHolderOptions", new Class[]
            {
            }, new Param[]
            {
                new Param("pPlaceHolderType", 3, 20, 0, "af3767b5-6120-4e28-96dd-63fd2dc27b7a", null)
            }
            ), new MemberDesc("setPlaceHolderOptions", new Class[]
            {
                Integer.TYPE
            }, new Param[]
            {
                new Param("pPlaceHolderType", 3, 2, 0, "af3767b5-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null)
            }
            ), new MemberDesc("getValueFormatOptions", new Class[]
            {
            }, new Param[]
            {
                new Param("pValueFormatType", 3, 20, 0, "af3767b8-6120-4e28-96dd-63fd2dc27b7a", null)
            }
            ), new MemberDesc("setValueFormatOptions", new Class[]
            {
                Integer.TYPE
            }, new Param[]
            {
                new Param("pValueFormatType", 3, 2, 0, "af3767b8-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null)
            }
            )
        }
        );
    }

    /**
	 * <p>Specifies the version of the JIntegra package that was used to
	 * create this class.</p>
	 *
	 * @return String
	 */
	protected String getJintegraVersion()
	{
		return "2.2";
	}

    /**
     * Creates the object from a class ID on the given host, bound to this interface's ID, with
     * authInfo passed through to Dispatch.
     */
    public IPageEngineProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, java.io.IOException
    {
        super(CLSID, "af37682b-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * No-argument form, which binds no object in this class.
     */
    public IPageEngineProxy()
    {
    }

    /**
     * Wraps an already obtained dispatch object under this interface's ID.
     */
    public IPageEngineProxy(Object dispatch) throws java.io.IOException
    {
        super(dispatch, "af37682b-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Lets subclasses bind the same dispatch object under a different interface name.
     */
    protected IPageEngineProxy(Object dispatch, String interfaceName) throws java.io.IOException
    {
        super(dispatch, interfaceName);
    }

    protected IPageEngineProxy(String CLSID, String interfaceName, String host, AuthInfo authInfo) throws java.io.IOException
    {
        super(CLSID, interfaceName, host, authInfo);
    }

    /**
     * Listener registration and removal are forwarded to Dispatch unchanged.
     */
    public void addListener(String eventId, Object listenerImpl, Object connectionPoint) throws java.io.IOException
    {
        super.addListener(eventId, listenerImpl, connectionPoint);
    }

    public void removeListener(String eventId, Object listenerImpl) throws java.io.IOException
    {
        super.removeListener(eventId, listenerImpl);
    }

    /**
     * Reads a property by name by resolving the name to a dispatch ID and then calling invoke with
     * kind 2 and an empty argument array.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException
    {
        Variant[] parameters = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();
    }

    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, AutomationException
    {
        // A null rhs is not wrapped as null; it is replaced by a Variant built with a fixed type
        // and code. invokeMethodByName uses the same substitution for null arguments.
        Variant[] parameters = {
            rhs == null ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, rhs)
        };
        return super.invoke(name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();
    }

    public Object invokeMethodByName(String name, Object parms[]) throws NoSuchMethodException, java.io.IOException, AutomationException
    {
        // Each argument becomes a Variant named by position, p0, p1 and so on. parms itself must
        // be non-null because its length is read first.
        Variant[] variantParameters = new Variant[parms.length];
        for(int i=0; i<parms.length; i++)
            variantParameters[i] = parms[i] == null ? new Variant("p"+i, 10, 0x80020004L) : new Variant("p"+i, 12, parms[i]);
        try
        {
            // Uses invoke kind 1 here, where property reads use kind 2.
            return super.invoke(name, super.getDispatchIdOfName(name), 1, variantParameters).getVARIANT();
        } catch(NoSuchFieldException nsfe)
        {
            // A NoSuchFieldException raised while resolving or invoking is rethrown as
            // NoSuchMethodException, which fits this method's declared exceptions.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    public int getImageOptions()
        throws java.io.IOException, AutomationException
    {
        // The one-slot array is the out parameter that vtblInvoke writes into. If the call leaves
        // it untouched, the method returns the initial 0.
        int pImageOptions[] = new int[] {
            0
        };
        Object invStack[] = {
            pImageOptions
        };
        // Slot 7 is the first entry in the registered member table.
        vtblInvoke("getImageOptions", 7, invStack);
        return pImageOptions[0];
    }

    public void setImageOptions(int pImageOptions)
        throws java.io.IOException, AutomationException
    {
        // Setters send the value together with a nested one-slot null array. This two-element
        // stack lines up with the two Params registered for each setter, the second of which is
        // unnamed.
        Object invStack[] = {
            null
        };
        Object invStack2[] = {
            new Integer(pImageOptions), invStack
        };
        vtblInvoke("setImageOptions", 8, invStack2);
    }

    public IPageGenerator createPageGenerator(Object groupPath, Object drillDownLevel)
        throws java.io.IOException, AutomationException
    {
        // The generator comes back through this one-element array, so the method returns null if
        // the call does not fill it.
        IPageGenerator ppPageGenerator[] = new IPageGenerator[] {
            null
        };
        // groupPath and drillDownLevel are passed as the caller's objects, without conversion,
        // ahead of the out array.
        Object invStack[] = {
            groupPath, drillDownLevel, ppPageGenerator
        };
        vtblInvoke("createPageGenerator", 9, invStack);
        return ppPageGenerator[0];
    }

    public Object renderTotallerETF(Object rootGroupPath, int startingChildNumber, short pastRootLevels, Object maxNodeCount, int resultType)
        throws java.io.IOException, AutomationException
    {
        Object pETFArray[] = new Object[] {
            null
        };
        // Primitive arguments are boxed in declared order and the result array comes last. This
        // gives six stack entries, matching the six Params registered for this member.
        Object invStack[] = {
            rootGroupPath, new Integer(startingChildNumber), new Short(pastRootLevels), maxNodeCount, new Integer(resultType), pETFArray
        };
        vtblInvoke("renderTotallerETF", 10, invStack);
        return pETFArray[0];
    }

    public Object renderTotallerHTML(Object rootGroupPath, int startingChildNumber, short pastRootLevels, Object maxNodeCount, Object openGroupPath, boolean includeDrillDownLinks, String baseURL, int resultType)
        throws java.io.IOException, AutomationException
    {
        Object pHTMLArray[] = new Object[] {
            null
        };
        // Same layout as renderTotallerETF, with openGroupPath, includeDrillDownLinks and baseURL
        // inserted before resultType. The nine entries follow the nine registered Params in order,
        // so reorder both together.
        Object invStack[] = {
            rootGroupPath, new Integer(startingChildNumber), new Short(pastRootLevels), maxNodeCount, openGroupPath, new Boolean(includeDrillDownLinks), baseURL, new Integer(resultType), pHTMLArray
        };
        vtblInvoke("renderTotallerHTML", 11, invStack);
        return pHTMLArray[0];
    }

    public IReport getParent()
        throws java.io.IOException, AutomationException
    {
        // The owning report comes back through a one-element IReport array, filled by the call on
        // slot 12.
        IReport ppParent[] = new IReport[] {
            null
        };
        Object invStack[] = {
            ppParent
        };
        vtblInvoke("getParent", 12, invStack);
        return ppParent[0];
    }

    public int getPlaceHolderOptions()
        throws java.io.IOException, AutomationException
    {
        // Uses the same out-array pattern as getImageOptions, on slot 13; the initial 0 is
        // returned if nothing is written.
        int pPlaceHolderType[] = new int[] {
            0
        };
        Object invStack[] = {
            pPlaceHolderType
        };
        vtblInvoke("getPlaceHolderOptions", 13, invStack);
        return pPlaceHolderType[0];
    }

    public void setPlaceHolderOptions(int pPlaceHolderType)
        throws java.io.IOException, AutomationException
    {
        // Mirrors setImageOptions on slot 14, with the value first and the nested null array
        // second.
        Object invStack[] = {
            null
        };
        Object invStack2[] = {
            new Integer(pPlaceHolderType), invStack
        };
        vtblInvoke("setPlaceHolderOptions", 14, invStack2);
    }

    public int getValueFormatOptions()
        throws java.io.IOException, AutomationException
    {
        // Uses the same out-array pattern as getImageOptions, on slot 15.
        int pValueFormatType[] = new int[] {
            0
        };
        Object invStack[] = {
            pValueFormatType
        };
        vtblInvoke("getValueFormatOptions", 15, invStack);
        return pValueFormatType[0];
    }

    public void setValueFormatOptions(int pValueFormatType)
        throws java.io.IOException, AutomationException
    {
        // Mirrors setImageOptions on slot 16, the last slot in the registered table.
        Object invStack[] = {
            null
        };
        Object invStack2[] = {
            new Integer(pValueFormatType), invStack
        };
        vtblInvoke("setValueFormatOptions", 16, invStack2);
    }

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError so the lazy loads can
     * run inside the static initializer without a throws clause. A class that cannot be found
     * therefore fails initialization of this proxy class.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
