package coldfusion.xml.rpc;

import java.io.Serializable;

/**
 * A query as a web service value: the column names and one array of values per row.
 * TypeConverter.convertIn turns it into a query; JSONUtils writes it row by row.
 */
public class QueryBean implements Serializable {
    private String[] columnList;
    /**
     * One inner array per row; stored and returned as given, not copied.
     */
    private Object[][] data;

    public String[] getColumnList() {
        return columnList;
    }

    /**
     * Stored as given, not copied.
     */
    public void setColumnList(String[] columnList) {
        this.columnList = columnList;
    }

    public Object[][] getData() {
        return data;
    }

    public void setData(Object[][] data) {
        this.data = data;
    }
}
