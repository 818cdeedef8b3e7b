/*
 * Writes debugger trace output to standard out, but only while a static enabled flag is on; each
 * log overload returns at once when the flag is off. Throwables and RDS requests and responses are
 * first turned into one string and then sent through log(String). The flag starts false and
 * changes only through setEnabled.
 */
package coldfusion.debugger;

import coldfusion.rds.RdsRequest;
import coldfusion.rds.RdsResponse;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/****************************************************************
 * 
 * Prints debugger trace messages, stack traces and RDS request/response
 * metadata to the console while enabled.
 * 
 ***************************************************************/
public class CFDebuggerLogger {
	
	 private static CFDebuggerLogger theInstance = new CFDebuggerLogger();
	 private static boolean enabled = false;
	 
	 // Set this property for logging
	 public static final String traceDebuggerPropName  = "DEBUGGER_TRACE";
	 
	 private CFDebuggerLogger() {
		 
	 }
	 
	 public static CFDebuggerLogger getIntance() {
		 return theInstance;
	 }
	 
	 public static void log(String msg) {
		 if(enabled == false) 
			 return;
		 
		 System.out.println("\n" + msg);
	 }
	 
	 public static void log(Throwable t) {
		 if(enabled == false) 
			 return;
		 
		 // Captures the stack trace in memory; closing the writer flushes it into the buffer
		 // before toString is called.
		 ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		 PrintWriter writer = new PrintWriter(outStream);
		 t.printStackTrace(writer);
		 writer.close();
		 
		 log(outStream.toString());
	 }
	 
	 public static void log(RdsRequest req) {
		 if(enabled == false) 
			 return;
		 
		 // Each meta string is followed by a comma, e.g. entries "a" and "b" give "RDSRequest -
		 // a,b,".
		 StringBuffer buf = new StringBuffer("RDSRequest - ");
		 int count = req.getMetaCount();
		 for(int i=0; i < count; ++i) {
			 buf.append(req.getMetaString(i) + ",");
		 }
		 
		 log(buf.toString());
	 }
	 
	 public static void log(RdsResponse res) {
		 if(enabled == false) 
			 return;

		 StringBuffer buf = new StringBuffer("RDSResponse - ");
		 int count = res.getMetaCount();
		 for(int i=0; i < count; ++i) {
			 buf.append(res.getMetaString(i) + ",");
		 }
		 
		 log(buf.toString());
	 }
	 
	 /**
	  * Synchronized on the class, as is getEnabled.
	  */
	 public synchronized static void setEnabled(boolean enable) {
		 enabled = enable;
	 }
	 
	 public synchronized static boolean getEnabled() {
		 return enabled;
	 }
}
