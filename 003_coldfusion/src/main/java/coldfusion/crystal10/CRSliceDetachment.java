/*
 * Integer codes for which pie slice, if any, is detached: none, the smallest or the largest.
 */
package coldfusion.crystal10;

public interface CRSliceDetachment extends java.io.Serializable
{
public static final int crNoDetachment = 0;
public static final int crSmallestSlice = 1;
public static final int crLargestSlice = 2;
}
