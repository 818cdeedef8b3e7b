/*
 * Int codes for group sort order: 0 to 3 for unsorted, sorted, top N or bottom N, and 10 for an
 * unknown order, which leaves 4 to 9 unused.
 */
package coldfusion.crystal9;

import java.io.Serializable;

public abstract interface CRTopBottomNGroupSortOrder extends Serializable
{
  public static final int crAllGroupsUnsorted = 0;
  public static final int crAllGroupsSorted = 1;
  public static final int crTopNGroups = 2;
  public static final int crBottomNGroups = 3;
  public static final int crUnknownGroupsSortOrder = 10;
}
