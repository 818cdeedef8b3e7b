/*
 * Exposes a DOM element's attributes as a runtime scope, so scope reads, writes, deletions and key
 * listings act directly on the element. Every lookup scans the attribute map in order through
 * XmlNameMatcher.isMatch, so the case flag and the prefix rule decide which attribute a key hits.
 * Writes and removals go through the element, and the attribute map from the DOM is live, so size
 * and key listings see those changes at once.
 */
package coldfusion.xml;

import coldfusion.runtime.Scope;

public class XmlAttrMap extends Scope
{
    private org.w3c.dom.NamedNodeMap attrMap;
    private org.w3c.dom.Element elem;
    protected boolean isCaseSensitive = false;

    public XmlAttrMap(org.w3c.dom.Element element, org.w3c.dom.NamedNodeMap attributesMap, boolean caseSensitive)
    {
        attrMap = attributesMap;
        elem = element;
        isCaseSensitive = caseSensitive;
    }

    /**
     * Returns the first attribute whose name matches, or null. With an unqualified key the match
     * ignores prefixes, so "id" can hit "x:id"; when several attributes share that local part, the
     * first in map order wins.
     */
    private org.w3c.dom.Attr findAttribute(String name)
    {
        org.w3c.dom.Attr attr = null;

        for (int i = 0; i < attrMap.getLength(); i++)
        {
            attr = (org.w3c.dom.Attr) attrMap.item(i);
            if (coldfusion.xml.XmlNameMatcher.isMatch(name, attr.getName(), isCaseSensitive))
                return attr;
        }

        return null;
    }

    protected void bindName(String key, Object obj)
    {
        org.w3c.dom.Attr attr = findAttribute(key);

        String val = coldfusion.runtime.Cast._String(obj);
        // A new attribute is created under the key exactly as given, while an existing match keeps
        // its stored name and case and only its value changes.
        if (attr == null)
            elem.setAttribute(key, val);
        else
            attr.setNodeValue(val);
    }

    protected void unbindName(String name)
    {
        org.w3c.dom.Attr attr = findAttribute(name);

        if (attr != null)
            elem.removeAttributeNode(attr);
    }

    protected Object resolveName(String name)
    {
        org.w3c.dom.Attr attr = findAttribute(name);

        if (attr != null)
            return attr.getNodeValue();
        return null;
    }

    protected boolean containsName(String name)
    {
        org.w3c.dom.Attr attr = findAttribute(name);

        return attr != null;
    }

    /**
     * Names come back as stored in the DOM, with their prefixes and original case, not as the
     * caller spelled the key.
     */
    protected java.util.Enumeration getNames()
    {
        coldfusion.runtime.Array array = new coldfusion.runtime.Array();

        org.w3c.dom.Attr attr = null;

        for (int i = 0; i < attrMap.getLength(); i++)
        {
			attr = (org.w3c.dom.Attr) attrMap.item(i);
			array.addElement(attr.getName());
        }
        return array.elements();
    }

    /**
     * Removes every attribute of the element, leaving this scope empty because the map it reads is
     * live.
     */
    public void clear()
    {
        coldfusion.xml.XmlFunctions.removeAttributes(elem);
    }

    public boolean isEmpty()
    {
        return (attrMap.getLength() == 0);
    }

     public int size()
     {
        return attrMap.getLength();
     }


     public Object clone() throws java.lang.CloneNotSupportedException
     {
         throw new java.lang.CloneNotSupportedException();
     }
}
