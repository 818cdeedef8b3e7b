package coldfusion.crystal10;

/**
 * Integer codes 1 through 16 naming preset chart viewing angles, such as standard, tall, top,
 * distorted, group-eye, thick and bird's-eye views, up to the max view.
 */
public interface CRViewingAngle extends java.io.Serializable
{
/**
 * Numbering starts at 1, so 0 is not a valid code in this set.
 */
public static final int crStandardView = 1;
public static final int crTallView = 2;
public static final int crTopView = 3;
public static final int crDistortedView = 4;
public static final int crShortView = 5;
public static final int crGroupEyeView = 6;
public static final int crGroupEmphasisView = 7;
public static final int crFewSeriesView = 8;
public static final int crFewGroupsView = 9;
public static final int crDistortedStdView = 10;
public static final int crThickGroupsView = 11;
public static final int crShorterView = 12;
public static final int crThickSeriesView = 13;
public static final int crThickStdView = 14;
public static final int crBirdsEyeView = 15;
public static final int crMaxView = 16;
}
