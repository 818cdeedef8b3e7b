package coldfusion.xml.rpc;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton Class used to hold the response headers thread locally.
 * There are methods to add headers for the current thread and to clear them.
 */

public class ResponseHeaders{
	
	//Singleton object ResponseHeaders
	private static final ResponseHeaders INSTANCE = new ResponseHeaders();	
	
	/**
	 * Each thread has its own list, created on first add, so headers from concurrent requests
	 * never mix.
	 */
	private ThreadLocal <List<ResponseHeader>> responseHeaders = new ThreadLocal<List<ResponseHeader>>();
	
	// Constructor is intentionally kept private to facilitate singleton implementation
	private ResponseHeaders(){		
	}
	
	/**
	 * Returns the only instance of ResponseHeaders Singleton object
	 * @return ResponseHeaders object
	 */
	public static ResponseHeaders getInstance(){
		return INSTANCE;
	}
	
	/**
	 * Adds Response header
	 */
	public void addResponseHeader(String headerNamespace, String headerName, Object headerValue, boolean mustUnderstand){
		List<ResponseHeader> localList = responseHeaders.get();
		if(null == localList){
			localList = new ArrayList<ResponseHeader>();
			responseHeaders.set(localList);
		}
		localList.add(new ResponseHeader(headerNamespace, headerName, headerValue, mustUnderstand));
	}		

	/**
	 * Gets the all response headers of the current thread
	 * @return all response headers of the thread
	 */
	public List<ResponseHeader> getResponseHeaders(){
		// Returns null when the current thread has added no headers, and returns the live list
		// rather than a copy.
		return responseHeaders.get();
	}
	
	/**
	 * Must be called at the end of a request on pooled threads, otherwise the headers stay on the
	 * thread and appear in a later request.
	 */
	public void destroy() {
		this.responseHeaders.remove();
	}
}
