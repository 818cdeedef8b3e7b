/*
 * Flags output of values that may carry script into a page. For tags in XSS_PRONE_TAGS that sit
 * inside no other such tag and give no accepted encodefor, all descendants are walked. Each output
 * expression found is resolved to a VariableType and reported as an error or warning, under a
 * separate htmltopdfxss key inside cfhtmltopdf. writeoutput calls are checked unless a second
 * argument names an accepted encoding, and operator trees are walked down to each operand.
 */
package coldfusion.securityanalyzer.rules;

import coldfusion.compiler.ASTStructInitializer;
import coldfusion.compiler.ASTevalcfoutput;
import coldfusion.compiler.ASTfuncparams;
import coldfusion.compiler.ASTliteral;
import coldfusion.compiler.ASToperator;
import coldfusion.compiler.ASTsimpleVariableReference;
import coldfusion.compiler.ASTstart;
import coldfusion.compiler.Node;
import coldfusion.compiler.TagNode;
import coldfusion.compiler.Token;
import coldfusion.securityanalyzer.CFMLSecurityAnalyzerValidator;
import coldfusion.securityanalyzer.SecurityAnalyzerConstants;
import coldfusion.util.RB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XssRule 
{

	public static void validate(TagNode node, CFMLSecurityAnalyzerValidator validator) 
	{
		String tagname = node.getTagName();
		// The tag name is lower-cased before lookup, so matching ignores case when the set holds
		// lower-case entries.
		if (SecurityAnalyzerConstants.XSS_PRONE_TAGS.contains(tagname.toLowerCase())) 
		{
			// Only the outermost XSS-prone tag is validated; its recursive walk already covers
			// nested tags, so their output is not visited twice.
			if (!isChildOfOtherXssproneTag(node)) 
			{
				_validateXss(node, validator);
			}
		}
	}

	private static boolean isChildOfOtherXssproneTag(TagNode node) 
	{

		Node parent = node.jjtGetParent();
		// Climbs parent links until the ASTstart root is reached.
		while (!(parent instanceof ASTstart)) 
		{
			if (parent instanceof TagNode) 
			{
				String tagname = ((TagNode) parent).getTagName();
				if (SecurityAnalyzerConstants.XSS_PRONE_TAGS.contains(tagname.toLowerCase())) 
				{
					return true;
				}
			}
			parent = parent.jjtGetParent();
		}
		return false;
	}

	/**
	 * Encoding names accepted as making output safe, compared against lower-cased values.
	 */
	private static String[] allowedEncodeValues = { "url", "css", "javascript", "xml", "html", "htmlattribute", "xmlattribute", "ldap", "xpath", "dn" };

	private static void _validateXss(Node node, CFMLSecurityAnalyzerValidator validator) 
	{
		// This also runs at each recursion level, so an accepted encodefor on a nested node stops
		// the walk below that node.
		boolean encodeFor = checkEncodeFor(node);

		if (encodeFor) 
		{
			return;
		}

		if (node instanceof TagNode) 
		{
			String tagname = ((TagNode) node).getTagName();
			// cfquery bodies are skipped here even when nested inside an XSS-prone tag.
			if ("cfquery".equalsIgnoreCase(tagname)) 
			{
				return;
			}
		}

		List<Node> children = node.getAllChildren();

		for (Node n : children) 
		{
			try 
			{
				// Non-output nodes are recursed into; output expressions are the leaves of this
				// walk.
				if (!(n instanceof ASTevalcfoutput)) 
				{
					_validateXss(n, validator);
					continue;
				}
				
				VariableType type = RulesCommon.getVariableReferenceTypeFromNode(n);
				collectXssError(type, n, validator, true);
				// Outside testing, each output expression also gets a passing xss entry and the
				// loop continues; any finding from collectXssError is recorded either way.
				if (!validator.isTesting()) 
				{
					validator.collectInvalidValidationResult("xss", true, n);
					continue;
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				continue;
			}
			// when testing, stop after the first output expression
			break;
		}
	}

	/**
	 * Accepts encoding given by an encodefor literal or by a struct whose type or encodefor key
	 * holds a literal; in a struct, the last matching key decides. When an attributecollection is
	 * present, its result replaces the encodefor result.
	 */
	private static boolean checkEncodeFor(Node node) 
	{
		boolean encodeFor = false;
		Node encodeForNode = node.getNamedAttribute("encodefor");
		if (encodeForNode != null) 
		{
			if (encodeForNode instanceof ASTliteral) 
			{
				encodeFor = checkAstLiteral((ASTliteral) encodeForNode, node, allowedEncodeValues, "type");

			} 
			else if (encodeForNode instanceof ASTStructInitializer) 
			{
				ASTStructInitializer struct = (ASTStructInitializer) encodeForNode;
				Map map = struct.getInitializers();
				Set keys = map.keySet();

				for (Object key : keys) 
				{
					if (key instanceof Token) 
					{
						String k = ((Token) key).image;
						if (k.equalsIgnoreCase("type") || k.equalsIgnoreCase("encodefor")) 
						{
							Object val = map.get(key);
							if (val instanceof ASTliteral) 
							{
								encodeFor = checkAstLiteral((ASTliteral) val, node, allowedEncodeValues, "");
							}
						}

					}
				}

			}
		}
		encodeForNode = node.getNamedAttribute("attributecollection");
		if (encodeForNode != null) 
		{
			encodeFor = checkAstLiteral((ASTliteral) encodeForNode, node, allowedEncodeValues, "encodefor");
		}
		return encodeFor;

	}

	/**
	 * Only the first token is read. A string is matched directly, so "HTML" becomes html and is
	 * accepted, while a variable reference is resolved as name.attr from Application.cfc or the
	 * current file.
	 */
	private static boolean checkAstLiteral(ASTliteral encodeForNode, Node node, String values[], String attr) 
	{
		boolean encodeFor = false;
		Object val = encodeForNode.tokens.get(0);
		if (val instanceof ASTsimpleVariableReference) 
		{
			String c = ((ASTsimpleVariableReference) val).getCodegenVariableName();
			// For struct values attr is empty, so the lookup key ends with a bare dot.
			VariableType v = RulesCommon.getVariableTypeFromAppcfcsOrCurrentfile(c + "." + attr, encodeForNode, node, new ArrayList<>());
			if (Arrays.asList(values).contains(v.getValue().toLowerCase())) 
			{
				encodeFor = true;
			}

		} 
		else if (val instanceof String) 
		{
			if (Arrays.asList(values).contains(((String) val).toLowerCase())) 
			{
				encodeFor = true;
			}
		}
		return encodeFor;
	}

	/**
	 * With nullIsError, an unresolved type becomes variablenotfound and is judged like any other;
	 * without it, nothing is reported. A function type not in paramDependentInbuiltMethodsList
	 * gives a warning, with its own message for HTMLEditFormat and xmlformat; every other type
	 * gives an error.
	 */
	private static void collectXssError(VariableType type, Node n, CFMLSecurityAnalyzerValidator validator, boolean nullIsError) 
	{
		if (null == type) 
		{
			if (nullIsError) 
			{
				type = new VariableType();
				type.setType("variablenotfound");
			} 
			else 
			{
				return;
			}
		}
		
		if (RulesCommon.isVulnerableXssType(type, n)) 
		{
			validator.collectInvalidValidationResult("xss", false, n);

			if (isChildOfHtmltopdf(n)) 
			{
				validator.collectValidationResult("htmltopdfxss", SecurityAnalyzerConstants.HTMLTOPDFXSSATTACKSTARTMESSAGE, type, "warning", n);
			} 
			else 
			{
				if (RulesCommon.isFunctionType(type) && !RulesCommon.paramDependentInbuiltMethodsList.contains(type.getValue().toLowerCase())) 
				{
					if (type.getValue().equalsIgnoreCase("HTMLEditFormat") || type.getValue().equalsIgnoreCase("xmlformat"))
					{
						validator.collectValidationResult("xss", RB.getString(XssRule.class, "HTMLEditFormat"), type, "warning", n);
					} 
					else 
					{
						validator.collectValidationResult("xss", SecurityAnalyzerConstants.XSSATTACKSTARTMESSAGE, type, "warning", n);
					}
				} 
				else 
				{
					validator.collectValidationResult("xss", SecurityAnalyzerConstants.XSSATTACKSTARTMESSAGE, type, "error", n);
				}
			}
		}
	}

	private static boolean isChildOfHtmltopdf(Node n) 
	{
		Node parent = n.jjtGetParent();
		while (!(parent instanceof ASTstart)) 
		{
			if (parent instanceof TagNode) 
			{
				String tagname = ((TagNode) parent).getTagName();
				if ("cfhtmltopdf".equalsIgnoreCase(tagname)) 
				{
					return true;
				}
			}
			parent = parent.jjtGetParent();
		}
		return false;
	}

	/**
	 * Only writeoutput calls, in any case, are checked; a second argument whose value is an
	 * accepted encoding name skips the check.
	 */
	public static void validate(ASTfuncparams node, CFMLSecurityAnalyzerValidator validator) 
	{
		String funcname = node.getFunctionName();

		if (funcname.equalsIgnoreCase("writeoutput")) 
		{

			if (node.getAllChildren().size() == 2) 
			{
				VariableType type = RulesCommon.getVariableReferenceTypeFromNode(node.getAllChildren().get(1));
				if (Arrays.asList(allowedEncodeValues).contains(type.getValue().toLowerCase())) 
				{
					return;
				}
			}
			Node child = node.getAllChildren().get(0);
			if (child instanceof ASToperator) 
			{
				_validate((ASToperator) child, validator);
			} 
			else 
			{
				// A single argument's finding is recorded on the call node, whereas operands
				// inside an operator tree are recorded on the operand itself.
				collectXssError(RulesCommon.getVariableReferenceTypeFromNode(child), node, validator, false);
			}
		}

	}

	/**
	 * Recursively visits each operand, so "a" & x & y reaches the literal, x and y separately,
	 * with unresolved types ignored.
	 */
	private static void _validate(ASToperator child, CFMLSecurityAnalyzerValidator validator) 
	{
		List<Node> childs = child.getDirectChildren();

		for (Node n : childs) 
		{
			if (n instanceof ASToperator) 
			{
				_validate((ASToperator) n, validator);
			} 
			else 
			{
				collectXssError(RulesCommon.getVariableReferenceTypeFromNode(n), n, validator, false);
			}
		}
	}
}
