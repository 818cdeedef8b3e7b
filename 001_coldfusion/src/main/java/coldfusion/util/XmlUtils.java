package coldfusion.util;

import coldfusion.vfs.VFSFileFactory;
import coldfusion.xml.XmlNodeList;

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
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A collection of utilities for XML manipulation.
 */
public class XmlUtils {

    /**
     * Installed only for validating parses. Errors and fatal errors abort the parse, so a validity
     * error fails it instead of only being reported. Warnings are ignored.
     */
    private static class SAXErrorHandler implements ErrorHandler {

        public void error(SAXParseException exception) throws SAXException {
            throw exception;
        }

        public void fatalError(SAXParseException exception) throws SAXException {
            throw exception;
        }

        public void warning(SAXParseException exception) throws SAXException {
        }
    }

    /**
     * Creates a new Document.
     *
     * @throws ParserConfigurationException if there is a parser without the requested configuration.
     */
    public static Document createNewDocument() throws ParserConfigurationException {
        // Uses factory defaults with no features set; nothing is parsed here.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = factory.newDocumentBuilder();

        return docBuilder.newDocument();
    }


    /**
     * Retrieves a Document from a File. The parser is based on the DocumentBuilderFactory default implementation and
     * does not validate.
     *
     * @param file An XML File.
     * @return A Document.
     * @throws SAXException if there is a parsing error with the file.
     * @throws IOException if there is a IO exception when the parser attempts to read the file.
     * @throws ParserConfigurationException if there is a parser configuration problem.
     */
    public static Document getDocument(String file) throws IOException, SAXException, ParserConfigurationException {
        return getDocument(VFSFileFactory.getFileObject(file));
    }


  /**
   * Retrieves a Document from a File.
   */
    public static Document getDocument(String file, EntityResolver resolver, boolean validate) throws
    IOException, SAXException, ParserConfigurationException {
        return getDocument(VFSFileFactory.getFileObject(file), resolver, validate);
    }


    /**
     * Retrieves a Document from a File.
     */
    public static Document getDocument(File file) throws IOException, SAXException, ParserConfigurationException {
        return getDocument(file, null, false);
    }


    /**
     * Retrieves a Document from a File.
     */
    public static Document getDocument(File file, EntityResolver resolver, boolean validate) throws
    IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validate);
        // External general entities are not expanded. The DTD may still be loaded, through the
        // resolver when one is given.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        DocumentBuilder docBuilder = factory.newDocumentBuilder();
        if (resolver != null) {
            docBuilder.setEntityResolver(resolver);
        }
        if (validate) {
            docBuilder.setErrorHandler(new SAXErrorHandler());
        }
        // When not validating, the parser's default error handling applies.
        return docBuilder.parse(file);
    }


    /**
     * Adds a node with the name <code>tagName</code> to the given Node <code>parent</code>. The newly created Node must
     * have the same owner Document as its <code>parent</code>.
     *
     * @return The newly created Node.
     * @throws IllegalArgumentException if the <code>parent</code> does not belong to any Document.
     */
    public static Element addNode(Element parent, String tagName) {

        Document document = parent.getOwnerDocument();
        if (document == null) {
            throw new IllegalArgumentException("parent does not belong to any document");
        }
        return addNode(document, parent, tagName);
    }


    /**
     * Adds a node with the name <code>tagName</code> to the given Node <code>parent</code>. The newly created node will be
     * owned by the Document <code>ownerDoc</code>.
     *
     * @return The newly created Node.
     */
    public static Element addNode(Document ownerDoc, Element parent, String tagName) {

        // ownerDoc must be the parent's owner document. DOM rejects appending a node from another
        // document with WRONG_DOCUMENT_ERR.
        Element element = ownerDoc.createElement(tagName);
        parent.appendChild(element);
        return element;
    }


    /**
     * Adds a node with the name <code>tagName</code> to the given Node <code>parent</code>. The newly created Node must have
     * the same owner Document as its <code>parent</code>. The newly created Node's text value will be <code>text</code>
     * and the new Node added to <code>parent</code>.
     *
     * @return The newly created Node.
     * @throws IllegalArgumentException if the <code>parent</code> does not belong to any Document.
     */
    public static Element addTextNode(Element parent, String tagName, String text) {

        Document document = parent.getOwnerDocument();
        if (document == null) {
            throw new IllegalArgumentException("parent does not belong to any document");
        }
        return addTextNode(document, tagName, text, parent);
    }


    /**
     * Adds a node with the name <code>tagName</code> to the given Node <code>parent</code>. The newly created Node will be
     * owned by <code>document</code>. The newly created Node's text value will be <code>text</code>
     * and the new Node added to <code>parent</code>.
     *
     * @return The newly created Node.
     */
    public static Element addTextNode(Document document, String tagName, String text, Element parent) {

        Element element = document.createElement(tagName);
        element.appendChild(document.createTextNode(text));
        parent.appendChild(element);
        return element;
    }


    /**
     * Sets the text content of a Node. If the Node has child Nodes, the first one will be replaced by the given text,
     * otherwise the text will be appended to the children list of <code>node</code>.
     */
    public static void setText(Element node, String text) {

        // The node must belong to a document, since its owner document creates the text node.
        Node newNode = node.getOwnerDocument().createTextNode(text);
        // Only the first child is replaced. For <a>x<b/></a>, the text "x" is swapped and <b/>
        // stays. If the first child is an element, that element is replaced by the text.
        if (node.hasChildNodes()) {
            Node oldNode = node.getFirstChild();
            node.replaceChild(newNode, oldNode);
        } else {
            node.appendChild(newNode);
        }
    }


    /**
     * Saves the given Document in the given file.
     *
     * @throws IOException if there is a IO Exception when trying to access the file.
     */
    public static void saveDocument(Document document, File file) throws IOException {

        OutputStream fos = null;
        try {
            // The stream is closed in finally, also when serialization throws.
            fos = VFSFileFactory.getOutputStream(file);
            saveDocument(document, fos);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }


    /**
     * Saves the given Document to the OutputStream. This method uses the format from {@link #createDefaultFormat()}.
     *
     * @throws IOException if there is a IO Exception when trying to access the file.
     */
    private static void saveDocument(Document document, OutputStream os) throws IOException {

        OutputFormat format = createDefaultFormat();
        saveDocument(document, format, os);
    }


    /**
     * Saves the given Document to the OutputStream using the specified OutputFormat.
     *
     * @throws IOException if there is a IO Exception when trying to access the file.
     */
    public static void saveDocument(Document document, OutputFormat format, OutputStream os) throws IOException {

        // The stream is not closed here; the caller owns it.
        XMLSerializer serializer = new XMLSerializer(os, format);
        serializer.serialize(document);
    }


    /**
     * Creates an OutputFormat with the following:
     *
     * <code>
     *   OmitXmlDeclaration = true      <br>
     *   PreserveEmptyAttributes = true <br>
     *   LineWidth = 1000               <br>
     *   Indenting = true               <br>
     *   Indent = 4                     <br>
     * </code>
     */
    public static OutputFormat createDefaultFormat() {

        OutputFormat format = new OutputFormat();
        format.setOmitXMLDeclaration(true);
        format.setPreserveEmptyAttributes(true);
        // Lines wrap near 1000 characters, and each nesting level is indented by 4 spaces.
        format.setLineWidth(1000);
        format.setIndenting(true);
        format.setIndent(4);
        return format;
    }


    /**
     * Will serialize the given node with the given format and namespace flag.
     */
    public static String serialize(Node node, OutputFormat format, boolean namespace) throws IOException {

        StringWriter sw = new StringWriter();
        XMLSerializer serializer = new XMLSerializer(sw, format);
        // The flag sets the serializer's namespace handling for this call only.
        serializer.setNamespaces(namespace);
        // Only a Document or an Element is written. Any other node type yields an empty string.
        if (node instanceof Document) {
            serializer.serialize((Document) node);
        } else if (node instanceof Element) {
            serializer.serialize((Element) node);
        }
        return sw.toString();
    }


    /**
     * Checks whether the first node of the passed XmlNodeList has element children.
     *
     * @param xmlNode
     *            An XmlNodeList.
     * @return true if the first node of the list has at least one child element.
     */
    public static boolean hasChild(XmlNodeList xmlNode) {
        if (xmlNode == null)
            return false;

        // Only the first node of the list is examined, and text-only content does not count.
        // <a>text</a> gives false; <a><b/></a> gives true.
        NodeList children = ((Node) xmlNode.getNodesList().get(0)).getChildNodes();
        return (children.getLength() > 0 && hasChild(children));
    }

    /**
     * Checks whether a child named <code>childName</code> of the first node of the passed XmlNodeList has element
     * children.
     *
     * @param xmlNode
     *            An XmlNodeList.
     * @param childName
     *            A String.
     * @return true if a child with that name has at least one child element.
     */
    public static boolean hasChild(XmlNodeList xmlNode, String childName) {
        if (xmlNode == null)
            return false;

        NodeList children = ((Node) xmlNode.getNodesList().get(0)).getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Matches by getNodeName(), so a prefixed child name must include its prefix. Every
            // child with that name is checked, not only the first.
            if (children.item(i).getNodeName().equals(childName)) {
                NodeList childrens = children.item(i).getChildNodes();
                if (childrens.getLength() > 0 && hasChild(childrens)) {
                    return true;
                }
            }
        }
        return false;

    }

    private static boolean hasChild(NodeList children) {
        // Returns true at the first element node. Text, comments and other node types are skipped.
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
                return true;
        }
        return false;
    }

    public static void deleteAt(XmlNodeList xmlNode, int position) {
        // position is 1-based: position 1 removes the first node.
        xmlNode.remove(position - 1);
    }

}
