/*
 * Lists what a validation finding exposes: description, remedy, severity, line range, feature name
 * and category.
 */
package coldfusion.compiler.validation;

import coldfusion.compiler.Node;

/**
 * Diagnostic info exposed to operational level
 * for code profiling and analyzing
 */
public interface CfmlDiagnosticInfo {
  /**
   * The text of the WARNING severity is "Info".
   */
  public static final String WARNING = "Info";
  public static final String ERROR   = "Error";

  public String getDescription();
  public String getRemedy();
  public String getSeverity();

  public void setLineNumbers(int beginLine, int endLine);
  public void setLineNumbers(Node node);
  public int getBeginLine();
  public int getEndLine();
  public String getFeatureName();
  public String getCategory();
}
