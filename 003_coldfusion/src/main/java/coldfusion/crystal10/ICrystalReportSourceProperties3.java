package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/*
 *  Contains information about a particular ReportSource.
 */

public interface ICrystalReportSourceProperties3 extends ICrystalReportSourceProperties2, Serializable {
    
    
    /**
     * Marker constant whose name carries the interface IID; its value is always 1.
     */
    public static final int IID25a6cb81_5a76_11d3_bfc3_00a0c9da4fa2 = 1;
    
    static final int xxDummy = 0;
    
    /**
     * COM interface id; this interface extends Properties2 and adds only setContainer.
     */
    static final String IID = "25a6cb81-5a76-11d3-bfc3-00a0c9da4fa2";
    
     /**
     * Pass the object that this report is contained on.
     */

    public void setContainer (Object pUnk)throws IOException, AutomationException;
    
}
