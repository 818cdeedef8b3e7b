package coldfusion.runtime;

/**
 * This exception is thrown if the value of a function's argument
 * is not part of an enumerated list of accepted values.  For example, the
 * IsValid function requires the second argument be a supported key type.
 */
public class InvalidFunctionArgValueException
    extends ApplicationException
{
    public String arg;
    public String func;
    public String value;
    public String allowed;

    /**
     * allowed holds the accepted values for display alongside the rejected one.
     */
    InvalidFunctionArgValueException(String arg, String func, String value, String allowed)
    {
        this.arg = arg;
        this.func = func;
        this.value = value;
        this.allowed = allowed;
    }
}
