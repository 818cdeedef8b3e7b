/*
 * Walks a parsed CFML page as a tree visitor and checks tag and built-in function usage at compile
 * time. Visiting the start node clears per-page state and resets the collector. Each tag is looked
 * up in the tag library and validated. Each runtime call has its name and argument count checked,
 * and its FunctionValidator and name are kept in fields. The later visit of the call's parameter
 * list uses those fields, so a call must be visited before its parameters. Errors go to a
 * ValidationResultCollector, which is either this object, throwing on the first error, or one
 * supplied by the caller.
 */
package coldfusion.compiler.validation;

import coldfusion.compiler.ASTcffunction;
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
import coldfusion.runtime.Closure;
import coldfusion.tagext.validation.CFMLTagLibrary;
import coldfusion.tagext.validation.CFMLTagValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CFMLCodeValidator extends JJTreeVisitor implements ValidationResultCollector
{
    protected CFMLTagValidator _tagValidator;
    protected FunctionValidator _funcValidator;
    protected String _tagName;
    protected String _funcName;
    protected TagNode _tagNode;
    /**
     * Entries are upper case and lookups upper-case the name first, so "cfimpersonate" matches
     * "CFIMPERSONATE".
     */
    protected static Set unsupportedTag;
    protected static Set unsupportedFunc;
    public static final String ARGUMENTS = "attributecollection";
    public static final String CFMODULE = "CFMODULE";
    /**
     * Passed in place of a value when an argument is an inline function, so checkArgument compares
     * that argument against the declared parameter type.
     */
    private static final Class closure_clazz = Closure.class;
    private ValidationResultCollector _collector;
    static
    {
        unsupportedTag = new HashSet(8);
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

    /**
     * Without a given collector the validator collects for itself, and its collectValidationResult
     * throws, so the first error stops validation.
     */
    public CFMLCodeValidator()
    {
        _collector = this;
    }

    public CFMLCodeValidator(ValidationResultCollector collector)
    {
        _collector = collector;
    }

    /**
     * Clears the previous page's tag and function state so that a validator from that page cannot
     * be applied here.
     */
    public void visit(ASTstart root)
    {
        newPage();
      _collector.reset();
    }

    public void visit(TagNode tagNode)
    {
        if(newTag(tagNode))
        {
            try
            {
                _tagValidator.validateTagContext(tagNode, _collector);
                // A tag with the arguments attribute, other than cfloop, gets only that
                // attribute's constraint check in place of the usual attribute configuration and
                // constraint checks.
                if(tagNode.containsArgumentsAttr() && !tagNode.getTagName().equalsIgnoreCase("cfloop"))
                {
                    _tagValidator.validateArgumentAttributeContraint(tagNode, _collector);
                }
                else
                {
                    _tagValidator.validateAttrConfiguration(tagNode, _collector, false);
                    _tagValidator.validateAttrConstraint(tagNode, _collector);
                }
            }
            catch(ParseException pex)
            {
                // Tag validator failures are thrown, not collected, after setStartLocation ties
                // them to this tag.
                throw tagNode.setStartLocation(pex);
            }
        }
    }

    public void visit(ASTruntimeCall function)
    {
        String funcName = function.getFunctionName();
        // An unsupported function is reported but, unlike an unsupported tag, still goes through
        // the checks below.
        if(unsupportedFunc.contains(funcName.toUpperCase()))
        {
            CFMLValidationException error = new UnsupportedFeatureException("Function", funcName);
            error.setLineNumbers(function);
            _collector.collectValidationResult(error);
        }
        if(function.isVaradic())
            return;
        if(!function.isBuiltin())
            return;
        // Remembered so that visit(ASTfuncparams) can tell whether its call is the one the
        // validator below was made for.
        _funcName = funcName;
        final int argCount = function.getParameters().getParamCount();
        try
        {
            // These names return before _funcValidator is replaced, so the previous call's
            // validator stays in place. The sameCall test in visit(ASTfuncparams) excludes the
            // same names.
            if(TagsAsFunctions.isTagAsFunction(funcName) || funcName.equalsIgnoreCase("isNull"))
                return;
            // A three-argument arraynew is renamed to __ArrayImpl and skips the existence and
            // count checks.
            if(funcName != null && funcName.equalsIgnoreCase("arraynew") && argCount == 3)
            {
                function.setFunctionName("__ArrayImpl");
                return;
            }
            // create returns null for a name missing from the table; such a call gets no further
            // checks.
            _funcValidator = FunctionValidator.create(funcName);
            if(_funcValidator == null)
                return;
            _funcValidator.checkFuncExists();
            // Calls flagged isNew skip the count check. For a runtime-evaluated call, a count
            // mismatch raises the varadic error.
            if(!function.isNew())
                _funcValidator.checkArgCount(argCount, function.isRuntimeEvaluate());
        }
        catch(CFMLValidationException ex)
        {
            // Reported against the call's lines. With the default collector this throws.
            ex.setLineNumbers(function);
            _collector.collectValidationResult(ex);
        }
        return;
    }

    public void visit(ASTfuncparams params)
    {
        ASTruntimeCall function = params.getFunction();
        if(function == null)
            return;
        if(!function.isBuiltin())
            return;
        if(function.isVaradic())
            return;
        if(function.isNew())
            return;
        final int paramCount = params.getParamCount();
        final String funcName = params.getFunctionName().toLowerCase();
        // These three names are rejected outright, thrown directly instead of going through the
        // collector.
        if(funcName.equals("throw") || funcName.equals("writedump") || funcName.equals("writelog"))
            throw new InBuiltFunctionInvalidParamterException(funcName);
        // The checks run only when this call is the one the validator was created for, which
        // guards against a stale validator left by another call.
        final boolean sameCall = funcName.equalsIgnoreCase(_funcName) && _funcValidator != null && !params.getFunctionName().equalsIgnoreCase("_invokeElvisUDF") && !params.getFunction().isNew() && !TagsAsFunctions.isTagAsFunction(funcName) && !funcName.equalsIgnoreCase("isNull");
        for(int i = 0; i < paramCount; i++)
        {
            // tagAttribute children are skipped, and inline functions are checked as Closure.
            // Other children are checked only when they evaluate to a constant string. For
            // example, the second argument's string is matched against the second parameter type
            // of the overload that takes paramCount parameters.
            if(params.jjtGetChild(i) instanceof ASTtagAttribute)
                continue;
            if(params.jjtGetChild(i) instanceof ASTcffunction)
            {
                try
                {
                    if(sameCall)
                        _funcValidator.checkArgument(paramCount, i + 1, closure_clazz);
                }
                catch(CFMLValidationException ex)
                {
                    ex.setLineNumbers(params);
                    _collector.collectValidationResult(ex);
                }
                continue;
            }
            ExprNode simple = (ExprNode)params.jjtGetChild(i);
            String value;
            try
            {
                value = EvaluateEngine._String(simple);
            }
            catch(Exception ex)
            {
                // not a constant expression; nothing to check at compile time
                continue;
            }
            try
            {
                if(sameCall)
                    _funcValidator.checkArgument(paramCount, i + 1, value);
            }
            catch(CFMLValidationException ex)
            {
                ex.setLineNumbers(params);
                _collector.collectValidationResult(ex);
            }
        }

    }

    private void newPage()
    {
        _tagNode = null;
        _tagName = null;
        _funcValidator = null;
        _funcName = null;
    }

    /**
     * Returns true only for a named tag that is not unsupported and has a validator in the tag
     * library, and on success records it as the current tag. An unsupported tag is reported and
     * then skipped.
     */
    private boolean newTag(TagNode tagNode)
    {
        String tagName = tagNode.getTagName();
        if(tagName == null)
            return false;
        if(unsupportedTag.contains(tagName.toUpperCase()))
        {
            CFMLValidationException error = new UnsupportedFeatureException("Tag", tagName);
            error.setLineNumbers(tagNode);
            _collector.collectValidationResult(error);
            return false;
        }
        _tagValidator = CFMLTagLibrary.lookup(tagName);
        if(_tagValidator == null)
        {
            return false;
        } else
        {
            _tagName = tagName;
            _tagNode = tagNode;
            return true;
        }
    }

    public void collectValidationResult(CFMLValidationException error)
    {
        throw error;
    }

    public void reset()
    {
    }

    /**
     * Errors are thrown rather than stored, so each call returns a new empty list.
     */
    public Collection getValidationResult()
    {
        return new ArrayList();
    }

    /**
     * Raised when a throw, writedump or writelog parameter list is visited. It records the
     * upper-cased name.
     */
    public class InBuiltFunctionInvalidParamterException extends FunctionValidationException
    {

        public InBuiltFunctionInvalidParamterException(String function)
        {
            functionName = function.toUpperCase();
        }
    }

}
