/*
 * Walks a parsed CFML tree, optionally running a validator on the same nodes, and records
 * compatibility issues for tags, functions, structure references, operators and assignments that
 * the scope selects and the metadata lists. visit(ASTstart) calls reset, which clears both result
 * lists and restores the built-in variable names before each tree. A parse failure during the walk
 * becomes a validation error instead of propagating. Validation errors arrive through
 * collectValidationResult and compatibility issues through checkCompatibility, and both
 * collections are read afterwards through the getters.
 */
package coldfusion.tools;

import coldfusion.compiler.ASTcfscriptStatement;
import coldfusion.compiler.ASTfuncparams;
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
import coldfusion.compiler.validation.CFMLCodeValidator;
import coldfusion.compiler.validation.CFMLValidationException;
import coldfusion.compiler.validation.ParseExceptionWrapper;
import coldfusion.compiler.validation.ValidationResultCollector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.NoSuchElementException;

public class CFMLCodeAnalyzer extends JJTreeVisitor
                                implements ValidationResultCollector {
    private CompatibilityMetaInfo metaInfo;
    // analysis scope;
    private AnalysisScope scope;
    private CFMLCodeValidator validator;
    private Collection validation;
    private Collection compatibility;
    /**
     * Upper-cased names of variables seen so far, plus the built-in scope names from
     * fillKnownVariables; used to decide whether a dotted assignment target starts with a known
     * name.
     */
    private Collection knownVariables;
    /**
     * When false, no validator is created, and every validator call below is guarded by this flag.
     */
    private boolean isValidating;
    
    public CFMLCodeAnalyzer(AnalysisScope scope, CompatibilityMetaInfo metaInfo, boolean isValidating) {
        this.scope = scope;
        this.isValidating = isValidating;
        if (isValidating) {    
            validator = new CFMLCodeValidator(this);
        }
        
        this.metaInfo = metaInfo;
        
        validation = new ArrayList();
        compatibility = new ArrayList();
        knownVariables = new ArrayList();
    }
     
    /**
     * A ParseException thrown anywhere during the walk ends it and is wrapped as a validation
     * error whose begin and end lines are both the parse error's line.
     */
    public void analyze(ASTstart root) {
        try {
            root.accept(this);
        
        } catch (ParseException parseEx) {
            CFMLValidationException error = new ParseExceptionWrapper(parseEx);
            error.setLineNumbers(parseEx.getLine(), parseEx.getLine());
            collectValidationResult(error);
        }
    }
       
    public void visit(ASTstart root) {
        reset();
        if (isValidating) {
            validator.visit(root);
        }
    }
    
    public void visit(TagNode tagNode) {
        if (isValidating) {
            validator.visit(tagNode);
        }
        
        String tagName = tagNode.getTagName();
        if (tagName == null) return;
        
        // A tag is checked when tags are fully in scope or listed by name; tags without a name
        // were skipped above.
        if (scope.isAnalyzingAll() || scope.isInTagScope(tagName)) {
            checkCompatibility(tagName, tagNode);
        }
    }         
    
    /**
     * Records each distinct variable name, upper-cased, so that dotted assignments rooted at it
     * are not reported as variable_names.
     */
    public void visit(ASTsimpleVariableReference variable) {
        String variableName = variable.getVariableName();
        if (!knownVariables.contains(variableName.toUpperCase())) {
            knownVariables.add(variableName.toUpperCase());
        }
    }
    
    public void visit(ASTstructureReference struct) {
        String name = struct.validatableName();                        
        // CFCATCH.MESSAGE references are never checked; the comparison ignores case.
        if("CFCATCH.MESSAGE".equalsIgnoreCase(name)) return;
        
        if (scope.isAnalyzingAll() || scope.isInOtherScope(name)) {
            checkCompatibility(name, struct);
        }        
    }    
   
    public void visit(ASToperator op) {
        String opname = op.getOperator().image;
        if (scope.isAnalyzingAll() || scope.isInOtherScope(opname)) {
            checkCompatibility(opname, op);
        }
    }
    
    /**
     * Upper-case scope names; a plain assignment to one of these, such as SESSION, is checked
     * under the feature name builtin_scopes.
     */
    private static final HashSet builtinScopes = new HashSet();
    static {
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
    
    /**
     * Chooses the feature name for an assignment. A dotted target whose first segment is neither
     * known nor CFCATCH becomes variable_names (FOO.BAR when FOO was never seen), and a plain
     * target naming a built-in scope becomes builtin_scopes; otherwise the upper-cased target name
     * is used as it stands.
     */
    public void visit(ASTcfscriptStatement assignment) { 
        String varName = assignment.getValidatableName().toUpperCase();        
        Node lval = assignment.getNamedAttribute("LVAL");
        if (lval instanceof ASTstructureReference) {
            // indexOf > 0 requires a dot after at least one character, so a leading dot does not
            // count as a dotted name.
            if (varName.indexOf(".") > 0) {  // variable_names
                if (!varName.startsWith("CFCATCH") && !knownVariables.contains(varName.substring(0, varName.indexOf(".")))) {
                    varName = "variable_names";
                }
            }                    
            
        } else if (lval instanceof ASTsimpleVariableReference) {  // builtin scopes
            if (builtinScopes.contains(varName.toUpperCase())) {
                varName = "builtin_scopes";
            }                
        }
        
        if (scope.isAnalyzingAll() || scope.isInOtherScope(varName)) {
            // The left-hand node supplies the line numbers of any reported issue.
            checkCompatibility(varName, lval);        
        }                
    }
    
    public void visit(ASTruntimeCall function) { // ignore varadic and non-builtin functions
        if (function.isVaradic() || !function.isBuiltin()) {
            return;
        }
        
        // Validation runs only after the filter above, so calls that are filtered out are not
        // validated either.
        if (isValidating) {
            validator.visit(function);
        }
        
        String funcName = function.getFunctionName();
        if ( scope.isAnalyzingAll() || scope.isInFuncScope(funcName)) {
            checkCompatibility(funcName, function);
        }        
    }         
    
    public void visit(ASTfuncparams params) {
        if (isValidating) validator.visit(params);
    }      
    
    /**
     * Looks up the feature in the metadata; a feature with no entry, or with a set severity
     * outside the severity scope, produces nothing. Tag issues go through attribute checks, while
     * every other issue is recorded with the node's line numbers.
     */
    private void checkCompatibility(String featureName, Node node) {
        CompatibilityIssue issue = metaInfo.lookup(featureName);
        if (issue == null) return;
        
        // if user has specified severity scope, remove the unnecessary information. 
        if ( (issue.getSeverity() != null) && !scope.isInSeverityScope(issue.getSeverity())) {
            return;
        }
        
        if (issue instanceof TagCompatibilityIssue) {
            checkTagCompatibility( (TagNode)node, (TagCompatibilityIssue)issue);
        } else {            
            CompatibilityException compat = new CompatibilityException(issue);
            compat.setLineNumbers(node);     
            compatibility.add(compat);            
        }
    }          
       
    /**
     * Tag-level issues are recorded directly; attribute-related ones are recorded only when a
     * specific attribute, and possibly its value, on this tag matches.
     */
    private void checkTagCompatibility(TagNode tagNode, TagCompatibilityIssue issue) {
        TagCompatibilityIssue result = null;
        boolean attrRelated = issue.isAttributesRelated();
                
        if (!attrRelated) { 
            addTagCompatibilityIssue(issue, tagNode);

        } else {  // tag issue is related to attributes. 
            result = getTagCompatibilityIssue(tagNode, issue);
            if (result != null) {
                addTagCompatibilityIssue(result, tagNode);
            }
        }
    }
    
    private void addTagCompatibilityIssue(TagCompatibilityIssue issue, TagNode tagNode) {
        CompatibilityException compat = new CompatibilityException(issue);                
        compat.setLineNumbers(tagNode);     
        compatibility.add(compat);
    }        
    
    /**
     * Returns the first attribute-specific issue, in attribute order, whose severity is in scope,
     * or null. When the issue depends on values, the attribute expression is evaluated to a
     * string, and a non-constant value throws, so that attribute is skipped. Otherwise the value
     * passed is null, and only the attribute name matters.
     */
    private TagCompatibilityIssue getTagCompatibilityIssue(TagNode tagNode, TagCompatibilityIssue compat) {
        TagCompatibilityIssue checkedIssue = null;
        try {
            for (Enumeration attrNames = tagNode.getAttrNames(); attrNames.hasMoreElements();) {
                String attrName = attrNames.nextElement().toString();
                if (compat.isAttributeRelated(attrName)) {
                    try {
                        String attrValue;
                        if (compat.isAttrValueRelated()) {
                            ExprNode attrNode = tagNode.getAttrNode(attrName);
                            attrValue = EvaluateEngine._String(attrNode);

                        } else {
                            attrValue = null;
                        }                    
                
                        checkedIssue = compat.getCompatibilityIssue(attrName, attrValue);
                        if ( checkedIssue != null && scope.isInSeverityScope(checkedIssue.getSeverity())) {
                            return checkedIssue;
                        }
                    
                    } catch (NonConstantExpressionException ex) { }
                }
            }
                
        } catch (ParseException parseEx) {
            // A parse error during evaluation is recorded as a validation error and the method
            // returns null, so no attribute issue is reported for this tag.
            CFMLValidationException error = new ParseExceptionWrapper(parseEx);
            error.setLineNumbers(parseEx.getLine(), parseEx.getLine());
            collectValidationResult(error);        
        
        } catch(NoSuchElementException ex) {
            // A NoSuchElementException from the attribute enumeration is rethrown wrapped in
            // CodeAnalyzerException.
            throw new CodeAnalyzerException(ex);            
        }            
        
        return null;
    }
        
    /**
     * Called by the validator and by the parse-error handlers above; it appends to the same list
     * that getValidationResult returns.
     */
    public void collectValidationResult(CFMLValidationException error) {
        validation.add(error);
    }
    
    /**
     * Returns the list itself, so a holder will see it emptied by the next reset.
     */
    public Collection getValidationResult() {
        return validation;
    }
    
    public Collection getCompatibilityResult() {
        return compatibility;
    }
    
    /**
     * Must run before each tree; it reseeds knownVariables afterwards because clear also removes
     * the built-in names.
     */
    public void reset() {
        validation.clear();
        compatibility.clear();
        knownVariables.clear();
        fillKnownVariables();
    }

    /**
     * Names are upper-case to match the upper-casing applied when variables and assignments are
     * visited.
     */
    public void fillKnownVariables() {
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
