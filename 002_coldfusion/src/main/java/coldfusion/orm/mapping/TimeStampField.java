package coldfusion.orm.mapping;

/**
 * Mapping metadata for a timestamp property: whether the database generates it and its source
 * ("vm" or "db", as written).
 */
public class TimeStampField extends Field
{
    /**
     * Defaults to false. Source stays null until set, and nothing here checks that it is "vm" or
     * "db".
     */
    private boolean generated;
    private String source;

    public boolean isGenerated()
    {
        return generated;
    }
    public void setGenerated(boolean generated)
    {
        this.generated = generated;
    }
    public String getSource()
    {
        return source;
    }
    public void setSource(String source)
    {
        this.source = source;
    }
}
