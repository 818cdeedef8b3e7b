/*
 * Parses free-form date and time text, or the inside of a brace-wrapped timestamp literal, into an
 * OleDateTime, returning null for anything it cannot read. parseDateTime sends "{...}" content to
 * parseTimeStamps and everything else to _parseDateTime. _parseDateTime reads up to three date
 * words through one DateTimeString cursor, then hands the rest to parseTime for clock fields and
 * am/pm, and parseTime hands off to parseOffset for a zone or UTC offset. parseTime can call
 * _parseDateTime again with timeParsedAlready true when a date follows the time. Every reader
 * advances the shared cursor, so the order of reads decides how the text is split.
 */
package coldfusion.runtime;

import coldfusion.util.DateUtils;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.time.Year;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CFDateTimeParser
{
	/**
	 * Read once at class load from the system property inside a privileged action, defaulting to
	 * 292278993; the two- and three-word date paths reject any year above it.
	 */
	public static final int MAX_YEAR = AccessController.doPrivileged(new PrivilegedAction<Integer>()
		{
			public Integer run() 
			{
				return Integer.getInteger("coldfusion.date.parsing.maxyear", 292278993);
			}
		}
	).intValue();

	public static OleDateTime parseDateTime(String date)
	{
		// Input longer than 1024 characters is rejected before any scanning.
		if (date.length() > 1024)
		{
			return null;
		}

		int closingTimeStampIndex; 
		// Only the text between the '{' and the first '}' is passed on, and anything after the
		// brace is ignored; e.g. "{d '2024-03-15'}x" parses "d '2024-03-15'".
		if (date.length() > 2 && date.charAt(0) == '{' && (closingTimeStampIndex = date.indexOf('}', 1)) != -1)
		{
			return parseTimeStamps(date.substring(1, closingTimeStampIndex));
		}

		return _parseDateTime(new DateTimeString(date), false);
	}

	/**
	 * month records which word was a month name (1 = first, 2 = second, 0 = none). week is set
	 * when the leading word is an indicator that is not a month; that word is dropped and the next
	 * word becomes first. timeParsedAlready is true only on the call back from parseTime, and it
	 * forbids any further time.
	 */
	public static OleDateTime _parseDateTime(DateTimeString dts, boolean timeParsedAlready)
	{
		int month = 0, week = 0;

		// readDigits returns -1 when the cursor is not on a number, so the word is then tried as
		// an indicator.
		int first = dts.readDigits();
		if (first==-1)
		{
			DateTimeString.Indicator indicate = dts.readIndicator();
			if (indicate == null)	return null;
			first = indicate.getValue();
			if (indicate.isMonth())		month=1;
			else week = 1;
		}

		// A single word is never a date.
		if (dts.isFinished())
		{
			return null;
		}

		if (week==1)
		{
			if (dts.moveIfDelimiter() || dts.moveIfSpaces()) {} else  return null;
			first = dts.readDigits();

			if (first==-1)
			{
				first = dts.readMonth();
				if (first == -1)	return null;
				month=1;
			}

			if (dts.isFinished())
			{
				return null;
			}
		}
		else if (month==0 && !timeParsedAlready) // special case of hh:mm
		{
			// With no month name, a leading number followed by ':' or by text matching
			// isCurrentAMPmStringNoSpaces is an hour; the time is placed on 1899-12-30, so "10:30"
			// gives 1899-12-30 10:30.
			if (dts.moveIfDelimiter(':') || dts.isCurrentAMPmStringNoSpaces())
			{
				// time only: use the base date 1899-12-30
				dts.skipSpaces();
				return parseTime(dts, new int[] { 1899, 12, 30 }, first, false);
			}
		}

		int second = -1;
		if (dts.moveIfDelimiter() || dts.moveIfSpaces())
		{
			second = dts.readDigits();

			if (second==-1)
			{
				second = dts.readMonth();
				if (second ==-1) return null;

				// A second month name after a first one is rejected.
				if (month==1)	return null;	// two month names

				month =2;
			}
		}
		else return null;

		// Two words: with no month name, "3/15" gives null because toDate only accepts a day when
		// a month name was given, while "3/2025" gives 2025-03-01.
		if (dts.isFinished()) // 2 word date
		{
			int[] a = toDate(month,first,second,false);
			if (a!= null)
			{
				if (a[0] > MAX_YEAR)
				{
					// out of range years are rejected
					return null;
				}
				else	return DateUtils.createDateTime(a[0], a[1], a[2], 0, 0, 0);
			}
			else	return null;
		}

		// expecting more if control reaches here
		int third = -1;
		// The third word must be numeric; a month name is not accepted here.
		if (dts.moveIfDelimiter() || dts.moveIfSpaces())
		{
			third = dts.readDigits();
			if (third == -1)		return null;
		}
		else return null;

		// e.g. "12/25/2024" becomes toDate(0, 12, 25, 2024), which gives {2024, 12, 25}.
		if (dts.isFinished()) // 3 word date
		{
			int[] a = toDate(month,first,second,third);
			if (a!= null)
			{
				if (a[0] > MAX_YEAR)
				{
					// out of range years are rejected
					return null;
				}
				else	return DateUtils.createDateTime(a[0], a[1], a[2], 0, 0, 0);
			}
			else	return null;
		}

		// On the call back from parseTime only a complete date may remain, so leftover text fails.
		if (timeParsedAlready)		return null;

		// More text after a separator is a time. The date is fixed first, and parseTime reads the
		// hour from the cursor. skipLast is true only after a leading non-month indicator word.
		if (dts.moveIfDelimiter(true) || dts.moveIfSpaces())
		{
			// date word has more
			int[] a = toDate(month, first, second, third);
			if (a != null) { return parseTime(dts, a, -1, week == 1); }
			else		return null;
		}
		else // the third value is the hour, the year may follow the time
		{
			// The third number directly followed by ':' is taken as an hour only after a leading
			// indicator word. The first two words are then the date, e.g. toDate(1, 1, 5, true)
			// gives {current year, 1, 5}, and yearAtEnd lets parseTime replace that year with
			// trailing digits.
			if (week == 1)
			{
				if (dts.moveIfDelimiter(':'))
				{
					int[] a = toDate(month,first,second,true);
					if (a != null)
					{
						return parseTime(dts, a, third, true, true);
					}
				}
			}
			return null; // nothing left
		}
	}

	/**
	 * Parses the content of a timestamp literal without the braces,
	 * e.g. ts '1997-07-16 19:20:30.45+01:00', t '19:20:30' or d '1997-07-16'.
	 * Called from parseDateTime() only.
	 */
	public static OleDateTime parseTimeStamps(String date)
	{
		DateTimeString dts = new DateTimeString(date);

		// "ts" literal: year-month-day, a space, then hh:mm:ss with an optional fraction and
		// offset, all inside single quotes.
		if (dts.moveIfCurrentIgnorecase('t'))
		{
			if (dts.moveIfCurrentIgnorecase('s'))
			{
				if (dts.moveIfSpaces())
				{
					if (dts.moveIfCurrent('\''))
					{
						dts.skipSpaces();
						int year = dts.readDigits();
						if (year == -1)			return null;

						if (dts.moveIfCurrent('-'))
							dts.skipSpaces();
						else	return null;

						int month = dts.readDigits();
						if (month == -1	|| month < 1 || month > 12)	return null;

						if (dts.moveIfCurrent('-'))
							dts.skipSpaces();
						else	return null;
						int day = dts.readDigits();
						// readDigits returns -1 on failure, so this test also rejects a missing
						// day.
						if (day < 1)		return null;

						if (dts.moveIfSpaces()) {} else	return null;

						// The two-digit year is expanded before validation so the February
						// leap-year check uses the full year.
						year = adjust2Kyear(year);
						if (dayNotInMonth(day, month, year))			return null;

						int hour = dts.readDigits();
						if (hour == -1 || hour > 23) 	return null;

						if (dts.moveIfCurrent(':'))
							dts.skipSpaces();
						else	return null;
						int minute = dts.readDigits();
						if (minute == -1 || minute > 59) 			return null;

						if (dts.moveIfCurrent(':'))
							dts.skipSpaces();
						else	return null;
						int second = dts.readDigits();
						if (second == -1 || second > 59)		return null;

						int millisecond = 0;
						if (dts.moveIfCurrent('.'))
						{
							millisecond = dts.readDigits();
							if (millisecond == -1)
								return null;
							// Large fraction values are clamped to 999 ms.
							if (millisecond > 1000)
								millisecond = 999;
							else if (millisecond < 0)
								millisecond = 0;
						}

						dts.skipSpaces();
						// parseOffset returns null when there is no zone or offset; the local time
						// is then built below, after the closing quote has been checked.
						OleDateTime odt = parseOffset(dts, year, month, day, hour, minute, second, millisecond);

						if (dts.moveIfCurrent('\'')) {} else	return null;
						dts.skipSpaces();
						if (dts.isFinished()) {	} else return null;
						if (odt == null)
						{
							odt = DateUtils.createDateTime(year, month, day, hour, minute, second);
							odt.setTime(odt.getTime() + millisecond);
						}
						return odt;	
					}
				}
			}
			// "t" literal: time only, placed on the base date 1899-12-30 when an offset is
			// present.
			if (dts.moveIfSpaces() && dts.moveIfCurrent('\''))
			{
				int hour = dts.readDigits();
				if (hour == -1 || hour > 23)		return null;

				if (dts.moveIfCurrent(':'))
					dts.skipSpaces();
				else	return null;
				int minute = dts.readDigits();
				if (minute == -1 || minute > 59) 		return null;

				if (dts.moveIfCurrent(':'))
					dts.skipSpaces();
				else	return null;
				int second = dts.readDigits();
				if (second == -1 || second > 59)		return null;

				int millisecond = 0;
				if (dts.moveIfCurrent('.'))
				{
					millisecond = dts.readDigits();
					if (millisecond == -1)
						return null;
					if (millisecond > 1000)
						millisecond = 999;
				}

				dts.skipSpaces();
				OleDateTime odt = parseOffset(dts, 1899, 12, 30, hour, minute, second, millisecond);
				if (dts.moveIfCurrent('\''))
				{} else	return null;
				dts.skipSpaces();
				if (dts.isFinished())
				{
				} else	return null;
				if (odt == null)
				{
					odt = DateUtils.createDateTime(-1, 12, 30, hour, minute, second);
					odt.setTime(odt.getTime() + millisecond);
				}
				return odt;	
			}
		}
		else if (dts.moveIfCurrentIgnorecase('d'))
		{
			// "d" literal: a date only, built at midnight.
			if (dts.moveIfSpaces() && dts.moveIfCurrent('\''))
			{
				dts.skipSpaces();
				int year = dts.readDigits();
				if (year == -1)		return null;

				if (dts.moveIfCurrent('-'))
					dts.skipSpaces();
				else		return null;

				int month = dts.readDigits();
				if (month == -1 || month < 1 || month > 12)		return null;

				if (dts.moveIfCurrent('-'))
					dts.skipSpaces();
				else		return null;

				int day = dts.readDigits();
				if (day < 1)		return null;

				year = adjust2Kyear(year);
				if (dayNotInMonth(day, month, year))
				{
					return null; // strict checking: no day beyond the last day of the month, including feb and leap years.
				}

				dts.skipSpaces();
				if (dts.moveIfCurrent('\'')) {	} else		return null;
				dts.skipSpaces();
				if (dts.isFinished())
				{
				}
				else		return null;

				return DateUtils.createDateTime(year, month, day, 0, 0, 0);
			}
		}

		return null;
	}
	
	private  static OleDateTime parseTime(DateTimeString dts, int[] date, int hours, boolean skipLast)
	{
		return parseTime(dts, date, hours, skipLast, false);
	}

	/**
	 * hours == -1 means the hour is read from the cursor here (hoursGiven false); otherwise the
	 * caller already consumed the hour and its ':'. date is a {year, month, day} array that may be
	 * modified when yearAtEnd reads a trailing year.
	 */
	private static OleDateTime parseTime(DateTimeString dts, int[] date, int hours, boolean skipLast, boolean yearAtEnd)
	{
		int minutes;
		int seconds;
		int msSeconds;

		boolean hoursGiven = true;
		if (hours == -1)
		{
			hours = dts.readDigits();
			if (hours == -1)
				return null;
			hoursGiven = false;
		}

		// Hours above 23 are rejected before am/pm is applied, so "13 pm" fails.
		if (hours > 23)			return null;

		// An hour with nothing after it is not a time.
		if (dts.isFinished())	return null;

		minutes = 0;
		seconds = 0;
		msSeconds = 0;

		// when the hours were given the ':' was already consumed by the caller
		if ((hoursGiven && !dts.isCurrentIgnorecase('a', 'p')) || dts.moveIfCurrentIgnoreSpaces(':'))
		{
			dts.skipSpaces();
			minutes = dts.readDigits();
			if (minutes == -1 || minutes > 59) return null;

			if (dts.moveIfCurrentIgnoreSpaces(':'))
			{
				dts.skipSpaces();
				seconds = dts.readDigits();
				if (seconds == -1 || seconds > 59)			return null;
				if (dts.moveIfCurrentIgnoreSpaces('.'))
				{
					// The fraction is scaled to milliseconds, e.g. a value of 0.5 gives
					// round(500.0) = 500.
					float temp = dts.readFloatMantissa();
					if (temp == -1)
						return null;
					msSeconds = Math.round(1000 * temp);

					if (msSeconds > 1000)
						msSeconds = 999;
					else if (msSeconds < 0)
						msSeconds = 0;
				}
			}
		}

		dts.skipSpaces();
		if (dts.isFinished())
			return toDateTime(date, hours, minutes, seconds, msSeconds);


		// check for am/pm
		if (dts.moveIfCurrentIgnorecase('a'))
		{
			// The 'm' is optional, so both "a" and "am" are accepted.
			dts.moveIfCurrentIgnorecase('m');

			// am case accepted now
			if (hours == 12)
				hours = 0;

			if (dts.isFinished())
			{
				return toDateTime(date, hours, minutes, seconds, msSeconds);
			}
			else
			{
				dts.skipSpaces();
			}
		}
		else if (dts.moveIfCurrentIgnorecase('p'))
		{
			dts.moveIfCurrentIgnorecase('m');

			// pm case accepted now
			if (hours < 12)
			{
				hours += 12;
			}

			if (dts.isFinished())
			{
				return toDateTime(date, hours, minutes, seconds, msSeconds);
			}
			else
			{
				dts.skipSpaces();
			}
		}

		// The position is saved so that a failed offset parse can be rewound and the text retried
		// as a date or a year.
		int currentPosition = dts.currentPos;
		OleDateTime dateTime = parseOffset(dts, date[0], date[1], date[2], hours, minutes, seconds, msSeconds, yearAtEnd);
		if (dateTime != null)
		{
			// Accepts the zoned result when the input is used up, when the hour was read here, or
			// when both yearAtEnd and skipLast are set.
			if (dts.isFinished() || (!hoursGiven) || (yearAtEnd & skipLast)) // parseOffset() is ok and all done
				return dateTime;
		}
		else
		{
			dts.currentPos = currentPosition;
		}

		if (dts.isFinished())
		{
			return toDateTime(date, hours, minutes, seconds, msSeconds);
		}

		// With the hour read here, trailing text is accepted and ignored only when skipLast is
		// set.
		if (!hoursGiven) // No more, no hours. Things must be finished.
		{
			if (skipLast)
				return toDateTime(date, hours, minutes, seconds, msSeconds);
			else
				return null;
		}
		// else hours known. more could be year

		if (yearAtEnd)
		{
			dts.skipSpaces();
			int year = dts.readDigits();
			if (year != -1)
			{
				// This writes the trailing year into the caller's date array, which is the array
				// toDateTime reads.
				date[0] = adjust2Kyear(year);
			}

			if (skipLast)
				return toDateTime(date, hours, minutes, seconds, msSeconds);
		}


		// Any remaining text must be a date. Its day comes from the nested parse, and the clock
		// fields read above are put back onto it in the default calendar.
		dateTime = _parseDateTime(dts, true); // this must be a date if there is any left
		if (dateTime != null)
		{
			Calendar calendar = DateUtils.getDefaultCalendar();
			calendar.setTime(dateTime);
			calendar.set(Calendar.HOUR_OF_DAY, hours);
			calendar.set(Calendar.MINUTE, minutes);
			calendar.set(Calendar.SECOND, seconds);
			setMilliSeconds(calendar, msSeconds);
			return new OleDateTime(calendar.getTime());
		}
		else
			return null;
	}

	private static OleDateTime parseOffset(DateTimeString dts, int year, int month, int day, int hours, int minutes, int seconds, int msSeconds)
	{
		return parseOffset(dts, year, month, day, hours, minutes, seconds, msSeconds, false);
	}

	/**
	 * Called after the time part; looks for a 'z', a time zone or a UTC offset.
	 * @return null or OleDateTime
	 */
	private static OleDateTime parseOffset(DateTimeString dts, int year, int month, int day, int hours, int minutes, int seconds, int msSeconds, boolean yearAtEnd)
	{
		// 'z' means UTC only when it is the last character. The month is decremented because
		// Calendar months start at 0.
		if (dts.isLast())
		{
			if (dts.moveIfCurrentIgnorecase('z'))
			{
				Calendar utcCalendar = DateUtils.getUTCCalendar();
				utcCalendar.clear();
				utcCalendar.set(year, month - 1, day, hours, minutes, seconds);
				setMilliSeconds(utcCalendar, msSeconds);
				return new OleDateTime(utcCalendar.getTime());
			}
		}

		TimeZone tz = dts.readTimeZone();

		// A "GMT" zone name, or no zone, may be followed by a signed offset; '+' and '-' decide
		// the direction in _parseoffset.
		if (tz == null || tz.getID().equals("GMT"))
		{
			if (dts.moveIfCurrent('+'))
			{
				return _parseoffset(dts, year, month, day, hours, minutes, seconds, msSeconds, true, yearAtEnd);
			}
			else if (dts.moveIfCurrent('-'))
			{
				return _parseoffset(dts, year, month, day, hours, minutes, seconds, msSeconds, false, yearAtEnd);
			}
			else
			{
				// "GMT" with nothing after it is built with the year - 1900 and month - 1
				// constructor, with milliseconds added afterwards.
				if (tz != null && dts.isFinished())
				{
					year = adjust2Kyear(year);
					OleDateTime odt = new OleDateTime(year - 1900, month -1, day, hours, minutes, seconds);

					if (msSeconds != 0)
					{
						odt.setTime(odt.getTime() + msSeconds);
					}
					return odt;				
				}
			}
		}
		// Any other zone: the fields are set in that zone's calendar, after an optional trailing
		// year has been read.
		if (tz != null)
		{
			year = getYearAtEnd(dts, year, yearAtEnd);
			Calendar zoneCalendar = Calendar.getInstance(tz);
			zoneCalendar.clear();

			zoneCalendar.set(year, month - 1, day, hours, minutes, seconds);
			setMilliSeconds(zoneCalendar, msSeconds);

			return new OleDateTime(zoneCalendar.getTime());
		}

		return null;
	}

	/*
	 *  [+]HH[:]MM
	 * 
	 */
	private static OleDateTime _parseoffset(DateTimeString dts, int year, int month, int day, int hours, int minutes, int seconds, int msSeconds, boolean plus, boolean yearAtEnd)
	{
		// reads "HH:MM", "HH.MM" and "HHMM"
		int hourLen = dts.currentPos;
		int hour = dts.readDigits();
		// The offset hour is accepted when it is 12 or less, or when the input ends after more
		// than two digits (the HHMM form). hourLen starts as the start position and becomes the
		// digit count.
		if (hour != -1 && (hour <= 12 || (dts.isFinished() && dts.currentPos - hourLen > 2)))
		{
			hourLen = dts.currentPos - hourLen;

			int minute = 0;
			if (!dts.isFinished())
			{
				if (dts.moveIfCurrent(':') || dts.moveIfCurrent('.'))
				{
				}
				else
					return null;

				minute = dts.readDigits();
				if (minute == -1 || minute > 59 || (hour == 12 && minute > 0))
					return null;
			}
			else if (hourLen > 2)
			{
				// e.g. "+0530" reads 530 from four digits, giving hour 5 and minute 30.
				int h = hour / 100;
				minute = hour - h * 100;
				hour = h;
				if (hour > 12 || minute > 59 || (hour == 12 && minute > 0))
					return null;
			}		

			year = getYearAtEnd(dts, year, yearAtEnd);

			Calendar utcCalendar = DateUtils.getUTCCalendar();
			utcCalendar.clear();
			utcCalendar.set(year, month - 1, day, hours, minutes, seconds );
			setMilliSeconds(utcCalendar, msSeconds);

			long time = utcCalendar.getTimeInMillis();
			// Offsets are at most 12 hours (43,200,000 ms), so the int arithmetic fits. "+05:30"
			// subtracts 19,800,000 ms from the UTC fields to reach the instant.
			long offset = (hour * 60 * 60 * 1000 + minute * 60 * 1000);
			if (plus)
				time -= offset;
			else
				time += offset;

			return new OleDateTime(time);
		}

		return null;
	}

	private static int getYearAtEnd(DateTimeString dts, int yearDefault, boolean yearAtEnd)
	{
		// Reads the year only when yearAtEnd is set; if no digits follow, yearDefault is kept.
		if (yearAtEnd)
		{
			dts.skipSpaces();
			int year = dts.readDigits();
			if (year != -1)
				return adjust2Kyear(year);
		}
		return yearDefault;
	}

	/**
	 * Two-word case: decides which number is the month. A day is accepted only when the other word
	 * was a month name; otherwise the non-month number is taken as a year and the day becomes 1.
	 */
	private static int[] toDate(int month , int first, int second, boolean yearKnown)
	{
		// we must have 2 small positive values now
		// at least one of these must be a valid month
		if (first < 1 || second < 1)
			return null;

		// e.g. "3 2025": 2025 is not a day of March, so the result is {2025, 3, 1}.
		if (first <=12 && month < 2) // first is taken as the month
		{
			int thisYear = Year.now().getValue();

			if (dayNotInMonth(second, first, thisYear))
			{
				if (yearKnown && month==1)	return new int[] {thisYear, first, second};

				// take second as the year
				return new int[] {adjust2Kyear(second), first, 1};
			}
			else
			{
				if (month == 1)				return new int[] {thisYear, first, second};

				return null;
			}
		}
		else if (second <= 12) // second is taken as the month
		{
			// 13 3

			int thisYear = Year.now().getValue();
			if (dayNotInMonth(first, second, thisYear))
			{
				if (yearKnown && month==2)	return new int[] {thisYear, second,first};

				// take first as the year
				return new int[] {adjust2Kyear(first), second, 1};
			}
			else
			{
				if (month == 2)				return new int[] {thisYear, second, first};

				return null;
			}
		}
		else
		{
			// 13 13
			return null;
		}
	}

	/**
	 * Three-word case: when first is 1..12 it is the month (unless the second word was a month
	 * name) and third is the year, e.g. "12/25/2024" gives {2024, 12, 25}.
	 */
	private static int[] toDate(int month, int first, int second, int third )
	{
		if (first <= 12 && first > 0) // first rejected if <= 0, third is year assumed even if 1
		{
			third = adjust2Kyear(third);
			if (month == 2)
			{
				// month name is second: first is day, third is year
				return new int[] { adjust2Kyear(third), second, first};
			}
			else
			{
				// assume month is first
				if (!dayNotInMonth(second, first, third))
				{
					return new int[] {third, first, second};
				}
				else		return null;
			}
		}
		else if (second <= 12)
		{
			// month is second
			if (month == 2)
			{
				// month name is second: swap first and third
				int tmp = first; first = third; third = tmp;
			}
			
			// try first as the year and third as the day
			if (!dayNotInMonth(third, second, adjust2Kyear(first)))
			{
				return new int[] {adjust2Kyear(first), second, third};
			}
			else 
			{
				// try third as the year and first as the day
				third = adjust2Kyear(third);
				if (!dayNotInMonth(first, second, third))
				{
					return new int[]{third, second, first};
				}
				else // nothing left
					return null;
			}
		}
		else
			return null; // second > 12
	}

	private static OleDateTime toDateTime(int[] a, int hours, int minutes, int seconds,
			int msSeconds)
	{
		// Without milliseconds the value comes from DateUtils; otherwise the calendar is cleared
		// first so that no leftover fields remain.
		if (msSeconds == 0)
			return DateUtils.createDateTime(a[0], a[1], a[2], hours, minutes, seconds);
		else
		{
			Calendar calendar = DateUtils.getDefaultCalendar();
			calendar.clear();
			calendar.set(a[0], a[1] - 1, a[2], hours, minutes, seconds);
			setMilliSeconds(calendar, msSeconds);
			return new OleDateTime(calendar.getTime());
		}
	}

	/**
	 * Shared calendar used only for its isLeapYear check.
	 */
	private static GregorianCalendar defgc = new GregorianCalendar(); 

	private static boolean dayNotInMonth(int day, int month, int year)
	{
		// True for any value out of range or past the month's length, e.g. (29, 2, 2023) is true
		// and (29, 2, 2024) is false.
		return day < 1 || month < 1 || year < 1 || day> 31
				|| (day > 30 && ((month==2) || (month == 4) || (month==6) || (month==9) || (month==11)))
				|| (day > 29 && (month == 2))
				|| (day > 28 && (month == 2) && !defgc.isLeapYear(year));
	}

	private static int adjust2Kyear(int year)
	{
		// The cutoff is read from the system property on every call, defaulting to 30;
		// Integer.parseInt throws NumberFormatException if the value is not numeric.
		int cutoffYear = 30;
		String cutoffYearEnv = System.getProperty("coldfusion.cutoffyear");
		if (null != cutoffYearEnv) {
			cutoffYear = Integer.parseInt(cutoffYearEnv);
		}

		// With the default cutoff, 29 becomes 2029 and 30 becomes 1930; negatives and values of
		// 100 or more are returned unchanged.
		if (year >= 0 && year <= cutoffYear - 1)
		{
			year = year + 2000;
		}
		else if (year >= cutoffYear && year <= 99)
		{
			year = year + 1900;
		}
		
		return year;
	}

	private static void setMilliSeconds(Calendar calendar, int msSeconds)
	{
		// Zero or negative values are ignored. Below 1000 the field is set directly, while 1000 or
		// more is added, which rolls over into the seconds.
		if (msSeconds > 0)
		{
			if (msSeconds < 1000)
			{
				calendar.set(Calendar.MILLISECOND, msSeconds);
			}
			else
			{
				calendar.add(Calendar.MILLISECOND, msSeconds);
			}
		}
	}
}
