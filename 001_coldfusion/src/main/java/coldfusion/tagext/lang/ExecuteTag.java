package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;
import coldfusion.vfs.VFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
	Implementation of the CFEXECUTE tag.
	Runs the command named by the 'name' attribute, passing
	any arguments given by the 'arguments' tag attribute.
*/
public class ExecuteTag extends GenericTag {
	/**
	 * Shared permission object checked for every use of this tag.
	 */
	private static final GenericTagPermission tp = 
		new GenericTagPermission("cfexecute");

	protected String name;		// the command to run.
	protected Object args;		// command line arguments for named command.
	protected String outFile = null;  	// redirect standard output to file named by this attribute.
	protected String errFile = null;  	// redirect standard error to file named by this attribute.
	protected int timeout = 0;	// maximum time in milliseconds to wait for results
	protected String sVarName;
	protected String eVarName;

	/**
	  @return tag specific permission object.
	*/
	protected Permission getPermission() {
		return tp;
	}

	/**
	 * Resets all fields so a pooled tag instance does not carry values into its next use.
	 */
	public void release () {
		name = null;
		args = null;
		outFile = null;
		timeout = 0;
		errFile = null;
		sVarName = null;
		eVarName = null;
		super.release();
	}

	public void setName( String n ) { name = n; }
	public String getName() { return name; }
	public void setArguments( Object a ) { args = a; }
	public Object getArguments() { return args; }
	public void setOutputfile( String f ) { 
		// Stored as a full path resolved against the page, so the stored value is not the
		// attribute text.
		outFile = Utils.getFileFullPath( f,pageContext); 
	}
	public String getOutputfile() { return outFile; }
	public void setErrorfile( String f ) { 
		errFile = Utils.getFileFullPath( f,pageContext); 
	}
	public String getErrorfile() { return errFile; }
	/**
	 * Attribute is in seconds and stored in milliseconds, e.g. 5 becomes 5000; 0 is the default.
	 */
	public void setTimeout( int s ) { timeout = s * 1000; }
	public int getTimeout( ) { return timeout; }
	public void setVariable( String varName ) { sVarName = varName; }
	public String getVariable( ) { return sVarName; }
	public void setErrorVariable( String varName ) { eVarName = varName; }
	public String getErrorVariable( ) { return eVarName; }

	/**
	  Beginning of CFEXECUTE tag.
	  actually does the work here and throws a TimeoutException, FileNotFoundException
	  or ProcessException if anything goes wrong.
	*/
	public int doStartTag() throws JspException {
		onTagStart();
		String[] cmd = getProcessCommand();
 		ProcessExecutor executor = new ProcessExecutor( cmd, outFile, errFile );
		executor.setTimeout(timeout);
 		try {
 			executor.execute();
 		} catch (ProcessExecutor.ProcessTimedOutException timedOutException) {
 			throw new TimeoutException(name);
		} catch(ProcessExecutor.OutFileNotFoundException fne) {
			throw new FileNotFoundException(fne, fne.getFile());
 		} catch (IOException e) {
 			throw new ProcessException(e);
 		}catch (SecurityException se) {
			throw new ProcessException(se);
		}
 		// The result goes to the variable if one is named; otherwise it is printed only when no
 		// output file was given.
 		String result = executor.getResult();
 		if (result != null) {
 			if(sVarName != null)
 				((NeoPageContext)pageContext).setArrayAttribute(sVarName, result);
 			else if (outFile == null) {
 				try {
 					pageContext.getOut().print(result);
 				} catch (IOException e) {
 				}
 			}
 		}
 		if(eVarName != null)
 			((NeoPageContext)pageContext).setArrayAttribute(eVarName, executor.getError());

		onTagEnd();
		return SKIP_BODY;
	}

	/*
	  returns the command with its args as a String array
	*/
	private String[] getProcessCommand() {
		ArrayList<String> al = new ArrayList<String>();
		// The command name is always the first element, followed by any arguments.
		al.add( name );
		if (args != null) {	

		// if its a vector then loop it to a command array.
		if (args instanceof Vector) {		
			Vector v = (Vector)args;
			int size = v.size();
			for (int i = 0; i < size; i++) {
				al.add(Cast._String(v.elementAt(i)));
			}

		// if its an arraylist then loop it to a command array.
		} else if (args instanceof ArrayList) {
			ArrayList a = (ArrayList) args;
			for (int i = 0; i < a.size(); i++) {
				al.add(Cast._String(a.get(i)));
			}

		// If it is a java array (of any type) convert it.
		} else if (args.getClass().isArray()) {
			int length = Array.getLength(args);
			for (int i = 0; i < length; i++)
				al.add(Cast._String(Array.get(args, i)));

		// its a string, tokenize it and handle quoting.
		} else if (args instanceof String) {
			boolean quoting = false;
			StringBuffer CmdBuffer = new StringBuffer((String) args);
			StringBuffer argument = new StringBuffer();
			for (int i = 0; i < CmdBuffer.length(); i++) {
				char argChar = CmdBuffer.charAt(i);
				// A quote opens a quoted argument only at the start of a token; inside a token it
				// is kept as a literal character.
				if (argChar == '"' && (argument.length() == 0 || quoting))
				{
					// Closing a quote always adds the argument, even when empty, so "" yields an
					// empty argument.
					if (quoting) {
						al.add(argument.toString());
						argument = new StringBuffer();
					}
					quoting = !quoting;
				} else if (argChar == ' ' && !quoting) {
					if (argument.length() > 0) {
					al.add(argument.toString());
					argument = new StringBuffer();
					}
				}
				else
					argument.append(argChar);
			}
			// Flushes the last token; an unclosed quote keeps its text as one argument.
			if (argument.length() > 0)
				al.add( argument.toString());

		} else
			al.add(Cast._String(args));
		}
		return al.toArray(new String[0]);
	}

	/*
	  Exceptions that may be thrown above
	*/

	public class ProcessException extends ApplicationException {
		ProcessException(Throwable ex) {
			super(ex);
		}
	}

	public class TimeoutException extends ApplicationException {
		public String Application = null;

		TimeoutException(String application) {
			Application = application;
		}
	}

	public class FileNotFoundException extends ApplicationException {
		public String outFile;
		
		public FileNotFoundException(Throwable e, String outFile) {
			super(e);
			// Virtual-file-system paths are shown by their friendly name.
			this.outFile = getFriendlyPath(outFile);
		}

		private String getFriendlyPath(final String path)
		{
			File f = VFSFileFactory.getFileObject(path);
			return f instanceof VFile ? 
				((VFile)f).getFriendlyName() : path;
		}		
	}
}
