/*
 * Lists, downloads, deletes and uploads the attachments of an item on an Exchange server over
 * WebDAV. Listing sends X-MS-ENUMATTS to the item's href and turns each response entity into an
 * ExchangeAttachment by reading its property values. When content is asked for, it is then fetched
 * with one GET per attachment href. If a GET answers 501, the list is rebuilt through
 * Exchange2007AttachmentManager and merged with what WebDAV found. Uploads PUT the bytes under the
 * item's href and then PROPPATCH a guessed mime type onto the new resource.
 */
package coldfusion.exchange.webdav;

import coldfusion.exchange.ExchangeAbstractObject;
import coldfusion.exchange.ExchangeAttachment;
import coldfusion.exchange.webservice.Exchange2007AttachmentManager;
import coldfusion.util.MimeTypeUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.ResponseEntity;
import org.apache.webdav.lib.methods.PropPatchMethod;

public class AttachmentManager extends WebDAVFolderManager {
    /**
     * Package-private. The connection goes to WebDAVFolderManager, which supplies getHttpClient,
     * the request helpers and the connection field used below.
     */
    AttachmentManager(WebDAVConnection connection) {
        super(connection);
    }
    
    /**
     * Lists the item's attachments without content. Each attachment keeps the server's href as
     * returned, unlike the overload below, which passes it through Utils.encodeForBracket.
     * deleteAttachmentsFor relies on this overload.
     */
    ArrayList getAttachments(String href) throws Throwable {
        ArrayList attachments = new ArrayList();
        
        // results[0] holds the HTTP status as an Integer, and results[1] holds the executed
        // method, whose parsed responses are read below.
        Object[] results = executWebDAVMethodHelper(EnumAttsMethod.class, getHttpClient(), href, null, true);
        
        int code = ((Integer)results[0]).intValue();
            
        // Statuses 200 through 300 inclusive count as success. Any other status, for example 404,
        // aborts the whole listing.
        if(code < 200 || code > 300){
            throw new WebDAVExceptions(2, code, null, "Error enumerating attachments");
        }
        
        EnumAttsMethod method = (EnumAttsMethod)results[1];
        Enumeration enm = method.getResponses();
        // There is one response entity per attachment, so an item with no attachments yields an
        // empty list, not null.
        while (enm.hasMoreElements()) {
            ResponseEntity entity = (ResponseEntity) enm.nextElement();

            ExchangeAttachment atch = createAttachmentObj(entity);
            atch.setHref(entity.getHref());
            attachments.add(atch);
        }
        
        return attachments;
    }
    
    /**
	 * Get the list of attachment for the specified task / contact / calendar
	 * event
	 * 
	 * @param exchObj
	 *            the containing object
	 * @param getContent
	 *            whether to retrieve content
	 * @param folderPath
	 *            folder of the containing object
	 * @return list of attachments
	 * @throws Throwable
	 *             When any error from the exchange server/WebDAV
	 */
    ArrayList getAttachments(ExchangeAbstractObject exchObj, boolean getContent, String folderPath) throws Throwable {
    	String href = exchObj.getHref();
         ArrayList attachments = new ArrayList();
        
        Object[] results = executWebDAVMethodHelper(EnumAttsMethod.class, getHttpClient(), href, null, true);
        
        int code = ((Integer)results[0]).intValue();
            
        if(code < 200 || code > 300){
            throw new WebDAVExceptions(2, code, null, "Error enumerating attachments");
        }
        
        EnumAttsMethod method = (EnumAttsMethod)results[1];
        Enumeration enm = method.getResponses();
        // Holds the first failed content fetch. Once it is set, later attachments are listed
        // without content, and after the loop the method switches to the web-service path.
        WebDAVExceptions webDAVException = null;
        while (enm.hasMoreElements()) {
            ResponseEntity entity = (ResponseEntity) enm.nextElement();
            ExchangeAttachment atch = createAttachmentObj(entity);
            // The encoded href is both stored on the attachment and used for its GET, so callers
            // see the same href that was requested.
            String attachmentHRef = Utils.encodeForBracket(entity.getHref());
            atch.setHref(attachmentHRef);

            if(getContent && webDAVException == null){// stop fetching content once a fetch has failed
		// One GET per attachment. The body is passed on as the GetMethod's response stream.
		results = executeHttpMethod(GetMethod.class, getHttpClient(), attachmentHRef, true);
                
		code = ((Integer)results[0]).intValue();
                GetMethod getMethod = (GetMethod)results[1];
                    
		if(code < 200 || code > 300){
                    // Any failing status other than 501 is thrown at once. A 501 is only recorded,
                    // and the loop goes on adding the remaining attachments.
                    webDAVException = new WebDAVExceptions(2, code, null, "Error getting attachments - "+entity.getHref());
                    //on 501 (not implemented) fall back to the web-service lookup below
                    if(code!=501){
                    	throw webDAVException;    	
                    }                        
				}
		atch.setFileContent(getMethod.getResponseBodyAsStream());
            }
            
            attachments.add(atch);
        }
        
        //Now find this information from Web-Service.             
        if(webDAVException != null ){
        	ArrayList atchmts2007 = null;
        	try{
				atchmts2007 = getAttachmentsForExchange2007(exchObj,folderPath);
			}
			catch(Throwable t){
				throw webDAVException;
			}
			Iterator it = attachments.iterator();
			while(it.hasNext()){
				ExchangeAttachment atch =(ExchangeAttachment) it.next();
				if(atch.isMessage()){ //message attachments are added to the result as found via WebDAV
					atchmts2007.add(atch);	
				}
				
				if(atch.getCID() != null){//copy the content id onto the matching web-service attachment
					// Worked case: a WebDAV attachment "logo.png" with a content id, and exactly
					// one web-service entry named "logo.png", copies the id across. Two entries
					// with that name get nothing.
					ArrayList lst = findAttachmentInArray(atchmts2007,atch);
					//only a unique match is used
					if(lst.size() == 1){
						ExchangeAttachment wsAtch =(ExchangeAttachment)lst.get(0);
						wsAtch.setCID(atch.getCID());
					}
				}
			}
			return atchmts2007;
        }
        
        // Without a 501, the WebDAV list is returned as built, with content when it was requested.
        return attachments;
    }
    
    //matches attachments by file name
    private ArrayList findAttachmentInArray(ArrayList wsAtchmts, ExchangeAttachment atch){
    	// Compares with String.equals, so matching is exact and case-sensitive. Every match is
    	// returned, so the caller can tell a unique hit from an ambiguous one.
    	ArrayList resultArray = new ArrayList();
    	Iterator it = wsAtchmts.iterator();
    	while(it.hasNext()){
    		ExchangeAttachment wsAtchmt = (ExchangeAttachment)it.next();
    		if(wsAtchmt.getFileName().equals(atch.getFileName())){
    			resultArray.add(wsAtchmt);
    		}
    	}
    	return resultArray;
    }

    private ArrayList getAttachmentsForExchange2007(ExchangeAbstractObject exchObj, String folderPath) throws Throwable{
		// A new web-service manager is built on the same connection for each call and given the
		// item and its folder path.
		Exchange2007AttachmentManager atchMgr = new Exchange2007AttachmentManager(connection);
		return atchMgr.getAttachments(exchObj, folderPath);
		
	}
    

    
    void deleteAttachment(String href) throws Throwable {
        deleteAtHref(href);
    }
    
    /**
     * Lists through the content-free overload, then deletes each attachment by its href. A failed
     * delete is swallowed so the rest are still tried, and the method returns normally even if
     * some attachments remain.
     */
    void deleteAttachmentsFor(String href) throws Throwable {
        ArrayList atchs = getAttachments(href);
        
        if(atchs == null || atchs.size() == 0) return;

        for(int i=0; i<atchs.size(); i++) {
            ExchangeAttachment atch = (ExchangeAttachment) atchs.get(i);
            try {
                deleteAtHref(atch.getHref());
            } catch(Throwable t) { }
        }
    }
    
    /**
     * Creates one attachment under the item's href with a PUT, then sets its mime type with a
     * PROPPATCH. The PROPPATCH targets the resource the PUT created, so the two must run in this
     * order.
     */
    void crateAttachment(String href, String fileName, byte[] content) throws Throwable {
        String uri = null;
        if(fileName != null){
            // Example: href "h" with fileName "a.txt" gives "h/a.txt". With no name, the segment
            // is "attach" followed by the current time in milliseconds.
            uri = href + "/" + fileName;
        }else{
            uri = href + "/" + "attach" + Calendar.getInstance().getTimeInMillis();
        }
        
        // The URI is encoded once here, so the PUT and the PROPPATCH address the same encoded URI.
        uri = Utils.getEncodedHref(uri);
        
        PutMethod putMethod = new PutMethod(uri);
        // The whole array is sent as the request body. A null content array fails here with a
        // NullPointerException before any request is made.
        putMethod.setRequestBody(new ByteArrayInputStream(content));
        
        HttpClient client = getHttpClient();
        
        int code = client.executeMethod(putMethod);
        if(code < 200 || code > 300){
            throw new WebDAVExceptions(2, code, null, "Error adding attachment");
        }
        
        String mimeType = MimeTypeUtils.guessMimeType(fileName);
        // If no type can be guessed, the method ends after a successful PUT and sets no mime-type
        // property.
        if(mimeType == null){
            return;
        }
        
        String strXMLNSInfo = "xmlns:g=\"DAV:\" " + "xmlns:d=\"http://schemas.microsoft.com/mapi/proptag/\" " 
                                + "xmlns:x=\"xml:\" " + "xmlns:mail=\"urn:schemas:httpmail:\" ";
        // The PROPPATCH body sets the property named x370e001f, the same name createAttachmentObj
        // reads back as the mime type.
        String strAtchTypeRequest = "<?xml version=\"1.0\"?>"
                        + "<g:propertyupdate " + strXMLNSInfo + ">"
                        + "<g:set><g:prop>"
                            + "<d:x370e001f>"+mimeType+"</d:x370e001f>"
                        + "</g:prop></g:set>"
                        + "</g:propertyupdate>";
        
        code = executeWebDAVMethod(PropPatchMethod.class, getHttpClient(), uri, strAtchTypeRequest, true);
        if(code < 200 || code > 300){
            throw new WebDAVExceptions(2, code, null, "Error setting mime-type of the attachment");
        }
    } 
    
    /**
     * fileNames[i] pairs with contents[i]. Lengths are checked before any upload, but contents are
     * type-checked one at a time, so a non-byte[] entry fails after the earlier attachments were
     * already created.
     */
    void createAttachments(String href, String[] fileNames, Object[] contents) throws Throwable {
        if(fileNames.length != contents.length){
            throw new WebDAVExceptions(9, 
                    "Error adding attachments. Number of filenames do not match number of attachments");
        }
        
        for(int i=0; i<fileNames.length; i++){
            if(!(contents[i] instanceof byte[])) {
                throw new WebDAVExceptions(10, 
                        "Invalid argument value to createAttachments. Contnet of the file should be byte[]");
            }
            crateAttachment(href, fileNames[i], (byte[]) contents[i]);
        }
    }
    
    /**
     * Builds an attachment from one enumeration response by matching each property's local name
     * case-insensitively. Unknown names are ignored, and null or empty values are skipped, so that
     * field is not set here.
     */
    private ExchangeAttachment createAttachmentObj(ResponseEntity entity){

        ExchangeAttachment atch = new ExchangeAttachment();
        
        Enumeration properties = entity.getProperties();
                while (properties.hasMoreElements()) {
                    BaseProperty prop = (BaseProperty) properties.nextElement();
                    String propName = prop.getLocalName();
                    String propValue = prop.getPropertyAsString();
                    
                    if(propValue == null || propValue.length() == 0) continue;

                    if (propName.equalsIgnoreCase("x3703001f")) {// file extension
                        atch.setFileExt(propValue);
                    } else if (propName.equalsIgnoreCase("x3704001f")) {// Short file name 8.3 
                        atch.setShortFileName(propValue);
                    } else if (propName.equalsIgnoreCase("x37050003")) {// Is the attachment a message?
                        // Only the value 5 marks a message attachment; any other number clears the
                        // flag. Non-numeric text here, or in the size and number properties,
                        // throws NumberFormatException out of the listing.
                        int n = Integer.parseInt(propValue);
                        if(n == 5){
                            atch.setMessage(true);
                        }else{
                            atch.setMessage(false);
                        }
                    } else if (propName.equalsIgnoreCase("x370e001f")) { //mime type
                        atch.setMimeType(propValue);
                    } else if (propName.equalsIgnoreCase("x0e200003")) {	//size
                        atch.setFileSize(Integer.parseInt(propValue));
                    } else if (propName.equalsIgnoreCase("x0e210003")) {
                        atch.setAttachmentNum(Integer.parseInt(propValue));
                    } else if (propName.equalsIgnoreCase("attachmentfilename")) {
                        atch.setFileName(propValue);
                    } else if(propName.equalsIgnoreCase("x3712001f")) { 
                    	//content id
	              atch.setCID(propValue);
		 }  
                    
                }
        
        return atch;
    }
}
