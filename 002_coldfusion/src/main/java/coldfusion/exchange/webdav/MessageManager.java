/*
 * Queries, creates, changes, moves and deletes Exchange mail items over WebDAV. getMessages turns
 * a MessageFilterInfo into an Exchange SQL SEARCH request wrapped in XML, runs it, and builds an
 * ExchangeMessage from each response through createMessageObj. getMessage, the uid-based
 * overloads, modifyMessage, moveMessages and the attachment methods all find their items through
 * that search first, then act on each item's href. Writes go through saveMessage, which sends a
 * PROPPATCH and then reads back the item's uid. Attachment work is handed to an AttachmentManager
 * built on the same connection, and a missing folder falls back to the inbox.
 */
package coldfusion.exchange.webdav;

import coldfusion.exchange.ExchangeAttachment;
import coldfusion.exchange.ExchangeMailMeeting;
import coldfusion.exchange.ExchangeMessage;
import coldfusion.exchange.MessageFilterInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.ResponseEntity;
import org.apache.webdav.lib.methods.MoveMethod;
import org.apache.webdav.lib.methods.PropPatchMethod;
import org.apache.webdav.lib.methods.SearchMethod;

/**
 * Mail-item operations that share the connection, login info and HTTP client inherited from
 * WebDAVFolderManager.
 */
public class MessageManager extends WebDAVFolderManager {

    MessageManager(WebDAVConnection con) {
        super(con);
    }

    /**
     * Builds the SELECT, FROM and WHERE parts separately, joins every collected condition with "
     * and ", sends the SQL in a SEARCH request and returns the matching messages in the order the
     * server lists them. A status outside 200 to 300 raises WebDAVExceptions with code 2.
     */
    public ArrayList getMessages(MessageFilterInfo filter) throws Throwable {
        String selectSql = "select \"urn:schemas:httpmail:datereceived\" as datereceived,"
                + "\"urn:schemas:httpmail:from\" as from,"
                + "\"DAV:contentclass\" as contentclass,"
                + "\"urn:schemas:httpmail:to\" as to,"
                + "\"urn:schemas:httpmail:importance\" as importance, "
                + "\"urn:schemas:mailheader:sensitivity\" as sensitivity,"
                + "\"urn:schemas:httpmail:hasattachment\" as hasattachment,"
                + "\"urn:schemas:httpmail:subject\" as subject,"
                + "\"urn:schemas:mailheader:message-id\" as uid,"
                + "\"DAV:href\" as href,"
                + "\"urn:schemas:httpmail:textdescription\" as textdescription,"
                + "\"urn:schemas:httpmail:htmldescription\" as htmldescription,"
                + "\"DAV:isfolder\" as isfolder,"
                + "\"DAV:creationdate\","
                + "\"urn:schemas:httpmail:read\" as read,"
                + "\"urn:schemas:httpmail:messageflag\" as messageflag,"
                + "\"urn:schemas:httpmail:sender\" as sender, "
                + "\"urn:schemas:httpmail:cc\" as cc,"
                + "\"urn:schemas:httpmail:bcc\" as bcc,"
                + "\"urn:schemas:httpmail:flagcompleted\" as flagcompleted,"
                + "\"urn:schemas:httpmail:date\" as dateSent,"
                + "\"urn:schemas:calendar:uid\" as meetingUID,"
                + "\"DAV:getlastmodified\" as lastModified,"
                + "\"http://schemas.microsoft.com/exchange/outlookmessageclass\" as messageClass";

        String tmpStr = null;
        Date tmpDate = null;
        Boolean tmpBool = null;
        // With no folder, the scope is the quoted inbox URL from getMailboxURL. Otherwise the
        // trimmed folder name is encoded and appended to the resource's base URL, inside double
        // quotes so the server reads it as one scope.
        String url = getMailboxURL();
        if ((tmpStr = filter.getFolder()) != null) {
            url = '"' + connection.webDavResource.getHttpURL().toString() + "/" + Utils.getEncodedHref(tmpStr.trim()) + '"';
        }
        String fromSql = " from " + url + " ";
        String whereSql = null;
        ArrayList conds = new ArrayList();
        // These two conditions are added on every call, so the WHERE clause is never empty. They
        // drop folders and any item whose named MAPI property is not FALSE.
        conds.add('"' + "http://schemas.microsoft.com/mapi/proptag/0x67aa000b" + '"' + " = FALSE");
        conds.add('"' + "DAV:isfolder" + '"' + " = FALSE");

        // Type 1 means plain messages and 2 means any calendar message. Types 3, 4 and 5 narrow
        // calendar messages to meeting requests, replies (accept, decline or tentative) and
        // cancellations. Any other value adds no type condition.
        int messageType = filter.getMessageType();
        if (messageType == 2) {
            conds.add("\"DAV:contentclass\" = 'urn:content-classes:calendarmessage'");
        } else if (messageType == 1) { 
            conds.add("\"DAV:contentclass\" = 'urn:content-classes:message'");
        } else if (messageType == 3) {   
            conds.add("\"DAV:contentclass\" = 'urn:content-classes:calendarmessage'");
            conds.add("\"http://schemas.microsoft.com/exchange/outlookmessageclass\" = 'IPM.Schedule.Meeting.Request'");
        }  else if (messageType == 4) {    
            conds.add("\"DAV:contentclass\" = 'urn:content-classes:calendarmessage'");
            conds.add("(\"http://schemas.microsoft.com/exchange/outlookmessageclass\" = 'IPM.Schedule.Meeting.Resp.Pos' OR \"http://schemas.microsoft.com/exchange/outlookmessageclass\" = 'IPM.Schedule.Meeting.Resp.Neg' OR \"http://schemas.microsoft.com/exchange/outlookmessageclass\" = 'IPM.Schedule.Meeting.Resp.Tent')");
        }  else if (messageType == 5) {    
            conds.add("\"DAV:contentclass\" = 'urn:content-classes:calendarmessage'");
            conds.add("\"http://schemas.microsoft.com/exchange/outlookmessageclass\" = 'IPM.Schedule.Meeting.Canceled'");            
        }  

       
        if ((tmpDate = filter.getFromTimeReceived()) != null) {
            // The SQL travels inside an XML request body, so comparison operators must be written
            // as &gt; and &lt;. A raw < or > would break the XML before the server ever parsed the
            // SQL.
            conds.add("\"urn:schemas:httpmail:datereceived\" &gt;= " + '\'' + Utils.localToExchangeDate(tmpDate) + '\'' + " ");
        }
        if ((tmpDate = filter.getToTimeReceived()) != null) {
            conds.add("\"urn:schemas:httpmail:datereceived\" &lt;= " + '\'' + Utils.localToExchangeDate(tmpDate) + '\'' + " ");
        }
        if ((tmpDate = filter.getFromTimeSent()) != null) {
            conds.add("\"urn:schemas:httpmail:date\" &gt;= " + '\'' + Utils.localToExchangeDate(tmpDate) + '\'' + " ");
        }
        if ((tmpDate = filter.getToTimeSent()) != null) {
            conds.add("\"urn:schemas:httpmail:date\" &lt;= " + '\'' + Utils.localToExchangeDate(tmpDate) + '\'' + " ");
        }
        // User text is SQL-escaped first and XML-encoded second, because the server decodes the
        // XML body before it parses the SQL. For example, O'Brien becomes O''Brien and then has
        // any XML-special characters encoded. Each text filter is a substring LIKE match.
        if ((tmpStr = filter.getBcc()) != null) {
            conds.add("\"urn:schemas:httpmail:bcc\" LIKE '%" + encodeXMLContent(escapeSqlLiteral(tmpStr)) + "%'");
        }
        if ((tmpStr = filter.getCc()) != null) {
            conds.add("\"urn:schemas:httpmail:cc\" LIKE '%" + encodeXMLContent(escapeSqlLiteral(tmpStr)) + "%'");
        }
        if ((tmpStr = filter.getFromId()) != null) {
            conds.add("\"urn:schemas:httpmail:from\" LIKE '%" + encodeXMLContent(escapeSqlLiteral(tmpStr)) + "%'");
        }
        // The last-modified bounds are inclusive and are sent in the server's date format, just
        // like the received and sent bounds above.
        if (filter.getFromLastModifiedDate() != null) {
            String gmtFromLastModifiedDate = Utils.localToExchangeDate(filter.getFromLastModifiedDate());            
            conds.add("\"DAV:getlastmodified\" &gt;= '" + gmtFromLastModifiedDate + "' ");
        }
        if (filter.getToLastModifiedDate() != null) {
            String gmToLastModifiedDate = Utils.localToExchangeDate(filter.getToLastModifiedDate());
            conds.add("\"DAV:getlastmodified\" &lt;= '" + gmToLastModifiedDate + "' ");
        }        
        String[] filterIds = null;
        // Requested ids are kept in filterIds so the results can be checked again after the
        // search. The ids are joined with OR into one bracketed condition, so a message matches if
        // its message-id equals any of them.
        if((tmpStr = filter.getId()) != null) {
            filterIds = Utils.splitString(tmpStr);
            String tmpCondition = "(";
            for(int i=0; i<filterIds.length; i++) {
                if(i != 0) {
                    tmpCondition = tmpCondition + " OR ";
                }                
                tmpCondition = tmpCondition + "\"urn:schemas:mailheader:message-id\" = '" + encodeXMLContent(escapeSqlLiteral(filterIds[i])) + "'";
            }
            tmpCondition = tmpCondition + ")";
            conds.add(tmpCondition);
        }
        if ((tmpStr = filter.getImportance()) != null) {
            // The importance name is sent as a number, not a string: low is 0, high is 2 and
            // anything else is 1.
            conds.add("\"urn:schemas:httpmail:importance\" = " + ImportanceStringToInt(tmpStr));
        }
        if ((tmpStr = filter.getSensitivity()) != null) {
            conds.add("\"urn:schemas:mailheader:sensitivity\" LIKE '%" + encodeXMLContent(escapeSqlLiteral(tmpStr)) + "%'");
        }
        if ((tmpStr = filter.getMessage()) != null) {
            conds.add("\"urn:schemas:httpmail:textdescription\" LIKE '%" + encodeXMLContent(escapeSqlLiteral(tmpStr)) + "%'");
        }
        if ((tmpStr = filter.getSubject()) != null) {
            conds.add("\"urn:schemas:httpmail:subject\" LIKE '%" + encodeXMLContent(escapeSqlLiteral(tmpStr)) + "%'");
        }
        // Every recipient in the list must appear in the To field, because the LIKE terms are
        // joined with AND. For "a,b", both a and b must occur. Each encoded term is trimmed before
        // it is embedded.
        if ((tmpStr = filter.getToId()) != null) {
            String[] params = Utils.splitString(tmpStr);
            String tmpCondition = "";
            for (int i = 0; i < params.length; i++) {
                if (i != 0) {
                    tmpCondition = tmpCondition + " AND ";
                }
                tmpCondition = tmpCondition + "\"urn:schemas:httpmail:to\" LIKE '%" + encodeXMLContent(escapeSqlLiteral(params[i])).trim() + "%'";
            }
            conds.add(tmpCondition);
        }
        // Boolean filters are written as the SQL keywords TRUE or FALSE. A null Boolean leaves the
        // field unfiltered.
        if ((tmpBool = filter.getHasAttachment()) != null) {
            conds.add("\"urn:schemas:httpmail:hasattachment\" = " + ((tmpBool.booleanValue()) ? "TRUE" : "FALSE"));
        }
        if ((tmpBool = filter.isRead()) != null) {
            conds.add("\"urn:schemas:httpmail:read\" = " + ((tmpBool.booleanValue()) ? "TRUE" : "FALSE"));
        }

        if (conds.size() > 0) {
            for (Iterator it = conds.iterator(); it.hasNext();) {
                String cond = (String) it.next();
                if (whereSql != null) {
                    whereSql = whereSql + " and ";
                } else {
                    whereSql = "";
                }
                whereSql = whereSql + cond;
            }

            whereSql = " where " + whereSql;
        } else {
            whereSql = "";
        }

        String sql = selectSql + fromSql + whereSql;

        // The SQL is placed as text inside a DAV searchrequest document. This is why the
        // comparison operators above are already XML-escaped.
        String xmlSql = "<?xml version=\"1.0\"?><d:searchrequest xmlns:d=\"DAV:\"><d:sql> "
                + sql
                + "</d:sql> "
                + "</d:searchrequest> ";

        // The request path targets the filtered folder, or the inbox when no folder is set. The
        // FROM clause above sets the search scope on its own.
        String searchPath = (loginInfo).getExchangeUrl() + "/";
        if ((tmpStr = filter.getFolder()) != null) {
            searchPath += "/" + Utils.getEncodedHref(tmpStr);
        } else {
            searchPath += "/" + Utils.getEncodedHref(getInboxFolderName());
        }
        SearchMethod method = new SearchMethod(searchPath, xmlSql);
        method.setRequestHeader(new Header("Depth", "1"));
        method.setRequestHeader(new Header("Translate", "f"));
        // A null maxRows, or -1, means no limit. Otherwise a Range header asks for rows counted
        // from 0, so maxRows 25 sends rows=0-24.
        if(filter.getMaxRows() != null && filter.getMaxRows().intValue() != -1) {
            method.setRequestHeader(new Header("Range", "rows=0-" + (filter.getMaxRows().intValue() - 1)));
        }
        HttpClient client = getHttpClient();
        int code = client.executeMethod(method);
        // Codes 200 through 300 inclusive count as success. Any other code falls through to the
        // exception at the end.
        if (code >= 200 && code <= 300) {

            Enumeration enm = method.getResponses();
            ArrayList messages = new ArrayList();

            while (enm.hasMoreElements()) {
                Object obj = enm.nextElement();
                ResponseEntity entity = (ResponseEntity) obj;
                ExchangeMessage msg = createMessageObj(entity);

                if (msg != null) {
                    // Each message is tagged with the folder it was searched in, so later calls
                    // such as modifyMessage can search the same folder again.
                    if (filter.getFolder() != null) {
                        msg.setFolder(filter.getFolder());
                    }
                    // When ids were requested, a message is kept only if its id, XML-encoded,
                    // equals one of the requested ids encoded the same way. Partial or looser
                    // server-side matches are dropped here. With no id filter, every built message
                    // is kept.
                    boolean uidFound = false;
                    if(filterIds != null) {
                        for(int i=0; i<filterIds.length; i++) {
                            String filterId = encodeXMLContent(filterIds[i]);
                            String msgId = encodeXMLContent(msg.getId());
                            if(filterId.equals(msgId)) {
                                uidFound = true;
                                break;
                            }
                        }
                    } else {
                        uidFound = true;
                    }
                    if(uidFound) {
                        messages.add(msg);
                    }
                }
            }

            return messages;
        }

        throw new WebDAVExceptions(2, code,
                null, "Error getting mail messages");
    }

    /**
     * Doubles each single quote so a value can sit inside a quoted SQL literal, so it's becomes
     * it''s. Null passes through as null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Maps an importance name to the number used in queries and in saveMessage. Null or blank
     * gives 1, low in any case and with surrounding spaces gives 0, high in any case gives 2, and
     * any other text gives 1.
     */
    private int ImportanceStringToInt(String imp) {
        if (imp == null || imp.trim().length() == 0) {
            return 1;
        }
        if (imp.trim().equalsIgnoreCase("low")) {
            return 0;
        } else if (imp.equalsIgnoreCase("high")) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Converts the server's numeric importance text back into a name: "0" gives Low, "2" gives
     * High, and blank or any other number gives Normal. Text that is not a number makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String ImportanceIntToString(String value) {
        if (value == null || value.trim().length() == 0) {
            return "Normal";
        }
        int imp = Integer.parseInt(value);
        if (imp == 0) {
            return "Low";
        } else if (imp == 2) {
            return "High";
        } else {
            return "Normal";
        }
    }

    /**
     * Reads the aliased columns of one search response into a new ExchangeMessage. It matches each
     * property's local name to the alias given in getMessages' SELECT list, so renaming an alias
     * there means changing the matching branch here.
     */
    private ExchangeMessage createMessageObj(ResponseEntity entity) {
        ExchangeMessage msg = new ExchangeMessage();

        String contentClass = null;
        String calendarMessageType = null;

        for (Enumeration enm1 = entity.getProperties(); enm1.hasMoreElements();) {
            BaseProperty prop = (BaseProperty) enm1.nextElement();
            String propName = prop.getLocalName();
            String propValue = prop.getPropertyAsString();
            // Null or empty values are skipped, so the message field keeps its default rather than
            // being set to an empty string.
            if (propValue == null || propValue.length() == 0) {
                continue;
            }
            // The message-id column, aliased uid, becomes the message id that the id filters and
            // uid-based methods compare against.
            if (propValue != null && propValue.length() != 0 && propName.equals("uid")) { 
                msg.setId(propValue);
            }
            if (propName.equals("href")) {
                // The href is passed through Utils.encodeForBracket before it is stored. Later
                // PROPPATCH, MOVE and delete calls use this stored form.
                propValue = Utils.encodeForBracket(propValue);
                msg.setHref(propValue);
            } else if (propName.equals("from")) {
                msg.setFromId(propValue);
            } else if (propName.equals("datereceived")) {
                msg.setTimeReceived(Utils.exchangeToLocalDate(propValue));
            } else if (propName.equals("dateSent")) {
                msg.setTimeSent(Utils.exchangeToLocalDate(propValue));
            } else if (propName.equals("to")) {
                msg.setToId(propValue);
            } else if (propName.equals("cc")) {
                msg.setCc(propValue);
            } else if (propName.equals("bcc")) {
                msg.setBcc(propValue);
            } else if (propName.equals("subject")) {
                msg.setSubject(propValue);
            } else if (propName.equals("textdescription")) {
                msg.setMessage(propValue);
            } else if (propName.equals("htmldescription")) {
                msg.setHtmlMessage(propValue);
            } else if (propName.equals("importance")) {
                msg.setImportance(ImportanceIntToString(propValue));
            } else if (propName.equals("sensitivity")) {
                msg.setSensitivity(propValue);
            } else if (propName.equals("read")) {
                // The server sends read and hasattachment as numbers, so only "1" gives true and
                // "0" gives false. Non-numeric text throws NumberFormatException.
                msg.setRead(Integer.parseInt(propValue) == 1);
            } else if (propName.equals("hasattachment")) {
                msg.setHasAttachment(Integer.parseInt(propValue) == 1);
            } else if (propName.equals("contentclass")) {
                contentClass = propValue;
            } else if (propName.equals("messageClass")) {
                calendarMessageType = propValue;
            } else if (propName.equals("meetingUID")) {
                msg.setMeetingUID(propValue);
            } else if(propName.equalsIgnoreCase("lastmodified")) {
                msg.setLastModified(Utils.exchangeToLocalDate(propValue));
            }
        }

        // The type is set after the loop because it depends on both the content class and the
        // Outlook message class. A plain message gets type 1, meeting requests 3, replies 4 with
        // Accept, Decline or Tentative, cancellations 5 with Cancel, and any other content class
        // 0. A calendar message with an unlisted message class keeps whatever type ExchangeMessage
        // starts with.
        if (contentClass.equalsIgnoreCase("urn:content-classes:message")) {
            msg.setMessageType(1);
        } else if (contentClass.equalsIgnoreCase("urn:content-classes:calendarmessage")) {
            if (calendarMessageType.equalsIgnoreCase("IPM.Schedule.Meeting.Request")) {
                msg.setMessageType(3);
            } else if (calendarMessageType.equalsIgnoreCase("IPM.Schedule.Meeting.Resp.Pos")) {
                msg.setMessageType(4);
                msg.setMeetingResponseType("Accept");
            } else if (calendarMessageType.equalsIgnoreCase("IPM.Schedule.Meeting.Resp.Neg")) {
                msg.setMessageType(4);
                msg.setMeetingResponseType("Decline");
            } else if (calendarMessageType.equalsIgnoreCase("IPM.Schedule.Meeting.Resp.Tent")) {
                msg.setMessageType(4);
                msg.setMeetingResponseType("Tentative");
             }else if (calendarMessageType.equalsIgnoreCase("IPM.Schedule.Meeting.Canceled")) {
                msg.setMessageType(5);
                msg.setMeetingResponseType("Cancel");
            } 
        } else {
            msg.setMessageType(0);
        }
        return msg;
    }

    /**
     * Gives the inbox URL with a trailing slash, wrapped in double quotes so it can be used
     * directly as the scope in a SQL FROM clause.
     */
    private String getMailboxURL() {
        return '"' + getInboxFolderUrl() + '/' + '"'; 
    }

    /**
     * Sends one PROPPATCH to msg's href that always sets the content class to a plain message and
     * the Outlook class to Ipm.Note. It then fetches the item's uid property and stores it as
     * msg's id. A missing uid raises code 11, and a failed PROPPATCH raises code 2.
     */
    void saveMessage(ExchangeMessage msg, boolean isNew) throws Throwable {
        String strXMLNSInfo = "xmlns:g=\"DAV:\" xmlns:e=\"http://schemas.microsoft.com/exchange/\" xmlns:mapi=\"http://schemas.microsoft.com/mapi/\" xmlns:x=\"xml:\" xmlns:dt=\"urn:uuid:c2f41010-65b3-11d1-a29f-00aa00c14882/\" xmlns:header=\"urn:schemas:mailheader:\" xmlns:mail=\"urn:schemas:httpmail:\"> ";
        String strNameInfo = "";
        // Address, date, body, subject and sensitivity are written only when the item is new. For
        // an existing item, only read and importance are sent, together with the two class
        // properties.
        if (isNew) { // new message
            String tmpStr;
            if ((tmpStr = msg.getFromId()) != null) {
                strNameInfo = strNameInfo + "<mail:from>" + encodeXMLContent(tmpStr) + "</mail:from>";
            }
            if ((tmpStr = msg.getBcc()) != null) {
                strNameInfo = strNameInfo + "<mail:bcc>" + encodeXMLContent(tmpStr) + "</mail:bcc>";
            }
            if ((tmpStr = msg.getToId()) != null) {
                strNameInfo = strNameInfo + "<mail:to>" + encodeXMLContent(tmpStr) + "</mail:to>";
            }
            // The sent time is written as a typed dateTime.tz value, and it is included only when
            // the date conversion returns text.
            if ((tmpStr = Utils.localToLongExchangeDate(msg.getTimeSent())) != null) {
                strNameInfo = strNameInfo + "<mail:date dt:dt=\"dateTime.tz\">" + encodeXMLContent(tmpStr) + "</mail:date>";
            }
            if ((tmpStr = msg.getMessage()) != null) {
                // The message text is stored in the HTML description property, not the plain-text
                // one that getMessages searches.
                strNameInfo = strNameInfo + "<mail:htmldescription>" + encodeXMLContent(tmpStr) + "</mail:htmldescription>";
            }
            if ((tmpStr = msg.getSubject()) != null) {
                strNameInfo = strNameInfo + "<mail:subject>" + encodeXMLContent(tmpStr) + "</mail:subject>";
            }
            if ((tmpStr = msg.getSensitivity()) != null) {
                strNameInfo = strNameInfo + "<header:sensitivity>" + encodeXMLContent(tmpStr) + "</header:sensitivity>";
            }
        }
        // Read and importance are sent whenever they are set, for both new and existing items.
        // Read is written as a boolean 1 or 0.
        if (msg.isRead() != null) {
            strNameInfo = strNameInfo + "<mail:read dt:dt=\"boolean\">" + (msg.isRead().booleanValue() ? "1" : "0") + "</mail:read>";
        }        

        String tmpStr;
        // The same low, high and normal mapping as ImportanceStringToInt, written out again here,
        // so the two must be kept in step.
        if ((tmpStr = msg.getImportance()) != null) {
            int imp = 1;
            if (tmpStr.trim().equalsIgnoreCase("low")) {
                imp = 0;
            } else if (tmpStr.equalsIgnoreCase("high")) {
                imp = 2;
            }
            strNameInfo = strNameInfo + "<mail:importance dt:dt=\"int\">" + imp + "</mail:importance>";
        }        

        String strBody =
                "<?xml version=\"1.0\"?>"
                + "<g:propertyupdate "
                + strXMLNSInfo
                + "<g:set> "
                + "<g:prop>"
                + "<g:contentclass>urn:content-classes:message</g:contentclass>"
                + "<e:outlookmessageclass>Ipm.Note</e:outlookmessageclass>"
                + strNameInfo
                + "</g:prop></g:set></g:propertyupdate>";

        // The PROPPATCH body is sent to msg's href, which createMessage or the earlier search must
        // already have set. The extra true flag is passed through to executeWebDAVMethod.
        int code = executeWebDAVMethod(PropPatchMethod.class, getHttpClient(), msg.getHref(), strBody, true);
        if (code >= 200 && code <= 300) {
            // msg saved successfully
            String uid = Utils.findProperty(msg.getHref(), "uid", "DAV:", getHttpClient());
            if(uid == null) {
              throw new WebDAVExceptions(11, null, "Error getting UID of the new mail");
            }
            msg.setId(uid);
            return;
        }
        throw new WebDAVExceptions(2, code,
                null, "Error saving the message");
    }

    /**
     * Finds one message by uid through getMessages, using the inbox when folder is null. It
     * returns the first match, or raises code 4 with the uid in the text when nothing matches.
     */
    ExchangeMessage getMessage(String uid, String folder) throws Throwable {
        MessageFilterInfo filterInfo = new MessageFilterInfo();
        filterInfo.setId(uid);
        if (folder == null) {
            folder = getInboxFolderName();
        }
        filterInfo.setFolder(folder);

        ArrayList msgs = getMessages(filterInfo);
        if (msgs.size() == 0) {
            throw new WebDAVExceptions(4,
                    "UID " + uid + " not found");
        }
        return (ExchangeMessage) msgs.get(0);
    }


    void deleteMessages(String[] uids) throws Throwable {
        deleteMessages(uids, getInboxFolderName());
    }

    /**
     * Resolves uids to messages, then deletes each message's attachments and the message itself.
     * If none of the uids match, it raises code 4 before deleting anything.
     */
    void deleteMessages(String[] uids, String folder) throws Throwable {
        if(folder == null) folder = getInboxFolderName();
        ArrayList msgs = getMessages(uids, folder);
        if(msgs == null || msgs.size() == 0) {
            throw new WebDAVExceptions(4,
                    null, "UID(s) not found");
        }
        for (Iterator it = msgs.iterator(); it.hasNext();) {
            ExchangeMessage msg = (ExchangeMessage) it.next();
            // Any failure while deleting attachments is swallowed, so the message at that href is
            // still deleted.
            try {
                AttachmentManager atchMgr = new AttachmentManager(connection);
                atchMgr.deleteAttachmentsFor(msg.getHref());
            } catch(Throwable t) {
            }
            deleteAtHref(msg.getHref());
        }
    }

    /**
     * Joins the uids with commas, so {"a","b"} becomes "a,b", and runs one id-filtered search. It
     * then keeps only messages whose id exactly matches an input uid. A null uids array returns an
     * empty list without contacting the server.
     */
    ArrayList getMessages(String[] uids, String folder) throws Throwable {
        if(folder == null) {
            folder = getInboxFolderName();
        }
        ArrayList verifiedMessages = new ArrayList();
        if(uids == null) {
            return verifiedMessages;
        }
        MessageFilterInfo filterInfo = new MessageFilterInfo();
        String uidFilter = "";
        for(int i=0; i<uids.length; i++) {
            if(i != 0) {
                uidFilter += ",";
            }
            uidFilter += uids[i];
        }

        filterInfo.setId(uidFilter);
        if (folder != null) {
            filterInfo.setFolder(folder);
        }
        ArrayList msgs = getMessages(filterInfo);

        // Remove those msgs, which do not exactly match the ids in our input list
        Arrays.sort(uids); // for binarySearch

        // binarySearch works only on the sorted array, which is why uids is sorted first. That
        // sort reorders the caller's array in place.
        for (Iterator it = msgs.iterator(); it.hasNext();) {
            ExchangeMessage msg = (ExchangeMessage) it.next();
            if (Arrays.binarySearch(uids, msg.getId()) >= 0) {
                verifiedMessages.add(msg);
            }
        }
        return verifiedMessages;
    }

    /**
     * A null href returns without doing anything. Otherwise the named files are attached to the
     * item at href.
     */
    void addAttachments(String href, String[] fileNames, Object[] contents) throws Throwable {
        if(href == null) {
            return;
        }
        AttachmentManager atchMgr = new AttachmentManager(connection);
        atchMgr.createAttachments(href, fileNames, contents);
    }
    ArrayList getAttachments(String uid, boolean getContent) throws Throwable {
        return getAttachments(uid, getContent, getInboxFolderName());
    }

    /**
     * A null uid returns null instead of a list. An unknown uid raises code 4 through getMessage
     * before any attachment is read.
     */
    ArrayList getAttachments(String uid, boolean getContent, String messageFolder) throws Throwable {
        if(uid == null) {
            return null;
        }
        ExchangeMessage msg = getMessage(uid, messageFolder);
        AttachmentManager atchMgr = new AttachmentManager(connection);
        return atchMgr.getAttachments(msg, getContent, messageFolder);
    }

    void deleteAttachments(String uid, String[] fileNames) throws Throwable {
        deleteAttachments(uid, fileNames, getInboxFolderName());
    }

    /**
     * Looks up the message's attachments without their contents and deletes each one by href. A
     * null fileNames deletes all of them, and otherwise only exact, case-sensitive file name
     * matches are deleted.
     */
    void deleteAttachments(String uid, String[] fileNames, String folder) throws Throwable {
        ArrayList atchmts = getAttachments(uid, false, folder);
        if(atchmts == null) {
            return;
        }
        Iterator it = atchmts.iterator();
        while(it.hasNext()) {
            ExchangeAttachment atch = (ExchangeAttachment) it.next();
            String fileName = atch.getFileName();
            if(fileNames != null) {
                for(int i=0; i<fileNames.length; i++) {
                    if(fileName.equals(fileNames[i])) {
                        deleteAtHref(atch.getHref());
                        break;
                    }
                }
            } else {
                deleteAtHref(atch.getHref());
            }
        }
    }

    void createMessage(ExchangeMessage msg) throws Throwable {
        createMessage(msg, null, null);
    }

    /**
     * Fills in the inbox as the default folder and gives the message a new href. It saves the
     * message as new, which also sets its id, and only then attaches files to that href.
     */
    void createMessage(
            ExchangeMessage msg,
            String[] attachedFileNames,
            Object[] attachedFileContents) throws Throwable {

        if(msg.getFolder() == null) {
            msg.setFolder(getInboxFolderName());
        }

        msg.setHref(createURI(msg.getFolder()));
        saveMessage(msg, true);

        //save attachments
        if(attachedFileNames != null && attachedFileContents != null) {
            // Attachments are created only when both arrays are non-null, and only after the
            // message exists.
            AttachmentManager atchMgr = new AttachmentManager(connection);
            atchMgr.createAttachments(msg.getHref(), attachedFileNames, attachedFileContents);
        }
    }

    /**
     * Builds a new item URL from the mailbox name and the current time in milliseconds. With
     * mailbox box, folder Inbox and time 1000, the result is the Exchange URL followed by
     * /Inbox/box_msg_1000.eml. Two calls in the same millisecond produce the same name.
     */
    private String createURI(String folder) {
        String strMessageItem = (loginInfo).getMailBoxName() + "_msg_" + Calendar.getInstance().getTimeInMillis() + ".eml";
        String folderStr = null;
        if(folder == null)
            folderStr = "/" + getInboxFolderName() + "/";
        else
            folderStr = "/" + folder + "/";
        return (loginInfo).getExchangeUrl() + folderStr + strMessageItem;
    }

    /**
     * Returns quietly when msg or its id is null. Otherwise it fetches the stored copy by id in
     * msg's folder and raises code 4 if it is not found.
     */
    void modifyMessage(ExchangeMessage msg) throws Throwable {
        if(msg == null || msg.getId() == null) {
            return;
        }
        MessageFilterInfo filter = new MessageFilterInfo();
        filter.setId(msg.getId());
        filter.setFolder(msg.getFolder());

        ArrayList msgList = getMessages(filter);
        if (msgList == null || msgList.size() == 0) {
            throw new WebDAVExceptions(4, null, "UID not found");
        }
        ExchangeMessage oldMsg = (ExchangeMessage) msgList.get(0);
        
        // msg's set values are merged into the fetched copy, and that copy, with its server href,
        // is what gets saved. Because isNew is false, only read and importance actually reach the
        // server.
        oldMsg.setNonNullValues(msg);
        // msg gets the server href when it has none, so the attachment overload below can attach
        // files to the right item.
        if(msg.getHref() == null) {
            msg.setHref(oldMsg.getHref());
        }
        saveMessage(oldMsg, false);
    }

    void modifyMessage(
            ExchangeMessage msg,
            String[] attachedFileNames,
            Object[] attachedFileContents) throws Throwable {

        // The href used for attachments below is the one that modifyMessage may have just copied
        // into msg.
        modifyMessage(msg);

        //save attachments
        if(attachedFileNames != null && attachedFileContents != null) {
            AttachmentManager atchMgr = new AttachmentManager(connection);
            atchMgr.createAttachments(msg.getHref(), attachedFileNames, attachedFileContents);
        }
    }

    /**
     * Searches the inbox for calendar items with the given meeting uid, newest received first, and
     * builds each result as an ExchangeMailMeeting. When mailUID is given, results are narrowed to
     * that message id.
     */
    public ArrayList getMeetingInfo(String meetingUID, String mailUID) throws Throwable {
        String sql = CalendarManager.createSelectSQL();
        sql += " ," + "\"urn:schemas:httpmail:datereceived\" as dateReceived ";
        sql += "," + "\"urn:schemas:mailheader:message-id\" as mailUID ";
        sql += " from " + '"' + connection.webDavResource.getHttpURL().toString() + "/" + getInboxFolderName() + '"' + " ";
        sql += " where \"urn:schemas:calendar:uid\" =  " + '\'' + encodeXMLContent(escapeSqlLiteral(meetingUID)) + '\'';
        sql += " and \"http://schemas.microsoft.com/mapi/proptag/0x67aa000b\" = FALSE ";
        if(mailUID != null) {
            // The mail uid is href-encoded and quote-escaped, then matched as a LIKE substring, so
            // the server may return near matches. The loop below keeps only exact matches.
            sql += " and \"urn:schemas:mailheader:message-id\" LIKE '%" + escapeSqlLiteral(Utils.getEncodedHref(mailUID)) + "%'";
        }
        sql += " ORDER By \"urn:schemas:httpmail:datereceived\" DESC ";


        String xmlSql = "<?xml version=\"1.0\"?><d:searchrequest xmlns:d=\"DAV:\"><d:sql> " + sql + "</d:sql> </d:searchrequest> ";

        String searchPath = (loginInfo).getExchangeUrl() + "/" + getInboxFolderName();

        SearchMethod method = new SearchMethod(searchPath, xmlSql);
        method.setRequestHeader(new Header("Depth", "1"));
        method.setRequestHeader(new Header("Translate", "f"));
        HttpClient client = getHttpClient();
        int code = client.executeMethod(method);
        if (code >= 200 && code <= 300) {
            Enumeration enm = method.getResponses();
            ArrayList meetings = new ArrayList();

            while (enm.hasMoreElements()) {
                Object obj = enm.nextElement();
                ResponseEntity entity = (ResponseEntity) obj;
                // Each response is built as an appointment by CalendarManager and cast to
                // ExchangeMailMeeting. The selected columns come from
                // CalendarManager.createSelectSQL plus the two added above.
                ExchangeMailMeeting mt = (ExchangeMailMeeting) CalendarManager.createAppointmentObj(entity, true);

                // The id comparison ignores case. With no mailUID, every meeting found is kept.
                if(mailUID == null || mt.getId().equalsIgnoreCase(mailUID)) {
                    meetings.add(mt);
                }
            }

            return meetings;
        }

        throw new WebDAVExceptions(2, code,
                null, "Error getting meeting info");
    }

    /**
     * Finds the messages matching filter, then moves each one into destinationFolder, keeping its
     * last path segment as the file name. Each move is a separate request, so a failure partway
     * through leaves the earlier moves in place.
     */
    public void moveMessages(MessageFilterInfo filter, String destinationFolder) throws Throwable {
        ArrayList messages = getMessages(filter);
        String targetFolderURI = (loginInfo).getExchangeUrl() + "/" + Utils.getEncodedHref(destinationFolder) + "/";

        for (int i = 0; i < messages.size(); i++) {
            ExchangeMessage msg = (ExchangeMessage) messages.get(i);
            moveMessagesHelper(msg.getHref(), targetFolderURI);
        }
    }
    
    /**
     * Skips a null href, an href with no slash, and an item that is already at the destination.
     * For example, a source ending in /Inbox/a.eml moved to Archive becomes the Exchange URL
     * followed by /Archive/a.eml.
     */
    private void moveMessagesHelper(String sourceHref, String destFolderURI) throws Throwable {
        if (sourceHref == null) {
            return;
        }

        int index = sourceHref.lastIndexOf('/');
        if (index < 0) {
            return;
        }

        
        String newHref = destFolderURI + sourceHref.substring(index + 1);

        if (newHref.equals(sourceHref)) {
            return;
        }

        MoveMethod moveMethod = new MoveMethod(sourceHref);
        moveMethod.setDestination(newHref);
        moveMethod.setRequestHeader("Content-Type", "message/rfc822");
        
        int code = client.executeMethod(moveMethod);
        // Unlike the search and save paths, a move succeeds only for codes 200 to 299. Any other
        // status raises code 2.
        if(code >= 200 && code < 300) {
            return;
        }

        throw new WebDAVExceptions(2, code, null, "Error Moving Exchange resource");
    }

}
