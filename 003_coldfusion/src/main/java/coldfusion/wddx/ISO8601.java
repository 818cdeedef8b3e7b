package coldfusion.wddx;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes and reads the ISO8601 date-times of WDDX dateTime elements:
 * yyyy-mm-ddThh:mm:ss, followed by the zone offset +hh:mm or -hh:mm when time zone information is
 * used. Fields may have fewer digits than shown; a value without an offset is local time.
 */
class ISO8601
{
	private ISO8601()
	{
	}

	static String stringValueOf(Date d, boolean usingTimezone)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		StringBuffer sb = new StringBuffer(25);
		sb.append(cal.get(Calendar.YEAR)).append('-');
		pad(sb, cal.get(Calendar.MONTH) + 1).append('-');
		pad(sb, cal.get(Calendar.DAY_OF_MONTH)).append('T');
		pad(sb, cal.get(Calendar.HOUR_OF_DAY)).append(':');
		pad(sb, cal.get(Calendar.MINUTE)).append(':');
		pad(sb, cal.get(Calendar.SECOND));
		if (usingTimezone)
		{
			// This is the offset in minutes: the raw zone offset plus daylight saving at this
			// date. For example, 3600000 + 3600000 ms gives 120, written as +02:00, and -330 gives
			// -05:30.
			int offset = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 60000;
			sb.append(offset < 0 ? '-' : '+');
			offset = Math.abs(offset);
			pad(sb, offset / 60).append(':');
			pad(sb, offset % 60);
		}
		return sb.toString();
	}

	private static StringBuffer pad(StringBuffer sb, int value)
	{
		// Only single digits get a leading zero, so 7 becomes "07". The year is written without
		// padding.
		if (value < 10)
			sb.append('0');
		return sb.append(value);
	}

	static Date parse(String s) throws IntegerParserException
	{
		CharacterIterator it = new StringCharacterIterator(s);
		IntegerParser p = new IntegerParser(it, 10);
		int year = p.parseInt(1, 4, '-');
		it.next();
		int month = p.parseInt(1, 2, '-');
		it.next();
		int day = p.parseInt(1, 2, 'T');
		it.next();
		int hour = p.parseInt(1, 2, ':');
		it.next();
		int minute = p.parseInt(1, 2, ':');
		it.next();
		int second = p.parseInt(1, 2);
		int millis = 0;
		char c = it.current();
		if (c == '.')
		{
			it.next();
			int begin = it.getIndex();
			int fraction = p.parseInt(1, 9);
			int digits = it.getIndex() - begin;
			// The fraction is scaled to milliseconds by its digit count: ".5" gives 500 and
			// ".123456" gives 123.
			while (digits > 3) { fraction /= 10; digits--; }
			while (digits < 3) { fraction *= 10; digits++; }
			millis = fraction;
			c = it.current();
		}

		Calendar cal;
		// With no zone suffix the JVM's default zone is used. "Z" means GMT, and ±hh:mm means GMT
		// with that raw offset. Any text after the zone is refused.
		if (c == CharacterIterator.DONE)
		{
			cal = Calendar.getInstance();
		}
		else if (c == 'Z' || c == 'z')
		{
			cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			if (it.next() != CharacterIterator.DONE)
				throw new IntegerParserException();
		}
		else if (c == '+' || c == '-')
		{
			it.next();
			int offsetHours = p.parseInt(1, 2, ':');
			it.next();
			int offsetMinutes = p.parseInt(1, 2);
			if (it.current() != CharacterIterator.DONE)
				throw new IntegerParserException();
			// For example, -05:30 is 330 minutes, which is 19800000 ms, set as -19800000.
			int offset = (offsetHours * 60 + offsetMinutes) * 60000;
			TimeZone tz = TimeZone.getTimeZone("GMT");
			// setRawOffset changes the object it is called on, so it is applied to a clone.
			tz = (TimeZone) tz.clone();
			tz.setRawOffset(c == '-' ? -offset : offset);
			cal = Calendar.getInstance(tz);
		}
		else
		{
			throw new IntegerParserException();
		}
		// clear drops the current-time fields that getInstance filled in, so milliseconds start at
		// zero. With leniency off, getTime throws for out-of-range fields such as month 13, and
		// that is turned into IntegerParserException.
		cal.clear();
		cal.setLenient(false);
		cal.set(year, month - 1, day, hour, minute, second);
		cal.set(Calendar.MILLISECOND, millis);
		try {
			return cal.getTime();
		} catch (IllegalArgumentException e) {
			throw new IntegerParserException();
		}
	}
}
