package coldfusion.securityanalyzer.rules;

import coldfusion.compiler.ASTfuncparams;
import coldfusion.compiler.ASTliteral;
import coldfusion.compiler.Node;
import coldfusion.compiler.TagNode;
import coldfusion.securityanalyzer.CFMLSecurityAnalyzerValidator;
import coldfusion.securityanalyzer.SecurityAnalyzerConstants;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Flags file paths built from values that may come from the user: the template of cfinclude, the
 * file of cffile, the directory of cfdirectory, and the path (first argument) of the file and
 * directory functions.
 */
public class FileinjectionRule
{
  /**
   * Names are lower case because the function name is lower-cased before lookup. An entry added in
   * another case would never match.
   */
  private static final List<String> FILEFUNCTIONS = Arrays.asList(new String[] { "fileread", "filereadbinary", "fileopen",
    "filewrite", "fileappend", "filedelete", "filecopy", "filemove", "fileupload", "fileuploadall", "directorycreate",
    "directorydelete", "directorylist", "directoryrename", "directorycopy" });

  public static void validate(TagNode node, CFMLSecurityAnalyzerValidator validator)
  {
    String tagname = node.getTagName();
    if (SecurityAnalyzerConstants.CFINCLUDE.equalsIgnoreCase(tagname))
      checkPath(node.getNamedAttribute(SecurityAnalyzerConstants.TEMPLATE), validator);
    else if (SecurityAnalyzerConstants.CFFILE.equalsIgnoreCase(tagname))
      checkPath(node.getNamedAttribute(SecurityAnalyzerConstants.FILE), validator);
    else if (SecurityAnalyzerConstants.CFDIRECTORY.equalsIgnoreCase(tagname))
      checkPath(node.getNamedAttribute(SecurityAnalyzerConstants.DIRECTORY), validator);
  }

  public static void validate(ASTfuncparams node, CFMLSecurityAnalyzerValidator validator)
  {
    String functionname = node.getFunctionName();
    // With no name or no arguments nothing is recorded, neither valid nor invalid.
    if ((null == functionname) || (!FILEFUNCTIONS.contains(functionname.toLowerCase())) || (node.getDirectChildren().isEmpty()))
      return;
    // Only the first argument is the path; any other arguments are not looked at.
    checkPath(node.getDirectChildren().get(0), validator);
  }

  /**
   * A path is an error when a part of it resolves to a vulnerable type, a warning when that part
   * is a function result, and valid when every part is constant.
   */
  private static void checkPath(Node path, CFMLSecurityAnalyzerValidator validator)
  {
    // A tag without the attribute likewise records nothing.
    if (null == path)
      return;
    List parts = new Vector();
    // A literal with no child nodes is checked token by token. Anything else is checked as one
    // node.
    if ((path instanceof ASTliteral) && ((ASTliteral)path).getDirectChildren().isEmpty())
      parts.addAll(((ASTliteral)path).tokens);
    else
      parts.add(path);
    for (Object t : parts) {
      // Tokens that are not nodes carry no variable reference and are passed over.
      if (!(t instanceof Node))
        continue;
      VariableType type = RulesCommon.getVariableReferenceTypeFromNode(t);
      if (RulesCommon.isVulnerableType(type)) {
        String warningtype = RulesCommon.isFunctionType(type) ? "warning" : "error";
        validator.collectValidationResult(SecurityAnalyzerConstants.FILEINJECTIONKEY, SecurityAnalyzerConstants.FILEINJECTIONSTARTMESSAGE, type, warningtype, path);
        validator.collectInvalidValidationResult(SecurityAnalyzerConstants.FILEINJECTIONKEY, false, path);
        // Only the first vulnerable part is reported, and the result is attached to the whole
        // path, not to that part.
        return;
      }
    }
    // Reached only when no part resolved to a vulnerable type.
    validator.collectInvalidValidationResult(SecurityAnalyzerConstants.FILEINJECTIONKEY, true, path);
  }
}
