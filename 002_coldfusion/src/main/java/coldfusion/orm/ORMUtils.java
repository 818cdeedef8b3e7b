package coldfusion.orm;

import coldfusion.runtime.Cast;

/**
 * Helpers shared by the ORM code.
 */
public class ORMUtils {

    /**
     * Converts value to the Java type a property is mapped to, e.g. the string "5" to an Integer,
     * so that key values compare equal whatever form they came in. A null type leaves the value
     * as it is.
     */
    public static Object getTypedValue(Object value, Class type) {
        if (type == null)
            return value;
        return Cast._cast(value, type);
    }
}
