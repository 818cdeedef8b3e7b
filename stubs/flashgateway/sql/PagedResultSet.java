// Stand-in for flashgateway.sql.PagedResultSet of the maker's Flash Remoting gateway, served by no registry.
// Reads a result set's column names and rows once and serves them in pages of pageSize rows (page 1 first).
package flashgateway.sql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PagedResultSet implements PageableResultSet {

    private final String id = UUID.randomUUID().toString();
    private final String[] columnNames;
    private final List rows = new ArrayList();
    private final int pageSize;

    public PagedResultSet(ResultSet rs, int pageSize) throws SQLException {
        this.pageSize = pageSize;
        ResultSetMetaData md = rs.getMetaData();
        columnNames = new String[md.getColumnCount()];
        for (int i = 0; i < columnNames.length; i++)
            columnNames[i] = md.getColumnName(i + 1);
        while (rs.next()) {
            Object[] row = new Object[columnNames.length];
            for (int i = 0; i < row.length; i++)
                row[i] = rs.getObject(i + 1);
            rows.add(row);
        }
    }

    public String getID() {
        return id;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public int getRowCount() {
        return rows.size();
    }

    public List getPage(int page) {
        int from = Math.min((page - 1) * pageSize, rows.size());
        return new ArrayList(rows.subList(from, Math.min(from + pageSize, rows.size())));
    }
}
