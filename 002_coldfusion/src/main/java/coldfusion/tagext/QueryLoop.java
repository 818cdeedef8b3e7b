/*
 * Runs a tag body once per row of a named query, within a row window set by startrow and either
 * maxrows or endrow. The loop works on a shallow copy of the query and moves the original query's
 * cursor to the same row at each step. doStartTag computes the last row, pushes the copy as the
 * current query scope and positions the copy on the first row. doAfterBody advances one row at a
 * time. doFinally pops the scope, rewinds the copy and puts the original cursor back where it
 * started.
 */
package coldfusion.tagext;

import coldfusion.runtime.NeoPageContext;
import coldfusion.sql.QueryTable;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.TryCatchFinally;
import javax.sql.RowSet;

public abstract class QueryLoop extends GenericTag implements IterationTag,TryCatchFinally {

    /**
     * -1 marks maxrows and endrow as not given.
     */
    protected static final int DEF_MAXROWS = -1;

    protected static final int DEF_START = 1;

    protected static final int DEF_END = -1;

    protected QueryTable query;

    protected boolean is_maxrows_set = false;

    protected int maxrows = DEF_MAXROWS;

    protected int startrow = DEF_START;

    /**
     * Effective last row computed in doStartTag; unlike endrow, which is the raw attribute, it is
     * never reset by release.
     */
    protected int Endrow;

    protected String group;

    protected boolean ignore_cases = false;

    protected boolean is_endrow_set = false;

    protected int endrow = DEF_END;

    protected boolean is_push_queryscope = false;

    protected int current;

    protected int row_count;

    // startrow before looping
    protected int original_startrow;

    // The original query; its cursor is moved along with each row of the loop
    protected QueryTable originalQuery = null;
    protected boolean deferAttributeProcessing = false;

    /**
     * A missing name or an unsupported type raises InvalidTagAttributeException. A ResultSet is
     * wrapped, and if wrapping throws SQLException the query stays null so the body is skipped.
     */
    public void setQuery(String queryName) {
        Object q = pageContext.findAttribute(queryName);

        if (q instanceof QueryTable) {
            query = ((QueryTable) q).getShallowCopy();
            originalQuery = (QueryTable) q;
        } else if (q == null) {
            throw new InvalidTagAttributeException(tagNameFromClass(this.getClass()),"query", (String) queryName);
        } else {
            try {
                if(q instanceof java.sql.ResultSet)
                    query = new QueryTable((java.sql.ResultSet)q);
                else
                    throw new InvalidTagAttributeException(tagNameFromClass(this.getClass()),"query", (String) queryName);
            } catch (java.sql.SQLException ex) {
                query =null;
            }
        }
    }

    public RowSet getRowSet(){
        return query;
    }

    public void setStartrow(int n) {
        startrow = n;
    }

    public void setDeferattributeprocessing(boolean setting) {
	this.deferAttributeProcessing = setting;
    }

    public int doStartTag() throws JspException {

        is_push_queryscope = false;

        if(query == null) return SKIP_BODY;

        original_startrow = query.getCurrentRow();

	((NeoPageContext)pageContext).pushQueryScope(query);
        is_push_queryscope = true;

        row_count = 0;
        row_count = query.getRowCount();

        // maxrows wins over endrow. Example: startrow 3, maxrows 5, 6 rows gives min(7, 6) = 6, so
        // rows 3 to 6 run.
        if (maxrows != DEF_MAXROWS)
            Endrow = startrow + maxrows - 1 < row_count ? startrow + maxrows - 1 : row_count;
        else if (endrow == DEF_END)
            Endrow = row_count;
        else
            Endrow = endrow;

        // When the window is empty the body is skipped, but the scope was already pushed and
        // doFinally pops it.
        if (startrow <= Endrow && startrow <= row_count) {
            query.absolute(startrow);
            current = startrow;
            if (originalQuery != null) originalQuery.absolute(current);
            return EVAL_BODY_INCLUDE;
        }

        return SKIP_BODY;
    }

    public int doAfterBody() throws JspException {
        if (query == null) return SKIP_BODY;

        // The original query's cursor is moved before the end check, so it follows the row counter
        // even on the last step.
        current++;
        if (originalQuery != null) originalQuery.absolute(current);
        if (query.next() && current <= Endrow)
            return EVAL_BODY_INCLUDE;
        return SKIP_BODY;
    }

    // Reports whether another row remains, without moving the cursor
    public int doAfterBody2() throws JspException {
        if (query == null) return SKIP_BODY;
        return !query.isLast() && current+1 <= Endrow? EVAL_BODY_INCLUDE : SKIP_BODY;
    }

    public int doEndTag() throws JspException {
	return EVAL_PAGE;
    }

    public void release() {
        this.query = null;
        this.maxrows = DEF_MAXROWS;
        this.startrow = DEF_START;
        this.group = null;
        this.ignore_cases = false;
        this.endrow = DEF_END;

        super.release();
    }

    public void doCatch(Throwable throwable) throws  Throwable {
        throw throwable;
    }

    public void doFinally() {
        // Pops only if doStartTag pushed, keeping the scope stack balanced; beforeFirst rewinds
        // the copy.
        if (query != null && is_push_queryscope) {
            ((NeoPageContext)pageContext).popQueryScope();
            query.beforeFirst();
        }

        // Restore the original row and cursor position
        if (originalQuery != null) originalQuery.absolute(original_startrow);
    }
}
