/*
 * Implements the cfldap tag. The setters collect the tag attributes. doStartTag turns them into a
 * JNDI environment table holding the server URL, SSL mode, credentials, binary attribute list and
 * referral policy, then dispatches on the action attribute to one of the do_Action methods. A
 * query builds SearchControls, adds a critical server-side SortControl when sort is given, and
 * stores an LdapResultTable in the page context under the name attribute. Add, modify, modifyDN
 * and delete each open a DirContext, perform one directory operation and close it in a finally
 * block. split, getAttrValueType and getAttrValues parse the attribute strings, checkTimeout is
 * called between steps, and JNDI exceptions are turned into the nested ApplicationException
 * subclasses or LdapTagException.
 */
package coldfusion.tagext.net;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.InvalidTagAttributeException;

import com.sun.jndi.ldap.ctl.SortControl;
import com.sun.jndi.ldap.ctl.SortKey;
import com.sun.net.ssl.internal.ssl.Provider;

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

public class LdapTag extends GenericTag {
    
    /**
     * One shared permission object for the cfldap tag name, handed out by getPermission.
     */
    private static final GenericTagPermission tp = new GenericTagPermission("cfldap");
    
    /**
     * Defaults for the tag attributes. The instance fields below are initialised with the same
     * literal values rather than with these constants.
     */
    protected static final int DEF_START     = 1;
    protected static final int DEF_MAXROWS   = -1;
    protected static final int DEF_TIMEOUT   = 60000;
    protected static final int DEF_PORT      = 389;
    protected static final int DEF_REFERRAL  = -1;
    
    protected static final String DEF_SEPARATOR = ", ";
    protected static final String DEF_DELIMITER = ";";
    
    /**
     * Default search filter: it matches every entry that has any object class.
     */
    protected static final String DEF_FILTER    = "objectclass=*";
    
    
    /**
     * True for null or zero length; a string of only spaces counts as non-empty.
     */
    private boolean isEmpty(String s)
    {
        return ((s == null) || (s.length() == 0));
    }
    
    /**
     * Accepts a name whose first character is a letter and whose every character is a letter,
     * digit or underscore. For example "q_1" passes, while "1q" and "q-1" fail. The caller must
     * pass a non-null, non-empty string, because charAt(0) is read before any length check.
     */
    private boolean isValidName(String str)
    {
        boolean retValue = true;
        if(Character.isLetter(str.charAt(0)))
        {
            char[] charArray = str.toCharArray();
            for(int i = 0; i < str.length();i++)
            {
                if(!Character.isLetterOrDigit(charArray[i]) && charArray[i]!='_')
                {
                    // Once retValue is false, the AND keeps it false for the rest of the loop, so
                    // a single bad character decides the result.
                    retValue &=false;
                }
                else
                {
                    retValue &=true;
                }
            }
            return retValue;
        }
        else
        {
            retValue &=false;
        }
        return retValue;
    }
    
    
    /**
     * Supplies the cfldap permission object to the GenericTag machinery.
     */
    protected Permission getPermission(){
        return tp;
    }
    
    
    /**
     * This field is static, so a value set by one tag instance stays in place for every later
     * instance in the same JVM until it is assigned again.
     */
    protected static boolean clientauth = false;
    /**
     * Set when doStartTag begins; getElapsedTime measures from this value.
     */
    private long startTime = 0;
    /**
     * JNDI context factory class name, placed in the environment as the initial context factory.
     */
    public static String INITCTX = "com.sun.jndi.ldap.LdapCtxFactory";
    /**
     * Separates an attribute entry such as "cn=Ann" into its type and its values. Only the first
     * occurrence in the entry counts.
     */
    public static String ATTRIBUTE_ASSIGNMENT_OPERATOR = "=";
    
    
    private String action, query_name, attributes, dn, start, scope;
    /**
     * startrow and maxrows only affect the query action; maxrows -1 means no count limit is set.
     */
    private int startrow = 1, maxrows = -1;
    private String filter = "objectclass=*";
    private String sort, filterfile;
    private String separator = ", ";
    private String delimiter = ";";
    private String sortcontrol, modifytype;
    /**
     * Any value of 0 or below makes doStartTag ignore referrals.
     */
    private int referral = -1;
    private String secure, server;
    /**
     * Appended to server in doStartTag unless it is 0.
     */
    private int port = 389;
    private int timeout = 60000;
    private String username, password, rebind, binaryList;
    
    /**
     * searchscope receives the SearchControls scope constant chosen in do_ActionQuery.
     */
    private int searchScope, searchscope;
    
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
    
    public String getAttributes(String value) {
        return attributes;
    }
    
    public void setDn(String value) {
        dn =value;
    }
    
    public String getDn(String value) {
        return dn;
    }
    
    public void setStart(String value) {
        start =value;
    }
    
    public String getStart(String value) {
        return start;
    }
    
    public void setScope(String value) {
        scope =value;
    }
    
    public String getScope() {
        return scope;
    }
    
    public void setStartrow(int value)
    {
        startrow = value;
    }
    
    public int getStartrow()
    {
        return startrow;
    }
    
    public void setMaxrows(int value)
    {
        maxrows = value;
    }
    
    public int getMaxrows()
    {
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
    
    public String getSeparator(String value) {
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
    
    public void setPassword(String value) {
        password = value;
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
     * Milliseconds since doStartTag began. Before doStartTag runs, startTime is 0, so the result
     * is the raw current time.
     */
    public long getElapsedTime() {
        return System.currentTimeMillis()-startTime;
    }
    
    /**
     * Builds the JNDI environment and runs the requested action, returning SKIP_BODY so the tag
     * body is not evaluated. An action other than the five names checked does nothing, and a null
     * action throws NullPointerException at the first equalsIgnoreCase.
     */
    public int doStartTag () throws JspException {
        startTime = System.currentTimeMillis();
        // Add the port no. to the 'server' if a port no. is specified
        if(port != 0)
            server = server + ":" + port ;
        // The table is passed to the action method, which may overwrite the principal and
        // credentials in it while following referrals.
        Hashtable env = new Hashtable(11);
        
        // determine the use of SSL and add parameters to hashtable
        clientauth = false;
        // Modes are matched by case-insensitive prefix, so any value starting with CFSSL_BASIC
        // selects basic SSL.
        if(!isEmpty(secure)) {
            if(secure.toUpperCase().startsWith("CFSSL_BASIC".toUpperCase()))
            {
                    /*
                     * If the security is of type "CFSSL_BASIC" the naming SSl
                     * must be provided with a SSL Provider
                     */
                env.put("java.naming.security.protocol", "ssl");
                // Basic SSL connects through the default SSL socket factory and still binds with
                // simple authentication.
                env.put("java.naming.ldap.factory.socket", "javax.net.ssl.SSLSocketFactory");
                try {
                    // Loading the class first turns a missing provider into an exception here,
                    // which is reported as SSLProviderNotFoundException.
                    Class.forName("com.sun.net.ssl.internal.ssl.Provider");
                    Security.addProvider(new Provider());
                }
                catch(Exception e) {
                    throw new SSLProviderNotFoundException(this);
                }
            }
            
            else if(secure.toUpperCase().startsWith("CFSSL_CLIENT_AUTH"))
            {
                // Client-certificate mode uses EXTERNAL authentication and skips the simple-auth
                // entry below. The same flag decides how a CommunicationException is reported in
                // do_ActionQuery.
                clientauth = true;
                env.put("java.naming.security.protocol", "ssl");
                env.put("java.naming.security.authentication", "EXTERNAL");
            }
        }
        
        env.put("java.naming.factory.initial", INITCTX);
        env.put("java.naming.provider.url", "ldap://" + server);
        // Simple authentication applies to every mode except client-certificate SSL.
        if(!clientauth)
        {
            env.put("java.naming.security.authentication", "simple");
        }
        
        // The returnAsBinary list goes to JNDI unchanged, so the named attributes come back as
        // byte arrays instead of strings.
        String binStr = getReturnAsBinary();
        if (binStr != null) {
            binStr = getReturnAsBinary();
            env.put("java.naming.ldap.attributes.binary", binStr);
        }
        
        // Credentials are added only when a username is given, so a password without a username is
        // ignored.
        if(username != null)
        {
            env.put(Context.SECURITY_PRINCIPAL, username);
            if(password != null)
                env.put(Context.SECURITY_CREDENTIALS, password);
        }
        
        // For example, referral=3 follows referrals with a hop limit of "3", while 0 or -1 ignores
        // them.
        if(referral <= 0)
            env.put("java.naming.referral","ignore");
        else
        {
            env.put("java.naming.referral","follow");
            env.put("java.naming.ldap.referral.limit", Integer.toString(referral));
        }
        
        // Stops before any network work if the request has already timed out.
        checkTimeout();
        
        // call different methods according to the action type
        if(action.equalsIgnoreCase("Query"))
            do_ActionQuery(env);
        else if(action.equalsIgnoreCase("add"))
            do_ActionAdd(env);
        else if(action.equalsIgnoreCase("modify"))
            do_ActionModify(env);
        else if(action.equalsIgnoreCase("modifyDN"))
            do_ActionModifyDN(env);
        else if(action.equalsIgnoreCase("delete"))
            do_ActionDelete(env);
        
        return SKIP_BODY;
    }
    
    /**
     * Method to query the LDAP server
     */
    public void do_ActionQuery(Hashtable env) throws JspException
    {
        // An empty scope means SUBTREE. An unrecognised scope word leaves searchscope at whatever
        // value it already held.
        if(!isEmpty(scope)) {
            if(scope.equalsIgnoreCase("SUBTREE"))
                searchscope = SearchControls.SUBTREE_SCOPE;
            else if(scope.equalsIgnoreCase("BASE"))
                searchscope = SearchControls.OBJECT_SCOPE;
            else if(scope.equalsIgnoreCase("ONELEVEL"))
                searchscope = SearchControls.ONELEVEL_SCOPE;
        } else
            searchscope = SearchControls.SUBTREE_SCOPE;
        // The name becomes a page attribute key, so it is checked before any connection is made.
        if(!isValidName(query_name))
        {
            throw new InvalidTagAttributeException("CFLDAP", "name",query_name);
        }
        LdapContext ctx;
        
        boolean moreReferrals;
        NamingEnumeration results;
        try {
            SearchControls ctls = new SearchControls();
            // Requests the bound objects as well as the attributes in each search result.
            ctls.setReturningObjFlag(true);
            ctls.setSearchScope(searchscope);
            
            // Only a literal "*" asks for every attribute. Any other comma list limits both the
            // returned attributes and the result columns.
            if(!"*".equals(attributes))
                ctls.setReturningAttributes(split(attributes, ","));
            
            // The limit covers the rows before startrow, the requested rows and one more. For
            // example, startrow 1 and maxrows 10 give a count limit of 12.
            if(maxrows != -1)
                ctls.setCountLimit(startrow + maxrows + 1);
            
            // Zero leaves the time limit unset; SearchControls takes the value in milliseconds.
            if(timeout != 0)
                ctls.setTimeLimit(timeout);
            
            
            if(!isEmpty(sort)){
                String sa;
                // The sort string is split on commas and trimmed, giving one SortKey slot per
                // attribute.
                String[] sortattribs = split(sort, ",");
                SortKey[] sk = new SortKey[sortattribs.length];
                boolean sortOrder = true;
                
                int sp,j,length;
                
                // If Sring specified for sortcontrol string specifying
                // either asc or desc or both etc
                if(!isEmpty(sortcontrol)){
                    // The sortcontrol words set a single order that applies to every sort key.
                    String[] sortcontrols = split(sortcontrol, ",");
                    checkTimeout();
                    length = sortcontrols.length;
                    // At most two sort keywords are allowed, e.g. "asc,nocase". NOCASE is accepted
                    // but changes nothing. Any word other than ASC, DESC or NOCASE raises
                    // LdapSortException.
                    if(length>2)
                        throw new InvalidTagAttributeException("CFLDAP", "sortcontrol",sortcontrol);
                    for(j = 0; j < length; j++){
                        if(sortcontrols[j].equalsIgnoreCase("ASC"))
                            sortOrder = true;
                        else if(sortcontrols[j].equalsIgnoreCase("DESC"))
                            sortOrder = false;
                        else if (!sortcontrols[j].equalsIgnoreCase("NOCASE"))
                            throw new LdapSortException(this, sort);
                    }
                    
                    // Each sort attribute is cut at its first space, so "cn asc" becomes key "cn"
                    // and its suffix is ignored in favour of sortcontrol. "dn" is mapped to NAME.
                    for(int m = 0; m < sortattribs.length; m++){
                        sa = sortattribs[m];
                        if(sa.equalsIgnoreCase("dn")) sa="NAME";
                            sp = sa.indexOf(" ");
                        if(sp > 0) sa = sa.substring(0,sp);
                            sk[m] = new SortKey(sa, sortOrder, null);
                    }
                }
                else{
                    checkTimeout();
                    
                    // if string of form "name asc, country desc etc"
                    String sortattr ;
                    int slen ;
                    // Without sortcontrol, each entry may end in DESC or ASC. For example, "sn
                    // desc" gives key "sn" descending, and "cn" alone gives ascending.
                    for(int i = 0 ; i < sortattribs.length; i++){
                        sortattr = sortattribs[i];
                        slen = sortattr.length();
                        
                        // The length checks require at least one character before the keyword, so
                        // a bare "desc" is treated as an attribute name sorted ascending.
                        if((slen >4) && (sortattr.substring(sortattr.length()-4, sortattr.length()).equalsIgnoreCase("DESC"))){
                            sortOrder = false;
                            sortattr = sortattr.substring(0,sortattr.length()-4).trim();
                        }
                        else if((slen >3) && (sortattr.substring(sortattr.length()-3,
                            sortattr.length()).equalsIgnoreCase("ASC"))){
                                sortOrder = true;
                                sortattr = sortattr.substring(0,sortattr.length()-3).trim();
                            }
                            
                            else { sortOrder = true; sortattr = sortattr.trim();}
                                
                        if(sortattr.trim().equalsIgnoreCase("dn")) sortattr="NAME";
                        // Every key is built with the order parsed from its own attribute.
                        sk[i] = new SortKey(sortattr, sortOrder, null);
                    }
                }
                try
                {
                    ctx = new InitialLdapContext(env, null);
                }
                catch(UnknownHostException e){
                    // retry the connection once
                    ctx = new InitialLdapContext(env, null);
                }
                try {
                        moreReferrals = true;
                       try{
                            // Control.CRITICAL makes the server fail the search if it cannot sort,
                            // rather than return unsorted results. An IOException while encoding
                            // the keys is reported as LdapSortException.
                            Control[] ctxCtls = { new SortControl(sk, Control.CRITICAL)};
                            ctx.setRequestControls(ctxCtls);
                            ctxCtls = null;
                        }
                       catch(IOException e){
                           throw new LdapSortException(this,sort);
                       }
                        // Each ReferralException replaces ctx with the referral context and closes
                        // the old one, so the finally block closes whichever context is current.
                        while (moreReferrals){
                            try {
                                     results = ctx.search(start, filter, ctls);
                                     ctls = null;
                                     
                                     String[] columns = {"NAME", "VALUE"};
                                     if(!"*".equals(attributes))
                                         columns = split(attributes, ",");
                                     
                                     checkTimeout();
                                     LdapResultTable table = new LdapResultTable();
                                     // LdapResultTable reads the enumeration using the column
                                     // list, the paging values, the start DN and the separator.
                                     table.populate(results, columns, maxrows, startrow,
                                         start, separator);
                                     pageContext.setAttribute(query_name, table);
                                     table = null;
                                     moreReferrals = false;
                            }
                            catch (ReferralException e) {
                                if (moreReferrals) {
                                    // Each referral hop binds as principal "anonymous" with an
                                    // empty credential. These writes go into the same env table
                                    // the caller passed in.
                                    env.put(Context.SECURITY_PRINCIPAL, "anonymous");
                                    env.put(Context.SECURITY_CREDENTIALS, "");
                                    LdapContext oldCtx = ctx;
                                    ctx = ((LdapContext)e.getReferralContext(env));
                                    oldCtx.close();
                                }
                           }
                        }
                } finally {
                        ctx.close();
                }
            } else {
                checkTimeout();
                // Without sort, no request controls are needed, so a plain DirContext is used.
                DirContext ictx = new InitialDirContext(env);
                try {
                
                moreReferrals = true;
                while(moreReferrals) {
                    try {
                        results = ictx.search(start, filter, ctls);
                        String[] columns = {"NAME", "VALUE"};
                        if(!"*".equals(attributes))
                            columns = split(attributes, ",");
                        
                        checkTimeout();
                        LdapResultTable table = new LdapResultTable();
                        table.populate(results, columns, maxrows, startrow,
                            start, separator);
                        pageContext.setAttribute(query_name, table);
                        moreReferrals = false;
                    }
                    catch (ReferralException e) {
                        if (moreReferrals) {
                            env.put(Context.SECURITY_PRINCIPAL, "anonymous");
                            env.put(Context.SECURITY_CREDENTIALS, "");
                            DirContext oldCtx = ictx;
                            // The referral context is cast to LdapContext and held as a
                            // DirContext.
                            ictx = ((LdapContext)e.getReferralContext(env));
                            oldCtx.close();
                        }
                    }
                }
                } finally {
                ictx.close();
                }
            }
        }
        catch(InvalidSearchControlsException e) {
            // Invalid search controls are also reported against the filter attribute.
            throw new InvalidTagAttributeException("CFLDAP", "filter", filter);
        }
        catch(InvalidSearchFilterException e) {
            throw new InvalidTagAttributeException("CFLDAP", "filter", filter);
        }
        catch(OperationNotSupportedException e) {
            throw new LdapTagException("sort :" + e.getMessage());
        }
        catch (CommunicationException e) {
            // With client-certificate SSL, a communication failure is reported as an invalid
            // client certificate; otherwise it is reported as an unknown host.
            if(clientauth) {
                e.printStackTrace();
                throw new InvalidClntCertException(this);
            }
            else
                throw new UnknownHostException(this);
        }
        catch (PartialResultException e) {
            // Partial results are reported the same way as a failed authentication.
            throw new InvalidCredentialsException(this);
        }
        catch (AuthenticationException e) {
            throw new InvalidCredentialsException(this);
        }
        catch(NamingException e) {
            // Catch order matters here. Every more specific NamingException subclass above is
            // caught first, and anything left becomes LdapTagException with the "query :" prefix
            // and the JNDI message.
            throw new LdapTagException("query :" + e.getMessage());
        }
    }
    
    
    
    /**
     * Method to add directory information
     */
    public void do_ActionAdd(Hashtable env) throws JspException
    {
        try
        {
            DirContext ctx = new InitialDirContext(env);
            try {
            String attr;
            // attributes must be non-null here, because split passes it straight to
            // StringTokenizer.
            String[] attrs = split(attributes, delimiter);
            int attrs_len = attrs.length;
            Attributes attrib = new BasicAttributes();
            String attrtype;
            String[] attrvals;
            
            for(int i = 0; i < attrs_len; i++) {
                attr = attrs[i];
                attrtype = getAttrValueType(attr);
                attrvals = getAttrValues(attr);
                
                Attribute ba = new BasicAttribute(attrtype);
                // A null values array (nothing after "=") adds the attribute with no values.
                for(int j = 0; attrvals != null && j < attrvals.length; j++) {
                    checkTimeout();
                    ba.add(attrvals[j]);
                }
                attrib.put(ba);
            }
            // createSubcontext adds the entry. A dn that already exists surfaces as
            // NameAlreadyBoundException.
            ctx.createSubcontext(dn, attrib);
            } finally {
            ctx.close();
            }
        }
        catch (NameAlreadyBoundException e) {
            // Reported as LdapDuplicateDNException carrying the dn that was passed.
            throw new LdapDuplicateDNException(this, dn);
        }
        catch (InvalidAttributesException e) {
            throw new InvalidTagAttributeException("CFLDAP", "attributes", attributes);
        }
        catch (NamingException e) {
            throw new LdapTagException("add :" + e.getMessage());
        }
    }
    
    
    
    /**
     * Method to modify directory information
     */
    public void do_ActionModify(Hashtable env) throws JspException
    {
        try
        {
            DirContext ctx = new InitialDirContext(env);
            try {
            String attr;
            String attrtype;
            String[] attrvals;
            String[] attrs = split(attributes, delimiter);
            int attrs_len = attrs.length;
            int count = 0;
            // The first pass sizes the array: one slot per value, or one slot for an attribute
            // with no values. For example, "mail=a,b;cn=" counts 2 + 1 = 3 slots.
            for(int i = 0; i< attrs_len; i++)
            {
                if(getAttrValues(attrs[i]) != null)
                {
                    for(int j =0; j < getAttrValues(attrs[i]).length; j++)
                        count++;
                }
                else
                {
                    count++;
                }
            }
            ModificationItem[] mods = new ModificationItem[count];
            Attribute mod0 = null;
            int k=0;
            for(int i = 0; i < attrs_len; i++)
            {
                attr = attrs[i];
                // REPLACE, or no modifytype at all, replaces the attribute with its first value
                // and then adds each further value. So "mail=a,b" becomes REPLACE mail=a followed
                // by ADD mail=b. With no values, the empty replacement removes the attribute.
                if(isEmpty(modifytype) || (modifytype.equalsIgnoreCase("REPLACE")))
                {
                    attrtype = getAttrValueType(attr);
                    attrvals = getAttrValues(attr);
                    checkTimeout();
                    if(attrvals == null)
                        mod0 = new BasicAttribute(attrtype);
                    else
                        mod0 = new BasicAttribute(attrtype, attrvals[0]);
                    mods[k] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, mod0);
                    k++;
                    if((attrvals != null) && attrvals.length > 1)
                    {
                        for(int j = 1; j < (attrvals.length); j++)
                        {
                            checkTimeout();
                            mod0 = new BasicAttribute(attrtype, attrvals[j]);
                            mods[k] = new ModificationItem(DirContext.ADD_ATTRIBUTE, mod0);
                            k++;
                        }
                    }
                }
                else if (modifytype.equalsIgnoreCase("ADD"))
                {
                    // ADD makes one item per value; with no values, an attribute with no values is
                    // added.
                    attrtype = getAttrValueType(attr);
                    attrvals = getAttrValues(attr);
                    if(attrvals == null)
                        mods[k++] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(attrtype));
                    else
                    for(int j = 0; j < (attrvals.length); j++)
                    {
                        checkTimeout();
                        mod0 = new BasicAttribute(attrtype, attrvals[j]);
                        mods[k] = new ModificationItem(DirContext.ADD_ATTRIBUTE, mod0);
                        k++;
                    }
                }
                else if (modifytype.equalsIgnoreCase("DELETE"))
                {
                    // DELETE removes each listed value, or the whole attribute when no values are
                    // given. An entry without "=" has a null type and its text is used as the
                    // attribute id, so a plain "mail" removes the whole mail attribute.
                    attrtype = getAttrValueType(attr);
                    attrvals = getAttrValues(attr);
                    if(attrvals == null)
                        mods[k++] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(attrtype));
                    else
                    for(int j = 0; j < (attrvals.length); j++)
                    {
                        checkTimeout();
                        if (attrtype != null)
                            mod0 = new BasicAttribute(attrtype, attrvals[j]);
                        else
                            mod0 = new BasicAttribute(attrvals[j]);
                        mods[k] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, mod0);
                        k++;
                    }
                }
                else
                    throw new InvalidTagAttributeException("CFLDAP", "modifytype", modifytype);
            }
            // All items go in one call, applied in array order: each REPLACE comes before the ADD
            // items for its extra values.
            ctx.modifyAttributes(dn, mods);
            } finally {
            ctx.close();
            }
        }
        catch (AttributeModificationException e) {
            // Both failure kinds become LdapTagException with the "modify :" prefix.
            throw new LdapTagException("modify :" + e.getMessage());
        }
        catch (NamingException e) {
            throw new LdapTagException("modify :" + e.getMessage());
        }
    }
    
    
    
    /**
     * Method to modify distinguished names of LDAP directory entries
     */
    public void do_ActionModifyDN(Hashtable env) throws JspException
    {
        try
        {
            checkTimeout();
            DirContext ctx = new InitialDirContext(env);
            try {
            ctx.rename(dn, attributes);
            } finally {
            ctx.close();
            }
        }
        catch (NameAlreadyBoundException e) {
            // A new name that already exists is reported with the old dn.
            throw new LdapDuplicateDNException(this, dn);
        }
        catch (NamingException e) {
            throw new LdapTagException("modifyDN :" + e.getMessage());
        }
    }
    
    
    
    /**
     * Method to delete directory entry
     */
    public void do_ActionDelete(Hashtable env) throws JspException
    {
        try
        {
            checkTimeout();
            DirContext ctx = new InitialDirContext(env);
            try {
            ctx.destroySubcontext(dn);
            } finally {
            ctx.close();
            }
        }
        catch (NameNotFoundException e) {
            throw new LdapInvalidDNException(this, dn);
        }
        catch (NamingException e) {
            throw new LdapTagException("delete :" + e.getMessage());
        }
    }
    
    
    
    /**
     * Returns the trimmed attribute type before the assignment operator, or null if there is none.
     */
    public String getAttrValueType(String attribute)
    {
        if(attribute.indexOf(ATTRIBUTE_ASSIGNMENT_OPERATOR) != -1)
        {
            // For example, " cn = Ann" gives "cn".
            String type = attribute.substring(0, attribute.indexOf(ATTRIBUTE_ASSIGNMENT_OPERATOR));
            return type.trim();
        }
        else
            return null;
    }
    /**
     * Returns the values after the assignment operator split by the separator, or null if empty.
     */
    public String[] getAttrValues(String attribute)
    {
        String value = attribute.substring(attribute.indexOf(ATTRIBUTE_ASSIGNMENT_OPERATOR) + 1, attribute.length() );
        if(value.length()<=0)
            return null;
        // While separator is the default ", ", values are split on "," alone and then trimmed, so
        // "mail=a, b" gives "a" and "b". A custom separator has each of its characters used as a
        // delimiter.
        String[] svals =  split(value, separator.equals(DEF_SEPARATOR) ? "," : separator);
        return svals;
    }
    
    
    
    /**
     * This method will take the delimited string and return the list of string
     */
    protected String[] split(String line, String sep) {
        if (sep == null) sep = ",";
        StringTokenizer st = new StringTokenizer(line, sep, false);
        int number = st.countTokens();
        ArrayList L = new ArrayList(number);
        for(int i = 0; i < number; i++ ) {
            L.add(i, st.nextToken().trim());
        }
        return (String[])L.toArray(new String[0]);
    }
    
    
    /**
     * Throws RequestTimedOutException, named after this tag, once RequestMonitor reports the
     * request as timed out. The actions call it between their steps.
     */
    public void checkTimeout() throws RequestTimedOutException {
        if(RequestMonitor.isRequestTimedOut())
            throw new RequestTimedOutException(tagNameFromClass());
    }

    /**
     * Raised by a query when a CommunicationException occurs outside client-certificate mode. It
     * keeps a reference to the tag that raised it.
     */
    public static class UnknownHostException extends ApplicationException {

        private final LdapTag ldapTag;

        public UnknownHostException(LdapTag ldapTag) {
            this.ldapTag = ldapTag;
        }
    }

    /**
     * Raised when a query fails with AuthenticationException or PartialResultException.
     */
    public static class InvalidCredentialsException extends ApplicationException {

        private final LdapTag ldapTag;

        public InvalidCredentialsException(LdapTag ldapTag) {
            this.ldapTag = ldapTag;
        }
    }

    /**
     * Raised when a query hits a communication failure in client-certificate mode.
     */
    public static class InvalidClntCertException extends ApplicationException {

        private final LdapTag ldapTag;

        public InvalidClntCertException(LdapTag ldapTag) {
            this.ldapTag = ldapTag;
        }
    }

    /**
     * Raised when the SSL provider class cannot be loaded or registered.
     */
    public static class SSLProviderNotFoundException extends ApplicationException {

        private final LdapTag ldapTag;

        public SSLProviderNotFoundException(LdapTag ldapTag) {
            this.ldapTag = ldapTag;
        }
    }

    /**
     * Carries an attribute name alongside the tag that raised it.
     */
    public static class LdapTagAttributeException extends ApplicationException {

        private String attr;
        private final LdapTag ldapTag;

        public LdapTagAttributeException(LdapTag ldapTag, String attr) {
            this.ldapTag = ldapTag;
            this.attr = attr;
        }

        public String getAttr() {
            return attr;
        }
    }

    /**
     * Raised by add and modifyDN when the target name already exists. getDn returns the dn as it
     * was passed.
     */
    public static class LdapDuplicateDNException extends ApplicationException {

        private String dn;
        private final LdapTag ldapTag;

        public LdapDuplicateDNException(LdapTag ldapTag, String dn) {
            this.ldapTag = ldapTag;
            this.dn = dn;
        }

        public String getDn() {
            return dn;
        }
    }

    /**
     * Raised by delete when the dn is not found.
     */
    public static class LdapInvalidDNException extends ApplicationException {

        private String dn;
        private final LdapTag ldapTag;

        public LdapInvalidDNException(LdapTag ldapTag, String dn) {
            this.ldapTag = ldapTag;
            this.dn = dn;
        }

        public String getDn() {
            return dn;
        }
    }

    /**
     * Raised for an unknown sortcontrol word, or when the sort control cannot be encoded. It holds
     * the raw sort string.
     */
    public static class LdapSortException extends ApplicationException {

        private String sort;
        private final LdapTag ldapTag;

        public LdapSortException(LdapTag ldapTag, String sort) {
            this.ldapTag = ldapTag;
            this.sort = sort;
        }

        public String getSort() {
            return sort;
        }
    }
}
