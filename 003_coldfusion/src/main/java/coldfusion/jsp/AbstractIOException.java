/*
 * IOException whose message is fetched once through NeoException.getString on the first getMessage
 * call, then kept in a field.
 */
package coldfusion.jsp;

import coldfusion.runtime.NeoException;

import java.io.IOException;

public abstract class AbstractIOException extends IOException {
	     private String message;

	     public final String getMessage() {
	         if (message == null) message = NeoException.getString(this,"message",null);
	         return message;
	     }
	 }
