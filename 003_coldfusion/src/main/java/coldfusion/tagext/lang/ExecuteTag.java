/*
 * Runs an external program for the cfexecute tag. doStartTag builds the command from the name
 * followed by the arguments, starts it with Runtime.exec, and passes the process to a
 * ProcessReaderThread with the output file, page context and variable name. When timeout is
 * positive, it waits on a monitor shared with that thread for at most timeout milliseconds. If the
 * process is still not done, it marks the thread timed out and throws TimeoutException. A reader
 * thread that is still alive is detached from the page context before the method leaves.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.Utils;

import java.io.IOException;
import java.lang.reflect.Array;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ExecuteTag extends GenericTag {
	
	/**
	 * The permission that getPermission returns for this tag.
	 */
	private static final GenericTagPermission tp = new GenericTagPermission(
			"cfexecute");

	protected Permission getPermission() {
		return tp;
	}
	
	protected String name;
	protected Object args;
	protected String filename = null;
	/**
	 * Held in milliseconds; 0 means doStartTag does not wait for the process.
	 */
	protected int timeout = 0;
	protected String sVarName;
	
	/**
	 * Resets name, arguments, output file and timeout before the superclass release.
	 */
	public void release() {
		this.name = null;
		this.args = null;
		this.filename = null;
		this.timeout = 0;
		super.release();
	}
	
	public void setName(String n) {
		this.name = n;
	}
	public String getName() {
		return this.name;
	}
	public void setArguments(Object a) {
		this.args = a;
	}
	public Object getArguments() {
		return this.args;
	}
	public void setOutputfile(String f) {
		// Turned into a full path against the page context when the attribute is set.
		this.filename = Utils.getFileFullPath(f, ((TagSupport) this).pageContext);
	}
	public String getOutputfile() {
		return this.filename;
	}
	public void setTimeout(int s) {
		// Converted from seconds, so 5 becomes 5000 ms.
		this.timeout = s*1000;
	}
	public int getTimeout() {
		return this.timeout;
	}
	
	public void setVariable(String varName) {
		this.sVarName = varName;
	}
	public String getVariable() {
		return this.sVarName;
	}
	
	
	public int doStartTag() throws JspException {

		// Element 0 is the program, the rest are its arguments; exec takes the array as is, with
		// no shell parsing.
		ArrayList al = new ArrayList();
		
		al.add (name);
		if (this.args!=null) {
			if (this.args instanceof Vector){
				Vector v = (Vector)this.args;
				int size = v.size();
				for (int i=0; i<size; ++i) {
					Object o = v.elementAt(i);
					al.add(Cast._String(o));
				}
			} else if (this.args.getClass().isArray()) {
				int length = Array.getLength(this.args);
				for (int i=0; i<length; ++i) {
					al.add(Cast._String(Array.get(this.args, i)));
				}
			} else if (args instanceof String) {
	
				// Spaces split arguments. A double quote opens a quoted argument only when it
				// starts one, and the next quote closes it, even if empty. Otherwise a quote is
				// literal. For example, -a "b c" d"e gives -a, b c and d"e, while "" gives one
				// empty argument.
				StringBuffer argument = new StringBuffer();
				boolean quoting = false;
				StringBuffer CmdBuffer = new StringBuffer ((String)args);
				for (int i=0; i<CmdBuffer.length(); ++i)
				{
					char argChar = CmdBuffer.charAt (i);
			
					if ((argChar == '"') && ((argument.length() == 0) || quoting))
					{
						if (quoting)
						{
							al.add (argument.toString());
							argument = new StringBuffer();
						}
						quoting = !quoting;
					}
					else if ((argChar == ' ') && !quoting)
					{
						if (argument.length() > 0)
						{
							al.add (argument.toString());
							argument = new StringBuffer();
						}
					}
					else
					{
						argument.append(argChar);
					}
				}
		
				// Text left at the end, including an unclosed quoted argument, becomes the last
				// argument.
				if (argument.length() > 0)
				{
					al.add (argument.toString());
				}

			} else
				al.add(Cast._String(args));
		}

		
		Process p=null;
		try {
			// Both exec failures and security denials are wrapped in ProcessException.
			String []sa = (String[])al.toArray(new String[0]);
			p = Runtime.getRuntime().exec(sa);
		} catch (IOException ioe) {
			throw new ProcessException(this, ioe);
		} catch (SecurityException se) {
			throw new ProcessException(this, se);
		}
		
		// Lock handed to the reader thread; the timed wait below can end early only if something
		// notifies on it.
		Object monitor = new Object();

		ProcessReaderThread prt = new ProcessReaderThread(p, monitor,this.filename, ((TagSupport) this).pageContext, sVarName);
		prt.start();
		
		if (timeout >0) {
			synchronized (monitor) {
				try {
					// Done is checked while holding the lock, so a process that already finished
					// skips the wait.
					if (prt.IsProcessDone() == false) {
						monitor.wait(timeout);
						if (prt.IsProcessDone() == false) {
							prt.SetTimedOut(true);
						}
					}
				}
				catch(InterruptedException e) {
					// nop
				}
			}
			if(prt.IsTimedOut()) {
                           if( prt.isAlive() ) 
                                prt.DetachPageContext();
                           
			  throw new TimeoutException(this, name);
                       }
		}

                // This also runs when there is no timeout, so the tag can return while the program
                // is still running.
                if( prt.isAlive() ) 
                    prt.DetachPageContext();
		
		return SKIP_BODY;
	}
	
	public static class ProcessException extends ApplicationException  {
		private final ExecuteTag executeTag;
		ProcessException(ExecuteTag executeTag, Throwable ex) {
			super(ex);
			this.executeTag = executeTag;
		}

	}
	
	public static class TimeoutException extends ApplicationException {
		public String Application;
		private final ExecuteTag executeTag;
		
		TimeoutException(ExecuteTag executeTag, String application) {
			this.executeTag = executeTag;
			this.Application = null;
			this.Application = application;
		}
	}
}
