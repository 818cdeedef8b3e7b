/*
 * Normalizes identifier names for the compiler and reads two component attributes, "client" and
 * "staticSupport", by evaluating their expression nodes at compile time. Names keep their case
 * only inside client code while caseSensitive is set; otherwise they are upper-cased, and function
 * names follow the same split between user name and code-generation name.
 */
package coldfusion.compiler;

import coldfusion.runtime.Cast;

import java.util.HashMap;
import java.util.Map;

public class CompilerUtil {

	/**
	 * Package-wide switch; when false, client code gets upper-cased names too.
	 */
	static boolean caseSensitive = true;

	public static String processParamName(String name, boolean withinCFClient) {
		return processName(name, withinCFClient);
	}
	
	public static String processPropertyName(String name, boolean withinCFClient) {
		return processName(name, withinCFClient);
	}
	
	/**
	 * Example: "myVar" becomes "MYVAR" outside client code and stays "myVar" inside it.
	 */
	public static String processName(String name, boolean withinCFClient) {
		if (withinCFClient && caseSensitive) {
			return name;
		}
		else {
			return name.toUpperCase();
		}
	}

	public static String getFunctionName(ASTfunctionDefinition node) {
		if (node.parser != null && node.parser.isWithinCFClient()) {
			return node.getUserName();
		} else {
			return node.getCodeGenName();
		}
	}

	/**
	 * Returns false when either argument is null or the map has no "client" entry; otherwise the
	 * attribute's expression is evaluated and cast to boolean.
	 */
	public static boolean isClientCFC(ASTstart startNode,
			ASTexprlist attributeList) {
		if (startNode != null && attributeList != null) {
			Map attrMap = new HashMap();
			attributeList.populateMap(attrMap);
			Node clientAttribute = (Node) attrMap.get("client");
			if (clientAttribute != null) {
				Object value = EvaluateEngine
						.evaluateNode((ExprNode) clientAttribute);
				return Cast._boolean(value, false);
			}
		}
		return false;
	}
	
	/**
	 * Unlike isClientCFC this defaults to true: static support stays on unless a staticSupport
	 * attribute, matched ignoring case, evaluates otherwise. The first matching attribute decides,
	 * and every non-null child is cast to ASTtagAttribute.
	 */
	public static boolean supportStatic(ASTstart startNode, ASTexprlist attributeList) {
		if (startNode != null && attributeList != null) {
			for (int i = 0; attributeList.children != null && i < attributeList.children.length; i++) { 
				if (attributeList.children[i] != null) {
					ASTtagAttribute n = (ASTtagAttribute) attributeList.children[i];
					if (n != null && n.getName().equalsIgnoreCase("staticSupport")) {
						Node clientAttribute = n.getValueNode();
						if (clientAttribute != null) {
							Object value = EvaluateEngine.evaluateNode((ExprNode) clientAttribute);
							return Cast._boolean(value, false);
						}
					}
				}
			}				
		}
		return true;
	}

}
