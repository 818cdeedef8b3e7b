package coldfusion.exchange.webservice;

import coldfusion.exchange.ExchangeAbstractObject;
import coldfusion.exchange.ExchangeAppointment;
import coldfusion.exchange.ExchangeContact;
import coldfusion.exchange.ExchangeMessage;
import coldfusion.exchange.ExchangeTask;
import coldfusion.exchange.webdav.Utils;

import java.util.StringTokenizer;

import org.apache.commons.httpclient.HttpURL;

/**
 * This is a Helper class to generate required SOAP requests for the Exchange 2007
 * web service interface.
 */
public class Exchange2007WebServiceHelper {

	/**
	 * It creates SOAP request for 'GetItem' web service. Refer Exchange webservice
	 * spec for details.
	 * 
	 * @param itemId String Item Id value
	 * @param changeKey String change key corresponding to item id
	 * @param encoding String charset of encoding. Default UTF-8
	 * 
	 * @return SOAP string object
	 * @throws Exception
	 */
	public static String createGetItemRequest(String itemId, String changeKey, String encoding) throws Exception {
		SOAPMessage msg = new SOAPMessage(encoding);
		// Children render in the order they are attached, so ItemShape must be attached to GetItem
		// before ItemIds.
		XMLElement getItemElm = new XMLElement("<GetItem xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\">", "</GetItem>", null);
		XMLElement itemShapeElm = new XMLElement("<ItemShape>", "</ItemShape>", null, getItemElm);
		@SuppressWarnings("unused")
		XMLElement baseShape = new XMLElement("<t:BaseShape>", "</t:BaseShape>", "Default",itemShapeElm);
		@SuppressWarnings("unused")
		XMLElement mimeContent = new XMLElement("<t:IncludeMimeContent>", "</t:IncludeMimeContent>","false",itemShapeElm);
		XMLElement itemIdsElm = new XMLElement("<ItemIds>", "</ItemIds>", null, getItemElm);		
		// Both ids are escaped because they sit inside double-quoted attributes; a null change key
		// is passed through unchanged and renders as the text "null".
		XMLElement itemId2Elm = new XMLElement("<t:ItemId Id=\""+escapeXmlAttribute(itemId)+"\" ChangeKey=\""+escapeXmlAttribute(changeKey)+"\" />", null, null, itemIdsElm);
		msg.addMessageElement(getItemElm);		
		return msg.toString();
	}
	
	/**
	 * It creates SOAP request for 'GetAttachment' web service. Refer Exchange WebService spec for
	 * details
	 * 
	 * @param atchId String Attachment Id
	 * @param encoding String charset of encoding. Default UTF-8
	 * 
	 * @return SOAP request as string
	 * @throws Exception
	 */
	public static String createGetAttachmentRequest(String atchId, String encoding) throws Exception {
		SOAPMessage msg = new SOAPMessage(encoding);
		XMLElement getAtchElm = new XMLElement("<GetAttachment xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\">", "</GetAttachment>", null);
		@SuppressWarnings("unused")
		XMLElement atchShape = new XMLElement("<AttachmentShape/>", null, null,getAtchElm);
		XMLElement atchIdsElm = new XMLElement("<AttachmentIds>", "</AttachmentIds>", null, getAtchElm);
		@SuppressWarnings("unused")
		XMLElement atchElm = new XMLElement("<t:AttachmentId Id=\""+escapeXmlAttribute(atchId)+"\" />", null, null, atchIdsElm);
		msg.addMessageElement(getAtchElm);		
		return msg.toString();
	}
	/**
	 * It creates SOAP request for 'FindFolder' web service. Refer web service specs for details
	 * @param folderName String name of folder
	 * @param rootFolder String distinguish name of root folder
	 * @param parentId String parent folder exchange id, could be 'null'
	 * @param parentChangeKey String change key of parent folder
	 * @param encoding String charset of encoding. Default UTF-8
	 * @return SOAP request as string
	 * @throws Exception
	 */
	public static String createFindFolderRequest(String folderName, String rootFolder, String parentId, String parentChangeKey, 
													String encoding) throws Exception {
		SOAPMessage msg = new SOAPMessage(encoding);
		// Shallow traversal searches only the direct children of the parent folder, not nested
		// subfolders.
		XMLElement findFolderElm = new XMLElement("<FindFolder  Traversal=\"Shallow\" xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\">", "</FindFolder>", null);
		XMLElement folderShapeElm = new XMLElement("<FolderShape>", "</FolderShape>", null, findFolderElm);
		@SuppressWarnings("unused")
		XMLElement baseShape = new XMLElement("<t:BaseShape>", "</t:BaseShape>", "Default",folderShapeElm);
		@SuppressWarnings("unused")
		XMLElement equalToElm = createEqualToRestriction("folder:DisplayName", folderName, findFolderElm);
		XMLElement parentFolderElm = new XMLElement("<ParentFolderIds>", "</ParentFolderIds>", null, findFolderElm);
		// With no parent id, the search starts from the distinguished folder named by rootFolder;
		// otherwise the parent's id and change key select it.
		if (parentId == null) {
			@SuppressWarnings("unused")
			XMLElement parentFolder = new XMLElement("<t:DistinguishedFolderId Id=\""+escapeXmlAttribute(rootFolder)+"\"/>", null, null, parentFolderElm);
		} 
		else {
			@SuppressWarnings("unused")
			XMLElement parentFolder = new XMLElement("<t:FolderId Id=\""+escapeXmlAttribute(parentId)+"\" ChangeKey=\""+escapeXmlAttribute(parentChangeKey)+"\"/>", null, null, parentFolderElm);
		}
		msg.addMessageElement(findFolderElm);		
		return msg.toString();
	}

	/**
	 * This is a helper method to create a tag for creating IsEqualTo resriction in the SOAP Requests
	 * @param field String attribute name which is target for equality operation.
	 * @param value String value for comparison
	 * @param parent XLMElement Parent tag
	 * @return XMLElement object
	 * @throws Exception
	 */
	private static XMLElement createEqualToRestriction(String field, String value, XMLElement parent) throws Exception {
		XMLElement restrictionElm = new XMLElement("<Restriction>", "</Restriction>", null, parent);
		XMLElement equalToElm = createEqualToElement(field, value, restrictionElm);
		return restrictionElm;
	}

	/**
	 * This is a helper method to create IsEqulTo XML element tag for search operation
	 * @param field String field URI which will be searched in the exchange server
	 * @param value String value for comparison
	 * @param parent XMLElement
	 * @return XMLElement object
	 * @throws Exception
	 */
	private static XMLElement createEqualToElement(String field, String value, XMLElement parent) throws Exception {
		XMLElement equalToElm = new XMLElement("<ns5:IsEqualTo xmlns:ns5=\"http://schemas.microsoft.com/exchange/services/2006/types\">", "</ns5:IsEqualTo>", null, parent);
		@SuppressWarnings("unused")
		XMLElement qualURIElm = new XMLElement("<ns5:FieldURI FieldURI=\""+field+"\"/>", null, null, equalToElm);
		XMLElement uriOrContelm = new XMLElement("<ns5:FieldURIOrConstant>", "</ns5:FieldURIOrConstant>", null, equalToElm);
		@SuppressWarnings("unused")
		XMLElement consElm = new XMLElement("<ns5:Constant Value=\""+escapeXmlAttribute(value)+"\" />", null, null, uriOrContelm);
		return equalToElm;
	}

	// escapes characters that would break out of a double-quoted XML attribute
	private static String escapeXmlAttribute(String value) {
		// Null is returned as is, so a null id renders as the literal text "null" in the
		// attribute.
		if (value == null) {
			return value;
		}
		// Each special character grows to an entity, for example a"b becomes a&quot;b, so the
		// buffer may expand past its initial capacity.
		StringBuffer buf = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append("&quot;"); break;
			case '\'': buf.append("&apos;"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * This method generates the restriction element tag for search for apointment objects in the Exchange
	 * @param apt ExchangeAppointment object
	 * @param parent XMLElement object. this is parent of restriction tag
	 * @return XMLElement object
	 * @throws Exception
	 */
	public static XMLElement createCalendarRestriction(ExchangeAppointment apt, XMLElement parent) throws Exception {
		// The restriction is built as raw text and wrapped in an XMLElement, so its children are
		// not tracked individually.
		StringBuffer xmlBuf = new StringBuffer("<Restriction>\n");
		xmlBuf.append("<And xmlns=\"http://schemas.microsoft.com/exchange/services/2006/types\">\n");
		// only items with attachments
		xmlBuf.append(createEqualToElement("item:HasAttachments","true",null).toString());
		// Calendar Start
		XMLElement tmpElm = createEqualToElement("calendar:Start", Utils.localToLongExchangeDate(apt.getStartTime(), true), null);
		xmlBuf.append(tmpElm.toString()+"\n");
		
		// calendar end
		if (apt.getEndTime() != null) {
			tmpElm = createEqualToElement("calendar:End", Utils.localToLongExchangeDate(apt.getEndTime(), true), null);
			xmlBuf.append(tmpElm.toString()+"\n");
		}

		// calendar Subject
		String subject = apt.getSubject();
		// An empty subject is skipped here, while the contact and task builders only skip null
		// values.
		if (subject != null && subject.length() > 0) {
			tmpElm = createEqualToElement("item:Subject", subject, null);
			xmlBuf.append(tmpElm.toString()+"\n");
		}
		
		xmlBuf.append("</And>\n</Restriction>");
		return new XMLElement(xmlBuf.toString(), parent);
	}

	/**
	 * It generates 'FindItem' web service request string for Exchange
	 * @param exchObj AbstractExchange object
	 * @param folderName String name of folder
	 * @param parentFolderId String id of parent folder
	 * @param parentFolderChangeKey String change key of parent folder 
	 * @param encoding String encoding charset
	 * @return String FindItem XML
	 * @throws Exception
	 */
	public static String createFindItemRequest(ExchangeAbstractObject exchObj, String folderName, 
								String parentFolderId, String parentFolderChangeKey, String encoding) throws Exception {
		SOAPMessage msg = new SOAPMessage(encoding);
		XMLElement findItemElm = new XMLElement("<FindItem Traversal=\"Shallow\" xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\">", "</FindItem>", null);
		XMLElement itemShapeElm = new XMLElement("<ItemShape>", "</ItemShape>", null, findItemElm);
		
		@SuppressWarnings("unused")
		XMLElement baseShape = new XMLElement("<ns2:BaseShape xmlns:ns2=\"http://schemas.microsoft.com/exchange/services/2006/types\">", "</ns2:BaseShape>", "AllProperties",itemShapeElm);
		
		// find query
		XMLElement restrictionElm = null;
		// Objects of any other type get no restriction, so every item in the parent folder is
		// returned.
		if (exchObj instanceof ExchangeAppointment) {
			restrictionElm = createCalendarRestriction((ExchangeAppointment)exchObj, findItemElm);
		}
		else if (exchObj instanceof ExchangeContact) {
			restrictionElm = createContactRestriction((ExchangeContact)exchObj, findItemElm);
		}
		else if (exchObj instanceof ExchangeTask) {
			restrictionElm = createTaskRestriction((ExchangeTask)exchObj, findItemElm);
		}
		else if (exchObj instanceof ExchangeMessage) {
			restrictionElm = createMessageRestriction((ExchangeMessage)exchObj, findItemElm);
		}
		// ParentFolderIds is attached after Restriction, so it follows it in the output.
		XMLElement parentFolderElm = new XMLElement("<ParentFolderIds>", "</ParentFolderIds>", null, findItemElm);
		
		// With no parent id, folderName is used as a distinguished folder id rather than as a
		// display name.
		if (parentFolderId == null) {
			@SuppressWarnings("unused")
			XMLElement parentFolder = new XMLElement("<ns3:DistinguishedFolderId Id=\""+escapeXmlAttribute(folderName)+"\" xmlns:ns3=\"http://schemas.microsoft.com/exchange/services/2006/types\"/>", null, null, parentFolderElm);
		} 
		else {
			@SuppressWarnings("unused")
			XMLElement parentFolder = new XMLElement("<t:FolderId Id=\""+escapeXmlAttribute(parentFolderId)+"\" ChangeKey=\""+escapeXmlAttribute(parentFolderChangeKey)+"\"  xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\"/>", null, null, parentFolderElm);
		}
		msg.addMessageElement(findItemElm);		
		return msg.toString();
	}
	
	

	/**
	 * This is a helper method to create tags to generate findItem request
	 * @param contact ExchangeContact
	 * @param parent XMLElement parent tag where this tag will be added
	 * @return XMLElement 
	 * @throws Exception
	 */
	private static XMLElement createContactRestriction(ExchangeContact contact, XMLElement parent) throws Exception {
		StringBuffer xmlBuf = new StringBuffer("<Restriction>\n");
		xmlBuf.append("<And xmlns=\"http://schemas.microsoft.com/exchange/services/2006/types\">\n");
		// only items with attachments
		xmlBuf.append(createEqualToElement("item:HasAttachments","true",null).toString());
		
		// Each non-null name part adds one more equality test under the And, so every given field
		// must match.
		if (contact.getFirstName() != null) {
			XMLElement tmpElm = createEqualToElement("contacts:GivenName", contact.getFirstName(), null);
			xmlBuf.append(tmpElm.toString()+"\n");
		}

		if (contact.getMiddleName() != null) {
			XMLElement tmpElm = createEqualToElement("contacts:MiddleName", contact.getMiddleName(), null);
			xmlBuf.append(tmpElm.toString()+"\n");
		}

		if (contact.getLastName() != null) {
			XMLElement tmpElm = createEqualToElement("contacts:Surname", contact.getLastName(), null);
			xmlBuf.append(tmpElm.toString()+"\n");
		}

		if (contact.getCompany() != null) {
			XMLElement tmpElm = createEqualToElement("contacts:CompanyName", contact.getCompany(), null);
			xmlBuf.append(tmpElm.toString()+"\n");
		}

		xmlBuf.append("</And>\n</Restriction>");
		return new XMLElement(xmlBuf.toString(), parent);
	}
	
	private static XMLElement createMessageRestriction(ExchangeMessage msg, XMLElement parent) throws Exception {
		StringBuffer xmlBuf = new StringBuffer("<Restriction>\n");
		xmlBuf.append("<And xmlns=\"http://schemas.microsoft.com/exchange/services/2006/types\">\n");
		// only items with attachments
		xmlBuf.append(createEqualToElement("item:HasAttachments","true",null).toString());
		// Built with no parent and appended as text; it matches any message whose internet message
		// id contains the encoded id, ignoring case.
		XMLElement containsElm = new XMLElement("<ns5:Contains ContainmentComparison=\"IgnoreCase\" ContainmentMode=\"Substring\" xmlns:ns5=\"http://schemas.microsoft.com/exchange/services/2006/types\">", "</ns5:Contains>", null, null);
		@SuppressWarnings("unused")
		XMLElement tmpElm = new XMLElement("<ns5:FieldURI FieldURI=\"message:InternetMessageId\"/>", null, null, containsElm);
		// getEncodedHref returns an empty string on null or on a parse failure, which turns this
		// into a match on any substring.
		tmpElm = new XMLElement("<ns5:Constant Value=\""+escapeXmlAttribute(getEncodedHref(msg.getId()))+"\" />", null, null, containsElm);
		xmlBuf.append(containsElm.toString());
		xmlBuf.append("</And>\n</Restriction>");
		return new XMLElement(xmlBuf.toString(), parent);
	}
	
	/**
	 * Create Tasks specific XML elements 
	 * @param tsk ExchangeTask object
	 * @param parent XMLElement object, parent node
	 * @return XMLElement obects
	 * @throws Exception
	 */
	private static XMLElement createTaskRestriction(ExchangeTask tsk, XMLElement parent) throws Exception {
		StringBuffer xmlBuf = new StringBuffer("<Restriction>\n");
		xmlBuf.append("<And xmlns=\"http://schemas.microsoft.com/exchange/services/2006/types\">\n");
		// only items with attachments
		xmlBuf.append(createEqualToElement("item:HasAttachments","true",null).toString());
		if (tsk.getSubject() != null) {
			XMLElement tmpElm = createEqualToElement("item:Subject", tsk.getSubject(), null);
			xmlBuf.append(tmpElm.toString()+"\n");
		}
		xmlBuf.append("</And>\n</Restriction>");
		return new XMLElement(xmlBuf.toString(), parent);
	}
	
	/**
	 * Escapes the URI and re-attaches each '#'-separated fragment that the escaped form dropped;
	 * returns an empty string on null or on any exception.
	 */
	private static String getEncodedHref(String href) {
		if(href == null) {
			return "";
		}
		try {
			HttpURL url = new HttpURL(href);
			String strUrl = url.getEscapedURI();
			int index = href.indexOf('#');
			// Runs only when the original contains '#' but the escaped URI has lost it.
			if(index >= 0 && strUrl.indexOf('#') == -1){
				String fragment = href.substring(index+1);
				StringTokenizer tkn = new StringTokenizer(fragment, "#");
				while(tkn.hasMoreTokens()){
					strUrl+= "#"+(new HttpURL(tkn.nextToken())).getEscapedURI();
				}
			}
				
			return strUrl;
		} catch(Exception e){
			return "";
		}
	}

		
}
