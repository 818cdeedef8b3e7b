package coldfusion.compiler;

public class OperationNotSupportedException extends AbstractParseException{

    //Field that represents variable name
	private Token variableName;

/**
 * This is the constructor for OperationNotSupportedException.
 * Assigns token to variableName field and calls super constructor with 
 * argument t.
 *
 * @param t The token that contains the variable name.
 */					
	OperationNotSupportedException(Token t) {
		super(t);
		// The token is kept so getVariableName can return its image later; the first constructor
		// does not fill the dependency arrays.
		variableName = t;
	}
	
/**
 * Returns the variable name held by the token.
 *
 * @return the image of the variable name token.
 */	
	public String getVariableName() {
		return variableName.image;
	}
}
