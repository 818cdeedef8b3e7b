/*
 * Talks to a metrics server over a socket using Java serialization. The constructor connects, then
 * a ping builds the object streams and checks the reply. After that, getMetricData can fetch
 * snapshot tables repeatedly. Each reply starts with an int status, and -1 is followed by a UTF
 * error message.
 */
package coldfusion.tools;

import coldfusion.runtime.ApplicationException;
import coldfusion.util.IPAddressUtils;
import coldfusion.util.RB;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Hashtable;

public class CfstatClient implements CfstatConstants {

    /**
     * The raw socket streams are kept so destroy can close them along with the object streams
     * layered over them.
     */
    private Socket socket;
    private InputStream socketIn;
    private OutputStream socketOut;
    private ObjectOutputStream out;
    private ObjectInputStream in;
    /**
     * Holds the latest snapshot; each getMetricData call replaces it.
     */
    private Hashtable metricData;
    
    /**
     * @param 	port; if 0, defaults used, ie 7997
     */
    
    public CfstatClient(int port) {
        init(IPAddressUtils.getLocalHostIP(), port);
    }
    
    /**
     * A refused connection becomes CFServerNotFoundException, and any other failure becomes
     * CfstatException. The ping runs only after both socket streams are obtained.
     */
    private void init(String host, int port) {
        try {
            if(port == 0)
                socket = new Socket(host, DEFAULT_PORT);
            else
                socket = new Socket(host, port);
            
            socketIn = socket.getInputStream();
            socketOut = socket.getOutputStream();

        } catch(ConnectException ex) {
            throw new CFServerNotFoundException();
        } catch(Exception ex) {
            throw new CfstatException(ex);
        }
        
        ping();
    }
    
    private void ping() {
        try {
            // The ping is written and flushed before the input stream is built. This order matters
            // because ObjectInputStream's constructor blocks while reading the header the server
            // sends back.
            out = new ObjectOutputStream(socketOut);
            out.writeInt(COMMAND_PING);
            out.flush();
            
            in = new ObjectInputStream(socketIn) {
                protected Class resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if(!isAcceptedClassName(desc.getName())) {
                        throw new InvalidClassException(desc.getName());
                    }
                    return super.resolveClass(desc);
                }
            };
            int status = in.readInt();
            if (status == -1) {
                throw new CfstatException(new Exception(in.readUTF()));
            }
            // A second int follows a good status and is read and discarded, so the next reply
            // starts at its status.
            in.readInt();
        } catch(Exception ioe) {
        	// A failure with no message gets a localized no-server text instead, and the original
        	// is kept as the cause.
        	if (ioe.getMessage() != null)
        		throw new CfstatException(ioe);
        	
            throw new CfstatException(RB.getString(this, "CfstatClient.NoCfstatServer"), ioe);
        }
    }
    
    public Hashtable getMetricData() {
        try {
            out.writeInt(COMMAND_SNAPSHOT);
            out.flush();
            int status = in.readInt();
            if (status == -1) {
                throw new CfstatException(in.readUTF());
            }
            metricData = (Hashtable)in.readObject();
            
        } catch (Exception ex) {
            // A server-reported error is rethrown unchanged; any I/O, class or cast failure is
            // wrapped.
            if(ex instanceof CfstatException) {
                throw (CfstatException)ex;
            } else {
                throw new CfstatException(ex);
            }
        }
        
        return metricData;
    }

    /**
     * "[[I" strips to "I", a one-character primitive code, and is accepted. "[Ljava.util.Date;"
     * unwraps to "java.util.Date" and passes. Plain names must start with java.lang. or java.util.
     */
    private static boolean isAcceptedClassName(String name) {
        int i = 0;
        while(i < name.length() && name.charAt(i) == '[') i++;
        if(i > 0) {
            String component = name.substring(i);
            if(component.length() == 1) return true;
            if(component.startsWith("L") && component.endsWith(";"))
                name = component.substring(1, component.length() - 1);
            else
                return false;
        }
        return name.startsWith("java.lang.") || name.startsWith("java.util.");
    }

    public class CFServerNotFoundException extends ApplicationException {}
    public void destroy() {
        try {
            if(out != null) out.close();
            if(in != null) in.close();
            if(socketIn != null) socketIn.close();
            if(socketOut != null) socketOut.close();
            if(socket != null) socket.close();
        } catch(Exception ex) {
            //errors on close are ignored
        }
    }
    
    /**
     * getMessage returns errorDetail, taken from the cause's message or given explicitly, so it
     * can be null.
     */
    public class CfstatException extends ApplicationException {
        public String errorDetail;
        public CfstatException(Throwable rootCause) {
            super(rootCause);
            errorDetail = rootCause.getMessage();
        }
        public CfstatException(String message, Throwable rootCause) {
            super(rootCause);
            errorDetail = message;
        }
        
        public CfstatException(String message) {
            errorDetail = message;
        }
        
        public String getMessage() {
            return errorDetail;
        }
    }
}
