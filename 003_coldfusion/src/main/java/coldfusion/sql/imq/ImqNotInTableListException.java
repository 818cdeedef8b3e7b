/*
 * Database runtime exception that holds one table name, returned by getTableName.
 */
package coldfusion.sql.imq;

public class ImqNotInTableListException extends ImqRuntimeException {
    private String  tableName;

    public ImqNotInTableListException (String TableName) {
        super ();

        tableName = TableName;
    }

    public String getTableName () {
        return tableName;
    }
}
