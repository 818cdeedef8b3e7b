/*
 * Orders File objects by a list of listing columns (NAME, SIZE, TYPE, DATELASTMODIFIED,
 * ATTRIBUTES, DIRECTORY), each ascending or descending. Callers add column specs in priority order
 * and then use the sorter as a Comparator. compare walks the columns in that order and takes the
 * result of the first column that separates the two files.
 */
package coldfusion.tagext.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

final class MultiColumnSorter
implements Comparator {
    /**
     * Maps each column name to its direction, TRUE for ascending and FALSE for descending; adding
     * the same column again overwrites its direction.
     */
    HashMap sortOrder = new HashMap();
    ArrayList columns = new ArrayList();

    MultiColumnSorter() {
    }

    public void add(String columnToSort) {
        // Text up to the first space is the column. A spec ending in upper-case DESC is
        // descending, so "SIZE DESC" stores SIZE as FALSE while "SIZE desc" stays ascending.
        int i = columnToSort.indexOf(" ");
        if (i != -1) {
            String colName = columnToSort.substring(0, i);
            if (columnToSort.endsWith("DESC")) {
                this.sortOrder.put(colName, Boolean.FALSE);
            } else {
                this.sortOrder.put(colName, Boolean.TRUE);
            }
            columnToSort = colName;
        } else {
            this.sortOrder.put(columnToSort, Boolean.TRUE);
        }
        this.columns.add(columnToSort);
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        File f1 = (File)obj1;
        File f2 = (File)obj2;
        int mainResult = 0;
        int result = 0;
        // Example: with NAME ASC then SIZE DESC, two files with the same name and sizes 10 and 20
        // give 0 for NAME, then -1 for SIZE, flipped to 1, so the larger file sorts first.
        for (int i = 0; i < this.columns.size(); ++i) {
            String col = (String)this.columns.get(i);
            if (!this.sortOrder.containsKey(col)) continue;
            // Column names match case-sensitively, so they must be added in upper case.
            if (col.equals("NAME")) {
                result = f1.getName().compareToIgnoreCase(f2.getName());
            } else if (col.equals("SIZE")) {
                if (f1.length() == f2.length()) {
                    result = 0;
                } else if (f1.length() < f2.length()) {
                    result = -1;
                } else {
                    result = 1;
                }
            } else if (col.equals("TYPE")) {
                if (f1.isDirectory() == f2.isDirectory()) {
                    result = 0;
                } else if (f1.isDirectory()) {
                    result = -1;
                } else {
                    result = 1;
                }
            } else if (col.equals("DATELASTMODIFIED")) {
                // Reducing the long difference to its sign avoids truncating it to an int.
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0L) {
                    result = 1;
                } else if (diff < 0L) {
                    result = -1;
                } else {
                    result = 0;
                }
            } else if (col.equals("ATTRIBUTES")) {
                result = DirFileUtils.getFileAttribString(f1).compareTo(DirFileUtils.getFileAttribString(f2));
            } else if (col.equals("DIRECTORY")) {
                result = f1.getParent().compareToIgnoreCase(f2.getParent());
            }
            result = this.sortOrder.get(col) == Boolean.FALSE ? result * -1 : result;
            // an earlier column already decided the order
            if (mainResult != 0) {
                return mainResult;
            }
            mainResult = result;
        }
        return mainResult;
    }
}
