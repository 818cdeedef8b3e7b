/*
 * A query table whose column count and labels come from EventTableMetaData; addRow simply forwards
 * to QueryTable.
 */
package coldfusion.debug;

import coldfusion.sql.QueryTable;

public class EventTable extends QueryTable {

    public EventTable() {
        meta = new EventTableMetaData();
        col_count = meta.getColumnCount();
        col_names = meta.getColumnLabels();
    }

    public void addRow(Object[] data) {
        super.addRow(data);
    }
}
