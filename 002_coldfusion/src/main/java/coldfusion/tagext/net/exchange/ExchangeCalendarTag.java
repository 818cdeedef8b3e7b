/*
 * Backs the calendar tag. It checks calendar filter criteria and event structs, then at tag end
 * sends the requested action (get, create, modify, delete, respond, or attachment get or delete)
 * to CalendarTagHelper or to inherited attachment methods, passing itself so the helper can read
 * the event, filter and settings. Filter criteria arrive one attribute at a time through addFilter
 * and collect in one AppointmentFilterInfo, while setEvent checks the event struct when it is
 * assigned. doStartTag runs before doEndTag, and doEndTag ends by calling release, so each use of
 * the instance starts with no event, message, response type or filters.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.AppointmentFilterInfo;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Implementation of cfexchangecalendar tag.
 * Performs actions like get, delete etc. on the calendar items.
 * 
 */
public class ExchangeCalendarTag extends ExchangeTag implements ExchangeFilterable, CalendarConstants
{
	/**
	 * Event struct used by create and modify; it is only assigned through setEvent after its keys
	 * and recurrence values pass validation, and doStartTag requires it for those two actions.
	 */
	private Map event = null;
	private String responseType = null;
	private String message = null;

	/**
	 * Allowed filter attribute names, each stored uppercased as both key and value; static, so
	 * every instance shares it, filled once by the static initializer and only read afterwards.
	 */
	private static HashMap validFilterAttributes = new HashMap();
	/**
	 * Allowed key names for the event struct, checked by setEvent through validateStruct and
	 * uppercased the same way.
	 */
	private static HashMap validEventAttributes = new HashMap();

	/**
	 * Collects every criterion addFilter accepts during the current use; release swaps in a new
	 * instance so criteria never carry into the next use.
	 */
	AppointmentFilterInfo filterInfo = new AppointmentFilterInfo();

	/**
	 * Each name is uppercased before insertion, so these sets hold only uppercase entries; a newly
	 * supported attribute has to be added to the matching map here, or the validity checks against
	 * these maps will not find it.
	 */
	static
	{
		// initialize the set of known Event attribute keys.
		validEventAttributes.put("StartTime".toUpperCase(), "StartTime".toUpperCase());
		validEventAttributes.put("EndTime".toUpperCase(), "EndTime".toUpperCase());
		validEventAttributes.put("Duration".toUpperCase(), "Duration".toUpperCase());

		validEventAttributes.put("Subject".toUpperCase(), "Subject".toUpperCase());
		validEventAttributes.put("Message".toUpperCase(), "Message".toUpperCase());
		validEventAttributes.put("Location".toUpperCase(), "Location".toUpperCase());
		validEventAttributes.put("RequiredAttendees".toUpperCase(), "RequiredAttendees".toUpperCase());
		validEventAttributes.put("OptionalAttendees".toUpperCase(), "OptionalAttendees".toUpperCase());
		validEventAttributes.put("Organizer".toUpperCase(), "Organizer".toUpperCase());
		validEventAttributes.put("reminder".toUpperCase(), "reminder".toUpperCase());
		validEventAttributes.put("Importance".toUpperCase(), "Importance".toUpperCase());
		validEventAttributes.put("Sensitivity".toUpperCase(), "Sensitivity".toUpperCase());

		validEventAttributes.put("IsRecurring".toUpperCase(), "IsRecurring".toUpperCase());
		validEventAttributes.put("AllDayEvent".toUpperCase(), "AllDayEvent".toUpperCase());

		validEventAttributes.put("RecurrenceType".toUpperCase(), "RecurrenceType".toUpperCase());
		validEventAttributes.put("RecurrenceNoEndDate".toUpperCase(), "RecurrenceNoEndDate".toUpperCase());
		validEventAttributes.put("RecurrenceCount".toUpperCase(), "RecurrenceCount".toUpperCase());
		validEventAttributes.put("RecurrenceEndDate".toUpperCase(), "RecurrenceEndDate".toUpperCase());
		validEventAttributes.put("RecurrenceFrequency".toUpperCase(), "RecurrenceFrequency".toUpperCase());
		validEventAttributes.put("RecurEveryWeekDay".toUpperCase(), "RecurEveryWeekDay".toUpperCase());
		validEventAttributes.put("RecurrenceDays".toUpperCase(), "RecurrenceDays".toUpperCase());
		validEventAttributes.put("RecurrenceWeek".toUpperCase(), "RecurrenceWeek".toUpperCase());
		validEventAttributes.put("RecurrenceDay".toUpperCase(), "RecurrenceDay".toUpperCase());
		validEventAttributes.put("RecurrenceMonth".toUpperCase(), "RecurrenceMonth".toUpperCase());

		validEventAttributes.put("attachments".toUpperCase(), "attachments".toUpperCase());
		validEventAttributes.put("FromId".toUpperCase(), "FromId".toUpperCase());

		validEventAttributes.put("Resources".toUpperCase(), "Resources".toUpperCase());
		validEventAttributes.put("Categories".toUpperCase(), "Categories".toUpperCase());
		validEventAttributes.put("Label".toUpperCase(), "Label".toUpperCase());
		// initialize the attributes for the default filterInfo object.
		validFilterAttributes.put("StartTime".toUpperCase(), "StartTime".toUpperCase());
		validFilterAttributes.put("from".toUpperCase(), "from".toUpperCase());
		validFilterAttributes.put("to".toUpperCase(), "to".toUpperCase());
		validFilterAttributes.put("EndTime".toUpperCase(), "EndTime".toUpperCase());
		validFilterAttributes.put("value".toUpperCase(), "value".toUpperCase());
		validFilterAttributes.put("AllDayEvent".toUpperCase(), "AllDayEvent".toUpperCase());
		validFilterAttributes.put("HasAttachment".toUpperCase(), "HasAttachment".toUpperCase());
		validFilterAttributes.put("Importance".toUpperCase(), "Importance".toUpperCase());
		validFilterAttributes.put("IsRecurring".toUpperCase(), "IsRecurring".toUpperCase());
		validFilterAttributes.put("Location".toUpperCase(), "Location".toUpperCase());
		validFilterAttributes.put("MaxRows".toUpperCase(), "MaxRows".toUpperCase());
		validFilterAttributes.put("Message".toUpperCase(), "Message".toUpperCase());
		validFilterAttributes.put("OptionalAttendees".toUpperCase(), "OptionalAttendees".toUpperCase());
		validFilterAttributes.put("Organizer".toUpperCase(), "Organizer".toUpperCase());
		validFilterAttributes.put("RequiredAttendees".toUpperCase(), "RequiredAttendees".toUpperCase());
		validFilterAttributes.put("Resources".toUpperCase(), "Resources".toUpperCase());
		validFilterAttributes.put("Sensitivity".toUpperCase(), "Sensitivity".toUpperCase());
		validFilterAttributes.put("Subject".toUpperCase(), "Subject".toUpperCase());
		validFilterAttributes.put("FromId".toUpperCase(), "FromId".toUpperCase());
		validFilterAttributes.put("Duration".toUpperCase(), "Duration".toUpperCase());
		validFilterAttributes.put("uid".toUpperCase(), "uid".toUpperCase());
		validFilterAttributes.put("Categories".toUpperCase(), "Categories".toUpperCase());
		validFilterAttributes.put("Label".toUpperCase(), "Label".toUpperCase());
		validFilterAttributes.put("lastModified".toUpperCase(), "lastModified".toUpperCase());
		validFilterAttributes.put("recurrenceid".toUpperCase(), "recurrenceid".toUpperCase());
		validFilterAttributes.put("recurrenceidrange".toUpperCase(), "recurrenceidrange".toUpperCase());
	}
	
	/**
	 * Package-private accessors let CalendarTagHelper, which receives this tag, read the collected
	 * filter and the page context.
	 */
	AppointmentFilterInfo getFilterInfo() 
	{
		return filterInfo;
	}
	
	PageContext getPageContext()
	{
		return pageContext;
	}
	
	/**
	 * This function will be called from cfexchangefilter tag to add attributes
	 * to the filter object. The possible attributes of the filter will be set
	 * in the filterInfo object.
	 * 
	 * @param attribName :
	 *            the name of the attribute
	 * @param values :
	 *            hashmap containing from, to and value fields.
	 */
	public void addFilter(String attribName, HashMap values) {
		// The name is checked against the filter set before anything else, so an unknown attribute
		// is reported before any value is read.
		if (!isValidAttributeKey(attribName, validFilterAttributes))
			ExchangeExceptions.throwInvalidFilterAttributeKeyException(attribName, "cfexchangecalendar");

		// The single 'value' entry is read up front because the date branches also consult it, to
		// report a plain value given where a range was expected.
		Object value = values.get("value");

		// StartTime, EndTime and lastModified each read optional 'from' and 'to' bounds, refuse a
		// 'to' earlier than 'from', and need at least one bound. A lone 'value' is reported with
		// its own date-filter exception. Either bound may stay null, so a from-only range is
		// stored as an open range.
		if (attribName.equalsIgnoreCase("StartTime")) 
		{
			Date fromDate = null, toDate = null;

			if (values.containsKey("from"))
				fromDate = castDate(values.get("from"), "from");

			if (values.containsKey("to"))
				toDate = castDate(values.get("to"), "to");

			// For example, a from of 10:00 and a to of 09:00 compare below zero and are refused;
			// equal bounds pass.
			if (fromDate != null && toDate != null)
				if (toDate.compareTo(fromDate) < 0)
					ExchangeExceptions.throwInvalidStartEndTimeException();

			if (fromDate == null && toDate == null) 
			{
				if (value != null)
					ExchangeExceptions.throwInvalidFilterAttributesForDateExcpetion();
				ExchangeExceptions.throwInvalidAttributeValueException("StartTime");
			} 
			else 
			{			
					filterInfo.setFromStartTime(fromDate);
					filterInfo.setToStartTime(toDate);
			}
			// Date attributes return here so they skip the String checks below, which a map
			// holding only 'from' and 'to' would not meet.
			return;
		} 
		else if (attribName.equalsIgnoreCase("EndTime")) 
		{
			// Same rules as StartTime, stored as the end-time range.
			Date fromDate = null, toDate = null;

			if (values.containsKey("from"))
				fromDate = castDate(values.get("from"), "from");

			if (values.containsKey("to"))
				toDate = castDate(values.get("to"), "to");

			if (fromDate != null && toDate != null)
				if (toDate.compareTo(fromDate) < 0)
					ExchangeExceptions.throwInvalidStartEndTimeException();

			if (fromDate == null && toDate == null) 
			{
				if (value != null)
					ExchangeExceptions.throwInvalidFilterAttributesForDateExcpetion();
				ExchangeExceptions.throwInvalidAttributeValueException("EndTime");
			} 
			else 
			{
				filterInfo.setFromEndTime(fromDate);
				filterInfo.setToEndTime(toDate);
			}
			return;
		}
		else if (attribName.equalsIgnoreCase("lastModified")) 
		{
			// Same rules again, stored as the last-modified range.
			Date fromDate = null, toDate = null;

			if (values.containsKey("from"))
				fromDate = castDate(values.get("from"), "from");

			if (values.containsKey("to"))
				toDate = castDate(values.get("to"), "to");

			if (fromDate != null && toDate != null)
				if (toDate.compareTo(fromDate) < 0)
					ExchangeExceptions.throwInvalidStartEndTimeException();
			
			if (fromDate == null && toDate == null) 
			{
				if (value != null)
					ExchangeExceptions.throwInvalidFilterAttributesForDateExcpetion();
				ExchangeExceptions.throwInvalidAttributeValueException("lastModified");
			} 
			else 
			{
				filterInfo.setFromLastModifiedDate(fromDate);
				filterInfo.setToLastModifiedDate(toDate);
			}
			return;
		}

		// the remaining attributes need a non-empty String value
		if (value == null || value.toString().length() == 0)
			ExchangeExceptions.throwEmptyAttributeValueException(attribName);

		// Past the emptiness check, a non-String value such as a number is still refused, since
		// the setters below use its text form.
		if (!(value instanceof String))
			ExchangeExceptions.throwInvalidStringValueException(attribName);
		
		if (attribName.equalsIgnoreCase("AllDayEvent")) {
			filterInfo.setIsAllDay(castBoolean(value, "AllDayEvent"));
		} else if (attribName.equalsIgnoreCase("HasAttachment")) {
			filterInfo.setHasAttachment(castBoolean(value, "HasAttachment"));
		} else if (attribName.equalsIgnoreCase("Importance")) {
			if (!validateImportance(value.toString()))
				ExchangeExceptions.throwInvalidImportanceException("Importance");
			filterInfo.setImportance(value.toString());
		} else if (attribName.equalsIgnoreCase("IsRecurring")) {
			// Stored as 1 for true and 0 for false rather than as a boolean.
			boolean isRecurring = castBoolean(value, "IsRecurring");
			filterInfo.setRecurringSeries(isRecurring ? 1 : 0);
		} else if (attribName.equalsIgnoreCase("Location")) {
			filterInfo.setLocation(value.toString());
		} else if (attribName.equalsIgnoreCase("MaxRows")) {
			int tmpInt = castInt(value, "MaxRows");
			// Zero and negatives are refused except -1, which is stored unchanged: 25 and -1 are
			// kept, while 0 and -5 are reported.
			if (tmpInt <= 0)
			{
				if (tmpInt != -1)
				{
					ExchangeExceptions.throwNonPositiveValueException("MaxRows");
				}
			}
			filterInfo.setMaxRows(tmpInt);
		} else if (attribName.equalsIgnoreCase("Message")) {
			filterInfo.setMessage(value.toString());
		} else if (attribName.equalsIgnoreCase("OptionalAttendees")) {
			filterInfo.setOptionalAttendees(value.toString());
		} else if (attribName.equalsIgnoreCase("Organizer")) {
			filterInfo.setOrganizer(value.toString());
		} else if (attribName.equalsIgnoreCase("RequiredAttendees")) {
			filterInfo.setRequiredAttendees(value.toString());
		} else if (attribName.equalsIgnoreCase("Resources")) {
			filterInfo.setResources(value.toString());
		} else if (attribName.equalsIgnoreCase("Sensitivity")) {
			if (!validateSensitivity(value.toString()))
				ExchangeExceptions.throwInvalidSensitivityException("Sensitivity");
			filterInfo.setSensitivity(value.toString());
		} else if (attribName.equalsIgnoreCase("Subject")) {
			filterInfo.setSubject(value.toString());
		} else if (attribName.equalsIgnoreCase("FromId")) {
			filterInfo.setFromId(value.toString());
		} else if (attribName.equalsIgnoreCase("Duration")) {
			// Duration is converted with castInt and stored without the range check MaxRows gets.
			filterInfo.setDuration(castInt(value, "Duration"));
		} else if (attribName.equalsIgnoreCase("uid")) {
			// A uid of a single space passes the earlier emptiness check because its length is 1,
			// but is caught here once trimmed.
			if (value == null || value.toString().trim().length() == 0)
			{
				ExchangeExceptions.throwInvalidAttributeValueException("uid");
			}
			filterInfo.setUids(value.toString());
		} else if (attribName.equalsIgnoreCase("Categories")) {
			filterInfo.setCategories(value.toString());
		} else if (attribName.equalsIgnoreCase("Label")) {
			// CalendarTagHelper turns the label text into a code; a negative code marks an unknown
			// label and is reported, otherwise the code is stored boxed.
			int tmpInt = CalendarTagHelper.getLabelCode(value.toString());
			if (tmpInt < 0)
				ExchangeExceptions.throwInvalidLabelException("Label");
			filterInfo.setLabel(new Integer(tmpInt));

		} else if (attribName.equalsIgnoreCase("recurrenceid")) {
			// Trims the text, turns every 'T' or 't' into a space and deletes every 'Z' or 'z', so
			// 'AT12Z' becomes 'A 12'; the letters are replaced wherever they occur in the text.
			String recurrenceIdValue =  value.toString();
			if(recurrenceIdValue != null){
				recurrenceIdValue = recurrenceIdValue.trim();
				recurrenceIdValue = recurrenceIdValue.replace("T", " ");
				recurrenceIdValue = recurrenceIdValue.replace("t", " ");
				recurrenceIdValue = recurrenceIdValue.replace("Z", "");
				recurrenceIdValue = recurrenceIdValue.replace("z", "");
				}
			
			filterInfo.setRecurrenceId(recurrenceIdValue);
		}else if (attribName.equalsIgnoreCase("recurrenceidrange")) {
			// Same normalization as recurrenceid.
			String recurrenceIdRangeValue =  value.toString();
			if(recurrenceIdRangeValue != null){
				recurrenceIdRangeValue = recurrenceIdRangeValue.trim();
				recurrenceIdRangeValue = recurrenceIdRangeValue.replace("T", " ");
				recurrenceIdRangeValue = recurrenceIdRangeValue.replace("t", " ");
				recurrenceIdRangeValue = recurrenceIdRangeValue.replace("Z", "");
				recurrenceIdRangeValue = recurrenceIdRangeValue.replace("z", "");
				}
			
			filterInfo.setRecurrenceIdRange(recurrenceIdRangeValue);
			
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException 
	{
		super.doStartTag();
		onTagStart();

		// check for required attributes..
		if (action.equalsIgnoreCase("create") || action.equalsIgnoreCase("modify")) {
			// create and modify need an event already at tag start; a missing one raises
			// RequiredAttributesException naming the 'event' attribute.
			if (getEvent() == null)
				throw new RequiredAttributesException(getTagPublicName(), "event");
		}
		return Tag.EVAL_PAGE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException 
	{
		super.doEndTag();

		// action is matched without regard to case; a value that matches no branch does nothing
		// here, yet release and onTagEnd still run.
		if (action.equalsIgnoreCase("get")) 
		{
			// get needs a result variable name, checked only here at the end and not in
			// doStartTag.
			if (getName() == null) {
				throw new RequiredAttributesException(getTagPublicName(), "name");
			}
			CalendarTagHelper.getCalendarEvents(this);
		} 
		else if (action.equalsIgnoreCase("create")) 
		{
			// The boolean tells the helper whether the same event struct is created (true) or
			// modified (false).
			CalendarTagHelper.saveCalendarEvent(this, getEvent(), true);
		} 
		else if (action.equalsIgnoreCase("modify")) 
		{
			CalendarTagHelper.saveCalendarEvent(this, getEvent(), false);
		} 
		else if (action.equalsIgnoreCase("delete")) 
		{
			CalendarTagHelper.deleteCalendarEvents(this);
		} 
		else if (action.equalsIgnoreCase("respond")) 
		{
			CalendarTagHelper.respondCalendarEvent(this);
		} 
		else if (action.equalsIgnoreCase("getAttachments")) 
		{		
			getAttachments(1);
		} 
		else if (action.equalsIgnoreCase("deleteAttachments")) 
		{
			deleteAttachments(1);
		}

		// release clears this use's event, message, response type and filters before onTagEnd
		// runs, so a reused instance starts empty.
		release();
		onTagEnd();
		return Tag.EVAL_PAGE;
	}

	/**
	 * @return Returns the event.
	 */
	public Map getEvent() {
		return event;
	}

	/**
	 * @param event
	 *            The event to set.
	 */
	public void setEvent(Map event) {
		// Validation runs before the assignment, so a struct with an unknown key or a bad
		// recurrence value never replaces the current event.
		validateStruct(event, validEventAttributes, "cfexchangecalendar", "event");
		validateRecurrenceValues(event);
		this.event = event;
	}

	/**
	 * @return Returns the responseType.
	 */
	public String getResponseType() {
		return responseType;
	}

	/**
	 * @param responseType
	 *            The responseType to set.
	 */
	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            The message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release() {
		super.release();
		event = null;
		// A new filter object replaces the old one instead of clearing it, so a reference taken
		// during the previous use is not altered by later addFilter calls.
		filterInfo = new AppointmentFilterInfo();
		message = null;
		responseType = null;
	}

	/**
	 * Reads each recurrence entry by its exact key name and accepts it when the uppercased,
	 * trimmed text occurs within the list string, so 'weekly' and ' Monthly ' pass and 'HOURLY' is
	 * reported; absent entries are skipped.
	 */
	private void validateRecurrenceValues(Map event) 
	{
		String rType = (String) event.get("RecurrenceType");
		
		if(rType != null)
		{
			if("DAILY | WEEKLY | MONTHLY | YEARLY".indexOf(rType.toUpperCase().trim()) == -1)
				ExchangeExceptions.throwInvalidRecurrenceTypeException("RecurrenceType");
		}
		
		rType = (String) event.get("RecurrenceDay");
		
		if(rType != null)
		{
			if("MON, TUE, WED, THU, FRI, SAT, SUN".indexOf(rType.toUpperCase().trim()) == -1)
				ExchangeExceptions.throwInvalidExchangeDayValue("RecurrenceDay");
		}
		
		rType = (String) event.get("RecurrenceWeek");
		
		if(rType != null)
		{
			if("FIRST | SECOND | THIRD | FOURTH | LAST".indexOf(rType.toUpperCase().trim()) == -1)
				ExchangeExceptions.throwInvalidExchangeWeekValue("RecurrenceWeek");
		}
		
		rType = (String) event.get("RecurrenceMonth");
		
		if(rType != null)
		{
			if("JAN, FEB, MAR, APR, MAY, JUN, JUL, AUG, SEP, OCT, NOV, DEC".indexOf(rType.toUpperCase().trim()) == -1)
				ExchangeExceptions.throwInvalidExchangeMonthValue("RecurrenceMonth");
		}

		// RecurrenceDays can be a list ....
		
		rType = (String) event.get("RecurrenceDays");
		
		if(rType != null)
		{
			// RecurrenceDays is a comma list checked token by token. Tokens are uppercased but not
			// trimmed, so 'MON,TUE' and 'MON, TUE' both pass, because ' TUE' also occurs in the
			// list text.
			StringTokenizer st = new StringTokenizer(rType, ",");
			while(st.hasMoreTokens())
			{
				if("MON, TUE, WED, THU, FRI, SAT, SUN".indexOf(st.nextToken().toUpperCase()) == -1)
					ExchangeExceptions.throwInvalidExchangeDaysValue("RecurrenceDays");
			}			
		}
	}
}
