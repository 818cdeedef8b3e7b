/*
 * Implements a document-generation tag that turns its buffered body, a URL, a local file or a
 * PowerPoint deck into PDF or FlashPaper bytes, or hands Office files to OpenOffice for PDF
 * export. Attribute setters validate input and fill fields first. doStartTag then checks nesting
 * and encryption rules and builds the page layout, margins and document properties around an
 * in-memory output buffer. doAfterBody renders either the body itself or the sections queued by
 * child tags into that buffer. doEndTag writes the bytes to a file, a page variable or the HTTP
 * response. cleanup, run from release and doFinally, resets every field so a reused handler starts
 * fresh.
 */
package coldfusion.tagext.lang;

import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.document.AuthenticationFailedException;
import coldfusion.document.CFDocument;
import coldfusion.document.DefaultPageNoCallbackHandler;
import coldfusion.document.DocumentExporter;
import coldfusion.document.DocumentFileExistsException;
import coldfusion.document.DocumentFontMapper;
import coldfusion.document.DocumentInvalidEncryptionPermission;
import coldfusion.document.DocumentInvalidEncryptionStrength;
import coldfusion.document.DocumentInvalidFontembedOption;
import coldfusion.document.DocumentInvalidHeaderFooterSizeException;
import coldfusion.document.DocumentInvalidMarginSizeException;
import coldfusion.document.DocumentInvalidMimeTypeException;
import coldfusion.document.DocumentInvalidOrientationException;
import coldfusion.document.DocumentInvalidPageSizeException;
import coldfusion.document.DocumentInvalidParentTagException;
import coldfusion.document.DocumentInvalidSrcException;
import coldfusion.document.DocumentInvalidUnitException;
import coldfusion.document.DocumentInvalidWaterMarkFileException;
import coldfusion.document.DocumentMargin;
import coldfusion.document.DocumentMissingEncryptionAttribute;
import coldfusion.document.DocumentMissingPageSizeException;
import coldfusion.document.DocumentNotAllowedEncryptionPermission;
import coldfusion.document.DocumentPageLayout;
import coldfusion.document.DocumentProcessTimeOutException;
import coldfusion.document.DocumentProcessor;
import coldfusion.document.DocumentRenderException;
import coldfusion.document.DocumentScope;
import coldfusion.document.DocumentSection;
import coldfusion.document.DocumentUnknownFormatException;
import coldfusion.document.FlashPaperDocumentProperties;
import coldfusion.document.OpenOfficeUNOHelper;
import coldfusion.document.PowerPointProcessor;
import coldfusion.document.pdf.InvalidEncryptionPermission;
import coldfusion.document.pdf.PdfDocumentProperties;
import coldfusion.document.pdf.PdfPermissions;
import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.DocumentSectionProperties;
import coldfusion.document.spi.Exporter;
import coldfusion.document.spi.HeaderFooterContentProvider;
import coldfusion.document.spi.PageNoCallbackHandler;
import coldfusion.document.spi.URLConnectionSettings;
import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.FeatureRouter;
import coldfusion.jsp.JspWriterIncludeResponse;
import coldfusion.pdf.PDFFormCFDocProcessor;
import coldfusion.pdf.PDFFormException;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.DocumentService;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.net.ResolvePage;
import coldfusion.util.CFFileServlet;
import coldfusion.util.RB;
import coldfusion.util.Semaphore;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import com.icesoft.util.PageDecorator.HeaderFooterDecoration;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilePermission;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;
import javax.swing.JFileChooser;

public class DocumentTag
  extends GenericTag
  implements BodyTag
{
  /**
   * Permission object returned by getPermission; a single static instance is shared by every tag
   * instance.
   */
  private static final GenericTagPermission tp = new GenericTagPermission("cfdocument");
  
  private String filename = null;
  
  private boolean overwrite = false;
  
  private String name = null;
  
  /**
   * Starts as UNKNOWN_FORMAT, so a tag that never calls setFormat matches neither the PDF nor the
   * FlashPaper branch in setupDocument.
   */
  private Integer format = DocumentService.UNKNOWN_FORMAT;
  
  private String pagetype = "LETTER";
  
  /**
   * Custom page width and height are in the units of the unit field. setupDocument treats 0.0 as
   * missing when pagetype is CUSTOM.
   */
  private double pagewidth;
  
  private double pageheight;
  
  private String orientation = "portrait";
  
  /**
   * A value of -1.0 means the margin attribute was not given, and setupDocument then leaves that
   * side of the margin object untouched.
   */
  private double margintop = -1.0D;
  
  private double marginbottom = -1.0D;
  
  private double marginleft = -1.0D;
  
  private double marginright = -1.0D;
  
  private String unit = "in";
  
  private String content = null;
  
  /**
   * Receives the rendered document. The document properties write into it during doAfterBody, and
   * doEndTag or createDoc copies it to the chosen destination.
   */
  private ByteArrayOutputStream byteOut = null;
  
  private DocumentProperties docProperties;
  
  private CFDocument document = null;
  
  /**
   * Set once a child section tag registers itself, or once createSections runs; it switches
   * doAfterBody from rendering the body to printing queued sections.
   */
  private boolean bHaveSectionTag = false;
  
  private String charset = null;
  
  private URL baseurl = null;
  
  private DocumentMargin margin = new DocumentMargin();
  
  private DocumentPageLayout pagelayout = new DocumentPageLayout();
  
  /**
   * Holds the JVM-wide http.agent property read in doStartTag so doEndTag can put it back after
   * rendering.
   */
  private String http_agent = "";
  
  /**
   * Queue of DocumentSection objects filled by child tags. It is created lazily by
   * setHaveSectionTag and emptied as each section is printed.
   */
  private List docSections = null;
  
  private boolean backgroundvisible = true;
  
  private String fontembed = "yes";
  
  private double scale = 0.0D;
  
  private String encryption = "none";
  
  private String ownerpassword = null;
  
  private String userpassword = null;
  
  private String permissions = null;
  
  private String src;
  
  private URL srcUrl;
  
  private File sourceFile;
  
  private String srcfile;
  
  private String mimetype;
  
  private boolean bookmark;
  
  private boolean printAllFrames;
  
  private String saveAsName;
  
  private boolean localUrl = false;
  
  private String proxyHost;
  
  private int proxyPort = 80;
  
  private String proxyUser;
  
  private String proxyPassword;
  
  private String authUser;
  
  private String authPassword;
  
  private String userAgent;
  
  private boolean childPDFFormTag = false;
  
  private PDFFormCFDocProcessor pdfCFDocumentProcessor;
  
  private int pdfFormPageCount = 0;
  
  /**
   * True while this instance holds the static taskwaiter permit, so the permit is acquired at most
   * once and released exactly once in doAfterBody's finally block.
   */
  private boolean bSingleThreadInUse = false;
  
  /**
   * A single-permit semaphore shared by every instance. Under a standard license it lets only one
   * document render at a time across all requests.
   */
  private static Semaphore taskwaiter = new Semaphore(1);
  
  private PdfPermissions pdfPermissions;
  
  private PageNoCallbackHandler pageNoCallbackHandler;
  
  private Exporter exporter;
  
  private URLConnectionSettings urlConnSettings;
  
  private HeaderFooterContentProvider header;
  
  private HeaderFooterContentProvider footer;
  
  private boolean scaleToFit;
  
  /**
   * Properties of the section currently being built from a PowerPoint slide. processContent passes
   * them to the processor whenever they are non-null.
   */
  DocumentSectionProperties docSectionProps = null;
  
  /**
   * Static flag: the first createTempOutputDir call in the JVM purges expired files from the
   * shared temp folder, and later calls skip that step.
   */
  private static boolean initialized = false;
  
  private static DocumentService documentService = null;
  
  /**
   * Per-request directory holding the HTML converted from PowerPoint slides. It is deleted in
   * doAfterBody once a deck has been processed.
   */
  private File htmlDir;
  
  private static final String TEMP_FOLDER = "CFFileServlet/htmlfiles";
  
  private int pptheight;
  
  private int pptwidth;
  
  private boolean bPPTProcessed = false;
  
  private boolean tagged = false;
  
  private boolean pdfa = false;
  
  private boolean formfields = true;
  
  private String formsType = "FDF";
  
  private String permissionsPassword = null;
  
  /**
   * Password handed to the OpenOffice exporter. Its default is an empty string rather than null,
   * so setOOPDFExportProperties always passes it on.
   */
  private String openPassword = "";
  
  public Integer getFormat() {
    return format;
  }
  
  protected Permission getPermission()
  {
    return tp;
  }
  
  /**
   * Matching ignores case, so "PDF" and "pdf" both select PDF. Any other value throws at attribute
   * time instead of failing later during rendering.
   */
  public void setFormat(String format_str) {
    if (format_str.equalsIgnoreCase("pdf")) {
      format = DocumentService.PDF_FORMAT;
    }
    else if (format_str.equalsIgnoreCase("flashpaper")) {
      format = DocumentService.FLASHPAPER_FORMAT;
    }
    else {
      throw new DocumentUnknownFormatException(format_str);
    }
  }
  
  public String getFilename() {
    return filename;
  }
  
  public void setFilename(String filename) {
    // Stores the path resolved against the current page, so a relative name ends up absolute
    // before the existence check in doStartTag.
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
  
  public void setOpenPassword(String password) {
    openPassword = password;
  }
  
  public String getPagetype() {
    return pagetype;
  }
  
  /**
   * The field is stored before validation, so even when the layout rejects the name and the tag
   * throws, pagetype keeps the rejected value.
   */
  public void setPagetype(String pagetype) {
    this.pagetype = pagetype;
    try {
      pagelayout.setPagetype(pagetype);
    }
    catch (IllegalArgumentException e) {
      throw new DocumentInvalidPageTypeException(pagetype);
    }
  }
  
  public double getPagewidth() {
    return pagewidth;
  }
  
  public void setPagewidth(double pw) {
    pagewidth = pw;
  }
  
  public double getPageheight() {
    return pageheight;
  }
  
  public void setPageheight(double ph) {
    pageheight = ph;
  }
  
  public String getOrientation() {
    return orientation;
  }
  
  /**
   * The value is normalised to lower case before it is passed to the layout, so "LANDSCAPE"
   * arrives as "landscape".
   */
  public void setOrientation(String orientation) {
    if (orientation.equalsIgnoreCase("landscape")) {
      this.orientation = "landscape";
    }
    else if (orientation.equalsIgnoreCase("portrait")) {
      this.orientation = "portrait";
    }
    else {
      throw new DocumentInvalidOrientationException(orientation);
    }
    pagelayout.setOrientation(this.orientation);
  }
  
  public double getMargintop() {
    return margintop;
  }
  
  public void setMargintop(double m) {
    margintop = m;
  }
  
  public double getMarginbottom() {
    return marginbottom;
  }
  
  public void setMarginbottom(double m) {
    marginbottom = m;
  }
  
  public double getMarginleft() {
    return marginleft;
  }
  
  public void setMarginleft(double m) {
    marginleft = m;
  }
  
  public double getMarginright() {
    return marginright;
  }
  
  public void setMarginright(double m) {
    marginright = m;
  }
  
  public String getUnit() {
    return unit;
  }
  
  public void setUnit(String unit) {
    // Only inch and centimetre are accepted. setupDocument later divides centimetre values by 2.54
    // to convert them to inches.
    if ((unit.equalsIgnoreCase("in")) || (unit.equalsIgnoreCase("cm"))) {
      this.unit = unit;
    }
    else {
      throw new DocumentInvalidUnitException(unit);
    }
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
  
  public void setFontembed(String fontembed)
  {
    // Accepts "selective" or any string Cast._boolean can read, such as "yes" or "false". The
    // trimmed value is stored, but a rejected value is reported untrimmed.
    this.fontembed = fontembed.trim();
    if (!this.fontembed.equalsIgnoreCase("selective"))
    {
      try {
        Cast._boolean(this.fontembed);
      }
      catch (Cast.BooleanStringConversionException e)
      {
        throw new DocumentInvalidFontembedOption(fontembed);
      }
    }
  }
  
  public String getEncryption() {
    return encryption;
  }
  
  public void setEncryption(String encryption) {
    // The parameter is trimmed and reassigned, so the strength check and the stored value both
    // ignore surrounding spaces, e.g. " 40-bit " becomes "40-bit".
    encryption = encryption.trim();
    if ((!encryption.equalsIgnoreCase("128-bit")) && 
      (!encryption.equalsIgnoreCase("40-bit")) && 
      (!encryption.equalsIgnoreCase("none"))) {
      throw new DocumentInvalidEncryptionStrength(encryption);
    }
    
    this.encryption = encryption.trim();
  }
  
  public void setOwnerpassword(String ownerpassword)
  {
    this.ownerpassword = ownerpassword;
  }
  
  public void setUserpassword(String userpassword)
  {
    this.userpassword = userpassword;
  }
  
  public String getPermissions()
  {
    return permissions;
  }
  
  public void setPermissions(String permissions) {
    this.permissions = permissions;
    // An empty or blank list is rejected outright, before any parsing.
    if ((permissions == null) || (permissions.trim().length() == 0)) {
      throw new DocumentInvalidEncryptionPermission(permissions);
    }
    
    // Every call builds a fresh permission set, so setting this attribute again replaces the
    // earlier grants instead of adding to them.
    pdfPermissions = new PdfPermissions();
    String[] permArr = permissions.split(",");
    for (int i = 0; i < permArr.length; i++) {
      String perm = permArr[i].trim();
      // Names match ignoring case after trimming. Empty entries are skipped, so
      // "AllowCopy,,AllowPrinting" passes, while "AllowCopy,Foo" throws for the whole list.
      if (perm.equalsIgnoreCase("AllowPrinting"))
        pdfPermissions.allowPrinting();
      else if (perm.equalsIgnoreCase("AllowModifyContents"))
        pdfPermissions.allowModifyContents();
      else if (perm.equalsIgnoreCase("AllowCopy"))
        pdfPermissions.allowCopy();
      else if (perm.equalsIgnoreCase("AllowModifyAnnotations"))
        pdfPermissions.allowModifyAnnotations();
      else if (perm.equalsIgnoreCase("AllowFillIn"))
        pdfPermissions.allowFillIn();
      else if (perm.equalsIgnoreCase("AllowAssembly"))
        pdfPermissions.allowAssembly();
      else if (perm.equalsIgnoreCase("AllowScreenReaders"))
        pdfPermissions.allowScreenReaders();
      else if (perm.equalsIgnoreCase("AllowDegradedPrinting"))
        pdfPermissions.allowDegradePrinting();
      else if (perm.length() > 0) {
        throw new DocumentInvalidEncryptionPermission(permissions);
      }
    }
  }
  
  public void setTagged(boolean tagged)
  {
    this.tagged = tagged;
  }
  
  public void setPdfa(boolean pdfa)
  {
    this.pdfa = pdfa;
  }
  
  public void setFormFields(boolean formfields)
  {
    this.formfields = formfields;
  }
  
  public void setFormsType(String formstype)
  {
    formsType = formstype;
  }
  
  public void setPermissionsPassword(String password)
  {
    permissionsPassword = password;
  }
  
  public double getScale() {
    return scale;
  }
  
  public void setScale(double scale) {
    this.scale = scale;
  }
  
  public void setScaleToFit(boolean scaleToFit) {
    this.scaleToFit = scaleToFit;
  }
  
  public boolean getScaleToFit() {
    return scaleToFit;
  }
  
  public boolean isBookmark() {
    return bookmark;
  }
  
  public void setBookmark(boolean bookmark) {
    this.bookmark = bookmark;
  }
  
  public boolean isPrintAllFrames() {
    return printAllFrames;
  }
  
  public void setPrintAllFrames(boolean printAllFrames) {
    this.printAllFrames = printAllFrames;
  }
  
  public String getSaveAsName() {
    return saveAsName;
  }
  
  public void setSaveAsName(String saveAsName) {
    this.saveAsName = saveAsName;
  }
  
  public void setSrc(String src) {
    // Null or blank sources fail at once. The trimmed value is what gets resolved and stored.
    if ((src == null) || (src.trim().length() == 0))
      throw new DocumentInvalidSrcException(src);
    src = src.trim();
    File f = VFSFileFactory.getFileObject(src);
    // An absolute path to an existing file is read directly. Anything else, including a relative
    // path, is turned into a URL resolved against the requesting page.
    if ((f.isAbsolute()) && (f.exists())) {
      sourceFile = f;
    } else {
      try {
        srcUrl = new URL(resolveURL(src));
      }
      catch (MalformedURLException e) {
        throw new DocumentInvalidSrcException(src);
      }
    }
    
    this.src = src;
  }
  
  private boolean isPPT()
  {
    // Needs sourceFile to be set. The file name is lower-cased, so "Deck.PPS" counts as a deck.
    String filename = sourceFile.getName().toLowerCase();
    return (filename.endsWith(".ppt")) || (filename.endsWith(".pps"));
  }
  
  public String getSrc()
  {
    return src;
  }
  
  public void setSrcfile(String file) {
    if ((file == null) || (file.trim().length() == 0))
      throw new DocumentInvalidSrcException(file);
    file = file.trim();
    File f = VFSFileFactory.getFileObject(file);
    // Unlike setSrc, there is no URL fallback: the file must be absolute and must already exist.
    if ((f.isAbsolute()) && (f.exists())) {
      sourceFile = f;
      srcfile = file;
    }
    else {
      throw new DocumentInvalidSrcException(file);
    }
  }
  
  public String getSrcfile() {
    return srcfile;
  }
  
  public void setMimetype(String mimeType) {
    // A MIME type must contain a slash, so "pdf" is rejected while "text/html" is accepted.
    if ((mimeType == null) || (mimeType.trim().length() == 0) || (mimeType.indexOf("/") == -1))
      throw new DocumentInvalidMimeTypeException(mimeType);
    mimetype = mimeType.trim();
  }
  
  public String getMimetype() {
    return mimetype;
  }
  
  public String getProxyHost() {
    return proxyHost;
  }
  
  public void setProxyHost(String proxyHost) {
    this.proxyHost = proxyHost;
  }
  
  public int getProxyPort() {
    return proxyPort;
  }
  
  public void setProxyPort(int proxyPort) {
    this.proxyPort = proxyPort;
  }
  
  public String getProxyUser() {
    return proxyUser;
  }
  
  public void setProxyUser(String proxyUser) {
    this.proxyUser = proxyUser;
  }
  
  public String getProxyPassword() {
    return proxyPassword;
  }
  
  public void setProxyPassword(String proxyPassword) {
    this.proxyPassword = proxyPassword;
  }
  
  public String getAuthUser() {
    return authUser;
  }
  
  public void setAuthUser(String authUser) {
    this.authUser = authUser;
  }
  
  public String getAuthPassword() {
    return authPassword;
  }
  
  public void setAuthPassword(String authPassword) {
    this.authPassword = authPassword;
  }
  
  public String getUserAgent() {
    return userAgent;
  }
  
  public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }
  
  public boolean isLocalUrl() {
    return localUrl;
  }
  
  public void setLocalUrl(boolean localUrl) {
    this.localUrl = localUrl;
  }
  
  public synchronized void setHaveSectionTag() {
    // Creates the queue only on the first call, so sections added by earlier child tags or slides
    // are kept when the method runs again.
    if (!bHaveSectionTag) {
      bHaveSectionTag = true;
      setSectionQueue(new ArrayList());
    }
  }
  
  public synchronized boolean isHaveSectionTag() {
    return bHaveSectionTag;
  }
  
  public URL getBaseURL() throws MalformedURLException {
    // The value is computed once and cached until cleanup clears it. With localUrl set, the base
    // is the directory of the base template as a file URL.
    if (baseurl == null) {
      if (localUrl) {
        String basePath = Utils.getBaseTemplatePath(pageContext);
        baseurl = new File(basePath).toURL();
        return baseurl;
      }
      // Internal dummy requests have no real URL, so their translated path is used as a file URL
      // instead.
      if ((request instanceof DummyHttpServletRequest)) {
        String url = request.getPathTranslated();
        baseurl = new File(url).toURL();
      }
      else {
        String url = HttpUtils.getRequestURL(request).toString();
        baseurl = new URL(url);
      }
    }
    return baseurl;
  }
  
  public String getCharset() {
    return charset;
  }
  
  public void setSectionQueue(List sections)
  {
    docSections = sections;
  }
  
  public List getSectionQueue() {
    return docSections;
  }
  
  public DocumentProperties getDocumentProperties() {
    return docProperties;
  }
  
  public PageNoCallbackHandler getPageNoCallbackHandler() {
    return pageNoCallbackHandler;
  }
  
  public DocumentMargin getMargin() {
    return margin;
  }
  
  public Exporter getExporter() {
    return exporter;
  }
  
  private String resolveURL(String src) {
    ResolvePage rp = new ResolvePage();
    String baseUrlStr = null;
    try {
      baseUrlStr = getBaseURL().toString();
    }
    catch (MalformedURLException e) {}
    // The resolver needs the parent page URL and the server root plus context path, so relative
    // sources resolve the way a browser would. When it returns null, the raw source is used.
    String parentUrl = rp.prepareUrl(baseUrlStr);
    String actualBaseUrl = rp.baseUrl(baseUrlStr);
    String contextUrl = actualBaseUrl + request.getContextPath();
    String resolvedUrl = rp.resolveUrl(src, parentUrl, contextUrl);
    return resolvedUrl == null ? src : resolvedUrl;
  }
  
  public int doStartTag() throws DocumentTagException
  {
    // An Office source file goes straight to OpenOffice when that service is available. Returning
    // 0 (SKIP_BODY) means the body and the rendering path are never reached.
    onTagStart();
    FeatureRouter.getInstance().allowFeature(EFRConstants.pdf_generation.intValue(), tagNameFromClass(), null);
    
    if ((srcfile != null) && (isOfficeDoc(srcfile)) && 
      (isOpenOfficeAvailable())) {
      exportWithOpenOffice();
      return 0;
    }
    
    // Office types that only OpenOffice can convert fail here when it is missing. .ppt and .txt
    // are not in that list, so they continue on the built-in path.
    if ((srcfile != null) && (isOOOnlyOfficeDoc(srcfile))) {
      throw new OpenOfficeNotFoundException(getFileType(srcfile));
    }
    
    // A content-type probe only needs the MIME type of the response
    String conttype = request.getHeader("User-Agent");
    if ((conttype != null) && (conttype.equalsIgnoreCase("contype")))
    {
      if (format == DocumentService.PDF_FORMAT) {
        response.setContentType("application/pdf");
      }
      else {
        response.setContentType("application/x-shockwave-flash");
      }
      throw new AbortException();
    }
    
    boolean bHasDocParent = false;
    Tag parentTag = getParent();
    // Walks every ancestor, not only the direct parent. A document tag nested anywhere inside
    // another document, section or item tag is rejected.
    while (parentTag != null) {
      if (((parentTag instanceof DocumentSectionTag)) || ((parentTag instanceof DocumentTag)) || ((parentTag instanceof DocumentItemTag)))
      {
        bHasDocParent = true;
        break;
      }
      parentTag = parentTag.getParent();
    }
    if (bHasDocParent) {
      throw new DocumentInvalidParentTagException(parentTag.getClass().getName());
    }
    // With only a user password given, the owner password defaults to it. This happens before the
    // next check, so the check sees both.
    if (ownerpassword == null)
      ownerpassword = userpassword;
    // Passwords or permissions without an encryption strength are an error instead of being
    // ignored silently.
    if ((encryption.equalsIgnoreCase("none")) && ((userpassword != null) || (ownerpassword != null) || (permissions != null))) {
      throw new DocumentMissingEncryptionAttribute();
    }
    http_agent = System.getProperty("http.agent");
    // Fails early, before any rendering, when the target file exists and overwrite is off.
    if ((filename != null) && (!isOverwrite()) && (fileExists(filename))) {
      throw new DocumentFileExistsException(filename);
    }
    charset = request.getCharacterEncoding();
    if (charset == null)
      charset = RuntimeServiceImpl.getDefaultCharset();
    // The page-number scope is stored once in the request's hidden scope and reused, so the
    // callback handler and later tags share the same object.
    DocumentScope docScope = (DocumentScope)fContext.hiddenScope.get("CFDOCUMENT");
    if (docScope == null) {
      docScope = new DocumentScope();
      fContext.hiddenScope.put("CFDOCUMENT", docScope);
    }
    pageNoCallbackHandler = new DefaultPageNoCallbackHandler(docScope);
    exporter = new DocumentExporter();
    try
    {
      setupDocument();
      // The document object must be captured here, because the PDF-form processor and the section
      // branch of doAfterBody both need it after the body runs.
      document = docProperties.getDocument();
      
      docProperties.setBookmarkEnabled(bookmark);
      docProperties.setPrintAllFrames(printAllFrames);
      docProperties.setBackgroundVisible(backgroundvisible);
      docProperties.setScale(scale);
      docProperties.setScaleToFit(scaleToFit);
    }
    catch (ApplicationException ae) {
      throw ae;
    } catch (Exception e) {
      throw new DocumentTagException(e);
    }
    // Runs after setupDocument, so a failing proxy probe is reported only after page setup has
    // succeeded. EVAL_BODY_BUFFERED lets doAfterBody read the body as a string.
    initURLConnectionSettings();
    return EVAL_BODY_BUFFERED;
  }
  
  private void initURLConnectionSettings() {
    // Opens and closes a plain socket to the proxy only to confirm it can be reached. Any I/O
    // error becomes a ProxyConnectionException carrying host and port.
    if (proxyHost != null) {
      try {
        Socket sock = new Socket(proxyHost, proxyPort);
        sock.close();
      }
      catch (IOException e) {
        throw new ProxyConnectionException(proxyHost, proxyPort, e);
      }
    }
    urlConnSettings = new URLConnectionSettings();
    urlConnSettings.setProxyHost(proxyHost);
    urlConnSettings.setProxyPort(proxyPort);
    urlConnSettings.setProxyUser(proxyUser);
    urlConnSettings.setProxyPassword(proxyPassword);
    urlConnSettings.setAuthUserName(authUser);
    urlConnSettings.setAuthPassword(authPassword);
    urlConnSettings.setUserAgent(userAgent);
  }
  
  public URLConnectionSettings getURLConnectionSettings() {
    return urlConnSettings;
  }
  
  private boolean deleteDirectory(File dir)
  {
    // Deletes children depth-first and stops at the first failure, returning false without
    // attempting the directory itself. A plain file is deleted directly.
    if (dir.isDirectory()) {
      String[] filelist = dir.list();
      boolean success = true;
      for (int i = 0; i < filelist.length; i++) {
        File tmpfile = VFSFileFactory.getFileObject(dir.getAbsolutePath(), filelist[i]);
        if (tmpfile.isDirectory()) {
          success = deleteDirectory(tmpfile);
        }
        else
          success = tmpfile.delete();
        if (!success)
          return false;
      }
    }
    return dir.delete();
  }
  
  private void _deleteDirectory(final File htmldir) {
    // With a security manager installed, the delete runs inside doPrivileged, so the check is made
    // against this code's permissions rather than those of the calling page.
    if (System.getSecurityManager() == null) {
      deleteDirectory(htmldir);
    }
    else {
      AccessController.doPrivileged(new PrivilegedAction()
      {
        public Object run() {
          deleteDirectory(htmldir);
          return null;
        }
      });
    }
  }
  
  private void cleanupTempOutputDir() {
    _deleteDirectory(htmlDir);
  }
  
  private void createTempOutputDir(String name) {
    // Every deck uses a folder under the runtime temp cache in the shared htmlfiles area.
    File tempDir = new File(ServiceFactory.getRuntimeService().getTempCacheDirectory(), "CFFileServlet/htmlfiles");
    
    Random r = null;
    // Only the first call in the JVM purges files older than the document service's presentation
    // expiry time.
    if (!initialized) {
      documentService = ServiceFactory.getDocumentService();
      CFFileServlet.cleanupTempCache(tempDir, documentService.getPresentationExpiryTime());
      
      r = new Random();
      initialized = true;
    }
    // Suffix is 1 to 1000000, for example base "deck" and draw 41 give "deck42". New names are
    // drawn until one does not yet exist.
    do {
      if (r == null)
        r = new Random();
      String htmlFolder = name + (r.nextInt(1000000) + 1);
      htmlDir = new File(tempDir, htmlFolder);
    }
    while (htmlDir.exists());
    
    htmlDir.mkdirs();
  }
  
  private boolean fileExists(final String filename) {
    // Same privileged-wrapper pattern as the other helpers, so existence checks on the target path
    // are made with this code's file permissions.
    if (System.getSecurityManager() == null) {
      return VFSFileFactory.getFileObject(filename).exists();
    }
    Boolean bExists = (Boolean)AccessController.doPrivileged(new PrivilegedAction() {
      public Object run() {
        File f = VFSFileFactory.getFileObject(filename);
        return Boolean.valueOf(f.exists());
      }
    });
    return bExists.booleanValue();
  }
  
  /**
   * The watermark image is fetched from the document service, under doPrivileged when a security
   * manager is installed.
   */
  private Image getWaterMarkImage() {
    if (System.getSecurityManager() == null) {
      return ServiceFactory.getDocumentService().getWmimage();
    }
    return (Image)AccessController.doPrivileged(new PrivilegedAction()
    {
      public Object run() {
        return ServiceFactory.getDocumentService().getWmimage();
      }
    });
  }
  
  private void _createSections()
  {
    if (System.getSecurityManager() == null) {
      createSections();
    }
    else {
      AccessController.doPrivileged(new PrivilegedAction()
      {
        public Object run() {
          createSections();
          return null;
        }
      });
    }
  }
  
  public void createSections()
  {
    // Converting the deck also creates htmlDir and records the slide size. An empty result means
    // no slides and is reported with the file name.
    String[] contents = convertPowerPoint();
    BufferedWriter htmlout = null;
    if (contents.length == 0)
      throw new EmptyPPTException(sourceFile.getName());
    bPPTProcessed = true;
    // Clears the left and right margins for standard page types, so slides use the full width.
    // Custom page types keep the margins the user set.
    adjustDocumentDimension();
    
    // Each slide is written to a temporary HTML file and rendered as its own section
    for (int i = 0; i < contents.length;) {
      // A new section per slide: the slide HTML is written to a temp file, which then becomes
      // sourceFile, and _processContent renders it into the section queue.
      docSectionProps = docProperties.createDocumentSection(margin, name, 0);
      String temphtml = htmlDir + File.separator + "slidetemp_" + i + ".html";
      try {
        htmlout = new BufferedWriter(new FileWriter(temphtml));
        htmlout.write(contents[i]);
      } catch (Exception e) {
        throw new DocumentTagException(e);
      } finally {
        try {
          if (htmlout != null)
            htmlout.close();
        }
        catch (Exception closeException) {}
      }
      sourceFile = VFSFileFactory.getFileObject(temphtml);
      // Guarantees the queue exists before the first slide renders. It also makes doAfterBody take
      // the section-printing branch afterwards.
      setHaveSectionTag();
      try
      {
        // The counter advances only after a slide renders. Every failure leaves the loop by
        // throwing, mapped to the matching tag exception.
        _processContent();
        i++;
      }
      catch (DocumentProcessor.TimeOutException te)
      {
        throw new DocumentProcessTimeOutException(te.getTimeout());
      }
      catch (DocumentProcessor.RenderException ex)
      {
        throw new DocumentRenderException(ex.getMessage());
      }
      catch (DocumentProcessor.AuthenticationFailedException ex)
      {
        throw new AuthenticationFailedException(ex.getURL());
      } catch (ApplicationException ae) {
        throw ae;
      } catch (Throwable e) {
        throw new DocumentTagException(e);
      }
    }
    // Clearing both fields keeps doAfterBody's later emptiness check and processContent from
    // rendering the last slide file again as ordinary content.
    sourceFile = null;
    content = null;
  }
  
  public int doAfterBody()
    throws DocumentTagException
  {
    // A PowerPoint source skips the body entirely. Otherwise the buffered body is trimmed and
    // cleared, so it is not also written to the page.
    if ((sourceFile != null) && (isPPT())) {
      if ((htmlDir != null) && (System.getSecurityManager() != null)) {
        AccessController.checkPermission(new FilePermission(htmlDir.getAbsolutePath(), "write"));
      }
      _createSections();
    } else {
      content = bodyContent.getString().trim();
      bodyContent.clearBody();
    }
    boolean hasContent = (content != null) && (content.length() > 0);
    
    // A PDF form child needs a section tag to attach to; without one the tag fails before
    // encryption or rendering starts.
    if ((!isHaveSectionTag()) && (childPDFFormTag)) {
      throw new PDFFormException(RB.getString(PDFFormException.class, "cfpdfform.NoDocumentSectionWithPDFForm"));
    }
    try
    {
      setupEncrytion();
    } catch (ApplicationException ae) {
      throw ae;
    } catch (Exception e) {
      throw new DocumentTagException(e);
    }
    
    try
    {
      LicenseService licenseService = ServiceFactory.getLicenseService();
      // Under a standard license, rendering is serialised through the static semaphore. The flag
      // prevents acquiring the permit twice and guarantees the finally block releases it.
      if ((licenseService.isStandard()) && (!bSingleThreadInUse)) {
        taskwaiter.acquire();
        bSingleThreadInUse = true;
      }
      
      // Single-body mode: render the body, the URL or the file. When all three are missing,
      // EmptyBodyException is thrown.
      if ((!isHaveSectionTag()) && (!childPDFFormTag)) {
        if ((!hasContent) && (srcUrl == null) && (sourceFile == null))
          throw new EmptyBodyException();
        try {
          _processContent();
        }
        catch (DocumentProcessor.TimeOutException te)
        {
          throw new DocumentProcessTimeOutException(te.getTimeout());
        }
        catch (DocumentProcessor.RenderException ex)
        {
          throw new DocumentRenderException(ex.getMessage());
        }
        catch (DocumentProcessor.AuthenticationFailedException ex)
        {
          throw new AuthenticationFailedException(ex.getURL());
        } catch (ApplicationException ae) {
          throw ae;
        } catch (Throwable e) {
          // An oversized header or footer arrives wrapped as the cause of a generic error; it is
          // unwrapped so the user sees the specific size error.
          Throwable cause = e.getCause();
          if ((cause != null) && ((cause instanceof HeaderFooterDecoration.InvalidHeaderFooterSizeException)))
          {
            HeaderFooterDecoration.InvalidHeaderFooterSizeException hfEx = (HeaderFooterDecoration.InvalidHeaderFooterSizeException)cause;
            
            throw new DocumentInvalidHeaderFooterSizeException(hfEx.getType(), hfEx
              .getSize());
          }
          throw new DocumentTagException(e);
        }
      }
      else if ((docSections != null) && (!docSections.isEmpty())) {
        try {
          // The total page count must be known before any section prints, so page-number callbacks
          // can show it. Pages of an attached PDF form are added, e.g. sections of 3 and 2 pages
          // plus a 4-page form give 9.
          int totalPageNumber = 0;
          for (Iterator it = docSections.iterator(); it.hasNext();) {
            DocumentSection section = (DocumentSection)it.next();
            totalPageNumber += section.getSectiontotalpagecount();
          }
          
          if (childPDFFormTag) {
            totalPageNumber += getPdfCFDocumentProcessor().getNumPagesInPDFForm();
          }
          document.setTotalPageCount(totalPageNumber);
          for (Iterator it = docSections.iterator(); it.hasNext();) {
            DocumentSection section = (DocumentSection)it.next();
            try {
              printSection(section);
            } finally {
              // Each section is released and removed even when printing fails, so cleanup does not
              // release it again later.
              section.releaseStormBase();
              it.remove();
            }
          }
          
          _closeDocument();
        }
        catch (ApplicationException ae) {
          throw ae;
        } catch (Throwable e) {
          throw new DocumentTagException(e);
        }
      }
    }
    finally
    {
      // Runs on every exit path, including exceptions, so the semaphore permit and the slide temp
      // folder are never left behind.
      if (bSingleThreadInUse) {
        taskwaiter.release();
        bSingleThreadInUse = false;
      }
      if (bPPTProcessed)
        cleanupTempOutputDir();
    }
    return SKIP_BODY;
  }
  
  private void _closeDocument() {
    if (System.getSecurityManager() == null) {
      closeDocument();
    }
    else {
      AccessController.doPrivileged(new PrivilegedAction() {
        public Object run() {
          closeDocument();
          return null;
        }
      });
    }
  }
  
  private void closeDocument()
  {
    document.close();
  }
  
  private void _processContent()
    throws Exception
  {
    // Under a security manager the checked exception comes back wrapped in
    // PrivilegedActionException. It is unwrapped so callers' catches for timeout, render and
    // authentication errors still match.
    if (System.getSecurityManager() == null) {
      processContent();
    }
    else
    {
      try {
        AccessController.doPrivileged(new PrivilegedExceptionAction() {
          public Object run() throws Exception {
            processContent();
            return null;
          }
        });
      }
      catch (PrivilegedActionException e) {
        throw ((Exception)e.getException());
      }
    }
  }
  
  private void printSection(final DocumentSection section) throws Exception {
    if (System.getSecurityManager() == null) {
      section.print();
    }
    else {
      // PrivilegedAction cannot throw checked exceptions, so print failures are wrapped in
      // DocumentTagException inside the action.
      AccessController.doPrivileged(new PrivilegedAction() {
        public Object run() {
          try {
            section.print();
          } catch (Exception e) {
            throw new DocumentTagException(e);
          }
          
          return null;
        }
      });
    }
  }
  
  public void setHeaderContentProvider(HeaderFooterContentProvider header)
  {
    this.header = header;
  }
  
  public void setFooterContentProvider(HeaderFooterContentProvider footer)
  {
    this.footer = footer;
  }
  
  public HeaderFooterContentProvider getHeaderProvider()
  {
    return header;
  }
  
  public HeaderFooterContentProvider getFooterProvider()
  {
    return footer;
  }
  
  private void processContent()
    throws Exception
  {
    DocumentProcessor dr = new DocumentProcessor(urlConnSettings);
    // The request timeout is configured in seconds and converted to milliseconds, e.g. 60 becomes
    // 60000.
    if (ServiceFactory.getRuntimeService().timeoutRequests()) {
      long requestTimeOut = ServiceFactory.getRuntimeService().getRequestTimeoutLimit() * 1000L;
      dr.setRequestTimeOut(requestTimeOut);
    }
    if (docSectionProps != null)
    {
      dr.setDocSectionProps(docSectionProps);
    }
    dr.setDocumentProperties(docProperties);
    dr.setPageNoCallbackHandler(pageNoCallbackHandler);
    dr.setExporter(exporter);
    dr.setHeaderContentProvider(header);
    dr.setFooterContentProvider(footer);
    
    URL baseUrl;
    
    try
    {
      baseUrl = getBaseURL();
    } catch (Exception e) {
      throw new DocumentTagException(e);
    }
    
    // Priority order is body text first, then the resolved URL, then the local file. Every case
    // appends to docSections when a section queue is in use.
    if ((content != null) && (content.length() > 0)) {
      dr.processContent(content, baseUrl, charset, docSections);
    }
    else if (srcUrl != null) {
      dr.processContent(srcUrl, null, mimetype, baseUrl, docSections);
    }
    else {
      dr.processContent(sourceFile, null, mimetype, baseUrl, docSections);
    }
  }
  
  public int doEndTag()
    throws DocumentTagException
  {
    runGcIfRequired();
    OutputStream os = null;
    // System.setProperty rejects a null value, so a property that was originally absent is
    // restored as an empty string.
    if (http_agent == null) {
      System.setProperty("http.agent", "");
    }
    else {
      System.setProperty("http.agent", http_agent);
    }
    if (byteOut != null)
    {
      // When writing to a file, the bytes can also be stored in the named variable. Closing a
      // ByteArrayOutputStream leaves its contents readable, so toByteArray still works after
      // createDoc.
      if (filename != null) {
        try {
          os = getFileOutputStream(filename);
          createDoc(os, byteOut);
        } catch (Throwable e) {
          throw new DocumentTagException(e);
        } finally {
          if (os != null) {
            close(os);
          }
        }
        if (name != null) {
          pageContext.setAttribute(name, byteOut.toByteArray());
        }
      }
      else {
        try {
          // With no file and no variable, the document goes to the browser: cache headers are set,
          // include wrappers are unwrapped down to the real response, buffered page output is
          // discarded, and AbortException ends the page after the bytes are flushed.
          if (name == null) {
            HttpServletResponse res = (HttpServletResponse)pageContext.getResponse();
            res.setHeader("Expires", "0");
            res.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
            res.setHeader("Pragma", "public");
            ServletResponse resp = res;
            while ((resp instanceof JspWriterIncludeResponse)) {
              resp = ((JspWriterIncludeResponse)resp).getResponse();
            }
            if ((out instanceof CFOutput)) {
              ((CFOutput)out).clearAll();
            }
            if ((pageContext instanceof NeoPageContext)) {
              ((NeoPageContext)pageContext).setFlushOutput(false);
            }
            if (saveAsName != null) {
              res.setHeader("Content-disposition", "inline; filename=" + saveAsName);
            }
            if (format == DocumentService.PDF_FORMAT) {
              resp.setContentType("application/pdf");
            }
            else if (format == DocumentService.FLASHPAPER_FORMAT) {
              resp.setContentType("application/x-shockwave-flash");
            }
            os = resp.getOutputStream();
            createDoc(os, byteOut);
            os.flush();
            onTagEnd();
            throw new AbortException();
          }
          // With a variable name and no file, the raw bytes are stored and nothing is written to
          // the response.
          pageContext.setAttribute(name, byteOut.toByteArray());
        }
        catch (IOException e) {
          throw new DocumentTagException(e);
        }
      }
    }
    onTagEnd();
    return EVAL_PAGE;
  }
  
  private String[] convertPowerPoint()
  {
    PowerPointProcessor pptprocessor = new PowerPointProcessor();
    
    // Slide HTML lands in a fresh temp folder named after the deck. The page size reported by the
    // processor is kept in pptheight and pptwidth.
    String basename = PowerPointProcessor.getBaseName(sourceFile);
    createTempOutputDir(basename);
    pptprocessor.setOutputDirectory(htmlDir);
    
    String[] contents = pptprocessor.processPPT(sourceFile);
    
    pptheight = pptprocessor.getPageHeight();
    pptwidth = pptprocessor.getPageWidth();
    return contents;
  }
  
  private OutputStream getFileOutputStream(String filename) throws FileNotFoundException
  {
    return VFSFileFactory.getOutputStream(filename);
  }
  
  private void runGcIfRequired() {
    // Off unless the coldfusion.forcegc system property is exactly "true". The collection runs on
    // a separate thread only when the total heap exceeds the fixed threshold.
    String rungc = System.getProperty("coldfusion.forcegc", "false");
    if (rungc.equals("true")) {
      new Thread(new Runnable() {
        public void run() {
          Runtime runtime = Runtime.getRuntime();
          
          if (runtime.totalMemory() > 209715200L) {
            runtime.gc();
          }
        }
      }).start();
    }
  }
  
  private void createDoc(OutputStream os, ByteArrayOutputStream result)
    throws IOException
  {
    try
    {
      int size = result.size();
      byte[] mergedPDF = null;
      // With a PDF form child, the rendered bytes are merged with the form, and encryption is
      // applied during the merge. The merged length replaces the buffer size.
      if (childPDFFormTag) {
        mergedPDF = getPdfCFDocumentProcessor().mergePDF(result.toByteArray(), encryption, ownerpassword, userpassword, pdfPermissions);
        
        size = mergedPDF.length;
      }
      
      // Content length is set only when streaming to the response, that is when no target file is
      // set.
      if (filename == null) {
        response.setContentLength(size);
      }
      if (childPDFFormTag)
      {
        os.write(mergedPDF);
      }
      else {
        result.writeTo(os);
      }
    } finally {
      // The buffer is closed even when the write fails.
      close(byteOut);
    }
  }
  
  private void close(OutputStream os)
  {
    // Close failures only produce a warning, so a bad close never hides the result of the write
    // that came before.
    try
    {
      if (os != null) {
        os.close();
      }
    }
    catch (Throwable e) {
      warning(e.getMessage());
    }
  }
  
  private void setupDocument() throws Exception {
    // Centimetre values are divided by 2.54, e.g. a 21 cm custom width becomes about 8.27 in.
    // Custom sizes below 2 in are rejected, e.g. 5 cm becomes about 1.97 in and fails.
    boolean bInch = unit.equalsIgnoreCase("in");
    if (pagetype.equalsIgnoreCase("CUSTOM")) {
      if ((pageheight == 0.0D) || (pagewidth == 0.0D)) {
        throw new DocumentMissingPageSizeException();
      }
      double height = bInch ? pageheight : pageheight / 2.54D;
      double width = bInch ? pagewidth : pagewidth / 2.54D;
      if (height < 2.0D)
        throw new DocumentInvalidPageSizeException(pageheight+"");
      if (width < 2.0D)
        throw new DocumentInvalidPageSizeException(pagewidth+"");
      pagelayout.setPageheight(height);
      pagelayout.setPagewidth(width);
    }
    // Only margins given explicitly (not -1) are converted and applied. The margin object then
    // goes to the layout, which is validated when the properties are built.
    if (margintop != -1.0D) {
      margin.setTop(bInch ? margintop : margintop / 2.54D);
    }
    if (marginbottom != -1.0D) {
      margin.setBottom(bInch ? marginbottom : marginbottom / 2.54D);
    }
    if (marginleft != -1.0D) {
      margin.setLeft(bInch ? marginleft : marginleft / 2.54D);
    }
    if (marginright != -1.0D) {
      margin.setRight(bInch ? marginright : marginright / 2.54D);
    }
    pagelayout.setMargin(margin);
    try
    {
      // A fresh buffer is created for each document and handed to the properties, which render
      // into it.
      byteOut = new ByteArrayOutputStream();
      if (format == DocumentService.PDF_FORMAT) {
        docProperties = new PdfDocumentProperties(pagelayout, byteOut);
        Properties awtFontMapper = ServiceFactory.getDocumentService().getAwtFontMapper();
        Properties backupFontMapper = ServiceFactory.getDocumentService().getAwtFontMapperBak();
        DocumentFontMapper fontMapper;
        // The font mapper mode follows the fontembed attribute: "selective" uses mode 2, a true
        // value mode 0, a false value mode 1, together with the service's primary and backup AWT
        // font maps.
        if (fontembed.equalsIgnoreCase("selective")) {
          fontMapper = new DocumentFontMapper(2, awtFontMapper, backupFontMapper);
        }
        else {
          boolean embed = Cast._boolean(fontembed);
          if (embed) {
            fontMapper = new DocumentFontMapper(0, awtFontMapper, backupFontMapper);
          }
          else
          {
            fontMapper = new DocumentFontMapper(1, awtFontMapper, backupFontMapper);
          }
        }
        ((PdfDocumentProperties)docProperties).setFontMapper(fontMapper);
      }
      else if (format == DocumentService.FLASHPAPER_FORMAT) {
        docProperties = new FlashPaperDocumentProperties(pagelayout, byteOut);
      }
      
      LicenseService licenseService = ServiceFactory.getLicenseService();
      
      // Developer licenses must stamp a watermark. A missing watermark image is an error, not a
      // silent omission.
      if (licenseService.isDeveloper()) {
        Image waterMarkImage = getWaterMarkImage();
        if (waterMarkImage == null) {
          throw new DocumentInvalidWaterMarkFileException();
        }
        docProperties.setWatermarkImage(waterMarkImage);
      }
    } catch (DocumentMargin.InvalidMarginException e) {
      throw new DocumentInvalidMarginSizeException(e);
    } catch (DocumentPageLayout.MissingPageSizeException dme) {
      throw new DocumentMissingPageSizeException();
    }
  }
  
  private void adjustDocumentDimension() {
    // Standard page types drop the horizontal margins for slide output. Custom page types keep the
    // user's margins.
    if (!pagetype.equalsIgnoreCase("CUSTOM")) {
      margin.setLeft(0.0D);
      margin.setRight(0.0D);
    }
  }
  
  public boolean isOfficeDoc(String filename)
  {
    // The match is case-sensitive, so "Report.DOC" is not treated as an Office file.
    String[] extensions = { ".doc", ".ppt", ".xls", ".docx", ".pptx", ".xlsx", ".rtf", ".txt" };
    for (String e : extensions) {
      if (filename.endsWith(e)) {
        return true;
      }
    }
    return false;
  }
  
  public boolean isOOOnlyOfficeDoc(String filename) {
    // Unlike isOfficeDoc, this list has no .ppt or .txt, because those can also be handled without
    // OpenOffice.
    String[] extensions = { ".doc", ".xls", ".docx", ".xlsx", ".rtf", ".pptx" };
    for (String e : extensions) {
      if (filename.endsWith(e))
      {
        return true;
      }
    }
    return false;
  }
  
  private void getByteOut() {
    BufferedInputStream bis = null;InputStream fis = null;
    try {
      fis = VFSFileFactory.getInputStream(new File(filename));
      bis = new BufferedInputStream(fis);
      byteOut = new ByteArrayOutputStream();
      // Sizes the buffer from available() and fills it with one read into a fresh byteOut. Streams
      // are closed both on error and in finally.
      byte[] buffer = new byte[bis.available()];
      bis.read(buffer);
      byteOut.write(buffer);
    }
    catch (Exception e) {
      try
      {
        if (byteOut != null)
          byteOut.close();
        if (bis != null)
          bis.close();
        if (fis != null)
          fis.close();
      }
      catch (IOException e1) {}
    }
    finally
    {
      try
      {
        if (byteOut != null)
          byteOut.close();
        if (bis != null)
          bis.close();
        if (fis != null)
          fis.close(); } catch (IOException e1) {}
    }
  }
  
  private void setOOPDFExportProperties(OpenOfficeUNOHelper helper)
  {
    if (openPassword != null) {
      helper.setOpenPassword(openPassword);
    }
    // A PDF/A request sets only the PDF version; form field, tagging, forms type, password and
    // permission options are skipped.
    if (pdfa)
      helper.setPdfVersion(1);
    else {
      helper.setExportFormFields(formfields);
      helper.setTaggedPDF(tagged);
      // The forms type is matched ignoring case against four names. Anything else throws
      // InvalidFormsTypeException.
      if (formsType.equalsIgnoreCase("FDF")) {
        helper.setFormsType(0L);
      }
      else if (formsType.equalsIgnoreCase("PDF")) {
        helper.setFormsType(1L);
      }
      else if (formsType.equalsIgnoreCase("HTML")) {
        helper.setFormsType(2L);
      }
      else if (formsType.equalsIgnoreCase("XML")) {
        helper.setFormsType(3L);
      }
      else {
        throw new InvalidFormsTypeException(formsType);
      }
      
      // A user password turns on file encryption, with that password required to open the
      // document.
      if (userpassword != null) {
        helper.setEncryptFile(true);
        helper.setDocumentOpenPassword(userpassword);
      }
      boolean bPermissions = false;
      if (permissionsPassword != null) {
        helper.setRestrictPermissions(true);
        helper.setPermissionPassword(permissionsPassword);
        bPermissions = true;
      }
      // Permission flags apply only when a permissions password is set. For print and changes,
      // later entries overwrite earlier ones, e.g. "AllowPrinting,AllowDegradedPrinting" leaves
      // print at 1.
      if ((bPermissions) && (permissions != null)) {
        int print = 0;
        int changes = 0;
        Boolean allowcopy = Boolean.valueOf(false);
        Boolean accessibility = Boolean.valueOf(false);
        String[] permArr = permissions.split(",");
        for (int i = 0; i < permArr.length; i++) {
          String perm = permArr[i].trim();
          if (perm.equalsIgnoreCase("AllowPrinting"))
            print = 2;
          else if (perm.equalsIgnoreCase("AllowModifyContents"))
            changes = 4;
          else if (perm.equalsIgnoreCase("AllowCopy"))
            allowcopy = Boolean.valueOf(true);
          else if (perm.equalsIgnoreCase("AllowModifyAnnotations"))
            changes = 3;
          else if (perm.equalsIgnoreCase("AllowFillIn"))
            changes = 2;
          else if (perm.equalsIgnoreCase("AllowAssembly"))
            changes = 1;
          else if (perm.equalsIgnoreCase("AllowScreenReaders"))
            accessibility = Boolean.valueOf(true);
          else if (perm.equalsIgnoreCase("AllowDegradedPrinting"))
            print = 1;
          // The helper is updated after each entry, so the values left in place are those from the
          // last permission in the list.
          helper.setPrinting(print);
          helper.setChanges(changes);
          helper.setEnableCopyingOfContent(allowcopy.booleanValue());
          helper.setEnableTextAccessForAccessibilityTools(accessibility.booleanValue());
        }
      }
    }
  }
  
  private String getFileType(String filename) {
    String extension = "";
    try {
      // Uses the Swing chooser's type description for the error message. If that fails, it falls
      // back to the text after the last dot, e.g. "report.docx" gives "docx".
      JFileChooser fc = new JFileChooser();
      extension = fc.getTypeDescription(new File(filename));
    }
    catch (Exception e) {
      extension = filename.substring(filename.lastIndexOf('.') + 1, filename.length());
    }
    
    return extension;
  }
  
  private boolean isOpenOfficeAvailable() {
    return OpenOfficeUNOHelper.isOOAvailable();
  }
  
  private void exportWithOpenOffice() {
    // OpenOffice export only produces PDF, so a FlashPaper format with an Office source is
    // rejected.
    if (format != DocumentService.PDF_FORMAT) {
      String filetype = getFileType(srcfile);
      throw new FlashPaperNotSupportedException(filetype);
    }
    boolean deleteTemp = false;
    // A content-type probe gets the PDF MIME type and the page stops before any conversion runs.
    String conttype = request.getHeader("User-Agent");
    if ((conttype != null) && (conttype.equalsIgnoreCase("contype")))
    {
      response.setContentType("application/pdf");
      throw new AbortException();
    }
    
    if ((filename != null) && (!isOverwrite()) && (fileExists(filename))) {
      throw new DocumentFileExistsException(filename);
    }
    // Without a target file, the export goes to a randomly numbered temp PDF in the runtime temp
    // cache, which is deleted after being read.
    if (filename == null) {
      deleteTemp = true;
      Random r = new Random();
      filename = ServiceFactory.getRuntimeService().getTempCacheDirectory() + "/documentTag_" + (r.nextInt(1000000) + 1) + ".pdf";
    }
    
    OpenOfficeUNOHelper officehelper = new OpenOfficeUNOHelper(srcfile, filename);
    officehelper.setIsPDF(true);
    setOOPDFExportProperties(officehelper);
    
    // Success is judged by whether the output file exists after export; when it does not,
    // CouldNotCreatePDFException names the source.
    officehelper.doExport();
    // With name set the file is read into the variable; a temp file is then deleted.
    if ((filename != null) && (new File(filename).exists())) {
      if (name != null) {
        getByteOut();
        pageContext.setAttribute(name, byteOut.toByteArray());
        if (deleteTemp) {
          new File(filename).delete();
          filename = null;
        }
      }
      else if (deleteTemp) {
        OutputStream os = null;
        getByteOut();
        new File(filename).delete();
        // filename is cleared before createDoc, so createDoc treats the write as a response and
        // sets the content length.
        filename = null;
        HttpServletResponse res = (HttpServletResponse)pageContext.getResponse();
        res.setHeader("Expires", "0");
        res.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
        res.setHeader("Pragma", "public");
        ServletResponse resp = res;
        while ((resp instanceof JspWriterIncludeResponse)) {
          resp = ((JspWriterIncludeResponse)resp).getResponse();
        }
        if ((out instanceof CFOutput)) {
          ((CFOutput)out).clearAll();
        }
        if ((pageContext instanceof NeoPageContext)) {
          ((NeoPageContext)pageContext).setFlushOutput(false);
        }
        if (saveAsName != null) {
          res.setHeader("Content-disposition", "inline; filename=" + saveAsName);
        }
        resp.setContentType("application/pdf");
        try {
          os = resp.getOutputStream();
          createDoc(os, byteOut);
          os.flush();
        }
        catch (Exception writeException) {}
        
        onTagEnd();
        throw new AbortException();
      }
    }
    else {
      throw new CouldNotCreatePDFException(srcfile);
    }
  }
  
  public void release() {
    cleanup();
    super.release();
  }
  
  private void cleanup() {
    // Releases every queued section still held, for example after a failure in doAfterBody left
    // some unprinted.
    if ((docSections != null) && (docSections.size() != 0)) {
      for (int i = 0; i < docSections.size(); i++) {
        DocumentSection section = (DocumentSection)docSections.get(i);
        section.releaseStormBase();
      }
      docSections = null;
    }
    sourceFile = null;
    mimetype = null;
    
    proxyHost = null;
    proxyPort = 80;
    proxyUser = null;
    proxyPassword = null;
    authUser = null;
    authPassword = null;
    
    // Every attribute goes back to a starting value, so a reused handler does not carry over
    // passwords, sources or output from the last use.
    filename = null;
    overwrite = false;
    name = null;
    format = DocumentService.PDF_FORMAT;
    baseurl = null;
    charset = null;
    
    pagetype = "LETTER";
    pagewidth = -1.0D;
    pageheight = -1.0D;
    orientation = "portrait";
    margintop = -1.0D;
    marginbottom = -1.0D;
    marginleft = -1.0D;
    marginright = -1.0D;
    unit = "in";
    
    content = null;
    byteOut = null;document = null;
    
    bHaveSectionTag = false;
    
    docSections = null;
    
    // Reset to the field default of true.
    backgroundvisible = true;
    fontembed = "yes";
    encryption = "none";
    ownerpassword = null;
    userpassword = null;
    permissions = null;
    
    bSingleThreadInUse = false;
    
    src = null;
    srcUrl = null;
    srcfile = null;
    bookmark = false;
    printAllFrames = false;
    saveAsName = null;
    footer = null;
    header = null;
    
    childPDFFormTag = false;
    pdfCFDocumentProcessor = null;
    pdfFormPageCount = 0;
    pageNoCallbackHandler = null;
    tagged = false;
    pdfa = false;
    formfields = true;
    formsType = "FDF";
    permissionsPassword = null;
    openPassword = "";
  }
  
  public void doFinally()
  {
    // Runs even when the tag throws, so sections and settings are cleared on error paths as well.
    cleanup();
  }
  
  public boolean hasChildPDFFormTag()
  {
    return childPDFFormTag;
  }
  
  public void setChildPDFFormTag(boolean childPDFFormTag) {
    this.childPDFFormTag = childPDFFormTag;
  }
  
  public PDFFormCFDocProcessor getPdfCFDocumentProcessor() {
    // Created lazily and bound to the document made in doStartTag, so it is only usable after
    // doStartTag has run.
    if (pdfCFDocumentProcessor == null) {
      pdfCFDocumentProcessor = new PDFFormCFDocProcessor(document);
    }
    return pdfCFDocumentProcessor;
  }
  
  public int getPdfFormPageCount() {
    return pdfFormPageCount;
  }
  
  public void setPdfFormPageCount(int pdfFormPageCount) {
    this.pdfFormPageCount = pdfFormPageCount;
  }
  
  private void setupEncrytion() throws Exception {
    // Encryption is applied to the properties only for plain PDF output. With a form child,
    // createDoc passes the same settings to the merge instead.
    if ((!childPDFFormTag) && (format == DocumentService.PDF_FORMAT) && 
      (!encryption.equalsIgnoreCase("none"))) {
      PdfDocumentProperties pdfDocProperties = (PdfDocumentProperties)docProperties;
      pdfDocProperties.setPdfPermission(pdfPermissions);
      pdfDocProperties.setUserPassword(userpassword);
      pdfDocProperties.setOwnerPassword(ownerpassword);
      try {
        // A permission the chosen strength cannot grant is reported as
        // DocumentNotAllowedEncryptionPermission.
        pdfDocProperties.setEncryption(encryption);
      }
      catch (InvalidEncryptionPermission invalidEncryptionPermission) {
        throw new DocumentNotAllowedEncryptionPermission();
      }
    }
  }
  
  /**
   * Thrown when an Office source is converted with a non-PDF format; carries the file type text.
   */
  public static class FlashPaperNotSupportedException extends ApplicationException {
    public String format;
    
    public FlashPaperNotSupportedException(String format) {
      this.format = format;
    }
  }
  
  /**
   * Thrown when OpenOffice export leaves no output file; carries the source path.
   */
  public static class CouldNotCreatePDFException extends ApplicationException {
    public String srcfile;
    
    public CouldNotCreatePDFException(String srcFile) {
      srcfile = srcFile;
    }
  }
  
  /**
   * Thrown when an OpenOffice-only file type is given and OpenOffice is not available.
   */
  public static class OpenOfficeNotFoundException extends ApplicationException {
    public String format;
    
    public OpenOfficeNotFoundException(String format) {
      this.format = format;
    }
  }
  
  /**
   * Thrown when a PowerPoint conversion yields no slides; carries the deck's file name.
   */
  public static class EmptyPPTException extends ApplicationException {
    public String filename;
    
    public EmptyPPTException(String filename) {
      this.filename = filename;
    }
  }
  
  /**
   * Thrown when the forms type for OpenOffice export is not one of the four accepted names.
   */
  public static class InvalidFormsTypeException extends ApplicationException {
    public String formstype;
    
    public InvalidFormsTypeException(String formstype) {
      this.formstype = formstype;
    }
  }
  
  /**
   * Thrown in single-body mode when there is no body text, URL or source file.
   */
  public static class EmptyBodyException extends ApplicationException {}
  
  /**
   * Thrown by setPagetype when the layout rejects the page type name.
   */
  public static class DocumentInvalidPageTypeException extends ApplicationException {
    public String pagetype;
    
    public DocumentInvalidPageTypeException(String pagetype) {
      this.pagetype = pagetype;
    }
  }
  
  /**
   * Thrown by initURLConnectionSettings when the proxy socket cannot be opened; keeps the I/O
   * error as its cause.
   */
  public static class ProxyConnectionException extends ApplicationException {
    public String host;
    public int port;
    
    public ProxyConnectionException(String host, int port, Throwable e) {
      super(e);
      this.host = host;
      this.port = port;
    }
  }
}
