package coldfusion.exchange;

/**
 * This class provides the ability to interact with a Microsoft Exchange mail
 * meeting, an appointment that carries a meeting unique identifier.
 * 
 * @see ExchangeConnection
 * @see ExchangeLoginInfo
 * @see ExchangeConnectionFactory
 * @see AppointmentFilterInfo
 * @see ExchangeAppointment
 */


public class ExchangeMailMeeting extends ExchangeAppointment
{
	/**
	 * This identifier is kept apart from the appointment fields inherited from
	 * ExchangeAppointment. It stays null until set.
	 */
	private String meetingUID = null;
	
	/**
	 * Returns the meeting unique identifier
	 * @return The meeting unique identifier
	 */
	public String getMeetingUID()
	{
		return meetingUID;
	}
	
	/**
	 * Sets the meeting unique identifier
	 * @param uid The meetin unique identifier
	 */
	public void setMeetingUID(String uid)
	{
		this.meetingUID = uid;
	}
	
	
}
