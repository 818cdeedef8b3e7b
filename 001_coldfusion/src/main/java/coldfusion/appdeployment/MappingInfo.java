package coldfusion.appdeployment;

/**
 * A mapping read from config.xml. nameVarValue is the only field not set by the parser:
 * it holds the value given for a mapping whose name is a variable ('$').
 */
class MappingInfo 
{
    /**
     * Package-private, so code in this package may set these without the setters. Every field is
     * null until set.
     */
    String name = null;
    String path = null;
    String helpFilePath = null;
    String defaultPath = null;

    // This holds the actual name for a variable mapping
    String nameVarValue = null;

    public MappingInfo() 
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

    public String getPath() 
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getHelpFilePath() 
    {
        return helpFilePath;
    }

    public void setHelpFilePath(String helpFilePath) 
    {
        this.helpFilePath = helpFilePath;
    }

    public String getDefaultPath() 
    {
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath) 
    {
        this.defaultPath = defaultPath;
    }

    public String getNameVarValue()
    {
        return nameVarValue;
    }

    /**
     * Meaningful only when the name is a variable; null until set.
     */
    public void setNameVarValue(String value)
    {
        this.nameVarValue = value;
    }
}
