package coldfusion.tagext.io;

import coldfusion.runtime.CFOutput;
import coldfusion.tagext.QueryLoop;

import javax.servlet.jsp.JspException;
import javax.sql.RowSet;

/**
 * <p>Tag handler for &lt;cfoutput&gt;.
 */
public class OutputTag extends QueryLoop {
    protected javax.servlet.jsp.JspWriter out;
    /**
     * -1 means no row limit; doAfterBody applies maxrows only when this is not -1.
     */
    protected int maxRowCount = -1;
    protected int rowsTraversed = 0;
    private Object encodeFor = "";
    
    public void setGroup(String group) {
    	this.group = group;
    }
    
    public void setGroupcasesensitive(boolean ignore_cases) {
    	this.ignore_cases = ignore_cases;
    }

    public void setMaxrows(int maxRowCount) {
        this.maxRowCount = maxRowCount;
    }

    public Object getEncodeFor() {
        return encodeFor;
    }

    public void setEncodeFor(Object e) {
        this.encodeFor = e;
    }
    
    /**
     * Release all allocated resources.
     */
    public void release() {
        out = null;
        maxRowCount = -1;
        encodeFor = "";
        super.release();
        // Pairs with the onTagStart call at the beginning of doStartTag.
        onTagEnd();
    }

    /**
     * <p>Starts the output. Without a query and without enclosing cfoutput tags the body is simply
     * evaluated; with a query the query loop starts. When nested inside other cfoutput tags, the
     * current row is taken over from the enclosing loop and the group value is read from it.
     */
    public int doStartTag() throws javax.servlet.jsp.JspException {
        onTagStart();
        // Reset on every start so maxrows counts from zero each time this handler instance is
        // reused.
        rowsTraversed = 0;
              
        if (coldfusion.runtime.RequestMonitor.isRequestTimedOut())
            throw new coldfusion.runtime.RequestTimedOutException("cfoutput");
        
        tags = findAllQueryLoopTags(OutputTag.class);

        // A nested cfoutput inside another query loop cfoutput may not name its own query.
        if (query != null && tags.length != 0)
            throw new QueryLoop.InvalidQueryNestingException();
        
		if (tags.length != 0) {
			coldfusion.server.MailSpoolService ms = coldfusion.server.ServiceFactory
					.getMailSpoolService();
			if (ms != null)
				coldfusion.server.ServiceFactory.getMailSpoolService()
						.containsOutputTag(getParent());
		}
        
        out = pageContext.getOut();
        // Marks the writer as inside cfoutput; doFinally switches it back off.
        if (out instanceof CFOutput)
            ((CFOutput)out).cfoutput(true);

        if (tags.length == 0 && query == null)
            return EVAL_BODY_INCLUDE;

        else if (tags.length == 0 && query != null) {
            return super.doStartTag();
        }
        
         // Nested inside other cfoutput tags: continue from the enclosing loop's current row
        try {
            QueryLoop tagToReset = findTagToReset(tags);
            if (tagToReset != null) {
                orig_current = tagToReset.getCurrent();
                setCurrent(tagToReset.getCurrent());
            }
            RowSet rowSet = tags[0].getRowSet();
            if (rowSet != null)
                ref_value = rowSet.getObject(tags[0].getGroupName());
        }
        catch (Exception ignored) {
        }

        // Failures while reading the enclosing row are ignored, so this keeps ref_value non-null
        // after a nested start.
        if (ref_value == null)
            ref_value = "";

        return EVAL_BODY_INCLUDE;

    }

    public int doAfterBody() throws JspException {
        if (coldfusion.runtime.RequestMonitor.isRequestTimedOut())
            throw new coldfusion.runtime.RequestTimedOutException("cfoutput");
        
        int ret = advance();
        // Counts completed body passes. With maxrows 3 the third call returns SKIP_BODY, so the
        // body runs three times. With maxrows 0 the body still runs once, because the check
        // follows the first pass.
        rowsTraversed++;
        if (maxRowCount != -1 && rowsTraversed >= maxRowCount)
            return SKIP_BODY;
        return ret;
    }
   
    public void doFinally() {
        if (out instanceof CFOutput)
            ((CFOutput)out).cfoutput(false);
        super.doFinally();
    }
}
