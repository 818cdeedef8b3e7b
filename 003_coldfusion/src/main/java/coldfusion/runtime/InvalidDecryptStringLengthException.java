package coldfusion.runtime;

//string to be decrypted has an invalid length
public class InvalidDecryptStringLengthException extends ExpressionException
{
    /**
     * Carries no data; the type alone identifies the error.
     */
    InvalidDecryptStringLengthException()
    {
    }
}
