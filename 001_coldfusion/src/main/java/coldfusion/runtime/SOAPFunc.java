/*
 * Static entry points that forward SOAP request, response and header operations to ServiceProxy,
 * either to a given proxy instance or to its static methods. Nested exception classes carry the
 * details of SOAP failures in public fields.
 */
package coldfusion.runtime;

import coldfusion.xml.XmlNodeList;
import coldfusion.xml.rpc.ServiceProxy;

public class SOAPFunc {
	public static XmlNodeList getSOAPRequest(ServiceProxy proxy) {
		// A null proxy is allowed here and switches to the static ServiceProxy call, but
		// getSOAPResponse has no such branch and needs a non-null proxy.
		if (proxy != null) {
			return proxy._getSOAPRequestUsingProxy();
		}
		return ServiceProxy._getSOAPRequest();
	}

	public static XmlNodeList getSOAPResponse(ServiceProxy proxy) {
		return proxy._getSOAPResponse();
	}

	public static Object getSOAPRequestHeader(String headerNamespace, String headerName, boolean asXML) {
		return ServiceProxy.getSOAPRequestHeader(headerNamespace, headerName, asXML);
	}

	public static boolean addSOAPResponseHeader(String headerNamespace, String headerName, Object headerValue, boolean mustUnderstand) {
		return ServiceProxy.addSOAPResponseHeader(headerNamespace, headerName, headerValue, mustUnderstand);
	}

	public static boolean isSOAPRequest() {
		return ServiceProxy._isSOAPRequest();
	}

	public static boolean addSOAPRequestHeader(ServiceProxy proxy, String headerNamespace, String headerName, Object headerValue, boolean mustUnderstand) {
		// Any exception from the proxy is rethrown as UnknownErrorException carrying its toString
		// text, so callers see either true or this one exception type.
		try {
			proxy.addSOAPRequestHeader(headerNamespace, headerName, headerValue, mustUnderstand);

			return true;
		} catch (Exception e) {
			throw new UnknownErrorException(e.toString());
		}
	}

	public static Object getSOAPResponseHeader(ServiceProxy proxy, String headerNamespace, String headerName, boolean asXML) {
		return proxy.getSOAPResponseHeader(headerNamespace, headerName, asXML);
	}

	public static class NotInSOAPModeException extends ExpressionException {
		public String func;

		public NotInSOAPModeException(String f) {
			this.func = f;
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

	public static class XmlNotAnElementException extends ExpressionException {
	}

	public static class UnknownErrorException extends ExpressionException {
		public String errormsg;

		public UnknownErrorException(String errormsg) {
			this.errormsg = errormsg;
		}
	}

	public static class UnableToGetHeaderException extends ExpressionException {
		public String namespace;
		public String name;
		public String errormsg;

		public UnableToGetHeaderException(String namespace, String name, String errormsg) {
			this.errormsg = errormsg;
			this.namespace = namespace;
			// The namespace must be non-null. A non-empty one gets a colon appended, so "ns"
			// becomes "ns:", while "" stays empty.
			if (namespace.length() > 0) {
				this.namespace += ":";
			}
			this.name = name;
		}
	}
}
