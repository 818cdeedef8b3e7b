/*
 * Keeps ORDER BY column references in clause order and exposes them through the ColumnList size
 * and iterator methods.
 */
package coldfusion.sql.imq;

import java.util.LinkedList;
import java.util.ListIterator;

public class OrderByColumnList extends ColumnList {
    private LinkedList      colList;


    public OrderByColumnList () {
        super ();

        colList = new LinkedList ();
    }


    public int addColumn (rttExprOrderedcolumnref col) {
        int     colId;


        // Returns the zero-based position of the added column, e.g. 2 for the third.
        colId = colList.size ();
        colList.add (col);
        return colId;
    }


    int size () {
        return colList.size ();
    }


    ListIterator listIterator () {
        return colList.listIterator ();
    }
}
