/*
 * Turns a query tag or a script query call into JavaScript that runs the SQL inside a database
 * transaction and carries on through callbacks. processCFQuery reads the name, result, dbtype and
 * SQL from a JSQueryAdapter, hands DOM queries to the tag assembler and sends the rest to
 * processDBQuery. processDBQuery emits the datasource lookup, the transaction, the executeSql call
 * and success code that assigns results and then pops the next callback from __callbackStack. The
 * adapter stays in a field from processCFQuery until processDBQuery ends, so cfqueryparam tags met
 * while the SQL is built can add their values to it.
 */
package coldfusion.compiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSQueryProcessor implements JSCodeGenConstants {
    JSAssembler jsAssembler = null;
    /**
     * Per-instance counters that make each generated async and callback function name unique, e.g.
     * cfq_async1, then cfq_async2.
     */
    private int asyncCount = 0;
    private int callbackCount = 0;
    private Map<String, String> datasourceVarNames = new HashMap<String, String>();
    /**
     * The query now being translated; it is set in processCFQuery, read by processCFQueryParam and
     * cleared at the end of processDBQuery.
     */
    JSQueryAdapter queryAdapter = null;

    public static final String onErrorFunc;
    static {
        // JavaScript error handler that is passed as the transaction error callback. It prefers
        // err.message over err itself and pops and calls the next waiting callback with an error
        // object, so the callback chain continues after a failed query.
        onErrorFunc = "function onError(err){\n" +
                "var msg = err;\n" +
                "if (typeof err.message != 'undefined')\n" +
                "msg = err.message;\n" +
                "if (__callbackStack.cb.length > 0) {\n" +
                "var callback = __callbackStack.cb.pop();\n" +
                "callback.call(this, __callbackStack, {code : err.code, message : \" Error executing sql - \" + msg });\n" +
                "}\n" +
                "}\n";
    }

    public JSQueryProcessor(JSAssembler jsAssembler) {
        this.jsAssembler = jsAssembler;
    }

    String processCFQuery(JSQueryAdapter query) {
        JSTagAssembler jsTagAssembler = jsAssembler.tagAssembler;
        // Must be set before getSQL runs, because building the SQL processes child cfqueryparam
        // tags, which call processCFQueryParam and use this field.
        this.queryAdapter = query;
        String nameParam = query.getName();
        String result = query.getResult();
        String typeParam = query.getDBType();
        String queryTxt = query.getSQL();
        boolean isDOMQuery = "dom".equalsIgnoreCase(typeParam);
        if (!isDOMQuery) {

            // newline characters inside the generated JS string would cause an error
            queryTxt = queryTxt.replaceAll("[\r\n]", " ");
            return processDBQuery(query, nameParam, queryTxt, result);
        } else {
            return jsTagAssembler.processDOMQuery(nameParam, queryTxt);
        }
    }

    String processCFQueryParam(ASTcftag cfTag) {
        Node valueNode = cfTag.getAttrNode("value");
        // The value expression is stored on the adapter for the parameter array, and the tag
        // itself contributes only a quoted ? placeholder to the SQL text.
        String value = jsAssembler.processNode(valueNode, true);
        queryAdapter.addQueryParams(value);
        return "'?'";
    }

    String processDBQuery(JSQueryAdapter query, String nameParam,
            String queryTxt, String result) {
        String ds = query.getDatasource();
        StringBuilder sb = new StringBuilder("\n");
        sb.append(jsAssembler.asyncProcessor.generateCallbackStackInJS());
        // Checked before the push below: the callback stack is declared only when no outer async
        // call is already pending.
        if (jsAssembler.asyncInfoStack.size() == 0) {
            sb.append(jsAssembler.asyncProcessor.declareCallBackStack());
        }
        JSAsyncCallbackInfo callbackInfo = new JSAsyncCallbackInfo(
                this.jsAssembler);
        jsAssembler.asyncInfoStack.push(callbackInfo);
        callbackInfo.asyncFunctionName = "cfq_async" + (++asyncCount);
        callbackInfo.callbackFunctionName = "cfq_callback" + (++callbackCount);
        callbackInfo.dbVarName = "_cfdb";
        callbackInfo.callbackNode = query.getRootNode();
        sb.append("var " + callbackInfo.dbVarName);
        sb.append(" = __$cf.__getCFDataSource(");
        sb.append(ds);
        sb.append(");\n");
        // Gives the callback stack a client div structure once, taking localdivstruct when it
        // exists and globalDivStruct otherwise.
        sb.append("if(__callbackStack.clientDivStr === undefined){"
                + "if( typeof localdivstruct !== 'undefined'){"
                + "__callbackStack.clientDivStr = localdivstruct;"
                + "}else{__callbackStack.clientDivStr = globalDivStruct;}}");

        sb.append(jsAssembler.debugInfoGenerator.addNewLine());
        sb.append("var callnext=false;");
        // The callback for the code after this query is pushed before the transaction starts, and
        // the success or error handler pops it.
        sb.append("__callbackStack.cb.push("
                + callbackInfo.callbackFunctionName + ");\n");// After query
                                                              // execution
        sb.append(callbackInfo.dbVarName + ".transaction(function(tx){\n\t\t");

        List<String> namedParams = new ArrayList<String>();
        // Named markers become ? and their names are collected in order. getNamedParams returns
        // null when there are none. It may also set useOriginalQuery when a name has no value, and
        // then the unchanged text is used.
        String sqlTxt = extractNamedParamsFromSQL(queryTxt, namedParams);
        String qParam = queryAdapter.getNamedParams(namedParams);
        if (queryAdapter.useOriginalQuery) {
            sqlTxt = queryTxt;
        }
        if (qParam == null) {
            qParam = queryAdapter.getQueryParams();
        }
        //Remove trailing ';' and '+' characters from the query
        char[] sqlchars = sqlTxt.toCharArray();
        int i = sqlchars.length -1;
        // Strips trailing ';' and '+' characters, e.g. "'SELECT 1';" loses its final ';'. The loop
        // stops above index 1, so the first two characters are never removed.
        for(;i > 1 ; i--){
            if((sqlchars[i]!=';')&&(sqlchars[i]!='+')){
                break;
            }
        }
        String sql = String.valueOf(sqlchars,0,i+1);
        sb.append("var __sql__ = " + sql.trim()+";\n\t\t");
        sb.append("tx.executeSql(__sql__," + qParam + ",");// for query
                                                                            // execution,
                                                                            // so
                                                                            // that
                                                                            // we
                                                                            // can
                                                                            // get
                                                                            // the
                                                                            // result
                                                                            // in
                                                                            // qresult
        sb.append("function(tx,qResult){\n\t\t\t");//for success
        // The debug flag is turned off again after the name assignment, so only this statement in
        // the success function gets debug code.
        if (nameParam != null) {
            //adding name attribute code
            nameParam = JSUtils.processVariableName(nameParam);
            jsAssembler.shouldNotAddDebugCode = false;
            sb.append(jsAssembler.addDebugCode(query.getRootNode())
                    + nameParam + " = _toCFQueryColumnFormat(qResult);");
            jsAssembler.shouldNotAddDebugCode = true;
        }
        if (result != null) {
            //adding result attribute code
            result = JSUtils.processVariableName(result);
            sb.append(result + " = {};");
            sb.append("try{");
            // insertId is read only when rows were affected, and the try block keeps a failing
            // read from breaking the success function.
            sb.append("if (qResult.rowsAffected > 0)");
            sb.append(result + "." + "generatedKey" + "= qResult.insertId;");
            sb.append("}catch(e){}");
            // This reads from nameParam. If no name was given, the converted query result is
            // read instead.
            String querySrc = nameParam != null ? nameParam : "_toCFQueryColumnFormat(qResult)";
            sb.append(result + "." + "recordCount" + "=" + querySrc + "[\"" + "recordCount" + "\"];");
            sb.append(result + "." + "sql" + "=" + sql + ";");
            sb.append(result + "." + "columnList" + "=" + querySrc + "[\"" + "columnList" + "\"];");
            sb.append(result + "." + "sqlparameters" + "=[" + queryAdapter.getQueryParams() + "];");
        }

       
        // Below code is for executing next function in the waterfall callback.
        sb.append("if (__callbackStack.cb.length > 0){\n\t\t\t\t");
        sb.append("var callback = __callbackStack.cb.pop();\n\t\t\t\t");
        sb.append( "callback.call(this,__callbackStack);\n}\n\t\t\t");
        // Closes the success function and executeSql, then the transaction body, and passes
        // onError and an empty success function as the transaction's error and completion
        // callbacks.
        sb.append("}" + ")" + ";\n" + "}," + onErrorFunc + ","
                + "function(){});\n\t\t"); // closing of execute
                                                              // sql and
                                                              // transaction
       
        callbackInfo.callbackFuncCode.append(JSFunctionAssembler
                .startCallBackFunctionDeclaration(
                        callbackInfo.callbackFunctionName, callbackInfo,
                        this.jsAssembler));
        // Clears the current query so later cfqueryparam tags are not added to this finished
        // query.
        queryAdapter = null;
        return sb.toString();
    }

	/**
	 * This method is used to extract all named parameters from sql and return
	 * updated sql considering named parameters value as ? such that we can pass
	 * unnammed parameters array and execute sql
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	private static String extractNamedParamsFromSQL(String sql,
			List<String> params) {
		// Example: for "'SELECT * FROM t WHERE id = :id'", the ':' follows a space and no space
		// comes after it. The text ends with a quote, so the name runs to the last character:
		// params gets "id" and the result is "'SELECT * FROM t WHERE id = ?'".
		if (sql != null) {
			int index = sql.indexOf(':');
			char chr;
			int spaceIndex = -1;
			// A ':' at position 0 or none at all ends the loop, and a ':' right after a quote is
			// skipped as string text.
			while (index > 0) {
				chr = sql.charAt(index - 1);
				if (chr == '"' || chr == '\'') {// :" or :' so can be a part of
												// string or emails
					if (sql.length() < index + 1) {// last query already checked
						return sql;
					}
					index = sql.indexOf(':', index + 1);
				} else {
					spaceIndex = sql.indexOf(' ', index);
					if (spaceIndex > 0) {
						sql = updateParamsAndSQL(sql, params, index, spaceIndex);
						// The search resumes just past the inserted ?, because the text after it
						// has moved.
						index = sql.indexOf(':', index + 1);
					} else {
						// handle end of string
						if (sql.endsWith("'") || sql.endsWith("\"")
								|| sql.endsWith(";")) {
							sql = updateParamsAndSQL(sql, params, index,
									sql.length() - 1);
							break;
						} else {
							sql = updateParamsAndSQL(sql, params, index,
									sql.length());
							break;
						}
					}
				}
			}
		}
		return sql;
	}

	/**
	 * This method is used to update parameters and return updated sql
	 * 
	 * @param sql
	 * @param params
	 * @param index
	 * @param spaceIndex
	 * @return
	 */
	private static String updateParamsAndSQL(String sql, List<String> params,
			int index, int spaceIndex) {
		// Replaces the characters from index up to spaceIndex with ? and records the name between
		// them. For "a = :x b" with index 4 and spaceIndex 6, it gives "a = ? b" and adds "x".
		String str = sql.substring(0, index) + "?" + sql.substring(spaceIndex);
		params.add(sql.substring(index + 1, spaceIndex));
		return str;
	}


    static String getQueryLoopName(String nameParam) {
        return nameParam + "_qry";
    }
}
