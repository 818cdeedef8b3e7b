/*
 * Application exception that wraps a root cause; CodeAnalyzerMain throws it when writing the WDDX
 * result fails.
 */
package coldfusion.tools;

import coldfusion.runtime.ApplicationException;

public class CodeAnalyzerException extends ApplicationException {

    public CodeAnalyzerException(Throwable rootCause) {    	
    	super(rootCause);    	
    }

}
