/*
 * Renders a date as the JDBC time escape "{t 'hh:mm:ss'}" in the default time zone, dropping the
 * date part and milliseconds.
 */
package coldfusion.runtime;

import java.util.Date;

public class OleTime
    extends OleDateTime
{
    public OleTime(Date d)
    {
        super(d);
    }

    /**
     * Each field is zero-padded to two digits, so 9:05:03 gives "{t '09:05:03'}".
     */
    public String toString()
    {
        String hourPad = "";
        String minutePad = "";
        String secondPad = "";

        int hour = getHours();
        if (hour < 10)
            hourPad = "0";

        int minute = getMinutes();
        if (minute < 10)
            minutePad = "0";

        int second = getSeconds();
        if (second < 10)
            secondPad = "0";

        StringBuffer buff =  new StringBuffer();
        buff.append("{t '")
            .append(hourPad)
            .append(hour)
            .append(':')
            .append(minutePad)
            .append(minute)
            .append(':');
        buff.append(secondPad)
            .append(second)
            .append("'}");
        return buff.toString();
    }
}
