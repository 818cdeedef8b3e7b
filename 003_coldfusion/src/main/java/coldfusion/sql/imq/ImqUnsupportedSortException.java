/*
 * Thrown by createComparator with the SQL type name, which getSqlType returns.
 */
package coldfusion.sql.imq;

public class ImqUnsupportedSortException extends ImqRuntimeException {
    private String  type;

    public ImqUnsupportedSortException (String Type) {
        super ();

        type = Type;
    }

    public String getSqlType () {
        return type;
    }
}
