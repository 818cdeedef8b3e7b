/*
 * Exposes the request's cookies as a scope and turns assignments into Set-Cookie output.
 * initCookies loads the cookie array lazily on the first lookup, size or iteration. It keeps only
 * the first valid CFID and CFTOKEN, and every bind and unbind then updates the array, so reads in
 * the same request see new values. bindName accepts a Cookie, a Struct of attributes or a plain
 * value and builds a CFCookie. validateNAddCookie then either lets the container add the cookie or
 * writes a hand-built header. Reads URL-decode values and, for CFID and CFTOKEN, strip a leading
 * domain marker.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.net.CookieTag;
import coldfusion.tagext.net.ThreadRequestException;
import coldfusion.util.URLDecoder;
import coldfusion.util.URLEncoder;
import coldfusion.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Scope exposing the cookies of the current request.
 */
public final class CookieScope extends Scope implements FlatScope {
		
		public static final String DOMAIN_COOKIE_START = "Z";
		public static final String DOMAIN_HASH_SEPERATOR = "-";

        String cfid = "CFID";

        String cftoken = "CFTOKEN";

        /**
         * Request cookies after filtering, plus any bound during this request; null until
         * initCookies runs, and grown by one slot for each new name.
         */
        private Cookie[] cookies;
        
        /**
         * Returns true when the helper's validation yields a non-null value; the validated value
         * itself is not kept.
         */
        private boolean setRealCookieValue (String cookieValue,AppHelper helper){
    	String realCookieValue = helper.validateCookieValue(cookieValue,true);
    	if (realCookieValue == null) {
        		return false;
    	}
    	return true;
        }
        
        /**
         * For a value starting with "Z", returns the text after the first "-", so "Zab-123" gives
         * "123"; a "Z" value with no "-", or any other value, is returned unchanged.
         */
        protected String getCookieValue(String cookieValue) {
        	if (cookieValue.startsWith(DOMAIN_COOKIE_START)) {
        		int realCookieStart = cookieValue.indexOf(DOMAIN_HASH_SEPERATOR);
        		if (realCookieStart != -1) {
        			return cookieValue.substring(realCookieStart + 1);
        		}
        	}
			return cookieValue; 
		}
        
        
        /**
         * Keeps the first CFID and the first CFTOKEN that pass both the helper's validation and
         * the format check. Invalid copies are skipped, and once a valid one is kept any later
         * copy is dropped too. Other cookies pass through in their original order. Without an
         * AppHelper the array is kept as it is.
         */
        private void removeInvalidCFCookies(Cookie[] cookies, FusionContext fc) {
        		AppHelper helper = fc.getAppHelper();
				if (helper != null) {
					List<Cookie> cookiesList = new ArrayList<Cookie>();
					boolean cfidFound = false;
					boolean cfTokenFound = false;
					for (Cookie cookie : cookies) {
						String cookieName = cookie.getName();
						if (cookieName.equalsIgnoreCase(cfid)) {
							if (cfidFound) 
								continue;
							String cookieValue =  cookie.getValue();
							cfidFound = 
									setRealCookieValue(cookieValue,helper) && 
									(AppHelper.isValidCFID(getCookieValue(cookieValue))); 
									if (!cfidFound) {
										continue;
									}	
						} else if (cookieName.equalsIgnoreCase(cftoken)) {
							if (cfTokenFound)
								continue;
							String cookieValue = cookie.getValue(); 
							cfTokenFound = setRealCookieValue(cookieValue,helper) && (AppHelper.isValidCFTOKEN(getCookieValue(cookieValue)));
							if (!cfTokenFound) {
								continue;
							}	
						}
						cookiesList.add(cookie);
					} // end for
					if(cookiesList.size() > 0) {
						this.cookies = cookiesList.toArray(new Cookie[cookiesList.size()] );
					} else {
						this.cookies = new Cookie[0];
					}
				} else {
					this.cookies = cookies;
				}	
		}

        /**
         * With no FusionContext the scope is simply empty; removeInvalidCFCookies is reached only
         * with a context, because cookies stays null otherwise.
         */
        private void initCookies() {
        		// remove all invalid CFID/CFTOKEN duplicate entries
                FusionContext fc = FusionContext.getCurrent();
                if (fc != null)
                	cookies = fc.getRequest().getCookies();
                if(cookies == null)
                	cookies = new Cookie[0];
                else
                	removeInvalidCFCookies(cookies, fc);
                if (fc == null)
                	return;
                
                
                // Records the samesite setting on the request, taken from the application's
                // settings when they exist and from the server runtime otherwise.
                if(FusionContext.getApplicationSettings() != null){
                	fc.getRequest().setAttribute("samesite_value", FusionContext.getApplicationSettings().getSessionCookieSamesite());
    			}
    			else{
    				fc.getRequest().setAttribute("samesite_value", ServiceFactory.getRuntimeService().getSessionCookieSamesite());
    			}
        	
        }

        /**
         * Returns the index of the first entry whose name matches case-insensitively, or -1; null
         * slots are skipped.
         */
        private int findCookie(String name) {
                if (cookies == null)
                	initCookies();
                for (int i = 0; i < cookies.length; i++)
                        if (cookies[i] != null && cookies[i].getName().equalsIgnoreCase(name))
                                return i;
                return (-1);
        }

        /**
         * Decodes the CFCookie's actual value, or the plain value of any other cookie; a malformed
         * escape leaves the value undecoded.
         */
        protected String getActualValue(Cookie cookie) {
                String value = (cookie instanceof CFCookie) ? ((CFCookie) cookie).getActualValue() : cookie.getValue();
                try {
                        return URLDecoder.decode(value);
                } catch (IllegalArgumentException e) {
                        // A value with a malformed escape is returned as sent.
                        return value;
                }
        }

        protected boolean isCFCookie(String name) {
                return (name.equalsIgnoreCase(cfid) || name.equalsIgnoreCase(cftoken));
        }
        
       /**
        * Lets the AppHelper prepare the value as a domain cookie; without a helper the value is
        * used unchanged.
        */
       protected String prepareDomainSafe(String value,FusionContext fcontext){
    	   AppHelper helper = fcontext.getAppHelper();
    	   if (helper != null) {
    		   value = helper.prepareDomainCookie(value,true);
    	   }
		return value;
       }

        /**
         * Returns null for an unknown name; CFID and CFTOKEN values come back with their domain
         * marker stripped.
         */
        protected Object resolveName(String name) {
                String obj = null;
                int i = findCookie(name);
                if (i != (-1)) {
                	obj = getActualValue(cookies[i]);
                	if (isCFCookie(name))
                		obj = getCookieValue(obj);
                }
                return obj;
        }

        @Override
		protected boolean containsName(String name) {
                return (findCookie(name) != (-1));
        }

        /**
         * Joins the key parts with dots, adding none after a part that already ends in a dot and
         * none after the last part: ["a","b"] and ["a.","b"] both bind "a.b".
         */
        @Override
		public void bindAsScaler(Object args[], Object value) {
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < args.length; i++) {
                        String key = (String) args[i];
                        buf.append(key);
                        if (!key.endsWith(".") && i != args.length - 1)
                                buf.append('.');
                }
                bindName(buf.toString(), value);
        }

        @Override
		protected void bindName_Final(String name, Object value) {
                bindName(name, value);
        }

        @Override
		protected void bindName(String name, Object value) {
                FusionContext ctx = FusionContext.getCurrent();
                // Cookies cannot be set from a CF thread that has no request state.
                if (ctx.pageContext.isUnderCFThread() && ctx.getState() == null) {
                        throw new ThreadRequestException("cookie");
                }
                HttpServletRequest request = ctx.getRequest();
                HttpServletResponse response = ctx.getResponse();
                boolean isCFCookie = isCFCookie(name);
                int i = findCookie(name);
                // An unknown name gets a new slot at the end of the array, so later reads in this
                // request find it.
                if (i == (-1)) {
                        Cookie newCookies[] = new Cookie[cookies.length + 1];
                        System.arraycopy(cookies, 0, newCookies, 0, cookies.length);
                        i = cookies.length;
                        cookies = newCookies;
                }
                // A CFCookie goes through validateNAddCookie, while a plain Cookie goes straight
                // to the response; in both cases CFID and CFTOKEN values are domain-prepared
                // first.
                if (value instanceof CFCookie) {
                        CFCookie cfCookie = (CFCookie) value;
                        if (isCFCookie) {
                        		cfCookie.setValue(prepareDomainSafe(cfCookie.getValue(),ctx));
                        }
                        validateNAddCookie(response, (CFCookie) value);
                        cookies[i] = cfCookie;
                } else if (value instanceof Cookie) {
                	if (isCFCookie) {
                		Cookie cookieVal = ((Cookie)value);
                		cookieVal.setValue(prepareDomainSafe(cookieVal.getValue(),ctx));
                	}
                	response.addCookie((Cookie) value);
                	cookies[i] = (Cookie) value;
                } else if (value instanceof Struct) {
                  
                        // Struct attributes override these defaults: empty value, not HttpOnly,
                        // encoded, not secure, no domain, session lifetime (-1) and SameSite Lax.
                        Struct cookStruct = (Struct) value;
                        
                        String cookieValue = "";
                        boolean isHttpOnly = false;
						boolean encode = true;
						boolean secure = false;
						String domain = null;
						int maxage = -1;
						String samesite = "Lax";
        		
            			try {
							if (cookStruct.containsKey("value")) {
								cookieValue = Cast._String(cookStruct.get("value"));
								// CR and LF are stripped from the value before domain preparation
								// and encoding.
								cookieValue = Utils.stripCRLF(cookieValue);
								if (isCFCookie) {
									cookieValue = prepareDomainSafe(cookieValue,ctx);
								}
								// encodevalue is read only when a value is given, and encoding
								// stays on unless it is false.
								if (cookStruct.containsKey("encodevalue")) {
								encode = Cast._boolean(cookStruct.get("encodevalue"));
								}
								if (encode)
								cookieValue = URLEncoder.encode(cookieValue);
							}
							if (cookStruct.containsKey("httponly")) {
								isHttpOnly = Cast._boolean(cookStruct.get("httponly"));
							}
							if (cookStruct.containsKey("secure")) {
								secure = Cast._boolean(cookStruct.get("secure"));
							}
							if (cookStruct.containsKey("domain")) {
								domain = Cast._String(cookStruct.get("domain"));
							}
							if (cookStruct.containsKey("expires")) {
								maxage = setExpires(cookStruct.get("expires"));
							}
							if (cookStruct.containsKey("samesite")) {
								samesite = Cast._String(cookStruct.get("samesite"));
							}
						
							CFCookie cfCookie = new CFCookie(name, cookieValue, isHttpOnly, secure, maxage, domain, samesite);
	                        
							// Without an explicit path the cookie is scoped to the context path
							// plus "/".
							if (cookStruct.containsKey("path")) {
								cfCookie.setPath(Cast._String(cookStruct.get("path")));
							} else 
								cfCookie.setPath(request.getContextPath() + "/");

	                        
	                        validateNAddCookie(response, cfCookie);
	                        cookies[i] = cfCookie;
                  
            			}  catch (CfJspPage.ComplexObjectException e )      {
            			   throw e; //rethrown unchanged
            			} catch(Exception e) {
                    	   throw new InvalidCookieAttributesException(e);
                       	}
                        
        			
                } else {
                	// Plain assignments to CFID, CFTOKEN or a name starting with CFAUTHORIZATION
                	// are refused when the application disables updates. Disabled auth-cookie
                	// updates block only CFAUTHORIZATION names, while disabled session-cookie
                	// updates block all three.
                	boolean isAppAuthCookie = name.toUpperCase().startsWith("CFAUTHORIZATION");
                	if(isCFCookie || isAppAuthCookie){
                		ApplicationSettings appSettings = this.getApplicationSettingsObject();
                		if(appSettings != null && isAppAuthCookie && appSettings.isAuthCookieUpdateDisabled()){
                			throw new CFCookie.InvalidCookieOperationException();
                		}
                		if(appSettings != null && appSettings.isSessionCookieUpdateDisabled())
                			throw new CFCookie.InvalidCookieOperationException();
                	}
                	
                	String cookieValue = null;
	                		try {
	            				cookieValue = Cast._String(value);
	            			} catch(Exception e) {
	                		   // A value that cannot be cast to a string raises
	                		   // InvalidCookieException.
	                		   throw new InvalidCookieException();
	                  		}
	                		cookieValue = Utils.stripCRLF(cookieValue);
	                	if(isCFCookie)
	                		cookieValue = prepareDomainSafe(cookieValue, ctx);
	                    // In this branch the value is always URL-encoded and the path is the
	                    // context path plus "/".
	                    CFCookie cfCookie =  new CFCookie(name, URLEncoder.encode(cookieValue));
	                    cfCookie.setPath(request.getContextPath() + "/");
	                    validateNAddCookie(response, cfCookie);
	                    cookies[i] = cfCookie;
                }
        }
        
        /**
         * Chooses how the cookie reaches the response. A non-empty SameSite needs a hand-built
         * Set-Cookie header. In that case, an empty value with the coldfusion.preserveemptycookies
         * system property set is written as "" with the actual value appended as a Value
         * attribute. Without SameSite, an empty value is written as "" by hand unless the property
         * is set, and any other cookie goes through addCookie. A null cookie is ignored.
         */
        private void validateNAddCookie(HttpServletResponse response, CFCookie cookie) {
	    	if(cookie != null) {
	    		String value = cookie.getValue();
	    		boolean emptyCookie = ((value != null) && (value.length() == 0));
	    		boolean samesite = (cookie.getSamesite() != null) && (cookie.getSamesite().trim().length() != 0);
	    		boolean preserveEmptyCookie = Boolean.getBoolean("coldfusion.preserveemptycookies");
		    	// A non-empty samesite value needs a hand-built Set-Cookie header
	    		if(samesite){
	    			boolean setValue = true;
		    		if(emptyCookie && preserveEmptyCookie){
		    			setValue = false;
		    		}
		    		String header = createCookieHeader(cookie.getName(), cookie.getValue(), cookie.getDomain(), cookie.getPath(),
		    				cookie.getMaxAge(), cookie.getSecure(), cookie.getComment(), cookie.getVersion(), cookie.isHttpOnlySet(), cookie.getSamesite(), setValue);
		    		if(!setValue) {
		    			StringBuffer buf = new StringBuffer(header);
		    			buf.append("; Value=");		    			
		    			buf.append(cookie.getActualValue());
		    			header = buf.toString();
		    		}
		    		response.addHeader("Set-Cookie", header);
	    		} else if (emptyCookie) {
		    		if (preserveEmptyCookie) {
		    			response.addCookie(cookie);
		    		} else { 
					String header = createCookieHeader(cookie.getName(), cookie.getValue(), cookie.getDomain(), cookie.getPath(),
		    				cookie.getMaxAge(), cookie.getSecure(), cookie.getComment(), cookie.getVersion(), cookie.isHttpOnlySet(), cookie.getSamesite(), false);
		    		response.addHeader("Set-Cookie", header);
		    		}
		    	} else{
		    		response.addCookie(cookie);
		    	}
	    	 }
    }
    
    /**
     * Builds the header as name=value, then Version (only for 1), Comment, Domain, Max-Age with
     * Expires (only when maxAge is 0 or more), Path, Secure, HttpOnly and SameSite. For example,
     * name A, value b, path "/" and maxAge -1 give "A=b; Path=/".
     */
    private String createCookieHeader(String name, String value, String domain, String path, int maxAge, 
    		boolean secure, String comment, int version, boolean httpOnly, String samesite, boolean setValue) {
    	
    	StringBuffer buf = new StringBuffer();
    	
    	buf.append(name);
    	buf.append("=");
    	if (setValue) {
	    	buf.append(value);
    	} else {
    		buf.append("\"\"");
    	}
    	
    		if (version == 1) {
    			buf.append("; Version=1");
    		}
    	
    	if (comment != null) {
    		buf.append("; Comment=");
    		buf.append(comment);
    	}
    	
    	if (domain != null) {
    		buf.append("; Domain=");
    		buf.append(domain);
    	}
    	
    	if (maxAge >= 0) {
    		buf.append("; Max-Age=");
    		buf.append(maxAge);
    		buf.append("; Expires=");
    		buf.append(getExpiresHeaderForMaxAge(maxAge));
    	}
    	
    	if (path != null) {
    		buf.append("; Path=");
    		buf.append(path);
    	}
    	
    	if (secure) {
    		buf.append("; Secure");
    	}
    	
    	if (httpOnly) {
    		buf.append("; HttpOnly");
    	}
    	
    	if (samesite != null && samesite.trim().length() > 0) {
    		buf.append("; SameSite=");
    		buf.append(samesite);
    	}
    	
    	return buf.toString();
    	
    }

    /**
     * Formats an Expires date in GMT: maxAge 0 gives the epoch, so the cookie is already expired,
     * and maxAge 3600 gives one hour from now.
     */
    private String getExpiresHeaderForMaxAge(int maxAge) {
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss zzz", Locale.ROOT);
    	sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    	
    	Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    	
    	Date expiryDate;
    	if ((int) maxAge == 0) {
    		expiryDate = new Date(0);
    	} else {
    		expiryDate = new Date();
    	}
    	
    	gmtCal.setTime(expiryDate);
    	
    	gmtCal.add(Calendar.SECOND, maxAge);
    	
    	return sdf.format(gmtCal.getTime());
    	
    }
    
    /**
     * Converts an expires attribute to max-age seconds, starting from the maximum age. A past date
     * or "now" gives 0 and "never" gives the maximum age. A date, or a string of the form m/d/yy
     * or m/d/yyyy, gives the seconds until that date; for example, a date 90 seconds ahead gives
     * 90. Other strings and numbers count as days, and anything else is cast to a date.
     */
    private int setExpires(Object e) {
		int maxage = CookieTag.Max_Cookie_Age;

		if (e instanceof Date) {
			long diff = ((Date)e).getTime() - System.currentTimeMillis();
			
				if (diff < 0) {
					maxage = 0;
				}else {
					maxage = (int)(diff / 1000.0);
				}
		} else if (e instanceof String) {

			if (((String)e).equalsIgnoreCase("now")) {
				maxage = 0;
			}else if (((String)e).equalsIgnoreCase("never")) {
				maxage = CookieTag.Max_Cookie_Age;
			}else if (isDateFormat(e)) {
					Date date = CFPage.ParseDateTime((String)e);
					long diff = date.getTime() - System.currentTimeMillis();

					if (diff < 0) {
						maxage = 0;
					}
					else {
						maxage = (int)(diff / 1000.0);
					}
			} 
			else{
				maxage = processDouble(e);
			}
			
		} else if (e instanceof Number)
		{
			maxage = processDouble(e);
		} 

		else {

			Date date = Cast._Date(e);

			long diff = date.getTime() - System.currentTimeMillis();
			

				if (diff < 0) 
					maxage = 0;
				
				else
					maxage = (int)(diff / 1000.0);

		}

		return maxage;
    }


	private int processDouble(Object e)
	{
		int maxage; //its a numeric value, take it 
		// Days become seconds with fractions kept, so 1.5 gives 129600; a negative count is
		// clamped to 0.
		maxage = (int)(86400 * Cast._double(e)); //cast to double bcz number in days may have a fraction value

		if (maxage < 0) //dont allow negative no of days
			maxage = 0;

		return maxage;
	}

    /**
     * True for strings like 1/2/24 or 12/31/2024: one or two digits, a slash, one or two digits, a
     * slash, then two or four digits, with nothing around them.
     */
    private final boolean isDateFormat(Object obj)
    {
    	if (!(obj instanceof String))
    		return false;
        
        PatternCompiler compiler = new Perl5Compiler();
        Pattern perlPattern = null;
        String pattern = "\\d\\d?/\\d\\d?/\\d\\d(\\d\\d)?";
        try {
        perlPattern = compiler.compile(pattern);
        } catch (MalformedPatternException e) {
        //shd never be here
        }
        
        PatternMatcher matcher = new Perl5Matcher();
        
        return matcher.matches((String) obj, perlPattern);
    }

        /**
         * Replaces the entry with an upper-cased empty cookie that has max-age 0 on the context
         * path, which tells the browser to delete it; the slot stays in the array, so size is
         * unchanged.
         */
        @Override
		protected void unbindName(String name) {
                FusionContext ctx = FusionContext.getCurrent();
                HttpServletRequest request = ctx.getRequest();
                HttpServletResponse response = ctx.getResponse();
                int i = findCookie(name);
                if (i != (-1)) {
                        cookies[i] = new CFCookie(name.toUpperCase(), "");
                        cookies[i].setPath(request.getContextPath() + "/");
                        cookies[i].setMaxAge(0);
                        response.addCookie(cookies[i]);
                }
        }

        @Override
		protected Iterator getNames() {
                if (cookies == null)
        			initCookies();
                return new CookieIterator();
        }

        // implementation class

        private class CookieIterator implements Iterator {

                /**
                 * Index of the last returned entry; it starts before the first element.
                 */
                private int i = -1;

                @Override
				public boolean hasNext() {
                        return i < cookies.length - 1;
                }

                @Override
				public Object next() {
                        return cookies[++i].getName();
                }

                @Override
				public void remove() {
                        // Unbinding replaces the current cookie in place rather than removing it,
                        // so the positions of later entries do not shift.
                        unbindName(cookies[i].getName());
                }
        }
        // CookieIterator

        @Override
		public int size() {
                if (cookies == null)
                	initCookies();
                return cookies.length;
        }
        
        public static class InvalidCookieException extends ApplicationException 
        { 
        	private static final long serialVersionUID = 1L;
        }
        public static class InvalidCookieAttributesException extends ApplicationException
        {
        	private static final long serialVersionUID = 1L;
        	/**
        	 * The wrapped cause, whose message getRootMessage returns.
        	 */
        	private Throwable rootEx;
        	InvalidCookieAttributesException(Throwable ex)
        	{
        		rootEx = ex;
        	}
        	public String getRootMessage()
        	{
        		return rootEx.getMessage();
        	}
        }
        
        /**
         * Walks from the current context to its application's settings and returns null if the
         * context, application name, application scope or settings is missing.
         */
        private ApplicationSettings getApplicationSettingsObject(){
      	  FusionContext context = FusionContext.getCurrent();
      	  if(context == null)
      		  return null;
      	  String appName = context.getApplicationName();
      	  if(appName != null){
      		  ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
      		  if(appScope != null){
      			  ApplicationSettings appSettings = appScope.getApplicationSettings();
      			  if(appSettings != null){
      				  return appSettings;
      			  }
      		  }
      	  }
      	  return null;
        }

        @Override
		public Object clone() throws CloneNotSupportedException {
            return cloneAsStruct();
        }
}
