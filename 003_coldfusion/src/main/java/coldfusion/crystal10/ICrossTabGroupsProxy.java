/*
 * Implements ICrossTabGroups over a COM collection object through the J-Integra Dispatch base
 * class, following the same pattern as ICrossTabGroupProxy. The static block registers six members
 * under the collection's interface id. The typed methods then call vtblInvoke with slots 7 through
 * 12 in that order and read results from one-element arrays. The return Params of getItem and add
 * name the interface id and proxy class that ICrossTabGroupProxy registers, linking the two
 * proxies. The by-name helpers resolve dispatch ids from names at run time and invoke with Variant
 * arrays.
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
 * Declares no instance fields; the COM binding lives in Dispatch and the member table is static,
 * as in ICrossTabGroupProxy.
 */
public class ICrossTabGroupsProxy extends Dispatch implements ICrossTabGroups,Serializable {


    //  Target class is ICrossTabGroups
    public static final Class targetClass;

    /**
     * Class objects cached during class initialization; iCrossTabGroupProxyClass is looked up for
     * the getItem entry and reused for add, and objectClass is needed only by add.
     */
    static Class iCrossTabGroupsClass, iCrossTabGroupsProxyClass, iCrossTabObjectProxyClass, iCrossTabGroupProxyClass, objectClass;

    /**
     * If any lookup in this block throws, class initialization fails and every later use of the
     * class fails with NoClassDefFoundError.
     */
    static
    {
        // Ensure the JIntegra runtime is initialized
        JIntegraInit.init();
        
        
        // Nothing in this class has set the field yet, so the lookup runs.
        if (iCrossTabGroupsClass == null)
            iCrossTabGroupsClass = classForName("coldfusion.crystal10.ICrossTabGroups");

        targetClass = iCrossTabGroupsClass;

        // Registers the members in the order get_NewEnum, getParent, getCount, getItem, add,
        // delete, which is also the order of the slot numbers 7 to 12 used below; the 7 passed
        // here equals get_NewEnum's slot number, so the two lists must change together.
        InterfaceDesc.add("af37684f-6120-4e28-96dd-63fd2dc27b7a",
            iCrossTabGroupsProxyClass == null ?
                (iCrossTabGroupsProxyClass = classForName("coldfusion.crystal10.ICrossTabGroupsProxy")) :
                iCrossTabGroupsProxyClass, 
                null, 
                7, 
                new MemberDesc[]{
                    // get_NewEnum
                    new MemberDesc(
                        "get_NewEnum", 
                        new Class[]{
                            
                        }, 
                        new Param[]{
                            // return
                            new Param(
                                "ppNewEnum", // name
                                13, // (iunknown)
                                20,
                                8,
                                null,  // iids or enumName
                                null  // class
                                )
                        }),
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
                    // getCount
                    new MemberDesc(
                        "getCount", 
                        new Class[]{
                            
                        }, 
                        new Param[]{
                            // return
                            new Param(
                                "pCount", // name
                                3, // (int)
                                20,
                                8,
                                null,  // iids or enumName
                                null  // class
                                )
                        }),
                    // getItem
                    new MemberDesc(
                        "getItem", 
                        new Class[]{
                            int.class
                            
                        }, 
                        new Param[]{
                            // parameter
                            new Param(
                                "index", // name
                                3, // (int)
                                2,
                                8,
                                null,  // iids or enumName
                                null  // class
                                ),
                            // return
                            new Param(
                                "ppCrossTabGroup", // name
                                29, // (class)
                                20,
                                4,
                                "af376850-6120-4e28-96dd-63fd2dc27b7a",  // iids or enumName
                                (iCrossTabGroupProxyClass == null ? (iCrossTabGroupProxyClass = classForName("coldfusion.crystal10.ICrossTabGroupProxy")) : iCrossTabGroupProxyClass)  // class
                                )
                        }),
                    // add
                    new MemberDesc(
                        "add", 
                        new Class[]{
                            (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass) 
                            
                        }, 
                        new Param[]{
                            // parameter
                            new Param(
                                "field", // name
                                12, // (variant)
                                2,
                                8,
                                null,  // iids or enumName
                                null  // class
                                ),
                            // return
                            new Param(
                                "ppCrossTabGroup", // name
                                29, // (class)
                                20,
                                4,
                                "af376850-6120-4e28-96dd-63fd2dc27b7a",  // iids or enumName
                                (iCrossTabGroupProxyClass == null ? (iCrossTabGroupProxyClass = classForName("coldfusion.crystal10.ICrossTabGroupProxy")) : iCrossTabGroupProxyClass)  // class
                                )
                        }),
                    // delete
                    new MemberDesc(
                        "delete", 
                        new Class[]{
                            int.class
                            
                        }, 
                        new Param[]{
                            // parameter
                            new Param(
                                "index", // name
                                3, // (int)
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
     * Creates the object by progid on the given machine and binds it to the collection's interface
     * id, the same id as ICrossTabGroups.IID.
     */
    public ICrossTabGroupsProxy(String progid, String machine, AuthInfo authInfo)
        throws UnknownHostException, IOException
    {
        super(progid, "af37684f-6120-4e28-96dd-63fd2dc27b7a", machine, authInfo);
    }

    /**
     * Relies wholly on the Dispatch no-argument constructor; no object or interface id is bound
     * here.
     */
    public ICrossTabGroupsProxy()
    {
        super();
    }
    
    /**
     * Wraps an existing object under the collection's fixed interface id.
     */
    public ICrossTabGroupsProxy(Object other) throws IOException {
        super(other, "af37684f-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Protected forms let a subclass pass another interface id.
     */
    protected ICrossTabGroupsProxy(Object other, 
                                  String IID) throws IOException 
    {
        super(other, IID);
    }

    protected ICrossTabGroupsProxy(String progid, 
                                  String IID,
                                  String machine,
                                  AuthInfo authInfo)
        throws IOException
    {
        // Declares only IOException, which already covers UnknownHostException.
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
        // Plain forward to Dispatch with nothing added.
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
        // Plain forward, so removal follows Dispatch exactly.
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
        Variant[] vars = new Variant[0];

        // Resolves the dispatch id from the name on each call and invokes with no arguments and
        // flag 2L.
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

        // Sends rhs as the single argument; a null rhs becomes the error variant built above.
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
        // A null vars array throws NullPointerException here; an empty one calls the member with
        // no arguments.
        Variant[] pvars = new Variant[vars.length];

        for (int i = 0; i < vars.length; i++) {
            // Example: vars = {3} gives one variant named p0 built with code 12 holding 3, and a
            // null element would get the error variant instead.
            pvars[i] = vars[i] == null ? new Variant("p" + i, 10, 2147614724L) :
                                            new Variant("p" + i, 12, vars[i]);
        }

        try
        {
            // Flag 1L here, against 2L in the property getters.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, pvars).getVARIANT();
        }
        catch(NoSuchFieldException nsfe)
        {
            // Lookup failures surface as NoSuchMethodException naming the member, with no cause
            // attached; other exceptions pass through.
            throw new NoSuchMethodException("There is no method called "+name);
        }
    }

    static final int xxDummy = 0;

    /**
     * Converts a missing class into an Error so the static block can call it without handling
     * checked exceptions.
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
     * Slot 7; the registered Param describes the result as an iunknown, while the Java side
     * returns it as an Enumeration.
     */
    public Enumeration get_NewEnum() throws IOException, AutomationException
    {
        Enumeration[] retVal = new Enumeration[1];
        // The out slot is typed Enumeration, so null is returned if vtblInvoke writes nothing into
        // it.
        Object[] parameters = new Object[] { retVal };
        vtblInvoke("get_NewEnum", 7, parameters);
        return retVal[0];
    }//end of get_NewEnum

    /**
     * Slot 8; the return Param names ICrossTabObjectProxy and the same interface id as in
     * ICrossTabGroupProxy.getParent, so both parents are registered identically.
     */
    public ICrossTabObject getParent() throws IOException, AutomationException
    {
        ICrossTabObject[] retVal = new ICrossTabObject[1];
        Object[] parameters = new Object[] { retVal };
        vtblInvoke("getParent", 8, parameters);
        return retVal[0];
    }//end of getParent

    /**
     * Slot 9; returns 0 if the out slot is never written.
     */
    public int getCount() throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = new Object[] { retVal };
        vtblInvoke("getCount", 9, parameters);
        return retVal[0];
    }//end of getCount

    /**
     * Slot 10; oIndex is boxed and sent with no range check, so the starting index and any
     * out-of-range handling are decided entirely by the COM object.
     */
    public ICrossTabGroup getItem(int oIndex) throws IOException, AutomationException
    {
        ICrossTabGroup[] retVal = new ICrossTabGroup[1];
        Object[] parameters = new Object[] { new Integer(oIndex), retVal };
        vtblInvoke("getItem", 10, parameters);
        return retVal[0];
    }//end of getItem

    /**
   * @param oField    
   */    
    public ICrossTabGroup add(Object oField) throws IOException, AutomationException
    {
        // oField is sent as given and the new group comes back in retVal[0], typed by the
        // ICrossTabGroupProxy class in its Param; a null oField goes out as null, not as the error
        // variant the by-name helpers use. The call uses slot 11.
        ICrossTabGroup[] retVal = new ICrossTabGroup[1];
        Object[] parameters = new Object[] { oField, retVal };
        vtblInvoke("add", 11, parameters);
        return retVal[0];
    }//end of add

    /**
     * Slot 12; the index is boxed like getItem's and the trailing array matches the void return
     * Param.
     */
    public void delete(int oIndex) throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = new Object[] { new Integer(oIndex), retVal };
        vtblInvoke("delete", 12, parameters);
    }//end of delete

}
