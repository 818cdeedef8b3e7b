/*
 * Wraps a caller's one-element cancel array; setPCancel writes element 0 in place, so the caller
 * sees the change. Call init first.
 */
package coldfusion.crystal10;

public class IReportEventNoDataEvent extends java.util.EventObject
{
	boolean[]  pCancel;

	public IReportEventNoDataEvent(java.lang.Object source)
	{
		super(source);
	}

	public void init (boolean[] pCancel)
	{
		this.pCancel = pCancel;
	}

	public final boolean getPCancel()
	{
		return this.pCancel[0];
	}

	public final void setPCancel(boolean pCancel)
	{
		this.pCancel[0] = pCancel;
	}

} // class
