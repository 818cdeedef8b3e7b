/*
 * Collects the settings of one mail message (addresses, subject, text bodies, attachments, extra
 * headers, server defaults and S/MIME signing options) and turns them into a javax.mail
 * MimeMessage. Callers fill the fields through the setters, add bodies with addPart, attachments
 * with setAttachment and headers with setHeader, then call validateServers to push defaults onto
 * the hosts and createMessage to build the MIME tree. The charset field is shared state: address
 * names, subjects, parts and attachment file names are encoded with whatever charset is set when
 * they arrive, so setContentType should come first. Signing loads a key from a JKS or PKCS12
 * keystore and wraps the built message through BouncyCastle.
 */
package coldfusion.mail;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.StringFunc;
import coldfusion.tagext.net.MailTag;
import coldfusion.util.Utils;
import coldfusion.vfs.VFileDataSource;

import com.sun.mail.smtp.SMTPMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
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
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;
import javax.servlet.jsp.PageContext;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.smime.SMIMECapabilitiesAttribute;
import org.bouncycastle.asn1.smime.SMIMECapability;
import org.bouncycastle.asn1.smime.SMIMECapabilityVector;
import org.bouncycastle.asn1.smime.SMIMEEncryptionKeyPreferenceAttribute;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.mail.smime.SMIMESignedGenerator;

public class MailImpl {
	/**
	 * Mail hosts to send through; validateServers walks every entry, so it must be non-null by
	 * then.
	 */
	protected HostImpl[] source;

	/**
	 * Base MIME type without parameters; addPart uses it when a part gives no type.
	 */
	protected String mimetype = "text/plain";
	protected String charset = null;
	protected String contentType = null;
	protected InternetAddress sender = null;
	protected InternetAddress[] replyTo  = null;
	protected InternetAddress[] recipient = null;
	protected InternetAddress[] cc = null;
	protected InternetAddress[] bcc = null;
	protected String failTo  = null;
	protected String subject = null;
	protected String username = null;
	protected String password = null;
	protected String message_id = null;
	/**
	 * For timeout and port, -1 means unset, so validateServers leaves the host value alone.
	 */
	protected int timeout = -1;
	protected int port = -1;
	/**
	 * Null means not set; validateServers only overrides a host's TLS or SSL flag when these are
	 * non-null.
	 */
	protected Boolean useTLS = null;
	protected Boolean useSSL = null;

	/**
	 * Text bodies in the order added; with more than one they become a multipart/alternative,
	 * where RFC 2046 ranks later parts as preferred.
	 */
	protected Vector bodyparts = new Vector();
	protected Vector attachments = new Vector();
	protected ArrayList headers = new ArrayList();
	protected Boolean spoolEnable = null;
	protected int wrapText = -1;

	protected boolean debug = false;
	private boolean multipart = false;
	
	/**
	 * Maps an attachment file path to whether that file should be removed; synchronized so lookups
	 * and inserts from several threads see one map.
	 */
	private Map removeAttachment = Collections.synchronizedMap(new HashMap());
	
	protected Boolean sign = null;
	protected String keystoreFile = null;
	protected String keyalias = null;
	protected String keystorePassword = null;
	protected String keyPassword = null;
	private static final String JKS_TYPE = "jks";
	private static final String PKCS12_TYPE = "pkcs12";
	/**
	 * Shared by every signed message and filled once in the static block below.
	 */
	private static SMIMECapabilityVector capabilities = new SMIMECapabilityVector();
	
	public boolean isRemoveAttachment(String filepath) {
		Boolean b = (Boolean)removeAttachment.get(filepath);
		return (b != null) && (b.booleanValue());
	}
	/**
	 * First registration wins: a later call for the same path never changes the stored flag, and a
	 * null flag is stored as false.
	 */
	public void addRemoveAttachment(String filepath, Boolean remove) {
		if(remove == null) {
			remove = Boolean.FALSE;
		}
		if(! removeAttachment.containsKey(filepath)) {
			removeAttachment.put(filepath, remove);
		}
	}

	/**
	 * Example: ("text/html", "UTF-8") gives mimetype "text/html", contentType "text/html;
	 * charset=UTF-8" and charset UTF-8; a charset inside typeString wins over cs. On a parse
	 * failure the type falls back to text/plain, yet cs is still kept as the charset.
	 */
	public void setContentType(String typeString, String cs) {
		String csParam = null;
		try {
			ContentType ct = new ContentType(typeString);
			mimetype = ct.getBaseType();
			csParam = ct.getParameter("charset");
			if (csParam == null && cs != null) {
				ct.setParameter("charset", cs);
			}
			contentType = ct.toString();
		} catch (ParseException e) {
			mimetype = "text/plain";
			contentType = "text/plain";
		}
		if (csParam != null) {
			this.charset = csParam;
		} else if (cs != null) {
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
	 * Credentials are copied only when both username and password are set here and both are
	 * missing on the host, so a host never gets a mixed pair.
	 */
	public void validateServers() {
		for (int i=0; i<source.length; i++) {
			HostImpl host = source[i];
			if (this.username != null && host.getUsername() == null && this.password != null && host.getPassword() == null) {
				host.setUsername(this.username);
				host.setPassword(this.password);
			}
			if (this.timeout != -1 && host.getTimeout() == -1) {
				host.setTimeout(this.timeout);
			}
			if (this.port != -1 && host.getPort() == -1) {
				host.setPort(this.port);
			}
			if (this.useTLS != null) {
				host.setUseTLS(this.useTLS.booleanValue());
			}
			if (this.useSSL != null) {
				host.setUseSSL(this.useSSL.booleanValue());
			}		
		}
	}

	/**
	 * The personal name is re-encoded with the charset current at this call, so set the charset
	 * before the addresses.
	 */
	public void setSender(InternetAddress s) {
		sender = encodePersonalInfo(s);
	}
	public InternetAddress getSender() {
		return sender;
	}

	public void setRecipient(InternetAddress[] r) {
		recipient = encodePersonalInfo(r);
	}
	
	public void setSpoolEnable(boolean bEnable){
		spoolEnable = Boolean.valueOf(bEnable);
	}
	
	public Boolean getSpoolEnable(){
		return spoolEnable;
	}
	
	public Boolean getUseTLS() {
		return useTLS;
	}
	public void setUseTLS(boolean useTLS) {
		this.useTLS = Boolean.valueOf(useTLS);
	}
	
	public Boolean getUseSSL() {
		return useSSL;
	}
	public void setUseSSL(boolean useSSL) {
		this.useSSL = Boolean.valueOf(useSSL);
	}
	
	public void setWrapText(int limit){
		this.wrapText = limit;
	}
	
	public InternetAddress[] getRecipient() {
		return recipient;
	}

	public void setCc(InternetAddress[] r) {
		cc = encodePersonalInfo(r);
	}
	public InternetAddress[] getCc() {
		return cc;
	}

	public void setBcc(InternetAddress[] r) {
		bcc = encodePersonalInfo(r);
	}
	public InternetAddress[] getBcc() {
		return bcc;
	}
	
	public void setReplyTo(InternetAddress[] addr) {
		replyTo = encodePersonalInfo(addr);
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

	public int getPort() {
		return port;
	}
	
	public void setMessage_id(String message_id) {
		 this.message_id =  message_id;
	}
	
	public void setPort(int port) {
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

	public static InternetAddress[] setInternetAddress(String addr) {
		InternetAddress[] rs;
		try {
			rs = InternetAddress.parse(addr);
		} catch (AddressException ex) {
			rs = null;
		}
		return rs;
	}
	
	//sign Motods
	public void setSign(Boolean sign) {
		this.sign = sign;
	}
	public Boolean getSign() {
		return this.sign;
	}
	
	public void setKeystoreFile(String keystoreFile) {
		this.keystoreFile = keystoreFile;
	}
	public String getKeystoreFile() {
		return keystoreFile;
	}
	
	public void setKeyalias(String keyalias) {
		this.keyalias = keyalias;
	}
	public String getKeyalias() {
		return this.keyalias;
	}
	
	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}
	
	public String getKeystorePassword() {
		return this.keystorePassword;
	}
	
	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}
	
	public String getKeyPassword() {
		return this.keyPassword;
	}
	
	
	/**
	 * Builds the MIME structure from the collected state, optionally signs it, and returns it
	 * ready to send; it throws when no body part was added.
	 */
	public Message createMessage(Session session) throws MessagingException {
		// Neither setContentType nor a content-type header supplied anything, so the server's
		// default mail charset is used for the subject and the single-part body.
		if (charset==null && contentType==null) {
			charset = RuntimeServiceImpl.getDefaultMailCharset();
			contentType = "text/plain; charset=" + charset;
		}
		MimeMessage message = new SMTPMessage (session);
		message.setFrom(sender);
		if (replyTo != null)
			message.setReplyTo(replyTo);
		// The envelope sender receives bounces while the From header stays unchanged; this needs
		// the SMTPMessage subclass created above.
		if (failTo != null) {
			((SMTPMessage)message).setEnvelopeFrom(failTo);
		}
		if (recipient != null)
			message.setRecipients(Message.RecipientType.TO, recipient);
		if (cc != null)
			message.setRecipients(Message.RecipientType.CC, cc);
		if (bcc != null)
			message.setRecipients(Message.RecipientType.BCC, bcc);
		if (subject != null) {
			try {
				// Outside ISO-2022-JP setSubject encodes the text with charset itself; a failure
				// is printed and the message simply has no subject.
				message.setSubject(encodeIfJapanese(subject), charset);
			} catch (MessagingException e) {
				e.printStackTrace();
			}
		}
		message.setSentDate(new Date());
		Header contentTransferEncoding = null;
		// Custom headers are copied in the order added; the last Content-Transfer-Encoding seen is
		// kept for the single-part case below.
		for (int i=0; i<headers.size(); i++) {
			Header header = (Header) headers.get(i);
			message.addHeader(header.getName(),header.getValue());
			if (header.getName().equalsIgnoreCase("Content-Transfer-Encoding")) {
				contentTransferEncoding = header;
			}
		}
		MimeMultipart mixed = null;
		// Several bodies become one multipart/alternative, which is then nested as the first child
		// of a multipart/mixed when attachments exist.
		if (bodyparts.size() > 1) {
			// more than one part so we have alternative bodyparts
			MimeMultipart alternative = new MimeMultipart("alternative");
			for (int i=0; i<bodyparts.size(); i++) {
				BodyPart bodyPart = (BodyPart) bodyparts.elementAt(i);
				alternative.addBodyPart(bodyPart);
			}
			if (attachments.size() > 0) {
				// message has alternatives + attachments
				mixed = new MimeMultipart("mixed");
				MimeBodyPart alternatvePart = new MimeBodyPart();
				alternatvePart.setContent(alternative);
				mixed.addBodyPart(alternatvePart);

				for (int i=0; i<attachments.size(); i++) {
					MimeBodyPart mimeBodyPart = (MimeBodyPart) attachments.elementAt(i);
					String contentId = mimeBodyPart.getContentID();
					// Any attachment with a Content-ID turns the wrapper into multipart/related,
					// so inline parts can be referenced from the body.
					if (contentId != null) {
						mixed.setSubType("related");
					}
					mixed.addBodyPart(mimeBodyPart);
				}
			}
			message.setContent(mixed != null ? mixed : alternative);
		} else if (bodyparts.size() == 1 && attachments.size() > 0) {
			// single body with attachments
		 	mixed = new MimeMultipart("mixed");
			mixed.addBodyPart( (BodyPart) bodyparts.elementAt(0));
			for (int i=0; i<attachments.size(); i++) {
				MimeBodyPart mimeBodyPart = (MimeBodyPart) attachments.elementAt(i);
				String contentId = mimeBodyPart.getContentID();
				if (contentId != null) {
					mixed.setSubType("related");
				}
				mixed.addBodyPart(mimeBodyPart);
			}
			message.setContent(mixed);
		} else if (bodyparts.size() == 1) {
			try {
				// A lone body with no attachments is placed directly on the message with the
				// message-level contentType rather than as a nested part.
				Object content = ((BodyPart) bodyparts.elementAt(0)).getContent();
				message.setContent(content, contentType);
				if (contentTransferEncoding != null) {
					// Setting the header again after the content is assigned replaces any copy
					// added in the header loop with this single value.
					message.setHeader("Content-Transfer-Encoding", contentTransferEncoding.getValue());
				}
			} catch (Exception e) {
				throw new MessagingException(e.getMessage());
			}
		} else {
			throw new MessagingException("missing body for message");
		}
		// saveChanges fixes the headers, including a generated Message-ID, before signing, so the
		// signature covers the final content.
		message.saveChanges();
		if(sign != null && sign.booleanValue()) {
			message = signMail(message, session);
		}
		if (message_id != null) {
			// Applied after saveChanges so this value replaces the one generated there.
			message.setHeader("Message-ID", message_id);
		}
		return message;
	}
	
	/**
	 * Signs with the key named by keyalias, or the keystore's first alias, and returns a new
	 * message carrying the original headers and a multipart/signed body. Missing keystore, missing
	 * chain and unreadable key each raise their own ApplicationException; any other failure
	 * becomes MailSignException.
	 */
	private MimeMessage signMail(MimeMessage message, Session session) {
			
			if(this.keystoreFile == null || this.keystoreFile.trim().length() == 0 || ! new File(this.keystoreFile).exists()) {
				throw new MailTag.KeyStoreNotFoundException(keystoreFile);
			}
			
			if(this.keyPassword == null) {
				// Falls back to the keystore password; this assignment stays on the object for
				// later calls.
				this.keyPassword = this.keystorePassword;
			}
			KeyStore keystore = getKeyStore(this.keystoreFile, this.keystorePassword);
			try {
				if(this.keyalias == null || this.keyalias.trim().length() == 0) {
					this.keyalias = getKeyAlias(keystore);
				}
				//check if private key entry
				Certificate[] chain = keystore.getCertificateChain(this.keyalias);  
                // A null or empty chain means the alias does not name a private-key entry, so
                // there is nothing to sign with.
                if(chain == null || chain.length == 0) {  
                	throw new KeyNotFoundException(this.keyalias);
                }
                PrivateKey privateKey;
                try {
                	privateKey = (PrivateKey)keystore.getKey(this.keyalias, this.keyPassword.toCharArray());
                }
                catch(UnrecoverableKeyException uke) {
                	throw new UnrecoverablePrivateKeyException(uke);
                }
                
                ASN1EncodableVector signedAttrs = new ASN1EncodableVector();
                
                // Issuer and serial of the signing certificate feed the encryption-key-preference
                // attribute, telling recipients which certificate to encrypt replies to.
                X509Name x509Name = new X509Name(((X509Certificate)chain[0]).getIssuerDN().getName());
                                
                signedAttrs.add(new SMIMEEncryptionKeyPreferenceAttribute(new IssuerAndSerialNumber(x509Name, ((X509Certificate)chain[0]).getSerialNumber())));
				signedAttrs.add(new SMIMECapabilitiesAttribute(capabilities));
				
                
				SMIMESignedGenerator signer = new SMIMESignedGenerator(); 
				// DSA keys are paired with SHA-1; every other key algorithm uses SHA-256.
				String hashingAlgo = "DSA".equals(privateKey.getAlgorithm()) ? SMIMESignedGenerator.DIGEST_SHA1 : SMIMESignedGenerator.DIGEST_SHA256; 
				signer.addSigner(privateKey, (X509Certificate)chain[0], hashingAlgo , new AttributeTable(signedAttrs), null); 

				List certList = new ArrayList();
				certList.add(chain[0]);
									
				// Only the signer's own certificate, not the rest of the chain, is embedded in the
				// signature; the "BC" provider comes from the static block.
				CertStore certs = CertStore.getInstance("Collection", new CollectionCertStoreParameters(certList), "BC"); 
								

				signer.addCertificatesAndCRLs(certs); 
								
				MimeMultipart signedMsgMultiPart = signer.generate(message, "BC"); 
								
				
				MimeMessage signedMessage = new MimeMessage(session);
				// The signed multipart is a fresh message, so every header line of the original is
				// copied over before its content is replaced.
				Enumeration headers = message.getAllHeaderLines();
				while(headers.hasMoreElements()) {
					signedMessage.addHeaderLine((String)headers.nextElement());
				}
				
				signedMessage.setContent(signedMsgMultiPart);
				signedMessage.saveChanges();
				return signedMessage;
			} catch(ApplicationException ae) {
				throw ae;
			} catch (Exception e) {
				throw new MailSignException(e);
			}
			
	}
	
	/**
	 * Takes the first alias the keystore enumerates; an empty keystore gives null.
	 */
	private String getKeyAlias(KeyStore keystore) throws KeyStoreException {
		Enumeration aliases = keystore.aliases();  
        if(aliases.hasMoreElements()) {  
        	return (String)aliases.nextElement();
        }
        return null;
	}
	
	/**
	 * Tries JKS first and, on any non-application failure, retries the same file as PKCS12; if
	 * both fail the second error is wrapped in InvalidKeystoreException.
	 */
	private KeyStore getKeyStore(String keystoreFile, String keystorePassword) {
		try {
			return getKeyStore(keystoreFile, keystorePassword, JKS_TYPE);
		}
		catch(ApplicationException e) {
			throw e;
		}
		catch(Exception e) {
			try {
				return getKeyStore(keystoreFile, keystorePassword, PKCS12_TYPE);
			}
			catch(ApplicationException e1) {
				throw e1;
			}
			catch(Throwable t) {
				throw new InvalidKeystoreException(t);
			}
		}
	}
	
	private KeyStore getKeyStore(String keystoreFile, String keystorePassword, String storeType) throws Exception {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(keystoreFile);
			// The PKCS12 constant selects the BouncyCastle provider; JKS uses the platform default
			// provider.
			KeyStore keystore = storeType == PKCS12_TYPE ? KeyStore.getInstance(storeType, "BC") : KeyStore.getInstance(storeType);//jks & pkcs12
			
			// A null keystore password fails here, which sends the caller to the PKCS12 retry.
			keystore.load(fis, keystorePassword.toCharArray());
			return keystore;
		}
		finally {
			if(fis != null) {
				fis.close();
			}
		}
	}
	
	/**
	 * Only for ISO-2022-JP is the subject pre-encoded as a base64 encoded-word; any other charset
	 * returns the text untouched, and an unsupported charset also returns the input.
	 */
	private String encodeIfJapanese (String input){
		if(! "ISO-2022-JP".equalsIgnoreCase(charset)){
			return input;
		}
		try{
			String encodedString = MimeUtility.encodeText(input, charset, "B");
			return encodedString;
		}catch(UnsupportedEncodingException e){
			return input;
		}
	}
	@Override
	protected void finalize() throws Throwable {
		try {
			clear();
		} finally {
			super.finalize();
		}
	}

	/**
	 * Resets message content and transport flags; failTo, message_id, timeout, port, servers,
	 * signing fields and the removal map keep their values.
	 */
	public void clear() {
		mimetype = "text/plain";
		charset = null;
		contentType = null;
		sender = null;
		replyTo  = null;
		recipient = null;
		cc = null;
		bcc = null;
		subject = null;
		username = null;
		password = null;
		bodyparts.clear();
		attachments.clear();
		headers.clear();
		spoolEnable = null;
		useSSL = null;
		useTLS = null;
		wrapText = -1;
		debug = false;
		multipart = false;
	}
	/**
	 * Resolves the charset as cs, else a charset in type, else the object charset; a type that
	 * fails to parse becomes text/plain without a charset parameter. A wrap of -1 falls back to
	 * wrapText, and when that is also -1 the text is left unwrapped.
	 */
	public void addPart(String text, String type, String cs, int wrap) throws MessagingException, UnsupportedEncodingException {
		if (cs == null) {
			cs = charset;
		}
		if (type == null) {
			type = mimetype;
		}
		ContentType ct;
		try {
			ct = new ContentType(type);
			String csParam = ct.getParameter("charset");
			if (csParam == null && cs != null) {
				ct.setParameter("charset", cs);
			}
			if (csParam != null) {
				cs = csParam;
			}
		} catch(ParseException e) {
			ct = new ContentType("text/plain");
		}
		if(wrap == -1){
			wrap = wrapText;
		}
		MimeBodyPart mbp = new MimeBodyPart();
		if(wrap != -1){
			text =  StringFunc.Wrap( text, wrap, false);
		}
		mbp.setDataHandler(new DataHandler (new StringDataSource(text, ct.toString(), cs)));
		mbp.setHeader("Content-Type",ct.toString());
		bodyparts.add(mbp);
		// Reaching a second part marks the message multipart, matching the alternative layout
		// createMessage builds.
		if (bodyparts.size()>1) {
			setMultipart(true);
		}
	}

	/**
	 * Reads only the first part and needs at least one added; a non-text part or other content
	 * type gives null.
	 */
	public String getBody() throws MessagingException, IOException {
		String sb = null;
		BodyPart bp = (BodyPart)bodyparts.get(0);
		if (bp != null && bp.isMimeType("text/*")) {
			Object content = bp.getContent();
			if (content instanceof String) {
				sb = (String)content;
			} else if (content instanceof StringInputStream) {
				StringInputStream sin = (StringInputStream)content;
				sb = sin.toString();
			}
		}
		return sb;
	}
	
	public String[] getBodyParts() throws MessagingException, IOException {
		int num = bodyparts.size();
		if (num == 0) return null;
		String[] parts = new String[num];
		for (int i=0; i<num; i++) {
			BodyPart bp = (BodyPart)bodyparts.get(i);
			// Slots for non-text parts stay null, keeping indexes aligned with the part order.
			if (bp != null && bp.isMimeType("text/*")) {
				Object content = bp.getContent();
				if (content instanceof String) {
					parts[i] = (String)content;
				} else if (content instanceof StringInputStream) {
					StringInputStream sin = (StringInputStream)content;
					parts[i] = sin.toString();
				}
			}
		}
		return parts;
	}
	
	public String[] getBodyTypes() throws MessagingException {
		int num = bodyparts.size();
		if (num == 0) return null;
		String[] types = new String[num];
		for (int i=0; i<num; i++) {
			BodyPart bp = (BodyPart)bodyparts.get(i);
			if (bp != null && bp.isMimeType("text/*")) {
				// Slots for non-text parts stay null here too, as in getBodyParts.
				Object ct = bp.getContentType();
				types[i] = (String)ct; 
			}
		}
		return types;
	}

	public void setAttachment(File file, Boolean remove) throws MessagingException {
		setAttachment(file, null,null, null, remove);
	}

	/**
	 * The absolute path is registered for removal before the part is built; the file name header
	 * goes through RFC2231Util with the current charset.
	 */
	public void setAttachment(File file, String type, String disposition, String id, Boolean remove) throws MessagingException {
		addRemoveAttachment(file.getAbsolutePath(), remove);
		MimeBodyPart mbp = new MimeBodyPart();
		mbp.setDataHandler(new DataHandler (new VFileDataSource(file)));
		RFC2231Util.setFileName(mbp, file.getName(), this.charset);
		setAttachment(mbp, type, disposition, id);
	}


	/**
	 * Writes the bytes to a fresh temporary file and attaches that file, so removal and
	 * getAttachements refer to the temporary path, while the given fileName is what recipients
	 * see.
	 */
	public void setAttachment(byte [] binAttach, String fileName,  String type, String disposition, String id, Boolean remove, PageContext pageContext) throws MessagingException{
		try{
			String tempFileStr = Utils.getTempFile(pageContext, "cf");
			File tempFile = new File (tempFileStr);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile));
			bos.write(binAttach);
			bos.close();
			addRemoveAttachment(tempFileStr, remove);
			MimeBodyPart mbp = new MimeBodyPart();
			mbp.setDataHandler(new DataHandler (new FileDataSource(tempFile)));
			RFC2231Util.setFileName(mbp, fileName, this.charset);
			setAttachment(mbp, type, disposition, id);
		}
		catch (IOException io){
			// I/O failures while writing the temporary file surface as a MessagingException
			// carrying the same message.
			throw new MessagingException(io.getLocalizedMessage());
		}
	}
	/**
	 * Shared tail for file and byte attachments: each optional header is set only when given, and
	 * the part is appended after any earlier attachments.
	 */
	private void setAttachment(MimeBodyPart mbp, String type, String disposition, String id) throws MessagingException{
		if (type != null) {
			mbp.setHeader("Content-Type",type);	
		}
		if (disposition != null) {
			mbp.setDisposition(disposition);
		}
		if (id != null) {
			mbp.setHeader("Content-ID",id);
		}
		attachments.addElement(mbp);
	}

	public void setAttachment(URL url) throws MessagingException {
		setAttachment(url, null, null, null);
	}

	/**
	 * The file name is the text after the last slash, e.g. ".../docs/a.pdf" gives "a.pdf"; a URL
	 * ending in a slash gives "url.txt". URL attachments are not entered in the removal map.
	 */
	public void setAttachment(URL url, String type, String disposition, String id) throws MessagingException {
		MimeBodyPart mbp = new MimeBodyPart();
		mbp.setDataHandler(new DataHandler (new URLDataSource(url)));

		String urlstr = url.toString();
		String filename = urlstr.substring(urlstr.lastIndexOf("/") + 1);
		if (filename.length() == 0) filename = "url.txt";
		mbp.setFileName(filename);

		if (type != null) {
			mbp.setHeader("Content-Type",type);
		}
		if (disposition != null) {
			mbp.setDisposition(disposition);
		}
		if (id != null) {
			mbp.setHeader("Content-ID",id);
		}
		attachments.addElement(mbp);
	}

	/**
	 * Keys are the URL string or the absolute file path; parts with any other data source are left
	 * out, a repeated key keeps the later part, and no attachments gives null.
	 */
	public Map getAttachements() throws MessagingException {
		HashMap map = null;

		if (attachments.size() > 0) {
			map = new HashMap();
			for (int i=0; i<attachments.size(); i++) {
				MimeBodyPart mimeBodyPart = (MimeBodyPart) attachments.elementAt(i);
				String filename = null;
				DataHandler dh = mimeBodyPart.getDataHandler();
				DataSource ds = dh.getDataSource();
				if (ds instanceof URLDataSource) {
					filename = ((URLDataSource)ds).getURL().toString();
				} else if (ds instanceof FileDataSource) {
					filename = ((FileDataSource)ds).getFile().getAbsolutePath();
				}
				if (filename != null) {
					map.put(filename, mimeBodyPart);
				}
			}
		}
		return map;
	}

	public void setHeader(String name, String value) throws MessagingException, UnsupportedEncodingException {
		// Reply-To is parsed into the address list, and a bad list clears it to null.
		if (name.equalsIgnoreCase("reply-to")) {
			setReplyTo(MailImpl.setInternetAddress(value));
		} else if (name.equalsIgnoreCase("content-type")) {
			// A content-type header replaces contentType directly without updating mimetype or
			// charset.
			contentType = MimeUtility.encodeText(value);
		} else {
			// Other headers are MIME-encoded and appended, so repeated names are all kept and
			// sent.
			Header h = new Header(name,MimeUtility.encodeText(value));
			headers.add(h);
		}
	}

	public Header[] getHeaders() throws MessagingException {
		Header[] ret = new Header[headers.size()];
		headers.toArray(ret);
		return ret;
	}

	/**
	 * Changes the given array in place, re-setting each personal name with the current charset so
	 * non-ASCII names get encoded.
	 */
	private InternetAddress[] encodePersonalInfo(InternetAddress[] addresses) {
		if (addresses == null) {
			return null;
		}
		for (int i=0; i< addresses.length; i++ ){
			try{
				addresses[i].setPersonal(addresses[i].getPersonal(), charset);
			}catch(UnsupportedEncodingException e){
				// we are slurping this for now.
				// this exception should not occur at all
			}
		}
		return addresses;
	}

	private InternetAddress encodePersonalInfo(InternetAddress address) {
		if (address == null) {
			return null;
		}
	
		try{
			address.setPersonal(address.getPersonal(), charset);
		}catch(UnsupportedEncodingException e){
			// we are slurping this for now.
			// this exception should not occur at all
		}
		return address;			
	}
	
	/**
	 * Raised when the keystore file loads neither as JKS nor as PKCS12.
	 */
	public static class InvalidKeystoreException extends ApplicationException {

		public InvalidKeystoreException(Throwable e) {
			super(e);
		}
	}
	public static class KeyNotFoundException extends ApplicationException {

		/**
		 * The alias that had no certificate chain, kept for the error report.
		 */
		public String keyalias;

		public KeyNotFoundException(String keyalias) {
			this.keyalias = keyalias;
		}
	}
	/**
	 * Raised when the key password cannot recover the private key.
	 */
	public static class UnrecoverablePrivateKeyException extends ApplicationException {
		public UnrecoverablePrivateKeyException(Throwable e) {
			super(e);
		}
	}
	
	public static class MailSignException extends ApplicationException {
		public MailSignException(Throwable e) {
			super(e);
		}
	}
	
	
	static {
		// Registers BouncyCastle once per class load, as the "BC" lookups in keystore loading and
		// signing need it; the capabilities advertise triple DES, 128-bit RC2 and DES to
		// recipients.
		Security.addProvider(new BouncyCastleProvider());
		capabilities.addCapability(SMIMECapability.dES_EDE3_CBC);
		capabilities.addCapability(SMIMECapability.rC2_CBC, 128);
		capabilities.addCapability(SMIMECapability.dES_CBC); 
	}
}
