package coldfusion.tagext.validation;

// This is thrown by its companion class viz. CFCTypeValidator(determines correctness of a CFC).
public class CFCTypeValidationException extends RuntimeException
{
    public String name;
    
    /**
     * Package-private, so only classes in this package can throw it.
     */
    CFCTypeValidationException(String name)
    {
        this.name = name;
    }
}
