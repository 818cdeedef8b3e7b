/*
 * Declares, as a serializable Java interface, the twelve operations of the report-source interface
 * whose IID string it carries; all return void and may throw IOException or AutomationException.
 * Nine of them begin with int, String, String, String, Object and add their own parameters after
 * that. getExportFormats and cancel take only the int, and refresh takes the int plus one Object.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

public interface ICrystalReportSourceEx extends java.io.Serializable {
    /**
     * Its name repeats the IID string with underscores for hyphens; its value is 1.
     */
    public final static int 	IID3dcc8fb6_c434_11d1_a817_00a0c92784cd = 1;

    public static final String IID = "3dcc8fb6-c434-11d1-a817-00a0c92784cd";

    public static final int xxDummy = 0;


    public void getPage(int param1, String param2, String param3, String param4, Object param5, int param6, Object param7) throws java.io.IOException, AutomationException;

    /**
     * getTotaller is the only method here with a short parameter.
     */
    public void getTotaller(int param1, String param2, String param3, String param4, Object param5, int param6, short param7, Object param8) throws java.io.IOException, AutomationException;

    public void getLastPageNumber(int param1, String param2, String param3, String param4, Object param5, Object param6) throws java.io.IOException, AutomationException;

    public void findGroup(int param1, String param2, String param3, String param4, Object param5, String param6, Object param7) throws java.io.IOException, AutomationException;

    public void findText(int param1, String param2, String param3, String param4, Object param5, int param6, int param7, String param8, int param9, Object param10) throws java.io.IOException, AutomationException;

    /**
     * drillGraph and drillMap have identical signatures, so only the method name tells the two
     * calls apart.
     */
    public void drillGraph(int param1, String param2, String param3, String param4, Object param5, int param6, int param7, int param8, String param9, Object param10, Object param11) throws java.io.IOException, AutomationException;

    public void drillMap(int param1, String param2, String param3, String param4, Object param5, int param6, int param7, int param8, String param9, Object param10, Object param11) throws java.io.IOException, AutomationException;

    public void search(int param1, String param2, String param3, String param4, Object param5, int param6, int param7, String param8, String param9, Object param10) throws java.io.IOException, AutomationException;

    public void export(int param1, String param2, String param3, String param4, Object param5, Object param6, Object param7) throws java.io.IOException, AutomationException;

    public void getExportFormats(int param1) throws java.io.IOException, AutomationException;

    public void refresh(int param1, Object param2) throws java.io.IOException, AutomationException;

    public void cancel(int param1) throws java.io.IOException, AutomationException;
}
