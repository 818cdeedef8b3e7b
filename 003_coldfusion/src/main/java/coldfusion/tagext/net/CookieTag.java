/*
 * Implements the CFCOOKIE tag. The setters collect an uppercased name, a value, an expiry
 * converted to a max age in seconds, and the secure, path and domain settings. doStartTag rejects
 * invalid names, builds a servlet Cookie with a URL-encoded value and a default path of the
 * context path plus "/", and stores it in the COOKIE scope through NeoPageContext instead of
 * adding it to the response directly.
 */
package coldfusion.tagext.net;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.URLEncoder;

import java.security.Permission;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Implements the Coldfusion CFCOOKIE tag.
 *
 * 
 */
public final class CookieTag extends GenericTag {
    private static final GenericTagPermission tp =
        new GenericTagPermission("cfcookie");
    private String name;
    private String value = "";
    /**
     * -1 means no expiry was given. The servlet Cookie API treats a negative max age as a cookie
     * that is not kept after the browser closes.
     */
    private int maxage = -1;
    private boolean secure = false;
    private String path = null;
    private String domain = null;
    /**
     * 60×60×24 = 86400 seconds per day, times 365 × 30 gives 946080000 seconds, which fits in an
     * int. The field is static and not final, so a change affects every tag.
     */
    public static int Max_Cookie_Age =  60*60*24*365*30; 
    protected Permission getPermission() {
        return tp;
    }

    public void setName(String name) {
        // Names are stored in upper case, so "user" and "USER" set the same cookie. A null name
        // throws NullPointerException here.
        this.name = name.toUpperCase();
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Dates become seconds until that moment. Among strings, "now" gives 0, "never" gives the
     * maximum, and a slash date is parsed. Other strings and Numbers count as days, and anything
     * else is cast to a date.
     */
    public void setExpires(Object e) {
        // the expiry is stored as a max age in seconds
        if (e instanceof java.util.Date) {
            final long diff =
                ((java.util.Date) e).getTime() - System.currentTimeMillis();
            if (diff < 0) {
                maxage = 0;    				
            } else {
                // The milliseconds remaining are truncated to whole seconds, so 90500 ms gives 90.
                // A moment already past gives 0.
                maxage = (int) (diff / 1000.);
            }
        } else if (e instanceof String) {
            if (((String) e).equalsIgnoreCase("now")) {
                maxage = 0;
            } else if (((String) e).equalsIgnoreCase("never")) {
                maxage = Max_Cookie_Age; //longest age allowed.
            } else if (isDateFormat(e)) {
                // If the string is not a number,
                // ColdFusion will check for the 'date' pattern first,
                // and set the cookie to expire after that date.
                java.util.Date date = coldfusion.runtime.CFPage.ParseDateTime((String) e);
                final long diff = date.getTime() - System.currentTimeMillis();
                if (diff < 0) {
                    maxage = 0;    				
                } else {
                    maxage = (int) (diff / 1000.);
                }
            }
            else {
         processDouble(e);
        }
        } else if (e instanceof Number) {
            processDouble(e);
	    } else {
	        java.util.Date date = coldfusion.runtime.Cast._Date(e);
            final long diff = date.getTime() - System.currentTimeMillis();
            if (diff < 0) {
                maxage = 0;    				
            } else {
                maxage = (int) (diff / 1000.);
            }
	    }
    }
    
    /**
     * The value is read as a number of days.
     */
    private void processDouble(Object e) {
        
		// Days are multiplied by 86400, so 1.5 gives 129600 seconds. A negative result is raised
		// to 0, and Java caps an oversized double at Integer.MAX_VALUE when casting.
		maxage = (int) (60 * 60 * 24 * doubleValue(e));
		if (maxage < 0) {
			maxage = 0;
        }
    }

    public int getExpires() {
        return maxage;
    }

    public void setSecure(boolean b) {
        secure = b;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public int doStartTag() {
        if (!validateCookieName(name)) {
            throw new CookieTagException(this, name);
        }

        // The value is URL-encoded, so a separator such as ";" in it cannot end the cookie early.
        Cookie cookie = new Cookie(name, URLEncoder.encode(value));
        cookie.setMaxAge(maxage);

        cookie.setSecure(secure);

        if (path == null) {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            
            // With a context path of "/app" the default path is "/app/"; for the root context, ""
            // gives "/". The default is written back into the path field.
            path = new StringBuffer().append(request.getContextPath()).append("/").toString();
        }
        cookie.setPath(path);

        if (domain != null) {
            cookie.setDomain(domain);
        }

        try {
            // The cookie is stored under its name in the COOKIE scope. If that throws
            // IllegalAccessException, the cookie is silently not set.
            String[] keys = { name };
            ((NeoPageContext) pageContext)
                .SymTab_setValidatedSplitNameInString("COOKIE", keys,
                                                      (Object) cookie);
        } catch (IllegalAccessException ex) {
            // ignore
        }

        return SKIP_BODY;
    }

    //checks valid cookie name
    //all chars allowed except  meta characters (space, comma,semicolon)
    //and arent allowed to start with $
    private final boolean validateCookieName(String name) {
        // Rejects a null or empty name, any name containing a space, comma or semicolon, and any
        // name starting with "$". The name is checked after uppercasing.
        if (name == null || name.length() == 0 || name.indexOf(' ') != -1
            || name.indexOf(',') != -1 || name.indexOf(';') != -1
            || name.startsWith("$")) {
            return false;
        }

        return true;
    }

    protected final double doubleValue(Object x) {
        return coldfusion.runtime.Cast._double(x);
    }

    // Check if the string is a date pattern.
    private final boolean isDateFormat(Object obj) {
        // If the object is not an instance of a String, this is irrelevant.
        if (!(obj instanceof String)) {
            return false;
        }
        
        // Compile the regex for determining dates.
        PatternCompiler compiler = new Perl5Compiler();
        Pattern perlPattern = null;
        
        // Slash-separated groups: one or two digits, then one or two digits, then two or four
        // digits. matches() requires the whole string to fit, so a dash-separated date fails here
        // and falls through to processDouble.
        String pattern = "\\d\\d?/\\d\\d?/\\d\\d(\\d\\d)?";
        try {
            // The pattern is a fixed literal and is compiled again on every call.
            perlPattern = compiler.compile(pattern);
        } catch (MalformedPatternException e) {
            ; // this shouldn't happen.
        }
        
        PatternMatcher matcher = new Perl5Matcher();
        return matcher.matches((String) obj, perlPattern);
    }

    public static class CookieTagException extends ApplicationException {
        public String name;

        public CookieTagException(CookieTag outer, String name) {
            this.name = "";
            this.name = name;
        }
    }
}
