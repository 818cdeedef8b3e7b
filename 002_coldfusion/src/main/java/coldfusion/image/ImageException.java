/*
 * Abstract base for image errors, created empty or wrapping a cause passed to
 * ApplicationException.
 */
package coldfusion.image;

import coldfusion.runtime.ApplicationException;

public abstract class ImageException extends ApplicationException {

	public ImageException() {
		super();
	}
	
	public ImageException(Throwable e){
	    super(e);	
	}
}
