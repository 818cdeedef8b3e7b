package coldfusion.debugger;

import com.sun.jdi.Location;

import java.util.Comparator;

/**
 * Orders locations by line number, then by code index within the same line, so several locations
 * on one line stay in bytecode order.
 */
class LineLocationComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        Location loc1 = (Location)o1;
        Location loc2 = (Location)o2;
        if (loc1.lineNumber() < loc2.lineNumber()){
            return -1;
        }
        if (loc1.lineNumber() > loc2.lineNumber()){
            return 1;
        }
        if (loc1.codeIndex() < loc2.codeIndex()) {
            return -1;
        }
        if (loc1.codeIndex() > loc2.codeIndex()) {
            return 1;
        }
        return 0;
    }
}
