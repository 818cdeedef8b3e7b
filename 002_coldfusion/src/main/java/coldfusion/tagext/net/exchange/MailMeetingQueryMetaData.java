/*
 * Fixed layout for the 20 meeting columns. Labels, type codes and type names are parallel arrays,
 * and position i in each must match index i of the row built by MailMeetingQuery. Every column is
 * reported case-insensitive.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.sql.QueryTableMetaData;

class MailMeetingQueryMetaData extends QueryTableMetaData implements CalendarConstants, MailConstants {
  private static String[] colNames = new String[] { "StartTime", "EndTime", "from", "RequiredAttendees", "OptionalAttendees", "Duration", "Subject", "Message", "Location", "Resources", "AllDayEvent", "Sensitivity", "Organizer", "HasAttachment", "IsRecurring", "uid", "Importance", "reminder", "MeetingUID", "TimeReceived" };
  
  /**
   * java.sql.Types codes matching colTypeNames one for one: 91 DATE, 12 VARCHAR, -5 BIGINT, -1
   * LONGVARCHAR, 5 SMALLINT.
   */
  private static int[] colTypes = new int[] { 
      91, 91, 12, 12, 12, -5, 12, -1, 12, 12, 
      5, 12, 12, 5, 5, 12, 12, -5, 12, 91 };
  
  private static String[] colTypeNames = new String[] { "DATE", "DATE", "VARCHAR", "VARCHAR", "VARCHAR", "BIGINT", "VARCHAR", "LONGVARCHAR", "VARCHAR", "VARCHAR", 
      "SMALLINT", "VARCHAR", "VARCHAR", "SMALLINT", "SMALLINT", "VARCHAR", "VARCHAR", "BIGINT", "VARCHAR", "DATE" };
  
  protected MailMeetingQueryMetaData() {
    this.column_count = colNames.length;
    this.column_label = colNames;
    this.column_type = colTypes;
    this.column_case = new boolean[this.column_count];
    for (int i = 0; i < this.column_count; i++)
      this.column_case[i] = false; 
    this.column_type_names = colTypeNames;
  }
  
  /**
   * Always false, whatever the column, in line with the all-false column_case array.
   */
  public boolean isCaseSensitive(int column) {
    return false;
  }
}
