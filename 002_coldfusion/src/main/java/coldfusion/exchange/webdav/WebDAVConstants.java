/*
 * Holds WebDAV and Exchange property names as string constants. Each constant has a literal double
 * quote on both sides, so its value is the quoted form: col_subject is the text
 * "urn:schemas:mailheader:subject" including the quotes. The names fall into two groups, core DAV:
 * properties and Exchange urn:schemas properties.
 */
package coldfusion.exchange.webdav;

public interface WebDAVConstants {
	/**
	 * Added before and after every other constant here; code that needs the bare property name has
	 * to strip it.
	 */
	public static final String	 	str_quote				= "\"";
	
	/*WebDAV Tags*/
	public static final String	 	col_href 				= str_quote + "DAV:href" + str_quote;
	public static final String	 	col_status 				= str_quote + "DAV:status" + str_quote;
	public static final String	 	col_propstat 			= str_quote + "DAV:propstat" + str_quote;
	/**
	 * Named guid, but it holds the DAV:id property.
	 */
	public static final String	 	col_guid 				= str_quote + "DAV:id" + str_quote;
	
	/*Exchange Tags*/
	public static final String	 	col_subject 			= str_quote + "urn:schemas:mailheader:subject" + str_quote;
	public static final String	 	col_fromId 				= str_quote + "urn:schemas:mailheader:from" + str_quote;
	public static final String	 	col_toId 				= str_quote + "urn:schemas:mailheader:to" + str_quote;
	public static final String	 	col_sender 				= str_quote + "urn:schemas:mailheader:sender" + str_quote;
	public static final String	 	col_priority 			= str_quote + "urn:schemas:mailheader:priority" + str_quote;
	public static final String	 	col_id 					= str_quote + "urn:schemas:mailheader:message-id" + str_quote;
	public static final String	 	col_ccId 				= str_quote + "urn:schemas:mailheader:cc" + str_quote;
	public static final String	 	col_sensitivity 		= str_quote + "urn:schemas:mailheader:sensitivity" + str_quote;
	public static final String	 	col_importance 			= str_quote + "urn:schemas:mailheader:importance" + str_quote;
	public static final String	 	col_txtMessage 			= str_quote + "urn:schemas:httpmail:textdescription" + str_quote;
	public static final String	 	col_hasAttachment 		= str_quote + "urn:schemas:httpmail:hasattachment" + str_quote;
	public static final String	 	col_startDate 			= str_quote + "urn:schemas:calendar:dtstart" + str_quote;
	public static final String	 	col_endDate 			= str_quote + "urn:schemas:calendar:dtend" + str_quote;
	public static final String	 	col_duration 			= str_quote + "urn:schemas:calendar:duration" + str_quote;
	public static final String	 	col_location 			= str_quote + "urn:schemas:calendar:location" + str_quote;
	public static final String	 	col_organizer 			= str_quote + "urn:schemas:calendar:organizer" + str_quote;
	/**
	 * Despite its name, this holds the bcc mail header property.
	 */
	public static final String	 	col_resources 			= str_quote + "urn:schemas:mailheader:bcc" + str_quote;
	public static final String	 	col_calUid 				= str_quote + "urn:schemas:calendar:uid" + str_quote;
	public static final String	 	col_allDayEvent 		= str_quote + "urn:schemas:calendar:alldayevent"+ str_quote;
	public static final String	 	col_private 			= str_quote + "urn:schemas:calendar:private"+ str_quote;
	/**
	 * Calendar items use the calendar schema's lastmodified property and other items use
	 * DAV:getlastmodified, so the constant has to match the item type.
	 */
	public static final String	 	col_lastModifiedForCalendar = str_quote + "urn:schemas:calendar:lastmodified" + str_quote;
	public static final String	 	col_lastModifiedForOthers 	= str_quote + "DAV:getlastmodified"+ str_quote;
	/**
	 * Recurrence id and its range, both from the calendar schema.
	 */
	public static final String      col_calRecurrId          = str_quote + "urn:schemas:calendar:recurrenceid"+ str_quote;
    public static final String      col_calRecurrIdRange    = str_quote + "urn:schemas:calendar:recurrenceidrange"+ str_quote;
		
	}
