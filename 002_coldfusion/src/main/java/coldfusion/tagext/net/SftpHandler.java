/*
 * Runs the SFTP side of an FTP-style tag over JSch, behind the same FtpInterface the tag uses for
 * plain FTP. createConnection must run first: it reuses a live channel stored in a page attribute
 * under the tag's connection name, or opens a new session and channel and stores that. The
 * directory, file and transfer methods then call the channel and write a result struct to the page
 * attribute named by the tag's result attribute. Each failure goes through a checkError overload,
 * which either throws (when the tag's stoponerror flag is set) or records a failed result struct.
 * Inner classes supply JSch credentials, a transfer deadline, the listing query and the exception
 * types.
 */
package coldfusion.tagext.net;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;
import coldfusion.util.RB;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;
import com.jcraft.jsch.UserInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

public class SftpHandler implements FtpInterface
{
  /**
   * A single formatter shared by every instance, so populate formats under a lock on it. It
   * renders a timestamp as a braced ts literal, for example {ts 'yyyy-MM-dd HH:mm:ss'} with the
   * real values filled in.
   */
  private static SimpleDateFormat fmtDate = new SimpleDateFormat("{'ts '''yyyy-MM-dd HH:mm:ss''}");
  /**
   * SFTP status codes and SSH message numbers. The methods below pass the matching literal values
   * 0, 51, 52, 81 and 82 as result codes, and 4 is the default ErrorCode of
   * SftpOperationException.
   */
  private static final int SSH_FX_OK = 0;
  private static final int SSH_FX_FAILURE = 4;
  private static final int SSH_MSG_REQUEST_SUCCESS = 81;
  private static final int SSH_MSG_REQUEST_FAILURE = 82;

  private static final int SSH_MSG_USERAUTH_SUCCESS = 52;
  private static final int SSH_MSG_USERAUTH_FAILURE = 51;
  
  private FtpTag ftpTag = null;
  private PageContext pageContext = null;
  /**
   * Set only by createConnection. Every operation method dereferences it, so none of them can run
   * before a connection exists.
   */
  private ChannelSftpWrapper mConnection = null;

  /**
   * One JSch per handler, so identities added by addIdentity stay on this instance for any later
   * connection it opens.
   */
  private final JSch jsch = new JSch();

  public SftpHandler(FtpTag tag, PageContext context)
  {
    this.ftpTag = tag;
    this.pageContext = context;
  }

  public void createConnection()
  {
    this.mConnection = getConnection();
  }

  public void closeConnection() {
    try {
      if (this.mConnection != null)
        close(this.mConnection);
    }
    catch (JSchException je)
    {
      checkError(new SftpOperationException("CLOSE", je));
    }
  }

  public void setConnectionResult() {
    // A result struct is written only when the channel is connected, with code 52 and the
    // user-auth message.
    if (this.mConnection.isConnected())
      setSftpTagResult(true, 52, RB.getString(FtpTag.class, "FtpTag.sftpuserauth"));
  }

  /**
   * Success result whose ReturnValue is the given string, used for pwd output, URLs and
   * "True"/"False".
   */
  private void setSftpTagResult(String returnValue)
  {
    Struct result = new Struct();

    result.put("Succeeded", Boolean.TRUE);

    result.put("ReturnValue", returnValue);

    result.put("ErrorCode", new Integer(0));

    result.put("ErrorText", RB.getString(FtpTag.class, "FtpTag.sftpsuccess"));

    this.pageContext.setAttribute(this.ftpTag.getResult(), result);
  }

  private void setSftpTagResult(boolean returnValue)
  {
    Struct result = new Struct();

    result.put("Succeeded", Boolean.TRUE);

    result.put("ReturnValue", new Boolean(returnValue));

    result.put("ErrorCode", new Integer(0));

    result.put("ErrorText", RB.getString(FtpTag.class, "FtpTag.sftpsuccess"));

    this.pageContext.setAttribute(this.ftpTag.getResult(), result);
  }

  /**
   * ErrorText falls back to toString when the localized message is null or empty, so it always
   * carries some text.
   */
  private void setSftpTagResult(boolean success, Throwable error)
  {
    Struct result = new Struct();

    result.put("Succeeded", success ? Boolean.TRUE : Boolean.FALSE);

    result.put("ReturnValue", success ? Boolean.TRUE : Boolean.FALSE);

    result.put("ErrorCode", success ? new Integer(0) : new Integer(-1));

    if ((error.getLocalizedMessage() != null) && (error.getLocalizedMessage().length() > 0))
      result.put("ErrorText", error.getLocalizedMessage());
    else {
      result.put("ErrorText", error.toString());
    }

    this.pageContext.setAttribute(this.ftpTag.getResult(), result);
  }

  /**
   * ReturnValue joins the code and the text with a space; for example code 81 and text T give "81
   * T".
   */
  private void setSftpTagResult(boolean success, int code, String text)
  {
    Struct result = new Struct();

    result.put("Succeeded", success ? Boolean.TRUE : Boolean.FALSE);

    result.put("ReturnValue", Integer.toString(code) + " " + text);

    result.put("ErrorCode", new Integer(code));

    result.put("ErrorText", text);

    this.pageContext.setAttribute(this.ftpTag.getResult(), result);
  }
  private void checkError(JSchException jex) {
    int statusCode = -1;

    // Appending "" turns a null message into the string "null", so the calls below never see null.
    String statusText = jex.getMessage() + "";
    
    String upperText = statusText.toUpperCase();

    // The check is case-insensitive through upperText. For example, "Auth fail" contains neither
    // word and so gets 82, while "invalid privatekey: x" gets 51.
    if ((upperText.indexOf("AUTHENTICATION") != -1) || (upperText.indexOf("PRIVATEKEY") != -1))
    {
      statusCode = 51;
    }
    else {
      statusCode = 82;
    }

    if (this.ftpTag.isStoponerror())
      throw new SftpConnectionException(jex);
    setSftpTagResult(false, statusCode, statusText);
  }
  private void checkError(RuntimeException ex) {
    // The exception is rethrown unchanged, so the caller sees the original type and message.
    if (this.ftpTag.isStoponerror())
      throw ex;
    setSftpTagResult(false, ex);
  }

  public void checkError(String action, IOException ex) {
    checkError(new SftpOperationException(action, ex));
  }
  /**
   * With stoponerror set, the SftpOperationException constructor itself may throw the
   * file-not-found or bad-path type for codes 2 and 4.
   */
  private void checkError(int statusCode, String statusText) {
    if (this.ftpTag.isStoponerror())
      throw new SftpOperationException(this.ftpTag.getAction(), statusCode, statusText);
    setSftpTagResult(false, statusCode, statusText);
  }

  private ChannelSftpWrapper getConnection()
    throws SftpOperationException
  {
    ChannelSftpWrapper connSftp = null;

    String connectionName = this.ftpTag.getConnection();

    // An empty name is rejected, while a null name means no stored connection is used or saved.
    if ((connectionName != null) && ("".equals(connectionName))) {
      throw new SftpInvalidConnectionException(connectionName);
    }
    if (connectionName != null)
    {
      Object stored = this.pageContext.findAttribute(connectionName);
      if ((stored instanceof ChannelSftpWrapper))
      {
        connSftp = (ChannelSftpWrapper)stored;
      } else if ((stored != null) && (!"Open".equalsIgnoreCase(this.ftpTag.getAction())))
      {
        throw new SftpInvalidConnectionException(connectionName);
      }
      // A stored channel that has dropped is discarded, and a new one is opened from the tag's
      // attributes.
      if ((connSftp != null) && (!connSftp.isConnected()))
      {
        this.pageContext.removeAttribute(connectionName);
        connSftp = null;
      }
      // A new connection needs a server, a username, and either a password or a key. Otherwise the
      // named connection is reported as invalid.
      if ((connSftp == null) && 
        ((this.ftpTag.getServer() == null) || (this.ftpTag.getUsername() == null) || ((this.ftpTag.getPassword() == null) && (this.ftpTag.getKey() == null))))
      {
        throw new SftpInvalidConnectionException(connectionName);
      }
    }

    if (connSftp == null) {
      Exception lastException = null;
      connSftp = new ChannelSftpWrapper();
      try
      {
        String fingerPrint = null;

        Session session = this.jsch.getSession(this.ftpTag.getUsername(), this.ftpTag.getServer(), this.ftpTag.getPort());
        // The session goes through the proxy server, an HTTP proxy given as host or host:port (port 80 if none).
        if (this.ftpTag.getProxyserver() != null)
          session.setProxy(new ProxyHTTP(this.ftpTag.getProxyserver()));

        SftpUserInfo userInfo = new SftpUserInfo();
        // The key and passphrase are given both to JSch and to the user info, so JSch can load an
        // encrypted key.
        if (this.ftpTag.getKey() != null)
        {
          this.jsch.addIdentity(this.ftpTag.getKey(), this.ftpTag.getPassphrase());
          userInfo.setPassphrase(this.ftpTag.getPassphrase());
        }

        userInfo.setPassword(this.ftpTag.getPassword());
        session.setUserInfo(userInfo);

        // The tag's timeout is cast to int and used as JSch's socket timeout in milliseconds. It
        // is also read back later as the transfer deadline.
        session.setTimeout((int)this.ftpTag.getTimeout());
        session.connect();

        // A fingerprint is checked only when the tag gives a non-empty one. The tag value is
        // lowercased before it is compared with JSch's fingerprint string.
        if ((this.ftpTag.getFingerPrint() != null) && (this.ftpTag.getFingerPrint().length() > 0)) {
          fingerPrint = session.getHostKey().getFingerPrint(this.jsch);
          if (!this.ftpTag.getFingerPrint().toLowerCase().equals(fingerPrint))
          {
            session.disconnect();

            throw new SftpOperationException(this.ftpTag.getAction(), 51, RB.getString(FtpTag.class, "FtpTag.FingerprintMismatch"));
          }
        }

        // The served JSch binds a channel to its session only inside its own package.
        try
        {
          java.lang.reflect.Method setSession = com.jcraft.jsch.Channel.class.getDeclaredMethod("setSession", Session.class);
          setSession.setAccessible(true);
          // Binds the wrapper itself to the new session, so the wrapper becomes the live SFTP
          // channel that connect opens below.
          setSession.invoke(connSftp, session);
        }
        catch (ReflectiveOperationException re)
        {
          throw new JSchException(re.toString(), re);
        }
        session.openChannel("sftp");
        connSftp.connect();
      }
      catch (JSchException je)
      {
        lastException = je;
        // After a failure the channel is disconnected if needed. checkError then throws or records
        // the error, and lastException stops the retry loop from running.
        if (connSftp.isConnected())
        {
          connSftp.disconnect();
        }
        checkError(je);
      }

      if (lastException == null) {
        try {
          // Retries run only while the channel is still unconnected. For example, a retrycount of
          // 3 allows up to three more connect calls, stopping at the first success.
          for (int retries = this.ftpTag.getRetrycount(); (retries-- > 0) && (connSftp != null) && (!connSftp.isConnected()); ) {
            connSftp.connect();
          }
        }
        catch (Exception retryException)
        {
          if (connSftp.isConnected())
          {
            connSftp.disconnect();
          }
          if (this.ftpTag.isStoponerror())
          {
            throw new SftpConnectionException(retryException);
          }

          setSftpTagResult(false, retryException);
        }

      }

    }

    // A wrapper is stored whenever a name is given, including an unconnected one after an error
    // was recorded rather than thrown.
    if ((connectionName != null) && (connSftp != null))
    {
      this.pageContext.setAttribute(connectionName, connSftp);
    }

    return connSftp;
  }

  private boolean close(ChannelSftp connSftp)
    throws JSchException
  {
    // The order is quit, then disconnect the channel, then the session. Errors from the session
    // disconnect are ignored.
    if (connSftp.isConnected()) {
      Session session = connSftp.getSession();
      connSftp.quit();
      connSftp.disconnect();
      if (session != null) {
        try {
          session.disconnect();
        }
        catch (Exception ignored)
        {
        }
      }

    }

    // The page attribute is removed whether or not the channel was still connected, so a later
    // call with the same name opens a fresh connection.
    if (this.ftpTag.getConnection() != null)
    {
      this.pageContext.removeAttribute(this.ftpTag.getConnection());
    }

    setSftpTagResult(true, 81, RB.getString(FtpTag.class, "FtpTag.sftpcloseconn"));

    return true;
  }

  public boolean changeDir(String directory)
    throws IOException
  {
    boolean rc = true;
    try {
      this.mConnection.cd(directory);
      setSftpTagResult(true, 0, RB.getString(FtpTag.class, "FtpTag.sftpsuccess"));
    }
    catch (SftpException se)
    {
      rc = false;

      // The SFTP status id from the server becomes the error code, for example 2 for no such file.
      checkError(se.id, se.getMessage());
    }

    return rc;
  }

  public boolean createDir(String directory)
    throws IOException
  {
    boolean rc = true;
    try {
      this.mConnection.mkdir(directory);
      setSftpTagResult(true, 0, RB.getString(FtpTag.class, "FtpTag.sftpsuccess"));
    }
    catch (SftpException se)
    {
      rc = false;

      checkError(se.id, se.getMessage());
    }

    return rc;
  }

  public boolean listDir(String directory, String name)
    throws IOException
  {
    boolean rc = true;
    try
    {
      Vector files = listFiles(directory);
      SftpTagTable results = new SftpTagTable();
      // The path columns are built from the tag's directory attribute, not from the directory
      // argument that was listed.
      results.populate(files, this.ftpTag.getDirectory(), this.ftpTag.getUsername(), this.ftpTag.getPassword(), this.mConnection.getSession().getHost(), this.ftpTag.getPort());

      this.pageContext.setAttribute(name, results);
      setSftpTagResult(true, 0, RB.getString(FtpTag.class, "FtpTag.sftpsuccess"));
    }
    catch (SftpException se)
    {
      rc = false;

      checkError(se.id, se.getMessage());
    }
    catch (JSchException je)
    {
      rc = false;
      checkError(je);
    }

    return rc;
  }

  public boolean removeDir(String directory)
    throws IOException
  {
    boolean rc = true;
    try {
      this.mConnection.rmdir(directory);
      setSftpTagResult(true, 0, RB.getString(FtpTag.class, "FtpTag.sftpsuccess"));
    }
    catch (SftpException se)
    {
      rc = false;

      checkError(se.id, se.getMessage());
    }

    return rc;
  }

  public boolean getFile()
    throws IOException
  {
    boolean rc = true;

    SftpTagProgressMonitor monitor = new SftpTagProgressMonitor();

    String localFilePath = Utils.getFileFullPath(this.ftpTag.getLocalfile(), this.pageContext);
    File localFile = VFSFileFactory.getFileObject(localFilePath);
    // Fails with code 18 before any transfer when the local file exists and failifexists is set.
    // It returns false when the error is only recorded.
    if ((localFile.exists()) && (this.ftpTag.isFailifexists())) {
      checkError(18, RB.getString(FtpTag.class, "FtpTag.LocalfileExists", this.ftpTag.getLocalfile()));
      return false;
    }

    try
    {
      // The deadline is now plus the session timeout in milliseconds. For example, a 30000 ms
      // timeout lets the transfer run for 30 seconds after this call.
      if (this.mConnection.getSession().getTimeout() > 0) {
        monitor.setTimeOut(System.currentTimeMillis() + this.mConnection.getSession().getTimeout());
      }

      // The remote path is trimmed and charset-adjusted by FtpTag, and the local path is the
      // trimmed full path.
      this.mConnection.get(FtpTag.adjustCharset(this.ftpTag.getRemotefile().trim()), localFilePath.trim(), monitor);

      setSftpTagResult(true, 0, RB.getString(FtpTag.class, "FtpTag.sftpsuccess"));
    }
    catch (SftpException se)
    {
      rc = false;

      checkError(se.id, se.getMessage());
    }
    catch (JSchException je) {
      rc = false;
      checkError(je);
    } finally {
      // A timed-out transfer throws here from finally, which replaces both the return value and
      // any exception already thrown in the catch blocks.
      if (monitor.timedOut) {
        throw new IOException("getFile operation exceeded TIMEOUT");
      }
    }
    return rc;
  }

  public boolean putFile()
    throws IOException
  {
    boolean rc = true;

    SftpTagProgressMonitor monitor = new SftpTagProgressMonitor();
    try {
      if (this.mConnection.getSession().getTimeout() > 0) {
        monitor.setTimeOut(System.currentTimeMillis() + this.mConnection.getSession().getTimeout());
      }

      // Mode 0 is JSch's OVERWRITE, so an existing remote file is replaced.
      this.mConnection.put(Utils.getFileFullPath(this.ftpTag.getLocalfile(), this.pageContext).trim(), FtpTag.adjustCharset(this.ftpTag.getRemotefile().trim()), monitor, 0);

      setSftpTagResult(true, 0, RB.getString(FtpTag.class, "FtpTag.sftpsuccess"));
    }
    catch (SftpException se)
    {
      rc = false;

      checkError(se.id, se.getMessage());
    }
    catch (JSchException je) {
      rc = false;
      checkError(je);
    } finally {
      if (monitor.timedOut) {
        throw new IOException("putFile operation exceeded TIMEOUT");
      }
    }
    return rc;
  }

  public boolean rename(String existingName, String newName)
    throws IOException
  {
    boolean rc = true;
    try {
      this.mConnection.rename(existingName, newName);
      setSftpTagResult(true, 0, RB.getString(FtpTag.class, "FtpTag.sftpsuccess"));
    }
    catch (SftpException se)
    {
      rc = false;

      checkError(se.id, se.getMessage());
    }

    return rc;
  }

  public boolean remove(String item)
    throws IOException
  {
    boolean rc = true;
    try {
      this.mConnection.rm(item);
      setSftpTagResult(true, 0, RB.getString(FtpTag.class, "FtpTag.sftpsuccess"));
    }
    catch (SftpException se)
    {
      rc = false;

      checkError(se.id, se.getMessage());

      // This runs even after checkError has recorded the failure, so remove never returns false.
      throw new IOException(se.getMessage());
    }
    return rc;
  }

  public boolean getCurrentDir()
    throws IOException
  {
    boolean rc = true;
    try {
      setSftpTagResult(this.mConnection.pwd());
    }
    catch (SftpException se)
    {
      rc = false;

      checkError(se.id, se.getMessage());
    }

    return rc;
  }

  public boolean getCurrentURL()
    throws IOException
  {
    boolean rc = true;

    String dir = null;
    // Builds the URL from the ftp scheme prefix, the session host and the current directory. A
    // relative directory such as "data" gets a slash, giving the host followed by "/data".
    StringBuffer buf = new StringBuffer("ftp://");
    try {
      buf.append(this.mConnection.getSession().getHost());
      dir = this.mConnection.pwd();
    }
    catch (SftpException se)
    {
      rc = false;

      checkError(se.id, se.getMessage());
    }
    catch (JSchException je) {
      rc = false;
      checkError(je);
    }

    if (dir != null) {
      if (!dir.startsWith("/"))
        buf.append("/");
      buf.append(dir);
    }

    // The URL result is written only on success, so a recorded error struct is not overwritten.
    if (rc)
      setSftpTagResult(buf.toString());

    return rc;
  }

  public boolean existsDir(String directory)
    throws IOException
  {
    String currentDir = null;

    boolean rc = true;
    try {
      // Tests for the directory by changing into it. The starting directory is saved first so
      // finally can return to it.
      currentDir = this.mConnection.pwd();
      this.mConnection.cd(directory);
      setSftpTagResult(true); } catch (SftpException se) {
      rc = false;
      checkError(se.id, se.getMessage());
    }
    finally
    {
      // go back to the directory we started in
      try {
        // Restoring is skipped when pwd itself failed, and errors while restoring are ignored.
        if (currentDir != null)
          this.mConnection.cd(currentDir);
      }
      catch (SftpException ignored)
      {
      }
    }

    return rc;
  }

  public boolean existsFile(String remoteFile)
    throws IOException
  {
    boolean rc = true;

    String returnValue = "False";

    Vector files = null;
    try {
      files = listFiles(remoteFile);
    }
    catch (SftpException se)
    {
      rc = false;

      checkError(se.id, se.getMessage());
    }

    // A listing with at least one entry means the file exists. The result below is written even
    // after an error was recorded, so it then replaces the failed struct.
    if ((files != null) && (files.size() > 0))
    {
      returnValue = "True";
    }

    setSftpTagResult(returnValue);

    return rc;
  }

  private Vector listFiles(String remoteFile) throws SftpException {
    return this.mConnection.ls(remoteFile);
  }

  public void setFtptag(FtpTag tag)
  {
    this.ftpTag = tag;
  }

  public boolean isPassive()
  {
    // With no tag set, the handler reports non-passive.
    if (this.ftpTag != null) {
      return this.ftpTag.getPassive();
    }
    return false;
  }

  public boolean site(String param) throws IOException
  {
    throw new SftpNotSupportedException(this.ftpTag.getAction());
  }

  public boolean quote(String param) throws IOException
  {
    throw new SftpNotSupportedException(this.ftpTag.getAction());
  }

  public boolean acct(String param) throws IOException
  {
    throw new SftpNotSupportedException(this.ftpTag.getAction());
  }

  public boolean allo(int param) throws IOException
  {
    throw new SftpNotSupportedException(this.ftpTag.getAction());
  }

  public void setBufferSize(int param) throws IOException
  {
    throw new SftpNotSupportedException("setBufferSize");
  }

  /**
   * Supplies the tag's password and passphrase to JSch. Every prompt returns true, so JSch goes on
   * without asking the user, and its messages are dropped.
   */
  class SftpUserInfo
    implements UserInfo
  {
    private String passwd = null;
    private String passphrase = null;

    SftpUserInfo()
    {
    }

    void setPassword(String password)
    {
      this.passwd = password;
    }

    public String getPassword()
    {
      return this.passwd;
    }

    public boolean promptYesNo(String message)
    {
      return true;
    }

    public void setPassphrase(String phrase)
    {
      this.passphrase = phrase;
    }

    public String getPassphrase()
    {
      return this.passphrase;
    }

    public boolean promptPassphrase(String message)
    {
      return true;
    }

    public boolean promptPassword(String message)
    {
      return true;
    }

    public void showMessage(String message)
    {
    }
  }

  class SftpTagProgressMonitor
    implements SftpProgressMonitor
  {
    /**
     * Long.MAX_VALUE means no deadline until setTimeOut is called.
     */
    long endTime = 9223372036854775807L;
    boolean timedOut = false;
    SftpTagProgressMonitor() {  }
    public void init(int op, String src, String dest, long max) {
    }

    public void setTimeOut(long end) {
      this.endTime = end;
    }

    /**
     * JSch calls this as data moves. Returning false makes JSch abort the transfer, and timedOut
     * tells the caller why.
     */
    public boolean count(long count) {
      if (System.currentTimeMillis() > this.endTime) {
        this.timedOut = true;
        return false;
      }
      return true;
    }

    public void end()
    {
    }
  }

  class SftpTagTable extends QueryTable
  {
    SftpTagTable()
    {
    }

    public void populate(Vector entries, String workingDir, String username, String password, String server, int port)
    {
      // The column metadata is set up even for a null listing, so the empty table still has its
      // columns.
      this.meta = new FtpTagTableMetaData();
      this.col_count = this.meta.getColumnCount();
      this.col_names = this.meta.getColumnLabels();
      if (entries == null) {
        this.row_count = 0;
        return;
      }

      // A trailing slash is added so the paths join cleanly; for example "/pub" and "a.txt" give
      // "/pub/a.txt".
      if (!workingDir.endsWith("/")) {
        workingDir = workingDir + "/";
      }

      Enumeration elements = entries.elements();
      while (elements.hasMoreElements()) {
        ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry)elements.nextElement();

        SftpATTRS attrs = entry.getAttrs();
        String fileName = null;
        try {
          // The name is re-decoded by reading its ISO-8859-1 bytes in the platform file.encoding.
          // On any exception the raw name is kept.
          fileName = new String(entry.getFilename().getBytes("ISO-8859-1"), System.getProperty("file.encoding"));
        }
        catch (Exception e)
        {
          fileName = entry.getFilename();
        }
        // The "." and ".." entries are skipped, so only real children become rows.
        if ((fileName.equals(".")) || (fileName.equals(".."))) {
          continue;
        }

        Object[] row = new Object[this.col_count];

        row[0] = fileName;

        row[1] = (workingDir + fileName);

        // The server name is put directly in front of the path with no scheme, for example host h
        // gives "h/pub/a.txt".
        row[2] = (server + workingDir + fileName);

        // Directories report size 0 and files report their attribute size.
        if (attrs.isDir())
          row[3] = new Long(0L);
        else {
          row[3] = new Long(attrs.getSize());
        }

        // The shared static formatter is not thread-safe, so each call locks it.
        synchronized (SftpHandler.fmtDate) {
          // MTime is in seconds and is widened to long before scaling; for example, 60 gives
          // Date(60000).
          row[4] = SftpHandler.fmtDate.format(new Date(attrs.getMTime() * 1000L));
        }

        // Columns 5 and 7 hold fixed values, and column 6 holds YES or NO for directories.
        row[5] = "";

        row[6] = (attrs.isDir() ? "YES" : "NO");

        row[7] = "not currently supported";

        addRow(row);
      }
    }
  }

  public class SftpNotSupportedException extends ApplicationException
  {
    public String Action;

    SftpNotSupportedException(String action)
    {
      this.Action = action;
    }
  }

  public class SftpInvalidConnectionException extends ApplicationException
  {
    public String ConnectionName = null;

    SftpInvalidConnectionException(String connectionName)
    {
      // The name is stored wrapped in double quotes; for example, conn becomes "conn" with the
      // quotes.
      this.ConnectionName = ("\"" + connectionName + "\"");
    }
  }

  public class SftpConnectionException extends ApplicationException
  {
    public String Cause;

    SftpConnectionException(Throwable ex)
    {
      super(ex);
      this.Cause = ex.getLocalizedMessage();
    }
  }

  public class SftpOperationBadPathException extends ApplicationException
  {
    public String Action;
    public String Cause;

    SftpOperationBadPathException(String action, String cause)
    {
      this.Action = action;
      this.Cause = cause;
    }
  }

  public class SftpOperationFNFException extends ApplicationException
  {
    public String Action;
    public String fileName;

    SftpOperationFNFException(String action, String name)
    {
      this.Action = action;
      this.fileName = name;
    }
  }

  public class SftpOperationException extends ApplicationException
  {
    public String Action;
    public String Cause;
    public int ErrorCode = 4;

    SftpOperationException(String action, int errorCode, String cause)
    {
      this.Action = action;
      // Codes 2 and 4 (no such file and failure in the SFTP protocol) make the constructor throw a
      // more specific exception instead. Other codes are kept as Cause and ErrorCode.
      switch (errorCode)
      {
      case 2:
        // The reported name depends on the action. It falls back to the tag's directory when no
        // action matches and the name stays empty.
        String fileName = "";
        if ("Remove".equalsIgnoreCase(action))
          fileName = SftpHandler.this.ftpTag.getItem();
        if ("PutFile".equalsIgnoreCase(action))
          fileName = SftpHandler.this.ftpTag.getRemotefile();
        if ("getFile".equalsIgnoreCase(action))
          fileName = SftpHandler.this.ftpTag.getRemotefile();
        if ("ExistsFile".equalsIgnoreCase(action))
          fileName = SftpHandler.this.ftpTag.getRemotefile();
        if ("Rename".equalsIgnoreCase(action))
          fileName = SftpHandler.this.ftpTag.getExisting();
        if ("".equalsIgnoreCase(fileName))
          fileName = SftpHandler.this.ftpTag.getDirectory();
        throw new SftpOperationFNFException(action, fileName);
      case 4:
        throw new SftpOperationBadPathException(action, cause);
      default:
        this.Cause = cause;
        this.ErrorCode = errorCode;
      }
    }

    SftpOperationException(String action, Throwable ex)
    {
      super(ex);
      this.Action = action;
      this.Cause = ex.getLocalizedMessage();
    }
  }
}
