package coldfusion.inspect.weinre;

import coldfusion.log.CFLogs;
import coldfusion.runtime.Array;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Enumeration;

/**
* LocalWeinreServerHelper is used to start and destroy the Weinre
* process, provides many set/get methods to configure different
* parameters of Weinre execution command
* 
*/
public class LocalWeinreServerHelper {

	/**
	 * Argument vector for the node process; the empty slots are the node executable and the bound
	 * host, both filled in before launch.
	 */
	private String[] startCommand = { "", "weinre", "--boundHost", "",
			"--readTimeout", "4", "--deathTimeout", "120", "--httpPort",
	"9000" };

	//Order of the arguments in the Weinre command syntax
	private static final int IP_ADDRESS_INDEX = 3;
	/**
	 * The indexes point at the value that follows each flag in startCommand; moving a flag means
	 * updating these.
	 */
	private static final int READ_TIMEOUT_INDEX = 5;
	private static final int DEATH_TIMEOUT_INDEX = 7;
	private static final int PORT_INDEX = 9;

	// This points to the process which started the local weinre server for
	// inspection
	private Process weinreProcess = null;
	// JVM shutDown hook
	private Thread shutDownThread = null;

	/**
	 * Each instance registers its own JVM shutdown hook, so every getInstance call adds another
	 * hook.
	 */
	private LocalWeinreServerHelper() {
		addShutDownHook();
	}

	/**
	 * Returns a new helper on every call, not a shared one.
	 */
	public static LocalWeinreServerHelper getInstance() {
		LocalWeinreServerHelper localWeinreServerHelper = new LocalWeinreServerHelper();
		return localWeinreServerHelper;
	}

	/**
	*  startCommand is executed using ProcessBuilder class
	* and start the weinre server
	* 
	*/
	private Process executeWeinreStartCommand(final String[] startCommand)
	throws Throwable {
		RuntimeService runtimeService = ServiceFactory
		.getRuntimeService();
		String rootDir = runtimeService.getRootDir();
		// Get the weinre installation location
		final String weinreDir = getWeinreServerInstalledLocation(rootDir);
		final String weinreExecutable = weinreDir + File.separator
		+ "weinre";

		final File weinreDirFile = new File(weinreDir);
		if (!weinreDirFile.exists()) {
			throw new RuntimeException(
					" Weinre is not installed in the following location "
					+ weinreDir);
		}
		if (!(new File(weinreExecutable)).exists()) {
			throw new RuntimeException(
					" Weinre process starting script is expected in the following location "
					+ weinreExecutable);
		}
		final ProcessBuilder pBuilder = new ProcessBuilder(startCommand);
		pBuilder.directory(new File(weinreDir));
		pBuilder.redirectErrorStream(true);
		pBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
		// With no security manager the process is started directly; otherwise it is started inside
		// doPrivileged.
		if (System.getSecurityManager() == null) {
			//This block gets executed when the security manager is NULL

			CFLogs.SERVER_LOG.info("Starting Weinre Server, client can be accessed at "+ getLocalInspectionURL());
			weinreProcess = pBuilder.start();
			return weinreProcess;
		} else {

			try {

				return (Process) AccessController
				.doPrivileged(new PrivilegedExceptionAction() {

					public Object run() throws Exception {
						weinreProcess = pBuilder.start();
						CFLogs.SERVER_LOG.info("Started Weinre Server, client can be accessed at " + getLocalInspectionURL());
						return weinreProcess;
					}

				});
			} catch (PrivilegedActionException ex) {
				// Unwraps the checked exception from the privileged action so callers see the real
				// cause.
				throw ex.getException();
			}
		}
	}

	// Starts the weinre server that is packaged in the local server
	public synchronized Process startWeinreServer() {
		try {
			// Only launches when no process is tracked, so a second call returns the existing
			// process.
			if (weinreProcess == null) {
				RuntimeService runtimeService = ServiceFactory
				.getRuntimeService();
				String rootDir = runtimeService.getRootDir();
				// Get the node installation location
				String nodeInstalledDir = getNodeInstalledLocation(rootDir);

				// Append the address of the node just before the weinre
				// command.
				String OS = (System.getProperty("os.name", "unknown"))
				.toLowerCase();
				// The executable name depends on the OS; a full path is used only if the bundled
				// binary exists, otherwise the bare name is resolved from PATH.
				if (OS.indexOf("win") >= 0) {
					startCommand[0] = "node.exe";
				} else {
					startCommand[0] = "node";
				}
				String nodeExecutable = nodeInstalledDir + File.separator
				+ startCommand[0];
				if ((new File(nodeExecutable)).exists()) {
					startCommand[0] = nodeExecutable;
				}
				weinreProcess = executeWeinreStartCommand(startCommand);
			}
			return weinreProcess;
		} catch (Throwable e) {
			CFLogs.REMOTE_INSPECTION_LOG
			.info("Unable to start the weinre server "+ e.getMessage());
			throw new RuntimeException(
					"Unable to start the weinre server. Please check the server logs for more information");

		}
	}

	/**
	* Node installation location within the server root directory
	*/
	private String getNodeInstalledLocation(String rootDir) {
		String OS = (System.getProperty("os.name", "unknown")).toLowerCase();
		if (OS.indexOf("win") >= 0) {
			return rootDir + File.separator + "node";
		} else {
			return rootDir + File.separator + "node" + File.separator + "bin";
		}
	}

	private void addShutDownHook() {
		shutDownThread = new Thread() {
			public void run() {
				// Kills the child at JVM exit so the weinre process does not outlive the server.
				if (weinreProcess != null) {
					weinreProcess.destroy();
					CFLogs.REMOTE_INSPECTION_LOG
					.info("Stopped the weinre server running at port "
							+ startCommand[PORT_INDEX]);
					weinreProcess = null;
				}
			}
		};
		Runtime.getRuntime().addShutdownHook(shutDownThread);
	}

	// Stop the weinre server that is already running
	public synchronized void stopWeinreServer() {
		if (weinreProcess != null) {
			weinreProcess.destroy();
			try {
				// Waits for the process to exit so the port is released before a restart; an
				// interrupt is ignored.
				weinreProcess.waitFor();
			} catch (InterruptedException e) {
			}
			CFLogs.REMOTE_INSPECTION_LOG
			.info("Weinre server is stopped");
			weinreProcess = null;
		}
	}

	public synchronized void restartWeinreServer() {

		if (weinreProcess != null) {
			stopWeinreServer();
			startWeinreServer();
		} else {
			startWeinreServer();
		}

		CFLogs.REMOTE_INSPECTION_LOG
		.info("Weinre process is restarted successfully");
	}

	public synchronized Boolean isWeinreServerRunning() {
		if (weinreProcess != null) {
			try {
				// exitValue throws while the process is still alive; returning a value means it
				// has exited, so the reference is cleared.
				weinreProcess.exitValue();
				weinreProcess = null;
				return false;
			} catch (IllegalThreadStateException exp) {
				return true;
			}
		} else {
			return false;
		}
	}

	// Check whether weinre in installed locally or not
	public Boolean isLocalWeinreServerInstalled() {
		RuntimeService runtimeService = ServiceFactory
		.getRuntimeService();
		String rootDir = runtimeService.getRootDir();
		// Get the weinre installation location
		final String weinreDir = getWeinreServerInstalledLocation(rootDir);
		final File weinreDirFile = new File(weinreDir);

		final String weinreExecutable = weinreDir + File.separator + "weinre";

		// File checks run privileged so they also work under a security manager.
		return AccessController
		.doPrivileged(new PrivilegedAction<Boolean>() {
			public Boolean run() {

				if (!weinreDirFile.isDirectory()) {
					return false;
				}

				if (!(new File(weinreExecutable)).isFile()) {
					return false;
				}
				return true;
			}
		});

	}

	// Get the weinre installation location
	private String getWeinreServerInstalledLocation(String rootDir) {
		String OS = (System.getProperty("os.name", "unknown")).toLowerCase();
		if (OS.indexOf("win") >= 0) {
			return rootDir + File.separator + "node" + File.separator
			+ "node_modules" + File.separator + "weinre";
		} else {
			return rootDir + File.separator + "node" + File.separator + "lib"
			+ File.separator + "node_modules" + File.separator
			+ "weinre";
		}
	}

	// Sets the IP address of the system in which the weinre server has to be started
	public synchronized void setLocalIpAddress(String ipAddress) {
		startCommand[IP_ADDRESS_INDEX] = ipAddress;
	}

	// return the port number on which the weinre server is configured to run
	public synchronized String getLocalPort() {
		return startCommand[PORT_INDEX];
	}

	//return the Ip address
	public synchronized String getLocalIpAddress() {
		return startCommand[IP_ADDRESS_INDEX];
	}

	public synchronized void setLocalPort(String localPort) {
		try {
			// Validation runs only when the port changes; setting the current value again skips
			// the range and free-port checks.
			if (!startCommand[PORT_INDEX].equals(localPort)) {
				//Check for the character literals
				int localPortValue = Integer.parseInt(localPort);
				//Check for valid port ranges
				if (localPortValue >= 65536 || localPortValue <= 0) {
					throw new IllegalArgumentException(
							"Provided port "
							+ localPort
							+ " is not valid. Port should range between 0 to 65535 ");
				} else {
					Boolean freePort = isPortFreeHelper(localPortValue);
					if (freePort) {
						startCommand[PORT_INDEX] = localPort;
					} else {
						CFLogs.REMOTE_INSPECTION_LOG
						.error("The port mentioned "
								+ localPortValue
								+ " is not free, please provide a free port");
						throw new IllegalArgumentException("The port mentioned "+ localPortValue+ " is not free, please provide a free port");
					}

				}
			}
		} catch (NumberFormatException nfe) {
			throw new NumberFormatException("Specified port " + localPort
					+ " is not a valid integer. Please provide a port value between 0 to 65535");
		}
	}

	// A port is considered free when no connection to it can be made on localhost
	private boolean isPortFreeHelper(int portNum) {
		// A port counts as free when a localhost connection fails; a service bound only to another
		// interface is not detected.
		try {
			Socket sock = new Socket("localhost", portNum);
			sock.close();
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	public synchronized String getLocalInspectionURL() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://");
		sb.append(startCommand[IP_ADDRESS_INDEX]);
		sb.append(":");
		sb.append(startCommand[PORT_INDEX]);
		sb.append("/client/#");
		return sb.toString();
	}

	public synchronized String getLocalWeinreServerURL() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://");
		sb.append(startCommand[IP_ADDRESS_INDEX]);
		sb.append(":");
		sb.append(startCommand[PORT_INDEX]);
		return sb.toString();
	}

	/**
	 *Returns the IPv4 addresses of all network interfaces on this machine.
	 */
	public static Array getAllLocalIpAddresses() {

		Array addressArray = new Array();
		try {
			Enumeration<NetworkInterface> networInterfaces = NetworkInterface
			.getNetworkInterfaces();
			if (networInterfaces != null) {
				while (networInterfaces.hasMoreElements()) {
					NetworkInterface networkInterface = networInterfaces
					.nextElement();
					Enumeration<InetAddress> inetAddresses = networkInterface
					.getInetAddresses();
					while (inetAddresses.hasMoreElements()) {
						InetAddress i = inetAddresses
						.nextElement();
						if (i instanceof Inet4Address) {
							addressArray.add(i.getHostAddress());
						}

					}
				}
			}
		} catch (SocketException e1) {
			CFLogs.REMOTE_INSPECTION_LOG
			.info("Failed while querying for the network interfaces on this machine "
					+ e1);

		}
		return addressArray;
	}

	/**
	 * These timeout getters and setters are not synchronized, unlike the port and address
	 * accessors.
	 */
	public String getDeathTimeOut() {

		return startCommand[DEATH_TIMEOUT_INDEX];
	}

	public String getReadTimeOut() {

		return startCommand[READ_TIMEOUT_INDEX];
	}

	public void setServerDeathTimeOut(String deathTimeout) {
		try {
			// Parsed only to validate; the original string is stored, so a value like "007" is
			// kept as written.
			Integer.parseInt(deathTimeout);
			startCommand[DEATH_TIMEOUT_INDEX] = deathTimeout;
		} catch (NumberFormatException nfe) {
			throw new NumberFormatException("Specified Death Timeout "
					+ deathTimeout
					+ " is not a valid integer. Please provide a valid input");
		}

	}

	public void setServerReadTimeOut(String readTimeOut) {
		try {
			Integer.parseInt(readTimeOut);
			startCommand[READ_TIMEOUT_INDEX] = readTimeOut;
		} catch (NumberFormatException nfe) {
			throw new NumberFormatException("Specified Read Timeout "
					+ readTimeOut
					+ " is not a valid integer. Please provide a valid input");
		}
	}

	/**
	 *This is used to start a weinre server in a free port available in the system.
	 *logic keeps trying increment the port number until it founds a free port number,
	 *once it it found, weinre server is started.
	 *starts from the configured port, but not below 9000
	 */
	public synchronized void startWeinreServerOnFreePort() {
		// Overwrites the port without the range check that setLocalPort applies.
		String port = checkForFreePort();
		startCommand[PORT_INDEX] = port;
		startWeinreServer();

	}

	/**
	 *This is used to start/restart the weinre server in a free port available in the system
	 */
	public synchronized void restartWeinreServerOnFreePort() {
		if (weinreProcess != null) {
			stopWeinreServer();
			startWeinreServerOnFreePort();
		} else {
			startWeinreServerOnFreePort();
		}

		CFLogs.REMOTE_INSPECTION_LOG.info("Weinre process is restarted successfully");
	}

	private String checkForFreePort() {

		int localPortValue = 0;
		try {

			localPortValue = Integer.parseInt(startCommand[PORT_INDEX]);

			// The search never starts below 9000; a configured 8080, for example, starts at 9000.
			if (localPortValue < 9000)
				localPortValue = 9000;

		} catch (NumberFormatException nfe) {
			localPortValue = 9000;
		}

		// look for the next available port number
		while (!isPortFreeHelper(localPortValue)) {
			localPortValue++;
		}

		return Integer.toString(localPortValue);

	}
}
