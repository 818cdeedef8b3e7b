/*
 * Provides the date and time operations behind CF date functions: extracting parts, adding,
 * comparing and differencing dates, building dates from fields, and turning CF masks into
 * SimpleDateFormat patterns for parsing and formatting. Most operations read fields through a
 * non-lenient Calendar kept per thread. That calendar is re-zoned on each fetch to the current
 * FusionContext's time zone or the JVM default, and a fixed UTC calendar is used when the value is
 * a UTCOleDateTime. These calendars are shared by the helpers on a thread, so a caller must read
 * what it needs before the next helper call moves them. Mask conversion runs in a fixed order:
 * quote literal characters, remap CF letters, then turn "ddd" into weekday names. Locale-aware
 * parsing and formatting is handed to CFLocale objects from CFLocaleMgr.
 */
package coldfusion.util;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.CFDateTimeParser;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.DateInvalidArgumentException;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.IllegalDateArgumentException;
import coldfusion.runtime.IllegalDateFormatException;
import coldfusion.runtime.IllegalNumRangeException;
import coldfusion.runtime.MonthInvalidArgumentException;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Struct;
import coldfusion.runtime.UTCOleDateTime;
import coldfusion.runtime.locale.CFLocale;
import coldfusion.runtime.locale.CFLocaleBase;
import coldfusion.runtime.locale.CFLocaleDateFormatException;
import coldfusion.runtime.locale.CFLocaleMgr;
import coldfusion.runtime.locale.CFLocaleMgrException;
import coldfusion.runtime.locale.CFLocaleTimeFormatException;
import coldfusion.server.ServiceFactory;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Characters getEscapedMask leaves unquoted in a date/time mask; any other character is
     * wrapped in single quotes so SimpleDateFormat reads it as literal text. It holds both quote
     * characters, the CF and Java pattern letters, and the separators colon, space, hyphen and
     * slash.
     */
    public static final String ALLOWED_DATE_TIME = "'\"kKfFeEwWnNHMSLTzZXhmslt: dDmMyYgG-/";
    /**
     * Character set for date-only masks; compared with ALLOWED_DATE_TIME it lacks the colon and
     * the letters n, N, L, T, l and t, so those are quoted as literals.
     */
    public static final String ALLOWED_DATE = "'\"kKfFeEwWhHmMsSdDmMyYgGzzZX-/ ";
    /**
     * Holds the same characters as ALLOWED_DATE_TIME.
     */
    public static final String ALLOWED_TIME = "'\"kKfFeEwWnNHMSLTzZXhmslt: dDmMyYgG-/";
    /**
     * Evaluated once at class load from the JVM default locale, so later changes to that locale do
     * not affect it; _parseDateTime tries its second, locale-based parse only when this is false.
     */
    public static final boolean IS_ENGLISH_DEFAULT_LOCALE = Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage());
    /**
     * One-letter AM/PM markers, put into DateFormatSymbols when a mask uses a single t rather than
     * tt.
     */
    private static final String AMPM[] = {"A", "P"};
    /**
     * Per-thread calendar reused by the field helpers. Because it is non-lenient, getTime throws
     * IllegalArgumentException for out-of-range fields, which createDate and createDateTime turn
     * into CF errors. Its zone is reset by getCalendar on every fetch, not here.
     */
    private static ThreadLocal<Calendar> calendarTL = new ThreadLocal<Calendar>() {
        protected Calendar initialValue() {
            Calendar calendar = Calendar.getInstance();
            calendar.setLenient(false);
            return calendar;
        }
    };

    /**
     * Per-thread non-lenient calendar fixed to UTC, used instead of the zoned one whenever the
     * value is a UTCOleDateTime.
     */
    private static ThreadLocal<Calendar> UTCcalendarTL = new ThreadLocal<Calendar>() {
        protected Calendar initialValue() {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setLenient(false);
            return calendar;
        }
    };

    /**
     * Returns this thread's shared calendar after aligning its zone with the current request.
     */
    private static Calendar getCalendar() {
        Calendar calendar = calendarTL.get();
        return updateTimeZone(calendar);
    }

    /**
     * Prefers the current FusionContext's zone and falls back to the JVM default when there is no
     * context or it has no zone. The calendar is changed in place only when the zone differs, and
     * the same object is returned.
     */
    public static Calendar updateTimeZone(Calendar calendar) {
        FusionContext fContext = FusionContext.getCurrent();
        TimeZone timeZone = null;
        TimeZone tz = null;
        if (fContext != null && (tz = fContext.getTimezone()) != null) {
            timeZone = tz;
        } else {
            timeZone = TimeZone.getDefault();
        }

        if (!timeZone.equals(calendar.getTimeZone())) {
            calendar.setTimeZone(timeZone);
        }
        return calendar;
    }

    /**
     * UTCOleDateTime values are read on the UTC calendar, so their fields come out in UTC;
     * everything else is read in the request zone. The returned calendar is the thread's shared
     * instance, so the next call on this thread moves it to another time.
     */
    public static Calendar getCalendar(Date d) {
        Calendar calendar = null;
        if (d instanceof UTCOleDateTime) {
            calendar = UTCcalendarTL.get();

        } else {
            calendar = getCalendar();
        }

        calendar.setTime(d);
        return calendar;
    }

    /**
     * Returns the UTC calendar without setting a time, so it still holds whatever instant was last
     * put on it in this thread.
     */
    public static Calendar getUTCCalendar() {
        return UTCcalendarTL.get();
    }

    public static Calendar getDefaultCalendar() {
        return getCalendar();
    }

    /**
     * Month and quarter are handled here because Calendar.MONTH is zero-based: for August MONTH is
     * 7, so "m" yields 8 and "q" yields 1 + 7/3 = 3. "ww" goes to getWeekOfYear with no mask. The
     * remaining parts map to a Calendar field through the private overload, which throws
     * IllegalDateArgumentException for unknown codes.
     */
    public static int getDatePart(String datepart, Date date) {
        Calendar calendar = getCalendar(date);
        if ("m".equalsIgnoreCase(datepart)) {
            return 1 + calendar.get(Calendar.MONTH);
        }
        if ("q".equalsIgnoreCase(datepart)) {
            return 1 + calendar.get(Calendar.MONTH) / 3;
        }
        if ("ww".equalsIgnoreCase(datepart)) {
            return getWeekOfYear(date, null);
        }
        // Returned as Calendar stores it, so "w" gives 1 for Sunday through 7 for Saturday and "h"
        // gives the 24-hour value.
        return calendar.get(getDatePart(datepart));
    }

    /**
     * A mask of "iso", in any case, counts Monday-first weeks that need four days in the first
     * week, which is the ISO numbering. "gregorian" counts Sunday-first weeks on a US
     * GregorianCalendar. Any other mask, or null, uses the US calendar's week number and then
     * overrides late-December results. Every path builds a fresh calendar in the JVM default zone,
     * not the request zone.
     */
    public static int getWeekOfYear(Date date, String mask) {

        Calendar calendar = Calendar.getInstance(Locale.US);
        if (mask != null) {
            if (mask.toLowerCase().equals("iso")) {
                calendar.setMinimalDaysInFirstWeek(4);
                // 2 equals Calendar.MONDAY, making Monday the first day of each week.
                calendar.setFirstDayOfWeek(2);
                calendar.setTime(date);
                return calendar.get(Calendar.WEEK_OF_YEAR);
            } else if (mask.toLowerCase().equalsIgnoreCase("gregorian")) {
                GregorianCalendar gregorianCalendar = new GregorianCalendar(Locale.US);
                gregorianCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
                gregorianCalendar.setTime(date);
                return gregorianCalendar.get(Calendar.WEEK_OF_YEAR);
            }
        }
        // Default path: fields are read in the JVM default zone under the US week rules.
        calendar.setLenient(false);
        calendar.setTime(date);
        int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
        int dayofmonth = calendar.get(Calendar.DATE);
        int year = calendar.get(Calendar.YEAR);
        int weekofyear = calendar.get(Calendar.WEEK_OF_YEAR);
        // Month 11 is December. From the 26th on, the US week number can already point to week 1
        // of the next year; these rules replace it with 53, or with 54 for a leap-year 31st that
        // falls on a Sunday. The highest weekday accepted rises by one per day, and a leap year
        // allows one weekday more than a common year. Example: a common year's 30th on a Saturday
        // (7) fails the 1..6 test and keeps the calendar's value, while its 31st always becomes
        // 53.
        if (calendar.get(Calendar.MONTH) == 11 && dayofmonth >= 26) {
            if (DateUtils.isLeapYear(year)) {
                if (dayofmonth == 26 && (1 <= dayofweek && dayofweek <= 3)) {
                    weekofyear = 53;
                }

                if (dayofmonth == 27 && (1 <= dayofweek && dayofweek <= 4)) {
                    weekofyear = 53;
                }

                if (dayofmonth == 28 && (1 <= dayofweek && dayofweek <= 5)) {
                    weekofyear = 53;
                } else if (dayofmonth == 29 && (1 <= dayofweek && dayofweek <= 6)) {
                    weekofyear = 53;
                } else if (dayofmonth == 30) {
                    weekofyear = 53;
                } else if (dayofmonth == 31) {
                    if (dayofweek == 1) {
                        weekofyear = 54;
                    } else {
                        weekofyear = 53;
                    }
                }
            } else {

                if (dayofmonth == 26 && (1 <= dayofweek && dayofweek <= 2)) {
                    weekofyear = 53;
                }

                if (dayofmonth == 27 && (1 <= dayofweek && dayofweek <= 3)) {
                    weekofyear = 53;
                }

                if (dayofmonth == 28 && (1 <= dayofweek && dayofweek <= 4)) {
                    weekofyear = 53;
                } else if (dayofmonth == 29 && (1 <= dayofweek && dayofweek <= 5)) {
                    weekofyear = 53;
                } else if (dayofmonth == 30 && (1 <= dayofweek && dayofweek <= 6)) {
                    weekofyear = 53;
                } else if (dayofmonth == 31) {
                    weekofyear = 53;
                }
            }
        }

        return weekofyear;
    }

    /**
     * Maps CF date-part codes, case-insensitively, to Calendar field constants for get and add.
     * "q" is absent, so callers that support quarters must handle it before reaching here.
     */
    private static int getDatePart(String datepart) throws IllegalDateArgumentException {
        if ("yyyy".equalsIgnoreCase(datepart)) {
            return Calendar.YEAR;
        }
        if ("m".equalsIgnoreCase(datepart)) {
            return Calendar.MONTH;
        }
        if ("y".equalsIgnoreCase(datepart)) {
            return Calendar.DAY_OF_YEAR;
        }
        if ("d".equalsIgnoreCase(datepart)) {
            return Calendar.DATE;
        }
        if ("w".equalsIgnoreCase(datepart)) {
            return Calendar.DAY_OF_WEEK;
        }

        if ("ww".equalsIgnoreCase(datepart)) {
            return Calendar.WEEK_OF_YEAR;
        }
        if ("h".equalsIgnoreCase(datepart)) {
            return Calendar.HOUR_OF_DAY;
        }
        if ("n".equalsIgnoreCase(datepart)) {
            return Calendar.MINUTE;
        }
        if ("s".equalsIgnoreCase(datepart)) {
            return Calendar.SECOND;
        }
        if ("l".equalsIgnoreCase(datepart)) {
            return Calendar.MILLISECOND;
        }
        throw new IllegalDateArgumentException(datepart);
    }

    /**
     * @param datepart :
     *        Date part to be added
     * @param units :
     *        constant/string value. Number of units to be added
     * @param date :
     *        Date on which the operation is to be performed
     * @return : Date with added date part.
     */
    public static OleDateTime addDate(String datepart, String units, Date date) throws NumberFormatException {
        // Cast._int converts the text; whatever it throws for non-numeric input reaches the
        // caller.
        int intunits = Cast._int(units);
        return addDate(datepart, intunits, date);
    }

    /**
     * Works on the shared calendar. "q" adds three months per unit, "w" adds weekdays, and other
     * parts add to the mapped Calendar field, which carries overflow into larger fields. The
     * result keeps the input's kind, so a UTCOleDateTime stays UTC.
     */
    public static OleDateTime addDate(String datepart, int intunits, Date date) throws NumberFormatException {
        Calendar calendar = getCalendar(date);
        if ("q".equalsIgnoreCase(datepart)) {
            calendar.add(Calendar.MONTH, (3 * intunits));
        } else if ("w".equalsIgnoreCase(datepart)) { // weekdays: skip Saturdays and Sundays
            // Anchors the date to the Monday of its week when moving forward, or to the Friday
            // when moving back, and folds the distance from that anchor into the unit count. Whole
            // groups of five units then become seven days. Saturday and Sunday anchor to the
            // following Monday or the preceding Friday.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int offset;
            // Forward offset from Monday: Monday 0 through Friday 4. Saturday's 5 becomes -2 and
            // Sunday stays -1, so subtracting them lands on the next Monday.
            if (intunits >= 0) {
                offset = dayOfWeek - 2;
                if (offset >= 5) {
                    offset -= 7;
                }
            } else {
                offset = -(6 - dayOfWeek);
                if (offset <= -5) {
                    offset += 7;
                }
            }
            calendar.add(Calendar.DAY_OF_WEEK, -offset);
            // Starting on a weekend, reaching the anchor already counts as one step, so one unit
            // is used up and the offset is dropped. Saturday +1 anchors to Monday with 0 units
            // left, giving Monday, and Sunday -1 stops at Friday. Zero units from a Saturday takes
            // the forward branch and yields the following Monday.
            if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
                offset = 0;
                if (intunits > 0) {
                    intunits--;
                }
                if (intunits < 0) {
                    intunits++;
                }
            }
            intunits += offset;

            // Java division truncates toward zero for both signs. Wednesday +3 anchors to Monday
            // with offset 2, units become 5, and 1*7 + 0 days lands on the next Monday. Monday -1
            // anchors to Friday with offset -4, units become -5, and -7 days lands on the previous
            // Friday.
            calendar.add(Calendar.DAY_OF_WEEK, (intunits / 5) * 7 + (intunits % 5));
        } else {
            calendar.add(getDatePart(datepart), intunits);
        }

        if (date instanceof UTCOleDateTime) {
            return new UTCOleDateTime(calendar.getTime());
        } else {
            return new OleDateTime(calendar.getTime());
        }
    }

    /**
     * "local2utc" keeps the same instant and only retags it as a UTCOleDateTime. "utc2local"
     * returns a UTC value's instant as a plain OleDateTime. For a plain value it reads the
     * wall-clock fields in the request zone and reinterprets them as UTC, which shifts the instant
     * by the zone offset: 10:00 in a UTC+2 zone becomes the instant of 10:00 UTC, which reads
     * 12:00 locally. The type is matched case-insensitively; anything else throws
     * InvalidDateConversionTypeException.
     */
    public static OleDateTime convertDate(String conversionType, Date date) {
        Calendar c = getCalendar(date);
        if (conversionType.equalsIgnoreCase("local2utc")) {
            return new UTCOleDateTime(c.getTime());
        } else if (conversionType.equalsIgnoreCase("utc2local")) {
            Calendar utcCal = getUTCCalendar();
            // For a UTCOleDateTime, getCalendar already returned this same UTC calendar as c, so
            // setting the time again just reads it back.
            if (date instanceof UTCOleDateTime) {
                utcCal.setTime(date);
                return new OleDateTime(utcCal.getTime());
            } else {
                // Clearing drops fields left from earlier use on this thread. The six-argument set
                // leaves milliseconds alone, so they are copied separately.
                utcCal.clear();
                utcCal.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE),
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                utcCal.set(Calendar.MILLISECOND, c.get(Calendar.MILLISECOND));
                c.setTime(utcCal.getTime());
                return new OleDateTime(c.getTime());
            }
        } else {
            throw new InvalidDateConversionTypeException(conversionType);
        }
    }

    /**
     * @param date1 :
     *        Date to be compared
     * @param date2 :
     *        Date to compare against
     * @return : 0 => both equal 1 => If date1 represents chronologically greater date -1 => If date1 represents
     *         chronologically smaller date
     */

    public static int compareDate(Date date1, Date date2) {
        // Defaults to second precision, so milliseconds are ignored: two times 0.1 s and 0.9 s
        // past the same second compare as 0.
        return compareDate(date1, date2, "s");
    }

    /**
     * Compares calendar fields of both dates down to the requested part and returns -1, 0 or 1.
     * Fields are read in the request zone, or in UTC when date1 is a UTCOleDateTime. When a
     * coarser field differs, the method recurses with the coarsest differing part, which decides
     * the sign. Each recursion fetches and resets the shared calendar again. Only yyyy, m, d, h, n
     * and s are accepted.
     */
    public static int compareDate(Date date1, Date date2, String part) throws IllegalDateArgumentException {
        if (part.equalsIgnoreCase("yyyy")) {
            Calendar calendar = getCalendar(date1);
            int y1 = calendar.get(Calendar.YEAR);
            // The same calendar is moved to date2, so every field of date1 must be read before
            // this line.
            calendar.setTime(date2);
            int y2 = calendar.get(Calendar.YEAR);
            if (y1 > y2) {
                return 1;
            }
            if (y1 < y2) {
                return -1;
            }
            return 0;
        } else if (part.equalsIgnoreCase("m")) {
            Calendar calendar = getCalendar(date1);
            int y1 = calendar.get(Calendar.YEAR);
            int m1 = calendar.get(Calendar.MONTH);
            calendar.setTime(date2);
            int y2 = calendar.get(Calendar.YEAR);
            int m2 = calendar.get(Calendar.MONTH);
            if (y2 == y1) {
                if (m1 > m2) {
                    return 1;
                }
                if (m1 < m2) {
                    return -1;
                }
                return 0;
            }
            // Reached only when the years differ, so the year comparison alone decides.
            return compareDate(date1, date2, "yyyy");
        } else if (part.equalsIgnoreCase("d")) {
            Calendar calendar = getCalendar(date1);
            int y1 = calendar.get(Calendar.YEAR);
            int m1 = calendar.get(Calendar.MONTH);
            int d1 = calendar.get(Calendar.DATE);

            calendar.setTime(date2);
            int y2 = calendar.get(Calendar.YEAR);
            int m2 = calendar.get(Calendar.MONTH);
            int d2 = calendar.get(Calendar.DATE);

            if (y2 == y1 && m2 == m1) {
                if (d1 > d2) {
                    return 1;
                }
                if (d1 < d2) {
                    return -1;
                }

                return 0;
            } else {
                if (y2 != y1) {
                    return compareDate(date1, date2, "yyyy");
                } else {
                    return compareDate(date1, date2, "m");
                }
            }
        } else if (part.equalsIgnoreCase("h")) {
            Calendar calendar = getCalendar(date1);
            int y1 = calendar.get(Calendar.YEAR);
            int m1 = calendar.get(Calendar.MONTH);
            int d1 = calendar.get(Calendar.DATE);
            int h1 = calendar.get(Calendar.HOUR_OF_DAY);

            calendar.setTime(date2);
            int y2 = calendar.get(Calendar.YEAR);
            int m2 = calendar.get(Calendar.MONTH);
            int d2 = calendar.get(Calendar.DATE);
            int h2 = calendar.get(Calendar.HOUR_OF_DAY);

            if (y2 == y1 && m2 == m1 && d2 == d1) {
                if (h1 > h2) {
                    return 1;
                }
                if (h1 < h2) {
                    return -1;
                }

                return 0;
            } else {
                // The coarsest differing field decides. For example, two dates a month apart at
                // the same hour return the month comparison.
                if (y2 != y1) {
                    return compareDate(date1, date2, "yyyy");
                } else if (m2 != m1) {
                    return compareDate(date1, date2, "m");
                } else {
                    return compareDate(date1, date2, "d");
                }

            }
        } else if (part.equalsIgnoreCase("n")) {
            Calendar calendar = getCalendar(date1);
            int y1 = calendar.get(Calendar.YEAR);
            int m1 = calendar.get(Calendar.MONTH);
            int d1 = calendar.get(Calendar.DATE);
            int h1 = calendar.get(Calendar.HOUR_OF_DAY);
            int n1 = calendar.get(Calendar.MINUTE);

            calendar.setTime(date2);
            int y2 = calendar.get(Calendar.YEAR);
            int m2 = calendar.get(Calendar.MONTH);
            int d2 = calendar.get(Calendar.DATE);
            int h2 = calendar.get(Calendar.HOUR_OF_DAY);
            int n2 = calendar.get(Calendar.MINUTE);

            if (y2 == y1 && m2 == m1 && d2 == d1 && h2 == h1) {
                if (n1 > n2) {
                    return 1;
                }
                if (n1 < n2) {
                    return -1;
                }

                return 0;
            } else {

                if (y2 != y1) {
                    return compareDate(date1, date2, "yyyy");
                } else if (m2 != m1) {
                    return compareDate(date1, date2, "m");
                } else if (d2 != d1) {
                    return compareDate(date1, date2, "d");
                } else {
                    return compareDate(date1, date2, "h");
                }

            }
        } else if (part.equalsIgnoreCase("s")) {
            Calendar calendar = getCalendar(date1);
            int y1 = calendar.get(Calendar.YEAR);
            int m1 = calendar.get(Calendar.MONTH);
            int d1 = calendar.get(Calendar.DATE);
            int h1 = calendar.get(Calendar.HOUR_OF_DAY);
            int n1 = calendar.get(Calendar.MINUTE);
            int s1 = calendar.get(Calendar.SECOND);

            calendar.setTime(date2);
            int y2 = calendar.get(Calendar.YEAR);
            int m2 = calendar.get(Calendar.MONTH);
            int d2 = calendar.get(Calendar.DATE);
            int h2 = calendar.get(Calendar.HOUR_OF_DAY);
            int n2 = calendar.get(Calendar.MINUTE);
            int s2 = calendar.get(Calendar.SECOND);

            if (y2 == y1 && m2 == m1 && d2 == d1 && h2 == h1 && n2 == n1) {
                if (s1 > s2) {
                    return 1;
                }
                if (s1 < s2) {
                    return -1;
                }

                return 0;
            } else {

                if (y2 != y1) {
                    return compareDate(date1, date2, "yyyy");
                } else if (m2 != m1) {
                    return compareDate(date1, date2, "m");
                } else if (d2 != d1) {
                    return compareDate(date1, date2, "d");
                } else if (h2 != h1) {
                    return compareDate(date1, date2, "h");
                } else {
                    return compareDate(date1, date2, "n");
                }
            }
        }
        // Any other part, such as q, w or ww, is rejected here.
        throw new IllegalDateArgumentException(part);
    }

    /**
     * This function returns the number of working days (Monday through Friday) between two dates.
     */
    private static long getWorkingDaysDiff(Date d1, Date d2) {
        // Orders the dates so d1 is the earlier one and negates the result at the end if they were
        // swapped; both calendars use the JVM default zone. Each date is moved back to the Monday
        // of its week and keeps its offset (Monday 0 to Friday 4). The Monday-to-Monday day count,
        // minus two per week, plus the offset difference gives the weekday count. Wednesday to the
        // following Tuesday at the same time of day has offsets 2 and 1 and Mondays 7 days and 1
        // week apart: 7 - 2 + 1 - 2 = 4.
        boolean bSwitched = false;
        if (d1.after(d2)) {
            Date tempDate = d1;
            d1 = d2;
            d2 = tempDate;
            bSwitched = true;
        }
        long workingdaysdiff = 0L;
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setFirstDayOfWeek(Calendar.SUNDAY);
        c2.setFirstDayOfWeek(Calendar.SUNDAY);
        c1.setTime(d1);
        c2.setTime(d2);
        int dw1 = c1.get(Calendar.DAY_OF_WEEK);
        int dw2 = c2.get(Calendar.DAY_OF_WEEK);
        int offset1, offset2;

        // A Saturday or Sunday end counts like the Friday before it, so a span starting on a
        // weekend begins counting at the next Monday: Saturday to the following Monday at the same
        // time of day gives 1.
        if (dw1 == Calendar.SATURDAY) // Saturday
        {
            dw1 = Calendar.FRIDAY;
            c1.add(Calendar.DATE, -1);
        } else if (dw1 == Calendar.SUNDAY) // Sunday
        {
            dw1 = Calendar.FRIDAY;
            c1.add(Calendar.DATE, -2);
        }
        if (dw2 == Calendar.SATURDAY) // Saturday
        {
            dw2 = Calendar.FRIDAY;
            c2.add(Calendar.DATE, -1);
        } else if (dw2 == Calendar.SUNDAY) // Sunday
        {
            dw2 = Calendar.FRIDAY;
            c2.add(Calendar.DATE, -2);
        }

        offset1 = dw1 - 2;
        offset2 = dw2 - 2;
        c1.add(Calendar.DATE, -offset1);
        c2.add(Calendar.DATE, -offset2);
        // The day and week counts between the two Mondays come from getDateDiff, so they are
        // truncated whole units and include its DST adjustment.
        long weeksdiff = getDateDiff("ww", c1.getTime(), c2.getTime());
        long daysdiff = getDateDiff("d", c1.getTime(), c2.getTime());
        workingdaysdiff = daysdiff - (2l * weeksdiff);
        workingdaysdiff = workingdaysdiff + offset2 - offset1;
        if (bSwitched) {
            workingdaysdiff *= -1;
        }
        return workingdaysdiff;
    }

    /**
     * Equal dates return 0 before the part is even checked, so an unknown part only throws for
     * distinct dates. The gap is positive when date2 is later and is cut down by truncating
     * divisions: 47 h 59 min counts as 1 day. The DST shift for day-based parts lets a span across
     * a DST change still count as whole days. Month-based parts use MonthDiff, and "y" is counted
     * in days.
     */
    public static long getDateDiff(String datepart, Date date1, Date date2) throws IllegalDateArgumentException {
        if (date1.equals(date2)) {
            return 0;
        }

        long l1 = date1.getTime();
        long l2 = date2.getTime();

        // seconds, minutes and hours are measured without the DST offset
        if (!datepart.equalsIgnoreCase("s") && !datepart.equalsIgnoreCase("n") && !datepart.equalsIgnoreCase("h")) {
            TimeZone zone = FusionContext.getCurrent().getTimezone();
            if (zone == null) {
                zone = TimeZone.getDefault(); // j.u.TimeZone
            }
            GregorianCalendar g = new GregorianCalendar(zone);
            g.setTime(date1);
            l1 += g.get(Calendar.DST_OFFSET);
            g.setTime(date2);
            l2 += g.get(Calendar.DST_OFFSET);
        }
        long secsbetween, minsbetween, hoursbetween, daysbetween, weeksbetween;
        long monthsbetween = 0, yearsbetween = 0;
        long quartersbetween = 0;

        // Each unit divides the previous one with truncation toward zero, so -90 s gives -1 minute
        // and 0 hours.
        secsbetween = (l2 - l1) / 1000;
        minsbetween = secsbetween / 60;
        hoursbetween = minsbetween / 60;
        daysbetween = hoursbetween / 24;
        weeksbetween = daysbetween / 7;
        // Years and quarters come from whole months: 14 months give 1 year and 4 quarters.
        if (datepart.equalsIgnoreCase("yyyy") || datepart.equalsIgnoreCase("m") || datepart.equalsIgnoreCase("q")) {
            monthsbetween = MonthDiff(date1, date2);
            yearsbetween = monthsbetween / 12;
            quartersbetween = monthsbetween / 3;
        }

        if (datepart.equalsIgnoreCase("s")) {
            return secsbetween;
        } else if (datepart.equalsIgnoreCase("n")) {
            return minsbetween;
        } else if (datepart.equalsIgnoreCase("h")) {
            return hoursbetween;
        } else if (datepart.equalsIgnoreCase("d") || datepart.equalsIgnoreCase("y")) {
            return daysbetween;
        } else if (datepart.equalsIgnoreCase("ww")) {
            return weeksbetween;
        } else if (datepart.equalsIgnoreCase("w")) {
            // Working days are computed again from the original dates, not from the DST-shifted
            // millisecond values.
            return getWorkingDaysDiff(date1, date2);
        } else if (datepart.equalsIgnoreCase("yyyy")) {
            return yearsbetween;
        } else if (datepart.equalsIgnoreCase("m")) {
            return monthsbetween;
        } else if (datepart.equalsIgnoreCase("q")) {

            return quartersbetween;
        } else {
            throw new IllegalDateArgumentException(datepart);
        }
    }

    // Calculates no of months between 2 dates
    private static long MonthDiff(Date date1, Date date2) {
        // Counts whole calendar months from the earlier date to the later one and negates the
        // count if the arguments came in reverse order. Fields are read in the request zone when
        // one is set and in the JVM default otherwise. Whole years are counted, less one when the
        // later month comes earlier in the year, then the month gap modulo twelve is added.
        // November to February two years later gives 12 + (12 + 1 - 10) = 15.
        boolean bSwitched = false;
        if (date1.after(date2)) {
            Date tempDate = date1;
            date1 = date2;
            date2 = tempDate;
            bSwitched = true;
        }

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        FusionContext fContext = FusionContext.getCurrent();
        TimeZone tz = null;
        if (fContext != null) {
            tz = fContext.getTimezone();
            if (tz != null) {
                cal1.setTimeZone(tz);
                cal2.setTimeZone(tz);
            }
        }
        cal1.setTime(date1);
        cal2.setTime(date2);

        long lMonthDiff = 0;
        long lYearDiff = cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR);

        int year2 = cal2.get(Calendar.YEAR);
        int month1 = cal1.get(Calendar.MONTH);
        int month2 = cal2.get(Calendar.MONTH);
        int day1 = cal1.get(Calendar.DATE);
        int day2 = cal2.get(Calendar.DATE);

        if (lYearDiff > 0) {
            if (month1 > month2) {
                lYearDiff--;
            }
            lMonthDiff += (lYearDiff * 12);
        }

        if (month1 > month2) {
            lMonthDiff += (12 + month2 - month1);
        } else {
            lMonthDiff += (month2 - month1);
        }

        // A larger day-of-month on the start date means the last month is incomplete, unless the
        // end date is the last day of its month. So a 31st to the last day of a following 28-day
        // month counts as 1, while the 15th to the 10th two months later also counts as 1.
        if (day1 > day2 && !isDateEndOfMonth(cal2)) {
            lMonthDiff--;
        }
        // On the same day-of-month the time of day decides. cal3 puts date1's clock time on
        // date2's day, and if that lies after date2 the last month is not yet complete: 10:00 on
        // the 15th to 09:00 on the 15th a month later gives 0. The lMonthDiff > 0 check keeps the
        // count from going negative.
        if (day1 == day2) {
            Calendar cal3 = new GregorianCalendar(year2, month2, day2, cal1.get(Calendar.HOUR_OF_DAY),
                    cal1.get(Calendar.MINUTE), cal1.get(Calendar.SECOND));
            if (tz != null) {
                cal3.setTimeZone(tz);
            }
            if (cal3.getTime().compareTo(cal2.getTime()) > 0 && lMonthDiff > 0) {
                lMonthDiff--;
            }
        }
        return (bSwitched ? -lMonthDiff : lMonthDiff);
    }

    /**
     * This function is to find the date is last date of month or not
     */
    private static boolean isDateEndOfMonth(Calendar cal) {
        // getActualMaximum takes the month and leap year into account, so a 29th in a leap-year
        // February counts as month end.
        int x = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (cal.get(Calendar.DAY_OF_MONTH) == x) {
            return true;
        }
        return false;
    }

    /**
     * This function traverses through a date/time, time or date mask and encloses non-standard characters in single
     * quotes as required by the SimpleDateFormat object.
     */
    public static String getEscapedMask(String allowedChars, String mask) {
        // bOpenQuote tracks whether the output is inside a quoted literal, and openInMask whether
        // the mask itself opened that quote. A quote opened by the mask copies everything verbatim
        // until the mask's closing quote. A quote this method opens for a run of disallowed
        // characters closes as soon as the next character is allowed, and a lone disallowed
        // character is quoted by itself. With ALLOWED_DATE_TIME, "h#@m" becomes "h'#@'m" and
        // "yyyy.mm" becomes "yyyy'.'mm". An empty mask yields an empty string.
        StringBuilder newMaskSb = new StringBuilder();
        char c;
        boolean bOpenQuote = false;
        boolean openInMask = false;
        for (int x = 0; x < mask.length(); x++) {
            c = mask.charAt(x);
            if (!bOpenQuote) {
                if (c == '\'') {
                    newMaskSb.append(c);
                    bOpenQuote = true;
                    openInMask = true;
                } else if (allowedChars.indexOf(c) < 0) {
                    if ((x + 1 < mask.length()) && allowedChars.indexOf(mask.charAt(x + 1)) < 0) {
                        newMaskSb.append('\'');
                        newMaskSb.append(c);
                        bOpenQuote = true;
                    } else {
                        newMaskSb.append('\'');
                        newMaskSb.append(c);
                        newMaskSb.append('\'');
                    }
                } else {
                    newMaskSb.append(c);
                }
            } else {
                newMaskSb.append(c);
                if (c == '\'') {
                    bOpenQuote = false;
                    openInMask = false;
                } else if ((x + 1 < mask.length()) && allowedChars.indexOf(mask.charAt(x + 1)) >= 0 && !openInMask) {
                    newMaskSb.append('\'');
                    bOpenQuote = false;
                }
            }
        }
        // A quote still open at the end, whether the mask's own or a generated one, is closed so
        // the pattern stays balanced.
        if (bOpenQuote) {
            newMaskSb.append('\'');
        }

        return newMaskSb.toString();
    }

    /**
     * Builds a SimpleDateFormat for a CF date/time mask. The locale supplies the format symbols; a single 't' in the
     * mask selects the one-letter AM/PM markers.
     */
    public static SimpleDateFormat getCFDateTimeFormat(String mask, Locale locale, String allowedChars) {
        // Escaping runs first so that the letter remapping, which skips quoted text, leaves
        // literal characters alone. The t test looks at the lowercased escaped mask, and without
        // it the locale's own AM/PM strings apply. The formatter takes the thread's shared
        // calendar, so it formats in the request zone unless the caller sets another zone.
        mask = getEscapedMask(allowedChars, mask);
        String maskLcase = mask.toLowerCase();
        SimpleDateFormat sdf = null;
        if (maskLcase.indexOf('t') > -1 && maskLcase.indexOf("tt") == -1) {
            DateFormatSymbols dfs = new DateFormatSymbols(locale);
            dfs.setAmPmStrings(AMPM);
            sdf = new SimpleDateFormat(replaceCharsOnDateTimeMask(mask), dfs);
        } else {
            sdf = new SimpleDateFormat(replaceCharsOnDateTimeMask(mask), locale);
        }
        sdf.setCalendar(getDefaultCalendar());
        return sdf;
    }

    /**
     * Turns each unquoted run of three d's, in either case, into EEE, the SimpleDateFormat letters
     * for the weekday name. Matching reads the lowercased original while writing to a copy, so
     * overlapping windows work: "dddd" becomes "EEEE" because positions 0-2 and then 1-3 both
     * match. The loop stops two short of the end so the three-character window fits, and masks
     * shorter than three characters pass through unchanged.
     */
    public static String replace_ddd(String mask) {
        String maskLcase = mask.toLowerCase();
        int len = mask.length();
        StringBuilder newMaskSb = new StringBuilder(mask);
        char c;
        boolean withinQuote = false;
        for(int i=0; i<len-2; i++) {
            c = maskLcase.charAt(i);
            if(c == '\'') {
                if(withinQuote) {
                    withinQuote = false;
                } else {
                    withinQuote = true;
                }
            } else {
                if(!withinQuote &&
                        maskLcase.charAt(i)   == 'd' &&
                        maskLcase.charAt(i+1) == 'd' &&
                        maskLcase.charAt(i+2) == 'd') {
                    newMaskSb.setCharAt(i,'E');
                    newMaskSb.setCharAt(i+1,'E');
                    newMaskSb.setCharAt(i+2,'E');
                }
            }
        }
        return newMaskSb.toString();
    }

    /**
     * The time pass runs with maintainOldBehaviour false so capital M is left for the month. Both
     * passes read the original mask and write the same buffer, so lowercase m ends up as month M
     * and minutes must be written as n. Example: "mm/dd/yyyy hh:nn tt" becomes "MM/dd/yyyy hh:mm
     * aa".
     */
    public static String replaceCharsOnDateTimeMask(String mask) {
        char buff[] = mask.toCharArray();
        replaceCharsOnTimeMask(mask, buff, false);
        replaceCharsOnDateMask(mask, buff);
        return DateUtils.createMask(buff);
    }

    /**
     * Only the date letters are remapped; n, l and t are left as they are.
     */
    public static String replaceCharsOnDateMask(String mask) {
        char buff[] = mask.toCharArray();
        replaceCharsOnDateMask(mask, buff);
        return DateUtils.createMask(buff);
    }

    /**
     * With maintainOldBehaviour true, capital M means minutes here: "hh:MM:ss tt" becomes
     * "hh:mm:ss aa". Lowercase m is left as SimpleDateFormat minutes.
     */
    public static String replaceCharsOnTimeMask(String mask) {
        char buff[] = mask.toCharArray();
        replaceCharsOnTimeMask(mask, buff, true);
        return DateUtils.createMask(buff);
    }

    // TODO Revisit usage of the flag
    private static boolean treatCapitalDAsDayOfMonth = Boolean.getBoolean("coldfusion.datemask.useDasdayofmonth");

    /**
     * Outside quotes, m and M become month M, g becomes era G, Y becomes calendar year y, and e
     * and f become E and F. Capital D becomes day-of-month d only when treatCapitalDAsDayOfMonth
     * is true; that flag is read once from a system property through Boolean.getBoolean. Otherwise
     * D stays SimpleDateFormat's day-of-year. The quote test comes first, so quote characters
     * themselves are never rewritten.
     */
    private static void replaceCharsOnDateMask(String mask, char[] buff){
        // replace characters
        boolean withinQuote = false;
        char c;
        for (int i = 0; i < buff.length; i++) {
            c = mask.charAt(i);
            if (c == '\'') {
                withinQuote = !withinQuote;
            }
            if (!withinQuote) {
                if (c == 'M' || c == 'm') { // month is 'M' in SimpleDateFormat
                    buff[i] = 'M';
                } else if (c == 'D' && treatCapitalDAsDayOfMonth) {
                    // XXX need to revisit the whole thing here.. as these don't look relevant anymore
                    buff[i] = 'd';
                } else if (c == 'g') {
                    buff[i] = 'G';
                } else if (c == 'Y') {
                    // XXX need to revisit the whole thing here.. as these don't look relevant anymore
                    buff[i] = 'y';
                } else if (c == 'e') {
                    buff[i] = 'E';
                } else if (c == 'f') {
                    buff[i] = 'F';
                }
            }
        }
    }

    /**
     * Outside quotes, n and N become minutes m, S becomes seconds s, l and L become milliseconds
     * S, t and T become the AM/PM marker a, and e, f and g become E, F and G. The capital-M test
     * groups as (flag && M) || n || N, so n and N are converted even with the flag off.
     */
    private static void replaceCharsOnTimeMask(String mask, char buff[], boolean maintainOldBehaviour) {
        // replace characters
        boolean withinQuote = false;
        char c;
        for (int i = 0; i < buff.length; i++) {
            c = mask.charAt(i);
            if (c == '\'') {
                withinQuote = !withinQuote;
            }
            if (!withinQuote) {
                if (maintainOldBehaviour && c == 'M' || c == 'n' || c == 'N') {
                    buff[i] = 'm';
                } else if (c == 'S') {
                    buff[i] = 's';
                } else if (c == 'L' || c == 'l') {
                    buff[i] = 'S';
                } else if (c == 't' || c == 'T') {
                    buff[i] = 'a';
                } else if (c == 'e') {
                    buff[i] = 'E';
                } else if (c == 'f') {
                    buff[i] = 'F';
                } else if (c == 'g') {
                    buff[i] = 'G';
                }
            }
        }
    }

    /**
     * Final step shared by the three public remappers: runs of ddd become EEE.
     */
    private static String createMask(char buff[]) {
        String newMask = new String(buff, 0, buff.length);
        newMask = replace_ddd(newMask);
        return newMask;
    }

    /**
     * 1900 gives false, 2000 gives true and 1500 gives true; getWeekOfYear's year-end rules depend
     * on this result.
     */
    public static boolean isLeapYear(int year) {
        boolean isLeap = (year % 4 == 0);
        // the Gregorian century rule applies from 1582 on
        if (isLeap && year >= 1582 && year % 400 != 0 && ((year % 100) == 0)) {
            isLeap = false;
        }
        return isLeap;
    }

    /**
     * Only Date instances count; strings are not parsed, unlike isDate.
     */
    public static boolean isDateObject(Object object) {
        return object instanceof Date;
    }

    /**
     * Strings are trimmed and tried with _parseDateTime, which returns null instead of throwing.
     * Numbers, null and other types give false.
     */
    public static boolean isDate(Object o) {

        if (o instanceof Date) {
            return true;
        } else if (o instanceof String) {
            Date date = DateUtils._parseDateTime(((String) o).trim());
            return date != null;
        }
        return false;
    }

    /**
     * A parse failure surfaces as IllegalDateArgumentException from parseDateTime. The parsed
     * value is cast to OleDateTime before Cast._double converts it.
     */
    public static double getNumericDate(String date) {
        return Cast._double((OleDateTime) parseDateTime(date));
    }

    /**
     *
     * @param date
     *            must adhere to a valid date/time mask of the default locale
     * @return date
     */
    public static Date parseDateTime(String date) {
        // The trimmed text is parsed, but the exception reports the text as given.
        Date d = _parseDateTime(date.trim());
        if (d == null) {
            throw new IllegalDateArgumentException(date);
        }
        return d;
    }

    /**
     *
     * Please note: _parseDateTime is the core API to parseDateTime. The above
     * api "convert" the null return value to the IllegalDateArgumentException
     *
     * The below api is internal and is used by other api which wants to proceed
     * if null return value is natural outcome
     *
     * @param date
     *            must adhere to a valid date/time mask of either 'en' locale or
     *            the VM return value otherwise null
     */
    public static Date _parseDateTime(String date) {
        // CFDateTimeParser is tried first. Only when it fails and the JVM default language is not
        // English is the default-locale CFLocale parser tried, and its RuntimeWrapper failure is
        // caught so the caller still gets null. The method trims its own input, so callers need
        // not.
        Date d = CFDateTimeParser.parseDateTime(date.trim());
        /*
         * Always go to default java locale if we are unable to parse in 'en'
         */
        if (d == null && !IS_ENGLISH_DEFAULT_LOCALE) {
            try {
                return parseDateTime(date, Locale.getDefault());
            } catch (RuntimeWrapper wrapper) {
                return d;
            }
        }
        return d;
    }

    /**
     * An empty or "STANDARD" style uses the standard parse. "POP" parses a mail-style date through
     * the mail spool service and returns the same instant as a UTCOleDateTime; a null from that
     * service ends in IllegalDateArgumentException. Any other style is treated as a CF mask: it is
     * escaped, remapped to a SimpleDateFormat pattern and parsed with the JVM default locale and
     * zone. A mismatched date reports IllegalDateArgumentException, and a pattern SimpleDateFormat
     * rejects reports IllegalDateFormatException with the trimmed style.
     */
    public static Date parseDateTime(String date, String style) {
        style = style.trim();
        if (style.equals("") || style.equalsIgnoreCase("STANDARD")) {
            return parseDateTime(date);
        } else {
            date = date.trim();
            String styleOrig = style;
            try {
                if (styleOrig.equalsIgnoreCase("POP")) {
                    Date d = ServiceFactory.getMailSpoolService().getMailDateFormat(date);
                    if (d != null) {
                        return DateUtils.convertDate("local2utc", d);
                    }
                } else {

                    // Here we parse the date mask tokens like CF with some
                    // additional caveats..

                    style = getEscapedMask(ALLOWED_DATE_TIME, style);
                    String styleLcase = style.toLowerCase();
                    DateFormat dateFormat;

                    // a single 't' selects the one-letter AM/PM markers
                    if (styleLcase.indexOf('t') > -1 && styleLcase.indexOf("tt") == -1) {
                        DateFormatSymbols dfs = new DateFormatSymbols();
                        dfs.setAmPmStrings(AMPM);
                        dateFormat = new SimpleDateFormat(replaceCharsOnDateTimeMask(style), dfs);
                    } else {
                        dateFormat = new SimpleDateFormat(replaceCharsOnDateTimeMask(style));
                    }
                    // SimpleDateFormat.parse throws ParseException on failure instead of returning
                    // null. It is lenient by default, so out-of-range fields roll over.
                    Date d = dateFormat.parse(date);
                    if (d != null) {
                        return d;
                    }
                    // -- Throw exception here, cause either date or style is
                    // invalid
                }
                throw new IllegalDateArgumentException(date);
            } catch (ParseException e) {
                // This is the case when either date or style is mismatching.
                throw new IllegalDateArgumentException(date);
            } catch (IllegalArgumentException e) {

                throw new IllegalDateFormatException(styleOrig);
            }
        }
    }

    /**
     * A null locale means the server's default CF locale. Checked parse and locale-manager
     * exceptions are wrapped in RuntimeWrapper, which _parseDateTime catches to return null.
     */
    public static OleDateTime parseDateTime(String date, Locale locale) {
        try {
            CFLocaleMgr cfLocaleMgr = CFLocaleMgr.getMgr();
            if(locale == null) {
                locale = cfLocaleMgr.getDefaultCFLocale().GetJavaLocaleObj();
            }
            CFLocale cflocale = cfLocaleMgr.getCFLocale(locale);
            return cflocale.ParseDateTime(date);
        } catch (CFLocaleBase.InvalidDateTimeException | CFLocaleMgrException e) {
            throw new RuntimeWrapper(e);
        }
    }


    /**
     * Returns text representation of date
     *
     * @param date
     *            - date
     * @param cflocale
     *            - CFLocale
     * @return date in default format
     */
    public static String formatDate(Object date, CFLocale cflocale) {

        // Date values are formatted directly, and numeric values, including numeric strings, are
        // cast to a date first. Other strings are parsed with the same locale, and a blank one
        // yields "". Any failure, including those thrown inside the try, is reported as
        // CFLocaleDateFormatException carrying the value's string form.
        if (date == null) {
            return "";
        }
        try {
            if (date instanceof Date) {
                return cflocale.FormatDate((Date) date);
            }

            boolean isNumeric = CFPage.IsNumeric(date);
            if (date instanceof String && !isNumeric) {
                if (((String) date).trim().length() == 0) {
                    return "";
                }
                return cflocale.FormatDate(cflocale.ParseDateTime((String) date));
            }
            if (!isNumeric) {
                throw new CFLocaleDateFormatException(Cast._String(date));
            }

            return cflocale.FormatDate(Cast._Date(date));
        } catch (Exception e) {
            throw new CFLocaleDateFormatException(Cast._String(date));
        }
    }

    /**
     * Returns text representation of date in specified format
     *
     * @param date
     *            - date
     * @param cflocale
     *            - CFLocale
     * @param mask
     *            - mask
     * @return formatted date
     */
    public static String formatDate(Object date, CFLocale cflocale, String mask) {
        // Like the mask-less formatDate, but a string the locale cannot parse gets a second try
        // through Cast._Date. If that fails too, the original parse exception is rethrown and then
        // wrapped. InvalidTimezoneException is rethrown as it is rather than turned into a format
        // error.
        if (date == null) {
            return "";
        }
        try {
            if (date instanceof Date) {
                return cflocale.FormatDate((Date) date, mask);
            }

            boolean isNumeric = CFPage.IsNumeric(date);
            if (date instanceof String && !isNumeric) {
                if (((String) date).trim().length() == 0) {
                    return "";
                }
                Date parseDateTime = null;
                try {
                    parseDateTime = cflocale.ParseDateTime((String) date);
                } catch (CFLocaleBase.InvalidDateTimeException e) {
                    // fall back to a plain date cast of the value
                    try {
                        parseDateTime = Cast._Date(date);
                    } catch (Cast.DateConversionException dateconvex) {
                        throw e; // rethrow the original parse exception
                    }
                }
                return cflocale.FormatDate(parseDateTime, mask);
            }

            if (!isNumeric) {
                throw new CFLocaleDateFormatException(Cast._String(date));
            }

            return cflocale.FormatDate(Cast._Date(date), mask);
        } catch(CFLocaleBase.InvalidTimezoneException e) {
            throw e;
        } catch (Exception e) {
            throw new CFLocaleDateFormatException(Cast._String(date));
        }
    }

    /**
     * Returns text representation of date and time in specified format
     *
     * @param date
     *            - date
     * @param mask
     *            - mask
     * @param cflocale
     *            - CFLocale
     * @param timezone
     *            - time zone id, or null
     * @return string
     */
    public static String formatDateTime(Date date, String mask, CFLocale cflocale, String timezone) {

        // A null timezone means no explicit zone, while a blank id or one TimeZone does not
        // recognise throws InvalidTimezoneException. Unrecognised ids are caught by comparing the
        // returned id with the argument, ignoring case. The named masks short, medium, long and
        // full use the locale's DateFormat styles and "iso" uses a fixed offset pattern; any other
        // mask goes through getCFDateTimeFormat.
        Locale locale = cflocale.GetJavaLocaleObj();
        TimeZone tz = null;
        if (timezone != null) {
            if (timezone.trim().equals("")) {
                throw new CFLocaleBase.InvalidTimezoneException(timezone);
            }
            tz = TimeZone.getTimeZone(timezone);// returns "GMT" for an unknown id
            if (!tz.getID().equalsIgnoreCase(timezone)) {
                throw new CFLocaleBase.InvalidTimezoneException(timezone);
            }

        }
        // Named masks match only exactly after lowercasing; there is no trimming.
        String maskLcase = mask.toLowerCase();
        DateFormat dateFormat = null;
        if (maskLcase.equals("short")) {
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
        }
        if (maskLcase.equals("medium")) {
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
        }
        if (maskLcase.equals("long")) {
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);
        }
        if (maskLcase.equals("full")) {
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);
        }

        // ColdFusion prints out w3c date format for iso option
        if (maskLcase.equals("iso")) {
            // XXX writes the offset as +hh:mm, or Z for a zero offset.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", locale);
        }

        if (dateFormat != null) {
            // For the named and iso formats, a UTCOleDateTime is always shown in UTC, ahead of any
            // timezone argument. Otherwise the argument applies first, then the request zone, then
            // the formatter's JVM default zone.
            if (date instanceof UTCOleDateTime) {
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            } else {
                if (tz == null) {
                    FusionContext fContext = FusionContext.getCurrent();
                    TimeZone appCfcTz = null;
                    if (fContext != null) {
                        appCfcTz = fContext.getTimezone();
                        if (appCfcTz != null) {
                            dateFormat.setTimeZone(appCfcTz);
                        }
                    }

                } else {
                    if (tz != null) {
                        dateFormat.setTimeZone(tz);
                    }
                }
            }
            return dateFormat.format(date);
        } else {
            SimpleDateFormat formatter = DateUtils.getCFDateTimeFormat(mask, locale, ALLOWED_DATE_TIME);
            // For custom masks an explicit timezone wins even over a UTCOleDateTime, then UTC
            // applies for such values. Otherwise the formatter keeps the zone of the thread
            // calendar that getCFDateTimeFormat installed.
            if (tz != null) {
                formatter.setTimeZone(tz);
            } else {
                if (date instanceof UTCOleDateTime) {
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
            }
            return formatter.format(date);
        }
    }

    /**
     * Returns text representation of time
     *
     * @param date
     *            - date
     * @param cflocale
     *            - CFLocale
     * @return string
     */
    public static String formatTime(Object date, CFLocale cflocale) {

        // Same dispatch as formatDate with time output, except that a blank string is not turned
        // into "" and goes to the locale parser. Every failure becomes
        // CFLocaleTimeFormatException.
        if (date == null) {
            return "";
        }
        try {
            if (date instanceof Date) {
                return cflocale.FormatTime((Date) date);
            }

            boolean isNumeric = CFPage.IsNumeric(date);
            if (date instanceof String && !isNumeric) {
                return cflocale.FormatTime(cflocale.ParseDateTime((String) date));
            }
            if (!isNumeric) {
                throw new CFLocaleTimeFormatException(date.toString());
            }

            return cflocale.FormatTime(Cast._Date(date));
        } catch (Exception e) {
            throw new CFLocaleTimeFormatException(Cast._String(date));
        }
    }

    /**
     * Returns text representation of time as per specified format
     *
     * @param date
     *            - date
     * @param cflocale
     *            - CFLocale
     * @return string
     */
    public static String formatTime(Object date, String mask, CFLocale cflocale) {
        // Masked variant of formatTime with the same dispatch and error wrapping, and no
        // Cast._Date fallback for unparsable strings.
        if (date == null) {
            return "";
        }
        try {
            if (date instanceof Date) {
                return cflocale.FormatTime((Date) date, mask);
            }

            boolean isNumeric = CFPage.IsNumeric(date);
            if (date instanceof String && !isNumeric) {
                return cflocale.FormatTime(cflocale.ParseDateTime((String) date), mask);
            }

            if (!isNumeric) {
                throw new CFLocaleTimeFormatException(Cast._String(date));
            }
            return cflocale.FormatTime(Cast._Date(date), mask);
        } catch (Exception e) {
            throw new CFLocaleTimeFormatException(Cast._String(date));
        }
    }

    /**
     * @return : struct containing total offset,hour offset and minute offset of local time zone from UTC. It also
     *         returns whether or not DST is on and name of timezone
     */
    public static Map getTimeZoneInfo() {
        // Reports offsets for the current moment.
        Date date = new Date();
        return getTimeZoneInfo(date);
    }

    /**
     * Uses the thread calendar in the request zone. The offset is the zone offset plus the DST
     * offset in seconds, negated, so zones ahead of UTC give negative values. The hour and minute
     * parts are truncated and share that sign: UTC+05:30 without DST gives a total of -19800, hour
     * -5 and minute -30. isDSTon is "YES" only when a positive DST offset is in effect at the
     * given date.
     */
    public static Map getTimeZoneInfo(Date date) {
        java.util.Calendar c = getCalendar();
        c.clear();
        c.setTime(date);
        int sec = ((c.get(Calendar.ZONE_OFFSET)) / 1000) + ((c.get(Calendar.DST_OFFSET)) / 1000);
        sec *= -1;
        int total_min = sec / 60;
        int hour = ((sec / 60) / 60);
        int min = total_min % 60;
        String dst_on = "NO";
        if ((c.get(Calendar.DST_OFFSET)) > 0) {
            dst_on = "YES";
        }

        Integer secOffset = new Integer(sec);
        Integer hourOffset = new Integer(hour);
        Integer minOffset = new Integer(min);

        Map map_tbl = new Struct();
        map_tbl.put("utcTotalOffset", secOffset);
        map_tbl.put("utcHourOffset", hourOffset);
        map_tbl.put("utcMinuteOffset", minOffset);
        map_tbl.put("isDSTon", dst_on);
        map_tbl.put("timezone", c.getTimeZone().getID());
        return (map_tbl);
    }

    /**
     * Searches the JVM's zone ids in order, ignoring case, and returns the id as the JVM spells
     * it, or null when none matches.
     */
    public static String isValidTimeZone(String tz) {
        for (String tzId : TimeZone.getAvailableIDs()) {
            if (tzId.equalsIgnoreCase(tz)) {
                return tzId;
            }
        }
        return null;
    }

    /**
     * Formats both parts with the server's default CF locale and joins them with a space. A null
     * argument formats as "", which leaves the space in place. Any failure is logged at debug
     * level and yields "".
     */
    public static String makeDateString(Date adate, Date atime) {
        String dateTimeStr = "";
        try {
            CFLocale cflocale = CFLocaleMgr.getMgr().getDefaultCFLocale();
            String timeStr = formatTime(atime, cflocale);
            String dateStr = formatDate(adate, cflocale);
            dateTimeStr = dateStr + " " + timeStr;
        } catch (Exception e) {
            CFLogs.SERVER_LOG.debug(e);
        }
        return (dateTimeStr);
    }

    /**
     * This is the API which will be used while creating date time values this api does not include microseconds
     */
    public static OleDateTime createDateTime(int year, int month, int day, int hour, int minute, int second,
            int millisecond) {
        // Month is 1-based, and two-digit years are widened by adjustYear. On the non-lenient
        // calendar an invalid field makes getTime throw. When the zone observes DST, the rejected
        // field is HOUR_OF_DAY and the hour is within 0..23, the value is treated as a
        // daylight-saving gap. InvalidDateDSTException then reports it with a {ts '...'} text
        // built from the raw, unpadded arguments. Other failures give InvalidDateException.
        Calendar calendar = getCalendar();
        calendar.clear();
        calendar.set(adjustYear(year), month - 1, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        Date date;
        try {
            date = calendar.getTime();
        } catch (IllegalArgumentException e) {
            if (calendar.getTimeZone().useDaylightTime() && "HOUR_OF_DAY".equals(e.getMessage()) && hour >= 0
                    && hour < 24) {
                StringBuilder buff = new StringBuilder();
                buff.append("{ts '").append(year).append('-').append(month).append('-');
                buff.append(day).append(' ').append(hour).append(':');
                buff.append(minute).append(':').append(second).append(':');
                buff.append(millisecond).append("'}");
                throw new InvalidDateDSTException(hour, buff.toString(), calendar.getTimeZone().getDisplayName(),
                        "createDateTime");
            }
            throw new InvalidDateException("createDateTime");
        }
        return new OleDateTime(date);
    }

    /**
     * Same as the seven-argument form without milliseconds: clear() leaves them at 0, and the DST
     * message omits the millisecond part.
     */
    public static OleDateTime createDateTime(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = getCalendar();
        calendar.clear();
        calendar.set(adjustYear(year), month - 1, day, hour, minute, second);
        Date date;
        try {
            date = calendar.getTime();
        } catch (IllegalArgumentException e) {
            if (calendar.getTimeZone().useDaylightTime() && "HOUR_OF_DAY".equals(e.getMessage()) && hour >= 0
                    && hour < 24) {
                StringBuilder buff = new StringBuilder();
                buff.append("{ts '").append(year).append('-').append(month).append('-');
                buff.append(day).append(' ').append(hour).append(':');
                buff.append(minute).append(':').append(second).append("'}");
                throw new InvalidDateDSTException(hour, buff.toString(), calendar.getTimeZone().getDisplayName(),
                        "createDateTime");
            }
            throw new InvalidDateException("createDateTime");
        }
        return new OleDateTime(date);
    }

    /**
     * Two-digit window: 0 to 29 map to 2000 to 2029 and 30 to 99 map to 1930 to 1999, while 100
     * and above pass unchanged. Any value below 100 is shifted, so -5 becomes 1995.
     */
    private static int adjustYear(int y) {
        if (y < 100) {
            y += (y < 30 ? 2000 : 1900);
        }
        return y;
    }

    /**
     * Time fields stay zero after clear(), so the result is midnight in the request zone. The
     * non-lenient calendar's exception message names the bad field. A day out of range, such as
     * day 30 of month 2, gives DateInvalidArgumentException, a month such as 13 gives
     * MonthInvalidArgumentException, and anything else gives InvalidDateException.
     */
    public static OleDateTime createDate(int y, int m, int d) {
        Calendar calendar = getCalendar();
        calendar.clear();
        calendar.set(adjustYear(y), m - 1, d);
        Date date = new Date(1L); // Dummy date
        try {
            date = calendar.getTime();
        } catch (Exception e) {
            // we got invalid day or month
            if (e.getMessage() != null && e.getMessage().startsWith("DAY")) {
                throw new DateInvalidArgumentException(m, d, y);
            } else if (e.getMessage() != null && e.getMessage().startsWith("MONTH")) {
                throw new MonthInvalidArgumentException(m, d, y);
            } else {
                throw new InvalidDateException("createDate");
            }
        }

        return new OleDateTime(date);
    }

    /**
     * Every call uses the same fixed calendar day given in the code, so only hour, minute and
     * second vary. getTime is not guarded here, so an out-of-range field such as hour 25 escapes
     * as the calendar's IllegalArgumentException.
     */
    public static OleDateTime createTime(int hour, int min, int sec) {
        Calendar calendar = getCalendar();
        calendar.clear();
        calendar.set(1899, 11, 30, hour, min, sec);
        return new OleDateTime(calendar.getTime());
    }

    /**
     * Read in the request zone, or in UTC for a UTCOleDateTime; the other getters below follow the
     * same rule.
     */
    public static int getYear(Date date) {
        Calendar calendar = getCalendar(date);
        return calendar.get(Calendar.YEAR);
    }

    // TODO Java's default tz is not considered for date

    public static Date setYear(Date date, int year) {
        // The year is checked on the non-lenient calendar, which throws when the date's day does
        // not exist in the new year, such as a leap day. It is then written through Date's
        // deprecated setter, which changes and returns the caller's own object.
        Calendar calendar = getCalendar(date);
        calendar.set(Calendar.YEAR, year);
        date.setYear(calendar.get(Calendar.YEAR) - 1900);
        return date;
    }

    public static int getQuarter(Date date) {
        Calendar calendar = getCalendar(date);
        // Months 0 to 2 give 1, 3 to 5 give 2, and so on.
        return 1 + (calendar.get(Calendar.MONTH) / 3);
    }

    public static int getMonth(Date date) {
        Calendar calendar = getCalendar(date);
        return 1 + calendar.get(Calendar.MONTH);
    }

    public static Date setMonth(Date date, int month) {
        // Month is 1-based. Date's deprecated setters work in the JVM default zone and normalise
        // overflow, so month 13 moves to January of the next year; the caller's object is changed
        // and returned.
        date.setMonth(month - 1);
        return date;
    }

    public static Date setDay(Date date, int day) {
        // Same in-place, normalising behaviour: day 0 becomes the last day of the previous month.
        date.setDate(day);
        return date;
    }

    public static int getDayOfMonth(Date date) {
        Calendar calendar = getCalendar(date);
        return calendar.get(Calendar.DATE);
    }

    public static int getHour(Date date) {
        Calendar calendar = getCalendar(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static Date setHour(Date date, int hour) {
        date.setHours(hour);
        return date;
    }

    public static int getMinute(Date date) {
        Calendar calendar = getCalendar(date);
        return calendar.get(Calendar.MINUTE);
    }

    public static Date setMinute(Date date, int minute) {
        date.setMinutes(minute);
        return date;
    }

    public static int getSecond(Date date) {
        Calendar calendar = getCalendar(date);
        return calendar.get(Calendar.SECOND);
    }

    public static Date setSecond(Date date, int second) {
        date.setSeconds(second);
        return date;
    }

    public static int getMillisecond(Date date) {
        Calendar calendar = getCalendar(date);
        return calendar.get(Calendar.MILLISECOND);
    }

    public static Date setMillisecond(Date date, int millisecond) {
        // Unlike the other setters, milliseconds go through the zoned non-lenient calendar, so a
        // value outside 0..999 throws instead of rolling over.
        Calendar calendar = getCalendar(date);
        calendar.set(Calendar.MILLISECOND, millisecond);
        date.setTime(calendar.getTimeInMillis());
        return date;
    }

    public static int getDayOfWeek(Date date) {
        Calendar calendar = getCalendar(date);
        // Sunday is 1 and Saturday is 7.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * "iso" gives Monday 1 through Sunday 7 via LocalDate, and "gregorian" gives Sunday 1 through
     * Saturday 7; both read fields in the JVM default zone. A null or any other mask falls back to
     * the request-zone calendar.
     */
    public static int getDayOfWeek(Date date, String mask) {
        Calendar calendar = null;
        if (mask != null) {
            calendar = Calendar.getInstance(Locale.US);
            if (mask.toLowerCase().equals("iso")) {
                calendar.setTime(date);
                LocalDate date1 = LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DATE));
                return date1.getDayOfWeek().getValue();
            } else if (mask.toLowerCase().equalsIgnoreCase("gregorian")) {
                GregorianCalendar gregorianCalendar = new GregorianCalendar(Locale.US);
                gregorianCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
                gregorianCalendar.setTime(date);
                return gregorianCalendar.get(Calendar.DAY_OF_WEEK);
            }
        }
        calendar = getCalendar(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Returns the day-of-year of the month's first day, for example 61 for March in a leap year
     * and 60 in a common year.
     */
    public static int getFirstDayOfMonth(Date date) {
        Calendar calendar = getCalendar(date);
        calendar.set(Calendar.DATE, 1);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static int getDayOfYear(Date date) {
        Calendar calendar = getCalendar(date);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Uses actual maxima, so February gives 28 or 29 and a year gives 365 or 366; the same holds
     * in getDaysInYear.
     */
    public static int getDaysInMonth(Date date) {
        Calendar calendar = getCalendar(date);
        return calendar.getActualMaximum(Calendar.DATE);
    }

    public static int getDaysInYear(Date date) {
        Calendar calendar = getCalendar(date);
        return calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
    }

    /**
     * The valid range is Calendar.SUNDAY to Calendar.SATURDAY, that is 1 to 7. After clear(), only
     * DAY_OF_WEEK is set, and the "dddd" mask renders that weekday's full name through the
     * requested CF locale.
     */
    public static String getDayOfWeekAsString(int dayofweek, String locale) {
        if (dayofweek < Calendar.SUNDAY || dayofweek > Calendar.SATURDAY) {
            throw new IllegalNumRangeException(dayofweek, Calendar.SUNDAY, Calendar.SATURDAY);
        } else {
            Calendar calendar = DateUtils.getCalendar();
            calendar.clear();
            calendar.set(Calendar.DAY_OF_WEEK, dayofweek);
            CFLocale cflocale = CFLocaleMgr.getMgr().getCFLocale(locale);
            return cflocale.FormatDate(calendar.getTime(), "dddd");
        }
    }

    /**
     * Same approach for month names: only MONTH is set, and "MMMM" renders the full name.
     */
    public static String getMonthAsString(int month, String locale) {
        if (month < 1 || month > 12) {
            throw new IllegalNumRangeException(month, 1, 12);
        } else {
            Calendar calendar = DateUtils.getCalendar();
            calendar.clear();
            calendar.set(Calendar.MONTH, month - 1);
            CFLocale cflocale = CFLocaleMgr.getMgr().getCFLocale(locale);
            return cflocale.FormatDate(calendar.getTime(), "MMMM");
        }
    }

    /**
     * Classifies a mask as "date", "time" or "datetime" by the letters it contains, ignoring case.
     * Null, empty, or a mask with none of the letters gives null, and the named styles give
     * "datetime". z and x are in both lists, so "z" alone is "datetime". Because m counts as a
     * date letter, "hh:mm" is "datetime" while "hh:nn" is "time". A single g is ignored; only gg
     * counts.
     */
    public static String getTypeFromMask(final String mask) {
        String type = null;
        if (mask != null && !mask.isEmpty()) {
            String lowerCaseMask = mask.toLowerCase().trim();
            if (lowerCaseMask.equals("short") || lowerCaseMask.equals("medium") || lowerCaseMask.equals("long")
                    || lowerCaseMask.equals("full")) {
                return "datetime";
            }
            if (lowerCaseMask.contains("d") || lowerCaseMask.contains("y") || lowerCaseMask.contains("m")
                    || lowerCaseMask.contains("e") || lowerCaseMask.contains("f") || lowerCaseMask.contains("k")
                    || lowerCaseMask.contains("w") || lowerCaseMask.contains("gg") || lowerCaseMask.contains("z")
                    || lowerCaseMask.contains("x")) {
                type = "date";
            }

            if (lowerCaseMask.contains("h") || lowerCaseMask.contains("n") || lowerCaseMask.contains("s")
                    || lowerCaseMask.contains("l") || lowerCaseMask.contains("t") || lowerCaseMask.contains("z")
                    || lowerCaseMask.contains("x")) {
                if ("date".equals(type)) {
                    type = "datetime";
                } else {
                    type = "time";
                }
            }
        }
        return type;
    }

    /**
     * A null conversion result means the mask could not be converted; the error reports the mask
     * as the caller gave it.
     */
    public static void validateDateFormatMask(String convertedMask, String origMask) {
        if (convertedMask == null) {
            throw new InvalidDateFormatMaskException(origMask);
        }
    }

    /**
     * Thrown by convertDate, with type holding the rejected conversion name; the constructors of
     * these nested exceptions are package-private.
     */
    public static class InvalidDateConversionTypeException extends ExpressionException {

        public String type;

        InvalidDateConversionTypeException(String type) {
            this.type = type;
        }
    }

    /**
     * name holds the API that failed, such as "createDate" or "createDateTime".
     */
    public static class InvalidDateException extends ExpressionException {

        public String name;

        InvalidDateException(String name) {
            this.name = name;
        }
    }

    /**
     * Thrown by validateDateFormatMask with the caller's original mask.
     */
    public static class InvalidDateFormatMaskException extends ExpressionException {

        public String mask;

        InvalidDateFormatMaskException(String mask) {
            this.mask = mask;
        }
    }

    /**
     * Thrown when an in-range hour is rejected in a DST-observing zone. time is the {ts} text,
     * timezone is the zone's display name, and hour is wrapped in single quotes, so 2 becomes
     * "'2'".
     */
    public static class InvalidDateDSTException extends ExpressionException {
    	private static final long serialVersionUID = 1L;
        public String time;
        public String timezone;
        public String hour;
        public String method;
        InvalidDateDSTException(int hour,String time, String timezone, String method) {
            this.time = time;
            this.timezone = timezone;
            this.method = method;
            this.hour = "'"+hour+"'";
        }
    }
}
