/*
 * Runs one IMAP mailbox operation per tag invocation, chosen by the action attribute and matched
 * case-insensitively. Setters collect the attributes, and doStartTag then calls validate. validate
 * either reuses an IMapImpl stored in the page under the connection name, or builds a fresh
 * HostImpl and IMapImpl from the server, port, credential and SSL settings. OPEN stores that impl
 * under the connection name for later tags and CLOSE clears it. Every other action configures
 * message selection and runs the matching IMapImpl call inside AccessController.doPrivileged,
 * saving any returned table under the tag id. release restores every attribute to its default so
 * the instance can be reused.
 */
package coldfusion.tagext.net;

import coldfusion.mail.HostImpl;
import coldfusion.mail.IMapImpl;
import coldfusion.mail.MailAuthenticationFailedException;
import coldfusion.mail.MailSessionException;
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

public class IMapTag extends GenericTag
{
    /**
     * Permission returned by getPermission, shared by every instance of the tag.
     */
    private static final GenericTagPermission tp	= new GenericTagPermission("cfimap");
    
    /**
     * Defaults that release restores. A maxrows of -1 means setMaxRows is never called on the
     * impl. 143 and 993 are the standard IMAP and IMAP-over-SSL ports.
     */
    protected static final int DEF_START 	= 1;
    protected static final int DEF_MAXROWS 	= -1;
    protected static final int DEF_TIMEOUT 	= 60000;
    protected static final int DEF_PORT 	= 143;
    protected static final int DEF_PORT_SSL 	= 993;
    
    
    /**
     * impl carries the mailbox operations. himpl holds the host settings and is built only when no
     * named connection is reused.
     */
    protected IMapImpl impl;
    protected HostImpl himpl;
    
    protected String action				= "GetHeaderOnly";
    protected String msgnums;
    protected String msgids;
    protected int startrow 				= DEF_START;
    protected int maxrows 				= DEF_MAXROWS;
    
    protected String server;
    /**
     * -1 marks an unset port, so validate can pick 143 or 993 depending on useSSL.
     */
    protected int port					= -1; // Not set
    protected String username, password;
    protected String attachpath;
    protected String folder				= null;
    protected String newFolder			= null;
    
    protected int timeout 				= DEF_TIMEOUT;
    protected boolean generateuniquefilenames		= false; 
    protected boolean debug				= false;
    /**
     * Stamped at the start of doStartTag, read by getElapsedTime and reset to 0 by release.
     */
    private   long    startTime			= 0;
    protected boolean useSSL			= false;
    
    private   boolean recurse			= false;
    /**
     * When false, a failure of the selected operation is swallowed in doStartTag instead of being
     * rethrown.
     */
    private   boolean stopOnError		= true;
    /**
     * Name of a page attribute that holds a shared IMapImpl. Null means this tag owns a private
     * connection, which release clears.
     */
    private   String  conName			= null;

    protected Permission getPermission() 
    { 
        return tp; 
    }
    
    /**
     * Runs from doStartTag before any network work and leaves impl ready. For a named connection
     * with an action other than OPEN it fetches and checks the stored impl; otherwise it builds a
     * new one.
     */
    protected void validate() throws JspException 
    {
        if( conName != null && !action.equalsIgnoreCase("OPEN") )
        {
            if( conName != null ) {
                Object value = pageContext.findAttribute(conName);
                // findAttribute searches the page, request, session and application scopes in
                // turn. A missing value, or one that is not an IMapImpl, is rejected.
                if( value == null || !(value instanceof IMapImpl) )
                    throw new InvalidConnectionException(this.action,conName);

                this.impl = (IMapImpl) value;
                
                // A null folder or store marks the stored connection as unusable, so it is
                // reported as closed.
                if( impl.getFolder() == null || impl.getStore() == null )
                    throw new ClosedConnectionException(this.action,conName);
                
                // Per-invocation settings are copied onto the shared impl, so each tag using the
                // connection sets its own attachment path, file naming and debug flag.
                this.impl.setPath(attachpath);
                this.impl.setUniqueFilenames(generateuniquefilenames);
                this.impl.setDebug(debug);
            }
        }
        else
        {
            // Example: with secure=true and no port set the port becomes 993, and with
            // secure=false it becomes 143. An explicitly set port is kept as is.
            if(port==-1) 
            {
                if (useSSL)
                    port = DEF_PORT_SSL;
                else
                    port = DEF_PORT; 
            }

            // The protocol name given to HostImpl follows the SSL flag, matching the port choice
            // above.
            if (useSSL)
                himpl = new HostImpl("imaps");
            else
                himpl = new HostImpl("imap");
            himpl.setHost(server);
            himpl.setPort(port);
            himpl.setTimeout(timeout);
            himpl.setUseSSL(useSSL);
            
            impl = new IMapImpl();
            impl.setMailSource(himpl);
            impl.setUsername(username);
            impl.setPassword(password);
            impl.setPath(attachpath);
            impl.setUniqueFilenames(generateuniquefilenames);
            impl.setDebug(this.debug);
            impl.setUseSSL(useSSL);
        }
    }
    
    public void setStopOnError (boolean s) { this.stopOnError = s; };
    public void setRecurse (boolean r) { this.recurse = r; };
    public void setConnection (String s) { this.conName = s; };
    
    public boolean isUseSSL() 
    { 
        return useSSL;
    }    
    public void setSecure(boolean sec) 
    {
        useSSL = sec;
    }
    
    public String getNewFolder()
    { 
        return newFolder;
    }

    /**
     * Rejects a null or empty value when the attribute is set, before doStartTag runs.
     */
    public void setNewFolder(final String nf)
    { 
        if (nf == null || "".equals(nf))
            throw new EmptyAttributeException("newfolder");
        else
            newFolder = nf;
    }

    public String getFolder() 
    { 
        return folder; 
    }
    
    public void setFolder(String mfolder) 
    { 
        folder=mfolder; 
    }
    
    public void setServer(String server) 
    { 
        this.server = server;
    }

    public String getServer() 
    { 
        return server; 
    }

    public void setPort(int port) 
    { 
        this.port = port; 
    }

    public int getPort() 
    { 
        return port; 
    }

    public void setAction(String action) 
    { 
        this.action = action; 
    }

    public String getAction() 
    { 
        return action; 
    }

    public void setUsername(String username) 
    { 
        this.username = username; 
    }

    public String getUsername() 
    { 
        return username; 
    }

    public void setPassword(String password) 
    { 
        this.password = password; 
    }

    protected String getPassword() 
    { 
        return password; 
    }

    /**
     * The name attribute is stored as the tag id, which doStartTag uses as the page attribute key
     * for the result table.
     */
    public void setName(String name) 
    { 
        setId(name); 
    }

    public String getName() 
    { 
        return getId(); 
    }

    public void setMessagenumber(String num) 
    { 
        msgnums = num; 
    }

    public String getMessagenumber() 
    { 
        return msgnums; 
    }
    
    public void setUID(String ids) 
    { 
        msgids = ids; 
    }

    public String getUID() 
    { 
        return msgids; 
    }
    
    /**
     * Resolves the path against the current page when the attribute is set, so pageContext must
     * already be available when this setter runs.
     */
    public void setAttachmentpath(String path) 
    {
        this.attachpath = Utils.getFileFullPath(path, pageContext);
    }

    public String getAttachmentpath() 
    { 
        return attachpath; 
    }

    public void setTimeout(int timeout) 
    { 
        this.timeout = timeout; 
    }

    public int getTimeout() 
    { 
        return timeout; 
    }

    public void setMaxrows(int maxr) 
    { 
        maxrows = maxr; 
    }

    public int getMaxrows() 
    { 
        return maxrows; 
    }

    public void setStartrow(int starth) 
    { 
        startrow = starth; 
    }

    public int getStartrow() 
    { 
        return startrow; 
    }
    
    public void setGenerateuniquefilenames(boolean guf) 
    { 
        generateuniquefilenames=guf; 
    }
    
    public boolean isGenerateuniquefilenames() 
    { 
        return generateuniquefilenames; 
    }
    
    public void setDebug(boolean debug) 
    { 
        this.debug = debug; 
    }
    
    public boolean isDebug() 
    { 
        return debug; 
    }
    
    /**
     * Milliseconds since doStartTag began; e.g. a start at 1000 and a call at 1250 give 250. While
     * startTime is 0, before doStartTag or after release, the result is the current epoch time.
     */
    public long getElapsedTime() 
    {
        return System.currentTimeMillis()-startTime;    
    }
    
    /**
     * Raised by setNewFolder; attrName names the attribute that was blank.
     */
    public class EmptyAttributeException extends ApplicationException 
    {
        public String attrName = null;
        
        public EmptyAttributeException (String s) 
        {
            attrName = s;
        }
    }
    
    /**
     * Raised by validate when the connection name does not resolve to an IMapImpl.
     */
    public class InvalidConnectionException extends ApplicationException 
    { 
        public String action;
        public String conName;
        
        InvalidConnectionException( String a, String c )
        {
            action = a;
            conName = c;
        }
    };
    
    /**
     * Raised by validate when the named connection has no folder or no store.
     */
    public class ClosedConnectionException extends ApplicationException 
    { 
        public String action;
        public String conName;
        
        ClosedConnectionException( String a, String c )
        {
            action = a;
            conName = c;
        }
    };
    
    /**
     * Raised by doStartTag for an ArrayIndexOutOfBoundsException with a numeric message; it
     * carries startrow and the number parsed from that message.
     */
    public class InvalidStartRowException extends ApplicationException 
    { 
        public int startRow;
        public int numRows;
        
        InvalidStartRowException( int s, int n ) 
        {
            this.startRow = s;
            this.numRows = n;
        }
    };
   
    /**
     * Wraps any other operation failure, keeping the action name and the cause returned by
     * ExceptionUtils.getOriginalCause.
     */
    public class IMapTagException extends ApplicationException 
    {
        public String actionName;
        
    	IMapTagException (Throwable ex, String actionName) 
    	{
    	    super( ExceptionUtils.getOriginalCause(ex) );
            this.actionName = actionName;
    	}
    }
    
    /**
     * Frees a privately owned connection but leaves a named one open, since later tags reach it
     * through the page attribute. It then resets every field to the defaults declared above before
     * calling the superclass release.
     */
    public void release () 
    {
        if( conName == null )
        {
            impl.clear();
        }
        
        // conName may only be reset after the check above, which depends on it.
        conName = null;
        action = "GetHeaderOnly";
        msgnums = null;
        msgids	= null;
        startrow = DEF_START;
        maxrows = DEF_MAXROWS;
        server = null;
        port = -1;
        username = password = null;
        attachpath = null;
        folder	= null;
        newFolder = null;
        timeout = DEF_TIMEOUT;
        generateuniquefilenames = false;
        recurse = false;
        useSSL = false;
        debug = false;
        stopOnError = true;
        // folder is reset twice.
        folder  = null;
        startTime = 0;
        super.release();
    }
    
    /**
     * The order matters: startTime is stamped first, validate prepares impl, and the timeout is
     * polled before and after the folder check; only then does the action run. clearOperationVar
     * runs after an action completes, or after a failure that is swallowed because stopOnError is
     * false.
     */
    public int doStartTag() throws JspException
    {
        startTime = System.currentTimeMillis();
        onTagStart();
        validate();

        // Make sure the attachment directory exists if action = GetAll
        if (action.equalsIgnoreCase("GetAll") && (attachpath != null))
        {
            // For GetAll with an attachment path, the directory and any missing parents are
            // created before messages are fetched.
            File f = VFSFileFactory.getFileObject(attachpath);

            if (!f.exists())
                f.mkdirs();
            f.canWrite();
        }

        checkTimeout();

        try 
        {
            // Only a fresh connection (no name, or an OPEN) has its folder checked; a reused
            // connection skips this step. Failures here become MailAuthenticationFailedException
            // for rejected credentials and MailSessionException otherwise.
            if( conName == null || action.equalsIgnoreCase("OPEN") )
            {
                impl.validate_folder();
            }
        } 
        catch(Exception ex) 
        {
            // Catch authentication exception first
            if(ex instanceof AuthenticationFailedException)
                throw new MailAuthenticationFailedException ( ex );
            else
                throw new MailSessionException ( ex );
        }
                
        checkTimeout();

        // OPEN publishes impl at page scope under the connection name, where validate finds it for
        // later tags.
        if( action.equalsIgnoreCase("OPEN") ) 
        {
            pageContext.setAttribute(conName, impl);
        } 
        else if( action.equalsIgnoreCase("CLOSE") ) 
        {
            // CLOSE clears the impl that validate resolved, which for a named connection is the
            // shared one.
            if( impl != null ) {
                impl.clear();
            }
        } 
        else 
        {
            //Set UIDs or MessageNumbers or Startrow and Maxrows
            if(msgids!=null)
            {
                // Message selection precedence: UIDs win over message numbers, which win over
                // startrow and maxrows. StringTokenizer drops empty tokens, so "4,,7" yields "4"
                // and "7". Tokens are not trimmed, so "4, 7" yields "4" and " 7".
                ArrayList al = new ArrayList();
                StringTokenizer t = new StringTokenizer(msgids, ",");
                while (t.hasMoreTokens()) 
                {
                    al.add( t.nextToken() );
                }
                
                String[] uids =  (String[])  al.toArray(new String[0]);
                impl.setUids(uids);
            } 
            else if(msgnums!=null) 
            {
                ArrayList al = new ArrayList();
                StringTokenizer t = new StringTokenizer(msgnums, ",");
                while (t.hasMoreTokens()) 
                {
                    al.add( t.nextToken() );
                }
                
                String[] msgs =  (String[])  al.toArray(new String[0]);
                impl.setMsgs(msgs);
            } 
            else 
            {
                // Values left at their defaults are not sent, so startrow 1 and maxrows -1 never
                // reach the impl.
                if (startrow != DEF_START) 
                {
                    impl.setStartMsg(startrow);
                }
                if (maxrows != DEF_MAXROWS)
                {
                    impl.setMaxRows(maxrows);
                }
            }

            if(action.equalsIgnoreCase("GetAll")) 
            {
                // Only GetAll requests message bodies here.
                impl.setBody(true);
            }

            try
            {
                // The anonymous actions below can read only final locals, hence this copy of impl.
                // Any checked exception thrown inside doPrivileged surfaces as
                // PrivilegedActionException. An action matching none of the branches runs nothing
                // and leaves mailtable null, so no result is stored.
                final IMapImpl tmpImpl = impl;
                Table mailtable = null;
                // Only GetAll, GetHeaderOnly and LISTALLFOLDERS produce a table; the other actions
                // change the mailbox and return nothing.
                if(action.equalsIgnoreCase("GetAll") || action.equalsIgnoreCase("GetHeaderOnly")) 
                {
                    // call inner method to get table
                    mailtable = (Table) AccessController.doPrivileged( new PrivilegedExceptionAction() 
                        {
                        	public Object run () throws Exception 
                        	{
                        		return tmpImpl.getMails(folder);
                        	}
                        });
                }
                else if(action.equalsIgnoreCase("Delete")) 
                {
                    AccessController.doPrivileged( new PrivilegedExceptionAction() 
                            {
                                public Object run () throws Exception 
                                {
                                    tmpImpl.deleteMails(folder);
                                    return null;
                                }
                            });
                }
                else if(action.equalsIgnoreCase("MARKREAD")) 
                {
                    AccessController.doPrivileged( new PrivilegedExceptionAction() 
                            {
                                public Object run () throws Exception 
                                {
                                    tmpImpl.markRead(folder);
                                    return null;
                                }
                            });
                }
                else if(action.equalsIgnoreCase("LISTALLFOLDERS")) 
                {
                    mailtable = (Table) AccessController.doPrivileged( new PrivilegedExceptionAction() 
                                {
                                    public Object run () throws Exception 
                                    {
                                        return tmpImpl.listAllFolders(folder, recurse);
                                    }
                                });
                }
                else if(action.equalsIgnoreCase("MOVEMAIL")) 
                {
                    AccessController.doPrivileged( new PrivilegedExceptionAction() 
                        {
                            public Object run () throws Exception 
                            {
                                tmpImpl.moveMails(folder, newFolder);
                                return null;
                            }
                        });
                }
                else if(action.equalsIgnoreCase("DELETEFOLDER")) 
                {
                    AccessController.doPrivileged( new PrivilegedExceptionAction() 
                        {
                            public Object run () throws Exception 
                            {
                                tmpImpl.deleteFolder(folder);
                                return null;
                            }
                        });
                }
                else if(action.equalsIgnoreCase("RENAMEFOLDER")) 
                {
                    AccessController.doPrivileged( new PrivilegedExceptionAction() 
                        {
                            public Object run () throws Exception 
                            {
                                tmpImpl.renameFolder(folder, newFolder);
                                return null;
                            }
                        });
                }
                else if(action.equalsIgnoreCase("CREATEFOLDER")) 
                {
                    AccessController.doPrivileged( new PrivilegedExceptionAction() 
                        {
                            public Object run () throws Exception 
                            {
                                tmpImpl.createFolder(folder);
                                return null;
                            }
                        });
                }
                
                // NOTE: set query object into page context
                if( getId() != null && mailtable != null )
                    pageContext.setAttribute(getId() , mailtable);
            }

            catch (Exception ex)
            {
                // With stopOnError false the exception is dropped and the tag carries on as if the
                // action had succeeded.
                if(stopOnError) 
                {
                    // Unwraps the exception thrown inside doPrivileged so the checks below see the
                    // real cause.
                    if(ex instanceof PrivilegedActionException) 
                    {
                        ex = ((PrivilegedActionException) ex).getException();
                    }

                    // An ArrayIndexOutOfBoundsException whose message parses as an integer becomes
                    // InvalidStartRowException; e.g. the message "12" with startrow 20 gives
                    // startRow 20 and numRows 12. A non-numeric message falls back to
                    // IMapTagException.
                    if(ex instanceof ArrayIndexOutOfBoundsException) 
                    {
                        ArrayIndexOutOfBoundsException aiob = (ArrayIndexOutOfBoundsException) ex;
                        int numrows = 0;
                        try 
                        {
                            numrows = Integer.parseInt(aiob.getMessage());
                        }
                        catch(NumberFormatException nfex) 
                        {
                            throw new IMapTagException ( ex, action );
                        }
                        throw new InvalidStartRowException( startrow, numrows );
                    } 
                    else 
                    {
                        // Application-level errors pass through unchanged; anything else is
                        // wrapped with the action name.
                        if (ex instanceof ApplicationException)
                            throw (ApplicationException)ex;
                        throw new IMapTagException( ex, action );
                    }
                }
            }
        }

        if( impl != null )
        {
            // Called after each completed or error-swallowed action; with a named connection the
            // same impl is reused by later tags.
            impl.clearOperationVar();
        }
        
        onTagEnd();
        // The tag never processes a body.
        return SKIP_BODY;
    }
    
    /**
     * Polled at fixed points in doStartTag. Throws with the tag name derived from the class once
     * the request monitor reports the request as timed out.
     */
    public void checkTimeout() throws RequestTimedOutException
    {
        if (RequestMonitor.isRequestTimedOut())
            throw new RequestTimedOutException(tagNameFromClass());
    }    
}
