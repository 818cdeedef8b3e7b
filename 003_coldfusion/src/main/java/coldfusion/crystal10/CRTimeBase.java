package coldfusion.crystal10;

/**
 * Integer codes for the clock base: 12-hour (0) or 24-hour (1).
 */
public interface CRTimeBase extends java.io.Serializable
{
public static final int cr12Hour = 0;
public static final int cr24Hour = 1;
}
