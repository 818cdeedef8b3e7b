/*
 * Gives scripting a struct-like view of the first node of an XmlNodeList, resolving, binding and
 * unbinding names on it. A name longer than three characters starting with XML in any case is a
 * property, handled per node type. A name longer than one character starting with an underscore
 * reads an attribute. Any other name addresses child elements matched through XmlNameMatcher with
 * the list's case flag. Size, emptiness and the name enumeration count element children only,
 * while clear and clone work through the underlying XmlNodeList.
 */
package coldfusion.xml;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.Scope;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNodeMap extends Scope
{
    /**
     * Thrown when XmlDocType is assigned; keeps the map it was raised from.
     */
    public static class XmlFeatureException extends ExpressionException
    {
        private final XmlNodeMap nodeMap;
        
        public XmlFeatureException(XmlNodeMap nodeMap)
        {
            this.nodeMap = nodeMap;
        }
    };
    
    /**
     * The node every lookup acts on, fixed at construction as element 0 of nodeList.
     */
    private Node node;
    private XmlNodeList nodeList;
    protected boolean isCaseSensitive = false; 

    public XmlNodeMap(XmlNodeList xmlNodes)
    {
        nodeList = xmlNodes;
        // getNode(0) throws XmlChildIndexException for an empty list, so no map can be built over
        // one.
        node = xmlNodes.getNode(0);
        isCaseSensitive = xmlNodes.isCaseSensitive; 
    }

    private boolean isPropertyName(String name)
    {
        // XmlRoot and xmlroot are properties, while XML alone has only three characters and is
        // treated as an element name.
        if(name.length() > 3 && name.substring(0,3).equalsIgnoreCase("XML"))
            return true;

        return false;
    }

    private boolean isAttributeName(String name)
    {
        // _id reads attribute id; a lone underscore is treated as an element name.
        if(name.length() > 1 && name.substring(0,1).equalsIgnoreCase("_"))
            return true;

        return false;
    }

    private void bindNodeProperty(Node node, String name, Object obj)
    {
        // Only XmlValue is writable on a plain node; XmlName and XmlType raise assignment errors,
        // and any other name is undefined for the node's type.
        if(name.equalsIgnoreCase("XMLNAME"))
            throw new XmlPropertyAssignmentException("XmlName");

        if(name.equalsIgnoreCase("XMLVALUE"))
        {
            String val = Cast._String(obj);
            node.setNodeValue(val);
        }
        else
        {
            if(name.equalsIgnoreCase("XMLTYPE"))
                throw new XmlPropertyAssignmentException("XmlType");

            throw new XmlUndefinedPropertyException(name, XmlFunctions.getType(node));
        }
    }

    private void bindDocumentProperty(Document doc, String name, Object obj)
    {
        if(name.equalsIgnoreCase("XMLCOMMENT"))
        {
            String comment = Cast._String(obj);
            XmlFunctions.setComment(doc, comment);
        }
        else
            if(name.equalsIgnoreCase("XMLDOCTYPE"))
                throw new XmlFeatureException(this);
            else
                if(name.equalsIgnoreCase("XMLROOT"))
                {
                    // The new root must pass verifyElement; it replaces the current root, or
                    // becomes the root when there is none, and is inserted without cloning.
                    Node newRoot = verifyElement(obj);
                    Node root = doc.getDocumentElement();

                    if(root == null)
                        doc.appendChild(newRoot);
                    else
                        doc.replaceChild(newRoot,root);
                }
                else
                    bindNodeProperty(doc, name, obj);
    }

    private void bindElementProperty(Element elem, String name, Object obj)
    {
        if(name.equalsIgnoreCase("XMLATTRIBUTES"))
            XmlFunctions.setAttributes(elem, obj);
        else if(name.equalsIgnoreCase("XMLCHILDREN"))
        {
            // XMLCHILDREN is read-only.
        }
        else if(name.equalsIgnoreCase("XMLCOMMENT"))
        {
            String comment = Cast._String(obj);
            XmlFunctions.setComment(elem, comment);
        }
        else if(name.equalsIgnoreCase("XMLNSPREFIX"))
        {
            String str = Cast._String(obj);
            XmlFunctions.setNamespacePrefix(elem, str);
        }
        else if(name.equalsIgnoreCase("XMLNSURI"))
        {
            String str = Cast._String(obj);
            XmlFunctions.setNamespaceURI(elem, str);
        }
        else if(name.equalsIgnoreCase("XMLPARENT"))
        {
            // XmlParent is set only from a one-node list holding an Element; any other value is
            // ignored without error.
            if(obj instanceof XmlNodeList &&
                ((XmlNodeList)obj).size() == 1 && ((XmlNodeList)obj).getNode(0) instanceof Element)
            {
                Element parent = (Element) ((XmlNodeList)obj).getNode(0);
                XmlFunctions.setParent(elem, parent);
            }
        }
        else if(name.equalsIgnoreCase("XMLTEXT"))
        {
            String text = Cast._String(obj);
            XmlFunctions.setText(elem, text);
        }
        else if(name.equalsIgnoreCase("XMLCDATA"))
        {
            String text = Cast._String(obj);
            XmlFunctions.setCData(elem, text);
        }
        else
            bindNodeProperty(elem,name,obj);
    }

    public static Node verifyElement(Object obj)
    {
        // Non-lists raise XmlRhsNodeAssignmentException, and a first node of another type raises
        // XmlWrongNodeTypeAssignmentException naming the node and its type.
        if(!(obj instanceof XmlNodeList))
            throw new XmlRhsNodeAssignmentException();

        Node nodeObj = ((XmlNodeList)obj).getFirstNode();
        if(!(nodeObj instanceof Element))
        {
            String name1 = nodeObj.getNodeName();
            String type1 = XmlFunctions.getType(nodeObj);
            throw new XmlWrongNodeTypeAssignmentException(name1,type1);
        }
        return nodeObj;
    }

    public void bindElementName(String name, Object obj)
    {
        // Existing element children with this name decide between append and replace.
        XmlNodeList nodeList = (XmlNodeList)resolveElementName(name);
        Node newNode = verifyElement(obj);
        // Values from the name-based XmlNodeList constructor are new detached elements and go in
        // as is; any other element is deep-cloned, so its source tree keeps its node.
        if(!((XmlNodeList)obj).doNotDuplicate)
            newNode = (Node) newNode.cloneNode(true);
        // With no match, the new element is appended after a name check; otherwise it replaces
        // only the first matching child, without a name check, and further matches stay.
        if(nodeList == null)
        { // need to append new node(s)
            // Assigning a <b> element to name a with no existing a child raises
            // XmlNonMatchingNamesAssignException.
            if(!XmlNameMatcher.isMatch(name,newNode.getNodeName(), isCaseSensitive))
                throw new XmlNonMatchingNamesAssignException(name, newNode.getNodeName());
            node.appendChild(newNode);
        }
        else
            // need to to replace existing node
            node.replaceChild(newNode, (Node) nodeList.getFirstNode());
    }

    protected void bindName(String name, Object obj)
    {
        // Null or empty names raise XmlUndefinedPropertyException, whereas resolveName returns
        // null for them.
        if(name == null || name.equals(""))
            throw new XmlUndefinedPropertyException("", XmlFunctions.getType(node));

        if(isPropertyName(name))
        {
            if(node instanceof Document)
                bindDocumentProperty((Document) node, name, obj);
            else
                if(node instanceof Element)
                    bindElementProperty((Element) node, name, obj);
                else
                    bindNodeProperty(node, name, obj);
        }
        else
        {
            // Non-property names, underscore names included, are bound as child elements, which
            // only elements and documents can hold; other nodes raise
            // XmlLhsNodeAssignmentException.
            if(node instanceof Element || node instanceof Document)
                bindElementName(name,obj);
            else
                throw new XmlLhsNodeAssignmentException();
        }
    }

    private void unbindNodeProperty(Node node, String name)
    {
        if(name.equalsIgnoreCase("XMLNAME"))
            throw new XmlPropertyDeleteException("XmlName");

        // Deleting XmlValue sets it to the empty string.
        if(name.equalsIgnoreCase("XMLVALUE"))
            node.setNodeValue("");
        else
            if(name.equalsIgnoreCase("XMLTYPE"))
                throw new XmlPropertyDeleteException("XmlType");
            else
                throw new XmlUndefinedPropertyException(name, XmlFunctions.getType(node));
    }

    private void unbindDocumentProperty(Document doc, String name)
    {
        if(name.equalsIgnoreCase("XMLCOMMENT"))
            XmlFunctions.removeNodes(doc, Node.COMMENT_NODE, Node.COMMENT_NODE);
        else
            if(name.equalsIgnoreCase("XMLROOT"))
            {
                // Removing XmlRoot detaches the root element and does nothing when there is none.
                Node root = doc.getDocumentElement();
                if(root != null)
                    doc.removeChild(root);
            }
            else
                unbindNodeProperty(doc, name);
    }

    private void unbindElementProperty(Element elem, String name)
    {
        // XmlNsPrefix, XmlNsUri and XmlParent can't be deleted and raise
        // XmlPropertyDeleteException; deleting either XmlText or XmlCData passes both the text and
        // CDATA node types to removeNodes.
        if(name.equalsIgnoreCase("XMLATTRIBUTES"))
            XmlFunctions.removeAttributes(elem);
        else
            if(name.equalsIgnoreCase("XMLCHILDREN"))
                XmlFunctions.removeChildren(elem);
            else
                if(name.equalsIgnoreCase("XMLCOMMENT"))
                    XmlFunctions.removeNodes(elem, Node.COMMENT_NODE, Node.COMMENT_NODE);
                else
                    if(name.equalsIgnoreCase("XMLNSPREFIX"))
                        throw new XmlPropertyDeleteException("XmlNsPrefix");
                    else
                        if(name.equalsIgnoreCase("XMLNSURI"))
                            throw new XmlPropertyDeleteException("XmlNsUri");
                        else
                            if(name.equalsIgnoreCase("XMLPARENT"))
                                throw new XmlPropertyDeleteException("XmlParent");
                            else
                                if(name.equalsIgnoreCase("XMLTEXT") || name.equalsIgnoreCase("XMLCDATA"))
                                    XmlFunctions.removeNodes(elem, Node.TEXT_NODE, Node.CDATA_SECTION_NODE);
                                else
                                    unbindNodeProperty(elem, name);
    }

    public void unbindElementName(String name)
    {
        Node nextn;
        for(Node n = (Node) node.getFirstChild();  n != null;  n = nextn)
        {
            String nn = (String) n.getNodeName();
            // The next sibling is read before the current child may be removed, because removal
            // clears its sibling link and would end the loop early.
            nextn = (Node) n.getNextSibling();
            // Every child whose node name matches is removed, whatever its node type, while
            // resolveElementName matches element children only.
            if(nn != null && XmlNameMatcher.isMatch(name, nn, isCaseSensitive))
                node.removeChild(n);
        }
    }

    protected void unbindName(String name)
    {
        if(name == null || name.equals(""))
            throw new XmlUndefinedPropertyException("", XmlFunctions.getType(node));

        if(isPropertyName(name))
        {
            if(node instanceof Document)
                unbindDocumentProperty((Document) node, name);
            else
                if(node instanceof Element)
                    unbindElementProperty((Element) node, name);
                else
                    unbindNodeProperty(node,name);
        }
        else
        {   // we need to remove any and all elements that match
            //  the name
            unbindElementName(name); 
        }
    }

    private Object resolveNodeProperty(Node node, String name)
    {
        // Unknown names give null, which containsName treats as absent.
        if(name.equalsIgnoreCase("XMLTYPE"))
            return XmlFunctions.getType(node);
        
        if(name.equalsIgnoreCase("XMLNAME"))
            return XmlFunctions.getName(node);

        if(name.equalsIgnoreCase("XMLVALUE"))
            return XmlFunctions.getValue(node);

        return null;
    }

    private Object resolveEntityProperty(Entity ent, String name)
    {
        // Entities add XmlSystem and XmlNotation before falling back to the generic properties.
        if(name.equalsIgnoreCase("XMLSYSTEM"))
            return ent.getSystemId();

        if(name.equalsIgnoreCase("XMLNOTATION"))
            return ent.getNotationName();

        return resolveNodeProperty(ent, name);
    }

    private Object resolveDoctypeProperty(DocumentType doctype, String name)
    {
        if(name.equalsIgnoreCase("XMLENTITIES"))
        {
            NamedNodeMap map = doctype.getEntities();
            // Wraps the doctype's entity map with the same case rule.
            return new XmlEntityMap(doctype, map, isCaseSensitive);
        }

        return resolveNodeProperty(doctype, name);
    }

    private Object resolveDocumentProperty(Document doc, String name)
    {
        if(name.equalsIgnoreCase("XMLCOMMENT"))
            return XmlFunctions.getComment(doc);
        if(name.equalsIgnoreCase("XMLDOCTYPE"))
        {
            // XmlDocType and XmlRoot give null when the document lacks them, otherwise a one-node
            // list.
            if(doc.getDoctype() == null)
                return null;
             else
                return new XmlNodeList(doc.getDoctype(), isCaseSensitive);
        }
        if(name.equalsIgnoreCase("XMLROOT"))
        {
            if(doc.getDocumentElement() == null)
                return null;
            else
                return new XmlNodeList(doc.getDocumentElement(), isCaseSensitive);
        }

        return resolveNodeProperty(doc, name);
    }

    private Object resolveElementProperty(Element elem, String name)
    {
        if(name.equalsIgnoreCase("XMLATTRIBUTES"))
        {
            NamedNodeMap map = elem.getAttributes();
            return new XmlAttrMap(elem, map, isCaseSensitive);
        }
        if(name.equalsIgnoreCase("XMLCHILDREN"))
        {
            // XmlChildren and XmlNodes pass on the case flag so lookups through the returned
            // arrays follow the same rule.
            XmlNodeArray array = XmlFunctions.getChildren(elem);
            array.setCase(this.isCaseSensitive); 
            return array;
        }
        if(name.equalsIgnoreCase("XMLCOMMENT"))
            return XmlFunctions.getComment(elem);
        if(name.equalsIgnoreCase("XMLNODES"))
        {
            XmlNodeArray array = XmlFunctions.getNodes(elem);
            array.setCase(this.isCaseSensitive); 
            return array;
        }
        if(name.equalsIgnoreCase("XMLNSPREFIX"))
            return XmlFunctions.getNamespacePrefix(elem);
        if(name.equalsIgnoreCase("XMLNSURI"))
            return XmlFunctions.getNamespaceURI(elem);
        if(name.equalsIgnoreCase("XMLPARENT"))
        {
            // For the root element the parent is the Document, so this returns a document list.
            Node parent = (Node) elem.getParentNode();
            return new XmlNodeList(parent, isCaseSensitive);
        }
        // XmlText and XmlCData return the same value.
        if(name.equalsIgnoreCase("XMLTEXT") || name.equalsIgnoreCase("XMLCDATA"))
            return XmlFunctions.getText(elem);

        return resolveNodeProperty(elem,name);
    }

    private Object resolveElementName(String name)
    {
        // With element children a, b, a, resolving a yields a two-node list in document order; no
        // match yields null, not an empty list.
        Vector children = new Vector(8, 8);
        NodeList list = node.getChildNodes();
        for(int i = 0; i < list.getLength(); i++){
            Node child = list.item(i);
            String childName = child.getNodeName();
        
            if((child.getNodeType() == Node.ELEMENT_NODE) && 
                XmlNameMatcher.isMatch(name, childName, isCaseSensitive))
                children.add(child);
        }

        if(children.size() > 0)
            return new XmlNodeList(children, isCaseSensitive);
        else
            return null;
    }

    protected Object resolveName(String name)
    {
        // Empty names resolve to null instead of raising, unlike bindName and unbindName.
        if(name == null || name.equals(""))
            return null;

        if(isPropertyName(name))
        {
            if(node instanceof Document)
                return resolveDocumentProperty((Document) node, name);

            if(node instanceof Element)
                return resolveElementProperty((Element) node, name);

            if(node instanceof DocumentType)
                return resolveDoctypeProperty((DocumentType) node, name);

            if(node instanceof Entity)
                return resolveEntityProperty((Entity) node, name);

            return resolveNodeProperty(node,name);
        }

        if(isAttributeName(name))
        {
            if(node instanceof Element)
            {
                String attrName = name.substring(1);
                // DOM getAttribute returns an empty string for a missing attribute, so on an
                // element any underscore name resolves to a non-null value.
                return ((Element) node).getAttribute(attrName);
            }

            // Attribute names on non-elements resolve to null.
            return null;
        }

        return resolveElementName(name);
    }

    protected boolean containsName(String name)
    {
        Object obj = resolveName(name);
        // A name is present only when it resolves to a non-null value, so unmatched names and
        // properties whose value is null both count as absent.
        return obj != null;
    }

    protected Enumeration getNames()
    {
        // Names appear in document order, once per element child, so repeated element names repeat
        // here.
        Vector array = new Vector();

        NodeList list = (NodeList) node.getChildNodes();
        for(int i = 0; i < list.getLength(); i++)
        {
            Node item = list.item(i);
            if(item.getNodeType() == Node.ELEMENT_NODE)
                array.add(item.getNodeName());
        }

        return array.elements();
    }

    public void clear()
    {
        // The list replaces its first node, but the node field here still refers to the old node
        // afterwards.
        nodeList.clear(); 
    }

    public boolean isEmpty()
    {
        // Only element children count; a node with only text or comment children is empty.
        NodeList list = (NodeList) node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            if((list.item(i)).getNodeType() == Node.ELEMENT_NODE)
                return false;
        }
        return true;
    }

    public int size()
    {
        // Counts element children, consistent with isEmpty and getNames.
        int size = 0;
        NodeList list = (NodeList) node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            if((list.item(i)).getNodeType() == Node.ELEMENT_NODE)
                ++size;
        }
        return size;
    }

    public Object clone() throws CloneNotSupportedException
    {
        // Deep-copies the first node through Duplicate and wraps the copy, so changes to the clone
        // leave this tree alone.
        XmlNodeList nl = nodeList.Duplicate();
        return new XmlNodeMap(nl);
    }
}
