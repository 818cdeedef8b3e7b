/*
 * Parse error for two cases with the same key in one switch; it records the key, the tag name and
 * the name of the enclosing construct.
 */
package coldfusion.compiler;

public class DuplicateCaseException extends AbstractParseException
{
    public final Object key;
    public final String tagName;
    public String superTagName = "cfswitch";

    public DuplicateCaseException(Object key, TagNode node)
    {
        super(node.getStartToken());
        this.key = key;
        this.tagName = node.getTagName();
        // Script-syntax case reports "switch" as its parent; tag syntax keeps "cfswitch".
        if("case".equalsIgnoreCase(tagName))
            superTagName = "switch";
    }
}
