package coldfusion.crystal10;

/**
 * Integer codes for showing the year short (0), long (1) or not at all (2).
 */
public interface CRYearType extends java.io.Serializable
{
public static final int crShortYear = 0;
public static final int crLongYear = 1;
public static final int crNoYear = 2;
}
