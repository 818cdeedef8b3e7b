/*
 * Turns a registry branch's children into a three-column query table of name, kind label and
 * value. filter keeps the entries whose kind matches a requested type and stores them in a sorted
 * map. populate then adds one row per entry of that map, so filter's output is what populate
 * expects.
 */
package coldfusion.tagext.lang;

import coldfusion.sql.QueryTable;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

class RegTable extends QueryTable {
	
	public RegTable() 
	{
		super();
	}
	
	public void populate(Map m) {
		meta = new RegMetaData();
		col_count = meta.getColumnCount();
		col_names = meta.getColumnLabels();

		if (m == null) {
			row_count = 0;
			return;
		}
		ensureCapacity(m.size());
		
		Object[] col_data;
		String key;
		Object val, mval;
		
		Iterator iter = m.entrySet().iterator();
		while ( iter.hasNext() ) {
			Map.Entry entry = (Map.Entry) iter.next();
			key = (String) entry.getKey();
			mval = entry.getValue();
			// Unwraps the Map.Entry that filter stored as the value; a map holding raw RegNode or
			// Pair values would fail this cast.
			val = ((Map.Entry)mval).getValue(); // filter() stores the entries themselves as values
			col_data = new Object[3];
			if (val instanceof RegNode) {
				col_data[1] = "KEY";
				col_data[2] = "";
			} else if (val instanceof RegNode.Pair) {
				RegNode.Pair p = (RegNode.Pair)val;
				// Any pair type other than REG_DWORD, compared case-insensitively, is labelled
				// STRING.
				if (p.getType().equalsIgnoreCase("REG_DWORD"))
					col_data[1] = "DWORD";
				else // REG_SZ is the other...
					col_data[1] = "STRING";
				col_data[2] = p.getValue();
			}

			col_data[0] = key;
			addRow(col_data);
		}
	}

	/**
	 * The result is a TreeMap, so rows come out in key order. A filter of "string" keeps REG_SZ
	 * pairs, "dword" keeps REG_DWORD pairs, "key" keeps subnodes and "any" keeps everything; any
	 * other word yields an empty map.
	 */
	public Map filter(Map m, String filter) {
		TreeMap nm = new TreeMap();
		Iterator iter = m.entrySet().iterator();
		while ( iter.hasNext() ) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object val = entry.getValue();
			if (val instanceof RegNode.Pair) {
				RegNode.Pair p = (RegNode.Pair)val;
				if ((filter.equalsIgnoreCase("string") && p.getType().equalsIgnoreCase("REG_SZ")) ||
					(filter.equalsIgnoreCase("any"))
					)
				{
					nm.put(entry.getKey(), entry);
				}
				else
					if ((filter.equalsIgnoreCase("dword") && p.getType().equalsIgnoreCase("REG_DWORD")) ||
						(filter.equalsIgnoreCase("any"))
						)
						nm.put(entry.getKey(), entry);
			} else 
				if (val instanceof RegNode) {
					if ((filter.equalsIgnoreCase("key")) ||
						(filter.equalsIgnoreCase("any"))
						)
						nm.put(entry.getKey(), entry);
			}
		}		
		return nm;
	}
		
}
