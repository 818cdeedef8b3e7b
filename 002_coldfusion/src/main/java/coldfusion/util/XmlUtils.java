package coldfusion.util;

import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Provides methods for working with the DOM API.
 */
public class XmlUtils {
    /**
     * Creates a root DOM Document node
     * (for adding nodes to an XML skeleton).
     */
    public static Document createNewDocument() throws ParserConfigurationException {
        // Uses the factory defaults, so the new document is built by a builder that is neither
        // namespace-aware nor validating.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = factory.newDocumentBuilder();
        return docBuilder.newDocument();
    }
    
    /**
     * The path is turned into a File through VFSFileFactory and then parsed with no entity
     * resolver and no validation.
     */
    public static Document getDocument(String file) throws IOException, SAXException, ParserConfigurationException {
        return getDocument(VFSFileFactory.getFileObject(file));
    }
    
    public static Document getDocument(String file, EntityResolver resolver, boolean validate)
            throws IOException, SAXException, ParserConfigurationException {
        return getDocument(VFSFileFactory.getFileObject(file), resolver, validate);
    }
    
    public static Document getDocument(File file) throws IOException, SAXException, ParserConfigurationException {
        return getDocument(file, null, false);
    }
    
    /**
     * validate turns on DTD validation. The error handler below is installed only when validating.
     * Without it the parser's default handling applies, and a fatal error still ends the parse
     * with a SAXException.
     */
    public static Document getDocument(File file, EntityResolver resolver, boolean validate)
            throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validate);
        DocumentBuilder docBuilder = factory.newDocumentBuilder();
        
        // A null resolver leaves the parser's own entity resolution in place.
        if (resolver != null) {
            docBuilder.setEntityResolver(resolver);
        }
        
        // Without this handler, recoverable validation errors would be reported and parsing would
        // go on. With it, the first such error aborts the parse.
        if (validate) {
            docBuilder.setErrorHandler(new SAXErrorHandler());
        }
        
        return docBuilder.parse(file);
    }
    
    /**
     * Makes errors and fatal errors abort the parse and drops warnings.
     */
    private static class SAXErrorHandler implements ErrorHandler {
        /**
         * Throws <code>SAXParseException</code> to halt parsing 
         * (so as to mimic other XML parsing schemes withing 
         * ColdFusion which throw an exception on validation failure).
         */
        public void error(SAXParseException exception) throws SAXException {
            throw exception;
        }
        
        public void fatalError(SAXParseException exception) throws SAXException {
            throw exception;
        }
        
        /**
         * Warnings never stop parsing.
         */
        public void warning(SAXParseException exception) throws SAXException {
            // Don't care about warnings.
            return;
        }
    } // private static class SAXErrorHandler
    
    
    /**
     * Adds a child element to the <code>parent</code> element.
     *
     * @param parent the parent element
     * @param tagName the name of the child element
     * @return the new child element
     * @throws IllegalArgumentException if <code>parent</code> does 
     * not belong to a <code>Document</code>
     */
    public static Element addNode(Element parent, String tagName) {
        Document document = parent.getOwnerDocument();
        if (document == null) {
            throw new IllegalArgumentException("parent does not belong to any document");
        }
        return addNode(document, parent, tagName);
    } // public static Element addNode( Element parent, String tagName )
    


    /**
     * Adds a child element to the <code>parent</code> element,
     * creating it with the given owner document.
     *
     * @param ownerDoc the Document to use for creating the new Element 
     * @param parent the parent element
     * @param tagName the name of the child element
     * @return the new child element
     */
    public static Element addNode(Document ownerDoc, Element parent, String tagName) {
        // ownerDoc must be the document that owns parent. appendChild rejects a node created by
        // another document with a DOMException (WRONG_DOCUMENT_ERR).
        Element element = ownerDoc.createElement(tagName);
        parent.appendChild(element);
        
        return element;
    } // public static Element addNode( Document ownerDoc, Element parent, String tagName )
    


    /**
     * Adds a text element to the <code>parent</code> element.
     *
     * @param parent the parent element
     * @param tagName the name of the text element
     * @param text the text of the text element
     * @return the text element
     * @throws IllegalArgumentException if <code>parent</code> does 
     * not belong to a <code>Document</code>
     */
    public static Element addTextNode(Element parent, String tagName, String text) {
        Document document = parent.getOwnerDocument();
        if (document == null) {
            throw new IllegalArgumentException("parent does not belong to any document");
        }
        return addTextNode(document, tagName, text, parent);
    } // public static Element addTextNode( Element parent, String tagName, String text )
    


    /**
     * Creates a new text element 
     * and adds it as a child of <code>parent</code> element.
     *
     * @param document the <code>Document</code> to which the new element belongs
     * @param tagName the name of the text element
     * @param text the text of the text element
     * @param parent the parent element
     * @return the new text element
     */
    public static Element addTextNode(Document document, String tagName, String text, Element parent) {
        // As with addNode, document must own parent, or appendChild throws a DOMException.
        Element element = document.createElement(tagName);
        element.appendChild(document.createTextNode(text));
        parent.appendChild(element);
        return element;
    } // public static Element addTextNode( Document document, String tagName, String text, Element parent )
    
    /**
     * Only the first child is replaced, whatever its type; any later children stay. With no
     * children, the text becomes the only child. node must belong to a document.
     */
    public static void setText(Element node, String text) {
        Node newNode = node.getOwnerDocument().createTextNode(text);
        if (node.hasChildNodes()) {
            Node oldNode = node.getFirstChild();
            node.replaceChild(newNode, oldNode);
        } else {
            node.appendChild(newNode);
        }
    }
    
    
    /**
     * Writes the content of the root element (and its descendants) 
     * to a file, using {@link #createDefaultFormat() 
     * default formatting}.
     *
     * @param document resource into which to write
     * @param file file to create to contain document content
     * @throws IOException if the file can't be created (or written to)
     */
    public static void saveDocument(Document document, File file) throws IOException {
        // fos is closed in finally even if serialization throws. The null check covers
        // getOutputStream itself failing.
        OutputStream fos = null;
        try {
            fos = VFSFileFactory.getOutputStream(file);
            saveDocument(document, fos);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }
    
    
    /**
     * Writes the content of the document 
     * to <code>os</code>, using {@link #createDefaultFormat() 
     * default formatting}.
     *
     * @param document the document to serialize
     * @param os the output stream to which content will be written
     * @throws IOException passes on exceptions caused by output stream
     */
    public static void saveDocument(Document document, OutputStream os) throws IOException {
        OutputFormat format = createDefaultFormat();
        saveDocument(document, format, os);
    }
    
    
    /**
     * Writes the content of the document to <code>os</code>,
     * using a specified {@link OutputFormat}.
     *
     * @param document the document to serialize
     * @param format the specified <code>OutputFormat</code>
     * @throws IOException passes on exceptions caused by the output stream
     */
    public static void saveDocument(Document document, OutputFormat format, OutputStream os) throws IOException {
        // The caller keeps ownership of os; it is not closed here.
        StringWriter sw = new StringWriter();
        XMLSerializer serializer = new XMLSerializer(os, format);
        serializer.serialize(document);
    }

    
    /**
     * No XML declaration, 4-space indenting, and a line width of 1000 so long text lines are
     * rarely wrapped.
     */
    public static OutputFormat createDefaultFormat() {
        OutputFormat format = new OutputFormat();
        format.setOmitXMLDeclaration(true);
        format.setPreserveEmptyAttributes(true);
        format.setLineWidth(1000);
        format.setIndenting(true);
        format.setIndent(4);
        return format;
    }

    /**
     * Only Document and Element nodes are written. Any other node type yields an empty string.
     * namespace is passed to setNamespaces before serializing.
     */
    public static String serialize(Node node, OutputFormat format, boolean namespace) throws IOException {
	StringWriter sw = new StringWriter();
	XMLSerializer serializer = new XMLSerializer(sw, format);
	serializer.setNamespaces(namespace);

	if (node instanceof Document)
            serializer.serialize((Document)node);
	else if (node instanceof Element)
	    serializer.serialize((Element)node);

	return sw.toString();
    }
}
