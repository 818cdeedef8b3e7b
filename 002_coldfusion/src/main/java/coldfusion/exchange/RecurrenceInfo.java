/*
 * Holds a task's recurrence pattern (daily, weekly, monthly or yearly) and its range (no end, end
 * after a count, end by a date), and turns them into an iCalendar-style rule wrapped in a
 * cal:rrule XML element. The pattern and range setters each store a type code along with the
 * fields that type needs. recurrenceInfoToRuleString reads that state through the getters. For
 * "Nth weekday" monthly and yearly rules it also calls one of the two validateRecurrenceStartDate
 * overloads, which find the first matching date at or after the start date. The UNTIL date is
 * formatted by Utils.localDateToRuleDateString.
 */
package coldfusion.exchange;

import coldfusion.exchange.webdav.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;


public class RecurrenceInfo
{

	public static final int DAILY = 1;
	public static final int WEEKLY = 2;
	public static final int MONTHLY = 3;
	public static final int YEARLY = 4;
	public static final int RECURR_NO_END_DATE = 1;
	public static final int RECURR_END_AFTER_COUNT = 2;
	public static final int RECURR_END_BY_DATE = 3;

	/**
	 * Both codes start at 1, so a fresh instance is built by recurrenceInfoToRuleString as a daily
	 * pattern with no end date; the rule builder switches on these codes, not on
	 * noRecurrenceEndDate.
	 */
	private int recurrenceRangeType = 1;
	private int recurrencePatternType = 1;

	private boolean noRecurrenceEndDate;

	// If the recurrence will end after a particular number of occurrences
	private int endRecurrenceAfterCount;
	/**
	 * The rule builder changes this Date's time of day in place, so the object passed to
	 * setEndRecurrenceByDate is itself altered.
	 */
	private java.util.Date endRecurrenceByDate = null;

	private int everyNumDays = 1;
	private boolean everyWeekday = false;

	private int everyNumWeeks = 1;
	/**
	 * The weekly rule writes this text verbatim after BYDAY=. The monthly and yearly weekday rules
	 * expect a single two-letter code from MO to SU; any other code makes
	 * validateRecurrenceStartDate throw IllegalArgumentException.
	 */
	private String weekDays = null;

	private int everyNumMonths = 1;
	
	/**
	 * A non-null value switches the monthly and yearly rules from a day-of-month form to the
	 * Nth-weekday form.
	 */
	private String recurrenceWeek = null;
	private String weeklyRecurranceDay = null;
	/**
	 * One-based month (January is 1); the yearly validateRecurrenceStartDate subtracts 1 to get
	 * the Calendar.MONTH index.
	 */
	private int recurranceMonth = 1;

	public RecurrenceInfo()
	{
	}
		
	public int getRecurranceMonth() {
		return recurranceMonth;
	}

	public String getRecurrenceWeek() {
		return recurrenceWeek;
	}

	public String getWeeklyRecurranceDay() {
		return weeklyRecurranceDay;
	}

	public void setRecurranceMonth(int recurranceMonth) {
		this.recurranceMonth = recurranceMonth;
	}

	public void setRecurrenceWeek(String recurrenceWeek) {
		this.recurrenceWeek = recurrenceWeek;
	}

	public void setWeeklyRecurranceDay(String weeklyRecurranceDay) {
		this.weeklyRecurranceDay = weeklyRecurranceDay;
	}

	public int getRecurrenceRangeType()
	{
		return recurrenceRangeType;
	}

	public int getRecurrencePatternType()
	{
		return recurrencePatternType;
	}

	public int getEndRecurrenceAfterCount()
	{
		return endRecurrenceAfterCount;
	}

	public java.util.Date getEndRecurrenceByDate()
	{
		return endRecurrenceByDate;
	}

	public boolean isNoRecurrenceEndDate()
	{
		return noRecurrenceEndDate;
	}

	public void setEndRecurrenceAfterCount(int endRecurrenceAfterCount)
	{
		// Each range setter sets the range type and resets the other two range fields, so the last
		// range setter called decides the range.
		recurrenceRangeType = RECURR_END_AFTER_COUNT;
		endRecurrenceByDate = null;

		noRecurrenceEndDate = false;
		this.endRecurrenceAfterCount = endRecurrenceAfterCount;
	}

	public void setEndRecurrenceByDate(java.util.Date endRecurrenceByDate)
	{
		recurrenceRangeType = RECURR_END_BY_DATE;
		this.endRecurrenceByDate = endRecurrenceByDate;

		noRecurrenceEndDate = false;
		endRecurrenceAfterCount = -1;
	}

	public void setNoRecurrenceEndDate()
	{
		recurrenceRangeType = RECURR_NO_END_DATE;

		noRecurrenceEndDate = true;
		endRecurrenceAfterCount = -1;
		endRecurrenceByDate = null;
	}

	public void setDailyRecurrence(int everyNumDays)
	{
		recurrencePatternType = DAILY;
		this.everyNumDays = everyNumDays;
		everyWeekday = false;
	}

	/**
	 * everyNumDays is left unchanged; the rule ignores it while everyWeekday is true.
	 */
	public void setRecurrenceEveryWeekDay()
	{
		recurrencePatternType = DAILY;
		everyWeekday = true;
	}

	public void setWeeklyRecurrence(int everyNumWeeks, String weekDays)
	{
		recurrencePatternType = WEEKLY;
		this.everyNumWeeks = everyNumWeeks;
		this.weekDays = weekDays;
	}

	/**
	 * recurrenceWeek is not cleared here, so a week set earlier keeps the rule in the Nth-weekday
	 * form.
	 */
	public void setMonthlyRecurrence(int everyNumMonths)
	{
		recurrencePatternType = MONTHLY;
		this.everyNumMonths = everyNumMonths;
	}

	public void setMonthlyRecurrence(String weekNum, String weekDay, int monthFreq)
	{
		recurrencePatternType = MONTHLY;
		recurrenceWeek = weekNum;
		weekDays = weekDay;
		everyNumMonths = monthFreq;
	}

	public void setYearlyRecurrence(String weekNum, String weekDay, int recurrMonth)
	{
		recurrencePatternType = YEARLY;
		recurrenceWeek = weekNum;
		weekDays = weekDay;
		recurranceMonth = recurrMonth;
	}
	
	/**
	 * With recurrenceWeek null, the rule takes both the day and the month from the start date.
	 */
	public void setYearlyRecurrence()
	{
		recurrencePatternType = YEARLY;
	}

	public int getEveryNumDays()
	{
		return everyNumDays;
	}

	public int getEveryNumMonths()
	{
		return everyNumMonths;
	}

	public int getEveryNumWeeks()
	{
		return everyNumWeeks;
	}

	public boolean isEveryWeekday()
	{
		return everyWeekday;
	}

	public String getRecurrenceWeekDays()
	{
		return weekDays;
	}

	/**
	 * Returns an object array containing the ics recurrence rule at index 0
	 * and new startDate at index 1
	 * <code>First, Second, Third, Fourth, Last</code> [default is <code>First</code>]
	 */
	public Object[] recurrenceInfoToRuleString(java.util.Date startDate, java.util.Date endDate) {
		String infoStr = "";		
		java.util.Date aNewStartDate = null;
		String[] weekDays = {"MO", "TU", "WE", "TH", "FR", "SA", "SU", };
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(startDate);
		// Each pattern appends its FREQ, INTERVAL and BY* parts, each ending in ';'. aNewStartDate
		// stays null unless a monthly or yearly Nth-weekday rule is built.
		switch(this.getRecurrencePatternType()) {
			case RecurrenceInfo.DAILY:			// Every length_of_period days => Interval
				infoStr += "FREQ=DAILY;";
				if (this.isEveryWeekday()) {
					infoStr += "INTERVAL=1;" + "BYDAY=MO, TU, WE, TH, FR;";
				}	
				else {			// Every N days
					infoStr += "INTERVAL=" + this.getEveryNumDays() + ";";	
				}
				break;
			case RecurrenceInfo.WEEKLY:			// Every length_of_period week(s) on recurranceDays
				infoStr += "FREQ=WEEKLY;" + "INTERVAL=" + this.getEveryNumWeeks() + ";" + 
					"BYDAY=" + this.getRecurrenceWeekDays() + ";";
				break;
			case RecurrenceInfo.MONTHLY:		// Every length_of_period months on recurranceDays
				if (this.getRecurrenceWeek() != null) {	// Second(s)/.../Forth(s)/Last [MO-SU]
					String strWeekNum = this.getRecurrenceWeek();
					String weekDay = this.getRecurrenceWeekDays();
					if (weekDay == null) {
						// Generate the day from the startdate (getDay() is 0 for Sunday)
						int day = startDate.getDay();
						// getDay counts from 0 for Sunday while the array starts at Monday. For
						// example, Sunday 0 gives (0+6)%7 = 6, which is "SU", and Monday 1 gives
						// 0, which is "MO".
						weekDay = weekDays[(day + 6) % 7];	
					}
					// "first" and any unrecognised word both give 1, and "last" gives -1, so
					// "last" with "FR" yields BYDAY=-1FR. An unrecognised word then fails in
					// validateRecurrenceStartDate.
					int weekNum = 1;
					if (strWeekNum.equalsIgnoreCase("second"))
						weekNum = 2;
					else if (strWeekNum.equalsIgnoreCase("third"))
						weekNum = 3;
					else if (strWeekNum.equalsIgnoreCase("fourth"))
						weekNum = 4;
					else if (strWeekNum.equalsIgnoreCase("last"))
						weekNum = -1;
					infoStr += "FREQ=MONTHLY;INTERVAL=" + this.getEveryNumMonths() + ";BYDAY=" + weekNum + weekDay + ";";
					aNewStartDate = validateRecurrenceStartDate(startDate, strWeekNum, weekDay);
				}	
				else {		// Day recurrence
					// The day of month comes from the start date in the default time zone. For
					// example, a start on the 15th gives BYMONTHDAY=15.
					infoStr += "FREQ=MONTHLY;INTERVAL=" + this.getEveryNumMonths() + 
												 ";BYMONTHDAY=" + cal.get(cal.DAY_OF_MONTH) + ";";
				}		
				break;
			case RecurrenceInfo.YEARLY:		// Every year in the recurrence month
				if (this.getRecurrenceWeek() != null) {		// First(s)/.../Forth(s)/Last [monday-sunday] 
					String strWeekNum = this.getRecurrenceWeek();
					int recurrMonth = this.getRecurranceMonth();
					String weekDay =this.getRecurrenceWeekDays();
					if (weekDay == null) {
						// Generate the day from the startdate (getDay() is 0 for Sunday)
						int day = startDate.getDay();
						weekDay = weekDays[(day + 6) % 7];	
					}	
					int weekNum = 1;
					if (strWeekNum.equalsIgnoreCase("second"))
						weekNum = 2;
					else if (strWeekNum.equalsIgnoreCase("third"))
						weekNum = 3;
					else if (strWeekNum.equalsIgnoreCase("fourth"))
						weekNum = 4;
					else if (strWeekNum.equalsIgnoreCase("last"))
						weekNum = -1;
					// INTERVAL is fixed at 1, and the month comes from recurranceMonth rather than
					// from the start date.
					infoStr += "FREQ=YEARLY;INTERVAL=1;" + "BYMONTH=" + recurrMonth + ";" + 
								"BYDAY=" + weekNum + weekDay + ";";
					aNewStartDate = validateRecurrenceStartDate(startDate, strWeekNum, weekDay, recurrMonth);		
				}
				else {		// Date recurrence.
					// Calendar.MONTH is zero-based, hence the +1. For example, a start of 15 March
					// gives BYMONTHDAY=15;BYMONTH=3.
					infoStr += "FREQ=YEARLY;INTERVAL=1;" + "BYMONTHDAY=" + cal.get(cal.DAY_OF_MONTH) 
							+ ";" + "BYMONTH=" + (cal.get(cal.MONTH) + 1) + ";";
				}	
				break;
		}

		// Recurrence range. 
		switch(this.getRecurrenceRangeType()) {		
			case RecurrenceInfo.RECURR_NO_END_DATE:			// Do nothing. No End
				break;		
			case RecurrenceInfo.RECURR_END_AFTER_COUNT:		
				infoStr +=  "COUNT=" + getEndRecurrenceAfterCount() + ";";
				break;
			case RecurrenceInfo.RECURR_END_BY_DATE:	
				Date recurEndDate = this.getEndRecurrenceByDate();
				// Moves the end to 23:59:59 so that occurrences on the last day fall inside UNTIL.
				// A time whose hour is already 23 is left as it is, minutes included.
				if (recurEndDate.getHours() != 23) {
					recurEndDate.setHours(23);
					recurEndDate.setMinutes(59);
					recurEndDate.setSeconds(59);
				}
				String endDateStr = Utils.localDateToRuleDateString(recurEndDate);
				infoStr +=  "UNTIL=" + endDateStr + ";";							
				break;	
		}
		// WKST=SU is the only part without a trailing ';'. For example, every 2 days for 5
		// occurrences gives FREQ=DAILY;INTERVAL=2;COUNT=5;WKST=SU.
		infoStr += "WKST=SU";		// Specifying the start day of the week.

		String xmlRecurInfo = "<cal:rrule dt:dt=\"mv.string\"><x:v>" + infoStr + "</x:v></cal:rrule>";
					
		return new Object[] {xmlRecurInfo, aNewStartDate};	
	}

	/**
	 * Yearly recurrence.
	 */
	private static java.util.Date validateRecurrenceStartDate(java.util.Date startDate, String week, String 
															weekDay, int month) {
		// The candidate date is placed in the required month of the start date's year. Its time of
		// day is taken from the moment of the call, not from startDate.
		Calendar aDateCal = new GregorianCalendar();
		aDateCal.setTime(startDate);
		int aDateMonth = aDateCal.get(aDateCal.MONTH);
		Calendar cal = new GregorianCalendar();	
		cal.set(Calendar.DAY_OF_MONTH, 1);		
		int requiredMonth = month - 1;
		cal.set(cal.MONTH,  requiredMonth);	
		cal.set(cal.YEAR, aDateCal.get(aDateCal.YEAR));
		// For example, a June start (index 5) with month 3 (index 2) gives 2 < 5, so the search
		// moves to March of the following year.
		if (requiredMonth < aDateMonth)			// If recurrence month occurs in the next year then roll the year
			cal.roll(cal.YEAR, true);

		if (weekDay.equalsIgnoreCase("MO"))
			cal.set(Calendar.DAY_OF_WEEK, 2);
		else if (weekDay.equalsIgnoreCase("TU"))
			cal.set(Calendar.DAY_OF_WEEK, 3);
		else if (weekDay.equalsIgnoreCase("WE"))
			cal.set(Calendar.DAY_OF_WEEK, 4);
		else if (weekDay.equalsIgnoreCase("TH"))
			cal.set(Calendar.DAY_OF_WEEK, 5);
		else if (weekDay.equalsIgnoreCase("FR"))
			cal.set(Calendar.DAY_OF_WEEK, 6);
		else if (weekDay.equalsIgnoreCase("SA"))
			cal.set(Calendar.DAY_OF_WEEK, 7);
		else if (weekDay.equalsIgnoreCase("SU"))
			cal.set(Calendar.DAY_OF_WEEK, 1);
		else 
			throw new IllegalArgumentException();

		int requiredWeek = 1;
		if (week.equalsIgnoreCase("first"))
			requiredWeek = 1;
		else if (week.equalsIgnoreCase("second"))
			requiredWeek = 2;
		else if (week.equalsIgnoreCase("third"))
			requiredWeek = 3;
		else if (week.equalsIgnoreCase("fourth") || week.equalsIgnoreCase("last"))
			requiredWeek = 4;
		else 
			throw new IllegalArgumentException();

		// Together with DAY_OF_WEEK this picks the Nth such weekday. "last" starts from the fourth
		// and moves 7 days on if a fifth still fits: a fourth Friday on the 24th of a 31-day month
		// gives 24+7 = 31 ≤ 31, so the 31st.
		cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, requiredWeek);
		if (week.equalsIgnoreCase("last")) {
			if ((	cal.get(Calendar.DAY_OF_MONTH) + 7) <= cal.getActualMaximum(Calendar.DAY_OF_MONTH)) 
				cal.roll(Calendar.DAY_OF_MONTH, 7);
		}

		// Check if the calendar date is after the startDate.
		if (startDate.after(cal.getTime())) {
			// When the candidate is before the start, the search restarts on day 1 of the same
			// month a year later. The recursive call then finds a candidate at or after that day
			// 1, so it returns on the next call.
			cal.set(cal.DAY_OF_MONTH, 1);				// If not set start date to be the first day whose 
														// value is 1.
			cal.roll(cal.YEAR, true);
			return validateRecurrenceStartDate(cal.getTime(), week, weekDay, month);
		}
		else
			return cal.getTime();
	}
	
	/**
	 * Monthly recurrence.
	 */
	private static java.util.Date validateRecurrenceStartDate(java.util.Date startDate, String week, String 
															weekDay) {
		// The calendar keeps startDate's month and time of day, so a match on the start day itself
		// is not "after" and is returned unchanged.
		Calendar cal = new GregorianCalendar();
		cal.setTime(startDate);
		if (weekDay.equalsIgnoreCase("MO"))
			cal.set(Calendar.DAY_OF_WEEK, 2);
		else if (weekDay.equalsIgnoreCase("TU"))
			cal.set(Calendar.DAY_OF_WEEK, 3);
		else if (weekDay.equalsIgnoreCase("WE"))
			cal.set(Calendar.DAY_OF_WEEK, 4);
		else if (weekDay.equalsIgnoreCase("TH"))
			cal.set(Calendar.DAY_OF_WEEK, 5);
		else if (weekDay.equalsIgnoreCase("FR"))
			cal.set(Calendar.DAY_OF_WEEK, 6);
		else if (weekDay.equalsIgnoreCase("SA"))
			cal.set(Calendar.DAY_OF_WEEK, 7);
		else if (weekDay.equalsIgnoreCase("SU"))
			cal.set(Calendar.DAY_OF_WEEK, 1);
		else 
			throw new IllegalArgumentException();

		int requiredWeek = 1;
		if (week.equalsIgnoreCase("first"))
			requiredWeek = 1;
		else if (week.equalsIgnoreCase("second"))
			requiredWeek = 2;
		else if (week.equalsIgnoreCase("third"))
			requiredWeek = 3;
		else if (week.equalsIgnoreCase("fourth") || week.equalsIgnoreCase("last"))
			requiredWeek = 4;
		else 
			throw new IllegalArgumentException();

		cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, requiredWeek);
		if (week.equalsIgnoreCase("last")) {
			if ((	cal.get(Calendar.DAY_OF_MONTH) + 7) <= cal.getActualMaximum(Calendar.DAY_OF_MONTH)) 
				cal.roll(Calendar.DAY_OF_MONTH, 7);
		}
		// Check if the calendar date is after the startDate.
		if (startDate.after(cal.getTime())) {
			// When the candidate is before the start, the search moves to day 1 of the next month
			// and recurses.
			cal.set(cal.DAY_OF_MONTH, 1);	// If not set start date to be the first day of the month whose 
											// value is 1.
			// If recurrence month is December then roll the month ahead to January
			if (cal.get(cal.MONTH) == 11)	
				cal.roll(cal.YEAR, true);
			// roll wraps December (11) to January (0) without changing the year, which is why the
			// year was rolled just before. For example, a start of 20 December asking for the
			// first Monday moves the search to 1 January of the next year.
			cal.roll(cal.MONTH, true);
			return validateRecurrenceStartDate(cal.getTime(), week, weekDay);
		}
		else
			return cal.getTime();
		
	}
}
