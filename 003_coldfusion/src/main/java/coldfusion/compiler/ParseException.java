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
 *  Thrown to indicate that the parser has encountered a syntax error.
 *
 *  Carries the position and page information needed to report
 *  compilation errors from the CFML parser back to the user.
 */
public class ParseException extends TemplateException {

  /**
   * The token at which the error occured.
   */
  protected Token errorToken = null;

  /**
   * The last token successfully consumed before the error
   */
  protected Token currentToken = null;

  /** Template being compiled when exception was thrown. */
  private File pageFile;

  private Vector annotations = null;

  /** Additional hints on the probable location of the error. */
  public String snippet = null;

  /**
   * Create a new parse exception.
   * @param errorTokenVal current Token in token stream
   * @param expectedTokenSequencesVal Sequences of Token[] ordinal values expected
   * @param tokenImageVal JavaCC image symbol
   */
  ParseException(Token errorTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal) {
    // errorToken is the token after the last one consumed successfully.
    this();
    if( errorTokenVal != null ) {
      currentToken = errorTokenVal;
      errorToken   = currentToken.next;
    }
    // A null token argument leaves errorToken null, so this dereference throws
    // NullPointerException.
    if( errorToken.kind == 1 ) {
      addAnnotation(new UnexpectedStartTagException(this, errorToken));
    }
  }

  /* Build an exception positioned at the given token. */
  protected ParseException(Token errorToken) {
    this();
    this.errorToken = errorToken;
  }

  ParseException() { }

  /* Wrap an exception, positioned at the given node */
  private ParseException(Exception ex, Node n) {
    super(ex);
    // The wrapped exception takes its position and page from the node, which needs the node's
    // parser and translation context.
    this.errorToken = n.getStartToken();
    patchPagePosition(n);
  }

  /* Escaped text of the error token */
  public String getTokenText() {
    if( errorToken != null ) {
      return add_escapes(errorToken.image);
    }
    return "&lt;unknown parse element&gt;";
  }

  /* @return line number of the error token or -1 */
  public int getLine() {
    if( errorToken != null ) {
      return errorToken.beginLine;
    }
    return -1;
  }

  /** @return column number of the error token or -1 */
  public int getColumn() {
    if( errorToken != null ) {
      return errorToken.beginColumn;
    }
    return -1;
  }

  public String getKnownText() {
    if( currentToken != null ) {
      return add_escapes(currentToken.image);
    }
    return "&lt;unknown&gt;";
  }

  public int getKnownLine() {
    if( currentToken != null ) {
      return currentToken.beginLine;
    }
    return -1;
  }

  public int getKnownColumn() {
    if( currentToken != null ) {
      return currentToken.beginColumn;
    }
    return -1;
  }

  public Token _getErrorToken() {
    return errorToken;
  }

  /**
   * Associate a File with this exception
   * @param file File to associate with this exception (overrides previous associations.)
   */
  public void _setPageFile(File file) {
    pageFile = file;
  }

  public File _getPageFile() {
    return pageFile;
  }

  /**
   @return tag context with an entry for the syntax error position
   @see coldfusion.runtime.ExceptionInformation
   */
  public ExceptionInformation getTagContext() {

    ExceptionInformation result = new ExceptionInformation(this);
    if( pageFile != null ) {
      Map newEntry = new FastHashtable();
      newEntry.put("TEMPLATE", pageFile.getPath());
      // where were we in the file?
      newEntry.put("TYPE", "SYNTAX");
      newEntry.put("LINE", new Integer(getLine()));
      newEntry.put("COLUMN", new Integer(getColumn()));
      // The syntax position goes at index 0, ahead of any other tag-context entries.
      result.insertElementAt(newEntry, 0);
    }
    return result;
  }

  /** Appends the messages and details of any annotations to the detail. */
  public String getDetail() {

    if( annotations != null ) {

      // The annotation messages follow the base detail; the closing tag matches the list opened by
      // StartAnnotations.
      StringBuffer result = new StringBuffer(super.getDetail());
      // append annotation block
      result.append(new StartAnnotations(this).getMessage());

      int count = annotations.size();
      for( int i = 0; i < count; i++ ) {
        ParseException nextAnnotation = (ParseException)annotations.elementAt(i);
        result.append(nextAnnotation.getMessage());
        result.append(nextAnnotation.getDetail());
      }

      result.append("</ul>");
      return result.toString();
    }
    return super.getDetail();
  }

  void addAnnotation(ParseException annotation) {
    if( annotations == null ) {
      annotations = new Vector();
    }
    annotations.add(annotation);
  }

  /**
   * Used to inform the user about where a parse stopped
   * and what they may have intended
   */
  public void setSnippet(String s) {
    this.snippet = s;
  }

  public void setStartToken(Token t) {
    errorToken = t;
  }


  /**
   * Only positions that are still unset get filled, so the first recorded position is kept.
   */
  public void patchPagePosition(Node n, Token t) {
    // only fill in positions that are not set yet
    if( errorToken == null )
      errorToken = t;
    if( pageFile == null )
      pageFile = n.getTranslationContext().getPageFile();
  }

  public void patchPagePosition(Node n) {
    patchPagePosition(n, n.getStartToken());
  }

  /**
   * Returns the string with each character escaped by escapeChar.
   */
  public static String add_escapes(String str) {
    StringBuffer retval = new StringBuffer();
    for( int i = 0; i < str.length(); i++ ) {
      retval.append(escapeChar(str.charAt(i)));
    }
    return retval.toString();
  }

  public static String escapeChar(char curChar) {
    String result;
    switch( curChar ) {
    case '\b' :
      result = "\\b";
      break;
    case '\t' :
      result = "\\t";
      break;
    case '\n' :
      result = "\\n";
      break;
    case '\f' :
      result = "\\f";
      break;
    case '\r' :
      result = "\\r";
      break;
    case '<' :
      result = "&lt;";
      break;
    case '>' :
      result = "&gt;";
      break;
    case '\\' :
      result = "\\\\";
      break;
    case '\'' :
      result = "\\'";
      break;
    case '"' :
      result = "\\\"";
      break;
    default :
        if( curChar >= 0x0020 && curChar <= 0x007e ) {
          result = String.valueOf(curChar);
        } else {
          String s = "0000" + Integer.toString(curChar, 16);
          result = "\\u" + s.substring(s.length() - 4, s.length());
        }
    }
    return result;
  }

  public static ParseException wrap(Exception ex, Node n) {
    return wrap(ex, n, n.getStartToken());
  }

  public static ParseException wrap(Exception ex, Node n, Token t) {
    ParseException result;
    // An existing ParseException is reused with its position completed; anything else is wrapped.
    if( ex instanceof ParseException ) {
      result = (ParseException)ex;
      result.patchPagePosition(n, t);
    } else {
      result = new CompilerExceptionWrapper(ex, n, t);
    }
    return result;
  }

  public static class UnexpectedStartTagException extends ParseException {
    private final ParseException parent;
    UnexpectedStartTagException(ParseException parent, Token startToken) {
      super(startToken);
      this.parent = parent;
    }
  }

  public static class StartAnnotations extends ParseException {
    private final ParseException parent;
    StartAnnotations(ParseException parent) {
      this.parent = parent;
    }
  }

  /**
   * Wrapper for Java exceptions during compilation.
   */
  public static class CompilerExceptionWrapper extends ParseException {
    private Throwable t;

    CompilerExceptionWrapper(Exception t, Node n, Token errorToken) {
      super(t, n);
      this.t = t;
      // Replaces the node's start token, which the superclass constructor set, with the token
      // given here.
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
      PrintWriter  p = new PrintWriter(w);
      t.printStackTrace(p);
      return w.toString();
    }

  }
}
