/*
 * Formats a date as an escaped date literal of the form {d 'yyyy-mm-dd'}.
 */
package coldfusion.runtime;

import java.util.Date;

public final class OleDate extends OleDateTime {

    public OleDate(Date d) {
        super(d);
    }

    public OleDate(long l) {
        super(l);
    }

    public OleDate(double d) {
        super(d);
    }	
    

    /**
     * Month index 2, day 5 and year 987 give "{d '0987-03-05'}"; only three-digit years are
     * padded.
     */
    public String toString()
    {
		String yearPad = "";
		String monthPad = "";
		String datePad = "";

		int month = 1 + getMonth();
		if (month < 10)
			monthPad = "0";

		int date = getDate();
		if (date < 10)
			datePad = "0";

        int year = getCfYear();
        if (year > 99 && year < 1000)
    		yearPad = "0";

        return "{d '" + yearPad + year + "-" + monthPad + month + "-" + datePad + date + "'}";
    }

	static double days(long millis)
	{
		OleDate t = new OleDate(millis);
		double days = t.toDouble();
        return days;
	}
}
