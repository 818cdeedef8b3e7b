package coldfusion.crystal10;

import java.io.Serializable;

/**
 * The position of the day of the week in a field of type date.
 * 
 */
public interface CRLeadingDayPosition extends Serializable
{
    /**
     * Put leading day of the week in a field of type date
     */
    public static final int crLeadingDayOfWeek = 0;
    /**
     * Put trailing day of the week in a field of type date
     */
    public static final int crTrailingDayOfWeek = 1;
}
