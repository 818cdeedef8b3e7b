/*
 * Records an object and a target cast type name; getOriginalType reports the object's class name.
 */
package coldfusion.sql.imq;

public class ImqCastException extends ImqRuntimeException {
    private Object obj;
    private String castType;

    public ImqCastException (Object obj, String castType) {
        super ();
        this.obj = obj;
        this.castType = castType;
    }

    /**
     * Needs a non-null object, since it calls getClass on it.
     */
    public String getOriginalType () {
        return obj.getClass().getName();
    }

    public String getCastType () {
        return castType;
    }
}
