/*
 * Stores a numeric SQL type code rather than a name and returns it from getSqlType.
 */
package coldfusion.sql.imq;

public class ImqUnrecognizedSQLTypeException extends ImqRuntimeException {
    private int     type;

    public ImqUnrecognizedSQLTypeException (int sqlTypeId) {
        super ();

        type = sqlTypeId;
    }

    public int getSqlType () {
        return type;
    }
}
