/*
 * Builds a cookie from its attributes and stores it in the page's COOKIE scope under its name. The
 * setters normalise input as it arrives: the value, path and domain pass through Utils.stripCRLF,
 * and every form of expiry is reduced to a max-age in seconds. doStartTag then applies, in order,
 * upper-casing of the name, name validation, optional URL encoding of the value and a default path
 * before creating the CFCookie. A max-age of -1, the default, means no expiry was given.
 */
package coldfusion.tagext.net;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFCookie;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.URLEncoder;
import coldfusion.util.Utils;

import java.security.Permission;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public final class CookieTag extends GenericTag
{
    /**
     * Raised when a cookie name fails validation; the rejected name is kept in a public field.
     */
    public class CookieTagException extends ApplicationException
    {
        public String name;

        public CookieTagException(String name)
        {
            this.name = "";
            this.name = name;
        }
    }


    private static final GenericTagPermission tp = new GenericTagPermission("cfcookie");
    private String name;
    private String value;
    private int maxage;
    private boolean secure;
    private String path;
    private String domain;
    /**
     * Equals 30 × 365 × 86400 seconds, and is used for expires="never".
     */
    public static int Max_Cookie_Age = 946080000;
    private boolean httponly;
    private boolean preservecase;
    private boolean encodevalue;
    private String samesite;

    protected Permission getPermission()
    {
        return tp;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setSamesite(String samesite)
    {
        this.samesite = samesite;
    }

    public String getSamesite()
    {
        return samesite;
    }

    public void setValue(String value)
    {
        this.value = Utils.stripCRLF(value);
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Reduces the expiry to seconds from now. A Date, a slash-date string or any other type cast
     * to a Date gives the remaining seconds, or 0 if the moment has passed. "now" gives 0, "never"
     * gives Max_Cookie_Age, and "session" leaves maxage unchanged. Other strings and Numbers are
     * read as a count of days.
     */
    public void setExpires(Object expires)
    {
        Date date;
        long diff;
        if(expires instanceof Date)
        {
            date = (Date)expires;
            diff = date.getTime() - System.currentTimeMillis();
            if(diff < 0L)
                maxage = 0;
            else
                maxage = (int)((double)diff / 1000D);
        } else
        if(expires instanceof String)
        {
            if(((String)expires).equalsIgnoreCase("now"))
                maxage = 0;
            else
            if(((String)expires).equalsIgnoreCase("never"))
                maxage = Max_Cookie_Age;
            else
            if(((String)expires).equalsIgnoreCase("session"))
                return;
            else
            if(isDateFormat(expires))
            {
                date = CFPage.ParseDateTime((String)expires);
                diff = date.getTime() - System.currentTimeMillis();
                if(diff < 0L)
                    maxage = 0;
                else
                    maxage = (int)((double)diff / 1000D);
            } else
            {
                processDouble(expires);
            }
        } else
        if(expires instanceof Number)
            processDouble(expires);
        else
        {
            date = Cast._Date(expires);
            diff = date.getTime() - System.currentTimeMillis();
            if(diff < 0L)
                maxage = 0;
            else
                maxage = (int)((double)diff / 1000D);
        }
    }

    /**
     * Days are converted to seconds; for example, 1.5 days gives 129600. Negative results are
     * clamped to 0.
     */
    private void processDouble(Object expires)
    {
        maxage = (int)(86400D * doubleValue(expires));
        if(maxage < 0)
            maxage = 0;
    }

    public int getExpires()
    {
        return maxage;
    }

    public void setSecure(boolean secure)
    {
        this.secure = secure;
    }

    public boolean isSecure()
    {
        return secure;
    }

    public void setHttpOnly(boolean httponly)
    {
        this.httponly = httponly;
    }

    public boolean isHttpOnly()
    {
        return httponly;
    }

    public void setPreserveCase(boolean preservecase)
    {
        this.preservecase = preservecase;
    }

    public boolean isPreserveCase()
    {
        return preservecase;
    }

    public void setEncodeValue(boolean encodevalue)
    {
        this.encodevalue = encodevalue;
    }

    public boolean isEncodeValue()
    {
        return encodevalue;
    }

    public void setPath(String path)
    {
        this.path = Utils.stripCRLF(path);
    }

    public String getPath()
    {
        return path;
    }

    public void setDomain(String domain)
    {
        this.domain = Utils.stripCRLF(domain);
    }

    public String getDomain()
    {
        return domain;
    }

    public CookieTag()
    {
        value = "";
        // -1 means no expiry was set, and expires="session" keeps it that way.
        maxage = -1;
        secure = false;
        path = null;
        domain = null;
        httponly = false;
        preservecase = false;
        encodevalue = true;
        samesite="";
    }

    public int doStartTag()
    {
        onTagStart();
        FusionContext ctx = FusionContext.getCurrent();
        // Inside a cfthread whose FusionContext has no request state, setting a cookie is refused.
        if(ctx.pageContext.isUnderCFThread() && ctx.getState() == null)
            throw new ThreadRequestException("cookie");
        // Unless preservecase is set, the name field is overwritten with its upper-case form
        // before validation.
        if(!preservecase)
            name = name.toUpperCase();
        if(!validateCookieName(name))
            throw new CookieTagException(name);
        CFCookie cookie = null;
        String cookieValue = value;
        // The value is URL-encoded by default; the raw value field itself is left unchanged.
        if(encodevalue)
            cookieValue = URLEncoder.encode(value);
        cookie = new CFCookie(name, cookieValue, httponly, secure, maxage, domain, samesite);
        // The default path is the context path plus "/", for example "/app/". It is written back
        // into the field.
        if(path == null)
        {
            HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
            path = request.getContextPath() + "/";
        }
        cookie.setPath(path);
        try
        {
            // The cookie is stored in the COOKIE scope under its final name, and an
            // IllegalAccessException from that call is ignored.
            String keys[] = {
                name
            };
            ((NeoPageContext)pageContext).SymTab_setValidatedSplitNameInString("COOKIE", keys, cookie);
        }
        catch(IllegalAccessException illegalaccessexception) { }
        onTagEnd();
        return SKIP_BODY;
    }

    private final boolean validateCookieName(String name)
    {
        // Rejects null or empty names, names that contain a space, comma or semicolon, and names
        // starting with "$".
        if(name == null || name.length() == 0 || name.indexOf(' ') != -1 || name.indexOf(',') != -1 || name.indexOf(';') != -1 || name.startsWith("$"))
            return false;
        else
            return true;
    }

    protected final double doubleValue(Object x)
    {
        return Cast._double(x);
    }

    /**
     * Tests the whole string, not a substring, against one-or-two-digit month and day groups
     * separated by slashes, followed by a two- or four-digit year. Hyphen-separated dates do not
     * match. The pattern is compiled again on every call.
     */
    private final boolean isDateFormat(Object obj)
    {
        if(!(obj instanceof String))
            return false;
        PatternCompiler compiler = new Perl5Compiler();
        Pattern perlPattern = null;
        String pattern = "\\d\\d?/\\d\\d?/\\d\\d(\\d\\d)?";
        try
        {
            perlPattern = compiler.compile(pattern);
        }
        catch(MalformedPatternException malformedpatternexception) { }
        PatternMatcher matcher = new Perl5Matcher();
        return matcher.matches((String)obj, perlPattern);
    }
}
