/*
 * Implements the cfheader tag: doStartTag writes one named header, a status code, or both to the
 * servlet response, and refuses once the response is committed. The setters for value, status text
 * and charset strip CR and LF. Set-Cookie values for the session or authorization cookies are
 * refused when the current application's settings disable updating them;
 * getApplicationSettingsObject finds those settings from the current request context.
 */
package coldfusion.tagext.net;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.ApplicationSettings;
import coldfusion.runtime.TemplateException;
import coldfusion.server.RuntimeService;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.util.Utils;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

public class HeaderTag extends GenericTag {

    private static final long serialVersionUID = 1L;

    protected String name;

    protected String value;

    protected int statusCode;

    protected String statusText;

    private String charset;

    /**
     * Tells an explicitly set status apart from the default zero, so that 0 is never sent.
     */
    protected boolean statusSet = false;

    public void setName(String s) {
        this.name = s;
    }

    public void setValue(String s) {
        this.value = Utils.stripCRLF(s);
    }

    public void setStatuscode(int c) {
        statusCode = c;
        statusSet = true;
    }

    public void setStatustext(String s) {
        statusText = Utils.stripCRLF(s);
    }

    public void setCharset(String charset) {
        this.charset = Utils.stripCRLF(charset);
    }

    public void release() {
        name = null;
        value = null;
        statusCode = 0;
        statusText = null;
        statusSet = false;
        charset = null;
        super.release();
        onTagEnd();
    }

    public int doStartTag() throws JspException {
        onTagStart();
        FusionContext ctx = FusionContext.getCurrent();
        // Inside a cfthread with no request state there is no response to write to.
        if (ctx.pageContext.isUnderCFThread() && ctx.getState() == null) {
            throw new ThreadRequestException("header");
        }
        HttpServletResponse res = (HttpServletResponse) pageContext.getResponse();
        // Once the response is committed, headers can no longer be added.
        if (res.isCommitted()) {
            throw new InvalidHeaderException();
        }
        // only add header if name has been specified
		if (name != null) {
			// Matched as a substring of the lower-cased name, so any header name containing
			// set-cookie is checked.
			if (name.toLowerCase().contains("set-cookie")) {
				// The value is upper-cased first, so "cfid=..." is refused just like "CFID=..."
				// when session cookie updates are disabled.
				if ((value.toUpperCase().startsWith("CFID=") ||
					value.toUpperCase().startsWith("CFTOKEN=")) && getApplicationSettingsObject() != null
						&& getApplicationSettingsObject().isSessionCookieUpdateDisabled()) {
					throw new InvalidOperationException();
				}
				if (value.toUpperCase().startsWith("CFAUTHORIZATION") && getApplicationSettingsObject() != null
						&& getApplicationSettingsObject().isAuthCookieUpdateDisabled()) {
					throw new InvalidOperationException();
				}
			}
			// Content-Disposition with no charset uses the server's default file charset, so
			// non-ASCII file names are still re-encoded below.
			if ((charset == null) && (name.equalsIgnoreCase("content-disposition"))) {
				charset = RuntimeService.defaultFileCharset;
        }

			if (charset != null) {
				try {
					// Re-reads the charset bytes as ISO-8859-1, one char per byte; for example "é"
					// under UTF-8 becomes two chars that the container writes back as the two
					// UTF-8 bytes.
					value = new String(value.getBytes(charset), "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
	                throw new UnsupportedCharsetException(charset);
	            }
	        }

			// Content-Type goes through setContentType so the container also records it as the
			// response's content type.
			if (name.equalsIgnoreCase("content-type")) {
	            res.setContentType(value);
			} else {
				res.addHeader(name, value);
			}
        }
        if (statusSet) {
            if (statusText != null) {
                res.setStatus(statusCode, statusText);
            } else {
                res.setStatus(statusCode);
            }

            // A 204 has no body, so the length is forced to zero.
            if (statusCode == 204) {
                res.setContentLength(0);
                res.addHeader("Content-Length", "0");
            }
        }
        return SKIP_BODY;
    }

    /**
     * Returns null when there is no current context, no application name, or no tracked scope for
     * that name; callers then skip the cookie checks.
     */
    private ApplicationSettings getApplicationSettingsObject() {
    	FusionContext context = FusionContext.getCurrent();
    	if (context == null) {
    		return null;
    	}
    	String appName = context.getApplicationName();
    	if (appName != null) {
    		ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
    		if (appScope != null) {
    			ApplicationSettings appSettings = appScope.getApplicationSettings();
    			return appSettings;
        }
    	}

    	return null;
    }

    /**
     * Carries the charset the tag could not encode with.
     */
    public class UnsupportedCharsetException extends InvalidTagAttributeException {
        private static final long serialVersionUID = 1L;
        private String charset;

        UnsupportedCharsetException(String charset) {
            super("cfheader", "charset", charset);
            this.charset = charset;
        }

        public String getCharSet() {
            return charset;
        }
    }

    public static class InvalidOperationException extends ApplicationException {

        private static final long serialVersionUID = 1L;

    }

    public static class InvalidHeaderException extends TemplateException {

        private static final long serialVersionUID = 1L;

    }
}
