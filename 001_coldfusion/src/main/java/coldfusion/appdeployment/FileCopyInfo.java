package coldfusion.appdeployment;

/**
 * A file of a copy section of config.xml: its source, its destination (may be null) and
 * whether the destination folder is created.
 */
class FileCopyInfo 
{
    /**
     * Fields are package-private, so code in this package may set them without the setters.
     */
    String source = null;
    String destination = null;
    /**
     * Starts true: the destination folder is created unless setCreateFolder(false) is called.
     */
    boolean createFolder = true;

    public FileCopyInfo() 
    {
    }

    public String getSource() 
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getDestination() 
    {
        return destination;
    }

    public void setDestination(String destination)
    {
        this.destination = destination;
    }

    public boolean isCreateFolder()
    {
        return createFolder;
    }

    public void setCreateFolder(boolean createFolder)
    {
        this.createFolder = createFolder;
    }
}
