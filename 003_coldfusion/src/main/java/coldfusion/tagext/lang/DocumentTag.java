/*
 * Implements the cfdocument JSP body tag. It renders its buffered body, or its nested section
 * tags, into a PDF or FLASHPAPER_FORMAT document in memory, then writes the result to a file,
 * stores it in a page attribute, or streams it to the client. Attribute setters validate their
 * values and mirror page size, orientation, unit and margins into the shared DocumentPageLayout
 * and DocumentMargin objects. doStartTag checks the request, ancestor tags, license and attribute
 * combinations, fills the params table, and calls setupDocument to build the CFDocument, its
 * writer and page format before opening it. doAfterBody prints queued sections or hands the
 * content to a DocumentProcessor, and doEndTag closes the document and delivers the bytes
 * collected in byteOut. Under a standard license, a static flag and a Waiter make a request wait
 * while the flag is taken, and doFinally releases it.
 */
package coldfusion.tagext.lang;

import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.document.CFDocument;
import coldfusion.pdf.PDFFormCFDocProcessor;
import coldfusion.document.DocumentFileExistsException;
import coldfusion.document.DocumentInvalidEncryptionPermission;
import coldfusion.document.DocumentInvalidEncryptionStrength;
import coldfusion.document.DocumentInvalidFontembedOption;
import coldfusion.document.DocumentInvalidMarginSizeException;
import coldfusion.document.DocumentInvalidOrientationException;
import coldfusion.document.DocumentInvalidPageSizeException;
import coldfusion.document.DocumentInvalidParentTagException;
import coldfusion.document.DocumentInvalidUnitException;
import coldfusion.document.DocumentMargin;
import coldfusion.document.DocumentMissingEncryptionAttribute;
import coldfusion.document.DocumentMissingPageSizeException;
import coldfusion.document.DocumentNotAllowedEncryptionPermission;
import coldfusion.document.DocumentPageLayout;
import coldfusion.document.DocumentProcessor;
import coldfusion.document.DocumentScope;
import coldfusion.document.DocumentSection;
import coldfusion.document.DocumentSyntaxError;
import coldfusion.document.DocumentUnknownFormatException;
import coldfusion.document.FlashPaperWriter;
import coldfusion.jsp.JspWriterIncludeResponse;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.Array;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ListFunc;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.DocumentService;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.Utils;
import coldfusion.util.Waiter;

import com.lowagie.text.DocWriter;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import ice.storm.print.StormPageFormat;
import ice.util.unit.CmUnit;
import ice.util.unit.InchUnit;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TryCatchFinally;

/***
 * <cfdocument> custom tag creates a document that includes the specified content using either a PDF or FlashPaper format.
 */

public class DocumentTag extends GenericTag implements BodyTag, TryCatchFinally {

    /**
     * One permission object shared by every instance and returned from getPermission.
     */
    private static final GenericTagPermission tp = new GenericTagPermission("cfdocument");

    private String filename = null;
    private boolean overwrite = false;
    private String name = null;
    /**
     * Table handed to DocumentProcessor.ProcessContent. Keys such as docformat, baseurl, charset,
     * pagelayoutobj, documentObj and writerObj are put in doStartTag, and header and footer are
     * put by their setters. getParams exposes the same table to other code.
     */
    private java.util.Hashtable params = new Hashtable();
    /**
     * Starts as UNKNOWN_FORMAT. setFormat only ever replaces it with PDF_FORMAT or
     * FLASHPAPER_FORMAT, and setupDocument creates a writer only for those two values.
     */
    private Integer format = DocumentService.UNKNOWN_FORMAT;
    private String pagetype = "LETTER";
    private Double pagewidth = null;
    private Double pageheight = null;
    private String orientation = "portrait";
    private Double margintop = null;
    private Double marginbottom = null;
    private Double marginleft = null;
    private Double marginright = null;
    private String unit = "in";
    private String content = null;
    /**
     * In-memory buffer the writer fills. setupDocument creates a new one per request, and doEndTag
     * only delivers output when it is non-null.
     */
    private ByteArrayOutputStream byteOut = null;
    private CFDocument document = null;
    private boolean childPDFFormTag = false;
    private PDFFormCFDocProcessor pdfCFDocumentProcessor;
    private int pdfFormPageCount = 0;
    private DocWriter writer = null;
    private StormPageFormat stormPageFormat = null;
    /**
     * Shared with the content processors through params under the key pagenumberObj.
     */
    private Integer pageIndex = new Integer(0);
    /**
     * Set by setHaveSectionTag. Decides whether doAfterBody prints queued sections or processes
     * the tag's own body content.
     */
    private boolean bHaveSectionTag = false;
    private String charset = null;
    private URL baseurl = null;
    /**
     * Receives each margin setter's value and the unit. doStartTag attaches it to pagelayout
     * before pagelayout is published in params.
     */
    private DocumentMargin margin = new DocumentMargin();
    /**
     * Filled by the attribute setters and then overwritten with concrete page dimensions by
     * setupDocument. validateMargins reads its width and height.
     */
    private DocumentPageLayout pagelayout = new DocumentPageLayout();
    private String headercontent = "";
    private String footercontent = "";
    /**
     * Value of the http.agent system property, captured in doStartTag so doEndTag can put it back.
     */
    private String http_agent = "";
    /**
     * Queue of DocumentSection objects. It stays null until setHaveSectionTag or setSectionQueue
     * assigns an Array.
     */
    private Array docSections = null;
    private boolean backgroundvisible = true;
    private String fontembed = "yes";
    private Double scale = null;
    private String encryption = "none";
    private String ownerpassword = null;
    private String userpassword = null;
    private String permissions = null;
    /**
     * Bit mask built by setPermissions and passed unchanged to PdfWriter.setEncryption.
     */
    private int permissionsbits = 0;
    private boolean isDeveloperEdition = false;

    /**
     * Static waiter shared by all instances. Standard-license requests block on it in doStartTag,
     * and notifyTaskComplete signals it with setResponse.
     */
    private static Waiter taskwaiter = new Waiter();

    /**
     * Static in-use flag changed only through trySetSingleThreadInUse.
     */
    private static boolean bSingleThreadInUse = false;

    /**
     * Argument values for trySetSingleThreadInUse: true asks to claim the flag, false asks to
     * release it.
     */
    private static final boolean SUCCESS_SETTING_THREADINUSE = true;
    private static final boolean FAIL_SETTING_THREADINUSE = false;

     public Integer getFormat() {
        return format;
    }

    protected Permission getPermission() {
        return tp;
    }


    /**
     * The match is case-insensitive, so "PDF" and "FlashPaper" are accepted. Any other value
     * throws DocumentUnknownFormatException, and a null argument fails with a NullPointerException
     * from equalsIgnoreCase.
     */
    public void setFormat(String format_str) {
        if (format_str.equalsIgnoreCase("pdf"))
            this.format = DocumentService.PDF_FORMAT;
        else if (format_str.equalsIgnoreCase("flashpaper"))
            this.format = DocumentService.FLASHPAPER_FORMAT;
        else {
            throw new DocumentUnknownFormatException(format_str);
        }
    }



    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        // Stores the path as resolved by Utils.getFileFullPath against the current pageContext.
        // The existence check and the FileOutputStream later use this resolved form.
        this.filename = Utils.getFileFullPath(filename, pageContext, true);
    }



    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
        // The value is also pushed into pagelayout. For named page types, setupDocument later
        // overwrites pagelayout's width and height with that type's dimensions.
        pagelayout.setPagetype(pagetype);
    }



    public Double getPagewidth() {
        return pagewidth;
    }

    /**
     * Boxed so that null means the attribute was not given. doStartTag accepts a width only with
     * pagetype CUSTOM and throws DocumentSyntaxError otherwise.
     */
    public void setPagewidth(double pw) {
        this.pagewidth = new Double(pw);
        pagelayout.setPagewidth(pagewidth);
    }



    public Double getPageheight() {
        return pageheight;
    }

    /**
     * Same rule as the width: a non-null height is only legal together with pagetype CUSTOM.
     */
    public void setPageheight(double ph) {
        this.pageheight = new Double(ph);
        pagelayout.setPageheight(pageheight);
    }




    public String getOrientation() {
        return orientation;
    }

    /**
     * Accepted case-insensitively but stored exactly as written. Any other word throws before
     * pagelayout is touched.
     */
    public void setOrientation(String orientation) {
        if (orientation.equalsIgnoreCase("landscape")
                || orientation.equalsIgnoreCase("portrait"))
            this.orientation = orientation;
        else
            throw new DocumentInvalidOrientationException(orientation);
        pagelayout.setOrientation(orientation);
    }



    public Double getMargintop() {
        return margintop;
    }

    /**
     * A null margin means "not given". validateMargins then falls back to the margin held by the
     * StormPageFormat.
     */
    public void setMargintop(double m) {
        this.margintop = new Double(m);
        margin.setTop(margintop);
    }



    public Double getMarginbottom() {
        return marginbottom;
    }

    public void setMarginbottom(double m) {
        this.marginbottom = new Double(m);
        margin.setBottom(marginbottom);
    }



    public Double getMarginleft() {
        return marginleft;
    }

    public void setMarginleft(double m) {
        this.marginleft = new Double(m);
        margin.setLeft(marginleft);
    }



    public Double getMarginright() {
        return marginright;
    }

    public void setMarginright(double m) {
        this.marginright = new Double(m);
        margin.setRight(marginright);
    }



    public String getUnit() {
        return unit;
    }

    /**
     * Only "in" or "cm" pass. The chosen unit is copied into both pagelayout and margin, and it
     * decides whether setupDocument and validateMargins work in inches or centimetres.
     */
    public void setUnit(String unit) {
        if (unit.equalsIgnoreCase("in") || unit.equalsIgnoreCase("cm"))
            this.unit = unit;
        else
            throw new DocumentInvalidUnitException(unit);
        pagelayout.setUnit(unit);
        margin.setUnit(unit);
    }



    public boolean isBackgroundvisible() {
        return backgroundvisible;
    }


    public void setBackgroundvisible(boolean backgroundvisible) {
        this.backgroundvisible = backgroundvisible;
    }


    public String getFontembed() {
        return fontembed;
    }

    /**
     * The value is trimmed before it is stored. "selective" is accepted as is, and anything else
     * must convert as a boolean through Cast._boolean. The stored string keeps its original
     * spelling, so "yes" stays "yes" in params.
     */
    public void setFontembed(String fontembed) {

        this.fontembed = fontembed.trim();

        if (this.fontembed.equalsIgnoreCase("selective"))
            return;

        // Only the conversion's success matters; its result is discarded. The error message
        // carries the untrimmed argument.
        try {
            // validate boolean
            Cast._boolean(this.fontembed);
        }
        catch (Cast.BooleanStringConversionException e) {
            throw new DocumentInvalidFontembedOption(fontembed);
        }

    }


     public String getEncryption() {
        return encryption;
    }

    /**
     * Trimmed and then checked case-insensitively against three strengths. "none" is the default,
     * and it makes doStartTag reject any password or permissions attribute.
     */
    public void setEncryption(String encryption) {
        this.encryption = encryption.trim();
        // validate this value
        if (this.encryption.equalsIgnoreCase("128-bit")
                || this.encryption.equalsIgnoreCase("40-bit")
                || this.encryption.equalsIgnoreCase("none"))
            return ;
        else
            throw new DocumentInvalidEncryptionStrength(encryption);
    }


    public void setOwnerpassword(String ownerpassword) {
        this.ownerpassword = ownerpassword;
    }

    public void setUserpassword(String userpassword) {
        this.userpassword = userpassword;
    }


    public String getPermissions() {
        return permissions;
    }


    /**
     * Each call starts from a zero mask, so a second call replaces the earlier permissions rather
     * than adding to them. A null or empty list keeps the mask at 0 while still storing the
     * string.
     */
    public void setPermissions(String permissions) {
        permissionsbits = 0;
        this.permissions = permissions;
        if (permissions == null || permissions.length() <= 0)
            return ;

        // Entries are split on commas and trimmed. Blank entries fall through every branch and are
        // skipped by the length check. For example, "AllowPrinting, AllowCopy," gives 0x804 | 0x10
        // = 0x814.
        Array a = ListFunc.ListToArray(permissions, ",");
        java.util.Iterator it = a.iterator();
        while (it.hasNext()) {
            String key = ((String)it.next()).trim();
            // AllowPrinting sets 0x804, which includes the 0x4 bit that AllowDegradedPrinting sets
            // on its own. The 40-bit check in setupDocument relies on this overlap.
            if (key.equalsIgnoreCase("AllowPrinting"))
                permissionsbits = permissionsbits | 0x804;
            else if (key.equalsIgnoreCase("AllowModifyContents"))
                permissionsbits = permissionsbits | 0x8;
            else if (key.equalsIgnoreCase("AllowCopy"))
                permissionsbits = permissionsbits | 0x10;
            else if (key.equalsIgnoreCase("AllowModifyAnnotations"))
                permissionsbits = permissionsbits | 0x20;

            else if (key.equalsIgnoreCase("AllowFillIn"))
                permissionsbits = permissionsbits |  0x100;
            else if (key.equalsIgnoreCase("AllowAssembly"))
                permissionsbits = permissionsbits |  0x400;
            else if (key.equalsIgnoreCase("AllowScreenReaders"))
                permissionsbits = permissionsbits | 0x200;
            else if (key.equalsIgnoreCase("AllowDegradedPrinting"))
                permissionsbits = permissionsbits | 0x4;
            else if (key.length() > 0)
               throw new DocumentInvalidEncryptionPermission(permissions);
        }
    }


    public Double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = new Double(scale);
    }





    /**
     * Only the first call creates the queue. Later calls keep the existing Array, so sections
     * already queued are not discarded.
     */
    public synchronized void setHaveSectionTag() {
        if (!bHaveSectionTag)
        {
            this.bHaveSectionTag = true;
            setSectionQueue(new Array());
        }
    }



    public synchronized boolean isHaveSectionTag() {
        return bHaveSectionTag;
    }



    public java.util.Hashtable getParams() {
        return params;
    }



    public java.net.URL getBaseURL() {
        return baseurl;
    }



    public String getCharset() {
        return charset;
    }



     public String getHeadercontent() {
        return headercontent;
    }


    public void setHeadercontent(String headercontent) {
        this.headercontent = headercontent;
        // The header is published to params only when it is non-empty. An empty value still
        // updates the field but leaves params unchanged.
        if (headercontent != null && headercontent.length() > 0)
            params.put("header", headercontent);
    }


    public String getFootercontent() {
        return footercontent;
    }


    public void setFootercontent(String footercontent) {
        this.footercontent = footercontent;
        // Same rule as the header: only a non-empty footer reaches params.
        if (footercontent != null && footercontent.length() > 0)
            params.put("footer", footercontent);
    }


    /***
     * set array to fill all doc sections in this queue
     * @param sections
    */
    public void setSectionQueue(Array sections) {
        // Replaces the queue reference outright. Sections queued in an earlier Array are no longer
        // visible to doAfterBody.
        docSections = sections;
    }


    /***
     * get array to fill all doc sections in this queue
     * @return the section queue
    */
    public Array getSectionQueue() {
        return  docSections;
    }


    /***
     * do initial setting operation here
     * @return start tag's doSubstitute flag
     * @throws DocumentTagException
    */
    public int doStartTag() throws DocumentTagException {

        //a User-Agent of "contype" only asks for the content type:
        //set it and abort without processing the page content
        String conttype = request.getHeader("User-Agent");
        // A request whose User-Agent is exactly "contype", compared case-insensitively, gets only
        // a content type. No document is built for it.
        if (conttype != null)
        {
            if (conttype.equalsIgnoreCase("contype"))
            {
                // The type follows format as set by the attributes. Any value other than
                // PDF_FORMAT, including UNKNOWN_FORMAT, gets the Flash type.
                if (this.format == DocumentService.PDF_FORMAT)
                    this.response.setContentType("application/pdf");
                else
                    this.response.setContentType("application/x-shockwave-flash");
                // AbortException ends processing of the page immediately after the content type is
                // set.
                throw new AbortException();
            }
        }


        //nested cfdocument/cfdocumentsection is not supported:
        //make sure its parent is not DocumentTag, DocumentSectionTag or DocumentItemTag
        boolean bHasDocParent = false;
        // Walks every ancestor, not just the direct parent, so a cfdocument nested anywhere inside
        // another document, section or item tag is rejected.
        Tag parentTag = this.getParent();
        while (parentTag != null)
        {
            if (parentTag instanceof DocumentSectionTag
                    || parentTag instanceof DocumentTag
                    || parentTag instanceof DocumentItemTag)
            {
                bHasDocParent = true;
                break;
            }
            parentTag = parentTag.getParent();
        }


        if (bHasDocParent)
        {
            // The loop breaks on the offending ancestor, so parentTag is non-null here and names
            // that tag's class in the error.
            throw new DocumentInvalidParentTagException( parentTag.getClass().getName());
        }


        LicenseService ls = (LicenseService) ServiceFactory.getLicenseService();
        // Under a developer license the flag is recorded and no waiting happens. Under a standard
        // license only one request at a time is meant to hold the static in-use flag.
        if(ls.isDeveloper())
        {
            isDeveloperEdition = true;
        }
        else if(ServiceFactory.getLicenseService().isStandard())
        {
            // If the flag is already taken, the thread blocks on the shared taskwaiter until
            // notifyTaskComplete calls setResponse. An interrupt simply ends the wait.
            try
            {
                //check if other thread is using pdf generating
                if (!trySetSingleThreadInUse(SUCCESS_SETTING_THREADINUSE))
                //wait until pdf generator becomes available
                    taskwaiter.getResponse(0);

            }
            catch(InterruptedException ie) { }
        }

        // Store developer edition setting
        params.put("developeredition", new Boolean(isDeveloperEdition));

        //pagetype check
        if (pagetype.equalsIgnoreCase("CUSTOM"))
        {
            // CUSTOM needs both dimensions. For example, pagewidth=1.5 with unit "in" throws
            // DocumentInvalidPageSizeException carrying "pagewidth=1.5 inches". The 5.08 cm limit
            // is the same 2-inch floor, since 2 × 2.54 = 5.08.
            if (pagewidth == null || pageheight == null)
                throw new DocumentMissingPageSizeException();

            //verify width and height are at least 2 inches( 5.08cm )
            if (unit.equalsIgnoreCase("in"))
            {
                if (pagewidth.doubleValue() < 2.0)
                    throw new DocumentInvalidPageSizeException(new String("pagewidth=" +  pagewidth.doubleValue() + " inches"));
                if (pageheight.doubleValue() < 2.0)
                    throw new DocumentInvalidPageSizeException(new String("pageheight=" + pageheight.doubleValue() + " inches"));
            }
            else
            {
                if (pagewidth.doubleValue() < 5.08)
                    throw new DocumentInvalidPageSizeException(new String("pagewidth=" +  pagewidth.doubleValue() + " cm"));
                if (pageheight.doubleValue() < 5.08)
                    throw new DocumentInvalidPageSizeException(new String("pageheight=" + pageheight.doubleValue() + " cm"));
            }
        }
        else if (pagewidth != null || pageheight != null)
            throw new DocumentSyntaxError();

        // Passwords or permissions without a chosen strength are rejected. A permissions attribute
        // set to an empty string still counts, because only null is tested.
        if (encryption.equalsIgnoreCase("none")
                && (userpassword != null || ownerpassword != null || permissions != null))
            throw new DocumentMissingEncryptionAttribute();


        //save http.agent, it is restored in doEndTag
        http_agent = System.getProperty("http.agent");

        //filename existing check
        if (filename != null && !isOverwrite())
        {
            // The existence check runs only when overwrite is false. Under a security manager it
            // runs inside doPrivileged, so the file check uses this class's own permissions rather
            // than the calling page's.
            if (System.getSecurityManager() == null)
            {
                File file = new File(filename);
                if (file.exists())
                    throw new DocumentFileExistsException(filename);
            }
            else
            {
                Boolean bExists = (Boolean) AccessController.doPrivileged(new PrivilegedAction() {
                    public Object run() {
                        File file = new File(filename);
                        Boolean b = Boolean.FALSE;
                        if (file.exists())
                            b = Boolean.TRUE;
                        return b;
                    }
                });
                if (bExists.booleanValue())
                    throw new DocumentFileExistsException(filename);
            }
        }

        //format save first
        params.put("docformat", format);

        //Set document's base URL
        String url = "";
        // For a DummyHttpServletRequest the translated path is a file path and becomes a file:
        // URL. Otherwise the full request URL is used. Any failure, such as a malformed URL, is
        // wrapped in DocumentTagException.
        try {
            if (request instanceof DummyHttpServletRequest) {
                url = ((DummyHttpServletRequest) request).getPathTranslated();
                //this url is a file path, convert it to a file URL
                baseurl = new File(url).toURL();
            }
            else {
                url = HttpUtils.getRequestURL(request).toString();
                baseurl = new URL(url);

            }
            params.put("baseurl", baseurl);
        }
        catch(Exception e) {
            throw  new DocumentTagException(e);
        }

        //Set charset
        charset = request.getCharacterEncoding();
        // The request's character encoding takes precedence. The runtime default is used only when
        // the request reports none.
        if (charset == null)
            charset = RuntimeServiceImpl.getDefaultCharset();
        params.put("charset", charset);


        //save document page layout object
        //pass margin to page layout first
        pagelayout.setMargin(margin);
        // params holds the same pagelayout object, not a snapshot. The page dimensions that
        // setupDocument writes into it later are therefore visible through pagelayoutobj.
        params.put("pagelayoutobj", pagelayout);


        // get document scope from hidden scope, will be used
        // later on if we find DocumentItemTag(to access 'cfdocument' namespace)
        if (fContext.hiddenScope.get("CFDOCUMENT") == null)
        {
            //first time put a template in. will be reused in this page request,
            //later will be replaced by real value
            DocumentScope docScope = new DocumentScope();
            //Use placeholder values, replaced later with the real page numbers.
            docScope.put("CURRENTPAGENUMBER", "{currentpagenumber}");
            docScope.put("TOTALPAGECOUNT", "{totalpagecount}");
            // Only the first cfdocument in a request creates and stores the scope. When CFDOCUMENT
            // already exists in the hidden scope, no documentscope entry is added to this tag's
            // params.
            fContext.hiddenScope.put("CFDOCUMENT", docScope);
            params.put("documentscope", docScope);
        }

        //do all necessary presetting as above, then process the content area
        //First we get the first half of <cfdocument> </cfdocument> pair done, then
        //process section as doAfterBody, finally complete pair matching
        try {
            //setup document here, per page request
            setupDocument();
            // These entries go in after setupDocument because that method creates the objects.
            // Hashtable rejects null values, so each entry depends on setupDocument having
            // produced its object.
            params.put("documentObj", document);
            params.put("writerObj", writer);
            params.put("pageformatObj", stormPageFormat);
            params.put("pagenumberObj", pageIndex);
            params.put("backgroundvisible", new Boolean(backgroundvisible) );
            params.put("fontembed", fontembed);
            if (scale != null)
                params.put("scale", scale);

            // Open the document
            Document docref = (Document) document;
            // The document must be open before the body or sections write into it. doEndTag closes
            // it.
            docref.open();
        }
        catch(Exception re) {
            //document open
            throw new DocumentTagException(re);
        }
        // Buffering collects the body in bodyContent so that doAfterBody can read it instead of
        // letting it reach the page output.
        return BodyTag.EVAL_BODY_BUFFERED;
    }



    /***
     * when page content exist
     * @return determine whether to invoke the body of the subject.
     * For BodyTags, if SKIP_BODY is returned, only the first part of the tag (not the body)
     * will be invoked.
     * @throws DocumentTagException
     *
    */
    public int doAfterBody() throws DocumentTagException {
        //get content first
        content = bodyContent.getString().trim();
        //erase current content, to avoid content going to JSPWriter
        bodyContent.clearBody();

        // With section tags the body text itself is ignored, and only the queued sections are
        // printed. Without them, the trimmed body is processed as a single piece of content.
        if (isHaveSectionTag())
        {
            // Process section content areas
            if (docSections != null && !docSections.isEmpty())
            {
                try {
                    /* Print the document sections */
                    int totalPageNumber = 0;
                    // The first pass only totals the section page counts, so the document has its
                    // total page count before any section prints. A second iterator then does the
                    // printing.
                    Iterator it = docSections.iterator();
                    while (it.hasNext())
                    {
                        DocumentSection section = (DocumentSection)it.next();
                        // sum up the page counts of all sections
                        totalPageNumber += section.getSectiontotalpagecount();

                    }

                    document.setTotalPageCount(totalPageNumber);

                    //print each section, then release its resources
                    it = docSections.iterator();
                    while (it.hasNext()) {
                        //get the section
                        final DocumentSection section = (DocumentSection) it.next();
                        // releaseStormBase runs in the finally block for every printed section,
                        // even when print throws. Errors inside doPrivileged are wrapped once
                        // there and wrapped again by the outer catch.
                        try {
                            if (System.getSecurityManager() == null)
                                section.print();
                            else
                            {
                                AccessController.doPrivileged(new PrivilegedAction() {
                                    public Object run()    {
                                        try {
                                            section.print();
                                        }
                                        catch(Exception e) {
                                            throw new DocumentTagException(e);
                                        }
                                        return null;
                                    }
                                });
                            }
                        }
                        finally {
                            section.releaseStormBase();
                        }
                    }

                } catch (Exception e) {
                    throw new DocumentTagException(e);
                }
            } // Print the document sections
        }
        else
        {
            // Process content if it does not have DocumentSection tags
            if  (!isHaveSectionTag() && content != null && content.length() > 0)
            {
                // Empty content after trimming skips processing entirely, so the document receives
                // no pages from the body.
                try {
                    if (System.getSecurityManager() == null)
                    {
                        DocumentProcessor dr = new DocumentProcessor();
                        // Here docSections is whatever queue was assigned, and null when no
                        // section tag or setSectionQueue call supplied one.
                        dr.ProcessContent(content, params, baseurl, docSections);
                    }
                    else
                    {
                        AccessController.doPrivileged(new PrivilegedAction() {
                            public Object run()    {
                                try {
                                    DocumentProcessor dr = new DocumentProcessor();
                                    dr.ProcessContent(content, params, baseurl, docSections);
                                }
                                catch(Exception e) {
                                    throw new DocumentTagException(e);
                                }
                                return null;
                            }
                        });
                    }
                }
                catch(RuntimeException e) {
                    throw new DocumentTagException(e);
                }
                catch(Exception e) {
                    throw new DocumentTagException(e);
                }
            }
        }

        // SKIP_BODY means the body is evaluated only once.
        return BodyTag.SKIP_BODY;
    }


    /**
     * Closing the document lets the writer finish its output into byteOut before any bytes are
     * copied out of it.
     */
    public int doEndTag() throws DocumentTagException {

        ((Document)document).close();

        // Holds either the file stream or the response stream, whichever the branch below opens.
        OutputStream os = null;

        //restore http.agent
        if (http_agent == null)
            System.setProperty("http.agent", "");
        else
            System.setProperty("http.agent", http_agent);

        // if filename defined, write content to specific location
        if (byteOut != null) {
            // With a filename the bytes go to the file. If name is also given, the same bytes are
            // stored in the page attribute afterwards. This still works because closing a
            // ByteArrayOutputStream has no effect on toByteArray.
            if (filename != null) {
                try {
                    if (System.getSecurityManager() == null) {
                        os = new FileOutputStream(filename);
                    }
                    else
                    {
                        // Under a security manager the file is opened inside doPrivileged. A
                        // FileNotFoundException is turned into an unchecked DocumentTagException
                        // so it can leave run().
                        os = (FileOutputStream) AccessController.doPrivileged(new PrivilegedAction() {
                            public Object run()    {
                                FileOutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(filename);
                                }
                                catch (FileNotFoundException e) {
                                    //close this stream
                                    if (fos != null)
                                        close(fos);
                                    //re-construct Error with FileNotFoundException
                                    throw new DocumentTagException(e);
                                }
                                return fos;
                            }
                        });
                    }

                    createDoc(os, byteOut);
                }
                catch (Throwable e) {
                    throw new DocumentTagException(e);
                }
                finally {
                    // The file stream is closed whether createDoc succeeds or fails. Close errors
                    // are only logged.
                    if (os != null)
                        close(os);
                }
                //if attribute name is present , pdf binary is also exposed in a var
                if(name != null)
                    pageContext.setAttribute(name, byteOut.toByteArray());
            }
            else { // stream this content to client only when name not present
                try {
                    //if attribute name is present , pdf binary is exposed in a var, and not present in stream.
                    if(name == null) {
                        // Streaming happens only when there is neither a filename nor a name.
                        // These headers keep clients from serving a cached copy of the document.
                        HttpServletResponse res = (HttpServletResponse) pageContext.getResponse();
                        res.setHeader("Expires" , "0");
                        res.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0" );
                        res.setHeader("Pragma", "public");

                        //if this page is included by another template, find the
                        //innermost response for the content type setting.
                        ServletResponse resp = res;
                        // An included page sits behind JspWriterIncludeResponse wrappers.
                        // Unwrapping reaches the response whose content type and output stream
                        // actually reach the client.
                        while (resp instanceof JspWriterIncludeResponse)
                            resp = ((JspWriterIncludeResponse) resp).getResponse();

                        // Already-buffered page output is discarded and output flushing is
                        // switched off, so that only the document bytes are sent on the stream.
                        if(out instanceof CFOutput)
                            ((CFOutput)out).clearAll();
                        if (pageContext instanceof NeoPageContext)
                        {
                            ((NeoPageContext) pageContext).setFlushOutput(false);
                        }
                        if (format == DocumentService.PDF_FORMAT)
                            resp.setContentType("application/pdf");
                        else if (format == DocumentService.FLASHPAPER_FORMAT)
                            resp.setContentType("application/x-shockwave-flash");
                        // createDoc also sets the content length, because filename is null on this
                        // path.
                        os = resp.getOutputStream();
                        createDoc(os, byteOut);
                        os.flush();
                        //abort this page, no more content.
                        throw new AbortException();
                    }
                    else {
                        // With name and no filename, the bytes are exposed as a page attribute and
                        // nothing is streamed.
                        pageContext.setAttribute(name, byteOut.toByteArray());
                    }
                }
                catch (AbortException e) {
                    // AbortException is rethrown unchanged so the page abort is not wrapped by the
                    // general Throwable handler.
                    throw e;
                }
                catch (Throwable e) {
                    throw new DocumentTagException(e);
                }
            }
        }

        // EVAL_PAGE is returned only on paths that did not stream the document, since the
        // streaming path ends by throwing AbortException.
        return Tag.EVAL_PAGE;
    }


    /**
     * write out get byte from ByteArrayOutputStream
     * and write to the specified stream.
     * @param os
     * @param result
     * @throws Throwable
     */
    private void createDoc(OutputStream os, ByteArrayOutputStream result) throws Throwable{
        // Copies every byte from the buffer to the given stream. The buffer is closed in the
        // finally block regardless of outcome.
        try {

            DataOutput output = new DataOutputStream(os);
            byte[] bytes = result.toByteArray();
            // The content length is set on the tag's own response only when streaming. When
            // writing to a file, the response is left alone.
            if (filename == null)
                //streaming to the client: set the content length
                response.setContentLength(bytes.length);
            output.write(bytes);
        }
        catch (Throwable e) {
            throw e;
        }
        finally {
            // The buffer closed here is the byteOut field, not the result parameter, though
            // doEndTag always passes byteOut as that argument.
            close(byteOut);
        }
    }



    /**
     * Close failures are reported through warning with their message and never propagate to the
     * caller.
     */
    private void close(OutputStream os) {
        try {
            if (os != null)
                os.close();
        } catch (Throwable t) {
             warning( t.getMessage() );
        }
    }

    //use inch as default unit
    private void setupDocument()
            throws Exception {

        /*
         * Valid page types: A4, A5, B4, B5, CUSTOM, LETTER, B4-JIS, B5-JIS, LEGAL,
         * Default LETTER
         */
        stormPageFormat = new StormPageFormat();

        // Named sizes are given to the StormPageFormat in inches. pagelayout gets the same size in
        // the tag's unit; for example, A4 is 8.26 in, which becomes 8.26 × 2.54 = 20.9804 cm.
        boolean bInch = unit.equalsIgnoreCase("in");

        if (pagetype.equalsIgnoreCase("A4")) {
            stormPageFormat.setPageSize(new InchUnit(8.26),
                                new InchUnit(11.69));
            if (bInch) {
                pagelayout.setPagewidth(8.26);
                pagelayout.setPageheight(11.69);
            }
            else {
                pagelayout.setPagewidth(20.9804);
                pagelayout.setPageheight(29.6926);
            }
        }
        else if (pagetype.equalsIgnoreCase("A5")) {
            stormPageFormat.setPageSize(new InchUnit(5.83),
                                new InchUnit(8.27));
            if (bInch) {
                pagelayout.setPagewidth(5.83);
                pagelayout.setPageheight(8.27);
            }
            else {
                pagelayout.setPagewidth(14.808200000000001);
                pagelayout.setPageheight(21.0058);
            }
        }
        else if (pagetype.equalsIgnoreCase("B4")) {
            stormPageFormat.setPageSize(new InchUnit(9.81),
                                new InchUnit(13.88));
            if (bInch) {
                pagelayout.setPagewidth(9.81);
                pagelayout.setPageheight(13.88);
            }
            else {
                pagelayout.setPagewidth(24.9174);
                pagelayout.setPageheight(35.2552);
            }
        }
        else if (pagetype.equalsIgnoreCase("B5")) {
            stormPageFormat.setPageSize(new InchUnit(6.94),
                                new InchUnit(9.81));
            if (bInch) {
                pagelayout.setPagewidth(6.94);
                pagelayout.setPageheight(9.81);
            }
            else {
                pagelayout.setPagewidth(17.6276);
                pagelayout.setPageheight(24.9174);
            }

        }
        else if (pagetype.equalsIgnoreCase("B4-JIS")) {
            stormPageFormat.setPageSize(new InchUnit(10.12),
                                new InchUnit(14.33));
            if (bInch) {
                pagelayout.setPagewidth(10.12);
                pagelayout.setPageheight(14.33);
            }
            else {
                pagelayout.setPagewidth(25.7);
                pagelayout.setPageheight(36.4);
            }
        }
        else if (pagetype.equalsIgnoreCase("B5-JIS")) {
            stormPageFormat.setPageSize(new InchUnit(7.17),
                                new InchUnit(10.12));
            if (bInch){
                pagelayout.setPagewidth(7.17);
                pagelayout.setPageheight(10.121);
            }
            else {
                pagelayout.setPagewidth(18.2);
                pagelayout.setPageheight(25.7);
            }

        } else if (pagetype.equalsIgnoreCase("LETTER")){

            // LETTER and LEGAL use the integer setPageSize overload instead of explicit inch
            // dimensions.
            stormPageFormat.setPageSize(0);

            if (bInch) {
                pagelayout.setPagewidth(8.50);
                pagelayout.setPageheight(11.0);
            }
            else {
                pagelayout.setPagewidth(21.59);
                pagelayout.setPageheight(27.94);
            }
        }
        else if (pagetype.equalsIgnoreCase("LEGAL")) {

            stormPageFormat.setPageSize(3);
            if (bInch) {
                pagelayout.setPagewidth(8.50);
                pagelayout.setPageheight(14.0);
            }
            else {
                pagelayout.setPagewidth(21.59);
                pagelayout.setPageheight(35.56);
            }
        }

        else if (pagetype.equalsIgnoreCase("CUSTOM")) {
            // set pagewidth and pageheight to stormPageFormat's page size
            if (bInch)
               stormPageFormat.setPageSize(new InchUnit(pagewidth.doubleValue()),
                     new InchUnit(pageheight.doubleValue()));
            else
                stormPageFormat.setPageSize(new CmUnit(pagewidth.doubleValue()),
                        new CmUnit(pageheight.doubleValue()));
            pagelayout.setPagewidth(pagewidth.doubleValue());
            pagelayout.setPageheight(pageheight.doubleValue());
            // still need set orientation in CUSTOM case
            if (orientation.equals("portrait")) {
                stormPageFormat.setOrientation(1);
                pagelayout.setOrientation("portrait");
            }
            else if (orientation.equals("landscape")) {
                stormPageFormat.setOrientation(0);
                pagelayout.setOrientation("landscape");
            }

        }
        else
            throw new DocumentInvalidPageSizeException(pagetype);


        //for all page types: handling landscape orientation
        if (orientation.equalsIgnoreCase("landscape")) {
            // Landscape is applied after the size branch, so it affects every page type. Portrait
            // leaves the StormPageFormat's orientation as created, except in the CUSTOM branch.
            stormPageFormat.setOrientation(0);
            pagelayout.setOrientation("landscape");
        }



        //check margins against the page size
        validateMargins(margintop, marginbottom, marginleft, marginright, stormPageFormat);

        // The iText page rectangle takes its size from the StormPageFormat, and the CFDocument
        // itself gets zero margins. The margin values travel separately in pagelayout through
        // params.
        try {
            //get storm's page size for iText's page size
            double pageWidth = stormPageFormat.getPageWidth();
            double pageHeight = stormPageFormat.getPageHeight();
            Rectangle rect = new Rectangle((float)pageWidth,(float)pageHeight);
            //Create CFDocument( which extends iText's Document) with margins as 0s
            document = new CFDocument(rect, 0f, 0f, 0f, 0f);

            // A fresh buffer is created for each request. The writer is bound to it, and doEndTag
            // reads the finished bytes from it.
            byteOut = new ByteArrayOutputStream();
            // A format other than PDF_FORMAT or FLASHPAPER_FORMAT leaves writer null.
            if (format == DocumentService.PDF_FORMAT)
                writer = PdfWriter.getInstance((Document) document,
                    byteOut);
            else if (format == DocumentService.FLASHPAPER_FORMAT)
                writer = FlashPaperWriter.getInstance(document, byteOut);


            // Encryption is applied only for PDF_FORMAT. The FLASHPAPER_FORMAT writer never sees
            // the encryption settings.
            if (format == DocumentService.PDF_FORMAT)
            {
                //document encryption
                if (!encryption.equalsIgnoreCase("none"))
                {
                    // The first setEncryption argument is true for 128-bit and false for 40-bit.
                    // The passwords and permissionsbits are passed through unchanged.
                    if (encryption.equalsIgnoreCase("128-bit"))
                        ((PdfWriter)writer).setEncryption(true, userpassword, ownerpassword, permissionsbits);
                    else if (encryption.equalsIgnoreCase("40-bit"))
                    {
                        //different from the 128, 40 bit doesn't allow fill-in, screen readers and assembly
                        if ((permissionsbits & 0x100) == 0x100
                            || (permissionsbits & 0x200) == 0x200
                            || (permissionsbits & 0x400) == 0x400
                            //degraded print is only allowed together with full printing
                            || ((permissionsbits & 0x4) == 0x4)
                                    && ((permissionsbits & 0x804)
                                                        != 0x804))

                            throw new DocumentNotAllowedEncryptionPermission();
                        ((PdfWriter)writer).setEncryption(false, userpassword, ownerpassword, permissionsbits);
                    }
                }

            }
         }
        catch (Exception uee) {
            throw uee;
        }
    }



    /**
     * Checks that the vertical and horizontal margins fit on the page.
     * @param top margin top
     * @param bottom margin bottom
     * @param left
     * @param right
     * @param stormPageFormat
     */
    public void validateMargins(java.lang.Double top, java.lang.Double bottom,
                       java.lang.Double left, java.lang.Double right,
                       StormPageFormat stormPageFormat)
    {
        // The page size comes from pagelayout, which setupDocument has already filled in the tag's
        // unit. This is why the call must follow the page-type branch.
        double height = pagelayout.getPageheight();        //page height
        double width = pagelayout.getPagewidth();          //page width
        double dTop = 0.0, dBottom = 0.0, dLeft = 0.0, dRight = 0.0; //from PageLayout

        // Margins that were not given default to the StormPageFormat's margins, read by index 1,
        // 3, 2, 4 as top, bottom, left, right. They are scaled by 0.014 for inches or 0.035 for
        // cm; a stored margin of 50 becomes 0.7 in or 1.75 cm.
        if (unit.equalsIgnoreCase("in"))
        {
            dTop = stormPageFormat.getMargin(1)* 0.014;
            dBottom = stormPageFormat.getMargin(3)* 0.014;
            dLeft = stormPageFormat.getMargin(2)* 0.014;
            dRight = stormPageFormat.getMargin(4)* 0.014;
        }
        else
        {
            dTop = stormPageFormat.getMargin(1)* 0.035;
            dBottom = stormPageFormat.getMargin(3)* 0.035;
            dLeft = stormPageFormat.getMargin(2)* 0.035;
            dRight = stormPageFormat.getMargin(4)* 0.035;
        }

        // do top and bottom margin check:
        // the total of top and bottom margins must not exceed the page height

        if (top != null)
            dTop = top.doubleValue();
        if (bottom != null)
            dBottom = bottom.doubleValue();
        // Given margins override the defaults before the sum is tested. For example, margintop=5
        // and marginbottom=7 on an 11-inch page give 12 > 11 and throw. Exactly equal sums are
        // allowed.
        if (dTop + dBottom > height)
            throw new DocumentInvalidMarginSizeException(new String("margintop=" + dTop + ", marginbottom=" + dBottom), new String("pageheight=" + height));

        // do left and right margin check:
        // the total of left and right margins must not exceed the page width
        if (left != null)
            dLeft = left.doubleValue();
        if (right != null)
            dRight = right.doubleValue();
        // Same test across the width: left plus right may equal the page width but not exceed it.
        if (dLeft + dRight > width)
            throw new DocumentInvalidMarginSizeException(new String("marginleft=" +  dLeft + ", marginright=" +  dRight), new String("pagewidth=" + width));

    }


    /*
    * (non-Javadoc)
    * @see javax.servlet.jsp.tagext.Tag#release()
    *  Called on a Tag handler to release state.
    */
    public void release() {
        // Resets the attributes for handler reuse. params gets a new table so earlier entries do
        // not carry over, and format goes back to PDF_FORMAT rather than UNKNOWN_FORMAT.
        // super.release() runs last.
        filename = null;
        overwrite = false;
        name = null;
        params = new Hashtable();
        format = DocumentService.PDF_FORMAT;
        baseurl = null;
        charset = null;
        pagetype = "LETTER";
        pagewidth = null;
        pageheight = null;
        orientation = "portrait";
        margintop = null;
        marginbottom = null;
        marginleft = null;
        marginright = null;
        unit = null;
        content = null;
        byteOut = null;
        document = null;
        writer = null;
        stormPageFormat = null;
        pageIndex = new Integer(0);
        bHaveSectionTag = false;
        docSections = null;
        childPDFFormTag = false;
        pdfCFDocumentProcessor = null;
        pdfFormPageCount = 0;
        backgroundvisible = true;
        fontembed = "yes";

        encryption = "none";
        ownerpassword = null;
        userpassword = null;
        permissions = null;

        super.release();
    }



    public void doCatch(Throwable throwable) throws Throwable {
        // Rethrows unchanged, so the tag's exceptions propagate while doFinally still runs.
        throw throwable;
    }

    public void doFinally() {
        // Runs after success, abort or failure alike, so the in-use flag is released on every exit
        // path.
        notifyTaskComplete();
    }


    private void notifyTaskComplete(){
        LicenseService ls = (LicenseService) ServiceFactory.getLicenseService();
        // Only a standard license signals the waiter, and only when the flag was set and has just
        // been cleared. A second call finds the flag already false and does nothing.
        if(ls.isStandard() && trySetSingleThreadInUse(FAIL_SETTING_THREADINUSE) )
        {
            taskwaiter.setResponse(null);
        }
    }


    /**
     * Returns true only for a real transition: claiming a free flag, or releasing a taken one.
     * Claiming a taken flag or releasing a free one returns false and changes nothing.
     */
    private synchronized boolean trySetSingleThreadInUse( boolean bInUse)
    {
       if (!bSingleThreadInUse && bInUse)
        {
            bSingleThreadInUse = true;
            return true;
        }
        else if (bSingleThreadInUse && !bInUse)
        {
            bSingleThreadInUse = false;
            return true;
        }

        return false;
    }



    public void setChildPDFFormTag(boolean childPDFFormTag) {
        this.childPDFFormTag = childPDFFormTag;
    }

    public void setPdfFormPageCount(int pdfFormPageCount) {
        this.pdfFormPageCount = pdfFormPageCount;
    }

    /**
     * Created lazily on first call and then reused. It is bound to document as it stands at that
     * moment, and doStartTag is what builds that document.
     */
    public PDFFormCFDocProcessor getPdfCFDocumentProcessor() {
        if (pdfCFDocumentProcessor == null) {
            pdfCFDocumentProcessor = new PDFFormCFDocProcessor(document);
        }
        return pdfCFDocumentProcessor;
    }
}
