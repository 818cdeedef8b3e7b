/*
 * Turns one level of a registry node into rows of a QueryTable. filter picks the Pairs and
 * subnodes of the wanted kind into a TreeMap sorted by name, storing each whole Map.Entry as the
 * value. populate then unwraps those entries into rows of name, type label and value, with columns
 * from RegMetaData, so it expects a map built by filter.
 */
package coldfusion.tagext.lang;

import coldfusion.sql.QueryTable;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hijacks the result construction methods from the Query Table. This translates
 * a non-tabulated registry structure (FastHashTable) into ColdFusion query like
 * object. See package coldfusion.sql.QueryTable.
 * 
 */

class RegTable extends QueryTable
{

    public RegTable()
    {
    }

    /**
     * Generate the QueryTable like table
     */
    public void populate(Map m)
    {
        // Column count and labels are set even for a null map, which yields a table with zero
        // rows.
        this.meta = new RegMetaData();

        this.col_count = meta.getColumnCount();
        this.col_names = meta.getColumnLabels();

        if (m == null)
        {
            row_count = 0;
            return;
        }

        ensureCapacity(m.size());

        Iterator iter = m.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            Object mval = entry.getValue(); // the entry stored by filter
            // Values here are Map.Entry objects from filter, so the registry value sits one level
            // down.
            Object val = ((Map.Entry) mval).getValue();
            Object[] col_data = new Object[3];
            if (val instanceof RegNode)
            {
                // Subkeys are reported as KEY with an empty value; Pairs as DWORD or STRING with
                // their raw, unescaped value.
                col_data[1] = "KEY";
                col_data[2] = "";
            }
            else if (val instanceof RegNode.Pair)
            {
                RegNode.Pair p = (RegNode.Pair) val;
                if (p.getType().equalsIgnoreCase("REG_DWORD"))
                {
                    col_data[1] = "DWORD";
                }
                else
                {
                    col_data[1] = "STRING";
                }
                col_data[2] = p.getValue();
            }
            col_data[0] = key;
            addRow(col_data);
        }
    }

    /**
     * Keeps entries by kind, ignoring case: "any" keeps all, "string" REG_SZ Pairs, "dword"
     * REG_DWORD Pairs, "key" subnodes, and any other filter nothing. E.g. REG_SZ a, REG_DWORD b
     * and subkey c give {b} for "dword" and {a, b, c} for "any", in key order.
     */
    public Map filter(Map m, String filter)
    {
        TreeMap nm = new TreeMap();

        Iterator iter = m.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            Object val = entry.getValue();
            if (val instanceof RegNode.Pair)
            {
                RegNode.Pair p = (RegNode.Pair) val;
                if ((filter.equalsIgnoreCase("string") && p.getType().equalsIgnoreCase("REG_SZ"))
                        || filter.equalsIgnoreCase("any"))
                {
                    nm.put(entry.getKey(), entry);

                }
                else if ((filter.equalsIgnoreCase("dword") && p.getType().equalsIgnoreCase("REG_DWORD"))
                        || filter.equalsIgnoreCase("any"))
                {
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
