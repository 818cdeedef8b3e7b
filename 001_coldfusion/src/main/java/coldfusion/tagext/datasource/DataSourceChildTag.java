package coldfusion.tagext.datasource;

import coldfusion.sql.DataSourceDef;
import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * Child tags read and change the DataSourceDef of the enclosing DataSourceTag.
 */
public abstract class DataSourceChildTag extends ChildTag {

    // Fields
    private DataSourceTag tag;

    // Constructors
    /**
     * Uses DataSourceTag as the ancestor tag class.
     */
    public DataSourceChildTag() {
        super(DataSourceTag.class);
    }

    /**
     * Initializes this class.
     * 
     * @param ancestorClass class of the target ancestor tag.
     */
    protected DataSourceChildTag(Class ancestorClass) {
        super(ancestorClass);
    }

    /**
     * Sets the DataSourceTag ancestor of this class.
     * 
     * @param ancestorTag the target ancestor tag.
     */
    protected void setAncestor(Tag ancestorTag) {
        this.tag = (DataSourceTag) ancestorTag;
    }


    protected DataSourceDef getDSDef() {
        // Requires setAncestor to have been called; otherwise tag is null.
        return tag.getDSDef();
    }

}
