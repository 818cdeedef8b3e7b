/*
 * Decides whether an application name is set, either by a non-blank constant or function-valued
 * this.name in script or by a cfapplication tag with a name attribute at any depth. validate(Node)
 * returns true when neither is found. The validator overloads remove any pending unnamedapp result
 * and set the shared SecurityAnalyzerServlet.isUnnamed to false once a name is seen. The script
 * overload does nothing while that flag is already false.
 */
package coldfusion.securityanalyzer.rules;

import coldfusion.compiler.ASTcfscriptStatement;
import coldfusion.compiler.ASTcftag;
import coldfusion.compiler.Node;
import coldfusion.compiler.TagNode;
import coldfusion.securityanalyzer.CFMLSecurityAnalyzerValidator;
import coldfusion.securityanalyzer.SecurityAnalyzerServlet;

import java.util.ArrayList;
import java.util.List;

/**
 * An application name should be specified using <cfapplication> or specified in this.name
 */

public class UnnamedappRule 
{
	/**
	 * Returns true, a flaw, unless a name is found. The last collected this.name assignment
	 * decides, so this.name = "" leaves the flaw set and the tag search runs.
	 */
	public static boolean validate(Node root) 
	{
		ArrayList<VariableType> variableTypes = new ArrayList<>();
		RulesCommon.getVariableReferenceTypeFromCfscriptstatement(root, "this.name", root, variableTypes);

		boolean flaw = true;
		VariableType type = null;
		if (variableTypes.size() > 0)
		{
			type = variableTypes.get(variableTypes.size() - 1);
		}
		if (null != type && null != type.getType()) 
		{
			if (RulesCommon.isConstantType(type) || RulesCommon.isFunctionType(type)) 
			{
				String value = type.getValue();
				if (value.trim().length() > 0) 
				{
					flaw = false;
				}
			}
		}

		if (flaw) 
		{
			List<Node> childs = root.getDirectChildren();
			flaw = _validate(childs);
		}
		
		return flaw;
	}

	/**
	 * Returns false as soon as a cfapplication tag with a name attribute is found at any depth,
	 * and true otherwise, including for an empty list.
	 */
	private static boolean _validate(List<Node> childs) 
	{
		boolean flaw = true;

		for (Node node : childs) 
		{
			if (node instanceof ASTcftag)
			{
				String tagname = ((ASTcftag) node).getTagName();
				if (tagname.equalsIgnoreCase("cfapplication")) 
				{
					Node varnode = node.getNamedAttribute("name");
					if(varnode != null)
					{
						flaw = false;
						break;
					}
				}
			}

			// Every node is descended into, including a cfapplication tag without a name, so that
			// deeper named tags are still found.
			flaw = _validate(node.getAllChildren());

			if (!flaw) 
			{
				break;
			}
		}
		return flaw;
	}

	/**
	 * The shared flag is not checked here first; any named cfapplication tag clears the result,
	 * and an exception ends only this check.
	 */
	public static void validate(TagNode node,CFMLSecurityAnalyzerValidator validator) 
	{
		try 
		{
			String tagname = ((ASTcftag) node).getTagName();
			if (tagname.equalsIgnoreCase("cfapplication")) 
			{
				Node varnode = node.getNamedAttribute("name");
				if(varnode != null)
				{
					validator.removeValidationResultForKey("unnamedapp");
					SecurityAnalyzerServlet.isUnnamed = false;
				}
			}
		} 
		catch (Throwable t) 
		{

		}

	}

	public static void validate(ASTcfscriptStatement node, CFMLSecurityAnalyzerValidator validator) 
	{
		// Once a name has been recorded, script statements are not searched again.
		if (!SecurityAnalyzerServlet.isUnnamed) 
		{
			return;
		}
		
		try 
		{
			boolean flaw = UnnamedappRule.validate(node);
			if (!flaw) 
			{
				validator.removeValidationResultForKey("unnamedapp");
				SecurityAnalyzerServlet.isUnnamed = false;
			}
		} 
		catch (Throwable t) 
		{

		}
	}

}
