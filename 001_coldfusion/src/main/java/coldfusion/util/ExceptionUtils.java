package coldfusion.util;

import coldfusion.server.ServiceFactory;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.ServletException;

import org.xml.sax.SAXException;

/**
 * This class is used for exception related methods common to the server
 */
public class ExceptionUtils {

    private ExceptionUtils() {
        //cannot be instantiated
    }

    /**
     * Return StackTrace as string
     * @param th the throwable
     * @return stack trace
     */
    public static String getStackTraceAsString(Throwable th) {
        // print stack trace to a string
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        Throwable t = th;
        // Standard trace, which includes the getCause chain as printed by Throwable.
        th.printStackTrace(out);
        out.close();
        return sw.toString();
    }

    /**
     * Return full stack trace as string
     * @param th throwable
     * @return full stack trace
     */
    public static String getFullStackTraceAsString(Throwable th) {
        // print stack trace to a string
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        Throwable t = th;
        // Prints the innermost cause first, with depth markers; see printExceptionStack.
        printExceptionStack(t, out, 0);
        out.close();
        return sw.toString();
    }
    
    /**
     * Print full stack
     * @param th the throwable
     * @param out output writer
     */
    public static void printFullStack(Throwable th, PrintWriter out) {
        printExceptionStack(th, out, 0);
    }

    /**
     * Print full stack
     * @param th the throwable
     * @param os output stream
     */
    public static void printFullStack(Throwable th, OutputStream os) {
        PrintWriter out = new PrintWriter(new OutputStreamWriter(os));
        printExceptionStack(th, out, 0);
        out.flush();
    }

    /**
     * Get root cause for exception
     * @param th throwable
     * @return root cause
     */
    public static Throwable getOriginalCause(Throwable th) {
        // Follows getRootCause until it returns null and keeps the last non-null link; returns th
        // itself when there is no cause.
        Throwable root = th;
        Throwable rootBackup;
        
        do {
            rootBackup = root;
            root = getRootCause(root);
        } while(root!=null);
        
        return rootBackup;
    }
    
    //Returns all exceptions in stack trace as an array of throwables
    public static Throwable[] listExceptions(Throwable th){
        // The result is ordered innermost cause first and th last.
        Vector v = new Vector();
        
        while (true) {
            v.addElement(th);
            Throwable root = getRootCause(th);
            if(root == null) break;
            th = root ;
        } 
        
        Throwable[] array = new Throwable[v.size()];
        for (int i=0; i< array.length ;i++ ){
           array[i]=(Throwable)v.elementAt(array.length-1-i);
        }
        
        return array;
    }
    
    /**
     * Recursion prints the deepest cause first. An exception with one cause prints "[1]" then the
     * cause, then "[0]" then itself; a lone exception prints with no marker.
     */
    private static void printExceptionStack(Throwable th, PrintWriter out, int depth) {
        boolean printStackDepth = depth > 0;
        Throwable root = getRootCause(th);
        if(root!=null) {
            printStackDepth = true;
            printExceptionStack(root, out, depth+1);
        }        

        if(printStackDepth) {
            out.write("[" + depth + "]");
        }
        th.printStackTrace(out);
    }

    /**
     * Only these wrapper types are unwrapped; getCause is not consulted.
     */
    private static Throwable getRootCause(Throwable th) {
        Throwable root = null;
        if (th instanceof ServletException) {
            root = ((ServletException)th).getRootCause();
        } else if (th instanceof RemoteException) {
            root = ((RemoteException)th).detail;
        } else if (th instanceof SAXException) {
            root = ((SAXException)th).getException();
        } else if (th instanceof WrappedException) {
            root = ((WrappedException)th).getRootCause();
        } else if(th instanceof NamingException) {
            root = ((NamingException)th).getRootCause();
        } else if((ServiceFactory.getMailSpoolService() != null) && ServiceFactory.getMailSpoolService().isMessagingException(th)) {
            root = ServiceFactory.getMailSpoolService().getNextMessagingException(th);
        }
        return root;
    }

    /**
     * Strips leading RemoteException layers only. It stops at the first other type, or when detail
     * is null, and then returns the last RemoteException.
     */
    public static Throwable unwrapRemoteExceptions(Throwable th) {
        Throwable root = th;
        Throwable rootBackup;
        do {
            rootBackup = root;
            if(root instanceof RemoteException) {
                root = getRootCause(root);
            } else {
                break;
            }
        } while(root!=null);
        return rootBackup;
    }
}
