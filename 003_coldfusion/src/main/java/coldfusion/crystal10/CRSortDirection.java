/*
 * Integer codes 0 to 3 for sort order: ascending, descending, original order, or a specified
 * order.
 */
package coldfusion.crystal10;

public interface CRSortDirection extends java.io.Serializable
{
public static final int crAscendingOrder = 0;
public static final int crDescendingOrder = 1;
public static final int crOriginalOrder = 2;
public static final int crSpecifiedOrder = 3;
}
