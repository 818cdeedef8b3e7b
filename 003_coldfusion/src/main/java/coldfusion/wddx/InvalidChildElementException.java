/*
 * Carries a child element name and its parent's name in public fields for error reporting.
 */
package coldfusion.wddx;

public class InvalidChildElementException extends WddxDeserializationException
{
    public String childElement;
    public String parentElement;


    public InvalidChildElementException(String child, String parent)
    {
        childElement = child;
        parentElement = parent;
    }

}
