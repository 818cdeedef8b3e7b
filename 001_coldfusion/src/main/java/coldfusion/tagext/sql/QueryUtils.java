package coldfusion.tagext.sql;

import coldfusion.monitor.util.CommonUtil;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.DatabaseException;
import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryColumn;
import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

/**
 * Util class for executing Query script.
 * "setQueryName" - Sets the query name to collect stats for the query.
 * "executeQuery(String)" - Executes a query with just the SQL string.
 * "executeQuery(String, Object)" - Executes a query with the SQL string and QueryParameters. QueryParams can be a List or a Map.
 * "executeQuery(String, Object, QueryOptions(Map))" - Executes a query with a modified return type (array/struct/query/json). 
 * 	   The QueryOptions map holds the query attributes.
 * 
 */

public class QueryUtils {

	/**
	 * Shared by every caller and thread. executeQuery copies whatever value is current at call
	 * time into the options, so setQueryName must run before the query it is meant to label.
	 */
	private static String queryName;
	private static final String ARRAY = "array";
	private static final String RETURN_TYPE = "RETURNTYPE";
	private static final String STRUCT = "struct";
	private static final String QUERY = "query";
	private static final String JSON_ARRAY = "json/array";
	private static final String JSON_STRUCT = "json/struct";
	private static final String RESULTSET = "RESULTSET";
	public static final String NAMED_PARAM_SEPARATORS = " \n\r\f\t,()=<>&|+-=/*'^![]#~\\";

	
	/*
	 * Sets the query Name.
	 */
	public static void setQueryName (String qName) {
		queryName = qName;
	}
	
	/*
	 * Executes the Query based on the SQLStatement.
	 */
	public static Object executeQuery (String sql) {
		return executeQuery(sql, null, new HashMap());
	}

	/*
	 * Executes the Query based on the SQLStatement and QueryParams(List or Map).
	 */
	public static Object executeQuery (String sql, Object queryParams) {
		return executeQuery(sql, queryParams, new HashMap());
	}
	
	/*
	 * Executes the Query based on the SQLStatement, QueryParams(List or Map) and query attributes(returnType).
	 * Writes the result of the query in table/array/struct based on the returnType attribute.
	 */
	@SuppressWarnings("unchecked")
	public static Object executeQuery (String sql, Object queryParams, Map queryOptions) {
		if(queryOptions == null) queryOptions = new HashMap();
		// This writes into the caller's map, so a reused options map keeps the last query name.
		queryOptions.put("queryName", queryName);
		
		QueryTag queryTag = new QueryTag(queryOptions);
		Object query = null;
		try {
			queryTag.initDebugSetting();
			queryTag.setSql(sql);
			
			//Processes Query Parameters and associates them with the QueryTag
			if(queryParams != null) processQueryParam(sql, queryParams, queryTag);
				
			queryTag.doValidate();
			queryTag.setSqlStringToImpl(queryTag.getSql());
			query = queryTag.startQueryExecution();
			
			//Format the Result set based on the returnType
			Object returnType = queryOptions.get(RETURN_TYPE);
			// A missing or non-String returnType, or a result that is not a QueryTable, comes back
			// unchanged, so handleReturnType can cast safely.
			if (returnType == null || !(returnType instanceof String)|| !(query instanceof QueryTable)) 
				return query;
			return handleReturnType(query, returnType);
			
		} catch (JspException e) {
			// JspException is checked, so it is wrapped to let the public methods throw unchecked.
			throw new QueryExecuteException(e);
		}
	}
	
	/*
	 * Converts the resultset to the requested returnType - query/struct/array/json
	 */
	public static Object handleReturnType (Object query, Object returnType) {
		QueryTable qTable = (QueryTable) query;
		String rType = (String) returnType;
		
		// Matching is case-insensitive. "JSON/Array" selects the same branch as "json/array".
		switch (rType.toLowerCase()) {
		case ARRAY:	return getResultsetFromTable(qTable);
		case JSON_ARRAY:	return JSONUtils.serializeJSON(getResultsetFromTable(qTable));
		case STRUCT: return tableToStruct(qTable);
		case JSON_STRUCT: return JSONUtils.serializeJSON(tableToStruct(qTable));
		case QUERY:
		// An empty returnType behaves like "query" and returns the table itself.
		case "": return qTable;
		default: 
			throw new QueryMetadataException("returnType", rType);
		}
	}
	
	public static Struct tableToStruct (QueryTable table) {
		Struct response = new Struct();
		response.put(RESULTSET, getResultsetFromTable(table));
		QueryTableMetaData meta = table.getMeta();
		if(meta != null)
			response.putAll(meta.getExtendedMetaData());
		return response;
	}
	
	/*
	 * Changes a Query Table to a List of Maps in which the column names act as Key.
	 * [
	 * 		{COL1:ROW1COL1, COL2:ROW1COL2},
	 * 		{COL1: ROW2COL1, COL2:ROW2COL2}
	 * ]
	 */
	@SuppressWarnings("unchecked")
	public static List getResultsetFromTable (QueryTable query) {
		ResultSetMetaData metadata = query.getMetaData();
		try {
			int columns = metadata.getColumnCount();
			// Sized to the record count so the list does not have to grow while rows are added.
			List list = new ArrayList(query.getRecordCount());
			QueryColumn[] resultsetColumns = new QueryColumn[columns];
			for (int i = 1; i <= columns; i++) {
				resultsetColumns[i - 1] = (QueryColumn) query.getColumn(i);
			}
			int rowNum = 0;
			while (query.next()) {
				Struct row = new Struct(columns);
				for (int i = 1; i <= columns; i++)
					row.put(metadata.getColumnName(i), resultsetColumns[i - 1].get(rowNum));
				list.add(row);
				rowNum++;
			}
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached only after an SQLException, so callers get null instead of a list.
		return null;
	}
	
	/*
	 * Process the QueryParams - QueryParams are specified in 2 formats 
	 * 1) as a List 
	 * 2) as a Map
	 */
	@SuppressWarnings("unchecked")
	public static void processQueryParam (String sql, Object queryParams, QueryTag queryTag) {
		
		if(queryParams instanceof Map)  {
			// Named parameters are rewritten to '?' first and their values are gathered in order
			// of appearance. The map case then runs through the same positional path as a List.
			queryParams = convertQueryParamsMapToList((Map)queryParams, queryTag);
			// The SQL must be re-read here, because the conversion stored the rewritten text on
			// the tag.
			sql = queryTag.getSql();
		}

		/*
		 * Handling scenario when queryParams are specified as List
		 * ex : ["ColVal1", "ColVal2"]
		 */
		if(queryParams instanceof List) {
			List qParamsList = (List) queryParams;
			int paramCount = 0;
			int stringLength = sql.length();
			StringBuilder formattedSql = new StringBuilder("");
			boolean withinQuotes = false;
			boolean singleLineComment = false;
			/*a is lowercase a, meaning no quote char has been found yet*/
			char lookingFor = 'a';
			for (int index=0; index < stringLength; index++) {
				Object param = null;
				char c = sql.charAt(index);
				// The line end is checked before the "--" test, so a newline closes a comment
				// before the next character can open a new one.
				if(singleLineComment && (c == '\n' || c == '\r')) {
					singleLineComment = false;
				}
				if(!withinQuotes && c == '-' && ((index+1) < stringLength) && (sql.charAt(index+1) == '-')){
					singleLineComment = true;
				}
				if(!singleLineComment) {
					// Quote state is tracked only outside comments. A quote character of the other
					// kind inside a literal is ignored. A doubled quote closes the literal and
					// reopens it at once.
					if(c == '\'' || c == '\"') {
						if(withinQuotes && c == lookingFor) {
							withinQuotes = false;
						}
						else if(!withinQuotes) {
							withinQuotes=true;
							lookingFor = c;
						}
					}
				}
				if( (c == '?') && !withinQuotes && !singleLineComment ) {
					// A '?' counts as literal text when a quote appears before any separator after
					// it. For example, in "?'", the quote comes first, so no parameter is
					// consumed.
					boolean quoted = isCharQuoted(sql, QueryUtils.NAMED_PARAM_SEPARATORS, index + 1);
					if(quoted) {
						formattedSql.append(c);
					}
					else {
						try {
							// paramCount is advanced before the value is used. A list that is too
							// short fails here with the "Lesser number" message.
							param = qParamsList.get(paramCount++);
						}
						catch (Exception e) {
							throw new QueryParseException("Lesser number ("
									+ ((List)queryParams).size()
									+ ") of positional parameters are defined for sql query'"
									+ ':' + "' [" + sql + "]");
						}
						// The returned text may be several markers ("?,?,?") when the parameter is
						// an expanded list.
						String conditionStr = parseAndAddParam(queryTag, param);
						formattedSql.append(conditionStr);
					}
				}
				else {
					formattedSql.append(c);
				}
			}
			queryTag.setSql(formattedSql.toString());
			// Checked only after the whole string is scanned, so unused values are reported even
			// when every '?' was filled.
			if(((List)queryParams).size() > paramCount)
				throw new QueryParseException("Excess number ("
						+ ((List)queryParams).size()
						+ ") of positional parameters are defined for sql query'"
						+ ':' + "' [" + sql + "]");
		}
	}

	/*
	 * Replaces named parameters (:name) outside quotes and comments with positional '?' markers
	 * and collects the matching values from the map in the order they occur.
	 * A doubled '::' is kept as is.
	 */
	@SuppressWarnings("unchecked")
	private static List convertQueryParamsMapToList (Map paramsMap, QueryTag queryTag) {		
		String query = queryTag.getSql().trim();
		List paramList = new ArrayList(paramsMap.size());

		// With an empty map, the SQL is only trimmed. Any ":name" text is left in place and no
		// values are collected.
		if (paramsMap.size() == 0) {
			queryTag.setSql(query);
			return paramList;
		}
		// prevChar holds the last character written, so two consecutive '-' outside quotes start a
		// comment.
		Character singleQuoteChar = '\'', doubleQuoteChar = '"', prevChar = ' ', currentChar;
		List<Character> namedParamStartCharList = Arrays.asList(':');
		int length = query.length();

		StringBuffer parsedQuery = new StringBuffer(length);

		boolean isSingleQuote = false, isDoubleQuote = false, sqlTypeComment = false;

		for (int index = 0; index < length; index++) {

			currentChar = query.charAt(index);

			if (!isSingleQuote && !isDoubleQuote && prevChar == '-'
				&& currentChar == '-')
				sqlTypeComment = true;

			// A '\n' always clears the comment flag outside quotes. A '\r' clears it only while in
			// a comment.
			if ((!isSingleQuote && !isDoubleQuote)
					&& (currentChar == '\n' || (currentChar == '\r' && sqlTypeComment)))
				sqlTypeComment = false;

			if (!sqlTypeComment) {
				if (isSingleQuote) {
					if (currentChar == singleQuoteChar) isSingleQuote = false;
				}
				else if (isDoubleQuote) {
					if (currentChar == doubleQuoteChar) isDoubleQuote = false;
				}
				else if (currentChar == singleQuoteChar) isSingleQuote = true;
				else if (currentChar == doubleQuoteChar) isDoubleQuote = true;
				else if (namedParamStartCharList.contains(currentChar) && index + 1 < length) {
					
					// A doubled "::" is copied as two characters and both are skipped, so it never
					// starts a parameter name.
					if (namedParamStartCharList.contains(query.charAt(index + 1))) {
						parsedQuery.append(currentChar);
						parsedQuery.append(query.charAt(index + 1));
						index++;
						continue;
					}

					// A name starts with a Java identifier start character and runs while
					// identifier part characters follow. For example, ":id," yields the name "id".
					if (Character.isJavaIdentifierStart(query.charAt(index + 1))) {
						int j = index + 2;
						for (; j < length; j++) {
							if (!Character.isJavaIdentifierPart(query.charAt(j)))
							break;
						}

						String name = query.substring(index + 1, j);
						currentChar = '?';
						// This skips the name characters. For ":abc" at index 5, index becomes 8,
						// and the loop then moves to 9, the character after "c". The '?' is
						// appended in place of ':'.
						index += name.length(); /* loop will increment index */

						Object paramObj = paramsMap.get(name);
						// A name with no value or a null value adds no entry. The later positional
						// pass then finds fewer values than markers and fails.
						if (paramObj != null) paramList.add(paramObj);
					}
				}
			}
			parsedQuery.append(currentChar);
			prevChar = currentChar;
		}
		queryTag.setSql(parsedQuery.toString());
		return paramList;
	}
	
	/**
	 * Searches for the first occurrence of any of the given characters inside the given string so as to return the earliest index in sql after position startindex
	 *
	 * @return int index of the earliest match, or -1 if none has been found
	 */
	private static int firstIndexOfChar(String sqlString, String namedSeparators, int startindex) {
		// Returns the smallest index at or after startindex of any separator. For example, with
		// "?x)y,z" and startindex 1, ')' at 2 wins over ',' at 4.
		int matchAt = -1;
		for(int i=0; i <namedSeparators.length(); i++) {
			int curMatch = sqlString.indexOf(namedSeparators.charAt(i), startindex);
			if(curMatch>=0) {
				if(matchAt==-1) {
					matchAt = curMatch;
				}
				else {
					matchAt = Math.min(matchAt, curMatch);
				}
			}
		}
		return matchAt;
	}

	/**
	 * Checks if the character ? occurring at index startindex is quoted or not.
	 *
	 * @param sqlString - SQL string containing the character
	 * @param string - specifies the characters
	 * @param startindex - index at which character occur
	 * @return boolean
	 */
	private static boolean isCharQuoted(String sqlString, String string, int startindex) {
		int permissibleCharMatch = firstIndexOfChar(sqlString, string, startindex);
		return isCharQuoted(sqlString, startindex, permissibleCharMatch);
	}

	/**
	 * Checks if permissibleCharIndex is not before the first quote char starting from index startindex.
	 *
	 * @param sqlString - SQL string containing the character
	 * @param startindex - index at which character occur
	 * @param permissibleCharIndex - index of the first separator char
	 * @return boolean
	 */
	private static boolean isCharQuoted(String sqlString, int startindex, int permissibleCharIndex) {
		int indexOfDoubleQuote = sqlString.indexOf('"',startindex);
		// A missing quote (-1) is treated as lying past the end of the string, so it never comes
		// before a separator.
		if(indexOfDoubleQuote<=0)
			indexOfDoubleQuote = sqlString.length();
		int indexOfSingleQuote = sqlString.indexOf('\'',startindex);
		if(indexOfSingleQuote<=0)
			indexOfSingleQuote = sqlString.length();
		int QuoteMatchAt = Math.min(indexOfDoubleQuote, indexOfSingleQuote);
		// When no separator exists (-1), the result is false, so the '?' is treated as a real
		// parameter.
		if(permissibleCharIndex < QuoteMatchAt)
			return false;
		else
			return true;
	}
	
	/*
	 * Binds the parameter to the query and returns the placeholder text to put into the SQL.
	 */
	private static String parseAndAddParam (QueryTag queryTag, Object param) {

		String sqltype_name = "CF_SQL_CHAR";
		int sqltype = Types.CHAR, scale = 0;
		String sqlCondition = "?";

		if(param instanceof Map){						//Handling for Map of parameter attributes
			Map paramMap = ((Map) param);
			Object value = paramMap.get("VALUE");
			// CFSQLTYPE must be a String, since the value is cast directly.
			sqltype_name = (String) paramMap.get("CFSQLTYPE");

			if(sqltype_name == null) {
				sqltype_name = "CF_SQL_CHAR";
				sqltype = Types.CHAR;
			}
			else sqltype = resolveSqlType(sqltype_name);
			// resolveSqlType returns 0 for unknown names, and such names are rejected here.
			if (sqltype == 0) throw new QueryMetadataException("CFSQLType", sqltype_name);

			String scaleParam = null;
			if (paramMap.get("SCALE") != null) scaleParam = paramMap.get("SCALE").toString();
			if (scaleParam != null) {
				try {
					// A non-numeric SCALE is ignored and the scale stays 0.
					scale = Integer.parseInt(scaleParam);
				}
				catch(NumberFormatException e){ }
			}

			Object listParam = paramMap.get("LIST");
			boolean isList = (listParam == null) ? false : Cast._boolean(listParam);
			// LIST expansion applies only to String values. Other values are bound as one
			// parameter, even with LIST set.
			if(isList && (value instanceof String))
				sqlCondition = setInListParam(value, sqltype, scale, sqltype_name, queryTag, paramMap);
			else
				setInParam (value, sqltype, scale, sqltype_name, queryTag, paramMap);
		}
		else setInParam (param, sqltype, scale, sqltype_name, queryTag, null);
		return sqlCondition;
	}

	private static String setInListParam (Object value, int sqltype, int scale, String sqltype_name, QueryTag queryTag, Map paramProps) {
		String sep = (String) paramProps.get("SEPARATOR");
		StringBuffer sb = new StringBuffer();
		if(sep == null) sep = ",";

		// Each character of the separator string is its own delimiter, and empty tokens are
		// dropped. "1,,2" binds two values.
		StringTokenizer tok = new StringTokenizer((String)value, sep);
		int i = 0;
		int count = tok.countTokens();
		// An empty or separator-only string still binds one empty CHAR value, so the SQL keeps a
		// valid "?".
		if(0  == count){
			sb.append('?');
			setInParam ("", Types.CHAR, scale, sqltype_name, queryTag, paramProps);
		}
		else{
			while(tok.hasMoreTokens()) {
				String token = tok.nextToken();
				sb.append('?');
				// Commas go only between markers. "a,b,c" yields "?,?,?".
				if(i<count-1) sb.append(',');
				setInParam (token, sqltype, scale, sqltype_name, queryTag, paramProps);
				i++;
			}
		}
		return sb.toString();
	}

	protected static void setInParam (Object v, int sqltype, int sc, String stype_name, QueryTag queryTag, Map paramProps) {
		
		if(paramProps != null && paramProps.size() > 0) {
			int maxlength = -1;
			String sNull=null;
			if(paramProps.get("NULL")!=null) sNull = paramProps.get("NULL")+"";
			String sMaxLength = null;
			if(paramProps.get("MAXLENGTH") != null) sMaxLength = paramProps.get("MAXLENGTH").toString();
			// NULL=true binds null and skips the MAXLENGTH check.
			if(sNull != null && Cast._boolean(sNull)){
				v = null;
				sc=-1;
			}
			else if(sMaxLength != null){
				// A non-numeric MAXLENGTH throws NumberFormatException. A negative value disables
				// the length check.
				maxlength = Integer.parseInt(sMaxLength);
				if(maxlength>=0){
					// Only String and char[] values are length-checked.
					if((v instanceof String && ((String)v).length() > maxlength) || (v instanceof char[] && ((char[])v).length > maxlength))
						throw new InvalidDataException(v, maxlength);
				}
			}
		}
		if(!(sqltype == Types.DECIMAL || sqltype == Types.NUMERIC)) sc=-1; //scale only applies to DECIMAL and NUMERIC
		// Date and time values are converted only when not null, so a NULL parameter passes
		// through as null.
		if((sqltype == Types.TIME || sqltype == Types.TIMESTAMP || sqltype == Types.DATE) && v!= null)
			v = QueryTag.processSpecialSqlTypes(v, sqltype);
		
		queryTag.getSqlImpl().setInParam(v, sqltype, sc, stype_name, null);
	}
	
	protected static int resolveSqlType (String s) {
		int sqltype;
		// Both the CF_SQL_ prefixed name and the bare name are accepted, case-insensitively.
		// Several money and id types map onto DOUBLE or CHAR.
		if ("CF_SQL_BIGINT".equalsIgnoreCase(s) || "BIGINT".equalsIgnoreCase(s))
			sqltype = Types.BIGINT;
		else
			if ("CF_SQL_ARRAY".equalsIgnoreCase(s) || "ARRAY".equalsIgnoreCase(s))
				sqltype = Types.ARRAY;
			else if ("CF_SQL_BINARY".equalsIgnoreCase(s) || "BINARY".equalsIgnoreCase(s))
				sqltype = Types.BINARY;
			else if ("CF_SQL_BIT".equalsIgnoreCase(s) || "BIT".equalsIgnoreCase(s))
				sqltype = Types.BIT;
			else if ("CF_SQL_BLOB".equalsIgnoreCase(s) || "BLOB".equalsIgnoreCase(s))
				sqltype = Types.BLOB;
			else if ("CF_SQL_CHAR".equalsIgnoreCase(s) || "CHAR".equalsIgnoreCase(s))
				sqltype = Types.CHAR;
			else if ("CF_SQL_CLOB".equalsIgnoreCase(s) || "CLOB".equalsIgnoreCase(s))
				sqltype = Types.CLOB;
			else if ("CF_SQL_DATE".equalsIgnoreCase(s) || "DATE".equalsIgnoreCase(s))
				sqltype = Types.DATE;
			else if ("CF_SQL_DECIMAL".equalsIgnoreCase(s) || "DECIMAL".equalsIgnoreCase(s))
				sqltype = Types.DECIMAL;
			else if ("CF_SQL_DISTINCT".equalsIgnoreCase(s) || "DISTINCT".equalsIgnoreCase(s))
				sqltype = Types.DISTINCT;
			else if ("CF_SQL_DOUBLE".equalsIgnoreCase(s) || "DOUBLE".equalsIgnoreCase(s))
				sqltype = Types.DOUBLE;
			else if ("CF_SQL_MONEY4".equalsIgnoreCase(s) || "MONEY4".equalsIgnoreCase(s))
				sqltype = Types.DOUBLE;
			else if ("CF_SQL_FLOAT".equalsIgnoreCase(s) || "FLOAT".equalsIgnoreCase(s))
				sqltype = Types.FLOAT;
			else if ("CF_SQL_MONEY".equalsIgnoreCase(s) || "MONEY".equalsIgnoreCase(s))
				sqltype = Types.DOUBLE;
			else if ("CF_SQL_INTEGER".equalsIgnoreCase(s) || "INTEGER".equalsIgnoreCase(s))
				sqltype = Types.INTEGER;
			else if ("CF_SQL_IDSTAMP".equalsIgnoreCase(s) || "IDSTAMP".equalsIgnoreCase(s))
				sqltype = Types.CHAR;
			else if ("CF_SQL_LONGVARBINARY".equalsIgnoreCase(s) || "LONGVARBINARY".equalsIgnoreCase(s))
				sqltype = Types.LONGVARBINARY;
			else if ("CF_SQL_LONGVARCHAR".equalsIgnoreCase(s) || "LONGVARCHAR".equalsIgnoreCase(s))
				sqltype = Types.LONGVARCHAR;
			else if ("CF_SQL_NULL".equalsIgnoreCase(s) || CommonUtil.checkNullKey(s))
				sqltype = Types.NULL;
			else if ("CF_SQL_NUMERIC".equalsIgnoreCase(s) || "NUMERIC".equalsIgnoreCase(s))
				sqltype = Types.NUMERIC;
			else if ("CF_SQL_OTHER".equalsIgnoreCase(s) || "OTHER".equalsIgnoreCase(s))
				sqltype = Types.OTHER;
			else if ("CF_SQL_REAL".equalsIgnoreCase(s) || "REAL".equalsIgnoreCase(s))
				sqltype = Types.REAL;
			else if ("CF_SQL_REFCURSOR".equalsIgnoreCase(s) || "REFCURSOR".equalsIgnoreCase(s))
				sqltype = Types.REF;
			else if ("CF_SQL_SMALLINT".equalsIgnoreCase(s) || "SMALLINT".equalsIgnoreCase(s))
				sqltype = Types.SMALLINT;
			else if ("CF_SQL_STRUCT".equalsIgnoreCase(s) || "STRUCT".equalsIgnoreCase(s))
				sqltype = Types.STRUCT;
			else if ("CF_SQL_TIME".equalsIgnoreCase(s) || "TIME".equalsIgnoreCase(s))
				sqltype = Types.TIME;
			else if ("CF_SQL_TIMESTAMP".equalsIgnoreCase(s) || "TIMESTAMP".equalsIgnoreCase(s))
				sqltype = Types.TIMESTAMP;
			else if ("CF_SQL_TINYINT".equalsIgnoreCase(s) || "TINYINT".equalsIgnoreCase(s))
				sqltype = Types.TINYINT;
			else if ("CF_SQL_VARBINARY".equalsIgnoreCase(s) || "VARBINARY".equalsIgnoreCase(s))
				sqltype = Types.VARBINARY;
			else if ("CF_SQL_VARCHAR".equalsIgnoreCase(s) || "VARCHAR".equalsIgnoreCase(s))
				sqltype = Types.VARCHAR;
			else if ("CF_SQL_NCHAR".equalsIgnoreCase(s) || "NCHAR".equalsIgnoreCase(s))
				sqltype = Types.NCHAR;
			else if ("CF_SQL_NVARCHAR".equalsIgnoreCase(s) || "NVARCHAR".equalsIgnoreCase(s))
				sqltype = Types.NVARCHAR;
			else if ("CF_SQL_LONGNVARCHAR".equalsIgnoreCase(s) || "LONGNVARCHAR".equalsIgnoreCase(s))
				sqltype = Types.LONGNVARCHAR;
			else if ("CF_SQL_NCLOB".equalsIgnoreCase(s) || "NCLOB".equalsIgnoreCase(s))
				sqltype = Types.NCLOB;
			else if ("CF_SQL_SQLXML".equalsIgnoreCase(s) || "SQLXML".equalsIgnoreCase(s))
				sqltype = Types.SQLXML;
			else if ("CF_SQL_ROWID".equalsIgnoreCase(s) || "ROWID".equalsIgnoreCase(s))
				sqltype = Types.ROWID;
			else sqltype = 0;
		return sqltype;
	}
	
	public static class InvalidDataException extends DatabaseException {
		private static final long serialVersionUID = 1L;
		public Object value;
		public int maxlength;

		InvalidDataException (Object value, int maxlength) {
			this.value = value;
			this.maxlength = maxlength;
		}
	}
	
	public static class QueryMetadataException extends ApplicationException {
		public QueryMetadataException (String attribute, String value) {
			Message = value + " for attribute " + attribute;
		}
		public String Message;
	}
	
	public static class QueryParseException extends ApplicationException {
		public QueryParseException (String message) {
			this.message = message;
		}
		public String message;
	}
	
	public static class QueryExecuteException extends ApplicationException {
		public QueryExecuteException (Exception e) {
			super(e);
			if(e instanceof JspException) {
				// The JspException's cause is kept as the root cause, so the underlying database
				// error is reported rather than the wrapper.
				this.rootCause = ((JspException)e).getCause();
			}
		}
	}
}
