/*
 * Wraps a Throwable raised while creating a Java object and keeps its localized message in
 * ErrorMessage; a flag set at construction switches getDetail to the detailDefaultConstructor
 * text.
 */
package coldfusion.runtime.java;

import coldfusion.runtime.ObjectException;

public class JavaObjectInstantiationException extends ObjectException {

    public String ErrorMessage;
    private boolean defaultContructor;

	public JavaObjectInstantiationException(Throwable x) {
		super(x);
		ErrorMessage = x.getLocalizedMessage();
	}
	
	public JavaObjectInstantiationException(boolean defaultContructor, Throwable x) {
		this(x);
		this.defaultContructor = defaultContructor;
	}
	
    public String getDetail() {
    	return defaultContructor ? getString(this, "detailDefaultConstructor", locale) : super.getDetail();
    }
}
