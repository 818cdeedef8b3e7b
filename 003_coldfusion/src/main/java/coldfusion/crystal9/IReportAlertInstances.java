/*
 * Java view of a COM collection of alert instances (enumeration, lookup by index, count and owning
 * alert), together with the interface ID and member-name constants used alongside its proxy.
 */
package coldfusion.crystal9;

import java.io.Serializable;
import java.util.Enumeration;

public interface IReportAlertInstances extends Serializable
{
    final int IIDaf37685e_6120_4e28_96dd_63fd2dc27b7a = 1;
    final int xxDummy = 0;
    /**
     * Same ID string that IReportAlertInstancesProxy passes to Dispatch and registers with
     * InterfaceDesc.
     */
    final String IID = "af37685e-6120-4e28-96dd-63fd2dc27b7a";
    final String DISPID__4_GET_NAME = "get_NewEnum";
    final String DISPID_0_GET_NAME = "getItem";
    final String DISPID_161_GET_NAME = "getCount";
    final String DISPID_100_GET_NAME = "getParent";

    public Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException;
    public IReportAlertInstance getItem(int index) throws java.io.IOException, com.linar.jintegra.AutomationException;
    public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException;
    public IReportAlert getParent() throws java.io.IOException, com.linar.jintegra.AutomationException;
}
