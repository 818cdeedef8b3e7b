/*
 * Runs an external program built from name and arguments through Runtime.exec. Two
 * ProcessReaderThread instances read its standard output and standard error into the configured
 * file or variable. With a positive timeout the tag waits for both readers and throws
 * TimeoutException if either is still running. The page context is then detached from any reader
 * thread that is still alive. getPermission supplies the cfexecute permission, and
 * onTagStart/onTagEnd bracket the work.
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

public class ExecuteTag extends GenericTag {

    private final static GenericTagPermission tp = new GenericTagPermission(
            "cfexecute");

    protected String name;

    protected Object args;

    protected String outFile = null;

    protected String errFile = null;

    /**
     * Held in milliseconds; 0 means doStartTag does not wait for the reader threads.
     */
    protected int timeout = 0;

    protected String sVarName;

    protected String eVarName;
    
    protected Permission getPermission() {
        return tp;
    }

    public void release() {
        name = null;
        args = null;
        outFile = null;
        timeout = 0;
        errFile = null;
        super.release();
    }

    public void setName(String n) {
        name = n;
    }

    public String getName() {
        return name;
    }

    public void setArguments(Object a) {
        args = a;
    }

    public Object getArguments() {
        return args;
    }

    public void setOutputfile(String f) {
        // The path is resolved to a full path when set, so pageContext must already be available
        // at that point.
        outFile = Utils.getFileFullPath(f, pageContext);
    }

    public String getOutputfile() {
        return outFile;
    }

    public void setErrorfile(String f) {
        errFile = Utils.getFileFullPath(f, pageContext);
    }

    public String getErrorfile() {
        return errFile;
    }

    public void setTimeout(int s) {
        // Seconds are converted to milliseconds, so 5 is stored as 5000.
        timeout = s * 1000;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setVariable(String varName) {
        sVarName = varName;
    }

    public String getVariable() {
        return sVarName;
    }

    public void setErrorVariable(String varName) {
        eVarName = varName;
    }

    public String getErrorVariable() {
        return eVarName;
    }

    public int doStartTag() throws JspException {
        onTagStart();
        // The command array starts with the program name, followed by the parsed arguments.
        ArrayList al = new ArrayList();
        al.add(name);
        if (args != null) {

            // Vector and array arguments give one command element per entry, each converted with
            // Cast._String.
            if (args instanceof Vector) {
                Vector v = (Vector) args;
                int size = v.size();
                for (int i = 0; i < size; i++) {
                    al.add(Cast._String(v.elementAt(i)));
                }
            } else if (args.getClass().isArray()) {
                int length = Array.getLength(args);
                for (int i = 0; i < length; i++)
                    al.add(Cast._String(Array.get(args, i)));
            } else if (args instanceof String) { // split on spaces, honouring double quotes
                StringBuffer argument = new StringBuffer();
                boolean quoting = false;
                StringBuffer CmdBuffer = new StringBuffer((String) args);
                for (int i = 0; i < CmdBuffer.length(); i++) {
                    char argChar = CmdBuffer.charAt(i);
                    if ((argChar == '"')
                            && ((argument.length() == 0) || quoting)) {
                        if (quoting) {
                            al.add(argument.toString());
                            argument = new StringBuffer();
                        }
                        quoting = !quoting;
                    } else if ((argChar == ' ') && (quoting == false)) {
                        if (argument.length() > 0) {
                            al.add(argument.toString());
                            argument = new StringBuffer();
                        }
                    } else {
                        argument.append(argChar);
                    }
                }
                if (argument.length() > 0)
                    al.add(argument.toString());
            } else {
                // Any other object becomes a single argument.
                al.add(Cast._String(args));
            }
        }

        Process p;
        try {
            String[] sa = (String[]) al.toArray(new String[0]);
            // Failures to start the process, whether I/O or security, are wrapped in
            // ProcessException.
            p = Runtime.getRuntime().exec(sa);
        } catch (IOException ioe) {
            throw new ProcessException(ioe);
        } catch (SecurityException se) {
            throw new ProcessException(se);
        }

        ProcessReaderThread pirt = new ProcessReaderThread(p.getInputStream(),
                outFile, pageContext, sVarName, true);
        pirt.start();

        ProcessReaderThread pert = new ProcessReaderThread(p.getErrorStream(),
                errFile, pageContext, eVarName, false);
        pert.start();

        if (timeout > 0) {
            // wait till either the thread finishes or timeout
            try {
                // The joins run one after the other, so the total wait can reach twice the
                // timeout.
                pirt.join(timeout);
                pert.join(timeout);
                if (!pirt.IsProcessDone()) {
                    pirt.SetTimedOut(true);
                }
                if (!pert.IsProcessDone()) {
                    pert.SetTimedOut(true);
                }
                // Threads still running are marked timed out, detached from the page context, and
                // the tag fails with the program name.
                if (pirt.IsTimedOut() || pert.IsTimedOut()) {
                    // detach this Pagecontext from the threads
                    DetachPageContext(pirt);
                    DetachPageContext(pert);
                    throw new TimeoutException(name);
                }
            } catch (InterruptedException ex1) {
            }
        }

        // detach this page context from the threads
        DetachPageContext(pirt);
        DetachPageContext(pert);

        onTagEnd();
        return SKIP_BODY;
    }
    
    /**
     * Only reader threads that are still alive need detaching.
     */
    private void DetachPageContext(ProcessReaderThread prt) {
        if (prt.isAlive())
            prt.DetachPageContext();
    }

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

}
