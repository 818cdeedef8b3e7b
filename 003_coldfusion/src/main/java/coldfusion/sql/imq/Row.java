/*
 * Stores one row's column values in an Object array and links rows through prev/next so they can
 * be walked in order. Rows compare column by column, and the first column that differs decides the
 * result. The array grows on demand through setSize, using the headroom rule in findGrowSize.
 */
package coldfusion.sql.imq;

import java.io.Serializable;

public class Row implements Serializable {
    private Object[] rowData;
    /**
     * Neighbour links followed by RowTuple.next; every constructor starts both as null.
     */
    Row prev;
    Row next;
    int id;


    private static final int INITIAL_SIZE = 16;

    public Row() {
        this(INITIAL_SIZE,true);
    }

    public Row(int initSize, boolean exact) {
        int size = exact ? initSize : findGrowSize(initSize);
        rowData = new Object[size];
        next = prev = null;
        id = 0;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to that array show in the row.
     */
    public Row(Object[] data) {
    rowData = data;
        next = prev = null;
        id = 0;
    }

    /* checks if the two rowData are equal, i.e. no individual column differs */

    boolean equals(Row row) throws imqException {
        return compareTo(row) == 0;
    }

    /**
     * Walks this row's columns and returns the sign of the first difference; a null sorts before
     * any non-null value.
     */
    int compareTo(Row row) throws imqException {
        for (int i=0; i<rowData.length; i++) {
        Object objL = rowData[i];
        Object objR = row.rowData[i];

        if (objL == null) {
          if (objR != null) {
            return -1;
          }
            // if objL and objR are null , then just continue with the next column
        }
        else {
          if (objR == null) {
            return 1;
          }
          int returnVal;

          if (objL instanceof Comparable) {
            try {
              returnVal=((Comparable) objL).compareTo (objR);
              if (returnVal != 0)
                return returnVal;
            }
            catch (Throwable e) {
              // Any failure inside Comparable.compareTo, such as a cast error between unlike
              // types, is reported as a type mismatch that names both SQL types.
              ImqTypeMismatchException ex = new ImqTypeMismatchException
                ("compare", rttExpr.getSqlTypeName(objL),
                 rttExpr.getSqlTypeName(objR));
              throw ex;
            }
          }
          else if ((objL instanceof Boolean) && (objR instanceof Boolean)) {
            boolean bL = ((Boolean) objL).booleanValue();
            boolean bR = ((Boolean) objR).booleanValue();
            if (bL != bR) {
              returnVal = (bL ? 1 : -1);
              return returnVal;
            }
          }
        }
    }
    return 0;
  }

  /**
   * Adds headroom: a request of 5 gives 5-1+16 = 20 slots, and zero or a negative size gives 16.
   */
  private int findGrowSize(int size) {
    int gsize = INITIAL_SIZE;
    if (size > 0) {
      gsize = size - 1 + INITIAL_SIZE;
    }
    return gsize;
  }
  public Object getColumn(int colId) {
    return rowData[colId];
  }
  public void setColumn(int colId, Object obj) {
    rowData[colId] = obj;
  }
  public int getSize () {
    return rowData.length;
  }
  public void setSize (int size) {
    // Only grows the array; a smaller size leaves it as it is.
    if (size > rowData.length) {
      int gsize = findGrowSize(size);
      Object[] tempData = new Object[gsize];
      // copy the existing column references into the larger array
      System.arraycopy(rowData,0,tempData,0,rowData.length);
      rowData = tempData;
    }
  }
}
