/*
 * Date and time helpers for a script runtime: reading fields out of a Date, adding and diffing in
 * named units, comparing, shifting between local time and UTC, parsing strings and formatting
 * through locale objects. Most field reads, createDateTime, createDate, createTime and the two
 * name lookups share one non-lenient Calendar per thread and reset it on each call. Code must
 * therefore read what it needs from one call before making the next on the same thread. Parsing
 * tries OleDateTime.parseCrazyDate first and falls back to the locale's own parser. Formatting
 * sends Date values straight to the locale, parses non-numeric strings, casts numbers with
 * Cast._Date, and turns any failure into a locale format exception.
 */
package coldfusion.util;

import coldfusion.log.CFLogs;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.IllegalDateArgumentException;
import coldfusion.runtime.IllegalDateFormatException;
import coldfusion.runtime.IllegalNumRangeException;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Struct;
import coldfusion.runtime.locale.CFLocale;
import coldfusion.runtime.locale.CFLocaleBase;
import coldfusion.runtime.locale.CFLocaleDateFormatException;
import coldfusion.runtime.locale.CFLocaleMgr;
import coldfusion.runtime.locale.CFLocaleMgrException;
import coldfusion.runtime.locale.CFLocaleTimeFormatException;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.mail.internet.MailDateFormat;

/**
 * This class provides miscellaneous Date/Time utilities
 */
public class DateUtils {

	/**
	 * Per-thread Calendar in the default zone and locale. Lenient mode is off, so an impossible
	 * field combination such as day 30 of February throws on getTime instead of rolling into
	 * March.
	 */
	private static ThreadLocal calendarTL = new ThreadLocal(){
		protected Object initialValue(){
			Calendar calendar = Calendar.getInstance();
			calendar.setLenient(false);
			return calendar;
		}
	};

	/**
	 * Returns the thread's shared instance, not a copy, after pointing it at d. Any later helper
	 * here that runs on the same thread moves it to another time, so callers should read fields at
	 * once and not hold on to it.
	 */
	public static Calendar getCalendar(Date d){
		Calendar calendar = (Calendar)calendarTL.get();
		calendar.setTime(d);
		return(calendar);
	}

    /**
     * "m" and "q" are handled here so they come back 1-based, and "ww" goes to the week fix-up.
     * Other codes map to a raw Calendar field, and unknown codes throw
     * IllegalDateArgumentException. Example: October has MONTH 9, so "q" gives 1 + 9/3 = 4.
     */
    public static int getDatePart( String datepart, Date date ) {
        Calendar calendar = getCalendar(date);

        if ( "m".equalsIgnoreCase( datepart ) ) {
            return 1 + calendar.get( Calendar.MONTH ); // 0-11 -> 1-12
        } else if ( "q".equalsIgnoreCase( datepart ) ) {
            return 1 + calendar.get( Calendar.MONTH ) / 3; // 3 months per quarter
        } else if ( "ww".equalsIgnoreCase( datepart ) ) {
            return getWeekOfYear( date );
        }

        // "w" reaches this line and returns DAY_OF_WEEK, with 1 for Sunday through 7 for Saturday.
        return calendar.get( getDatePart( datepart ) );
    }

    /**
     * Starts from Calendar's WEEK_OF_YEAR and replaces it only for December 26 to 31. Those days
     * get 53, or 54 in one case, according to the table below, which depends on leap year and day
     * of week. Every other day keeps Calendar's value.
     */
    public static int getWeekOfYear(Date date) {
        Calendar calendar = getCalendar(date);

        int dow = calendar.get( Calendar.DAY_OF_WEEK );
        int dom = calendar.get( Calendar.DAY_OF_MONTH );
        int year = calendar.get( Calendar.YEAR );
        int wk = calendar.get(Calendar.WEEK_OF_YEAR);

        // The last days of December may be counted as week 53 or 54
        if ( calendar.get( Calendar.MONTH ) == Calendar.DECEMBER && dom >= 26 ) {
            // Leap years use a wider day-of-week window. Here December 31 is week 53, or week 54
            // when it falls on a Sunday.
            if (isLeapYear(year)) {
                // The first two checks are separate ifs and the chain starts at the third. The
                // day-of-month values exclude one another, so at most one branch can fire.
                if ( dom == 26 && 1 <= dow && dow <= 3 ) wk = 53;
                if ( dom == 27 && 1 <= dow && dow <= 4 ) wk = 53;
                if ( dom == 28 && 1 <= dow && dow <= 5 ) wk = 53;
                else if ( dom == 29 && 1 <= dow && dow <= 6 ) wk = 53;
                else if ( dom == 30 ) wk = 53;
                else if ( dom == 31 )
                	if (dow == Calendar.SUNDAY) {
                		// A leap year that ends on a Sunday started on a Saturday. Its last day
                		// therefore opens a 54th Sunday-based week.
                		wk = 54;
                	}
                    else {
                        wk = 53;
                    }
            }
            else {
                // Non-leap rule: December 31 is always 53. December 26 counts only on Sunday or
                // Monday (dow 1 to 2), and each later day allows one more weekday. Example:
                // December 28 on a Wednesday (dow 4) gives 53.
                if ( dom == 26 && 1 <= dow && dow <= 2 ) wk = 53;
                if ( dom == 27 && 1 <= dow && dow <= 3 ) wk = 53;
                if ( dom == 28 && 1 <= dow && dow <= 4 ) wk = 53;
                else if ( dom == 29 && 1 <= dow && dow <= 5 ) wk = 53;
                else if ( dom == 30 && 1 <= dow && dow <= 6 ) wk = 53;
                else if ( dom == 31 ) wk = 53;
            }
        }
        return wk;
    }

    /**
     * Translates a datepart code, ignoring case, into a Calendar field constant for get or add.
     * "q" has no entry, so callers must deal with quarters themselves. Note that "m" gives the
     * 0-based MONTH field.
     */
    private static int getDatePart( String datepart ) throws IllegalDateArgumentException {
		if("yyyy".equalsIgnoreCase( datepart ))
			return Calendar.YEAR;
		if("m".equalsIgnoreCase( datepart ))
			return Calendar.MONTH;
		if("y".equalsIgnoreCase( datepart ))
			return Calendar.DAY_OF_YEAR;
		if("d".equalsIgnoreCase( datepart ))
			return Calendar.DAY_OF_MONTH;
		if("w".equalsIgnoreCase( datepart ))
			return Calendar.DAY_OF_WEEK;
		if("ww".equalsIgnoreCase( datepart ))
			return Calendar.WEEK_OF_YEAR;
		if("h".equalsIgnoreCase( datepart ))
			return Calendar.HOUR_OF_DAY;
		if("n".equalsIgnoreCase( datepart ))
			return Calendar.MINUTE;
		if("s".equalsIgnoreCase( datepart ))
			return Calendar.SECOND;
		if("l".equalsIgnoreCase( datepart ))
			return Calendar.MILLISECOND;

		throw new IllegalDateArgumentException(datepart);
    }


	/**
	 * units goes through Cast._int first, so a non-integer string fails before the date is
	 * touched. "q" adds three months per unit, "w" counts weekdays only, and every other code goes
	 * to Calendar.add on the mapped field. The time of day is kept in every case.
	 */
	public static OleDateTime addDate(String datepart, String units, Date date) throws NumberFormatException {
		int intunits = Cast._int( units );
		Calendar calendar = getCalendar(date);
		if ( "q".equalsIgnoreCase( datepart ) ) {
			calendar.add( Calendar.MONTH, 3 * intunits );
		} else if ( "w".equalsIgnoreCase( datepart ) ) { // weekdays
			// Going forward, the start moves to the Monday of its working week. Going backward, it
			// moves to the Friday. shifted holds how many weekdays the real start lay past that
			// anchor, and it is added back to the count later.
			int dayOfWeek = calendar.get( Calendar.DAY_OF_WEEK );
			// Calendar.MONDAY = 2;
			// Calendar.SUNDAY = 1;
			// Calendar.SATURDAY = 7;
			int shifted = 0;
			// Forward: shifted = dow - 2, giving Monday 0 and Friday 4. Saturday gives 5 and
			// Sunday gives -1; both wrap so the anchor is the following Monday (Saturday becomes
			// -2).
			if (intunits >= 0 ) {
				shifted = dayOfWeek - 2;
				if (shifted >= 5) {
					shifted = shifted - 7;
				}
			}
			else {
				// Backward: shifted = dow - 6, giving Friday 0 and Monday -4. Saturday gives 1,
				// and Sunday gives -5, which wraps to 2, so the anchor is the previous Friday.
				shifted = -(6 - dayOfWeek);
				if (shifted <= -5) {
					shifted = shifted + 7;
				}
			}
			calendar.add( Calendar.DAY_OF_WEEK, -shifted ); // shift irrespective of time

			// A weekend start has no weekday offset. Landing on the anchor already uses up one
			// unit in the direction of travel, so the count moves one step toward zero.
			if ( dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY ) {
				shifted = 0;
				//shift into a hypothetical week where first and last days are workdays
				if (intunits > 0) {
					// Example: Saturday + 1 moves to Monday, the count drops to 0, and the result
					// is that Monday.
					intunits--;
				}
				if (intunits < 0) {
					intunits++;
				}
			}
			// The count is now measured from the Monday or Friday anchor, so whole working weeks
			// line up with calendar weeks.
			intunits += shifted;

			// convert working days into calendar days
			int diff = ((intunits / 5) * 7) + (intunits % 5);
			calendar.add( Calendar.DAY_OF_WEEK, diff );
		} else {
			calendar.add( getDatePart( datepart ), intunits );
		}

		return new OleDateTime(calendar.getTime());
	}


    /**
     * Uses fresh calendars, not the thread-local one, in the JVM default zone and UTC. Both
     * conversions move the instant by the zone offset that applies to it. Any type other than the
     * two names, ignoring case, throws InvalidDateConversionTypeException.
     */
    public static OleDateTime convertDate( String conversionType, Date date) {
        TimeZone tz = TimeZone.getDefault();
        Calendar c = Calendar.getInstance(tz);
        c.clear();
        c.setTime(date);
        Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Reads the UTC wall-clock fields of the instant and writes them back as local fields.
        // Example: in UTC+2, 10:00 local becomes an instant that reads 08:00 local.
        if(conversionType.equalsIgnoreCase("local2utc")){
            utcCal.setTime(c.getTime());
            c.set(Calendar.YEAR, utcCal.get(Calendar.YEAR));
            c.set(Calendar.MONTH, utcCal.get(Calendar.MONTH));
            c.set(Calendar.DAY_OF_MONTH, utcCal.get(Calendar.DAY_OF_MONTH));
            c.set(Calendar.HOUR_OF_DAY, utcCal.get(Calendar.HOUR_OF_DAY));
            c.set(Calendar.MINUTE, utcCal.get(Calendar.MINUTE));
            c.set(Calendar.SECOND, utcCal.get(Calendar.SECOND));
            c.set(Calendar.MILLISECOND, utcCal.get(Calendar.MILLISECOND));
            return new OleDateTime(c.getTime());
        }

        // Reads the local wall-clock fields and treats them as UTC. Example: in UTC+2, 08:00 local
        // becomes 10:00 local.
        if(conversionType.equalsIgnoreCase("utc2local")){
            utcCal.clear();
            utcCal.set(Calendar.YEAR, c.get(Calendar.YEAR));
            utcCal.set(Calendar.MONTH, c.get(Calendar.MONTH));
            utcCal.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
            utcCal.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
            utcCal.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
            utcCal.set(Calendar.SECOND, c.get(Calendar.SECOND));
            utcCal.set(Calendar.MILLISECOND, c.get(Calendar.MILLISECOND));
            c.setTime(utcCal.getTime());

            return new OleDateTime(c.getTime());
        }
        throw new InvalidDateConversionTypeException(conversionType);

    }
    /**
     * Compares exact epoch milliseconds and returns -1, 0 or 1.
     */
    public static int compareDate(Date date1, Date date2) {
        long t1 = date1.getTime();
        long t2 = date2.getTime();
        if ( t1 < t2  )
            return -1;
        if ( t1 > t2 )
            return 1;
        return 0;
    }

    /**
     * Compares only down to the given unit and ignores finer fields, including milliseconds for
     * "s". date1's fields are copied before the shared calendar moves to date2. When a coarser
     * field differs, the method recurses to the next coarser unit. Example: "d" on March 5 and
     * April 1 of the same year finds the months differ, falls back to "m" and returns -1.
     */
    public static int compareDate(Date date1, Date date2, String part) throws IllegalDateArgumentException{
        Calendar calendar = getCalendar(date1);

        int y1 = calendar.get(Calendar.YEAR);
        int m1 = calendar.get(Calendar.MONTH);
        int d1 = calendar.get(Calendar.DAY_OF_MONTH);
        int h1 = calendar.get(Calendar.HOUR_OF_DAY);
        int n1 = calendar.get(Calendar.MINUTE);
        int s1 = calendar.get(Calendar.SECOND);

        calendar.setTime(date2);
        int y2 = calendar.get(Calendar.YEAR);
        int m2 = calendar.get(Calendar.MONTH);
        int d2 = calendar.get(Calendar.DAY_OF_MONTH);
        int h2 = calendar.get(Calendar.HOUR_OF_DAY);
        int n2 = calendar.get(Calendar.MINUTE);
        int s2 = calendar.get(Calendar.SECOND);

        if(part.equalsIgnoreCase("yyyy")){
            if (y1 > y2)
                return 1;
            if (y1 < y2)
                return -1;
            return 0;
        }

        if(part.equalsIgnoreCase("m")){
            if (y2 == y1) {
                if (m1 > m2)
                    return 1;
                if (m1 < m2)
                    return -1;
                return 0;
            }
            else{
                return compareDate(date1, date2, "yyyy");
            }
        }

        if(part.equalsIgnoreCase("d")){
            if (y2 == y1 && m2 == m1) {
                if (d1 > d2)
                    return 1;
                if (d1 < d2)
                    return -1;
                return 0;
            }
            else{
                return compareDate(date1, date2, "m");
            }
        }

        if(part.equalsIgnoreCase("h")){
            if (y2 == y1 && m2 == m1 && d2 == d1) {
                if (h1 > h2)
                    return 1;
                if (h1 < h2)
                    return -1;
                return 0;
            }
            else
            {
                return compareDate(date1, date2, "d");
            }
        }

        if(part.equalsIgnoreCase("n")){
            if (y2 == y1 && m2 == m1 && d2 == d1 && h2 == h1) {
                if (n1 > n2)
                    return 1;
                if (n1 < n2)
                    return -1;
                return 0;
            }
            else{
                return compareDate(date1, date2, "h");
            }
        }

        if(part.equalsIgnoreCase("s")){
            if (y2 == y1 && m2 == m1 && d2 == d1 && h2 == h1 && n2 == n1 ) {
                if (s1 > s2)
                    return 1;
                if (s1 < s2)
                    return -1;
                return 0;
            }
            else{
                return compareDate(date1, date2, "n");
            }
        }

        throw new IllegalDateArgumentException(part);
    }


    /**
     * The result is positive when date2 is later. Every unit is computed with integer division,
     * which truncates toward zero, so partial units are dropped.
     */
    public static long getDateDiff(String datepart, Date date1, Date date2) throws IllegalDateArgumentException {

        if (compareDate(date1, date2) == 0) {
            return 0;
        }

        long l1 = date1.getTime();
        long l2 = date2.getTime();

        //Only when datepart >= d, we take daylight saving time OFFSET into consideration.
        if( !datepart.equalsIgnoreCase("s") && !datepart.equalsIgnoreCase("n") && !datepart.equalsIgnoreCase("h") )
        {
            // For day-sized and larger units, each date's DST offset in the default zone is added.
            // This keeps a spring-forward night from making a 23-hour gap that rounds down to zero
            // days. Example: midnight to midnight across the change is 23h raw and 24h after
            // adjustment, giving 1 day.
            GregorianCalendar g = new GregorianCalendar();
            g.setTime(date1);
            l1 +=  g.get(Calendar.DST_OFFSET);
            g.setTime(date2);
            l2 +=  g.get(Calendar.DST_OFFSET);
        }


        // All units are derived before the code is checked. Years and quarters come from the
        // calendar month count rather than from elapsed milliseconds.
        long secsbetween = ( l2 - l1 ) / 1000;
        long minsbetween = secsbetween / 60;
        long hoursbetween = minsbetween / 60;
        long daysbetween = hoursbetween / 24;
        long weeksbetween = daysbetween / 7;
        long monthsbetween = MonthDiff( date1, date2 );
        long yearsbetween = monthsbetween/12;
        long quartersbetween = monthsbetween/3;


        // "y" returns days, and "w" and "ww" both return whole weeks. Unknown codes throw
        // IllegalDateArgumentException.
        if ( datepart.equalsIgnoreCase( "s" ) )
           return secsbetween;
        if ( datepart.equalsIgnoreCase( "n" ) )
           return minsbetween;
        if ( datepart.equalsIgnoreCase( "h" ) )
           return hoursbetween;
        if ( datepart.equalsIgnoreCase( "d" ) || datepart.equalsIgnoreCase( "y" ))
         return daysbetween;
        if ( datepart.equalsIgnoreCase( "ww" ) )
          return weeksbetween;
        if ( datepart.equalsIgnoreCase( "w" ) )
           return weeksbetween;
        if ( datepart.equalsIgnoreCase( "yyyy" ) )
           return yearsbetween;
        if ( datepart.equalsIgnoreCase( "m" ) )
           return monthsbetween;
        if ( datepart.equalsIgnoreCase( "q" ) )
           return quartersbetween;
        throw new IllegalDateArgumentException(datepart);
    }

     /**
      * Counts whole calendar months from the earlier date to the later one and negates the result
      * if the inputs were swapped. It uses its own Calendar objects, so the thread-local instance
      * is left alone.
      */
     private static long MonthDiff( Date date1, Date date2 ) {

      boolean bSwitched = false;

      if ( date1.after( date2 ) )
        {
          //Swap 'em!
          Date tempDate = date1;
          date1 = date2;
          date2 = tempDate;
          bSwitched = true;
        }

      Calendar cal1 = Calendar.getInstance();
      Calendar cal2 = Calendar.getInstance();

      cal1.setTime( date1 );
      cal2.setTime( date2 );

      long lMonthDiff = 0;
      long lYearDiff = cal2.get( Calendar.YEAR ) - cal1.get( Calendar.YEAR );

      int year2 = cal2.get( Calendar.YEAR );
      int month1 = cal1.get( Calendar.MONTH );
      int month2 = cal2.get( Calendar.MONTH );
      int day1 = cal1.get( Calendar.DAY_OF_MONTH );
      int day2 = cal2.get( Calendar.DAY_OF_MONTH );

      // Whole years are counted first, one fewer if the end month is earlier in the year, then the
      // remaining months are added. Example: November 2019 to February 2021 gives 12 + (12 + 1 -
      // 10) = 15.
      if ( lYearDiff > 0 )
        {
          if ( month1 > month2 )
          --lYearDiff;
          lMonthDiff += ( lYearDiff * 12 );
        }

      if ( month1 > month2 )
        {
          lMonthDiff += ( 12 + month2 - month1 );
        }

      else
        {
          lMonthDiff += ( month2 - month1 );
        }
      // A month is only complete once the end day reaches the start day, unless the end date is
      // the last day of its month. Example: January 31 to February 28 in a non-leap year gives 1,
      // and January 31 to February 27 gives 0.
      if ( day1 > day2 &&
            !isDateEndOfMonth( cal2 ) )
        --lMonthDiff;
      else if ( isDateEndOfMonth( cal1 ) &&
                 !isDateEndOfMonth( cal2 ) )
        --lMonthDiff;
      // On the same day of the month, the end's time of day must also reach the start's. cal3 has
      // the end's date at the start's time, with milliseconds at zero. Example: January 15 10:00
      // to March 15 09:00 gives 1.
      if ( day1 == day2 )
        {
          Calendar cal3 = new GregorianCalendar( year2, month2, day2, cal1.get( Calendar.HOUR_OF_DAY ), cal1.get( Calendar.MINUTE ) , cal1.get( Calendar.SECOND ) );
          if ( ( cal3.getTime().compareTo( cal2.getTime() ) > 0 ) && ( lMonthDiff > 0 ) )
            --lMonthDiff;
        }

      return bSwitched ? -lMonthDiff : lMonthDiff;
    }


    /**
     * Uses the actual maximum for that month and year, so February 29 counts as month end in a
     * leap year.
     */
    private static boolean isDateEndOfMonth( Calendar cal ) {
      int x = cal.getActualMaximum( Calendar.DAY_OF_MONTH );
      return ( cal.get( Calendar.DAY_OF_MONTH ) == x );
    }

    /**
     * Thrown by convertDate, and type holds the rejected conversion name.
     */
    public static class InvalidDateConversionTypeException extends ExpressionException {
        public String type;

        InvalidDateConversionTypeException(String type){
            this.type = type;
        }
    }

	/**
	 * Example: 1500 is a leap year under the four-year rule, 1700 is not, and 2000 is.
	 */
	public static boolean isLeapYear(int year)
	{
		boolean isLeap = year%4 == 0;
		// Prior to 1582, leap year is every four year: Year % 4 == 0
		// From 1582, a century year is a leap year only if Year % 400 == 0
		if( isLeap && year >= 1582)
		{
			if( year % 400 != 0 && year % 100 == 0 )
				isLeap = false;
		}
		return isLeap;
	}

    /**
     * Any Date instance is accepted. A String is accepted when parseCrazyDate returns a non-null
     * value without throwing a RuntimeException. Null, numbers and other types return false.
     */
    public static boolean isDate(Object o){
        if(o instanceof Date)
            return true;

        if(o instanceof String)
            try{
                OleDateTime odt = OleDateTime.parseCrazyDate((String)o);
                if(odt != null)
                    return true;
            }catch(RuntimeException ex){
                // not a parseable date
            }

        return false;

    }

    /**
     * Uses the same parse order as parseDateTime(String). The cast holds because both parsers in
     * that path produce OleDateTime values.
     */
    public static double getNumericDate(String date){
        OleDateTime ndt = (OleDateTime)parseDateTime(date);
        double doubleD = Cast._double(ndt);
        return doubleD;
    }


    /**
     * The trimmed text goes to parseCrazyDate first. If that gives null, the untrimmed text goes
     * to the locale parser with the JVM default locale. A null from that step becomes
     * IllegalDateFormatException.
     */
    public static Date parseDateTime(String date) {
         Date d = OleDateTime.parseCrazyDate(date.trim());
         if(d != null)
            return d;

        d = parseDateTime(date, Locale.getDefault());
        if(d == null)
           throw new IllegalDateFormatException(date);

         return d;
      }

      /**
       * The style "POP", trimmed and ignoring case, parses mail-header dates with javax.mail's
       * MailDateFormat and shifts the result with local2utc. Any other style uses the general
       * parser.
       */
      public static Date parseDateTime(String date, String style) {
         date = date.trim();
         if(style.trim().equalsIgnoreCase("POP")){
              MailDateFormat mdformat = new MailDateFormat();
              try{
                 Date d = mdformat.parse(date);
                  if(d == null)
                     throw new IllegalDateFormatException(date);
                 //convert to utc
                 return convertDate("local2utc", d);
              }catch(ParseException e){
                 throw new IllegalDateFormatException(date);
              }
         }
         else
             return parseDateTime(date);
      }

    /**
     * A null locale falls back to the Java locale of the manager's default CFLocale. The two
     * checked locale exceptions are rethrown inside RuntimeWrapper, so callers need not declare
     * them.
     */
    public static OleDateTime parseDateTime(String date, Locale locale) {
         try{
            CFLocaleMgr cfLocaleMgr = CFLocaleMgr.getMgr();
            if(locale == null)
               locale = cfLocaleMgr.getDefaultCFLocale().GetJavaLocaleObj();

            CFLocale cflocale = cfLocaleMgr.getCFLocale(locale);
            OleDateTime odt = cflocale.ParseDateTime( date );
            return odt ;

         }catch(CFLocaleBase.InvalidDateTimeException e){
            throw new RuntimeWrapper(e);
         }
         catch(CFLocaleMgrException e){
            throw new RuntimeWrapper(e);
         }
      }

    /**
     * Null gives "". Date values are formatted directly. Non-numeric strings are parsed first, and
     * blank ones give "". Numeric values, including numeric strings, go through Cast._Date. Any
     * exception, including the one raised inside the try, becomes CFLocaleDateFormatException
     * carrying Cast._String(date).
     */
    public static String formatDate(Object date, CFLocale cflocale){
         if(date == null)
            return "";

         try{
             if (date instanceof Date)
                 return cflocale.FormatDate( (Date)date );
             boolean isNumeric = CFPage.IsNumeric( date);

             if (date instanceof String && !isNumeric) {
                 if(((String)date).trim().length() == 0)
                     return "";
                 else
                 return cflocale.FormatDate( cflocale.ParseDateTime( (String) date ) );
             }
             else if (!isNumeric)
                 throw new CFLocaleDateFormatException(Cast._String(date));
             else
                 return cflocale.FormatDate( Cast._Date( date ) ); // Checked instanceof Date above!

         }catch(Exception e){
             throw new CFLocaleDateFormatException(Cast._String(date));
             }
      }

    public static String formatDate(Object date, CFLocale cflocale, String mask){
         if(date == null)
            return "";

         try{
             if (date instanceof Date)
                 return cflocale.FormatDate( (Date)date, mask );
             boolean isNumeric = CFPage.IsNumeric( date);

             // The unbraced nesting parses the same way as in the overload above: the first else
             // belongs to the blank check and the next one to the String test.
             if (date instanceof String && !isNumeric)
                 if(((String)date).trim().length() == 0)
                     return "";
                 else
                 return cflocale.FormatDate( cflocale.ParseDateTime( (String) date ), mask );
             else if (!isNumeric)
                 throw new CFLocaleDateFormatException(Cast._String(date));
             else
                 return cflocale.FormatDate( Cast._Date( date ), mask ); // Checked instanceof Date above!

         }catch(Exception e){
             throw new CFLocaleDateFormatException(Cast._String(date));
             }
      }


    /**
     * Unlike formatDate, a blank string is not turned into "" here; it goes to the locale parser.
     * Any failure becomes CFLocaleTimeFormatException.
     */
    public static String formatTime(Object date, CFLocale cflocale) {
         if(date == null)
            return "";
         try{
             if (date instanceof Date)
                 return cflocale.FormatTime( (Date)date );
             boolean isNumeric = CFPage.IsNumeric( date);

             if (date instanceof String && !isNumeric)
                 return cflocale.FormatTime( cflocale.ParseDateTime( (String) date ) );
             else if (!isNumeric)
                 throw new CFLocaleTimeFormatException(date.toString());
             else
                 return cflocale.FormatTime( Cast._Date( date ) ); // Checked instanceof Date above!

         }catch(Exception e){
             throw new CFLocaleTimeFormatException(Cast._String(date));
            }
      }

    /**
     * Same flow as the overload above, with the mask passed through. Note the parameter order,
     * mask before locale, which is the reverse of the masked formatDate.
     */
    public static String formatTime(Object date, String mask, CFLocale cflocale) {
         if(date == null)
            return "";
         try{
             if (date instanceof Date)
                 return cflocale.FormatTime( (Date)date, mask );
             boolean isNumeric = CFPage.IsNumeric( date);

             if (date instanceof String && !isNumeric)
                 return cflocale.FormatTime( cflocale.ParseDateTime( (String) date ), mask );
             else if (!isNumeric)
                 throw new CFLocaleTimeFormatException(Cast._String(date));
             else
                 return cflocale.FormatTime( Cast._Date( date ), mask ); // Checked instanceof Date above!

         }catch(Exception e){
             throw new CFLocaleTimeFormatException(Cast._String(date));
            }
      }


    /**
     * Describes the default zone at the current instant, including DST. The offsets are negated,
     * so zones east of UTC come out negative. Example: UTC+5:30 without DST gives total -19800,
     * hour -5 and minute -30. UTC-8 on daylight time gives 25200, 7 and 0, with isDSTon "YES".
     */
    public static Map getTimeZoneInfo() {
        Date date = new Date();
        TimeZone tz = TimeZone.getDefault();
        Calendar c = Calendar.getInstance(tz);
        c.clear();
        c.setTime(date);

        int sec = c.get(Calendar.ZONE_OFFSET)/1000 + c.get(Calendar.DST_OFFSET)/1000;
        sec *= -1;
        int total_min = sec/60;
        int hour = sec/60/60;
        // Java's % keeps the sign of its left operand, so the minute part has the same sign as the
        // hour part.
        int min = total_min%60;

        String dst_on = "NO";
        if(c.get(Calendar.DST_OFFSET) > 0)
            dst_on = "YES";

        Integer secOffset = new Integer(sec);
        Integer hourOffset = new Integer(hour);
        Integer minOffset = new Integer(min);
        Map map_tbl = new Struct();
        map_tbl.put( "utcTotalOffset", secOffset);
        map_tbl.put( "utcHourOffset", hourOffset);
        map_tbl.put( "utcMinuteOffset", minOffset);
        map_tbl.put( "isDSTon", dst_on);

        return map_tbl;
    }

    /**
     * Joins the date part and the time part, in that order, with one space, using the default
     * CFLocale. Any failure is logged at debug level and gives "".
     */
    public static String makeDateString( Date adate, Date atime)
    {
        String dateTimeStr = "";
        try
        {
            CFLocale cflocale = CFLocaleMgr.getMgr().getDefaultCFLocale();
            String timeStr = DateUtils.formatTime( atime, cflocale );
            String dateStr = DateUtils.formatDate( adate, cflocale );
            dateTimeStr = dateStr + " " + timeStr;
        }
        catch(Exception e)
        {
            CFLogs.SERVER_LOG.debug(e);
        }
        return dateTimeStr;
    }


	/**
	 * The month argument is 1-based. clear() sets milliseconds and any fields not passed to zero.
	 * Because the calendar is non-lenient, an out-of-range field, such as February 29 in a
	 * non-leap year, throws inside getTime. That exception is reported as
	 * InvalidDateException("CreateDateTime").
	 */
	public static OleDateTime createDateTime( int y, int mon, int d, int h, int min, int s )
	{
		Calendar calendar = (Calendar)calendarTL.get();
		calendar.clear();
		calendar.set(adjustYear(y), mon-1, d, h, min, s);

		Date date;
		try{
			date = calendar.getTime();
		}catch(IllegalArgumentException e){
			throw new InvalidDateException("CreateDateTime");
		}

		return new OleDateTime(date);
	}

	// two-digit years: below 30 -> 20xx, otherwise 19xx
	private static int adjustYear(int y){
		// Example: 29 gives 2029, 30 gives 1930, and 100 or more stays as given. Negative values
		// are also below 100, so -5 gives 1995.
		return y + (y < 100 ? y < 30 ? 2000 : 1900 : 0);
	}

	/**
	 * Works like createDateTime at midnight, but a field the non-lenient calendar rejects escapes
	 * as the library's IllegalArgumentException, not InvalidDateException.
	 */
	public static OleDateTime createDate( int y, int m, int d )
	{
		Calendar calendar = (Calendar)calendarTL.get();
		calendar.clear();

		calendar.set( adjustYear(y), m-1, d );
		return new OleDateTime( calendar.getTime() );
	}

	/**
	 * Places the time on December 30, 1899 (month index 11). Hours must fall in 0 to 23 or getTime
	 * throws.
	 */
	public static OleDateTime createTime( int hour, int min, int sec )
	{
		Calendar calendar = (Calendar)calendarTL.get();
		calendar.clear();
		calendar.set( 1899, 11, 30, hour, min, sec );
		return new OleDateTime( calendar.getTime() );
	}

	public static int getYear(Date date) {
		Calendar calendar = getCalendar(date);
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * Example: May has MONTH 4, which gives 1 + 4/3 = 2.
	 */
	public static int getQuarter(Date date) {
		Calendar calendar = getCalendar(date);
		return 1 + calendar.get( Calendar.MONTH ) / 3;
	}

	public static int getMonth(Date date) {
		Calendar calendar = getCalendar(date);
		return 1 + calendar.get(Calendar.MONTH);
	}

	public static int getDayOfMonth(Date date) {
		Calendar calendar = getCalendar(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public static int getHour(Date date) {
		Calendar calendar = getCalendar(date);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(Date date) {
		Calendar calendar = getCalendar(date);
		return calendar.get(Calendar.MINUTE);
	}

	public static int getSecond(Date date) {
		Calendar calendar = getCalendar(date);
		return calendar.get(Calendar.SECOND);
	}

	/**
	 * Returns 1 for Sunday through 7 for Saturday.
	 */
	public static int getDayOfWeek(Date date) {
		Calendar calendar = getCalendar(date);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Moves the shared calendar to day 1 and returns that day's day of the year. Example: any date
	 * in March of a non-leap year gives 31 + 28 + 1 = 60.
	 */
	public static int getFirstDayOfMonth(Date date) {
		Calendar calendar = getCalendar(date);
		calendar.set( Calendar.DAY_OF_MONTH, 1);
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	public static int getDayOfYear(Date date) {
		Calendar calendar = getCalendar(date);
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * getActualMaximum follows the real month length, so February gives 29 in a leap year.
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
	 * Accepts 1 (Sunday) to 7 (Saturday) and throws IllegalNumRangeException otherwise. Only the
	 * weekday is set on the cleared calendar, and the other fields keep their cleared defaults
	 * before the named locale applies the "dddd" mask.
	 */
	public static String getDayOfWeekAsString(int dayofweek, String locale)
	{
		if(dayofweek < Calendar.SUNDAY || dayofweek > Calendar.SATURDAY){
			throw new IllegalNumRangeException(dayofweek, 1, 7);
		}

		Calendar calendar = (Calendar)calendarTL.get();
		calendar.clear();
		calendar.set( Calendar.DAY_OF_WEEK, dayofweek );

		CFLocale cflocale;
		cflocale = CFLocaleMgr.getMgr().getCFLocale(locale);

		return cflocale.FormatDate (calendar.getTime(), "dddd");
	}


	/**
	 * Accepts 1 to 12. The month index is set on the cleared calendar, so the other fields keep
	 * their defaults before the named locale applies the "MMMM" mask.
	 */
	public static String getMonthAsString(int month, String locale)
	{
		if(month < Calendar.JANUARY + 1 || month > Calendar.DECEMBER + 1){
			throw new IllegalNumRangeException(month, 1, 12);
		}

		Calendar calendar = (Calendar)calendarTL.get();
		calendar.clear();
		calendar.set( Calendar.MONTH, month-1); // java months 0-11

		CFLocale cflocale;
		cflocale = CFLocaleMgr.getMgr().getCFLocale(locale);

		return cflocale.FormatDate (calendar.getTime(), "MMMM");
	}

	/**
	 * name holds the function that reported the bad date, such as "CreateDateTime".
	 */
	public static class InvalidDateException extends ExpressionException{
		public String name;
		InvalidDateException( String name ){
			this.name = name;
		}
	}
}
