/*
 * Runs an Ant build from a tag and collects everything the build prints in an in-memory buffer.
 * The Ant home, build file, default directory and target are set as tag attributes, and doStartTag
 * copies them onto a new AntExec before running it. Any throwable from the run is wrapped in
 * AntException. release clears all five settings, so a reused instance does not carry over the
 * values from its last use.
 */
package coldfusion.tagext;

import coldfusion.deploy.AntExec;
import coldfusion.runtime.NeoException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Runs an Ant build and optionally stores its output in a page attribute.
 */
public class AntTag extends GenericTag {
    /**
     * Wraps a failure from the build and keeps a reference to the tag that ran it.
     */
    public static class AntException extends NeoException {
        private final AntTag antTag;

        public AntException(AntTag antTag, Throwable ex) {
            super(ex);
            this.antTag = antTag;
        }
    }
    private String defaultDirectory;
    private String buildFile;
    private String antHome;
    private String message;
    private String target;

    public void release() {
        message = null;
        defaultDirectory = null;
        buildFile = null;
        antHome = null;
        target = null;
    }

    public int doStartTag()  {
        final AntExec ae = new AntExec();
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The build's output stream writes into os, so after exec returns the buffer holds the
        // full build output.
        final PrintStream ps = new PrintStream(os);

        ae.setOut(ps);
        ae.setAntHome(antHome);
        ae.setBuildFile(buildFile);
        ae.setDefaultDirectory(defaultDirectory);
        ae.setTarget(target);

        try {
            ae.exec();
        } catch (Throwable t) {
            throw new AntException(this, t);
        }

        // A null or empty name skips storing; for example, messages="antOut" puts the output text
        // in the page attribute antOut.
        if (message != null && message.length() > 0) {
            this.pageContext.setAttribute(message, os.toString());
        }

        return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setBuildFile(String buildFile) {
        this.buildFile = buildFile;
    }

    public void setDefaultDirectory(String defaultDir) {
        this.defaultDirectory = defaultDir;
    }

    public void setAntHome(String ahome) {
        this.antHome = ahome;
    }

    /**
     * Names the page attribute that receives the captured output.
     */
    public void setMessages(String msg) {
        this.message = msg;
    }
}
