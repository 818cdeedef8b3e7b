/*
 * Walks a parsed CFML page and reports problems to a ValidationResultCollector. Visiting the start
 * node clears per-page state and the collector. Each tag is checked against the unsupported-tag
 * list and then by its tag library validator; each function call is checked against the
 * unsupported-function list and, for built-in fixed-arity calls, for existence and argument count.
 * Argument values are checked in the parameter-list visit, which reuses the validator chosen by
 * the most recent call visit, so a call must be visited before its parameters. With the
 * no-argument constructor the object is its own collector, and any problem is thrown at once.
 */
package coldfusion.compiler.validation;

import coldfusion.compiler.ASTfuncparams;
import coldfusion.compiler.ASTruntimeCall;
import coldfusion.compiler.ASTstart;
import coldfusion.compiler.EvaluateEngine;
import coldfusion.compiler.ExprNode;
import coldfusion.compiler.JJTreeVisitor;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.TagNode;
import coldfusion.tagext.validation.CFMLTagLibrary;
import coldfusion.tagext.validation.CFMLTagValidator;
import coldfusion.util.FastHashtable;

import java.util.ArrayList;
import java.util.Collection;

public class CFMLCodeValidator
  extends JJTreeVisitor
  implements ValidationResultCollector {

  /**
   * Per-tag and per-call state from the latest visits. newPage clears all of these except
   * _tagValidator, which only newTag overwrites.
   */
  protected CFMLTagValidator _tagValidator;
  protected FunctionValidator _funcValidator;
  protected String _tagName;
  protected String _funcName;
  protected TagNode _tagNode;

  /**
   * Keys are the exact names to reject. Values are empty strings, and only whether a key is
   * present is tested.
   */
  protected static FastHashtable unsupportedTag = new FastHashtable(8);
  protected static FastHashtable unsupportedFunc;

  // for internal use, throw exception for each error encountered
  private ValidationResultCollector _collector;

  static {

    unsupportedTag.put("CFAUTHENTICATE", "");
    unsupportedTag.put("CFIMPERSONATE", "");
    unsupportedTag.put("CFINTERNALDEBUG", "");
    unsupportedTag.put("CFNEWINTERNALADMINSECURITY", "");
    unsupportedTag.put("CFNEWINTERNALREGISTRY", "");
    unsupportedTag.put("CFADMIN_REGISTRY_SET", "");
    unsupportedTag.put("CFADMIN_REGISTRY_DELETE", "");

    unsupportedFunc = new FastHashtable(19);

    unsupportedFunc.put("CF_SETDATASOURCEUSERNAME", "");
    unsupportedFunc.put("CF_SETDATASOURCEPASSWORD", "");
    unsupportedFunc.put("CF_ISCOLDFUSIONDATASOURCE", "");
    unsupportedFunc.put("CF_GETDATASOURCEUSERNAME", "");

    unsupportedFunc.put("CFUSION_VERIFYMAIL", "");
    unsupportedFunc.put("CFUSION_GETODBCINI", "");
    unsupportedFunc.put("CFUSION_SETODBCINI", "");
    unsupportedFunc.put("CFUSION_GETODBCDSN", "");

    unsupportedFunc.put("CFUSION_SETTINGS_REFRESH", "");
    unsupportedFunc.put("CFUSION_DBCONNECTIONS_FLUSH", "");
  }

  public CFMLCodeValidator() {
    // Being its own collector makes the validator stop at the first problem, because
    // collectValidationResult below throws it.
    _collector = this;
  }
  
  public CFMLCodeValidator(ValidationResultCollector collector) {
    _collector = collector;
  }

  /**
   * Clears state left from a previous page so that later argument checks cannot match a stale call
   * name.
   */
  public void visit(ASTstart root) {
    newPage();

    //tell the collector to clean the previous page results
    _collector.reset();
  }

  public void visit(TagNode tagNode) {
    if (newTag(tagNode)) {
      try {
        // Context is checked first, then attribute configuration, then attribute constraints.
        _tagValidator.validateTagContext(tagNode, _collector);
        _tagValidator.validateAttrConfiguration(tagNode, _collector);
        _tagValidator.validateAttrConstraint(tagNode, _collector);
      } catch (ParseException pex) {
        // Any ParseException, including a CFMLValidationException thrown by a collector, is
        // rethrown carrying the tag's start location.
        throw tagNode.setStartLocation(pex);
      }
    }
  }

  public void visit(ASTruntimeCall function) {
    String funcName = function.getFunctionName();
    // Reports an unsupported function and then carries on to the arity checks. With the
    // self-collector, the throw ends the visit here.
    if (unsupportedFunc.get(funcName) != null) {
      CFMLValidationException error = new UnsupportedFeatureException("Function", funcName);
      error.setLineNumbers(function);
      _collector.collectValidationResult(error);
    }
    // Variadic and non-built-in calls skip these checks. _funcName is stored so the parameter-list
    // visit can match this call by name.
    if (!function.isVaradic() && function.isBuiltin()) {
      _funcName = funcName;
      int argCount = function.getParameters().getParamCount();

      try {
        _funcValidator = FunctionValidator.create(funcName);
        // A name with no table entry is not checked further. _funcValidator stays null, so the
        // argument-value checks are skipped as well.
        if (_funcValidator == null)
          return;
        _funcValidator.checkFuncExists();
        // Fails when no signature has exactly argCount parameters. For example, with signatures of
        // 1 and 3 parameters, a 2-argument call gets an OptionalArgMismatchException carrying 1
        // and 3.
        _funcValidator.checkArgCount(argCount);
      } catch (CFMLValidationException ex) {
        ex.setLineNumbers(function);
        _collector.collectValidationResult(ex);
      }
    }
  }

  public void visit(ASTfuncparams params) {
    ASTruntimeCall function = params.getFunction();
    // Uses the same filter as the call visit, so only parameters of built-in fixed-arity calls are
    // checked.
    if (function == null || !function.isBuiltin() || function.isVaradic()) {
      return;
    }
    int paramCount = params.getParamCount();
    String funcName = params.getFunctionName();

    for (int i = 0; i < paramCount; i++) {
      ExprNode simple = (ExprNode) params.jjtGetChild(i);
      String value = null;
      try {
        // An argument that cannot be evaluated to a String is skipped rather than reported.
        value = EvaluateEngine._String(simple);
      } catch (Exception ex) {
        continue;
      }

      try {
        if (funcName.equalsIgnoreCase(_funcName) && _funcValidator != null) {
          // paramCount picks the signature, and i+1 converts to the 1-based index that
          // checkArgument expects. The name test stops a validator left over from a different call
          // from being used.
          _funcValidator.checkArgument(paramCount, i+1, value);
        }

      } catch (CFMLValidationException ex) {
        ex.setLineNumbers(params);
        _collector.collectValidationResult(ex);
      }
    }
  }

  private void newPage() {
    _tagNode = null;
    _tagName = null;
    _funcValidator = null;
    _funcName = null;
  }

  /**
   * Returns false, with no tag state updated, for a nameless tag, an unsupported tag (reported
   * first) or a tag the library does not know. _tagName and _tagNode change only on true.
   */
  private boolean newTag(TagNode tagNode) {
    String tagName = tagNode.getTagName();
    if (tagName == null) {
      return false;
    }
    if (unsupportedTag.get(tagName) != null) {
      CFMLValidationException error = new UnsupportedFeatureException("Tag", tagName);
      error.setLineNumbers(tagNode);
      _collector.collectValidationResult(error);
      return false;
    }

    _tagValidator = CFMLTagLibrary.lookup(tagName);
    if (_tagValidator == null) {
      return false;
    }

    _tagName = tagName;
    _tagNode = tagNode;
    return true;
  }

  /**
   * Internal version of the interface method for implementing
   * the singleton "this" collector
   * This method will throw an exception for each error found
   */
  public void collectValidationResult(CFMLValidationException error) {
    throw error;
  }

  /**
   * Methods for the "this" collector, which records no results
   */
  public void reset() {
  }

  /**
   * Always a new empty list, since the self-collector records nothing.
   */
  public Collection getValidationResult() {
    return new ArrayList();
  }
}
