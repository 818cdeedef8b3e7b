/*
 * Converts a list of meeting objects from mail into a 20-column query, one row per element in list
 * order. Start and end times become ODBC date-times only when present, and every other field is
 * copied as its getter returns it. A null or empty list still sets up the metadata and yields zero
 * rows.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.ExchangeMailMeeting;
import coldfusion.runtime.CFPage;
import coldfusion.sql.QueryTable;

import java.util.ArrayList;
import java.util.Iterator;

public class MailMeetingQuery extends QueryTable implements CalendarConstants, MailConstants {
  public void populate(ArrayList resultArray) {
    // The metadata is set first because col_count, read from it, sizes every row array below.
    this.meta = new MailMeetingQueryMetaData();
    this.col_count = this.meta.getColumnCount();
    this.col_names = this.meta.getColumnLabels();
    if (resultArray == null || resultArray.size() == 0) {
      this.row_count = 0;
      return;
    } 
    // The list size is exactly the row count here, so rows are reserved once before the loop.
    ensureCapacity(resultArray.size());
    Iterator it = resultArray.iterator();
    while (it.hasNext()) {
      ExchangeMailMeeting apt = (ExchangeMailMeeting) it.next();
      Object[] colData = new Object[this.col_count];
      // A null time stays null instead of being passed to CreateODBCDateTime.
      if (apt.getStartTime() != null) {
        colData[0] = CFPage.CreateODBCDateTime(apt.getStartTime());
      } else {
        colData[0] = null;
      } 
      if (apt.getEndTime() != null) {
        colData[1] = CFPage.CreateODBCDateTime(apt.getEndTime());
      } else {
        colData[1] = null;
      } 
      // Each index must match the label at the same position in MailMeetingQueryMetaData.colNames;
      // for example index 15, labelled uid, takes getId().
      colData[2] = apt.getFromId();
      colData[3] = apt.getRequiredAttendees();
      colData[4] = apt.getOptionalAttendees();
      colData[5] = apt.getDuration();
      colData[6] = apt.getSubject();
      colData[7] = apt.getMessage();
      colData[8] = apt.getLocation();
      colData[9] = apt.getResources();
      colData[10] = apt.isAllDay();
      colData[11] = apt.getSensitivity();
      colData[12] = apt.getOrganizer();
      colData[13] = apt.isHasAttachment();
      colData[14] = apt.isRecurringSeries();
      colData[15] = apt.getId();
      colData[16] = apt.getImportance();
      colData[17] = apt.getReminderPeriod();
      colData[18] = apt.getMeetingUID();
      // TimeReceived is copied as returned, without the ODBC conversion used for indexes 0 and 1.
      colData[19] = apt.getTimeReceived();
      addRow(colData);
    } 
  }
}
