/*
 * Walks row tuples group by group: the current group is the index range from firstTupleId up to
 * but not including lastTupleId, and currTupleId moves inside it. All three indexes start at 0, so
 * hasNext is false until nextGroup has been called for the first group. A group is a run of tuples
 * the sorter compares equal, the whole vector when oneGroup is set, or else a single tuple.
 */
package coldfusion.sql.imq;

import java.util.Vector;

class GroupTableListIterator extends TableListIterator {
    private TupleSorter tupleSorter;
    private int         currTupleId          = 0;
    private int         firstTupleId         = 0;
    private int         lastTupleId          = 0;
    private Vector      tupleVect;
    private int         tupleVectSize;
    private boolean     oneGroup;


    //-----------------------------------------------------------------------------
    //  Constructor
    //-----------------------------------------------------------------------------
    GroupTableListIterator (TableList TableList, TupleSorter TupleSorter) {
        super (TableList, 2);
        tupleSorter    = TupleSorter;
        tupleVect      = tupleSorter.getSortedTupleVector ();
        tupleVectSize  = tupleVect.size ();
        // Points at the first tuple when one exists, so currTuple is null for an empty vector.
        currTuple      = (tupleVectSize == 0) ? null : getRowTuple (currTupleId);
    }


    GroupTableListIterator (TableList TableList, Vector TupleVect, boolean OneGroup) {
        super (TableList, 2);
        tupleSorter    = null;
        tupleVect      = TupleVect;
        tupleVectSize  = TupleVect.size ();
        currTuple      = (tupleVectSize == 0) ? null : getRowTuple (currTupleId);
        oneGroup       = OneGroup;
    }


    private RowTuple getRowTuple (int tupleId) {
        return (RowTuple) tupleVect.get (tupleId);
    }


    boolean hasNext (int unused) {
        // True while the current index is still inside the group's range.
        return (currTupleId < lastTupleId);
    }


    void next (int unused) {
        currTupleId++;
        // Let's clear the current tuple pointer if we reached the end.
        currTuple = (currTupleId < lastTupleId) ? getRowTuple (currTupleId) : null;
    }


    void resetWithinGroup (int unused) {
        // Rewinds to the first tuple of the current group so the group can be walked again.
        currTupleId = firstTupleId;
        if (tupleVect.isEmpty () == false) {
            currTuple = getRowTuple (currTupleId);
        }
        else {
            currTuple = null;
        }
    }


    int getGroupSize () {
        // Number of tuples in the current group, e.g. 2 for the range 3 up to 5.
        return lastTupleId - firstTupleId;
    }


    boolean hasNextGroup () {
        return (lastTupleId < tupleVectSize);
    }


    void nextGroup () {
        // Requires hasNextGroup to be true; otherwise reading the tuple at lastTupleId fails with
        // an index error.
        currTupleId    = lastTupleId;
        firstTupleId   = lastTupleId;
        currTuple      = getRowTuple (lastTupleId);

        if (tupleSorter != null) {
            // Extends the group while tuples equal its first one, which relies on the vector being
            // sorted so that equal keys sit together. For example, keys A, A, B give the groups 0
            // to 2 and 2 to 3.
            do {
                lastTupleId++;
            }
            while ((lastTupleId < tupleVectSize)
                && (tupleSorter.compareTo (getRowTuple (firstTupleId), getRowTuple (lastTupleId)) == 0));
        }
        else if (oneGroup) {
            lastTupleId    = tupleVectSize;
        }
        else {
            lastTupleId++;
        }
    }
}
