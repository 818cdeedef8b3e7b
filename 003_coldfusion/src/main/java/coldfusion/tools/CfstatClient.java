/*
 * Connects over TCP to a metrics collector on the local host at DEFAULT_PORT and fetches snapshots
 * of server metrics through Java object streams. The constructor opens the socket and runs a ping
 * handshake. That handshake creates the ObjectOutputStream and ObjectInputStream that
 * getMetricData later reuses, so snapshots can only be requested after a successful construction.
 * Each exchange writes a command int and reads a status int, followed by either an error string or
 * a payload. destroy closes the streams and then the socket.
 */
package coldfusion.tools;

import coldfusion.runtime.ApplicationException;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Hashtable;

public class CfstatClient implements CfstatConstants {	
	
	
	public CfstatClient() {
		init("127.0.0.1");		
	}
	
	private void init(String host) {		
		try{
			socket = new Socket(host, DEFAULT_PORT);	
			socketIn = socket.getInputStream();
			socketOut = socket.getOutputStream();			
									
		}catch(ConnectException ex) {			
			// A refused connection is reported as CFServerNotFoundException; any other failure
			// while opening the socket or its streams is wrapped in CfstatException.
			throw new CFServerNotFoundException(this);	
		}catch(Exception ex){
			throw new CfstatException(this, ex);	
		}
		
		//Issue a PING
		ping();
	}
	
	private void ping() {			
		try {		
			// The object output stream is created and flushed before the input stream is opened,
			// because ObjectInputStream's constructor blocks until it has read the peer's stream
			// header; the reverse order could stall if the server waits the same way.
			out = new ObjectOutputStream(socketOut);		
			out.writeInt(COMMAND_PING);
			out.flush();	
			
			in = new ObjectInputStream(socketIn);			
			
			// A ping reply is a status int followed either by an error message read with readUTF
			// or by a second int.
			int status = in.readInt();
			
			if(status == STATUS_ERROR)			
				throw new CfstatException(this, new Exception(in.readUTF()));	
			
			//status OK - Discard this integer
			in.readInt();
			
		}catch(Exception ioe) {
			throw new CfstatException(this, ioe);	
		}					
	}
	
	public Hashtable getMetricData() {		
        try {		   
			// Each call sends COMMAND_SNAPSHOT and stores the returned table in metricData, so the
			// returned reference is the field's value until the next call replaces it.
			out.writeInt(COMMAND_SNAPSHOT);
			out.flush();
			
			int status = in.readInt();
			
			if(status == STATUS_ERROR) {			
				throw new CfstatException(this, in.readUTF());			
			}else {
				metricData = (Hashtable)in.readObject();		               
	        }
	        
        } catch(Exception ex) {
        	// A CfstatException raised for an error status is rethrown as is rather than wrapped a
        	// second time.
        	if(ex instanceof CfstatException)
        		throw (CfstatException)ex;
        		
        	throw new CfstatException(this, ex);
        }
        
        return metricData;
    }
        
    
    public void destroy() {
		try{
			// All closes share one try block, so a close that throws ends the sequence and its
			// exception is discarded.
			if(out != null)
				out.close();
			
			if(in != null)							
			  in.close();		
			
			if(socketIn != null)							
			  socketIn.close();		
			
			if(socketOut != null)							
			  socketOut.close();	
			
			if(socket != null)
				socket.close();						
		}catch(Exception ex){
		}
	}
		
	
	//----------------Inner Classes-----------------// 
			
	
	public static class CfstatException extends ApplicationException {
		
		/**
		 * The root cause's message becomes errorDetail.
		 */
		public CfstatException(CfstatClient client, Throwable rootCause) {    	
	    	super(rootCause);    	
	    	this.client = client;    			    	
	    	this.errorDetail = rootCause.getMessage();    	    	    	    	    		    
	    }
		
		/**
		 * This form has no root cause; the given message becomes errorDetail.
		 */
		public CfstatException(CfstatClient client, String message) {    	
	    	this.client = client;    			    	
	    	this.errorDetail = message;    	    	    	    	    		    
	    }		
				
		public String errorDetail;
		private final CfstatClient client;
	}

	public static class CFServerNotFoundException extends coldfusion.runtime.ApplicationException {
	    
        public CFServerNotFoundException(CfstatClient client) {        	
        	this.client = client;        	       	        		        	
        }        
        
        private final CfstatClient client;
        
    }        
    
        
    
	//---------------- Fields-----------------// 			
	private Socket socket;	
	private InputStream socketIn;
	private OutputStream socketOut;
	private ObjectOutputStream out;
	private ObjectInputStream in;		
	private Hashtable metricData;
	
}
