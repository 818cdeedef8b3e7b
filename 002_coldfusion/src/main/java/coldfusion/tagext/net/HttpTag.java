/*
 * Implements the cfhttp tag, which sends one HTTP request and exposes the reply as a struct on the
 * page. Attribute setters fill fields, and the protected helpers (setFormData, setFileName,
 * setHeader, setCookie, setBody, setXMLData) collect request parts in shared state between
 * doStartTag and doEndTag. doEndTag calls connHelper, which has createConnection rewrite the URL,
 * choose the body, merge headers and send through HTTPClient. createResponse then copies the
 * status and headers, and getUrlContents reads the body into memory or a file and decides how to
 * expose it. Per-request parts are cleared after each send, and release restores every attribute
 * default so the instance can be reused.
 */
package coldfusion.tagext.net;

import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;

import coldfusion.runtime.AdvancedCFException;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Struct;
import coldfusion.runtime.StructBean;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.util.BOMReader;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;
import coldfusion.vfs.VFSFileFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.Permission;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * Body tag handler; instances are reused, so release must restore every field this class writes.
 */
public class HttpTag extends GenericTag implements BodyTag {
	/**
	 * One shared permission object, returned by getPermission for every instance.
	 */
	private static final GenericTagPermission tp = new GenericTagPermission("cfhttp");

	/**
	 * Loaded by name in the static block and handed to HTTPConnection.removeModule in
	 * createConnection to switch off redirects and automatic authorization.
	 */
	private static Class redir_mod;
	private static Class auth_mod;
	private static Class contentenc_mod;

	protected Permission getPermission() {
		return tp;
	}

	/**
	 * True for null or zero length; getUrlContents uses it to decide whether the body went to a
	 * file.
	 */
	private boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	static {
		// A missing HTTPClient module class becomes a NoClassDefFoundError, so the tag class fails
		// to initialise instead of failing later on a request.
		try {
			redir_mod = Class.forName("HTTPClient.RedirectionModule");
			auth_mod = Class.forName("HTTPClient.AuthorizationModule");
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Default for both port and proxyport; for an https URL without an explicit port,
	 * createConnection treats the value 80 as 443.
	 */
	protected final static int DEF_PORT = 80;
	/**
	 * Put in the response content whenever a path is set, because the body was written to disk
	 * instead.
	 */
	protected final static String DEF_FILECONTENT = "A CFHttp.Filecontent variable is not created if a file path is specified.";
	/**
	 * Used as the mimetype when Content-Type is missing or cannot be parsed; isText counts it as
	 * text.
	 */
	protected final static String STR_MIMETYPE = "Unable to determine MIME type of file.";
	/**
	 * Sentinel for name; getUrlContents builds a query only when name differs from it.
	 */
	protected final static String STR_NOQUERYSPECIFIED = "__xyzzy__";

	/**
	 * Restores each attribute and request part to the same value as its field initializer, so a
	 * pooled instance starts the next tag clean.
	 */
	public void release() {
		// Reset params to defaults and remove header info.
		bContentParam = false;
		bXMLData = false;
		bBodyData = false;
		HttpParam = false;

		url = null;
		port = DEF_PORT;
		method = "get";
		username = null;
		password = null;
		name = STR_NOQUERYSPECIFIED;
		columns = "";
		charset = RuntimeServiceImpl.getDefaultCharset();
		charsetAttr = null;
		path = null;
		file = null;
		delimiter = ',';
		textqualifier = '\"';
		proxyserver = null;
		proxyport = DEF_PORT;
		proxyUser = null;
		proxyPassword = null;
		useragent = "ColdFusion";
		throwonerror = false;
		redirect = true;
		resolveurl = false;
		firstrowasheaders = true;
		timeout = -1;
		getAsBinary = "NO";
		result = null;
		keystore = null;
		keystorePassword = null;
		byFile = null;
		sFileContent = "";
		sFileEnd = "";
		iFilelen = 0;
		error_content = "";
		error_status_code = "";
		error_details = "";
		bMultipart = false;
		body_data = null;
		xml_data = null;
		form_data = null;
		query_string = null;
		header_data = null;
		startTime = 0;
		loc = null;

		// The old list is emptied and then replaced, so no part from the previous request can leak
		// into the next body.
		fileDataInfoArray.removeAll(fileDataInfoArray);
		fileDataInfoArray = new ArrayList();
		multipartSubtype = "form-data";
		compression = "";
		compressionEncodings = null;

		// Called last, after this class has reset its own fields.
		super.release();
	}

	/**
	 * Lets a caller fix the URL at construction, for example before runCall; every other attribute
	 * keeps its field default.
	 */
	public HttpTag(String url) {
		this();
		this.url = url;
	}

	public HttpTag() {
	}

	// Methods whose 302 response a pooled cfhttppool client follows, as the redirection module here does.
	public static final java.util.Set redirectMethods = new java.util.HashSet(java.util.Arrays.asList(new String[] { "GET", "HEAD" }));

	// cfhttp opens a connection per call (Connection: close), so it keeps no default pool.
	public static CFHTTPClientWrapper getDefaultPool() {
		return null;
	}

	public void setLogFlag(boolean logFlag) {
		this.logFlag = logFlag;
	}

	/**
	 * createConnection rewrites url in place (query string, scheme and port added), so getUrl
	 * after a request returns the rewritten form.
	 */
	public void setUrl(String o) {
		url = o;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Used only when the URL has no explicit port; it is then inserted before the first slash
	 * after the host.
	 */
	public void setPort(int p) {
		port = p;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Compared case-insensitively; only GET, POST, HEAD, DELETE, PUT, OPTIONS and TRACE send a
	 * request in createConnection.
	 */
	public void setMethod(String o) {
		method = o;
	}

	public String getMethod() {
		return method;
	}

	/**
	 * A Basic Authorization header is added only when both username and password are non-null.
	 */
	public void setUsername(String o) {
		username = o;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String o) {
		password = o;
	}

	protected String getPassword() {
		return password;
	}

	/**
	 * Any value other than the sentinel makes getUrlContents parse a text response into an
	 * HttpTable stored under this page attribute.
	 */
	public void setName(String o) {
		name = o;
	}

	public String getName() {
		return name;
	}

	/**
	 * Comma-separated; split trims each entry and drops empty ones before they are passed on as
	 * column names.
	 */
	public void setColumns(String o) {
		columns = o;
	}

	public String getColumns() {
		return columns;
	}

	// charset also serves as the default encoding for FORM/URL values, so
	// charsetAttr keeps the value actually given as the attribute.
	public void setCharset(String s) {
		// getResponseContent ranks charsetAttr first, the response's charset second and charset
		// last.
		charsetAttr = s;
		charset = s;
	}

	public String getCharset() {
		return charset;
	}

	public void setPath(String o) {
		path = o;
	}

	public String getPath() {
		return path;
	}

	public void setFile(String o) {
		file = o;
	}

	public String getFile() {
		return file;
	}

	/**
	 * Only the first character is kept; an empty string throws StringIndexOutOfBoundsException.
	 */
	public void setDelimiter(String delStr) {
		delimiter = delStr.charAt(0);
	}

	public char getDelimiter() {
		return delimiter;
	}

	/**
	 * Null, empty or a single space store character 0 instead of a qualifier; otherwise only the
	 * first character counts.
	 */
	public void setTextqualifier(String textqualStr) {
		if (textqualStr != null && !textqualStr.equals(" ") && textqualStr.length() != 0) {
			textqualifier = textqualStr.charAt(0);
		} else {
			textqualifier = 0;
		}
	}

	public char getTextqualifier() {
		return textqualifier;
	}

	/**
	 * The resolver is created even when the flag is false; getUrlContents uses it only when
	 * resolveurl is true.
	 */
	public void setResolveurl(boolean o) {
		if (resolver == null)
			resolver = new ResolvePage();
		resolveurl = o;
	}

	public boolean getResolveurl() {
		return resolveurl;
	}

	/**
	 * When set, createConnection routes the connection through this host on proxyport.
	 */
	public void setProxyserver(String o) {
		proxyserver = o;
	}

	public String getProxyserver() {
		return proxyserver;
	}

	public void setProxyport(int p) {
		proxyport = p;
	}

	public int getProxyport() {
		return proxyport;
	}

	/**
	 * With a proxy user, the Proxy-Authorization value is "user" alone or "user:password" when a
	 * password is set, Base64 encoded in charset.
	 */
	public void setProxyUser(String o) {
		proxyUser = o;
	}

	public String getProxyUser() {
		return proxyUser;
	}

	public void setProxyPassword(String o) {
		proxyPassword = o;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	/**
	 * Sent only when it is non-empty and no User-Agent header was added as a parameter.
	 */
	public void setUseragent(String ua) {
		useragent = ua;
	}

	public String getUseragent() {
		return useragent;
	}

	/**
	 * When true, listed error status codes and connection failures throw; when false they are
	 * reported in the response fields.
	 */
	public void setThrowonerror(boolean e) {
		throwonerror = e;
	}

	public boolean getThrowonerror() {
		return throwonerror;
	}

	/**
	 * False removes the redirection module, so 3xx responses reach connHelper unchanged.
	 */
	public void setRedirect(boolean r) {
		redirect = r;
	}

	public boolean getRedirect() {
		return redirect;
	}

	public void setFirstRowAsHeaders(boolean b) {
		this.firstrowasheaders = b;
	}

	public boolean getFirstRowAsHeaders() {
		return firstrowasheaders;
	}

	/**
	 * Seconds are stored as milliseconds, e.g. 30 becomes 30000; zero or negative values are
	 * ignored and the previous value (default -1) stays.
	 */
	public void setTimeout(int t) {
		if (t > 0)
			timeout = t * 1000;
	}

	/**
	 * setFileName also sets this flag for every method except PUT.
	 */
	public void setMultipart(boolean mp) {
		bMultipart = mp;
	}

	// Sets the multipart subtype; leading and trailing white space is ignored.
	public void setMultipartType(String type) {
		// A null type throws NullPointerException; a blank type such as "  " leaves the subtype at
		// its previous value, "form-data" by default.
		type = type.trim();
		if (type.length() > 0)
			multipartSubtype = type;
	}

	/**
	 * Uppercased so that the check in doStartTag against YES, NO, AUTO and NEVER ignores case.
	 */
	public void setGetAsBinary(String s) {
		getAsBinary = s.toUpperCase();
	}

	/**
	 * Uppercased and used by doEndTag as the page attribute name for the response struct.
	 */
	public void setResult(String s) {
		result = s.toUpperCase();
	}

	/**
	 * Path of a PKCS12 keystore; createConnection loads it through getFactory with
	 * keystorePassword.
	 */
	public void setClientCert(String s) {
		keystore = s;
	}

	public void setClientCertPassword(String s) {
		keystorePassword = s;
	}

	public void setCompression(String o) {
		// Trimmed here, but parseCompression compares the comma-separated entries untrimmed.
		compression = o;
		if (compression != null)
			compression = compression.trim();
	}

	public String getCompression() {
		return compression;
	}

	/**
	 * Measured from doStartTag; before that call startTime is 0.
	 */
	public long getElapsedTime() {
		return System.currentTimeMillis() - startTime;
	}

	/**
	 * createConnection then adds Accept-Encoding and TE headers that give deflate a quality of 0.
	 */
	public void disableDeflate() {
		disableDeflate = true;
	}

	/**
	 * Splits compression on commas and turns off deflate when any entry equals "none" ignoring
	 * case; e.g. "gzip,none" disables it, while "gzip, none" does not because of the leading
	 * space.
	 */
	private void parseCompression() {
		if (compression != null && compression.length() > 0) {
			compressionEncodings = compression.split(",");
			if (compressionEncodings != null && compressionEncodings.length > 0) {
				for (String encoding : compressionEncodings) {
					if (encoding.equalsIgnoreCase("none")) {
						disableDeflate();
						break;
					}
				}
			}
		}
	}

	/**
	 * Runs the start-of-tag checks in a fixed order; returning EVAL_BODY_BUFFERED lets nested
	 * parameter tags add request parts before doEndTag sends the request.
	 */
	public int doStartTag() throws JspException {
		onTagStart();
		startTime = System.currentTimeMillis();
		parseCompression();

		// The stack of this exception marks where the tag ran; doEndTag hands it to the debugger.
		if (ServiceFactory.getDebuggingService().isEnabled())
			loc = new Exception();

		// Any other value is rejected here, before a connection is attempted.
		if (!(getAsBinary.equals("YES") || getAsBinary.equals("NO") || getAsBinary.equals("AUTO") || getAsBinary.equals("NEVER")))
			throw new IllegalAttributeValueException("CFHTTP", "GETASBINARY", RB.getString(HttpTag.class, "HttpTag.badGetAsBinary"));

		if (charset != null && charset.length() > 0) {
			// Encoding a short string probes the charset: an unknown name throws
			// UnsupportedEncodingException and a malformed name throws an unchecked charset
			// exception, which the second catch maps to the same error.
			try {
				"hi".getBytes(charset);
			} catch (java.io.UnsupportedEncodingException e) {
				// An unsupported charset is reported as a proper error.
				throw new InvalidCharacterEncodingException(e.getMessage());
			}

			catch (Throwable t) {
				throw new InvalidCharacterEncodingException(t.getMessage());
			}
		}
		checkTimeout();
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Sends the request and builds the response; failures not rethrown fill the error fields, and
	 * a response object is returned in every case that does not throw.
	 */
	private HttpTagResponse connHelper() {
		HttpTagResponse resp = null;
		try {
			HTTPResponse con = createConnection();
			int statusCode = con.getStatusCode();
			// Only the listed codes can throw, and only when throwonerror is set; codes not
			// listed, such as 200, 401 or 405, go straight on to building the response.
			switch (statusCode) {
				case 300 : // Status-Code 300: Multiple Choices.

					if (throwonerror)
						throw new HttpTagMultChoiceException();
					break;

				case 301 : // Status-Code 301: Moved Permanent.
					if (throwonerror)
						throw new HttpTagMovedPermException();
					break;

				case 302 : // Status-Code 302: Moved Temporarily.
					if (throwonerror)
						throw new HttpTagMovedTempException();
					break;

				case 303 : // Status-Code 303: See Other.
					if (throwonerror)
						throw new HttpTagSeeOtherException();
					break;

				case 304 : // Status-Code 304: Not Modified.
					if (throwonerror)
						throw new HttpTagNotModifiedException();
					break;

				case 305 : // Status-Code 305: Use Proxy.
					if (throwonerror)
						throw new HttpTagUseProxyException();
					break;

				case 400 : // Status-Code 400: Bad Request.
					if (throwonerror)
						throw new HttpTagBadRequestException();
					break;

				case 402 : // Status-Code 402: Payment Required.
					if (throwonerror)
						throw new HttpTagPaymentRequiredException();
					break;

				case 403 : // Status-Code 403: Forbidden.
					if (throwonerror)
						throw new HttpTagForbiddenException();
					break;

				case 404 : // Status-Code 404: Not Found.
					if (throwonerror)
						throw new HttpTagNotFoundException();
					break;

				case 406 : // Status-Code 406: Not Acceptable.
					if (throwonerror)
						throw new HttpTagNotAcceptableException();
					break;

				case 407 : // Status-Code 407: Proxy Authentication Required.
					if (throwonerror)
						throw new HttpTagAuthenticationRequiredException();
					break;

				case 409 : // Status-Code 409: Conflict.
					if (throwonerror)
						throw new HttpTagConflictException();
					break;

				case 410 : // Status-Code 410: Gone.
					if (throwonerror)
						throw (new HttpTagGoneException());
					break;

				case 411 : // Status-Code 411: Content Length Required.
					if (throwonerror)
						throw (new HttpTagLengthRequiredException());
					break;

				case 412 : // Status-Code 412: Precondition Failed.
					if (throwonerror)
						throw (new HttpTagPreconFailedException());
					break;

				case 413 : // Status-Code 413: Request Entity Too Large.
					if (throwonerror)
						throw (new HttpTagReqEntTooLargeException());
					break;

				case 414 : // Status-Code 414: Request URL Too Large.
					if (throwonerror)
						throw (new HttpTagReqURLTooLargeException());
					break;

				case 415 : // Status-Code 415: Unsupported Media Type.
					if (throwonerror)
						throw (new HttpTagUnsupportedTypeException());
					break;

				case 500 : // Status-Code 500: Internal Server Error.
					if (throwonerror)
						throw new HttpTagServerErrorException();
					break;

				case 501 : // Status-Code 501: Not Implemented.
					if (throwonerror)
						throw new HttpTagNotImplException();
					break;

				case 502 : // Status-Code 502: Bad Gateway.
					if (throwonerror)
						throw new HttpTagBadGatewayException();
					break;

				case 503 : // Status-Code 503: Service Unavailable.
					if (throwonerror)
						throw new HttpTagUnavaliableException();
					break;

				case 505 : // Status-Code 505: HTTP Version Not supported.
					if (throwonerror)
						throw new HttpTagVersionException();
					break;

			}

			// Headers are copied before the body is read, because getUrlContents uses the parsed
			// mimetype to decide how to expose the content.
			resp = createResponse(con);
			checkTimeout();
			getUrlContents(con, resp);
			checkTimeout();
		} catch (java.io.InterruptedIOException ioe) {
			error_status_code = "408 Request Time-out";
			if (throwonerror)
				throw new coldfusion.runtime.RequestTimedOutException("cfhttp");
			error_content = "Connection Timeout";
		} catch (HTTPClient.ModuleException e) {
			error_status_code = "Connection Failure.  Status code unavailable.";
			error_details = "HTTPClient library module exception: " + e.getMessage();

			if (throwonerror)
				throw new HttpConnectionFailureException();

			error_content = "Connection Failure";
		}
		catch (java.net.UnknownHostException ex) {
			error_status_code = "Connection Failure.  Status code unavailable.";
			error_details = "Unknown host: " + ex.getMessage();

			if (throwonerror)
				throw new HttpConnectionFailureException();

			error_content = "Connection Failure";
		}

		catch (java.net.ConnectException e) {
			error_status_code = "Connection Failure.  Status code unavailable.";
			error_details = "Connect Exception: " + e.getMessage();

			if (throwonerror)
				throw new HttpConnectionFailureException();

			error_content = "Connection Failure";
		}

		catch (NullPointerException e) {
			throw new HttpTagChunkSizeFailureException();
		}

		catch (coldfusion.runtime.QueryFunction.QueryColumnNameException e) {
			throw new coldfusion.runtime.QueryFunction.QueryColumnNameException(e.col_name);
		}

		catch (MissingHttpParamException e) {
			throw new MissingHttpParamException();
		}

		catch (java.sql.SQLException e) {
			throw new InvalidColumnsException();
		}

		catch (java.io.IOException e) {
			error_status_code = "Connection Failure.  Status code unavailable.";
			error_details = "I/O Exception: " + e.getMessage();
			if (throwonerror)
				throw new HttpConnectionFailureException();
			error_content = "Connection Failure";
		}

		catch (java.lang.IllegalArgumentException e) {
			error_status_code = "Connection Failure.  Status code unavailable.";
			error_details = "Illegal Argument: " + e.getMessage();
			if (throwonerror)
				throw new HttpConnectionFailureException();
			error_content = "Connection Failure";
		}

		catch (org.apache.oro.text.regex.MalformedPatternException e) {
			error_status_code = "Connection Failure.  Status code unavailable.";
			error_details = "Bad regular expression: " + e.getMessage();
			if (throwonerror)
				throw new HttpConnectionFailureException();
			error_content = "Connection Failure";
		}
		// When an exception was swallowed, resp is still null; e.g. an unknown host without
		// throwonerror gives content "Connection Failure", the unavailable-status text,
		// STR_MIMETYPE as mimetype and an empty charset.
		if (resp == null)
			resp = new HttpTagResponse();
		if (resp.content == null && resp.mimetype == null && resp.charset == null && resp.rawheader == null)
			resp.setAll(error_content, error_status_code, error_details);
		if (resp.charset == null)
			resp.charset = "";
		if (resp.content == null)
			resp.content = error_content;
		return resp;
	}

	/**
	 * Sends the request, stores the response struct, reports to the debugger and then lets the
	 * rest of the page run.
	 */
	public int doEndTag() throws JspException {
		checkTimeout();
		HttpTagResponse resp = connHelper();
		checkTimeout();

		// result was uppercased in its setter, so the attribute name is upper case; without it the
		// struct goes to "CFHTTP".
		if (result != null && result.length() > 0)
			pageContext.setAttribute(result, new StructBean(resp));
		else
			pageContext.setAttribute("CFHTTP", new StructBean(resp));
		DebuggingService debuggingService = ServiceFactory.getDebuggingService();
		// The URL given here is the one createConnection rewrote, with any query string and port
		// added.
		if (debuggingService.getDebugger() != null && debuggingService.isEnabled())
			debuggingService.getDebugger().http(url, resp, loc, startTime, System.currentTimeMillis());

		onTagEnd();
		return EVAL_PAGE;
	}

	/**
	 * Same request as doEndTag, but the response is returned to the caller instead of being stored
	 * on the page or reported to the debugger.
	 */
	public HttpTagResponse runCall() throws JspException {
		return connHelper();
	}

	/**
	 * createConnection refuses a POST unless this was set, and clears it after each send.
	 */
	public void setHttpParam(boolean b) {
		HttpParam = b;
	}

	/**
	 * Appends key=value pairs joined by '&'; e.g. two calls give "a=1&b=2". Only the value is
	 * URL-encoded, in charset when one is set.
	 */
	protected void setQueryString(String key, String value) {
		if (query_string == null)
			query_string = new java.lang.StringBuffer();
		else
			query_string.append('&');
		query_string.append(key);
		query_string.append('=');
		try {
			query_string.append((charset == null || charset.length() == 0) ? coldfusion.util.URLEncoder.encode(value) : coldfusion.util.URLEncoder.encode(
					value, charset));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new InvalidCharacterEncodingException(e.getMessage());
		}
	}

	protected StringBuffer getQueryString() {
		return query_string;
	}

	/**
	 * Records a file part whose header bytes are built now; the file itself is read only later in
	 * getFormFileData. For PUT no part header is written and the file becomes the raw body.
	 */
	protected void setFileName(String name, String file, String mimeType) {
		if (bXMLData || bBodyData)
			throw new InvalidHttpParamException();

		bContentParam = true;

		ByteArrayOutputStream form_file_data = new ByteArrayOutputStream(256);
		FileDataInfo mInfo = new FileDataInfo("File", name, form_file_data, file);
		fileDataInfoArray.add(mInfo);

		if (mimeType == null) {
			// Without an explicit type, the servlet context guesses one from the file name; it may
			// stay null, and then no Content-Type is written.
			mimeType = pageContext.getServletContext().getMimeType(file);
		}

		if (method.equalsIgnoreCase("PUT")) {
			if (mimeType != null) {
				setHeader("Content-Type", mimeType);
			}
		} else {
			bMultipart = true;

			// Each part starts with "--", the boundary and CRLF; name and filename are encoded in
			// charset, falling back to the platform default when charset is unsupported.
			String cdHeader = new StringBuilder().append("--").append(sep).append("\r\n").append("Content-Disposition: form-data; name=\"").toString();
			try {
				form_file_data.write(cdHeader.getBytes(charset), 0, cdHeader.getBytes(charset).length);
				form_file_data.write(name.getBytes(charset), 0, name.getBytes(charset).length);
				form_file_data.write("\"; filename=\"".getBytes(charset), 0, "\"; filename=\"".getBytes(charset).length);
				form_file_data.write(file.getBytes(charset), 0, file.getBytes(charset).length);
			} catch (java.io.UnsupportedEncodingException e) {
				form_file_data.write(cdHeader.getBytes(), 0, cdHeader.getBytes().length);
				form_file_data.write(name.getBytes(), 0, name.getBytes().length);
				form_file_data.write("\"; filename=\"".getBytes(), 0, "\"; filename=\"".getBytes().length);
				form_file_data.write(file.getBytes(), 0, file.getBytes().length);
			}

			// Closing quote, optional Content-Type line and a blank line end the part header;
			// getFormFileData appends the file bytes and a CRLF after it.
			form_file_data.write("\"\r\n".getBytes(), 0, "\"\r\n".getBytes().length);
			if (mimeType != null) {
				String ct = "Content-Type: " + mimeType + "\r\n";
				form_file_data.write(ct.getBytes(), 0, ct.length());
			}
			form_file_data.write("\r\n".getBytes(), 0, 2);
		}

	}

	/**
	 * For GET the pair goes into the query string; for POST it is written both as a multipart part
	 * and as a urlencoded pair, and createConnection later picks one of the two. For other methods
	 * the value is not stored.
	 */
	protected void setFormData(String key, String value, boolean encode) {
		if (bXMLData || bBodyData)
			throw new InvalidHttpParamException();

		bContentParam = true;

		if ("GET".equalsIgnoreCase(method))
			setQueryString(key, value);
		else if ("POST".equalsIgnoreCase(method)) {
			// Capacity is a guess: the value length plus room for the part header.
			ByteArrayOutputStream form_file_data = new ByteArrayOutputStream(value.length() + 60);
			// FormField entries add only their stored bytes in getFormFileData; no file is read
			// for them.
			FileDataInfo mInfo = new FileDataInfo("FormField", name, form_file_data, null);
			fileDataInfoArray.add(mInfo);

			if (form_data == null)
				form_data = new java.lang.StringBuffer();
			else
				form_data.append('&');

			try {
				// The part header names the field and declares text/plain in charset; the value
				// and a CRLF follow.
				String cdHeader = new StringBuilder().append("--").append(sep).append("\r\n").append("Content-Disposition: form-data; name=\"").append(key)
						.append("\"\r\n").append("Content-Type: text/plain; charset=").append(charset).append("\r\n").append("\r\n").toString();

				try {
					form_file_data.write(cdHeader.getBytes(charset), 0, cdHeader.getBytes(charset).length);
					form_file_data.write(value.getBytes(charset), 0, value.getBytes(charset).length);
				} catch (java.io.UnsupportedEncodingException e) {
					form_file_data.write(cdHeader.getBytes(), 0, cdHeader.getBytes().length);
					form_file_data.write(value.getBytes(), 0, value.getBytes().length);
				}

				form_file_data.write("\r\n".getBytes(), 0, "\r\n".getBytes().length);

				// With encode set, key and value are URL-encoded in charset, or with the default
				// encoder when charset is empty; otherwise both are used as given.
				if (encode)
					form_data.append((charset == null || charset.length() == 0) ? coldfusion.util.URLEncoder.encode(key) : coldfusion.util.URLEncoder
							.encode(key, charset));
				else
					form_data.append(key);
				form_data.append('=');
				if (encode)
					form_data.append((charset == null || charset.length() == 0) ? coldfusion.util.URLEncoder.encode(value) : coldfusion.util.URLEncoder
							.encode(value, charset));
				else
					form_data.append(value);
			} catch (java.io.UnsupportedEncodingException e) {
				throw new InvalidCharacterEncodingException(e.getMessage());
			}
		}
	}

	protected void setCookie(String key, String value) {
		// Only the value is URL-encoded; setHeader joins repeated Cookie headers with ';', e.g.
		// "a=1;b=2".
		setHeader("Cookie", key + "=" + coldfusion.util.URLEncoder.encode(value));
	}

	protected void setCGI(String key, String value, boolean encode) {
		// Unlike setHeader and setHeaderParam, this passes the caller's encode flag through.
		setHeader(key, value, encode);
	}

	/**
	 * XML and raw body exclude each other, and neither may follow form or file parameters;
	 * setFormData and setFileName enforce the reverse order.
	 */
	protected void setXMLData(String data) {
		if ((bXMLData) || (bBodyData)) {
			throw new DuplicateHttpParamException();
		}
		if (bContentParam)
			throw new InvalidHttpParamException();
		bXMLData = true;
		xml_data = data;
	}

	/**
	 * Strings are encoded in charset, byte arrays are used as given, and any other object is cast
	 * to a string first; an unsupported charset reaches the caller as
	 * UnsupportedEncodingException.
	 */
	protected void setBody(Object body) throws java.io.UnsupportedEncodingException {
		if ((bXMLData) || (bBodyData)) {
			throw new DuplicateHttpParamException();
		}
		if (bContentParam)
			throw new InvalidHttpParamException();
		bBodyData = true;
		if (body instanceof String) {
			body_data = ((String) body).getBytes(charset);
		} else if (body instanceof byte[]) {
			body_data = (byte[]) body;
		} else {
			body_data = Cast._String(body).getBytes(charset);
		}
	}

	/*
	 * Header setting function that doesn't encode its headers
	 */
	protected void setHeaderParam(String key, String value) {
		setHeader(key, value, false);
	}

	protected void setHeader(String key, String value) {
		setHeader(key, value, false);
	}

	/**
	 * Keys are compared case-sensitively by the Hashtable, so a repeated key has its values
	 * merged; e.g. "Accept" set to "a" then "b" is sent as "a,b".
	 */
	private void setHeader(String key, String value, boolean encode) {
		// Multiple values of the Cookie header are separated by ';', all others by ','.
		String delimiter = ",";
		if (header_data == null)
			header_data = new Hashtable();

		if (encode) {
			// An unsupported charset is reported as a proper error.
			try {
				value = ((charset == null) || (charset.length() == 0)) ? coldfusion.util.URLEncoder.encode(value) : coldfusion.util.URLEncoder.encode(value,
						charset);
			} catch (java.io.UnsupportedEncodingException e) {
				throw new InvalidCharacterEncodingException(e.getMessage());
			}
		}

		if (key.equalsIgnoreCase("Cookie")) {
			delimiter = ";";
		}

		if (header_data.containsKey(key)) {
			value = (String) header_data.get(key) + delimiter + value;
		}

		header_data.put(key, value);
	}

	/**
	 * Rewrites the URL, configures the connection, chooses the body, flattens headers and sends;
	 * every setHeader call must happen before the header array is built below.
	 */
	protected HTTPResponse createConnection() throws java.io.IOException {
		// Stays null, so Get and Head send no separate query; parameters travel in the rewritten
		// URL.
		String query = null;

		if (query_string != null)
			url += "?" + query_string.toString();

		if (!url.startsWith("http://"))
			if (url.indexOf("://") == -1)
				url = "http://" + url;
		if (url.startsWith("https://")) {
			int specstart;
			if ((specstart = url.indexOf("://") + 3) != -1) {
				if (url.indexOf(":", specstart) == -1) {
					if (port == 80)
						port = 443;
					int index = url.indexOf("/", specstart);
					if (index != -1) {
						url = url.substring(0, index) + ":" + port + url.substring(index, url.length());
					}

				}
			}
		}
		checkTimeout();
		int specstart;
		specstart = url.indexOf("://") + 3;
		if (url.indexOf("]") != -1) {
			specstart = url.indexOf("]") + 1;
		}
		if (url.indexOf(":", specstart) == -1) {
			int index = url.indexOf("/", specstart);
			if (index != -1) {
				url = url.substring(0, index) + ":" + port + url.substring(index, url.length());
			}
		}

		// A POST with no parameters is refused here, before any connection object is created.
		if (method.equalsIgnoreCase("POST")) {
			if (!HttpParam)
				throw new MissingHttpParamException();
		}

		URL u = new URL(url);
		HTTPConnection connection = new HTTPConnection(u);

		// HTTPClient stores cookies and sends them on later requests; only cookies
		// given via cfhttpparam are to be sent.
		CookieModule.discardAllCookies();
		// Set-Cookie is read from the response headers; the library's cookie parser refuses an
		// HttpOnly attribute
		connection.removeModule(CookieModule.class);

		// Connection: close on every call, so connections are not kept alive and reused.
		NVPair def_hdrs[] = new NVPair[1];
		def_hdrs[0] = new NVPair("Connection", "close");
		connection.setDefaultHeaders(def_hdrs);

		// getTimeout returns 0 when neither the tag nor the request has a limit, and then no
		// timeout is set.
		if (getTimeout() > 0)
			connection.setTimeout(getTimeout());

		checkTimeout();

		// Stops the library from trying to ask a user for input, for example for credentials.
		connection.setAllowUserInteraction(false);
		if (!redirect) {
			connection.removeModule(redir_mod);
		}

		// These go into header_data like parameter headers, so they are sent with the array built
		// below.
		if (disableDeflate) {
			setHeader("Accept-Encoding", "deflate;q=0");
			setHeader("TE", "deflate;q=0");
		}

		// Always removed, so authentication challenges are not answered automatically; credentials
		// reach the server only through the Basic header.
		connection.removeModule(auth_mod);

		if ((username != null) && (password != null)) {
			// The credentials are joined as "username:password", encoded in charset and then
			// Base64 encoded.
			setHeader("Authorization", "Basic " + coldfusion.wddx.Base64Encoder.encode((username + ":" + password).getBytes(charset)));
		}

		// The served HTTPClient opens plain http connections only (an https URL fails in new
		// HTTPConnection) and takes no socket factory; the client certificate is still checked.
		if (keystore != null)
			getFactory(new File(keystore), keystorePassword);

		if (proxyserver != null) {
			connection.setCurrentProxy(proxyserver, proxyport);
			if (proxyUser != null) {
				String auth = ((proxyPassword == null) ? proxyUser : (proxyUser + ":" + proxyPassword));
				setHeader("Proxy-Authorization", "Basic " + coldfusion.wddx.Base64Encoder.encode(auth.getBytes(charset)));
			}
		}

		// The containsKey check is case-sensitive, so only a parameter named exactly "User-Agent"
		// suppresses the default.
		if (((header_data == null) || !header_data.containsKey("User-Agent")) && ((useragent != null) && (useragent.length() > 0))) {
			setHeader("User-Agent", useragent);
		}

		byte data_bytes[] = null;

		// Body choice in order: multipart parts, urlencoded form data, XML, raw body, then raw
		// file data; the first that applies wins.
		if (bMultipart) {
			if (fileDataInfoArray != null) {
				if (fileDataInfoArray.size() > 0) {
					// The closing boundary is the separator followed by "--". It follows the CRLF
					// that ends the last part, so the server can find the end of the multipart body.
					sFileEnd = "--" + sep + "--\r\n";

					// All parts are joined and followed by the closing boundary; Content-Length is
					// the total byte count.
					data_bytes = getFormFileData(sFileEnd.getBytes());

					int len = data_bytes.length;
					String mimeType = "multipart/" + multipartSubtype;
					setHeader("Content-Type", mimeType + "; boundary=" + sep);
					setHeader("Content-Length", Integer.toString(len));
				}
			}
		} else if (form_data != null) {
			// Form data is encoded in charset; its byte length, not its character count, goes into
			// Content-Length.
			data_bytes = form_data.toString().getBytes(charset);
			int len = data_bytes.length;
			setHeader("Content-Length", String.valueOf(len));
			setHeader("Content-type", "application/x-www-form-urlencoded");
		} else if (bXMLData) {
			if (xml_data != null) {
				data_bytes = xml_data.getBytes(charset);
				int len = data_bytes.length;
				setHeader("Content-Length", String.valueOf(len));
				// The declared charset matches the one used to encode the XML bytes.
				setHeader("Content-Type", "text/xml; charset=" + charset);
			}
		} else if (bBodyData) {
			if (body_data != null) {
				data_bytes = body_data;
				int len = data_bytes.length;
				setHeader("Content-Length", String.valueOf(len));
			}
		} else {
			// Reached by PUT with a file parameter: getFormFileData without a closing boundary
			// yields the file bytes alone.
			if (fileDataInfoArray != null) {
				if (fileDataInfoArray.size() > 0) {
					data_bytes = getFormFileData(null);

					int len = data_bytes.length;
					setHeader("Content-Length", String.valueOf(len));
				}
			}
		}

		NVPair[] headers = null;

		// Header order follows Hashtable enumeration, not the order in which headers were added.
		if (header_data != null) {
			int size = header_data.size();
			headers = new NVPair[size];
			Enumeration e = header_data.keys();
			int i = 0;
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				headers[i++] = new NVPair(key, (String) header_data.get(key));
			}
		}

		HTTPResponse httpResponse = null;
		try {
			// Post and Put send data_bytes, which may be null; Delete, Options and Trace send
			// headers only.
			if (method.equalsIgnoreCase("GET")) {
				httpResponse = connection.Get(u.getFile(), query, headers);
			} else if (method.equalsIgnoreCase("POST")) {

				httpResponse = connection.Post(u.getFile(), data_bytes, headers);
			} else if (method.equalsIgnoreCase("HEAD")) {
				httpResponse = connection.Head(u.getFile(), query, headers);
			} else if (method.equalsIgnoreCase("DELETE")) {
				httpResponse = connection.Delete(u.getFile(), headers);
			} else if (method.equalsIgnoreCase("PUT")) {
				httpResponse = connection.Put(u.getFile(), data_bytes, headers);
			} else if (method.equalsIgnoreCase("OPTIONS")) {
				httpResponse = connection.Options(u.getFile(), headers);
			} else if (method.equalsIgnoreCase("TRACE")) {
				httpResponse = connection.Trace(u.getFile(), headers);
			}
		} catch (ModuleException e) {
			// Wrapped so that connHelper reports it through its IOException handler.
			throw new IOException(e.getLocalizedMessage());
		}
		checkTimeout();
		// clean up
		HttpParam = false;
		bContentParam = false;
		bXMLData = false;
		bMultipart = false;
		bBodyData = false;
		form_data = null;
		query_string = null;
		header_data = null;
		body_data = null;
		fileDataInfoArray.removeAll(fileDataInfoArray);
		fileDataInfoArray = new ArrayList();
		return httpResponse;
	}

	/**
	 * Returns the smaller of the tag timeout and the request timeout, both in milliseconds; e.g.
	 * tag 30000 and request 20 s give 20000, and no tag timeout with request 60 s gives 60000.
	 * Without a page context a tag timeout is used alone.
	 */
	private int getTimeout() {
		long ret = 0;

		long requestTimeout = RequestMonitor.getRequestTimeout() * 1000L;

		if (timeout > 0) {
			// per tag, all milliseconds
			ret = timeout;
			if (requestTimeout > 0)
				ret = Math.min(timeout, requestTimeout);
		} else {
			if (requestTimeout > 0)
				ret = (requestTimeout);
		}

		if (pageContext == null)
			if (timeout > 0)
				ret = timeout;

		return (int) ret;
	}

	/**
	 * Builds the response from status and headers; e.g. "text/html; charset=UTF-8" gives mimetype
	 * "text/html" and charset "UTF-8", while a Content-Type without charset leaves charset null.
	 */
	protected HttpTagResponse createResponse(HTTPResponse httpResponse) throws java.io.IOException {
		HttpTagResponse res = new HttpTagResponse();
		try {
			res.statuscode = httpResponse.getStatusCode() + " " + httpResponse.getReasonLine();
			String mimeType = httpResponse.getHeader("content-type");
			if (mimeType != null) {
				try {
					MimeType t = new MimeType(mimeType);
					res.charset = t.getParameter("charset");
					res.mimetype = t.getBaseType();
				} catch (MimeTypeParseException e) {
					res.mimetype = STR_MIMETYPE;
				}
			} else {
				res.mimetype = STR_MIMETYPE;
			}

			// The raw header starts with the status line, e.g. "HTTP/1.1 200 OK".
			res.putRawHeader(httpResponse.getVersion() + " " + httpResponse.getStatusCode() + " " + httpResponse.getReasonLine());

			// Three pseudo-headers are added to the struct before the real ones.
			res.setHeader("Http_Version", httpResponse.getVersion());
			res.setHeader("Status_Code", Integer.toString(httpResponse.getStatusCode()));
			res.setHeader("Explanation", httpResponse.getReasonLine());

			Enumeration headersEnum = httpResponse.listHeaders();
			while (headersEnum.hasMoreElements()) {
				// Each header is copied to both the struct and the raw header text.
				String key = (String) headersEnum.nextElement();
				Object value = httpResponse.getHeader(key);
				res.setHeader(key, value);
				res.putRawHeader(key, value);
			}
			return res;
		} catch (ModuleException e) {
			throw new IOException(e.getLocalizedMessage());
		}
	}

	/**
	 * Streams the body into memory or to a file under path, then stores a placeholder, bytes, a
	 * decoded string or the buffer itself as content.
	 */
	protected void getUrlContents(HTTPResponse httpResponse, HttpTagResponse res) throws org.apache.oro.text.regex.MalformedPatternException, SQLException,
			java.io.IOException {
		BufferedInputStream in;

		try {
			in = new BufferedInputStream(httpResponse.getInputStream());
		} catch (HTTPClient.ModuleException e) {
			throw new IOException(e.getLocalizedMessage());
		}

		ByteArrayOutputStream baos = null;
		java.io.BufferedOutputStream out;
		if (path == null) {
			baos = new ByteArrayOutputStream();
			out = new java.io.BufferedOutputStream(baos);
		} else {
			String revUrl;

			if (file == null) {
				String revfileString = "";
				revUrl = new StringBuffer((url.indexOf("?foo=") == -1) ? url : url.substring(0, url.indexOf("?foo="))).reverse().toString();
				revfileString = revUrl.substring(0, revUrl.indexOf('/'));
				// prevent file name from being only "/"
				if (revfileString.length() == 0) {
					revfileString = revUrl.substring(1, revUrl.indexOf('/', 1));
				}
				file = new StringBuffer(revfileString).reverse().toString();
			}
			out = new BufferedOutputStream(VFSFileFactory.getOutputStream(VFSFileFactory.getFileObject(path, file)));
		}

		int length;

		try {
			// A missing header gives parseInt a null string, which throws NumberFormatException
			// and so selects the read-to-end branch.
			length = Integer.parseInt(httpResponse.getHeader("Content-Length"));
		} catch (NumberFormatException e) {
			length = -1;
		} catch (ModuleException mod) {
			throw new IOException(mod.getLocalizedMessage());
		}

		if (length == -1) { // no Content-Length: read to the end

			int num = 0;
			byte[] buffer = new byte[4096];
			while ((num = in.read(buffer, 0, 4096)) != -1) {
				checkTimeout(); // stop long reads once the request has timed out

				out.write(buffer, 0, num);
			}
			in.close();
			out.flush();
			out.close();

		} else { // Content-Length given
			int num;
			int count = 0;
			byte[] buffer = new byte[4096];
			// Checks the timeout between 4096-byte chunks; a chunk read after the count has
			// already passed the declared length is not written.
			while ((num = in.read(buffer, 0, 4096)) != -1 && count <= length) {
				count += num;
				checkTimeout(); // stop long reads once the request has timed out
				out.write(buffer, 0, num);
			}
			in.close();
			out.flush();
			out.close();
		}

		if (!isEmpty(path)) {
			res.content = DEF_FILECONTENT;
		}

		else {
			Object content;
			// YES always gives bytes; NEVER or a text mimetype gives a decoded string; AUTO gives
			// bytes for other types; NO with a non-text type keeps the ByteArrayOutputStream
			// itself.
			if (getAsBinary.equals("YES"))
				content = baos.toByteArray();
			else if (getAsBinary.equals("NEVER") || res.isText()) {
				String page = getResponseContent(res, baos);

				// Links are resolved against url as createConnection rewrote it.
				if (resolveurl) {
					String resolveTo = url;
					page = resolver.resolve(page, resolveTo);
				}

				// a name was given: parse the content into a query
				if (!STR_NOQUERYSPECIFIED.equals(this.name)) {
					HttpTable table = new HttpTable();
					// With columns given, their trimmed names are passed on to the table as column
					// names.
					if (columns != null && columns.length() != 0)
						table.populate(page, delimiter, textqualifier, split(columns, ","), firstrowasheaders);
					else
						table.populate(page, delimiter, textqualifier, firstrowasheaders);

					pageContext.setAttribute(this.name, table);
				}
				content = page;
			} else if (getAsBinary.equals("AUTO")) {
				content = baos.toByteArray();
			} else
				content = baos;
			checkTimeout();
			res.content = content;
		}
	}

	/**
	 * Picks the charset from the attribute, then the response, then the tag default; a leading
	 * UTF-8 or UTF-16 byte order mark is dropped, and without any charset the mark alone selects
	 * the decoding.
	 */
	private String getResponseContent(HttpTagResponse res, ByteArrayOutputStream baos) throws UnsupportedEncodingException {
		String page = null;
		String charsetToUse = null;

		if (charsetAttr != null && charsetAttr.length() > 0)
			charsetToUse = charsetAttr;
		else if (res.getCharset() != null)
			charsetToUse = res.getCharset();
		else if (charset != null && charset.length() > 0)
			charsetToUse = charset;

		byte[] byteContent = baos.toByteArray();
		if (charsetToUse != null) {
			if (charsetToUse.equalsIgnoreCase("utf8") || charsetToUse.equalsIgnoreCase("utf-8")) {
				// When the bytes start with UTF8_BOM, that prefix is skipped; otherwise decoding
				// falls through to charsetToUse below.
				if (bytesStartWith(byteContent, BOMReader.UTF8_BOM)) {
					page = new String(byteContent, BOMReader.UTF8_BOM.length, byteContent.length - BOMReader.UTF8_BOM.length, "UTF8");
				}
			} else if (charsetToUse.equalsIgnoreCase("utf16") || charsetToUse.equalsIgnoreCase("utf-16")) {
				if (bytesStartWith(byteContent, BOMReader.UTF16LE_BOM)) {
					page = new String(byteContent, BOMReader.UTF16LE_BOM.length, byteContent.length - BOMReader.UTF16LE_BOM.length, "UnicodeLittleUnmarked");
				} else if (bytesStartWith(byteContent, BOMReader.UTF16BE_BOM)) {
					page = new String(byteContent, BOMReader.UTF16BE_BOM.length, byteContent.length - BOMReader.UTF16BE_BOM.length, "UnicodeBigUnmarked");
				}
			}

			if (null == page) {
				page = new String(byteContent, charsetToUse);
			}

		} else {
			// no charset given: check BOM then decode
			if (bytesStartWith(byteContent, BOMReader.UTF8_BOM)) {
				page = new String(byteContent, BOMReader.UTF8_BOM.length, byteContent.length - BOMReader.UTF8_BOM.length, "UTF8");
			} else if (bytesStartWith(byteContent, BOMReader.UTF16LE_BOM)) {
				page = new String(byteContent, BOMReader.UTF16LE_BOM.length, byteContent.length - BOMReader.UTF16LE_BOM.length, "UnicodeLittleUnmarked");
			} else if (bytesStartWith(byteContent, BOMReader.UTF16BE_BOM)) {
				page = new String(byteContent, BOMReader.UTF16BE_BOM.length, byteContent.length - BOMReader.UTF16BE_BOM.length, "UnicodeBigUnmarked");
			} else {
				// No charset and no byte order mark: the platform default charset is used.
				page = new String(byteContent);
			}
		}
		return page;
	}

	/**
	 * True when the content starts with the given mark; content shorter than UTF8_BOM returns
	 * false.
	 */
	private boolean bytesStartWith(byte[] byteContent, byte[] utf8Bom) {

		if (byteContent.length < BOMReader.UTF8_BOM.length)
			return false;

		for (int i = 0; i < utf8Bom.length; i++) { // check for ( BOM )
			if (byteContent[i] != utf8Bom[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tokens are trimmed and empty tokens are dropped, because StringTokenizer skips repeated
	 * separators; e.g. " a, b,,c" gives a, b and c. A null separator means comma.
	 */
	protected static String[] split(String line, String sep) {
		if (sep == null)
			sep = ",";
		StringTokenizer st = new StringTokenizer(line, sep, false);
		int number = st.countTokens();
		ArrayList list = new ArrayList(number);
		for (int i = 0; i < number; i++) {
			list.add(i, st.nextToken().trim());
		}
		return (String[]) list.toArray(new String[0]);
	}

	/**
	 * Result of one request; its getters expose the content, mimetype, headers, status and error
	 * detail.
	 */
	public class HttpTagResponse {

		protected Object content;

		protected String mimetype;

		protected String charset;

		private StringBuffer rawheader = null;

		protected String statuscode;

		protected String errorDetail = "";

		/**
		 * A header seen once maps to its value; a repeated header maps to a FastHashtable keyed
		 * "1", "2" and so on.
		 */
		protected Map headers;

		{
			headers = new Struct();
		}

		/**
		 * The first value is stored as is (an ArrayList becomes a table keyed from "1"); a second
		 * value turns the entry into a table, e.g. "a" then "b" gives {"1":"a","2":"b"}, and later
		 * values go in at size plus one.
		 */
		public void setHeader(String key, Object value) {

			Object old_value = headers.get(key);

			if (old_value == null) {
				// we need to add value (key, value)
				if (value instanceof ArrayList) {
					ArrayList list = (ArrayList) value;
					FastHashtable fht = new FastHashtable(list.size());

					for (int j = 0; j < list.size(); j++) {
						fht.put(String.valueOf(j + 1), list.get(j));
					}
					headers.put(key, fht);
				} else {
					headers.put(key, value);
				}

			}

			else {
				// we need to convert value to fht

				if (old_value instanceof FastHashtable) {
					FastHashtable fht = (FastHashtable) old_value;

					if (value instanceof ArrayList) {
						ArrayList list = (ArrayList) value;

						for (int j = 1; j <= list.size(); j++) {
							fht.put(String.valueOf(j), list.get(j));
						}
					} else {
						fht.put(String.valueOf(fht.size() + 1), value);
					}
				} else {
					FastHashtable fht = new FastHashtable();

					fht.put("1", old_value);
					fht.put("2", value);
					headers.remove(key); // replace the single value with the table
					headers.put(key, fht);
				}
			}

		}

		/**
		 * Each line is ended with CRLF.
		 */
		public void putRawHeader(String str) {
			if (rawheader == null)
				rawheader = new StringBuffer();
			rawheader.append(str);
			rawheader.append("\r\n");
		}

		/**
		 * A list value becomes one line per element under the same key, e.g. "Set-Cookie: a" and
		 * "Set-Cookie: b".
		 */
		public void putRawHeader(String key, Object value) {
			if (rawheader == null)
				rawheader = new StringBuffer();

			if (value instanceof ArrayList) {
				ArrayList l = (ArrayList) value;
				Iterator iterator = l.iterator();
				while (iterator.hasNext()) {
					String s = (String) iterator.next();
					rawheader.append(key);
					rawheader.append(": ");
					rawheader.append(s);
					rawheader.append("\r\n");
				}
			} else {
				rawheader.append(key);
				rawheader.append(": ");
				rawheader.append((String) value);
				rawheader.append("\r\n");
			}
		}

		/**
		 * Decides whether getUrlContents decodes the body; e.g. "image/svg+xml" counts as text
		 * through the +xml suffix, while "application/json" does not. mimetype must be non-null,
		 * which createResponse and setAll ensure.
		 */
		public boolean isText() {
			return mimetype.equals(STR_MIMETYPE)
					|| mimetype.startsWith("text")
					|| mimetype.startsWith("application/octet-stream")
					|| mimetype.startsWith("application/xml")
					|| mimetype.startsWith("message")
					|| mimetype.endsWith("+xml");
		}

		public String getCharset() {
			return charset;
		}

		/**
		 * An empty string when no header was recorded or setAll discarded it.
		 */
		public String getHeader() {
			return (rawheader == null) ? "" : rawheader.toString();
		}

		public Object getFilecontent() {
			return content;
		}

		public String getMimetype() {
			return mimetype;
		}

		public Map getResponseheader() {
			return headers;
		}

		public String getStatuscode() {
			return statuscode;
		}

		public String getErrorDetail() {
			return errorDetail;
		}

		/**
		 * Replaces the response with error values, fills mimetype and charset only if still unset,
		 * and drops any raw header text.
		 */
		public void setAll(String cont, String status, String detail) {
			content = cont;
			statuscode = status;
			errorDetail = detail;

			if (mimetype == null)
				mimetype = STR_MIMETYPE;
			if (charset == null)
				charset = "";
			if (rawheader != null)
				rawheader = null;
		}
	}

	/**
	 * Rewritten in place by createConnection during the request.
	 */
	protected String url;

	protected int port = DEF_PORT;

	protected String method = "get";

	protected String username;

	protected String password;

	/**
	 * Holds the sentinel until a name is set.
	 */
	protected String name = STR_NOQUERYSPECIFIED;

	protected String columns = "";

	/**
	 * Also the encoding for form values, query strings, credentials, XML and string bodies.
	 */
	protected String charset = RuntimeServiceImpl.getDefaultCharset();

	protected String charsetAttr;

	protected String path;

	protected String file;

	protected char delimiter = ',';

	protected char textqualifier = '\"';

	protected String proxyserver;

	protected int proxyport = DEF_PORT;

	protected String proxyUser;

	protected String proxyPassword;

	protected String useragent = "ColdFusion";

	protected boolean throwonerror = false;

	protected boolean redirect = true;

	protected boolean logFlag = true;

	protected boolean resolveurl = false;

	protected boolean firstrowasheaders = true;

	// in milliseconds
	protected int timeout = -1;

	protected String getAsBinary = "NO";

	protected String result = null;

	protected String keystore = null;

	protected String keystorePassword = null;

	/**
	 * Reused read buffer for file parts, reallocated for each file in getFormFileData.
	 */
	protected byte[] byFile;

	protected String sFileContent = "";

	/**
	 * Closing boundary, rebuilt by createConnection for every multipart request.
	 */
	protected String sFileEnd = "";

	int iFilelen = 0;

	/**
	 * Filled by connHelper when an exception is swallowed, then copied into an otherwise empty
	 * response.
	 */
	protected String error_content = "";

	protected String error_status_code = "";

	protected String error_details = "";

	protected boolean disableDeflate = false;

	protected boolean bMultipart = false;

	protected byte[] body_data;

	protected String xml_data;

	protected StringBuffer form_data;

	protected StringBuffer query_string;

	/**
	 * Request headers by exact key; values added under the same key are merged into one string.
	 */
	protected Hashtable header_data;

	protected ResolvePage resolver;

	/**
	 * Set in doStartTag; used for elapsed time and the debugger report.
	 */
	private long startTime = 0;

	/**
	 * Non-null only when debugging was enabled at tag start.
	 */
	private Exception loc;

	protected String multipartSubtype = "form-data";

	protected String compression = "";

	private String[] compressionEncodings = null;

	/**
	 * Request parts in the order the parameters were added; getFormFileData writes them in that
	 * order.
	 */
	private ArrayList fileDataInfoArray = new ArrayList();

	/**
	 * Written before each part and in the multipart Content-Type header; both read this one field,
	 * so the two always match.
	 */
	protected String sep = "-----------------------------7d0d117230764";

	/**
	 * Set by form and file parameters; blocks a later XML or body parameter.
	 */
	protected boolean bContentParam = false;

	/**
	 * bXMLData and bBodyData exclude each other and any form or file parameter.
	 */
	protected boolean bXMLData = false;

	protected boolean bBodyData = false;

	/**
	 * Must be set before a POST; cleared after each request.
	 */
	protected boolean HttpParam = false;

	/**
	 * Thrown when form or file parameters are mixed with an XML or body parameter.
	 */
	public class InvalidHttpParamException extends ApplicationException {

	}

	/**
	 * Thrown when a second XML or body parameter is added.
	 */
	public class DuplicateHttpParamException extends ApplicationException {

	}

	/**
	 * Thrown by createConnection for a POST with no parameter.
	 */
	public class MissingHttpParamException extends ApplicationException {

	}

	/**
	 * Carries the message from the failed encoding attempt.
	 */
	public static class InvalidCharacterEncodingException extends ExpressionException {
		public String encoding;

		InvalidCharacterEncodingException(String e) {
			encoding = e;
		}
	}

	/**
	 * Thrown when the table cannot be built from the given columns.
	 */
	public class InvalidColumnsException extends ApplicationException {

	}

	public class HttpTagChunkSizeFailureException extends ApplicationException {

	}

	/**
	 * Used for every connection failure when throwonerror is set; getType gives the error type
	 * string.
	 */
	public class HttpConnectionFailureException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPFailure";
		}
	}

	public class HttpTagMultChoiceException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPMultipleChoices";
		}
	}

	public class HttpTagMovedPermException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPMovedPermanently";
		}
	}

	public class HttpTagMovedTempException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPMovedPermanently";
		}
	}

	public class HttpTagSeeOtherException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPSeeOther";
		}
	}

	public class HttpTagNotModifiedException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPNotModified";
		}
	}

	public class HttpTagUseProxyException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPUseProxy";
		}
	}

	public class HttpTagBadRequestException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPBadRequest";
		}
	}

	public class HttpTagPaymentRequiredException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPPaymentRequired";
		}
	}

	public class HttpTagForbiddenException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPForbidden";
		}
	}

	public class HttpTagNotFoundException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPNotFound";
		}
	}

	public class HttpTagBadMethodException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPMethodNotAllowed";
		}
	}

	public class HttpTagNotAcceptableException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPNotAcceptable";
		}
	}

	public class HttpTagAuthenticationRequiredException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPProxyAuthenticationRequired";
		}
	}

	public class HttpTagConflictException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPConflict";
		}
	}

	public class HttpTagGoneException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPGone";
		}
	}

	public class HttpTagLengthRequiredException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPContentLengthRequired";
		}
	}

	public class HttpTagPreconFailedException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPPreconditionFailed";
		}
	}

	public class HttpTagReqEntTooLargeException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPCFHTTPRequestEntityTooLarge";
		}
	}

	public class HttpTagReqURLTooLargeException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPRequestURITooLarge";
		}
	}

	public class HttpTagUnsupportedTypeException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPUnsupportedMediaType";
		}
	}

	public class HttpTagServerErrorException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPServerError";
		}
	}

	public class HttpTagNotImplException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPNotImplemented";
		}
	}

	public class HttpTagBadGatewayException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPBadGateway";
		}
	}

	public class HttpTagUnavaliableException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPServiceUnavailable";
		}
	}

	/**
	 * Not thrown by this tag.
	 */
	public class HttpTagGatewayTimeoutException extends ApplicationException {

	}

	public class HttpTagVersionException extends AdvancedCFException {
		public String getType() {
			return "COM.Allaire.ColdFusion.HTTPVersionNotSupported";
		}
	}

	/**
	 * Carries the path of the file being read when the I/O error occurred.
	 */
	public class HttpParamIOException extends ApplicationException {
		public String fileName;

		public HttpParamIOException(String file, Throwable ex) {
			super(ex);
			fileName = file;
		}

	}

	public class HttpParamFileNotFoundException extends ApplicationException {

	}

	/**
	 * Keeps the text of the exception that stopped the keystore from loading.
	 */
	public static class HttpBadCertificateException extends ApplicationException {
		public String err;

		public HttpBadCertificateException(Exception e) {
			err = e.toString();
		}
	}

	/**
	 * Called between the steps of a request so a long call stops once the page request has
	 * exceeded its limit.
	 */
	public void checkTimeout() throws coldfusion.runtime.RequestTimedOutException {

		if (RequestMonitor.isRequestTimedOut())
			throw new RequestTimedOutException(tagNameFromClass());
	}

	/**
	 * First pass turns each part's stream into a byte array and sums the sizes, including file
	 * lengths and a CRLF per file in multipart mode, for the buffer capacity; e.g. a 100-byte
	 * field part, a 120-byte file header, a 1000-byte file and a 50-byte closing boundary give
	 * 1272. The second pass writes the parts in order.
	 */
	private byte[] getFormFileData(byte[] appendData) {
		if (fileDataInfoArray == null || fileDataInfoArray.size() == 0)
			return new byte[0];

		int dataSize = (appendData != null) ? appendData.length : 0;
		byte[] newLineBytes = "\r\n".getBytes();

		for (Iterator it = fileDataInfoArray.iterator(); it.hasNext();) {
			FileDataInfo fileData = (FileDataInfo) it.next();

			if (fileData.value != null && fileData.value instanceof ByteArrayOutputStream) {
				byte[] streamData = ((ByteArrayOutputStream) fileData.value).toByteArray();
				fileData.value = streamData;
				dataSize += streamData.length;
			}

			if (fileData.type.equals("File")) {
				File tmpFile = VFSFileFactory.getFileObject(fileData.file);
				dataSize += tmpFile.length();
				if (bMultipart) {
					dataSize += newLineBytes.length;
				}
			}
		}

		ByteArrayOutputStream fileDataOutStream = new CFByteArrayOutputStream(dataSize);

		String file = null;

		try {
			// File data is followed by a newline only in multipart requests.
			for (Iterator it = fileDataInfoArray.iterator(); it.hasNext();) {
				FileDataInfo fileData = (FileDataInfo) it.next();
				file = fileData.file;

				if (fileData.value != null && fileData.value instanceof byte[]) {
					fileDataOutStream.write((byte[]) fileData.value);
				}

				if (fileData.type.equals("File")) {
					checkTimeout();
					InputStream fis = VFSFileFactory.getInputStream(file);
					byFile = new byte[8192];
					int bytesRead = 0;
					while ((bytesRead = fis.read(byFile)) != -1) {
						fileDataOutStream.write(byFile, 0, bytesRead);
					}
					fis.close();
					checkTimeout();
					if (bMultipart)
						fileDataOutStream.write(newLineBytes);
				}
			}

			if (appendData != null) {
				fileDataOutStream.write(appendData);
			}

		} catch (java.io.FileNotFoundException e) {
			// Must come before the IOException handler, since FileNotFoundException is a subclass
			// of it.
			throw new HttpParamFileNotFoundException();
		} catch (java.io.IOException e) {
			throw new HttpParamIOException(file, e);
		}

		return fileDataOutStream.toByteArray();
	}

	/**
	 * Loads the PKCS12 keystore with the password, builds SunX509 key managers and a TLS context
	 * with default trust; any failure, including a null password, becomes
	 * HttpBadCertificateException.
	 */
	private javax.net.ssl.SSLSocketFactory getFactory(File pKeyFile, String pKeyPassword) {
		try {
			javax.net.ssl.KeyManagerFactory keyManagerFactory = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
			java.security.KeyStore keyStore = java.security.KeyStore.getInstance("PKCS12");
			InputStream keyInput = new java.io.FileInputStream(pKeyFile);
			keyStore.load(keyInput, pKeyPassword.toCharArray());
			keyInput.close();
			keyManagerFactory.init(keyStore, pKeyPassword.toCharArray());
			javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
			context.init(keyManagerFactory.getKeyManagers(), null, new java.security.SecureRandom());
			return context.getSocketFactory();
		} catch (Exception e) {
			throw new HttpBadCertificateException(e);
		}
	}
}
