/*
 * Presents the children of one DOM node as a java.util.List, holding either only element children
 * or every child node. It keeps no copy: each call walks the node's current child list, so sizes
 * and positions follow changes to the tree. Reads wrap each child in an XmlNodeList with this
 * list's case flag, while writes accept XmlNodeList values, deep-clone their first node and place
 * the clone under the parent.
 */
package coldfusion.xml;

public class XmlNodeArray extends java.util.AbstractList
{
   private org.w3c.dom.Node node;
   protected boolean isCaseSensitive = false;
   private boolean childrenOnly = true;

   /**
    * The case flag starts false; call setCase before reading so the returned wrappers use the
    * wanted matching.
    */
   public XmlNodeArray(org.w3c.dom.Node node, boolean childrenOnly)
   {
      this.node = node;
      this.childrenOnly = childrenOnly;
   }

   public void setCase(boolean caseSensitive)
   {
     isCaseSensitive = caseSensitive;
   }

   public int size()
   {

      int size = 0;
      org.w3c.dom.NodeList list  = node.getChildNodes();

      // count only element children unless all child nodes are requested
      for(int i = 0; i < list.getLength(); i++){
        if(childrenOnly)
        {
          if(list.item((int)i).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
            size++;
        }
        else
          size++;
      }
      return size;
   }

   /**
    * Maps a 0-based index among element children to the DOM child; for children text, a, text, b,
    * index 1 yields b. Negative indexes, or indexes at or past the element count, throw
    * IndexOutOfBoundsException.
    */
   private org.w3c.dom.Node getChildrenNode(int idx)
   {
      int size = 0;
      org.w3c.dom.NodeList list  = node.getChildNodes();

      for(int i = 0; i < list.getLength(); i++){
        if(list.item((int)i).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
        {
          if(size == idx)
            return list.item(i);
          size++;
        }
      }

      throw new IndexOutOfBoundsException ();
    }

   private org.w3c.dom.Node getNode(int idx)
   {
      if (childrenOnly)
        return getChildrenNode(idx);
      org.w3c.dom.NodeList list  = node.getChildNodes();
      if ( idx >= 0 && idx < list.getLength() )
         return list.item(idx);
      throw new IndexOutOfBoundsException ();
    }

   public Object get(int idx)
   {
      return new coldfusion.xml.XmlNodeList (getNode(idx), isCaseSensitive );
   }

   /**
    * Within range, the clone replaces the current child and the raw old DOM node is returned; at
    * or past size it is appended instead, so with three element children set(5, x) makes x the
    * fourth, and the clone is returned.
    */
   public Object set(int i, Object obj)
   {
      if( !( obj instanceof coldfusion.xml.XmlNodeList ) )
         throw new java.lang.ClassCastException();

      org.w3c.dom.Node newNode = ((coldfusion.xml.XmlNodeList)obj).getFirstNode();
      // The clone leaves the source node in place but keeps the source's owner document, so the
      // source must belong to the same document as this parent or the DOM insertion fails.
      newNode = newNode.cloneNode( true );
      if ( i < size() )
      {
        org.w3c.dom.Node oldNode = getNode(i);
        this.node.replaceChild( newNode, oldNode );
        return oldNode;
      }
      else
      {
        this.node.appendChild( newNode );
        return newNode; // no old node in this case
      }
   }

   public void add(int i, Object obj)
   {
      if( !( obj instanceof coldfusion.xml.XmlNodeList ) )
         throw new java.lang.ClassCastException();

      org.w3c.dom.Node newNode = ((coldfusion.xml.XmlNodeList)obj).getFirstNode();
      newNode = newNode.cloneNode( true );
      // insertBefore places the clone ahead of the current i-th child, so it takes index i; any
      // index at or past size appends.
      if ( i < size() )
      {
        org.w3c.dom.Node oldNode = getNode(i);
        this.node.insertBefore( newNode, oldNode );
      }
      else
        this.node.appendChild( newNode );
   }

   public Object remove(int i)
   {
        // An out-of-range index throws before anything is removed; the raw DOM node is returned,
        // not a wrapper.
        org.w3c.dom.Node oldNode = getNode(i);
        this.node.removeChild( oldNode );
        return oldNode;
   }
}
