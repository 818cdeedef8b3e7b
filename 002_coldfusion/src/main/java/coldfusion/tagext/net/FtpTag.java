package coldfusion.tagext.net;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;

import com.jcraft.jsch.ChannelSftp;

import java.io.IOException;
import java.security.Permission;

import javax.servlet.jsp.JspException;

/**
 * <p/>
 * Implements the Cfftp tag.
 */

public class FtpTag extends GenericTag
{
    /**
     * Thrown when a raw FTP action (quote, site, acct, allo) is requested on a secure connection.
     */
    public class SFtpInvalidActionException extends ApplicationException
    {
        public String Action;
        SFtpInvalidActionException(String action)
        {
            Action = action;
        }
    }

    /** The Permission for this code. */
    private static final GenericTagPermission tp =
            new GenericTagPermission("cfftp");
    private static final int DEF_TIMEOUT = 30000;
    private static final int DEF_PORT = 21;
    private static final int DEF_SECURE_PORT = 22;
    private static final int DEF_RETRY = 1;
    private static final String DEF_EXT_LIST =
            "txt;htm;html;cfm;cfml;shtm;shtml;css;asp;asa";
    private static final String DEF_TRANSFER_MODE = "auto";

    // required attributes
    private String mAction = null;
    private String mUsername = null;
    private String mPassword = null;
    private String mFingerPrint = null;
    private String mPassphrase = null;
    private String mKey = null;
    private boolean mSecure = false;
    private String mServer = null;

    // commonly used attributes
    private int mTimeout = DEF_TIMEOUT;
    private int mPort = DEF_PORT;
    private String mConnectionName = null;

    // less commonly used attributes
    private String mProxyServer = null;
    private String mProxyBypass = null;
    private int mRetryCount = DEF_RETRY;
    private boolean mStopOnError = true;
    private boolean mPassive = false;
    private boolean isPassiveSet = false;

    // action dependent attributes
    private String mName = null;
    private String mAsciiExtensionList = DEF_EXT_LIST;
    private String mTransfermode = DEF_TRANSFER_MODE;
    private boolean mFailifexists = true;
    private String mDirectory = null;
    private String mLocalFile = null;
    private String mRemoteFile = null;
    private String mItem = null;
    private String mExistingName = null;
    private String mNewName = null;
    // debug only
    private boolean debug = false;

    // cfftp variables
    private String result = "CFFTP";
    private long startTime = 0;

    /**
     * Shared by all tag instances; it builds the handler for each tag from the tag's own
     * attributes.
     */
    private static FtpHandlerFactory factory = new FtpHandlerFactory();
    private FtpInterface ftpInterface = null;

    //custom attributes
    private String mActionParam = null;
    /**
     * These three belong to this tag instance and keep their values until release() resets them.
     */
    private int mBufferSize = -1;
    private int mAlloSize = -1;

    public FtpTag()
    {
    }

    public int getAlloSize()
    {
        return mAlloSize;
    }

    public void setAlloSize(int allo)
    {
        mAlloSize = allo;
    }
    public int getBufferSize()
    {
        return mBufferSize;
    }

    public void setBufferSize(int bufferSize)
    {
        mBufferSize = bufferSize;
    }

    public String getActionParam()
    {
        return mActionParam;
    }

    public void setActionParam(String param)
    {
        mActionParam = param;
    }


    protected Permission getPermission()
    {
        return tp;
    }

    /**
     * The "action" attribute.
     *
     * @param action The attribute value.
     */
    public void setAction(String action)
    {
        mAction = action;
    }

    /**
     * Gets the action attribute
     *
     * @return The action attribute.
     */
    public String getAction()
    {
        return mAction;
    }

    /**
     * The "username" attribute.
     *
     * @param username The attribute value.
     */
    public void setUsername(String username)
    {
        mUsername = username;
    }

    /**
     * Gets the username attribute
     *
     * @return The username attribute.
     */
    public String getUsername()
    {
        return mUsername;
    }

    public void setPassword(String password)
    {
        mPassword = password;
    }

    /*
     * Gets the password attribute
     * return The password attribute.
     */
    protected String getPassword()
    {
        return mPassword;
    }

    /*
     * The "server" attribute.
     * param server The attribute value.
     */
    public void setServer(String server)
    {
        mServer = server;
    }

    /**
     * Gets the server attribute
     *
     * @return The server attribute.
     */
    public String getServer()
    {
        return mServer;
    }

    /*
     * The "fingerPrint" attribute.
     * param fingerPrint The attribute value.
     */
    public void setFingerPrint(String fingerPrint)
    {
        mFingerPrint = fingerPrint;
    }

    /**
     * Gets the fingerPrint attribute
     *
     * @return The fingerPrint attribute.
     */
    public String getFingerPrint()
    {
        return mFingerPrint;
    }

    /*
     * The "passphrase" attribute.
     * param passphrase The attribute value.
     */
    public void setPassphrase(String passphrase)
    {
        mPassphrase = passphrase;
    }

    /**
     * Gets the passphrase attribute
     *
     * @return The passphrase attribute.
     */
    public String getPassphrase()
    {
        return mPassphrase;
    }

    /*
     * The "key" attribute.
     * param key The attribute value.
     */
    public void setKey(String key)
    {
        mKey = key;
    }

    /**
     * Gets the key attribute
     *
     * @return The key attribute.
     */
    public String getKey()
    {
        return mKey;
    }

    /*
     * The "secure" attribute.
     * param secure The attribute value.
     */
    public void setSecure(boolean secure)
    {
        mSecure = secure;
    }

    /**
     * Gets the secure attribute
     *
     * @return The secure attribute.
     */
    public boolean isSecure()
    {
        return mSecure;
    }

    /**
     * The "timeout" attribute.
     *
     * @param timeout The attribute value.
     */
    public void setTimeout(int timeout)
    {
        // The attribute is in seconds and is stored in milliseconds, so 30 becomes 30000, the
        // default.
        mTimeout = (timeout * 1000);    //ms
    }

    /*
     * Gets the timeout attribute
     * return The timeout attribute.
     */
    public long getTimeout()
    {
        return mTimeout;
    }

    /**
     * The "port" attribute.
     * Param port The attribute value.
     */
    public void setPort(int port)
    {
        mPort = port;
    }

    /*
     * Gets the port attribute
     * return The port attribute.
     */
    public int getPort()
    {
        return mPort;
    }

    /**
     * The "connection" attribute.
     * Param connection The attribute value.
     */
    public void setConnection(String connection)
    {
        mConnectionName = connection;
    }

    /**
     * Gets the connection attribute
     * return The connection attribute.
     */
    public String getConnection()
    {
        return mConnectionName;
    }

    /**
     * The "proxyserver" attribute.
     * Param proxyserver The attribute value.
     */
    public void setProxyserver(String proxyserver)
    {
        mProxyServer = proxyserver;
    }

    /**
     * Gets the proxyserver attribute
     * return The proxyserver attribute.
     */
    public String getProxyserver()
    {
        return mProxyServer;
    }

    /**
     * The "proxybypass" attribute.
     * Param proxybypass The attribute value.
     */
    public void setProxybypass(String proxybypass)
    {
        mProxyBypass = proxybypass;
    }

    /**
     * Gets the proxybypass attribute
     * return The proxybypass attribute.
     */
    public String getProxybypass()
    {
        return mProxyBypass;
    }

    /**
     * The "retrycount" attribute.
     * Param retrycount The attribute value.
     */
    public void setRetrycount(int retrycount)
    {
        mRetryCount = retrycount;
    }

    /**
     * Gets the retrycount attribute
     * return The retrycount attribute.
     */
    public int getRetrycount()
    {
        return mRetryCount;
    }

    /**
     * The "stoponerror" attribute.
     * Param stoponerror The attribute value.
     */
    public void setStoponerror(boolean stoponerror)
    {
        mStopOnError = stoponerror;
    }

    /**
     * Gets the stoponerror attribute
     * return The stoponerror attribute.
     */
    public boolean isStoponerror()
    {
        return mStopOnError;
    }

    /**
     * The "passive" attribute.
     * Param passive The attribute value.
     */
    public void setPassive(boolean passive)
    {
        this.mPassive = passive;
        // Records an explicit choice so doStartTag does not replace it with the handler's passive
        // default.
        this.isPassiveSet = true;
    }

    /**
     * Gets the passive attribute
     * return The passive attribute.
     */
    public boolean getPassive()
    {
        return mPassive;
    }


    /**
     * The "name" attribute.
     * Param name The attribute value.
     */
    public void setName(String name)
    {
        mName = name;
    }

    /**
     * Gets the name attribute
     * return The name attribute.
     */
    public String getName()
    {
        return mName;
    }


    /**
     * The "asciiextensionlist" attribute.
     * Param asciiextensionlist The attribute value.
     */
    public void setAsciiextensionlist(String asciiextensionlist)
    {
        mAsciiExtensionList = asciiextensionlist;
    }

    /**
     * Gets the asciiextensionlist attribute
     * return The asciiextensionlist attribute.
     */
    public String getAsciiextensionlist()
    {
        return mAsciiExtensionList;
    }

    /**
     * The "transfermode" attribute.
     * Param transfermode The attribute value.
     */
    public void setTransfermode(String transfermode)
    {
        mTransfermode = transfermode;
    }

    /**
     * Gets the transfermode attribute
     * return The transfermode attribute.
     */
    public String getTransfermode()
    {
        return mTransfermode;
    }

    /**
     * The "failifexists" attribute.
     * Param failifexists The attribute value.
     */
    public void setFailifexists(boolean failifexists)
    {
        mFailifexists = failifexists;
    }

    /*
     * Gets the failifexists attribute
     * return The failifexists attribute.
     */
    public boolean isFailifexists()
    {
        return mFailifexists;
    }

    /**
     * The "directory" attribute.
     * Param directory The attribute value.
     */
    public void setDirectory(String directory)
    {
        mDirectory = directory;
    }

    /**
     * Gets the directory attribute
     * return The directory attribute.
     */
    public String getDirectory()
    {
        return mDirectory;
    }

    /**
     * The "localfile" attribute.
     * Param localfile The attribute value.
     */
    public void setLocalfile(String file)
    {
        mLocalFile = file;
    }

    /**
     * Gets the localfile attribute
     * return The localfile attribute.
     */
    public String getLocalfile()
    {
        return mLocalFile;
    }

    /**
     * The "remotefile" attribute.
     * Param remotefile The attribute value.
     */
    public void setRemotefile(String file)
    {
        mRemoteFile = file;
    }

    /**
     * Gets the remotefile attribute
     * return The remotefile attribute.
     */
    public String getRemotefile()
    {
        return mRemoteFile;
    }

    /**
     * The "Item" attribute.
     * Param Item The attribute value.
     */
    public void setItem(String item)
    {
        mItem = item;
    }

    /**
     * Gets the item attribute
     * return The item attribute.
     */
    public String getItem()
    {
        return mItem;
    }


    /**
     * The "existing" attribute.
     * Param existing The attribute value.
     */
    public void setExisting(String existing)
    {
        mExistingName = existing;
    }

    /**
     * Gets the existing attribute
     * return The existing attribute.
     */
    public String getExisting()
    {
        return mExistingName;
    }

    /**
     * The "new" attribute.
     * Param new The attribute value.
     */
    public void setNew(String newName)
    {
        mNewName = newName;
    }

    /**
     * Gets the new attribute
     * return The new attribute.
     */
    public String getNew()
    {
        return mNewName;
    }

//  Debug Only Attribute

    /**
     * The "debug" attribute.
     * Param isEnabled The attribute value.
     */
    public void setDebug(boolean isEnabled)
    {
        debug = isEnabled;
    }

    /**
     * Gets the debug attribute
     * return The debug attribute.
     */
    public boolean isDebug()
    {
        return debug;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    /**
     * Gets the result attribute
     * return The result attribute.
     */
    public String getResult()
    {
        return result;
    }

    public long getElapsedTime()
    {
        return (System.currentTimeMillis() - startTime);
    }


    /**
     * Release all allocated resources.
     */
    public void release()
    {
        mAction = null;
        // Clears this tag's custom attributes.
        mActionParam = null;
        mBufferSize = -1;
        mAlloSize = -1;
        mUsername = null;
        mPassword = null;
        mServer = null;
        mTimeout = DEF_TIMEOUT;
        mPort = DEF_PORT;
        mConnectionName = null;
        mProxyServer = null;
        mProxyBypass = null;
        mRetryCount = DEF_RETRY;
        mStopOnError = true;
        mPassive = false;
        isPassiveSet = false;
        mSecure = false;
        mName = null;
        mAsciiExtensionList = DEF_EXT_LIST;
        mTransfermode = DEF_TRANSFER_MODE;
        mFailifexists = true;
        mDirectory = null;
        mLocalFile = null;
        mRemoteFile = null;
        mItem = null;
        mExistingName = null;
        mNewName = null;
//      Debug Only
        debug = true;
        result = "CFFTP";
        startTime = 0;
        super.release();
    }

    /**
     * Creates the FTP handler for this tag.
     *
     * @return the FtpInterface handler.
     */
    private FtpInterface doInterfaceSetup()
    {
        // A connection name is looked up through all page scopes; a stored ChannelSftp forces
        // secure mode.
        Object connObj = mConnectionName != null ?
                pageContext.findAttribute(mConnectionName) : null;
        // determine handler
        if (connObj != null&& connObj instanceof ChannelSftp)
        {
            mSecure = true;
        }
        // A secure connection still on the plain FTP default port, or on port 0, is moved to 22;
        // an explicit other port is kept.
        if (mSecure && (getPort()==DEF_PORT || getPort() == 0 ))
        {
            setPort(22);
        }
        // The handler is chosen after the secure flag and port are settled, because the factory
        // reads them from this tag.
        ftpInterface = factory.createFtpHandler(this,pageContext);
        return ftpInterface;
    }

    public void checkTimeout() throws RequestTimedOutException {
         if (RequestMonitor.isRequestTimedOut())
            throw new RequestTimedOutException(tagNameFromClass());
    }

    /**
     * Execute this GenericTag
     *
     * @return SKIP_BODY
     * @throws javax.servlet.jsp.JspException
     */
    public int doStartTag() throws JspException
    {
        onTagStart();
        ftpInterface = doInterfaceSetup();

        // With no explicit passive attribute, the handler's passive state becomes the tag's value.
        if ( !isPassiveSet &&  ftpInterface.isPassive())
            mPassive = true;

        // The start time is taken after the handler exists, so elapsed time includes connecting
        // but not setup.
        ftpInterface.setFtptag(this);
        startTime = System.currentTimeMillis();

        try
        {
            ftpInterface.createConnection();

            // check if this was interrupted first
            checkTimeout();

            // The buffer size applies to plain FTP only and is reset to -1 once used, so later
            // tags do not repeat it.
            if (!isSecure() && mBufferSize != -1)
            {
                ftpInterface.setBufferSize(mBufferSize);
                mBufferSize = -1;
            }

            // Each action returns at once, so the connection stays open after every action shown
            // here, not only after Open.
            if ("Open".equalsIgnoreCase(mAction))
            {
                ftpInterface.setConnectionResult();
                return SKIP_BODY;
            }
            else if ("Close".equalsIgnoreCase(mAction))
            {
                ftpInterface.closeConnection();
                return SKIP_BODY;
            }
            else if ("ChangeDir".equalsIgnoreCase(mAction))
            {
                ftpInterface.changeDir(adjustCharset(mDirectory));
                return SKIP_BODY;
            }
            else if ("CreateDir".equalsIgnoreCase(mAction))
            {
                ftpInterface.createDir(adjustCharset(mDirectory));
                return SKIP_BODY;
            }
            else if ("ListDir".equalsIgnoreCase(mAction))
            {
                ftpInterface.listDir(adjustCharset(mDirectory),mName);
                return SKIP_BODY;
            }
            else if ("GetFile".equalsIgnoreCase(mAction))
            {
                ftpInterface.getFile();
                return SKIP_BODY;
            }
            else if ("PutFile".equalsIgnoreCase(mAction))
            {
                ftpInterface.putFile();
                return SKIP_BODY;
            }
             else if ("Rename".equalsIgnoreCase(mAction))
             {
                 ftpInterface.rename(adjustCharset(mExistingName),adjustCharset(mNewName));
                 return SKIP_BODY;
             }

             else if ("Remove".equalsIgnoreCase(mAction))
             {
                 ftpInterface.remove(adjustCharset(mItem));
                 return SKIP_BODY;
             }

             else if ("RemoveDir".equalsIgnoreCase(mAction))
             {
                 ftpInterface.removeDir(adjustCharset(mDirectory));
                 return SKIP_BODY;
             }

             else if ("GetCurrentDir".equalsIgnoreCase(mAction))
            {
                ftpInterface.getCurrentDir();
                return SKIP_BODY;
            }
            else if ("GetCurrentURL".equalsIgnoreCase(mAction))
            {
                ftpInterface.getCurrentURL();
                return SKIP_BODY;
            }
            else if ("ExistsDir".equalsIgnoreCase(mAction))
            {
                ftpInterface.existsDir(adjustCharset(mDirectory));
                return SKIP_BODY;
            }
            else if ("ExistsFile".equalsIgnoreCase(mAction) ||
                    "Exists".equalsIgnoreCase(mAction))
            {
                ftpInterface.existsFile(adjustCharset(mRemoteFile));
                return SKIP_BODY;
            }

            // raw FTP commands, not available over SFTP
            else if ("quote".equalsIgnoreCase(mAction))
            {
                // Raw FTP commands are refused over SFTP before anything is sent.
                if (isSecure())
                    throw new SFtpInvalidActionException(mAction);
                ftpInterface.quote(mActionParam);
                return SKIP_BODY;
            }
            else if ("site".equalsIgnoreCase(mAction))
            {
                if (isSecure())
                    throw new SFtpInvalidActionException(mAction);
                ftpInterface.site(mActionParam);
                return SKIP_BODY;
            }
            else if ("acct".equalsIgnoreCase(mAction))
            {
                if (isSecure())
                    throw new SFtpInvalidActionException(mAction);
                ftpInterface.acct(mActionParam);
                return SKIP_BODY;
            }
            else if ("allo".equalsIgnoreCase(mAction))
            {
                if (isSecure())
                    throw new SFtpInvalidActionException(mAction);
                ftpInterface.allo(mAlloSize);
                return SKIP_BODY;
            }

            // make sure that all connections closed except for open
            if (!"Close".equalsIgnoreCase(mAction))
                ftpInterface.closeConnection();
        }
        catch (IOException ioe)
        {
            // I/O failures go to the handler; the tag then ends normally, and any throwing is up
            // to checkError.
            ftpInterface.checkError(mAction, ioe);
        }

        onTagEnd();
        return SKIP_BODY;
    }

    /**
     * Read once when the class loads, so later changes to file.encoding have no effect.
     */
    private static String DEFAULT_CHARSET = System.getProperty("file.encoding");

    /**
     * Re-reads the bytes as ISO-8859-1 so each byte becomes one char, e.g. "é" in UTF-8 becomes
     * two chars; on any failure the input is returned unchanged.
     */
    public static String adjustCharset(String val)
    {
        try
        {
            // A null value throws here and is caught, so null comes back as null.
            return new String(val.getBytes(DEFAULT_CHARSET), "ISO-8859-1");
        }
        catch(Exception x)
        {}
        return val;
    }

}
