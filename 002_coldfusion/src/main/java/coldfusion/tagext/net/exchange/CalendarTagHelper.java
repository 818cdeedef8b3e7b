/*
 * Carries out the calendar actions of an Exchange calendar tag: listing, creating or modifying,
 * deleting, and responding to appointments. Each entry point reads the tag's attributes or an
 * event map, uses the tag's open connection or opens a temporary one, calls ExchangeConnection,
 * and passes any Throwable to tag.processException. It closes only a connection it opened itself.
 * saveCalendarEvent builds an ExchangeAppointment field by field and hands recurrence to
 * setRecurrentInfo, whose helpers turn day and month text into the forms Exchange uses.
 * getLabelCode and getLabelDesc translate label names to numbers and back.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.AppointmentFilterInfo;
import coldfusion.exchange.ExchangeAppointment;
import coldfusion.exchange.ExchangeConnection;
import coldfusion.exchange.RecurrenceInfo;
import coldfusion.exchange.webdav.Utils;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Holds no fields; every method is static and works only through the tag passed in.
 */
class CalendarTagHelper implements CalendarConstants
{
	/**
	 * Fetches the appointments that match the tag's filter, wraps them in a CalendarQuery and
	 * stores it as a page attribute under the tag's name attribute.
	 */
	static void getCalendarEvents(ExchangeCalendarTag tag)
	{
		ExchangeConnection con = null;
		// Marks a connection opened here so that it is closed at the end; a connection the tag
		// already holds is left open.
		boolean getTempConnection = false;
		con = tag.getConnection(false);
		if(con == null)
		{
			con = tag.createConnection();
			getTempConnection = true;					
		}
		AppointmentFilterInfo filter = tag.getFilterInfo();	
		ArrayList calResults = null;
		try {
			calResults = con.getAppointments(filter);	
		}catch(Throwable t){
			tag.processException(t);
		}
		CalendarQuery queryResult = new CalendarQuery();
		queryResult.populate(calResults);
		tag.getPageContext().setAttribute(tag.getName(), queryResult);
		if(getTempConnection)
			con.closeConnection();
	}
	
	
	/**
	 * Creates (isNew true) or modifies an appointment from the attribute map event, checking each
	 * value before the single create or modify call at the end.
	 */
	static void saveCalendarEvent(ExchangeCalendarTag tag, Map event, boolean isNew)
	{
		// A modify targets one appointment, so a uid containing a comma is rejected before any
		// connection is obtained.
		if(!isNew && tag.getUid() != null && tag.getUid().indexOf(',') != -1)
			ExchangeExceptions.throwMultipleUIDsInModifyActionException("cfexchangecalendar");
		
		ExchangeConnection con = null;
		boolean getTempConnection = false;
		con = tag.getConnection(false);
		if(con == null)
		{
			con = tag.createConnection();
			getTempConnection = true;		
		}
		
		ExchangeAppointment apt = new ExchangeAppointment();
		// A missing AllDayEvent leaves the appointment's flag untouched and counts as false for
		// the end-time logic below.
		Boolean isAllDayObj = tag.getBooleanAttribute(event, "AllDayEvent", false);
		if(isAllDayObj != null)
			apt.setAllDay(isAllDayObj.booleanValue());
		else
			isAllDayObj = Boolean.FALSE;
		
		// set duration first; when given, the end time is computed from it
		Integer intObj = tag.getIntAttribute(event, "Duration", false);
		// -1 means no duration was given; only a positive value is later used to compute the end
		// time.
		int duration = -1;
		if(intObj != null)
		{
			duration = intObj.intValue();
			apt.setDuration(duration);
		}
		
		// StartTime is read with isNew as the flag, the same flag EndTime uses below, so creation
		// and modification can demand different things.
		apt.setStartTime(tag.getDateAttribute(event, "StartTime", isNew));
		
		// the end time is required only if all day event is not set
		if(isAllDayObj.booleanValue() == false)
		{
			// Example: a 10:00 start with Duration 90 takes the else branch and ends at 11:30;
			// Duration 0, or no start time, falls back to the EndTime attribute.
			if(duration <= 0 || apt.getStartTime() == null)	// duration not set, or no start time to add it to
			{
				apt.setEndTime(tag.getDateAttribute(event, "EndTime", isNew));
			}
			else
			{
				Calendar cal = Calendar.getInstance();
				// A start time is present here; its absence is handled by the branch above.
				cal.setTime(apt.getStartTime());
				cal.add(Calendar.MINUTE, duration);
				apt.setEndTime(cal.getTime());				
			}
		}
		else
		{

			// For all-day events EndTime is read with the flag false, so it may be left out even
			// when creating.
			apt.setEndTime(tag.getDateAttribute(event, "EndTime", false));
		}
		
		String tmpStr = null;
		Integer tmpInt = null;
		apt.setSubject(tag.getStringAttribute(event, "Subject", false));
		apt.setMessage(tag.getStringAttribute(event, "Message", false));
		apt.setLocation(tag.getStringAttribute(event, "Location", false));
		apt.setOrganizer(tag.getStringAttribute(event, "Organizer", false));
		
		// Sensitivity is checked by the tag before it is stored; an invalid value goes to the
		// exception helper and is never set.
		tmpStr = tag.getStringAttribute(event, "Sensitivity", false);
		if(tmpStr != null)
		{
			if(!tag.validateSensitivity(tmpStr))
				ExchangeExceptions.throwInvalidSensitivityException("Sensitivity");
			apt.setSensitivity(tmpStr);
		}
		
		tmpStr = tag.getStringAttribute(event, "Importance", false);
		if(tmpStr != null)
		{
			if(!tag.validateImportance(tmpStr))
				ExchangeExceptions.throwInvalidImportanceException("Importance");
			apt.setImportance(tmpStr);
		} // importance is string value with values in tag.validateImportance
		
		// The list is parsed strictly by InternetAddress only to check it; the raw string is
		// stored, not the parsed addresses.
		String attendees = tag.getStringAttribute(event, "RequiredAttendees", false);
		try {
			if(attendees != null)
				InternetAddress.parse(attendees, true);
		}catch(AddressException e)
		{
			ExchangeExceptions.throwInvalidEmailException("RequiredAttendees");
		}
		// A blank list is not stored, so the appointment carries no empty attendee value.
		if(attendees != null && attendees.trim().length()!= 0)
			apt.setRequiredAttendees(attendees);	
		
		attendees = tag.getStringAttribute(event, "OptionalAttendees", false);
		try {
			if(attendees != null)
				InternetAddress.parse(attendees, true);
		}catch(AddressException e)
		{
			ExchangeExceptions.throwInvalidEmailException("OptionalAttendees");
		}
		
		if(attendees != null && attendees.trim().length() != 0)
			apt.setOptionalAttendees(attendees);
		apt.setResources(tag.getStringAttribute(event, "Resources", false));
		tmpInt = tag.getIntAttribute(event, "reminder", false);
		if(tmpInt != null)
			apt.setReminderPeriod(tmpInt.intValue());
		
		// This must follow setStartTime, because setRecurrentInfo takes its default week day and
		// month from the start time.
		setRecurrentInfo(tag, event, apt);
		apt.setRecurrenceId(tag.getStringAttribute(event, "recurrenceid", false));
		
		apt.setRecurrenceIdRange(tag.getStringAttribute(event, "recurrenceidrange", false));
		
		// Only a modify needs an id; the uid becomes the appointment id that the modify calls
		// below target.
		if(!isNew)
		{
			String id = tag.getUid();
			if(id == null)
				throw new RequiredAttributesException(tag.getTagPublicName(), "uid");
			apt.setId(id);
		}
		
		apt.setCategories(tag.getStringAttribute(event, "Categories", false));
		tmpStr = tag.getStringAttribute(event, "Label", false);
		if(tmpStr != null)
		{
			// Label accepts a name or a number; getLabelCode returns a negative value for unknown
			// text, and this rejects it.
			int labelCode = getLabelCode(tmpStr);
			if(labelCode < 0)
				ExchangeExceptions.throwInvalidLabelException("Label");
			apt.setLabel(new Integer(labelCode));
		}
		
		// attachments
		String attachmentPaths = tag.getStringAttribute(event, "attachments", false);
		String[] attachedFileNames = null;
		Object[] attachedFilecontent = null;
		
		// readAttachmentFiles returns a pair: file names at index 0 and their contents at index 1,
		// matched by position.
		if(attachmentPaths != null)
		{
			Object[] tmpArray = tag.readAttachmentFiles(attachmentPaths);
			attachedFileNames = (String[])tmpArray[0];
			attachedFilecontent = (Object[])tmpArray[1];
		}
		
		try {
			if(isNew){
				if(attachmentPaths != null)
					con.createAppointment(apt, attachedFileNames, attachedFilecontent, tag.isNotify()); 
				else
					con.createAppointment(apt, tag.isNotify());
			}
			else
			{
				if(attachmentPaths != null)
				{
					// With attachments the single-appointment modify takes the files; without
					// them, the multi-id form is used with a one-element id array and null file
					// arrays.
					con.modifyAppointment(tag.getFilterInfo(), apt, attachedFileNames, attachedFilecontent, tag.isNotify());
				}
				else
				{
					con.modifyAppointments(tag.getFilterInfo(), new String[]{apt.getId()}, apt, null, null, tag.isNotify());
				}
			}		
		}catch(Throwable t){
			tag.processException(t);
		}
		
		// After a create, the appointment's id is stored under the result variable name if one was
		// given; a modify stores nothing.
		if(isNew)
		{
			String uidVarName = tag.getResult();
			if(uidVarName != null)
				tag.getPageContext().setAttribute(uidVarName, apt.getId());
		}
		
		if(getTempConnection)
			con.closeConnection();
	}
	
	/**
	 * Adds a RecurrenceInfo to apt when IsRecurring is true, in two stages: first the pattern
	 * (daily, weekly, monthly or yearly), then the window (open, by count or by end date). Any
	 * other IsRecurring value, including none, leaves apt non-recurring.
	 */
	private static void setRecurrentInfo(ExchangeCalendarTag tag, Map event, ExchangeAppointment apt)
	{
		Boolean isRecurrent = tag.getBooleanAttribute(event, "IsRecurring", false);
		if(isRecurrent != null && isRecurrent.booleanValue() == true)
		{
			String recurrenceType = tag.getStringAttribute(event, "RecurrenceType", false);
			if(recurrenceType == null)
			{
				if(isRecurrent == null || !isRecurrent.booleanValue())
					return;
				// just make it a daily recurrence since recurrence type is not defined
				recurrenceType = "DAILY";
			}
			RecurrenceInfo rInfo = new RecurrenceInfo();
			// Local codes 1 to 4 stand for DAILY, WEEKLY, MONTHLY and YEARLY; the match trims and
			// ignores case, so " weekly " selects 2.
			int recurrenceFreqType = -1;
			if(recurrenceType.trim().equalsIgnoreCase("DAILY"))
				recurrenceFreqType = 1; 
			else if(recurrenceType.trim().equalsIgnoreCase("WEEKLY"))
				recurrenceFreqType = 2;
			else if(recurrenceType.trim().equalsIgnoreCase("MONTHLY"))
				recurrenceFreqType = 3;
			else if(recurrenceType.trim().equalsIgnoreCase("YEARLY"))
				recurrenceFreqType = 4;
			else
				ExchangeExceptions.throwInvalidRecurrenceTypeException("RecurrenceType");
			// Reads the start time that saveCalendarEvent set before calling here; it may be null
			// on a modify.
			Date startTime = apt.getStartTime();
			
			// the recurrence frequency starts here
			if(recurrenceFreqType == 1)
			{
				Integer intObj = tag.getIntAttribute(event, "RecurrenceFrequency", false);
				// RecurEveryWeekDay takes precedence over RecurrenceFrequency; otherwise the daily
				// interval defaults to 1.
				Boolean everyWeekDay = tag.getBooleanAttribute(event, "RecurEveryWeekDay", false);
				if(everyWeekDay != null && everyWeekDay.booleanValue())
					rInfo.setRecurrenceEveryWeekDay();
				else
					rInfo.setDailyRecurrence(intObj == null ? 1 : intObj.intValue());
			}
			else if(recurrenceFreqType == 2)
			{
				Integer intObj = tag.getIntAttribute(event, "RecurrenceFrequency", false);
				String weekDays = tag.getStringAttribute(event, "RecurrenceDays", false);
				// Without RecurrenceDays the series repeats on the start date's week day, or on
				// Monday if there is no start.
				if(weekDays == null)
				{
					// get the day of week from start time
					if(startTime != null)
						weekDays = getDayOfWeek(startTime);
					else
						weekDays = "MON";
				}
				weekDays = cfToExchangeWeekDays(weekDays, tag.getAction(), "RecurrenceDays");
				
				rInfo.setWeeklyRecurrence(intObj == null ? 1 : intObj.intValue(), weekDays);
			}
			else if(recurrenceFreqType == 3)
			{
				Integer intObj = tag.getIntAttribute(event, "RecurrenceFrequency", false);
				String recurrWeek = tag.getStringAttribute(event, "RecurrenceWeek", false);
				// Without RecurrenceWeek the series repeats every N months; with it, a week plus
				// day pattern is used, and RecurrenceDay falls back as in the weekly case.
				if(recurrWeek == null)
				{
					rInfo.setMonthlyRecurrence(intObj == null ? 1 : intObj.intValue());
				}
				else
				{
					String recurrDay = tag.getStringAttribute(event, "RecurrenceDay", false);
					if(recurrDay == null)
					{
						if(apt.getStartTime() != null)
							recurrDay = getDayOfWeek(apt.getStartTime());
						else
							recurrDay = "MON";
					}
					recurrDay = cfToExchangeWeekDays(recurrDay, tag.getAction(), "RecurrenceDay");
					rInfo.setMonthlyRecurrence(recurrWeek, recurrDay, intObj == null ? 1 : intObj.intValue());
				}	
			}
			else if(recurrenceFreqType == 4)
			{
				String recurrWeek = tag.getStringAttribute(event, "RecurrenceWeek", false);
				if(recurrWeek == null)
				{
					// Without RecurrenceWeek the plain yearly form is used, and RecurrenceMonth
					// and RecurrenceDay are not read.
					rInfo.setYearlyRecurrence();
				}
				else
				{
					String recurrDay = tag.getStringAttribute(event, "RecurrenceDay", false);
					String recurrMonth = tag.getStringAttribute(event, "RecurrenceMonth", false);
					// The month comes from RecurrenceMonth, else the start date's month, else
					// January; Calendar.MONTH counts from zero, so a March start gives 2 + 1 = 3.
					int monthNum = 1;
					if(recurrMonth != null)
					{
						monthNum = validateMonth(recurrMonth, tag.getAction(), "RecurrenceMonth");
					}
					else if(apt.getStartTime() != null)
					{
						// get it from start time
						Calendar cal = Calendar.getInstance();
						cal.setTime(apt.getStartTime());
						monthNum = cal.get(Calendar.MONTH)+1;
					}
					if(recurrDay == null)
					{
						if(apt.getStartTime() != null)
							recurrDay = getDayOfWeek(apt.getStartTime());
						else
							recurrDay = "MON";
					}
					recurrDay = cfToExchangeWeekDays(recurrDay, tag.getAction(), "RecurrenceDay");
					rInfo.setYearlyRecurrence(recurrWeek, recurrDay, monthNum);	
				}	
			}
			// recurrence frequency ends here
			// recurrence window starts here
			Boolean noEndDate = tag.getBooleanAttribute(event, "RecurrenceNoEndDate", false);
			Integer intObj = tag.getIntAttribute(event, "RecurrenceCount", false);
			Date endDate = tag.getDateAttribute(event, "RecurrenceEndDate", false);
			// The three end options exclude one another, and any two given together throw.
			// RecurrenceNoEndDate selects an open series by being present, whatever its value,
			// even false.
			if(noEndDate != null)
			{
				if(intObj != null)
					ExchangeExceptions.throwInvalidRecurrenceFrequency("RecurrenceNoEndDate", "RecurrenceCount", "RecurrenceEndDate");
				if(endDate != null)
					ExchangeExceptions.throwInvalidRecurrenceFrequency("RecurrenceNoEndDate", "RecurrenceCount", "RecurrenceEndDate");
				rInfo.setNoRecurrenceEndDate();
			}
			else if(intObj != null)
			{
				if(endDate != null)
					ExchangeExceptions.throwInvalidRecurrenceFrequency("RecurrenceNoEndDate", "RecurrenceCount", "RecurrenceEndDate");
				rInfo.setEndRecurrenceAfterCount(intObj.intValue());
			}
			else if(endDate != null)
				rInfo.setEndRecurrenceByDate(endDate);
			else
			{
				// If none of the three is given, the series has no end date.
				rInfo.setNoRecurrenceEndDate();
			}
			// recurrence window ends here
			apt.setRecurringSeries(true);
			apt.setRecurrenceInfo(rInfo);
		}
	}
	
	/**
	 * Maps a three-letter month name in any case to 1 to 12 (for example "sep" to 9); any other
	 * text goes to the exception helper.
	 */
	private static int validateMonth(String strMonth, String action, String attribName)
	{
		if(strMonth.equalsIgnoreCase("JAN"))
			return 1;
		else if(strMonth.equalsIgnoreCase("FEB"))
			return 2;
		else if(strMonth.equalsIgnoreCase("MAR"))
			return 3;
		else if(strMonth.equalsIgnoreCase("APR"))
			return 4;
		else if(strMonth.equalsIgnoreCase("MAY"))
			return 5;
		else if(strMonth.equalsIgnoreCase("JUN"))
			return 6;
		else if(strMonth.equalsIgnoreCase("JUL"))
			return 7;
		else if(strMonth.equalsIgnoreCase("AUG"))
			return 8;
		else if(strMonth.equalsIgnoreCase("SEP"))
			return 9;
		else if(strMonth.equalsIgnoreCase("OCT"))
			return 10;
		else if(strMonth.equalsIgnoreCase("NOV"))
			return 11;
		else if(strMonth.equalsIgnoreCase("DEC"))
			return 12;
		else
			ExchangeExceptions.throwInvalidExchangeMonthValue(attribName);
		// The compiler needs a return here because it does not treat the helper call as ending the
		// method.
		return -1;
	}
	
	/**
	 * Turns three-letter day names into two-letter codes joined by commas with no spaces; each
	 * token from Utils.splitString is trimmed and matched ignoring case, so tokens " mon " and
	 * "Fri" give "MO,FR". An empty split result returns null, and an unknown token goes to the
	 * exception helper.
	 */
	private static String cfToExchangeWeekDays(String weekDays, String action, String attribName)
	{
		// convert the CF week days to Exchange week days
		String[] weekDaysArray = Utils.splitString(weekDays);
		if(weekDaysArray == null || weekDaysArray.length == 0)
			return null;
		
		StringBuffer buf = new StringBuffer();
		String aWeekDay = null;
		// Puts commas only between entries, never before the first one.
		boolean first = true;		
		for(int i=0; i < weekDaysArray.length; i++)
		{
			aWeekDay = weekDaysArray[i].trim();
			if(!first)
				buf.append(",");
			else
				first = false;
			
			if(aWeekDay.equalsIgnoreCase("MON"))
				buf.append("MO");
			else if(aWeekDay.equalsIgnoreCase("TUE"))
				buf.append("TU");
			else if(aWeekDay.equalsIgnoreCase("WED"))
				buf.append("WE");
			else if(aWeekDay.equalsIgnoreCase("THU"))
				buf.append("TH");
			else if(aWeekDay.equalsIgnoreCase("FRI"))
				buf.append("FR");
			else if(aWeekDay.equalsIgnoreCase("SAT"))
				buf.append("SA");
			else if(aWeekDay.equalsIgnoreCase("SUN"))
				buf.append("SU");
			else
				ExchangeExceptions.throwInvalidExchangeDayValue(attribName);
		}
		
		return buf.toString();
	}
	
	// returns day of week from the given Date in the form of SUN/MON/TUE - SAT
	private static String getDayOfWeek(java.util.Date aDate)
	{
		// Uses a Calendar in the default time zone, so the week day returned for a given instant
		// depends on that zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(aDate);
		
		int day = cal.get(Calendar.DAY_OF_WEEK);
		switch(day)
		{
		case Calendar.SUNDAY : 
			return "SUN";
		case Calendar.MONDAY:
			return "MON";
		case Calendar.TUESDAY:
			return "TUE";
		case Calendar.WEDNESDAY:
			return "WED";
		case Calendar.THURSDAY:
			return "THU";
		case Calendar.FRIDAY:
			return "FRI";			
		case Calendar.SATURDAY:
			return "SAT";
		}
		// default to monday
		return "MON";
	}
	
	/**
	 * Deletes the appointments whose ids come from the uid attribute, split into an array by
	 * Utils.splitString.
	 */
	static void deleteCalendarEvents(ExchangeCalendarTag tag)
	{
		ExchangeConnection con = null;
		boolean getTempConnection = false;
		con = tag.getConnection(false);
		if(con == null)
		{
			con = tag.createConnection();
			getTempConnection = true;		
		}
		
		String uids = tag.getUid();
		if(uids == null)
			throw new RequiredAttributesException(tag.getTagPublicName(), "uid");
		String[] uidArray = Utils.splitString(uids);
		boolean notify = tag.isNotify();
		String message = null;
		message = tag.getMessage();
		// A non-blank message turns notification on even when notify was false; a blank message
		// leaves the setting as given.
		if(notify == false && message != null && message.trim().length() > 0)
			notify = true;
		
		try {
			con.deleteAppointments(uidArray, notify, message);
		}catch(Throwable t){
			tag.processException(t);
		}
		if(getTempConnection)
			con.closeConnection();
	}

	/**
	 * Sends the tag's answer to the meeting request named by uid.
	 */
	static void respondCalendarEvent(ExchangeCalendarTag tag)
	{
		ExchangeConnection con = null;
		boolean getTempConnection = false;
		con = tag.getConnection(false);
		if(con == null)
		{
			con = tag.createConnection();
			getTempConnection = true;					
		}
		String uid = tag.getUid();
		if(uid == null)
			throw new RequiredAttributesException(tag.getTagPublicName(), "uid");
		String respType = tag.getResponseType();
		if(respType == null)
			throw new RequiredAttributesException(tag.getTagPublicName(), "responseType");
		// accept, tentative and decline map, ignoring case, to codes 3, 2 and 4 for
		// responseToMeetingRequest; any other text goes to the exception helper.
		int responseType = 0;
		if(respType.equalsIgnoreCase("accept"))
			responseType = 3;
		else if(respType.equalsIgnoreCase("tentative"))
			responseType = 2;
		else if(respType.equalsIgnoreCase("decline"))
			responseType = 4;
		else
			ExchangeExceptions.throwInvalidCalendarResponseType("responseType");
		
		boolean notify = tag.isNotify();
		String message = null;
		message = tag.getMessage();
		if(notify == false && message != null && message.trim().length() > 0)
			notify = true;			
		
		try {
			con.responseToMeetingRequest(uid, responseType, notify, message);
		}catch(Throwable t){
			tag.processException(t);
		}
		
		if(getTempConnection)
			con.closeConnection();
	}
	
	
	/**
	 * Maps a label name, ignoring case, to a code from 0 to 10; other text is parsed as an
	 * integer, so "12" gives 12 and "Red" gives -1. A negative number string such as "-3" also
	 * comes back negative, and saveCalendarEvent rejects it.
	 */
	public static int getLabelCode(String labelDesc)
	{
		if(labelDesc.equalsIgnoreCase("None"))
			return 0;
		else if(labelDesc.equalsIgnoreCase("Important"))
			return 1;
		else if(labelDesc.equalsIgnoreCase("Business"))
			return 2;
		else if(labelDesc.equalsIgnoreCase("Personal"))
			return 3;
		else if(labelDesc.equalsIgnoreCase("Vacation"))
			return 4;
		else if(labelDesc.equalsIgnoreCase("Must Attend"))
			return 5;
		else if(labelDesc.equalsIgnoreCase("Travel Required"))
			return 6;
		else if(labelDesc.equalsIgnoreCase("Needs Preparation"))
			return 7;
		else if(labelDesc.equalsIgnoreCase("Birthday"))
			return 8;
		else if(labelDesc.equalsIgnoreCase("Anniversary"))
			return 9;
		else if(labelDesc.equalsIgnoreCase("Phone Call"))
			return 10;
        else{
            int labelCode = -1;
            try {
                labelCode = Integer.parseInt(labelDesc);
           } catch(NumberFormatException e) {
               labelCode = -1;
           }
           return labelCode;       
        }
	}
	
	/**
	 * The inverse of getLabelCode for 0 to 10; any other code comes back as its decimal string, so
	 * 12 gives "12", which getLabelCode parses back to 12.
	 */
	public static String getLabelDesc(int labelCode)
	{
		switch(labelCode)
		{
		case 0: return "None";
		case 1: return "Important";
		case 2 : return "Business";
		case 3 : return "Personal";
		case 4 : return "Vacation";
		case 5 : return "Must Attend";
		case 6 : return "Travel Required";
		case 7 : return "Needs Preparation";
		case 8 : return "Birthday";
		case 9 : return "Anniversary";
		case 10: return "Phone Call";
		}
		return String.valueOf(labelCode);
	}
}
