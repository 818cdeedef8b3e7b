/*
 * Groups serverless exceptions as nested ApplicationException subclasses; only the service
 * exception carries a message, returned by its overridden getMessage.
 */
package coldfusion.serverless;

import coldfusion.runtime.ApplicationException;

public class LambdaException {

	public static class  XRayNotEnabledException extends ApplicationException {
		
	}
	public static class LambdaCredentialException extends ApplicationException {
		
	}
	
	public static class LambdaServiceException extends ApplicationException {
		
		private String message;
		
		public LambdaServiceException(String message) {
			
			this.message = message;
		}
		
		@Override
		public String getMessage() {
			
			return message;
		}
	}
}
