package coldfusion.compiler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Adapts either a cfquery tag or a queryExecute script call to one interface, so JSQueryProcessor
 * can generate the same JavaScript for both. Exactly one of queryTag or queryScriptObj is set, and
 * isTag() picks the branch.
 */
public class JSQueryAdapter {

	private JSAssembler jsAssembler;
	private ASTcftag queryTag; // set in the case of a CF query tag
	private QueryDetails queryScriptObj; // set in the case of script query
											// syntax
	private Node scriptRuntimeCall;
	private StringBuilder queryParams; // collected cfqueryparam values
	/**
	 * Set by getNamedParams once any named parameter has no value. It is never reset here, so a
	 * single adapter keeps it true for every later call.
	 */
	public boolean useOriginalQuery = false;

	/**
	 * Marks an option value as a variable reference rather than a literal. getQueryOption strips
	 * it and then leaves the value unquoted.
	 */
	private static final String VARIABLE_DECORATOR = "__$$$$___";
	/**
	 * Used when the datasource is missing, blank or an empty quoted string ''.
	 */
	private static final String DEFAULT_DATASOURCE_NAME = "'appdb'";

	/**
	 * Keeps the details of the DB query extracted from the script query syntax.
	 * e.g. <code>queryname = queryexecute("SELECT * FROM TABLE", [])</code>
	 * 
	 * @param jsAssembler
	 * @param queryScriptObj
	 * @param runtimeCall
	 */
	public JSQueryAdapter(JSAssembler jsAssembler, QueryDetails queryScriptObj,
			Node runtimeCall) {
		this.jsAssembler = jsAssembler;
		this.queryScriptObj = queryScriptObj;
		this.scriptRuntimeCall = runtimeCall;
	}

	public JSQueryAdapter(JSAssembler jsAssembler, ASTcftag queryTag) {
		this.jsAssembler = jsAssembler;
		this.queryTag = queryTag;
	}

	private boolean isTag() {
		return queryTag != null;
	}

	String getName() {
		if (isTag()) {
			Node nameNode = queryTag.getAttrNode("name");
			String nameParam = null;
			if (nameNode != null) {
				nameParam = jsAssembler.processNode(nameNode, true);
			}
			// An empty name is returned as is, without quote trimming, so callers can get "" as
			// well as null.
			if (nameParam != null && nameParam.length() != 0) {
				nameParam = JSUtils.trimQuotes(nameParam);
			}

			return nameParam;
		} else {
			return queryScriptObj.getQueryOption("name",
					queryScriptObj.queryOptions);
		}
	}

	String getResult() {
		if (isTag()) {
			Node resultNode = queryTag.getAttrNode("result");
			String result = null;
			if (resultNode != null) {
				result = jsAssembler.processNode(resultNode, true);
			}
			if (result != null && result.length() != 0) {
				result = JSUtils.trimQuotes(result);
			}
			return result;

		} else {
			return queryScriptObj.getQueryOption("result",
					queryScriptObj.queryOptions);
		}
	}

	String getDBType() {
		if (isTag()) {
			String typeParam = jsAssembler.getStringAttributeValue(queryTag,
					"dbtype");
			if (typeParam != null && typeParam.length() != 0) {
				typeParam = JSUtils.trimQuotes(typeParam);
			}
			return typeParam;
		} else {
			return queryScriptObj.getQueryOption("dbtype",
					queryScriptObj.queryOptions);
		}
	}

	/**
	 * Returns a JavaScript string expression, not raw SQL. For example, text SELECT * then a
	 * variable x then WHERE 1 gives 'SELECT *' + x + 'WHERE 1', because each part is trimmed
	 * before joining.
	 */
	String getSQL() {
		if (isTag()) {
			String queryTxt = "";
			if ((queryTag.children == null) || (queryTag.children.length == 0)) {
				return null;
			}
			ArrayList<String> queryTxtParts = new ArrayList<String>();
			// Check for script syntax where the query tag wraps a single script statement
			if (isScriptQuerySyntax(queryTag)) {
				Node node = queryTag.children[0];
				if (node.children != null) {
					processQueryTagChildren(queryTxtParts, node);
				}
			} else {
				processQueryTagChildren(queryTxtParts, queryTag);
			}

			if (queryTxtParts.size() == 0) {
				return null;
			}
			// Concatenating all the elements of queryTxtParts array in order to generate updated query
			for (int i = 0; i < queryTxtParts.size(); i++) {
				if (i > 0) {
					queryTxt += " + ";
				}
				queryTxt += queryTxtParts.get(i);
			}
			if (queryTxt.length() == 0)
				return null;
			if (queryTxtParts.size() > 1)
				return queryTxt;
			boolean surroundedWithSingleQuote = false;
			// A result that starts and ends with a single quote is always re-wrapped in single
			// quotes below, even if it contains quotes inside.
			if (queryTxt.startsWith("'") && queryTxt.endsWith("'")) {
				surroundedWithSingleQuote = true;
			}

			String temp = jsAssembler.trimQuotes(queryTxt).trim();
			// A parenthesised expression is returned without added quotes. Otherwise, inner single
			// quotes force double-quote wrapping.
			if (!surroundedWithSingleQuote && temp.startsWith("(")
					&& temp.endsWith(")")) {
				return temp;
			} else if (!surroundedWithSingleQuote && temp.indexOf("'") > 0) {
				return "\"" + temp + "\"";
			}
			else
			{
				return  "'" + temp + "'";

			}
		} else {
			return queryScriptObj.sql;
		}
	}

	/**
	 * Processes all the children of specified query attribute and updates query text
	 * @param queryTxtParts
	 * @param node
	 */
	public void processQueryTagChildren(ArrayList<String> queryTxtParts,
			Node node) {
		for (int i = 0; i < node.children.length; i++) {
			Node child = node.children[i];
			String tmpStr = null;
			// a pcdata node is constant text
			if (child.id == cfml40TreeConstants.JJTPCDATA) {
				tmpStr = jsAssembler.getNodeText(child);
				if (tmpStr != null)
					tmpStr = "'" + tmpStr.replace("'", "\\'") + "'";
			} else {
				tmpStr = jsAssembler.processNode(child, true);
			}
			if (tmpStr != null) {
				queryTxtParts.add((tmpStr).trim());
			}
		}
	}

	/**
	 * Checks if specified tag is script syntax or not
	 * @param tag
	 * @return
	 */
	private boolean isScriptQuerySyntax(ASTcftag tag) {
		if (tag.children != null && tag.children.length == 1
				&& tag.children[0] instanceof ASTcfscriptStatement) {
			return true;
		}
		return false;
	}

	String getDatasource() {
		String ds = null;
		if (isTag()) {
			Node dsNode = queryTag.getAttrNode("datasource");
			if (dsNode != null) {
				ds = jsAssembler.processNode(dsNode, true);
			}
		} else {
			ds = queryScriptObj.getQueryOption("datasource",
					queryScriptObj.queryOptions);
		}
		// '' counts as empty, so the default is also used for datasource="".
		if (ds == null || ds.trim().length() == 0 || ds.trim().equals("''")) {
			ds = DEFAULT_DATASOURCE_NAME;
		}
		return ds;
	}

	public Node getRootNode() {
		if (isTag()) {
			return queryTag;
		}
		return scriptRuntimeCall;
	}

	String getQueryParams() {
		if (isTag()) {
			String qParam = "";
			// getTagQueryParams drops the trailing comma that addQueryParams adds after every
			// value.
			if (getTagQueryParams() != null && getTagQueryParams().length() > 0) {
				qParam = "[" + getTagQueryParams() + "]";
			} else {
				qParam = "[]";
			}
			return qParam;
		} else {
			return queryScriptObj.queryParams;
		}
	}

	/**
	 * It generate named parameteres string
	 * @param namedParams
	 * @return
	 */
	String getNamedParams(List<String> namedParams) {
		// Returns null when there are no named parameters, which makes the caller fall back to
		// positional parameters. Otherwise it reads queryScriptObj, so it must only run on
		// script-syntax adapters.
		if(namedParams != null && namedParams.size() > 0){
		StringBuffer paramArrayString = new StringBuffer();
		if (queryScriptObj.namedParams != null && namedParams != null) {
			String temp = null;
			Iterator<String> itr = namedParams.iterator();
			boolean paramAdded = false;
			while (itr.hasNext()) {
				String str = itr.next();
				temp = queryScriptObj.getQueryOption(str,
						queryScriptObj.namedParams);
				// A missing value, or an earlier missing one, makes the raw parameter name go in
				// as is. After that the original SQL is kept instead of the ?-rewritten SQL.
				if (temp == null || temp.length() <= 0 || useOriginalQuery) {
					if (!paramAdded) {
						paramAdded = true;
					} else {
						paramArrayString.append(",");
					}
					paramArrayString.append(str);
					useOriginalQuery = true; // set useOriginalQuery = true as
												// named parameters value is not
												// present so the original
												// sql is used and parameters
												// are added as they are
					continue;
				}
				if (!paramAdded) {
					paramAdded = true;
				} else {
					paramArrayString.append(",");
				}
				paramArrayString.append("__$cf._getQueryParamValue(");
				paramArrayString.append(temp);
				paramArrayString.append(")");
			}
		}
		return "[ " + paramArrayString.toString() + " ]";
		}
		return null;
	}

	private String getTagQueryParams() {
		if (queryParams != null) {
			// Assumes at least one value was added. Each append ends with ",", so the last
			// character is always that comma.
			return queryParams.substring(0, queryParams.length() - 1)
					.toString();
		}
		return "";
	}

	void addQueryParams(String qParam) {
		if (queryParams == null) {
			queryParams = new StringBuilder();
		}
		queryParams.append(qParam).append(",");
	}

	static boolean isQueryExecuteParams(Node node) {
		try {
			Node method = JSUtils.getParentOfDesiredType(node,
					ASTruntimeCall.class, "queryexecute");
			if(method != null)
				return true;
			else 
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Quoted values are string literals and pass through unchanged. Anything else becomes a
	 * decorated string, so getQueryOption can later tell it is a variable. For example, dsn
	 * becomes "__$$$$___dsn".
	 */
	static String decorateVariable(String varName) {
		varName = varName.trim();
		if(varName.startsWith("'") || varName.startsWith("\"")){
			//It is a String
			return varName; 
		}else{
			varName = varName.replaceAll(Pattern.quote("\""), "\\\\\"");
			return "\"" + VARIABLE_DECORATOR + varName + "\"";
		}
	}

	/**
	 * Same as decorateVariable, but without the marker, so the key stays a plain quoted name.
	 */
	static String decorateKey(String varName) {
		varName = varName.trim();
		if(varName.startsWith("'") || varName.startsWith("\"")){
			//It is a String
			return varName; 
		}else{
			varName = varName.replaceAll(Pattern.quote("\""), "\\\\\"");
			return "\"" + varName + "\"";
		}
	}

	public static class QueryDetails {
		String sql;
		String queryParams;
		Map<String, String> queryOptions = null;

		Map<String, String> namedParams = null;

		public QueryDetails(String sql, String queryParams,
				Map<String, String> queryOptions) {
			this.sql = sql;
			this.queryParams = queryParams;
			this.queryOptions = queryOptions;
		}

		/**
		 * Named-parameter form. queryParams is set to "" rather than null.
		 */
		public QueryDetails(String sql, Map<String, String> namedParams,
				Map<String, String> queryOptions) {
			this(sql,"",queryOptions);
			this.namedParams = namedParams;
		}

		/**
		 * It returns value of specified parameter. It return as it is if is not string.
		 * It uses decorated parameter and remove decorator
		 * @param name
		 * @param map
		 * @return
		 */
		String getQueryOption(String name, Map<String, String> map) {
			if (map == null)
				return null;
			String option = map.get(name);
			if (option == null)
				return null;
			option = option.trim();
			boolean isVar = false;
			if (option.startsWith(VARIABLE_DECORATOR)) {
				option = option.replaceAll(Pattern.quote(VARIABLE_DECORATOR),
						"");
				isVar = true;
			}
			//From the Script query syntax, if we do queryExecute(sqlstr,[]);
			//then DB type, name parameters and other attributes are decorated
			//so we don't want to surround them with single quote. But some like name could be variable that is holding
			//value of db type or name. So we can't surround it with single quotes.
			if (!name.equalsIgnoreCase("name") && !isVar && !option.startsWith("\"") && !option.startsWith("'")) {
				option = "'" + option + "'";
			}
			return option;
		}
	}
}
