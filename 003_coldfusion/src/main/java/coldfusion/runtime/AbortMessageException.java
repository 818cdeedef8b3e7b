/*
 * Carries the message passed to its constructor, which getMessage returns in place of
 * NeoException's.
 */
package coldfusion.runtime;

public class AbortMessageException extends NeoException {

    private String sErrMsg;
	
    public AbortMessageException (String sErrMsg) {
        this.sErrMsg = sErrMsg;
    }
    
    public String getMessage() {
        return sErrMsg;
    }
	
}
