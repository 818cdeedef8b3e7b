package coldfusion.compiler;

import coldfusion.runtime.ExceptionInformation;
import coldfusion.runtime.TemplateException;
import coldfusion.util.FastHashtable;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.Vector;

/**
 * Parse error located by two tokens: errorToken is the first invalid token and currentToken the
 * last one consumed. Every getter returns -1 or placeholder text while its token is unset.
 */
public class ParseException extends TemplateException {

    /**
     * The first invalid token.
     */
    protected Token errorToken = null;

    /**
     * A token assumed to be a valid token.
     */
    protected Token currentToken = null;

    /** 
     * The page file at which this exception occurred.
     */
    private File pageFile;

    /**
     * associated errors, if any.
     */
    private Vector annotations = null;

    /**
     * The SQL or attribute snippet at which the problem occurred--possibly null.
     */
    public String snippet = null;

    /**
     * Constructor. The error token is the token following the given one.
     */
    ParseException(Token currentTokenVal,
            int[][] expectedTokenSequencesVal,
            String[] tokenImageVal) {
        this();
        if (currentTokenVal != null) {
            currentToken = currentTokenVal;
            // The error position is the token after the last consumed one, so getLine and
            // getColumn report where parsing failed, not the last good token.
            errorToken = currentTokenVal.next;
        }
        if (errorToken.kind == 1) {
            // Annotations added here are listed by getDetail after the base detail text.
            addAnnotation(new UnexpectedStartTagException(errorToken));
        }
    }

    /**
     * Constructor. 
     */
    protected ParseException(Token currentTokenVal) {
        this();
        // Only errorToken is set, so currentToken stays null and getKnownText reports the unknown
        // placeholder.
        errorToken = currentTokenVal;
    }

    /**
     * Default Constructor.
     */
    ParseException() { }

    /**
     * Alternative to using the constructor to initialize the message.  If
     * you need to make your own ParseExceptions with specific text, you
     * can consolidate them if you make a subclass of ParseException
     */
    protected void setMessage(String errMsg) {
        msg = errMsg;
    }

    /**
     * Constructor.
     */
    private ParseException(Exception ex, Node n) {
        super(ex);
        errorToken = n.getStartToken();
        // errorToken is already set, so this call only fills in pageFile from the node's
        // translation context.
        patchPagePosition(n);
    }

    /** Get the escaped text of the first invalid token.
     */
    public String getTokenText() {
        if (errorToken != null) {
            return add_escapes(errorToken.image);
        }

        // The placeholder is already HTML-escaped, matching the escaping add_escapes applies to
        // token text.
        return "&lt;unknown parse element&gt;";
    }

    /** Get the line number of the first invalid token.
     */
    public int getLine() {
        if (errorToken != null) {
            return errorToken.beginLine;
        }

        return -1;
    }

    /** Get the column of the first invalid token.
     */
    public int getColumn() {
        if (errorToken != null) {
            return errorToken.beginColumn;
        }

        return -1;
    }

    /** This is the last token that has been consumed successfully.
     */
    public String getKnownText() {
        if (currentToken != null) {
            return add_escapes(currentToken.image);
        }

        return "&lt;unknown&gt;";
    }

    /** Get the line number at which the knowntext is found.
     */
    public int getKnownLine() {
        if (currentToken != null) {
            return currentToken.beginLine;
        }

        return -1;
    }

    /** Get the column at which the knowntext starts.
     */
    public int getKnownColumn() {
        if (currentToken != null) {
            return currentToken.beginColumn;
        }

        return -1;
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
     * Forms a castable structure representing the tag-context for this
     * ParseException.
     */
    public ExceptionInformation getTagContext() {
        ExceptionInformation result = new ExceptionInformation(this);

        // A syntax entry is added only when the page file is known; otherwise the tag context
        // comes from ExceptionInformation alone.
        if (pageFile != null) {
            Map newEntry
                = new FastHashtable();
            newEntry.put("TEMPLATE", pageFile.getPath());
            newEntry.put("TYPE", "SYNTAX");
            newEntry.put("LINE", new Integer(getLine()));
            newEntry.put("COLUMN", new Integer(getColumn()));

            // Inserted at index 0 so the syntax position comes before any other tag-context
            // entries. LINE and COLUMN are -1 when no error token is set.
            result.insertElementAt(newEntry, 0);
        }

        return result;
    }

    /**
     * Returns the detailed exception message as a String.
     */
    @Override
    public String getDetail() {
        if (annotations != null) {
            StringBuffer result = new StringBuffer(super.getDetail());
            int count = annotations.size();
            // The StartAnnotations message opens the list that the closing "</ul>" ends.
            // Annotations appear in the order they were added, each with its own detail, which may
            // hold its own annotations.
            result.append(new StartAnnotations().getMessage());
            for (int i = 0; i < count; i++) {
                ParseException nextAnnotation = (ParseException)
                    annotations.elementAt(i);
                result.append(nextAnnotation.getMessage());
                result.append(nextAnnotation.getDetail());
            }
            result.append("</ul>");
            return result.toString();
        } else {
            return super.getDetail();
        }
    }

    void addAnnotation(ParseException annotation) {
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
     * Sets the errorToken to the given tokenValue if it is not already set.
     * Sets the pageFile to the page file of n's translation context if it is not already set.
     */
    public void patchPagePosition(Node n, Token t) {
        // The first position set wins, so an exception rethrown through outer nodes keeps the
        // innermost token and page file.
        if (this.errorToken == null) {
            this.errorToken = t;
        }

        if (pageFile == null) {
            pageFile = n.getTranslationContext().getPageFile();
        }

    }

    /** 
     * Sets the errorToken to n.getStartToken() if it is not already set.
     * Sets the pageFile to the page file of n's translation context if it is not already set.
     */
    public void patchPagePosition(Node n) {
        patchPagePosition(n, n.getStartToken());
    }

    /**
     * Used to convert raw characters to their escaped version
     * when these raw version cannot be used as part of an ASCII
     * string literal.
     */
    public static String add_escapes( String str ) {
        StringBuffer retval = new StringBuffer();

        // str must be non-null.
        for (int i = 0; i < str.length(); i++) {
            retval.append(escapeChar(str.charAt(i)));
        }

        return retval.toString();
    }

    public static String escapeChar(char curChar) {
        String result;
        switch(curChar)
        {
            case '\b':
                result = "\\b";
                break;
            case '\t':
                result = "\\t";
                break;
            case '\n':
                result = "\\n";
                break;
            case '\f':
                result = "\\f";
                break;
            case '\r':
                result = "\\r";
                break;
            case '\"':
                result = "\\\"";
                break;
            case '\'':
                result = "\\\'";
                break;
            // Angle brackets become HTML entities rather than backslash escapes, so token text can
            // be placed in HTML output.
            case '<':
                result = "&lt;";
                break;
            case '>':
                result = "&gt;";
                break;
            case '\\':
                result = "\\\\";
                break;
            default:
                if ((curChar < 0x20) || (curChar > 0x7e)) {
                    String s = "0000" + Integer.toString(curChar, 16);
                    result = "\\u" + s.substring(s.length() - 4, s.length());
                } else {
                    result = String.valueOf(curChar);
                }
                break;

        }

        return result;
    }

    /** 
     * Used to wrap exceptions with token information.
     */
    public static ParseException wrap(Exception ex, Node n) {
        return wrap(ex, n, n.getStartToken());
    }

    /** 
     * Used to wrap exceptions with token information.
     */
    public static ParseException wrap(Exception ex, Node n, Token t) {
        ParseException result;
        // An existing ParseException is reused rather than wrapped, so its type and message
        // survive. Only a missing token or page file is filled in.
        if (ex instanceof ParseException) {
            result = (ParseException) ex;
            result.patchPagePosition(n, t);
        } else {
            result = new CompilerExceptionWrapper(ex, n, t);
        }
        return result;
    }

    /**
     * A non-static inner class, so it can only be created through an enclosing ParseException
     * instance.
     */
    public class UnexpectedStartTagException extends ParseException { 
        UnexpectedStartTagException(Token startToken) {
            super(startToken);
        }
    }

    public class StartAnnotations extends ParseException { 
        StartAnnotations() {
        }
    }

    public static class CompilerExceptionWrapper extends ParseException {
        private Throwable t;

        CompilerExceptionWrapper(Exception t, Node n, Token errorToken) {
            // super(t, n) sets errorToken to the node's start token. The line after replaces it
            // with the caller's token.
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
}
