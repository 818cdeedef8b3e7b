/*
 * Converts a list of Exchange messages into a mail query, one row per message in list order. It
 * maps each message's numeric type to a type label and adds the meeting response type only for
 * responses. The column layout comes from MailQueryMetaData, and a null or empty list yields zero
 * rows.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.ExchangeMessage;
import coldfusion.runtime.CFPage;
import coldfusion.sql.QueryTable;

import java.util.ArrayList;
import java.util.Iterator;

public class MailQuery extends QueryTable {
  public static final String MAIL_MESSAGE_TYPE = "Mail";
  
  public static final String CALENDAR_MESSAGE_TYPE = "Meeting";
  
  public static final String CALENDAR_REQUEST_MESSAGE_TYPE = "Meeting_Request";
  
  public static final String CALENDAR_RESPONSE_MESSAGE_TYPE = "Meeting_Response";
  
  public static final String CALENDAR_CANCEL_MESSAGE_TYPE = "Meeting_Cancel";
  
  public void populate(ArrayList resultArray) {
    this.meta = new MailQueryMetaData();
    this.col_count = this.meta.getColumnCount();
    this.col_names = this.meta.getColumnLabels();
    if (resultArray == null || resultArray.size() == 0) {
      this.row_count = 0;
      return;
    } 
    // Reserves exactly one row per message, since each element adds one row.
    ensureCapacity(resultArray.size());
    Iterator it = resultArray.iterator();
    while (it.hasNext()) {
      ExchangeMessage msg = (ExchangeMessage) it.next();
      Object[] colData = new Object[this.col_count];
      // Indexes run from 0 to 18, so the metadata must report at least 19 columns, in this order.
      colData[0] = msg.getId();
      colData[1] = msg.getFromId();
      colData[2] = msg.getToId();
      colData[3] = msg.getCc();
      colData[4] = msg.getBcc();
      colData[5] = msg.getTimeReceived();
      colData[6] = msg.getTimeSent();
      colData[7] = msg.getSubject();
      colData[8] = msg.getMessage();
      colData[9] = msg.getHtmlMessage();
      colData[10] = msg.getImportance();
      colData[11] = msg.getSensitivity();
      colData[12] = msg.isRead();
      colData[13] = msg.getHasAttachment();
      colData[14] = msg.getFolder();
      // 1 becomes Mail, 3 Meeting_Request, 4 Meeting_Response and 5 Meeting_Cancel; any other
      // number, such as 2, leaves both type columns null.
      int messageType = msg.getMessageType();
      String strType = null;
      String responseType = null;
      if (messageType == 1) {
        strType = "Mail";
      } else if (messageType == 3) {
        strType = "Meeting_Request";
      } else if (messageType == 4) {
        strType = "Meeting_Response";
        // Only type 4 fills the response column, so for a Meeting_Request row index 16 stays null.
        responseType = msg.getMeetingResponseType();
      } else if (messageType == 5) {
        strType = "Meeting_Cancel";
      } 
      colData[15] = strType;
      colData[16] = responseType;
      colData[17] = msg.getMeetingUID();
      // The last-modified time becomes an ODBC date-time when present and stays null otherwise.
      if (msg.getLastModified() != null) {
        colData[18] = CFPage.CreateODBCDateTime(msg.getLastModified());
      } else {
        colData[18] = null;
      } 
      addRow(colData);
    } 
  }
}
