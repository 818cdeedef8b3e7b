/*
 * Record-set error that keeps the rejected row index public.
 */
package coldfusion.wddx;

public class InvalidRowIndexException extends RecordSetException
{
	public int index;

	public InvalidRowIndexException(int _index)
	{
		index = _index;
	}

}
