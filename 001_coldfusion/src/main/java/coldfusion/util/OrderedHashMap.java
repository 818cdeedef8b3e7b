package coldfusion.util;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A HashMap that keeps its keys in the order they were first put.
 */
public class OrderedHashMap extends LinkedHashMap
{
    public OrderedHashMap()
    {
        super();
    }

    /**
     * @return the keys in insertion order
     */
    public Iterator getKeys()
    {
        return keySet().iterator();
    }
}
