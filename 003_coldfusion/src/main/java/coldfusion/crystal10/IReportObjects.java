package coldfusion.crystal10;

public interface IReportObjects
    extends java.io.Serializable
{

    /** marker field named after the interface id */
    public static final int IIDaf376807_6120_4e28_96dd_63fd2dc27b7a = 0x0001;

    /** placeholder field */
    public static final int xxDummy = 0;

    /** interface id (IID) for this interface */
    public static final String IID = "af376807-6120-4e28-96dd-63fd2dc27b7a";

    /*--------------------------------------------------------------
     * member names, keyed by the DISPID in the constant name
     *--------------------------------------------------------------
     */

    public static final String DISPID__4_GET_NAME = "get_NewEnum";

    /**
     * DISPID 0 is the default member, so Item is what an automation client reaches when it indexes
     * the collection directly.
     */
    public static final String DISPID_0_GET_NAME = "getItem";

    /**
     * Count has DISPID 161 and Parent DISPID 100; the proxy's vtable order (7 to 10) is
     * independent of these numbers.
     */
    public static final String DISPID_161_GET_NAME = "getCount";

    public static final String DISPID_100_GET_NAME = "getParent";

    /*================================================================
     * properties
     *================================================================
     */

    /** 
     * get property NewEnum
     */
    public java.util.Enumeration get_NewEnum()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property Item
     */
    public Object getItem(Object arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property Count
     */
    public int getCount()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property Parent
     */
    public ISection getParent()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

}
