/*
 * Fetches the file attachments of an appointment, message, contact or task from Exchange Web
 * Services through a chain of SOAP calls. getAttachments picks the item element name and folder
 * from the object's type. findItemIdHelper resolves the folder and pins down one item's Id and
 * ChangeKey. getAttachmentIDs reads that item's FileAttachment ids, and getAttachmentContent
 * fetches and decodes each one. Every reply passes the inherited validateResponse before any node
 * is read, so a fault or error code ends the whole lookup with an exception.
 */
package coldfusion.exchange.webservice;

import coldfusion.exchange.ExchangeAbstractObject;
import coldfusion.exchange.ExchangeAppointment;
import coldfusion.exchange.ExchangeAttachment;
import coldfusion.exchange.ExchangeContact;
import coldfusion.exchange.ExchangeMessage;
import coldfusion.exchange.ExchangeTask;
import coldfusion.exchange.webdav.Utils;
import coldfusion.exchange.webdav.WebDAVConnection;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.apache.axis.encoding.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Exchange2007AttachmentManager extends Exchange2007Manager {

	public Exchange2007AttachmentManager(WebDAVConnection con) {
		super(con);
	}

	/**
	 * Returns null for an unsupported type, for an item that cannot be pinned down, or for an item
	 * with no FileAttachment elements. Otherwise it returns a list, which may be empty. Each
	 * attachment id costs one GetAttachment round trip: an item with three files takes five
	 * requests after the folder lookups.
	 */
	public ArrayList getAttachments(ExchangeAbstractObject exchangeObj, String folderPath) throws Exception {
		
		String[] ids = null;
		String keyName = null;
		String folderName = null;
		
		// keyName is both the element searched for in the FindItem reply and a step in the GetItem
		// attachment path, so it must match the Exchange element name exactly.
		if(exchangeObj instanceof ExchangeAppointment) {
			keyName = "CalendarItem";
			folderName = "calendar";
		}
		else if(exchangeObj instanceof ExchangeMessage) {
			keyName = "Message";
			// Only messages use folderPath, with a null value meaning the inbox; the other types
			// always use their fixed folder.
			if (folderPath == null)
			folderName = "inbox";
			else
			folderName = folderPath;
		}
		else if(exchangeObj instanceof ExchangeContact) {
			keyName = "Contact";
			folderName = "contacts";
		}
		else if(exchangeObj instanceof ExchangeTask) {
			keyName = "Task";
			folderName = "tasks";
		}
		else {
			return null;
		}

		ids = findItemIdHelper(exchangeObj, folderName, keyName);
		if(ids == null) {
			return null;
		}
		
		String itemId = ids[0];
		String changeKey = ids[1];
		
		ArrayList attachIds = getAttachmentIDs(itemId, changeKey, keyName);
		if(attachIds != null) {
			ArrayList attachments = new ArrayList();
			for(int i = 0; i < attachIds.size(); i++) {
				ExchangeAttachment atch = getAttachmentContent(attachIds.get(i).toString());
				// An attachment whose reply holds no FileAttachment is dropped rather than added
				// as null.
				if(atch != null) {
					attachments.add(atch);
				}
			}
			return attachments;
		}
		
		return null;
	}
	
	/**
	 * Throws FOLDER_NOT_FOUND when any segment of folderPath is missing. Otherwise it returns {Id,
	 * ChangeKey} of the single chosen item, or null when none can be chosen.
	 */
	private String[] findItemIdHelper(ExchangeAbstractObject exchObj, String folderPath, String itemKeyName) throws Exception {
	
		String parentFoldeId = null;
		String parentFolderChangeKey = null;
		
		String ids[] = getSubFolderId(folderPath);
		if(ids == null) {
			throw new Exchange2007Exception(Exchange2007Exception.FOLDER_NOT_FOUND, "Folder " + folderPath + " not found");
		}
		
		parentFoldeId = ids[0];
		parentFolderChangeKey = ids[1];
		
		String msg =  Exchange2007WebServiceHelper.createFindItemRequest(exchObj, folderPath, parentFoldeId, parentFolderChangeKey, null);
		String response = postExchangeRequest(msg);

		Document doc = parseResponseXML(response);
		validateResponse(doc);
		
		String messagePath = "soap:Envelope/soap:Body/m:FindItemResponse/m:ResponseMessages/m:FindItemResponseMessage/m:RootFolder/t:Items";
		
		Object resultObjs = searchNode(doc, messagePath);
		// A missing Items element gives null, and so do several Items elements, which searchNode
		// returns as a Node[].
		if(resultObjs instanceof Node == false) {
			return null;
		}

		Node itemsNode = (Node) resultObjs;
		Object resultObj = searchNode(itemsNode, "t:" + itemKeyName);

		if(resultObj == null) {
			return null;
		}
		
		Node ctNode = null;
		// A lone item is accepted without checking its received time or its attachment flag.
		if(resultObj instanceof Node) {
			ctNode = (Node) resultObj;
		}
		else if(resultObj instanceof Node[]) {
			Node resultNodes[] = (Node[]) resultObj;
			ArrayList matches = new ArrayList();
	
			// Among several items, a match needs DateTimeReceived text equal to the object's time
			// converted to the same format, and HasAttachments equal to "true" in any case.
			String itemTimeReceived = Utils.localToLongExchangeDate(exchObj.getTimeReceived(), true);
		
			for(int i = 0; i < resultNodes.length; i++) {
				String timeReceived = getNodeValue(resultNodes[i], "t:DateTimeReceived");
				if (timeReceived == null)
					continue;
				if(itemTimeReceived.equals(timeReceived)) {
					String hasAttachment = getNodeValue(resultNodes[i], "t:HasAttachments");
					if(hasAttachment != null && hasAttachment.equalsIgnoreCase("true")) {
						matches.add(resultNodes[i]);
					}
				}
			}
			
			// Both zero and multiple matches give null, so attachments are never read from a
			// guessed item.
			if(matches.size() == 0) {
				return null;
			}
			else if(matches.size() > 1) {
				return null;
			}
			ctNode = (Node) matches.get(0);
		}
		
		Object itemObj = searchNode(ctNode, "t:ItemId");
		if(itemObj != null) {
			
			Node itemNode = (Node) itemObj;
			NamedNodeMap attribMap = itemNode.getAttributes();
			String wsItemId = attribMap.getNamedItem("Id").getNodeValue();
			String changeKey = attribMap.getNamedItem("ChangeKey").getNodeValue();
			
			return new String[] {wsItemId, changeKey};
		}
		return null;
	}

	/**
	 * Sends a GetItem for the item and collects the Id attribute of each FileAttachment's
	 * AttachmentId.
	 */
	private ArrayList getAttachmentIDs(String exchangeItemId, String changeKey, String keyName) throws Exception {
		
		String msg = Exchange2007WebServiceHelper.createGetItemRequest(exchangeItemId, changeKey, null);
		String response = postExchangeRequest(msg);

		Document doc = parseResponseXML(response);
		validateResponse(doc);
		
		String attachmentPath = "soap:Envelope/soap:Body/m:GetItemResponse/m:ResponseMessages/" +
		"m:GetItemResponseMessage/m:Items/t:" + keyName + "/t:Attachments/t:FileAttachment";
		
		Object msgObjs = searchNode(doc, attachmentPath);
		if(msgObjs == null) {
			return null;
		}

		Node msgNodes[] = null;
		
		// Wraps a single node in a one-element array so that one loop handles both result shapes.
		if(msgObjs instanceof Node) {
			msgNodes = new Node[1];
			msgNodes[0] = (Node) msgObjs;
		}
		else if(msgObjs instanceof Node[]) {
			msgNodes = (Node[]) msgObjs;
		}
		
		if(msgNodes != null) {
			ArrayList ids = new ArrayList();
			
			for(int i = 0; i < msgNodes.length; i++) {
		
				Object attachObj = searchNode(msgNodes[i], "t:AttachmentId");
				// A FileAttachment without an AttachmentId child is skipped, so the list can be
				// shorter than the attachment count.
				if(attachObj != null) {
					Node attachNode = (Node) attachObj;
					NamedNodeMap attribMap = attachNode.getAttributes();
					ids.add(attribMap.getNamedItem("Id").getNodeValue());
				}
			}
			return ids;
		}
		return null;
	}
	
	/**
	 * Builds an ExchangeAttachment from the first FileAttachment in the GetAttachment reply, or
	 * returns null when there is none.
	 */
	private ExchangeAttachment getAttachmentContent(String atchId) throws Exception {

		String msg = Exchange2007WebServiceHelper.createGetAttachmentRequest(atchId, null);

		String response = postExchangeRequest(msg);

		Document doc = parseResponseXML(response);
		validateResponse(doc);
		
		String attachmentPath = "soap:Envelope/soap:Body/m:GetAttachmentResponse/m:ResponseMessages/" 
		+ "m:GetAttachmentResponseMessage/m:Attachments/t:FileAttachment";
		
		Object msgObjs = searchNode(doc, attachmentPath);
		if(msgObjs == null) {
			return null;
		}
		
		Node atchNode = null;
		if(msgObjs instanceof Node) {
			atchNode = (Node) msgObjs;
		}
		else if(msgObjs instanceof Node[]) {
			atchNode = ((Node[]) msgObjs)[0];
		}
		
		if(atchNode != null) {
			
			ExchangeAttachment attachmentObj = new ExchangeAttachment();
			
			String contentB64 = getNodeValue(atchNode, "t:Content");
			if(contentB64 != null) {
				// The size is the decoded byte count, not the Base64 text length: 8 characters
				// without padding decode to 6 bytes.
				byte contentBytes[] = Base64.decode(contentB64);
				attachmentObj.setFileContent(new ByteArrayInputStream(contentBytes));
				attachmentObj.setFileSize(contentBytes.length);
			}

			String fileName = getNodeValue(atchNode, "t:Name");
			if(fileName != null) {
				attachmentObj.setFileName(fileName);
			}

			String contentType = getNodeValue(atchNode, "t:ContentType");
			if(contentType != null) {
				attachmentObj.setMimeType(contentType);
			}
			
			return attachmentObj;
		}
		return null;
	}
}
