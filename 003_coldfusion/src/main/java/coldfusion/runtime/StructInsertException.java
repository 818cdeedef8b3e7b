package coldfusion.runtime;

/**
 * Thrown when StructInsert() finds an existing key and overwriting
 * is not allowed.
 */
public class StructInsertException extends ExpressionException {
    public String key = "";
    /**
     * Keeps the key that already existed, for the error message.
     */
    public StructInsertException( String key) { this.key = key; }
}
