package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of flag specifying how the minute for a field of type datetime is to be displayed.
 * 
 */
public interface CRMinuteType extends Serializable
{
    /**
     * Use leading zeros for minute field
     */
    public static final int crNumericMinute = 0;
    /**
     * Do not use leading zeros for minute field
     */
    public static final int crNumericMinuteNoLeadingZero = 1;
    /**
     * No minute
     */
    public static final int crNoMinute = 2;
}
