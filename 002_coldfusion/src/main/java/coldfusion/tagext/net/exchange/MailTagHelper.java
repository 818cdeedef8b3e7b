/*
 * Carries out the mail actions of the Exchange mail tag: listing, creating or modifying, deleting
 * and moving messages, and reading meeting details. Each static method reuses the tag's open
 * connection when getConnection(false) returns one, and otherwise creates a temporary connection
 * that it closes when done. Server calls go through ExchangeConnection, and their errors are
 * handed to the tag's processException. Listing results are wrapped as MailQuery or
 * MailMeetingQuery and stored in the page context under the tag's name attribute.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.ExchangeConnection;
import coldfusion.exchange.ExchangeMessage;
import coldfusion.exchange.MessageFilterInfo;
import coldfusion.exchange.webdav.Utils;
import coldfusion.exchange.webdav.WebDAVExceptions;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.util.ArrayList;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class MailTagHelper implements MailConstants 
{ 
	public static void getMessages(ExchangeMailTag tag)
	{
		ExchangeConnection con = null;
		boolean getTempConnection = false;
		ArrayList results = null;
		try
		{
		
		// Passing false asks only for an existing connection; a null result means none is open, so
		// a temporary one is made and flagged for closing.
		con = tag.getConnection(false);
		if(con == null)
		{
			con = tag.createConnection();
			getTempConnection = true;
		}
				
		MessageFilterInfo filter = tag.getFilterInfo();
		
		// A folder already on the filter takes precedence, and the tag's folder attribute only
		// fills in when the filter has none.
		String folder = filter.getFolder();
		if(folder == null && tag.getFolder() != null)
			filter.setFolder(tag.getFolder());
		folder = filter.getFolder();
		// A blank or whitespace-only folder such as "  " is cleared to null rather than passed on
		// as a folder name.
		if(folder != null && folder.trim().length() == 0)
			filter.setFolder(null);
				
		try
		{
			results = con.getMessages(filter);
		}
		catch(WebDAVExceptions we)
		{
			// A WebDAV 404 status is sent to the mail resource-not-found error before the generic
			// handler is reached.
			if(we.getWebDAVCode() == 404)
				ExchangeExceptions.throwMailResourceNotFoundException();
			tag.processException(we);
		}
		catch(Throwable t)
		{
			tag.processException(t);
		}
		
		MailQuery queryResult = new MailQuery();
		queryResult.populate(results);

		// The query is published under the tag's name attribute so the page can read it as a
		// variable.
		tag.getPageContext().setAttribute(tag.getName(), queryResult);
		
		}
		finally
		{
			// A connection created here is closed on every path, including when an exception is thrown.
			if(getTempConnection)
				con.closeConnection();
		}
	}

	public static void saveMail(ExchangeMailTag tag, Map msgMap, boolean isNew)
	{
		// A modify must target one message, so a uid with a comma, as in "a1,b2", is rejected
		// before any connection is opened.
		if(!isNew && tag.getUid() != null)
		{
			if(tag.getUid().indexOf(',') != -1)
			{
				ExchangeExceptions.throwMultipleUIDsInModifyActionException("cfexchangemail");
			}
		}
		
		ExchangeConnection con = null;
		boolean getTempConnection = false;
		
		con = tag.getConnection(false);
		if(con == null)
		{
			con = tag.createConnection();
			getTempConnection = true;
		}
		
		try
		{
		ExchangeMessage msg = new ExchangeMessage();
		
		Boolean tmpBool = null;
		
		// Each address attribute is parsed strictly, with the true flag of InternetAddress.parse,
		// only to validate it; the parsed addresses are discarded and the raw string is stored,
		// and a null attribute skips the check.
		String bcc = tag.getStringAttribute(msgMap, "BCC", false);
		try
		{
			if(bcc != null)
				InternetAddress.parse(bcc, true);
		}
		catch(AddressException e)
		{
			ExchangeExceptions.throwInvalidEmailException("BCC");
		}
		
		msg.setBcc(bcc);
		
		String cc = tag.getStringAttribute(msgMap, "CC", false);
		try
		{
			if(cc != null)
				InternetAddress.parse(cc, true);
		}
		catch(AddressException e)
		{
			ExchangeExceptions.throwInvalidEmailException("CC");
		}
		
		msg.setCc(cc);
		
		String folder = null;
		// Only a non-blank tag folder is set on the message; an empty or whitespace-only folder
		// becomes null.
		if( (folder = tag.getFolder()) != null && folder.trim().length() > 0)
		{
			msg.setFolder(folder);
		}
		else
			msg.setFolder(null);
		
		String fromId = tag.getStringAttribute(msgMap, "FromId", false);
		try
		{
			if(fromId != null)
				InternetAddress.parse(fromId, true);
		}
		catch(AddressException e)
		{
			ExchangeExceptions.throwInvalidEmailException("FromId");
		}
		
		msg.setFromId(fromId);		
		
		String toId = tag.getStringAttribute(msgMap, "ToId", false);
		try
		{
			if(toId != null)
				InternetAddress.parse(toId, true);
		}
		catch(AddressException e)
		{
			ExchangeExceptions.throwInvalidEmailException("ToId");
		}
		msg.setToId(toId);
		
		// A missing HasAttachment attribute (null) defaults to false; otherwise the Boolean is
		// unboxed.
		msg.setHasAttachment(((tmpBool = tag.getBooleanAttribute(msgMap, "HasAttachment", false)) == null) ? false : tmpBool);
		
		String importance = tag.getStringAttribute(msgMap, "Importance", false);
		// Importance is validated and set only when it is supplied; otherwise it is left unset on
		// the message.
		if(importance != null)
		{
			if(!tag.validateImportance(importance))
				ExchangeExceptions.throwInvalidImportanceException("Importance");
			msg.setImportance(importance);
		}
		
		msg.setMessage(tag.getStringAttribute(msgMap, "Message", false));
		
		msg.setRead(((tmpBool = tag.getBooleanAttribute(msgMap, "IsRead", false)) == null) ? false : tmpBool);
	
		String sensitivity = tag.getStringAttribute(msgMap, "Sensitivity", false);
		if(sensitivity != null)
		{
			if(!tag.validateSensitivity(sensitivity))
				ExchangeExceptions.throwInvalidSensitivityException("Sensitivity");
			msg.setSensitivity(sensitivity);
		}
		
		msg.setSubject(tag.getStringAttribute(msgMap, "Subject", false));
		msg.setTimeReceived(tag.getDateAttribute(msgMap, "TimeReceived", false));
		msg.setTimeSent(tag.getDateAttribute(msgMap, "TimeSent", false));
		msg.setToId(tag.getStringAttribute(msgMap, "ToId", false));
		
		// readAttachmentFiles returns a two-element array, with file names as String[] at index 0
		// and contents as Object[] at index 1, which are passed below as parallel arguments.
		String attachmentPaths = tag.getStringAttribute(msgMap, "attachments", false);
		String[] attachedFileNames = null;
		Object[] attachedFilecontent = null;
		
		if(attachmentPaths != null)
		{			
			Object[] tmpArray = tag.readAttachmentFiles(attachmentPaths);
			attachedFileNames = (String[])tmpArray[0];
			attachedFilecontent = (Object[])tmpArray[1];			
		}
		
		// A modify needs the uid to identify the target message; a missing uid raises
		// RequiredAttributesException.
		if(!isNew)
		{
			String id = tag.getUid();
			if(id == null)
			{
				throw new RequiredAttributesException(tag.getTagPublicName(), "uid");
			}
			msg.setId(id);
		}
		
		try
		{
			if(isNew)
			{
				if(attachmentPaths != null)
					con.createMessage(msg, attachedFileNames, attachedFilecontent);
				else
					con.createMessage(msg, null, null);
			}
			else
			{
				if(attachmentPaths != null)
					con.modifyMessage(msg, attachedFileNames, attachedFilecontent);
				else
					con.modifyMessage(msg);
			}
		}
		catch(Throwable t)
		{
			tag.processException(t);
		}
		
		// After a create, the id read back from msg is stored in the page variable named by the
		// result attribute, if one was given.
		if(isNew)
		{
			String uidVarName = tag.getResult();			
			if(uidVarName != null)
			{
				tag.getPageContext().setAttribute(uidVarName, msg.getId());
			}
		}
		}
		finally
		{
			if(getTempConnection)
				con.closeConnection();
		}
	}
	
	static void deleteMessages(ExchangeMailTag tag)
	{
		ExchangeConnection con = null;
		boolean getTempConnection = false;
		
		con = tag.getConnection(false);
		if(con == null)
		{
			con = tag.createConnection();
			getTempConnection = true;
		}
		
		// The uid attribute may list several ids; Utils.splitString turns it into the array sent
		// in one deleteMessages call.
		String uids = tag.getUid();
		if(uids == null)
		{
			throw new RequiredAttributesException(tag.getTagPublicName(), "uid");
		}
		String[] uidArray = Utils.splitString(uids);
		String folder = tag.getFolder();
		if(folder != null && folder.trim().length() == 0)
			folder = null;
		
		try
		{
			con.deleteMessages(uidArray, folder);
		}
		catch(Throwable t)
		{
			tag.processException(t);
		}

		if(getTempConnection)
			con.closeConnection();
	}
	
	/**
	 * Fetches meeting details for the given meeting and mail uids and publishes them as a
	 * MailMeetingQuery under the tag's name.
	 */
	static void getMeetingInfo(ExchangeMailTag tag, String meetingUID, String mailUID)
	{	
		ExchangeConnection con = null;
		boolean getTempConnection = false;
		
		con = tag.getConnection(false);
		if(con == null)
		{
			con = tag.createConnection();
			getTempConnection = true;
		}
		
		ArrayList meetings = null;
		try
		{
			meetings = con.getMessageMeetingInfo(meetingUID, mailUID);
		}
		catch(Throwable t)
		{
			tag.processException(t);
		}
		
		MailMeetingQuery queryResult = new MailMeetingQuery();
		queryResult.populate(meetings);
		
		tag.getPageContext().setAttribute(tag.getName(), queryResult);
				
		if(getTempConnection)
			con.closeConnection();			
	}
	
	/**
	 * Moves the messages matched by the tag's filter to the destination folder, using the same
	 * folder defaulting as getMessages.
	 */
	static void moveMailMessages(ExchangeMailTag tag)
	{
		ExchangeConnection con = null;
		boolean getTempConnection = false;
		
		con = tag.getConnection(false);
		if(con == null)
		{
			con = tag.createConnection();
			getTempConnection = true;
		}
		
		MessageFilterInfo filter = tag.getFilterInfo();
		
		String folder = filter.getFolder();
		if(folder == null && tag.getFolder() != null)
			filter.setFolder(tag.getFolder());
		folder = filter.getFolder();
		if(folder != null && folder.trim().length() == 0)
			filter.setFolder(null);
		
		try
		{
			con.moveMessages(filter, tag.getDestinationFolder());
		}
		catch(WebDAVExceptions we)
		{
			int code = we.getWebDAVCode();
			// A WebDAV 409 status on move is reported as the destination folder not being found.
			if(code == 409)
				ExchangeExceptions.throwMailFolderNotFoundException(tag.getDestinationFolder());
			tag.processException(we);
		}
		catch(Throwable t)
		{
			tag.processException(t);
		}
		if(getTempConnection)
			con.closeConnection();
	}
}
