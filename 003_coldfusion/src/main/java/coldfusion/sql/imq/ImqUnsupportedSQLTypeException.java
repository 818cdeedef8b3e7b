/*
 * Stores an SQL type name as a string and returns it from getSqlType.
 */
package coldfusion.sql.imq;

public class ImqUnsupportedSQLTypeException extends ImqRuntimeException {
    private String  type;

    public ImqUnsupportedSQLTypeException (String Type) {
        super ();

        type = Type;
    }

    public String getSqlType () {
        return type;
    }
}
