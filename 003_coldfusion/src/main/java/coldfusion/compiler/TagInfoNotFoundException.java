/*
 * Parse error naming a tag that has no known definition; cftag throws it for unrecognised tag
 * names.
 */
package coldfusion.compiler;

public class TagInfoNotFoundException
    extends AbstractParseException
{
    public String tagName;

    public TagInfoNotFoundException (String tag)
    {
        tagName = tag;
    }
}
