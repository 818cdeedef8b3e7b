/*
 * A plain holder for four public fields, type, name, value and file, all null unless the
 * constructor with arguments is used.
 */
package coldfusion.tagext.net;

class FileDataInfo
{
    public String type;
    public String name;
    public Object value;
    public String file;
    
    public FileDataInfo()
    {
        type = null;
        name = null;
        value = null;
        file = null;
    }

    /**
     * The arguments are stored as given, without checks.
     */
    public FileDataInfo(String type, String name, Object value, String file)
    {
        super();
        this.type = null;
        this.name = null;
        this.value = null;
        this.file = null;
        this.type = type;
        this.name = name;
        this.value = value;
        this.file = file;
    }
}
