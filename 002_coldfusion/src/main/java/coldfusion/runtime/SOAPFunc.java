/*
 * Gives CFML code access to Apache Axis SOAP messages and headers. Server-side functions read the
 * current thread's MessageContext, while client-side ones take a ServiceProxy and work through its
 * Axis Stub and that stub's last Call. Envelopes are returned as XmlNodeList wrappers around DOM
 * documents, headers as parsed XML or plain objects, and Axis or other failures are rethrown as
 * the nested ExpressionException subclasses.
 */
package coldfusion.runtime;

import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlProcessor;
import coldfusion.xml.rpc.ServiceProxy;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SOAPFunc
{
	public static XmlNodeList getSOAPRequest(ServiceProxy proxy)
	{
		// With a proxy, reads the request the client last sent through its stub; without one,
		// reads the request this server is handling.
		try {
			MessageContext ctx;

			if (proxy != null)
            {
                Stub stub = proxy.getService();
                Call lastCall = stub._getCall();
                // These throws sit inside the try, so the catch-all below rewraps them as
                // UnableToGetXMLException carrying the original's toString text.
                if (lastCall == null)
                    throw new UnableToGetXMLException("Web service object has not been initialized");
                ctx = lastCall.getMessageContext();
            }
            else
            {
                ctx = MessageContext.getCurrentContext();
                if (ctx == null)
                    throw new NotInSOAPModeException("getSOAPRequest");
			}

			// Envelope access failing with AxisFault is reported as NoEnvelopeException; any other
			// failure becomes UnableToGetXMLException.
			SOAPEnvelope env = ctx.getRequestMessage().getSOAPEnvelope();
			Document doc = env.getAsDocument();
			XmlNodeList ret = new XmlNodeList(doc, true);
		    return ret;
		} catch (AxisFault axisFault) {
			throw new NoEnvelopeException(axisFault.getLocalizedMessage());
		} catch (Exception e) {
			throw new UnableToGetXMLException(e.toString());
		}
	}

	public static XmlNodeList getSOAPResponse(ServiceProxy proxy)
	{
		try {
			// Client side only: the proxy is required, and a null proxy ends up as
			// UnableToGetXMLException through the catch-all.
			Stub stub = proxy.getService();
			Call lastCall = stub._getCall();
			if (lastCall == null)
				throw new UnableToGetXMLException("Web service object has not been initialized");
			SOAPEnvelope env = lastCall.getResponseMessage().getSOAPEnvelope();
			Document doc = env.getAsDocument();
			XmlNodeList ret = new XmlNodeList(doc, true);
			return ret;
		} catch (AxisFault axisFault) {
			throw new NoEnvelopeException(axisFault.getLocalizedMessage());
		} catch (Exception e) {
			throw new UnableToGetXMLException(e.toString());
		}
	}

	public static Object getSOAPRequestHeader(String headerNamespace, String headerName, boolean asXML)
	{
		MessageContext ctx = MessageContext.getCurrentContext();
		if (ctx == null)
			throw new NotInSOAPModeException("getSOAPRequestHeader");
		SOAPHeaderElement soapHeaderElement;
		try {
			SOAPEnvelope env = ctx.getRequestMessage().getSOAPEnvelope();
			soapHeaderElement = env.getHeaderByName(headerNamespace, headerName);
		} catch (AxisFault axisFault) {
			throw new NoEnvelopeException(axisFault.getLocalizedMessage());
		}

		// A missing header yields an empty string rather than null.
		if (soapHeaderElement == null)
		{
			return "";
		}

		Object value;
		// asXML reparses the header's serialized form into an XML object; otherwise the
		// deserialized value is used, and if Axis produced none the header is deserialized again
		// as a String.
		if (asXML)
		{
			String HeaderXMLString = soapHeaderElement.toString();
			value = XmlProcessor.parse(HeaderXMLString, true);
		}
		else
		{
			value = soapHeaderElement.getObjectValue();
			if (value == null)
			{
				Class clazz = String.class;
				try {
					value = soapHeaderElement.getObjectValue(clazz);
				} catch (Exception e) {
					throw new UnableToGetHeaderException(headerNamespace, headerName, e.toString());
				}
			}
		}

		return value;	
	}

	/**
	 * Adds to the response this server will send; returns true or throws, never false.
	 */
	public static boolean addSOAPResponseHeader(String headerNamespace, String headerName, Object headerValue, boolean mustUnderstand)
	{

		MessageContext ctx = MessageContext.getCurrentContext();
        if (ctx == null)
        	throw new NotInSOAPModeException("addSOAPResponseHeader");

		SOAPEnvelope env;
		try {
			env = ctx.getResponseMessage().getSOAPEnvelope();
		} catch (AxisFault axisFault) {
			throw new NoEnvelopeException(axisFault.getLocalizedMessage());
		}
		try {
			// XML values supply the whole header element, so the namespace and name arguments are
			// ignored; a Document is first unwrapped to its root element.
			if (headerValue instanceof XmlNodeList)
			{
			    Node n = ((XmlNodeList)headerValue).getFirstNode();
                if (n instanceof Document)
                    n = ((Document)n).getDocumentElement();
                // Non-element nodes throw XmlNotAnElementException, which the catch below turns
                // into UnknownErrorException.
                if (!(n instanceof Element))
                    throw new XmlNotAnElementException();
				SOAPHeaderElement headerElement = new SOAPHeaderElement((Element)n);
				headerElement.setMustUnderstand(mustUnderstand);
                env.addHeader(headerElement);
			}
			else
			{
				SOAPHeaderElement headerElement = new SOAPHeaderElement(headerNamespace, headerName, headerValue);
				headerElement.setMustUnderstand(mustUnderstand);
                env.addHeader(headerElement);
			}
		   	return true;
		} catch (Exception e) {
			throw new UnknownErrorException(e.toString());
		}
	}

	public static boolean isSOAPRequest()
	{
		MessageContext ctx = MessageContext.getCurrentContext();
		// True only on the service side: a client call's context does not count.
		if (ctx != null && !ctx.isClient())
			return true;
		else
			return false;
	}

    /**
     * Headers are set on the proxy's stub, not on a single call, so they accompany the requests it
     * makes afterwards.
     */
    public static boolean addSOAPRequestHeader(ServiceProxy proxy, String headerNamespace, String headerName, Object headerValue, boolean mustUnderstand)
    {
        try {
            Stub webservice = proxy.getService();
            if (headerValue instanceof XmlNodeList)
            {
                Node n = ((XmlNodeList)headerValue).getFirstNode();
                if (n instanceof Document)
                    n = ((Document)n).getDocumentElement();
                if (!(n instanceof Element))
                    throw new XmlNotAnElementException();
                SOAPHeaderElement headerElement = new SOAPHeaderElement((Element)n);
            	headerElement.setMustUnderstand(mustUnderstand);
                webservice.setHeader(headerElement);
            }
            else if(!mustUnderstand)
            {
            	webservice.setHeader(headerNamespace, headerName, headerValue);
			}
            else
            {
            	SOAPHeaderElement headerElement = new SOAPHeaderElement(headerNamespace, headerName, headerValue);
            	headerElement.setMustUnderstand(mustUnderstand);
                webservice.setHeader(headerElement);
            }
            return true;
        } catch (Exception e) {
            throw new UnknownErrorException(e.toString());
        }
    }

    /**
     * Reads headers of the last response the stub received; failures other than value conversion
     * are not wrapped.
     */
    public static Object getSOAPResponseHeader(ServiceProxy proxy, String headerNamespace, String headerName, boolean asXML)
    {
        Stub webservice = proxy.getService();
        SOAPHeaderElement soapHeaderElement = webservice.getResponseHeader(headerNamespace, headerName);

        if (soapHeaderElement == null)
        {
            return "";
        }

        Object value;
        if (asXML)
        {
            String HeaderXMLString = soapHeaderElement.toString();
            value = XmlProcessor.parse(HeaderXMLString, true);
        }
        else
        {
            value = soapHeaderElement.getObjectValue();
            if (value == null)
            {
                Class clazz = String.class;
                try {
                    value = soapHeaderElement.getObjectValue(clazz);
                } catch (Exception e) {
                    throw new UnableToGetHeaderException(headerNamespace, headerName, e.getLocalizedMessage());
                }
            }
        }

        return value;
    }

	/**
	 * Holds the name of the function that was called outside a SOAP request.
	 */
	public static class NotInSOAPModeException extends ExpressionException {
		public String func;
		public NotInSOAPModeException(String f) {
			func = f;
		}
	}

	public static class XmlNotAnElementException extends ExpressionException 
	{
		public XmlNotAnElementException() 
		{
		} 
		
    }

	public static class NoEnvelopeException extends ExpressionException {
		public String errormsg;
		public NoEnvelopeException(String errormsg) {
			this.errormsg = errormsg;
		}
    }

	public static class UnableToGetXMLException extends ExpressionException {
		public String errormsg;
		public UnableToGetXMLException(String errormsg) {
			this.errormsg = errormsg;
		}
    }

	public static class UnableToGetHeaderException extends ExpressionException {
		public String namespace;
		public String name;
		public String errormsg;
		/**
		 * A non-empty namespace gets a trailing colon, so urn:a becomes urn:a:; an empty one stays
		 * empty, and a null one throws NullPointerException here.
		 */
		public UnableToGetHeaderException(String namespace, String name, String errormsg) {
			this.errormsg = errormsg;
			this.namespace = namespace;
			if (namespace.length() > 0)
				this.namespace += ":";
			this.name = name;
		}
    }

	public static class UnknownErrorException extends ExpressionException {
		public String errormsg;
		public UnknownErrorException(String errormsg) {
			this.errormsg = errormsg;
		}
    }
}
