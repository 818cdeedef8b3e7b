package coldfusion.runtime;

//object is not a struct or value passed does not exist in the struct
public class IllegalStructAccessException extends ExpressionException
{
    public String key="";

    /**
     * The given key replaces the "" default, and it may be null.
     */
    public IllegalStructAccessException(String key)
    {
        this.key = key;
    }
}
