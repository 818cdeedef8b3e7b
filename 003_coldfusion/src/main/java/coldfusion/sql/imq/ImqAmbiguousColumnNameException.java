/*
 * Database runtime exception that holds one column name, read back through getColName.
 */
package coldfusion.sql.imq;

public class ImqAmbiguousColumnNameException extends ImqRuntimeException {
    String  colName;

    public ImqAmbiguousColumnNameException (String ColName) {
        super ();

        colName = ColName;
    }

    public String getColName () {
        return colName;
    }
}
