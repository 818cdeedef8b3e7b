/*
 * Fills the inherited methodMapping with query built-in names and the member-style names they
 * correspond to, for example QueryFilter to filter and QueryDeleteRow to deleteAt. Several targets
 * differ from the built-in name beyond dropping the Query prefix, such as deleteColumnAt and
 * rowswap.
 */
package coldfusion.runtime.java;

public class QueryHandleMapper extends AbstractMethodHandleMapper {

	@Override
	public void defineMethodMapping() {

		methodMapping.put("_QueryAddColumn", "addColumn");
		
		methodMapping.put("_QueryAddRow", "addRow");
		
		methodMapping.put("QueryConvertForGrid", "convertForGrid");
		
		methodMapping.put("_QuerySetCell", "setCell");
		
		methodMapping.put("QueryGetRow", "getRow");
		
		methodMapping.put("QueryKeyExists", "keyExists");
		
		methodMapping.put("ValueArray", "valueArray");
		methodMapping.put("QueryEach", "each");
		
		methodMapping.put("QueryFilter", "filter");
		methodMapping.put("QueryMap", "map");		
		
		methodMapping.put("QueryReduce", "reduce");
		methodMapping.put("QuerySort", "sort");
		
		// QueryRecordCount is put twice, first with recordCount and then with len. Which target
		// applies depends on how methodMapping handles a repeated key, so keep this order.
		methodMapping.put("QueryRecordCount", "recordCount");
		methodMapping.put("QueryRecordCount", "len");
		methodMapping.put("QuerySlice", "slice");
		
		methodMapping.put("Queryclear", "clear");
		methodMapping.put("QueryAppend", "append");
		methodMapping.put("QueryPrepend", "prepend");
		methodMapping.put("QueryRowSwap", "rowswap");
		methodMapping.put("QuerySome", "some");
		methodMapping.put("QueryEvery", "every");
		methodMapping.put("QueryDeleteRow", "deleteAt");
		methodMapping.put("QueryDeleteColumn", "deleteColumnAt");		
		methodMapping.put("QueryReverse", "reverse");
		methodMapping.put("QueryInsertAt", "insertAt");
		
	}
	
}
