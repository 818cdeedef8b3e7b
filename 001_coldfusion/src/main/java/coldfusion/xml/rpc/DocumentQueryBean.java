package coldfusion.xml.rpc;

import java.io.Serializable;

/**
 * A query as a document-literal web service value: the column names and one array of values per
 * row. It is its own type beside QueryBean, so a service can publish both kinds; readers wrap it in
 * coldfusion.runtime.xml.DocumentQueryBeanAdapter.
 */
public class DocumentQueryBean implements Serializable {
    private String[] columnList;
    /**
     * One inner array per row; the arrays are stored and returned as given, not copied.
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
