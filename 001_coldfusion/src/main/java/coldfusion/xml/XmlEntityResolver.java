/*
 * Supplies input for external entities during SAX parsing: when a schema location is set, every
 * entity resolves to that location; otherwise each system identifier is loaded only if allowXXE
 * has been enabled.
 */
package coldfusion.xml;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlEntityResolver extends DefaultHandler {

    private String schema;
    private boolean allowXXE = false;

    public XmlEntityResolver() {
        schema = "";
    }

    public XmlEntityResolver(String XmlSchema) {
        schema = XmlSchema;
    }

    public String getSchema() {
        return schema;
    }

    public boolean isAllowXXE() {
        return allowXXE;
    }

    void setAllowXXE(boolean allowXXE) {
        this.allowXXE = allowXXE;
    }

    @Override
    public InputSource resolveEntity(String publicID, String SystemID) throws SAXException {
        InputSource rc = null;

        if (StringUtils.isBlank(schema)) {
            // Without a schema and with allowXXE off, the system identifier is never opened.
            if (!allowXXE) {
                return new InputSource();
            }
            // Any failure while loading leaves rc null.
            try {
                rc = XmlProcessor.getInputSource(SystemID);
            } catch (Throwable e) {
            }
        } else {
            rc = XmlProcessor.getInputSource(schema);
        }

        return rc;
    }
}
