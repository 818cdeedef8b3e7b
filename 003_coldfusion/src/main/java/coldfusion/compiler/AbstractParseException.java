/*
 * Base for compiler parse errors that carry either a token position or a wrapped root cause.
 * getRootCause returns null unless the Throwable constructor was used.
 */
package coldfusion.compiler;

abstract public class AbstractParseException extends ParseException {

    private Throwable rootCause;

    protected AbstractParseException(Throwable rootCause) {
        super();
        this.rootCause = rootCause;
    }

    protected AbstractParseException(Token t) {
        super(t);
    }

    protected AbstractParseException() { }

    public Throwable getRootCause() {
        return rootCause;
    }

}
