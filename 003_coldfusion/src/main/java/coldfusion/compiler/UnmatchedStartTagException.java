package coldfusion.compiler;

/** Signals that there is an unmatched start tag. 
 * <P>Make sure that you properly terminate each start tag with an end tag.
 */
public class UnmatchedStartTagException extends AbstractParseException {

	/**
	 * The error is reported at the given token.
	 */
	UnmatchedStartTagException(Token t) {
		super(t);
	}

}
