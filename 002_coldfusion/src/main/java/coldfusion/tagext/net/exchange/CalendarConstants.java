/*
 * Collects the string constants shared by the calendar code: key names, an action name, lists of
 * allowed recurrence values and label descriptions. Classes that implement the interface, such as
 * both query metadata and CalendarQuery here, use them unqualified. CalendarQueryMetaData uses
 * many key constants directly as query column labels, so changing a value renames that column.
 */
package coldfusion.tagext.net.exchange;

/**
 * Constants related to Calendar.
 */

public interface CalendarConstants extends ExchangeConstants { 
	/**
	 * The key values differ in case, for example "StartTime" versus "recurrenceid", and are used
	 * exactly as written.
	 */
	public static final String key_StartTime = "StartTime";
	public static final String key_EndTime = "EndTime";
	public static final String key_Location = "Location";
	public static final String key_RequiredAttendees = "RequiredAttendees";
	public static final String key_OptionalAttendees = "OptionalAttendees";
	public static final String key_AllDayEvent = "AllDayEvent";
	public static final String key_Importance = "Importance";
	public static final String key_Sensitivity = "Sensitivity";
	public static final String key_Organizer = "Organizer";
	public static final String key_HasAttachment = "HasAttachment";
	public static final String key_Resources = "Resources";
	public static final String key_IsRecurring = "IsRecurring";
	public static final String key_FromId = "FromId";
	public static final String key_Duration = "Duration";
	public static final String key_event = "event";
	public static final String key_ResponseType = "responseType";
	public static final String key_Reminder = "reminder";
	public static final String key_LastModified = "lastModified";
	public static final String key_ReccurenceId = "recurrenceid";
	public static final String key_ReccurenceIdRange = "recurrenceidrange";
	
	/**
	 * Recurrence keys; the values they accept are listed in the values_ constants below.
	 */
	public static final String key_RecurrenceType = "RecurrenceType";
	public static final String key_RecurrenceNoEndDate = "RecurrenceNoEndDate";
	public static final String key_RecurrenceCount = "RecurrenceCount";
	public static final String key_RecurrenceEndDate = "RecurrenceEndDate";
	public static final String key_RecurrenceFrequency = "RecurrenceFrequency";
	public static final String key_RecurrEveryWeekDay = "RecurEveryWeekDay";
	public static final String key_RecurrenceDays = "RecurrenceDays";
	public static final String key_RecurrenceWeek = "RecurrenceWeek";
	public static final String key_RecurrenceDay = "RecurrenceDay";
	public static final String key_RecurrenceMonth = "RecurrenceMonth";

	/**
	 * Categories and Label are also used as column labels of the calendar query.
	 */
	public static final String key_Categories = "Categories";
	public static final String key_Label = "Label";

	// Actions
	public static final String action_respond = "respond";
	
	// Recurrence values
	public static final String values_RecurrenceType	= "DAILY | WEEKLY | MONTHLY | YEARLY";
	/**
	 * Each values_ string lists the permitted values as one readable string, with " | " between
	 * choices in the type and week lists and ", " between day and month names.
	 */
	public static final String values_RecurrenceDays	= "MON, TUE, WED, THU, FRI, SAT, SUN";
	public static final String values_RecurrenceMonth	= "JAN, FEB, MAR, APR, MAY, JUN, JUL, AUG, SEP, OCT, NOV, DEC";
	public static final String values_RecurrenceWeek	= "FIRST | SECOND | THIRD | FOURTH | LAST";
	
	// Label values
	public static final String label_None		= "None";
	/**
	 * Label descriptions are plain display text and may contain spaces, as in "Must Attend" and
	 * "Phone Call".
	 */
	public static final String label_Important	= "Important";
	public static final String label_Business	= "Business";
	public static final String label_Personal	= "Personal";
	public static final String label_Vacation	= "Vacation";
	public static final String label_MustAttend	= "Must Attend";
	public static final String label_TravelRequired	= "Travel Required";
	public static final String label_NeedsPreparation	= "Needs Preparation";
	public static final String label_Birthday	= "Birthday";
	public static final String label_Anniversary	= "Anniversary";
	public static final String label_PhoneCall	= "Phone Call";
}
