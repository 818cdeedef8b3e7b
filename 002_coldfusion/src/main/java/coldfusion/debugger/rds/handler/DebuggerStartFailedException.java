/*
 * Carries the cause message when the debug server process could not be started.
 */
package coldfusion.debugger.rds.handler;

import coldfusion.runtime.ApplicationException;

class DebuggerStartFailedException extends ApplicationException {
	public String rootCause;
	public DebuggerStartFailedException(String rootCause) {
		this.rootCause = rootCause;
	}
}
