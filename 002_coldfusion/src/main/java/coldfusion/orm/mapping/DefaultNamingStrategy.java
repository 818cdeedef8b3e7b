/*
 * Returns table and column names unchanged; INSTANCE is a shared instance for callers that need no
 * renaming.
 */
package coldfusion.orm.mapping;

public class DefaultNamingStrategy implements NamingStrategy {
    public static NamingStrategy INSTANCE = new DefaultNamingStrategy();
    
    public String getTableName(String tableName) {
        return tableName;
    }
    
    public String getColumnName(String colName) {
        return colName;
    }
}
