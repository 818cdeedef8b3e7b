/*
 * Stores the wrapped exception's message in the public err field, with no cause set.
 */
package coldfusion.xml.rpc;

import coldfusion.runtime.ApplicationException;

public class BadWsdlXMLException extends ApplicationException {	
	public String err;
	public BadWsdlXMLException(Exception e) {
		super();
		err = e.getMessage();  
	}
}
