/*
 * Base for validation errors. It adds a root cause, a line range and a printable location to
 * ParseException and exposes them through the diagnostic interface, while subclasses supply the
 * feature name and category.
 */
package coldfusion.compiler.validation;

import coldfusion.compiler.Node;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.Token;
import coldfusion.runtime.TemplateException;

/** Thrown when CFML validation fails. */
public abstract class CFMLValidationException extends ParseException
    implements CfmlDiagnosticInfo {

  public Throwable rootCause;
  /**
   * Keeps this default text until a setLineNumbers overload runs.
   */
  public String location = "Code location is not available";

  private int beginLine = -1;
  private int endLine = -1;

  private String snippet = null;

  public CFMLValidationException() {
    super(null);
  }


  /**
   * When wrapping a ParseException, it adopts that exception's error token and page file so the
   * location points at the original error.
   */
  public CFMLValidationException(Throwable rootCause) {
    this();
    this.rootCause = rootCause;

    if (rootCause instanceof  ParseException) {
      ParseException pex = (ParseException) rootCause;
      this.errorToken = pex._getErrorToken();
      this._setPageFile(pex._getPageFile());
    }
  }

  public Throwable getRootCause() {
    return rootCause;
  }

  public String getDescription() {
    return getMessage() + getDetail();
  }

  public String getSeverity() {
    return "Error";
  }


  public String getRemedy() {
    return new RemedyMessageException().getMessage();
  }

  public static class RemedyMessageException extends TemplateException {
    RemedyMessageException() {}
  }

  public void setLineNumbers(int beginLine, int endLine) {
    this.beginLine = beginLine;
    this.endLine = endLine;

    if (beginLine == endLine)
      location = "line " + beginLine;
    else
      location = "line " + beginLine + "-" +endLine;
  }

  public void setLineNumbers(Node node) {
    int beginLine = -1;
    int endLine = -1;

    Token token;
    // A missing start or end token raises IllegalStateException, which is swallowed so that bound
    // stays -1. The node's start token becomes the error token only if none was set.
    try {
      token = node.getStartToken();
      beginLine = token.beginLine;

      if (this.errorToken == null) {
        this.errorToken = token;
        this._setPageFile(node.getPageFile());
      }
    }
    catch(IllegalStateException ex) {}

    try {
      token = node.getEndToken();
      endLine = token.endLine;
    }catch(IllegalStateException ex) {}

    this.setLineNumbers(beginLine, endLine);
  }

  public int getBeginLine() {

    // Falls back to getLine() from the error token when no begin line was recorded.
    if (beginLine == -1 && errorToken != null)
      return getLine();
    return beginLine;
  }



  public int getEndLine() {
    return endLine;
  }

  public abstract String getFeatureName();

  public abstract String getCategory();

}
