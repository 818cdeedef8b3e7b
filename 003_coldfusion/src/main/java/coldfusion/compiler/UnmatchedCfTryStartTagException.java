package coldfusion.compiler;

/** Signals that there is an unmatched &lt;cftry&gt; start tag. 
 * <P>Make sure that you properly terminate each start tag with an end tag.
 */
public class UnmatchedCfTryStartTagException extends AbstractParseException {

	/**
	 * The error is reported at the given token.
	 */
	UnmatchedCfTryStartTagException(Token t) {
		super(t);
	}

}
