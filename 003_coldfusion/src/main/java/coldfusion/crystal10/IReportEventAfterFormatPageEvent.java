/*
 * Carries the page number for the after-format notification; until init runs, getPageNumber
 * returns the default 0.
 */
package coldfusion.crystal10;

public class IReportEventAfterFormatPageEvent extends java.util.EventObject
{
	int  pageNumber;

	public IReportEventAfterFormatPageEvent(java.lang.Object source)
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
