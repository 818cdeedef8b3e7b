/*
 * Common base of the imq exceptions here; it extends DatabaseException and can wrap a cause.
 */
package coldfusion.sql.imq;

import coldfusion.runtime.DatabaseException;

public class ImqRuntimeException extends DatabaseException {
    public ImqRuntimeException () {
        super ();
    }

    public ImqRuntimeException (Throwable ex) {
        super (ex);
    }
}
