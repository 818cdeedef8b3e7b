/*
 * Implements the cfcookie tag, which turns tag attributes into a servlet Cookie placed in the
 * page's COOKIE scope. The setters record the name, value, lifetime, secure and HttpOnly flags,
 * path and domain. setExpires reduces every expiry form to a count of seconds held in maxage.
 * doStartTag then validates the name, builds the Cookie from these fields and stores it through
 * the page context under that name. The name is upper-cased when it is set, so the scope key is
 * always upper case.
 */
package coldfusion.tagext.net;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.URLEncoder;

import java.security.Permission;
import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public final class CookieTag extends GenericTag
{
  private static final GenericTagPermission tp = new GenericTagPermission("cfcookie");
  private String name;
  private String value = "";
  /**
   * -1 is handed to setMaxAge unchanged when no expiry is given, which the servlet API treats as a
   * cookie that lasts only for the browser session.
   */
  private int maxage = -1;
  private boolean secure = false;
  private String path = null;
  private String domain = null;
  /**
   * 946080000 seconds is 10950 days, that is 30 years of 365 days, and is used for "never".
   */
  public static int Max_Cookie_Age = 946080000;
  private boolean httponly=false;

  protected Permission getPermission() {
    return tp;
  }

  public void setName(String name) { this.name = name.toUpperCase(); }
 
  
  public String getName() { return name; }
 
  
  public void setValue(String value) {
    this.value = value;
  }
 
  
  public String getValue() { return value; }

  
  /**
   * The string checks run in a fixed order: "now" and "never" first, then the date pattern, and
   * anything else is read as a number of days. A past date gives 0 rather than a negative age.
   */
  public void setExpires(Object e)
  {
    if ((e instanceof Date))
    {
      long diff = ((Date)e).getTime() - System.currentTimeMillis();
      if (diff < 0L)
        this.maxage = 0;
      else {
        // For example, a date 90 seconds ahead gives diff 90000 ms and maxage 90.
        this.maxage = ((int)(diff / 1000.0D));
      }
    }
    else if ((e instanceof String)) {
      if (((String)e).equalsIgnoreCase("now")) {
        this.maxage = 0;
      }
      else if (((String)e).equalsIgnoreCase("never"))
      {
        this.maxage = Max_Cookie_Age;
      }
      else if (isDateFormat(e)) {
        Date date = CFPage.ParseDateTime((String)e);
        long diff = date.getTime() - System.currentTimeMillis();
        if (diff < 0L)
          this.maxage = 0;
        else {
          this.maxage = ((int)(diff / 1000.0D));
        }
      }
      else
        processDouble(e);
    }
    else if ((e instanceof Number)) {
      processDouble(e);
    }
    else
    {
      Date date = Cast._Date(e);
      long diff = date.getTime() - System.currentTimeMillis();
      if (diff < 0L)
        this.maxage = 0;
      else
        this.maxage = ((int)(diff / 1000.0D));
    }
  }

  private void processDouble(Object e)
  {
    // A count of days becomes seconds, so 1.5 gives 129600 and -2 gives -172800, which is clamped
    // to 0.
    this.maxage = ((int)(86400.0D * doubleValue(e)));
    if (this.maxage < 0)
      this.maxage = 0;
  }

  public int getExpires()
  {
    return this.maxage;
  }

  public void setSecure(boolean b) {
    this.secure = b;
  }

  
  public boolean isSecure() { return this.secure; }
 
  
  public void setHttpOnly(boolean b) {
    this.httponly = b;
  }

  
  public boolean isHttpOnly() { return this.httponly; }
 
  
  public void setPath(String path) {
    this.path = path;
  }

  
  public String getPath() { return this.path; }
 
  
  public void setDomain(String domain) {
    this.domain = domain;
  }

  
  public String getDomain() { return this.domain; }
 
  
  public int doStartTag() {
    if (!validateCookieName(this.name))
    {
      throw new CookieTagException(this.name);
    }
    Cookie cookie = null;
    // HttpOnly is carried by appending it after the encoded value.
    if (this.httponly)
  	  cookie = new Cookie(this.name, URLEncoder.encode(this.value)+"; HttpOnly");
  	else
      cookie = new Cookie(this.name, URLEncoder.encode(this.value));
    
    cookie.setMaxAge(this.maxage);
    cookie.setSecure(this.secure);

    // When no path was given, the request's context path plus "/" is used, for example "/app/". It
    // is also written back to the field, so getPath reports it afterwards.
    if (this.path == null) {
      HttpServletRequest request = (HttpServletRequest)this.pageContext.getRequest();
      this.path = (request.getContextPath() + "/");
    }
    cookie.setPath(this.path);

    if (this.domain != null) {
      cookie.setDomain(this.domain);
    }
    try
    {
      // The cookie is stored under the COOKIE scope with the upper-cased name as its single key.
      String[] keys = { this.name };
      ((NeoPageContext)this.pageContext).SymTab_setValidatedSplitNameInString("COOKIE", keys, cookie);
    }
    catch (IllegalAccessException ex)
    {
    }

    // 0 is Tag.SKIP_BODY, so any tag body is not evaluated.
    return 0;
  }

  private final boolean validateCookieName(String name)
  {
    // A name is rejected when it is null or empty, contains a space, comma or semicolon, or begins
    // with "$".
    if ((name == null) || (name.length() == 0) || (name.indexOf(' ') != -1) || (name.indexOf(',') != -1) || (name.indexOf(';') != -1) || (name.startsWith("$")))
    {
      return false;
    }
    return true;
  }

  protected final double doubleValue(Object x)
  {
    return Cast._double(x);
  }

  private final boolean isDateFormat(Object obj) {
    if (!(obj instanceof String))
      return false;
    PatternCompiler compiler = new Perl5Compiler();
    Pattern perlPattern = null;
    // This takes a one- or two-digit month and day and a two- or four-digit year, such as "1/2/24"
    // or "01/02/2024". matches() needs the whole string to fit.
    String pattern = "\\d\\d?/\\d\\d?/\\d\\d(\\d\\d)?";
    try {
      perlPattern = compiler.compile(pattern);
    }
    catch (MalformedPatternException e)
    {
    }
    PatternMatcher matcher = new Perl5Matcher();
    return matcher.matches((String)obj, perlPattern);
  }

  /**
   * Carries the rejected cookie name to the error handler.
   */
  public class CookieTagException extends ApplicationException
  {
    public String name = "";

    public CookieTagException(String name)
    {
      this.name = name;
    }
  }
}
