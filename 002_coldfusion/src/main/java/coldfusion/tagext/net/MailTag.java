/*
 * Implements the cfmail body tag. Attribute setters normalise addresses and content types into
 * fields. doStartTag stamps the start time, reads the failover licence flag and, unless processing
 * is deferred, calls processAttributes: that builds a MailImpl through validate, has the mail
 * spool service check it, attaches a file and sets the X-Mailer header. After each body
 * evaluation, doAfterBody adds the rendered text as a part when the message has no parts yet, then
 * passes the MailImpl to the spool service. Request timeouts are checked between stages, and
 * cleanup resets the attribute fields on both doFinally and release.
 */
package coldfusion.tagext.net;

import coldfusion.Version;
import coldfusion.log.Logger;
import coldfusion.mail.HostImpl;
import coldfusion.mail.MailAttachmentException;
import coldfusion.mail.MailHeaderException;
import coldfusion.mail.MailImpl;
import coldfusion.mail.MailSessionException;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.LicenseService;
import coldfusion.server.MailSpoolService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.tagext.OutputException;
import coldfusion.tagext.ResourceNotFoundException;
import coldfusion.tagext.io.OutputTag;
import coldfusion.util.RB;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.Permission;

import javax.mail.internet.InternetAddress;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class MailTag extends OutputTag implements BodyTag {
  /**
   * Default X-Mailer header value; cleanup restores it.
   */
  public static final String DEFAULT_MAILER_ID = "ColdFusion " + Version.getMajor() + " Application Server";
  
  private static final GenericTagPermission tp = new GenericTagPermission("cfmail");
  
  protected static final int INVALID_PORT = -1;
  
  protected static final int DEF_PORT = 25;
  
  protected static final int DEF_TIMEOUT = -1;
  
  protected static final String DEF_PRIORITY = "3";
  
  protected String host = null;
  
  /**
   * -1 means no port attribute; validate only calls impl.setPort for values above -1, but passes
   * the raw value to HostImpl.parseServer either way.
   */
  protected int port = -1;
  
  protected String sender = null;
  
  protected String recipient = null;
  
  protected String cc = null;
  
  protected String bcc = null;
  
  protected String replyTo = null;
  
  protected String failTo = null;
  
  protected String subject = null;
  
  /**
   * -1 means unset; validate forwards the timeout to MailImpl only when it differs from -1.
   */
  protected int timeout = -1;
  
  protected String type;
  
  protected String attach;
  
  protected String mailerid = DEFAULT_MAILER_ID;
  
  /**
   * "3" is the normal priority; validate writes an X-Priority header only when the value differs
   * from this string.
   */
  protected String priority = "3";
  
  protected boolean debug = false;
  
  /**
   * Tri-state: null leaves MailImpl's own spool setting untouched, and only an explicit attribute
   * overrides it.
   */
  protected Boolean spoolEnable = null;
  
  /**
   * Overwritten from the licence service in doStartTag before attributes are processed; when
   * false, validate keeps only the first parsed server.
   */
  protected boolean allowFailover = false;
  
  protected int wrapText = -1;
  
  protected String username = null;
  
  protected String password = null;
  
  protected String charset = null;
  
  /**
   * Set through ContainsOutputTag; together with the query, it decides whether doAfterBody asks
   * the parent to loop the body again.
   */
  private boolean containsOutputTag = false;
  
  /**
   * Zero until doStartTag runs, so getElapsedTime before the start returns the full current epoch
   * millisecond count.
   */
  private long startTime = 0L;
  
  private boolean useTLS = false;
  
  private boolean useSSL = false;
  
  /**
   * Tri-state: null means no remove attribute. isRemoveAttachment reads null as false, while
   * processAttributes passes the raw Boolean, including null, to setAttachment.
   */
  private Boolean removeAttachment = null;
  
  public Boolean getRemoveAttachment() { return this.removeAttachment; }
  
  public boolean isRemoveAttachment() { return (this.removeAttachment != null && this.removeAttachment.booleanValue()); }
  
  public void setRemove(boolean remove) { this.removeAttachment = Boolean.valueOf(remove); }
  
  private Boolean sign = null;
  
  private String keystore = null;
  
  private String keyalias = null;
  
  private String keystorePassword = null;
  
  private String keyPassword = null;
  
  /**
   * Built fresh by validate on each processAttributes call; null before that and after cleanup.
   */
  protected MailImpl impl = null;
  
  /**
   * Clears tag state before the parent release so the pooled instance starts from defaults.
   */
  public void release() {
    cleanup();
    super.release();
  }
  
  public void doFinally() {
    super.doFinally();
    cleanup();
  }
  
  private void cleanup() {
    this.host = null;
    this.port = -1;
    this.sender = null;
    this.recipient = null;
    this.cc = null;
    this.bcc = null;
    this.replyTo = null;
    this.failTo = null;
    this.subject = null;
    // The inherited query is cleared here as well, so a later use of this instance does not loop
    // over a previous query.
    this.query = null;
    this.timeout = -1;
    this.username = null;
    this.password = null;
    this.charset = null;
    this.spoolEnable = null;
    this.wrapText = -1;
    this.containsOutputTag = false;
    this.allowFailover = false;
    this.type = null;
    this.attach = null;
    this.mailerid = DEFAULT_MAILER_ID;
    this.priority = "3";
    this.debug = false;
    this.startTime = 0L;
    this.useTLS = false;
    this.useSSL = false;
    this.removeAttachment = null;
    this.sign = null;
    this.keystore = null;
    this.keystorePassword = null;
    this.keyPassword = null;
    this.keyalias = null;
    this.impl = null;
  }
  
  protected MailImpl getMailImpl() { return this.impl; }
  
  public void ContainsOutputTag(boolean flag) { this.containsOutputTag = flag; }
  
  protected Permission getPermission() { return (Permission)tp; }
  
  public void setServer(String server) { this.host = server; }
  
  public String getServer() { return this.host; }
  
  public void setPort(int port) { this.port = port; }
  
  public int getPort() { return this.port; }
  
  /**
   * Closes an unterminated angle bracket before storing. For example, "A <b" has "<" at index 2
   * and no ">", so it becomes "A <b>"; "A <b> <c" has its last ">" before its last "<", so ">" is
   * appended too. Semicolons then become commas, like the recipient setters.
   */
  public void setFrom(String from) {
    int index = from.lastIndexOf("<");
    if (index != -1) {
      int eIndex = from.lastIndexOf(">");
      if (eIndex == -1 || eIndex < index)
        from = from + ">"; 
    } 
    this.sender = from.replace(';', ',');
  }
  
  public String getFrom() { return this.sender; }
  
  public void setSubject(String subject) { this.subject = subject; }
  
  public String getSubject() { return this.subject; }
  
  public void setTimeout(int timeout) { this.timeout = timeout; }
  
  public int getTimeout() { return this.timeout; }
  
  /**
   * Semicolons become commas so either separator yields a comma-separated list for
   * MailImpl.setInternetAddress; a null argument throws NullPointerException from replace.
   */
  public void setTo(String addr) { this.recipient = addr.replace(';', ','); }
  
  public String getTo() { return this.recipient; }
  
  public void setCc(String addr) { this.cc = addr.replace(';', ','); }
  
  public String getCc() { return this.cc; }
  
  public void setBcc(String addr) { this.bcc = addr.replace(';', ','); }
  
  public String getBcc() { return this.bcc; }
  
  public void setReplyTo(String addr) { this.replyTo = addr.replace(';', ','); }
  
  /**
   * Unlike the other address setters, this stores the value without semicolon conversion and
   * validate passes it on as a plain string.
   */
  public void setFailTo(String addr) { this.failTo = addr; }
  
  /**
   * An empty value, PLAIN or TEXT (any case) maps to text/plain and HTML to text/html; anything
   * else, such as multipart/alternative, is stored verbatim and later checked in doAfterBody.
   */
  public void setType(String type) {
    if (type.length() == 0 || type.equalsIgnoreCase("PLAIN") || type.equalsIgnoreCase("TEXT")) {
      this.type = "text/plain";
    } else if (type.equalsIgnoreCase("HTML")) {
      this.type = "text/html";
    } else {
      this.type = type;
    } 
  }
  
  public String getType() { return this.type; }
  
  public void setMimeattach(String attachment) { this.attach = attachment; }
  
  public Object getMimeattach() { return this.attach; }
  
  public void setMailerid(String mailerid) { this.mailerid = mailerid; }
  
  public String getMailerid() { return this.mailerid; }
  
  public void setPriority(String pri) { this.priority = pri; }
  
  public String getPriority() { return this.priority; }
  
  public void setSpoolenable(boolean enable) { this.spoolEnable = Boolean.valueOf(enable); }
  
  public void setWrapText(int wrapText) { this.wrapText = wrapText; }
  
  public int getWrapText() { return this.wrapText; }
  
  public void setUsername(String username) { this.username = username; }
  
  public String getUsername() { return this.username; }
  
  public void setPassword(String password) { this.password = password; }
  
  public void setUseTLS(boolean useTLS) { this.useTLS = useTLS; }
  
  public void setUseSSL(boolean useSSL) { this.useSSL = useSSL; }
  
  public void setDebug(boolean debug) { this.debug = debug; }
  
  public boolean isDebug() { return this.debug; }
  
  public void setCharset(String charset) { this.charset = charset; }
  
  public String getCharset() { return this.charset; }
  
  public long getElapsedTime() { return System.currentTimeMillis() - this.startTime; }
  
  public void setSign(boolean sign) { this.sign = Boolean.valueOf(sign); }
  
  public String getKeystore() { return this.keystore; }
  
  /**
   * Checks the keystore path when the attribute is set, so a missing file fails before any mail is
   * built, with the path carried in the exception.
   */
  public void setKeystore(String keystore) {
    File keystoreFile = new File(keystore);
    if (!keystoreFile.exists())
      throw new KeyStoreNotFoundException(keystore); 
    this.keystore = keystore;
  }
  
  public String getKeyalias() { return this.keyalias; }
  
  public void setKeyalias(String keyalias) { this.keyalias = keyalias; }
  
  public String getKeystorePassword() { return this.keystorePassword; }
  
  public void setKeystorePassword(String keystorePassword) { this.keystorePassword = keystorePassword; }
  
  public String getKeyPassword() { return this.keyPassword; }
  
  public void setKeyPassword(String keyPassword) { this.keyPassword = keyPassword; }
  
  /**
   * Builds a fresh MailImpl from the attributes. A recipient that is missing, empty or unparsable is
   * logged to the mail spool log and rejected.
   */
  protected void validate() throws JspException {
    MailSpoolService ms = ServiceFactory.getMailSpoolService();
    this.impl = new MailImpl();
    // A missing charset attribute takes the runtime's default mail charset, which is then used for
    // content type, sender encoding and body parts.
    if (this.charset == null)
      this.charset = RuntimeServiceImpl.getDefaultMailCharset(); 
    // Probe the charset so an unsupported one fails early.
    try {
      "hi".getBytes(this.charset);
    } catch (UnsupportedEncodingException e) {
      // Reported with the same invalid-encoding exception type the HTTP tag uses.
      throw new HttpTag.InvalidCharacterEncodingException(e.getMessage());
    } 
    if (this.type == null) {
      this.impl.setContentType("text/plain", this.charset);
    } else {
      this.impl.setContentType(this.type, this.charset);
    } 
    if (this.port > -1)
      this.impl.setPort(this.port); 
    if (this.timeout != -1)
      this.impl.setTimeout(this.timeout); 
    if (this.username != null && this.password != null) {
      this.impl.setUsername(this.username);
      this.impl.setPassword(this.password);
    } 
    if (this.host != null) {
      // The server string may yield several hosts; each one receives the tag-level port,
      // credentials, timeout and TLS/SSL flags as defaults.
      HostImpl[] hosts = HostImpl.parseServer(this.host, this.port, this.username, this.password, this.timeout, Boolean.valueOf(this.useTLS), Boolean.valueOf(this.useSSL));
      // Without the failover licence, a server string that yields two or more hosts is cut to the
      // first one, and a warning goes to the coldfusion.mail log.
      if (!this.allowFailover && hosts.length > 1) {
        hosts = new HostImpl[] { hosts[0] };
        Logger logger = ServiceFactory.getLoggingService().getLogger("coldfusion.mail");
        logger.warn(RB.getString(MailTag.class, "MailTag.noFailover"));
      } 
      this.impl.setServers(hosts);
      this.impl.setUseTLS(this.useTLS);
      this.impl.setUseSSL(this.useSSL);
    } 
    if (this.subject != null)
      this.impl.setSubject(this.subject); 
    if (this.sender != null) {
      InternetAddress[] fromAddress = MailImpl.setInternetAddress(this.sender);
      // Uses the first parsed address when parsing succeeds and the sender is not blank; otherwise
      // the raw sender becomes the personal name of an address with an empty address part, encoded
      // in the charset.
      if (fromAddress != null && this.sender.trim().length() > 0) {
        this.impl.setSender(fromAddress[0]);
      } else {
        try {
          InternetAddress addr = new InternetAddress("", this.sender, this.charset);
          this.impl.setSender(addr);
        } catch (UnsupportedEncodingException e) {
          throw new JspException(e);
        } 
      } 
    } 
    InternetAddress[] rs = null;
    if (this.recipient != null)
      rs = MailImpl.setInternetAddress(this.recipient); 
    // The recipient gates everything below: cc, bcc, reply-to, priority and signing are only
    // applied when at least one recipient parsed.
    if (rs != null && rs.length > 0) {
      this.impl.setRecipient(rs);
      if (this.cc != null)
        this.impl.setCc(MailImpl.setInternetAddress(this.cc)); 
      if (this.bcc != null)
        this.impl.setBcc(MailImpl.setInternetAddress(this.bcc)); 
      if (this.replyTo != null)
        this.impl.setReplyTo(MailImpl.setInternetAddress(this.replyTo)); 
      if (this.failTo != null)
        this.impl.setFailTo(this.failTo); 
      if (this.spoolEnable != null)
        this.impl.setSpoolEnable(this.spoolEnable.booleanValue()); 
      this.impl.setWrapText(this.wrapText);
      this.impl.setUsername(this.username);
      this.impl.setPassword(this.password);
      this.impl.setDebug(this.debug);
      // Maps words to X-Priority numbers, ignoring case: highest/urgent to 1, high to 2, normal to
      // 3, low to 4, lowest/non-urgent to 5. Other values such as "7" are sent unchanged. The
      // field itself is overwritten, and "normal" still produces a header because the test runs
      // before mapping.
      if (!"3".equals(this.priority)) {
        if ("highest".equalsIgnoreCase(this.priority) || "urgent".equalsIgnoreCase(this.priority)) {
          this.priority = "1";
        } else if ("high".equalsIgnoreCase(this.priority)) {
          this.priority = "2";
        } else if ("normal".equalsIgnoreCase(this.priority)) {
          this.priority = "3";
        } else if ("low".equalsIgnoreCase(this.priority)) {
          this.priority = "4";
        } else if ("lowest".equalsIgnoreCase(this.priority) || "non-urgent".equalsIgnoreCase(this.priority)) {
          this.priority = "5";
        }  
        try {
          this.impl.setHeader("X-Priority", this.priority);
        } catch (Exception ex) {
          throw new MailHeaderException(ex);
        } 
      } 
      // Signing with a keystore requires a non-empty keystore password; sign with no keystore, or
      // without sign true, passes this check.
      if (this.sign != null && this.sign.booleanValue() && this.keystore != null && (this.keystorePassword == null || this.keystorePassword.length() == 0))
        throw new InvalidSignAttributesException(); 
      this.impl.setSign(this.sign);
      this.impl.setKeystoreFile(this.keystore);
      this.impl.setKeystorePassword(this.keystorePassword);
      this.impl.setKeyPassword(this.keyPassword);
      this.impl.setKeyalias(this.keyalias);
    } else {
      // The message of this exception is written to the spool log before it is thrown.
      InvalidTagAttributeException e = new InvalidTagAttributeException("CFMAIL", "to", this.recipient);
      ms.writeToLog(e.getMessage(), true);
      throw e;
    } 
  }
  
  /**
   * Returns 0 (SKIP_BODY) when the parent skips the body and 2 (EVAL_BODY_BUFFERED) otherwise, so
   * the body is buffered for doAfterBody.
   */
  public int doStartTag() throws JspException {
    this.startTime = System.currentTimeMillis();
    onTagStart();
    LicenseService ls = ServiceFactory.getLicenseService();
    // Must precede processAttributes, because validate trims the host list based on this flag.
    this.allowFailover = ls.allowFastMail();
    if (!this.deferAttributeProcessing)
      processAttributes(); 
    checkTimeout();
    return (super.doStartTag() == 0) ? 0 : 2;
  }
  
  /**
   * Puts the buffered body into cfoutput mode so expressions in it are evaluated; doEndTag
   * switches it back off.
   */
  public void doInitBody() throws JspException {
    if (this.bodyContent instanceof CFOutput)
      ((CFOutput)this.bodyContent).cfoutput(true); 
  }
  
  public void processAttributes() throws JspException {
    // validate must run first, because the spool service check and the attachment both operate on
    // the MailImpl it creates.
    validate();
    checkTimeout();
    try {
      MailSpoolService ms = ServiceFactory.getMailSpoolService();
      ms.validate(this.impl);
    } catch (MailSessionException e) {
      throw e;
    } catch (Exception ex) {
      throw new MailSessionException(ex);
    } 
    // The attachment is tried as a file path first, then resolved as a web path through the
    // servlet context; if neither is a regular file, ResourceNotFoundException names the original
    // value.
    if (this.attach != null) {
      File file = new File(this.attach);
      if (file.isFile()) {
        try {
          this.impl.setAttachment(file, this.removeAttachment);
        } catch (Exception ex) {
          throw new MailAttachmentException(ex);
        } 
      } else {
        file = new File(this.pageContext.getServletContext().getRealPath(this.attach));
        if (!file.isFile())
          throw new ResourceNotFoundException(this.attach); 
        try {
          this.impl.setAttachment(file, this.removeAttachment);
        } catch (Exception ex) {
          throw new MailAttachmentException(ex);
        } 
      } 
    } 
    try {
      this.impl.setHeader("X-Mailer", this.mailerid);
    } catch (Exception ex) {
      throw new MailHeaderException(ex);
    } 
  }
  
  /**
   * Adds the rendered body as a part only if the message has no parts yet. A declared multipart/
   * content type without parts is rejected with MultipartException, because raw body text cannot
   * form a multipart message.
   */
  public int doAfterBody() throws JspException {
    MailSpoolService ms = ServiceFactory.getMailSpoolService();
    if (!this.impl.isMultipart()) {
      String ct = this.impl.getContentType();
      if (ct.toLowerCase().startsWith("multipart/"))
        throw new MultipartException(); 
      try {
        this.impl.addPart(this.bodyContent.getString(), this.type, this.charset, this.wrapText);
        // Clearing the buffer keeps the next body evaluation from appending to text already added.
        this.bodyContent.clearBody();
      } catch (Exception ex) {
        throw new OutputException(ex);
      } 
    } 
    // The same MailImpl is passed to the spool service on every pass through this method.
    ms.storeMail(this.impl);
    checkTimeout();
    // Repeats the body through the parent only when a query is set and either grouping is active
    // or the body holds no nested output tag; otherwise 0 ends the body.
    if (this.query != null && (this.group != null || !this.containsOutputTag))
      return super.doAfterBody(); 
    return 0;
  }
  
  public int doEndTag() throws JspException {
    if (this.bodyContent instanceof CFOutput)
      ((CFOutput)this.bodyContent).cfoutput(false); 
    onTagEnd();
    return super.doEndTag();
  }
  
  public class MultipartException extends ApplicationException {
    MultipartException() {}
  }
  
  public class MailFileAttachException extends ApplicationException {}
  
  public class MailBodyException extends ApplicationException {
    MailBodyException(Throwable ex) { super(ex); }
  }
  
  public static class KeyStoreNotFoundException extends ApplicationException {
    public String filename;
    
    public KeyStoreNotFoundException(String filename) { this.filename = filename; }
  }
  
  public static class InvalidSignAttributesException extends ApplicationException {}
  
  /**
   * Called between stages so a request past its time limit stops before further mail work,
   * reporting this tag's name.
   */
  public void checkTimeout() throws RequestTimedOutException {
    if (RequestMonitor.isRequestTimedOut())
      throw new RequestTimedOutException(tagNameFromClass()); 
  }
}
