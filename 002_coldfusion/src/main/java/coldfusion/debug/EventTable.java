/*
 * Query table for debug events whose columns come from EventTableMetaData rather than the base
 * defaults.
 */
package coldfusion.debug;

import coldfusion.sql.QueryTable;

public class EventTable extends QueryTable {

    public EventTable() {
	super();
	// The column count and labels are copied from the new metadata so the base table's fields
	// agree with it.
	meta = new EventTableMetaData();
	col_count = meta.getColumnCount();
	col_names = meta.getColumnLabels();
    }

       public void addRow(Object data[]) 
    {
	super.addRow(data);
    }
}
