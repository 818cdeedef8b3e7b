/*
 * Keeps an object and reports its class name; getJavaType needs that object to be non-null.
 */
package coldfusion.sql.imq;

public class ImqUnsupportedJavaTypeException extends ImqRuntimeException {
    private Object obj;

    public ImqUnsupportedJavaTypeException (Object obj) {
        super ();
        this.obj = obj;
    }

    public String getJavaType () {
        return obj.getClass().getName();
    }
}
