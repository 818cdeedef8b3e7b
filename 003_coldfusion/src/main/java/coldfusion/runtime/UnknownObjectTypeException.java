/*
 * Object error that stores the given type string in a public field.
 */
package coldfusion.runtime;

public class UnknownObjectTypeException extends ObjectException
{
    public String type;

    public UnknownObjectTypeException (String inType)
	{
        type = inType;
    }
}
