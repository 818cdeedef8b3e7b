package coldfusion.orm.mapping;

/**
 * The "smart" naming strategy: a camel-case component or property name becomes an upper-case
 * name with words split by underscores, e.g. orderItem gives ORDER_ITEM. INSTANCE is shared.
 */
public class SmartNamingStrategy implements NamingStrategy {
    /**
     * The strategy keeps no state, so one instance serves every caller.
     */
    public static NamingStrategy INSTANCE = new SmartNamingStrategy();

    public String getTableName(String tableName) {
        return toSmartName(tableName);
    }

    public String getColumnName(String colName) {
        return toSmartName(colName);
    }

    private static String toSmartName(String name) {
        // Null passes through as null.
        if (name == null)
            return null;
        // The extra 8 leaves room for a few underscores before the builder must grow.
        StringBuilder buf = new StringBuilder(name.length() + 8);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // An underscore goes in before an upper-case letter that follows a lower-case letter
            // or a digit, so an existing upper-case run such as "ID" stays one word.
            if (i > 0 && Character.isUpperCase(c)) {
                char prev = name.charAt(i - 1);
                // For example, userID gives USER_ID, item2Name gives ITEM2_NAME, and URLPath gives
                // URLPATH.
                if (Character.isLowerCase(prev) || Character.isDigit(prev))
                    buf.append('_');
            }
            buf.append(Character.toUpperCase(c));
        }
        return buf.toString();
    }
}
