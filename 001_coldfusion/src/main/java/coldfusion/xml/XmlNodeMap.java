/*
 * Exposes one DOM node as a name-keyed scope so script code can read, assign and delete XML
 * properties, "@" attributes and child elements by name. resolveName, bindName and unbindName each
 * classify the name first. Names longer than three characters that start with XML in any case are
 * properties, and these are routed by node type to document, element, doctype, entity or plain
 * node handlers. An "@" prefix reads an attribute, and any other name matches child elements
 * through XmlNameMatcher. Each mutation reports before and after sizes to the memory tracker proxy
 * held by the backing XmlNodeList.
 */
package coldfusion.xml;

import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.Scope;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to implement syntactic sugar on xml nodes. Rather than
 * accessing nodes via a DOM style API, this class allows access via a more
 * natural dot navigation.
 */

public class XmlNodeMap extends Scope {

    /**
     * The node every lookup and edit acts on: node 0 of the backing list.
     */
    private Node node;
    /**
     * Backing list, kept for its memory tracker proxy and used by clear() and clone().
     */
    private XmlNodeList nodeList;

    /**
     * Passed to XmlNameMatcher and to each wrapper this map creates, so child names match with or
     * without case.
     */
    protected boolean isCaseSensitive = false;

    /**
     * Binds to node 0 of the given list and inherits the list's case setting.
     */
    public XmlNodeMap(XmlNodeList xmlNodes) {
        nodeList = xmlNodes;
        node = xmlNodes.getNode(0);
        isCaseSensitive = xmlNodes.isCaseSensitive;
    }

    private boolean isPropertyName(String name) {
        // The name needs more than three characters, so "xmlText" is a property but a bare "XML"
        // is treated as a child element name.
        return ((name.length() > 3) && (name.substring(0, 3).equalsIgnoreCase("XML")));
    }

    private boolean isAttributeName(String name) {
        // A lone "@" fails the length test and is looked up as a child element name instead.
        return ((name.length() > 1) && (name.substring(0, 1).equalsIgnoreCase("@")));
    }

    /**
     * Handles the properties every node has. XmlName and XmlType are read-only, XmlValue is cast
     * to a string and stored, and any other name is reported as undefined for this node's type.
     */
    private void bindNodeProperty(Node node, String name, Object obj) {
        if (name.equalsIgnoreCase("XMLNAME")) {
            throw new XmlPropertyAssignmentException("XmlName");
        } else if (name.equalsIgnoreCase("XMLVALUE")) {
            String val = Cast._String(obj);
            node.setNodeValue(val);
            return;
        } else if (name.equalsIgnoreCase("XMLTYPE")) {
            throw new XmlPropertyAssignmentException("XmlType");
        }

        throw new XmlUndefinedPropertyException(name, XmlFunctions.getType(node));
    }

    private void bindDocumentProperty(Document doc, String name, Object obj) {
        if (name.equalsIgnoreCase("XMLCOMMENT")) {
            String comment = Cast._String(obj);
            XmlFunctions.setComment(doc, comment);
            // The comment string itself is what gets counted as added memory.
            addToMemoryTracker(comment);
        }
        else if (name.equalsIgnoreCase("XMLDOCTYPE")) {
            // assigning a doctype is not supported
            throw new XmlFeatureException();
        }
        else if (name.equalsIgnoreCase("XMLROOT")) {
            // The right side must be a list whose first node is an Element, otherwise
            // verifyElement throws before the document is touched.
            Node newRoot = verifyElement(obj);
            Node root = doc.getDocumentElement();
            // With no root yet, the tracker total is reset and the whole document is counted again
            // after the append. Otherwise only the old root's size is subtracted and the new
            // root's size is added.
            if (root == null) {
                resetMemoryTrackerMemory();
                doc.appendChild(newRoot);
                addToMemoryTracker(doc);
            } else {
                removeFromMemoryTracker(root);
                doc.replaceChild(newRoot, root);
                addToMemoryTracker(newRoot);
            }
        } else {
            // name could be something else
            bindNodeProperty(doc, name, obj);
        }
    }

    private void bindElementProperty (Element elem, String name, Object obj) {
        // The element is serialized and subtracted from the tracker before the change and added
        // again afterwards, so the tracked size follows the edit.
        removeFromMemoryTracker(elem);
        if (name.equalsIgnoreCase("XMLATTRIBUTES")) {
            // The raw right-hand value is passed on, and XmlFunctions decides how it becomes
            // attributes.
            XmlFunctions.setAttributes(elem, obj);
        }
        else if (name.equalsIgnoreCase("XMLCHILDREN")) {
            // assignment to XmlChildren is ignored
        }
        else if (name.equalsIgnoreCase("XMLCOMMENT")) {
            String comment = Cast._String(obj);
            XmlFunctions.setComment(elem, comment);
        }
        else if (name.equalsIgnoreCase("XMLNSPREFIX")) {
            String str = Cast._String(obj);
            XmlFunctions.setNamespacePrefix(elem, str);
        }
        else if (name.equalsIgnoreCase("XMLNSURI")) {
            String str = Cast._String(obj);
            XmlFunctions.setNamespaceURI(elem, str);
        }
        else if (name.equalsIgnoreCase("XMLPARENT")) {
            // Only a single-node list holding an Element is taken as the new parent. Any other
            // value is ignored without an error.
            if ((obj instanceof XmlNodeList) && (((XmlNodeList) obj).size() == 1) &&
                    (((XmlNodeList) obj).getNode(0) instanceof Element)) {
                Element parent = (Element)((XmlNodeList) obj).getNode(0);
                XmlFunctions.setParent(elem, parent);
            }
        }
        else if (name.equalsIgnoreCase("XMLTEXT")) {
            String text = Cast._String(obj);
            XmlFunctions.setText(elem, text);
        }
        else if (name.equalsIgnoreCase("XMLCDATA")) {
            String text = Cast._String(obj);
            XmlFunctions.setCData(elem, text);
        } else {
            bindNodeProperty(elem, name, obj);
        }

        addToMemoryTracker(elem);
    }

    /**
     * Validates the right side of an element assignment. It throws if the value is not an
     * XmlNodeList or if the list's first node is not an Element; otherwise it returns that first
     * node.
     */
    public static Node verifyElement(Object obj) {
        // RHS must be an XmlNodeList
        if (!(obj instanceof XmlNodeList)) {
            throw new XmlRhsNodeAssignmentException();
        }
        // the first node of the RHS must be an Element node
        Node nodeObj = ((XmlNodeList) obj).getFirstNode();
        if (!(nodeObj instanceof Element)) {
            // The error names the node that was offered and its XML type.
            String name1 = nodeObj.getNodeName();
            String type1 = XmlFunctions.getType(nodeObj);
            throw new XmlWrongNodeTypeAssignmentException(name1, type1);
        }
        return nodeObj;
    }

    /**
     * Assigns an element to a child name. If no child element matches, the new node is appended;
     * otherwise it replaces only the first match. Example: with children a, b, a, assigning to "a"
     * replaces the first a and leaves the second in place.
     */
    public void bindElementName(String name, Object obj) {

        // LHS must be an Element node
        XmlNodeList nodeList = (XmlNodeList) resolveElementName(name);

        Node newNode = verifyElement(obj);

        // Unless the list is flagged doNotDuplicate, a deep clone is inserted, so the right-hand
        // tree stays where it is.
        if (!((XmlNodeList) obj).doNotDuplicate) {
            // insert a deep copy rather than the RHS node itself
            newNode = newNode.cloneNode(true);
        }

        if (nodeList == null) { // insert
            // On insert, the element's own name must match the name it is assigned to. Assigning
            // an element named page to "book" throws.
            if (!XmlNameMatcher.isMatch(name, newNode.getNodeName(), isCaseSensitive)) {
                throw new XmlNonMatchingNamesAssignException(name, newNode.getNodeName());
            }

            node.appendChild(newNode);
            addToMemoryTracker(newNode);
        } else {
            // The whole parent is serialized before and after the replacement, so the tracker
            // delta covers both the removed and the inserted child.
            removeFromMemoryTracker(node);
            node.replaceChild(newNode, nodeList.getFirstNode());
            addToMemoryTracker(node);
        }
    }

    /**
     * Bind an object to a name; same as bindName.
     *
     * @param name Name we want to bind
     * @param obj Object value to bind with our XML map.
     */
    @Override
    protected void bindName_Final(String name, Object obj) {
        bindName(name, obj);
    }

    /**
     * Bind an object to a name.
     *
     * @param name Name we want to bind
     * @param obj Bind an object value with our XML map.
     */
    @Override
    protected void bindName(String name, Object obj) {
        // Empty names cannot be assigned, and the error reports the node's type.
        if ((name == null) || name.equals("")) {
            throw new XmlUndefinedPropertyException("", XmlFunctions.getType(node));
        }
        // Property names go to the handler for the node's type. Other names are element
        // assignments, which are allowed only on elements and documents; on a text node, for
        // example, they throw.
        if (isPropertyName(name)) {
            if (node instanceof Document) {
                bindDocumentProperty((Document)node, name, obj);
            } else if (node instanceof Element) {
                bindElementProperty((Element)node, name, obj);
            } else {
                bindNodeProperty(node, name, obj);
            }
        } else if (node instanceof Element || node instanceof Document) {
            bindElementName(name, obj);
        } else {
            throw new XmlLhsNodeAssignmentException();
        }
    }


    /**
     * Deleting XmlValue sets it to an empty string. XmlName and XmlType cannot be deleted, and any
     * other name is undefined.
     */
    private void unbindNodeProperty (Node node, String name) {
        if (name.equalsIgnoreCase("XMLNAME")) {
            throw new XmlPropertyDeleteException("XmlName");
        } else if (name.equalsIgnoreCase("XMLVALUE")) {
            node.setNodeValue("");
            return;
        } else if (name.equalsIgnoreCase("XMLTYPE")) {
            throw new XmlPropertyDeleteException("XmlType");
        }
        throw new XmlUndefinedPropertyException(name, XmlFunctions.getType(node));
    }

    private void unbindDocumentProperty (Document doc, String name) {
        if (name.equalsIgnoreCase("XMLCOMMENT")) {
            // Comments can sit anywhere in the document, so the tracker is reset and the whole
            // document is counted again instead of tracking a delta.
            resetMemoryTrackerMemory();
            XmlFunctions.removeNodes(doc, Node.COMMENT_NODE, Node.COMMENT_NODE);
            addToMemoryTracker(doc);
        }
        else if (name.equalsIgnoreCase("XMLROOT")) {
            Node root = doc.getDocumentElement();
            // If there is no root, deleting XmlRoot does nothing.
            if (root != null) {
                resetMemoryTrackerMemory();
                doc.removeChild(root);
                addToMemoryTracker(doc);
            }
        }
        else {
            unbindNodeProperty(doc, name);
        }
    }

    /**
     * Removing element nodetype properties
     * @param elem Remove text, name, value, attributes from this element
     * @param name name of the property
     */
    private void unbindElementProperty (Element elem, String name) {

        // This uses the same subtract-then-add tracker pattern as bindElementProperty.
        removeFromMemoryTracker(elem);

        if (name.equalsIgnoreCase("XMLATTRIBUTES")) {
            XmlFunctions.removeAttributes(elem);
        }
        else if (name.equalsIgnoreCase("XMLCHILDREN")) {
            XmlFunctions.removeChildren(elem);
        }
        else if (name.equalsIgnoreCase("XMLCOMMENT")) {
            XmlFunctions.removeNodes(elem, Node.COMMENT_NODE, Node.COMMENT_NODE);
        }
        else if (name.equalsIgnoreCase("XMLNSPREFIX")) {
            // Namespace prefix, namespace URI and parent can be assigned but not deleted.
            throw new XmlPropertyDeleteException("XmlNsPrefix");
        }
        else if (name.equalsIgnoreCase("XMLNSURI")) {
            throw new XmlPropertyDeleteException("XmlNsUri");
        }
        else if (name.equalsIgnoreCase("XMLPARENT")) {
            throw new XmlPropertyDeleteException("XmlParent");
        }
        else if (name.equalsIgnoreCase("XMLTEXT") || name.equalsIgnoreCase("XMLCDATA")) {
            // XmlText and XmlCData are deleted together: both text and CDATA children are removed.
            XmlFunctions.removeNodes(elem, Node.TEXT_NODE, Node.CDATA_SECTION_NODE);
        } else {
            unbindNodeProperty(elem, name);
        }

        addToMemoryTracker(elem);
    }

    /**
     * Unbinds a name from an xml element
     * @param name xml element name to be unbinded
     */
    public void unbindElementName(String name) {

        // Removes every child whose node name matches, not only the first. The next sibling is
        // read before removal because removeChild detaches n, after which its sibling link no
        // longer leads on. Unlike resolveElementName, this loop does not filter on node type.
        Node n = node.getFirstChild();

        while (n != null) {
            String nn = n.getNodeName();
            Node nextn = n.getNextSibling();
            if ((nn != null) && XmlNameMatcher.isMatch(name, nn, isCaseSensitive)) {
                // The tracker is updated around each removal, so removing three matches means
                // three serializations of the parent.
                removeFromMemoryTracker(node);
                node.removeChild(n);
                addToMemoryTracker(node);
            }
            n = nextn;
        }
    }


    /**
     * Remove a binding.
     *
     * @param name name we want to unbind
     */
    @Override
    protected void unbindName(String name) {
        // Names that are not properties go to unbindElementName whatever the node type.
        if (name == null || name.equals("")) {
            throw new XmlUndefinedPropertyException("", XmlFunctions.getType(node));
        }
        if (isPropertyName(name)) {
            if (node instanceof Document) {
                unbindDocumentProperty((Document)node, name);
            } else if (node instanceof Element) {
                unbindElementProperty((Element)node, name);
            } else {
                unbindNodeProperty(node, name);
            }
        } else {
            unbindElementName(name);
        }
    }

    /**
     * Returns null for an unknown property, so resolveName yields null and containsName reports
     * the name as absent.
     */
    private Object resolveNodeProperty(Node node, String name) {
        if (name.equalsIgnoreCase("XMLTYPE")) {
            return XmlFunctions.getType(node);
        }
        else if (name.equalsIgnoreCase("XMLNAME")) {
            return XmlFunctions.getName(node);
        }
        else if (name.equalsIgnoreCase("XMLVALUE")) {
            return XmlFunctions.getValue(node);
        }
        return null;
    }

    /**
     * Entities add their system id and notation name to the common node properties.
     */
    private Object resolveEntityProperty(Entity ent, String name) {
        if (name.equalsIgnoreCase("XMLSYSTEM")) {
            return ent.getSystemId();
        }
        else if (name.equalsIgnoreCase("XMLNOTATION")) {
            return ent.getNotationName();
        }
        return resolveNodeProperty(ent, name);
    }

    private Object resolveDoctypeProperty(DocumentType doctype, String name) {
        if (name.equalsIgnoreCase("XMLENTITIES")) {
            NamedNodeMap map = doctype.getEntities();
            // Wraps the doctype's entity map and passes on the case setting.
            return new XmlEntityMap(doctype, map, isCaseSensitive);
        }
        return resolveNodeProperty(doctype, name);
    }

    private Object resolveDocumentProperty(Document doc, String name) {
        if (name.equalsIgnoreCase("XMLCOMMENT")) {
            return XmlFunctions.getComment(doc);
        }
        else if (name.equalsIgnoreCase("XMLDOCTYPE")) {
            // With no doctype (or, below, no root), null is returned and the property counts as
            // absent.
            if (doc.getDoctype() == null) {
                return null;
            }
            return new XmlNodeList(doc.getDoctype(), isCaseSensitive);
        }
        else if (name.equalsIgnoreCase("XMLROOT")) {
            if (doc.getDocumentElement() == null) {
                return null;
            }
            return new XmlNodeList(doc.getDocumentElement(), isCaseSensitive);
        }
        return resolveNodeProperty(doc, name);
    }

    private Object resolveElementProperty(Element elem, String name) {
        if (name.equalsIgnoreCase("XMLATTRIBUTES")) {
            NamedNodeMap map = elem.getAttributes();
            return new XmlAttrMap(elem, map, isCaseSensitive);
        }
        else if (name.equalsIgnoreCase("XMLCHILDREN")) {
            // The children array gets the case flag and the tracker proxy, so edits made through
            // it are tracked too.
            XmlNodeArray array = XmlFunctions.getChildren(elem);
            array.setCase(isCaseSensitive);
            MemoryTrackerProxy mtp = nodeList.getMemoryTrackerProxy();
            if (mtp != null) {
                array.setMemoryTrackerProxy(mtp);
            }
            return array;
        }
        else if (name.equalsIgnoreCase("XMLCOMMENT")) {
            return XmlFunctions.getComment(elem);
        }
        else if (name.equalsIgnoreCase("XMLNODES")) {
            XmlNodeArray array = XmlFunctions.getNodes(elem);
            array.setCase(isCaseSensitive);
            return array;
        }
        else if (name.equalsIgnoreCase("XMLNSPREFIX")) {
            return XmlFunctions.getNamespacePrefix(elem);
        }
        else if (name.equalsIgnoreCase("XMLNSURI")) {
            return XmlFunctions.getNamespaceURI(elem);
        }
        else if (name.equalsIgnoreCase("XMLPARENT")) {
            // For the root element, the parent is the Document itself.
            Node parent = elem.getParentNode();
            return new XmlNodeList(parent, isCaseSensitive);
        }
        else if (name.equalsIgnoreCase("XMLTEXT") || name.equalsIgnoreCase("XMLCDATA")) {
            return XmlFunctions.getText(elem);
        }
        return resolveNodeProperty(elem, name);
    }

    /**
     * Collects each child Element whose name matches, in document order, into one list. It returns
     * null rather than an empty list when nothing matches, and bindElementName relies on that null
     * to choose insert over replace. The Vector starts with room for 8 and grows by 8.
     */
    private Object resolveElementName(String name) {
        Vector<Node> children = new Vector<Node>(8, 8);
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node child = list.item(i);
            String childName = child.getNodeName();
            if ((child.getNodeType() == Node.ELEMENT_NODE) && XmlNameMatcher.isMatch(name, childName, isCaseSensitive)) {
                children.add(child);
            }
        }
        if (children.size() > 0) {
            XmlNodeList xmlNodeList = new XmlNodeList(children, isCaseSensitive);
            // Passing the proxy on lets edits through the returned list update the same tracker.
            MemoryTrackerProxy mtp = nodeList.getMemoryTrackerProxy();
            if (mtp != null) {
                xmlNodeList.setMemoryTrackerProxy(mtp);	
            }
            return xmlNodeList;
        }
        return null;
    }

    /**
     * Resolve a name: an Xml property, an "@" attribute or child elements.
     *
     * @param name property, attribute or child element name
     */
    @Override
    protected Object resolveName(String name) {
        // An empty name reads as absent here, whereas bindName and unbindName throw for it.
        if ((name == null) || name.equals("")) {
            return null;
        }

        if (isPropertyName(name)) {
            if (node instanceof Document) {
                return resolveDocumentProperty((Document)node, name);
            } else if (node instanceof Element) {
                return resolveElementProperty((Element)node, name);
            } else if (node instanceof DocumentType) {
                return resolveDoctypeProperty((DocumentType)node, name);
            } else if (node instanceof Entity) {
                return resolveEntityProperty((Entity)node, name);
            } else {
                return resolveNodeProperty(node, name);
            }
        } else if (isAttributeName(name)) {
            // "@" names read attributes only on elements; on any other node type they fall through
            // to return null.
            if (node instanceof Element) {
                // The "@" is stripped, so "@id" reads attribute id.
                String attrName = name.substring(1);
                return ((Element)node).getAttribute(attrName);
            }
        } else {
            return resolveElementName(name);
        }
        return null;
    }

    /**
     * Check if a name exists in our structure.
     *
     * @param name name we want to search for
     */
    @Override
    protected boolean containsName(String name) {
        // Does a full resolve, so wrappers are built just to test for null.
        return resolveName(name) != null;
    }

    /**
     * Does nothing without a proxy. A Document is replaced by its root element, and each element
     * is reported as its serialized string, so the tracker sizes the markup text. Other objects,
     * such as comment strings, are passed as they are. If serialization fails, nothing is
     * reported.
     */
    private void addToMemoryTracker (Object obj) {
        MemoryTrackerProxy mtp = nodeList.getMemoryTrackerProxy();
        if (mtp != null) {
            if (obj instanceof Document) {
                obj = ((Document)obj).getDocumentElement();
            }
            if (obj instanceof Element) {
                try {
                    mtp.onAddObject(XmlFunctions.serializeToString((Element)obj));
                } catch (IOException ioe) {
                }
            } else {
                mtp.onAddObject(obj);
            }
        }
    }

    /**
     * Mirrors addToMemoryTracker with onRemoveObject, using the same Document-to-root and
     * serialization rules.
     */
    private void removeFromMemoryTracker (Object obj) {
        MemoryTrackerProxy mtp = nodeList.getMemoryTrackerProxy();
        if (mtp != null) {
            if (obj instanceof Document) {
                obj = ((Document)obj).getDocumentElement();
            }
            if (obj instanceof Element) {
                try {
                    mtp.onRemoveObject(XmlFunctions.serializeToString((Element)obj));
                } catch (IOException ioe) {
                }
            } else {
                mtp.onRemoveObject(obj);
            }
        }
    }

    /**
     * Clears the tracker's running total. Callers then add the whole document back.
     */
    private void resetMemoryTrackerMemory() {
        MemoryTrackerProxy mtp = nodeList.getMemoryTrackerProxy();
        if (mtp != null) {
            mtp.resetMemory();
        }
    }

    /**
     * Return an iteration of all our names.
     *
     * @return a string iteration of all our child element names
     */
    @Override
    protected Iterator getNames() {
        // Lists names of element children only, in document order. A repeated child name appears
        // once for each occurrence.
        Vector array = new Vector();
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node item = list.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                array.add(item.getNodeName());
            }
        }
        return array.iterator();
    }


    /**
     * Clear all names by clearing the underlying node list.
     */
    @Override
    public void clear() {
        // Delegates to the backing list rather than editing the DOM node here.
        nodeList.clear();
    }


    /**
     * Check if we have no child elements.
     *
     * @return are we empty?
     */
    @Override
    public boolean isEmpty() {
        // Only element children count. A node holding only text or comments is empty.
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int size() {
        // Counts element children only. For example, <a>text<b/><!--c--><b/></a> gives 2.
        int size = 0;
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                size++;
            }
        }
        return size;
    }

    /**
     * Returns a new map over a duplicate of our node list.
     *
     * @throws CloneNotSupportedException
     * @return a copy of this object
     */
    @Override
    public java.lang.Object clone() throws CloneNotSupportedException {
        // Wraps a duplicate of the backing list, so the copy gets its own first node and the same
        // case flag.
        XmlNodeList nl = nodeList.Duplicate();
        return new XmlNodeMap(nl);
    }


    /**
     * This exception is thrown if any unsupported xml feature is accessed
     */
    public class XmlFeatureException extends ExpressionException {
    }
}
