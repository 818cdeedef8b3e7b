package coldfusion.tagext.lang;

/**
 * The InternalIncludeTag is an internal class containing all the functionality
 * for cf include tag.  It has no implementation of its own
 */
public class InternalIncludeTag extends IncludeTag {

    /**
     * Callers must cope with a null public name, since this class serves more than one tag.
     */
    @Override
    public String getTagPublicName() {
        // null because the name of the tag could be either
        // CFMODULE or CFINCLUDE.
        return null; 
    }
}
