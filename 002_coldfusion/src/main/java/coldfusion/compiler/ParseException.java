/*
 * Compile-time error for CFML pages, raised as a TemplateException. It records the token where the
 * error occurred, for parser-made errors the last good token before it, and the page file. wrap
 * either patches a position into an existing ParseException or wraps any other exception in
 * CompilerExceptionWrapper. Attached annotation exceptions are appended to getDetail, and
 * getTagContext puts a SYNTAX entry for the page at the head of the tag context.
 */
package coldfusion.compiler;

import coldfusion.runtime.ExceptionInformation;
import coldfusion.runtime.TemplateException;
import coldfusion.util.FastHashtable;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.Vector;

public class ParseException
	extends TemplateException {

	protected Token errorToken = null;
	protected Token currentToken = null;
	private File pageFile;
	private Vector annotations = null;
	/**
	 * Source snippet attached to this error.
	 */
	public String snippet = null;

	/**
	 * The token passed is the last one consumed; the offending token is its successor.
	 */
	ParseException(Token errorTokenVal, int[][] expectedTokenSequencesVal,
		String[] tokenImageVal) {
		this();
		if (errorTokenVal != null) {
			currentToken = errorTokenVal;
			errorToken = errorTokenVal.next;
		}
		// An offending token of kind 1 adds an UnexpectedStartTagException annotation pointing at
		// it.
		if (errorToken != null && errorToken.kind == 1) {
			addAnnotation(new UnexpectedStartTagException(errorToken));
		}
	}

	protected ParseException(Token errorToken) {
		this();
		this.errorToken = errorToken;
	}

	ParseException() {
	}
	public class UnexpectedStartTagException extends ParseException
	{
		UnexpectedStartTagException(Token startToken)
		{
			super(startToken);
		}        
	}
    public class StartAnnotations extends ParseException
    {
        StartAnnotations()
        {
            super();
        }
    }

	/**
	 * Position comes from the node's start token, and the page file from the node's translation
	 * context.
	 */
	private ParseException(Exception ex, Node n) {
        super(ex);
		errorToken = n.getStartToken();
		patchPagePosition(n);
	}

	/**
	 * The image is escaped for embedding in HTML detail text; without a token an escaped
	 * placeholder is shown.
	 */
	public String getTokenText() {
		return (errorToken != null) ? add_escapes(errorToken.image)
			: "&lt;unknown parse element&gt;";
	}

	public int getLine() {
		return (errorToken != null) ? errorToken.beginLine
			: -1;
	}

	public int getColumn() {
		return (errorToken != null) ? errorToken.beginColumn
			: -1;
	}

	/**
	 * The known values describe currentToken, the last good token, and fall back to a placeholder
	 * or -1 when it is unset.
	 */
	public String getKnownText() {
		return (currentToken != null) ? add_escapes(currentToken.image) : "&lt;unknown&gt;";
                
	}

	public int getKnownLine() {
		return (currentToken != null) ? currentToken.beginLine : -1;
	}

        public int getKnownColumn() {
            return (currentToken != null) ? currentToken.beginColumn : -1;
        }
        
	public Token _getErrorToken() {
		return errorToken;
	}

	public void _setPageFile(File file) {
		pageFile = file;
	}

	public File _getPageFile() {
		return pageFile;
	}

	/**
	 * Without a page file the context is returned with no SYNTAX entry.
	 */
	public ExceptionInformation getTagContext() {
		ExceptionInformation result = new ExceptionInformation(this);
		if (pageFile != null) {
			Map newEntry = new FastHashtable();
			newEntry.put("TEMPLATE", pageFile.getPath());
			newEntry.put("TYPE", "SYNTAX");
			newEntry.put("LINE", new Integer(getLine()));
			newEntry.put("COLUMN", new Integer(getColumn()));
			result.insertElementAt(newEntry, 0);
		}
		return result;
	}
	@Override
	public String getDetail()
	{
		// Example: with two annotations the detail is the base detail, the StartAnnotations
		// message, then each annotation's message and detail in order, closed by a list end tag.
		if (annotations != null) {
			StringBuffer result = new StringBuffer(super.getDetail());
			result.append(new StartAnnotations().getMessage());
			for (int i = 0, count = annotations.size(); i < count; ++i) {
				ParseException nextAnnotation = (ParseException)annotations.elementAt(i);
				result.append(nextAnnotation.getMessage());
				result.append(nextAnnotation.getDetail());
			}
			result.append("</ul>");
			return result.toString();
		} else {
			return super.getDetail();
		}
	}
	void addAnnotation(ParseException annotation)
	{
		if (annotations == null) {
			annotations = new Vector();
		}
		annotations.add(annotation);
	}

	public void setSnippet(String s) {
		snippet = s;
	}

	public void setStartToken(Token t) {
		errorToken = t;
	}
        
	/**
	 * Fills only missing fields, so a position or page already set is kept.
	 */
	public void patchPagePosition(Node n, Token t) {
		if (errorToken == null) {
			errorToken = t;
		}
		if (pageFile == null) {
			pageFile = n.getTranslationContext().getPageFile();
		}
	}


	public void patchPagePosition(Node n) {
		patchPagePosition(n, n.getStartToken());
	}

	public static String add_escapes(String str) {
		StringBuffer retval = new StringBuffer();

		for (int i = 0; i < str.length(); i++) {
			retval.append(escapeChar(str.charAt(i)));
		}
		return retval.toString();
	}

	/**
	 * Control, quote and backslash characters get backslash escapes, angle brackets become HTML
	 * entities, and other characters outside printable ASCII become a four-digit hex unicode
	 * escape, e.g. 0xe9 gives "0000e9", trimmed to "00e9".
	 */
	public static String escapeChar(char curChar) {
		String result;
		switch (curChar) {
		case '\b':
			result = ("\\b");
			break;
		case '\t':
			result = (("\\t"));
			break;
		case '\n':
			result = ("\\n");
			break;
		case '\f':
			result = ("\\f");
			break;
		case '\r':
			result = ("\\r");
			break;
		case '\"':
			result = ("\\\"");
			break;
		case '\'':
			result = ("\\\'");
			break;
		case '\\':
			result = ("\\\\");
			break;
		case '<':
			result = ("&lt;");
			break;
		case '>':
			result = ("&gt;");
			break;
		default :
			if ((curChar < 0x20) || (curChar > 0x7e)) {
				String s = "0000" + Integer.toString(curChar, 16);
				result = ("\\u" + (s.substring(s.length() - 4, s.length())));
			} else {
				result = (String.valueOf(curChar));
			}
		}
		return result;
	}
	/**
	 * Keeps the wrapped throwable for its class name, message and stack trace; the token passed in
	 * replaces the one the base constructor took from the node.
	 */
	public static class CompilerExceptionWrapper extends ParseException
	{
		private Throwable t;
		CompilerExceptionWrapper(Exception t, Node n, Token errorToken)
		{
			super(t, n);
			this.t = t;
			this.errorToken = errorToken;
		}
		public String getWrappedClassName() {
			return t.getClass().getName();
		}
		public String getWrappedMessage() {
			return t.getMessage();
		}

		public String getWrappedStackTrace() {
			StringWriter w = new StringWriter();
			PrintWriter p = new PrintWriter(w);
			t.printStackTrace(p);
			return w.toString();
		}
	}

	public static ParseException wrap(Exception ex, Node n)
	{
		// Uses the node's start token as the position.
		return wrap(ex, n, n.getStartToken());
	}
	/**
	 * Might just return the same exception if it already is one.
	 * If it is, just patches in the source position.
	 */
	public static ParseException wrap(Exception ex, Node n, Token t)
	{
		ParseException result;
		if (ex instanceof ParseException) {
			result = (ParseException)ex;
			result.patchPagePosition(n, t);
		} else {
			result = new CompilerExceptionWrapper(ex, n, t);
		}
		return result;
	}

}
