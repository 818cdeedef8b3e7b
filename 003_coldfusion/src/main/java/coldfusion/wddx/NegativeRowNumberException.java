/*
 * Record-set error that keeps the rejected row count public.
 */
package coldfusion.wddx;

public class NegativeRowNumberException extends RecordSetException
{
	public int rowCount;

	public NegativeRowNumberException(int rows)
	{
		rowCount = rows;
	}

}
