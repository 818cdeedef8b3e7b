package coldfusion.appdeployment;

/**
 * A required library of config.xml: its name and its path.
 */
class LibraryInfo 
{
    String name = null;
    String path = null;

    /**
     * Both fields are fixed at construction; there are no setters.
     */
    public LibraryInfo(String name, String path) 
    {
        this.name = name;
        this.path = path;
    }

    public String getName() 
    {
        return name;
    }

    public String getPath() 
    {
        return path;
    }
}
