/*
 * Static helpers that let page code read and write SOAP messages through Apache Axis, either for
 * the web service request being served or for the last call made through a client proxy.
 * Server-side methods use the MessageContext bound to the current thread and throw
 * NotInSOAPModeException when there is none. Client-side methods go from the proxy to its Axis
 * Stub and then to the Service behind it, whose getCall() holds the most recent call. Envelopes
 * are returned as XmlNodeList documents and headers as parsed XML or plain values, and Axis
 * failures are rethrown as the nested ExpressionException types.
 */
package coldfusion.runtime;

import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlProcessor;
import coldfusion.xml.rpc.ServiceProxy;

import javax.xml.rpc.Service;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SOAPFunc {

// -- HELPER FUNCTIONS
static Class classForName(String name) {
	try {
		return Class.forName(name);
	} catch (ClassNotFoundException cnfe) {
		// Rethrown as an unchecked error with the same message, so callers such as the stringClass
		// lookup need no checked handling.
		throw new NoClassDefFoundError(cnfe.getMessage());
	}
}
/**
* 
* Returns the SOAP request envelope as an XML document. With a proxy, the
* request of the proxy's last call is used, otherwise the current request.
*
* @param proxy
* @return coldfusion.xml.XmlNodeList 
*/
static public XmlNodeList getSOAPRequest(ServiceProxy proxy) {
	try {
		MessageContext ctx;
		if (proxy != null) {
			Stub stub = (Stub)proxy.getService();
			// the Axis service behind the stub, which keeps the last call
			Service service = (Service)stub._getService(); 
			// getCall() is declared on Axis's client Service, so the JAX-RPC Service is cast down;
			// the Call it returns holds the message context of the most recent invocation.
			Call lastCall = ((org.apache.axis.client.Service)service).getCall();
			ctx = lastCall.getMessageContext();
		} else {
			ctx = MessageContext.getCurrentContext();
			if (ctx == null)
			   throw new NotInSOAPModeException("getSOAPRequest");
		}
	    // getSOAPEnvelope can throw AxisFault, which the catch below maps to NoEnvelopeException.
	    SOAPEnvelope env = ctx.getRequestMessage().getSOAPEnvelope();
		Document doc = ((MessageElement)env).getAsDocument();
		XmlNodeList ret = new XmlNodeList(doc, true);
		return ret;
	} catch (Exception e) {
		// Rethrowing e lets the typed catch clauses choose by runtime class: an AxisFault becomes
		// NoEnvelopeException with its localized message, and any other Exception becomes
		// UnableToGetXMLException with e.toString().
		try {throw e;}
		catch(org.apache.axis.AxisFault af) {
		   // An exception of this type may be thrown from 
		   // org.apache.axis.Message.getSOAPEnvelope()
		   throw new NoEnvelopeException(af.getLocalizedMessage());
		} catch(Exception _ex) {
	   		throw new UnableToGetXMLException(e.toString());
        }
    }
}
/**
* Returns the SOAP response envelope of the proxy's last call as an XML document.
*/
static public XmlNodeList getSOAPResponse(ServiceProxy proxy) {
	try {
		// A null proxy raises NullPointerException here, which the catch below reports as
		// UnableToGetXMLException.
		Stub stub = (Stub)proxy.getService();
		XmlNodeList ret = null;
		Service service = (Service)stub._getService();
		Call lastCall = ((org.apache.axis.client.Service)service).getCall();
		// Takes the same envelope-to-document path as getSOAPRequest, but reads the response
		// message of the last call.
		SOAPEnvelope env = lastCall.getResponseMessage().getSOAPEnvelope();
		Document doc = ((MessageElement)env).getAsDocument();
        ret = new XmlNodeList(doc, true);
        return ret;
	} catch (Exception e) {
      // Uses the same typed dispatch as getSOAPRequest: AxisFault goes to NoEnvelopeException and
      // everything else goes to UnableToGetXMLException.
      try {throw e;}
	  catch (org.apache.axis.AxisFault af) {
	      // An exception of this type may be thrown from 
	      // org.apache.axis.Message.getSOAPEnvelope()
		  throw new NoEnvelopeException(af.getLocalizedMessage());
      } catch(Exception ex) {
	      throw new UnableToGetXMLException(e.toString());
      }
    }
}
/**
* 
* @param namespace 
* @param headerName 
* @param asXML 
* @return java.lang.Object 
*/
static public Object getSOAPRequestHeader(String namespace, String headerName, boolean asXML) {
	// Only the server-side context of the request being served is read here; no proxy is involved.
	MessageContext ctx = MessageContext.getCurrentContext();
    SOAPHeaderElement soapHeaderElement;
	if (ctx == null)
	   throw new NotInSOAPModeException("getSOAPRequestHeader");
    try {
		SOAPEnvelope env = ctx.getRequestMessage().getSOAPEnvelope();
	    // The lookup matches on both namespace and local name, and a header that is not present
	    // yields null.
	    soapHeaderElement = env.getHeaderByName(namespace,headerName);
    } catch(AxisFault af) {
	   throw new NoEnvelopeException(af.getLocalizedMessage());
    }
    // A missing header returns the empty string rather than null.
    if (soapHeaderElement == null)
    	return "";
    Object value;
    if (asXML) {
		// For XML output, the header element is serialized to text and parsed again into an XML
		// document object.
		String HeaderXMLString = ((MessageElement)soapHeaderElement).toString();
        value = XmlProcessor.parse(HeaderXMLString, true);
    } else {
		// getObjectValue() gives the deserialized value; when that is null, the element's content
		// is read again as a java.lang.String, and a failure there throws
		// UnableToGetHeaderException naming the header.
		value = ((MessageElement)soapHeaderElement).getObjectValue();
        if (value == null) 
		   try {
               // stringClass is loaded on first need and then reused from the static field.
               value = ((MessageElement)soapHeaderElement).getObjectValue(
			           stringClass==null?(stringClass=classForName("java.lang.String")):stringClass);
           } catch(Exception e) {
           	   throw new UnableToGetHeaderException(namespace, headerName ,e.toString());
           }
    }
    return value;
}
/**
* 
* @param namespace 
* @param headerName 
* @param headerValue 
* @param mustUnderstand 
* @return boolean 
*/
static public boolean addSOAPResponseHeader(String namespace, String headerName, Object headerValue, boolean mustUnderstand) {
	// The header goes onto the response message of the request being served, so this works only in
	// server mode.
	MessageContext ctx = MessageContext.getCurrentContext();
    SOAPEnvelope env;
	if (ctx == null)
	   throw new NotInSOAPModeException("addSOAPResponseHeader");
	try {
		env = ctx.getResponseMessage().getSOAPEnvelope();
    } catch(AxisFault af) {
		throw new NoEnvelopeException(af.getLocalizedMessage());
	}
	try {
		SOAPHeaderElement headerElement;
		// An XmlNodeList value becomes the header itself: its first node, or a Document's root
		// element, must be an Element, and that element keeps its own name and namespace, so the
		// namespace and headerName arguments are ignored on this path.
		if (headerValue instanceof XmlNodeList) {
	    	Node n = ((XmlNodeList)headerValue).getFirstNode();
	        if (n instanceof Document) {
	           Element e;
			   e = ((Document)n).getDocumentElement();
	           n = e;
	        }
	        if (!(n instanceof Element))
	           throw new XmlNotAnElementException();
		   headerElement = new SOAPHeaderElement ((Element)n);
		   headerElement.setMustUnderstand (mustUnderstand);
		   env.addHeader (headerElement);
	   	} else {
		   // Any other value is wrapped in a new header element under the given namespace and
		   // name.
		   headerElement = new SOAPHeaderElement (namespace, headerName, headerValue);
		   headerElement.setMustUnderstand (mustUnderstand);
		   env.addHeader (headerElement);
	   	}
	    return true;
	} catch(Exception e) {
		// Any Exception raised while building or adding the header is reported as
		// UnknownErrorException carrying its toString().
		throw new UnknownErrorException(e.toString());
	}
}
static public boolean isSOAPRequest() {
	MessageContext ctx = MessageContext.getCurrentContext();
	// Returns true only for a server-side Axis context; a client context on this thread does not
	// count.
	if ((ctx != null) && (!ctx.isClient()))
       return true;
	return false;
}
/** Adds a soap header to the next request */ 
static public boolean addSOAPRequestHeader(ServiceProxy proxy, String namespace, String headerName, Object headerValue, boolean mustUnderstand) {
	try {
		Stub webservice = (Stub)proxy.getService();
		SOAPHeaderElement headerElement;
		if (headerValue instanceof XmlNodeList) {
		    Node n = ((XmlNodeList)headerValue).getFirstNode();
	        if (n instanceof Document) {
			   Element e = ((Document)n).getDocumentElement();
	           n = e;
	        }
	        if (!(n instanceof Element))
	           throw new XmlNotAnElementException();
		    headerElement = new SOAPHeaderElement ((Element)n);
		    headerElement.setMustUnderstand (mustUnderstand);
			webservice.setHeader (headerElement);		  
		} else if (!mustUnderstand) {
			webservice.setHeader (namespace, headerName, headerValue);
		} else {
		    headerElement = new SOAPHeaderElement (namespace, headerName, headerValue);
		    headerElement.setMustUnderstand (mustUnderstand);
			webservice.setHeader (headerElement);
		}
		return true;
	} catch(Exception e) {
		throw new UnknownErrorException(e.toString());
	}
}
/** retrieves the specified header from the last response of the service.*/
static public Object getSOAPResponseHeader(ServiceProxy proxy, String namespace, String headerName, boolean asXML) {
	// No try surrounds these calls, so failures from the proxy or stub propagate unchanged;
	// getResponseHeader reads from the stub's last response.
	Stub webservice = (Stub)proxy.getService();
	SOAPHeaderElement soapHeaderElement = webservice.getResponseHeader(namespace, headerName);
    // As with request headers, a missing header yields the empty string.
    if (soapHeaderElement == null)
    	 return "";
    Object value;
    if (asXML) {
    	String HeaderXMLString = ((MessageElement)soapHeaderElement).toString();
    	value = XmlProcessor.parse(HeaderXMLString, true);
    } else {
    	value = ((MessageElement)soapHeaderElement).getObjectValue();
		// Uses the same String fallback as getSOAPRequestHeader, but the exception carries
		// getLocalizedMessage() instead of toString().
		if (value == null) {
			try {
				value = ((MessageElement)soapHeaderElement).getObjectValue(
					stringClass==null?(stringClass=classForName("java.lang.String")):stringClass);
			} catch(Exception e) {
				throw new UnableToGetHeaderException(namespace, headerName ,e.getLocalizedMessage());
			}
    	}
    }
    return value;
}

/**
 * Filled lazily by the two header readers the first time a String fallback is needed.
 */
static Class stringClass;
/* Inner class */
static public class NotInSOAPModeException extends ExpressionException {
	/**
	 * Name of the helper that was called outside a SOAP request, such as getSOAPRequestHeader.
	 */
	public String func;

	public NotInSOAPModeException(String f) {
		func = f;
	}
}
/* Inner class */
static public class NoEnvelopeException extends ExpressionException {
	/**
	 * Localized message of the AxisFault raised while reading the envelope.
	 */
	public String errormsg;

	public NoEnvelopeException(String errormsg) {
		   this.errormsg = errormsg;
	}
}
/* Inner class */
static public class UnableToGetXMLException extends ExpressionException {
	/**
	 * toString() of the exception that stopped the envelope conversion.
	 */
	public String errormsg;

	public UnableToGetXMLException(String errormsg) {
			this.errormsg = errormsg;
	}
}
/* Inner class */
static public class UnknownErrorException extends ExpressionException {
	/**
	 * toString() of the exception raised while building or adding a header.
	 */
	public String errormsg;

	public UnknownErrorException(String errormsg) {
			this.errormsg = errormsg;
	}
}
/* Inner class */
static public class XmlNotAnElementException extends ExpressionException {
}

/* Inner class */
static public class UnableToGetHeaderException extends ExpressionException {
	public String namespace;
	public String name;
	public String errormsg;

	public UnableToGetHeaderException(String namespace, String name, String errormsg) {
			this.errormsg = errormsg;
			this.namespace = namespace;
	        // A non-empty namespace gets a trailing colon, so "urn:x" becomes "urn:x:"; an empty
	        // namespace stays empty.
	        if (namespace.length() > 0)
						this.namespace += ":";
	        this.name = name;
	}
}
}
