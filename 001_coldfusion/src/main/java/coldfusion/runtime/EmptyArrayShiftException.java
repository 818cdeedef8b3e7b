package coldfusion.runtime;

/** Thrown when an empty {@link Array} is shifted.
 */
public class EmptyArrayShiftException extends ExpressionException {
	/** Internal constructor - do not use. */
    EmptyArrayShiftException() {
    }
}
