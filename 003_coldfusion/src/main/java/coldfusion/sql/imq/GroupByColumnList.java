/*
 * Keeps the GROUP BY column references in clause order and looks them up, ignoring case, either by
 * alias or by table and column name. validateGroupBy checks each entry in turn against the select
 * specification.
 */
package coldfusion.sql.imq;

import java.util.LinkedList;
import java.util.ListIterator;

class GroupByColumnList extends ColumnList {
    private LinkedList      colList;


    GroupByColumnList () {
        super ();

        colList = new LinkedList ();
    }


    int addColumn (rttResultcolumnref col) {
        int     colId;


        // Returns the zero-based position the column receives, e.g. 0 for the first one added.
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


    rttResultcolumnref findByAlias (String aliasName) {
        ListIterator        iter;
        rttResultcolumnref  colref;


        // A null alias never matches.
        if (aliasName == null) {
            return null;
        }

        iter    = colList.listIterator ();
        while (iter.hasNext () == true) {
            colref = (rttResultcolumnref) iter.next ();
            // Only entries without a table name can match an alias, and the first such match wins.
            if ((colref.getTableName () == null)
             && (colref.getColumnName ().equalsIgnoreCase (aliasName) == true)) {

                return colref;
            }
        }
        return null;
    }


    rttResultcolumnref findByColumnName (String tableName, String colName) {
        ListIterator        iter;
        rttResultcolumnref  groupByColRef;
        String              gbTblName;
        String              gbColName;


        // A null table or column name gives no match.
        if ((tableName == null) || (colName == null)) {
            return null;
        }

        iter        = colList.listIterator ();

        while (iter.hasNext () == true) {
            groupByColRef    = (rttResultcolumnref) iter.next ();
            gbTblName        = groupByColRef.getTableName ();
            gbColName        = groupByColRef.getColumnName ();

            // An unqualified entry matches any table with the same column name, while a qualified
            // one needs both names to match ignoring case. For example, entry t1.price matches
            // ("T1", "PRICE") but not ("t2", "price").
            if (gbTblName == null) {
                if (colName.equalsIgnoreCase (gbColName) == true) {
                    return groupByColRef;
                }
            }
            else if (tableName.equalsIgnoreCase (gbTblName) == true) {
                 if (colName.equalsIgnoreCase (gbColName) == true) {
                    return groupByColRef;
                }
            }
        }
        return null;
    }


    void validateGroupBy (rttSelectExprSpec selectSpec) throws imqException {
        ListIterator        iter;
        rttResultcolumnref  col;


        iter    = colList.listIterator ();
        // Entries are checked in list order, so an exception from one entry skips the checks of
        // later entries.
        while (iter.hasNext () == true) {
            col = (rttResultcolumnref) iter.next ();
            col.validateGroupBy (selectSpec);
        }
    }
}
