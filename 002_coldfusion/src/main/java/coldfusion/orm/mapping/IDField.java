package coldfusion.orm.mapping;

/**
 * Mapping metadata for an identifier property: its type, column length (0 when unset), SQL type,
 * unsaved value and generator.
 */
public class IDField extends Field
{
    private String dataType;
    /**
     * Length 0 means no length was given, since an int field cannot be null.
     */
    private int length;
    private String sqlType;
    private String unsavedValue;
    /**
     * Null until a generator is set; nothing here supplies a default one.
     */
    private IDGenerator generator;

    public String getDataType()
    {
        return dataType;
    }
    public void setDataType(String dataType)
    {
        this.dataType = dataType;
    }
    public int getLength()
    {
        return length;
    }
    public void setLength(int length)
    {
        this.length = length;
    }
    public String getSqlType()
    {
        return sqlType;
    }
    public void setSqlType(String sqlType)
    {
        this.sqlType = sqlType;
    }
    public String getUnsavedValue()
    {
        return unsavedValue;
    }
    public void setUnsavedValue(String unsavedValue)
    {
        this.unsavedValue = unsavedValue;
    }
    public IDGenerator getGenerator()
    {
        return generator;
    }
    public void setGenerator(IDGenerator generator)
    {
        this.generator = generator;
    }
}
