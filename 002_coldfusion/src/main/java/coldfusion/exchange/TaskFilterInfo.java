package coldfusion.exchange;

import java.util.Date;

/**
 * Filter criteria for a task query; every field left null applies no restriction, and only maxRows
 * has a non-null default.
 */
public class TaskFilterInfo
{
    
    /**
     * Date criteria come in from/to pairs; each bound is stored independently and the two are
     * never checked against each other.
     */
    private Date fromStartDate = null;
    private Date toStartDate = null;
    private Date fromDueDate = null;
    private Date toDueDate = null;
    private String status = null;
    /**
     * Numeric criteria are Integer so that null can mean "not set"; the int setters below can
     * never store null.
     */
    private Integer percentComplete = null;
    private Date fromReminderDate = null;
    private Date toReminderDate = null;
    private String companies = null;
    private Date fromDateCompleted = null;
    private Date toDateCompleted = null;
    private Integer totalWork = null;
    private Integer actualWork = null;
    private String mileage = null;
    private String billingInfo = null;
    private String id = null;
    private String teamTask = null;
    private Boolean taskComplete = null;
    private Boolean isRecurring = null;
    private Boolean isReminderSet = null;
    private String href = null;
    /**
     * Defaults to 100 and is a primitive, so it cannot be unset; no range check is applied, so
     * zero or negative values are stored as given.
     */
    private int maxRows = 100;
    private String subject = null;
    private String message = null;
    private Integer priority = null;
    private String categories = null;
    private Date fromLastModifiedDate = null;
    private Date toLastModifiedDate = null;
    
    /**
     * @return Returns the toLastModifiedDate.
     */
    public Date getToLastModifiedDate() {
        return toLastModifiedDate;
    }
    /**
     * @param toLastModifiedDate The toLastModifiedDate to set.
     */
    public void setToLastModifiedDate(Date toLastModifiedDate) {
        this.toLastModifiedDate = toLastModifiedDate;
    }
    /**
     * @return Returns the fromLastModifiedDate.
     */
    public Date getFromLastModifiedDate() {
        return fromLastModifiedDate;
    }
    /**
     * @param fromLastModifiedDate The fromLastModifiedDate to set.
     */
    public void setFromLastModifiedDate(Date fromLastModifiedDate) {
        this.fromLastModifiedDate = fromLastModifiedDate;
    }
    /**
     * @return Returns the priority.
     */
    public Integer getPriority() {
        return priority;
    }
    /**
     * @param priority The priority to set.
     */
    public void setPriority(Integer priority) {
        this.priority = priority;
    }
    
    /**
     * Overload of the Integer setter; use the Integer form to clear priority back to null.
     */
    public void setPriority(int p){
        this.priority = new Integer(p);
    }
    /**
     * @return Returns the message.
     */
    public String getMessage() {
        return message;
    }
    /**
     * @return Returns the subject.
     */
    public String getSubject() {
        return subject;
    }
    /**
     * @param message The message to set.
     */
    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * @param subject The subject to set.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }
    /**
     * @return Returns the href.
     */
    public String getHref() {
        return href;
    }
    /**
     * @param href The href to set.
     */
    public void setHref(String href) {
        this.href = href;
    }
    /**
     * @return Returns the isReminderSet.
     */
    public Boolean getIsReminderSet() {
        return isReminderSet;
    }
    /**
     * @param isReminderSet The isReminderSet to set.
     */
    public void setIsReminderSet(Boolean isReminderSet) {
        this.isReminderSet = isReminderSet;
    }
    /**
     * @return Returns the isRecurring.
     */
    public Boolean getIsRecurring() {
        return isRecurring;
    }
    /**
     * @param isRecurring The isRecurring to set.
     */
    public void setIsRecurring(Boolean isRecurring) {
        this.isRecurring = isRecurring;
    }
    /**
     * @return Returns the taskComplete.
     */
    public Boolean getTaskComplete() {
        return taskComplete;
    }
    /**
     * @param taskComplete The taskComplete to set.
     */
    public void setTaskComplete(Boolean taskComplete) {
        this.taskComplete = taskComplete;
    }
    /**
     * @return Returns the teamTask.
     */
    public String getTeamTask() {
        return teamTask;
    }
    /**
     * @param teamTask The teamTask to set.
     */
    public void setTeamTask(String teamTask) {
        this.teamTask = teamTask;
    }
    /**
     * @return Returns the id.
     */
    public String getId() {
        return id;
    }
    /**
     * @param id The id to set.
     */
    public void setId(String id) {
        this.id = id;
    }
    /**
     * @return Returns the actualWork.
     */
    public Integer getActualWork()
    {
        return actualWork;
    }
   
    /**
     * @return Returns the billingInfo.
     */
    public String getBillingInfo()
    {
        return billingInfo;
    }
   
    /**
     * @return Returns the companies.
     */
    public String getCompanies()
    {
        return companies;
    }
   
    /**
     * @return Returns the fromDateCompleted.
     */
    public Date getFromDateCompleted()
    {
        return fromDateCompleted;
    }
   
    /**
     * @return Returns the fromDueDate.
     */
    public Date getFromDueDate()
    {
        return fromDueDate;
    }
   
    /**
     * @return Returns the fromReminderDate.
     */
    public Date getFromReminderDate()
    {
        return fromReminderDate;
    }
   
    /**
     * @return Returns the fromStartDate.
     */
    public Date getFromStartDate()
    {
        return fromStartDate;
    }
   
    /**
     * @return Returns the mileage.
     */
    public String getMileage()
    {
        return mileage;
    }
   
    /**
     * @return Returns the percentComplete.
     */
    public Integer getPercentComplete()
    {
        return percentComplete;
    }
   
    /**
     * @return Returns the status.
     */
    public String getStatus()
    {
        return status;
    }
   
    /**
     * @return Returns the toDateCompleted.
     */
    public Date getToDateCompleted()
    {
        return toDateCompleted;
    }
   
    /**
     * @return Returns the toDueDate.
     */
    public Date getToDueDate()
    {
        return toDueDate;
    }
   
    /**
     * @return Returns the toReminderDate.
     */
    public Date getToReminderDate()
    {
        return toReminderDate;
    }
   
    /**
     * @return Returns the toStartDate.
     */
    public Date getToStartDate()
    {
        return toStartDate;
    }
   
    /**
     * @return Returns the totalWork.
     */
    public Integer getTotalWork()
    {
        return totalWork;
    }
   
    /**
     * @param actualWork The actualWork to set.
     */
    public void setActualWork(int actualWork)
    {
        this.actualWork = new Integer(actualWork);
    }
   
    /**
     * @param billingInfo The billingInfo to set.
     */
    public void setBillingInfo(String billingInfo)
    {
        this.billingInfo = billingInfo;
    }
   
    /**
     * @param companies The companies to set.
     */
    public void setCompanies(String companies)
    {
        this.companies = companies;
    }
   
    /**
     * @param fromDateCompleted The fromDateCompleted to set.
     */
    public void setFromDateCompleted(Date fromDateCompleted)
    {
        this.fromDateCompleted = fromDateCompleted;
    }
   
    /**
     * @param fromDueDate The fromDueDate to set.
     */
    public void setFromDueDate(Date fromDueDate)
    {
        this.fromDueDate = fromDueDate;
    }
   
    /**
     * @param fromReminderDate The fromReminderDate to set.
     */
    public void setFromReminderDate(Date fromReminderDate)
    {
        this.fromReminderDate = fromReminderDate;
    }
   
    /**
     * @param fromStartDate The fromStartDate to set.
     */
    public void setFromStartDate(Date fromStartDate)
    {
        this.fromStartDate = fromStartDate;
    }
   
    /**
     * @param mileage The mileage to set.
     */
    public void setMileage(String mileage)
    {
        this.mileage = mileage;
    }
   
    /**
     * @param percentComplete The percentComplete to set.
     */
    public void setPercentComplete(int percentComplete)
    {
        this.percentComplete = new Integer(percentComplete);
    }
   
    /**
     * @param status The status to set.
     */
    public void setStatus(String status)
    {
        this.status = status;
    }
   
    /**
     * @param toDateCompleted The toDateCompleted to set.
     */
    public void setToDateCompleted(Date toDateCompleted)
    {
        this.toDateCompleted = toDateCompleted;
    }
   
    /**
     * @param toDueDate The toDueDate to set.
     */
    public void setToDueDate(Date toDueDate)
    {
        this.toDueDate = toDueDate;
    }
   
    /**
     * @param toReminderDate The toReminderDate to set.
     */
    public void setToReminderDate(Date toReminderDate)
    {
        this.toReminderDate = toReminderDate;
    }
   
    /**
     * @param toStartDate The toStartDate to set.
     */
    public void setToStartDate(Date toStartDate)
    {
        this.toStartDate = toStartDate;
    }
   
    /**
     * @param totalWork The totalWork to set.
     */
    public void setTotalWork(int totalWork)
    {
        this.totalWork = new Integer(totalWork);
    }
    /**
     * @return Returns the maxRows.
     */
    public int getMaxRows()
    {
        return maxRows;
    }
    /**
     * @param maxRows The maxRows to set.
     */
    public void setMaxRows(int maxRows)
    {
        this.maxRows = maxRows;
    }
    /**
     * @return the categories
     */
    public String getCategories()
    {
        return categories;
    }
    /**
     * @param categories the categories to set
     */
    public void setCategories(String categories)
    {
        this.categories = categories;
    }
};
