/*
 * Binds the group-name field definition interface to a COM object through J-Integra's Dispatch, so
 * each getter becomes a call on a fixed slot and the condition formula can be set. Typed methods
 * pass a one-element holder array that vtblInvoke writes into, then return that element.
 * getPropertyByName and invokeMethodByName instead resolve names to dispatch ids at call time. A
 * static initializer registers the interface id, this class and the slot-ordered member list.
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

/**
 * The typed methods use slots 7 through 18, which follow the order of the MemberDesc list in the
 * static block, so moving or adding a member means changing both.
 */
public class IGroupNameFieldDefinitionProxy extends Dispatch implements IGroupNameFieldDefinition, Serializable
{

    static final int xxDummy = 0;
    protected String getJintegraVersion()
    {
        return "2.2";
    }

    /**
     * Binds to the COM class CLSID on host using authInfo, always under this interface's id.
     */
    public IGroupNameFieldDefinitionProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException
    {
        super(CLSID, "af376813-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * Does no binding of its own, unlike the other constructors.
     */
    public IGroupNameFieldDefinitionProxy()
    {
    }

    /**
     * Views an object already in hand, such as a value returned by another proxy, through this
     * interface's id.
     */
    public IGroupNameFieldDefinitionProxy(Object obj) throws IOException
    {
        super(obj, "af376813-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * For subclasses that bind an object under another interface id; the next constructor does the
     * same for a CLSID and host.
     */
    protected IGroupNameFieldDefinitionProxy(Object obj, String iid) throws IOException
    {
        super(obj, iid);
    }

    protected IGroupNameFieldDefinitionProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException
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
     * Reads a property by name: the dispatch id is looked up on every call and the returned
     * Variant is unwrapped. A name the object lacks surfaces through the declared
     * NoSuchFieldException.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException
    {
        Variant[] parameters = new Variant[0];
        return (super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters)).getVARIANT();
    }

    /**
     * Sends rhs as one Variant named "rhs" under the same flag 2 as the read above.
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
     * Each argument becomes a Variant named p plus its position, so three arguments give p0, p1
     * and p2, with nulls replaced by the missing-parameter marker. A null array throws
     * NullPointerException at parameters.length.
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
            return (super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters)).getVARIANT();
        }
        catch(NoSuchFieldException nsfe)
        {
            // Name lookup failures are reported as NoSuchMethodException carrying the name,
            // without the original exception as the cause.
            throw new NoSuchMethodException((new StringBuilder()).append("There is no method called ").append(name).toString());
        }
    }

    /**
     * Slot 7, first in the descriptor. The int holder starts at 0, which is returned if the call
     * writes nothing.
     */
    public int getKind()
            throws IOException, AutomationException
    {
        int retVal[] = {
            0
        };
        Object args[] = {
            retVal
        };
        vtblInvoke("getKind", 7, args);
        return retVal[0];
    }

    /**
     * Slot 8. Returns the raw int code as it arrives, with no mapping to a Java type here.
     */
    public int getValueType()
            throws IOException, AutomationException
    {
        int retVal[] = {
            0
        };
        Object args[] = {
            retVal
        };
        vtblInvoke("getValueType", 8, args);
        return retVal[0];
    }

    /**
     * Slot 9. The holder is a short array to match the short return type.
     */
    public short getNumberOfBytes()
            throws IOException, AutomationException
    {
        short retVal[] = {
            0
        };
        Object args[] = {
            retVal
        };
        vtblInvoke("getNumberOfBytes", 9, args);
        return retVal[0];
    }

    /**
     * Slot 10. Returns null if the call leaves the holder empty.
     */
    public String getName()
            throws IOException, AutomationException
    {
        String retVal[] = {
            null
        };
        Object args[] = {
            retVal
        };
        vtblInvoke("getName", 10, args);
        return retVal[0];
    }

    /**
     * Slot 11. The value is untyped, so its runtime class depends on what the COM side returns.
     */
    public Object getValue()
            throws IOException, AutomationException
    {
        Object retVal[] = {
            null
        };
        Object args[] = {
            retVal
        };
        vtblInvoke("getValue", 11, args);
        return retVal[0];
    }

    /**
     * Slot 12, same holder pattern as getName.
     */
    public String getGroupNameFieldName()
            throws IOException, AutomationException
    {
        String retVal[] = {
            null
        };
        Object args[] = {
            retVal
        };
        vtblInvoke("getGroupNameFieldName", 12, args);
        return retVal[0];
    }

    /**
     * Slot 13. The descriptor ties this result to IReportProxy, the class a returned report is
     * given as.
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
        vtblInvoke("getParent", 13, args);
        return retVal[0];
    }

    /**
     * Slots 14 and 15 read the neighbouring values; like getValue, they return untyped Objects.
     */
    public Object getPreviousValue()
            throws IOException, AutomationException
    {
        Object retVal[] = {
            null
        };
        Object args[] = {
            retVal
        };
        vtblInvoke("getPreviousValue", 14, args);
        return retVal[0];
    }

    public Object getNextValue()
            throws IOException, AutomationException
    {
        Object retVal[] = {
            null
        };
        Object args[] = {
            retVal
        };
        vtblInvoke("getNextValue", 15, args);
        return retVal[0];
    }

    /**
     * Slot 16, a short like getNumberOfBytes.
     */
    public short getGroupNumber()
            throws IOException, AutomationException
    {
        short retVal[] = {
            0
        };
        Object args[] = {
            retVal
        };
        vtblInvoke("getGroupNumber", 16, args);
        return retVal[0];
    }

    /**
     * Slot 17 reads the formula that setGroupNameConditionFormula writes through slot 18.
     */
    public String getGroupNameConditionFormula()
            throws IOException, AutomationException
    {
        String retVal[] = {
            null
        };
        Object args[] = {
            retVal
        };
        vtblInvoke("getGroupNameConditionFormula", 17, args);
        return retVal[0];
    }

    /**
     * pVal goes first, then a holder for the descriptor's unnamed trailing entry; the holder's
     * content is discarded because the method returns nothing. pVal is not checked for null here.
     */
    public void setGroupNameConditionFormula(String pVal)
            throws IOException, AutomationException
    {
        Object retVal[] = {
            null
        };
        Object args[] = {
            pVal, retVal
        };
        vtblInvoke("setGroupNameConditionFormula", 18, args);
    }

    /**
     * The implemented interface, assigned once in the static block.
     */
    public static final Class targetClass;
    /**
     * Class objects cached by the null-check-then-assign expressions in the static block, so each
     * is loaded at most once.
     */
    static Class groupNameFieldDefinitionClass;
    static Class groupNameFieldDefinitionProxyClass;
    static Class reportProxyClass;
    static Class stringClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError so it can be called from the static
     * block; a missing class makes this class's initialization fail.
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
        targetClass = groupNameFieldDefinitionClass != null ? groupNameFieldDefinitionClass : (groupNameFieldDefinitionClass = loadClass("coldfusion.crystal10.IGroupNameFieldDefinition"));
        // Registers the interface id with this proxy, first slot 7, and twelve members in slot
        // order. Each MemberDesc holds the Java name, its Java parameter types and its COM
        // parameter list; the setter's last entry is an unnamed one matching the holder passed by
        // setGroupNameConditionFormula.
        InterfaceDesc.add("af376813-6120-4e28-96dd-63fd2dc27b7a", groupNameFieldDefinitionProxyClass != null ? groupNameFieldDefinitionProxyClass : (groupNameFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.IGroupNameFieldDefinitionProxy")), null, 7, new MemberDesc[] {
            new MemberDesc("getKind", new Class[0], new Param[] {
                new Param("pKind", 3, 20, 0, "af376764-6120-4e28-96dd-63fd2dc27b7a", null)
            }), new MemberDesc("getValueType", new Class[0], new Param[] {
                new Param("pValueType", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null)
            }), new MemberDesc("getNumberOfBytes", new Class[0], new Param[] {
                new Param("pNumberOfBytes", 2, 20, 8, null, null)
            }), new MemberDesc("getName", new Class[0], new Param[] {
                new Param("pName", 8, 20, 8, null, null)
            }), new MemberDesc("getValue", new Class[0], new Param[] {
                new Param("pValue", 12, 20, 8, null, null)
            }), new MemberDesc("getGroupNameFieldName", new Class[0], new Param[] {
                new Param("ppGroupNameFieldName", 8, 20, 8, null, null)
            }), new MemberDesc("getParent", new Class[0], new Param[] {
                new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", reportProxyClass != null ? reportProxyClass : (reportProxyClass = loadClass("coldfusion.crystal10.IReportProxy")))
            }), new MemberDesc("getPreviousValue", new Class[0], new Param[] {
                new Param("pPreValue", 12, 20, 8, null, null)
            }), new MemberDesc("getNextValue", new Class[0], new Param[] {
                new Param("pNextValue", 12, 20, 8, null, null)
            }), new MemberDesc("getGroupNumber", new Class[0], new Param[] {
                new Param("pGroupNumber", 2, 20, 8, null, null)
            }), new MemberDesc("getGroupNameConditionFormula", new Class[0], new Param[] {
                new Param("pVal", 8, 20, 8, null, null)
            }), new MemberDesc("setGroupNameConditionFormula", new Class[] {
                stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            }, new Param[] {
                new Param("pVal", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            })
        });
    }
}
