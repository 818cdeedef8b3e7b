/*
 * Compiles templates from srcDir into outDir through the compiler's sourceless-deploy entry point
 * during doStartTag. The compiler's log goes to logFile when one is given, otherwise to the page
 * output. Attributes arrive through setters before doStartTag, and release restores the defaults,
 * including the ".cfm" extension list.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.NeoException;
import coldfusion.tagext.GenericTag;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class CompileTag extends GenericTag {
    
    private String srcDir;
    private String outDir;
    private String extensions=".cfm";
    private String logFile;
    private String excludes;
    
    public void release() {
        srcDir=null;
        outDir=null;
        extensions=".cfm";
        logFile=null;
        excludes=null;
    }

    public int doStartTag() {
        // srcDir must be set; a source equal to the output directory, ignoring case, is rejected
        // before any writer is opened.
        if (srcDir.equalsIgnoreCase(outDir))
            throw new DirectoryCompileException();
     
        Writer writer=null;
        
        // set up writer
        try {
            // A null or empty logFile sends the log to the page writer instead of a file.
            if (logFile!=null && !logFile.equals(""))
                writer=new FileWriter(logFile);
            else
                writer=pageContext.getOut();

        	coldfusion.tools.Compiler.compileForSourcelessDeploy(getSrcDir(), getOutDir(), getExtensions(), true, writer, excludes);
            
        } catch (Throwable t) {
        	// Every Throwable, including failure to open the log file, is wrapped in
        	// CompileException, whose message is the cause's message.
        	throw new CompileException(t);
        }
        finally{
        	try{
        		// Only the log file writer is closed, not the page writer; close errors are
        		// dropped so the compile result stands.
        		if(writer!=null && writer!=pageContext.getOut())
        			writer.close(); 
        	}catch(IOException ioe){};
        	
        }
        
        return EVAL_PAGE;
    }

    public String getSrcDir() {
        return srcDir;
    }

    public void setSrcDir(String srcDir) {
        this.srcDir = srcDir;
    }
    
    public String getOutDir() {
        return outDir;
    }

    public void setOutDir(String outDir) {
        this.outDir = outDir;
    }
    
    public String getExtensions() {
        return extensions;
    }

    public void setExtensions(String extensions) {
        this.extensions = extensions;
    }

    public void setLogFile(String logfile) {
        this.logFile = logfile;
    }
    
    public void setExcludes(String excludes){
    	this.excludes=excludes;
		}

    /**
     * getMessage returns the stored message rather than the superclass's.
     */
    public class CompileException extends NeoException {
        String message;
        public CompileException(String message) {
            this.message = message;
        }
        
        public CompileException (Throwable t) {
            super (t);
            this.message=t.getMessage();
        }
        
        public String getMessage() {
            return message;
        }
    }
    
    public class DirectoryCompileException extends NeoException {
    }
}
