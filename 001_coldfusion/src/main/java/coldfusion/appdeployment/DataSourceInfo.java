/*
 * Holds one datasource entry from the config file: its name, help file path and default value. It
 * also keeps dsAliasValue, a separate value that is only stored and returned here and set through
 * setDsAliasValue, which the config parser never calls.
 */
package coldfusion.appdeployment;

class DataSourceInfo 
{
    String name = null;
    String helpFilePath = null;
    String defaultValue = null;

    // This holds the actual value for this datasource
    String dsAliasValue = null;
    
    public DataSourceInfo() 
    {
    }

    public String getDefaultValue() 
    {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) 
    {
        this.defaultValue = defaultValue;
    }

    public String getHelpFilePath() 
    {
        return helpFilePath;
    }

    public void setHelpFilePath(String helpFilePath) 
    {
        this.helpFilePath = helpFilePath;
    }

    public String getName() 
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDsAliasValue()
    {
        return this.dsAliasValue;
    }

    public void setDsAliasValue(String value)
    {
        this.dsAliasValue = value;
    }
    
}
