/*
 * Carries a failure from the WebDAV layer as an exception with a numeric status, normally one of
 * the status_ constants below. It also holds an optional attribute name and WebDAV code; when not
 * given, the attribute name stays null and the WebDAV code stays -1.
 */
package coldfusion.exchange.webdav;

public class WebDAVExceptions extends Exception {
	private int statusCode = -1;
	private String attribName = null;
	private int webDAVCode = -1;
	
	public String getAttribName() {
		return attribName;
	}

	public int getWebDAVCode() {
		return webDAVCode;
	}

	public void setAttribName(String attribName) {
		this.attribName = attribName;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public void setWebDAVCode(int webDAVCode) {
		this.webDAVCode = webDAVCode;
	}

	public WebDAVExceptions(int statusCode, String attribName, String message){
		super(message);
		this.statusCode = statusCode;
		this.attribName = attribName;
	}

	/**
	 * Delegates to the three-argument constructor, then stores the WebDAV code, which otherwise
	 * stays -1.
	 */
	public WebDAVExceptions(int statusCode, int webDavCode, String attribName, String message){
		this(statusCode, attribName, message);
		this.webDAVCode = webDavCode; 
	}

	/**
	 * Leaves the attribute name null.
	 */
	public WebDAVExceptions(int statusCode, String message){
		super(message);
		this.statusCode = statusCode;
	}
	
	public int getStatusCode(){
		return this.statusCode;
	}
	
	/**
	 * Returns the same field as getAttribName.
	 */
	public String getAttributeName(){
		return this.attribName;
	}
	
	/**
	 * Values for statusCode, numbered 1 to 11 with no gaps.
	 */
	public final static int status_invalid_date = 1;
	public final static int status_error_webdav = 2;
	public final static int status_required_info_missing = 3;
	public final static int status_uid_not_found = 4;
	public final static int status_error_updating_meeting = 5;
	public final static int status_href_not_found = 6;
	public final static int status_invalid_login_info = 7;
	public final static int status_startDate_later_than_endDate = 8;
	public final static int status_file_names_not_match_attachments = 9;
	public final static int status_invalid_argument_value = 10;
	public final static int status_new_uid_not_found = 11;
}
