/*
 * Sends an HTTP redirect for the page. Attribute setters store the target URL, the status code and
 * whether to add session tokens. doEndTag escapes control characters and may append the client or
 * session urltoken and let the servlet response encode the URL. It then writes the status, the
 * Location header and the no-cache headers, and ends by throwing AbortException, so it never
 * returns normally. release resets the URL and the token flags between uses.
 */
package coldfusion.tagext.net;

import coldfusion.log.CFLogs;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.TemplateException;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.ScopeAwareTag;
import coldfusion.util.Utils;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class LocationTag
        extends ScopeAwareTag {
    private static final long serialVersionUID = 1L;
    protected String url;
    /**
     * Defaults to true, but doEndTag turns it off under a secure profile unless setAddtoken was
     * called.
     */
    protected boolean addtoken = true;
    private boolean setAddTokenCalled = false;
    /**
     * setStatusCode accepts only 300 to 307.
     */
    protected int statusCode = 302;

    static Pattern cfTokenPattern;

    static {
        try {
            Perl5Compiler compiler = new Perl5Compiler();
            cfTokenPattern = compiler.compile("[\\?&](CFID|CFTOKEN)=", 32769);
        } catch (MalformedPatternException e) {
            CFLogs.SERVER_LOG.error(e);
        }
    }

    /**
     * Each tag instance has its own matcher, while the compiled pattern is shared.
     */
    private PatternMatcher matcher = new Perl5Matcher();

    /**
     * Indexed by character code, so code 9 maps to %09.
     */
    final static String hex[] = {
            "%00", "%01", "%02", "%03", "%04", "%05", "%06", "%07",
            "%08", "%09", "%0a", "%0b", "%0c", "%0d", "%0e", "%0f",
            "%10", "%11", "%12", "%13", "%14", "%15", "%16", "%17",
            "%18", "%19", "%1a", "%1b", "%1c", "%1d", "%1e", "%1f",
    };

    public LocationTag() {
    }

    public void release() {
        this.url = null;
        this.setAddTokenCalled = false;
        this.addtoken = true;
    }

    public void setUrl(String value) {
        this.url = Utils.stripCRLF(value);
    }

    public void setStatusCode(int statusCode) {
        // A non-null calledName marks a call through the location function and changes the name
        // reported in the error.
        if ((statusCode >= 300) && (statusCode <= 307)) {
            this.statusCode = statusCode;
        } else if (this.calledName != null) {
            throw new IllegalAttributeValueException(true);
        } else {
            throw new IllegalAttributeValueException(false);
        }
    }


    public String getUrl() {
        return this.url;
    }

    public void setAddtoken(boolean value) {
        this.setAddTokenCalled = true;
        this.addtoken = value;
    }

    public boolean isAddtoken() {
        return this.addtoken;
    }


    public int doEndTag() throws JspException {
        if (!this.setAddTokenCalled) {
            if (ServiceFactory.getSecurityService().isSecureProfile()) {
                this.addtoken = false;
            }
        }

        if (this.url != null) {
            this.url = encodeControlChars(this.url);
        }

        HttpServletResponse res = (HttpServletResponse) this.pageContext.getResponse();
        String encURL = this.url;
        if (this.addtoken) {
            String tok = "";


            // A URL that already carries CFID or CFTOKEN gets no token. Otherwise the client scope
            // urltoken is used, falling back to the session one, with any jsessionid part removed
            // and a ? or & prefix chosen by whether the URL already has a query; any exception
            // leaves tok empty.
            if (!containsCFTokens(this.url)) {
                try {
                    Map scope = getClientScope();
                    String urltoken = (String) scope.get("urltoken");
                    if (urltoken == null) {
                        scope = getSessionScope();
                        urltoken = (String) scope.get("urltoken");
                    }
                    if (urltoken != null) {
                        urltoken = stripJSessionId(urltoken);
                        if (this.url.indexOf("?") == -1) {
                            tok = "?" + urltoken;
                        } else {
                            tok = "&" + urltoken;
                        }
                    }
                } catch (Exception e) {
                }
            }
            this.url += tok;

            // encodeRedirectURL is skipped when a jsessionid path parameter is already present.
            if (!containsJ2eeTokens(this.url)) {
                this.url = res.encodeRedirectURL(this.url);
            }
            encURL = this.url;
        }

        try {
            // An IllegalStateException while setting the status or headers becomes
            // InvalidLocationException, named for the tag or the function according to calledName.
            res.setStatus(this.statusCode);
            res.setHeader("location", encURL);
            res.setHeader("Cache-Control", "no-cache");
            res.setHeader("Pragma", "no-cache");
        } catch (IllegalStateException e) {
            if (this.calledName != null) {
                throw new InvalidLocationException(true);
            }
            throw new InvalidLocationException(false);
        }

        throw new AbortException();
    }

    private boolean containsCFTokens(String url) {
        // Matches ? or & followed directly by CFID= or CFTOKEN=, so a?x=1&CFID=5 matches but
        // a?myCFID=5 does not.
        boolean bool = this.matcher.contains(url, cfTokenPattern);
        if ((bool) &&
                (CFLogs.SERVER_LOG.isDebugEnabled())) {
            CFLogs.SERVER_LOG.debug("CF session tokens found:" + url);
        }
        return bool;
    }

    private String stripJSessionId(String urlToken) {
        // Removes the jsessionid pair together with a preceding &: CFID=1&CFTOKEN=2&jsessionid=abc
        // becomes CFID=1&CFTOKEN=2. Without a following & the cut runs to the end.
        int jSessionIdBegin = urlToken.indexOf("jsessionid=");
        if (jSessionIdBegin != -1) {
            int jSessionIdEnd = urlToken.indexOf("&", jSessionIdBegin);
            if ((jSessionIdBegin != 0) && (urlToken.charAt(jSessionIdBegin - 1) == '&')) {
                jSessionIdBegin--;
            }
            StringBuilder builder = new StringBuilder(urlToken);
            if (jSessionIdEnd == -1) {
                builder.replace(jSessionIdBegin, urlToken.length(), "");
            } else {
                builder.replace(jSessionIdBegin, jSessionIdEnd, "");
            }
            return builder.toString();
        }
        return urlToken;
    }

    // Checks the path parameters after ';' for a jsessionid.
    private boolean containsJ2eeTokens(String url) {
        // Path parameters are the text after the first ; up to any ?. For /a;jsessionid=x?b=1 that
        // is jsessionid=x, which returns true, while a ; at the very end returns false.
        int semiColon = url.indexOf(";", 0);
        if ((semiColon == -1) || (semiColon == url.length() - 1)) {
            return false;
        }

        semiColon++;
        int questionMark = url.indexOf("?", semiColon);

        String urlPathParams;
        if (questionMark == -1) {
            urlPathParams = url.substring(semiColon);
        } else {
            urlPathParams = url.substring(semiColon, questionMark);
        }

        String[] pathParams = urlPathParams.split("&");
        for (String param : pathParams) {
            // Names are compared ignoring case, so JSESSIONID also matches.
            if (param.split("=")[0].equalsIgnoreCase("jsessionid")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces each character below a space with its escape from hex, so a line feed becomes %0a;
     * all other characters are copied unchanged.
     */
    private String encodeControlChars(String s) {
        StringBuffer sbuf = new StringBuffer();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);
            if (ch < ' ') {

                sbuf.append(hex[ch]);
            } else {



                sbuf.append((char) ch);
            }
        }
        return sbuf.toString();
    }


    public static class IllegalAttributeValueException
            extends ApplicationException {
        public String tagName = "cflocation tag";

        /**
         * tagName names the tag form by default and the function form when func is true.
         */
        public IllegalAttributeValueException(boolean func) {
            if (func) {
                this.tagName = "location function";
            }
        }
    }


    public static class InvalidLocationException
            extends TemplateException {
        public String tagName = "cflocation";

        public InvalidLocationException(boolean func) {
            if (func) {
                this.tagName = "location";
            }
        }
    }


    public static class ClientScopeNotFoundException
            extends ApplicationException {
        ClientScopeNotFoundException() {
        }
    }
}
