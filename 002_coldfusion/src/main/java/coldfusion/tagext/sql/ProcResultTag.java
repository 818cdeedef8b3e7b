package coldfusion.tagext.sql;

import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
* Specifies a result set returned as an output parameter by a stored procedure.
*	<br/><br/><i>Usage: CFPROCRESULT</i>
*/
public class ProcResultTag extends ChildTag
{
    
	/**
	 * Set through setAncestor from the enclosing CFSTOREDPROC tag, which this tag requires.
	 */
	private StoredProcTag storedProc;
    
    public ProcResultTag()
    {
        super(StoredProcTag.class);
    }
    
    protected void setAncestor(Tag t){
        storedProc = (StoredProcTag)t;
    }
    
    protected static final int DEF_RESULTSET = 1;
    /**
     * -1 means no row limit.
     */
    protected static final int DEF_MAXROWS = -1;

    protected int resultset    = DEF_RESULTSET;
    protected int maxrows      = DEF_MAXROWS;



	/**
	 * Name of the query that holds the result set.
	 */
	public void setName(String id)
	{
		setId(id);
	}

	/**
	 * Specifies the ordinal position among multiple result sets. Default: 1.
	 */
    public void setResultset(int resultsetType) {
		this.resultset = resultsetType;
	}
    
    /**
     * Specifies the maximum number of rows to be returned. Default is no upperbound limit.
     */
    public void setMaxrows(int rowLimit) {
		this.maxrows = rowLimit;
    }

	public int getResultset()
	{
		return resultset;
	}

	public int getMaxrows()
	{
		return maxrows;
	}
  


	/**
	 * Restores the defaults, since a pooled tag instance can be reused for another result.
	 */
	public void release()
	{
		resultset   = DEF_RESULTSET;
		maxrows     = DEF_MAXROWS;
		super.release();
	}



        /**
         * Registers this result set with the CFSTOREDPROC tag.
         */

    	public int doStartTag() throws JspException
		{
			storedProc.registerResultSet(this);
			return SKIP_BODY;
		}
}
