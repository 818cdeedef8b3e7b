package coldfusion.orm.mapping;

/**
 * Base of the mapped fields of a persistent component: the property name and the column it is
 * stored in.
 */
public abstract class Field
{
    /**
     * Both stay null until set; nothing here checks them or derives one from the other.
     */
    protected String name;
    protected String column;

    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getColumn()
    {
        return column;
    }
    public void setColumn(String column)
    {
        this.column = column;
    }
}
