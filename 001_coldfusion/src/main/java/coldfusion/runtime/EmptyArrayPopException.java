package coldfusion.runtime;

/** Thrown when an empty {@link Array} is popped.
 */
public class EmptyArrayPopException extends ExpressionException {
	/** Internal constructor - do not use. */
    EmptyArrayPopException() {
    }
}
