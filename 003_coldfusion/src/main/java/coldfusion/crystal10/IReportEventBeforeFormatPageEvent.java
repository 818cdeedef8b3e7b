/*
 * Carries the page number for the before-format notification; until init runs, getPageNumber
 * returns the default 0.
 */
package coldfusion.crystal10;

public class IReportEventBeforeFormatPageEvent extends java.util.EventObject
{
	int  pageNumber;

	public IReportEventBeforeFormatPageEvent(java.lang.Object source)
	{
		super(source);
	}

	public void init (int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public final int getPageNumber()
	{
		return this.pageNumber;
	}

} // class
