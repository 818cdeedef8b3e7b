/*
 * Holds the settings of a version property: whether its value is generated, whether it is written
 * on insert (enabled until changed), and its data type, kept as a plain string.
 */
package coldfusion.orm.mapping;

public class VersionField extends Field
{
    private boolean generated;
    private boolean insertEnabled = true ;
    protected String dataType ;
    public boolean isGenerated()
    {
        return generated;
    }
    public void setGenerated(boolean generated)
    {
        this.generated = generated;
    }
    public boolean isInsertEnabled()
    {
        return insertEnabled;
    }
    public void setInsertEnabled(boolean insertEnabled)
    {
        this.insertEnabled = insertEnabled;
    }
    public String getDataType()
    {
        return dataType;
    }
    public void setDataType(String dataType)
    {
        this.dataType = dataType;
    }

}
