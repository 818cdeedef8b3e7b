/*
 * A time-only OleDateTime that prints as {t 'HH:mm:ss'}, using the 24-hour local hour, minute and
 * second, each zero-padded to two digits, for example {t '09:05:00'}. The date part is kept but
 * never printed.
 */
package coldfusion.runtime;

import java.util.Date;

public class OleTime extends OleDateTime {

    protected OleTime(Date d)
    {
        super(d);
    }

    public String toString()
    {
        String hourPad = "";
        String minutePad = "";
        String secondPad = "";
        int hour = getHours();
        if(hour < 10)
            hourPad = "0";
        int minute = getMinutes();
        if(minute < 10)
            minutePad = "0";
        int second = getSeconds();
        if(second < 10)
            secondPad = "0";
        return new StringBuffer("{t '").append(hourPad).append(hour).append(":").append(minutePad).append(minute).append(":").append(secondPad).append(second).append("'}").toString();
    }
}
