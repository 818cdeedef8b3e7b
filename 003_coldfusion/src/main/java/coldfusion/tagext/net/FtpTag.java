/*
 * Implements the cfftp tag. Tag attributes arrive through setters, and doStartTag gets an
 * FTPClient, sets its timeout and passive or active mode, then dispatches on the action name to
 * one private operation. A client can be kept in the page context under a connection name, so
 * later tags reuse the open session; without a name the client is disconnected when the tag
 * finishes. Operations report their outcome as a Struct with Succeeded, ReturnValue, ErrorCode and
 * ErrorText under the result attribute name. Failures either throw one of the nested
 * ApplicationException types or, when stop-on-error is off, are only recorded in that Struct.
 */
package coldfusion.tagext.net;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.Struct;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.RB;
import coldfusion.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.Permission;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.apache.commons.net.ftp.DefaultFTPFileListParser;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.parser.NTFTPEntryParser;
import org.apache.commons.net.ftp.parser.OS2FTPEntryParser;
import org.apache.commons.net.ftp.parser.VMSFTPEntryParser;

public class FtpTag
        extends GenericTag {
  /**
   * Permission checked for this tag, returned by getPermission.
   */
  private static final GenericTagPermission tagPermission =
          new GenericTagPermission("cfftp");



  /**
   * Data timeout in milliseconds. setTimeout takes seconds and scales them, so this default is 30
   * seconds.
   */
  private static final int DEF_TIMEOUT = 30000;
  private static final int DEF_PORT = 21;
  /**
   * Number of login attempts getConnection makes, not extra retries: 1 means a single try.
   */
  private static final int DEF_RETRY = 1;
  /**
   * Semicolon-separated extensions sent as ASCII in auto mode. getFileType searches this as a
   * plain substring, so the separators are never parsed.
   */
  private static final String DEF_EXT_LIST = "txt;htm;html;cfm;cfml;shtm;shtml;css;asp;asa";
  /**
   * Transfer mode in which getFileType chooses ASCII or binary from the file extension.
   */
  private static final String DEF_TRANSFER_MODE = "auto";

  private String mAction = null;
  private String mUsername = null;
  private String mPassword = null;
  private String mServer = null;
  private int mTimeout = DEF_TIMEOUT;
  private int mPort = DEF_PORT;
  /**
   * Page-context attribute name under which an FTPClient is stored and looked up across tags. Null
   * means the connection lasts only for this tag.
   */
  private String mConnectionName = null;
  private String mProxyServer = null;
  private String mProxyBypass = null;
  private int mRetryCount = DEF_RETRY;
  /**
   * When true, failures throw. When false, checkError records them in the result Struct and the
   * tag carries on.
   */
  private boolean mStopOnError = true;
  private boolean mPassive = false;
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
  /**
   * Client used by the current doStartTag. Every operation except close reads it directly instead
   * of taking it as a parameter.
   */
  private FTPClient mConnection = null;
  private boolean debug = false;
  /**
   * Name of the page attribute that receives the result Struct.
   */
  private String result = CFFTP;

  /**
   * Set at the start of doStartTag and used by getElapsedTime. Before the tag runs it is zero, so
   * the elapsed time is measured from the epoch.
   */
  private long startTime = 0;

  public FtpTag() {
  }

  protected Permission getPermission() {
    return tagPermission;
  }

  public void setAction(String Action) {
    mAction = Action;
  }

  public String getAction() {
    return mAction;
  }

  public void setUsername(String username) {
    mUsername = username;
  }

  public String getUsername() {
    return mUsername;
  }

  public void setPassword(String Password) {
    mPassword = Password;
  }

  protected String getPassword() {
    return mPassword;
  }

  public void setServer(String server) {
    mServer = server;
  }

  public String getServer() {
    return mServer;
  }

  /**
   * Converts seconds to milliseconds, e.g. 45 becomes 45000. Values above about 2147483 seconds
   * overflow int.
   */
  public void setTimeout(int Timeout) {
    mTimeout = Timeout * 1000;
  }

  public long getTimeout() {
    return mTimeout;
  }

  public void setPort(int Port) {
    mPort = Port;
  }

  public int getPort() {
    return mPort;
  }

  public void setConnection(String ConnectionName) {
    mConnectionName = ConnectionName;
  }

  public void setProxyserver(String ProxyServer) {
    mProxyServer = ProxyServer;
  }

  public String getProxyserver() {
    return mProxyServer;
  }

  public void setProxybypass(String ProxyBypass) {
    mProxyBypass = ProxyBypass;
  }

  public String getProxybypass() {
    return mProxyBypass;
  }

  public void setRetrycount(int RetryCount) {
    mRetryCount = RetryCount;
  }

  public int getRetrycount() {
    return mRetryCount;
  }

  public void setStoponerror(boolean StopOnError) {
    mStopOnError = StopOnError;
  }

  public boolean isStoponerror() {
    return mStopOnError;
  }

  public void setPassive(boolean Passive) {
    mPassive = Passive;
  }

  public boolean getPassive() {
    return mPassive;
  }

  public void setName(String Name) {
    mName = Name;
  }

  public String getName() {
    return mName;
  }

  public void setAsciiextensionlist(String AsciiExtensionList) {
    mAsciiExtensionList = AsciiExtensionList;
  }

  public String getAsciiextensionlist() {
    return mAsciiExtensionList;
  }

  public void setTransfermode(String TransferMode) {
    mTransfermode = TransferMode;
  }

  public String getTransfermode() {
    return mTransfermode;
  }

  public void setFailifexists(boolean FailIfExists) {
    mFailifexists = FailIfExists;
  }

  public boolean isFailifexists() {
    return mFailifexists;
  }

  public void setDirectory(String Directory) {
    mDirectory = Directory;
  }

  public String getDirectory() {
    return mDirectory;
  }

  public void setLocalfile(String LocalFile) {
    mLocalFile = LocalFile;
  }

  public String getLocalfile() {
    return mLocalFile;
  }

  public void setRemotefile(String RemoteFile) {
    mRemoteFile = RemoteFile;
  }

  public String getRemotefile() {
    return mRemoteFile;
  }

  public void setItem(String Item) {
    mItem = Item;
  }

  public String getItem() {
    return mItem;
  }

  public void setExisting(String ExistingName) {
    mExistingName = ExistingName;
  }

  public String getExisting() {
    return mExistingName;
  }

  public void setNew(String NewName) {
    mNewName = NewName;
  }

  public String getNew() {
    return mNewName;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public boolean isDebug() {
    return debug;
  }

  public void setResult(String param) {
    result = param;
  }

  public long getElapsedTime() {
    return System.currentTimeMillis() - startTime;
  }

  /**
   * Resets each attribute to its default so the next use of this instance starts from defaults.
   * mConnection is left alone because doStartTag reassigns it on every run.
   */
  public void release() {

    mAction = null;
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
    debug = false;
    result = CFFTP;
    startTime = 0;
    super.release();
  }

  /**
   * Records an outcome from the client's last reply. The reply text serves as both ReturnValue and
   * ErrorText, or is empty if the client has none, and ErrorCode is the reply code.
   */
  private void setFtpTagResult(boolean Succeeded, FTPClient conn) {
    String ErrorText;
    Struct struct = new Struct();

    ErrorText = ((FTP) conn).getReplyString();
    if (ErrorText == null) {
      ErrorText = "";
    }
    struct.put("Succeeded", ((Succeeded) ? Boolean.TRUE : Boolean.FALSE));
    struct.put("ReturnValue", ErrorText);
    struct.put("ErrorCode", new Integer(((FTP) conn).getReplyCode()));
    struct.put("ErrorText", ErrorText);
    pageContext.setAttribute(result, struct);
  }

  /**
   * Same as the two-argument form, but with a caller-supplied string ReturnValue. Used for
   * directory paths, URLs and existsFile's True/False text.
   */
  private void setFtpTagResult(
          boolean Succeeded,
          FTPClient conn,
          String ReturnValue) {
    String
            ErrorText;
    Struct struct = new Struct();

    ErrorText = ((FTP) conn).getReplyString();
    if (ErrorText == null) {
      ErrorText = "";
    }
    struct.put("Succeeded", ((Succeeded) ? Boolean.TRUE : Boolean.FALSE));
    struct.put("ReturnValue", ReturnValue);
    struct.put("ErrorCode", new Integer(((FTP) conn).getReplyCode()));
    struct.put("ErrorText", ErrorText);
    pageContext.setAttribute(result, struct);
  }

  /**
   * Boolean ReturnValue variant, used by existsDir so scripts get a real boolean rather than text.
   */
  private void setFtpTagResult(
          boolean Succeeded,
          FTPClient conn,
          boolean ReturnValue) {
    String
            ErrorText;
    Struct struct = new Struct();

    ErrorText = ((FTP) conn).getReplyString();
    if (ErrorText == null) {
      ErrorText = "";
    }
    struct.put("Succeeded", ((Succeeded) ? Boolean.TRUE : Boolean.FALSE));
    struct.put("ReturnValue", new Boolean(ReturnValue));
    struct.put("ErrorCode", new Integer(((FTP) conn).getReplyCode()));
    struct.put("ErrorText", ErrorText);
    pageContext.setAttribute(result, struct);
  }

  /**
   * Records an exception outcome that has no server reply. ErrorCode is 0 on success and -1 on
   * failure. ErrorText is the localized message or, if that is null or empty, the exception's
   * toString.
   */
  private void setFtpTagResult(boolean Succeeded, Throwable e) {
    Struct struct = new Struct();

    struct.put("Succeeded", ((Succeeded) ? Boolean.TRUE : Boolean.FALSE));
    struct.put("ReturnValue", ((Succeeded) ? Boolean.TRUE : Boolean.FALSE));
    struct.put("ErrorCode", ((Succeeded) ?
                             new Integer(0) : new Integer( -1)));
    if (e.getLocalizedMessage() != null && e.getLocalizedMessage().length() > 0) {
      struct.put("ErrorText", e.getLocalizedMessage());
    }
    else {
      struct.put("ErrorText", e.toString());
    }
    pageContext.setAttribute(result, struct);
  }

  /**
   * Records an explicit status. Code 550 with text "denied" yields ReturnValue "550 denied",
   * ErrorCode 550 and ErrorText "denied".
   */
  private void setFtpTagResult(
          boolean Succeeded, int FtpStatusCode, String FtpStatusString) {
    Struct struct = new Struct();

    struct.put("Succeeded", ((Succeeded) ? Boolean.TRUE : Boolean.FALSE));
    struct.put("ReturnValue", new StringBuffer().append(Integer.toString(
            FtpStatusCode)).append(" ").append(FtpStatusString).toString());
    struct.put("ErrorCode", new Integer(FtpStatusCode));
    struct.put("ErrorText", FtpStatusString);
    pageContext.setAttribute(result, struct);
  }

  /**
   * Throws the given exception when stop-on-error is set. Otherwise it stores the exception as a
   * failed result and returns, so the caller continues.
   */
  private void checkError(RuntimeException ex) {
    if (mStopOnError) {
      throw ex;
    }

    setFtpTagResult(false, ex);
  }

  /**
   * Status-code form. It throws an FtpOperationException carrying only the status text, or stores
   * the code and text as a failed result.
   */
  private void checkError(int FtpStatusCode, String FtpStatusString) {
    if (mStopOnError) {
      throw new FtpOperationException(this, mAction, FtpStatusString);
    }

    setFtpTagResult(false, FtpStatusCode, FtpStatusString);
  }

  /**
   * First looks up a cached client by name and drops it if it has disconnected. Only when none
   * remains does it open a new one, which needs server, username and password if a connection name
   * is given. Connect and login failures go through stop-on-error. With that flag off, this can
   * return a client that is not connected or not logged in, after recording the failure.
   */
  private FTPClient getConnection() {
    FTPClient conn = null;

    if (mConnectionName != null) {
      conn = (FTPClient) pageContext.findAttribute(mConnectionName);
      if (conn != null && !conn.isConnected()) {
        pageContext.removeAttribute(mConnectionName);
        conn = null;
      }

      if (conn == null && (mServer == null || mUsername == null ||
                           mPassword == null)) {
        throw new FtpInvalidConnectionException(this, mConnectionName);
      }
    }

    if (conn == null) {
      if (mProxyServer != null) {
        // These are JVM-wide system properties, and the proxy port is taken from the tag's port
        // attribute.
        Properties prop = System.getProperties();
        prop.put("ftpProxySet", "true");
        prop.put("ftp.proxyHost", mProxyServer);
        prop.put("ftp.proxyPort", Integer.toString(mPort));
      }

      conn = new FTPClient();


      // Debug mode attaches a command listener that writes to standard output.
      if (debug) {
        ((FTP) conn).addProtocolCommandListener(
                new PrintCommandListener(new PrintWriter(System.out)));
      }

      Exception lastException = null;
      try {
        conn.connect(mServer, mPort);
        // A connect can succeed at the socket level and still get a non-positive greeting; that
        // case disconnects and fails. With stop-on-error off, lastException stays null, so the
        // login block below still runs on the disconnected client.
        int reply = ((FTP) conn).getReplyCode();
        String replystring = ((FTP) conn).getReplyString();
        if (!FTPReply.isPositiveCompletion(reply)) {
          conn.disconnect();
          if (mStopOnError) {
            throw new FtpConnectionException(this,
                    new Exception(replystring));
          }
          setFtpTagResult(false, reply, replystring);
        }
      }
      catch (IOException e) {
        // Marks the connect as failed so the login block below is skipped.
        lastException = e;
        if (conn.isConnected()) {
          try {
            conn.disconnect();
          }
          catch (IOException ex) {
          }
        }
        FtpConnectionException fe = new FtpConnectionException(this, e);
        checkError(fe);
      }

      if (lastException == null) {
        try {
          int retries = mRetryCount;
          boolean loggedIn = false;
          String loginReply = null;
          // Post-decrement makes mRetryCount the number of attempts: 3 gives tries with retries at
          // 3, 2 and 1, then stops at 0. Each failed attempt saves the reply before logout, so the
          // error reports the login refusal.
          while (retries-- > 0) {
            if (conn.login(mUsername, mPassword)) {
              loggedIn = true;
              break;
            }
            loginReply = ((FTP) conn).getReplyString();
            conn.logout();
          }
          // A count of zero or less never tries to log in and raises nothing here.
          if (!loggedIn && mRetryCount > 0) {
            throw new IOException(loginReply);
          }
        }
        catch (Exception e) {
          if (conn.isConnected()) {
            try {
              conn.disconnect();
            }
            catch (IOException ex) {
            }
          }
          if (mStopOnError) {
            throw new FtpConnectionException(this, e);
          }
          setFtpTagResult(false, e);
        }
      }
    }

    // Stores the client, new or reused, under the name so later tags with the same connection
    // attribute find it.
    if (mConnectionName != null && conn != null) {
      pageContext.setAttribute(mConnectionName, conn);
    }

    return conn;
  }

  /**
   * Applies the data timeout, then switches to passive or active mode only when the client is not
   * already in that mode.
   */
  private void setConnectionProperty(FTPClient conn) {
    conn.setDataTimeout(mTimeout);

    int mode = conn.getDataConnectionMode();

    if (mPassive && mode != FTPClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE) {
      conn.enterLocalPassiveMode();
    }
    if (!mPassive && mode != FTPClient.ACTIVE_LOCAL_DATA_CONNECTION_MODE) {
      conn.enterLocalActiveMode();
    }
  }

  /**
   * Sends QUIT and disconnects only if still connected. It always removes the named attribute and
   * reports success from the client's last reply.
   */
  private boolean close(FTPClient conn) throws IOException {
    if (conn.isConnected()) {
      ((FTP) conn).quit();
      conn.disconnect();
    }
    if (mConnectionName != null) {
      pageContext.removeAttribute(mConnectionName);
    }
    setFtpTagResult(true, conn);
    return true;
  }

  /**
   * Pattern shared by the single-command operations below: run the command, then record success
   * from the reply or pass the reply code and text to checkError.
   */
  private boolean changeDir(String Directory) throws IOException {
    boolean rc;
    rc = mConnection.changeWorkingDirectory(Directory);
    if (rc) {
      setFtpTagResult(true, mConnection);
    }
    else {
      checkError(((FTP) mConnection).getReplyCode(),
                 ((FTP) mConnection).getReplyString());
    }
    return rc;
  }

  private boolean createDir(String Directory) throws IOException {
    boolean rc;
    rc = mConnection.makeDirectory(Directory);
    if (rc) {
      setFtpTagResult(true, mConnection);
    }
    else {
      checkError(((FTP) mConnection).getReplyCode(),
                 ((FTP) mConnection).getReplyString());
    }
    return rc;
  }

  /**
   * Lists the directory, drops the . and .. entries, and passes the rest with the connection
   * details to FtpTagTable, storing the table as a page attribute under Name. A null listing
   * counts as failure; an empty array still yields an empty table.
   */
  private boolean listDir(String Directory, String Name) throws IOException {
    boolean rc = false;
    FtpTagTable results = new FtpTagTable();
    FTPFile[] array = listFiles(Directory);

    Vector FilesVec = new Vector();
    if (array != null) {
      for (int i = 0; i < array.length; i++) {
        if (array[i].getName().compareTo(".") != 0 &&
            array[i].getName().compareTo("..") != 0) {
          FilesVec.add(array[i]);
        }
      }
      results.populate(FilesVec, mDirectory, mUsername, mPassword,
                       mConnection.getRemoteAddress().getHostName(), mPort);
      pageContext.setAttribute(Name, results);
      setFtpTagResult(true, mConnection);
    }
    else {
      checkError(((FTP) mConnection).getReplyCode(),
                 ((FTP) mConnection).getReplyString());
    }
    return rc;
  }

  private boolean removeDir(String directory) throws IOException {
    boolean rc;
    rc = mConnection.removeDirectory(directory);
    if (rc) {
      setFtpTagResult(true, mConnection);
    }
    else {
      checkError(((FTP) mConnection).getReplyCode(),
                 ((FTP) mConnection).getReplyString());
    }
    return rc;
  }

  /**
   * Downloads mRemoteFile to mLocalFile resolved against the page. If the local file exists and
   * fail-if-exists is set, it reports status 18 with the localized message and transfers nothing.
   */
  private boolean getFile() throws IOException {
    boolean rc;
    File f = new File(Utils.getFileFullPath(mLocalFile, pageContext));

    if (f.exists() && mFailifexists) {
      checkError(18, RB.
                 getString(FtpTag.class, "FtpTag.LocalfileExists", mLocalFile));
      return false;
    }

    // Opening the stream creates or truncates the local file before the transfer starts.
    FileOutputStream out = new FileOutputStream(f);

    mConnection.setFileType(getFileType(f));

    rc = mConnection.retrieveFile(mRemoteFile, out);
    out.close();
    if (rc) {
      setFtpTagResult(true, mConnection);
    }
    else {
      // Deletes the partly written or empty file so a failed download leaves no local file.
      f.delete();

      checkError(((FTP) mConnection).getReplyCode(),
                 ((FTP) mConnection).getReplyString());
    }

    return rc;
  }

  /**
   * Uploads mLocalFile as given, without the page-relative resolution getFile applies. A missing
   * local file throws from the stream constructor, and the stream is closed in finally even when
   * checkError throws.
   */
  private boolean putFile() throws IOException {
    boolean rc = false;
    File f = new File(mLocalFile);
    FileInputStream in = new FileInputStream(f);

    try {
      mConnection.setFileType(getFileType(f));

      rc = mConnection.storeFile(mRemoteFile, in);
      if (rc) {
        setFtpTagResult(true, mConnection);
      }
      else {
        checkError(((FTP) mConnection).getReplyCode(),
                   ((FTP) mConnection).getReplyString());
      }
    }
    finally {
      try {
        in.close();
      }
      catch (IOException ioe) {}
    }

    return rc;
  }

  private boolean rename(String ExistingName, String NewName) throws
          IOException {
    boolean rc;
    rc = mConnection.rename(ExistingName, NewName);
    if (rc) {
      setFtpTagResult(true, mConnection);
    }
    else {
      checkError(((FTP) mConnection).getReplyCode(),
                 ((FTP) mConnection).getReplyString());
    }
    return rc;
  }

  private boolean remove(String item) throws IOException {
    boolean rc = mConnection.deleteFile(item);
    if (rc) {
      setFtpTagResult(true, mConnection);
    }
    else {
      checkError(((FTP) mConnection).getReplyCode(),
                 ((FTP) mConnection).getReplyString());
    }
    return rc;
  }

  /**
   * Always reports success, with the server's working directory as ReturnValue.
   */
  private boolean getCurrentDir() throws IOException {
    boolean rc = true;
    setFtpTagResult(rc, mConnection, mConnection.printWorkingDirectory());
    return rc;
  }

  private boolean getCurrentURL() throws IOException {
    boolean rc = true;
    StringBuffer buf = new StringBuffer("ftp://");
    buf.append(mConnection.getRemoteAddress().getHostName());
    String dir = mConnection.printWorkingDirectory();
    if (!dir.startsWith("/")) {
      buf.append("/");
    }
    buf.append(dir);
    setFtpTagResult(rc, mConnection, buf.toString());
    return rc;
  }

  /**
   * Probes by changing into the directory and then back to the saved one, so the session's working
   * directory is unchanged. The probe result is used both as Succeeded and as a boolean
   * ReturnValue.
   */
  private boolean existsDir(String Directory) throws IOException {
    boolean rc;
    String currentDir = mConnection.printWorkingDirectory();
    rc = mConnection.changeWorkingDirectory(Directory);
    mConnection.changeWorkingDirectory(currentDir);

    setFtpTagResult(rc, mConnection, rc);
    return rc;
  }

  /**
   * Succeeded is always true. Existence is reported as the string True or False, depending on
   * whether any listing entry came back.
   */
  private boolean existsFile(String RemoteFile) throws IOException {
    boolean rc = true;
    String ReturnValue = "False";

    FTPFile[] files = listFiles(RemoteFile);
    if (files != null && files.length != 0) {
      ReturnValue = "True";
    }

    setFtpTagResult(rc, mConnection, ReturnValue);
    return rc;
  }

  /**
   * Tries the default, NT, OS/2 and VMS entry parsers in that order and keeps the first non-empty
   * result. If all come back empty, the VMS parser's result, null or empty, is returned.
   */
  private FTPFile[] listFiles(String RemoteFile) throws IOException {
    FTPFile[] array = mConnection.listFiles(new DefaultFTPFileListParser(),
                                            RemoteFile);

    if (array == null || array.length == 0) {
      array = mConnection.listFiles(new NTFTPEntryParser(), RemoteFile);
    }

    if (array == null || array.length == 0) {
      array = mConnection.listFiles(new OS2FTPEntryParser(), RemoteFile);
    }

    if (array == null || array.length == 0) {
      array = mConnection.listFiles(new VMSFTPEntryParser(), RemoteFile);
    }
    return array;
  }

  /**
   * Throws if the request monitor reports that the request has run past its limit. It is checked
   * once, before the action runs.
   */
  private void checkTimeout() throws RequestTimedOutException {
    if (RequestMonitor.isRequestTimedOut()) {
      throw new RequestTimedOutException(tagNameFromClass());
    }
  }

  public int doStartTag() throws JspException {
    startTime = System.currentTimeMillis();

    // Connection setup happens before the try, so its exceptions are not wrapped as
    // FtpOperationException. Only IOExceptions from the action itself are wrapped.
    mConnection = getConnection();
    setConnectionProperty(mConnection);

    try {
      checkTimeout();

      // Open only connects. Success is recorded only if the client is connected; otherwise
      // getConnection has already recorded or thrown the failure.
      if ("Open".equalsIgnoreCase(mAction)) {
        if (mConnection.isConnected()) {
          setFtpTagResult(true, mConnection);
        }
        return SKIP_BODY;
      }

      if ("Close".equalsIgnoreCase(mAction)) {
        close(mConnection);
        return SKIP_BODY;
      }

      if ("ChangeDir".equalsIgnoreCase(mAction)) {
        changeDir(mDirectory);
        return SKIP_BODY;
      }

      if ("CreateDir".equalsIgnoreCase(mAction)) {
        createDir(mDirectory);
        return SKIP_BODY;
      }

      if ("ListDir".equalsIgnoreCase(mAction)) {
        listDir(mDirectory, mName);
        return SKIP_BODY;
      }

      if ("GetFile".equalsIgnoreCase(mAction)) {
        getFile();
        return SKIP_BODY;
      }

      if ("PutFile".equalsIgnoreCase(mAction)) {
        putFile();
        return SKIP_BODY;
      }

      if ("Rename".equalsIgnoreCase(mAction)) {
        rename(mExistingName, mNewName);
        return SKIP_BODY;
      }

      if ("Remove".equalsIgnoreCase(mAction)) {
        remove(mItem);
        return SKIP_BODY;
      }

      if ("RemoveDir".equalsIgnoreCase(mAction)) {
        removeDir(mDirectory);
        return SKIP_BODY;
      }

      if ("GetCurrentDir".equalsIgnoreCase(mAction)) {
        getCurrentDir();
        return SKIP_BODY;
      }

      if ("GetCurrentURL".equalsIgnoreCase(mAction)) {
        getCurrentURL();
        return SKIP_BODY;
      }

      if ("ExistsDir".equalsIgnoreCase(mAction)) {
        existsDir(mDirectory);
        return SKIP_BODY;
      }

      if ("ExistsFile".equalsIgnoreCase(mAction) ||
          "Exists".equalsIgnoreCase(mAction) ) {
        existsFile(mRemoteFile);
        return SKIP_BODY;
      }

      // Reached only for an unrecognised action, since each known action returns above, and the
      // client is then closed.
      if ("Close".equalsIgnoreCase(mAction)) {
        ;
      }
      else {
        close(mConnection);
      }
    }
    catch (IOException se) {
      // IO failures during an action are wrapped with the action name and go through
      // stop-on-error.
      FtpOperationException e = new FtpOperationException(this, mAction, se);
      checkError(e);
    }
    finally {
      // Without a connection name the session lasts only for this tag, so it is dropped even after
      // errors. Named sessions stay open in the page context.
      if (mConnectionName == null && mConnection.isConnected()) {
        try {
          mConnection.disconnect();
        }
        catch (IOException ex) {
        }
      }
    }

    return SKIP_BODY;
  }


  /**
   * In auto mode the extension decides: found in the list gives ASCII, otherwise binary. A file
   * with no extension has an empty extension, which indexOf finds at 0, so it goes as ASCII. Any
   * mode other than auto or binary, ascii included, gives ASCII.
   */
  private int getFileType(File file) {
    if (DEF_TRANSFER_MODE.equalsIgnoreCase(mTransfermode)) {
      if (mAsciiExtensionList.indexOf(getFileExtension(file)) == -1) {
        return FTP.BINARY_FILE_TYPE;
      }
      else {
        return FTP.ASCII_FILE_TYPE;
      }
    }
    else if ("binary".equalsIgnoreCase(mTransfermode)) {
      return FTP.BINARY_FILE_TYPE;
    }
    else if ("ascii".equalsIgnoreCase(mTransfermode)) {
      return FTP.ASCII_FILE_TYPE;
    }
    else {
      return FTP.ASCII_FILE_TYPE;
    }
  }

  /**
   * Returns the text after the last dot, e.g. report.tar.gz gives gz. No dot gives an empty
   * string.
   */
  private String getFileExtension(File file) {
    String filename = file.getName();
    int index = filename.lastIndexOf(".");
    if (index == -1) {
      return "";
    }
    return filename.substring(index + 1);
  }

  /**
   * Raised when a named connection is not in the page context and the tag lacks the server,
   * username or password to open one.
   */
  public static class FtpInvalidConnectionException
          extends ApplicationException {
    public String ConnectionName;
    private final FtpTag tag;

    FtpInvalidConnectionException(FtpTag tag, String conn) {
      this.tag = tag;
      this.ConnectionName = null;
      this.ConnectionName = conn;
    }
  }

  /**
   * Carries the failed action name and a cause text, taken either from a status string or from the
   * wrapped exception's localized message.
   */
  public static class FtpOperationException
          extends ApplicationException {
    public String Action;
    public String Cause;
    private final FtpTag tag;

    FtpOperationException(FtpTag tag, String action, String cause) {
      this.tag = tag;
      this.Action = action;
      this.Cause = cause;
    }

    FtpOperationException(FtpTag tag, String action, Throwable ex) {
      super(ex);
      this.tag = tag;
      this.Action = action;
      this.Cause = ex.getLocalizedMessage();
    }
  }

  /**
   * Wraps connect or login failures from getConnection.
   */
  public static class FtpConnectionException
          extends ApplicationException {
    private final FtpTag tag;

    FtpConnectionException(FtpTag tag, Throwable ex) {
      super(ex);
      this.tag = tag;
    }
  }

  /**
   * Default result attribute name, restored by release.
   */
  private static final String CFFTP = "CFFTP";
}
