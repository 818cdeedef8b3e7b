/*
 * Adapts an XmlNodeList to java.util.List for size, indexed reads and removal; get reports bad
 * indexes with XmlChildIndexException.
 */
package coldfusion.xml;

import java.util.AbstractList;

public class XmlNodeListWrapper extends AbstractList
{
    private XmlNodeList nodeList;

    public XmlNodeListWrapper(XmlNodeList nl)
    {
        nodeList = nl;
    }

    public int size()
    {
        return nodeList.size();
    }

    public Object get(int idx)
    {
        return nodeList.getNode(idx);
    }

    public Object remove(int idx)
    {
        return nodeList.remove(idx);
    }
}
