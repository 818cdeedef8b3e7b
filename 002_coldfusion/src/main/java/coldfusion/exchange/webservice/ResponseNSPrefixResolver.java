package coldfusion.exchange.webservice;

import org.apache.xml.utils.PrefixResolver;
import org.w3c.dom.Node;

/**
 * 
 * A simple implementation of PrefixResolver for Xpath evaluations on response documents from
 * Exchange Web Service
 */
class ResponseNSPrefixResolver implements PrefixResolver {

	 // Returns the base identifier of the expression
	 // not used here
	 public String getBaseIdentifier() {
	   return null;
	 }

	 // Resolves the given prefix
	 public String getNamespaceForPrefix(String prefix) {
		 // Only the prefixes m, t, soap and e resolve; any other prefix returns null, and a null
		 // prefix throws a NullPointerException.
		 if (prefix.equals("m"))
			 return "http://schemas.microsoft.com/exchange/services/2006/messages";
		 else if (prefix.equals("t"))
			 return "http://schemas.microsoft.com/exchange/services/2006/types";
		 else if (prefix.equals("soap"))
			 return "http://schemas.xmlsoap.org/soap/envelope/";
		 else if (prefix.equals("e"))
			 return "http://schemas.microsoft.com/exchange/services/2006/errors";
		 return null;
	 }

	 // Resolves the given prefix in the given document.
	 // In this case the resolution is context-independent
	 public String getNamespaceForPrefix(String prefix, Node context) {
	   // The context node is ignored, because the mapping is fixed.
	   return getNamespaceForPrefix(prefix);
	 }

	 // Indicates if a given prefix is a default prefix
	 // not used here
	 public boolean handlesNullPrefixes() {
	   // Returning false means unprefixed names in XPath expressions are not mapped to any
	   // namespace.
	   return false;
	 }
}
