package coldfusion.monitor.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a bounded list of the top-ranked items, best first and worst last, in the order given by
 * compare.
 */
public abstract class MonitorList {
    private static final int DEFAULT_MONITORED_LIST_MAX_SIZE = 10;
    private ArrayList monitoredList;
    private int monitoredListMaxSize;
    protected boolean needsReload;

    public MonitorList() {
        monitoredList = new ArrayList(DEFAULT_MONITORED_LIST_MAX_SIZE);
        monitoredListMaxSize = DEFAULT_MONITORED_LIST_MAX_SIZE;
        needsReload = false;
    }

    /**
     * Set the desired max size of the monitored list.
     * To conserve memory, if the new size is less than the
     * current size of the list, the list will be truncated.
     *
     * @param size the max size of the list
     */
    public synchronized void setMaxSize(int size) {
        if (size <= 0) {
            return;
        }
        // Shrinking truncates from the worst end. Growing cannot recover items dropped earlier, so
        // it only marks the list for reload.
        if (size < monitoredListMaxSize) {
            if (getSize() > size) {
                // Remove excess elements from the end
                for (int i = monitoredList.size() - 1; i >= size; i--) {
                    monitoredList.remove(i);
                }
            }
        } else {
            needsReload = true;
        }
        monitoredListMaxSize = size;
    }

    /**
     * Returns the maximum size (length) of the monitored list.
     *
     * @return the max size
     */
    public int getMaxSize() {
        return monitoredListMaxSize;
    }

    // Abstract methods

    /**
     * Returns a collection of all data that matches predefined criteria
     *
     * @return the source data
     */
    protected abstract Iterator getSourceData();

    /**
     * Returns true if this item does not meet the threshold and so should not be in the monitoredList
     *
     * @param item an element of the monitoredList
     * @return true if it does not belong in the monitoredList
     */
    protected abstract boolean compareThreshold(Object item);

    /**
     * Compares item1 to item2 to determine their order in the monitoredList.
     * Returns true if item1 ranks below item2 (belongs after it in the monitoredList).
     * Can throw AbortInsertException to notify the insertion algorithm that no insertion/replacement will be made.
     *
     * @param item1 the first item to be compared
     * @param item2 the second item to be compared
     * @return true if item1 belongs after item2, else returns false
     * @throws AbortInsertException
     */
    protected abstract boolean compare(Object item1, Object item2);

    // Public API

    /**
     * Inserts an item into our list
     *
     * @param o the object to insert
     * @return true if the item was inserted; false otherwise
     */
    public boolean add(Object o) {
        // Test if we should insert
        if (compareThreshold(o)) {
            return false;
        }

        synchronized (this) {
            // Conditional insert - test the last object in the array ("minimum
            // value") to determine whether it is below our cut off value for
            // insertion.

            int listSize = monitoredList.size();

            // Uses equals, so an item whose rank changed is re-placed rather than duplicated.
            int i = monitoredList.indexOf(o);

            // A full list rejects a new item that ranks below the current last one.
            if (listSize == monitoredListMaxSize &&
                    compare(o, monitoredList.get(monitoredListMaxSize - 1)) &&
                    i == -1) {
                // We already have the max number of elements, the new element is lower priority
                // than the last element, and it's not already in the list
                return false;
            }

            int startIndex = 0;
            int endIndex = 0;

            // If the element is already in the list, handle it. If it is in the correct
            // place, return true. Otherwise, we need to determine how much of
            // the list needs to be shifted in order to put it in the correct position
            if (i != -1) {
                // The item is already in the right place if it ranks below its previous item and
                // not below its next one.
                boolean biggerThanPrev = i == 0 || compare(o, monitoredList.get(i - 1));
                boolean smallerThanNext = i == listSize - 1 || !compare(o, monitoredList.get(i + 1));
                if (biggerThanPrev && smallerThanNext) {
                    return true;
                }

                // The element now ranks below at least its current next element
                if (!smallerThanNext) {
                    // The search indexes refer to the list after the removal below, which is one
                    // element shorter.
                    startIndex = listSize - 2;
                    endIndex = i + 1;

                    // keep endIndex within the bounds of the shortened list
                    endIndex = endIndex > listSize - 2 ? listSize - 2 : endIndex;
                }
                // The element now ranks above at least its current previous element
                else if (!biggerThanPrev) {
                    // The search starts from position i - 2 after the removal and moves toward the
                    // head of the list.
                    startIndex = i - 2;
                    endIndex = 0;
                }

                monitoredList.remove(i);
            } else {
                // The new element is not in the list, so we'll need to shift
                // the entire list in order to find where to put it
                startIndex = listSize - 1;
                endIndex = 0;
            }

            boolean added = false;
            try {
                // The scan goes from the worst end toward the best and inserts just after the
                // first item that should precede o. If none is found, o goes at endIndex.
                for (i = startIndex; i >= endIndex && i < monitoredList.size(); i--) {
                    Object current = monitoredList.get(i);
                    if (compare(o, current)) {
                        monitoredList.add(i + 1, o);
                        added = true;
                        break;
                    }
                }
            } catch (AbortInsertException e) {
                return false;
            }

            if (!added) {
                monitoredList.add(endIndex, o);
            }

            // Conditional delete
            if (monitoredList.size() > monitoredListMaxSize) {
                monitoredList.remove(monitoredList.size() - 1);
            }

            return true;
        }

    }

    public synchronized void remove(Object o) {
        monitoredList.remove(o);
    }

    /**
     * Reloads the monitor list with the current source data
     *
     * @param force true to force a reload even if a list is not pending
     */
    public synchronized void reload(boolean force) {
        if (force || needsReload) {
            // A null source leaves both the list and the reload flag unchanged.
            Iterator data = getSourceData();
            if (data == null) {
                return;
            }

            this.clear();
            while (data.hasNext()) {
                add(data.next());
            }
        }

        // The flag is cleared even when no reload was needed.
        needsReload = false;
    }

    /**
     * Trims this MonitorList such that any object not matching the criteria for insertion is removed from this MonitorList
     */
    public synchronized void compareTrim() {
        // Only the tail is trimmed, stopping at the first item that still passes. This assumes
        // items failing the threshold all sort at the end.
        for (int i = monitoredList.size() - 1; i >= 0; i--) {
            if (!this.compareThreshold(monitoredList.get(i))) {
                break;
            }
            monitoredList.remove(i);
        }
    }

    /**
     * Returns an ArrayList representing the current Monitor List. Makes a copy
     * of the current list so that the original list will not be modified.
     *
     * @return ArrayList copy of current list
     */
    public List getList() {
        // Makes a shallow copy without holding the lock, so it can run while another thread
        // changes the list.
        return (ArrayList) monitoredList.clone();
    }

    public synchronized int getSize() {
        return monitoredList.size();
    }

    public synchronized void clear() {
        monitoredList.clear();
    }

    /**
     * Unchecked, so it can travel out of compare and be caught by add.
     */
    protected class AbortInsertException extends RuntimeException {
        public AbortInsertException() {
            super();
        }
    }
}
