/*
 * Thrown by VFSFileFactory.checkIfVFile when application settings disable in-memory files.
 */
package coldfusion.vfs;

import coldfusion.runtime.ApplicationException;

public class VFSApplicationException extends ApplicationException {
}
