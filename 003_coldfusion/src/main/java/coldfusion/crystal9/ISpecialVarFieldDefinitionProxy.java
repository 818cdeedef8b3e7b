/*
 * Implements ISpecialVarFieldDefinition by forwarding each getter to a COM object through
 * J-Integra's Dispatch base class. The typed getters take no arguments: each passes only a
 * one-element result array to vtblInvoke with a fixed vtable index and returns what the call
 * stores there. The by-name methods resolve a dispatch id at run time and send Variant arguments
 * through invoke instead. The static initializer runs once per class load and registers a
 * descriptor for all nine getters under the interface IID, so the library knows how to marshal
 * each result.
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

public class ISpecialVarFieldDefinitionProxy extends Dispatch
        implements ISpecialVarFieldDefinition, Serializable
{

    protected String getJintegraVersion()
    {
        return "2.2";
    }

    /**
     * Creates or connects to the component named by CLSID on host and binds it under this
     * interface's fixed IID, the string also used to register the descriptor below.
     */
    public ISpecialVarFieldDefinitionProxy(String CLSID, String host, AuthInfo authInfo)
            throws UnknownHostException, IOException
    {
        super(CLSID, "af376814-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    public ISpecialVarFieldDefinitionProxy()
    {
    }

    /**
     * Wraps an existing object reference under the fixed IID instead of creating one.
     */
    public ISpecialVarFieldDefinitionProxy(Object ptr)
            throws IOException
    {
        super(ptr, "af376814-6120-4e28-96dd-63fd2dc27b7a");
    }

    protected ISpecialVarFieldDefinitionProxy(Object ptr, String iid)
            throws IOException
    {
        super(ptr, iid);
    }

    /**
     * Lets a subclass create the remote object under an IID other than the fixed one.
     */
    protected ISpecialVarFieldDefinitionProxy(String CLSID, String iid, String host, AuthInfo authInfo)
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
     * Reads a property by name with no arguments; the dispatch id is looked up on each call and
     * the result Variant is unwrapped, while an unknown name fails with NoSuchFieldException.
     */
    public Object getPropertyByName(String strPropName)
            throws NoSuchFieldException, IOException, AutomationException
    {
        Variant args[] = new Variant[0];
        return super.invoke(strPropName, super.getDispatchIdOfName(strPropName), 2L, args).getVARIANT();
    }

    /**
     * Passes newValue as one argument named rhs, using the same invoke flag as the no-argument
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
     * Builds arguments named p0, p1 and so on in order; for two params {5, null}, p0 carries 5 and
     * p1 is sent as an omitted argument.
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
            // An unknown name reaches here as NoSuchFieldException from the id lookup and is
            // rethrown as NoSuchMethodException naming the method.
            throw new NoSuchMethodException((new StringBuffer()).append("There is no method called ").append(methodName).toString());
        }
    }

    public int getKind()
            throws IOException, AutomationException
    {
        // The out slot starts at 0 and is passed as the only parameter; its value after the call
        // is the result, so a slot the call leaves unset reads back as 0.
        int zz_retVal[] = {
                0
        };
        Object zz_parameters[] = {
                zz_retVal
        };
        vtblInvoke("getKind", 7, zz_parameters);
        return zz_retVal[0];
    }

    public int getValueType()
            throws IOException, AutomationException
    {
        int zz_retVal[] = {
                0
        };
        Object zz_parameters[] = {
                zz_retVal
        };
        vtblInvoke("getValueType", 8, zz_parameters);
        return zz_retVal[0];
    }

    /**
     * The out slot is a short array, matching the two-byte result described for this getter in the
     * static block.
     */
    public short getNumberOfBytes()
            throws IOException, AutomationException
    {
        short zz_retVal[] = {
                0
        };
        Object zz_parameters[] = {
                zz_retVal
        };
        vtblInvoke("getNumberOfBytes", 9, zz_parameters);
        return zz_retVal[0];
    }

    public String getName()
            throws IOException, AutomationException
    {
        // Starts as null, so a name the call leaves unset reaches the caller as null rather than
        // an empty string.
        String zz_retVal[] = {
                null
        };
        Object zz_parameters[] = {
                zz_retVal
        };
        vtblInvoke("getName", 10, zz_parameters);
        return zz_retVal[0];
    }

    public Object getValue()
            throws IOException, AutomationException
    {
        // Arrives as a generic Object, whose runtime type depends on what the COM side puts in the
        // result.
        Object zz_retVal[] = {
                null
        };
        Object zz_parameters[] = {
                zz_retVal
        };
        vtblInvoke("getValue", 11, zz_parameters);
        return zz_retVal[0];
    }

    public int getSpecialVarType()
            throws IOException, AutomationException
    {
        int zz_retVal[] = {
                0
        };
        Object zz_parameters[] = {
                zz_retVal
        };
        vtblInvoke("getSpecialVarType", 12, zz_parameters);
        return zz_retVal[0];
    }

    public IReport getParent()
            throws IOException, AutomationException
    {
        // The slot is typed IReport; the descriptor names IReportProxy as the class used for this
        // result.
        IReport zz_retVal[] = {
                null
        };
        Object zz_parameters[] = {
                zz_retVal
        };
        vtblInvoke("getParent", 13, zz_parameters);
        return zz_retVal[0];
    }

    public Object getPreviousValue()
            throws IOException, AutomationException
    {
        // Previous and next values use the same Object out slot as getValue, at vtable indexes 14
        // and 15.
        Object zz_retVal[] = {
                null
        };
        Object zz_parameters[] = {
                zz_retVal
        };
        vtblInvoke("getPreviousValue", 14, zz_parameters);
        return zz_retVal[0];
    }

    public Object getNextValue()
            throws IOException, AutomationException
    {
        Object zz_retVal[] = {
                null
        };
        Object zz_parameters[] = {
                zz_retVal
        };
        vtblInvoke("getNextValue", 15, zz_parameters);
        return zz_retVal[0];
    }

    /**
     * The ISpecialVarFieldDefinition class this proxy implements, resolved once in the static
     * block.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Class caches filled by the ternaries in the static block the first time each class is
     * needed.
     */
    static Class class$coldfusion$crystal9$ISpecialVarFieldDefinition;
    static Class class$coldfusion$crystal9$ISpecialVarFieldDefinitionProxy;
    static Class class$coldfusion$crystal9$IReportProxy;

    static
    {
        JIntegraInit.init();
        targetClass = class$coldfusion$crystal9$ISpecialVarFieldDefinition != null ? class$coldfusion$crystal9$ISpecialVarFieldDefinition : (class$coldfusion$crystal9$ISpecialVarFieldDefinition = classForName("coldfusion.crystal9.ISpecialVarFieldDefinition"));
        // Registers this proxy class under the IID with nine getter descriptions in the same order
        // as vtable indexes 7 to 15 above, starting from the 7 passed here; a getter added or
        // moved must be changed in both places together.
        InterfaceDesc.add("af376814-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$ISpecialVarFieldDefinitionProxy != null ? class$coldfusion$crystal9$ISpecialVarFieldDefinitionProxy : (class$coldfusion$crystal9$ISpecialVarFieldDefinitionProxy = classForName("coldfusion.crystal9.ISpecialVarFieldDefinitionProxy")), null, 7, new MemberDesc[] {
                new MemberDesc("getKind", new Class[0], new Param[] {
                        new Param("pKind", 3, 20, 0, "af376764-6120-4e28-96dd-63fd2dc27b7a", null)
                }),
                new MemberDesc("getValueType", new Class[0], new Param[] {
                        new Param("pValueType", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null)
                }),
                new MemberDesc("getNumberOfBytes", new Class[0], new Param[] {
                        new Param("pNumberOfBytes", 2, 20, 8, null, null)
                }),
                new MemberDesc("getName", new Class[0], new Param[] {
                        new Param("pName", 8, 20, 8, null, null)
                }),
                new MemberDesc("getValue", new Class[0], new Param[] {
                        new Param("pValue", 12, 20, 8, null, null)
                }),
                new MemberDesc("getSpecialVarType", new Class[0], new Param[] {
                        new Param("pSpecialVarType", 3, 20, 0, "af37677c-6120-4e28-96dd-63fd2dc27b7a", null)
                }),
                new MemberDesc("getParent", new Class[0], new Param[] {
                        new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$IReportProxy != null ? class$coldfusion$crystal9$IReportProxy : (class$coldfusion$crystal9$IReportProxy = classForName("coldfusion.crystal9.IReportProxy")))
                }),
                new MemberDesc("getPreviousValue", new Class[0], new Param[] {
                        new Param("pPreValue", 12, 20, 8, null, null)
                }),
                new MemberDesc("getNextValue", new Class[0], new Param[] {
                        new Param("pNextValue", 12, 20, 8, null, null)
                })
        });
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, since a static initializer cannot
     * throw checked exceptions; a missing class thus fails initialization of this proxy.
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
