/*
 * NeoException for a cache directory; the rejected path is kept in a public field.
 */
package coldfusion.graph.cache;

import coldfusion.runtime.NeoException;

public class InvalidCacheDirectoryException extends NeoException {
    public String cacheDirectory;

    public InvalidCacheDirectoryException(String path) {
        this.cacheDirectory = path;
    }
}
