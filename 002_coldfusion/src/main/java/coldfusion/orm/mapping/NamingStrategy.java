package coldfusion.orm.mapping;

/**
 * Strategy for turning component and property names into physical table and column names.
 */
public interface NamingStrategy
{
    /**
     * returns table name according to strategy
     * @param entityName component name
     * @return table name
     */
    public String getTableName(String entityName);
    /**
     * returns column name according to strategy
     * @param propertyName property name
     * @return  column name
     */
    public String getColumnName(String propertyName);

}
