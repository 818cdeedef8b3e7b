/*
 * Extends java.util.Date with three extra abilities: conversion to and from a double counting days
 * and fractions of a day, rendering as a JDBC timestamp escape, and lenient parsing of many
 * textual date forms. The static initializer composes DateRE fragments into one large alternation
 * and compiles it once with ORO's Perl5Compiler. It also builds the month table and a soft cache.
 * parseCrazyDate(String) goes through that cache, whose fetch calls the three-argument
 * parseCrazyDate with the shared compiled pattern and DateRE. Parsing matches the whole string,
 * decodes each capture group by its field code, then repairs swapped, missing or two-digit parts
 * before building the date in the default time zone.
 */
package coldfusion.runtime;

import coldfusion.util.SoftCache;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Allows <code>Date</code> objects to be rendered and scanned
 * using the standard JDBC escape character sequence.
 */
public class OleDateTime extends Date {
	public OleDateTime(Date d) {
		this(d.getTime());
	}

	public OleDateTime(long l) {
		super(l);
	}

	/**
	 * Uses Date's field constructor: the year is an offset from 1900, the month is zero-based, and
	 * the fields are read in the default time zone.
	 */
	public OleDateTime(int year, int month, int day, int hour, int minute, int second) {
		super(year, month, day, hour, minute, second);
	}

	public OleDateTime(double date) {
		setDate(date);
	}

	/**
	 * Reads the whole part of dtSrc as days and the fraction as part of a day, counted from
	 * midnight 30 December 1899 in the default time zone. For 1.5: days is 1 and partialDay is
	 * round(0.5 * 86400000) = 43200000, giving 31 December 1899 at 12:00. Because floor is used,
	 * -0.25 becomes day -1 plus 0.75 of a day, which is 29 December 1899 at 18:00.
	 */
	public void setDate(double dtSrc) {
		GregorianCalendar defgc = OleDateTime.defgc;
		Calendar c = GregorianCalendar.getInstance();

		// Clearing zeroes the millisecond field left by getInstance, which set() below does not
		// touch.
		c.clear();

		long days = (long) Math.floor(dtSrc);
		long partialDay = Math.round((dtSrc - days) * millisPerDay);

		c.set(1899, Calendar.DECEMBER, 30, 0, 0, 0);

		// Adding through the calendar lets days and milliseconds roll over into months and years;
		// the int casts bound each step to the int range.
		c.add(Calendar.DAY_OF_YEAR, (int) days);
		c.add(Calendar.MILLISECOND, (int) partialDay);

		setTime(c.getTimeInMillis());
	}

	protected static long daylight = 60 * 60 * 1000;
	protected static final double daysSince1899 = 25569;
	protected static final double millisPerDay = 86400000.;

	/**
	 * Compiled form of bigRE, shared by every cached parse.
	 */
	private static Pattern patternStd;
	/**
	 * Composite expression whose fields array maps each capture group of patternStd to a field
	 * code.
	 */
	private static DateRE bigRE;
	private static Map monthTable;
	/**
	 * Soft cache keyed by input string; its fetch parses the key with patternStd and bigRE.
	 */
	private static SoftCache recentDates;
	/**
	 * Default-zone calendar used for its isLeapYear test.
	 */
	private static GregorianCalendar defgc;

	// Field codes: 1 year, 2 month, 3 weekday, 5 day, 9 am/pm, 10 hour, 12 minute,
	// 13 second, 14 millisecond, 15 zone; 0 and 3 are matched but ignored, -1 is a plain group.
	static {
		// Day of month 1-31; leading zeros stay outside the group, so "07" captures "7".
		DateRE maybeDayRE = new DateRE("0*([1-2][0-9]|3[0-1]|[1-9])", new int[] { 5 });
		// Any one- to four-digit year; two-digit values are widened later by adjust2Kyear.
		DateRE yearAny = new DateRE("0*([0-9]{1,4})", new int[] { 1 });
		DateRE zoneString = new DateRE("(.)*", new int[] { 0 });
		DateRE gmtSymbol = new DateRE("(gmt)", new int[] { 0 });

		// Full month names and their prefixes, each month listed longest spelling first; the
		// parser later looks up only the first three letters.
		DateRE monthWord = new DateRE("(january|januar|janua|janu|jan|february" + "|februar|februa|febru|febr|feb|march|marc|mar|april|apri|apr|" + "may|june|jun|july|jul|august|augus|augu|aug|september|"
				+ "septembe|septemb|septem|septe|sept|sep|october|" + "octobe|octob|octo|oct|november|novembe|novemb|novem|nove|nov|"
				+ "december|decembe|decemb|decem|dece|dec)", new int[] { 2 });

		DateRE maybeMonthRE = new DateRE("0*(1[0-2]|[1-9])", new int[] { 2 });

		// Date separator: a dot, space, comma, slash or hyphen, with optional spaces around it.
		String DS = "[ ]*[\\. ,/-][ ]*";
		// Five orders are accepted: month word first, numeric month first, day then month word,
		// day then numeric month with a year, and year first. The alternative tried first that
		// lets the whole input match supplies the groups.
		DateRE dateRE = new DateRE(new DateRE[] { new DateRE(monthWord, DS, new DateRE(new DateRE[] { new DateRE(maybeDayRE, DS, yearAny), yearAny })),
				new DateRE(maybeMonthRE, DS, new DateRE(new DateRE[] { new DateRE(maybeDayRE, DS, yearAny), yearAny })),
				new DateRE(maybeDayRE, DS, new DateRE(new DateRE[] { new DateRE(monthWord, DS, yearAny), monthWord })),
				new DateRE(maybeDayRE, DS, new DateRE(new DateRE[] { new DateRE(maybeMonthRE, DS, yearAny) })),
				new DateRE(yearAny, DS, new DateRE(new DateRE[] { new DateRE(maybeMonthRE, DS, maybeDayRE), new DateRE(monthWord, DS, maybeDayRE), monthWord, maybeMonthRE })) });

		DateRE weekRE = new DateRE("(monday|tuesday|wednesday|thursday|" + "friday|saturday|sunday|mon|tue|wed|thu|fri|sat|sun)", new int[] { 3 });

		DateRE weekDate = new DateRE(weekRE, DS, dateRE);

		// Clock time as hours and minutes with optional seconds, fraction and am/pm marker, or an
		// hour followed directly by a marker such as "9pm".
		DateRE timeRE = new DateRE(new DateRE[] {
				new DateRE("0*([0-9]{1,2})[ ]*:[ ]*0*([0-9]{1,2})[ ]*(:[ ]*" + "0*([0-9]{1,2})(\\.[0-9]+[ ]*)?[ ]*)?(am|pm|a|p)?",
						new int[] { 10, 12, -1, 13, 14, 9 }),
				new DateRE("0*([0-9]{1,2})[ ]*(am|pm|a|p)", new int[] { 10, 9 }) });

		String TS = "[ ]*";
		// The alternatives are tried in this order: the JDBC {ts}, {d} and {t} escapes;
		// weekday-date-time forms with trailing text or "gmt"; date with time; weekday-date with
		// time; date alone; weekday-date alone; and last a time optionally followed by a date.
		bigRE = new DateRE(new DateRE[] {
				new DateRE("{ts[ ]+'[ ]*0*([0-9]{3,4})-[ ]*0*([0-9]{1,2})-[ ]*0*" + "([0-9]{1,2})[ ]+0*([0-9]{1,2}):[ ]*0*([0-9]{1,2}):[ ]*0*" + "([0-9]{1,2})(\\.[0-9]{1,3})?[ ]*'[ ]*}.*",
						new int[] { 1, 2, 5, 10, 12, 13, 14 }),
				new DateRE("{d[ ]+'[ ]*0*([0-9]{3,4})-[ ]*0*([0-9]{1,2})-[ ]*0*" + "([0-9]{1,2})[ ]*'[ ]*}.*", new int[] { 1, 2, 5 }),
				new DateRE("{t[ ]+'0*([0-9]{1,2}):[ ]*0*([0-9]{1,2}):[ ]*0*([0-9]{1,2})" + "(\\.[0-9]{1,3})?[ ]*'[ ]*}.*", new int[] { 10, 12, 13, 14 }),
				new DateRE(new DateRE(weekDate, TS, timeRE), TS, zoneString), new DateRE(new DateRE(weekDate, TS, timeRE), TS, gmtSymbol), new DateRE(dateRE, TS, timeRE),
				new DateRE(weekDate, TS, timeRE), dateRE, weekDate,
				new DateRE(timeRE, TS, new DateRE(new DateRE[] { dateRE, weekDate }), "?") });
		// Case-insensitive, so month and weekday words match in any case; single-line lets "." in
		// the trailing patterns match newlines too.
		int options = Perl5Compiler.CASE_INSENSITIVE_MASK | Perl5Compiler.SINGLELINE_MASK;

		try {
			patternStd = (new Perl5Compiler()).compile(bigRE.regex, options);
		}
		catch (MalformedPatternException e) {
			// Shouldn't happen;
			e.printStackTrace();
		}

		// Keys are the lower-case three-letter prefixes that the parser's month case looks up.
		monthTable = new HashMap();
		monthTable.put("jan", new Integer(1));
		monthTable.put("feb", new Integer(2));
		monthTable.put("mar", new Integer(3));
		monthTable.put("apr", new Integer(4));
		monthTable.put("may", new Integer(5));
		monthTable.put("jun", new Integer(6));
		monthTable.put("jul", new Integer(7));
		monthTable.put("aug", new Integer(8));
		monthTable.put("sep", new Integer(9));
		monthTable.put("oct", new Integer(10));
		monthTable.put("nov", new Integer(11));
		monthTable.put("dec", new Integer(12));

		// Caches date parse results by input string.
		recentDates = new coldfusion.util.SoftCache(coldfusion.util.SoftCache.Stats.FALSE) {
			protected Object fetch(Object key) {
				return OleDateTime.parseCrazyDate((String) key, patternStd, bigRE);
			}
		};

		defgc = new GregorianCalendar();
	}

	/**
	 * A calendar in the default time zone, set to this date.
	 */
	public Calendar getCalendar() {
		Calendar c = Calendar.getInstance();
		c.setTime(this);
		return c;
	}

	/**
	 * Drops the sub-second part, rounding toward zero. Adds an hour when the default zone is in
	 * daylight time at that instant, then adds the raw zone offset to reach local wall time.
	 * Finally divides by a day's milliseconds and adds daysSince1899; with a zero-offset zone,
	 * millis 86400000 gives daysSince1899 + 1.
	 */
	public double toDouble() {
		TimeZone tz = TimeZone.getDefault();
		long millis = this.getTime();
		millis -= millis % 1000;
		if (tz.inDaylightTime(new Date(millis))) {
			millis += daylight;
		}
		return daysSince1899 + (millis + tz.getRawOffset()) / millisPerDay;
	}

	public String toString() {
		return toString(this);
	}

	/**
	 * Formats in the default time zone as "{ts 'yyyy-mm-dd hh:mm:ss'}" and drops milliseconds; 7
	 * March 2005 09:05:00 gives "{ts '2005-03-07 09:05:00'}". Years 100-999 get one leading zero,
	 * and other years print as they are.
	 */
	public static String toString(Date dateObj) {
		String yearPad = "";
		String monthPad = "";
		String datePad = "";
		String hourPad = "";
		String minutePad = "";
		String secondPad = "";

		int month = 1 + dateObj.getMonth();
		if (month < 10)
			monthPad = "0";

		int date = dateObj.getDate();
		if (date < 10)
			datePad = "0";

		// Goes through getCfYear, so a stored year 0-99 prints as a year in 1930-2029.
		int year = OleDateTime.getCfYear(dateObj);
		if (year > 99 && year < 1000)
			yearPad = "0";

		int hour = dateObj.getHours();
		if (hour < 10)
			hourPad = "0";

		int minute = dateObj.getMinutes();
		if (minute < 10)
			minutePad = "0";

		int second = dateObj.getSeconds();
		if (second < 10)
			secondPad = "0";

		StringBuffer buff = new StringBuffer();
		buff.append("{ts '").append(yearPad).append(year).append('-').append(monthPad).append(month).append('-');
		buff.append(datePad).append(date).append(' ').append(hourPad).append(hour).append(':');
		buff.append(minutePad).append(minute).append(':').append(secondPad).append(second).append("'}");
		return buff.toString();
	}

	int getCfYear() {
		return OleDateTime.getCfYear(this);
	}

	/**
	 * Adds 1900 to Date's year offset, then maps 0-29 to 2000-2029 and 30-99 to 1930-1999; 15
	 * becomes 2015 and 45 becomes 1945, and other years pass through.
	 */
	static int getCfYear(Date dateObj) {
		int year = dateObj.getYear() + 1900;
		if (year >= 0 && year <= 29)
			year += 2000;
		else if (year >= 30 && year <= 99)
			year += 1900;
		return year;
	}

	/**
	 * Pairs a regex fragment with one field code per capturing group, in group order, so group i
	 * of the final match is decoded by fields[i-1]. The combining constructors keep both in step;
	 * the string constructor checks the count and throws IllegalStateException when it differs.
	 */
	static class DateRE {
		String regex;

		int[] fields;

		/**
		 * Counts each '(' not followed by '?', which is each capturing group, for the string
		 * constructor's check.
		 */
		private static int countGroups(String s) {
			int count = 0;
			for (int i = s.indexOf('('); i != -1; i = s.indexOf('(', i + 1)) {
				if (s.charAt(i + 1) != '?')
					++count;
			}
			return count;
		}

		DateRE(String regex, int[] fields) {
			this.regex = regex;
			this.fields = fields;
			if (DateRE.countGroups(regex) != fields.length) {
				throw new IllegalStateException("field count mismatch for date regex: " + regex);
			}
		}

		/**
		 * Concatenates left, separator and right, appending the field codes in the same order; the
		 * separator must add no capturing group.
		 */
		DateRE(DateRE left, String sepRE, DateRE right) {
			regex = left.regex + sepRE + right.regex;
			fields = new int[left.fields.length + right.fields.length];
			int i, j = 0;
			for (i = 0; i < left.fields.length; i++)
				fields[j++] = left.fields[i];
			for (i = 0; i < right.fields.length; i++)
				fields[j++] = right.fields[i];
		}

		/**
		 * Like concatenation, but the separator and right side are wrapped in one new group
		 * carrying the quantifier, so a -1 code is inserted for that group before the right-hand
		 * codes.
		 */
		DateRE(DateRE left, String sepRE, DateRE right, String quant) {
			regex = left.regex + "(" + sepRE + right.regex + ")" + quant;
			fields = new int[left.fields.length + 1 + right.fields.length];
			int i, j = 0;
			for (i = 0; i < left.fields.length; i++)
				fields[j++] = left.fields[i];
			fields[j++] = -1;
			for (i = 0; i < right.fields.length; i++)
				fields[j++] = right.fields[i];
		}

		/**
		 * With two or more expressions the alternation is wrapped in one group, whose -1 code
		 * comes first; a single expression is copied with no extra group. The codes of all
		 * alternatives are laid out one after another, matching the textual order of their groups.
		 */
		DateRE(DateRE[] exprs) {
			int groupCount = exprs.length > 1 ? 1 : 0;
			for (int i = 0; i < exprs.length; i++)
				groupCount += exprs[i].fields.length;
			fields = new int[groupCount];
			StringBuffer b = new StringBuffer();
			groupCount = 0;
			if (exprs.length > 1) {
				b.append('(');
				fields[groupCount++] = -1;
			}
			for (int i = 0; i < exprs.length; i++) {
				b.append(exprs[i].regex);
				if (i + 1 < exprs.length)
					b.append('|');
				for (int j = 0; j < exprs[i].fields.length; j++)
					fields[groupCount++] = exprs[i].fields[j];
			}
			if (exprs.length > 1)
				b.append(')');
			regex = b.toString();
		}
	}

	/**
	 * Wraps the cached result in a new OleDateTime, so a caller that changes the returned date
	 * does not alter the cached one; a null from the cache gives null.
	 */
	public static Date parseCrazyDate(final String s) {
		Object ret = recentDates.get(s); // soft cached method
		return (ret != null ? new OleDateTime((Date) ret) : null);
	}

	/**
	 * Returns null in these cases: the text is over 1024 characters or does not match as a whole;
	 * it names a year or a day twice; an hour, minute or second is out of range; the month is
	 * missing; or the day falls past the month's end.
	 */
	public static OleDateTime parseCrazyDate(final String s, Pattern pattern, DateRE dateRE) {
		if (s.length() > 1024)
			return null;

		String dateRuleStr = "";
		Perl5Matcher matcher = new Perl5Matcher();
		// matches() requires the whole string to match, not just a prefix.
		if (matcher.matches(s, pattern)) {
			MatchResult result = matcher.getMatch();

			int year = -1;
			int month = -1;
			int day = -1;

			int hour = 0;
			int minute = 0;
			int second = 0;
			int milliseconds = 0;

			long rawoffset = (long) 0;

			boolean monthNumeric = false;
			int monthPosition = 0;
			int yearPosition = 0;
			int dayPosition = 0;

			// We'll need this if someone enters a day number but
			// doesn't
			// specify month or year
			int thisYear = new Date().getYear() + 1900;
			TimeZone t = null;
			DateRE localDateRE = dateRE;

			// groups() counts group 0, the whole match, so group i maps to fields[i-1]; groups
			// from alternatives that took no part are null and skipped.
			int count = result.groups();
			for (int i = 1; i < count; i++) {
				if (localDateRE.fields[i - 1] != -1) {
					String subexpr = result.group(i);
					if (subexpr != null) {
						switch (localDateRE.fields[i - 1]) {
						case 1: // year
							int yvalue = Integer.parseInt(subexpr);

							dateRuleStr += "Y";

							if (year == -1) {
								year = yvalue;
								yearPosition = i;
							}
							else {
								// two years??
								return null;
							}
							break;
						case 2: // month, as a word or a number
							// Words are cut to three letters for the table lookup, so "September"
							// gives 9 through "sep". Numeric months have at most two digits and
							// are absent from the table, so they are parsed instead: "7" gives 7.
							String month3Str = subexpr;
							if (subexpr.length() > 3) {
								month3Str = subexpr.substring(0, 3);
							}
							Integer mInt = (Integer) monthTable.get(month3Str.toLowerCase());
							dateRuleStr += "M";
							if (mInt != null) {
								month = mInt.intValue();
								monthNumeric = false;
							}
							else {
								month = Integer.parseInt(subexpr);
								monthNumeric = true;
							}
							monthPosition = i;
							break;
						case 5: // day
							int dvalue = Integer.parseInt(subexpr);

							dateRuleStr += "D";

							if (day == -1) {
								day = dvalue;
								dayPosition = i;
							}
							else {
								// two days??
								return null;
							}
							break;
						case 13: // second
							second = Integer.parseInt(subexpr);
							if (second > 59)
								return null;
							break;
						case 12: // minute
							minute = Integer.parseInt(subexpr);
							if (minute > 59)
								return null;
							break;
						case 14: // millisecond
							try {
								Float.parseFloat(subexpr);

								// The group holds the dot and digits, so ".25" gives 250; values
								// over 1000 become 999 and negatives become 0.
								milliseconds = Math.round(Float.parseFloat(subexpr) * 1000);
								milliseconds = milliseconds > 1000 ? 999 : milliseconds < 0 ? 0 : milliseconds;
							}
							catch (NumberFormatException e) {
								milliseconds = 0;
							}
							break;

						case 10: // hour
							hour = Integer.parseInt(subexpr);
							if (hour > 23)
								return null;
							break;
						case 9: // am/pm
							// The marker follows the hour in every time pattern, so hour is
							// already set here: "3 pm" becomes 15, "12 am" becomes 0, and "12 pm"
							// stays 12.
							char c = subexpr.charAt(0);
							if (c == 'p' || c == 'P') {
								if (hour < 12)
									hour += 12;
							}
							else if (hour == 12)
								hour = 0;
							break;
						case 15: // zone
							// Take the string as a time zone.
							t = TimeZone.getTimeZone("GMT" + subexpr);
							rawoffset = t.getRawOffset();
							break;
						default:
							break;
						}
					}
				}
				// else it was just a delimiter
			}

			if (year == -1 && month == -1 && day == -1) {
				// Handle time values given directly, with no date, assign
				// dummy date of 12/30/1899 (ODBC epoch)
				year = 1899;
				month = 12;
				day = 30;
			}

			if (month == -1) { // Bad one...be very conservative
				return null;
			}

			/* Swap year and day when the year value fits as a day of the month and
			 * the field order or an impossible day says they were read the wrong way round */
			int temp;
			// adjust2Kyear(day) lets the leap-year test read the day value as a year. For
			// "25.12.7", the day-month-year branch captures day 25, month 12 and year 7. Because 7
			// fits in December and the groups run day, month, year, the values swap, and the
			// result is 7 December 2025.
			if (year > 0 && day > 0 && month > 0 && !dayNotInMonth(year, month, adjust2Kyear(day))
					&& (monthNumeric && dayPosition < monthPosition && monthPosition < yearPosition
							|| !monthNumeric && dayNotInMonth(day, month, adjust2Kyear(year)))) {
				temp = year;
				year = day;
				day = temp;
			}

			// With no day, a year value that fits as a day of this month becomes the day. "Jan 15"
			// becomes 15 January of the current year, while "Jan 2005" keeps 2005 and falls to day
			// 1 below.
			if (day == -1 && !dayNotInMonth(year, month, thisYear)) {
				day = year;
				year = -1; // assume it is year from month form
			}

			if (day == -1) {
				day = 1;
			}

			if (year == -1) { // If user entered day but
				// not year or month
				year = thisYear;
			}

			// The year is widened so two-digit leap years are judged correctly; "2/29/23" fails
			// because 2023 is not a leap year.
			if (dayNotInMonth(day, month, adjust2Kyear(year))) {
				return null;
			}

			/* Takes care of time zone stuff but only in the case where only one timezone was entered */
			if (rawoffset != 0) {
				// The fields are set in a calendar of the parsed zone, moved back by its raw
				// offset, and then read back.
				Calendar cal = Calendar.getInstance(t);
				cal.clear();
				cal.set(year, month, day, hour, minute, second);
				cal.add(Calendar.MILLISECOND, -new Long(rawoffset).intValue());
				month = cal.get(Calendar.MONTH);
				day = cal.get(Calendar.DAY_OF_MONTH);
				year = cal.get(Calendar.YEAR);
				hour = cal.get(Calendar.HOUR_OF_DAY);
				minute = cal.get(Calendar.MINUTE);
				second = cal.get(Calendar.SECOND);
			}

			year = adjust2Kyear(year); // one last check ..

			// Fields are interpreted in the default time zone; milliseconds are added afterwards
			// because this constructor takes none.
			OleDateTime odt = new OleDateTime(year - 1900, month - 1, day, hour, minute, second);
			odt.setTime(odt.getTime() + milliseconds);
			return odt;
		}
		return null;
	}

	/**
	 * Widens two-digit years before asking the Gregorian calendar, so 0 counts as 2000, a leap
	 * year.
	 */
	private static boolean isLeapYear(int year) {
		int yyear = adjust2Kyear(year);
		return defgc.isLeapYear(yyear);
	}

	/**
	 * True when day exceeds the length of month (1-12) in year, such as day 31 in month 4 or day
	 * 29 in month 2 of a non-leap year; months outside 1-12 are limited only to 31.
	 */
	private static boolean dayNotInMonth(int day, int month, int year) {
		return ((day > 31) || (day > 30 && (month == 2 || month == 4 || month == 6 || month == 9 || month == 11)) || (day > 29 && month == 2) || (day > 28 && month == 2 && !isLeapYear(year)));

	}

	/**
	 * Same two-digit mapping as getCfYear, applied to a plain year number.
	 */
	private static int adjust2Kyear(int year) {
		if (year >= 0 && year <= 29)
			year += 2000;
		else if (year >= 30 && year <= 99)
			year += 1900;
		return year;
	}

	// Serialized as an OleDateTimeWrapper.
	public Object writeReplace() {
		// Java serialization writes this wrapper, carrying only the millisecond time, in place of
		// the date.
		OleDateTimeWrapper dtWrapper = new OleDateTimeWrapper();
		dtWrapper.setTime(this.getTime());
		return dtWrapper;
	}

}
