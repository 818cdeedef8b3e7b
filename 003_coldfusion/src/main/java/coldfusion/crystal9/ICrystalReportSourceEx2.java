/*
 * Declares the same twelve operations as ICrystalReportSourceEx, with identical signatures, plus
 * update(int), under its own IID string. It does not extend ICrystalReportSourceEx, so in Java an
 * implementation of one is not an implementation of the other. Every method returns void and may
 * throw IOException or AutomationException.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

public interface ICrystalReportSourceEx2 extends java.io.Serializable {
    /**
     * Named after the IID string below, with underscores for hyphens; the value is 1.
     */
    public final static int 	IIDb4742163_45a6_11d1_abec_00a0c9274b91 = 1;

    public static final String IID = "b4742163-45a6-11d1-abec-00a0c9274b91";

    public static final int xxDummy = 0;


    /**
     * Nine methods start with int, String, String, String, Object; getExportFormats, cancel and
     * update take the int alone, and refresh takes it with one Object.
     */
    public void getPage(int param1, String param2, String param3, String param4, Object param5, int param6, Object param7) throws java.io.IOException, AutomationException;

    public void getTotaller(int param1, String param2, String param3, String param4, Object param5, int param6, short param7, Object param8) throws java.io.IOException, AutomationException;

    public void getLastPageNumber(int param1, String param2, String param3, String param4, Object param5, Object param6) throws java.io.IOException, AutomationException;

    public void findGroup(int param1, String param2, String param3, String param4, Object param5, String param6, Object param7) throws java.io.IOException, AutomationException;

    public void findText(int param1, String param2, String param3, String param4, Object param5, int param6, int param7, String param8, int param9, Object param10) throws java.io.IOException, AutomationException;

    public void drillGraph(int param1, String param2, String param3, String param4, Object param5, int param6, int param7, int param8, String param9, Object param10, Object param11) throws java.io.IOException, AutomationException;

    public void drillMap(int param1, String param2, String param3, String param4, Object param5, int param6, int param7, int param8, String param9, Object param10, Object param11) throws java.io.IOException, AutomationException;

    public void search(int param1, String param2, String param3, String param4, Object param5, int param6, int param7, String param8, String param9, Object param10) throws java.io.IOException, AutomationException;

    public void export(int param1, String param2, String param3, String param4, Object param5, Object param6, Object param7) throws java.io.IOException, AutomationException;

    public void getExportFormats(int param1) throws java.io.IOException, AutomationException;

    public void refresh(int param1, Object param2) throws java.io.IOException, AutomationException;

    public void cancel(int param1) throws java.io.IOException, AutomationException;

    /**
     * update is the only member not also declared in ICrystalReportSourceEx, and like cancel it
     * takes just the int.
     */
    public void update(int param1) throws java.io.IOException, AutomationException;

}
