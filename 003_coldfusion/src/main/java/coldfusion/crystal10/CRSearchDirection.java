/*
 * Integer codes for a search direction: forward is 0 and backward is 1.
 */
package coldfusion.crystal10;

public interface CRSearchDirection extends java.io.Serializable
{
public static final int crForward = 0;
public static final int crBackward = 1;
}
