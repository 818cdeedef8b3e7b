/*
 * Sends one HTTP request for a page tag and stores the reply as a page attribute. Attribute
 * setters fill the request options. The protected param methods add query pairs, form fields, a
 * file, an XML or raw body, cookies and headers to per-request buffers, and flags keep body kinds
 * from mixing. doStartTag checks the options. doEndTag, or runCall without a page, goes through
 * connHelper: createConnection builds and sends the request, error statuses become typed
 * exceptions when throwonerror is set, and the reply becomes an HttpTagResponse whose body
 * getUrlContents reads. Most steps check the page's request timeout.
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
import coldfusion.runtime.QueryFunction;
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
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;
import coldfusion.util.URLEncoder;
import coldfusion.wddx.Base64Encoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.Permission;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.oro.text.regex.MalformedPatternException;

/**
 * Implements BodyTag, so the tag body runs after doStartTag and can add params before doEndTag
 * sends the request.
 */
public class HttpTag extends GenericTag implements BodyTag {
    /**
     * Library module classes are looked up once in the static block. createConnection removes them
     * from each connection: the redirection one only when redirect is false, the authorization one
     * always.
     */
    private static Class redir_mod;
    private static Class auth_mod;
    /**
     * Built once for the tag name cfhttp and returned by getPermission for every instance.
     */
    private static final GenericTagPermission tp;
    /**
     * Default for both port and proxyport. createConnection changes a port still at 80 to 443 for
     * https URLs that name no port.
     */
    protected static final int DEF_PORT = 80;
    /**
     * Stored as the response content in place of the body whenever path is set, because the body
     * is then written to disk instead.
     */
    protected static final String DEF_FILECONTENT = "A CFHttp.Filecontent variable is not created if a file path is specified.";
    protected static final String STR_MIMETYPE = "Unable to determine MIME type of file.";
    /**
     * Sentinel default for name. getUrlContents builds a query table only when name differs from
     * this value, so a tag without a name skips table parsing.
     */
    protected static final String STR_NOQUERYSPECIFIED = "__xyzzy__";
    /**
     * Multipart boundary. setFormData and setFileName write it before each part, and
     * createConnection appends the closing form. Neither release nor any setter changes it.
     */
    protected String sep;
    /**
     * Set by any form field or file param. setXMLData and setBody refuse to run once it is set, so
     * a request carries only one kind of body.
     */
    protected boolean bContentParam;
    /**
     * bXMLData and bBodyData record that an XML or raw body was given. Each one excludes the
     * other, and both exclude later form or file params.
     */
    protected boolean bXMLData;
    protected boolean bBodyData;
    /**
     * Must be true for POST, or createConnection throws MissingHttpParamException before
     * connecting. It is cleared after each request.
     */
    protected boolean HttpParam;
    protected String url;
    protected int port;
    protected String method;
    protected String username;
    protected String password;
    protected String name;
    protected String columns;
    protected String charset;
    /**
     * Holds only a charset the page chose explicitly. charset starts as the server default
     * instead, and getUrlContents lets only this explicit value override the charset the reply
     * declares.
     */
    protected String charsetAttr;
    protected String path;
    protected String file;
    /**
     * Field separator passed to HttpTable when name is set. setDelimiter keeps only the first
     * character.
     */
    protected char delimiter;
    /**
     * Quote character for delimited fields. The value '\0' means no qualifier.
     */
    protected char textqualifier;
    protected String proxyserver;
    protected int proxyport;
    protected String proxyUser;
    protected String proxyPassword;
    protected String useragent;
    protected boolean throwonerror;
    protected boolean redirect;
    protected boolean resolveurl;
    protected boolean firstrowasheaders;
    /**
     * Tag timeout in milliseconds, or -1 when unset. getTimeout combines it with the page request
     * timeout.
     */
    protected int timeout;
    /**
     * YES, NO or AUTO. The setter upper-cases it and doStartTag rejects any other value.
     */
    protected String getAsBinary;
    /**
     * Upper-cased name of the page attribute that receives the response. When null or empty,
     * doEndTag uses CFHTTP.
     */
    protected String result;
    /**
     * Whole contents of the last file read by setFileName. iFilelen holds its length.
     */
    protected byte[] byFile;
    protected String sFileContent;
    protected String sFileEnd;
    int iFilelen;
    /**
     * Error texts that connHelper's catch blocks fill in. When no reply arrived, setAll copies
     * them into the response, and they remain until release.
     */
    protected String error_content;
    protected String error_status_code;
    protected String error_details;
    /**
     * Marks a multipart/form-data body. setMultipart or setFileName (for any method but PUT) sets
     * it. setFormData writes multipart parts but never sets it, so those parts are sent only if
     * something else did.
     */
    protected boolean bMultipart;
    /**
     * Raw body bytes. They hold multipart parts when bMultipart is set, otherwise the bare file
     * bytes of a PUT.
     */
    protected ByteArrayOutputStream form_file_data;
    protected byte[] body_data;
    protected String xml_data;
    /**
     * URL-encoded name=value pairs joined by '&'. They are sent as the body only when the request
     * is not multipart.
     */
    protected StringBuffer form_data;
    /**
     * Query pairs that createConnection appends to url.
     */
    protected StringBuffer query_string;
    /**
     * Request headers keyed by exact name. setHeader merges repeated names into one value.
     */
    protected Hashtable header_data;
    /**
     * Rewrites links in a text reply. setResolveurl is the only place that creates it, so
     * resolveurl must be turned on through that setter.
     */
    protected ResolvePage resolver;
    /**
     * Set in doStartTag. getElapsedTime and the debugger call in doEndTag both measure from it.
     */
    private long startTime;
    /**
     * Created only when debugging is on, so its stack trace records where the tag started. It is
     * passed to the debugger with the exchange.
     */
    private Exception loc;
    /**
     * Class object used as the resource-bundle key. loadClassByName loads it the first time it is
     * needed and it is cached here.
     */
    static Class httpTagClass;

    protected Permission getPermission() {
        return HttpTag.tp;
    }

    private boolean isEmpty(final String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Restores every per-use field to the constructor's defaults so the instance can serve another
     * tag use. sep and resolver are left alone, so a resolver once made is reused.
     */
    public void release() {
        this.bContentParam = false;
        this.bXMLData = false;
        this.bBodyData = false;
        this.HttpParam = false;
        this.url = null;
        this.port = 80;
        this.method = "get";
        this.username = null;
        this.password = null;
        this.name = "__xyzzy__";
        this.columns = "";
        this.charset = RuntimeServiceImpl.getDefaultCharset();
        this.charsetAttr = null;
        this.path = null;
        this.file = null;
        this.delimiter = ',';
        this.textqualifier = '\"';
        this.proxyserver = null;
        this.proxyport = 80;
        this.proxyUser = null;
        this.proxyPassword = null;
        this.useragent = "ColdFusion";
        this.throwonerror = false;
        this.redirect = true;
        this.resolveurl = false;
        this.firstrowasheaders = true;
        this.timeout = -1;
        this.getAsBinary = "NO";
        this.result = null;
        this.byFile = null;
        this.sFileContent = "";
        this.sFileEnd = "";
        this.iFilelen = 0;
        this.error_content = "";
        this.error_status_code = "";
        this.error_details = "";
        this.bMultipart = false;
        this.form_file_data = null;
        this.body_data = null;
        this.xml_data = null;
        this.form_data = null;
        this.query_string = null;
        this.header_data = null;
        this.startTime = 0L;
        this.loc = null;
        super.release();
    }

    /**
     * Sets the target URL up front. All other defaults come from the no-argument constructor.
     */
    public HttpTag(final String url) {
        this();
        this.url = url;
    }

    /**
     * Sets the same defaults as release, plus the fixed multipart boundary in sep, which release
     * never touches.
     */
    public HttpTag() {
        this.sep = "-----------------------------7d0d117230764";
        this.bContentParam = false;
        this.bXMLData = false;
        this.bBodyData = false;
        this.HttpParam = false;
        this.url = null;
        this.port = 80;
        this.method = "get";
        this.username = null;
        this.password = null;
        this.name = "__xyzzy__";
        this.columns = "";
        this.charset = RuntimeServiceImpl.getDefaultCharset();
        this.charsetAttr = null;
        this.path = null;
        this.file = null;
        this.delimiter = ',';
        this.textqualifier = '\"';
        this.proxyserver = null;
        this.proxyport = 80;
        this.proxyUser = null;
        this.proxyPassword = null;
        this.useragent = "ColdFusion";
        this.throwonerror = false;
        this.redirect = true;
        this.resolveurl = false;
        this.firstrowasheaders = true;
        this.timeout = -1;
        this.getAsBinary = "NO";
        this.result = null;
        this.byFile = null;
        this.sFileContent = "";
        this.sFileEnd = "";
        this.iFilelen = 0;
        this.error_content = "";
        this.error_status_code = "";
        this.error_details = "";
        this.bMultipart = false;
        this.form_file_data = null;
        this.body_data = null;
        this.xml_data = null;
        this.form_data = null;
        this.query_string = null;
        this.header_data = null;
        this.startTime = 0L;
        this.loc = null;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setPort(final int port) {
        this.port = port;
    }

    public int getPort() {
        return this.port;
    }

    public void setMethod(final String method) {
        this.method = method;
    }

    public String getMethod() {
        return this.method;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    protected String getPassword() {
        return this.password;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setColumns(final String columns) {
        this.columns = columns;
    }

    public String getColumns() {
        return this.columns;
    }

    /**
     * Writes both fields. charset drives request encoding and decoding, while charsetAttr marks
     * that the page chose the charset explicitly.
     */
    public void setCharset(final String s) {
        this.charsetAttr = s;
        this.charset = s;
    }

    public String getCharset() {
        return this.charset;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setFile(final String file) {
        this.file = file;
    }

    public String getFile() {
        return this.file;
    }

    /**
     * Only the first character is kept, so "|;" gives '|'. An empty string throws
     * StringIndexOutOfBoundsException from charAt.
     */
    public void setDelimiter(final String delStr) {
        this.delimiter = delStr.charAt(0);
    }

    public char getDelimiter() {
        return this.delimiter;
    }

    /**
     * Null or empty input gives '\0', meaning no qualifier. Otherwise only the first character is
     * kept.
     */
    public void setTextqualifier(final String textqualStr) {
        if (textqualStr == null || textqualStr == " " || textqualStr.length() == 0) {
            this.textqualifier = '\0';
        } else {
            this.textqualifier = textqualStr.charAt(0);
        }
    }

    public char getTextqualifier() {
        return this.textqualifier;
    }

    /**
     * Creates the resolver even when the flag is false, so it exists for any later true value.
     */
    public void setResolveurl(final boolean resolveurl) {
        if (this.resolver == null) {
            this.resolver = new ResolvePage();
        }
        this.resolveurl = resolveurl;
    }

    public boolean getResolveurl() {
        return this.resolveurl;
    }

    public void setProxyserver(final String proxyserver) {
        this.proxyserver = proxyserver;
    }

    public String getProxyserver() {
        return this.proxyserver;
    }

    public void setProxyport(final int proxyport) {
        this.proxyport = proxyport;
    }

    public int getProxyport() {
        return this.proxyport;
    }

    public void setProxyUser(final String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public String getProxyUser() {
        return this.proxyUser;
    }

    public void setProxyPassword(final String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyPassword() {
        return this.proxyPassword;
    }

    public void setUseragent(final String ua) {
        this.useragent = ua;
    }

    public String getUseragent() {
        return this.useragent;
    }

    public void setThrowonerror(final boolean throwonerror) {
        this.throwonerror = throwonerror;
    }

    public boolean getThrowonerror() {
        return this.throwonerror;
    }

    public void setRedirect(final boolean redirect) {
        this.redirect = redirect;
    }

    public boolean getRedirect() {
        return this.redirect;
    }

    public void setFirstRowAsHeaders(final boolean firstrowasheaders) {
        this.firstrowasheaders = firstrowasheaders;
    }

    public boolean getFirstRowAsHeaders() {
        return this.firstrowasheaders;
    }

    /**
     * Converts seconds to milliseconds, so 30 becomes 30000. Zero or negative input is ignored and
     * leaves the earlier value, or -1.
     */
    public void setTimeout(final int seconds) {
        if (seconds > 0) {
            this.timeout = seconds * 1000;
        }
    }

    public void setMultipart(final boolean mp) {
        this.bMultipart = mp;
    }

    /**
     * Stored upper-cased so that yes, Yes and YES all pass doStartTag's check. A null argument
     * throws NullPointerException.
     */
    public void setGetAsBinary(final String s) {
        this.getAsBinary = s.toUpperCase();
    }

    /**
     * Upper-cased, so result="r" stores the response under the page attribute R. A null argument
     * throws NullPointerException.
     */
    public void setResult(final String s) {
        this.result = s.toUpperCase();
    }

    /**
     * Milliseconds since doStartTag. Before doStartTag runs, startTime is 0 and the full current
     * epoch time is returned.
     */
    public long getElapsedTime() {
        return System.currentTimeMillis() - this.startTime;
    }

    /**
     * Runs before the body: it records the start time, keeps a stack for the debugger, rejects bad
     * getAsBinary values and tests the charset. It returns 2, the JSP value EVAL_BODY_BUFFERED, so
     * the body is evaluated into a buffer and its params are added before doEndTag.
     */
    public int doStartTag() throws JspException {
        this.startTime = System.currentTimeMillis();
        if (ServiceFactory.getDebuggingService().isEnabled()) {
            this.loc = new Exception();
        }
        if (!this.getAsBinary.equals("YES") && !this.getAsBinary.equals("NO") && !this.getAsBinary.equals("AUTO")) {
            // The error text comes from a resource bundle keyed by this class, which is loaded on
            // first use and cached in httpTagClass.
            throw new IllegalAttributeValueException("CFHTTP", "GETASBINARY", RB.getString((HttpTag.httpTagClass == null) ? (HttpTag.httpTagClass = loadClassByName("coldfusion.tagext.net.HttpTag")) : HttpTag.httpTagClass, "HttpTag.badGetAsBinary"));
        }
        if (this.charset != null && this.charset.length() > 0) {
            // Fail early if the requested charset is not supported
            try {
                // Any Throwable from the trial encoding, not only UnsupportedEncodingException,
                // becomes InvalidCharacterEncodingException, so an unusable charset stops the tag
                // before any param is encoded.
                final byte[] bytes = "hi".getBytes(this.charset);
            } catch (UnsupportedEncodingException e) {
                throw new InvalidCharacterEncodingException(e.getMessage());
            } catch (Throwable t) {
                throw new InvalidCharacterEncodingException(t.getMessage());
            }
        }
        // A page request that has already run past its limit stops here, before the body adds any
        // params.
        this.checkTimeout();
        return 2;
    }

    /**
     * Runs the whole exchange and always returns a non-null response. When a reply arrives, the
     * response is built from its headers and body. When a failure is swallowed, a blank response
     * is filled from the error_ fields. Connection-level failures throw only when throwonerror is
     * set, while null pointers, column-name, missing-param and SQL errors always throw.
     */
    private HttpTagResponse connHelper() {
        HttpTagResponse resp = null;
        try {
            final HTTPResponse con = this.createConnection();
            final int statusCode = con.getStatusCode();
            // Only the status codes listed here become typed exceptions, and only when
            // throwonerror is set. Codes with no case, such as 200 or 401, and every code when
            // throwonerror is false, continue on, and the page sees the status in the response.
            switch (statusCode) {
                case 300: {
                    if (this.throwonerror) {
                        throw new HttpTagMultChoiceException(this);
                    }
                    break;
                }
                case 301: {
                    if (this.throwonerror) {
                        throw new HttpTagMovedPermException(this);
                    }
                    break;
                }
                case 302: {
                    if (this.throwonerror) {
                        throw new HttpTagMovedTempException(this);
                    }
                    break;
                }
                case 303: {
                    if (this.throwonerror) {
                        throw new HttpTagSeeOtherException(this);
                    }
                    break;
                }
                case 304: {
                    if (this.throwonerror) {
                        throw new HttpTagNotModifiedException(this);
                    }
                    break;
                }
                case 305: {
                    if (this.throwonerror) {
                        throw new HttpTagUseProxyException(this);
                    }
                    break;
                }
                case 400: {
                    if (this.throwonerror) {
                        throw new HttpTagBadRequestException(this);
                    }
                    break;
                }
                case 402: {
                    if (this.throwonerror) {
                        throw new HttpTagPaymentRequiredException(this);
                    }
                    break;
                }
                case 403: {
                    if (this.throwonerror) {
                        throw new HttpTagForbiddenException(this);
                    }
                    break;
                }
                case 404: {
                    if (this.throwonerror) {
                        throw new HttpTagNotFoundException(this);
                    }
                    break;
                }
                case 406: {
                    if (this.throwonerror) {
                        throw new HttpTagNotAcceptableException(this);
                    }
                    break;
                }
                case 407: {
                    if (this.throwonerror) {
                        throw new HttpTagAuthenticationRequiredException(this);
                    }
                    break;
                }
                case 409: {
                    if (this.throwonerror) {
                        throw new HttpTagConflictException(this);
                    }
                    break;
                }
                case 410: {
                    if (this.throwonerror) {
                        throw new HttpTagGoneException(this);
                    }
                    break;
                }
                case 411: {
                    if (this.throwonerror) {
                        throw new HttpTagLengthRequiredException(this);
                    }
                    break;
                }
                case 412: {
                    if (this.throwonerror) {
                        throw new HttpTagPreconFailedException(this);
                    }
                    break;
                }
                case 413: {
                    if (this.throwonerror) {
                        throw new HttpTagReqEntTooLargeException(this);
                    }
                    break;
                }
                case 414: {
                    if (this.throwonerror) {
                        throw new HttpTagReqURLTooLargeException(this);
                    }
                    break;
                }
                case 415: {
                    if (this.throwonerror) {
                        throw new HttpTagUnsupportedTypeException(this);
                    }
                    break;
                }
                case 500: {
                    if (this.throwonerror) {
                        throw new HttpTagServerErrorException(this);
                    }
                    break;
                }
                case 501: {
                    if (this.throwonerror) {
                        throw new HttpTagNotImplException(this);
                    }
                    break;
                }
                case 502: {
                    if (this.throwonerror) {
                        throw new HttpTagBadGatewayException(this);
                    }
                    break;
                }
                case 503: {
                    if (this.throwonerror) {
                        throw new HttpTagUnavaliableException(this);
                    }
                    break;
                }
                case 505: {
                    if (this.throwonerror) {
                        throw new HttpTagVersionException(this);
                    }
                    break;
                }
            }
            // The response is built and its body read only after the status check, so a thrown
            // status exception leaves the body unread.
            resp = this.createResponse(con);
            this.checkTimeout();
            this.getUrlContents(con, resp);
            this.checkTimeout();
        } catch (InterruptedIOException ioe) {
            this.error_status_code = "408 Request Time-out";
            if (this.throwonerror) {
                throw new RequestTimedOutException("cfhttp");
            }
            this.error_content = "Connection Timeout";
        } catch (HTTPClient.ModuleException e) {
            this.error_status_code = "Connection Failure.  Status code unavailable.";
            this.error_details = "HTTPClient library module exception: " + e.getMessage();
            if (this.throwonerror) {
                throw new HttpConnectionFailureException(this);
            }
            this.error_content = "Connection Failure";
        } catch (UnknownHostException ex) {
            this.error_status_code = "Connection Failure.  Status code unavailable.";
            this.error_details = "Unknown host: " + ex.getMessage();
            if (this.throwonerror) {
                throw new HttpConnectionFailureException(this);
            }
            this.error_content = "Connection Failure";
        } catch (ConnectException e) {
            this.error_status_code = "Connection Failure.  Status code unavailable.";
            this.error_details = "Connect Exception: " + e.getMessage();
            if (this.throwonerror) {
                throw new HttpConnectionFailureException(this);
            }
            this.error_content = "Connection Failure";
        } catch (NullPointerException e) {
            throw new HttpTagChunkSizeFailureException(this);
        } catch (QueryFunction.QueryColumnNameException e) {
            throw new QueryFunction.QueryColumnNameException(e.col_name);
        } catch (MissingHttpParamException e) {
            throw new MissingHttpParamException(this);
        } catch (SQLException e) {
            throw new InvalidColumnsException(this);
        } catch (IOException e) {
            this.error_status_code = "Connection Failure.  Status code unavailable.";
            this.error_details = "I/O Exception: " + e.getMessage();
            if (this.throwonerror) {
                throw new HttpConnectionFailureException(this);
            }
            this.error_content = "Connection Failure";
        } catch (IllegalArgumentException e) {
            this.error_status_code = "Connection Failure.  Status code unavailable.";
            this.error_details = "Illegal Argument: " + e.getMessage();
            if (this.throwonerror) {
                throw new HttpConnectionFailureException(this);
            }
            this.error_content = "Connection Failure";
        } catch (MalformedPatternException e) {
            this.error_status_code = "Connection Failure.  Status code unavailable.";
            this.error_details = "Bad regular expression: " + e.getMessage();
            if (this.throwonerror) {
                throw new HttpConnectionFailureException(this);
            }
            this.error_content = "Connection Failure";
        }
        // No response exists when the failure came before createResponse, so an empty one is made
        // to carry the error values.
        if (resp == null) {
            resp = new HttpTagResponse();
        }
        // A response with none of these fields set comes from a swallowed failure, and setAll
        // copies in the error texts with default MIME type and charset. A failure inside
        // getUrlContents leaves the header fields set, so those headers stay and only content is
        // patched below.
        if (resp.content == null && resp.mimetype == null && resp.charset == null && resp.rawheader == null) {
            resp.setAll(this.error_content, this.error_status_code, this.error_details);
        }
        // Charset stays null when the reply declared none. The page sees an empty string instead.
        if (resp.charset == null) {
            resp.charset = "";
        }
        // If getUrlContents failed before setting content, the error text, which may be empty,
        // takes its place.
        if (resp.content == null) {
            resp.content = this.error_content;
        }
        return resp;
    }

    /**
     * Sends the request once the body has added its params. It stores the response as a StructBean
     * page attribute, reports the exchange to an active debugger, and returns 6, the JSP value
     * EVAL_PAGE, so the rest of the page runs.
     */
    public int doEndTag() throws JspException {
        this.checkTimeout();
        final HttpTagResponse resp = this.connHelper();
        this.checkTimeout();
        // result was upper-cased by setResult, so the attribute name is always upper case. Without
        // result the fixed name CFHTTP is used.
        if (this.result != null && this.result.length() > 0) {
            this.pageContext.setAttribute(this.result, new StructBean(resp));
        } else {
            this.pageContext.setAttribute("CFHTTP", new StructBean(resp));
        }
        final DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        // The debugger receives the URL as rewritten by createConnection, the start time from
        // doStartTag, and loc, which is null when debugging was off at the start.
        if (debuggingService.getDebugger() != null && debuggingService.isEnabled()) {
            debuggingService.getDebugger().http(this.url, resp, this.loc, this.startTime, System.currentTimeMillis());
        }
        return 6;
    }

    /**
     * Same exchange as doEndTag, but nothing is stored on the page or sent to the debugger, and
     * the caller gets the response directly. doStartTag is not called, so its checks and start
     * time apply only if the caller ran it first.
     */
    public HttpTagResponse runCall() throws JspException {
        final HttpTagResponse resp = this.connHelper();
        return resp;
    }

    public void setHttpParam(final boolean httpParam) {
        this.HttpParam = httpParam;
    }

    /**
     * Joins pairs with '&' in call order, and URL-encodes only the value, with charset when one is
     * set. For example, ("q","x") then ("n","1") gives q=x&n=1. createConnection later appends the
     * result to url after '?'.
     */
    protected void setQueryString(final String key, final String value) {
        if (this.query_string == null) {
            this.query_string = new StringBuffer();
        } else {
            this.query_string.append('&');
        }
        this.query_string.append(key);
        this.query_string.append('=');
        try {
            this.query_string.append((this.charset == null || this.charset.length() == 0) ? URLEncoder.encode(value) : URLEncoder.encode(value, this.charset));
        } catch (UnsupportedEncodingException e) {
            throw new InvalidCharacterEncodingException(e.getMessage());
        }
    }

    protected StringBuffer getQueryString() {
        return this.query_string;
    }

    /**
     * Adds a file param. For PUT, the file bytes become the raw body and the MIME type becomes the
     * Content-Type header. For other methods it writes a multipart part header with the param
     * name, file name and optional type, then the bytes and a CRLF, and turns on bMultipart. It
     * fails after an XML or raw body.
     */
    protected void setFileName(final String name, final String file, final String mimeType) {
        if (this.bXMLData || this.bBodyData) {
            throw new InvalidHttpParamException(this);
        }
        this.bContentParam = true;
        if (this.form_file_data == null) {
            this.form_file_data = new ByteArrayOutputStream();
        }
        String ct = mimeType;
        if (ct == null) {
            // Without an explicit type, the servlet context guesses one from the file name. When
            // that returns null, no Content-Type is written or sent for the file.
            ct = this.pageContext.getServletContext().getMimeType(file);
        }
        if (this.method.equalsIgnoreCase("PUT")) {
            if (ct != null) {
                this.setHeader("Content-Type", ct);
            }
        } else {
            this.bMultipart = true;
            final String cdHeader = "--" + this.sep + "\r\n" + "Content-Disposition: form-data; name=\"";
            // Name and file text are encoded with charset. If that name is unsupported, the catch
            // writes them again in the platform default encoding.
            try {
                this.form_file_data.write(cdHeader.getBytes(this.charset), 0, cdHeader.getBytes(this.charset).length);
                this.form_file_data.write(name.getBytes(this.charset), 0, name.getBytes(this.charset).length);
                this.form_file_data.write("\"; filename=\"".getBytes(this.charset), 0, "\"; filename=\"".getBytes(this.charset).length);
                this.form_file_data.write(file.getBytes(this.charset), 0, file.getBytes(this.charset).length);
            } catch (UnsupportedEncodingException e) {
                this.form_file_data.write(cdHeader.getBytes(), 0, cdHeader.getBytes().length);
                this.form_file_data.write(name.getBytes(), 0, name.getBytes().length);
                this.form_file_data.write("\"; filename=\"".getBytes(), 0, "\"; filename=\"".getBytes().length);
                this.form_file_data.write(file.getBytes(), 0, file.getBytes().length);
            }
            this.form_file_data.write("\"\r\n".getBytes(), 0, "\"\r\n".getBytes().length);
            if (ct != null) {
                final String ct2 = "Content-Type: " + ct + "\r\n";
                this.form_file_data.write(ct2.getBytes(), 0, ct2.length());
            }
            this.form_file_data.write("\r\n".getBytes(), 0, 2);
        }
        try {
            final File f = new File(file);
            // The file length is taken before opening the file and cast to int, and the whole file
            // is held in memory as one array.
            this.iFilelen = (int)f.length();
            this.byFile = new byte[this.iFilelen];
            // Timeout checks on both sides of the disk read let a slow read end promptly once the
            // page request times out.
            this.checkTimeout();
            final FileInputStream fis = new FileInputStream(f);
            fis.read(this.byFile);
            fis.close();
            this.checkTimeout();
            this.form_file_data.write(this.byFile, 0, this.iFilelen);
            // Only multipart parts end with a CRLF, so a PUT body holds exactly the file bytes.
            if (this.bMultipart) {
                this.form_file_data.write("\r\n".getBytes(), 0, 2);
            }
        } catch (FileNotFoundException e) {
            throw new HttpParamFileNotFoundException(this);
        } catch (IOException e) {
            throw new HttpParamIOException(this, file, e);
        }
    }

    /**
     * Adds a form field. For GET it becomes a query pair. For POST it is written twice, as a
     * multipart part in form_file_data and as an encoded pair in form_data, and createConnection
     * sends whichever matches bMultipart. Other methods drop the field but still set
     * bContentParam.
     */
    protected void setFormData(final String key, final String value, final boolean encode) {
        if (this.bXMLData || this.bBodyData) {
            throw new InvalidHttpParamException(this);
        }
        this.bContentParam = true;
        if ("GET".equalsIgnoreCase(this.method)) {
            this.setQueryString(key, value);
        } else if ("POST".equalsIgnoreCase(this.method)) {
            if (this.form_file_data == null) {
                this.form_file_data = new ByteArrayOutputStream();
            }
            if (this.form_data == null) {
                this.form_data = new StringBuffer();
            } else {
                this.form_data.append('&');
            }
            try {
                // Each part holds the boundary line, a Content-Disposition naming the key, a
                // text/plain type naming charset, a blank line, then the value and a closing CRLF.
                final String cdHeader = "--" + this.sep + "\r\n" + "Content-Disposition: form-data; name=\"" + key + "\"\r\n" + "Content-Type: text/plain; charset=" + this.charset + "\r\n" + "\r\n";
                try {
                    this.form_file_data.write(cdHeader.getBytes(this.charset), 0, cdHeader.getBytes(this.charset).length);
                    this.form_file_data.write(value.getBytes(this.charset), 0, value.getBytes(this.charset).length);
                } catch (UnsupportedEncodingException e) {
                    this.form_file_data.write(cdHeader.getBytes(), 0, cdHeader.getBytes().length);
                    this.form_file_data.write(value.getBytes(), 0, value.getBytes().length);
                }
                this.form_file_data.write("\r\n".getBytes(), 0, "\r\n".getBytes().length);
                // With encode off, the key and value go into form_data unchanged, so the caller
                // must supply text that is already URL-encoded.
                if (encode) {
                    this.form_data.append((this.charset == null || this.charset.length() == 0) ? URLEncoder.encode(key) : URLEncoder.encode(key, this.charset));
                } else {
                    this.form_data.append(key);
                }
                this.form_data.append('=');
                if (encode) {
                    this.form_data.append((this.charset == null || this.charset.length() == 0) ? URLEncoder.encode(value) : URLEncoder.encode(value, this.charset));
                } else {
                    this.form_data.append(value);
                }
            } catch (UnsupportedEncodingException e) {
                throw new InvalidCharacterEncodingException(e.getMessage());
            }
        }
    }

    /**
     * Only the value is URL-encoded. Repeated cookies merge into one Cookie header separated by
     * ';', so a=1 then b=2 gives a=1;b=2.
     */
    protected void setCookie(final String key, final String value) {
        this.setHeader("Cookie", key + "=" + URLEncoder.encode(value));
    }

    /**
     * CGI params become plain request headers, URL-encoded with charset when encode is true.
     */
    protected void setCGI(final String key, final String value, final boolean encode) {
        this.setHeader(key, value, encode);
    }

    /**
     * Allows one XML or raw body per request and none after form or file params. The text is
     * encoded with charset later, in createConnection.
     */
    protected void setXMLData(final String data) {
        if (this.bXMLData || this.bBodyData) {
            throw new DuplicateHttpParamException(this);
        }
        if (this.bContentParam) {
            throw new InvalidHttpParamException(this);
        }
        this.bXMLData = true;
        this.xml_data = data;
    }

    /**
     * Strings and other objects are encoded with charset right away, while byte arrays are kept as
     * given. Cast._String turns any other value into text first. An unsupported charset propagates
     * to the caller.
     */
    protected void setBody(final Object body) throws UnsupportedEncodingException {
        if (this.bXMLData || this.bBodyData) {
            throw new DuplicateHttpParamException(this);
        }
        if (this.bContentParam) {
            throw new InvalidHttpParamException(this);
        }
        this.bBodyData = true;
        if (body instanceof String) {
            this.body_data = ((String)body).getBytes(this.charset);
        } else if (body instanceof byte[]) {
            this.body_data = (byte[])body;
        } else {
            this.body_data = Cast._String(body).getBytes(this.charset);
        }
    }

    /**
     * Same as setHeader with two arguments: the value is stored without URL-encoding.
     */
    protected void setHeaderParam(final String key, final String value) {
        this.setHeader(key, value, false);
    }

    protected void setHeader(final String key, final String value) {
        this.setHeader(key, value, false);
    }

    /**
     * Merges repeated names into one value, using ';' for Cookie and ',' otherwise. For example,
     * Accept text/html then Accept text/plain gives text/html,text/plain. Hashtable keys match
     * case-sensitively, so names that differ only in case stay separate entries.
     */
    private void setHeader(final String key, String value, final boolean encode) {
        String delimiter = ",";
        if (this.header_data == null) {
            this.header_data = new Hashtable();
        }
        if (encode) {
            try {
                value = ((this.charset == null || this.charset.length() == 0) ? URLEncoder.encode(value) : URLEncoder.encode(value, this.charset));
            } catch (UnsupportedEncodingException e) {
                throw new InvalidCharacterEncodingException(e.getMessage());
            }
        }
        if (key.equalsIgnoreCase("Cookie")) {
            delimiter = ";";
        }
        if (this.header_data.containsKey(key)) {
            value = new StringBuffer().append(this.header_data.get(key)).append(delimiter).append(value).toString();
        }
        this.header_data.put(key, value);
    }

    /**
     * Builds and sends the request. It finishes the URL, configures the library connection, adds
     * auth, proxy and user-agent headers, picks the body and its headers, sends by method, and
     * clears the per-request buffers. It changes url, port and header_data, so each prepared
     * request should pass through it once.
     */
    protected HTTPClient.HTTPResponse createConnection() throws IOException {
        // The query goes onto url itself, so url keeps it after this call, and the debugger and
        // getUrlContents see the full URL.
        if (this.query_string != null) {
            this.url = this.url + "?" + this.query_string.toString();
        }
        if (!this.url.startsWith("http://") && this.url.indexOf("://") == -1) {
            this.url = "http://" + this.url;
        }
        if (this.url.startsWith("https://")) {
            final int specstart = this.url.indexOf("://") + 3;
            if (this.url.indexOf(":", specstart) == -1) {
                if (this.port == 80) {
                    this.port = 443;
                }
                final int index = this.url.indexOf("/", specstart);
                if (index != -1) {
                    this.url = this.url.substring(0, index) + ":" + this.port + this.url.substring(index, this.url.length());
                }
            }
        }
        this.checkTimeout();
        final int specstart = this.url.indexOf("://") + 3;
        if (this.url.indexOf(":", specstart) == -1) {
            final int index = this.url.indexOf("/", specstart);
            if (index != -1) {
                this.url = this.url.substring(0, index) + ":" + this.port + this.url.substring(index, this.url.length());
            }
        }
        // POST requires that some param called setHttpParam. Otherwise this throws before any
        // connection is opened.
        if (this.method.equalsIgnoreCase("POST") && !this.HttpParam) {
            throw new MissingHttpParamException(this);
        }
        final URL u = new URL(this.url);
        final HTTPConnection connection = new HTTPConnection(u);
        // Cookies kept by the library's cookie module are discarded before each request, so none
        // carry over from earlier requests.
        CookieModule.discardAllCookies();
        // Each request asks the server to close the connection after replying.
        final NVPair[] def_hdrs = { new NVPair("Connection", "close") };
        connection.setDefaultHeaders(def_hdrs);
        // A positive timeout from getTimeout, in milliseconds, becomes the connection timeout.
        // Zero leaves the library setting alone.
        if (this.getTimeout() > 0) {
            connection.setTimeout(this.getTimeout());
        }
        this.checkTimeout();
        connection.setAllowUserInteraction(false);
        // Without the redirection module, the library does not follow redirects, so 3xx replies
        // reach connHelper's status switch.
        if (!this.redirect) {
            connection.removeModule(HttpTag.redir_mod);
        }
        // The library's authorization handling is always removed, so credentials are sent only as
        // the explicit Basic headers below.
        connection.removeModule(HttpTag.auth_mod);
        // Both username and password must be set. The header carries the Base64 of
        // username:password encoded in charset, so u and p give Basic followed by the Base64 of
        // u:p.
        if (this.username != null && this.password != null) {
            this.setHeader("Authorization", "Basic " + Base64Encoder.encode(new StringBuffer().append(this.username).append(":").append(this.password).toString().getBytes(this.charset)));
        }
        if (this.proxyserver != null) {
            connection.setCurrentProxy(this.proxyserver, this.proxyport);
            if (this.proxyUser != null) {
                // Without a proxy password, only the user name is encoded, with no trailing colon.
                final String auth = (this.proxyPassword == null) ? this.proxyUser : (this.proxyUser + ":" + this.proxyPassword);
                this.setHeader("Proxy-Authorization", "Basic " + Base64Encoder.encode(auth.getBytes(this.charset)));
            }
        }
        // A User-Agent given as a header param wins over the useragent attribute. An empty or null
        // attribute sends no User-Agent at all.
        if ((this.header_data == null || !this.header_data.containsKey("User-Agent")) && this.useragent != null && this.useragent.length() > 0) {
            this.setHeader("User-Agent", this.useragent);
        }
        byte[] data_bytes = null;
        // The body is chosen in order: multipart parts, URL-encoded form_data, XML, raw body, then
        // bare file bytes from a PUT file. Only the first kind present is sent, and each adds a
        // Content-Length.
        if (this.bMultipart) {
            if (this.form_file_data != null) {
                // The closing boundary is appended only here, so the multipart bytes are complete
                // only after this step.
                this.sFileEnd = "\r\n--" + this.sep + "--\r\n";
                this.form_file_data.write(this.sFileEnd.getBytes(), 0, this.sFileEnd.length());
                data_bytes = this.form_file_data.toByteArray();
                final int len = data_bytes.length;
                this.setHeader("Content-Type", "multipart/form-data; boundary=" + this.sep);
                // The length counts boundary lines and part headers as well as the field and file
                // data.
                this.setHeader("Content-Length", Integer.toString(len));
            }
        } else if (this.form_data != null) {
            data_bytes = this.form_data.toString().getBytes(this.charset);
            final int len = data_bytes.length;
            this.setHeader("Content-Length", String.valueOf(len));
            this.setHeader("Content-type", "application/x-www-form-urlencoded");
        } else if (this.bXMLData) {
            if (this.xml_data != null) {
                data_bytes = this.xml_data.getBytes(this.charset);
                final int len = data_bytes.length;
                this.setHeader("Content-Length", String.valueOf(len));
                this.setHeader("Content-Type", "text/xml; charset=" + this.charset);
            }
        } else if (this.bBodyData) {
            if (this.body_data != null) {
                data_bytes = this.body_data;
                final int len = data_bytes.length;
                this.setHeader("Content-Length", String.valueOf(len));
            }
        } else if (this.form_file_data != null) {
            data_bytes = this.form_file_data.toByteArray();
            final int len = data_bytes.length;
            this.setHeader("Content-Length", String.valueOf(len));
        }
        // Hashtable enumeration order is not defined, so the order of headers on the wire is not
        // fixed.
        NVPair[] headers = null;
        if (this.header_data != null) {
            final int size = this.header_data.size();
            headers = new NVPair[size];
            final Enumeration e = this.header_data.keys();
            int i = 0;
            while (e.hasMoreElements()) {
                final String key = (String)e.nextElement();
                headers[i++] = new NVPair(key, (String)this.header_data.get(key));
            }
        }
        HTTPClient.HTTPResponse httpResponse = null;
        try {
            // Any method not listed here leaves httpResponse null, and connHelper then reports
            // HttpTagChunkSizeFailureException. Only POST and PUT send data_bytes, and GET and
            // HEAD rely on the query already placed in the URL.
            if (this.method.equalsIgnoreCase("GET")) {
                final String query = null;
                httpResponse = connection.Get(u.getFile(), query, headers);
            } else if (this.method.equalsIgnoreCase("POST")) {
                httpResponse = connection.Post(u.getFile(), data_bytes, headers);
            } else if (this.method.equalsIgnoreCase("HEAD")) {
                final String query = null;
                httpResponse = connection.Head(u.getFile(), query, headers);
            } else if (this.method.equalsIgnoreCase("DELETE")) {
                httpResponse = connection.Delete(u.getFile(), headers);
            } else if (this.method.equalsIgnoreCase("PUT")) {
                httpResponse = connection.Put(u.getFile(), data_bytes, headers);
            } else if (this.method.equalsIgnoreCase("OPTIONS")) {
                httpResponse = connection.Options(u.getFile(), headers);
            } else if (this.method.equalsIgnoreCase("TRACE")) {
                httpResponse = connection.Trace(u.getFile(), headers);
            }
        } catch (HTTPClient.ModuleException e) {
            // Library module failures are passed on as IOException, so connHelper reports them as
            // connection failures.
            throw new IOException(e.getLocalizedMessage());
        }
        this.checkTimeout();
        // Per-request buffers and flags are cleared so the same instance can be prepared for
        // another request. url, port, credentials and error fields keep their values.
        this.HttpParam = false;
        this.bContentParam = false;
        this.bXMLData = false;
        this.bMultipart = false;
        this.bBodyData = false;
        this.form_file_data = null;
        this.form_data = null;
        this.query_string = null;
        this.header_data = null;
        this.body_data = null;
        return httpResponse;
    }

    /**
     * Uses the smaller of the tag timeout and the page request timeout (seconds converted to
     * milliseconds), or whichever of them is positive. Tag 30000 with a 20 s request gives 20000,
     * no tag timeout with a 20 s request gives 20000, and neither gives 0. Without a page context,
     * a positive tag timeout is used alone.
     */
    private int getTimeout() {
        long ret = 0L;
        final long requestTimeout = RequestMonitor.getRequestTimeout() * 1000L;
        if (this.timeout > 0) {
            ret = this.timeout;
            if (requestTimeout > 0L) {
                ret = Math.min(this.timeout, requestTimeout);
            }
        } else if (requestTimeout > 0L) {
            ret = requestTimeout;
        }
        if (this.pageContext == null && this.timeout > 0) {
            ret = this.timeout;
        }
        return (int)ret;
    }

    /**
     * Copies the status, MIME type, charset and headers from the reply into a new HttpTagResponse.
     * Each header goes into both the struct map and the raw header text.
     */
    protected HttpTagResponse createResponse(final HTTPClient.HTTPResponse httpResponse) throws IOException {
        final HttpTagResponse res = new HttpTagResponse();
        try {
            res.statuscode = httpResponse.getStatusCode() + " " + httpResponse.getReasonLine();
            String mimeType = httpResponse.getHeader("content-type");
            if (mimeType != null) {
                // The text after the first '=' that follows charset is kept, trimmed, so
                // text/html; charset=UTF-8 gives UTF-8. Without charset, res.charset stays null.
                int index = mimeType.indexOf("charset");
                if (index != -1) {
                    index = mimeType.indexOf("=", index + 1);
                    if (index != -1) {
                        res.charset = mimeType.substring(index + 1).trim();
                    }
                }
                // 59 is ';', so parameters are cut off and text/html; charset=UTF-8 gives
                // text/html.
                final int i = mimeType.indexOf(59);
                if (i != -1) {
                    mimeType = mimeType.substring(0, i);
                }
                res.mimetype = mimeType;
            } else {
                // With no content type, this notice becomes the MIME type, and isText counts it as
                // text.
                res.mimetype = "Unable to determine MIME type of file.";
            }
            // The raw header text starts with the status line, such as HTTP/1.1 200 OK, followed
            // by one line per header.
            res.putRawHeader(httpResponse.getVersion() + " " + httpResponse.getStatusCode() + " " + httpResponse.getReasonLine());
            // Three synthetic entries sit in the header map beside the real headers, so the
            // version and status can be read by name.
            res.setHeader("Http_Version", httpResponse.getVersion());
            res.setHeader("Status_Code", Integer.toString(httpResponse.getStatusCode()));
            res.setHeader("Explanation", httpResponse.getReasonLine());
            final Enumeration enumeration = httpResponse.listHeaders();
            while (enumeration.hasMoreElements()) {
                final String key = (String)enumeration.nextElement();
                // The value may arrive as a list. Both setHeader and putRawHeader check for that
                // form.
                final Object value = httpResponse.getHeaderAsObject(key);
                res.setHeader(key, value);
                res.putRawHeader(key, value);
            }
        } catch (HTTPClient.ModuleException e) {
            throw new IOException(e.getLocalizedMessage());
        }
        return res;
    }

    /**
     * Reads the reply body into memory, or into a file under path. For an in-memory body it then
     * sets content to bytes, decoded text (optionally with links resolved and parsed into a query
     * table), or the output stream itself.
     */
    protected void getUrlContents(final HTTPClient.HTTPResponse httpResponse, final HttpTagResponse res) throws MalformedPatternException, SQLException, IOException {
        BufferedInputStream in;
        try {
            in = new BufferedInputStream(httpResponse.getInputStream());
        } catch (HTTPClient.ModuleException e) {
            throw new IOException(e.getLocalizedMessage());
        }
        ByteArrayOutputStream baos = null;
        BufferedOutputStream out;
        // Without path the body is buffered in memory. When writing to a file, baos stays null.
        if (this.path == null) {
            baos = new ByteArrayOutputStream();
            out = new BufferedOutputStream(baos);
        } else {
            if (this.file == null) {
                String revUrl = new StringBuffer((this.url.indexOf("?foo=") == -1) ? this.url : this.url.substring(0, this.url.indexOf("?foo="))).reverse().toString();
                String revfileString = revUrl.substring(0, revUrl.indexOf('/'));
                if (revfileString.length() == 0) {
                    revfileString = revUrl.substring(1, revUrl.indexOf('/', 1));
                }
                this.file = new StringBuffer(revfileString).reverse().toString();
            }
            out = new BufferedOutputStream(new FileOutputStream(new File(this.path, this.file)));
        }
        int length;
        try {
            // A missing header makes parseInt receive null, which throws NumberFormatException, so
            // length becomes -1 and the body is read until end of stream.
            length = Integer.parseInt(httpResponse.getHeader("Content-Length"));
        } catch (NumberFormatException e) {
            length = -1;
        } catch (HTTPClient.ModuleException mod) {
            throw new IOException(mod.getLocalizedMessage());
        }
        // Both loops copy 4096-byte chunks and check the request timeout once per chunk. The
        // second loop also stops once more than length bytes have been counted.
        if (length == -1) {
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer, 0, 4096)) != -1) {
                this.checkTimeout();
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } else {
            final byte[] buffer = new byte[4096];
            int read;
            int count = 0;
            while ((read = in.read(buffer, 0, 4096)) != -1 && count <= length) {
                count += read;
                this.checkTimeout();
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        }
        // When a path is set, the body is on disk and content holds only the notice text.
        if (!isEmpty(this.path)) {
            res.content = "A CFHttp.Filecontent variable is not created if a file path is specified.";
        } else {
            Object content;
            // YES always gives bytes. Otherwise text types are decoded to a string, and other
            // types give bytes for AUTO or the ByteArrayOutputStream itself for NO.
            if (this.getAsBinary.equals("YES")) {
                content = baos.toByteArray();
            } else if (res.isText()) {
                String page;
                // Decoding uses an explicit charset attribute first, then the charset the reply
                // declared, then the default charset, then the platform default.
                if (this.charsetAttr != null && this.charsetAttr.length() > 0) {
                    page = new String(baos.toByteArray(), this.charsetAttr);
                } else if (res.getCharset() != null) {
                    page = new String(baos.toByteArray(), res.getCharset());
                } else if (this.charset != null && this.charset.length() > 0) {
                    page = new String(baos.toByteArray(), this.charset);
                } else {
                    page = new String(baos.toByteArray());
                }
                // Links are resolved against url, which by now includes the scheme, port and query
                // that createConnection added.
                if (this.resolveurl) {
                    final String resolveTo = this.url;
                    page = this.resolver.resolve(page, resolveTo);
                }
                // With a name set, the decoded text is parsed as delimited rows into an HttpTable
                // and stored under that page attribute. A columns list is split on commas and
                // passed to populate.
                if (!"__xyzzy__".equals(this.name)) {
                    final HttpTable table = new HttpTable();
                    if (this.columns == null || this.columns.length() == 0) {
                        table.populate(page, this.delimiter, this.textqualifier, this.firstrowasheaders);
                    } else {
                        table.populate(page, this.delimiter, this.textqualifier, split(this.columns, ","), this.firstrowasheaders);
                    }
                    this.pageContext.setAttribute(this.name, table);
                }
                content = page;
            } else if (this.getAsBinary.equals("AUTO")) {
                content = baos.toByteArray();
            } else {
                content = baos;
            }
            this.checkTimeout();
            res.content = content;
        }
    }

    /**
     * Splits on any character in sep, or on commas when sep is null. Empty tokens are dropped and
     * each token is trimmed, so "a, b,,c" gives a, b, c. An empty line gives an empty array.
     */
    protected static String[] split(final String line, String sep) {
        if (sep == null) {
            sep = ",";
        }
        final StringTokenizer st = new StringTokenizer(line, sep, false);
        final int number = st.countTokens();
        final ArrayList L = new ArrayList(number);
        for (int i = 0; i < number; ++i) {
            L.add(i, st.nextToken().trim());
        }
        return (String[])L.toArray(new String[0]);
    }

    /**
     * Throws RequestTimedOutException, named after this tag, once the page request has run past
     * its limit. Calls between steps let a long exchange stop promptly.
     */
    public void checkTimeout() throws RequestTimedOutException {
        if (RequestMonitor.isRequestTimedOut()) {
            throw new RequestTimedOutException(this.tagNameFromClass());
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, which unlike ClassNotFoundException needs
     * no throws clause.
     */
    static Class loadClassByName(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    static {
        // Both module classes are looked up by name here. If the HTTP library is missing, class
        // initialization fails with NoClassDefFoundError.
        tp = new GenericTagPermission("cfhttp");
        try {
            HttpTag.redir_mod = Class.forName("HTTPClient.RedirectionModule");
            HttpTag.auth_mod = Class.forName("HTTPClient.AuthorizationModule");
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * One request's result, read through its getters. content holds text, bytes or a stream, and
     * headers maps each name to a value or, for repeats, a numbered table. Being an inner class,
     * it needs an enclosing HttpTag instance.
     */
    public class HttpTagResponse
    {
        protected Object content;
        protected String mimetype;
        protected String charset;
        private StringBuffer rawheader;
        protected String statuscode;
        protected String errorDetail;
        protected Map headers;

        /**
         * rawheader stays null until the first putRawHeader. Headers go into a Struct.
         */
        public HttpTagResponse() {
            this.rawheader = null;
            this.errorDetail = "";
            this.headers = new Struct();
        }

        /**
         * Repeated names become a FastHashtable keyed "1", "2" and so on. Setting a then b gives
         * {1:a, 2:b}, and a third value c is stored under key 3. A list given for a new name is
         * stored the same way, with keys 1 to n.
         */
        public void setHeader(final String key, final Object value) {
            final Object old_value = this.headers.get(key);
            if (old_value == null) {
                if (value instanceof ArrayList) {
                    final ArrayList list = (ArrayList)value;
                    final FastHashtable fht = new FastHashtable(list.size());
                    for (int i = 0; i < list.size(); ++i) {
                        fht.put(String.valueOf(i + 1), list.get(i));
                    }
                    this.headers.put(key, fht);
                    return;
                }
                this.headers.put(key, value);
            } else if (old_value instanceof FastHashtable) {
                final FastHashtable fht = (FastHashtable)old_value;
                if (value instanceof ArrayList) {
                    final ArrayList list = (ArrayList)value;
                    for (int i = 1; i <= list.size(); ++i) {
                        fht.put(String.valueOf(i), list.get(i));
                    }
                } else {
                    fht.put(String.valueOf(fht.size() + 1), value);
                }
            } else {
                final FastHashtable fht = new FastHashtable();
                fht.put("1", old_value);
                fht.put("2", value);
                this.headers.remove(key);
                this.headers.put(key, fht);
            }
        }

        /**
         * Appends one CRLF-terminated line, as used for the status line.
         */
        public void putRawHeader(final String str) {
            if (this.rawheader == null) {
                this.rawheader = new StringBuffer();
            }
            this.rawheader.append(str);
            this.rawheader.append("\r\n");
        }

        /**
         * A list value becomes one name: value line per element, matching how repeated headers
         * arrive.
         */
        public void putRawHeader(final String key, final Object value) {
            if (this.rawheader == null) {
                this.rawheader = new StringBuffer();
            }
            if (value instanceof ArrayList) {
                final ArrayList l = (ArrayList)value;
                final Iterator iterator = l.iterator();
                while (iterator.hasNext()) {
                    final String s = (String)iterator.next();
                    this.rawheader.append(key);
                    this.rawheader.append(": ");
                    this.rawheader.append(s);
                    this.rawheader.append("\r\n");
                }
                return;
            }
            this.rawheader.append(key);
            this.rawheader.append(": ");
            this.rawheader.append((String)value);
            this.rawheader.append("\r\n");
        }

        public boolean isText() {
            return this.mimetype == "Unable to determine MIME type of file." || this.mimetype.startsWith("text") || this.mimetype.startsWith("application/octet-stream") || this.mimetype.startsWith("message");
        }

        public String getCharset() {
            return this.charset;
        }

        /**
         * Returns the raw header block, CRLF-separated, in the order the lines were added.
         */
        public String getHeader() {
            return this.rawheader.toString();
        }

        public Object getFilecontent() {
            return this.content;
        }

        public String getMimetype() {
            return this.mimetype;
        }

        public Map getResponseheader() {
            return this.headers;
        }

        public String getStatuscode() {
            return this.statuscode;
        }

        public String getErrorDetail() {
            return this.errorDetail;
        }

        /**
         * Fills in an error response: content, status and detail come from the arguments, a
         * missing MIME type or charset gets its default, and any raw header text is dropped.
         */
        public void setAll(final String cont, final String status, final String detail) {
            this.content = cont;
            this.statuscode = status;
            this.errorDetail = detail;
            if (this.mimetype == null) {
                this.mimetype = "Unable to determine MIME type of file.";
            }
            if (this.charset == null) {
                this.charset = "";
            }
            if (this.rawheader != null) {
                this.rawheader = null;
            }
        }
    }

    /**
     * Keeps the message of the failed encoding attempt in encoding.
     */
    public static class InvalidCharacterEncodingException extends ExpressionException
    {
        public String encoding;

        InvalidCharacterEncodingException(final String e) {
            this.encoding = e;
        }
    }

    /**
     * Raised by connHelper when getUrlContents fails with SQLException while building the query
     * table.
     */
    public static class InvalidColumnsException extends ApplicationException
    {
        private final HttpTag tag;

        public InvalidColumnsException(final HttpTag tag) {
            this.tag = tag;
        }
    }

    /**
     * Raised when a form or file param follows an XML or raw body.
     */
    public static class InvalidHttpParamException extends ApplicationException
    {
        private final HttpTag tag;

        public InvalidHttpParamException(final HttpTag tag) {
            this.tag = tag;
        }
    }

    /**
     * Raised when an XML or raw body is given twice, or both are given.
     */
    public static class DuplicateHttpParamException extends ApplicationException
    {
        private final HttpTag tag;

        public DuplicateHttpParamException(final HttpTag tag) {
            this.tag = tag;
        }
    }

    /**
     * Raised when a POST has no param that called setHttpParam.
     */
    public static class MissingHttpParamException extends ApplicationException
    {
        private final HttpTag tag;

        public MissingHttpParamException(final HttpTag tag) {
            this.tag = tag;
        }
    }

    /**
     * Stands for any NullPointerException during the exchange, whatever throwonerror says.
     */
    public static class HttpTagChunkSizeFailureException extends ApplicationException
    {
        private final HttpTag tag;

        public HttpTagChunkSizeFailureException(final HttpTag tag) {
            this.tag = tag;
        }
    }

    /**
     * Thrown by connHelper for status 505 when throwonerror is set. getType supplies the fixed
     * type string by which the error can be caught.
     */
    public static class HttpTagVersionException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagVersionException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPVersionNotSupported";
        }
    }

    public static class HttpTagGatewayTimeoutException extends ApplicationException
    {
        private final HttpTag tag;

        public HttpTagGatewayTimeoutException(final HttpTag tag) {
            this.tag = tag;
        }
    }

    /**
     * Thrown by connHelper for status 503 when throwonerror is set.
     */
    public static class HttpTagUnavaliableException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagUnavaliableException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPServiceUnavailable";
        }
    }

    /**
     * Thrown by connHelper for status 502 when throwonerror is set.
     */
    public static class HttpTagBadGatewayException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagBadGatewayException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPBadGateway";
        }
    }

    /**
     * Thrown by connHelper for status 501 when throwonerror is set.
     */
    public static class HttpTagNotImplException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagNotImplException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPNotImplemented";
        }
    }

    /**
     * Thrown by connHelper for status 500 when throwonerror is set.
     */
    public static class HttpTagServerErrorException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagServerErrorException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPServerError";
        }
    }

    /**
     * Thrown by connHelper for status 415 when throwonerror is set.
     */
    public static class HttpTagUnsupportedTypeException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagUnsupportedTypeException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPUnsupportedMediaType";
        }
    }

    /**
     * Thrown by connHelper for status 414 when throwonerror is set.
     */
    public static class HttpTagReqURLTooLargeException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagReqURLTooLargeException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPRequestURITooLarge";
        }
    }

    /**
     * Thrown by connHelper for status 413 when throwonerror is set.
     */
    public static class HttpTagReqEntTooLargeException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagReqEntTooLargeException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPCFHTTPRequestEntityTooLarge";
        }
    }

    /**
     * Thrown by connHelper for status 412 when throwonerror is set.
     */
    public static class HttpTagPreconFailedException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagPreconFailedException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPPreconditionFailed";
        }
    }

    /**
     * Thrown by connHelper for status 411 when throwonerror is set.
     */
    public static class HttpTagLengthRequiredException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagLengthRequiredException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPContentLengthRequired";
        }
    }

    /**
     * Thrown by connHelper for status 410 when throwonerror is set.
     */
    public static class HttpTagGoneException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagGoneException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPGone";
        }
    }

    /**
     * Thrown by connHelper for status 409 when throwonerror is set.
     */
    public static class HttpTagConflictException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagConflictException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPConflict";
        }
    }

    /**
     * Thrown by connHelper for status 407 when throwonerror is set.
     */
    public static class HttpTagAuthenticationRequiredException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagAuthenticationRequiredException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPProxyAuthenticationRequired";
        }
    }

    /**
     * Thrown by connHelper for status 406 when throwonerror is set.
     */
    public static class HttpTagNotAcceptableException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagNotAcceptableException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPNotAcceptable";
        }
    }

    public static class HttpTagBadMethodException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagBadMethodException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPMethodNotAllowed";
        }
    }

    /**
     * Thrown by connHelper for status 404 when throwonerror is set.
     */
    public static class HttpTagNotFoundException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagNotFoundException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPNotFound";
        }
    }

    /**
     * Thrown by connHelper for status 403 when throwonerror is set.
     */
    public static class HttpTagForbiddenException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagForbiddenException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPForbidden";
        }
    }

    /**
     * Thrown by connHelper for status 402 when throwonerror is set.
     */
    public static class HttpTagPaymentRequiredException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagPaymentRequiredException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPPaymentRequired";
        }
    }

    /**
     * Thrown by connHelper for status 400 when throwonerror is set.
     */
    public static class HttpTagBadRequestException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagBadRequestException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPBadRequest";
        }
    }

    /**
     * Thrown by connHelper for status 305 when throwonerror is set.
     */
    public static class HttpTagUseProxyException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagUseProxyException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPUseProxy";
        }
    }

    /**
     * Thrown by connHelper for status 304 when throwonerror is set.
     */
    public static class HttpTagNotModifiedException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagNotModifiedException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPNotModified";
        }
    }

    /**
     * Thrown by connHelper for status 303 when throwonerror is set.
     */
    public static class HttpTagSeeOtherException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagSeeOtherException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPSeeOther";
        }
    }

    /**
     * Thrown by connHelper for status 302 when throwonerror is set.
     */
    public static class HttpTagMovedTempException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagMovedTempException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPMovedPermanently";
        }
    }

    /**
     * Thrown by connHelper for status 301 when throwonerror is set.
     */
    public static class HttpTagMovedPermException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagMovedPermException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPMovedPermanently";
        }
    }

    /**
     * Thrown by connHelper for status 300 when throwonerror is set.
     */
    public static class HttpTagMultChoiceException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpTagMultChoiceException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPMultipleChoices";
        }
    }

    /**
     * Raised by setFileName on a read error other than a missing file. It keeps the file name and
     * the cause.
     */
    public static class HttpParamIOException extends ApplicationException
    {
        public String fileName;
        private final HttpTag tag;

        public HttpParamIOException(final HttpTag tag, final String file, final Throwable ex) {
            super(ex);
            this.tag = tag;
            this.fileName = file;
        }
    }

    /**
     * Raised by setFileName when the named file cannot be opened.
     */
    public static class HttpParamFileNotFoundException extends ApplicationException
    {
        private final HttpTag tag;

        public HttpParamFileNotFoundException(final HttpTag tag) {
            this.tag = tag;
        }
    }

    /**
     * Thrown by connHelper for connection-level failures when throwonerror is set. The tag's
     * error_details already describes the cause.
     */
    public static class HttpConnectionFailureException extends AdvancedCFException
    {
        private final HttpTag tag;

        public HttpConnectionFailureException(final HttpTag tag) {
            this.tag = tag;
        }

        @Override
        public String getType() {
            return "COM.Allaire.ColdFusion.HTTPFailure";
        }
    }
}
