package coldfusion.runtime;

import coldfusion.sql.QueryTable;
import coldfusion.tagext.lang.RegistryTag;
import coldfusion.util.FastHashtable;

import com.allaire.cfx.Query;

final class RegistryTagInternal extends RegistryTag {

	// stores the values for each variable and query produced by the tag
	private FastHashtable valueTable;

	public RegistryTagInternal() {
		valueTable = new FastHashtable();
	}

	// for --setting value of an Attribute
	final public void setVariable(String name, String value) {
		valueTable.put(name, value);
	}

	/*
	 * To set the "STARTSTR" attribute of a <cfregistry action = "getall"...>
	 */

	public final void setGetAllStartKeyStr(String startStr) {
		// att and startrow are inherited tag attribute fields.
		att.put("STARTSTR", startStr);
	}

	// get the value from An attribute
	final public Object getVariable(String name) {
		return valueTable.get(name);
	}

	/*
	 * To set the "STARTROW" attribute of a <cfregistry action = "getall"...>
	 */
	public final void setStartrow(String e) {
		startrow = e;
		att.put("STARTROW", startrow);
	}

	final public Query addQuery(String name, String[] columns) {
		// create a new query table based upon the column names
		QueryTable t = new QueryTable(0, columns);
		Query query = new QueryVector(name, t);
		// store the table in the value table
		valueTable.put(name, t);
		return query;
	}

	final public Query addQuery(String name, String[] columns,
			String[] columnTypes) {
		// create a new query table based upon the column names
		QueryTable t = new QueryTable(0, columns, columnTypes);
		Query query = new QueryVector(name, t);
		// store the table in the value table
		valueTable.put(name, t);
		return query;
	}

	// store an existing query table
	final public void addQuery(String name, QueryTable q) {
		valueTable.put(name, q);
	}

}
