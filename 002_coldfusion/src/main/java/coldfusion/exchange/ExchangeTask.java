package coldfusion.exchange;

/**
 * Task item for the exchange package. Every field starts null, which means "not given", so
 * setNonNullValues can merge one task into another without overwriting values the source leaves
 * unset.
 */
public class ExchangeTask extends ExchangeAbstractObject
{

	/**
	 * Status names. statusIntToString and statusStringToInt map these to the matching int_status_
	 * codes below, and the names compare case-insensitively.
	 */
	public static final String str_status_notStarted 	= "Not_Started";
	public static final String str_status_inProgress 	= "In_Progress";
	public static final String str_status_completed 	= "Completed";
	public static final String str_status_waiting		= "Waiting";
	public static final String str_status_deferred 		= "Deferred";
	public static final String str_status_invalid 		= "Invalid";
	
	/**
	 * Numeric status codes. The switch in statusIntToString needs these as compile-time constants,
	 * and -1 is returned for any input that matches no known status.
	 */
	public static final short int_status_notStarted 	= 0;
	public static final short int_status_inProgress 	= 1;
	public static final short int_status_completed 		= 2;
	public static final short int_status_waiting 		= 3;
	public static final short int_status_deferred 		= 4;
	public static final short int_status_invalid 		= -1;
	
	private java.util.Date startDate 					= null;
	private java.util.Date dueDate 						= null;
	/**
	 * Stored as given. setStatus does no check against the str_status_ names, so any string can be
	 * held here.
	 */
	private String status 								= null;
	private Float percentComplete 						= null;
	private java.util.Date reminderDate 				= null;
	private String companies 							= null;	
	private java.util.Date dateCompleted 				= null;
	private Integer totalWork 							= null;
	private Integer actualWork 							= null;
	private String mileage 								= null;
	private String billingInfo 							= null;
	private String teamTask 							= null;
	private RecurrenceInfo recurrenceInfo 				= null;
	private Boolean taskComplete 						= null;
	private Boolean isRecurring							= null;
	private Boolean isReminderSet						= null;
	private Boolean hasAttachment						= null;
	private String categories							= null;
	private java.util.Date lastModified					= null;

	
	public java.util.Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(java.util.Date lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * Returns the hasAttachment.
	 * @return Boolean
	 */
	public Boolean getHasAttachment() {
		return hasAttachment;
	}

	/**
	 * Sets the hasAttachment.
	 * @param hasAttach The hasAttachment to set
	 */
	public void setHasAttachment(boolean hasAttach) {
		if(hasAttach)
			hasAttachment = Boolean.TRUE;	
		else
			hasAttachment = Boolean.FALSE;	
	}

	/**
	 * Returns the isReminderSet.
	 * @return Boolean
	 */
	public Boolean getIsReminderSet() {
		return isReminderSet;
	}

	/**
	 * Sets the isReminderSet.
	 * @param isReminderSet The isReminderSet to set
	 */
	public void setIsReminderSet(Boolean isReminderSet) {
		this.isReminderSet = isReminderSet;		
	}

	/**
	 * Returns the isRecurring.
	 * @return Boolean
	 */
	public Boolean getIsRecurring() {
		return isRecurring;
	}

	/**
	 * Sets the isRecurring.
	 * @param isRecurring The isRecurring to set
	 */
	public void setIsRecurring(Boolean isRecurring) {
		this.isRecurring = isRecurring;
	}

	/**
	 * Returns the taskComplete.
	 * @return Boolean
	 */
	public Boolean getTaskComplete() {
		return taskComplete;
	}

	/**
	 * Sets the taskComplete.
	 * @param taskComplete The taskComplete to set
	 */
	public void setTaskComplete(Boolean taskComplete) {
		this.taskComplete = taskComplete;
	}

	/**
	 * Returns the teamTask.
	 * @return String
	 */
	public String getTeamTask() {
		return teamTask;
	}

	/**
	 * Sets the teamTask.
	 * @param teamTask The teamTask to set
	 */
	public void setTeamTask(String teamTask) {
		this.teamTask = teamTask;
	}

	/**
	 * Returns the actualWork.
	 * @return Integer
	 */
	public Integer getActualWork() {
		return actualWork;
	}

	/**
	 * Returns the billingInfo.
	 * @return String
	 */
	public String getBillingInfo() {
		return billingInfo;
	}

	/**
	 * Returns the companies.
	 * @return String
	 */
	public String getCompanies() {
		return companies;
	}

	/**
	 * Returns the dateCompleted.
	 * @return java.util.Date
	 */
	public java.util.Date getDateCompleted() {
		return dateCompleted;
	}

	/**
	 * Returns the dueDate.
	 * @return java.util.Date
	 */
	public java.util.Date getDueDate() {
		return dueDate;
	}

	/**
	 * Returns the mileage.
	 * @return String
	 */
	public String getMileage() {
		return mileage;
	}

	/**
	 * Returns the percentComplete.
	 * @return Float
	 */
	public Float getPercentComplete() {
		return percentComplete;
	}

	/**
	 * Returns the recurrenceInfo.
	 * @return RecurrenceInfo
	 */
	public RecurrenceInfo getRecurrenceInfo() {
		return recurrenceInfo;
	}

	/**
	 * Returns the reminderDate.
	 * @return java.util.Date
	 */
	public java.util.Date getReminderDate() {
		return reminderDate;
	}


	/**
	 * Returns the startDate.
	 * @return java.util.Date
	 */
	public java.util.Date getStartDate() {
		return startDate;
	}

	/**
	 * Returns the status.
	 * @return String
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Returns the totalWork.
	 * @return Integer
	 */
	public Integer getTotalWork() {
		return totalWork;
	}

	/**
	 * Sets the actualWork.
	 * @param actualWork The actualWork to set
	 */
	public void setActualWork(Integer actualWork) {
		this.actualWork = actualWork;
	}

	/**
	 * Primitive overload that boxes the value, so a caller passing a plain int never stores null.
	 */
	public void setActualWork(int actualWork) {
		this.actualWork = new Integer(actualWork);
	}


	/**
	 * Sets the billingInfo.
	 * @param billingInfo The billingInfo to set
	 */
	public void setBillingInfo(String billingInfo) {
		this.billingInfo = billingInfo;
	}

	/**
	 * Sets the companies.
	 * @param companies The companies to set
	 */
	public void setCompanies(String companies) {
		this.companies = companies;
	}

	/**
	 * Sets the dateCompleted.
	 * @param dateCompleted The dateCompleted to set
	 */
	public void setDateCompleted(java.util.Date dateCompleted) {
		this.dateCompleted = dateCompleted;
	}

	/**
	 * Sets the dueDate.
	 * @param dueDate The dueDate to set
	 */
	public void setDueDate(java.util.Date dueDate) {
		this.dueDate = dueDate;
	}

	/**
	 * Sets the mileage.
	 * @param mileage The mileage to set
	 */
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	/**
	 * Sets the percentComplete.
	 * @param percentComplete The percentComplete to set
	 */
	public void setPercentComplete(Float percentComplete) {
		this.percentComplete = percentComplete;
	}

	/**
	 * Boxes the float. Nothing limits it to a 0 to 100 range.
	 */
	public void setPercentComplete(float percentComplete) {
		this.percentComplete = new Float(percentComplete);
	}

	
	/**
	 * Sets the recurrenceInfo.
	 * @param recurrenceInfo The recurrenceInfo to set
	 */
	public void setRecurrenceInfo(RecurrenceInfo recurrenceInfo) {
		this.recurrenceInfo = recurrenceInfo;
	}

	/**
	 * Sets the reminderDate.
	 * @param reminderDate The reminderDate to set
	 */
	public void setReminderDate(java.util.Date reminderDate) {
		this.reminderDate = reminderDate;
	}

	/**
	 * Sets the startDate.
	 * @param startDate The startDate to set
	 */
	public void setStartDate(java.util.Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Sets the status.
	 * @param status The status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Sets the totalWork.
	 * @param totalWork The totalWork to set
	 */
	public void setTotalWork(Integer totalWork) {
		this.totalWork = totalWork;
	}

	/**
	 * Boxes the int, in the same way as setActualWork(int).
	 */
	public void setTotalWork(int totalWork) {
		this.totalWork = new Integer(totalWork);
	}



	/**
	 * Translates integer value of status to String value
	 */
	public static String statusIntToString(String intStatus) {
		String strStatus;
		int i = Integer.parseInt(intStatus);
		switch (i) {
			case int_status_notStarted:
				strStatus = ExchangeTask.str_status_notStarted;
				break;
			case int_status_inProgress:
				strStatus = ExchangeTask.str_status_inProgress;
				break;
			case int_status_completed:
				strStatus = ExchangeTask.str_status_completed;
				break;
			case int_status_waiting:
				strStatus = ExchangeTask.str_status_waiting;
				break;
			case int_status_deferred:
				strStatus = ExchangeTask.str_status_deferred;
				break;
			default:
				strStatus = ExchangeTask.str_status_invalid;
		}
		return strStatus;
	}


	/**
	 * Translates string value of status to integer value
	 */
	public static int statusStringToInt(String strStatus) {
		int intStatus;
		// The null test comes first, so equalsIgnoreCase is never called on null.
		if (strStatus == null || strStatus.equalsIgnoreCase(ExchangeTask.str_status_notStarted)) {
			intStatus = ExchangeTask.int_status_notStarted;
		}
		else if (strStatus.equalsIgnoreCase(ExchangeTask.str_status_inProgress)) {
			intStatus = ExchangeTask.int_status_inProgress;
		}
		else if (strStatus.equalsIgnoreCase(ExchangeTask.str_status_completed)) {
			intStatus = ExchangeTask.int_status_completed;
		}
		else if (strStatus.equalsIgnoreCase(ExchangeTask.str_status_waiting)) {
			intStatus = ExchangeTask.int_status_waiting;
		}
		else if (strStatus.equalsIgnoreCase(ExchangeTask.str_status_deferred)) {
			intStatus = ExchangeTask.int_status_deferred;
		}
		else {
			intStatus = ExchangeTask.int_status_invalid;
		}
		return intStatus;
	}
	
	public String getCategories()
	{
		return categories;
	}

	public void setCategories(String categories)
	{
		this.categories = categories;
	}

	/**
	 * Copies every non-null value of the given task into this one,
	 * after the parent's setNonNullValues.
	 */
	public void setNonNullValues(ExchangeTask task) 
	{
		String tmpStr			= null;
		java.util.Date tmpDate	= null;
		Boolean tmpBool			= null;
		
		// The parent merges the shared fields first, and only then are the task fields copied.
		// Each field is copied only when the source value is non-null, so a null in the source
		// never clears a value held here.
		super.setNonNullValues(task);	
		//TASK	
		if (task.getActualWork() !=null)
			setActualWork(task.getActualWork());
		if ((tmpStr = task.getBillingInfo()) != null)	//BillingInformation
			setBillingInfo(tmpStr);
		if ((tmpStr = task.getCompanies()) != null)	//Companies
			setCompanies(tmpStr);
		if ((tmpStr = task.getMileage()) != null)	//Mileage
			setMileage(tmpStr);
		if((tmpStr = task.getStatus()) != null)	//Status
			setStatus(tmpStr);
		if ((tmpStr = task.getTeamTask()) != null)	//TeamTask
			setTeamTask(tmpStr);
		if ((tmpStr = task.getCategories()) != null)	//Categories
			setCategories(tmpStr);
					
		if (task.getTotalWork() != null)	//TotalWork
			setTotalWork(task.getTotalWork());

		if ((tmpDate = task.getDateCompleted()) != null)	//DateCompleted
			setDateCompleted(tmpDate);
		if ((tmpDate = task.getDueDate()) != null)	//DueDate
			setDueDate(tmpDate);
		if ((tmpDate = task.getReminderDate()) != null)	//ReminderDate
			setReminderDate(tmpDate);
		if ((tmpDate = task.getStartDate()) != null)	//StartDate
			setStartDate(tmpDate);

		// A source value of Boolean.FALSE is non-null, so it does overwrite a TRUE held here.
		if ((tmpBool = task.getIsRecurring()) != null)	//isrecurring
			 setIsRecurring(tmpBool);
		if ((tmpBool = task.getIsReminderSet() )!= null)	//isreminderset
			setIsReminderSet(tmpBool);
		if ((tmpBool = task.getTaskComplete() )!= null)	//taskcomplete
			setTaskComplete(tmpBool);		
		if (task.getPercentComplete() != null)	//PercentComplete
			setPercentComplete(task.getPercentComplete());								
		if ((tmpBool = task.getHasAttachment()) != null)	//hasattachment
			setHasAttachment(tmpBool.booleanValue());
		if ((tmpDate = task.getLastModified()) != null)	//LastModified
			setLastModified(tmpDate);
		if (task.getRecurrenceInfo() != null)	//RecurrenceInfo
			setRecurrenceInfo(task.getRecurrenceInfo());
	}	
}
