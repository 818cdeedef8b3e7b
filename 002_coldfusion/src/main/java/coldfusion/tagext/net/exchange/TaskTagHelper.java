/*
 * Carries out task actions for the Exchange task tag: listing tasks into a TaskQuery, creating or
 * modifying one task, and deleting tasks by uid. Each method uses the tag's open connection if
 * getConnection(false) returns one, and otherwise creates a temporary connection that it closes
 * once the server call and result handling are done. saveTask reads values from the attribute map
 * and checks them before any server call.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.ExchangeConnection;
import coldfusion.exchange.ExchangeTask;
import coldfusion.exchange.TaskFilterInfo;
import coldfusion.exchange.webdav.Utils;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.util.ArrayList;
import java.util.Map;

public class TaskTagHelper implements TaskConstants 
{
	/**
	 * The tag's filter is passed unchanged, and the returned list becomes a TaskQuery stored under
	 * the tag's name attribute.
	 */
	public static void getTasks(ExchangeTaskTag tag)
	{
		ExchangeConnection con = null;
		boolean getTempConnection = false;
		ArrayList results = null;
		
		con = tag.getConnection(false);
		if(con == null)
		{
			con = tag.createConnection();
			getTempConnection = true;
		}
		
		TaskFilterInfo filter = tag.getFilterInfo();	
		
		try
		{
			results = con.getTasks(filter);
		}
		catch(Throwable t)
		{
			tag.processException(t);
		}
		
		TaskQuery queryResult = new TaskQuery();
		queryResult.populate(results);
		
		tag.getPageContext().setAttribute(tag.getName(), queryResult);
				
		if(getTempConnection)
			con.closeConnection();			
	}
	
	public static void saveTask(ExchangeTaskTag tag, Map task, boolean isNew)
	{
		// A modify must target one task, so a uid containing a comma is rejected before a
		// connection is made.
		if(!isNew && tag.getUid() != null)
		{
			if(tag.getUid().indexOf(',') != -1)
			{
				ExchangeExceptions.throwMultipleUIDsInModifyActionException("cfexchangetask");
			}
		}
		
		ExchangeConnection con = null;
		boolean getTempConnection = false;
		
		Integer tmpInt = null;
		
		con = tag.getConnection(false);
		if(con == null)
		{
			con = tag.createConnection();
			getTempConnection = true;
		}
		
		ExchangeTask tsk = new ExchangeTask();
		// ActualWork and TotalWork are rejected when negative, but zero is allowed: 0 passes and
		// -1 fails.
		tmpInt = tag.getIntAttribute(task, key_ActualWork, false);
		if(tmpInt != null)
		{
			if(tmpInt.intValue() < 0)
				ExchangeExceptions.throwNegativeValueException(key_ActualWork);
			tsk.setActualWork((tmpInt).intValue());
		}
		tsk.setBillingInfo(tag.getStringAttribute(task,key_BillingInfo,false));
		tsk.setCompanies(tag.getStringAttribute(task,key_Companies,false));
		tsk.setDateCompleted(tag.getDateAttribute(task,key_DateCompleted,false));
		tsk.setDueDate(tag.getDateAttribute(task,key_DueDate,false));
		
		String status = tag.getStringAttribute(task, key_Status, false);
		
		if(status != null)
		{
			// statusStringToInt returns -1 for unknown status text; the text itself, not its
			// number, is stored on the task.
			if(ExchangeTask.statusStringToInt(status) == -1)
				ExchangeExceptions.throwInvalidTaskStatusException(key_Status);
			
			tsk.setStatus(status);
		}
		
		Float tmpFloat = tag.getFloatAttribute(task, key_PercentCompleted, false);
		if(tmpFloat != null)
		{
			// A negative percentage such as -0.5 is rejected, while 0 is accepted.
			if(tmpFloat.floatValue() < 0)
				ExchangeExceptions.throwInvalidAttributeValueException(key_PercentCompleted);
			
			tsk.setPercentComplete((tmpFloat).floatValue());
		}
		
		tsk.setReminderDate(tag.getDateAttribute(task,key_ReminderDate,false));
		tmpInt = tag.getIntAttribute(task, key_TotalWork, false);
		if(tmpInt != null)
		{
			if(tmpInt.intValue() < 0)
				ExchangeExceptions.throwNegativeValueException(key_TotalWork);
			tsk.setTotalWork((tmpInt).intValue());
		}
		tsk.setMileage(tag.getStringAttribute(task,key_Mileage,false));
		tsk.setStartDate(tag.getDateAttribute(task,key_StartDate,false));
		
		tsk.setSubject(tag.getStringAttribute(task, "Subject", false));
		tsk.setMessage(tag.getStringAttribute(task, "Message", false));
		
		tsk.setCategories(tag.getStringAttribute(task, key_categories, false));
		
		String strPriority = tag.getStringAttribute(task, key_Priority, false);
		
		if(strPriority != null)
		{
			// The priority text is converted to its integer form, and a negative result marks
			// unknown text and is rejected.
			int priority = ExchangeTaskTag.stringPriorityToInt(strPriority);
			
			if(priority < 0)
				ExchangeExceptions.throwInvalidPriorityException(key_Priority);
						
			tsk.setPriority(priority);
		}
		
		String attachmentPaths = tag.getStringAttribute(task, "attachments", false);
		String[] attachedFileNames = null;
		Object[] attachedFilecontent = null;
		
		if(attachmentPaths != null)
		{			
			// Index 0 of the returned array holds the file names and index 1 the matching
			// contents.
			Object[] tmpArray = tag.readAttachmentFiles(attachmentPaths);
			attachedFileNames = (String[])tmpArray[0];
			attachedFilecontent = (Object[])tmpArray[1];
		}
		
		// Modifying needs the uid to pick the task; without it RequiredAttributesException is
		// thrown.
		if(!isNew)
		{
			String id = tag.getUid();
			if(id == null)
			{
				throw new RequiredAttributesException(tag.getTagPublicName(), "uid");
			}
			tsk.setId(id);
		}
		
		try
		{
			if(isNew)
			{
				if(attachmentPaths != null)
					con.createTask(tsk, attachedFileNames, attachedFilecontent);
				else
					con.createTask(tsk);
			}
			else
			{
				if(attachmentPaths != null)
					con.modifyTask(tsk, attachedFileNames, attachedFilecontent);
				else
					con.modifyTask(tsk);
			}
		}
		catch(Throwable t)
		{
			tag.processException(t);
		}
		
		// After a create, the task id is written to the page variable named by the result
		// attribute, if one was given.
		if(isNew)
		{
			String uidVarName = tag.getResult();			
			if(uidVarName != null)
			{
				tag.getPageContext().setAttribute(uidVarName, tsk.getId());
			}
		}
				
		if(getTempConnection)
			con.closeConnection();
	}
	
	static void deleteTasks(ExchangeTaskTag tag)
	{
		ExchangeConnection con = null;
		boolean getTempConnection = false;
		
		con = tag.getConnection(false);
		if(con == null)
		{
			con = tag.createConnection();
			getTempConnection = true;
		}
		
		String uids = tag.getUid();
		if(uids == null)
		{
			throw new RequiredAttributesException(tag.getTagPublicName(), "uid");
		}
		// Several ids in the uid attribute are split into one array and deleted in a single call.
		String[] uidArray = Utils.splitString(uids);
		
		try
		{
			con.deleteTasks(uidArray);
		}
		catch(Throwable t)
		{
			tag.processException(t);
		}
		
		if(getTempConnection)
			con.closeConnection();		
	}
}
