package coldfusion.tagext.net;

import coldfusion.log.Logger;
import coldfusion.mail.HostImpl;
import coldfusion.mail.MailImpl;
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
import coldfusion.tagext.io.OutputTag;
import coldfusion.util.RB;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.Permission;

import javax.mail.internet.InternetAddress;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * JSP body tag behind cfmail that builds one MailImpl from its attributes, adds the evaluated body
 * as a part and hands the message to the mail spool service; when a query is set, the parent tag
 * decides whether the body runs again.
 */
public class MailTag extends OutputTag implements BodyTag {
	
	private static final GenericTagPermission tp = new GenericTagPermission("cfmail");
	protected static final int INVALID_PORT = -1;
	protected static final int DEF_PORT = 25;
	protected static final int DEF_TIMEOUT = -1;
	protected String host = null;
	/**
	 * INVALID_PORT (-1) means no port was given, so validate() leaves the MailImpl port untouched
	 * and only passes the raw value to HostImpl.parseServer.
	 */
	protected int port = INVALID_PORT;
	protected String sender = null;
	protected String recipient = null;
	protected String cc = null;
	protected String bcc = null;
	protected String replyTo = null;
	protected String failTo = null;
	protected String subject = null;
	protected int timeout = DEF_TIMEOUT;
	protected String type;
	protected String attach;
	protected String mailerid = "ColdFusion MX Application Server";
	protected boolean debug = false;
	protected boolean spoolEnable = true;
	protected boolean allowFailover = false;
	protected int wrapText = -1;
	protected String username = null;
	protected String password = null;
	protected String charset = null;
	private boolean containsOutputTag = false;
	private long startTime = 0;
	protected MailImpl impl = null;
	/**
	 * Records whether setSpoolenable was called at all, so an unset attribute leaves the MailImpl
	 * spool setting as it is instead of forcing true.
	 */
	private boolean spoolset = false;
	
	
	/**
	 * Resets the tag state so the handler can be reused
	 */
	public void release() {
		// Every field goes back to its declared initial value so a pooled handler carries no
		// address, credential or flag into the next use.
		host = null;
		port = INVALID_PORT;
		sender = null;
		recipient = null;
		cc = null;
		bcc = null;
		replyTo = null;
		failTo = null;
		subject = null;
		query = null;
		timeout = DEF_TIMEOUT;
		username = null;
		password = null;
		charset = null;
		spoolset = false;
		spoolEnable = true;
		wrapText = -1;
		containsOutputTag = false;
		allowFailover = false;
		type = null;
		attach = null;
		mailerid = "ColdFusion MX Application Server";
		debug = false;
		startTime = 0;

		super.release();
	}

	protected MailImpl getMailImpl(){
		return impl;
	}
	
	public void ContainsOutputTag(boolean flag){
		this.containsOutputTag = flag;
	}
		
	protected Permission getPermission() {
		return tp;
	}
	
	/**
	 * Sets the host server value with @param h
	 */
	public void setServer(String h) {
		host = h;
	}

	/**
	 * Returns the host server value
	 */
	public String getServer() {
		return host;
	}

	/**
	 * Sets the host port value with @param p
	 */
	public void setPort(int p) {
		port = p;
	}

	/**
	 * Returns the host port value
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Sets the sender address with @param o
	 */
	public void setFrom(String o) {
		int index = o.lastIndexOf("<");
                if(index != -1){
                    int eIndex = o.lastIndexOf(">");
                    if(eIndex == -1 || eIndex < index){
                        o = o + ">";
                    }
                }
		// Semicolons become commas so either can separate a list of addresses; the To, CC, BCC and
		// ReplyTo setters do the same, while setFailTo keeps its value as given.
		sender = o.replace(';', ',');
	}

	/**
	 * Returns the sender address
	 */
	public String getFrom() {
		return sender;
	}

	/**
	 * Sets the subject value with @param s
	 */
	public void setSubject(String s) {
		subject = s;
	}

	/**
	 * Returns the subject value
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * Sets the timeout value with @param t
	 */
	public void setTimeout(int t) {
		timeout = t;
	}

	/**
	 * Returns the timeout value
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Sets the To address with @param addr
	 */
	public void setTo(String addr) {
		recipient = addr.replace(';', ',');
	}

	/**
	 * Returns To address
	 */
	public String getTo() {
		return recipient;
	}

	/**
	 * Sets the CC address with @param addr
	 */
	public void setCc(String addr) {
		cc = addr.replace(';', ',');
	}

	/**
	 * Returns the CC address
	 */
	public String getCc() {
		return cc;
	}

	/**
	 * Sets the BCC address with @param addr
	 */
	public void setBcc(String addr) {
		bcc = addr.replace(';', ',');
	}

	/**
	 * Returns the BCC address
	 */
	public String getBcc() {
		return bcc;
	}

	/**
	 * Sets the ReplyTo address with @param addr
	 */
	public void setReplyTo(String addr) {
		replyTo = addr.replace(';', ',');
	}

	/**
	 * Sets the FailTo address with @param addr
	 */
	public void setFailTo(String addr) {
		failTo = addr;
	}

	/**
	 * Sets the type with @param s
	 */
	public void setType(String s) {
		// An empty value, PLAIN or TEXT gives text/plain and HTML gives text/html, ignoring case;
		// any other value is kept as a literal content type.
		if (s.length() == 0 || s.equalsIgnoreCase("PLAIN")|| s.equalsIgnoreCase("TEXT"))
			type = "text/plain";
		else if (s.equalsIgnoreCase("HTML"))
			type = "text/html";
		else
			type = s;
	}

	/**
	 * Returns the type of the mail
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the path of the file to attach with @param s
	 */
	public void setMimeattach(String s) {
		attach = s;
	}

	/**
	 * Returns the path of the file to attach
	 */
	public String getMimeattach() {
		return attach;
	}

	/**
	 * Sets the mailerid with @param s
	 */
	public void setMailerid(String s) {
		mailerid = s;
	}

	/**
	 * Returns the mailerid
	 */
	public String getMailerid() {
		return mailerid;
	}

	/**
	 * Sets the status of spooling  with @param b [TRUE /FALSE]
	 */
	public void setSpoolenable(boolean b) {
		spoolset = true;
		spoolEnable = b;
	}

	/**
	 * returns the status of spooling [TRUE/FALSE]
	 */
	public boolean isSpoolenable() {
		return spoolEnable;
	}

	public void setWrapText(int wrapText) {
		this.wrapText = wrapText;
	}

	public int getWrapText() {
		return wrapText;
	}

	/**
	 * Sets the username
	 */
	public void setUsername(String u) {
		username = u;
	}

	/**
	 * Returns the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Sets the password for username
	 */
	public void setPassword(String p) {
		password = p;
	}

	/**
	 * sets debug value
	 */
	public void setDebug(boolean d) {
		debug = d;
	}

	/**
	 * Returns the debug value
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * Set the mail charset
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * Return the mail charset
	 */
	public String getCharset() {
		return this.charset;
	}

	/**
	 * Return the  elapse time
	 */
	public long getElapsedTime() {
		return System.currentTimeMillis() - startTime;
	}

	/**
	 * Validation all the attributes
	 * @exception throw the exceptions when the validation get failed
	 */
	protected void validate() throws JspException {
		// A new MailImpl is built on every call, so validate() must run before any method that
		// reads impl.
		MailSpoolService ms = ServiceFactory.getMailSpoolService();
		impl = new MailImpl();
		if( this.charset == null) {
			this.charset = RuntimeServiceImpl.getDefaultMailCharset();
		}

		// Encoding a sample string makes an unknown charset fail here as an invalid character
		// encoding, before the name reaches the content type or address encoding.
		try {
			String x= "hi";
			x.getBytes(this.charset);
		} catch (UnsupportedEncodingException e) {
			throw new HttpTag.InvalidCharacterEncodingException(e.getMessage());
		}

		if( this.type == null) {
			impl.setContentType("text/plain", this.charset);
		} else {
			impl.setContentType(this.type, this.charset);
		}

		// A negative port, INVALID_PORT included, is never set on impl.
		if (port > INVALID_PORT) {
			impl.setPort(port);
		}
		if (timeout != DEF_TIMEOUT)
			impl.setTimeout(timeout);
		if (username != null && password != null) {
			impl.setUsername(username);
			impl.setPassword(password);
		}
		if (host != null) {
			HostImpl[] hosts =
				HostImpl.parseServer(host, port, username, password, timeout);
			// Without the failover permission only the first parsed host is kept, and a warning is
			// logged each time a list is cut down.
			if (!allowFailover && hosts.length > 1) {
				hosts = new HostImpl[] { hosts[0] };
				Logger logger = ServiceFactory.getLoggingService().getLogger("coldfusion.mail");
				logger.warn(RB.getString(MailTag.class, "MailTag.noFailover"));
			}
			impl.setServers(hosts);
		}
		if (subject != null)
			impl.setSubject(subject);
		if (sender != null) {
			InternetAddress[] fromAddress = MailImpl.setInternetAddress(sender);
			// If the from value does not parse as an address, or is blank, it is used as a display
			// name with an empty address, encoded in the mail charset.
			if( fromAddress != null && sender.trim().length() > 0) {
				//Sender can contains both email and name.
				impl.setSender(fromAddress[0]);
			} else {
				try {
					//Sender can contains name only. Which means the from attribute should have only a name.
					InternetAddress addr = new InternetAddress("",sender,this.charset);
					impl.setSender(addr);
				} catch (UnsupportedEncodingException e) {
					throw new JspException(e);
				}
			}                        
		}

		// A missing or unparseable To value is written to the spool log and thrown as an invalid
		// attribute, so no mail is built without recipients.
		InternetAddress[] rs = MailImpl.setInternetAddress(recipient);
		if (rs != null) {
			impl.setRecipient(rs);
			if (cc != null)
				impl.setCc(MailImpl.setInternetAddress(cc));
			if (bcc != null)
				impl.setBcc(MailImpl.setInternetAddress(bcc));
			if (replyTo != null)
				impl.setReplyTo(MailImpl.setInternetAddress(replyTo));
			if (failTo != null)
				impl.setFailTo(failTo);
			if (spoolset)
				impl.setSpoolEnable(spoolEnable);

			impl.setWrapText(wrapText);
			// Username and password are set again here, null included, so with only one of the two
			// given, the other reaches impl as null.
			impl.setUsername(username);
			impl.setPassword(password);
			impl.setDebug(debug);
		} else {
			InvalidTagAttributeException e = new InvalidTagAttributeException("CFMAIL", "to", recipient);
			ms.writeToLog(e.getMessage(), true);
			throw e;
		}
	}

	/**
	 * 
	 * @return EVAL_BODY_BUFFERED when the tag allow the body if not
	 * return SKIP_BODY
	 * @throws JspException Throws when the request times out
	 */
	public int doStartTag() throws JspException {
		startTime = System.currentTimeMillis();
		LicenseService ls =
			ServiceFactory.getLicenseService();
		// allowFailover is set from the license before attributes are processed, because
		// validate() reads it when trimming the host list; a value left from an earlier use is
		// replaced.
		allowFailover = ls.allowFastMail();
		// With deferred attribute processing, processAttributes is not called here, and impl stays
		// unset until something else calls it.
		if (!deferAttributeProcessing)
			processAttributes();
		checkTimeout();
		// Any non-SKIP_BODY result from the parent becomes EVAL_BODY_BUFFERED, so doAfterBody can
		// read the body text through bodyContent.
		return super.doStartTag() == SKIP_BODY ? SKIP_BODY : EVAL_BODY_BUFFERED;
	}

	/**
	 * Switches the body content into cfoutput mode
	 */
	public void doInitBody() throws JspException {
		if (bodyContent instanceof CFOutput) {
			((CFOutput) bodyContent).cfoutput(true);
		}
	}

	/**
	 * cfmail processAttributes method, final cfmail attribute validation
	 * constructs MailTag mail object
	 * @throws JspException
	 */
	public void processAttributes() throws JspException {
		// Order matters: validate() creates impl, the spool service then checks the session, and
		// only then are the attachment and X-Mailer header added to that impl.
		validate();
		checkTimeout();
		try {
			MailSpoolService ms =
				ServiceFactory.getMailSpoolService();
			ms.validate(impl);
		} catch (coldfusion.mail.MailSessionException e) {
			// MailSessionException is rethrown as it is, and every other failure is wrapped in
			// one, so callers see a single exception type.
			throw e;
		} catch (Exception ex) {
			throw new coldfusion.mail.MailSessionException(ex);
		}
		if (attach != null) {
			java.io.File file = new java.io.File(attach);
			// The attachment path is tried as given first, then resolved through the servlet
			// context; if neither is a regular file, a resource-not-found error is thrown.
			if (file.isFile()) {
				try {
					impl.setAttachment(file);
				} catch (Exception ex) {
					throw new coldfusion.mail.MailAttachmentException(ex);
				}
			} else {
				file =
					new File(
						pageContext
							.getServletContext()
							.getRealPath(
							attach));
				if (file.isFile()) {
					try {
						impl.setAttachment(file);
					} catch (Exception ex) {
						throw new coldfusion.mail.MailAttachmentException(ex);
					}
				} else {
					throw new coldfusion.tagext.ResourceNotFoundException(attach);
				}
			}
		}
		try {
			impl.setHeader("X-Mailer", mailerid);
		} catch (Exception ex) {
			throw new coldfusion.mail.MailHeaderException(ex);
		}
	}

	/**
	 * Stores the mail in the spool; when looping over a query the
	 * parent decides whether the body is evaluated again
	 * @return SKIP_BODY or the result of the parent doAfterBody
	 * @throws JspException
	 */
	public int doAfterBody() throws JspException {
		MailSpoolService ms = ServiceFactory.getMailSpoolService();

		// A single-part mail with a multipart content type cannot take the body text as a part, so
		// it is rejected.
		if (!impl.isMultipart()) {
			String ct = impl.getContentType();
			if (ct.toLowerCase().startsWith("multipart/")) {
				throw new MultipartException(this);
			}
			try {
				// After the body is added it is cleared, so when the body is evaluated again for
				// the next row it does not build on the previous row's text.
				impl.addPart(bodyContent.getString(), type, charset, wrapText);
				bodyContent.clearBody();
			} catch (Exception ex) {
				throw new OutputException(ex);
			}
		}
		// One mail is stored per body evaluation, so with a query each looped row produces its own
		// message.
		ms.storeMail(impl);
		checkTimeout();
		// The parent loop decides whether to re-run only when a query is set and either grouping
		// is used or the body holds no output tag; otherwise the body is evaluated once.
		if (query != null && (group != null || !containsOutputTag))
                    return super.doAfterBody();
                return SKIP_BODY;
	}

	/**
	 * Leaves cfoutput mode and delegates to the parent tag
	 * @return the result of the parent doEndTag
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
		// Turns cfoutput mode off again, since doInitBody turned it on for this body.
		if (bodyContent instanceof CFOutput)
			((CFOutput) bodyContent).cfoutput(false);
		return super.doEndTag();
	}

	/**
	 * throw the the exception when it's exceed the timeout
	 * @throws RequestTimedOutException
	 */
	public void checkTimeout() throws RequestTimedOutException {
		if (RequestMonitor.isRequestTimedOut())
			throw new RequestTimedOutException(tagNameFromClass());
	}

	/**
	 * Thrown when the mail content type is multipart but impl holds no parts.
	 */
	public static class MultipartException extends ApplicationException {
		private final MailTag mailTag;

		MultipartException(MailTag mailTag) {
			this.mailTag = mailTag;
		}
	}

	public static class MailBodyException extends ApplicationException {
		private final MailTag mailTag;

		MailBodyException(MailTag mailTag, Throwable ex) {
			super(ex);
			this.mailTag = mailTag;
		}
	}

}
