/*
 * Declares the COM collection of report areas: an enumerator, item lookup, item count and the
 * owning report, each named by a dispatch-id constant.
 */
package coldfusion.crystal10;

public interface IAreas extends java.io.Serializable
{
    // DispIDs
    public static final int IIDaf376803_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    public static final String IID = "af376803-6120-4e28-96dd-63fd2dc27b7a";
    public static final String DISPID__4_GET_NAME = "get_NewEnum";
    public static final String DISPID_0_GET_NAME = "getItem";
    public static final String DISPID_161_GET_NAME = "getCount";
    public static final String DISPID_100_GET_NAME = "getParent";

    // Methods:
    public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * indexOrName is typed Object, so a caller may pass a number or a name, and the result is the
     * IArea interface.
     */
    public IArea getItem(java.lang.Object indexOrName) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public IReport getParent() throws java.io.IOException, com.linar.jintegra.AutomationException;
}
