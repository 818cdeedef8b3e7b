/*
 * Declares two argument-free queries on a report source, an int image type and a boolean for
 * selection-formula support, tied to the IID string below.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

public interface ICrystalReportSourceProperties extends java.io.Serializable {
    public final static int 	IID6876d971_f0f2_11d1_bedf_00a0c95a6a5c = 1;

    public static final String IID = "6876d971-f0f2-11d1-bedf-00a0c95a6a5c";

    public static final int xxDummy = 0;


    public int getImageType() throws java.io.IOException, AutomationException;
    public boolean supportsSelectionFormula() throws java.io.IOException, AutomationException;
}
