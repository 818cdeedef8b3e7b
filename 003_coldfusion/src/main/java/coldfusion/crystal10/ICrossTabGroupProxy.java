/*
 * Adapts the ICrossTabGroup interface to a COM object through the J-Integra Dispatch base class.
 * The static block initializes the runtime, then registers one MemberDesc for each typed accessor
 * in this class under the interface id. Each entry gives the method's name, its Java argument
 * types and Param descriptions of its arguments and return value. Each typed accessor packs its
 * arguments into an Object array, calls vtblInvoke with the method name and a fixed slot number,
 * and reads any result back from a one-element array. The by-name helpers instead resolve a
 * dispatch id from a name at run time and pass Variant arrays to invoke.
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
 * Declares no instance fields: the COM binding lives in the Dispatch superclass and the member
 * table is static, so an instance carries only what Dispatch holds.
 */
public class ICrossTabGroupProxy extends Dispatch implements ICrossTabGroup,Serializable {


    //  Target class is ICrossTabGroup
    public static final Class targetClass;

    /**
     * Class objects cached for the static block; each starts null and is filled on first use
     * through classForName, so objectClass, needed by both the setField and setSpecifiedGroups
     * entries, is looked up only once.
     */
    static Class iCrossTabGroupClass, iCrossTabGroupProxyClass, iCrossTabObjectProxyClass, iFieldDefinitionProxyClass, objectClass;

    /**
     * Runs once when the class is initialized, so the member table is registered before any
     * instance exists; if a lookup throws here, initialization fails and later uses of the class
     * fail with NoClassDefFoundError.
     */
    static
    {
        // Ensure the JIntegra runtime is initialized
        JIntegraInit.init();
        
        
        // Nothing in this class assigns the field before this point, so the lookup runs; the test
        // keeps the cache-on-first-use pattern of the other Class fields.
        if (iCrossTabGroupClass == null)
            iCrossTabGroupClass = classForName("coldfusion.crystal10.ICrossTabGroup");

        // A blank static final field must be assigned exactly once in the initializer, so this
        // single assignment is required; it exposes the interface class this proxy serves.
        targetClass = iCrossTabGroupClass;

        // Registration ties the interface id, which the public constructors reuse, to this proxy
        // class and lists the members in the same order as the slot numbers the accessors pass to
        // vtblInvoke: the 7 given here equals getParent's slot number, and each later entry takes
        // the next number up to 21 for setSpecifiedGroups, so an edit to one list needs the
        // matching edit to the other.
        InterfaceDesc.add("af376850-6120-4e28-96dd-63fd2dc27b7a",
            iCrossTabGroupProxyClass == null ?
                (iCrossTabGroupProxyClass = classForName("coldfusion.crystal10.ICrossTabGroupProxy")) :
                iCrossTabGroupProxyClass, 
                null, 
                7, 
                new MemberDesc[]{
                    // getParent
                    new MemberDesc(
                        "getParent", 
                        new Class[]{
                            
                        }, 
                        new Param[]{
                            // return
                            new Param(
                                "ppCrossTabObject", // name
                                29, // (class)
                                20,
                                4,
                                "af37682a-6120-4e28-96dd-63fd2dc27b7a",  // iids or enumName
                                (iCrossTabObjectProxyClass == null ? (iCrossTabObjectProxyClass = classForName("coldfusion.crystal10.ICrossTabObjectProxy")) : iCrossTabObjectProxyClass)  // class
                                )
                        }),
                    // getField
                    new MemberDesc(
                        "getField", 
                        new Class[]{
                            
                        }, 
                        new Param[]{
                            // return
                            new Param(
                                "ppField", // name
                                29, // (class)
                                20,
                                4,
                                "af37680d-6120-4e28-96dd-63fd2dc27b7a",  // iids or enumName
                                (iFieldDefinitionProxyClass == null ? (iFieldDefinitionProxyClass = classForName("coldfusion.crystal10.IFieldDefinitionProxy")) : iFieldDefinitionProxyClass)  // class
                                )
                        }),
                    // setField
                    new MemberDesc(
                        "setField", 
                        new Class[]{
                            (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass) 
                            
                        }, 
                        new Param[]{
                            // parameter
                            new Param(
                                "ppField", // name
                                12, // (variant)
                                2,
                                8,
                                null,  // iids or enumName
                                null  // class
                                ),
                            // void return
                            new Param(
                                "", // name
                                24, // (void)
                                0,
                                8,
                                null,  // iids or enumName
                                null  // class
                                )
                        }),
                    // getCondition
                    new MemberDesc(
                        "getCondition", 
                        new Class[]{
                            
                        }, 
                        new Param[]{
                            // return
                            new Param(
                                "pGroupCondition", // name
                                3, // (int)
                                20,
                                0,
                                "af376781-6120-4e28-96dd-63fd2dc27b7a",  // iids or enumName
                                null  // class
                                )
                        }),
                    // setCondition
                    new MemberDesc(
                        "setCondition", 
                        new Class[]{
                            int.class
                            
                        }, 
                        new Param[]{
                            // parameter
                            new Param(
                                "pGroupCondition", // name
                                3, // (int)
                                2,
                                0,
                                "af376781-6120-4e28-96dd-63fd2dc27b7a",  // iids or enumName
                                null  // class
                                ),
                            // void return
                            new Param(
                                "", // name
                                24, // (void)
                                0,
                                8,
                                null,  // iids or enumName
                                null  // class
                                )
                        }),
                    // getSortDirection
                    new MemberDesc(
                        "getSortDirection", 
                        new Class[]{
                            
                        }, 
                        new Param[]{
                            // return
                            new Param(
                                "pSortDirection", // name
                                3, // (int)
                                20,
                                0,
                                "af376780-6120-4e28-96dd-63fd2dc27b7a",  // iids or enumName
                                null  // class
                                )
                        }),
                    // setSortDirection
                    new MemberDesc(
                        "setSortDirection", 
                        new Class[]{
                            int.class
                            
                        }, 
                        new Param[]{
                            // parameter
                            new Param(
                                "pSortDirection", // name
                                3, // (int)
                                2,
                                0,
                                "af376780-6120-4e28-96dd-63fd2dc27b7a",  // iids or enumName
                                null  // class
                                ),
                            // void return
                            new Param(
                                "", // name
                                24, // (void)
                                0,
                                8,
                                null,  // iids or enumName
                                null  // class
                                )
                        }),
                    // getBackColor
                    new MemberDesc(
                        "getBackColor", 
                        new Class[]{
                            
                        }, 
                        new Param[]{
                            // return
                            new Param(
                                "pBackColor", // name
                                19, // (unsigned int)
                                20,
                                8,
                                null,  // iids or enumName
                                null  // class
                                )
                        }),
                    // setBackColor
                    new MemberDesc(
                        "setBackColor", 
                        new Class[]{
                            int.class
                            
                        }, 
                        new Param[]{
                            // parameter
                            new Param(
                                "pBackColor", // name
                                19, // (unsigned int)
                                2,
                                8,
                                null,  // iids or enumName
                                null  // class
                                ),
                            // void return
                            new Param(
                                "", // name
                                24, // (void)
                                0,
                                8,
                                null,  // iids or enumName
                                null  // class
                                )
                        }),
                    // isEnableSuppressSubtotal
                    new MemberDesc(
                        "isEnableSuppressSubtotal", 
                        new Class[]{
                            
                        }, 
                        new Param[]{
                            // return
                            new Param(
                                "pBool", // name
                                11, // (boolean)
                                20,
                                8,
                                null,  // iids or enumName
                                null  // class
                                )
                        }),
                    // setEnableSuppressSubtotal
                    new MemberDesc(
                        "setEnableSuppressSubtotal", 
                        new Class[]{
                            boolean.class
                            
                        }, 
                        new Param[]{
                            // parameter
                            new Param(
                                "pBool", // name
                                11, // (boolean)
                                2,
                                8,
                                null,  // iids or enumName
                                null  // class
                                ),
                            // void return
                            new Param(
                                "", // name
                                24, // (void)
                                0,
                                8,
                                null,  // iids or enumName
                                null  // class
                                )
                        }),
                    // isEnableSuppressLabel
                    new MemberDesc(
                        "isEnableSuppressLabel", 
                        new Class[]{
                            
                        }, 
                        new Param[]{
                            // return
                            new Param(
                                "pBool", // name
                                11, // (boolean)
                                20,
                                8,
                                null,  // iids or enumName
                                null  // class
                                )
                        }),
                    // setEnableSuppressLabel
                    new MemberDesc(
                        "setEnableSuppressLabel", 
                        new Class[]{
                            boolean.class
                            
                        }, 
                        new Param[]{
                            // parameter
                            new Param(
                                "pBool", // name
                                11, // (boolean)
                                2,
                                8,
                                null,  // iids or enumName
                                null  // class
                                ),
                            // void return
                            new Param(
                                "", // name
                                24, // (void)
                                0,
                                8,
                                null,  // iids or enumName
                                null  // class
                                )
                        }),
                    // getSpecifiedGroups
                    new MemberDesc(
                        "getSpecifiedGroups", 
                        new Class[]{
                            
                        }, 
                        new Param[]{
                            // return
                            new Param(
                                "pSpecifedGroupArray", // name
                                12, // (variant)
                                20,
                                8,
                                null,  // iids or enumName
                                null  // class
                                )
                        }),
                    // setSpecifiedGroups
                    new MemberDesc(
                        "setSpecifiedGroups", 
                        new Class[]{
                            (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass) 
                            
                        }, 
                        new Param[]{
                            // parameter
                            new Param(
                                "pSpecifedGroupArray", // name
                                0x400C, // (variant | reference)
                                2,
                                8,
                                null,  // iids or enumName
                                null  // class
                                ),
                            // void return
                            new Param(
                                "", // name
                                24, // (void)
                                0,
                                8,
                                null,  // iids or enumName
                                null  // class
                                )
                        })
                });
    }

    // Return the JIntegra version string.
    protected String getJintegraVersion() {
        return "2.2";
    }


    /**
     * Creates the COM object named by progid on the given machine and binds it to this interface's
     * id; UnknownHostException is listed on its own although it is a subclass of IOException.
     */
    public ICrossTabGroupProxy(String progid, String machine, AuthInfo authInfo)
        throws UnknownHostException, IOException
    {
        super(progid, "af376850-6120-4e28-96dd-63fd2dc27b7a", machine, authInfo);
    }

    /**
     * Leaves all setup to the Dispatch no-argument constructor; nothing here binds an object or an
     * interface id.
     */
    public ICrossTabGroupProxy()
    {
        super();
    }
    
    /**
     * Wraps an existing object under the same fixed interface id the static block registered.
     */
    public ICrossTabGroupProxy(Object other) throws IOException {
        super(other, "af376850-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Protected counterparts let a subclass supply a different interface id instead of the fixed
     * one.
     */
    protected ICrossTabGroupProxy(Object other, 
                                  String IID) throws IOException 
    {
        super(other, IID);
    }

    /**
     * Same as the public progid constructor but with a caller-chosen interface id; it declares
     * only IOException, which already covers UnknownHostException.
     */
    protected ICrossTabGroupProxy(String progid, 
                                  String IID,
                                  String machine,
                                  AuthInfo authInfo)
        throws IOException
    {
        super(progid, IID, machine, authInfo);
    }

    
    /**
 * Method addListener
 *
 *
 * @param iidStr
 * @param theListener
 * @param theSource
 *
 * @throws IOException
 *
 */

    public void addListener(String iidStr, Object theListener, Object theSource) throws IOException
    {
        // Forwards unchanged to Dispatch; this override adds no checks or state of its own.
        super.addListener(iidStr, theListener, theSource);
    }

    /**
 * Method removeListener
 *
 *
 * @param iidStr
 * @param theListener
 *
 * @throws IOException
 *
 */

    public void removeListener(String iidStr, Object theListener) throws IOException
    {
        // Also a plain forward, so removal behaves exactly as Dispatch defines it.
        super.removeListener(iidStr, theListener);
    }

    /**
 * Method getPropertyByName
 *
 *
 * @param name
 *
 * @return
 *
 * @throws NoSuchFieldException
 * @throws IOException
 * @throws AutomationException
 *
 */

    public Object getPropertyByName(String name) throws NoSuchFieldException,
                                                        IOException, AutomationException
    {
        // An empty Variant array means no arguments are sent; the dispatch id is looked up from
        // the name on every call rather than cached in this class.
        Variant[] vars = new Variant[0];

        // Passes the flag 2L, where invokeMethodByName passes 1L, and getVARIANT hands back the
        // returned Variant's content as a plain Object.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, vars).getVARIANT();
    }

    /**
 * Method getPropertyByName
 *
 *
 * @param name
 * @param rhs
 *
 * @return
 *
 * @throws NoSuchFieldException
 * @throws IOException
 * @throws AutomationException
 *
 */

    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException,
                                                                    IOException, AutomationException
    {
        Variant[] vars = new Variant[1];

        // A null argument is passed as an error variant (DISP_E_PARAMNOTFOUND)
        vars[0] = rhs == null ? new Variant("rhs", 10, 2147614724L) :
                                   new Variant("rhs", 12, rhs);

        // Same lookup, flag and unwrapping as the no-argument overload; only the argument differs,
        // so rhs = 5 travels as a variant named rhs built with code 12, while rhs = null travels
        // as the error variant.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, vars).getVARIANT();
    }

    /**
 * Method invokeMethodByName
 *
 *
 * @param name
 * @param vars
 *
 * @return
 *
 * @throws NoSuchMethodException
 * @throws IOException
 * @throws AutomationException
 *
 */

    public Object invokeMethodByName(String name, Object[] vars) throws NoSuchMethodException, IOException,
                                                                        AutomationException
    {
        // One Variant per element, kept in order; a null vars array throws NullPointerException
        // here, and an empty one sends no arguments.
        Variant[] pvars = new Variant[vars.length];

        for (int i = 0; i < vars.length; i++) {
            // Arguments are named p0, p1 and so on by position, and a null element gets the same
            // error variant that a null rhs gets above; for vars = {"x", null}, p0 is a code-12
            // variant holding "x" and p1 is the error variant.
            pvars[i] = vars[i] == null ? new Variant("p" + i, 10, 2147614724L) :
                                            new Variant("p" + i, 12, vars[i]);
        }

        try
        {
            // Uses flag 1L, unlike the 2L of both getPropertyByName overloads.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, pvars).getVARIANT();
        }
        catch(NoSuchFieldException nsfe)
        {
            // A NoSuchFieldException from the lookup or the call becomes NoSuchMethodException
            // naming the member; the caught exception is not attached as a cause, and IOException
            // and AutomationException pass through unchanged.
            throw new NoSuchMethodException("There is no method called "+name);
        }
    }

    static final int xxDummy = 0;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
     * the static block and its inline field assignments can call it without try/catch.
     */
    static Class classForName(String name)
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

    /**
     * Returns the owning cross-tab object through slot 7; its registered return Param names
     * ICrossTabObjectProxy as the result class, the same pairing ICrossTabGroupsProxy.getParent
     * registers.
     */
    public ICrossTabObject getParent() throws IOException, AutomationException
    {
        // One-element array used as an out slot: it travels inside parameters and the result is
        // read from index 0 afterwards, so the method returns null if vtblInvoke writes nothing.
        ICrossTabObject[] retVal = new ICrossTabObject[1];
        Object[] parameters = new Object[] { retVal };
        vtblInvoke("getParent", 7, parameters);
        return retVal[0];
    }//end of getParent

    /**
     * Slot 8; the registered return Param names IFieldDefinitionProxy as the result class for the
     * field definition.
     */
    public IFieldDefinition getField() throws IOException, AutomationException
    {
        IFieldDefinition[] retVal = new IFieldDefinition[1];
        Object[] parameters = new Object[] { retVal };
        vtblInvoke("getField", 8, parameters);
        return retVal[0];
    }//end of getField

    /**
   * @param oFieldDefinition    
   */        
    public void setField(Object oFieldDefinition) throws IOException, AutomationException
    {
        // Setters pass the argument followed by a one-element array that lines up with the void
        // return Param registered for the member; oFieldDefinition goes out as given, with no null
        // check, as the variant its Param declares.
        Object[] retVal = new Object[1];
        Object[] parameters = new Object[] { oFieldDefinition, retVal };
        // Slot 9; nothing comes back, so the only signal of failure is IOException or
        // AutomationException.
        vtblInvoke("setField", 9, parameters);
    }//end of setField

    /**
     * Slot 10; the int is returned raw, and its Param carries the same enum id string as
     * setCondition's, so the getter and setter use the same set of values.
     */
    public int getCondition() throws IOException, AutomationException
    {
        // A primitive int out slot, so 0 is returned if vtblInvoke writes nothing.
        int[] retVal = new int[1];
        Object[] parameters = new Object[] { retVal };
        vtblInvoke("getCondition", 10, parameters);
        return retVal[0];
    }//end of getCondition

    /**
   * @param oGroupCondition    
   */        
    public void setCondition(int oGroupCondition) throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        // Boxed as Integer because parameters is an Object array; no range check is made, so any
        // int is sent to slot 11 whether or not the enum defines it.
        Object[] parameters = new Object[] { new Integer(oGroupCondition), retVal };
        vtblInvoke("setCondition", 11, parameters);
    }//end of setCondition

    /**
     * Slot 12, paired with setSortDirection at slot 13; like the condition, its Param ties the int
     * to an enum id rather than a plain number.
     */
    public int getSortDirection() throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = new Object[] { retVal };
        vtblInvoke("getSortDirection", 12, parameters);
        return retVal[0];
    }//end of getSortDirection

    /**
   * @param oGroupSortDirection    
   */        
    public void setSortDirection(int oGroupSortDirection) throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        // Boxed and sent unchecked to slot 13, exactly as setCondition does.
        Object[] parameters = new Object[] { new Integer(oGroupSortDirection), retVal };
        vtblInvoke("setSortDirection", 13, parameters);
    }//end of setSortDirection

    /**
     * Slot 14; its Param registers the color as unsigned, while the Java signature returns a
     * signed int.
     */
    public int getBackColor() throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = new Object[] { retVal };
        vtblInvoke("getBackColor", 14, parameters);
        return retVal[0];
    }//end of getBackColor

    /**
   * @param oColor    
   */        
    public void setBackColor(int oColor) throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        // Boxed for slot 15; the int.class in this member's MemberDesc matches this Java
        // signature.
        Object[] parameters = new Object[] { new Integer(oColor), retVal };
        vtblInvoke("setBackColor", 15, parameters);
    }//end of setBackColor

    /**
     * Slot 16; a boolean out slot yields false if vtblInvoke writes nothing.
     */
    public boolean isEnableSuppressSubtotal() throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = new Object[] { retVal };
        vtblInvoke("isEnableSuppressSubtotal", 16, parameters);
        return retVal[0];
    }//end of isEnableSuppressSubtotal

    /**
   * @param pbEnableSuppressSubtotal    
   */        
    public void setEnableSuppressSubtotal(boolean pbEnableSuppressSubtotal) throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        // Wrapped in Boolean for the Object array and sent to slot 17.
        Object[] parameters = new Object[] { new Boolean(pbEnableSuppressSubtotal), retVal };
        vtblInvoke("setEnableSuppressSubtotal", 17, parameters);
    }//end of setEnableSuppressSubtotal

    /**
     * Slot 18, paired with setEnableSuppressLabel at slot 19, the same shape as the subtotal pair
     * above.
     */
    public boolean isEnableSuppressLabel() throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = new Object[] { retVal };
        vtblInvoke("isEnableSuppressLabel", 18, parameters);
        return retVal[0];
    }//end of isEnableSuppressLabel

    /**
   * @param pbEnableSuppressLabel    
   */        
    public void setEnableSuppressLabel(boolean pbEnableSuppressLabel) throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = new Object[] { new Boolean(pbEnableSuppressLabel), retVal };
        // Slot 19; the trailing array matches the void return Param.
        vtblInvoke("setEnableSuppressLabel", 19, parameters);
    }//end of setEnableSuppressLabel

    /**
     * Slot 20; the variant comes back as a bare Object with no conversion or cast in this method.
     */
    public Object getSpecifiedGroups() throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = new Object[] { retVal };
        vtblInvoke("getSpecifiedGroups", 20, parameters);
        return retVal[0];
    }//end of getSpecifiedGroups

    /**
   * @param pvGroups    
   */        
    public void setSpecifiedGroups(Object pvGroups) throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        // Unlike setField, whose argument is registered as a plain variant, this one is registered
        // as a variant by reference; the Object itself is passed the same way, to slot 21.
        Object[] parameters = new Object[] { pvGroups, retVal };
        vtblInvoke("setSpecifiedGroups", 21, parameters);
    }//end of setSpecifiedGroups

}
