package coldfusion.sql.imq;

/*
 *  Represents a single column within the select list. The select list
 *  may have expressions, star-columns, table-star columns, ...
 */
abstract class SelectColumn {
  abstract void validate (SelectColumnList expandedList,
    TableList tableList) throws imqException;

	/**
	 * Returns null unless a subclass evaluates a value.
	 */
	Object evaluate(TableListIterator tblListIter) throws imqException {
	return null;
  }

  void setResultColumnId(int colId) {
      // Nothing to do by default
  }
}
