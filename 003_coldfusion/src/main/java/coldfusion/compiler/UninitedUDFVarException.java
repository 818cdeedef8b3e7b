package coldfusion.compiler;

/** Signals that within a UDF, you use a variable before initialize it.
 */
public class UninitedUDFVarException extends AbstractParseException {

	/**
	 * The token is kept so getVariableName can return its image.
	 */
	UninitedUDFVarException(Token t) {
		super(t);
        variableName = t;     
	}

    public String getVariableName() {
        return variableName.image;
    }

    private Token variableName;

}
