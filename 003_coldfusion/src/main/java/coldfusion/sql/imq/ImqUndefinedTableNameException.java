/*
 * Database runtime exception that stores one table name and returns it from getTblName.
 */
package coldfusion.sql.imq;

public class ImqUndefinedTableNameException extends ImqRuntimeException {
    private String  tblName;

    public ImqUndefinedTableNameException (String  tableName) {
        super ();

        tblName    = tableName;
    }

    public String getTblName () {
        return tblName;
    }
}
