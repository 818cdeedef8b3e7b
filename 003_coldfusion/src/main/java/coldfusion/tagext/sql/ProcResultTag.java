package coldfusion.tagext.sql;

import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Handler for the CFPROCRESULT tag, valid only inside CFSTOREDPROC.
 * It registers itself with the enclosing stored procedure tag to name
 * one of the result sets the procedure returns.
 */

public class ProcResultTag extends ChildTag
{
    private StoredProcTag storedProc;

    //Attributes
    protected static final int DEF_RESULTSET		= 1;
    protected static final int DEF_MAXROWS		= -1;
  
    protected int resultset 	= DEF_RESULTSET;
    protected int maxrows 		= DEF_MAXROWS;

    protected void setAncestor(Tag t)
    {
		storedProc = (StoredProcTag)t;
    }

    public ProcResultTag() 
	{
		super(StoredProcTag.class);
        
    }

    public void setName(String n)
    {
       this.setId(n); 
    }

    public void setResultset(int i)
    {
		resultset = i;
    }
    
    public void setMaxrows(int r)
    {
		maxrows = r;
    }
  
    public int getResultset(){return resultset; }
    public int getMaxrows(){return maxrows; }
  
    /**
     * Defaults are restored so a reused handler does not keep the last resultset or maxrows.
     */
    public void release()
    {
		resultset 	= DEF_RESULTSET;
		maxrows 	= DEF_MAXROWS;

		super.release();
    }

    /**
     * Registration is the only effect; the body is skipped.
     */
    public int doStartTag() throws JspException
	{
		storedProc.registerResultSet(this);
		return SKIP_BODY;
	}
}
