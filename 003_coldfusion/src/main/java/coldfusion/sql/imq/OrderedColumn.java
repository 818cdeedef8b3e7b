/*
 * Contract for a sort column: it gives its result index, direction and SQL type, and evaluate
 * computes a value that getResult then returns.
 */
package coldfusion.sql.imq;

interface OrderedColumn {
    int                                     getResultColumnId ();


    boolean                                 isDescendingOrder ();


    /**
     * evaluate returns nothing, so callers read the value through getResult afterwards.
     */
    void                                    evaluate (TableListIterator tblListIter) throws imqException;


    Object                                  getResult ();


    int                                     getSqlType ();
}
