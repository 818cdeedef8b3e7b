/*
 * A WDDX deserialization exception that carries the name of the element concerned in a public
 * field.
 */
package coldfusion.wddx;

public class ElementContentNotFoundException extends WddxDeserializationException {
	public String elementName;

	public ElementContentNotFoundException(String elementName){
		this.elementName = elementName;
	}
}
