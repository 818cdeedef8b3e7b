package coldfusion.securityanalyzer.rules;

import coldfusion.compiler.ASTArrayInitializer;
import coldfusion.compiler.ASTStructInitializer;
import coldfusion.compiler.ASTarrayReference;
import coldfusion.compiler.ASTcfargument;
import coldfusion.compiler.ASTcffunction;
import coldfusion.compiler.ASTcfloop;
import coldfusion.compiler.ASTcfscript;
import coldfusion.compiler.ASTcfscriptStatement;
import coldfusion.compiler.ASTcftag;
import coldfusion.compiler.ASTevalcfoutput;
import coldfusion.compiler.ASTfuncparams;
import coldfusion.compiler.ASTfunctionDefinition;
import coldfusion.compiler.ASTliteral;
import coldfusion.compiler.ASToperator;
import coldfusion.compiler.ASTparameterDefinition;
import coldfusion.compiler.ASTpcdata;
import coldfusion.compiler.ASTruntimeCall;
import coldfusion.compiler.ASTsimpleVariableReference;
import coldfusion.compiler.ASTstart;
import coldfusion.compiler.ASTstructureReference;
import coldfusion.compiler.ASTvariableDefinition;
import coldfusion.compiler.NeoTranslator;
import coldfusion.compiler.Node;
import coldfusion.compiler.TagNode;
import coldfusion.compiler.Token;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.CFPageMethod;
import coldfusion.runtime.Cast;
import coldfusion.securityanalyzer.CFMLSecurityAnalyzerValidator;
import coldfusion.securityanalyzer.SecurityAnalyzerConstants;
import coldfusion.securityanalyzer.SecurityAnalyzerUtils;
import coldfusion.util.RB;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RulesCommon {
	/**
	 * Keyed by the page file's absolute path, holds the last type string recorded for each
	 * generated variable name; being static, it is shared by every analysis until resetVariables
	 * clears it.
	 */
	static private Map<String, Map<String,String>> VARIABLESTYPEMAP = new HashMap<String, Map<String,String>>();
	/**
	 * A value is vulnerable when its scope check passes and its type is untyped, vulnerable,
	 * variablenotfound, cfparaminvalid, string or one of the function kinds; constant, admin:l10n
	 * and other declared cfparam types are not. A null vtype counts as vulnerable.
	 */
	public static boolean isVulnerableType(VariableType vtype) {
		if(!isScopeVulnerable(vtype))
			return false;
		String type = null;
		if(vtype != null)
			type = vtype.getType(); 
		return (
			(null == type) || 
			("vulnerable".equals(type)) ||
			("variablenotfound".equals(type)) ||
			("cfparaminvalid".equals(type)) ||
			("string".equals(type)) ||
			("function".equals(type)) ||
			isFunctionType(vtype)
		);
	}

	/**
	 * Covers the three function kinds that createFunctionType produces.
	 */
	public static boolean isFunctionType(VariableType type) {
		return type != null && type.getType() != null
				&& (type.getType().equals("function")
						|| type.getType().equals("functionwithvulnerableparam") || type
						.getType().equals("functioninbuilt"));

	}
	
	public static boolean isConstantType(VariableType nodetype) {
		return nodetype != null && nodetype.getType() !=null && nodetype.getType().equals("constant");
	}

	public static String getFunctionName(VariableType nodetype) {
		return nodetype.getValue();
	}
    
	/**
	 * Only a vulnerable or variablenotfound type with a non-null value can be cleared: its value
	 * is split on dots, and if the lowercased first segment is in scopeslist and more than one
	 * segment exists, the result is false. A null node or type, a null value, any other type, or a
	 * first segment outside the list all give true.
	 */
	public static boolean isScopeVulnerable(VariableType nodetype){ 
		String[] scopes = {""};
		List<String> scopeslist = Arrays.asList(scopes);
		
		if(null==nodetype || null==nodetype.getType()){
			return true;
		}
		if((nodetype.getType().equals("vulnerable")) || (nodetype.getType().equals("variablenotfound"))){
			
			String value = nodetype.getValue();
			if(value == null)
				return true;
		String[] split = value.split("\\.");
			
			if(scopeslist.contains(split[0].toLowerCase())){
				if(split.length == 1)
					return true;
				return false;
			}
		}
		return true;
	}
	/**
	 * These inbuilt functions return a reshaped form of their input, so in isVulnerableXssType
	 * they count as vulnerable only when typed functionwithvulnerableparam, meaning an argument
	 * resolved as tainted.
	 */
	private static String[] paramDependentInbuiltMethods ={
		"repeatstring", "ucase", "lcase", "preservesinglequotes", "left", "right", "mid", "trim", "duplicate"
	};
	public static List<String> paramDependentInbuiltMethodsList = Arrays.asList(paramDependentInbuiltMethods);

	/**
	 * XSS-specific test: for function types the lowercased function name decides; every other type
	 * falls back to isVulnerableType.
	 */
	public static boolean isVulnerableXssType(VariableType type, Node n) {
		if (isFunctionType(type)) {
			String value = type.getValue().toLowerCase();
			// Encoder calls are safe unless n is given and follows an unclosed style or script
			// block while the encoder is the wrong one for it.
			if (SecurityAnalyzerConstants.XSSENCODEFUNCTIONS.contains(value)) {
				if (null == n)
					return false;
				return checkForCorrectEncodingFunction(n,value);
			}
			// For example, ucase(x) is vulnerable only if createFunctionType found x tainted; a
			// call typed function or functioninbuilt is not.
			if (paramDependentInbuiltMethodsList.contains(value)) {
				if (!type.getType().equalsIgnoreCase(
						"functionwithvulnerableparam"))
					return false;
				return true;
			}
			// All inbuilt methods except encode function
			if (isInbuiltSafeMethod(value))
				return false;
			// Any other inbuilt function that createFunctionType marked functioninbuilt is safe;
			// user-defined functions reach the final true.
			if (type.getType() != null
					&& type.getType().equals("functioninbuilt"))
				return false;
			// Other methods
			return true;
		}
		return isVulnerableType(type);
	}
	
	/**
	 * Returns true, meaning the encoder does not suit its place, when n follows an unclosed style
	 * block and the function is not encodeforcss, or an unclosed script block and it is not
	 * encodeforjavascript. Text is lowercased and trimmed before matching.
	 */
	private static boolean checkForCorrectEncodingFunction(Node n,String value) {
		boolean containsStartTag = false;
		boolean containsEndTag = false;
		// Only text siblings before n under the same parent are scanned. A start tag in any of
		// them with no end tag in any of them marks n as inside an open block; for example,
		// preceding text "<style>" alone makes any encoder other than encodeforcss wrong.
		for (Node child : n.jjtGetParent().getDirectChildren()) {
			if (n == child) {
				break;
			}
			if (child instanceof ASTpcdata) {
				String data = ((ASTpcdata) child).buffer.toString()
						.toLowerCase().trim();
				if (data.contains("<style"))
					containsStartTag = true;
				if (data.contains("</style>"))
					containsEndTag = true;
			}
		}
		// Inside an unclosed style block only the css encoder is correct
		if (containsStartTag && !containsEndTag && !"encodeforcss".equals(value)) {
			return true;
		}
		// The same scan is repeated for script tags with fresh flags.
		containsStartTag = false;
		containsEndTag = false;
		for (Node child : n.jjtGetParent().getDirectChildren()) {
			if (n == child) {
				break;
			}
			if (child instanceof ASTpcdata) {
				String data = ((ASTpcdata) child).buffer.toString()
						.toLowerCase().trim();
				if (data.contains("<script"))
					containsStartTag = true;
				if (data.contains("</script>"))
					containsEndTag = true;
			}
		}
		// Inside an unclosed script block only the javascript encoder is correct
		if (containsStartTag && !containsEndTag && !"encodeforjavascript".equals(value)) {
			return true;
		}
		return false;
	}
	
	/**
	 * A function counts as safe by a fixed name list, by being one of the CSRF helpers, by a
	 * date-like name, or by a runtime method that returns a boolean or a number.
	 */
	public static boolean isInbuiltSafeMethod(String mName) {
		if (null == mName)
			return false;
		String[] safeMethods = { "repeatstring", "duplicate", "ucase",
				"lcase", "left", "right", "mid", "trim", "gettickcount",
				"jstringformat", "chr", "listsort", "getlocale", "expandpath",
				"createuuid", "getpagecontext", "getrequest", "getcontextpath","hash","booleanformat","inputbasen","formatbasen" };
		// The CSRF token functions are compared case-insensitively against the constants before
		// any list lookup.
		if(mName.equalsIgnoreCase(SecurityAnalyzerConstants.CSRFVERIFYTOKEN) || mName.equalsIgnoreCase(SecurityAnalyzerConstants.CSRFMETHOD))
            return true;
		if (Arrays.asList(safeMethods).contains(mName.toLowerCase())
				|| isInbuiltDateFunction(mName.toLowerCase())) {
			return true;
		}
		// When the runtime method map has several entries, only the last one iterated is kept and
		// judged.
		Map map = CFPageMethod.getMethodMap(mName);
		Method method = null;
		if (null != map) {
			for (Object e : map.entrySet()) {
				method = (Method) ((Map.Entry) e).getValue();
			}
			if (null != method) {
				Class returntype = method.getReturnType();
				// Return types are compared by class name, so a primitive boolean, int or double,
				// or a boxed java.lang.Long, qualifies.
				if (returntype.getName().equalsIgnoreCase("boolean")
						|| returntype.getName().equalsIgnoreCase("int")
						|| returntype.getName().equalsIgnoreCase("double")
						|| returntype.getName()
								.equalsIgnoreCase("java.lang.Long")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Any name present in the runtime method map is inbuilt, whatever it returns.
	 */
	public static boolean isInbuiltMethod(String mName) {
		if (null == mName)
			return false;
		Map map = CFPageMethod.getMethodMap(mName);
		if (null != map)
			return true;
		return false;
	}
	
	/**
	 * Substring heuristic on a lowercased name: "dateformat" passes through "date", "dayofweek"
	 * through "day", and "now" by equality. Names containing "update" skip the first check but can
	 * still pass through the later substrings.
	 */
	private static boolean isInbuiltDateFunction(String date){
		if(date.contains("date") && !date.contains("update"))
			return true;
		if(date.equals("now"))
			return true;
		if(date.contains("time") || date.contains("day") || date.contains("month") || date.contains("year") || date.contains("second"))
			return true;
		return false;
	}
  
	/**
	 * Records the type string for codgen under the node's page file, creating the inner map on
	 * first use; a later call for the same file and name overwrites it.
	 */
	public static void addVariableType(Node node, String codgen, VariableType type){
		String file = node.getPageFile().getAbsolutePath();
		Map<String, String> map = VARIABLESTYPEMAP.get(file);
		if(null == map)
			map = new HashMap<String, String>();
		map.put(codgen, type.getType());
		VARIABLESTYPEMAP.put(file, map);
	}
	/**
	 * Returns null when the file, or the name within it, has no entry.
	 */
	public static String getVariableReferenceTypeFromCache(Node node, String codgen){
		String file = node.getPageFile().getAbsolutePath();
		Map<String, String> map = VARIABLESTYPEMAP.get(file);
		if(null == map)
			return null;
		return map.get(codgen);
	}
	
	/**
	 * Resolves an expression node to a VariableType. When parent is given, the assignment search
	 * climbs to the root from parent instead of from the node; variableTypes collects every entry
	 * found during the search.
	 */
	public static VariableType getVariableReferenceTypeFromNode(Object token, Node parent, List<VariableType> variableTypes) {
		if( token instanceof ASTevalcfoutput){
            List<Node> childs = ((ASTevalcfoutput) token).getDirectChildren();
            if(childs.size()>0)
                token= childs.get(0);
		}
        

		// Each child is resolved and the first typed, XSS-vulnerable one decides; if none is, the
		// whole expression is constant. For example, "a" & x yields x's type when x is vulnerable.
		if (token instanceof ASToperator) {
			List<Node> childs = ((ASToperator) token).getAllChildren();
			VariableType type = new VariableType();
			for (Node node : childs) {
				type = getVariableReferenceTypeFromNode(node, parent, variableTypes);
				if (null != type && type.getType() != null && isVulnerableXssType(type, node))
					return type;
			}
			return constantType();
		}

		// A literal with child nodes is replaced by its first child and goes through the checks
		// below; a childless literal is a constant when its first token is a String, and otherwise
		// reaches the final null.
		if (token instanceof ASTliteral) {
			List<Node> childs = ((ASTliteral) token).getDirectChildren();
			if (childs.size() > 0)
				token = childs.get(0);
			else {
				Vector tokens = ((ASTliteral) token).tokens;
				Object t = tokens.get(0);
				if (t instanceof String) {
					VariableType type = new VariableType();
					type.setType("constant");
					type.setValue((String)t);
					return type;
				}
			}
		}
		// References are turned into dotted names (struct keys and array indexes joined by dots)
		// and looked up in the current file, then in the Application files.
		if (token instanceof ASTsimpleVariableReference) {
			ASTsimpleVariableReference atoken = (ASTsimpleVariableReference) token;
			String ocodgen = atoken.getCodegenVariableName();
			VariableType type = getVariableTypeFromAppcfcsOrCurrentfile(ocodgen, atoken, parent, variableTypes);
			return type;
		}
		if (token instanceof ASTstructureReference) {
			ASTstructureReference atoken = (ASTstructureReference) token;
			String ocodgen =getVariablenameFromStruct(atoken);
			VariableType type = getVariableTypeFromAppcfcsOrCurrentfile(ocodgen, atoken, parent, variableTypes);
			return type;
		}
		if (token instanceof ASTarrayReference) {
			ASTarrayReference atoken = (ASTarrayReference) token;
			String ocodgen =getVariablenameFromArray(atoken);
			VariableType type = getVariableTypeFromAppcfcsOrCurrentfile(ocodgen, atoken, parent, variableTypes);
			return type;
		}
		// A call is typed with no assigned name, so only its arguments and its kind decide.
		if (token instanceof ASTruntimeCall)
			return createFunctionType(token);
		// Any other node gives null, and callers check for it.
		return null;
	}

	public static VariableType getVariableReferenceTypeFromNode(Object token, List<VariableType> variableTypes) {
		return getVariableReferenceTypeFromNode(token, null, variableTypes);
	}

	public static VariableType getVariableReferenceTypeFromNode(Object token) {
		return getVariableReferenceTypeFromNode(token, null, new ArrayList<VariableType>());
	}

	/**
	 * Looks the name up in the current file first. A null, untyped or variablenotfound result is
	 * replaced by the search of Application files starting at the page file's path, and a result
	 * that is still untyped is set to variablenotfound, so the returned entry is always typed.
	 */
	public static VariableType getVariableTypeFromAppcfcsOrCurrentfile(String ocodgen, Node atoken, Node parent, List<VariableType> variableTypes) {
		VariableType type = getVariableReferenceType(ocodgen, atoken, parent, variableTypes);
		if (null == type || null == type.getType() || type.getType().equals("variablenotfound"))
			type = getVariableTypeFromApplicationcfcs(ocodgen, atoken.getPageFile().getAbsolutePath());
		if (type.getType() == null) {
			type.setType("variablenotfound");
		}
		return type;
	}
	
	/**
	 * Gives the generated name only for simple and struct references, after unwrapping cfoutput;
	 * every other node, arrays included, gives null.
	 */
	public static String getVariableReferenceNameFromNode(Object token) {
		if( token instanceof ASTevalcfoutput){
            List<Node> childs = ((ASTevalcfoutput) token).getDirectChildren();
            if(childs.size()>0)
                token= childs.get(0);
		}
		if (token instanceof ASTsimpleVariableReference) {
			ASTsimpleVariableReference atoken = (ASTsimpleVariableReference) token;
			return atoken.getCodegenVariableName();
		}
		if (token instanceof ASTstructureReference) {
			ASTstructureReference atoken = (ASTstructureReference) token;
			return getVariablenameFromStruct(atoken);
		}

		return null;
	}

	/**
	 * Finds the last recorded definition of ocodgen before currentnode. The start point is parent
	 * if given, else the node's parent, else the node itself.
	 */
	public static VariableType getVariableReferenceType(String ocodgen, Node currentnode, Node parent, List<VariableType> variableTypes) {

		if (null == parent)
			parent = currentnode.jjtGetParent();
		if (null == parent)
			parent = currentnode;
        // Climbs to the ASTstart root, or to the topmost ancestor if no root is reached, so the
        // walk always covers the whole tree.
        while(null!=parent && !(parent instanceof ASTstart)){
            Node node = parent.jjtGetParent();
            if(null==node){
                break;
            }
            parent = parent.jjtGetParent();
        }
      
		// The result defaults to variablenotfound carrying the name. If the walk added anything,
		// the last typed entry in the whole list wins, including entries that were in the list
		// before this call; for example, if the walk adds constant and then vulnerable, the result
		// is vulnerable.
		int startLength = variableTypes.size();
		_getVariableReferenceType(parent, ocodgen, currentnode, false,
				variableTypes);
		VariableType finaltype = new VariableType();
		finaltype.setValue(ocodgen);
		finaltype.setType("variablenotfound");
		if(startLength < variableTypes.size()){
			for (VariableType type : variableTypes) {
				if (type != null && type.getType() != null)
					finaltype = type;
			}
		}
		return finaltype;
	}

	public static VariableType getVariableReferenceType(String ocodgen, Node currentnode) {
		return getVariableReferenceType(ocodgen, currentnode, null, new ArrayList<VariableType>());
	}
	
	public static VariableType getVariableReferenceType(String ocodgen, Node currentnode, List<VariableType> variableTypes) {
		return getVariableReferenceType(ocodgen, currentnode, null, variableTypes);
	}

	/**
	 * Walks parent's children in document order and adds a VariableType for each definition of
	 * ocodgen it recognises. It stops after processing the child that contains currentnode, so
	 * definitions after the use are ignored; each recursion starts with false and relies on
	 * metCurrentNode at its own level.
	 */
	public static void _getVariableReferenceType(Node parent, String ocodgen, Node currentnode, boolean currentNodeCrossed,
			List<VariableType> variableTypes) {
	
		List<Node> childs = parent.getDirectChildren();
		ocodgen = ocodgen.toLowerCase();
		VariableType vtype = new VariableType();
		
		vtype.setValue(ocodgen);
		
		// Dotted names under cfcatch, and names matching a static tag variable, are constant at
		// once, with no tree walk.
		if(ocodgen.contains(".")){
			String scope = ocodgen.split("\\.")[0];
			if(scope.equalsIgnoreCase("cfcatch")){
				addVariableType(constantType(), variableTypes);
				return;
			}
			if(isSafeStaticTagVariable(ocodgen)){
				addVariableType(constantType(), variableTypes);
				return;
			}
		}
		 
		// if else condition
		Node elseNode = parent.getNamedAttribute("ELSE");
		if (null != elseNode) {
			childs.add(elseNode);
		}

		// cfcatch
		Node catchNode = parent.getNamedAttribute("CATCH1");
		if (null != catchNode) {
			childs.add(catchNode);
		}

		// The check runs before each child, so the child containing the use is still examined and
		// the loop ends at the next one.
		for (Node node : childs) {
			if (currentNodeCrossed)
				return;
			if (metCurrentNode(node, currentnode)) {
				currentNodeCrossed = true;
			}
			if (node instanceof ASTcftag) {
				ASTcftag cftag = (ASTcftag) node;
				// An included template is parsed and searched from its own root with the same
				// list, and the resolved type is added, which is variablenotfound if nothing
				// matched there; a template that yields no root is skipped.
				if ("cfinclude".equalsIgnoreCase(cftag.getTagName())) {
					ASTstart root = null;
					root = getIncludedFileRoot(cftag);
					if (null != root) {
						VariableType type = getVariableReferenceType(ocodgen, root, variableTypes);
						addVariableType(type, variableTypes);
					}
					// parsing value of cfparam tag
				} else if ("cfparam".equalsIgnoreCase(cftag.getTagName())) {
					// A cfparam naming this variable contributes its declared type or
					// cfparaminvalid; a cfparam for another name gives an untyped entry that
					// addVariableType drops.
					Node varnode = cftag.getNamedAttribute("name");
					Node typenode = cftag.getNamedAttribute("type");
					VariableType type = getTypeFromCfparamTypeTags(varnode, typenode, ocodgen);
					addVariableType(type, variableTypes);
				} 
				else if("admin:l10n".equalsIgnoreCase(cftag.getTagName())){
					// A String token of the var attribute equal to the name types the variable
					// admin:l10n, which isVulnerableType treats as not vulnerable.
					Node varnode = cftag.getNamedAttribute("var");
					if(varnode instanceof ASTliteral){
						Vector tokens = ((ASTliteral)varnode).tokens;
						for (int i = 0; i < tokens.size(); i++) {
							Object t = tokens.get(i);
							if (t instanceof String) {
								if(((String)t).equalsIgnoreCase(ocodgen)){
									vtype.setType("admin:l10n");
									addVariableType(vtype, variableTypes);
								}
							}
						}
					}
				}
				
				else if("cfsavecontent".equalsIgnoreCase(cftag.getTagName())){
					// When the variable attribute names this variable, the nested tags other than
					// cfqueryparam are scanned: each child of each such tag is resolved, and every
					// vulnerable one is added.
					Node varnode = cftag.getNamedAttribute("variable");
					if(varnode instanceof ASTliteral){
						Object variableo = ((ASTliteral)varnode).tokens.get(0);
						if(variableo instanceof String){
							String variable = (String)variableo;
							if(ocodgen.equalsIgnoreCase(variable)){
								VariableType type = new VariableType();
								boolean isvul = false;
								for(Node n :cftag.getAllChildren()){
									if(n instanceof ASTcftag){
										if(((ASTcftag)n).getTagName().equalsIgnoreCase("cfqueryparam")){
											continue;
										}
										
										for(Node scnode:n.getAllChildren()){
											VariableType itype = getVariableReferenceTypeFromNode(scnode, variableTypes);
											if(itype != null && itype.getType()!=null && isVulnerableType(itype)){
												addVariableType(itype, variableTypes);
												isvul = true;
											}
												
										}
									}
								}
								// With no vulnerable part found, the captured content is recorded
								// as constant.
								if(!isvul){
									type.setType("constant");
									addVariableType(type, variableTypes);
								}
									
							}
						}
					}
				}
				else if (isSafeDynamicTagVariable(cftag, ocodgen)){
					// Tags whose result attributes are listed as safe dynamic variables make the
					// name constant and end the walk immediately.
					addVariableType(constantType(), variableTypes);
					return;
				}
				
			} else if (node instanceof ASTcfloop ){
				// A cfloop matched through the dynamic safe list is constant and ends the walk.
				if(isSafeDynamicTagVariable(node, ocodgen)) {
					addVariableType(constantType(), variableTypes);
					return;
				}
				// A literal index attribute equal to the name makes it constant only when the use
				// lies inside this loop, which is found by walking up from currentnode; a use of
				// the same name outside the loop adds nothing here.
				Node index = node.getNamedAttribute("index");
				if(index instanceof ASTliteral){
					String varvalue = getAstliteralValue((ASTliteral)index);
					if(null!=varvalue){
						if(varvalue.equalsIgnoreCase(ocodgen)){
							Node loopParent = currentnode;
							while(loopParent !=null){
								if(loopParent == node){
									VariableType type = new VariableType();
									type.setType("constant");
									addVariableType(type, variableTypes);
									break;
								}
								loopParent = loopParent.jjtGetParent();
							}
						
						}
					}
				}
			}
			else if (node instanceof ASTcfargument) {
					// Arguments are taken only from the function that encloses the use; see
					// checkCfargument.
					checkCfargument(node, ocodgen,variableTypes,currentnode);

			} else if (node instanceof ASTcfscriptStatement) {
					// A tag-level script statement is resolved with currentnode as the position
					// node.
					getVariableReferenceTypeFromCfscriptstatement(node, ocodgen,currentnode, variableTypes);
			}
			// A cfscript block is handled statement by statement here; the continue at its end
			// keeps the generic recursion below from walking it again.
			if (node instanceof ASTcfscript) {
				Node key = null;
				Node value = null;
				for (Node inode : node.getDirectChildren()) {
					// If the sibling just before a statement contains the use, the walk of this
					// whole level stops, so later statements are not read: for statements a, b, c
					// with the use inside b, reaching c returns.
					for (int i = 0; i < inode.jjtGetParent().getAllChildren().size(); i++) {
						if (i > 0) {
							Node n1 = inode.jjtGetParent().getAllChildren().get(i);
							Node n2 = inode.jjtGetParent().getAllChildren().get(i - 1);
							if (n1 == inode && containsNode(n2, currentnode)) {
								return;
							}
						}
					}

					// Script-syntax functions hold their parameters in a leading parameter
					// definition, and each parameter is checked like a cfargument tag.
					if(inode instanceof ASTcffunction){
						List<Node> fchilds = inode.getAllChildren();
						if(fchilds.size()>0){
							Node pnode = fchilds.get(0);
							if(pnode instanceof ASTparameterDefinition){
								List<Node> ipnode = pnode.getAllChildren();
								for(Node n:ipnode){
									checkCfargument(n, ocodgen, variableTypes,currentnode);
								}
							}
						}
					}if (inode instanceof ASTvariableDefinition && inode.getDirectChildren().size()>0) {
						// A var declaration is unwrapped to its first child so that the assignment
						// inside it is examined.
						inode = inode.getDirectChildren().get(0);
					}
					if (inode instanceof ASTcfscriptStatement) {
						key = ((ASTcfscriptStatement) inode).getNamedAttribute("LVAL");
						value = ((ASTcfscriptStatement) inode).getNamedAttribute("RVAL");
                    }
					// A statement without LVAL whose expression calls setVariable with a literal
					// first argument equal to the name is typed by its second argument.
					if(null==key && inode instanceof ASTcfscriptStatement){
						Node expr = ((ASTcfscriptStatement) inode).getNamedAttribute("EXPR");
						if(expr instanceof ASTruntimeCall){
							ASTruntimeCall runtime = (ASTruntimeCall)expr;
							String funcname  = runtime.getFunctionName();
							if("setvariable".equalsIgnoreCase(funcname)){
								List<Node> args = runtime.getParameters().getDirectChildren();
								Node varnode = args.get(0);
								if(varnode instanceof ASTliteral){
									String varvalue = getAstliteralValue((ASTliteral)varnode);
									if(null!=varvalue){
										if(varvalue.equalsIgnoreCase(ocodgen)){
											Node valuenode = args.get(1);
											getType(valuenode, ocodgen, expr, variableTypes);
										}
									}
								}
							}
							getVariableReferenceTypeFromCfscriptstatement(node, ocodgen,node, variableTypes);
						}
					}else {
					// Other statements are resolved with the script block as the position node.
					getVariableReferenceTypeFromCfscriptstatement(inode, ocodgen,node, variableTypes);
					}
				}
				continue;
			}
			
			//If two or more functions are defined and another function's code gen variable is used in other function
			boolean isOtherfunction = false;
			// When currentnode is null, as in the Application file search, the enclosing name is
			// null and every function body is skipped.
			if(node instanceof ASTfunctionDefinition){
				isOtherfunction = true;
				String currentfuncname = ((ASTfunctionDefinition)node).getUserName();
				String orignodefunc =getFunctionnameOfArgument(currentnode);
				if(currentfuncname!=null && orignodefunc != null && currentfuncname.equalsIgnoreCase(orignodefunc))
					isOtherfunction = false;
			}
			// After the recursion, a crossing recorded at this level ends the walk.
			if(!isOtherfunction){
				_getVariableReferenceType(node, ocodgen, currentnode, false, variableTypes);
				if (currentNodeCrossed)
					return;
			}
		}
	}
	/**
	 * Adds the cfparam-style type of an argument only when both it and currentnode sit in
	 * functions with the same name, ignoring case; if either has no enclosing function, nothing is
	 * added.
	 */
	private static void checkCfargument(Node n, String ocodgen, List<VariableType> variableTypes,Node currentnode){
		if(n instanceof ASTcfargument){
			ASTcfargument cftag = (ASTcfargument)n;
			
			String currentnodefunc = getFunctionnameOfArgument(cftag);
			String orignodefunc =getFunctionnameOfArgument(currentnode);
			if(currentnodefunc!=null && orignodefunc != null && currentnodefunc.equalsIgnoreCase(orignodefunc)){
				Node varnode = cftag.getNamedAttribute("name");
				Node typenode = cftag.getNamedAttribute("type");
				VariableType type = getTypeFromCfparamTypeTags(varnode, typenode, ocodgen);
				addVariableType(type, variableTypes);
			}
		}
	}
	/**
	 * Depth-first identity search through getAllChildren; true when currentnode is n2 or any of
	 * its descendants.
	 */
	private static boolean containsNode(Node n2, Node currentnode) {
		if (n2 == currentnode)
			return true;
		List<Node> allchilds = n2.getAllChildren();
		for (Node child : allchilds) {
			if (child == currentnode)
				return true;
			boolean c = containsNode(child, currentnode);
			if (c)
				return true;
		}
		return false;
	}

	/**
	 * Entries without a type are dropped, so the list holds only typed entries and its last
	 * element is the latest finding.
	 */
	private static void addVariableType(VariableType type, List<VariableType> variableTypes) {
		if(null==type || null == type.getType())
			return;
		variableTypes.add(type);
	}

	/**
	 * A cfloop node passed in without being an ASTcftag is looked up under the key "cfloop". The
	 * value "*" accepts the attribute's value itself or any member of it: for result "q", "q.y"
	 * matches but "qx.y" does not.
	 */
	private static boolean isSafeDynamicTagVariable(Node cftag, String ocodgen){
		String tagName = "cfloop";
		if(cftag instanceof ASTcftag)
			tagName = ((ASTcftag)cftag).getTagName().toLowerCase();
		if(SecurityAnalyzerConstants.dynamicTagVariablesMap.keySet().contains(tagName)){
			Map<String, List<String>> attrs = SecurityAnalyzerConstants.dynamicTagVariablesMap.get(tagName);
			if(null != attrs){
				for(Map.Entry<String, List<String>> entry : attrs.entrySet()){
					// For each listed attribute, the literal's first String token is the variable
					// the tag writes to. With value q and listed member recordcount, q.recordcount
					// matches in any case; the "*" check compares case-sensitively against the
					// already lowercased name.
					Node resultnode = cftag.getNamedAttribute(entry.getKey());
					if((null != resultnode)){
						if(resultnode instanceof ASTliteral){
							Object token = ((ASTliteral)resultnode).tokens.get(0);
							if(token instanceof String){
								List<String> values = entry.getValue();
								String value = (String) token;
								for(String attr : values){
									if(((value + "." + attr).equalsIgnoreCase(ocodgen)))
										return true;
									if(attr.equals("*") && (ocodgen.equals(value) || ocodgen.startsWith(value + ".")))
										return true;
								}
							}
						}
					}
					
				}
			}
		}
		
		return false;
	}

	private static VariableType constantType() {
		VariableType type = new VariableType();
		type.setType("constant");
		return type;
	}

	/**
	 * The first dotted segment selects the tag entry, and the name must equal tag.member for a
	 * listed member, ignoring case: with an entry t listing x, t.x matches and t.x.y does not.
	 */
	private static boolean isSafeStaticTagVariable(String ocodgen){
		String tag = ocodgen.split("\\.")[0].toLowerCase();
		if(SecurityAnalyzerConstants.staticTagVariablesMap.keySet().contains(tag)){
			List<String> attrs = SecurityAnalyzerConstants.staticTagVariablesMap.get(tag);
			if (null!=attrs)
				for(String str : attrs){
					if(((tag + "." + str).equalsIgnoreCase(ocodgen)))
						return true;
				}
		}
		return false;
	}

	/**
	 * True when node holds currentnode in its child tree or as a token of a literal attribute, so
	 * a use inside an attribute value also counts as reached.
	 */
	private static boolean metCurrentNode(Node node, Node currentnode) {
		if (containsNode(node, currentnode)) {
			return true;
		}

		try {

			// Any exception while reading attributes is treated as not reached.
			Enumeration iter = node.getAttrNames();
			while (iter.hasMoreElements()) {
				String name = (String) iter.nextElement();
				Node inode = node.getNamedAttribute(name);
				
				if (inode instanceof ASTliteral) {
					Vector tokens = ((ASTliteral) inode).tokens;
					for (int i = 0; i < tokens.size(); i++) {
						Object t = tokens.get(i);
						if (t == currentnode)
							return true;

					}
				}
			}
			return false;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Types an assignment statement (LVAL = RVAL) whose left side defines ocodgen and adds the
	 * findings to variableTypes; node is the position used when resolving values and checking
	 * encoder context.
	 */
	public static void getVariableReferenceTypeFromCfscriptstatement(Node inode,
			String ocodgen, Node node, List<VariableType> variableTypes) {
		Node key = null;
		Node value = null;
		if (inode instanceof ASTcfscriptStatement) {
			key = ((ASTcfscriptStatement) inode).getNamedAttribute("LVAL");
			value = ((ASTcfscriptStatement) inode).getNamedAttribute("RVAL");
		}

		// Only simple, struct and array left sides name a variable; other statements add nothing.
		if (key instanceof ASTsimpleVariableReference
				|| key instanceof ASTstructureReference
				|| key instanceof ASTarrayReference) {
			String codgen = "";

			if (key instanceof ASTsimpleVariableReference) {
				codgen = ((ASTsimpleVariableReference) key)
						.getCodegenVariableName();
			} else if (key instanceof ASTarrayReference) {
				ASTarrayReference s = (ASTarrayReference) key;
				codgen =getVariablenameFromArray(s);
			}
			else {
				ASTstructureReference s = (ASTstructureReference) key;
				codgen =getVariablenameFromStruct(s);
			}
			
			// Assigning array type
			if (value instanceof ASTArrayInitializer) {
				List intlzrs = ((ASTArrayInitializer) value).getInitializers();
				if(ocodgen.contains(".")){
					String s0 = ocodgen.split("\\.")[0];
					if(s0.equalsIgnoreCase(codgen)){
						String s = ocodgen.split("\\.")[1];
						int idx = 0;
						try{
							idx = Integer.parseInt(s);
							Object innernode = intlzrs.get(idx-1);
							addVariableType(getVariableReferenceTypeFromNode(innernode, value, variableTypes), variableTypes);
						}catch(Exception e){
							
						}
					}
				}
			}
			
			// dotOcodgen is the name without its last member, so for ocodgen s.k an assignment s =
			// {k: v} also counts, with afterdotOcodgen k selecting the struct entry.
			String dotOcodgen = "";
			String afterdotOcodgen = "";
			if(ocodgen.contains(".")){
				dotOcodgen = ocodgen.substring(0, ocodgen.lastIndexOf("."));
				afterdotOcodgen = ocodgen.substring(ocodgen.lastIndexOf(".") + 1, ocodgen.length());
			}
			if(ocodgen.equalsIgnoreCase(codgen) || (dotOcodgen.equalsIgnoreCase(codgen) && value instanceof ASTStructInitializer)){
				
				if (value instanceof ASTliteral) {
					Vector tokens = ((ASTliteral) value).tokens;
					VariableType type = null;
					VariableType currentvulnerableNode = new VariableType();
					currentvulnerableNode.setType("constant");
					for (int i = 0; i < tokens.size(); i++) {
						Object t = tokens.get(i);
						// A literal that is a single String token is a constant carrying that
						// text.
						if(tokens.size() == 1 && t instanceof String){
							VariableType itype = new VariableType();
							itype.setType("constant");
							itype.setValue((String)t);
							addVariableType(itype, variableTypes);
							return;
						}
						
						// Otherwise the literal is an interpolated string, and each part is
						// resolved into its own list so parts do not mix.
						ArrayList<VariableType> ivariableTypes = new ArrayList<VariableType>();
						if (t instanceof ASTsimpleVariableReference) {
							String iocodgen = ((ASTsimpleVariableReference) t).getCodegenVariableName();
							// A part that refers to the variable itself, as in x = "#x# more", is
							// skipped when findings already exist and otherwise makes the result
							// variablenotfound.
							if (codgen.equalsIgnoreCase(iocodgen)) {
								// no multiple assignment to same var
								// condition
								if (variableTypes.size() > 0)
									continue;
								else {
									VariableType itype = new VariableType();
									itype.setType("variablenotfound");
									addVariableType(itype, variableTypes);
									return;
								}
		
							}
							getType(t, codgen, inode, ivariableTypes);
						} else
							getType(t, codgen, inode, ivariableTypes);
						if(null!=type && tokens.size()==1){
							addVariableType(node, codgen, type);
							addVariableType(type, variableTypes);
						}
						// A part that resolves to nothing makes the whole value variablenotfound.
						if(ivariableTypes.size()==0){
							currentvulnerableNode = new VariableType();
							currentvulnerableNode.setType("variablenotfound");
							addVariableType(currentvulnerableNode, variableTypes);
							return;
						}
						// No need to go for subsequent scopes
						if (isVulnerableXssType(
								ivariableTypes.get(ivariableTypes.size() - 1),
								node)) {
							currentvulnerableNode =ivariableTypes.get(ivariableTypes.size() - 1);
							boolean hasCfqueryparam = false;
							if(null != currentvulnerableNode && isVulnerableXssType(currentvulnerableNode, null)){
								// The look-back moves from the nearest earlier part toward the
								// start, passes over parts that are not such constants, and gives
								// up at the first part that resolves to nothing.
								if(i>0)
									for(int j=i-1;j>=0;j--){
										ArrayList<VariableType> iivariableTypes = new ArrayList<VariableType>();
										getType(tokens.get(j), codgen, node, iivariableTypes);
										if(iivariableTypes.size()>0){
											VariableType previousToken = iivariableTypes.get(iivariableTypes.size()-1);
											if(isConstantType(previousToken)){
												String pvalue = previousToken.getValue();
												if(pvalue.toLowerCase().contains("cfqueryparam")){
													hasCfqueryparam = true;
													// The excused part leaves the value constant.
													currentvulnerableNode = constantType();
													break;
												}
											}
											
										} else
											break;
									}
								// With no excuse found the token loop ends, and the vulnerable
								// part is added after it.
								if(!hasCfqueryparam)
									break;
							}
							// Reached when a part is vulnerable only in its surroundings, such as
							// an encoder that does not suit an open style or script block; it is
							// added as found.
							if(!hasCfqueryparam){
								addVariableType(currentvulnerableNode, variableTypes);
								return;
							}
								
						}
					
					}
					// If every part passed, this adds constant, or the excused constant left by a
					// cfqueryparam.
					addVariableType(currentvulnerableNode, variableTypes);
					return;
					//Getting type if assigned function.
				} else if (value instanceof ASTruntimeCall) {
					addVariableType(createFunctionType(value, codgen),
							variableTypes);
					return;
				}else if (value instanceof ASTstructureReference && value.getNamedAttribute("STEM") instanceof ASTarrayReference){
					VariableType type = new VariableType();
					type.setType("vulnerable");
					addVariableType(type, variableTypes);
					return;
				}else if (value instanceof ASTStructInitializer) {
					Map struct = ((ASTStructInitializer) value).getInitializers();
					Iterator entries = struct.entrySet().iterator();
					while (entries.hasNext()) {
						Map.Entry thisEntry = (Map.Entry) entries.next();
						Object k =thisEntry.getKey();
						if(k instanceof Token){
							String v=((Token)k).toString();
							if( v.equalsIgnoreCase(afterdotOcodgen)){
								Node structNode = (Node) thisEntry.getValue();
								VariableType type = null;
								if (structNode instanceof ASTliteral) {
									Vector tokens = ((ASTliteral) structNode).tokens;
									Object n=tokens.get(0);
									getType(n, codgen, node, variableTypes);
								} else 
									getType(structNode, codgen, node, variableTypes);
							}
						}
					}
					
				} else if (value instanceof ASToperator){
					// Concatenations and other operators are resolved operand by operand in
					// getTypeFromASTOperator.
					getTypeFromASTOperator((ASToperator)value, codgen, inode, variableTypes);
					
				}else {
					getType(value, codgen, inode, variableTypes);
				}
					 
						
					
			}
			else if (ocodgen.startsWith(codgen.toLowerCase())&& ocodgen.toLowerCase().startsWith("cookie.")) {
				// For cookie names, an assignment to a prefix redirects the lookup: after cookie.c
				// = s, a lookup of cookie.c.k resolves s.k from this statement. Only a dot right
				// after the prefix qualifies, so cookie.cx.k is not matched by cookie.c; errors
				// are printed and ignored.
				try {
					if ((ocodgen.charAt(codgen.length()) == '.')&& (value instanceof ASTsimpleVariableReference)) {
						String newvar = ((ASTsimpleVariableReference) value).getStartToken() + "."
								+ ocodgen.substring(codgen.length() + 1,ocodgen.length());
						getVariableReferenceType(newvar, inode, node, variableTypes);
					}
				}catch(Throwable t) {t.printStackTrace();}
				

			}
		}

	}

	/**
	 * Resolves the operands in order, each into its own list. The first operand whose last typed
	 * entry is XSS-vulnerable is added, relabelled with codgen, and ends the call; if none is,
	 * nothing is added when variableTypesFinal already holds a vulnerable entry, and a constant is
	 * added otherwise. For a & b with only b vulnerable, b's type is added.
	 */
	private static void getTypeFromASTOperator(ASToperator value, String codgen, Node inode, List<VariableType> variableTypesFinal) {
		// Evaluating in operator, Ex: abc + abc1 + abc2..
		for (Node operator : value.getDirectChildren()) {
			List<VariableType> variableTypes = new ArrayList<VariableType>();
			// A self-reference, as in x = x & y, is skipped when findings already exist; otherwise
			// the result is variablenotfound.
			if (operator instanceof ASTsimpleVariableReference) {
				String iocodgen = ((ASTsimpleVariableReference) operator).getCodegenVariableName();
				if (codgen.equalsIgnoreCase(iocodgen)) {
					if (variableTypesFinal.size() > 0)
						continue;
					else {
						VariableType type = new VariableType();
						type.setType("variablenotfound");
						addVariableType(type, variableTypesFinal);
						return;
					}
				}
				getType(operator, codgen, inode, variableTypes);
			} else
				getType(operator, codgen, inode, variableTypes);
			
			// An operand with no typed entry leaves finaltype untyped, and isVulnerableType counts
			// an untyped value as vulnerable, so an unresolved operand marks the expression.
			VariableType finaltype = new VariableType();
			for (VariableType itype : variableTypes) {
				if (itype != null && itype.getType() != null)
					finaltype = itype;
			}
			if (isVulnerableXssType(finaltype, inode)) {
				finaltype.setValue(codgen);
				addVariableType(finaltype,	variableTypesFinal);
				return;
			}
			
		}
		
		// An earlier vulnerable finding for this variable is kept rather than hidden by a new
		// constant.
		for (VariableType vt : variableTypesFinal) {
			if (isVulnerableXssType(vt, inode))
				return;
		}
		
		// Every operand was clean, so the expression is constant.
		addVariableType(constantType(), variableTypesFinal);
		return;
	}

	private static boolean isConditionLogic(Node node) {
		if(node.getStartToken() != null){
			String nodestr = node.getStartToken().toString();
			if(SecurityAnalyzerConstants.LOGIC_NODES.contains(nodestr)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the text only for a literal of exactly one String token; interpolated or non-text
	 * literals give null.
	 */
	private static String getAstliteralValue(ASTliteral node) {
		Vector tokens = node.tokens;
		if(tokens.size()>1)
			return null;
		for(int i=0;i<tokens.size();i++){
			Object t = tokens.get(i);
			if(t instanceof String){
				return (String) t;
			}
		}
		return null;
	}

	/**
	 * Parses the template of a cfinclude and returns its root. Only a literal of at most one token
	 * supplies the path; otherwise the path stays as initialised.
	 */
	private static ASTstart getIncludedFileRoot(ASTcftag cftag) {
		Node importnode = cftag.getNamedAttribute("template");
		String importpath = "";
		if (importnode instanceof ASTliteral) {
			Vector tokens = ((ASTliteral) importnode).tokens;
			if (tokens.size() > 1)
				return null;
			for (int i = 0; i < tokens.size(); i++) {
				Object t = tokens.get(i);
				if (t instanceof String) {
					importpath = (String) t;
				}
			}
		}
		FusionContext current = FusionContext.getCurrent();
		// The template is looked for next to the current page, as pagePath/../template, and
		// otherwise mapped through getRealPath.
		if(!new File((FusionContext.getCurrent().getPagePath()+"/../" +importpath)).exists()){
			importpath = FusionContext.getCurrent().getRealPath(importpath);
		}else{
			importpath = (FusionContext.getCurrent().getPagePath()+"/../"+importpath);
		}
		// A dummy context for the included file is installed around the parse, and the previous
		// context is restored afterwards; an IOException is logged as a warning and yields null.
		FusionContext.setCurrent(SecurityAnalyzerUtils.getDummyFusionContext(new File((FusionContext.getCurrent().getPagePath()+"/../"+importpath)).getAbsolutePath()));
		ASTstart root = null;
		try {
			root = new NeoTranslator(FusionContext.getCurrent().application)
					.translateToASTNode(new File(importpath).getAbsolutePath());
		} catch (IOException e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}
		FusionContext.setCurrent(current);
		return root;
	}

	
	/**
	 * Returns the user name of the nearest ASTfunctionDefinition above the node, checking
	 * ancestors from the grandparent upward and stopping at ASTstart; gives null when none is
	 * found or the node is null.
	 */
	private static String getFunctionnameOfArgument(Node cftag) {
		if (null == cftag) {
			return null;
		}
		Node functionnode = cftag.jjtGetParent();
		String funcname = null;
		while ((functionnode) != null && !(functionnode instanceof ASTstart)) {
			functionnode = functionnode.jjtGetParent();
			if (functionnode instanceof ASTfunctionDefinition) {
				funcname = ((ASTfunctionDefinition) functionnode).getUserName();
				break;
			}
		}
		return funcname;
	}

	/**
	 * Builds the type declared by a cfparam or cfargument for ocodgen. A missing or non-literal
	 * type attribute gives cfparaminvalid, an allowed type keeps its text as written, and any
	 * other gives cfparaminvalid; a non-matching name, or a type whose first token is not a
	 * String, leaves the type null so the entry is dropped.
	 */
	private static VariableType getTypeFromCfparamTypeTags(Node varnode, Node typenode, String ocodgen) {
		VariableType vtype = new VariableType();
		if (varnode instanceof ASTliteral) {
			Vector tokens = ((ASTliteral) varnode).tokens;
			for (int i = 0; i < tokens.size(); i++) {
				Object t = tokens.get(i);
				if (t instanceof String) {
					String var = (String) t;
					// The name matches as written or with an arguments. prefix, so name="id"
					// matches both id and arguments.id.
					if (var.equalsIgnoreCase(ocodgen) || ("arguments." + var).equalsIgnoreCase(ocodgen)) {
						vtype.setValue(ocodgen);
						if (typenode == null || !(typenode instanceof ASTliteral)) {
							vtype.setType("cfparaminvalid");
							return vtype;
						}
						Object type = ((ASTliteral) typenode).tokens.get(0);
						if (type instanceof String) {
							String typestr = (String) type;
							if (Arrays.asList(SecurityAnalyzerConstants.PARAM_TYPES_ALLOWED).contains(typestr.toLowerCase()))
								vtype.setType(typestr);
							else
								vtype.setType("cfparaminvalid");
							return vtype;
						}
					}
				}
			}
		}
		return vtype;
	}
	/**
	 * Resolves one operand t for variable codgen and appends what it finds. References resolve
	 * through getVariableReferenceType, which also appends its own findings to the same list;
	 * strings are constants, calls go through createFunctionType, operators are delegated, and any
	 * other node is vulnerable.
	 */
	private static void getType(Object t , String codgen, Node node, List<VariableType> variableTypes){
		VariableType type = new VariableType();
		type.setValue(codgen);

		if (t instanceof ASTsimpleVariableReference) {
			String iocodgen = ((ASTsimpleVariableReference) t).getCodegenVariableName();
			// A self-reference repeats the latest finding, or gives variablenotfound when there is
			// none yet.
			if (codgen.equalsIgnoreCase(iocodgen)) {
				// no multiple assignment to same var condition
				if (variableTypes.size() > 0)
					addVariableType(variableTypes.get(variableTypes.size() - 1), variableTypes);
				else {
					type.setType("variablenotfound");
					addVariableType(type, variableTypes);
				}
				return;
			}
			type =  getVariableReferenceType(iocodgen, node, variableTypes);
		} else if (t instanceof ASTstructureReference) {
			ASTstructureReference s = (ASTstructureReference) t;
			String iocodgen = getVariablenameFromStruct(s);
			// A struct member that refers to the assigned name itself adds nothing.
			if (codgen.equalsIgnoreCase(iocodgen))
				return;
			 type =  getVariableReferenceType(iocodgen, node, variableTypes);
		} else if (t instanceof ASTarrayReference) {
			ASTarrayReference s = (ASTarrayReference) t;
			String iocodgen = getVariablenameFromArray(s);
			type =  getVariableReferenceType(iocodgen, node, variableTypes);
		} else if (t instanceof String) {
			type.setType("constant");
			type.setValue((String) t);
		}else if (t instanceof ASTruntimeCall) {
			type = createFunctionType(t,codgen);
		} 
		else if (t instanceof ASTliteral) {
			// The first token is resolved recursively and appends its own entries.
			Vector tokens = ((ASTliteral) t).tokens;
			// only the first token is inspected
			if (tokens.size() > 0) {
				Object token = tokens.get(0);
				getType(token, codgen, node, variableTypes);
			}
		} 
		else if (t instanceof ASToperator) {
			getTypeFromASTOperator((ASToperator)t, codgen, node, variableTypes);
			
		} 
		else
			type.setType("vulnerable");
		
		// In the literal and operator branches, type never receives a type, so this add is dropped
		// and only the nested call's entries remain.
		addVariableType(type, variableTypes);
	}

	/**
	 * Types a call as function by default and then checks the parameters in turn until one marks
	 * it functionwithvulnerableparam. Passing var itself or a nested call sets that at once; for
	 * inbuilt functions, a non-operator argument that resolves as vulnerable sets it. A user
	 * function with plain arguments stays function, and the value is always the function name.
	 */
	private static VariableType createFunctionType(Object t,String var) {
		VariableType type = new VariableType();
		type.setType("function");
		ASTruntimeCall func = (ASTruntimeCall) t;
		ASTfuncparams funcparams = func.getParameters();

		for (Node param : funcparams.getDirectChildren()) {
			if (var.equalsIgnoreCase(getVariableReferenceNameFromNode(param))) {
				type.setType("functionwithvulnerableparam");
				break;
			} else if(param instanceof ASTruntimeCall){
				type.setType("functionwithvulnerableparam");
				break;
			} else if (isInbuiltSafeMethod(func.getFunctionName())) {
				List<VariableType> variableTypes = new ArrayList<VariableType>();
				VariableType argtype = null;
				if(!(param instanceof ASToperator) )
					argtype = getVariableReferenceTypeFromNode(param,variableTypes);
				if (null != argtype && isVulnerableType(argtype)) {
					type.setType("functionwithvulnerableparam");
					break;
				}
			} else if (isInbuiltMethod(func.getFunctionName())) {
				// The first vulnerable argument ends the scan; while none is found, the call stays
				// functioninbuilt.
				List<VariableType> variableTypes = new ArrayList<VariableType>();
				VariableType argtype = null;
				if(!(param instanceof ASToperator) )
					argtype = getVariableReferenceTypeFromNode(param,variableTypes);
				if (null != argtype && isVulnerableType(argtype)) {
					type.setType("functionwithvulnerableparam");
					break;
				} else
					type.setType("functioninbuilt");
			}

		}
		type.setValue(func.getFunctionName());
		return type;

	}

	/**
	 * Used where no assigned variable is known, so only nested calls and the argument checks of
	 * inbuilt functions can raise the type.
	 */
	private static VariableType createFunctionType(Object t) {
		return createFunctionType(t,"");
	}

	/**
	 * Builds a dotted name from the stem and the keys: a.b.c for a.b.c, and arr.2.k when the stem
	 * is arr[2]; any other kind of stem leaves the leading part empty.
	 */
	private static String getVariablenameFromStruct(ASTstructureReference s) {
		Node stem = s.getNamedAttribute("STEM");
		String codgen  = "";
		if (stem instanceof ASTsimpleVariableReference)
			codgen = ((ASTsimpleVariableReference) stem).getCodegenVariableName();
		if (stem instanceof ASTarrayReference)
			codgen =getVariablenameFromArray((ASTarrayReference)stem);
		for (String key : s.getStructureKeys()) {
			codgen = codgen + "." + key;
		}
		return codgen;
	}
	/**
	 * Builds stem.index, such as arr.2 for arr[2] or arr.i for arr[i], which is the a.N form the
	 * array-initializer lookup parses. Only INDEX0 is read, and for a literal index the last
	 * String token is used.
	 */
	private static String getVariablenameFromArray(ASTarrayReference s) {
		Node stem = s.getNamedAttribute("STEM");
		String codgen  = "";
		if(stem instanceof ASTstructureReference)
			codgen = getVariablenameFromStruct((ASTstructureReference) stem);
		else if(stem instanceof ASTsimpleVariableReference){
			codgen = ((ASTsimpleVariableReference) stem).getCodegenVariableName();
		}
		
		Node index = s.getNamedAttribute("INDEX0");
		String indexstr = "";
		if (index instanceof ASTliteral) {
			Vector tokens = ((ASTliteral) index).tokens;
			for (int i = 0; i < tokens.size(); i++) {
				Object t = tokens.get(i);
				if (t instanceof String) {
					indexstr = (String) t;
				}
			}
		}
		else if (index instanceof ASTsimpleVariableReference){
			indexstr = ((ASTsimpleVariableReference) index).getCodegenVariableName();
		}
		codgen = codgen+"."+indexstr;
		return codgen;
	}

	/**
	 * Clears only the per-file type cache; the Application file caches keep their entries.
	 */
	public static void resetVariables(){
		VARIABLESTYPEMAP.clear();
	}
	
	/**
	 * Checks that the named boolean attribute of a tag is present and true, reporting each problem
	 * and each valid or invalid outcome to validator under key.
	 */
	public static void checkBooleanAttribute(String key, TagNode node, CFMLSecurityAnalyzerValidator validator, String attribute, String vulnerabilityType){
		Node httponlyattr = node.getNamedAttribute(attribute);
		// A missing attribute is reported at the tag with the AttribNotGiven message and recorded
		// as invalid.
		if(null == httponlyattr){
			validator.collectValidationResult(key,attribute + " " + RB.getString(RulesCommon.class, "AttribNotGiven"),null,
					vulnerabilityType,node);
			validator.collectInvalidValidationResult(key,false, node);
		}
		else if(httponlyattr instanceof ASTliteral){
			Vector tokens = ((ASTliteral) httponlyattr).tokens;
			String var = null;
			for(int i=0;i<tokens.size();i++){
				Object t = tokens.get(i);
				VariableType nodetype = null;
				// Variable parts must resolve to constants before their value is checked; any
				// other type is reported as ValueNotPresent, with function results lowered to
				// warning. The lowered level stays in vulnerabilityType for the remaining tokens.
				if ((t instanceof ASTsimpleVariableReference) || (t instanceof ASTstructureReference)) {
					List<VariableType> variableTypes = new ArrayList<VariableType>();
					nodetype = getVariableReferenceTypeFromNode(t, variableTypes);
					if(nodetype.getType().equals("constant"))
						var = nodetype.getValue();
					else{
						if(RulesCommon.isFunctionType(nodetype)){
							vulnerabilityType = "warning";
						}
						validator.collectValidationResult(key,attribute + " " + RB.getString(RulesCommon.class, "ValueNotPresent"),nodetype,
								vulnerabilityType,httponlyattr);
						validator.collectInvalidValidationResult(key,false, httponlyattr);
					}

				} else if (t instanceof ASTruntimeCall) {
					// A direct call is reported only as a warning and is recorded neither as valid
					// nor as invalid.
					validator.collectValidationResult(key,attribute + " " + RB.getString(RulesCommon.class, "ValueNotPresent"),nodetype,
							"warning",httponlyattr);
				}
				if (t instanceof String) {
					var = (String) t;
				}
				// var keeps the last constant seen, so once set it is judged again on every later
				// token. A value that Cast._boolean reads as false is reported as AttribFalse and
				// recorded as invalid; a true value is recorded as valid.
				if (null != var) {
					if (!Cast._boolean(var)){
						validator.collectValidationResult(key,attribute + " " + RB.getString(RulesCommon.class, "AttribFalse"),nodetype,
								vulnerabilityType,httponlyattr);
						validator.collectInvalidValidationResult(key,false, httponlyattr);
					} 
					else{
						validator.collectInvalidValidationResult(key,true, httponlyattr);
					}
				}
			}
		}
	}
	
	/**
	 * Parsed Application file roots and resolved variable types, keyed by the file's absolute
	 * path; both are static, and resetVariables does not clear them.
	 */
	static Map<String, Node> ApplicationcfcsNodeMap = new HashMap<String, Node>();
	static Map<String, Map<String, VariableType>> ApplicationcfcsVariableMap = new HashMap<String, Map<String,VariableType>>();
	/**
	 * Looks for the variable in Application.cfc, or in Application.cfm when no .cfc exists, inside
	 * path, and climbs to parent paths until it is found. Results are cached per file and
	 * variable, and parsed trees are reused.
	 */
	private static VariableType getVariableTypeFromApplicationcfcs(String variablename, String path) {
		File filepath = new File(path + File.separator + "Application.cfc");
		if(!filepath.exists())
			filepath = new File(path +  File.separator + "Application.cfm");
		VariableType type = new VariableType();
		type.setValue(variablename);
		boolean found  = false;
		Map<String, VariableType> map = ApplicationcfcsVariableMap.get(filepath.getAbsolutePath());
		if(null == map){
			map = new HashMap<String, VariableType>();
			ApplicationcfcsVariableMap.put(filepath.getAbsolutePath(), map);
		}
		// A cached typed result is returned without a walk; otherwise the tree is walked and its
		// last typed entry wins.
		if (new File(path).exists() && filepath.exists()) {
			if (map.get(variablename) !=null && map.get(variablename).getType() != null) {
				return map.get(variablename);
			}
			// The current FusionContext is replaced here and restored after parsing.
			FusionContext current = FusionContext.getCurrent();
			FusionContext.setCurrent(SecurityAnalyzerUtils.getDummyFusionContext(filepath.getAbsolutePath()));
			try {
				String abspath  = filepath.getAbsolutePath();
				Node root = ApplicationcfcsNodeMap.get(abspath);
				if(null == root){
					root =  new NeoTranslator(FusionContext.getCurrent().application).translateToASTNode(abspath);
					ApplicationcfcsNodeMap.put(abspath, root);
				}
				List<VariableType> variableTypes = new ArrayList<VariableType>();
				// With no current node, nothing is ever reached and every function body is
				// skipped, so the file's top-level and included definitions are what count.
				_getVariableReferenceType(root, variablename, null, false,variableTypes);
				if(variableTypes.size()>0){
					for (VariableType itype : variableTypes) {
						if(itype!=null && itype.getType()!=null)
							type=itype;
					}
					if(type!= null && type.getType() != null)
						found = true;
					// The entry is written only when something was found, so a miss is walked
					// again on the next call.
					map.put(variablename, type);
				}
			} catch (IOException e) {
			 	SecurityAnalyzerUtils.logException(e, "warning");
			} finally {
				FusionContext.setCurrent(current);
			}
		}
		// On a miss, backslashes become slashes, the last '/'-separated segment is cut off, and
		// the search repeats: /srv/app/sub, then /srv/app, then /srv, and so on up. It stops once
		// the path splits into fewer than two parts.
		if (!found){
			path = path.replace("\\", "/");
			String[] splits = path.split("/");
			if (splits.length < 2)
				return type;
			path = path.substring(0, path.lastIndexOf("/"));
			return getVariableTypeFromApplicationcfcs(variablename, path);
		}
		return type;
	}

}
