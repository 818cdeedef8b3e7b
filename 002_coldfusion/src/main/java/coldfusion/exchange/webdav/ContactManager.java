/*
 * Stores, searches, changes and deletes contact items in a mail server's contacts folder over
 * WebDAV, with the connection, login details and folder URL taken from the superclass. Creating a
 * contact makes a new item URL, writes every non-null field as a property in one PROPPATCH
 * request, then reads back the item's DAV:uid as its id. getContacts turns a ContactFilterInfo
 * into an SQL SEARCH request and maps each response back into an ExchangeContact through
 * createContactObj. Deleting and changing contacts first look them up by uid through getContacts
 * and then act on each returned href, and attachment work is handed to AttachmentManager.
 */
package coldfusion.exchange.webdav;

import coldfusion.exchange.ContactAddress;
import coldfusion.exchange.ContactFilterInfo;
import coldfusion.exchange.ContactOtherDetails;
import coldfusion.exchange.ExchangeAttachment;
import coldfusion.exchange.ExchangeContact;

import java.util.ArrayList;
import java.util.Calendar;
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
 * Relies on inherited helpers (executeWebDAVMethod, getHttpClient, getContactFolderUrl,
 * deleteAtHref, encodeXMLContent, stringToBoolean) and the inherited fields connection and
 * loginInfo; it keeps no state of its own, so every request is built from its arguments alone.
 */
public class ContactManager extends WebDAVFolderManager {

	/**
	 * The connection passed up to the superclass supplies the HTTP client and folder URLs that
	 * every request here uses.
	 */
	ContactManager(WebDAVConnection con) {
		super(con);
	}

	/**
	 * Passing null arrays means the attachment step in the three-argument overload is skipped.
	 */
	void createContact(ExchangeContact ct) throws Throwable
	{
		createContact(ct, null, null);
	}
	
	/**
	 * The order is needed: the href must be set before saveContact, because the PROPPATCH is sent
	 * to it, and attachments can only be added once the item exists there. The caller's contact is
	 * changed in place: it gets both its href and its id.
	 */
	void createContact(ExchangeContact ct,String[] attachedFileNames, Object[] attachedFileContents) throws Throwable
	{
		// The new href comes from createURI, built from the mailbox name and the current time in
		// milliseconds.
		ct.setHref(createURI());
		saveContact(ct);
		
		// Both arrays must be non-null; if either one is null no attachments are added and no
		// error is raised.
		if(attachedFileNames != null && attachedFileContents != null)
		{
			addAttachments(ct.getHref(), attachedFileNames, attachedFileContents);
		}
		
	}
	
	/**
	 * Builds a DAV propertyupdate body with one set block holding an element for each non-null
	 * field, sends it as PROPPATCH to ct's href, then stores the server's DAV:uid into ct as its
	 * id. A null field adds no element, so that property is not set by this request; this is what
	 * lets modifyContacts send a merged contact back.
	 */
	void saveContact(ExchangeContact ct) throws Throwable
	{
		// The trailing "> " closes the g:propertyupdate start tag opened in strBody, so this
		// string must stay the last thing in that tag. The prefixes declared here (g, e, x, mail,
		// c and the others) are the ones used by every element name below.
		String strXMLNSInfo = "xmlns:g=\"DAV:\" " +
								"xmlns:e=\"http://schemas.microsoft.com/exchange/\" " +
								"xmlns:mapi=\"http://schemas.microsoft.com/mapi/\" " +
								"xmlns:x=\"xml:\" " +
								"xmlns:cal=\"urn:schemas:calendar:\" " +
								"xmlns:mail=\"urn:schemas:httpmail:\" " +
								"xmlns:c=\"urn:schemas:contacts:\"> ";
						
		// Despite its name this collects every property element, not only the name fields, and
		// ends up between the fixed contentclass elements and the closing prop tag.
		String strNameInfo = "";
		String tmpStr;
		if((tmpStr = ct.getFirstName()) != null)
		{
			// Text values go through encodeXMLContent before being placed as element text; the
			// mailing address type further down is the one value appended without it.
			strNameInfo += "<c:givenName>" + encodeXMLContent(tmpStr) + "</c:givenName>";
		}
		
		if((tmpStr = ct.getMiddleName()) != null)
		{
			strNameInfo += "<c:middlename>" + encodeXMLContent(tmpStr) + "</c:middlename>";
		}
		
		if((tmpStr = ct.getLastName()) != null)
		{
			strNameInfo += "<c:sn>" + encodeXMLContent(tmpStr) + "</c:sn>";
		}
		
		// The display name is encoded once and written to two properties, fileas and the mail
		// subject; when read back, createContactObj takes the display name from fileas.
		if((tmpStr = ct.getDislpayName()) != null)
		{
			tmpStr = encodeXMLContent(tmpStr);
			strNameInfo += "<c:fileas>" + tmpStr + "</c:fileas>";
			
			strNameInfo += "<mail:subject>" + tmpStr + "</mail:subject>";
		}
		
		if((tmpStr = ct.getJobTitle()) != null)
		{
			strNameInfo += "<c:title>" + encodeXMLContent(tmpStr) + "</c:title>";
		}
		
		if((tmpStr = ct.getCompany()) != null)
		{
			strNameInfo += "<c:o>" + encodeXMLContent(tmpStr) + "</c:o>";
		}
		
		if((tmpStr = ct.getBusinessHomePage()) != null)
		{
			strNameInfo += "<c:businesshomepage>" + encodeXMLContent(tmpStr) + "</c:businesshomepage>";
		}
		
		if((tmpStr = ct.getEMail1()) != null)
		{
			strNameInfo += "<c:email1>" + encodeXMLContent(tmpStr) + "</c:email1>";
		}
		if((tmpStr = ct.getEMail2()) != null)
		{
			strNameInfo += "<c:email2>" + encodeXMLContent(tmpStr) + "</c:email2>";
		}
		
		if((tmpStr = ct.getEMail3()) != null)
		{
			strNameInfo += "<c:email3>" + encodeXMLContent(tmpStr) + "</c:email3>";
		}
		
		if((tmpStr = ct.getBusinessFax()) != null)
		{
			strNameInfo += "<c:facsimiletelephonenumber>" + encodeXMLContent(tmpStr) + "</c:facsimiletelephonenumber>";
		}
		
		// Appended as is, without encoding, using the string form of whatever getMailingAdressType
		// returns; createContactObj later reads this property with Integer.parseInt.
		if(ct.getMailingAdressType() != null)
		{
			strNameInfo += "<c:mailingaddressid>" + ct.getMailingAdressType() + "</c:mailingaddressid>";
		}
		
		// The business address uses the unprefixed contact properties street, l, co, postalcode
		// and st, while home and other addresses use prefixed names; createContactObj maps these
		// same names back to the three address objects.
		if(ct.getBusinessAddress() != null)
		{
			ContactAddress addr = ct.getBusinessAddress();
			if((tmpStr = addr.getStreet()) != null)
			{
				strNameInfo += "<c:street>" + encodeXMLContent(tmpStr) + "</c:street>";
			}
			if((tmpStr = addr.getCity()) != null)
			{
				strNameInfo += "<c:l>" + encodeXMLContent(tmpStr) + "</c:l>";
			}
			if((tmpStr = addr.getCountry()) != null)
			{
				strNameInfo += "<c:co>" + encodeXMLContent(tmpStr) + "</c:co>";
			}
			if((tmpStr = addr.getPostalCode()) != null)
			{
				strNameInfo += "<c:postalcode>" + encodeXMLContent(tmpStr) + "</c:postalcode>";
			}
			if((tmpStr = addr.getState()) != null)
			{
				strNameInfo += "<c:st>" + encodeXMLContent(tmpStr) + "</c:st>";
			}
		}
		
		if(ct.getHomeAddress() != null)
		{ 
			ContactAddress addr = ct.getHomeAddress();
			if((tmpStr = addr.getStreet()) != null)
			{
				strNameInfo += "<c:homeStreet>" + encodeXMLContent(tmpStr) + "</c:homeStreet>";
			}
			if((tmpStr = addr.getCity()) != null)
			{
				strNameInfo += "<c:homeCity>" + encodeXMLContent(tmpStr) + "</c:homeCity>";
			}
			if((tmpStr = addr.getCountry()) != null)
			{
				strNameInfo += "<c:homeCountry>" + encodeXMLContent(tmpStr) + "</c:homeCountry>";
			}
			if((tmpStr = addr.getPostalCode()) != null)
			{
				strNameInfo += "<c:homePostalCode>" + encodeXMLContent(tmpStr) + "</c:homePostalCode>";
			}
			if((tmpStr = addr.getState()) != null)
			{
				strNameInfo += "<c:homeState>" + encodeXMLContent(tmpStr) + "</c:homeState>";
			}
		}
		
		if(ct.getOtherAddress() != null)
		{
			ContactAddress addr = ct.getOtherAddress();
			if((tmpStr = addr.getStreet()) != null)
			{
				strNameInfo += "<c:otherstreet>" + encodeXMLContent(tmpStr) + "</c:otherstreet>";
			}
			if((tmpStr = addr.getCity()) != null)
			{
				strNameInfo += "<c:othercity>" + encodeXMLContent(tmpStr) + "</c:othercity>";
			}
			if((tmpStr = addr.getCountry()) != null)
			{
				strNameInfo += "<c:othercountry>" + encodeXMLContent(tmpStr) + "</c:othercountry>";
			}
			if((tmpStr = addr.getPostalCode()) != null)
			{
				strNameInfo += "<c:otherpostalcode>" + encodeXMLContent(tmpStr) + "</c:otherpostalcode>";
			}
			if((tmpStr = addr.getState()) != null)
			{
				strNameInfo += "<c:otherstate>" + encodeXMLContent(tmpStr) + "</c:otherstate>";
			}
		}
		
		if((tmpStr = ct.getHomePhone()) != null)
		{
			strNameInfo += "<c:homePhone>" + encodeXMLContent(tmpStr) + "</c:homePhone>";
		}
		if((tmpStr = ct.getBusinessPhone()) != null)
		{
			strNameInfo += "<c:telephoneNumber>" + encodeXMLContent(tmpStr) + "</c:telephoneNumber>";
		}
		if((tmpStr = ct.getMobilePhone()) != null)
		{
			strNameInfo += "<c:mobile>" + encodeXMLContent(tmpStr) + "</c:mobile>";
		}
		if((tmpStr = ct.getPager()) != null)
		{
			strNameInfo += "<c:pager>" + encodeXMLContent(tmpStr) + "</c:pager>";
		}
		
		// The whole categories string is encoded first and then split on commas by
		// createCategoriesXML, so each category becomes its own x:v value inside keywords-utf8.
		if((tmpStr = ct.getCategories()) != null)
		{
			strNameInfo += createCategoriesXML(encodeXMLContent(tmpStr));
		}
		
		// The description is written as htmldescription, but on reading, createContactObj fills
		// the description from textdescription and puts htmldescription into the HTML message.
		if((tmpStr = ct.getDescription()) != null)
		{
			strNameInfo += "<mail:htmldescription>" + encodeXMLContent(tmpStr) + "</mail:htmldescription>";
		}
		
		if(ct.getDetails() != null)
		{
			ContactOtherDetails dtl = ct.getDetails();
			
			if((tmpStr = dtl.getDepartment()) != null)
			{
				strNameInfo += "<c:department>" + encodeXMLContent(tmpStr) + "</c:department>";
			}
			
			if((tmpStr = dtl.getAssistant()) != null)
			{
				strNameInfo += "<c:secretarycn>" + encodeXMLContent(tmpStr) + "</c:secretarycn>";
			}
			
			if((tmpStr = dtl.getManager()) != null)
			{
				strNameInfo += "<c:manager>" + encodeXMLContent(tmpStr) + "</c:manager>";
			}
			
			if((tmpStr = dtl.getNickname()) != null)
			{
				strNameInfo += "<c:nickname>" + encodeXMLContent(tmpStr) + "</c:nickname>";
			}
			
			if((tmpStr = dtl.getOffice()) != null)
			{
				strNameInfo += "<c:roomnumber>" + encodeXMLContent(tmpStr) + "</c:roomnumber>";
			}
			
			if((tmpStr = dtl.getPartner()) != null)
			{
				strNameInfo += "<c:spousecn>" + encodeXMLContent(tmpStr) + "</c:spousecn>";
			}
			
			if((tmpStr = dtl.getProfession()) != null)
			{
				strNameInfo += "<c:profession>" + encodeXMLContent(tmpStr) + "</c:profession>";
			}
		}
		
		if((tmpStr = ct.getOtherPhone()) != null)
		{
			strNameInfo += "<c:otherTelephone>" + encodeXMLContent(tmpStr) + "</c:otherTelephone>";
		}
		
		
		// contentclass and outlookmessageclass are always set, so every save marks the item as a
		// person/IPM.Contact item whatever other fields are present.
		String strBody = 
				"<?xml version=\"1.0\"?>" + 
				"<g:propertyupdate " + strXMLNSInfo + 
				
				"<g:set> <g:prop>" +	
				"<g:contentclass>urn:content-classes:person</g:contentclass>" +
				"<e:outlookmessageclass>IPM.Contact</e:outlookmessageclass>" +
				strNameInfo +
				"</g:prop></g:set>" +
				"</g:propertyupdate>";
		
	
		// Sent through the superclass helper, which is given the method class, client, target href
		// and body; the result is the HTTP status code.
		int code = executeWebDAVMethod(PropPatchMethod.class, getHttpClient(), ct.getHref(), strBody, true);
		
		// Only statuses from 200 to 300 inclusive count as success (a 207 Multi-Status passes, for
		// instance); anything else raises WebDAVExceptions with code 2 and the status.
		if(code < 200 || code > 300)
		{
			throw new WebDAVExceptions(2, code, null, "Error getting appointments");
		}
		
		// The uid is fetched by a separate property lookup after the write; this DAV:uid is the id
		// that getContacts, deleteContacts and modifyContacts later filter on, so a missing uid
		// raises code 11.
		String uid = Utils.findProperty(ct.getHref(), "uid", "DAV:", getHttpClient() );
		if(uid == null)
		{
			throw new WebDAVExceptions(11,(String)null, "Error getting UID of the new contact");
		}
		ct.setId(uid);
	}
	
	
	/**
	 * Wraps the folder URL in double quotes for the SQL FROM clause; a folder URL abc becomes the
	 * text "abc" including the quote marks.
	 */
	private String getContactURL()
	{
    	return "\"" + this.getContactFolderUrl() + "\"";
	}
	
	/**
	 * Doubles each single quote so the value stays inside a '...' SQL literal, e.g. O'Neil becomes
	 * O''Neil; null comes back as null so the callers' null checks still work.
	 */
	private static String escapeSqlString(String value)
	{
		return (value == null) ? null : value.replace("'", "''");
	}
	
	/**
	 * Each non-null filter field adds one condition and all conditions are joined with AND, so a
	 * contact must meet every field given. Returns an ArrayList of ExchangeContact (empty if
	 * nothing matches) or throws WebDAVExceptions code 2 on a status outside 200 to 300.
	 */
	public ArrayList getContacts(ContactFilterInfo filter) throws Throwable 
	{	
		// The aliases categories, receiptTime and lastModified decide the local names that
		// createContactObj matches on, so changing an alias here means changing the matching
		// branch there.
		String selectSql = 
			"select " 
			+ "\"urn:schemas:contacts:initials\","
			+ "\"urn:schemas:contacts:l\","
			+ "\"DAV:contentclass\","
			+ "\"urn:schemas:contacts:sn\","
			+ "\"urn:schemas:contacts:fileas\","
			+ "\"urn:schemas:contacts:location\","
			+ "\"urn:schemas:contacts:givenName\","
			+ "\"urn:schemas:contacts:co\","
			+ "\"urn:schemas:contacts:facsimiletelephonenumber\","
			+ "\"urn:schemas:contacts:mailingaddressid\","
			+ "\"DAV:uid\","
			+ "\"urn:schemas:contacts:middlename\","
			+ "\"DAV:isfolder\","
			+ "\"http://schemas.microsoft.com/exchange/outlookmessageclass\","
			+ "\"DAV:creationdate\","
			+ "\"urn:schemas:contacts:l\","
			+ "\"urn:schemas:contacts:postalcode\","
			+ "\"urn:schemas:mailheader:subject\","
			+ "\"urn:schemas:contacts:co\","
			+ "\"urn:schemas:contacts:st\","
			+ "\"DAV:ishidden\","
			+ "\"urn:schemas:httpmail:subject\","
			+ "\"urn:schemas:contacts:title\","
			+ "\"urn:schemas:contacts:mailingpostaladdress\","
			+ "\"urn:schemas:contacts:st\","
			+ "\"DAV:displayname\","
			+ "\"DAV:href\","
			+ "\"urn:schemas:contacts:department\","
			+ "\"DAV:uid\","
			+ "\"urn:schemas:contacts:personaltitle\","
			+ "\"urn:schemas:contacts:o\","
			+ "\"urn:schemas:contacts:businesshomepage\","
			+ "\"urn:schemas:contacts:otherstreet\","
			+ "\"urn:schemas:contacts:otherTelephone\","
			+ "\"urn:schemas:contacts:telephoneNumber\","
			+ "\"urn:schemas:contacts:mobile\","
			+ "\"urn:schemas:contacts:pager\","
			+ "\"http://schemas.microsoft.com/exchange/keywords-utf8\" as categories,"
			+ "\"urn:schemas:contacts:othermobile\","
			+ "\"urn:schemas:contacts:homeCity\","
			+ "\"urn:schemas:contacts:homeStreet\","
			+ "\"urn:schemas:contacts:facsimiletelephonenumber\","
			+ "\"urn:schemas:httpmail:hasattachment\","
			+ "\"urn:schemas:contacts:cn\","
			+ "\"urn:schemas:httpmail:datereceived\" as receiptTime,"
			+ "\"urn:schemas:contacts:street\","
			+ "\"urn:schemas:contacts:profession\","
			+ "\"urn:schemas:httpmail:textdescription\","
			+ "\"urn:schemas:httpmail:htmldescription\","
			+ "\"urn:schemas:contacts:othercountry\","
			+ "\"urn:schemas:contacts:secretarycn\","
			+ "\"urn:schemas:contacts:otherpostalcode\","
			+ "\"urn:schemas:contacts:otherTelephone\","
			+ "\"urn:schemas:contacts:homeCountry\","
			+ "\"urn:schemas:contacts:othercity\","
			+ "\"urn:schemas:contacts:manager\","
			+ "\"urn:schemas:contacts:homeState\","
			+ "\"urn:schemas:contacts:homePhone\","
			+ "\"urn:schemas:contacts:roomnumber\","
			+ "\"urn:schemas:contacts:homePostalCode\","
			+ "\"urn:schemas:contacts:otherstate\","
			+ "\"urn:schemas:contacts:postalcode\","
			+ "\"urn:schemas:contacts:nickname\","
			+ "\"urn:schemas:contacts:spousecn\","
			+ "\"urn:schemas:contacts:telephonenumber2\","
			+ "\"urn:schemas:contacts:email1\","
			+ "\"urn:schemas:contacts:email2\","
			+ "\"urn:schemas:contacts:email3\","
			+ "\"DAV:getlastmodified\" as lastModified,"
			+ "\"urn:schemas:contacts:postalcode\" ";
		String fromSql = " from " + getContactURL() + " ";
		ArrayList conds = new ArrayList();
		String tmpStr = null;
		
		// Kept after the query is built, because the uids are checked again against each returned
		// contact below.
		String[] filterUids = null;
		
		// Text filters are escaped for SQL first, then encoded for the XML body, and wrapped in %
		// so they match anywhere in the value: a first name of Ann gives givenName LIKE '%Ann%',
		// which also matches Joanne.
		if((tmpStr = escapeSqlString(filter.getFirstName())) != null)
		{
			conds.add("\"urn:schemas:contacts:givenName\" LIKE '%" + 
					encodeXMLContent(tmpStr) + "%'");
		}
		
		if((tmpStr = escapeSqlString(filter.getMiddleName())) != null)
		{
			conds.add("\"urn:schemas:contacts:middlename\" LIKE '%" + 
					encodeXMLContent(tmpStr) + "%'");
		}
		
		if((tmpStr = escapeSqlString(filter.getLastName())) != null)
		{
			conds.add("\"urn:schemas:contacts:sn\" LIKE '%" + 
					encodeXMLContent(tmpStr) + "%'");
		}
		
		if((tmpStr = escapeSqlString(filter.getDislpayName())) != null)
		{
			conds.add("\"urn:schemas:contacts:fileas\" LIKE '%" + 
					encodeXMLContent(tmpStr) + "%'");
		}
		
		if((tmpStr = escapeSqlString(filter.getBusinessFax())) != null)
		{
			conds.add("\"urn:schemas:contacts:facsimiletelephonenumber\" LIKE '%" + 
					encodeXMLContent(tmpStr) + "%'");
		}
		
		// Compared with = and no quotes, so the value is used as a number rather than a LIKE
		// pattern.
		if(filter.getMailingAdressType() != null)
		{
			conds.add("\"urn:schemas:contacts:mailingaddressid\" = " + filter.getMailingAdressType());
		}
				
		if((tmpStr = escapeSqlString(filter.getJobTitle())) != null)
		{
			conds.add("\"urn:schemas:contacts:title\" LIKE '%" + 
					encodeXMLContent(tmpStr) + "%'");
		}
		
		if((tmpStr = escapeSqlString(filter.getCompany())) != null)
		{
			conds.add("\"urn:schemas:contacts:o\" LIKE '%" + 
					encodeXMLContent(tmpStr) + "%'");
		}
		
		if((tmpStr = escapeSqlString(filter.getBusinessHomePage())) != null)
		{
			conds.add("\"urn:schemas:contacts:businesshomepage\" LIKE '%" + 
					encodeXMLContent(tmpStr) + "%'");
		}
		
		//If any email matches
		if((tmpStr = escapeSqlString(filter.getEMail1())) != null)
		{
			// Each e-mail filter is tested against all three e-mail columns, so an email1 filter
			// of bob matches a contact whose email3 holds bob. If two e-mail filters are given,
			// each must match some column, since the conditions are ANDed.
			conds.add("((" +
					"\"urn:schemas:contacts:email1\"" + 
					" LIKE '%" + 
					encodeXMLContent(tmpStr) + 
					"%') OR (" +
					"\"urn:schemas:contacts:email2\"" + 
					" LIKE '%" + 
					encodeXMLContent(tmpStr) + 
					"%') OR (" +
					"\"urn:schemas:contacts:email3\"" + 
					" LIKE '%" + 
					encodeXMLContent(tmpStr) + 
					"%'))");
		}
		if((tmpStr = escapeSqlString(filter.getEMail2())) != null)
		{
			conds.add("((" +
					"\"urn:schemas:contacts:email1\"" + 
					" LIKE '%" + 
					encodeXMLContent(tmpStr) + 
					"%') OR (" +
					"\"urn:schemas:contacts:email2\"" + 
					" LIKE '%" + 
					encodeXMLContent(tmpStr) + 
					"%') OR (" +
					"\"urn:schemas:contacts:email3\"" + 
					" LIKE '%" + 
					encodeXMLContent(tmpStr) + 
					"%'))");
		}
		if((tmpStr = escapeSqlString(filter.getEMail3())) != null)
		{
			conds.add("((" +
					"\"urn:schemas:contacts:email1\"" + 
					" LIKE '%" + 
					encodeXMLContent(tmpStr) + 
					"%') OR (" +
					"\"urn:schemas:contacts:email2\"" + 
					" LIKE '%" + 
					encodeXMLContent(tmpStr) + 
					"%') OR (" +
					"\"urn:schemas:contacts:email3\"" + 
					" LIKE '%" + 
					encodeXMLContent(tmpStr) + 
					"%'))");
		}
		
		// Here the null check runs on the raw value and escaping happens inside the call, which
		// gives the same text as the escape-first pattern above.
		if(filter.getBusinessAddress() != null)
		{
			ContactAddress addr = filter.getBusinessAddress();
			if((tmpStr = addr.getStreet()) != null)
			{
				conds.add("\"urn:schemas:contacts:street\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			if((tmpStr = addr.getCity()) != null)
			{
				conds.add("\"urn:schemas:contacts:l\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			if((tmpStr = addr.getCountry()) != null)
			{
				conds.add("\"urn:schemas:contacts:co\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			if((tmpStr = addr.getPostalCode()) != null)
			{
				conds.add("\"urn:schemas:contacts:postalcode\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			if((tmpStr = addr.getState()) != null)
			{
				conds.add("\"urn:schemas:contacts:st\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
		}
		
		if(filter.getHomeAddress() != null)
		{ 
			ContactAddress addr = filter.getHomeAddress();
			if((tmpStr = addr.getStreet()) != null)
			{
				conds.add("\"urn:schemas:contacts:homeStreet\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			if((tmpStr = addr.getCity()) != null)
			{
				conds.add("\"urn:schemas:contacts:homeCity\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			if((tmpStr = addr.getCountry()) != null)
			{
				conds.add("\"urn:schemas:contacts:homeCountry\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			if((tmpStr = addr.getPostalCode()) != null)
			{
				conds.add("\"urn:schemas:contacts:homePostalCode\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			if((tmpStr = addr.getState()) != null)
			{
				conds.add("\"urn:schemas:contacts:homeState\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
		}
		
		if(filter.getOtherAddress() != null)
		{
			ContactAddress addr = filter.getOtherAddress();
			if((tmpStr = addr.getStreet()) != null)
			{
				conds.add("\"urn:schemas:contacts:otherstreet\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			if((tmpStr = addr.getCity()) != null)
			{
				conds.add("\"urn:schemas:contacts:othercity\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			if((tmpStr = addr.getCountry()) != null)
			{
				conds.add("\"urn:schemas:contacts:othercountry\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			if((tmpStr = addr.getPostalCode()) != null)
			{
				conds.add("\"urn:schemas:contacts:otherpostalcode\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			if((tmpStr = addr.getState()) != null)
			{
				conds.add("\"urn:schemas:contacts:otherstate\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
		}
		
		if((tmpStr = escapeSqlString(filter.getHomePhone())) != null)
		{
			conds.add("\"urn:schemas:contacts:homePhone\" LIKE '%" + encodeXMLContent(tmpStr) + "%'");
		}
		if((tmpStr = escapeSqlString(filter.getBusinessPhone())) != null)
		{
			conds.add("\"urn:schemas:contacts:telephoneNumber\" LIKE '%" + encodeXMLContent(tmpStr) + "%'");
		}
		if((tmpStr = escapeSqlString(filter.getMobilePhone())) != null)
		{
			conds.add("\"urn:schemas:contacts:mobile\" LIKE '%" + encodeXMLContent(tmpStr) + "%'");
		}
		if((tmpStr = escapeSqlString(filter.getPager())) != null)
		{
			conds.add("\"urn:schemas:contacts:pager\" LIKE '%" + encodeXMLContent(tmpStr) + "%'");
		}
		
		// Every element returned by Utils.splitString becomes its own LIKE test on keywords-utf8,
		// joined with AND, so the contact must carry all listed categories; two elements Work and
		// VIP give (keywords LIKE '%Work%' AND keywords LIKE '%VIP%'). Escaping is applied to each
		// element, not to the whole string.
		if((tmpStr = filter.getCategories()) != null)
		{
			String[] filterCats = null;;
			filterCats = Utils.splitString(tmpStr);
			String tmpCondition = "(";
			for(int i = 0; i < filterCats.length; i++)
			{
				if(i != 0)
				{
					tmpCondition += " AND ";
				}
				
				tmpCondition += "\"http://schemas.microsoft.com/exchange/keywords-utf8\"" +
					" LIKE '%" + encodeXMLContent(escapeSqlString(filterCats[i])) + "%'";
			}
			tmpCondition += ")";
			conds.add(tmpCondition);
		}
		
		if((tmpStr = escapeSqlString(filter.getOtherPhone())) != null)
		{
			conds.add("\"urn:schemas:contacts:otherTelephone\" LIKE '%" + encodeXMLContent(tmpStr) + "%'");
		}
		
		//If any number matches
		if((tmpStr = escapeSqlString(filter.getPhoneNumber())) != null)
		{
			// One phone number is tried against the home, business, mobile and other phone columns
			// with OR, so a match in any one of them is enough.
			conds.add("((" +
					"\"urn:schemas:contacts:homePhone\"" + 
					" LIKE '%" + 
					encodeXMLContent(tmpStr) + 
					"%') OR (" +
					"\"urn:schemas:contacts:telephoneNumber\"" + 
					" LIKE '%" + 
					encodeXMLContent(tmpStr) + 
					"%') OR (" +
					"\"urn:schemas:contacts:mobile\"" + 
					" LIKE '%" + 
					encodeXMLContent(tmpStr) + 
					"%') OR (" +
					"\"urn:schemas:contacts:otherTelephone\"" + 
					" LIKE '%" + 
					encodeXMLContent(tmpStr) + 
					"%'))");
		}
		
		if((tmpStr = escapeSqlString(filter.getDescription())) != null)
		{
			// Filters on the plain-text description, which is a different property from the
			// htmldescription that saveContact writes.
			conds.add("\"urn:schemas:httpmail:textdescription\" LIKE '%" +
					encodeXMLContent(tmpStr) + "%'");
		}
		
		if(filter.getDetails() != null)
		{
			ContactOtherDetails dtl = filter.getDetails();
			
			if((tmpStr = dtl.getDepartment()) != null)
			{
				conds.add("\"urn:schemas:contacts:department\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			
			if((tmpStr = dtl.getAssistant()) != null)
			{
				conds.add("\"urn:schemas:contacts:secretarycn\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			
			if((tmpStr = dtl.getManager()) != null)
			{
				conds.add("\"urn:schemas:contacts:manager\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}

			if((tmpStr = dtl.getNickname()) != null)
			{
				conds.add("\"urn:schemas:contacts:nickname\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			
			if((tmpStr = dtl.getOffice()) != null)
			{
				conds.add("\"urn:schemas:contacts:roomnumber\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			
			if((tmpStr = dtl.getPartner()) != null)
			{
				conds.add("\"urn:schemas:contacts:spousecn\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
			
			if((tmpStr = dtl.getProfession()) != null)
			{
				conds.add("\"urn:schemas:contacts:profession\" LIKE '%" + encodeXMLContent(escapeSqlString(tmpStr)) + "%'");
			}
		}
		
		// The comparison operators are written as &gt; and &lt; because the SQL sits inside the
		// XML body, where the server decodes them back to >= and <=. Dates are converted from
		// local time to the Exchange form first.
		if(filter.getFromLastModifiedDate() != null)
		{
			String gmtFromLastModifiedDate = Utils.localToExchangeDate(filter.getFromLastModifiedDate());
			conds.add("\"DAV:getlastmodified\" &gt;= '" + gmtFromLastModifiedDate + "' ");
		}
	
		if(filter.getToLastModifiedDate() != null)
		{
			String gmToLastModifiedDate = Utils.localToExchangeDate(filter.getToLastModifiedDate());
			conds.add("\"DAV:getlastmodified\" &lt;= '" + gmToLastModifiedDate + "' ");
		}
	
		
		// Each uid from the split id string becomes an exact = test and the tests are joined with
		// OR, so ids a and b give (uid = 'a' OR uid = 'b'). deleteContacts and modifyContacts join
		// their uids with commas and rely on this to find them all.
		if(  (tmpStr = filter.getId()) != null)
		{
			filterUids = Utils.splitString(tmpStr);
			String tmpCondition = "(";
			for(int i = 0; i < filterUids.length; i++)
			{
				if(i != 0)
				{
					tmpCondition += " OR ";
				}
				
				tmpCondition += "\"DAV:uid\" = '" + encodeXMLContent(escapeSqlString(filterUids[i])) + "'";
			}
			tmpCondition += ")";
			conds.add(tmpCondition);
		}

		
		//Add any conditions to the where clause
		String whereSql = "";
		// With no conditions there is no where clause at all, and the search returns every item in
		// the folder, limited only by the Range header.
		if(conds.size() > 0)
		{
			for(int i = 0; i < conds.size(); i++)
			{
				if(i != 0)
				{
					whereSql += " AND ";
				}
				
				whereSql += conds.get(i).toString() + " ";
			}
			
			whereSql = " where " + whereSql;
		}
		
		String sql = selectSql + fromSql + whereSql;
		// The SQL is sent as the text of a DAV searchrequest element, which is why the date
		// comparisons above are written as XML entities.
		String xmlSql = "<?xml version=\"1.0\"?>" +
						"<d:searchrequest xmlns:d=\"DAV:\">" +
						"<d:sql> " + sql + "</d:sql> " +
						"</d:searchrequest> ";
						
		String searchPath = getContactFolderUrl();
		SearchMethod method = new SearchMethod(searchPath, xmlSql);
		
		//Translate false indicates to not convert the messages RFC 822 at
		//a base64 encoded string and instead return we get back individual
		//attributes. 
		method.setRequestHeader(new Header("Depth", "1") );
		method.setRequestHeader(new Header("Translate","f"));
		// A maxRows of -1 means no limit. Otherwise the Range header asks for the first maxRows
		// rows counting from zero, so a maxRows of 10 gives rows=0-9.
		if(filter.getMaxRows() != -1)
		{
			method.setRequestHeader( new Header("Range","rows=0-"+ (filter.getMaxRows() - 1)) );
		}
		
		HttpClient client = getHttpClient();
		
		// The SEARCH is run straight on the HTTP client rather than through executeWebDAVMethod,
		// and the status is checked below.
		int code = client.executeMethod(method);
		
		// The same 200 to 300 inclusive range as saveContact counts as success.
		if(code >= 200 && code <= 300)
		{
			Enumeration enm = method.getResponses();
			ResponseEntity entity;
			ArrayList contacts = new ArrayList();
			
			while(enm.hasMoreElements())
			{
				Object obj = enm.nextElement();
				entity = (ResponseEntity)obj;
				
				ExchangeContact contact  = createContactObj(entity);
				if(contact == null)
				{
					continue;
				}
				
				// When an id filter was given, a contact is kept only if its id is exactly equal
				// to one of the requested uids, a case-sensitive string check on top of the
				// server-side = test. Without an id filter every contact is kept.
				boolean uidFound = false;
				if(filterUids != null)
				{
					for(int i = 0; i < filterUids.length; i++)
					{
						if(filterUids[i].equals(contact.getId()) )
						{
							uidFound = true;
							break;
						}
					}
				}
				else
				{
					uidFound = true;
				}
				
				if(uidFound)
				{
					contacts.add(contact);
				}
			}
			
			return contacts;
		}
		else 
		{
			throw new WebDAVExceptions(2, code, null,
					"Error getting mail messages");
		}
	}

	/**
	 * Maps each non-empty property of one search response onto a new contact by its local name,
	 * case-insensitively except for the receiptTime and categories aliases, which must match
	 * exactly. The business, home and other addresses and the details object are made only when
	 * their first property arrives and are attached at the end only if made, so a contact with no
	 * home fields keeps a null home address.
	 */
	private ExchangeContact createContactObj(ResponseEntity entity )
	{
		ExchangeContact ct = new ExchangeContact();
		BaseProperty prop;
		String propName, propValue;
		Enumeration enm1 = entity.getProperties();
		
		ContactAddress businessAddress = null;
		ContactAddress homeAddress = null;
		ContactAddress otherAddress = null;
		ContactOtherDetails details = null;

		while(enm1.hasMoreElements())
		{
			prop = (BaseProperty)enm1.nextElement();
			propName = prop.getLocalName();
			propValue = prop.getPropertyAsString();
			
			// Null or empty values are skipped, so the matching contact fields stay at their
			// defaults.
			if(propValue == null || propValue.length() ==0)
			{
				continue;
			}
			
			// The unprefixed l property is the business city, pairing with the c:l element written
			// by saveContact.
			if(propName.equalsIgnoreCase("l"))
			{
				businessAddress = (businessAddress == null) ? new ContactAddress() 
						: businessAddress;
				businessAddress.setCity(propValue);
			}
			else if(propName.equalsIgnoreCase("sn"))
			{
				ct.setLastName(propValue);
			}
			else if(propName.equals("receiptTime"))
			{
				// The receiptTime alias from the select list is turned into a local date by
				// Utils.exchangeToLocalDate.
				ct.setTimeReceived(Utils.exchangeToLocalDate(propValue));
			}
			else if(propName.equalsIgnoreCase("fileas"))
			{
				ct.setDislpayName(propValue);
			}
			else if(propName.equalsIgnoreCase("contactslocation"))
			{
				ct.setLocation(propValue);
			}
			else if(propName.equalsIgnoreCase("givenName"))
			{
				ct.setFirstName(propValue);
			}
			else if(propName.equalsIgnoreCase("facsimiletelephonenumber"))
			{
				ct.setBusinessFax(propValue);
			}
			else if(propName.equalsIgnoreCase("mailingaddressid"))
			{
				// Parsed with Integer.parseInt, so a non-numeric value throws
				// NumberFormatException out of getContacts.
				ct.setMailingAdressType(Integer.parseInt(propValue));
			}
			else if(propName.equalsIgnoreCase("co"))
			{
				businessAddress = (businessAddress == null) ? new ContactAddress() 
						: businessAddress;
				businessAddress.setCountry(propValue);
			}
			else if(propName.equalsIgnoreCase("middlename"))
			{
				ct.setMiddleName(propValue);
			}
			else if(propName.equalsIgnoreCase("l"))
			{
				ct.setLastName(propValue);
			}
			else if(propName.equalsIgnoreCase("postalcode"))
			{
				businessAddress = (businessAddress == null) ? new ContactAddress() 
						: businessAddress;
				businessAddress.setPostalCode(propValue);
			}
			else if(propName.equalsIgnoreCase("title"))
			{
				ct.setJobTitle(propValue);
			}
			else if(propName.equalsIgnoreCase("st"))
			{
				businessAddress = (businessAddress == null) ? new ContactAddress() 
						: businessAddress;
				businessAddress.setState(propValue);
			}
			else if(propName.equalsIgnoreCase("department"))
			{
				details = (details == null) ? new ContactOtherDetails() : details;
				details.setDepartment(propValue);
			}
			else if(propName.equalsIgnoreCase("uid"))
			{
				// The uid becomes the contact's id, the value used by the uid filters,
				// deleteContacts and modifyContacts.
				ct.setId(propValue);
			}
			else if(propName.equalsIgnoreCase("personaltitle"))
			{
				ct.setPersonalTitle(propValue);
			}
			else if(propName.equalsIgnoreCase("o"))
			{
				ct.setCompany(propValue);
			}
			else if(propName.equalsIgnoreCase("street"))
			{
				businessAddress = (businessAddress == null) ? new ContactAddress() 
						: businessAddress;
				businessAddress.setStreet(propValue);
			}
			else if(propName.equalsIgnoreCase("businesshomepage"))
			{
				ct.setBusinessHomePage(propValue);
			}
			else if(propName.equalsIgnoreCase("otherstreet"))
			{
				
				otherAddress = (otherAddress == null) ? new ContactAddress() 
						: otherAddress;
				otherAddress.setStreet(propValue);
			}
			else if(propName.equalsIgnoreCase("telephoneNumber"))
			{
				ct.setBusinessPhone(propValue);
			}
			else if(propName.equalsIgnoreCase("mobile"))
			{
				ct.setMobilePhone(propValue);
			}
			else if(propName.equalsIgnoreCase("pager"))
			{
				ct.setPager(propValue);
			}
			else if(propName.equalsIgnoreCase("lastmodified"))
			{
				ct.setLastModified(Utils.exchangeToLocalDate(propValue));
			}
			else if(propName.equals("categories"))
			{
				// Categories come back as a multi-valued element, so the text of each child is
				// read and joined with commas instead of using propValue; two children Work and
				// VIP give Work,VIP. Children with no text node are skipped.
				NodeList nodeList = prop.getElement().getChildNodes();
				if(nodeList.getLength() != 0)
				{
					String categories = "";
					for(int i = 0; i < nodeList.getLength(); i++)
					{
						
						if(nodeList.item(i).getFirstChild() != null)
						{
							if(i != 0)
							{
								categories += ",";
							}
							categories += nodeList.item(i).getFirstChild().getNodeValue();
							
						}
					}
					ct.setCategories(categories);
				}
			}
			else if(propName.equalsIgnoreCase("homeCity"))
			{
				homeAddress = (homeAddress == null) ? new ContactAddress() 
						: homeAddress;
				homeAddress.setCity(propValue);
			}
			else if(propName.equalsIgnoreCase("homeStreet"))
			{
				homeAddress = (homeAddress == null) ? new ContactAddress() 
						: homeAddress;
				homeAddress.setStreet(propValue);
			}
			else if(propName.equalsIgnoreCase("hasattachment"))
			{
				// The attachment flag text is turned into a boolean by the inherited
				// stringToBoolean.
				ct.setHasAttachment(stringToBoolean(propValue));
			}
			else if(propName.equalsIgnoreCase("profession"))
			{
				details = (details == null) ? new ContactOtherDetails() : details;
				details.setProfession(propValue);
			}
			else if(propName.equalsIgnoreCase("textdescription"))
			{
				// The plain-text description fills both the message and the description fields.
				ct.setMessage(propValue);
				ct.setDescription(propValue);
			}
			else if(propName.equalsIgnoreCase("htmldescription"))
			{
				ct.setHtmlMessage(propValue);
			}
			else if(propName.equalsIgnoreCase("othercountry"))
			{
				otherAddress = (otherAddress == null) ? new ContactAddress() 
						: otherAddress;
				otherAddress.setCountry(propValue);
			}
			else if(propName.equalsIgnoreCase("otherpostalcode"))
			{
				otherAddress = (otherAddress == null) ? new ContactAddress() 
						: otherAddress;
				otherAddress.setPostalCode(propValue);
			}
			else if(propName.equalsIgnoreCase("homeCountry"))
			{
				homeAddress = (homeAddress == null) ? new ContactAddress() 
						: homeAddress;
				homeAddress.setCountry(propValue);
			}
			else if(propName.equalsIgnoreCase("othercity"))
			{
				otherAddress = (otherAddress == null) ? new ContactAddress() 
						: otherAddress;
				otherAddress.setCity(propValue);
			}
			else if(propName.equalsIgnoreCase("manager"))
			{
				details = (details == null) ? new ContactOtherDetails() 
						: details;
				details.setManager(propValue);
			}
			else if(propName.equalsIgnoreCase("homeState"))
			{
				homeAddress = (homeAddress == null) ? new ContactAddress() 
						: homeAddress;
				homeAddress.setState(propValue);
			}
			else if(propName.equalsIgnoreCase("roomnumber"))
			{
				details = (details == null) ? new ContactOtherDetails() 
						: details;
				details.setOffice(propValue);
			}
			else if(propName.equalsIgnoreCase("homePostalCode"))
			{
				homeAddress = (homeAddress == null) ? new ContactAddress() 
						: homeAddress;
				homeAddress.setPostalCode(propValue);
			}
			else if(propName.equalsIgnoreCase("otherstate"))
			{
				otherAddress = (otherAddress == null) ? new ContactAddress() 
						: otherAddress;
				otherAddress.setState(propValue);
			}
			else if(propName.equalsIgnoreCase("nickname"))
			{
				details = (details == null) ? new ContactOtherDetails() 
						: details;
				details.setNickname(propValue);
			}
			else if(propName.equalsIgnoreCase("spousecn"))
			{
				details = (details == null) ? new ContactOtherDetails() 
						: details;
				details.setPartner(propValue);
			}
			else if(propName.equalsIgnoreCase("secretarycn"))
			{
				details = (details == null) ? new ContactOtherDetails() 
						: details;
				details.setAssistant(propValue);
			}
			else if(propName.equalsIgnoreCase("email1"))
			{
				ct.setEMail1(propValue);
			}
			else if(propName.equalsIgnoreCase("email2"))
			{
				ct.setEMail2(propValue);
			}
			else if(propName.equalsIgnoreCase("email3"))
			{
				ct.setEMail3(propValue);
			}
			else if(propName.equalsIgnoreCase("href"))
			{
				// The href is what deleteContacts, modifyContacts and getAttachments later act on,
				// so it must be in the select list for those to work.
				ct.setHref(propValue);
			}
			else if(propName.equalsIgnoreCase("otherTelephone"))
			{
				ct.setOtherPhone(propValue);
			}
			else if(propName.equalsIgnoreCase("homePhone"))
			{
				ct.setHomePhone(propValue);
			}
	
     		
		}
		
		// Only aggregates that got at least one property are attached; the rest stay as the
		// contact left them.
		if(businessAddress != null)
		{
			ct.setBusinessAddress(businessAddress);
		}
		
		if(homeAddress != null)
		{
			ct.setHomeAddress(homeAddress);
		}
		
		if(otherAddress != null)
		{
			ct.setOtherAddress(otherAddress);
		}
		
		if(details != null)
		{
			ct.setDetails(details);
		}
		
		return ct;
	}
	
	/**
	 * The uids are joined with commas into one filter id, which getContacts splits with
	 * Utils.splitString, so uids a and b become a,b. A null array returns without a request. If
	 * nothing matches, code 4 is thrown. Uids that match are deleted even if some others do not
	 * match, and that raises no error.
	 */
	public void deleteContacts(String[] uids) throws Throwable
	{
		if(uids== null)
		{
			return;
		}
		
		ContactFilterInfo filterInfo = new ContactFilterInfo();
		String uidFilter = "";
		
		for(int i = 0; i < uids.length; i++)
		{
			if(i != 0)
			{
				uidFilter += ",";
			}
			
			uidFilter += uids[i];
		}
		filterInfo.setId(uidFilter);
		
		ArrayList cts = getContacts(filterInfo);
		
		if(cts == null || cts.size() == 0)
		{
			throw new WebDAVExceptions(4, null, "UID not found" );
		}
		
		ExchangeContact ct;
		
		Iterator it = cts.iterator();
		while(it.hasNext())
		{
			ct = (ExchangeContact)it.next();
			deleteContact(ct.getHref());
		}
	}
	
	/**
	 * Attachments are deleted first, and any Throwable from that step is dropped so the item
	 * itself is still deleted by deleteAtHref; only errors from that last call reach the caller.
	 */
	public void deleteContact(String href) throws Throwable
	{
		try
		{
		//Delete attachments , if any.
		AttachmentManager atchMgr = new AttachmentManager(connection);
		atchMgr.deleteAttachmentsFor(href);
		}
		catch(Throwable t)
		{
			
		}
		deleteAtHref(href);
	}
	

	/**
	 * The item name is the mailbox name, _contact_, the current time in milliseconds and .eml,
	 * under the contacts folder; for a mailbox box at time 1000 this gives
	 * <folder>/box_contact_1000.eml.
	 */
	private String  createURI()
	{
		String strContactItem = this.loginInfo.getMailBoxName() + "_contact_" + 
				Calendar.getInstance().getTimeInMillis() + ".eml";

		return getContactFolderUrl() + "/" + strContactItem;
	}
	
	/**
	 * Finds all contacts for the uids, copies the non-null values of ct into each found contact
	 * with setNonNullValues, and saves each found contact back to its own href, which also
	 * refreshes its id. A null uids array or ct returns without a request, and no match throws
	 * code 4.
	 */
	public void modifyContacts(String[] uids,  ExchangeContact ct) throws Throwable
	{
		if(uids == null || ct == null)
		{
			return;
		}
		
		ContactFilterInfo filterInfo = new ContactFilterInfo();
		String uidFilter = "";
		
		for(int i = 0; i < uids.length; i++)
		{
			if(i != 0)
			{
				uidFilter += ",";
			}
			
			uidFilter += uids[i];
		}
		filterInfo.setId(uidFilter);
		
		ArrayList cts = getContacts(filterInfo);
		
		if(cts == null || cts.size() == 0)
		{
			throw new WebDAVExceptions(4, null, "UID not found" );
		}
		
		ExchangeContact oldCt;
		Iterator it = cts.iterator();
		while(it.hasNext())
		{
			oldCt = (ExchangeContact)it.next();
			oldCt.setNonNullValues(ct);
			
			// Gives ct an href when it had none, so modifyContact can add attachments through
			// ct.getHref() afterwards; with several matches the first one's href is the one kept.
			if(ct.getHref() == null)
			{
				ct.setHref(oldCt.getHref());
			}
			saveContact(oldCt);
		}	
	}
	
	/**
	 * Changes the single contact named by ct's id; the attachments go to the href that
	 * modifyContacts filled into ct, so the modify step must come first.
	 */
	public void modifyContact(ExchangeContact ct, String[] attachedFileNames, 
			Object[] attachedFileContents) throws Throwable
	{
		modifyContacts(new String[] { ct.getId() }, ct);
		
		if(attachedFileNames != null && attachedFileContents != null)
		{
			addAttachments(ct.getHref(), attachedFileNames, attachedFileContents);
		}
	}
	
	/**
	 * Returns the first contact that getContacts finds for the uid, and throws code 4 with the uid
	 * in the message when the list is empty.
	 */
	private ExchangeContact getContact(String uid) throws Throwable
	{
		ContactFilterInfo filterInfo = new ContactFilterInfo();
		filterInfo.setId(uid);
		ArrayList apts = getContacts(filterInfo);
		
		if(apts.size() == 0)
		{
			throw new WebDAVExceptions(4, 
					"UID " + uid + " not found" );
		}
		
		return (ExchangeContact)apts.get(0);
	}
	
	/**
	 * A null href returns without doing anything; otherwise the parallel name and content arrays
	 * are passed to a new AttachmentManager built on this connection.
	 */
	public void addAttachments(String href, String fileNames[], Object contents[]) throws Throwable
	{
		if(href == null)
		{
			return;
		}
		
		AttachmentManager atchMgr = new AttachmentManager(connection);
		atchMgr.createAttachments(href, fileNames, contents);
	}
	
	/**
	 * A null uid returns null rather than an empty list. Otherwise the contact is looked up first
	 * (code 4 if missing) and the getContent flag is passed on to AttachmentManager.
	 */
	public ArrayList getAttachments(String uid, boolean getContent) throws Throwable
	{
		if(uid == null)
		{
			return null;
		}
		
		ExchangeContact ct = getContact(uid);
		AttachmentManager atchMgr = new AttachmentManager(connection);
		
		return atchMgr.getAttachments(ct, getContent, null);
	}
	
	/**
	 * Lists the attachments without their content and deletes those whose file name exactly equals
	 * (case-sensitive) one of fileNames; a null fileNames deletes every attachment, and a null uid
	 * deletes nothing.
	 */
	public void deleteAttachments(String uid, String fileNames[]) throws Throwable
	{
		ArrayList atchmts = getAttachments(uid, false);
		
		if(atchmts == null)
		{
			return ;
		}
		
		Iterator it = atchmts.iterator();
		ExchangeAttachment atch;
		String fileName;
		while(it.hasNext())
		{
			atch = (ExchangeAttachment)it.next();
			fileName = atch.getFileName();
			
			if(fileNames != null)
			{
				for(int i =0; i < fileNames.length; i++)
				{
					if(fileName.equals(fileNames[i]))
					{
						deleteAtHref(atch.getHref());
						break;
					}
				}
			}//otherwise delete all attachments.
			else
			{
				deleteAtHref(atch.getHref());
			}
		}
	}
	
	/**
	 * Receives the already encoded categories string from saveContact. StringTokenizer drops empty
	 * pieces, so a,,b gives two values a and b, and it does not trim, so a, b keeps the leading
	 * space in " b". If there are no tokens at all, as with "" or ",", a single empty x:v is
	 * written.
	 */
	private String createCategoriesXML(String companies)
	{
		if(companies == null)
		{
			return null;
		}
		StringTokenizer tokenizer = new StringTokenizer(companies,",");
		String compXml = "<e:keywords-utf8>";
		if(tokenizer.countTokens() > 0)
		{
			while(tokenizer.hasMoreTokens())
			{
				compXml += "<x:v>" + tokenizer.nextToken() + "</x:v>";
			}
		}
		else
		{
			compXml += "<x:v></x:v>";
		}
		
		compXml += "</e:keywords-utf8>";
		return compXml;
	}
	
}
