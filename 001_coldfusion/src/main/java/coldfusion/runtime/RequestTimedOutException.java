/*
 * A request timeout error whose message key depends on the tag name: "messageFunc" when the name
 * is null, otherwise "message".
 */
package coldfusion.runtime;

public class RequestTimedOutException extends ApplicationException {
	public String tname;

	public RequestTimedOutException(String tagname) {
		this.tname = tagname;
	}

	public RequestTimedOutException(String tagname, Throwable th) {
		super(th);
		this.tname = tagname;
	}

	public String getMessage() {
		if (this.tname == null) {
			return getString(this, "messageFunc", this.locale);
		}
		return getString(this, "message", this.locale);
	}
}
