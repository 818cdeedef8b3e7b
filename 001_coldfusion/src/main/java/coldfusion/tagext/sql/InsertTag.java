/*
 * Builds and runs a parameterized SQL insert from the request's FORM scope. doStartTag reads the
 * target table's column metadata first. It then settles the column list, either from the
 * formfields attribute or from every FORM key that matches a column, binds one parameter per
 * column through setInParam, and finally writes an "insert into ... (cols) values (?,...)"
 * statement. The fields, values and fields_enum members are shared state that later steps rewrite,
 * so setColumnList must run before convertSqlType, and convertSqlType before setSql, because
 * binding can drop columns whose form value is empty.
 */
package coldfusion.tagext.sql;

import coldfusion.filter.FieldValidator;
import coldfusion.filter.FormScope;
import coldfusion.runtime.DatabaseException;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.Struct;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.CFNoResultSetTable;
import coldfusion.sql.QueryTableMetaData;
import coldfusion.sql.Table;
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
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

/**
 *  ColdFusion InsertTag
 */
public class InsertTag extends QueryTag {
    private static final long	serialVersionUID = 1L;

    /**
     * One permission object per class, named "cfinsert", returned by getPermission.
     */
    private static final GenericTagPermission tp = new GenericTagPermission("cfinsert");
    protected Permission getPermission() { return tp; }

    private static final String FLD_ODBC_DSN = "DATASOURCE";
    private static final String FLD_ODBC_TABLE = "TABLENAME";
    private static final String FLD_ODBC_TABLE_OWNER = "TABLEOWNER";
    private static final String FLD_ODBC_TABLE_QUALIFIER = "TABLEQUALIFIER";
    private static final String FLD_NEXTPAGE = "NEXTPAGE";
    private static final String FLD_NAMES = "FIELDNAMES";
    /**
     * Classification codes used only inside substituteForBoolean.
     */
    private static final int BIT_TRUE = 1;
    private static final int BIT_FALSE = 2;
    private static final int BIT_INVALID = 3;

    /**
     * Comma-separated column names for the insert; values holds one "?" per name, and the two are
     * rebuilt together so their counts match.
     */
    protected String fields = "";
    /**
     * Tokenizer over fields that convertSqlType consumes; setColumnList recreates it after it
     * rebuilds fields.
     */
    protected Enumeration fields_enum;
    protected String values = "";
    protected String table_name;
    protected String table_owner;
    protected String table_qualifier;
    protected QueryTableMetaData table_info;

    private static final String debugDisplayName = "CFINSERT";
    /**
     * Captured only when debugging level 4 is on, and handed to the debugger as the call location.
     */
    private java.lang.Exception loc = null;

    protected String getDebugDisplayName() {
        return debugDisplayName;
    }

    /**
     * Builds one "?" per name by counting commas: for "a,b,c" the loop finds two commas and runs
     * three times, giving "?,?,?". A string with no comma yields a single "?".
     */
    public void setFormfields(String f) {
        if (f != null) {
            int index = -1;
            StringBuffer b = new StringBuffer();
            do {
                b.append("?,");
            }
            while ((index = f.indexOf(',', index + 1)) != -1);
            fields = f;
            values = b.substring(0, b.length() - 1);
        }
    }

    public String getFormfields() { return fields; }

    /**
     * With exactly one dot, the whole string stays the table name and owner and qualifier are
     * cleared. With two or more dots, "db.dbo.users" gives qualifier "db", owner "dbo" and table
     * "users", and "a.b.c.d" gives qualifier "a", owner "b.c" and table "d". Without a dot, owner
     * and qualifier keep whatever their own setters stored.
     */
    public void setTablename(String name) {
        if (name == null) table_name = null;
        else {
            int index = name.lastIndexOf(".");
            if (index != -1) {  //the name contains at least one dot
                int firstdot = name.indexOf('.');
                if (firstdot == index) { //a single dot exists in the string
                    table_name = name;
                    table_owner = null;
                    table_qualifier = null;
                }
                else {
                    table_name = name.substring(index + 1);
                    table_qualifier = name.substring(0, firstdot);
                    table_owner = name.substring(firstdot + 1, index);
                }
            }
            else table_name = name;
        }
    }

    public String getTablename() { return table_name; }

    public void setTableowner(String owner) { table_owner = owner; }

    public String getTableowner() { return table_owner; }

    public void setTablequalifier(String s) { table_qualifier = s; }

    public String getTablequalifier() { return table_qualifier; }

    /**
     * Clears the column lists, bound placeholders, owner, qualifier and cached metadata before
     * handing back to the parent's release.
     */
    public void release() {
        fields = "";
        fields_enum = null;
        values = "";
        table_owner = null;
        table_qualifier = null;
        table_info = null;
        super.release();
    }

    /**
     * Special validator fields and the tag's own control fields may appear in FORM without a
     * matching column, so getFieldsEnum does not reject them.
     */
    private boolean isReservedFieldName(String fn) {
        if(FieldValidator.isSpecialValidator(fn))
            return true;

        if (fn.equalsIgnoreCase(FLD_NAMES) || fn.equalsIgnoreCase(FLD_ODBC_DSN)
            || fn.equalsIgnoreCase(FLD_ODBC_TABLE) || fn.equalsIgnoreCase(FLD_ODBC_TABLE_OWNER)
            || fn.equalsIgnoreCase(FLD_ODBC_TABLE_QUALIFIER)) return true;

        return fn.equalsIgnoreCase(FLD_NEXTPAGE);
    }

    /**
     * The "%" pattern matches every column of the table. Under a security manager the lookup runs
     * privileged, and the wrapped checked exception is unwrapped back to an SQLException.
     */
    private ResultSet getColumns(final DatabaseMetaData meta, final String tname)
        throws SQLException {
        if (System.getSecurityManager() == null) {
            return meta.getColumns(table_qualifier, table_owner, tname, "%");
        }
        try {
            return (ResultSet)AccessController.doPrivileged(
                new PrivilegedExceptionAction() {
                    @Override
                    public Object run() throws Exception {
                        return meta.getColumns(table_qualifier, table_owner, tname, "%");
                    }
                });
        }
        catch (PrivilegedActionException ex) {
            throw (SQLException)ex.getException();
        }
    }

    /**
     * Fills table_info, which later steps read. A table name that matches no columns raises
     * ColumnsNotFoundException instead of producing an empty insert.
     */
    protected void retrieveDatabaseMetaData()
        throws SQLException, ColumnsNotFoundException {
        Connection con = null;
        ResultSet rset = null;

        try {
            con = impl.getConnection();
            DatabaseMetaData meta = con.getMetaData();
            rset = getColumns(meta, table_name);
            table_info = new QueryTableMetaData(rset, this);
            if (table_info.getColumnCount() <= 0)
                throw new ColumnsNotFoundException(table_name);
        }
        finally {
            try { rset.close(); }
            catch (Exception e) {}
        }
    }

    /**
     * Case-insensitive match against the metadata column names, which are 1-based, hence column +
     * 1. Any exception during the lookup counts as no match.
     */
    protected boolean validateGivenFormfields(String colname) {
        try {
            for (int column=0; column<table_info.getColumnCount(); ++column) {
                if (colname.equalsIgnoreCase(table_info.getColumnName(column + 1))) return true;
            }
            return false;
        }
        catch (Exception e) { return false; }
    }

    /**
     * Separates a listed name that is a FORM field but not a column, which is an error, from a
     * listed name with no form field, which setColumnList silently drops.
     */
    protected boolean invalidFieldNameCheck(String fn) {
        //for "The column xxx is not a member of table xxx" exception:
        FormScope form = (FormScope)pageContext.findAttribute("FORM");
        if (form != null) {
            Iterator keys = form.keys();
            while (keys.hasNext()) {
                String tmpName = (String)keys.next();
                if (tmpName.equalsIgnoreCase(fn)) return true;
            }
        }
        return false;
    }

    protected String stripInvalidStringFrFormfields(String fds, String invalidStr) {
        // Normalizes the list first: "a, b ,c" becomes "a,b,c", so the computed positions line up.
        String tmpfields = fds.trim().replaceAll("\\s*,\\s*", ",");
        // Removes one name together with one neighbouring comma. In "a,b,c", removing "b" (index
        // 2, in the middle) gives "a" + ",c" = "a,c". Removing "a" (index 0) gives "b,c". Removing
        // "c" (index 4, which is length 5 minus 1) gives "a,b".
        int i = indexFieldNameOf(tmpfields, invalidStr);
        if (i==0) {
          tmpfields = tmpfields.substring(i + invalidStr.length());
          if (tmpfields.length() > 0) tmpfields = tmpfields.substring(1);
        }
        else if (i==tmpfields.length() - invalidStr.length()) {
            tmpfields = tmpfields.substring(0, i-1);
        }
        else tmpfields = tmpfields.substring(0, i-1) + tmpfields.substring(i + invalidStr.length());
        return tmpfields;
    }

    /**
     * Walks the FORM keys and keeps each key that matches a column, skipping case-insensitive
     * duplicates. A key that is neither a column nor reserved throws FieldNameNotFoundException,
     * so one stray form field aborts the insert. Each key is stored in the inherited name field as
     * it is checked.
     */
    protected String getFieldsEnum() throws SQLException {
        String composedList = "";
        boolean found;

        FormScope form = (FormScope)pageContext.findAttribute("FORM");
        if (form != null) {
            Iterator keys = form.keys();
            while (keys.hasNext()) {
                name = (String)keys.next();
                found = false;
                for (int column=0; column < table_info.getColumnCount(); ++column) {
                    if (name.equalsIgnoreCase(table_info.getColumnName(column + 1))) {
                        found = true;
                        if (composedList.length() == 0) composedList = name;
                        else {
                            String tmpList = composedList.toUpperCase();
                            String uppername = name.toUpperCase();
                            // The comparison uses uppercased copies, so "Email" is not added a
                            // second time after "EMAIL".
                            if (indexFieldNameOf(tmpList,uppername)==-1) composedList += (","+ name);
                        }
                    }
                }
                if (!found && !isReservedFieldName(name))
                    throw new FieldNameNotFoundException(name, table_name);
            }
        }
        return composedList;
    }

    protected void setColumnList() throws SQLException {
        if (fields != null && fields.length() > 0) {
            // The tokenizer walks the original string, so stripping a name from fields mid-loop
            // does not disturb the iteration.
            Enumeration tmpe = new StringTokenizer(fields, ",");
            while (tmpe.hasMoreElements()) {
                String tmpStr = (String)tmpe.nextElement();
                tmpStr = tmpStr.trim();
                if (!validateGivenFormfields(tmpStr)) {
                    if (invalidFieldNameCheck(tmpStr)) throw
                      new InvalidColumnNameException(tmpStr, table_name);
                    else {
                      fields = stripInvalidStringFrFormfields(fields, tmpStr);
                    }
                }
            }
        }
        else fields = getFieldsEnum();
        // Rebuilds both lists with trimmed names and a matching placeholder count, so " a , b"
        // becomes "a,b" with "?,?". An empty list leaves both strings empty.
        fields_enum = new StringTokenizer(fields, ",");
        StringBuffer b = new StringBuffer();
        StringBuffer v = new StringBuffer();
        while (fields_enum.hasMoreElements()) {
            b.append(((String) fields_enum.nextElement()).trim())
             .append(',');
            v.append("?,");
        }
        fields = b.length() == 0 ? "" : b.substring(0, b.length() - 1);
        values = v.length() == 0 ? "" : v.substring(0, v.length() - 1);
        // A fresh tokenizer is needed because the one above was consumed while rebuilding.
        fields_enum = new StringTokenizer(fields, ",");
    }

    /**
     * Qualifier and owner are prefixed only when non-empty. For owner "dbo", table "users" and
     * fields "a,b" the SQL is "insert into dbo.users (a,b) values (?,?)".
     */
    protected void setSql() {
        impl.setSql("insert into " + ((table_qualifier == null || table_qualifier.length() == 0) ? "" : (table_qualifier+"."))
            + ((table_owner == null || table_owner.length() == 0) ? "" : (table_owner+".")) + table_name +
            " (" + fields + ") values (" + values + ")");
    }

    /**
     * Binds columns in the same order as fields, so each bound parameter lines up with its
     * placeholder.
     */
    protected void convertSqlType() throws SQLException {
        while (fields_enum.hasMoreElements())
            setInParam(((String) fields_enum.nextElement()).trim());
    }

    /*
    Maps a boolean-like form value to "1" or "0"; unrecognised values map to "1"
    */
    protected Object substituteForBoolean(Object pval, int stype) {
        // Matching is case-insensitive on trimmed text, so " Off " gives "0".
        String val = pval.toString().trim();

        int type = BIT_TRUE;

        if (val.equalsIgnoreCase("TRUE")) { type = BIT_TRUE; }
        else if (val.equalsIgnoreCase("YES")) { type = BIT_TRUE; }
        else if (val.equalsIgnoreCase("-1")) { type = BIT_TRUE; }
        else if (val.equalsIgnoreCase("ON")) { type = BIT_TRUE; }
        else if (val.equalsIgnoreCase("1")) { type = BIT_TRUE; }
        else if (val.equalsIgnoreCase("FALSE")) { type = BIT_FALSE; }
        else if (val.equalsIgnoreCase("NO")) { type = BIT_FALSE; }
        else if (val.equalsIgnoreCase("OFF")) { type = BIT_FALSE; }
        else if (val.equalsIgnoreCase("0")) { type = BIT_FALSE; }
        else { type = BIT_INVALID; }

        if (type == BIT_TRUE || type == BIT_INVALID) {
            return "1";
        }
        return "0";
    }

    /**
     * Reads FORM.<column> for the matching metadata column. Date and time values go through
     * processSpecialSqlTypes, and BIT values through substituteForBoolean. A missing value is
     * bound as SQL null of the column's type. An empty value binds nothing and instead removes the
     * column and one placeholder. A name with no metadata match binds nothing.
     */
    protected void setInParam(String col_name) throws SQLException {
        int sqltype = -1234;
        for (int column=0; column < table_info.getColumnCount(); ++column) {
            if (!col_name.equalsIgnoreCase(table_info.getColumnName(column + 1))) continue;

            sqltype = table_info.getColumnType(column + 1);

            String tmp = "FORM." + col_name;
            Object param = pageContext.findAttribute(tmp);
            if ((sqltype == Types.TIME || sqltype == Types.TIMESTAMP || sqltype == Types.DATE)
                    && param != null && !param.toString().equalsIgnoreCase("")) {
                param = QueryTag.processSpecialSqlTypes(param, sqltype);
            } else if (sqltype == Types.BIT && param != null  && !param.toString().equalsIgnoreCase("")) {
                param = substituteForBoolean(param , sqltype);
            }

            if (param == null) {//no form value
                impl.setInParam(null, sqltype, -1, null, null);
            }
            else if (param.toString().equalsIgnoreCase("")) {
                //empty value: drop the column from the field and value lists
                int begin = indexFieldNameOf(fields, col_name);
                int end   = col_name.length();
                StringBuffer buf = new StringBuffer(fields);
                buf = buf.delete(begin, begin+end);
                if (buf.length() == 0) {
                     fields = "";
                     values = "";
                }
                else {
                     if (buf.charAt(0) == ',')  buf = buf.deleteCharAt(0);
                     else if (buf.charAt(buf.length()-1) == ',') buf = buf.deleteCharAt(buf.length()-1);
                     else if (buf.toString().indexOf(",,") != -1) buf = buf.deleteCharAt(buf.toString().indexOf(",,"));
                     fields = buf.toString();
                     int index = 0;
                     StringBuffer b = new StringBuffer();
                     // Recounts placeholders from the commas, so "a,c" gives "?,?".
                     do {
                          b.append("?,");
                     }
                     while ((index = fields.indexOf(',', index + 1)) != -1);
                     values = b.substring(0, b.length() - 1);
                }
            }
            else {
                impl.setInParam(param, sqltype, -1, null, null);
            }
            break;
        }
    }

    public int doStartTag() throws JspException {
        onTagStart();
        DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        // Captures the call site before any work, so the debugger can report where the tag ran.
        if (debuggingService != null && debuggingService.check(4)) loc = new Exception();
        validate();
        try {
            impl.validate();
        }
        catch (SQLException ex) {
            throw new DataSourceException(ex, datasource);
        }
        try {
            // Metadata, column list, binding and SQL text must run in this order, because each
            // step depends on state left by the previous one.
            retrieveDatabaseMetaData();
            setColumnList();
            convertSqlType();
            setSql();

            boolean inTxn = TransactionTag.getCurrent() != null;

            // If every column was dropped, for example because all form values were empty, no
            // statement is executed and no result struct is set.
            if (impl.getParamList() != null && impl.getParamList().length() > 0) { //do the insert only when there are fields to insert
                Table rset = null;
                long startTime = System.currentTimeMillis();
                rset = impl.execute(inTxn, clientInfo);
                long endTime = System.currentTimeMillis();
                if (debuggingService != null && debuggingService.getDebugger() != null 
                        && debuggingService.check(4))
                    debuggingService.getDebugger().sql(impl.getSql(), getDebugDisplayName(), 
                        datasource, loc, startTime, endTime);

                // Generated keys and the update count are read only when the execution produced a
                // no-result-set table. The struct, with its execution time in milliseconds, is
                // stored in the page under the result attribute's name.
                if (result != null) {
                    if (rset instanceof CFNoResultSetTable) {
                        autoKeyMap = ((CFNoResultSetTable)rset).getGeneratedKeysMap();
                        rowCount = ((CFNoResultSetTable)rset).getUpdateCount();
                    }
                    Struct s = prepareExtendedMetaDataInformation();
                    s.put( "EXECUTIONTIME", new Long ( endTime - startTime ));
                    fetchClientInfo(s);
                    pageContext.setAttribute( result, s );
                }
            }
        } catch (RequestTimedOutException ex) {
            throw setRequestTimedOutTagName(ex);
        }
        catch (SQLException ex) {
            throw new DatabaseQueryException(ex, impl, datasource);
        }
        onTagEnd();
        return SKIP_BODY;
    }
    
    /**
     * Tags the timeout with this tag's name before it is rethrown.
     */
    protected RequestTimedOutException setRequestTimedOutTagName(RequestTimedOutException ex) {
    	ex.tname = "CFINSERT";
    	return ex;
    }    

    public int doEndTag() throws JspException { return EVAL_PAGE; }

    /////////////////////////////////////////////////////////////////////
    // utility method:
    // Helper: find index of a field name in a field name list
    //and return -1 if not found
    /////////////////////////////////////////////////////////////////////
    private int indexFieldNameOf(String wordlist, String word) {
      String WORD_DELIM = ",";
      // Padding both sides with commas makes only whole names match. Finding "b" in "ab,b"
      // searches ",ab,b," and matches at 3, not inside "ab". The index in the padded string equals
      // the name's start in the unpadded list. Matching is case-sensitive.
      return (WORD_DELIM + wordlist + WORD_DELIM).indexOf(WORD_DELIM + word + WORD_DELIM);
    }

    /**
     * Carries the table name for the error report.
     */
    public static class ColumnsNotFoundException extends DatabaseException {
        //No columns were found for the table.
        public String tblname;

        ColumnsNotFoundException(String name) { tblname = name; }
    }

    /**
     * Carries the offending column and table names for the error report.
     */
    public class InvalidColumnNameException extends DatabaseException {
        //The column xxx is not a member of table xxx.
        public String colname;
        public String tblname;

        protected InvalidColumnNameException(String col, String tbl) {
            colname = col;
            tblname = tbl;
        }
    }

    /**
     * Carries the form field and table names for the error report.
     */
    public class FieldNameNotFoundException extends DatabaseException {
        //A form field has no matching column in the table.
        public String fieldname;
        public String tblname;

        protected FieldNameNotFoundException(String fn, String tbl) {
            fieldname = fn;
            tblname = tbl;
        }
    }
}
