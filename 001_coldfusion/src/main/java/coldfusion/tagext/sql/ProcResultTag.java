/*
 * Names one result set of the enclosing stored procedure to expose, with an optional row limit. At
 * start it registers itself with the ancestor StoredProcTag, which reads the settings through the
 * getters. Defaults are result set 1 and maxrows -1, and release restores them.
 */
package coldfusion.tagext.sql;

import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 *  ColdFusion ProcResultTag
 */
public class ProcResultTag extends ChildTag {
    private StoredProcTag storedProc;

    protected static final int DEF_RESULTSET = 1;
    protected static final int DEF_MAXROWS = -1;

    public ProcResultTag() { super( StoredProcTag.class ); }

    protected void setAncestor( Tag t ) { storedProc = (StoredProcTag) t; }

    protected int resultset = DEF_RESULTSET;
    protected int maxrows = DEF_MAXROWS;

    /**
     * The variable name is kept as the tag id.
     */
    public void setName( String n ) { setId(n); }
    public void setResultset( int i ) { resultset = i; }
    public void setMaxrows( int r ) { maxrows = r; }

    public int getResultset() { return resultset;}
    public int getMaxrows() { return maxrows;}

    public void release() {
        resultset = DEF_RESULTSET;
        maxrows = DEF_MAXROWS;
        super.release();
        onTagEnd();
    }

    public int doStartTag() throws JspException {
        onTagStart();
        storedProc.registerResultSet( this );
        return SKIP_BODY;
    }
}
