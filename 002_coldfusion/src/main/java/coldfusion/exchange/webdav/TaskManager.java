/*
 * Reads, creates, updates and deletes task items in a WebDAV task folder, using the connection's
 * HTTP client. getTasks turns a TaskFilterInfo into an SQL-style SEARCH request against the task
 * folder, and createTaskObj turns each response entity into an ExchangeTask. createTask and
 * modifyTask first use setTaskCompleteStatus to make status, percent complete and completion date
 * agree. saveTask then writes all properties in one PROPPATCH and reads the item's uid back.
 * modifyTask, deleteTasks, getTask and the attachment methods find items by uid through getTasks,
 * and they pass attachment work to AttachmentManager.
 */
package coldfusion.exchange.webdav;

import coldfusion.exchange.ExchangeAttachment;
import coldfusion.exchange.ExchangeTask;
import coldfusion.exchange.TaskFilterInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.ResponseEntity;
import org.apache.webdav.lib.methods.PropPatchMethod;
import org.apache.webdav.lib.methods.SearchMethod;
import org.w3c.dom.NodeList;

/**
 * Uses the inherited task folder URL, HTTP client, connection, loginInfo, XML encoding, WebDAV
 * method execution and deleteAtHref helpers. It keeps no state of its own beyond them.
 */
public class TaskManager extends WebDAVFolderManager {

  /**
   * Package-private, so only classes in this package can create a manager for a connection.
   */
  TaskManager(WebDAVConnection con) {
    super(con);
  }

  /**
   * Returns the matching tasks as an ArrayList of ExchangeTask. A null filter sends the query with
   * no where clause and no Range header. Each non-null filter field adds one condition, and all
   * conditions are joined with AND. Any HTTP status outside 200 to 300 throws WebDAVExceptions
   * with code 2.
   */
  public ArrayList getTasks(TaskFilterInfo filter) throws Throwable {
    // Every column is aliased, and createTaskObj dispatches on these alias names. Renaming an
    // alias here means the matching branch there must change too.
    String selectSql = "select "
        + "\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8101\" as Status,"
        + "\"http://schemas.microsoft.com/exchange/mileage\" as Milage,"
        + "\"http://schemas.microsoft.com/mapi/companies\" as Companies, "
        + "\"http://schemas.microsoft.com/mapi/billing\" as Billing, "
        + "\"DAV:href\" as href,"
        + "\"DAV:uid\" as uid,"
        + "\"urn:schemas:httpmail:datereceived\" as receiptTime,"
        + "\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8102\" as PercentComplete, "
        + "\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8103\" as TeamTask, "
        + "\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8105\" as DueDate, "
        + "\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8110\" as ActualWork, "
        + "\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8111\" as TotalWork, "
        + "\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x811c\" as TaskComplete, "
        + "\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x811f\" as TaskOwner, "
        + "\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8126\" as IsRecurring, "
        + "\"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/0x8502\" as ReminderTime, "
        + "\"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/0x8503\" as ReminderSet, "
        + "\"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/0x851C\" as ReminderOverride, "
        + "\"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/0x851E\" as ReminderPlaySound, "
        + "\"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/0x851F\" as ReminderSoundFile, "
        + "\"urn:schemas:mailheader:to\" as to, "
        + "\"http://schemas.microsoft.com/exchange/x-priority-long\" as priority, "
        + "\"urn:schemas:httpmail:subject\" as subject, "
        + "\"urn:schemas:httpmail:textdescription\" as message, "
        + "\"urn:schemas:httpmail:htmldescription\" as htmldescription, "
        + "\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8104\" as StartDate, "
        + "\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x810f\" as DateCompleted, "
        + "\"http://schemas.microsoft.com/exchange/keywords-utf8\" as categories,"
        + "\"DAV:getlastmodified\" as lastModified,"
        + "\"urn:schemas:httpmail:hasattachment\" as hasattachment ";
    // getTaskURL wraps the folder URL in double quotes so it reads as a single FROM target.
    String sql = selectSql + " from " + getTaskURL() + " ";
    ArrayList conditions = new ArrayList();
    String tmpStr = null;
    String[] filterUids = null;
    if (filter != null) {
      if (filter.getFromDateCompleted() != null) {
        // Date bounds are converted from local time by Utils and embedded as quoted literals. The
        // operators are written as &gt; and &lt; because the whole query is later placed inside an
        // XML element body.
        tmpStr = Utils.localToExchangeDate(filter.getFromDateCompleted());
        conditions
            .add("\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x810f\" &gt;= '"
                    + tmpStr + "' ");
      }
      if (filter.getToDateCompleted() != null) {
        tmpStr = Utils.localToExchangeDate(filter.getToDateCompleted());
        conditions.add("\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x810f\" &lt;= '"
                + tmpStr + "' ");
      }
      if (filter.getFromDueDate() != null) {
        tmpStr = Utils.localToExchangeDate(filter.getFromDueDate());
        conditions.add("\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8105\" &gt;= '"
                + tmpStr + "' ");
      }
      if (filter.getToDueDate() != null) {
        tmpStr = Utils.localToExchangeDate(filter.getToDueDate());
        conditions.add("\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8105\" &lt;= '"
                + tmpStr + "' ");
      }
      // Records whether either reminder-time bound was given. This way the ReminderSet equals true
      // condition is added once, even when both bounds are present.
      boolean isReminderSet = false;
      if (filter.getFromReminderDate() != null) {
        tmpStr = Utils.localToExchangeDate(filter.getFromReminderDate());
        conditions.add("\"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/0x8502\" &gt;= '"
                + tmpStr + "' ");
        isReminderSet = true;
      }
      if (filter.getToReminderDate() != null) {
        tmpStr = Utils.localToExchangeDate(filter.getToReminderDate());
        conditions.add("\"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/0x8502\" &lt;= '"
                + tmpStr + "' ");
        isReminderSet = true;
      }
      if (isReminderSet) {
        conditions.add("\"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/0x8503\" = CAST(\"true\" as 'boolean')");
      }
      if (filter.getFromStartDate() != null) {
        // Start-date bounds use the long date form and an explicit dateTime cast, unlike the other
        // date bounds, which compare quoted strings.
        tmpStr = Utils.localToLongExchangeDate(filter.getFromStartDate());
        conditions.add("\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8104\" &gt;= CAST(\""
                + tmpStr + "\" as 'dateTime')");
      }
      if (filter.getToStartDate() != null) {
        tmpStr = Utils.localToLongExchangeDate(filter.getToStartDate());
        conditions.add("\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8104\" &lt;= CAST(\""
                + tmpStr + "\" as 'dateTime')");
      }
      if (filter.getActualWork() != null) {
        conditions.add("\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8110\" = CAST(\""
                + filter.getActualWork() + "\" as 'int')");
      }
      // Text filters are substring matches: the value is XML-encoded and wrapped in % wildcards,
      // so abc matches any billing text that contains abc.
      if (filter.getBillingInfo() != null) {
        conditions.add("\"http://schemas.microsoft.com/mapi/billing\" LIKE '%"
                + encodeXMLContent(filter.getBillingInfo()) + "%'");
      }
      if (filter.getCompanies() != null) {
        conditions.add("\"http://schemas.microsoft.com/mapi/companies\" LIKE '%"
                + encodeXMLContent(filter.getCompanies()) + "%'");
      }
      if (filter.getMileage() != null) {
        conditions.add("\"http://schemas.microsoft.com/exchange/mileage\" LIKE '%"
                + encodeXMLContent(filter.getMileage()) + "%'");
      }
      if (filter.getPercentComplete() != null) {
        // Callers give percent on a 0 to 100 scale, but the property holds a fraction, so 50 is
        // compared as 0.5.
        conditions.add("\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8102\" = CAST(\""
                + (filter.getPercentComplete().floatValue() / 100.0F)
                + "\" as 'float')");
      }
      // The status name is turned into its stored integer by ExchangeTask.statusStringToInt before
      // the int cast.
      if (filter.getStatus() != null) {
        conditions.add("\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8101\" = CAST(\""
                + ExchangeTask.statusStringToInt(filter
                    .getStatus()) + "\" as 'int')");
      }
      if (filter.getTotalWork() != null) {
        conditions.add("\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8111\" = CAST(\""
                + filter.getTotalWork() + "\" as 'int')");
      }
      if (filter.getTeamTask() != null) {
        conditions.add("\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/0x8103\" LIKE '%"
                + encodeXMLContent(filter.getTeamTask()) + "%'");
      }
      // The id filter may hold several uids, separated by Utils.splitString. They become one
      // parenthesised OR group, so a,b gives (uid = 'a' OR uid = 'b'). filterUids is kept for an
      // exact re-check of the response.
      if ((tmpStr = filter.getId()) != null) {
        filterUids = Utils.splitString(tmpStr);
        String tmpCondition = "(";
        for (int i = 0; i < filterUids.length; i++) {
          if (i != 0)
            tmpCondition += " OR ";
          // Quotes in the uid are doubled so the value stays a single literal
          tmpCondition += ("\"DAV:uid\" = '" + filterUids[i].replace("'", "''") + "'");
        }
        conditions.add(tmpCondition + ")");
      }
      if (filter.getSubject() != null) {
        conditions.add("\"urn:schemas:httpmail:subject\" LIKE '%"
                + encodeXMLContent(filter.getSubject()) + "%'");
      }
      if (filter.getMessage() != null) {
        conditions.add("\"urn:schemas:httpmail:textdescription\" LIKE '%"
                + encodeXMLContent(filter.getMessage()) + "%'");
      }
      if (filter.getPriority() != null) {
        conditions.add("\"http://schemas.microsoft.com/exchange/x-priority-long\" = "
                + filter.getPriority());
      }
      if (filter.getFromLastModifiedDate() != null) {
        String gmtFromLastModifiedDate = Utils.localToExchangeDate(filter
            .getFromLastModifiedDate());
        conditions.add("\"DAV:getlastmodified\" &gt;= '" + gmtFromLastModifiedDate + "' ");
      }
      if (filter.getToLastModifiedDate() != null) {
        String gmToLastModifiedDate = Utils.localToExchangeDate(filter
            .getToLastModifiedDate());
        conditions.add("\"DAV:getlastmodified\" &lt;= '" + gmToLastModifiedDate + "' ");
      }

      // Categories are joined with AND, unlike uids. Every listed category must appear as a
      // substring of the keywords, so a,b only matches items tagged with both.
      if ((tmpStr = filter.getCategories()) != null) {
        String[] filterCats = null;
        filterCats = Utils.splitString(tmpStr);
        String tmpCondition = "(";
        for (int i = 0; i < filterCats.length; i++) {
          if (i != 0)
            tmpCondition += " AND ";
          tmpCondition += ("\"http://schemas.microsoft.com/exchange/keywords-utf8\" LIKE '%"
              + encodeXMLContent(filterCats[i]) + "%'");
        }
        tmpCondition += ")";
        conditions.add(tmpCondition);
      }
      // With no conditions the query keeps no where clause. Otherwise each condition narrows the
      // result further.
      if (conditions.size() > 0) {
        String whereSql = "";
        for (int i = 0; i < conditions.size(); i++) {
          if (i != 0) {
            whereSql += " AND ";
          }
          whereSql += conditions.get(i).toString() + " ";
        }
        sql += (" where " + whereSql);
      }
    }
    // The SQL is wrapped in a DAV searchrequest body, which is why the comparison operators above
    // are entity-escaped.
    String xmlSql = "<?xml version=\"1.0\"?><d:searchrequest xmlns:d=\"DAV:\"><d:sql> "
        + sql + "</d:sql> " + "</d:searchrequest> ";
    String searchPath = getTaskFolderUrl();
    SearchMethod method = new SearchMethod(searchPath, xmlSql);
    // Depth 1 restricts the search to the task folder's direct members.
    method.setRequestHeader(new Header("Depth", "1"));
    method.setRequestHeader(new Header("Translate", "f"));
    // A maxRows of -1 means no limit. Otherwise a Range header asks for rows 0 to maxRows-1, so
    // maxRows 10 sends rows=0-9.
    if (filter != null && filter.getMaxRows() != -1)
      method.setRequestHeader(new Header("Range", "rows=0-"
          + (filter.getMaxRows() - 1)));
    HttpClient client = getHttpClient();
    int code = client.executeMethod(method);
    // Any status from 200 through 300 counts as success.
    if (code >= 200 && code <= 300) {
      Enumeration enm = method.getResponses();
      ArrayList tasks = new ArrayList();
      while (enm.hasMoreElements()) {
        Object obj = enm.nextElement();
        ResponseEntity entity = (ResponseEntity) obj;
        ExchangeTask task = createTaskObj(entity);
        if (task == null)
          continue;
        // Is uid found in the list of filter uids?
        boolean uidFound = false;
        // Results are re-checked against the requested uids by exact string equality, and an
        // entity whose uid matches none of them is dropped. Without an id filter, every entity is
        // kept.
        if (filterUids != null) {
          for (int i = 0; i < filterUids.length; i++) {
            if (filterUids[i].equals(task.getId())) {
              uidFound = true;
              break;
            }
          }
        } else {
          uidFound = true;
        }
        if (uidFound)
          tasks.add(task);
      }
      return tasks;
    } else
      throw new WebDAVExceptions(2, code, null,
          "Error getting tasks");
  }

  /**
   * Builds an ExchangeTask from one search response by matching each property's local name against
   * the select aliases. Missing or empty values are skipped, so those task fields keep their
   * defaults, and unknown names are ignored. Integer.parseInt and Float.parseFloat throw
   * NumberFormatException on non-numeric values.
   */
  private ExchangeTask createTaskObj(ResponseEntity entity) {
    ExchangeTask task = new ExchangeTask();
    Enumeration enm1 = entity.getProperties();
    while (enm1.hasMoreElements()) {
      BaseProperty prop = (BaseProperty) enm1.nextElement();
      String propName = prop.getLocalName();
      String propValue = prop.getPropertyAsString();
      if (propValue == null || propValue.length() == 0)
        continue;
      if (propName.equals("Status")) {
        // Status arrives as the stored integer in string form and is mapped back to a status name.
        task.setStatus(ExchangeTask.statusIntToString(propValue));
      } else if (propName.equals("StartDate")) {
        task.setStartDate(Utils.exchangeToLocalDate(propValue));
      } else if (propName.equals("DueDate")) {
        task.setDueDate(Utils.exchangeToLocalDate(propValue));
      } else if (propName.equals("ReminderTime")) {
        task.setReminderDate(Utils.exchangeToLocalDate(propValue));
      } else if (propName.equals("DateCompleted")) {
        task.setDateCompleted(Utils.exchangeToLocalDate(propValue));
      } else if (propName.equals("Milage")) {
        task.setMileage(propValue);
      } else if (propName.equals("receiptTime")) {
        task.setTimeReceived(Utils.exchangeToLocalDate(propValue));
      } else if (propName.equals("Companies")) {
        // Companies is multi-valued: each child element holds one value, and the values are joined
        // with commas, so children A and B give A,B. Children with no text node are left out.
        NodeList nodeList = prop.getElement().getChildNodes();
        if (nodeList.getLength() != 0) {
          String companies = "";
          for (int i = 0; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getFirstChild() != null) {
              if (i != 0)
                companies += ",";
              companies += nodeList.item(i).getFirstChild().getNodeValue();
            }
          }
          task.setCompanies(companies);
        }
      } else if (propName.equals("Billing")) {
        task.setBillingInfo(propValue);
      } else if (propName.equals("PercentComplete")) {
        float percentComplete = 0;
        // The server may format floats with another decimal separator. It is replaced with '.'
        // before parsing, and the fraction is scaled back to 0 to 100, so 0,25 becomes 25.
        char deciSeparator = connection.getExchangeServerDecimalSeperator();
        if (deciSeparator != '.')
          propValue = propValue.replace(deciSeparator,'.');
        percentComplete = Float.parseFloat(propValue) * 100;
        task.setPercentComplete(new Float(percentComplete));
      } else if (propName.equals("categories")) {
        // Categories are multi-valued like companies and are joined into one comma-separated
        // string the same way.
        NodeList nodeList = prop.getElement().getChildNodes();
        if (nodeList.getLength() != 0) {
          String categories = "";
          for (int i = 0; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getFirstChild() != null) {
              if (i != 0)
                categories += ",";
              categories += nodeList.item(i).getFirstChild().getNodeValue();
            }
          }
          task.setCategories(categories);
        }
      } else if (propName.equals("TeamTask")) {
        task.setTeamTask(propValue);
      } else if (propName.equalsIgnoreCase("ActualWork")) {
        task.setActualWork(Integer.parseInt(propValue));
      } else if (propName.equalsIgnoreCase("TotalWork")) {
        task.setTotalWork(Integer.parseInt(propValue));
      } else if (propName.equalsIgnoreCase("TaskComplete")) {
        task.setTaskComplete(Boolean.valueOf(propValue));
      } else if (propName.equalsIgnoreCase("IsRecurring")) {
        task.setIsRecurring(Boolean.valueOf(propValue));
      } else if (propName.equalsIgnoreCase("ReminderSet")) {
        task.setIsReminderSet(Boolean.valueOf(propValue));
      } else if (propName.equalsIgnoreCase("uid")) {
        task.setId(propValue);
      }
      else if (propName.equalsIgnoreCase("href")) {
        task.setHref(propValue);
      } else if (propName.equalsIgnoreCase("subject")) {
        task.setSubject(propValue);
      } else if (propName.equalsIgnoreCase("message")) {
        task.setMessage(propValue);
      } else if (propName.equalsIgnoreCase("htmldescription")) {
        task.setHtmlMessage(propValue);
      } else if (propName.equalsIgnoreCase("priority")) {
        task.setPriority(Integer.parseInt(propValue));
      } else if (propName.equals("hasattachment")) {
        // hasattachment is an integer flag, and only the value 1 counts as true.
        task.setHasAttachment((Integer.parseInt(propValue) == 1) ? true : false);
      } else if (propName.equals("categories")) {
        NodeList nodeList = prop.getElement().getChildNodes();
        if (nodeList.getLength() != 0) {
          String categories = "";
          for (int i = 0; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getFirstChild() != null) {
              if (i != 0)
                categories += ",";
              categories += nodeList.item(i).getFirstChild().getNodeValue();
            }
          }
          task.setCategories(categories);
        }
      } else if (propName.equalsIgnoreCase("lastmodified")) {
        // Matched case-insensitively against the alias lastModified and converted to a local Date.
        task.setLastModified(Utils.exchangeToLocalDate(propValue));
      }
    }
    return task;
  }

  /**
   * Wraps the task folder URL in double quotes for use in the FROM clause of the search.
   */
  private String getTaskURL() {
    return "\"" + getTaskFolderUrl() + "\"";
  }

  /**
   * Makes status, percent complete and completion date agree before a save, writes the results
   * back into task, and returns the property names the PROPPATCH must remove. Status 2 forces 100
   * percent and, if no date is set, sets the completion date to now. With no status, 100 percent
   * or more also means status 2, a lower percent clears the date, and a date with no percent means
   * status 2. Any other status clears the completion date.
   */
  private ArrayList setTaskCompleteStatus(ExchangeTask task) {
    int status = -1;
    float percentComplete = -1;
    Date dateCompleted = task.getDateCompleted();
    ArrayList propertiesToRemove = new ArrayList();
    String tmpStr = null;
    if ((tmpStr = task.getStatus()) != null) {
      status = ExchangeTask.statusStringToInt(tmpStr);
    }
    // if status is completed.
    if (status == 2) {
      percentComplete = 100;
      task.setPercentComplete(new Float(100));
      if (dateCompleted == null)
        dateCompleted = Calendar.getInstance().getTime();
    } else if (status == -1 || status == 2) {
      if (task.getPercentComplete() != null) {
        percentComplete = task.getPercentComplete().floatValue();
        // Values above 100 are clamped, so 120 is saved as 100 with status 2.
        if (percentComplete >= 100) {
          status = 2;
          if (dateCompleted == null)
            dateCompleted = Calendar.getInstance().getTime();
          percentComplete = 100;
        } else {
          // tk2:datecompleted is a prefixed name resolved by the namespace declarations in
          // saveTask, so it must stay in step with the tk2 prefix there.
          propertiesToRemove.add("tk2:datecompleted");
          dateCompleted = null;
          if (status == 0 || status == 2)
            status = 1;
        }
      } else if (dateCompleted != null) {
        status = 2;
        percentComplete = 100;
      }
    } else {
      propertiesToRemove.add("tk2:datecompleted");
      if (percentComplete == 100)
        percentComplete = 0;
      dateCompleted = null;
    }
    // -1 means not decided, so the caller's percent and status are left as they are in that case.
    // The completion date, however, is always written back, even when it is null.
    if (percentComplete != -1)
      task.setPercentComplete(new Float(percentComplete));
    if (status != -1)
      task.setStatus(ExchangeTask.statusIntToString(String.valueOf(status)));
    task.setDateCompleted(dateCompleted);
    //  If dateCompleted is not null, ReminderDate and Alarm info should be null
    if (dateCompleted != null) {
      task.setReminderDate(null);
      // These names are the reminder time and the reminder flag that saveTask writes under the tk1
      // prefix. Removing them means a completed task loses its reminder on the server as well.
      propertiesToRemove.add("tk1:0x8502");
      propertiesToRemove.add("tk1:0x8503");
    }
    return propertiesToRemove;
  }

  /**
   * Writes all task properties in one PROPPATCH to the task's href: it sets the properties built
   * here and removes each name in propertiesToBeRemoved. It then reads the item's DAV uid back
   * into task. createTask calls it with a freshly made href and modifyTask with the stored one, so
   * the href must be set first.
   */
  void saveTask(ExchangeTask task, ArrayList propertiesToBeRemoved)
      throws Throwable {
    // Every element below and every name in propertiesToBeRemoved use these prefixes, so the
    // prefixes must match. The trailing > closes the propertyupdate start tag.
    String strXMLNSInfo = "xmlns:g=\"DAV:\""
        + " xmlns:e=\"http://schemas.microsoft.com/exchange/\""
        + " xmlns:mapi=\"http://schemas.microsoft.com/mapi/\""
        + " xmlns:x=\"xml:\""
        + " xmlns:dt=\"urn:uuid:c2f41010-65b3-11d1-a29f-00aa00c14882/\""
        + " xmlns:mail=\"urn:schemas:httpmail:\""
        + " xmlns:tk2=\"http://schemas.microsoft.com/exchange/tasks/\""
        + " xmlns:tk1=\"http://schemas.microsoft.com/mapi/id/{00062008-0000-0000-C000-000000000046}/\""
        + " xmlns:tk=\"http://schemas.microsoft.com/mapi/id/{00062003-0000-0000-C000-000000000046}/\"> ";
    String strNameInfo = "";
    String strSetProperties;
    Integer tmpInt = null;
    // Unlike setTaskCompleteStatus, a missing status or percent defaults to 0 here, so both are
    // written as 0 rather than left out.
    int status = -1;
    float percentComplete = -1;
    Date dateCompleted = task.getDateCompleted();
    String tmpStr;
    if ((tmpStr = task.getStatus()) != null) {
      status = ExchangeTask.statusStringToInt(tmpStr);
    } else {
      status = 0;
    }
    if (task.getPercentComplete() != null) {
      percentComplete = task.getPercentComplete().floatValue();
    } else {
      percentComplete = 0;
    }
    // The completion date is written under two property names, both in the long date form.
    if (dateCompleted != null) {
      strNameInfo += "<tk:0x810f dt:dt=\"dateTime.tz\">"
          + Utils.localToLongExchangeDate(dateCompleted) + "</tk:0x810f>";
      strNameInfo += "<tk2:datecompleted dt:dt=\"dateTime.tz\">"
          + Utils.localToLongExchangeDate(dateCompleted)
          + "</tk2:datecompleted>";
    }
    if (status != -1)
      strNameInfo += ("<tk:0x8101 dt:dt=\"int\">" + status + "</tk:0x8101>");
    if (percentComplete != -1) {
      // Percent is converted back to a fraction that uses the server's decimal separator, so 50
      // becomes 0.5, or 0,5 when the separator is a comma.
      String percentStr = String.valueOf(percentComplete / 100);
      char deciSeparator = connection.getExchangeServerDecimalSeperator();
      if (deciSeparator != '.') 
        percentStr = percentStr.replace('.',deciSeparator);
      strNameInfo += ("<tk:0x8102 dt:dt=\"float\">" + percentStr + "</tk:0x8102>");
    }
    // Actual work and total work are always written, defaulting to 0 when unset.
    strNameInfo += ("<tk:0x8110 dt:dt=\"int\">" + ((tmpInt = task.getActualWork()) == null ? 0 : tmpInt) + "</tk:0x8110>");
    if ((tmpStr = task.getSubject()) != null)
      strNameInfo += ("<mail:subject>" + encodeXMLContent(tmpStr) + "</mail:subject>");
    // The message text is stored as the HTML description property.
    if ((tmpStr = task.getMessage()) != null)
      strNameInfo += ("<mail:htmldescription>" + encodeXMLContent(tmpStr) + "</mail:htmldescription>");
    if ((tmpStr = task.getBillingInfo()) != null) {
      strNameInfo += ("<mapi:billing>" + encodeXMLContent(tmpStr) + "</mapi:billing>");
    }
    if ((tmpStr = task.getCompanies()) != null) {
      // Companies and categories are XML-encoded first and then split on commas into multi-valued
      // list elements.
      strNameInfo += (createCompaniesXML(encodeXMLContent(tmpStr)));
    }
    if ((tmpStr = task.getMileage()) != null) {
      strNameInfo += ("<e:mileage>" + encodeXMLContent(tmpStr) + "</e:mileage>");
    }
    if ((tmpStr = task.getTeamTask()) != null) {
      strNameInfo += ("<tk:0x8103>" + encodeXMLContent(tmpStr) + "</tk:0x8103>");
    }
    if ((tmpStr = task.getCategories()) != null) {
      strNameInfo += (createCategoriesXML(encodeXMLContent(tmpStr)));
    }
    strNameInfo += ("<tk:0x8111 dt:dt=\"int\">"
        + ((tmpInt = task.getTotalWork()) == null ? 0 : tmpInt) + "</tk:0x8111>");
    // A date whose converted string is null is left out. Each due date is written to two
    // properties, and so is each start date.
    if ((tmpStr = Utils.localToLongExchangeDate(task.getDueDate())) != null) {
      strNameInfo += ("<tk:0x8105 dt:dt=\"dateTime.tz\">"
          + encodeXMLContent(tmpStr) + "</tk:0x8105>");
      strNameInfo += ("<mapi:commonend dt:dt=\"dateTime.tz\">"
          + encodeXMLContent(tmpStr) + "</mapi:commonend>");
    }
    // A reminder date also sets the reminder flag to 1. This is the same pair that
    // setTaskCompleteStatus removes for completed tasks.
    if ((tmpStr = Utils.localToLongExchangeDate(task.getReminderDate())) != null) {
      strNameInfo += ("<tk1:0x8502 dt:dt=\"dateTime.tz\">"
          + encodeXMLContent(tmpStr) + "</tk1:0x8502>");
      strNameInfo += "<tk1:0x8503 dt:dt=\"boolean\">1</tk1:0x8503>";
    }
    if ((tmpStr = Utils.localToLongExchangeDate(task.getStartDate())) != null) {
      strNameInfo += ("<tk:0x8104 dt:dt=\"dateTime.tz\">"
          + encodeXMLContent(tmpStr) + "</tk:0x8104>");
      strNameInfo += ("<mapi:commonstart dt:dt=\"dateTime.tz\">"
          + encodeXMLContent(tmpStr) + "</mapi:commonstart>");
    }
    if (task.getIsRecurring() != null) {
      strNameInfo += ("<tk:0x8126 dt:dt=\"boolean\">"
          + ((task.getIsRecurring().booleanValue()) ? "1" : "0") + "</tk:0x8126>");
    }
    if (task.getTaskComplete() != null) {
      strNameInfo += ("<tk:0x811c dt:dt=\"boolean\">"
          + ((task.getTaskComplete().booleanValue()) ? "1" : "0") + "</tk:0x811c>");
    }
    // Priority is always written, defaulting to 1 when unset.
    strNameInfo += ("<e:x-priority-long dt:dt=\"int\">"
        + ((tmpInt = task.getPriority()) == null ? 1 : tmpInt) + "</e:x-priority-long>");
    // The content class and message class are set on every save, so the item is always written as
    // a task class.
    strSetProperties = "<g:set> <g:prop>"
        + "<g:contentclass>urn:content-classes:task</g:contentclass>"
        + "<e:outlookmessageclass>IPM.Task</e:outlookmessageclass>"
        + strNameInfo + "</g:prop></g:set>";
    // Properties to be removed.
    String strRemoveProperties = "<g:remove>";
    // Each name is emitted as an empty element wrapped in its own g:prop. An empty list produces
    // an empty remove block.
    Iterator it = propertiesToBeRemoved.iterator();
    while (it.hasNext()) {
      strRemoveProperties = strRemoveProperties + "<g:prop><"
          + it.next().toString() + "/></g:prop>";
    }
    strRemoveProperties += "</g:remove>";
    String strBody = "<?xml version=\"1.0\"?><g:propertyupdate "
        + strXMLNSInfo + strSetProperties + strRemoveProperties
        + "</g:propertyupdate>";
    int code = executeWebDAVMethod(PropPatchMethod.class, getHttpClient(), task
        .getHref(), strBody, true);
    // On success, a separate property lookup fetches DAV:uid for the href. A missing uid throws
    // code 11, and a failed PROPPATCH throws code 2.
    if (code >= 200 && code <= 300) { // if taskis created successfully, get the
                                      // uid of the task
      String uid = Utils.findProperty(task.getHref(), "uid", "DAV:",
          getHttpClient());
      if (uid == null)
        throw new WebDAVExceptions(11, null,
            "Error getting UID of the new task");
      task.setId(uid);
    } else
      throw new WebDAVExceptions(2, code, null,
          "Error getting Tasks");
  }

  /**
   * Merges the caller's fields into the stored task and saves it. A null task or id returns
   * without doing anything, and an id with no match throws code 4. Only the first returned match
   * is used.
   */
  void modifyTask(ExchangeTask task, String[] attachedFileNames,
      Object[] attachedFileContents) throws Throwable {
    if (task == null || task.getId() == null)
      return;
    TaskFilterInfo filter = new TaskFilterInfo();
    filter.setId(task.getId());
    // Looking up by id alone returns the stored copy, which supplies every field the caller left
    // null.
    ArrayList taskList = getTasks(filter);
    if (taskList != null && taskList.size() != 0) {
      // Get the existing task object and update the required fields.
      ExchangeTask oldTask = (ExchangeTask) taskList.get(0);
      // Normalisation runs on the caller's task before setNonNullValues, so the adjusted status,
      // percent and date are the values passed to it. The removal list also comes from the
      // caller's values.
      ArrayList propertiesToRemove = setTaskCompleteStatus(task);
      oldTask.setNonNullValues(task);

      String status = task.getStatus();
      String oldStatus = oldTask.getStatus();
      Float percent = task.getPercentComplete();
      Float oldPercent = oldTask.getPercentComplete();

      // Both values are read after the merge. Setting status In_Progress on a task stored at 100
      // percent resets the percent to 0. Setting 40 percent on a task stored as Not_Started moves
      // it to In_Progress.
      if (status != null && !status.equalsIgnoreCase("Completed")
          && oldPercent != null && oldPercent.floatValue() == 100.00) {
        // a task leaving the completed status drops back to 0 percent
        oldTask.setPercentComplete(0.0F);
      } else if (percent != null
          && percent.floatValue() < 100.00
          && oldStatus != null
          && (oldStatus.equalsIgnoreCase("Completed") || (oldStatus
              .equalsIgnoreCase("Not_Started") && percent.floatValue() > 0.0))) {
        // a partial percentage moves the task to in progress
        oldTask.setStatus("In_Progress");
      }
      if (task.getHref() == null)
        task.setHref(oldTask.getHref());
      // The merged oldTask is what gets saved.
      saveTask(oldTask, propertiesToRemove);
      // Attachments are added only when both the names and the contents are given.
      if (attachedFileNames != null && attachedFileContents != null) {
        AttachmentManager atchMgr = new AttachmentManager(connection);
        atchMgr.createAttachments(task.getHref(), attachedFileNames,
            attachedFileContents);
      }
    } else
      throw new WebDAVExceptions(4, null,
          "UID not found");
  }

  /**
   * Same as the three-argument form, with no attachments.
   */
  void modifyTask(ExchangeTask task) throws Throwable {
    modifyTask(task, null, null);
  }

  /**
   * Same as the three-argument form, with no attachments.
   */
  void createTask(ExchangeTask task) throws Throwable {
    createTask(task, null, null);
  }

  void createTask(ExchangeTask task, String[] attachedFileNames,
      Object[] attachedFileContents) throws Throwable {
    // A new href is generated first because saveTask writes to the task's href.
    String href = createURI();
    task.setHref(href);
    ArrayList propertiesToRemove = setTaskCompleteStatus(task);
    saveTask(task, propertiesToRemove);
    if (attachedFileNames != null && attachedFileContents != null) {
      AttachmentManager atchMgr = new AttachmentManager(connection);
      atchMgr.createAttachments(task.getHref(), attachedFileNames,
          attachedFileContents);
    }
  }

  /**
   * Names the item from the mailbox name and the current time in milliseconds, so a mailbox box at
   * 1000 ms gives box_task_1000.eml under the task folder.
   */
  private String createURI() {
    String strTaskItem = loginInfo.getMailBoxName() + "_task_"
        + Calendar.getInstance().getTimeInMillis() + ".eml";
    return getTaskFolderUrl() + "/" + strTaskItem;
  }

  /**
   * Looks up all the given uids with one id filter, then deletes each found task's attachments and
   * the task itself. A null array returns without doing anything, and no match at all throws code
   * 4. When some uids match, those that do not are skipped without error.
   */
  void deleteTasks(String[] uids) throws Throwable {
    if (uids == null)
      return;
    TaskFilterInfo filterInfo = new TaskFilterInfo();
    String uidFilter = "";
    // Joined with commas so that Utils.splitString can separate them again in getTasks, so a and b
    // become a,b.
    for (int i = 0; i < uids.length; i++) {
      if (i != 0) // Not the first element, add ","
        uidFilter += ",";
      uidFilter += uids[i];
    }
    filterInfo.setId(uidFilter);
    ArrayList tks = getTasks(filterInfo);
    if (tks == null || tks.size() == 0)
      throw new WebDAVExceptions(4, null,
          "UID not found");
    Iterator it = tks.iterator();
    while (it.hasNext()) {
      ExchangeTask task;
      task = (ExchangeTask) it.next();
      try {
        AttachmentManager atchMgr = new AttachmentManager(connection);
        atchMgr.deleteAttachmentsFor(task.getHref());
      } catch (Throwable t) {
        // failures while removing attachments do not stop the task delete
      }
      // The task is deleted even when removing its attachments failed.
      deleteAtHref(task.getHref());
    }

  }

  /**
   * Returns the first task whose uid matches, and throws code 4 when none does.
   */
  ExchangeTask getTask(String uid) throws Throwable {
    TaskFilterInfo filterInfo = new TaskFilterInfo();
    filterInfo.setId(uid);
    ArrayList tasks = getTasks(filterInfo);
    if (tasks.size() == 0)
      throw new WebDAVExceptions(4, "UID " + uid
          + " not found");
    return (ExchangeTask) tasks.get(0);
  }

  void addAttachments(String href, String[] fileNames, Object[] contents)
      throws Throwable {
    // A null href returns without adding anything.
    if (href == null)
      return;
    AttachmentManager atchMgr = new AttachmentManager(connection);
    atchMgr.createAttachments(href, fileNames, contents);
  }

  /**
   * Resolves the uid to its task, which throws when the uid is unknown, and lists that task's
   * attachments, with content only when getContent is true. A null uid returns null.
   */
  ArrayList getAttachments(String uid, boolean getContent) throws Throwable {
    if (uid == null)
      return null;
    ExchangeTask ct = getTask(uid);
    AttachmentManager atchMgr = new AttachmentManager(connection);
    return atchMgr.getAttachments(ct, getContent, null);
  }

  /**
   * Deletes the attachments whose file names exactly match the given names, and a null array
   * deletes them all. Names that match no attachment are ignored.
   */
  void deleteAttachments(String uid, String[] fileNames) throws Throwable {
    ArrayList atchmts = getAttachments(uid, false);
    if (atchmts == null)
      return;
    Iterator it = atchmts.iterator();
    while (it.hasNext()) {
      ExchangeAttachment atch = (ExchangeAttachment) it.next();
      String fileName = atch.getFileName();
      // If fileNames is null, delete all attachments.
      if (fileNames != null) {
        // Check if the attachment is in the list of attachments specified by
        // the user.
        for (int i = 0; i < fileNames.length; i++) {
          if (fileName.equals(fileNames[i])) {
            deleteAtHref(atch.getHref());
            break;
          }
        }
      } else
        deleteAtHref(atch.getHref());
    }
  }

  /**
   * Turns a comma-separated list into a multi-valued companies element with one x:v child per
   * token. StringTokenizer drops empty tokens, so a,,b gives two values. Input with no tokens
   * yields a single empty value, so the property is still written.
   */
  private String createCompaniesXML(String companies) {
    if (companies == null)
      return null;
    StringTokenizer tokenizer = new StringTokenizer(companies, ",");
    String compXml = "<mapi:companies dt:dt=\"mv.string\">";
    if (tokenizer.countTokens() > 0) {
      while (tokenizer.hasMoreTokens()) {
        compXml += "<x:v>" + tokenizer.nextToken() + "</x:v>";
      }
    } else
      compXml += ("<x:v></x:v>");
    compXml += "</mapi:companies>";
    return compXml;
  }

  /**
   * Builds the keywords list the same way as createCompaniesXML, with one x:v child per non-empty
   * token, but the element carries no dt type attribute.
   */
  private String createCategoriesXML(String categories) {
    if (categories == null)
      return null;
    StringTokenizer tokenizer = new StringTokenizer(categories, ",");
    String compXml = "<e:keywords-utf8>";
    if (tokenizer.countTokens() > 0) {
      while (tokenizer.hasMoreTokens()) {
        compXml += "<x:v>" + tokenizer.nextToken() + "</x:v>";
      }
    } else
      compXml += ("<x:v></x:v>");
    compXml += "</e:keywords-utf8>";
    return compXml;
  }
}
