package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/*
 *  The methods of the ICrystalReportSourceEx interface with the addition of
 * an update method.
 */

public interface ICrystalReportSourceEx2 extends Serializable {
    
    
    /**
     * Marker constant whose name carries the interface IID; its value is always 1.
     */
    public static final int IIDb4742163_45a6_11d1_abec_00a0c9274b91 = 1;
    
    /**
     * Carries no value; nothing shown reads it.
     */
    static final int xxDummy = 0;
    
    /**
     * COM interface id for the Ex2 interface; it differs from the Ex id, so the two interfaces are
     * not interchangeable.
     */
    static final String IID = "b4742163-45a6-11d1-abec-00a0c9274b91";
    
    
    /**
     * Retrieves a specified page of a Crystal Report into a ReportSource object.
     */

    public void getPage(int handle, String sourceId, String reportName, String path, Object locale, int pageNumber, Object output) throws IOException, AutomationException;
    
    /**
     * Retrieves the aggregated total or summary for a particular summary or subtotal
     * of the Crystal Report into a ReportSource object.
     */

    public void getTotaller(int handle, String sourceId, String reportName, String path, Object locale, int totalNumber, short expression, Object output) throws IOException, AutomationException;
    
    /**
     * Retrieves the number of the last page in the report.
     */

    public void getLastPageNumber(int handle, String sourceId, String reportName, String path, Object locale, Object output) throws IOException, AutomationException;
    
    /**
     * Find a specific group of the Crystal Report into a ReportSource object.
     */
 
    public void findGroup(int handle, String sourceId, String reportName, String path, Object locale, String groupName, Object output) throws IOException, AutomationException;
    
    /**
     *     Find a specific string of the Crystal Report into a ReportSource object.
     */

    public void findText(int handle, String sourceId, String reportName, String path, Object locale, int options, int startPageNumber, String findText, int direction, Object output) throws IOException, AutomationException;
    
    /**
     * Drill into a specific graph of the Crystal Report.
     */

    public void drillGraph(int handle, String sourceId, String reportName, String path, Object locale, int x, int y, int width, String height, Object category, Object output) throws IOException, AutomationException;
    
    /**
     * Drill into a specific map of the Crystal Report.
     */

    public void drillMap(int handle, String sourceId, String reportName, String path, Object locale, int x, int y, int width, String height, Object zone, Object output) throws IOException, AutomationException;
    
    /**
     *     Find a specific string of the Crystal Report.
     */

    public void search(int handle, String sourceId, String reportName, String path, Object locale, int options, int startPageNumber, String findExpression, String fieldName, Object output) throws IOException, AutomationException;
    
    /**
     * Exports the report as the type requested by the caller.
     */

    public void export(int handle, String sourceId, String reportName, String path, Object locale, Object pHtmlControl, Object outputFileName) throws IOException, AutomationException;
    
     /**
         * Requests the export formats supported by the report.
         */

        public void getExportFormats(int handle) throws IOException, AutomationException;
    
    /**
     * Retrieves the refreshed Crystal Report into a ReportSource object.
     */

    public void refresh(int handle, Object refreshStatus) throws IOException, AutomationException;
    
    /**
     * Cancels the refreshing of a Crystal Report.
     */

    public void cancel(int handle) throws IOException, AutomationException;
    
    /**
     * Updates the report.
     */

    public void update(int handle) throws IOException, AutomationException;
    
}
