/*
 * Walks a parsed CFML page and reports tags and built-in function calls that are unsupported or
 * misused. Each report goes to a ValidationResultCollector. By default the validator is its own
 * collector, and that collector throws the error, so the first problem aborts the walk; a supplied
 * collector can gather errors instead. Visiting the root clears per-page state and resets the
 * collector. Visiting a runtime call stores the function name and a FunctionValidator in fields,
 * and a later visit of its parameter list reads them to check each argument.
 */
package coldfusion.compiler.validation;

import coldfusion.compiler.ASTfuncparams;
import coldfusion.compiler.ASTruntimeCall;
import coldfusion.compiler.ASTstart;
import coldfusion.compiler.ASTtagAttribute;
import coldfusion.compiler.EvaluateEngine;
import coldfusion.compiler.ExprNode;
import coldfusion.compiler.JJTreeVisitor;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.TagNode;
import coldfusion.compiler.TagsAsFunctions;
import coldfusion.tagext.validation.CFMLTagLibrary;
import coldfusion.tagext.validation.CFMLTagValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CFMLCodeValidator extends JJTreeVisitor implements ValidationResultCollector {
  /**
   * Set by newTag from the tag library lookup for each tag, and null when the tag is not in the
   * library.
   */
  protected CFMLTagValidator _tagValidator;
  protected FunctionValidator _funcValidator;

  protected String _tagName;
  /**
   * Set by visit(ASTruntimeCall) and read by visit(ASTfuncparams). Argument checks run only when
   * the parameter list's function name equals this, ignoring case.
   */
  protected String _funcName;

  protected TagNode _tagNode;

  /**
   * Holds uppercase names. Lookups in this set and in unsupportedFunc uppercase the name first, so
   * matching ignores case.
   */
  protected static Set unsupportedTag = new HashSet(8);

  protected static Set unsupportedFunc;

  static {
    unsupportedTag.add("CFAUTHENTICATE");
    unsupportedTag.add("CFIMPERSONATE");
    unsupportedTag.add("CFINTERNALDEBUG");

    unsupportedTag.add("CFNEWINTERNALADMINSECURITY");
    unsupportedTag.add("CFNEWINTERNALREGISTRY");
    unsupportedTag.add("CFADMIN_REGISTRY_SET");
    unsupportedTag.add("CFADMIN_REGISTRY_DELETE");

    unsupportedFunc = new HashSet(19);
    unsupportedFunc.add("CF_SETDATASOURCEUSERNAME");
    unsupportedFunc.add("CF_SETDATASOURCEPASSWORD");
    unsupportedFunc.add("CF_ISCOLDFUSIONDATASOURCE");
    unsupportedFunc.add("CF_GETDATASOURCEUSERNAME");

    unsupportedFunc.add("CFUSION_VERIFYMAIL");

    unsupportedFunc.add("CFUSION_GETODBCINI");
    unsupportedFunc.add("CFUSION_SETODBCINI");
    unsupportedFunc.add("CFUSION_GETODBCDSN");

    unsupportedFunc.add("CFUSION_SETTINGS_REFRESH");
    unsupportedFunc.add("CFUSION_DBCONNECTIONS_FLUSH");
  }

  public static final String ARGUMENTS = "attributecollection";
  public static final String CFMODULE = "CFMODULE";

  /**
   * Receives every validation error. The no-argument constructor points it at this object, whose
   * collectValidationResult throws.
   */
  private ValidationResultCollector _collector;


  public CFMLCodeValidator() {
    _collector = this;
  }

  public CFMLCodeValidator(ValidationResultCollector collector) {
    _collector = collector;
  }

  public void visit(ASTstart root) {
    newPage();

    _collector.reset();
  }

  public void visit( TagNode tagNode ) {

    // newTag returns false for nameless, unsupported or unknown tags, so only tags found in the
    // library reach the checks below.
    if (newTag(tagNode)) {
      try {
        //Context validation
        _tagValidator.validateTagContext(tagNode, _collector);

        // A tag carrying the arguments attribute gets only the constraint check for that
        // attribute. The exception is cfloop, which takes the normal configuration and constraint
        // path.
        if (tagNode.containsArgumentsAttr() && !tagNode.getTagName().equalsIgnoreCase("cfloop")) {
          //validate arguments attribute of the tag
          _tagValidator.validateArgumentAttributeContraint(tagNode, _collector);
        } else {
          //Configuration validation
          _tagValidator.validateAttrConfiguration(tagNode, _collector, false);
          //Attribute Contraints validation
          _tagValidator.validateAttrConstraint(tagNode, _collector);
        }
      }catch (ParseException pex) {
        // Attaches the tag's start location to the ParseException and throws the result, so errors
        // raised directly by the tag validator abort the walk whatever the collector.
        throw tagNode.setStartLocation (pex);
      }
    }

  }

  public void visit(ASTruntimeCall function) {

    String funcName = function.getFunctionName();

    // An unsupported function is reported, but checking goes on below, so a gathering collector
    // may receive more errors for the same call.
    if (unsupportedFunc.contains(funcName.toUpperCase())) {
      CFMLValidationException error = new UnsupportedFeatureException("Function", funcName);
      error.setLineNumbers(function);
      _collector.collectValidationResult(error);
    }

    // Varadic calls and functions that are not built in skip arity and argument checks.
    if (!function.isVaradic() && function.isBuiltin()) {
      _funcName = funcName; //this will be used in visit(ASTfuncparams) node

      int argCount = function.getParameters().getParamCount();

      try {
        //if it is a function-as-a-tag and an "isNull" function , no need to process the function
        if (TagsAsFunctions.isTagAsFunction(funcName) || funcName.equalsIgnoreCase("isNull"))
          return;

        // create returns null for names that are not public methods of CFPage. Such a call is then
        // skipped without error.
        _funcValidator = FunctionValidator.create(funcName);
        if (_funcValidator == null)
          return;
        _funcValidator.checkFuncExists();

        /** The number of arguments is not validated for new expressions */
        if (!function.isNew()) {
          // For example, a call with 3 arguments passes only if CFPage has a method of that name
          // taking exactly 3 parameters.
          _funcValidator.checkArgCount(argCount, function.isRuntimeEvaluate());
        }
      }catch (CFMLValidationException ex) {
        ex.setLineNumbers(function);
        _collector.collectValidationResult(ex);
        //keep validating
      }


    }
  }

  public void visit(ASTfuncparams params) {

    ASTruntimeCall function = params.getFunction();
    // Applies the same guard as visit(ASTruntimeCall): only non-varadic built-in calls are
    // checked.
    if (function == null || !function.isBuiltin() || function.isVaradic()) return;

    //The number of args cannot be validated for new expression result
    if(function.isNew())
      return;

    int paramCount = params.getParamCount();
    String funcName = params.getFunctionName();

    for (int i=0; i < paramCount; i ++) {

      // This is thrown directly rather than passed to the collector, so it always aborts the walk.
      if (params.jjtGetChild(i) instanceof ASTtagAttribute) {
        // cannot use tag as a parameter
        throw new FunctionInvalidParamterExceptionVaradic(funcName);
      }

      ExprNode simple = (ExprNode) params.jjtGetChild(i);

      String value;
      try {
        // Arguments that EvaluateEngine cannot turn into a string are skipped rather than
        // reported.
        value = EvaluateEngine._String(simple);
      }catch (Exception ex) {
        //ignore these expressions
        continue;
      }

      try {
        //if it is a function-as-a-tag and an "isNull" function , no need to process those functions
        if (funcName.equalsIgnoreCase(_funcName) && _funcValidator != null && !params.getFunction().isNew()
            && !TagsAsFunctions.isTagAsFunction(funcName) && !funcName.equalsIgnoreCase("isNull")) {

          // Positions are 1-based. For example, the second of three arguments is checked against
          // index 1 of the three-parameter overload's types.
          _funcValidator.checkArgument(paramCount, (i+1),  value);
        }
      }catch (CFMLValidationException ex) {
        ex.setLineNumbers(params);
        _collector.collectValidationResult(ex);
      }
    }

  }



  /**
   * Runs at each root visit so that tag and function state from an earlier page does not carry
   * over.
   */
  private void newPage() {
    _tagNode = null;
    _tagName  = null;

    _funcValidator = null;
    _funcName = null;
  }

  private boolean newTag(TagNode tagNode) {
    String tagName = tagNode.getTagName();

    if (tagName == null)
      return false;


    if (unsupportedTag.contains(tagName.toUpperCase())) {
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

  public void collectValidationResult(CFMLValidationException error) {
    throw error;
  }


  public void reset() {
  }

  public Collection getValidationResult() {
    // the data gets sent through the thrown CFMLValidationException.
    return new ArrayList();
  }


}
