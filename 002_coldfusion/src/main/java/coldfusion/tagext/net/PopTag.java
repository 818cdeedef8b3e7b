/*
 * Implements the cfpop tag, which reads or deletes messages on a POP3 server in a single
 * doStartTag call. validate builds a HostImpl and PopImpl from the attribute fields. doStartTag
 * then optionally creates the attachment directory, opens the folder, and selects messages by UID
 * list, message-number list, or start row and row limit. It either fetches mails into a Table
 * stored in the page context under the tag's name, or deletes the selected messages. Server calls
 * run inside AccessController.doPrivileged, and failures are mapped to tag-specific exceptions.
 */
package coldfusion.tagext.net;

import coldfusion.mail.HostImpl;
import coldfusion.mail.MailAuthenticationFailedException;
import coldfusion.mail.MailSessionException;
import coldfusion.mail.PopImpl;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.sql.Table;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.ExceptionUtils;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.mail.AuthenticationFailedException;
import javax.servlet.jsp.JspException;

public class PopTag extends GenericTag {
  private static final GenericTagPermission tp = new GenericTagPermission("cfpop");
  
  protected PopImpl impl;
  
  protected HostImpl himpl;
  
  protected static final int DEF_START = 1;
  
  protected static final int DEF_MAXROWS = -1;
  
  /**
   * Default timeout, passed to HostImpl.setTimeout.
   */
  protected static final int DEF_TIMEOUT = 60000;
  
  protected static final int DEF_PORT = 110;
  
  /**
   * Only GetAll and GetHeaderOnly (any case) fetch mail; doStartTag treats every other action
   * value as a delete.
   */
  protected String action = "GetHeaderOnly";
  
  protected String msgnums;
  
  protected String msgids;
  
  /**
   * Passed to PopImpl only when it differs from 1, and only when neither UIDs nor message numbers
   * are given.
   */
  protected int startrow = 1;
  
  /**
   * -1 means no row limit; any other value is forwarded to PopImpl.
   */
  protected int maxrows = -1;
  
  protected String server;
  
  protected int port = 110;
  
  protected String username;
  
  protected String password;
  
  protected String attachpath;
  
  protected int timeout = 60000;
  
  protected boolean generateuniquefilenames = false;
  
  protected boolean debug = false;
  
  private long startTime = 0L;
  
  protected Permission getPermission() { return (Permission)tp; }
  
  /**
   * Creates new HostImpl and PopImpl objects on each call, copying the current fields; a null
   * attachment path is passed through as is.
   */
  protected void validate() throws JspException {
    this.himpl = new HostImpl("pop3");
    this.himpl.setHost(this.server);
    this.himpl.setPort(this.port);
    this.himpl.setTimeout(this.timeout);
    this.impl = new PopImpl();
    this.impl.setMailSource(this.himpl);
    this.impl.setUsername(this.username);
    this.impl.setPassword(this.password);
    this.impl.setPath(this.attachpath);
    this.impl.setUniqueFilenames(this.generateuniquefilenames);
    this.impl.setDebug(this.debug);
  }
  
  public void setServer(String server) { this.server = server; }
  
  public String getServer() { return this.server; }
  
  public void setPort(int port) { this.port = port; }
  
  public int getPort() { return this.port; }
  
  public void setAction(String action) { this.action = action; }
  
  public String getAction() { return this.action; }
  
  public void setUsername(String username) { this.username = username; }
  
  public String getUsername() { return this.username; }
  
  public void setPassword(String password) { this.password = password; }
  
  protected String getPassword() { return this.password; }
  
  /**
   * The name is stored as the tag id, which doStartTag uses as the page-context attribute key for
   * the result table.
   */
  public void setName(String name) { setId(name); }
  
  public String getName() { return getId(); }
  
  public void setMessagenumber(String num) { this.msgnums = num; }
  
  public String getMessagenumber() { return this.msgnums; }
  
  public void setUID(String ids) { this.msgids = ids; }
  
  public String getUID() { return this.msgids; }
  
  /**
   * Resolves the path against the page context at set time, so the stored value is already a full
   * path.
   */
  public void setAttachmentpath(String path) { this.attachpath = Utils.getFileFullPath(path, this.pageContext); }
  
  public String getAttachmentpath() { return this.attachpath; }
  
  public void setTimeout(int timeout) { this.timeout = timeout; }
  
  public int getTimeout() { return this.timeout; }
  
  public void setMaxrows(int maxrows) { this.maxrows = maxrows; }
  
  public int getMaxrows() { return this.maxrows; }
  
  public void setStartrow(int startrow) { this.startrow = startrow; }
  
  public int getStartrow() { return this.startrow; }
  
  public void setGenerateuniquefilenames(boolean generateuniquefilenames) { this.generateuniquefilenames = generateuniquefilenames; }
  
  public boolean isGenerateuniquefilenames() { return this.generateuniquefilenames; }
  
  public void setDebug(boolean debug) { this.debug = debug; }
  
  public boolean isDebug() { return this.debug; }
  
  public long getElapsedTime() { return System.currentTimeMillis() - this.startTime; }
  
  /**
   * Clears the PopImpl and restores attribute defaults before the parent release.
   */
  public void release() {
    this.impl.clear();
    this.action = "GetHeaderOnly";
    this.msgnums = null;
    this.msgids = null;
    this.startrow = 1;
    this.maxrows = -1;
    this.server = null;
    this.port = 110;
    this.username = null;
    this.password = null;
    this.attachpath = null;
    this.timeout = 60000;
    this.generateuniquefilenames = false;
    this.startTime = 0L;
    super.release();
  }
  
  public int doStartTag() throws JspException {
    this.startTime = System.currentTimeMillis();
    onTagStart();
    validate();
    File f = null;
    // Only GetAll writes attachments, so only then is the directory created through the VFS layer
    // when missing.
    if (this.action.equalsIgnoreCase("GetAll") && this.attachpath != null) {
      f = VFSFileFactory.getFileObject(this.attachpath);
      if (!f.exists())
        f.mkdirs(); 
      f.canWrite();
    } 
    checkTimeout();
    try {
      // Opens the mailbox; an authentication failure becomes MailAuthenticationFailedException and
      // any other error MailSessionException.
      this.impl.validate_folder();
    } catch (Exception ex) {
      if (ex instanceof AuthenticationFailedException)
        throw new MailAuthenticationFailedException(ex); 
      throw new MailSessionException(ex);
    } 
    checkTimeout();
    ArrayList msgList = null;
    String[] msgs = null;
    ArrayList uidList = null;
    String[] uids = null;
    StringTokenizer t = null;
    // UIDs take precedence over message numbers, which take precedence over startrow/maxrows.
    // "3,5,9" becomes ["3","5","9"]; StringTokenizer drops empty tokens, so "3,,5" gives
    // ["3","5"], and tokens are not trimmed.
    if (this.msgids != null) {
      uidList = new ArrayList();
      t = new StringTokenizer(this.msgids, ",");
      while (t.hasMoreTokens())
        uidList.add(t.nextToken()); 
      uids = (String[])uidList.toArray(new String[0]);
      this.impl.setUids(uids);
    } else if (this.msgnums != null) {
      msgList = new ArrayList();
      t = new StringTokenizer(this.msgnums, ",");
      while (t.hasMoreTokens())
        msgList.add(t.nextToken()); 
      msgs = (String[])msgList.toArray(new String[0]);
      this.impl.setMsgs(msgs);
    } else {
      if (this.startrow != 1)
        this.impl.setStartMsg(this.startrow); 
      if (this.maxrows != -1)
        this.impl.setMaxRows(this.maxrows); 
    } 
    // Bodies are requested only for GetAll; GetHeaderOnly leaves the body flag unset.
    if (this.action.equalsIgnoreCase("GetAll"))
      this.impl.setBody(true); 
    // A final local lets the anonymous privileged actions below reach the PopImpl.
    final PopImpl tmpImpl = this.impl;
    try {
      Table mailtable = null;
      if (this.action.equalsIgnoreCase("GetAll") || this.action.equalsIgnoreCase("GetHeaderOnly")) {
        mailtable = (Table)AccessController.doPrivileged(new PrivilegedExceptionAction() {
              public Object run() throws Exception { return tmpImpl.getMails(); }
            });
      } else {
        AccessController.doPrivileged(new PrivilegedExceptionAction() {
              public Object run() throws Exception {
                tmpImpl.deleteMails();
                return null;
              }
            });
      } 
      // A delete leaves mailtable null, so only a fetch with a name stores a result.
      if (getId() != null && mailtable != null)
        this.pageContext.setAttribute(getId(), mailtable); 
    } catch (Exception e) {
      Exception ex = e;
      // Unwraps the privileged-action wrapper so the checks below see the real cause.
      if (ex instanceof PrivilegedActionException)
        ex = ((PrivilegedActionException)ex).getException(); 
      // An index error whose message parses as an integer is read as a start row past the message
      // count: message "4" gives InvalidStartRowException(startrow, 4). A non-numeric message
      // falls back to PopTagException.
      if (ex instanceof ArrayIndexOutOfBoundsException) {
        int numrows;
        ArrayIndexOutOfBoundsException aiob = (ArrayIndexOutOfBoundsException)ex;
        try {
          numrows = Integer.parseInt(aiob.getMessage());
        } catch (NumberFormatException e1) {
          throw new PopTagException(ex);
        } 
        throw new InvalidStartRowException(this.startrow, numrows);
      } 
      throw new PopTagException(ex);
    } 
    // Reached only on success; 0 is SKIP_BODY, as this tag has no body.
    onTagEnd();
    return 0;
  }
  
  public void checkTimeout() throws RequestTimedOutException {
    if (RequestMonitor.isRequestTimedOut())
      throw new RequestTimedOutException(tagNameFromClass()); 
  }
  
  /**
   * Carries the requested start row and the row count parsed from the index error.
   */
  public class InvalidStartRowException extends ApplicationException {
    public int startRow;
    
    public int numRows;
    
    InvalidStartRowException(int startrow, int numrows) {
      this.startRow = startrow;
      this.numRows = numrows;
    }
  }
  
  /**
   * Wraps the original cause found by ExceptionUtils rather than any wrapping exception.
   */
  public class PopTagException extends ApplicationException {
    PopTagException(Throwable ex) { super(ExceptionUtils.getOriginalCause(ex)); }
  }
}
