/*
 * Thrown by VFSFileFactory.checkIfVFile when in-memory files are disabled server-wide.
 */
package coldfusion.vfs;

import coldfusion.runtime.ApplicationException;

public class VFSException extends ApplicationException {
}
