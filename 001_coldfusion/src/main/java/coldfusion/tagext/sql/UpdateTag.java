/*
 * Builds and binds a SQL UPDATE for one table from FORM-scope values, reusing the inherited insert
 * flow and adding primary-key handling. retrieveDatabaseMetaData first loads the key columns into
 * key_info and the uppercase list dbkeys. setColumnList then splits the chosen form fields into
 * SET assignments (values) and WHERE conditions (keys), and requires every key column to be
 * supplied. setSql joins these into the statement, and convertSqlType binds parameters in the same
 * order: SET columns first, key columns last. key_info is one shared cursor that is scanned many
 * times, and each scan ends with close() before the next one starts with next().
 */
package coldfusion.tagext.sql;

import coldfusion.runtime.DatabaseException;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTagPermission;

import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class UpdateTag extends InsertTag {
	private static final long serialVersionUID = 1L;

	private static final GenericTagPermission tp = new GenericTagPermission("cfupdate");

	protected Permission getPermission() {
		return tp;
	}

	/**
	 * WHERE-clause text such as "ID=? and CODE=?", with one placeholder per key column.
	 */
	protected String keys;
	/**
	 * Key-column rows from the driver's metadata, read through their COLUMN_NAME column; set in
	 * retrieveDatabaseMetaData and cleared in release.
	 */
	protected QueryTable key_info;
	/**
	 * Comma list of form field names to write. Empty means every field from getFieldsEnum, and
	 * setColumnList may strip invalid names from it or append key columns to it.
	 */
	protected String formfieldsString = "";
	/**
	 * Uppercase key column names, each followed by a comma (for example "ID,CODE,"), used for the
	 * completeness check and in error messages.
	 */
	private String dbkeys;

	private static final String debugDisplayName = "CFUPDATE";

	protected String getDebugDisplayName() {
		return debugDisplayName;
	}

	public void setFormfields(String formfields) {
		if (formfields != null)
			formfieldsString = formfields;
	}

	/**
	 * Returns true only when dbkeys holds at least one name and each name occurs, ignoring case,
	 * somewhere in formfieldsString. The first missing key returns false at once. Example: dbkeys
	 * "ID,CODE," with form fields "name,id" finds ID, misses CODE and returns false.
	 */
	private boolean validateAllPrimaryKeys() {
		// Re-tokenizing drops empty entries, so buf ends up with exactly one comma after each key
		// name, which the indexOf loop below needs to cut out each name.
		Enumeration temp = new StringTokenizer(dbkeys, ",");
		StringBuffer buf = new StringBuffer();
		while (temp.hasMoreElements()) {
			buf.append((String) temp.nextElement() + ",");
		}

		String tablekeyStr = buf.toString().toUpperCase();
		String tmpFormfieldStr = formfieldsString.toUpperCase();
		//If db primary keys appear in the key names
		boolean pkStatus = false;

		int pos = tablekeyStr.indexOf(',');
		while (pos!=-1) {
			String tmp = tablekeyStr.substring(0,pos);
			if(tmpFormfieldStr.indexOf(tmp)==-1)
				return false;
			else
				pkStatus = true;

			tablekeyStr = tablekeyStr.substring(pos+1);
			pos = tablekeyStr.indexOf(',');
		}

		return pkStatus;
	}

	/**
	 * Must run after retrieveDatabaseMetaData has filled key_info and dbkeys. Whatever order the
	 * form fields come in, keys is finally rebuilt from key_info, so the WHERE clause lists every
	 * key column in metadata order.
	 */
	protected void setColumnList() throws SQLException {
		if (formfieldsString != null && formfieldsString.length() > 0) {
			Enumeration tmpe = new StringTokenizer(formfieldsString, ",");
			while (tmpe.hasMoreElements()) {
				String tmpStr = (String) tmpe.nextElement();
				tmpStr=tmpStr.trim();
				// A field the table does not accept is either rejected outright, when
				// invalidFieldNameCheck says so, or stripped from the list, so later steps see
				// only usable columns.
				if(!validateGivenFormfields(tmpStr)){
					if(invalidFieldNameCheck(tmpStr)) {
						throw new InsertTag.InvalidColumnNameException(tmpStr, table_name);
					}
					formfieldsString = stripInvalidStringFrFormfields(formfieldsString, tmpStr);

				}
			}
		} else {
			formfieldsString = getFieldsEnum();
		}
		fields_enum = new StringTokenizer(formfieldsString, ",");

		// the update tag requires special handling of the field names, so we
		// attach the enumeration here.
		StringBuffer v = new StringBuffer();
		StringBuffer k = new StringBuffer();
		while (fields_enum.hasMoreElements()) {
			String col_name = (String) fields_enum.nextElement();
			col_name = col_name.trim();
			if (isPrimaryKey(col_name)) {
				k.append(col_name);
				k.append("=? and ");
			} else {
				v.append(col_name);
				v.append("=?,");
			}
		}
		// Example: fields "NAME, ID, AGE" with key ID give values "NAME=?,AGE=?" and keys "ID=?".
		// The substrings trim the trailing comma and the five characters of " and ".
		values = v.length() == 0 ? "" : v.substring(0, v.length() - 1);
		keys = k.length() == 0 ? "" : k.substring(0, k.length() - 5);
		if (keys == null || keys.equalsIgnoreCase("")) { //If none of the indicated form fields are primary key,
			// check for primary keys
			String formfields = getFieldsEnum();
			// key_fields_enum is recreated per key row, so every field is matched against every key
			// column.
			while (key_info.next()) {
				Enumeration key_fields_enum = new StringTokenizer(formfields, ",");
				while (key_fields_enum.hasMoreElements()) {
					String col_name = (String) key_fields_enum.nextElement();
					col_name = col_name.trim();
					if (col_name.equalsIgnoreCase(key_info.getString("COLUMN_NAME"))) {
						k.append(col_name);
						k.append("=? and ");
						// Appending the key column lets validateAllPrimaryKeys count it as
						// supplied; convertSqlType later skips it as a key.
						formfieldsString = formfieldsString + "," + col_name;
					}
				}
			}
			keys = k.length() == 0 ? "" : k.substring(0, k.length() - 5);
		}

		StringBuffer key2 = new StringBuffer();
		if (keys == null || keys.equalsIgnoreCase("")) { // still no primary key among the form fields
			// NoPrimaryKeyException when the table reports no keys, otherwise
			// MissingPrimaryKeyException naming the expected keys.
			if (dbkeys.equalsIgnoreCase(""))
				throw new NoPrimaryKeyException(table_name);
			else
				throw new MissingPrimaryKeyException(dbkeys, table_name);
		}

		if (!validateAllPrimaryKeys()) {
			throw new IncompletePrimaryKeyException(dbkeys, table_name);
		}

		// The WHERE clause covers the whole key in key_info order, which is the same order
		// convertSqlType's last loop binds.
		while (key_info.next()) {
			key2.append(key_info.getString("COLUMN_NAME") + "=? and ");
		}
		key_info.close();
		keys = key2.length() == 0 ? "" : key2.substring(0, key2.length() - 5);

		// Reset the field enumeration, now including any appended key columns, for convertSqlType.
		fields_enum = new StringTokenizer(formfieldsString, ",");
		return;
	}

	/**
	 * With table_owner "sales", no qualifier and the example above, this gives "update sales.T set
	 * NAME=?,AGE=? where ID=?". A null or empty qualifier or owner is left out together with its
	 * dot.
	 */
	protected void setSql() {
		// compile an update statement.
		impl.setSql("update "
				+ ((table_qualifier != null && table_qualifier.length() != 0) ? (table_qualifier + ".") : "")
				+ ((table_owner != null && table_owner.length() != 0) ? (table_owner + ".") : "") + table_name + " set "
				+ values + " where " + keys);
	}

	/**
	 * retrieve the primary keys of the table
	 */
	private ResultSet getPrimaryKeys(final DatabaseMetaData meta) throws SQLException {
		// Without a security manager the call is made directly. Otherwise it runs inside
		// doPrivileged, so callers further up the stack are not part of the permission check.
		if (System.getSecurityManager() == null)
            return meta.getPrimaryKeys(table_qualifier, table_owner, table_name);
		try {
		    return ((ResultSet)AccessController.doPrivileged(
		                     new PrivilegedExceptionAction() {
		                        public Object run() throws Exception {
		                            return meta.getPrimaryKeys(table_qualifier, table_owner, table_name);
		                        }
		                     }  
		                     ));
		}
		catch (PrivilegedActionException ex)
		{
			// doPrivileged wraps only checked exceptions, and the action can throw only the
			// SQLException from getPrimaryKeys, so this cast unwraps the driver's original error.
			throw (SQLException)ex.getException();
		}		      
	}
	
	/**
	 * Same privileged pattern as getPrimaryKeys. Scope 0 is DatabaseMetaData.bestRowTemporary, and
	 * false leaves out nullable columns.
	 */
	private ResultSet getBestRowIdentifier(final DatabaseMetaData meta) throws SQLException {
		if (System.getSecurityManager() == null)
            return meta.getBestRowIdentifier(table_qualifier, table_owner, table_name, 0, false);
		try {
		    return ((ResultSet)AccessController.doPrivileged(
		                     new PrivilegedExceptionAction() {
		                        public Object run() throws Exception {
		                            return meta.getBestRowIdentifier(table_qualifier, table_owner, table_name, 
		                            		0, false);
		                        }
		                     }  
		                     ));
		}
		catch (PrivilegedActionException ex)
		{
			throw (SQLException)ex.getException();
		}		      
	}

	/**
	 * Tries getPrimaryKeys first and falls back to the best row identifier if that throws; a
	 * second failure becomes PrimaryKeyNotFoundException. An empty result fails with
	 * FailToFindPrimaryKeyException, so later steps can count on at least one key column.
	 */
	protected void retrieveDatabaseMetaData() throws SQLException {
		super.retrieveDatabaseMetaData();

		Connection con = null;
		ResultSet rset = null;
		try {
			con = impl.getConnection();
			final DatabaseMetaData meta = con.getMetaData();
			try {
				rset = getPrimaryKeys(meta);
			} catch (SQLException se) { // fall back to the best row identifier
				try {
					rset = getBestRowIdentifier(meta);
				} catch (SQLException se2) {
					throw new PrimaryKeyNotFoundException(se2, table_name);
				}
			}
			key_info = new QueryTable(rset);
			if (key_info.getRowCount() <= 0) {
				throw new FailToFindPrimaryKeyException(table_name, dimpl.getDatasrc());
			}
			// Example: key rows ID and code produce dbkeys "ID,CODE,".
			StringBuffer pk = new StringBuffer();
			while (key_info.next()) {
				pk.append(key_info.getString("COLUMN_NAME") + ",");
			}
			key_info.close();
			dbkeys = pk.toString().toUpperCase(); // comma separated keys.

		} finally {
			// Errors on close are swallowed so they cannot replace an exception from the try
			// block.
			try { // close the result set.
				if (rset != null)
					rset.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Case-insensitive linear scan that closes key_info on both the match path and the no-match
	 * path, like every other scan here.
	 */
	private boolean isPrimaryKey(String col) throws SQLException {

		while (key_info.next()) {
			if (col.equalsIgnoreCase(key_info.getString("COLUMN_NAME"))) {
				key_info.close();
				return true;
			}
		}
		key_info.close();
		return false;
	}

	/**
	 * The first loop follows fields_enum, which matches the SET list; the second follows key_info,
	 * which matches the rebuilt WHERE list. Changing either order would bind values to the wrong
	 * placeholders.
	 */
	protected void convertSqlType() throws SQLException {
		// assign actual data type to all the in parameters.
		while (fields_enum.hasMoreElements()) { // non keys
			// retrieve the field name first
			String token = ((String) fields_enum.nextElement()).trim();
			if (!isPrimaryKey(token))
				setInParam(token);
		}
		while (key_info.next()) { // keys
			String token = key_info.getString("COLUMN_NAME");
			setInParam(token);
		}
		key_info.close();
	}

	/**
	 * Finds the column's JDBC type in table_info (1-based, case-insensitive) and binds the
	 * FORM.<col> value found through the page context. Only non-empty date/time/timestamp values
	 * and BIT values are converted. An empty string is bound as SQL null, and nothing is bound
	 * when no column matches.
	 */
	protected void setInParam(String col_name) throws SQLException {
		for (int i = 0; i < table_info.getColumnCount(); i++) {
			if (col_name.equalsIgnoreCase(table_info.getColumnName(i + 1))) {
				int sqltype = table_info.getColumnType(i + 1);
				String tmp = "FORM." + col_name;
				Object param = pageContext.findAttribute(tmp);
				if (sqltype == Types.DATE || sqltype == Types.TIME || sqltype == Types.TIMESTAMP) {
					if (param != null && !param.toString().equalsIgnoreCase(""))
						param = QueryTag.processSpecialSqlTypes(param, sqltype);
				} else if (sqltype == Types.BIT) {
					if (param != null && !param.toString().equalsIgnoreCase(""))
						param = substituteForBoolean(param, sqltype);
				}
				if (param != null && param.toString().equalsIgnoreCase(""))
					impl.setInParam(null, sqltype, -1, null, null);
				else
					impl.setInParam(param, sqltype, -1, null, null);
				break; // get out of for loop
			}

		}
	}

	/**
	 * Restores the empty formfields default so a reused instance does not keep the previous
	 * table's keys.
	 */
	public void release() {
		keys = null;
		key_info = null;
		formfieldsString = "";
		dbkeys = null;
		super.release();
	}

	/**
	 * Thrown when the table has keys but none is among the supplied fields; pk holds dbkeys.
	 */
	public class MissingPrimaryKeyException extends DatabaseException {
		public String table;
		public String pk;

		protected MissingPrimaryKeyException(String key, String tbl) {
			pk = key;
			table = tbl;
		}
	}

	public static class PrimaryKeyNotFoundException extends DatabaseException {
		public String table = "";

		protected PrimaryKeyNotFoundException(Throwable ex, String tbl) {
			super(ex);
			table = tbl;
		}
	}

	public static class NoPrimaryKeyException extends DatabaseException {
		public String table;

		protected NoPrimaryKeyException(String tbl) {
			table = tbl;
		}
	}

	/**
	 * Thrown when only some of the key columns are among the form fields.
	 */
	public class IncompletePrimaryKeyException extends DatabaseException {
		public String table;
		public String pkeys;

		protected IncompletePrimaryKeyException(String pks, String tbl) {
			table = tbl;
			pkeys = pks;
		}
	}

	public class FailToFindPrimaryKeyException extends DatabaseException {
		public String tblname;
		public String dsn;

		FailToFindPrimaryKeyException(String name, Object datasource) {
			tblname = name;
			if (datasource != null)
				dsn = datasource.toString();
		}
	}

}
