/*
 * Tracks one current Row per table in a RowTuple, starting at each table's first row and stepping
 * along Row.next links. A null current row marks the end of that table. reset moves a table back
 * to its first row or to a given row.
 */
package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;

/**
 * This class retains a RowTuple, and its state. Used as an argument to
 * anything that requires iteration over a complete table list.
 */

class TableListIterator {
    static final int EVAL_NORMAL = 0;
    static final int EVAL_HAVING = 1;
    static final int EVAL_GROUP_BY = 2;
    private TableList tblList;
    protected RowTuple currTuple;
    private int size;
    private int evalMode;

    TableListIterator(TableList tableList) {
      this (tableList,0);
    }

    TableListIterator(TableList tableList, int mode) {
        tblList = tableList;
        size = tblList.size();
        currTuple = new RowTuple(size);
        // Fills the tuple before any evaluation; the one-argument constructor uses mode 0,
        // EVAL_NORMAL.
        for (int i = 0; i < size; i++)
            currTuple.set(i, getImqTable(i).firstRow());
        evalMode = mode;
    }

    QueryTable getQueryTable(int TableId) {
        return tblList.getQueryTable(TableId);
    }

    imqTable getImqTable(int TableId) {
        return tblList.getImqTable(TableId);
    }

    Row getCurrentRow(int TableId) {
        return currTuple.get(TableId);
    }

    RowTuple getCurrentTuple() {
        return currTuple;
    }

    void setCurrentTuple (RowTuple rowTuple) {
      // Keeps the given tuple itself, so the caller and this iterator then share it.
      currTuple = rowTuple;
    }


    int getEvaluationMode() {
      return evalMode;
    }


    boolean hasNext(int TableId) {
        return (currTuple.get(TableId) != null);
    }

    void next(int TableId) {
        currTuple.next(TableId);
    }

  /**
   * SelectColumnList.evaluate calls this before each column; here it leaves the position
   * unchanged.
   */
  void resetWithinGroup(int TableId ) {
    // Nothing to do by default; subclasses may override
  }

    void reset(int TableId) {
        currTuple.set(TableId, getImqTable(TableId).firstRow());
    }

    void reset(int TableId, Row currRow) {
        currTuple.set(TableId, currRow);
    }
}
