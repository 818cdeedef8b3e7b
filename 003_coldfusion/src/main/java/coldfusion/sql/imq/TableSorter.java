package coldfusion.sql.imq;

import java.util.ListIterator;
import java.util.Vector;

class TableSorter {
    static final int DESCENDING = -1;
    static final int ASCENDING = 1;
    imqTable tbl;
    int[] colId;
    int[] colOrder;
    Comparator[] colComparator;
    int colCount;
    Vector[] rowVectors;
    boolean caseSensitive;

    /**
     * Buffer 0 holds the rows in table order and is sorted in place; buffer 1 is scratch of the
     * same length. The comparators use the table's 1-based column types, hence colId + 1.
     */
    private void createSortingVectors() {
        // Let's create a vector to keep the array of row objects.
        // This is to support the efficient mergeSort.
        rowVectors = new Vector[2];
        int size = tbl.rowVector.size();
        rowVectors[0] = new Vector(size);
        rowVectors[1] = new Vector(size);
        for (int i = 0; i < size; i++) {
            rowVectors[0].add(tbl.getRow(i));
            rowVectors[1].add(null);
        }

        colComparator = new Comparator[colCount];
        for (int i = 0; i < colCount; i++) {
            int sqlType = tbl.meta.getColumnType(colId[i] + 1);
            colComparator[i] = Comparator.createComparator(sqlType,
                    caseSensitive);
        }
    }

    // Special comment here on the naming of some of the arguments to the
    // following constructors:
    // o Let colId be the actual ordinal id (0 - n-1) of the columns to be
    //   sorted whose Id's are needed.
    // o Let colOrder represent the order (ASC / DESC) for each such column
    // o Let colCount represent the count of columns to be considered along
    //   the list
    public TableSorter(imqTable imqTbl, ColumnList columnIdList) {
        tbl = imqTbl;
        colCount = columnIdList.size();
        colId = new int[colCount];
        colOrder = new int[colCount];
        caseSensitive = true;
        int i = 0;
        ListIterator iter = columnIdList.listIterator();
        while (iter.hasNext()) {
            OrderedColumn colObj = (OrderedColumn) iter.next();
            colId[i] = colObj.getResultColumnId();
            colOrder[i] = colObj.isDescendingOrder() ? DESCENDING : ASCENDING;
            ++i;
        }
        createSortingVectors();
    }


    public TableSorter(imqTable imqTbl, ColumnList columnIdList,
                       boolean isCaseSensitive) {
        tbl = imqTbl;
        colCount = columnIdList.size();
        colId = new int[colCount];
        colOrder = new int[colCount];
        caseSensitive = isCaseSensitive;
        int i = 0;
        ListIterator iter = columnIdList.listIterator();
        while (iter.hasNext()) {
            OrderedColumn colObj = (OrderedColumn) iter.next();
            colId[i] = colObj.getResultColumnId();
            colOrder[i] = colObj.isDescendingOrder() ? DESCENDING : ASCENDING;
            ++i;
        }
        createSortingVectors();
    }


    /**
     * Sorts on every result column in order, all ascending and case sensitive.
     */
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

    /**
     * Stores the arrays as given without copying them; both must have the same length.
     */
    public TableSorter(imqTable imqTbl, int[] ColumnId, int[] ColumnOrder,
                       boolean CaseSensitive) {
        tbl = imqTbl;
        colCount = ColumnId.length;
        colId = ColumnId;
        colOrder = ColumnOrder;
        caseSensitive = CaseSensitive;
        createSortingVectors();
    }

    int compareTo(Vector vect, int rowId1, int rowId2) {
        return compareTo((Row) vect.get(rowId1), (Row) vect.get(rowId2));
    }

    /**
     * Columns are compared in key order, and the first difference decides. Multiplying by -1
     * reverses the order for a descending column.
     */
    int compareTo(Row row1, Row row2) {
        int result = 0;
        for (int i = 0; i < colCount; i++) {
            Object obj1 = row1.getColumn(colId[i]);
            Object obj2 = row2.getColumn(colId[i]);
            result = colComparator[i].compare(obj1, obj2); // comparator handles nulls
            if (result != 0) {
                return result * colOrder[i];
            }
        }
        return 0; // all object compared equal
    }

    // Merges the sorted ranges [Ls, LeRs) and [LeRs, Re) of fromVector
    // into toVector.
    private void merge(Vector fromVector, Vector toVector, int Ls, int LeRs,
                       int Re) {
        int Ti = Ls;
        int Li = Ls;
        int Ri = LeRs;

        while (Li < LeRs && Ri < Re) {
            // Taking from the left on ties keeps the sort stable, so equal rows stay in their
            // original order.
            if (compareTo(fromVector, Li, Ri) <= 0)
                toVector.set(Ti++, fromVector.get(Li++));
            else
                toVector.set(Ti++, fromVector.get(Ri++));
        }
        while (Li < LeRs)
            toVector.set(Ti++, fromVector.get(Li++));
        while (Ri < Re)
            toVector.set(Ti++, fromVector.get(Ri++));
    }

    /*
       Inputs:
       -------
        fromVector -- An input vector that has to be sorted. This vector holds
          the rows of the table.
        toVector -- A vector used as the other buffer of the sort.
                     No other guarantees
        fromRowId and toRowId are the intervals to be processed in the array.
          The range specified is not inclusive of the toRowId, i.e.,
          fromRowId = 0 and toRowId = 10 would sort the range from [0..9] inclusive
        level is initially true. It alternates with the recursion depth and
          decides which vector a merge reads from, so that the sorted result
          ends up in fromVector at the top level.
    */
    private void mergeSort(Vector fromVector, Vector toVector, int fromRowId,
                           int toRowId, boolean level) {
        // Each level reads from the buffer that its children wrote to. The top level, with level
        // true, merges from toVector into fromVector, so the result ends up in rowVectors[0].
        if (fromRowId + 1 < toRowId) {
            // Compute the split point between the two parts of the list
            int rowId = (int) Math.floor((fromRowId + toRowId) / 2);
            // sort the first half of the range
            mergeSort(fromVector, toVector, fromRowId, rowId, !level);
            // sort the second half of the range
            mergeSort(fromVector, toVector, rowId, toRowId, !level);

            // merge the resulting sorted ranges
            if (level)
                merge(toVector, fromVector, fromRowId, rowId, toRowId);
            else
                merge(fromVector, toVector, fromRowId, rowId, toRowId);
        }
        else if (fromRowId + 1 == toRowId) {
            // Only one row: copy it into toVector, since the parent merge may
            // read from either vector depending on its level.
            toVector.set(fromRowId, fromVector.get(fromRowId));
        }
    }

    // Sorts rowVectors[0] in place, using rowVectors[1] as temporary storage.
    void mergeSort() {
        mergeSort(rowVectors[0], rowVectors[1], 0, rowVectors[0].size(), true);
    }
}
