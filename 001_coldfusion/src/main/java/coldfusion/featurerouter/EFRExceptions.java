/*
 * Subclass of ApplicationException whose static initializer stores one instance privately.
 */
package coldfusion.featurerouter;

import coldfusion.runtime.ApplicationException;

public class EFRExceptions extends ApplicationException {
	
	private static EFRExceptions efrExceptions;
	
	static {
		
		efrExceptions = new EFRExceptions();
		
	}
	

}
