package coldfusion.runtime;

//an invalid encryption value has been passed
public class InvalidEncryptionValException extends ExpressionException
{
    /**
     * Carries no data; the type alone identifies the error.
     */
    InvalidEncryptionValException()
    {
    }
}
