/*
 * Database runtime exception carrying a column name and a table name, each returned by its own
 * getter.
 */
package coldfusion.sql.imq;

public class ImqColumnNotInTableException extends ImqRuntimeException {
    private String colName, tblName;

    public ImqColumnNotInTableException (String ColName, String TblName) {
        super ();

        colName = ColName;
        tblName = TblName;
    }

    public String getColName () {
        return colName;
    }
    public String getTblName () {
        return tblName;
    }
}
