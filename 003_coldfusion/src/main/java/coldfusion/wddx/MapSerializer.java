package coldfusion.wddx;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes a Map that is not a Dictionary (a struct of the language, for example) as a WDDX struct
 * of its entries. The map's class is written as the struct type only for the program's own
 * classes, which are read back as that class; any other map is read back as a plain struct.
 */
class MapSerializer implements WddxObjectSerializer
{
    public void writeObject(WddxOutputStream out, Object obj) throws IOException
    {
        Map map;
        try {
            map = (Map) obj;
        } catch (ClassCastException ce) {
            throw new IOException("Invalid cast exception for map");
        }
        String type = map.getClass().getName();
        // Only classes under the coldfusion package are written with their class name as the
        // struct type. Other maps are written without a type, and StructHandler reads those back
        // as coldfusion.runtime.Struct.
        if (type.startsWith("coldfusion."))
            out.writeStructBegin(type);
        else
            out.writeStructBegin();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Keys go through String.valueOf, so a null key is written as "null" and keys that are
            // not strings come back as strings.
            out.writeVarBegin(String.valueOf(entry.getKey()));
            out.writeObject(entry.getValue());
            out.writeVarEnd();
        }
        out.writeStructEnd();
    }
}
