/*
 * Carries a reason code, one of the constants 1 to 7, together with an HTTP status, so callers can
 * tell transport errors, SOAP faults and bad response codes apart.
 */
package coldfusion.exchange.webservice;

public class Exchange2007Exception extends Exception {
	
	public static final int UNKNOWN_RESPONSE_CODE = 1;
	public static final int INVALID_RESPONSE_CODE = 2;
	public static final int ERROR_EXECUTING_WS_REQUEST = 3;
	public static final int HTTP_ERROR = 4;
	public static final int SOAP_FAULT = 5;
	public static final int ITEM_NOT_FOUND = 6;
	public static final int FOLDER_NOT_FOUND = 7;
	
	private int reasonCode = 0;
	/**
	 * Stays 200 unless the three-argument constructor is used, which the shown code does only for
	 * HTTP_ERROR.
	 */
	private int httpResponseCode = 200;
	
	public Exchange2007Exception(int code, String message) {
		super(message);
		reasonCode = code;
	}
	
	public Exchange2007Exception(int code, int httpStatusCode, String message) {
		super(message);
		reasonCode = code;
		httpResponseCode = httpStatusCode;
	}

	public int getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(int reasonCode) {
		this.reasonCode = reasonCode;
	}

	public int getHttpResponseCode() {
		return httpResponseCode;
	}

	public void setHttpResponseCode(int httpResponseCode) {
		this.httpResponseCode = httpResponseCode;
	}
}
