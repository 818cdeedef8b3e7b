/*
 * Exposes an imqTable through the QueryBean accessors, taking column names directly and building
 * the data array one table row at a time.
 */
package coldfusion.runtime.xml;

import coldfusion.sql.imq.imqTable;
import coldfusion.xml.rpc.QueryBean;

/**
 * Adapter to expose an imqTable as a QueryBean
 *
 */
public class QueryBeanImqTableAdapter extends QueryBean {
    
    private final imqTable obj;
    
    public QueryBeanImqTableAdapter(imqTable obj) {
        this.obj = obj;
    }

    public String[] getColumnList() {
        return obj.getColumnNames();
    }

    public Object[][] getData() {
        int rowCount = obj.getRowCount();

        // A table with zero rows yields an empty outer array.
        Object[][] data = new Object[rowCount][];
        for(int i = 0; i < rowCount; i++) {
            data[i] = obj.getRow(i).getRowData();
        }

        return data;
    }

}
