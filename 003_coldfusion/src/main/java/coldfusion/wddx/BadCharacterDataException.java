/*
 * A WDDX deserialization exception that records the name of the element concerned in a public
 * field.
 */
package coldfusion.wddx;

 public class BadCharacterDataException extends WddxDeserializationException {
	public String elementName;
	 
	public BadCharacterDataException(String elementName){
		this.elementName = elementName;
	} 	
 }
