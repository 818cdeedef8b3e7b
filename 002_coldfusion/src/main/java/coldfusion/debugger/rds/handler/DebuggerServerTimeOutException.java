/*
 * Signals that the debug server's start message did not arrive in time.
 */
package coldfusion.debugger.rds.handler;

import coldfusion.runtime.ApplicationException;

class DebuggerServerTimeOutException extends ApplicationException {
}
