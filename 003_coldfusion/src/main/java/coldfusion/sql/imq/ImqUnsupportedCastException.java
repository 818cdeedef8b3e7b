/*
 * Database runtime exception that stores one cast type name and returns it from getCastType.
 */
package coldfusion.sql.imq;

public class ImqUnsupportedCastException extends ImqRuntimeException {
    private String castType;

    public ImqUnsupportedCastException (String castType) {
        super ();
        this.castType = castType;
    }

    public String getCastType () {
        return castType;
    }
}
