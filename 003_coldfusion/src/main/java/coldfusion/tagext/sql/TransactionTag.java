/*
 * Implements the cftransaction tag. The outermost tag on a thread stores itself in a thread-local,
 * and getCurrent returns it. The first verifyDataSrc call opens the connection, turns off
 * autocommit and applies the isolation level. Later calls must name the same datasource and
 * credentials. An inner tag with COMMIT or ROLLBACK acts on the outer tag's connection, and an
 * inner BEGIN throws. The outermost tag commits in doEndTag. doCatch rolls back and rethrows.
 * doFinally restores autocommit and the original isolation level, and clears the thread-local when
 * the end tag was never reached.
 */
package coldfusion.tagext.sql;

import coldfusion.runtime.DatabaseException;
import coldfusion.sql.DataSrcImpl;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.util.RB;

import java.security.Permission;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class TransactionTag extends GenericTag implements TryCatchFinally{
  private static final GenericTagPermission tp = 
    new GenericTagPermission("cftransaction");	

  protected Permission getPermission(){
    return tp;
  }

  private String action = "BEGIN";
  private String isolation;

  /**
   * Isolation level the connection had before verifyDataSrc changed it, so doFinally can put it
   * back.
   */
  private int default_isolation;

  private DataSrcImpl dimpl;
  private Object datasource;
  private String username;
  private String password;

  /**
   * Transaction already current on this thread when doStartTag ran; null means this tag is the
   * outermost one and owns the final commit.
   */
  private TransactionTag txn;

  private long startTime = 0;
  /**
   * Set by doEndTag so that doFinally can tell a normal end from an exit by exception.
   */
  boolean calledEndTag = false;

  /**
   * Holds one outermost TransactionTag per thread, so code run on the same thread from this tag's
   * body can find it even when it is not a JSP parent.
   */
  private static ThreadLocal currentTT = new ThreadLocal();
	public void setIsolation(String value)
	{
		this.isolation=value;
	}
	public String getIsolation()
	{
		return isolation;
	}
	public void setAction(String value)
	{
		this.action=value;
	}
	public String getAction()
	{
		return action;
	}

    /**
     * Measured from doStartTag; if startTime is still 0, the result is the current epoch time in
     * milliseconds.
     */
    public long getElapsedTime()
    {
        return System.currentTimeMillis() - startTime;
    }

	/**
	 * Resets attributes and connection state so a pooled instance starts clean; txn is not cleared
	 * here because doStartTag always reassigns it.
	 */
	public void release()
	{
		action="BEGIN";
		calledEndTag = false;
        isolation=null;
		dimpl = null;
		datasource = null;
		username = null;
		password = null;				  
        startTime = 0;
		super.release();
	}

	/**
	 * Both checks ignore case; a null isolation passes and leaves the connection at its own level.
	 */
	protected void validate() throws JspException
	{
		if (!("BEGIN".equalsIgnoreCase(action) 
			|| "COMMIT".equalsIgnoreCase(action) 
			|| "ROLLBACK".equalsIgnoreCase(action)))
			throw new InvalidTagAttributeException("CFTRANSACTION", "action", action);
		if (isolation != null)
		{
			if (!("Read_Uncommitted".equalsIgnoreCase(isolation) 
				|| "Read_Committed".equalsIgnoreCase(isolation) 
				|| "Repeatable_Read".equalsIgnoreCase(isolation) 
				|| "Serializable".equalsIgnoreCase(isolation)))
				throw new InvalidTagAttributeException("CFTRANSACTION", "isolation", isolation);
		}
	}

    public static TransactionTag getCurrent()
    {
        return (TransactionTag) currentTT.get();
    }

	public int doStartTag() throws JspException
	{
        startTime = System.currentTimeMillis();
		validate();

        // Read before any set, so a non-null value means another tag on this thread is already
        // open.
        txn = getCurrent();
        if(txn == null)
        {
            currentTT.set(this);
        }
        else
        {
            // Ok for inner transaction to have action=commit or rollback
            if("COMMIT".equalsIgnoreCase(action))
            {
                // Committing clears the outer tag's datasource, so the outer tag's next
                // verifyDataSrc takes the first-use branch again and disables autocommit anew.
                txn.commit();
            }
            else if("ROLLBACK".equalsIgnoreCase(action))
            {
                txn.rollback();
            }
            else if("BEGIN".equalsIgnoreCase(action))
            {
                // inner transaction with action=begin
                if(findTransactionTag()!=null)
                {
                    // parent transaction is in same page
                    throw new NestedTransactionException(this);
                }
                else
                {
                    // parent transaction is in CFC method calling this page
                    throw new NestedTransactionInCFCException(this);
                }
            }
            else // invalid action
            {
               throw new InvalidTagAttributeException("CFTRANSACTION", "action", action);
            }
		}
	    // The body is evaluated in every case that does not throw; inner tags do their work
	    // entirely above.
	    return EVAL_BODY_INCLUDE;		
	}

    /**
     * Walks up the JSP parents; the loop stops at the first TransactionTag, or returns null once
     * getParent runs out.
     */
    protected Tag findTransactionTag()
    {
        Tag t = this;
        while((t = t.getParent()) != null)
        {
            if(t instanceof TransactionTag)
            {
                // nearest enclosing transaction in page (other than this tag)
                break;
            }
        }
        return t;
    }

	public int doEndTag()  throws JspException
	{
        //Reset transaction tag when no enclosing transaction tag exists in this page
        if(findTransactionTag() == null)
        {
            // Any tag with no enclosing TransactionTag in its own page clears the thread's current
            // transaction here.
            currentTT.set(null);
        }
        calledEndTag = true;

        // Only the outermost tag commits at the end; inner tags already committed or rolled back
        // in doStartTag.
        if(this.txn == null)
        {
            commit();
        }

        return EVAL_PAGE;
	}
	
	protected void verifyDataSrc(Object Datasource, String Username, String Password) throws SQLException
	{
        // Null on first use, and again after commit or rollback has cleared it.
        if(datasource == null) //this is the first usage of datasource in this transaction
        {
			try
			{
				dimpl = DataSrcImpl.getSqlProxy();
				dimpl = DataSrcImpl.getSqlProxy();
				dimpl.setDatasrc(Datasource);
				dimpl.validate();
			}
			catch(SQLException ex)
			{
				dimpl = null;
				// A datasource that fails validation is reported as DataSourceException, and dimpl
				// is left null.
				throw new DataSourceException(Datasource);
			}
			try
			{
				Connection con = dimpl.getConnection(Username, Password);
				// With autocommit off, statements pile up on this connection until commit or
				// rollback.
				if (con.getAutoCommit())
					con.setAutoCommit(false);
				// Saved before any change so doFinally can restore it.
				default_isolation = con.getTransactionIsolation();
				if ("Read_Uncommitted".equalsIgnoreCase(isolation))
					con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
				else if ("Read_Committed".equalsIgnoreCase(isolation))
					con.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
				else if ("Repeatable_Read".equalsIgnoreCase(isolation))
					con.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
				else if ("Serializable".equalsIgnoreCase(isolation))
					con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			}
			catch(SQLException ex)
			{
                // Clear dimpl so that doFinally() does not touch the failed connection.
                dimpl = null;
				throw ex;
			}
            // Stored as a String, so the equals helper later matches names ignoring case: first
            // "MyDSN" then "mydsn" passes.
            if(Datasource != null)
            {
                datasource = Datasource.toString();
            }
            username = Username;
            password = Password;
        }
        else // subsequent datasource usages in this transaction
        {
            if (!equals(datasource, Datasource)) 
            {
                throw new SQLException(RB.getString(this, "TransactionTag.2"));
            }
            // Two nulls pass; one null fails; two non-null values must match exactly, so "Admin"
            // then "admin" throws.
            if ((username != null || Username != null) && 
                !(username != null && Username != null && username.equals(Username)) )
            {
                throw new SQLException(RB.getString(this, "TransactionTag.1"));
            }
            if ((password != null || Password != null) && 
                !(password != null && Password != null && password.equals(Password)) )
            {
                throw new SQLException(RB.getString(this, "TransactionTag.1"));
            }
        }
    }
	/**
	 * Null on either side counts as unequal; the case-insensitive match applies only when the
	 * stored value is a String.
	 */
	private boolean equals(Object o1, Object o2)
	{
		if ((o1 == null) || (o2 == null)) {
			return false;
		}
		
		// Both are objects
		if (o1.equals(o2))
			return true;
		
		if (o1 instanceof String) {
			return (((String) o1).equalsIgnoreCase(o2.toString()));
		}
		else {
			return false;
		}
	}

	/**
	 * On failure it first rolls back, then throws TransactionCommitException; dimpl is kept so
	 * doFinally can still restore the connection.
	 */
	protected void commit()
	{
        try
        {
            if(dimpl != null)
            {
                Connection con = dimpl.getConnection(username, password);
                con.commit();
            }
        }
        catch(Throwable ex)
        {
            rollback();
			throw new TransactionCommitException(this, ex);
        }
        finally
        {
            datasource = null;
            username = null;
            password = null;

        }
	}

	/**
	 * Clears the stored datasource and credentials even when rollback fails, so the next use
	 * verifies afresh.
	 */
	protected void rollback()
	{
        try
        {
            if(dimpl != null)
            {
                Connection con = dimpl.getConnection(username, password);
                con.rollback();
            }
        }
		catch(Throwable ex)
		{
			throw new TransactionException(this,ex); 
		}
        finally
        {
            datasource = null;
            username = null;
            password = null;
        }
	}

    /**
     * Errors from rollback are discarded so that the original throwable is the one rethrown.
     */
    public void doCatch(Throwable t) throws Throwable
    {
        try
        {
            rollback();
            currentTT.set(null);
        }
        catch(Throwable e)
        {
        }
		throw t;
    }

	public void doFinally()
	{
        // True when the outermost tag in this page left by an exception, since doEndTag never ran
        // to clear the thread-local.
        boolean atEndOfPage = ! calledEndTag &&  findTransactionTag() == null;
        if(atEndOfPage)
        {
            currentTT.set(null);
        }

		// No datasource was used, so there is no connection to restore.
		if (dimpl == null)
			return;

		Connection con = null;
		try
			{
			// Each failure below only logs a warning; if the connection itself cannot be had, the
			// restore stops.
			con = dimpl.getConnection(username, password);
			}
		catch(Throwable t)
			{
			warning(t.getMessage());
			return;
			}
		
		try
			{
			if(!con.getAutoCommit())
				con.setAutoCommit(true);
			}
		catch(Throwable t)
			{
			warning(t.getMessage());
			}

		try
			{
			// Uses the level saved by the first verifyDataSrc call.
			con.setTransactionIsolation(default_isolation);
			}
		catch(Throwable t)
			{
			warning(t.getMessage());
			}


        datasource = null;
        username = null;
        password = null;
	}

        /**
         * Each exception type keeps the tag that raised it.
         */
        public static class TransactionBeginException extends DatabaseException
        {
            private final TransactionTag owner;

            TransactionBeginException(TransactionTag t)
            {
                owner = t;
            }

            TransactionBeginException(TransactionTag t, Throwable e)
            {
                super(e);
                owner = t;
            }
        }

        public static class TransactionCommitException extends DatabaseException
        {
            private final TransactionTag owner;

            TransactionCommitException(TransactionTag t)
            {
                owner = t;
            }

            TransactionCommitException(TransactionTag t, Throwable e)
            {
                super(e);
                owner = t;
            }
        }

        public static class TransactionException extends DatabaseException
        {
            private final TransactionTag owner;

            TransactionException(TransactionTag t)
            {
                owner = t;
            }

            TransactionException(TransactionTag t, Throwable e)
            {
                super(e);
                owner = t;
            }
        }

        public static class NestedTransactionException extends DatabaseException
        {
            private final TransactionTag owner;

            NestedTransactionException(TransactionTag t)
            {
                owner = t;
            }
        }

        public static class NestedTransactionInCFCException extends DatabaseException
        {
            private final TransactionTag owner;

            NestedTransactionInCFCException(TransactionTag t)
            {
                owner = t;
            }
        }
}
