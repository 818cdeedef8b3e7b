/*
 * Sorts imqTable rows on several columns, each ascending or descending. Constructors copy the rows
 * into rowVectors[0], size the scratch vector rowVectors[1] and build one Comparator per sort
 * column from its SQL type. mergeSort() then leaves the rows ordered in rowVectors[0].
 */
package coldfusion.sql.imq;

import java.util.ListIterator;
import java.util.Vector;

class TableSorter {

	static final int DESCENDING = -1;
	static final int ASCENDING = 1;
	/**
	 * Read once at class load, and used only by the constructor that takes no case flag.
	 */
	static final boolean ORDER_BY_CASEINSENSITIVE = Boolean.getBoolean(
					"coldfusion.application.orderby.caseinsensitive");

	imqTable tbl;
	int[] colId;
	int[] colOrder;
	Comparator[] colComparator;
	int colCount;

	/**
	 * Index 0 holds the rows and ends up sorted; index 1 is scratch space.
	 */
	Vector[] rowVectors;
	boolean caseSensitive;

	private void createSortingVectors() {
		rowVectors = new Vector[2];
		int size = tbl.rowVector.size();
		rowVectors[0] = new Vector(size);
		rowVectors[1] = new Vector(size);
		for (int i = 0; i < size; i++) {
			rowVectors[0].add(tbl.getRow(i));
			// Vector.set only writes slots that already exist, so the scratch vector is filled
			// with nulls to the same size before merges write into it.
			rowVectors[1].add(null); /*start out with memory for */ 
						/* intermediate vector slots */
		}

		colComparator = new Comparator[colCount];
		for (int i = 0; i < colCount; i++) {
			// Result column ids start at 0, while ResultSetMetaData columns start at 1.
			int sqlType = tbl.meta.getColumnType(colId[i]+1);
			colComparator[i] = Comparator.createComparator(sqlType,
								caseSensitive);
		}
	}

	public TableSorter(imqTable imqTbl, ColumnList columnIdList) {
		tbl = imqTbl;

		//we might want to check that all column ids are valid.
		//right now no test for this is done...
		colCount = columnIdList.size();
		colId = new int[colCount];
		colOrder = new int[colCount];
		
		caseSensitive = !ORDER_BY_CASEINSENSITIVE;

		int i = 0;
		ListIterator iter = columnIdList.listIterator();
		while (iter.hasNext()) {
			OrderedColumn colObj = (OrderedColumn)iter.next();
			colId[i] = colObj.getResultColumnId();
			colOrder[i] = colObj.isDescendingOrder() ? 
						DESCENDING : ASCENDING;
			i++;
		}

		createSortingVectors();
	}

	public TableSorter(imqTable imqTbl, ColumnList columnIdList,
						boolean isCaseSensitive) {
		tbl = imqTbl;

		//we might want to check that all column ids are valid.
		//right now no test for this is done...
		colCount = columnIdList.size();
		colId = new int[colCount];
		colOrder = new int[colCount];
		
		caseSensitive = isCaseSensitive;

		int i = 0;
		ListIterator iter = columnIdList.listIterator();
		while (iter.hasNext()) {
			OrderedColumn colObj = (OrderedColumn)iter.next();
			colId[i] = colObj.getResultColumnId();
			colOrder[i] = colObj.isDescendingOrder() ? 
						DESCENDING : ASCENDING;
			i++;
		}

		createSortingVectors();
	}

	public TableSorter(imqTable imqTbl, int resultColCount) {
		tbl = imqTbl;

		colCount = resultColCount;
		colId = new int[colCount];
		colOrder = new int[colCount];
		caseSensitive = true;

		for (int i = 0; i < colCount; i++) {
			colId[i] = i;
			colOrder[i] = ASCENDING;
		}

		createSortingVectors();
	}
	
	public TableSorter(imqTable imqTbl, int[] columnIds, int[] columnOrders,
						boolean isCaseSensitive) {
		tbl = imqTbl;

		//we might want to check that all column ids are valid.
		//right now no test for this is done...
		colCount = columnIds.length;
		// The arrays are kept, not copied, and columnOrders must have at least as many entries as
		// columnIds.
		colId = columnIds;
		colOrder = columnOrders;

		caseSensitive = isCaseSensitive;

		createSortingVectors();
	}

	//this is a comparasion operation... which rowId is higher??
	int compareTo(Vector vect, int rowId1, int rowId2) {
		return compareTo((Row)vect.get(rowId1), (Row)vect.get(rowId2));
	}

	/**
	 * The first column that differs decides; a comparator result of 1 on a DESCENDING column
	 * returns -1, and rows equal on all sort columns return 0.
	 */
	int compareTo(Row row1, Row row2) {
	int result = 0;

		for (int i = 0; i < colCount; i++) {
			Object obj1 = row1.getColumn(colId[i]);
			Object obj2 = row2.getColumn(colId[i]);
			result = colComparator[i].compare(obj1, obj2);
			if (result != 0) {
				return result * colOrder[i];
			}
		}

		return 0;
	}

	private void merge(Vector fromVector, Vector toVector, int leftStart,
				int mid, int rightEnd) {
		int toIndex = leftStart;
		int leftIndex = leftStart;
		int rightIndex = mid;

		while ((leftIndex < mid) && (rightIndex < rightEnd)) {
			// Taking the left row on ties keeps equal rows in their original order, so the sort is
			// stable.
			if (compareTo(fromVector, leftIndex, rightIndex) <= 0) {
				toVector.set(toIndex++, fromVector.get(leftIndex++));
			} else {
				toVector.set(toIndex++, fromVector.get(rightIndex++));
			}
		}

		while (leftIndex < mid) {
			toVector.set(toIndex++, fromVector.get(leftIndex++));
		}

		while (rightIndex < rightEnd) {
			toVector.set(toIndex++, fromVector.get(rightIndex++));
		}
	}

	private void mergeSort(Vector fromVector, Vector toVector, int fromRowId,
				int toRowId, boolean level) {

		// Ranges are half-open. A level-true call leaves its range sorted in fromVector and a
		// level-false call leaves it in toVector, so each merge reads from where its children, one
		// level deeper, wrote.
		if (fromRowId + 1 < toRowId) {
			/*at least two elements are present...*/
			int rowId = (int)java.lang.Math.floor((fromRowId + toRowId)/2);
			mergeSort(fromVector, toVector, fromRowId, rowId, !level);
			mergeSort(fromVector, toVector, rowId, toRowId, !level);

			if (level) {
				merge(toVector, fromVector, fromRowId, rowId, toRowId);
			} else {
				merge(fromVector, toVector, fromRowId, rowId, toRowId);
			}
		} else if (fromRowId + 1 == toRowId) {
			// A single row counts as sorted in both vectors, because this copy leaves fromVector
			// holding the same row.
			toVector.set(fromRowId, fromVector.get(fromRowId));
		}
	}

	void mergeSort() {
		// Starting at level true leaves the result in rowVectors[0]: for two rows, both leaves
		// copy into rowVectors[1] and the top merge writes them back sorted.
		mergeSort(rowVectors[0], rowVectors[1], 0, rowVectors[0].size(), 
						true);
	}
}
