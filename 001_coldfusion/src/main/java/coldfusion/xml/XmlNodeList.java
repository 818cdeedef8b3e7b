/*
 * Holds DOM nodes in a Vector and exposes them both as a W3C NodeList and through
 * ArrayGet/ArraySet. Those accessors take one-based positions and fall back to name-based access
 * through map views when a position is not a usable number. Slot 0 is the node that getFirstNode,
 * clear, Duplicate and toString work on. Replace, remove and clear report serialized elements to
 * an optional MemoryTrackerProxy. toString serializes inside a privileged action, trying
 * XMLSerializer first and then a JAXP identity transform.
 */
package coldfusion.xml;

import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.runtime.Cast;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNodeList implements NodeList, MemoryTrackable, Serializable {
    /**
     * The Vector constructor stores the caller's Vector by reference, and getNodesList hands it
     * out directly, so changes made through either side are seen by both.
     */
    protected Vector nodes;
    protected boolean isCaseSensitive = false;
    protected boolean doNotDuplicate = false;
    /**
     * Being transient, the proxy is null after deserialization, and tracking is skipped until it
     * is set again.
     */
    private transient MemoryTrackerProxy mtProxy;

    public XmlNodeList(Document doc, boolean caseSensitive) {
        this.nodes = new Vector();
        this.nodes.add(doc);
        this.isCaseSensitive = caseSensitive;
    }

    public XmlNodeList(Vector vect, boolean caseSensitive) {
        this.nodes = vect;
        this.isCaseSensitive = caseSensitive;
    }
    
    public XmlNodeList(Node node, boolean caseSensitive) {
        this.nodes = new Vector();
        this.nodes.add(node);
        this.isCaseSensitive = caseSensitive;
    }
    
    /**
     * The element is created in the owner document of nl's first node but is not attached to any
     * parent, and isCaseSensitive keeps its default of false.
     */
    public XmlNodeList(XmlNodeList nl, String name) {
        this.nodes = new Vector();
        Node node = nl.getFirstNode();
        Document doc = node.getOwnerDocument();
        
        try {
            node = doc.createElement(name);
        }
        catch(DOMException domEx) {
            // Invalid character 
            throw new XmlInvalidIdentifierException(name);
        }
        
        this.nodes.add(node);
        this.doNotDuplicate = true;
    }

    /**
     * A one-node list returns itself for index 0, so the caller keeps this object and its tracker;
     * any other index wraps the node in a new list that has no tracker.
     */
    private XmlNodeList getNodeList(int idx) {
        if(idx == 0 && this.nodes.size() == 1)
            return this;
        
        Node node = getNode(idx);
        return new XmlNodeList(node, this.isCaseSensitive);
    }

    public Node getFirstNode() {
        return(Node)(nodes.get(0));
    }

    /**
     * Unlike item, an out-of-range index throws, and the exception reports the one-based position
     * idx + 1 along with the size.
     */
    public Node getNode(int idx) {
        if(idx < 0 || idx >= this.nodes.size()) {
            throw new XmlChildIndexException(idx + 1, this.nodes.size());
        }

        return(Node)(this.nodes.get(idx));
    }

    /**
     * Follows the NodeList contract of returning null for an out-of-range index instead of
     * throwing.
     */
    public Node item(int idx) {
        if(idx < 0 || idx >= this.nodes.size()) {
            return null;
        }

        return(Node)(this.nodes.get(idx));
    }

    public int size() {
        if(this.nodes != null)
            return this.nodes.size();
        else
            return 0;
    }

    public int getLength() {
        return size();
    }

    /**
     * Position 1 maps to slot 0. Any failure other than an index error, such as a non-numeric pos,
     * treats pos as a name and looks it up in the map view Cast._Map gives of this list.
     */
    public Object ArrayGet(Object pos) {
        Object obj;
        
        try {
            int idx = Cast._int(pos) - 1;
            obj = getNodeList(idx);
        }
        catch(XmlChildIndexException xe) {
            // Rethrown as is, so that an out-of-range number is reported as such instead of
            // reaching the name lookup below.
            throw xe;
        }
        // Invalid number format
        catch(Exception ex1) {
            obj = Cast._Map(this).get(Cast._String(pos));
        }

        return obj;
    }

    /**
     * A numeric pos replaces that node inside its parent with the element verifyElement derives
     * from val. Any other exception, including an IOException from serialization, instead binds
     * val under pos as a name through a new XmlNodeMap over this list.
     */
    public void ArraySet(Object pos, Object val, boolean initializer) {
        try {
            int idx = Cast._int(pos) - 1;
            Node oldChild = getNode(idx);
            Node node = oldChild.getParentNode();
            Node newChild = XmlNodeMap.verifyElement(val);

            // The old element is serialized before the replace, while it still holds its content,
            // and the new one is reported after it.
            if(mtProxy != null) {
                mtProxy.onRemoveObject(
                    XmlFunctions.serializeToString((Element)oldChild));
            }

            node.replaceChild(newChild, oldChild);

            if(mtProxy != null) {
                mtProxy.onAddObject(
                    XmlFunctions.serializeToString((Element)newChild));
            }
        }
        catch(XmlChildIndexException xe) {
            throw xe;
        }
        // Invalid number format
        catch(Exception ex1) {
            XmlNodeMap nodeMap = new XmlNodeMap(this);
            nodeMap.bindName(Cast._String(pos), val);
        }
    }
    
    /**
     * A Document in slot 0 is swapped for a fresh empty document and the tracker is reset. An
     * element is replaced in its parent by an empty element of the same name, so its attributes
     * and children are dropped. Other node types and an empty list are left unchanged.
     */
    protected void clear() {
        if(this.nodes.size() == 0) {
            return;
        }

        Node node = getFirstNode();

        if(node instanceof Document) {
            node = XmlFunctions.documentNew();
            this.nodes.set(0, node);

            if(this.mtProxy != null)
                this.mtProxy.resetMemory();
        }
        else if(node instanceof Element) {
            Document doc = node.getOwnerDocument();
            Node newNode = doc.createElement(node.getNodeName());
            Node parent = node.getParentNode();

            try {
                // The replacement and the slot update happen before serialization, so an
                // IOException only skips the tracker report and does not undo the clear.
                parent.replaceChild(newNode, node);
                this.nodes.set(0, newNode);

                if(this.mtProxy != null) {
                    this.mtProxy.onRemoveObject(
                        XmlFunctions.serializeToString((Element)node));

                    this.mtProxy.onAddObject(
                        XmlFunctions.serializeToString((Element)newNode));
                }
            }
            catch(IOException ex) {
            }
        }
    }

    public int getScopeType() {
        return -1;
    }

    public MemoryTrackerProxy getMemoryTrackerProxy() {
        return this.mtProxy;
    }

    public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
        this.mtProxy = mtp;
    }

    /**
     * Yields exactly one value: the serialized string from toString.
     */
    public Iterator valuesIterator() {
        List list = new ArrayList();
        list.add(this.toString());
        return list.iterator();
    }

    /**
     * Only slot 0 is copied, and the result carries the case flag but no tracker.
     */
    public XmlNodeList Duplicate() {
        Node node = this.getFirstNode();
        Node copy;

        if(node instanceof Document) {
            copy = XmlFunctions.documentNew();
            NodeList list = node.getChildNodes();

            for(int i = 0; i < list.getLength(); i++) {
                Node child = list.item(i);

                // We do not support DocumentType
                if(child instanceof DocumentType)
                    continue;

                // importNode is needed because DOM does not allow appending a node owned by
                // another document; the true flag copies its whole subtree.
                child = ((Document)copy).importNode(child, true);
                copy.appendChild(child);
            }
        }
        else {
            // A non-document clone keeps the same owner document and has no parent until it is
            // inserted somewhere.
            copy = node.cloneNode(true);
        }

        return new XmlNodeList(copy, this.isCaseSensitive);
    }

    public Object get(int idx) {
        // Unlike getNodeList, this always makes a new wrapper, even for a lone node, and it has no
        // tracker.
        return new XmlNodeList(this.getNode(idx), this.isCaseSensitive);
    }

    /**
     * The node is detached from its DOM parent and dropped from the vector, so later indexes shift
     * down by one.
     */
    public Object remove(int idx) {
        Node n = this.getNode(idx);
        Node pn = n.getParentNode();
        pn.removeChild(n);
        Object oldObj = this.nodes.remove(idx);

        try {
            if(this.mtProxy != null) {
                // The removed node has already been detached; an IOException from serialization
                // only skips the report.
                this.mtProxy.onRemoveObject(
                    XmlFunctions.serializeToString((Element)oldObj));
            }
        }
        catch(IOException ex) {
        }

        return oldObj;
    }

    /**
     * Exceptions in both serialization paths are swallowed, so the result is null if both fail.
     */
    public String toString() {
        return (String)
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                String retval = null;
                // SerializeToString casts slot 0 to Document, so for an element it throws and the
                // transform path below runs instead.
                try { retval = SerializeToString(); } catch (Throwable e) {}
                if (retval == null) {
                    try {
                        TransformerFactory tFactory = TransformerFactory.newInstance();
                        Transformer transformer = tFactory.newTransformer();
                        Node dom = getNode(0);
                        if (dom instanceof Document) {
                            Document xmldom = (Document) dom;
                            DocumentType doctype = xmldom.getDoctype();

                            if (doctype != null) {
                                // The magic that makes the transform
                                // generate the correct DOCTYPE
                                if (doctype.getSystemId() != null) {
                                    // The identity transform does not take the doctype from the
                                    // DOMSource, so its system and public ids are passed as output
                                    // properties.
                                    transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM,
                                        doctype.getSystemId());
                                }

                                if (doctype.getPublicId() != null) {
                                    transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC,
                                        doctype.getPublicId());
                                }
                            }
                        }
                        // Serializes whatever node is in slot 0, whether it is a whole document or
                        // a single element.
                        DOMSource source = new DOMSource(getNode(0));
                        StringWriter writer = new StringWriter();
                        StreamResult result = new StreamResult(writer);
                        transformer.transform(source, result);
                        retval = writer.toString();
                    } catch (Exception e) {}
                }
                return retval;
            }
        });
    }

    /**
     * Uses a default OutputFormat; the cast to Document throws for any other node type, and
     * toString handles that case.
     */
    private String SerializeToString() throws Throwable {
        Node dom = this.getNode(0);
        OutputFormat format = new OutputFormat();
        StringWriter writer = new StringWriter();
        XMLSerializer serializer = new XMLSerializer(writer, format);
        serializer.serialize((Document)dom);
        String retval = writer.toString();
        return retval;
    }
    
    public List getNodesList() {
        // Returns the live backing Vector, not a copy.
        return this.nodes;
    }
}
