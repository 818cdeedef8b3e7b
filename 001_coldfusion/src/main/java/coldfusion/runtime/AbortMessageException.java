/*
 * Carries a message given at construction, which getMessage returns instead of the inherited one.
 */
package coldfusion.runtime;

public class AbortMessageException extends NeoException {
	private String sErrMsg;

	public AbortMessageException(String sErrMsg) {
		this.sErrMsg = sErrMsg;
	}

	public String getMessage() {
		return sErrMsg;
	}
}
