package coldfusion.appdeployment;

/**
 * An install type of config.xml: its name, the secondary config file it loads, an optional
 * description, and whether it is the default type.
 */
class InstallTypeInfo 
{
    String name = null;
    String configPath = null;
    String description = null;
    /**
     * False until setDefaultType(true); description stays null unless set.
     */
    boolean defaultType = false;

    /**
     * Name and config path can only be set here; there are no setters for them.
     */
    public InstallTypeInfo(String name, String configPath) 
    {
        this.name = name;
        this.configPath = configPath;
    }

    public String getName() 
    {
        return name;
    }

    public String getConfigPath() 
    {
        return configPath;
    }

    public String getDescription() 
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean isDefaultType()
    {
        return defaultType;
    }

    public void setDefaultType(boolean defaultType)
    {
        this.defaultType = defaultType;
    }
}
