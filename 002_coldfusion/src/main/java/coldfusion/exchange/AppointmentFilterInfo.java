/*
 * Holds appointment search criteria as a serializable bean of independent getter and setter pairs,
 * with no logic linking one field to another. Every criterion starts null, meaning not given,
 * except maxRows, which is a primitive starting at 100. Date criteria come in from/to pairs for
 * start time, end time and last-modified date, and each half is set on its own. Setters that take
 * a primitive boolean or int box the value, so once one of them runs, the matching getter no
 * longer returns null.
 */
package coldfusion.exchange;

import java.io.Serializable;

public class AppointmentFilterInfo 
implements Serializable {

    /**
     * The from/to Date pairs are stored exactly as passed. No method compares the two halves, so a
     * pair whose from date is later than its to date is kept unchanged, and either half may stay
     * null on its own.
     */
    private java.util.Date fromStartTime = null;
    private java.util.Date toStartTime = null;
    private java.util.Date fromEndTime = null;
    private java.util.Date toEndTime = null;
    /**
     * Criteria that can be true or false use the Boolean wrapper, so null is available as a third
     * state for a criterion that was never set.
     */
    private java.lang.Boolean isAllDay = null;
    private java.lang.String sensitivity = null;
    private java.lang.Boolean  hasAttachment = null;
    private java.lang.String location = null;
    private java.lang.String organizer = null;
    private java.lang.String resources = null;
    private java.lang.String requiredAttendees = null;
    private java.lang.String optionalAttendees = null;
    /**
     * Unlike the other criteria this is a primitive, so it can never be null; setMaxRows stores
     * any int it receives, including zero or a negative number.
     */
    private int maxRows = 100;
    private java.lang.String subject = null;
    private java.lang.String importance = null;
    private java.lang.Boolean isPrivate = null;
    /**
     * uids is kept as one String, with no splitting or checking here.
     */
    private java.lang.String uids = null;
    /**
     * These Integer criteria, like duration below, are filled only through int setters, so they
     * move from null to a boxed value and cannot be set back to null.
     */
    private java.lang.Integer appStateFlags = null;
    private java.lang.Integer recurringSeries = null;
    private java.lang.String href = null;
    private java.lang.String message = null;
    private java.lang.String fromId = null;
    private java.lang.Integer duration = null;
    private java.lang.String categories = null;
    /**
     * label is the one numeric criterion with an Integer setter, so unlike duration, appStateFlags
     * and recurringSeries it can be reset to null.
     */
    private java.lang.Integer label = null;
    private java.util.Date fromLastModifiedDate = null;
    private java.util.Date toLastModifiedDate = null;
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
    /**
     * @return Returns the toLastModifiedDate.
     */
    public java.util.Date getToLastModifiedDate() {
        return toLastModifiedDate;
    }
    /**
     * @param toLastModifiedDate The toLastModifiedDate to set.
     */
    public void setToLastModifiedDate(java.util.Date toLastModifiedDate) {
        this.toLastModifiedDate = toLastModifiedDate;
    }
    /**
     * @return Returns the fromLastModifiedDate.
     */
    public java.util.Date getFromLastModifiedDate() {
        return fromLastModifiedDate;
    }
    /**
     * @param fromLastModifiedDate The fromLastModifiedDate to set.
     */
    public void setFromLastModifiedDate(java.util.Date fromLastModifiedDate) {
        this.fromLastModifiedDate = fromLastModifiedDate;
    }
    /**
     * @return Returns the duration.
     */
    public java.lang.Integer getDuration() {
        return duration;
    }
    /**
     * @param duration The duration to set.
     */
    public void setDuration(int duration) {
        // new Integer makes a fresh object on every call, so two getDuration results holding the
        // same number should be compared with equals, not ==.
        this.duration = new Integer(duration);
    }
    
    public java.lang.String getFromId() {
        return fromId;
    }
    public void setFromId(java.lang.String fromId) {
        this.fromId = fromId;
    }
    public java.lang.String getMessage() {
        return message;
    }
    public void setMessage(java.lang.String message) {
        this.message = message;
    }
    public java.lang.String getHref() {
        return href;
    }
    public void setHref(java.lang.String href) {
        this.href = href;
    }
    
    public java.lang.Integer getAppStateFlags() {
        return appStateFlags;
    }
    
    public java.lang.Integer getRecurringSeries() {
        return recurringSeries;
    }
    
    public void setAppStateFlags(int appStateFlags) {
        this.appStateFlags = new java.lang.Integer(appStateFlags);
    }
    
    /**
     * Stores an Integer even though ExchangeAppointment keeps recurringSeries as a Boolean; any
     * int is accepted unchanged.
     */
    public void setRecurringSeries(int recurring) {
        this.recurringSeries = new java.lang.Integer(recurring);
    }
    
    public java.lang.String getUids() {
        return uids;
    }
    public void setUids(java.lang.String uids) {
        this.uids = uids;
    }
    public java.lang.Boolean getIsPrivate() {
        return isPrivate;
    }
    public void setIsPrivate(boolean isPrivate) {
        // Maps the primitive to the shared Boolean.TRUE or Boolean.FALSE constants, so after any
        // call getIsPrivate returns one of those two instances; setHasAttachment and setIsAllDay
        // work the same way.
        this.isPrivate = (isPrivate == true ? Boolean.TRUE : Boolean.FALSE);
    }
    
    public java.lang.String getImportance() {
        return importance;
    }
    public void setImportance(java.lang.String importance) {
        this.importance = importance;
    }
    public java.lang.String getSubject() {
        return subject;
    }
    public void setSubject(java.lang.String subject) {
        this.subject = subject;
    }
    
    public int getMaxRows() {
        return maxRows;
    }
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }
    public java.util.Date getFromEndTime() {
        return fromEndTime;
    }
    public void setFromEndTime(java.util.Date fromEndTime) {
        this.fromEndTime = fromEndTime;
    }
    public java.util.Date getFromStartTime() {
        return fromStartTime;
    }
    public void setFromStartTime(java.util.Date fromStarttime) {
        this.fromStartTime = fromStarttime;
    }
    public java.lang.Boolean getHasAttachment() {
        return hasAttachment;
    }
    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = (hasAttachment == true ? Boolean.TRUE : Boolean.FALSE);
    }
    public java.lang.Boolean getIsAllDay() {
        return isAllDay;
    }
    public void setIsAllDay(boolean isAllDay) {
        this.isAllDay = (isAllDay == true ? Boolean.TRUE : Boolean.FALSE);
    }
    public java.lang.String getLocation() {
        return location;
    }
    public void setLocation(java.lang.String location) {
        this.location = location;
    }
    public java.lang.String getOptionalAttendees() {
        return optionalAttendees;
    }
    public void setOptionalAttendees(java.lang.String optionalAttendees) {
        this.optionalAttendees = optionalAttendees;
    }
    public java.lang.String getOrganizer() {
        return organizer;
    }
    public void setOrganizer(java.lang.String organizer) {
        this.organizer = organizer;
    }
    public java.lang.String getRequiredAttendees() {
        return requiredAttendees;
    }
    public void setRequiredAttendees(java.lang.String requiredAttendees) {
        this.requiredAttendees = requiredAttendees;
    }
    public java.lang.String getResources() {
        return resources;
    }
    public void setResources(java.lang.String resources) {
        this.resources = resources;
    }
    public java.lang.String getSensitivity() {
        return sensitivity;
    }
    public void setSensitivity(java.lang.String sensitivity) {
        this.sensitivity = sensitivity;
    }
    public java.util.Date getToEndTime() {
        return toEndTime;
    }
    public void setToEndTime(java.util.Date toEndTime) {
        this.toEndTime = toEndTime;
    }
    public java.util.Date getToStartTime() {
        return toStartTime;
    }
    public void setToStartTime(java.util.Date toStartTime) {
        this.toStartTime = toStartTime;
    }

    public java.lang.String getCategories() {
        return categories;
    }
    /**
     * categories is held as a single String; any separator inside it is left for callers to
     * interpret.
     */
    public void setCategories(java.lang.String categories) {
        this.categories = categories;
    }
    
    public java.lang.Integer getLabel() {
        return label;
    }
    public void setLabel(java.lang.Integer label) {
        this.label = label;
    }
    
}
