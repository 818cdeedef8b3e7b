/*
 * Wraps a report component and drives a Jasper pipeline over it. compileReport asks the component
 * for its report XML and compiles it; on enterprise edition the compiled result is cached per
 * distinct XML. runReport binds the PARAM, CALC, REPORT, CFR_PATH and QUERY scopes and takes its
 * rows from the caller's ResultSet or from the component's GetQueryObject. It then fills a
 * JasperPrint and keeps it in a field. exportReport writes that print as pdf, flashpaper, xml or
 * excel, and exportReportToStream sends it to the servlet response and aborts the page, so
 * runReport must come first. A static counting lock shared by every instance limits concurrent
 * fills and exports to one on standard edition and to the configured number otherwise.
 */
package coldfusion.runtime.report;

import coldfusion.filter.FusionContext;
import coldfusion.jsp.JspWriterIncludeResponse;
import coldfusion.license.LicenseManager;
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
import coldfusion.tagext.OutputException;
import coldfusion.tagext.net.ContentTag;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.SoftCache;

import dori.jasper.engine.JRDataSource;
import dori.jasper.engine.JREmptyDataSource;
import dori.jasper.engine.JRException;
import dori.jasper.engine.JRExporter;
import dori.jasper.engine.JRExporterParameter;
import dori.jasper.engine.JRResultSetDataSource;
import dori.jasper.engine.JasperCompileManager;
import dori.jasper.engine.JasperFillManager;
import dori.jasper.engine.JasperPrint;
import dori.jasper.engine.JasperReport;
import dori.jasper.engine.export.JRXlsExporter;
import dori.jasper.engine.export.JRXmlExporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

public class Report
{

    /**
     * Optional extra exporter parameters whose keys must be JRExporterParameter instances; only
     * the pdf branch applies them, and null means none.
     */
    private Map ExportParams = null;

    /**
     * Guards NumInUseThreads, the count of threads currently between CheckOut and CheckIn across
     * all Report instances.
     */
    private static Object Lock = new Object();
    private static int NumInUseThreads = 0;
    /**
     * Read once when the class loads; runReport reloads it on every call so a changed setting
     * takes effect without a restart.
     */
    private static int MAXINUSETHREADS_ENTERPRISE = ServiceFactory
            .getRuntimeService().getNumberSimultaneousReports();
    private static int MAXINUSETHREADS_STANDARD = 1;
    /**
     * The ceiling CheckOut waits against, recomputed at the start of every runReport. With a
     * standard license it is 1, so a second report blocks until the first checks in.
     */
    private static int maxthreadcount = ((ServiceFactory.getLicenseService()
            .isStandard()) ? MAXINUSETHREADS_STANDARD:MAXINUSETHREADS_ENTERPRISE);

    /**
     * Used to invoke component methods and reach the request and response; setupScopesForSubReport
     * replaces it.
     */
    private NeoPageContext pageContext;

    /**
     * Supplies GetReportXML and, optionally, GetDefaultParameters, GetQueryObject and
     * getDefaultReportFormat.
     */
    private TemplateProxy reportCFC;

    /**
     * Set by runReport and read by _exportReport; it stays null until a fill succeeds.
     */
    private JasperPrint jasperPrint;

    /**
     * Resolves a template path to its component: a missing file raises
     * ReportTemplateNonExistantException, and any resolution failure is wrapped with its cause in
     * MalformedReportException.
     */
    public Report(String Template, NeoPageContext pageContext)
    {
        File reportTemplate = new File(Template);
        if (!reportTemplate.exists())
            throw new ReportTemplateNonExistantException(Template);

        try
        {
            reportCFC = TemplateProxyFactory.resolveFile(pageContext,
                    reportTemplate);
            this.pageContext = pageContext;
        }
        catch (Throwable t)
        {
            throw new MalformedReportException(Template, t);
        }

    }

    /**
     * Takes an already resolved component and does no file existence check.
     */
    public Report(TemplateProxy reportCFC, NeoPageContext pageContext)
    {
        this.pageContext = pageContext;
        this.reportCFC = reportCFC;
    }

    /**
     * Gets the XML from the user's getReportXML method and compiles it
     * 
     * @return a compiled JasperReport object
     */
    public JasperReport compileReport()
    {
        // With a security manager the compile runs under doPrivileged, so permission checks stop
        // at this class instead of reaching the calling page's code.
        if (System.getSecurityManager() == null) return _compileReport();
        else
        {
            return (JasperReport) AccessController
                    .doPrivileged(new PrivilegedAction()
                    {
                        public Object run()
                        {
                            return _compileReport();
                        }
                    });
        }
    }

    /**
     * Throws unless the license is a report pack or a developer edition.
     */
    public static void licenseCheck()
    {
        LicenseService license_service = ServiceFactory.getLicenseService();

        if (!license_service.isReportPack() && !license_service.isDeveloper())
        {
            throw new LicenseManager.LicenseIllegalAccessException("CFREPORT", license_service.getEdition());
        }
    }

    /**
     * Returns true only for a developer license.
     */
    public static boolean watermarkExcel()
    {
        LicenseService license_service = ServiceFactory.getLicenseService();
        if (license_service.isDeveloper()) return true;
        return false;
    }

    private JasperReport _compileReport()
    {
        JasperReport report = null;

        try
        {
            // Sets a JVM-wide property naming the compiler class for the Jasper compile manager,
            // so it affects every compile in the process, not just this report.
            System.setProperty("jasper.reports.compiler.class",
                    "coldfusion.runtime.report.CFRptCompiler");
            //get the report XML from the CFC
            String reportXML;
            // A non-String result fails the cast and reaches the Throwable handler, which wraps it
            // in RuntimeWrapper.
            reportXML = (String) reportCFC.invoke("GetReportXML",
                    new Object[] {}, pageContext);

            LicenseService license_service = ServiceFactory.getLicenseService();

            // The soft cache is keyed by the full XML text, so identical XML is compiled once.
            // Each call then gets a new JasperReport object built from the cached report's
            // compiler class and compile data.
            if (license_service.isEnterprise())
            {
                JasperReport orig = (JasperReport) jasperReportsCache
                        .get(reportXML);
                report = new JasperReport(orig,
                        orig.getCompilerClass(),
                        orig.getCompileData());
            }
            else
            {
                // Other editions compile the XML anew on every call.
                report = compileXml(reportXML);
            }
        }
        catch (JRException e)
        {
            throw new ReportCompilationException(e);
        }
        catch (Throwable t)
        {
            throw new RuntimeWrapper(t);
        }
        return report;
    }

    /**
     * Runs under a concurrency slot: it compiles, builds the report scopes, resolves parameters
     * and data, and fills jasperPrint. On non-enterprise editions it then sleeps before releasing
     * the slot, and params must be a mutable map because defaults are added to it.
     */
    public void runReport(ResultSet query, Map params)
    {
        LicenseService license_service = ServiceFactory.getLicenseService();
        MAXINUSETHREADS_ENTERPRISE = ServiceFactory.getRuntimeService()
                .getNumberSimultaneousReports();
        maxthreadcount = (!license_service.isStandard()) ? MAXINUSETHREADS_ENTERPRISE
                : MAXINUSETHREADS_STANDARD;
        // Standard Edition: Allow only one thread (report) to run at one given time.
        CheckOut();
        // Timing starts after the slot is obtained, so the throttle delay reflects compile and
        // fill time rather than time spent queueing.
        long startTime = System.currentTimeMillis();
        try {
            // Compile Jasper Report from the cfc
            JasperReport report = compileReport();
            //Setup the calculator, report params and query variable
            LocalScope reportScope = new LocalScope();
            //PARAM scope
            reportScope.bindInternal("PARAM", new ParamScope());

            //CALC Scope
            reportScope.bindInternal("CALC", new CalcScope());

            //REPORT scope
            if(reportCFC != null)
                reportScope.bindInternal("REPORT", reportCFC);

            //add cfr_path;
            reportScope.bindInternal("CFR_PATH",(new File(reportCFC.page.getPagePath())).getParent());

            // The report scopes are pushed as the function-local scope for the whole fill, and the
            // finally below pops them whether or not the fill succeeds.
            pageContext.pushNewFunctionLocalScope(reportScope);
            try
            {
                ResultSet tempRS = query;
                if (tempRS == null)//null means query was not executed in tag, so it is executed here
                {
                    Map DefaultParamMap = null;

                    //Grab default params, if they exist add them in.
                    try
                    {
                        // GetDefaultParameters is optional: a missing method leaves the map null,
                        // while any other failure becomes ExecutingReportQueryException.
                        DefaultParamMap = (Map) reportCFC.invoke(
                                "GetDefaultParameters", new Object[] {},
                                pageContext);
                    }
                    catch (TemplateProxy.InvalidMethodNameException ex)
                    {
                        // Do nothing, do not populate
                    }
                    catch (Throwable t)
                    {
                        throw new ExecutingReportQueryException(t);
                    }

                    //If the report returned default parameters, add the ones not already given
                    if ( DefaultParamMap != null )
                    {
                        // Default keys are upper-cased and added only when absent, so caller
                        // values win. For example, caller {TITLE=A} plus defaults {title=B,
                        // year=2} gives {TITLE=A, YEAR=2}. Default keys must be Strings.
                        Set set = DefaultParamMap.entrySet();
                        Iterator it = set.iterator();
                        while ( it.hasNext() )
                        {
                            Map.Entry entry = (Map.Entry) it.next();
                            String key = ((String) entry.getKey())
                                    .toUpperCase();

                            if ( !params.containsKey(key) )
                            {
                                params.put(key, entry.getValue());
                            }
                        }
                    }
                    //Grab query object based on params, if it exists
                    try
                    {
                        // Receives the merged params; a missing GetQueryObject leaves the query
                        // null, which later selects the empty data source.
                        tempRS = (ResultSet) reportCFC.invoke("GetQueryObject",
                                new Object[] { params }, pageContext);
                    }
                    catch (TemplateProxy.InvalidMethodNameException ex)
                    {
                        // Do nothing, query is null
                        tempRS = null;
                    }
                    catch (Throwable t)
                    {
                        throw new ExecutingReportQueryException(t);
                    }
                }
                // Bound only after the query is settled, so QUERY wraps whichever ResultSet is
                // used for the fill, or null.
                reportScope.bindInternal("QUERY",
                        new QueryScope(tempRS));
                //QUERY scope finished

                //run report
                JRDataSource ds;
                // With no rows available, an empty data source still lets the report fill.
                if (tempRS == null) ds = new JREmptyDataSource();
                else
                    ds = new JRResultSetDataSource(tempRS);

                // The filled print is kept in the field for a later exportReport call.
                jasperPrint = JasperFillManager.fillReport(report, params, ds);
            }
            catch (JRException e)
            {
                // Keeps the JRException's cause so getRootErrorMsg can report the underlying
                // error.
                throw new ReportDataBindingException(e);
            }
            finally
            {
                pageContext.popFunctionLocalScope();
            }
        } finally {
            // Non-enterprise editions hold the slot a little longer in proportion to the waiting
            // threads. For example, a 500 ms report with 2 waiters sleeps 300 * 2 = 600 ms before
            // checking in.
            try {// only sleep in non-Enterprise editions
                if (!license_service.isEnterprise()) {
                    long reportTime = System.currentTimeMillis() - startTime;
                    try {
                        long wait = calcWaitTime(reportTime);
                        if (wait > 0)
                        {
                            Thread.sleep(wait);
                        }
                    } catch (InterruptedException e) {}
                }
            } finally {
                // Sits in the inner finally so the slot is released even if the throttling code
                // throws.
                CheckIn();
            }
        }
    }

    /**
     * Has the component build a page context for a subreport and replaces this report's context
     * with it, so later component calls run against the new one.
     */
    public NeoPageContext setupScopesForSubReport(NeoPageContext npc, FusionContext fctxt)
    {
        CfJspPage temp = reportCFC.setupScopesForReport(npc,fctxt,true);
        pageContext = temp.pageContext;
        return pageContext;
    }

    public final void exportReport(final OutputStream os, final String f) throws JRException
    {
        // Uses the same security-manager split as compileReport, but with a checked action so a
        // JRException can pass through.
        if (System.getSecurityManager() == null) {
            _exportReport(os, f); // Synchronize checkOut inside
        } else {
            try {
        AccessController.doPrivileged(new PrivilegedExceptionAction(){
        public Object run() throws JRException{
            _exportReport(os, f);
        return null;
    }
    });
          } catch (PrivilegedActionException e) {
              // run declares only JRException, so the wrapped exception is always one and the cast
              // holds.
              throw (JRException)e.getException();
          }
      }
    }

    private void _exportReport(final OutputStream os, final String f) throws JRException
    {
        // Export competes for the same slots as runReport, so it can block under load like a fill.
        CheckOut();
        try {
            String format = f;
            // A null format falls back to the component's default, which is pdf if that lookup
            // fails.
            if (format == null)
                format = getDefaultFormat();
            // The case-insensitive whitelist rejects any other format before the exporter is
            // created or anything is written to the stream.
            if (!format.equalsIgnoreCase("pdf")
                    && !format.equalsIgnoreCase("flashpaper")
                    && !format.equalsIgnoreCase("xml")
                    && !format.equalsIgnoreCase("excel"))
                throw new ReportUnSupportedFormatException(format);

            JRExporter exporter = null;
            if (format.equalsIgnoreCase("pdf"))
            {
                exporter = new CFPdfExporter();
                exporter.setParameter(JRExporterParameter.JASPER_PRINT,
                        jasperPrint);
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, os);

                // Entries are applied after the print and stream, so a map key equal to either of
                // those parameters replaces it. A key of another type fails the cast with
                // ClassCastException.
                if (ExportParams != null)
                {

                    Iterator it = ExportParams.entrySet().iterator();
                    while (it.hasNext())
                    {
                        Map.Entry entry = (Map.Entry) it.next();

                        JRExporterParameter key = (JRExporterParameter) entry
                                .getKey();
                        Object value = entry.getValue();

                        exporter.setParameter(key, value);
                    }
                }
                exporter.exportReport();
            }
            else if (format.equalsIgnoreCase("xml"))
            {
                exporter = new JRXmlExporter();
                exporter.setParameter(JRExporterParameter.JASPER_PRINT,
                        jasperPrint);
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, os);
                exporter.exportReport();
            }
            else if (format.equalsIgnoreCase("flashpaper"))
            {
                exporter = new CFFlashPaperExporter2();
                exporter.setParameter(JRExporterParameter.JASPER_PRINT,
                        jasperPrint);
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, os);
                exporter.exportReport();
            }
            else
            // excel
            {
                // Only "excel" can reach this branch, given the whitelist above.
                exporter = new JRXlsExporter();
                exporter.setParameter(JRExporterParameter.JASPER_PRINT,
                        jasperPrint);
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, os);
                exporter.exportReport();
            }
        } finally {
            // Releases the slot on every path, including a rejected format or a failing exporter.
            CheckIn(); // if done above section, notify.
        }
    }



    /**
     * Encodes the XML as UTF-8, falling back to the platform default only if UTF-8 is unavailable,
     * and rethrows compile errors as ReportCompilationException.
     */
    private static JasperReport compileXml(String xml)
    {
        try {
            InputStream is;
            try {
                is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ue) {
                is = new ByteArrayInputStream(xml.getBytes());
            }
            return JasperCompileManager.compileReport(is);
        }
        catch (JRException e)
        {
            throw new ReportCompilationException(e);
        }
    }

    /**
     * Used only on enterprise edition by _compileReport; fetch supplies the value for an XML key
     * by compiling it.
     */
    static final SoftCache jasperReportsCache = new SoftCache()
    {

        protected Object fetch(Object reportXML)
        {
            return compileXml((String) reportXML);
        }

        public String toString()
        {
            return "Report Cache";
        }
    };

    public void exportReportToStream()
    {
        String sFormat;
        sFormat = getDefaultFormat();

        exportReportToStream(sFormat);
    }

    /**
     * Any failure, including a missing method or a value that will not cast to a string, leaves
     * the result as "pdf".
     */
    private String getDefaultFormat()
    {
        String sFormat = "pdf";

        try
        {
            sFormat = Cast._String(reportCFC.invoke("getDefaultReportFormat",
                    new Object[] {}, pageContext));
        }
        catch (Throwable t)
        {
            //leave as pdf in case of exception
        }
        return sFormat;
    }

    /**
     * Matches case-insensitively; every format other than pdf, excel and xml, flashpaper included,
     * gets the flash content type.
     */
    public static void setContentType(String Format, ServletResponse resp)
    {
        if (Format.equalsIgnoreCase("PDF"))
            resp.setContentType("application/pdf");
        else if (Format.equalsIgnoreCase("excel"))
            resp.setContentType("application/vnd.ms-excel");
        else if (Format.equalsIgnoreCase("xml"))
            resp.setContentType("text/xml");
        else
            resp.setContentType("application/x-shockwave-flash");
    }

    /**
     * Clears any buffered page output on every call. For the probe User-Agent it also sets the
     * report's content type and aborts without sending the report.
     */
    public void doAgentHeaderCheck()
    {

        HttpServletRequest request = (HttpServletRequest) pageContext
                .getRequest();
        HttpServletResponse response = (HttpServletResponse) pageContext
                .getResponse();
        ServletResponse resp = response;
        // Include responses wrap the real one; unwrapping lets the content type be set on the
        // response beneath the wrappers.
        while (resp instanceof JspWriterIncludeResponse)
        {
            resp = ((JspWriterIncludeResponse) resp).getResponse();
        }

        JspWriter out = pageContext.getOut();
        if (out instanceof CFOutput)
        {
            ((CFOutput) out).clearAll();
        }

        // a "contype" User-Agent only probes for the content type, so answer
        // with the report's content type and stop
        String conttype = request.getHeader("User-Agent");
        if (conttype != null && conttype.equalsIgnoreCase("contype"))
        {
            // get format type from template
            String Format = getDefaultFormat();

            // set content type to response for appropriate format type
            setContentType(Format, resp);

            // do not flush the buffered output
            if (pageContext instanceof NeoPageContext)
                ((NeoPageContext) pageContext).setFlushOutput(false);

            // Ends page processing after only the content type has been set and output flushing
            // has been turned off.
            throw new AbortException();
        }
    }

    /**
     * Renders the whole report into memory first, starting with a 200 KB buffer. A JRException
     * therefore surfaces as ReportFormatException before any header or byte reaches the client; an
     * unsupported format propagates as its own exception.
     */
    public void exportReportToStream(final String sFormat)
    {
        String Format = sFormat;
        if (Format == null) Format = getDefaultFormat();

        // load into Stream outbuff
        ByteArrayOutputStream baos = new ByteArrayOutputStream(200 * 1024);

        try
        {
            exportReport(baos, Format);
        }
        catch (JRException je)
        {
            throw new ReportFormatException(je);
        }

        // set header info from outbuffer
        HttpServletResponse res = (HttpServletResponse) pageContext
                .getResponse();
        // These headers mark the response as already expired and require the client to revalidate
        // before reusing it.
        res.setHeader("Expires", "0");
        res.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
        res.setHeader("Pragma", "public");

        ServletResponse resp = res;
        OutputStream os = null;

        while (resp instanceof JspWriterIncludeResponse)
        {
            resp = ((JspWriterIncludeResponse) resp).getResponse();
        }

        JspWriter out = this.pageContext.getOut();
        if (out instanceof CFOutput)
        {
            ((CFOutput) out).clearAll();
        }
        // The buffer is cleared and flushing is disabled so the response carries only the report
        // bytes.
        if (pageContext instanceof NeoPageContext)
            ((NeoPageContext) pageContext).setFlushOutput(false);

        try
        {
            os = resp.getOutputStream();
            final byte[] bytearray = baos.toByteArray();

            setContentType(Format, res);
            // The content length is the exact size of the in-memory report.
            resp.setContentLength(bytearray.length);
            os.write(bytearray);
            os.flush();
            // Ends the page once the report is written, so this method never returns normally.
            throw new AbortException();
        }
        catch (IllegalStateException ex)
        {
            // getOutputStream throws IllegalStateException once a writer has been used, which
            // surfaces as the content-after-flush error.
            throw new ContentTag.ContentAfterFlushException();
        }
        catch (IOException ex)
        {
            throw new OutputException(ex);
        }
    }

    /**
     * Incremented on entering CheckOut and decremented on leaving it, waited or not; calcWaitTime
     * reads it to scale the throttle delay.
     */
    private static int waitingThreads = 0;

    /**
     * Waits on Lock until the in-use count is below maxthreadcount, then takes a slot. An
     * interrupt during the wait is remembered and re-asserted instead of abandoning the wait, so
     * every return holds a slot that must be paired with CheckIn.
     */
    private static void CheckOut()
    {
        waitingThreads += 1;
        try {
            synchronized (Lock)
            {
                boolean interrupted = false;
                while (NumInUseThreads >= maxthreadcount)
                {
                    try
                    {
                        Lock.wait();
                    } catch (InterruptedException e) { interrupted = true; }
                }
                NumInUseThreads++;
                if (interrupted) Thread.currentThread().interrupt();
            }
        } finally {
            waitingThreads -= 1;
        }
    }

    /**
     * The base delay is 20 ms, or 60% of the report time once that reaches 100 ms, multiplied by
     * the waiting threads. For example, 250 ms with 3 waiters gives 150 * 3 = 450 ms, and no
     * waiters gives 0, meaning no sleep.
     */
    private static long calcWaitTime(long reportTime) {
        long delay = 20;
        int threads = waitingThreads;
        if (reportTime >= 100) {
            // delay = .6 of report time
            delay = (long) (reportTime * 0.6);
        }
        // increase delay based on # of waiting threads
        return threads * delay;
    }

    /**
     * Frees a slot and wakes one waiter, which rechecks the count in its loop before taking the
     * slot.
     */
    private static void CheckIn()
    {
        synchronized (Lock)
        {
            NumInUseThreads--;
            Lock.notify();
        }
    }

    /***************************************************************************
     * Exception Classes
     **************************************************************************/

    public static class ReportFormatException extends NeoException
    {
        public String msg;

        public ReportFormatException(Exception e)
        {
            msg = e.getMessage();
        }
    }

    public static class ReportUnSupportedFormatException extends NeoException
    {
        /**
         * Holds the rejected format name rather than an error message.
         */
        public String msg;

        public ReportUnSupportedFormatException(String format)
        {
            msg = format;
        }
    }

    public static class ReportTemplateNonExistantException extends NeoException
    {
        public String template;

        public ReportTemplateNonExistantException(String temp)
        {
            template = temp;
        }
    }

    public static class ReportCompilationException extends NeoException
    {
        public String msg;

        public ReportCompilationException(JRException e)
        {
            msg = e.getMessage();
        }
    }

    /**
     * This exception is only thrown if there is an exception during the
     * execution of the GetDefaultParameters or GetQueryObject method. It is
     * not thrown if the method throws InvalidMethodNameException.
     */
    public static class ExecutingReportQueryException extends NeoException
    {
        public ExecutingReportQueryException(Throwable t)
        {
            super(t);
        }
    }

    public static class ReportDataBindingException extends NeoException
    {
        public String msg;
        /**
         * The JRException's cause, which may be null.
         */
        private Throwable rootException;

        public ReportDataBindingException(JRException e)
        {
            msg = e.getMessage();
            rootException = e.getCause();
        }

        /**
         * Returns null when there is no cause; for a NeoException cause, the exception's detail is
         * appended to its message.
         */
        public String getRootErrorMsg()
        {
            String ret = null;
            if (rootException != null)
            {
                ret = rootException.getMessage();
                if (rootException instanceof NeoException)
                    ret = new StringBuffer().append(ret).append(
                            ((NeoException) rootException).getDetail())
                            .toString();
            }
            return ret;
        }
    }

    public static class MalformedReportException extends NeoException
    {
        public Throwable originalCause;
        public String template;

        /**
         * Keeps the cause only in originalCause, which getOriginalMsg reads.
         */
        public MalformedReportException(String template, Throwable t)
        {
            this.template = template;
            originalCause = t;
        }

        public String getOriginalMsg()
        {
            String ret = null;
            if (originalCause != null)
            {
                ret = originalCause.getMessage();
                if (originalCause instanceof NeoException)
                    ret = new StringBuffer().append(ret).append(
                            ((NeoException) originalCause).getDetail())
                            .toString();
            }
            return ret;
        }
    }
    /* **************** Setter and Getter ****************/

    public void setExportParams(Map exportParams)
    {
        // Only the pdf export applies these, so they must be set before exportReport to take
        // effect.
        ExportParams = exportParams;
    }

    public TemplateProxy getReportCFC()
    {
        return reportCFC;
    }

    public NeoPageContext getPageContext()
    {
        return pageContext;
    }
}
