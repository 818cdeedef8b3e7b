package coldfusion.xml.rpc;

import coldfusion.runtime.ApplicationException;

/**
 * Exception for a CFC whose WSDL style attribute value is not one of the valid values.
 */

public class InvalidWSDLStyleException extends ApplicationException{

	private String style;
	private String url;
	private final String valid;
	
	/**
	 * The style and url values are kept as given; valid holds the accepted style values, exposed
	 * to callers through getValid().
	 */
	public InvalidWSDLStyleException(final String style, final String url, String valid){
		this.style = style;
		this.url = url; 
		this.valid = valid;		
	}
	
	/**
	 * @return The style attribute value of the CFC
	 */
	public String getStyle(){
		return style;
	}
	
	/** 
	 * @return The URL of the CFC 
	 */
	public String getURL(){
		return url;
	}

	/** 
	 * @return The valid style attribute values
	 */
	public String getValid(){
		return valid;
	}	
}
