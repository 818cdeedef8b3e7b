/*
 * Implements the task action of the cfexchangetask tag: creating, modifying, fetching and deleting
 * tasks, and getting or deleting their attachments. Attribute setters run first, and setTask
 * checks the task struct against a fixed set of names. addFilter, the ExchangeFilterable hook,
 * checks each filter criterion and adds it to one shared TaskFilterInfo. doStartTag checks that
 * create and modify have a task, and doEndTag sends the action to TaskTagHelper with this tag as
 * context. release then clears the filter and task, so the next use of the instance starts empty.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.ExchangeTask;
import coldfusion.exchange.TaskFilterInfo;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class ExchangeTaskTag extends ExchangeTag implements ExchangeFilterable, TaskConstants {
  /**
   * Collects every criterion from successive addFilter calls until release replaces it with an
   * empty TaskFilterInfo.
   */
  TaskFilterInfo filterInfo = new TaskFilterInfo();
  
  /**
   * Task struct for create and modify, already checked by setTask, or null when none was given.
   */
  private Map task = null;
  
  /**
   * Shared by all instances and written only in the static block; holds each allowed filter name
   * upper-cased, as both key and value.
   */
  private static HashMap validFilterAttributes = new HashMap();
  
  /**
   * Allowed keys of the task struct, stored upper-cased in the same way as the filter table.
   */
  private static HashMap validTaskAttributes = new HashMap();
  
  /**
   * Package-level accessors that give same-package code the page context and the filter built so
   * far.
   */
  PageContext getPageContext() {
    return this.pageContext;
  }
  
  TaskFilterInfo getFilterInfo() {
    return this.filterInfo;
  }
  
  /**
   * Checks one named filter criterion and stores it in filterInfo; values holds the criterion's
   * parts under the keys value, from and to.
   */
  public void addFilter(String attribName, HashMap values) {
    Date fromDate = null;
    Date toDate = null;
    // Unknown names are rejected before any value is read, and the error names the tag as
    // cfexchangetask.
    if (!isValidAttributeKey(attribName, validFilterAttributes))
      ExchangeExceptions.throwInvalidFilterAttributeKeyException(attribName, "cfexchangetask"); 
    // For date names this value only decides which error is raised; for every other name it is the
    // value that gets stored.
    Object value = values.get("value");
    // The date names share one pattern: a from or to key is converted only if present, so one
    // bound alone gives an open range and the other bound stays null.
    if (attribName.equalsIgnoreCase("StartDate")) {
      if (values.containsKey("from"))
        fromDate = castDate(values.get("from"), "from"); 
      if (values.containsKey("to"))
        toDate = castDate(values.get("to"), "to"); 
      // If neither bound gives a date, a plain value such as value=something gets the
      // date-specific error, and otherwise the generic invalid-value error is raised; the first
      // throw ends the call.
      if (fromDate == null && toDate == null) {
        if (value != null)
          ExchangeExceptions.throwInvalidFilterAttributesForDateExcpetion(); 
        ExchangeExceptions.throwInvalidAttributeValueException("StartDate");
      } else {
        this.filterInfo.setFromStartDate(fromDate);
        this.filterInfo.setToStartDate(toDate);
      } 
      return;
    } 
    if (attribName.equalsIgnoreCase("DueDate")) {
      if (values.containsKey("from"))
        fromDate = castDate(values.get("from"), "from"); 
      if (values.containsKey("to"))
        toDate = castDate(values.get("to"), "to"); 
      if (fromDate == null && toDate == null) {
        if (value != null)
          ExchangeExceptions.throwInvalidFilterAttributesForDateExcpetion(); 
        ExchangeExceptions.throwInvalidAttributeValueException("DueDate");
      } else {
        this.filterInfo.setFromDueDate(fromDate);
        this.filterInfo.setToDueDate(toDate);
      } 
      return;
    } 
    if (attribName.equalsIgnoreCase("ReminderDate")) {
      if (values.containsKey("from"))
        fromDate = castDate(values.get("from"), "from"); 
      if (values.containsKey("to"))
        toDate = castDate(values.get("to"), "to"); 
      if (fromDate == null && toDate == null) {
        if (value != null)
          ExchangeExceptions.throwInvalidFilterAttributesForDateExcpetion(); 
        ExchangeExceptions.throwInvalidAttributeValueException("ReminderDate");
      } else {
        this.filterInfo.setFromReminderDate(fromDate);
        this.filterInfo.setToReminderDate(toDate);
      } 
      return;
    } 
    if (attribName.equalsIgnoreCase("DateCompleted")) {
      if (values.containsKey("from"))
        fromDate = castDate(values.get("from"), "from"); 
      if (values.containsKey("to"))
        toDate = castDate(values.get("to"), "to"); 
      if (fromDate == null && toDate == null) {
        if (value != null)
          ExchangeExceptions.throwInvalidFilterAttributesForDateExcpetion(); 
        ExchangeExceptions.throwInvalidAttributeValueException("DateCompleted");
      } else {
        this.filterInfo.setFromDateCompleted(fromDate);
        this.filterInfo.setToDateCompleted(toDate);
      } 
      return;
    } 
    // Same pattern as the other date names, plus an order check on the two bounds.
    if (attribName.equalsIgnoreCase("lastModified")) {
      if (values.containsKey("from"))
        fromDate = castDate(values.get("from"), "from"); 
      if (values.containsKey("to"))
        toDate = castDate(values.get("to"), "to"); 
      // Equal bounds pass because compareTo returns 0; a to date one day before from is rejected.
      if (fromDate != null && toDate != null && 
        toDate.compareTo(fromDate) < 0)
        ExchangeExceptions.throwInvalidStartEndTimeException(); 
      if (fromDate == null && toDate == null) {
        if (value != null)
          ExchangeExceptions.throwInvalidFilterAttributesForDateExcpetion(); 
        ExchangeExceptions.throwInvalidAttributeValueException("lastModified");
      } else {
        this.filterInfo.setFromLastModifiedDate(fromDate);
        this.filterInfo.setToLastModifiedDate(toDate);
      } 
      return;
    } 
    // Non-date values must be present and non-empty; a single space has length 1 and passes here.
    if (value == null || value.toString().length() == 0)
      ExchangeExceptions.throwEmptyAttributeValueException(attribName); 
    // Numeric criteria must also arrive as strings, and castInt converts them.
    if (!(value instanceof String))
      ExchangeExceptions.throwInvalidStringValueException(attribName); 
    // "5" is stored as 5 and "-1" is allowed; "0" and "-3" are rejected.
    if (attribName.equalsIgnoreCase("MaxRows")) {
      int tmpInt = castInt(value, "MaxRows");
      // -1 means no row limit
      if (tmpInt <= 0 && 
        tmpInt != -1)
        ExchangeExceptions.throwNonPositiveValueException("MaxRows"); 
      this.filterInfo.setMaxRows(tmpInt);
    } else if (attribName.equalsIgnoreCase("Status")) {
      // A result of -1 marks an unrecognised status, and the string itself is what gets stored.
      if (ExchangeTask.statusStringToInt(value.toString()) == -1)
        ExchangeExceptions.throwInvalidTaskStatusException("Status"); 
      this.filterInfo.setStatus(value.toString());
    } else if (attribName.equalsIgnoreCase("PercentCompleted")) {
      int percentComplete = castInt(value, "PercentCompleted");
      // Bounds are inclusive, so "0" and "100" pass and "101" fails.
      if (percentComplete < 0 || percentComplete > 100)
        ExchangeExceptions.throwInvalidPercentException("PercentCompleted"); 
      this.filterInfo.setPercentComplete(percentComplete);
    } else if (attribName.equalsIgnoreCase("TotalWork")) {
      // The value is stored first and then read back through getTotalWork for the sign check;
      // ActualWork below works the same way.
      this.filterInfo.setTotalWork(castInt(value, "TotalWork"));
      if (this.filterInfo.getTotalWork().intValue() < 0)
        ExchangeExceptions.throwNegativeValueException(attribName); 
    } else if (attribName.equalsIgnoreCase("ActualWork")) {
      this.filterInfo.setActualWork(castInt(value, "ActualWork"));
      if (this.filterInfo.getActualWork().intValue() < 0)
        ExchangeExceptions.throwNegativeValueException(attribName); 
    } else if (attribName.equalsIgnoreCase("Mileage")) {
      // Mileage and the free-text names that follow are stored as given, with no check beyond
      // non-empty.
      this.filterInfo.setMileage(value.toString());
    } else if (attribName.equalsIgnoreCase("BillingInfo")) {
      this.filterInfo.setBillingInfo(value.toString());
    } else if (attribName.equalsIgnoreCase("Companies")) {
      this.filterInfo.setCompanies(value.toString());
    } else if (attribName.equalsIgnoreCase("Subject")) {
      this.filterInfo.setSubject(value.toString());
    } else if (attribName.equalsIgnoreCase("Message")) {
      this.filterInfo.setMessage(value.toString());
    } else if (attribName.equalsIgnoreCase("Priority")) {
      // Case-insensitive, so "Low" becomes 0 and "urgent" becomes -1, which is rejected.
      int priority = stringPriorityToInt(value.toString());
      if (priority == -1)
        ExchangeExceptions.throwInvalidPriorityException("Priority"); 
      this.filterInfo.setPriority(priority);
    } else if (attribName.equalsIgnoreCase("uid")) {
      // Catches whitespace-only uids such as "  ", which pass the length check above.
      if (value == null || value.toString().trim().length() == 0)
        ExchangeExceptions.throwInvalidAttributeValueException("uid"); 
      this.filterInfo.setId(value.toString());
    } else if (attribName.equalsIgnoreCase("Categories")) {
      this.filterInfo.setCategories(value.toString());
    } 
  }
  
  /**
   * Case-insensitive mapping low=0, normal=1, high=2, with -1 for any other text; a null argument
   * throws NullPointerException.
   */
  public static int stringPriorityToInt(String priority) {
    if (priority.equalsIgnoreCase("high"))
      return 2; 
    if (priority.equalsIgnoreCase("low"))
      return 0; 
    if (priority.equalsIgnoreCase("normal"))
      return 1; 
    return -1;
  }
  
  /**
   * Inverse of stringPriorityToInt: "NORMAL" gives 1, which gives back "normal"; any int outside 0
   * to 2 gives null.
   */
  public static String intPriorityToString(int priority) {
    switch (priority) {
      case 0:
        return "low";
      case 1:
        return "normal";
      case 2:
        return "high";
    } 
    return null;
  }
  
  /**
   * The container calls attribute setters before this method, so getTask already shows any task
   * attribute here.
   */
  public int doStartTag() throws JspException {
    super.doStartTag();
    onTagStart();
    // Only create and modify need a task, and the error names the missing attribute as Task.
    if ((this.action.equalsIgnoreCase("create") || this.action.equalsIgnoreCase("modify")) && 
      getTask() == null)
      throw new RequiredAttributesException(getTagPublicName(), "Task"); 
    // 6 == Tag.EVAL_PAGE
    return 6;
  }
  
  /**
   * Acts on the action once the tag body is done; an action matching no branch does nothing but
   * still reaches release.
   */
  public int doEndTag() throws JspException {
    super.doEndTag();
    if (this.action.equalsIgnoreCase("get")) {
      // get needs name, which holds the result the helper produces.
      if (getName() == null)
        throw new RequiredAttributesException(getTagPublicName(), "name"); 
      TaskTagHelper.getTasks(this);
    } else if (this.action.equalsIgnoreCase("create")) {
      // The boolean tells saveTask whether to create (true) or modify (false) with the same task
      // struct.
      TaskTagHelper.saveTask(this, getTask(), true);
    } else if (this.action.equalsIgnoreCase("modify")) {
      TaskTagHelper.saveTask(this, getTask(), false);
    } else if (this.action.equalsIgnoreCase("delete")) {
      // delete needs a non-blank uid; the helper then reads the tag itself to find which tasks to
      // remove.
      if (getUid() == null || getUid().trim().length() == 0)
        ExchangeExceptions.throwInvalidAttributeValueException("uid"); 
      TaskTagHelper.deleteTasks(this);
    } else if (this.action.equalsIgnoreCase("getAttachments")) {
      getAttachments(3);
    } else if (this.action.equalsIgnoreCase("deleteAttachments")) {
      deleteAttachments(3);
    } 
    // Runs only when the action finishes without throwing, and before onTagEnd, so the filter and
    // task are already cleared when onTagEnd runs.
    release();
    onTagEnd();
    return 6;
  }
  
  public Map getTask() {
    return this.task;
  }
  
  public void setTask(Map task) {
    // Validation comes before the assignment, so a struct with an unknown key is never stored.
    validateStruct(task, validTaskAttributes, "cfexchangetask", "task");
    this.task = task;
  }
  
  /**
   * Clears per-use state on top of the parent's reset, so filters from one use of a reused
   * instance never reach the next.
   */
  public void release() {
    super.release();
    this.filterInfo = new TaskFilterInfo();
    this.task = null;
  }
  
  static {
    // Runs once at class load; the task table has 16 names, among them attachments, which the
    // filter table lacks.
    validTaskAttributes.put("StartDate".toUpperCase(), "StartDate".toUpperCase());
    validTaskAttributes.put("DueDate".toUpperCase(), "DueDate".toUpperCase());
    validTaskAttributes.put("Status".toUpperCase(), "Status".toUpperCase());
    validTaskAttributes.put("Priority".toUpperCase(), "Priority".toUpperCase());
    validTaskAttributes.put("PercentCompleted".toUpperCase(), "PercentCompleted".toUpperCase());
    validTaskAttributes.put("ReminderDate".toUpperCase(), "ReminderDate".toUpperCase());
    validTaskAttributes.put("Companies".toUpperCase(), "Companies".toUpperCase());
    validTaskAttributes.put("DateCompleted".toUpperCase(), "DateCompleted".toUpperCase());
    validTaskAttributes.put("TotalWork".toUpperCase(), "TotalWork".toUpperCase());
    validTaskAttributes.put("ActualWork".toUpperCase(), "ActualWork".toUpperCase());
    validTaskAttributes.put("Mileage".toUpperCase(), "Mileage".toUpperCase());
    validTaskAttributes.put("BillingInfo".toUpperCase(), "BillingInfo".toUpperCase());
    validTaskAttributes.put("Message".toUpperCase(), "Message".toUpperCase());
    validTaskAttributes.put("Subject".toUpperCase(), "Subject".toUpperCase());
    validTaskAttributes.put("attachments".toUpperCase(), "attachments".toUpperCase());
    validTaskAttributes.put("Categories".toUpperCase(), "Categories".toUpperCase());
    // The filter table has 21 names; from, to, value, MaxRows, uid and lastModified are in it but
    // not in the task table.
    validFilterAttributes.put("StartDate".toUpperCase(), "StartDate".toUpperCase());
    validFilterAttributes.put("from".toUpperCase(), "from".toUpperCase());
    validFilterAttributes.put("to".toUpperCase(), "to".toUpperCase());
    validFilterAttributes.put("DueDate".toUpperCase(), "DueDate".toUpperCase());
    validFilterAttributes.put("ReminderDate".toUpperCase(), "ReminderDate".toUpperCase());
    validFilterAttributes.put("DateCompleted".toUpperCase(), "DateCompleted".toUpperCase());
    validFilterAttributes.put("value".toUpperCase(), "value".toUpperCase());
    validFilterAttributes.put("MaxRows".toUpperCase(), "MaxRows".toUpperCase());
    validFilterAttributes.put("Status".toUpperCase(), "Status".toUpperCase());
    validFilterAttributes.put("PercentCompleted".toUpperCase(), "PercentCompleted".toUpperCase());
    validFilterAttributes.put("TotalWork".toUpperCase(), "TotalWork".toUpperCase());
    validFilterAttributes.put("Mileage".toUpperCase(), "Mileage".toUpperCase());
    validFilterAttributes.put("BillingInfo".toUpperCase(), "BillingInfo".toUpperCase());
    validFilterAttributes.put("Companies".toUpperCase(), "Companies".toUpperCase());
    validFilterAttributes.put("Subject".toUpperCase(), "Subject".toUpperCase());
    validFilterAttributes.put("Message".toUpperCase(), "Message".toUpperCase());
    validFilterAttributes.put("Priority".toUpperCase(), "Priority".toUpperCase());
    validFilterAttributes.put("uid".toUpperCase(), "uid".toUpperCase());
    validFilterAttributes.put("ActualWork".toUpperCase(), "ActualWork".toUpperCase());
    validFilterAttributes.put("Categories".toUpperCase(), "Categories".toUpperCase());
    validFilterAttributes.put("lastModified".toUpperCase(), "lastModified".toUpperCase());
  }
}
