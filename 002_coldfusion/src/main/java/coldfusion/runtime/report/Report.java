/*
 * Wraps a report template, resolved as a component proxy, and drives a JasperReports fill and
 * export from it. runReport takes a concurrency slot and calls the template's optional hooks. It
 * binds PARAM, CALC, REPORT, CFR_PATH and QUERY into a pushed local scope, compiles the template
 * XML and fills it into jasperPrint. exportReport and exportReportToStream later read that
 * jasperPrint and run a format-specific exporter, and the browser path writes the bytes to the
 * servlet response and aborts the page. A static lock and counter cap concurrent fills and exports
 * at a license-dependent maximum. A static initializer prepares the temp directory used by the
 * virtualizer and HTML images.
 */
package coldfusion.runtime.report;

import coldfusion.filter.FusionContext;
import coldfusion.jsp.JspWriterIncludeResponse;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.OutputException;
import coldfusion.tagext.net.ContentTag;
import coldfusion.util.BOMReader;
import coldfusion.util.CFFileServlet;
import coldfusion.util.IOUtils;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.SoftCache;
import coldfusion.util.UUIDUtils;
import coldfusion.util.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRExpressionCollector;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JRSubreport;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.base.JRBasePrintPage;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXmlExporter;
import net.sf.jasperreports.engine.fill.JRFileVirtualizer;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRProperties;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.commons.collections.FastHashMap;

/**
 * The Report Object
 */
public class Report
{
    /**
     * Exporter parameter map, created lazily in _exportReport or supplied through setExportParams;
     * setupForHtmlExport reads caller entries from it and adds its own, so caller values such as
     * IMAGES_DIR are honored.
     */
    private Map ExportParams = null;
    /**
     * Monitor shared by every Report instance; NumInUseThreads is changed only while holding it,
     * CheckOut waits on it and CheckIn notifies it.
     */
    private final static Object Lock = new Object();
    /**
     * Number of fill or export slots currently held across all instances in the JVM.
     */
    private static int NumInUseThreads = 0;

    /**
     * Read at class load and read again at the start of each runReport, so a changed runtime
     * setting applies from the next run.
     */
    private static int MAXINUSETHREADS_ENTERPRISE = ServiceFactory.getRuntimeService().getNumberSimultaneousReports();
    public static final int MAXINUSETHREADS_STANDARD = 1;

    /**
     * A standard license caps concurrency at one slot; otherwise the runtime-configured count
     * applies. runReport recomputes this before each CheckOut.
     */
    private static int maxthreadcount = ServiceFactory.getLicenseService().isStandard() ? MAXINUSETHREADS_STANDARD
                                                                                      : MAXINUSETHREADS_ENTERPRISE;

    /**
     * When true, _exportReport attaches a progress monitor to the exporter parameters.
     */
    public static boolean isDebug = false;
    /**
     * Created anew in each runReport, handed to the fill as REPORT_VIRTUALIZER, and cleaned up
     * after an export has read the pages.
     */
    private JRFileVirtualizer virtualizer = null;
    /**
     * Count of filled pages the virtualizer keeps in memory before swapping further pages to files
     * under resourceCacheDir.
     */
    private static final int MAX_REPORT_PAGES_IN_CACHE = 25;
    /**
     * Stored as RESOURCE_TIMESPAN for HTML export images when the caller supplied no timespan.
     */
    private static final int DEFAULT_RESOURCE_TIMEOUT_IN_SEC = 300;
    /**
     * Relative directory under the runtime temp cache; the same string is reused as a URL path
     * segment in setupForHtmlExport, so the image files and their URIs line up.
     */
    private static final String RESOURCE_CACHE_DIR = "CFFileServlet/_cfreport";
    /**
     * Assigned by the static initializer through clearTempCache, before any instance can use it.
     */
    private static File resourceCacheDir;
    private static final String DATA_QUERIES = "QUERIES";
    private static final String DATA_STYLES = "STYLES";
    /**
     * Design property under which compileXml stores the CSS text, possibly null.
     */
    static final String CSS_STYLES_PROPERTY = "coldfusion.report.css.styles";
    
    /**
     * Holds the subreport query map and style map under DATA_QUERIES and DATA_STYLES; each getter
     * returns null until its setter has run.
     */
    private Map subreportData = new HashMap();
    /**
     * Either a path to a CSS file or literal CSS text; _compileReport decides which by trying to
     * read it as a file.
     */
    private String styleAttr = null;
    
/**
 * The constructor of a report.
 *
 * @param String -- The name of the cfr report template
 * @param NeoPageContext -- the current page  context
 */

public Report (String Template, NeoPageContext pageContext)
{
    // The existence check gives a distinct error for a missing file; any failure while resolving
    // an existing file is wrapped as MalformedReportException with the original cause kept.
    File reportTemplate = new File(Template);
    if (!reportTemplate.exists())
    {
        throw new ReportTemplateNonExistantException(Template);
    }
    
    try {
        reportCFC = TemplateProxyFactory.resolveFile(pageContext, reportTemplate);
        this.pageContext = pageContext;
    } catch (Throwable t) {
        throw new MalformedReportException(Template, t);
    }
}

/**
 * Same as the two-argument constructor, then records the style attribute for use when compiling.
 */
public Report (String Template, NeoPageContext pageContext, String style)
{
    this(Template, pageContext);
    styleAttr = style;
}

/**
 * Takes an already resolved proxy, so no file existence check or resolution happens here.
 */
public Report(TemplateProxy reportCFC, NeoPageContext pageContext) {
	this.pageContext = pageContext;
	this.reportCFC = reportCFC;	
}

/**
 * Without a security manager the compile runs directly; with one it runs inside doPrivileged, so
 * the file reads and System.setProperty in _compileReport are checked against this code's own
 * permissions rather than the caller's.
 */
public JasperReport compileReport(final ResultSet rs)
{
    if(System.getSecurityManager() == null)
         return _compileReport(rs);
    else
        return (JasperReport)AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return _compileReport(rs);
            }
        });
}

/**
 * Proxy for the report template; every lifecycle hook and GetReportXML are invoked on it.
 */
private TemplateProxy reportCFC;

/**
 * True only when the license service reports a developer license.
 */
public static boolean watermarkExcel()
{
    LicenseService license_service = ServiceFactory.getLicenseService();
    return license_service.isDeveloper();
}

/**
 * runReport hands this map to the PARAM scope as chart queries, and setupSubreportData walks its
 * keys as subreport element names.
 */
public Map getSubreportQueries() {
    return (Map) subreportData.get(DATA_QUERIES);
}

public void setSubreportQueries(Map subreportQueries) {
    subreportData.put(DATA_QUERIES, subreportQueries);
}

public Map getSubreportStyles() {
    return (Map) subreportData.get(DATA_STYLES);
}

public void setSubreportStyles(Map subreportStyles) {
    subreportData.put(DATA_STYLES, subreportStyles);
}

/**
 * Gets the template XML from the proxy, resolves the optional CSS, then either copies a cached
 * compiled report (enterprise license) or compiles afresh; JRException becomes
 * ReportCompilationException and anything else is wrapped in RuntimeWrapper.
 */
private JasperReport _compileReport(ResultSet rs)
{    
        try
        {    
            // The system property is process-wide and is set before any compile so that
            // JasperReports uses CFRptCompiler as its compiler class.
            System.setProperty("jasper.reports.compiler.class", "coldfusion.runtime.report.CFRptCompiler");
            // GetReportXML receives the result set, so the generated XML, and hence the cache key,
            // can differ with the data.
            String reportXML = (String) reportCFC.invoke("GetReportXML", new Object[] { rs }, pageContext);
            
            //get the css style from the css file path we pass in on our own
            String cssStyle = null;
            // The style is first read as a UTF-8 file with BOM handling; on IOException the
            // attribute itself is used as the CSS text, so an unreadable "report.css" becomes the
            // literal CSS "report.css".
            if (styleAttr != null) {                
                String stylePath = Utils.getFileFullPath(styleAttr, pageContext);
                try {
                    Reader in = new BOMReader(new BufferedInputStream(new FileInputStream(stylePath)), "UTF-8", true);
                    cssStyle = IOUtils.toString(in);
                } catch (IOException e) {
                    cssStyle = styleAttr; //if file could not be found, assume style string has been passed        
                }
            }
            
            JasperReport report;
            LicenseService license_service = ServiceFactory.getLicenseService();
            boolean isEnterprise = license_service.isEnterprise();
            if(isEnterprise){
                // The cache key is the CSS text prepended to the XML; the cache's fetch splits it
                // back at the XML declaration. A new JasperReport is built from the cached one's
                // compiler class, compile data and name suffix, so the run works on its own
                // instance rather than the cached object.
                final String key = (cssStyle!=null)? cssStyle+reportXML :reportXML;
                JasperReport orig = (JasperReport) jasperReportsCache.get(key);//a cache object
                report = new JasperReport(orig, orig.getCompilerClass(), orig.getCompileData(), (JRExpressionCollector) null, orig.getCompileNameSuffix());                
            }else{
                // Non-enterprise licenses compile the XML on every run with no caching.
                report = compileXml(reportXML, cssStyle);
            }            
            return report;
        }
        catch (JRException e)
        {
            throw new ReportCompilationException(e);
        }
        catch (Throwable t)
        {
            throw new RuntimeWrapper(t);
        }
}    

/**
 * Execute the report.
 */
public void runReport(ResultSet query, Map params)
{
    // A null map is replaced by an empty FastHashMap; a caller's map is modified in place,
    // receiving default parameters and REPORT_VIRTUALIZER.
    Object reportParams = params;
    if (reportParams == null)
    {
        reportParams = new FastHashMap();
    }
    LicenseService license_service = ServiceFactory.getLicenseService();

    // Limits are refreshed from the runtime and license services before taking a slot, so setting
    // changes take effect per run.
    MAXINUSETHREADS_ENTERPRISE = ServiceFactory.getRuntimeService().getNumberSimultaneousReports();
    maxthreadcount = license_service.isStandard() ? MAXINUSETHREADS_STANDARD
                                                  : MAXINUSETHREADS_ENTERPRISE;

    // A slot is taken before InitializeReport runs. An InitializeReport failure releases it
    // directly; every later path, including exceptions, reaches the CheckIn in the outer finally.
    CheckOut();
    //before any template processing
    try{
            // InitializeReport is optional: a missing method is ignored, a NeoException propagates
            // unchanged, and other failures become ReportDataBindingException; both failure paths
            // release the slot themselves because the outer finally is not yet entered.
            reportCFC.invoke("InitializeReport", new Object[]{}, pageContext);        
    }
    catch(TemplateProxy.InvalidMethodNameException imne){
        // not implemented
    } catch(NeoException nex) {
        CheckIn();
        throw nex;
    } catch (Throwable t) {
        CheckIn();
        throw new ReportDataBindingException(new JRException(t));
    }
    // Start time of the fill, used after it to size the non-enterprise throttling delay.
    long startTime = System.currentTimeMillis();
    try{
        // The local scope exposes PARAM, CALC, REPORT, CFR_PATH and QUERY to the template's
        // expressions; it is pushed as the function-local scope and popped in the finally below.
        LocalScope reportScope = new LocalScope();
        ParamScope param = new ParamScope();
        reportScope.bindInternal("PARAM", param);
        
        CalcScope calcScope = new CalcScope();
        reportScope.bindInternal("CALC", calcScope);
        
        // Subreport queries are also offered to expressions through the PARAM scope as chart
        // queries.
        if (getSubreportQueries() != null)
        {
            param.setChartQueries(getSubreportQueries());
        }
        if (reportCFC != null)
        {
            reportScope.bindInternal("REPORT", reportCFC);
        }
        
        // CFR_PATH is the directory that holds the template's page file.
        reportScope.bindInternal("CFR_PATH", new File(reportCFC.page.getPagePath()).getParent());
                
        pageContext.pushNewFunctionLocalScope(reportScope);
        
        try
        {
            ResultSet tempRS = query;
            // With no query passed in, the template supplies one: GetDefaultParameters fills
            // missing parameters, then GetQueryObject builds the result set from the merged map.
            if (tempRS == null)
            {
                Map DefaultParamMap = null;
                try{
                        DefaultParamMap = (Map) reportCFC.invoke("GetDefaultParameters", new Object[]{}, pageContext);                    
                }
                catch(TemplateProxy.InvalidMethodNameException ex){
                    //do nothing
                }catch (Throwable t) {
                    throw new ExecutingReportQueryException(t);
                }
                // Default keys are upper-cased and added only when absent, so caller values win; a
                // default "title" is stored as "TITLE" unless the map already has "TITLE".
                if(DefaultParamMap != null){
                    Set set = DefaultParamMap.entrySet();
                    Iterator it = set.iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        String key = ((String) entry.getKey()).toUpperCase();
                        if(!((Map)reportParams).containsKey(key))
                            ((Map)reportParams).put(key,entry.getValue());
                    }
                }                
                try
                {
                        // GetQueryObject sees the merged parameters; if the method is missing the
                        // query stays null and the fill uses an empty data source.
                        tempRS = (ResultSet) reportCFC.invoke("GetQueryObject", new Object[] { reportParams },
                                                      pageContext);
                }
                catch(TemplateProxy.InvalidMethodNameException ex){
                        //do nothing
                        tempRS = null;
                }catch (Throwable t) {
                    throw new ExecutingReportQueryException(t);
                }
            }
                        
            // QUERY is bound even when the result set is null.
            reportScope.bindInternal("QUERY", new QueryScope(tempRS));
            // A QueryTable is also pushed as the current query scope so column references resolve
            // during the fill; the inner finally pops it.
            if (tempRS instanceof QueryTable) {
                FusionContext.getCurrent().pageContext.pushQueryScope((QueryTable) tempRS);
            }
            
            try {
                try {
                    // Compiling takes the result set because GetReportXML receives it.
                    JasperReport report = compileReport(tempRS);
                    JRDataSource ds;
                    // With no result set the fill uses JREmptyDataSource, whose default
                    // constructor supplies a single empty record, so static content still renders.
                    if (tempRS == null) {
                        ds = new JREmptyDataSource();
                    } else {
                        ds = new JRResultSetDataSource(tempRS);
                    }
                    
                    // Walks the compiled bands for subreport elements named by the subreport query
                    // and style maps.
                    setupSubreportData(report);
                    
                    // Instantiate JRFileVirtualizer
                    virtualizer = new JRFileVirtualizer(MAX_REPORT_PAGES_IN_CACHE, resourceCacheDir.getAbsolutePath());                    
                    // Set globally so swap files are not registered for deletion at JVM exit;
                    // _exportReport removes them through virtualizer.cleanup instead.
                    JRProperties.setProperty("net.sf.jasperreports.virtualizer.files.delete.on.exit", false);                    
                    ((Map) reportParams).put("REPORT_VIRTUALIZER", virtualizer);

                    // Filling replaces jasperPrint, which later exports read.
                    jasperPrint = fillReport(report, (Map) reportParams, ds);
                    // Snapshot of the filled pages, used as the source for any reordering below.
                    Object pages[] = jasperPrint.getPages().toArray();
                    Map result = null;
                    // BeforeExport gets the page count as a string and may return a map from
                    // output position "1", "2", … to source page number; a return that is not a
                    // Map throws ClassCastException, which is ignored and leaves result null.
                    try
                    {
                        //By default return null because a report works without this method
                        result = (Map) reportCFC.invoke("BeforeExport", new Object[] { String.valueOf(pages.length) }, pageContext);  
                    }catch(ClassCastException  cce){
                    }catch(TemplateProxy.InvalidMethodNameException imne){
                        result=null;
                    }catch(Throwable t){
                       throw new JRException(t);
                    }
                    if (result != null)
                    {
                        FastHashMap pagesMap = new FastHashMap();
                        // Only positions 1 through result.size() are examined. With 3 filled pages
                        // and {"1":3, "2":1}, the output becomes page 3 then page 1 and the other
                        // page is dropped.
                        for (int i = 0; i <  result.size(); i++)
                        {
                            String lookup = String.valueOf(i + 1);
                            if (result.containsKey(lookup))
                            {
                                int pageNumber;
                                try
                                {
                                    // Numbers may come back as decimals, so "2.0" is cut to "2"
                                    // before parsing, giving zero-based index 1.
                                    String tmpPageNumber = String.valueOf(result.get(lookup));
                                    int j = tmpPageNumber.indexOf(".");
                                    if (j > -1)
                                    {
                                        tmpPageNumber = tmpPageNumber.substring(0, j);
                                    }
                                    pageNumber = (Integer.parseInt(tmpPageNumber)) - 1;
                                }
                                catch (Exception ex)
                                {
                                    pageNumber = -1;
                                }
                                // Out-of-range or unparsable page numbers (pageNumber -1) are
                                // filled with a new blank page rather than failing.
                                if (pageNumber < pages.length && pageNumber > -1)
                                {
                                    pagesMap.put(lookup, pages[pageNumber]);
                                }
                                else
                                {
                                    pagesMap.put(lookup, new JRBasePrintPage());
                                }
                            }
                        }
                        // The existing page list is emptied and then refilled in position order
                        // from pagesMap.
                        while(jasperPrint.getPages().size()>0){                      
                            jasperPrint.getPages().remove(0);
                        }
                        for(int i=0;i<pagesMap.size();i++){
                            Object page=null;
                            page=pagesMap.get(String.valueOf(i+1));
                            jasperPrint.addPage((JRPrintPage)page);
                        }
                    }      
                    // Rewinds the result set so it can be read again after filling; forward-only
                    // result sets throw and are left where they are.
                    if (tempRS != null) {
                        //bring the tempResultset cursor to front
                        try {
                            tempRS.first();
                        } catch (SQLException sqlex) {
                            //resultset type is TYPE_FORWARD_ONLY
                        }
                    }
                }
                finally {
                    if (tempRS instanceof QueryTable) {
                        FusionContext.getCurrent().pageContext.popQueryScope();
                    }                    
                }
            }
            catch (JRException e) {
                 // A JRException wrapping a NeoException, such as one raised from the BeforeExport
                 // hook, is rethrown unwrapped so the template's own error surfaces.
                 if(e.getCause() instanceof NeoException)
                     throw (NeoException)e.getCause();
                 else
                    throw new ReportDataBindingException(e);
            }
        }
        finally {
            // Pops the local scope pushed above, even when compilation or filling failed.
            pageContext.popFunctionLocalScope();
        }
    }
   finally{
       try{
            // Non-enterprise runs sleep while still holding the slot, before CheckIn. With a 500
            // ms fill and 2 waiting threads the delay is 2 × 300 = 600 ms.
            if(!license_service.isEnterprise()) {
                long reportTime = System.currentTimeMillis() - startTime;
                try{
                        long wait = calcWaitTime(reportTime);
                        if (wait > 0)
                                Thread.sleep(wait);
                }
                catch(InterruptedException e){}
            }
            }finally{
                // Releases the slot taken before InitializeReport, on every path after it.
                CheckIn();        
            }
    }
}    
    
    /**
     * Queries are processed before styles; each map's keys are matched against subreport element
     * keys.
     */
    public void setupSubreportData(JasperReport jrReport) {
        Map subreportQueries = getSubreportQueries();
        if (subreportQueries != null) {
            Iterator elementNames = subreportQueries.keySet().iterator();
            setupSubreportHelper(jrReport, elementNames, true);
        }
        
        Map subreportStyles = getSubreportStyles();
        if (subreportStyles != null) {
            Iterator elementNames = subreportStyles.keySet().iterator();
            setupSubreportHelper(jrReport, elementNames, false);
        }
    }
    
    /**
     * Each name is checked against the title, summary, page and column headers and footers,
     * detail, background, and every group header and footer.
     */
    public void setupSubreportHelper(JasperReport jrReport, Iterator elementNames, boolean isQuery) {             
        while (elementNames.hasNext()) {
            String name = (String) elementNames.next();
            checkBand(jrReport.getTitle(), name, isQuery);
            checkBand(jrReport.getSummary(), name, isQuery);
            checkBand(jrReport.getPageHeader(), name, isQuery);
            checkBand(jrReport.getPageFooter(), name, isQuery);
            checkBand(jrReport.getColumnHeader(), name, isQuery);
            checkBand(jrReport.getColumnFooter(), name, isQuery);
            checkBand(jrReport.getDetail(), name, isQuery);
            checkBand(jrReport.getBackground(), name, isQuery);
            JRGroup[] groups = jrReport.getGroups();                                                              
            for (int i = 0; groups != null && i < groups.length; i++) {
                JRGroup group = groups[i];
                checkBand(group.getGroupHeader(), name, isQuery);
                checkBand(group.getGroupFooter(), name, isQuery);
            }
        }
    }

    /**
     * Null bands and bands without elements are skipped; matching is by element key, ignoring
     * case.
     */
    private void checkBand(JRBand band, String key, boolean isQuery) {
        if (band == null) {
            return;
        }
        JRElement[] elements = band.getElements();              
        
        if (elements == null || elements.length == 0) {
            return;
        }                        
        for (int i = 0; i < elements.length; i++) {
            JRElement element = elements[i];
            if (element instanceof JRSubreport && element.getKey().equalsIgnoreCase(key)) {
                JRSubreport sr = (JRSubreport)element;
                // The served engine's JRSubreport takes no query or style maps; they stay on this
                // Report (the PARAM scope carries the queries) until a served hand-off is found.
            } 
        }
    }
            
    /**
     * Replaces this report's page context with the one the proxy sets up for the given context, so
     * later hooks and exports run against it.
     */
    public NeoPageContext setupScopesForSubReport(NeoPageContext npc, FusionContext fctxt) {
    	CfJspPage temp = reportCFC.setupScopesForReport(npc, fctxt, true);
    	this.pageContext = temp.pageContext;
    	return this.pageContext;
    }
    
/**
 * Export the report to an output stream.
 *
 * @param os -- The stream to export the report to.
 * @param f -- The export format, or null for the report's default format.
 */
public final void exportReport (final OutputStream os, final String f) throws JRException
{
    // Same privileged pattern as compileReport; the inner run only throws JRException, so the
    // unwrap cast matches.
    if(System.getSecurityManager() == null)
        _exportReport(os, f);
    else
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction() {

                public Object run() throws JRException {
                    _exportReport(os, f);
                    return null;
                }
            });
        }
        catch(PrivilegedActionException e) {
            throw (JRException)e.getException();
        }
    
}

private void _exportReport (OutputStream os, String f) throws JRException
{
    // Exports take a slot from the same pool as fills, and the finally releases it even when the
    // format is rejected.
    CheckOut();
    try
    {
        String format = f;
        // A null format falls back to the template's default format, itself "pdf" if the template
        // does not supply one.
        if (format == null) {
            format = getDefaultFormat();
        }
        // Format names are compared ignoring case; anything outside the seven listed formats is
        // rejected before an exporter is built.
        if(!format.equalsIgnoreCase("pdf")&&!format.equalsIgnoreCase("flashpaper")
           && !format.equalsIgnoreCase("html")
           &&!format.equalsIgnoreCase("xml")&&!format.equalsIgnoreCase("excel") 
           && !format.equalsIgnoreCase("rtf") && !format.equalsIgnoreCase("csv")){
            throw new ReportUnSupportedFormatException(format);
        }

        JRExporter exporter = null;
        if (ExportParams == null)
        {
            ExportParams = new HashMap();
        }
        if (format.equalsIgnoreCase("pdf"))
        {
            exporter = new CFPdfExporter();
        }
        else if(format.equalsIgnoreCase("xml"))
        {            
            exporter = new JRXmlExporter();
        }
        else if (format.equalsIgnoreCase("flashpaper"))
        {
            exporter = new CFFlashPaperExporter2();
        }
        else if (format.equalsIgnoreCase("html"))
        {
            exporter = new CFHtmlExporter();
            // HTML export adds image directory and URI parameters to ExportParams before they are
            // handed to the exporter.
            setupForHtmlExport();            
        }
        else if (format.equalsIgnoreCase("rtf"))
        {
            exporter = new CFRtfExporter();
        }
        else if (format.equalsIgnoreCase("excel"))
        {
            exporter = new JRXlsExporter();
        }
        else if (format.equalsIgnoreCase("csv"))
        {
            exporter = new CFCsvExporter();
        }
        if (exporter != null)
        {
            // Exports the jasperPrint produced by the last runReport into the given stream.
            ExportParams.put(JRExporterParameter.JASPER_PRINT, jasperPrint);
            ExportParams.put(JRExporterParameter.OUTPUT_STREAM, os);
            if (isDebug) {
                CFExportProgressMonitor monitor = new CFExportProgressMonitor(jasperPrint);
                ExportParams.put(JRExporterParameter.PROGRESS_MONITOR, monitor);
            }
            // The exporter receives the whole map, including any caller-supplied parameters from
            // setExportParams.
            exporter.setParameters(ExportParams);
            exporter.exportReport();
        }
        // Deletes the virtualizer's swap files once the export has read the pages.
        if (virtualizer != null) {
            virtualizer.cleanup();            
        }
    }
    finally
    {
        CheckIn();
    }
}


/**
 * Compile report templates for use in the _compileReport() method.
 *  
 * @param xml - report template XML
 * @param newStyle - New CSS Style definition to be used to compile main and subreports.                                  
 * @return - compiled report
 */
private static JasperReport compileXml(String xml, String newStyle) {
    // The XML is encoded as UTF-8, falling back to the platform default encoding only if UTF-8 is
    // reported unsupported.
    try {
        InputStream is;
        try {
            is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException ue) {            
            is = new ByteArrayInputStream(xml.getBytes());
        }

        JasperDesign jasperDesign = JRXmlLoader.load(is);
        // The CSS text travels to the compiler as a design property, which is set even when it is
        // null.
        jasperDesign.setProperty(CSS_STYLES_PROPERTY, newStyle);
        return JasperCompileManager.compileReport(jasperDesign);
    }
    catch (JRException e) {
        throw new ReportCompilationException(e);
    }
}

/**
 * Cache keyed by the style-plus-XML string built in _compileReport; fetch compiles a key that is
 * not yet cached.
 */
static final SoftCache jasperReportsCache = new SoftCache() {
    protected Object fetch(Object reportXML) {
        String key = (String) reportXML;

        String style = null;
        // A key beginning with the XML declaration has no style; otherwise everything before the
        // declaration is the CSS text, so "body{}<?xml version…" yields style "body{}".
        int xmlIndex = key.indexOf("<?xml version");
        if (xmlIndex != 0) {
            style = key.substring(0, xmlIndex);
        }
        String xml = key.substring(xmlIndex);

        return compileXml(xml, style);
    }

    public String toString() {
        return "Report Cache";
    }
};


/**
 * Lets export the report to the browser.
 */
public void exportReportToStream()
{
       // Streams the report to the browser in the template's default format.
       String sFormat = getDefaultFormat();
       exportReportToStream(sFormat);
}

/**
 * Returns "pdf" unless getDefaultReportFormat succeeds; any failure, including a missing method,
 * leaves "pdf".
 */
private String getDefaultFormat(){
    String sFormat = "pdf";
    try
    {
        sFormat = ( (Cast._String(reportCFC.invoke("getDefaultReportFormat",new Object[]{},pageContext))));
    }
    catch (Throwable t) { }
    return sFormat;
}

/**
 * Any format not matched below, flashpaper included, keeps the ".swf" extension.
 */
protected String getFileNameForFormat (String format) {
    String ext = ".swf";
    if (format.equalsIgnoreCase("pdf"))
    {
        ext = ".pdf";
    }
    else if (format.equalsIgnoreCase("excel"))
    {
        ext = ".xls";
    }
    else if (format.equalsIgnoreCase("xml"))
    {
        ext = ".xml";
    }
    else if (format.equalsIgnoreCase("html"))
    {
        ext = ".html";
    } 
    else if (format.equalsIgnoreCase("rtf"))
    {
        ext = ".rtf";
    }
    else if (format.equalsIgnoreCase("csv"))
    {
        ext = ".csv";
    } 
    
    final String Extension = ext;
    String fileName = reportCFC.getName ();
    // The text after the last dot is dropped, then everything up to the first remaining dot, so a
    // name "a.b.cfr" becomes "b" and with pdf "b.pdf".
    fileName = fileName.substring (0, fileName.lastIndexOf ('.'));
    int i = fileName.indexOf ('.');
    if (i > -1) {
        fileName = fileName.substring(i + 1);
    }
    fileName = fileName + Extension;
    return fileName;
}

/**
 * Format names are compared ignoring case; any unmatched format gets the flash content type.
 */
public static void setContentType (String Format, ServletResponse resp) {
    if (Format.equalsIgnoreCase("PDF")) {
        resp.setContentType("application/pdf");
    } else if (Format.equalsIgnoreCase("excel")) {
        resp.setContentType("application/vnd.ms-excel");
    } else if (Format.equalsIgnoreCase("xml")) {
        resp.setContentType("text/xml");
    } else if (Format.equalsIgnoreCase("html")) {
        resp.setContentType("text/html");
    } else if (Format.equalsIgnoreCase("rtf")) {
        resp.setContentType("application/msword");
    } else if (Format.equalsIgnoreCase("csv")) {
        resp.setContentType("text/plain");
    } else {
        resp.setContentType("application/x-shockwave-flash");
    }
}

/**
 * Unwraps include responses to the underlying response and clears buffered page output; a request
 * whose User-Agent is "contype" receives only the content type, and the page is then aborted.
 */
public void doAgentHeaderCheck(){
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    ServletResponse resp = pageContext.getResponse();
    while (resp instanceof JspWriterIncludeResponse)
    {
        resp = ( (JspWriterIncludeResponse) resp).getResponse();
    }
    JspWriter out = pageContext.getOut();
    if (out instanceof CFOutput)
    {
        ( (CFOutput) out).clearAll();
    }
    String conttype = request.getHeader("User-Agent");
    if (conttype != null && conttype.equalsIgnoreCase("contype"))
    {
        String Format = getDefaultFormat();
        setContentType(Format, resp);
        if(pageContext != null)
            pageContext.setFlushOutput(false);
        throw new AbortException();
    }
}

/**
 * The report is exported into memory first, with a 200 KB initial buffer, so export failures
 * surface before any headers or body are written and the content length is known.
 */
public void exportReportToStream(String Format)
{
    if(Format == null) Format = getDefaultFormat();
    ByteArrayOutputStream baos = new ByteArrayOutputStream(200*1024);
    try
    {
        exportReport(baos, Format);
    }
    catch (JRException je)
    {
        throw new ReportFormatException(je);
    }
    HttpServletResponse res = (HttpServletResponse) pageContext.getResponse();
    res.setHeader("Content-disposition", "inline;filename=\""+getFileNameForFormat(Format)+"\"");
    res.setHeader("Expires", "0");
    res.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
    res.setHeader("Pragma", "public");
    OutputStream os = null;
    ServletResponse resp = res;
    // Include responses are unwrapped so the bytes go to the real servlet response.
    while (resp instanceof JspWriterIncludeResponse)
    {
        resp = ( (JspWriterIncludeResponse) resp).getResponse();
    }
    JspWriter out = pageContext.getOut();
    // Buffered page output is cleared so only the report bytes reach the client.
    if (out instanceof CFOutput)
    {
        ( (CFOutput) out).clearAll();
    }
    if (pageContext instanceof NeoPageContext)
    {
        pageContext.setFlushOutput(false);
    }

    try
    {
        os = resp.getOutputStream();
        byte[] bytearray = baos.toByteArray();
        setContentType(Format, res);
        resp.setContentLength(bytearray.length);
        os.write(bytearray);
        os.flush();
        // FinalizeReport runs after the bytes are flushed, then AbortException stops further
        // processing of the page.
        runFinalize();
        throw new AbortException();
    }
    catch (IllegalStateException ex)
    {
        throw new ContentTag.ContentAfterFlushException();
    }
    catch (IOException ex)
    {
        throw new OutputException(ex);
    }
}
    
/**
 * FinalizeReport is optional: a missing method is ignored, NeoException propagates unchanged, and
 * other failures become ReportDataBindingException.
 */
public void runFinalize() {
        //after finish     
        try{
                reportCFC.invoke("FinalizeReport", new Object[]{}, pageContext);        
        } catch(TemplateProxy.InvalidMethodNameException imne) {         
        } catch(NeoException nex) {
            throw nex;
        } catch (Throwable t) {         
            throw new ReportDataBindingException(new JRException(t));
        }   
}
    
/**
 * Keeps only the message of the export failure.
 */
public static class ReportFormatException
    extends NeoException
{
    public String msg;
    public ReportFormatException(Exception e)
    {
        msg = e.getMessage();
    }
}

public static class ReportUnSupportedFormatException extends NeoException {
     public String msg;
     public ReportUnSupportedFormatException(String format) {
         msg = format;
     }
}

public static class ReportTemplateNonExistantException
    extends NeoException
{
    public String template;
    public ReportTemplateNonExistantException(String temp)
    {
        template = temp;
    }
}

public static class ReportCompilationException
    extends NeoException
{
    public String msg;
    public ReportCompilationException(JRException e)
    {
        msg = e.getMessage();
    }
}

public static class ExecutingReportQueryException
    extends NeoException
{
    public ExecutingReportQueryException(Throwable t)
    {
        super (t);
    }
}

public static class ExecutingSubReportQueryException
    extends NeoException
{
    public String subReportName;
    public ExecutingSubReportQueryException(String subReportName, Throwable t)
    {
        super (t);
        this.subReportName = subReportName;
    }
}


/**
 * Keeps the JRException message plus its cause; getRootErrorMsg reports the cause's message, with
 * a NeoException's detail appended.
 */
public static class ReportDataBindingException
    extends NeoException
{
    public String msg;
    /**
     * Cause of the wrapped exception, used for a more detailed message.
     */
    private Throwable rootException;
    public ReportDataBindingException(JRException e)
    {
        msg = e.getMessage();
        rootException = e.getCause();
    }
    
    public String getRootErrorMsg() {
        String ret = null;
        if (rootException != null) {
            ret = rootException.getMessage();
            if (rootException instanceof NeoException) {
                ret += ((NeoException)rootException).getDetail();
            }
        }
        return ret;
    }
}

/**
 * Keeps the template path and the resolution failure; getOriginalMsg appends NeoException detail
 * to the cause's message, or returns null without a cause.
 */
public static class MalformedReportException extends NeoException {
    public Throwable originalCause;
    public String template;
    
    public MalformedReportException(String template, Throwable t) {
        this.template = template;
        this.originalCause = t;
    }
    
    public String getOriginalMsg() {
        String ret = null;
        if (originalCause != null) {
            ret = originalCause.getMessage();
            if (originalCause instanceof NeoException) {
                ret += ((NeoException)originalCause).getDetail();
            }
        }
        return ret;
    }
}

/**
 * Replaces the exporter parameter map; an HTML export later writes its image settings into this
 * same map.
 */
public void setExportParams(Map exportParams)
{
    ExportParams = exportParams;
}

public TemplateProxy getReportCFC()
{
    return this.reportCFC;
}

public NeoPageContext getPageContext() {
    return this.pageContext;
}

/**
 * Set by runReport and read by every export.
 */
private JasperPrint jasperPrint;
private NeoPageContext pageContext;

/**
 * Number of threads currently inside CheckOut; calcWaitTime scales the throttling delay by it.
 */
private static int waitingThreads = 0;

/**
 * Prepares resourceCacheDir at class load, privileged when a security manager is present, so the
 * virtualizer and HTML export always have a directory path.
 */
static 
{
    if(System.getSecurityManager() == null)
        clearTempCache();
    else
        AccessController.doPrivileged(new PrivilegedAction() {

            public Object run() {
                clearTempCache();
                return null;
            }
        });
}

/**
 * Blocks until a slot is free, then counts it as in use; every successful call must be matched by
 * one CheckIn.
 */
private static void CheckOut()
{
   waitingThreads++;
   try
   {
       synchronized (Lock)
       {
            // Waits on the shared lock until a slot frees up, re-checking after every
            // wakeup because notify can wake a thread while another has already taken the
            // slot. An interrupt does not give up the wait; it is restored once the slot is
            // claimed, since CheckIn will still release it.
            boolean interrupted = false;
            while(NumInUseThreads >= maxthreadcount)
            {
                try
                {
                    Lock.wait();
                }
                catch (InterruptedException e)
                {
                    interrupted = true;
                }
            }
            NumInUseThreads++;
            if (interrupted)
                Thread.currentThread().interrupt();
       }
    }
    finally
    {
       waitingThreads--;
    }
}

/**
 * Delay is 20 ms per waiting thread for fills under 100 ms, otherwise 60% of the fill time per
 * thread; 3 waiters after a 1000 ms fill give 3 × 600 = 1800 ms.
 */
private static long calcWaitTime(long reportTime)
{
    long delay = 20;
    int threads = waitingThreads;
    if(reportTime >= 100)
       delay = (long)(reportTime*0.6d);
    return threads*delay;
}

/**
 * Decrements the in-use count, never below zero, and notifies one waiter, which re-checks the
 * limit in its loop.
 */
private static void CheckIn()
{
    synchronized (Lock)
    {
        // Every CheckOut is paired with a CheckIn in a finally block.
        NumInUseThreads--;
        if (NumInUseThreads < 0)
            NumInUseThreads = 0;
        Lock.notify();
    }
}



/**
 * Sets up the report resource cache directory, cleaning it if it already exists.
 */
private static void clearTempCache(){
    
	// An existing directory is cleaned through CFFileServlet with a zero age argument; a missing
	// one is created with its parents.
	resourceCacheDir = new File(ServiceFactory.getRuntimeService().getTempCacheDirectory(), RESOURCE_CACHE_DIR);
    if(resourceCacheDir.exists())
        CFFileServlet.cleanupTempCache(resourceCacheDir, 0);
    else
    	resourceCacheDir.mkdirs();
}



/**
 * Prepares the export parameters for writing HTML with images in a directory.
 */
private void setupForHtmlExport(){
    // A caller-supplied image directory is referenced by its name alone, a relative URI; otherwise
    // a fresh directory under resourceCacheDir is used with an absolute URI under the context
    // path.
    String imageURI = "";
    File imageDir = (File) ExportParams.get(CFHtmlExporterParameter.IMAGES_DIR);
    if (imageDir != null) {
        imageURI = imageDir.getName() + "/";
    }
    else {
        // Random names are drawn until one does not exist yet, so concurrent exports do not share
        // an image directory.
        do {
            imageDir = new File(resourceCacheDir, "_report" + UUIDUtils.createUUID(false));
        } while (imageDir.exists());

        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        imageURI += Utils.getContextPath(req);
        // With context path "/app" the URI becomes "/app/CFFileServlet/_cfreport/_report<uuid>/".
        imageURI += "/" + RESOURCE_CACHE_DIR + "/" + imageDir.getName() + "/";
        Integer timespan = (Integer) ExportParams.get(CFHtmlExporterParameter.RESOURCE_TIMESPAN);
        // A missing timespan defaults to 300 seconds and is stored back into ExportParams for the
        // exporter to read.
        if (timespan == null) {            
            timespan = new Integer(DEFAULT_RESOURCE_TIMEOUT_IN_SEC);
            ExportParams.put(CFHtmlExporterParameter.RESOURCE_TIMESPAN, timespan);            
        }
        ExportParams.put(JRHtmlExporterParameter.IMAGES_DIR, imageDir);
    }
    // Images are written to the directory and referenced through IMAGES_URI, without alignment
    // spacer images and with empty rows between content removed.
    ExportParams.put(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
    ExportParams.put(JRHtmlExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
    ExportParams.put(JRHtmlExporterParameter.IS_OUTPUT_IMAGES_TO_DIR, Boolean.TRUE);
    ExportParams.put(JRHtmlExporterParameter.IMAGES_URI, imageURI);
}


/**
 * Fills the report inside doPrivileged whether or not a security manager is installed, unlike
 * compile and export.
 */
private JasperPrint fillReport(final JasperReport report, final Map params, final JRDataSource ds) throws JRException {
    JasperReport rep = report;
    Map paramMap = params;
    JRDataSource jrds = ds;    
    
    try {
        JasperPrint jprint = (JasperPrint) AccessController.doPrivileged(new PrivilegedExceptionAction() {
            public Object run()
                    throws Exception {
                return JasperFillManager.fillReport(rep, paramMap, jrds);
            }
        });
        return jprint;
    } catch(PrivilegedActionException pae) {
        // The only checked exception fillReport throws is JRException, so the unwrapped cause is
        // cast back to it.
        throw (JRException) pae.getException();
    }    
}

}
