/*
 * Fills the inherited methodMapping table with struct function names. Most map to the name without
 * its "Struct" prefix and with the first letter lowered, as "StructCopy" to "copy" and
 * "StructIsEmpty" to "isEmpty".
 */
package coldfusion.runtime.java;

public class StructHandleMapper extends AbstractMethodHandleMapper{
    
    @Override
    public void defineMethodMapping() {
        methodMapping.put("StructIsEmpty", "isEmpty");
        methodMapping.put("_structAppend", "append");
        // Underscore keys differ in case after the underscore, "_structAppend" against
        // "_StructClear", and each is stored with its exact spelling.
        methodMapping.put("_StructClear", "clear");
        methodMapping.put("StructCopy", "copy");
        methodMapping.put("StructCount", "count");
        methodMapping.put("_StructDelete", "delete");
        methodMapping.put("StructFind", "find");
        methodMapping.put("StructFindValue", "findValue");
        methodMapping.put("_structUpdate", "update");
        methodMapping.put("StructSort", "sort");
        methodMapping.put("_structInsert", "insert");
        methodMapping.put("StructEach", "each");
        methodMapping.put("StructKeyArray", "keyArray");
        // Unlike its neighbours, this value keeps its capital letter: "KeyExists" rather than
        // "keyExists".
        methodMapping.put("StructKeyExists", "KeyExists");
        methodMapping.put("StructKeyList", "keyList");
        methodMapping.put("StructMap", "map");
        methodMapping.put("StructReduce", "reduce");
        methodMapping.put("StructFindKey", "findKey");
        methodMapping.put("StructFilter", "filter");
        methodMapping.put("StructSetMetaData", "setMetaData");
        methodMapping.put("StructGetMetaData", "getMetaData");
        methodMapping.put("StructToSorted", "toSorted");
        methodMapping.put("StructIsOrdered", "isOrdered");
        methodMapping.put("StructSome", "some");
        methodMapping.put("StructEvery", "every");
        methodMapping.put("StructIsCaseSensitive", "isCaseSensitive");
        
    }

}
