/*
 * Adapts an XmlNodeList to java.util.List by delegating size, get and remove to it. get returns
 * the list itself for a lone node at index 0 and otherwise wraps that node in a new
 * case-insensitive list.
 */
package coldfusion.xml;

import java.util.AbstractList;

public class XmlNodeListWrapper extends AbstractList {
    private XmlNodeList nodeList;

    public XmlNodeListWrapper(XmlNodeList nl) {
        super();
        this.nodeList = nl;
    }

    public int size() {
        return this.nodeList.size();
    }

    public Object get(int idx) {
        if(idx == 0 && this.nodeList.size() == 1)
            return this.nodeList;
        return new XmlNodeList(this.nodeList.getNode(idx), false);
    }

    public Object remove(int idx) {
        return this.nodeList.remove(idx);
    }
}
