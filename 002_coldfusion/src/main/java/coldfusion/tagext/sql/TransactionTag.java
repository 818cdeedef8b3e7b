/*
 * Implements a transaction tag: the outermost tag on a thread stores itself in a thread-local, and
 * nested tags on that thread either forward COMMIT, ROLLBACK and SETSAVEPOINT to it or, for BEGIN,
 * check themselves against it. The outermost tag binds to one datasource and one set of
 * credentials on the first verifyDataSrc call, which turns off auto-commit and applies the
 * requested isolation on that connection. Savepoints are kept by lower-cased name along with their
 * creation order, so rolling back to one also drops every later one. At tag end a still-pending
 * transaction is committed, doCatch rolls back on an exception, and commit, rollback and doFinally
 * restore auto-commit and the saved isolation and clear the binding. Transaction listeners are
 * notified around begin, commit, savepoint, rollback and completion.
 */
package coldfusion.tagext.sql;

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

import java.security.Permission;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class TransactionTag extends GenericTag implements TryCatchFinally {

    private static final GenericTagPermission tp = new GenericTagPermission("cftransaction");
    /**
     * Defaults to BEGIN, so a tag with no action attribute opens or joins a transaction.
     */
    private String action = "BEGIN";
    private String isolation;
    private String savepoint;
    /**
     * Defaults to true. doStartTag sets it to false on the outermost tag. An inner BEGIN tag whose
     * nested attribute is false is rejected in handleNestedTxTag.
     */
    private boolean nested = true;
    private boolean outerMost = false;
    /**
     * Maps a lower-cased savepoint name to the Savepoint the connection returned. savepointOrder
     * holds the same names, oldest first.
     */
    private FastHashtable namedSavepoints = new FastHashtable();
    private ArrayList savepointOrder = new ArrayList();
    /**
     * Isolation level the connection had before verifyDataSrc changed it. It stays 0 until a
     * datasource is bound, and getCFIsolationLevel maps 0 to "Unspecified".
     */
    private int default_isolation;
    private DataSrcImpl dimpl;
    private Object datasource;
    private String username;
    private String password;
    /**
     * The outermost tag that was already active when this tag started, or null when this tag is
     * itself the outermost one.
     */
    private TransactionTag txn;
    private long startTime = 0;
    /**
     * Set by doEndTag so that doFinally can tell a normal end from an exit caused by an exception.
     */
    boolean calledEndTag = false;
    /**
     * Cleared by commit and rollback, so that doEndTag does not commit a second time after an
     * explicit COMMIT or ROLLBACK, including one forwarded from an inner tag.
     */
    boolean commitPending = true;
    /**
     * Holds the outermost active tag for the current thread. Inner tags and callScriptMethod find
     * it through getCurrent.
     */
    private static ThreadLocal currentTT = new ThreadLocal();

    protected Permission getPermission() {
        return tp;
    }

    public void setCommitPending(boolean st){
        commitPending = st;
    }

    public boolean getCommitPending(){
        return commitPending;
    }

    public void setIsolation(String s) {
        isolation = s;
    }

    public String getIsolation() {
        return isolation;
    }

    public void setAction(String a) {
        action = a;
    }

    public String getAction() {
        return action;
    }

    public void setNested(boolean s) {
        nested = s;
    }

    public boolean getNested() {
        return nested;
    }

    public void setSavepoint(String s) {
        // An empty name counts as no savepoint, so ROLLBACK with savepoint="" rolls back the whole
        // transaction.
        savepoint = "".equals(s) ? null : s;
    }

    public String getSavepoint() {
        return savepoint;
    }
    private boolean isOuterMost() {
        return outerMost;
    }
    private void setOuterMost(boolean b) {
        outerMost = b;
    }
   public long getElapsedTime()
   {
       // Measured from the time doStartTag recorded. Before any start, startTime is 0 and the
       // result is the full epoch time.
       return System.currentTimeMillis() - startTime;
   }

    /**
     * Restores the attribute defaults and empties the savepoint state, so a handler that is reused
     * starts like a new one.
     */
    public void release(){
        action = "BEGIN";
        calledEndTag = false;
        isolation = null;
        savepoint = null;
        commitPending = true;
        dimpl = null;
        datasource = null;
        username = null;
        password = null;
        startTime = 0;
        nested = true;
        outerMost = false;
        namedSavepoints = new FastHashtable();
        savepointOrder = new ArrayList();
        super.release();
    }


    protected void validate() throws JspException {
        // Action and isolation are matched without regard to case. For example, "commit" and
        // "Read_committed" both pass.
        if ("BEGIN".equalsIgnoreCase(action)
                ||
            "COMMIT".equalsIgnoreCase(action)
                ||
             "ROLLBACK".equalsIgnoreCase(action)
                ||
            "SETSAVEPOINT".equalsIgnoreCase(action) ) {

            //ok
        }
        else {
            throw new InvalidTagAttributeException("CFTRANSACTION", "action", action);
        }
        if (isolation != null && (!"Read_Uncommitted".equalsIgnoreCase(isolation)
                                  &&
                                  !"Read_Committed".equalsIgnoreCase(isolation)
                                  &&
                                  !"Repeatable_Read".equalsIgnoreCase(isolation)
                                  &&
                                  !"Serializable".equalsIgnoreCase(isolation)
             )
                ) {
            throw new InvalidTagAttributeException("CFTRANSACTION", "isolation", isolation);
        }
    }

    public static TransactionTag getCurrent() {
        return (TransactionTag)currentTT.get();
    }

    public int doStartTag() throws JspException {
        onTagStart();
        startTime = System.currentTimeMillis();
        validate();
        // Reads the thread-local before this tag registers itself, so a non-null value means an
        // outer tag is already active.
        txn = getCurrent();
        if (txn == null) { //outermost
            fireBeforeTransactionBegin();
            // From here on, getCurrent returns this tag to inner tags and to callScriptMethod
            // until doEndTag, doCatch or doFinally clears it.
            currentTT.set(this);
            setNested(false);
            setOuterMost(true);
            fireAfterTransactionBegin();
            return EVAL_BODY_INCLUDE;
        }
        else {
            if ("COMMIT".equalsIgnoreCase(action)) {
                txn.commit();
            }
            else if ("ROLLBACK".equalsIgnoreCase(action)) {
                // Rolls back the outer tag's connection to this tag's savepoint, or fully when no
                // savepoint was given.
                txn.rollback(savepoint);
            }
            else if ("SETSAVEPOINT".equalsIgnoreCase(action)) {
                // Listeners are told about the savepoint before it is created, so they are
                // notified even if creation fails.
                fireOnSetSavePoint(savepoint);
                txn.doSetSavepoint(savepoint);
            }
            else if ("BEGIN".equalsIgnoreCase(action)) {
                // An inner BEGIN does not open a new transaction. It only checks that it is
                // allowed to join the outer one.
                handleNestedTxTag();
            }
            else {
                throw new InvalidTagAttributeException("CFTRANSACTION", "action", action);
            }
        }
        return EVAL_BODY_INCLUDE;
    }

    private void handleNestedTxTag() {
        if (getNested()) { //if this inner-tag is nested tag
            String il = getCurrent().getIsolation();

            //if inner txn-tag specified isolation , it should be the same as outer one
            if (getIsolation() != null) {
                // If the outer tag set no isolation, the comparison uses the name of the
                // connection's original level. For example, an original level of
                // TRANSACTION_READ_COMMITTED gives "Read_Committed", so an inner "serializable"
                // throws InvalidIsolationException.
                il = (il == null) ? getCFIsolationLevel(getCurrent().default_isolation) : il;
                if (!getIsolation().equalsIgnoreCase(il)) {
                    throw new InvalidIsolationException(il, getIsolation());
                }
                setIsolation(getCurrent().getIsolation()); //Apply so that comparison gets over properly when needed.
            }
        }
        else {
            throw new NestedTransactionException();
        }
    }

    /**
     * Walks the parent chain and returns the nearest enclosing TransactionTag, or null if there is
     * none.
     */
    protected Tag findTransactionTag() {
        Tag tag = this;
        while (((tag = tag.getParent()) != null) && !(tag instanceof TransactionTag)) {
            ;
        }
        return tag;
    }

    public int doEndTag() throws JspException {
        calledEndTag = true;
        // Only an outermost tag with no enclosing TransactionTag clears the thread-local, so inner
        // tags leave the outer registration in place.
        if (findTransactionTag() == null && isOuterMost()) { //outermost
            currentTT.set(null);
        }
        // Only the outermost tag commits here, and only if neither an explicit COMMIT nor a
        // ROLLBACK has already ended the transaction.
        if (txn == null && getCommitPending()) {
                commit();
            }
        onTagEnd();
        // 6 is the value of Tag.EVAL_PAGE, so the rest of the page is evaluated.
        return 6;
    }

    /**
     * The first call binds the transaction and prepares its connection. Each later call must name
     * the same datasource and credentials, or it throws an SQLException.
     */
    public void verifyDataSrc(Object ds, String u, String p) throws SQLException {
        // A null datasource means nothing is bound yet. commit, rollback and doFinally reset it to
        // null, so the next call binds again.
        if (datasource == null) {
            try {
                dimpl = DataSrcImpl.getSqlProxy();
                dimpl.setDatasrc(ds);
                dimpl.validate();
            }
            catch (SQLException ex) {
                // Dropping the proxy keeps commit and rollback from using a datasource that failed
                // validation.
                dimpl = null;
                throw new DataSourceException(ds);
            }

            try {
                Connection con = dimpl.getConnection(u, p);
                if (con.getAutoCommit()) {
                    con.setAutoCommit(false);
                }

                // The level is saved before any change so that revertToOldDBSettings can restore
                // it.
                default_isolation = con.getTransactionIsolation();
                if ("Read_Uncommitted".equalsIgnoreCase(isolation)) {
                   con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
                }
                else if ("Read_Committed".equalsIgnoreCase(isolation)) {
                   con.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                }
                else if ("Repeatable_Read".equalsIgnoreCase(isolation)) {
                   con.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
                }
                else if ("Serializable".equalsIgnoreCase(isolation)) {
                con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
                }


           }
           catch (SQLException ex) {
               dimpl = null;
               throw ex;
           }

           if (ds != null) {
               // Only the string form is kept. Later calls compare it with equals below, which
               // ignores case for strings.
               datasource = ds.toString();
           }
           username = u;
           password = p;
        }
        else {
            if (!equals(datasource, ds)) {
                throw new SQLException(RB.getString(this,"TransactionTag.2"));
            }
            // Two usernames match only if both are null or both are equal, and the same holds for
            // passwords. For example, a stored null against "sa" fails.
            if ((username == null && u != null)
                ||
                (username != null && u == null)
                ||
                (username != null && u != null && !username.equals(u))
                ||
                (password == null && p != null)
                ||
                (password != null && p == null)
                ||
                (password != null && p != null && !password.equals(p))) {
                throw new SQLException(RB.getString(this,"TransactionTag.1"));
            }
        }
    }

    /**
     * Both values must be non-null. Apart from plain equals, a String first value matches the
     * second value's toString without regard to case. For example, "MyDSN" matches "mydsn".
     */
    private boolean equals(Object obj1, Object obj2) {
        if (obj1 != null && obj2 != null) {
            if (obj1.equals(obj2)) {
                return true;
            }
            else if (obj1 instanceof String) {
                return ((String)obj1).equalsIgnoreCase(obj2.toString());
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    protected void commit() {
        try {
            // When no query has bound a datasource, nothing is committed, but the finally block
            // still clears the state.
            if (dimpl != null) {
                fireOnCommit();
                Connection con = dimpl.getConnection(username, password);
                con.commit();
            }
        }
        catch (Throwable ex) {
            try {
                // Rolls back the failed commit before the original error is wrapped. Any failure
                // of the rollback itself is suppressed.
                rollback();
            }
            catch (Throwable t) {}
            throw new TransactionCommitException(ex);
        }
        finally {
            if(getCommitPending()){
                setCommitPending(false);
            }
            // Runs whether the commit succeeded or failed, so the pooled connection goes back with
            // auto-commit on and its original isolation.
            revertToOldDBSettings();
            datasource = null;
            username = null;
            password = null;
            namedSavepoints.clear();
            savepointOrder.clear();
        }
    }
    protected void rollback(){
        // An inner tag has no connection of its own, so the rollback goes to the outermost tag on
        // this thread.
        if(!isOuterMost()){
            getCurrent().rollback();
        }
        else{//since savepoint will NOT be specified for this call to be occurred.
            rollback(null);
        }
    }
    protected void rollback(String savename) {
        // Stays false except after a successful rollback to a savepoint, in which case the
        // transaction and its connection settings are kept open.
        boolean keepalive = false;
        Connection con = null;
        try {
            fireOnRollback(savename);
            // Called with the stored values, so it only confirms the existing binding. If nothing
            // is bound, a resulting DataSourceException is ignored below for a full rollback.
            verifyDataSrc(datasource, username, password);
            if (dimpl != null) {
                con = dimpl.getConnection(username, password);
                if (savename != null) {
                    verifySavepointSupport();
                    savename = savename.toLowerCase();
                    // Later savepoints are discarded first. For example, with order [a, b, c],
                    // rolling back to a removes c and then b, which leaves [a].
                    int index = savepointOrder.indexOf(savename);
                    if(index > -1) {
                        int lastindex = savepointOrder.size() - 1;
                        while(lastindex > index){
                            namedSavepoints.remove(savepointOrder.get(lastindex));
                            savepointOrder.remove(lastindex);
                            lastindex--;
                        }
                    }
                    else{
                        throw new InvalidSavepointException();
                    }
                    con.rollback((Savepoint)namedSavepoints.get(savename));
                    
                    /* On macromedia drivers the savepoint is re-created after rolling back to it. */
                    if( con instanceof JRunConnectionHandle){
                        Connection phyCon = ((JRunConnectionHandle)con).getPhysicalConnection();
                        String className = phyCon.getClass().getName();
                        // For these drivers the name is registered again, which moves it to the
                        // end of savepointOrder and replaces its Savepoint object.
                        if( className.startsWith("macromedia"))
                            doSetSavepoint(savename);
                    }
                    
                    keepalive = true;
                }
                else {
                    con.rollback();
                }
            }
        }
        catch (Throwable ex) {
            if(con != null) {
                try {
                    // Any failure rolls back the whole transaction before the error is reported.
                    con.rollback();
                }catch(SQLException e) {}
            }

            if (ex instanceof SavepointsNotSupportedException) {
                throw (SavepointsNotSupportedException)ex;
            }
            else if (ex instanceof DataSourceException) {
                // With no datasource bound, a full rollback is silent, but a rollback to a named
                // savepoint reports the savepoint as invalid.
                if (savename != null) {
                    throw new InvalidSavepointException();
                }
            }
            else if (ex instanceof InvalidSavepointException) {
                throw (InvalidSavepointException)ex;
            }
            else {
                throw new TransactionException(ex);
            }
        }
        finally {
            if (!keepalive) {
               // A full rollback, or any failed rollback, ends the transaction: settings are
               // restored and the binding and savepoints are cleared.
               if(getCommitPending()){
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

    protected void doSetSavepoint(String savename) {
        try {
            // Uses the existing binding. Savepoint support is checked before any savepoint is
            // created.
            verifyDataSrc(datasource, username, password);

            verifySavepointSupport();
            Connection con = dimpl.getConnection(username, password);

            if (savename != null) {
                savename = savename.toLowerCase();
                // Setting a name again moves it to the end. For example, with [a, b], setting a
                // gives [b, a], and its old Savepoint is replaced.
                int index = savepointOrder.indexOf(savename);
                if(index > -1)
                    savepointOrder.remove(index);
                savepointOrder.add(savename);
                namedSavepoints.put(savename, con.setSavepoint(savename));
            }
        }
        catch (Throwable ex) {
            try {
                // A failed savepoint ends the whole transaction. Rollback errors are suppressed so
                // that the original cause is the one reported.
                rollback();
            }
            catch (Throwable t) {}


            if (ex instanceof SavepointsNotSupportedException) {
                throw (SavepointsNotSupportedException)ex;
            }
            else if (ex instanceof DataSourceException) {
                throw new InvalidSavepointActionException();
            }
            else {
                throw new TransactionException(ex);
            }
        }
    }

    private void verifySavepointSupport() throws SavepointsNotSupportedException {
        try {
            // Asks the bound connection's DatabaseMetaData. Any SQLException from that check is
            // also reported as no support.
            if (!dimpl.getConnection(username, password).getMetaData().supportsSavepoints()) {
                throw new SavepointsNotSupportedException();
            }
        }
        catch (SQLException ex) {
            throw new SavepointsNotSupportedException(ex);
        }
    }


    public void doCatch(Throwable t) throws Throwable {
        try {
            // Rolls back, then drops the thread-local only for the outermost tag, and rethrows the
            // original throwable. Errors from this cleanup are suppressed.
            rollback();
            if (isOuterMost()) {
	            currentTT.set(null);
            }  
        }
        catch (Throwable txn) {}
        throw t;
    }
    
    public void revertToOldDBSettings(){
         
        // Nothing to restore when no datasource was ever bound.
        if(dimpl ==null){        
            return;
        }
        Connection con = null;
        try {
            con = dimpl.getConnection(username, password);
        }catch(Throwable t) {
            warning(t.getMessage());
            return;
        }
        
        // Auto-commit and isolation are restored in separate try blocks, so a failure in the first
        // still lets the second run. Failures are only logged as warnings.
        try {
            if (!con.getAutoCommit()) {
                con.setAutoCommit(true);
            }
        }
        catch (Throwable ex) {
             warning(ex.getMessage());
        }
        try {
            con.setTransactionIsolation(default_isolation);
        }
        catch (Throwable ex) {
        	 warning(ex.getMessage());
        }
    }

    public void doFinally() {
        // Completion listeners fire once per transaction, from the outermost tag, whether the
        // transaction ended normally or by an exception.
        if (isOuterMost()) {
            fireAfterTransactionCompletion();
        }
        // When an exception skipped doEndTag, no commit runs. This branch still clears the
        // thread-local and restores the connection settings.
        if (!calledEndTag && findTransactionTag() == null && isOuterMost()) { //outermost is released w/o calling its doEndTag(eg: throw off)
            currentTT.set(null);
            revertToOldDBSettings();
        }
        //would be called for all txntag's in a group of nested txntag's.
        datasource = null;
        // Every tag in a nested group clears its own binding here. Only the outermost tag ever
        // holds one.
        username = null;
        password = null;
        namedSavepoints.clear();
        savepointOrder.clear();
    }

    private void fireBeforeTransactionBegin() {
        List<TransactionEventListener> listeners = EventListeners.getTransactionEventListeners();
        if(listeners == null)
            return;
        for(TransactionEventListener te : listeners)
            te.beforeTransactionBegin();
    }

    private void fireAfterTransactionBegin() {
        List<TransactionEventListener> listeners = EventListeners.getTransactionEventListeners();
        if(listeners == null)
            return;
        for(TransactionEventListener te : listeners)
            te.afterTransactionBegin();
    }

    private void fireOnCommit() {
        List<TransactionEventListener> listeners = EventListeners.getTransactionEventListeners();
        if(listeners == null)
            return;
        for(TransactionEventListener te : listeners)
            te.onCommit();
    }

    private void fireOnSetSavePoint(String name) {
        List<TransactionEventListener> listeners = EventListeners.getTransactionEventListeners();
        if(listeners == null)
            return;
        for(TransactionEventListener te : listeners)
            te.onSetSavePoint(name);
    }

    private void fireOnRollback(String savePointName) {
        List<TransactionEventListener> listeners = EventListeners.getTransactionEventListeners();
        if(listeners == null)
            return;
        for(TransactionEventListener te : listeners)
            if(savePointName == null)
                te.onRollback();
            else
                te.onRollback(savePointName);
    }

    private void fireAfterTransactionCompletion() {
        List<TransactionEventListener> listeners = EventListeners.getTransactionEventListeners();
        if(listeners == null)
            return;
        for(TransactionEventListener te : listeners)
            te.afterTransactionCompletion();
    }
    
    
    /**
     * Converts a java.sql.Connection isolation constant to the tag's isolation name, so that
     * handleNestedTxTag can compare it with an isolation attribute.
     */
    private  String getCFIsolationLevel(int il){
        
        switch(il){
            
            case Connection.TRANSACTION_READ_UNCOMMITTED:
                return "Read_Uncommitted";
            
            case Connection.TRANSACTION_READ_COMMITTED:
                return "Read_Committed";
                
            case Connection.TRANSACTION_REPEATABLE_READ:
                return "Repeatable_Read";
                
            case Connection.TRANSACTION_SERIALIZABLE:
                return "Serializable";
                
              default:
                  {
                    return "Unspecified";
                  
              }
        }
    }
    
    /**
     * Runs an action on the current outermost transaction from script code. Action names are
     * matched with case, unlike in doStartTag. Any other name does nothing.
     */
    public static void callScriptMethod(String actionName, String saveName){
        TransactionTag curentTx = TransactionTag.getCurrent();
        if(curentTx == null) {
            throw new NoCurrentTransactionException();
        }
        String oldAction = curentTx.getAction();
        // The action is swapped only for the duration of the call and then put back, so the tag's
        // own attribute is unchanged afterwards.
        curentTx.setAction(actionName);
        if ("COMMIT".equals(actionName)) {
            curentTx.txCommit();
        }
        else if ("ROLLBACK".equals(actionName)) {
            curentTx.txRollback(saveName);
        }
        else if ("SETSAVEPOINT".equals(actionName)) {
            curentTx.txSetSavepoint(saveName);
        }
        curentTx.setAction(oldAction);
    }

    public void txCommit(){
        commit();
    }

    public void txRollback(String saveName){
        rollback(saveName);
    }

    public void txSetSavepoint(String saveName){
        fireOnSetSavePoint(saveName);
        doSetSavepoint(saveName);
    }

    /**
     * Thrown by callScriptMethod when no transaction tag is active on the current thread.
     */
    public static class NoCurrentTransactionException extends DatabaseException {}

    public class TransactionBeginException extends DatabaseException {
        TransactionBeginException() {
            super();
        }
        TransactionBeginException(Throwable ex) {
            super(ex);
        }
    }

    public class TransactionCommitException extends DatabaseException {
        TransactionCommitException() {
            super();
        }
        TransactionCommitException(Throwable ex) {
            super(ex);
        }
    }

    public class TransactionException extends DatabaseException {
        TransactionException() {
            super();
        }
        TransactionException(Throwable ex) {
            super(ex);
        }
    }

    /**
     * Thrown when the connection's metadata reports no savepoint support, or when asking it fails
     * with an SQLException.
     */
    public class SavepointsNotSupportedException extends DatabaseException {
        SavepointsNotSupportedException() {
            super();
        }
        SavepointsNotSupportedException(SQLException ex) {
            super(ex);
        }
    }

    /**
     * Thrown when a savepoint is requested while no valid datasource is bound.
     */
    public class InvalidSavepointActionException extends DatabaseException {
        InvalidSavepointActionException() {
        }
    }

    /**
     * Thrown when a rollback names a savepoint that was never set or has already been discarded.
     */
    public class InvalidSavepointException extends DatabaseException {
        InvalidSavepointException() {
            super();
        }
    }

    /**
     * Thrown by an inner BEGIN tag whose nested attribute is false.
     */
    public class NestedTransactionException extends DatabaseException {
        NestedTransactionException() {
            super();
        }
    }

    public class InvalidIsolationException extends DatabaseException {
        /**
         * pil holds the outer tag's isolation name and cil the inner tag's.
         */
        public String pil, cil;
        InvalidIsolationException(String pil, String cil) {
            this.pil = pil;
            this.cil = cil;
        }
    }

}
