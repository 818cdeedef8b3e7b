/*
 * Builds search-template request bodies from a template id and a name-to-value parameter map,
 * serialized with JSONConverter.toJson. _makeQuery sends a finished body through the datastore
 * client from Client.get. getQuery and _getQuery differ only in whether values are Strings or any
 * Object.
 */
package coldfusion.monitor.datastore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryBuilder {	
	private List<String> searchQueryTemplateNames = new ArrayList<String>();
	
	public static String getQuery(String templateId, List<String> parameters,List<String> parameterValues) {
		String id = templateId;
		QueryTemplateBean retrievalTemplate = new QueryTemplateBean();
		retrievalTemplate.setId(id);
		Map<String, Object> params = new HashMap<String, Object>();
		// Names and values are paired by index, so parameterValues must be at least as long as
		// parameters, or get throws IndexOutOfBoundsException. For example, ["a","b"] with
		// ["1","2"] gives {a=1, b=2}, and a repeated name keeps its last value.
		for (int i = 0; i < parameters.size(); i++) {
			params.put(parameters.get(i), parameterValues.get(i));
		}

		retrievalTemplate.setParams(params);
		return JSONConverter.INSTANCE.toJson(retrievalTemplate);
	}
	
	public static String _getQuery(String templateId, List<String> parameters,List<Object> parameterValues) {
		String id = templateId;
		QueryTemplateBean retrievalTemplate = new QueryTemplateBean();
		retrievalTemplate.setId(id);
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < parameters.size(); i++) {
			params.put(parameters.get(i), parameterValues.get(i));
		}

		retrievalTemplate.setParams(params);
		return JSONConverter.INSTANCE.toJson(retrievalTemplate);
	}
	
	/**
	 * index is passed as the url argument of query and filterPath as its method argument.
	 */
	public static String _makeQuery(String index, String json, String filterPath) {
		return Client.get().query(index, json, filterPath);
	}
	
}
