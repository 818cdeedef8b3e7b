package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of flag specifying how the month for a field of type date is to be displayed.
 * 
 */
public interface CRMonthType extends Serializable
{
    /**
     * Numeric month type
     */
    public static final int crNumericMonth = 0;
    /**
     * Leading zero type for numeric month
     */
    public static final int crLeadingZeroNumericMonth = 1;
    /**
     * Short month type
     */
    public static final int crShortMonth = 2;
    /**
     * Long month type
     */
    public static final int crLongMonth = 3;
    /**
     * No month type
     */
    public static final int crNoMonth = 4;
}
