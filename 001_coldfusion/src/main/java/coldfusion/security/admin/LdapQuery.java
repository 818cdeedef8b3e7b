/*
 * Authenticates users against an LDAP directory through JNDI and maps them to group names, using
 * settings read from a configuration map. connect builds an ldap or ldaps URL and opens importCtx
 * with an anonymous, simple or StartTLS bind. lookup and query search through that context, so
 * connect must run first, while authenticate calls connect itself and disconnect in its finally
 * block. query takes its search base and returned attributes from the fields start and attributes,
 * which lookup and authenticate set just before each search. User-supplied values pass through
 * escapeFilterValue before entering a filter, and failures surface as the nested
 * ApplicationException subclasses.
 */
package coldfusion.security.admin;

import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.net.LdapResultTable;

import java.io.FilePermission;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.Security;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.AuthenticationException;
import javax.naming.AuthenticationNotSupportedException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.InvalidSearchControlsException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.StartTlsRequest;
import javax.naming.ldap.StartTlsResponse;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.servlet.jsp.JspException;

public class LdapQuery implements ExternalLoginScheme{

	/**
	 * Joins usernameAttr and dn in authenticate and is handed to LdapResultTable.populate. query
	 * itself splits attributes on a literal comma.
	 */
	String separator = ",";
	/**
	 * Comma-separated attribute names the next query returns. This is shared state, overwritten by
	 * lookup and authenticate before each search.
	 */
	String attributes;
	/**
	 * Search base for the next query, copied from userBaseContext or groupBaseContext.
	 */
	String start;
	
	/**
	 * maxrows and startrow are passed unchanged to LdapResultTable.populate on every query.
	 */
	int maxrows=-1;
	int startrow = 1;

	/**
	 * Raw configuration string. It serves as the JNDI read timeout and, parsed as an int, as the
	 * search time limit in milliseconds.
	 */
	String timeout;
	Map ldapConfiguration;
	SecurityService secService;
	/**
	 * Context opened by connect and used by every search. It is null before connect and after
	 * disconnect, which is what isConnected reports.
	 */
	private LdapContext importCtx;
	boolean reqDN = false;
	/**
	 * DNs returned by the last user search in authenticate.
	 */
	List<String> userDN = null;
	String url;
	/**
	 * Set to ldaps in connect when SSL is on without StartTLS. authenticate checks it to give the
	 * per-user binds the same SSL setup.
	 */
	String protocol = "ldap";

	/**
	 * Only stores the map; nothing is read or opened until connect. A missing key that is later
	 * dereferenced fails with NullPointerException.
	 */
	public LdapQuery(Map ldapConfigMap){
		this.ldapConfiguration = ldapConfigMap;
	}
	
	public final void connect(){
		secService = ServiceFactory.getSecurityService();
		String host = ldapConfiguration.get("host").toString();
		String port = ldapConfiguration.get("tcpPort").toString();
		timeout = ldapConfiguration.get("timeout").toString();
		boolean isBasic = (Boolean) ldapConfiguration.get("isSSLEnabled");
		boolean useTLS = (Boolean) ldapConfiguration.get("isStartTLSEnabled");

		if(isBasic && !useTLS)
			protocol = "ldaps";

		url = protocol + "://" + host + ":" + port;

		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, url);
		env.put("com.sun.jndi.ldap.read.timeout", timeout);
		
		try{

			// StartTLS path: open a plain ldap context, upgrade it, and only then add simple
			// credentials, so the bind runs over the negotiated TLS session. Without isSSLEnabled
			// the upgraded context stays anonymous.
			if (useTLS) {
				StartTlsResponse tls = null;
				importCtx = _getContextObj(env);
				tls = (StartTlsResponse) importCtx.extendedOperation(new StartTlsRequest());
				SSLSocketFactory factory = null;
				tls.negotiate(factory);
				if(isBasic){
					initializeSSL(importCtx, false, "javax.net.ssl.SSLSocketFactory");
					importCtx.addToEnvironment(Context.SECURITY_AUTHENTICATION, "simple");
					String username = ldapConfiguration.get("userBindDN").toString();
					String password = (String)ldapConfiguration.get("password");
					// An empty stored password is used as is. Any other value is decrypted by the
					// security service first.
					if (!password.isEmpty()){
						password = secService.decryptLdapBindPassword((String)ldapConfiguration.get("password"));
					}
					importCtx.addToEnvironment(Context.SECURITY_PRINCIPAL, username);
					importCtx.addToEnvironment(Context.SECURITY_CREDENTIALS,password);
				}
			
			}
			
			else if(ldapConfiguration.get("userbindDN")!=null){
				// Bind DN without StartTLS: the credentials go into the environment, so the bind
				// happens when the context is created.
				if(isBasic)
					initializeSSL(env, false, "javax.net.ssl.SSLSocketFactory");
				
				env.put(Context.SECURITY_AUTHENTICATION, "simple");
				String username = ldapConfiguration.get("userbindDN").toString();
				String password = (String)ldapConfiguration.get("password");
				if (!password.isEmpty()){
					password = secService.decryptLdapBindPassword((String)ldapConfiguration.get("password"));
				}
				env.put(Context.SECURITY_PRINCIPAL, username);
				env.put(Context.SECURITY_CREDENTIALS,password);
				importCtx = _getContextObj(env);
			}
	
			else {
				// No bind DN: SSL mode is refused, otherwise the context is opened anonymously.
				if(ldapConfiguration.get("userbindDN")==null && isBasic){
					throw new ConnectionFailedException("userbindDN required");				
				}
				else{
					env.put(Context.SECURITY_AUTHENTICATION, "none");
					importCtx = _getContextObj(env);
				}
			}

		}
		catch(AuthenticationNotSupportedException e){
			// Every connect failure is logged at debug level and rethrown as
			// ConnectionFailedException carrying only the message.
			logException(e);
			throw new ConnectionFailedException(e.getMessage());
		}
		catch (AuthenticationException e) {
			logException(e);
			throw new ConnectionFailedException(e.getMessage());

		}
		catch(NamingException e){
			logException(e);
			throw new ConnectionFailedException(e.getMessage());
		}
		catch(IOException e){
			logException(e);
			throw new ConnectionFailedException(e.getMessage());
		}
		catch(PrivilegedActionException e){
			logException(e);
			throw new ConnectionFailedException(e.getMessage());
		}

	}

	/**
	 * Closes and clears importCtx. A second call finds null and does nothing.
	 */
	public final void disconnect(){

		try {

			if (importCtx != null) {
				importCtx.close();
				importCtx = null;
			}
		}
		catch (NamingException e) {
			logException(e);
			throw new ConnectionFailedException(e.getMessage());
		}
	}

	/**
	 * Reports whether any entry under the user or group base matches name, using the importCtx
	 * from an earlier connect. Example: usernameAttr uid, userConfig "person,user" and name "a*"
	 * give (&(uid=a\2a)(objectClass=person)(objectClass=user)).
	 */
	public boolean lookup(boolean user, String name) throws JspException{
		String filter = "";

        // An empty name is rejected here; a null name fails here with NullPointerException.
        if(name.isEmpty()){
            throw new NoValueException("username");
        }
        
		if(user){
			attributes = ldapConfiguration.get("usernameAttr").toString();
			start = ldapConfiguration.get("userBaseContext").toString();
			if(ldapConfiguration.get("userConfig")!=null && !((String)ldapConfiguration.get("userConfig")).isEmpty()){
				filter += "("+ transformConfig((String)ldapConfiguration.get("userConfig")) +")";
			}
		}
		else{
			attributes = ldapConfiguration.get("groupnameAttr").toString();
			start = ldapConfiguration.get("groupBaseContext").toString();
			if(ldapConfiguration.get("groupConfig")!=null && !((String)ldapConfiguration.get("groupConfig")).isEmpty()){
				filter = "("+ transformConfig((String)ldapConfiguration.get("groupConfig")) +")";
			} 
		}

		// Only the looked-up value is escaped. The attribute name and the objectClass list come
		// from configuration as written.
		filter = "(&(" + attributes + "=" + escapeFilterValue(name) + ")" + filter + ")";

		try{
			LdapResultTable table = query(importCtx, filter);

			if(table.getRowCount() == 0){
				return false;
			}
			return true;
		}
		catch(NamingException e){
			logException(e);
			throw new ConnectionFailedException(e.getMessage());
		}
	}

	/**
	 * Opens its own connection and finds the DNs whose usernameAttr equals the escaped username.
	 * It then tries a simple bind as each DN with the given password. DNs that bind become member
	 * terms of an OR filter searched under groupBaseContext, and importedGroups filters the
	 * resulting names. The connection is closed in finally whatever the outcome.
	 */
	public final List authenticate(String username, String password) throws JspException{
		try {
			
			connect();
			// Requests the DN column alongside the user attribute, e.g. "uid,dn".
			attributes = ldapConfiguration.get("usernameAttr").toString() + separator + "dn";
			start = ldapConfiguration.get("userBaseContext").toString();
			String filter = "(&(" + (String)ldapConfiguration.get("usernameAttr") + "=" + escapeFilterValue(username) + ")";
			
			if(ldapConfiguration.get("userConfig")!=null && !((String)ldapConfiguration.get("userConfig")).isEmpty()){
				filter += "("+ transformConfig((String)ldapConfiguration.get("userConfig")) +")";
			}

			filter += ")";
			LdapResultTable table = query(importCtx, filter);
			userDN = table.getColumn("dn");
			// Switches the shared search state to groups before the member search that follows.
			attributes = ldapConfiguration.get("groupnameAttr").toString();
			start = ldapConfiguration.get("groupBaseContext").toString();

			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.PROVIDER_URL, url);
			env.put(Context.SECURITY_AUTHENTICATION,"simple");
			env.put("com.sun.jndi.ldap.read.timeout", timeout);
			
			// Per-user binds get the same SSL socket setup as connect used for ldaps.
			if(protocol.equals("ldaps"))
				initializeSSL(env, false, "javax.net.ssl.SSLSocketFactory");
			
			filter = "(|";

			// Empty credentials and an empty DN list are checked only after the user search has
			// run. The message separates missing input from an unknown user.
			if(username == null || username.equals("") || password == null || password.equals("") || userDN.size()==0){
				if(username !=null && !username.equals("") && password!=null && !password.equals("")){
					throw new LoginException("User doesn't exist");
				}
				else{
					throw new LoginException("username and password required");
				}

			}

			else{
				// bind as each matching DN; only DNs whose password checks out take part in the group search
				for (int i = 0; i < userDN.size(); i++) {
				    // A failed bind is swallowed so the remaining DNs are still tried. Example:
				    // two DNs where only the second binds gives (|(member=<escaped second DN>)).
				    env.put(Context.SECURITY_PRINCIPAL, userDN.get(i));
				    env.put(Context.SECURITY_CREDENTIALS, password);

				    try {
				        // With StartTLS configured, each bind goes through startTlsBind. The
				        // context only proves the password and is closed at once.
				        LdapContext ctx = (Boolean) ldapConfiguration.get("isStartTLSEnabled") ? startTlsBind(env) : _getContextObj(env);
						ctx.close();
						// The DN is escaped before it goes into the filter.
						filter += "(member="+ escapeFilterValue(userDN.get(i))+")";
					}
					catch (Exception e) {}
				}

				filter += ")";

				// "(|)" means no DN accepted the password.
				if(filter.equalsIgnoreCase("(|)")){
					throw new LoginException("Invalid Credentials");
				}
			}
			try{
				table = query(importCtx, filter);
			}catch(QueryException e){
				table = null;
			}
			List groups = new ArrayList();
			// Returns null when the group search fails.
			if (table == null)
				return null;
			else {
				for (int i = 0; i < table.getRowCount(); i++) {
					// The groupnameAttr column exists because attributes was set to that name
					// before the group search.
					groups.add(table.getColumn(ldapConfiguration.get("groupnameAttr").toString()).get(i));
				}
			}
			return importedGroups(groups);
		} catch (AuthenticationNotSupportedException e) {
			logException(e);
			throw new LoginException(e.getMessage());
		} catch (AuthenticationException e) {
			logException(e);
			throw new LoginException(e.getMessage());
		} catch (NamingException e) {
			logException(e);
			throw new LoginException(e.getMessage());
		}
	    catch(NullPointerException e){
	    	return null;
		}
		finally {
			disconnect();
		}

	}

	/**
	 * Keeps, in order, only the names for which the security service's isAuthorizedUser returns
	 * true. secService must already be set by connect.
	 */
	public List importedGroups(List groups){
		List<String> group = new ArrayList<String>();
		for (int i =0; i < groups.size(); i++) {
			if (secService.isAuthorizedUser(groups.get(i).toString())) {
				group.add((String)groups.get(i));
			}
		}
		return group;
	}

	/**
	 * Switches an environment to SSL: sets the security protocol, optionally EXTERNAL
	 * authentication, and the socket factory class name. It then registers the SunJSSE provider,
	 * which leaves the provider list unchanged if it is already installed. Failure to obtain it
	 * ends in SSLProviderNotFoundException.
	 */
	private void initializeSSL(Hashtable env, boolean isExternal, String factoryName) {
		env.put(Context.SECURITY_PROTOCOL, "ssl");
		if (isExternal) {
			env.put(Context.SECURITY_AUTHENTICATION, "EXTERNAL");

		}
		env.put("java.naming.ldap.factory.socket", factoryName);
		try {
		    SSLContext sslContext = SSLContext.getInstance("TLS", "SunJSSE");
		    Security.addProvider(sslContext.getProvider());
		}
		catch(Exception e) {
			logException(e);
			throw new SSLProviderNotFoundException();
		}
	}

	/**
	 * Runs a subtree search from start that returns the attributes field, with no count limit. An
	 * empty filter becomes objectclass=*. "*" as attributes yields NAME and VALUE columns,
	 * otherwise there is one column per attribute. Listed directory errors become QueryException,
	 * and other NamingExceptions propagate.
	 */
	private LdapResultTable query(LdapContext ctx,String filter) throws JspException, NamingException{
		try {
			LdapResultTable table = new LdapResultTable();
			SearchControls ctls = new SearchControls();
			ctls.setReturningObjFlag(true);
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			ctls.setReturningAttributes(split(attributes,","));
			ctls.setCountLimit(0);

			// timeout must parse as a decimal integer, otherwise NumberFormatException is thrown.
			// Zero leaves the time limit at its default.
			if(Integer.valueOf(timeout) != 0)
				ctls.setTimeLimit(Integer.valueOf(timeout));

			if(filter==null||filter.equals(""))
				filter="objectclass=*";

			NamingEnumeration results = ctx.search(start, filter, ctls);
			String[] c = {"NAME","VALUE"};

			if(!attributes.equals("*"))
				c= split(attributes, ",");

			// The request timeout is checked after the search returns and before any rows are
			// read.
			checkTimeout();

			table.populate(results,c,maxrows,startrow,start,separator);
			return table;

		} catch (InvalidSearchControlsException e) {
			logException(e);
			throw new QueryException(e.getMessage()+": Invalid Filter");
		}
		catch (InvalidSearchFilterException e) {
			logException(e);
			throw new QueryException(e.getMessage()+": Invalid Filter");
		}
		catch (CommunicationException e) {
			logException(e);
			throw new QueryException(e.getMessage());
		}
		catch (PartialResultException e) {
			logException(e);
			throw new QueryException(e.getMessage());
		}
		catch (AuthenticationException e) {
			logException(e);
			throw new QueryException(e.getMessage());
		}
		catch (NameNotFoundException e) {
			logException(e);
			throw new QueryException(e.getMessage());
		}
	}

	/**
	 * Same steps as the environment version, applied to an already open context. A null
	 * factoryName leaves the socket factory unset.
	 */
	private void initializeSSL(LdapContext ctx, boolean isExternal, String factoryName) throws NamingException {
		ctx.addToEnvironment(Context.SECURITY_PROTOCOL, "ssl");
		if (isExternal){
			ctx.addToEnvironment(Context.SECURITY_AUTHENTICATION, "EXTERNAL");
		}
		if (factoryName != null){
			ctx.addToEnvironment("java.naming.ldap.factory.socket", factoryName);
		}
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS", "SunJSSE");
			Security.addProvider(sslContext.getProvider());
		}
		catch(Exception e) {
			logException(e);
			throw new SSLProviderNotFoundException();
		}
	}
	
	
	/**
	 * Under a security manager, creates the context inside doPrivileged limited to read permission
	 * on all files. A NamingException raised inside arrives wrapped in PrivilegedActionException.
	 */
	private LdapContext _getContextObj(final Hashtable env) throws NamingException, PrivilegedActionException {
        if (System.getSecurityManager() != null) {
            return AccessController
                    .doPrivileged(new PrivilegedExceptionAction<LdapContext>() {
                        public LdapContext run() throws NamingException {
                                return getContextObj(env);
                        }
                    }, null, new FilePermission("<<ALL FILES>>", "read"));
        } else {
            return getContextObj(env);
        }
    }

	// binds with the principal and credentials in env only after StartTLS has been negotiated
	private LdapContext startTlsBind(Hashtable env) throws NamingException, IOException, PrivilegedActionException {
		// The clone drops principal and credentials, so the first connection is anonymous and no
		// password is sent before TLS is up.
		Hashtable plainEnv = (Hashtable) env.clone();
		plainEnv.remove(Context.SECURITY_PRINCIPAL);
		plainEnv.remove(Context.SECURITY_CREDENTIALS);
		plainEnv.put(Context.SECURITY_AUTHENTICATION, "none");
		LdapContext ctx = _getContextObj(plainEnv);
		boolean bound = false;
		try {
			StartTlsResponse tls = (StartTlsResponse) ctx.extendedOperation(new StartTlsRequest());
			tls.negotiate();
			ctx.addToEnvironment(Context.SECURITY_AUTHENTICATION, "simple");
			ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, env.get(Context.SECURITY_PRINCIPAL));
			ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, env.get(Context.SECURITY_CREDENTIALS));
			// Reading the root entry with the "1.1" selector requests no attributes but forces the
			// bind, so wrong credentials fail here.
			ctx.getAttributes("", new String[] {"1.1"});
			bound = true;
		} finally {
			// On failure the half-open context is closed before the exception propagates. On
			// success the caller owns and must close it.
			if (!bound)
				ctx.close();
		}
		return ctx;
	}

	private LdapContext getContextObj(Hashtable env) throws NamingException {
		LdapContext ctx;
		try {
			ctx = new InitialLdapContext(env, null);

		} catch (UnknownHostException e) {
			ctx = new InitialLdapContext(env, null);
		}

		return ctx;
	}


	/**
	 * Keeps the message in the public error field; nothing is passed to the ApplicationException
	 * constructor.
	 */
	final public class ConnectionFailedException extends ApplicationException{
		private static final long serialVersionUID = 1L;

		public String error;
		public ConnectionFailedException(String message)
		{
			error=message;
		}
	}

	/**
	 * Raised by authenticate for missing input, unknown users, rejected passwords and naming
	 * errors, with the text in error.
	 */
	final public class LoginException extends ApplicationException{
		private static final long serialVersionUID = 1L;

		public String error;
		public LoginException(String message)
		{
			error=message;
		}
	}

	/**
	 * Raised by query for listed directory errors. authenticate turns it into a null result for
	 * the group search.
	 */
	final public class QueryException extends ApplicationException{
		private static final long serialVersionUID = 1L;

		public String error;
		public QueryException(String message)
		{
			error=message;
		}
	}
	
	public class SSLProviderNotFoundException extends ApplicationException {
		private static final long serialVersionUID = 1L;

	}
	
	public class UnknownHostException extends ApplicationException {
		private static final long serialVersionUID = 1L;
		public String msg;
		 
		public UnknownHostException(){}
		public UnknownHostException(String m){msg = m;}
	}

	/**
	 * attribute names the missing input, e.g. "username" from lookup.
	 */
	final public class NoValueException extends ApplicationException{
		private static final long serialVersionUID = 1L;
		public String attribute;
		public NoValueException(String value){
			attribute = value;
		}
	}
	
	/**
	 * True from a successful connect until disconnect clears importCtx.
	 */
	public boolean isConnected(){
		if(importCtx==null)
			return false;
		return true;
	}
	
	/**
	 * Logs only at debug level on the server log.
	 */
	private static void logException(Exception e)
    {
      CFLogs.SERVER_LOG.debug( e );
    }
	
	/**
	 * Aborts with RequestTimedOutException once the request monitor reports the current request as
	 * timed out.
	 */
	public void checkTimeout()
			   throws RequestTimedOutException
			 {
			   if (RequestMonitor.isRequestTimedOut()) throw new RequestTimedOutException("timeout");
	}
	
	// turns "a,b" into "objectClass=a)(objectClass=b" for use inside a filter
	private String transformConfig(String config){
		// The values are not escaped, and each comma-separated value becomes one objectClass term.
		config = "objectClass="+config.replace(",", ")(objectClass=");
		return config;
	}

	// escapes LDAP filter special characters (RFC 4515) in an assertion value
	private static String escapeFilterValue(String value) {
		// Null passes through unchanged. For example "a(b)*" becomes "a\28b\29\2a", and every
		// other character, non-ASCII included, is copied as is.
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Splits on any character in sep, trims each part, and skips empty tokens between adjacent
	 * separators, e.g. " cn , dn" gives [cn, dn]. A blank-only part such as "a, ,b" still yields
	 * an empty string.
	 */
	private String[] split(String line, String sep) {
	    if (sep == null) 
	    	sep = ",";

	    StringTokenizer st = new StringTokenizer(line, sep, false);
	    int number = st.countTokens();
	    ArrayList list = new ArrayList(number);
	    for (int i=0; i < number; i++){
	        list.add(i,st.nextToken().trim());
	    }
	    return (String[])list.toArray(new String[0]);
	}

}
