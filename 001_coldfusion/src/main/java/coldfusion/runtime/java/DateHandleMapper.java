/*
 * Builds the name table for date functions: defineMethodMapping fills the inherited methodMapping,
 * pairing each key on the left with a method name on the right, and keeps no other state.
 */
package coldfusion.runtime.java;

public class DateHandleMapper extends AbstractMethodHandleMapper {
	
	/**
	 * Values are mostly the key with its first letter lowercased, so DaysInMonth gives
	 * daysInMonth; underscore keys vary, as _dateDiff gives diff but _datePart gives datePart.
	 */
	public void defineMethodMapping() {
		methodMapping.put("CreateODBCDate", "createODBCDate");
		methodMapping.put("CreateODBCDateTime", "createODBCDateTime");
		methodMapping.put("_dateDiff", "diff");
		methodMapping.put("DateCompare", "compare");
		methodMapping.put("CreateODBCTime", "createODBCTime");
		methodMapping.put("LSDateFormat", "lSDateFormat");
		methodMapping.put("Second", "second");
		// Setter keys carry a leading underscore, such as _setSecond, and are stored with that
		// exact spelling.
		methodMapping.put("_setSecond", "setSecond");
		methodMapping.put("Minute", "minute");
		methodMapping.put("_setMinute", "setMinute");
		methodMapping.put("Hour", "hour");
		methodMapping.put("_setHour", "setHour");
		methodMapping.put("Day", "day");
		methodMapping.put("Week", "week");
		methodMapping.put("Month", "month");
		methodMapping.put("_setMonth", "setMonth");
		methodMapping.put("Quarter", "quarter");
		methodMapping.put("Year", "year");
		methodMapping.put("_setYear", "setYear");
		methodMapping.put("DaysInMonth", "daysInMonth");
		methodMapping.put("DaysInYear", "daysInYear");
		methodMapping.put("DayOfWeek", "dayOfWeek");
		methodMapping.put("DayOfYear", "dayOfYear");
		methodMapping.put("FirstDayOfMonth", "firstDayOfMonth");
		methodMapping.put("_format", "format");
		methodMapping.put("_setDay", "setDay");
		methodMapping.put("_dateAdd", "add");
		methodMapping.put("_dateConvert", "convert");
		methodMapping.put("_datePart", "datePart");
		methodMapping.put("LSTimeFormat", "lSTimeFormat");
		methodMapping.put("DateTimeFormat", "dateTimeFormat");
		methodMapping.put("TimeFormat", "timeFormat");
		methodMapping.put("DateFormat", "dateFormat");
		methodMapping.put("Millisecond", "Millisecond");
		methodMapping.put("_setMillisecond", "setMillisecond");
	}
}
