/*
 * Formats and unwraps exception chains, following only the wrapper types getRootCause knows:
 * ServletException, RemoteException, SAXException, WrappedException, NamingException and
 * MessagingException. getOriginalCause, listExceptions and the full-stack printers all walk the
 * chain through that one helper, so a cause linked only through Throwable.getCause is never
 * followed.
 */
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

public class ExceptionUtils {

	private ExceptionUtils() {
	}

	public static String getStackTraceAsString(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		t.printStackTrace(out);
		out.close();
		return sw.toString();
	}

	public static String getFullStackTraceAsString(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		printExceptionStack(t, out, 0);
		out.close();
		return sw.toString();
	}

	public static void printFullStack(Throwable t, PrintWriter out) {
		printExceptionStack(t, out, 0);
	}

	public static void printFullStack(Throwable t, OutputStream out) {
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(out));
		printExceptionStack(t, pw, 0);
                // The writer is flushed rather than closed, so buffered text reaches the caller's
                // stream and the stream itself stays open.
                pw.flush();
	}

	/**
	 * Walks to the deepest wrapped exception; an exception with no known wrapper cause is returned
	 * as is, and null in gives null out.
	 */
	public static Throwable getOriginalCause(Throwable t) {
		Throwable root = t, rootBackup = t;
		do {
			rootBackup = root;
			root = getRootCause(root);
		} while (root != null);

		return rootBackup;
	}

	public static Throwable[] listExceptions(Throwable t) {
		// collect exceptions in descending order (position [0] being the most
		// recent)
		Vector v = new Vector();

		while (true) {
			v.addElement(t);
			Throwable next = getRootCause(t);
			if (next == null)
				break;

			t = next;
		}
		// dump the exceptions in ascending order (position[0] being the least
		// recent)
		Throwable array[] = new Throwable[v.size()];
		// Reverses the collected chain so index 0 is the innermost cause; a ServletException
		// wrapping an IOException yields [IOException, ServletException].
		for (int i = 0; i < array.length; i++)
			array[i] = (Throwable) v.elementAt(array.length - 1 - i);

		return array;
	}

	/**
	 * Recurses before printing, so the innermost cause prints first with the highest depth. For a
	 * ServletException wrapping an IOException, the output is [1] plus the IOException trace, then
	 * [0] plus the ServletException trace; a lone exception prints with no label.
	 */
	private static void printExceptionStack(Throwable t, PrintWriter out,
			int depth) {
		boolean printStackDepth = depth > 0;
		Throwable th = getRootCause(t);
		if (th != null) {
			printStackDepth = true;
			printExceptionStack(th, out, depth + 1);
		}

		if (printStackDepth) {
			out.write("[" + depth + "]");
		}
		t.printStackTrace(out);
	}

	private static Throwable getRootCause(Throwable t) {
		Throwable th = null;
		if (t instanceof ServletException)
			th = ((ServletException) t).getRootCause();
		else if (t instanceof RemoteException)
			th = ((RemoteException) t).detail;
		else if (t instanceof SAXException)
			th = ((SAXException) t).getException();
		else if (t instanceof WrappedException)
			th = ((WrappedException) t).getRootCause();
		else if (t instanceof NamingException)
			th = ((NamingException) t).getRootCause();
		else if (t instanceof MessagingException)
			th = ((MessagingException) t).getNextException();

		return th;
	}

	/**
	 * Peels only consecutive RemoteException layers: it stops at the first non-remote cause, or
	 * returns the last RemoteException when its detail is null.
	 */
	public static Throwable unwrapRemoteExceptions(Throwable t) {
		Throwable root = t, rootBackup = t;

		do {
			rootBackup = root;
			if (!(root instanceof RemoteException))
				break;

			root = getRootCause(root);
		} while (root != null);

		return rootBackup;
	}
}
