package coldfusion.exchange.webdav;

import coldfusion.exchange.AppointmentFilterInfo;
import coldfusion.exchange.ExchangeAppointment;
import coldfusion.exchange.ExchangeAttachment;
import coldfusion.exchange.ExchangeMailMeeting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.UUID;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.ResponseEntity;
import org.apache.webdav.lib.methods.MoveMethod;
import org.apache.webdav.lib.methods.PropPatchMethod;
import org.apache.webdav.lib.methods.SearchMethod;
import org.w3c.dom.NodeList;

/**
 * Appointments in the calendar folder of the mailbox: found with a WebDAV SEARCH, written with
 * PROPPATCH, removed with DELETE. Meeting requests, updates, cancellations and responses are
 * written to the drafts folder and moved to the mail submission URI, which sends them.
 */
public class CalendarManager extends WebDAVFolderManager {

	/** Named MAPI property of the appointment property set holding the response status. */
	private static final String RESPONSE_STATUS_PROP = "http://schemas.microsoft.com/mapi/id/{00062002-0000-0000-C000-000000000046}/0x8218";

	/**
	 * Shares the connection and login of WebDAVFolderManager; every request below goes through
	 * that connection's HTTP client.
	 */
	CalendarManager(WebDAVConnection con) {
		super(con);
	}

	/**
	 * The select list of an appointment search, without its FROM clause; the column aliases are
	 * the property names createAppointmentObj matches on.
	 */
	static String createSelectSQL() {
		return "select "
			+ col_href + " as href, "
			+ col_calUid + " as uid, "
			+ "\"urn:schemas:httpmail:subject\" as subject, "
			+ col_txtMessage + " as message, "
			+ "\"urn:schemas:httpmail:htmldescription\" as htmldescription, "
			+ col_startDate + " as startTime, "
			+ col_endDate + " as endTime, "
			+ col_duration + " as duration, "
			+ col_location + " as location, "
			+ col_organizer + " as organizer, "
			+ col_allDayEvent + " as allDay, "
			+ col_toId + " as requiredAttendees, "
			+ col_ccId + " as optionalAttendees, "
			+ col_resources + " as resources, "
			+ col_sensitivity + " as sensitivity, "
			+ "\"urn:schemas:httpmail:importance\" as importance, "
			+ col_hasAttachment + " as hasattachment, "
			+ col_lastModifiedForCalendar + " as lastModified, "
			+ "\"urn:schemas:calendar:busystatus\" as busyStatus, "
			+ "\"urn:schemas:calendar:reminderoffset\" as reminderOffset, "
			+ "\"urn:schemas:calendar:timezoneid\" as timeZoneId, "
			+ "\"urn:schemas:calendar:instancetype\" as instanceType, "
			+ col_calRecurrId + " as recurrenceId, "
			+ col_calRecurrIdRange + " as recurrenceIdRange, "
			+ "\"" + RESPONSE_STATUS_PROP + "\" as responseStatus, "
			+ "\"http://schemas.microsoft.com/exchange/keywords-utf8\" as categories ";
	}

	/**
	 * Builds an appointment from one search row. For a meeting found among the mails, the item is
	 * an ExchangeMailMeeting whose id is the mail's message id and whose meeting uid is the
	 * calendar uid; otherwise the id is the calendar uid. Empty values are skipped.
	 */
	static ExchangeAppointment createAppointmentObj(ResponseEntity entity, boolean isMailMeeting) {
		ExchangeAppointment apt = isMailMeeting ? new ExchangeMailMeeting() : new ExchangeAppointment();
		Enumeration props = entity.getProperties();
		while (props.hasMoreElements()) {
			BaseProperty prop = (BaseProperty) props.nextElement();
			String propName = prop.getLocalName();
			String propValue = prop.getPropertyAsString();
			// A property that is present but empty leaves the field at its default, so a blank
			// column never clears a value.
			if (propValue == null || propValue.length() == 0)
				continue;
			// The same uid column fills a different field for each of the two kinds of item.
			if (propName.equalsIgnoreCase("uid")) {
				if (isMailMeeting)
					((ExchangeMailMeeting) apt).setMeetingUID(propValue);
				else
					apt.setId(propValue);
			} else if (propName.equalsIgnoreCase("mailUID")) {
				if (isMailMeeting)
					apt.setId(propValue);
			} else if (propName.equalsIgnoreCase("dateReceived")) {
				apt.setTimeReceived(Utils.exchangeToLocalDate(propValue));
			} else if (propName.equalsIgnoreCase("href")) {
				apt.setHref(propValue);
			} else if (propName.equalsIgnoreCase("subject")) {
				apt.setSubject(propValue);
			} else if (propName.equalsIgnoreCase("message")) {
				apt.setMessage(propValue);
			} else if (propName.equalsIgnoreCase("htmldescription")) {
				apt.setHtmlMessage(propValue);
			} else if (propName.equalsIgnoreCase("startTime")) {
				apt.setStartTime(Utils.exchangeToLocalDate(propValue));
			} else if (propName.equalsIgnoreCase("endTime")) {
				apt.setEndTime(Utils.exchangeToLocalDate(propValue));
			} else if (propName.equalsIgnoreCase("duration")) {
				apt.setDuration(Long.parseLong(propValue));
			} else if (propName.equalsIgnoreCase("location")) {
				apt.setLocation(propValue);
			} else if (propName.equalsIgnoreCase("organizer")) {
				apt.setOrganizer(propValue);
			} else if (propName.equalsIgnoreCase("allDay")) {
				apt.setAllDay(stringToBoolean(propValue));
			} else if (propName.equalsIgnoreCase("requiredAttendees")) {
				apt.setRequiredAttendees(propValue);
			} else if (propName.equalsIgnoreCase("optionalAttendees")) {
				apt.setOptionalAttendees(propValue);
			} else if (propName.equalsIgnoreCase("resources")) {
				apt.setResources(propValue);
			} else if (propName.equalsIgnoreCase("sensitivity")) {
				apt.setSensitivity(propValue);
			} else if (propName.equalsIgnoreCase("importance")) {
				apt.setImportance(importanceIntToString(propValue));
			} else if (propName.equalsIgnoreCase("hasattachment")) {
				apt.setHasAttachment(stringToBoolean(propValue));
			} else if (propName.equalsIgnoreCase("lastModified")) {
				apt.setLastModified(Utils.exchangeToLocalDate(propValue));
			} else if (propName.equalsIgnoreCase("busyStatus")) {
				apt.setBusyStatus(propValue);
			} else if (propName.equalsIgnoreCase("reminderOffset")) {
				// The server keeps the offset in seconds; the appointment holds minutes.
				apt.setReminderPeriod(Integer.parseInt(propValue) / 60);
			} else if (propName.equalsIgnoreCase("timeZoneId")) {
				apt.setTimeZoneId(Integer.parseInt(propValue));
			} else if (propName.equalsIgnoreCase("instanceType")) {
				// 0 single, 1 master of a series, 2 instance, 3 exception of a series.
				int type = Integer.parseInt(propValue);
				// Any instance type other than 0 counts as recurring, but only the master (1)
				// counts as the series.
				apt.setRecurring(type != 0);
				apt.setRecurringSeries(type == 1);
			} else if (propName.equalsIgnoreCase("recurrenceId")) {
				apt.setRecurrenceId(propValue);
			} else if (propName.equalsIgnoreCase("recurrenceIdRange")) {
				apt.setRecurrenceIdRange(propValue);
			} else if (propName.equalsIgnoreCase("responseStatus")) {
				apt.setResponseCode(Integer.parseInt(propValue));
			} else if (propName.equalsIgnoreCase("categories")) {
				// Categories come back as a multi-valued element, one child per keyword; children
				// with text are joined with commas, so "a" and "b" give "a,b".
				NodeList nodeList = prop.getElement().getChildNodes();
				String categories = "";
				for (int i = 0; i < nodeList.getLength(); i++) {
					if (nodeList.item(i).getFirstChild() != null) {
						if (categories.length() != 0)
							categories += ",";
						categories += nodeList.item(i).getFirstChild().getNodeValue();
					}
				}
				if (categories.length() != 0)
					apt.setCategories(categories);
			}
		}
		return apt;
	}

	/**
	 * Maps the stored number to a name: 0 is low, 2 is high, and any other number is normal. A
	 * value that is not a number is returned unchanged.
	 */
	private static String importanceIntToString(String value) {
		try {
			int imp = Integer.parseInt(value.trim());
			return imp == 0 ? "low" : (imp == 2 ? "high" : "normal");
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/**
	 * Inverse of importanceIntToString: null or an unknown name gives 1 (normal).
	 */
	private static int importanceStringToInt(String imp) {
		if (imp == null)
			return 1;
		if (imp.trim().equalsIgnoreCase("low"))
			return 0;
		if (imp.trim().equalsIgnoreCase("high"))
			return 2;
		return 1;
	}

	private static String escapeSqlLiteral(String value) {
		// Quotes are doubled so the value stays one literal.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Substring match: the value is wrapped in % on both sides. Quotes are doubled before the XML
	 * encoding, so the doubled quotes are what gets encoded into the XML body.
	 */
	private String like(String column, String value) {
		return column + " LIKE '%" + encodeXMLContent(escapeSqlLiteral(value)) + "%'";
	}

	public ArrayList getAppointments(AppointmentFilterInfo filter) throws Throwable {
		String sql = createSelectSQL() + " from \"" + getCalendarFolderUrl() + "\" ";
		ArrayList conditions = new ArrayList();
		// Only appointments, not other items kept in the calendar folder.
		conditions.add("\"DAV:contentclass\" = 'urn:content-classes:appointment'");
		String[] filterUids = null;
		String tmpStr;
		if (filter != null) {
			if ((tmpStr = filter.getUids()) != null) {
				// The uids are trimmed and kept in filterUids for the exact check on the results,
				// and they are joined with OR in the query.
				filterUids = Utils.splitString(tmpStr);
				String cond = "(";
				for (int i = 0; i < filterUids.length; i++) {
					filterUids[i] = filterUids[i].trim();
					if (i != 0)
						cond += " OR ";
					cond += col_calUid + " = '" + encodeXMLContent(escapeSqlLiteral(filterUids[i])) + "'";
				}
				conditions.add(cond + ")");
			}
			// Comparison operators are written as entities, as the query sits in an XML body.
			if (filter.getFromStartTime() != null)
				conditions.add(col_startDate + " &gt;= CAST(\"" + Utils.localToLongExchangeDate(filter.getFromStartTime()) + "\" as 'dateTime')");
			if (filter.getToStartTime() != null)
				conditions.add(col_startDate + " &lt;= CAST(\"" + Utils.localToLongExchangeDate(filter.getToStartTime()) + "\" as 'dateTime')");
			if (filter.getFromEndTime() != null)
				conditions.add(col_endDate + " &gt;= CAST(\"" + Utils.localToLongExchangeDate(filter.getFromEndTime()) + "\" as 'dateTime')");
			if (filter.getToEndTime() != null)
				conditions.add(col_endDate + " &lt;= CAST(\"" + Utils.localToLongExchangeDate(filter.getToEndTime()) + "\" as 'dateTime')");
			if (filter.getFromLastModifiedDate() != null)
				conditions.add(col_lastModifiedForCalendar + " &gt;= CAST(\"" + Utils.localToLongExchangeDate(filter.getFromLastModifiedDate()) + "\" as 'dateTime')");
			if (filter.getToLastModifiedDate() != null)
				conditions.add(col_lastModifiedForCalendar + " &lt;= CAST(\"" + Utils.localToLongExchangeDate(filter.getToLastModifiedDate()) + "\" as 'dateTime')");
			if (filter.getSubject() != null)
				conditions.add(like("\"urn:schemas:httpmail:subject\"", filter.getSubject()));
			if (filter.getMessage() != null)
				conditions.add(like(col_txtMessage, filter.getMessage()));
			if (filter.getLocation() != null)
				conditions.add(like(col_location, filter.getLocation()));
			if (filter.getOrganizer() != null)
				conditions.add(like(col_organizer, filter.getOrganizer()));
			if (filter.getRequiredAttendees() != null)
				conditions.add(like(col_toId, filter.getRequiredAttendees()));
			if (filter.getOptionalAttendees() != null)
				conditions.add(like(col_ccId, filter.getOptionalAttendees()));
			if (filter.getResources() != null)
				conditions.add(like(col_resources, filter.getResources()));
			if (filter.getSensitivity() != null)
				conditions.add(col_sensitivity + " = '" + encodeXMLContent(escapeSqlLiteral(filter.getSensitivity())) + "'");
			// Importance is stored as a number, so the name is converted and compared without
			// quotes.
			if (filter.getImportance() != null)
				conditions.add("\"urn:schemas:httpmail:importance\" = " + importanceStringToInt(filter.getImportance()));
			if (filter.getHasAttachment() != null)
				conditions.add(col_hasAttachment + " = " + (filter.getHasAttachment().booleanValue() ? "true" : "false"));
			if (filter.getIsAllDay() != null)
				conditions.add(col_allDayEvent + " = " + (filter.getIsAllDay().booleanValue() ? "true" : "false"));
			// Duration is compared as a bare number, without quotes.
			if (filter.getDuration() != null)
				conditions.add(col_duration + " = " + filter.getDuration());
			if (filter.getRecurrenceId() != null)
				conditions.add(col_calRecurrId + " = CAST(\"" + encodeXMLContent(escapeSqlLiteral(filter.getRecurrenceId())) + "\" as 'dateTime')");
			if ((tmpStr = filter.getCategories()) != null) {
				// Every listed category must be present.
				String[] cats = Utils.splitString(tmpStr);
				String cond = "(";
				for (int i = 0; i < cats.length; i++) {
					if (i != 0)
						cond += " AND ";
					// One LIKE per category, joined with AND.
					cond += like("\"http://schemas.microsoft.com/exchange/keywords-utf8\"", cats[i]);
				}
				conditions.add(cond + ")");
			}
		}
		// The content-class condition is always present, so the where clause is never empty.
		String whereSql = "";
		for (int i = 0; i < conditions.size(); i++) {
			if (i != 0)
				whereSql += " AND ";
			whereSql += conditions.get(i).toString() + " ";
		}
		sql += " where " + whereSql;
		String xmlSql = "<?xml version=\"1.0\"?><d:searchrequest xmlns:d=\"DAV:\"><d:sql> " + sql + "</d:sql> </d:searchrequest> ";
		SearchMethod method = new SearchMethod(getCalendarFolderUrl(), xmlSql);
		// Depth 1 searches the items directly in the calendar folder.
		method.setRequestHeader(new Header("Depth", "1"));
		method.setRequestHeader(new Header("Translate", "f"));
		// A row limit of n is sent as the inclusive range rows=0-(n-1); -1 sends none.
		if (filter != null && filter.getMaxRows() != -1)
			method.setRequestHeader(new Header("Range", "rows=0-" + (filter.getMaxRows() - 1)));
		HttpClient client = getHttpClient();
		int code = client.executeMethod(method);
		if (code >= 200 && code <= 300) {
			Enumeration enm = method.getResponses();
			ArrayList apts = new ArrayList();
			while (enm.hasMoreElements()) {
				ExchangeAppointment apt = createAppointmentObj((ResponseEntity) enm.nextElement(), false);
				// The uids are checked again, so only exact matches are kept.
				boolean uidFound = (filterUids == null);
				// When no uids were given, uidFound starts true, the loop never runs, and
				// filterUids is never read.
				for (int i = 0; !uidFound && i < filterUids.length; i++)
					uidFound = filterUids[i].equals(apt.getId());
				if (uidFound)
					apts.add(apt);
			}
			return apts;
		}
		throw new WebDAVExceptions(2, code, null, "Error getting appointments");
	}

	/**
	 * If several appointments match, only the first is returned. If none match, an exception is
	 * thrown instead of returning null.
	 */
	ExchangeAppointment getAppointment(String uid) throws Throwable {
		AppointmentFilterInfo filter = new AppointmentFilterInfo();
		filter.setUids(uid);
		ArrayList apts = getAppointments(filter);
		if (apts.size() == 0)
			throw new WebDAVExceptions(4, "UID " + uid + " not found");
		return (ExchangeAppointment) apts.get(0);
	}

	/** The calendar properties of an appointment as PROPPATCH elements (prefixes of saveAppointment). */
	private String createPropertiesXML(ExchangeAppointment apt) {
		String xml = "";
		String tmpStr;
		Date start = apt.getStartTime();
		// When the recurrence moves the start onto the first occurrence, the end moves by the same
		// amount, so the length is kept. For example, 9:00 to 10:00 moved by 7 days is still one
		// hour. The new times are also written back into apt.
		if (apt.getRecurrenceInfo() != null && start != null) {
			// Index 0 is the ics rule, index 1 a start date moved onto the first occurrence.
			Object[] rule = apt.getRecurrenceInfo().recurrenceInfoToRuleString(start, apt.getEndTime());
			if (rule[1] instanceof Date) {
				Date newStart = (Date) rule[1];
				if (apt.getEndTime() != null)
					apt.setEndTime(new Date(apt.getEndTime().getTime() + (newStart.getTime() - start.getTime())));
				apt.setStartTime(newStart);
				start = newStart;
			}
			if (rule[0] != null)
				xml += "<cal:rrule dt:dt=\"mv.string\"><x:v>" + encodeXMLContent(rule[0].toString()) + "</x:v></cal:rrule>";
		}
		// A null date converts to null, and then its element is left out.
		if ((tmpStr = Utils.localToLongExchangeDate(start)) != null)
			xml += "<cal:dtstart dt:dt=\"dateTime.tz\">" + tmpStr + "</cal:dtstart>";
		if ((tmpStr = Utils.localToLongExchangeDate(apt.getEndTime())) != null)
			xml += "<cal:dtend dt:dt=\"dateTime.tz\">" + tmpStr + "</cal:dtend>";
		if (apt.isAllDay() != null)
			xml += "<cal:alldayevent dt:dt=\"boolean\">" + (apt.isAllDay().booleanValue() ? "1" : "0") + "</cal:alldayevent>";
		if ((tmpStr = apt.getLocation()) != null)
			xml += "<cal:location>" + encodeXMLContent(tmpStr) + "</cal:location>";
		if ((tmpStr = apt.getBusyStatus()) != null)
			xml += "<cal:busystatus>" + encodeXMLContent(tmpStr.toUpperCase()) + "</cal:busystatus>";
		if (apt.getReminderPeriod() != null)
			xml += "<cal:reminderoffset dt:dt=\"int\">" + (apt.getReminderPeriod().intValue() * 60) + "</cal:reminderoffset>";
		if (apt.getTimeZoneId() != null)
			xml += "<cal:timezoneid dt:dt=\"int\">" + apt.getTimeZoneId() + "</cal:timezoneid>";
		if ((tmpStr = apt.getOrganizer()) != null)
			xml += "<cal:organizer>" + encodeXMLContent(tmpStr) + "</cal:organizer>";
		// Required attendees go in to, optional attendees in cc and resources in bcc, the same
		// columns the search reads back.
		if ((tmpStr = apt.getRequiredAttendees()) != null)
			xml += "<header:to>" + encodeXMLContent(tmpStr) + "</header:to>";
		if ((tmpStr = apt.getOptionalAttendees()) != null)
			xml += "<header:cc>" + encodeXMLContent(tmpStr) + "</header:cc>";
		if ((tmpStr = apt.getResources()) != null)
			xml += "<header:bcc>" + encodeXMLContent(tmpStr) + "</header:bcc>";
		if ((tmpStr = apt.getSubject()) != null)
			xml += "<mail:subject>" + encodeXMLContent(tmpStr) + "</mail:subject>";
		if ((tmpStr = apt.getMessage()) != null)
			xml += "<mail:htmldescription>" + encodeXMLContent(tmpStr) + "</mail:htmldescription>";
		if ((tmpStr = apt.getSensitivity()) != null)
			xml += "<header:sensitivity>" + encodeXMLContent(tmpStr) + "</header:sensitivity>";
		if (apt.getImportance() != null)
			xml += "<mail:importance dt:dt=\"int\">" + importanceStringToInt(apt.getImportance()) + "</mail:importance>";
		// The text is XML-encoded before it is split on commas. When no token remains, one empty
		// value is written so that the element is never empty.
		if ((tmpStr = apt.getCategories()) != null) {
			StringTokenizer tokenizer = new StringTokenizer(encodeXMLContent(tmpStr), ",");
			xml += "<e:keywords-utf8>";
			if (tokenizer.countTokens() == 0)
				xml += "<x:v></x:v>";
			while (tokenizer.hasMoreTokens())
				xml += "<x:v>" + tokenizer.nextToken() + "</x:v>";
			xml += "</e:keywords-utf8>";
		}
		return xml;
	}

	/**
	 * The trailing "> " closes the propertyupdate start tag that propPatch opens, so the body
	 * depends on it.
	 */
	private static final String XMLNS = "xmlns:g=\"DAV:\""
		+ " xmlns:e=\"http://schemas.microsoft.com/exchange/\""
		+ " xmlns:x=\"xml:\""
		+ " xmlns:dt=\"urn:uuid:c2f41010-65b3-11d1-a29f-00aa00c14882/\""
		+ " xmlns:cal=\"urn:schemas:calendar:\""
		+ " xmlns:header=\"urn:schemas:mailheader:\""
		+ " xmlns:mail=\"urn:schemas:httpmail:\""
		+ " xmlns:apt=\"http://schemas.microsoft.com/mapi/id/{00062002-0000-0000-C000-000000000046}/\"> ";

	/**
	 * contentClass and messageClass are inserted without encoding. The status code is returned,
	 * not checked.
	 */
	private int propPatch(String href, String contentClass, String messageClass, String props) throws Throwable {
		String body = "<?xml version=\"1.0\"?><g:propertyupdate " + XMLNS
			+ "<g:set><g:prop>"
			+ "<g:contentclass>" + contentClass + "</g:contentclass>"
			+ "<e:outlookmessageclass>" + messageClass + "</e:outlookmessageclass>"
			+ props + "</g:prop></g:set></g:propertyupdate>";
		return executeWebDAVMethod(PropPatchMethod.class, getHttpClient(), href, body, true);
	}

	/** Writes the appointment at its href; a new one gets a calendar uid first. */
	void saveAppointment(ExchangeAppointment apt, boolean isNew) throws Throwable {
		// The properties are built first, and this may move the start and end in apt. The uid is
		// added only for a new item, so an existing uid is never rewritten.
		String props = createPropertiesXML(apt);
		if (isNew && apt.getId() == null)
			apt.setId(UUID.randomUUID().toString());
		if (isNew)
			props += "<cal:uid>" + encodeXMLContent(apt.getId()) + "</cal:uid>";
		int code = propPatch(apt.getHref(), "urn:content-classes:appointment", "IPM.Appointment", props);
		if (code < 200 || code > 300)
			throw new WebDAVExceptions(2, code, null, "Error saving the appointment");
		// The uid is read back from the server so that apt carries the uid actually stored.
		String uid = Utils.findProperty(apt.getHref(), "uid", "urn:schemas:calendar:", getHttpClient());
		if (uid != null)
			apt.setId(uid);
	}

	/**
	 * Values that are only blanks do not count as attendees.
	 */
	private boolean hasAttendees(ExchangeAppointment apt) {
		return (apt.getRequiredAttendees() != null && apt.getRequiredAttendees().trim().length() != 0)
			|| (apt.getOptionalAttendees() != null && apt.getOptionalAttendees().trim().length() != 0)
			|| (apt.getResources() != null && apt.getResources().trim().length() != 0);
	}

	/**
	 * Sends a calendar message about the appointment: it is written to the drafts folder and then
	 * moved to the mail submission URI. "to" null means the appointment's attendees.
	 */
	private void sendCalendarMessage(ExchangeAppointment apt, String messageClass, String to, String subject, String body) throws Throwable {
		// The message is built on a copy, so the appointment's own recipients, subject and body
		// are left unchanged. A given "to" replaces all three recipient lists.
		ExchangeAppointment msg = new ExchangeAppointment();
		msg.setNonNullValues(apt);
		if (to != null) {
			msg.setRequiredAttendees(to);
			msg.setOptionalAttendees(null);
			msg.setResources(null);
		}
		if (subject != null)
			msg.setSubject(subject);
		if (body != null)
			msg.setMessage(body);
		String href = getDraftFolderUrl() + "/" + loginInfo.getMailBoxName() + "_mtg_" + Calendar.getInstance().getTimeInMillis() + ".eml";
		String props = createPropertiesXML(msg);
		// The message carries the appointment's uid so that it refers to the same meeting.
		if (apt.getId() != null)
			props += "<cal:uid>" + encodeXMLContent(apt.getId()) + "</cal:uid>";
		int code = propPatch(href, "urn:content-classes:calendarmessage", messageClass, props);
		if (code < 200 || code > 300)
			throw new WebDAVExceptions(2, code, null, "Error creating the meeting message");
		// Moving the draft to the submission URI is what sends it.
		MoveMethod move = new MoveMethod(href);
		move.setDestination(loginInfo.getExchangeUrl() + "/##DavMailSubmissionURI##/");
		code = getHttpClient().executeMethod(move);
		if (code < 200 || code >= 300)
			throw new WebDAVExceptions(2, code, null, "Error sending the meeting message");
	}

	private String createURI() {
		String item = loginInfo.getMailBoxName() + "_apt_" + Calendar.getInstance().getTimeInMillis() + ".eml";
		return getCalendarFolderUrl() + "/" + item;
	}

	void createAppointment(ExchangeAppointment apt, boolean sendNotification) throws Throwable {
		createAppointment(apt, null, null, sendNotification);
	}

	void createAppointment(ExchangeAppointment apt, String[] attachedFileNames, Object[] attachedFileContents, boolean sendNotification) throws Throwable {
		// The href is set first because saveAppointment writes the item at apt's href.
		apt.setHref(createURI());
		saveAppointment(apt, true);
		// Attachments are added only when both arrays are given, and only after the save, so that
		// the item exists first.
		if (attachedFileNames != null && attachedFileContents != null) {
			AttachmentManager atchMgr = new AttachmentManager(connection);
			atchMgr.createAttachments(apt.getHref(), attachedFileNames, attachedFileContents);
		}
		if (sendNotification && hasAttendees(apt))
			sendCalendarMessage(apt, "IPM.Schedule.Meeting.Request", null, null, null);
	}

	void modifyAppointment(AppointmentFilterInfo filterInfo, ExchangeAppointment apt, boolean sendNotification) throws Throwable {
		modifyAppointment(filterInfo, apt, null, null, sendNotification);
	}

	void modifyAppointment(AppointmentFilterInfo filterInfo, ExchangeAppointment apt, String[] attachedFileNames, Object[] attachedFileContents, boolean sendNotification) throws Throwable {
		// With no uid on the appointment or in the filter, there is nothing to find and the call
		// returns quietly.
		if (apt == null || (apt.getId() == null && (filterInfo == null || filterInfo.getUids() == null)))
			return;
		// A filter passed in by the caller is used as it is and gets the uid set on it.
		AppointmentFilterInfo filter = (filterInfo != null) ? filterInfo : new AppointmentFilterInfo();
		if (filter.getUids() == null)
			filter.setUids(apt.getId());
		ArrayList apts = getAppointments(filter);
		if (apts == null || apts.size() == 0)
			throw new WebDAVExceptions(4, null, "UID not found");
		// Fields left null in the given appointment keep their stored values.
		ExchangeAppointment oldApt = (ExchangeAppointment) apts.get(0);
		oldApt.setNonNullValues(apt);
		saveAppointment(oldApt, false);
		if (attachedFileNames != null && attachedFileContents != null) {
			AttachmentManager atchMgr = new AttachmentManager(connection);
			atchMgr.createAttachments(oldApt.getHref(), attachedFileNames, attachedFileContents);
		}
		if (sendNotification && hasAttendees(oldApt))
			sendCalendarMessage(oldApt, "IPM.Schedule.Meeting.Request", null, null, null);
	}

	void modifyAppointments(AppointmentFilterInfo filterInfo, String[] uids, ExchangeAppointment apt, String[] attachedFileNames, Object[] attachedFileContents, boolean sendNotification) throws Throwable {
		if (uids == null) {
			modifyAppointment(filterInfo, apt, attachedFileNames, attachedFileContents, sendNotification);
			return;
		}
		// Each uid is modified on its own. Of filterInfo, only the recurrence id is carried over.
		for (int i = 0; i < uids.length; i++) {
			AppointmentFilterInfo filter = new AppointmentFilterInfo();
			filter.setUids(uids[i]);
			if (filterInfo != null && filterInfo.getRecurrenceId() != null)
				filter.setRecurrenceId(filterInfo.getRecurrenceId());
			modifyAppointment(filter, apt, attachedFileNames, attachedFileContents, sendNotification);
		}
	}

	void deleteAppointments(String[] uids, boolean notify, String message) throws Throwable {
		if (uids == null)
			return;
		// All uids go into one search. The exception comes only when none of them is found; uids
		// that are missing among found ones are passed over.
		String uidFilter = "";
		for (int i = 0; i < uids.length; i++) {
			if (i != 0)
				uidFilter += ",";
			uidFilter += uids[i];
		}
		AppointmentFilterInfo filter = new AppointmentFilterInfo();
		filter.setUids(uidFilter);
		ArrayList apts = getAppointments(filter);
		if (apts == null || apts.size() == 0)
			throw new WebDAVExceptions(4, null, "UID not found");
		Iterator it = apts.iterator();
		while (it.hasNext()) {
			ExchangeAppointment apt = (ExchangeAppointment) it.next();
			// The attendees are told before the appointment is gone.
			if (notify && hasAttendees(apt))
				sendCalendarMessage(apt, "IPM.Schedule.Meeting.Canceled", null,
					"Canceled: " + (apt.getSubject() == null ? "" : apt.getSubject()), message);
			try {
				AttachmentManager atchMgr = new AttachmentManager(connection);
				atchMgr.deleteAttachmentsFor(apt.getHref());
			} catch (Throwable t) {
				// failures while removing attachments do not stop the delete
			}
			deleteAtHref(apt.getHref());
		}
	}

	void deleteAppointment(String href) throws Throwable {
		if (href == null)
			return;
		deleteAtHref(href);
	}

	/** The calendar uid of the item (a meeting request mail or an appointment) at href. */
	String findMeetingUID(String href) throws Throwable {
		return Utils.findProperty(href, "uid", "urn:schemas:calendar:", getHttpClient());
	}

	/**
	 * Records the response (2 tentative, 3 accept, 4 decline) on the meeting in the calendar and,
	 * when asked, sends it to the organizer.
	 */
	void responseToMeetingRequest(String uid, int responseCode, boolean sendResponse, String responseMessage) throws Throwable {
		ExchangeAppointment apt = getAppointment(uid);
		// apt:0x8218 is the same property as RESPONSE_STATUS_PROP, since the apt prefix is bound
		// to that property set in XMLNS.
		int code = propPatch(apt.getHref(), "urn:content-classes:appointment", "IPM.Appointment",
			"<apt:0x8218 dt:dt=\"int\">" + responseCode + "</apt:0x8218>");
		if (code < 200 || code > 300)
			throw new WebDAVExceptions(2, code, null, "Error responding to the meeting request");
		apt.setResponseCode(responseCode);
		// The status is recorded even when there is no organizer to send the response to.
		if (sendResponse && apt.getOrganizer() != null) {
			String messageClass;
			String prefix;
			if (responseCode == 3) {
				messageClass = "IPM.Schedule.Meeting.Resp.Pos";
				prefix = "Accepted: ";
			} else if (responseCode == 2) {
				messageClass = "IPM.Schedule.Meeting.Resp.Tent";
				prefix = "Tentative: ";
			} else {
				messageClass = "IPM.Schedule.Meeting.Resp.Neg";
				prefix = "Declined: ";
			}
			sendCalendarMessage(apt, messageClass, apt.getOrganizer(),
				prefix + (apt.getSubject() == null ? "" : apt.getSubject()), responseMessage);
		}
	}

	ArrayList getAttachments(String uid, boolean getContent) throws Throwable {
		// With a null uid, null is returned, and deleteAttachments then does nothing.
		if (uid == null)
			return null;
		ExchangeAppointment apt = getAppointment(uid);
		AttachmentManager atchMgr = new AttachmentManager(connection);
		return atchMgr.getAttachments(apt, getContent, null);
	}

	void deleteAttachments(String uid, String[] fileNames) throws Throwable {
		ArrayList atchmts = getAttachments(uid, false);
		if (atchmts == null)
			return;
		Iterator it = atchmts.iterator();
		while (it.hasNext()) {
			ExchangeAttachment atch = (ExchangeAttachment) it.next();
			// With no file names every attachment goes.
			boolean delete = (fileNames == null);
			// File names must match exactly, including case.
			for (int i = 0; !delete && i < fileNames.length; i++)
				delete = atch.getFileName().equals(fileNames[i]);
			if (delete)
				deleteAtHref(atch.getHref());
		}
	}
}
