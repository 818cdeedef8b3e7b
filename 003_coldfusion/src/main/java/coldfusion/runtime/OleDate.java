/*
 * A date-only OleDateTime that prints as {d 'yyyy-mm-dd'}. It also has static converters between
 * epoch milliseconds and a fractional day count that is offset from the Java epoch by 25569 days,
 * with local zone and daylight corrections.
 */
package coldfusion.runtime;

import java.util.Date;
import java.util.TimeZone;

public final class OleDate extends OleDateTime {

    OleDate(Date d)
    {
        super(d);
    }

    public OleDate(long l)
    {
        super(l);
    }

    /**
     * Example output is {d '2001-12-05'}. The year comes from getCfYear, so two-digit years print
     * with four digits.
     */
    public String toString()
    {
        String yearPad = "";
        String monthPad = "";
        String datePad = "";
        int month = 1 + getMonth();
        if(month < 10)
            monthPad = "0";
        int date = getDate();
        if(date < 10)
            datePad = "0";
        int year = getCfYear();
        if(year > 99 && year < 1000)
            yearPad = "0";
        return new StringBuffer("{d '").append(yearPad).append(year).append("-").append(monthPad).append(month).append("-").append(datePad).append(date).append("'}").toString();
    }

    /**
     * Converts a day count to epoch ms. For example, 25569.5 gives 43,200,000 ms (noon,
     * 1970-01-01). The raw offset of the default zone is then subtracted, and daylight is
     * subtracted too when the resulting instant falls in daylight time.
     */
    static long millis(double d)
    {
        TimeZone tz = TimeZone.getDefault();
        long l = Math.round((d - 25569D) * 86400000D) - (long)tz.getRawOffset();
        if(tz.inDaylightTime(new Date(l)))
            l -= daylight;
        return l;
    }

    /**
     * Reverses millis. It drops sub-second ms, adds daylight if in daylight time, adds the raw
     * offset, then divides by ms per day. For example, 43,200,000 ms in a zone with zero offset
     * and no daylight time gives 25569.5.
     */
    static double days(long l)
    {
        TimeZone tz = TimeZone.getDefault();
        l -= l % 1000L;
        if(tz.inDaylightTime(new Date(l)))
            l += daylight;
        double d = 25569D + (double)(l + (long)tz.getRawOffset()) / 86400000D;
        return d;
    }

    /**
     * 3,600,000 ms, one hour, which is the daylight shift applied by millis and days.
     */
    private static long daylight = 0x36ee80L;
    private static final double daysSince1899 = 25569D;
    private static final double millisPerDay = 86400000D;

}
