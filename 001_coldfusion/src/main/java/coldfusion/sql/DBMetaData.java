/*
 * Reads database metadata through a connection, either one opened from a named data source or one
 * passed in, and caches TableMetaData per qualified table name. Lookups fold names to the case the
 * database stores before querying getTables, then match the table name ignoring case. close()
 * closes the connection only when this class opened it.
 */
package coldfusion.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class for database metadata utility methods.
 * Specialized metadata information can be found {@link TableMetaData}.
 */
public class DBMetaData {

    private Connection connection;
    private boolean internalConnection;
    private Map<String, TableMetaData> tables;
    private DatabaseMetaData meta;
    /**
     * Object types searched by getTableMetaData.
     */
    private static String[] TYPES = {"TABLE","VIEW","SYNONYM"};
    private String dbName;

    public DBMetaData(String datasource) throws SQLException {
        this(datasource,null,null);
    }

    /**
     * Validates the data source, then opens a connection with the default credentials when
     * userName is null or with the given ones otherwise. This instance owns the connection.
     */
    public DBMetaData(String datasource, String userName, String password) throws SQLException {
        DataSrcImpl dsImpl = new DataSrcImpl();
        dsImpl.setDatasrc(datasource);
        dsImpl.validate();
        connection = userName == null ? dsImpl.getConnection() : dsImpl.getConnection(userName,password);
        internalConnection = true;
        init();
    }

    /**
     * The caller keeps ownership, so close() leaves this connection open.
     */
    public DBMetaData(Connection conn) throws SQLException {
        connection = conn;
        init();
    }

    private void init() throws SQLException {
        meta = connection.getMetaData();
        tables = new HashMap<String, TableMetaData>();
        dbName = meta.getDatabaseProductName();
    }

    public DatabaseMetaData getDatabaseMetaData() {
        return meta;
    }
    
    public String getDatabaseName() {
        return dbName;
    }

    /**
     * The cache key uses the names as passed, before case folding, so "dbo" and "Users" cache
     * under "dbo.Users" while "DBO" would make a separate entry. Tables not found return null and
     * are not cached.
     */
    public TableMetaData getTableMetaData(String tableName, String schema, String catalog) throws SQLException {
        String qualifiedName = getQualifiedName(tableName,schema,catalog);
        TableMetaData table = tables.get(qualifiedName);
        if (table != null) {
            return table;
        }
        catalog = getCaseInsensitiveName(catalog);
        schema = getCaseInsensitiveName(schema);
        tableName = getCaseInsensitiveName(tableName);
        ResultSet rs = meta.getTables(catalog,schema,tableName,TYPES);
        try {
            while (rs.next()) {
                String dbtableName = rs.getString("TABLE_NAME");
                // getTables treats the names as patterns, where '_' and '%' are wildcards, so this
                // check keeps only a row whose name really matches.
                if (tableName.equalsIgnoreCase(dbtableName)) {
                    table = new TableMetaData(rs,meta);
                    tables.put(qualifiedName,table);
                    return table;
                }
            }
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return null;
    }

    private String getQualifiedName(String tableName, String schema, String catalog) {
        StringBuilder builder = new StringBuilder();
        if (catalog != null) {
            builder.append(catalog).append('.');
        }
        if (schema != null) {
            builder.append(schema).append('.');
        }
        builder.append(tableName);
        return builder.toString();
    }

    /**
     * Null stays null. Otherwise the name is lowered or raised to match how the database stores
     * unquoted identifiers, or left alone if it does neither.
     */
    private String getCaseInsensitiveName(String name) throws SQLException {
        if (name == null) {
            return null;
        }
        if (meta.storesLowerCaseIdentifiers()) {
            return name.toLowerCase();
        } else if (meta.storesUpperCaseIdentifiers()) {
            return name.toUpperCase();
        }
        return name;
    }

    /**
     * An SQLException from closing is ignored.
     */
    public void close() {
        try {
            if (internalConnection) {
                connection.close();
            }
        } catch (SQLException ignored) {}
    }        
}
