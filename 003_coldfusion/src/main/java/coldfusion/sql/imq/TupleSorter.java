package coldfusion.sql.imq;

import java.util.ListIterator;
import java.util.Vector;

/**
 * TupleSorter class supports sorting on a Vector containing rows for a Table.
 *
 */
class TupleSorter {

    /**
     * Sort keys, in priority order; entry i matches colComparator[i] and colOrder[i].
     */
    ColumnList colList;
    Vector[] rowVectors;

    Vector tupleVect;
    TableList tblList;
    TableListIterator tblListIter;
    Comparator[] colComparator; //comparator
    int colCount;
    int[] colOrder; //asc or desc

    /**
     * TupleSorter constructor
     */
    public TupleSorter(TableList tableList, Vector tupleVector, ColumnList columnIdList) {
        tblList = tableList;
        tblListIter = new TableListIterator(tableList);
        tupleVect = tupleVector;
        colList = columnIdList;
        colCount = columnIdList.size();
        colOrder = new int[colCount];
        colComparator = new Comparator[colCount];
        int i = 0;
        ListIterator iter = columnIdList.listIterator();
        while (iter.hasNext()) {
            OrderedColumn colObj = (OrderedColumn) iter.next();
            // 1 keeps the comparator result and -1 flips it, so a descending key is sorted by
            // negating compare().
            colOrder[i] = (colObj.isDescendingOrder() ? -1 : 1);
            int sqlType = colObj.getSqlType();
            // One comparator per key, chosen from that column's SQL type when the sorter is built,
            // not per comparison.
            colComparator[i] = Comparator.createComparator(sqlType, true);
            i++;
        }

        // Source vector holds the tuples, the second one is the merge buffer.
        rowVectors = new Vector[2];
        // The tuples are copied into a new vector, so sorting reorders rowVectors[0] and leaves
        // tupleVector as it was.
        int size = tupleVect.size();
        rowVectors[0] = new Vector(size);
        for (i = 0; i < size; i++) {
            rowVectors[0].add(tupleVect.get(i));
        }
        // The buffer must already hold size slots because merge writes with set(), which throws on
        // an index past the current size.
        rowVectors[1] = new Vector(size);
        for (i = 0; i < size; i++) {
            rowVectors[1].add(null);
        }
    }//constructor

    Vector getSortedTupleVector() {
        return rowVectors[0];
    }

    /**
     * Compares the tuples at the given indices of the vector.
     */
    int compareTo(Vector vect, int rowId1, int rowId2) {
        return compareTo((RowTuple) vect.get(rowId1), (RowTuple) vect.get(rowId2));
    }

    /**
     * Points the shared iterator at rt and evaluates the column against it; an imqException is
     * swallowed, so the column's previous result may be returned.
     */
    private Object evaluate(OrderedColumn col, RowTuple rt) {
        tblListIter.setCurrentTuple(rt);
        try {
            col.evaluate(tblListIter);
        } catch (imqException e) {}
        return col.getResult();
    }

    /**
     * Compares key by key and stops at the first key that differs, with the sign adjusted for that
     * key's direction; 0 means every key compared equal.
     */
    int compareTo(RowTuple rt1, RowTuple rt2) {
        ListIterator iter = colList.listIterator();
        int result = 0;
        int i = 0;
        while (iter.hasNext()) {
            OrderedColumn colObj = (OrderedColumn) iter.next();
            Object obj1 = evaluate(colObj, rt1);
            Object obj2 = evaluate(colObj, rt2);
            result = colComparator[i].compare(obj1, obj2);
            if (result != 0) {
                return result * colOrder[i];
            }
            i++;
        } //for i
        return 0;
    }

    /**
     * The merge steps of merge sort.
     */
    private void merge(Vector fromVector, Vector toVector, int Ls, int LeRs, int Re) {
        int Ti;
        int Li;
        int Ri;
        // Merges the runs [Ls, LeRs) and [LeRs, Re) of fromVector into the same index range of
        // toVector.
        for (Ti = Li = Ls, Ri = LeRs; Li < LeRs && Ri < Re;) {
            // Taking the left element on a tie keeps equal rows in their input order, which makes
            // the sort stable.
            if (compareTo(fromVector, Li, Ri) <= 0) {
                toVector.set(Ti++, fromVector.get(Li++));
            } else {
                toVector.set(Ti++, fromVector.get(Ri++));
            }
        }
        // Only one of these two tail copies can run, because the loop above ended when one run was
        // used up.
        for (; Li < LeRs;) {
            toVector.set(Ti++, fromVector.get(Li++));
        }
        for (; Ri < Re;) {
            toVector.set(Ti++, fromVector.get(Ri++));
        }
    }

    /**
     * MergeSort on the given source Vector and destination Vector.
     * The level flag alternates the direction of the merge between the two vectors.
     */
   private void mergeSort(Vector fromVector, Vector toVector, int fromRowId, int toRowId, boolean level) {
        // Sorts the half-open range [fromRowId, toRowId); level picks which vector receives the
        // result, and it flips at each recursion depth.
        if (fromRowId + 1 < toRowId) { // if any elements to sort.
            // For the range 0 to 5 the split is 2, so the halves are [0,2) and [2,5); the floor
            // adds nothing, since integer division has already truncated.
            int rowId = (int) Math.floor((fromRowId + toRowId) / 2);
            mergeSort(fromVector, toVector, fromRowId, rowId, !level);
            mergeSort(fromVector, toVector, rowId, toRowId, !level);
            // With level true the halves were sorted into toVector, so the merge writes back into
            // fromVector. With level false the reverse happens.
            if (level) {
                merge(toVector, fromVector, fromRowId, rowId, toRowId);
            } else {
                merge(fromVector, toVector, fromRowId, rowId, toRowId);
            }
        } else { //only 1 or less elements in source
            if (fromRowId + 1 == toRowId) { //only 1 element
                // A one-element range is copied so that it is present in whichever vector the
                // caller will merge from.
                toVector.set(fromRowId, fromVector.get(fromRowId));
            }
        }
    }

    /**
     * mergeSort: Sort the tuples; the result is left in rowVectors[0].
     */
    void mergeSort() {
        // The top call passes true, so the final merge lands in rowVectors[0], which is what
        // getSortedTupleVector returns.
        mergeSort(rowVectors[0], rowVectors[1], 0, rowVectors[0].size(), true);
    }

}
