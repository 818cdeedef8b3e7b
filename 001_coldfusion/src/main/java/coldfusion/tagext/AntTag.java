/*
 * Runs an Ant build from a page tag. The setters record the Ant home, build file, default
 * directory and target, and doStartTag passes them to an AntExec whose output goes to an in-memory
 * buffer. When a messages name was set, the captured text is stored as a page attribute. Any
 * failure during the build is rethrown as AntException, and release clears all five settings.
 */
package coldfusion.tagext;

import coldfusion.deploy.AntExec;
import coldfusion.runtime.NeoException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class AntTag extends GenericTag {

    private String defaultDirectory;
    private String buildFile;
    private String antHome;
    private String message;
    private String target;

    public void release() {
        message = defaultDirectory = buildFile = antHome = target = null;
        onTagEnd();
    }

    public int doStartTag() {
        onTagStart();
        AntExec ae = new AntExec();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(os);
        ae.setOut(ps);

        ae.setAntHome(antHome);
        ae.setBuildFile(buildFile);
        ae.setDefaultDirectory(defaultDirectory);
        ae.setTarget(target);

        try {
            ae.exec();
        } catch (Throwable t) {
            throw new AntException(t);
        }

        // The output is published only when the messages attribute names a non-empty variable;
        // otherwise the buffered text is discarded.
        if (message != null && message.length() > 0)
            pageContext.setAttribute(message, os.toString());

        return EVAL_PAGE;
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

    public void setMessages(String msg) {
        this.message = msg;
    }

    public class AntException
            extends NeoException {

        public AntException(Throwable ex) {
            super(ex);
        }
    }

}
