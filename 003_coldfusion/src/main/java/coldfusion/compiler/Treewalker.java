package coldfusion.compiler;

import java.util.Enumeration;

public class Treewalker implements cfml40TreeConstants {
    /**
     * Walks the tree in post order: children and named attributes are
     * transformed before the node itself. A null result from the
     * <code>TreeTransformer</code> removes the node.
     */
    public static Node postorder( Node n, TreeTransformer analyzer ){
        if( n == null ){ return null; }
    
        // i visits every child and j counts the kept ones; kept children are packed to the front
        // in their original order.
        int i = 0;
        int j = 0;
        for(; (n.children != null) && ( i < n.children.length ); ++i ){
            Node newNode = postorder( n.children[i], analyzer );
            if( newNode != null ){
                n.children[j] = newNode;
                ++j;
            }
        }
        
        //Truncate the children array to the correct number of nodes.
        if( j < i ){
            // When every child is removed, children becomes null rather than an empty array.
            if( j == 0 ){
                n.children = null;
            } else {
               Node[] newChildren = new Node[j];
               System.arraycopy( n.children, 0, newChildren, 0, j );
               n.children = newChildren;
            }
        }
        
        //Named attributes are not children, so walk them as well.
        if( n instanceof NamedAttributeNode ){
            NamedAttributeNode nAttrNode = (NamedAttributeNode)n;
            Enumeration attrNames = nAttrNode.getAttrNames();
            while( (attrNames != null) && (attrNames.hasMoreElements()) ){
                try{
                    String key = attrNames.nextElement().toString();
                    Node oldAttr = nAttrNode.getNamedAttribute( key );
                    if( oldAttr != null ){
                       Node newAttr = postorder( oldAttr, analyzer );
                       //Only update the attribute when the walk replaced or removed it.
                       if( (newAttr == null) || (!newAttr.equals(oldAttr)) ){
                           nAttrNode.setNamedAttribute( key, newAttr );
                       }
                    }
                    
                } catch ( Exception ex ){
                    // A failure while walking an attribute is rethrown as a ParseException tied to
                    // this node.
                    ex.printStackTrace();
                    throw ParseException.wrap( ex, n );
                }
            }
        }
        
        //Transform the node itself last, whether or not it has children.
        return analyzer.transform(n);        
    }

}
