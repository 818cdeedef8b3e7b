/*
 * Sends an HTTP redirect when the tag ends, then stops the page. The URL is first rejected if it
 * holds a line break, raw or percent-encoded. When addtoken is on, a urltoken from the client
 * scope, or else the session scope, is appended unless CFID or CFTOKEN is already in the query.
 * The response's encodeRedirectURL then runs unless a JSESSIONID is present. The two regex
 * patterns are compiled once and shared by all instances, while each instance matches them with
 * its own matcher.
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
	public static class ClientScopeNotFoundException extends ApplicationException {
		ClientScopeNotFoundException() {
		}
    }

    public static class InvalidLocationException extends TemplateException {
	}
    
 	public static class InvalidCharInUrlException extends TemplateException {
	}
    
	protected String url;
    protected boolean addtoken = true;
    /**
     * Both patterns are compiled case-insensitively and need the token name right after '?' or
     * '&', so "a.cfm?cfid=1" matches but "a.cfm?xcfid=1" does not.
     */
    static Pattern cfTokenPattern,
                   j2eeTokenPattern;
    /**
     * Perl5Matcher keeps match state between calls, so each tag instance holds its own while the
     * patterns stay static.
     */
    private PatternMatcher matcher = new Perl5Matcher();
    
    static {
    	try {
    		Perl5Compiler compiler = new Perl5Compiler();
	    	cfTokenPattern = compiler.compile("[\\?&](CFID|CFTOKEN)=", Perl5Compiler.READ_ONLY_MASK | Perl5Compiler.CASE_INSENSITIVE_MASK);
    		j2eeTokenPattern = compiler.compile("[\\?&]JSESSIONID=", Perl5Compiler.READ_ONLY_MASK | Perl5Compiler.CASE_INSENSITIVE_MASK);
    	}
    	catch (MalformedPatternException e) {
    		CFLogs.SERVER_LOG.error(e);
    	}  	
    }
    
    public void setUrl(String url) { this.url = url; }
    public String getUrl() { return url; }
    public void setAddtoken(boolean addtoken) { this.addtoken = addtoken;}
    public boolean isAddtoken() { return addtoken; }

    public int doEndTag() throws JspException {     	
        if (url != null)
        {
             // Raw CR and LF characters, and their "%0D"/"%0A" forms in upper or lower case, are
             // refused so that no line break reaches the location header value; "a.cfm%0d%0aX: y"
             // throws InvalidCharInUrlException.
             char LF = (char) 10;
             char CR = (char) 13;
        	if ( (url.indexOf(LF) != -1) ||  (url.indexOf(CR) != -1) ||
                 (url.indexOf("%0D") != -1) || (url.indexOf("%0A") != -1) || (url.indexOf("%0d") != -1) || (url.indexOf("%0a") != -1) )
        	{
        		throw new InvalidCharInUrlException();
        	}
        } 
        
    	HttpServletResponse res = (HttpServletResponse) pageContext.getResponse();
    	// encURL only changes inside the addtoken branch, so with addtoken false the URL is sent
    	// exactly as given.
    	String encURL = url;
    	if (addtoken) {
    		String tok = "";
    		if (!containsCFTokens(url)) {
                try {
                    // The client scope's urltoken wins over the session's; any exception while
                    // reading either scope leaves tok empty and the redirect goes out without a
                    // token.
                    Map scope = getClientScope();
                    String urltoken = (String)scope.get("urltoken");
                    if (urltoken == null) {
                        scope = getSessionScope();
                        urltoken = (String)scope.get("urltoken");
                    }
                    if (urltoken != null) {
                    	// The separator depends on an existing query string: "page.cfm" gets "?"
                    	// plus the token, "page.cfm?x=1" gets "&" plus the token.
                    	if (url.indexOf("?") == -1) {
                    		tok = "?" + urltoken;
                    	}
                    	else {
                    		tok = "&" + urltoken;
                    	}
                    }
                } catch (Exception ex) {
                }
    		}
            // The url field itself is overwritten with the token-bearing value.
            url = url + tok;
                   
    		// The container's encodeRedirectURL is skipped when a JSESSIONID is already in the
    		// URL, so that id is not added a second time.
    		if (!containsJ2eeTokens(url))
				url = res.encodeRedirectURL(url);
    		encURL = url;
    	}
        try {
            // An IllegalStateException from the response is rethrown as InvalidLocationException.
            res.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
            res.setHeader("location", encURL);
        } catch (IllegalStateException ex) {
            throw new InvalidLocationException();
        }
        // Reached on every path that gets this far, so doEndTag never returns normally and the
        // rest of the page is not processed.
        throw new AbortException();
    }
    
    private boolean containsCFTokens(String url) {
    	boolean bool = matcher.contains(url, cfTokenPattern);
    	if (bool && CFLogs.SERVER_LOG.isDebugEnabled())
    		CFLogs.SERVER_LOG.debug("CF session tokens found:" + url);
    	return bool;
    }
    
    private boolean containsJ2eeTokens(String url) {
    	boolean bool = matcher.contains(url, j2eeTokenPattern);
    	if (bool && CFLogs.SERVER_LOG.isDebugEnabled())
    		CFLogs.SERVER_LOG.debug("J2EE session token found:" + url);
    	return bool;
    }
}
