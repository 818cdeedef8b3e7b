/*
 * Stores one row's column values in an Object array, linked to neighbouring rows through
 * package-visible prev, next and id fields. Rows are ordered by comparing values column by column,
 * and equals uses that same ordering. An optional memory tracker is told when the row's array is
 * attached and whenever a column value is replaced. For Java serialization, writeReplace sends a
 * RowWrapper, and the RowWrapper constructor rebuilds the row.
 */
package coldfusion.sql.imq;

import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.runtime.RowWrapper;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class Row implements Serializable
{
	private static final int INITIAL_SIZE = 16;
	private Object[] rowData;
	Row prev;
	Row next;
	int id;
    private MemoryTrackerProxy mtProxy;

	public Row()
	{
		this(INITIAL_SIZE, true);
	}

	/**
	 * When exact is false the array gets the grow size instead; for example, 10 becomes 25.
	 */
	public Row(int initSize, boolean exact)
	{
		int size = exact? initSize :  findGrowSize(initSize);
		this.rowData = new Object[size];
		this.next = null;
		this.prev = null;
		this.id = 0;
	}


	public Row(Object[] data)
	{
		//the passed in data may be null; Row does not check it
		this.rowData = data;
		this.next = null;
		this.prev = null;
		this.id = 0;
	}

	public Row(RowWrapper rowWrapper) {
	    this(INITIAL_SIZE, true);
	    initFromWrapper(rowWrapper);
	}
	
	private void initFromWrapper(RowWrapper rowWrapper) {
	    this.id = rowWrapper.getId();
	    
	    // A neighbour that arrives as a RowWrapper becomes a new Row holding only its data, with
	    // no id or links of its own.
	    RowWrapper wrapper = null;
	    if (rowWrapper.getNext() != null) {
	    	if(rowWrapper.getNext() instanceof RowWrapper) {
		        wrapper = (RowWrapper)rowWrapper.getNext();
		        this.next = new Row(wrapper.getRowData());		        
	    	} else {
	    		this.next = (Row)rowWrapper.getNext();
	    	}
	    }
	    
	    if (rowWrapper.getPrev() != null) {
	    	if(rowWrapper.getPrev() instanceof RowWrapper) {
	    		wrapper = (RowWrapper)rowWrapper.getPrev();
	    		this.prev = new Row(wrapper.getRowData());	    	
	    	} else {
	    		this.prev = (Row)rowWrapper.getPrev();
	    	}
	    }
	    
	    // Replaces the 16-slot array made by the delegated constructor.
	    this.rowData = rowWrapper.getRowData();
	}
	
	public Object[] getRowData() {
	    return rowData;
	}
	
	/** Two <code>Row</code>s are equal if all of
	 * their column values compare as equal.  If the comparison
	 * fails with an exception, the rows are treated as not equal.
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof Row)
		{
			try
			{
				return compareTo((Row) obj) == 0;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else
			return false;
	}

	/** Two <code>Row</code>s are equal if all of
	 * their column values compare as equal.
	 */
	boolean equals(Row row) throws imqException
	{
		return compareTo(row) == 0;
	}

	/** Compares the rows column by column, in column order.
	 */
	// negative if this row is less than the argument
	// 0 if they are identical
	// positive if this row is greater than the argument
	int compareTo(Row row) throws imqException
	{
		// The argument must have at least as many slots as this row. Nulls sort before any value,
		// and a pair that is neither Comparable nor two Booleans counts as equal.
		for (int i = 0; i < this.rowData.length; i++)
		{
			Object objL = this.rowData[i];
			Object objR = row.rowData[i];

			if (objL == null)
			{
				if (objR == null)
					continue;
				else
					return -1;
			}
			else if (objR == null)
				return 1;
			
			int returnVal;
			if(objL instanceof Comparable)
			{
				try
				{
					if ((returnVal = ((Comparable)objL).compareTo(objR)) != 0)
						return returnVal;
				}
				catch(Throwable e)
				{
					// A failed comparison is reported with the SQL type names of both values.
					ImqTypeMismatchException ex = new ImqTypeMismatchException("compare", rttExpr.getSqlTypeName(objL),
							   rttExpr.getSqlTypeName(objR));
					throw ex;
				}
			}
			else if(objL instanceof Boolean
					&& objR instanceof Boolean)
			{
				boolean bL = ((Boolean) objL).booleanValue();
				boolean bR = ((Boolean) objR).booleanValue();
				if(bL == bR)
					continue;
				else
				{
					returnVal = bL ? 1 : -1;
					return returnVal;
				}
			}
		}
		return 0;
	}

	/**
	 * Adds INITIAL_SIZE - 1 spare slots: size 20 gives 35, and size 0 or less gives 16.
	 */
	private int findGrowSize(int size)
	{
		int gsize = INITIAL_SIZE;
		if (size > 0)
			gsize = ((size - 1) + INITIAL_SIZE);
		return gsize;
	}

	public Object getColumn(int colId)
	{
		return rowData[colId];
	}

	public void setColumn(int colId, Object obj)
	{
	    // The tracker needs the old value, so it is told before the slot is overwritten.
	    if(mtProxy != null) {
                mtProxy.onReplace(obj, rowData[colId]);
            }
	    
	    rowData[colId] = obj;
	}

	public int getSize()
	{
		return rowData.length;
	}

	/**
	 * Only grows the array. For example, with 16 slots, setSize(20) copies them into a 35-slot
	 * array, and a smaller size changes nothing.
	 */
	public void setSize(int size)
	{
		if (size > rowData.length)
		{
			int gsize = findGrowSize(size);
        	Object[] tempData = new Object[gsize];
        	System.arraycopy(rowData, 0, tempData, 0, rowData.length);
        	rowData = tempData;
		}
	}

         public MemoryTrackerProxy getMemoryTrackerProxy() {
		return mtProxy;
    	}

   	public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
   		// The array is registered only with a new, different proxy, so setting the same proxy
   		// again does not count it twice. Passing null detaches the tracker.
   		if(mtp != null && mtp != mtProxy) {
			mtp.onAddObject(rowData);
		}
       	mtProxy = mtp;
    	}


	public Iterator valuesIterator()
	{
		return new Iterator()
		{
			int index = -1;

			public void remove()
			{
				throw new UnsupportedOperationException();
			}

			// Covers every slot of the array, including unused capacity, so a 16-slot row yields
			// 16 values, nulls included.
			public boolean hasNext()
			{
				return index < rowData.length - 1;
			}

			public Object next()
			{
				if (index == rowData.length - 1)
					throw new NoSuchElementException();
				else
					return rowData[++index];
			}
		};
	}
	
    public Object writeReplace() {
        RowWrapper rowWrapper = new RowWrapper();
        rowWrapper.setId(this.id);
        rowWrapper.setNext(this.next);
        rowWrapper.setPrev(this.prev);

        rowWrapper.setRowData(this.rowData);
        
        return rowWrapper;
    }
}
