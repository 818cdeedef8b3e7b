package coldfusion.xml;

import coldfusion.runtime.Array;
import coldfusion.runtime.Cast;
import coldfusion.runtime.Scope;

import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * This class acts as a Scope class for XML attributes
 */
public class XmlAttrMap extends Scope {

    /**
     * Attribute Map for Element.
     */
    private NamedNodeMap attrMap;
    /**
     * Element.
     */
    private Element elem;
    /**
     * Tells whether the map is case sensitive or not.
     */
    protected boolean isCaseSensitive = false;

    /**
     * Reads go through attributesMap and writes go through element, so both must describe the same
     * element.
     */
    public XmlAttrMap(Element element, NamedNodeMap attributesMap, boolean caseSensitive) {
        attrMap = attributesMap;
        elem = element;
        isCaseSensitive = caseSensitive;
    }

    /**
     * Finds the attribute from the attribute map.
     */
    private Attr findAttribute(String name) {
        // Linear scan where the first match wins. With case-insensitive matching, names that
        // differ only in case resolve to whichever comes first in the map.
        for (int i = 0; i < attrMap.getLength(); ++i) {
            Attr attr = (Attr) attrMap.item(i);

            if (XmlNameMatcher.isMatch(name, attr.getName(), isCaseSensitive)) {
                return attr;
            }
        }

        return null;
    }

    @Override
    protected void bindName_Final(String key, Object obj) {
        // Final binding behaves the same as ordinary binding.
        bindName(key, obj);
    }

    @Override
    protected void bindName(String key, Object obj) {
        Attr attr = findAttribute(key);
        String val = Cast._String(obj);

        // An existing attribute keeps its stored name and only its value changes. For example,
        // setting "ID" when "id" exists, without case sensitivity, updates "id". A new attribute
        // is created with key exactly as given.
        if (attr == null) {
            elem.setAttribute(key, val);
        } else {
            attr.setNodeValue(val);
        }
    }

    @Override
    protected void unbindName(String name) {
        Attr attr = findAttribute(name);
        // Removing a name that does not exist does nothing.
        if (attr != null) {
            elem.removeAttributeNode(attr);
        }

    }

    /**
     *
     * @param name
     * @return the Attribute value
     */
    @Override
    protected Object resolveName(String name) {

        Attr attr = findAttribute(name);

        if (attr != null) {
            return attr.getNodeValue();
        } else {
            // A missing attribute yields null, not an empty string.
            return null;
        }
    }

    /**
     *
     * @param name
     * @return true if found.
     */
    @Override
    protected boolean containsName(String name) {

        Attr attr = findAttribute(name);

        return (attr != null);
    }

    /**
     *
     * @return the Attribute Names.
     */
    @Override
    protected Iterator getNames() {

        // Names are copied when this is called, so later attribute changes are not reflected in
        // the returned iterator.
        Array array = new Array();

        for (int i = 0; i < attrMap.getLength(); ++i) {
            Attr attr = (Attr) attrMap.item(i);
            array.addElement(attr.getName());
        }

        return array.iterator();
    }

    /**
     * Clears the attribute map.
     */
    @Override
    public void clear() {
        XmlFunctions.removeAttributes(elem);
    }

    /**
     *
     * @return true if it is empty.
     */
    @Override
    public boolean isEmpty() {
        return (attrMap.getLength() == 0);
    }

    /**
     *
     * @return the Size of the attribute map.
     */
    @Override
    public int size() {
        return attrMap.getLength();
    }
    /**
     * Cloning is not supported.
     * @throws CloneNotSupportedException always
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
