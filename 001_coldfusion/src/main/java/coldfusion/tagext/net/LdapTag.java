/*
 * Implements the cfldap tag: doStartTag builds a JNDI environment from the tag attributes, opens
 * an LdapContext, runs one of query, add, modify, modifyDN or delete against it, and closes the
 * connection in a finally block. The context is either opened directly, optionally over an SSL
 * socket factory, or opened in plain LDAP and then upgraded with StartTLS. Setters only store
 * attribute values, and checking happens in doStartTag and the action methods. Query results are
 * stored in the page context under the name attribute. A keystore path and password travel to the
 * connection code through the per-thread LdapThreadLocal, which is set before the context opens
 * and cleared when it closes.
 */
package coldfusion.tagext.net;

import coldfusion.log.CFLogs;
import coldfusion.monitor.beans.TagAttribute;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.InvalidTagAttributeException;

import java.io.File;
import java.io.FilePermission;
import java.io.IOException;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.PartialResultException;
import javax.naming.ReferralException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.InvalidSearchControlsException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.naming.ldap.SortControl;
import javax.naming.ldap.SortKey;
import javax.naming.ldap.StartTlsRequest;
import javax.naming.ldap.StartTlsResponse;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class LdapTag extends GenericTag {

	private static final long serialVersionUID = 1L;

	/**
	 * True for null or zero length; a string of spaces counts as non-empty.
	 */
	private boolean isEmpty(String value) {
		return (value == null) || (value.length() == 0);
	}
	
	/**
	 * Accepts a name whose first character is a letter and whose other characters are letters,
	 * digits or underscores. For example "users_2" passes, while "2users" and "my-users" fail.
	 * Every character is checked even after a failure, because the result is ANDed.
	 */
	private boolean isValidName(String name){
		boolean retValue = true;
		if(!Character.isLetter(name.charAt(0))){
			retValue = false;
		}else{
			char[] charArray = name.toCharArray();
			for(int i=0;i<name.length();i++){
				retValue &= (Character.isLetterOrDigit(charArray[i]) || charArray[i] == '_');
			}
		}
		return retValue;
	}
	
	/**
	 * One static permission object named cfldap is shared by all instances and returned by
	 * getPermission.
	 */
	private static final GenericTagPermission tp = new GenericTagPermission("cfldap");
	
	@Override
	protected Permission getPermission()
	{
		return tp;
	}

	/**
	 * Rows are numbered from 1; together with maxrows this sets the search count limit in
	 * do_ActionQuery.
	 */
	protected static final int DEF_START		= 1;
	/**
	 * -1 means no row limit, because do_ActionQuery sets a count limit only when maxrows differs
	 * from -1.
	 */
	protected static final int DEF_MAXROWS		= -1;
	/**
	 * Milliseconds. doStartTag uses it for both the connect and read timeouts, and do_ActionQuery
	 * uses it as the search time limit.
	 */
	protected static final int DEF_TIMEOUT		= 60000;
	/**
	 * doStartTag appends this to server, so "ldap.host" becomes "ldap.host:389"; a port of 0
	 * leaves server unchanged.
	 */
	protected static final int DEF_PORT			= 389;
	/**
	 * Zero or below makes JNDI ignore referrals; a positive value follows them, with that value as
	 * the hop limit.
	 */
	protected static final int DEF_REFERRAL	= -1;

	/**
	 * While separator still equals this default, getAttrValues splits values on a bare comma, so
	 * "a, b" gives "a" and "b" after trimming.
	 */
	protected static final String DEF_SEPARATOR	= ", ";
	/**
	 * Separates whole "type=values" entries in the attributes string for add and modify.
	 */
	protected static final String DEF_DELIMITER	= ";";
	/**
	 * The default filter matches every entry under the start DN.
	 */
	protected static final String DEF_FILTER	= "objectclass=*";

	/**
	 * sortOrder and sortCase are reused for every SortKey that do_ActionQuery builds, so the last
	 * value written applies to later keys.
	 */
	protected boolean sortOrder = true;
	/**
	 * Set from the secure attribute in doStartTag. It selects EXTERNAL authentication and decides
	 * how a CommunicationException in a query is reported.
	 */
	protected boolean clientauth = false;;
	protected String sortCase = null;


	/**
	 * Set at the top of doStartTag; getElapsedTime measures from it.
	 */
	private long startTime = 0;

	// LDAP Provider
	public static String INITCTX ="com.sun.jndi.ldap.LdapCtxFactory";

	// Fixed constants
	public static String ATTRIBUTE_ASSIGNMENT_OPERATOR="=";
	
	// Instance variables

	private String action;
	private String query_name;
	private String attributes;
	private String dn;
	private String start;
	private String scope;
	private int startrow = DEF_START;
	private int maxrows = DEF_MAXROWS;
	private String filter = DEF_FILTER;
	private String sort;
	private String separator = DEF_SEPARATOR;
	private String delimiter = DEF_DELIMITER;
	private String sortcontrol;
	private String modifytype;
	private int referral = DEF_REFERRAL;
	private String secure;
	private String server;
	private int port =  DEF_PORT;
	private int timeout = DEF_TIMEOUT;
	private String username;
	private String password;
	private String rebind;
	private String binaryList;
	private String keystore = null;
	private String keystorePassword = null;
	
	
	/**
	 * When true, the connection opens in plain LDAP and is upgraded with StartTLS before any
	 * action runs.
	 */
	private boolean useTLS = false;
	
	

	/**
	 * Assigned only in do_ActionQuery. A scope string it does not recognize leaves the previous
	 * value in place.
	 */
	private int searchscope;

	public LdapTag() { }
	
	
	public String getClientCert(){
		return keystore;
	}
	
	
	/**
	 * The path is checked for existence before it is stored, so a missing file fails at attribute
	 * time with the path in the exception.
	 */
	public void setClientCert(String keystore){
		if(!new File(keystore).exists()) {
			throw new KeyStoreNotFoundException(keystore);
		}
		this.keystore = keystore;
	}
	
	
	public String getClientCertPassword(){
		return keystorePassword;
	}
	
	
	public void setClientCertPassword(String keystorePassword){
		this.keystorePassword = keystorePassword;
	}
	
	
	public boolean getUseTLS() {
		return useTLS;
	}
	
	public void setUseTLS(boolean useTLS){
		this.useTLS = useTLS;
	}
	
	public void setAction(String action){
		this.action = action;
	}
	
	public String getAction(){
		return action;
	}
	
	
	public void setName(String name){
		this.query_name = name;
	}
	
	
	public String getName(){
		return query_name;
	}
	
	
	public void setReturnAsBinary(String binaryList){
		this.binaryList = binaryList;
	}
	
	
	public String getReturnAsBinary(){
		return binaryList;
	}
	
	
	public void setAttributes(String attributes){
		this.attributes = attributes;
	}
	
	
	public String getAttributes(){
		return attributes;
	}
	
	
	public void  setDn(String dn){
		this.dn = dn;
	}
	
	
	public String getDn(){
		return dn;
	}
	
	
	public void setStart(String start){
		this.start = start;
	}
	
	
	public String getStart(){
		return start;
	}
	
	
	public void setScope(String scope){
		this.scope = scope;
	}
	
	
	public String getScope(){
		return scope;
	}
	
	
	public void setStartrow(int startrow){
		this.startrow = startrow;
	}
	
	
	public int getStartrow(){
		return startrow;
	}
	
	
	public void setMaxrows(int maxrows){
		this.maxrows = maxrows;
	}
	
	
	public int getMaxrows(){
		return maxrows;
	}
	
	
	public void setFilter(String filter){
		this.filter = filter;
	}
	
	
	public String getFilter(){
		return filter;
	}
	
	
	public void setSort(String sort){
		this.sort = sort;
	}
	
	
	public String getSort(){
		return sort;
	}
	
	
	public void setSeparator(String separator){
		this.separator = separator;
	}
	
	
	public String getSeparator(){
		return separator;
	}
	
	
	public void setSortControl(String sortcontrol){
		this.sortcontrol = sortcontrol;
	}
	
	
	public String getSortControl(){
		return sortcontrol;
	}
	
	
	public void setModifytype(String modifytype){
		this.modifytype = modifytype;
	}
	
	
	public String getModifytype(){
		return modifytype;
	}
	
	
	public void setReferral(int referral){
		this.referral = referral;
	}
	
	
	public int getReferral(){
		return referral;
	}
	
	
	public void setSecure(String secure){
		this.secure = secure;
	}
	
	
	public String setSecure(){
		return secure;
	}
	
	
	public void setServer(String server){
		this.server = server;
	}
	
	
	public String getServer(){
		return server;
	}
	
	
	public void setPort(int port){
		this.port = port;
	}
	
	
	public int getPort(){
		return port;
	}
	
	
	public void setTimeout(int timeout){
		this.timeout = timeout;
	}
	
	
	public int getTimeout(){
		return timeout;
	}
	
	
	public void setUserName(String username){
		this.username = username;
	}
	
	
	public String getUserName(){
		return username;
	}
	
	
	public void setPassword(String password){
		this.password = password;
	}
	
	
	public void setRebind(String rebind){
		this.rebind = rebind;
	}
	
	
	public String getRebind(){
		return rebind;
	}
	
	
	public void setDelimiter(String delimiter){
		this.delimiter = delimiter;
	}
	
	
	public String getDelimiter(){
		return delimiter;
	}

	/**
	 * Milliseconds since doStartTag recorded startTime.
	 */
	public long getElapsedTime() {
		long curTime = System.currentTimeMillis();
		return curTime - startTime;
	}
	
	
	/**
	 * Runs the whole tag in the start phase and never evaluates a body. onTagEnd is reached only
	 * when no exception escapes.
	 */
	public int doStartTag() throws JspException {
		
		onTagStart();
		this.startTime = System.currentTimeMillis();

		// The host and port are joined here, so from this point server holds "host:port" and the
		// provider URL and monitoring both use that form.
		if (port != 0)
			server = server + ":" + port;

		Hashtable env = new Hashtable(11);


		    // Initializing the context  
		env.put(Context.INITIAL_CONTEXT_FACTORY, INITCTX);

		env.put(Context.PROVIDER_URL, "ldap://" + server);

		String valueRT = Integer.toString(timeout);
		// The JDK LDAP provider's read and connect timeouts both take the same millisecond value,
		// passed as strings.
		env.put("com.sun.jndi.ldap.read.timeout",valueRT);

		String valueCT = Integer.toString(timeout);
		env.put("com.sun.jndi.ldap.connect.timeout",valueCT);


		String binStr = getReturnAsBinary();
		
		if(null != binStr){
			// The JNDI binary-attributes property is space-separated, so commas become spaces.
			// Input that is only commas and spaces, such as ", ,", is rejected.
			String tempBinStr = binStr.replaceAll(",", " ");
			if("".equals(tempBinStr.trim())){
				throw new InvalidTagAttributeException("CFLDAP","returnAsBinary",binStr);
			}
			env.put("java.naming.ldap.attributes.binary",tempBinStr);
		}
		
		// With referral 3, referrals are followed with a limit of 3; with 0 or -1 they are
		// ignored.
		if (referral <= 0)
			env.put(Context.REFERRAL, "ignore");
		else
		{

			env.put(Context.REFERRAL, "follow");
			
			String referralLimit = Integer.toString(referral);
			env.put("java.naming.ldap.referral.limit",referralLimit);
		}

		boolean isBasic = false;

		// The prefix match is case-insensitive, so "cfssl_basic" and "CFSSL_BASIC_X" both select
		// basic SSL. Any other non-empty value enables neither mode.
		if (!isEmpty(secure))
		{

			if ( secure.toUpperCase().startsWith("CFSSL_BASIC".toUpperCase()))
				isBasic = true;
			else if ( secure.toUpperCase().startsWith("CFSSL_CLIENT_AUTH"))
				clientauth = true;

		}

		try
		{
			LdapContext ctx = null;
			StartTlsResponse tls = null;
			// The holder is installed before any context is created, and closeConnections clears
			// it, so it lasts only for this tag call on this thread.
			if(keystore!=null){
				LdapThreadLocal certs = new LdapThreadLocal();
				certs.setKeystorePath(keystore);
				certs.setKeystorePassword(keystorePassword);
				LdapThreadLocal.set(certs);
			}
			try {
			// In StartTLS mode the plain connection must exist first, because the upgrade is an
			// extended operation on that context.
			if(useTLS){
				ctx = _getContextObj(env);
				tls = (StartTlsResponse) ctx.extendedOperation(new StartTlsRequest());
				SSLSocketFactory factory=null; 
				if(keystore!=null)factory = LdapCustomSSLFactory.getDefault();
				// A null factory makes negotiate use the default SSLSocketFactory; the custom
				// factory is used only when a client keystore was given.
				tls.negotiate(factory);
				// For client auth no factory name is passed, so only the protocol and EXTERNAL
				// mechanism are added to the context.
				if (clientauth)
					initializeSSL(ctx, true, null);
				else if (isBasic)
					initializeSSL(ctx, false, "javax.net.ssl.SSLSocketFactory");

				// Credentials go into the context's environment after negotiation and were never
				// in env, so they are not part of the initial plain connection.
				if (!clientauth)
				{
					ctx.addToEnvironment(Context.SECURITY_AUTHENTICATION, "simple");
					if (username != null)
					{
						ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, username);
						if (password != null)
							ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, password);
					}
				}
			}
			else{
				// Here SSL and credentials must be in env before the context is created, because
				// the context is built from env in one step. Client auth names the custom factory
				// class.
				if (clientauth)
					initializeSSL(env, true, "coldfusion.tagext.net.LdapCustomSSLFactory");
				else if (isBasic)
					initializeSSL(env, false, "javax.net.ssl.SSLSocketFactory");

				if (!clientauth)
				{
					env.put(Context.SECURITY_AUTHENTICATION, "simple");
					if (username != null)
					{
						env.put(Context.SECURITY_PRINCIPAL, username);
						if (password != null)
							env.put(Context.SECURITY_CREDENTIALS, password);
					}
				}
				ctx = _getContextObj(env);
			}


			// Checked once after connecting, so a request that ran out of time while connecting
			// does not start an action.
			checkTimeout();

			// Action names match case-insensitively. Any other value runs no action, but the
			// connection is still closed.
			if (action.equalsIgnoreCase("Query"))
				do_ActionQuery(ctx);


			else if (action.equalsIgnoreCase("add"))
				do_ActionAdd(ctx);


			else if (action.equalsIgnoreCase("modify"))
				do_ActionModify(ctx);


			else if (action.equalsIgnoreCase("modifyDN"))
				do_ActionModifyDN(ctx);

			else if (action.equalsIgnoreCase("delete"))
				do_ActionDelete(ctx);
			} finally {
				// Runs even when the action throws, so the context, the TLS session and the
				// thread-local are released on every path.
				closeConnections(ctx,tls);
			}
		}
		catch (NamingException e)
		{
			logException(e);
			throw new LdapTagException("query :" + e.getMessage());
		}
		catch (IOException e)
		{
			logException(e);
			throw new LdapTagException("query :" + e.getMessage());
		}
		catch (PrivilegedActionException e)
		{
			// A privileged failure is reported with its wrapped cause when there is one, so the
			// message names the real naming error.
			Exception ex = (e.getException() != null) ?
					e.getException()          :
						e;
					logException(ex);
					throw new LdapTagException("query :" + ex.getMessage());
		}
		// Only action and server are recorded for monitoring, upper-cased. server already carries
		// the port appended above.
		List<TagAttribute> tagAttributes = captureAttributes(Arrays.asList("action", "server"),
				Arrays.asList(convertUpperCase(action), convertUpperCase(server)));
		onTagEnd(tagAttributes); // Last line of doStartTag for CustomTags
		
		return Tag.SKIP_BODY;

	}

	/**
	 * Used before context creation: sets SSL, optional EXTERNAL authentication and the socket
	 * factory class name in env. It throws SSLProviderNotFoundException if a TLS context cannot be
	 * obtained from the SunJSSE provider.
	 */
	private void initializeSSL(Hashtable env, boolean isExternal, String factoryName)
	{

		env.put(Context.SECURITY_PROTOCOL, "ssl");

		if (isExternal)
			env.put(Context.SECURITY_AUTHENTICATION, "EXTERNAL");

		env.put("java.naming.ldap.factory.socket",factoryName);

		try
		{

			SSLContext sslContext = SSLContext.getInstance("TLS", "SunJSSE");
			// Security.addProvider returns -1 and changes nothing when the provider is already
			// installed, so repeated calls do not stack providers.
			Security.addProvider(sslContext.getProvider());
		}
		catch (Exception e)
		{
			logException(e);
			throw new SSLProviderNotFoundException();
		}
	}
	
	/**
	 * Same setup as the env variant, but applied to an open context after StartTLS. A null factory
	 * name leaves the socket factory setting alone.
	 */
	private void initializeSSL(LdapContext ctx, boolean isExternal, String factoryName) throws NamingException
	{

		ctx.addToEnvironment(Context.SECURITY_PROTOCOL, "ssl");

		if (isExternal)
			ctx.addToEnvironment(Context.SECURITY_AUTHENTICATION, "EXTERNAL");

		if(factoryName!=null)ctx.addToEnvironment("java.naming.ldap.factory.socket",factoryName);

		try
		{

			SSLContext sslContext = SSLContext.getInstance("TLS", "SunJSSE");
			Security.addProvider(sslContext.getProvider());
		}
		catch (Exception e)
		{
			logException(e);
			throw new SSLProviderNotFoundException();
		}
	}

	/**
	 * The TLS session closes before the context. The finally block clears the thread-local even if
	 * either close throws.
	 */
	private void closeConnections(LdapContext ctx,StartTlsResponse tls) throws IOException, NamingException{

		try{
			if(useTLS&&tls!=null){
				tls.close();
			}
			if(ctx!=null){
				ctx.close();
			}
		}finally{
			LdapThreadLocal.clear();
		}

	}
	
	/**
	 * Under a security manager the context is created with privileges limited to reading files.
	 * Without one it is created directly. Checked naming errors from run arrive wrapped in
	 * PrivilegedActionException.
	 */
	private LdapContext _getContextObj(final Hashtable env)
			throws NamingException, PrivilegedActionException	{

		if(System.getSecurityManager()!=null)
		{
			return AccessController.doPrivileged
					(new PrivilegedExceptionAction<LdapContext>()	{
						public LdapContext run() throws NamingException
						{
							return getContextObj(env);
						}
					}, null, new FilePermission("<<ALL FILES>>", "read") );
		}

		return getContextObj(env);
		
	}

	private LdapContext getContextObj(Hashtable env) throws NamingException{

		LdapContext ctx = null;
		
		try{
			ctx = new InitialLdapContext(env, null);
		}catch(UnknownHostException unknownhostEx){
			ctx = new InitialLdapContext(env, null);
		}
		
		return ctx;
		
	}
	
	/************************************************************************
	 * DO ActionQuery method 
	 * 
	 * *********************************************************************/

	public void do_ActionQuery(LdapContext ctx) throws JspException,
	NamingException
	{

		// No scope means SUBTREE. "BASE" maps to an object search of the start entry alone.
		if (isEmpty(scope))
			searchscope = SearchControls.SUBTREE_SCOPE;

		else if (scope.equalsIgnoreCase("SUBTREE"))
			searchscope = SearchControls.SUBTREE_SCOPE;

		else if (scope.equalsIgnoreCase("BASE"))
			searchscope = SearchControls.OBJECT_SCOPE;
		else
			if (scope.equalsIgnoreCase("ONELEVEL"))
				searchscope = SearchControls.ONELEVEL_SCOPE;
		// Checked before any search is sent, because the name becomes the page-context key for the
		// result.
		if(!isValidName(query_name)){
			throw new InvalidTagAttributeException("CFLDAP","name",query_name);
		}
		
		try
		{
			SearchControls ctls = new SearchControls();
			ctls.setReturningObjFlag(true);

			ctls.setSearchScope(searchscope);

			// "*" leaves the returning attributes unset, so the server returns all of them, and
			// the result columns become NAME and VALUE.
			if (!attributes.equals("*"))
			{
				String[] retAttrs = split(attributes, ",");
				ctls.setReturningAttributes(retAttrs);
			}

			// One extra row beyond startrow plus maxrows is requested. For example, startrow 1
			// with maxrows 10 gives a count limit of 12.
			if (maxrows != -1)
				ctls.setCountLimit(startrow + maxrows + 1);

			// A timeout of 0 leaves the controls' default time limit.
			if (timeout != 0)
				ctls.setTimeLimit(timeout);


			if (!isEmpty(sort))
			{
				String[] sortattribs = split(sort, ",");
				SortKey[] sk = new SortKey[sortattribs.length];

				if (!isEmpty(sortcontrol))
				{
					String[] sortcontrols = split(sortcontrol, ",");
					checkTimeout();
					int j;
					int length = sortcontrols.length;

					// At most two tokens are allowed, for example "desc,nocase". A third token is
					// rejected before any key is built.
					if (length > 2)
						throw new InvalidTagAttributeException("CFLDAP","sortcontrol",sortcontrol);

					// ASC or DESC sets one order for every sort key. If both appear, the later one
					// wins. NOCASE leaves the matching rule null.
					for (j = 0; j < length; j++)
					{
						if (sortcontrols[j].equalsIgnoreCase("ASC"))
							sortOrder = true;

						else if (sortcontrols[j].equalsIgnoreCase("DESC"))
							sortOrder = false;

						else if (sortcontrols[j].equalsIgnoreCase("NOCASE"))

							sortCase = null;

						else
							throw new LdapSortException(this.sort);
					}


					int m;
					// Each key maps "dn" to NAME and drops anything after its first space, so "cn
					// desc" becomes "cn" with the order taken from sortcontrol.
					for (m = 0; m < sortattribs.length; m++)
					{
						String sa = sortattribs[m];

						if (sa.equalsIgnoreCase("dn"))
							sa = "NAME";
						int sp = sa.indexOf(" ");
						if (sp > 0)
							sa = sa.substring(0, sp);
						sk[m] = new SortKey(sa, sortOrder, sortCase);
					}
				}
				else
				{
					checkTimeout();
					int i;
					for (i = 0; i < sortattribs.length; i++)
					{
						String sortattr = sortattribs[i];
						int slen = sortattr.length();

						// A trailing "DESC" or "ASC" is stripped, so "cn DESC" becomes "cn" with
						// descending order. A bare "DESC" is not treated as a suffix because of
						// the length test. Each key gets the order of its own attribute.
						if (slen > 4 && (sortattr.substring(sortattr.length() - 4, sortattr.length())).equalsIgnoreCase("DESC"))
						{
							sortOrder = false;
							sortattr = (sortattr.substring(0, sortattr.length() -
									4)).trim();
						}

						else if(slen>3 && (sortattr.substring(sortattr.length() - 3, sortattr.length())).equalsIgnoreCase("ASC"))
						{
							sortOrder = true;
							sortattr = (sortattr.substring(0, sortattr.length() -
									3)).trim();
						}
						else{
							sortOrder = true;
							sortattr = sortattr.trim();
						}

						// After any suffix is stripped, "dn DESC" also ends up sorting on NAME in
						// descending order.
						if (sortattr.trim().equalsIgnoreCase("dn"))
							sortattr = "NAME";

						sk[i] = new SortKey(sortattr, sortOrder, sortCase);
					}
				}

				boolean moreReferrals;
				try
				{
					// The control is marked critical, so a server that cannot sort rejects the
					// search rather than returning unsorted rows.
					Control[] ctxCtls = new Control[] {new SortControl(sk, true)};

					ctx.setRequestControls(ctxCtls);
					moreReferrals = true;
				}
				catch (IOException e)
				{
					logException(e);
					throw new LdapSortException(this.sort);

				}

				// The loop repeats the search only when a ReferralException switches ctx to the
				// referral context; a normal search ends it.
				while (moreReferrals)
					try
					{
						NamingEnumeration results = ctx.search(start, filter, ctls);
						ctls = null;
						String[] columns =
						{
								"NAME", "VALUE"
						};

						if (!attributes.equals("*"))
							columns = split(attributes, ",");

						checkTimeout();

						LdapResultTable table = new LdapResultTable();
						// maxrows, startrow, the start DN and the value separator are passed
						// through, so row slicing and value joining happen in the table.
						table.populate(results, columns, maxrows, startrow, start, separator);

						// setAttribute with two arguments stores the result in page scope,
						// replacing any earlier value under the same name.
						pageContext.setAttribute(query_name, table);

						moreReferrals = false;
					}
				catch (ReferralException e)
				{
					logException(e);
					// The follow-up search runs against the referral context with the principal
					// set to "anonymous" and empty credentials.
					if (moreReferrals)
					{
						ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, "anonymous");
						ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, "");
						ctx = (LdapContext) e.getReferralContext();
					}
				}
			}
			else
			{
				checkTimeout();
				boolean moreReferrals;

				moreReferrals = true;
				while (moreReferrals)
					try
					{
						NamingEnumeration results = ctx.search(start, filter, ctls);


						String[] columns =
						{
								"NAME", "VALUE"
						};


						if (!attributes.equals("*"))
							columns = split(attributes, ",");

						checkTimeout();

						LdapResultTable table = new LdapResultTable();
						table.populate(results, columns, maxrows, startrow, start, separator);

						pageContext.setAttribute(query_name, table);

						moreReferrals = false;
					}
				catch (ReferralException e)
				{
					logException(e);
					if (moreReferrals)
					{
						ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, "anonymous");
						ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, "");
						ctx = (LdapContext) e.getReferralContext();
					}
				}
			}
		}
		catch (InvalidSearchControlsException e)
		{
			logException(e);
			throw new InvalidTagAttributeException("CFLDAP","filter",this.filter);
		}
		catch (InvalidSearchFilterException e)
		{
			logException(e);
			throw new InvalidTagAttributeException("CFLDAP","filter",this.filter);
		}
		catch (OperationNotSupportedException e)
		{
			logException(e);
			throw new LdapTagException("sort :" + e.getMessage());
		}
		catch (CommunicationException e)
		{
			// A communication failure is reported as a bad client certificate when client auth is
			// on, and as an unknown host otherwise.
			logException(e);
			if (clientauth)
			{
				throw new InvalidClntCertException();
			}
			else
			{
				throw new UnknownHostException(e.getMessage());
			}
		}
		catch (PartialResultException e)
		{
			logException(e);
			throw new InvalidCredentialsException(e.getMessage());
		}
		catch (AuthenticationException e)
		{
			logException(e);
			throw new InvalidCredentialsException(e.getMessage());
		}
	}
	
	/**
	 * Errors are logged at debug level only; callers always rethrow a tag exception afterwards.
	 */
	private static void logException(Exception e)
	{
		CFLogs.SERVER_LOG.debug(e);
	}
	
	/**
	 * Builds one Attributes set from the attributes string and creates the entry at dn in a single
	 * call. For example, "objectclass=top,person;cn=Jo" gives objectclass with two values and cn
	 * with one.
	 */
	public void do_ActionAdd(LdapContext ctx) throws JspException,
	NamingException
	{
		try
		{

			String attrs[] = split(attributes, delimiter);
			int attrs_len = attrs.length;

			Attributes attrib = new BasicAttributes();

			for (int i = 0; i < attrs_len; i++)
			{
				String attr = attrs[i];
				String attrtype = getAttrValueType(attr);
				String[] attrvals = getAttrValues(attr);

				Attribute ba = new BasicAttribute(attrtype);

				// An entry with nothing after "=" yields null values, so the attribute is added
				// with no values.
				for (int j = 0; attrvals != null && j < attrvals.length; j++)
				{
					checkTimeout();
					ba.add(attrvals[j]);
				}

				attrib.put(ba);
			}

			ctx.createSubcontext(dn, attrib);

		}
		
		catch (NameAlreadyBoundException e)
		{
			logException(e);
			throw new LdapDuplicateDNException(this.dn);
		}
		catch (InvalidAttributesException e)
		{
			logException(e);
			throw new InvalidTagAttributeException("CFLDAP","attributes",this.attributes);
		}
	}


	/**
	 * Turns each "type=values" entry into ModificationItems using modifytype, then sends them all
	 * in one modifyAttributes call.
	 */
	public void do_ActionModify(LdapContext ctx) throws JspException,
	NamingException
	{
		try
		{
			String attrs[] = split(attributes, delimiter);
			int attrs_len = attrs.length;

			// The first pass sizes the array: one item per value, or one item for an entry without
			// values. For example, "mail=a,b;cn=" counts 3.
			int count = 0;
			for (int i = 0; i < attrs_len; i++)
			{
				if (getAttrValues(attrs[i]) == null)
					count++;

				else

					for (int j = 0; j < getAttrValues(attrs[i]).length; j++)
						count++;
			}

			ModificationItem[] mods = new ModificationItem[count];

			int k = 0;
			for (int i = 0; i < attrs_len; i++)
			{
				String attr = attrs[i];

				// A missing modifytype means REPLACE.
				if (isEmpty(modifytype) || modifytype.equalsIgnoreCase("REPLACE"))
				{
					String attrtype = getAttrValueType(attr);
					String[] attrvals = getAttrValues(attr);

					checkTimeout();

					Attribute mod;
					if (attrvals == null)
						mod = new BasicAttribute(attrtype);
					else
						mod = new BasicAttribute(attrtype, attrvals[0]);

					// The first value replaces the attribute and any further values are added
					// after it. Order matters: "mail=a,b" becomes REPLACE a followed by ADD b,
					// leaving both values.
					mods[k] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, mod);

					k++;


					if (attrvals != null && attrvals.length > 1)
						for (int j = 1; j < attrvals.length; j++)
						{
							checkTimeout();
							mod = new BasicAttribute(attrtype, attrvals[j]);
							mods[k] = new ModificationItem(DirContext.ADD_ATTRIBUTE, mod);
							k++;
						}
				}
				else
					if (modifytype.equalsIgnoreCase("ADD"))
					{
						String attrtype = getAttrValueType(attr);
						String[] attrvals = getAttrValues(attr);

						// ADD with no values adds the attribute type alone; otherwise each value
						// is added separately.
						if (attrvals == null)
							mods[k++] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(attrtype));
						else
						for (int j = 0; j < attrvals.length; j++)
						{
							checkTimeout();

							Attribute mod = new BasicAttribute(attrtype,
									attrvals[j]);
							mods[k] = new ModificationItem(DirContext.
									ADD_ATTRIBUTE, mod);
							k++;
						}
					}
					else
						if (modifytype.equalsIgnoreCase("DELETE"))
						{
							String attrtype = getAttrValueType(attr);
							String[] attrvals = getAttrValues(attr);
							// DELETE without values removes the whole attribute; with values, only
							// the listed values are removed.
							if (attrvals == null)
								mods[k++] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(attrtype));
							else
							for (int j = 0; j < attrvals.length; j++)
							{
								checkTimeout();

								Attribute mod;
								if (attrtype != null)
									mod = new BasicAttribute(attrtype, attrvals[j]);
								else
									mod = new BasicAttribute(attrvals[j]);

								mods[k] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, mod);
								k++;
							}
						}
						else
							throw new InvalidTagAttributeException("CFLDAP","modifytype",this.modifytype);
			}
			ctx.modifyAttributes(dn, mods);

		}

		catch (AttributeModificationException e)
		{
			logException(e);
			throw new LdapTagException("modify :" + e.getMessage());
		}
	}

	/**
	 * The attributes attribute holds the new DN here; the entry at dn is renamed to it.
	 */
	public void do_ActionModifyDN(LdapContext ctx) throws JspException,
	NamingException
	{
		try
		{
			checkTimeout();
			ctx.rename(dn, attributes);
		}
		catch (NameAlreadyBoundException e)
		{
			logException(e);
			throw new LdapDuplicateDNException(this.dn);
		}
	}

	public void do_ActionDelete(LdapContext ctx) throws JspException,
	NamingException
	{
		try
		{
			checkTimeout();
			ctx.destroySubcontext(dn);
		}
		catch (NameNotFoundException e)
		{
			logException(e);
			throw new LdapInvalidDNException(this.dn);
		}
	}

	/**
	 * Returns the trimmed text before the first "=", for example "cn" from " cn = Jo", or null
	 * when there is no "=".
	 */
	public String getAttrValueType(String attribute)
	{
		if (attribute.indexOf(ATTRIBUTE_ASSIGNMENT_OPERATOR) != -1)
		{
			String type = attribute.substring(0, attribute.indexOf(
					ATTRIBUTE_ASSIGNMENT_OPERATOR));
			return type.trim();
		}
		return null;
	}

	/**
	 * Takes everything after the first "=", so "cn=a=b" gives "a=b". Without any "=" the whole
	 * string is used, since indexOf -1 plus one is 0. Empty values give null rather than an empty
	 * array.
	 */
	public String[] getAttrValues(String attribute)
	{
		String value = attribute.substring(attribute.indexOf(ATTRIBUTE_ASSIGNMENT_OPERATOR) + 1, 
				attribute.length());
		if (value.length() <= 0)
			return null;

		// A custom separator is used as given, so each of its characters splits values.
		String[] svals = split(value, separator.equals(DEF_SEPARATOR) ? "," : 
			separator);

		return svals;
	}

	/**
	 * StringTokenizer treats every character of sep as a delimiter and skips empty tokens: "a,,b"
	 * gives "a" and "b", and a separator of "; " splits on both ';' and space. Tokens are trimmed.
	 */
	protected String[] split(String line, String sep)
	{
		if (sep == null)
			sep = ",";
		StringTokenizer st = new StringTokenizer(line, sep, false);

		int number = st.countTokens();

		ArrayList list = new ArrayList(number);
		int i = 0;

		while (i < number)
			list.add(i++, st.nextToken().trim());
		return (String[]) list.toArray(new String[0]);
	}
	
	/**
	 * Called between network steps so that a request past its time limit stops before the next
	 * LDAP call.
	 */
	public void checkTimeout() throws RequestTimedOutException {
        if (RequestMonitor.isRequestTimedOut()) {
            throw new RequestTimedOutException(tagNameFromClass());
        }
    }

	/************************************************************************
	 * ApplicationException classes
	 ***********************************************************************/

	public class LdapSortException  extends ApplicationException	{

		private static final long serialVersionUID = 1L;
		private String sort;
		public LdapSortException(String sort)		{

			this.sort = sort;
		}

		public String getSort()
		{
			return sort;
		}
	}

	public class LdapTagAttributeException  extends ApplicationException	{

		private static final long serialVersionUID = 1L;
		private String attr;
		public LdapTagAttributeException(String attr)		{

			this.attr = attr;
		}

		public String getAttr()
		{
			return attr;
		}
	}

	public class LdapDuplicateDNException  extends ApplicationException	{

		private static final long serialVersionUID = 1L;
		private String dn;
		public LdapDuplicateDNException(String dn)		{

			this.dn = dn;
		}

		public String getDn()
		{
			return dn;
		}
	}


	public class LdapInvalidDNException  extends ApplicationException	{

		private static final long serialVersionUID = 1L;
		private String dn;
		public LdapInvalidDNException(String dn)		{

			this.dn = dn;
		}

		public String getDn()
		{
			return dn;
		}
	}

	public class UnknownHostException  extends ApplicationException	{

		private static final long serialVersionUID = 1L;
		public String msg;
		
		public UnknownHostException()		{}
		
		public UnknownHostException(String msg){
			this.msg = msg;
		}
	}

	public class InvalidClntCertException  extends ApplicationException	{

		private static final long serialVersionUID = 1L;
		public InvalidClntCertException()		{}

	}

	public class InvalidCredentialsException  extends ApplicationException	{

		private static final long serialVersionUID = 1L;
		public String msg;
		public InvalidCredentialsException()		{}

		public InvalidCredentialsException(String msg)	{
			this.msg=msg;
		}
	}

	public class SSLProviderNotFoundException  extends ApplicationException	{

		private static final long serialVersionUID = 1L;
		public SSLProviderNotFoundException()		{}

	}

	public static class LdapBadCertificateException  extends ApplicationException	{

		private static final long serialVersionUID = 1L;
		/**
		 * Holds the cause's toString when built from an exception, and stays empty otherwise.
		 */
		public String err = "";
		public LdapBadCertificateException(){}
		public LdapBadCertificateException(Exception e){err=e.toString();}
	}
	
	public static class KeyStoreNotFoundException extends ApplicationException{

		private static final long serialVersionUID = 1L;
		/**
		 * Path that setClientCert could not find.
		 */
		public String filename;
		
		public KeyStoreNotFoundException(String filename){
			this.filename = filename;
		}
	}
	
	/**
	 * Per-thread carrier for the client keystore path and password. doStartTag sets it before
	 * connecting and closeConnections clears it.
	 */
	public static class LdapThreadLocal{
		/**
		 * One static ThreadLocal is shared by all tag instances, so each thread sees only the
		 * holder it set itself.
		 */
		private static final ThreadLocal<LdapThreadLocal> certThreadLocal = new ThreadLocal<LdapThreadLocal>();

		private String keystorePath;
		private String keystorePassword;

		public LdapThreadLocal(){

		}

		public String getKeystorePath() {
			return keystorePath;
		}

		public void setKeystorePath(String keystorePath) {
			this.keystorePath = keystorePath;
		}

		public String getKeystorePassword() {
			return keystorePassword;
		}

		public void setKeystorePassword(String keystorePassword) {
			this.keystorePassword= keystorePassword;
		}

		public static void set(LdapThreadLocal certs){
			certThreadLocal.set(certs);
		}

		public static void clear(){
			certThreadLocal.remove();
		}

		public static LdapThreadLocal get(){
			return certThreadLocal.get();
		}
	}

	final static class SampleVerifier implements HostnameVerifier {
		/*
		 * Accepts the host when the peer's certificate names it, either in
		 * its subject alternative names or, lacking DNS names, in its CN.
		 */

		public boolean verify(String hostname, SSLSession session) {
			boolean matches = false;

			try {
				Certificate[] cert = session.getPeerCertificates();

				// Only the first certificate in the peer chain is checked. A null host, an empty
				// chain or a non-X.509 certificate leaves matches false.
				if (hostname != null && cert.length > 0 && cert[0] instanceof X509Certificate) {
					matches = matchesHost(hostname, (X509Certificate) cert[0]);
				}

			} catch (SSLPeerUnverifiedException e) {
				// A peer that presented no verified certificate is rejected.
				logException(e);
				matches = false;
			}

			return matches;
		}

		private static boolean matchesHost(String hostname, X509Certificate cert) {
			// Lowercasing with a fixed locale keeps the comparison independent of the server's
			// default locale. Brackets are stripped so that "[::1]" compares as "::1".
			String host = hostname.toLowerCase(Locale.ENGLISH);
			if (host.startsWith("[") && host.endsWith("]"))
				host = host.substring(1, host.length() - 1);
			try {
				boolean hasDns = false;
				Collection<List<?>> sans = cert.getSubjectAlternativeNames();
				if (sans != null) {
					for (List<?> san : sans) {
						int type = ((Integer) san.get(0)).intValue();
						// In X.509 subject alternative names, type 2 is a DNS name, compared with
						// wildcard support, and type 7 is an IP address, compared as plain text.
						if (type == 2) {
							hasDns = true;
							if (matchesName(host, san.get(1).toString()))
								return true;
						} else if (type == 7 && host.equalsIgnoreCase(san.get(1).toString())) {
							return true;
						}
					}
				}
				// Subject CNs are consulted only when the certificate has no DNS name entries at
				// all.
				if (!hasDns) {
					LdapName subject = new LdapName(cert.getSubjectX500Principal().getName());
					for (Rdn rdn : subject.getRdns()) {
						if ("CN".equalsIgnoreCase(rdn.getType())
								&& matchesName(host, String.valueOf(rdn.getValue())))
							return true;
					}
				}
			} catch (Exception e) {
				// Any parsing failure is logged and the host is treated as not matching.
				logException(e);
			}
			return false;
		}

		/**
		 * A leading "*." matches exactly one label. For example, with "*.example.com",
		 * "a.example.com" gives the label "a" and matches, while "a.b.example.com" gives "a.b" and
		 * fails, as does "example.com" because its label is empty.
		 */
		private static boolean matchesName(String host, String pattern) {
			String name = pattern.toLowerCase(Locale.ENGLISH);
			if (name.startsWith("*.")) {
				String suffix = name.substring(1);
				if (!host.endsWith(suffix))
					return false;
				String label = host.substring(0, host.length() - suffix.length());
				return label.length() > 0 && label.indexOf('.') < 0;
			}
			return host.equals(name);
		}
	}
}
