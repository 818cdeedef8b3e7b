package coldfusion.tagext.lang;

import coldfusion.sql.QueryTable;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 *  A special extension of the QueryTable object for representing Registry get all
 */
class RegTable
	extends QueryTable
{
	/**
	 * Constructor
	 */
	public RegTable()
	{
		super();
	}

	/**
	 * This assumes that the input data is a Map type modified to return Map.entry for things
	 *   Can be a treeMap or whatever, will be added to the table in whatever order it is
	 * @param m Map that wiil be added to the registry table
	 */
	public void populate(Map m)
	{
		// Columns are fixed by RegMetaData: column 0 is the name, 1 the type, 2 the value.
		meta = new RegMetaData();

		//set the column count and names
		col_count = meta.getColumnCount();
		col_names = meta.getColumnLabels();
		// A null map yields an empty table that still has its columns.
		if (m == null)
		{
			this.row_count = 0;
			return;
		}
		ensureCapacity(m.size());
		Iterator iter = m.entrySet().iterator();
		while (iter.hasNext()) // for each row
		{
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			Object mval = entry.getValue();
			// Each map value must itself be a Map.Entry, as produced by filter; a raw RegNode map
			// would fail this cast.
			Object val = ((Map.Entry) mval).getValue();
			Object[] col_data = new Object[3]; // initialize an new row
			if (val instanceof RegNode)
			{
				// Subkeys show as type KEY with an empty value.
				col_data[1] = "KEY";
				col_data[2] = "";
			}
    	// if node, type=key, value = ""
			else if (val instanceof RegNode.Pair)
			{
				RegNode.Pair p = (RegNode.Pair) val;
				if (p.getType().equalsIgnoreCase("REG_DWORD"))
				{
					col_data[1] = "DWORD";
				}
         		
         		else
					col_data[1] = "STRING";
				col_data[2] = p.getValue();
			}
    	// if pair, type=check pair and put value & key=key
			col_data[0] = key;
			addRow(col_data); // add the row
		}
	}

	/**
	 * This allows us to filter the hash table before we even make a RegTable object
	 *     We only make the RegTable object w/the filtered results.
	 * @param m Map to filter
	 * @param filter which type to keep in this map: string, dword, key or any
	 * @return Map with the resulting filter applied
	 */
	public Map filter(Map m, String filter)
	{
		// A TreeMap orders the rows by entry name before populate adds them.
		TreeMap nm = new TreeMap();
		Iterator iter = m.entrySet().iterator();
		while (iter.hasNext()) // translate the entryset to a map
     		{
			Map.Entry entry = (Map.Entry) iter.next();
			Object val = entry.getValue(); // get  specified type
			if (val instanceof RegNode.Pair)
			{
				RegNode.Pair p = (RegNode.Pair) val;
				// "any" keeps every pair and every subkey; other filters keep one kind, compared
				// without case.
				if (filter.equalsIgnoreCase("string") && p.getType().equalsIgnoreCase("REG_SZ")
					|| filter.equalsIgnoreCase("any"))
					nm.put(entry.getKey(), entry);
				else
             			{
					if (filter.equalsIgnoreCase("dword") && p.getType().equalsIgnoreCase("REG_DWORD")
						|| filter.equalsIgnoreCase("any"))
						nm.put(entry.getKey(), entry);
				}
    		}
			else if (val instanceof RegNode)
			{
				if (filter.equalsIgnoreCase("key") || filter.equalsIgnoreCase("any"))
				{
					nm.put(entry.getKey(), entry);
				}
    		}
			
		}
		return nm;
	}

}
