/*
 * Groups the debugger's unchecked exception types as inner classes of one holder class, and offers
 * static helpers that build each exception's message and throw it. The exception classes are
 * non-static inner classes, so every helper creates them through the single shared holder instance
 * using the qualified "debuggerExceptions.new" form. Most types just pass a message to
 * RuntimeException. The two breakpoint-location failures instead keep the path and line numbers
 * and build their text in getMessage. The throw helpers never return normally, so a caller needs
 * no code after the call.
 */
package coldfusion.debugger;

public class CFDebuggerExceptions {
	/**
	 * The enclosing instance that every helper uses to construct the inner exception classes; it
	 * holds no state of its own.
	 */
	private static CFDebuggerExceptions debuggerExceptions = new CFDebuggerExceptions();
	
	/**
	 * Base of every exception here; because it extends RuntimeException, the throws clauses on the
	 * helpers are not enforced by the compiler.
	 */
	public class CFDebuggerException extends RuntimeException {
		public CFDebuggerException(){
			super();
		}
		public CFDebuggerException(String msg){
			super(msg);
		}
	}
	
	public class CFDebuggerAttachException  extends CFDebuggerException{
		public CFDebuggerAttachException(String msg){
			super(msg);
		}
	}
	
	/**
	 * Builds a multi-line hint showing the JDWP option with the same port, e.g. portNum 5005 gives
	 * "address=5005". rootException must not be null, since getMessage is called on it. Only its
	 * message text is copied into the new exception; it is not set as the cause.
	 */
	public static void throwCFDebuggerAttachException(int portNum, Throwable rootException) throws CFDebuggerAttachException {
		String msg = "Could not attach to the VM at port " + portNum + "\n";
		msg += "You must specify this debugger port in the JVM settings of your application server, for example:\n";
		msg += "\t-Xdebug -Xrunjdwp:transport=dt_socket,server=y,suspend=n,address=" + portNum + "\n";		
		msg += "You will also need to make sure that another debugger is not currently connected to the CF JVM at the same port (" + portNum + ")\n\n";
		
		msg += "Root cause -> \n" + rootException.getMessage();
		throw debuggerExceptions.new CFDebuggerAttachException(msg);
	}
	
	/**
	 * Reuses CFDebuggerAttachException, so a handler that catches attach failures also receives
	 * tools.jar version problems.
	 */
	public static void throwInvalidToolsJarVersionException() {
		String msg = "Could not attach to the VM. Version of tools.jar in lib folder does not match"; 
		msg += " the version of JRE in which ColdFusion server is running.";
		throw debuggerExceptions.new CFDebuggerAttachException(msg);
	}
	
	/**
	 * Also surfaces as CFDebuggerAttachException, the same type as the version-mismatch case, so
	 * only the message tells the two apart.
	 */
	public static void throwToolsJarNotFoundException() {
		String msg = "Could not find tools.jar in the lib folder of ColdFusion.";
		msg += " Ensure that the version of tools.jar matches"; 
		msg += " the version of JRE in which ColdFusion server is running.";
		throw debuggerExceptions.new CFDebuggerAttachException(msg);
	}
	
	
	public class CFMLTemplateNotFound extends CFDebuggerException{
		public CFMLTemplateNotFound(String msg){
			super(msg);
		}
	}
		
	public static void throwCFMLTemplateNotFound(String cfmlPath) throws CFMLTemplateNotFound {
		String msg = "CFML template " + cfmlPath + " could not be found.";
		throw debuggerExceptions.new CFMLTemplateNotFound(msg);
	}
	
	
	public class DebugSessionNotFound extends CFDebuggerException {
		public DebugSessionNotFound(String msg){
			super(msg);
		}
	}
		
	public static void throwDebugSessionNotFound(String sessionId) throws DebugSessionNotFound {
		String msg = "Debug session " + sessionId + " could not be found.";
		throw debuggerExceptions.new DebugSessionNotFound(msg);
	}	
	
	/**
	 * Unlike most types here, this one keeps the path and line in public fields, so a handler can
	 * read them without parsing the message.
	 */
	public class BreakPointSetFailedException extends CFDebuggerException {
		public String cfmlPath;
		public int lineNumber;
		public BreakPointSetFailedException(String msg, String cfmlPath, int linenum){
			super(msg);
			this.cfmlPath = cfmlPath;
			lineNumber = linenum;
		}
	}
		
	public static void throwBreakPointSetFailedException(String cfmlPath, int lineNum) throws DebugSessionNotFound {
		String msg = "Error setting breakpoint at " + cfmlPath + ", line number " + lineNum;
		throw debuggerExceptions.new BreakPointSetFailedException(msg, cfmlPath, lineNum);
	}
	
	
	public class DebuggerThreadNotFoundException extends CFDebuggerException {
		/**
		 * Public so a handler can learn which thread lookup failed.
		 */
		public String threadName = null;
		public DebuggerThreadNotFoundException(String msg, String threadName) {
			super(msg);
			this.threadName = threadName;
		}
	}
		

	public static void throwDebuggerThreadNotFoundException(String threadName) throws DebuggerThreadNotFoundException {
		String msg = "Debugger thread " + threadName + " not found.";
		throw debuggerExceptions.new DebuggerThreadNotFoundException(msg, threadName);
	}	
	
	public class StepRequestFailedException extends CFDebuggerException {
		public StepRequestFailedException(String msg) {
			super(msg);
		}
	}
		

	public static void throwStepRequestFailedException() throws StepRequestFailedException {
		String msg = "Step command failed";
		throw debuggerExceptions.new StepRequestFailedException(msg);
	}	
	
	
	public class ThreadNotSuspendedException extends CFDebuggerException {
		public ThreadNotSuspendedException(String msg) {
			super(msg);
		}
	}
			
	public static void throwThreadNotSuspendedException(String threadName) throws ThreadNotSuspendedException {
		String msg = "Thread " + threadName + " is not suspended for this operation";
		throw debuggerExceptions.new ThreadNotSuspendedException(msg);
	}	
	
	
	public class ThreadNotBelongToSessionException extends CFDebuggerException {
		public ThreadNotBelongToSessionException(String msg) {
			super(msg);
		}
	}
			
	public static void throwThreadNotBelongToSessionException(String threadName, String sessionId) throws ThreadNotBelongToSessionException {
		String msg = "Thread " + threadName + " does not belong to session " + sessionId;
		throw debuggerExceptions.new ThreadNotBelongToSessionException(msg);
	}	

	
	public class BreakpointSetByAnotherSessionException extends CFDebuggerException {
		public BreakpointSetByAnotherSessionException(String msg) {
			super(msg);
		}
	}
			
	public static void throwBreakpointSetByAnotherSessionException(String cfmlPath, int lineNum) throws BreakpointSetByAnotherSessionException {
		String msg = "Cannot set breakpoint at " + cfmlPath + ":" + lineNum + ". Another session has already set a breakpoint there.";
		throw debuggerExceptions.new BreakpointSetByAnotherSessionException(msg);
	}	
	
	public class BreakpointInInterfaceException extends CFDebuggerException {
		public BreakpointInInterfaceException(String msg) {
			super(msg);
		}
	}
			
	public static void throwBreakpointInInterfaceException(String cfmlPath, int lineNum) throws BreakpointInInterfaceException {
		String msg = "Cannot set breakpoints in CF Interfaces";
		throw debuggerExceptions.new BreakpointInInterfaceException(msg);
	}	
	
	/**
	 * Delegates to the create variant, so callers can either throw at once or build the exception
	 * and throw it later.
	 */
	public static void throwInvalidBreakpointLocationException(String path, int reqLine, int bpLine) throws InvalidBreakpointLocationException {
		throw createInvalidBreakpointLocationException(path, reqLine, bpLine);
	}
	
	public static InvalidBreakpointLocationException createInvalidBreakpointLocationException(String path, int reqLine, int bpLine) {
		return debuggerExceptions.new InvalidBreakpointLocationException(path, reqLine, bpLine);
	}
	
	/**
	 * The message uses only the path and the requested line, e.g. "a.cfm", 10 gives "Error setting
	 * breakpoint at a.cfm:10". The actual line is still available through getActualBPLineNumber.
	 */
	public class InvalidBreakpointLocationException extends SetBreakpointFailedException {

		public InvalidBreakpointLocationException(String path, int reqLine, int bpLine) {
			super(path, reqLine, bpLine);
		}

		@Override
		public String getMessage() {
			String msg = "Error setting breakpoint at " + cfmlPath + ":" + requestLineNum;
			return msg;
		}
	}
	
	public static void throwUnresolvedBreakpointLocationException(String path, int reqLine, int bpLine) throws 
	UnresolvedBreakpointLocationException {
		throw createUnresolvedBreakpointLocationException(path, reqLine, bpLine);
	}

	public static UnresolvedBreakpointLocationException createUnresolvedBreakpointLocationException(String path,
			int reqLine, int bpLine) {
		return debuggerExceptions.new UnresolvedBreakpointLocationException(path, reqLine, bpLine);
	}
	
	/**
	 * Same data as InvalidBreakpointLocationException, but with different text, e.g. "Unable to
	 * resolve breakpoint at a.cfm:10".
	 */
	public class UnresolvedBreakpointLocationException extends SetBreakpointFailedException {
		public UnresolvedBreakpointLocationException(String path, int reqLine, int bpLine) {
			super(path, reqLine, bpLine);
		}
		
		@Override
		public String getMessage() {
			String msg = "Unable to resolve breakpoint at " + cfmlPath + ":" 
										+ requestLineNum; 
			return msg;
		}
	}

	/**
	 * Calls super() without a message, so a direct instance returns null from getMessage; the
	 * subclasses override getMessage to supply the text.
	 */
	public class SetBreakpointFailedException extends CFDebuggerException {
		/**
		 * Package-private so that the subclasses' getMessage can read them; the -1 defaults are
		 * always replaced by the constructor.
		 */
		String cfmlPath = null;
		int requestLineNum = -1;
		int actualBPLineNum = -1;
		
		public SetBreakpointFailedException(String path, int reqLine, int bpLine) {
			super();
			cfmlPath = path;
			requestLineNum = reqLine;
			actualBPLineNum = bpLine;
		}
		
		public String getCfmlPath() {
			return cfmlPath;
		}
		
		public int getRequestedLineNum() {
			return requestLineNum;
		}
		
		public int getActualBPLineNumber() {
			return actualBPLineNum;
		}
	}
	
	public static void throwBreakOnExceptionDisabledException() throws BreakOnExceptionDisabledException {
		throw debuggerExceptions.new BreakOnExceptionDisabledException();
	}
	
	/**
	 * The constructor passes no message, so the fixed text comes only from the getMessage
	 * override.
	 */
	public class BreakOnExceptionDisabledException extends CFDebuggerException {
		public BreakOnExceptionDisabledException() {
			super();
		}
		
		@Override
		public String getMessage() {
			return "Option 'Break on Exception' is globally disabled";
		}
	}
}
