/*
 * Expression error that keeps the rejected sort type in a public field.
 */
package coldfusion.runtime;

public class InvalidSortTypeException extends ExpressionException {
	
	InvalidSortTypeException(String sort_type) {
		this.sort_type = sort_type;
	}

	public String sort_type;
}
