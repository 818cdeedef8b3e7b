/*
 * Compiles the source tree under srcDir into outDir for deployment without sources, with default
 * extension ".cfm", through coldfusion.tools.Compiler. doStartTag refuses identical source and
 * output directories, writes the compile log to the named log file or else to the page output, and
 * wraps any failure from the compile in a CompileException. release restores the defaults so the
 * instance can be reused.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.NeoException;
import coldfusion.tagext.GenericTag;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 *  This tag is used to deploy sources by compiling them.
 */
public class CompileTag extends GenericTag {

    private String			srcDir;
    private String			outDir;
    private String			extensions;
    private String			logFile;
    private String			excludes;


    public CompileTag() {
        super();
        extensions = ".cfm";
    }

    public void release() {
        srcDir = null;
        outDir = null;
        extensions = ".cfm";
        logFile = null;
        excludes = null;
        onTagEnd();
    }

    public int doStartTag() {
        onTagStart();
        // The comparison ignores case, so "/App" and "/app" count as the same directory and raise
        // DirectoryCompileException before anything is compiled.
        if (srcDir.equalsIgnoreCase(outDir))
            throw new DirectoryCompileException();

        Writer writer = null;
        try {
            // A null or empty logFile sends the log to the page output; any other value opens a
            // FileWriter there, replacing any earlier contents of that file.
            if ((logFile == null) || logFile.equals(""))
                writer = pageContext.getOut();
            else
                writer = new FileWriter(logFile);

            coldfusion.tools.Compiler.compileForSourcelessDeploy(
                              getSrcDir(), getOutDir(), getExtensions(), true,
                              writer, excludes);
        }
        catch (Throwable t) {
            throw new CompileException(t);
        }
        finally {
            try {
                // Closes the log file writer but not the page's own output; close failures are
                // ignored.
                if( writer != null && writer != pageContext.getOut() )
                    writer.close();
            }
            catch (IOException ie) {}
        }

        return EVAL_PAGE;
    }

    public String getSrcDir()  {
        return srcDir;
    }

    public void setSrcDir(String  srcDir)  {
        this.srcDir = srcDir;
    }

    public String getOutDir()  {
        return outDir;
    }

    public void setOutDir(String  outDir)  {
        this.outDir = outDir;
    }

    public String getExtensions()  {
        return extensions;
    }

    public void setExtensions(String  extensions)  {
        this.extensions = extensions;
    }


    public void setLogFile(String  logfile)  {
        this.logFile = logfile;
    }

    public void setExcludes(String excludes) {
        this.excludes = excludes;
    }

    /**
     * The message is kept in its own field and returned by getMessage instead of the superclass
     * message.
     */
    public class CompileException extends NeoException {
        String message;

        public CompileException(String message) {
            this.message = message;
        }

        public CompileException(Throwable t) {
            super(t);
            this.message = t.getMessage();
        }

        public String getMessage() {
            return message;
        }
    }

    public class DirectoryCompileException extends NeoException {
    }
}
