/*
 * Holds an ordered Vector of DOM nodes and presents it both as a DOM NodeList and to scripting. In
 * scripting, ArrayGet and ArraySet take 1-based positions and fall back to name lookup when the
 * position is not an integer. Most whole-list operations act on element 0 only: clear, Duplicate
 * and toString all work on the first node. A list built from another list plus a name holds one
 * new detached element and sets doNotDuplicate, so XmlNodeMap.bindElementName inserts that element
 * itself rather than a clone.
 */
package coldfusion.xml;

import coldfusion.runtime.Cast;

import java.io.StringWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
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

public class XmlNodeList implements NodeList
{
    protected boolean isCaseSensitive = false; 
    /**
     * Set only by the name-based constructor; XmlNodeMap.bindElementName reads it on the assigned
     * value to decide whether to skip cloning.
     */
    protected boolean doNotDuplicate = false; 

    protected Vector nodes;               // vector of  JAXP Nodes 

    public XmlNodeList(Document doc, boolean caseSensitive)
    {
        nodes = new Vector();
        nodes.add(doc);
        isCaseSensitive = caseSensitive; 
    }

    public XmlNodeList(Vector vect, boolean caseSensitive)
    {
        // The Vector reference is stored as given, so later changes made through it show in this
        // list.
        nodes = vect;
        isCaseSensitive = caseSensitive; 
    }

    public XmlNodeList(Node node, boolean caseSensitive)
    {
        nodes = new Vector();
        nodes.add(node);
        isCaseSensitive = caseSensitive; 
    }

    /**
     * Creates an element named name in the owner document of nl's first node, attached to no
     * parent. An illegal name's DOMException is reported as XmlInvalidIdentifierException. The
     * case flag is not taken from nl and stays false.
     */
    public XmlNodeList(XmlNodeList nl, String name)
    {
        nodes = new Vector();

        Node node = nl.getFirstNode();
        Document doc = node.getOwnerDocument();
        Node newNode = null;
        try
        {
            newNode = doc.createElement(name);
        }
        catch(DOMException domEx)
        {
            throw new XmlInvalidIdentifierException(name);
        }

        nodes.add(newNode);
        doNotDuplicate = true; 
    }

    private XmlNodeList getNodeList(int idx)
    {
        // A one-node list asked for its only node returns itself, so scripting keeps the same
        // object; otherwise the chosen node is wrapped in a new one-node list sharing the case
        // flag.
        if(idx == 0 && nodes.size() == 1)
            return this; 

        Node node = getNode(idx);
        return new coldfusion.xml.XmlNodeList(node, isCaseSensitive); 
    }

    public Node getFirstNode()
    {
        return (Node)nodes.get(0);
    }

    public Node getNode(int idx)
    {
        // The error reports the position 1-based: idx 3 in a list of 3 raises
        // XmlChildIndexException(4, 3).
        if(idx < 0 || idx >= nodes.size())
            throw new XmlChildIndexException(idx + 1, nodes.size());

        return (Node)nodes.get(idx);
    }

    public Node item(int idx)
    {
        // Following the NodeList contract, an out-of-range index yields null instead of an
        // exception, unlike getNode.
        if(idx < 0 || idx >= nodes.size())
            return null;

        return (Node)nodes.get(idx);
    }

    public int size()
    {
        // The Vector constructor can store null, in which case the size is 0.
        if (nodes != null){
            return nodes.size();
        }

        return 0;
    }

    public int getLength()
    {
         return size();
    }

    public Object ArrayGet(Object pos)
    {
        Object obj = null;
        try
        {
            // ArrayGet(2) gives idx 1 and a one-node list for the second node; a position that
            // doesn't convert to an int fails here and is handled below as a name.
            int idx = Cast._int(pos) - 1; // index in scripting is 1-based
            obj = getNodeList(idx);
        }
        catch(XmlChildIndexException xe)
        {
            // Index errors are rethrown so the broader catch below doesn't turn an out-of-range
            // number into a name lookup.
            throw xe;
        }
        catch(Exception ex1)
        {
            // Any other failure, which can only come from converting pos, looks pos up by name
            // through Cast._Map of this list.
            obj = Cast._Map(this).get(Cast._String(pos));
        }

        return obj;
    }

    public void ArraySet(Object pos, Object val, boolean initializer)
    {
        Object obj = null;
        try
        {
            int idx = Cast._int(pos) - 1; // index in scripting is 1-based
            // Replaces the node at the 1-based position within its parent; the value must pass
            // verifyElement. The Vector still holds the old node afterwards.
            Node oldChild = getNode(idx);
            Node node = oldChild.getParentNode();
            Node newChild = XmlNodeMap.verifyElement(val);
            node.replaceChild(newChild, oldChild);
        }
        catch(XmlChildIndexException xe)
        {
            throw xe;
        }
        catch(Exception ex1)
        {
            // Non-numeric positions are assigned by name through a map view over the first node,
            // such as a property like XmlText or a child element name.
            XmlNodeMap nodeMap = new XmlNodeMap(this);
            nodeMap.bindName(Cast._String(pos), val);
        }
    }

    protected void clear()
    {
        if (nodes.size() == 0)
            return; 

        Node node = getFirstNode();
        // An element is swapped in its parent for a new empty element of the same name, and slot 0
        // is repointed so later calls see it; a document is left untouched and replaced in slot 0
        // by a new empty one. Other node types stay as they are.
        if(node instanceof Element)
        {
            Document doc = node.getOwnerDocument();
            Node newNode = doc.createElement(node.getNodeName());
            Node parent = node.getParentNode();
            parent.replaceChild(newNode, node);
            nodes.set(0, newNode);
        }
        else
            if(node instanceof Document)
            {
                node = XmlFunctions.documentNew();
                nodes.set(0, node); 
            }
   }

    public XmlNodeList Duplicate()
    {
        Node node = getFirstNode();
        Node copy = null;

        if (node instanceof Document)
        {
            copy = XmlFunctions.documentNew();
            NodeList list = node.getChildNodes();
            for(int i = 0; i < list.getLength(); i++)
            {
                Node child = list.item(i);
                // DOM importNode does not support DocumentType nodes, so the doctype is dropped
                // from the copy and only the other top-level children are imported deeply.
                if (child instanceof DocumentType){
                    continue;
                }
                child = ((Document)copy).importNode(child, true);
                ((Document)copy).appendChild(child);
            }
        }
        else
        {
            // Other nodes are deep-cloned; the clone keeps the same owner document and has no
            // parent.
            copy = node.cloneNode(true);
        }

        // Only the first node is copied, so a multi-node list duplicates to a one-node list.
        return new XmlNodeList(copy, isCaseSensitive); 
   }

    // Removes the node from its parent and from this list.
    public Object remove(int idx) {    // index is 0-based
        Node n = getNode(idx);
        Node pn = n.getParentNode();
        // The DOM detach comes first; if getNode throws for a bad index, neither the tree nor the
        // Vector changes.
        pn.removeChild(n);
        return nodes.remove(idx); 
    }

    // privileged serialization, falling back to an identity Transformer
public String toString() {
            // Runs under doPrivileged so the serializer and transformer lookups execute with this
            // code's own permissions.
            return (String)java.security.AccessController.doPrivileged(
            new java.security.PrivilegedAction() {           
                 public Object run() {
                    String retval = null;
                    try {
                        // XMLSerializer is tried first and needs the first node to be a Document;
                        // any Throwable, including the cast failure for an element, leaves retval
                        // null and sends control to the transformer path.
                        retval = SerializeToString();
                    }catch(Throwable e){}
                
                    if (retval == null){
                       try{
                        TransformerFactory tFactory = TransformerFactory.newInstance();
                        // An identity Transformer copies the DOM unchanged; a document's DOCTYPE
                        // system and public ids are set as output properties so the doctype
                        // appears in the text.
                        Transformer transformer = tFactory.newTransformer();
                        Node dom = getNode(0);
                        if(dom instanceof Document) {
                            Document xmldom = (Document)dom;
                            DocumentType doctype = xmldom.getDoctype();
                            if( doctype != null ) {
                                //If there is DOCTYPE then output it
                                if( doctype.getSystemId() != null )
                                    transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
                                if( doctype.getPublicId() != null )
                                    transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
                            }
                        }
                    
                        // Prepare the source and the result
                        javax.xml.transform.Source source = new DOMSource(getNode(0));
                        StringWriter writer = new StringWriter();
                        javax.xml.transform.Result result = new StreamResult(writer);
                        // Serialize the DOM into the writer
                        transformer.transform(source, result);
                        // If both routes fail, the method returns null.
                        retval = writer.toString();
                       } catch( Exception e ) {
                        }
                    }
                 return retval;
                }
           }
         );
}              
      
    private String SerializeToString() throws Throwable{
         String retval = null;
         Node dom = getNode(0);
         OutputFormat format = new OutputFormat();
         StringWriter writer = new StringWriter();
         XMLSerializer serializer  = new XMLSerializer(writer, format);
         // Uses a default OutputFormat.
         serializer.serialize( (Document) dom );
         retval = writer.toString();
         return retval; 
     }
}
