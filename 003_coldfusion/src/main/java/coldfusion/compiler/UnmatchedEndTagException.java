package coldfusion.compiler;

/** Signals that there is an unmatched end tag. 
 * <P>Make sure that you properly terminate each start tag with an end tag.
 */
public class UnmatchedEndTagException extends ParseException {
  
	UnmatchedEndTagException(Token t) {
		super(t);
	}

	/**
	 * Moves the error to the token after the one the original exception reported.
	 */
	UnmatchedEndTagException(ParseException pOrig){
	    super( pOrig.errorToken.next );
	}
	
}
