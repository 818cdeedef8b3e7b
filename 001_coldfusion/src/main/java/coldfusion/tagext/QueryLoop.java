package coldfusion.tagext;

import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateException;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.lang.IncludeTag;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TryCatchFinally;
import javax.sql.RowSet;

/**
 * <P>QueryLoop superclass. The abstract class is the common base of the tags
 * that loop over a query result set.
 */
public abstract class QueryLoop extends GenericTag
        implements IterationTag, TryCatchFinally {

    /**
     * default attribute values
     */
    protected final static int DEF_MAXROWS = -1;
    protected final static int DEF_START = 1;
    protected final static int DEF_END = -1;


    protected QueryTable query;

    protected boolean is_maxrows_set = false;

    /**
     * correponds to cf attribute
     */
    protected int maxrows = DEF_MAXROWS;

    /**
     * correponds to cf attribute
     */
    protected int startrow = DEF_START;

    protected int Endrow;

    /**
     * correponds to cf attribute
     */
    protected String group;

    /**
     * corresonponeds to cf attribute.
     */
    protected boolean ignore_cases = false;

    protected boolean is_endrow_set = false;

    /**
     * correponds to cf attribute
     */
    protected int endrow = DEF_END;

    /**
     * determines if QueryTable is neeed to be popped from the stack
     * when tag is done with processing.
     */
    protected boolean is_push_queryscope = false;

    /**
     * current position in query (keeps track of row)
     */
    protected int current;

    /**
     * Number of rows in a query.
     */
    protected int row_count;

    /**
     * query position before beginning of the iteration.
     */
    protected int original_startrow;


    protected QueryTable originalQuery = null;

    /**
     * flag indicating that processing of this tag's attributes
     * should be deferred
     */
    protected boolean deferAttributeProcessing = false;

    /**
     * enclosing query loop tags
     */
    protected QueryLoop[] tags;

    /**
     * previous group member value.
     */
    protected Object ref_value;

    /**
     * row restored on the enclosing tag that owns a query
     * when this tag, having no query of its own, finishes
     */
    protected int orig_current;


    /**
     * <P>Sets this tag's query.
     *
     * @param queryValue the recordset being populated. Can either represent
     *                   String or QueryTable object
     */
    public void setQuery(Object queryValue) {
        Object resolved = queryValue;
        if (queryValue instanceof String) {
            resolved = pageContext.findAttribute((String) queryValue);
        }
        if (resolved instanceof QueryTable) {
            // The tag loops over a shallow copy so its cursor moves independently; the resolved
            // original is kept so its cursor can be mirrored row by row.
            query = ((QueryTable) resolved).getShallowCopy();

            originalQuery = (QueryTable) resolved;
        } else if (resolved == null) {
            throw new InvalidTagAttributeException(tagNameFromClass(this.getClass()), "query", queryValue);
        } else {
            // Only a ResultSet is converted; any other non-null value is rejected as an invalid
            // query attribute.
            try {
                if (resolved instanceof ResultSet) {
                    query = new QueryTable((ResultSet) resolved);
                } else {
                    throw new InvalidTagAttributeException(tagNameFromClass(this.getClass()), "query", queryValue);
                }
            } catch (SQLException e) {
                // A failed conversion leaves no query, so doStartTag skips the body instead of
                // raising the error.
                query = null;
            }
        }
    }

    public RowSet getRowSet() {
        return query;
    }

    /**
     * <P>Sets cf's startrow
     *
     * @param n cf query position at which the looping should begin.
     */
    public void setStartrow(int n) {
        startrow = n;
    }


    /**
     * <p>Sets this tag's attribute processing deferral status</p>.
     *
     * @param setting boolean
     */
    public void setDeferattributeprocessing(boolean setting) {
        deferAttributeProcessing = setting;
    }


    /**
     * Setup and prepare to enter the body of the query loop.
     *
     * @return int Tag.EVAL_BODY_INCLUDE if row is available
     * Tag.SKIP_BODY otherwise
     * @throws JspException
     */
    public int doStartTag() throws JspException {

        onTagStart();

        // Cleared on every start so doFinally pops the query scope only when this run pushed it.
        is_push_queryscope = false;
        if (query == null || (query.getRowCount() == 0)) {
            // no loops in query
            return Tag.SKIP_BODY;
        }

        // pushing QueryTable
        original_startrow = query.getCurrentRow();
        ((coldfusion.runtime.NeoPageContext) pageContext).pushQueryScope(query);
        is_push_queryscope = true;

        // establish looping parameters
        row_count = 0;
        row_count = query.getRowCount();

        if (maxrows != -1) {
            // maxrows wins over endrow. Example: startrow 3, maxrows 5, 10 rows gives Endrow 7;
            // with 6 rows it is capped at 6.
            Endrow = (startrow + maxrows - 1) < row_count ? (startrow + maxrows - 1) : row_count;
        }
        else if (endrow == -1) {
            // endrow not set
            Endrow = row_count;
        } else {
            // An explicit endrow is not capped by row_count; the loop still stops when
            // query.next() runs out of rows.
            Endrow = endrow;
        }

        // A startrow beyond the range or the row count means no iteration at all, while the query
        // scope stays pushed for doFinally to pop.
        if (startrow > Endrow || startrow > row_count) {
            // nothing to loop, skip body;
            return Tag.SKIP_BODY;
        } else {
            query.absolute(startrow);
            // keep track of current row manually
            current = startrow;

            // needed to track original query blob index when pushing shallow copies
            // via tag stack
            if (originalQuery != null) {
                // The original query follows the copy's row so code reading the original sees the
                // same position.
                originalQuery.absolute(current);
            }
        }

        return Tag.EVAL_BODY_INCLUDE;
    }

    /**
     * Advances to the next row in the result set if any is found.
     *
     * @return int Tag.EVAL_BODY_INCLUDE if row is available
     * Tag.SKIP_BODY otherwise
     * @throws JspException
     */
    public int doAfterBody() throws JspException {
        return doAfterBodyHelper();
    }


    /**
     * current is advanced before query.next(), so after the last row it sits one past Endrow or
     * past the final row.
     */
    private int doAfterBodyHelper() throws JspException {

        if (query == null) {
            return Tag.SKIP_BODY;
        }
        current++;

        // needed to track original query blob index when pushing shallow copies
        // via tag stack
        if (originalQuery != null) {
            originalQuery.absolute(current);
        }


        // Both the cursor and the range must allow a row; next() is called first, so the cursor
        // moves even when the range ends.
        return query.next() && current <= Endrow ?
                Tag.EVAL_BODY_INCLUDE :
                Tag.SKIP_BODY;
    }


    /**
     * <p>Tells whether another row within range follows the current one,
     * without moving the query cursor.
     *
     * @return Tag.EVAL_BODY_INCLUDE if a further row is available,
     * Tag.SKIP_BODY otherwise
     * @throws JspException
     */
    public int doAfterBody2() throws JspException {

        if (query == null) {
            return Tag.SKIP_BODY;
        }


        // Peeks one row ahead without moving either cursor.
        return (!query.isLast() && (current + 1) <= Endrow) ?
                Tag.EVAL_BODY_INCLUDE :
                Tag.SKIP_BODY;
    }

    /**
     * @return int Tag.EVAL_PAGE
     * @throws JspException
     */
    public int doEndTag() throws JspException {

        onTagEnd();

        return Tag.EVAL_PAGE;
    }

    /**
     * <P>Resets default attributes.
     */
    public void release() {
        query = null;
        maxrows = DEF_MAXROWS;
        startrow = DEF_START;
        group = null;
        ignore_cases = false;
        endrow = DEF_END;
        tags = null;
        ref_value = null;

        super.release();
    }


    /**
     * <P>Rethrows any exception raised while processing the tag.
     *
     * @param throwable Thrown exception.
     */
    public void doCatch(Throwable throwable) throws Throwable {
        // Rethrown unchanged; cleanup happens in doFinally, which runs whether or not this throws.
        throw throwable;
    }


    /**
     * <P>Called as a final part of query's execution, in case of errors,
     * normal execution, etc.
     */
    public void doFinally() {

        // Popped only if pushed, so an empty or missing query does not unbalance the page's query
        // scope stack.
        if (query != null && is_push_queryscope) {
            ((coldfusion.runtime.NeoPageContext) pageContext).popQueryScope();
            // put the query back before its first row
            query.beforeFirst();
        }

        // resetting range
        if (originalQuery != null) {
            // Runs even when nothing was pushed, returning the original query to the row it had
            // before this tag started.
            originalQuery.absolute(original_startrow);
        }


        // A tag without its own query moved the cursor of an enclosing tag; that tag's row is set
        // back to orig_current here.
        if (tags != null && tags.length != 0 && query == null) {
            // without a query of its own, restore the row of the
            // nearest enclosing tag that owns one
            QueryLoop tagToReset = findTagToReset(tags);
            if (tagToReset != null) {
                tagToReset.current = orig_current;
                tagToReset.resetQuery(orig_current);
            }
        }
    }


    /**
     * <P>Advances to the next row (or rows if group specified
     * evaluates to True).
     *
     * @return non-zero if advanced successfully, 0 otherwise.
     * @throws JspException
     */
    protected int advance() throws JspException {

        // tags is expected to be non-null here; an empty array with no query means there is
        // nothing to advance.
        if (tags.length == 0 && query == null) {
            return SKIP_BODY;
        }

        String sGroup = getGroupName();

        if (query == null && sGroup == null) {
            // no need to check for equality of group values -- no group values
            return tags[0].advanceOneRow();
        } else if (query == null) {

            // no own query, but a group: advance through the enclosing tag
            Object current_value;
            boolean sameGroup;

            // Advances row by row until the group value changes, so each body pass starts a new
            // group.
            do {
                current_value = getCurrentValue();

                if (tags[0].advanceOneRow() == 0) {
                    return SKIP_BODY;
                }

                // Values are read through the enclosing tag, which now sits on the following row.
                sameGroup = compareGroupVals(current_value, getCurrentValue());
            }
            while (sameGroup);

            return Tag.EVAL_BODY_INCLUDE;
        } else if (sGroup == null) {
            return advanceOneRow();
        } else {

            Object current_value;
            boolean sameGroup;

            do {
                current_value = getCurrentValue();

                // Hitting the end of the rows stops the loop even in the middle of a group.
                if (doAfterBodyHelper() == 0) {
                    return SKIP_BODY;
                }

                sameGroup = compareGroupVals(current_value, getCurrentValue());
            }
            while (sameGroup);

            return Tag.EVAL_BODY_INCLUDE;
        }
    }

    /**
     * <P>Advances to the next row (whether group specified evaluates to True
     * or not).
     *
     * @return non-zero if advanced within the same group, 0 otherwise.
     * @throws JspException
     */
    protected int advanceOneRow() throws JspException {

        if (tags.length == 0 && query == null) {
            return SKIP_BODY;
        }

        String sGroup = getGroupName();

        if (query == null && sGroup == null) {
            return tags[0].advanceOneRow();
        } else if (query == null) {

            // no own query, but a group: advance through the enclosing tag

            Object current_value = getCurrentValue();

            if (tags[0].advanceOneRow() == 0) {
                return SKIP_BODY;
            }

            if (compareGroupVals(current_value, getCurrentValue())) {
                return Tag.EVAL_BODY_INCLUDE;
            } else {
                return SKIP_BODY;
            }
        } else if (sGroup == null) {

            return doAfterBodyHelper();

        } else {
            Object current_value = getCurrentValue();

            if (doAfterBodyHelper() == 0) {
                return SKIP_BODY;
            }

            if (compareGroupVals(current_value, getCurrentValue())) {
                return Tag.EVAL_BODY_INCLUDE;
            } else {
                return SKIP_BODY;
            }
        }
    }


    /**
     * <P>Retrieves the value of the field represented by group attribute
     * of this tag.
     *
     * @return  value of the field representing a group
     */
    protected Object getCurrentValue() {

        return getCurrentValue(getGroupName());
    }


    /**
     * <P>Retrieves the current group value. If this tag has a query, the value
     * is read from the column named sGroupName in the current row. Otherwise
     * the request is delegated to the first of the enclosing tags.
     *
     * @return value of a field representing a group
     */
    protected Object getCurrentValue(String sGroupName) {
        if (query != null) {
            int colNum = query.findColumn(sGroupName);
            if (colNum == 0) {
                throw new InvalidGroupNameException(sGroupName);
            }
            // findColumn and current are 1-based while getRow and getColumn are 0-based, hence
            // both subtractions.
            return query.getRow(current - 1).getColumn(colNum - 1);
        } else {
            return tags[0].getCurrentValue(sGroupName);
        }
    }


    /**
     * <P>Compares values of the old group type and the new one.
     *
     * @param one current group value
     * @param two new group value
     * @return true if same, false otherwise.
     */
    protected boolean compareGroupVals(Object one, Object two) {
        // Values are compared as strings, so the number 1 and the string "1" fall in the same
        // group.
        String cur_val = Cast._String(one);
        String new_val = Cast._String(two);
        // A true ignore_cases selects the case-sensitive comparison.
        return isGroupcasesensitiveValue() ?
                cur_val.equals(new_val) :
                cur_val.equalsIgnoreCase(new_val);
    }


    /**
     * reset this tag's query cursor, and the cursor of the original
     * query, to the position given by orig_start.
     *
     * @param orig_start
     */
    public void resetQuery(int orig_start) {

        if (query != null) {
            query.absolute(orig_start);
        }
        if (originalQuery != null) {
            originalQuery.absolute(orig_start);
        }
    }


    /**
     * <p>Returns case sensitivity value for this tag.</p>
     */
    public boolean isGroupcasesensitiveValue() {
        return ignore_cases;
    }

    public String getGroupName() {
        return group;
    }


    public QueryTable getQueryTable() {
        return query;
    }


    /**
     * Thrown when group attribute specifies an invalid column name.
     */
    public static class InvalidGroupNameException extends TemplateException {
        private String group;

        public InvalidGroupNameException(String sGroupName) {
            group = sGroupName;
        }

        public String getGroup() {
            return group;
        }
    }

    public class InvalidQueryNestingException extends TemplateException {
    }


    /**
     * Collects all enclosing tags of the given class, stopping at the
     * include tag of the current page.
     *
     * @param qlcls
     */
    protected QueryLoop[] findAllQueryLoopTags(Class qlcls) {

        List list = null;
        Tag t = this;

        // Tags are collected nearest first, which is why tags[0] is the immediately enclosing
        // loop.
        while ((t = t.getParent()) != null) {
            if (qlcls.isAssignableFrom(t.getClass())) {
                if (list == null) {
                    list = new ArrayList(4);
                }
                list.add(t);
            } else if (t instanceof IncludeTag) {
                // cannot search beyond the include of the current page
                if (((IncludeTag) t).getTemplate() == pageContext.getPage()) {
                    // Any include tag for a different template is passed over and the search goes
                    // on upward.
                    break;
                }
            }
        }

        if (list != null) {
            return (QueryLoop[]) list.toArray(new QueryLoop[list.size()]);
        } else {
            return new QueryLoop[0];
        }
    }


    /**
     * Finds the nearest enclosing tag of the given class.
     *
     * @param qlcls
     */
    protected QueryLoop findQueryLoopTag(Class qlcls) {
        Tag t = this;

        while ((t = t.getParent()) != null) {
            if (qlcls.isAssignableFrom(t.getClass()))
                break;
        }
        // Null when no ancestor of that class exists, because the loop ends with t set to null.
        return (QueryLoop) t;
    }


    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    /**
     * Returns the nearest enclosing tag that has its own query, or null if none does.
     */
    public QueryLoop findTagToReset(QueryLoop[] tags) {


        if (tags == null)
            return null;

        for (int i = 0; i < tags.length; i++) {
            if (tags[i].query != null) {
                return tags[i];
            }
        }

        return null;
    }
}
