/*
 * Runs the body of a cfoutput-style tag once, once per query row, or once per run of rows that
 * share a group value. A tag with its own query loops through QueryLoop. A nested tag without a
 * query finds its enclosing output tags and moves through the outermost tag's rows by delegating
 * to the nearest enclosing tag, whose one-row steps stop at that tag's group boundary. doStartTag
 * copies the outer row position, doAfterBody advances and applies maxrows, and doFinally restores
 * the outer position and the writer's output flag.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.CFOutput;
import coldfusion.runtime.Cast;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.TemplateException;
import coldfusion.tagext.QueryLoop;
import coldfusion.tagext.lang.IncludeTag;
import coldfusion.tagext.net.MailTag;

import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class OutputTag
extends QueryLoop {
    protected JspWriter out;
    /**
     * Enclosing output tags, nearest first: index 0 is the direct enclosing one and the last entry
     * is the outermost.
     */
    protected OutputTag[] tags;
    protected Object ref_value;
    /**
     * The outermost tag's row when this tag started; doFinally puts it back.
     */
    protected int orig_current;
    protected int maxRowCount = -1;
    protected int rowsTraversed = 0;

    public void setGroup(String groupName) {
        this.group = groupName;
    }

    public String getGroupName() {
        return this.group;
    }

    public void setGroupcasesensitive(boolean sensitive) {
        this.ignore_cases = sensitive;
    }

    public boolean isGroupcasesensitiveValue() {
        return this.ignore_cases;
    }

    public void setMaxrows(int maxrows) {
        this.maxRowCount = maxrows;
    }

    protected OutputTag findOutputTag() {
        Tag tag = this;
        while ((tag = tag.getParent()) != null && !(tag instanceof OutputTag)) {
        }
        return (OutputTag)tag;
    }

    protected OutputTag[] findAllOutputTags() {
        Vector v = new Vector();
        Tag t = this;
        while ((t = t.getParent()) != null) {
            if (t instanceof OutputTag) {
                v.addElement(t);
                continue;
            }
            // Stops at an include tag whose template is the current page, so output tags in the
            // including page are not collected.
            if (!(t instanceof IncludeTag) || ((IncludeTag)t).getTemplate() != ((TagSupport)this).pageContext.getPage()) continue;
            break;
        }
        int size = v.size();
        OutputTag[] tags = new OutputTag[size];
        if (size != 0) {
            v.copyInto(tags);
        }
        return tags;
    }

    public void release() {
        this.out = null;
        this.tags = null;
        this.ref_value = null;
        this.maxRowCount = -1;
        super.release();
    }

    public int doStartTag() throws JspException {
        this.rowsTraversed = 0;
        if (RequestMonitor.isRequestTimedOut()) {
            throw new RequestTimedOutException("cfoutput");
        }
        this.tags = this.findAllOutputTags();
        // A tag with its own query may not sit inside another output tag.
        if (this.query != null && this.tags.length != 0) {
            throw new InvalidQueryNestingException(this);
        }
        if (this.tags.length != 0 && this.getParent() instanceof MailTag) {
            ((MailTag)this.getParent()).ContainsOutputTag(true);
        }
        this.out = this.pageContext.getOut();
        if (this.out instanceof CFOutput) {
            ((CFOutput)this.out).cfoutput(true);
        }
        // 1 is EVAL_BODY_INCLUDE: with no query and no enclosing tag, the body is emitted once.
        if (this.tags.length == 0 && this.query == null) {
            return 1;
        }
        if (this.tags.length == 0 && this.query != null) {
            return super.doStartTag();
        }
        try {
            // The nested loop starts on the outermost tag's current row. The group value is read
            // from that row using the nearest tag's group column.
            this.orig_current = this.tags[this.tags.length - 1].current;
            this.current = this.tags[this.tags.length - 1].current;
            this.ref_value = ((QueryLoop)this.tags[this.tags.length - 1]).getRowSet().getObject(this.tags[0].getGroupName());
        }
        catch (Exception e) {
            // no group value available; falls back to an empty string below
        }
        if (this.ref_value == null) {
            this.ref_value = "";
        }
        return 1;
    }

    public int doAfterBody() throws JspException {
        if (RequestMonitor.isRequestTimedOut()) {
            throw new RequestTimedOutException("cfoutput");
        }
        int ret = this.advance();
        ++this.rowsTraversed;
        // rowsTraversed counts completed body passes, so maxrows 3 stops after the third pass even
        // if rows remain.
        if (this.maxRowCount != -1 && this.rowsTraversed >= this.maxRowCount) {
            return 0;
        }
        return ret;
    }

    protected int advance() throws JspException {
        if (this.tags.length == 0 && this.query == null) {
            return 0;
        }
        String sGroup = this.getGroupName();
        // Nested without a group: step one row through the nearest enclosing tag, which returns 0
        // once its own group value changes. This keeps the loop inside the enclosing group.
        if (this.query == null && sGroup == null) {
            return this.tags[0].advanceOneRow();
        }
        // Nested with a group: skip rows while the group value repeats. With values A, A, B the
        // body runs for the first A and next for B.
        if (this.query == null && sGroup != null) {
            boolean sameGroup = true;
            do {
                Object current_value = this.getCurrentValue();
                if (this.tags[0].advanceOneRow() == 0) {
                    return 0;
                }
                sameGroup = this.compareGroupVals(current_value, this.getCurrentValue());
            } while (sameGroup);
            return 1;
        }
        if (this.query != null && sGroup == null) {
            return this.advanceOneRow();
        }
        // Own query with a group: the same skipping, with super.doAfterBody moving this tag's own
        // cursor.
        boolean sameGroup = true;
        do {
            Object current_value = this.getCurrentValue();
            if (super.doAfterBody() == 0) {
                return 0;
            }
            sameGroup = this.compareGroupVals(current_value, this.getCurrentValue());
        } while (sameGroup);
        return 1;
    }

    /**
     * Steps exactly one row. It returns 0 when rows run out or, if this tag groups, when the group
     * value changes. Nested tags call it on their nearest enclosing tag.
     */
    protected int advanceOneRow() throws JspException {
        if (this.tags.length == 0 && this.query == null) {
            return 0;
        }
        String sGroup = this.getGroupName();
        if (this.query == null && sGroup == null) {
            return this.tags[0].advanceOneRow();
        }
        if (this.query == null && sGroup != null) {
            Object current_value = this.getCurrentValue();
            if (this.tags[0].advanceOneRow() != 0 && this.compareGroupVals(current_value, this.getCurrentValue())) {
                return 1;
            }
            return 0;
        }
        if (this.query != null && sGroup == null) {
            return super.doAfterBody();
        }
        Object current_value = this.getCurrentValue();
        if (super.doAfterBody() != 0 && this.compareGroupVals(current_value, this.getCurrentValue())) {
            return 1;
        }
        return 0;
    }

    protected Object getCurrentValue() {
        return this.getCurrentValue(this.getGroupName());
    }

    protected Object getCurrentValue(String sGroupName) {
        if (this.query != null) {
            int colNum = this.query.findColumn(sGroupName);
            // findColumn returns 0 for an unknown column. The 1-based column and row numbers are
            // shifted to 0-based indexes for the row lookup.
            if (colNum == 0) {
                throw new InvalidGroupNameException(sGroupName);
            }
            return this.query.getRow(this.current - 1).getColumn(colNum - 1);
        }
        // Without a query, the value comes from the nearest enclosing tag, recursing until a tag
        // that has a query answers.
        return this.tags[0].getCurrentValue(sGroupName);
    }

    protected boolean compareGroupVals(Object one, Object two) {
        String cur_val = Cast._String(one);
        String new_val = Cast._String(two);
        // Values compare as their string forms. When the flag set by setGroupcasesensitive is
        // true, "Abc" and "abc" start separate groups; otherwise they share one.
        if (this.isGroupcasesensitiveValue()) {
            return cur_val.equals(new_val);
        }
        return cur_val.equalsIgnoreCase(new_val);
    }

    public void doFinally() {
        if (this.out instanceof CFOutput) {
            ((CFOutput)this.out).cfoutput(false);
        }
        if (this.tags != null && this.tags.length != 0) {
            // Putting the outermost row back where this nested loop began lets the enclosing tag's
            // own advance continue from that row, not from the row this loop stopped on. The query
            // cursor and the original query are repositioned too.
            this.tags[this.tags.length - 1].current = this.orig_current;
            if (this.tags[this.tags.length - 1].query != null) {
                this.tags[this.tags.length - 1].resetQuery(this.orig_current);
            }
        }
        super.doFinally();
    }

    protected void resetQuery(int orig_start) {
        if (this.query != null) {
            this.query.absolute(orig_start);
        }
        if (this.originalQuery != null) {
            this.originalQuery.absolute(orig_start);
        }
    }

    /**
     * Thrown when the group column is not in the query; it keeps the group name.
     */
    public static class InvalidGroupNameException
    extends TemplateException {
        private String group;

        public InvalidGroupNameException(String sGroupName) {
            this.group = sGroupName;
        }

        public String getGroup() {
            return this.group;
        }
    }

    /**
     * Thrown by doStartTag for a tag that has a query but is nested in another output tag.
     */
    public static class InvalidQueryNestingException
    extends TemplateException {
        private final OutputTag outputTag;

        public InvalidQueryNestingException(OutputTag outputTag) {
            this.outputTag = outputTag;
        }
    }
}
