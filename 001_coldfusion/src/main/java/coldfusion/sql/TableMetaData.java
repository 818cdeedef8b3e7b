/*
 * Loads one database table's metadata from JDBC DatabaseMetaData when it is built. The row passed
 * in supplies catalog, schema and name, and these scope four lookups run in order: primary keys,
 * columns, imported keys and exported keys. The column, foreign key and exported key maps are
 * keyed by lowercased column name and their getters lowercase the argument, so lookups ignore
 * case; the primary key set keeps names as the driver returned them. Primary keys must load before
 * columns because initColumns marks key columns from that set.
 */
package coldfusion.sql;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table level metadata.
 */
public class TableMetaData {

	/**
	 * Database catalog name 
	 */
	private String catalog;

	/**
	 * Schema in the catalog
	 */
	private String schema;

	/**
	 * Name of the table.
	 */
	private String name;

	/**
	 * Primary keys for the table.
	 */
	private Set<String> pkColumns;

	/**
	 * Column metadata for every column in the table
	 */
	private Map<String, ColumnMetaData> columns;

	/**
	 * Imported keys details(FKs)
	 */
	private Map<String, ForeignKeyMetaData> foreignKeys;

	/**
	 * Exported keys details. Keys -> PK column in the current table which is exported to the other tables.Supports more than one exported key for the PK in the current table
	 */
	private Map<String, List<ForeignKeyMetaData>> exportedKeys; 

	/**
	 * rs must already be on a row that has TABLE_CAT, TABLE_SCHEM and TABLE_NAME columns, such as
	 * one returned by DatabaseMetaData.getTables; it is not advanced here.
	 */
	public TableMetaData(ResultSet rs, DatabaseMetaData meta) throws SQLException {
		catalog = rs.getString("TABLE_CAT");
		schema = rs.getString("TABLE_SCHEM");
		name = rs.getString("TABLE_NAME");
		initPrimaryKeys(meta);
		initColumns(meta);
		initImportedKeys(meta);
		initExportedKeys(meta);
	}

	/**
	 * @return the catalog
	 */
	public String getCatalog() {
		return catalog;
	}

	/**
	 * @return the schema
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the pkColumns
	 */
	public Set<String> getPkColumns() {
		return pkColumns;
	}

	/**
	 * @return the columns
	 */
	public Map<String, ColumnMetaData> getColumns() {
		return columns;
	}

	/**
	 * Returns null for an unknown column; a null name throws NullPointerException from
	 * toLowerCase, as in the other lookup methods.
	 */
	public ColumnMetaData getColumnMetaData(String colName) {
		return columns.get(colName.toLowerCase());
	}

	/**
	 * @return the exportedKeys
	 */
	public Map<String, List<ForeignKeyMetaData>> getExportedKeys() {
		return exportedKeys;
	}

	public List<ForeignKeyMetaData> getExportedKeyMetaData(String pkColumn) {
		return exportedKeys.get(pkColumn.toLowerCase());
	}

	/**
	 * @return the foreignKeys
	 */
	public Map<String, ForeignKeyMetaData> getForeignKeys() {
		return foreignKeys;
	}

	public ForeignKeyMetaData getForeignKeyMetaData(String fkColumn) {
		return foreignKeys.get(fkColumn.toLowerCase());
	}

	/**
	 * Holds one entry per key column, so a compound key adds several names.
	 */
	private void initPrimaryKeys(DatabaseMetaData meta) throws SQLException {
		pkColumns = new HashSet<String>();

		ResultSet pkrs = null;
		try {
			pkrs = meta.getPrimaryKeys(catalog, schema, name);

			while (pkrs.next()) {
				String columnName = pkrs.getString("COLUMN_NAME");
				pkColumns.add(columnName);
			}
		}finally {
			if ( pkrs != null ) {
				pkrs.close();
			}
		}

	}

	/**
	 * The pattern "%" matches every column. The primary key check compares names case-sensitively,
	 * and a later column whose lowercased name equals an earlier one replaces it in the map.
	 */
	private void initColumns(DatabaseMetaData meta) throws SQLException {
		columns = new HashMap<String, ColumnMetaData>();
		ResultSet rs = null;
		try {
			rs = meta.getColumns(catalog, schema, name, "%");

			while (rs.next()) {
				ColumnMetaData colMetadata = new ColumnMetaData(rs);
				String colName = colMetadata.getName();

				if (pkColumns.contains(colName)) {
					colMetadata.setPK(true);
				}

				columns.put(colName.toLowerCase(), colMetadata);
			}
		} finally {
			if ( rs != null ) {
				rs.close();
			}
		}

	}

	/**
	 * Keeps one entry per foreign key column; if a column belongs to two foreign keys, the row
	 * read last wins.
	 */
	private void initImportedKeys(DatabaseMetaData meta) throws SQLException {
		foreignKeys = new HashMap<String, ForeignKeyMetaData>();

		ResultSet importedKeys = null;

		try {
			importedKeys =  meta.getImportedKeys(catalog, schema, name);

			while (importedKeys.next()) {
				ForeignKeyMetaData fkMetaData = new ForeignKeyMetaData(importedKeys);

				foreignKeys.put(fkMetaData.getFkColName().toLowerCase(), fkMetaData);
			}
		} finally {
			if ( importedKeys != null ) {
				importedKeys.close();
			}
		}

	}

	/**
	 * Groups rows by the lowercased referenced column, so an id column referenced by
	 * orders.customer_id and invoices.customer_id maps "id" to a list of two entries.
	 */
	private void initExportedKeys(DatabaseMetaData meta) throws SQLException {
		exportedKeys = new HashMap<String, List<ForeignKeyMetaData>>();
		ResultSet exportedKeyRS = null;

		try {
			exportedKeyRS = meta.getExportedKeys(catalog, schema, name);

			while ( exportedKeyRS.next() ) {
				ForeignKeyMetaData fkMetaData = new ForeignKeyMetaData(exportedKeyRS);
				String pkCol = fkMetaData.getPkColName().toLowerCase();
				List<ForeignKeyMetaData> fklist = exportedKeys.get(pkCol);

				if ( fklist == null ) {
					fklist = new ArrayList<ForeignKeyMetaData>();
					exportedKeys.put(pkCol, fklist);
				}

				fklist.add(fkMetaData);
			}
		} finally {
			if ( exportedKeyRS != null ) {
				exportedKeyRS.close();
			}
		}
	}

}
