package coldfusion.runtime;

/**
 *
 * Thrown to indicate that StructSort()'s subelement was not a simple value
 *
 */
public class StructSortValueNotSimpleException extends ExpressionException {
	public String element;
	/**
	 * Holds the top-level key whose value was not simple.
	 */
	StructSortValueNotSimpleException(String s) { this.element = s; }
}
