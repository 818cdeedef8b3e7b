/*
 * Decides whether a runtime function call in the parsed tree triggers this compatibility issue.
 * isRelated gathers the literal arguments of the call, both positional ones and the literal values
 * inside named arguments. When both an argument name and an argument value are configured, it
 * searches CFPage's public methods for one with the same name (ignoring case) and the same
 * parameter count. It reports a match when that method has a parameter with the configured name
 * and some argument equals the configured value. When either setting is "N/A", every node counts
 * as related.
 */
package coldfusion.tools;

import coldfusion.compiler.ASTfuncparams;
import coldfusion.compiler.ASTliteral;
import coldfusion.compiler.ASTruntimeCall;
import coldfusion.compiler.ASTtagAttribute;
import coldfusion.compiler.Node;
import coldfusion.runtime.CFPage;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.List;

public class FunctionCompatibilityIssue extends CompatibilityIssue {
	/**
	 * Looked up once when the class loads. Parameter.getName gives real names only when the class
	 * files keep them; otherwise it gives names such as "arg0", which would never equal
	 * argumentNames.
	 */
	static Method[] cfpagemethods = CFPage.class.getMethods();
	String argumentNames;
	String argumentValues;
	/**
	 * Marker meaning the issue places no filter on argument names or values.
	 */
	public static final String NA = "N/A";

	public FunctionCompatibilityIssue() {

	}

	public FunctionCompatibilityIssue(String description, String remedy,
			String severity, String featureName, String category, String version, String attributes,
			String attrvalues) {
		super(description, remedy, severity, featureName, category, version);
		this.argumentNames = attributes;
		this.argumentValues = attrvalues;
	}

	public boolean isRelated(Node node){
		boolean isNamedParamCall = false;
		String functionName = "";
		String args = "";
		String argNames = "";
		if (node instanceof ASTruntimeCall) {
			functionName = ((ASTruntimeCall) node).getFunctionName();
		}

		if (this instanceof FunctionCompatibilityIssue) {
			List<Node> functionChilren = node.getAllChildren();
			if (functionChilren.size() > 0) {
				for (Node child : functionChilren) {
					if (child instanceof ASTfuncparams) {
						List<Node> parameterNodes = child.getAllChildren();
						for (Node parameter : parameterNodes) {
							if (parameter instanceof ASTliteral) {
								String arg = ((ASTliteral) parameter).getCombinedString();
								args += arg + ",";
							} else {
								if (parameter instanceof ASTtagAttribute) {
									// Any named argument switches the whole call to named
									// matching, which also compares argument names by position.
									isNamedParamCall = true;
									String paramName = parameter.getStartToken().toString();
									argNames += paramName + ",";
									List<Node> parametersList = ((ASTtagAttribute) parameter).getAllChildren();
									for (Node parameterNode : parametersList) {
										if (parameterNode instanceof ASTliteral) {
											String paramValue = ((ASTliteral)parameterNode).getCombinedString();
											args += paramValue + ",";
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// The trailing comma is cut before splitting, so literals "a" and "b" give "a,b," then
		// "a,b", two parts and argCount 2. With no literals, "".split(",") returns one empty
		// element, so argCount is 1.
		args = args.endsWith(",")?(args.substring(0, args.length()-1)):(args);
		String[] argParts = args.split(",");
		argNames = argNames.endsWith(",")?(argNames.substring(0, argNames.length()-1)):(args);
		String[] argNamesParts = argNames.split(",");
		int argCount = argParts.length;

		if(!this.argumentNames.equals(NA) && !this.argumentValues.equals(NA)){
			if(cfpagemethods.length > 0) {
				for (Method method : cfpagemethods) {
					// Overloads are told apart only by parameter count, which must equal the
					// number of collected literal values.
					if (method.getName().toLowerCase().equals(functionName.toLowerCase()) && argCount == method.getParameterCount()) {
						Parameter[] methodParameters = method.getParameters();
						for (Parameter param : methodParameters) {
							for (int i = 0; i < argParts.length; i++) {
								if(!isNamedParamCall) {
									if (param.getName().toLowerCase().equals(this.argumentNames.toLowerCase()) && this.argumentValues.toLowerCase().equals(argParts[i].toLowerCase())) {
										return true;
									}
								} else {
									if(param.getName().toLowerCase().equals(this.argumentNames.toLowerCase()) && this.argumentValues.toLowerCase().equals(argParts[i].toLowerCase()) && i < argNamesParts.length && param.getName().toLowerCase().equals(argNamesParts[i])) {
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

		// Reached only when a setting is "N/A", so such an issue applies to every call it is asked
		// about.
		return true;
	}
}
