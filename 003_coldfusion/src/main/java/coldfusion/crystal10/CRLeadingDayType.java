package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of flag specifying how the day of the week for a field of type date is to be displayed.
 * 
 */
public interface CRLeadingDayType extends Serializable
{
	/**
	 * Shortened leading day type
	 */
	public static final int crShortLeadingDay = 0;
	/**
	 * Long leading day type
	 */
    public static final int crLongLeadingDay = 1;
	/**
	 * No leading day type
	 */
    public static final int crNoLeadingDay = 2;
}
