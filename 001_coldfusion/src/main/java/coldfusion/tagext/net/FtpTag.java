package coldfusion.tagext.net;

import coldfusion.log.Logger;
import coldfusion.monitor.beans.TagAttribute;
import coldfusion.osgi.services.FTPService;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFVariableLexer;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;

import java.io.IOException;
import java.io.Serializable;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.JspException;

/*
 * The CFFTP tag performs File Transfer Protocol (FTP) operations on a remote server. The FTP
 * tag provides access to most of the commonly used FTP commands.
 */

public class FtpTag extends GenericTag {

     /**
      * A single permission object shared by every instance and returned by getPermission.
      */
     private static final GenericTagPermission tp  = new GenericTagPermission("cfftp");
     /**
      * Kept in milliseconds, so the default is 30 seconds; setTimeout takes seconds and multiplies
      * by 1000.
      */
     private static final int    DEF_TIMEOUT = 30000; // offset by factor of 1000 because we pass in seconds to Timeout() attribute
     private static final int    DEF_PORT = 21;
     /**
      * Used in place of the FTP port when secure is on and the port was left at 21 or set to 0.
      */
     private static final int    DEF_SECURE_PORT = 22;
     private static final int    DEF_RETRY = 1;
     private static final String DEF_EXT_LIST = "txt;htm;html;cfm;cfml;shtm;shtml;css;asp;asa";
     private static final String DEF_TRANSFER_MODE = "auto";

     private boolean isError  = false;

     private String                 mAction               = null;
     private String                 mUsername = null;
     private String                 mPassword = null;
     private String                 mFingerPrint = null;
     private String                 mPassphrase = null;
     private String                 mKey = null;
     private boolean                mSecure = false;
     private String                 mServer          = null;
     private int                    mTimeout         = DEF_TIMEOUT;
     private int                    mPort            = DEF_PORT;
     private String                 mConnectionName  = null;
     private String           mProxyServer     = null;
     private String           mProxyBypass     = null;
     private int                    mRetryCount      = DEF_RETRY;
     private boolean                mStopOnError     = true;
     private boolean                mPassive         = false;
     /**
      * Tells doStartTag whether passive came from the CFML or may be taken from the handler's
      * default.
      */
     private boolean		    isPassiveSet     = false;
     private String                 mName            = null;
     private String                 mAsciiExtensionList  = DEF_EXT_LIST;
     private String                 mTransfermode    = DEF_TRANSFER_MODE;
     private boolean                mFailifexists    = true;
     private String                 mDirectory       = null;
     private String                 mLocalFile       = null;
     private String                 mRemoteFile      = null;
     private String                 mItem            = null;
     private String                 mExistingName    = null;
     private String                 mNewName         = null;
     private boolean                debug            = false;
     private String                 result           = "CFFTP";
     private long                   startTime    = 0;
     private FtpInterface           ftpInterface = null;
     private String                 mActionParam = null;
     /**
      * -1 means not set, so no buffer size is passed to the handler.
      */
     private int                    mBufferSize = -1;
     private int		    mAlloSize = -1;
    private String systemType;
    private String fileNameEncoding = null;


    public FtpTag() {
        super();
    }

    public int getAlloSize(){
        return mAlloSize;
    }

    public void setAlloSize(int val){
        mAlloSize = val;
    }
    
    public int getBufferSize(){
        return mBufferSize;
    }
    
    public void setBufferSize(int val){
        mBufferSize = val;
    }

    public String getActionParam(){
        return mActionParam;
    }

    public void setActionParam(String o){
        mActionParam = o;
    }


     protected Permission getPermission() {
          return tp;
     }

     public void setAction(String o) { mAction = o;}
     /**
      * @return the action that was set in the CFML
      */
     public String getAction()       { return mAction;}
         
     public void setUsername(String o) { mUsername = o;}
     /**
      * @return the Username that was set in the CFML
      */
     public String getUsername()       { return mUsername;}

     public void setPassword(String o) { mPassword = o;}
     /**
      * @return the Password that was set in the CFML
      */
     public String getPassword()       { return mPassword;}
         
     public void setServer(String o)    { mServer = o;}
     /**
      * @return the Server that was set in the CFML
      */
     public String getServer()          { return mServer;}
     
     public void setFingerPrint(String o) { mFingerPrint = o;}
     /**
      * @return the FingerPrint that was set in the CFML
      */
     public String getFingerPrint()       { return mFingerPrint;}  

     public void setPassphrase(String o) { mPassphrase = o;}
     /**
      * @return the Passphrase that was set in the CFML
      */
     public String getPassphrase()       { return mPassphrase;}

     public void setKey(String o) { mKey = o;}
     /**
      * @return the key that was set in the CFML
      */
     public String getKey()       { return mKey;}
     
     public void setSecure(boolean o) { mSecure = o;}
     /**
      * @return whether secure (sftp) flag set in the CFML
      */
     public boolean isSecure()       { return mSecure;}
     
     public void setTimeout(int t)
     	{
     	// Seconds to milliseconds, so 45 is stored as 45000; a value above about 2.1 million
     	// seconds overflows the int.
     	mTimeout = t * 1000;
     	}
     /**
      * @return the Timeout set in the CFML
      */
     public long getTimeout() { return mTimeout; } 

     public void setPort(int o)         
     	{ 
     	mPort = o;
     	}
     /**
      * @return the Port set in the CFML
      */
     public int getPort()               
        { return mPort;}

     /**
      * Will throw a run time exception if the name is not a valid variable name
      * @param o The variable name for the object to be stored in Application/Session scope
      */
     public void setConnection(String o)
     {
	 // Rejected here because the name is later used to look up a stored connection in the page
	 // scopes.
	 if(!CFVariableLexer.isValidVariableName(o))
	     throw new NeoPageContext.InvalidVariableNameException(o);
	 mConnectionName = o;
     }
     /**
      * @return the Connection name set in the CFML
      */
     public String getConnection()   { return mConnectionName;}
     /**
      * @param o The name of the proxy server
      */
     public void setProxyserver(String o) { mProxyServer = o; }
     /**
      * @return the name of the proxy server set in CFML
      */
     public String getProxyserver()       { return mProxyServer; }
     /**
      * @param o The addresses to be by passed by proxy server
      */
     public void setProxybypass(String o)
     {
       mProxyBypass = o;
     }
     /**
      * @return The proxy bypass string set in CFML
      */
     public String getProxybypass()
     { return mProxyBypass; }
     /**
      * @param i The retry count for the connection
      */
     public void setRetrycount(int i)
     {
	 mRetryCount = i;
     }
     /**
      * @return The retry count as set in cfml
      */
     public int getRetrycount()
     {
	 return mRetryCount;
     }
     /**
      * @param o Stop when error occurs
      */
     public void setStoponerror(boolean o){
          mStopOnError = o;}
     /**
      * @return whether the stoponerror flag set in cfml is true or not
      */
     public boolean isStoponerror(){    return mStopOnError;}
     /**
      * @param o Passive
      */
     public void setPassive(boolean o){
     	mPassive = o;
		// Records that the CFML chose the mode, even when it chose false, so the handler default
		// is not applied.
		isPassiveSet = true;
	}

     /**
      * @return whether the Passive flag set in cfml is true or not
      */
     public boolean getPassive(){    return mPassive;}

     /**
     * @return true if passive flag is set in cfml
     */
     public boolean isPassiveSet(){ return isPassiveSet; }
     /**
      * @param o Name
      */
     public void setName(String o){ mName = o;}

     /**
      * @return the Name set in CFML
      */
     public String getName()      { return mName;}
     /**
      * @param o The extension list to be set
      */
     public void setAsciiextensionlist(String o){  mAsciiExtensionList = o; }
     /**
      * @return the extension list set in CFML
      */
     public String getAsciiextensionlist()    { return mAsciiExtensionList; }
     /**
      * @param o The transfer mode to set in cfml
      */
     public void setTransfermode(String o){  mTransfermode = o;}
     /**
      * @return the transfer mode set in CFML
      */
     public String getTransfermode()     { return mTransfermode; }
     /**
      * @param o FailIfExists
      */
     public void setFailifexists(boolean o){  mFailifexists = o;}
     /**
      * @return failifexists flag
      */
     public boolean isFailifexists()      {return mFailifexists;}
     /**
      * @param o The directory to operate on
      */
     public void setDirectory(String o){  mDirectory = o; }
     /**
      * @return The directory set in the CFML
      */
     public String getDirectory()     { return mDirectory; }
     public void setLocalfile(String o){  mLocalFile = o;}
     /**
      * @return The local file set in the CFML
      */
     public String getLocalfile()    { return mLocalFile; }
     public void setRemotefile(String o){mRemoteFile = o;}
     /**
      *@return the remote file set in cfml
      */
     public String getRemotefile()    { return mRemoteFile;}
     /**
      * @param o The file or directory name to operate on
      */
     public void setItem(String o){  mItem = o;
     }
     /**
      *@return the item set in cfml
      */
     public String getItem()         { return mItem;}
     public void setExisting(String o){  mExistingName = o;}
     /**
      * @return the existing name set in cfml
      */
     public String getExisting()     { return mExistingName;}
     public void setNew(String o) { mNewName = o;}
     /**
      * @return the new name set in cfml
      */
     public String getNew()          { return mNewName;}

    public void setDebug(boolean b)
    {
        debug = b;
    }
    /**
     * @return the debug flag set for the CFML
     */
    public boolean isDebug(){ return debug; }

    public void setResult(String s)
    {
        result = s;
    }
    /**
     * @return the result variable set in CFML
     */
    public String getResult() { return result; }

    /**
     * Measures the elapsed time of the FTP call
     * @return Time taken for the call to be completed
     */
    public long getElapsedTime(){
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Puts every attribute back to its default so a pooled tag instance carries nothing into the
     * next use.
     */
    public void release()
    {
       	mAction               = null;
        mActionParam = null;
        mBufferSize = -1;
        mAlloSize = -1;
       	mUsername = null;
       	mPassword = null;
	mServer          = null;
	mTimeout         = DEF_TIMEOUT;
	mPort            = DEF_PORT;
	mConnectionName  = null;
        mProxyServer     = null;
        mProxyBypass     = null;
	mRetryCount      = DEF_RETRY;
	mStopOnError     = true;
	mPassive         = false;
    isPassiveSet = false;
	mName            = null;
	mAsciiExtensionList  = DEF_EXT_LIST;
	mTransfermode    = DEF_TRANSFER_MODE;
	mFailifexists    = true;
	mDirectory       = null;
	mLocalFile       = null;
	mRemoteFile      = null;
	mItem            = null;
	mExistingName    = null;
	mNewName         = null;
	// Debug is put back to true here, while a new instance starts with false.
	debug            = true;
	result           = "CFFTP";
	startTime        = 0;
	mSecure = false;
	systemType = null;
	mPassphrase = null;
	mKey = null;
	mFingerPrint = null;
    fileNameEncoding = null;
	super.release();
    }

    /**
     * Looks up a stored connection by name, marks the tag secure when that object is an SFTP
     * session, and asks the FTP service for a handler.
     */
    private FtpInterface doInterfaceSetup(){
	Object o = null;
	if(mConnectionName != null)  {
	    try  {
	        // A failed lookup is ignored, so the tag falls back to a new connection.
	        o = pageContext.findAttribute(mConnectionName);
	    } catch (Exception e) {
	    }
	}
	FTPService ftpService = (FTPService)ServiceFactory.getFTPService(true);
	boolean isSftp = ftpService.isSFTPInstance(o);
	// handle existing object first
	if ( o != null && isSftp) {
	    mSecure = true;
	}

	// Must run before the handler is created, so the handler reads the secure port.
	if ( mSecure && (getPort() == DEF_PORT || getPort() == 0)){
	    setPort(DEF_SECURE_PORT);
	}
	ftpInterface = ftpService.createFtpHandler(this,pageContext);
	return ftpInterface;
    }

    public void checkTimeout() throws RequestTimedOutException {
        if( RequestMonitor.isRequestTimedOut() )
            throw new RequestTimedOutException(tagNameFromClass());
    }

    /**
     * Opens or reuses the connection, then runs the one action named in the action attribute;
     * every branch returns SKIP_BODY.
     */
    public int doStartTag() throws JspException {
        onTagStart();
        ftpLog.info("Starting FTP request {action='" + mAction + "'}");
	ftpInterface = doInterfaceSetup();
	// Only fills in the handler's default when the CFML gave no passive attribute.
	if(!isPassiveSet && ftpInterface.isPassive()){
		mPassive = true;
	}
	// The handler reads attributes and writes results back through this tag.
	ftpInterface.setFtptag(this);
	// Taken after setup, so the elapsed time counts the connection and the action but not the
	// handler lookup.
	startTime = System.currentTimeMillis();
	try{
            ftpInterface.createConnection();
	    // Checked after connecting so that a request that timed out during the connect does not go
	    // on.
	    checkTimeout();
            // A buffer size is applied to plain FTP only; it is reset to -1 so it is applied only
            // once.
            if(!isSecure()){
                if(mBufferSize != -1){
                    ftpInterface.setBufferSize(mBufferSize);
                    mBufferSize = -1;
                }
            }
	    if ("Open".equalsIgnoreCase(mAction)) {
		// The create connection call will perform the actual open
		ftpInterface.setConnectionResult();
		return SKIP_BODY;
	    }else if ("Close".equalsIgnoreCase(mAction)) {
		ftpInterface.closeConnection();
		return SKIP_BODY;
	    }else if ("ChangeDir".equalsIgnoreCase(mAction)) {
		ftpInterface.changeDir(adjustCharset(mDirectory));
		return SKIP_BODY;
	    }else if ("CreateDir".equalsIgnoreCase(mAction)) {
		ftpInterface.createDir(adjustCharset(mDirectory));
		return SKIP_BODY;
	    }else if ("ListDir".equalsIgnoreCase(mAction)) {
		ftpInterface.listDir(adjustCharset(mDirectory),mName);
		return SKIP_BODY;
	    }else if ("GetFile".equalsIgnoreCase(mAction)) {
		ftpInterface.getFile(adjustCharset(mRemoteFile));
		return SKIP_BODY;
	    }else if ("PutFile".equalsIgnoreCase(mAction)) {
		ftpInterface.putFile(adjustCharset(mRemoteFile));
		return SKIP_BODY;
	    }else if ("Rename".equalsIgnoreCase(mAction)) {
		ftpInterface.rename(adjustCharset(mExistingName),adjustCharset(mNewName));
		return SKIP_BODY;
	    }else if ("Remove".equalsIgnoreCase(mAction)) {
		ftpInterface.remove(adjustCharset(mItem));
		return SKIP_BODY;
	    }else if ("RemoveDir".equalsIgnoreCase(mAction)) {
		ftpInterface.removeDir(adjustCharset(mDirectory));
		return SKIP_BODY;
	    }else if ("GetCurrentDir".equalsIgnoreCase(mAction)) {
		ftpInterface.getCurrentDir();
		return SKIP_BODY;
	    }else if ("GetCurrentURL".equalsIgnoreCase(mAction)) {
		ftpInterface.getCurrentURL();
		return SKIP_BODY;
	    }else if ("ExistsDir".equalsIgnoreCase(mAction)) {
		ftpInterface.existsDir(adjustCharset(mDirectory));
		return SKIP_BODY;
	    }else if ("ExistsFile".equalsIgnoreCase(mAction)) {
		ftpInterface.existsFile(adjustCharset(mRemoteFile));
		return SKIP_BODY;
	    }else if ("Exists".equalsIgnoreCase(mAction)) {
		// Exists takes its path from the remote file attribute, not from item.
		ftpInterface.exists(adjustCharset(mRemoteFile));
		return SKIP_BODY;
	    }else if ("quote".equalsIgnoreCase(mAction)) {
        // Raw FTP commands have no SFTP equivalent, so a secure tag refuses them before sending.
        if (isSecure()) {
			throw new SFtpInvalidActionException(mAction);
        }
        ftpInterface.quote(mActionParam);
		return SKIP_BODY;
	    }else if ("site".equalsIgnoreCase(mAction)) {
        if (isSecure()) {
			throw new SFtpInvalidActionException(mAction);
        }
        ftpInterface.site(mActionParam);
		return SKIP_BODY;
	    }else if ("acct".equalsIgnoreCase(mAction)) {
        if (isSecure()) {
			throw new SFtpInvalidActionException(mAction);
        }
        ftpInterface.acct(mActionParam);
		return SKIP_BODY;
	    }else if ("allo".equalsIgnoreCase(mAction)) {
        if (isSecure()) {
			throw new SFtpInvalidActionException(mAction);
        }
        ftpInterface.allo(mAlloSize);
		return SKIP_BODY;
	    }else{
		// An unknown action closes the connection; this test is always true here because Close was
		// handled above.
		if(!"Close".equalsIgnoreCase(mAction)){
		    ftpInterface.closeConnection();
		}
                }
        }catch (IOException se) {
        	isError=true;
        	ftpLog.info("FTP request failed Error message= "+ se.getMessage() +"}");
		ftpInterface.checkError(mAction,se);
	}catch(Exception e){
		isError=true;
		ftpLog.info("FTP request failed Error message= "+ e.getMessage() +"}");
	if(e instanceof coldfusion.runtime.ApplicationException)
	    ftpInterface.checkError((coldfusion.runtime.ApplicationException) e);
	else if(e instanceof RuntimeException)
	    throw (RuntimeException) e;
	else
	    throw new JspException(e);
	} finally{
		// Port -1 leaves the server without a port in the recorded attributes.
		String server = mServer;
		if (mServer != null && mPort != -1){
			server = mServer + ":" + Integer.toString(mPort);
		}

		// Keys and values are matched by position, so the two lists must keep the same order and
		// length.
		List<String> attrKeys = Arrays.asList("action", "server", "directory", "is_error");
		List<Serializable> attrValues = Arrays.asList(convertUpperCase(mAction), convertUpperCase(server), convertUpperCase(mDirectory), isError);
		List<TagAttribute> tagAttributes = captureAttributes(attrKeys, attrValues);

		onTagEnd(tagAttributes);
		ftpLog.info("FTP request completed {Time taken="+ getElapsedTime() +" ms}");
	}
	return SKIP_BODY;
    }

    public static final String DEFAULT_CHARSET = (String) System.getProperty("file.encoding");

    /**
     * Re-reads the bytes of the name in the handler's encoding as the default encoding; a null
     * name or an unknown charset gives the input back unchanged.
     */
    private String adjustCharset(String s){
	try {
	    return new String(s.getBytes(ftpInterface.getFileNameEncoding()), ftpInterface.getDefaultFileNameEncoding());
	} catch(Exception e) {
	    return s;
	}
    }
    public String getSystemType() {
    	return systemType;
    }

    public void setSystemType(String systemType) {
    	this.systemType = systemType;
    }

    public String getFileNameEncoding() {
        return fileNameEncoding;
    }
    
    public void setFileNameEncoding(String fileNameEncoding) {
        this.fileNameEncoding = fileNameEncoding;
    }

	/**
	 * Raised for raw FTP commands when the tag runs in secure mode.
	 */
	public class SFtpInvalidActionException extends ApplicationException {
		public String Action;
		SFtpInvalidActionException(String action) {
			Action = action;
		}
	}

	private static Logger ftpLog = ServiceFactory.getLoggingService().getLogger("coldfusion.ftp");
}
