package coldfusion.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility to get the metadata for tables of a database.
 *
 */
public class DBMetaData{

    private Connection connection;
    private boolean internalConnection;
    private Map<String, TableMetaData> tables;
    private DatabaseMetaData meta;
    /**
     * Synonyms are searched along with tables and views.
     */
    private static String[] TYPES = new String[]{"TABLE", "VIEW", "SYNONYM"};
    private String dbName;

    /**
     * Creates an instance of the database meta data for the given datasource. A new connection will
     * be created for the life of this instance and will be closed when the close() method is called.
     *
     * @param datasource the datasource to initialize, cannot be null
     * @throws SQLException if the given datasource is invalid
     */
    public DBMetaData(final String datasource) throws SQLException{
        final DataSrcImpl dsImpl = new DataSrcImpl();
        dsImpl.setDatasrc(datasource);
        dsImpl.validate();
        this.connection = dsImpl.getConnection();
        // Only a connection opened here is closed by close(); a caller's connection is left open.
        this.internalConnection = true;
        this.init();
    }

    /**
     * Creates an instance of the database meta data using the given active connection. The connection
     * is still controlled by the caller is not closed by this instance. User is responsible for
     * releasing the connection.
     *
     * @param conn the active connection, cannot be null
     * @throws SQLException if this method cannot query the connection
     */
    public DBMetaData(final Connection conn) throws SQLException{
        this.connection = conn;
        this.init();
    }

    /**
     * Used internally to initialize this instance.
     *
     * @throws SQLException as error occurs querying database meta data
     */
    private void init() throws SQLException{
        this.meta = this.connection.getMetaData();
        this.tables = new HashMap<String, TableMetaData>();
        this.dbName = this.meta.getDatabaseProductName();
    }

    /**
     * Gets the database meta data instance obtained from the connection.
     *
     * @return the database meta data instance
     */
    public DatabaseMetaData getDatabaseMetaData(){
        return this.meta;
    }

    /**
     * Gets the database name by calling DatabaseMetaData#getDatabaseProductName.
     *
     * @return the database name
     */
    public String getDatabaseName(){
        return this.dbName;
    }

    /**
     * Gets the meta data for the given table. Results are cached per qualified table name.
     *
     * @param tableName the table to query, cannot be null
     * @param schema the schema to query, may be null
     * @param catalog the catalog to query, may be null
     * @return the table meta data, or null if the table was not found
     * @throws SQLException if an error occurs querying the table
     */
    public TableMetaData getTableMetaData(String tableName, final String schema, String catalog) throws SQLException{
        // The cache key uses the names exactly as given, so differing case makes separate entries.
        final String qualifiedName = this.getQualifiedName(tableName, schema, catalog);
        TableMetaData table = this.tables.get(qualifiedName);
        if(table != null) return table; //table already initialized

        //init table
        catalog = this.getCaseInsensitiveName(catalog);
        ResultSet rs = this.meta.getTables(catalog, this.getCaseInsensitiveName(schema), this.getCaseInsensitiveName(tableName), DBMetaData.TYPES);
        try{
            while(rs.next()){
                final String dbtableName = rs.getString("TABLE_NAME");
                // The search pattern may treat _ and % as wildcards, so rows are filtered to an
                // exact case-insensitive match.
                if(tableName.equalsIgnoreCase(dbtableName)){
                    table = new TableMetaData(rs, this.meta);
                    // Only found tables are cached; a missing table is searched again on every
                    // call.
                    this.tables.put(qualifiedName, table);
                    break;
                }
            }
        }finally{
            if(rs != null) rs.close();
        }

        return table; //may be null if table wasnt found
    }

    private String getQualifiedName(final String tableName, final String schema, final String catalog){
        final StringBuilder builder = new StringBuilder();
        // Null parts are skipped, e.g. schema "dbo" and table "t" give "dbo.t".
        if(catalog != null) builder.append(catalog).append('.');
        if(schema != null) builder.append(schema).append('.');
        builder.append(tableName);
        return builder.toString();
    }

    /**
     * Checks DatabaseMetaData#storesLowerCaseIdentifiers and DatabaseMetaData#storesUpperCaseIdentifiers
     * to return a lower/uppercase name if the DB is case insensitive.
     *
     * @param name the name to check case, may be null in which case this method returns null
     * @return the name, according to the case sensitivity rules of the DB
     */
    private String getCaseInsensitiveName(final String name) throws SQLException{
        if(name == null) return null;
        if(this.meta.storesLowerCaseIdentifiers()){
            return name.toLowerCase();
        }else if(this.meta.storesUpperCaseIdentifiers()){
            return name.toUpperCase();
        }
        return name;
    }

    /**
     * Closes the connection if this instance owns it.
     */
    public void close(){
        try{
            // Close errors are ignored since the instance is done with the connection either way.
            if(this.internalConnection) this.connection.close();
        }catch(SQLException acceptable){}
    }

}
