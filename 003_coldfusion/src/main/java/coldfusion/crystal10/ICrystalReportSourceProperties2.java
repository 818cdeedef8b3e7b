package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/*
 *  Contains information about a particular ReportSource.
 */

public interface ICrystalReportSourceProperties2 extends ICrystalReportSourceProperties, Serializable {
    
    
    /**
     * Marker constant whose name carries the interface IID; its value is always 1.
     */
    public static final int IIDb25f55d1_2313_11d2_bf21_00a0c95a6a5c = 1;
    
    static final int xxDummy = 0;
    
    /**
     * Registered with the Properties1 IID as its parent, so its methods follow on from the
     * parent's vtable slots.
     */
    static final String IID = "b25f55d1-2313-11d2-bf21-00a0c95a6a5c";

     /**
     * Gets whether a report supports export.
     */

    public boolean supportsExport() throws IOException, AutomationException;
    
     /**
     * Gets whether a report supports the search expert.
     */

    public boolean supportsSearchExpert() throws IOException, AutomationException;
    
}
