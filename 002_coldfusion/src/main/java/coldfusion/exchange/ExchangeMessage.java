package coldfusion.exchange;

import java.util.Date;

/**
 * This class represents a MS Exchange message. The message may be of several types: mail message, posting, meeting invitation, etc...
 * <p>
 * A sample use is listed below:
 * <pre>
 * ExchangeConnection conn = null;
 * try
 * {
 * 	conn = ExchangeConnectionFactory.createExchangeConnection(lgInfo);
 * 	conn.login();
 * 	ArrayList msgs = conn.getMessages(null);
 * 	
 * 	int sz = msgs.size();
 * 	for (int i = 0; i &lt; sz; i++)
 * 	{
 * 		ExchangeMessage em = (ExchangeMessage) msgs.get(i);
 * 		// Do something with the information
 * 	}
 * 	conn.closeConnection();
 * 	conn = null;
 * }
 * catch (Throwable t)
 * {
 * 	conn.closeConnection();
 * 	conn = null;
 * }
 * </pre>
 * 
 * @see ExchangeConnection
 * @see ExchangeLoginInfo
 * @see ExchangeConnectionFactory
 * @see MessageFilterInfo
 * @see ExchangeAttachment
 */
public class ExchangeMessage extends ExchangeAbstractObject {
	
	// Possible message types
	public static final int UNKNOWN_TYPE =0;
	public static final int MAIL_MESSAGE_TYPE =1;
	public static final int CALENDAR_MESSAGE_TYPE = 2;
	public static final int CALENDAR_REQUEST_MESSAGE_TYPE =3;
	public static final int CALENDAR_RESPONSE_MESSAGE_TYPE = 4;
	public static final int CALENDAR_CANCEL_MESSAGE_TYPE = 5;
	/**
	 * ALL_TYPES is not a type a message carries. It sits just after the real types, in the range 0
	 * to 5.
	 */
	public static final int ALL_TYPES = 6;
	
	// Possible responses for meeting messages	
	public static final String RESPONSE_ACCEPT = "Accept";
	public static final String RESPONSE_DECLINE = "Decline";
	public static final String RESPONSE_TENTATIVE = "Tentative";
	public static final String RESPONSE_CANCEL = "Cancel";
	
	private String importance = null;
	private String sensitivity = null;
	private Boolean hasAttachment = null;
	private String folder = null;
	private String cc = null;
	private String bcc = null;
	private String modeToFolder = null;
	/**
	 * UNKNOWN_TYPE (0) means "not set". setNonNullValues treats it as a null and does not copy it.
	 */
	private int messageType = UNKNOWN_TYPE;
	private String meetingResponseType = null;
	private String meetingUID = null;
	
	private Date lastModified = null;
	
	public Date getLastModified() {
		return lastModified;
	}

	/** @exclude */
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}
			
	/**
	 * Returns the blind carbon copy address list using comma seperated email addresses.
	 * @return The blind carbon copy address list using comma seperated email addresses.
	 */
	public String getBcc() {
		return bcc;
	}
	/**
	 * Returns the carbon copy address list using comma seperated email addresses.
	 * @return The carbon copy address list using comma seperated email addresses.
	 */
	public String getCc() {
		return cc;
	}
	/*
	 * Returns the folder name to use to store the message in
	 * @return The folder name 
	 */
	public String getFolder() {
		return folder;
	}
	/**
	 * Returns true if the message has an attachment.
	 * @return true if the message has an attachment.
	 */
	public Boolean getHasAttachment() {
		return hasAttachment;
	}
	/**
	 * Returns the importance flag on the message.
	 * @return The importance flag on the message.
	 */
	public String getImportance() {
		return importance;
	}
	/**
	 * Returns the sensitivity flag on the message.
	 * @return The sensitivity flag on the message.
	 */
	public String getSensitivity() {
		return sensitivity;
	}

	/**
	 * Sets the blind carbon copy address list using comma seperated email addresses.
	 * @param bcc The blind carbon copy address list using comma seperated email addresses.
	 */
	public void setBcc(String bcc) {
		this.bcc = bcc;
	}
	
	/**
	 * Sets the carbon copy address list using comma seperated email addresses.
	 * @param cc The carbon copy address list using comma seperated email addresses.
	 */
	public void setCc(String cc) {
		this.cc = cc;
	}
	
	/**
	 * Specifies the name of the folder to store this message in. Examples include: Inbox,
	 * Outbox, Drafts, etc but could also be any other name you may have created.
	 * @param folder The name of the folder
	 */
	public void setFolder(String folder) {
		this.folder = folder;
	}
	
	/**
	 * Specifies if this message has an attachment.
	 * @param hasAttachment Set to true if the message has an attachment.
	 */
	public void setHasAttachment(boolean hasAttachment) {
		// The field starts as null, meaning unknown. After any call it holds one of the shared
		// Boolean constants.
		this.hasAttachment = hasAttachment ? Boolean.TRUE : Boolean.FALSE; 
	}
	
	/**
	 * Specifies the importance flag of the message.
	 * @param importance The importance flag of the message.
	 */
	public void setImportance(String importance) {
		this.importance = importance;
	}
	
	/**
	 * Specifies the sensitivity flag of the message.
	 * @param sensitivity The sensitivity flag of the message.
	 */
	public void setSensitivity(String sensitivity) {
		this.sensitivity = sensitivity;
	}
	
	
	/**
	 * Returns the type of message
	 * @return The type of message
	 */
	public int getMessageType()
	{
		return this.messageType;
	}
	
	/**
	 * Sets the type of message. See constants {@link ExchangeMessage#CALENDAR_MESSAGE_TYPE},
	 * {@link ExchangeMessage#MAIL_MESSAGE_TYPE}, {@link ExchangeMessage#CALENDAR_REQUEST_MESSAGE_TYPE},
	 * and. {@link ExchangeMessage#CALENDAR_RESPONSE_MESSAGE_TYPE} for the list of known types
	 * of messages/mails.
	 * @param type The type of message    
	 */
	public void setMessageType(int type)
	{
		this.messageType = type;
	}
	
	
	/**
	 * Returns, if applicable to the message type,  the type of response. 
	 * @return The type of response
	 */
	public String getMeetingResponseType()
	{
		return this.meetingResponseType;
	}
	

	/**
	 * Sets, if applicable, the meeting response type value. See constants
	 * {@link ExchangeMessage#RESPONSE_ACCEPT}, {@link ExchangeMessage#RESPONSE_CANCEL},
	 * {@link ExchangeMessage#RESPONSE_DECLINE}, and {@link ExchangeMessage#RESPONSE_TENTATIVE} for
	 * the most common values used.    
	 * @param resp The meeting response type value
	 */
	public void setMeetingResponseType(String resp)
	{
		this.meetingResponseType = resp;
	}
	

	/**
	 * Returns the meeting UID (if applicable) of this message
	 * @return The meeting UID (if applicable) of this message
	 */
	public String getMeetingUID()
	{
		return this.meetingUID;
	}
	
	/**
	 * Sets the meeting UID (if applicable) of this message
	 * @param uid The meeting UID
	 */
	public void setMeetingUID(String uid)
	{
		this.meetingUID = uid;
	}
	
	
	/**
	 * Copys over the information from the object passed in that is non-null. 
	 * @param msg The ExchangeMessage object to set values from.
	 */
	public void setNonNullValues(ExchangeMessage msg)
	{
		// The base class fields are merged first. The message-specific fields below are then added
		// on top.
		super.setNonNullValues(msg);
		
		String tmpStr = null;
		// Only non-null source values are copied. Nulls in msg never clear a field on this object.
		Boolean tmpBool = null;
		if(( tmpStr = msg.getBcc())!= null)
			this.setBcc(tmpStr);
		if(( tmpStr = msg.getCc())!= null)
			this.setCc(tmpStr);
		if(( tmpStr = msg.getFolder())!= null)
			this.setFolder(tmpStr);
		if(( tmpStr = msg.getImportance())!= null)
			this.setImportance(tmpStr);
		if(( tmpStr = msg.getSensitivity())!= null)
			this.setSensitivity(tmpStr);
		if(( tmpBool = msg.getHasAttachment())!= null)
			this.setHasAttachment(tmpBool.booleanValue());
		// isRead and setRead are inherited and not defined in this class. A null read state is
		// skipped here.
		if(( tmpBool = msg.isRead())!= null)
			this.setRead(tmpBool.booleanValue());
		// The message type is an int, so UNKNOWN_TYPE stands in for null. A source with type 0
		// never overwrites a known type.
		if(( msg.getMessageType())!= UNKNOWN_TYPE)
			this.setMessageType(msg.getMessageType());
		if((tmpStr = msg.getMeetingResponseType()) != null)
			this.setMeetingResponseType(tmpStr);
		if((tmpStr = msg.getMeetingUID()) != null)
			this.setMeetingUID(tmpStr);		
	}
	

	
}
