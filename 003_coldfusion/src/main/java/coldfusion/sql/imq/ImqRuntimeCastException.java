/*
 * Records source and target type names in public fields, which are read directly since there are
 * no getters.
 */
package coldfusion.sql.imq;

public class ImqRuntimeCastException extends ImqRuntimeException {
    public String fromType, toType;

    public ImqRuntimeCastException (String fromType, String toType) {
        super ();
        this.fromType = fromType;
        this.toType = toType;
    }
}
