/*
 * Provides the shared base for the Exchange tags: it holds the login and connection attributes set
 * on a tag, turns them into a WebDAV login, and either reuses an open connection stored in a page
 * variable named by the connection attribute or opens a new one. Subclasses get a connection
 * through getConnection or createConnection, run their action, and pass any failure to
 * processException, which maps WebDAV status codes and network errors to tag exceptions. The
 * attachment helpers fetch or delete the attachments of one item for a given folder type, and they
 * close any connection they opened themselves. The typed attribute readers check values taken from
 * a Map, doEndTag reports the feature to the FeatureRouter, and release restores every field to
 * its declared starting value so the instance can be reused.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.ExchangeConnection;
import coldfusion.exchange.ExchangeConnectionFactory;
import coldfusion.exchange.webdav.WebDAVExceptions;
import coldfusion.exchange.webdav.WebDAVLoginInfo;
import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.FeatureRouter;
import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.RequiredAttributesException;
import coldfusion.vfs.VFSFileFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.net.ssl.SSLHandshakeException;
import javax.servlet.jsp.JspException;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URIException;

/**
 * This is base class for all Exchange integration tags. The class
 * captures all of the functionality that is common to all of the ColdFusion
 * MX exchange tags.
 */
public abstract class ExchangeTag extends GenericTag implements ExchangeConstants
{
    /**
     * Folder-type codes passed to getAttachments and deleteAttachments to choose which connection
     * method is called; a value outside 1 to 4 matches no switch case, so getAttachments then
     * hands a null attachment list to the query.
     */
    protected static final int CALENDAR_FOLDER = 1;
    protected static final int CONTACT_FOLDER = 2;
    protected static final int TASK_FOLDER = 3;
    protected static final int MAIL_FOLDER = 4;

    protected String action = null;
    protected String username = null;
    protected String mailBoxName = null;
    protected String password = null;
    protected String server = null;
    /**
     * Holds only "http" or "https" in lower case, because setProtocol normalizes the value it
     * accepts.
     */
    protected String protocol = "http";
    /**
     * -1 means no port was given; createConnection passes it to the login info unchanged, while
     * proxyPort is passed on only when it is positive.
     */
    protected int port = -1;
    protected String proxyHost = null;
    protected int proxyPort = -1;
    /**
     * Name of the page variable that holds an ExchangeConnection, not the connection itself;
     * createConnection stores under this name and getConnection(boolean) and closeConnection look
     * it up.
     */
    protected String connection = null;
    protected String name = null;
    protected String notify = null;
    protected String result = null;
    protected String uid = null;
    protected String attachmentPath = null;
    protected boolean generateuniquefilenames = false ;
    /**
     * The language, authentication mode, application name and form URL below are copied as they
     * are into the WebDAV login info by createConnection.
     */
    protected String exchangeServerLanguage = "english";
	protected boolean formBasedAuthentication = false;
	protected String exchangeApplicationName = "exchange";
	protected String formBasedAuthenticationUrl = null;


    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        // Rejects null, empty and whitespace-only names such as "  ", because the name becomes a
        // page variable for the result query.
        if (name == null || name.trim().length() == 0)
            ExchangeExceptions.throwInvalidAttributeValueException("name");
        this.name = name;
    }

    public String getConnection()
    {
        return connection;
    }

    public String getPassword()
    {
        return password;
    }

    public int getPort()
    {
        return port;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public String getProxyHost()
    {
        return proxyHost;
    }

    public int getProxyPort()
    {
        return proxyPort;
    }

    public String getServer()
    {
        return server;
    }

    public String getUsername()
    {
        return username;
    }

    public void setConnection(String connection)
    {
        // A blank connection name is reported with the literal "" as the offending value instead
        // of the whitespace that was given.
        if (connection == null || connection.trim().length() == 0)
            ExchangeExceptions.throwInvalidConnectionException("connection", "\"\"");

        this.connection = connection;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public void setProtocol(String protocol)
    {
        // Compares ignoring case, so "HTTPS" is stored as "https"; any other value raises an
        // invalid-protocol error and leaves the previous protocol in place.
        if (protocol.equalsIgnoreCase("http"))
            this.protocol = "http";
        else if (protocol.equalsIgnoreCase("https"))
            this.protocol = "https";
        else
            ExchangeExceptions.throwInvalidProtocolException("protocol");
    }

    public void setProxyHost(String proxyHost)
    {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(int proxyPort)
    {
        this.proxyPort = proxyPort;
    }

    public void setServer(String server)
    {
        this.server = server;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getNotify()
    {
        return notify;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        if (result == null || result.trim().length() == 0)
            ExchangeExceptions.throwInvalidAttributeValueException("result");
        this.result = result;
    }

    public void setNotify(String notify)
    {
        this.notify = notify;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        if (uid == null || uid.trim().length() == 0)
            ExchangeExceptions.throwInvalidAttributeValueException("uid");
        this.uid = uid;
    }

    public String getAttachmentPath()
    {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath)
    {
        if (attachmentPath == null || attachmentPath.trim().length() == 0)
            ExchangeExceptions.throwInvalidAttributeValueException("attachmentPath");
        this.attachmentPath = attachmentPath;
    }

    public void setGenerateuniquefilenames(boolean generateUniqueFilenames)
    {
        generateuniquefilenames = generateUniqueFilenames;
    }

    public boolean isGenerateuniquefilenames()
    {
        return generateuniquefilenames;
    }

	public void setMailBoxName(String mailBoxName) {
		this.mailBoxName = mailBoxName;
	}

    public String getMailBoxName()
	{
		return this.mailBoxName;
	}
	
	public String getExchangeServerLanguage()
	{
		return exchangeServerLanguage;
	}

	public void setExchangeServerLanguage(String language)
	{
		exchangeServerLanguage = language;
	}

	public boolean isFormBasedAuthentication()
	{
		return formBasedAuthentication;
	}

	public void setFormBasedAuthentication(boolean formBasedAuthentication)
	{
		this.formBasedAuthentication = formBasedAuthentication;
	}
	public String getExchangeApplicationName() {
		return exchangeApplicationName;
	}

	public String getFormBasedAuthenticationUrl() {
		return formBasedAuthenticationUrl;
	}

	public void setFormBasedAuthenticationUrl(String formBasedAuthenticationUrl)
	{
		this.formBasedAuthenticationUrl = formBasedAuthenticationUrl;
	}

	public void setExchangeApplicationName(String applicationName)
	{
		exchangeApplicationName = applicationName;
	}

	/**
	 * Builds a WebDAV login from the tag attributes and logs in, converting each kind of login
	 * failure into a specific tag exception. Username and server are required; password, proxy and
	 * mailbox may be null.
	 */
	protected ExchangeConnection createConnection()
    {
        if (getUsername() == null)
            throw new RequiredAttributesException(getTagPublicName(), "username");

        if (getServer() == null)
            throw new RequiredAttributesException(getTagPublicName(), "server");

        WebDAVLoginInfo loginInfo = new WebDAVLoginInfo();

        loginInfo.setExchangeHost(getServer());
        loginInfo.setMailId(getUsername());
        loginInfo.setUserPassword(getPassword());
        loginInfo.setProtocol(getProtocol());
        loginInfo.setPort(getPort());
        loginInfo.setProxyHost(getProxyHost());
        loginInfo.setMailBoxName(getMailBoxName());
        loginInfo.setExchangeServerLanguage(exchangeServerLanguage);
        loginInfo.setFormBasedAuthentication(formBasedAuthentication);
        loginInfo.setExchangeAppName(exchangeApplicationName);
        loginInfo.setFormBasedAuthenticationUrl(formBasedAuthenticationUrl);
        
        // Only a positive proxy port is copied, so the default -1 leaves the login info's own
        // proxy port untouched.
        if (this.getProxyPort() > 0)
            loginInfo.setProxyPort(getProxyPort());

        ExchangeConnection con = null;

		try
        {
            // Any failure while building the connection object, whatever its type, is reported as
            // one generic connection exception.
            con = ExchangeConnectionFactory.createExchangeConnection(loginInfo);
        }
        catch(Throwable t)
        {
            ExchangeExceptions.throwExchangeConnectionException();
        }

        try
        {
            con.login();
        }
        catch(URIException ue)
        {
            String reason = ue.getMessage();

            // A URI error whose message contains "user required" is reported as access denied; any
            // other URI error becomes a login exception.
            if (reason.indexOf("user required") >= 0)
                ExchangeExceptions.throwExchangeConnectionAccessDeniedException();
            ExchangeExceptions.throwExchangeLoginException();
        }
        catch(HttpException he)
        {
            int code = he.getReasonCode();

            // Maps the HTTP reason code to a specific error, passing the server name where useful;
            // for example, 404 means the Exchange web application was not found on that server.
            // Other codes go to the generic HTTP exception carrying the code.
            if (code == 401)
                ExchangeExceptions.throwExchangeConnectionAccessDeniedException();
            else if (code == 404)
                ExchangeExceptions.throwExchangeWebAppNotFoundException(getServer());
            else if (code == 403)
                ExchangeExceptions.throwExchangeHttp403Exception(getServer());
            else if (code == 503)
                ExchangeExceptions.throwExchangeServiceUnavailableException(getServer());
            ExchangeExceptions.throwExchangeHttpException(code);
        }
        catch(SSLHandshakeException hse)
        {
            ExchangeExceptions.throwExchangeSSLHandshakeException(getServer());
        }
        catch(ConnectException ce)
        {
            String msg = ce.getMessage();

            // The exception message text is used to tell a refused connection from a timeout; any
            // other message is passed through together with the server name.
            if (msg.indexOf("refused") >= 0)
                ExchangeExceptions.throwConnectionRefusedException(getServer());
            else if (msg.indexOf("timeout") >= 0)
                ExchangeExceptions.throwConnectionTimeoutException(getServer());
            else ExchangeExceptions.throwConnectionException(getServer(),
                ce.getMessage());
        }
        catch(UnknownHostException uhe)
        {
            ExchangeExceptions.throwUnknownExchangeHostException(getServer());
        }
        catch (Throwable t)
        {
            // Any other login failure is split by protocol, so an https login gets its own
            // exception.
            if (loginInfo.getProtocol().equalsIgnoreCase("https"))
                ExchangeExceptions.throwExchangeHttpsLoginException();
            else ExchangeExceptions.throwExchangeLoginException();
        }

        // Stores the new connection under the connection attribute's name, so later tags that name
        // the same connection find it through getConnection(boolean); without that attribute the
        // connection is only returned.
        if (getConnection() != null)
            pageContext.setAttribute(getConnection(), con);

        return con;
    }


    /**
     * Requires the connection attribute, closes the ExchangeConnection stored under it and removes
     * the variable. A missing variable, or one that holds something else, gives an invalid
     * connection variable error.
     */
    protected void closeConnection()
    {
        String connectionName = getConnection();

        if (connectionName == null)
            throw new RequiredAttributesException(getTagPublicName(), "connection");

        if (connectionName.trim().length() == 0)
           ExchangeExceptions.throwInvalidConnectionException("connection",
                   connectionName);

        Object tmpObj = pageContext.findAttribute(connectionName);

        if (tmpObj != null && tmpObj instanceof ExchangeConnection)
        {
            try
            {
                ((ExchangeConnection) tmpObj).closeConnection();
            }
            catch(Throwable t){}

            // The variable is removed even when closing failed, because errors from
            // closeConnection are ignored, so a later lookup under this name finds nothing.
            pageContext.removeAttribute(connectionName);
        }
        else
            ExchangeExceptions.throwInvalidConnectionVariableException(
                    getConnection());
    }


    /**
     * When a connection name is set, the stored object must exist, must be an ExchangeConnection
     * and must still be open; a closed one is an error and is never reopened. With no name,
     * create=false returns null, which the attachment helpers read as "open a temporary one", and
     * create=true calls createConnection, which then stores nothing because the name is null.
     */
    protected ExchangeConnection getConnection(boolean create)
    {
        String conVar = getConnection();

        if (conVar != null)
        {
            Object conObj = pageContext.findAttribute(getConnection());

            if (conObj == null)
                ExchangeExceptions.throwInvalidConnectionVariableException(conVar);
            if (!(conObj instanceof ExchangeConnection))
                ExchangeExceptions.throwInvalidConnectionException("connection",
                        conVar);

            ExchangeConnection con = (ExchangeConnection) conObj;

            if (!con.isOpen())
                ExchangeExceptions.throwConnectionClosedException("connection",
                        conVar);

            return con;
        }

        if (!create)
            return null;

        return createConnection();
    }


    /**
     * All typed readers follow one pattern: a missing key throws a required-attribute error when
     * required and otherwise returns null; a present value is checked before it is converted. For
     * example, "true" becomes Boolean.TRUE, while a non-boolean string raises an invalid boolean
     * error naming the key.
     */
    protected Boolean getBooleanAttribute(Map attributes, String key, boolean required)
    {
        if (!attributes.containsKey(key))
            if (required)
                throw new RequiredAttributesException(getTagPublicName(), key);
            else return null;

        if (!CFPage.IsBoolean(attributes.get(key)))
            ExchangeExceptions.throwInvalidBooleanValueException(key);

        return Cast._boolean(attributes.get(key)) ? Boolean.TRUE : Boolean.FALSE;
    }


    protected Integer getIntAttribute(Map attributes, String key, boolean required)
    {
        if (!attributes.containsKey(key))
            if (required)
                throw new RequiredAttributesException(getTagPublicName(), key);
            else return null;

        if (!CFPage.IsNumeric(attributes.get(key)))
            ExchangeExceptions.throwInvalidNumericValueException(key);

        // Uses the same numeric check as the float reader and converts with Cast._int.
        return new Integer(Cast._int(attributes.get(key)));
    }


    protected Float getFloatAttribute(Map attributes, String key, boolean required)
    {
        if (!attributes.containsKey(key))
            if (required)
                throw new RequiredAttributesException(getTagPublicName(), key);
            else return null;

        if (!CFPage.IsNumeric(attributes.get(key)))
            ExchangeExceptions.throwInvalidNumericValueException(key);

        // The value is read as a double and then narrowed to float, so digits beyond float
        // precision are lost.
        return new Float((float) Cast._double(attributes.get(key)));
    }


    protected Date getDateAttribute(Map attributes, String key, boolean required)
    {
        if (!attributes.containsKey(key))
            if (required)
                throw new RequiredAttributesException(getTagPublicName(), key);
            else return null;

        if (!CFPage.IsDate(attributes.get(key)))
            ExchangeExceptions.throwInvalidDateValueException(key);

        return Cast._Date(attributes.get(key));
    }


    protected String getStringAttribute(Map attributes, String key, boolean required)
    {
        if (!attributes.containsKey(key))
            if (required)
                throw new RequiredAttributesException(getTagPublicName(), key);
            else return null;

        // Strings are not validated; any stored value is returned through its toString.
        return attributes.get(key).toString();
    }


    /**
     * An absent notify attribute means true; a present one must be a boolean value.
     */
    protected boolean isNotify()
    {
        String strValue = getNotify();

        if (strValue == null)
            return true;

        if (!CFPage.IsBoolean(strValue))
            ExchangeExceptions.throwInvalidBooleanValueException("notify");

        return Cast._boolean(strValue);
    }



    /**
     * Converts a failure from a connection call into a tag exception. For WebDAVExceptions the
     * status code picks the exception: 1 and 7 mean an invalid attribute, 2 defers to the WebDAV
     * code, 3 means a required attribute, 4 means the UID was not found, 5 and 6 give a generic
     * error carrying the WebDAV code, 8 means bad start and end times, and 11 means a new UID was
     * not found. Status codes not listed fall out of the switch, and the method returns normally.
     */
    public void processException(Throwable t) throws ApplicationException
    {
        if (t instanceof WebDAVExceptions)
        {
            WebDAVExceptions we = (WebDAVExceptions) t;

            // status codes as reported by WebDAVExceptions
            switch(we.getStatusCode())
            {
                case 1 :
                case 7 :
                    ExchangeExceptions.throwInvalidAttributeValueException(we.getAttributeName());
                break;

                case 2 :
                    processWebDAVStatusCode(we.getWebDAVCode());
                break;

                case 3 :
                    throw new RequiredAttributesException(getTagPublicName(), we.getAttributeName());

                case 4 :
                    ExchangeExceptions.throwExchangeUIDNotFoundException();
                break;

                case 5 :
                case 6 :
                    ExchangeExceptions.throwGenericExchangeActionException(String.valueOf(we.getWebDAVCode()));
                break;

                case 8 :
                    ExchangeExceptions.throwInvalidStartEndTimeException();
                break;

                case 11 :
                    ExchangeExceptions.throwNewUIDNotFoundException();
                break;

            }
        }
        else if (t instanceof RuntimeException)
            throw (RuntimeException) t;
        else if (t instanceof ConnectException)
            ExchangeExceptions.throwExchangeConnectionException();
        else
        {
            CFLogs.APPLICATION_LOG.error(t);

            ExchangeExceptions.throwGenericExchangeActionException("Unknown");
        }
    }


    /**
     * Maps a WebDAV or HTTP status code to a named exception; a code with no case, such as 500,
     * skips the switch and reaches the generic action exception with "500" as its text.
     */
    protected void processWebDAVStatusCode(int webDavStatusCode) throws
        ApplicationException
    {
        switch(webDavStatusCode)
        {
            case 401 :
                ExchangeExceptions.throwAccessDeniedException();
            case 400 :
                ExchangeExceptions.throwBadRequestException();
            case 403 :
                ExchangeExceptions.throwForbiddenRequestException();
            case 404 :
                ExchangeExceptions.throwResourceNotFoundException();
            case 407 :
                ExchangeExceptions.throwProxyAuthenticationRequiredException();
            case 408 :
                ExchangeExceptions.throwRequestTimeoutException();
            case 409 :
                ExchangeExceptions.throwResourceConflictException();
            case 410 :
                ExchangeExceptions.throwResourceLostException();
            case 413 :
                ExchangeExceptions.throwRequestEntityLargeException();
            case 423 :
                ExchangeExceptions.throwResourceLockedException();
            case 424 :
                ExchangeExceptions.throwExchangeRequestFailedException();
            case 425 :
                ExchangeExceptions.throwInsufficientSpaceException();
            case 503 :
                ExchangeExceptions.throwServiceUnavailableException();
            case 507 :
                ExchangeExceptions.throwInsufficientStorageException();
        }

        ExchangeExceptions.throwGenericExchangeActionException(String.valueOf(webDavStatusCode));
    }


    /**
     * Fetches the attachments of the item named by uid in the given folder type and stores them as
     * an AttachmentQuery under the page variable named by name. The uid and name checks sit inside
     * the try, so a temporary connection is still closed when they fail.
     */
    protected void getAttachments(int folderType)
    {
        ExchangeConnection con = null;
        boolean getTempConnection = false;

        // A tag with no connection attribute opens a temporary connection here and closes it at
        // the end, also when an exception is thrown before the end.
        con = getConnection(false);

        if (con == null)
        {
            con = createConnection();
            getTempConnection = true;
        }

        try
        {

        String uid = getUid();

        if (uid == null)
            throw new RequiredAttributesException(getTagPublicName(), "uid");

        String name = getName();

        if (name == null)
            throw new RequiredAttributesException(getTagPublicName(), "name");

        String path = getAttachmentPath();
        File pathDir = null;

        // When attachmentPath is given, an existing path must be a directory and a missing one is
        // created with mkdir; the boolean passed to the connection below is true only in this
        // case.
        if (path != null)
        {
			pathDir = VFSFileFactory.getFileObject(path);
			if (pathDir.exists())
			{
				if (!pathDir.isDirectory())
					ExchangeExceptions.throwInvalidAttachmentDirectoryException("attachmentPath",
						pathDir.getAbsolutePath());
			}
			else
				pathDir.mkdir();
        }

        ArrayList attachments = null;

        try
        {
            switch(folderType)
            {
                case CALENDAR_FOLDER :
                    attachments = con.getAppointmentAttachments(uid, path != null);
                break;

                case CONTACT_FOLDER :
                    attachments = con.getContactAttachments(uid, path != null);
                break;

                case TASK_FOLDER :
                    attachments = con.getTaskAttachments(uid, path != null);
                break;

                case MAIL_FOLDER :
                    String folder = null;

                    if (this instanceof ExchangeMailTag)
                    {
                        folder = ((ExchangeMailTag) this).getFolder();

                        // A whitespace-only folder is treated the same as no folder and passed as
                        // null.
                        if (folder != null && folder.trim().length() == 0)
                            folder = null;
                    }

                    attachments = con.getMessageAttachments(uid, path != null, folder);
            }
        }
        catch(Throwable t)
        {
            // Errors from the connection are translated by processException instead of escaping as
            // raw WebDAV or network exceptions.
            processException(t);
        }

        String dirPath = null;

        try
        {
            // The canonical path gives the query a resolved directory; it stays null when no
            // attachmentPath was set.
            if(pathDir != null)
                dirPath = pathDir.getCanonicalPath();
        }
        catch(IOException ie)
        {
            ExchangeExceptions.throwInvalidAttachmentDirectoryException("attachmentPath", path);
        }

        AttachmentQuery query = new AttachmentQuery();
        // The query is filled from the fetched list, the directory (or null) and the
        // unique-file-name flag.
        query.populate(attachments, dirPath, isGenerateuniquefilenames());

        pageContext.setAttribute(name, query);
        }
        finally
        {
            // Only a temporary connection is closed here; a named connection stays open for later
            // tags on the page.
            if (getTempConnection)
                con.closeConnection();
        }
    }


    /**
     * Deletes attachments of the item named by uid, handling the connection like getAttachments: a
     * temporary connection is opened when none is named and is closed in the finally block. Each
     * delete call gets null as its second argument.
     */
    protected void deleteAttachments(int folderType)
    {
        ExchangeConnection con = null;
        boolean getTempConnection = false;

        con = getConnection(false);

        if (con == null)
        {
            con = createConnection();
            getTempConnection = true;
        }

        try
        {

        String uid = getUid();

        if (uid == null)
            throw new RequiredAttributesException(getTagPublicName(), "uid");

        ArrayList attachments = null;

        try
        {
            switch(folderType)
            {
                case CALENDAR_FOLDER :
                    con.deleteAppointmentAttachments(uid, null);
                break;

                case CONTACT_FOLDER :
                    con.deleteContactAttachments(uid, null);
                break;

                case TASK_FOLDER :
                    con.deleteTaskAttachments(uid, null);
                break;

                case MAIL_FOLDER :
                    String folder = null;

                    if (this instanceof ExchangeMailTag)
                    {
                        folder = ((ExchangeMailTag) this).getFolder();

                        if (folder != null && folder.trim().length() == 0)
                            folder = null;
                    }

                    con.deleteMessageAttachments(uid, null, folder);
            }
        }
        catch(Throwable t)
        {
            processException(t);
        }
        }
        finally
        {
            if (getTempConnection)
                con.closeConnection();
        }
    }


    /**
     * Splits a list of local file paths on File.pathSeparator (";" on Windows, ":" elsewhere) and
     * trims each entry. For example, "a.txt;b.pdf" on Windows yields names {"a.txt","b.pdf"} and
     * their bytes. The result holds two parallel arrays: index 0 the file names and index 1 the
     * byte contents.
     */
    protected Object[] readAttachmentFiles(String attachmentPaths)
    {
        if (attachmentPaths == null)
            return null;

        StringTokenizer tokenizer = new StringTokenizer(attachmentPaths,
            File.pathSeparator);
        int numTokens = tokenizer.countTokens();

        // A string holding only separators or an empty string gives zero tokens and is rejected as
        // an invalid attachmentPath.
        if (numTokens == 0)
            ExchangeExceptions.throwInvalidAttributeValueException("attachmentPath");

        String[] fileNames = new String[numTokens];
        Object[] fileContents = new Object[numTokens];

        int i = 0;

        while (tokenizer.hasMoreTokens())
        {
            String path = tokenizer.nextToken().trim();
            Object[] fileInfo = readAttachmentFile(path);

            // readAttachmentFile returns the content first and the name second, so the indexes
            // here are swapped relative to the returned pair.
            fileNames[i] = (String) fileInfo[1];
            fileContents[i] = (byte[]) fileInfo[0];

            i++;
        }

        return new Object[] { fileNames, fileContents };
    }


    /**
     * Rejects a null or empty struct, then checks each key upper-cased against the valid-key map.
     * For example, "subject" is looked up as "SUBJECT", so the match ignores case as long as the
     * map's keys are upper case. The first unknown key raises an error naming that key and the
     * tag.
     */
    public void validateStruct(Map msg, HashMap validMessageAttributes,
        String tagName, String attribName)
    {
        if (msg == null || msg.size() == 0)
            ExchangeExceptions.throwInvalidStructValueException(attribName);

        Set keys = msg.keySet();
        Iterator it = keys.iterator();

        while (it.hasNext())
        {
            String currKey = (String) it.next();

            if (!validMessageAttributes.containsKey(currKey.toUpperCase()))
                ExchangeExceptions.throwInvalidAttributeKeyException(currKey,
                    tagName);
        }
    }
    
    /**
     * Same upper-case lookup as validateStruct, applied to one name and returned as a boolean
     * instead of raising an error.
     */
    public boolean isValidAttributeKey(String attribName, HashMap validFilterAttributes){
    	if(validFilterAttributes.containsKey(attribName.toUpperCase()))return true;
	    return false;
	}


    /**
     * Reads one file completely into memory and returns its bytes and its plain file name. Any
     * exception while opening or reading, including the one raised for a missing, non-file or
     * unreadable path, is caught, and control reaches the attachment IO exception after the
     * finally block, which closes the stream.
     */
    private Object[] readAttachmentFile(String path)
    {
        InputStream inStream = null;

        try
        {
			File attachFile = VFSFileFactory.getFileObject(path);

			if (!attachFile.exists() || !attachFile.isFile() ||
				!attachFile.canRead())
			{
				ExchangeExceptions.throwExchangeAttachmentIOException(path);
			}

			inStream = VFSFileFactory.getInputStream(attachFile);

            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            byte[] buf = new byte[1024];
            int bytesRead = 0;

            // Copies in 1024-byte chunks and stops when read returns zero or -1 at end of stream.
            while ( (bytesRead = inStream.read(buf)) > 0)
                outStream.write(buf, 0, bytesRead);

            byte[] fileContent = outStream.toByteArray();

            outStream.close();

            return new Object[] { fileContent, attachFile.getName() };
        }
        catch(Exception e){}
        finally
        {
            if (inStream != null)
            {
                try
                {
                    inStream.close();
                }
                catch(IOException ie){}
            }
        }

        ExchangeExceptions.throwExchangeAttachmentIOException(path);
        return null;
    }

    
    /**
     * Converts with Cast and turns any conversion failure into an invalid-value error naming the
     * attribute; the trailing return of -1 (false or null in the sibling methods) runs only if
     * that error call returns.
     */
    public static int castInt(Object value, String attributeName)
    {
        try
        {
            return Cast._int(value);
        }
        catch(Exception e)
        {
            ExchangeExceptions.throwInvalidNumericValueException(attributeName);
        }

        return -1;
    }


    public static boolean castBoolean(Object value, String attributeName)
    {
        try
        {
            return Cast._boolean(value);
        }
        catch(Exception e)
        {
            ExchangeExceptions.throwInvalidBooleanValueException(attributeName);
        }

        return false;
    }


    public static Date castDate(Object value, String attributeName)
    {
        try
        {
            return Cast._Date(value);
        }
        catch(Exception e)
        {
            ExchangeExceptions.throwInvalidDateValueException(attributeName);
        }

        return null;
    }



    /**
     * Case-insensitive check that importance is high, low or normal.
     */
    protected boolean validateImportance(String importance)
    {
        if (!importance.equalsIgnoreCase("high") &&
            !importance.equalsIgnoreCase("low") &&
            !importance.equalsIgnoreCase("normal"))
        {
            return false;
        }

        return true;
    }


    /**
     * Case-insensitive check that sensitivity is private, personal, company-confidential or
     * normal.
     */
    protected boolean validateSensitivity(String sensitivity)
    {
        if (!sensitivity.equalsIgnoreCase("private") &&
            !sensitivity.equalsIgnoreCase("personal") &&
            !sensitivity.equalsIgnoreCase("company-confidential") &&
            !sensitivity.equalsIgnoreCase("normal"))
        {
            return false;
        }

        return true;
    }



    public int doStartTag() throws JspException
    {
        super.doStartTag();

        // The tag body is always processed.
        return EVAL_BODY_INCLUDE;
    }


    public int doEndTag() throws JspException
    {
        super.doEndTag();

        // Each completed tag reports use of the Exchange integration feature to the FeatureRouter
        // under its tag name before the rest of the page runs.
        FeatureRouter.getInstance().allowFeature(EFRConstants.exchange_server_integration.intValue(),
            this.tagNameFromClass(), null);

        return EVAL_PAGE;
    }


    public void release()
    {
        // The parent's release runs first; the fields below then go back to exactly their declared
        // starting values, including "http", "english" and "exchange".
        super.release();

        this.action = null;
        this.attachmentPath = null;
        this.connection = null;
        this.name = null;
        this.notify = null;
        this.password = null;
        // Resets port to -1, the same value the field starts with, so a reused tag instance
        // behaves like a freshly built one.
        this.port = -1;
        this.protocol = "http";
        this.proxyHost = null;
        this.proxyPort = -1;
        this.result = null;
        this.server = null;
        this.uid = null;
        this.username = null;
        this.mailBoxName = null;
        this.generateuniquefilenames = false ;
        this.exchangeServerLanguage = "english";
		this.formBasedAuthentication = false;
		this.exchangeApplicationName = "exchange";
		this.formBasedAuthenticationUrl = null;
    }
}
