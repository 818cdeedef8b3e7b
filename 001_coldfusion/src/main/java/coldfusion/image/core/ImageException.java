/*
 * Abstract base for image errors, built either bare or wrapping an underlying cause.
 */
package coldfusion.image.core;

import coldfusion.runtime.ApplicationException;

public abstract class ImageException extends ApplicationException {
    public ImageException() {
    }
    
    public ImageException(Throwable e) {
        super(e);
    }
}
