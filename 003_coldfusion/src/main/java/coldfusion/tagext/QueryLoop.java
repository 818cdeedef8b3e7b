/*
 * Evaluates the tag body once per row of a QueryTable. setQuery turns a named attribute into a
 * shallow copy of the table, keeping the original, or builds a table from a ResultSet. doStartTag
 * pushes the working table onto the page's query scope, computes the last row from maxrows or
 * endrow, and positions both tables at startrow. doAfterBody then moves one row per pass.
 * doFinally pops the scope and puts the original table back on the row it started on.
 */
package coldfusion.tagext;

import coldfusion.runtime.NeoPageContext;
import coldfusion.sql.QueryTable;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.TryCatchFinally;
import javax.sql.RowSet;

/**
 * Base class for loop tags that enumerate over QueryTables
 *
 */
public abstract class QueryLoop
        extends GenericTag
        implements IterationTag, TryCatchFinally {
    // CHECKSTYLE:OFF
    protected static final int DEF_MAXROWS = -1;
    protected static final int DEF_START = 1;
    protected static final int DEF_END = -1;

    /**
     * The loop moves this working table's cursor. originalQuery, when present, is moved in step so
     * the named query shows the current row.
     */
    protected QueryTable query;
    protected boolean is_maxrows_set = false;
    protected int maxrows = DEF_MAXROWS;
    protected int startrow = DEF_START;
    /**
     * Endrow is the computed last row to visit; endrow is the attribute value, or -1 when it was
     * not given.
     */
    protected int Endrow;
    protected String group;
    protected boolean ignore_cases = false;
    protected boolean is_endrow_set = false;
    protected int endrow = DEF_END;
    protected boolean is_push_queryscope = false;
    protected int current;
    protected int row_count;
    protected int original_startrow;
    protected QueryTable originalQuery = null;
    protected boolean deferAttributeProcessing = false;
    // CHECKSTYLE:ON

    public void setQuery(String s) {
        // findAttribute searches the page, request, session and application scopes.
        Object q = this.pageContext.findAttribute(s);
        if (q instanceof QueryTable) {
            query = ((QueryTable) q).getShallowCopy();
            originalQuery = (QueryTable) q;
        } else if (q == null) {
            throw new InvalidTagAttributeException(tagNameFromClass(getClass()), "query", s);
        } else {
            try {
                // A ResultSet is converted into a new table, with no originalQuery to keep in
                // step. An SQLException leaves query null, so doStartTag skips the body.
                if (q instanceof ResultSet) {
                    query = new QueryTable((ResultSet) q);
                } else {
                    throw new InvalidTagAttributeException(tagNameFromClass(getClass()), "query", s);
                }
            } catch (SQLException ex) {
                query = null;
            }
        }
    }

    public RowSet getRowSet() {
        return query;
    }


    public void setStartrow(final int n) {
        startrow = n;
    }

    public void setDeferattributeprocessing(boolean setting) {
        this.deferAttributeProcessing = setting;
    }

    public int doStartTag() throws JspException {
        is_push_queryscope = false;
        if (query == null) {
            return SKIP_BODY;
        }

        // The original's starting row is saved so doFinally can restore it.
        original_startrow = query.getCurrentRow();
        ((NeoPageContext) this.pageContext).pushQueryScope(query);

        // This flag makes doFinally pop the query scope only if this call pushed it.
        is_push_queryscope = true;
        row_count = 0;
        row_count = query.getRowCount();

        // maxrows wins over endrow. With startrow 3 and maxrows 5, 10 rows give Endrow 7, and 6
        // rows give Endrow 6.
        if (maxrows != -1) {
            Endrow = (startrow + maxrows - 1 < row_count) ? startrow + maxrows - 1 : row_count;
        } else if (endrow == -1) {
            Endrow = row_count;
        } else {
            Endrow = endrow;
        }

        // For example, startrow 11 on a 10-row query skips the body entirely.
        if (startrow > Endrow || startrow > row_count) {
            return SKIP_BODY;
        }

        query.absolute(startrow);
        current = startrow;

        if (originalQuery != null) {
            originalQuery.absolute(current);
        }

        return EVAL_BODY_INCLUDE;
    }

    public int doAfterBody() throws JspException {
        if (query == null) {
            return SKIP_BODY;
        } else {
            // With startrow 3 and Endrow 4, the body runs for rows 3 and 4. After row 4, current
            // becomes 5, which exceeds Endrow, so the loop ends.
            current++;
            if (originalQuery != null) {
                originalQuery.absolute(current);
            }
            return (query.next() && current <= Endrow) ? EVAL_BODY_INCLUDE : SKIP_BODY;
        }
    }

    // Tells whether another row follows, without moving the query.
    public int doAfterBody2() throws JspException {
        if (query == null) {
            return SKIP_BODY;
        } else {
            // Uses the same test as doAfterBody, but with isLast and current + 1 instead of moving
            // to the next row.
            return (!query.isLast() && current + 1 <= Endrow) ? EVAL_BODY_INCLUDE : SKIP_BODY;
        }
    }

    public int doEndTag() throws JspException {
        return EVAL_PAGE;
    }

    /**
     * Restores the attribute defaults before GenericTag clears the shared page fields.
     */
    public void release() {
        query = null;
        maxrows = DEF_MAXROWS;
        startrow = DEF_START;
        group = null;
        ignore_cases = false;
        endrow = DEF_END;
        super.release();
    }

    public void doCatch(final Throwable throwable) throws Throwable {
        // Rethrowing passes the error on to the container, and doFinally still runs.
        throw throwable;
    }

    public void doFinally() {
        if (query != null && is_push_queryscope) {
            // Clear query from query stack.
            ((NeoPageContext) this.pageContext).popQueryScope();
            // Rewinds the working table so the next reader starts before its first row.
            query.beforeFirst();
        }

        if (originalQuery != null) {
            // Runs even when the body was skipped, putting the named query back on its original
            // row.
            originalQuery.absolute(original_startrow);
        }
    }
}
