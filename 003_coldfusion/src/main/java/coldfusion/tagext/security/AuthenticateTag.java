/*
 * Implements a login tag that finds or builds a login token and decides whether its body must run
 * to authenticate the user. doStartTag checks several credential sources in turn: the session key
 * (when the application keeps login credentials in the session), the security cookie, the
 * context's secure username and password, the j_username and j_password attributes, and the HTTP
 * Authorization header. It reduces what it finds to a Base64 token of "name:password:appToken". If
 * the tracker already holds a SecurityTable for that token, the body is skipped. Otherwise the
 * decoded name and password are exposed as cflogin.name and cflogin.password, and the body runs so
 * a nested UserTag can call setName, setPassword and setRoles. doEndTag then publishes the table,
 * registers a new token for fresh logins or logs out when no table exists, and doFinally resets
 * the per-use fields.
 */
package coldfusion.tagext.security;

import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SecurityScopeTracker;
import coldfusion.runtime.SecurityTable;
import coldfusion.runtime.SessionScope;
import coldfusion.tagext.GenericTag;
import coldfusion.util.UUIDUtils;
import coldfusion.wddx.Base64Encoder;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.Cookie;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class AuthenticateTag extends GenericTag implements TryCatchFinally
{
   private Scope _sessionScope;
   private Scope _applicationScope;
   /**
    * Holds the table found for an incoming token or the one a nested user tag supplies through
    * setRoles; doEndTag branches on whether it is null.
    */
   private SecurityTable _secTab;
   private SecurityScopeTracker _securityScopeTracker = null;
   private String _name;
   private String _password;
   private String _domain;
   /**
    * Explicit application token; when null, getApplicationToken falls back to the context's
    * application name.
    */
   private String _appToken = null;
   /**
    * Default idle interval given to the table in doEndTag; cleanup restores this same value.
    */
   private long _maxInactiveInterval = 1800000;
   /**
    * Set when the Authorization header uses Negotiate or NTLM, so createBase64Token builds a
    * UUID-based token instead of one holding a name and password.
    */
   private boolean _isNTLM = false;

   public void release()
   {
      super.release();
      cleanup();
   }

   /**
    * The scope and tracker fields are not reset here because doStartTag reassigns them on every
    * use.
    */
   private void cleanup()
   {
      _name = null;
      _password = null;
      _domain = null;
      _appToken = null;
      _maxInactiveInterval = 1800000;
      _secTab = null;
      _isNTLM = false;
   }

   /**
    * Joins the parts with colons, so "bob", "pw" and "app" give "bob:pw:app"; doStartTag reads the
    * name up to the first colon and the password up to the second.
    */
   private static final String makeSecurityToken(String username, String password, String appName)
   {
    StringBuffer buffer = new StringBuffer();
    buffer.append(username);
    buffer.append(":");
    buffer.append(password);
    buffer.append(":");
    buffer.append(appName);

    String token = buffer.toString();
    buffer.delete(0,buffer.length());
    username = null;
    password = null;

    return token;
   }

   public int doStartTag()
   {
      // Kept in a field because setupSecurityContext and doEndTag use the same tracker later in
      // the tag's life.
      _securityScopeTracker = SecurityScopeTracker.getInstance();
      String auth = null;

      // The attributes may be null or other Scope types; storeSecurityKeyInSession checks their
      // concrete types before the session is used.
      _sessionScope = (Scope)pageContext.findAttribute("session");
      _applicationScope = (Scope)pageContext.findAttribute("application");

      /*
       * First, check the session scope if session
       * settings are enabled. If they are, look in the session
       * for credentials.
       */
      if (storeSecurityKeyInSession())
      {
         auth = (String)_sessionScope.get("CFAUTHORIZATION");
      }

      if (auth == null)
      {
       /*
        * If there are no session-scope credentials, check
        * the cfauthorization cookie.
      		*/
       if (auth == null)
       {
        auth = _securityScopeTracker.getSecurityCookie(pageContext);
       }

       /*
           *  no cfauthorization cookie found, try the secure
        *  credentials held by the context.
             */
       if (auth == null)
       {
         String username = fContext.getSecureUsername();
         String password = fContext.getSecurePassword();
         if (username != null || password != null)
         {
                  // Either value alone is enough and the missing one becomes empty, so a username
                  // with no password yields "name::app" before encoding.
                  if(username == null)
                  {
                     username = "";
                  }
                         if(password == null)
                         {
                            password = "";
                         }

                  auth = makeSecurityToken(username, password, getApplicationToken());
                  // Recording the name makes doEndTag register and issue a fresh token for this
                  // login.
                  setName(username);
                  setPassword(password);
                  auth = encodeBase64(auth);
                  username = null;
                  password = null;
         }
       }

       /*
        *  no cfauthorization cookie; maybe there's
        *  j_username or j_password in the pageContext?
             */
       if (auth == null)
       {
         String username = (String)pageContext.findAttribute("j_username");
         String password = (String)pageContext.findAttribute("j_password");
         // Unlike the context source, a password without a username is ignored here.
         if (username != null)
            {
                     if (password == null)
                     {
                        password = "";
                     }
                     auth = makeSecurityToken(username, password, getApplicationToken());
                     setName(username);
                     setPassword(password);
            auth = encodeBase64(auth);
                  }
                  username = null;
                  password = null;
       }

             /*
          * look for http authorization
              */
       if (auth == null)
       {
         auth = request.getHeader("authorization");
                  if (auth != null)
                  {
                     // The header has the form "scheme credentials", and the scheme is the text
                     // before the first space.
                     int index = auth.indexOf(" ");
                     String aString = index != -1 ? auth.substring(0, index) : "";

                     try
                     {
                        if (index != -1 && aString.equalsIgnoreCase("BASIC"))
                        {
                           debug("logintag: BASIC AUTH");

                           // Basic credentials decode to "user:pass", and appending the app token
                           // gives the same shape makeSecurityToken builds; for example, "Basic "
                           // plus base64 of "bob:pw" becomes base64 of "bob:pw:app".
                           auth = auth.substring(index + 1);
                           auth = decodeBase64 ( auth );

                           auth = auth + ":" + getApplicationToken();
                           auth = encodeBase64(auth);
                        }
                              else if (index != -1
                                      && (aString.equalsIgnoreCase("NEGOTIATE") || aString
                                              .equalsIgnoreCase("NTLM")))
                              {
                                 debug("login tag: DIGEST AUTH or NTLM");
                                 auth = null;

                                 // No token comes from the header; the flag only changes how
                                 // createBase64Token builds the token once the body has logged the
                                 // user in.
                                 _isNTLM = true;
                              }
                       	else
                        {
                           auth = null;
                        }
                     }
               	catch (Exception e)
                     {
                     	// Any decoding failure is treated as having no credentials, so the body
                     	// runs.
                     	auth = null;
                     }
                  }
      	}

             //no auth, no cookies!
      	if ( auth == null )
      	{
            // With no credentials from any source, the body runs so it can authenticate the user.
            return EVAL_BODY_INCLUDE;
      	}
      }

      // A known token skips the body. For a session or cookie token, _name stays null, so doEndTag
      // reuses the table without issuing a new token.
      _secTab = _securityScopeTracker.getSecurity(auth);
      if ( _secTab != null )
      {
    	 return SKIP_BODY;
      }

      if (auth != null)
      {
         String username;
         String password2;

         // Back to plain "name:password:app" text for splitting below.
         auth = decodeBase64   ( auth );

         debug("apptoken:[" + getApplicationToken() + "]");

               int index = auth.indexOf(":");
               username = "";
               password2 = "";
               if (index != -1)
               {
                  // A decoded token ending in ":DIGEST-NTLM" holds a UUID rather than a name, so
                  // the name is taken from the container's remote user.
                  if (!isDigest(auth))
                  {
                              username = auth.substring(0, index);
                              password2 = "";

                     // The password ends at the second colon or at the end of the string, so
                     // "bob:pw:app" gives "bob" and "pw", and "bob:pw" gives "pw".
                     int secIndex = auth.indexOf(':', index+1);
                     if(secIndex == -1)
                     {
                        secIndex = auth.length();
                     }

                     password2 = auth.substring(index+1, secIndex);
                  }
                  else
                  {
                     username = request.getRemoteUser();
                     setName(username);
                  }

                  debug("logintag/username:" + username);
                  debug("logintag/password: [hidden]");
                  // These are set only when the token contains a colon; otherwise the body runs
                  // without them.
                  pageContext.setAttribute("cflogin.name",username);
                  pageContext.setAttribute("cflogin.password",password2);
               }
            }


            debug("unknown auth info found, executing cflogin...: " + pageContext.getAttribute("cflogin"));

            // The token matched no stored table, so the body runs to authenticate again.
            return EVAL_BODY_INCLUDE;
   }

   protected void setRoles(SecurityTable roles)
   {
      _secTab = roles;
   }

   protected void setName(String name)
   {
   	_name = name;
   }

   protected void setPassword(String pwd)
   {
   	_password = pwd;
   }

   protected String getPassword()
   {
   	return _password;
   }

   protected String getName()
   {
      return _name;
   }

   public void setIdleTimeOut(long idle)
   {
   	_maxInactiveInterval = idle;
   }

   public void setApplicationToken(String token)
   {
   	_appToken = token;
   }

   private String getApplicationToken()
   {
      return _appToken != null ? _appToken : fContext.getApplicationName();
   }

   public void setCookieDomain(String domain)
   {
   	_domain = domain;
   }

   /**
    * Builds either a credentials token or, after Negotiate or NTLM, a UUID token whose suffix lets
    * doStartTag recognise it later.
    */
   private String createBase64Token()
   {
      String encodedToken;
      if(!_isNTLM)
      {
         encodedToken = encodeBase64(makeSecurityToken(_name, _password, getApplicationToken()));
      }
         else
      {
         String uuid = UUIDUtils.createUUID(false);
         // The UUID makes each NTLM login token unique even though it carries no credentials.
         encodedToken = encodeBase64(uuid + ":" + getApplicationToken() + ":" + "DIGEST-NTLM");
      }
         return encodedToken;
   }

   private void setCFAuthorizationCookie(String token)
   {
      Cookie cook = SecurityScopeTracker.createSecurityCookie(pageContext,token);

      // The domain is applied only when one was configured; otherwise the tracker's cookie
      // defaults stand.
      if ( _domain != null )
      {
    	 cook.setDomain(_domain);
      }
      SecurityScopeTracker.setSecurityCookie(pageContext,cook);
   }

   /**
    * UTF-8 is a charset every Java platform must support, so the platform-default fallback is not
    * expected to run.
    */
   private final static String encodeBase64 (String str)
   {
     byte[] bytes;
     try{
      bytes = str.getBytes( "utf-8" );
     }
     catch(UnsupportedEncodingException ue){
    bytes = str.getBytes();
     }
     str = Base64Encoder.encode(bytes);
     return str;
   }

    private final static boolean isDigest(String str)
    {
      if ( str.endsWith(":DIGEST-NTLM") )
      {
         return true;
      }
      return false;
    }

    private final static String decodeBase64 (String str)
    {
     // Text already ending in the NTLM marker is returned unchanged rather than decoded.
     if (isDigest(str)) return str;
     String sr;
     try{
            sr = new String(Base64Encoder.decode(str),"utf-8");
      }
            catch(UnsupportedEncodingException ue){
        sr = new String(Base64Encoder.decode(str));
            }

     return sr;
    }

   /**
    * Returns true only when both scopes are the concrete session and application types and the
    * application asks to keep login credentials in the session; otherwise the cookie is used.
    */
   private final boolean storeSecurityKeyInSession()
   {
      boolean rc = false;
      if (_sessionScope instanceof SessionScope &&
          _applicationScope instanceof ApplicationScope &&
          ((ApplicationScope)_applicationScope).getStoreloginCredentialInSession())
      {
         rc = true;
      }
      return rc;
   }

   private void setupSecurityContext(SecurityTable table)
   {
      // A new token is generated and mapped to the table on every fresh login.
      String securityToken = createBase64Token();
      _securityScopeTracker.setSecurity(securityToken,table);
      if (storeSecurityKeyInSession())
      {
            _sessionScope.put("CFAUTHORIZATION",securityToken);
            // This overrides the interval doEndTag has just set, making the table outlast the
            // session that holds its key by one unit.
            table.setMaxInactiveInterval(((SessionScope)_sessionScope).getMaxInactiveInterval() + 1);
      }
      else
      {
         setCFAuthorizationCookie(securityToken);
      }
   }

   public int doEndTag()
   {
      try
      {
         // The table is non-null when doStartTag found one for the token or a nested user tag
         // supplied one during the body.
         if (_secTab != null)
         {
            _secTab.setAppToken(getApplicationToken());
         _secTab.setMaxInactiveInterval(_maxInactiveInterval);

         //make the security table available to the rest of the request
         fContext.setSecureTable(_secTab);

            if (_name != null)
            {
            setupSecurityContext(_secTab);
            }
         }
       else
       {
          // The body did not produce a table, so any existing login state for this request is
          // cleared.
          _securityScopeTracker.logout(pageContext);
       }
      }
      finally
      {
         //clean up if previous attempt to login cflogin body threw an exception
         pageContext.removeAttribute("cflogin");
      }

      return EVAL_PAGE;
   }

    public void doFinally()
    {
      // The container calls this after the tag, even when an exception was thrown, so a pooled
      // instance does not keep the last user's credentials.
      cleanup();
    }

    public void doCatch(Throwable throwable) throws Throwable
    {
      // Rethrows unchanged so the error propagates while doFinally still runs.
      throw throwable;
    }
}
