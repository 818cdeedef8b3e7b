/*
 * Callbacks around a transaction: begin, commit, savepoints, full or savepoint rollback, and
 * completion.
 */
package coldfusion.runtime;

public interface  TransactionEventListener {
    public void beforeTransactionBegin();
    public void afterTransactionBegin();
    public void onCommit();
    public void onSetSavePoint(String savePointName);    
    public void onRollback();
    public void onRollback(String savePointName);
    public void afterTransactionCompletion();
    
}
