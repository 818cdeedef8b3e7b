/*
 * Declares the cross-tab group collection contract that ICrossTabGroupsProxy implements: an
 * enumerator, a parent link, a count, indexed lookup, adding a group from a field, and deleting
 * one by index.
 */
package coldfusion.crystal9;

public interface ICrossTabGroups extends java.io.Serializable {
    static final int IIDaf37684f_6120_4e28_96dd_63fd2dc27b7a = 1;
    static final int xxDummy = 0;
    /**
     * This IID string matches the one ICrossTabGroupsProxy registers and binds to.
     */
    static final java.lang.String IID = "af37684f-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * Each of these constants holds the name of one method declared below.
     */
    static final java.lang.String DISPID__4_GET_NAME = "get_NewEnum";
    static final java.lang.String DISPID_100_GET_NAME = "getParent";
    static final java.lang.String DISPID_161_GET_NAME = "getCount";
    static final java.lang.String DISPID_0_GET_NAME = "getItem";
    static final java.lang.String DISPID_230_NAME = "add";
    static final java.lang.String DISPID_377_NAME = "delete";

    java.util.Enumeration get_NewEnum() throws java.io.IOException,
            com.linar.jintegra.AutomationException;

    ICrossTabObject getParent() throws java.io.IOException,
            com.linar.jintegra.AutomationException;

    int getCount() throws java.io.IOException,
            com.linar.jintegra.AutomationException;

    ICrossTabGroup getItem(int index) throws java.io.IOException,
            com.linar.jintegra.AutomationException;

    ICrossTabGroup add(java.lang.Object field) throws java.io.IOException,
            com.linar.jintegra.AutomationException;

    void delete(int index) throws java.io.IOException,
            com.linar.jintegra.AutomationException;

}
