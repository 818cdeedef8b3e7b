/*
 * Talks to a local cfstat server over a TCP socket: it sends integer command codes on object
 * streams and reads integer status codes back. The constructor connects, taking the port from
 * neo-metric.xml when given 0, then pings. The ping creates the object streams that getMetricData
 * reuses, so snapshots work only on an instance that was constructed successfully. destroy closes
 * the streams and the socket. Failures surface as CfstatException, and a refused connection
 * surfaces as CFServerNotFoundException.
 */
package coldfusion.tools;

import coldfusion.runtime.ApplicationException;
import coldfusion.util.IPAddressUtils;
import coldfusion.util.RB;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CfstatClient implements CfstatConstants {
    private Socket socket;
    private InputStream socketIn;
    private OutputStream socketOut;
    private ObjectOutputStream out;
    private ObjectInputStream in;
    /**
     * Holds the latest snapshot, replaced by each successful getMetricData call.
     */
    private Hashtable metricData;

    public CfstatClient(int port) {
        init(IPAddressUtils.getLocalHostIP(), port);
    }
    private void init(String host, int port){
    	try {
    		// A port of 0 means the port is read from the configuration file.
    		if(port ==0){
    			socket = new Socket(host, readPortFromXmlFile());
    		}else{
    			socket = new Socket(host, port);	
    		}
			
			socketIn = socket.getInputStream();
			socketOut = socket.getOutputStream();
		}catch (Exception ex) {
			// A refused connection gets its own exception type, and any other failure is wrapped
			// as CfstatException.
			if (ex instanceof ConnectException) {
				throw new CFServerNotFoundException();
			}
			throw new CfstatException(ex);
		}
	
		// Must follow the connect, since it creates the out and in streams used later.
		ping();		
	}
    
    private int readPortFromXmlFile() throws ParserConfigurationException  {
    	String neoMetricXmlPath;
    	
    	neoMetricXmlPath = System.getProperty("CFUSION_HOME") + File.separator + "lib" + File.separator + "neo-metric.xml";
    	
    	try {
    	     DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	     // external entities and DTDs are not resolved
    	     factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	     factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	     factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	     DocumentBuilder builder = factory.newDocumentBuilder();
    	     Document doc = builder.parse(neoMetricXmlPath);
    	     NodeList varNodeList = doc.getElementsByTagName("var");
    	     // Returns the integer text of the first string child of the first var element whose
    	     // name equals CFSTATPORT, ignoring case. For example, <var
    	     // name="cfstatport"><string>8000</string></var> gives 8000. With no such element,
    	     // DEFAULT_PORT is returned.
    	     for (int s = 0; s < varNodeList.getLength(); s++) {
    	    	 Node firstNode = varNodeList.item(s);
	    	     Element firstElement = (Element) firstNode;
	    	     String attributeName = firstElement.getAttribute("name");
	    	     if (attributeName.equalsIgnoreCase(CFSTATPORT)) {
	    	    	 NodeList stringNodeList = firstElement.getElementsByTagName("string");
	    		 firstElement = (Element) stringNodeList.item(0);
	    		 return Integer.parseInt(firstElement.getTextContent()) ;
	    	     }
    	     }
    	 } catch (SAXException | IOException | NumberFormatException e) {
    		// Parse failures, IO failures and non-numeric port text all become CfstatException.
    		throw new CfstatException(e);
    	 }
    	return DEFAULT_PORT;
    }		
		
    private void ping() {
        try {
            // The output stream is created and flushed before the ObjectInputStream, because that
            // constructor blocks until it reads the peer's stream header. Creating both sides'
            // input first would leave each waiting.
            out = new ObjectOutputStream(socketOut);
            out.writeInt(COMMAND_PING);
            out.flush();
            in = new ObjectInputStream(socketIn);
            //read result stat code from ColdFusion
            int status = in.readInt();
            // -1 is STATUS_ERROR, after which the server sends a UTF error message.
            if (status == -1) {
                throw new CfstatException(new Exception(in.readUTF()));
            }
            //read state info from ColdFusion
            in.readInt();
            return;
        } catch (Exception ioe) {
        	// An exception with no message gets a localized message saying no cfstat server was
        	// found.
        	if (ioe.getMessage() != null)
                throw new CfstatException(ioe);
            else
                throw new CfstatException(RB.getString(this, "CfstatClient.NoCfstatServer"), ioe);
        }
    }

    public Hashtable getMetricData() {
        try {
            // The snapshot exchange is the command, a status int, then either a serialized
            // Hashtable or a UTF error message.
            out.writeInt(COMMAND_SNAPSHOT);
            out.flush();
            //read result stat code from ColdFusion
            int status = in.readInt();
            if (status == -1) {
                throw new CfstatException(in.readUTF());
            }
            //get metric data from server
            metricData = (Hashtable) in.readObject();
        } catch (Exception ex) {
            // Rethrown as is, so the server's error message is not wrapped a second time.
            if (ex instanceof CfstatException) {
                throw (CfstatException) ex;
            }
            throw new CfstatException(ex);
        }
        return metricData;
    }

    public void destroy() {
        // Each close is skipped when its field is null, and any exception is ignored.
        try {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            if (socketIn != null) {
                socketIn.close();
            }
            if (socketOut != null) {
                socketOut.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * An inner class, so creating one needs a CfstatClient instance. getMessage returns
     * errorDetail rather than the inherited message.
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

        /**
         * Has no root cause, and the message comes only from errorDetail.
         */
        public CfstatException(String message) {
            errorDetail = message;
        }

        public String getMessage() {
            return errorDetail;
        }
    }

    public class CFServerNotFoundException extends ApplicationException {

    }
}
