/*
 * Models one calendar appointment, adding times, attendees, recurrence, reminder and response
 * state to the shared fields of ExchangeAbstractObject. Fields start null, meaning not set, and
 * most setters take primitives and store boxed values. setNonNullValues merges a partial
 * appointment into this one: it runs the base merge, then copies each non-null appointment field,
 * so an update changes only what it carries. isAppointmentDueForNotification checks startTime and
 * reminderSent against the system clock, and equals(ExchangeAppointment) compares start, end,
 * subject, message and reminder state.
 */
package coldfusion.exchange;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * Class to represent Appointments
 *
 */
public class ExchangeAppointment extends ExchangeAbstractObject implements Serializable {

    public static final int NONE_RECURRENCE = 0;
    public static final int MONTH_RECURRENCE = 1;
    public static final int DAY_RECURRENCE = 2;

    /**
     * Every field starts null, and setNonNullValues relies on null to tell an unset value from a
     * real one; a field added here is copied by setNonNullValues only if it gets its own
     * null-checked step there.
     */
    private java.util.Date startTime = null;
    private java.util.Date endTime = null;
    private java.util.Date lastModified = null;
    private java.lang.Boolean reminderSent = null;
    private java.lang.Boolean isAllDay = null;
    /**
     * duration is a Long here, set through a long setter, while the filter bean keeps its duration
     * as an Integer.
     */
    private java.lang.Long duration = null;
    private java.lang.String sensitivity = null;
    private java.lang.String importance = null;
    private java.lang.Boolean hasAttachment = null;
    private java.lang.String location = null;
    private java.lang.String organizer = null;
    private java.lang.String resources = null;
    private java.lang.String requiredAttendees = null;
    private java.lang.String optionalAttendees = null;
    /**
     * isRecurring is written both by setRecurring and by setRecurrenceInfo; whichever runs last
     * decides its value.
     */
    private java.lang.Boolean isRecurring = null;
    private java.lang.Integer recurrenceType = null;
    private RecurrenceInfo recurrenceInfo = null;
    private java.lang.String busyStatus = null;
    private java.lang.Integer timeZoneId = null;
    private java.lang.String appointmentType = null;
    private java.util.Date replyTime = null;
    private java.lang.Integer responseCode = null;
    private java.lang.Integer attendeeStatus = null;
    private java.lang.Integer appStateFlag = null;
    private java.lang.Boolean recurringSeries = null;
    private java.lang.Integer reminderPeriod = null;
    private java.lang.Boolean isOrganizer = null;
    private java.lang.String categories = null;
    private java.lang.Integer label = null;
    private java.lang.String recurrenceId = null;
    private java.lang.String recurrenceIdRange = null;

    /**
     * @return Returns the recurrenceId.
     */
    public java.lang.String getRecurrenceId() {
        return recurrenceId;
    }
    /**
     * @param recurrenceId The recurrenceId to set.
     */
    public void setRecurrenceId(java.lang.String recurrenceId) {
        this.recurrenceId = recurrenceId;
    }
    /**
     * @return Returns the recurrenceIdRange.
     */
    public java.lang.String getRecurrenceIdRange() {
        return recurrenceIdRange;
    }
    /**
     * @param recurrenceIdRange The recurrenceIdRange to set.
     */
    public void setRecurrenceIdRange(java.lang.String recurrenceIdRange) {
        this.recurrenceIdRange = recurrenceIdRange;
    }
    
    public java.lang.Boolean getIsOrganizer() {
        return isOrganizer;
    }
    public void setIsOrganizer(boolean isOrganizer) {
        // new Boolean makes a fresh instance, unlike the shared constants the other Boolean
        // setters store, so compare getIsOrganizer results with equals or by unboxing, not by
        // reference.
        this.isOrganizer = new Boolean(isOrganizer);
    }
    public java.lang.Integer getReminderPeriod() {
        return reminderPeriod;
    }
    public void setReminderPeriod(int reminderPeriod) {
        this.reminderPeriod = new java.lang.Integer(reminderPeriod);
    }
    /**
     * The Integer overload can clear reminderPeriod to null, which the int overload cannot;
     * setNonNullValues calls this overload directly with the source's Integer.
     */
    public void setReminderPeriod(java.lang.Integer reminderPeriod) {
        this.reminderPeriod = reminderPeriod;
    }
    public java.util.Date getLastModified() {
        return lastModified;
    }
    public void setLastModified(java.util.Date lastModified) {
        this.lastModified = lastModified;
    }
    public java.lang.Integer getAppStateFlag() {
        return appStateFlag;
    }
    public void setAppStateFlag(int appStateFlag) {
        this.appStateFlag = new Integer(appStateFlag);
    }
    public java.lang.Integer getAttendeeStatus() {
        return attendeeStatus;
    }
    public void setAttendeeStatus(int attendeeStatus) {
        this.attendeeStatus = new Integer(attendeeStatus);
    }
    public java.lang.Integer getResponseCode() {
        return responseCode;
    }
    public void setResponseCode(int responseCode) {
        this.responseCode = new Integer(responseCode);
    }
    public java.util.Date getReplyTime() {
        return replyTime;
    }
    public void setReplyTime(java.util.Date replyTime) {
        this.replyTime = replyTime;
    }
    public java.lang.String getAppointmentType() {
        return appointmentType;
    }
    public void setAppointmentType(java.lang.String appointmentType) {
        this.appointmentType = appointmentType;
    }
    public java.lang.Integer getTimeZoneId() {
        return timeZoneId;
    }
    public void setTimeZoneId(java.lang.Integer timeZoneId) {
        this.timeZoneId = timeZoneId;
    }
    /**
     * Boxes an int; the Integer overload above stores its argument as is, null included.
     */
    public void setTimeZoneId(int timeZoneId) {
        this.timeZoneId = new Integer(timeZoneId);
    }
    public java.lang.String getBusyStatus() {
        return busyStatus;
    }
    public void setBusyStatus(java.lang.String busyStatus) {
        this.busyStatus = busyStatus;
    }
    public RecurrenceInfo getRecurrenceInfo() {
        return recurrenceInfo;
    }
    public void setRecurrenceInfo(RecurrenceInfo recurrenceInfo) {
        // Keeps isRecurring in step with the info: passing an object sets it to TRUE, passing null
        // sets it to FALSE, and a later setRecurring call can still overwrite either.
        if (recurrenceInfo != null)
            this.isRecurring = Boolean.TRUE;
        else
            this.isRecurring = Boolean.FALSE;
        this.recurrenceInfo = recurrenceInfo;
    }
    
    public java.lang.Integer getRecurrenceType() {
        return recurrenceType;
    }
    public void setRecurrenceType(int recurrenceType) {
        this.recurrenceType = new java.lang.Integer(recurrenceType);
    }

    public java.lang.Boolean isRecurring() {
        return isRecurring;
    }
    public void setRecurring(boolean isRecurring) {
        this.isRecurring = (isRecurring == true ? Boolean.TRUE : Boolean.FALSE);
    }
    
    public java.lang.String getResources() {
        return resources;
    }
    public void setResources(java.lang.String resources) {
        this.resources = resources;
    }

    public java.util.Date getStartTime() {
        return startTime;
    }
    public void setStartTime(java.util.Date time) {
        this.startTime = time;
    }
    
    public java.util.Date getEndTime() {
        return endTime;
    }
    public void setEndTime(java.util.Date time) {
        this.endTime = time;
    }
    
    public java.lang.Boolean isReminderSent() {
		return reminderSent;
	}
	public void setReminderSent(boolean sent) {
		// Stores the shared Boolean constants, which equals(ExchangeAppointment) depends on when
		// it compares reminderSent with ==.
		this.reminderSent = (sent == true ? Boolean.TRUE : Boolean.FALSE);
	}
	
	/**
	 * This function returns true if Apppointment is due for notification from startDate of appointment 
	 * and returns false otherwise
	 * In order to calculate appointment due for notification, this function considers 
	 * 							1-hour extra to the time specified by user
	 * Usage:
	 * If user specified 30 minutes as the time to be notified before the actual appointment time.
	 * This function returns true if (System date time + 30 minutes + 1Hr) >= Appointment start date
	 * and the appointment has not started yet, or if the appointment has started and its reminder
	 * is marked as not sent.
	 * @param notificationDuration - time before the actual appointment start date in seconds
	 * @return true /false
	 */
	public boolean isAppointmentDueForNotification(int notificationDuration)
	{
		
		// startTime must be set, or this line throws NullPointerException. notificationDuration is
		// in seconds and the product is computed in int arithmetic before widening, so values up
		// to 2,143,883 seconds keep it within int range. Example: 1800 seconds gives 1,800,000 +
		// 3,600,000 = 5,400,000 ms, so for a 10:00 start the due window opens at 8:30.
		long startTimeMillis = startTime.getTime();
		// notification duration plus one hour, in milliseconds
		long notifyMillis=notificationDuration * 1000 + 3600 * 1000;
		
		// notifyDate = Start time - notification duration in milliseconds
		Date notifyDate = new Date(startTimeMillis - notifyMillis);
		// current date of System
		Calendar cal = Calendar.getInstance();
		// Calendar.getInstance().getTime() is the current instant; the calendar's time zone does
		// not change the millisecond value compared below.
		Date currDate = cal.getTime();
		
		// time in milliseconds since January 1, 1970.
		long notifyTime = notifyDate.getTime();
		// Both window bounds are inclusive: the first check is true at exactly notifyTime and at
		// exactly the start time.
		long currTime = currDate.getTime();
		
		/* current date lies b/w (Appointment start date - notification time) && (Appointment start date) */
		if (currTime >= notifyTime && currTime <= startTimeMillis){
			return true;
		}
		else if( currTime > startTimeMillis && (reminderSent != null && reminderSent == false))
		{	
			// appointment already started but its reminder is marked as not sent
			return true;
		}
		
		// Reached before the window opens, or after the start when reminderSent is TRUE or null; a
		// null reminderSent never counts as not sent.
		return false;
	}

	/**
	 * Overloads rather than overrides Object.equals, so collections and any call through an Object
	 * reference still use identity. apt's start and end times must be non-null or the calls below
	 * throw NullPointerException, while null values on this side simply give false. Subject and
	 * message are null-safe; reminderSent is compared by reference, which matches values for the
	 * shared constants set by setReminderSent and treats two nulls as equal.
	 */
	public boolean equals(ExchangeAppointment apt)
	{
		if(apt == null)
		{
			return false;
		}

		//Instance is same only if the following values of both instances are same
		if(apt.getStartTime().equals(this.getStartTime())
				&& apt.getEndTime().equals(this.getEndTime())
				&& Objects.equals(apt.getSubject(), this.getSubject())
				&& Objects.equals(apt.getMessage(), this.getMessage())
 				&& apt.isReminderSent() == this.isReminderSent()
		) {
			return true;
		}
		else{
			return false;
		}
	}


    public String toString()
    {
        // Uses Date.toString for the times and prints null for any unset field; only start, end,
        // subject and message appear.
        StringBuffer buf = new StringBuffer();

        buf.append("Start Date : "+this.getStartTime());
        buf.append("\n---End Date : "+this.getEndTime());
        buf.append("\n---Subject : "+this.getSubject());
        buf.append("\n---Text : "+this.getMessage()+"\n");

        return buf.toString();
    }
    
    public java.lang.Long getDuration() {
        return duration;
    }
    public void setDuration(long duration) {
        this.duration = new java.lang.Long(duration);
    }
    public java.lang.Boolean isHasAttachment() {
        return hasAttachment;
    }
    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = (hasAttachment == true ? Boolean.TRUE : Boolean.FALSE);
    }
    public java.lang.Boolean isAllDay() {
        return isAllDay;
    }
    public void setAllDay(boolean isAllDay) {
        this.isAllDay = (isAllDay == true ? Boolean.TRUE : Boolean.FALSE);
    }
    public java.lang.String getLocation() {
        return location;
    }
    public void setLocation(java.lang.String location) {
        this.location = location;
    }
    public java.lang.String getSensitivity() {
        return sensitivity;
    }
    public void setSensitivity(java.lang.String sensitivity) {
        this.sensitivity = sensitivity;
    }
    public java.lang.String getOrganizer() {
        return organizer;
    }
    public void setOrganizer(java.lang.String organizer) {
        this.organizer = organizer;
    }
    public java.lang.String getOptionalAttendees() {
        return optionalAttendees;
    }
    public void setOptionalAttendees(java.lang.String optionalAttendees) {
        this.optionalAttendees = optionalAttendees;
    }
    public java.lang.String getRequiredAttendees() {
        return requiredAttendees;
    }
    public void setRequiredAttendees(java.lang.String requiredAttendees) {
        this.requiredAttendees = requiredAttendees;
    }
    public java.lang.String getImportance() {
        return importance;
    }
    public void setImportance(java.lang.String importance) {
        this.importance = importance;
    }
    
	/**
	 * Copies the non-null values of the input into this instance.
	 * Attributes that are null in the input are left unchanged.
	 * 
	 * @param apt
	 */
	public void setNonNullValues(ExchangeAppointment apt){
		// Runs the base merge first: it copies the shared fields and, when apt has no message,
		// sets message from this object's current htmlMessage before htmlMessage itself is
		// replaced. apt must not be null.
		super.setNonNullValues((ExchangeAbstractObject)apt);
		
		// Each check guards a setter that unboxes a Boolean, Integer or Long, so copying a null
		// without it would throw NullPointerException; string and Date setters would instead erase
		// the current value.
		if (apt.isAllDay() != null)
			this.setAllDay(apt.isAllDay());
		if (apt.getAppointmentType()!=null)
			this.setAppointmentType(apt.getAppointmentType());
		if (apt.getBusyStatus()!=null)
			this.setBusyStatus(apt.getBusyStatus());
		if (apt.getDuration()!=null)
			this.setDuration(apt.getDuration().intValue());
		if (apt.getEndTime()!=null)
			this.setEndTime(apt.getEndTime());
		if (apt.getFromId()!=null)
			this.setFromId(apt.getFromId());
		if (apt.isHasAttachment()!=null)
			this.setHasAttachment(apt.isHasAttachment());			
		if (apt.getHref()!=null)
			this.setHref(apt.getHref());
		if (apt.getId()!=null)
			this.setId(apt.getId());
		if (apt.getImportance()!=null)
			this.setImportance(apt.getImportance());			
		if (apt.getLocation()!=null)
			this.setLocation(apt.getLocation());		
		if (apt.getMessage()!=null)
			this.setMessage(apt.getMessage());		
		if (apt.getOptionalAttendees()!=null)
			this.setOptionalAttendees(apt.getOptionalAttendees());		
		if (apt.getOrganizer()!=null)
			this.setOrganizer(apt.getOrganizer());
		if (apt.getPriority()!=null)
			this.setPriority(apt.getPriority());			
		if (apt.isRead()!=null)
			this.setRead(apt.isRead());

		// setRecurrenceInfo also sets isRecurring to TRUE here, but the isRecurring copy a few
		// lines below runs later, so apt's own flag wins whenever it is non-null.
		if (apt.getRecurrenceInfo()!=null)
			this.setRecurrenceInfo(apt.getRecurrenceInfo());			
		if (apt.getRecurrenceType()!=null)
			this.setRecurrenceType(apt.getRecurrenceType().intValue());
		if (apt.isRecurring()!=null)
			this.setRecurring(apt.isRecurring());			
		if (apt.isReminderSent()!=null)
			this.setReminderSent(apt.isReminderSent());
		if (apt.getRequiredAttendees()!=null)
			this.setRequiredAttendees(apt.getRequiredAttendees());			
		if (apt.getResources()!=null)
			this.setResources(apt.getResources());
		if (apt.getSensitivity()!=null)
			this.setSensitivity(apt.getSensitivity());			
		if (apt.getStartTime()!=null)
			this.setStartTime(apt.getStartTime());
		if (apt.getSubject()!=null)
			this.setSubject(apt.getSubject());			
		if (apt.getTimeReceived()!=null)
			this.setTimeReceived(apt.getTimeReceived());
		if (apt.getTimeSent()!=null)
			this.setTimeSent(apt.getTimeSent());
		if (apt.getTimeZoneId()!=null)
			this.setTimeZoneId(apt.getTimeZoneId().intValue());
		if (apt.getToId()!=null)
			this.setToId(apt.getToId());
		
		if (apt.getReplyTime()!=null)
			this.setReplyTime(apt.getReplyTime());
		if (apt.getResponseCode()!=null)
			this.setResponseCode(apt.getResponseCode());
		if (apt.getAttendeeStatus()!=null)
			this.setAttendeeStatus(apt.getAttendeeStatus());
		if (apt.isRecurring()!=null)
			this.setRecurring(apt.isRecurring);
		if (apt.isRecurringSeries()!=null)
			this.setRecurringSeries(apt.isRecurringSeries());
		if (apt.getAppStateFlag()!=null)
			this.setAppStateFlag(apt.getAppStateFlag());
		
		if (apt.getReminderPeriod()!=null)
            this.setReminderPeriod(apt.getReminderPeriod());

        // categories, label, recurrenceId and recurrenceIdRange go to setters that take the object
        // type, so the non-null check is what keeps a missing value from clearing them.
        if (apt.getCategories()!=null)
            this.setCategories(apt.getCategories());
        
        if (apt.getLabel()!=null)
            this.setLabel(apt.getLabel());

        if (apt.getRecurrenceId()!=null)
            this.setRecurrenceId(apt.getRecurrenceId());
        
        if (apt.getRecurrenceIdRange()!=null)
            this.setRecurrenceIdRange(apt.getRecurrenceIdRange());

	}
    
    public java.lang.Boolean isRecurringSeries() {
        return recurringSeries;
    }
    /**
     * Like the other Boolean setters, stores a shared constant, so isRecurringSeries returns null
     * only until this is first called.
     */
    public void setRecurringSeries(boolean recurringSeries) {
        this.recurringSeries = (recurringSeries == true ? Boolean.TRUE : Boolean.FALSE);
    }
    
    public java.lang.String getCategories() {
        return categories;
    }
    public void setCategories(java.lang.String categories) {
        this.categories = categories;
    }
    
    public java.lang.Integer getLabel() {
        return label;
    }
    /**
     * Takes an Integer, so callers outside setNonNullValues can clear label back to null.
     */
    public void setLabel(java.lang.Integer label) {
        this.label = label;
    }
    


}
