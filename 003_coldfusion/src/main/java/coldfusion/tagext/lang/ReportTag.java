/*
 * Runs a report from a template file and exports the result, or falls back to inherited report
 * handling when no template is given. Attribute setters fill the fields, and setReportParam
 * collects named parameters while the buffered body is evaluated. doEndTag then checks the format
 * and builds PDF export options from the password, permission and encryption fields. It runs the
 * report against the query and parameters and sends the output to a page variable, a file or the
 * response. Parameters is cleared after each end tag, and release resets each instance field, so a
 * reused handler starts empty.
 */
package coldfusion.tagext.lang;

import coldfusion.document.DocumentInvalidEncryptionPermission;
import coldfusion.document.DocumentInvalidEncryptionStrength;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.Array;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.report.Report;
import coldfusion.sql.DataSrcImpl;
import coldfusion.tagext.GenericTagPermission;

import dori.jasper.engine.JRException;
import dori.jasper.engine.export.JRPdfExporterParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class ReportTag extends OldReportTag {

    private static final GenericTagPermission tp = new GenericTagPermission(
            "cfreport");

    /**
     * Full path of the report template; while it is null, doStartTag, doEndTag, doInitBody and
     * doAfterBody all defer to the inherited implementation.
     */
    private String Template = null;

    private boolean OverWrite = false;

    private String FileName = null;

    private String DataSource;

    private ResultSet Query;

    /**
     * Report parameters keyed by name, filled through setReportParam and passed to runReport; the
     * constructor creates the map so put and clear never meet a null map.
     */
    private Map Parameters;

    private String Format = null;

    private String Name = null;
    
    /**
     * Bit mask derived from Permissions by setPermissions; zero means no PERMISSIONS entry is
     * given to the PDF exporter.
     */
    private int Permissionsbits = 0;

    private String Permissions = null;

    private String OwnerPassword = null;

    private String UserPassword = null;

    private String Encryption = null;

    public ReportTag() {
        Parameters = new coldfusion.util.FastHashtable();
    }

    public void setReport(String report) {
        super.setReport(report);
    }

    public void setTemplate(String template) {
        // The template name is resolved to a full path against the current page before Report
        // opens it.
        Template = coldfusion.util.Utils
                .getFileFullPath(template, pageContext, true);
    }

    public void setFileName(String filename) {
        FileName = coldfusion.util.Utils.getFileFullPath(filename, pageContext,
                true);
    }
    
    public void setFormat(String format) {
        Format = format;
    }

    public void setOverWrite(boolean overwrite) {
        OverWrite = overwrite;
    }

    /**
     * A String is taken as the name of a page attribute and resolved first; for example query="q"
     * stores the ResultSet held in attribute q. A missing attribute raises the exception with that
     * name, and a found object that is not a ResultSet raises it with the object's class name.
     */
    public void setQuery(Object query) {
        if (query instanceof String) {
            Object obj = pageContext.findAttribute((String) query);
            if (obj == null) {
                throw new ReportNotValidQueryException(this, (String) query);
            }
            query = obj;
        }
        if (query instanceof ResultSet)
            Query = (ResultSet) query;
        else
            throw new ReportNotValidQueryException(this, query.getClass()
                    .getName());
    }

    public void setDataSource(String datasource) {
        DataSource = datasource;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setEncryption(String encryption) {
        // The value is trimmed and matched ignoring case, so " 128-Bit " is accepted; the
        // exception carries the untrimmed input.
        Encryption = encryption.trim();
        if (Encryption.equalsIgnoreCase("128-bit")
                || Encryption.equalsIgnoreCase("40-bit")
                || Encryption.equalsIgnoreCase("none")) {
        } 
        else {
            throw new DocumentInvalidEncryptionStrength(encryption);
        }
    }
    
    public void setOwnerpassword(String ownerpassword) {
        OwnerPassword = ownerpassword;
    }

    public void setUserpassword(String userpassword) {
        UserPassword = userpassword;
    }
    
    public String getPermissions()
    { 
    	  return Permissions;
    }

    public void setPermissions(String permissions) {

        // The mask restarts at zero on every call, so a second call replaces the earlier
        // permissions rather than adding to them; a null or empty list leaves it at zero.
        Permissionsbits = 0;
        Permissions = permissions;
        if (permissions == null || permissions.length() <= 0)
            return;
        
        Array a = coldfusion.runtime.ListFunc
                    .ListToArray(permissions, ",");

        // PDF permission flag bits
        Iterator it = a.iterator();
        while (it.hasNext()) {
            // Each item is trimmed and matched ignoring case, and its bits are ORed in, so a
            // repeated name changes nothing; for example "AllowCopy, AllowFillIn" gives 0x10 |
            // 0x100 = 0x110.
            String key = ((String) it.next()).trim();

            if (key.equalsIgnoreCase("AllowPrinting")) {
                // This value contains 0x800 and 0x4, so it also sets the bit used for
                // AllowDegradedPrinting.
                Permissionsbits |= 0x804;
            }
            else if (key.equalsIgnoreCase("AllowModifyContents")) {
                Permissionsbits |= 0x8;
            }
            else if (key.equalsIgnoreCase("AllowCopy")) {
                Permissionsbits |= 0x10;
            }
            else if (key.equalsIgnoreCase("AllowModifyAnnotations")) {
                Permissionsbits |= 0x20;
            }
            else if (key.equalsIgnoreCase("AllowFillIn")) {
                Permissionsbits |= 0x100;
            }
            else if (key.equalsIgnoreCase("AllowAssembly")) {
                Permissionsbits |= 0x400;
            }
            else if (key.equalsIgnoreCase("AllowScreenReaders")) {
                Permissionsbits |= 0x200;
            }
            else if (key.equalsIgnoreCase("AllowDegradedPrinting")) {
                Permissionsbits |= 0x4;
            }
            else if (key.length() > 0) {
                throw new DocumentInvalidEncryptionPermission(permissions);
            }
       }
    }

    public void setReportParam(String name, Object value) {
        // A second put with the same name replaces the first value; entries stay until doEndTag's
        // finally block or release clears them.
        Parameters.put(name, value);
    }

    /**
     * Points the SQL proxy at the named datasource, validates it, and returns a connection from
     * it.
     */
    private Connection getConnection(String DataSource) throws SQLException {
        DataSrcImpl ds = DataSrcImpl.getSqlProxy();
        ds.setDatasrc(DataSource);
        ds.validate();
        Connection dbConnection = ds.getConnection();
        return dbConnection;
    }

    public int doStartTag() throws JspException {
        if (Template == null)
            return super.doStartTag();

        // A buffered body is evaluated before doEndTag runs the report, so anything it passes to
        // setReportParam is already in Parameters.
        return EVAL_BODY_BUFFERED;
    }

    private void exportReportToVariable(Report theReport) {
        try {
            // The whole report is rendered in memory and the byte array is stored as a page-scope
            // attribute named by Name.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            theReport.exportReport(os, Format);
            byte bytes[] = os.toByteArray();
            pageContext.setAttribute(this.Name, bytes);
        } catch (JRException e) {
            throw new Report.ReportFormatException(e);
        }
    }

    private void exportReportToFile(Report theReport) {
        File file = new File(this.FileName);
        // An existing file is refused unless OverWrite is set, and with OverWrite it must also be
        // writable.
        if ((this.OverWrite == false) && (file.exists())) {
            throw new ReportFileOverWriteException(this, this.FileName);
        }
        if ((this.OverWrite == true) && (file.exists()) && (!file.canWrite())) {
            throw new ReportFileReadOnlyException(this, this.FileName);
        }
        try {
            // The parent directory is taken from the canonical path and must exist; for
            // "/data/out/r.pdf" it checks "/data/out", while "/r.pdf" has its separator at index 0
            // and skips the check.
            String fullName = file.getCanonicalPath();
            int index = fullName.lastIndexOf(File.separator);
            if (index > 0) {
                String directoryName = fullName.substring(0, index);
                File directory = new File(directoryName);
                if (!directory.isDirectory()) {
                    throw new ReportInvalidFilePathException(this, directoryName);
                }
            }
            FileOutputStream os = new FileOutputStream(file);
            theReport.exportReport(os, Format);
            os.close();
        } catch (JRException e) {
            throw new Report.ReportFormatException(e);
        } catch (FileNotFoundException fe) {
            throw new ReportFileException(this, this.FileName, fe);
        } catch (IOException ie) {
            throw new Report.ReportFormatException(ie);
        }
    }

    public int doEndTag() throws JspException {
        if (Template == null)
            return super.doEndTag();

        // When the User-Agent header equals "contype", ignoring case, only the content type for
        // Format is set and the page is aborted, so no report is run.
        String conttype = request.getHeader("User-Agent");
        if (conttype != null && conttype.equalsIgnoreCase("contype")) {
            Report.setContentType(Format, response);
            throw new AbortException();
        }

        try {

            boolean FormatAllowed = false;

            // Only pdf, flashpaper and excel are accepted, plus xml when the system property
            // XmlOutputEnabled is "true"; a null or any other format throws before the template is
            // loaded.
            if (Format != null) {
                if (Format.equalsIgnoreCase("pdf") || Format.equalsIgnoreCase("flashpaper") || 
                   (Format.equalsIgnoreCase("excel"))) {
                    FormatAllowed = true;
                }
                else if (Format.equalsIgnoreCase("xml")) {
                    String XmlOutputEnabled = System.getProperty("XmlOutputEnabled", "false");
                    if (XmlOutputEnabled.equalsIgnoreCase("true"))
                        FormatAllowed = true;
                    else
                        FormatAllowed = false;
                }
                else
                    FormatAllowed = false;
            }
            else {
               FormatAllowed = false;
            }
            if (FormatAllowed == false) {
                throw new Report.ReportUnSupportedFormatException(Format);
            }

            Report theReport = new Report(Template, (NeoPageContext) pageContext);

            // Export options are built only for pdf; other formats get no options from this tag.
            if ((Format != null) && (Format.equalsIgnoreCase("pdf"))) {

                Map exportParams = new HashMap();

                if (OwnerPassword != null) {
                    exportParams.put(JRPdfExporterParameter.OWNER_PASSWORD,
                        OwnerPassword);
                }

                if (UserPassword != null) {
                    exportParams.put(JRPdfExporterParameter.USER_PASSWORD,
                        UserPassword);
                }

                if (Permissionsbits != 0) {
                    exportParams.put(JRPdfExporterParameter.PERMISSIONS,
                            new Integer(Permissionsbits));
                }

                // IS_ENCRYPTED is true for "40-bit" and "128-bit", and IS_128_BIT_KEY only for
                // "128-bit"; with no encryption attribute both are false, yet passwords and
                // permissions are still passed.
                if ((Encryption != null) && (!Encryption.equalsIgnoreCase("none")))
                    exportParams.put(JRPdfExporterParameter.IS_ENCRYPTED,
                           Boolean.TRUE);
                else
                    exportParams.put(JRPdfExporterParameter.IS_ENCRYPTED,
                           Boolean.FALSE);

                if ((Encryption != null) && (Encryption.equalsIgnoreCase("128-bit")))
                    exportParams.put(JRPdfExporterParameter.IS_128_BIT_KEY,
                           Boolean.TRUE);
                else
                    exportParams.put(JRPdfExporterParameter.IS_128_BIT_KEY,
                           Boolean.FALSE);

                theReport.setExportParams(exportParams);
            }

            // The report is filled before any export; Name takes precedence over FileName, and
            // with neither the output goes to the response stream.
            theReport.runReport(Query, Parameters);
            if (Name != null) {
                exportReportToVariable(theReport);
            } else if (FileName != null) {
                 exportReportToFile(theReport);
            } else {
                 theReport.exportReportToStream(Format);
            }
            return EVAL_PAGE;
        } finally {
            // Runs even when the format check or an export throws, so parameters from one tag use
            // never carry into the next.
            this.Parameters.clear();
        }
    }

    public void doInitBody() throws JspException {

        // In template mode nothing is done when the body starts.
        if (this.Template == null)
            super.doInitBody();
    }

    public int doAfterBody() throws JspException {

        // In template mode the body is evaluated once and never repeated.
        if (this.Template == null)
            return super.doAfterBody();
        else
            return SKIP_BODY;
    }

    public void release() {
        super.release();
        Template = null;
        OverWrite = false;
        FileName = null;
        DataSource = null;
        Query = null;
        Parameters.clear();
        Format = null;
        Name = null;
        Permissionsbits = 0;
        Permissions = null;
        OwnerPassword = null;
        UserPassword = null;
        Encryption = null;
    }

    /**
     * The nested exceptions keep the tag that raised them and expose public fields holding a file
     * name, path, error text or message.
     */
    public static class ReportValidationException extends NeoException {

        private final ReportTag tag;

        public String FileName;

        public String Errors;

        public ReportValidationException(ReportTag tag, String filename, String errors) {
            this.tag = tag;
            FileName = filename;
            Errors = errors;
        }
    }

    public static class ReportDtdException extends NeoException {

        private final ReportTag tag;

        public String FileName;

        public ReportDtdException(ReportTag tag, String filename) {
            this.tag = tag;
            FileName = filename;
        }
    }

    public static class ReportNotValidQueryException extends NeoException {

        private final ReportTag tag;

        public String msg;

        public ReportNotValidQueryException(ReportTag tag, String msg) {
            this.tag = tag;
            this.msg = msg;
        }
    }

    public static class ReportFileOverWriteException extends NeoException {

        private final ReportTag tag;

        public String msg;

        public ReportFileOverWriteException(ReportTag tag, String path) {
            this.tag = tag;
            msg = path;
        }
    }

    public static class ReportInvalidFilePathException extends NeoException {

        private final ReportTag tag;

        public String msg;

        public ReportInvalidFilePathException(ReportTag tag, String path) {
            this.tag = tag;
            msg = path;
        }
    }

    public static class ReportFileException extends NeoException {

        private final ReportTag tag;

        public String msg;

        public ReportFileException(ReportTag tag, String path, Exception e) {
            this.tag = tag;
            // msg holds the localized message of the underlying exception.
            msg = e.getLocalizedMessage();
        }
    }

    public static class ReportFileReadOnlyException extends NeoException {

        private final ReportTag tag;

        public String msg;

        public ReportFileReadOnlyException(ReportTag tag, String path) {
            this.tag = tag;
            msg = path;
        }
    }
}
