/*
 * Static entry points for XML work: parsing into XmlNodeList wrappers, schema validation, XSLT
 * transforms and XPath searches. getXMLReader is the shared input step. It turns one string into a
 * reader by trying it as an https URL, then as any URL, then as a local file, then as a file under
 * the template base directory, and finally as literal XML text, so parses and transforms accept
 * any of those forms. Validation and schema-checked parsing go to XmlValidator, which calls back
 * into getXMLReader and getDocumentBuilderFactory.
 */
package coldfusion.xml;

import HTTPClient.HttpURLConnection;

import coldfusion.runtime.Array;
import coldfusion.runtime.ExpressionException;
import coldfusion.util.BOMReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.apache.xpath.objects.XRTreeFrag;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlProcessor
{
	/**
	 * Passes an empty schema name in namespace mode, so no no-namespace schema location is set on
	 * the parser.
	 */
	public static Map SchemaValidate(String xmlStr)
	{
		return XmlValidator.doValidation(xmlStr);
	}

	public static Map SchemaValidate(Object obj, String XmlSchema)
	{
		Map retval;

		// Non-string inputs are validated through their toString() form.
		if(obj instanceof String)
			retval = XmlValidator.doValidation((String)obj,XmlSchema);
		else
			retval = XmlValidator.doValidation(obj.toString(),XmlSchema);

		return retval;
	}

	public static boolean IsXML(String str)
    {
		return XmlValidator.isWellFormed(str);
    }

	/**
	 * Maps the DOM type of the list's first node to its constant name, so an element yields
	 * "ELEMENT_NODE"; a non-XmlNodeList, or a list with no first node, throws
	 * XmlUnsupportedArgumentException.
	 */
	public static String getXmlNodeType(Object obj)
	{
		if(obj instanceof XmlNodeList)
		{			
			if(((XmlNodeList)obj).getFirstNode() != null)
			{
				Node node = ((XmlNodeList)obj).getFirstNode();
				short nodeType = node.getNodeType();
				String nodeTypeStr;
				
				switch(nodeType)
				{
					case Node.ATTRIBUTE_NODE: 				nodeTypeStr = "ATTRIBUTE_NODE"; 
																break;
					case Node.CDATA_SECTION_NODE: 		nodeTypeStr = "CDATA_SECTION_NODE";
																break;
					case Node.COMMENT_NODE: 				nodeTypeStr = "COMMENT_NODE";
																break;
					case Node.DOCUMENT_FRAGMENT_NODE:	nodeTypeStr = "DOCUMENT_FRAGMENT_NODE";
																break;
					case Node.DOCUMENT_NODE:				nodeTypeStr = "DOCUMENT_NODE";
																break;
					case Node.DOCUMENT_TYPE_NODE:			nodeTypeStr = "DOCUMENT_TYPE_NODE";
																break;
					case Node.ELEMENT_NODE:					nodeTypeStr = "ELEMENT_NODE";
																break;
					case Node.ENTITY_NODE: 					nodeTypeStr = "ENTITY_NODE";
																break;
					case Node.ENTITY_REFERENCE_NODE: 	nodeTypeStr = "ENTITY_REFERENCE_NODE";
																break;
					case Node.NOTATION_NODE:				nodeTypeStr = "NOTATION_NODE";
																break;
					case Node.PROCESSING_INSTRUCTION_NODE:	nodeTypeStr = "PROCESSING_INSTRUCTION_NODE";
																	break;
					case Node.TEXT_NODE:						nodeTypeStr = "TEXT_NODE";
																		break;
					// Any type code outside the twelve DOM constants above yields "unknown".
					default:										nodeTypeStr = "unknown";
				}

				return nodeTypeStr;
			}
			else 
				throw new XmlUnsupportedArgumentException("XmlGetNodeType","XmlDocument");
		}
		else 
			throw new XmlUnsupportedArgumentException("XmlGetNodeType","XmlDocument");		
	}
    /**
     * Builds a DOM without validation and wraps it with the caller's case-sensitivity flag; xmlStr
     * may be a URL, a file path or XML text, as getXMLReader decides.
     */
    public static XmlNodeList parse(String xmlStr, boolean caseSensitive)
    {
			Document doc = null;
			Reader reader = getXMLReader(xmlStr);
      InputSource input = new InputSource(reader);

			// The system id lets the parser resolve relative references in the document against
			// its source location; literal XML text gets no URL and so no system id.
			URL url = getSourceURL(xmlStr);
		    if (url != null) {
			input.setSystemId(url.toString());
		    }

			try
			{
 				DocumentBuilderFactory factory = getDocumentBuilderFactory();
				//TBD: How configuration parameters get to screen. This one is hardcoded
        factory.setValidating(false);
        factory.setNamespaceAware(true);

	/**
		using nonvalidating/load-dtd-grammar and nonvalidating/load-external-dtd
		to avoid DTD loading, if only deployed with Xerces-J.
		Other parsers can still parse DTD, ofcourse.
	*/
    String factoryClassName = factory.getClass().getName();
    // The Xerces feature names are applied only when the factory class name contains "xerces";
    // DocumentBuilderFactory.setAttribute throws IllegalArgumentException for names an
    // implementation doesn't recognize.
    if (factoryClassName.indexOf("xerces") != -1) {
      factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", Boolean.FALSE);
      factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE);
      // external entities are not resolved
      factory.setAttribute("http://xml.org/sax/features/external-general-entities", Boolean.FALSE);
      factory.setAttribute("http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE);
    }

				DocumentBuilder builder = factory.newDocumentBuilder();

				doc = builder.parse(input);
			}
			catch (FactoryConfigurationError e)
			{
							throw new XmlFactoryConfigurationException("Parser");
			}
			catch (ParserConfigurationException e)
			{
				throw new XmlConfigurationException("Parser",e.getMessage());
			}
			catch (SAXException e)
			{
				// Malformed XML and read failures both surface as XmlProcessException tagged
				// "Parsing".
				throw new XmlProcessException("Parsing",e.getMessage());
			}
			catch (IOException e)
			{
				throw new XmlProcessException("Parsing",e.getMessage());
			}
			catch (IllegalArgumentException e)
			{
					// IllegalArgumentException, for example from setAttribute, propagates
					// unchanged instead of being wrapped.
					throw e;
			}

      return new coldfusion.xml.XmlNodeList(doc, caseSensitive);
	}
	
	/**
	 * Returns a new factory on each call, so callers may configure it freely; under a security
	 * manager the lookup runs in doPrivileged with this code's permissions rather than the
	 * caller's.
	 */
	public static DocumentBuilderFactory getDocumentBuilderFactory() {
		
				if (System.getSecurityManager() == null)
					return (DocumentBuilderFactory.newInstance());
				
				DocumentBuilderFactory dbf = (DocumentBuilderFactory)AccessController.doPrivileged(
					new PrivilegedAction() {
						public Object run() {
							return DocumentBuilderFactory.newInstance();
						}
					}
				);
				return dbf;
	}

    /**
     * Follows the same lookup order as getXMLReader to find a system id: a valid URL is returned
     * as is, otherwise an existing file and then a file under the template base directory become
     * file URLs, otherwise null.
     */
    private static URL getSourceURL(String xmlreference)
    {
		try
		{
			return new URL(xmlreference);
	    }
		catch (MalformedURLException e) 
		{
			try {
				// check for a local file path
				if(fileExist(xmlreference)) {
					return new File(xmlreference).toURL();
				} else {
					String relPath = XmlPathUtil.getTemplatePathBaseDir();
			
					if (relPath != null && relPath.length() > 0) {
						// Example: base "/app/t" and "data.xml" give "/app/t/data.xml" where the
						// separator is '/'.
						relPath += File.separatorChar + xmlreference; 
						File f = new File(relPath);

						if (f.exists())
							return f.toURL();
					}
				}
				return null;
			} catch (MalformedURLException e1) 
			{
				return null;
			}
		}
	}

    /**
     * The returned reader is not closed here; it is handed to the parser or transformer that reads
     * it.
     */
    public static Reader getXMLReader(String xmlreference)
    {
		// Only strings longer than five characters are checked for https; the scheme is the text
		// before the first "://", compared case-insensitively.
		if (xmlreference != null && xmlreference.length() > 5)
		{
			// https URLs are read through HTTPClient
			int pos = xmlreference.indexOf("://");
			String protocol;
			if (pos > 0) {
				protocol = xmlreference.substring(0,pos);
			} else {
				protocol = "";
			}
			
			if (protocol.equalsIgnoreCase("https"))
			{
				try {
					URL url = new URL(xmlreference);
					HTTPClient.HttpURLConnection conn = new HTTPClient.HttpURLConnection(url);

					InputStream ins = conn.getInputStream();
					
					// Remote content is decoded as UTF-8 here; because the parser then receives
					// characters, the encoding named in the XML declaration doesn't change this.
					return new InputStreamReader(ins, "UTF-8"); 
				} catch (MalformedURLException e) {}
				catch (IOException e) {
					throw new XmlIOException(e);
				}

			}
        }
		// Any other scheme java.net.URL accepts, such as http or file, is opened with the standard
		// URL connection.
		try {
            URL url = new URL(xmlreference);
			InputStream ins = url.openConnection().getInputStream();
            return new InputStreamReader(ins, "UTF-8");
		}
		catch (MalformedURLException e) 
		{
			// Not a URL: try the string as a file path, then relative to the template directory;
			// if neither exists it is read as XML text, so "<a/>" becomes a StringReader over
			// those four characters.
			try
			{
				// check for a local file path
				if(fileExist(xmlreference)) {
					// Local files are wrapped in BOMReader; XmlTransformResolver checks for this
					// reader class to treat a stylesheet's location as a file directory.
					return new BOMReader(new BufferedInputStream(
                                    new FileInputStream(xmlreference)));
				} 
				else // try a path relative to the template directory
				{
					String relPath = XmlPathUtil.getTemplatePathBaseDir();
			
					if (relPath != null && relPath.length() > 0) {
						relPath += File.separatorChar + xmlreference;
						if(fileExist(relPath)) {
										return new BOMReader(new BufferedInputStream(
																					new FileInputStream(relPath)));
						}
					}
				}
			} catch (FileNotFoundException fe) {
			}	catch (IOException ioe) {
				// A missing file is ignored so the string falls through to be read as text, but
				// any other I/O error aborts with XmlIOException.
				throw new XmlIOException(ioe);
			}
			// if not a file path, nor a URL
			// assume it's a text string
			return new StringReader(xmlreference);
		}
		catch (IOException e)
		{
			throw new XmlIOException(e);
		}
    }
	/**
	 * Uses isFile, so a directory counts as absent; under a security manager the check runs in
	 * doPrivileged with this code's permissions.
	 */
	private static boolean fileExist(final String path)
	{
		boolean rc;
		
		if (System.getSecurityManager() == null)
			rc = (_fileExist(path));
		else {
		Boolean exists = (Boolean)AccessController.doPrivileged(
					new PrivilegedAction() {
						public Object run() {
							return new Boolean(_fileExist(path));
						}
					}
				);
		rc = exists.booleanValue();
		}
		return rc;
    }
	
	private static boolean _fileExist(String path)
	{
		boolean rc;
		// Any Throwable from the check, not only SecurityException, yields false, so lookup moves
		// on to the next option.
		try {
			File file = new File(path);
			rc = file.isFile();
		} catch(Throwable t) {
			// hard to tell just what can throw, so I
			// just catch throwable...
			rc = false;
		}
		return rc;
    }

	/**
	 * Schema-validating parse, handled entirely by XmlValidator.parse.
	 */
	public static XmlNodeList parse(String xmlStr, boolean caseSensitive, String Schema)
	{
		return XmlValidator.parse(xmlStr, caseSensitive, Schema);
	}

    public static String transform(String xmlStr, String xslStr, Map params)
    {
		// XML text is read directly here, not through getXMLReader, so this overload never treats
		// xmlStr as a URL or path.
		StringReader xmlReader = new StringReader(xmlStr);
		Source xmlSource = new StreamSource(xmlReader);

		return transform(xmlSource, xslStr, params);
	}

	public static String transform(Node xmlNode, String xslStr, Map params)
	{
		return transform(new DOMSource(xmlNode), xslStr, params);
	}
	/**
	 * Shared by both public overloads: builds a transformer for the stylesheet, applies the
	 * parameters and collects the output in a string.
	 */
	private static String transform(Source xmlSource, String xslStr, Map params)
	{
		StringWriter resultWriter = new StringWriter();
		Result result;
		TransformerFactory tFactory;

		try
		{
			// The factory is created in doPrivileged on every call, whether or not a security
			// manager is installed.
			tFactory = (TransformerFactory)AccessController.doPrivileged(
				new PrivilegedAction() {
					public Object run() {
						return TransformerFactory.newInstance();
					}
				}
			);
		}
		catch (TransformerFactoryConfigurationError e)
		{
					throw new XmlConfigurationException("TransformerFactory",e.getMessage());
		}

		try
		{
			// The stylesheet goes through getXMLReader, so xslStr may be a URL, a file path, a
			// template-relative path or stylesheet text.
			Reader xslReader = getXMLReader(xslStr);
			Source xslSource = new StreamSource(xslReader);
			
			// The resolver gets the same reader and string so it can choose a base for xsl:include
			// and xsl:import from the reader's type; it has to be set before newTransformer
			// compiles the stylesheet.
			tFactory.setURIResolver(new XmlTransformResolver(xslReader,xslStr));
			Transformer transformer = tFactory.newTransformer(xslSource);
			
			if(params != null)
			{
				Iterator itr = params.keySet().iterator();

				while(itr.hasNext())
				{
					// Each key's string form becomes the parameter name; values reach the
					// transformer unconverted.
					String key = itr.next().toString();

					transformer.setParameter(key, params.get(key));
				}
			}

			result = new StreamResult(resultWriter);

			transformer.transform(xmlSource, result);
		}
		catch (TransformerFactoryConfigurationError e)
		{
				throw new XmlFactoryConfigurationException("Transformer");
		}
		catch (TransformerConfigurationException e)
		{
			throw new XmlConfigurationException("Transformer",e.getMessage());
		}
		catch (TransformerException e)
		{
			// TransformerConfigurationException extends TransformerException, so its catch has to
			// stay above this one; remaining errors raised while transforming become
			// XmlProcessException tagged "Transforming".
			throw new XmlProcessException("Transforming",e.getMessage());
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		return resultWriter.toString();

	}

    /**
     * Evaluates xPath with the list's first node as context and converts the XPath result into
     * runtime values.
     */
    public static Object search(XmlNodeList xmlList, String xPath)
    {
			Node rootNode = xmlList.getFirstNode();
			try {
				XObject xobj = XPathAPI.eval(rootNode, xPath);
				Object result;
				// Example: "count(//item)" gives CLASS_NUMBER and a Double such as 3.0; "//item"
				// gives a node set and an Array with one XmlNodeList per matched node.
				switch (xobj.getType())
				{
					case XObject.CLASS_NODESET:   
					{
							final NodeList nodeList = xobj.nodelist();
							Array nodeArray = new coldfusion.runtime.Array();

							for(int i=0; i<nodeList.getLength(); i++)
							{
								// Each node is wrapped separately and inherits the source list's
								// case sensitivity.
								XmlNodeList nl = new coldfusion.xml.XmlNodeList(nodeList.item(i),xmlList.isCaseSensitive);
								
								coldfusion.runtime.ArrayUtil.ArrayAppend(nodeArray, nl);

							}
						result = nodeArray;
						break;
					}
					case XObject.CLASS_RTREEFRAG:
					{
					
						// A result tree fragment is flattened into a node set so it comes back in
						// the same Array form.
						final NodeList nodeList = (((XRTreeFrag)xobj).convertToNodeset());
						Array nodeArray = new coldfusion.runtime.Array();
						for(int i=0; i<nodeList.getLength(); i++)
						{
							XmlNodeList nl = new coldfusion.xml.XmlNodeList(nodeList.item(i),xmlList.isCaseSensitive);
								
							coldfusion.runtime.ArrayUtil.ArrayAppend(nodeArray, nl);
						}

						result = nodeArray;
						break;
					}	 
					case XObject.CLASS_NUMBER: result = new Double(xobj.num()); break;
					case XObject.CLASS_STRING:       result = xobj.str(); break;
					case XObject.CLASS_BOOLEAN:      result = new Boolean(xobj.bool()); break;
					// An XPath null result becomes the empty string.
					case XObject.CLASS_NULL:         result = "" ; break;
					// Any other result type is reported together with the expression that produced
					// it.
					default: throw new XmlSearchException(xPath);
				}

				return result;
			}
			catch (TransformerException e)
			{
				throw new XmlProcessException("Searching",e.getMessage());
			}
	}
	
/**
 * Expression error that carries the XPath text in its public xpath field.
 */
public static class XmlSearchException extends ExpressionException {
	public String xpath;

	public XmlSearchException(String xpath)
	{
	    this.xpath = xpath;
	}

}

}
