/*
 * Holds the settings of one outgoing mail (addresses, subject, headers, text parts, attachments
 * and server defaults) and builds an SMTP message from them. Setters fill the fields, and the
 * address setters re-encode display names with whatever charset is set at that moment, so
 * setContentType should run before them. createMessage chooses the structure: a single part,
 * multipart/alternative for several parts, and multipart/mixed (or related) around them when
 * attachments exist. validateServers copies the default credentials, timeout and port into each
 * host that lacks them, and clear resets most fields so the object can be reused.
 */
package coldfusion.mail;

import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.StringFunc;

import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.URLDataSource;
import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

public class MailImpl {
	/**
	 * Must be set before validateServers, which iterates it without a null check.
	 */
	protected HostImpl[] source;
	protected String mimetype = "text/plain";
	protected String charset = null;
	/**
	 * Null until setContentType or a "content-type" header sets it; otherwise createMessage fills
	 * in a text/plain default.
	 */
	protected String contentType = null; // mimetype and charset
	protected InternetAddress sender = null;
	protected InternetAddress[] replyTo = null;
	protected InternetAddress[] recipient = null;
	protected InternetAddress[] cc = null;
	protected InternetAddress[] bcc = null;
	protected String failTo = null;
	protected String subject = null;
	protected String username = null; // use as default
	protected String password = null; // use as default
	/**
	 * -1 means no default; validateServers copies only values other than -1.
	 */
	protected int timeout = -1; // use as default
	protected int port = -1;	// use as default
	/**
	 * Text parts from addPart, in the order they were added; attachments and headers hold
	 * MimeBodyParts and Header objects in the same way.
	 */
	protected Vector bodyparts = new Vector();
	protected Vector attachments = new Vector();
	protected ArrayList headers = new ArrayList();
	protected boolean spoolEnable = true;
	/**
	 * Records whether setSpoolEnable was ever called, so an explicit true can be told apart from
	 * the default true.
	 */
	protected boolean spoolSet = false;
	protected int wrapText = -1; // -1 indicates not set
	protected boolean debug = false;
	/**
	 * Becomes true once addPart stores a second part; createMessage decides the structure from the
	 * part count, not from this flag.
	 */
	private boolean multipart = false;
	
	/**
	 * For typeString "text/html" with cs "UTF-8", mimetype becomes "text/html", contentType gets
	 * the charset parameter added, and charset becomes "UTF-8". A charset already in typeString
	 * wins over cs. If neither gives one, charset keeps its old value. On a parse failure,
	 * contentType falls back to plain text without a charset, yet charset may still be taken from
	 * cs.
	 */
	public void setContentType(String typeString, String cs) {
		String csParam = null;
		try {
			ContentType ct = new ContentType(typeString);
			mimetype = ct.getBaseType();
			csParam = ct.getParameter("charset");
			if (csParam == null && cs != null) {
				// set charset if it's missing in content type
				ct.setParameter("charset", cs);
			}
			contentType = ct.toString();
		}	
		catch (ParseException e) {
			mimetype = "text/plain";
			contentType = "text/plain";
		}
		// choose charset parameter in end 
		if (csParam != null) {
			this.charset = csParam;
		}
		else if (cs != null) {
			this.charset = cs;
		}
	}

	public String getContentType() {
		return contentType;
	}
	
	public HostImpl[] getServers() {
		return source;
	}

	public void setServers(HostImpl[] list) {
		source = list;
	}

	/**
	 * Fills only values a host lacks. Credentials are copied as a pair, and only when both
	 * defaults are set and the host has neither, so a host with only a username gets no password.
	 */
	public void validateServers() {
		for (int i = 0; i < source.length; i++) {
			HostImpl host = source[i];
			if (username != null && host.getUsername() == null && password != null && host.getPassword() == null) {
				host.setUsername(username);
				host.setPassword(password);
			}

			if (timeout != -1 && host.getTimeout() == -1) {
				host.setTimeout(timeout);
			}
			if (port != -1 && host.getPort() == -1) {
				host.setPort(port);
			}
		}
	}

	public void setSender(InternetAddress s) {
		this.sender = encodePersonalInfo(s);
	}

	public InternetAddress getSender() {
		return sender;
	}

	public void setRecipient(InternetAddress[] r) {
		this.recipient = encodePersonalInfo(r);
	}
	
	public void setSpoolEnable(boolean bEnable)
	{
		spoolSet = true;
		spoolEnable = bEnable;
	}

	public boolean isSpoolEnable()
	{
		return spoolEnable;
	}
	public boolean isSpoolEnableSet()
	{
		return spoolSet;
	}
	
	public void setWrapText(int limit) {
		wrapText = limit;
	}

	public InternetAddress[] getRecipient() {
		return recipient;
	}

	public void setCc(InternetAddress[] r) {
		this.cc = encodePersonalInfo(r);
	}

	public InternetAddress[] getCc() {
		return cc;
	}

	public void setBcc(InternetAddress[] r) {
		this.bcc = encodePersonalInfo(r);
	}

	public InternetAddress[] getBcc() {
		return bcc;
	}

	public void setReplyTo(InternetAddress[] addr) {
		this.replyTo = encodePersonalInfo(addr);
	}

	public InternetAddress[] getReplyTo() {
		return replyTo;
	}

	public void setFailTo(String s) {
		failTo = s;
	}

	public String getFailTo() {
		return failTo;
	}

	public void setSubject(String s) {
		subject = s;
	}

	public String getSubject() {
		return subject;
	}

	public void setUsername(String s) {
		username = s;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String p) {
		password = p;
	}

	public String getPassword() {
		return password;
	}

	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public int getPort()
	{
		return port;
	}
	
	public void setPort(int port)
	{
		this.port = port;
	}
	
	public void setDebug(boolean d) {
		debug = d;
	}

	public boolean isDebug() {
		return debug;
	}

	public boolean isMultipart() {
		return multipart;
	}
	
	public void setMultipart(boolean multipart) {
		this.multipart = multipart;
	}
	
	/**
	 * Parses a comma-separated address list. It returns null instead of throwing on malformed
	 * input, so callers must expect null.
	 */
	public static final InternetAddress[] setInternetAddress(String addr) {
		InternetAddress[] rs = null;
		try {
			rs = InternetAddress.parse(addr);
		}
		catch (AddressException ex) {
			rs = null;
		}
		return rs;
	}

	/**
	 * The Session supplies the SMTP settings. Addresses, subject, sent date and custom headers are
	 * set first, then the content, and saveChanges last so the derived headers reflect the final
	 * content. The method throws when there are no body parts, even if attachments exist.
	 */
	public Message createMessage(Session session) throws MessagingException {
		if (charset == null && contentType == null) {
			charset = RuntimeServiceImpl.getDefaultMailCharset();
			contentType = "text/plain; charset=" + charset;
		}
		SMTPMessage message = new SMTPMessage(session);
		((MimeMessage) message).setFrom(sender);
		if (replyTo != null) {
			((MimeMessage) message).setReplyTo(replyTo);
		}
		// Sets the SMTP envelope sender, so bounces go to failTo instead of the From address.
		if (failTo != null) {
			message.setEnvelopeFrom(failTo);
		}
		if (recipient != null) {
			((MimeMessage) message).setRecipients(Message.RecipientType.TO, recipient);
		}
		if (cc != null) {
			((MimeMessage) message).setRecipients(Message.RecipientType.CC, cc);
		}
		if (bcc != null) {
			((MimeMessage) message).setRecipients(Message.RecipientType.BCC, bcc);
		}
		if (subject != null) {
			// If the subject cannot be set, the error is printed and the message is still built
			// without a subject.
			try {
				((MimeMessage) message).setSubject(encodeIfJapanese(subject), charset);
			}
			catch (MessagingException e) {
				e.printStackTrace();
			}
		}
		((MimeMessage) message).setSentDate(new java.util.Date());
		Header h;
		// addHeader keeps repeated names as separate headers instead of replacing them.
		for (int i = 0; i < headers.size(); i++) {
			h = (Header) headers.get(i);
			((MimeMessage) message).addHeader(h.getName(), h.getValue());
		}

		// add body parts, then attachments
		MimeMultipart alternative = null;
		MimeMultipart mixed = null;

		// Example: a text part and an html part with one attachment that carries a Content-ID give
		// related[alternative[text, html], attachment].
		if (bodyparts.size() > 1) {
			// several body parts
			// build the multipart/alternative block
			alternative = new MimeMultipart("alternative");
			for (int i = 0; i < bodyparts.size(); i++) {
				BodyPart bodyPart = (BodyPart) bodyparts.elementAt(i);
				alternative.addBodyPart(bodyPart);
			}

			if (attachments.size() > 0) {
				// several parts with attachement, thus
				// multipart/mixed
				mixed = new MimeMultipart("mixed");
				// wrap multipart alternative
				MimeBodyPart alternatvePart = new MimeBodyPart();
				alternatvePart.setContent(alternative);
				mixed.addBodyPart(alternatvePart);
				for (int i = 0; i < attachments.size(); i++) {
					MimeBodyPart mimeBodyPart = (MimeBodyPart) attachments.elementAt(i);
					// A single attachment with a Content-ID switches the whole container to
					// multipart/related.
					if (mimeBodyPart.getContentID() != null) {
						mixed.setSubType("related");
					}
					mixed.addBodyPart(mimeBodyPart);
				}
			}
			((MimeMessage) message).setContent((mixed != null) ? mixed : alternative);
		}
		else if (bodyparts.size() == 1 && attachments.size() > 0) {
			// message contains one body part with attachement
			// multipart/mixed
			mixed = new MimeMultipart("mixed");
			// The one body part goes first, before the attachments.
			mixed.addBodyPart((BodyPart) bodyparts.elementAt(0));

			for (int i = 0; i < attachments.size(); i++) {
				MimeBodyPart mimeBodyPart = (MimeBodyPart) attachments.elementAt(i);
				if (mimeBodyPart.getContentID() != null) {
					mixed.setSubType("related");
				}
				mixed.addBodyPart(mimeBodyPart);
			}
			((MimeMessage) message).setContent(mixed);
		}
		else if (bodyparts.size() == 1) {
			// plain text or html without attachment
			try {
				// Only the part's content is reused. It is set with the message-level contentType,
				// so the part's own Content-Type header does not reach the message.
				Object content = ((BodyPart) bodyparts.elementAt(0)).getContent();
				((MimeMessage) message).setContent(content, contentType);
			}
			catch (Exception e) {
				throw new MessagingException(e.getMessage());
			}
		}
		else {
			throw new MessagingException("missing body for message");
		}
		((MimeMessage) message).saveChanges();
		return (message);
	}

	/**
	 * Only ISO-2022-JP subjects are pre-encoded here as a base64 encoded-word. For other charsets
	 * the text passes through, and setSubject encodes it with the charset. If the charset is
	 * unsupported, the input is returned unchanged.
	 */
	private String encodeIfJapanese(String input) 
	{
		// if this is Japanese character set, encode subject. 
		// MimeUtility will do the job.
		
		if(!"ISO-2022-JP".equalsIgnoreCase(charset))
			return input;
			
		try{
			String encodedString = MimeUtility.encodeText(input, charset, "B");
			return encodedString;
		}
		catch(UnsupportedEncodingException e)
        {
        	return input;
        }
      
	}
	
	protected void finalize() throws Throwable {
		try {
			clear();
		}
		finally {
			super.finalize();
		}
	}
	
	/**
	 * source, timeout, port and failTo are not reset, so a reused object keeps them.
	 */
	public void clear()
	{
		mimetype = "text/plain";
		charset = null;
		contentType = null;
		sender = null;
		replyTo = null;
		recipient = null;
		cc = null;
		bcc = null;
		subject = null;
		username = null;
		password = null;
		bodyparts.clear();
		attachments.clear();
		headers.clear();
		spoolEnable = true;
		spoolSet = false;
		wrapText = -1; // -1 indicates not set
		debug = false;
		multipart = false;
	}

	/**
	 * A null cs or type falls back to the object's charset and base mimetype. A charset inside
	 * type overrides cs. For example, type "text/html; charset=UTF-8" with cs "ISO-8859-1" encodes
	 * the text as UTF-8. wrap -1 falls back to wrapText, and if that is still -1 the text is not
	 * wrapped. If type cannot be parsed, the header becomes text/plain, but cs still sets the byte
	 * encoding.
	 */
	public void addPart(String text, String type, String cs, int wrap) throws MessagingException, UnsupportedEncodingException {
		if (cs == null) {
			cs = this.charset;
		}
		if (type == null) {
			type = this.mimetype;
		}
		ContentType ct;

		try {
			ct = new ContentType(type);
			String csParam = ct.getParameter("charset");
			if (csParam == null && cs != null) {
				// set charset if it's missing in mimetype
				ct.setParameter("charset", cs);
			}
			if (csParam != null) {
				cs = csParam;
			}
		} catch (ParseException e) {
			ct = new ContentType("text/plain");
		}

		if (wrap == -1) {
			wrap = wrapText;
		}

		// Bodypart
		MimeBodyPart mbp = new MimeBodyPart();
		if (wrap != -1) {
			text = StringFunc.Wrap(text, wrap, false);
		}
		// The text is turned into bytes with cs, so the header's charset and the byte encoding
		// agree only when ct carries cs.
		mbp.setDataHandler(new DataHandler(
			new StringDataSource(text, ct.toString(), cs)
	    ));
		// The Content-Type header is set after the data handler, so the stored part carries ct
		// with its charset parameter.
		mbp.setHeader("Content-Type", ct.toString());	
		bodyparts.add(mbp);
		if(bodyparts.size()>1)
		{
			setMultipart(true);
		}
	}

	/**
	 * Reads only the first part and needs at least one, because get(0) on an empty Vector throws.
	 * It returns null when that part is not text.
	 */
	public String getBody() throws MessagingException, IOException {
		String sb = null;
		BodyPart bp = (BodyPart) bodyparts.get(0);
		if (bp != null && bp.isMimeType("text/*")) {
			Object content = bp.getContent();
			if (content instanceof String) {
				sb = (String) content;
			} else if (content instanceof StringInputStream) {
				StringInputStream sin = (StringInputStream) content;
				sb = sin.toString();
			}
		}
		return sb;
	}
	
	/**
	 * Returns null when there are no parts. An entry stays null when its part is not text.
	 */
	public String[] getBodyParts() throws MessagingException, IOException {
		int num = bodyparts.size();
		if(num==0)
		{
			return null;
		}
		String[] parts = new String[num];
		
		for(int i=0; i<num; i++)
		{
			BodyPart bp = (BodyPart) bodyparts.get(i);
			if (bp != null && bp.isMimeType("text/*")) {
				Object content = bp.getContent();
				if (content instanceof String) {
					parts[i] = (String) content;
				} else if (content instanceof StringInputStream) {
					StringInputStream sin = (StringInputStream) content;
					parts[i] = sin.toString();
				}
			}
		}

		return parts;
	}
	
	/**
	 * Each entry is the full Content-Type header, charset included, or null when the part is not
	 * text.
	 */
	public String[] getBodyTypes() throws MessagingException {
		int num = bodyparts.size();
		if(num==0)
		{
			return null;
		}
		String[] types = new String[num];
		
		for(int i=0; i<num; i++)
		{
			BodyPart bp = (BodyPart) bodyparts.get(i);
			if (bp != null && bp.isMimeType("text/*")) {
				Object ct = bp.getContentType();
				types[i] = (String)ct;
			}
		}

		return types;
	}

	public void setAttachment(File file) throws MessagingException {
		setAttachment(file, null, (String) null, null);
	}

	// content-disposition:
	// Disposition-Type = "Inline" | "Attachment" | Extension-token
	public void setAttachment(File file, String type, String disposition, String id)
		throws MessagingException {
		MimeBodyPart mbp = new MimeBodyPart();
		mbp.setDataHandler(new DataHandler(new FileDataSource(file)));

		RFC2231Util.setFileName(mbp, file.getName(), charset);

		if (type != null) {
			mbp.setHeader("Content-Type", type);
		}
		if (disposition != null) {
			mbp.setDisposition(disposition);
		}
		if (id != null) {
			mbp.setHeader("Content-ID", id);
		}

		attachments.addElement(mbp);
	}

	public void setAttachment(URL url) throws MessagingException {
		setAttachment(url, null, null, null);
	}

	public void setAttachment(URL url, String type, String disposition, String id)
		throws MessagingException {
		MimeBodyPart mbp = new MimeBodyPart();
		mbp.setDataHandler(new DataHandler(new URLDataSource(url)));

		String urlstr = url.toString();
		String filename = urlstr.substring(urlstr.lastIndexOf("/") + 1);
		if (filename.length() == 0) {
			filename = "url.txt";
		}
		mbp.setFileName(filename);
		if (type != null) {
			mbp.setHeader("Content-Type", type);
		}
		if (disposition != null) {
			mbp.setDisposition(disposition);
		}
		if (id != null) {
			mbp.setHeader("Content-ID", id);
		}

		attachments.addElement(mbp);
	}

	/**
	 * Keys are the URL text or the file's absolute path. A key added twice keeps the later part.
	 * Parts with any other data source are skipped. Returns null when there are no attachments.
	 */
	public Map getAttachements() throws MessagingException {
		HashMap map = null;
		if (attachments.size() > 0) {
			map = new HashMap();

			String filename = null;
			for (int i = 0; i < attachments.size(); i++) {
				MimeBodyPart mimeBodyPart = (MimeBodyPart) attachments.elementAt(i);
				filename = null;

				// get DataHandler
				DataHandler dh = mimeBodyPart.getDataHandler();

				// get DataSource
				DataSource ds = dh.getDataSource();

				if (ds instanceof URLDataSource) {
					filename = ((URLDataSource) ds).getURL().toString();
				} else if (ds instanceof FileDataSource) {
					filename = ((FileDataSource) ds).getFile().getAbsolutePath();
				}

				if (filename != null) {
					map.put(filename, mimeBodyPart);
				}
			}

			return map;
		}
		return map;
	}

	/**
	 * For "reply-to", a malformed value parses to null and clears any reply-to set before.
	 * "content-type" replaces contentType whole but leaves mimetype and charset unchanged. Any
	 * other header is stored with non-ASCII text turned into an encoded-word.
	 */
	public void setHeader(String name, String value) throws MessagingException, UnsupportedEncodingException {
		if (name.equalsIgnoreCase("reply-to")) {
			setReplyTo(MailImpl.setInternetAddress(value));
		} else if (name.equalsIgnoreCase("content-type")) {
			this.contentType = MimeUtility.encodeText(value);
		} else {
			Header h = new Header(name, MimeUtility.encodeText(value));
			headers.add(h);
		}
	}

	/**
	 * Holds only the headers stored by setHeader; reply-to and content-type are kept in their own
	 * fields.
	 */
	public Header[] getHeaders() throws MessagingException {
		Header[] ret = new Header[headers.size()];
		headers.toArray(ret);
		return ret;
	}

	// if encode error, won't terminate mail
	private InternetAddress[] encodePersonalInfo(InternetAddress[] addresses)
	{
		if(addresses==null)
			return null;
		
		for(int i = 0 ; i < addresses.length; i++)
		{
			try
			{
				addresses[i].setPersonal(addresses[i].getPersonal(), charset);
			}
			catch(UnsupportedEncodingException e)
			{}
		}
		
		return addresses;
	}
	
	private InternetAddress encodePersonalInfo(InternetAddress address)
	{
		if(address==null)
			return null;
		
		try
		{
				address.setPersonal(address.getPersonal(), charset);
		}
		catch(UnsupportedEncodingException e)
		{}
		
		return address;
	}
}
