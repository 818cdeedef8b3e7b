package coldfusion.exchange;

import coldfusion.exchange.webdav.WebDAVConnection;

/**
 * This class is used to creates a new {@link ExchangeConnection} for a specific
 * connection type.
 * <p>
 * There are currently two forms of session connections:
 * <ul>
 * <li>CDO/MAPI (0) - This is the MS CDO/MAPI
 * <li>WEBDAV (1) - This is the WebDAV protocol.
 * </ul>
 * 
 * @see ExchangeConnection
 * @see ExchangeLoginInfo
 * @see WebDAVConnection
 */
public class ExchangeConnectionFactory 
{

	/**
	 * The session type is process-wide and static. While it stays at this value, connections are
	 * created as WebDAV.
	 */
	private static final int SESSION_UNKNOWN = -1;
	private static final int CDO_SESSION = 0;
	private static final int WEBDAV_SESSION = 1;
	


	// This value will contain the type of session to create. While it is unknown the
	// WebDAV session is used. 
	private static int currentSessionType = SESSION_UNKNOWN;

	/**
	 * Creates a {@link ExchangeConnection} object to interact with the Exchange server.
	 * 
	 * @param loginInfo
	 *            The login information required to connect to the MS Exchange
	 *            server.
	 * @return If successfull creates a {@link ExchangeConnection} object.
	 * @throws Throwable
	 *             If connection to the Exchange server fails.
	 * @see ExchangeConnection
	 * @see WebDAVConnection
	 */
	public static ExchangeConnection createExchangeConnection(ExchangeLoginInfo loginInfo) throws Throwable 
	{
		ExchangeConnection conn = null;
		
		// The type is read once through the synchronized getter. The switch then acts on that
		// snapshot, even if another thread changes the field meanwhile.
		switch (getExchangeSessionType())
		{
		case SESSION_UNKNOWN :
			// WebDAV is a default session type
			// we try this first
			try
			{
				// Any exception from the setter is ignored. Control then falls into the WebDAV
				// case, so a connection is created whether or not the type was recorded.
				setExchangeSessionType(WEBDAV_SESSION);
			}
			catch (Exception e)
			{
				// fall through
			}
			// fall through to WebDAV session
		case WEBDAV_SESSION :
			conn = createWebDAVConnection(loginInfo);
			break;
		// Selecting the CDO type makes every later call fail, because this branch always throws.
		case CDO_SESSION :
			throw new Exception("CDO connection to Exchange Server is not implemented");
		}
		// This is null only if the session type matches none of the cases.
		return conn;
	}

	
	/**
	 * Sets up the system so that the next created instance of {@link ExchangeConnection} objects will
	 * be of the session type ID specified in <code>sessionType</code>.
	 * 
	 * 
	 * @param sessionType
	 *            The new session type for nextly created ExchangeConnection
	 *            objects. 
	 * @throws Exception
	 *             If the session type is already set or an invalid session ID is specified
	 */
	public synchronized static void setExchangeSessionType(int sessionType) throws Exception 
	{
		// The type can be set once, only while it is still unknown. A second call throws and
		// leaves the first value in place.
		if (currentSessionType != SESSION_UNKNOWN)
			throw new Exception("Exchange Session type is already set.");
		// Only CDO_SESSION passes this check. Any other value throws before the field is changed.
		if (sessionType != CDO_SESSION)
			throw new Exception("Invalid Exchange Session set");
		
		currentSessionType = sessionType;
	}

	/**
	 * Returns current Exchange session type
	 * @return current Exhcange session type
	 */
	public synchronized static int getExchangeSessionType() 
	{
		return currentSessionType;
	}

	/**
	 * Creates an instance of a {@link WebDAVConnection}.
	 * 
	 * @param loginInfo
	 *            The login information for the connection request.
	 * @throws Throwable
	 *             Generic error
	 * @return The new WebDAVConnection
	 * @see WebDAVConnection
	 */
	private static WebDAVConnection createWebDAVConnection(
			ExchangeLoginInfo loginInfo) throws Throwable 
	{
		// Each call returns a new, not yet logged-in connection. The caller must call login() and
		// later closeConnection().
		return new WebDAVConnection(loginInfo);
	}
	
	
}
