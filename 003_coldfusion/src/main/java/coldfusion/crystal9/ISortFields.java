/*
 * Declares a report's collection of sort fields: enumerate them, read one by int position, count
 * them, reach the parent report, add a field definition at an index, and delete by index.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface ISortFields extends Serializable {

    final static int IIDaf376831_6120_4e28_96dd_63fd2dc27b7a = 1;

    final static int xxDummy = 0;

    /**
     * Identifies the COM interface that this contract describes.
     */
    final String IID = "af376831-6120-4e28-96dd-63fd2dc27b7a";

    // method names for the DISPIDs of the Automation interface:
    final String DISPID__4_GET_NAME = "get_NewEnum";
    final String DISPID_0_GET_NAME = "getItem";
    final String DISPID_161_GET_NAME = "getCount";
    final String DISPID_100_GET_NAME = "getParent";
    final String DISPID_230_NAME = "add";
    final String DISPID_377_NAME = "delete";

    Enumeration get_NewEnum() throws IOException, AutomationException;

    /**
     * Unlike ISections.getItem, which takes an Object, this index is an int.
     */
    ISortField getItem(final int index) throws IOException, AutomationException;

    int getCount() throws IOException, AutomationException;

    IReport getParent() throws IOException, AutomationException;

    void add(final IFieldDefinition field, final int index) throws IOException, AutomationException;

    void delete(final int index) throws IOException, AutomationException;

}
