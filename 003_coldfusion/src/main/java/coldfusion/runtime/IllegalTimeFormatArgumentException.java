package coldfusion.runtime;

import java.util.Date;

/**
 * This can be thrown by any function that uses a time format mask
 */
public class IllegalTimeFormatArgumentException extends IllegalArgumentException
{
    public String mask;
    public Date date;

    /**
     * Holds the rejected mask and the date that was being formatted.
     */
    public IllegalTimeFormatArgumentException (String mask, Date date)
    {
        this.mask = mask;

        this.date = date;
    }
}
