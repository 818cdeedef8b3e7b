/*
 * Presents the children of one DOM node as a java.util.List, counting either only element children
 * or every child node. Every call walks getChildNodes again, so size and indexes follow the live
 * DOM instead of a cached copy. Reads wrap the chosen child in a new XmlNodeList. Writes insert a
 * deep clone of the first node of the XmlNodeList they are given. An optional memory tracker is
 * told about what is added and removed, with elements reported as their serialized XML.
 */
package coldfusion.xml;

import coldfusion.monitor.memory.MemoryTrackerProxy;

import java.io.IOException;
import java.util.AbstractList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNodeArray extends AbstractList {
    private Node node;
    protected boolean isCaseSensitive = false;
    /**
     * When true, only ELEMENT_NODE children count toward size and indexes; when false, text,
     * comment and all other child nodes count too.
     */
    private boolean childrenOnly = true;
    private MemoryTrackerProxy mtp;

    public XmlNodeArray(Node node, boolean childrenOnly) {
        super();
        this.node = node;
        this.childrenOnly = childrenOnly;
    }

    public void setCase(boolean caseSensitive) {
        this.isCaseSensitive = caseSensitive;
    }

    public int size() {
        int size = 0;
        NodeList list = node.getChildNodes();

        for(int i = 0; i < list.getLength(); i++) {
            if(this.childrenOnly) {
                // For children [text, <a>, text, <b>], size is 2 when childrenOnly is set and 4
                // otherwise.
                if(list.item(i).getNodeType() == Node.ELEMENT_NODE)
                    size++;
            }
            else
                size++;
        }

        return size;
    }

    private Node getChildrenNode(int idx) {
        int i;
        int size = 0;
        NodeList list = node.getChildNodes();

        // Counts only element nodes until the count equals idx, so with the children above idx 1
        // returns <b>; a negative or too-large idx falls through to the exception.
        for(i = 0; i < list.getLength(); i++) {
            if(list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                if(size == idx) {
                    return list.item(i);
                }
                size++;
            }
        }

        throw new IndexOutOfBoundsException();
    }

    private Node getNode(int idx) {
        if(this.childrenOnly)
            return getChildrenNode(idx);

        NodeList list = node.getChildNodes();
        if(idx >= 0 && idx < list.getLength())
            return list.item(idx);

        throw new IndexOutOfBoundsException();
    }

    /**
     * Builds a fresh XmlNodeList on each call, carrying over the case flag and the tracker if one
     * is set.
     */
    public Object get(int idx) {
        XmlNodeList xmlNodeList = new XmlNodeList(getNode(idx),
                this.isCaseSensitive);

        if(this.mtp != null)
            xmlNodeList.setMemoryTrackerProxy(this.mtp);
            
        return xmlNodeList;
    }

    public Object set(int i, Object obj) {
        if(!(obj instanceof XmlNodeList))
            throw new ClassCastException();

        Node newNode = ((XmlNodeList)obj).getFirstNode();
        // The deep clone leaves the source node in its own tree, and the list's own structure is
        // then changed through the parent node.
        newNode = newNode.cloneNode(true);

        // An index at or past size appends instead of replacing, and then the clone is returned
        // rather than a previous node; a negative index reaches getNode and throws.
        if(i < size()) {
            Node oldNode = getNode(i);
            // Removal is reported for the old node and addition for the clone, so the tracked
            // total follows the swap.
            removeFromMemoryTracker(oldNode);
            this.node.replaceChild(newNode, oldNode);
            addToMemoryTracker(newNode);
            return oldNode;
        }
        else {
            this.node.appendChild(newNode);
            addToMemoryTracker(newNode);
            return newNode;
        }
    }

    public void add(int i, Object obj) {
        if(!(obj instanceof XmlNodeList))
            throw new ClassCastException();

        Node newNode = ((XmlNodeList)obj).getFirstNode();
        newNode = newNode.cloneNode(true);

        // Inserting before the node now at i moves it and every later node up one index; an index
        // at or past the end appends.
        if(i < size()) {
            Node oldNode = getNode(i);
            this.node.insertBefore(newNode, oldNode);
        }
        else {
            this.node.appendChild(newNode);
        }

        addToMemoryTracker(newNode);
    }

    public Object remove(int i) {
        // An invalid index throws here, before the tracker or the DOM is touched.
        Node oldNode = getNode(i);
        removeFromMemoryTracker(oldNode);
        this.node.removeChild(oldNode);
        return oldNode;
    }

    public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
        this.mtp = mtp;
    }

    /**
     * A Document is reduced to its root element, and elements are reported as their serialized
     * string. If serialization throws IOException, the addition is not reported at all.
     */
    private void addToMemoryTracker(Object obj) {
        if(this.mtp != null) {
            if(obj instanceof Document)
                obj = ((Document)obj).getDocumentElement();

            if(obj instanceof Element) {
                try {
                    this.mtp.onAddObject(
                        XmlFunctions.serializeToString((Element)obj));
                }
                catch(IOException ex) {}
            }
            else
                this.mtp.onAddObject(obj);
        }
    }

    /**
     * Mirrors addToMemoryTracker, so an add and a remove of the same element report the same
     * serialized value.
     */
    private void removeFromMemoryTracker(Object obj) {
        if(this.mtp != null) {
            if(obj instanceof Document)
                obj = ((Document)obj).getDocumentElement();
            
            if(obj instanceof Element) {
                try {
                    this.mtp.onRemoveObject(
                        XmlFunctions.serializeToString((Element)obj));
                }
                catch(IOException ex) {}
            }
            else
                this.mtp.onRemoveObject(obj);
        }
    }
}
