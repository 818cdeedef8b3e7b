/*
 * Implements the cftransaction tag on top of a JDBC connection. The first tag on a thread becomes
 * the outermost transaction and is stored in a thread-local. Nested tags with COMMIT, ROLLBACK or
 * SETSAVEPOINT act on that outer instance, while a nested BEGIN only checks that its isolation
 * level matches. verifyDataSrc binds a connection the first time it is called: it turns off
 * autocommit, records the default isolation and applies the requested level. commit and rollback
 * then restore those settings and unbind the datasource. doEndTag commits the outermost
 * transaction if it is still pending, doCatch rolls back and rethrows, and doFinally clears the
 * thread-local for the outermost tag.
 */
package coldfusion.tagext.sql;

import coldfusion.monitor.beans.TagAttribute;
import coldfusion.runtime.DatabaseException;
import coldfusion.runtime.EventListeners;
import coldfusion.runtime.TransactionEventListener;
import coldfusion.server.j2ee.sql.JRunConnectionHandle;
import coldfusion.sql.DataSrcImpl;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;

import java.io.Serializable;
import java.security.Permission;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class TransactionTag extends GenericTag implements TryCatchFinally {

	/**
	 * One permission object for the tag name, returned to every instance by getPermission.
	 */
	private static final GenericTagPermission tp = new GenericTagPermission("cftransaction");

	@Override
    protected Permission getPermission() {
		return tp;
	}


	private String action = "BEGIN";
	private String isolation;
	private String savepoint;
	/**
	 * Starts true and stays true for tags nested inside another; doStartTag sets it false on the
	 * outermost tag. A nested BEGIN whose nested attribute was set to false is rejected by
	 * handleNestedTxTag.
	 */
	private boolean nested = true;
    private boolean outerMost = false;
    /**
     * Maps each lower-cased savepoint name to its JDBC Savepoint. savepointOrder keeps the same
     * names in creation order so a rollback can discard the savepoints made after its target.
     */
    private FastHashtable namedSavepoints = new FastHashtable();
    private ArrayList savepointOrder = new ArrayList();
	/**
	 * Isolation level the connection had before verifyDataSrc changed it; revertToOldDBSettings
	 * restores it. It stays 0 until a connection is bound.
	 */
	private int default_isolation;
    private DataSrcImpl dimpl;
    /**
     * Null means no connection is bound yet. verifyDataSrc sets it, and commit, rollback and
     * doFinally clear it, so the next verifyDataSrc call binds again.
     */
    private Object datasource;
    private String username;
    private String password;
    private boolean success = true;
    /**
     * The thread's current transaction as seen at doStartTag; null means this tag is the
     * outermost.
     */
    private TransactionTag txn;
    private long startTime = 0;
    /**
     * Set by doEndTag; doFinally uses it to restore connection settings when the body threw before
     * the end tag ran.
     */
    boolean calledEndTag = false;
    /**
     * Cleared by commit and by any rollback that ends the transaction, so doEndTag does not commit
     * a second time.
     */
    boolean commitPending = true;

    private static ThreadLocal currentTT = new ThreadLocal();

    public void setCommitPending(boolean commitPending) {
        this.commitPending = commitPending;
    }

    public boolean getCommitPending() {
        return commitPending;
    }

	/**
	 * @return Returns the isolation.
	 */
	public String getIsolation() {
		return isolation;
	}
	/**
	 * @param isolation The isolation to set.
	 */
	public void setIsolation(String isolation) {
		this.isolation = isolation;
	}
	/**
	 * @return Returns the action.
	 */
	public String getAction() {
		return action;
	}
	/**
	 * @param action The action to set.
	 */
	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * @return Returns the nested.
	 */
	public boolean getNested() {
		return nested;
	}
	/**
	 * @param nested The nested to set.
	 */
	public void setNested(boolean nested) {
		this.nested = nested;
	}
	/**
	 * @return Returns the savepoint.
	 */
	public String getSavepoint() {
		return savepoint;
	}
	/**
	 * @param savepoint The savepoint to set.
	 */
	public void setSavepoint(String savepoint) {
		// An empty name becomes null, so a ROLLBACK with savepoint="" rolls back the whole
		// transaction instead of looking up a savepoint.
		this.savepoint = "".equals(savepoint) ? null : savepoint;
	}

    private boolean isOuterMost() {
        return outerMost;
    }
    private void setOuterMost(boolean value) {
        this.outerMost = value;
    }

	public long getElapsedTime() {
		return System.currentTimeMillis() - startTime;
	}

	public String getDatasource() {
		return datasource != null ? datasource.toString() : null;
	}

	/**
	 * This controls tag's initialize state before its pooled or reused.
	 */
    public void release()
    {
    	this.success = true;
		this.action = "BEGIN";
		this.calledEndTag = false;
		this.isolation = null;
		this.savepoint = null;
		this.commitPending = true;
		this.dimpl = null;
        this.datasource = null;
        this.username = null;
        this.password = null;
        this.startTime = 0;
        this.nested = true;
        this.outerMost = false;
        this.namedSavepoints = new FastHashtable();
        this.savepointOrder = new ArrayList();
    	super.release();
    }

	protected void validate() throws JspException {
		// Both attributes are compared case-insensitively; isolation may be omitted, and then the
		// connection keeps its current level.
		if (!("BEGIN".equalsIgnoreCase(action)			||
			 "COMMIT".equalsIgnoreCase(action) 			||
			 "ROLLBACK".equalsIgnoreCase(action)		||
			 "SETSAVEPOINT".equalsIgnoreCase(action))) {
			 throw new InvalidTagAttributeException(
							 "CFTRANSACTION", "action", action);
		} else if (isolation != null) {
			if (!("Read_Uncommitted".equalsIgnoreCase(isolation)   		||
				  "Read_Committed".equalsIgnoreCase(isolation) 			||
				  "Repeatable_Read".equalsIgnoreCase(isolation) 		||
				  "Serializable".equalsIgnoreCase(isolation))) {

				throw new InvalidTagAttributeException(
							 "CFTRANSACTION", "isolation", isolation);
			}
		}
	}

    public static TransactionTag getCurrent() {
        return (TransactionTag) currentTT.get();
    }

    public int doStartTag() throws JspException {
    	onTagStart();
		startTime = System.currentTimeMillis();
		validate();
		txn = getCurrent();
		// No transaction is open on this thread, so this tag registers itself as the current,
		// outermost one.
		if(txn == null) {
			fireBeforeTransactionBegin();
			currentTT.set(this);
			setNested(false);
            setOuterMost(true);
			fireAfterTransactionBegin();
		} else {
			// Inside an existing transaction every action works on the outer instance's connection
			// and savepoints, not on this tag's own fields.
			if("COMMIT".equalsIgnoreCase(action)) {
				txn.commit();
            } else if("ROLLBACK".equalsIgnoreCase(action)) {
				txn.rollback(savepoint);
			} else if("SETSAVEPOINT".equalsIgnoreCase(action)) {
				fireOnSetSavePoint(savepoint);
				txn.doSetSavepoint(savepoint);
			} else if("BEGIN".equalsIgnoreCase(action)) {
				handleNestedTxTag();
    		} else {
		 		throw new InvalidTagAttributeException("CFTRANSACTION", "action", action);
    		}
    	}
    	return EVAL_BODY_INCLUDE;
	}

	/**
	 * Compares a nested BEGIN's isolation with the outer transaction's. If the outer tag gave
	 * none, the name of its recorded default level is used. Example: outer default
	 * TRANSACTION_READ_COMMITTED gives "Read_Committed", so an inner "read_committed" passes and
	 * an inner "Serializable" throws. Before the outer tag binds a connection, the default is 0,
	 * which maps to "Unspecified", so no explicit level matches.
	 */
	private void handleNestedTxTag() {
		if (getNested()) {
			String il = getCurrent().getIsolation();
			if (getIsolation() != null) {
				il = (il == null ? getCFIsolationLevel(getCurrent().default_isolation) : il);
				if (!getIsolation().equalsIgnoreCase(il))
	    			throw new InvalidIsolationException(il, getIsolation());
				else
					setIsolation(getCurrent().getIsolation());
			}
		} else {
     		throw new NestedTransactionException();
		}
	}

	/**
	 * Walks up the parent chain with an empty loop body and returns the nearest enclosing
	 * TransactionTag, or null when there is none.
	 */
	protected Tag findTransactionTag() {
		Tag tag = this;
		while((tag = tag.getParent()) != null && !(tag instanceof TransactionTag));
		return tag;
	}

	public int doEndTag() throws JspException {
        calledEndTag = true;
		// Only the outermost tag commits at the end, and only if no commit or rollback has already
		// ended the work.
		if (txn == null && getCommitPending()) {
			commit();
		}
        List<TagAttribute> tagAttributes = captureAttributes(Arrays.asList("success", "savepoint", "savepointorder", "isolation", "outermost"), Arrays.<Serializable>asList(success, convertUpperCase(savepoint), savepointOrder, isolation, outerMost));
		onTagEnd(tagAttributes);
		return EVAL_PAGE;
	}

    /**
     * The first call binds the connection for the rest of the transaction. Later calls only check
     * that the same datasource is named; a different one raises an SQLException. A failed
     * validation or connection setup leaves dimpl null so nothing stays half-bound.
     */
    public void verifyDataSrc(Object ds, String user, String pass) throws SQLException {
        if (datasource == null) {
			try {
           		dimpl 		= 	DataSrcImpl.getSqlProxy();
           		dimpl.setDatasrc(ds);
				dimpl.validate();
       		} catch (SQLException ex) {
				dimpl = null;
				throw new DataSourceException(ds);
        	}
			try {
				Connection con = dimpl.getConnection(user, pass);
				// With autocommit off, every statement on this connection joins the transaction
				// until commit or rollback.
				if (con.getAutoCommit()) {
					con.setAutoCommit(false);
				}
				default_isolation = con.getTransactionIsolation();
				if("Read_Uncommitted".equalsIgnoreCase(isolation)) {
					con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
				} else if("Read_Committed".equalsIgnoreCase(isolation)) {
					con.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
				} else if("Repeatable_Read".equalsIgnoreCase(isolation)) {
					con.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
				} else if("Serializable".equalsIgnoreCase(isolation)) {
					con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
				}
			} catch (SQLException ex) {
           		dimpl = null;
				throw ex;
			}
			if (ds != null) {
				datasource = ds.toString();
			}
			username = user;
			password = pass;
		} else if (!equals(datasource, ds)) {
			throw new SQLException(RB.getString(this, "TransactionTag.2"));
    	}
    }

    /**
     * Either side null counts as unequal. If the stored value is a String, the comparison falls
     * back to ignoring case, so "MyDSN" matches "mydsn".
     */
    private boolean equals(Object obj1, Object obj2) {
        if (obj1 == null || obj2 == null)
            return false;
        if (obj1.equals(obj2))
            return true;
        else {
            if (obj1 instanceof String) {
                return ((String)obj1).equalsIgnoreCase(obj2.toString());
            } else
                return false;
        }
    }

	/**
	 * Listeners are notified before the commit. If the commit fails, the transaction is marked
	 * unsuccessful and a rollback is attempted; errors from that rollback are swallowed so the
	 * wrapped commit error is what propagates. The finally block always restores settings and
	 * unbinds, so a later query starts a fresh binding.
	 */
	protected void commit() {
    	try {
    		fireOnCommit();
    		if (dimpl != null) {
				Connection con = dimpl.getConnection(username, password);
            	con.commit();
			}
		} catch (Throwable ex) {
			success = false;
        	try {
    			rollback();
    		} catch (Throwable e) {}
        	throw new TransactionCommitException(ex);
        } finally {
			if (getCommitPending()) {
				setCommitPending(false);
			}
			revertToOldDBSettings();
		    datasource = null;
	        username = null;
	        password = null;
	        namedSavepoints.clear();
	        savepointOrder.clear();
        }
	}

	/**
	 * A nested tag forwards to the thread's outermost transaction; the outermost one rolls back
	 * completely.
	 */
	protected void rollback() {
		if (!isOuterMost())
	   	    getCurrent().rollback();
	    else
			rollback(null);
    }

    /**
     * With a name, the transaction is rolled back to that savepoint and stays open. Without one,
     * the whole transaction is rolled back and ended. If re-validating the stored datasource fails
     * with DataSourceException, a full rollback returns quietly, while a savepoint rollback
     * reports an invalid savepoint.
     */
    protected void rollback(String savename) {
        boolean keepalive = false;
        Connection con = null;
        try {
        	fireOnRollback(savename);
	        verifyDataSrc(datasource, username, password);
            if (dimpl != null) {
            	con = dimpl.getConnection(username, password);
		    	if (savename != null) {
		 			verifySavepointSupport();
		  			// Names are lower-cased on both set and rollback, which makes savepoint names
		  			// case-insensitive.
		  			savename = savename.toLowerCase();
    				int index   = savepointOrder.indexOf(savename);
    				if (index <= -1)
    					throw new InvalidSavepointException();
    				// Drops every savepoint created after the target. Example: order [a,b,c] and
    				// rollback to "A" gives index 0; c and then b are removed, leaving [a].
    				for (int lastindex = savepointOrder.size()-1; lastindex > index; lastindex--) {
    					namedSavepoints.remove(savepointOrder.get(lastindex));
    					savepointOrder.remove(lastindex);
	            	}
                    con.rollback((Savepoint)namedSavepoints.get(savename));
            		// When the physical connection's class name starts with "macromedia", the
            		// savepoint is set again under the same name after the rollback, so the maps
            		// hold a fresh Savepoint for it.
            		if (con instanceof JRunConnectionHandle) {
						Connection phyCon = ((JRunConnectionHandle)con).getPhysicalConnection();
						String className = phyCon.getClass().getName();
						if (className.startsWith("macromedia")) {
							doSetSavepoint(savename);
				        }
            		}
            		// A partial rollback keeps the transaction alive, so the finally block skips
            		// restoring settings and unbinding.
            		keepalive = true;
	            } else {
                	con.rollback();
                }
            }
        } catch (Throwable ex) {
        	success = false;
        	// Any failure first attempts a full rollback on the connection, then reports by
        	// exception type.
        	if (con != null) {
            	try {
                	con.rollback();
                } catch(SQLException e) {}
            }
    	    if (ex instanceof SavepointsNotSupportedException)
        		throw (SavepointsNotSupportedException)ex;
        	else if (ex instanceof DataSourceException) {
        		if (savename != null)
                    throw new InvalidSavepointException();
                return;
            }
            else if (ex instanceof InvalidSavepointException)
                throw (InvalidSavepointException)ex;
        	else throw new TransactionException(ex);
        } finally {
        	if (!keepalive) {
				if (getCommitPending()) {
					setCommitPending(false);
				}
				revertToOldDBSettings();
			    datasource = null;
		        username = null;
		        password = null;
		        namedSavepoints.clear();
        		savepointOrder.clear();
            }
        }
 	}

    /**
     * Setting an existing name again moves it to the end of the order and replaces its Savepoint;
     * [a,b] set "a" becomes [b,a]. A null name still checks the datasource and savepoint support
     * but creates nothing. Any failure rolls back the whole transaction.
     */
    protected void doSetSavepoint(String savename) {
        try {
	        verifyDataSrc(datasource, username, password);
            verifySavepointSupport();
            Connection con = dimpl.getConnection(username, password);
	    	if (savename != null) {
		    	savename = savename.toLowerCase();
   				int index = savepointOrder.indexOf(savename);
				if (index > -1) {
					savepointOrder.remove(index);
	            }
	            savepointOrder.add(savename);
                namedSavepoints.put(savename, con.setSavepoint(savename));
		 	}
        } catch (Throwable ex) {
	        success = false;
            try {
                rollback();
        	} catch (Throwable e) {}
			if (ex instanceof SavepointsNotSupportedException)
                throw (SavepointsNotSupportedException)ex;
    		else if (ex instanceof DataSourceException)
				throw new InvalidSavepointActionException();
        	else throw new TransactionException(ex);
        }
    }

    /**
     * Support is read from the connection's metadata; an SQLException while asking is reported as
     * lack of support.
     */
    private void verifySavepointSupport() throws SavepointsNotSupportedException {
    	try {
    		if (!dimpl.getConnection(username, password).getMetaData().supportsSavepoints())
		        throw new SavepointsNotSupportedException();
	        else
	        	return;
        } catch (SQLException ex) {
	    	throw new SavepointsNotSupportedException(ex);
    	}
    }

    /**
     * Errors from the rollback are swallowed so that the body's original throwable is what
     * propagates.
     */
    public void doCatch(Throwable t) throws Throwable {
    	try {
    		rollback();
    	} catch (Throwable e) {}
        throw t;
    }


    /**
     * Does nothing when no connection is bound. Each restore step catches its own failure and only
     * logs a warning, so a failure in one step does not stop the next.
     */
    public void revertToOldDBSettings() {
		if (dimpl == null)
			return;
		Connection con = null;
		try {
			con = dimpl.getConnection(username, password);
		} catch (Throwable t) {
			warning(t.getMessage());
			return;
		}
		try {
			if (!con.getAutoCommit()) {
				con.setAutoCommit(true);
			}
		} catch (Throwable ex) {
			warning(ex.getMessage());
		}
		try {
			con.setTransactionIsolation(default_isolation);
		} catch (Throwable ex) {
			warning(ex.getMessage());
		}
    }

    /**
     * Only an outermost tag with no enclosing TransactionTag ends the thread's transaction and
     * fires the completion listeners. Every instance drops its credentials and savepoints.
     */
    public void doFinally() {
    	if (findTransactionTag() == null && isOuterMost()) {
			fireAfterTransactionCompletion();
			currentTT.set(null);
			if (!calledEndTag) {
				revertToOldDBSettings();
			}
		}
		datasource = null;
        username = null;
        password = null;
        namedSavepoints.clear();
        savepointOrder.clear();
    }

	/**
	 * Each fire method returns at once when the listener list is null, meaning no listeners are
	 * registered.
	 */
	private void fireBeforeTransactionBegin() {
		List<TransactionEventListener> listeners = EventListeners.getTransactionEventListeners();
		if(listeners == null)
			return;
		for (TransactionEventListener listener : listeners) {
			listener.beforeTransactionBegin();
		}
	}
	
	private void fireAfterTransactionBegin() {
		List<TransactionEventListener> listeners = EventListeners.getTransactionEventListeners();
		if(listeners == null)
			return;
		for (TransactionEventListener listener : listeners) {
			listener.afterTransactionBegin();
		}
	}

	private void fireOnCommit() {
    	List<TransactionEventListener> listeners = EventListeners.getTransactionEventListeners();
		if(listeners == null)
			return;
    	for(TransactionEventListener lst : listeners) {
    		lst.onCommit();
    	}
    }

	private void fireOnSetSavePoint(String name) {
		List<TransactionEventListener> listeners = EventListeners.getTransactionEventListeners();
		if(listeners == null)
			return;
		for(TransactionEventListener lst : listeners) {
			lst.onSetSavePoint(name);
		}
	}

	/**
	 * Listeners get the no-argument onRollback for a full rollback and the named overload for a
	 * savepoint rollback.
	 */
	private void fireOnRollback(String savePointName) {
		List<TransactionEventListener> listeners = EventListeners.getTransactionEventListeners();
		if(listeners == null)
			return;
		for(TransactionEventListener lst : listeners) {
			if(savePointName == null)
				lst.onRollback();
			else
				lst.onRollback(savePointName);
		}
	}

	private void fireAfterTransactionCompletion() {
		List<TransactionEventListener> listeners = EventListeners.getTransactionEventListeners();
		if(listeners == null)
			return;
		for (TransactionEventListener listener : listeners) {
			listener.afterTransactionCompletion();
		}
	}

	/**
	 * Maps JDBC constants back to the attribute spelling used by validate; any other value,
	 * including TRANSACTION_NONE, becomes "Unspecified".
	 */
	private String getCFIsolationLevel(int il) {
		switch(il) {
			case Connection.TRANSACTION_READ_UNCOMMITTED:
				return "Read_Uncommitted";
			case Connection.TRANSACTION_READ_COMMITTED:
				return "Read_Committed";
			case Connection.TRANSACTION_REPEATABLE_READ:
				return "Repeatable_Read";
			case Connection.TRANSACTION_SERIALIZABLE:
				return "Serializable";
			default:
				return "Unspecified";
		}
	}

    /**
     * Script entry point that acts on the thread's current transaction. The action is swapped in
     * for the call and then restored. Names are compared case-sensitively, and an unknown name
     * does nothing.
     */
    public static void callScriptMethod(String actionName, String saveName) {
        TransactionTag curentTx = getCurrent();
        if(curentTx == null)
		 	throw new NoCurrentTransactionException();
		String oldAction = curentTx.getAction();
		curentTx.setAction(actionName);
        if("COMMIT".equals(actionName)) {
            curentTx.txCommit();
        } else if("ROLLBACK".equals(actionName)) {
            curentTx.txRollback(saveName);
        } else if("SETSAVEPOINT".equals(actionName)) {
            curentTx.txSetSavepoint(saveName);
        }
		curentTx.setAction(oldAction);
    }

    public void txCommit() {
        commit();
    }

    public void txRollback(String saveName) {
        rollback(saveName);
    }

    /**
     * Notifies listeners before creating the savepoint, the same order used by the tag path in
     * doStartTag.
     */
    public void txSetSavepoint(String saveName) {
		fireOnSetSavePoint(saveName);
        doSetSavepoint(saveName);
    }


    /**
     * These exceptions are non-static inner classes, so each needs an enclosing TransactionTag
     * instance.
     */
    public class TransactionBeginException extends DatabaseException {
    	TransactionBeginException() {
		}

    	TransactionBeginException(Throwable ex) {
	    	super(ex);
    	}
    }

    public class TransactionCommitException extends DatabaseException {
    	TransactionCommitException() {
		}

    	TransactionCommitException(Throwable ex) {
	    	super(ex);
    	}
    }

    public class TransactionException extends DatabaseException {
    	TransactionException() {
		}

    	TransactionException(Throwable ex) {
	    	super(ex);
    	}
    }

    public class SavepointsNotSupportedException  extends DatabaseException {
    	SavepointsNotSupportedException() {
		}

    	SavepointsNotSupportedException(SQLException ex) {
	    	super(ex);
    	}
    }

	public class InvalidSavepointActionException extends DatabaseException {
		InvalidSavepointActionException() {
		}
	}

	public class InvalidSavepointException  extends DatabaseException {
		InvalidSavepointException() {
		}
    }

	public class NestedTransactionException extends DatabaseException {
		NestedTransactionException() {
		}
	}

	/**
	 * Static because callScriptMethod throws it from a static context, where no tag instance may
	 * exist.
	 */
	public static class NoCurrentTransactionException extends DatabaseException {
	}

	/**
	 * pil holds the enclosing transaction's level and cil the level the nested tag requested,
	 * matching the argument order in handleNestedTxTag.
	 */
	public class InvalidIsolationException extends DatabaseException {
		public String pil;
		public String cil;
		InvalidIsolationException(String pil, String cil) {
			this.pil = pil;
			this.cil = cil;
		}
	}

}
