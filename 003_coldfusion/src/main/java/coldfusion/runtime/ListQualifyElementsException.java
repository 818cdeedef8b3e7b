/*
 * Raised by ListQualify when elements is neither "char" nor "all", keeping that rejected value.
 */
package coldfusion.runtime;

public class ListQualifyElementsException extends ExpressionException { 
	public String elements;
	
	ListQualifyElementsException(String s) {
		elements = new String( s );
	}
}
