/*
 * Base for parse exceptions with an optional root cause. Only the Throwable constructor sets it;
 * the other constructors leave getRootCause returning null.
 */
package coldfusion.compiler;

public abstract class AbstractParseException extends ParseException {

    private Throwable rootCause;

    protected AbstractParseException ( Throwable rootCause ) {
        this.rootCause  = rootCause;
    }

    protected AbstractParseException ( Token t ) {
        super( t );
    }

    protected AbstractParseException () {

    }

    @Override
    public Throwable getRootCause () {
        return this.rootCause;
    }

}
