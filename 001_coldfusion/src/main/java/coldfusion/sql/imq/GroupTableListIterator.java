/*
 * Walks a vector of row tuples one group at a time: nextGroup moves the window
 * firstTupleId..lastTupleId, and hasNext and next step through the rows inside that window. With a
 * sorter, a group is a run of consecutive tuples that compare equal to the group's first tuple.
 * Without a sorter, either all tuples form one group or each tuple is its own group. nextGroup
 * must be called before any rows are read, because lastTupleId starts at 0 and hasNext is false
 * until then.
 */
package coldfusion.sql.imq;

import java.util.Vector;

class GroupTableListIterator extends TableListIterator {
	private TupleSorter tupleSorter;
	private int currTupleId = 0;
	private int firstTupleId = 0;
	private int lastTupleId = 0;
	private Vector tupleVect; // Vector of RowTuple
	private int tupleVectSize;
	private boolean oneGroup;

	GroupTableListIterator(TableList tableList, TupleSorter sorter) {
		super(tableList, 2);
		tupleSorter = sorter;
		tupleVect = tupleSorter.getSortedTupleVector();
		tupleVectSize = tupleVect.size();
		currTuple = (tupleVectSize == 0 ? null : getRowTuple(currTupleId));
	}

	GroupTableListIterator(
		TableList tableList,
		Vector tuples,
		boolean isOneGroup) {
		super(tableList, 2);
		tupleSorter = null;
		tupleVect = tuples;
		tupleVectSize = tuples.size();
		currTuple = (tupleVectSize == 0 ? null : getRowTuple(currTupleId));
		oneGroup = isOneGroup;
	}

	private RowTuple getRowTuple(int tupleId) {
		return (RowTuple) tupleVect.get(tupleId);
	}

	boolean hasNext(int mode) {
		return (currTupleId < lastTupleId);
	}

	void next(int mode) {
		currTupleId++;
		currTuple = (currTupleId < lastTupleId ? getRowTuple(currTupleId) : null);
	}
	void resetWithinGroup(int mode) {
		currTupleId = firstTupleId; // reset to first row within the group
		if (!tupleVect.isEmpty()) {
			currTuple = getRowTuple(currTupleId);
		} else {
			currTuple = null;
		}
	}

	int getGroupSize() {
		return lastTupleId - firstTupleId;
	}
	boolean hasNextGroup() {
		return (lastTupleId < tupleVectSize);
	}
	void nextGroup() {
		currTupleId = lastTupleId; // restores current position
		firstTupleId = lastTupleId;
		currTuple = getRowTuple(lastTupleId);
		if (tupleSorter != null) {
			// The first tuple always belongs to the group; for example, sorted keys A,A,B starting
			// at index 0 give a window of 0..2.
			do {
				lastTupleId++;
			} while (
				lastTupleId < tupleVectSize
					&& tupleSorter.compareTo(
						getRowTuple(firstTupleId),
						getRowTuple(lastTupleId))
						== 0);
		} else if (oneGroup) {
			lastTupleId = tupleVectSize;
		} else {
			lastTupleId++;
		}
	}
}
