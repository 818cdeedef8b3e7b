/*
 * Event for a completed export that holds the output file name and type; both fields stay null
 * until init sets them, and because they are package-private the events proxy reads them directly.
 */
package coldfusion.crystal9;

public class ICrystalReportExportEventsExportCompleteEvent extends java.util.EventObject
{
	String pFileName;
	String pFileType;

	public ICrystalReportExportEventsExportCompleteEvent(Object source)
	{
		super(source);
	}

	public void init( String pFileName, String pFileType)
	{
		this.pFileName = pFileName;
		this.pFileType = pFileType;
	}

	public final String getPFileName()
	{
		return pFileName;
	}

	public final String getPFileType()
	{
		return pFileType;
	}

}
