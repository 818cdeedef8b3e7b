/*
 * A query table whose column names and count come from EventTableMetaData, one row per debugging
 * event.
 */
package coldfusion.debug.core;

import coldfusion.sql.QueryTable;

public class EventTable extends QueryTable {
	public EventTable() {
		super();
		meta = new EventTableMetaData();
		col_count = meta.getColumnCount();
		col_names = meta.getColumnLabels();
	}
	public void addRow(Object data[])
	{
		super.addRow(data);
	}
}
