package coldfusion.appdeployment;

/**
 * A property read from config.xml. propAliasValue is the only field not set by the parser:
 * it holds the value given for a property whose name is a variable ('$').
 */
class PropertyInfo 
{
    /**
     * Package-private, so code in this package may set these without the setters. Every field is
     * null until set.
     */
    String name = null;
    String value = null;
    String helpFilePath = null;
    String defaultValue = null;

    // This holds the actual value for a variable property name
    String propAliasValue = null;

    public PropertyInfo() 
    {
    }

    public String getName() 
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue() 
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getHelpFilePath() 
    {
        return helpFilePath;
    }

    public void setHelpFilePath(String helpFilePath) 
    {
        this.helpFilePath = helpFilePath;
    }

    public String getDefaultValue() 
    {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) 
    {
        this.defaultValue = defaultValue;
    }

    public String getPropAliasValue()
    {
        return propAliasValue;
    }

    /**
     * Meaningful only when the name is a variable; null until set.
     */
    public void setPropAliasValue(String value)
    {
        this.propAliasValue = value;
    }
}
