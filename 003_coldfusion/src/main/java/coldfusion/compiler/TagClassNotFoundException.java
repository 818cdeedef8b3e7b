/*
 * Parse error that wraps the cause of a failed tag class load. It keeps the TagInfo so the tag
 * name and its configured class name can be reported.
 */
package coldfusion.compiler;

import javax.servlet.jsp.tagext.TagInfo;

public class TagClassNotFoundException
    extends AbstractParseException
{

    private TagInfo info;

    public String getTagname()
    {
        return info.getTagName();
    }

    public String getClassName()
    {
        return info.getTagClassName();
    }

    TagClassNotFoundException(Throwable ex,
        TagInfo info)
    {
        super(ex);
        this.info = info;
    }

}
