package coldfusion.tagext;

import coldfusion.deploy.AntExec;
import coldfusion.runtime.NeoException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class AntTag extends GenericTag {
	
	public void release() {
		message          = null;
		defaultDirectory = null;
		buildFile        = null;
		antHome          = null;
		target           = null;
	}
	
	public int doStartTag() {
		// Runs one Ant build per tag start and captures everything Ant prints into an in-memory
		// buffer instead of a console.
		AntExec ae = new AntExec();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(os);
		
		// The output stream must be set before exec, or the captured text would be empty.
		ae.setOut(ps);	
		ae.setAntHome(antHome);
		ae.setBuildFile(buildFile);
		ae.setDefaultDirectory(defaultDirectory);
		ae.setTarget(target);
		
		// Any failure, including errors, is wrapped so the page sees one tag-specific exception
		// type.
		try { ae.exec(); }
		catch (Throwable t) { throw new AntException(t); }
		
		// The captured output is stored only when a non-empty variable name was given; otherwise
		// it is discarded.
		if( message != null && message.length() > 0 )
			pageContext.setAttribute(message, os.toString());
		
		// Returns the raw value 6 to the JSP container rather than a named constant.
		return 6;
	}
	
	
   /**
    * <p>Sets the target to use when
    * executing the ant task.
    * @param target name of target
    */
	public void setTarget(String target) { this.target = target; }

	/**
	 * <p>Sets the path to the ant build file.</p>
	 * @param buildFile name of build file
	 */
	public void setBuildFile(String buildFile) { this.buildFile = buildFile; }
    
   
	/**
	 * <p>Sets the defaultDirectory where ant 
	 * will run.</p>
	 * 
	 * @param defaultDir path to directory where ant will run
	 */
	public void setDefaultDirectory(String defaultDir) { defaultDirectory = defaultDir; }
    
	
	/**
	 * <p>Sets the ANT_HOME property.
	 * </p>
	 * @param ahome Ant_Home
	 */
	public void setAntHome(String ahome) { antHome = ahome; }
    
 	
	public void setMessages(String msg) { message = msg; }
    
 
	
	
	public class AntException extends coldfusion.runtime.NeoException {
		public AntException(Throwable ex) { super(ex); }
	}//end AntException
	
	
	private String defaultDirectory, buildFile, antHome, message, target;
    
    
}//end AntTag
