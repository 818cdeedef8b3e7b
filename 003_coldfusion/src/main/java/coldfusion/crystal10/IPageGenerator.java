package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

/**
 * <p>Interface representing COM interface 'IPageGenerator'.</p>
 */
public interface IPageGenerator extends java.io.Serializable
{
    /**
     * Marker constant whose name carries the IID.
     */
    static final int IIDaf37682c_6120_4e28_96dd_63fd2dc27b7a = 1;
    static final int xxDummy = 0;
    /**
     * Must equal the IID registered in the member table of this interface's proxy.
     * IPageEngineProxy uses the same string for the out parameter of createPageGenerator.
     */
    static final String IID = "af37682c-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * The DISPID_n constants map a dispatch id to the Java method name it is bound to. The GET
     * forms mark property reads, the others are method calls. The ids are not consecutive, so do
     * not derive them from position.
     */
    static final String DISPID_100_GET_NAME = "getParent";
    static final String DISPID_248_GET_NAME = "getPages";
    static final String DISPID_249_GET_NAME = "getDrillDownLevel";
    static final String DISPID_250_GET_NAME = "getGroupPath";
    static final String DISPID_251_NAME = "getPageNumberForGroup";
    static final String DISPID_252_NAME = "drillOnGraph";
    static final String DISPID_253_NAME = "searchForText";
    static final String DISPID_254_GET_NAME = "getGroupName";
    static final String DISPID_298_GET_NAME = "getReportName";
    static final String DISPID_451_GET_NAME = "getContainingPageNumber";
    static final String DISPID_452_GET_NAME = "getContainingGroupPath";
    static final String DISPID_453_GET_NAME = "getContainingGroupName";
    static final String DISPID_454_GET_NAME = "getXOffset";
    static final String DISPID_455_GET_NAME = "getYOffset";
    static final String DISPID_246_NAME = "renderTotallerETF";
    static final String DISPID_247_NAME = "renderTotallerHTML";
    static final String DISPID_456_NAME = "drillOnMap";
    static final String DISPID_457_NAME = "drillOnSubreport";
    static final String DISPID_259_NAME = "export";
    static final String DISPID_459_NAME = "createSubreportPageGenerator";
    static final String DISPID_547_NAME = "findText";

    /**
		 * <p>Gets the page engine this page generator belongs to.</p>
		 * <p>Corresponds to the property DISPID_100_GET_NAME.</p>
		 *
		 * @return IPageEngine
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    IPageEngine getParent()
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Gets the pages of this page generator.</p>
		 * <p>Corresponds to the method DISPID_248_GET_NAME.</p>
		 *
		 * @return IPages
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    IPages getPages()
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Gets the drill-down level for this page generator.</p>
		 * <p>Corresponds to the method DISPID_249_GET_NAME.</p>
		 *
		 * @return short
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    short getDrillDownLevel()
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Gets the group path for this page generator.</p>
		 * <p>Corresponds to the method DISPID_250_GET_NAME.</p>
		 *
		 * @return Object
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    Object getGroupPath()
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Gets the page number for a group.</p>
		 * <p>Corresponds to the method DISPID_251_NAME.</p>
		 *
		 * @param groupPath java.lang.Object specifying <i>groupPath</i>
		 * @return int
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    int getPageNumberForGroup(Object groupPath)
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Drills down on a graph.</p>
		 * <p>Corresponds to the method DISPID_252_NAME.</p>
		 *
		 * @param objectIndex int specifying <i>objectIndex</i>
		 * @param xOffset int specifying <i>xOffset</i>
		 * @param yOffset int specifying <i>yOffset</i>
		 * @return IPageGenerator
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    IPageGenerator drillOnGraph(int objectIndex, int xOffset, int yOffset)
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Searches for text.</p>
		 * <p>Corresponds to the method DISPID_253_NAME.</p>
		 *
		 * @param searchString java.lang.String specifying <i>searchString</i>
		 * @param searchFlags int specifying <i>searchFlags</i>
		 * @param matchCount int[] specifying <i>matchCount</i>
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    void searchForText(String searchString, int searchFlags, int matchCount[])
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Gets the group name for this page generator.</p>
		 * <p>Corresponds to the method DISPID_254_GET_NAME.</p>
		 *
		 * @return java.lang.String
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    String getGroupName()
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Gets the report name for this page generator.</p>
		 * <p>Corresponds to the method DISPID_298_GET_NAME.</p>
		 *
		 * @return java.lang.String
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    String getReportName()
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Gets the containing page number for this page generator.</p>
		 * <p>Corresponds to the method DISPID_451_GET_NAME.</p>
		 *
		 * @return int
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    int getContainingPageNumber()
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Gets the containing group path for this page generator.</p>
		 * <p>Corresponds to the method DISPID_452_GET_NAME.</p>
		 *
		 * @return Object
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    Object getContainingGroupPath()
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Gets the containing group name for this page generator.</p>
		 * <p>Corresponds to the method DISPID_453_GET_NAME.</p>
		 *
		 * @return java.lang.String
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    String getContainingGroupName()
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Gets the x-offset for this page generator.</p>
		 * <p>Corresponds to the method DISPID_454_GET_NAME.</p>
		 *
		 * @return int
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    int getXOffset()
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Gets the y-offset for this page generator.</p>
		 * <p>Corresponds to the method DISPID_455_GET_NAME.</p>
		 *
		 * @return int
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    int getYOffset()
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Renders the totaller as ETF.</p>
		 * <p>Corresponds to the method DISPID_246_NAME.</p>
		 *
		 * @param rootGroupPublicPath java.lang.Object specifying <i>rootGroupPublicPath</i>
		 * @param startingChildNumber int specifying <i>startingChildNumber</i>
		 * @param pastRootLevels short specifying <i>pastRootLevels</i>
		 * @param maxNodeCount java.lang.Object specifying <i>maxNodeCount</i>
		 * @param resultType int specifying <i>resultType</i>
		 * @return Object
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    Object renderTotallerETF(Object rootGroupPublicPath, int startingChildNumber, short pastRootLevels, Object maxNodeCount, int resultType)
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Renders the totaller as HTML.</p>
		 * <p>Corresponds to the method DISPID_247_NAME.</p>
		 *
		 * @param hTMLStartGroupPath java.lang.Object specifying <i>hTMLStartGroupPath</i>
		 * @param startingChildNumber int specifying <i>startingChildNumber</i>
		 * @param pastRootLevels short specifying <i>pastRootLevels</i>
		 * @param maxNodeCount java.lang.Object specifying <i>maxNodeCount</i>
		 * @param aStartGroupPath java.lang.Object specifying <i>aStartGroupPath</i>
		 * @param includeDrillDownLinks boolean specifying <i>includeDrillDownLinks</i>
		 * @param baseURL java.lang.String specifying <i>baseURL</i>
		 * @param resultType int specifying <i>resultType</i>
		 * @return Object
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    Object renderTotallerHTML(Object hTMLStartGroupPath, int startingChildNumber, short pastRootLevels, Object maxNodeCount, Object aStartGroupPath, boolean includeDrillDownLinks, String baseURL, int resultType)
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Drills down on a map.</p>
		 * <p>Corresponds to the method DISPID_456_NAME.</p>
		 *
		 * @param objectIndex int specifying <i>objectIndex</i>
		 * @param xValue int specifying <i>xValue</i>
		 * @param yValue int specifying <i>yValue</i>
		 * @return IPageGenerator
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    IPageGenerator drillOnMap(int objectIndex, int xValue, int yValue)
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Drills down on a subreport.</p>
		 * <p>Corresponds to the method DISPID_457_NAME.</p>
		 *
		 * @param objectIndex int specifying <i>objectIndex</i>
		 * @param xValue int specifying <i>xValue</i>
		 * @param yValue int specifying <i>yValue</i>
		 * @return IPageGenerator
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    IPageGenerator drillOnSubreport(int objectIndex, int xValue, int yValue)
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Exports the report in the specified format.</p>
		 * <p>Corresponds to the method DISPID_259_NAME.</p>
		 *
		 * @param formatId int specifying <i>formatId</i>
		 * @return Object
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    Object export(int formatId)
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Creates a page generator for a subreport.</p>
		 * <p>Corresponds to the method DISPID_459_NAME.</p>
		 *
		 * @param groupPath java.lang.Object specifying <i>groupPath</i>
		 * @param drillDownLevel java.lang.Object specifying <i>drillDownLevel</i>
		 * @return IPageGenerator
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    IPageGenerator createSubreportPageGenerator(Object groupPath, Object drillDownLevel)
        throws java.io.IOException, AutomationException;

    /**
		 * <p>Finds text.</p>
		 * <p>Corresponds to the method DISPID_547_NAME.</p>
		 *
		 * @param stringToFind java.lang.String specifying <i>stringToFind</i>
		 * @param rectIndex int specifying <i>rectIndex</i>
		 * @param rect java.lang.Object[] specifying <i>rect</i>
		 * @return boolean
		 * @exception java.io.IOException if a java exception occurred during invocation of the method.
		 * @exception AutomationException if a COM/Automation exception occurred during invocation of the method.
		 */
    boolean findText(String stringToFind, int rectIndex, Object rect[])
        throws java.io.IOException, AutomationException;
}
