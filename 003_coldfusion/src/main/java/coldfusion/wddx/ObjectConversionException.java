/*
 * Records source and target type names, plus the root cause's message, or an empty string when no
 * cause is given.
 */
package coldfusion.wddx;

public class ObjectConversionException extends WddxDeserializationException
{
    public String originalType;
    public String targetType;
    public String detailMessage;

    public ObjectConversionException(String origin, String target, Throwable rootCause)
    {
        originalType = origin;
        targetType = target;
        if (rootCause != null)
            detailMessage = rootCause.getMessage();
        else
            detailMessage = "";
    }

}
