/*
 * Static helpers behind the XML functions: creating namespace-aware documents and elements wrapped
 * in XmlNodeList, reading and replacing an element's text, CDATA, comments and attributes,
 * resolving namespace URIs and prefixes, locating the Nth same-named child, and serializing a node
 * to a string. The text, CDATA and comment setters first strip the direct children of the kinds
 * they replace through removeNodes and then append one fresh node, so repeated setting leaves a
 * single node of that kind. Parser configuration and DOM failures are turned into this package's
 * own runtime exceptions.
 */
package coldfusion.xml;

import coldfusion.runtime.Array;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.Cast;
import coldfusion.runtime.StructUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XmlFunctions {

    public static Document documentNew() {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Namespace awareness lets createElementNS and getPrefix follow the namespace rules; a
            // configuration failure becomes XmlConfigurationException with processor "Parser".
            f.setNamespaceAware(true);
            DocumentBuilder b = f.newDocumentBuilder();
            return b.newDocument();

        } catch (ParserConfigurationException e) {
            throw new XmlConfigurationException("Parser", e.getMessage());
        }
    }

    public static XmlNodeList XmlDocumentNew(boolean caseSensitive) {
        Document doc = XmlFunctions.documentNew();
        return new XmlNodeList(doc, caseSensitive);
    }

    /**
     * For a prefixed name such as "x:item", the prefix is looked up as an xmlns:x attribute on the
     * document element only; if found, the namespaced overload builds the element, otherwise a
     * plain createElement is used. The new element is not attached to the document.
     */
    public static XmlNodeList XmlElementNew(XmlNodeList docObj, String name) {
        // return null if first child node is not document
        if (!(docObj.getFirstNode() instanceof Document)) {
            return null;
        }
        Document doc = (Document) docObj.getFirstNode();
        int index = name.indexOf(':');
        // index must be above zero, so a name starting with ':' is not treated as prefixed.
        if (index > 0) {
            String prefix = name.substring(0, index);
            Element elem = doc.getDocumentElement();
            String uri = null;
            if (elem != null) {
                elem.getAttributes();
                NamedNodeMap NodeMap = elem.getAttributes();
                Node node = NodeMap.getNamedItem("xmlns:" + prefix);
                if (node != null) {
                    uri = node.getNodeValue();
                }
            }
            if (uri != null) {
                return XmlElementNew(docObj, uri, name);
            }
        }
        try {
            return new XmlNodeList(doc.createElement(name), false);
        } catch (DOMException domE) {
            // A DOMException from createElement, such as an illegal character in the name, is
            // reported as an invalid identifier.
            throw new XmlInvalidIdentifierException(name);
        }
    }

    public static XmlNodeList XmlElementNew(XmlNodeList docObj, String namespaceURI, String qualifiedName) {
        // return null if first child node is not document
        if (!(docObj.getFirstNode() instanceof Document)) {
            return null;
        }
        Document doc = (Document) docObj.getFirstNode();
        try {
            Element e1 = doc.createElementNS(namespaceURI, qualifiedName);
            // Besides the DOM namespace, an explicit xmlns or xmlns:prefix attribute is written so
            // the declaration appears when the element is serialized.
            setNamespaceURI(e1, namespaceURI, qualifiedName);
            return new XmlNodeList(e1, false);
        } catch (DOMException domE) {
            // Bad characters and namespace conflicts get their own exceptions; every other DOM
            // error keeps its message.
            switch (domE.code) {
                case DOMException.INVALID_CHARACTER_ERR:
                    throw new XmlInvalidIdentifierException(qualifiedName);
                case DOMException.NAMESPACE_ERR:
                    throw new XmlInvalidNamespaceException(qualifiedName, namespaceURI);
                default:
                    throw new XmlDomException(domE.getMessage());
            }
        }
    }

    /**
     * Only direct children are removed, not deeper descendants; passing the same type twice
     * removes a single kind.
     */
    static public void removeNodes(Node node, int nodeType1, int nodeType2) {
        Node sibling;
        for (Node child = node.getFirstChild(); child != null; child = sibling) {
            // take the next sibling before the child may be removed
            sibling = child.getNextSibling();
            if ((child.getNodeType() == nodeType1) || (child.getNodeType() == nodeType2)) {
                node.removeChild(child);
            }
        }
    }

    /**
     * Concatenates the values of matching direct children in document order; nested elements
     * contribute nothing. For <p>a<![CDATA[b]]><i>c</i></p> with TEXT and CDATA types the result
     * is "ab", and with no match it is "".
     */
    static private String getConcatString(Node node, int type1, int type2) {
        StringBuffer text = new StringBuffer();
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node child = list.item(i);
            int childType = child.getNodeType();
            if ((childType == type1) || (childType == type2)) {
                text.append(child.getNodeValue());
            }
        }
        return new String(text);
    }

    public static String getType(Node node) {
        return XmlFunctions.nodeTypeToStr(node.getNodeType());
    }

    // return node name, if null return empty string
    public static String getName(Node node) {
        return XmlFunctions.nullToStr(node.getNodeName());
    }

    // return node value, if null return empty string
    public static String getValue(Node node) {
        return XmlFunctions.nullToStr(node.getNodeValue());
    }

    /**
     * Unlisted type codes map to the empty string.
     */
    private static String nodeTypeToStr(short type) {
        String rtnStr = "";
        switch (type) {
            case Node.ELEMENT_NODE:
                rtnStr = "ELEMENT";
                break;
            case Node.ATTRIBUTE_NODE:
                rtnStr = "ATTRIBUTE";
                break;
            case Node.TEXT_NODE:
                rtnStr = "TEXT";
                break;
            case Node.CDATA_SECTION_NODE:
                rtnStr = "CDATA";
                break;
            case Node.ENTITY_REFERENCE_NODE:
                rtnStr = "ENTITYREF";
                break;
            case Node.ENTITY_NODE:
                rtnStr = "ENTITY";
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                rtnStr = "PI";
                break;
            case Node.COMMENT_NODE:
                rtnStr = "COMMENT";
                break;
            case Node.DOCUMENT_NODE:
                rtnStr = "DOCUMENT";
                break;
            case Node.DOCUMENT_TYPE_NODE:
                rtnStr = "DOCTYPE";
                break;
            case Node.DOCUMENT_FRAGMENT_NODE:
                rtnStr = "FRAGMENT";
                break;
            case Node.NOTATION_NODE:
                rtnStr = "NOTATION";
                break;
        }
        return rtnStr;
    }

    public static void setComment(Document node, String text) {
        // Only comments that are direct children of the document are removed; the new one is
        // appended after the root element.
        XmlFunctions.removeNodes(node, Node.COMMENT_NODE, Node.COMMENT_NODE);
        Comment comment = node.createComment(text);
        node.appendChild(comment);
    }

    /**
     * Each key of the struct becomes an attribute, overwriting any of the same name; attributes
     * absent from the struct are left in place.
     */
    public static void setAttributes(Element elem, Object attrObj) {
        Map attributes = Cast._Map(attrObj);
        Array attrKeyArray = StructUtils.StructKeyArray(attributes);
        for (int i = 0; i < ArrayUtil.ArrayLen(attrKeyArray); i++) {
            Object obj = attrKeyArray.get(i);
            String key = Cast._String(obj);
            obj = attributes.get(key);
            String val = Cast._String(obj);

            elem.setAttribute(key, val);
        }
    }

    private static String nullToStr(String str) {
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }

    public static void removeAttributes(Node node) {
        NamedNodeMap attrMap = node.getAttributes();

        if (attrMap != null) {
            // The map is live, so removing item i shifts later items down; going backwards avoids
            // skipping every other attribute.
            for (int i = attrMap.getLength() - 1; i >= 0; i--) {
                Attr attr = (Attr) attrMap.item(i);
                attrMap.removeNamedItem(attr.getName());
            }
        }
    }

    // get text for node
    public static String getText(Element elem) {
        // Comments, element children and their text are ignored.
        return getConcatString(elem, Node.TEXT_NODE, Node.CDATA_SECTION_NODE);
    }

    // set text for node
    public static void setText(Element elem, String text) {
        // Both text and CDATA children are removed, so afterwards the element holds exactly one
        // node of those kinds, appended after any child elements, which are kept along with
        // comments.
        XmlFunctions.removeNodes(elem, Node.TEXT_NODE, Node.CDATA_SECTION_NODE);
        Text node = elem.getOwnerDocument().createTextNode(text);
        elem.appendChild(node);
    }

    // set CDATA for node
    public static void setCData(Element elem, String text) {
        // As with setText, text and CDATA are replaced together, here by one CDATA section.
        XmlFunctions.removeNodes(elem, Node.TEXT_NODE, Node.CDATA_SECTION_NODE);
        CDATASection node = elem.getOwnerDocument().createCDATASection(text);
        elem.appendChild(node);
    
    }

    // get comment for node
    public static String getComment(Node node) {
        return getConcatString(node, Node.COMMENT_NODE, Node.COMMENT_NODE);
    }

    public static void setComment(Element node, String text) {
        // Same rule as the Document overload, with the comment created by the element's owner
        // document.
        XmlFunctions.removeNodes(node, Node.COMMENT_NODE, Node.COMMENT_NODE);
        Document doc = node.getOwnerDocument();
        Comment comment = doc.createComment(text);
        node.appendChild(comment);
    }

    /**
     * Walks from the node up through its ancestors, comparing attribute names case-insensitively
     * with nameSpace; the first hit's value is returned, else "". For "xmlns:x" on an element
     * lacking it whose parent has xmlns:x="urn:a", the result is "urn:a". A node without an
     * attribute map, such as a text or document node, returns "" at once without climbing.
     */
    public static String getNamespaceURI(Node elem, String nameSpace) {
        NamedNodeMap map = elem.getAttributes();

        if (map == null) {
            return "";
        }
        for (int i = 0; i < map.getLength(); ++i) {
            Attr att = (Attr) map.item(i);
            String AttName = att.getName();

            if (AttName.equalsIgnoreCase(nameSpace)) {
                return att.getValue();
            }
        }

        Node parent = elem.getParentNode();

        if (parent != null) {
            return getNamespaceURI(parent, nameSpace);
        } else {
            return "";
        }
    }

    public static String getNamespaceURI(Node elem) {
        String elemName = elem.getNodeName();
        // Unprefixed names look up the default declaration; "x:item" looks up "xmlns:x".
        String nameSpace = "xmlns";

        if (XmlNameMatcher.isQualifiedName(elemName)) {
            String elemPrefix = XmlNameMatcher.getPrefix(elemName);
            nameSpace = nameSpace + ":" + elemPrefix;
        }
        return getNamespaceURI(elem, nameSpace);
    }

    /**
     * A null URI is written as "", so an unprefixed name with no URI gets xmlns="". Any existing
     * declaration of that prefix is overwritten.
     */
    public static void setNamespaceURI(Element elm, String namespaceURI, String qualifiedName)
            throws DOMException {
        if (elm != null && qualifiedName != null) {
            if (namespaceURI == null) {
                namespaceURI = "";
            }
            String prefix = null;
            int index = qualifiedName.indexOf(':');
            if (index != -1) {
                prefix = qualifiedName.substring(0, index);
            }
            String nameSpace;
            if (prefix == null) {
                nameSpace = "xmlns";
            } else {
                nameSpace = "xmlns:" + prefix;
            }
            elm.setAttribute(nameSpace, namespaceURI);
        }
    }

    public static void setNamespaceURI(Element elem, String uri) {
        if (elem != null && uri != null) {
            // The DOM prefix is used, so an element created without namespaces declares the
            // default namespace instead.
            String prefix = elem.getPrefix();

            if (prefix != null) {
                elem.setAttribute("xmlns:" + prefix, uri);
            } else {
                elem.setAttribute("xmlns", uri);
            }
        }
    }

    public static String getNamespacePrefix(Element elem) {
        String elemName = elem.getNodeName();

        if (XmlNameMatcher.isQualifiedName(elemName)) {
            return XmlNameMatcher.getPrefix(elemName);
        } else {
            return "";
        }
    }

    public static void setNamespacePrefix(Element elem, String prefix) {
        if (elem != null && prefix != null) {
            try {
                elem.setPrefix(prefix);
            } catch (DOMException e) {
                // An illegal or unbound prefix surfaces as XMLNamespaceException.
                throw new XMLNamespaceException(e);
            }
        }
    }

    public static void setParent(Element elem, Element parent) {
        // The element must currently have an Element parent; it is detached first and then
        // appended as the new parent's last child.
        Element oldParent = (Element) elem.getParentNode();
        oldParent.removeChild(elem);
        parent.appendChild(elem);

    }

    // return the child elements of the given element
    public static XmlNodeArray getChildren(Element elem) {
        return new XmlNodeArray(elem, true);
    }

    /**
     * Returns the 1-based position, among the first node's element children only, of the Nth child
     * whose name matches, or -1 when there are fewer than N matches or N is below 1. For children
     * <a/>, text, <b/>, <a/> with name "a" and N=2, elements count 1, 2, 3 and the result is 3.
     */
    public static int getNthChildIndex(XmlNodeList elem, String name, int N) {

        NodeList list = elem.getFirstNode().getChildNodes();
        int arrayIdx = 0;
        int childCount = 0;
        for (int i = 0; i < list.getLength(); i++) {
            Node child = list.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                arrayIdx++;
                if (XmlNameMatcher.isMatch(name, child.getNodeName(), elem.isCaseSensitive)) {
                    childCount++;
                    if (childCount == N) {
                        return arrayIdx;
                    }
                }
            }
        }
        return -1;
    }

    // remove all child elements of the given element
    public static void removeChildren(Element elem) {
        // Only element children are removed; text, CDATA and comments stay.
        XmlFunctions.removeNodes(elem, Node.ELEMENT_NODE, Node.ELEMENT_NODE);
    }

    // return a list of child nodes so the user can iterate over them
    public static XmlNodeArray getNodes(Node node) {
        return new XmlNodeArray(node, false);
    }

    /**
     * Its length is used to cut the declaration off serializer output for nested nodes.
     */
    private static final String NODE_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    // return the DOM Node in XML string format
    public static String serializeToString(Element node) throws IOException {
        // The default OutputFormat leads the output with an XML declaration; it is kept for a
        // document or its root element and cut off by length otherwise, which relies on the output
        // starting exactly with NODE_HEADER. A nested <b/> thus comes back as "<b/>".
        OutputFormat format = new OutputFormat();
        StringWriter writer = new StringWriter();
        XMLSerializer serializer = new XMLSerializer(writer, format);
        serializer.serialize(node);
        String retval = writer.toString();
        if (node instanceof Document) {
            return retval;
        }
        Document doc = node.getOwnerDocument();
        if (doc == null || node != doc.getDocumentElement()) {
            return retval.substring(NODE_HEADER.length());
        }
        return retval;
    }
}
