package coldfusion.exchange;

/**
 * Search criteria for messages. The from/to date pairs bound the received, sent and last-modified
 * times, and null leaves that bound open.
 */
public class MessageFilterInfo extends ExchangeMessage
{
	/**
	 * Starts at 100 rows. setMaxRows accepts null or any value without a check.
	 */
	private java.lang.Integer maxRows 				= new Integer(100);
	private java.util.Date fromTimeReceived			= null;
	private java.util.Date toTimeReceived			= null;
	private java.util.Date fromTimeSent				= null;
	private java.util.Date toTimeSent				= null;
	private java.util.Date  fromLastModifiedDate 	= null;
	private java.util.Date  toLastModifiedDate 		= null;

	/**
	 * Returns the toLastModifiedDate.
	 * @return java.util.Date
	 */
	public java.util.Date getToLastModifiedDate()
	{
		return toLastModifiedDate;
	}

	/**
	 * Sets the toLastModifiedDate.
	 * @param toLastModifiedDate The toLastModifiedDate to set
	 */
	public void setToLastModifiedDate(java.util.Date toLastModifiedDate)
	{
		this.toLastModifiedDate = toLastModifiedDate;
	}

	/**
	 * Returns the fromLastModifiedDate.
	 * @return java.util.Date
	 */
	public java.util.Date getFromLastModifiedDate()
	{
		return fromLastModifiedDate;
	}

	/**
	 * Sets the fromLastModifiedDate.
	 * @param fromLastModifiedDate The fromLastModifiedDate to set
	 */
	public void setFromLastModifiedDate(java.util.Date fromLastModifiedDate)
	{
		this.fromLastModifiedDate = fromLastModifiedDate;
	}

	/**
	 * Returns the fromTimeReceived.
	 * @return java.util.Date
	 */
	public java.util.Date getFromTimeReceived()
	{
		return fromTimeReceived;
	}

	/**
	 * Returns the fromTimeSent.
	 * @return java.util.Date
	 */
	public java.util.Date getFromTimeSent()
	{
		return fromTimeSent;
	}

	/**
	 * Returns the maxRows.
	 * @return Integer
	 */
	public Integer getMaxRows()
	{
		return maxRows;
	}

	/**
	 * Returns the toTimeReceived.
	 * @return java.util.Date
	 */
	public java.util.Date getToTimeReceived()
	{
		return toTimeReceived;
	}

	/**
	 * Returns the toTimeSent.
	 * @return java.util.Date
	 */
	public java.util.Date getToTimeSent()
	{
		return toTimeSent;
	}

	/**
	 * Sets the fromTimeReceived.
	 * @param fromTimeReceived The fromTimeReceived to set
	 */
	public void setFromTimeReceived(java.util.Date fromTimeReceived)
	{
		this.fromTimeReceived = fromTimeReceived;
	}

	/**
	 * Sets the fromTimeSent.
	 * @param fromTimeSent The fromTimeSent to set
	 */
	public void setFromTimeSent(java.util.Date fromTimeSent)
	{
		this.fromTimeSent = fromTimeSent;
	}

	/**
	 * Sets the maxRows.
	 * @param maxRows The maxRows to set
	 */
	public void setMaxRows(Integer maxRows)
	{
		this.maxRows = maxRows;
	}

	/**
	 * Sets the toTimeReceived.
	 * @param toTimeReceived The toTimeReceived to set
	 */
	public void setToTimeReceived(java.util.Date toTimeReceived)
	{
		this.toTimeReceived = toTimeReceived;
	}

	/**
	 * Sets the toTimeSent.
	 * @param toTimeSent The toTimeSent to set
	 */
	public void setToTimeSent(java.util.Date toTimeSent)
	{
		this.toTimeSent = toTimeSent;
	}

}
