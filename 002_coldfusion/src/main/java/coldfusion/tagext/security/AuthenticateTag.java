package coldfusion.tagext.security;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SecurityScopeTracker;
import coldfusion.runtime.SecurityTable;
import coldfusion.runtime.SessionScope;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.wddx.Base64Encoder;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.Cookie;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 * Authenticates a user into an application. When no valid security credential is found,
 * the body of the <code>&lt;cflogin&gt;</code> tag is run; a <code>&lt;cfuser&gt;</code> tag inside
 * that body supplies the user's credentials and roles.
 * This class implements a <code>javax.servlet.jsp.tagext.TryCatchFinally</code> interface which has a <code>doCatch()</code>
 * method to handle exceptions and an additional <code>doFinally()</code> method to cleanup the tag.
 * @see coldfusion.tagext.security.UserTag
 * @see coldfusion.tagext.security.LoginTag
 * @see coldfusion.tagext.security.AuthenticateTag
 */
public class AuthenticateTag extends GenericTag implements TryCatchFinally {
	/**
	 * Scope for a common session.
	 */
	private Scope _sessionScope;

	/**
	 * Scope for a common application.
	 */
	private Scope _applicationScope;

	/**
	 * Security credentials and roles of the logged-in user.
	 */
	private SecurityTable _secTab;

	/**
	 * Used to manage security credentials in the system.
	 */
	private SecurityScopeTracker _securityScopeTracker = null;

	/**
	 * User name.
	 */
	private String _name;

	/**
	 * User password.
	 */
	private String _password;

	/**
	 * Domain name.
	 */
	private String _domain;

	/**
	 * Application token; the application name is used when this is null.
	 */
	private String _appToken=null;

	/**
	 * Idle timeout in seconds.
	 */
	private long _maxInactiveInterval = 30L*60L; // 30 minutes

	/**
	 * If this is true, user credential is authenticated by NTLM.
	 */
	private boolean _isNTLM = false;

	/**
	 * Security token separator.
	 */
	private static final String tokenSeparator ="\r";

	/**
	 * Cleans up variables upon completing a tag's execution.
	 */
	public void release() {
		// The parent's state is released first, then this tag's fields are reset so a pooled
		// handler starts its next use clean.
		super.release();
		cleanup();
	}

	/**
	 * Cleans up local variables.
	 */
	private void cleanup() {
		_name=null;
		_password=null;
		_domain=null;
		_appToken=null;
		// Resets to the field's default of 30 * 60 = 1800 seconds, so an idle timeout from an
		// earlier use is not carried over.
		_maxInactiveInterval=30L*60L;
		_secTab=null;
		_isNTLM=false;
	}

	/**
	 * Creates a temporary security token.
	 * @param username A user name.
	 * @param password A password for the security credential.
	 * @param appName An application name.
	 * @return The user name, password and application name joined by the token separator.
	 */
	private static String makeSecurityToken(String username, String password, String appName) {
		// The three fields are joined by "\r". For example, "alice", "pw" and "app" give
		// "alice\rpw\rapp"; doStartTag splits on the same separator.
		StringBuffer buffer = new StringBuffer();
		buffer.append(username);
		buffer.append(tokenSeparator);
		buffer.append(password);
		buffer.append(tokenSeparator);
		buffer.append(appName);
		String token=buffer.toString();
		buffer.delete(0,buffer.length());
		username=null;
		password=null;
		return token;
	}

	/**
	 * The starting point for processing this tag.
	 * Looks for credentials in the session, the security cookie, the secure user context,
	 * the <code>j_username</code>/<code>j_password</code> attributes or the authorization header.
	 * @return <code>SKIP_BODY</code> when a stored security table is found for the credentials;
	 * <code>EVAL_BODY_INCLUDE</code> to run the login body otherwise.
	 */
	public int doStartTag() {
		_securityScopeTracker=SecurityScopeTracker.getInstance();
		String auth=null;
		_sessionScope = (Scope)pageContext.findAttribute("session");
		_applicationScope = (Scope) pageContext.findAttribute("application");	
		FusionContext.getCurrent().setApplicationToken(_appToken);
		
		String username = null;
		String password = null;

		// The session is read only when both scopes are the runtime session and application types
		// and the application keeps login credentials in the session. Otherwise auth stays null
		// and the cookie is tried.
		if (storeSecurityKeyInSession())
		{
			auth= (String) _sessionScope.get(
					SecurityScopeTracker.getAppSecureCookieName());
		}

		// Credential sources are tried in this order: session key, security cookie, secure user
		// context, the j_username/j_password attributes, then the authorization header. The first
		// source that yields a value wins.
		if (auth==null) {
			if (auth==null) {
				auth=SecurityScopeTracker.getSecurityCookie(pageContext);
			}
			if (auth==null) {
				username = fContext.getSecureUsername();
				password = fContext.getSecurePassword();
				// Either value alone is enough here. The missing one becomes "" so the token still
				// has three fields.
				if (username!=null||password!=null) {
					if (username==null) {
						username="";
					}
                    
					if (password==null) {
						password="";
					}
					// The token is encoded so that every source leaves auth in the same Base64
					// form that getSecurity and decodeBase64 expect.
					auth=makeSecurityToken(username,password,getApplicationToken());
					setName(username);
					setPassword(password);
					auth=encodeBase64(auth);
					username=null;
					password=null;
				}

			}
			if (auth==null) {
				username = (String) pageContext.findAttribute("j_username");
				password = (String) pageContext.findAttribute("j_password");
				// Unlike the secure-context branch, a j_password without a j_username is ignored.
				if (username!=null) {
                    
					if (password==null) {
						password="";
					}
					auth=makeSecurityToken(username,password,getApplicationToken());
					setName(username);
					setPassword(password);
					auth=encodeBase64(auth);
					
				}
				username=null;
				password=null;
			}
			if (auth==null) {
				auth = request.getHeader("authorization");
				if (auth!=null) {
					int index = auth.indexOf(" ");
					String aString = index != -1 ? auth.substring(0,index) : "";
					try
					{
						// The decoded payload "u:p" becomes "u\rp\r<app token>". Only the first
						// colon is replaced, so a password containing colons stays whole.
						if (index != -1 && aString.equalsIgnoreCase("BASIC")) {
							debug("logintag: BASIC AUTH");
							auth=auth.substring(index+1);
							auth=decodeBase64(auth);
							auth=auth.replaceFirst(":","\r");
							auth+="\r"+getApplicationToken();
							auth=encodeBase64(auth);

						} else if (index != -1 && (aString.equalsIgnoreCase("NEGOTIATE") || aString.equalsIgnoreCase("NTLM"))) {
							debug("login tag: DIGEST AUTH or NTLM");
							auth = null;
							_isNTLM=true;
						} else {
							auth = null;
						}
					}
					catch (Exception e)
					{
						auth = null;
					}
				}
			}
			if (auth==null) {
				return EVAL_BODY_INCLUDE;
			}
		}

		// A table already registered under this token means the user is logged in, so the body is
		// skipped. doEndTag then refreshes the table's app token and idle timeout.
		_secTab=_securityScopeTracker.getSecurity(auth);

		if (_secTab!=null) {
			return SKIP_BODY;
		}
		if (auth!=null) {
			// Otherwise the parsed name and password are exposed to the body as cflogin.name and
			// cflogin.password. Nothing is exposed when the token has no "\r".
			auth=decodeBase64(auth);
			debug("auth:[****], apptoken:["+getApplicationToken()+"]");
			int index=auth.indexOf("\r");
			username="";
			password="";
			if (index != -1) {
				// A digest string was returned unchanged by decodeBase64. Its user name comes from
				// the container's remote user, and the password stays empty.
				if (!isDigest(auth)) { 
					username=auth.substring(0,index);
					password="";
					// The password ends at the second "\r", or at the end of the string, and the
					// app token field is dropped. For example, "u\rp\rapp" gives name "u" and
					// password "p".
					int secIndex = auth.indexOf("\r",index+1);
					if (secIndex == -1) {
						secIndex = auth.length();
					}
					if (secIndex != auth.length()) {}

					password=auth.substring(index+1,secIndex);
				} else {
						username=request.getRemoteUser();
						setName(username);
				}
				debug("logintag/username:"+username);
				debug("logintag/password:****");
				pageContext.setAttribute("cflogin.name",username);
				pageContext.setAttribute("cflogin.password",password);
			}
		}
		debug("unknown auth info found, executing cflogin...: "+pageContext.getAttribute("cflogin"));
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Sets the role name for the <code>AuthenticateTag</code> class.
	 * @param roles A <code>SecurityTable</code> object holding role name(s).
	 */
	protected void setRoles(SecurityTable roles) {
		_secTab=roles;
	}

	/**
	 * Sets the user name for the <code>AuthenticateTag</code> class.
	 * @param name A user name.
	 */
	protected void setName(String name) {
		_name=name;
	}

	/**
	 * Sets the user password for the <code>AuthenticateTag</code> class.
	 * @param pwd A password for the security credential.
	 */
	protected void setPassword(String pwd) {
		_password=pwd;
	}

	/**
	 * Gets the password of the security credential for the <code>AuthenticateTag</code> class.
	 * @return A password.
	 */
	protected String getPassword() {
		return _password;
	}

	/**
	 * Returns the user name for the <code>AuthenticateTag</code> class.
	 * @return A user name.
	 */
	protected String getName() {
		return _name;
	}

	/**
	 * Sets the idle timeout variable for the <code>AuthenticateTag</code> class.
	 * @param idle Length of time the user is allowed to be idle before the system terminates the session.
	 */
	public void setIdleTimeOut(long idle) {
		_maxInactiveInterval=idle;

	}

	/**
	 * Sets the application token.
	 * @param token A token associated with the application.
	 */
	public void setApplicationToken(String token) {
		_appToken=token;
	}

	/**
	 * Gets the application token, or the application name when no token is set.
	 * @return A token for the application.
	 */
	private String getApplicationToken() {
		return _appToken!=null?_appToken:fContext.getApplicationName();
	}

	/**
	 * Sets the domain name specific to the <code>AuthenticateTag</code> class.
	 * @param domain A domain of the application.
	 */
	public void setCookieDomain(String domain) {
		this._domain=domain;
	}

	/**
	 * Creates a Base64 encoded string that specifies a security token.
	 * @return An encoded token.
	 */
	private String createBase64Token() {
		// the security service makes the token, so that it verifies it on the next requests
		return ServiceFactory.getSecurityService().createAuthToken(_name, getApplicationToken(), _password, _isNTLM, true);
	}

	/**
	 * Sets a logged-in user's information in a cookie.
	 * @param token An encoded security token.
	 */
	private void setCFAuthorizationCookie(String token) {
		// The domain is set only when one was configured; otherwise the cookie keeps what
		// createSecurityCookie gave it.
		Cookie cook=SecurityScopeTracker.createSecurityCookie(pageContext,token);
		if (this._domain!=null) {
			cook.setDomain(this._domain);
		}
		SecurityScopeTracker.setSecurityCookie(pageContext,cook);
	}

	/**
	 * Base64-encodes the UTF-8 bytes of a string.
	 * @param str The string to encode.
	 * @return An encoded string.
	 */
	private static String encodeBase64(String str) {
		byte[] bytes;
		try
		{
			// UTF-8 keeps non-ASCII names intact on the round trip with decodeBase64. The platform
			// charset is used only if UTF-8 is unsupported.
			bytes = str.getBytes("utf-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			bytes = str.getBytes();
		}
		return Base64Encoder.encode(bytes);
	}

	/**
	 * Determines whether or not a given string is a digest.
	 * @param str The target string to investigate.
	 * @return <code>True</code> if the target string is a digest; <code>false</code> otherwise.
	 */
	private boolean isDigest(String str) {
		return str.endsWith(":DIGEST-NTLM");
	}

	/**
	 * Returns a string that contains a series of bytes decoded from the string specified.
	 * @param str A Base64 encoded string to translate.
	 * @return A decoded string.
	 */
	private String decodeBase64(String str) {
		// Digest markers are not Base64, so they pass through unchanged.
		if (isDigest(str)) {
			return str;
		}
		String sr;
		try
		{
			sr = new String(Base64Encoder.decode(str), "utf-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
            sr = new String(Base64Encoder.decode(str));
		}
		return sr;
	}

	/**
	 * Tells whether the application keeps the login credential in the session instead of a cookie.
	 */
	private boolean storeSecurityKeyInSession()
	{
		boolean rc = false;
		if (_sessionScope instanceof SessionScope && _applicationScope instanceof ApplicationScope)
		{
			if (((ApplicationScope) _applicationScope).getStoreloginCredentialInSession())
				rc = true;
		}

		return rc;
	}
	/**
	 * Sets or updates a logged in user's security credential in the security tracker.
	 * @param table A set of user credentials.
	 */
	private void setupSecurityContext(SecurityTable table)
	{
		// The token is built from the name, password and NTLM flag gathered in doStartTag and the
		// body.
		String securityToken = createBase64Token();
		_securityScopeTracker.setSecurity(securityToken, table);
		if (this.storeSecurityKeyInSession())
		{
			_sessionScope.put(SecurityScopeTracker.getAppSecureCookieName(), securityToken);
			// In session mode the table's idle timeout becomes the session's plus one, overriding
			// the value set in doEndTag.
			table.setMaxInactiveInterval(((SessionScope)_sessionScope).getMaxInactiveInterval()+1L);
		} else {
			setCFAuthorizationCookie(securityToken);
		}
	}
	
	/**
	 * Ends processing of this tag.
	 * Registers the security table set by the body, or logs the user out when none was set.
	 * @return <code>EVAL_PAGE</code>
	 */
	public int doEndTag() {
		try {
			
			if (_secTab!=null) {
				_secTab.setAppToken(getApplicationToken());
				long inactiveInterval = _maxInactiveInterval;
				_secTab.setMaxInactiveInterval(inactiveInterval);
				fContext.setSecureTable(_secTab);
				// Without a name, no new token is issued and the table is only placed on the
				// context.
				if (_name!=null) {
						setupSecurityContext(_secTab);
				}
			} else {
				// No table after the body means no cfuser supplied credentials, so any existing
				// login is ended.
				_securityScopeTracker.logout(pageContext);
			}
		} finally {
			// The cflogin attribute is removed even if registration throws.
			pageContext.removeAttribute("cflogin");
		}
		return EVAL_PAGE;
	}

	/**
	 * Specifies the finishing block.
	 * This method is invoked after <code>doEndTag()</code> returns and before the value is returned to the caller.
	 */
	public void doFinally() {
		// This runs after every use, including exceptional ones, so credentials do not linger in a
		// reused handler.
		cleanup();
	}

	/**
	 * Specifies the catch block if a Throwable is generated inside the body of the tag.
	 * @param throwable Specifies a <code>java.lang.Throwable</code> instance, which is rethrown.
	 */
	public void doCatch(Throwable throwable) throws Throwable {
		// Rethrowing lets body exceptions reach the page, while doFinally still clears state.
		throw throwable;
	}
}
