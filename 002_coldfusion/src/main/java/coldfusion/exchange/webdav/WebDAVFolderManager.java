/*
 * Works out and uses the Exchange folder URLs for one WebDAV connection. The constructor builds
 * the folder URL map in one of two ways: it turns the login info's explicit name mapping into
 * URLs, or, for a non-English server, it takes a map cached per connection or fetches one with a
 * PROPFIND. The get*FolderUrl methods read that map and fall back to English folder names under
 * the resource URL. Requests share one lazily created HttpClient. The reflective executors escape
 * braces in the URI and retry once with a fully encoded href, while getFolders runs an Exchange
 * SQL SEARCH and recurses into subfolders.
 */
package coldfusion.exchange.webdav;

import coldfusion.exchange.ExchangeFolderInfo;
import coldfusion.log.CFLogs;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.ResponseEntity;
import org.apache.webdav.lib.methods.DeleteMethod;
import org.apache.webdav.lib.methods.PropFindMethod;
import org.apache.webdav.lib.methods.SearchMethod;
import org.apache.webdav.lib.methods.XMLResponseMethodBase;

/**
 * Subclasses reach the server through getHttpClient and the execute helpers, and find folders
 * through the get*FolderUrl and get*FolderName methods.
 */
public class WebDAVFolderManager implements WebDAVConstants 
{
    protected WebDAVConnection   connection   = null;
    /**
     * Created on the first getHttpClient call and reused after that.
     */
    protected HttpClient         client       = null;
    protected WebDAVLoginInfo    loginInfo    = null;
    /**
     * Stays null when the server language is English and no name mapping was given, so every
     * folder getter falls back to its English default.
     */
    private Map folderUrlMapping = null;
    /**
     * Cache for getInboxFolderName; it stays valid because folderUrlMapping is only assigned in
     * the constructor.
     */
    private String inboxFolderName = null;
    
    protected WebDAVFolderManager( WebDAVConnection con ) 
    {                
        // connection and loginInfo must be set first, because createFolderUrlMapping and
        // getFolderUrlMappingFromExchangeServer read them.
        connection = con;
        loginInfo = (WebDAVLoginInfo)con.getLoginInfo() ;         
        // mapping given for folder urls
        Map folderMapping = loginInfo.getFolderNameMapping();
        
        // An explicit mapping wins and always replaces the cached entry for this connection.
        // English servers with no mapping skip the cache and the network entirely.
        if(folderMapping != null) {            
            // Transform folder name mapping into url mapping
            folderUrlMapping = createFolderUrlMapping(folderMapping);
            FolderMappingCache.getInstance().putFolderMapping(con, folderUrlMapping);
        }
        else if(!loginInfo.isEnglishExchangeServer()) {
            folderUrlMapping = FolderMappingCache.getInstance().getFolderMapping(con);
            if(folderUrlMapping==null) {
                // not cached, so fetch it from exchange server
                folderUrlMapping = getFolderUrlMappingFromExchangeServer();
                FolderMappingCache.getInstance().putFolderMapping(con, folderUrlMapping);
            }
        }
        
    }
    
    protected HttpClient getHttpClient() throws Throwable     
    {
        // Only the first call builds the client; later calls return the same instance, so proxy
        // settings are applied once.
        if( client != null )
            return client;            
        HttpURL url = connection.webDavResource.getHttpURL();            
        client = connection.webDavResource.getSessionInstance(url) ;             
        // The proxy is set only when both values are given; WebDAVLoginInfo's proxyPort defaults
        // to -1, which means unset.
        if( loginInfo.getProxyHost() != null && loginInfo.getProxyPort() != -1 )
        {
            HostConfiguration hostConfig = client.getHostConfiguration() ;
            hostConfig.setProxy(loginInfo.getProxyHost(), loginInfo.getProxyPort() );
        }
        return client;        
    }
        
    /**
     * Only a string that parses to the integer 1 gives true. For example "1" gives true, while
     * "0", "2", "yes" and null all give false, because Integer.parseInt throws
     * NumberFormatException on null and non-numeric text.
     */
    protected static boolean stringToBoolean(String intValue) 
    {
        try
        {
            int i = Integer.parseInt(intValue);            
            switch( i )
            {
                case 1:
                    return true;                
                default:
                    return false;
            }
        }
        catch( NumberFormatException e )
        {
            return false;
        }       
    }
    
    /**
     * Escapes only '<', '>' and '&', so text can sit inside an XML element. For example "a<b&c"
     * becomes "a&lt;b&amp;c". Quotes are left as they are, so the result is not fit for attribute
     * values.
     */
    protected String encodeXMLContent( String xmlData )
    {
        StringBuffer buf = new StringBuffer();        
        for( int i=0; i < xmlData.length(); i++ )
        {
            char aChar = xmlData.charAt(i);
            if( aChar == '<' )
                buf.append("&lt;");
            else if( aChar == '>' )
                buf.append("&gt;");
            else if( aChar == '&' )
                buf.append("&amp;");            
            else
                buf.append(aChar);
        }        
        return buf.toString();    
    }

    protected void deleteAtHref( String href ) throws Throwable
    {        
        // The retry flag is true, so an href that the library rejects is tried once more in fully
        // encoded form.
        int code = executeWebDAVMethod( DeleteMethod.class, getHttpClient(), href, null, true);        
        // Any status from 200 to 300 inclusive counts as success; any other status becomes a
        // WebDAVExceptions with category 2 and the HTTP code.
        if( code >= 200 && code <= 300 )
            return;
        throw new WebDAVExceptions( 2, code, null, "Error deleting a contact" );        
    }
    
    protected int executeWebDAVMethod( Class methodClass, HttpClient client, String uri, 
    									String requestContent, boolean retry) throws Throwable
    {
        // Only the status code is kept; callers that need the parsed responses call the helper
        // directly for the method object.
        Object[] results = executWebDAVMethodHelper(methodClass, client, uri, requestContent, retry);
        return ((Integer)results[0]).intValue();        
    }
    
    /**
     * Returns {Integer status, executed method}. If the library rejects the URI, through
     * IllegalArgumentException or a constructor's InvocationTargetException, the call is retried
     * once with a fully encoded href. The retry happens only when the retry flag is set.
     */
    protected Object[] executWebDAVMethodHelper( Class methodClass, HttpClient client, String uri, 
    											 String requestContent, boolean retry) throws Throwable
    {
        if( methodClass.isAssignableFrom(XMLResponseMethodBase.class) )
            throw new IllegalArgumentException();
        
        try
        {
            // Braces are escaped before the method is built. On retry this already escaped URI is
            // the one passed to Utils.getEncodedHref, and the second encodeUrl pass changes
            // nothing because no braces remain.
            uri = encodeUrl(uri);
            
            // The class needs a public constructor that takes a String. NoSuchMethodException is
            // not caught, so it goes straight to the caller without a retry.
            Constructor ct = methodClass.getConstructor(new Class[] {String.class});
            // Reflection wraps any exception the constructor throws, such as a rejected URI, in
            // InvocationTargetException, which the catch below handles.
            XMLResponseMethodBase method = (XMLResponseMethodBase)ct.newInstance(new Object[]{uri});                                
            if( requestContent != null )
                method.setRequestBody(requestContent);
            // The method is executed on the passed client, not necessarily on the cached one.
            int code = client.executeMethod(method);                        
            return new Object[]{new Integer(code), method};
        }
        catch(IllegalArgumentException | InvocationTargetException e)
        {
            if( !retry )
                throw e;
            // Passing false limits the recursion to one retry. A second failure is rethrown to the
            // caller.
            return executWebDAVMethodHelper(methodClass, client, Utils.getEncodedHref(uri), requestContent, false);
        }
    }

    // escapes curly braces in the url
    private String encodeUrl(String uri) {
        StringBuffer buf = new StringBuffer();

        for( int i=0; i < uri.length(); i++ ) {
            char aChar;
            if( (aChar = uri.charAt(i)) == '{' ) {
                buf.append("%7B");
            }
            else if( aChar == '}' ) {
                buf.append("%7D");
            }
            else
                buf.append(aChar);
        }
        
        return buf.toString();
    }
    
    /**
     * Works like executWebDAVMethodHelper for any HttpMethod class, with the same brace escaping
     * and single encoded retry, but it sends no request body.
     */
    protected Object[] executeHttpMethod(Class methodClass, HttpClient client, String uri, boolean retry) throws Throwable
    {
        if( methodClass.isAssignableFrom(HttpMethod.class) )
            throw new IllegalArgumentException();
        
        try
        {
            uri = encodeUrl(uri);

            Constructor ct = methodClass.getConstructor(new Class[] {String.class});
            HttpMethod method = (HttpMethod)ct.newInstance(new Object[]{uri});                               
            int code = client.executeMethod(method);                        
            return new Object[]{new Integer(code), method};
        }
        catch(IllegalArgumentException | InvocationTargetException e)
        {
            if( !retry )
                throw e;
            return executeHttpMethod(methodClass, client, Utils.getEncodedHref(uri), false);
        }
    }
        
    public ArrayList getFolders(WebDAVConnection con, String folderName, boolean recurse) throws Throwable 
    {
        // The search always targets the mailbox root URL, and the folder to scan is named inside
        // the SQL scope. For example, folderName "Inbox/Sub" scopes to "<exchange url>/" + encoded
        // "Inbox/Sub" + "/".
        String searchPath = loginInfo.getExchangeUrl()+"/";
        String searchFolderUrl = searchPath;
        
        // A null or blank folderName scans the mailbox root itself.
        if( folderName != null && folderName.trim().length() > 0 )
            searchFolderUrl = searchPath + Utils.getEncodedHref(folderName) + "/";
                
        String sql = "<?xml version=\"1.0\"?>" +
                     "<D:searchrequest xmlns:D = \"DAV:\">" +
                     "   <D:sql>";
        // The SELECT aliases the href and size properties as folderURL and folderSize, the local
        // names matched in the response loop below.
        sql += " SELECT \"DAV:href\" as folderURL,  \"http://schemas.microsoft.com/exchange/foldersize\" as folderSize";
        sql += " FROM SCOPE('hierarchical traversal of \""+searchFolderUrl+"\"')";
        sql += " </D:sql>" +
                "  </D:searchrequest>";

        SearchMethod method = new SearchMethod(searchPath, sql);
        // Depth 1 together with hierarchical traversal returns the folders under the scope, one
        // response entity per folder.
        method.setRequestHeader(new Header("Depth", "1" ));
        method.setRequestHeader(new Header("Translate", "f"));

        HttpClient client = getHttpClient();
        int code = client.executeMethod( method );
        if( code >= 200 && code <= 300 )
        {
            Enumeration enm = method.getResponses();
            ArrayList subFolders = new ArrayList();
            // Each response entity becomes one ExchangeFolderInfo. Entities that yield no folder
            // name are dropped.
            while( enm.hasMoreElements() )
            {
                Object obj = enm.nextElement();
                ResponseEntity entity = (ResponseEntity)obj;
                ExchangeFolderInfo folderInfo = new ExchangeFolderInfo();
                String name = null;
                Enumeration enm1 = entity.getProperties();
                while (enm1.hasMoreElements())
                {    
                    BaseProperty prop = (BaseProperty)enm1.nextElement();                    
                    String propName = prop.getLocalName();
                    String propValue = prop.getPropertyAsString();
                    
                    if( propValue == null || propValue.length() == 0 )
                        continue;
                    
                    if( propName.equals("folderURL") )
                    {
                        try
                        {
                            // The href arrives URL-encoded. If decoding fails, the raw value is
                            // kept and used for the name, path and URL.
                            propValue = java.net.URLDecoder.decode(propValue, "UTF-8");
                        }
                        catch( Exception ue ) 
                        { }
                        
                        name = extractFolderName(propValue);                          
                        folderInfo.setFolderName(name);
                        folderInfo.setFolderPath(extractFolderPath(propValue));
                        folderInfo.setFolderUrl(propValue);                        
                    }
                    else if (propName.equals("folderSize") && name != null )
                    {                        
                        folderInfo.setFolderSize(Integer.parseInt(propValue));
                    }
                }
                if( name != null )
                {
                    String folderPath = folderInfo.getFolderPath();
                    // Recursion uses the path relative to the mailbox, so each subfolder costs
                    // another SEARCH request and the call nests as deep as the folder tree.
                    if( recurse && folderPath != null )
                      folderInfo.setSubFolders(getFolders(con, folderPath, recurse));
                    subFolders.add(folderInfo);
                }
                
            }
            // An empty result returns null, not an empty list, so callers and setSubFolders must
            // handle null.
            return subFolders.size() == 0 ? null : subFolders; 
        }
        else
        {
            throw new WebDAVExceptions( 2, code, null, "Error getting appointments" );
        }
    }
    
    /**
     * Returns the last path segment after dropping one trailing slash. For example
     * ".../exchange/jdoe/Inbox/Sub/" gives "Sub". The URL must be non-empty, which the empty-value
     * check in getFolders ensures.
     */
    private String extractFolderName( String folderUrl )
    {
        String mailBoxName = loginInfo.getMailBoxName();
        int i1 = folderUrl.indexOf( mailBoxName + "/" );
        i1 += mailBoxName.length() + 1;                
        String tmpUrl = folderUrl;
        //if tmpUrl ends with a '/' then remove the '/'. 
        if(folderUrl.charAt(folderUrl.length()-1)=='/') {
            tmpUrl = folderUrl.substring(0,folderUrl.length()-1);
        }
        int index = tmpUrl.lastIndexOf("/");
        if( index < 0 )
            return null;
        else
            return tmpUrl.substring(index+1);
    }
    
    private String extractFolderPath( String folderUrl )
    {
        // folderUrl is of the form <server>/exchange/<mailbox>/<folder path>
        // and may end with '/' ...remove it 
        String exchangeUser = "exchange/" + loginInfo.getMailBoxName() + "/";
        String tmpUrl = folderUrl;
        if(folderUrl.charAt(folderUrl.length()-1)=='/') {
            tmpUrl = folderUrl.substring(0,folderUrl.length()-1);
        }        
        int index = tmpUrl.indexOf(exchangeUser);
        if( index < 0 )
            return null;
        else
            return tmpUrl.substring(index+exchangeUser.length());
    }
    
    /**
     * Transforms given <code>folderNameMapping</code> to url mapping
     * For ex : inbox = Oposteingang  will be transformed into
     *          inbox = &lt;resource url&gt;/Oposteingang
     */
    private Map createFolderUrlMapping(Map nameMap) {
        HashMap folderUrlMap = new HashMap();
        Map folderNameMap = new HashMap();
        // Keys are lowercased first, so "Inbox", "INBOX" and "inbox" all match. If two keys differ
        // only in case, whichever the iterator reaches last wins.
        Iterator it = nameMap.keySet().iterator();
        while(it.hasNext()) {
            Object key = it.next();
            folderNameMap.put(key.toString().toLowerCase(), nameMap.get(key));
        }
        // Only the six known folder keys are copied; any other key in the caller's map is dropped.
        // Each value is appended after a slash to the resource URL.
        Object folderName = folderNameMap.get("inbox");
        if(folderName!=null) { 
            folderUrlMap.put("inbox", connection.webDavResource.getHttpURL().toString() + "/" + folderName);
        }
        
        folderName = folderNameMap.get("calendar");
        if(folderName!=null) {
            folderUrlMap.put("calendar", connection.webDavResource.getHttpURL().toString() + "/" + folderName);
        }
        
        folderName = folderNameMap.get("contacts");
        if(folderName!=null) {
            folderUrlMap.put("contacts", connection.webDavResource.getHttpURL().toString() + "/" + folderName);
        }
        
        folderName = folderNameMap.get("tasks");
        if(folderName!=null) {
            folderUrlMap.put("tasks", connection.webDavResource.getHttpURL().toString() + "/" + folderName);
        }
        
        folderName = folderNameMap.get("drafts");
        if(folderName!=null) {
            folderUrlMap.put("drafts", connection.webDavResource.getHttpURL().toString() + "/" + folderName);
        }
        
        folderName = folderNameMap.get("deleteditems");
        if(folderName!=null) {
            folderUrlMap.put("deleteditems", connection.webDavResource.getHttpURL().toString() + "/" + folderName);
        }
        
        return folderUrlMap;
    }
    
    /**
     * If FolderNameMapping is not specified and if it is not English Exchange server, then
     * folder Url mapping is taken from Exchange server by firing a PROPFIND for folder Urls
     */
    private Map getFolderUrlMappingFromExchangeServer() {
        // Requests the httpmail properties that hold each special folder's URL, so a localized
        // server reports its own folder names.
        StringBuffer query = new StringBuffer("<?xml version=\"1.0\" ?>");
        query.append("<a:propfind xmlns:a=\"DAV:\" xmlns:n0=\"urn:schemas:httpmail:\">");
        query.append("    <a:prop>");
        query.append("        <n0:calendar></n0:calendar>");
        
        query.append("        <n0:contacts></n0:contacts>");
        
        query.append("        <n0:inbox></n0:inbox>");
        
        query.append("        <n0:drafts></n0:drafts>");
        
        query.append("        <n0:tasks></n0:tasks>");
        query.append("    </a:prop>");
        query.append("</a:propfind>");
        String uri = connection.webDavResource.getHttpURL().toString();
        try {
            PropFindMethod method = new PropFindMethod(uri);
            // Depth 0 asks only about the mailbox resource itself. Brief t asks the server to
            // leave out verbose status for properties it cannot return.
            method.setRequestHeader(new Header("Depth", "0"));
            method.setRequestHeader(new Header("Brief", "t"));
            method.setRequestHeader(new Header("Translate", "f"));
            method.setRequestBody(query.toString());
            
            HttpClient client = getHttpClient();
            int retCode = client.executeMethod(method);
            // Unlike the other checks in this class, 300 counts as a failure here, and a failure
            // returns null.
            if (retCode >= 200 && retCode < 300) {
                Enumeration enm = method.getResponses();
                HashMap folderMap = new HashMap();
                boolean mappingFound = false;
                // The loop stops after the first entity that gives a non-blank calendar URL, and
                // the values found so far are kept.
                while (enm.hasMoreElements()  && !mappingFound) {
                    Object obj = enm.nextElement();
                    ResponseEntity entity = (ResponseEntity)obj;
                    Enumeration enm1 = entity.getProperties();
                    while (enm1.hasMoreElements()) {
                        BaseProperty prop = (BaseProperty)enm1.nextElement();
                        String propName = prop.getLocalName();
                        String propValue = prop.getPropertyAsString();
                    
                        if( propValue == null || propValue.length() == 0 )
                            continue;
                        // Property names are matched by suffix on the local name. The values are
                        // stored as the server returns them, as full folder URLs.
                        if(propName.endsWith("calendar")) {
                            folderMap.put("calendar", propValue);
                        }
                        else if(propName.endsWith("inbox")) {
                            folderMap.put("inbox", propValue);
                        }
                        else if(propName.endsWith("contacts")) {
                            folderMap.put("contacts", propValue);
                        }
                        else if(propName.endsWith("deleteditems")) {
                            folderMap.put("deleteditems", propValue);
                        }
                        else if(propName.endsWith("tasks")) {
                            folderMap.put("tasks", propValue);
                        }
                        else if(propName.endsWith("drafts")) {
                            folderMap.put("drafts", propValue); 
                        }
                        
                        
                    }
                    if(folderMap.get("calendar")!=null && folderMap.get("calendar").toString().trim().length()>0) {
                        mappingFound = true;   
                    }
                }
                return folderMap;
            }
            else {
                return null;
            }
        } catch(Throwable t) {
            CFLogs.APPLICATION_LOG.error(t);
            return null;
        }
        
    }
    
    /**
     * This getter and the four below share one pattern: a mapped URL is returned as it is, and
     * otherwise the English name is appended to the resource URL. For example, with no mapping
     * this gives "<resource url>/Calendar".
     */
    protected String getCalendarFolderUrl() {
        if(folderUrlMapping != null) {
          Object folderUrl = folderUrlMapping.get("calendar");
          if(folderUrl != null) {
              return folderUrl.toString();
          }
        }
        // fall back to the default English folder name
        return connection.webDavResource.getHttpURL().toString() + "/Calendar";
    }
    
    protected String getInboxFolderUrl() {
        if(folderUrlMapping != null) {
            Object folderUrl = folderUrlMapping.get("inbox");
            if(folderUrl != null) {
                return folderUrl.toString();
            }
        }
        // fall back to the default English folder name
        return connection.webDavResource.getHttpURL().toString() + "/Inbox";        
    }
    
    protected String getDraftFolderUrl() {
        if(folderUrlMapping != null) {
            Object folderUrl = folderUrlMapping.get("drafts");
            if(folderUrl != null) {
                return folderUrl.toString();
            }
        }
        // fall back to the default English folder name
        return connection.webDavResource.getHttpURL().toString() + "/Drafts";        
    }
    
    protected String getContactFolderUrl() {
        if(folderUrlMapping != null) {
            Object folderUrl = folderUrlMapping.get("contacts");
            if(folderUrl != null) {
                return folderUrl.toString();
            }
        }
        // fall back to the default English folder name
        return connection.webDavResource.getHttpURL().toString() + "/Contacts";                
    }
    
    protected String getTaskFolderUrl() {
        if(folderUrlMapping != null) {
            Object folderUrl = folderUrlMapping.get("tasks");
            if(folderUrl != null) {
                return folderUrl.toString();
            }
        }
        // fall back to the default English folder name
        return connection.webDavResource.getHttpURL().toString() + "/Tasks";
    }
    
    protected String getInboxFolderName() {
        if(inboxFolderName != null) {
            return inboxFolderName;
        }
        // The name is the text after the last slash in the URL. For example ".../jdoe/Posteingang"
        // gives "Posteingang", and it is cached for later calls.
        String url = getInboxFolderUrl();
        this.inboxFolderName = url.substring(url.lastIndexOf('/') + 1);
        return inboxFolderName;
    }
    
    protected String getCalendarFolderName() {
        // Unlike the inbox name, this one is computed again on every call.
        String folderUrl = getCalendarFolderUrl();
        return folderUrl.substring(folderUrl.lastIndexOf('/') + 1);
    }
}
