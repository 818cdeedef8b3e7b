package coldfusion.compiler;

/**
 * Parse error for a construct that needs an enclosing try. Its parent field is always "try".
 */
public class MissingTryBlockException extends AbstractParseException {
    
    public String parent = "try";
    
    /**
     * The token is passed to the superclass.
     */
    MissingTryBlockException(Token t) {
        super(t);
    }        
}
