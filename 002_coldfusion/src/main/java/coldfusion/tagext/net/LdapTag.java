/*
 * Runs the cfldap tag against an LDAP directory through JNDI. The setters collect the tag's
 * attributes, and doStartTag turns them into one environment table holding SSL, credentials,
 * binary attributes and referral settings. It then dispatches on the action string to the query,
 * add, modify, modifyDN or delete routine. Each routine opens its own directory context from that
 * table, performs one operation and closes the context in a finally block. Queries add a
 * server-side sort control when sort is given, and they store an LdapResultTable in the page
 * context. Naming exceptions are turned into tag-specific application exceptions, and checkTimeout
 * between steps stops a request that has run out of time.
 */
package coldfusion.tagext.net;

import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.InvalidTagAttributeException;

import com.sun.jndi.ldap.ctl.SortControl;
import com.sun.jndi.ldap.ctl.SortKey;

import java.io.IOException;
import java.security.Permission;
import java.security.Security;
import java.util.ArrayList;
import java.util.Hashtable;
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
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.InvalidSearchControlsException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.servlet.jsp.JspException;

/**
 * CFLDAP Tag Implementation
 *
 **/

public class LdapTag extends GenericTag {

	/**
	 * One permission object shared by every instance and handed out by getPermission.
	 */
	private static final GenericTagPermission permission = new GenericTagPermission("cfldap");
	
	/* Default Constants */
	protected static final int 		DEF_START 		= 1;
	/**
	 * A value of -1 means no count limit, because do_ActionQuery sets a count limit only when
	 * maxrows differs from -1.
	 */
	protected static final int 		DEF_MAXROWS 	= -1;
	/**
	 * Passed to SearchControls.setTimeLimit, which takes milliseconds, so the default is 60
	 * seconds.
	 */
	protected static final int 		DEF_TIMEOUT 	= 60000;
	protected static final int 		DEF_PORT 		= 389;
	/**
	 * Any value of zero or below makes doStartTag set referrals to "ignore".
	 */
	protected static final int 		DEF_REFERRAL 	= -1;
	/**
	 * getAttrValues swaps this exact default for "," when splitting values, so default value lists
	 * split on commas only.
	 */
	protected static final String 	DEF_SEPARATOR 	= ", ";
	/**
	 * Splits the attributes string into separate name=value entries for add and modify.
	 */
	protected static final String 	DEF_DELIMITER 	= ";"; 
	/**
	 * Presence filter that matches every entry under the search base.
	 */
	protected static final String 	DEF_FILTER 		= "objectclass=*";

	/**
	 * Only null and zero-length count as empty; a string of blanks is non-empty.
	 */
	static private boolean isEmpty(String s) {
		if (s == null || s.length()==0) return true;
		return false;
	}

	/**
	 * Expects a non-empty string, since charAt(0) is read first. For example, "q1_x" passes while
	 * "1q" and "q-x" fail.
	 */
	static private boolean isValidName(String s) {
		boolean retValue = true;
		if (!Character.isLetter(s.charAt(0)))
			retValue = false;
		else {
			char[] charArray=s.toCharArray();
			for (int i=0; i<s.length(); i++) {
				// The &= keeps scanning after a failure, but a single bad character still leaves
				// the result false.
				retValue &= Character.isLetterOrDigit(charArray[i]) || charArray[i] == '_';
			}
		}
        return retValue;
	}

//	*******	Class Exceptions	*******

    public class LdapTagAttributeException extends coldfusion.runtime.ApplicationException {
        private String attr;

        /**
         * Holds the offending attribute name, which getAttr returns.
         */
        public LdapTagAttributeException(String attr) {
            this.attr = attr;
        }

        public String getAttr() {
            return attr;
        }
    }

    /**
     * Thrown with the sort text when a sortcontrol keyword is unknown or the sort control cannot
     * be built.
     */
    public class LdapSortException extends coldfusion.runtime.ApplicationException {
        private String sort;

        public LdapSortException(String s) {
            this.sort = s;
        }

        public String getSort() {
            return sort;
        }
    }

    /**
     * Thrown by add and modifyDN when the directory reports the name as already bound.
     */
    public class LdapDuplicateDNException extends coldfusion.runtime.ApplicationException {
        private String dn;

        public LdapDuplicateDNException(String s) {
            dn = s;
        }

        public String getDn() {
            return dn;
        }
    }

    /**
     * Thrown by delete when the entry at dn is not found.
     */
    public class LdapInvalidDNException extends coldfusion.runtime.ApplicationException {
        private String dn;

        public LdapInvalidDNException(String s) {
            dn = s;
        }

        public String getDn() {
            return dn;
        }
    }

	/**
	 * Thrown by a query on a CommunicationException when client-certificate authentication is off.
	 */
	public class UnknownHostException extends coldfusion.runtime.ApplicationException {
	}

	/**
	 * Thrown when the SSL provider class cannot be loaded or registered for CFSSL_BASIC.
	 */
	public class SSLProviderNotFoundException extends coldfusion.runtime.ApplicationException {
	}

	/**
	 * Thrown by a query on a CommunicationException when client-certificate authentication is on.
	 */
	public class InvalidClntCertException extends coldfusion.runtime.ApplicationException {
	}

	/**
	 * Thrown by a query on a partial result or an authentication failure; msg carries the naming
	 * exception's message.
	 */
	public class InvalidCredentialsException extends coldfusion.runtime.ApplicationException {
		public String msg;

		public InvalidCredentialsException() {
		}

		public InvalidCredentialsException(String m) {
			msg = m;
		}
	}

	/**
	 * This one is static, so a client-auth setting from one tag run stays in effect for every
	 * later run in the same class loader until overwritten.
	 */
	protected static boolean clientauth = false;
	
	protected Permission getPermission(){
		return permission;
	}
	
	/**
	 * Set when doStartTag begins; getElapsedTime measures from it.
	 */
	private long startTime = 0;

    /**
     * Factory class name placed under Context.INITIAL_CONTEXT_FACTORY for every action.
     */
    public static String INITCTX = "com.sun.jndi.ldap.LdapCtxFactory";

    /**
     * getAttrValueType and getAttrValues split "name=values" at the first occurrence of this
     * string.
     */
    public static String ATTRIBUTE_ASSIGNMENT_OPERATOR = "=";

    //  ************************  LdapTag form class members  *******************
    private String action;
    /**
     * Must satisfy isValidName, and it becomes the page-context key of the query result.
     */
    private String query_name;
    /**
     * Its meaning depends on the action: query takes a comma list of returned attributes or "*",
     * add and modify take delimiter-separated name=values, and modifyDN takes the new name.
     */
    private String attributes;
    private String dn;
    /**
     * Search base passed to ctx.search.
     */
    private String start;
    private String scope;
    /**
     * Together with maxrows, this sets the search count limit and is passed to the result table.
     */
    private int startrow = DEF_START;
    private int maxrows = DEF_MAXROWS;
    private String filter = DEF_FILTER;
    private String sort;
    private String filterfile;
    private String separator = DEF_SEPARATOR;
    private String delimiter = DEF_DELIMITER;
    private String sortcontrol;
    private String modifytype;
    private int referral = DEF_REFERRAL;
    /**
     * Compared by prefix against CFSSL_BASIC and CFSSL_CLIENT_AUTH.
     */
    private String secure;
    /**
     * Receives ":port" in doStartTag before it is used in the provider URL.
     */
    private String server;
    private int port = DEF_PORT;
    private int timeout = DEF_TIMEOUT;
    private String username;
    private String password;
    private String rebind;
    /**
     * Names of attributes to return as binary, separated by commas.
     */
    private String binaryList;
    /**
     * JNDI scope constant derived from scope in do_ActionQuery.
     */
    private int searchscope;

    // ***************  ColdFusion Form Methods  ****************
    public void setAction(String value) {
		action = value;
	}
	public String getAction() {
		return action;
	}

	public void setName(String value) {
		query_name = value;
	}
	public String getName() {
		return query_name;
	}

	public void setReturnAsBinary(String value) {
		binaryList = value;
	}
	public String getReturnAsBinary() {
		return binaryList;
	}

	public void setAttributes(String value) {
		attributes = value;
	}
	public String getAttributes() {
		return attributes;
	}

	public void setDn(String value) {
		dn = value;
	}
	public String getDn() {
		return dn;
	}

	public void setStart(String value) {
		start = value;
	}
	public String getStart() {
		return start;
	}

	public void setScope(String value) {
		scope = value;
	}
	public String getScope() {
		return scope;
	}

	public void setStartrow(int value) {
		startrow = value;
	}
	public int getStartrow() {
		return startrow;
	}

	public void setMaxrows(int value) {
		maxrows = value;
	}
	public int getMaxrows() {
		return maxrows;
	}

	public void setFilter(String value) {
		filter = value;
	}
	public String getFilter() {
		return filter;
	}

	public void setSort(String value) {
		sort = value;
	}
	public String getSort() {
		return sort;
	}

	public void setFilterfile(String value) {
		filterfile = value;
	}
	public String getFilterfile() {
		return filterfile;
	}

	public void setSeparator(String value) {
		separator = value;
	}
	public String getSeparator() {
		return separator;
	}

	public void setSortControl(String value) {
		sortcontrol = value;
	}
	public String getSortControl() {
		return sortcontrol;
	}

	public void setModifytype(String value) {
		modifytype = value;
	}
	public String getModifytype() {
		return modifytype;
	}

	public void setReferral(int value) {
		referral = value;
	}
	public int getReferral() {
		return referral;
	}

	public void setSecure(String value) {
		secure = value;
	}
	public String setSecure() {
		return secure;
	}

	public void setServer(String value) {
		server = value;
	}
	public String getServer() {
		return server;
	}

	public void setPort(int value) {
		port = value;
	}
	public int getPort() {
		return port;
	}

	public void setTimeout(int value) {
		timeout = value;
	}
	public int getTimeout() {
		return timeout;
	}

	public void setUserName(String value) {
		username = value;
	}
	public String getUserName() {
		return username;
	}

	/**
	 * There is no getter; the password reaches only the environment, and only when a user name is
	 * set.
	 */
	public void setPassword(String value) {
		this.password = value;
	}

	public void setRebind(String value) {
		rebind = value;
	}
	public String getRebind() {
		return rebind;
	}

	public void setDelimiter(String value) {
		delimiter = value;
	}
	public String getDelimiter() {
		return delimiter;
	}

    /**
     * Milliseconds since doStartTag recorded startTime.
     */
    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

//	*************************************************
//    Do tag start
//	*************************************************
    public int doStartTag()
    throws JspException
    {

        // onTagEnd below is reached only if the chosen action returns without throwing.
        onTagStart();

        this.startTime = System.currentTimeMillis() ;
        if (port != 0) server += ":" + port;

        // The action routine receives this table; a query may change its principal and credentials
        // when it follows a referral.
        Hashtable env = new Hashtable(11);
		// Resets the static flag on each run before secure is examined.
		clientauth = false;
		if (!isEmpty(secure)) {
			// The prefix test ignores case, so "cfssl_basic" also selects plain SSL.
			if (secure.toUpperCase().startsWith("CFSSL_BASIC".toUpperCase())) {
                /* SSL environment set up for running dirctx via SSL */
				env.put(Context.SECURITY_PROTOCOL, "ssl");
		    	env.put("java.naming.ldap.factory.socket", "javax.net.ssl.SSLSocketFactory");
			  	try {
					// Any failure to load or register the provider is reported as
					// SSLProviderNotFoundException.
					Class.forName("com.sun.net.ssl.internal.ssl.Provider");
                    Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
				} catch(Exception e){
					throw new SSLProviderNotFoundException();
				}
			} else if (secure.toUpperCase().startsWith("CFSSL_CLIENT_AUTH")) {
				clientauth = true;
		    	env.put(Context.SECURITY_PROTOCOL, "ssl");
        		env.put(Context.SECURITY_AUTHENTICATION, "EXTERNAL");
			}
		}
        env.put(Context.INITIAL_CONTEXT_FACTORY, INITCTX);
        env.put(Context.PROVIDER_URL, "ldap://" + server);

        if(!clientauth) {
            env.put("java.naming.security.authentication", "simple");
        } 

        String binStr = getReturnAsBinary();
		if(binStr != null) {
            // The JNDI LDAP provider expects binary attribute names separated by spaces, so
            // "jpegPhoto,userCertificate" becomes "jpegPhoto userCertificate". A value made only
            // of commas and blanks is rejected.
            String tempBinStr = binStr.replaceAll(",", " ");
			if ( "".equals(tempBinStr.trim())) {
				throw new InvalidTagAttributeException("CFLDAP","returnAsBinary",binStr);
			} 
			env.put("java.naming.ldap.attributes.binary", tempBinStr);
		}

        if (username != null) {
            env.put(Context.SECURITY_PRINCIPAL, username);
            if (password != null)
                env.put(Context.SECURITY_CREDENTIALS, password);
        }

        // For referral 3 the environment gets "follow" with a referral limit of "3".
        if (referral <= 0) {
            env.put("java.naming.referral", "ignore");
        } else {
            env.put("java.naming.referral", "follow");
            env.put("java.naming.ldap.referral.limit", Integer.toString(referral));
        }
		
		checkTimeout();
        
        // Matching ignores case; an unrecognised action performs no directory operation and goes
        // straight to onTagEnd.
        if (action.equalsIgnoreCase("Query"))
	    	do_ActionQuery(env);
        else if (action.equalsIgnoreCase("add"))
	    	do_ActionAdd(env);
        else if (action.equalsIgnoreCase("modify"))
	    	do_ActionModify(env);
        else if (action.equalsIgnoreCase("modifyDN"))
	    	do_ActionModifyDN(env);
        else if (action.equalsIgnoreCase("delete"))
	    	do_ActionDelete(env);

        onTagEnd();
        
	// The tag body is never evaluated.
	return SKIP_BODY;
    }


	public void do_ActionQuery(Hashtable env) throws javax.servlet.jsp.JspException
    {
       	boolean moreReferrals;
        
        // An empty scope means SUBTREE; a value other than the three names leaves searchscope
        // unchanged.
        if (!isEmpty(scope)) {
            if (scope.equalsIgnoreCase("SUBTREE"))
                searchscope = SearchControls.SUBTREE_SCOPE;
            else if (scope.equalsIgnoreCase("BASE"))
                searchscope = SearchControls.OBJECT_SCOPE;
            else if (scope.equalsIgnoreCase("ONELEVEL"))
                searchscope = SearchControls.ONELEVEL_SCOPE;
        } else
            searchscope = SearchControls.SUBTREE_SCOPE;


        NamingEnumeration results;
		String[] columns;
		// The name is checked before any connection is opened.
		if (!isValidName(query_name)){
			throw new InvalidTagAttributeException("CFLDAP","name",query_name);
		}
       try {

		   SearchControls ctls = new SearchControls();

            ctls.setReturningObjFlag(true);

            ctls.setSearchScope(searchscope);
            // For "*", returning attributes are left unset, so every attribute is requested.
            if (!attributes.equals("*"))
            	ctls.setReturningAttributes(split(attributes, ","));
			// For startrow 1 and maxrows 10, the server returns at most 12 entries, since the
			// limit also counts the rows before startrow.
			if(maxrows != -1) ctls.setCountLimit(startrow + maxrows + 1);
            // A timeout of 0 leaves the search time limit unset.
            if(timeout != 0) ctls.setTimeLimit(timeout);

			// A non-empty sort selects an LdapContext carrying a sort control; otherwise a plain
			// DirContext is used.
			if (!isEmpty(sort)) {

				String[] sortattribs = split(sort, ",");
				SortKey[] sk = new SortKey[sortattribs.length];
				boolean sortOrder = true;
				if (!isEmpty(sortcontrol)) {

					String[] sortcontrols = split(sortcontrol, ",");
	     			checkTimeout();

					int length = sortcontrols.length;
					// At most two keywords are allowed, such as an order and NOCASE; the order is
					// set for every sort key, and NOCASE is accepted but changes nothing.
					if (length > 2)
						throw new InvalidTagAttributeException("CFLDAP","sortcontrol",sortcontrol);
					for (int j=0; j < length; j++) {
						if (sortcontrols[j].equalsIgnoreCase("ASC"))
							sortOrder = true;
						else if (sortcontrols[j].equalsIgnoreCase("DESC"))
							sortOrder = false;
						else if (!sortcontrols[j].equalsIgnoreCase("NOCASE"))
							throw new LdapSortException(sort);
					}
					// Every key gets the order parsed from sortcontrol. "dn" is sent as NAME, and
					// "cn ASC" is cut at the space to "cn".
					for (int m=0; m < sortattribs.length; m++) {
						String sa = sortattribs[m];
						if (sa.equalsIgnoreCase("dn"))
							sa = "NAME";
						int sp = sa.indexOf(" ");
						if (sp > 0) {
							sa = sa.substring(0, sp);
						}
						sk[m] = new SortKey(sa, sortOrder, null);
					}
				} else {
				    checkTimeout();
					for (int i=0; i < sortattribs.length; i++) {
						String sortattr = sortattribs[i];
						int slen = sortattr.length();
						// "sn DESC" has length 7 and ends in DESC, so the key is "sn" in
						// descending order. Without a suffix, the order is ascending.
						if (slen > 4 && sortattr.substring(sortattr.length()-4, sortattr.length()).equalsIgnoreCase("DESC")) {
							sortOrder = false;
							sortattr = sortattr.substring(0, sortattr.length()-4).trim();
						} else if (slen > 3 && sortattr.substring(sortattr.length()-3, sortattr.length()).equalsIgnoreCase("ASC")) {
							sortOrder = true;
							sortattr = sortattr.substring(0, sortattr.length()-3).trim();
						} else {
							sortOrder = true;
							sortattr = sortattr.trim();
						}
						if (sortattr.trim().equalsIgnoreCase("dn")) sortattr = "NAME";
						// Each key gets the order parsed from its own sort attribute; "cn ASC,
						// sn DESC" sorts cn ascending and sn descending.
						sk[i] = new SortKey(sortattr, sortOrder, null);
					}
				}

                LdapContext ctx;
                try {
                    //first try to do simple ldap binding
                    ctx = new InitialLdapContext(env, null);
                } catch (UnknownHostException e) {
                    //if it fails give a retry
                    ctx = new InitialLdapContext(env, null);
                }
                try {
                try {
                    // The control is marked critical, so a server without sort support fails the
                    // search; OperationNotSupportedException is then reported as "sort :". An
                    // IOException from building the control becomes LdapSortException.
                    Control[] ctxCtls = { new SortControl(sk, true) };
                    ctx.setRequestControls(ctxCtls);
                    moreReferrals = true;
                } catch(IOException e) {
                    throw new LdapSortException(sort);
                }
                // The loop repeats the search on each ReferralException and ends only after a
                // search whose results were stored.
                while (moreReferrals) {
                    try {
                        results = ctx.search(start, filter, ctls);
                        ctls = null;

                        // With "*", the table uses NAME and VALUE columns; otherwise each
                        // requested attribute becomes a column.
                        columns = new String[] { "NAME", "VALUE" };
                        if (!attributes.equals("*")) {
                            columns = split(attributes, ",");
                        }
						checkTimeout();
                        LdapResultTable table = new LdapResultTable();
                        table.populate(results, columns, maxrows, startrow, start, separator);
                        // Stored under the validated name so that page code can read the result
                        // table.
                        pageContext.setAttribute(query_name, table);
                        moreReferrals = false;
                    } catch(ReferralException e) {
                        if (moreReferrals) {
                            // The referral is followed anonymously. The new context is obtained
                            // before the old one is closed, and the finally block closes whichever
                            // context is current.
                            env.put(Context.SECURITY_PRINCIPAL, "anonymous");
					        env.put(Context.SECURITY_CREDENTIALS, "");
                            LdapContext oldCtx = ctx;
                            ctx = (LdapContext)e.getReferralContext(env);
                            oldCtx.close();
                        }
                    }
                }
                } finally {
                    ctx.close();
                }

			} else {
				checkTimeout();
	            // The unsorted path uses the same referral loop without any request control.
	            DirContext ctx = new InitialDirContext(env);
	            try {
	            moreReferrals = true;
	            while (moreReferrals) {
	  		    	try {

	                	results = ctx.search(start, filter, ctls);

	                	columns = new String[] { "NAME", "VALUE" };
	                	if (!attributes.equals("*")) {
	                    	columns = split(attributes, ",");
	                	}
					    checkTimeout();
	                	LdapResultTable table = new LdapResultTable();
	                	table.populate(results, columns, maxrows, startrow, start, separator);
	                 	pageContext.setAttribute(query_name, table);
			  	    	moreReferrals = false;
	  		        } catch(ReferralException e) {
	    		        if (moreReferrals) {
				  	    	env.put(Context.SECURITY_PRINCIPAL, "anonymous");
				  	    	env.put(Context.SECURITY_CREDENTIALS, "");
	        		  	    DirContext oldCtx = ctx;
	        		  	    // The referral context is cast to LdapContext and kept in the
	        		  	    // DirContext variable for the next search.
	        		  	    ctx = (LdapContext)e.getReferralContext(env);
	        		  	    oldCtx.close();
	      		        }
	    	        }
                }
	            } finally {
	            ctx.close();
	            }
            }
        } catch (InvalidSearchControlsException e) {
        	throw new InvalidTagAttributeException("CFLDAP","filter",filter);
		} catch (InvalidSearchFilterException e) {
        	throw new InvalidTagAttributeException("CFLDAP","filter",filter);
		} catch (OperationNotSupportedException e) {
        	throw new LdapTagException("sort :" + e.getMessage());
		} catch (CommunicationException e) {
			// With client authentication, a communication failure is reported as a bad client
			// certificate after printing the stack trace; otherwise it is reported as an unknown
			// host.
			if (clientauth) {
				e.printStackTrace();
                throw new InvalidClntCertException();
			} else
				throw new UnknownHostException();
        } catch (PartialResultException e) {
            throw new InvalidCredentialsException(e.getMessage());
		} catch (AuthenticationException e) {
            throw new InvalidCredentialsException(e.getMessage());
        } catch (NamingException e) {
        	throw new LdapTagException("query :" + e.getMessage());
        }
    }


//        ****************   DO_ACTION_ADD   ********************
    public void do_ActionAdd(Hashtable env) throws javax.servlet.jsp.JspException
	{

	    try {

	        // For "cn=Ann;objectclass=top,person" with default settings, the entry gets cn with
	        // value Ann and objectclass with values top and person.
	        DirContext ctx = new InitialDirContext(env);
			try {

			// Split the attribute(s) separated by the delimiter
			String[] attrs = split(attributes, delimiter);

			int attrs_len = attrs.length;
			/* Create the attribute set (no of attributes count is known) */
			Attributes attrib = new BasicAttributes();

			for (int i = 0; i < attrs_len; i++) {

				String attr = attrs[i];

				/* Get the attribute type and the set of values for the attribute. */
				String attrtype = getAttrValueType(attr);
				// Null when nothing follows the '=', which produces an attribute with no values.
				String[] attrvals = getAttrValues(attr);

				Attribute ba = new BasicAttribute(attrtype);

				/* Make sure the attrib posses the values of the array;
				 * this is for the case of name=val1,val2,val3 in attributes
				 */
				for (int j=0; attrvals != null && j < attrvals.length; j++) {

					checkTimeout();
					ba.add(attrvals[j]);
				}

				/* add the attribute to the attribute array */
				attrib.put(ba);
			}

			// Creates the entry at dn with all collected attributes in one call.
			ctx.createSubcontext(dn, attrib);
			} finally {
			ctx.close();
			}

	    } catch (NameAlreadyBoundException e) {
	    	throw new LdapDuplicateDNException(dn);
	    } catch (InvalidAttributesException e) {
	    	throw new InvalidTagAttributeException("CFLDAP","attributes",attributes);
		} catch (NamingException e) {
	    	throw new LdapTagException("add :" + e.getMessage());
	    }

 	}


//        ********************     DO_ACTION_MODIFY       *******************
    public void do_ActionModify(Hashtable env) throws JspException
	{

	    try {

	        DirContext ctx = new InitialDirContext(env);
			try {
			// Split the attribute(s) separated by the delimiter
			String[] attrs = split(attributes, delimiter);

			int attrs_len = attrs.length;
			// Initial number of elements in the attribute array is 0
			int count = 0;

			// The first pass sizes the array exactly, with one item per value or one for a name
			// without values. For example, "mail=a,b;title=" counts 3.
			for (int i = 0; i < attrs_len; i++) {

				if (getAttrValues(attrs[i]) == null) count += 1;
				else {
					for (int j=0; j < getAttrValues(attrs[i]).length; j++)
						count += 1;
				}
			}

			ModificationItem[] mods = new ModificationItem[count];

			int k = 0;
			for (int i=0; i < attrs_len; i++) {

				String attr = attrs[i];
				// An empty modifytype or REPLACE takes the replace branch; ADD and DELETE have
				// their own branches, and any other value throws once the first entry is reached.
				if (!isEmpty(modifytype) && !modifytype.equalsIgnoreCase("REPLACE")) {
					if (modifytype.equalsIgnoreCase("ADD")) {

						String attrtype = getAttrValueType(attr);
						String[] attrvals = getAttrValues(attr);
						if (attrvals == null)
							mods[k++] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(attrtype));
						else
						// for each attribute value create the mod ele and add to the array
						for (int j=0; j < attrvals.length; j++) {

							checkTimeout();
							Attribute modAttribute = new BasicAttribute(attrtype, attrvals[j]);
                    		mods[k] = new ModificationItem(DirContext.ADD_ATTRIBUTE, modAttribute);
							k++;
						}
					} else if (modifytype.equalsIgnoreCase("DELETE")) {

						String attrtype = getAttrValueType(attr);
						String[] attrvals = getAttrValues(attr);
						// Without values, the whole attribute is removed; with values, each listed
						// value is removed separately.
						if (attrvals == null)
							mods[k++] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(attrtype));
						else
						// for each attribute value create the mod ele and add to the array
						for (int j=0; j < attrvals.length; j++) {

							checkTimeout();
							Attribute modAttribute;
							if (attrtype != null)
								modAttribute = new BasicAttribute(attrtype, attrvals[j]);
							else
								modAttribute = new BasicAttribute(attrvals[j]);
                    		mods[k] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, modAttribute);
							k++;
						}
					} else {
						throw new InvalidTagAttributeException("CFLDAP","modifytype",modifytype);
					}
				} else {

               		// "cn=A,B" yields REPLACE cn with A followed by ADD cn B, so after the items
               		// are applied in array order, cn holds both A and B.
               		String attrtype = getAttrValueType(attr);
					String[] attrvals = getAttrValues(attr);

					checkTimeout();
					Attribute modAttribute;
					if (attrvals == null) {

						modAttribute = new BasicAttribute(attrtype);
					} else {

						modAttribute = new BasicAttribute(attrtype, attrvals[0]);
					}
	        		mods[k++] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, modAttribute);
					if (attrvals != null && attrvals.length > 1) {

						for (int j=1; j < attrvals.length; j++) {

							checkTimeout();

							modAttribute = new BasicAttribute(attrtype, attrvals[j]);
                    		mods[k] = new ModificationItem(DirContext.ADD_ATTRIBUTE, modAttribute);
							k++;
						}
					}
				}
			}

			// All items go to the server in a single modifyAttributes call.
			ctx.modifyAttributes(dn, mods);
			} finally {
			ctx.close();
			}

	    } catch (AttributeModificationException e) {
	    	throw new LdapTagException("modify :" + e.getMessage());
		} catch (NamingException e) {
	    	throw new LdapTagException("modify :" + e.getMessage());
	    }
	}


//        ********************     DO_ACTION_MODIFYDN       *******************
    public void do_ActionModifyDN(Hashtable env) throws JspException
	{

	    try {

			checkTimeout();
	        DirContext ctx = new InitialDirContext(env);
			try {
			// Renames the entry at dn to the name given in attributes.
			ctx.rename(dn, attributes);
			} finally {
			ctx.close();
			}

	    } catch (NameAlreadyBoundException e) {
	    	throw new LdapDuplicateDNException(dn);
		} catch (NamingException e) {
	    	throw new LdapTagException("modifyDN :" + e.getMessage());
	    }

	}

//        ********************     DO_ACTION_DELETE       *******************
    public void do_ActionDelete(Hashtable env) throws JspException
	{

	    try {

			checkTimeout();
	        DirContext ctx = new InitialDirContext(env);
			try {
			// Removes the entry at dn; a missing entry is reported as LdapInvalidDNException.
			ctx.destroySubcontext(dn);
			} finally {
				ctx.close();
			}

	    } catch (NameNotFoundException e) {
	    	throw new LdapInvalidDNException(dn);
		} catch (NamingException e) {
	    	throw new LdapTagException("delete :" + e.getMessage());
	    }

	}

    /**
     * Returns the trimmed text before the first '=', so "cn = Ann" gives "cn"; returns null when
     * there is no '='.
     */
    public String getAttrValueType(String attribute) {

		if (attribute.indexOf(ATTRIBUTE_ASSIGNMENT_OPERATOR) != -1) {
			String type = attribute.substring(0,attribute.indexOf(ATTRIBUTE_ASSIGNMENT_OPERATOR));

			return type.trim();
		} else
			return null;
	}


    public String[] getAttrValues(String attribute) {

		// Without '=', indexOf returns -1, so the whole string is taken as the value; an empty
		// value returns null.
		String value = attribute.substring(attribute.indexOf(ATTRIBUTE_ASSIGNMENT_OPERATOR) + 1, attribute.length());
		if (value.length() <= 0) return null;

		// With the default separator, "a, b" splits on the comma and is trimmed to "a" and "b";
		// any other separator is used as given.
		String[] svals = split(value, separator.equals(DEF_SEPARATOR) ? "," : separator);
		return svals;
	}



    /**
     * StringTokenizer treats each character of sep as a delimiter and drops empty tokens, so
     * "a,,b" gives "a" and "b". Each token is trimmed, and a null sep means a comma.
     */
    protected String[] split(String line, String sep) {

        if (sep == null) {
            sep = ",";
        }

        StringTokenizer st = new StringTokenizer(line, sep, false);
        int number = st.countTokens();
        ArrayList list = new ArrayList(number);

        for (int i = 0; i < number; i++) {
			String y = st.nextToken();
            list.add(i, y.trim());
        }

        return (String[]) list.toArray(new String[0]);
    }
	

	public void checkTimeout() throws RequestTimedOutException
	{
	    // Throws, with the tag's name, as soon as the request monitor reports that the current
	    // request has timed out.
	    if(RequestMonitor.isRequestTimedOut())
	    {
	        throw new RequestTimedOutException(tagNameFromClass());
	    }
	}

}
