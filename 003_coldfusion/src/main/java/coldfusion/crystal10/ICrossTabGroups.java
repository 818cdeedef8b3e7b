/*
 * Declares the collection of cross-tab groups: enumeration, count, indexed access, the owning
 * cross-tab object, and adding or deleting a group. ICrossTabGroupsProxy implements it over COM,
 * and every method may fail with IOException or AutomationException.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface ICrossTabGroups  extends Serializable {

    public Enumeration get_NewEnum() throws IOException, AutomationException;

    public ICrossTabObject getParent() throws IOException, AutomationException;

    public int getCount() throws IOException, AutomationException;

    public ICrossTabGroup getItem(int oIndex) throws IOException, AutomationException;

    /**
   * @param oField    
   */    
    public ICrossTabGroup add(Object oField) throws IOException, AutomationException;

    public void delete(int oIndex) throws IOException, AutomationException;

    public static final int IIDaf37684f_6120_4e28_96dd_63fd2dc27b7a = 1,
                             xxDummy = 0;
    /**
     * IID is the same id ICrossTabGroupsProxy registers and binds in its constructors; each DISPID
     * string holds the Java method name for one member.
     */
    public static final String IID = "af37684f-6120-4e28-96dd-63fd2dc27b7a",
                               DISPID__4_GET_NAME = "get_NewEnum",
                               DISPID_100_GET_NAME = "getParent",
                               DISPID_161_GET_NAME = "getCount",
                               DISPID_0_GET_NAME = "getItem",
                               DISPID_230_NAME = "add",
                               DISPID_377_NAME = "delete";
}
