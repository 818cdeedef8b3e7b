/*
 * Carries out the get, save and delete actions of the Exchange contact tag against an
 * ExchangeConnection. Each handler uses the tag's existing connection if it has one; otherwise it
 * opens a temporary one and closes it in a finally block. Get wraps the fetched contacts in a
 * ContactQuery stored as a page variable; save copies tag attributes, address structs and optional
 * attachments into an ExchangeContact before creating or modifying it; delete removes one or more
 * contacts by uid. Connection errors are passed to the tag's processException.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.ContactAddress;
import coldfusion.exchange.ContactFilterInfo;
import coldfusion.exchange.ContactOtherDetails;
import coldfusion.exchange.ExchangeConnection;
import coldfusion.exchange.ExchangeContact;
import coldfusion.exchange.webdav.Utils;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Struct;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.util.ArrayList;
import java.util.Map;

public class ContactTagHelper implements ContactConstants
{
	/**
	 * Handler for get action
	 * @param tag
	 */
	public static void getContacts (ExchangeContactTag tag)
	{
		ExchangeConnection con = null;
		boolean getTempConnection = false;
		// Only a connection created here is marked temporary; a connection already held by the tag
		// is left open for later calls.
		con = tag.getConnection (false);
		if (con == null)
		{
			con = tag.createConnection (); 
			getTempConnection = true;
		}
		
		try
		{
		ContactFilterInfo filter = tag.getFilterInfo ();
		ArrayList results = null;
		try
		{   
			results = con.getContacts (filter);
		}
		catch (Throwable t)
		{
			// If processException returns without throwing, results stays null and populate
			// produces an empty query.
			tag.processException (t);
		}
		ContactQuery queryResult = new ContactQuery ();
		queryResult.populate (results);
		// The query is stored in the page context under the tag's name attribute.
		tag.getPageContext().setAttribute (tag.getName(), queryResult);
		}
		finally
		{
			// A temporary connection is closed also when processException throws.
			if (getTempConnection)
				con.closeConnection ();
		}
	}
	
	/**
	 * Handler for save action
	 * @param tag
	 */
	public static void saveContact (ExchangeContactTag tag, Map contact, boolean isNew)
	{
		// A modify action accepts a single uid, so a comma in it is rejected before any connection
		// is taken or created.
		if (!isNew && tag.getUid () != null && tag.getUid().indexOf (',') != -1)
		{
			ExchangeExceptions.throwMultipleUIDsInModifyActionException ("cfexchangecontact");
		}
		ExchangeConnection con = null;
		boolean getTempConnection = false;
		con = tag.getConnection (false);
		if (con == null)
		{
			con = tag.createConnection (); 
			getTempConnection = true;
		}
		try
		{
		ExchangeContact ct = new ExchangeContact ();
		ct.setFirstName (tag.getStringAttribute (contact, "FirstName", false));
		ct.setLastName (tag.getStringAttribute (contact, "LastName", false));
		ct.setMiddleName (tag.getStringAttribute (contact, "MiddleName", false));
		ct.setCompany (tag.getStringAttribute (contact, "Company", false));
		ct.setDescription (tag.getStringAttribute (contact, "Description", false));
		
		ct.setDislpayName (tag.getStringAttribute (contact, "DisplayAs", false));
		ct.setEMail1 (tag.getStringAttribute (contact, "Email1", false));
		ct.setEMail2 (tag.getStringAttribute (contact, "Email2", false));
		ct.setEMail3 (tag.getStringAttribute (contact, "Email3", false));
		ct.setBusinessFax (tag.getStringAttribute (contact, "businessFax", false));
		
		// The mailing address type text must parse to a valid code; a result of -1 throws before
		// the value is stored.
		String mailingType = tag.getStringAttribute (contact, "mailingAddressType", false);
		if (mailingType != null)
		{
			int type = ExchangeContactTag.parseMailingAddressType (mailingType);
			if (type == -1)
			{
				ExchangeExceptions.throwInvalidMailingAddressType ("mailingAddressType");
			}
			ct.setMailingAdressType (type);
		}
		
		ct.setHomePhone (tag.getStringAttribute (contact, "HomePhoneNumber", false));
		ct.setBusinessPhone (tag.getStringAttribute (contact, "BusinessPhoneNumber", false));
		ct.setJobTitle (tag.getStringAttribute (contact, "JobTitle", false));
		ct.setMobilePhone (tag.getStringAttribute (contact, "MobilePhoneNumber", false));
		ct.setPager (tag.getStringAttribute (contact, "Pager", false));
		ct.setCategories (tag.getStringAttribute (contact, "Categories", false));		
		ct.setBusinessHomePage (tag.getStringAttribute (contact, "WebPage", false));
		ct.setOtherPhone (tag.getStringAttribute (contact, "OtherPhoneNumber", false));
		
		// Each address attribute is optional, but when present it must be a struct; it is then
		// mapped field by field into a ContactAddress under the given attribute name.
		Object tmpObj = contact.get ("HomeAddress");
		Struct stAddr = null;
		if (tmpObj != null)
		{
			if (!CFPage.IsStruct (tmpObj))
				ExchangeExceptions.throwInvalidStructValueException ("HomeAddress");
			stAddr = (Struct)tmpObj;
			ContactAddress addr = tag.mapToContactAddress (stAddr, "HomeAddress");
			ct.setHomeAddress (addr);
		}
		
		tmpObj = contact.get ("BusinessAddress");
		if (tmpObj != null)
		{
			if (!CFPage.IsStruct (tmpObj))
				ExchangeExceptions.throwInvalidStructValueException ("BusinessAddress");
			stAddr = (Struct)tmpObj;
			ContactAddress addr = tag.mapToContactAddress (stAddr, "BusinessAddress");
			ct.setBusinessAddress (addr);
		}
		
		tmpObj = contact.get ("OtherAddress");
		if (tmpObj != null)
		{
			if (!CFPage.IsStruct (tmpObj))
				ExchangeExceptions.throwInvalidStructValueException ("OtherAddress");
			stAddr = (Struct)tmpObj;
			ContactAddress addr = tag.mapToContactAddress (stAddr, "OtherAddress");
			ct.setOtherAddress (addr);
		}
		
		// A details object is always attached, even when all its fields are null.
		ContactOtherDetails dtls = new ContactOtherDetails ();
		dtls.setOffice (tag.getStringAttribute (contact, "Office", false));
		dtls.setProfession (tag.getStringAttribute (contact, "Profession", false));
		dtls.setManager (tag.getStringAttribute (contact, "Manager", false));
		dtls.setAssistant (tag.getStringAttribute (contact, "Assistant", false));
		dtls.setNickname (tag.getStringAttribute (contact, "NickName", false));
		dtls.setPartner (tag.getStringAttribute (contact, "SpouseName", false));
		dtls.setDepartment (tag.getStringAttribute (contact, "Department", false));
		
		ct.setDetails (dtls);
		// readAttachmentFiles returns a two-element array, the file names at index 0 and the
		// matching contents at index 1.
		String attachmentPaths = tag.getStringAttribute (contact, "attachments", false);
		String[] attachedFileNames = null;
		Object[] attachedFilecontent = null;
		if (attachmentPaths != null)
		{
			Object[] tmpArray = tag.readAttachmentFiles (attachmentPaths);
			attachedFileNames = (String[])tmpArray[0];
			attachedFilecontent = (Object[])tmpArray[1];
		}
		// The missing-uid check for modify comes after the attributes are read, but inside the
		// try, so a temporary connection is still closed.
		if (!isNew)
		{
			String id = tag.getUid ();
			if (id == null)
				throw new RequiredAttributesException (tag.getTagPublicName(), "uid");
			ct.setId (id);
		}
		else // new contact without display name: build it from last and first name
		{
			if (ct.getDislpayName() == null)
			{
				String firstName = ct.getFirstName();
				String lastName = ct.getLastName();
				
				// For example, last name "Smith" and first name "Ann" give "Smith,Ann"; if both
				// names are null, the display name stays null.
				if (lastName != null && firstName != null)
					ct.setDislpayName(lastName+","+firstName);
				else if (lastName == null && firstName != null)
					ct.setDislpayName(firstName);
				else if (lastName != null)
					ct.setDislpayName(lastName);
			}
		}
		try
		{
			// Four paths: create or modify, each with or without attachments; a modify without
			// attachments goes through the multi-contact call with a single id.
			if (isNew)
			{
				if (attachmentPaths != null)
					con.createContact (ct, attachedFileNames, attachedFilecontent);
				else
					con.createContact (ct);
			}
			else
			{
				if (attachmentPaths != null)
					con.modifyContact(ct, attachedFileNames, attachedFilecontent);
				else
					con.modifyContacts(new String[] {ct.getId ()}, ct);
			}
		}
		catch (Throwable t)
		{
			tag.processException (t);
		}
		// After a create, the id held by the contact is written to the variable named by the
		// result attribute, if one is set.
		if (isNew)
		{
			String uidVarName = tag.getResult ();
			if (uidVarName != null)
				tag.getPageContext().setAttribute (uidVarName, ct.getId ());
		}
		}
		finally
		{
			// A temporary connection is closed on every path, also when an exception is thrown.
			if (getTempConnection)
				con.closeConnection ();
		}
	}
	
	/**
	 * Handler for delete action
	 * @param tag
	 */
	static void deleteContacts (ExchangeContactTag tag)
	{
		ExchangeConnection con = null;
		boolean getTempConnection = false;
		con = tag.getConnection (false);
		if (con == null)
		{
			con = tag.createConnection (); 
			getTempConnection = true;
		}
		try
		{
		String uids = tag.getUid ();
		if (uids == null)
			throw new RequiredAttributesException (tag.getTagPublicName(), "uid");
		// The uid string is split into an array and all entries are deleted in one call.
		String[] uidArray = Utils.splitString (uids);
		try
		{
			con.deleteContacts (uidArray);
		}
		catch (Throwable t)
		{
			// Delete errors go through processException.
			tag.processException (t);
		}
		}
		finally
		{
			// A temporary connection is closed also when uid is missing or processException throws.
			if (getTempConnection)
				con.closeConnection ();
		}
	}
}
