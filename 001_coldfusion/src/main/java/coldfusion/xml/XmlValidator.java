package coldfusion.xml;

import coldfusion.util.FastHashtable;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xerces.jaxp.DocBuilderHelper;
import org.apache.xerces.jaxp.SAXParserFactoryImpl;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/** This class performs validation of an XML Doc if a Schema is provided else
 * just the well-formedness of the XML Document
 * if no schema is provided and an external schema reference is found.
 */


public class XmlValidator extends XmlEntityResolver {
    /**
     * Each message list is created on first use, so null means no message of that kind was
     * recorded.
     */
    private List<String> warnings = null;
    private List<String> errors = null;
    private List<String> fatalErrors = null;
    private boolean ParseStatus = true;
    private static final String[] EMPTY_ARRAY = new String[0];

    public XmlValidator() {
        super();
    }

    /** Sets the schema location
     * @param XmlSchema can be a schema namespace in which case they must be given in pairs
     * Eg. NamespaceURI SchemaLocationPath
     * where multiple pairs are separated by white spaces
     *       or it can be a single URI to a schema file
     */
    public XmlValidator(String XmlSchema) {
        super(XmlSchema);
    }

    /** Called if a warning is found
     * in the Document
     */

    public void warning(SAXParseException ex) {
        if (warnings == null)
            warnings = new ArrayList<String>();
        warnings.add("[Warning] " + getLocationString(ex) + ": " + ex.getMessage() + " ");
    }

    /** Called if an error is found in the Doc
     *
     */

    public void error(SAXParseException ex) {
        ParseStatus = false;
        if (errors == null)
            errors = new ArrayList<String>();
        errors.add("[Error] " + getLocationString(ex) + ": " + ex.getMessage() + " ");
    }

    /** Called if a Fatalerr is found in the Doc
     *
     */

    public void fatalError(SAXParseException ex) throws SAXException {
        ParseStatus = false;
        if (fatalErrors == null)
            fatalErrors = new ArrayList<String>();
        fatalErrors.add("[Fatal Error] " + getLocationString(ex) + ": " + ex.getMessage() + " ");
    }

    /** Gets the Location of the error/warning
     * @param ex The SAXParseException describing the error/warning
     */

    private String getLocationString(SAXParseException ex) {
        StringBuilder location = new StringBuilder();
        String systemId = ex.getSystemId();
        if (systemId != null) {
            int index = systemId.lastIndexOf('/');
            if (index != -1)
                systemId = systemId.substring(index + 1);
            location.append(systemId);
        }
        location.append(':');
        location.append(ex.getLineNumber());
        location.append(':');
        location.append(ex.getColumnNumber());
        return location.toString();
    }

    /** Returns the result of the validation
     * @return the validationResult as a Map which can be accessed via the following keys like
     * warnings Array containing warnings
     * errors Array containing the errors
     * status A boolean value indicating true if no errors else false
     * fatalerrors Array containing the fatal errors
     */

    public Map getValidationResult() {
        // Empty lists yield a shared zero-length array rather than null, so callers can always
        // read every key.
        Map result = new FastHashtable();
        result.put("warnings", (warnings == null) ? EMPTY_ARRAY : warnings.toArray());

        result.put("errors", (errors == null) ? EMPTY_ARRAY : errors.toArray());
        result.put("fatalerrors", (fatalErrors == null) ? EMPTY_ARRAY : fatalErrors.toArray());
        result.put("status", Boolean.valueOf(ParseStatus));
        return result;
    }

    public void resetErrors() {
        if (this.warnings != null)
            this.warnings.clear();
        if (this.errors != null)
            this.errors.clear();
        if (this.fatalErrors != null)
            this.fatalErrors.clear();
        this.ParseStatus = true;
    }

    /** Returns the status of the doc
     * @return whether everything is fine i.e no errors
     */

    public boolean getValidationStatus() {
        return ParseStatus;
    }

	/** Validates the document with namespace validation enabled and no external schema
     * @param xmlStr input in the form of File Url, InputStream or a String
     *@return Mapcontaining the result of the validation
	 */

    public static Map doValidation(String xmlStr) {
        return doValidation(xmlStr, "", true, (Map) null);
    }

    /** Function to validate the document against the given schema
     * @ param  xmlStr xml File Url, InputStream or String
     * @ param  Schema the External Schema or DTD provided according to the specifications
     * @ return Mapcontaining the result of the validation
     */

    public static Map doValidation(String xmlStr, String xmlSchema) {
        return doValidation(xmlStr, xmlSchema, (Map) null);
    }

    /** Wrapper function that actually does the validation;
     * retries with namespace validation if the first pass fails
     * @param xmlStr- Input can be a FileName, URL,
     * or XMLString
     * @param Schema- is a external schema or is a String representing it
     * @return Validation Result
     */
    public static Map doValidation(String xmlStr, String xmlSchema, Map xmlParserOptions) {
        // The first pass treats the schema as a no-namespace location; only a failed status
        // triggers a second, namespace-aware pass, and the second pass's result replaces the first
        // one entirely.
        Map resultMap = doValidation(xmlStr, xmlSchema, false, xmlParserOptions);
        if (resultMap.containsKey("status")) {
            Boolean status = (Boolean) resultMap.get("status");
            if (status.booleanValue() == false) {
                resultMap = doValidation(xmlStr, xmlSchema, true, xmlParserOptions);
            }
        }
        return resultMap;
    }

    /**
     * Each call builds a new XmlValidator, so the collected messages and status belong to this
     * parse alone, while the SAX parser itself is reused per thread.
     */
    static Map doValidation(String xmlStr, String xmlSchema, boolean validateNamespace, Map xmlParserOptions) {
        InputSource input = XmlProcessor.getInputSource(xmlStr);
        XmlValidator validate = new XmlValidator(xmlSchema);
        try {
            XMLReader parser = getSAXParser().getXMLReader();
            parser.setContentHandler(validate);
            parser.setErrorHandler(validate);
            parser.setEntityResolver(validate);
            parser.setFeature("http://xml.org/sax/features/validation", true);
            if (validateNamespace) {
                parser.setFeature("http://xml.org/sax/features/namespaces", true);
            }
            parser.setFeature("http://apache.org/xml/features/validation/schema", true);
            parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);
            // In the non-namespace pass the schema string is always set as the no-namespace
            // location, even when it is empty; in the namespace pass an empty string sets no
            // location at all.
            if (!validateNamespace) {
                parser.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", xmlSchema);
            } else if (!xmlSchema.isEmpty()) {
                parser.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation", xmlSchema);
            }

            // Caller options are applied after the built-in features, so they can override any
            // setting made above.
            XmlProcessor.addParserPropertiesFromOptions(parser, validate, xmlParserOptions);

            parser.parse(input);

        } catch (SAXException e) {
            // ignore the error since errors are added by this class.
        } catch (IOException ie) {
            throw new XmlIOException(ie);
        } catch (ParserConfigurationException ie) {
            throw new XmlIOException(ie);
        }
        // An IOException or ParserConfigurationException never reaches this line; both are
        // rethrown as XmlIOException instead of being reported in the map.
        return validate.getValidationResult();
    }


    /** Checks for well-formedness of an input String
     * @param xmlStr something representing an xml source
     * @return boolean indicating whether wellformed or not
     */
    public static boolean isWellFormed(String xmlStr) {
        return isWellFormed(xmlStr, null);
    }

    /** Checks for well-formedness of an input String
     * @param xmlStr something representing an xml source
     * @return boolean indicating whether wellformed or not
     */
    public static boolean isWellFormed(String xmlStr, Map xmlParserOptions) {
        // The input is always read as literal XML text, unlike doValidation, which also accepts a
        // file or URL through XmlProcessor.getInputSource.
        Reader reader = new StringReader(xmlStr);
        boolean result = true;
        XmlValidator validate = new XmlValidator();
        try {
            XMLReader parser = getSAXParser().getXMLReader();
            parser.setContentHandler(validate);
            parser.setErrorHandler(validate);
            parser.setEntityResolver(validate);

            // Validation and external DTD loading are off, so only well-formedness is checked and
            // no external grammar is fetched.
            parser.setFeature("http://xml.org/sax/features/validation", false);
            parser.setFeature("http://apache.org/xml/features/validation/schema", false);

            //Disable schema and DTD grammar loading
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            XmlProcessor.addParserPropertiesFromOptions(parser, validate, xmlParserOptions);

            parser.parse(new InputSource(reader));


        } catch (SAXException e) {
            // Only a thrown SAXException marks the input as not well formed; messages passed to
            // error() that do not abort the parse leave the result true.
            result = false;
        } catch (IOException ie) {
            throw new XmlIOException(ie);
        } catch (ParserConfigurationException ie) {
            throw new XmlIOException(ie);
        }
        return result;
    }

    private String getPrimaryErrorMessage() {
        StringBuilder errorMessage = new StringBuilder();
        // Fatal errors take precedence; plain errors are reported only when no fatal error was
        // recorded. Each entry already ends in a space, so joining them needs no separator.
        if (fatalErrors != null && fatalErrors.size() > 0) {
            for (int i = 0; i < fatalErrors.size(); i++) {
                errorMessage.append(fatalErrors.get(i));
            }
        } else if (errors != null) {
            for (int i = 0; i < errors.size(); i++) {
                errorMessage.append(errors.get(i));
            }
        }
        return errorMessage.toString();
    }

    private static final ThreadLocal<SAXParserFactory> saxTL = new ThreadLocal<SAXParserFactory>();
    private static final ThreadLocal<SAXParser> saxParserTL = new ThreadLocal<SAXParser>();

    /**
     * The parser is cached per thread and reset before each reuse so that one parse's handlers and
     * settings don't leak into the next; the returned parser must not be shared across threads.
     */
    public static SAXParser getSAXParser() throws ParserConfigurationException, SAXException {
        SAXParser saxParser = saxParserTL.get();
        if (saxParser == null) {
            saxParser = getSAXFactory().newSAXParser();
            saxParserTL.set(saxParser);
        } else {
            saxParser.reset();
            // The SAX1 document handler is cleared explicitly after reset.
            saxParser.getParser().setDocumentHandler(null);
        }
        return saxParser;
    }

    /**
     * One factory per thread, created lazily on first use in that thread.
     */
    private static SAXParserFactory getSAXFactory() {
        SAXParserFactory factory = saxTL.get();
        if (factory == null) {
            factory = new SAXParserFactoryImpl();
            saxTL.set(factory);
        }
        return factory;
    }

	/** Interface to the New Validation Framework
	 * It checks whether the inputStr is wellformed and
	  based upon its status parses the document into an XmlNodeList
	*/

	public static final  XmlNodeList parse(String xmlStr, boolean caseSensitive, String Schema) {
		return parse(xmlStr, caseSensitive, Schema, null);
	}

	/** Interface to the New Validation Framework
	 * It checks whether the inputStr is wellformed and
	  based upon its status parses the document into an XmlNodeList
	*/

	public static final  XmlNodeList parse(String xmlStr, boolean caseSensitive, String Schema, Map xmlParserOptions) {

		InputSource input = XmlProcessor.getInputSource(xmlStr);
		XmlValidator validator = new XmlValidator(Schema);
		Document doc=null;
		try {

			DocumentBuilder builder;
			if(xmlParserOptions==null){
				builder = DocBuilderHelper.getDocumentBuilder(
                            XmlProcessor.domDefaultValidationAttributes, null, true);

			}else{
                // The shared default attribute table is cloned before any change so other callers
                // keep the default security manager.
                Hashtable attributes= (Hashtable) XmlProcessor.domDefaultValidationAttributes;
                boolean allowXXE = XmlProcessor.getAllowXXE(xmlParserOptions);
                // External entity resolution is turned off on the resolver only when the options
                // forbid it; otherwise the resolver keeps its default.
                if(allowXXE==false){
                    validator.setAllowXXE(false);
                }
                org.apache.xerces.util.SecurityManager securityManager = XmlProcessor.getXMLSecurityManager(xmlParserOptions);
                if(securityManager!=XmlProcessor.xmlSecurityManager){
                    attributes = (Hashtable) attributes.clone();
                    attributes.put("http://apache.org/xml/properties/security-manager", securityManager);
                }
                builder = DocBuilderHelper.getDocumentBuilder(
                                attributes,
                                null, true);
		}
			builder.setErrorHandler(validator);
			builder.setEntityResolver(validator);
			doc = builder.parse(input);
		} catch (FactoryConfigurationError e) {
			throw new XmlFactoryConfigurationException("Parser");
		} catch (SAXException e) {
			throw new XmlProcessException("Parsing", e.getMessage());
		} catch (IOException e){
			throw new XmlIOException(e);
		} catch (IllegalArgumentException  e) {
			throw e;
		}
		// Errors reported through the handler do not throw, so the status must be checked here; a
		// non-fatal validation error still fails the parse.
		if(validator.getValidationStatus()){
			return new XmlNodeList(doc, caseSensitive);
		}else{
			throw new XmlProcessException("parsing", validator.getPrimaryErrorMessage());
		}
	}

}
