package coldfusion.exchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * This class provides the ability to interact with a Microsoft Exchange
 * message attachment.
 * 
 * @see ExchangeConnection
 * @see ExchangeLoginInfo
 * @see ExchangeConnectionFactory
 * @see ExchangeAppointment
 * @see AppointmentFilterInfo
 * @see ExchangeContact
 * @see ContactFilterInfo
 * @see ExchangeMessage
 * @see MessageFilterInfo
 * @see ExchangeTask
 * @see TaskFilterInfo
 */
public class ExchangeAttachment implements Serializable {
	// Represents a file
	private String fileName = null;
	private String mimeType = null;
	private byte[] fileContent = null;
	private Integer fileSize = null;
	private Boolean isMessage = Boolean.FALSE;
	private String fileExt = null;
	private String shortFileName = null;
	private Integer attachmentNum = null;
	private String href = null;

	/**
	 * This holds the Content-ID that an HTML body can reference as "CID:<value>" to show this
	 * attachment inline.
	 */
	private String cid = null;
	
	
	/**
	 * Returns the Content Identifier to be used with this
	 * attachment. This may be used when creating new messages
	 * and the message links directly to the attachment.
	 * For example, to include an JPEG picture within the
	 * HTML message body you could use the following when creating the
	 * message:
	 * <pre>
	 * ExchangeAttachment ea = new ExchangeAttachment();
	 * ea.setCID("someUniqueIdentifier");
	 * ...
	 * ...
	 * ExchangeMessage msg = new ExchangeMessage();
	 * msg.setHtmlMessage("&lt;IMG src=\"CID:someUniqueIdentifier\"&gt;");
	 * </pre>
	 * 
	 * @return Returns the Content Identifier.
	 * @see ExchangeMessage
	 */	
	public String getCID() {
		return cid;
	}
	
	
	/**
	 * Sets the Content Identifier to be used with this
	 * attachment. This may be used when creating new messages
	 * and the message links directly to the attachment.
	 * For example, to include an JPEG picture within the
	 * HTML message body you could use the following when creating the
	 * message:
	 * <pre>
	 * ExchangeAttachment ea = new ExchangeAttachment();
	 * ea.setCID("someUniqueIdentifier");
	 * ...
	 * ...
	 * ExchangeMessage msg = new ExchangeMessage();
	 * msg.setHtmlMessage("&lt;IMG src=\"CID:someUniqueIdentifier\"&gt;");
	 * </pre>
	 * 
	 * @param cid The CID
	 * @see ExchangeMessage
	 */
	public void setCID(String cid){
		this.cid = cid;
	}
	
	/**
	 * Returns the attachment number.
	 * @return Returns the attachment number.
	 */
	public Integer getAttachmentNum() {
		return attachmentNum;
	}

	/**
	 * Returns the attachment content as an array of bytes.
	 * @return attachment content as an array of bytes.
	 */
	public byte[] getFileContent() {
		return fileContent;
	}

	/**
	 * Returns the attachment extension, when applicable.
	 * @return Returns the attachment extension, when applicable.
	 */
	public String getFileExt() {
		return fileExt;
	}
	/**
	 * Returns the text name of the attachment.
	 * @return Returns the text name of the attachment.
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * Returns the file size (if known) of the attachment
	 * @return Returns the file size (if known) of the attachment
	 */
	public Integer getFileSize() {
		return fileSize;
	}
	/**
	 * Returns <i>true</i> if the attachment is another message.
	 * @return Returns <i>true</i> if the attachment is another message.
	 */
	public Boolean isMessage() {
		return isMessage;
	}
	/**
	 * Returns the mime type of the attachment (if known)
	 * @return Returns the mime type of the attachment (if known)
	 */
	public String getMimeType() {
		return mimeType;
	}
	/**
	 * Returns the truncated attachment name
	 * @return Returns the truncated attachemnt name
	 */
	public String getShortFileName() {
		return shortFileName;
	}
	/**
	 * Sets the attachment number
	 * @param attachmentNum  The attachment number to set.
	 */
	public void setAttachmentNum(int attachmentNum) {
		// The number is boxed so that the getter can return null until a number has been assigned.
		this.attachmentNum = new Integer(attachmentNum);
	}
	/**
	 * Sets the attachment content bytes by reading the given stream.
	 * @param is  The stream with the attachment content; null clears the content.
	 * @throws IOException if the attachment fails to be set
	 */
	public void setFileContent(InputStream is) throws IOException {
		// A null stream clears any previously held content instead of leaving the old bytes in
		// place.
		if (is == null) {
			this.fileContent = null;
			return;
		}
		// The whole stream is buffered in memory, so the attachment size is bounded by the
		// available heap rather than by any limit checked here.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];

		// Copies in 1024-byte chunks. For example, a 2500-byte stream is read as 1024 + 1024 + 452
		// bytes. The loop ends when a read returns zero or less.
		int bytesRead = 0;
		while ((bytesRead = is.read(buf)) > 0) {
			byteOut.write(buf, 0, bytesRead);
		}

		// The array is taken before closing the buffer. The input stream itself is not closed
		// here, so the caller still owns and must close it.
		this.fileContent = byteOut.toByteArray();

		byteOut.close();
	}
	/**
	 * Sets the attachment extension
	 * @param fileExt  The attachment extension to set.
	 */
	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}
	/**
	 * Sets the attachment name
	 * @param fileName The attachment name to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * Sets the size, in bytes, of the attachment
	 * @param fileSize The size of the attachment
	 */
	public void setFileSize(int fileSize) {
		// The size is boxed so that a null from the getter means the size is unknown. An explicit
		// zero is kept as a real size.
		this.fileSize = new Integer(fileSize);
	}
	/**
	 * Specifies if the attachment is another message or another file.
	 * @param isMessage Pass <i>true</i> if attachment is a message
	 */
	public void setMessage(boolean isMessage) {
		// The shared Boolean constants are used, so this field is never null once set. It also
		// starts as FALSE rather than null.
		this.isMessage = isMessage ? Boolean.TRUE : Boolean.FALSE;
	}
	/**
	 * Sets the mime type of the attachment
	 * @param mimeType The mime type of the attachment
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	/**
	 * Sets the short form of the attachment name 
	 * @param shortFileName The short form of the attachment name 
	 */
	public void setShortFileName(String shortFileName) {
		this.shortFileName = shortFileName;
	}

	/**
	 * Returns the URL for this attachment, which is on the Exchange Server.
	 * @return Returns the URL for this attachment, which is on the Exchange Server.
	 */
	public String getHref() {
		return href;
	}
	/**
	 * Sets the URL to this attachment, which is on the Exchange server.
	 * @param href The URL
	 */
	public void setHref(String href) {
		this.href = href;
	}
	
	
}
