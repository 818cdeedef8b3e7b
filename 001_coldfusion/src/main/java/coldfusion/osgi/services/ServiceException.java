/*
 * A checked exception that either carries its own message or wraps a Throwable and reports that
 * Throwable's message.
 */
package coldfusion.osgi.services;

public class ServiceException extends Exception {
	public ServiceException(String msg) {
		super(msg);
	}

	/**
	 * The Throwable is kept only in the field t, not as the standard cause, so getCause returns
	 * null unless initCause is called; use getRootCause to reach it.
	 */
	public ServiceException(Throwable t) {
		this.t = t;
	}

	public Throwable getRootCause() {
		return t;
	}

	@Override
	public String getMessage() {
		// With a wrapped Throwable this returns that Throwable's message, even when it is null;
		// otherwise it returns the text given to the String constructor.
		return t == null ? super.getMessage() : t.getMessage();
	}

	private Throwable t;
}
