/*
 * A default method that scans a list of Struct values and returns the first whose named field,
 * read as a String, equals the given value ignoring case. A null list, null elements and structs
 * lacking the field are skipped, and no match gives null.
 */
package coldfusion.util;

import coldfusion.runtime.Struct;

import java.util.List;

public interface StructUtil {

    public default Struct getStructFromList(List list, String fieldName, String fieldValue) {

        if (list == null) {
            return null;
        }

        Struct map = null;

        if (list != null) {

            for (Object o : list) {
                map = (Struct) o;
                if (map != null) {
                    String lFieldValue = (String) map.get(fieldName);
                    // A struct lacking the field gives a null value here and is skipped.
                    if (lFieldValue != null && lFieldValue.equalsIgnoreCase(fieldValue)) {
                        return map;
                    }
                }
            }
        }
        return null;
    }
}
