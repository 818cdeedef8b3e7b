/*
 * Extends ICrystalReportSourceProperties with two more argument-free boolean queries under a
 * separate IID string; the Properties2 proxy calls them at vtable slots 5 and 6.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

public interface ICrystalReportSourceProperties2 extends ICrystalReportSourceProperties, java.io.Serializable {
    public final static int 	IIDb25f55d1_2313_11d2_bf21_00a0c95a6a5c = 1;

    public static final String IID = "b25f55d1-2313-11d2-bf21-00a0c95a6a5c";

    public static final int xxDummy = 0;


    public boolean supportsExport() throws java.io.IOException, AutomationException;
    public boolean supportsSearchExpert() throws java.io.IOException, AutomationException;
}
