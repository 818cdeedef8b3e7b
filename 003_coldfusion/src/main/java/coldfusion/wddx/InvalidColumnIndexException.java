/*
 * Record-set error that keeps the rejected column index public.
 */
package coldfusion.wddx;

public class InvalidColumnIndexException extends RecordSetException
{
	public int index;

	public InvalidColumnIndexException(int _index)
	{
		index = _index;
	}

}
