/*
 * Holds the name, case sensitivity and SQL type of one result column, either defaulted or read
 * from JDBC result set metadata.
 */
package coldfusion.sql.imq;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

class ColumnMetaData {
    String      colName;
    boolean     colCase;
    int         colType;


    public ColumnMetaData () {
        super ();

        // Defaults are an empty name, case-insensitive, and the VARCHAR type.
        colName    = "";
        colCase    = false;
        colType    = Types.VARCHAR;
    }


    public ColumnMetaData (ResultSetMetaData tblMeta, int colId) {
        super ();

        // If a lookup throws, the exception is swallowed, and any field not yet read keeps its
        // Java default (null, false, 0).
        try {
            colName    = tblMeta.getColumnName (colId);
            colCase    = tblMeta.isCaseSensitive (colId);
            colType    = tblMeta.getColumnType (colId);
        }
        catch (SQLException e) {
        }
    }
}
