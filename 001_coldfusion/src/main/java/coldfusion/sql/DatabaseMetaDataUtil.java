/*
 * Builds query-style tables that describe a data source from JDBC DatabaseMetaData: version,
 * tables, procedures, indexes, exported keys, columns, catalogs and schemas, and client info
 * properties. A static map, filled once at class load, lists for each result type the output
 * columns in order, their types and any text that replaces driver codes. The table builders and
 * getColumns all read rows through that map. setSqlImpl must be called first: it stores the SQL
 * implementation and decides whether the data source's catalog name is a catalog, a schema or
 * neither, and every lookup uses that choice to pick the JDBC argument that receives the name.
 * When a table-scoped lookup finds no rows, tableExists separates an empty result from a missing
 * table, and a missing table raises an SQLException.
 */
package coldfusion.sql;

import coldfusion.runtime.DatabaseException;
import coldfusion.runtime.QueryFunction;
import coldfusion.server.j2ee.sql.JRunConnectionHandle;
import coldfusion.util.RB;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class DatabaseMetaDataUtil {

	/**
	 * Supplies the connection, the catalog name and the metadata; setSqlImpl must assign it before
	 * any other call, because getDatabaseMetaData dereferences it.
	 */
	protected SqlImpl impl = null;
	/**
	 * Maps each TYPE_ key to an ordered list of DBMetaDataColumnInfo. List order is the output
	 * column order, and the map is shared by all instances. Entries are only written in the static
	 * initializer; after that they are only read.
	 */
	protected static Map metadatainfomap = new HashMap();
	/**
	 * Stays null until the first getDatabaseMetaData call, then is reused for the rest of this
	 * instance's life.
	 */
	protected DatabaseMetaData dbMetaData = null;
	/**
	 * The catalog name reported by impl. It may be wrapped in brackets by setSqlImpl and is passed
	 * as the catalog or schema argument of every lookup.
	 */
	protected String dsDatabaseName = null;
	/**
	 * Both flags are set only in setSqlImpl. If both are true, the catalog branch wins in every
	 * lookup because it is tested first.
	 */
	protected boolean isCatalog = false;
	protected boolean isSchema = false;

	/**
	 * These keys index metadatainfomap. getDbNames builds its own two columns, so TYPE_DBNAMES has
	 * no map entry.
	 */
	public static final String TYPE_VERSION = "version";
	public static final String TYPE_TABLES = "tables";
	public static final String TYPE_PROCEDURES = "procedures";
	public static final String TYPE_INDEX = "index";
	public static final String TYPE_FOREIGNKEYS = "foreignkeys";
	public static final String TYPE_COLUMNS = "columns";
	public static final String TYPE_DBNAMES = "dbnames";
	public static final String TYPE_CLIENTINFO = "clientinfo";
	/**
	 * Key names that formHashMapFromResultSet and mergeIndex use to group and combine index rows.
	 */
	public static final String ORDINAL_POSITION = "ORDINAL_POSITION";
	public static final String CARDINALITY = "CARDINALITY";
	public static final String INDEX_NAME = "INDEX_NAME";
	public static final String COLUMN_NAME = "COLUMN_NAME";

	/**
	 * Joins a referenced key column and its table in getForeignkeyInfoAsMap; getColumns splits
	 * them again. For example, ID and ORDERS become "ID,ORDERS", which splits back into "ID" and
	 * "ORDERS".
	 */
	private static final String VALUE_SEPERATOR = ",";
	private static final boolean isJVMSecurityEnabled = (System.getSecurityManager()!=null)?true:false;
	/**
	 * When true, getColumns escapes underscores in table names so the driver matches them
	 * literally rather than as the single-character pattern wildcard.
	 */
	private static boolean UNDERSCORE_WILDCARD_IN_TABLE_NAMES = false;
	
	static {
		if (isJVMSecurityEnabled) {
			// Under a security manager, reading a system property needs permission, so the read
			// runs inside doPrivileged. Boolean.getBoolean is true only when the property exists
			// and equals "true", ignoring case.
			Boolean wildCardEnabled = (Boolean) AccessController.doPrivileged((PrivilegedAction) () -> {
				return Boolean.getBoolean("coldfusion.database.tablenames.wildcard.underscore");
			});
			UNDERSCORE_WILDCARD_IN_TABLE_NAMES = wildCardEnabled.booleanValue();
		} else {
			UNDERSCORE_WILDCARD_IN_TABLE_NAMES = Boolean.getBoolean("coldfusion.database.tablenames.wildcard.underscore");
		}
		// Each entry names a driver result column and its CF_SQL type, and the order of the add
		// calls becomes the column order of the table. getVersion depends on this order because it
		// fills cells by array index.
		ArrayList versionColList = new ArrayList();
		versionColList.add(new DBMetaDataColumnInfo("DATABASE_VERSION", "CF_SQL_VARCHAR", null, null));
		versionColList.add(new DBMetaDataColumnInfo("DATABASE_PRODUCTNAME", "CF_SQL_VARCHAR", null, null));
		versionColList.add(new DBMetaDataColumnInfo("DRIVER_VERSION", "CF_SQL_VARCHAR", null, null));
		versionColList.add(new DBMetaDataColumnInfo("DRIVER_NAME", "CF_SQL_VARCHAR", null, null));
		versionColList.add(new DBMetaDataColumnInfo("JDBC_MAJOR_VERSION", "CF_SQL_INTEGER", null, null));
		versionColList.add(new DBMetaDataColumnInfo("JDBC_MINOR_VERSION", "CF_SQL_INTEGER", null, null));

		metadatainfomap.put(TYPE_VERSION, versionColList);

		ArrayList tabColList = new ArrayList();
		tabColList.add(new DBMetaDataColumnInfo("TABLE_NAME", "CF_SQL_VARCHAR", null, null));
		tabColList.add(new DBMetaDataColumnInfo("TABLE_TYPE", "CF_SQL_VARCHAR", null, null));
		tabColList.add(new DBMetaDataColumnInfo("REMARKS", "CF_SQL_VARCHAR", null, null));
		metadatainfomap.put(TYPE_TABLES, tabColList);

		ArrayList procColList = new ArrayList();
		procColList.add(new DBMetaDataColumnInfo("PROCEDURE_NAME", "CF_SQL_VARCHAR", null, null));
		procColList.add(new DBMetaDataColumnInfo("REMARKS", "CF_SQL_VARCHAR", null, null));
		// PROCEDURE_TYPE is read as an integer, and setMappedValue keys its text by the integer's
		// string form, so a driver value of 2 is stored as "Returns Result". The column is built
		// with a second type, CF_SQL_VARCHAR, which getTypeColumnDataTypes uses so the table
		// column can hold the text.
		DBMetaDataColumnInfo procType = new DBMetaDataColumnInfo("PROCEDURE_TYPE", "CF_SQL_INTEGER", null, "CF_SQL_VARCHAR");
		procType.setMappedValue(new Integer(2).toString(), "Returns Result");
		procType.setMappedValue(new Integer(1).toString(), "Does Not Return Result");
		procType.setMappedValue(new Integer(0).toString(), "May Return Result");
		procColList.add(procType);

		metadatainfomap.put(TYPE_PROCEDURES, procColList);

		ArrayList indexColList = new ArrayList();
		indexColList.add(new DBMetaDataColumnInfo("INDEX_NAME", "CF_SQL_VARCHAR", null, null));
		// Index type codes 0 to 3 are replaced by text; any other code is stored as an Integer.
		DBMetaDataColumnInfo indexType = new DBMetaDataColumnInfo("TYPE", "CF_SQL_INTEGER", null, "CF_SQL_VARCHAR");
		indexType.setMappedValue(new Integer(0).toString(), "Table Statistic");
		indexType.setMappedValue(new Integer(1).toString(), "Clustered Index");
		indexType.setMappedValue(new Integer(2).toString(), "Hashed Index");
		indexType.setMappedValue(new Integer(3).toString(), "Other Index");
		indexColList.add(indexType);
		indexColList.add(new DBMetaDataColumnInfo("COLUMN_NAME", "CF_SQL_VARCHAR", null, null));
		// Here ORDINAL_POSITION is read as a string, unlike in the columns list, because
		// mergeIndex joins the positions of a multi-column index into text such as "1, 2".
		indexColList.add(new DBMetaDataColumnInfo("ORDINAL_POSITION", "CF_SQL_VARCHAR", null, null));
		// No mapped values are registered, so the getBoolean result is written as "YES" for true
		// and "NO" for false.
		indexColList.add(new DBMetaDataColumnInfo("NON_UNIQUE", "CF_SQL_BIT", null, "CF_SQL_VARCHAR"));
		indexColList.add(new DBMetaDataColumnInfo("CARDINALITY", "CF_SQL_INTEGER", null, null));
		indexColList.add(new DBMetaDataColumnInfo("PAGES", "CF_SQL_INTEGER", null, null));

		metadatainfomap.put(TYPE_INDEX, indexColList);

		ArrayList fkColList = new ArrayList();
		fkColList.add(new DBMetaDataColumnInfo("FKCOLUMN_NAME", "CF_SQL_VARCHAR", null, null));
		fkColList.add(new DBMetaDataColumnInfo("FKTABLE_NAME", "CF_SQL_VARCHAR", null, null));
		fkColList.add(new DBMetaDataColumnInfo("PKCOLUMN_NAME", "CF_SQL_VARCHAR", null, null));
		// Rule codes 0 to 4 are replaced by text; any other code falls through and is stored as an
		// Integer.
		DBMetaDataColumnInfo updateRule = new DBMetaDataColumnInfo("UPDATE_RULE", "CF_SQL_INTEGER", null, "CF_SQL_VARCHAR");
		updateRule.setMappedValue(new Integer(3).toString(), "do not allow update of primary key if it has been referenced");
		updateRule.setMappedValue(new Integer(0).toString(), "change foreign key to agree with primary key update");
		updateRule.setMappedValue(new Integer(2).toString(), "change foreign key to NULL if its primary key has been updated");
		updateRule.setMappedValue(new Integer(4).toString(), "change foreign key to default values if its primary key has been updated");
		updateRule.setMappedValue(new Integer(1).toString(), "do not allow update of primary key if it has been referenced");
		fkColList.add(updateRule);

		DBMetaDataColumnInfo deleteRule = new DBMetaDataColumnInfo("DELETE_RULE", "CF_SQL_INTEGER", null, "CF_SQL_VARCHAR");
		deleteRule.setMappedValue(new Integer(3).toString(), "do not allow delete of primary key if it has been referenced");
		deleteRule.setMappedValue(new Integer(0).toString(), "delete rows that refer a deleted key");
		deleteRule.setMappedValue(new Integer(2).toString(), "change foreign key to NULL if its primary key has been deleted");
		deleteRule.setMappedValue(new Integer(4).toString(), "change foreign key to default if its primary key has been deleted");
		deleteRule.setMappedValue(new Integer(1).toString(), "do not allow delete of primary key if it has been referenced");
		fkColList.add(deleteRule);

		metadatainfomap.put(TYPE_FOREIGNKEYS, fkColList);

		ArrayList columnsColList = new ArrayList();
		columnsColList.add(new DBMetaDataColumnInfo("COLUMN_NAME", "CF_SQL_VARCHAR", null, null));
		columnsColList.add(new DBMetaDataColumnInfo("TYPE_NAME", "CF_SQL_VARCHAR", null, null));
		columnsColList.add(new DBMetaDataColumnInfo("COLUMN_SIZE", "CF_SQL_INTEGER", null, null));
		columnsColList.add(new DBMetaDataColumnInfo("DECIMAL_DIGITS", "CF_SQL_INTEGER", null, null));
		columnsColList.add(new DBMetaDataColumnInfo("IS_NULLABLE", "CF_SQL_VARCHAR", null, null));
		columnsColList.add(new DBMetaDataColumnInfo("REMARKS", "CF_SQL_VARCHAR", null, null));
		// COLUMN_DEF is the only entry with a non-null third argument. The header comes from
		// getMappedColumnName when that is non-null, while the value is still read from the driver
		// column named by getColumnName.
		columnsColList.add(new DBMetaDataColumnInfo("COLUMN_DEF", "CF_SQL_VARCHAR", "COLUMN_DEFAULT_VALUE", null));
		columnsColList.add(new DBMetaDataColumnInfo("CHAR_OCTET_LENGTH", "CF_SQL_INTEGER", null, null));
		columnsColList.add(new DBMetaDataColumnInfo("ORDINAL_POSITION", "CF_SQL_INTEGER", null, null));
		// The last four columns are never read from the driver. getColumns computes them from the
		// primary key and imported key lookups and matches them by name before the type-based
		// branches.
		columnsColList.add(new DBMetaDataColumnInfo("IS_PRIMARYKEY", "CF_SQL_VARCHAR", null, null));
		columnsColList.add(new DBMetaDataColumnInfo("IS_FOREIGNKEY", "CF_SQL_VARCHAR", null, null));
		columnsColList.add(new DBMetaDataColumnInfo("REFERENCED_PRIMARYKEY", "CF_SQL_VARCHAR", null, null));
		columnsColList.add(new DBMetaDataColumnInfo("REFERENCED_PRIMARYKEY_TABLE", "CF_SQL_VARCHAR", null, null));
		metadatainfomap.put(TYPE_COLUMNS, columnsColList);

		ArrayList clientInfoColList = new ArrayList();
		clientInfoColList.add(new DBMetaDataColumnInfo("NAME", "CF_SQL_VARCHAR", null, null));
		clientInfoColList.add(new DBMetaDataColumnInfo("MAX_LEN", "CF_SQL_INTEGER", null, null));
		clientInfoColList.add(new DBMetaDataColumnInfo("DEFAULT_VALUE", "CF_SQL_VARCHAR", null, null));
		clientInfoColList.add(new DBMetaDataColumnInfo("DESCRIPTION", "CF_SQL_VARCHAR", null, null));
		metadatainfomap.put(TYPE_CLIENTINFO, clientInfoColList);
	}

	/**
	 * impl is assigned before getCatalogs and getSchemas because both reach it through
	 * getDatabaseMetaData. The catalog name is then looked up with the case-sensitive
	 * List.contains, and it may land in both lists.
	 */
	public void setSqlImpl(SqlImpl impl) throws SQLException {
		this.impl = impl;
		List catalogList = getCatalogs();
		List schemaList = getSchemas();
		dsDatabaseName = impl.getCatalog();
		isCatalog = catalogList.contains(dsDatabaseName);
		isSchema = schemaList.contains(dsDatabaseName);
		// The cast expects impl to hand out the pooled connection handle; the physical connection
		// is needed so the driver's own class name can be checked.
		Connection c = ((JRunConnectionHandle) impl.getConnection()).getPhysicalConnection();
		// If the name contains a hyphen and the physical connection is the named driver class, the
		// name is bracketed, so "sales-db" becomes "[sales-db]". isCatalog and isSchema were
		// already computed from the raw name, so the flags reflect it while later lookups pass the
		// bracketed form.
		if ((dsDatabaseName != null) && (dsDatabaseName.indexOf('-') != -1)
				&& c.getClass().getName().equals("macromedia.jdbc.sqlserver.SQLServerConnection")) {
			StringBuffer dbName = new StringBuffer();
			dbName.append("[");

			dbName.append(dsDatabaseName);
			dbName.append("]");

			dsDatabaseName = dbName.toString();
		}
	}

	/* For a given data base returns the vendor software version along with 
	 * vendor software name. Also returns the jdbc driver version so.
	 * 
	 * @return returns a Table containing data base version, vendor software name 
	 * and jdbc driver version and jdbc driver name.
	 */
	public Table getVersion() throws SQLException {
		// The values are scalar getters rather than a ResultSet, so a single row is built by hand
		// instead of through formTableFromResultSet.
		DatabaseMetaData dbMetaData = getDatabaseMetaData();

		String databaseVersion = dbMetaData.getDatabaseProductVersion();
		String databaseProductName = dbMetaData.getDatabaseProductName();
		String driverversion = dbMetaData.getDriverVersion();
		String drivername = dbMetaData.getDriverName();
		int jdbcmajorversion = dbMetaData.getJDBCMajorVersion();
		int jdbcminorversion = dbMetaData.getJDBCMinorVersion();

		String[] versionCols = getTypeColumns(TYPE_VERSION);

		// The table starts with zero rows. Each QueryAddRow is followed by QuerySetCell calls
		// without a row number, which fill the row just added. Indexes 0 to 5 must match the order
		// of the version list in the static initializer.
		QueryTable qtable = new QueryTable(0, versionCols, getTypeColumnDataTypes(TYPE_VERSION));
		QueryFunction.QueryAddRow(qtable);
		QueryFunction.QuerySetCell(qtable, versionCols[0], databaseVersion);
		QueryFunction.QuerySetCell(qtable, versionCols[1], databaseProductName);
		QueryFunction.QuerySetCell(qtable, versionCols[2], driverversion);
		QueryFunction.QuerySetCell(qtable, versionCols[3], drivername);
		QueryFunction.QuerySetCell(qtable, versionCols[4], new Integer(jdbcmajorversion));
		QueryFunction.QuerySetCell(qtable, versionCols[5], new Integer(jdbcminorversion));

		return qtable;
	}

	/* For a given data base returns the client info properties supported by the driver.
	 * 
	 * @return returns a Table containing name, maximum length, default value 
	 * and description of each property.
	 */
	public Table getClientInfo() throws SQLException {
		try {
			DatabaseMetaData dbMetaData = getDatabaseMetaData();
			// getClientInfoProperties is a JDBC 4 method. A driver built against an older
			// interface raises AbstractMethodError, which is turned into
			// OperationNotSupportedException.
			ResultSet rsClientInfoProps = dbMetaData.getClientInfoProperties();
			return formTableFromResultSet(TYPE_CLIENTINFO, rsClientInfoProps);
		} catch (AbstractMethodError e) {
			throw new OperationNotSupportedException(e);
		}
	}
	
	/**
	 * Folds a name to the case the database stores identifiers in: lowercase if it stores
	 * lowercase, otherwise uppercase if it stores uppercase, otherwise unchanged. For example,
	 * "Orders" becomes "ORDERS" on an uppercase-storing database. A null input returns null.
	 */
	private String getCaseInsensitiveAttribute(String attribute, DatabaseMetaData dbMetaData) throws SQLException {
		if(attribute==null) return null;
		boolean storesAsLowerCase = dbMetaData.storesLowerCaseIdentifiers();
		boolean storesAsUpperCase = dbMetaData.storesUpperCaseIdentifiers();
		String caseInsensitivePattern = null;
		if (storesAsLowerCase) {
			caseInsensitivePattern = attribute.toLowerCase();
		}else if(storesAsUpperCase){
			caseInsensitivePattern = attribute.toUpperCase();
		}else{
			caseInsensitivePattern = attribute;
		}
		return caseInsensitivePattern;
	}
	
	/**
	 * Called only after a table-scoped lookup came back empty, so that an existing table with no
	 * rows is not reported as missing. The name is passed as a pattern, so the driver treats % and
	 * _ in it as wildcards.
	 */
	private boolean tableExists(String tableName) throws SQLException{
		DatabaseMetaData dbMetaData = getDatabaseMetaData();
		tableName = getCaseInsensitiveAttribute(tableName, dbMetaData);
		ResultSet rsTabs = null;
		String[] tabTypes = getTableTypes(dbMetaData);
		// A blank name answers false without asking the driver.
		if (tableName != null && tableName.trim().equalsIgnoreCase("")) {
			return false;
		}
		if (isCatalog) {
			rsTabs = dbMetaData.getTables(dsDatabaseName, null, tableName, tabTypes);
		}else if (isSchema) {
			rsTabs = dbMetaData.getTables(null, dsDatabaseName, tableName, tabTypes);
		}else {
			// Without a catalog or schema match, no type filter is passed, and JDBC then returns
			// tables of every type.
			rsTabs = dbMetaData.getTables(null, null, tableName, null);
		}
	    // The table counts as present if the driver returns at least one matching row.
	    return rsTabs.next();
	}
	
	/* For a given data base returns all the tables/types corresponding to a pattern.
	 * 
	 * @param pattern Shows all tables that match this pattern.
	 * 
	 * @return returns a Table which has following information inorder table_name , 
	 * table_type and remarks.
	 */
	public Table getTables(String pattern) throws SQLException {
		DatabaseMetaData dbMetaData = getDatabaseMetaData();
		// The pattern is folded first, so "ord%" on an uppercase-storing database searches for
		// "ORD%".
		pattern = getCaseInsensitiveAttribute(pattern, dbMetaData);
		ResultSet rsTabs = null;
		String[] tabTypes = getTableTypes(dbMetaData);

		// A blank pattern becomes null and is passed to the driver as no name pattern.
		if (pattern != null && pattern.trim().equalsIgnoreCase("")) {
				pattern = null;
		}

		// The catalog flag puts the data source name in the catalog argument, and the schema flag
		// puts it in the schema argument. With neither flag, no catalog or schema restriction is
		// passed.
		if (isCatalog) {
			rsTabs = dbMetaData.getTables(dsDatabaseName, null, pattern, tabTypes);
		}
		else if (isSchema) {
			rsTabs = dbMetaData.getTables(null, dsDatabaseName, pattern, tabTypes);
		}
		else {
			rsTabs = dbMetaData.getTables(null, null, pattern, null);
		}

		return formTableFromResultSet(TYPE_TABLES, rsTabs);
	}

	/* For a given data base returns all the procedures/types corresponding to a pattern.
	 * 
	 * @param pattern Shows all procedures that match this pattern.
	 * 
	 * @return returns a Table which has following information in order procedure_name , 
	 * remarks and procedure_type.
	 */
	public Table getProcedures(String pattern) throws SQLException {
		DatabaseMetaData dbMetaData = getDatabaseMetaData();
		ResultSet rsProcedures = null;

		// Matching follows the same case folding, blank-to-null rule and catalog or schema routing
		// as getTables.
		pattern = getCaseInsensitiveAttribute(pattern, dbMetaData);

		if (pattern != null && pattern.trim().equalsIgnoreCase("")) {
			pattern = null;
		}

		if (isCatalog) {
			rsProcedures = dbMetaData.getProcedures(dsDatabaseName, null, pattern);
		}
		else if (isSchema) {
			rsProcedures = dbMetaData.getProcedures(null, dsDatabaseName, pattern);
		}
		else {
			rsProcedures = dbMetaData.getProcedures(null, null, pattern);
		}
		return formTableFromResultSet(TYPE_PROCEDURES, rsProcedures);
	}

	/* Get the index information for the given table.
	 * @param tableName on which the index information will be call.
	 *
	 * @return returns a Table 
	 */
	public Table getIndex(String tableName) throws SQLException {
		DatabaseMetaData dbMetaData = getDatabaseMetaData();
		ResultSet rsIndex = null;
		tableName = getCaseInsensitiveAttribute(tableName, dbMetaData);
		// Only in catalog mode is a "schema.table" name split, at the first dot, and only when
		// that dot is not the first character. So "dbo.ORDERS" gives schema dbo and table ORDERS,
		// while ".ORDERS" is passed whole.
		if (isCatalog) {
			String schema = null;
			int tIndex = tableName.indexOf('.');
			if (tIndex > 0) {
				schema = tableName.substring(0, tIndex);
				tableName = tableName.substring(tIndex + 1, tableName.length());
			}
			// unique=false asks for all indexes, not only unique ones, and approximate=true lets
			// the driver return cached statistics.
			rsIndex = dbMetaData.getIndexInfo(dsDatabaseName, schema, tableName, false, true);
		}
		else if (isSchema) {
			rsIndex = dbMetaData.getIndexInfo(null, dsDatabaseName, tableName, false, true);
		}
		else {
			rsIndex = dbMetaData.getIndexInfo(null, null, tableName, false, true);
		}

		// The list holds one map per index name, with the columns of a multi-column index merged
		// into one entry.
		List list = formHashMapFromResultSet(TYPE_INDEX, rsIndex);
		// An empty result is an error only when the table itself is missing; a table without
		// indexes yields an empty table.
		if(list.size() == 0){
			if(!tableExists(tableName)){
				throw new SQLException(RB.getString(this, "DatabaseMetaDataUtil.1", tableName));
			}
		}
		return formTableFromList(TYPE_INDEX, list);
	}

	/* Gets the primary keys which are referenced in foreign key for given table.
	 * 
	 * @param tableName It is on table on which foreign key for its column checked.
	 * 
	 * @return It returns a Table which contains primary key, foreign key name, foreign key column name 
	 * on what rule they are updated or deleted. 
	 */
	public Table getForeignkeys(String tableName) throws SQLException {
		DatabaseMetaData dbMetaData = getDatabaseMetaData();
		ResultSet rsForeignKeys = null;
		tableName = getCaseInsensitiveAttribute(tableName, dbMetaData);
		if (isCatalog) {
			String schema = null;
			int tIndex = tableName.indexOf('.');
			if (tIndex > 0) {
				schema = tableName.substring(0, tIndex);
				tableName = tableName.substring(tIndex + 1, tableName.length());
			}
			// getExportedKeys returns the foreign keys in other tables that reference this table's
			// primary key, so FKTABLE_NAME names the referencing table.
			rsForeignKeys = dbMetaData.getExportedKeys(dsDatabaseName, schema, tableName);
		}
		else if (isSchema) {
			rsForeignKeys = dbMetaData.getExportedKeys(null, dsDatabaseName, tableName);
		}
		else {
			rsForeignKeys = dbMetaData.getExportedKeys(null, null, tableName);

		}
		Table resultTable = formTableFromResultSet(TYPE_FOREIGNKEYS, rsForeignKeys);
		// As in getIndex, an empty result throws only if tableExists finds no such table.
		if (resultTable.getRowCount() == 0) {
			if (!tableExists(tableName)) {
				throw new SQLException(RB.getString(this, "DatabaseMetaDataUtil.1", tableName));
			}
		}

		return resultTable;
	}

	/* Get all the catalogs and schemas of the data source.
	 * 
	 * @return Returns the Table which has all the catlogs and schema.
	 * 
	 */
	public Table getDbNames() throws SQLException {
		// Catalogs are listed first and schemas second, each row labelled with its kind, so a name
		// present in both appears twice.
		List catalogList = getCatalogs();
		List schemaList = getSchemas();
		QueryTable table = new QueryTable(0, new String[] { "DATABASE_NAME", "TYPE" }, new String[] { "CF_SQL_VARCHAR", "CF_SQL_VARCHAR" });
		ListIterator catlit = catalogList.listIterator();
		while (catlit.hasNext()) {
			QueryFunction.QueryAddRow(table);
			QueryFunction.QuerySetCell(table, "DATABASE_NAME", catlit.next());
			QueryFunction.QuerySetCell(table, "TYPE", "CATALOG");
		}
		ListIterator schmlit = schemaList.listIterator();
		while (schmlit.hasNext()) {
			QueryFunction.QueryAddRow(table);
			QueryFunction.QuerySetCell(table, "DATABASE_NAME", schmlit.next());
			QueryFunction.QuerySetCell(table, "TYPE", "SCHEMA");
		}
		return table;
	}

	/**
	 * 
	 * @param tableName
	 *                is name of of table.
	 * @param pattern
	 *                is column pattern.
	 * @return It contains all the column information which has data type, size , decimal , nilable , remark , default value ,
	 * character octet length, ordinal position, primary key, foreign key, referenced primary key, referenced primary key table.
	 */
	public Table getColumns(String tableName, String pattern) throws SQLException {
		DatabaseMetaData dbMetaData = getDatabaseMetaData();
		ResultSet rsColumns = null;
		String schema = null;

	    // A blank column pattern becomes null, as in getTables.
	    pattern = getCaseInsensitiveAttribute(pattern, dbMetaData);
	    if (pattern != null && pattern.trim().equalsIgnoreCase("")) {
			pattern = null;
		}
		tableName = getCaseInsensitiveAttribute(tableName, dbMetaData);
		// origTableName keeps the folded name before any underscore escaping. The key lookups
		// below and the error message use it.
		String origTableName = tableName;
	    if (UNDERSCORE_WILDCARD_IN_TABLE_NAMES && tableName!=null) {
	    	// The regex matches a literal underscore. In the replacement, "\\_" yields a plain
	    	// underscore after the escape string. With a backslash escape, "ORDER_ITEMS" becomes
	    	// "ORDER\_ITEMS".
	    	tableName = tableName.replaceAll("\\_", dbMetaData.getSearchStringEscape()+"\\_");
	    }
		if (isCatalog) {
			// The split runs on the escaped name, and origTableName is cut after its own first
			// dot, so the key lookups get the unescaped table part.
			int tIndex = tableName.indexOf('.');
			if (tIndex > 0) {
			    schema = tableName.substring(0, tIndex);
			    tableName = tableName.substring(tIndex + 1, tableName.length());
			    origTableName = origTableName.substring(origTableName.indexOf('.') + 1);
			}
			rsColumns = dbMetaData.getColumns(dsDatabaseName, schema, tableName, pattern);
		}
		else if (isSchema) {
			rsColumns = dbMetaData.getColumns(null, dsDatabaseName, tableName, pattern);
		}
		else {
			rsColumns = dbMetaData.getColumns(null, null, tableName, pattern);
		}

		ResultSet rsPrimaryKeys = null;
		// The schema split off above is reused here, and the table name passed is the original
		// without the schema prefix and with the unescaped underscores.
		if (isCatalog) {
			rsPrimaryKeys = dbMetaData.getPrimaryKeys(dsDatabaseName, schema, origTableName);
		}
		else if (isSchema) {
			rsPrimaryKeys = dbMetaData.getPrimaryKeys(null, dsDatabaseName, origTableName);
		}
		else {
			rsPrimaryKeys = dbMetaData.getPrimaryKeys(null, null, origTableName);
		}

		// Primary key column names are compared by exact, case-sensitive string match against each
		// column's COLUMN_NAME.
		List listPrimaryKeys = getPrimaryKeysAsList(rsPrimaryKeys);

		ResultSet rsImportedKeys = null;
		if (isCatalog) {
			rsImportedKeys = dbMetaData.getImportedKeys(dsDatabaseName, schema, origTableName);
		}
		else if (isSchema) {
			rsImportedKeys = dbMetaData.getImportedKeys(null, dsDatabaseName, origTableName);
		}
		else {
			rsImportedKeys = dbMetaData.getImportedKeys(null, null, origTableName);
		}

		// Maps each foreign key column of this table to "referencedColumn,referencedTable".
		Map mapFKInfo = getForeignkeyInfoAsMap(rsImportedKeys);

		QueryTable table = new QueryTable(0, getTypeColumns(TYPE_COLUMNS), getTypeColumnDataTypes(TYPE_COLUMNS));
		// A null result returns the empty table without the missing-table check further down.
		if (null == rsColumns)
			return table;

		while (rsColumns.next()) {
			QueryFunction.QueryAddRow(table);

			// For each driver row, the four computed columns are matched by name first; every
			// other column is read according to its declared type.
			ArrayList colList = (ArrayList) metadatainfomap.get(TYPE_COLUMNS);
			ListIterator lit = colList.listIterator();
			String tabcolName = rsColumns.getString("COLUMN_NAME");

			while (lit.hasNext()) {
				DBMetaDataColumnInfo dbColInfo = (DBMetaDataColumnInfo) lit.next();
				String colname = dbColInfo.getMappedColumnName();
				if (colname == null)
					colname = dbColInfo.getColumnName();

				if (colname.equalsIgnoreCase("IS_PRIMARYKEY")) {
					boolean isPrimaryKey;
					if (tabcolName != null) {
					    isPrimaryKey = listPrimaryKeys.contains(tabcolName);
					} else {
						isPrimaryKey = false;
					}
					String val;
					if (isPrimaryKey)
					    val = "YES";
					else
					    val = "NO";
					QueryFunction.QuerySetCell(table, colname, val);
					continue;
				} else if (colname.equalsIgnoreCase("IS_FOREIGNKEY")) {
					boolean isForeignKey;
					if (tabcolName != null) {
					    isForeignKey = mapFKInfo.containsKey(tabcolName);
					} else {
						isForeignKey = false;
					}
					String val;
					if (isForeignKey)
					    val = "YES";
					else
					    val = "NO";
					QueryFunction.QuerySetCell(table, colname, val);
					continue;

				} else if (colname.equalsIgnoreCase("REFERENCED_PRIMARYKEY")) {
					if (tabcolName != null && mapFKInfo.get(tabcolName) != null) {
						String fkinfo = (String) mapFKInfo.get(tabcolName);
						// The single-space placeholders from getForeignkeyInfoAsMap keep both
						// parts non-empty, so split, which drops trailing empty strings, still
						// yields two elements. For example, "ID, " gives "ID" and " ".
						String[] val = fkinfo.split(VALUE_SEPERATOR);
						QueryFunction.QuerySetCell(table, colname, val[0]);
					} else {
						QueryFunction.QuerySetCell(table, colname, "N/A");
					}
				    continue;
				} else if (colname.equalsIgnoreCase("REFERENCED_PRIMARYKEY_TABLE")) {
					if (tabcolName != null && mapFKInfo.get(tabcolName) != null) {
						String fkinfo = (String) mapFKInfo.get(tabcolName);
						String[] val = fkinfo.split(VALUE_SEPERATOR);
						QueryFunction.QuerySetCell(table, colname, val[1]);
					} else {
						QueryFunction.QuerySetCell(table, colname, "N/A");
					}
				    continue;
				} else if (dbColInfo.getColumnType() != null && dbColInfo.getColumnType().equalsIgnoreCase("CF_SQL_VARCHAR")) {
				    String val = rsColumns.getString(dbColInfo.getColumnName());
					String mappedval = dbColInfo.getMappedValue(val);

					if (mappedval != null)
					    val = mappedval;

					if (dbColInfo.getColumnName().equals("IS_NULLABLE"))
					    if (val != null) {
							val = val.trim(); // strip surrounding spaces
					    }

					QueryFunction.QuerySetCell(table, colname, val);
					continue;
				} else if (dbColInfo.getColumnType() != null && dbColInfo.getColumnType().equalsIgnoreCase("CF_SQL_INTEGER")) {
					// getInt returns 0 for SQL NULL, so a null COLUMN_SIZE or DECIMAL_DIGITS is
					// shown as 0.
					int val = rsColumns.getInt(dbColInfo.getColumnName());
					String mappedVal = dbColInfo.getMappedValue(new Integer(val).toString());

					if (mappedVal != null) {
					    QueryFunction.QuerySetCell(table, colname, mappedVal);
					    continue;
					}

					QueryFunction.QuerySetCell(table, colname, new Integer(val));
				} else if (dbColInfo.getColumnType() != null && dbColInfo.getColumnType().equalsIgnoreCase("CF_SQL_BIT")) {
				    boolean val = rsColumns.getBoolean(dbColInfo.getColumnName());
					String mappedVal = dbColInfo.getMappedValue(new Boolean(val).toString());

					if (mappedVal != null) {
					    QueryFunction.QuerySetCell(table, colname, mappedVal);
					    continue;
					}
					String strVal;
					if (val)
					    strVal = "YES";
					else
					    strVal = "NO";

					QueryFunction.QuerySetCell(table, colname, strVal);
				}
			}
		}
		// The existence check runs only when no column rows were produced, and the message names
		// the unescaped table name.
		if (table.getRowCount() == 0) {
			if (!tableExists(tableName)) {
				throw new SQLException(RB.getString(this, "DatabaseMetaDataUtil.1", origTableName));
			}
		}
		return table;
	}

	/**
	 * Fetches the metadata from impl on first use and caches it in the instance field. The methods
	 * read it into local variables that shadow that field.
	 */
	private DatabaseMetaData getDatabaseMetaData() throws SQLException {
		if (dbMetaData == null) {
			dbMetaData = impl.getDataBaseMetaData();
		}

		return dbMetaData;
	}

	/**
	 * Collects the COLUMN_NAME of each primary key row, skipping nulls. A null result set gives an
	 * empty list.
	 */
	private List getPrimaryKeysAsList(ResultSet rsPrimaryKeys) throws SQLException {
		List primaryKeys = new ArrayList();

		if (null == rsPrimaryKeys)
		    return primaryKeys;

		while (rsPrimaryKeys.next()) {
			String colName = rsPrimaryKeys.getString("COLUMN_NAME");
			if (colName != null) {
			    primaryKeys.add(colName);
			}
		}

		return primaryKeys;
	}

	/**
	 * Keys each row by its FKCOLUMN_NAME. A later row for the same column overwrites the earlier
	 * one, and rows without a foreign key column name are dropped. A null referenced column or
	 * table becomes a single space.
	 */
	private Map getForeignkeyInfoAsMap(ResultSet rsImportedKeys) throws SQLException {
		Map foreignKeys = new HashMap();
		if (null == rsImportedKeys)
		    return foreignKeys;

		while (rsImportedKeys.next()) {
			
			String foreignkeyname = rsImportedKeys.getString("FKCOLUMN_NAME");
			String primarykeyname = rsImportedKeys.getString("PKCOLUMN_NAME");
			String primarykeytable = rsImportedKeys.getString("PKTABLE_NAME");

			if (primarykeyname == null) {
			    primarykeyname = " ";
			}

			if (primarykeytable == null) {
			    primarykeytable = " ";
			}

			String value = primarykeyname + VALUE_SEPERATOR + primarykeytable;

			if (foreignkeyname != null) {
			    foreignKeys.put(foreignkeyname, value);
			}
		}

		return foreignKeys;
	}

	/**
	 * Copies each map into a row by output header name. A header with no key in the map gets a
	 * null cell.
	 */
	private Table formTableFromList(String type, List list) throws SQLException {
		QueryTable table = new QueryTable(0, getTypeColumns(type), getTypeColumnDataTypes(type));

		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Map map = (Map) iter.next();
			QueryFunction.QueryAddRow(table);
			ArrayList colList = (ArrayList) metadatainfomap.get(type);
			ListIterator lit = colList.listIterator();

			while (lit.hasNext()) {
				DBMetaDataColumnInfo dbColInfo = (DBMetaDataColumnInfo) lit.next();
				String colname = dbColInfo.getMappedColumnName();
				if (colname == null) {
				    colname = dbColInfo.getColumnName();
				}
				QueryFunction.QuerySetCell(table, colname, map.get(colname));
			}
		}
		return table;
	}

	/**
	 * Reads each driver column by getColumnName and writes it under the output header. A mapped
	 * text value replaces the raw value when one is registered. Integer columns use getInt, so
	 * NULL becomes 0. Bit columns use getBoolean, and unmapped values become "YES" or "NO".
	 */
	private Table formTableFromResultSet(String type, ResultSet rs) throws SQLException {
		QueryTable table = new QueryTable(0, getTypeColumns(type), getTypeColumnDataTypes(type));
		if (null == rs)
		    return table;

		while (rs.next()) {
			QueryFunction.QueryAddRow(table);
			ArrayList colList = (ArrayList) metadatainfomap.get(type);
			ListIterator lit = colList.listIterator();

			while (lit.hasNext()) {
			    DBMetaDataColumnInfo dbColInfo = (DBMetaDataColumnInfo) lit.next();
				String colname = dbColInfo.getMappedColumnName();
				if (colname == null) {
				    colname = dbColInfo.getColumnName();
				}

				if (dbColInfo.getColumnType() != null && dbColInfo.getColumnType().equalsIgnoreCase("CF_SQL_VARCHAR")) {
					String val = rs.getString(dbColInfo.getColumnName());
					String mappedval = dbColInfo.getMappedValue(val);

					if (mappedval != null) {
					    val = mappedval;
					}
					QueryFunction.QuerySetCell(table, colname, val);
					continue;
				} else if (dbColInfo.getColumnType() != null && dbColInfo.getColumnType().equalsIgnoreCase("CF_SQL_INTEGER")) {
					int val = rs.getInt(dbColInfo.getColumnName());
					String mappedVal = dbColInfo.getMappedValue(new Integer(val).toString());

					if (mappedVal != null) {
					    QueryFunction.QuerySetCell(table, colname, mappedVal);
					    continue;
					}

					QueryFunction.QuerySetCell(table, colname, new Integer(val));
					continue;
				} else if (dbColInfo.getColumnType() != null && dbColInfo.getColumnType().equalsIgnoreCase("CF_SQL_BIT")) {
					boolean val = rs.getBoolean(dbColInfo.getColumnName());
					String mappedVal = dbColInfo.getMappedValue(new Boolean(val).toString());

					if (mappedVal != null) {
					    QueryFunction.QuerySetCell(table, colname, mappedVal);
					    continue;
					}
					String strVal;
					if (val)
					    strVal = "YES";
					else
					    strVal = "NO";

					QueryFunction.QuerySetCell(table, colname, strVal);
				}
			}
		}
		return table;
	}

	/**
	 * Rows are grouped by INDEX_NAME. indexMap records the list position of the first record seen
	 * for each name, and later rows with that name are merged into it. For example, rows (IX_A, A,
	 * 1) and (IX_A, B, 2) become one record with COLUMN_NAME "A, B" and ORDINAL_POSITION "1, 2".
	 * All other fields come from the first row. A HashMap accepts a null key, so rows with a null
	 * index name also merge into one record.
	 */
	private List formHashMapFromResultSet(String type, ResultSet rs) throws SQLException {
		List list = new ArrayList();
		Map indexMap = new HashMap();

		if (null == rs)
		    return list;

		// The counter starts at -1 so that the first record added gets 0, its position in the
		// list.
		int index = -1;
		while (rs.next()) {
			Map record = new HashMap();
			ArrayList colList = (ArrayList) metadatainfomap.get(type);
			ListIterator lit = colList.listIterator();

			while (lit.hasNext()) {
				DBMetaDataColumnInfo dbColInfo = (DBMetaDataColumnInfo) lit.next();
				String colname = dbColInfo.getMappedColumnName();
				if (colname == null) {
					colname = dbColInfo.getColumnName();
				}

				if (dbColInfo.getColumnType() != null && dbColInfo.getColumnType().equalsIgnoreCase("CF_SQL_VARCHAR")) {
					String val = rs.getString(dbColInfo.getColumnName());
					String mappedval = dbColInfo.getMappedValue(val);

					if (mappedval != null) {
						val = mappedval;
					}
					record.put(colname, val);
					continue;
				} else if (dbColInfo.getColumnType() != null && dbColInfo.getColumnType().equalsIgnoreCase("CF_SQL_INTEGER")) {
					int val = rs.getInt(dbColInfo.getColumnName());
					String mappedVal = dbColInfo.getMappedValue(new Integer(val).toString());

					if (mappedVal != null) {
						record.put(colname, mappedVal);
						continue;
					}

					record.put(colname, new Integer(val));
					continue;
				} else if (dbColInfo.getColumnType() != null && dbColInfo.getColumnType().equalsIgnoreCase("CF_SQL_BIT")) {
					boolean val = rs.getBoolean(dbColInfo.getColumnName());
					String mappedVal = dbColInfo.getMappedValue(new Boolean(val).toString());

					if (mappedVal != null) {
						record.put(colname, mappedVal);
						continue;
					}
					String strVal;
					if (val)
						strVal = "YES";
					else
						strVal = "NO";

					record.put(colname, strVal);
				}
			}

			String indexName = (String) record.get(INDEX_NAME);
			Object indexObj = indexMap.get(indexName);
			if (indexObj != null) {
				int i = ((Integer) indexObj).intValue();
				Map oldRecord = (Map) list.get(i);
				mergeIndex(oldRecord, record);
			} else {
				index++;
				indexMap.put(indexName, new Integer(index));
				list.add(record);
			}
		}

		return list;
	}

	/**
	 * Appends the second row's column name and position to the first's, separated by ", "; the
	 * other fields of m1 are left unchanged.
	 */
	private void mergeIndex(Map m1, Map m2) {
		m1.put(COLUMN_NAME, m1.get(COLUMN_NAME) + ", " + m2.get(COLUMN_NAME));
		m1.put(ORDINAL_POSITION, m1.get(ORDINAL_POSITION) + ", " + m2.get(ORDINAL_POSITION));
	}

	/**
	 * Returns every table type the driver reports, or null when the driver gives no result set;
	 * getTables treats null as no type filter.
	 */
	private String[] getTableTypes(DatabaseMetaData dbMetaData) throws SQLException {
		ResultSet rsTabTypes = dbMetaData.getTableTypes();
		String[] tabTypes = null;

		ArrayList rsList = new ArrayList();

		if (null == rsTabTypes) {
			return tabTypes;
		}

		while (rsTabTypes.next()) {
			rsList.add(rsTabTypes.getString("TABLE_TYPE"));
		}

		tabTypes = (String[]) rsList.toArray(new String[0]);
		return tabTypes;
	}

	/**
	 * Builds the headers in list order, using the mapped name when set and otherwise the driver
	 * column name.
	 */
	private String[] getTypeColumns(String type) {
		ArrayList info = (ArrayList) metadatainfomap.get(type);
		String[] columns = new String[info.size()];
		ListIterator lit = info.listIterator();
		int i = 0;
		while (lit.hasNext()) {
			DBMetaDataColumnInfo colinfo = (DBMetaDataColumnInfo) lit.next();
			String columnname = colinfo.getMappedColumnName();
			if (columnname == null)
			    columnname = colinfo.getColumnName();

			columns[i] = new String(columnname);
			i++;
		}
		return columns;
	}

	/**
	 * Uses the mapped type when set, so PROCEDURE_TYPE, TYPE, NON_UNIQUE, UPDATE_RULE and
	 * DELETE_RULE get CF_SQL_VARCHAR columns for their text values.
	 */
	private String[] getTypeColumnDataTypes(String type) {
		ArrayList info = (ArrayList) metadatainfomap.get(type);
		String[] columns = new String[info.size()];
		ListIterator lit = info.listIterator();
		int i = 0;
		while (lit.hasNext()) {
			DBMetaDataColumnInfo colinfo = (DBMetaDataColumnInfo) lit.next();
			String colType = colinfo.getMappedColType();
			if (colType == null)
			    colType = colinfo.getColumnType();
			columns[i] = new String(colType);
			i++;
		}
		return columns;
	}

	/**
	 * Collects the TABLE_CAT values. setSqlImpl uses them to classify the data source name, and
	 * getDbNames lists them.
	 */
	private List getCatalogs() throws SQLException {
		DatabaseMetaData dbMetaData = getDatabaseMetaData();
		ResultSet rsCatalogs = dbMetaData.getCatalogs();
		List catList = new ArrayList();

		if (null == rsCatalogs)
		    return catList;

		while (rsCatalogs.next()) {
			String cat = rsCatalogs.getString("TABLE_CAT");
			catList.add(cat);
		}
		return catList;
	}

	/**
	 * Collects the TABLE_SCHEM values, used in the same two places as getCatalogs.
	 */
	private List getSchemas() throws SQLException {
		DatabaseMetaData dbMetaData = getDatabaseMetaData();
		ResultSet rsSchemas = dbMetaData.getSchemas();
		List schList = new ArrayList();

		if (null == rsSchemas)
		    return schList;

		while (rsSchemas.next()) {
			String cat = rsSchemas.getString("TABLE_SCHEM");
			schList.add(cat);
		}
		return schList;
	}
	
	/**
	 * An inner, non-static class, so each instance is tied to an enclosing DatabaseMetaDataUtil.
	 * getClientInfo throws it with the original error as the cause.
	 */
	public class OperationNotSupportedException extends DatabaseException {
		private static final long serialVersionUID = 1L;

		public OperationNotSupportedException(Throwable ex) {
		    super(ex);
		}
    }

}
