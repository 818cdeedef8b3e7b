/*
 * Starts the Jetty-based debug server as a separate Java process and tracks it through one shared
 * instance. launchDebugger stores the launch settings and calls startDebugger, which reuses a
 * still-running process or picks a port, builds the java command line, starts the process and
 * waits a bounded time for a start message on its error stream. A helper thread reads that stream
 * and wakes the waiting launcher through a static mutex. After a successful start, two more
 * threads drain the process output into the debugger log. stopDebugger asks the server to close
 * through an HTTP request, and a shutdown hook does the same when this JVM shuts down.
 */
package coldfusion.debugger.rds.handler;

import coldfusion.bootstrap.ClassloaderHelper;
import coldfusion.debugger.CFDebuggerLogger;
import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DebuggerLaunchHelper {

	/**
	 * Null when no server has been started, after a failed start or after a stop; startDebugger
	 * uses it to decide whether to reuse a running server.
	 */
	Process debuggerProcess = null;
	/**
	 * Keeps the hook from being registered twice, since Runtime.addShutdownHook throws for a
	 * thread that is already registered.
	 */
	boolean shutdownHookAdded = false;
	/**
	 * Port of the last launch; it is -1 while a new port is being chosen or after that choice
	 * failed.
	 */
	int serverPort = 0;

	String rootPath;
	String cfHost;
	String ctxRoot;
	int debugPort;
	int cfPort;
	int maxSessions;

	private static final Object serverStartCheckMutex = new Object();
	/**
	 * Each line of the child's error output is searched for this text to recognize that the server
	 * is up.
	 */
	static final String serverStartMsgMatch = "Started SelectChannelConnector";
	/**
	 * Wait for the start message, in milliseconds: 15 * 1000 = 15000.
	 */
	static final long waitTimeForServerStart = 15*1000;

	/**
	 * Written by the stream-checking thread and read by the launcher after it wakes.
	 */
	boolean serverStarted = false;
	boolean traceDebugger = false;

	/**
	 * Created eagerly; every caller shares this one helper and its process state.
	 */
	private static DebuggerLaunchHelper instance = new DebuggerLaunchHelper();

	private DebuggerLaunchHelper() { }

	public static DebuggerLaunchHelper getInstance() {
		return instance;
	}

	/**
	 * Returns true only if a line containing the start message is read before the wait ends. The
	 * reader thread checks elapsed time only after each line it reads, so a silent process is
	 * bounded by the launcher's own timed wait.
	 */
	private boolean checkServerStarted(final InputStream inStream, final long timeout) {

		Thread th = new Thread() {
			public void run() {
				BufferedReader rd = new BufferedReader(new InputStreamReader(inStream));
				String msgs = null;

				long currMillis1 = System.currentTimeMillis();
				long currMillis2 = 0;
				boolean timedOut = false;

				try {
					while ( (msgs=rd.readLine()) != null ) {
						if (msgs.indexOf(serverStartMsgMatch) >= 0) {
							serverStarted = true;
							break;
						}
						currMillis2 = System.currentTimeMillis();
						if ((currMillis2 - currMillis1) >= timeout) {
							timedOut = true;
							break;
						}
					}
					// Example: with a 15000 ms timeout, a non-matching line read 16000 ms after
					// the thread began ends the loop and leaves serverStarted false.
					if (timedOut) {
						serverStarted = false;
						throw new DebuggerServerTimeOutException();
					}
				}
				catch (Exception e) {
					CFDebuggerLogger.log(e);
					serverStarted = false;
					throw new DebuggerStartFailedException(e.getMessage());
				}

				// Reached only when the message was found or the stream ended. On end of
				// stream serverStarted stays false and the waiting launcher wakes early.
				// notifyAll takes the mutex, which the launcher releases only by entering wait, so it
				// cannot be sent before anyone is waiting.
				synchronized (serverStartCheckMutex) {
					serverStartCheckMutex.notifyAll();
				}
			}
		};

		synchronized (serverStartCheckMutex) {
			th.start();

			try {
				// Returns on notify, on timeout or on a spurious wakeup; the result is whatever
				// serverStarted holds at that moment.
				serverStartCheckMutex.wait(timeout);
			}
			catch (InterruptedException ignore) {
			}
		}
		
		return serverStarted;
	}

	/**
	 * Reads the stream on its own thread and copies each line to the debugger log until the stream
	 * ends, so the child process does not stall on a full output pipe.
	 */
	private void readInputStream(final InputStream inStream) {
		Thread th = new Thread() {
			public void run() {
				BufferedReader rd = new BufferedReader(new InputStreamReader(inStream));
				String msgs = null;

				try {
					while ( (msgs=rd.readLine()) != null ) {
						CFDebuggerLogger.log(msgs);
					}
				}
				catch (Exception e) {
					CFDebuggerLogger.log(e);
				}
			}
		};
		th.start();
	}

	/**
	 * Stores the arguments in fields, where startDebugger reads them to build the command. Being
	 * synchronized, it cannot interleave with another launch or stop on the shared instance.
	 */
	public synchronized int launchDebugger(String rootPath, String ctxRoot, int debugPort, int cfPort, String cfHost, int maxSessions) throws Exception {

		this.rootPath = rootPath;
		this.debugPort = debugPort;
		this.cfPort = cfPort;
		this.cfHost = cfHost;
		this.maxSessions = maxSessions;
		this.ctxRoot = ctxRoot;

		return startDebugger();
	}

	public static synchronized int getFreeSocketPort() throws Throwable {
		return getFreeSocketPort(0);
	}  

	/**
	 * Binds a server socket to portToTry, reads the port it actually got and closes it. A value of
	 * 0 lets the system pick a free port; a busy nonzero port makes the constructor throw. Under a
	 * security manager the bind runs as a privileged action, and the exception it wraps is
	 * rethrown.
	 */
	public static synchronized int getFreeSocketPort(final int portToTry) throws Throwable {
		if (System.getSecurityManager() == null) {
			ServerSocket soc = new ServerSocket( portToTry );
			int serverPort = soc.getLocalPort();
			soc.close();
			return serverPort;
		}
		else {
			try {
				Integer intObj = (Integer) AccessController.doPrivileged( new PrivilegedExceptionAction() {
			         public Object run() throws Exception {
			        	ServerSocket soc = new ServerSocket( portToTry );
			        	int serverPort = soc.getLocalPort();
			        	soc.close();
						return new Integer(serverPort);
			         }
				});
				
				return intObj.intValue();
			}
			catch (PrivilegedActionException ex) {
				throw ex.getException();
			}
		}
	}


	/**
	 * Runs the command array as a new process, inside a privileged action when a security manager
	 * is installed; the exception wrapped in a PrivilegedActionException is rethrown.
	 */
	private synchronized Process executeDebuggerStartCommand(final  String[] startCommand) throws Throwable {
		if (System.getSecurityManager() == null) {
			
			return Runtime.getRuntime().exec(startCommand);
		}
		else {
			try {
				Process p = (Process) AccessController.doPrivileged( new PrivilegedExceptionAction() {
			         public Object run() throws Exception {
						return Runtime.getRuntime().exec(startCommand);
			         }
				});
				
				return p;
			}
			catch (PrivilegedActionException ex) {
				
				throw ex.getException();
			}
		}
	}	

	//DON'T CALL THIS METHOD DIRECTLY, ONLY CALL launchDebugger TO SET ALL THE REQUIRED ARGUMENTS
	public synchronized int startDebugger() throws Exception {

		// exitValue throws IllegalThreadStateException while the process is still running, and the
		// existing port is returned. Otherwise the old process has exited and a new one is
		// launched.
		if (debuggerProcess != null) {
			try {
				debuggerProcess.exitValue();
			}
			catch (IllegalThreadStateException tse) {
				return serverPort;
			}
			debuggerProcess = null;
		}

		serverPort = -1;
		try {
			int userSpecifiedPort = 0;
			// The DEBUGGER_SERVER_PORT system property selects a fixed port. A non-numeric value
			// or a port in use fails here and becomes a DebuggerPortException.
			String userPortString = System.getProperty("DEBUGGER_SERVER_PORT");
			if(userPortString != null){
				userSpecifiedPort = Integer.valueOf(userPortString);
			}
			serverPort = getFreeSocketPort(userSpecifiedPort);
		}
		catch (Throwable t) {
			CFDebuggerLogger.log(t);
			throw new DebuggerPortException(t.getMessage());
		}

		String[] execPath = createArgs(rootPath, ctxRoot, debugPort, serverPort, cfPort, cfHost, maxSessions);

		try {
			InputStream errStream;
			InputStream inStream;
			// Resets the field before the checking thread can set it.
			serverStarted = false;
			
			try {
				debuggerProcess = executeDebuggerStartCommand(execPath);				
			}
			catch (Throwable t) {
				CFDebuggerLogger.log(t);
				throw new DebuggerStartFailedException(t.getMessage());
			}

			errStream = debuggerProcess.getErrorStream();
			inStream = debuggerProcess.getInputStream();

			// This local, not the field, decides the outcome below.
			boolean serverStarted = false;

			ApplicationException startException = null;

			try {
				// Only the error stream is watched for the start message; the output stream is not
				// read until the start is confirmed.
				serverStarted = checkServerStarted(errStream, waitTimeForServerStart);
				if(serverStarted){
					CFLogs.SERVER_LOG.info("ColdFusion debugger is listening at port " + serverPort);
				}else{
					CFLogs.SERVER_LOG.error("Failed to start ColdFusion debugger at port " + serverPort);
				}
			}
			catch ( ApplicationException e ) {
				CFLogs.SERVER_LOG.error(e.getMessage());
				startException = e;
			}

			// A start that failed or timed out destroys the process and clears the reference, so
			// the next call launches afresh; -1 tells the caller no port is available.
			if (!serverStarted) {
				if (debuggerProcess != null) {
					debuggerProcess.destroy();
				}
				debuggerProcess = null;
				CFDebuggerLogger.log("Failed to launch debugger using following command ..." +
									 "\n" + stringArrayToString(execPath));

				if (startException != null) {	//start exception is ApplicationException
					throw startException;
				}
				else {
					return -1;
				}
			}

			// Both streams are drained from here on; the error stream is read further after the
			// start message.
			readInputStream(errStream);
			readInputStream(inStream);


			/*
			 * adding the shutdown hook
			 */
			if (shutdownHookAdded == false) {
				Runtime.getRuntime().addShutdownHook(shutDownHandlerThread);
				shutdownHookAdded = true;
			}
		}
		catch (Exception e) {
			CFDebuggerLogger.log(e);
			throw e;
		}

		return serverPort;
	}

	/**
	 * Joins the command parts with single spaces for the failure log.
	 */
	private String stringArrayToString(String[] strArray) {
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<strArray.length; i++) {
			buf.append(strArray[i]);
			buf.append(" ");
		}
		return buf.toString().trim();
	}

	public synchronized void stopDebugger() {
		stopDebugger(false);
	}

	/**
	 * Requests ide.cfm with a CLOSE command on the debug server's localhost port, passing whether
	 * the server is shutting down; opening the stream issues the request. A failed request is only
	 * logged, and the process reference is cleared either way.
	 */
	public synchronized void stopDebugger(boolean cfShuttingDown) {

		if (debuggerProcess == null) {
			return;
		}

		try {
			String strUrl = "http://localhost:" + serverPort + "/CFIDE/main/ide.cfm?cmd=CLOSE&cfshutdown=" + ((cfShuttingDown) ? "true" : "false");
			URL url = new URL(strUrl);
			url.openStream();
		}
		catch (Exception e){
			CFDebuggerLogger.log(e);
		}

		CFLogs.SERVER_LOG.info("ColdFusion debugger is stopped");
		debuggerProcess = null;

	}

	/**
	 * Builds the command as separate array entries, so paths with spaces need no quoting. The
	 * order is java, -cp with the classpath, the trace option when enabled and the main class.
	 * Host, debug port, server port and maxSessions follow, then ctxRoot and its canonical path
	 * when present. Example: localhost, 5005, 8500 and 10 end the command as "localhost 5005 8500
	 * 10".
	 */
	private String[] createArgs(String rootPath, String ctxRoot, int debugPort, int serverPort, int cfPort, String cfHost, int maxSessions) {

		String fileSep = System.getProperty("file.separator");
		String javaHome = System.getProperty("java.home");
		String javaPath = javaHome + fileSep + "bin" + fileSep + "java";

		ArrayList args = new ArrayList();

		String cfLibPath = rootPath + fileSep + "lib" + fileSep;
		String cfUpdatesFolderPath = cfLibPath + fileSep + "updates" + fileSep;
		String debuggerLibPath = cfLibPath + "etc" + fileSep;

		String pathSep = System.getProperty("path.separator");
		String log4JJarName = getLog4JJarName(cfLibPath);

		// Classpath order: tools.jar, files from the updates folder, cfusion.jar, a log4j jar if
		// lib has one, the two XML jars, then the Jetty and servlet jars from lib/etc.
		StringBuffer cpBuf = new StringBuffer(cfLibPath);
		cpBuf.append("tools.jar");
		cpBuf.append(pathSep);					
		 addUpdatesFolderToClassPath(cpBuf, cfUpdatesFolderPath, pathSep);
		cpBuf.append(cfLibPath);
		cpBuf.append("cfusion.jar");
		cpBuf.append(pathSep);
		if (log4JJarName != null) {
			cpBuf.append(cfLibPath); cpBuf.append(log4JJarName); cpBuf.append(pathSep);
		}
		cpBuf.append(cfLibPath); cpBuf.append("xercesImpl.jar"); cpBuf.append(pathSep);
		cpBuf.append(cfLibPath); cpBuf.append("xml-apis.jar"); cpBuf.append(pathSep);
		cpBuf.append(debuggerLibPath);
		cpBuf.append("jetty-6.0.0rc0.jar");
		cpBuf.append(pathSep);
		
		
		cpBuf.append(debuggerLibPath);
		cpBuf.append("jetty-util-6.0.0rc0.jar");
		cpBuf.append(pathSep);		
		cpBuf.append(debuggerLibPath);
		cpBuf.append("servlet-api-2.5-6.0.0rc0.jar");
		cpBuf.append(pathSep);

		String mainClass = "coldfusion.debugger.server.jetty.CFJettyDebugServer";
		// A lone space trims to empty, so no option is added unless DEBUGGER_TRACE equals true in
		// any letter case.
		String traceOption = " ";
		String traceValue = System.getProperty("DEBUGGER_TRACE");
		if (traceValue != null && traceValue.toLowerCase().equals("true")) {
			traceOption = "-DDEBUGGER_TRACE=true";
			// Once set, the flag stays true for later launches of the shared instance.
			traceDebugger = true;
		}

		CFDebuggerLogger.setEnabled(traceDebugger);

		args.add(javaPath);
		args.add("-cp");
		args.add(cpBuf.toString().trim());

		if (traceOption != null && traceOption.trim().length() > 0) {
			args.add(traceOption);
		}
		args.add(mainClass.trim());

		args.add(cfHost);
		args.add(String.valueOf(debugPort));
		args.add(String.valueOf(serverPort));
		args.add(String.valueOf(maxSessions));

		String canonicalCtxRoot = null;
		if (ctxRoot != null) {
			args.add(ctxRoot);
			File ctxRootFile = new File(ctxRoot);
			// The canonical path is added only for an existing path whose resolution succeeds; an
			// IOException just leaves it out.
			if (ctxRootFile.exists()) {
				try {
					canonicalCtxRoot = ctxRootFile.getCanonicalPath();
				}
				catch (IOException ioe) {
				}
			}
			if (canonicalCtxRoot != null) {
					args.add(canonicalCtxRoot);
			}
		}

		return (String[]) args.toArray(new String[args.size()]);
	}
	
	/**
	 * Appends each path that ClassloaderHelper returns for the updates folder, each followed by
	 * the separator. A missing folder, or a plain file of that name, adds nothing.
	 */
	private void addUpdatesFolderToClassPath(StringBuffer cpBuf, String folderPath, String pathSeperator) {
		
		File updatesDir = new File(folderPath);
		if (!updatesDir.exists() || !updatesDir.isDirectory()) {
			return;
		}
		
		List filePathsCpList = ClassloaderHelper.getFilePathsInUpdates(updatesDir);
		Iterator it = filePathsCpList.iterator();
		while(it.hasNext()){
			cpBuf.append(it.next());
			cpBuf.append(pathSeperator);
		}
    }

	/**
	 * Returns the first listed name that starts with log4j and ends with .jar, or null if there is
	 * none or the folder cannot be listed. File.list has no set order, so which of several matches
	 * wins is unspecified.
	 */
	private String getLog4JJarName(String cfLibPath) {

		File libDir = new File(cfLibPath);

		String[] fileNames = libDir.list();

		if (fileNames == null) {
			return null;
		}

		for (int i=0; i<fileNames.length; ++i) {
			if ( fileNames[i].startsWith("log4j") && fileNames[i].endsWith(".jar") ) {
				return fileNames[i];
			}
		}
		return null;
	}

	Thread shutDownHandlerThread = new Thread() {
		public void run() {
			stopDebugger(true);
		}
	};

	/**
	 * True from a successful start until a stop or a failed start clears the process reference; it
	 * does not check whether the process has exited.
	 */
	public boolean isDebugProcessRunning () {
		return debuggerProcess != null;
	}
}
