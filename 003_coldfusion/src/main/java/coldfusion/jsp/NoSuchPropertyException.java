package coldfusion.jsp;

/**
 * Thrown by the case-insensitive JavaBeans property lookup of JRunTagLibraryInfo when the tag
 * class has no property of the attribute's name; the caller turns it into a NoSuchAttributeException.
 */
public class NoSuchPropertyException extends Exception {
    /**
     * Carries no message; the caller already knows which attribute it was looking up.
     */
    public NoSuchPropertyException() {
    }
}
