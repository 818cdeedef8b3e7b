/*
 * Implements the mail tag: child filter tags and tag attributes collect search and update
 * settings, and doEndTag runs the requested action through MailTagHelper. Each ExchangeFilterTag
 * child calls addFilter during the body. addFilter checks the filter name against a fixed set,
 * checks and converts the value, and stores it in the shared MessageFilterInfo. doEndTag then
 * branches on action, checks the attributes that action requires and passes this tag to the
 * helper, which reads filterInfo, folder and the other fields. At the end, release resets all of
 * that state.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.MessageFilterInfo;
import coldfusion.runtime.Cast;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class ExchangeMailTag extends ExchangeTag implements ExchangeFilterable, MailConstants {

    /**
     * Filter names that addFilter accepts, stored in upper case as both key and value; the static
     * block fills it.
     */
    private static HashMap validFilterAttributes = new HashMap();

    /**
     * Keys allowed in the message struct given to setMessage, stored in upper case; the static
     * block fills it.
     */
    private static HashMap validMessageAttributes = new HashMap();

    /**
     * Holds the criteria from every addFilter call in the current tag use; later filters for the
     * same field overwrite earlier ones, and release replaces the whole object.
     */
    MessageFilterInfo filterInfo = new MessageFilterInfo();

    private Map message = null;

    private String folder = null; // the exchange folder in which mails, meetings, etc can be searched, created saved etc

    private String meetingUID = null; //The meetingUID to read all messages associated with that meeting.

    private String mailUID = null;  //The UID of the mail message associated with the meeting

    private String destinationFolder = null; 

    PageContext getPageContext() {
        return pageContext;
    }

    public Map getMessage() {
        return message;
    }
    public void setDestinationFolder(String folderName) {
        this.destinationFolder = folderName;
    }
    public String getDestinationFolder() {
        return destinationFolder;
    }

    /**
     * Checks the struct against validMessageAttributes before storing it, so keys outside
     * Sensitivity, Importance and IsRead are caught when the attribute is set.
     */
    public void setMessage(Map msg) {
        validateStruct(msg, validMessageAttributes, "cfexchangemail", "message");
        this.message = msg;
    }

    public String getFolder() {
        return this.folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getMeetingUID() {
        return meetingUID;
    }

    public void setMeetingUID(String meetingUID) {
        this.meetingUID = meetingUID;
    }

    public String getMailUID() {
        return mailUID;
    }

    public void setMailUID(String mailUID) {
        this.mailUID = mailUID;
    }


    static {
        //This should take in all the mail properties that are settable
            validMessageAttributes.put("Sensitivity".toUpperCase(), "Sensitivity".toUpperCase());
            validMessageAttributes.put("Importance".toUpperCase(), "Importance".toUpperCase());
            validMessageAttributes.put("IsRead".toUpperCase(),"IsRead".toUpperCase());

        //This should take in all the filter constraints that are allowed
            validFilterAttributes.put("TimeReceived".toUpperCase(),"TimeReceived".toUpperCase());
            validFilterAttributes.put("from".toUpperCase(), "from".toUpperCase());
            validFilterAttributes.put("to".toUpperCase(),"to".toUpperCase());
            validFilterAttributes.put("TimeReceived".toUpperCase(),"TimeReceived".toUpperCase());
            validFilterAttributes.put("TimeSent".toUpperCase(), "TimeSent".toUpperCase());
            validFilterAttributes.put("value".toUpperCase(),"value".toUpperCase());
            validFilterAttributes.put("MaxRows".toUpperCase(),"MaxRows".toUpperCase());
            validFilterAttributes.put("FromId".toUpperCase(), "FromId".toUpperCase());
            validFilterAttributes.put("ToId".toUpperCase(),"ToId".toUpperCase());
            validFilterAttributes.put("Importance".toUpperCase(),"Importance".toUpperCase());
            validFilterAttributes.put("Sensitivity".toUpperCase(),"Sensitivity".toUpperCase());
            validFilterAttributes.put("HasAttachment".toUpperCase(),"HasAttachment".toUpperCase());
            validFilterAttributes.put("Subject".toUpperCase(),"Subject".toUpperCase());
            validFilterAttributes.put("Message".toUpperCase(),"Message".toUpperCase());
            validFilterAttributes.put("IsRead".toUpperCase(), "IsRead".toUpperCase());
            validFilterAttributes.put("Folder".toUpperCase(),"Folder".toUpperCase());
            validFilterAttributes.put("uid".toUpperCase(),"uid".toUpperCase());
            validFilterAttributes.put("BCC".toUpperCase(),"BCC".toUpperCase());
            validFilterAttributes.put("CC".toUpperCase(), "CC".toUpperCase());
            validFilterAttributes.put("MessageType".toUpperCase(),"MessageType".toUpperCase());
            validFilterAttributes.put("lastModified".toUpperCase(),"lastModified".toUpperCase());
    }

    MessageFilterInfo getFilterInfo() {
        return filterInfo;
    }

    /**
     * Handles filters in two groups. TimeReceived, TimeSent and lastModified are date ranges read
     * from the from and to keys; every other filter needs a non-empty String in value.
     */
    public void addFilter(String attribName, HashMap values) {

		if(!isValidAttributeKey(attribName, validFilterAttributes)) {
		   ExchangeExceptions.throwInvalidFilterAttributeKeyException(attribName, "cfexchangemail");
    }
        Object value = values.get("value");

        Date fromDate = null;
        Date toDate = null;

        // For a date range, at least one end must be given; one open end is allowed and is stored
        // as null. For example, from alone sets the lower bound and leaves the upper bound null.
        if(attribName.equalsIgnoreCase("TimeReceived")) {

            if(values.containsKey("from")) {
                fromDate = Cast._Date(values.get("from"));
            }

            if(values.containsKey("to")) {
                toDate = Cast._Date(values.get("to"));
            }

            // A filter that gives value but neither from nor to gets the date-specific error, so
            // the message tells the user to use from and to instead of value.
            if(fromDate == null && toDate == null) {
                if(value != null) {
                   ExchangeExceptions.throwInvalidFilterAttributesForDateExcpetion();
                }
                ExchangeExceptions.throwInvalidAttributeValueException("TimeReceived");
            }
            else {
                filterInfo.setFromTimeReceived(fromDate);
                filterInfo.setToTimeReceived(toDate);
            }
            return;
        }

        if(attribName.equalsIgnoreCase("TimeSent")) {

            if(values.containsKey("from")) {
                fromDate = Cast._Date(values.get("from"));
            }

            if(values.containsKey("to")) {
                toDate = Cast._Date(values.get("to"));
            }

            if(fromDate == null && toDate == null) {
                if(value != null) {
                    ExchangeExceptions.throwInvalidFilterAttributesForDateExcpetion();
                }
                ExchangeExceptions.throwInvalidAttributeValueException("TimeSent");
            }
            else {
                filterInfo.setFromTimeSent(fromDate);
                filterInfo.setToTimeSent(toDate);
            }
            return;
        }
        // lastModified converts through castDate, which is passed the attribute name. Unlike the
        // other two date filters, it also rejects a range whose to date comes before its from
        // date.
        if(attribName.equalsIgnoreCase("lastModified")) {

            if(values.containsKey("from")) {
                fromDate = castDate(values.get("from"), "from");
            }

            if(values.containsKey("to")) {
                toDate = castDate(values.get("to"), "to");
            }
            // Equal dates give a compareTo result of 0 and pass, so a range of one exact instant
            // is allowed.
            if( fromDate != null && toDate != null){
                if(toDate.compareTo(fromDate) < 0) {
                    ExchangeExceptions.throwInvalidStartEndTimeException();
                }
            }
            if(fromDate == null && toDate == null) {
                if(value != null) {
                    ExchangeExceptions.throwInvalidFilterAttributesForDateExcpetion();
                }
                ExchangeExceptions.throwInvalidAttributeValueException("lastModified");
            }
            else {
                filterInfo.setFromLastModifiedDate(fromDate);
                filterInfo.setToLastModifiedDate(toDate);
            }
            return;
        }

      // This check and the String check after it apply to every filter below, so each of them
      // reaches its own branch with a non-empty String.
      if(value == null || value.toString().length() == 0 ) {
          ExchangeExceptions.throwEmptyAttributeValueException(attribName);
      }

       if(!(value instanceof String)) {
               ExchangeExceptions.throwInvalidStringValueException(attribName);
       }
        int tmpInt = 0;

        // The value is a String and is converted through castInt. The string "-1" is allowed along
        // with any positive count, while "0" and any other negative value are rejected.
        if(attribName.equalsIgnoreCase("MaxRows")) {
            tmpInt = castInt(value, "MaxRows");

                if(tmpInt <= 0 && tmpInt != -1) {
                    ExchangeExceptions.throwNonPositiveValueException("MaxRows");
                }
            filterInfo.setMaxRows(new Integer(tmpInt));
        }
        else if(attribName.equalsIgnoreCase("FromId")) {
            filterInfo.setFromId(value.toString());
        }
        else if(attribName.equalsIgnoreCase("ToId")) {
            filterInfo.setToId(value.toString());
        }
        else if(attribName.equalsIgnoreCase("Importance")) {
            if(!validateImportance(value.toString())) {
                ExchangeExceptions.throwInvalidImportanceException("Importance");
            }
            filterInfo.setImportance(value.toString());

        }
        else if(attribName.equalsIgnoreCase("Sensitivity")) {
            if(!validateSensitivity(value.toString())) {
                ExchangeExceptions.throwInvalidSensitivityException("Sensitivity");
            }
            filterInfo.setSensitivity(value.toString());
        }

        else if(attribName.equalsIgnoreCase("HasAttachment")) {
                // The boolean filters HasAttachment and IsRead convert the string with
                // Cast._boolean.
                filterInfo.setHasAttachment(Cast._boolean(value.toString()));
        }
        else if(attribName.equalsIgnoreCase("Subject")) {
                filterInfo.setSubject(value.toString());
        }
        else if(attribName.equalsIgnoreCase("Message")) {
            filterInfo.setMessage(value.toString());
        }
         else if(attribName.equalsIgnoreCase("IsRead")) {
            filterInfo.setRead(Cast._boolean(value.toString()));
        }
        else if(attribName.equalsIgnoreCase("Folder")) {
            filterInfo.setFolder(value.toString());
        }
        else if(attribName.equalsIgnoreCase("uid")) {
            // The trim check is stricter than the empty check above: it also rejects a value made
            // only of spaces, such as " ".
            if(value == null || value.toString().trim().length() == 0) {
                ExchangeExceptions.throwInvalidAttributeValueException("uid");
            }
             filterInfo.setId(value.toString());
        }
         else if(attribName.equalsIgnoreCase("MessageType")) {
            if(value == null || value.toString().trim().length() == 0) {
                ExchangeExceptions.throwInvalidAttributeValueException("MessageType");
            }
            // Trims the value and compares it without regard to case, so " meeting_request " gives
            // 3. Mail through Meeting_Cancel map to 1 through 5. ALL leaves the message type
            // unset, and any other word is rejected.
            String strValue = value.toString().trim();

            if(strValue.equalsIgnoreCase("Mail")) {
                filterInfo.setMessageType(1);
            }
            else if(strValue.equalsIgnoreCase("Meeting")) {
                filterInfo.setMessageType(2);
            }
            else if(strValue.equalsIgnoreCase("Meeting_Request")) {
                filterInfo.setMessageType(3);
            }
            else if(strValue.equalsIgnoreCase("Meeting_Response")) {
                filterInfo.setMessageType(4);
            }
            else if(strValue.equalsIgnoreCase("Meeting_Cancel")) {
                filterInfo.setMessageType(5);
            }
            else if(!strValue.equalsIgnoreCase("ALL")) {
                ExchangeExceptions.throwInvalidMessageTypeException(attribName);
            }
        }
    }

     /**
      * Calls super.doStartTag before onTagStart and returns EVAL_PAGE so the body runs and its
      * filter tags can call addFilter before doEndTag.
      */
     public int doStartTag() throws JspException {
          super.doStartTag();
          onTagStart();
          return EVAL_PAGE;
        }

        /**
         * Only runs after the body, so every filter from the child tags is already in filterInfo
         * when the action below runs.
         */
        public int doEndTag() throws JspException{
            super.doEndTag();
            // For get, name must be present and not blank, since the name attribute is what the
            // results are written to.
            if(action.equalsIgnoreCase("get")) {
              if(getName() == null) {
                throw new RequiredAttributesException(getTagPublicName(), "name");
            }
            if(getName().trim().length() == 0) {
                ExchangeExceptions.throwInvalidAttributeValueException("name");
            }
              MailTagHelper.getMessages(this);
            }
            else if(action.equalsIgnoreCase("delete")) {
               MailTagHelper.deleteMessages(this);
            }
            else if(action.equalsIgnoreCase("getAttachments")) {
                    // getAttachments and deleteAttachments come from ExchangeTag; both are passed
                    // 4 here.
                    getAttachments(4);
            }
            else if(action.equalsIgnoreCase("set")) {
                // For set, message is required; saveMail gets the map already checked by
                // setMessage, with false as its last argument.
                if(getMessage() == null) {
                    throw new RequiredAttributesException(getTagPublicName(), "Message");
                }
                MailTagHelper.saveMail(this, getMessage(), false);
            }
            else if(action.equalsIgnoreCase("getMeetingInfo")) {
                if(getName() == null) {
                    throw new RequiredAttributesException(getTagPublicName(), "name");
                }
                // getMeetingInfo needs name and MeetingUID; mailUID is passed as well but is not
                // checked and may be null.
                if(getMeetingUID() == null) {
                    throw new RequiredAttributesException(getTagPublicName(), "MeetingUID");
                }
                MailTagHelper.getMeetingInfo(this, getMeetingUID(), getMailUID());
            }
            else if(action.equalsIgnoreCase("move")) {
                if(getDestinationFolder() == null) {
                    throw new RequiredAttributesException(getTagPublicName(), "DestinationFolder");
                }
                MailTagHelper.moveMailMessages(this);
            }
            else if(action.equalsIgnoreCase("deleteAttachments")) {
                    deleteAttachments(4);
            }
            // Clears the state before onTagEnd so the next use of this instance starts with no
            // filters, message or folders left from this one.
            this.release();
            onTagEnd();
            return EVAL_PAGE;
        }

        public void release() {
             super.release();
             // Builds a new MessageFilterInfo instead of clearing the old one, so every criterion
             // set by earlier filters is dropped.
             filterInfo = new MessageFilterInfo();
             message = null;
             folder = null;
             meetingUID = null;
             mailUID = null;
             this.destinationFolder = null;
        }
}
