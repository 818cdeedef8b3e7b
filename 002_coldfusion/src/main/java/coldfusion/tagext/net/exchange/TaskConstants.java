/*
 * Declares the string keys used to read task attributes from the tag's attribute map and to label
 * task query columns; as interface fields they are implicitly public, static and final.
 */
package coldfusion.tagext.net.exchange;

public interface TaskConstants extends ExchangeConstants
{
	static final String key_StartDate = "StartDate";
	static final String key_DueDate = "DueDate";
	static final String key_Status = "Status";
	static final String key_Priority = "Priority";
	static final String key_PercentCompleted = "PercentCompleted";
	static final String key_ReminderDate = "ReminderDate";
	static final String key_Companies = "Companies";
	static final String key_DateCompleted = "DateCompleted";
	static final String key_TotalWork = "TotalWork";
	static final String key_ActualWork = "ActualWork";
	static final String key_Mileage = "Mileage";
	static final String key_BillingInfo = "BillingInfo";
	static final String key_Task = "Task";
	static final String key_categories = "Categories";
	static final String key_LastModified = "lastModified";
}
