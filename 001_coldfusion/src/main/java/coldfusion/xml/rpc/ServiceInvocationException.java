/*
 * Exception for a failed service call that records the service name and either a wrapped cause or
 * a SOAP fault string.
 */
package coldfusion.xml.rpc;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;

public class ServiceInvocationException extends ApplicationException {
	ServiceInvocationException(String name, Throwable ex) {
		super(ex);
		this.name = name;
	}

	ServiceInvocationException(String name, String fs) {
		// Puts a newline and tab before "[" so bracketed parts read on separate lines: "a[b]"
		// becomes "a\n\t[b]".
		faultString = CFPage.Replace(fs, "[", "\n\t[");
		this.name = name;
	}

	public String faultString = "";
	public String name;
}
