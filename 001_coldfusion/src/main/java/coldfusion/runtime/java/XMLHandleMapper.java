/*
 * Fills the inherited methodMapping table with XML function names. Each name drops its "Xml" or
 * "_xml" prefix and lowers the next letter, as "XmlChildPos" to "childPos".
 */
package coldfusion.runtime.java;

public class XMLHandleMapper extends AbstractMethodHandleMapper {
    
    @Override
    public void defineMethodMapping() {
        methodMapping.put("XmlTransform", "transform");
        methodMapping.put("XmlChildPos", "childPos");
        methodMapping.put("XmlElemNew", "elemNew");
        methodMapping.put("XmlGetNodeType", "getNodeType");
        methodMapping.put("XmlSearch", "search");
        // Two keys have no Xml prefix: "ToString" maps to "toString" and "ArrayLen" to "len".
        methodMapping.put("ToString", "toString");
        methodMapping.put("ArrayLen", "len");
        methodMapping.put("XmlHasChild", "hasChild");
        methodMapping.put("XmlClear", "clear");
        methodMapping.put("XmlDeleteAt", "deleteAt");
        methodMapping.put("_xmlCount", "count");
        methodMapping.put("_xmlKeyList", "keyList");
        methodMapping.put("_xmlKeyArray", "keyArray");
        methodMapping.put("_xmlAppend", "append");
        methodMapping.put("XmlUpdate", "update");
        methodMapping.put("XmlDelete", "delete");
    }
}
