package coldfusion.util;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.naming.NamingException;
import javax.servlet.ServletException;

import org.xml.sax.SAXException;

/**
 * Utility class for extracting useful information out of exceptions & throwables.
 *
 */
public class ExceptionUtils {
    private ExceptionUtils() {}

    /**
     * Get the stack trace of a Throwable.
     *
     * @param th The Throwable.
     * @return The stack trace as a String.
     */
    public static String getStackTraceAsString(Throwable th) {
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);

        Throwable t = th;
        // Prints only this throwable's own trace; causes found by getRootCause are not followed
        // here.
        th.printStackTrace(out);

        // close so that any buffered bytes are flushed
        out.close();

        // get the full stack trace
        return sw.toString();
    }

    /**
     * Get a filled stack trace for a Throwable. This stack trace
     * will contain the stack traces for all Throwables in the causal
     * chain.
     * @param th The base throwable.
     * @return The full stack trace as a String.
     */
    public static String getFullStackTraceAsString(Throwable th) {
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);

        Throwable t = th;
        printExceptionStack(t, out, 0);

        // close so that any buffered bytes are flushed
        out.close();

        // get the full stack trace
        return sw.toString();
    }

    public static void printFullStack(Throwable th, PrintWriter out) {
        printExceptionStack(th, out, 0);
    }

    public static void printFullStack(Throwable th, OutputStream out) {
        // The writer is flushed but not closed, so the caller's stream stays open.
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(out));

        printExceptionStack(th, pw, 0);

        // flush so that any buffered bytes are written
        pw.flush();
    }

    /**
     * Follows getRootCause to the end of the chain and returns the last link; returns null for
     * null input, and th itself when it has no cause.
     */
    public static Throwable getOriginalCause(Throwable th) {
        Throwable rootBackup = null;

        Throwable root = th;

        // A chain that loops back on itself would never end this loop.
        while (root != null) {
            rootBackup = root;

            // now get this exception's root cause
            // if it has one
            root = getRootCause(root);
        }

        // return the 'root' exception
        return rootBackup;
    }

    /**
     * Returns the chain ordered root first, outermost last; for a -> b -> c the result is [c, b,
     * a].
     */
    public static Throwable[] listExceptions(Throwable th) {
        Vector v = new Vector();
        Throwable root = null;

        while (true) {
            // put the current exception on the vector
            v.addElement(th);

            // get the current exception's root cause
            root = getRootCause(th);

            // if the current exception has a root cause, loop again
            if (root != null)
                th = root;
            // else set the exception we just added as the root and exit
            else {
                break;
            }
        }

        Throwable[] eid = new Throwable[v.size()];

        // put all the exceptions in the right order
        for (int i = 0; i < eid.length; i++) {
            eid[i] = (Throwable) v.elementAt(eid.length - 1 - i);
        }

        return eid;
    }

    /**
     * Recurses before printing, so the innermost cause appears first with the highest depth tag
     * and the outermost last with [0]. A lone exception gets no tag.
     */
    private static void printExceptionStack(Throwable th, PrintWriter out, int depth) {
        boolean printStackDepth = depth > 0; // only print stack depth if we're dumping root cause stacks

        // get the exception's root cause
        Throwable root = getRootCause(th);

        // if the exception has a root cause, recurse
        if (root != null) {
            // set the flag so that we print the stack depth
            // we check it here, because the exception can print
            // itself in the call below
            printStackDepth = true;

            printExceptionStack(root, out, depth + 1);
        }

        if (printStackDepth)
            // print the stack depth and separator
            out.write("[" + depth + "]");

        // write the exception to the output stream
        th.printStackTrace(out);
    }

    /**
     * Get the "root" exception of a Throwable.
     *
     * @param th The Throwable
     * @return The root Throwable. This may be 'null' if 'th' has no root.
     */
    private static Throwable getRootCause(Throwable th) {
        // Only these wrapper types are unwrapped; any other throwable, including one with a
        // standard getCause, is treated as having no root.
        Throwable root = null;

        if (th instanceof ServletException) {
            root = ((ServletException)th).getRootCause();
        } else if (th instanceof RemoteException) {
            root = ((RemoteException)th).detail;
        } else if (th instanceof SAXException) {
            root = ((SAXException)th).getException();
        } else if (th instanceof WrappedException) {
            root = ((WrappedException)th).getRootCause();
        } else if (th instanceof NamingException) {
            root = ((NamingException)th).getRootCause();
        } else if (th instanceof MessagingException) {
            root = ((MessagingException)th).getNextException();
        }

        return root;
    }

    /**
     * Clean out any remote exception layers and return the "interesting"
     * original exeption.
     * @param th
     * @return If 'th' is a Throwable that is not a RemoteException, 'th' is returned. If
     * 'th' is either a RemoteException, or a RemoteException chain, the root exception
     * of the chain of RemoteExceptions.
     */
    public static Throwable unwrapRemoteExceptions(Throwable th) {
        Throwable rootBackup = null;

        Throwable root = th;

        // Stops at the first non-RemoteException in the chain; if a RemoteException has no detail,
        // that RemoteException itself is returned.
        while ((root instanceof RemoteException)) {
            rootBackup = root;

            // now get this exception's root cause
            // if it has one
            root = getRootCause(root);
            if (root == null) break;
        }

        return (root != null) ? root : rootBackup;
    }
}
