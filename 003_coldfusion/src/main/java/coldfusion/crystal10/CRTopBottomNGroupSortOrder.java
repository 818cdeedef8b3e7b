package coldfusion.crystal10;

/**
 * Integer codes for how groups are ordered: all unsorted, all sorted, top N or bottom N.
 */
public interface CRTopBottomNGroupSortOrder extends java.io.Serializable
{
public static final int crAllGroupsUnsorted = 0;
public static final int crAllGroupsSorted = 1;
public static final int crTopNGroups = 2;
public static final int crBottomNGroups = 3;
/**
 * The unknown order is 10 rather than 4, so 4 through 9 are not codes in this set.
 */
public static final int crUnknownGroupsSortOrder = 10;
}
