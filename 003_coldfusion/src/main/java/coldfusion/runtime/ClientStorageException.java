package coldfusion.runtime;

/**
 * Generic Client Storage exception
 */
public class ClientStorageException extends ExpressionException 
{ 
 
}
