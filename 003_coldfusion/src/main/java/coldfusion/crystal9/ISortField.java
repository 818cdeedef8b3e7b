/*
 * Declares the sort-field contract of a report: read its parent report, and read or set both its
 * sort direction and the field it sorts on; ISortFieldProxy implements it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ISortField extends Serializable {

    final static int IIDaf376832_6120_4e28_96dd_63fd2dc27b7a = 1;

    final static int xxDummy = 0;

    /**
     * ISortFieldProxy registers this same IID string and passes it to its constructors.
     */
    final String IID = "af376832-6120-4e28-96dd-63fd2dc27b7a";

    // method names for the DISPIDs of the Automation interface:
    final String DISPID_100_GET_NAME = "getParent";
    final String DISPID_222_GET_NAME = "getSortDirection";
    final String DISPID_222_PUT_NAME = "setSortDirection";
    final String DISPID_119_GET_NAME = "getField";
    final String DISPID_119_PUT_NAME = "setField";

    IReport getParent() throws IOException, AutomationException;

    int getSortDirection() throws IOException, AutomationException;

    void setSortDirection(final int pSortDirection) throws IOException, AutomationException;

    Object getField() throws IOException, AutomationException;

    void setField(final Object ppField) throws IOException, AutomationException;

}
