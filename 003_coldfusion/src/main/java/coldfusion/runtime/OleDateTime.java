/*
 * Represents ColdFusion date-time values as a java.util.Date that prints as {ts '...'}, and parses
 * free-form date strings into them. The static block builds DateRE trees, each pairing a regex
 * with one field code per capturing group. It joins them into two alternations, compiles these,
 * and sets up two SoftCaches whose fetch hooks call the three-argument parseCrazyDate. The
 * one-argument parsers look a string up in their cache and return a new OleDateTime copy. Parsing
 * reads each match group by its field code, then fills in or swaps year and day, applies a zone
 * offset and maps two-digit years.
 */
package coldfusion.runtime;

import coldfusion.util.FastHashtable;
import coldfusion.util.SoftCache;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class OleDateTime extends Date {

    // Cached patterns and tables
    private static Pattern patternStd;
    /**
     * patternPop and bigPopRE form the second parser. Each of its alternatives requires a time,
     * and only this tree contains the numeric zone offset field (code 15), as in +0300.
     */
    private static Pattern patternPop;
    /**
     * The fields array must stay aligned with the groups of patternStd, because parseCrazyDate
     * reads group i through fields[i - 1].
     */
    private static DateRE bigRE;
    private static DateRE bigPopRE;
    /**
     * Keys are lowercase three-letter month prefixes, matching how parseCrazyDate shortens month
     * words.
     */
    private static Map monthTable;
    private static SoftCache recentDates;
    private static SoftCache recentPopDates;
    /**
     * A shared calendar used only for leap-year tests.
     */
    private static GregorianCalendar defgc;

    // Static Constructors
    static
    {
        // Field codes read by parseCrazyDate are 1 year, 2 month, 3 weekday (ignored), 5 day, 9
        // am/pm, 10 hour, 12 minute, 13 second, 14 fraction of a second and 15 zone offset. Groups
        // coded 0 or -1 are skipped. The leading 0* sits outside the group, so "07" captures "7".
        DateRE maybeDayRE = new DateRE("0*([1-2][0-9]|3[0-1]|[1-9])", new int[] {
            5
        });
        DateRE yearAny = new DateRE("0*([0-9]{1,4})", new int[] {
            1
        });
        DateRE zoneOffset = new DateRE("([\\+|-][0-9]{4})", new int[] {
            15
        });
        DateRE zoneString = new DateRE("(.)*", new int[] {
            0
        });
        DateRE gmtSymbol = new DateRE("(gmt)", new int[] {
            0
        });
        // Accepts each month spelled in full or cut to any prefix of at least three letters, such
        // as "septem".
        DateRE monthWord = new DateRE("(january|januar|janua|janu|jan|february|februar|februa|febru|febr|feb|march|marc|mar|april|apri|apr|may|june|jun|july|jul|august|augus|augu|aug|september|septembe|septemb|septem|septe|sept|sep|october|octobe|octob|octo|oct|november|novembe|novemb|novem|nove|nov|december|decembe|decemb|decem|dece|dec)", new int[] {
            2
        });
        DateRE maybeMonthRE = new DateRE("0*(1[0-2]|[1-9])", new int[] {
            2
        });
        // The separator between date parts is one of . space , / - with optional spaces around it.
        String DS = "[ ]*[\\. ,/-][ ]*";
        // *** date section regexes ***
        DateRE dateRE = new DateRE(new DateRE[] {
            new DateRE(monthWord, "[ ]*[\\. ,/-][ ]*", new DateRE(new DateRE[] {
                new DateRE(maybeDayRE, "[ ]*[\\. ,/-][ ]*", yearAny), yearAny
            })), new DateRE(maybeMonthRE, "[ ]*[\\. ,/-][ ]*", new DateRE(new DateRE[] {
                new DateRE(maybeDayRE, "[ ]*[\\. ,/-][ ]*", yearAny), yearAny
            })), new DateRE(maybeDayRE, "[ ]*[\\. ,/-][ ]*", new DateRE(new DateRE[] {
                new DateRE(monthWord, "[ ]*[\\. ,/-][ ]*", yearAny), monthWord
            })), new DateRE(maybeDayRE, "[ ]*[\\. ,/-][ ]*", new DateRE(new DateRE[] {
                new DateRE(maybeMonthRE, "[ ]*[\\. ,/-][ ]*", yearAny)
            })), new DateRE(yearAny, "[ ]*[\\. ,/-][ ]*", new DateRE(new DateRE[] {
                new DateRE(maybeMonthRE, "[ ]*[\\. ,/-][ ]*", maybeDayRE), new DateRE(monthWord, "[ ]*[\\. ,/-][ ]*", maybeDayRE), monthWord, maybeMonthRE
            }))
        });
        // *** week day regex
        DateRE weekRE = new DateRE("(monday|tuesday|wednesday|thursday|friday|saturday|sunday|mon|tue|wed|thu|fri|sat|sun)", new int[] {
            3
        });
        // A weekday name followed by a date. The weekday group has code 3, which parseCrazyDate
        // ignores, so the name is never checked against the date.
        DateRE weekDate = new DateRE(weekRE, "[ ]*[\\. ,/-][ ]*", dateRE);
        // Either h:mm[:ss[.fff]] with optional am/pm, or an hour with am/pm. The outer optional
        // seconds group is coded -1, so only the inner seconds and fraction groups are read.
        DateRE timeRE = new DateRE(new DateRE[] {
            new DateRE("0*([0-9]{1,2})[ ]*:[ ]*0*([0-9]{1,2})[ ]*(:[ ]*0*([0-9]{1,2})(\\.[0-9]+[ ]*)?[ ]*)?(am|pm|a|p)?", new int[] {
                10, 12, -1, 13, 14, 9
            }), new DateRE("0*([0-9]{1,2})[ ]*(am|pm|a|p)", new int[] {
                10, 9
            })
        });
        String TS = "[ ]*";
        // *** Join all of them ***
        bigRE = new DateRE(new DateRE[] {
            new DateRE("{ts[ ]+'[ ]*0*([0-9]{3,4})-[ ]*0*([0-9]{1,2})-[ ]*0*([0-9]{1,2})[ ]+0*([0-9]{1,2}):[ ]*0*([0-9]{1,2}):[ ]*0*([0-9]{1,2})(\\.[0-9]{1,3})?[ ]*'[ ]*}.*", new int[] {
                1, 2, 5, 10, 12, 13, 14
            }), new DateRE("{d[ ]+'[ ]*0*([0-9]{3,4})-[ ]*0*([0-9]{1,2})-[ ]*0*([0-9]{1,2})[ ]*'[ ]*}.*", new int[] {
                1, 2, 5
            }), new DateRE("{t[ ]+'0*([0-9]{1,2}):[ ]*0*([0-9]{1,2}):[ ]*0*([0-9]{1,2})(\\.[0-9]{1,3})?[ ]*'[ ]*}.*", new int[] {
                10, 12, 13, 14
            }), new DateRE(new DateRE(weekDate, "[ ]*", timeRE), "[ ]*", zoneString), new DateRE(new DateRE(weekDate, "[ ]*", timeRE), "[ ]*", gmtSymbol), new DateRE(dateRE, "[ ]*", timeRE), new DateRE(weekDate, "[ ]*", timeRE), dateRE, weekDate, new DateRE(timeRE, "[ ]*", new DateRE(new DateRE[] {
                dateRE, weekDate
            }), "?")
        });
        bigPopRE = new DateRE(new DateRE[] {
            new DateRE(new DateRE(new DateRE(weekDate, "[ ]*", timeRE), "[ ]*", zoneOffset), "[ ]*", zoneString), new DateRE(new DateRE(weekDate, "[ ]*", timeRE), "[ ]*", zoneOffset), new DateRE(new DateRE(weekDate, "[ ]*", timeRE), "[ ]*", gmtSymbol), new DateRE(dateRE, "[ ]*", timeRE), new DateRE(weekDate, "[ ]*", timeRE)
        });
        int options = 17;
        try
        {
            // Both trees are compiled with the same option value. On a compile error the stack
            // trace is printed and that pattern field stays null.
            patternStd = (new Perl5Compiler()).compile(bigRE.regex, 17);
        }
        catch(MalformedPatternException e)
        {
            e.printStackTrace();
        }
        try
        {
            patternPop = (new Perl5Compiler()).compile(bigPopRE.regex, 17);
        }
        catch(MalformedPatternException e)
        {
            e.printStackTrace();
        }
        monthTable = new FastHashtable();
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
        // fetch parses its key with patternStd and bigRE. The fetch of recentPopDates does the
        // same with patternPop and bigPopRE.
        recentDates = new SoftCache() {

            protected Object fetch(Object obj)
            {
                return parseCrazyDate((String)obj, OleDateTime.patternStd, OleDateTime.bigRE);
            }
        };
        recentPopDates = new SoftCache() {

            protected Object fetch(Object obj)
            {
                return parseCrazyDate((String)obj, OleDateTime.patternPop, OleDateTime.bigPopRE);
            }
        };
        defgc = new GregorianCalendar();
    }

    public OleDateTime(Date d)
    {
        this(d.getTime());
    }

    public OleDateTime(long l)
    {
        super(l);
    }

    /**
     * This uses the deprecated Date constructor: the year counts from 1900, the month from 0, and
     * the fields are read in the default time zone.
     */
    private OleDateTime(int year, int month, int day, int hour, int minute, int second)
    {
        super(year, month, day, hour, minute, second);
    }

    /**
     * Example output is {ts '2001-12-05 09:03:07'}. Each field below 10 gets one leading zero, and
     * the hour is the 24-hour local hour.
     */
    public String toString()
    {
        String yearPad = "";
        String monthPad = "";
        String datePad = "";
        String hourPad = "";
        String minutePad = "";
        String secondPad = "";
        int month = 1 + getMonth();
        if(month < 10)
            monthPad = "0";
        int date = getDate();
        if(date < 10)
            datePad = "0";
        int year = getCfYear();
        // Years from 100 to 999 get one zero so they print with four digits, for example 987
        // becomes 0987.
        if(year > 99 && year < 1000)
            yearPad = "0";
        int hour = getHours();
        if(hour < 10)
            hourPad = "0";
        int minute = getMinutes();
        if(minute < 10)
            minutePad = "0";
        int second = getSeconds();
        if(second < 10)
            secondPad = "0";
        return new StringBuffer("{ts '").append(yearPad).append(year).append("-").append(monthPad).append(month).append("-").append(datePad).append(date).append(" ").append(hourPad).append(hour).append(":").append(minutePad).append(minute).append(":").append(secondPad).append(second).append("'}").toString();
    }

    /**
     * Maps two-digit years. Years 0–29 become 2000–2029, and years 30–99 have 0x76c (1900) added,
     * so a Date in year 45 reports 1945.
     */
    int getCfYear()
    {
        int year = getYear() + 1900;
        if(year >= 0 && year <= 29)
            year += 2000;
        else
        if(year >= 30 && year <= 99)
            year += 0x76c;
        return year;
    }

    /**
     * Returns a new OleDateTime copy of the cached result, or null when the string did not parse,
     * so the cached Date object itself is never handed out.
     */
    static Date parseCrazyPopDate(String s)
    {
        Object ret = recentPopDates.get(s);
        return ret != null ? new OleDateTime((Date)ret) : null;
    }

    static Date parseCrazyDate(String s)
    {
        Object ret = recentDates.get(s);
        return ret != null ? new OleDateTime((Date)ret) : null;
    }

    /**
     * Matches the whole string against the pattern, then reads each captured group through the
     * code in the tree's fields array. The method returns null on no match, input over 1024
     * characters, a second year or day group, hour above 23, minute or second above 59, no month,
     * or a day that does not fit its month.
     */
    static OleDateTime parseCrazyDate(String s, Pattern pattern, DateRE dateRE)
    {
        // reject overly long input before matching
        if (s.length() > 1024) {
            return null;
        }

        String dateRuleStr = ""; // used to track the datefield pattern
        org.apache.oro.text.regex.Perl5Matcher matcher = new org.apache.oro.text.regex.Perl5Matcher();

        if (matcher.matches(s, pattern)) {
            org.apache.oro.text.regex.MatchResult result = matcher.getMatch();

            int year = -1;
            int month = -1;
            int day = -1;
            int hour = 0;
            int minute = 0;
            int second = 0;
            int milliseconds = 0;
            String strOffset = "";
            long rawoffset = 0;

            boolean monthNumeric = false;
            int monthPosition = 0;
            int yearPosition = 0;
            int dayPosition = 0;

            // The current year, used when the input gives no year.
            int thisYear = new Date().getYear() + 1900;
            TimeZone zone = null;
            DateRE thisDate = null;
            thisDate = dateRE;
            // groups() also counts group 0, the whole match, so the loop starts at 1 and looks up
            // fields[i - 1].
            int count = result.groups();

            for (int i = 1; i < count; i++) {
                String subexpr;
                // A group from an alternative that did not match is null and is skipped, which is
                // how the unused branches of the alternation drop out.
                if(thisDate.fields[i - 1] != -1 && (subexpr = result.group(i)) != null)
                {
                    switch(thisDate.fields[i - 1])
                    {
                    case 1:
                        int yvalue = Integer.parseInt(subexpr);
                        dateRuleStr = dateRuleStr + "Y";
                        if(year == -1)
                        {
                            year = yvalue;
                            yearPosition = i;
                        } else
                        {
                            return null;
                        }
                        break;

                    case 2:
                        // "September" is cut to "Sep", lowercased and found as 9. Digits such as
                        // "7" are not in the table and are parsed as a number.
                        String month3Str = subexpr;
                        if(subexpr.length() > 3)
                            month3Str = subexpr.substring(0, 3);
                        Integer mInt = null;
                        mInt = (Integer)OleDateTime.monthTable.get(month3Str.toLowerCase());
                        dateRuleStr = dateRuleStr + "M";
                        if(mInt != null)
                        {
                            month = mInt.intValue();
                            monthNumeric = false;
                        } else
                        {
                            month = Integer.parseInt(subexpr);
                            monthNumeric = true;
                        }
                        // The positions of month, year and day record their group order for the
                        // year/day swap test below.
                        monthPosition = i;
                        break;

                    case 5:
                        int dvalue = Integer.parseInt(subexpr);
                        dateRuleStr = dateRuleStr + "D";
                        if(day == -1)
                        {
                            day = dvalue;
                            dayPosition = i;
                        } else
                        {
                            return null;
                        }
                        break;

                    case 10:
                        hour = Integer.parseInt(subexpr);
                        if(hour > 23)
                            return null;
                        break;

                    case 12:
                        minute = Integer.parseInt(subexpr);
                        if(minute > 59)
                            return null;
                        break;

                    case 13:
                        second = Integer.parseInt(subexpr);
                        if(second > 59)
                        {
                            return null;
                        } else
                        {
                            break;
                        }

                    case 14:
                        // fraction of a second, padded to milliseconds
                        StringBuffer strippedStr = new StringBuffer(subexpr.substring(1).trim());
                        do
                            if(strippedStr.length() >= 3)
                                break;
                        while((strippedStr = strippedStr.append('0')) != null);
                        // For example, ".5" becomes "5", then "500", giving 500 ms. ".12345" keeps
                        // only "123".
                        milliseconds = Integer.parseInt(strippedStr.substring(0, 3));
                        break;

                    case 9:
                        // This relies on the hour group coming before the am/pm group. "p" adds 12
                        // to hours below 12 (3 pm gives 15), "a" turns 12 into 0, and other hours
                        // stay as they are, so "18:03 AM" keeps 18.
                        char c = subexpr.charAt(0);
                        if(c == 'p' || c == 'P')
                        {
                            if(hour < 12)
                                hour += 12;
                        } else
                        if(hour == 12)
                        {
                            hour = 0;
                        }
                        break;

                    case 15:
                        strOffset = subexpr;
                        // Builds a zone ID such as "GMT+0300" from the captured offset. Its raw
                        // offset in ms drives the conversion further down.
                        zone = TimeZone.getTimeZone(new StringBuffer().append("GMT").append(strOffset).toString());
                        rawoffset = zone.getRawOffset();
                        break;

                    default:
                        break;
                    }
                }
            }

            // Time-only input gets the date 1899-12-30, which is day zero of the day count used by
            // OleDate.
            if(year == -1 && month == -1 && day == -1)
            {
                year = 1899;
                month = 12;
                day = 30;
            }
            if(month == -1)
                return null;
            // Swaps year and day when the year value could be a valid day and the order or month
            // name suggests a mix-up. For example, "31 feb 05" gives day 31, month 2, year 5. The
            // value 5 is a valid February day, and 31 does not fit February, so the result is year
            // 31 (later 2031) and day 5.
            if(year > 0 && day > 0 && month > 0 && !dayNotInMonth(year, month, adjust2Kyear(day)) && (monthNumeric && dayPosition < monthPosition && monthPosition < yearPosition || !monthNumeric && dayNotInMonth(day, month, adjust2Kyear(year))))
            {
                int temp = year;
                year = day;
                day = temp;
            }
            // Only a month and one number were given. If the number fits as a day it is used as
            // the day, so "dec 25" becomes December 25 of the current year. "dec 2001" keeps 2001
            // as the year and gets day 1.
            if(day == -1 && !dayNotInMonth(year, month, thisYear))
            {
                day = year;
                year = -1;
            }
            if(day == -1)
                day = 1;
            if(year == -1)
                year = thisYear;
            if(dayNotInMonth(day, month, adjust2Kyear(year)))
                return null;
            // Moves the wall-clock fields from the given zone to GMT. With +0300, the time 18:03
            // becomes 15:03, possibly on the previous day. The fields are then read back with
            // Calendar MONTH, DAY_OF_MONTH, YEAR, HOUR_OF_DAY, MINUTE and SECOND.
            if(rawoffset != 0)
            {
                Calendar cal = Calendar.getInstance(zone);
                cal.clear();
                cal.set(year, month - 1, day, hour, minute, second);
                // Calendar field 14 is MILLISECOND, so the raw offset is subtracted in ms and the
                // date rolls over across midnight when needed.
                cal.add(14, -(new Long(rawoffset)).intValue());
                month = cal.get(2) + 1;
                day = cal.get(5);
                year = cal.get(1);
                hour = cal.get(11);
                minute = cal.get(12);
                second = cal.get(13);
            }
            year = adjust2Kyear(year);
            OleDateTime odt = new OleDateTime(year - 1900, month - 1, day, hour, minute, second);
            // The milliseconds are added after construction because the six-field Date constructor
            // has no millisecond argument.
            long time = odt.getTime() + (long)milliseconds;
            odt = new OleDateTime(time);
            return odt;
        }
        return null;
    }

    private static boolean isLeapYear(int year)
    {
        int yyyy = adjust2Kyear(year);
        return defgc.isLeapYear(yyyy);
    }

    /**
     * Arguments are (day, month, year), but the callers above also pass the year value as the day
     * to test whether it could be a day. February 29 is accepted only when the mapped year is a
     * leap year.
     */
    private static boolean dayNotInMonth(int day, int month, int year)
    {
        return day > 31 || day > 30 && (month == 2 || month == 4 || month == 6 || month == 9 || month == 11) || day > 29 && month == 2 || day > 28 && month == 2 && !isLeapYear(year);
    }

    /**
     * Has the same two-digit mapping as getCfYear, so 5 becomes 2005 and 45 becomes 1945. Other
     * values pass through unchanged.
     */
    private static int adjust2Kyear(int year)
    {
        if(year >= 0 && year <= 29)
            year += 2000;
        else
        if(year >= 30 && year <= 99)
            year += 0x76c;
        return year;
    }

    private static boolean isMonth(int m)
    {
        return m > 0 && m < 13;
    }

    /**
     * A regex paired with one field code per capturing group, in group order. The constructors
     * concatenate, wrap or alternate trees while keeping the codes aligned with the group numbers
     * of the combined regex.
     */
    static class DateRE {

        String regex;
        int fields[];

        /**
         * Counts "(" characters not followed by "?", so non-capturing constructs add no field. For
         * example, "0*([0-9]{1,4})" counts 1.
         */
        private static int countGroups(String s)
        {
            int count;
            int i;
            count = 0;

            // counts capturing groups, skipping "(?" constructs
            for(i = s.indexOf('('); i != -1; i = s.indexOf('(', i + 1))
                if(s.charAt(i + 1) != '?')
                    count++;
            return count;
        }

        /**
         * A leaf node. The IllegalStateException catches a code array whose length differs from
         * the group count.
         */
        DateRE(String regex, int fields[])
        {
            this.regex = regex;
            this.fields = fields;
            if(countGroups(regex) != fields.length)
                throw new IllegalStateException(new StringBuffer().append("field count mismatch for date regex: ").append(regex).toString());
        }

        /**
         * Plain concatenation: the left regex, the separator, then the right regex, with the field
         * codes joined in the same order.
         */
        DateRE(DateRE left, String sepRE, DateRE right)
        {
            regex = new StringBuffer().append(left.regex).append(sepRE).append(right.regex).toString();
            fields = new int[left.fields.length + right.fields.length];
            int j = 0;
            for(int i = 0; i < left.fields.length; i++)
                fields[j++] = left.fields[i];

            for(int i = 0; i < right.fields.length; i++)
                fields[j++] = right.fields[i];

        }

        /**
         * Wraps the separator and right side in a new group with quantifier quant. That group gets
         * code -1 so it is skipped while its inner groups keep their codes.
         */
        DateRE(DateRE left, String sepRE, DateRE right, String quant)
        {
            regex = new StringBuffer().append(left.regex).append("(").append(sepRE).append(right.regex).append(")").append(quant).toString();
            fields = new int[left.fields.length + 1 + right.fields.length];
            int j = 0;
            for(int i = 0; i < left.fields.length; i++)
                fields[j++] = left.fields[i];

            fields[j++] = -1;
            for(int i = 0; i < right.fields.length; i++)
                fields[j++] = right.fields[i];

        }

        /**
         * Alternation. With two or more alternatives, the whole thing is wrapped in one group
         * coded -1 that comes before all inner codes. A single expression is taken as is.
         */
        DateRE(DateRE exprs[])
        {
            int j = exprs.length <= 1 ? 0 : 1;
            for(int i = 0; i < exprs.length; i++)
                j += exprs[i].fields.length;

            fields = new int[j];
            StringBuffer buffer = new StringBuffer();
            j = 0;
            if(exprs.length > 1)
            {
                buffer.append('(');
                fields[j++] = -1;
            }
            for(int i = 0; i < exprs.length; i++)
            {
                buffer.append(exprs[i].regex);
                if(i + 1 < exprs.length)
                    buffer.append('|');
                for(int k = 0; k < exprs[i].fields.length; k++)
                    fields[j++] = exprs[i].fields[k];

            }

            if(exprs.length > 1)
                buffer.append(')');
            regex = buffer.toString();
        }
    }

    /**
     * Prints the pop regex and parses one sample string. It then times 100,000 rounds of parsing
     * three strings against patternPop.
     */
    public static void main(String args[])
        throws
        Exception
    {
        System.out.println(new StringBuffer().append("popdate: ").append(bigPopRE.regex).toString());
        Date d = parseCrazyPopDate("TUESday, Dec 11 2001 18:03 AM +0300");
        System.out.println(new StringBuffer().append("").append(d).toString());
        String sampleLong = "sdjfa;klsadfjkasdf  sdf ajkl;sdafj ljkasdflk s";
        String sampleShort = "foo";
        String sampleCaps = "THIS IS A TEST";
        long time0 = System.currentTimeMillis();
        for(int i = 0; i < 100000; i++)
        {
            parseCrazyDate(sampleLong, patternPop, null);
            parseCrazyDate(sampleShort, patternPop, null);
            parseCrazyDate(sampleCaps, patternPop, null);
        }

        long time1 = System.currentTimeMillis() - time0;
        System.out.println(new StringBuffer().append("time: ").append((double)time1 / 1000D).toString());
    }


}
