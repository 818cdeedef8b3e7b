/*
 * Carries the cause message when no port could be obtained for the debug server.
 */
package coldfusion.debugger.rds.handler;

import coldfusion.runtime.ApplicationException;

class DebuggerPortException extends ApplicationException {
	public String rootCause;
	public DebuggerPortException(String rootCause) {
		this.rootCause = rootCause;
	}
}
