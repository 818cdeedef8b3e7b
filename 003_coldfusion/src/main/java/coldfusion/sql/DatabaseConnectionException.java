package coldfusion.sql;

import coldfusion.runtime.NeoException;

/**
 * Subclass of NeoException that either passes a root cause upward or takes no arguments.
 */
public class DatabaseConnectionException extends NeoException {
	public DatabaseConnectionException(Throwable rootCause) {
		super(rootCause);
	}

	public DatabaseConnectionException() {
	}
}
