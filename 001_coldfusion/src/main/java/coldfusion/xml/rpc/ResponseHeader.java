package coldfusion.xml.rpc;

/**
 * Class holds the properties of SOAP Response headers. The instances of the class are created
 * in the coldfusion.xml.rpc.ResponseHeaders class.
 */

public class ResponseHeader {
	/**
	 * Values are immutable once built; the namespace and name identify the SOAP header element.
	 */
	private final String headerNamespace;
	private final String headerName;
	private final Object headerValue;
	private final boolean mustUnderstand;
	
	public ResponseHeader(final String headerNamespace, final String headerName, final Object headerValue, final boolean mustUnderstand){
		this.headerNamespace = headerNamespace;
		this.headerName = headerName;
		this.headerValue = headerValue;
		this.mustUnderstand = mustUnderstand;
	}
	
	/**
	 * 
	 * @return header Namespace 
	 */
	public String getHeaderNamespace(){
		return headerNamespace;
	}
	
	/**
	 * 
	 * @return header name
	 */
	public String getHeaderName(){
		return headerName;
	}
	
	/**
	 * 
	 * @return header value.
	 */
	public Object getHeaderValue(){
		return headerValue;
	}
	
	/**
	 * 
	 * @return the mustUnderstand flag of the header
	 */
	public boolean isMustUnderstand(){
		return mustUnderstand;
	}	
}
