/*
 * Builds and runs the SQL update for the cfupdate tag: it reads the table's key columns from
 * database metadata, splits the chosen form fields into SET columns and WHERE key columns, and
 * binds each placeholder from the FORM scope. retrieveDatabaseMetaData fills key_info and dbkeys.
 * setColumnList needs both, and setSql and convertSqlType need the values, keys and fields_enum
 * that setColumnList sets. key_info is shared by every step and is read again in several passes.
 * Parameters are bound in the same order as the placeholders: SET columns first, then key columns
 * in key_info row order.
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
import java.util.Enumeration;
import java.util.StringTokenizer;

public class UpdateTag extends InsertTag {
    private final static GenericTagPermission tp = new GenericTagPermission("cfupdate");
    /**
     * Body of the WHERE clause, e.g. "ID=? and REGION=?"; it stays empty when no key column can be
     * found among the fields.
     */
    protected String keys;
    /**
     * Key column metadata rows, each read through COLUMN_NAME, from either getPrimaryKeys or
     * getBestRowIdentifier.
     */
    protected QueryTable key_info;

    protected Permission getPermission() {
	return tp;
    }

    public UpdateTag() {
	super();
    }

    /**
     * Comma-separated columns to update; empty means every field from getFieldsEnum. setColumnList
     * may remove invalid names from it or append key names to it.
     */
    protected String formfieldsString = "";

    /**
     * Uppercased key names, each followed by a comma, e.g. "ID,REGION,".
     */
    private String dbkeys;

    private final static String debugDisplayName = "CFUPDATE";

    protected String getDebugDisplayName() {
	return debugDisplayName;
    }

    public void setFormfields(final String st) {
	// A null argument is ignored, so the empty default stays.
	if (st != null)
	    formfieldsString = st;
    }

    /**
     * True only if every name in dbkeys occurs in formfieldsString, using a case-insensitive
     * substring search; false when dbkeys holds no names. For dbkeys "ID,REGION," and form fields
     * "id,total", ID is found but REGION is not, so the result is false.
     */
    private boolean validateAllPrimaryKeys() {
	Enumeration temp = new StringTokenizer(dbkeys, ",");
	StringBuffer buf = new StringBuffer();
	// Each name gets a trailing comma, so the loop below can cut off every name, including the
	// last one.
	while (temp.hasMoreElements())
	    buf.append(((String) temp.nextElement() + ","));
	String tablekeyStr = buf.toString().toUpperCase();
	String tmpFormfieldStr = formfieldsString.toUpperCase();
	boolean pkStatus = false;
	int pos = tablekeyStr.indexOf(',');
	while (pos != -1) {
	    String tmp = tablekeyStr.substring(0, pos);
	    if (tmpFormfieldStr.indexOf(tmp) == -1) {
		return false;
	    } else {
		pkStatus = true;
		tablekeyStr = tablekeyStr.substring(pos + 1);
	    }
	    pos = tablekeyStr.indexOf(',');
	}
	return pkStatus;
    }

    protected void setColumnList() throws SQLException {
	/**
	 * form field set only
	 */
	if ((formfieldsString != null) && (formfieldsString.length() > 0)) {
	    // A given name that fails validateGivenFormfields either aborts the update with
	    // InvalidColumnNameException or is removed from formfieldsString.
	    Enumeration tmpe = new StringTokenizer(formfieldsString, ",");
	    while (tmpe.hasMoreElements()) {
		String tmpStr = (String) tmpe.nextElement();
		tmpStr = tmpStr.trim();
		if (!validateGivenFormfields(tmpStr)) {
		    if (invalidFieldNameCheck(tmpStr)) {
			throw new InvalidColumnNameException(tmpStr,
							     table_name);
		    }
		    // The tokenizer keeps the original string, so reassigning formfieldsString does not
		    // disturb this loop.
		    formfieldsString = stripInvalidStringFrFormfields(
				formfieldsString, tmpStr);
		}
	    }
	} else {
	    formfieldsString = getFieldsEnum();
	}

	fields_enum = new StringTokenizer(formfieldsString, ",");
	StringBuffer v = new StringBuffer();
	StringBuffer k = new StringBuffer();

	while (fields_enum.hasMoreElements()) {
	    String col_name = (String) fields_enum.nextElement();
	    col_name = col_name.trim();
	    // For form fields "id,qty,price" with key ID, k becomes "id=? and " and v becomes
	    // "qty=?,price=?,".
	    if (isPrimaryKey(col_name)) {
		k.append(col_name);
		k.append("=? and ");
	    } else {
		v.append(col_name);
		v.append("=?,");
	    }
	}

	// Drops the trailing comma and the trailing " and " (5 characters), e.g. "ID=? and REGION=?
	// and " becomes "ID=? and REGION=?".
	values = (v.length() == 0) ? "" : v.substring(0, v.length() - 1);
	keys = (k.length() == 0) ? "" : k.substring(0, k.length() - 5);
	// No given field is a key. Every key column found among all the table's fields is added, and
	// also appended to formfieldsString so that it gets bound.
	if (keys == null || keys.equalsIgnoreCase("")) {
	    String formfields = getFieldsEnum();
	    while (key_info.next()) {
		Enumeration key_fields_enum = new StringTokenizer(formfields, ",");
		while (key_fields_enum.hasMoreElements()) {
		    String col_name = (String) key_fields_enum.nextElement();
		    col_name = col_name.trim();
		    if (col_name.equalsIgnoreCase(key_info.getString("COLUMN_NAME"))) {
			k.append(col_name);
			k.append("=? and ");
			formfieldsString += ("," + col_name);
		    }
		}
	    }
	    keys = (k.length() == 0) ? "" : k.substring(0, k.length() - 5);
	}

	StringBuffer key2 = new StringBuffer();
	if (keys == null || keys.equalsIgnoreCase("")) {
	    // An empty dbkeys gives NoPrimaryKeyException; otherwise the keys exist but none could be
	    // used.
	    if (dbkeys.equalsIgnoreCase("")) {
		throw new NoPrimaryKeyException(table_name);
	    }
	    throw new MissingPrimaryKeyException(dbkeys, table_name);
	}

	if (!validateAllPrimaryKeys()) {
	    throw new IncompletePrimaryKeyException(dbkeys, table_name);
	} else {
	    // The WHERE clause is rebuilt from key_info in row order, which is the order
	    // convertSqlType binds key values in, whatever order the fields were given in.
	    while (key_info.next()) {
		key2.append(key_info.getString("COLUMN_NAME") + "=? and ");
	    }

	    key_info.close();
	    keys = (key2.length() == 0) ? "" : key2.substring(0, key2.length() - 5);
	}
	// A fresh tokenizer, because the one created above has been used up; convertSqlType reads it
	// from the first name.
	fields_enum = new StringTokenizer(formfieldsString, ",");
    }

    protected void setSql() {
	// With no qualifier, owner "dbo" and table "orders", this gives "update dbo.orders set QTY=?
	// where ID=?".
	impl.setSql("update "
		    + ((this.table_qualifier == null || this.table_qualifier
			.length() == 0) ? "" : this.table_qualifier + ".")
		    + ((this.table_owner == null || this.table_owner.length() == 0) ? ""
			: this.table_owner + ".") + this.table_name
		    + " set " + values + " where " + keys);
    }

    private ResultSet getPrimaryKeys(final DatabaseMetaData meta)
		throws SQLException {
	// Under a security manager the metadata call runs in doPrivileged. The only checked exception
	// the call can raise is an SQLException, so the cast in the catch holds.
	if (System.getSecurityManager() == null) {
	    return meta.getPrimaryKeys(table_qualifier, table_owner, table_name);
	} else {
	    try {
		return (ResultSet) AccessController
			    .doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws Exception {
				    return meta.getPrimaryKeys(table_qualifier,
							       table_owner,
							       table_name);
				}
			    });
	    } catch (PrivilegedActionException ex) {
		throw (SQLException) ex.getException();
	    }
	}
    }

    private ResultSet getBestRowIdentifier(final DatabaseMetaData meta)
		throws SQLException {
	if (System.getSecurityManager() == null) {
	    // Scope 0 is DatabaseMetaData.bestRowTemporary; false leaves out nullable columns. This
	    // result also has a COLUMN_NAME column, so later code reads both kinds of result alike.
	    return meta.getBestRowIdentifier(table_qualifier, table_owner,
					     table_name, 0, false);
	} else {
	    try {
		return (ResultSet) AccessController
			    .doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws Exception {
				    return meta.getBestRowIdentifier(
						    table_qualifier,
						    table_owner, table_name, 0,
						    false);
				}
			    });
	    } catch (PrivilegedActionException ex) {
		throw (SQLException) ex.getException();
	    }
	}
    }

    protected void retrieveDatabaseMetaData() throws SQLException {
	super.retrieveDatabaseMetaData();
	Connection con = null;
	ResultSet rset = null;
	try {
	    con = impl.getConnection();

	    DatabaseMetaData meta = con.getMetaData();
	    try {
		// If primary key lookup fails, the best row identifier is tried; only a failure of both
		// aborts, with the second exception as the cause.
		rset = getPrimaryKeys(meta);
	    } catch (SQLException se) {
		try {
		    rset = getBestRowIdentifier(meta);
		} catch (SQLException se2) {
		    throw new PrimaryKeyNotFoundException(se2, table_name);
		}
	    }
	    key_info = new QueryTable(rset);
	    // An empty result means nothing can identify a row, so no WHERE clause could be built.
	    if (key_info.getRowCount() <= 0) {
		throw new FailToFindPrimaryKeyException(table_name, dimpl
			    .getDatasrc());
	    } else {
		StringBuffer pk = new StringBuffer();
		while (key_info.next()) {
		    pk.append((key_info.getString("COLUMN_NAME") + ","));
		}
		key_info.close();
		// Uppercased so that validateAllPrimaryKeys can compare it with the uppercased form field
		// list.
		dbkeys = pk.toString().toUpperCase();
	    }
	} finally {
	    // Errors on closing are ignored so they do not replace the exception or result of the
	    // lookup.
	    try {
		// Close the result set
		if (rset != null) {
		    rset.close();
		}
	    } catch (Exception ex) {
	    }
	}
    }

    /**
     * Case-insensitive linear scan of key_info; close() is called on both return paths before the
     * next scan.
     */
    private boolean isPrimaryKey(final String col) throws SQLException {
	// usually there is not much keys field, this looping may be
	// slow
	while (key_info.next()) {
	    if (col.equalsIgnoreCase(key_info.getString("COLUMN_NAME"))) {
		key_info.close();
		return true;
	    }
	}
	key_info.close();
	return false;
    }

    protected void convertSqlType() throws SQLException {
	// Non-key columns first, then the key columns for the where clause
	while (fields_enum.hasMoreElements()) {
	    String token = ((String) fields_enum.nextElement()).trim();
	    if (!isPrimaryKey(token)) {
		setInParam(token);
	    }
	}
	while (key_info.next()) {
	    String token = key_info.getString("COLUMN_NAME");
	    setInParam(token);
	}
	key_info.close();
    }

    /**
     * Finds the column's row in table_info, takes its DATA_TYPE and binds the value of
     * FORM.<column>; date, time and bit values are converted first. A column with no matching row
     * binds nothing.
     */
    protected void setInParam(final String col_name) throws SQLException {
	while (table_info.next()) {
	    if (col_name.equalsIgnoreCase(table_info.getString("COLUMN_NAME"))) {
		int sqltype = table_info.getInt("DATA_TYPE");
		String tmp = "FORM." + col_name;
		Object param = pageContext.findAttribute(tmp);
		// proc sqml.dateTime value
		if ((sqltype == java.sql.Types.TIMESTAMP
			    || sqltype == java.sql.Types.TIME
			    || sqltype == java.sql.Types.DATE) && param != null
			    && !(param.toString().equalsIgnoreCase(""))) {
		    param = QueryTag.processSpecialSqlTypes(param, sqltype);
		}

		else if (sqltype == java.sql.Types.BIT && param != null
			    && !(param.toString().equalsIgnoreCase(""))) {
		    param = substituteForBoolean(param, sqltype);
		}
		// An empty string is bound as SQL null, as is a missing attribute, since param is then
		// null.
		if ((param != null) && param.toString().equalsIgnoreCase("")) {
		    impl.setInParam(null, sqltype, -1, null, null);
		} else {
		    impl.setInParam(param, sqltype, -1, null, null);
		}
	    }
	}
	table_info.close();
    }

    /**
     * Clears the per-use key state before the superclass releases its own.
     */
    public void release() {
	keys = null;
	key_info = null;
	formfieldsString = "";
	dbkeys = null;
	super.release();
    }

    public class MissingPrimaryKeyException extends
		coldfusion.runtime.DatabaseException {
	public String table;
	public String pk;

	protected MissingPrimaryKeyException(final String key, final String tbl) {
	    pk = key;
	    table = tbl;
	}
    }

    /**
     * The cause is the getBestRowIdentifier failure; the earlier getPrimaryKeys exception is
     * dropped.
     */
    public static class PrimaryKeyNotFoundException extends
		coldfusion.runtime.DatabaseException {
	public String table = "";

	protected PrimaryKeyNotFoundException(Throwable ex, final String tbl) {
	    super(ex);
	    table = tbl;
	}
    }

    public static class NoPrimaryKeyException extends
		coldfusion.runtime.DatabaseException {
	public String table;

	protected NoPrimaryKeyException(final String tbl) {
	    table = tbl;
	}
    }

    public class IncompletePrimaryKeyException extends
		coldfusion.runtime.DatabaseException {
	public String table;
	public String pkeys;

	protected IncompletePrimaryKeyException(final String pks,
						final String tbl) {
	    table = tbl;
	    pkeys = pks;
	}
    }

    public class FailToFindPrimaryKeyException extends
		coldfusion.runtime.DatabaseException {
	public String tblname;
	public String dsn;

	FailToFindPrimaryKeyException(final String name, final Object datasource) {
	    tblname = name;
	    if (datasource != null) {
		dsn = datasource.toString();
	    }
	}
    }

}
