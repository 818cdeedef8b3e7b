/*
 * Keeps order-by column references in insertion order; addColumn returns the index the new
 * reference occupies, which is the list size before it was added.
 */
package coldfusion.sql.imq;

import java.util.LinkedList;
import java.util.ListIterator;

public class OrderByColumnList extends ColumnList {
	private LinkedList colList = new LinkedList();

	public int addColumn(rttExprOrderedcolumnref col) {
		int colId = colList.size();
		colList.add(col);
		return colId;
	}

	int size() {
		return colList.size();
	}

	ListIterator listIterator() {
		return colList.listIterator();
	}

}
