/*
 * Abstract base for column lists that report their size and hand out a list iterator.
 */
package coldfusion.sql.imq;

import java.util.ListIterator;

abstract class ColumnList {


    public ColumnList () {
        super ();
    }


    abstract int size ();


    abstract ListIterator listIterator ();
}
