/*
 * Implements a POP mail tag that fetches headers, fetches full messages or deletes messages in one
 * doStartTag pass, never evaluating a body. Setters store attributes in fields. doStartTag records
 * the start time, builds a fresh HostImpl and PopImpl from those fields through validate, then
 * checks the mailbox folder with timeout checks on both sides. It then picks which messages to act
 * on and either stores a result Table in page scope or deletes. release restores the defaults so
 * the handler can be reused.
 */
package coldfusion.tagext.net;

import coldfusion.mail.HostImpl;
import coldfusion.mail.MailAuthenticationFailedException;
import coldfusion.mail.MailSessionException;
import coldfusion.mail.PopImpl;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.ExceptionUtils;
import coldfusion.util.Utils;

import java.security.Permission;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

public class PopTag extends GenericTag {

   private static final GenericTagPermission tp = new GenericTagPermission("cfpop");

   /**
    * A startrow equal to this default is never passed on to PopImpl.
    */
   protected static final int DEF_START = 1;
   /**
    * -1 means no limit was given; maxrows is only forwarded when it differs from this value.
    */
   protected static final int DEF_MAXROWS = -1;
   /**
    * 60 * 1000 = 60000, handed unchanged to HostImpl.setTimeout.
    */
   protected static final int DEF_TIMEOUT = 60*1000;
   protected static final int DEF_PORT = 110;

   protected PopImpl impl;
   protected HostImpl himpl;
   /**
    * Compared ignoring case: GetAll and GetHeaderOnly fetch messages, and any other value deletes
    * them.
    */
   protected String action = "GetHeaderOnly";
   /**
    * Comma-separated list; ignored whenever msgids is set.
    */
   protected String msgnums;
   protected String msgids;
   protected int startrow = DEF_START;
   protected int maxrows = DEF_MAXROWS;
   protected String server=null;
   protected int port = DEF_PORT;
   protected String username=null;
   protected String password=null;
   protected String attachpath=null;
   protected int timeout = DEF_TIMEOUT;

   protected boolean generateuniquefilenames=false;

   protected boolean debug = false;

   /**
    * Zero until doStartTag runs, so getElapsedTime returns the current epoch milliseconds before
    * then.
    */
   private long startTime=0;

   protected Permission getPermission(){
		return tp;
   }

   /**
    * Called at the start of each doStartTag, so the objects reflect the attribute values set up to
    * that point; earlier instances are replaced.
    */
   protected void validate() throws JspException {
		// Get a host impl
		himpl = new HostImpl("pop3");
		himpl.setHost(server);
		himpl.setPort(port);
		himpl.setTimeout(timeout);

		impl = new PopImpl();
		impl.setMailSource(himpl);
		impl.setUsername(username);
		impl.setPassword(password);
		impl.setPath(attachpath);
		impl.setUniqueFilenames(generateuniquefilenames);
		impl.setDebug(debug);
   }

   public void setServer(String s){
		server = s;
   }

   public String getServer(){
		return server;
   }

   public void setPort(int p){
		port = p;
   }

   public int getPort(){
		return port;
   }

   public void setAction(String a){
		action=a;
   }

   public String getAction(){
		return action;
   }

   public void setUsername(String u){
		username=u;
   }

   public String getUsername(){
		return username;
   }

   public void setPassword(String p){
		password=p;
   }

   protected String getPassword(){
		return password;
   }

   /**
    * The name doubles as the tag id, which becomes the page attribute key for the result Table.
    */
   public void setName(String n){
		setId(n);
   }

   public String getName(){
		return getId();
   }

   public void setMessagenumber(String num){
		msgnums=num;
   }

   public String getMessagenumber(){
		return msgnums;
   }

   public void setUID(String ids){
		msgids=ids;
   }

   public String getUID(){
		return msgids;
   }

   public void setAttachmentpath(String p){
		// The path is resolved when the attribute is set and needs pageContext, so the page
		// context must already be assigned.
		attachpath = Utils.getFileFullPath(p,pageContext);
   }

   public String getAttachmentpath(){
		return attachpath;
   }

   public void setTimeout(int t){
		timeout=t;
   }

   public int getTimeout(){
		return timeout;
   }

   public void setMaxrows(int r){
		maxrows=r;
   }

   public int getMaxrows(){
		return maxrows;
   }

   public void setStartrow(int r){
		startrow=r;
   }

   public int getStartrow(){
		return startrow;
   }

   public void setGenerateuniquefilenames(boolean b){
		generateuniquefilenames=b;
   }

   public boolean isGenerateuniquefilenames(){
		return generateuniquefilenames;
   }

   public void setDebug(boolean d){
		debug = d;
   }

   public boolean isDebug(){
		return debug;
   }

   public long getElapsedTime(){
            return System.currentTimeMillis()-startTime;
   }

   public void release(){
		// Relies on impl having been created by validate during doStartTag.
		impl.clear();
		action = "GetHeaderOnly";;
		msgnums=null;
		msgids=null;
		startrow = DEF_START;
		maxrows = DEF_MAXROWS;
		server=null;
		port = DEF_PORT;
		username=null;
		password=null;
		attachpath=null;
		timeout = DEF_TIMEOUT;
		generateuniquefilenames=false;
		startTime=0;

		super.release();
   }

   @SuppressWarnings("unchecked")
   public int doStartTag() throws JspException {

		startTime=System.currentTimeMillis();
		validate();

		// Only GetAll with an attachment path creates the directory, including any missing
		// parents.
		if (action.equalsIgnoreCase("GetAll") && attachpath != null) {
			java.io.File f = new java.io.File(attachpath);
			if (!f.exists()) {
				f.mkdirs();
			}
			f.canWrite();
		}

                checkTimeout();
                try {
                   // A javax.mail AuthenticationFailedException becomes
                   // MailAuthenticationFailedException, and every other failure becomes
                   // MailSessionException.
                   impl.validate_folder();
                } catch (Exception ex) {
                   if(ex instanceof javax.mail.AuthenticationFailedException){
                      throw new MailAuthenticationFailedException(ex);
                   }else{
                      throw new MailSessionException(ex);
                   }
                }
                checkTimeout();

		// Selection priority is UIDs, then message numbers, then startrow/maxrows. For example,
		// "3,5,9" becomes {"3","5","9"}, and because StringTokenizer skips empty tokens, "3,,5"
		// yields only two entries.
		if (msgids!= null) {
			ArrayList uidList = new ArrayList();
			StringTokenizer t = new StringTokenizer(msgids, ",");
			while (t.hasMoreTokens())
				uidList.add(t.nextToken());
			String[] uids = (String[])uidList.toArray(new String[0]);
			impl.setUids(uids);
		} else if (msgnums != null) {
			ArrayList msgList = new ArrayList();
			StringTokenizer t = new StringTokenizer(msgnums, ",");
			while (t.hasMoreTokens())
				msgList.add(t.nextToken());
			String[] msgs = (String[])msgList.toArray(new String[0]);
			impl.setMsgs(msgs);
		} else {
			if (startrow != DEF_START)
				impl.setStartMsg(startrow);
			if (maxrows != DEF_MAXROWS)
				impl.setMaxRows(maxrows);
		}

		// Bodies are requested only for GetAll; GetHeaderOnly leaves this unset.
		if (action.equalsIgnoreCase("GetAll"))
			impl.setBody(true);

                try {
                   // Final copy so the anonymous privileged actions can reach the instance.
                   final PopImpl tmpImpl = impl;
		   coldfusion.sql.Table mailtable = null;
		   if (action.equalsIgnoreCase("GetAll")
                      || action.equalsIgnoreCase("GetHeaderOnly")) {
                           // doPrivileged runs the mailbox call with this code's own permissions
                           // instead of those of the calling page.
                           mailtable = (coldfusion.sql.Table)java.security.AccessController.doPrivileged( new java.security.PrivilegedExceptionAction(){
                              public Object run() throws Exception {
                                   return tmpImpl.getMails();
                              }
                           });
                      
		   } else
                        java.security.AccessController.doPrivileged(
                              new java.security.PrivilegedExceptionAction(){
                                 public Object run() throws Exception {
                                    tmpImpl.deleteMails();
                                    return null;
                                 }
                           });

                   // Deletion leaves mailtable null, so nothing is stored; fetched results are
                   // stored only when an id was given.
                   if (getId() != null && mailtable != null)
				pageContext.setAttribute(getId(), mailtable);
		} catch (Exception e) {
                        Exception ex = e;
                        // Unwrap so the checks below see the exception thrown inside run.
                        if(ex instanceof java.security.PrivilegedActionException)
                                       ex = ((java.security.PrivilegedActionException)ex).getException();
                        // An index exception whose message parses as a number is read as the row
                        // count. For example, startrow 10 with message "4" gives
                        // InvalidStartRowException(10, 4), and a non-numeric message falls back to
                        // PopTagException.
                        if (ex instanceof ArrayIndexOutOfBoundsException) {
				ArrayIndexOutOfBoundsException aiob = (ArrayIndexOutOfBoundsException)ex;
				int numrows = 0;
                                try{
                                      numrows = Integer.parseInt(aiob.getMessage());
                                }catch(NumberFormatException  nfe){
                                        throw new PopTagException(this, ex);
                                }
                                throw new InvalidStartRowException(this, startrow, numrows);
			}
                        throw new PopTagException(this, ex);
		}

                // There is no body processing; all work happens in this method.
                return SKIP_BODY;
		}

        /**
         * Throws when RequestMonitor reports that the current request has timed out, naming the
         * tag derived from the class.
         */
        public void checkTimeout() throws RequestTimedOutException {
            if(RequestMonitor.isRequestTimedOut())
              throw new RequestTimedOutException(tagNameFromClass());
        }


        public static class PopTagException extends ApplicationException {
           private final PopTag popTag;
           PopTagException(PopTag popTag, Throwable ex) {
              // Wraps the innermost cause found by ExceptionUtils rather than the direct wrapper.
              super(ExceptionUtils.getOriginalCause(ex));
              this.popTag=popTag;
           }
        }

        public static class InvalidStartRowException extends ApplicationException {
           private final PopTag popTag;
           /**
            * Public so that the requested start row and the actual row count can be read from the
            * exception.
            */
           public int startRow, numRows;
           InvalidStartRowException(PopTag popTag, int startrow, int numrows) {
              this.popTag = popTag;
              startRow = startrow;
              numRows = numrows;
           }
        }

}
