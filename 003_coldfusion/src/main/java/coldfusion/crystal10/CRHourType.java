package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of flag specifying how the hour for a field of type datetime is to be displayed.
 * 
 */
public interface CRHourType extends Serializable
{
    /**
     * Use numeric hour format with leading zeros
     */
    public static final int crNumericHour = 0;
    /**
     * Use numeric hour format with no leading zeros
     */
    public static final int crNumericHourNoLeadingZero = 1;
    /**
     * Do not output hour 
     */
    public static final int crNoHour = 2;
}
