/*
 * Serves as both the SAX entity resolver and error handler for a DDX parse. It answers requests
 * for the two schemas with copies bundled on the classpath under coldfusion/pdf/. It also records
 * whether the parse failed. error and fatalError clear the status and keep the latest message,
 * which callers read after parsing; warnings are only logged. The status is never reset to true,
 * so one instance serves one parse.
 */
package coldfusion.pdf;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DDXHelper implements EntityResolver, ErrorHandler {
	
	private static final String DDX_SCHEMA_LOCATION = "coldfusion_ddx.xsd";
	private static final String XML_SCHEMA_LOCATION = "xml.xsd";
	private boolean ParseStatus = true;
	public String errorMesssage = null;
	private  Logger logger = CFLogs.APPLICATION_LOG;		  

	public boolean isParseStatus()
		{
			return ParseStatus;	 
		}

	/**
	 * Matching is by the end of systemId, so any path ending in the file name gets the bundled
	 * copy. Returning null, also when the resource is missing, leaves the parser to resolve the
	 * entity itself.
	 */
	public InputSource resolveEntity(String publicId, String systemId) {
		if(systemId.endsWith(DDX_SCHEMA_LOCATION)){
		    final URL resource = getClass().getClassLoader().getResource("coldfusion/pdf/"+DDX_SCHEMA_LOCATION);
		    if(resource != null){
		    	try {
					InputStream is = resource.openStream();
				    return new InputSource(is);
				}catch (IOException io) {
					// A read failure is reported with the schema file name kept in attrValue.
					throw new PDFInvalidXSDException(DDX_SCHEMA_LOCATION, io);
				}		    	
		    }		   
	    }else if(systemId.endsWith(XML_SCHEMA_LOCATION)) {
	    	final URL resource = getClass().getClassLoader().getResource("coldfusion/pdf/"+XML_SCHEMA_LOCATION);
	    	if(resource != null){
		    	try {
					InputStream is = resource.openStream();
				    return new InputSource(is);
				}catch (IOException io) {
					throw new PDFInvalidXSDException(XML_SCHEMA_LOCATION, io);
				}		    	
		    }
	    }	
		return null;
	}

	public void error(SAXParseException ex)  {
		ParseStatus = false;
		errorMesssage = ex.getLocalizedMessage();
		logger.info(ex);
	}

	public void warning(SAXParseException ex) {
		logger.info(ex);
	}

	/**
	 * Records the failure without throwing, though a SAX parser may still stop after a fatal
	 * error.
	 */
	public void fatalError(SAXParseException ex) throws SAXException {
		ParseStatus = false;
		errorMesssage = ex.getLocalizedMessage();
		logger.info(ex);
	}
	
	/**
	 * Carries the name of the schema file that could not be read.
	 */
	public static class PDFInvalidXSDException extends PDFDocException
    {
        public String attrValue = null;

        public PDFInvalidXSDException(String value, Exception ex)
        {
        	super(ex);
        	attrValue = value;
        }
    }

}
