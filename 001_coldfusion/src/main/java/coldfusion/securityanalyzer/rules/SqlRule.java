/*
 * Checks cfquery tag bodies and queryexecute, ormexecutequery and setsql calls for SQL text that
 * includes variable data. For a cfquery, the direct children are walked in order, and text that
 * leaves a value slot open makes the next child subject to a check. That child must be a
 * cfqueryparam tag or a reference that is not vulnerable. Output expressions and nested script
 * statements are checked wherever they appear, and dbtype query bodies are skipped entirely. Each
 * finding marks the node invalid, with function-typed values reported as warnings and others as
 * errors.
 */
package coldfusion.securityanalyzer.rules;

import coldfusion.compiler.ASTcfscriptStatement;
import coldfusion.compiler.ASTcftag;
import coldfusion.compiler.ASTevalcfoutput;
import coldfusion.compiler.ASTfuncparams;
import coldfusion.compiler.ASTliteral;
import coldfusion.compiler.ASTpcdata;
import coldfusion.compiler.ASTruntimeCall;
import coldfusion.compiler.ASTsimpleVariableReference;
import coldfusion.compiler.ASTstructureReference;
import coldfusion.compiler.Node;
import coldfusion.compiler.TagNode;
import coldfusion.securityanalyzer.CFMLSecurityAnalyzerValidator;
import coldfusion.util.RB;

import java.util.List;
import java.util.Vector;

public class SqlRule 
{

	public SqlRule()
	{

	}

	/**
	 * Validate that cfqueries are not sql injection prone
	 */
	public static void validateCfquerySqlInjection(TagNode node, CFMLSecurityAnalyzerValidator validator)
	{
		// Only tags named cfquery, in any case, are checked; every other tag passes through
		// untouched.
		String tagname = node.getTagName();
		if ("cfquery".equalsIgnoreCase(tagname))
		{
			_validateCfquerySqlInjection(node, validator);
		}

	}

	/**
	 * A one-child lookahead flag drives the scan: text ending in a comparator sets
	 * cfparamShouldBeNext, and the next child is judged as that slot's value. Example: text "WHERE
	 * id =" followed by a cfqueryparam tag reports nothing, but followed by a plain reference of
	 * vulnerable type it reports against that reference.
	 */
	private static void _validateCfquerySqlInjection(Node node, CFMLSecurityAnalyzerValidator validator)
	{

		List<Node> children = node.getDirectChildren();

		// Queries with a literal dbtype of query are returned from before any child is inspected.
		if (isQueryOfQueries(node))
			return;

		boolean cfparamShouldBeNext = false;
		boolean cfparamused = true;
		boolean noncfparamerror = false;
		boolean isInsertSql = false;
		VariableType type = null;
		Node invalidToken = null;
		for (Node n : children)
		{
			// Reset for each child so one failed slot does not carry over into the next.
			cfparamused = true;
			invalidToken = n;
			if (cfparamShouldBeNext)
			{
				if (n instanceof ASTcftag)
				{
					String siblingname = ((ASTcftag) n).getTagName();
					if (!"cfqueryparam".equalsIgnoreCase(siblingname)) 
					{
						cfparamused = false;
					}	
				} 
				else 
				{
					// A non-tag value passes unless its resolved type is vulnerable and its value
					// is not a built-in method that RulesCommon lists as safe.
					type = RulesCommon.getVariableReferenceTypeFromNode(n);
					if (RulesCommon.isVulnerableType(type) && !RulesCommon.isInbuiltSafeMethod(type.getValue())) 
					{
						cfparamused = false;
					}
				}

				// Cleared after a single child, so each opened slot is judged against exactly one
				// following node.
				cfparamShouldBeNext = false;
				if (!cfparamused) 
				{
					validator.collectInvalidValidationResult("sqlinjection", false, invalidToken);
					// For a failing tag, type holds whatever the last non-tag child or output
					// expression set, or null if none did.
					if (RulesCommon.isFunctionType(type)) 
					{
						validator.collectValidationResult("sqlinjection", RB.getString(SqlRule.class, "CfQueryParam"), type, "warning", invalidToken);
					}
					else 
					{
						validator.collectValidationResult("sqlinjection", RB.getString(SqlRule.class, "CfQueryParam"), type, "error", invalidToken);
					}
				}
			} 
			else 
			{
				if (n instanceof ASTpcdata) 
				{
					// Trimmed and lower-cased so that keyword and operator checks ignore case and
					// surrounding whitespace.
					String text = ((ASTpcdata) n).buffer.toString().trim().toLowerCase();
					// Once a fragment starts with insert, isInsertSql stays set for the rest of
					// the body, so later text follows the comma rule rather than the comparator
					// rule.
					if (text.startsWith("insert")) 
					{
						isInsertSql = true;
						cfparamShouldBeNext = true;
						continue;
					} 
					else if (isInsertSql) 
					{
						// Example: "INSERT INTO t (a,b) VALUES (" opens the first slot, and a
						// following text node "," opens the slot for the second value.
						if (text.endsWith(",")) 
						{
							cfparamShouldBeNext = true;
						}
						continue;
					} 
					else if (isComparatorEnding(text)) 
					{
						cfparamShouldBeNext = true;
					}
				} 
				else if (n instanceof ASTcfscriptStatement || n instanceof ASTevalcfoutput) 
				{
					if (n instanceof ASTcfscriptStatement) 
					{
						parseScriptstatementNode((ASTcfscriptStatement) n, validator);
					}
					if (n instanceof ASTevalcfoutput) 
					{
						type = RulesCommon.getVariableReferenceTypeFromNode(n);
						// A bare output expression is reported only when its type is both
						// vulnerable and XSS-vulnerable according to RulesCommon.
						if(RulesCommon.isVulnerableType(type) && RulesCommon.isVulnerableXssType(type,null)) 
						{
							noncfparamerror = true;
							if (noncfparamerror) 
							{
								validator.collectInvalidValidationResult("sqlinjection", false, invalidToken);
								if (RulesCommon.isFunctionType(type)) 
								{
									validator.collectValidationResult("sqlinjection", RB.getString(SqlRule.class, "SqlInjection"), type, "warning", invalidToken);
								}
								else 
								{
									validator.collectValidationResult("sqlinjection", RB.getString(SqlRule.class, "SqlInjection"), type, "error", invalidToken);
								}
							}
						}
					}
				}
			}

		}
	}
	
	/**
	 * Only a literal dbtype is inspected, and it matches when any string token equals query,
	 * ignoring case; an expression-valued dbtype counts as a normal database query.
	 */
	private static boolean isQueryOfQueries(Node node)
	{
		Node dbtypenode = node.getNamedAttribute("dbtype");
		if (null == dbtypenode)
			return false;
		if (dbtypenode instanceof ASTliteral) 
		{
			Vector tokens = ((ASTliteral) dbtypenode).tokens;
			for (int i = 0; i < tokens.size(); i++) 
			{
				Object t = tokens.get(i);
				if (t instanceof String) 
				{
					if (((String) t).equalsIgnoreCase("query"))
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Depth-first walk over nested script statements that reports each output expression whose
	 * type is vulnerable and XSS-vulnerable.
	 */
	private static void parseScriptstatementNode(ASTcfscriptStatement n, CFMLSecurityAnalyzerValidator validator) 
	{
		VariableType type = null;
		
		List<Node> childs = n.getDirectChildren();
		// The ELSE branch is held as a named attribute rather than a child, so it is appended to
		// be scanned with the rest.
		Node elseNode = n.getNamedAttribute("ELSE");
		if (null != elseNode) 
		{
			childs.add(elseNode);
		}
		
		for (Node nn : childs) 
		{
			if (nn instanceof ASTevalcfoutput) 
			{
				type = RulesCommon.getVariableReferenceTypeFromNode(nn);
				if(RulesCommon.isVulnerableType(type) && RulesCommon.isVulnerableXssType(type,null)) 
				{
					validator.collectInvalidValidationResult("sqlinjection", false, nn);
					if (RulesCommon.isFunctionType(type)) 
					{
						validator.collectValidationResult("sqlinjection", RB.getString(SqlRule.class, "SqlInjection"), type, "warning", nn);
					}
					else 
					{
						validator.collectValidationResult("sqlinjection", RB.getString(SqlRule.class, "SqlInjection"), type, "error", nn);
					}
				}
			}
			if (nn instanceof ASTcfscriptStatement) 
			{
				parseScriptstatementNode((ASTcfscriptStatement) nn, validator);
			}

		}

	}
	
	public static void validateNewQuerySqlInjection(ASTcfscriptStatement cfscript, CFMLSecurityAnalyzerValidator cfmlSecurityAnalyzerValidator) 
	{
	}

	/**
	 * The first argument must exist, because get(0) is read without a size check.
	 */
	public static void validateQueryexecuteSqlInjection(ASTfuncparams node, CFMLSecurityAnalyzerValidator validator)
	{
		String functionname = node.getFunctionName();
		if ("queryexecute".equalsIgnoreCase(functionname) || "ormexecutequery".equalsIgnoreCase(functionname) || "setsql".equalsIgnoreCase(functionname)) 
		{
			Node child = node.getAllChildren().get(0);

			boolean pass = true;
			// In a literal, each embedded variable, structure reference or runtime call is checked
			// and reported on its own node.
			if (child instanceof ASTliteral)
			{
				Vector tokens = ((ASTliteral) child).tokens;
				for (int i = 0; i < tokens.size(); i++) 
				{
					Object token = tokens.get(i);

					if (token instanceof ASTsimpleVariableReference || token instanceof ASTstructureReference || token instanceof ASTruntimeCall)
					{
						pass = _validateQueryexecuteSqlInjection(token, (Node) token, validator);
					}

				}
			}
			else if (child instanceof ASTsimpleVariableReference || child instanceof ASTstructureReference)
			{
				pass = _validateQueryexecuteSqlInjection(child, node, validator);
			}
			// The pass or fail result is recorded on the call node every time; when no reference
			// was checked, pass stays true.
			validator.collectInvalidValidationResult("sqlinjection", pass, node);
		}
	}

	/**
	 * Returns false after recording a finding when the type is vulnerable and is not a safe
	 * built-in: the QueryExecuteVariable warning for function types, otherwise the QueryExecute
	 * error.
	 */
	private static boolean _validateQueryexecuteSqlInjection(Object token, Node node, CFMLSecurityAnalyzerValidator validator) 
	{
		VariableType type = RulesCommon.getVariableReferenceTypeFromNode(token);
		boolean pass = true;
		if (RulesCommon.isVulnerableType(type)) 
		{
			if (!RulesCommon.isInbuiltSafeMethod(type.getValue())) 
			{
				if (RulesCommon.isFunctionType(type)) 
				{
					validator.collectValidationResult("sqlinjection", RB.getString(SqlRule.class, "QueryExecuteVariable"), type, "warning", node);
				}
				else 
				{
					validator.collectValidationResult("sqlinjection", RB.getString(SqlRule.class, "QueryExecute"), type, "error", node);
				}
				pass = false;
			}
		}
		return pass;
	}

	/**
	 * Matches trimmed lower-case text ending in =, >, < or between; "where age >" and "price <= "
	 * match, while "order by" does not.
	 */
	private static boolean isComparatorEnding(String text) 
	{

		String[] ops = { "=", ">", "<", "between" };
		for (String op : ops) 
		{
			if (text.trim().toLowerCase().endsWith(op)) 
			{
				return true;
			}
		}
		return false;
	}

}
