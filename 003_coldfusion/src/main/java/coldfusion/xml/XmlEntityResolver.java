/*
 * SAX handler that answers every external entity request the parser makes. With no schema
 * configured it supplies empty content, so external references add nothing to the parsed document;
 * with a schema it hands the parser a reader over that schema, obtained from
 * XmlProcessor.getXMLReader.
 */
package coldfusion.xml;

public class XmlEntityResolver extends org.xml.sax.helpers.DefaultHandler
{
	private String schema;

    public XmlEntityResolver()
    {
       schema = "";
    }

    public XmlEntityResolver(String XmlSchema)
    {
        schema = XmlSchema;
    }


    public org.xml.sax.InputSource resolveEntity(String publicID, String SystemID)
 		                  throws org.xml.sax.SAXException
 	{
        org.xml.sax.InputSource rc = null;

        if (schema.equals(""))
        {
           // external entities named by the document resolve to empty content
           rc = new org.xml.sax.InputSource(new java.io.StringReader(""));
           // Copying the ids back keeps them available to the parser for locating and reporting
           // errors.
           rc.setPublicId(publicID);
           rc.setSystemId(SystemID);
        }
        else
 		      rc = new org.xml.sax.InputSource(coldfusion.xml.XmlProcessor.getXMLReader(schema));

 		    return rc;
 	}

}
