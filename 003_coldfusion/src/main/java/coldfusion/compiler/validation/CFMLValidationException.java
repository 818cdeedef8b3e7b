/*
 * Base class for CFML validation errors: a ParseException that also exposes diagnostic details
 * such as description, severity and a line range. Lines are either set directly or read from a
 * syntax node's start and end tokens, and their text form is stored in location.
 */
package coldfusion.compiler.validation;

import coldfusion.compiler.Node;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.Token;
import coldfusion.runtime.TemplateException;

public abstract class CFMLValidationException extends ParseException
  implements CfmlDiagnosticInfo {

  public Throwable rootCause;
  public String location = "Code location is not available";
  /**
   * A value of -1 marks a line that was never set or could not be read from a node.
   */
  private int beginLine = -1;
  private int endLine   = -1;
  private String snippet = null;

  public CFMLValidationException() {
    super(null);
  }

  public CFMLValidationException(Throwable rootCause) {
    this();
    this.rootCause = rootCause;
    // Copies the cause's error token and page file so that this error points at the same place.
    if (rootCause instanceof ParseException) {
      ParseException pex = (ParseException) rootCause;
      this.errorToken = pex._getErrorToken();
      this._setPageFile(pex._getPageFile());
    }
  }

  public Throwable getRootCause() {
    return this.rootCause;
  }

  public String getDescription() {
    return new StringBuffer().append(this.getMessage())
      .append(this.getDetail()).toString();
  }

  public String getSeverity() {
    return ERROR;
  }

  public String getRemedy() {
    // The text is the message of a new RemedyMessageException built with no arguments.
    return (new RemedyMessageException()).getMessage();
  }


  public static class RemedyMessageException extends TemplateException {
    RemedyMessageException() { }
  }

  public void setLineNumbers(int beginLine, int endLine) {
    this.beginLine = beginLine;
    this.endLine = endLine;
    if (beginLine == endLine) {
      this.location = new StringBuffer().append("line ").append(beginLine).toString();
    } else {
      this.location = new StringBuffer().append("line ").append(beginLine)
        .append("-").append(endLine).toString();
    }
  }

  public void setLineNumbers(Node node) {
    Token token;
    int beginLine = -1;
    int endLine = -1;

    try {
      token = node.getStartToken();
      beginLine = token.beginLine;
      // The first location wins: an error token that is already present is kept.
      if (this.errorToken == null) {
        this.errorToken = token;
        this._setPageFile(node.getPageFile());
      }
    } catch (IllegalStateException ex) {
    }

    try {
      token = node.getEndToken();
      endLine = token.endLine;
    } catch (IllegalStateException ex) {
    }

    setLineNumbers(beginLine, endLine);
  }

  public int getBeginLine() {
    // Falls back to the error token's line when no begin line was stored.
    if ((this.beginLine == -1) && (this.errorToken != null)) {
      return this.getLine();
    }
    return this.beginLine;
  }
  
  public int getEndLine() {
    return this.endLine;
  }

  public abstract String getFeatureName();
  public abstract String getCategory();
}
