/*
 * Static helpers behind the XML built-in functions: creating namespace-aware documents and
 * elements, reading and replacing an element's text, CDATA, comments, attributes and children, and
 * reading or declaring namespace prefixes and URIs. Element creation starts from a document
 * wrapped in an XmlNodeList; a prefixed name is resolved against xmlns declarations on the root
 * element and, once resolved, routed to the namespace-aware overload. The text, CDATA and comment
 * setters first clear old children of the matching types with removeNodes, then append one fresh
 * node at the end. DOM errors are translated into this package's expression exceptions.
 */
package coldfusion.xml;

public class XmlFunctions
{
    /**
     * Builds an empty namespace-aware document; a factory configuration failure is rethrown as
     * XmlConfigurationException labelled "Parser".
     */
    public static org.w3c.dom.Document documentNew()
    {
        try
        {
           javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
           f.setNamespaceAware(true);
           javax.xml.parsers.DocumentBuilder b   = f.newDocumentBuilder();
           org.w3c.dom.Document doc          = b.newDocument();

           return doc;
        }
        catch(javax.xml.parsers.ParserConfigurationException e)
        {
           throw new coldfusion.xml.XmlConfigurationException("Parser", e.getMessage());
        }
     }


    /**
     * Wraps a fresh empty document, and the case flag given here governs later name lookups
     * through the wrapper.
     */
    public static final coldfusion.xml.XmlNodeList XmlDocumentNew(boolean caseSensitive)
    {
       org.w3c.dom.Document doc = documentNew();
       return new coldfusion.xml.XmlNodeList(doc, caseSensitive);
    }

    /**
     * Returns null unless the wrapper holds a document. For "soap:Body" the root is checked for an
     * xmlns:soap attribute; if declared, the namespace overload builds the element. With no root,
     * no declaration, no colon, or a colon at position 0, a plain element is created instead.
     */
    public static final coldfusion.xml.XmlNodeList XmlElementNew(coldfusion.xml.XmlNodeList docObj, String name)
    {
        int index = -1;

        if(docObj.getFirstNode() instanceof org.w3c.dom.Document)
        {
            org.w3c.dom.Document doc = (org.w3c.dom.Document)docObj.getFirstNode();

            /* if qualified name then try to resolve its uri */
            if((index = name.indexOf(':')) > 0)
            {
                String prefix = name.substring(0, index);
                org.w3c.dom.Element elem = doc.getDocumentElement();
                String uri = null;

                if (elem != null)
                {
                   org.w3c.dom.NamedNodeMap NodeMap = elem.getAttributes();
                   org.w3c.dom.Node        node     = null;
                   elem.getAttributes();

                   /* the prefix is looked up on the document root only */
                   if( (node = NodeMap.getNamedItem("xmlns:" + prefix)) != null)
                   {
                      uri = node.getNodeValue();
                   }
                }

                /* prefix resolved: create a namespaced element */
                if(uri != null)
                {
                    return XmlElementNew(docObj, uri, name);
                }
            }

            try
            {
                // The new element is not attached to the tree yet; an invalid name surfaces as
                // XmlInvalidIdentifierException.
                return new coldfusion.xml.XmlNodeList(((org.w3c.dom.Element)doc.createElement(name)), false);
            }
            catch(org.w3c.dom.DOMException domE)
            {
                throw new coldfusion.xml.XmlInvalidIdentifierException(name);
            }
        }
        return null;
    }

    /**
     * Returns null unless the wrapper holds a document. The element is created in the namespace
     * and then given an xmlns or xmlns:prefix attribute carrying the same URI, so the declaration
     * also appears among its attributes.
     */
    public static final coldfusion.xml.XmlNodeList XmlElementNew(coldfusion.xml.XmlNodeList docObj, String namespaceURI, String qualifiedName)
    {
        if(docObj.getFirstNode() instanceof org.w3c.dom.Document)
        {
            org.w3c.dom.Document doc = (org.w3c.dom.Document)docObj.getFirstNode();

            try
            {
                org.w3c.dom.Element e1 = doc.createElementNS(namespaceURI, qualifiedName);

                /*
                 * xmlns and prefix cannot have different value than namespaceURI
                 */
                setNamespaceURI(e1, namespaceURI, qualifiedName);
                return new coldfusion.xml.XmlNodeList(e1, false);
            }
            catch(org.w3c.dom.DOMException domE)
            {
                // Illegal characters map to the identifier error, namespace conflicts such as a
                // prefix with a null URI map to the namespace error, and any other DOM code
                // becomes a generic DOM error.
                switch(domE.code)
                {
                    case org.w3c.dom.DOMException.INVALID_CHARACTER_ERR:
                    throw new coldfusion.xml.XmlInvalidIdentifierException(qualifiedName);

                    case org.w3c.dom.DOMException.NAMESPACE_ERR:
                    throw new coldfusion.xml.XmlInvalidNamespaceException(qualifiedName, namespaceURI);

                    default:
                    throw new coldfusion.xml.XmlDomException(domE.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Removes only direct children of the two types, without recursing; pass the same type twice
     * to remove one type.
     */
    public static final void removeNodes(org.w3c.dom.Node node, int nodeType1, int nodeType2)
    {
        org.w3c.dom.Node child = node.getFirstChild();
        org.w3c.dom.Node sibling = null;
        while(child != null)
        {
            // The next sibling is read before removal because a detached child no longer has a
            // sibling link, which would end the walk early.
            sibling = child.getNextSibling();
            if(child.getNodeType() == nodeType1 || child.getNodeType() == nodeType2)
            {
                node.removeChild(child);
            }
            child = sibling;
        }
    }

    /**
     * Concatenates the values of direct children of either type in document order; text inside
     * nested elements is not included, and a node with no such children gives an empty string.
     */
    private static String getConcatString(org.w3c.dom.Node node, int type1, int type2)
    {
        StringBuffer text  = new StringBuffer();
        org.w3c.dom.NodeList list  = node.getChildNodes();

        for(int i = 0; i < list.getLength(); i++)
        {
            org.w3c.dom.Node child = list.item(i);
            int childType = child.getNodeType();
            if(childType == type1 || childType == type2)
            {
                text.append(child.getNodeValue());
            }
        }
        return new String(text);
    }


    /* ********************************************************************************************
           Wrapper methods for the corresponding public methods in org.w3c.dom.Node interface.
       ******************************************************************************************** */
    public static final String getType(org.w3c.dom.Node node)
    {
        return nodeTypeToStr(node.getNodeType());
    }

    public static final String getName(org.w3c.dom.Node node)
    {
        return nullToStr(node.getNodeName());
    }

    /**
     * Element and document nodes have a null DOM value, which comes back as an empty string.
     */
    public static final String getValue(org.w3c.dom.Node node)
    {
        return nullToStr(node.getNodeValue());
    }

    /**
     * Maps DOM node type codes to the labels used by the runtime; an unknown code maps to an empty
     * string.
     */
    private static final String nodeTypeToStr(short type)
    {
        switch(type)
        {
        case org.w3c.dom.Node.ELEMENT_NODE:
            return "ELEMENT";

        case org.w3c.dom.Node.ATTRIBUTE_NODE:
            return "ATTRIBUTE";

        case org.w3c.dom.Node.PROCESSING_INSTRUCTION_NODE:
            return "PI";

        case org.w3c.dom.Node.TEXT_NODE:
            return "TEXT";

        case org.w3c.dom.Node.CDATA_SECTION_NODE:
            return "CDATA";

        case org.w3c.dom.Node.ENTITY_REFERENCE_NODE:
            return "ENTITYREF";

        case org.w3c.dom.Node.ENTITY_NODE:
            return "ENTITY";

        case org.w3c.dom.Node.COMMENT_NODE:
            return "COMMENT";

        case org.w3c.dom.Node.DOCUMENT_NODE:
            return "DOCUMENT";

        case org.w3c.dom.Node.DOCUMENT_TYPE_NODE:
            return "DOCTYPE";

        case org.w3c.dom.Node.DOCUMENT_FRAGMENT_NODE:
            return "FRAGMENT";

        case org.w3c.dom.Node.NOTATION_NODE:
            return "NOTATION";

        default:
            return "";
        }
    }

    /**
     * Document overload: all top-level comments are removed first, then the new comment is
     * appended after the existing top-level nodes, such as the root element.
     */
    public static final void setComment(org.w3c.dom.Document node, String text)
    {
        removeNodes(node, org.w3c.dom.Node.COMMENT_NODE, org.w3c.dom.Node.COMMENT_NODE);

        org.w3c.dom.Comment  comment = node.createComment(text);
        node.appendChild(comment);
    }

    /**
     * Each struct key becomes an attribute whose value is cast to a string; attributes not named
     * in the struct are kept, and same-named ones are overwritten.
     */
    public static final void setAttributes(org.w3c.dom.Element elem, Object attrObj)
    {
        java.util.Map attributes = coldfusion.runtime.Cast._Map(attrObj);
        coldfusion.runtime.Array attrKeyArray = coldfusion.runtime.Struct.StructKeyArray(attributes);

        for (int i = 0; i < coldfusion.runtime.Array.ArrayLen(attrKeyArray); i++)
        {
            Object obj = attrKeyArray.get(i);
            String key = coldfusion.runtime.Cast._String(obj);
    	    obj = attributes.get(key);
	        String val = coldfusion.runtime.Cast._String(obj);
	        elem.setAttribute(key, val);
        }
    }

    private static final String nullToStr(String str)
    {
        return((str == null) ? "" : str);
    }


    /**
     * Helper for removing all attributes from an Element
     * @param node The node whose attributes are to be removed
     */
    public static final void removeAttributes(org.w3c.dom.Node node)
    {
        org.w3c.dom.NamedNodeMap attrMap = node.getAttributes();

        // Only elements have an attribute map; for other nodes it is null and nothing is removed.
        if (attrMap != null)
        {
            org.w3c.dom.Attr attr;
            // Walks backwards because each removal shifts later items down; with attributes a, b,
            // c, removing index 2, then 1, then 0 stays valid, while a forward walk would skip b.
            for (int i=attrMap.getLength()-1; i >= 0; i--)
            {
                attr = (org.w3c.dom.Attr)attrMap.item(i);
                attrMap.removeNamedItem(attr.getName());
            }
        }
    }

    /**
     * Returns the concatenated text of all the children of the specified Element
     *
     */
    public static final String getText(org.w3c.dom.Element elem)
    {
        // Only direct text and CDATA children count, so text inside child elements is left out.
        String s = getConcatString(elem, org.w3c.dom.Node.TEXT_NODE, org.w3c.dom.Node.CDATA_SECTION_NODE);

        return s;
    }

    /**
     * Sets the text of the specified Element
     */
    public static final void setText(org.w3c.dom.Element elem, String text)
    {
        // In mixed content this also drops the text between child elements, and the new text node
        // goes after the last remaining child.
        removeNodes(elem, org.w3c.dom.Node.TEXT_NODE, org.w3c.dom.Node.CDATA_SECTION_NODE);

        org.w3c.dom.Text     node = elem.getOwnerDocument().createTextNode(text);
        elem.appendChild(node);
    }

    /**
     * Sets the cdata of the specified Element
     */
    public static final void setCData(org.w3c.dom.Element elem, String text)
    {
        /* remove existing text node(s) */
        removeNodes(elem, org.w3c.dom.Node.TEXT_NODE, org.w3c.dom.Node.CDATA_SECTION_NODE);

        // The new section replaces earlier CDATA sections as well as plain text.
        org.w3c.dom.CDATASection node = elem.getOwnerDocument().createCDATASection(text);
        elem.appendChild(node);
    }

    public static final String getComment(org.w3c.dom.Node node)
    {
        // Works on any node, joining its direct comment children with no separator.
        return getConcatString(node, org.w3c.dom.Node.COMMENT_NODE, org.w3c.dom.Node.COMMENT_NODE);
    }

    /**
     * Sets the comment of the specified Element
     */
    public static final void setComment(org.w3c.dom.Element node, String text)
    {
        /* remove existing comment node(s) */
        removeNodes(node, org.w3c.dom.Node.COMMENT_NODE, org.w3c.dom.Node.COMMENT_NODE);

        org.w3c.dom.Document doc     = node.getOwnerDocument();
        org.w3c.dom.Comment  comment = doc.createComment(text);
        node.appendChild(comment);
    }

    /**
     * Looks for an attribute whose name equals nameSpace, ignoring case, on the node and then on
     * each ancestor, returning the first value found. For "xmlns:soap", a declaration on the root
     * is found from any descendant. The walk stops with an empty string at a node without an
     * attribute map, such as the document, or at a detached top.
     */
    public static final String getNamespaceURI(org.w3c.dom.Node elem, String nameSpace)
    {
        org.w3c.dom.NamedNodeMap map = elem.getAttributes();
        org.w3c.dom.Attr att;

        if(map == null)
        {
            return "";
        }

        String uri = null;

        for(int i = 0; i < map.getLength(); i++)
        {
            att = (org.w3c.dom.Attr)map.item(i);
            String AttName = att.getName();

            /* get the namespace uri when found */
            if(AttName.equalsIgnoreCase(nameSpace)) 
            {
               return uri = att.getValue();
            }
        }

        org.w3c.dom.Node parent = elem.getParentNode();

        if(parent != null)
        {
            return getNamespaceURI(parent, nameSpace);
        }
        else
        {
            return "";
        }
    }

    public static final String getNamespaceURI(org.w3c.dom.Node elem)
    {
        // build the xmlns attribute name from the element's prefix
        String elemName = elem.getNodeName();
        String nameSpace = "xmlns";

        // For "soap:Body" the search is for xmlns:soap; for "Body" it is for the default xmlns
        // declaration.
        if (coldfusion.xml.XmlNameMatcher.isQualifiedName(elemName))
        {
         String elemPrefix = coldfusion.xml.XmlNameMatcher.getPrefix(elemName);
         nameSpace = nameSpace + ":" + elemPrefix;
        }

        return getNamespaceURI(elem, nameSpace);
    }   

    /**
     * Declares the namespace URI on the element through an xmlns or
     * xmlns:prefix attribute taken from the qualified name
     */
    public static void setNamespaceURI(org.w3c.dom.Element elm, String namespaceURI, String qualifiedName)
        throws org.w3c.dom.DOMException
    {
        // A null element or name makes this a no-op, and a null URI is written as an empty string.
        if (elm == null || qualifiedName == null)
            return ;

        if (namespaceURI == null)
            namespaceURI = "";

        String prefix = null;
        String nameSpace = null;
        int index = qualifiedName.indexOf(':');

        // The prefix is taken up to the first colon, so "a:b:c" gives "a".
        if (index != -1)
            prefix = qualifiedName.substring(0, index);

        if (prefix == null)
            nameSpace = "xmlns";
        else
        {
            nameSpace = "xmlns:" + prefix;
        }

        elm.setAttribute(nameSpace, namespaceURI);
    }

    /**
     * Declares the namespace URI on the element using the element's own prefix
     */
    public static final void setNamespaceURI(org.w3c.dom.Element elem, String uri)
    {
        /* Defensive programming with invalid input */
        if(elem == null || uri == null)
        {
            return;
        }

        // Uses the DOM prefix, which is set only for elements created with a namespace; an element
        // made by createElement has a null prefix and receives a default xmlns declaration.
        String prefix = elem.getPrefix();
        if( prefix != null )
        {
             elem.setAttribute("xmlns:" + prefix, uri);
        }
        else
        {
             elem.setAttribute("xmlns", uri);
        }
    }

    public static final String getNamespacePrefix(org.w3c.dom.Element elem)
    {
        // Reads the prefix from the node name text, so it also works for elements created without
        // a namespace; an unqualified name gives an empty string.
        String elemName = elem.getNodeName();
        if (coldfusion.xml.XmlNameMatcher.isQualifiedName(elemName))
            return coldfusion.xml.XmlNameMatcher.getPrefix(elemName);
        return "";

    }

    /*
     * DOM errors from setPrefix are rethrown as XMLNamespaceException
     */
    public static final void setNamespacePrefix(org.w3c.dom.Element elem, String prefix)
    {
        /* quick defensive programming without exceptions */
        if(elem == null || prefix == null)
        {
            return;
        }

        try
        {
            // The DOM rejects a prefix on an element created without a namespace, or a malformed
            // prefix, with a DOMException.
            elem.setPrefix(prefix);
        }
        catch(org.w3c.dom.DOMException e)
        {
            throw new coldfusion.xml.XMLNamespaceException(e);
        }
    }

    public static final void setParent(org.w3c.dom.Element elem, org.w3c.dom.Element parent)
    {
        // Precondition: the element must currently have an element parent; a root element or a
        // detached element fails the cast or the removal. The element ends up as the last child of
        // the new parent.
        org.w3c.dom.Element oldParent = (org.w3c.dom.Element)elem.getParentNode();
        oldParent.removeChild(elem);
        parent.appendChild(elem);
    }   

    public static final coldfusion.xml.XmlNodeArray getChildren(org.w3c.dom.Element elem)
    {
        // Live list view over element children only; text and comments are skipped.
        return new coldfusion.xml.XmlNodeArray(elem, true );
    }

    /**
     *  Returns the 1-based position, among the element children of the specified
     *  element, of the Nth child named "name".  If there is no such child it returns -1.
     *
     */
    public static final int getNthChildIndex(coldfusion.xml.XmlNodeList elem, String name, int N)
    {
        org.w3c.dom.NodeList list = elem.getFirstNode().getChildNodes();
        int idx = 0;
        int cnt = 0;
        // idx counts every element child and cnt only the matching ones; with children a, b, a,
        // name "a" and N 2, the second match is found at idx 3. An N of 0 or less never matches.
        for(int i = 0; i < list.getLength(); i++)
        {
            org.w3c.dom.Node child = list.item(i);
            if(child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
            {
                idx++;
                // The && short-circuits, so cnt advances only for matching children.
                if(coldfusion.xml.XmlNameMatcher.isMatch(name, child.getNodeName(), elem.isCaseSensitive) &&
                        ++cnt == N)
                {
                    return idx;
                }
            }
        }
        return -1;
    }

    /**
     * Removes all the children of the specified Element
     */
    public static final void removeChildren(org.w3c.dom.Element elem)
    {
        // Only direct element children are removed; text, CDATA and comments stay.
        removeNodes(elem, org.w3c.dom.Node.ELEMENT_NODE, org.w3c.dom.Node.ELEMENT_NODE);
    }

    public static final coldfusion.xml.XmlNodeArray getNodes(org.w3c.dom.Node node)
    {
        // List view over every child node, not only elements.
        return new coldfusion.xml.XmlNodeArray(node, false);
    }
}
