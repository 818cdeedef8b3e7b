/*
 * Runs a report tag in one of two modes. Without a template attribute, each lifecycle call goes to
 * the superclass. With a template, the tag builds a Report from the template, an optional style
 * and a result set, fills it with the collected parameters, and exports it. Setters store
 * attributes and resolve template and file names to full paths, while nested param calls fill
 * three maps: report parameters, subreport queries and subreport styles. doEndTag checks the
 * format, turns the PDF password, permission and encryption settings into exporter parameters,
 * runs the report, and then writes it to a page variable, a file or the response. release resets
 * the state so the instance can be reused.
 */
package coldfusion.tagext.lang;

import coldfusion.document.DocumentInvalidEncryptionPermission;
import coldfusion.document.DocumentInvalidEncryptionStrength;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.Array;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.ListFunc;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.report.CFHtmlExporterParameter;
import coldfusion.runtime.report.Report;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.validation.MissingAttributeException;
import coldfusion.util.FastHashtable;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Permission;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;

public class ReportTag extends OldReportTag
{
    private static final GenericTagPermission tp = new GenericTagPermission("cfreport");
    private String Template = null;
    private boolean OverWrite = false;
    private String FileName = null;
    private String Style = null;
    private ResultSet Query;
    /**
     * Report parameters from setReportParam; cleared after every doEndTag, including one that
     * fails.
     */
    private Map Parameters = new FastHashtable();
    private String Format = null;
    private String Name = null;
    /**
     * Bit mask built by setPermissions; zero means no permissions entry is sent to the PDF
     * exporter.
     */
    private int Permissionsbits = 0;
    private String Permissions = null;
    private String OwnerPassword = null;
    private String UserPassword = null;
    private String Encryption = null;
    /**
     * Whole seconds set by setResourceTimespan; used only for HTML written to the response.
     */
    private Integer ResourceTimespan = null;
    /**
     * Exporter settings gathered in doEndTag and exportReportToFile and handed to the Report.
     */
    private HashMap exportParams = new HashMap();
    /**
     * Keyed by subreport or chart name; chart entries hold an Array of result sets indexed by
     * series.
     */
    private Map subreportQueries = new FastHashtable();
    private Map subreportStyles = new FastHashtable();

    protected Permission getPermission()
    {
        return tp;
    }

    public void setReport(String report)
    {
        super.setReport(report);
    }

    public void setTemplate(String template)
    {
        // Resolved to a full path when set; a non-null Template is what moves the lifecycle
        // methods away from the superclass.
        Template = Utils.getFileFullPath(template, pageContext, true);
    }

    public void setFileName(String filename)
    {
        FileName = Utils.getFileFullPath(filename, pageContext, true);
    }

    public void setFormat(String format)
    {
        Format = format;
    }

    public void setName(String name)
    {
        Name = name;
    }

    
    public void setOverWrite(boolean overwrite)
    {
        OverWrite = overwrite;
    }

    public void setQuery(Object arg)
    {
        // A string is a variable name looked up through the page context's scopes; the found value
        // must be a ResultSet, otherwise the name goes into the exception.
        if (arg instanceof String) {
            String attrName = (String)arg;
            Object obj = pageContext.findAttribute(attrName);
            if (obj == null)
            {
                throw new ReportNotValidQueryException(attrName);
            }
            if (!(obj instanceof ResultSet))
            {
                throw new ReportNotValidQueryException(attrName);
            }
            Query = (ResultSet)obj;
        } else {
            if (!(arg instanceof ResultSet))
            {
                // Any other value that is not a ResultSet is rejected, and its class name is
                // reported.
                throw new ReportNotValidQueryException(arg.getClass().getName());
            }            
            Query = (ResultSet)arg;
        }
    }

    public void setResourceTimespan(Object timespan) {
        // Null leaves the field unchanged. A Double counts days and becomes whole seconds, e.g.
        // 0.5 gives 43200; a negative result is rejected.
        if (timespan != null) {
            if (timespan instanceof Double) {
                int secs = (int)(((Double)timespan).doubleValue() * 86400.0D);
                if (secs >= 0) {
                    ResourceTimespan = new Integer(secs);
                    return;
                }
            } else if ((timespan instanceof String)) {
                try {
                    // A string is accepted only when it parses to 0; any other number or a
                    // non-number falls through to the exception below.
                    int secs = Integer.parseInt((String)timespan);
                    if (secs == 0) {
                        ResourceTimespan = new Integer(secs);
                        return;
                    }
                } catch (NumberFormatException localNumberFormatException) {
                }
            }
            throw new ReportAttributeValueException("timespan", timespan);
        }
    }

    public void setStyle(String style)
    {
        Style = style.trim();
    }

    public void setEncryption(String encryption)
    {
        // The trimmed value is kept even when it is rejected; the three accepted strings are
        // compared ignoring case, and the exception gets the untrimmed input.
        Encryption = encryption.trim();
        if ((this.Encryption.equalsIgnoreCase("128-bit")) || (this.Encryption.equalsIgnoreCase("40-bit")) || (this.Encryption.equalsIgnoreCase("none")))
        {
            return;
        }
        throw new DocumentInvalidEncryptionStrength(encryption);
    }

    public void setOwnerpassword(String ownerpassword)
    {
        OwnerPassword = ownerpassword;
    }

    public void setUserpassword(String userpassword)
    {
        UserPassword = userpassword;
    }

    public String getPermissions() {
        return Permissions;
    }

    public void setPermissions(String permissions)
    {
        // Reset first so that a second call replaces the mask instead of adding to it.
        Permissionsbits = 0;
        Permissions = permissions;
        if ((permissions != null) && (permissions.length() > 0))
        {
            Array permissionList = ListFunc.ListToArray(permissions, ",");
            Iterator it = permissionList.iterator();
            while (it.hasNext())
            {
                // Each comma-separated name is trimmed and ORs a fixed mask into the bits, e.g.
                // "AllowCopy, AllowFillIn" yields 16 | 256 = 272.
                String key = (String)it.next();
                key = key.trim();
                if (key.equalsIgnoreCase("AllowPrinting"))
                {
                    Permissionsbits |= 2052;
                }
                else if (key.equalsIgnoreCase("AllowModifyContents"))
                {
                    Permissionsbits |= 8;
                }
                else if (key.equalsIgnoreCase("AllowCopy"))
                {
                    Permissionsbits |= 16;
                }
                else if (key.equalsIgnoreCase("AllowModifyAnnotations"))
                {
                    Permissionsbits |= 32;
                }
                else if (key.equalsIgnoreCase("AllowFillIn"))
                {
                    Permissionsbits |= 256;
                }
                else if (key.equalsIgnoreCase("AllowAssembly"))
                {
                    Permissionsbits |= 1024;
                }
                else if (key.equalsIgnoreCase("AllowScreenReaders"))
                {
                    Permissionsbits |= 512;
                }
                else if (key.equalsIgnoreCase("AllowDegradedPrinting"))
                {
                    Permissionsbits |= 4;
                }
                else if (key.length() > 0)
                {
                    throw new DocumentInvalidEncryptionPermission(permissions);
                }
            }
        }
    }

    public void setReportParam(String name, Object value)
    {
        Parameters.put(name, value);
    }

    public void setQueryParam(String name, Object value)
    {
        subreportQueries.put(name, value);
    }

    public void setStyleParam(String name, String style)
    {
        subreportStyles.put(name, style);
    }

    public void setChartParam(String chart, int series, ResultSet query)
    {
        // Charts share subreportQueries with setQueryParam: the first series for a chart creates
        // an Array under the chart name, and later series reuse it through a cast to Array.
        Object value = subreportQueries.get(chart);
        Array chartQueries;
        if (value == null)
        {
            chartQueries = new Array(1, 10);
            subreportQueries.put(chart, chartQueries);
        }
        else
        {
            chartQueries = (Array)value;
        }
        // The query is stored at the series position of that chart's Array.
        CfJspPage._arrayset(chartQueries, new Integer(series), query, false);
    }

    public int doStartTag()
    throws JspException
    {
        // onTagStart runs in both modes; only template mode skips the superclass start logic and
        // returns its own constant.
        onTagStart();
        if (Template == null)
        {
            return super.doStartTag();
        }
        else
        {
            return 2;
        }
    }

    private void exportReportToVariable(Report theReport)
    {
        // HTML cannot be returned as a variable; the exception carries the variable name and the
        // format.
        if (Format.equalsIgnoreCase("html")) {
            throw new ReportAttributeNotValidException(Name, Format);
        }
        try
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            // The export goes to memory, and the resulting byte array is stored under Name in the
            // page context.
            theReport.exportReport(os, Format);
            byte[] bytes = os.toByteArray();

            pageContext.setAttribute(Name, (Object)bytes);
        }
        catch (JRException e)
        {
            throw new Report.ReportFormatException(e);
        }
    }

    private void exportReportToFile(Report theReport) {
        File file = VFSFileFactory.getFileObject(FileName);
        // An existing file is an error unless OverWrite is set; when it is set, the file must be
        // writable.
        if ((!OverWrite) && (file.exists()))
        {
            throw new ReportFileOverWriteException(FileName);
        }

        if ((OverWrite) && (file.exists()) && (!file.canWrite()))
        {
            throw new ReportFileReadOnlyException(FileName);
        }
        try
        {
            String fullName = file.getCanonicalPath();
            // The parent directory is everything before the last separator of the canonical path,
            // e.g. "/reports/a.pdf" gives "/reports"; when the separator is the first character,
            // directory stays null.
            int index = fullName.lastIndexOf(File.separator);
            File directory = null;
            // The index comes from the canonical path and is applied to that same path.
            if (index > 0)
            {
                String directoryName = fullName.substring(0, index);
                directory = VFSFileFactory.getFileObject(directoryName);
                if (!directory.isDirectory())
                {
                    throw new ReportInvalidFilePathException(directoryName);
                }
            }

            if (Format.equalsIgnoreCase("html")) {
                // HTML output needs a resources folder beside the file, named after the file
                // without its last extension plus "_files", e.g. "q1.sales.html" gives
                // "q1.sales_files". The folder gets the same overwrite and writable checks and is
                // passed on as the images directory.
                String prefix = VFSFileFactory.getFileObject(fullName).getName();

                int dotIndex = prefix.lastIndexOf(".");
                if (dotIndex >= 0) {
                    prefix = prefix.substring(0, prefix.lastIndexOf("."));
                }
                prefix = prefix + "_files";
                File resourceDir = VFSFileFactory.getFileObject(directory, prefix);
                if ((!OverWrite) && (resourceDir.exists())) {
                    throw new ReportFileOverWriteException(resourceDir.getAbsolutePath());
                }

                if ((OverWrite) && (resourceDir.exists()) && (!resourceDir.canWrite())) {
                    throw new ReportFileReadOnlyException(resourceDir.getAbsolutePath());
                }

                exportParams.put(CFHtmlExporterParameter.IMAGES_DIR , resourceDir);
            }

            // The report is streamed to the file and the stream is closed, and only then is
            // runFinalize called.
            OutputStream os = VFSFileFactory.getOutputStream(file);
            theReport.exportReport(os, Format);
            os.close();
            theReport.runFinalize();
        }
        catch (JRException e) {
            throw new Report.ReportFormatException(e);
        }
        catch (FileNotFoundException fe) {
            throw new ReportFileException(FileName, fe);
        }
        catch (IOException ie)
        {
            throw new Report.ReportFormatException(ie);
        }
    }

    public int doEndTag()
    throws JspException
    {
        if (Template == null)
            return super.doEndTag();
        // When the User-Agent is exactly "contype" (ignoring case), the response only gets the
        // content type for the format; the report is not run and the request is aborted.
        String conttype = request.getHeader("User-Agent");
        if ((conttype != null) && (conttype.equalsIgnoreCase("contype")))
        {
            Report.setContentType(Format, response);
            throw new AbortException();
        }
        try {
            // The format is required in template mode and must be one of seven names, compared
            // ignoring case.
            if (Format == null)
            {
                throw new MissingAttributeException("format");
            }
            boolean FormatAllowed = false;
            if ((Format.equalsIgnoreCase("pdf")) || (Format.equalsIgnoreCase("flashpaper")) || (Format.equalsIgnoreCase("html")) || (Format.equalsIgnoreCase("excel")) || (Format.equalsIgnoreCase("rtf")) || (Format.equalsIgnoreCase("csv")) || (Format.equalsIgnoreCase("xml")))
            {
                FormatAllowed = true;
            }
            if (!FormatAllowed)
            {
                throw new Report.ReportUnSupportedFormatException(Format);
            }
            // The subreport query and style maps are attached before runReport.
            Report theReport = new Report(Template, (NeoPageContext)pageContext, Style);
            theReport.setSubreportQueries(subreportQueries);
            theReport.setSubreportStyles(subreportStyles);
            // PDF only: passwords and permissions are added only when given. Encryption is on
            // unless the attribute is missing or "none", and the 128-bit key flag is set only for
            // "128-bit", so "40-bit" gives encryption without that flag.
            if ((Format != null) && (Format.equalsIgnoreCase("pdf")))
            {
                if (OwnerPassword != null)
                {
                    exportParams.put(JRPdfExporterParameter.OWNER_PASSWORD, OwnerPassword);
                }
                if (UserPassword != null)
                {
                    exportParams.put(JRPdfExporterParameter.USER_PASSWORD, UserPassword);
                }
                if (Permissionsbits != 0)
                {
                    exportParams.put(JRPdfExporterParameter.PERMISSIONS, new Integer(Permissionsbits));
                }
                if ((Encryption != null) && (!Encryption.equalsIgnoreCase("none")))
                {
                    exportParams.put(JRPdfExporterParameter.IS_ENCRYPTED, Boolean.TRUE);
                }
                else
                {
                    exportParams.put(JRPdfExporterParameter.IS_ENCRYPTED, Boolean.FALSE);
                }
                if ((Encryption != null) && (Encryption.equalsIgnoreCase("128-bit")))
                {
                    exportParams.put(JRPdfExporterParameter.IS_128_BIT_KEY, Boolean.TRUE);
                }
                else
                {
                    exportParams.put(JRPdfExporterParameter.IS_128_BIT_KEY, Boolean.FALSE);
                }
            }
            theReport.setExportParams(exportParams);
            // The report runs with the main query and the collected parameters; Query is still
            // null if no query attribute was set.
            theReport.runReport(Query, Parameters);

            // A variable name takes precedence over a file name. This early return skips onTagEnd,
            // but the finally block still clears Parameters.
            if (Name != null)
            {
                exportReportToVariable(theReport);
                return 6;
            }

            if (FileName != null)
            {
                exportReportToFile(theReport);
            }
            else
            {
                // The resource timespan applies only to HTML sent to the response.
                if ((Format != null) && (Format.equalsIgnoreCase("html")) && (ResourceTimespan != null))
                {
                    exportParams.put(CFHtmlExporterParameter.RESOURCE_TIMESPAN, ResourceTimespan);
                }

                theReport.exportReportToStream(Format);
            }

            onTagEnd();
        }
        finally
        {
            // Clearing here, even on failure, keeps the report parameters of one run out of the
            // next; the subreport maps are cleared only in release.
            Parameters.clear();
        }
        return 6;
    }

    public void doInitBody()
    throws JspException
    {
        // In template mode the body is not initialized through the superclass.
        if (Template == null)
        {
            super.doInitBody();
        }
    }

    public int doAfterBody()
    throws JspException
    {
        // Template mode returns a fixed value instead of the superclass result.
        if (Template == null)
        {
            return super.doAfterBody();
        }

        return 0;
    }

    /**
     * Style, ResourceTimespan and exportParams are reset here as well, so a reused instance does
     * not keep them from its earlier use.
     */
    public void release()
    {
        super.release();

        Template = null;
        OverWrite = false;
        FileName = null;
        Query = null;
        Parameters.clear();
        Format = null;
        Name = null;
        Permissionsbits = 0;
        Permissions = null;
        OwnerPassword = null;
        UserPassword = null;
        Encryption = null;
        Style = null;
        ResourceTimespan = null;
        // A new map is created instead of clearing the old one, so the map handed to an earlier
        // Report is left untouched.
        exportParams = new HashMap();
        subreportQueries.clear();
        subreportStyles.clear();
    }


    /**
     * Raised when the target file or the HTML resources folder exists and overwrite is off; msg
     * holds that path.
     */
    public static class ReportFileOverWriteException extends NeoException
    {
        public String msg;

        public ReportFileOverWriteException(String path)
        {
            this.msg = path;
        }
    }

    /**
     * Wraps a FileNotFoundException from opening the output: msg is its localized message and file
     * is the requested path.
     */
    public static class ReportFileException extends NeoException
    {
        public String msg;
        public String file;

        public ReportFileException(String path, Exception e)
        {
            this.msg = e.getLocalizedMessage();
            this.file = path;
        }
    }

    /**
     * msg holds the parent path, which exists but is not a directory.
     */
    public static class ReportInvalidFilePathException extends NeoException
    {
        public String msg;

        public ReportInvalidFilePathException(String path)
        {
            this.msg = path;
        }
    }

    /**
     * msg holds an existing path that cannot be written while overwrite is on.
     */
    public static class ReportFileReadOnlyException extends NeoException
    {
        public String msg;

        public ReportFileReadOnlyException(String path)
        {
            this.msg = path;
        }
    }

    /**
     * Raised for HTML output to a variable; attr holds the variable name and output holds the
     * format.
     */
    public static class ReportAttributeNotValidException extends NeoException
    {
        public String attr;
        public String output;

        public ReportAttributeNotValidException(String attr, String output)
        {
            this.attr = attr;
            this.output = output;
        }
    }

    /**
     * Raised by setResourceTimespan for a value it does not accept; keeps the attribute label and
     * the raw value.
     */
    public static class ReportAttributeValueException extends NeoException
    {
        public String attribute;
        public Object value;

        public ReportAttributeValueException(String attribute, Object value)
        {
            this.attribute = attribute;
            this.value = value;
        }
    }

    public static class ReportValidationException extends NeoException
    {
        public String FileName;
        public String Errors;

        public ReportValidationException(String filename, String errors)
        {
            this.FileName = filename;
            this.Errors = errors;
        }
    }

    public static class ReportDtdException extends NeoException
    {
        public String FileName;

        public ReportDtdException(String filename)
        {
            this.FileName = filename;
        }
    }

    /**
     * msg holds either the variable name or the class name of the rejected value.
     */
    public static class ReportNotValidQueryException extends NeoException
    {
        public String msg;

        public ReportNotValidQueryException(String msg)
        {
            this.msg = msg;
        }
    }
}
