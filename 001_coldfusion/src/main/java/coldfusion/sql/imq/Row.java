package coldfusion.sql.imq;

import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.runtime.RowWrapper;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A Row is a generic class to store all needed data for suprt
 * iteration over a collection
 * This object can be stored in a colection of rows.
 *
 */
public class Row implements Serializable
{

	
	private static final int INITIAL_SIZE = 16;
	private Object[] rowData;
	/**
	 * prev and next link rows in a list; only prev survives serialization through writeReplace.
	 */
	Row prev;
	Row next;
	int id;
	/**
	 * Proxy instance used for Memory Tracking
	 */
	private MemoryTrackerProxy mtProxy;


	/**
	 * The Default constructor
	 */
	public Row()
	{
		   this( INITIAL_SIZE, true );
	}


	/**
	 * The Constructor.
	 *
	 *
	 * @param initSize    starting size
	 * @param exact    the final size could be bigger if exact is false
	 */
	public Row( int initSize, boolean exact)
	{
		// Non-exact sizing adds slack: findGrowSize(10) gives 25, and 0 or less gives 16.
		int size = exact ? initSize : findGrowSize( initSize );
		rowData = new Object[size];
		next = null;
		prev = null;
		id = 0;
	}


	/**
	 * Constructor wrapping the given data array
	 *
	 *
	 * @param data
	 */
	public Row( Object[] data )
	{
		// The array is held, not copied, so later writes through the caller's reference show in
		// this row.
		rowData = data;
		next = null;
		prev = null;
		id = 0;
	}
	
	public Row( RowWrapper rowWrapper ) {
		this(INITIAL_SIZE, true);
		initFromWrapper(rowWrapper);
	}

	private void initFromWrapper (RowWrapper rowWrapper) {
		this.id = rowWrapper.getId();
		RowWrapper wrapper = null;
		if(rowWrapper.getPrev() != null){
			if (rowWrapper.getPrev() instanceof RowWrapper) {
				wrapper = (RowWrapper)rowWrapper.getPrev();
				// A wrapped predecessor is rebuilt from its data only; its id and links are lost.
				this.prev = new Row(wrapper.getRowData());
			} else {
				this.prev = (Row)rowWrapper.getPrev(); 
			}
		}
		this.rowData = rowWrapper.getRowData();
	}

	public Object[] getRowData(){
		return rowData;
	}
	
	

	public boolean equals( Object obj )
	{
		if ( obj instanceof Row )
		{
			try
			{
				// Any exception from the comparison, including a type mismatch, counts as not
				// equal.
				if ( compareTo( (Row)obj ) == 0 )
					return true;
			} catch( Exception e )
			{}
		}
		return false;
	}


	/**
	 * Compares this row to another row. All columns must match.
	 * @returns boolean true if rows are equal, false  otherwise
	 */
	boolean equals( Row row ) throws imqException
	{
		return equals((Object) row);
	}

	boolean equals( Row row, int colCount) throws imqException
	{
		// -1 means compare every column.
		if (colCount == -1)
			colCount = rowData.length;
		 return compareTo(row, colCount) == 0;
	}	

	/**
	 * Compares this row to another row. All columns must match.
	 * @return int 0 if rows are equal, non zero  otherwise
	 */
	int compareTo( Row row ) throws imqException
	{
		return compareTo( row, rowData.length );
	}

	/**
	 * Compares this row to another row. Compares ony first colCount columns.
	 * @return int 0 if rows are equal in first colCount columns, non zero  otherwise
	 */
	int compareTo( Row row, int colCount ) throws imqException
	{
		// Nulls sort first. Columns that are neither Comparable nor both Boolean are skipped and
		// treated as equal. The other row must have at least as many columns as are compared.
		for (int i=0; i < rowData.length && i < colCount ; i++ )
		{
			Object objL = rowData[i];
			Object objR = row.rowData[i];
			// logic based on Comparator.java
			if (objL == null) {
				if (objR != null) {
					return -1;
				}
			}
			else if (objR == null) {
				return 1;
			}
			// Compare not nuls...
			else if (objL instanceof Comparable) {
				try
				{
					// A cast failure inside compareTo becomes ImqTypeMismatchException naming both
					// SQL types.
					int returnVal = ((Comparable) objL).compareTo(objR);
					if (returnVal == 0)
					{
						continue;
					}
					else
					{
						return returnVal;
					}	
				}
				catch(Throwable e)
				{
					ImqTypeMismatchException ex = new ImqTypeMismatchException("compare", rttExpr.getSqlTypeName(objL), rttExpr.getSqlTypeName(objR));
					throw ex;
				}
			} else if (objL instanceof Boolean && objR instanceof Boolean)
			{
				boolean bL = ((Boolean) objL).booleanValue();
				boolean bR = ((Boolean) objR).booleanValue();
				if (bL != bR) 
				{
					int returnVal = (bL ? 1 : -1);
					return returnVal;
				}
			}
	
		}
		return 0;
	}


	private int findGrowSize( int size )
	{
		int gsize = INITIAL_SIZE;
		if ( size > 0 )
			gsize = ( size - 1 + INITIAL_SIZE );
		return gsize;
	}


	/**
	 * Recieves a generic object by it's id.
	 *
	 *
	 * @param colId    column's ID
	 *
	 * @return the object stored in rowData[colId]
	 */
	public Object getColumn( int colId )
	{
		return rowData[colId];
	}


	/**
	 * Can be used to add or modify any object.
	 *
	 *
	 * @param colId    column's ID
	 * @param obj    the specified Object wich will replace the Object in the position colId
	 */
	public void setColumn( int colId, Object obj )
	{
		Object oldObj = rowData[colId];
		rowData[colId] = obj;
		if ( mtProxy != null )
			mtProxy.onReplace( obj, oldObj );
	}
	
	/**
	 * Shifts later columns left by one, up to colCount. The last slot is cleared through setColumn
	 * only when the loop stopped at colCount, so the memory tracker hears of it.
	 */
	public void deleteColumn( int colId, int colCount) {
		int i=0;
		for (i=colId+1; i < rowData.length && i < colCount; i++) {
			rowData[i-1] = rowData[i];
		}
		
		if (i == colCount) {
			setColumn(i-1,null);
		} 
	}


	/**
	 * @return the size of rowData
	 */
	public int getSize()
	{
		return rowData.length;
	}


	/**
	 * The size need not be the same!
	 * It will only add if we ask for bigger size
	 * rowData will be replaced
	 *
	 * @param size    the size that will be "set"
	 */
	public void setSize( int size )
	{
		// Only grows; a smaller size leaves the array as it is. Growth adds INITIAL_SIZE - 1 slots
		// of slack.
		if ( size > rowData.length )
		{
			int gsize = findGrowSize( size );
			Object[] tempData = new Object[gsize];
			System.arraycopy( rowData, 0, tempData, 0, rowData.length );
			rowData = tempData;
		}
	}


	public MemoryTrackerProxy getMemoryTrackerProxy()
	{
		return mtProxy;
	}


	public void setMemoryTrackerProxy( MemoryTrackerProxy mtp )
	{
		// Reports the row data only once per new proxy; setting the same proxy again adds nothing.
		if ( mtp != null && mtp != mtProxy )
			mtp.onAddObject( rowData );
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


						public boolean hasNext()
						{
							return index < rowData.length - 1;
						}


						public Object next()
						{
							if ( index == ( rowData.length - 1 ) )
								throw new NoSuchElementException();

							return rowData[++index];
						}
					};
	}
	
	/**
	 * Serialization stores a RowWrapper holding id, prev and data; next is not kept.
	 */
	public Object writeReplace()
	{
		RowWrapper rowWrapper = new RowWrapper(); 
		rowWrapper.setId(this.id);
		rowWrapper.setPrev(this.prev);
		rowWrapper.setRowData(this.rowData);
		
		return rowWrapper;
	}
	
	

}
