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
import java.util.NoSuchElementException;

/**
 * 
 * <p>
 * Processes a CF Migration ABT and performs a validation and compatibility test
 * on the code represented by the given ABT.  Issued data collected
 * for the following tests - errors for validation, and report for
 * compatibility.
 * <p>
 * For compatibility test, there are two cases handled:
 * <ul>
 * <li> compatibility issue indicates issues based on attributes of a tag
 * <li> compatibility tries to indicate issues for entities that don't have 
 * a CF tag interface (eg. cfscript constructs, CF built in functions and  
 * operators).
 * </ul> 
 * 
 * <p>
 * For the first case, it takes care of multiple reports for a single 
 * attribute/tag - ie. if there are multiple cases in which issues will 
 * differ for different attribute values, only the first one qualifying 
 * the given version criteria, severity criteria ... is used.
 * <p>
 * Second case for compatibility - gives one compatibility issue.
 * <p>
 * After analyzing the tag/attributes, a report is collected in the
 * form of a {@link CompatibilityException}.
 * All the reports are stored inside a Collection.
 * 
 * <p>
 * For validation, {@link CFMLValidationException}.s describing the 
 * analysis are collected.
 */

public class CFMLCodeAnalyzer extends JJTreeVisitor 
		implements ValidationResultCollector {
	private CompatibilityMetaInfo metaInfo;
	private AnalysisScope scope;
	private CFMLCodeValidator validator;
	private Collection validation, compatibility, knownVariables;
	private boolean isValidating; 

	//flag to control reporting of compat issues about
	//UDF-function names for cfc's
	private String fileName;
	private boolean isCFC = false;
	
	/**
	 * 
	 * @param scope The scope for analysis - used for scope checks for
	 * 			tags, functions and others
	 * @param meta The compatibility data
	 * @param doValidate If true, validation is also performed
	 */
	
	public CFMLCodeAnalyzer(AnalysisScope scope, CompatibilityMetaInfo meta, boolean doValidate) {
		this.scope = scope;
		isValidating = doValidate;
		if(isValidating) {
			validator = new CFMLCodeValidator(this);
		}

		metaInfo = meta;
		
		validation = new ArrayList();
		compatibility = new ArrayList();
		knownVariables = new ArrayList();
	}

	
	public void analyze(ASTstart root, String file) {
		// Lowercasing lets the ".cfc" test match any case; a name that starts with ".cfc" is not
		// treated as a CFC because the index must be above zero.
		fileName = file.toLowerCase();
		isCFC = fileName.indexOf(".cfc") > 0;
		
    	try {
            root.accept(this);
        } catch(ParseException parseEx) {
        	CFMLValidationException error = new ParseExceptionWrapper(parseEx);
        	error.setLineNumbers(parseEx.getLine(), parseEx.getLine());
        	
        	this.collectValidationResult(error);
        }
	}

	public void visit(ASTstart root) {
		// Results and the known variable list are cleared at each root so one analyzer can be
		// reused across files.
		reset();
		if(isValidating) {
			validator.visit(root);
		}	
	}

	public void visit(TagNode tagNode) {
		if(isValidating) {
			validator.visit(tagNode);
		}

		String tagName = tagNode.getTagName();
		
		if(tagName == null) { // null tag
			return;
		}
		
		// Tags are only checked when in scope; the validator still sees every tag first.
		if(scope.isAnalyzingAll() || scope.isInTagScope(tagName)) {
			checkCompatibility(tagName, tagNode);
		}
	}
	
	public void visit(ASTsimpleVariableReference variable) {
		String variableName = variable.getVariableName();
		// Names are stored in upper case so the prefix test in the cfscript visitor compares like
		// with like.
		if(!knownVariables.contains(variableName.toUpperCase())) {
			knownVariables.add(variableName.toUpperCase());
		}
	}
	
	public void visit(ASTstructureReference struct) {
		String name = struct.validatableName();
		//cfcatch.message does not need compatibility check
		if("CFCATCH.MESSAGE".equalsIgnoreCase(name))
			return;
			
		if(scope.isAnalyzingAll() || scope.isInOtherScope(name))
			checkCompatibility(name, struct);
	}
	
	public void visit(ASToperator op) {
		String opname = op.getOperator().image;
		
		if(scope.isAnalyzingAll() || scope.isInOtherScope(opname))
			checkCompatibility(opname, op);
	}
	
	public void visit(ASTcffunction func) {
		if(isValidating) {
			validator.visit(func);
		}

		String funcName = func.getCodeGenName();
		if(scope.isAnalyzingAll() || scope.isInFuncScope(funcName))
			checkCompatibility(funcName, func);
	}
	
	public void visit(ASTfunctionDefinition funcDef) {
		if(isValidating) {
			validator.visit(funcDef);
		}
		
		String funcName = funcDef.getCodeGenName();
		if(scope.isAnalyzingAll() || scope.isInFuncScope(funcName))
			checkCompatibility(funcName, funcDef);
	}
	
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
	
	//maps the assigned variable to a compat feature name before the lookup
	public void visit(ASTcfscriptStatement assignment) {
		// The assigned name is folded to a synthetic feature key before lookup: "X.Y" with an
		// unknown X becomes "variable_names", for example.
		String varName = assignment.getValidatableName().toUpperCase();
		Node lval = assignment.getNamedAttribute("LVAL");
		if(lval instanceof ASTstructureReference) {
			// Index above zero requires a real prefix before the dot; a CFCATCH prefix keeps its
			// own name.
			if(varName.indexOf(".") > 0 && !varName.startsWith("CFCATCH")) {
				//some variable-name that doesn't nicely fit compat issue, or
				//is unknown - local, cf Built-in function name, etc
				if(!knownVariables.contains(varName.substring(0, varName
						.indexOf(".")))) {
					varName = "variable_names";
				}
			}
			
			// A LOCAL. assignment inside a function maps to "local_scope_info", overriding the
			// earlier "variable_names" mapping.
			if(assignment.getValidatableName().toUpperCase().startsWith("LOCAL.") && assignment.getFunctionDef() != null) {
				varName = "local_scope_info";
			}
		} else if(lval instanceof ASTsimpleVariableReference) {
			if(builtinScopes.contains(varName.toUpperCase())){
				varName = "builtin_scopes";
			}
			
			// Assigning to bare LOCAL inside a function is checked after the built-in scope
			// mapping and wins over it.
			if(varName.equalsIgnoreCase("LOCAL") && assignment.getFunctionDef() != null) {
				varName = "local_scope_error";
			}
		}
		
		if(scope.isAnalyzingAll() || scope.isInOtherScope(varName)) {
			checkCompatibility(varName, lval);
		}
	}
    
    public void visit(ASTruntimeCall function) {
        // Varadic and non-builtin calls are skipped entirely, including validation.
        if(function.isVaradic() || !function.isBuiltin()) {
            return;
        }
        
        if(isValidating) {
        	validator.visit(function);
        }
        
    	String funcName = function.getFunctionName();
    	if(scope.isAnalyzingAll() || scope.isInFuncScope(funcName)) {
    		VariableReference stem = function.getStem();
    		// The stem comparison is case-insensitive against the stem's first token text.
    		if(isCFC && stem != null && funcName.equalsIgnoreCase(stem.getStartToken().toString())) {
    			//in a cfc, a call named like its stem is reported as a UDF name issue
    			checkUDFInCFCCompatibility(funcName, function);
    		} else {
    			checkCompatibility(funcName, function);
    		}
    	}
    }
    
    public void visit(ASTfuncparams params) {
    	if(isValidating) {
    		validator.visit(params);
    	}
    }

    private void checkArgumentsCollectionCompat(Node node) {
		CompatibilityIssue issue = 
			metaInfo.lookup("attributecollection");
    	
    	boolean conditions = checkPreCondition(issue, false);
    	
		if(!conditions) 	{ return;	}
		
		checkCompatibility(issue, node);
    }
    
	private void checkUDFInCFCCompatibility(String featureName, Node node) {
		CompatibilityIssue issue = 
			metaInfo.lookup(featureName);
    	
    	// Passing true forces the severity test to use "Info" instead of the issue's own severity.
    	boolean conditions = checkPreCondition(issue, true);
    	
		if(!conditions) 	{ return;	}
		
	
		String description = issue.getDescription() + 
			RB.getString(this, "UDF_FUNCNAME_DESCREPANCY_INFO");
		String remedy = issue.getRemedy() +  
			RB.getString(this, "CFC_FUNCNAME_DESCREPANCY_FIX");
		
		// The rebuilt issue always has "Info" severity and appends extra text to the looked-up
		// description and remedy.
		CompatibilityIssue cfcIssue = new CompatibilityIssue(description,
				remedy, "Info", issue.getFeatureName(), 
		issue.getCategory(), issue.getVersion());
		
		CompatibilityException compat = new CompatibilityException(cfcIssue);
	   	compat.setLineNumbers(node);
        compatibility.add(compat);
	}
		
	private boolean checkPreCondition(CompatibilityIssue issue, boolean isCFc) {
		if(issue == null) {
			return false;
		}
		
		// Issues not newer than the target code version are dropped before severity is considered.
		if(!scope.checkForCompatibility(issue.getVersion())) {
    		return false;
    	}
				
		String severity = isCFc ? "Info" : issue.getSeverity();
		// An issue with no severity skips the severity filter and is always reported.
		if(issue.getSeverity() != null && !scope.isInSeverityScope(severity)) {
			return false;
		}
		
		return true;
	}
	
	private void checkCompatibility(CompatibilityIssue issue, Node node) {
		// Tag issues go through attribute matching and need a TagNode; casting fails for other
		// node types.
		if(issue instanceof TagCompatibilityIssue) {
			checkTagCompatibility((TagNode)node, (TagCompatibilityIssue) issue);
		} else {
			CompatibilityException compat = new CompatibilityException(issue);
	    	compat.setLineNumbers(node);
	        compatibility.add(compat);
		}					
	}
	
	private void checkCompatibility(String featureName, Node node) {
		CompatibilityIssue issue = 
			metaInfo.lookup(featureName);
    	
    	boolean conditions = checkPreCondition(issue, false);
    	
		if(!conditions) 	{ return;	}
		
		checkCompatibility(issue, node);
	}
	
	
	private void checkTagCompatibility(TagNode tagNode, TagCompatibilityIssue issue) {
		TagCompatibilityIssue result = null;
		boolean attrRelated = issue.isAttributesRelated();
		
		if(!attrRelated) {
			addTagCompatibilityIssue(issue, tagNode);
		}
		else {
			// Only the first attribute that yields a matching issue is reported; later attributes
			// are not checked.
			result = getTagCompatibilityIssue(tagNode, issue);
			if(result != null) {
				addTagCompatibilityIssue(result, tagNode);
			}
		}	
	}
	
	private void addTagCompatibilityIssue(TagCompatibilityIssue issue, 
			TagNode tagNode) {	
		CompatibilityException compat = new CompatibilityException(issue);
    	compat.setLineNumbers(tagNode);
        compatibility.add(compat);
	}
	
	private TagCompatibilityIssue getTagCompatibilityIssue(TagNode tagNode, 
			TagCompatibilityIssue compat) {
		try {
			Enumeration attrEnum = tagNode.getAttrNames();
			for(; attrEnum.hasMoreElements();) {
				String attrName = attrEnum.nextElement().toString();
				if(compat.isAttributeRelated(attrName)) {	
					try {
						String attrValue;
						if(compat.isAttrValueRelated()) {
							ExprNode attrNode = tagNode.getAttrNode(attrName);
							// Only constant attribute values can be evaluated; a runtime
							// expression throws and that attribute is skipped.
							attrValue = EvaluateEngine._String(attrNode);
						} else {
							attrValue = null;
						}
											
						TagCompatibilityIssue checkedIssue = compat.getCompatibilityIssue(attrName, attrValue);
						// Each candidate must pass the version and severity tests again because
						// per-value issues carry their own values.
						if(checkedIssue != null && scope.checkForCompatibility(checkedIssue.getVersion())
							&& scope.isInSeverityScope(checkedIssue.getSeverity())) {
							return checkedIssue;
						}
					} catch(NonConstantExpressionException ex) {
						//a non-constant attr value is just ignored,
						//and so no compat report
					}
				}
			}
			return null;
		} catch(ParseException parseEx) {
			CFMLValidationException error = new ParseExceptionWrapper(parseEx);
			error.setLineNumbers(parseEx.getLine(), parseEx.getLine());
			
			collectValidationResult(error);
			return null;
		} catch(NoSuchElementException ex) {
			//unexpected - possibly malformed abt
			throw new CodeAnalyzerException(ex);
		}
	}

	public void collectValidationResult(CFMLValidationException error) {
		validation.add(error);
	}

	public Collection getValidationResult() {
		return validation;
	}
	
	public Collection getCompatibilityResult() {
		return compatibility;
	}

	public void reset() {
		validation.clear();
		compatibility.clear();
		knownVariables.clear();
		fillKnownVariables();
	}
	
	/**
	 * Called after clearing so built-in scope prefixes are never reported as unknown variable
	 * names; names are upper case to match the stored form.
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
