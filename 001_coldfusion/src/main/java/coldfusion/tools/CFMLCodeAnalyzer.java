/*
 * Walks a CFML syntax tree through visit callbacks and reports features that are incompatible with
 * a target version. Each tag, function, operator, structure reference and assignment target is
 * looked up in metaInfo for the code version in scope. Issues that pass the version and severity
 * filters become CompatibilityException entries in one list. When validating, each node is also
 * passed to a CFMLCodeValidator, which reports back through collectValidationResult into a second
 * list. knownVariables records variable names seen earlier in the walk, so that later dotted
 * assignments can be judged against them. Read the results through the getters after calling
 * analyze.
 */
package coldfusion.tools;

import coldfusion.compiler.ASTcffunction;
import coldfusion.compiler.ASTcfscriptStatement;
import coldfusion.compiler.ASTfuncparams;
import coldfusion.compiler.ASTfunctionDefinition;
import coldfusion.compiler.ASToperator;
import coldfusion.compiler.ASTruntimeCall;
import coldfusion.compiler.ASTsimpleVariableReference;
import coldfusion.compiler.ASTstart;
import coldfusion.compiler.ASTstructureReference;
import coldfusion.compiler.EvaluateEngine;
import coldfusion.compiler.ExprNode;
import coldfusion.compiler.JJTreeVisitor;
import coldfusion.compiler.Node;
import coldfusion.compiler.NonConstantExpressionException;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.TagNode;
import coldfusion.compiler.VariableReference;
import coldfusion.compiler.validation.CFMLCodeValidator;
import coldfusion.compiler.validation.CFMLValidationException;
import coldfusion.compiler.validation.ParseExceptionWrapper;
import coldfusion.compiler.validation.ValidationResultCollector;
import coldfusion.util.RB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;

/**
 *
 * This is the main engine for the code analyzer. It visits the abstract syntax tree
 * for a piece of CFML while checking to see if the syntax contains any
 * features that are incompatible with the desired environment. If it finds
 * anything, it adds a compatibility exception describing the feature to the
 * result collection.
 *
 */

public class CFMLCodeAnalyzer extends JJTreeVisitor implements ValidationResultCollector {
    /**
     * Supplies the CompatibilityIssue lists, keyed by feature name and code version.
     */
    private CompatibilityMetaInfo metaInfo;
    /**
     * Decides which tags, functions and other names are checked, the target code version, and
     * which severities count.
     */
    private AnalysisScope scope;
    /**
     * Stays null unless isValidating is true, so every use of it is guarded by that flag.
     */
    private CFMLCodeValidator validator;
    /**
     * Holds CFMLValidationException entries from the validator and from parse errors.
     */
    private Collection validation;
    private Collection compatibility;
    /**
     * Holds upper-case names, seeded by fillKnownVariables and grown by each simple variable
     * reference visited.
     */
    private Collection knownVariables;
    private boolean isValidating;
    private String fileName;
    private boolean isCFC = false;

    /**
     * Initialize an CFMLCodeAnalyzer to gather both validation and compatibility
     * information in the anticipated environment.
     *
     * @param scope         the scope of the analysis.
     * @param metaInfo      the database of known compatibility issues.
     * @param isValidating  if true validation will be performed.
     */
    public CFMLCodeAnalyzer(AnalysisScope scope, CompatibilityMetaInfo metaInfo, boolean isValidating) {
        this.scope = scope;
        this.isValidating = isValidating;
        if (isValidating) {
            // The validator gets this analyzer as its collector, so its errors land in the
            // validation list.
            validator = new CFMLCodeValidator(this);
        }
        this.metaInfo = metaInfo;
        validation = new ArrayList();
        compatibility = new ArrayList();
        knownVariables = new ArrayList();
    }

    /**
     * Analyze a piece of CFML for compatibility issues.
     *
     * @param root          the root of the CFML AST
     * @param filename      the name of the analyzed file
     */
    public void analyze(ASTstart root, String filename) {
        // Lower-casing lets ".CFC" match. indexOf must be above 0: "Foo.CFC" becomes "foo.cfc"
        // with index 3, so it counts as a CFC.
        fileName = filename.toLowerCase();
        if (fileName.indexOf(".cfc") > 0) {
            this.isCFC = true;
        } else {
            this.isCFC = false;
        }
        // A ParseException aborts the walk. It is recorded as a validation entry whose start and
        // end line are both the parse error's line. Results gathered before it remain.
        try {
            root.accept(this);
        } catch (ParseException parseEx) {
            CFMLValidationException error = new ParseExceptionWrapper(parseEx);
            error.setLineNumbers(parseEx.getLine(), parseEx.getLine());
            collectValidationResult(error);
        }
    }

    public void visit(ASTstart root) {
        // Clears both result lists and reseeds knownVariables, so a reused analyzer reports only
        // the current tree.
        reset();
        if (isValidating) {
            validator.visit(root);
        }
    }

    public void visit(TagNode tagNode) {
        // Static tags are checked under the "static" feature whether or not their tag is in scope.
        if (tagNode.isStatic()) {
            checkCompatibility("static", tagNode);
        }
        if (isValidating) {
            validator.visit(tagNode);
        }
        String tagName = tagNode.getTagName();
        if (tagName != null && (scope.isAnalyzingAll() || scope.isInTagScope(tagName))) {
            checkCompatibility(tagName, tagNode);
        }
    }

    public void visit(ASTsimpleVariableReference variable) {
        String variableName = variable.getVariableName();
        // Upper-casing makes later lookups case-insensitive: "myVar" and "MYVAR" store a single
        // "MYVAR". Only names visited before a given assignment are known to it.
        if (!knownVariables.contains(variableName.toUpperCase())) {
            knownVariables.add(variableName.toUpperCase());
        }
    }

    public void visit(ASTstructureReference struct) {
        String name = struct.validatableName();
        // CFCATCH.MESSAGE is accepted in any casing and is not checked
        if ("CFCATCH.MESSAGE".equalsIgnoreCase(name)) {
            return;
        }
        if (scope.isAnalyzingAll() || scope.isInOtherScope(name)) {
            checkCompatibility(name, struct);
        }
    }

    public void visit(ASToperator op) {
        // The operator's token image is the lookup key.
        String opname = op.getOperator().image;
        if (scope.isAnalyzingAll() || scope.isInOtherScope(opname)) {
            checkCompatibility(opname, op);
        }
    }

    public void visit(ASTcffunction func) {
        if (isValidating) {
            validator.visit(func);
        }
        String funcName = func.getCodeGenName();
        if (scope.isAnalyzingAll() || scope.isInFuncScope(funcName)) {
            checkCompatibility(funcName, func);
        }
    }

    public void visit(ASTfunctionDefinition funcDef) {
        if (isValidating) {
            validator.visit(funcDef);
        }
        String funcName = funcDef.getCodeGenName();
        if (scope.isAnalyzingAll() || scope.isInFuncScope(funcName)) {
            checkCompatibility(funcName, funcDef);
        }
    }


    /**
     * Upper-case names. Assigning to a bare variable with one of these names is reported under the
     * "builtin_scopes" feature instead.
     */
    private final static HashSet builtinScopes = new HashSet();

    static
    {  // fill the builtin scopes map
        builtinScopes.add("FILE");
        builtinScopes.add("URL");
        builtinScopes.add("CLIENT");
        builtinScopes.add("COOKIE");
        builtinScopes.add("FORM");
        builtinScopes.add("REQUEST");
        builtinScopes.add("CGI");
        builtinScopes.add("HTTP");
        builtinScopes.add("SERVER");
        builtinScopes.add("CFFILE");
        builtinScopes.add("CFHTTP");
        builtinScopes.add("APPLICATION");
        builtinScopes.add("SESSION");
    }


    public void visit(ASTcfscriptStatement assignment) {
        String varName = assignment.getValidatableName().toUpperCase();
        Node lval = assignment.getNamedAttribute("LVAL");
        boolean isStatic = varName.equals("STATIC");

        // The "static" feature applies if the target node is static, or if the name is STATIC and
        // static support is not disabled on it.
        if ((lval.isStatic() || (isStatic && !lval.staticSupportDisabled()))) {
            checkCompatibility("static", lval);
        }

        if (isStatic) {
            varName = "static_scope_error";   // not null string
        }

        if (lval instanceof ASTstructureReference) {
            // A dotted name whose root is not yet known is reported as "variable_names". For
            // example, "FOO.BAR" with FOO never seen is reported this way. Names rooted at CFCATCH
            // are exempt.
            if (varName.indexOf(".") > 0 && !varName.startsWith("CFCATCH") && !knownVariables.contains(varName.substring(0, varName.indexOf(".")))) {
                varName = "variable_names";  // not null string
            }

            // Uses the original name, so inside a function definition "LOCAL.X" becomes
            // "local_scope_info" even if the previous step chose "variable_names".
            if ((assignment.getValidatableName().toUpperCase()).startsWith("LOCAL.") && (assignment.getFunctionDef() != null)) {
                varName = "local_scope_info";  // not null string
            }
        } else if (lval instanceof ASTsimpleVariableReference) {
            // For example, an assignment whose target is plain FORM is reported as
            // "builtin_scopes".
            if (builtinScopes.contains(varName.toUpperCase())) {
                varName = "builtin_scopes";  // not null string
            }

            // A plain LOCAL target inside a function definition overrides any earlier rename.
            if ((varName.equalsIgnoreCase("LOCAL")) && (assignment.getFunctionDef() != null)) {
                varName = "local_scope_error";  // not null string
            }
        }

        // The final varName, original or rewritten, is the lookup key.
        if (scope.isAnalyzingAll() || scope.isInOtherScope(varName)) {
            checkCompatibility(varName, lval);
        }
    }


    public void visit(ASTruntimeCall function) {
        // Variadic or non-builtin calls are skipped entirely, including validation.
        if (function.isVaradic() || !function.isBuiltin()) {
            return;
        }

        if (isValidating) {
            validator.visit(function);
        }
        String funcName = function.getFunctionName();
        if (scope.isAnalyzingAll() || scope.isInFuncScope(funcName)) {
            VariableReference stem = function.getStem();
            // In a CFC, a call whose stem starts with the function's own name is reported with
            // Info severity and extra text. All other calls go through the normal check.
            if (isCFC && stem != null && funcName.equalsIgnoreCase(stem.getStartToken().toString())) {
                // a call named like a builtin inside a CFC is reported as info
                checkUDFInCFCCompatibility(funcName, function);
            } else
                checkCompatibility(funcName, function);
        }
    }

    public void visit(ASTfuncparams params) {
        if (isValidating) {
            validator.visit(params);
        }
    }

    protected String lookUpRemedy(String feature) {
        // Returns the remedy of the first issue found for the feature, or null when there are
        // none.
        List<CompatibilityIssue> issues = metaInfo.lookup(feature, scope.getCodeVersion());
        if (issues != null && issues.size() > 0) {
            return issues.get(0).getRemedy();
        }
        return null;
    }

    private void checkArgumentsCollectionCompat(Node node) {
        List<CompatibilityIssue> issues = metaInfo.lookup("attributecollection", scope.getCodeVersion());
        for (CompatibilityIssue issue : issues) {
            boolean conditions = checkPreCondition(issue, false);
            if (!conditions) {
                continue;
            }
            checkCompatibility(issue, node);
        }
    }

    private void checkUDFInCFCCompatibility(String featureName, Node node) {
        // For each issue that passes the preconditions with severity treated as Info, a new Info
        // issue is built. Its description and remedy have localized notes appended, and the issue
        // from the lookup is left unchanged.
        List<CompatibilityIssue> issues = metaInfo.lookup(featureName, scope.getCodeVersion());
        for (CompatibilityIssue issue : issues) {
            boolean conditions = checkPreCondition(issue, true);

            if (!conditions) {
                continue;
            }

            String description = issue.getDescription() + RB.getString(this, "UDF_FUNCNAME_DESCREPANCY_INFO");
            String remedy = issue.getRemedy() + RB.getString(this, "CFC_FUNCNAME_DESCREPANCY_FIX");
            CompatibilityIssue cfcIssue = new CompatibilityIssue(description, remedy, "Info", issue.getFeatureName(), issue.getCategory(), issue.getVersion());
            CompatibilityException compat = new CompatibilityException(cfcIssue);
            compat.setLineNumbers(node);
            compatibility.add(compat);

        }
    }

    /**
     * Rejects a null issue, a version outside the scope, or a severity outside the scope. With
     * isCFc set, "Info" is tested instead of the issue's own severity. An issue with a null
     * severity skips the severity test entirely.
     */
    private boolean checkPreCondition(CompatibilityIssue issue, boolean isCFc) {
        if (issue == null) {
            return false;
        }

        if (!scope.checkForCompatibility(issue.getVersion())) {
            return false;
        }

        String severity = isCFc ? "Info" : issue.getSeverity();
        if (issue.getSeverity() != null &&
                !scope.isInSeverityScope(severity)) {
            return false;
        }
        return true;
    }

    private void checkCompatibility(CompatibilityIssue issue, Node node) {
        // Tag issues cast the node to TagNode, and function issues are checked by relation. Issues
        // of any other type add nothing.
        if (issue instanceof TagCompatibilityIssue) {
            checkTagCompatibility((TagNode) node, (TagCompatibilityIssue) issue);
        } else if (issue instanceof FunctionCompatibilityIssue) {
            checkFunctionCompatibility(node, (FunctionCompatibilityIssue) issue);
        }
    }

    private void checkCompatibility(String featureName, Node node) {
        // Every issue for the feature that passes the preconditions is dispatched, so one node can
        // yield several exceptions.
        List<CompatibilityIssue> issues = metaInfo.lookup(featureName, scope.getCodeVersion());
        for (CompatibilityIssue issue : issues) {
            boolean conditions = checkPreCondition(issue, false);
            if (!conditions) {
                continue;
            }
            checkCompatibility(issue, node);
        }
    }

    private void checkTagCompatibility(TagNode tagNode, TagCompatibilityIssue issue) {
        TagCompatibilityIssue result = null;
        // Issues not tied to attributes are reported as they are. Attribute-related ones are
        // reported only if getTagCompatibilityIssue finds a matching attribute.
        boolean attrRelated = issue.isAttributesRelated();
        if (!attrRelated) {
            addTagCompatibilityIssue(issue, tagNode);
        } else {
            result = getTagCompatibilityIssue(tagNode, issue);
            if (result != null) {
                addTagCompatibilityIssue(result, tagNode);
            }
        }
    }

    private void checkFunctionCompatibility(Node node, FunctionCompatibilityIssue issue) {
        FunctionCompatibilityIssue result = null;
        // The issue decides by itself whether the node is affected.
        result = getFunctionCompatibilityIssue(node, issue);
        if (result != null) {
            addFunctionCompatibilityIssue(result, node);
        }
    }

    private void addFunctionCompatibilityIssue(FunctionCompatibilityIssue issue, Node node) {
        CompatibilityException compat = new CompatibilityException(issue);
        // Each exception takes its line numbers from the node that triggered it.
        compat.setLineNumbers(node);
        compatibility.add(compat);
    }

    private void addTagCompatibilityIssue(TagCompatibilityIssue issue, TagNode tagNode) {
        CompatibilityException compat = new CompatibilityException(issue);
        compat.setLineNumbers(tagNode);
        compatibility.add(compat);
    }

    private FunctionCompatibilityIssue getFunctionCompatibilityIssue(Node node, FunctionCompatibilityIssue issue) {
        if (issue.isRelated(node)) {
            return issue;
        }
        return null;
    }

    private TagCompatibilityIssue getTagCompatibilityIssue(TagNode tagNode, TagCompatibilityIssue compat) {
        try {
            // The first related attribute whose derived issue passes the version and severity
            // scope is returned, so each tag issue yields at most one result.
            for (Enumeration attrEnum = tagNode.getAttrNames();
                 attrEnum.hasMoreElements();) {
                String attrName = attrEnum.nextElement().toString();
                if (compat.isAttributeRelated(attrName)) {
                    try {
                        String attrValue = null;
                        // The value is evaluated only when the issue depends on it. A non-constant
                        // value throws NonConstantExpressionException, which skips that attribute
                        // and continues the loop.
                        if (compat.isAttrValueRelated()) {
                            ExprNode attrNode = tagNode.getAttrNode(attrName);
                            attrValue = EvaluateEngine._String(attrNode);
                        }
                        TagCompatibilityIssue checkedIssue = compat.getCompatibilityIssue(attrName, attrValue);
                        if (checkedIssue != null &&
                                scope.checkForCompatibility(checkedIssue.getVersion()) &&
                                scope.isInSeverityScope(checkedIssue.getSeverity())) {
                            return checkedIssue;
                        }
                    }
                    catch (NonConstantExpressionException nonConstEx) {
                    }
                }
            }
            return null;
        } catch (ParseException parseEx) {
            CFMLValidationException error = new ParseExceptionWrapper(parseEx);
            error.setLineNumbers(parseEx.getLine(), parseEx.getLine());
            collectValidationResult(error);
            return null;
        } catch (NoSuchElementException ex) {
            // This propagates out of analyze, which catches only ParseException.
            throw new CodeAnalyzerException(ex);
        }
    }

    public void collectValidationResult(CFMLValidationException error) {
        // The validator also calls this, because it was built with this analyzer as its collector.
        validation.add(error);
    }

    public Collection getValidationResult() {
        // Returns the list itself, which the next reset clears.
        return validation;
    }

    /**
     * Returns a Collection of CompatibilityExceptions.  These exceptions contain
     * the compatibility warnings that came out of a call to analyze.
     *
     * @return a Collection of CompatibilityExceptions.
     */
    public Collection getCompatibilityResult() {
        return compatibility;
    }

    public void reset() {
        // Clearing comes first because fillKnownVariables adds without a duplicate check.
        validation.clear();
        compatibility.clear();
        knownVariables.clear();
        fillKnownVariables();
    }

    public void fillKnownVariables() {
        // These seeds keep dotted assignments such as VARIABLES.X from being reported as
        // "variable_names".
        knownVariables.add("VARIABLES");
        knownVariables.add("FORM");
        knownVariables.add("URL");
        knownVariables.add("ATTRIBUTES");
        knownVariables.add("CALLER");
        knownVariables.add("REQUEST");
        knownVariables.add("CGI");
        knownVariables.add("COOKIE");
        knownVariables.add("CLIENT");
        knownVariables.add("SESSION");
        knownVariables.add("APPLICATION");
        knownVariables.add("SERVER");
        knownVariables.add("THISTAG");
    }
}
