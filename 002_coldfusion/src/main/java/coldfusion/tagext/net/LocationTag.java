/*
 * Sends an HTTP redirect for the cflocation tag or location function. doEndTag percent-encodes raw
 * control characters in url, can append the client- or session-scope urltoken and let the servlet
 * container add its own session id, then sets the status code and Location header. It ends the
 * request by throwing AbortException. The two token patterns are compiled once per class and
 * shared by every instance, while each instance uses its own matcher. The attribute setters must
 * run before doEndTag, which reads url, addtoken and statusCode as they stand.
 */
package coldfusion.tagext.net;

import coldfusion.log.CFLogs;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.TemplateException;
import coldfusion.tagext.ScopeAwareTag;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class LocationTag extends ScopeAwareTag {

    protected String url;

    /**
     * When true, doEndTag appends session tokens to the URL; it is on unless setAddtoken turns it
     * off.
     */
    protected boolean addtoken = true;

    /**
     * HTTP status sent with the redirect; it stays 302 unless setStatusCode accepts another value.
     */
    protected int statusCode = 302;

    /**
     * Matches a '?' or '&' followed by CFID= or CFTOKEN= in any letter case, so
     * "page.cfm?x=1&cfid=7" matches but "page.cfm?mycfid=7" does not.
     */
    static Pattern cfTokenPattern;
    
    /**
     * Matches '?JSESSIONID=' or '&JSESSIONID=' in any letter case; stays null if compilation in
     * the static block fails.
     */
    static Pattern j2eeTokenPattern;

    private PatternMatcher matcher = new Perl5Matcher();


    static {
        // Compiling here lets every instance share the read-only patterns; a malformed pattern is
        // only logged and leaves its field null.
        try {
            Perl5Compiler compiler = new Perl5Compiler();
            cfTokenPattern = compiler.compile("[\\?&](CFID|CFTOKEN)=",
                                              Perl5Compiler.CASE_INSENSITIVE_MASK | Perl5Compiler.READ_ONLY_MASK);
            j2eeTokenPattern = compiler.compile("[\\?&]JSESSIONID=",
                                                Perl5Compiler.CASE_INSENSITIVE_MASK | Perl5Compiler.READ_ONLY_MASK);

        } catch (MalformedPatternException e) {
                CFLogs.SERVER_LOG.error(e);    
            
        }
    }

    public LocationTag() {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Accepts only 300 to 307 inclusive, so 301 or 307 replace the 302 default while 308 or 200
     * throw; the exception gets the function wording when calledName is set and the tag wording
     * otherwise.
     */
    public void setStatusCode(int statusCode) {
        if (statusCode >= 300 && statusCode <= 307)
            this.statusCode = statusCode;
        else {
            if (calledName != null)
                throw new IllegalAttributeValueException(true);
            throw new IllegalAttributeValueException(false);
        }


    }

    public String getUrl() {
        return url;
    }

    public void setAddtoken(boolean addtoken) {
        this.addtoken = addtoken;
    }

    public boolean isAddtoken() {
        return addtoken;
    }


    public int doEndTag() throws JspException {
        // Control characters are encoded before anything else, so the token checks and the header
        // both see the escaped form.
        if (url != null)
            url = encodeControlChars(url);
        HttpServletResponse res = (HttpServletResponse) pageContext.getResponse();
        // encURL keeps the plain URL when addtoken is false; otherwise it is replaced below by the
        // token-augmented, container-encoded URL.
        String encURL = url;
        if (addtoken) {

            String tok = "";
            // if the url already has cf session tokens, dont add session tokens
            if (!containsCFTokens(url)) {
                try {
                    // The client scope's urltoken wins, and the session scope is read only when
                    // the client scope has none; any exception from either lookup leaves tok empty
                    // and the redirect goes on without a CF token.
                    Map scope = getClientScope();
                    String urltoken = (String) scope.get("urltoken");
                    if (urltoken == null) {
                        scope = getSessionScope();
                        urltoken = (String) scope.get("urltoken");
                    }
                    if (urltoken != null) {
                        // The separator depends on whether a query string exists: "a.cfm" gets "?"
                        // plus the token, while "a.cfm?x=1" gets "&" plus the token.
                        if (url.indexOf("?") == -1) {
                            tok = "?" + urltoken;
                        } else {
                            tok = "&" + urltoken;
                        }
                    }
                }
                catch (Exception ex) {
                }
            }
            url += tok;
            // dont add J2EE session tokens if the URL already has them
            if (!containsJ2eeTokens(url)) {
                // encodeRedirectURL lets the container add its session id when it rewrites URLs;
                // it is skipped when JSESSIONID is already in the URL, so the id is not added
                // twice.
                url = res.encodeRedirectURL(url);
            }
            encURL = url;
        }

        try {
            // Setting the status and header throws IllegalStateException once the response can no
            // longer be changed, which is reported as InvalidLocationException in tag or function
            // form.
            res.setStatus(statusCode);
            res.setHeader("location", encURL);
        } catch (java.lang.IllegalStateException e) {
            if (calledName != null)
                throw new InvalidLocationException(true);
            throw new InvalidLocationException(false);
        }
        // Reached on every successful path; the AbortException stops further page processing, so
        // nothing after the redirect runs.
        throw new AbortException();
    }


    /**
     * Checks for the presence of CF session tokens in the URL.
     */
    private boolean containsCFTokens(String url) {
        // The match may occur anywhere in the URL, and the URL is logged only when a token is
        // found and debug logging is on.
        boolean bool = matcher.contains(url, cfTokenPattern);
        if (bool && CFLogs.SERVER_LOG.isDebugEnabled())
            CFLogs.SERVER_LOG.debug("CF session tokens found:" + url);
        return bool;
    }


    /**
     * Checks for the presence of J2EE session token in the URL.
     */
    private boolean containsJ2eeTokens(String url) {
        boolean bool = matcher.contains(url, j2eeTokenPattern);
        if (bool && CFLogs.SERVER_LOG.isDebugEnabled())
            CFLogs.SERVER_LOG.debug("J2EE session token found:" + url);
        return bool;
    }


    /**
     * Copies s, replacing each char below 32 with its entry in hex and keeping all others, so
     * "a\r\nb" becomes "a%0d%0ab".
     */
    private String encodeControlChars(String s) {
        StringBuffer sbuf = new StringBuffer();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);
            if (ch < 32) { // Control Chars? => url encode
                sbuf.append(hex[ch]);
            } else {
                sbuf.append((char) ch);
            }
        }
        return sbuf.toString();
    }


    /**
     * Lowercase percent-escapes indexed by character code 0 to 31, read by encodeControlChars.
     */
    final static String[] hex = {"%00", "%01", "%02", "%03", "%04", "%05", "%06", "%07",
                                 "%08", "%09", "%0a", "%0b", "%0c", "%0d", "%0e", "%0f",
                                 "%10", "%11", "%12", "%13", "%14", "%15", "%16", "%17",
                                 "%18", "%19", "%1a", "%1b", "%1c", "%1d", "%1e", "%1f"
    };

    /**
     * Thrown when the redirect headers cannot be set; tagName is "location" when the boolean is
     * true and "cflocation" otherwise.
     */
    public static class InvalidLocationException extends TemplateException {

        public String tagName = "cflocation";

        public InvalidLocationException(boolean func) {
            super();
            if (func)
                tagName = "location";
        }
    }


    /**
     * Thrown by setStatusCode for codes outside 300 to 307, with tagName naming either the
     * function or the tag.
     */
    public static class IllegalAttributeValueException extends ApplicationException {

        public String tagName = "cflocation tag";

        public IllegalAttributeValueException(boolean func) {
            super();
            if (func)
                tagName = "location function";
        }


    }


    public static class ClientScopeNotFoundException extends ApplicationException {

        ClientScopeNotFoundException() {
            super();
        }


    }

}
