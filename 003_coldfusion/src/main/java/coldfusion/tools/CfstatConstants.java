package coldfusion.tools;

/**
 * Constants of the cfstat protocol, shared by the client and the
 * metric data collector.
 */
public interface CfstatConstants {
	
	
	/* -----------Commands(Client to Server)---------------*/
	public static final int COMMAND_PING     = 4;
	public static final int COMMAND_SNAPSHOT = 2;
	public static final int COMMAND_METRIC   = 3;

	
	/* ---Return Code (Server to Client)------------------*/	
	public static final int STATUS_OK = 1;
	/**
	 * Commands and statuses travel as ints through writeInt/readInt, so both ends must use the
	 * same values.
	 */
	public static final int STATUS_ERROR = -1;
	
	/* -- Default Listener port for CFSTAT Collector---- */ 
	public static final int DEFAULT_PORT = 8103;
	
}
