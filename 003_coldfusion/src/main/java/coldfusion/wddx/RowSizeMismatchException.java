/*
 * Record-set error holding the two row counts that disagreed.
 */
package coldfusion.wddx;

public class RowSizeMismatchException extends RecordSetException
{
	public int badRows;
	public int goodRows;

	public RowSizeMismatchException(int badRows, int goodRows)
	{
		this.badRows = badRows;
		this.goodRows = goodRows;
	}

}
