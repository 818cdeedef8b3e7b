package coldfusion.exchange;

import java.io.Serializable;
import java.util.Date;

/**
 * Base for Exchange items. Fields have no initializers, so each starts null, meaning not set.
 * setRead and setPriority take primitives, so they cannot reset their field to null.
 */
public abstract class ExchangeAbstractObject 
implements Serializable {
	
	
	public static final int  DEFAULT_MAXROWS = 100;
	
	
	private java.lang.String id;
	private java.lang.String href;
	private java.lang.String fromId;
	private java.lang.String toId;
	private java.lang.String subject;
	private java.lang.String message;
	private java.lang.String htmlMessage;
	
	private java.util.Date timeReceived;
	private java.util.Date timeSent;
	private java.lang.Boolean isRead;
	private java.lang.Integer priority;
	
	/**
	 * @return Returns the fromId.
	 */
	public java.lang.String getFromId() {
		return fromId;
	}
	/**
	 * @param fromId The fromId to set.
	 */
	public void setFromId(java.lang.String fromId) {
		this.fromId = fromId;
	}
	/**
	 * @return Returns the href.
	 */
	public java.lang.String getHref() {
		return href;
	}
	/**
	 * @param href The href to set.
	 */
	public void setHref(java.lang.String href) {
		this.href = href;
	}
	/**
	 * @return Returns the id.
	 */
	public java.lang.String getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(java.lang.String id) {
		this.id = id;
	}
	/**
	 * @return Returns the message.
	 */
	public java.lang.String getMessage() {
		return message;
	}
	/**
	 * @param message The message to set.
	 */
	public void setMessage(java.lang.String message) {
		this.message = message;
	}
	/**
	 * @return Returns the subject.
	 */
	public java.lang.String getSubject() {
		return subject;
	}
	/**
	 * @param subject The subject to set.
	 */
	public void setSubject(java.lang.String subject) {
		this.subject = subject;
	}
	/**
	 * @return Returns the toId.
	 */
	public java.lang.String getToId() {
		return toId;
	}
	/**
	 * @param toId The toId to set.
	 */
	public void setToId(java.lang.String toId) {
		this.toId = toId;
	}
	/**
	 * @return Returns the timeReceived.
	 */
	public java.util.Date getTimeReceived() {
		return timeReceived;
	}
	/**
	 * @param timeReceived The timeReceived to set.
	 */
	public void setTimeReceived(java.util.Date timeReceived) {
		this.timeReceived = timeReceived;
	}
	/**
	 * @return Returns the timeSent.
	 */
	public java.util.Date getTimeSent() {
		return timeSent;
	}
	/**
	 * @param timeSent The timeSent to set.
	 */
	public void setTimeSent(java.util.Date timeSent) {
		this.timeSent = timeSent;
	}
	/**
	 * @return Returns the isRead.
	 */
	public java.lang.Boolean isRead() {
		return isRead;
	}
	/**
	 * @param isRead The isRead to set.
	 */
	public void setRead(boolean isRead) {
		this.isRead = (isRead == true ? Boolean.TRUE : Boolean.FALSE);
	}
	/**
	 * @return Returns the priority.
	 */
	public java.lang.Integer getPriority() {
		return priority;
	}
	/**
	 * @param priority The priority to set.
	 */
	public void setPriority(int priority) {
		this.priority = new java.lang.Integer(priority);
	}
	
	/**
	 * Copies the non-null values of the input into this instance.
	 * Attributes that are null in the input are left unchanged.
	 * 
	 * @param exabs
	 */
	public void setNonNullValues(ExchangeAbstractObject exabs){
	
		// exabs must be non-null. Each field is copied only when exabs holds a non-null value for
		// it.
		String tmpStr = null;
		Date tmpDate = null;
		Integer tmpInt = null;
		
		if ((tmpStr = exabs.getFromId())!=null)
			this.setFromId(tmpStr);
		if ((tmpStr = exabs.getHref())!=null)
			this.setHref(tmpStr);
		if ((tmpStr = exabs.getId())!=null)
			this.setId(tmpStr);			
		// The field is read directly to test for null before the call on the next line unboxes it,
		// which would throw on null.
		if (exabs.isRead != null)
			this.setRead(exabs.isRead());
		// When exabs has no message, this message is replaced by this instance's own htmlMessage,
		// if it has one. The fallback runs before the htmlMessage copy below, so it uses the
		// htmlMessage held before this call, not the one from exabs.
		if ((tmpStr = exabs.getMessage())!=null)
			this.setMessage(tmpStr);	
		else if ((tmpStr = this.getHtmlMessage())!=null)
			/* if Message is null, set message to the current htmlMessage */
			this.setMessage(tmpStr);	
		if ((tmpStr = exabs.getHtmlMessage())!=null)
			this.setHtmlMessage(tmpStr);			
		if ((tmpStr = exabs.getSubject())!=null)
			this.setSubject(tmpStr);		
		if ((tmpStr = exabs.getToId())!=null)
			this.setToId(tmpStr);
				
		// The null check guards the unboxing into setPriority(int).
		if ((tmpInt = exabs.getPriority())!=null)
			this.setPriority(tmpInt);
		if ((tmpDate = exabs.getTimeReceived())!=null)
			this.setTimeReceived(tmpDate);		
		if ((tmpDate = exabs.getTimeSent())!=null)
			this.setTimeSent(tmpDate);
		
	}

	public java.lang.String getHtmlMessage() {
		return htmlMessage;
	}


	public void setHtmlMessage(java.lang.String htmlMessage) {
		this.htmlMessage = htmlMessage;
	}
	
}
