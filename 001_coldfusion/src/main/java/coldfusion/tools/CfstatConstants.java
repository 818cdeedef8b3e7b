package coldfusion.tools;

	/*
	 * The CfstatConstants interface defines some constant values that are used in
	 * CF client/server communications.
	 */
	public interface CfstatConstants {
	//command codes sent to the cfstat server
	final static int COMMAND_PING = 4;
	/**
	 * Requests a serialized Hashtable of metrics, read in getMetricData.
	 */
	final static int COMMAND_SNAPSHOT = 2;
	
	final static int COMMAND_METRIC = 3;

	//The ColdFusion request succeeded
	final static int STATUS_OK = 1;
	
	//There is an ColdFusion error output.
	final static int STATUS_ERROR = -1;
	
	//The default port number that ColdFusion use to communicate with client
	final static int DEFAULT_PORT = 7989;
	
	/**
	 * Matched case-insensitively against the name attribute of var elements in neo-metric.xml.
	 */
	final static String CFSTATPORT      = "cfstatport";
	final static String CFCONNECTORPORT = "cfconnectorport";
	final static String PORT = "port";
	final static String SSLPORT = "sslport";
	final static String PROXYCONNECTPORT = "proxyConnectport";
	
	}
