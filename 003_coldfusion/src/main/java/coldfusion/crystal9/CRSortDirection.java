/*
 * Int codes 0 to 3 for sort direction: ascending, descending, the original order or a specified
 * order.
 */
package coldfusion.crystal9;

import java.io.Serializable;

public abstract interface CRSortDirection extends Serializable
{
  public static final int crAscendingOrder = 0;
  public static final int crDescendingOrder = 1;
  public static final int crOriginalOrder = 2;
  public static final int crSpecifiedOrder = 3;
}
