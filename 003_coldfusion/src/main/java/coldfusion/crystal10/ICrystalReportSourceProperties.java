package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/*
 *  Contains information about a particular ReportSource.
 */

public interface ICrystalReportSourceProperties extends Serializable {
    
    
    /**
     * Marker constant whose name carries the interface IID; its value is always 1.
     */
    public static final int IID6876d971_f0f2_11d1_bedf_00a0c95a6a5c = 1;
    
    static final int xxDummy = 0;
    
    /**
     * Used as the parent IID when the Properties2 proxy is registered.
     */
    static final String IID = "6876d971-f0f2-11d1-bedf-00a0c95a6a5c";
    
    
     /**
     * Gets the image type.
     */

    public int getImageType() throws IOException, AutomationException;

    /**
     * Gets whether a selection formula is supported.
     */

    public boolean supportsSelectionFormula() throws IOException, AutomationException;
    
}
