package coldfusion.xml.rpc;

import org.w3c.dom.Document;

/**
 * Holds an XML document returned to an Axis2 caller as Object. TypeConverter.convertIn casts it
 * back to an XML value.
 */
public class DocumentDelegate {
    /**
     * Stored and returned as given, not copied; null is allowed.
     */
    Document document;

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }
}
