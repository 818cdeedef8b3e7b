/*
 * Application exception carrying, in its public directory field, the name of a directory that was
 * not found.
 */
package coldfusion.tools;

import coldfusion.runtime.ApplicationException;

public class DirectoryNotFoundException extends ApplicationException {
    // directory that was not found
    public String directory;
 
    public DirectoryNotFoundException(String dirName) {
        directory = dirName;
    }
}
