/*
 * Collects SAX warnings, errors and fatal errors as formatted strings while serving as content
 * handler, error handler and entity resolver for Xerces parses. The static helpers create one
 * instance per parse: doValidation returns the collected messages and a status as a map,
 * isWellFormed runs a cheap bracket pre-check before a non-validating parse, and parse builds a
 * schema-validated DOM and throws when an error was recorded. doValidation and parse read their
 * input through XmlProcessor.getXMLReader, so URLs, file paths and literal XML are accepted;
 * isWellFormed reads its string only as text.
 */
package coldfusion.xml;

import coldfusion.util.FastHashtable;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class XmlValidator extends XmlEntityResolver
{

	/**
	 * Fixed Xerces SAX parser class for XMLReaderFactory, so the Xerces feature names set below
	 * are recognized.
	 */
	static final String parserName = "org.apache.xerces.parsers.SAXParser";


	private ArrayList warnings = new ArrayList();
	private ArrayList errors = new ArrayList();
	private ArrayList fatalErrors = new ArrayList();
	/**
	 * Starts true and is cleared by error or fatalError; warnings leave it unchanged, and
	 * resetErrors restores it.
	 */
	private boolean ParseStatus = true;

	public XmlValidator() { super();	}
	public XmlValidator(String XmlSchema)
	{
		super(XmlSchema);
	}
	
	public void warning(SAXParseException ex)
	{
		StringBuffer msg = new StringBuffer();
		msg.append("[Warning] "+
											 getLocationString(ex)+": "+
											 ex.getMessage()+" ");
		warnings.add(msg.toString());
	}


	/**
	 * Recoverable errors such as validity violations don't stop the parse, so several may
	 * accumulate.
	 */
	public void error(SAXParseException ex)
	{
		ParseStatus = false;
		StringBuffer msg = new StringBuffer();
		msg.append("[Error] "+getLocationString(ex)+": "+
											 ex.getMessage()+" ");

		errors.add(msg.toString());
	}

	/**
	 * Stores the message without throwing; the handler itself never aborts the parse.
	 */
	public void fatalError(SAXParseException ex)
	throws SAXException
	{
		ParseStatus = false;
		StringBuffer msg = new StringBuffer();

		msg.append("[Fatal Error] "+getLocationString(ex)+": "+
						ex.getMessage()+" ");

		fatalErrors.add(msg.toString());
	}


	private String getLocationString(SAXParseException ex)
	{
		StringBuffer str = new StringBuffer();
		String systemId = ex.getSystemId();

		if(systemId != null)
		{
			int index = systemId.lastIndexOf('/');

			if(index != -1)
			systemId = systemId.substring(index + 1);

			str.append(systemId);
		}
		str.append(':');
		str.append(ex.getLineNumber());
		str.append(':');
		str.append(ex.getColumnNumber());

		return str.toString();
	}

	/**
	 * Keys are warnings, errors and fatalerrors, each an Object[] snapshot of its list, plus
	 * status as a Boolean.
	 */
	public Map getValidationResult()
	{
		Map result = new FastHashtable();
		result.put("warnings", warnings.toArray());
		result.put("errors", errors.toArray());
		result.put("fatalerrors", fatalErrors.toArray());
		result.put("status", new Boolean(ParseStatus));
		return result;
	}

	public void resetErrors()
	{
		// removeAll with the list itself empties it, so an instance can be reused for another
		// parse.
		warnings.removeAll(warnings);
		errors.removeAll(errors);
		fatalErrors.removeAll(fatalErrors);
		ParseStatus = true;
	}

	public boolean getValidationStatus() { return ParseStatus; }
	public static Map doValidation(String xmlStr)
	{		 	
		return doValidation(xmlStr,"",true);
	}
	
	/**
	 * Validates first with xmlSchema as the no-namespace schema location; if that fails it
	 * validates again without that property, and the second map fully replaces the first, warnings
	 * included.
	 */
	public static Map doValidation(String xmlStr, String xmlSchema)
	{
	    Map resultMap = doValidation(xmlStr,xmlSchema,false);

	    if ( resultMap.containsKey("status") ) {
		Boolean status = (Boolean) resultMap.get("status");
		if (status == false) {
		    resultMap = doValidation(xmlStr,xmlSchema,true);
		}
	    }
	    return resultMap;
	}
	
	/**
	 * With validateNamespace true no no-namespace schema location is set, leaving schema lookup to
	 * the parser and to this instance's entity resolver.
	 */
	private static Map doValidation(String xmlStr,String xmlSchema, boolean validateNamespace)
	{
		Reader reader = XmlProcessor.getXMLReader(xmlStr);

		XmlValidator validate = new XmlValidator(xmlSchema);

		Map result = null;

		try{

			XMLReader parser = XMLReaderFactory.createXMLReader(parserName);

			parser.setContentHandler(validate);
			parser.setErrorHandler(validate);
			parser.setEntityResolver(validate);

			// Schema validation with full checking is on, while external general and parameter
			// entities are off.
			parser.setFeature("http://xml.org/sax/features/validation", true);
			parser.setFeature("http://apache.org/xml/features/validation/schema", true);
			parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			if(!validateNamespace)
				parser.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", xmlSchema);

			parser.parse(new InputSource(reader));

		}catch(SAXException e)
		{			
		}catch(IOException ie)
		{throw new XmlIOException(ie); }

		// A SAXException ends the parse but is dropped; the result is built from whatever the
		// handlers recorded before it.
		return validate.getValidationResult();
	}
	
	/**
	 * Without a CDATA start, the '<' and '>' counts must be equal and non-zero: "a<b" (1 vs 0) and
	 * "plain" (0 vs 0) return false at once, while "<a>x</a>" (2 vs 2) goes on to the parse.
	 */
	public static boolean isWellFormed(String xmlStr)
	{
		/* check to see if this particular string has CDATA section
	           if it does we don't care about matching open and close elements.
		   If it doesn't, don't bother doing an expensive parse unless the
	           counts of '<' and '>' are equal and non-zero.
	 	*/

		int opencount = 0, closecount = 0;

		int pos = 0;

		String CDStart = "<![CDATA[";

		for(int i = 0; i < xmlStr.length(); i++)
		{
			char c = xmlStr.charAt(i);
			// pos counts consecutive characters matching "<![CDATA["; once all nine match, the
			// scan stops, so brackets after that point aren't counted and the count check is
			// skipped.
			if(pos >= 9) //length of CDStart is 9
			break;

			if(CDStart.charAt(pos) == c)
				pos++;
			else
				pos = 0;

			if(c == '<')
			opencount++;

			if(c == '>')
			closecount++;
		}

		//without a CDATA section, unbalanced or missing brackets mean
		//the string is not well-formed.
		if ((pos < 9) && ((opencount != closecount) || (opencount == 0) || (closecount == 0)))
			return false;

		Reader reader = new StringReader(xmlStr);

		boolean result = true;

		// Plain instance with no schema; its collected messages aren't read, only whether the
		// parse throws.
		XmlValidator validate = new XmlValidator();

		try{

			XMLReader parser = XMLReaderFactory.createXMLReader(parserName);

			parser.setContentHandler(validate);
			parser.setErrorHandler(validate);
			parser.setEntityResolver(validate);

			// No validation and no DTD or external entity loading, so the parse checks syntax
			// without fetching anything.
			parser.setFeature("http://xml.org/sax/features/validation", false);
			parser.setFeature("http://apache.org/xml/features/validation/schema", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
    			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

  			parser.parse(new InputSource(reader));

		}catch(SAXException e)
		{
			// Any SAXException means not well-formed; non-fatal errors recorded by the handler
			// don't change the result.
			result = false;
	    	}catch(IOException ie)
    		{
      			throw new XmlIOException(ie);
    		}

    		return result;

	}

	/**
	 * Fatal errors take priority: if there are any, only they are joined, otherwise all errors
	 * are; warnings are never included, and each entry already ends with a space.
	 */
	private String getPrimaryErrorMessage()
	{

		StringBuffer errorMessage = new StringBuffer();

		if(fatalErrors.size() > 0)
		{
			for(int i=0; i < fatalErrors.size(); i++)
			errorMessage.append(fatalErrors.get(i));
		}
		else
		{
			for(int i=0; i < errors.size(); i++)
			errorMessage.append(errors.get(i));
		}
		return errorMessage.toString();
	}

	/**
	 * Validating, namespace-aware DOM parse; with the validator as error handler, recoverable
	 * errors don't stop the build and are checked afterwards.
	 */
	public static final XmlNodeList parse(String xmlStr, boolean caseSensitive, String Schema)
	{
		Document doc = null;
		Reader reader = XmlProcessor.getXMLReader(xmlStr);
		InputSource input = new InputSource(reader);
		XmlValidator validator = null;

		try
		{
			DocumentBuilderFactory factory = XmlProcessor.getDocumentBuilderFactory();

			String factoryClassName = factory.getClass().getName();
	    // Schema validation is switched on only for a Xerces factory; otherwise setValidating
	    // below requests DTD validation alone.
	    if (factoryClassName.indexOf("xerces") != -1) {
	      factory.setAttribute("http://apache.org/xml/features/validation/schema", Boolean.TRUE);
	      factory.setAttribute("http://apache.org/xml/features/validation/schema-full-checking", Boolean.TRUE);
	      // external entities are not resolved
	      factory.setAttribute("http://xml.org/sax/features/external-general-entities", Boolean.FALSE);
	      factory.setAttribute("http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE);
	    }
			factory.setNamespaceAware(true);
			factory.setValidating(true);

			DocumentBuilder builder = factory.newDocumentBuilder();

			validator = new XmlValidator(Schema);
			builder.setErrorHandler(validator);
			builder.setEntityResolver(validator);
 			
			doc = builder.parse(input);

		}
		catch (FactoryConfigurationError e)
		{
						throw new XmlFactoryConfigurationException("Parser");
		}
		catch (ParserConfigurationException e)
		{
			throw new XmlConfigurationException("Parser", e.getMessage());
		}
		catch (SAXException e)
		{
			throw new XmlProcessException("Parsing", e.getMessage());
		}
		catch (IOException e)
		{
			// Unlike XmlProcessor.parse, read failures here become XmlIOException.
			throw new XmlIOException(e);
		}
		catch (IllegalArgumentException e)
		{
				throw e;
		}

		// A document that parsed but recorded any error or fatal error is rejected with the
		// primary message, such as one "[Error] a.xsd:3:7: ..." entry.
		if(validator.getValidationStatus())
		return new coldfusion.xml.XmlNodeList(doc, caseSensitive);
		else
		throw new XmlProcessException("parsing", validator.getPrimaryErrorMessage());
	}

}
