/*
 * Builds a table of ten SQL statement kinds, each mapped to a Boolean, for the enclosing data
 * source tag. The constructor fills every key with true, and each attribute setter overwrites one
 * key. doStartTag then hands the table to the data source definition reached through the ancestor
 * tag, so attributes must be set before doStartTag for their values to be in place when it is
 * handed over.
 */
package coldfusion.tagext.datasource;

import coldfusion.runtime.Struct;

import javax.servlet.jsp.tagext.Tag;

public class AllowedSqlTag extends DataSourceChildTag {

    Struct _allowedSQL = new Struct();

    public AllowedSqlTag() {
        init();
    }



    public int doStartTag() {
        onTagStart();

        // The definition receives this instance's struct, the same one the setters write into.
        getDSDef().setAllowedSQL(_allowedSQL);
        return Tag.EVAL_BODY_INCLUDE;
    }

    public void setSelect(boolean allowed) {
        _allowedSQL.put("select", new Boolean(allowed));
    }

    public void setCreate(boolean allowed) {
        _allowedSQL.put("create", new Boolean(allowed));
    }

    public void setGrant(boolean allowed) {
        _allowedSQL.put("grant", new Boolean(allowed));
    }

    public void setInsert(boolean allowed) {
        _allowedSQL.put("insert", new Boolean(allowed));
    }

    public void setDrop(boolean allowed) {
        _allowedSQL.put("drop", new Boolean(allowed));
    }

    public void setRevoke(boolean allowed) {
        _allowedSQL.put("revoke", new Boolean(allowed));
    }

    public void setUpdate(boolean allowed) {
        _allowedSQL.put("update", new Boolean(allowed));

    }

    public void setAlter(boolean allowed) {
        _allowedSQL.put("alter", new Boolean(allowed));

    }

    /**
     * The key is the lower-case "storedproc", unlike the setter's mixed-case name.
     */
    public void setStoredProc(boolean allowed) {
        _allowedSQL.put("storedproc", new Boolean(allowed));

    }

    public void setDelete(boolean allowed) {
        _allowedSQL.put("delete", new Boolean(allowed));

    }

    // every statement type is allowed by default
    private void init() {
        _allowedSQL.put("select", Boolean.TRUE);
        _allowedSQL.put("create", Boolean.TRUE);
        _allowedSQL.put("grant", Boolean.TRUE);
        _allowedSQL.put("insert", Boolean.TRUE);
        _allowedSQL.put("drop", Boolean.TRUE);
        _allowedSQL.put("revoke", Boolean.TRUE);
        _allowedSQL.put("update", Boolean.TRUE);
        _allowedSQL.put("alter", Boolean.TRUE);
        _allowedSQL.put("storedproc", Boolean.TRUE);
        _allowedSQL.put("delete", Boolean.TRUE);
    }

    public void release() {
        // Defaults are restored in a new struct, so a definition that already holds the
        // previous one keeps its settings.
        _allowedSQL = new Struct();
        init();
        // onTagEnd runs from release, since this class defines no doEndTag.
        onTagEnd();
    }
}
